/*
 * Checks that the boot and package-replaced receivers start RotationService, then NotifiService.
 * They start nothing for another action, while RotationService is already running, or while
 * dousatyuu is false.
 */
package ws.appdev.android.rotation2;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest extends AppTestBase {

    private List<String> startedAfterBroadcast(String action) {
        // setPackage keeps the broadcast to this app's receivers, and idle(0) lets them run on the
        // main looper before the queue is read.
        app().sendBroadcast(new Intent(action).setPackage(app().getPackageName()));
        idle(0);
        return started();
    }

    @Test
    public void bootStartsTheServices() {
        assertEquals(List.of("RotationService", "NotifiService"), startedAfterBroadcast(Intent.ACTION_BOOT_COMPLETED));
    }

    @Test
    public void updateStartsTheServices() {
        assertEquals(List.of("RotationService", "NotifiService"), startedAfterBroadcast(Intent.ACTION_MY_PACKAGE_REPLACED));
    }

    @Test
    public void receiversStartNothingWhenRunningOrOffOrForAnotherAction() {
        // onReceive is called directly here, so only the receiver's own action check keeps
        // ACTION_PACKAGE_ADDED from starting anything.
        new UpdateBroadcastReceiver().onReceive(app(), new Intent(Intent.ACTION_PACKAGE_ADDED));
        assertEquals(List.of(), started());

        setRotationServiceRunning(true);
        new StartupReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        new UpdateBroadcastReceiver().onReceive(app(), new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertEquals(List.of(), started());

        setRotationServiceRunning(false);
        // RotationService is not running again, but dousatyuu false still keeps both receivers
        // from starting services.
        prefs().edit().putBoolean("dousatyuu", false).commit();
        new StartupReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        new UpdateBroadcastReceiver().onReceive(app(), new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertEquals(List.of(), started());
    }
}
