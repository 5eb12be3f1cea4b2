/*
 * Drives MainActivity, then reads back the rotation preferences, the started and stopped service
 * lists and the Analytics log. The expected lists fix both which services run and their order. A
 * mode change starts TsunagiService, then restarts RotationService, then NotifiService. While off,
 * the activity only stops services; while switching, it does nothing.
 */
package ws.appdev.android.rotation2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private int switchImage(MainActivity main) {
        // The resource id the switch image's drawable was created from, which tells onswitch from
        // offswitch.
        return shadowOf(main.onOffImage.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launcherSplashOpensMainScreenAndFinishes() {
        // The launcher intent from the manifest; the assertion below checks that it names Splash.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());

        // Matches Splash's 1000 ms delay; with less time, no activity would have started yet.
        idle(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstOpenStoresDefaultsChecksAutoAndStartsServices() {
        MainActivity main = open();

        // With empty preferences, opening stores select_button 2 along with the flags below, and
        // checks radiobutton2.
        assertEquals(2, prefs().getInt("select_button", 0));
        assertTrue(prefs().getBoolean("dousatyuu", false));
        assertTrue(prefs().getBoolean("zenmen", false));
        assertFalse(prefs().getBoolean("kirikaetyuu", true));
        assertEquals(R.id.radiobutton2, main.radioGroup.getCheckedRadioButtonId());
        assertEquals(List.of("RotationService", "NotifiService"), started());
        assertEquals(View.GONE, main.frameLayout.getVisibility());
        // The first Analytics log line is the screen hit, and the tracker writes screen= followed
        // by the screen name into it.
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("screen=MainActivity"));
    }

    @Test
    public void openingLeavesARunningOverlayAlone() {
        // With RotationService listed as running, opening starts nothing.
        setRotationServiceRunning(true);
        open();
        assertEquals(List.of(), started());
    }

    @Test
    public void whenOffTheScreenShowsOffAndAChoiceOnlyStopsServices() {
        // commit() writes synchronously, so the activity reads these values when it opens.
        prefs().edit().putBoolean("dousatyuu", false).putInt("select_button", 7).commit();
        MainActivity main = open();

        assertEquals(R.id.radiobutton7, main.radioGroup.getCheckedRadioButtonId());
        assertEquals(R.mipmap.offswitch, switchImage(main));
        assertEquals(View.VISIBLE, main.frameLayout.getVisibility());
        assertEquals(List.of(), started());
        // With dousatyuu false, opening stops both services instead of starting them, and it shows
        // frameLayout.
        assertEquals(List.of("RotationService", "NotifiService"), stopped());

        // A mode button pressed while off still stores its code (8 for portReverseButton), but it
        // only stops the services again.
        main.portReverseButton.performClick();
        assertEquals(8, prefs().getInt("select_button", 0));
        assertEquals(List.of(), started());
        assertEquals(List.of("RotationService", "NotifiService"), stopped());
    }

    @Test
    public void choosingAModeStoresItAndRestartsServices() {
        MainActivity main = open();
        // Discards the starts made by opening, so the next check sees only the click's.
        started();

        main.landButton.performClick();
        // landButton stores 4 and moves the previous code 2 into tsunagi; RotationService is
        // stopped once and started again after TsunagiService.
        assertEquals(4, prefs().getInt("select_button", 0));
        assertEquals(2, prefs().getInt("tsunagi", 0));
        assertEquals(List.of("TsunagiService", "RotationService", "NotifiService"), started());
        assertEquals(List.of("RotationService"), stopped());
    }

    @Test
    public void whileSwitchingNothingIsSyncedOrChanged() {
        // With kirikaetyuu true, opening starts nothing, and a button click neither stores its
        // code nor starts or stops services.
        prefs().edit().putBoolean("kirikaetyuu", true).putInt("select_button", 4).commit();
        MainActivity main = open();
        assertEquals(List.of(), started());

        main.portButton.performClick();
        assertEquals(4, prefs().getInt("select_button", 0));
        assertEquals(List.of(), started());
        assertEquals(List.of(), stopped());
    }

    @Test
    public void switchTurnsOffAndOnAgain() {
        MainActivity main = open();
        started();

        // Each click on onOffLayout flips dousatyuu, the frame, the switch image and the services
        // together.
        main.onOffLayout.performClick();
        assertFalse(prefs().getBoolean("dousatyuu", true));
        assertEquals(View.VISIBLE, main.frameLayout.getVisibility());
        assertEquals(R.mipmap.offswitch, switchImage(main));
        assertEquals(List.of("RotationService", "NotifiService"), stopped());

        main.onOffLayout.performClick();
        assertTrue(prefs().getBoolean("dousatyuu", false));
        assertEquals(View.GONE, main.frameLayout.getVisibility());
        assertEquals(R.mipmap.onswitch, switchImage(main));
        assertEquals(List.of("RotationService", "NotifiService"), started());
    }

    @Test
    public void pauseAndResumeTrackTheForegroundAndRecheckTheMode() {
        // setup() already runs through resume, so the pause and resume here are a second pass.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause();
        assertFalse(prefs().getBoolean("main_hyoujityuu", true));

        // These values change while the activity is paused; resume reads select_button again and
        // checks radiobutton9.
        prefs().edit().putBoolean("kirikaetyuu", true).putInt("select_button", 9).commit();
        controller.resume();
        assertTrue(prefs().getBoolean("main_hyoujityuu", false));
        assertEquals(R.id.radiobutton9, controller.get().radioGroup.getCheckedRadioButtonId());
    }
}
