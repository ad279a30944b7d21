package avalon.selfiecam.overgram.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.OrientationEventListener;

import avalon.selfiecam.filters.core.DoubleRange;
import avalon.selfiecam.filters.core.FloatRange;
import avalon.selfiecam.filters.core.ImageFilterItem;
import avalon.selfiecam.filters.core.IntRange;

import com.ralveno.filters.edit.ImageFilterBlurTypes;

/**
 * Implementation of {@link OrientationEventListener}
 * to listen for device Orientation changes
 *
 *
 */
class OrientationChangeListener extends OrientationEventListener {

  /** Controller Activity */
  final DCCameraActivity activity;

  /**
   * Constructor
   * @param activity
   * @param context
   * @param rate
   *
   */
  OrientationChangeListener(DCCameraActivity activity,
      Context context, int rate) {

    super(context, rate);
    this.activity = activity;
  }

  @Override
  public void onOrientationChanged(int orientation) {

    // Unknown Orientation
    if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {

      return;
    }

    // Some good angle ranges for all four display orientations
    if (orientation >= 0) {

      // The 0..360 sensor angle is bucketed into quadrants of ±45 degrees. The left and right
      // tilts map to 270 and 90.
      if ((orientation >= 0 && orientation <= 45) || (orientation >= 315 && orientation <= 360)) {

        activity.rotation = 0;
      } else if (orientation > 45 && orientation <= 135) {

        activity.rotation = 270;
      } else if (orientation >= 225 && orientation < 315) {

        activity.rotation = 90;
      } else {

        activity.rotation = 180;
      }
    }

    // Flag a change only when the rotation differs from the last one
    if (activity.lastRotation != activity.rotation) {


      activity.lastRotation = activity.rotation;
      activity.orientationChanged = true;
    } else {

      activity.orientationChanged = false;
    }

    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    try {

      Camera.getCameraInfo(activity.cameraIndex, cameraInfo);

      // Round to the nearest multiple of 90 degrees
      int roundedOrientation = (orientation + 45) / 90 * 90;
      activity.cameraRotation = 0;

      // Rotation relative to the camera sensor
      if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        // Front and back cameras combine in opposite directions because the front sensor is
        // mirrored.
        activity.cameraRotation = (cameraInfo.orientation - roundedOrientation + 360) % 360;
      } else {

        activity.cameraRotation = (roundedOrientation + cameraInfo.orientation) % 360;
      }
    } catch (Exception e) {

      // A failed camera query nulls cameraInfo, which skips the reset below even when the
      // orientation changed.
      cameraInfo = null;
    }

    if (activity.orientationChanged && cameraInfo != null) {

      activity.orientationChanged = false;
      activity.resetState();

      // Reset Angle and Strength for Linear Blur Filter to the current rotation
      if (activity.shapeView != null && activity.shapeView.filterName != null &&
          activity.shapeView.filterName.contains("Linear")) {

        int strCount;
        // Maps amount 0..100 onto the discrete strength steps 0, 2, 4 and 8 of the 0..8 range.
        if (activity.shapeView.filterQuality <= 25) {

          strCount = 0;
        } else if (activity.shapeView.filterQuality <= 50) {

          strCount = 2;
        } else if (activity.shapeView.filterQuality <= 75) {

          strCount = 4;
        } else {
          strCount = 8;
        }

        // Offset Angle via actual device rotation
        activity.shapeView.linearOffset = activity.rotation - 360;
        int ang = 0;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {

          if (activity.rotation == 90 || activity.rotation == 270) {

            ang = activity.shapeView.linearOffset + 90;
          } else {

            ang = activity.shapeView.linearOffset + 270;
          }
        } else {

          ang = activity.shapeView.linearOffset - 90;
        }

        Log.i("current_Orientation ", "current_Orientation ==  "+activity.rotation+"   "+ang+"  "+activity.shapeView.linearOffset);
        activity.blurEffect = new ImageFilterItem("linearBlur", "linearBlur", null, new IntRange(""
            , 0, strCount, 8), new FloatRange("", 0f, activity.shapeView.filterIntensity, 100),
            new DoubleRange("", 0f, ang, 100));

        if (activity.blurFilter == null) {

          activity.blurFilter = new ImageFilterBlurTypes();
        }
        // Init Blur filter with reset Angle and Strength
        activity.blurFilter.prepareLive(activity.previewWidth, activity.previewHeight,
                activity.blurEffect, activity.getApplicationContext());
      }
    }
  }
}
