/*
 * Pairs a finished Path with the Paint used to redraw it later.
 */
package avalon.adapter;

import android.graphics.Paint;
import android.graphics.Path;

public class PaintStroke {
	
	public Path path;
	public Paint paint;



	public PaintStroke(Path path, Paint paint) {
		this.path = path;
		this.paint = paint;
	}
}
