/*
 * Compares the tables declared in the schema definition (base) with those read from the live
 * database (compare). For each table found on both sides, it then compares indexes, columns and
 * the primary key. One comparator serves all four levels: compare dispatches on the runtime type
 * of its arguments and orders by name, and each Differ built from it walks two lists in step.
 * validate handles table-level mismatches and passes matched pairs to validateTable, which passes
 * matched indexes to validateIndex; every level appends to the one result list through
 * createError, so errors appear in walk order.
 */
package com.quanotro.mrm.repository.internal.validation.system;

import com.quanotro.mrm.jdbcmd.beans.ColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.IndexColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.IndexMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.repository.api.validation.SystemChecklet;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Check that all the Quanotro tables match the ones in the schema definition
 * file.
 */
public class CheckSystemTablesAndColumns extends SystemChecklet implements Comparator {
    public static final String CHECKLET_ID = CheckSystemTablesAndColumns.class.getName();

    @Override
    public List<ValidationError> validate(SchemaMetaData base, SchemaMetaData compare) {
        List<ValidationError> result = new ArrayList<ValidationError>();

        // comparing tables first
        Differ differ = new Differ(base.getTables(), compare.getTables(), this);
        while (differ.next()) {
            // Both sides are cast before the flag is tested; casting a null reference succeeds in
            // Java, so reading both fields up front does not depend on which side the step
            // carries.
            TableMetaData pt = (TableMetaData) differ.compare;
            TableMetaData ft = (TableMetaData) differ.base;
            if (differ.flag == 1) {
                // only Quanotro tables present in the live DB would trigger the warning
                String tablename = pt.getName();
                // These two tables are never reported as extra, even though they may have Quanotro
                // names.
                if (tablename.equals("C_REPOS_MIGRATION") 
                        || tablename.equals("C_REPOS_EXT_HARD_DEL_DETECT")
                        || !ValidationUtil.isQuanotroTable(tablename)) {
                    continue;
                }
                
                // Reached only for a live-only table whose name ValidationUtil accepts as a
                // Quanotro table and that is neither of the two exempt names.
                ValidationError e10101 = createError(result, 10101);
                e10101.getParameters().add(pt.getName());
            } else if (differ.flag == 2) {
                if ("PLAN_TABLE".equals(ft.getName()))
                    continue; // a missing PLAN_TABLE is not reported
                ValidationError e10102 = createError(result, 10102);
                e10102.getParameters().add(ft.getName());
            } else { // match; check all the stuff of the table
                // Index, column and primary-key errors for this table go into the same list, after
                // any table errors already added.
                validateTable(ft, pt, result);
            }
        }

        return result;
    }

