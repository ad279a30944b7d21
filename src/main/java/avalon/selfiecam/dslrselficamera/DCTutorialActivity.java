package avalon.selfiecam.dslrselficamera;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The editor's tutorial: one page that tells what each tool of the editor does. A tap anywhere
 * closes it and goes back to the editor.
 */
public class DCTutorialActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		// A tap anywhere on the page closes it.
		findViewById(R.id.tutorialPage).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Returns to the activity that started this one.
		finish();
	}
}
