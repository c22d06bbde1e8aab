/*
 * Screen orientation, either portrait or landscape.
 */
package com.solsalor.shared.ui;

public enum Orientation {
    PORTRAIT,
    LANDSCAPE
}
