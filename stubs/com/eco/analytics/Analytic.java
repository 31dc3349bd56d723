/*
 * A stand-in for the maker's analytics SDK, which no reachable registry serves: analytics
 * services are not rebuilt here, so events go to logcat only.
 */
package com.eco.analytics;

public class Analytic {
    private static final LoggerApi loggerApi = new LoggerApi();

    public static LoggerApi getLoggerApi() {
        return loggerApi;
    }
}
