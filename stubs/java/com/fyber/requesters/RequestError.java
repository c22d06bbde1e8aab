// Stand-in for Fyber's RequestError (Fyber SDK); a = the description.
package com.fyber.requesters;

public class RequestError {
    public final String a;

    RequestError(String description) {
        a = description;
    }
}
