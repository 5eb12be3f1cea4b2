/*
 * Flips the "dousatyuu" preference on each click and brings RotationService and NotifiService into
 * line with it. When the flag reads true, the listener shows frameLayout, sets the off-switch
 * image, stores false and stops both services. Otherwise it hides frameLayout, sets the on-switch
 * image, stores true and starts both services. The state it uses (prefs, frameLayout and
 * onOffImage) all belongs to the held MainActivity.
 */
package ws.appdev.android.rotation2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

class RotationToggleListener implements View.OnClickListener {
    final MainActivity activity;

    RotationToggleListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        // The default is true, so with no stored value the first click takes the stop branch and
        // stores false.
        if (activity.prefs.getBoolean("dousatyuu", true)) {
            activity.frameLayout.setVisibility(View.VISIBLE);

            try {
                activity.onOffImage.setImageResource(R.mipmap.offswitch);
                SharedPreferences.Editor editor = activity.prefs.edit();
                editor.putBoolean("dousatyuu", false);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the next click already sees the flipped value.
                editor.apply();

            } catch (Exception e) {
                e.getStackTrace();
            }

            // サービスを停止
            try {
                // Each service is stopped in its own try block, so a failure stopping one still
                // lets the other be stopped.
                activity.stopService(new Intent(activity.getApplicationContext(),
                        RotationService.class));
            } catch (Exception e) {
                e.getStackTrace();
            }

            // サービスを停止
            try {
                activity.stopService(new Intent(activity.getApplicationContext(),
                        NotifiService.class));
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else {
            activity.frameLayout.setVisibility(View.GONE);
            try {
                activity.onOffImage.setImageResource(R.mipmap.onswitch);
                SharedPreferences.Editor editor = activity.prefs.edit();
                editor.putBoolean("dousatyuu", true);
                editor.apply();
            } catch (Exception e) {
                e.getStackTrace();
            }
            // サービスを開始
            try {
                // Both services are started separately, in the same order as they are stopped
                // above.
                activity.startService(new Intent(activity.getApplicationContext(),
                        RotationService.class));

            } catch (Exception e) {
                e.getStackTrace();
            }

            // サービスを開始
            try {
                activity.startService(new Intent(activity.getApplicationContext(),
                        NotifiService.class));
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }
}
