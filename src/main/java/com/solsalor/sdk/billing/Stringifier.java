/*
 * Converts one list element to text for DelimitedListUtil.joinWithConverter.
 */
package com.solsalor.sdk.billing;

public interface Stringifier {
  String toString(Object value);
}
