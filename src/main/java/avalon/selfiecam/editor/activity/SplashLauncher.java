/*
 * Runnable that opens DCFirstActivity from the splash screen and finishes the splash so it leaves
 * the back stack.
 */
package avalon.selfiecam.editor.activity;

import android.content.Intent;

class SplashLauncher implements Runnable
{
    SplashLauncher(DCSplashActivity splashActivity)
    {
        activity = splashActivity;
    }

    public void run()
    {
        Intent intent = new Intent(activity, DCFirstActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    final DCSplashActivity activity;
}
