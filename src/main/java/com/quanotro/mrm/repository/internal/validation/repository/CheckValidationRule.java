/*
 * Walks every base object of the repository and checks its validation rules in a fixed sequence: a
 * rule must exist when any column is validation enabled, each rule needs rule columns, rule
 * columns must be on the base object, SQL columns must exist, the where clause must parse, and the
 * columns it references must cover the declared SQL columns. Every failure is appended through
 * createError as an "SIP-MV-" error carrying the base object name, usually the rule name, then
 * details. Several failures end the checks for that rule with continue, so one rule can report
 * only some errors at a time.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.beans.schema.MrmValidationSqlColumn;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.change.bo.valid.ValidationRuleUtil;
import com.quanotro.sif.message.ValidationCheck;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Validates the validation rules of the base objects: their rule columns, SQL columns
 * and where clause syntax.
 */
public class CheckValidationRule
        extends RepositoryChecklet {

    /**
     * Stamped on each error built by createError so the error can be traced to this checklet.
     */
    public static final String CHECKLET_ID = "CheckValidationRule";

    @Override
    public List<ValidationError> validate(MrmRepository repos) {
        List<ValidationError> errors = new ArrayList<>();

        Collection<MrmBaseObject> bos = repos.getBaseObjects();
        for (MrmBaseObject bo : bos) {

            // #1: at least one validation rule must be defined, if any columns are validation enabled
            List<MrmValidationRule> rules = bo.getValidationRules();

            // Only the missing-rules case is reported here; a base object with rules but no
            // validation enabled columns passes.
            if (hasValidationColumns(bo) && rules.size() == 0) {
                // no validations defined

                ValidationError error = createError(errors, 10702);
                error.getParameters().add(bo.getName());
            }

            // #2: each rule must have at least one rule column defined
            for (MrmValidationRule rule : rules) {
                // An empty rule gets 10701 and skips every later check, so its where clause is
                // never parsed.
                List ruleCols = rule.getColumns();
                if (ruleCols.size() == 0) {
                    ValidationError error = createError(errors, 10701);

                    error.getParameters().add(bo.getName());
                    error.getParameters().add(rule.getName());
                    continue;
                }

                // #3: the rule columns must belong to the base object
                for (MrmValidationRuleColumn rulecol : rule.getColumns()) {
                    // A rule column that is not on this base object is reported with the name
                    // found in the whole repository, or with its id when it is found nowhere.
                    if (bo.findColumnById(rulecol.getColumnId()) == null) {
                        MrmColumn col = repos.findColumnById(rulecol.getColumnId());
                        ValidationError error = createError(errors, 10708);
                        error.getParameters().add(bo.getName());
                        error.getParameters().add(rule.getName());
                        error.getParameters().add(col != null ? col.getName() : rulecol.getColumnId());
                    }
                }

                // #4: the SQL columns must exist in the repository
                for (MrmValidationSqlColumn col : rule.getSqlColumns()) {
                    // SQL columns are looked up across the whole repository, not only on this base
                    // object, because toStringSet later accepts columns of other tables.
                    if (repos.findColumnById(col.getColumnId()) == null) {
                        ValidationError error = createError(errors, 10707);
                        error.getParameters().add(bo.getName());
                        error.getParameters().add(rule.getName());
                        error.getParameters().add(col.getColumnId());
                    }
                }

                // Rule type 6 skips both the parse and the column reference comparison below.
                if (rule.getRuleType() == 6) {
                    // the where clause of this rule type is not parsed here
                    continue;
                }

                // #5: the where clause must be valid SQL syntax
                String where = rule.getWhereClause();
                // The where clause is put after a fixed select prefix so the parser can check it
                // as a whole statement, e.g. "WHERE S.AGE > 0" becomes "SELECT * FROM DUMMY WHERE
                // S.AGE > 0".
                String sql = "SELECT * FROM DUMMY " + where;
                SqlParser parser = new SqlParser(new StringReader(sql));
                try {
                    parser.parseSelectStatement();
                } catch (ParseException x) {
                    ValidationError error = createError(errors, 10703);
                    error.getParameters().add(bo.getName());
                    error.getParameters().add(rule.getName());
                    continue;
                }

                // find columnReferences - compare with the defined SQLCOLUMNS here:
                if (rule.getRuleType() < 1 || rule.getRuleType() > 6) {
                    // Type 6 already left the loop above, so only types 1 to 5 reach
                    // findSqlColumns.
                    ValidationError error = createError(errors, 10704);
                    error.getParameters().add(bo.getName());
                    error.getParameters().add(rule.getName());
                    continue;
                }

                // findSqlColumns derives the referenced columns from the rule type and where
                // clause; a null result is reported with the clause text as the third parameter.
                String cols[] = ValidationRuleUtil.findSqlColumns(rule.getRuleType(), where);
                if (cols == null) {
                    ValidationError error = createError(errors, 10705);
                    error.getParameters().add(bo.getName());
                    error.getParameters().add(rule.getName());
                    error.getParameters().add(where);
                    continue;
                }

                // The comparison runs one way: each declared SQL column must appear among the
                // references, but extra references are allowed. For example refCols {S.AGE,
                // S.NAME} with sqlCols {S.AGE} passes, while sqlCols {S.CITY} gives 10706.
                Set<String> refCols = new HashSet<>(Arrays.asList(cols));
                Set<String> sqlCols = toStringSet(repos, bo, rule.getSqlColumns());
                if (!refCols.containsAll(sqlCols)) {
                    int errCodeNo = 10706;
                    if (sqlCols.isEmpty()) {
                        errCodeNo = 10709;
                    }
                    ValidationError error = createError(errors, errCodeNo);
                    error.getParameters().add(bo.getName());
                    error.getParameters().add(rule.getName());
                    error.getParameters().add(refCols.toString());
                    error.getParameters().add(sqlCols.toString());
                }
            }
        }
        return errors;
    }

    /**
     * Turns SQL columns into the same "ALIAS.NAME" form as the parsed references: a column of this
     * base object becomes "S.CITY", one of table C_ADDR becomes "C_ADDR.CITY", and an unresolved
     * column or table becomes "NULL". Duplicates collapse in the set.
     */
    Set<String> toStringSet(MrmRepository repos, MrmTable bo, List<MrmValidationSqlColumn> list) {
        Set<String> set = new HashSet<>();
        for (MrmValidationSqlColumn sqlColumn : list) {
            MrmColumn col = repos.findColumnById(sqlColumn.getColumnId());
            String colname = col != null ? col.getName() : "NULL";
            MrmTable table = col != null ? repos.findTableById(col.getTableId()) : null;

            if (table != null) {
                if (bo.getRowid().equals(table.getRowid())) {
                    // the base object is aliased "S."
                    set.add("S." + colname);
                } else {
                    set.add(table.getName() + "." + colname);
                }
            } else {
                set.add("NULL");
            }
        }
        return set;
    }

    /**
     * Stops at the first validation enabled column; a table with no columns returns false.
     */
    boolean hasValidationColumns(MrmTable table) {
        for (MrmColumn col : table.getColumns()) {
            if (col.isValidationEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The error is added to the list before it is returned, so callers only append parameters in
     * their message order.
     */
    private ValidationError createError(List<ValidationError> errors, int id) {
        ValidationError e = new ValidationError();
        e.setErrorId("SIP-MV-" + id);
        e.setCheckletId(CHECKLET_ID);
        errors.add(e);

        return e;
    }

    /**
     * Groups this checklet with the repository schema checklets.
     */
    @Override
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }
}
