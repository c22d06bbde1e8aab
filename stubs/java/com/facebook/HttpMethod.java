// Stand-in for the Facebook SDK's HttpMethod (Facebook Android SDK).
package com.facebook;

public enum HttpMethod {
    GET, POST
}
