/*
 * Makes the SQL library's ConditionClause constructible with a builder helper; getConditionClause
 * only returns the superclass result.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.util.database.sql.ConditionClause;
import com.torsanor.util.database.sql.SqlStatementBuilderHelper;

public class Clauses extends ConditionClause {
    private static final long serialVersionUID = -7997471632110092029L;

    public Clauses(SqlStatementBuilderHelper builderHelper) {
        super(builderHelper);
    }

    @Override
    public String getConditionClause() {
        return super.getConditionClause();
    }
}
