package com.torsanor.cmx.server.scripting.runner;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.table.RawDataRetentionUnit;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.scripting.ScriptCommandRunnerAdapter;
import com.torsanor.cmx.server.scripting.ScriptCommandToken;
import com.torsanor.cmx.server.scripting.ScriptingException;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * Base for runners of table commands: reads table and column names, display names, column
 * definitions and table attributes in the syntax that CreateTableScriptCommandBuilder writes, for
 * example
 *
 * <pre>
 * CREATE TABLE( BASE_OBJECT ) CUSTOMER DISPLAY( 'Customer' ) TRUST( ON )
 *        ( NAME DISPLAY( 'Name' ) VARCHAR2( 255 ) NULLABLE( NO ) TRUST( ON ), ... )
 * </pre>
 *
 * Every read method takes its tokens from the command parser, so they must be called in the order
 * the tokens appear in the command.
 */
public abstract class TableScriptRunnerAdapter extends ScriptCommandRunnerAdapter {

    /**
     * Used for debug output only; failures are reported as ScriptingException.
     */
    private static final Category log = Category.getInstance(TableScriptRunnerAdapter.class);

    /** Prefix of the physical names of the tables that are not system tables. */
    private static final String TABLE_PREFIX = "C_";

    /**
     * Reads the next token as a table physical name, upper-cased and taken as written: no prefix
     * is added (see prefixTablePhysicalName).
     */
    protected String getTablePhysicalName() throws ScriptingException {
        // Checked before nextToken so a command that ends early gives a scripting error instead of
        // a parser failure.
        if (!getScriptCommandParser().hasMoreTokens()) {
            throwScriptingException("The table name was not specified");
        }
        ScriptCommandToken nameToken = getScriptCommandParser().nextToken();
        // A bracket, a comma or a token with parameters, such as DISPLAY( 'x' ), cannot be a name.
        if (nameToken.getTokenParameterCount() != 0 || nameToken.equals("(") || nameToken.equals(")")
                || nameToken.equals(",")) {
            throwScriptingException("The table name " + nameToken.getTokenInNormalCase() + " is not valid");
        }
        // Upper-cased form of the token, unlike getPhysicalName, which keeps the letter case as
        // written.
        return nameToken.getToken();
    }

    /**
     * Reads the next token as the physical name of a column or match column, as written (a column
     * upper-cases its own name; a match column keeps it, e.g. Organization_Name).
     */
    protected String getPhysicalName() throws ScriptingException {
        if (!getScriptCommandParser().hasMoreTokens()) {
            throwScriptingException("The column name was not specified");
        }
        ScriptCommandToken nameToken = getScriptCommandParser().nextToken();
        if (nameToken.getTokenParameterCount() != 0 || nameToken.equals("(") || nameToken.equals(")")
                || nameToken.equals(",")) {
            throwScriptingException("The column name " + nameToken.getTokenInNormalCase() + " is not valid");
        }
        return nameToken.getTokenInNormalCase();
    }

    /**
     * Reads DISPLAY( 'name' ) when it is the next token and returns the name without its quotes;
     * without it, answers null and reads nothing: a table or column then gets the display name
     * made from its physical name, and a match column has none (the builder writes none for it).
     * The description names the object in the error raised when DISPLAY has no single name, for
     * example "table CUSTOMER".
     */
    protected String getDisplayName(String objectDescription) throws ScriptingException {
        // Only peeked, so when DISPLAY is absent the next token stays for the caller to read.
        if (!getScriptCommandParser().hasMoreTokens() || !getScriptCommandParser().peekNextToken().getToken().equals("DISPLAY")) {
            return null;
        }
        ScriptCommandToken displayToken = getScriptCommandParser().nextToken();
        // DISPLAY( ) or DISPLAY( 'a', 'b' ) is refused: exactly one name is needed.
        if (displayToken.getTokenParameterCount() != 1) {
            throwScriptingException("The display name for " + objectDescription + " was not specified");
        }
        return displayToken.getStringTokenParameter(0);
    }

    /**
     * Upper-cases a table name given in a script and adds the C_ prefix unless it already has it,
     * so CUSTOMER and C_CUSTOMER both name C_CUSTOMER.
     */
    protected String prefixTablePhysicalName(String tableName) {
        // The prefix test runs after upper-casing, so " c_customer " becomes C_CUSTOMER and is not
        // prefixed twice; "customer" becomes C_CUSTOMER.
        String physicalName = tableName.trim().toUpperCase();
        return physicalName.startsWith(TABLE_PREFIX) ? physicalName : TABLE_PREFIX + physicalName;
    }

