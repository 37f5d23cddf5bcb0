/*
 * Applies validation rules to a record and builds the SQL that evaluates referential and custom
 * SQL rules. For a put, the record's values become an inline single-row subquery aliased S. On
 * DB2, Oracle and SQL Server, the record's keys also become an inline subquery aliased I. Each
 * rule that yields SQL becomes a scalar subquery column named RULE plus its execution sequence,
 * and one query fetches all results at once. The load and recalculate builders reuse the same
 * per-rule select list but join a driver table with a stage or xref table through bind parameters.
 * applyValidationRules merges each processor result into the xref's VXR _VOK, _VPC and _RMT
 * columns and gives the base object's VCT row defaults for every enabled column.
 */
package com.valmeto.mdm.api.put.validationrule;

import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SqlUtil;
import com.valmeto.mdm.api.put.PutUtils;
import com.valmeto.mdm.batchcontroller.BatchJobUtil;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.VctRow;
import com.valmeto.mdm.boc.VxrRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.DBType;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;

import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is an utility class for validation rules
 * 
 */
public class ValidationRuleUtils
{
    private static final String PKEY_SRC_OBJECT = "PKEY_SRC_OBJECT";

    /**
     * System column buildSTableForPut adds to the S subquery when the input values do not already
     * supply it.
     */
    private static final String ROWID_SYSTEM    = "ROWID_SYSTEM";

    /**
     * Type that buildColumn casts a null value to when the database is DB2, in place of a bare
     * NULL literal.
     */
    public static final String DB2_NULL_FAKE_TYPE = "VARCHAR(10)";
    

    /**
     * Apply validation rules on data
     * 
     * @param config validation configuration
     * @param deala deala
     * @param username username of the current transaction
     * @param columnValues map between the given column name and the value of the column
     * @param rowBo base object row bean
     * @param rowXref xref row bean
     * @param validationResults row containing information to validate the record
     * @param validateForAffectedPeriods only apply custom rules that use the period dates
     * @throws ValidationProcessingException
     */
    public static void applyValidationRules(ValidationRuleConfig config, Deala deala, String username,
                                            Map<String, Object> columnValues, BaseObjectRow rowBo, XrefRow rowXref, 
                                            Row validationResults, boolean validateForAffectedPeriods) throws ValidationProcessingException
    {
        // Returning here means no VXR or VCT row is created and no defaults are written when
        // nothing is enabled for validation.
        if (!config.hasValidationColumns())
        {
            return;
        }

        // Every validation enabled column starts as not yet downgraded
        Map<String, Boolean> downgradedColumns = new HashMap<String, Boolean>();
        // FALSE means the column's _VOK/_VPC/_RMT triplet has not yet been reset in this call.
        // fillValidationRows resets it on the first executed result, so values stored by an
        // earlier run do not mix with this run's downgrades.
        for (String columnName : config.getValidationEnabledColumnList())
        {
            downgradedColumns.put(columnName, Boolean.FALSE);
        }

        // The VXR row is created lazily, attached to the xref and stamped with the transaction
        // user before any rule writes into it.
        VxrRow vxrRow = rowXref.getVxrRow();
        if (vxrRow == null)
        {
            vxrRow = rowXref.createVxrRow();
            rowXref.setVxrRow(vxrRow);
            PutUtils.updateSystemFields(vxrRow, username);
        }

        // Results are merged rule by rule into the same VXR row, so a column covered by several
        // rules keeps the strongest downgrade among them.
        for (MrmValidationRule validationRule : config.m_validationRuleList)
        {
            // When validating for affected periods, only custom rules using the period dates are applied
            if (validateForAffectedPeriods && !customRuleUsesPeriodDates(validationRule))
            {
                continue;
            }
            // Each rule yields a single ValidationResult, and that same result is applied to every
            // column the rule lists. Only FAILED lowers the values; any other executed result just
            // takes part in the first-time reset.
            ValidationRuleProcessor processor = ValidationProcessorFactory.getValidationProcessor(validationRule);
            ValidationResult result = processor.applyRule(deala, validationRule, config.m_columnTypes, columnValues,
                                                          rowBo, rowXref, validationResults);
            Iterator<MrmValidationRuleColumn> i = validationRule.getColumns().iterator();
            while (i.hasNext())
            {
                MrmValidationRuleColumn ruleColumn = i.next();
                fillValidationRows(downgradedColumns, ruleColumn, vxrRow, username, config.m_repos, result);
            }
        }

        // whatever happens, there will always be all "enabled" columns present in VXR
        for (String columnName : config.getValidationEnabledColumnList())
        {
            // Columns still without _VPC, because no rule touched them and the VXR row had no
            // prior value, get the "valid" triplet: VOK 1, VPC 0, RMT 1. Columns whose rules were
            // all NOT_EXECUTED keep whatever _VPC the loaded VXR row already held.
            if (vxrRow.get(columnName + "_VPC") == null)
            {
                vxrRow.set(columnName + "_VOK", BigDecimal.ONE);
                vxrRow.set(columnName + "_VPC", BigDecimal.ZERO);
                vxrRow.set(columnName + "_RMT", BigDecimal.ONE);
            }
        }
        
        // The VCT row only receives defaults; values already present on it are not overwritten
        // here.
        createOrUpdateVctRowForBo(config, username, rowBo, vxrRow);
    }
    
