// Stand-in for Play Services' Api (Google Play Services base): an API that a client is built with. One
// that needs a signed-in account says whether one is signed in.
package com.google.android.gms.common.api;

public class Api<O> {
    public boolean hasAccount() {
        return true;
    }
}
