/*
 * A horizontal LinearLayout that carries a label TextView, a SeekBar, a default-on-click string
 * and a script path as plain fields set through getters and setters. The constructor runs init,
 * which creates a fresh SeekBar and TextView and nulls both strings. None of these fields are
 * added to the layout here.
 */
package avalon.selfiecam.editor.activity;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class IconItemView extends LinearLayout {

	TextView iconName;
	String iconClickedDefault;
	Context context;
    String scriptPath;
	SeekBar seekbar;
	
	public IconItemView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * init is public, and calling it again replaces the SeekBar and label with new views and
	 * clears both strings.
	 */
	public void init() {
		seekbar = new SeekBar(context);
		iconName = new TextView(context);
		iconClickedDefault = null;
        scriptPath = null;
		// A weight sum of 100 lets children state their layout weights as percentages of the row.
		setWeightSum(100);
		setOrientation(HORIZONTAL);
	}
	
	public String getIconClickedDefault() {
		return iconClickedDefault;
	}

	public TextView getIconName() {
		return iconName;
	}

	public String getScriptPath() {
		return scriptPath;
	}

	public SeekBar getSeekbar() {
		return seekbar;
	}

	public void setIconClickedDefault(String iconClickedDefault) {
		this.iconClickedDefault = iconClickedDefault;
	}

	public void setIconName(TextView iconName) {
		this.iconName = iconName;
	}

	public void setScriptPath(String scriptPath) {
		this.scriptPath = scriptPath;
	}

	/**
	 * Only a NamedSeekBar is accepted here, though the field and getter use the plain SeekBar
	 * type.
	 */
	public void setSeekbar(NamedSeekBar seekbar) {
		this.seekbar = seekbar;
	}
}
