/*
 * Shows a movable, rotatable shape over the camera preview and, for a captured frame, blurs the
 * picture, draws the tint, shape fill and outline on the blurred layer, then lays that layer over
 * a sharp one. Shapes come from ShapeFactory and are placed by rotating about (250,250), scaling
 * and offsetting. updateTransform turns that placement into a view-space outline and a fill path
 * mapped by inverseMatrix into drawBuffer space. init creates the paints, matrices and buffer, and
 * updateInverseMatrix sets the screen mapping, before a shape is shown. Touch, pinch, button and
 * seekbar changes write the transform back to DCCameraActivity through syncToActivity.
 */
package avalon.selfiecam.overgram.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import avalon.selfiecam.dslrselficamera.ShapeFactory;
import avalon.selfiecam.filters.core.DoubleRange;
import avalon.selfiecam.filters.core.FloatRange;
import avalon.selfiecam.filters.core.ImageFilterItem;
import avalon.selfiecam.filters.core.IntRange;

import com.ralveno.filters.edit.ImageFilterBlurTypes;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

@SuppressLint("NewApi")
public class BlurShapeView extends ImageView
{
	/**
	 * Shape outline in the 500-unit shape space from ShapeFactory; null when no shape is loaded,
	 * and then updateTransform and onTouchEvent do nothing.
	 */
	public Path shapePath;
	/**
	 * ShapeFactory's bounding path placed by shapeMatrix and then mapped by inverseMatrix into
	 * drawBuffer coordinates, so onDraw can fill it inside the buffer.
	 */
	Path transformedPath;
	/**
	 * shapePath placed by shapeMatrix in view coordinates; onDraw strokes it straight onto the
	 * view canvas.
	 */
	public Path strokePath;
	ShapeFactory shapeFactory;
	
	int shapeType;
	
	public float strokeWidth = 2;
	
	Paint strokePaint, glowPaint, overlayPaint;
	int strokeColor;
	int strokeAlpha = 255;
	int glowColor;
	
	int overlayColor;
	/**
	 * 0 to 255, derived from a 0 to 100 amount times 2.55 (50 gives 127); 0 turns off the overlay
	 * fill in onDraw and processFrame.
	 */
	int overlayAlpha = 0;
	float glowWidth;
	
	/**
	 * -100000 for rotation and offsets and -1 for scale mean unset: loadPath swaps only these
	 * values for defaults, so values stored before it runs are kept.
	 */
	public float rotation = -100000, pivotX = 250, pivotY = 250;
	public float shapeScale = -1;
	public float shapeOffsetX = -100000, shapeOffsetY = -100000;
	
	Matrix shapeMatrix, transformMatrix, inverseMatrix;
	
	String rotationPlusKey = "rotationPlus";
	String rotationMinusKey = "rotationMinus";
		
	
	/**
	 * Blur settings that processFrame hands to applyBlur; applySettings keeps the old value when
	 * given a negative one.
	 */
	public int filterIntensity = 0;
	public int filterQuality = 0;
	
	/**
	 * Picks ShapeFactory's normal or inverse fill type; updateTransform and processFrame assign
	 * the two types the opposite way round for the same flag value.
	 */
	public boolean fillEvenOdd = false;
	
	String levelKeyOne="1";		
	String levelKeyTwo="1";
	String levelKeyThree="2";
	String levelKeyFour="3";
	String levelKeyFive="4";	
	
	Bitmap cachedBitmap = null;
	public String filterName = null;
	
	/**
	 * When true, drags and two-finger turns still rebuild and redraw the paths but leave offset
	 * and rotation unchanged.
	 */
	boolean lockTransform = false;
	/**
	 * Set by applyMat; onDraw fills transformedPath with the factory paint only while it is true.
	 */
	boolean showPath = false;
	
	TransformedImageView frameView;
	DCCameraActivity activity;
	
	/**
	 * View size sets the default shape scale, offset and line widths; bitmap size sets the
	 * drawBuffer size.
	 */
	int viewWidth, viewHeight;
	int bitmapWidth, bitmapHeight;
	
