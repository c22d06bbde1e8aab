/*
 * Stringifier that uses String.valueOf, so null becomes "null".
 */
package com.solsalor.sdk.billing;

class DefaultStringifier implements Stringifier {
  @Override
  public String toString(Object value) {
    return String.valueOf(value);
  }
}