    /**
     * Checks if the custom sql rule uses any of the validation period columns
     * 
     * @param validationRule - MrmValidationRule.
     * 
     * @return boolean.
     */
    private static boolean customRuleUsesPeriodDates(MrmValidationRule validationRule)
    {
        // rule type 6 is the custom sql rule
        if (validationRule.getRuleType() == 6)
        {
            // Upper-casing makes the match case-insensitive. A plain substring test also counts
            // the names when they appear anywhere in the clause text, and a custom rule is
            // expected to carry a non-null where clause.
            String whereClause = validationRule.getWhereClause().toUpperCase();
            return whereClause.contains("PERIOD_START_DATE")
                   || whereClause.contains("PERIOD_END_DATE");
        }
        
        // Rules of any other type never run when validating for affected periods.
        return false;
    }
    
    private static void createOrUpdateVctRowForBo(ValidationRuleConfig config, 
            String user, BaseObjectRow rowBo, VxrRow vxrRow)
    {
        // Ensures the base object carries a VCT row, creating and stamping it on first use, then
        // gives every enabled column a default triplet where _VPC is still unset.
        VctRow vctRow = rowBo.getVctRow();
        if (vctRow == null)
        {
            vctRow = rowBo.createVctRow();
            rowBo.setVctRow(vctRow);
            PutUtils.updateSystemFields(vctRow, user);
        }
        
        for (String columnName : config.getValidationEnabledColumnList())
        {
            if (vctRow.get(columnName + "_VPC") == null)
            {
                vctRow.set(columnName + "_VOK", BigDecimal.ONE);
                vctRow.set(columnName + "_VPC", BigDecimal.ZERO);
                vctRow.set(columnName + "_RMT", BigDecimal.ONE);
            } 
            
        }
    }

    /**
     * Pulls the first column referenced as "S.<name>" out of a rule's where clause. It finds "
     * S.", steps onto the S, and takes the text after "S." up to the next space. For example, "...
     * WHERE L.CODE = S.COUNTRY_CD )" yields COUNTRY_CD. With no match or no trailing space, it
     * throws an Error, which catch(Exception) handlers do not intercept.
     */
    static String getCheckColumnName(String sql)
    {
        int pos = sql.indexOf(" S.");
        if (pos != -1)
        {
            pos++;
            int pos2 = sql.indexOf(' ', pos);
            if (pos2 != -1)
            {
                // pos points at the 'S', so pos + 2 skips "S." and the name ends just before the
                // following space.
                return sql.substring(pos + 2, pos2);
            }
        }
        throw new Error("Failed to find column name in rule where clause: " + sql);
    }

    static boolean allowCustomSqlRule(Deala deala) throws SQLException
    {
        return (deala.getDBType() == DBType.DB2 || deala.getDBType() == DBType.ORACLE || deala.getDBType() == DBType.SQL_SERVER);
    }

