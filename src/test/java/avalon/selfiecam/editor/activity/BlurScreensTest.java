package avalon.selfiecam.editor.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

import avalon.selfiecam.StartApp;

@RunWith(RobolectricTestRunner.class)
public class BlurScreensTest {

	static void idle(long ms) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
		idle(0);
	}

	@Test
	public void brushBlur() throws Exception {
		DCBlurActivity a = Robolectric.buildActivity(DCBlurActivity.class, new Intent()).setup().get();
		idle(200);
		StartApp.shot(a, "blur-1-start");
		System.out.println("content " + DCBlurActivity.contentLayout.getWidth() + "x" + DCBlurActivity.contentLayout.getHeight()
				+ " src " + DCBlurActivity.sourceBitmap.getWidth() + "x" + DCBlurActivity.sourceBitmap.getHeight()
				+ " brush " + a.brushView.getLeft() + "," + a.brushView.getTop() + " " + a.brushView.getWidth());
		drag(a.brushView, 40, 100, 200, 140);
		StartApp.shot(a, "blur-2-painted");
	}
}
