/*
 * Validates validation-rule changes against the repository and works out which columns a rule's
 * SQL where clause refers to. checkHeaderAndProperties builds or updates the rule data object from
 * a change, range-checks its type and requires its where clause to resolve through
 * getSqlColumnIds. getSqlColumnIds depends on findSqlColumns, which matches the where clause
 * against a fixed regular expression per rule type, and then maps the captured names to column row
 * ids. getSqlColumns resolves those ids to column objects. createColumns rebuilds a rule's
 * SQL-column and rule-column lists and, when asked, commits them through a DataAccessManager.
 */
package com.quanotro.mrm.repository.change.bo.valid;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRule2DataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRule2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleSqlColumnDataObject;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.beans.schema.MrmValidationSqlColumn;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationRuleUtil {

    /**
     * Matches one or more digits, optionally followed by dot-digit groups, such as 18 or 12.5. It
     * is embedded in the range patterns below and is not captured.
     */
    private static final String FLOAT_NUMBER_PATTERN = "(?:\\d)+(?:\\.\\d+)*";
    /**
     * Range rule with only a lower bound, e.g. WHERE S.AGE >= 18, where group 1 captures S.AGE.
     */
    private static final String LOWER_BOUND_RANGE_PATTERN = "^WHERE (S\\.\\S+) (?:>|>=)? " + FLOAT_NUMBER_PATTERN + "$";
    private static final String UPPER_BOUND_RANGE_PATTERN = "^WHERE (S\\.\\S+) (?:<|<=)? " + FLOAT_NUMBER_PATTERN + "$";
    /**
     * Range rule with both bounds, e.g. WHERE S.AGE >= 18 AND S.AGE <= 65, which captures S.AGE in
     * each of its two groups; getSqlColumnIds later collapses such duplicates.
     */
    private static final String BOTH_BOUNDS_RANGE_PATTERN =
            "^WHERE (S\\.\\S+) (?:>|>=)? " + FLOAT_NUMBER_PATTERN + " (?:AND)? (S\\.\\S+) (?:<|<=)? "
                    + FLOAT_NUMBER_PATTERN + "$";

    /**
     * Marks a column of the rule's own base object in a where clause; getSqlColumnIds replaces it
     * with the base object name.
     */
    private static final String S_PREFIX = "S.";

    /**
     * Checks the specified new version rule
     * @param cxt execution context
     * @param change change
     * @return true if the rule is valid
     */
    static boolean checkHeaderAndProperties(ExecutionContext cxt, BasicChange change) {
        ValidationRuleChange vrChange = (ValidationRuleChange) change;
        MrmRepository repos = cxt.getRepository();
        // The table named by the change must resolve to a base object; on null this method returns
        // false without creating an error itself.
        MrmBaseObject bo = BaseObjectUtil.checkBaseObject(cxt, change.getChangeId(), vrChange.getTableName());
        if (bo == null) {
            return false;
        }

        ReposValidationRule2DataObject ruleObject;
        try {
            // An add builds a fresh rule data object from the change's properties. Any other
            // change starts from the existing rule, found by name, and has the change's properties
            // applied to the object returned by getRule().
            if (change instanceof ChangeToAdd) {
                ruleObject =
                        (ReposValidationRule2DataAccessObject) MrmIntrospector.createObject("ValidationRule2",
                                ExecutionUtil.getProperties(change), repos);
            } else {
                MrmValidationRule vr = bo.findValidationRuleByName(vrChange.getName());
                if (vr == null) {
                    ChangeError error = cxt.createError("valid.ruleNotFound");
                    error.getParameters().add(vrChange.getName());
                    return false;
                }
                ruleObject = vr.getRule();
                MrmIntrospector
                        .setProperties("ValidationRule2", ruleObject, ExecutionUtil.getProperties(change), repos);
            }
        } catch (Exception e) {
            // Any exception while creating the rule or setting its properties makes the change
            // invalid, and this method records no error for it.
            return false;
        }

        // Deletions need only the checks above; the type, where clause and columns are checked for
        // every other change.
        if (!(change instanceof DeleteValidationRule)) {
            int ruleType = ruleObject.getValidRuleTypeRowId();
            // Types 0 to 6 pass this range check, but findSqlColumns accepts only 1 to 6, so a
            // type 0 rule reaches the invalid-where error below.
            if (ruleType < 0 || ruleType > 6) {
                ChangeError error = cxt.createError("valid.invalidRuleType");
                error.getParameters().add(String.valueOf(ruleType));
                return false;
            }

            String where = ruleObject.getSqlWhereClause();
            // A null result means the where clause does not fit its type's pattern, or names a
            // column the repository cannot find by full name.
            String[] columnIds = getSqlColumnIds(repos, bo, ruleObject);
            if (columnIds == null) {
                ChangeError error = cxt.createError("valid.invalidWhere");
                error.getParameters().add(where);
                return false;
            }
            ValidationRuleColumn[] ruleColumns = vrChange.getRuleColumns();
            // A null array means the change supplies no columns, and none are checked; an empty
            // array is rejected as a rule with no columns.
            if (ruleColumns != null) {
                if (ruleColumns.length == 0) {
                    cxt.createError("valid.noColumnDefined");
                    return false;
                }
                for (int i = 0; i < ruleColumns.length; i++) {
                    // Stops at the first column whose properties fail the ValidationRuleColumn
                    // property check.
                    if (!ExecutionUtil.checkProperties(cxt, ruleColumns[i].getProperties(), false, change.getChangeId(),
                            "ValidationRuleColumn")) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Find fields in validation rule where clause
     * @param ruleType rule type
     * @param where rule where clause
     * @return array of fields names
     */
    public static String[] findSqlColumns(int ruleType, String where) {
        if (ruleType < 1 || ruleType > 6) {
            return null;
        }

        Pattern p = null;
        // Each type maps to one anchored pattern whose capture groups are the returned column
        // names: type 1 checks for null, 2 uses a NOT EXISTS subquery, 3 an IN list, 4 LIKE and 5
        // numeric ranges.
        switch (ruleType) {
        case 1:
            p = Pattern.compile("^WHERE (S\\.\\S+) (?:IS NULL|IS NOT NULL)$");
            break;
        case 2:
            // Captures two names, the subquery column first and then the S. column, so WHERE NOT
            // EXISTS ( SELECT 'a' FROM T WHERE T.ID = S.ID ) yields [T.ID, S.ID].
            p =
                    Pattern
                            .compile("^WHERE NOT EXISTS \\( SELECT \\'a\\' FROM (?:\\S+) WHERE (\\S+) (?:=|<>|<|>|<=|>=) (S\\.\\S+) \\)$");
            break;
        case 3:
            p = Pattern.compile("^WHERE (S\\.\\S+) (?:IN|NOT IN) \\(.+\\)$");
            break;
        case 4:
            p = Pattern.compile("^WHERE (S\\.\\S+) (?:LIKE|NOT LIKE) \\'.+\\'$");
            break;
        case 5:
            // The three range forms are tried in order and the first match is kept. If none
            // matches, p stays null and the method returns null below.
            Pattern p1 = Pattern.compile(BOTH_BOUNDS_RANGE_PATTERN);
            Pattern p2 = Pattern.compile(LOWER_BOUND_RANGE_PATTERN);
            Pattern p3 = Pattern.compile(UPPER_BOUND_RANGE_PATTERN);
            if (p1.matcher(where).find()) {
                p = p1;
            } else if (p2.matcher(where).find()) {
                p = p2;
            } else if (p3.matcher(where).find()) {
                p = p3;
            }
            break;

        // An empty array, unlike null, marks the clause as accepted with no columns to track, and
        // the where text is not examined.
        case 6:
            // no restrictions on sql
            return new String[0];
        }

        if (p == null) {
            return null;
        }

        // The chosen pattern is matched again to read its groups. The array holds one entry per
        // capture group, in order, so WHERE S.CODE IN ('A','B') gives [S.CODE].
        Matcher m = p.matcher(where);
        if (!m.find()) {
            return null;
        }

        String[] cols = new String[m.groupCount()];
        for (int i = 0; i < m.groupCount(); i++) {
            cols[i] = m.group(i + 1);
        }

        return cols;
    }

    /**
     * Returns columns mentioned in the rule
     * @param repos repository
     * @param bo base object
     * @param rule rule
     * @return columns
     */
    public static java.util.List<MrmColumn> getSqlColumns(MrmRepository repos, MrmBaseObject bo,
            ReposValidationRule2DataObject rule) {
        java.util.List<MrmColumn> columns = new ArrayList<MrmColumn>();
        String[] sqlColIds = getSqlColumnIds(repos, bo, rule);
        // An unresolvable where clause yields the shared immutable empty list rather than a new
        // list, so callers must not add to the result.
        if (sqlColIds == null) {
            return Collections.EMPTY_LIST;
        }

        // Ids that findColumnById cannot resolve are skipped, so the list can be shorter than the
        // id array.
        for (int i = 0; i < sqlColIds.length; i++) {
            if (sqlColIds[i] != null) {
                MrmColumn column = repos.findColumnById(sqlColIds[i]);
                if (column != null) {
                    columns.add(column);
                }
            }
        }

        return columns;
    }

    /**
     * Returns list of column ids mentioned in the rule's where clause.
     * @param repos repository
     * @param bo base object
     * @param rule rule
     * @return columns
     */
    static String[] getSqlColumnIds(MrmRepository repos, MrmBaseObject bo, ReposValidationRule2DataObject rule) {

        int ruleType = rule.getValidRuleTypeRowId();
        String where = rule.getSqlWhereClause();
        String[] sqlCols = findSqlColumns(ruleType, where);
        if (sqlCols == null) {
            return null;
        }

        // remove duplicates
        Set columnSet = new HashSet(Arrays.asList(sqlCols));
        // Names are deduplicated first, so WHERE S.AGE >= 18 AND S.AGE <= 65 looks up S.AGE only
        // once.
        String[] columnIds = new String[columnSet.size()];
        int j = 0;

        for (Iterator iterator = columnSet.iterator(); iterator.hasNext();) {
            String columnFullName = (String) iterator.next();
            // With base object PARTY, S.AGE becomes PARTY.AGE. A name without the prefix, such as
            // the subquery column of type 2, is looked up as written.
            if (columnFullName.startsWith(S_PREFIX)) {
                columnFullName = bo.getName() + "." + columnFullName.substring(S_PREFIX.length());
            }
            MrmColumn col = repos.findColumnByFullName(columnFullName);
            // A single unknown column makes the whole rule unresolvable, so the method returns
            // null rather than a partial list.
            if (col == null) {
                return null;
            }
            columnIds[j] = col.getRowid();
            j++;
        }

        // remove duplicates
        columnSet = new HashSet(Arrays.asList(columnIds));
        // Two different names such as S.ID and PARTY.ID can resolve to the same row id, so the ids
        // are deduplicated again. Their order follows the HashSet and is not defined, and a type 6
        // rule gives an empty array.
        return (String[]) columnSet.toArray(new String[] { });
    }

    /**
     * Creates columns for the rule.
     * <br>
     * Modifies rule and optionally database.
     * @param cxt execution context
     * @param bo base object
     * @param rule rule
     * @param ruleColumns columns mentioned in the rule
     * @param applyToDatabase flag specifying that action should be applied on database
     * @throws DataAccessException if something goes wrong
     * @throws MrmIntrospectionException if something goes wrong
     */
    static void createColumns(ExecutionContext cxt, MrmBaseObject bo, MrmValidationRule rule,
            ValidationRuleColumn[] ruleColumns, boolean applyToDatabase) throws DataAccessException,
            MrmIntrospectionException {
        MrmRepository repos = cxt.getRepository();
        AbstractConnectionData connd = cxt.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);
        // create sql columns
        String[] sqlColumns = ValidationRuleUtil.getSqlColumnIds(repos, bo, rule.getRule());
        // Existing SQL columns are discarded and rebuilt from the where clause. Each new row gets
        // its own freshly generated primary key and points back to the rule's row id.
        rule.getSqlColumns().clear();
        for (int i = 0; i < sqlColumns.length; i++) {
            ReposValidationRuleSqlColumnDataObject sqlColDataObject =
                    dam.createDataObject(DataObjectType.VALIDATION_RULE_SQL_COLUMN);
            sqlColDataObject.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));
            sqlColDataObject.setColumnRowId(sqlColumns[i]);
            sqlColDataObject.setValidationRuleRowId(rule.getRowid());
            MrmValidationSqlColumn sqlColumn = new MrmValidationSqlColumn();
            sqlColumn.setSqlColumn(sqlColDataObject);
            rule.getSqlColumns().add(sqlColumn);
        }

        // create columns
        rule.getColumns().clear();
        // Rule columns are replaced the same way, one per supplied ValidationRuleColumn, each
        // built from its properties and linked to the rule's row id; ruleColumns must not be null.
        for (int i = 0; i < ruleColumns.length; i++) {
            ReposValidationRuleColumnDataObject colObject =
                    (ReposValidationRuleColumnDataObject) MrmIntrospector.createObject("ValidationRuleColumn",
                            ruleColumns[i].getProperties(), repos);
            MrmValidationRuleColumn ruleColumn = new MrmValidationRuleColumn();
            ruleColumn.setRuleColumn(colObject);
            colObject.setValidationRuleRowId(rule.getRowid());
            rule.getColumns().add(ruleColumn);
        }

        // The in-memory lists change either way. Only with applyToDatabase are the rule columns,
        // and then the SQL columns, committed one object at a time.
        if (applyToDatabase) {
            for (Iterator columnIterator = rule.getColumns().iterator(); columnIterator.hasNext();) {
                MrmValidationRuleColumn ruleColumn = (MrmValidationRuleColumn) columnIterator.next();
                dam.commit(ruleColumn.getRuleColumn());
            }

            for (Iterator sqlColumnIterator = rule.getSqlColumns().iterator(); sqlColumnIterator.hasNext();) {
                MrmValidationSqlColumn sqlColumn = (MrmValidationSqlColumn) sqlColumnIterator.next();
                dam.commit(sqlColumn.getSqlColumn());
            }
        }
    }
}