    /**
     * Alias for a rule's scalar subquery in the validation query; for example, execution sequence
     * 3 gives RULE3.
     */
    static String getValidationResultColumnName(MrmValidationRule rule)
    {
       return "RULE" + rule.getRule().getExecutionSequence();
    }

    /**
     * A missing or null numeric value falls back to the supplied default, so unset downgrade
     * columns compare as the default rather than failing.
     */
    private static BigDecimal getValueWithDefault(VxrRow vxrRow, String columnName, BigDecimal defaultValue)
    {
        Long valueLong = vxrRow.getLong(columnName);
        if (valueLong != null)
        {
            return BigDecimal.valueOf(valueLong.longValue());
        }
        return defaultValue;
    }

    /**
     * Merges one rule result into one column's VXR triplet: _VOK is 0 when failed, _VPC is the
     * downgrade percentage, and _RMT is 1 when minimum trust is reserved.
     */
    private static void fillValidationRows(Map<String, Boolean> downgradedColumns, MrmValidationRuleColumn column, 
            VxrRow vxrRow, String username, MrmRepository repos, ValidationResult result)
    {
        // Stamped on every call, so the VXR row is marked updated once per rule column even when
        // the result changes nothing.
        PutUtils.updateSystemFields(vxrRow, username);

        String ruleColumnName = column.getName(repos);
        BigDecimal currentVpc = getValueWithDefault(vxrRow, ruleColumnName + "_VPC", BigDecimal.ZERO);
        // A rule column outside the enabled list has no entry and is treated as not yet reset;
        // after the reset it is recorded as TRUE like the others.
        Boolean downgradedColumn = downgradedColumns.get(ruleColumnName);
        if (downgradedColumn == null)
        {
            downgradedColumn = Boolean.FALSE;
        }

        // the first time for the column: reset VOK, VPC, RMT
        if (downgradedColumn == false && !ValidationResult.NOT_EXECUTED.equals(result))
        {
            vxrRow.set(ruleColumnName + "_VOK", BigDecimal.ONE);
            vxrRow.set(ruleColumnName + "_VPC", BigDecimal.ZERO);
            vxrRow.set(ruleColumnName + "_RMT", BigDecimal.ONE);
            downgradedColumns.put(ruleColumnName, Boolean.TRUE);
            currentVpc = BigDecimal.ZERO;
        }

        switch (result)
        {
        case FAILED:
            // The highest downgrade percentage wins. With 30 already stored, a failure at 50
            // replaces the triplet, and a failure at 20 is ignored. At an equal percentage, the
            // triplet is rewritten only when the stored RMT is at least the new one. Stored 1 and
            // new 0 gives 0, but stored 0 is never raised back to 1.
            BigDecimal latestVpc = new BigDecimal(column.getDowngradePercentage());
            BigDecimal latestRmt = new BigDecimal(column.doesReserveMinTrust() ? 1 : 0);
            if (currentVpc.compareTo(latestVpc) < 0)
            {
                vxrRow.set(ruleColumnName + "_VOK", BigDecimal.ZERO);
                vxrRow.set(ruleColumnName + "_VPC", latestVpc);
                vxrRow.set(ruleColumnName + "_RMT", latestRmt);
            }
            else if (currentVpc.compareTo(latestVpc) == 0)
            {
                // A missing stored RMT reads as 0, so at an equal percentage only a rule with RMT
                // 0 rewrites it.
                BigDecimal currentRmt = getValueWithDefault(vxrRow, ruleColumnName + "_RMT", BigDecimal.ZERO);
                if (currentRmt.compareTo(latestRmt) >= 0)
                {
                    vxrRow.set(ruleColumnName + "_VOK", BigDecimal.ZERO);
                    vxrRow.set(ruleColumnName + "_VPC", latestVpc);
                    vxrRow.set(ruleColumnName + "_RMT", latestRmt);
                }
            }
            break;
        // Passed and not-executed results leave the triplet as the reset step left it.
        default:
            break;
        }
    }

