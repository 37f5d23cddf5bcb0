/*
 * Stand-in for the Oracle database server: rewrites the Oracle SQL that H2 (in Oracle mode) does
 * not take into H2's, before a statement is prepared or run. The rewrites (string literals,
 * quoted names and comments are never changed):
 * 1. ALTER SESSION SET CURRENT_SCHEMA = x becomes SET SCHEMA x; other ALTER SESSION statements have
 *    no effect (the session settings are H2's).
 * 2. Storage clauses of CREATE TABLE / CREATE INDEX / ALTER TABLE / ALTER INDEX are dropped:
 *    NOLOGGING, LOGGING, TABLESPACE x, USING INDEX [TABLESPACE x], PARALLEL [(DEGREE n) | n],
 *    NOPARALLEL, CACHE, NOCACHE, ORGANIZATION INDEX|HEAP, COMPRESS [n], NOCOMPRESS, PCTFREE n,
 *    PCTUSED n, INITRANS n, MAXTRANS n, STORAGE (...), COMPUTE STATISTICS, ONLINE, [NO]MONITORING;
 *    CREATE BITMAP INDEX becomes CREATE INDEX; an ALTER TABLE / ALTER INDEX left with nothing to
 *    do (only storage), ALTER INDEX ... REBUILD|UNUSABLE and ALTER TABLE ... MOVE have no effect.
 * 3. CREATE SCHEMA AUTHORIZATION user CREATE TABLE ... CREATE VIEW ... GRANT ... becomes its
 *    statements one after another (H2 runs them in turn; not as one unit as Oracle does).
 * 4. {call pkg.proc(name => value, ...)} (named arguments, e.g. DBMS_STATS) keeps the bound
 *    arguments (?) in order and drops the others.
 * 5. Oracle's outer-join marks: "a.x = b.y (+)" / "a.x (+) = b.y" in a WHERE clause over a
 *    FROM list of tables become LEFT OUTER JOIN ... ON.
 * 6. CREATE USER x IDENTIFIED BY pw becomes an H2 administrator with a schema of its name;
 *    GRANT of system privileges, roles or object privileges (GRANT CONNECT, RESOURCE, CREATE
 *    SESSION ..., GRANT SELECT, ALTER ON t TO PROXY_ROLE) has no effect (every stand-in user may
 *    do all).
 * 7. CREATE [OR REPLACE] TRIGGER with a PL/SQL body that stamps the change date (UPDATE
 *    C_REPOS_DB_RELEASE SET LAST_CHANGE_DATE = ..., the repository-change triggers of the seed
 *    import) becomes an H2 trigger on the same table, events and level (row or statement) of the
 *    class ChangeDateTrigger, which runs that UPDATE in the transaction of the change (OR REPLACE
 *    drops the trigger first); the rest of the body is not run. Any other PL/SQL trigger has no
 *    effect (H2 runs no PL/SQL).
 * 8. The pseudo-column ROWID is H2's _ROWID_.
 * 9. ALTER TABLE t MODIFY (a ..., b ...) becomes one statement per column, and
 *    ALTER TABLE t MODIFY [(]c DEFAULT x[)] becomes ALTER TABLE t ALTER COLUMN c SET DEFAULT x, and
 *    MODIFY c [NOT] NULL becomes ALTER COLUMN c SET [NOT] NULL.
 * 10. LOCK TABLE t IN ... MODE becomes SELECT 1 FROM t FOR UPDATE (every row of t stays locked
 *    until the transaction ends).
 * 11. CREATE GLOBAL TEMPORARY TABLE ... ON COMMIT PRESERVE ROWS drops the clause (H2's default).
 * 12. CONNECT BY queries are rewritten by ConnectBy into a call of the table function
 *    ORACLE_STANDIN.CONNECT_BY.
 * 13. DEFAULT SYSDATE of a column in CREATE TABLE / ALTER TABLE becomes DEFAULT LOCALTIMESTAMP:
 *    H2 keeps a default as text and reads it again when it opens the database, before the
 *    session's Oracle mode is set, where SYSDATE is unknown.
 * 14. DROP TABLE t [CASCADE CONSTRAINTS] [PURGE] becomes DROP TABLE t CASCADE: Oracle drops a table
 *    that views depend on and leaves them invalid, H2 refuses unless it drops them too.
 * 15. ALTER TABLE t ADD [CONSTRAINT c] PRIMARY KEY (a, ...) first makes its columns NOT NULL, as
 *    Oracle does (H2 refuses a key over a nullable column).
 * 16. An UPDATE of a join view of two tables, UPDATE (SELECT ... FROM t a, s b WHERE cond) SET x = e,
 *    becomes MERGE INTO t a USING s b ON (cond) WHEN MATCHED THEN UPDATE SET ..., with the view's
 *    column names read as the expressions they select; t is the table of the first set column.
 * 17. A GROUP BY name that is also a select alias is qualified with the query's single FROM item
 *    (GroupByNames): Oracle reads it as the FROM column, H2 as the select item.
 * 18. CREATE TABLE t (c [DEFAULT x] [NOT NULL], ..., CONSTRAINT ...) AS query, whose columns have no
 *    type, keeps the names and constraints; a column's DEFAULT and NOT NULL (H2 takes them only with
 *    a type) become ALTER TABLE t ALTER COLUMN c SET DEFAULT x / SET NOT NULL after it.
 * 19. RENAME a TO b (Oracle's renaming of a table of the session's schema) becomes
 *    ALTER TABLE a RENAME TO b.
 * 20. A text literal that is an item of an IN list or an operand of "=" is typed CHAR as in Oracle
 *    (CharLiterals), so that a CHAR column compares with it blank-padded.
 */
