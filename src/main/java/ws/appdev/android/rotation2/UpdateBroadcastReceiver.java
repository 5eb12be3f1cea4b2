/*
 * Broadcast receiver that reacts after this app's package has been replaced. If RotationService is
 * not running and the "dousatyuu" preference is true (or unset), it starts RotationService and
 * NotifiService again. isServiceRunning detects the running state by scanning ActivityManager's
 * running services for RotationService's class name. It relies on the Context stored in a field by
 * onReceive.
 */
package ws.appdev.android.rotation2;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class UpdateBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set at the start of onReceive; isServiceRunning depends on it being assigned first.
     */
    Context context;
    private SharedPreferences prefs = null;

    /**
     * Matches on the fully qualified class name as a string, so moving or renaming RotationService
     * also requires changing that string. Any exception is caught and reported as not running,
     * which leads onReceive to start the services.
     */
    private boolean isServiceRunning() {
        try {
            ActivityManager manager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service :
                    manager.getRunningServices(Integer.MAX_VALUE)) {
                if (service.service.getClassName()
                        .equals("ws.appdev.android.rotation2.RotationService")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return false;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        this.context = context;
        prefs = this.context.getSharedPreferences("rotation",
                Context.MODE_MULTI_PROCESS);
        // Only this action is handled; the system sends ACTION_MY_PACKAGE_REPLACED only to the
        // package that was updated.
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {

            if (!isServiceRunning()) {

                try {
                    // Defaults to true, so an app that never stored the flag gets its services
                    // restarted.
                    if (prefs.getBoolean("dousatyuu", true)) {

                        if (!isServiceRunning()) {

                            // アプリケーションの更新後にサービスを起動
                            try {
                                this.context.startService(new Intent(
                                        this.context.getApplicationContext(), RotationService.class));
                            } catch (Exception e) {
                                e.getStackTrace();
                            }

                            try {
                                // Started in its own try block, so a failure starting
                                // RotationService does not prevent NotifiService from being
                                // started.
                                this.context.startService(new Intent(
                                        this.context.getApplicationContext(), NotifiService.class));
                            } catch (Exception e) {
                                e.getStackTrace();
                            }

                        }
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }

    }
}
