/*
 * Applies code 2 (auto) from the notification. It saves the old "select_button" under "tsunagi",
 * writes 2, and sets "kirikaetyuu" true so MainActivity's radio listener ignores the change. It
 * then starts TsunagiService, restarts RotationService so a fresh instance reads code 2, starts
 * NotifiService to redraw the notification, and stops itself.
 */
package ws.appdev.android.rotation2;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

public class ResetService2 extends Service {

    private SharedPreferences prefs = null;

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
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        prefs = getSharedPreferences("rotation",MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("tsunagi", prefs.getInt("select_button", 2));
        editor.putInt("select_button", 2);
        // Written in the same apply as the new code, so in this process no reader sees the new
        // code without the flag.
        editor.putBoolean("kirikaetyuu",true);
        editor.apply();

        try {
            startService(new Intent(this.getApplicationContext(), TsunagiService.class));
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            // Stop comes before start so the new RotationService instance finds its inflater null
            // and rebuilds the overlay for code 2.
            stopService(new Intent(getApplicationContext(), RotationService.class));
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            startService(new Intent(getApplicationContext(), RotationService.class));
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            startService(new Intent(getApplicationContext(),NotifiService.class));
        } catch (Exception e) {
            e.getStackTrace();
        }
        //サービス停止
        try {
                // The work is one-shot, so the service ends as soon as the others have been
                // started.
                stopSelf();
        } catch (Exception e) {
            e.getStackTrace();
        }

        return Service.START_NOT_STICKY;
    }
}
