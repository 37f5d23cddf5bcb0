/*
 * Builds the DB2 statements that copy a query's result into a new table in two steps. The CREATE
 * TABLE ... AS (select) DEFINITION ONLY statement makes an empty table with the select's column
 * structure, and getInsertText supplies the statement that fills it. getCreateAndFillSqls returns
 * the DDL first and the insert second, so callers must run them in that order. Select-list columns
 * are rendered for DB2, and CL_SEQ is generated as a row number ordered by SRC_ROWID.
 */
package com.valmeto.mdm.batch.stage;

import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.Column;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CreateTableAsSelectBuilderDb2 extends CreateTableAsSelectBuilderBase {

    /**
     * Constructs the DB2 builder.
     *
     * @param databaseType
     */
    protected CreateTableAsSelectBuilderDb2(DatabaseType databaseType) {
        super(databaseType);
    }

    @Override
    public String getDdlText() {
        StringBuilder ddlBuilder = new StringBuilder();

        ddlBuilder.append( "CREATE TABLE " + getTargetTableName());
        ddlBuilder.append(" ( " + getTargetColumnsList() + " ) ");
        ddlBuilder.append(" AS ");
        ddlBuilder.append("(");
        ddlBuilder.append(getSelectText());
        // DEFINITION ONLY copies column definitions but no rows, which is why a separate insert
        // step follows.
        ddlBuilder.append(") DEFINITION ONLY ");
        ddlBuilder.append(getPhysicalSettings());

        return ddlBuilder.toString();
    }

    private String getPhysicalSettings() {
        StringBuilder ddlBuilder = new StringBuilder();

        //NOT LOGGED INITIALLY
        ddlBuilder.append( isNologging() ? " NOT LOGGED INITIALLY " : "");
        // The IN clause is added only for a non-empty tablespace; a null or empty name leaves the
        // table in the default space.
        ddlBuilder.append( ( !StringUtils.isEmpty(getTablespace()) ? " IN " + getTablespace() : ""));

        return ddlBuilder.toString();
    }

    /**
     * Issue DDL to create a new table. Then issue DML to fill that new table.
     *
     * @see com.valmeto.mdm.batch.stage.CreateTableAsSelectBuilderBase#getCreateAndFillSqls()
     */
    @Override
    public String[] getCreateAndFillSqls() {

        String[] statements = new String[2];

        // The table must exist before the insert can run, so the DDL comes at index 0.
        statements[0] = getDdlText();
        statements[1] = getInsertText();

        return statements;
    }

    @Override
    protected String getTargetColumnsListForSelect() {
        StringBuilder list = new StringBuilder();
        String column;
        for ( Map.Entry<GeneratedColumn, Column> entry : columnsMap.entrySet() ) {
            column = "";
            // A mapped Column renders itself for DB2. An entry without one uses the key's value as
            // the expression and its name as the alias, so value "X" and name "MIN_ROWID" give "X
            // MIN_ROWID".
            if ( entry.getValue() != null ) {
                column = entry.getValue().getColumnRepresentation(DatabaseType.DB2);
                if ( StringUtils.isEmpty( entry.getValue().getAlias() ) ) {
                    // An unaliased CL_SEQ is replaced by a row number ordered by SRC_ROWID, and
                    // any other unaliased column gets the key name appended as its alias.
                    if  ( "CL_SEQ".equals(entry.getKey().getName()) ) {
                        column = " ROW_NUMBER() OVER(ORDER BY SRC_ROWID ASC ) CL_SEQ ";
                    }
                    else
                        column += " " + entry.getKey().getName();
                }
            } else {
                column += entry.getKey().getValue() + " " + entry.getKey().getName();
            }
            // Each column is followed by ", ", and the last two characters are cut off on return.
            // An empty map makes that substring call fail.
            list.append(column + ", ");
        }
        // Trim last comma:
        return list.substring(0, list.length() - 2);
    }

}
