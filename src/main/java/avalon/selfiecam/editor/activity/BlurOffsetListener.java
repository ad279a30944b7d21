/*
 * Seek bar listener that passes each progress value unchanged to the blur activity's brush view as
 * its offset; touch start and stop do nothing.
 */
package avalon.selfiecam.editor.activity;

import android.widget.SeekBar;

class BlurOffsetListener implements SeekBar.OnSeekBarChangeListener
{
	final DCBlurActivity activity;
	
    BlurOffsetListener(DCBlurActivity dcBlurActivity)
    {
        activity = dcBlurActivity;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        activity.brushView.setOffset(progress);
    }

    public void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public void onStopTrackingTouch(SeekBar seekbar)
    {
    }


}
