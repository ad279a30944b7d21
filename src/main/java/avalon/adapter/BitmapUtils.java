/*
 * Decodes an image from a content Uri at reduced size and turns it upright using the orientation
 * the media store reports. decodeScaledBitmap opens the stream twice: first to read only the
 * bounds, then to decode pixels with a sample size. It calls getExifOrientation between the two
 * passes to swap width and height for sideways photos.
 */
package avalon.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * Returns the orientation in degrees from the media store, or -1 when the query gives no
     * single row or throws, for example when the cursor is null.
     */
    public static int getExifOrientation(Context context, Uri imageUri) {
        Cursor cursor = context.getContentResolver().query(imageUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
        try {
            if (cursor.getCount() != 1) {
                return -1;
            }
        } catch (Exception e) {
            return -1;
        }
        cursor.moveToFirst();
        return cursor.getInt(0);
    }

    public static Bitmap decodeScaledBitmap(Context context, Uri uri, int maxDim) throws IOException {
        int w;
        int h;
        InputStream stream = context.getContentResolver().openInputStream(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, options);
        stream.close();
        int exifOrientation = getExifOrientation(context, uri);
        // A photo stored as 4000 by 3000 with orientation 90 is 3000 wide and 4000 tall upright,
        // so the limit is checked against the rotated size.
        if (exifOrientation == 90 || exifOrientation == 270) {
            w = options.outHeight;
            h = options.outWidth;
        } else {
            w = options.outWidth;
            h = options.outHeight;
        }
        stream = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = null;
        if (w > maxDim || h > maxDim) {
            float sampleRatio = Math.max(((float) w) / ((float) maxDim), ((float) h) / ((float) maxDim));
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // The cast truncates: 3000 by 2000 with maxDim 1000 gives ratio 3, so inSampleSize is
            // 3.
            options2.inSampleSize = (int) sampleRatio;
            bitmap = BitmapFactory.decodeStream(stream, null, options2);
        } else {
            bitmap = BitmapFactory.decodeStream(stream);
        }
        stream.close();
        if (exifOrientation > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(exifOrientation);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }
}
