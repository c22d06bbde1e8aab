/*
 * Renders a string into an ARGB_8888 bitmap with Paint, Canvas and StaticLayout and returns the
 * pixels in a TextImage, together with the image size, drawing offsets and an optional cursor
 * position, or measures the same result without producing pixels. Both public entry points go
 * through drawTextToImageInt. That method builds one TextPaint from the requested family, style,
 * size, colour and stroke, then hands off to a single-line path (clipping or ellipsizing) or a
 * multi-line StaticLayout path. Each path can shrink the font by binary search to fit max_height.
 * Static flags set by the setters and static caches of loaded typefaces and stroke probes are
 * shared by all calls, so a setter affects every later render.
 */
package com.sylarix.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.text.TextDirectionHeuristicsCompat;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.SparseBooleanArray;

import com.vdurmont.emoji.EmojiParser;

import java.io.File;
import java.nio.ByteBuffer;

/*
 * Draws text with the standard Android SDK facilities (Canvas.drawText(), Paint,
 * TextPaint, StaticLayout) and returns the rendered image as a byte array
 * for further drawing by the engine.
 */
public class SystemDraw {

    /**
     * Result of one render or measurement. width and height are the image size in pixels, and
     * xOffset and yOffset are subtracted from the drawing origin, so the text is drawn at
     * (-xOffset, -yOffset). cursorX and cursorY place the caret inside the image, and data holds
     * the raw pixel bytes or stays null when nothing was drawn.
     */
    public static class TextImage {
        /**
         * Starts with no pixel data and the caret at the origin; the render paths fill data only
         * after drawing.
         */
        public TextImage(int w, int h, int xOff, int yOff) {
            width = w;
            height = h;
            xOffset = xOff;
            yOffset = yOff;
            data = null;
            cursorX = 0;
            cursorY = 0;
        }

        /**
         * Clamps the caret into 0..width and 0..height inclusive. Callers run it after width and
         * height have their final clipped or fixed values, so the caret cannot point outside the
         * returned image.
         */
        public void normalizeCursor() {
            if (cursorX < 0)
                cursorX = 0;

            if (cursorX > width)
                cursorX = width;

            if (cursorY < 0)
                cursorY = 0;

            if (cursorY > height)
                cursorY = height;
        }

        /**
         * Sets cursorX from the alignment, where curWidth is the caret width (one space),
         * lineWidth is the width of the line the caret follows and maxWidth is the box width;
         * cursorY becomes y. For left-to-right text, LEFT with lineWidth 100 and curWidth 5 gives
         * ceil(100 - 5) + 2 = 97. With maxWidth 200, CENTER gives ceil(150 - 5) + 2 = 147 and
         * RIGHT gives ceil(200 - 5) + 2 = 197.
         */
        public void updateCursorPos(Align align, float curWidth, float lineWidth, int maxWidth, int y, boolean rtl) {
            switch (align) {
                case RIGHT:
                    // Right-to-left text ends on its left side, so the caret goes to the line's
                    // left edge, maxWidth - lineWidth, for both RIGHT and LEFT, and to half of
                    // that for CENTER.
                    if (rtl)
                        cursorX = (int) Math.ceil((float) maxWidth - lineWidth);
                    else
                        cursorX = (int) Math.ceil((float) maxWidth - curWidth);
                    break;

                case CENTER:
                    if (rtl)
                        cursorX = (int) Math.ceil((float) (maxWidth - lineWidth) / 2.0f);
                    else
                        cursorX = (int) Math.ceil((float) (maxWidth + lineWidth) / 2.0f - curWidth);
                    break;

                case LEFT:
                    if (rtl)
                        cursorX = (int) Math.ceil((float) maxWidth - lineWidth);
                    else
                        cursorX = (int) Math.ceil((float) lineWidth - curWidth);
                    break;

                default:
                    break;
            }

            cursorY = y;

            // The 2-pixel gap applies only to left-to-right positions; right-to-left positions are
            // used as computed.
            if (!rtl)
                cursorX += 2;
        }

        public int width;
        public int height;
        public int xOffset;
        public int yOffset;
        public int cursorX;
        public int cursorY;
        public byte[] data;
    }

    /**
     * Replaces a non-positive max_width, and is the size above which a drawn result is logged as
     * too large.
     */
    private static final int MAX_DIM = 4096;
    /**
     * Codes accepted as clipLine. START keeps the tail that fits and END keeps the head, the _ELL
     * variants ellipsize instead, and NONE keeps the whole line. Both MULTILINE codes wrap through
     * StaticLayout, and the EDIT variant also requests hyphenation.
     */
    private static final int CLIP_START = 0,
            CLIP_START_ELL = 1,
            CLIP_END = 2,
            CLIP_END_ELL = 3,
            CLIP_MULTILINE = 4,
            CLIP_NONE = 5,
            CLIP_MULTILINE_EDIT = 6;
    /**
     * Values of native_family mapped in loadTypeface; DEFAULT and SANS_SERIF both resolve to
     * Typeface.SANS_SERIF.
     */
    private static final int FAMILY_DEFAULT = 0,
            FAMILY_MONOSPACE = 1,
            FAMILY_SANS_SERIF = 2,
            FAMILY_SERIF = 3;
    /**
     * Values of nativeTextAlign translated to Paint.Align in drawTextToImageInt; any other value
     * falls back to LEFT.
     */
    private static final int NATIVE_ALIGN_LEFT = 0,
            NATIVE_ALIGN_RIGHT = 1,
            NATIVE_ALIGN_CENTER = 2;
    /**
     * Counted by countSpaces as edge padding, together with other space characters.
     */
    private static final char NBSP = (char) 0x00A0;
    /**
     * Turns on extra logging and the debugDraw overlay in every render path; it is changed only
     * through setDebug.
     */
    private static boolean mDebug = false;
    /**
     * File names looked up in order in /system/fonts for the overriding normal sans-serif face;
     * the first one that loads is used.
     */
    private static final String[] NORMAL_SS_FONT_LIST = {
            "Roboto-Regular.ttf",
            "DroidSans.ttf"
    };
    /**
     * Same ordered lookup for the overriding bold sans-serif face.
     */
    private static final String[] BOLD_SS_FONT_LIST = {
            "Amazon-Light-Bold.ttf",
            "Roboto-Bold.ttf",
            "DroidSans-Bold.ttf"
    };
    private static final String[] EMOJI_FONT_LIST = {
            "NotoEmoji-Regular.ttf"
    };
    /**
     * When true, sans-serif requests use the faces loaded from the lists above instead of the
     * platform face.
     */
    private static boolean mOverrideThemeFont = false;
    /**
     * mOverrideEmoji turns on emoji handling in getLayoutForText. mEmojiAlias chooses text aliases
     * over the cached emoji face or emoji removal.
     */
    private static boolean mOverrideEmoji = false;
    private static boolean mEmojiAlias = false;
    /**
     * Gates the multi-line relayout that moves the caret onto a new line when it would sit at the
     * edge of the last line.
     */
    private static boolean mEnableCursorRelayout = true;
    /**
     * Loaded lazily on the first overridden NORMAL or BOLD request. Both are reset to null when
     * the override is switched off, so enabling it again reloads them.
     */
    private static Typeface mCachedNormalFont = null;
    private static Typeface mCachedBoldFont = null;
    /**
     * Read by getLayoutForText in non-alias mode and cleared by setOverrideEmoji; while it is
     * null, emoji are removed from multi-line text.
     */
    private static Typeface mCachedEmojiFont = null;
    /**
     * Cache of strokeMeasuredWithTextBounds results keyed by typeface hash code; it is cleared
     * entirely when it holds more than 31 entries.
     */
    private static SparseBooleanArray mStrokeMeasureState = new SparseBooleanArray();

