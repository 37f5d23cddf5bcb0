/*
 * Turns the accumulated ConditionClause text into a WHERE clause. When there are no conditions it
 * yields an empty string, so statement builders can always append the result.
 */
package com.torsanor.util.database.sql;

import java.io.Serializable;

public class WhereClause extends ConditionClause implements Serializable {
    private static final long serialVersionUID = 6717091108411682744L;

    protected WhereClause(SqlStatementBuilderHelper builderHelper) {
        super(builderHelper);
    }

    public WhereClause(WhereClause whereClause) {
        super(whereClause);
    }

    public String getWhereClause() {
        if (this.getConditionClause().length() == 0) {
            return "";
        } else {
            // For example, a condition text of "a = 1" gives "WHERE a = 1".
            return "WHERE " + this.getConditionClause();
        }
    }

    @Override
    public String toString() {
        return this.getWhereClause();
    }
}
