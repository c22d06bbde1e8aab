/*
 * Checks SystemDraw, which renders text into raw ARGB pixel data for the engine or measures it
 * without pixels. Each result is a TextImage with width, height, offset and data. bitmap turns
 * that data into a Bitmap for pixel checks, and ink finds the first and last columns that hold any
 * alpha. One test covers the fill colour, stroke, gradient and measuring, the other empty text,
 * clipping, wrapping, alignment and the emoji override. The emoji override is static and is
 * switched off again at the end.
 */
package com.sylarix.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

import engine.FramePump;
import engine.Start;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemDrawTest {
    /**
     * Codes passed straight through as the align and clip arguments.
     */
    private static final int LEFT = 0, RIGHT = 1, CENTER = 2;
    private static final int CLIP_START = 0, CLIP_END = 2, CLIP_MULTILINE = 4, CLIP_NONE = 5;

    /**
     * Fixes every argument but text, maximum width, clip mode, fixed width and alignment: size 20,
     * normal style, white fill, stroke width 0 and gradient off.
     */
    private static SystemDraw.TextImage draw(String text, int maxWidth, int clip, boolean fixedWidth, int align) {
        return SystemDraw.drawTextToImage(text, 0, Typeface.NORMAL, 20, maxWidth, 40, false, Color.WHITE, 0, 0,
                false, 0, fixedWidth, false, clip, false, align);
    }

    private static Bitmap bitmap(SystemDraw.TextImage image) {
        // Four bytes a pixel, so the raw data maps one to one onto an ARGB_8888 bitmap.
        assertEquals(image.width * image.height * 4, image.data.length);
        Bitmap bitmap = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(image.data));
        return bitmap;
    }

    /** First and last column that has ink. */
    private static int[] ink(SystemDraw.TextImage image) {
        Bitmap bitmap = bitmap(image);
        int first = -1, last = -1;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
                    if (first < 0) first = x;
                    last = x;
                }
        // Returns -1, -1 when no pixel has any alpha, as with the empty fixed-width image.
        return new int[] {first, last};
    }

    @Test
    public void engineGetsTheTextAsAnImageInItsColoursStrokeAndGradient() throws Exception {
        SylarixActivity game = (SylarixActivity) Start.follow(Start.launch(Intent.CATEGORY_LAUNCHER));
        FramePump.pump(game, 2);

        SystemDraw.TextImage image = SystemDraw.drawTextToImage("Township 42", 0, Typeface.BOLD, 40, 0, 100, false,
                Color.YELLOW, 3, Color.BLACK, true, Color.RED, false, false, CLIP_NONE, false, LEFT);
        SystemDraw.TextImage small = SystemDraw.measureTextImage("Township 42", 0, Typeface.BOLD, 20, 0, 100, false,
                CLIP_NONE, 3, false);

        // A 40 px bold line must be over 200 px wide and at least its text size tall.
        assertTrue(image.width > 200 && image.height >= 40 && image.yOffset < 0);
        // Measuring returns sizes without pixels, hence the null data; the drawn width must be
        // within 8 px of twice the measured one.
        assertTrue("half the size, about half the width", Math.abs(image.width - 2 * small.width) < 8 && small.data == null);
        Bitmap bitmap = bitmap(image);
        boolean black = false, yellowish = false, reddish = false;
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                // Only fully opaque pixels count, so edge pixels that blend the stroke and fill do
                // not sway the colour checks.
                if (Color.alpha(pixel) < 255) continue;
                black |= pixel == Color.BLACK;
                // Yellow has high red and green, red has low green. Finding the first in the upper
                // half and the second in the lower means the gradient runs from the fill colour at
                // the top to the gradient colour at the bottom.
                yellowish |= y < bitmap.getHeight() / 2 && Color.green(pixel) > 120 && Color.red(pixel) > 200;
                reddish |= y > bitmap.getHeight() / 2 && Color.green(pixel) < 100 && Color.red(pixel) > 200;
            }
        assertTrue("stroke " + black + ", gradient top " + yellowish + ", bottom " + reddish, black && yellowish && reddish);
        // The top-left corner stays fully transparent, 0 being transparent black.
        assertEquals(0, bitmap.getPixel(0, 0));
    }

    @Test
    public void emptyTextClippingAlignmentAndEmojiFlags() {
        SystemDraw.TextImage empty = draw("", 80, CLIP_NONE, false, LEFT);
        // Empty text without a fixed width yields no image at all.
        assertTrue(empty.width == 0 && empty.height == 0 && empty.data == null);
        SystemDraw.TextImage fixed = draw("", 80, CLIP_NONE, true, LEFT);
        // With a fixed width, even empty text gives an 80 × 1 image holding no ink.
        assertTrue(fixed.width == 80 && fixed.height == 1 && ink(fixed)[0] == -1);

        // a line is cut to the part that fits: the head (end clipped) or the tail (start clipped)
        SystemDraw.TextImage hello = draw("Hello", 0, CLIP_NONE, false, LEFT), world = draw("World", 0, CLIP_NONE, false, LEFT);
        // A limit one pixel past "Hello" with the end clipped must give exactly the pixels of
        // "Hello" alone; with the start clipped, a limit one pixel past "World" gives those of
        // "World".
        assertArrayEquals(hello.data, draw("HelloWorld", hello.width + 1, CLIP_END, false, LEFT).data);
        assertArrayEquals(world.data, draw("HelloWorld", world.width + 1, CLIP_START, false, LEFT).data);
        SystemDraw.TextImage whole = SystemDraw.measureTextImage("HelloWorld", 0, 0, 20, 50, 40, false, CLIP_NONE, 0, false);
        // Measuring reports the full width past the 50 px limit, while drawing without clipping
        // still caps the image at 50.
        assertTrue(whole.width > 50 && draw("HelloWorld", 50, CLIP_NONE, false, LEFT).width == 50);
        assertTrue("wrapped to three lines", draw("Hello World Hello", 60, CLIP_MULTILINE, false, LEFT).height
                > 2 * draw("Hello", 60, CLIP_MULTILINE, false, LEFT).height);

        // alignment within a fixed width; without one, centring is left
        int[] left = ink(draw("Hello", 200, CLIP_NONE, true, LEFT));
        int[] right = ink(draw("Hello", 200, CLIP_NONE, true, RIGHT));
        int[] center = ink(draw("Hello", 200, CLIP_NONE, true, CENTER));
        // In 200 px, left ink starts within 2 px of column 0 and right ink ends within 2 px of
        // column 199. Centred ink's first and last columns sum to about 200, e.g. 60 and 140.
        assertTrue(left[0] <= 2 && right[1] >= 197 && Math.abs(center[0] + center[1] - 200) <= 3);
        // Without a fixed width, CENTER yields the very same pixels as LEFT.
        assertArrayEquals(hello.data, draw("Hello", 0, CLIP_NONE, false, CENTER).data);

        // emoji in a text box: drawn, removed, or written as their alias
        String text = "a\uD83D\uDE00";
        // By default the emoji is drawn, so the text comes out wider than "a" alone.
        assertTrue(draw(text, 200, CLIP_MULTILINE, false, LEFT).width > draw("a", 200, CLIP_MULTILINE, false, LEFT).width);
        SystemDraw.setOverrideEmoji(true, false);
        // With only the first flag set, the emoji is dropped and the pixels match those of "a".
        assertArrayEquals(draw("a", 200, CLIP_MULTILINE, false, LEFT).data, draw(text, 200, CLIP_MULTILINE, false, LEFT).data);
        SystemDraw.setOverrideEmoji(true, true);
        // With both flags set, the emoji is replaced by its alias text.
        assertArrayEquals(draw("a:grinning:", 200, CLIP_MULTILINE, false, LEFT).data, draw(text, 200, CLIP_MULTILINE, false, LEFT).data);
        // The override persists between calls, so it is switched off to leave later drawing
        // unaffected.
        SystemDraw.setOverrideEmoji(false, false);
    }
}
