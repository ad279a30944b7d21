package avalon.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import avalon.selfiecam.dslrselficamera.R;

import com.b.a.b.d_2;
import com.b.a.b.f_2;
import com.b.a.b.g_2;

import java.util.ArrayList;

public class ImageListAdapter extends BaseAdapter{

    ArrayList<String> imagePaths=new ArrayList<String>();
    Context context;

    LayoutInflater inflater;


    public   static int defaultValue=0;
    /**
     * Configures the global g_2 loader; the constructor calls this, so every new adapter
     * configures it again.
     */
    public static void initImageLoader(Context context) {

        new f_2()
                .a(true)
                .b(true)

                .a(android.R.drawable.stat_sys_download)
                .b(android.R.drawable.ic_dialog_alert)
                .c(android.R.drawable.stat_notify_error)
                .d(true)
                .a(Bitmap.Config.RGB_565)
                .a(com.b.a.b.a.e.EXACTLY_STRETCHED)
                .a();

        com.b.a.b.h config = new com.b.a.b.j(context)
                .a(3)
                .a()
                .a(new com.b.a.a.a.b.c())
                .a(com.b.a.b.a.h.LIFO)
                .a((d_2) null)
                .b();

        g_2.a().a(config);
    }

    public String getItemPath(int position){
        return this.imagePaths.get(position);
    }


    public ImageListAdapter(Context context, ArrayList<String> paths ) {
        this.context = context;
        this.imagePaths =paths;
        initImageLoader(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getItemPath(position);
    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder;

        // reuse views
        if (convertView == null) {
            // Built once per inflated row and stored as the tag for reuse.
            holder = new ImageHolder(this);
            convertView = inflater.inflate(R.layout.cutsomlistview, null);

            holder.imageView = (ImageView) convertView.findViewById(R.id.imgframe);

            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        String path = this.getItemPath(position);
        String items = "assets://"+ AppState.assetDirectory + "/" + path;
        g_2.a().a(items, holder.imageView);
        return convertView;
    }

}
