/*
 * Starts RotationService and NotifiService when "dousatyuu" is true or missing and RotationService
 * is not already running. The incoming Context is stored in a field because isServiceRunning reads
 * it, so onReceive must set it before the first check. All the work sits inside one outer try.
 */
package ws.appdev.android.rotation2;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;

public class StartupReceiver extends BroadcastReceiver{

    Context context = null;
    private SharedPreferences prefs = null;

    /**
     * Uses the same scan as MainActivity, but calls getSystemService on the Context saved by
     * onReceive.
     */
    private boolean isServiceRunning() {
        try {
            ActivityManager activityMan = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceInfos = activityMan.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo serviceInfo : serviceInfos) {
                if (serviceInfo.service.getClassName().equals("ws.appdev.android.rotation2.RotationService")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
            return false;
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            this.context = context;
            prefs = this.context.getSharedPreferences("rotation",Context.MODE_MULTI_PROCESS);

            // An already running overlay is left alone, so a repeat broadcast does not restart it.
            if (isServiceRunning()) return;

            //動作中
            if(prefs.getBoolean("dousatyuu", true)){
                if (isServiceRunning()) return;
                try {
                    this.context.startService(new Intent(this.context.getApplicationContext(), RotationService.class));
                } catch (Exception e) {
                    e.getStackTrace();
                }
                try {
                    this.context.startService(new Intent(this.context.getApplicationContext(),NotifiService.class));
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }

        } catch (Exception e) {
            e.getStackTrace();
        }


    }

}
