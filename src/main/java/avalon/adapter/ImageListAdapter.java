package avalon.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import avalon.selfiecam.dslrselficamera.R;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

public class ImageListAdapter extends BaseAdapter{

    ArrayList<String> imagePaths=new ArrayList<String>();
    Context context;

    LayoutInflater inflater;


    public   static int defaultValue=0;
    /**
     * Configures the global ImageLoader; the constructor calls this, so every new adapter
     * configures it again.
     */
    public static void initImageLoader(Context context) {

        new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)

                .showImageOnLoading(android.R.drawable.stat_sys_download)
                .showImageForEmptyUri(android.R.drawable.ic_dialog_alert)
                .showImageOnFail(android.R.drawable.stat_notify_error)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        // Loader settings: threads run at priority 3, memory holds one cached size per image, disk
        // cache files are named by an MD5 hash, and the newest queued request is loaded first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(null)
                .build();

        // init acts on the process-wide singleton, so every adapter and any other ImageLoader user
        // shares this configuration.
        ImageLoader.getInstance().init(config);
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
            holder = new ImageHolder(this);
            // Only new cells inflate the layout and look up the image view; recycled cells get
            // their holder back from the view tag.
            convertView = inflater.inflate(R.layout.cutsomlistview, null);

            holder.imageView = (ImageView) convertView.findViewById(R.id.imgframe);

            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        String path = this.getItemPath(position);
        String items = "assets://"+ AppState.assetDirectory + "/" + path;
        // displayImage returns at once, and the image arrives later in holder.imageView.
        ImageLoader.getInstance().displayImage(items, holder.imageView);
        return convertView;
    }

}
