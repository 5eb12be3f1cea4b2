/*
 * Keeps a small overlay window whose screenOrientation attribute requests the orientation chosen
 * by "select_button". On an instance's first start, it maps the code to an ActivityInfo constant,
 * inflates R.layout.rotation and adds it through WindowManager as a non-focusable system-alert
 * window. Later starts of the same instance skip this step, so changing the orientation needs a
 * stop and then a new start. Every start schedules SwitchResetRunnable after 500 ms, and onDestroy
 * removes the overlay.
 */
package ws.appdev.android.rotation2;

import android.app.Service;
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

public class RotationService extends Service {

    SharedPreferences prefs = null;
    View overlayView = null;
    WindowManager windowManager = null;
    WindowManager.LayoutParams layoutParams = null;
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

        // The try covers the case where onStartCommand never ran, in which overlayView and
        // windowManager are still null.
        try {
            windowManager.removeView(overlayView);
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){

        prefs = getSharedPreferences("rotation",MODE_MULTI_PROCESS);

        // The inflater is null only on a fresh instance; this guard keeps the overlay from being
        // added twice.
        if(inflater==null){

            //画面に渡すview
            inflater = LayoutInflater.from(this);
            //レイアウト情報を作成
            //(幅,高さ,タイプ,フラグ,透過)
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
            // Codes map one to one: 2 sensor, 4 landscape, 5 reverse landscape, 6 sensor
            // landscape, 7 portrait, 8 reverse portrait, 9 sensor portrait. An unknown code leaves
            // the LayoutParams default, SCREEN_ORIENTATION_UNSPECIFIED.
            if(prefs.getInt("select_button", 2) == 2 ){
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            }
            if(prefs.getInt("select_button", 2) == 4 ){
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            if(prefs.getInt("select_button", 2) == 5 ){
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
            if(prefs.getInt("select_button", 2) == 6 ){
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            }
            if(prefs.getInt("select_button", 2) == 7 ){
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            if(prefs.getInt("select_button", 2) == 8 ){
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            }
            if(prefs.getInt("select_button", 2) == 9 ){
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            }
            layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;

            windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
            //レイアウトを読み込む
            overlayView = inflater.inflate(R.layout.rotation, null);

            //画面に追加
            windowManager.addView(overlayView, layoutParams);
        }

        // The Handler is bound to the main thread that runs onStartCommand, so the runnable runs
        // there 500 ms later. It is posted on every start, including repeat starts of a running
        // instance.
        Handler handler = new Handler();
        handler.postDelayed(new SwitchResetRunnable(this), 500);

        return Service.START_NOT_STICKY;
    }
}