    /**
     * Compares indexes, columns and primary keys of a table present on both
     * sides.
     */
    private void validateTable(TableMetaData ft, TableMetaData pt, List<ValidationError> result) {

        // 1) check against all the indexes defined in the XML
        Differ differ = new Differ(ft.getIndexes(), pt.getIndexes(), this);
        while (differ.next()) {
            if (differ.flag == 0) {
                IndexMetaData fi = (IndexMetaData) differ.base;
                IndexMetaData pi = (IndexMetaData) differ.compare;
                validateIndex(fi, pi, result);
            } else if (differ.flag == 1) {
                IndexMetaData pi = (IndexMetaData) differ.compare;
                // indexes on C_REPOS_HM_PKG are ignored
                if (pi.getTableName().equalsIgnoreCase("C_REPOS_HM_PKG")) {
                	continue;
                }
                
                ValidationError e10103 = createError(result, 10103);
                e10103.getParameters().add(pi.getName());
            } else if (differ.flag == 2) { // can't find the
                // index in the database
                IndexMetaData fi = (IndexMetaData) differ.base;
                // Only the defined index is read here; its name is the sole parameter.
                ValidationError e10104 = createError(result, 10104);
                e10104.getParameters().add(fi.getName());
            }
        }

        // 2) check against all the columns defined in the XML
        differ = new Differ(ft.getColumns(), pt.getColumns(), this);
        // Column checks form one if/else-if chain, so a paired column produces at most one of
        // 10105 or 10106, even when several differences exist.
        while (differ.next()) {
            if (differ.flag == 0) {
                ColumnMetaData fc = (ColumnMetaData) differ.base;
                ColumnMetaData pc = (ColumnMetaData) differ.compare;

                // isTypeCompliant is called on the live column with the defined one as its
                // argument; the later branches run only when it accepts.
                if (!pc.isTypeCompliant(fc)) {
                    // incompatible types, complain
                    ValidationError e10105 = createError(result, 10105);
                    e10105.getParameters().add(fc.getName());
                    e10105.getParameters().add(pt.getName());
                    e10105.getParameters().add(fc.getTypeName());
                    e10105.getParameters().add(pc.getTypeName());
                } 
                
                // almost true. but need to handle live DB: VARCHAR(N) <-> CLOB
                else if (fc.getDataType() == Types.CLOB && pc.getDataType() == Types.VARCHAR && pc.getSize() != Integer.MAX_VALUE) {
                    // incompatible types, complain
                    ValidationError e10105 = createError(result, 10105);
                    // This branch sees a defined CLOB that the live side reports as VARCHAR and
                    // that passed isTypeCompliant. It is accepted only when the live size is
                    // exactly Integer.MAX_VALUE; otherwise the same 10105 parameters as above are
                    // added.
                    e10105.getParameters().add(fc.getName());
                    e10105.getParameters().add(pt.getName());
                    e10105.getParameters().add(fc.getTypeName());
                    e10105.getParameters().add(pc.getTypeName());
                }
                
                // character columns must have the same size
                else if ((fc.getDataType() == Types.CHAR || fc.getDataType() == Types.VARCHAR)
                    && (fc.getSize() != pc.getSize())) {
                    // incompatible types, complain
                    ValidationError e10106 = createError(result, 10106);
                    // Size equality is tested only when the defined type is CHAR or VARCHAR.
                    // Example: defined VARCHAR(100) against live VARCHAR(50) yields 10106 with the
                    // column and table names; the sizes themselves are not passed.
                    e10106.getParameters().add(fc.getName());
                    e10106.getParameters().add(pt.getName());
                } else if ((fc.getDataType() == Types.DECIMAL || fc.getDataType() == Types.NUMERIC)
                        && (!fc.isDefactoInteger() || !pc.isDefactoInteger())
                        && (fc.getDecimalDigits() != pc.getDecimalDigits() || fc.getSize() != pc.getSize()))

                {
                    // numeric precision or scale mismatch
                    ValidationError e10106 = createError(result, 10106);
                    // Numeric columns are compared on size and decimal digits unless both sides
                    // report isDefactoInteger. Example: defined NUMERIC(10,2) against live
                    // NUMERIC(12,2) yields 10106; if both report isDefactoInteger, the differing
                    // sizes are accepted.
                    e10106.getParameters().add(fc.getName());
                    e10106.getParameters().add(pt.getName());
                }

            } else if (differ.flag == 1) {
                ColumnMetaData pc = (ColumnMetaData) differ.compare;
                // A live-only column; the parameters are the column name and the live table name.
                ValidationError e10107 = createError(result, 10107);
                e10107.getParameters().add(pc.getName());
                e10107.getParameters().add(pt.getName());
            } else if (differ.flag == 2) { // in case pt
                                                            // doesn't has
                // that column
                ColumnMetaData fc = (ColumnMetaData) differ.base;
                // The table name comes from pt, which carries the same name as ft because the
                // table pair was matched by name.
                ValidationError e10108 = createError(result, 10108);
                e10108.getParameters().add(fc.getName());
                e10108.getParameters().add(pt.getName());
            }
        }

        // 3) check PK equivalence,
        if (!ft.getPrimaryKeys().equals(pt.getPrimaryKeys())) {
            // The whole primary-key values are compared with equals; on a mismatch the parameters
            // are the table name and both keys rendered by ValidationUtil.toString with ',' as the
            // separator argument.
            ValidationError e10109 = createError(result, 10109);
            e10109.getParameters().add(ft.getName());
            e10109.getParameters().add(
                    ValidationUtil.toString(ft.getPrimaryKeys(), ','));
            e10109.getParameters().add(ValidationUtil.toString(pt.getPrimaryKeys(), ','));
        }
    }

