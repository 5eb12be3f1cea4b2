/*
 * Follows Splash to MainActivity by stepping the looper, then plays every service start that
 * MainActivity queued. It prints the checked mode and the foreground notification's title and text
 * instead of asserting them.
 */
package ws.appdev.android.rotation2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's start on its host here, Robolectric: mvn -B -ntp test -Dtest=Launch. It opens the
 * launcher activity, follows the activity it starts, runs the services the app asks for as
 * Android would, and prints what the main screen and the notification show.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch extends AppTestBase {

    @Test
    public void start() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next;
        // Steps 100 ms at a time and doesn't return until Splash's delayed launcher has started an
        // activity.
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
            idle(100);
        }
        // Building from next gives MainActivity the exact intent Splash sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();
        // Starts made by services while they handle a command join the same queue, so this loop
        // plays them as well.
        for (Intent started; (started = shadowOf(app()).getNextStartedService()) != null; ) {
            String name = started.getComponent().getClassName();
            // Keeps one instance per service class, as Android does: a repeat start reuses the
            // created service and only delivers another onStartCommand.
            if (!running.containsKey(name)) {
                running.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create());
            }
            running.get(name).withIntent(started).startCommand(0, 1);
        }
        // Runs the tasks the services posted for now, before the screen and the notification are
        // read.
        idle(0);

        RadioButton checked = main.findViewById(main.radioGroup.getCheckedRadioButtonId());
        System.out.println("Main screen: mode \"" + checked.getText() + "\" checked, frame1 "
                + (main.frameLayout.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        Notification notification = shadowOf(running.get(NotifiService.class.getName()).get()).getLastForegroundNotification();
        System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