package oracle.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Rewrites Oracle SQL for H2.
 */
public final class SqlRewriter {

    /** What an Oracle statement with no effect on the stand-in becomes. */
    static final String NO_OP = "SET @ORACLE_STANDIN_NO_OP = 0";

    private static final Logger LOG = Logger.getLogger(SqlRewriter.class);

    private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;

    private static final Pattern CURRENT_SCHEMA = Pattern.compile("^\\s*ALTER\\s+SESSION\\s+SET\\s+CURRENT_SCHEMA\\s*=\\s*([\\w$#\"]+)\\s*$", FLAGS);
    private static final Pattern ALTER_SESSION = Pattern.compile("^\\s*ALTER\\s+SESSION\\b.*", FLAGS);
    private static final Pattern CREATE_TABLE = Pattern.compile("^\\s*CREATE\\s+(GLOBAL\\s+TEMPORARY\\s+)?TABLE\\b", FLAGS);
    private static final Pattern GROUP_BY = Pattern.compile("\\bGROUP\\s+BY\\b", FLAGS);
    private static final Pattern CREATE_INDEX = Pattern.compile("^\\s*CREATE\\s+(UNIQUE\\s+|BITMAP\\s+)?INDEX\\b", FLAGS);
    private static final Pattern RENAME = Pattern.compile("^\\s*RENAME\\s+([\\w$#\"]+)\\s+TO\\s+([\\w$#\"]+)\\s*;?\\s*$", FLAGS);
    private static final Pattern TYPELESS_COLUMN = Pattern.compile("^\\s*([\\w$#\"]+)\\s+(?:DEFAULT\\s+(.+?))?\\s*(NOT\\s+NULL)?\\s*$", FLAGS);
    private static final Pattern TABLE_NAME = Pattern.compile("^\\s*CREATE\\s+(?:GLOBAL\\s+TEMPORARY\\s+)?TABLE\\s+([\\w$#.\"]+)", FLAGS);
    private static final Pattern BITMAP = Pattern.compile("^(\\s*CREATE\\s+)BITMAP\\s+", FLAGS);
    private static final Pattern ALTER_TABLE_OR_INDEX = Pattern.compile("^\\s*ALTER\\s+(TABLE|INDEX)\\s+([\\w$#.\"]+)\\s*", FLAGS);
    private static final Pattern ALTER_NOTHING_LEFT = Pattern.compile("^\\s*ALTER\\s+(TABLE|INDEX)\\s+[\\w$#.\"]+\\s*;?\\s*$", FLAGS);
    private static final Pattern ALTER_NO_EFFECT = Pattern.compile("^\\s*ALTER\\s+(INDEX\\s+[\\w$#.\"]+\\s+(REBUILD|UNUSABLE)|TABLE\\s+[\\w$#.\"]+\\s+MOVE)\\b.*", FLAGS);
    private static final Pattern CREATE_SCHEMA = Pattern.compile("^\\s*CREATE\\s+SCHEMA\\s+AUTHORIZATION\\s+[\\w$#\"]+\\s+", FLAGS);
    private static final Pattern SCHEMA_ELEMENT = Pattern.compile("\\b(CREATE|GRANT)\\b", FLAGS);
    private static final Pattern CALL = Pattern.compile("^(\\s*\\{\\s*(\\?\\s*=\\s*)?CALL\\s+[\\w$#.\"]+\\s*)\\((.*)\\)(\\s*\\}\\s*)$", FLAGS);
    private static final Pattern CREATE_USER = Pattern.compile("^\\s*CREATE\\s+USER\\s+([\\w$#\"]+)\\s+IDENTIFIED\\s+BY\\s+(\"[^\"]*\"|[\\w$#]+)(.*)$", FLAGS);
    private static final Pattern GRANT_TO_USER = Pattern.compile("^\\s*GRANT\\s+.*$", FLAGS);
    private static final Pattern PLSQL_TRIGGER = Pattern.compile("^\\s*CREATE\\s+(OR\\s+REPLACE\\s+)?TRIGGER\\b.*\\bBEGIN\\b.*", FLAGS);
    private static final Pattern TRIGGER_HEAD = Pattern.compile("^\\s*CREATE\\s+(OR\\s+REPLACE\\s+)?TRIGGER\\s+([\\w$#.\"]+)\\s+(BEFORE|AFTER)\\s+"
            + "(.+?)\\s+ON\\s+([\\w$#.\"]+)(\\s+FOR\\s+EACH\\s+ROW\\b)?", FLAGS);
    private static final Pattern TRIGGER_EVENT = Pattern.compile("\\b(INSERT|UPDATE|DELETE)\\b", FLAGS);
    private static final Pattern STAMPS_CHANGE_DATE = Pattern.compile("\\bUPDATE\\s+C_REPOS_DB_RELEASE\\s+SET\\s+LAST_CHANGE_DATE\\s*=", FLAGS);
    private static final Pattern ROWID = Pattern.compile("(?<![\\w$#.])ROWID(?![\\w$#])|(?<=\\.)ROWID(?![\\w$#])", FLAGS);
    private static final Pattern MODIFY_DEFAULT = Pattern.compile("^(\\s*ALTER\\s+TABLE\\s+[\\w$#.\"]+\\s+)MODIFY\\s+([\\w$#\"]+)\\s+(DEFAULT\\s+.*|NOT\\s+NULL|NULL)\\s*$", FLAGS);
    private static final Pattern MODIFY_DEFAULT_PARENTHESES = Pattern.compile("^(\\s*ALTER\\s+TABLE\\s+[\\w$#.\"]+\\s+)MODIFY\\s*\\(\\s*([\\w$#\"]+)\\s+(DEFAULT\\s+[^,]*|NOT\\s+NULL|NULL)\\s*\\)\\s*$", FLAGS);
    private static final Pattern MODIFY_LIST = Pattern.compile("^(\\s*ALTER\\s+TABLE\\s+[\\w$#.\"]+\\s+MODIFY\\s*)\\((.*)\\)\\s*$", FLAGS);
    private static final Pattern ADD_PRIMARY_KEY = Pattern.compile("^(\\s*ALTER\\s+TABLE\\s+[\\w$#.\"]+)\\s+ADD\\s+"
            + "(?:CONSTRAINT\\s+[\\w$#\"]+\\s+)?PRIMARY\\s+KEY\\s*\\(([^)]*)\\)", FLAGS);
    private static final Pattern UPDATE_VIEW = Pattern.compile("^\\s*UPDATE\\s*\\(\\s*SELECT\\s+(.+?)\\s+FROM\\s+([\\w$#.]+)\\s+([\\w$#]+)"
            + "\\s*,\\s*([\\w$#.]+)\\s+([\\w$#]+)\\s+WHERE\\s+(.+)\\)\\s*SET\\s+(.+?)\\s*$", FLAGS);
    private static final Pattern VIEW_COLUMN = Pattern.compile("^(.+?)\\s+([\\w$#]+)$", FLAGS);
    private static final Pattern LOCK_TABLE = Pattern.compile("^\\s*LOCK\\s+TABLE\\s+([\\w$#.\"]+)\\s+IN\\s+[\\w\\s]+MODE(\\s+NOWAIT)?\\s*$", FLAGS);
    private static final Pattern PRESERVE_ROWS = Pattern.compile("\\bON\\s+COMMIT\\s+PRESERVE\\s+ROWS\\b", FLAGS);
    private static final Pattern CONNECT_BY = Pattern.compile("\\bCONNECT\\s+BY\\b", FLAGS);
    private static final Pattern OUTER_MARK = Pattern.compile("\\(\\s*\\+\\s*\\)");
    private static final Pattern DROP_TABLE = Pattern.compile("^\\s*DROP\\s+TABLE\\s+([\\w$#.\"]+)(\\s+CASCADE\\s+CONSTRAINTS)?(\\s+PURGE)?\\s*$", FLAGS);
    private static final Pattern DEFAULT_SYSDATE = Pattern.compile("\\bDEFAULT\\s+SYSDATE\\b", FLAGS);

