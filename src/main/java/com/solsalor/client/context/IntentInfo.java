package com.solsalor.client.context;

import android.content.Intent;
import android.os.Bundle;

import java.util.Collection;

/**
 * Read-only view of the launch Intent, returned by getIntentInfo(). The collections are raw-typed.
 */
public interface IntentInfo {

    int getVersionCode();

    Collection getValues(String categoryKey);

    boolean hasFlag(int flag);

    String getAction();

    boolean hasExtra(String extraName);

    Bundle getExtras();

    Intent getIntent();

    Collection getCategories();
}
