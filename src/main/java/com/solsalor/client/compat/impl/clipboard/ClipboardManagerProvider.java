/*
 * Builds a ClipboardManager that writes plain text to the system clipboard service.
 */
package com.solsalor.client.compat.impl.clipboard;

import android.content.ClipData;
import android.content.Context;

import com.solsalor.client.compat.api.clipboard.ClipboardManager;

public class ClipboardManagerProvider {

    /** A clipboard manager copying plain text to the system clipboard. */
    public ClipboardManager get(Context context, int sdkInt) {
        // Looked up once per get call; the returned manager keeps using this instance.
        final android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return new ClipboardManager() {
            @Override
            public void copyToClipboard(String label, String text) {
                // Each copy replaces the current primary clip with a plain-text clip that carries
                // the label.
                clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
            }
        };
    }
}
