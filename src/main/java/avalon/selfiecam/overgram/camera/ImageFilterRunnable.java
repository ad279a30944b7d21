/*
 * Turns one camera frame from activity.frameData into what the shape view and its overlay show,
 * reusing Mats and a preview bitmap that live on the activity across frames. The frame is copied
 * into yuvMat. With no filter name it is only color-converted for the shape view. A Radial, Zoom
 * or Linear name sends it through the activity's blur filter to the overlay. A Gaussian name draws
 * an OpenCV blur of a downscaled copy on the overlay, and other names leave the frame unprocessed.
 * frameBusy is true while this runs, and every run, skipped or not, adds to the frame and time
 * counters.
 */
package avalon.selfiecam.overgram.camera;

import android.graphics.Bitmap;

import avalon.selfiecam.error.AppException;

import org.opencv.android.Utils;
import org.opencv.core.CvException;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Runnable to apply Image Filter on Frames
 *
 *
 */
class ImageFilterRunnable implements Runnable {

  /** Controller Activity */
  final DCCameraActivity activity;

  /**
   * Constructor
   * @param activity
   *
   */
  ImageFilterRunnable(DCCameraActivity activity) {

    this.activity = activity;
  }

  @Override
  public void run() {

    // Reset after the two catch blocks, so a caught CvException or AppException still clears the
    // flag.
    activity.frameBusy = true;

    Long time1 = System.currentTimeMillis();
    Long time2 = 0L;

    try {

      // While a capture is in progress or there is no shape view, the frame is skipped but still
      // counted and timed below.
      if (!activity.captureBusy && activity.shapeView != null) {

        // Copies frameData into yuvMat starting at row 0, column 0; yuvMat must already exist with
        // room for the frame.
        activity.yuvMat.put(0, 0, activity.frameData);

        // Pass the current mode on to the shape view
        activity.shapeView.blurMode = activity.filterMode;

        // No named filter: plain color conversion of the frame
        if (activity.shapeView.filterName == null) {

          // grayMat is created lazily and reused; the blur branch releases it, so it is rebuilt
          // here afterwards.
          if (activity.grayMat == null) {

            activity.grayMat = new Mat();
          }

          // Release the previous preview bitmap
          if (activity.previewBitmap != null) {

            if (activity.shapeOverlay != null) {

              activity.shapeOverlay.bitmap = null;

            }
            // The overlay's reference is dropped before the bitmap is recycled and nulled, and the
            // Gaussian branch later allocates a new one of the reduced size.
            activity.previewBitmap.recycle();
            activity.previewBitmap = null;
          }

          // Modes 2 and 4 convert to gray, the others to RGB
          if (activity.filterMode == 2 ||
              activity.filterMode == 4) {

            Imgproc.cvtColor(activity.yuvMat, activity.grayMat, Imgproc.COLOR_YUV420sp2GRAY);
          } else {

            Imgproc.cvtColor(activity.yuvMat, activity.grayMat, Imgproc.COLOR_YUV420sp2RGB);
          }

          // The second argument is false on this path and true when a Gaussian blur follows.
          activity.shapeView.applyMat(activity.grayMat, false);
        } else {

          // Radial and Linear Blur Effect Processing
          if (activity.shapeView.filterName.contains("Radial") ||
              activity.shapeView.filterName.contains("Zoom") ||
              activity.shapeView.filterName.contains("Linear")) {

            // Generate Blur Filter Preview
            if (activity.blurFilter == null) {

              // Runs only when no blur filter exists; the next line dereferences blurFilter, so
              // this call must leave it non-null.
              activity.applyBlurFilter(activity.shapeView.filterName,
                                      activity.shapeView.filterIntensity,
                                      activity.shapeView.filterQuality);
            }

            activity.blurFilter.frameOutput = activity.shapeView;

            // Dispatch values to draw Blur Overlay
            activity.shapeOverlay.updateBlurOverlay(activity.previewWidth,
                                            activity.previewHeight,
                                            activity.surfaceWidth,
                                            activity.surfaceHeight,
                                            activity.cameraFacing,
                                            activity.shapeView.filterName,
                                            activity.shapeView.filterQuality);

            // This branch uses neither grayMat nor previewBitmap, so both are freed here and
            // rebuilt by the other branches.
            if (activity.grayMat != null) {

              activity.grayMat.release();
              activity.grayMat = null;
            }

            if (activity.previewBitmap != null) {

              if (activity.shapeOverlay != null) {

                activity.shapeOverlay.bitmap = null;

              }
              activity.previewBitmap.recycle();
              activity.previewBitmap = null;
            }

            activity.blurFilter.colorMode = activity.filterMode;
            activity.shapeView.blurMode = activity.filterMode;
            // applyToObject's result is cast to Bitmap; a null result leaves the overlay's bitmap
            // as it was.
            Bitmap bitmap = (Bitmap) activity.blurFilter.applyToObject(activity.yuvMat);

            // Show the filtered Bitmap via the Overlay
            if (bitmap != null && activity.shapeOverlay != null) {

              activity.shapeOverlay.setBitmap(bitmap);
            }
          } else if (activity.shapeView.filterName.contains("Gaussian")) {

            // Gaussian Blur Filter via OpenCV
            if (activity.grayMat == null) {

              activity.grayMat = new Mat();
            }
            // Maps intensity 0 to 100 onto sigma 0 to 75; an intensity of 40 gives 30. Sigma only
            // sizes the kernel below.
            double sigma = activity.shapeView.filterIntensity / 100.0 * 75;

            if (sigma > 0) {

              // In modes 2 and 3 grayMat is converted again after applyMat, so the blurred overlay
              // is RGB in mode 2 and gray in mode 3, the opposite of what the shape view got;
              // modes 1 and 4 blur the same conversion.
              if (activity.filterMode == 1) {

                Imgproc.cvtColor(activity.yuvMat, activity.grayMat, Imgproc.COLOR_YUV420sp2RGB);
                activity.shapeView.applyMat(activity.grayMat, true);
              } else if (activity.filterMode == 2) {

                Imgproc.cvtColor(activity.yuvMat, activity.grayMat, Imgproc.COLOR_YUV420sp2GRAY);
                activity.shapeView.applyMat(activity.grayMat, true);
                Imgproc.cvtColor(activity.yuvMat, activity.grayMat, Imgproc.COLOR_YUV420sp2RGB);
              } else if (activity.filterMode == 3) {

                Imgproc.cvtColor(activity.yuvMat, activity.grayMat, Imgproc.COLOR_YUV420sp2RGB);
                activity.shapeView.applyMat(activity.grayMat, true);
                Imgproc.cvtColor(activity.yuvMat, activity.grayMat, Imgproc.COLOR_YUV420sp2GRAY);
              } else if (activity.filterMode == 4) {

                Imgproc.cvtColor(activity.yuvMat, activity.grayMat, Imgproc.COLOR_YUV420sp2GRAY);
                activity.shapeView.applyMat(activity.grayMat, true);
              }
              activity.shapeView.blurMode = activity.filterMode;

              // Dispatch values to draw Blur Overlay
              activity.shapeOverlay.updateBlurOverlay(activity.previewWidth,
                                              activity.previewHeight,
                                              activity.surfaceWidth,
                                              activity.surfaceHeight,
                                              activity.cameraFacing,
                                              activity.shapeView.filterName,
                                              0);

              // Shrink the Mat to a third, then blur it
              int smallWidth = activity.grayMat.cols() / 3;
              // Integer division truncates, so 1080 rows become 360.
              int smallHeight = activity.grayMat.rows() / 3;

              // Example: a 1920-wide frame gives smallWidth 640; with sigma 30, kernelWidth =
              // (int)(1.28 * 30) = 38, which becomes 39 after the odd fix. Sigma 0 would give 0, which
              // becomes 1.
              int kernelWidth = (int)(((double) smallWidth / 500) * sigma);
              int kernelHeight = (int)(((double) smallHeight / 500) * sigma);

              // The resize is in place, so grayMat now holds the reduced frame.
              Imgproc.resize(activity.grayMat, activity.grayMat, new Size(smallWidth, smallHeight));

              // Kernel sizes must be odd
              if (kernelWidth % 2 == 0) {
                kernelWidth++;
              }
              if (kernelHeight % 2 == 0) {
                kernelHeight++;
              }
              // Both sigmas follow from the kernel size: a width of 39 gives 39 / 15 * 3.5 = 9.1.
              Imgproc.GaussianBlur(activity.grayMat, activity.grayMat,
                      new Size(kernelWidth, kernelHeight),
                      (float) kernelWidth / 15 * 3.5f, (float) kernelHeight / 15 * 3.5f);

              // Created once at the reduced size; matToBitmap needs the bitmap to match grayMat's
              // columns and rows.
              if (activity.previewBitmap == null) {

                activity.previewBitmap = Bitmap.createBitmap(activity.grayMat.cols(),
                    activity.grayMat.rows(), Bitmap.Config.ARGB_8888);
              }
              Utils.matToBitmap(activity.grayMat, activity.previewBitmap);

              if (activity.shapeOverlay != null) {

                activity.shapeOverlay.setBitmap(activity.previewBitmap);
              }
            } else {

              // If Blur intensity is not positive, convert as without a filter
              if (activity.filterMode == 2 ||
                  activity.filterMode == 4) {

                // Same conversion as the unfiltered branch, but the previous preview bitmap is
                // kept.
                Imgproc.cvtColor(activity.yuvMat, activity.grayMat, Imgproc.COLOR_YUV420sp2GRAY);
              } else {

                Imgproc.cvtColor(activity.yuvMat, activity.grayMat, Imgproc.COLOR_YUV420sp2RGB);
              }

              activity.shapeView.applyMat(activity.grayMat, false);
            }
          }
        }
      }
    } catch (CvException e) {
      // Only these two exceptions are caught; each prints its trace and the run still ends
      // normally.
      e.printStackTrace();
    } catch (AppException e) {
      e.printStackTrace();
    }

    activity.frameBusy = false;

    time2 = System.currentTimeMillis() - time1;
    // After every frame, processedFrames counts frames and processingMillis accumulates elapsed
    // milliseconds.
    activity.processedFrames++;
    // Example: three runs taking 20, 25 and 30 ms leave processedFrames at 3 and processingMillis
    // at 75.
    activity.processingMillis = activity.processingMillis+time2;
  }
}
