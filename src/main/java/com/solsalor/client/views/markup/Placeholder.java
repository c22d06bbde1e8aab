/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.solsalor.client.views.markup;

class Placeholder {
}
