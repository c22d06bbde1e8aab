// Stand-in for AdColony's internal SDK holder (obfuscated `a`, AdColony SDK): b() configured, a() the controller.
package com.adcolony.sdk;

public class a {
    static j controller;

    public static boolean b() {
        return controller != null;
    }

    public static j a() {
        return controller;
    }
}
