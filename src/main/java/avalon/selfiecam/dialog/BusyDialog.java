/*
 * Shows a modal window with a translucent black background, holding a centred vertical column of
 * an optional spinner above an optional white message. The setters only store values. onCreate
 * reads them once to decide which views to add and whether to make the window full screen or a
 * fixed size.
 */
package avalon.selfiecam.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal busy dialog: a spinner and an optional message, shown while a photo is cropped, filtered
 * or saved. The setters are read in onCreate, so they are called before show().
 */
public class BusyDialog extends Dialog
{
	/**
	 * By default the spinner shows and spins indeterminately, and the window is not full screen.
	 */
	boolean showProgress = true, fullScreen = false, indeterminate = true;
	String message;
	/**
	 * Both stay 0 unless setSize is called, which keeps the window's default size.
	 */
	int width, height;

	public BusyDialog(Context context) {
		super(context);
		// The constructor removes the title because a window feature has to be requested before
		// setContentView runs in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public void setIndeterminate(boolean indeterminate) {
		this.indeterminate = indeterminate;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		if (showProgress) {
			ProgressBar spinner = new ProgressBar(getContext());
			spinner.setIndeterminate(indeterminate);
			layout.addView(spinner);
		}
		// With a null message only the spinner is added. If showProgress is also false, the layout
		// is empty.
		if (message != null) {
			TextView text = new TextView(getContext());
			text.setText(message);
			text.setTextColor(Color.WHITE);
			layout.addView(text);
		}
		setContentView(layout);
		// Alpha 160 of 255 dims what lies behind the dialog without hiding it.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(160, 0, 0, 0)));
		if (fullScreen)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Both sizes must be positive; setSize(600, 0), for example, keeps the default layout.
		if (width > 0 && height > 0)
			getWindow().setLayout(width, height);
	}
}