    static final String TAG = "SystemDraw";

    // debug output is only enabled in debug builds
    public static void setDebug(boolean val) {
        mDebug = Sylarix.isDebugBuild() && val;
    }

    /**
     * Disabling drops both cached override faces. Enabling only sets the flag, and the faces load
     * on the next sans-serif request.
     */
    public static void setOverrideThemeFont(boolean val) {
        mOverrideThemeFont = val;
        if (!mOverrideThemeFont) {
            mCachedNormalFont = null;
            mCachedBoldFont = null;
            Log.d(TAG, "Font override disabled");
        } else
            Log.d(TAG, "Font override enabled");

    }

    /**
     * Every call clears the cached emoji face. In non-alias mode with no cached face,
     * getLayoutForText strips emoji from multi-line text.
     */
    public static void setOverrideEmoji(boolean val, boolean useAlias) {
        mOverrideEmoji = val;
        mEmojiAlias = useAlias;
        mCachedEmojiFont = null;

        if (mOverrideEmoji && !mEmojiAlias)
            Log.d(TAG, "Emoji font override disabled (no font)");
        else
            Log.d(TAG, "Emoji font override disabled");
    }

    /**
     * Read on each multi-line render that has a cursor, so a change applies to later calls only.
     */
    public static void setCursorRelayout(boolean val) {
        mEnableCursorRelayout = val;
    }


    /**
     * Forwards every argument unchanged to drawTextToImageInt with draw=true, so the result
     * carries pixels when its size is non-zero.
     */
    public static TextImage drawTextToImage(String text, int native_family, int native_style,
                                            float font_size, int max_width, int max_height, boolean scale_down,
                                            int color, float strokeWidth, int strokeColor,
                                            boolean useGradient, int gradColor,
                                            boolean fixedWidth, boolean fixedHeight,
                                            int clipLine, boolean withCursor, int nativeTextAlign
    ) {

        return drawTextToImageInt(text, native_family, native_style, font_size,
                max_width, max_height,
                scale_down, true, color, strokeWidth, strokeColor,
                useGradient, gradColor, fixedWidth, fixedHeight, clipLine, withCursor, nativeTextAlign);
    }


    /**
     * Computes the same size, offsets and cursor that drawing would, but with draw=false, left
     * alignment, no fixed size and no colours, so data stays null. strokeWidth is still passed
     * because a stroke enlarges the measured bounds. Because nothing is drawn, widths above
     * max_width are not clamped here.
     */
    public static TextImage measureTextImage(String text, int native_family, int native_style,
                                             float font_size, int max_width, int max_height,
                                             boolean scale_down, int clipLine, float strokeWidth, boolean withCursor) {

        return drawTextToImageInt(text, native_family, native_style, font_size,
                max_width, max_height, scale_down, false, 0, strokeWidth, 0, false, 0,
                false, false, clipLine, withCursor, NATIVE_ALIGN_LEFT);
    }

    /**
     * Returns the first Typeface that Typeface.createFromFile builds from the names in files
     * inside /system/fonts, trying them in order. Missing, non-regular or unreadable entries are
     * skipped, and a RuntimeException moves on to the next name. Null comes back for a null or
     * empty list, a missing directory, or when no file loads.
     */
    private static Typeface loadSystemTtf(String[] files) {
        int i;
        Typeface res = null;

        if (files == null || files.length == 0) {
            Log.e(TAG, "Invalid file list");
            return res;
        }

        File sys_dir = new File("/system/fonts");
        if (!sys_dir.exists() || !sys_dir.isDirectory()) {
            Log.e(TAG, "System fonts directory unavailable");
            return res;
        }

        for (i = 0; i < files.length; ++i) {
            File f = new File(sys_dir, files[i]);
            if (!f.exists() || !f.isFile() || !f.canRead())
                Log.d(TAG, "Font file " + files[i] + " unavailable");
            else
                try {
                    Log.d(TAG, "Trying to load font file " + files[i]);
                    res = Typeface.createFromFile(f);
                    return res;
                } catch (RuntimeException e) {
                    Log.d(TAG, "Can't load font file " + files[i] + ": " + e.getMessage());
                }
        }

        return res;
    }

    /**
     * Asset counterpart of loadSystemTtf: it returns the first name that Typeface.createFromAsset
     * accepts and skips names that throw RuntimeException. Null is returned for a bad list or when
     * nothing loads.
     */
    private static Typeface loadAssetTtf(String[] files) {
        int i;
        Typeface res = null;

        if (files == null || files.length == 0) {
            Log.e(TAG, "Invalid file list");
            return res;
        }

        for (i = 0; i < files.length; ++i) {
            // The context is fetched for each name; while it is null the loop passes over names
            // without attempting a load.
            Context ctx = Sylarix.getContext();
            if (ctx != null)
                try {
                    Log.d(TAG, "Trying to load asset font file " + files[i]);
                    res = Typeface.createFromAsset(ctx.getAssets(), files[i]);
                    return res;
                } catch (RuntimeException e) {
                    Log.d(TAG, "Can't load asset font file " + files[i] + ": " + e.getMessage());
                }
        }

        return res;
    }