	public BlurShapeView(Context ctx)
	{
		super(ctx);
        this.setWillNotDraw(false);
        
        if(Build.VERSION.SDK_INT<=17)
        	this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
	
	/**
	 * Angle in degrees, -180 to 180, of the line from pointer 1 to pointer 0; needs two pointers.
	 * Pointer 0 at (10,10) and pointer 1 at (0,0) give 45.
	 */
	float angleBetween(MotionEvent event) {
	    float dx = event.getX(0) - event.getX(1);
	    float dy = event.getY(0) - event.getY(1);
	    return (float) Math.toDegrees(Math.atan2(dy, dx));
	}
	
	/**
	 * Set when a second finger goes down and cleared only on ACTION_UP, so one-finger dragging
	 * stays off until every finger lifts.
	 */
	public boolean pointerDown = false;
	
	float touchDownX, touchDownY;
	float touchX, touchY;
	float deltaX = 0, deltaY = 0;
	
	float lastFingerAngle = -1000, fingerAngle = -1000;
	
	/**
	 * Copies the shape's rotation, scale and offset to the activity, which hands them back to the
	 * next shape view.
	 */
	public void syncToActivity() {
		if (activity != null) {
			this.activity.shapeScale = this.shapeScale;
			
			this.activity.shapeOffsetX = this.shapeOffsetX;
			this.activity.shapeOffsetY = this.shapeOffsetY;
			
			this.activity.shapeRotation = this.rotation;
		}
	}
	
	/**
	 * Builds a shape for a positive type and fills any unset transform values with defaults, then
	 * rebuilds the paths; type 0 or below leaves all three paths null, which hides the shape.
	 */
	public void loadPath(int type) {
		this.shapePath = null;
		this.strokePath = null;
		this.transformedPath = null;
		
		if (type > 0) {
	        
			Log.i("path type", "path type===  "+type);
	        
	        if (shapeFactory == null) this.shapeFactory = new ShapeFactory();
	        this.shapePath = shapeFactory.createShape(type);
	        
	        if (this.rotation == -100000) this.rotation = 0;
	        
	        // The pivot is reset on each load to (250,250), the centre of the 500-unit shape space
	        // that the offset formulas below assume.
	        this.pivotX = 250;
	        this.pivotY = 250;
		
	        // The default scale makes the shape half the mean view side, centred: for a 1080x1920
	        // view, scale = 3000/2/500*0.5 = 1.5, offsetX = (1080-750)/2 = 165, offsetY =
	        // (1920-750)/2 = 585.
	        if (this.shapeScale == -1) this.shapeScale = (float)((viewWidth + viewHeight) / 2.0 / 500.0 * 0.5);
	        if (this.shapeOffsetX == -100000) this.shapeOffsetX = (float)((viewWidth - this.shapeScale * 500.0) / 2.0);
	        if (this.shapeOffsetY == -100000) this.shapeOffsetY = (float)((viewHeight - this.shapeScale * 500.0) / 2.0);
	        
	        // Fresh empty paths for updateTransform to fill; it writes into both.
	        this.strokePath = new Path();
	        this.transformedPath = new Path();
	        
	        this.syncToActivity();
	        this.updateTransform();
		}
	}
	
	/**
	 * Builds transformMatrix, which maps drawBuffer pixels to the screen: scale by width2/height,
	 * turn 90 degrees clockwise, then shift right by width2 so the turned image lands at x >= 0.
	 * With height 720 and width2 1080 the scale is 1.5, and buffer point (0,720) goes to (0,1080),
	 * then (-1080,0), then (0,0). Any cam_flag other than "back" (case ignored) also flips y and
	 * shifts down by height2. inverseMatrix maps back; if transformMatrix cannot be inverted it
	 * stays the identity.
	 */
	public void updateInverseMatrix(int width, int height, int width2, int height2, String cam_flag){
		
		if(cam_flag.equalsIgnoreCase("back")){
			float scale = width2/(height*1f);
			transformMatrix.reset();			
			transformMatrix.postScale(scale, scale);
			transformMatrix.postRotate(90);
			transformMatrix.postTranslate(width2, 0);
			inverseMatrix = new Matrix();
			transformMatrix.invert(inverseMatrix);
		}else{
			float scale = width2/(height*1f);
			transformMatrix.reset();			
			
			transformMatrix.postScale(scale, scale);
			transformMatrix.postRotate(90);			
			transformMatrix.postScale(1, -1);
			transformMatrix.postTranslate(width2, height2);
			inverseMatrix = new Matrix();
			transformMatrix.invert(inverseMatrix);
		}
	}

	/**
	 * Applies saved settings in one go. Only for a positive pathType are the transform, overlay
	 * and stroke settings applied; the transform values are stored before loadPath so it keeps
	 * them. Negative amounts keep the current value. The blur values are stored only when
	 * non-negative but are passed to the activity as given. Needs init first, since it uses
	 * strokePaint and overlayPaint.
	 */
	public void applySettings(DCCameraActivity ctx, int pathType, String filterType, int sharpness, int blurrness, int colorOverlayAmount,
			String overlayColor, int lineWidth, int lineAlpha, String lineColor, float angle, float sca, float moveX, float moveY) {
	
		if (pathType > 0) {
			this.rotation = angle;
	        this.shapeScale = sca;
	        this.shapeOffsetX = moveX;
	        this.shapeOffsetY = moveY;
			
			Log.i("pathType", pathType+"*****");
			this.shapeType = pathType;
			this.loadPath(pathType);
			
			if (colorOverlayAmount >= 0) {
				// 0 to 100 becomes 0 to 255 alpha: 50 gives (int)127.5 = 127.
				overlayAlpha = (int)(colorOverlayAmount * 2.55);
			}
			
			// Colour strings are "A,R,G,B" decimal fields; fewer than four fields or a non-number
			// throws.
			String[] rgba = overlayColor.split(",");
			int A = Integer.parseInt(rgba[0]);
			int R = Integer.parseInt(rgba[1]);
			int G = Integer.parseInt(rgba[2]);
			int B = Integer.parseInt(rgba[3]);
			this.overlayColor = Color.argb(A, R, G, B);
			
			if (lineWidth >= 0) {
				// Line width grows with the mean view side: lineWidth 10 on a 1080x1920 view gives
				// 10/5*(1500/800)+0.1 = 3.85, and width 0 still yields 0.1.
				this.strokeWidth = (lineWidth / 5.0F * ((viewWidth + viewHeight) / 2.0F / 800.0F)) + 0.1F;
			}
			
			if (lineAlpha >= 0) {
				this.strokeAlpha = (int)(lineAlpha * 2.55);
			}
			
			String [] rgba2 = lineColor.split(",");
			int A2 = Integer.parseInt(rgba2[0]);
			int R2 = Integer.parseInt(rgba2[1]);
			int G2 = Integer.parseInt(rgba2[2]);
			int B2 = Integer.parseInt(rgba2[3]);
			this.strokeColor = Color.argb(A2, R2, G2, B2);
			
			this.strokePaint.setStrokeWidth(this.strokeWidth);
			this.strokePaint.setColor(this.strokeColor);
			// setColor replaces the paint's alpha with the colour's own, so the alpha is set after
			// it; the overlay paint below follows the same order.
			this.strokePaint.setAlpha(this.strokeAlpha);
			
			this.overlayPaint.setColor(this.overlayColor);
			this.overlayPaint.setAlpha(this.overlayAlpha);
		}
		
		this.filterName = filterType;
		if (sharpness >= 0) {
			this.filterIntensity = sharpness;
		}
		
		if (blurrness >= 0) {
			this.filterQuality = blurrness;
		}
		
		// A null filter name skips the activity call.
		if (this.filterName != null) {
			ctx.applyBlurFilter(this.filterName, sharpness, blurrness);
		}
	}
	
	/**
	 * Must run before drawing or applying settings: it creates the paints, matrices and
	 * drawBuffer. transformMatrix stays the identity until updateInverseMatrix builds it.
	 */
	public void init(TransformedImageView frameView, int vWidth, int vHeight, int bitmapWidth, int bitmapHeight, DCCameraActivity act)
	{
		this.frameView = frameView;
		this.viewWidth = vWidth;
		this.viewHeight = vHeight;
		this.bitmapWidth = bitmapWidth;
		this.bitmapHeight = bitmapHeight;
		this.activity = act;
		
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);
		
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		
		this.shapeFactory = new ShapeFactory();
		this.shapeMatrix = new Matrix();
		
		this.transformMatrix = new Matrix();
		
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		
		glowPaint = new Paint();
		glowPaint.setStyle(Paint.Style.STROKE);
		glowPaint.setAntiAlias(true);
		glowPaint.setStrokeJoin(Paint.Join.ROUND);
		glowPaint.setStrokeCap(Paint.Cap.ROUND);
		
		overlayPaint = new Paint();
		overlayPaint.setStyle(Paint.Style.FILL);
		overlayPaint.setAntiAlias(true);
		overlayPaint.setStrokeJoin(Paint.Join.ROUND);
		overlayPaint.setStrokeCap(Paint.Cap.ROUND);
		
		// onDraw composes each frame into this bitmap-sized buffer, then draws it to the screen
		// through transformMatrix.
		drawBuffer = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		drawCanvas = new Canvas(drawBuffer);
	}
	
