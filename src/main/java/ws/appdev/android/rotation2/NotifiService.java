/*
 * Foreground service that posts the ongoing notification for the current "select_button" code.
 * Each start reads the code and picks the content text and small icon for it. It then adds three
 * actions that open ResetActivity2, ResetActivity4 and ResetActivity7, giving the one matching the
 * current code its highlighted icon. Tapping the notification body opens MainActivity. Starting
 * the service again reruns onStartCommand, which replaces notification 111 with one built from the
 * current preferences.
 */
package ws.appdev.android.rotation2;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

public class NotifiService extends Service {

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

    NotificationCompat.Builder notificationBuilder;
    Intent contentIntent;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){

        // The fallback here is 1, unlike the 2 used elsewhere. With the key missing, no branch
        // below matches, so no content text or small icon is set and every action gets its plain
        // icon.
        prefs = getSharedPreferences("rotation",MODE_MULTI_PROCESS);
        notificationBuilder = new NotificationCompat.Builder(this);

        notificationBuilder.setWhen(0L);
        notificationBuilder.setContentTitle(this.getString(R.string.app_name));

        // These are separate ifs, but they compare against distinct values, so at most one sets
        // the text.
        if(prefs.getInt("select_button", 1) == 2 ){
            notificationBuilder.setContentText(this.getString(R.string.te2));
        }
        if(prefs.getInt("select_button", 1) == 4 ){
            notificationBuilder.setContentText(this.getString(R.string.te4));
        }
        if(prefs.getInt("select_button", 1) == 5 ){
            notificationBuilder.setContentText(this.getString(R.string.te5));
        }
        if(prefs.getInt("select_button", 1) == 6 ){
            notificationBuilder.setContentText(this.getString(R.string.te6));
        }
        if(prefs.getInt("select_button", 1) == 7 ){
            notificationBuilder.setContentText(this.getString(R.string.te7));
        }
        if(prefs.getInt("select_button", 1) == 8 ){
            notificationBuilder.setContentText(this.getString(R.string.te8));
        }
        if(prefs.getInt("select_button", 1) == 9 ){
            notificationBuilder.setContentText(this.getString(R.string.te9));
        }

        // The small icon depends on the group: 2 is auto, 4 to 6 are landscape and 7 to 9 are
        // portrait. For example, code 8 gets the portrait icon.
        if(prefs.getInt("select_button", 1) == 2 ){
            notificationBuilder.setSmallIcon(R.mipmap.notifi_auto3);
        }
        if(prefs.getInt("select_button", 1) == 4 || prefs.getInt("select_button", 1)  == 5 || prefs.getInt("select_button", 1) == 6 ){
            notificationBuilder.setSmallIcon(R.mipmap.notifi_land3);
        }
        if(prefs.getInt("select_button", 1) == 7 || prefs.getInt("select_button", 1) == 8 || prefs.getInt("select_button", 1) == 9 ){
            notificationBuilder.setSmallIcon(R.mipmap.notifi_port3);
        }

        notificationBuilder.setOngoing(true);
        notificationBuilder.setAutoCancel(false);

        //通知タップした時の動作
        if(contentIntent == null){
            contentIntent = new Intent(getApplicationContext(), MainActivity.class);
        }
        // All four PendingIntents use request code 0 and flags 0. They stay distinct because their
        // Intents name different target activities.
        PendingIntent pendingContentIntent = PendingIntent.getActivity(getApplicationContext(), 0, contentIntent, 0);
        notificationBuilder.setContentIntent(pendingContentIntent);

        //通知タップした時の動作
        Intent intent2 = new Intent(getApplicationContext(),ResetActivity2.class);
        PendingIntent pendingIntent2 = PendingIntent.getActivity(getApplicationContext(), 0, intent2, 0);
        Intent intent4 = new Intent(getApplicationContext(),ResetActivity4.class);
        PendingIntent pendingIntent4 = PendingIntent.getActivity(getApplicationContext(), 0, intent4, 0);
        Intent intent7 = new Intent(getApplicationContext(),ResetActivity7.class);
        PendingIntent pendingIntent7 = PendingIntent.getActivity(getApplicationContext(), 0, intent7, 0);

        //選択状態表示
        if(prefs.getInt("select_button", 1) == 2 ){
            notificationBuilder.addAction(R.mipmap.notifi_auto2, this.getString(R.string.te2_2), pendingIntent2);
        } else {
            notificationBuilder.addAction(R.mipmap.notifi_auto, this.getString(R.string.te2_2), pendingIntent2);
        }

        if(prefs.getInt("select_button", 1) == 4 ){
            notificationBuilder.addAction(R.mipmap.notifi_land2, this.getString(R.string.te4_2), pendingIntent4);
        } else {
            notificationBuilder.addAction(R.mipmap.notifi_land, this.getString(R.string.te4_2), pendingIntent4);
        }

        if(prefs.getInt("select_button", 1) == 7 ){
            notificationBuilder.addAction(R.mipmap.notifi_port2, this.getString(R.string.te7_2), pendingIntent7);
        } else {
            notificationBuilder.addAction(R.mipmap.notifi_port, this.getString(R.string.te7_2), pendingIntent7);
        }


        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        //通知作成
        startForeground(111, notificationBuilder.build());
        // Not recreated by the system after being killed; it returns only when something starts it
        // again.
        return Service.START_NOT_STICKY;
    }
}
