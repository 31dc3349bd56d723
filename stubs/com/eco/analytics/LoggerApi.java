/* A stand-in for the maker's analytics SDK, which no reachable registry serves: see Analytic. */
package com.eco.analytics;

import android.util.Log;

import java.util.Map;

/** Writes each event, with its parameters, to logcat under the tag "Analytic". */
public class LoggerApi {
    public void logEvent(String event) {
        Log.i("Analytic", event);
    }

    public void logEvent(String event, Map<String, Object> parameters) {
        Log.i("Analytic", event + " " + parameters);
    }
}
