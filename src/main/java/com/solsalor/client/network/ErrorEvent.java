/*
 * Declares an empty package-private class with no members.
 */
package com.solsalor.client.network;

class ErrorEvent {
}
