/*
 * Gives the Robolectric tests their application and its rotation preferences. It drains the shadow
 * application's started and stopped service queues and advances main-looper time. It also fakes
 * the list of running services, so code that asks ActivityManager sees RotationService running or
 * not.
 */
package ws.appdev.android.rotation2;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** What the tests read back: the "rotation" preferences and the services started or stopped. */
abstract class AppTestBase {

    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    SharedPreferences prefs() {
        return app().getSharedPreferences("rotation", Context.MODE_MULTI_PROCESS);
    }

    /** Simple names of the services started since the last call, in order. */
    List<String> started() {
        // Each call empties the queue, so tests also call it once just to discard the starts made
        // during setup.
        return names(() -> shadowOf(app()).getNextStartedService());
    }

    List<String> stopped() {
        return names(() -> shadowOf(app()).getNextStoppedService());
    }

    private static List<String> names(Supplier<Intent> next) {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = next.get()) != null; ) {
            // getShortClassName gives ".RotationService" for a class in the app's package, so
            // substring(1) drops the leading dot.
            names.add(i.getComponent().getShortClassName().substring(1));
        }
        return names;
    }

    void idle(long millis) {
        // Runs the main-looper tasks due within millis and advances the clock; idle(0) runs only
        // the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void setRotationServiceRunning(boolean running) {
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        if (running) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app(), RotationService.class);
            services.add(info);
        }
        // Replaces the whole list, so false leaves no running service at all.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
    }
}
