package com.solsalor.client.o;

import java.util.Locale;

/** Activation codes of purchases: the time in base 36, upper case. */
public final class ActivationCodeGenerator {

    private ActivationCodeGenerator() {
    }

    public static String generate(long time) {
        return Long.toString(time, 36).toUpperCase(Locale.US);
    }
}