    /**
     * Keys are upper-cased; when two fields differ only in case, the later one in the record wins.
     */
    public static Map<String, Object> getColumnValues(Record record)
    {
        Map<String, Object> columnValues = new HashMap<String, Object>();
        for (Object object : record.getFields())
        {
            Field field = (Field) object;
            columnValues.put(field.getName().toUpperCase(), field.getValue());
        }
        return columnValues;
    }

    /**
     * Keeps only fields that map to a non-system column of the base object and are explicitly set
     * on the xref; keys keep the xref's own spelling.
     */
    public static Map<String, Object> getColumnValues(MrmTable bo, XrefRow xrefRow)
    {
        Map<String, Object> columnValues = new HashMap<String, Object>();
        for (String columnName : xrefRow.getFieldNames())
        {
            MrmColumn column = bo.findColumnByName(columnName);
            if (column != null && !column.isSystemColumn(bo) && xrefRow.isSet(columnName))
            {
                columnValues.put(columnName, xrefRow.get(columnName));
            }
        }
        return columnValues;
    }

    /**
     * Retrieve validation results for put
     * 
     * @param deala the deala object
     * @param validationRuleList the list of all the enabled rules
     * @param columnTypes map containing the type (e.g. VARCHAR, INTEGER) for each
     *            column
     * @param columnValues map containing the value for each column specified for
     *            the put->xref
     * @param rowidObject RowIdObject for the record
     * @param sourceKey sourceKey for the rule
     * @param rowidSystem system object id
     * @throws SQLException
     */

    public static Row getValidationResultForPut(Deala deala, List<MrmValidationRule> validationRuleList,
                                                Map<String, String> columnTypes, Map<String, Object> columnValues,
                                                Object rowidObject, Object sourceKey, Object rowidSystem)
                                                    throws SQLException
    {
        // Null means there is nothing to validate; callers get no result row rather than an empty
        // one.
        if (validationRuleList == null || validationRuleList.isEmpty())
        {
            return null;
        }

        String validationQuery = getValidationQueryForPut(deala, validationRuleList, columnTypes, columnValues,
                                                          rowidObject, sourceKey, rowidSystem);
        // A null query means no rule produced usable SQL, and then the database is not queried at
        // all.
        return (validationQuery == null) ? null : deala.querySingleRow(null, validationQuery);
    }

    /**
     * Get validation sql for retrieving the validation results for put
     * 
     * @param deala the deala
     * @param validationRuleList the list of all the enabled rules
     * @param columnTypes map containing the type (e.g. VARCHAR, INTEGER) for each
     *            column
     * @param columnValues map containing the value for each column specified for
     *            the put->xref
     * @param rowidObject RowIdObject for the record
     * @param sourceKey sourceKey for the rule
     * @param rowidSystem system object id
     * @return the validation sql
     * @throws SQLException
     */
    static String getValidationQueryForPut(Deala deala, List<MrmValidationRule> validationRuleList,
                                           Map<String, String> columnTypes, Map<String, Object> columnValues,
                                           Object rowidObject, Object sourceKey, Object rowidSystem)
                                               throws SQLException
    {
        // The input column names decide whether a referential rule applies: its checked S column
        // must be among them.
        List<String> columnList = new ArrayList<String>();
        columnList.addAll(columnValues.keySet());

        String sTable = buildSTableForPut(deala, columnTypes, columnValues, sourceKey, rowidSystem);
        String iTable = buildITableForPut(deala, rowidObject, sourceKey, rowidSystem);

        List<String> selectList = getSelectListForSqlValidationRules(deala, validationRuleList, columnList, sTable,
                                                                     iTable);

        return buildValidationQueryForPut(selectList, sTable, iTable);
    }

