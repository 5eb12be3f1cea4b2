/*
 * Main screen where the user picks one of seven orientation modes; the choice is kept in the
 * "rotation" SharedPreferences file that the services also read. onCreate seeds missing preference
 * values, binds views, and calls syncState to show the stored choice and start or stop
 * RotationService and NotifiService according to "dousatyuu". A radio change, unless "kirikaetyuu"
 * is true, saves the previous code under "tsunagi", writes the new code to "select_button" and
 * restarts RotationService so it applies it. onPause and onResume flip "main_hyoujityuu", and
 * onResume rechecks the stored button.
 */
package ws.appdev.android.rotation2;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

public class MainActivity extends Activity implements RadioGroup.OnCheckedChangeListener{

    /**
     * Assigned in onCreate before the radio listener is attached, so onCheckedChanged can rely on
     * it being non-null.
     */
    SharedPreferences prefs = null;

    /**
     * Scans the running services for RotationService by fully qualified class name. Returns false
     * when it is not found or when any exception is thrown. Integer.MAX_VALUE asks for the list
     * without a size cap.
     */
    private boolean isServiceRunning() {
        try {
            ActivityManager activityMan = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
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

    RadioGroup radioGroup;
    RadioButton autoButton,landButton,landReverseButton,sensorLandButton,portButton,portReverseButton,sensorPortButton;
    ImageView onOffImage;
    LinearLayout frameLayout,onOffLayout;


    /**
     * Pushes stored state onto the buttons and services. Codes map one to one: 2 auto, 4 land, 5
     * landReverse, 6 sensorLand, 7 port, 8 portReverse, 9 sensorPort. Any other value leaves
     * every button unchecked.
     */
    public void syncState(){

        // Opened with MODE_MULTI_PROCESS, the same mode every component here uses for the
        // "rotation" file.
        prefs = getSharedPreferences("rotation",MODE_MULTI_PROCESS);

        // The key is read again in each branch with default 2, so a missing key checks autoButton;
        // for example, a stored 6 checks sensorLandButton.
        if(prefs.getInt("select_button", 2) == 2 ){
            autoButton.setChecked(true);
        } else if(prefs.getInt("select_button", 2) == 4 ){
            landButton.setChecked(true);
        } else if(prefs.getInt("select_button", 2) == 5 ){
            landReverseButton.setChecked(true);
        } else if(prefs.getInt("select_button", 2) == 6 ){
            sensorLandButton.setChecked(true);
        } else if(prefs.getInt("select_button", 2) == 7 ){
            portButton.setChecked(true);
        } else if(prefs.getInt("select_button", 2) == 8 ){
            portReverseButton.setChecked(true);
        } else if(prefs.getInt("select_button", 2) == 9 ){
            sensorPortButton.setChecked(true);
        }

        //動作中
        if(prefs.getBoolean("dousatyuu", true) && !isServiceRunning()){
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
        }

        //停止中
        if(!prefs.getBoolean("dousatyuu", true)){

            // Each call has its own try, so a failure in one step does not skip the later ones.
            try {
                onOffImage.setImageResource(R.mipmap.offswitch);
            } catch (Exception e) {
                e.getStackTrace();
            }

            try {
                stopService(new Intent(getApplicationContext(),RotationService.class));
            } catch (Exception e) {
                e.getStackTrace();
            }
            try {
                stopService(new Intent(getApplicationContext(),NotifiService.class));
            } catch (Exception e) {
                e.getStackTrace();
            }

        }

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup,int checkedId){

        if(!prefs.getBoolean("kirikaetyuu", false)) {

            // The first checked button wins. Each branch copies the old "select_button" into
            // "tsunagi" before overwriting it. For example, going from auto (2) to portrait (7)
            // leaves tsunagi=2 and select_button=7.
            if (autoButton.isChecked()) {

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("tsunagi", prefs.getInt("select_button", 2));
                editor.putInt("select_button", 2);
                // apply writes to disk in the background but updates this process's in-memory
                // values at once, so reads made later in this process already see the new code.
                editor.apply();

                autoButton.setChecked(true);

            } else if (landButton.isChecked()) {

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("tsunagi", prefs.getInt("select_button", 2));
                editor.putInt("select_button", 4);
                editor.apply();

                landButton.setChecked(true);

            } else if (landReverseButton.isChecked()) {

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("tsunagi", prefs.getInt("select_button", 2));
                editor.putInt("select_button", 5);
                editor.apply();

                landReverseButton.setChecked(true);

            } else if (sensorLandButton.isChecked()) {

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("tsunagi", prefs.getInt("select_button", 2));
                editor.putInt("select_button", 6);
                editor.apply();

                sensorLandButton.setChecked(true);

            } else if (portButton.isChecked()) {

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("tsunagi", prefs.getInt("select_button", 2));
                editor.putInt("select_button", 7);
                editor.apply();

                portButton.setChecked(true);

            } else if (portReverseButton.isChecked()) {

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("tsunagi", prefs.getInt("select_button", 2));
                editor.putInt("select_button", 8);
                editor.apply();

                portReverseButton.setChecked(true);

            } else if (sensorPortButton.isChecked()) {

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("tsunagi", prefs.getInt("select_button", 2));
                editor.putInt("select_button", 9);
                editor.apply();

                sensorPortButton.setChecked(true);
            }

            //動作中
            if (prefs.getBoolean("dousatyuu", true)) {
                try {
                    startService(new Intent(getApplicationContext(), TsunagiService.class));
                } catch (Exception e) {
                    e.getStackTrace();
                }
                try {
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
                    startService(new Intent(getApplicationContext(), NotifiService.class));
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }

            //停止中
            if (!prefs.getBoolean("dousatyuu", true)) {
                try {
                    stopService(new Intent(getApplicationContext(), RotationService.class));
                } catch (Exception e) {
                    e.getStackTrace();
                }
                try {
                    stopService(new Intent(getApplicationContext(), NotifiService.class));
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        try{
            // Kept in a try so an analytics failure cannot stop the screen from opening. The
            // screen name sent is the class's simple name.
            Tracker t = ((AnalyticsApplication) getApplication()).getTracker(TrackerType.APP_TRACKER);
            t.setScreenName(getClass().getSimpleName());
            t.send(new HitBuilders.AppViewBuilder().build());
        }catch (Exception e){
            e.getStackTrace();
        }


        prefs = getSharedPreferences("rotation",MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();

        // Seeds only the keys that are missing, so existing choices survive. The seeded values
        // match the fallback values used in the reads: select_button 2, kirikaetyuu false,
        // dousatyuu true.
        if(!prefs.contains("select_button"))editor.putInt("select_button",2);
        if(!prefs.contains("zenmen"))editor.putBoolean("zenmen",true);
        if(!prefs.contains("kirikaetyuu"))editor.putBoolean("kirikaetyuu",false);
        if(!prefs.contains("dousatyuu"))editor.putBoolean("dousatyuu",true);
        if(!prefs.contains("main_hyoujityuu"))editor.putBoolean("main_hyoujityuu",true);
        editor.apply();

        radioGroup = findViewById(R.id.radiogroup);
        // The numeric suffix of each button ID matches the stored code it stands for, from 2 to 9.
        autoButton = findViewById(R.id.radiobutton2);
        landButton = findViewById(R.id.radiobutton4);
        landReverseButton = findViewById(R.id.radiobutton5);
        sensorLandButton = findViewById(R.id.radiobutton6);
        portButton = findViewById(R.id.radiobutton7);
        portReverseButton = findViewById(R.id.radiobutton8);
        sensorPortButton = findViewById(R.id.radiobutton9);
        frameLayout = findViewById(R.id.frame1);
        onOffLayout = findViewById(R.id.on_off_layout);
        onOffImage = findViewById(R.id.on_off);

        // While "kirikaetyuu" is true, syncState is skipped, leaving buttons and services as the
        // reset service left them.
        if(!prefs.getBoolean("kirikaetyuu", false)) {
            syncState();
        }

        // Attached after syncState, so the setChecked calls made there do not fire
        // onCheckedChanged and trigger a second preference write and service restart.
        radioGroup.setOnCheckedChangeListener(this);

        //動作中
        if(prefs.getBoolean("dousatyuu", true)){
            frameLayout.setVisibility(View.GONE);
        }

        //停止中
        if(!prefs.getBoolean("dousatyuu", true)){
            frameLayout.setVisibility(View.VISIBLE);
        }


        // Taps on the on/off area are handled by RotationToggleListener, which is given this
        // activity.
        onOffLayout.setOnClickListener(new RotationToggleListener(this));


    }

    @Override
    public void onPause(){
        super.onPause();

        // Cleared while the screen is not in the foreground and set again in onResume.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("main_hyoujityuu",false);
        editor.apply();

    }

    @Override
    public void onResume(){
        super.onResume();

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("main_hyoujityuu",true);
        editor.apply();

        // Rechecks the stored code on every resume, because a reset service may have changed
        // "select_button" while the screen was away. The listener is attached at this point, so
        // checking a different button runs onCheckedChanged, which does nothing while
        // "kirikaetyuu" is true.
        if(prefs.getInt("select_button", 2) == 2 ){
            autoButton.setChecked(true);
        } else if(prefs.getInt("select_button", 2) == 4 ){
            landButton.setChecked(true);
        } else if(prefs.getInt("select_button", 2) == 5 ){
            landReverseButton.setChecked(true);
        } else if(prefs.getInt("select_button", 2) == 6 ){
            sensorLandButton.setChecked(true);
        } else if(prefs.getInt("select_button", 2) == 7 ){
            portButton.setChecked(true);
        } else if(prefs.getInt("select_button", 2) == 8 ){
            portReverseButton.setChecked(true);
        } else if(prefs.getInt("select_button", 2) == 9 ){
            sensorPortButton.setChecked(true);
        }

    }

}
