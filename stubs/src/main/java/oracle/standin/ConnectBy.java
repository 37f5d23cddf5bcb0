/*
 * Stand-in for the Oracle database server: Oracle's hierarchical queries, which H2 lacks. A query
 * block "SELECT ... FROM source alias [WHERE w] [START WITH s] CONNECT BY [NOCYCLE] PRIOR alias.a
 * = alias.b [AND PRIOR c IS [NOT] NULL] [START WITH s]" (or "alias.b = PRIOR alias.a") becomes
 * "SELECT ... FROM ORACLE_STANDIN.CONNECT_BY('source', 'alias', 'a', 'b', 's', nocycle,
 * 'c IS [NOT] NULL' [, the bind parameters of s]) alias [WHERE w]", and the pseudo-column LEVEL of
 * the block becomes alias.CB_LEVEL (named LEVEL where it is a select item). The table function
 * (procedures.Hierarchy) walks the rows of the source depth first from the START WITH rows (every
 * row without START WITH), as Oracle does, descending only from rows that meet the PRIOR
 * condition. Blocks with other CONNECT BY conditions, or with bind parameters both in START WITH
 * and in WHERE, are left as they are.
 */
package oracle.standin;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rewrites CONNECT BY query blocks.
 */
final class ConnectBy {

    private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
    private static final Pattern CONNECT_BY = Pattern.compile("\\bCONNECT\\s+BY\\s+(NOCYCLE\\s+)?", FLAGS);
    private static final Pattern PRIOR_FIRST = Pattern.compile("^\\(?\\s*PRIOR\\s+(?:[\\w$#]+\\.)?([\\w$#]+)\\s*=\\s*(?:[\\w$#]+\\.)?([\\w$#]+)\\s*\\)?\\s*$", FLAGS);
    private static final Pattern PRIOR_SECOND = Pattern.compile("^\\(?\\s*(?:[\\w$#]+\\.)?([\\w$#]+)\\s*=\\s*PRIOR\\s+(?:[\\w$#]+\\.)?([\\w$#]+)\\s*\\)?\\s*$", FLAGS);
    private static final Pattern PRIOR_AND = Pattern.compile("^(.*?)\\s+AND\\s+PRIOR\\s+([\\w$#.]+\\s+IS\\s+(?:NOT\\s+)?NULL)\\s*$", FLAGS);
    private static final Pattern LEVEL_ITEM = Pattern.compile("(\\bSELECT\\s+|,\\s*)LEVEL(\\s*,|\\s+FROM\\b)", FLAGS);
    private static final Pattern START_WITH = Pattern.compile("\\bSTART\\s+WITH\\b", FLAGS);
    private static final Pattern CLAUSE = Pattern.compile("\\b(SELECT|FROM|WHERE|GROUP|ORDER|HAVING|UNION|MINUS|INTERSECT)\\b", FLAGS);
    private static final Pattern LEVEL = Pattern.compile("(?<![\\w$#.])LEVEL(?![\\w$#])", FLAGS);

    private ConnectBy() {
    }

    /**
     * Rewrites the hierarchical query blocks of a statement.
     *
     * @param sql the statement
     * @return the statement, with each block it could rewrite rewritten
     */
    static String rewrite(String sql) {
        String current = sql;
        for (int guard = 0; guard < 20; guard++) {
            String mask = SqlRewriter.mask(current);
            Matcher connect = CONNECT_BY.matcher(mask);
            if (!connect.find()) {
                return current;
            }
            String next = rewriteBlock(current, mask, connect);
            if (next == null) {
                return current;
            }
            current = next;
        }
        return current;
    }

