/*
 * Stand-in for the Oracle database server: Oracle types a text literal as CHAR of its length, so a
 * CHAR column compared with literals is compared blank-padded ('SVR1.1GP' finds the CHAR(14) value
 * 'SVR1.1GP      '), a VARCHAR2 column without padding. H2 does so for a single "=", where it
 * takes the literal in the column's type, but not where it puts the literals of an IN list (or of
 * "=" comparisons of one column joined by OR) in one set of the common type of column and
 * literals: there the padded CHAR value no longer equals any literal. A text literal that is an
 * item of an IN list or an operand of "=" is therefore given Oracle's type, CAST('x' AS CHAR(n))
 * with n its length; H2 then compares each CHAR column blank-padded and each other column as before.
 */
package oracle.standin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Types the text literals that are compared by IN lists and "=" as CHAR, as Oracle does.
 */
final class CharLiterals {

    private static final Pattern COMPARED = Pattern.compile("\\bIN\\s*\\(|=\\s*'", Pattern.CASE_INSENSITIVE);
    private static final Pattern IN_BEFORE = Pattern.compile("(?<![\\w$#.\"])IN\\s*$", Pattern.CASE_INSENSITIVE);

    private CharLiterals() {
    }

    /**
     * Returns the statement with its compared text literals typed as CHAR, or the statement
     * itself when it has none.
     */
    static String rewrite(String sql) {
        String mask = SqlRewriter.mask(sql);
        if (!COMPARED.matcher(mask).find()) {
            return sql;
        }
        StringBuilder result = new StringBuilder();
        int last = 0;
        int i = 0;
        while (i < mask.length()) {
            if (mask.charAt(i) != '\'') {
                i++;
                continue;
            }
            int end = mask.indexOf('\'', i + 1) + 1;
            if (end == 0) {
                break;
            }
            int length = sql.substring(i + 1, end - 1).replace("''", "'").length();
            if (length > 0 && compared(mask, i, end)) {
                result.append(sql, last, i).append("CAST(").append(sql, i, end).append(" AS CHAR(").append(length).append("))");
                last = end;
            }
            i = end;
        }
        return last == 0 ? sql : result.append(sql.substring(last)).toString();
    }

    /** Whether the literal from start to end is a whole item of an IN list or an operand of "=". */
    private static boolean compared(String mask, int start, int end) {
        int after = end;
        while (after < mask.length() && Character.isWhitespace(mask.charAt(after))) {
            after++;
        }
        if (after < mask.length() && "|+-*/:".indexOf(mask.charAt(after)) >= 0) {
            return false;
        }
        int before = start - 1;
        while (before >= 0 && Character.isWhitespace(mask.charAt(before))) {
            before--;
        }
        if (before < 0) {
            return false;
        }
        char ch = mask.charAt(before);
        if (ch == '=') {
            return before == 0 || "<>!^:".indexOf(mask.charAt(before - 1)) < 0;
        }
        if ((ch != '(' && ch != ',') || (after < mask.length() && mask.charAt(after) != ',' && mask.charAt(after) != ')')) {
            return false;
        }
        int depth = 0;
        for (int open = before; open >= 0; open--) {
            char c = mask.charAt(open);
            depth += c == ')' ? 1 : c == '(' ? -1 : 0;
            if (depth < 0) {
                Matcher in = IN_BEFORE.matcher(mask.substring(0, open));
                return in.find();
            }
        }
        return false;
    }
}
