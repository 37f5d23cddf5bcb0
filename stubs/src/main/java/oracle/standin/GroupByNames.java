/*
 * Stand-in for the Oracle database server: Oracle reads a name in a GROUP BY list as a column of
 * the FROM clause, never as the alias of a select item; H2 takes the select item's alias first
 * (so "SELECT MAX(S) S FROM (...) A GROUP BY S" groups by the aggregate and fails). Where a query
 * reads a single FROM item, such names are qualified with that item's alias ("GROUP BY A.S").
 */
package oracle.standin;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Qualifies GROUP BY names that are also select aliases, as Oracle resolves them.
 */
final class GroupByNames {

    private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
    private static final Pattern GROUP_BY = Pattern.compile("\\bGROUP\\s+BY\\b", FLAGS);
    private static final Pattern SELECT = Pattern.compile("\\bSELECT\\b", FLAGS);
    private static final Pattern FROM = Pattern.compile("\\bFROM\\b", FLAGS);
    private static final Pattern FROM_END = Pattern.compile("\\b(WHERE|GROUP|START|CONNECT|JOIN)\\b", FLAGS);
    private static final Pattern GROUP_END = Pattern.compile("\\b(HAVING|ORDER|UNION|INTERSECT|MINUS)\\b", FLAGS);
    private static final Pattern ALIASED = Pattern.compile("^\\s*(.*\\S)\\s+(?:AS\\s+)?([A-Z_][\\w$#]*)\\s*$", FLAGS);
    private static final Pattern LAST_NAME = Pattern.compile("([A-Z_][\\w$#]*)\\s*$", FLAGS);
    private static final Pattern NAME = Pattern.compile("(?<![\\w$#.\"])([A-Z_][\\w$#]*)(?![\\w$#.\"(])", FLAGS);

    private GroupByNames() {
    }

    /**
     * Returns the statement with its GROUP BY names that are select aliases qualified, or the
     * statement itself when there are none.
     */
    static String rewrite(String sql) {
        String mask = SqlRewriter.mask(sql);
        int[] depth = new int[mask.length() + 1];
        for (int i = 0; i < mask.length(); i++) {
            char ch = mask.charAt(i);
            depth[i + 1] = depth[i] + (ch == '(' ? 1 : ch == ')' ? -1 : 0);
        }
        StringBuilder out = new StringBuilder(sql);
        Matcher group = GROUP_BY.matcher(mask);
        int shift = 0;
        while (group.find()) {
            int level = depth[group.start()];
            int select = last(SELECT, mask, depth, level, 0, group.start());
            int from = select < 0 ? -1 : next(FROM, mask, depth, level, select, group.start());
            if (from < 0) {
                continue;
            }
            int fromEnd = next(FROM_END, mask, depth, level, from + 4, group.start());
            String fromItem = mask.substring(from + 4, fromEnd);
            Matcher fromAlias = LAST_NAME.matcher(fromItem);
            // A query with a join or several FROM items is left as it is. There H2 still reads
            // such a GROUP BY name as the select alias, where Oracle reads it as a column.
            if (mask.startsWith("JOIN", fromEnd) || SqlRewriter.hasTopLevelComma(fromItem) || !fromAlias.find()) {
                continue;
            }
            Set<String> aliases = new HashSet<>();
            String list = mask.substring(select + 6, from);
            int start = 0;
            for (int i = 0; i <= list.length(); i++) {
                if (i == list.length() || (list.charAt(i) == ',' && depth[select + 6 + i] == level)) {
                    Matcher item = ALIASED.matcher(list.substring(start, i));
                    String alias = item.matches() ? item.group(2).toUpperCase(Locale.ROOT) : null;
                    if (alias != null && !item.group(1).toUpperCase(Locale.ROOT).matches("(?s)(.*\\.)?" + Pattern.quote(alias))) {
                        aliases.add(alias);
                    }
                    start = i + 1;
                }
            }
            int end = next(GROUP_END, mask, depth, level, group.end(), mask.length());
            for (int i = group.end(); i < end; i++) {
                if (depth[i] < level) {
                    end = i - 1;
                    break;
                }
            }
            Matcher name = NAME.matcher(mask).region(group.end(), end);
            while (name.find()) {
                if (depth[name.start()] == level && aliases.contains(name.group(1).toUpperCase(Locale.ROOT))) {
                    String qualifier = fromAlias.group(1) + ".";
                    out.insert(name.start() + shift, qualifier);
                    shift += qualifier.length();
                }
            }
        }
        return out.toString();
    }

    private static int last(Pattern pattern, String mask, int[] depth, int level, int from, int to) {
        Matcher matcher = pattern.matcher(mask).region(from, to);
        int found = -1;
        while (matcher.find()) {
            if (depth[matcher.start()] == level) {
                found = matcher.start();
            }
        }
        return found;
    }

    private static int next(Pattern pattern, String mask, int[] depth, int level, int from, int to) {
        Matcher matcher = pattern.matcher(mask).region(from, to);
        while (matcher.find()) {
            if (depth[matcher.start()] == level) {
                return matcher.start();
            }
        }
        return to;
    }
}
