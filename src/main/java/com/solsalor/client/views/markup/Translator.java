/*
 * Converts plain text into styled text; MarkupTranslator implements it.
 */
package com.solsalor.client.views.markup;

import android.text.SpannableStringBuilder;

public interface Translator {
    SpannableStringBuilder translate(String text);
}