    private static final String NAME = "(?:\"[^\"]+\"|[\\w$#]+)";
    private static final Pattern[] STORAGE = {
        Pattern.compile("\\bUSING\\s+INDEX\\s+TABLESPACE\\s+" + NAME, FLAGS),
        Pattern.compile("\\bUSING\\s+INDEX\\b(?!\\s*\\()", FLAGS),
        Pattern.compile("\\bTABLESPACE\\s+" + NAME, FLAGS),
        Pattern.compile("\\bPARALLEL\\s*\\(\\s*DEGREE\\s+\\w+\\s*\\)", FLAGS),
        Pattern.compile("\\bPARALLEL\\s*\\(\\s*\\d*\\s*\\)", FLAGS),
        Pattern.compile("\\bPARALLEL(\\s+\\d+)?\\b", FLAGS),
        Pattern.compile("\\bNOPARALLEL\\b", FLAGS),
        Pattern.compile("\\bNOLOGGING\\b", FLAGS),
        Pattern.compile("\\bLOGGING\\b", FLAGS),
        Pattern.compile("\\bORGANIZATION\\s+(INDEX|HEAP)\\b", FLAGS),
        Pattern.compile("\\bNOCOMPRESS\\b", FLAGS),
        Pattern.compile("\\bCOMPRESS(\\s+\\d+)?\\b", FLAGS),
        Pattern.compile("\\b(PCTFREE|PCTUSED|INITRANS|MAXTRANS)\\s+\\d+", FLAGS),
        Pattern.compile("\\bSTORAGE\\s*\\([^)]*\\)", FLAGS),
        Pattern.compile("\\bCOMPUTE\\s+STATISTICS\\b", FLAGS),
        Pattern.compile("\\bONLINE\\b", FLAGS),
        Pattern.compile("\\bNO(MONITORING)\\b|\\bMONITORING\\b", FLAGS),
    };
    private static final Pattern[] TABLE_STORAGE = {
        Pattern.compile("\\bNOCACHE\\b", FLAGS),
        Pattern.compile("\\bCACHE\\b", FLAGS),
    };

