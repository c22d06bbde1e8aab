/*
 * Creates a new italic StyleSpan on every call, so each position gets its own span instance.
 */
package com.solsalor.client.spanfactories;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class ItalicSpanFactory implements SpanFactory {

    @Override
    public Object create() {
        return new StyleSpan(Typeface.ITALIC);
    }
}
