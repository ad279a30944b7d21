/*
 * Draws each grid cell as a new square thumbnail. The shape is built in ShapeFactory's 500x500
 * box, scaled to 80% of the cell and offset by 10%, so it sits centred on a dark grey square.
 * Shapes are painted white and filled, except category 800, which is stroked as an outline.
 */
package avalon.selfiecam.dslrselficamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The shape picker's grid: one thumbnail per shape of a category, type category + position + 1,
 * drawn from ShapeFactory.
 */
public class ShapeGridAdapter extends BaseAdapter
{
	Context context;
	int cellSize, category, count;

	public ShapeGridAdapter(Context context, int width, int category, int count, int height) {
		this.context = context;
		// Each cell is a third of the width, so three square cells fill a row.
		this.cellSize = width / 3;
		this.category = category;
		this.count = count;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// The item is the shape type, not the position, so with category 300 position 0 gives 301.
		return category + position + 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled ImageView is reused, but a new thumbnail bitmap is still drawn on every call.
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		view.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
		int type = category + position + 1;
		Bitmap thumb = Bitmap.createBitmap(cellSize, cellSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(thumb);
		canvas.drawColor(Color.argb(255, 65, 61, 61));
		Path shape = new ShapeFactory().createShape(type);
		Matrix fit = new Matrix();
		// For a 300-pixel cell the scale is 240/500 = 0.48 and the offset is 30, leaving a
		// 30-pixel margin on each side.
		fit.setScale(cellSize * 0.8f / 500, cellSize * 0.8f / 500);
		fit.postTranslate(cellSize * 0.1f, cellSize * 0.1f);
		shape.transform(fit);
		// Even-odd filling shows nested outlines, such as rings, facets and holes, as cut-outs in
		// the thumbnail.
		shape.setFillType(Path.FillType.EVEN_ODD);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setStyle(type / 100 == 8 ? Paint.Style.STROKE : Paint.Style.FILL);
		canvas.drawPath(shape, paint);
		view.setImageBitmap(thumb);
		return view;
	}
}
