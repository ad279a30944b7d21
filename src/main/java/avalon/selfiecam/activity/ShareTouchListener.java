package avalon.selfiecam.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import avalon.selfiecam.dslrselficamera.R;
import avalon.selfiecam.utils.StorageUtils;

import java.io.File;

/**
 * Swaps the pressed icon on touch down. On touch up it restores the icon, hands the file to the
 * media scanner while it exists, then opens a JPEG share chooser.
 */
class ShareTouchListener implements View.OnTouchListener {
	final DCPreviewActivity activity;

	ShareTouchListener(DCPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		Intent intent;
		try {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				activity.shareImageView.setImageResource(R.drawable.share_clicked);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				activity.shareImageView.setImageResource(R.drawable.share);
				File imageFile = new File(activity.imagePath);
				if (imageFile.exists())
					StorageUtils.scanImage(activity.imagePath,activity.getApplicationContext());
				intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("image/jpeg");
				intent.putExtra(android.content.Intent.EXTRA_STREAM,
						Uri.fromFile(new File(activity.imagePath)));
				// The empty-string concatenation turns the text into a plain String.
				intent.putExtra(android.content.Intent.EXTRA_TEXT,activity.getResources().getString(R.string.sharetext)+ "");
				activity.startActivity(Intent.createChooser(intent, "Share to"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returning true is needed to receive the ACTION_UP after ACTION_DOWN.
		return true;
	}
}
