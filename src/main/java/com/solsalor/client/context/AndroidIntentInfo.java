package com.solsalor.client.context;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * The app's launch intent and version, and signature checks of other packages against the
 * app's own signature.
 */
public class AndroidIntentInfo implements IntentInfo {

    private final Context context;

    public AndroidIntentInfo(Context context) {
        this.context = context;
    }

    @Override
    public int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The signatures (android.content.pm.Signature) of the package; empty if not installed. */
    @Override
    public Collection getValues(String packageName) {
        try {
            return Arrays.asList(context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures);
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    /** True when the packages of the uid are signed like this app. */
    @Override
    public boolean hasFlag(int uid) {
        return context.getPackageManager().checkSignatures(Process.myUid(), uid) == PackageManager.SIGNATURE_MATCH;
    }

    @Override
    public String getAction() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getAction();
    }

    /** True when the package is signed like this app. */
    @Override
    public boolean hasExtra(String packageName) {
        return context.getPackageManager().checkSignatures(context.getPackageName(), packageName)
                == PackageManager.SIGNATURE_MATCH;
    }

    @Override
    public Bundle getExtras() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getExtras();
    }

    @Override
    public Intent getIntent() {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    @Override
    public Collection getCategories() {
        Intent intent = getIntent();
        return intent == null || intent.getCategories() == null ? Collections.emptySet() : intent.getCategories();
    }
}
