package avalon.selfiecam.editor.activity;

import android.view.MotionEvent;
import android.view.View;

class EffectTouchListener implements View.OnTouchListener {
    final SeekbarFragment owner;

    EffectTouchListener(SeekbarFragment owner) {
        this.owner = owner;
    }

    public boolean onTouch(View view, MotionEvent event) {
        // An effect is chosen once per tap, on release.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // view ids are assigned starting at 136
            this.owner.callback.selectEffect(this.owner.argbColors[view.getId() - 136]);
        }
        // Always consumes the touch, so the view gets no click events.
        return true;
    }
}
