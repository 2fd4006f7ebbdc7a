/*
 * Sends screen views and exception reports to Google Analytics through one lazily created shared
 * instance. init must run before trackScreen or trackScreenById, because both read the stored
 * context and tracking id. trackException takes its own context but still uses the stored tracking
 * id, so it also depends on init.
 */
package cc.zendelor.bang.util;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.google.analytics.tracking.android.Tracker;

public class AnalyticsTracker {
    private static AnalyticsTracker instance;
    private String trackingId;
    private Context context;
    public static AnalyticsTracker getInstance(){
        if(instance == null){
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /**
     * The id is a string resource id, resolved through the context stored by init.
     */
    public void trackScreenById(int id) {
        trackScreen(context.getString(id));
    }

    public void init(Context context, String trackingId) {
        this.context = context;
        this.trackingId = trackingId;
    }

    public void trackException(Context context, Thread thread, Throwable e) {
        // get the tracker instance
        Tracker exceptionTracker = GoogleAnalytics.getInstance(context).getTracker(trackingId);

        StandardExceptionParser exceptionParser = new StandardExceptionParser(context, null); // Context and optional collection of package names
        String description = exceptionParser.getDescription(thread.getName(), e);
        // The second argument marks the exception as fatal in the report.
        exceptionTracker.send(MapBuilder.createException(description, true).build());

    }

    public void trackScreen(String screenName) {
        // Get tracker.
        Tracker t = GoogleAnalytics.getInstance(context.getApplicationContext()).getTracker(trackingId);
        // Set screen name.
        t.set("&cd", screenName);
        // Send a screen view.
        t.send(MapBuilder.createAppView().build());
    }
}