    /**
     * Loads the table with the given physical name, or returns null when there is none; a base
     * object with matching enabled comes with its matching table, with the match paths and rule
     * sets as the console's match bean loads them (its commit then brings the base object's match
     * query, the MTIP, in step with the match columns).
     */
    protected ReposTable getTable(String tablePhysicalName) throws ReposException {
        ReposTable table = ReposTable.getTableByName(getConnectionData(), tablePhysicalName);
        // instanceof is false for null, so an unknown table returns null without loading anything.
        if (table instanceof ReposBaseObject && ((ReposBaseObject) table).isMatchingEnabled()) {
            // The matching table is loaded first, because the match paths and rule sets are loaded
            // into it.
            ReposMatchingTable matchingTable = ((ReposBaseObject) table).loadMatchingTable(getConnectionData());
            matchingTable.loadMatchPathComponents(getConnectionData());
            matchingTable.loadMatchRuleSets(getConnectionData());
        }
        return table;
    }

    /**
     * The data type names that take their length, or precision and scale, in brackets, so the
     * parser keeps "VARCHAR2( 255 )" as one token.
     */
    protected Collection getDataTypeFunctionTokens() {
        // A fresh list on every call, with the names in the order of DataType.values().
        return new LinkedList(getDataTypesByName().keySet());
    }

    /**
     * Reads the column names listed after an opening bracket, up to and including the closing
     * bracket, and returns the columns of the given table that they name, in the listed order.
     */
    protected List getColumnsFromTable(ReposTable table) throws ScriptingException {
        List columns = new LinkedList();
        Iterator nameIt = readNameList("column").iterator();
        while (nameIt.hasNext()) {
            String columnName = (String) nameIt.next();
            // Column names arrive upper-cased from readNameList, so they match the upper-cased
            // column physical names.
            ReposColumn column = table.getColumnByPhysicalName(columnName);
            if (column == null) {
                throwScriptingException("The column " + columnName + " does not exist in " + table.getPhysicalName());
            }
            columns.add(column);
        }
        return columns;
    }

    /**
     * Reads the match column names listed after an opening bracket, up to and including the
     * closing bracket, and returns the match columns of the base object that they name. The match
     * columns are loaded first when they are not yet.
     */
    protected List getMatchColumnsFromBaseObject(ReposBaseObject baseObject) throws ScriptingException, ReposException {
        // Loads the match columns only once per matching table; later calls reuse them.
        if (!baseObject.getMatchingTable().hasMatchColumnsLoaded()) {
            baseObject.getMatchingTable().loadMatchColumns(getConnectionData());
        }
        List existingMatchColumns = baseObject.getMatchingTable().getMatchColumns();

        List matchColumns = new LinkedList();
        Iterator nameIt = readNameList("match column").iterator();
        while (nameIt.hasNext()) {
            String matchColumnName = (String) nameIt.next();
            ReposMatchColumn found = null;
            Iterator matchIt = existingMatchColumns.iterator();
            // Compared ignoring case because readNameList upper-cases the names while match
            // columns keep theirs, e.g. ORGANIZATION_NAME finds Organization_Name.
            while (found == null && matchIt.hasNext()) {
                ReposMatchColumn curMatchColumn = (ReposMatchColumn) matchIt.next();
                if (matchColumnName.equalsIgnoreCase(curMatchColumn.getPhysicalName())) {
                    found = curMatchColumn;
                }
            }
            if (found == null) {
                throwScriptingException("The match column " + matchColumnName + " does not exist in "
                        + baseObject.getPhysicalName());
            }
            matchColumns.add(found);
        }
        return matchColumns;
    }

