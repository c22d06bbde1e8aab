package com.sylarix.add;

public final class R {

    public static final class string {
        public static final int SharedVarsProviders = 0x7f09013a;
    }

}
