/*
 * Service that, on its first start command, adds a translucent overlay window that cannot take
 * focus and whose screenOrientation comes from the "tsunagi" preference. onStartCommand builds the
 * layout parameters and inflates the view, adds it through WindowManager, and then posts a
 * StopServiceRunnable for 500 ms later. That runnable calls stopSelf, which leads to onDestroy
 * removing the overlay view. The overlay is therefore shown only for about half a second per
 * start.
 */
package ws.appdev.android.rotation2;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public class TsunagiService extends Service {

    private SharedPreferences prefs = null;
    View overlayView = null;
    WindowManager windowManager = null;
    WindowManager.LayoutParams param = null;
    LayoutInflater inflater = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // If no start command ever ran, windowManager and overlayView are still null; the
            // resulting exception is caught here.
            windowManager.removeView(overlayView);
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reopened on every start with MODE_MULTI_PROCESS, so values written by another process
        // are read again.
        prefs = getSharedPreferences("rotation", Context.MODE_MULTI_PROCESS);

        // inflater doubles as a built-once flag. A second start before the service stops adds no
        // second overlay and does not reread "tsunagi".
        if (inflater == null) {
            inflater = LayoutInflater.from(this);

            // パラメータ
            param = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);

            // Each listed value of "tsunagi" selects one orientation; for example, a stored 4 sets
            // SCREEN_ORIENTATION_LANDSCAPE. The default 1, the value 3 and any unlisted value
            // leave screenOrientation at its LayoutParams default.
            if (prefs.getInt("tsunagi", 1) == 2) {
                param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            }
            if (prefs.getInt("tsunagi", 1) == 4) {
                param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            if (prefs.getInt("tsunagi", 1) == 5) {
                param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
            if (prefs.getInt("tsunagi", 1) == 6) {
                param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            }
            if (prefs.getInt("tsunagi", 1) == 7) {
                param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            if (prefs.getInt("tsunagi", 1) == 8) {
                param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            }
            if (prefs.getInt("tsunagi", 1) == 9) {
                param.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            }

            // Anchors the WRAP_CONTENT overlay at the bottom-left corner of the screen.
            param.gravity = Gravity.LEFT | Gravity.BOTTOM;

            // オーバーレイ用のレイアウト設定
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            overlayView = inflater.inflate(R.layout.rotation, null);

            // オーバーレイの表示処理
            windowManager.addView(overlayView, param);

        }
            // onStartCommand runs on the main thread, so this Handler posts to the main looper.
            // Every start command posts its own stop, whether or not the overlay was just added.
            Handler handler = new Handler();
            handler.postDelayed(new StopServiceRunnable(this),500);

        // START_NOT_STICKY means the system does not recreate this service if its process is
        // killed.
        return Service.START_NOT_STICKY;
    }
}
