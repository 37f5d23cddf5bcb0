/*
 * Extends the wrapped-statement criteria with binding of placeholder values. The select is copied
 * as in the parent, and bindParameters later fills the prepared statement from the parameter list
 * by position. It chooses the JDBC setter from each value's runtime type, and string values may be
 * turned to upper or lower case first.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.quanotro.sif.message.Parameter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Select statement whose parameters are bound to the prepared statement by
 * their value type; string values are optionally converted to upper or lower
 * case.
 */
public class QueryCriteriaSelectStatementWithBoundParameters extends QueryCriteriaSelectStatement
        implements QueryCriteriaBoundParameters {

    private ArrayList<Parameter> parameters;
    private String caseInd;

    public QueryCriteriaSelectStatementWithBoundParameters(
            SelectStatementBuilder query,
            ArrayList<Parameter> parameters,
            String caseInd ) {

        super( query );
        this.parameters = parameters;
        this.caseInd = caseInd;
    }

    @Override
    public void bindParameters(PreparedStatement ps) throws SQLException {
        int i = 0;

        if (parameters != null) {
            // Parameter i goes to placeholder i + 1, because JDBC indexes start at 1, so the list
            // order must match the order of the placeholders in the statement. A null list binds
            // nothing.
            for (i = 0; i < parameters.size(); i++) {

                Parameter param = parameters.get(i);
                
                Object value = param.getValue();

                if (value instanceof BigDecimal) {
                    ps.setBigDecimal(i + 1, param.getBigDecimalValue());
                } else if (value instanceof BigInteger) {
                    // BigInteger values are bound as BigDecimal, so values outside the int range
                    // keep every digit.
                    ps.setBigDecimal(i + 1, new BigDecimal(param.getBigIntegerValue()));
                } else if (value instanceof Boolean) {
                    ps.setBoolean(i + 1, param.getBooleanValue());
                } else if (value instanceof Date) {
                    // The util Date is rebuilt as a java.sql.Date from its milliseconds value,
                    // which setDate requires.
                    ps.setDate(i + 1, new java.sql.Date(param.getDateValue().getTime()));
                } else if ( this.caseInd != null ) {
                    if ( this.caseInd.equals( "UPPER" ) ) {
                        ps.setString( i + 1, param.getStringValue().toUpperCase() );
                    } else if ( this.caseInd.equals( "LOWER" ) ) {
                        ps.setString( i + 1, param.getStringValue().toLowerCase() );
                    } else {
                        ps.setString( i + 1, param.getStringValue() );
                    }
                } else {
                    ps.setString(i + 1, param.getStringValue());
                }
            }
        }
    }

}
