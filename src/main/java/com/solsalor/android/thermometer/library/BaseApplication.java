/*
 * Both tracking methods only log at info level under the tag "Analytics". An event line joins
 * category, action and label with slashes, and a null part prints as "null".
 */
package com.solsalor.android.thermometer.library;

import android.app.Application;
import android.util.Log;

/**
 * The app's Application. Analytics is an outside service that is not rebuilt here: events and
 * screens are written to the log.
 */
public class BaseApplication extends Application {

    private static final String TAG = "Analytics";

    public void trackEvent(String category, String action, String label) {
        Log.i(TAG, "event " + category + "/" + action + "/" + label);
    }

    public void trackScreen(String name) {
        Log.i(TAG, "screen " + name);
    }
}
