/*
 * Collects all regex matches found in a string, and lets SQL LIKE-style wildcard patterns be used
 * for the same search.
 */
package com.torsanor.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegExpUtil {
  public static String [] executeRegularExpression(String regularExpression, String data) {
    // A null or blank expression returns an empty array without compiling anything.
    if ((regularExpression == null) || (regularExpression.trim().length() == 0 )) {
      return new String[0];
    }

    List matches                    = new ArrayList();
    Pattern pattern                 = Pattern.compile(regularExpression);
    Matcher matcher                 = pattern.matcher(data);

    // find() is not anchored, so substrings anywhere in data match. Matches are successive and
    // non-overlapping, and group() gives each whole matched text.
    while (matcher.find()) {
      matches.add(matcher.group());
    }

    return (String[]) matches.toArray(new String[0]);
  }

  public static String convertSqlPatternToRegularExpression(String sqlPattern) {
    // The % and _ wildcards are handed to StringUtil.replace as .* and .?. Note that .? also
    // matches zero characters.
    String regularExpression = StringUtil.replace(sqlPattern, "%", ".*");
    regularExpression        = StringUtil.replace(regularExpression, "_", ".?");

    return regularExpression;
  }

  public static String [] executeSqlPattern(String sqlPattern, String data) {
    return executeRegularExpression(convertSqlPatternToRegularExpression(sqlPattern), data);
  }
}
