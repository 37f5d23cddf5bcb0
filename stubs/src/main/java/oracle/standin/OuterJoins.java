/*
 * Stand-in for the Oracle database server: rewrites Oracle's outer-join marks (+) into ANSI joins,
 * which H2 takes. In a query block "SELECT ... FROM A a, B b WHERE a.x = b.y (+) AND ..." each
 * table whose columns carry (+) becomes "LEFT OUTER JOIN B b ON (a.x = b.y ...)" with all its
 * marked conditions, the other tables are joined with CROSS JOIN and the unmarked conditions stay
 * in WHERE. A block whose FROM list already holds JOINs, whose WHERE has OR at its top, or whose
 * marks are not qualified by a table name or alias is left as it is.
 */
package oracle.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rewrites (+) outer joins.
 */
final class OuterJoins {

    private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
    private static final Pattern MARK = Pattern.compile("\\(\\s*\\+\\s*\\)");
    private static final Pattern MARKED_COLUMN = Pattern.compile("([\\w$#]+)\\s*\\.\\s*[\\w$#Q\"]+\\s*\\(\\s*\\+\\s*\\)");
    private static final Pattern QUALIFIER = Pattern.compile("(?<![\\w$#.])([\\w$#]+)\\s*\\.\\s*[\\w$#\"]");
    private static final Pattern KEYWORD = Pattern.compile("\\b(SELECT|FROM|WHERE|GROUP|ORDER|HAVING|UNION|MINUS|INTERSECT|CONNECT|START|FOR|FETCH)\\b", FLAGS);
    private static final Pattern AND = Pattern.compile("\\bAND\\b", FLAGS);
    private static final Pattern OR = Pattern.compile("\\bOR\\b", FLAGS);
    private static final Pattern JOIN = Pattern.compile("\\bJOIN\\b", FLAGS);

    private OuterJoins() {
    }

    /**
     * Rewrites every query block of the statement that holds (+) marks.
     *
     * @param sql the statement
     * @return the statement with ANSI outer joins where it could be rewritten
     */
    static String rewrite(String sql) {
        String current = withoutLineComments(sql);
        // After 50 rewritten blocks the remaining (+) marks stay in the statement, whereas Oracle
        // takes any number of outer-joined blocks.
        for (int guard = 0; guard < 50; guard++) {
            String mask = SqlRewriter.mask(current);
            Matcher mark = MARK.matcher(mask);
            String next = null;
            while (mark.find()) {
                next = rewriteBlock(current, mask, mark.start());
                if (next != null) {
                    break;
                }
            }
            if (next == null) {
                return current;
            }
            current = next;
        }
        return current;
    }

    /**
     * Drops the text of -- comments (outside literals and quoted names), keeping the line ends,
     * so that moving conditions into ON clauses cannot leave SQL behind a comment.
     */
    private static String withoutLineComments(String sql) {
        StringBuilder out = new StringBuilder(sql.length());
        char quote = 0;
        for (int i = 0; i < sql.length(); i++) {
            char ch = sql.charAt(i);
            if (quote == 0 && ch == '-' && i + 1 < sql.length() && sql.charAt(i + 1) == '-') {
                while (i + 1 < sql.length() && sql.charAt(i + 1) != '\n') {
                    i++;
                }
                continue;
            }
            if (quote == 0 && (ch == '\'' || ch == '"')) {
                quote = ch;
            } else if (ch == quote) {
                quote = 0;
            }
            out.append(ch);
        }
        return out.toString();
    }

