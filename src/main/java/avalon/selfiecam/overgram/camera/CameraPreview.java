/*
 * Wraps a SurfaceView around a camera so that each surface change configures the camera once,
 * starts the preview and rotates it to match the display. surfaceChanged runs setupPreview, then
 * startPreview, then updateDisplayOrientation, and previewReady links the first two: the preview
 * only starts after parameters were applied. The format pickers write their choices into the
 * activity's pictureFormat and previewFormat fields, which setupPreview reads back together with
 * the activity's preview and picture sizes. Once running, preview frames go to the activity as the
 * camera's preview callback.
 */
package avalon.selfiecam.overgram.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.util.List;

/**
 * Camera Preview. Camera Activity's SurfaceView
 */

@SuppressLint("NewApi")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	// Fields
	public SurfaceHolder holder;
	public Camera camera;
	public Context context;
	public int displayOrientation;
	public DCCameraActivity activity;
	/**
	 * previewReady turns true only after setupPreview applies parameters, and startPreview does
	 * nothing until then; previewRunning is set after a successful start.
	 */
	boolean previewReady = false, previewRunning = false;
	String logTag = "CameraPreview";

	/**
	 * Constructor
	 *
	 * @param context
	 *            App Context
	 * @param camera
	 *            Camera Object
	 * @param activity
	 *            Controller Activity
	 */
	public CameraPreview(Context context, Camera camera, DCCameraActivity activity) {

		super(context);
		displayOrientation = 0;

		// 'Current' Camera object
		this.camera = camera;
		this.context = context;

		holder = getHolder();
		this.activity = activity;

		// Call 'callbacks' when surface is created/destroyed
		holder.addCallback(this);
	}

	/**
	 * The activity is registered as preview callback right after the start, so every frame reaches
	 * it; an exception is only logged and leaves previewRunning unchanged.
	 */
	public void startPreview() {

		try {
			if (previewReady && camera != null) {
				camera.startPreview();
				camera.setPreviewCallback(activity);
				previewRunning = true;
			}
		} catch (Exception e) {
			Log.e(logTag, "error starting preview");
		}

	}

	/**
	 * The display is rebound on every call, but parameters are set only while previewReady is
	 * false, so later surface changes keep the first formats and sizes. Any Throwable, such as the
	 * camera rejecting the parameters, is logged and shown as a toast with previewReady still
	 * false, so the next surfaceChanged tries again.
	 */
	public void setupPreview(int w, int h) {

		if (camera != null && holder.getSurface() != null) {

			try {

				// Set up preview
				camera.setPreviewDisplay(holder);
				Log.i(logTag, "init preview mein aa gaya");
				if (!previewReady) {

					Camera.Parameters cps = camera.getParameters();

					// The pickers read fresh parameters themselves and only write activity fields,
					// so they must run before those fields are copied into cps below.
					pickPictureFormat();
					pickPreviewFormat();

					cps.setPictureFormat(activity.pictureFormat);
					cps.setPreviewFormat(activity.previewFormat);

					cps.setPreviewSize(activity.previewWidth,
							activity.previewHeight);

					cps.setPictureSize(activity.pictureWidth,
							activity.pictureHeight);

					camera.setParameters(cps);
					previewReady = true;
				}
			} catch (Throwable t) {

				Log.e(logTag, "Exception in setPreviewDisplay()", t);
				Toast.makeText(context, "UNABLE TO START CAMERA PREVIEW",
						Toast.LENGTH_LONG).show();
			}
		}

	}
	public void updateDisplayOrientation(Activity currentActivity, int cameraId, android.hardware.Camera camera) {

		// Checks the preview's own camera; the passed camera is the one updated
		if (this.camera != null) {

			boolean supported = false;
			// Reading the parameters and writing them back acts as a probe; if either call throws,
			// the rotation is left as it was.
			try {

				Camera.Parameters parameters = camera.getParameters();
				camera.setParameters(parameters);
				supported = true;
			} catch (Exception e) {
			}

			if (supported) {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			android.hardware.Camera.getCameraInfo(cameraId, cameraInfo);

			// Determine clockwise angle we have to rotate camera preview
			int degrees = 0;
			int rotation = currentActivity.getWindowManager().getDefaultDisplay()
					.getRotation();
			switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			}

			// Compute current angle to rotate camera preview
			int result;
			// The front camera is mirrored. Example: orientation 270 with
			// display at 90 gives (360 - 0) % 360 = 0.
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				result = (360 - ((degrees + cameraInfo.orientation) % 360)) % 360;
				Log.i("angle", "angle  result front  " + result);
			} else {

				// Back camera example: sensor orientation 90 with the display at 0 gives (90 - 0 +
				// 360) % 360 = 90; with the display at 90 it gives 0.
				result = (cameraInfo.orientation - degrees + 360) % 360;
				Log.i("angle", "angle  result back  " + result);
			}

			camera.setDisplayOrientation(result);
			displayOrientation = result;
			}
		}
	}

	/**
	 * Tries JPEG, then NV21, then YUY2, with one pass over the supported list per candidate, and
	 * stores -100 when none matches; the return value is 0 on every path.
	 */
	public int pickPictureFormat() {
		int found = 0;
		List<Integer> supportedFormats = camera.getParameters()
				.getSupportedPictureFormats();
		for (int i = 0; i < supportedFormats.size(); i++) {
			// The Integer from the list is unboxed, so this compares format values.
			if (supportedFormats.get(i) == ImageFormat.JPEG) {

				found = 1;
				activity.pictureFormat = ImageFormat.JPEG;
				break;

			}
		}

		if (found == 0) {
			for (int i = 0; i < supportedFormats.size(); i++) {

				if (supportedFormats.get(i) == ImageFormat.NV21) {
					found = 1;
					activity.pictureFormat = ImageFormat.NV21;
					break;
				}
			}
		}
		if (found == 0) {
			for (int i = 0; i < supportedFormats.size(); i++) {

				if (supportedFormats.get(i) == ImageFormat.YUY2) {
					found = 1;
					activity.pictureFormat = ImageFormat.YUY2;
					break;
				}
			}
		}

		if (found == 0) {
			activity.pictureFormat = -100;
		}

		return 0;

	}

	/**
	 * Prefers NV21, falls back to YV12, and stores -1 when neither is supported; it returns 0 on
	 * every path.
	 */
	public int pickPreviewFormat() {
		int found = 0;
		List<Integer> supportedPreviewFormats = camera.getParameters()
				.getSupportedPreviewFormats();
		for (int i = 0; i < supportedPreviewFormats.size(); i++) {

			if (supportedPreviewFormats.get(i) == ImageFormat.NV21) {
				found = 1;
				activity.previewFormat = ImageFormat.NV21;
				break;
			}
		}

		if (found == 0) {
			for (int i = 0; i < supportedPreviewFormats.size(); i++) {
				if (supportedPreviewFormats.get(i) == ImageFormat.YV12) {

					found = 1;
					activity.previewFormat = ImageFormat.YV12;
					break;
				}
			}
		}
		if (found == 0) {
			activity.previewFormat = -1;
		}
		return 0;

	}

	/**
	 * The surface's width and height are handed on, but the sizes applied come from the activity's
	 * fields.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		Log.i(logTag, "surfaceChanged called");
		setupPreview(width, height);
		startPreview();
		updateDisplayOrientation(activity, activity.cameraIndex, camera);
	}

	/**
	 * surfaceCreated and surfaceDestroyed only log, so the camera is neither prepared nor released
	 * by this view.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		Log.i(logTag, "surfaceCreated called");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		Log.i(logTag, "surfaceDestroyed called");
	}
}