    private SqlRewriter() {
    }

    /**
     * Rewrites one statement.
     *
     * @param sql Oracle SQL
     * @return SQL that H2 takes
     */
    public static String rewrite(String sql) {
        if (sql == null || sql.isEmpty()) {
            return sql;
        }
        String mask = mask(sql);
        Matcher currentSchema = CURRENT_SCHEMA.matcher(mask);
        if (currentSchema.matches()) {
            return "SET SCHEMA " + sql.substring(currentSchema.start(1), currentSchema.end(1));
        }
        if (ALTER_SESSION.matcher(mask).matches() || ALTER_NO_EFFECT.matcher(mask).matches()) {
            return NO_OP;
        }
        Matcher schema = CREATE_SCHEMA.matcher(mask);
        if (schema.find()) {
            return createSchema(sql, mask, schema.end());
        }
        Matcher user = CREATE_USER.matcher(mask);
        if (user.matches()) {
            return createUser(sql, user);
        }
        if (GRANT_TO_USER.matcher(mask).matches()) {
            return NO_OP;
        }
        if (PLSQL_TRIGGER.matcher(mask).matches()) {
            Matcher head = TRIGGER_HEAD.matcher(mask);
            if (STAMPS_CHANGE_DATE.matcher(mask).find() && head.find()) {
                return changeDateTrigger(sql, head);
            }
            LOG.info("PL/SQL trigger not run by the Oracle stand-in: " + firstLine(sql));
            return NO_OP;
        }
        Matcher list = MODIFY_LIST.matcher(mask);
        if (list.matches() && hasTopLevelComma(list.group(2))) {
            return modifyList(sql, list);
        }
        Matcher modify = MODIFY_DEFAULT.matcher(mask);
        if (!modify.matches()) {
            modify = MODIFY_DEFAULT_PARENTHESES.matcher(mask);
        }
        if (modify.matches()) {
            String change = sql.substring(modify.start(3), modify.end(3)).trim();
            return defaults(sql.substring(0, modify.end(1)) + "ALTER COLUMN " + sql.substring(modify.start(2), modify.end(2)) + " SET " + change);
        }
        Matcher drop = DROP_TABLE.matcher(mask);
        if (drop.matches()) {
            return "DROP TABLE " + sql.substring(drop.start(1), drop.end(1)) + " CASCADE";
        }
        Matcher rename = RENAME.matcher(mask);
        if (rename.matches()) {
            return "ALTER TABLE " + sql.substring(rename.start(1), rename.end(1)) + " RENAME TO " + sql.substring(rename.start(2), rename.end(2));
        }
        Matcher lock = LOCK_TABLE.matcher(mask);
        // NOWAIT and the lock mode are not kept. The SELECT waits for locks held by others, where
        // Oracle with NOWAIT fails at once (ORA-00054). It also locks only existing rows, so
        // others can still insert where an Oracle table lock in EXCLUSIVE mode stops them.
        if (lock.matches()) {
            return "SELECT 1 FROM " + sql.substring(lock.start(1), lock.end(1)) + " FOR UPDATE";
        }
        Matcher updateView = UPDATE_VIEW.matcher(mask);
        if (updateView.matches()) {
            return updateView(sql, updateView);
        }
        String rewritten = sql;
        if (CREATE_TABLE.matcher(mask).find()) {
            rewritten = defaults(storage(replace(sql, mask, PRESERVE_ROWS, " "), mask(replace(sql, mask, PRESERVE_ROWS, " ")), true));
            rewritten = typelessColumns(rewritten);
        } else if (CREATE_INDEX.matcher(mask).find()) {
            rewritten = storage(sql, mask, false);
            rewritten = BITMAP.matcher(rewritten).replaceFirst("$1");
        } else if (ALTER_TABLE_OR_INDEX.matcher(mask).find()) {
            rewritten = defaults(storage(sql, mask, mask.toUpperCase(Locale.ROOT).matches("(?s)^\\s*ALTER\\s+TABLE.*")));
            if (ALTER_NOTHING_LEFT.matcher(mask(rewritten)).matches()) {
                return NO_OP;
            }
            rewritten = primaryKeyNotNull(rewritten);
        } else {
            Matcher call = CALL.matcher(mask);
            if (call.matches() && mask.contains("=>")) {
                rewritten = namedArguments(sql, call);
            }
        }
        if (CONNECT_BY.matcher(mask(rewritten)).find()) {
            rewritten = ConnectBy.rewrite(rewritten);
        }
        if (OUTER_MARK.matcher(mask(rewritten)).find()) {
            rewritten = OuterJoins.rewrite(rewritten);
        }
        if (GROUP_BY.matcher(mask(rewritten)).find()) {
            rewritten = GroupByNames.rewrite(rewritten);
        }
        rewritten = CharLiterals.rewrite(rewritten);
        String rewrittenMask = mask(rewritten);
        if (ROWID.matcher(rewrittenMask).find()) {
            // H2's _ROWID_ is a number, while Oracle's ROWID is a row address that reads as text,
            // so code that keeps, parses or compares it as text sees other values.
            rewritten = replace(rewritten, rewrittenMask, ROWID, "_ROWID_");
        }
        if (LOG.isDebugEnabled() && !rewritten.equals(sql)) {
            LOG.debug("Oracle stand-in rewrote [" + sql + "] as [" + rewritten + "]");
        }
        return rewritten;
    }

