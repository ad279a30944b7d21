/*
 * SeekBar that also holds a name and an integer value of its own, kept apart from the bar's
 * progress; reset clears them to null and 0.
 */
package avalon.selfiecam.editor.activity;

import android.content.Context;
import android.widget.SeekBar;

public class NamedSeekBar extends SeekBar {
	
	String name;
	int value;
	public NamedSeekBar(Context context) {
		super(context);
		this.context=context;
		reset();
	}
	
	public void reset()
	{
		name=null;
		value=0;
	}

	public String getSeekbarName() {
		return name;
	}

	public int getSeekbarValue() {
		return value;
	}

	public void setSeekbarName(String name) {
		this.name = name;
	}

	public void setSeekbarValue(int value) {
		this.value = value;
	}
	
	Context context;

}
