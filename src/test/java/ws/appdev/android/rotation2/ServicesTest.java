/*
 * Checks the overlay services and NotifiService against the rotation preferences. It tests which
 * orientation each overlay window asks for, when each overlay goes away, and what the notification
 * and its three actions open. Services are built and started by hand with Robolectric controllers.
 * Overlays are read from the shadow window manager, which lists the views added and not yet
 * removed.
 */
package ws.appdev.android.rotation2;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends AppTestBase {

    private static List<View> overlays(WindowManager windowManager) {
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    private static int orientation(View overlay) {
        // The orientation the overlay window requests, taken from the LayoutParams it was added
        // with.
        return ((WindowManager.LayoutParams) overlay.getLayoutParams()).screenOrientation;
    }

    private static String target(PendingIntent pendingIntent) {
        // The class that the PendingIntent's saved intent opens.
        return shadowOf(pendingIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void rotationOverlayFollowsTheModeAndEndsTheSwitch() {
        // Mode 4 with kirikaetyuu set, so the service must clear it.
        prefs().edit().putInt("select_button", 4).putBoolean("kirikaetyuu", true).commit();
        ServiceController<RotationService> controller =
                Robolectric.buildService(RotationService.class).create().startCommand(0, 1);
        // Kept before destroy, so the removal can be checked afterwards.
        WindowManager windowManager = controller.get().windowManager;
        // A second start still leaves one overlay, so repeated starts don't stack views.
        controller.startCommand(0, 2);

        assertEquals(1, overlays(windowManager).size());
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, orientation(overlays(windowManager).get(0)));
        // Within 500 ms of looper time, the service clears kirikaetyuu.
        idle(500);
        assertFalse(prefs().getBoolean("kirikaetyuu", true));

        // Destroying the service removes its overlay.
        controller.destroy();
        assertEquals(0, overlays(windowManager).size());
    }

    @Test
    public void tsunagiOverlayShowsThePreviousModeThenStops() {
        // tsunagi 7 is the mode shown in between, and it maps to portrait as in the table below.
        prefs().edit().putInt("tsunagi", 7).commit();
        ServiceController<TsunagiService> controller =
                Robolectric.buildService(TsunagiService.class).create().startCommand(0, 1);
        WindowManager windowManager = controller.get().windowManager;

        assertEquals(SCREEN_ORIENTATION_PORTRAIT, orientation(overlays(windowManager).get(0)));
        // The service keeps the previous mode's overlay up until 500 ms have passed, then stops
        // itself; destroy then removes the overlay.
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        idle(500);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());

        controller.destroy();
        assertEquals(0, overlays(windowManager).size());
    }

    @Test
    public void modeCodesMapToOrientationsAndOthersKeepTheDefault() {
        // Maps each code from 2 to 9 to its expected orientation; both services share this
        // mapping, and code 3 expects UNSPECIFIED.
        int[][] codes = {{2, SCREEN_ORIENTATION_SENSOR}, {3, SCREEN_ORIENTATION_UNSPECIFIED},
                {4, SCREEN_ORIENTATION_LANDSCAPE}, {5, SCREEN_ORIENTATION_REVERSE_LANDSCAPE},
                {6, SCREEN_ORIENTATION_SENSOR_LANDSCAPE}, {7, SCREEN_ORIENTATION_PORTRAIT},
                {8, SCREEN_ORIENTATION_REVERSE_PORTRAIT}, {9, SCREEN_ORIENTATION_SENSOR_PORTRAIT}};
        for (int[] code : codes) {
            // Both keys take the same code, so one pass checks both services, each built fresh to
            // read it.
            prefs().edit().putInt("select_button", code[0]).putInt("tsunagi", code[0]).commit();
            RotationService rotation = Robolectric.buildService(RotationService.class).create().startCommand(0, 1).get();
            TsunagiService tsunagi = Robolectric.buildService(TsunagiService.class).create().startCommand(0, 1).get();
            // The message names the code that failed.
            assertEquals("code " + code[0], code[1], rotation.layoutParams.screenOrientation);
            assertEquals("code " + code[0], code[1], tsunagi.param.screenOrientation);
        }
    }

    @Test
    public void notificationShowsTheModeAndItsActions() {
        // Mode 4 picks the te4 text and the notifi_land3 icon below.
        prefs().edit().putInt("select_button", 4).commit();
        NotifiService service = Robolectric.buildService(NotifiService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();

        // The fixed foreground notification id the service uses.
        assertEquals(111, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(service.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(service.getString(R.string.te4), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.mipmap.notifi_land3, notification.icon);
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Tapping the notification body opens MainActivity.
        assertEquals(MainActivity.class.getName(), target(notification.contentIntent));

        // The actions come in order for codes 2, 4 and 7, and each opens the ResetActivity of that
        // code.
        int[] icons = {R.mipmap.notifi_auto, R.mipmap.notifi_land2, R.mipmap.notifi_port};
        Class<?>[] targets = {ResetActivity2.class, ResetActivity4.class, ResetActivity7.class};
        for (int i = 0; i < 3; i++) {
            assertEquals(icons[i], notification.actions[i].icon);
            assertEquals(targets[i].getName(), target(notification.actions[i].actionIntent));
        }
    }

    @Test
    public void notificationActionsSwitchTheMode() throws Exception {
        // Plays each action's chain by hand: the ResetActivity starts a ResetService, which
        // Robolectric does not run by itself.
        for (int code : new int[] {2, 4, 7}) {
            // Resets mode 9 and kirikaetyuu before each code, so earlier passes don't leak into
            // this one.
            prefs().edit().putInt("select_button", 9).putBoolean("kirikaetyuu", false).commit();
            Activity action = Robolectric.buildActivity(
                    Class.forName(getClass().getPackage().getName() + ".ResetActivity" + code)
                            .asSubclass(Activity.class)).setup().get();
            // The action activity finishes at once, having started only its ResetService.
            assertTrue(action.isFinishing());
            // This check also empties the queue, so the list checked after the service runs holds
            // only the service's own starts.
            assertEquals(List.of("ResetService" + code), started());

            Service reset = Robolectric.buildService(
                    Class.forName(getClass().getPackage().getName() + ".ResetService" + code)
                            .asSubclass(Service.class)).create().startCommand(0, 1).get();
            // The service stores the code, moves the old 9 into tsunagi and sets kirikaetyuu. It
            // then restarts the services as a button click does and stops itself.
            assertEquals(code, prefs().getInt("select_button", 0));
            assertEquals(9, prefs().getInt("tsunagi", 0));
            assertTrue(prefs().getBoolean("kirikaetyuu", false));
            assertEquals(List.of("TsunagiService", "RotationService", "NotifiService"), started());
            assertEquals(List.of("RotationService"), stopped());
            assertTrue(shadowOf(reset).isStoppedBySelf());
        }
    }
}