    /**
     * Rewrites DEFAULT SYSDATE of a table statement as DEFAULT LOCALTIMESTAMP (rewrite 13).
     */
    private static String defaults(String sql) {
        // LOCALTIMESTAMP keeps fractions of a second, which Oracle's SYSDATE, a DATE, does not
        // have.
        return replace(sql, mask(sql), DEFAULT_SYSDATE, "DEFAULT LOCALTIMESTAMP");
    }

    /**
     * Returns the text with string literals, quoted names and comments blanked (same length), so
     * that patterns only see SQL words.
     *
     * @param sql SQL text
     * @return the mask
     */
    static String mask(String sql) {
        char[] chars = sql.toCharArray();
        int i = 0;
        while (i < chars.length) {
            char ch = chars[i];
            if (ch == '\'' || ch == '"') {
                int j = i + 1;
                while (j < chars.length) {
                    if (chars[j] == ch) {
                        if (j + 1 < chars.length && chars[j + 1] == ch) {
                            j += 2;
                            continue;
                        }
                        break;
                    }
                    j++;
                }
                // keep the quotes, blank what is between them
                for (int k = i + 1; k < j && k < chars.length; k++) {
                    chars[k] = ch == '"' ? 'Q' : ' ';
                }
                i = j + 1;
            } else if (ch == '-' && i + 1 < chars.length && chars[i + 1] == '-') {
                while (i < chars.length && chars[i] != '\n') {
                    chars[i++] = ' ';
                }
            } else if (ch == '/' && i + 1 < chars.length && chars[i + 1] == '*') {
                int end = sql.indexOf("*/", i + 2);
                end = end < 0 ? chars.length : end + 2;
                while (i < end) {
                    chars[i++] = ' ';
                }
            } else {
                i++;
            }
        }
        return new String(chars);
    }

