// Stand-in for AdColony's internal property check (obfuscated `ax`, AdColony SDK); the stand-in holds no app properties.
package com.adcolony.sdk;

public class ax {
    public static boolean d(String key) {
        return false;
    }
}
