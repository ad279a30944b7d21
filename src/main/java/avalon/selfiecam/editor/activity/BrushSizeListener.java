/*
 * Seek bar listener that sets the brush size to progress plus 50, so progress 0 gives 50 and 30
 * gives 80; the touch tracking callbacks do nothing.
 */
package avalon.selfiecam.editor.activity;

import android.widget.SeekBar;

class BrushSizeListener implements SeekBar.OnSeekBarChangeListener
{
	final DCBlurActivity activity;
    BrushSizeListener(DCBlurActivity dcBlurActivity)
    {
        activity = dcBlurActivity;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        activity.brushView.setBrushSize(progress + 50);
    }

    public void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public void onStopTrackingTouch(SeekBar seekbar)
    {
    }

}
