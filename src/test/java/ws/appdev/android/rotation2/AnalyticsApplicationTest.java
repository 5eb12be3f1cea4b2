/*
 * Checks that AnalyticsApplication keeps one tracker per TrackerType, and that each tracker
 * carries its own tracking id, read back from the Analytics log line the tracker writes on send.
 */
package ws.appdev.android.rotation2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsApplicationTest extends AppTestBase {

    @Test
    public void eachTrackerTypeIsCreatedOnceWithItsTrackingId() {
        AnalyticsApplication application = (AnalyticsApplication) app();
        Tracker global = application.getTracker(TrackerType.GLOBAL_TRACKER);
        // The same type twice gives the cached object, and another type gives a different one.
        assertSame(global, application.getTracker(TrackerType.GLOBAL_TRACKER));
        assertNotSame(global, application.getTracker(TrackerType.ECOMMERCE_TRACKER));

        String[] ids = {"UA-00000000-0", "UA-00000000-1", "UA-00000000-2"};
        for (TrackerType type : TrackerType.values()) {
            application.getTracker(type).send(new HashMap<>());
            // The n-th send must be the n-th Analytics log entry, so log indexes match ordinals;
            // the id is the first space-separated word of that line.
            assertEquals(ids[type.ordinal()], ShadowLog.getLogsForTag("Analytics").get(type.ordinal()).msg.split(" ")[0]);
        }
    }
}