    /**
     * Maps family and style codes to a Typeface. Unknown families fall back to Typeface.DEFAULT
     * and unknown styles to NORMAL, so a bad code still yields a face to set on the paint.
     */
    private static Typeface loadTypeface(int family, int style) {
        Typeface typeface;
        switch (family) {
            case FAMILY_DEFAULT:
                typeface = Typeface.SANS_SERIF;
                break;
            case FAMILY_MONOSPACE:
                typeface = Typeface.MONOSPACE;
                break;
            case FAMILY_SANS_SERIF:
                typeface = Typeface.SANS_SERIF;
                break;
            case FAMILY_SERIF:
                typeface = Typeface.SERIF;
                break;
            default:
                Log.e(TAG, "Unknown typeface family (will use default): " + family);
                typeface = Typeface.DEFAULT;
        }

        // Only the four Typeface style constants pass. Any other value becomes NORMAL before it is
        // used by both the override and Typeface.create.
        switch (style) {
            case Typeface.BOLD_ITALIC:
            case Typeface.BOLD:
            case Typeface.ITALIC:
            case Typeface.NORMAL:
                break;
            default:
                Log.e(TAG, "Unknown typeface style (will use normal): " + style);
                style = Typeface.NORMAL;
                break;
        }

        // The override applies only when the family resolved to SANS_SERIF. NORMAL and BOLD faces
        // are loaded once from the system lists, fall back to a face created by name, and are
        // cached. Italic styles are created by name on every call without caching.
        if (typeface == Typeface.SANS_SERIF && mOverrideThemeFont) {
            Typeface font;
            switch (style) {
                case Typeface.NORMAL:
                    if (mCachedNormalFont == null)
                        if ((mCachedNormalFont = loadSystemTtf(NORMAL_SS_FONT_LIST)) == null)
                            mCachedNormalFont = Typeface.create("Droid Sans", Typeface.NORMAL);
                    font = mCachedNormalFont;
                    break;
                case Typeface.BOLD:
                    if (mCachedBoldFont == null)
                        if ((mCachedBoldFont = loadSystemTtf(BOLD_SS_FONT_LIST)) == null)
                            mCachedBoldFont = Typeface.create("Droid Sans", Typeface.BOLD);
                    font = mCachedBoldFont;
                    break;
                default:
                    font = Typeface.create("Droid Sans", style);
                    break;
            }
            // If the override produced no face, execution falls through to the platform family
            // below.
            if (font != null)
                return font;
            else
                Log.e(TAG, "Can't load font");

        }
        // Derives the requested style variant from the base family face.
        typeface = Typeface.create(typeface, style);

        return typeface;
    }

    /**
     * Shared worker for drawing and measuring; text must not be null. It sets up one TextPaint
     * (alignment, typeface, size, fill colour, and stroke state when strokeWidth > 0.1) and then
     * dispatches on clipLine. The fill colour also travels separately as color, because a stroked
     * paint holds strokeColor until the outline pass has been drawn.
     */
    private static TextImage drawTextToImageInt(String text, int native_family, int native_style,
                                                float font_size, int max_width, int max_height,
                                                boolean scale_down, boolean draw,
                                                int color, float strokeWidth, int strokeColor,
                                                boolean useGradient, int gradColor,
                                                boolean fixedWidth, boolean fixedHeight, int clipLine,
                                                boolean withCursor, int nativeTextAlign
    ) {

        TextImage res;

        // Empty text without a cursor skips all measuring. With fixedWidth, max_width 100 and no
        // fixed height, the result is a 100x1 image of 400 zero bytes, which is fully transparent.
        // With neither dimension fixed the result is 0x0 with null data. Data is allocated here
        // even when draw is false.
        if (text.isEmpty() && !withCursor) {
            int w = (fixedWidth && max_width > 0) ? max_width : 0;
            int h = (fixedHeight && max_height > 0) ? max_height : 0;

            if (w <= 0 && h <= 0)
                return new TextImage(0, 0, 0, 0);


            // empty image of the fixed size, at least 1x1
            w = w > 0 ? max_width : 1;
            h = h > 0 ? max_height : 1;

            res = new TextImage(w, h, 0, 0);
            res.data = ByteBuffer.allocate(res.width * res.height * 4).array();

            return res;
        }

        // Runs after the empty-text branch, so that branch still sees the caller's original
        // max_width.
        if (max_width <= 0)
            max_width = MAX_DIM;


        TextPaint paint = new TextPaint();
        Align align;

        switch (nativeTextAlign) {
            case NATIVE_ALIGN_CENTER:
                align = Align.CENTER;
                break;
            case NATIVE_ALIGN_LEFT:
                align = Align.LEFT;
                break;
            case NATIVE_ALIGN_RIGHT:
                align = Align.RIGHT;
                break;
            default:
                Log.e(TAG, "Unknown align type " + nativeTextAlign);
                align = Align.LEFT;
                break;
        }


        // Stores the requested alignment on the paint so both line paths can read it back. Each
        // path then resets the paint to LEFT and applies the alignment through offsets or the
        // layout.
        paint.setTextAlign(align);

        // The size is truncated to whole pixels, and any result of 0 or less (for example from 0.5
        // or a negative value) becomes 20. For example, 12.7 becomes 12.
        final float start_scale = (float) (((int) font_size <= 0) ? 20 : (int) font_size);
        paint.setTypeface(loadTypeface(native_family, native_style));
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextSize(start_scale);

        // From here the paint is in stroke state with strokeColor. Measuring pads for the stroke,
        // and both draw paths switch the paint to fill with color after the outline pass.
        if (strokeWidth > 0.1) {
            // drawStroke
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeJoin(Join.ROUND);
            paint.setStyle(Style.STROKE);
            paint.setColor(strokeColor);
        }

        // The two multi-line codes go to the StaticLayout path, with CLIP_MULTILINE_EDIT enabling
        // hyphenation. Every other code, including unknown ones, goes to the single-line path,
        // where clipText handles it.
        if (clipLine == CLIP_MULTILINE || clipLine == CLIP_MULTILINE_EDIT)
            res = drawTextLinesToImage(text, paint, max_width, max_height, scale_down, draw, color, useGradient, gradColor, fixedWidth, fixedHeight, withCursor, (clipLine == CLIP_MULTILINE_EDIT));
        else
            res = drawTextLineToImage(text, paint, max_width, max_height, scale_down, draw, color, useGradient, gradColor, fixedWidth, fixedHeight, clipLine, withCursor);

        return res;
    }

    /**
     * Counts the space characters after the last non-space code point, but only when that code
     * point is right-to-left; otherwise it returns 0. It walks backwards one code point at a time
     * and never inspects index 0. For example, three letters ending in an RTL letter followed by
     * two spaces: pos goes 4, 3, 2, and the method returns 5 - 1 - 2 = 2.
     */
    private static int countRtlTrailingSpaces(String text) {
        if (text == null || text.isEmpty())
            return 0;
        int pos = text.length() - 1;

        while (pos > 0) {
            int codepoint = text.codePointBefore(pos + 1);
            if (!Character.isSpaceChar(codepoint))
                return isRtl(Character.toChars(codepoint)) ? text.length() - 1 - pos : 0;

            pos -= Character.charCount(codepoint);
        }

        return 0;
    }