    /** Drops the storage clauses of a DDL statement (not inside the query of CREATE TABLE ... AS). */
    private static String storage(String sql, String mask, boolean table) {
        int end = table ? queryStart(mask) : mask.length();
        int start = 0;
        if (!table && CREATE_INDEX.matcher(mask).find()) {
            // after the indexed columns
            int open = mask.indexOf('(');
            start = open < 0 ? 0 : closing(mask, open);
        }
        String head = sql.substring(0, start);
        String region = sql.substring(start, end);
        String regionMask = mask.substring(start, end);
        for (Pattern pattern : STORAGE) {
            region = replace(region, regionMask, pattern, " ");
            regionMask = mask(region);
        }
        if (table) {
            for (Pattern pattern : TABLE_STORAGE) {
                region = replace(region, regionMask, pattern, " ");
                regionMask = mask(region);
            }
        }
        return (head + region).replaceAll("\\s+$", "") + (end < sql.length() ? " " + sql.substring(end).trim() : "");
    }

    /** Where the query of CREATE TABLE ... AS query starts (the text's end if there is none). */
    private static int queryStart(String mask) {
        Matcher as = Pattern.compile("\\bAS\\s*(\\(\\s*)?(SELECT|WITH)\\b", FLAGS).matcher(mask);
        while (as.find()) {
            if (depth(mask, as.start()) == 0) {
                return as.start() + 2;
            }
        }
        return mask.length();
    }

    /** The statements of CREATE SCHEMA AUTHORIZATION user stmt stmt ..., each rewritten. */
    private static String createSchema(String sql, String mask, int bodyStart) {
        List<Integer> starts = new ArrayList<>();
        Matcher element = SCHEMA_ELEMENT.matcher(mask);
        element.region(bodyStart, mask.length());
        while (element.find()) {
            if (depth(mask, element.start()) == 0) {
                starts.add(element.start());
            }
        }
        StringBuilder statements = new StringBuilder();
        for (int i = 0; i < starts.size(); i++) {
            int end = i + 1 < starts.size() ? starts.get(i + 1) : sql.length();
            String statement = rewrite(sql.substring(starts.get(i), end).trim());
            if (!NO_OP.equals(statement)) {
                statements.append(statements.length() == 0 ? "" : ";\n").append(statement);
            }
        }
        return statements.length() == 0 ? NO_OP : statements.toString();
    }

    static boolean hasTopLevelComma(String mask) {
        for (int i = 0; i < mask.length(); i++) {
            if (mask.charAt(i) == ',' && depth(mask, i) == 0) {
                return true;
            }
        }
        return false;
    }

    /** ALTER TABLE t ADD ... PRIMARY KEY (a, ...) after one ALTER COLUMN a SET NOT NULL per column (rewrite 15). */
    private static String primaryKeyNotNull(String sql) {
        Matcher key = ADD_PRIMARY_KEY.matcher(mask(sql));
        if (!key.find()) {
            return sql;
        }
        StringBuilder statements = new StringBuilder();
        for (String column : sql.substring(key.start(2), key.end(2)).split(",")) {
            statements.append(sql, 0, key.end(1)).append(" ALTER COLUMN ").append(column.trim()).append(" SET NOT NULL;\n");
        }
        return statements.append(sql).toString();
    }