    /**
     * Reads the column definitions that follow an opening bracket, up to and including the
     * closing bracket, and adds each column to the table. A definition is the column name, its
     * DISPLAY( 'name' ), its data type with length or precision and scale, then optional
     * NULLABLE( YES|NO ), VALIDATION( ON|OFF ), TRUST( ON|OFF ), UNIQUE( YES|NO ) and
     * DEFAULT( value ); definitions are separated by commas.
     */
    protected void addColumnsToTable(ReposTable table) throws ScriptingException {
        // An empty list, "( )", reads the closing bracket and adds no column.
        if (!getScriptCommandParser().hasMoreTokens()) {
            throwScriptingException("End of columns not found where expected");
        }
        if (getScriptCommandParser().peekNextToken().equals(")")) {
            getScriptCommandParser().nextToken();
            return;
        }

        boolean moreColumns = true;
        while (moreColumns) {
            String physicalName = getPhysicalName();
            String displayName = getDisplayName("column " + physicalName);

            if (!getScriptCommandParser().hasMoreTokens()) {
                throwScriptingException("The data type of column " + physicalName + " was not specified");
            }
            ScriptCommandToken typeToken = getScriptCommandParser().nextToken();
            // The data type is looked up by the token's upper-cased name; its length, or precision
            // and scale, stay on the token as parameters.
            DataType dataType = (DataType) getDataTypesByName().get(typeToken.getToken());
            if (dataType == null) {
                throwScriptingException("The data type " + typeToken.getToken() + " of column " + physicalName
                        + " is not valid");
            }

            // a column that a new table makes itself (a landing table's LAST_UPDATE_DATE) is not added again
            ReposColumn column = table.getColumnByPhysicalName(physicalName);
            try {
                // A column that already exists and is new is reused as it is; its size and
                // attributes are still set below.
                if (column == null || !column.isNew()) {
                    column = table.addColumnToTable(physicalName, displayName, dataType,
                            getConnectionData().getDatabaseType());
                }
            } catch (ReposException e) {
                throwScriptingException("The column " + physicalName + " could not be added to "
                        + table.getPhysicalName(), e);
            }
            // The size is set after the column exists and before its attributes are read.
            setDataTypeSize(column, dataType, typeToken);

            // Optional attributes up to the comma that starts the next column or the closing bracket.
            moreColumns = false;
            boolean endOfColumn = false;
            while (!endOfColumn) {
                if (!getScriptCommandParser().hasMoreTokens()) {
                    throwScriptingException("End of columns not found where expected");
                }
                ScriptCommandToken attributeToken = getScriptCommandParser().nextToken();
                // A comma directly before the closing bracket is refused: the next loop reads ")"
                // as a column name and getPhysicalName rejects it.
                if (attributeToken.equals(",")) {
                    moreColumns = true;
                    endOfColumn = true;
                } else if (attributeToken.equals(")")) {
                    endOfColumn = true;
                } else {
                    setColumnAttribute(column, attributeToken);
                }
            }
            log.debug("Added column " + physicalName + " to " + table.getPhysicalName());
        }
    }

    /**
     * Applies a table attribute of a base object: TRUST( ON|OFF ) or HISTORY( ON|OFF ).
     */
    protected void setBaseObjectAttribute(ReposBaseObject baseObject, ScriptCommandToken attributeToken)
            throws ScriptingException {
        String attribute = attributeToken.getToken();
        if (attributeToken.getTokenParameterCount() != 1) {
            throwScriptingException("The base object attribute " + attribute + " is not valid");
        }
        if (attribute.equals("TRUST")) {
            // The value is upper-cased first, so on, On and ON are all accepted.
            baseObject.setTrustEnabled(getOnOffBoolean(attributeToken.getTokenParameter(0).toUpperCase()));
        } else if (attribute.equals("HISTORY")) {
            baseObject.setHistoryEnabled(getOnOffBoolean(attributeToken.getTokenParameter(0).toUpperCase()));
        } else {
            throwScriptingException("The base object attribute " + attribute + " is not valid");
        }
    }

    /**
     * Applies a table attribute of a staging table: KEEP_RAW( length, unit ), where unit is a
     * raw data retention unit name such as Months.
     */
    protected void setStagingTableAttribute(ReposStagingTable stagingTable, ScriptCommandToken attributeToken)
            throws ScriptingException {
        String attribute = attributeToken.getToken();
        // KEEP_RAW is the only staging table attribute, and it needs exactly two parameters.
        if (!attribute.equals("KEEP_RAW") || attributeToken.getTokenParameterCount() != 2) {
            throwScriptingException("The staging table attribute " + attribute + " is not valid");
        }
        // The length is parsed before the unit is looked up, so a length that is not a number
        // fails first.
        int retentionLength = getIntParameter(attributeToken, 0);
        String unitName = attributeToken.getStringTokenParameter(1);
        RawDataRetentionUnit retentionUnit = null;
        RawDataRetentionUnit[] timeUnits = RawDataRetentionUnit.getAllTimeUnits();
        for (int i = 0; retentionUnit == null && i < timeUnits.length; i++) {
            // Unit names match in any letter case, so months finds Months.
            if (timeUnits[i].getUnitName().equalsIgnoreCase(unitName)) {
                retentionUnit = timeUnits[i];
            }
        }
        if (retentionUnit == null) {
            throwScriptingException("The raw data retention unit " + unitName + " is not valid");
        }
        stagingTable.setRawDataRetention(retentionLength, retentionUnit);
    }

