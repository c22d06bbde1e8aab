/*
 * Declares an empty class with no fields or methods.
 */
package com.solsalor.plugin.burger.menu.info;

public class InfoMenuPlaceholder {
}
