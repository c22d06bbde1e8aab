// Stand-in for AppsFlyer SDK 4.8.9's API-call log (obfuscated class v): keeps each public API call with
// its arguments.
package com.appsflyer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class v {
    private static final v instance = new v();

    public final List<String> calls = new CopyOnWriteArrayList<>();

    public static v ˋ() {
        return instance;
    }

    public void ˎ(String api, String... args) {
        calls.add(api + " " + Arrays.toString(args));
    }
}