	/**
	 * Turns the shape 5 degrees; rotationPlusKey adds, any other string subtracts.
	 */
	public void rotate(String value)
	{
		if (value.equals(rotationPlusKey)) {
			rotation += 5;
			updateTransform();
			this.syncToActivity();
			invalidate();
		}
		else {
			rotation -= 5;
			updateTransform();
			this.syncToActivity();
			invalidate();
		}
	}
	
	/**
	 * Chooses how processFrame pairs colour and grayscale versions of the frame; it handles 1 to
	 * 4.
	 */
	int blurMode = 1;
	
	/**
	 * Blurs the Mat in place, choosing the method by substring of effectName, tested in order
	 * Radial, Zoom, Linear, Gaussian; a null or unmatched name leaves the image unchanged. The
	 * settings are stored even when nothing is applied.
	 */
	public void applyBlur(String effectName, int intensity, int quality,Mat saveFilterInputImage,boolean isportrait,int camera_id){
		this.filterName = effectName;
		this.filterIntensity =intensity;
		this.filterQuality=quality;
		if(effectName != null){
			Log.i("CAMERA val1 val2", intensity + "       "+ quality+ "   "+saveFilterInputImage.cols()+"   "+saveFilterInputImage.rows());
			int width=saveFilterInputImage.cols();
			int height=saveFilterInputImage.rows();
			if(effectName.contains("Radial")){
				// Quality picks a level: up to 25 gives 0, up to 50 gives 2, up to 75 gives 4,
				// above that 8; 60 gives 4.
				int blurquality=quality <= 25?0:quality <= 50?2:quality <= 75?4:8;
				// The angle scales up to 45 degrees: intensity 40 gives 18.
				double angle=45.0*((intensity/100.0));
				ImageFilterItem zoomBlurFilter = new ImageFilterItem("radialBlur", "radialBlur", null,
				        new IntRange("",0,blurquality,8),
				        new IntRange("", -1, 1, 1),
				        new DoubleRange("", 0.0, angle, 45));
				ImageFilterBlurTypes obj=new ImageFilterBlurTypes();					
				obj.configure(width, height, zoomBlurFilter, this.getContext());
				obj.orientation=camera_id;
				// Exceptions from either call are caught and dropped; if blurInPlace throws,
				// releaseLive is skipped.
				try{
					obj.blurInPlace(saveFilterInputImage);				
					obj.releaseLive();
				}catch (Exception e) {
				}
			}else if(effectName.contains("Zoom")){	
				int blurquality=quality <= 25?0:quality <= 50?2:quality <= 75?4:8;
				IntRange Level = new IntRange("",0,blurquality,8);
				DoubleRange x1 = new DoubleRange("", 0.0, intensity,100);
				int y1 = 1;
				IntRange size = new IntRange("", 1, y1, -1);
				ImageFilterItem zoomBlurFilter = new ImageFilterItem("zoomBlur", "zoomBlur", null,
				        Level,
				        x1,
				        size);
				ImageFilterBlurTypes obj=new ImageFilterBlurTypes();					
				obj.configure(width, height, zoomBlurFilter, this.getContext());
				obj.orientation=camera_id;
				try {
					obj.blurInPlace(saveFilterInputImage);				
					obj.releaseLive();
				}catch (Exception e) {
				}
			}
			else if(effectName.contains("Linear")){
				int blurquality=quality <= 25?0:quality <= 50?2:quality <= 75?4:8;
				ImageFilterItem zoomBlurFilter = new ImageFilterItem("linearBlur", "linearBlur", null,
				        new IntRange("",0,blurquality,8),
				        new FloatRange("", 0.0f, intensity, 100),
				        new DoubleRange("", 0.0, linearOffset, 100));
				
				ImageFilterBlurTypes obj=new ImageFilterBlurTypes();					
				obj.configure(width, height, zoomBlurFilter, this.getContext());
				obj.orientation=camera_id;
				
				try {
					obj.blurInPlace(saveFilterInputImage);				
					obj.releaseLive();
				}catch (Exception e) {
				}
			}
			else if(effectName.contains("Gaussian")){

				double kernelsize=75.0*((intensity/100.0));
				// Kernel grows with intensity and half the image size; for width 1280 and intensity 100,
				// 75*(640/500) = 96.
				int kernel_x=(int) (kernelsize*(width/2/500.0));
				int kernel_y=(int) (kernelsize*(height/2/500.0));
				// Intensity 0 gives two zero kernels and skips the blur; if only one is zero, the
				// odd step below makes it 1.
				if(kernel_x != 0 ||kernel_y  != 0)
				{
					// blur at half resolution, then scale back up
					org.opencv.core.Size ksize1 = new org.opencv.core.Size(width/2,height/2);
					Imgproc.resize(saveFilterInputImage, saveFilterInputImage,ksize1);
					
					// OpenCV needs odd kernel sizes, so even ones go up by one; sigma is
					// size/15*3.5, so 96 becomes 97 and sigma about 22.6.
					if((kernel_x%2) == 0)
					{
						kernel_x = kernel_x+1;
					}
					float x1 = (kernel_x/15.0f)*3.5f;
					if((kernel_y%2) == 0)
					{
						kernel_y = kernel_y+1;
					}
					float y1 = (kernel_y/15.0f)*3.5f;
					org.opencv.core.Size ksize2 = new org.opencv.core.Size(kernel_x, kernel_y);
					Imgproc.GaussianBlur(saveFilterInputImage, saveFilterInputImage, ksize2, x1, y1);
					
					// Resizing back keeps the Mat at its original size for the caller.
					org.opencv.core.Size ksize3 = new org.opencv.core.Size(width,height);
					Imgproc.resize(saveFilterInputImage, saveFilterInputImage,ksize3);
				}
				
			}
		}
	}
	
