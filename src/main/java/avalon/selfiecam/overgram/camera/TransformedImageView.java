/*
 * Draws a bitmap through a matrix that scales it, turns it 90 degrees and places it on screen,
 * mirroring vertically for non-back cameras; updateBlurOverlay must build the matrix before
 * anything is drawn.
 */
package avalon.selfiecam.overgram.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.ImageView;

public class TransformedImageView extends ImageView {
	
	float scale;
	public Matrix matrix;
	
	public TransformedImageView(Context context) {
		super(context);
		
		this.setWillNotDraw(false);
	}

	public Bitmap bitmap;
	
	public void clear(){
		bitmap = null;
		matrix = null;
	}
	public void updateBlurOverlay(int bitmapWidth, int bitmapHeight, int screenWidth, int screenHeight, String cam_flag,String filtername,int intensity){
		if(filtername.contains("Gaussian")){
			scale = screenWidth*3f/(bitmapHeight*1f);
		}
		else if(filtername.contains("Radial") || filtername.contains("Zoom")||filtername.contains("Linear")){
			// The scale grows with blur level: Gaussian and level 8 use 3x, lower radial, zoom or
			// linear levels 2x; other names keep the previous scale. Intensity 60 maps to level 4,
			// so 2x.
			int blurquality=intensity <= 25?0:intensity <= 50?2:intensity <= 75?4:8;
		
			if(blurquality <=4){
				scale = screenWidth*2f/(bitmapHeight*1f);
			}else{
				scale = screenWidth*3f/(bitmapHeight*1f);
			}
		}
		if(cam_flag.equalsIgnoreCase("back")){
			if(matrix == null)matrix = new Matrix();
			matrix.reset();			
			matrix.postScale(scale, scale);
			matrix.postRotate(90);
			matrix.postTranslate(screenWidth, 0);
		}else{
			if(matrix == null)matrix = new Matrix();
			matrix.reset();			
			
			matrix.postScale(scale, scale);
			matrix.postRotate(90);			
			// mirror the front camera image
			matrix.postScale(1, -1);
			matrix.postTranslate(screenWidth, screenHeight);
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {		
		// Draws nothing until both a bitmap and a matrix are set, and again after clear.
		if(bitmap!= null && matrix!= null)
			canvas.drawBitmap(bitmap, matrix, null);
	}
	public void setBitmap(Bitmap bmp){
		bitmap = bmp;
		invalidate();
	}
}
