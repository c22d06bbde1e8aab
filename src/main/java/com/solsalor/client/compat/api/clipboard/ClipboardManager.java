/*
 * Copies labelled text to a clipboard; ClipboardManagerProvider supplies the system-backed
 * implementation.
 */
package com.solsalor.client.compat.api.clipboard;

public interface ClipboardManager {
    void copyToClipboard(String label, String text);
}
