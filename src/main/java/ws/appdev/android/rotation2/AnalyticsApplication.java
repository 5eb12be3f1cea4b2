/*
 * Lazily builds and caches one analytics Tracker per TrackerType, so every caller asking for the
 * same type gets the same instance. getTracker is synchronized, so two first requests for one type
 * at the same time still create only one tracker.
 */
package ws.appdev.android.rotation2;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AnalyticsApplication extends Application {

    /**
     * Filled only inside getTracker; a key, once present, is never replaced.
     */
    HashMap<TrackerType, Tracker> trackers;

    public AnalyticsApplication () {
        trackers = new HashMap<TrackerType, Tracker>();
    }

    public synchronized Tracker getTracker(TrackerType trackerId) {
        if (!trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker tracker;

            // APP_TRACKER is built from a property ID string and GLOBAL_TRACKER from an XML
            // configuration; any other type falls through to the e-commerce XML configuration.
            if (trackerId == TrackerType.APP_TRACKER) {
                tracker = analytics.newTracker("UA-00000000-0");
            }
            else if (trackerId == TrackerType.GLOBAL_TRACKER) {
                tracker = analytics.newTracker(R.xml.global_tracker);
            } else {
                tracker = analytics.newTracker(R.xml.ecommerce_tracker);
            }

            // Set before the tracker is cached, so every cached tracker has advertising ID
            // collection on.
            tracker.enableAdvertisingIdCollection(true);

            trackers.put(trackerId, tracker);

        }



        return trackers.get(trackerId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
