package com.torsanor.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Converts between comma separated text and lists of strings.
 */
public final class ListUtil {
  private ListUtil() {
  }

  /**
   * Splits comma separated text into its entries. Each entry is trimmed; empty entries are
   * skipped.
   *
   * @param text the comma separated text, may be null
   * @return the entries in order; empty for null text
   */
  public static List<String> parseList(String text) {
    List<String> list = new ArrayList<String>();
    if (text == null) {
      return list;
    }
    // Empty tokens between commas are skipped by the tokenizer; blank ones like " " are dropped
    // after trimming.
    StringTokenizer tokenizer = new StringTokenizer(text, ",");
    while (tokenizer.hasMoreTokens()) {
      String entry = tokenizer.nextToken().trim();
      if (entry.length() > 0) {
        list.add(entry);
      }
    }
    return list;
  }

  /**
   * Joins the entries of a list with ", ", the reverse of {@link #parseList(String)}.
   *
   * @param list the entries, may be null
   * @return the joined text, or null for a null list
   */
  public static String convertList(List<?> list) {
    if (list == null) {
      return null;
    }
    StringBuffer buffer = new StringBuffer();
    for (Iterator<?> iterator = list.iterator(); iterator.hasNext();) {
      buffer.append(iterator.next());
      if (iterator.hasNext()) {
        // An entry holding a comma does not round-trip: ["a,b"] gives "a,b", which parses to ["a",
        // "b"]. A null element is written as "null".
        buffer.append(", ");
      }
    }
    return buffer.toString();
  }
}