    /**
     * Measures one line for drawing at a fixed origin. The width is the ink bounds plus one space
     * width per leading and trailing space, because getTextBounds reports only ink, plus one space
     * for a cursor. The height is the larger of the ink height and the adjusted line height.
     * xOffset is bounds.left, so drawing at -xOffset puts the ink at x 0.
     */
    private static TextImage getLineDims(String text, TextPaint paint, boolean withCursor) {
        if (text.isEmpty())
            return new TextImage(0, 0, 0, 0);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        float space_len = getSpaceWidth(paint);
        int spaces = countSpaces(text);

        if (spaces > 0)
            bounds.right += (spaces * space_len); // end/start only, not between

        Paint.FontMetrics metrics = paint.getFontMetrics();
        float descent = getAdjustedDescent(metrics);
        float ascent = getAdjustedAscent(metrics);

        // The stroke adds half its width, rounded up, on each side; a stroke of 3 adds 2 pixels
        // per side.
        if (paint.getStrokeWidth() > 0.1) {
            int strWidthAdj = (int) Math.ceil(paint.getStrokeWidth() / 2);

            // widen the bounds if the typeface does not include the stroke in text bounds
            if (!strokeMeasuredWithTextBounds(paint.getTypeface())) {
                bounds.left -= strWidthAdj;
                bounds.right += strWidthAdj;

                bounds.top -= strWidthAdj;
                bounds.bottom += strWidthAdj;
            }

            // stroking adds to both ends
            descent += strWidthAdj;
            ascent -= strWidthAdj;
        }


        // Example with adjusted ascent -20 and descent 5, and ink top -15 and bottom 3: height =
        // max(18, 25) = 25. Because the ink lies inside the metrics, yOffset = -ceil(25 - 5) =
        // -20, so the baseline is drawn at y 20 with 5 pixels below it. When the ink extends past
        // the metrics, yOffset is bounds.top instead, which puts the ink top at y 0.
        int height = Math.max(bounds.height(), (int) Math.ceil(descent - ascent));
        int dh = descent < bounds.bottom || ascent > bounds.top ? bounds.top : -(int) Math.ceil((float) height - descent);
        int width = bounds.width() + (int) (withCursor ? space_len : 0.0f);

        return new TextImage(width, height, bounds.left, dh);
    }

    /**
     * Returns the part of text that fits max_width under the clipLine mode. With a cursor, one
     * space width is reserved first and the width is truncated to an int, never going below 0.
     * CLIP_END keeps whole code points from the start as counted by breakTextCp. The ellipsis
     * modes delegate to TextUtils.ellipsize, and unknown codes ellipsize at the end.
     */
    private static String clipText(String text, TextPaint paint, int max_width, int clipLine,
                                   boolean withCursor) {
        String res, test;

        if (withCursor) {
            max_width -= getSpaceWidth(paint);

            if (max_width < 0) {
                Log.e(TAG, "max_width < getSpaceWidth, set to 0");
                max_width = 0;
            }
        }

        switch (clipLine) {
            case CLIP_NONE:
                res = text;
                break;
            case CLIP_END:
                res = text.substring(0, text.offsetByCodePoints(0, breakTextCp(paint, text, true, max_width)));
                break;

            case CLIP_START: {
                // keep the tail of the string that fits into max_width
                int cp_width;
                // breakTextCp counts the code points that fit from the end. The tail is cut at
                // that many code points, and its width is then rechecked with getLineDims, which
                // also counts edge spaces, because the two measures can disagree.
                int overall_cp_len = text.codePointCount(0, text.length());
                int tail_cp_len = breakTextCp(paint, text, false, max_width);

                res = text.substring(text.offsetByCodePoints(0, overall_cp_len - tail_cp_len)); //default result
                cp_width = getLineDims(res, paint, false).width;

                // If the tail fits, code points are added one at a time from the front until the
                // next one would exceed max_width or the whole text is taken. Otherwise code
                // points are dropped from the front until the tail fits or nothing is left.
                if (cp_width <= max_width) {
                    // breakText may give less than really fits, try to take more
                    while (overall_cp_len > tail_cp_len) {
                        if (max_width <= cp_width)
                            break;
                        tail_cp_len++;
                        test = text.substring(text.offsetByCodePoints(0, overall_cp_len - tail_cp_len));
                        cp_width = getLineDims(test, paint, false).width;
                        if (cp_width > max_width)
                            break;
                        res = test;
                        if (mDebug)
                            Log.w(TAG, "invalid result from paint.breakText, expanding string to <" + res + ">");
                    }
                } else {
                    // breakText result is too wide, trim from the start
                    while (res.length() > 0) {
                        if (cp_width <= max_width)
                            break;

                        // Removes one whole code point (one or two chars), so a surrogate pair is
                        // never split.
                        int len = Character.charCount(res.codePointAt(0));
                        res = res.substring(len);
                        cp_width = getLineDims(res, paint, false).width;

                        if (mDebug)
                            Log.w(TAG, "invalid result from paint.breakText, trimming string to <" + res + ">");
                    }
                }
                break;
            }

            case CLIP_END_ELL:
                res = TextUtils.ellipsize(text, paint, max_width, TextUtils.TruncateAt.END).toString();
                break;
            case CLIP_START_ELL:
                res = TextUtils.ellipsize(text, paint, max_width, TextUtils.TruncateAt.START).toString();
                break;
            default:
                Log.e(TAG, "Unknown mode for clipText(): " + clipLine);
                res = TextUtils.ellipsize(text, paint, max_width, TextUtils.TruncateAt.END).toString();

        }
        return res;

    }