    /**
     * Applies one optional column attribute.
     */
    private void setColumnAttribute(ReposColumn column, ScriptCommandToken attributeToken) throws ScriptingException {
        String attribute = attributeToken.getToken();
        if (attributeToken.getTokenParameterCount() != 1) {
            throwScriptingException("The attribute " + attribute + " of column " + column.getPhysicalName()
                    + " is not valid");
        }
        // Upper-cased for the YES/NO and ON/OFF values; DEFAULT reads its parameter again below,
        // so its letter case is kept.
        String value = attributeToken.getTokenParameter(0).toUpperCase();
        if (attribute.equals("NULLABLE")) {
            column.setIsNullable(getYesNoBoolean(value));
        } else if (attribute.equals("VALIDATION")) {
            column.setValidationEnabled(getOnOffBoolean(value));
        } else if (attribute.equals("TRUST")) {
            column.setTrustEnabled(getOnOffBoolean(value));
        } else if (attribute.equals("UNIQUE")) {
            column.setIsUnique(getYesNoBoolean(value));
        } else if (attribute.equals("DEFAULT")) {
            column.setDataDefault(attributeToken.getStringTokenParameter(0));
        } else {
            throwScriptingException("The attribute " + attribute + " of column " + column.getPhysicalName()
                    + " is not valid");
        }
    }

    /**
     * Sets the length of a string column, or the precision and scale of a numeric one, from the
     * brackets of its data type token.
     */
    private void setDataTypeSize(ReposColumn column, DataType dataType, ScriptCommandToken typeToken)
            throws ScriptingException {
        // String types need exactly one parameter, their length.
        if (dataType.isString()) {
            if (typeToken.getTokenParameterCount() != 1) {
                throwScriptingException("The length of column " + column.getPhysicalName() + " was not specified");
            }
            column.setDataLength(getIntParameter(typeToken, 0));
        } else if (dataType.canHavePrecisionAndScale()) {
            // Precision types take none, one or two parameters: 10 and 2 set precision 10 and
            // scale 2; 10 alone sets only the precision, and none leaves both unset.
            if (typeToken.getTokenParameterCount() > 2) {
                throwScriptingException("The data type of column " + column.getPhysicalName()
                        + " has too many parameters");
            }
            if (typeToken.getTokenParameterCount() > 0) {
                column.setDataPrecision(getIntParameter(typeToken, 0));
            }
            if (typeToken.getTokenParameterCount() > 1) {
                column.setDataScale(getIntParameter(typeToken, 1));
            }
        } else if (typeToken.getTokenParameterCount() != 0) {
            throwScriptingException("The data type of column " + column.getPhysicalName()
                    + " cannot have parameters");
        }
    }

    /**
     * Reads names separated by commas up to and including the closing bracket, upper-cased.
     */
    private List readNameList(String nameKind) throws ScriptingException {
        List names = new LinkedList();
        boolean expectName = true;
        // Reads "( A, B )" as [A, B]. "( , A )" and "( A B )" are refused; "( A, )" is read as
        // [A], and "( )" gives an empty list.
        while (true) {
            if (!getScriptCommandParser().hasMoreTokens()) {
                throwScriptingException("End of " + nameKind + " list not found where expected");
            }
            ScriptCommandToken token = getScriptCommandParser().nextToken();
            if (token.equals(")")) {
                break;
            }
            if (token.equals(",")) {
                if (expectName) {
                    throwScriptingException("A " + nameKind + " name is missing");
                }
                expectName = true;
                continue;
            }
            if (!expectName || token.getTokenParameterCount() != 0) {
                throwScriptingException("The " + nameKind + " name " + token.getTokenInNormalCase() + " is not valid");
            }
            // Names are kept upper-cased; callers match them against physical names with that in
            // mind.
            names.add(token.getToken());
            expectName = false;
        }
        return names;
    }

    private int getIntParameter(ScriptCommandToken token, int parameterNumber) throws ScriptingException {
        String value = token.getStringTokenParameter(parameterNumber);
        try {
            // Surrounding spaces are trimmed, so " 255 " gives 255; a value beyond int range also
            // gives a NumberFormatException and so a scripting error.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throwScriptingException("The value " + value + " of " + token.getToken() + " is not a number", e);
            // we never reach here.
            return 0;
        }
    }

    /**
     * Data types by the generic name that CreateTableScriptCommandBuilder writes, upper-cased.
     * Types the generic database has no name for are left out; of two types with one name (INT and
     * IDENTITY) the first keeps it.
     */
    private static Map getDataTypesByName() {
        Map result = new LinkedHashMap();
        DataType[] dataTypes = DataType.values();
        for (int i = 0; i < dataTypes.length; i++) {
            try {
                // putIfAbsent keeps the first type with a name, so INT keeps the name and IDENTITY
                // gets no entry.
                result.putIfAbsent(dataTypes[i].getDataTypeNameForDatabase(DatabaseType.GENERIC).toUpperCase(), dataTypes[i]);
            } catch (IllegalStateException e) {
                log.debug("No generic name for data type " + dataTypes[i].getReposName());
            }
        }
        return result;
    }
}
