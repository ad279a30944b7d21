/*
 * Runs a live camera screen that shows the preview through shape and blur overlay views, lets the
 * user adjust shape, blur, stroke and color overlay through fragments and sliders, and takes
 * pictures. onResume opens the camera, sizes it through restorePreviewSize and builds the views.
 * onPause, releaseCamera and the switch branch of onClick tear everything down, and onResume is
 * also called directly to reopen after a switch or calibration. When no speed is stored, the first
 * preview frame stops the camera and a calibration pass with measureFrameTime leads to
 * configurePreview, which picks preview and picture sizes and saves them per facing. Slider and
 * picker callbacks write shared fields such as blurAmount, lastTypeIndex and the shape transform,
 * which onResume replays into each new shape view.
 */
package avalon.selfiecam.overgram.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import avalon.selfiecam.activity.DemoOverlayView;
import avalon.selfiecam.config.AppConfig;
import avalon.selfiecam.dialog.BusyDialog;
import avalon.selfiecam.editor.activity.AlertDialogListener;
import avalon.selfiecam.editor.activity.CustomAlertDialog;

import com.ralveno.filters.artistic.ImageFilterBasicArtistic;
import com.ralveno.filters.edit.ImageFilterBlurTypes;

import java.util.List;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class DCCameraActivity extends Activity implements AutoFocusCallback,
		PreviewCallback, OnClickListener, AlertDialogListener,
		OnLevel1ClickListener, OnGridItemClickListener, EffectChangeListener {

	static {
		// The filter library is loaded only when OpenCV's initDebug reports success. A failure is
		// printed and class loading goes on; onResume probes again by creating a Mat.
		if (OpenCVLoader.initDebug()) {
			try {
				System.loadLibrary("EditFilters");
				Log.i("", "Successfully Loaded Libraries");
			} catch (Exception | UnsatisfiedLinkError e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * These tags are set on views with setTag and compared in onClick, which acts only on
	 * captureTag and switchTag.
	 */
	String captureTag = "capture";
	String exposureTag = "exposure";
	String switchTag = "switchCam";
	String effectTag = "effectMode";

	LinearLayout topImagesContainer, shapeContainer, seekBarContainer;
	public LinearLayout level1Container;

	/**
	 * Rebuilt on every back press that reaches the exit branch; onCancel dismisses it.
	 */
	CustomAlertDialog exitDialog;

	// Runs the artistic filter on a test frame repeatedly and returns the
	// average time per frame in milliseconds.
	public float measureFrameTime(final int imageDim) {
		ImageFilterBasicArtistic fx = new ImageFilterBasicArtistic();

		// 150 passes keep one slow frame from dominating the average; the result is the total
		// elapsed milliseconds divided by this count.
		int frameCount = 150;

		// An NV21 buffer is one and a half times the luma height, so with imageDim 400, as
		// restartCamera passes, rgbSize is 600 and matF is 600 rows by 400 columns.
		int rgbSize = imageDim / 2 + imageDim;

		Mat matA = new Mat(imageDim, imageDim, CvType.CV_8UC1);
		Mat matB = new Mat(imageDim, imageDim, CvType.CV_8UC1);
		Mat matC = new Mat(imageDim, imageDim, CvType.CV_8UC1);
		Mat matD = new Mat(imageDim, imageDim, CvType.CV_8UC1);
		Mat matE = new Mat(imageDim, imageDim, CvType.CV_8UC1);
		Mat matF = new Mat(rgbSize, imageDim, CvType.CV_8UC1);

		// Receives the gray luma plane that cvtColor extracts from matF on each pass.
		Mat gMat = new Mat();

		Scalar scalar = new Scalar(255);

		Bitmap bit = Bitmap.createBitmap(imageDim, imageDim,
				Bitmap.Config.ARGB_8888);

		Long startTime = System.currentTimeMillis();

		// Each pass repeats the work of a live frame: convert, fill the output with white (Scalar
		// 255), filter, and copy to a bitmap, so the timing includes the bitmap transfer.
		for (int i = 0; i < frameCount; i++) {

			Imgproc.cvtColor(matF, gMat, Imgproc.COLOR_YUV420sp2GRAY);

			matE.setTo(scalar);

			// The last two arguments scale with frame size: 11.0 * 400 / 800 gives 5 for the
			// calibration size.
			fx.apply(gMat, matE, matA, matB, matC, matD, 128, 100, 200,
					120, 180, 10, (int) (11.0 * imageDim / 800),
					(int) (11.0 * imageDim / 800));

			Utils.matToBitmap(matE, bit);
		}
		// Example: if the 150 passes take 3000 ms, the result is 20.0 ms per frame, which
		// configurePreview later receives as cameraSpeed.
		float result = Long.valueOf(System.currentTimeMillis() - startTime)
				/ (float) frameCount;

		// The Mats hold native memory that the Java collector does not track, so each one is
		// released explicitly before returning.
		matA.release();
		matB.release();
		matC.release();
		matD.release();
		matE.release();
		matF.release();
		gMat.release();

		bit.recycle();

		System.gc();
		return result;
	}

	/**
	 * Private preferences file holding the calibration speed, per-facing sizes, the demo overlay
	 * flag and the HD flag.
	 */
	String prefFileName = "ArtisticCameraPrefFile";

	Camera camera;
	public CameraPreview previewView;

	VerticalSeekBar exposureSeekBar;

	BlurShapeView shapeView;
	TransformedImageView shapeOverlay;

	/**
	 * yuvMat is recreated in onResume at the NV21 size of the current preview and released in
	 * onDestroy; grayMat is released whenever the camera is stopped.
	 */
	Mat yuvMat, grayMat;
	RelativeLayout mainParent;

	boolean flagOne = true, flagEnabled = false, previewOn = false,
			cancelPending = false;

	/**
	 * Defaults only; restorePreviewSize or configurePreview overwrite these pairs before onResume
	 * lays out the views.
	 */
	public int surfaceWidth = 720, surfaceHeight = 960;
	public int previewWidth = 640, previewHeight = 480;
	public int pictureWidth = 800, pictureHeight = 600;

	public FrameLayout surfaceFrame = null;
	public FrameLayout surfaceContainerView = null;

	LinearLayout settingsContainer;
	LinearLayout topRowContainer;
	LinearLayout middleRowContainer;
	LinearLayout sideContainer;

	LinearLayout bottomRowContainer;
	LinearLayout extraContainer;

	LinearLayout.LayoutParams rowLayoutParams;

	LinearLayout.LayoutParams modeLayoutParams;
	LinearLayout.LayoutParams switchLayoutParams;
	LinearLayout.LayoutParams moreLayoutParams;
	LinearLayout.LayoutParams imageLayoutParams;
	LinearLayout.LayoutParams moreParams;

	RelativeLayout.LayoutParams seekLayoutParams;
	RelativeLayout.LayoutParams overlayLayoutParams;
	RelativeLayout.LayoutParams captureLayoutParams;

	ImageView captureButton;
	ImageView modeButton;
	ImageView moreButton;
	ImageView switchButton;

	boolean flagTwo = false, flagThree = false, flagFour = false,
			flagFive = false, flagSix = false, flagSeven = false,
			hdPurchased = false;

	/**
	 * Multipliers applied to the measured frame time in configurePreview. Neighbouring pairs
	 * bracket targetPreviewSize, and each step along the table adds 100 to the allowed preview
	 * dimension.
	 */
	double previewRatios[] = { 0.62f, 1.0f, 1.61f, 2.33f, 3.23f, 4.15f, 5.45f,
			6.7f, 8.35f, 10.0f };

	/**
	 * The scaled frame time that configurePreview looks for between two neighbouring entries of
	 * previewRatios.
	 */
	double targetPreviewSize = 47.0;

	/**
	 * Read in degrees by the Linear branch of applyBlurFilter, where 90 and 270 are treated
	 * specially for the front camera.
	 */
	int rotation = 0;

	SharedPreferences sharedPrefs;
	SharedPreferences.Editor prefsEditor;

	/**
	 * Slider position remembered for the back camera. 50 is the center, which applyExposure maps
	 * to zero compensation.
	 */
	int exposureProgressBack = 50;

	boolean flagEight = false;
	public double controlWidthFactor;
	int iconSize, buttonSize, topMarginPx;
	public int screenWidth, screenHeight;
	DisplayMetrics displayMetrics;
	int cameraRotation = 0;

	String shapesTag = "shapes";
	String strokeWidthTag = "strokeWidth";
	String blurTag = "blur";
	String effectsTag = "effects";
	String colorOverlayTag = "colorOverlay";

	public String currentTag = null;

	/**
	 * Two values handed to the slider panel. -1000, the same initial value as the fields below, is
	 * copied through by syncSeekValues when nothing has been set.
	 */
	public int[] seekBarValues = { -1000, -1000 };

	int blurStrength = -1000;
	int blurAmount = -1000;
	int strokeWidthValue = -1000;
	int strokeAlphaValue = -1000;
	int overlayAmount = -1000;
	int shapeSizeValue = -1000;
	int defaultColorValue = Color.argb(255, 65, 61, 61);

	int selectedColor = Color.parseColor("#e91e63");

	public boolean firstBlurOpen = true;
	public boolean seekPanelReady = true;

	/**
	 * Shape transform that applySettings replays in onResume. -100000 for rotation and offsets and
	 * -1 for scale are the values restored when the camera is switched or recalibrated.
	 */
	public float shapeRotation = -100000;
	public float shapeScale = -1;

	public float shapeOffsetX = -100000;
	public float shapeOffsetY = -100000;

	/**
	 * While true, onPreviewFrame drops incoming frames instead of posting another frameRunnable.
	 */
	boolean frameBusy = false;

	boolean switchingCamera = false;

	/**
	 * Only the latest buffer is kept; each accepted frame overwrites it before frameRunnable is
	 * posted.
	 */
	byte[] frameData = null;

	float processedFrames = 0, processingMillis = 0;

	double blurRatio = 0.11, topRatio = 0.10;
	Bitmap previewBitmap = null;

	int cameraCountValue = 1;

	/**
	 * Posted to the main thread once for each accepted preview frame.
	 */
	private Runnable frameRunnable = new ImageFilterRunnable(this);

	Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Posted when a frame arrives while no calibration speed is known.
	 */
	Runnable restartRunnable = new ActivityCallRunnable(this);

	int exposureProgressFront = 50;

	public float zoomStart = 1.0f;
	public float zoomMax = 10.0f;

	/**
	 * Milliseconds per frame from measureFrameTime. 0 means calibration has not run, and it makes
	 * onPreviewFrame trigger it.
	 */
	float cameraSpeedValue = 0.0f;
	int filterMode = 1;
	public String currentEffect = null;
	String currentBlurType = null;

	/**
	 * Colors are kept as "alpha,red,green,blue" strings that onColorSelected splits; these
	 * defaults are opaque black for the overlay and opaque white for the stroke.
	 */
	String overlayColorString = "255,0,0,0";
	String strokeColorString = "255,255,255,255";

	public int minExposure, maxExposure;
	boolean settingsOpen = false, syncExposure = false;
	/**
	 * Set as a side effect of the search loops in openBackCamera and openFrontCamera to the index
	 * of the opened camera.
	 */
	public int cameraIndex = 0;
	int cameraCount = 1;
	/**
	 * Null before the first open, otherwise "back" or "front". It is also part of the preference
	 * keys for stored sizes, such as previewWidthback.
	 */
	String cameraFacing = null;

	/**
	 * Points at backExposure or frontExposure, as chosen in openCamera, so compensation is
	 * remembered per facing.
	 */
	CameraExposure currentExposure;
	FrontCameraExposure frontExposure;
	BackCameraExposure backExposure;

	String expSwitchTag = "expSwitch";
	String previewSwitchTag = "prevSwitch";
	String instaSwitchTag = "instaSwitch";
	String hdImageTag = "hdImage";

	CheckBox instaCheckBox, exposureCheckBox, previewCheckBox, powerCheckBox;

	String powerCaptureTag = "powerButtonCapture";

	int lastRotation = 0;

	TextView effectNameText;

	String rotationPlusKey = "rotationPlus", rotationMinusKey = "rotationMinus";

	ImageFilterBlurTypes blurFilter;

	avalon.selfiecam.filters.core.ImageFilterItem blurEffect;

	TextView labelTextOne, labelTextTwo, labelTextThree, labelTextFour,
			labelTextFive;

	Camera.ShutterCallback shutterCallback = new ShutterListener(this);

	Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);

	OrientationEventListener orientationListener;

	int lastTypeIndex = -1;

	int[] seekValues;

	/**
	 * Request code compared in onActivityResult for the HD image result.
	 */
	int hdRequestCode = 2;

	DemoOverlayView demoLayout = null;

	/**
	 * seekLabels, seekCount and seekValues are filled by onItemTagSelected before the slider
	 * fragment is created.
	 */
	public String[] seekLabels;

	public int seekCount;

	public int pictureFormat = ImageFormat.JPEG;

	public int previewFormat = ImageFormat.NV21;

	/**
	 * Amount and strength pairs for each blur type. They are allocated with defaults each time the
	 * blur panel opens, and onStringValueChanged updates the pair of the current type.
	 */
	public int[] medianValues, gaussianValues, linearValues, shapeValues,
			zoomValues;

	int zoomIndexValue = 0;

	/**
	 * Zoom step sent to the camera by applyZoom; onResume resets it to 0 and the volume keys move
	 * it.
	 */
	int zoomIndex = 0;

	boolean exposureOn, instaOn, powerOn, exposureShown, instaShown, powerShown;
	boolean ignoreExposureChange, ignoreInstaChange, ignorePowerChange, ignorePreviewChange;
	boolean orientationChanged, captureBusy;
	int modeIndex = 0;
	BusyDialog busyDialog;

	/**
	 * Also refreshes minExposure and maxExposure from the current parameters. A device with both
	 * limits at 0 has no exposure compensation.
	 */
	public boolean hasExposureControl() {
		boolean result = false;
		if (camera != null) {

			Parameters params = camera.getParameters();
			minExposure = params.getMinExposureCompensation();
			maxExposure = params.getMaxExposureCompensation();

			result = (minExposure != 0 || maxExposure != 0);
		}

		return result;
	}

	/**
	 * Flash is set first, then exposure, then focus. Each step reads and writes the camera
	 * parameters on its own, so each one sees the values the previous step wrote.
	 */
	void refreshCameraSettings() {
		if (camera != null) {

			applyFlashMode();

			syncExposureSlider();

			applyFocusMode();

			if (syncExposure)
				syncExposureSlider();
		}
	}

	/**
	 * A stored compensation of 0 only centers the slider at 50 without touching the camera. Any
	 * other value is written back to the camera, and the slider returns to the position saved for
	 * the current facing. Always returns 0.
	 */
	public int syncExposureSlider() {
		if (!hasExposureControl()) {
			exposureSeekBar.setVisibility(View.INVISIBLE);
			exposureSeekBar.setEnabled(false);
			exposureSeekBar.setClickable(false);
		} else {
			if (currentExposure.getValue() != 0) {
				Camera.Parameters params = camera.getParameters();

				params.setExposureCompensation(currentExposure.getValue());
				camera.setParameters(params);

				if (cameraFacing == "front")
					exposureSeekBar.setProgress(exposureProgressFront);
				else
					exposureSeekBar.setProgress(exposureProgressBack);
			} else {
				exposureSeekBar.setProgress(50);
			}
		}
		return 0;
	}

	/**
	 * Applies the current slider position and remembers it for the facing in use, so
	 * syncExposureSlider can restore it after the camera is reopened.
	 */
	public void saveExposureProgress() {
		applyExposure(exposureSeekBar.progress);

		if (cameraFacing == "front")
			exposureProgressFront = exposureSeekBar.progress;
		else
			exposureProgressBack = exposureSeekBar.progress;
	}

	public void applyExposure(int progress) {
		// Both limits must be nonzero, so a range with one limit at 0 leaves the camera unchanged.
		if (hasExposureControl() && minExposure != 0 && maxExposure != 0) {

			int exposure = 0;

			// Example with limits -12 and 12: the span is 24 and step is 100 / 48, about 2.08.
			// Positions within about 2 of the center 50 therefore keep exposure 0.
			float maxExposureDiff = -(minExposure - maxExposure);

			float step = 100 / (2 * maxExposureDiff);

			// Above the dead zone the scaled value is rounded up, below it rounded down, and both
			// are then shifted by minExposure. With limits -12 and 12 and a max of 100, position
			// 75 gives ceil(18) - 12 = 6 and position 25 gives floor(6) - 12 = -6.
			if (progress >= 50 + step)
				exposure = (int) (Math.ceil(progress * (maxExposureDiff / exposureSeekBar.getMax()))
						+ minExposure);
			else if (progress <= 50 - step)
				exposure = (int) (Math.floor(progress * (maxExposureDiff / exposureSeekBar.getMax()))
						+ minExposure);

			Camera.Parameters params = camera.getParameters();
			params.setExposureCompensation(exposure);

			Log.i("Params", "final exposure " + exposure + "  " + progress
					+ "  " + maxExposureDiff + "  " + step);

			// The chosen value is also stored in currentExposure, so syncExposureSlider can
			// reapply it after the camera is reopened.
			camera.setParameters(params);
			currentExposure.setValue(exposure);
		}
	}

	/**
	 * Returns false with no camera, with no list, with an empty list, or with a list whose only
	 * mode is off, since none of these gives a usable choice.
	 */
	public boolean hasFlashModes() {
		boolean result = false;

		if (camera == null)
			result = false;
		else {
			Parameters params = camera.getParameters();
			List<String> flashModes = params.getSupportedFlashModes();
			if (flashModes == null) {
				result = false;
			} else if (flashModes.isEmpty()) {
				result = false;
			} else if (flashModes.size() == 1
					&& flashModes.get(0).equals(Parameters.FLASH_MODE_OFF)) {
				result = false;
			} else {
				result = true;
			}

		}
		return result;
	}

	/**
	 * Reads the parameters without a null check, so it needs an open camera, as it has when
	 * applyFocusMode runs from refreshCameraSettings.
	 */
	public boolean hasFocusModes() {
		Parameters params = camera.getParameters();
		List<String> focusModes = params.getSupportedFocusModes();
		if (focusModes == null) {
			return false;
		} else if (focusModes.isEmpty()) {
			return false;
		} else if (focusModes.size() == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The order of choice is off, then auto, then red-eye. If none of these is listed the flash
	 * mode is left as it was, but the parameters are still written back.
	 */
	public void applyFlashMode() {
		if (hasFlashModes() && camera != null) {

			Camera.Parameters params = camera.getParameters();

			List<String> flashModes = params.getSupportedFlashModes();
			if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			} else {
				if (flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
					params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				} else {
					if (flashModes
							.contains(Camera.Parameters.FLASH_MODE_RED_EYE)) {
						params.setFlashMode(Camera.Parameters.FLASH_MODE_RED_EYE);
					}
				}
			}

			camera.setParameters(params);
		}
	}

	public int applyFocusMode() {
		if (hasFocusModes()) {
			Camera.Parameters params = camera.getParameters();

			List<String> focusModes = params.getSupportedFocusModes();
			// Continuous picture focus keeps refocusing on its own. When only auto focus exists,
			// any running focus is cancelled and one focus pass is started; it reports to
			// onAutoFocus, which ignores the result. Always returns 0.
			if (focusModes
					.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {

				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

				camera.setParameters(params);
			} else {
				if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {

					params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

					camera.setParameters(params);

					camera.cancelAutoFocus();
					camera.autoFocus(this);

				}
			}

		}
		return 0;
	}

	public void releaseCamera() {

		// The slider is hidden even when no camera is open, since its state no longer applies.
		if (exposureSeekBar != null) {
			exposureSeekBar.setVisibility(View.INVISIBLE);
			exposureSeekBar.setEnabled(false);
			exposureSeekBar.setClickable(false);
		}

		if (camera != null) {
			// The preview is stopped before the callback is removed and the camera released, so no
			// frame arrives in views that are being torn down.
			camera.stopPreview();
			if (grayMat != null) {
				grayMat.release();
				grayMat = null;
			}
			camera.setPreviewCallback(null);
			if (previewView != null) {
				// Clearing the preview view's activity and camera drops its references to both.
				previewView.activity = null;
				previewView.camera = null;
			}
			previewView = null;
			if (shapeView != null)
				shapeView.release();
			if (shapeOverlay != null)
				shapeOverlay.clear();
			shapeView = null;
			shapeOverlay = null;
			if (blurFilter != null) {
				blurFilter.releaseLive();
				blurFilter = null;
			}
			if (previewBitmap != null) {
				previewBitmap.recycle();
				previewBitmap = null;
			}
			if (surfaceFrame != null)
				surfaceFrame.removeAllViews();
			if (surfaceContainerView != null)
				surfaceContainerView.removeAllViews();
			surfaceFrame = null;
			// A released camera cannot be reused; onResume opens a new one.
			camera.release();
			camera = null;
			if (previewView != null)
				previewView.camera = null;
		}
	}

	void applyZoom() {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			if (parameters.isZoomSupported()) {
				int maxZoom = parameters.getMaxZoom();
				// zoomIndex itself is not limited here. A value above getMaxZoom sends the
				// maximum, and a negative value leaves the zoom unchanged; for example, with a
				// maximum of 30, an index of 35 sends 30.
				int zoom = zoomIndex;

				if (zoom >= 0) {
					if (zoom <= maxZoom) {
						parameters.setZoom(zoom);
					} else {
						parameters.setZoom(maxZoom);
					}
					camera.setParameters(parameters);
				}
			}
		}
	}

	public boolean restorePreviewSize() {

		// The keys include the facing, so back and front keep separate sizes; a missing key reads
		// as 0.
		previewWidth = sharedPrefs.getInt(("previewWidth" + cameraFacing), 0);
		previewHeight = sharedPrefs
				.getInt(("previewHeight" + cameraFacing), 0);
		cameraSpeedValue = sharedPrefs.getFloat(("CameraSpeedValue"), 0);

		// Stored sizes exist only after configurePreview has run for this facing, and they are
		// applied directly without a new search.
		if ((previewWidth != 0) && (previewHeight != 0)) {

			Camera.Parameters parameters = camera.getParameters();

			pictureWidth = sharedPrefs.getInt(("pictureWidth" + cameraFacing),
					0);
			pictureHeight = sharedPrefs.getInt(
					("pictureHeight" + cameraFacing), 0);

			surfaceWidth = sharedPrefs.getInt(
					("surfaceWidth" + cameraFacing), 0);
			surfaceHeight = sharedPrefs.getInt(("surfaceHeight" + cameraFacing),
					0);

			parameters.setPreviewSize(previewWidth, previewHeight);

			parameters.setPictureSize(pictureWidth, pictureHeight);

			camera.setParameters(parameters);

		} else {
			// A stored speed without stored sizes, as right after calibration, runs the full size
			// search.
			if (cameraSpeedValue > 0) {

				configurePreview(cameraSpeedValue);

			} else {
				// With neither sizes nor a speed stored, the first listed preview and picture
				// sizes go into the fields only and the user sees an initializing message.
				// onPreviewFrame then sees speed 0 and triggers calibration.
				Toast.makeText(getApplicationContext(),
						"Initializing Camera ... Please Wait..!!",
						Toast.LENGTH_LONG).show();
				effectNameText.setText("Initializing ...");
				effectNameText.setVisibility(View.VISIBLE);
				effectNameText.setAlpha(1.0f);
				effectNameText.invalidate();

				Camera.Parameters parameters = camera.getParameters();
				List<Camera.Size> previewSizeList = parameters
						.getSupportedPreviewSizes();
				previewWidth = previewSizeList.get(0).width;
				previewHeight = previewSizeList.get(0).height;

				// Here the surface takes the preview size unchanged; configurePreview later fits
				// it to the screen width.
				surfaceWidth = previewWidth;
				surfaceHeight = previewHeight;

				previewSizeList.clear();

				List<Camera.Size> pictureSizeList = parameters
						.getSupportedPictureSizes();

				pictureWidth = pictureSizeList.get(0).width;
				pictureHeight = pictureSizeList.get(0).height;

				pictureSizeList.clear();
			}
		}
		// Always returns true, so onResume always goes on to build the views.
		return true;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// A speed of 0 means calibration is still pending: the camera is stopped on the first
		// frame and restartRunnable is posted to the main thread, whose releaseCamera frees it.
		if (cameraSpeedValue == 0) {
			if (this.camera != null) {
				this.camera.setPreviewCallback(null);
				this.camera.stopPreview();
			}
			new Handler(Looper.getMainLooper()).post(restartRunnable);
		} else {
			// Frames are dropped while a previous one is still in progress or while capture has
			// paused the preview.
			if (!frameBusy && previewView.previewRunning) {
				frameData = data;
				mainHandler.post(frameRunnable);
			}
		}

	}

	// Picks preview and picture sizes that the measured camera speed can handle.
	public void configurePreview(float cameraSpeed) {

		// The demo overlay is shown while showDemolayout is true; the back handling removes it and
		// stores the flag as false.
		if (sharedPrefs.getBoolean("showDemolayout", true)) {
			demoLayout = new DemoOverlayView(this);
			demoLayout.setDimensions(screenHeight, screenWidth);

			demoLayout.setOnClickListener(new DemoLayoutDismissListener(this));

			mainParent.addView(demoLayout);
		}

		cameraSpeedValue = cameraSpeed;

		double maxPreviewDimension = 300.0;
		double maxValue = 0, minValue = 1;
		int initialRatio = 0;

		// Slow devices, whose frame time times the first ratio already reaches the target (about
		// 75.8 ms or more, since 47 / 0.62 is about 75.8), get the smallest limit of 300, which is
		// also saved.
		if (targetPreviewSize <= (cameraSpeedValue * previewRatios[0])) {
			maxPreviewDimension = 300;
			prefsEditor.putFloat("maxPreviewDimension", (float) maxPreviewDimension);
			prefsEditor.apply();
		} else {
			// Finds the first pair of neighbouring ratios whose scaled values bracket the target.
			// If no pair does, the loop ends on the last pair and the formula below extrapolates
			// beyond it.
			for (int i = 0; i < previewRatios.length - 1; i++) {
				maxValue = cameraSpeedValue * previewRatios[i];
				minValue = cameraSpeedValue * previewRatios[i + 1];

				if ((maxValue <= targetPreviewSize)
						&& (minValue >= targetPreviewSize)) {
					initialRatio = i;
					break;
				}
				initialRatio = i;
			}
			// Linear interpolation inside the bracket. Example with a frame time of 20 ms: the
			// scaled values at indices 3 and 4 are 46.6 and 64.6, so the limit is 300 + 300 + 100
			// * 0.4 / 18, about 602.
			maxPreviewDimension = 300 + (100 * initialRatio)
					+ (100.0 * (targetPreviewSize - maxValue) / (minValue - maxValue));

			new StringBuilder("maxPreviewDimension   ").append(cameraFacing).append("  ");
		}
		// The limit becomes a square area cap: 602 * 1.5 is about 903, allowing up to about
		// 816,000 pixels, so 960x720 fits while 1280x720 does not.
		double maxPreviewSide = maxPreviewDimension * 1.5;
		// The upper aspect bound is the screen's height-to-width ratio plus 0.025, about 1.80 on a
		// 1080x1920 screen; the lower bound in the loops is 1.2.
		double previewSizeDiff = screenHeight / (double) screenWidth + 0.025;

		List<Camera.Size> previewSizeList = camera.getParameters()
				.getSupportedPreviewSizes();
		double previewDimension = 0.0;

		double maxAreaUsed = 0.0;

		// First pass: the largest size within the aspect window and under the area cap.
		// previewDimension and maxAreaUsed hold the best width and height so far, so their product
		// is the best area.
		for (int i = 0; i < previewSizeList.size(); i++) {
			double aspectRatio = (previewSizeList.get(i).width * 1.0)
					/ (previewSizeList.get(i).height * 1.0);

			Log.i("preview", "previw  " + previewSizeList.get(i).width + "  "
					+ previewSizeList.get(i).height);

			if ((aspectRatio >= 1.200) && (aspectRatio <= previewSizeDiff)) {
				if (previewSizeList.get(i).width
						* previewSizeList.get(i).height <= maxPreviewSide * maxPreviewSide
						&& previewSizeList.get(i).width
								* previewSizeList.get(i).height > maxAreaUsed
								* previewDimension) {

					previewDimension = previewSizeList.get(i).width;
					maxAreaUsed = previewSizeList.get(i).height;
				}
			}
		}

		previewWidth = (int) previewDimension;
		previewHeight = (int) maxAreaUsed;

		// If nothing fit under the cap, take the smallest size within the aspect window.
		if (previewWidth == 0 || previewHeight == 0) {

			double minWidth = 10000d, minHeight = 10000d;
			for (int i = 0; i < previewSizeList.size(); i++) {
				double aspectRatio = (previewSizeList.get(i).width * 1.0)
						/ (previewSizeList.get(i).height * 1.0);
				if ((aspectRatio >= 1.200) && (aspectRatio <= previewSizeDiff)) {
					if (previewSizeList.get(i).width
							* previewSizeList.get(i).height < minWidth
							* minHeight) {

						previewDimension = previewSizeList.get(i).width;
						maxAreaUsed = previewSizeList.get(i).height;
						minWidth = previewDimension;
						minHeight = maxAreaUsed;
					}
				}
			}
		}
		previewWidth = (int) previewDimension;
		previewHeight = (int) maxAreaUsed;

		// The third pass drops the aspect window and accepts any size at least as wide as it is
		// tall, again the largest under the cap.
		if (previewWidth == 0 || previewHeight == 0) {
			for (int i = 0; i < previewSizeList.size(); i++) {
				if (previewSizeList.get(i).width >= previewSizeList.get(i).height) {
					if (previewSizeList.get(i).width
							* previewSizeList.get(i).height <= maxPreviewSide * maxPreviewSide
							&& previewSizeList.get(i).width
									* previewSizeList.get(i).height > maxAreaUsed
									* previewDimension) {

						previewDimension = previewSizeList.get(i).width;
						maxAreaUsed = previewSizeList.get(i).height;
					}
				}
			}
		}
		previewWidth = (int) previewDimension;
		previewHeight = (int) maxAreaUsed;

		// Last pass: the smallest size at least as wide as it is tall, ignoring the cap.
		if (previewWidth == 0 || previewHeight == 0) {
			double minWidth = 10000d, minHeight = 10000d;
			for (int i = 0; i < previewSizeList.size(); i++) {
				if (previewSizeList.get(i).width >= previewSizeList.get(i).height) {
					if (previewSizeList.get(i).width
							* previewSizeList.get(i).height < minWidth
							* minHeight) {

						previewDimension = previewSizeList.get(i).width;
						maxAreaUsed = previewSizeList.get(i).height;
						minWidth = previewDimension;
						minHeight = maxAreaUsed;
					}
				}
			}
		}
		previewWidth = (int) previewDimension;
		previewHeight = (int) maxAreaUsed;
		previewSizeList.clear();

		List<Camera.Size> pictureSizeList = camera.getParameters()
				.getSupportedPictureSizes();
		// A picture size must have an aspect no wider than the chosen preview and a width strictly
		// between AppConfig.mediumWidth and AppConfig.largeHeight; the widest such size wins.
		previewSizeDiff = 1.0 * previewWidth / (1.0 * previewHeight);
		previewDimension = 0.0;
		maxAreaUsed = 0.0;

		pictureWidth = 0;
		pictureHeight = 0;
		for (int i = 0; i < pictureSizeList.size(); i++) {

			Log.i("picture",
					"pictureSizeList   " + pictureSizeList.get(i).width
							+ "   " + pictureSizeList.get(i).height);

			if (pictureSizeList.get(i).width
					* 1.0
					/ (pictureSizeList.get(i).height * 1.0) <= previewSizeDiff) {
				if (pictureSizeList.get(i).width > AppConfig.mediumWidth
						&& pictureSizeList.get(i).width < AppConfig.largeHeight) {
					if (pictureSizeList.get(i).width > pictureWidth) {

						pictureWidth = pictureSizeList.get(i).width;
						pictureHeight = pictureSizeList.get(i).height;
					}

				}
			}
		}

		// With no match, the largest picture size by area is taken. The greater-or-equal test lets
		// a later size of equal area replace an earlier one.
		if (pictureWidth == 0 || pictureHeight == 0) {

			for (int i = 0; i < pictureSizeList.size(); i++) {

				if (pictureSizeList.get(i).width
						* pictureSizeList.get(i).height >= previewDimension
						* maxAreaUsed) {

					previewDimension = pictureSizeList.get(i).width;
					maxAreaUsed = pictureSizeList.get(i).height;

				}
			}
			pictureWidth = (int) previewDimension;
			pictureHeight = (int) maxAreaUsed;
		}

		// The preview is landscape while the surface fills the screen width in portrait, so the
		// preview's width-to-height ratio sets the surface height. Example: a 960x720 preview on a
		// 1080-wide screen gives a 1080x1440 surface.
		double previewSize = previewWidth * 1.0 / previewHeight;

		surfaceWidth = screenWidth;
		surfaceHeight = (int) (previewSize * surfaceWidth);

		// Saved under facing-specific keys so that restorePreviewSize can skip this search for the
		// same camera next time.
		prefsEditor.putInt("previewWidth" + cameraFacing, previewWidth);
		prefsEditor.putInt("previewHeight" + cameraFacing, previewHeight);
		prefsEditor.putInt("pictureWidth" + cameraFacing, pictureWidth);
		prefsEditor.putInt("pictureHeight" + cameraFacing, pictureHeight);
		prefsEditor.putInt("surfaceWidth" + cameraFacing, surfaceWidth);
		prefsEditor.putInt("surfaceHeight" + cameraFacing, surfaceHeight);
		prefsEditor.apply();

		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(previewWidth, previewHeight);
		parameters.setPictureSize(pictureWidth, pictureHeight);
		camera.setParameters(parameters);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("Camera", "OnAcitivityResult line 1");
		// An OK result copies the saveHdImage flag from the Shared_pref_online preferences into
		// HD_IMAGE_PURCHASED; any other result for this request clears it.
		if (requestCode == hdRequestCode) {
			Log.i("Camera", "result code ok --1");

			if (resultCode == Activity.RESULT_OK) {
				Log.i("Camera", "result code ok 1");
				if ((getSharedPreferences("Shared_pref_online", MODE_PRIVATE))
						.getBoolean("saveHdImage", false)) {
					if (prefsEditor != null)
						prefsEditor.putBoolean("HD_IMAGE_PURCHASED", true)
								.apply();
					Log.i("Camera", "result code ok 2");
				} else {
					if (prefsEditor != null)
						prefsEditor.putBoolean("HD_IMAGE_PURCHASED", false)
								.apply();
					Log.i("Camera", "result code ok 3");
				}
			} else {
				Log.i("Camera", "result code ok 4   " + resultCode);

				if (prefsEditor != null)
					prefsEditor.putBoolean("HD_IMAGE_PURCHASED", false).apply();
			}
		} else {
			Log.i("CameraActivity", "Else mein aaya on activity result"
					+ resultCode);
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {

	}

	@Override
	public void onBackPressed() {
		Log.i("Camera", "onBackPress");
		// Back handling runs one step per press, in a fixed order: dismiss the demo overlay, close
		// the settings panel, hide the slider panel, hide the shape picker, and only otherwise
		// show the exit dialog.
		if (sharedPrefs.getBoolean("showDemolayout", true)
				&& demoLayout != null) {
			if (mainParent != null)
				mainParent.removeView(demoLayout);
			prefsEditor.putBoolean("showDemolayout", false);
			prefsEditor.apply();
		} else {
			if (settingsOpen) {
				if (settingsContainer != null) {
					settingsContainer.removeAllViews();
					if (mainParent != null) {
						mainParent.removeView(settingsContainer);
						settingsContainer = null;
					}
					settingsOpen = false;
				}

				Log.i("Camarea", "isSettingsClcikcef");

			} else if (getFragmentManager().findFragmentByTag(
					"SeekBarFragmentCamera") != null) {
				// The matching toolbar icon highlight is cleared before the panel slides out.
				if (getFragmentManager().findFragmentByTag(
						"Level1FragmentCamera") != null) {
					((Level1Fragment) getFragmentManager().findFragmentByTag(
							"Level1FragmentCamera")).clearIconFilter(currentTag);
				}
				hideSeekBar();
			} else if (getFragmentManager().findFragmentByTag(
					"ShapeCategoryCamera") != null) {
				if (getFragmentManager().findFragmentByTag(
						"Level1FragmentCamera") != null) {
					((Level1Fragment) getFragmentManager().findFragmentByTag(
							"Level1FragmentCamera")).clearIconFilter(currentTag);
				}
				hideShapeCategory();
				// Closing the shape picker with back also shows an interstitial ad.
				avalon.selfiecam.dslrselficamera.AdHelper.showInterstitial();
			} else {
				try {
					exitDialog = new CustomAlertDialog(this,
							avalon.selfiecam.dslrselficamera.R.style.Theme_Custom_Dialog);

					exitDialog.setCancelable(true);
					exitDialog.setShowCancel(true);
					exitDialog.setCanceledOnTouchOutside(false);

					exitDialog.setScreenWidth(screenWidth);
					exitDialog
							.setTitleColor(getResources()
									.getColor(
											avalon.selfiecam.dslrselficamera.R.color.SelectedColor));
					exitDialog.setTextColor(getResources()
							.getColor(
									avalon.selfiecam.dslrselficamera.R.color.cameraBgColor));

					exitDialog.setExtraMargin(screenHeight);
					// The title is the exit string resource; if reading it throws, a fixed English
					// title is used.
					try {
						exitDialog
								.setDialogTitle(new StringBuilder(getText(
										avalon.selfiecam.dslrselficamera.R.string.exit)
										.length()).append(
										getText(avalon.selfiecam.dslrselficamera.R.string.exit))
										.toString());
					} catch (Exception e) {
						exitDialog.setDialogTitle("Exit");
					}
					exitDialog.setMessage("Go back to the main page?");

					exitDialog.show();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onCancel() {
		// Clears cancelPending, which onOk checks, and dismisses the exit dialog if one was built.
		if (cancelPending)
			cancelPending = false;

		if (exitDialog != null)
			exitDialog.clearAndDismiss();
	}

	@Override
	public void onClick(View v) {
		String tag = v.getTag().toString();

		if (tag != null) {

			if (tag.equals(switchTag)) {
				// Switching tears down the same objects as releaseCamera, in the same order. It
				// then flips the facing and calls onResume directly to open the other camera and
				// rebuild the views.
				if (camera != null) {

					switchingCamera = true;

					camera.stopPreview();

					if (grayMat != null) {
						grayMat.release();
						grayMat = null;
					}

					camera.setPreviewCallback(null);
					if (previewView != null) {
						previewView.activity = null;
						previewView.camera = null;
					}
					previewView = null;

					if (shapeView != null)
						shapeView.release();

					if (shapeOverlay != null)
						shapeOverlay.clear();

					shapeView = null;
					shapeOverlay = null;

					if (blurFilter != null) {
						blurFilter.releaseLive();
						blurFilter = null;
					}

					if (previewBitmap != null) {
						previewBitmap.recycle();
						previewBitmap = null;
					}

					if (surfaceFrame != null)
						surfaceFrame.removeAllViews();

					if (surfaceContainerView != null)
						surfaceContainerView.removeAllViews();

					surfaceFrame = null;

					camera.release();
					camera = null;

					if (previewView != null)
						previewView.camera = null;

					if (cameraFacing.equals("front")) {
						cameraFacing = "back";
					} else {
						cameraFacing = "front";
					}

					// The shape transform goes back to its initial values, so the new camera's
					// shape view starts from defaults.
					shapeRotation = -100000;
					shapeScale = -1;

					shapeOffsetX = -100000;
					shapeOffsetY = -100000;

					onResume();
				}

			} else {
				if (tag.equals(captureTag)) {
					// Capture runs only while the preview is running. The button is disabled and
					// previewRunning is cleared first, so a second tap and new preview frames are
					// ignored while the picture is taken.
					if ((previewView != null) && (previewView.previewRunning)) {

						captureButton.setClickable(false);
						captureButton.setEnabled(false);

						previewView.previewRunning = false;

						if (camera != null) {
							// Orientation updates stop during capture so the current rotation
							// stays fixed; onResume enables them again.
							orientationListener.disable();
							camera.takePicture(shutterCallback, null,
									pictureCallback);
						} else {
							// Without a camera, the button and the preview flag are restored so
							// the user can try again.
							captureButton.setClickable(true);
							captureButton.setEnabled(true);
							previewView.previewRunning = true;
						}

					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(avalon.selfiecam.dslrselficamera.R.layout.blur_camera);

		selectedColor = getResources().getColor(avalon.selfiecam.dslrselficamera.R.color.SelectedColor);

		avalon.selfiecam.dslrselficamera.AdHelper.loadInterstitial(this);

		seekBarContainer = ((LinearLayout) findViewById(avalon.selfiecam.dslrselficamera.R.id.seekFragmentCamera));

		mainParent = ((RelativeLayout) findViewById(avalon.selfiecam.dslrselficamera.R.id.mainCameraParent));

		level1Container = ((LinearLayout) findViewById(avalon.selfiecam.dslrselficamera.R.id.level1FragmentCamera));
		shapeContainer = ((LinearLayout) findViewById(avalon.selfiecam.dslrselficamera.R.id.shapeParentFragmentCamera));

		topImagesContainer = ((LinearLayout) findViewById(avalon.selfiecam.dslrselficamera.R.id.topImagesContainerCamera));

		displayMetrics = new DisplayMetrics();

		((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(displayMetrics);

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		AppConfig.screenWidth = displayMetrics.widthPixels;
		AppConfig.screenHeight = displayMetrics.heightPixels;

		DisplayMetrics resourceMetrics = getResources()
				.getDisplayMetrics();

		// Example for a 1080-pixel-wide screen at density 3: 196.4 + 33 + 60, about 289.4.
		controlWidthFactor = (2 * (screenWidth / 11.0))
				+ ((screenWidth * 3) / 98) + 20f
				* resourceMetrics.density;

		// Icons and buttons are one tenth of the screen width, for example 108 pixels on a
		// 1080-wide screen.
		iconSize = screenWidth / 10;

		buttonSize = screenWidth / 10;

		topMarginPx = screenWidth / 99;

		sharedPrefs = getSharedPreferences(prefFileName, MODE_PRIVATE);

		prefsEditor = sharedPrefs.edit();

		shapeView = new BlurShapeView(getApplicationContext());

		shapeOverlay = new TransformedImageView(getApplicationContext());

		captureLayoutParams = new RelativeLayout.LayoutParams(
				(int) (buttonSize * 1.6), (int) (buttonSize * 1.6));

		captureLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// Centers the capture button. On a 1080-wide screen the button is 172 pixels wide and the
		// margin is 540 - 86 = 454, which puts the middle of the button at 540.
		captureLayoutParams.leftMargin = (int) ((screenWidth * 0.5d) - ((screenWidth * 2) / 25));

		captureButton = ((ImageView) findViewById(avalon.selfiecam.dslrselficamera.R.id.captureCamera));
		captureButton.setImageResource(avalon.selfiecam.dslrselficamera.R.drawable.capture);
		captureButton.setTag(captureTag);
		captureButton.setLayoutParams(captureLayoutParams);
		captureButton.setOnClickListener(this);

		modeButton = new ImageView(this);

		modeButton.setTag(effectTag);
		modeButton.setImageResource(avalon.selfiecam.dslrselficamera.R.drawable.mode1);

		modeButton.setId(0xf06e);

		modeLayoutParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);

		modeLayoutParams.leftMargin = (screenWidth * 3) / 140;
		modeLayoutParams.topMargin = topMarginPx;

		modeButton.setLayoutParams(modeLayoutParams);
		modeButton.setOnClickListener(new FilterModeClickListener(this));

		switchButton = new ImageView(this);
		switchButton.setTag(switchTag);
		switchButton.setImageResource(avalon.selfiecam.dslrselficamera.R.drawable.switch_camera);
		switchButton.setId(0xf06f);
		// The switch button stays hidden and disabled until openBackCamera or openFrontCamera find
		// more than one camera.
		switchButton.setClickable(false);
		switchButton.setEnabled(false);
		switchButton.setVisibility(View.INVISIBLE);

		switchLayoutParams = new LinearLayout.LayoutParams(buttonSize,
				buttonSize);

		switchLayoutParams.leftMargin = (screenWidth * 46) / 140;
		switchLayoutParams.topMargin = topMarginPx;

		switchButton.setLayoutParams(switchLayoutParams);
		moreButton = new ImageView(this);
		moreButton.setImageResource(avalon.selfiecam.dslrselficamera.R.drawable.more_items);
		moreButton.setId(0xf070);
		moreButton.setColorFilter(selectedColor);

		moreLayoutParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);

		moreLayoutParams.leftMargin = (screenWidth * 46) / 140;
		moreLayoutParams.topMargin = topMarginPx;

		moreButton.setLayoutParams(moreLayoutParams);
		moreButton.setOnClickListener(new SettingsPanelToggleListener(this));

		topImagesContainer.addView(modeButton);
		topImagesContainer.addView(switchButton);
		topImagesContainer.addView(moreButton);

		seekBarContainer.setOnClickListener(new NoOpClickListener(this));

		// The toolbar fragment is added under the tag that the back handling and the callbacks
		// look up; onPostResume adds it again after onPause removes it.
		getFragmentManager()
				.beginTransaction()
				.replace(avalon.selfiecam.dslrselficamera.R.id.level1FragmentCamera, new Level1Fragment(),
						"Level1FragmentCamera").commit();

		backExposure = new BackCameraExposure();
		frontExposure = new FrontCameraExposure();
		exposureSeekBar = new VerticalSeekBar(this);
		// The range is 0 to 100 with 50 at the center; applyExposure divides by this max.
		exposureSeekBar.setMax(100);

		// The slider is right-aligned, starts a third of the way down the screen, and is about 36
		// percent of the screen height (1 / 2.75).
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (screenWidth / 17.5f), (int) (screenHeight / 2.75f));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.setMargins(0, screenHeight / 3, screenWidth / 30, 0);
		exposureSeekBar.setLayoutParams(params);

		exposureSeekBar.setProgressDrawable(getResources().getDrawable(avalon.selfiecam.dslrselficamera.R.drawable.dialog_progress));

		exposureSeekBar.setThumb(getResources().getDrawable(avalon.selfiecam.dslrselficamera.R.drawable.seek_thumb_khaali));
		exposureSeekBar.setProgress(0);

		// Starts hidden and disabled; updateExposureVisibility shows it only when the camera
		// supports exposure compensation.
		exposureSeekBar.setVisibility(View.INVISIBLE);
		exposureSeekBar.setEnabled(false);

		mainParent.addView(exposureSeekBar);

		effectNameText = ((TextView) findViewById(avalon.selfiecam.dslrselficamera.R.id.effectName));
		final Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Regular.ttf");

		effectNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32.0f);
		effectNameText.setTypeface(tf);

		surfaceContainerView = (FrameLayout) findViewById(avalon.selfiecam.dslrselficamera.R.id.surfaceContainerArtistic);

		// Created here but enabled only in onResume, and disabled in onPause and during capture.
		orientationListener = new OrientationChangeListener(this, this,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onDestroy() {
		// yuvMat lives across pause and resume, so it is released only when the activity is
		// destroyed.
		if (yuvMat != null) {
			yuvMat.release();
			yuvMat = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = true;

		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

			// Volume down lowers zoomIndex, but not below 0.
			if (zoomIndex > 0) {
				zoomIndex--;
				applyZoom();
			}
			Log.i("in if ", " in if   " + zoomIndex + "keycode " + keyCode);

		} else {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

				// Volume up puts no upper limit on zoomIndex; applyZoom limits what the camera
				// receives.
				zoomIndex++;

				applyZoom();
				Log.i("in else if", "in else if  " + zoomIndex
						+ "  keycode   " + keyCode);
			} else {
				// Power key events are only logged and reported as handled.
				if (keyCode == KeyEvent.KEYCODE_POWER) {
					Log.i("in else if", "in else if   powerbutton");

				} else

					returnValue = super.onKeyDown(keyCode, event);
			}
		}
		return returnValue;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.i("Camera", "onkeyup");
		// For the back key the same order as onBackPressed applies, except that closing the shape
		// picker shows no ad. Every key-up, of any key, is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (sharedPrefs.getBoolean("showDemolayout", true)
					&& demoLayout != null) {
				if (mainParent != null)
					mainParent.removeView(demoLayout);
				prefsEditor.putBoolean("showDemolayout", false);
				prefsEditor.apply();
			} else {
				if (settingsOpen) {
					if (settingsContainer != null) {
						settingsContainer.removeAllViews();
						if (mainParent != null) {
							mainParent.removeView(settingsContainer);
							settingsContainer = null;
						}
						settingsOpen = false;
					}

					Log.i("Camarea", "isSettingsClcikcef");

				} else if (getFragmentManager().findFragmentByTag(
						"SeekBarFragmentCamera") != null) {
					if (getFragmentManager().findFragmentByTag(
							"Level1FragmentCamera") != null) {
						((Level1Fragment) getFragmentManager()
								.findFragmentByTag("Level1FragmentCamera"))
								.clearIconFilter(currentTag);
					}
					hideSeekBar();
				} else if (getFragmentManager().findFragmentByTag(
						"ShapeCategoryCamera") != null) {
					if (getFragmentManager().findFragmentByTag(
							"Level1FragmentCamera") != null) {
						((Level1Fragment) getFragmentManager()
								.findFragmentByTag("Level1FragmentCamera"))
								.clearIconFilter(currentTag);
					}
					hideShapeCategory();
				} else
					try {
						exitDialog = new CustomAlertDialog(this,
								avalon.selfiecam.dslrselficamera.R.style.Theme_Custom_Dialog);

						exitDialog.setCancelable(true);
						exitDialog.setShowCancel(true);
						exitDialog.setCanceledOnTouchOutside(false);
						exitDialog.setBackgroundRes(android.R.drawable.dialog_holo_light_frame);

						exitDialog.setScreenWidth(screenWidth);
						exitDialog
								.setTitleColor(getResources()
										.getColor(
												avalon.selfiecam.dslrselficamera.R.color.SelectedColor));
						exitDialog.setTextColor(getResources()
								.getColor(
										avalon.selfiecam.dslrselficamera.R.color.cameraBgColor));

						exitDialog.setExtraMargin(screenHeight);
						try {
							exitDialog
									.setDialogTitle(new StringBuilder(
											getText(avalon.selfiecam.dslrselficamera.R.string.exit)
													.length())
											.append(getText(avalon.selfiecam.dslrselficamera.R.string.exit))
											.toString());
						} catch (Exception e) {
							exitDialog.setDialogTitle("Exit");
						}
						exitDialog.setMessage("Go back to the main page?");

						exitDialog.show();

					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		} else {
			if (keyCode == KeyEvent.KEYCODE_POWER) {
				Log.i("in else if", "in key up  power");
			}
		}

		return true;
	}

	@Override
	protected void onPause() {
		// Undoes everything onResume set up: panels and fragments are removed, and the camera is
		// torn down the same way as in releaseCamera, so the camera is free while the activity is
		// not in front.
		super.onPause();
		orientationListener.disable();

		Log.i("Camera", "onPause");

		if (settingsOpen) {
			if (settingsContainer != null) {
				settingsContainer.removeAllViews();
				if (mainParent != null) {
					mainParent.removeView(settingsContainer);
					settingsContainer = null;
				}
				settingsOpen = false;
			}

		}

		if (getFragmentManager().findFragmentByTag("ShapeCategoryCamera") != null) {
			getFragmentManager()
					.beginTransaction()
					.remove(getFragmentManager().findFragmentByTag(
							"ShapeCategoryCamera")).commit();
			if (shapeContainer != null)
				shapeContainer.removeAllViews();
		}

		if (getFragmentManager()
				.findFragmentByTag("SeekBarFragmentCamera") != null) {
			getFragmentManager()
					.beginTransaction()
					.remove(getFragmentManager().findFragmentByTag(
							"SeekBarFragmentCamera")).commit();
			if (seekBarContainer != null)
				seekBarContainer.removeAllViews();
		}

		// The toolbar fragment is removed too; onPostResume adds it back.
		if (getFragmentManager()
				.findFragmentByTag("Level1FragmentCamera") != null) {
			getFragmentManager()
					.beginTransaction()
					.remove(getFragmentManager().findFragmentByTag(
							"Level1FragmentCamera")).commit();
			if (level1Container != null)
				level1Container.removeAllViews();
		}

		if (exposureSeekBar != null) {
			exposureSeekBar.setVisibility(View.INVISIBLE);
			exposureSeekBar.setEnabled(false);
			exposureSeekBar.setClickable(false);
		}

		if (camera != null) {
			camera.stopPreview();
			if (grayMat != null) {
				grayMat.release();
				grayMat = null;
			}

			camera.setPreviewCallback(null);
			if (previewView != null) {
				previewView.activity = null;
				previewView.camera = null;
			}
			previewView = null;

			if (shapeView != null)
				shapeView.release();

			if (shapeOverlay != null)
				shapeOverlay.clear();

			shapeView = null;
			shapeOverlay = null;

			if (blurFilter != null) {
				blurFilter.releaseLive();
				blurFilter = null;
			}

			if (previewBitmap != null) {
				previewBitmap.recycle();
				previewBitmap = null;
			}

			if (surfaceFrame != null)
				surfaceFrame.removeAllViews();

			if (surfaceContainerView != null)
				surfaceContainerView.removeAllViews();

			surfaceFrame = null;

			camera.release();
			camera = null;

			if (previewView != null)
				previewView.camera = null;
		}
	}

	@Override
	protected void onPostResume() {
		Log.i("Camera", "onPostResume");

		// A new toolbar fragment is created only when none is present under its tag.
		if (getFragmentManager().findFragmentByTag("Level1FragmentCamera") == null) {

			getFragmentManager()
					.beginTransaction()
					.replace(avalon.selfiecam.dslrselficamera.R.id.level1FragmentCamera, new Level1Fragment(),
							"Level1FragmentCamera").commit();
		}
		super.onPostResume();
	}

	public void restartCamera() {

		// Runs 150 filter passes at 400 pixels on the calling thread and saves the result, so
		// later launches skip calibration.
		cameraSpeedValue = measureFrameTime(400);

		prefsEditor.putFloat("CameraSpeedValue", cameraSpeedValue);

		prefsEditor.apply();

		// The camera opened for calibration is released and reopened through onResume. With a
		// speed now stored, restorePreviewSize runs configurePreview whenever no sizes are stored
		// for the facing.
		releaseCamera();

		// -100000 and -1 mark the shape rotation, scale and offset as unset for the next shape view.
		shapeRotation = -100000;
		shapeScale = -1;

		shapeOffsetX = -100000;
		shapeOffsetY = -100000;

		onResume();
		// Hides the initializing text that restorePreviewSize showed while no speed was stored.
		if (effectNameText != null)
			effectNameText.setAlpha(0.0f);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The screen size is read again on every resume and copied into AppConfig for other
		// classes.
		orientationListener.enable();
		Log.i("Camera", "onResume");

		DisplayMetrics displayMetrics = new DisplayMetrics();

		((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(displayMetrics);

		AppConfig.screenWidth = displayMetrics.widthPixels;
		AppConfig.screenHeight = displayMetrics.heightPixels;

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		if (sharedPrefs != null)
			previewOn = sharedPrefs.getBoolean("PREVIEW_ON", true);
		SharedPreferences purchasePref = getSharedPreferences(
				"Shared_pref_online", MODE_PRIVATE);
		// The purchase flag from Shared_pref_online is copied into this activity's preferences on
		// every resume.
		boolean hdImagePurchased = purchasePref.getBoolean("saveHdImage", false);
		if (hdImagePurchased) {
			hdPurchased = true;
			prefsEditor.putBoolean("HD_IMAGE_PURCHASED", true).apply();
		} else {
			hdPurchased = false;
			prefsEditor.putBoolean("HD_IMAGE_PURCHASED", false).apply();
		}

		zoomIndex = 0;

		// Creating an empty Mat is a probe: it throws UnsatisfiedLinkError when the native
		// libraries are not loaded, and loading is then tried again.
		try {
			Mat temp = new Mat();

		} catch (UnsatisfiedLinkError e) {
			Log.i("Library udd gyi", "Library udd gyi");
			if (OpenCVLoader.initDebug()) {
				try {
					System.loadLibrary("EditFilters");
					Log.i("", "Successfully Loaded Libraries");
				} catch (Exception e1) {
					Log.i("load bhi nai hui library",
							"load bhi nai hui library");
					e1.printStackTrace();
					e.printStackTrace();
				}
			}

		}

		try {

			// openCamera may throw after showing an error dialog; the catch at the end of this
			// method only prints it.
			camera = openCamera();

			if (restorePreviewSize()) {

				refreshCameraSettings();

				if (yuvMat != null)
					yuvMat.release();

				// NV21 frame buffer: full-size luma plane followed by half-size chroma
				yuvMat = new Mat(previewHeight + previewHeight / 2,
						previewWidth, CvType.CV_8UC1);

				// Space kept for the bars: blurValue is a tenth of the width plus 11 dp, and
				// blurEffectValue is 11 percent of the width.
				double blurValue = topRatio * screenWidth
						+ 11 * getResources().getDisplayMetrics().density;

				double blurEffectValue = blurRatio * screenWidth;

				double leftMargin = (screenWidth - surfaceWidth) / 2.0;

				double topMargin;

				// If the surface fits between the bars, it is centered in the free space and moved
				// down by blurEffectValue; otherwise it starts at the top. Example for 1080x1920
				// at density 3 with a 1440 surface: the bars are 141 and 118.8, the free space is
				// 1660.2, so the top margin is 110.1 + 118.8, cast to 228.
				if (surfaceHeight < screenHeight - blurValue - blurEffectValue) {

					topMargin = ((screenHeight - blurValue - blurEffectValue - surfaceHeight) / 2.0)
							+ blurEffectValue;
				} else
					topMargin = 0;

				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						surfaceWidth, surfaceHeight, Gravity.NO_GRAVITY);

				layoutParams.setMargins((int) leftMargin, (int) topMargin, 0, 0);

				// New overlay and shape views are made on each resume, since pausing or switching
				// drops the old ones; applySettings replays the stored shape, blur, overlay and
				// stroke settings into them.
				shapeOverlay = new TransformedImageView(getApplicationContext());

				shapeOverlay.setLayoutParams(layoutParams);

				shapeView = new BlurShapeView(getApplicationContext());
				shapeView.init(shapeOverlay, surfaceWidth, surfaceHeight,
						previewWidth, previewHeight, this);
				shapeView.updateInverseMatrix(previewWidth, previewHeight,
						surfaceWidth, surfaceHeight, cameraFacing);
				Log.i("Camera", "blur type and amount " + currentBlurType+ "  " + blurAmount + " rep " + blurStrength);
				// blurAmount carries the first blur slider value and blurStrength the second, as
				// set in onIntValueChanged and onStringValueChanged.
				shapeView.applySettings(this, lastTypeIndex, currentBlurType,
						blurAmount, blurStrength, overlayAmount,
						overlayColorString, strokeWidthValue, strokeAlphaValue,
						strokeColorString, shapeRotation, shapeScale, shapeOffsetX, shapeOffsetY);

				shapeView.setLayoutParams(layoutParams);

				// The raw preview surface is laid out at 1x1 pixel, so it is effectively hidden.
				// shapeOverlay and shapeView are added after it at full surface size, so they are
				// drawn above it.
				previewView = new CameraPreview(this, camera, this);
				previewView
						.setLayoutParams(new FrameLayout.LayoutParams(1, 1,
								Gravity.CENTER));

				surfaceFrame = new FrameLayout(getApplicationContext());

				FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
						screenWidth, screenHeight, Gravity.TOP);

				layoutParams2.setMargins(0, 0, 0, 0);
				surfaceFrame.setLayoutParams(layoutParams2);
				surfaceContainerView.addView(surfaceFrame);
				surfaceFrame.addView(previewView);
				surfaceFrame.addView(shapeOverlay);
				surfaceFrame.addView(shapeView);
				// The switch counts as finished only after the new views are in place; an
				// exception before this point leaves the flag true.
				switchingCamera = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exposure state is held separately per facing: the back camera uses backExposure and
	 * the front uses frontExposure. A facing other than "back" or "front" returns null.
	 */
	public Camera openCamera() {
		try {

			Camera result = null;

			// With no facing chosen yet, prefer the back camera and fall back to the front one.
			if (cameraFacing == null) {

				result = openBackCamera();
				currentExposure = backExposure;

				if (result == null) {
					result = openFrontCamera();
					currentExposure = frontExposure;
				}
			} else if (cameraFacing.equals("back")) {

				result = openBackCamera();
				currentExposure = backExposure;
			} else {
				if (cameraFacing.equals("front")) {

					result = openFrontCamera();
					currentExposure = frontExposure;
				}
			}

			return result;
		} catch (Exception e) {
			// Opening fails when the camera cannot be obtained; the dialog is shown and the
			// exception is rethrown unchecked to the caller.
			new AlertDialog.Builder(this)
					.setTitle("Unable to launch Camera")
					.setMessage(
							"Camera already in use somewhere. You'll have to comeback later!")
					.setPositiveButton("OK", new NoOpDialogClickListener(this))
					.setIcon(android.R.drawable.ic_dialog_alert).show();

			throw new RuntimeException(e);
		}
	}

	public Camera openBackCamera() {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		// This cameraCount is a local count from the system; the field of the same name is set to
		// 2 only when more than one camera exists.
		int cameraCount = Camera.getNumberOfCameras();

		if (cameraCount > 1) {
			switchButton.setClickable(true);
			switchButton.setEnabled(true);
			switchButton.setVisibility(View.VISIBLE);
			switchButton.setOnClickListener(this);

			this.cameraCount = 2;
		}

		// The loop runs on the cameraIndex field, so afterwards it holds the index of the opened
		// camera. With no back camera it ends equal to the count and null is returned.
		for (cameraIndex = 0; cameraIndex < cameraCount; cameraIndex++) {
			Camera.getCameraInfo(cameraIndex, cameraInfo);

			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				Camera result = Camera.open(cameraIndex);

				cameraFacing = "back";
				prefsEditor.putString("Camera_Facing", cameraFacing);
				prefsEditor.apply();

				return result;
			}
		}

		return null;
	}

	public Camera openFrontCamera() {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();

		if (cameraCount > 1) {
			switchButton.setClickable(true);
			switchButton.setEnabled(true);
			switchButton.setVisibility(View.VISIBLE);
			switchButton.setOnClickListener(this);
			this.cameraCount = 2;
		}

		// Same search as openBackCamera, here for a front-facing camera.
		for (cameraIndex = 0; cameraIndex < cameraCount; cameraIndex++) {
			Camera.getCameraInfo(cameraIndex, cameraInfo);

			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				Camera result = Camera.open(cameraIndex);

				cameraFacing = "front";
				prefsEditor.putString("Camera_Facing", cameraFacing);
				prefsEditor.apply();

				return result;
			}
		}

		return null;
	}

	@Override
	public void onColorSelected(String color) {

		// The string is alpha,red,green,blue; for example "255,0,0,0" becomes opaque black through
		// Color.argb(255, 0, 0, 0).
		String colorValues[] = color.split(",");

		// currentTag decides whether the color goes to the stroke or to the overlay, and the
		// string is kept so onResume can replay it.
		if (currentTag.equals(strokeWidthTag)) {
			strokeColorString = color;
			shapeView.setPathColor(Color.argb(Integer.parseInt(colorValues[0]),
					Integer.parseInt(colorValues[1]),
					Integer.parseInt(colorValues[2]),
					Integer.parseInt(colorValues[3])));
		} else {
			if (currentTag.equals(colorOverlayTag)) {
				overlayColorString = color;
				shapeView
						.setColorOverlay(Color.argb(
								Integer.parseInt(colorValues[0]),
								Integer.parseInt(colorValues[1]),
								Integer.parseInt(colorValues[2]),
								Integer.parseInt(colorValues[3])));
			}
		}
	}

	@Override
	public void onShapeToolClicked(String tag) {

		// Rotation tags turn the shape in place; any other tag closes an open slider panel and
		// opens the shape picker.
		if (tag.equals(rotationPlusKey) || tag.equals(rotationMinusKey)) {
			if (shapeView != null)
				shapeView.rotate(tag);
		} else {
			if (getFragmentManager().findFragmentByTag("SeekBarFragmentCamera") != null) {

				if (getFragmentManager().findFragmentByTag(
						"Level1FragmentCamera") != null) {
					((Level1Fragment) getFragmentManager().findFragmentByTag(
							"Level1FragmentCamera")).clearIconFilter(currentTag);
				}

				getFragmentManager()
						.beginTransaction()
						.remove(getFragmentManager().findFragmentByTag(
								"SeekBarFragmentCamera")).commit();
				if (seekBarContainer != null)
					seekBarContainer.removeAllViews();
			}
			getFragmentManager()
					.beginTransaction()
					.replace(avalon.selfiecam.dslrselficamera.R.id.shapeParentFragmentCamera,
							new ShapeCategoryFragment(), "ShapeCategoryCamera")
					.commit();
		}
	}

	@Override
	public void onGridItemClicked(int resId, int drawableIndex) {

		if (shapeView != null) {

			// The sum of the resource id and the index is the shape type. It is kept in
			// lastTypeIndex so onResume restores the same shape on a new shape view.
			lastTypeIndex = resId + drawableIndex;

			shapeView.setType(resId + drawableIndex);
		}

		if (getFragmentManager().findFragmentByTag("ShapeCategoryCamera") != null) {
			if (getFragmentManager().findFragmentByTag(
					"Level1FragmentCamera") != null) {
				((Level1Fragment) getFragmentManager().findFragmentByTag(
						"Level1FragmentCamera")).clearIconFilter(currentTag);
			}

			hideShapeCategory();

		}
	}

	public void applyBlurFilter(String tag, int amount, int quality) {

		// The type name is recorded even when no shape view exists, so onResume can pass it to
		// applySettings.
		currentBlurType = tag;

		if (shapeView != null && tag != null) {

			shapeView.filterName = tag;
			shapeView.filterIntensity = amount;
			shapeView.filterQuality = quality;

			Log.i("CameraActivity", " tag   " + tag + "  " + amount + "  "
					+ quality);

			int sampleSize;
			int actualSize = 8;

			// Quality maps to a sample size in four bands: up to 25 gives 0, up to 50 gives 2, up
			// to 75 gives 4, and anything above gives 8. For example, 60 gives 4.
			if (quality <= 25) {

				sampleSize = 0;
			} else if (quality <= 50) {

				sampleSize = 2;
			} else if (quality <= 75) {

				sampleSize = 4;

			} else {
				sampleSize = 8;

			}

			if (tag.contains("Radial")) {

				double maxAngle = 45.0;
				int mode = 1;
				// An amount from 0 to 100 scales the angle up to 45 degrees; the radial default of
				// 18 gives 8.1 degrees.
				double angle = (amount / 100.0) * maxAngle;

				int shapeTypeSelected = 0;
				// The back and front items differ only in the middle value of the second IntRange:
				// 1 for back, -1 for front.
				if (cameraFacing.equalsIgnoreCase("back")) {

					blurEffect = new avalon.selfiecam.filters.core.ImageFilterItem(
							"radialBlur", "radialBlur", null,
							new avalon.selfiecam.filters.core.IntRange("",
									shapeTypeSelected, sampleSize, actualSize),
							new avalon.selfiecam.filters.core.IntRange("", -1, 1,
									mode),
							new avalon.selfiecam.filters.core.DoubleRange("",
									0.0, angle, maxAngle));
				} else {

					blurEffect = new avalon.selfiecam.filters.core.ImageFilterItem(
							"radialBlur", "radialBlur", null,
							new avalon.selfiecam.filters.core.IntRange("",
									shapeTypeSelected, sampleSize, actualSize),
							new avalon.selfiecam.filters.core.IntRange("", -1, -1,
									mode),
							new avalon.selfiecam.filters.core.DoubleRange("",
									0.0, angle, maxAngle));
				}
				// One ImageFilterBlurTypes instance is reused and prepared again on each change,
				// with the preview size and the new item.
				if (blurFilter == null)
					blurFilter = new ImageFilterBlurTypes();

				blurFilter.prepareLive(previewWidth, previewHeight, blurEffect,
						getApplicationContext());
			} else if (tag.contains("Zoom")) {

				avalon.selfiecam.filters.core.IntRange sampleRange = new avalon.selfiecam.filters.core.IntRange(
						"", 0, sampleSize, actualSize);
				avalon.selfiecam.filters.core.DoubleRange amountRange = new avalon.selfiecam.filters.core.DoubleRange(
						"", 0.0, amount, 100);
				avalon.selfiecam.filters.core.IntRange directionRange = new avalon.selfiecam.filters.core.IntRange(
						"", 1, 1, -1);

				blurEffect = new avalon.selfiecam.filters.core.ImageFilterItem(
						"zoomBlur", "zoomBlur", null, sampleRange, amountRange, directionRange);

				if (blurFilter == null)
					blurFilter = new ImageFilterBlurTypes();
				blurFilter.prepareLive(previewWidth, previewHeight, blurEffect,
						getApplicationContext());

			} else if (tag.contains("Linear")) {

				int shapeTypeSelected = 0;
				// linearOffset is rotation minus 360. The front camera adds 90 at rotation 90 or
				// 270 and 270 otherwise, while the back camera subtracts 90. Example: the back
				// camera at rotation 0 gives an offset of -360 and an angle of -450.
				shapeView.linearOffset = (rotation - 360);

				int blurAngle;
				if (cameraFacing.equals("front")) {
					if ((rotation == 90) || (rotation == 270)) {
						blurAngle = shapeView.linearOffset + 90;
					} else {
						blurAngle = shapeView.linearOffset + 270;
					}
				} else {
					blurAngle = shapeView.linearOffset - 90;
				}

				Log.i("onuppervie clicked kohli  ",
						"onuppervie clicked kohli   ==" + rotation + "   "
								+ blurAngle + "  "
								+ shapeView.linearOffset);

				avalon.selfiecam.filters.core.IntRange sampleRange = new avalon.selfiecam.filters.core.IntRange(
						"", shapeTypeSelected, sampleSize, actualSize);
				avalon.selfiecam.filters.core.FloatRange amountRange = new avalon.selfiecam.filters.core.FloatRange(
						"", 0, shapeView.filterIntensity, 100);
				avalon.selfiecam.filters.core.DoubleRange angleRange = new avalon.selfiecam.filters.core.DoubleRange(
						"", 0.0, blurAngle, 100);

				blurEffect = new avalon.selfiecam.filters.core.ImageFilterItem(
						"linearBlur", "linearBlur", null, sampleRange, amountRange, angleRange);

				if (blurFilter == null)
					blurFilter = new ImageFilterBlurTypes();
				blurFilter.prepareLive(previewWidth, previewHeight, blurEffect,
						getApplicationContext());

			} else {

				// Gaussian and resetblur release the live filter and clear the overlay bitmap, and
				// resetblur also clears filterName. Other names, such as Median, only update the
				// fields set above.
				if (shapeView.filterName.contains("Gaussian")) {

					if (blurFilter != null) {
						if (shapeOverlay != null)
							shapeOverlay.bitmap = null;

						blurFilter.releaseLive(); // release the previous filter

						blurFilter = null;
					}
					blurEffect = null;

				} else if (shapeView.filterName.contains("resetblur")) {

					if (blurFilter != null) {
						if (shapeOverlay != null)
							shapeOverlay.bitmap = null;

						blurFilter.releaseLive(); // release the previous filter

						blurFilter = null;
					}
					blurEffect = null;
					shapeView.filterName = null;
				}
			}
		}
	}

	/**
	 * Slides the slider container out over 100 ms with an anticipate curve; the listener attached
	 * to the animation reacts when it ends.
	 */
	void hideSeekBar() {

		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
				avalon.selfiecam.dslrselficamera.R.anim.slide_out_seek_bottom);
		animation.setDuration(100);
		animation.setInterpolator(new AnticipateInterpolator());
		if (seekBarContainer != null)
			seekBarContainer.startAnimation(animation);
		animation.setAnimationListener(new SeekBarFragmentAnimationListener(this));
	}

	/**
	 * Same pattern for the shape picker, with a 150 ms slide down.
	 */
	void hideShapeCategory() {

		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
				avalon.selfiecam.dslrselficamera.R.anim.slide_out_down);
		animation.setDuration(150);
		if (shapeContainer != null)
			shapeContainer.startAnimation(animation);
		animation.setAnimationListener(new ShapeCategoryAnimationListener(this));
	}

	/**
	 * The first slider value goes to blurAmount and the second to blurStrength. seekValues must
	 * already be allocated by onItemTagSelected.
	 */
	@Override
	public void onIntValueChanged(String tag, int amount, int strength) {

		// The currentEffect set here picks which per-type array onStringValueChanged updates.
		currentEffect = tag;

		seekValues[0] = amount;
		seekValues[1] = strength;

		this.blurAmount = amount;
		this.blurStrength = strength;

		applyBlurFilter(tag, amount, strength);
		Log.i("CaMERAAAAA Activity", " tag   " + tag + "  " + amount + "  "
				+ strength);
	}

	void syncSeekValues() {
		// Copies the stored values into seekBarValues for the panel about to open, passing a
		// stored -1000 on unchanged. Once a stroke width has been set, it is reread from the shape
		// view and scaled by 5, so a width of 4.0 shows as 20.
		if (currentTag.equalsIgnoreCase(strokeWidthTag)) {

			if (strokeWidthValue != -1000) {

				if (shapeView != null) {
					strokeWidthValue = (int) (shapeView.strokeWidth * 5);
				}
				seekBarValues[0] = strokeWidthValue;
			} else {
				seekBarValues[0] = -1000;
			}

			if (strokeAlphaValue != -1000) {
				seekBarValues[1] = strokeAlphaValue;
			} else {
				seekBarValues[1] = -1000;
			}
		} else if (currentTag.equalsIgnoreCase(colorOverlayTag)) {

			if (overlayAmount != -1000) {
				seekBarValues[0] = overlayAmount;
			} else {
				seekBarValues[0] = -1000;
			}
		} else if (currentTag.equalsIgnoreCase(blurTag)) {

			// Blur needs a shape: without a shape view the user is told to choose one and the blur
			// icon highlight is cleared.
			if (shapeView == null) {

				Toast.makeText(getApplicationContext(),
						"Please choose a shape to apply the Blur", 200).show();
				if (getFragmentManager().findFragmentByTag(
						"Level1FragmentCamera") != null) {
					((Level1Fragment) getFragmentManager().findFragmentByTag(
							"Level1FragmentCamera")).clearIconFilter(blurTag);
				}

			} else if (shapeView.shapePath != null) {

				// On the first open, Gaussian with 50 and 50 is chosen and seekBarValues is left
				// unchanged.
				if (firstBlurOpen && seekPanelReady) {

					currentBlurType = "GaussianBlur";

					this.blurAmount = 50;
					this.blurStrength = 50;
				} else {
					if (blurAmount != -1000) {

						seekBarValues[0] = blurAmount;
					} else {
						seekBarValues[0] = -1000;
					}

					if (blurStrength != -1000) {
						seekBarValues[1] = blurStrength;
					} else {
						seekBarValues[1] = -1000;
					}
				}

			}
		} else if (currentTag.equalsIgnoreCase(shapesTag)) {

			if (shapeSizeValue != -1000) {
				seekBarValues[0] = shapeSizeValue;
			} else {
				seekBarValues[0] = -1000;
			}
		}
	}

	@Override
	public void onItemTagSelected(String position) {

		// The tag picks which panel opens. syncSeekValues runs first so seekBarValues match the
		// panel, and any open settings panel is closed.
		currentTag = position;
		flagEnabled = false;

		syncSeekValues();

		seekLayoutParams = new RelativeLayout.LayoutParams(screenWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		seekLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		if (settingsContainer != null) {
			settingsContainer.removeAllViews();
			if (mainParent != null) {
				mainParent.removeView(settingsContainer);
				settingsContainer = null;
			}
			settingsOpen = false;
		}

		if (currentTag.equals(blurTag)) {

			if (shapeView != null) {
				if (shapeView.shapePath != null) {

					// Every blur panel open resets each type to its default pair, such as 30 and
					// 90 for zoom and 18 and 90 for radial, and sets seekValues to 50 and 50.
					shapeValues = new int[2];
					linearValues = new int[2];
					zoomValues = new int[2];
					medianValues = new int[2];
					gaussianValues = new int[2];

					seekCount = 2;

					seekLabels = new String[2];

					seekLabels[0] = "Amount";
					seekLabels[1] = "Strength";

					zoomValues[0] = 30;
					zoomValues[1] = 90;

					shapeValues[0] = 18;
					shapeValues[1] = 90;

					linearValues[0] = 25;
					linearValues[1] = 90;

					medianValues[0] = 50;
					medianValues[1] = 50;

					seekValues = new int[2];
					seekValues[0] = 50;
					seekValues[1] = 50;

					gaussianValues[0] = 50;
					gaussianValues[1] = 50;

					// On the first blur open the live filter is dropped and Gaussian at 50 is set
					// directly on the shape view.
					if (firstBlurOpen && seekPanelReady) {
						shapeView.filterName = "GaussianBlur";
						shapeView.filterIntensity = 50;
						shapeView.filterQuality = 50;

						if (blurFilter != null) {
							if (shapeOverlay != null)
								shapeOverlay.bitmap = null;

							blurFilter.releaseLive(); // release the previous filter

							blurFilter = null;
						}
						blurEffect = null;

					}

					// replace swaps out any slider panel already shown, so only one exists under
					// SeekBarFragmentCamera.
					getFragmentManager()
							.beginTransaction()
							.replace(
									avalon.selfiecam.dslrselficamera.R.id.seekFragmentCamera,
									new CameraSeekbarFragment(),
									"SeekBarFragmentCamera").commit();

				} else {
					Toast.makeText(getApplicationContext(),
							"Please choose a shape to apply the Blur", 200)
							.show();
					if (getFragmentManager().findFragmentByTag(
							"Level1FragmentCamera") != null) {
						((Level1Fragment) getFragmentManager()
								.findFragmentByTag("Level1FragmentCamera"))
								.clearIconFilter(blurTag);
					}
				}
			}

		} else if (currentTag.equals(strokeWidthTag)) {

			if (shapeView != null) {
				if (shapeView.shapePath != null) {

					seekCount = 2;
					seekLabels = new String[2];
					seekLabels[0] = "Width";
					seekLabels[1] = "Opacity";

					seekValues = new int[2];

					// The width slider shows the stroke width times 5, and opacity starts at 100.
					seekValues[0] = (int) (shapeView.strokeWidth * 5.0);

					seekValues[1] = 100;

					getFragmentManager()
							.beginTransaction()
							.replace(
									avalon.selfiecam.dslrselficamera.R.id.seekFragmentCamera,
									new CameraSeekbarFragment(),
									"SeekBarFragmentCamera").commit();

				} else {
					Toast.makeText(getApplicationContext(),
							"Please choose a shape to apply the Stroke", 200)
							.show();
					if (getFragmentManager().findFragmentByTag(
							"Level1FragmentCamera") != null) {
						((Level1Fragment) getFragmentManager()
								.findFragmentByTag("Level1FragmentCamera"))
								.clearIconFilter(strokeWidthTag);
					}
				}
			}

		} else if (currentTag.equals(colorOverlayTag)) {

			if (shapeView != null) {
				if (shapeView.shapePath != null) {

					// The overlay panel uses one slider starting at 0; with seekCount 1, only the
					// first label is used.
					seekCount = 1;
					seekLabels = new String[2];
					seekLabels[0] = "Amount";
					seekValues = new int[1];

					seekValues[0] = 0;

					getFragmentManager()
							.beginTransaction()
							.replace(
									avalon.selfiecam.dslrselficamera.R.id.seekFragmentCamera,
									new CameraSeekbarFragment(),
									"SeekBarFragmentCamera").commit();

				} else {
					Toast.makeText(getApplicationContext(),
							"Please choose a shape to apply the ColorOverlay",
							200).show();
					if (getFragmentManager().findFragmentByTag(
							"Level1FragmentCamera") != null) {
						((Level1Fragment) getFragmentManager()
								.findFragmentByTag("Level1FragmentCamera"))
								.clearIconFilter(colorOverlayTag);
					}
				}
			}

		} else if (currentTag.equals(shapesTag)) {

			if (shapeView != null) {
				if (shapeView.shapePath != null) {

					seekCount = 1;
					seekLabels = new String[1];
					seekLabels[0] = "Size";
					seekValues = new int[1];

					seekValues[0] = shapeView.getSeekbarShapeSize();

					getFragmentManager()
							.beginTransaction()
							.replace(
									avalon.selfiecam.dslrselficamera.R.id.seekFragmentCamera,
									new CameraSeekbarFragment(),
									"SeekBarFragmentCamera").commit();

				} else {
					// With no shape yet, the shapes tag opens the shape picker instead of a
					// slider.
					seekCount = 0;
					getFragmentManager()
							.beginTransaction()
							.replace(
									avalon.selfiecam.dslrselficamera.R.id.shapeParentFragmentCamera,
									new ShapeCategoryFragment(),
									"ShapeCategoryCamera").commit();
				}
			}

		}
	}

	@Override
	public void onStringValueChanged(String tag, String seekName, int value) {
		// Slider changes are routed by the panel tag and the slider label; each value is stored
		// both in its setting field and in seekBarValues.
		if (currentTag != null) {

			if (currentTag.equalsIgnoreCase(strokeWidthTag)) {
				if (seekName.equalsIgnoreCase("Width")) {

					strokeWidthValue = value;

					shapeView.setStrokeWidth(strokeWidthValue);

					seekBarValues[0] = value;
				} else if (seekName.equalsIgnoreCase("Opacity")) {
					strokeAlphaValue = value;
					shapeView.setStrokeAlpha(strokeAlphaValue);
					seekBarValues[1] = value;
				}
			} else if (currentTag.equalsIgnoreCase(blurTag)) {

				Log.i("Main", " Seekchange    " + value + " tag of seek "
						+ seekName);

				// For blur, Amount updates the first value of the current type's pair and any
				// other label updates the second. With no currentEffect the change is treated as
				// Gaussian, which always passes quality 0, so applyBlurFilter uses sample size 0.
				// Median values are only stored.
				if (seekName.equalsIgnoreCase("Amount")) {
					Log.i("Main", " Seekchange inside if    " + value
							+ " tag of seek " + seekName);
					blurAmount = value;
					seekBarValues[0] = value;

					if (currentEffect == null) {
						gaussianValues[0] = value;
						applyBlurFilter("Gaussian", gaussianValues[0], 0);
					} else if (currentEffect.contains("Radial")) {
						shapeValues[0] = value;
						applyBlurFilter("Radial", shapeValues[0],
								shapeValues[1]);
					} else if (currentEffect.contains("Zoom")) {
						zoomValues[0] = value;
						applyBlurFilter("Zoom", zoomValues[0], zoomValues[1]);
					} else if (currentEffect.contains("Linear")) {
						linearValues[0] = value;
						applyBlurFilter("Linear", linearValues[0],
								linearValues[1]);
					} else if (currentEffect.contains("Median")) {
						medianValues[0] = value;

					} else if (currentEffect.contains("Gaussian")) {

						gaussianValues[0] = value;
						applyBlurFilter("Gaussian", gaussianValues[0], 0);
					}
				} else {
					blurStrength = value;
					seekBarValues[1] = value;
					if (currentEffect != null) {

						if (currentEffect.contains("Radial")) {
							shapeValues[1] = value;
							applyBlurFilter("Radial", shapeValues[0],
									shapeValues[1]);
						} else if (currentEffect.contains("Zoom")) {
							zoomValues[1] = value;
							applyBlurFilter("Zoom", zoomValues[0],
									zoomValues[1]);
						} else if (currentEffect.contains("Linear")) {
							linearValues[1] = value;
							applyBlurFilter("Linear", linearValues[0],
									linearValues[1]);
						} else if (currentEffect.contains("Median")) {
							medianValues[1] = value;
						} else if (currentEffect.contains("Gaussian")) {

							gaussianValues[1] = value;
							applyBlurFilter("Gaussian", gaussianValues[0], 0);
						}
					}
				}
			} else if (currentTag.equalsIgnoreCase(colorOverlayTag)) {
				if (seekName.equalsIgnoreCase("Amount")) {
					overlayAmount = value;
					shapeView.setColorOverlayAlpha(overlayAmount);
					seekBarValues[0] = value;
				}
			} else if (currentTag.equalsIgnoreCase(shapesTag)) {
				if (seekName.equalsIgnoreCase("Size")) {
					shapeSizeValue = value;
					shapeView.setSeekbarShapeSize(shapeSizeValue);
					seekBarValues[0] = value;
				}

			}
		}
	}
	
	/**
	 * Keeps shapeSizeValue in step with size changes; the open slider is moved only when the
	 * shapes panel is the one shown.
	 */
	public void updateSeekProgress(int value) {
		Log.i("CameraActivity", "CameraActivity" + value);
		if (getFragmentManager().findFragmentByTag("SeekBarFragmentCamera") != null) {
			Log.i("CameraActivity", "SeekBarFragment" + value);
			if (currentTag.equals(shapesTag)) {
				seekBarValues[0] = value;
				shapeSizeValue = value;
				((CameraSeekbarFragment) getFragmentManager()
						.findFragmentByTag("SeekBarFragmentCamera"))
						.setFirstSeekbarValue(value);
			} else {
				shapeSizeValue = value;
			}
		} else {
			shapeSizeValue = value;
		}
	}
	
	public void updateExposureVisibility(boolean visibility) {
		// Does nothing without a camera. If the camera has no exposure compensation, the user is
		// told and the slider stays hidden whatever visibility asks for.
		if (camera != null)
			if (!hasExposureControl()) {
				if (cameraFacing != null)
					Toast.makeText(getApplicationContext(),
							" Exposure Not Supported in " + cameraFacing
									+ " camera", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(getApplicationContext(),
							"Error in Exposure... Please try again..!!",
							Toast.LENGTH_SHORT).show();

				exposureSeekBar.setVisibility(View.INVISIBLE);
				exposureSeekBar.setEnabled(false);
				exposureSeekBar.setClickable(false);

			} else {
				if (visibility) {
					exposureSeekBar.setVisibility(View.VISIBLE);

					exposureSeekBar.setEnabled(true);
					exposureSeekBar.setClickable(true);
				} else {
					exposureSeekBar.setVisibility(View.INVISIBLE);
					exposureSeekBar.setEnabled(false);
					exposureSeekBar.setClickable(false);
				}
			}
	}
	
	public void resetState() {

	}
	
	@Override
	public void onOk() {
		// OK on the HD purchase prompt only closes it; there is nothing to unlock.
		if (cancelPending) {
			// When cancelPending is set, OK only clears it; otherwise the activity finishes and an
			// interstitial ad is shown.
			cancelPending = false;
			return;
		}
		finish();
		avalon.selfiecam.dslrselficamera.AdHelper.showInterstitial();
	}
}