    /**
     * Single-line render. It decides direction from the first strong character, clips and measures
     * the text, optionally shrinks the font to fit max_height, and computes the cursor. It then
     * clamps the width and applies fixed-size alignment shifts to xOffset before drawing the
     * clipped text at (-xOffset, -yOffset). origAlign keeps the requested alignment because the
     * paint is switched to LEFT.
     */
    private static TextImage drawTextLineToImage(final String text, TextPaint paint_a, int max_width,
                                                 int max_height, boolean scale_down, boolean draw, int color,
                                                 boolean useGradient, int gradColor, boolean fixedWidth,
                                                 boolean fixedHeight, int clipLine, boolean withCursor) {
        String curr_text;
        TextImage res, test_res;
        TextPaint paint = paint_a;
        boolean rtl = isRtl(text);
        Align origAlign = paint.getTextAlign();

        if (!fixedWidth && origAlign == Align.CENTER)
        /* Center alignment without a fixed width falls back to the side of
            ** the text direction.
         */ {
            origAlign = rtl ? Align.RIGHT : Align.LEFT;
            if (withCursor)
                Log.w(TAG, "Cursor alignment changed to " + origAlign);
        }

        // With LEFT alignment, the x passed to drawText is the line's left edge, which the offset
        // arithmetic below relies on.
        paint.setTextAlign(Align.LEFT);

        curr_text = clipText(text, paint, max_width, clipLine, withCursor);
        res = getLineDims(curr_text, paint, withCursor);

        // Binary search for the font size. It runs only when the line is too tall and the size is
        // above 4, and it never searches below 4. The lower bound starts from proportional scaling
        // and the upper bound just under the current size. For example, size 40 with height 50 and
        // max_height 30 gives left = 30 * 40 / 50 - 1 = 23 and right = 39, so the first probe is
        // 31.
        if ((scale_down) && (res.height > max_height) && (paint.getTextSize() > 4)) {
            float right = paint.getTextSize();
            float left = (float) (max_height * right) / (float) res.height - 1.0f;
            right -= 1.0f; // current already measured
            if (left < 4.0f)
                left = 4.0f;

            // Probes run on a copy, leaving the incoming paint object untouched. Each probe clips
            // the text again, because a smaller size may let more text fit.
            TextPaint test_paint = new TextPaint(paint);
            String test_text = curr_text;
            test_res = res;
            boolean found = false;

            while (right - left > 1.0f) {
                float curr_size = (right + left) / 2.0f;
                test_paint.setTextSize(curr_size);
                test_text = clipText(text, test_paint, max_width, clipLine, withCursor);
                test_res = getLineDims(test_text, test_paint, withCursor);

                // A probe that is too tall moves the upper bound half a point below it. A probe
                // that fits becomes the current result and moves the lower bound half a point
                // above it. The loop ends once the bounds are within 1.
                if (test_res.height > max_height)
                    right = curr_size - 0.5f;
                else {
                    found = true;
                    left = curr_size + 0.5f; // saves last suitable result
                    paint = test_paint;
                    res = test_res;
                    curr_text = test_text;
                }

            }

            // When no probe fits, the last probe's result is still used and a warning is logged.
            if (!found) {
                paint = test_paint;
                res = test_res;
                curr_text = test_text;
                Log.w(TAG, "Can't adjust text size for " + text + ": " + res.height + "/" + max_height);
            }
        }

        // cursor position; for rtl text the image is shifted by the cursor width
        // and by trailing spaces
        if (withCursor) {
            float spaceLen = getSpaceWidth(paint);

            if (rtl) {
                res.xOffset -= spaceLen;

                int rtlTrailingSpaces = countRtlTrailingSpaces(curr_text);
                if (rtlTrailingSpaces > 0)
                    res.xOffset -= rtlTrailingSpaces * spaceLen;
            }

            Paint.FontMetrics metrics = paint.getFontMetrics();

            // The caret follows the whole measured line. lineWidth is res.width, the box is
            // max_width only when the width is fixed, and cursorY is the adjusted line height
            // rounded up, which is the bottom of the line box.
            res.updateCursorPos(origAlign, spaceLen, (float) res.width, fixedWidth ? max_width : res.width, (int) Math.ceil(getAdjustedDescent(metrics) - getAdjustedAscent(metrics)), rtl);
        }

        if (draw) {
            // Oversized results are only logged here; the width clamp follows, and the height is
            // left as it is.
            if (res.width > MAX_DIM || res.height > MAX_DIM) {
                Log.e(TAG, "Size too large (will be discarded or truncated on drawing) <" + curr_text + "> size=" + res.width + "x" + res.height + "; paramMaxSize=" + max_width + "x" + max_height + "; draw=" + draw);
            }

            // Clamped only when drawing, so measureTextImage can report a width beyond max_width
            // while drawn images never exceed it.
            if (res.width > max_width) {
                if (mDebug)
                    Log.w(TAG, "Result width too large, reduced: " + res.width + "->" + max_width);

                res.width = max_width;
            }
        }

        // Patch alignments, if fixedWidth/Height == true

        if (fixedWidth) {
            switch (origAlign) {
                case LEFT:
                    break;
                case RIGHT:
                    res.xOffset -= (max_width - res.width);
                    break;
                case CENTER:
                    res.xOffset -= ((max_width - res.width) / 2);
                    break;
                default:
                    break;

            }

            res.width = max_width;
        }

        // Only the image height changes; yOffset stays, so the text keeps its place at the top.
        if (fixedHeight)
            res.height = max_height;


        // Runs after every width and height change, so the caret is clamped to the final image.
        if (withCursor)
            res.normalizeCursor();

        if (mDebug)
            Log.d(TAG, "<" + text + "> -> <" + curr_text + "> draw=" + draw + " align=" + paint.getTextAlign() + " oalign=" + origAlign + " fw=" + fixedWidth + " fh=" + fixedHeight + " multi=" + (clipLine == CLIP_MULTILINE) + " clip=" + clipLine + " rtl=" + rtl + " w=" + res.width + " h=" + res.height + " sw=" + paint.getStrokeWidth() + " cur=" + withCursor + " cx=" + res.cursorX + " cy=" + res.cursorY + " cw=" + getSpaceWidth(paint));

        // A zero-sized result skips drawing, and data then stays null.
        if (draw && (res.width > 0) && (res.height > 0)) {
            float y = -res.yOffset;
            float x = -res.xOffset;
            Bitmap.Config conf = Bitmap.Config.ARGB_8888;
            Bitmap bmp = Bitmap.createBitmap(res.width, res.height, conf);
            Canvas cnv = new Canvas(bmp);

            if (mDebug)
                debugDraw(cnv, res, paint, withCursor);

            // The outline is drawn first with strokeColor. The same paint then becomes a fill in
            // color and draws on top, leaving the outline around the filled glyphs.
            if (paint.getStrokeWidth() > 0.1) {
                // draw stroke and switch to fill
                cnv.drawText(curr_text, x, y, paint);
                paint.setColor(color);
                paint.setStyle(Style.FILL);
            }

            // The gradient is set after the switch to fill, so it runs from the fill colour at the
            // top to gradColor at the bottom and does not affect the outline.
            if (useGradient)
                applyGradient(paint, gradColor, res.height);

            cnv.drawText(curr_text, x, y, paint);

            // save results
            ByteBuffer b = ByteBuffer.allocate(bmp.getByteCount());
            // Copies the raw bitmap pixels; the buffer is bmp.getByteCount() long, which is 4
            // bytes per pixel for ARGB_8888.
            bmp.copyPixelsToBuffer(b);

            res.data = b.array();
        }

        return res;
    }

    /**
     * Starts from the layout height and adds the amount by which the last line's ink height
     * exceeds that line's top-to-bottom span. For example, a 24-pixel last line with 27 pixels of
     * ink adds 3.
     */
    private static int getLayoutHeight(StaticLayout sl, String text) {
        int res = sl.getHeight();
        /* Workaround for measurement issue: line bottoms do not reflect character heights correctly,
         * so the missing part of the last line's height is added to the layout height. */

        if (sl.getLineCount() > 0) {
            int lastLine = sl.getLineCount() - 1;
            Rect pBbounds = new Rect();
            sl.getPaint().getTextBounds(sl.getText().toString(), sl.getLineStart(lastLine), sl.getLineEnd(lastLine), pBbounds);
            int lastLineH = sl.getLineBottom(lastLine) - sl.getLineTop(lastLine);

            if (pBbounds.height() > lastLineH)
                res += pBbounds.height() - lastLineH;

        }
        return res;
    }

