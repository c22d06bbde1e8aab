/*
 * Exposes the package-private TranslatingTextBuilder constructor to callers outside this package.
 */
package com.solsalor.client.views.markup;

import android.app.Activity;

public class TranslatingTextBuilderFactory {

    public static TranslatingTextBuilder create(Activity activity, Translator translator) {
        return new TranslatingTextBuilder(activity, translator);
    }

}
