// Stand-in for the Facebook SDK's LoggingBehavior (Facebook Android SDK).
package com.facebook;

public enum LoggingBehavior {
    REQUESTS, APP_EVENTS, GRAPH_API_DEBUG_WARNING
}
