/*
 * Builds SQL Server statements. The DDL uses SELECT ... INTO, which creates and fills the target
 * table in one statement from the wrapped query (alias T), with the outer where clause applied.
 * The insert form names the target columns and appends the select text.
 */
package com.valmeto.mdm.batch.stage;

import com.torsanor.util.database.DatabaseType;

public class CreateTableAsSelectBuilderMsSql extends CreateTableAsSelectBuilderBase {

    /**
     * Constructs the SQL Server builder.
     *
     * @param databaseType
     */
    protected CreateTableAsSelectBuilderMsSql(DatabaseType databaseType) {
        super(databaseType);

    }

    @Override
    public String getDdlText() {
        StringBuilder ddlBuilder = new StringBuilder();

        ddlBuilder.append("SELECT " + super.getTargetColumnsListForSelect(DatabaseType.SQLSERVER));
        ddlBuilder.append(" INTO " + getTargetTableName());
        ddlBuilder.append(" FROM ( ");
        ddlBuilder.append( query.getSqlStatement() );
        ddlBuilder.append(" ) T ");
        ddlBuilder.append(  getWhere() );
        // The MAXDOP hint is added only for a positive degree, so 4 gives " OPTION ( MAXDOP 4)";
        // zero or less adds no hint.
        if ( parallelDegree > 0 )
            ddlBuilder.append(" OPTION ( MAXDOP ").append(parallelDegree).append(")");

        return ddlBuilder.toString();
    }


    /**
     * @see com.valmeto.mdm.batch.stage.CreateTableAsSelectBuilderBase#getInsertText()
     */
    @Override
    public String getInsertText() {
        StringBuilder dmlBuilder = new StringBuilder();

        dmlBuilder.append("INSERT INTO " + getTargetTableName());
        dmlBuilder.append(" ( ").append(getTargetColumnsList()).append(" ) ");
        dmlBuilder.append( getSelectText());
        return dmlBuilder.toString();
    }

    @Override
    protected String getTargetColumnsListForSelect() {
        // Routes the base select-list builder to the SQL Server column rendering.
        return getTargetColumnsListForSelect(DatabaseType.SQLSERVER);
    }

}
