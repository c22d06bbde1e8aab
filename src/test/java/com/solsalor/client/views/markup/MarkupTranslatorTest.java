/*
 * Checks that MarkupTranslator removes the [b] and [i] tags from the text and marks the enclosed
 * runs with bold and italic StyleSpans.
 */
package com.solsalor.client.views.markup;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarkupTranslatorTest {

    @Test
    public void tagsBecomeStyleSpans() {
        // Two bold runs and one italic run, so three spans are expected.
        SpannableStringBuilder text = new MarkupTranslator().translate("a [b]bold[/b], [i]it[/i] and [b]more[/b]");

        assertEquals("a bold, it and more", text.toString());
        StyleSpan[] spans = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(3, spans.length);
        StringBuilder styled = new StringBuilder();
        for (StyleSpan span : spans) {
            styled.append(span.getStyle() == Typeface.BOLD ? "b:" : "i:")
                    .append(text, text.getSpanStart(span), text.getSpanEnd(span)).append(' ');
        }
        // The expected order lists both bold spans before the italic one even though the italic
        // run lies between them in the text, so the check depends on the order getSpans returns.
        assertEquals("b:bold b:more i:it ", styled.toString());
    }
}