    /**
     * Multi-line render through StaticLayout. The loop runs the layout, the optional size search,
     * and the width and cursor computation. It repeats only when the cursor relayout appends a
     * newline, and the next pass then sees text ending in "\n", so the loop runs at most twice.
     * Afterwards the size is clamped or fixed and, when drawing, the canvas is translated before
     * the stroke and fill passes.
     */
    private static TextImage drawTextLinesToImage(String origText, TextPaint paint_a, int max_width,
                                                  int max_height, boolean scale_down, boolean draw, int color,
                                                  boolean useGradient, int gradColor,
                                                  boolean fixedWidth, boolean fixedHeight, boolean withCursor,
                                                  boolean allowEdit
    ) {

        StaticLayout sl;
        TextPaint paint = paint_a;
        float curr_height, test_height;
        float width;
        final String text = origText;
        String sl_text = text;
        Layout.Alignment s_align = Layout.Alignment.ALIGN_NORMAL;
        boolean rtl = isRtl(text);
        TextImage res;

        while (true) {
            // Maps the paint alignment to a layout alignment: LEFT to NORMAL, RIGHT to OPPOSITE,
            // CENTER to CENTER. Before a relayout pass the paint alignment is restored, so the
            // same mapping is applied again.
            switch (paint.getTextAlign()) {
                case LEFT:
                    s_align = Layout.Alignment.ALIGN_NORMAL;
                    break;
                case RIGHT:
                    s_align = Layout.Alignment.ALIGN_OPPOSITE;
                    break;
                case CENTER:
                    s_align = Layout.Alignment.ALIGN_CENTER;
                    break;
                default:
                    break;
            }

            Align origAlign = paint.getTextAlign();
            // Alignment is carried by s_align from here, and the paint is set to LEFT for both
            // layout and drawing.
            paint.setTextAlign(Align.LEFT);
            sl = getLayoutForText(sl_text, paint, s_align, max_width, allowEdit);
            curr_height = getLayoutHeight(sl, sl_text);
            // Same binary search as the single-line path, but the text is rewrapped at each size
            // and probes compare the raw layout height rather than getLayoutHeight.
            if ((scale_down) && (curr_height > max_height) && (paint.getTextSize() > 4)) {
                StaticLayout test_sl = sl;
                TextPaint test_paint = new TextPaint(paint);
                sl = null;
                float right = paint.getTextSize();
                float left = (float) (max_height * right) / (float) curr_height - 1.0f;
                right -= 1.0f;
                if (left < 4.0f)
                    left = 4.0f;

                while (right - left > 1.0f) {
                    float curr_size = (right + left) / 2.0f;
                    test_paint.setTextSize(curr_size);
                    test_sl = getLayoutForText(sl_text, test_paint, s_align, max_width, allowEdit);
                    test_height = (float) test_sl.getHeight();
                    if (test_height > max_height)
                        right = curr_size - 0.5f;
                    else {
                        left = curr_size + 0.5f; // saves last suitable result
                        sl = test_sl;
                        paint = test_paint;
                    }

                }
                // test, save results any way
                if (sl == null) {
                    sl = test_sl;
                    paint = test_paint;
                }
            }
            // recompute heights, update final values
            curr_height = getLayoutHeight(sl, sl_text);

            if (scale_down && (curr_height > max_height))
                Log.w(TAG, "Can't adjust text size for " + sl_text + ": " + curr_height + "/" + max_height);

            // measure overall width of the text image
            width = 0.0f;
            // The image width is the widest line's getLineMax, not the layout width, so short text
            // gives a narrow image; lines of 80 and 120.4 give a width of 121.
            for (int i = sl.getLineCount() - 1; i >= 0; --i) {
                width = Math.max(width, getLineWidth(sl, i));
            }

            res = new TextImage((int) Math.ceil(width), (int) Math.ceil(curr_height), 0, 0);

            // A stroke grows the image by its width rounded up, plus 1 horizontally, and moves the
            // origin left and up by half the width. A stroke of 3 adds 4 to the width and 3 to the
            // height, with both offsets at -2.
            if (paint.getStrokeWidth() > 0.1) {
                res.width += (int) Math.ceil(paint.getStrokeWidth()) + 1;
                res.height += (int) Math.ceil(paint.getStrokeWidth());
                res.xOffset -= (int) Math.ceil(paint.getStrokeWidth() / 2.0f);
                res.yOffset -= (int) Math.ceil(paint.getStrokeWidth() / 2.0f);
            }

            // cursor goes after the last line, widen the image for it
            if (withCursor) {
                // The caret is one space wide and follows the last line. cursorY is that line's
                // bottom, and the image is widened if the line plus caret is wider than it.
                float lastLineWidth = getLineWidth(sl, sl.getLineCount() - 1) + getSpaceWidth(paint);
                if (lastLineWidth > res.width)
                    res.width = (int) Math.ceil(lastLineWidth);

                res.updateCursorPos(origAlign, getSpaceWidth(paint), lastLineWidth, fixedWidth ? max_width : res.width, sl.getLineBottom(sl.getLineCount() - 1), rtl);

                // break normal last word if cursor near end or beginning (for rtl) of the last line
                if (mEnableCursorRelayout) {
                    // Relayout happens when the text does not already end in a newline, the last
                    // line plus caret is within one space of max_width, and the caret is at the
                    // right edge (LTR) or within one space of the left (RTL). Appending "\n" moves
                    // the caret onto a fresh empty line. The alignment is put back on the paint
                    // because the loop head reads it to rebuild s_align.
                    if (!sl_text.endsWith("\n") &&
                            (lastLineWidth > (max_width - getSpaceWidth(paint))) &&
                            ((!rtl && res.cursorX >= res.width - getSpaceWidth(paint)) || (rtl && res.cursorX <= getSpaceWidth(paint)))) {
                        Log.d(TAG, "Cursor near eol, relayout with line break");
                        paint.setTextAlign(origAlign);
                        sl_text = sl_text + "\n";
                        continue; // repeat layout calculations
                    }
                }
            }

            break;
        }

        if (draw) {
            if (res.width > MAX_DIM || res.height > MAX_DIM) {
                Log.e(TAG, "Size too large (maybe be discarded or truncated on drawing) <" + sl_text + "> size=" + res.width + "x" + res.height + "; paramMaxSize=" + max_width + "x" + max_height + "; draw=" + draw);
            }

            // Clamped only when drawing, as in the single-line path.
            if (res.width > max_width) {
                if (mDebug)
                    Log.w(TAG, "Result width too large, reduced: " + res.width + "->" + max_width);

                res.width = max_width;
            }
        }

        // No offset shift is needed here, because the layout already positions lines within
        // max_width.
        if (fixedWidth)
            res.width = max_width;

        if (fixedHeight)
            res.height = max_height;


        if (withCursor)
            res.normalizeCursor();

        if (mDebug)
            Log.d(TAG, "<" + sl_text + "> draw=" + draw + " salign=" + s_align + " palign=" + paint.getTextAlign() + " fw=" + fixedWidth + " fh=" + fixedHeight + " multi=true rtl=" + rtl + " w=" + res.width + " h=" + res.height + " sw=" + paint.getStrokeWidth() + " cur=" + withCursor + " cx=" + res.cursorX + " cy=" + res.cursorY + " cw=" + getSpaceWidth(paint));


        if (draw && (res.width > 0) && (res.height > 0)) {
            Bitmap.Config conf = Bitmap.Config.ARGB_8888;
            Bitmap bmp = Bitmap.createBitmap(res.width, res.height, conf);
            Canvas cnv = new Canvas(bmp);

            // Final "rtl patch"

            boolean layoutParRtl = sl.getLineCount() > 0 && sl.getParagraphDirection(0) == Layout.DIR_RIGHT_TO_LEFT;

            if (mDebug) {
                Log.d(TAG, " sl.Paragraph.rtl=" + layoutParRtl);
                debugDraw(cnv, res, paint, withCursor);
            }

            // prepare for offscreen textbox render

            if (!fixedWidth) {
                switch (s_align) {
                    case ALIGN_CENTER:
                        res.xOffset += (max_width - res.width) / 2;
                        break;
                    case ALIGN_NORMAL: // "left" for ltr, "right" for rtl
                        if (layoutParRtl)
                            res.xOffset += max_width - res.width;
                        break;
                    case ALIGN_OPPOSITE: // "right" for ltr, "left" for rtl
                        if (!layoutParRtl)
                            res.xOffset += max_width - res.width;
                        break;
                    default:
                        break;
                }
            }
            if (res.xOffset != 0 || res.yOffset != 0)
                cnv.translate(-res.xOffset, -res.yOffset);

            // After the outline pass, the paint switches to fill and the layout is built again
            // from the same text, alignment and width, so the fill pass draws from a layout made
            // with the paint in its fill state.
            if (paint.getStrokeWidth() > 0.1) {
                // draw stroke and switch to fill
                sl.draw(cnv);
                paint.setColor(color);
                paint.setStyle(Style.FILL);
                sl = getLayoutForText(sl_text, paint, s_align, max_width, allowEdit);
            }

            // Applied to the fill pass only, from the fill colour at the top to gradColor at the
            // bottom.
            if (useGradient)
                applyGradient(paint, gradColor, res.height);

            sl.draw(cnv);

            // save results
            ByteBuffer b = ByteBuffer.allocate(bmp.getByteCount());
            bmp.copyPixelsToBuffer(b);

            res.data = b.array();
        }

        return res;
    }

