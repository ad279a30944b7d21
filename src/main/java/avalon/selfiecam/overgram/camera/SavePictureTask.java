/*
 * Saves a captured camera picture to external storage on a background thread and then reshapes it
 * with OpenCV. The raw bytes are written as a JPEG, read back, scaled to fit the free heap and the
 * surface aspect ratio, and center-cropped to even dimensions. The crop is turned for sensor
 * orientation, mirrored for the front camera, passed through shapeView.processFrame and turned for
 * device rotation before it overwrites the file. The UI steps run on either side of the work.
 * onPreExecute shows the busy dialog that the constructor created. handleSaveResult, reached from
 * onPostExecute, restores the capture controls and then opens the preview screen, scans the file
 * or shows an error toast.
 */
package avalon.selfiecam.overgram.camera;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import avalon.selfiecam.activity.DCPreviewActivity;
import avalon.selfiecam.config.AppConfig;
import avalon.selfiecam.dialog.BusyDialog;
import avalon.selfiecam.dslrselficamera.R;
import avalon.selfiecam.utils.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

class SavePictureTask extends AsyncTask<byte[], Void, String> {
    final DCCameraActivity activity;
    /**
     * Set when any step of savePicture throws. handleSaveResult then reports an error even if a
     * file was written.
     */
    boolean failed = false;
    /**
     * Holds the output path between the background save and handleSaveResult, because savePicture
     * returns null rather than the path.
     */
    String imagePath = null;

    /**
     * Replaces the activity's busyDialog each time a task is created, so onPreExecute shows this
     * task's dialog.
     */
    public SavePictureTask(DCCameraActivity activity) {
        this.activity = activity;
        activity.busyDialog = new BusyDialog(activity);
    }


    protected String savePicture(byte[]... photoBytes) {
        try {
            File storageDir = new File(Environment.getExternalStorageDirectory(), "DSLRCamera-SelfieCamera");
            File saveDir;
            // The fallback chain runs only when the app folder is missing and cannot be created:
            // Pictures first, then DCIM, then the storage root.
            if (!storageDir.exists() && !storageDir.mkdirs()) {
                Log.i("CAMERA ACTIVITY", "failed to create directory");
                // fall back to Pictures, then DCIM, then the storage root
                saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                if (!saveDir.exists() && !saveDir.mkdirs()) {
                    saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    if (!saveDir.exists() && !saveDir.mkdirs()) {
                        saveDir = new File(Environment.getExternalStorageDirectory().getPath());
                    }
                }
            } else {
                saveDir = new File(Environment.getExternalStorageDirectory(), "DSLRCamera-SelfieCamera");
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
            }
            // Example: a save into the app folder produces a path like
            // <storage>/DSLRCamera-SelfieCamera/DSLRCamera-SelfieCamera_20240102_153045.jpg. Two
            // saves in the same second get the same name.
            imagePath = new StringBuilder(String.valueOf(saveDir.getPath())).append(File.separator).append("DSLRCamera-SelfieCamera").append("_").append(new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())).append(".jpg").toString();
            File imageFile = new File(imagePath);
            YuvImage yuvimage;
            // JPEG bytes are written as is. For NV21 or
            // any other format, the raw data is wrapped in a YuvImage using the picture size and
            // compressed at quality 100.
            if (activity.camera.getParameters().getPictureFormat() == ImageFormat.JPEG) {
                FileOutputStream fos = new FileOutputStream(imageFile.getPath());
                fos.write(photoBytes[0]);
                fos.flush();
                fos.close();
            } else {
                if (activity.camera.getParameters().getPictureFormat() == ImageFormat.NV21) {
                    // The YuvImage uses the activity's pictureWidth and pictureHeight, so those
                    // must match the real dimensions of the data.
                    yuvimage = new YuvImage(photoBytes[0], ImageFormat.NV21, activity.pictureWidth, activity.pictureHeight, null);
                } else {
                    yuvimage = new YuvImage(photoBytes[0], ImageFormat.YUY2, activity.pictureWidth, activity.pictureHeight, null);
                }
                Rect rect = new Rect(0, 0, activity.pictureWidth, activity.pictureHeight);
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                yuvimage.compressToJpeg(rect, 100, byteStream);
                FileOutputStream fos = new FileOutputStream(imageFile.getPath());
                fos.write(byteStream.toByteArray());
                fos.flush();
                fos.close();
            }

            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(activity.cameraIndex, info);
            int rotation;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // For the sensor orientations Camera reports (0, 90, 180 or 270), both branches
                // give the orientation itself.
                rotation = (info.orientation + 0 + 360) % 360;
            } else {
                rotation = (info.orientation + 0) % 360;
            }

            BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
            // Decoding with inJustDecodeBounds reads only the dimensions of the JPEG just written,
            // without allocating pixels.
            bitmapFactoryOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, bitmapFactoryOptions);

            double bitmapWidth = bitmapFactoryOptions.outWidth;
            double bitmapHeight = bitmapFactoryOptions.outHeight;

            // largest side that still fits into the remaining heap
            double maxDimen = Math.sqrt(((int) (((Runtime.getRuntime().maxMemory()) - (Runtime.getRuntime().totalMemory()) + Runtime.getRuntime().freeMemory()) * 0.95)) / 8.0);

            Log.i("save bitamp ", "maxDimen ==== " + maxDimen + "     actual " + bitmapWidth + "  " + bitmapHeight);

            Log.i("dimes ", "prw prh piw pih suw suh scrw scrh" + activity.cameraFacing + "  " + activity.previewWidth + "  " + activity.previewHeight + "  " + activity.pictureWidth + "  " + activity.pictureHeight + "  " + activity.surfaceWidth + "  " + activity.surfaceHeight + "  " + activity.screenWidth + "  " + activity.screenHeight);

            Mat img = Highgui.imread(imagePath);
            if (maxDimen > AppConfig.largeWidth) {
                maxDimen = AppConfig.largeWidth;
            }

            // The target rectangle has area maxDimen² and width:height equal to
            // surfaceHeight:surfaceWidth. Example: a 1080×1920 surface gives a ratio of 1.778.
            // With maxDimen 2000 the width is sqrt(4,000,000 × 1.778) ≈ 2666 and the height is
            // 2666 / 1.778 ≈ 1499.
            double surfaceRatio = activity.surfaceHeight * 1.0 / (activity.surfaceWidth * 1.0);
            int needBitmapWidth = (int) Math.sqrt((maxDimen * maxDimen) * surfaceRatio);
            int needBitmapHeight = (int) ((needBitmapWidth) / surfaceRatio);
            int cropHeight;
            // When the target ratio is at least the image's width/height, width is the limiting
            // side and the crop height follows from the ratio. Otherwise height limits and the
            // crop width follows.
            if (surfaceRatio >= bitmapWidth / bitmapHeight) {
                // When the image is no larger than the target, no resize happens. The width is
                // clamped to pictureWidth and the crop height is derived from it.
                if (needBitmapWidth >= activity.pictureWidth) {
                    needBitmapWidth = activity.pictureWidth;
                    cropHeight = (int) (needBitmapWidth / surfaceRatio);
                } else {
                    cropHeight = (int) (needBitmapWidth / surfaceRatio);
                    // Scales to the target width while keeping the image's own aspect ratio, so
                    // the crop below trims only the height.
                    Imgproc.resize(img, img, new org.opencv.core.Size(needBitmapWidth, (int) (needBitmapWidth / bitmapWidth * bitmapHeight)));
                }
            } else if (needBitmapHeight >= activity.pictureHeight) {
                cropHeight = activity.pictureHeight;
                // The full picture height is used and the width is derived from the ratio, with no
                // resize.
                needBitmapWidth = (int) (cropHeight * surfaceRatio);
                Log.i("kohli1 ", "" + needBitmapHeight + "  " + cropHeight + "  " + needBitmapWidth);
            } else {
                needBitmapWidth = (int) (surfaceRatio * needBitmapHeight);
                // Scales to the target height while keeping the image's aspect ratio, so the crop
                // trims only the width.
                Imgproc.resize(img, img, new org.opencv.core.Size((int) (bitmapWidth * (needBitmapHeight / bitmapHeight)), needBitmapHeight));
                Log.i("kohli 2", "" + needBitmapHeight + "  " + needBitmapHeight + "  " + needBitmapWidth + "  " + img.cols() + "  " + img.rows());
                cropHeight = needBitmapHeight;
            }

            // Read after any resize, so the crop is centered in the scaled image.
            double imgWidth = img.cols();
            double imgHeight = img.rows();

            // Both crop sides are rounded down to even numbers, for example 2667 becomes 2666.
            if (needBitmapWidth % 2 == 1) {
                needBitmapWidth = needBitmapWidth - 1;
            }
            if (cropHeight % 2 == 1) {
                cropHeight = cropHeight - 1;
            }

            // centered crop, copied out of the source image
            org.opencv.core.Rect cropROI = new org.opencv.core.Rect((int) ((imgWidth - needBitmapWidth) / 2.0), (int) ((imgHeight - cropHeight) / 2.0), needBitmapWidth, cropHeight);
            // submat shares pixels with img, so it is cloned before img is released.
            Mat cropped = img.submat(cropROI).clone();
            img.release();

            // A transpose followed by a flip around the vertical axis turns the image 90°
            // clockwise. 180 applies that step twice, and 270 transposes then flips around the
            // horizontal axis to turn 90° counterclockwise.
            if (rotation == 90) {
                Core.flip(cropped.t(), cropped, 1);
            } else if (rotation == 180) {
                Core.flip(cropped.t(), cropped, 1);
                Core.flip(cropped.t(), cropped, 1);
            } else if (rotation == 270) {
                Core.flip(cropped.t(), cropped, 0);
            }

            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Front-camera pictures are mirrored left to right after the orientation turn.
                Core.flip(cropped, cropped, 1);
            }

            // imread gives BGR; shapeView processing takes RGB; the result is saved back by
            // imwrite.
            Imgproc.cvtColor(cropped, cropped, Imgproc.COLOR_BGR2RGB);
            activity.shapeView.processFrame(cropped);

            // undo the device rotation
            int deviceRotation = 360 - activity.rotation;

            Log.i("rot ==", "rot == " + deviceRotation);

            if (deviceRotation == 90) {
                Core.flip(cropped.t(), cropped, 1);
            } else if (deviceRotation == 180) {
                Core.flip(cropped.t(), cropped, 1);
                Core.flip(cropped.t(), cropped, 1);
            } else if (deviceRotation == 270) {
                Core.flip(cropped.t(), cropped, 0);
            }

            // Overwrites the file written above, so the final image replaces the raw capture at
            // the same path.
            Highgui.imwrite(imagePath, cropped);

            cropped.release();
        } catch (Exception e) {
            failed = true;
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Runs on the UI thread after the background save. It dismisses the busy dialog and re-enables
     * the capture button, preview and orientation listener before it looks at the result. The
     * result string is unused because the path comes from imagePath.
     */
    protected void handleSaveResult(String result) {
        super.onPostExecute(result);
        try {
            if (activity.busyDialog != null && activity.busyDialog.isShowing()) {
                activity.busyDialog.dismiss();
            }
            activity.captureButton.setClickable(true);
            activity.captureButton.setEnabled(true);

            if (activity.previewView != null) {
                activity.previewView.previewRunning = true;
            }
            activity.orientationListener.enable();



            File imgFile = new File(imagePath);
            // Success needs both no exception and a file on disk. With previewOn set, the path
            // goes to DCPreviewActivity as the imageAddress extra. Otherwise the image is only
            // registered through StorageUtils.scanImage.
            if (!failed && imgFile.exists()) {

                if (activity.previewOn) {
                    Intent intent = new Intent(activity.getApplicationContext(), DCPreviewActivity.class);
                    intent.putExtra("imageAddress", imagePath);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.fade_in_sticker, R.anim.fade_out_sticker);
                } else {
                    StorageUtils.scanImage(imagePath, activity.getApplicationContext());

                }
            } else {


                Toast.makeText(activity.getApplicationContext(), " Some Error Occured ...", Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
        }
    }


    @Override
    protected String doInBackground(byte[]... params) {
        // params[0] carries the picture bytes in the camera's current picture format. savePicture
        // reads only that first element.
        return savePicture(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleSaveResult(result);
    }


    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground and shows the dialog made in the
        // constructor. Errors are only logged, so the save still proceeds.
        try {
            activity.busyDialog.setShowProgress(true);
            activity.busyDialog.setMessage("Taking Picture");
            activity.busyDialog.setSize(activity.screenWidth, activity.screenHeight);
            activity.busyDialog.setCancelable(false);
            activity.busyDialog.setCanceledOnTouchOutside(false);
            activity.busyDialog.show();
        }catch (Exception ex){
            ex.printStackTrace();

        }
    }
}