    /** UPDATE (SELECT ... FROM t a, s b WHERE cond) SET ... becomes a MERGE of s into t (rewrite 16). */
    private static String updateView(String sql, Matcher view) {
        Map<String, String> columns = new LinkedHashMap<>();
        for (String column : topLevelParts(sql.substring(view.start(1), view.end(1)))) {
            Matcher named = VIEW_COLUMN.matcher(mask(column));
            columns.put((named.matches() ? column.substring(named.start(2)) : column.substring(column.lastIndexOf('.') + 1))
                    .toUpperCase(Locale.ROOT), named.matches() ? column.substring(0, named.end(1)) : column);
        }
        Pattern names = Pattern.compile("(?<![\\w$#.])(" + String.join("|", columns.keySet()).replace("$", "\\$") + ")(?![\\w$#])",
                Pattern.CASE_INSENSITIVE);
        String target = null;
        StringBuilder set = new StringBuilder();
        for (String assignment : topLevelParts(sql.substring(view.start(7), view.end(7)))) {
            int equals = mask(assignment).indexOf('=');
            String column = columns.getOrDefault(assignment.substring(0, equals).trim().toUpperCase(Locale.ROOT), assignment.substring(0, equals).trim());
            if (target == null && column.indexOf('.') > 0) {
                target = column.substring(0, column.lastIndexOf('.'));
            }
            String value = assignment.substring(equals + 1);
            Matcher name = names.matcher(mask(value));
            StringBuilder expression = new StringBuilder();
            int from = 0;
            while (name.find()) {
                expression.append(value, from, name.start()).append(columns.get(name.group(1).toUpperCase(Locale.ROOT)));
                from = name.end();
            }
            set.append(set.length() == 0 ? "" : ", ").append(column.substring(column.lastIndexOf('.') + 1)).append(" = ")
                    .append(expression.append(value.substring(from)).toString().trim());
        }
        boolean second = sql.substring(view.start(5), view.end(5)).equalsIgnoreCase(target);
        return "MERGE INTO " + sql.substring(view.start(second ? 4 : 2), view.end(second ? 5 : 3)) + " USING "
                + sql.substring(view.start(second ? 2 : 4), view.end(second ? 3 : 5)) + " ON (" + sql.substring(view.start(6), view.end(6))
                + ") WHEN MATCHED THEN UPDATE SET " + set;
    }

    /** The parts of a list separated by commas outside parentheses, trimmed. */
    private static List<String> topLevelParts(String list) {
        String listMask = mask(list);
        List<String> parts = new ArrayList<>();
        int from = 0;
        for (int i = 0; i <= listMask.length(); i++) {
            if (i == listMask.length() || listMask.charAt(i) == ',' && depth(listMask, i) == 0) {
                parts.add(list.substring(from, i).trim());
                from = i + 1;
            }
        }
        return parts;
    }

    /** The column attributes of CREATE TABLE t (c DEFAULT x NOT NULL, ...) AS query as ALTER TABLE statements (rewrite 18). */
    private static String typelessColumns(String sql) {
        String mask = mask(sql);
        int query = queryStart(mask);
        int open = mask.indexOf('(');
        Matcher table = TABLE_NAME.matcher(mask);
        if (query == mask.length() || open < 0 || open > query || !table.find()) {
            return sql;
        }
        int close = closing(mask, open) - 1;
        StringBuilder columns = new StringBuilder();
        StringBuilder alters = new StringBuilder();
        String alter = ";\nALTER TABLE " + sql.substring(table.start(1), table.end(1)) + " ALTER COLUMN ";
        int from = open + 1;
        for (int i = from; i <= close; i++) {
            if (i < close && (mask.charAt(i) != ',' || depth(mask, i) != 1)) {
                continue;
            }
            String element = sql.substring(from, i).trim();
            Matcher column = TYPELESS_COLUMN.matcher(mask.substring(from, i));
            if (column.matches() && (column.group(2) != null || column.group(3) != null)) {
                element = sql.substring(from + column.start(1), from + column.end(1));
                if (column.group(2) != null) {
                    alters.append(alter).append(element).append(" SET DEFAULT ").append(sql, from + column.start(2), from + column.end(2));
                }
                if (column.group(3) != null) {
                    alters.append(alter).append(element).append(" SET NOT NULL");
                }
            }
            columns.append(columns.length() == 0 ? "" : ", ").append(element);
            from = i + 1;
        }
        return alters.length() == 0 ? sql : sql.substring(0, open + 1) + columns + sql.substring(close) + alters;
    }

    /** ALTER TABLE t MODIFY (a ..., b ...) becomes one ALTER TABLE t MODIFY (...) per column. */
    private static String modifyList(String sql, Matcher list) {
        String head = sql.substring(0, list.end(1));
        String columns = sql.substring(list.start(2), list.end(2));
        String columnsMask = list.group(2);
        StringBuilder statements = new StringBuilder();
        int from = 0;
        for (int i = 0; i <= columnsMask.length(); i++) {
            if (i == columnsMask.length() || columnsMask.charAt(i) == ',' && depth(columnsMask, i) == 0) {
                statements.append(statements.length() == 0 ? "" : ";\n")
                        .append(rewrite(head + "(" + columns.substring(from, i).trim() + ")"));
                from = i + 1;
            }
        }
        return statements.toString();
    }