    private static String rewriteBlock(String sql, String mask, Matcher connect) {
        int at = connect.start();
        int depth = SqlRewriter.depth(mask, at);
        int blockStart = 0;
        for (int i = at - 1; i >= 0; i--) {
            if (mask.charAt(i) == '(' && SqlRewriter.depth(mask, i) == depth - 1) {
                blockStart = i + 1;
                break;
            }
        }
        int blockEnd = mask.length();
        for (int i = at, d = 0; i < mask.length(); i++) {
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
        int from = -1;
        int where = -1;
        int clauseEnd = blockEnd;
        Matcher clause = CLAUSE.matcher(mask);
        clause.region(blockStart, blockEnd);
        while (clause.find()) {
            if (SqlRewriter.depth(mask, clause.start()) != depth) {
                continue;
            }
            String word = clause.group(1).toUpperCase(Locale.ROOT);
            if (clause.start() < at) {
                from = word.equals("FROM") ? clause.start() : from;
                where = word.equals("WHERE") ? clause.start() : where;
            } else if (!word.equals("SELECT") && !word.equals("FROM") && !word.equals("WHERE")) {
                clauseEnd = Math.min(clauseEnd, clause.start());
            }
        }
        // START WITH may stand before CONNECT BY (after WHERE) or after it
        int startWith = -1;
        Matcher start = START_WITH.matcher(mask);
        start.region(blockStart, clauseEnd);
        while (start.find()) {
            if (SqlRewriter.depth(mask, start.start()) == depth) {
                startWith = start.start();
            }
        }
        if (from < 0) {
            return null;
        }
        int fromEnd = firstOf(where, startWith < at ? startWith : -1, at);
        int connectEnd = startWith > at ? startWith : clauseEnd;
        String condition = sql.substring(connect.end(), connectEnd).trim();
        // a further term on the row above ("AND PRIOR c IS NULL") keeps the rows that miss it from having children
        String parentCondition = null;
        Matcher and = PRIOR_AND.matcher(SqlRewriter.mask(condition));
        if (and.matches()) {
            parentCondition = condition.substring(and.start(2), and.end(2));
            condition = condition.substring(0, and.end(1));
        }
        Matcher prior = PRIOR_FIRST.matcher(SqlRewriter.mask(condition));
        String priorColumn;
        String childColumn;
        if (prior.matches()) {
            priorColumn = prior.group(1);
            childColumn = prior.group(2);
        } else {
            prior = PRIOR_SECOND.matcher(SqlRewriter.mask(condition));
            if (!prior.matches()) {
                return null;
            }
            priorColumn = prior.group(2);
            childColumn = prior.group(1);
        }
        String startCondition = null;
        int startEnd = -1;
        if (startWith >= 0) {
            startEnd = startWith < at ? at : clauseEnd;
            startCondition = sql.substring(start(mask, startWith), startEnd).trim();
        }
        // the bind parameters of START WITH become the function's last arguments
        String parameters = startCondition == null ? "" : SqlRewriter.mask(startCondition).replaceAll("[^?]", "").replace("?", ", ?");
        int whereEnd = startWith > where && startWith < at ? startWith : at;
        if (!parameters.isEmpty() && where >= 0 && where < at && mask.substring(where, whereEnd).indexOf('?') >= 0) {
            return null;
        }
        String item = sql.substring(from + 4, fromEnd).trim();
        String itemMask = SqlRewriter.mask(item);
        if (SqlRewriter.depth(itemMask, itemMask.length()) != 0 || itemMask.replaceAll("\\([^()]*\\)", "").contains(",")) {
            return null;
        }
        String source;
        String alias;
        if (item.startsWith("(")) {
            int close = SqlRewriter.closing(itemMask, 0);
            source = item.substring(1, close - 1).trim();
            alias = item.substring(close).trim();
        } else {
            String[] words = item.split("\\s+");
            source = "SELECT * FROM " + words[0];
            alias = words.length > 1 ? words[words.length - 1] : words[0].substring(words[0].lastIndexOf('.') + 1);
        }
        if (alias.isEmpty()) {
            alias = "CB$";
        }
        String function = " " + Dictionary.SCHEMA + ".CONNECT_BY(" + literal(source) + ", " + literal(alias) + ", " + literal(priorColumn)
                + ", " + literal(childColumn) + ", " + (startCondition == null ? "NULL" : literal(startCondition)) + ", "
                + (connect.group(1) != null ? 1 : 0) + ", " + (parentCondition == null ? "NULL" : literal(parentCondition)) + parameters
                + ") " + alias + " ";
        StringBuilder block = new StringBuilder();
        block.append(sql, blockStart, from + 4).append(function);
        if (where >= 0 && where < at) {
            block.append(sql, where, whereEnd).append(' ');
        }
        String head = block.toString();
        Matcher levelItem = LEVEL_ITEM.matcher(SqlRewriter.mask(head));
        if (levelItem.find()) {
            head = head.substring(0, levelItem.end(1)) + alias + ".CB_LEVEL AS \"LEVEL\"" + head.substring(levelItem.start(2));
        }
        head = SqlRewriter.replace(head, SqlRewriter.mask(head), LEVEL, alias + ".CB_LEVEL");
        return sql.substring(0, blockStart) + head + sql.substring(Math.max(connectEnd, startEnd));
    }

    private static int start(String mask, int startWith) {
        Matcher start = START_WITH.matcher(mask);
        start.find(startWith);
        return start.end();
    }

    private static int firstOf(int... positions) {
        int first = Integer.MAX_VALUE;
        for (int position : positions) {
            if (position >= 0) {
                first = Math.min(first, position);
            }
        }
        return first;
    }

    private static String literal(String text) {
        return "'" + text.replace("'", "''") + "'";
    }
}