    /**
     * @param deala the deala
     * @param columnTypes map containing the type (e.g. VARCHAR, INTEGER)
     * @param columnValues map containing the value
     * @param sourceKey source key of the record
     * @param rowidSystem system object id
     * @return the stable subquery
     * @throws SQLException
     */
    private static String buildSTableForPut(Deala deala, Map<String, String> columnTypes,
                                            Map<String, Object> columnValues, Object sourceKey, Object rowidSystem)
                                                throws SQLException
    {
        StringBuilder sTable = new StringBuilder(" ( SELECT ");
        Map.Entry<String, Object> entry;
        // Each value becomes a literal aliased to its column name, typed through columnTypes. A
        // column with no type entry falls through to a quoted string literal in parseValue.
        for (Iterator<Map.Entry<String, Object>> i = columnValues.entrySet().iterator(); i.hasNext();)
        {
            entry = i.next();
            String columnName = entry.getKey();
            String dataType = columnTypes.get(columnName);
            Object value = entry.getValue();
            sTable.append(buildColumn(deala, columnName, dataType, value)).append(", ");
        }

        // Both presence checks use the text captured before either key column is appended,
        // comparing upper-cased.
        String generatedSqlUpperCase = sTable.toString().toUpperCase();
        if (generatedSqlUpperCase.indexOf(PKEY_SRC_OBJECT) < 0)
        {
            sTable.append(buildColumn(deala, PKEY_SRC_OBJECT, "STRING", sourceKey)).append(", ");
        }

        if (generatedSqlUpperCase.indexOf(ROWID_SYSTEM) < 0)
        {
            sTable.append(buildColumn(deala, ROWID_SYSTEM, "STRING", rowidSystem));
        }

        // Closes the literal select with the FROM clause Deala supplies for its dummy table on
        // this database.
        sTable.append(deala.getFromDummyTable());
        sTable.append(" ) ");

        return sTable.toString();
    }

    /**
     * @param deala the deala
     * @param rowidObject RowIdObject for the record
     * @param sourceKey sourceKey for the rule
     * @param rowidSystem system object id
     * @return the itable subquery
     * @throws SQLException
     */
    private static String buildITableForPut(Deala deala, Object rowidObject, Object sourceKey, Object rowidSystem)
                                                throws SQLException
    {
        if (allowCustomSqlRule(deala))
        {
            // No space is needed after SELECT because every buildColumn fragment starts with one.
            StringBuilder iTable = new StringBuilder("( SELECT");
            iTable.append(buildColumn(deala, "ROWID_OBJECT", "STRING", rowidObject)).append(", ");
            iTable.append(buildColumn(deala, "PKEY_SRC_OBJECT", "STRING", sourceKey)).append(", ");
            iTable.append(buildColumn(deala, "ROWID_SYSTEM", "STRING", rowidSystem));
            iTable.append(deala.getFromDummyTable());
            iTable.append(" ) ");
            return iTable.toString();
        }
        // Null tells later steps to rewrite I. references to S. and to leave custom rules out.
        return null;
    }

    /**
     * Renders one select-list item. For example, value 42 with type NUMBER gives " 42 AS QTY ". A
     * null value on DB2 gives " CAST(NULL AS VARCHAR(10)) AS QTY ", and a null value elsewhere
     * gives " NULL AS QTY ".
     */
    private static String buildColumn(Deala deala, String column, String dataType, Object value) throws SQLException
    {
        if (value != null)
            return String.format(" %s AS %s ", parseValue(deala, dataType, value), column);

        if (DatabaseType.DB2.isSameDatabase(deala.getDatabaseType()))
            return String.format(" CAST(NULL AS %s) AS %s ", ValidationRuleUtils.DB2_NULL_FAKE_TYPE, column);
        
        return String.format(" NULL AS %s ", column);
    }

    private static String parseValue(Deala deala, String datatype, Object value)
    {
        // DATE values use JDBC escape syntax built from toString: java.sql.Date gives {d
        // 'yyyy-mm-dd'}, and Timestamp gives {ts 'yyyy-mm-dd hh:mm:ss.f...'}. Any other object
        // under a DATE type throws a runtime exception.
        if ("DATE".equalsIgnoreCase(datatype))
        {
            if (value instanceof Date)
            {
                return "{d '" + value + "'}";
            }
            if (value instanceof Timestamp)
            {
                return "{ts '" + value + "'}";
            }
            else
            {
                throw new SipRuntimeException("Coding Error. Date value to be parsed not supported.");
            }
        }
        else if ("NUMBER".equalsIgnoreCase(datatype))
            return value.toString();
        else if ("INT".equalsIgnoreCase(datatype))
            return value.toString();
        else
        {
            // Every other type, including STRING and a missing type, becomes a single-quoted
            // literal with embedded quotes escaped through SqlUtil. NUMBER and INT values go in
            // unquoted as their toString.
            StringBuilder literal = new StringBuilder();
            literal.append('\'').append(SqlUtil.forceEscapeSingleQuotes(value.toString())).append('\'');
            return literal.toString();
        }
    }