    /** Rewrites the query block around one mark; null if it cannot. */
    private static String rewriteBlock(String sql, String mask, int markPosition) {
        int depth = SqlRewriter.depth(mask, markPosition);
        // the block's clauses: keywords at the mark's depth, within its parentheses
        int blockStart = 0;
        for (int i = markPosition - 1; i >= 0; i--) {
            if (mask.charAt(i) == '(' && SqlRewriter.depth(mask, i) == depth - 1) {
                blockStart = i + 1;
                break;
            }
        }
        int blockEnd = mask.length();
        for (int i = markPosition, d = 0; i < mask.length(); i++) {
            char ch = mask.charAt(i);
            if (ch == '(') {
                d++;
            } else if (ch == ')') {
                if (d == 0) {
                    blockEnd = i;
                    break;
                }
                d--;
            }
        }
        Map<String, Integer> clauses = new LinkedHashMap<>();
        List<Integer> positions = new ArrayList<>();
        Matcher keyword = KEYWORD.matcher(mask);
        keyword.region(blockStart, blockEnd);
        while (keyword.find()) {
            if (SqlRewriter.depth(mask, keyword.start()) == depth) {
                String word = keyword.group(1).toUpperCase(Locale.ROOT);
                if (word.equals("SELECT") && keyword.start() > markPosition) {
                    break;
                }
                clauses.put(word, keyword.start());
                positions.add(keyword.start());
            }
        }
        Integer from = clauses.get("FROM");
        Integer where = clauses.get("WHERE");
        if (from == null || where == null || from > where || markPosition < where) {
            return null;
        }
        int whereEnd = blockEnd;
        for (int position : positions) {
            if (position > where && position < whereEnd) {
                whereEnd = position;
            }
        }
        if (markPosition > whereEnd) {
            return null;
        }
        String fromMask = mask.substring(from + 4, where);
        String whereMask = mask.substring(where + 5, whereEnd);
        if (JOIN.matcher(fromMask).find() || hasTopLevel(whereMask, OR)) {
            return null;
        }
        List<int[]> items = split(fromMask, from + 4, ',');
        List<int[]> conditions = splitAnd(whereMask, where + 5);

        // the names each FROM item answers to: its alias, or its table name
        List<String> names = new ArrayList<>();
        for (int[] item : items) {
            String[] words = mask.substring(item[0], item[1]).trim().split("\\s+");
            String name = words[words.length - 1];
            name = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : name;
            names.add(name.toUpperCase(Locale.ROOT));
        }
        Map<Integer, List<String>> onConditions = new LinkedHashMap<>();
        List<String> remaining = new ArrayList<>();
        for (int[] condition : conditions) {
            String conditionMask = mask.substring(condition[0], condition[1]);
            String conditionText = sql.substring(condition[0], condition[1]).trim();
            Matcher marked = MARKED_COLUMN.matcher(conditionMask);
            if (!marked.find()) {
                // A mark on an unqualified column leaves the whole block unrewritten, whereas
                // Oracle accepts it when the column name is unambiguous.
                if (MARK.matcher(conditionMask).find()) {
                    return null;
                }
                remaining.add(conditionText);
                continue;
            }
            int item = names.indexOf(marked.group(1).toUpperCase(Locale.ROOT));
            if (item < 0) {
                return null;
            }
            String unmarked = SqlRewriter.replace(sql.substring(condition[0], condition[1]), conditionMask, MARK, "").trim();
            onConditions.computeIfAbsent(item, k -> new ArrayList<>()).add(unmarked);
        }
        if (onConditions.isEmpty() || onConditions.containsKey(0) && onConditions.size() == items.size()) {
            return null;
        }
        // order: inner tables first (as listed), each outer table after the tables its conditions name
        List<Integer> order = new ArrayList<>();
        // Placing outer tables after the inner ones changes the column order of SELECT *, which in
        // Oracle follows the FROM list.
        for (int i = 0; i < items.size(); i++) {
            if (!onConditions.containsKey(i)) {
                order.add(i);
            }
        }
        List<Integer> outer = new ArrayList<>(onConditions.keySet());
        while (!outer.isEmpty()) {
            boolean placed = false;
            for (int k = 0; k < outer.size(); k++) {
                int item = outer.get(k);
                if (referencesOnly(onConditions.get(item), names, order, item)) {
                    order.add(item);
                    outer.remove(k);
                    placed = true;
                    break;
                }
            }
            if (!placed) {
                return null;
            }
        }
        StringBuilder joined = new StringBuilder(" ");
        for (int n = 0; n < order.size(); n++) {
            int item = order.get(n);
            String text = sql.substring(items.get(item)[0], items.get(item)[1]).trim();
            if (n == 0) {
                joined.append(text);
            } else if (onConditions.containsKey(item)) {
                joined.append(" LEFT OUTER JOIN ").append(text).append(" ON (")
                        .append(String.join(" AND ", onConditions.get(item))).append(")");
            } else {
                joined.append(" CROSS JOIN ").append(text);
            }
        }
        joined.append(" ");
        String whereText = remaining.isEmpty() ? " " : "WHERE " + String.join(" AND ", remaining) + " ";
        return sql.substring(0, from + 4) + joined + whereText + sql.substring(whereEnd);
    }

    /** Whether the conditions name only tables placed before (or the table itself). */
    private static boolean referencesOnly(List<String> conditions, List<String> names, List<Integer> placed, int self) {
        for (String condition : conditions) {
            Matcher qualifier = QUALIFIER.matcher(SqlRewriter.mask(condition));
            while (qualifier.find()) {
                int item = names.indexOf(qualifier.group(1).toUpperCase(Locale.ROOT));
                if (item >= 0 && item != self && !placed.contains(item)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean hasTopLevel(String mask, Pattern pattern) {
        Matcher matcher = pattern.matcher(mask);
        while (matcher.find()) {
            if (SqlRewriter.depth(mask, matcher.start()) == 0) {
                return true;
            }
        }
        return false;
    }

    /** Splits at a character outside parentheses; returns {start, end} in the whole text. */
    private static List<int[]> split(String mask, int offset, char separator) {
        List<int[]> parts = new ArrayList<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i <= mask.length(); i++) {
            char ch = i < mask.length() ? mask.charAt(i) : separator;
            if (ch == '(') {
                depth++;
            } else if (ch == ')') {
                depth--;
            } else if (ch == separator && depth == 0) {
                parts.add(new int[] {offset + start, offset + i});
                start = i + 1;
            }
        }
        return parts;
    }

    /** Splits at top-level AND (not the AND of BETWEEN ... AND). */
    private static List<int[]> splitAnd(String mask, int offset) {
        List<int[]> parts = new ArrayList<>();
        Matcher and = AND.matcher(mask);
        int start = 0;
        while (and.find()) {
            if (SqlRewriter.depth(mask, and.start()) != 0) {
                continue;
            }
            String before = mask.substring(start, and.start());
            if (Pattern.compile("\\bBETWEEN\\b", FLAGS).matcher(before).find()
                    && !Pattern.compile("\\bBETWEEN\\b.*\\bAND\\b", FLAGS).matcher(before).find()) {
                continue;
            }
            parts.add(new int[] {offset + start, offset + and.start()});
            start = and.end();
        }
        parts.add(new int[] {offset + start, offset + mask.length()});
        return parts;
    }
}
