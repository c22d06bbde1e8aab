package com.sylarix.lib;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.vdurmont.emoji.EmojiParser;

/**
 * Span that draws and measures its text with a given typeface; ensure() puts one over each emoji
 * of a text, so that the emoji come from the emoji font and the rest from the paint's own font.
 */
public class EmojiTypefaceSpan extends MetricAffectingSpan {
    private final Typeface mTypeface;

    private EmojiTypefaceSpan(Typeface typeface) {
        mTypeface = typeface;
    }

    /**
     * Returns text with every emoji (with its skin tone modifier, if any) spanned to emojiFont.
     */
    public static CharSequence ensure(String text, final Typeface emojiFont) {
        final SpannableString result = new SpannableString(text);
        EmojiParser.parseFromUnicode(text, new EmojiParser.EmojiTransformer() {
            @Override
            public String transform(EmojiParser.UnicodeCandidate emoji) {
                result.setSpan(new EmojiTypefaceSpan(emojiFont), emoji.getEmojiStartIndex(),
                        emoji.getFitzpatrickEndIndex(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return "";
            }
        });
        return result;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(mTypeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(mTypeface);
    }
}