    /** CREATE USER x IDENTIFIED BY pw: an H2 administrator with a schema of its name. */
    private static String createUser(String sql, Matcher user) {
        String name = sql.substring(user.start(1), user.end(1));
        String password = sql.substring(user.start(2), user.end(2));
        if (password.startsWith("\"")) {
            password = password.substring(1, password.length() - 1);
        }
        return "CREATE USER " + name + " PASSWORD '" + password.replace("'", "''") + "' ADMIN;\nCREATE SCHEMA " + name
                + " AUTHORIZATION " + name;
    }

    /** A trigger that stamps the change date becomes a ChangeDateTrigger (rewrite 7). */
    private static String changeDateTrigger(String sql, Matcher head) {
        String name = sql.substring(head.start(2), head.end(2));
        List<String> events = new ArrayList<>();
        Matcher event = TRIGGER_EVENT.matcher(head.group(4));
        // Only the event words are kept. An UPDATE OF column list is lost, so the trigger fires on
        // an update of any column, whereas Oracle fires only for the listed columns.
        while (event.find()) {
            events.add(event.group(1).toUpperCase(Locale.ROOT));
        }
        return (head.group(1) != null ? "DROP TRIGGER IF EXISTS " + name + ";\n" : "") + "CREATE TRIGGER " + name + " "
                + head.group(3).toUpperCase(Locale.ROOT) + " " + String.join(", ", events) + " ON "
                + sql.substring(head.start(5), head.end(5)) + (head.group(6) != null ? " FOR EACH ROW" : " FOR EACH STATEMENT")
                + " CALL '" + ChangeDateTrigger.class.getName() + "'";
    }

    /** {call p(a => ?, b => 'x', c => ?)} becomes {call p(?, ?)}. */
    private static String namedArguments(String sql, Matcher call) {
        String argumentsMask = call.group(3);
        List<String> bound = new ArrayList<>();
        int depth = 0;
        int from = 0;
        for (int i = 0; i <= argumentsMask.length(); i++) {
            char ch = i < argumentsMask.length() ? argumentsMask.charAt(i) : ',';
            if (ch == '(') {
                depth++;
            } else if (ch == ')') {
                depth--;
            } else if (ch == ',' && depth == 0) {
                String argument = argumentsMask.substring(from, i);
                int arrow = argument.indexOf("=>");
                String value = (arrow < 0 ? argument : argument.substring(arrow + 2)).trim();
                // Arguments given as literals or expressions are dropped rather than passed as
                // Oracle passes them. The ? placeholders keep their written order, so the argument
                // names no longer choose the parameter each one binds.
                if (value.equals("?")) {
                    bound.add("?");
                }
                from = i + 1;
            }
        }
        return sql.substring(call.start(1), call.end(1)) + "(" + String.join(", ", bound) + ")" + sql.substring(call.start(4), call.end(4));
    }

    /** Replaces the pattern's matches found in the mask, in the text. */
    static String replace(String sql, String mask, Pattern pattern, String replacement) {
        Matcher matcher = pattern.matcher(mask);
        StringBuilder result = new StringBuilder();
        int last = 0;
        while (matcher.find()) {
            result.append(sql, last, matcher.start()).append(replacement);
            last = matcher.end();
        }
        return result.append(sql.substring(last)).toString();
    }

    /** The parenthesis depth at a position of the mask. */
    static int depth(String mask, int position) {
        int depth = 0;
        for (int i = 0; i < position; i++) {
            char ch = mask.charAt(i);
            depth += ch == '(' ? 1 : ch == ')' ? -1 : 0;
        }
        return depth;
    }

    /** The position after the parenthesis that closes the one at open. */
    static int closing(String mask, int open) {
        int depth = 0;
        for (int i = open; i < mask.length(); i++) {
            char ch = mask.charAt(i);
            depth += ch == '(' ? 1 : ch == ')' ? -1 : 0;
            if (depth == 0) {
                return i + 1;
            }
        }
        return mask.length();
    }

    private static String firstLine(String sql) {
        String trimmed = sql.trim();
        int newline = trimmed.indexOf('\n');
        return newline < 0 ? trimmed : trimmed.substring(0, newline);
    }
}