	int linearOffset = 0;
	
	int screenWidth, screenHeight;
	
	/**
	 * Turns a camera frame into the saved picture in place. A sharp and a blurred bitmap are made
	 * from colour or grayscale copies as blurMode says; the shape is placed in frame pixels; tint,
	 * fill and stroke are drawn on the blurred bitmap, which is then drawn over the sharp one. The
	 * Mat ends as 3-channel BGR.
	 */
	public void processFrame(Mat input){
		Bitmap blur_bitmap = null;
		Bitmap noblur_bitmap = null;

		// applyBlur changes input in place, so the sharp copy must be taken first.
		if(blurMode==1){
			noblur_bitmap= Bitmap.createBitmap((int)(input.cols()),(int)( input.rows()), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(input, noblur_bitmap);
			noblur_bitmap.setHasAlpha(true);
			applyBlur(filterName, filterIntensity, filterQuality, input,true,0);
			blur_bitmap= Bitmap.createBitmap((int)(input.cols()),(int) (input.rows()), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(input, blur_bitmap);
			blur_bitmap.setHasAlpha(true);
		}else if(blurMode==2){					
			Mat saveFilterInputImage = new Mat();					
			Imgproc.cvtColor(input, saveFilterInputImage , Imgproc.COLOR_RGB2GRAY);	

			applyBlur(filterName, filterIntensity, filterQuality, input,true,0);

			blur_bitmap= Bitmap.createBitmap((int)(input.cols()), (int)( input.rows()), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(input, blur_bitmap);
			blur_bitmap.setHasAlpha(true);

			noblur_bitmap= Bitmap.createBitmap((int)(input.cols()), (int)( input.rows()), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(saveFilterInputImage, noblur_bitmap);
			noblur_bitmap.setHasAlpha(true);								
			saveFilterInputImage.release();				
		}else if(blurMode==3){					
			Mat saveFilterInputImage = new Mat();					
			Imgproc.cvtColor(input, saveFilterInputImage , Imgproc.COLOR_RGB2GRAY);	

			applyBlur(filterName, filterIntensity, filterQuality, saveFilterInputImage,true,1);


			blur_bitmap= Bitmap.createBitmap((int)(input.cols()), (int)(input.rows()), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(saveFilterInputImage, blur_bitmap);
			blur_bitmap.setHasAlpha(true);
			saveFilterInputImage.release();

			noblur_bitmap= Bitmap.createBitmap((int)(input.cols()), (int)(input.rows()), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(input, noblur_bitmap);
			noblur_bitmap.setHasAlpha(true);						
		}else if(blurMode==4){

			Mat saveFilterInputImage = new Mat();					
			Imgproc.cvtColor(input, saveFilterInputImage , Imgproc.COLOR_RGB2GRAY);	

			noblur_bitmap= Bitmap.createBitmap((int)(input.cols()), (int)(input.rows()), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(saveFilterInputImage, noblur_bitmap);
			noblur_bitmap.setHasAlpha(true);
			applyBlur(filterName, filterIntensity, filterQuality, saveFilterInputImage,true,1);
			blur_bitmap= Bitmap.createBitmap((int)(input.cols()), (int)(input.rows()), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(saveFilterInputImage, blur_bitmap);
			blur_bitmap.setHasAlpha(true);
			saveFilterInputImage.release();			
		}

		float scale = 1;
		// Frame pixels per view pixel; the view-space transform is scaled by it. A 1440-wide frame
		// in a 1080-wide view gives 1.333, so offset 165 becomes 220.
		scale = input.cols()*1f/viewWidth;
		Path localCopyPath = null;
		Path localBoundingPath = null;
		if(shapePath != null){
			localCopyPath = new Path();	
			localBoundingPath = new Path();
			
			shapeMatrix.reset();				
			shapeMatrix.postRotate(this.rotation,this.pivotX,this.pivotY);
			shapeMatrix.postScale(this.shapeScale * scale, this.shapeScale * scale);
			shapeMatrix.postTranslate(this.shapeOffsetX * scale, this.shapeOffsetY * scale);
			
			shapePath.transform(shapeMatrix, localCopyPath);
			// The bounding path gets the same placement so fill and outline line up.
			shapeFactory.path.transform(shapeMatrix, localBoundingPath);
			if(this.fillEvenOdd){
				localBoundingPath.setFillType(shapeFactory.inverseFillType);
			}
			else{				
				localBoundingPath.setFillType(shapeFactory.normalFillType);
			}				
		}
		
		// noblur_canvas draws on the sharp bitmap and blur_canvas on the blurred one.
		Canvas noblur_canvas = new Canvas(noblur_bitmap);	
		Canvas blur_canvas = new Canvas(blur_bitmap);

		// The tint covers the whole blurred bitmap before the path is drawn on it.
		if(overlayAlpha > 0){
			blur_canvas.drawPaint(overlayPaint);
			Log.i("colorOverlayAlpha", "colorOverlayAlpha");
		}
		
		if(localBoundingPath != null && shapeFactory != null){
			blur_canvas.drawPath(localBoundingPath, shapeFactory.paint);
			Log.i("localBoundingPath", "localBoundingPath");
		}
	
		if(localCopyPath != null && strokePaint != null){
			Paint inPaint = new Paint(strokePaint);
			// Width is scaled too, so the line is as thick relative to the picture as in the
			// preview.
			inPaint.setStrokeWidth(this.strokeWidth * scale);
			blur_canvas.drawPath(localCopyPath, inPaint);
			Log.i("localCopyPath", "localCopyPath");
		}
		
		// With default source-over drawing the sharp image shows only where blur_bitmap is
		// transparent, so what the factory paint leaves there decides the sharp area.
		noblur_canvas.drawBitmap(blur_bitmap, 0, 0, null);
		if(blur_bitmap !=null)
			blur_bitmap.recycle();
		// input is overwritten with the composite as RGBA, then turned into BGR in place.
		Utils.bitmapToMat(noblur_bitmap, input);
		noblur_bitmap.recycle();
		Imgproc.cvtColor(input, input, Imgproc.COLOR_RGBA2BGR);
	}
	
	/**
	 * Copies a preview frame for onDraw. The bitmap is made on the first call at that frame's size
	 * and reused, so later frames need that same size.
	 */
	public void applyMat(Mat frame, boolean showEditingView)
	{
		if (overlayBitmap == null) {
			overlayBitmap = Bitmap.createBitmap(frame.cols(), frame.rows(), Bitmap.Config.ARGB_8888);
		}
		
		Utils.matToBitmap(frame, overlayBitmap);
		
		showPath = showEditingView;
		
		invalidate();
	}
	
	/**
	 * Rotates about the pivot in shape units, then scales, then offsets in view pixels, so
	 * rotation does not move where the pivot ends up. With scale 1.5 and offset (165,585) the
	 * pivot (250,250) lands at (540,960), the centre of a 1080x1920 view. The fill path then goes
	 * through inverseMatrix into buffer coordinates, so updateInverseMatrix must have set it.
	 */
	public void updateTransform() {
		if (shapePath != null) {
			
			if(shapeMatrix == null)
				shapeMatrix = new Matrix();
			shapeMatrix.reset();											
			shapeMatrix.postRotate(this.rotation,this.pivotX,this.pivotY);
			shapeMatrix.postScale(this.shapeScale, this.shapeScale);
			shapeMatrix.postTranslate(this.shapeOffsetX, this.shapeOffsetY);	
			
			shapePath.transform(shapeMatrix, strokePath);
			shapeFactory.path.transform(shapeMatrix, transformedPath);
			transformedPath.transform(inverseMatrix);
			if(this.fillEvenOdd){
				transformedPath.setFillType(shapeFactory.normalFillType);
			}
			else{
				transformedPath.setFillType(shapeFactory.inverseFillType);
			}
		}
	}
	
	/**
	 * 0 to 100 becomes 0 to 255; 100 gives 255.
	 */
	public void setColorOverlayAlpha(int alpha) {
		overlayAlpha = (int)(alpha * 2.55);
		overlayPaint.setAlpha(overlayAlpha);
		invalidate();
	}
	
	/**
	 * Drops paths and paints and recycles both bitmaps; with drawCanvas and shapePath null, onDraw
	 * draws nothing and touches are ignored.
	 */
	public void release() {
		shapePath = null;
		transformedPath = null;
		shapeFactory = null;
		drawCanvas = null;
		strokePath = null;
		strokePaint = null;
		overlayPaint = null;
		
		if (overlayBitmap != null) {
			overlayBitmap.recycle();
			overlayBitmap = null;
		}
		
		if (drawBuffer != null) {
			drawBuffer.recycle();
			drawBuffer = null;
		}
	}
	
	/**
	 * scaleFactor holds the last pinch factor from ScaleListener; minScale and maxScale bound
	 * pinch and seekbar scaling.
	 */
	float scaleFactor = 1.f;
	float minScale = 0.1f, maxScale = 2.0f;
	/**
	 * Field initialisers run after super(ctx), so getContext() is already set here.
	 */
	ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener(this));   
	
	Canvas drawCanvas;
	Bitmap drawBuffer;
	
	/**
	 * Maps scale to 0 to 100 with 1.0 at 50, linear on each side: 0.1 gives 0, 0.55 gives 25, 1.5
	 * gives 75, 2.0 gives 100. Inverse of setSeekbarShapeSize.
	 */
	public int getSeekbarShapeSize() {
		if (this.shapeScale > 1) {
			return Math.round(50 + (this.shapeScale - 1.0f) / (maxScale - 1.0f) * 50);
		} else {
			return Math.round((this.shapeScale - minScale) / (1.0f - minScale) * 50);
		}
	}
	
	/**
	 * Composes the latest frame, the shape fill and the tint inside the shape in drawBuffer, draws
	 * the buffer through transformMatrix, then strokes strokePath on top in view coordinates.
	 * Nothing is drawn before init.
	 */
	@Override 
	protected void onDraw(Canvas canvas) 
	{
		if (drawCanvas != null) {
			if(overlayBitmap != null){
				drawCanvas.drawBitmap(overlayBitmap, 0, 0, null);
			}
			
			if (transformedPath != null && showPath) {
				drawCanvas.drawPath(transformedPath, shapeFactory.paint);
			}
			
			if (overlayAlpha > 0 && transformedPath != null) {
				drawCanvas.drawPath(transformedPath, overlayPaint);
			}		

			if(overlayBitmap != null){
				// The buffer reaches the screen only once a frame has arrived.
				canvas.drawBitmap(drawBuffer, transformMatrix, null);
			}
			
			
			if (strokePath != null && strokePaint != null) {
				canvas.drawPath(strokePath, strokePaint);
			}
		}
	}
	
	float previousX = 0, previousY = 0;
	
	/**
	 * Acts only with a shape loaded, but returns true for every event, so the view takes the whole
	 * gesture. The pinch detector sees each event first; two-finger moves turn the shape by the
	 * change in finger angle, and one-finger moves shift it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{ 
		if (shapePath != null) {	
			if(scaleDetector != null){
		        this.scaleDetector.onTouchEvent(event);
			}
			
	        switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        	case MotionEvent.ACTION_DOWN: 	        		
	        		if (!pointerDown) {
		        		touchDownX = event.getX();
		        		touchDownY = event.getY();
	        		}
	        		
	            	break;
	            case MotionEvent.ACTION_UP:
	            	pointerDown = false;
	            	break;
	            	
	            case MotionEvent.ACTION_POINTER_DOWN:
	            	pointerDown = true;
	            	// Rotation follows the change in this finger angle.
	            	lastFingerAngle = angleBetween(event);
	            	break;
	            	
	            case MotionEvent.ACTION_MOVE:
	            	if (event.getPointerCount() == 2) {
	            		fingerAngle = this.angleBetween(event);
	            		
	            		// A finger angle going from 30 to 40 degrees adds 10 to rotation.
	            		if (!lockTransform) this.rotation = this.rotation + fingerAngle - lastFingerAngle;
	            		lastFingerAngle = fingerAngle;
	            		
	            		this.syncToActivity();
	            		this.updateTransform();
	            		invalidate();
	            	}
	            	
	        		if (!pointerDown) {
		            	touchX = event.getX();
		            	touchY = event.getY();
		            	
		            	deltaX = (touchX - touchDownX);
		            	deltaY = (touchY - touchDownY);
		            	
		            	if (!lockTransform) {
			            	this.shapeOffsetX += deltaX;
			            	this.shapeOffsetY += deltaY;
		            	}
		            	
		            	// Moving the anchor each time adds only the step since the last event.
		            	touchDownX = touchX;
		            	touchDownY = touchY;

		            	updateTransform();
		            	this.syncToActivity();
		            	invalidate();
	        		
	            	}

	            	break;
	        }        
		}
        return true;  
    }      
	
	/**
	 * The alpha is set again because setColor replaces it with the colour's alpha.
	 */
	public void setColorOverlay(int color) {
		overlayColor = color;		
		overlayPaint.setColor(overlayColor);
		overlayPaint.setAlpha(overlayAlpha);
		invalidate();
	}
	
	/**
	 * Glow width doubles the line-width formula: 10 on a 1080x1920 view gives 10/5*1.875*2 = 7.5
	 * and a blur radius of 7.5*1.5+1 = 12.25. Widths under 0.5 become 0, while the radius stays at
	 * least 1.
	 */
	public void setGlowAmount(int glowInt) {
        glowWidth = (glowInt / 5.0F * ((viewWidth + viewHeight) / 2.0F / 800.0F)) * 2;
        if (glowWidth < 0.5F) glowWidth = 0;
        if (glowInt == 0) glowWidth = 0;
        
        glowPaint.setStrokeWidth(glowWidth);
        glowPaint.setMaskFilter(new BlurMaskFilter(glowWidth * 1.5f + 1, BlurMaskFilter.Blur.OUTER));

        invalidate();
	}
	
	public void setGlowColor(int color) {
        glowColor = color;
		glowPaint.setColor(color);
        invalidate();
	}
	
	/**
	 * Keeps the set stroke alpha; the glow follows the stroke colour only while its width is 0.
	 */
	public void setPathColor(int color) {
		
        strokeColor = color;
        strokePaint.setColor(strokeColor);
        strokePaint.setAlpha(strokeAlpha);
        
        if (glowWidth == 0) {
            glowColor = strokeColor;
            glowPaint.setColor(strokeColor);
        }

        invalidate();
	}
	
	/**
	 * Inverse of getSeekbarShapeSize: 75 gives 1.5, 25 gives 0.55, 0 gives 0.1.
	 */
	public void setSeekbarShapeSize(int shapeSize) {
		if (shapeSize > 50) {
			this.shapeScale = (shapeSize - 50.0f) / 50.0f * (maxScale - 1.0f) + 1.0f;
			
			this.updateTransform();
			this.syncToActivity();
			invalidate();
		} else {
			this.shapeScale = shapeSize / 50.0f * (1.0f - minScale) + minScale;
	    	
	    	this.updateTransform();
	    	this.syncToActivity();
	    	invalidate();
		}
	}
	
	/**
	 * 0 to 100 becomes 0 to 255 alpha.
	 */
	public void setStrokeAlpha(int alpha) {		
		this.strokeAlpha = (int)(alpha * 2.55);
		strokePaint.setAlpha(strokeAlpha);
		invalidate();
	}
	
	/**
	 * Same formula as applySettings; width 0 gives 0.1.
	 */
	public void setStrokeWidth(float width) {
		
		strokeWidth = (width / 5.0F * ((viewWidth + viewHeight) / 2.0F / 800.0F)) + 0.1F;
		
		strokePaint.setStrokeWidth(strokeWidth);
		invalidate();
	}
	
	/**
	 * Loads a new shape, keeping any set transform, and resets stroke, glow and overlay. Stroke
	 * and overlay colours and the overlay amount then come from the activity's "A,R,G,B" strings
	 * when an activity is set; a negative amount leaves the overlay off. postInvalidate lets this
	 * run off the UI thread.
	 */
	public void setType(int type) {
		shapeType = type;
		loadPath(type);
		
		// For a 1080x1920 view the default width is 4*1.875 = 7.5; types 801 to 899 use 1.
		strokeWidth = (4.0F * ((viewWidth + viewHeight) / 2.0F / 800.0F));
	    	if(type<900 && type>800)strokeWidth=1;
	    	
	    	strokeAlpha = 255;
	    	strokeColor = Color.argb(255, 255, 255, 255);
	    	
	    	if (activity != null) {
	    		String[] rgba = activity.strokeColorString.split(",");
	        	int a = Integer.parseInt(rgba[0]);
	    		int r = Integer.parseInt(rgba[1]);
	    		int g = Integer.parseInt(rgba[2]);
	    		int b = Integer.parseInt(rgba[3]);
	    		strokeColor = Color.argb(a, r, g, b);
	    	}
	    	
	    	strokePaint.setStrokeWidth(strokeWidth);
	    	strokePaint.setColor(strokeColor);
	    	strokePaint.setAlpha(strokeAlpha);
	    	
	    	glowColor = strokeColor;
	    	glowWidth = 0;
	    	
	    	glowPaint.setColor(glowColor);
	        glowPaint.setStrokeWidth(glowWidth);
	        glowPaint.setMaskFilter(new BlurMaskFilter(glowWidth * 1.5f + 1, BlurMaskFilter.Blur.OUTER));
	    	
	    	overlayColor = Color.argb(255, 0, 0, 0);
	    	overlayAlpha = 0;
	    	
	    	if (activity != null) {
	    		String[] rgba = activity.overlayColorString.split(",");
	        	int a = Integer.parseInt(rgba[0]);
	    		int r = Integer.parseInt(rgba[1]);
	    		int g = Integer.parseInt(rgba[2]);
	    		int b = Integer.parseInt(rgba[3]);
	    		overlayColor = Color.argb(a, r, g, b);
	    		
	    		if (activity.overlayAmount >= 0) {
	    			overlayAlpha = (int)(activity.overlayAmount * 2.55);
	    		}
	    	}

	    	overlayPaint.setColor(overlayColor);
	    	overlayPaint.setAlpha(overlayAlpha);
	    	
	    	this.postInvalidate();
	}
	
	/**
	 * Latest preview frame from applyMat; onDraw copies it into drawBuffer.
	 */
	Bitmap overlayBitmap;
}