    /**
     * @param deala the deala
     * @param validationList only used as input
     * @param inputColumns only used as input
     * @param sTable is the stable subquery
     * @param iTable is the itable subquery
     * @return the select list
     * @throws SQLException
     */
    private static List<String> getSelectListForSqlValidationRules(Deala deala,
                                                                   List<MrmValidationRule> validationList,
                                                                   List<String> inputColumns,
                                                                   String sTable, String iTable)
                                                                       throws SQLException
    {
        // Only referential rules (type 2) and custom SQL rules (type 6) produce SQL here; other
        // rule types never appear in the validation query.
        List<String> selectList = new ArrayList<String>();

        for (MrmValidationRule rule : validationList)
        {
            String select = null;
            // rule type 2 is the referential rule, 6 the custom sql rule
            if (rule.getRuleType() == 2)
            {
                select = getSelectForReferentialRule(deala, rule, inputColumns, sTable);
            }
            else if (rule.getRuleType() == 6
                     && allowCustomSqlRule(deala))
            {
                select = getSelectForCustomRule(deala, rule, sTable, iTable);
            }
            // A null select drops the rule from the query, so no RULEn column exists for it. A
            // rule is dropped when its checked column is not an input, or when its custom SQL
            // fails the probe.
            if (select != null)
                selectList.add(String.format("( %s ) %s", select, getValidationResultColumnName(rule)));
        }

        return selectList;
    }

    private static String getSelectForReferentialRule(Deala deala, MrmValidationRule validationRule,
                                                      List<String> columnList,
                                                      String inputTable) throws SQLException
    {
        // The referential rule applies only when the column it checks against S was supplied in
        // the input.
        String inputColumn = getCheckColumnName(validationRule.getWhereClause());

        if (columnList.contains(inputColumn))
        {
            // Cuts the where clause from "'a'" up to the first " )". For a clause such as "EXISTS
            // ( SELECT 'a' FROM LKP L WHERE L.CODE = S.CODE )", this leaves "'a' FROM LKP L WHERE
            // L.CODE = S.CODE". The clause must contain both markers, with " )" after "'a'".
            String fromTableWhere = validationRule.getWhereClause().substring(
                                                                              validationRule.getWhereClause().indexOf(
                                                                                                                      "'a'"),
                                                                              validationRule.getWhereClause().indexOf(
                                                                                                                      " )"));

            StringBuilder ruleSql = new StringBuilder();
            ruleSql.append("SELECT ");
            // BatchJobUtil supplies database-specific fragments for a count of 1: one placed right
            // after SELECT, the other appended after the where clause and joined with AND.
            ruleSql.append(BatchJobUtil.getTop(deala.getDBType(), 1));
            ruleSql.append(fromTableWhere);
            ruleSql.append(BatchJobUtil.getRownum(deala.getDBType(), "AND", 1));

            return ruleSql.toString();
        }
        return null;
    }

    private static String getSelectForCustomRule(Deala deala, MrmValidationRule validationRule,
                                                 String sTable, String iTable) throws SQLException
    {
        StringBuilder ruleSql = new StringBuilder();
        ruleSql.append("SELECT ");
        ruleSql.append(BatchJobUtil.getTop(deala.getDBType(), 1));
        // Selects the constant 'a' from the dummy table, so the rule's clause text after it
        // decides whether a row comes back.
        ruleSql.append(" 'a' ");
        ruleSql.append(deala.getFromDummyTable());
        ruleSql.append(" ");

        if (iTable == null)
            ruleSql.append(validationRule.getWhereClause().replaceAll("I\\.", "S."));
        else
            ruleSql.append(validationRule.getWhereClause());
        ruleSql.append(BatchJobUtil.getRownum(deala.getDBType(), "AND", 1));

        // The rule SQL is returned unchanged only if the probe query built around it runs.
        return getFinalSelectForCustomRule(deala, ruleSql.toString(), sTable, iTable);
    }

