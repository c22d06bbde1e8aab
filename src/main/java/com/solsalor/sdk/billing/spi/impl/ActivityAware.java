package com.solsalor.sdk.billing.spi.impl;

import android.app.Activity;

/** Is handed the activity it works on. */
public interface ActivityAware {
    void setActivity(Activity activity);
}
