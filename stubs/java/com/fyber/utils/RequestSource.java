// Stand-in for Fyber's RequestSource (Fyber SDK): builds the url a request goes to.
package com.fyber.utils;

public interface RequestSource {
    String buildUrl();
}
