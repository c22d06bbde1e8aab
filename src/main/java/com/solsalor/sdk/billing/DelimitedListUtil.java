/*
 * Encodes string lists as text where one delimiter character opens, separates and closes the
 * entries, and decodes that form by reading the delimiter from the first character.
 */
package com.solsalor.sdk.billing;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class DelimitedListUtil {
  public static String join(List<String> list, char delimiter) {
    return joinWithConverter(list, delimiter, new DefaultStringifier());
  }

  /**
   * Example: ["a","b"] with ',' gives ",a,b,"; a null or empty list gives just ",".
   */
  public static String joinWithConverter(List<?> list, char delimiter, Stringifier converter) {
    StringBuilder builder = new StringBuilder();
    builder.append(delimiter);
    if (list != null) {
      for (Object obj : list) {
        builder.append(converter.toString(obj));
        builder.append(delimiter);
      }
    }
    return builder.toString();
  }

  public static List<String> split(String delimitedList) {
    // Inputs of length 0 or 1, such as ",", decode to an empty immutable list.
    if (delimitedList == null || delimitedList.length() <= 1) {
      return Collections.emptyList();
    }
    String delimiter = Pattern.quote(String.valueOf(delimitedList.charAt(0)));
    // Drops the first and last characters, so ",a,b," becomes "a,b" and splits to [a, b]. Quoting
    // makes regex characters such as '|' split literally.
    String listString = delimitedList.substring(1, delimitedList.length() - 1);
    return Arrays.asList(listString.split(delimiter));
  }
}