    /**
     * Validate indexes
     */
    private void validateIndex(IndexMetaData fi, IndexMetaData pi, List<ValidationError> result) {
        // check uniqueness
        if (fi.isUnique() != pi.isUnique()) {
            // Uniqueness is checked apart from the column walk, so one index can yield 10110
            // together with column errors.
            ValidationError e10110 = createError(result, 10110);
            e10110.getParameters().add(fi.getName());
        }

        // check index detail
        Differ d = new Differ(fi.getColumns(), pi.getColumns(), this);
        while (d.next()) {
            // Same up-front casting as in validate; each branch reads only the side it uses.
            IndexColumnMetaData fc = (IndexColumnMetaData) d.base;
            IndexColumnMetaData pc = (IndexColumnMetaData) d.compare;

            if (d.flag == 0) {
                if (fc.getDirection() != pc.getDirection()) {
                    ValidationError e10114 = createError(result, 10114);
                    e10114.getParameters().add(pc.getName());
                    e10114.getParameters().add(pi.getName());
                    // The third parameter is the defined direction: 1 is written as "ASC" and any
                    // other value as "DESC".
                    e10114.getParameters().add(fc.getDirection() 
                            == 1 ? 
                            "ASC" : "DESC");
                }
            } else if (d.flag == 1) {
                // The live index has a column the defined index lacks; the parameter order is
                // column name, then index name.
                ValidationError e10112 = createError(result, 10112);
                e10112.getParameters().add(pc.getName());
                e10112.getParameters().add(pi.getName());
            } else if (d.flag == 2) {
                ValidationError e10113 = createError(result, 10113);
                e10113.getParameters().add(fc.getName());
                e10113.getParameters().add(fi.getName());
            }
        }
    }

    /**
     * Generate a validation error and let caller decorate it if needed
     */
    private ValidationError createError(List<ValidationError> result, int code) {
        // Appends before returning, so callers only add parameters; for example, code 10109 gives
        // "SIP-PV-10109".
        ValidationError e = new ValidationError();
        e.setCheckletId(CHECKLET_ID);
        e.setErrorId("SIP-PV-" + code);
        result.add(e);
        return e;
    }

    /**
     * Used only by compare, to report an argument of an unexpected type.
     */
    private static final Log LOG = LogFactory.getLog(CheckSystemTablesAndColumns.class);
    
    @Override
    public int compare(Object left, Object right) {
        // Dispatch uses the left argument's type and casts the right argument to the same type, so
        // both lists given to one Differ must hold one of these four types.
        if (left instanceof TableMetaData) {
            TableMetaData l = (TableMetaData) left;
            TableMetaData r = (TableMetaData) right;
            if (null==l.getName() || null==r.getName()) {
                // A null name on either side returns 1, so such an item never compares equal to
                // anything.
                return 1;
            } else {
                return l.getName().compareTo(r.getName());
            }
        } else if (left instanceof ColumnMetaData) {
            ColumnMetaData l = (ColumnMetaData) left;
            ColumnMetaData r = (ColumnMetaData) right;
            if (null==l.getName() || null==r.getName()) {
                return 1;
            } else {
                return l.getName().compareTo(r.getName());
            }
        } else if (left instanceof IndexMetaData) {
            IndexMetaData l = (IndexMetaData) left;
            IndexMetaData r = (IndexMetaData) right;
            if (null==l.getName() || null==r.getName()) {
                return 1;
            } else {
                return l.getName().compareTo(r.getName());
            }
        } else if (left instanceof IndexColumnMetaData) {
            IndexColumnMetaData l = (IndexColumnMetaData) left;
            IndexColumnMetaData r = (IndexColumnMetaData) right;
            if (null==l.getName() || null==r.getName()) {
                return 1;
            } else {
                return l.getName().compareTo(r.getName());
            }
        } else {
            // An unknown type is logged with a fresh Exception so the stack trace shows the
            // caller, and 0 is returned, the same value as for equal names.
            LOG.error("alarm, bug bites!", new Exception());
            return 0;
        }
    }
}