    private static String getFinalSelectForCustomRule(Deala deala, String ruleSql, String sTable,
                                                      String iTable)
                                                          throws SQLException
    {
        StringBuilder select = new StringBuilder();
        if (iTable == null)
        {
            select.append("SELECT ( ");
            select.append(ruleSql);
            select.append(" ) FROM ");
            select.append(sTable);
            select.append(" S ");
            select.append(BatchJobUtil.getRownum(deala.getDBType(), "WHERE", 1));
        }
        else
        {
            select.append("SELECT ( ");
            select.append(ruleSql);
            select.append(" ) FROM ");
            select.append(iTable);
            select.append(" I ");
            select.append("INNER JOIN ");
            select.append(sTable);
            select.append(" S ");
            select.append("ON (S.PKEY_SRC_OBJECT = I.PKEY_SRC_OBJECT)");
        }
        if (isSqlValid(deala, select.toString()))
        {
            // The probe wrapper is discarded, and only the rule SQL is embedded later as a scalar
            // subquery of the main query.
            return ruleSql;
        }
        return null;
    }

    /**
     * Any SQLException, or an UndeclaredThrowableException wrapping a driver failure, marks the
     * SQL invalid; other runtime exceptions still propagate to the caller.
     */
    private static boolean isSqlValid(Deala deala, String sql)
    {
        try
        {
            deala.querySingleRow(null, sql);
            return true;
        }
        catch (SQLException e)
        {
            return false;
        }
        catch (UndeclaredThrowableException ute)
        {
            // a wrapped driver failure also means the sql is not valid
            return false;
        }
    }

    /**
     * An empty select list yields null, which getValidationResultForPut turns into no query.
     */
    private static String buildValidationQueryForPut(List<String> selectList, String sTable, String iTable)
    {
        if (selectList.isEmpty())
            return null;

        StringBuilder validationQuery = new StringBuilder();
        validationQuery.append("SELECT S.PKEY_SRC_OBJECT ");
        for (String select : selectList)
        {
            validationQuery.append(", ");
            validationQuery.append(select);
        }
        validationQuery.append(" FROM ");
        if (iTable != null)
        {
            validationQuery.append(iTable);
            validationQuery.append(" I CROSS JOIN ");
        }
        validationQuery.append(sTable);
        validationQuery.append(" S");
        return validationQuery.toString();
    }


    /**
     * Get validation sql for the load process
     * 
     * @param deala the deala
     * @param validationRuleList the list of all the enabled rules
     * @param columnList the input columns
     * @param driverTable the driver table
     * @param stageTable the stage table
     * @param rowidSystem system object id
     * @return the validation sql, or null when there are no rules
     * @throws SQLException
     * @throws Exception
     */
    public static String getValidationQueryForLoad(Deala deala, List<MrmValidationRule> validationRuleList,
                                                   List<String> columnList, String driverTable, 
                                                   String stageTable, String rowidSystem)
            throws SQLException, Exception
    {
        // Unlike the put path, an empty select list still yields a query here, and that query
        // returns only the keys.
        if (validationRuleList == null || validationRuleList.isEmpty())
            return null;

        String dummyITable = buildITableForLoad(deala, driverTable);
        List<String> selectList = getSelectListForSqlValidationRules(deala, validationRuleList,columnList,
                                                                    stageTable, dummyITable);
        return buildValidationQueryForLoad(deala, selectList, driverTable, stageTable, rowidSystem);
    }


    private static String buildITableForLoad(Deala deala, String driverTable) throws SQLException
    {
        if (allowCustomSqlRule(deala))
        {
            // Limited to a single driver row with the same database-specific fragments used for
            // rule selects.
            StringBuilder iTable = new StringBuilder("( SELECT " );
            iTable.append(BatchJobUtil.getTop(deala.getDBType(), 1));
            iTable.append("ROWID_OBJECT, PKEY_SRC_OBJECT, 'DUMMY' AS ROWID_SYSTEM FROM ");
            iTable.append(driverTable );
            iTable.append(BatchJobUtil.getRownum(deala.getDBType(), "WHERE", 1));
            iTable.append(" ) ");
            return iTable.toString();
        }
        return null;
    }


