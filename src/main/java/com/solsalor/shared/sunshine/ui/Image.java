package com.solsalor.shared.sunshine.ui;

/** Encoded image bytes (PNG, JPEG...). */
public class Image {

    /** No image. */
    public static final Image EMPTY = new Image(new byte[0]);

    private final byte[] bytes;

    public Image(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
