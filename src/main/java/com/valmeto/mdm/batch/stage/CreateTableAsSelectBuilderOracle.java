/*
 * Builds an Oracle CREATE TABLE ... AS SELECT whose logging, tablespace and parallel clauses come
 * before AS.
 */
package com.valmeto.mdm.batch.stage;

import com.torsanor.util.database.DatabaseType;

import org.apache.commons.lang.StringUtils;

public class CreateTableAsSelectBuilderOracle extends CreateTableAsSelectBuilderBase {

    /**
     * Constructs the Oracle builder.
     *
     * @param databaseType
     */
    protected CreateTableAsSelectBuilderOracle(DatabaseType databaseType) {
        super(databaseType);

    }

    @Override
    public String getDdlText() {
        StringBuilder ddlBuilder = new StringBuilder();

        ddlBuilder.append("CREATE TABLE ").append(getTargetTableName());
        ddlBuilder.append(" ( ").append(getTargetColumnsList()).append(" ) ");
        ddlBuilder.append( getPhysicalSettings() );

        ddlBuilder.append(" AS ");
        String outerWhereClause = getWhere();

        // With an outer where clause, the query is wrapped as T so the filter and select list
        // apply to its result; otherwise the raw query is used as is.
        if ( !StringUtils.isEmpty(outerWhereClause) ) {
            ddlBuilder.append( "SELECT ").append( getTargetColumnsListForSelect()).append( " FROM (");
            ddlBuilder.append( query.getSqlStatement() );
            ddlBuilder.append(") T ");
            ddlBuilder.append( outerWhereClause);
        }
        else {
            ddlBuilder.append( query.getSqlStatement() );
        }
        return ddlBuilder.toString();
    }

    private String getPhysicalSettings() {
        // A degree below 2 gives NOPARALLEL, while 4 gives " PARALLEL (DEGREE 4)". The tablespace
        // is added only when it is non-empty.
        return (isNologging() ? " NOLOGGING " : " LOGGING ")
                + (!StringUtils.isEmpty(getTablespace()) ? " TABLESPACE " + getTablespace() : "")
                + (getParallelDegree() < 2 ? " NOPARALLEL " : " PARALLEL (DEGREE " + String.valueOf(getParallelDegree()+")"));
    }

}
