/*
 * Holds the launcher screen for a moment, then lets SplashLauncher take over on the main thread.
 */
package ws.appdev.android.rotation2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Launcher activity. It posts SplashLauncher, which opens MainActivity and finishes this one.
 */
public class Splash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Handler handler = new Handler();
        // The delay is 1000 ms; MainActivityTest idles exactly that long before it looks for the
        // next activity.
        handler.postDelayed(new SplashLauncher(this), 1000);
    }
}