    private static String buildValidationQueryForLoad(Deala deala, List<String> selectList, String driverTable, 
                                                      String stageTable, String rowidSystem)
        throws SQLException
    {
        StringBuilder validationQuery = new StringBuilder();
        // The query has two bind parameters, BLOCK then VERSION_SEQ, and the caller must bind both
        // in that order. Stage rows match driver rows on both PKEY_SRC_OBJECT and VERSION_SEQ.
        validationQuery.append("SELECT I.PKEY_SRC_OBJECT");
        for (String select : selectList)
        {
            validationQuery.append(", ");
            validationQuery.append(select);
        }
        validationQuery.append(" FROM ( SELECT ROWID_OBJECT, PKEY_SRC_OBJECT, VERSION_SEQ, ");
        // The system id is placed into the SQL as a string literal, and it becomes I.ROWID_SYSTEM
        // for every driver row.
        validationQuery.append(" '").append(rowidSystem).append("' AS ROWID_SYSTEM ");
        validationQuery.append(" FROM " );
        validationQuery.append(driverTable);        
        validationQuery.append(" WHERE BLOCK = ? AND VERSION_SEQ = ?");
        validationQuery.append(" ) i INNER JOIN ");
        validationQuery.append(stageTable);
        validationQuery.append(" S ON ( S.PKEY_SRC_OBJECT = I.PKEY_SRC_OBJECT AND S.VERSION_SEQ = I.VERSION_SEQ )");
        // Ordering by ROWID_OBJECT then PKEY_SRC_OBJECT returns the rows of one object
        // consecutively.
        validationQuery.append(" ORDER BY I.ROWID_OBJECT, I.PKEY_SRC_OBJECT");
        return validationQuery.toString();
    }
    
        
    

    /**
     * Get validation sql for recalculating the validation results
     * 
     * @param deala the deala
     * @param validationRuleList the list of all the enabled rules
     * @param columnList the input columns
     * @param driverTable the driver table
     * @param xrefTable the xref table
     * @return the validation sql, or null when there are no rules
     * @throws SQLException
     * @throws Exception
     */
    public static String getValidationQueryForRecalculate(Deala deala,
                                                          List<MrmValidationRule> validationRuleList,
                                                          List<String> columnList,
                                                          String driverTable,
                                                          String xrefTable)
            throws SQLException, Exception
    {
        if (validationRuleList == null || validationRuleList.isEmpty())
            return null;

        List<String> selectList = getSelectListForSqlValidationRules(deala, validationRuleList,columnList,
                                                                    xrefTable, null);
        return buildValidationQueryForRecalculate(deala, selectList, driverTable, xrefTable);
    }

    private static String buildValidationQueryForRecalculate(Deala deala, List<String> selectList,
                                                             String driverTable, String xrefTable)
            throws SQLException
    {
        // The query has one bind parameter, BLOCK. It returns one row per xref of each block
        // object, ordered by ROWID_OBJECT then ROWID_XREF, together with that xref's RULEn
        // results.
        StringBuilder validationQuery = new StringBuilder();
        validationQuery.append("SELECT S.ROWID_OBJECT, S.ROWID_XREF");
        for (String select : selectList)
        {
            validationQuery.append(", ");
            validationQuery.append(select);
        }
        validationQuery.append(" FROM ( SELECT ROWID_OBJECT ");
        validationQuery.append(" FROM ").append(driverTable);
        validationQuery.append(" WHERE BLOCK = ? ) ");
        validationQuery.append(" I INNER JOIN ");
        validationQuery.append(xrefTable);
        validationQuery.append(" S ON ( S.ROWID_OBJECT = I.ROWID_OBJECT ) ");
        validationQuery.append(" ORDER BY S.ROWID_OBJECT, S.ROWID_XREF ");
        return validationQuery.toString();
    }


}