    /**
     * Builds the StaticLayout used by multi-line measuring and drawing. With emoji override on,
     * alias mode replaces emoji with their text aliases through EmojiParser. Otherwise, with a
     * cached emoji face, the text goes through EmojiTypefaceSpan.ensure and is laid out
     * immediately with the legacy constructor; without a cached face, all emoji are removed.
     * hyphenate selects the API 23+ builder with high-quality breaking and full hyphenation, using
     * the same spacing and padding as the legacy constructor.
     */
    private static StaticLayout getLayoutForText(String text, TextPaint paint, Layout.Alignment align, int width, boolean hyphenate) {
        if (mOverrideEmoji) {
            String newText = null;
            if (mEmojiAlias)
                newText = EmojiParser.parseToAliases(text);
            else {
                if (mCachedEmojiFont != null)
                    return new StaticLayout(EmojiTypefaceSpan.ensure(text, mCachedEmojiFont), paint, width, align, 1.0f, 0.0f, true);
                else
                    newText = EmojiParser.removeAllEmojis(text);
            }

            // The substituted text is used only when it differs from the input.
            if (newText != null && !newText.equals(text)) {
                if (mDebug)
                    Log.d(TAG, "Emoji subst: <" + text + "> -> <" + newText + ">");
                text = newText;
            }
        }

        if (hyphenate && Build.VERSION.SDK_INT >= 23) {
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width);
            builder
                    .setAlignment(align)
                    .setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY)
                    .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL)
                    .setLineSpacing(0.0f, 1.0f);
            builder.setIncludePad(true);
            return builder.build();
        } else
            return new StaticLayout(text, paint, width, align, 1.0f, 0.0f, true);
    }

    /**
     * Counts leading space characters or NBSP, then trailing ones. A string made only of spaces is
     * counted once, not twice: "  ab " gives 3 and "   " gives 3.
     */
    private static int countSpaces(String text) {
        int cnt = 0;
        if (text == null || text.isEmpty())
            return cnt;

        int len = text.length();
        int pos = 0;

        while (pos < len && (Character.isSpaceChar(text.charAt(pos)) || text.charAt(pos) == NBSP)) {
            ++pos;
            ++cnt;
        }

        if (pos == len)
            return cnt;

        pos = len;
        while (pos > 0 && (Character.isSpaceChar(text.charAt(pos - 1)) || text.charAt(pos - 1) == NBSP)) {
            --pos;
            ++cnt;
        }

        return cnt;
    }

    /**
     * Vertical linear gradient from y 0 to height, starting at the paint's current colour and
     * ending at bottomColor, clamped beyond that range. It replaces any shader already on the
     * paint.
     */
    private static void applyGradient(TextPaint paint, int bottomColor, int height) {
        Shader gradShader = new LinearGradient(
                0,
                0,
                0,
                height,
                paint.getColor(),
                bottomColor,
                Shader.TileMode.CLAMP);

        paint.setShader(gradShader);
    }

    /**
     * Width of one space, taken as half the width of two spaces; it serves as the caret width and
     * as the padding for edge spaces.
     */
    private static float getSpaceWidth(Paint paint) {
        return paint.measureText("  ") / 2.0f;
    }

    /**
     * Uses the direction of the first strong character, defaulting to left-to-right when there is
     * none; null or empty input gives false.
     */
    private static boolean isRtl(String str) {
        return str == null || str.isEmpty() ? false :
                TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR.isRtl(str, 0, str.length());
    }

    private static boolean isRtl(char[] chars) {
        return chars == null || chars.length == 0 ? false :
                TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR.isRtl(chars, 0, chars.length);
    }

    /**
     * Returns how many whole code points fit into maxWidth, counted from the start or, when
     * measureForwards is false, from the end. breakText may count chars or code points, so one
     * surrogate pair is measured first, and a result of 1 means code-point units. Char results are
     * clamped to the text length and converted; "a" followed by one pair is 3 chars, and a count
     * of 3 becomes 2 code points.
     */
    private static int breakTextCp(Paint paint, String text, boolean measureForwards, float maxWidth) {
        if (text == null || text.isEmpty() || maxWidth < 0)
            return 0;
        // paint.breakText() may count chars instead of codepoints,
        // check it on a single surrogate pair

        boolean breakOffsetInCp = false;
        float cpLength = paint.breakText("\uD83D\uDE0D", true, 1024, null);
        breakOffsetInCp = cpLength == 1;

        int breakOffset = paint.breakText(text, measureForwards, maxWidth, null);

        final int max_cp_len = text.codePointCount(0, text.length());
        if (breakOffsetInCp && breakOffset > max_cp_len) {
            breakOffset = max_cp_len;
        } else if (!breakOffsetInCp && breakOffset > text.length())
            breakOffset = text.length();

        int res;
        if (!breakOffsetInCp) {
            // convert char offset to codepoint count
            if (measureForwards)
                res = text.codePointCount(0, breakOffset);
            else
                res = text.codePointCount(text.length() - breakOffset, text.length());
        } else
            res = breakOffset;

        return res;
    }

    /**
     * Debug overlay: a red rectangle over the whole image and, with a cursor, a blue box one space
     * wide that ends at cursorY and is as tall as the adjusted line height.
     */
    private static void debugDraw(Canvas cnv, TextImage res, Paint paint, boolean withCursor) {
        Paint tmp = new Paint();
        tmp.setTextAlign(Align.LEFT);
        tmp.setAlpha(64);
        tmp.setColor(Color.RED);
        cnv.drawRect(0, 0, res.width, res.height, tmp);

        if (withCursor) {
            Paint.FontMetrics metrics = paint.getFontMetrics();
            tmp.setColor(Color.BLUE);
            cnv.drawRect(res.cursorX, res.cursorY + getAdjustedAscent(metrics) - getAdjustedDescent(metrics), (float) res.cursorX + getSpaceWidth(paint), (float) res.cursorY, tmp);
        }
    }

    /**
     * Probes the platform layout. It returns true for one specific release string. It also returns
     * true when a test string containing surrogate pairs, repeated with its second copy in bold
     * and laid out 10 pixels narrower than the plain string, yields a line whose end precedes its
     * start or a negative total line width, or when any exception is thrown. Otherwise it returns
     * false.
     */
    private static boolean checkForLayoutBug() {
        if (Build.VERSION.RELEASE.equals("4.1.1"))
            return true;

        try {
            float width = 0;
            String str2 = "טטטtest\uD83D\uDE35\uD83D\uDE0F\uD83D\uDE2A\uD83D\uDE0F\uD83D\uDE17\uD83D\uDE0B";
            SpannableStringBuilder span = new SpannableStringBuilder(str2 + str2);
            Object styleSpan = new StyleSpan(Typeface.BOLD);
            span.setSpan(styleSpan, str2.length(), str2.length() * 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            TextPaint paint = new TextPaint();
            paint.setTextAlign(Align.LEFT);
            paint.setTypeface(Typeface.SANS_SERIF);
            paint.setTextSize(20.0f);

            int fwidth = (int) paint.measureText(str2, 0, str2.length());

            StaticLayout sl = new StaticLayout(span, 0, span.length(), paint, fwidth - 10, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

            for (int i = sl.getLineCount() - 1; i >= 0; --i) {
                int i_start = sl.getLineStart(i);
                int i_end = sl.getLineEnd(i);

                if (i_end < i_start) {
                    Log.d(TAG, "Invalid line range");
                    return true;
                }
                width += sl.getLineWidth(i);
            }

            return width < 0;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Reports whether getTextBounds already includes the stroke for this typeface, so getLineDims
     * knows whether to pad by half the stroke. It measures "test" at size 30 with and without a
     * 10-pixel round stroke, and wider stroked bounds mean the stroke is included. The ascent and
     * descent comparisons feed only the debug log.
     */
    private static boolean strokeMeasuredWithTextBounds(Typeface typeface) {
        boolean res = false;

        // results are cached per typeface
        int pos = typeface.hashCode();

        if (mStrokeMeasureState.indexOfKey(pos) >= 0)
            res = mStrokeMeasureState.get(pos);
        else {
            // Clearing once more than 31 entries are held keeps the cache at no more than 32
            // typefaces.
            if (mStrokeMeasureState.size() > 31) {
                mStrokeMeasureState.clear();
                Log.e(TAG, "Too many font states in cache, clearing");
            }

            TextPaint p = new TextPaint();
            p.setTextAlign(Align.LEFT);
            p.setTypeface(typeface);
            p.setAntiAlias(true);
            p.setTextSize(30.0f);

            float metricsDescent = 0, metricsAsent = 0;
            if (mDebug) {
                metricsDescent = p.descent();
                metricsAsent = p.ascent();
            }

            Rect test_bounds = new Rect();
            p.getTextBounds("test", 0, 4, test_bounds);

            Rect test_stroke_bounds = new Rect();
            p.setStrokeWidth(10.0f);
            p.setStrokeJoin(Join.ROUND);
            p.setStyle(Style.STROKE);
            p.getTextBounds("test", 0, 4, test_stroke_bounds);

            boolean wRes = test_bounds.width() < test_stroke_bounds.width();
            boolean hRes = test_bounds.height() < test_stroke_bounds.height();
            boolean aRes = metricsAsent > p.ascent();
            boolean dRes = metricsDescent < p.descent();

            if (mDebug)
                Log.d(TAG, "StrokeMeasureState[" + typeface.hashCode() + "] w:" + wRes + ", h:" + hRes + ", a:" + aRes + ", d:" + dRes);

            // only the width decides whether the stroke is included in text bounds
            res = wRes;

            mStrokeMeasureState.put(pos, res);
        }

        return res;
    }

    /**
     * Lets the descent grow toward the font bottom by at most 10%. For example, descent 5 with
     * bottom 7 gives 5.5, and a bottom not below the descent gives the descent itself.
     */
    private static float getAdjustedDescent(Paint.FontMetrics metrics) {
        return metrics.bottom > metrics.descent ? (metrics.bottom < (float) metrics.descent * 1.1f ? metrics.bottom : metrics.descent * 1.1f) : metrics.descent;
    }

    /**
     * Mirror for the negative ascent: ascent -20 with top -25 gives -22, and with top -21 gives
     * -21.
     */
    private static float getAdjustedAscent(Paint.FontMetrics metrics) {
        return metrics.top < metrics.ascent ? (metrics.top > metrics.ascent * 1.1f ? metrics.top : metrics.ascent * 1.1f) : metrics.ascent;
    }

    /**
     * Returns getLineMax for an index below the line count; any larger index gives 0 with an error
     * log.
     */
    private static float getLineWidth(StaticLayout layout, int line) {
        float res = 0.0f;
        if (line < layout.getLineCount())
            res = layout.getLineMax(line);
        else
            Log.e(TAG, "Invalid line number");

        return res;
    }
}
