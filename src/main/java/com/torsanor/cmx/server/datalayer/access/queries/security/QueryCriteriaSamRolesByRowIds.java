/*
 * Builds a WHERE condition that keeps rows whose ROWID_SAM_ROLE is one of a set of role ids,
 * written as an IN list of bind placeholders that bindParameters fills later. constructQuery and
 * bindParameters must agree on the placeholder count, so both cap at MAX_IN_CLAUSE and both walk
 * the same insertion-ordered set; the first 1000 distinct ids are therefore bound in input order.
 * An empty or null input produces a condition meant to match nothing instead of an empty IN list.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryCriteriaSamRolesByRowIds extends QueryCriteriaAdapter
        implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {
    /**
     * Upper bound on placeholders in the IN list; with 1500 distinct ids, only 1000 placeholders
     * are written and ids 1001 to 1500 are neither bound nor searched.
     */
    private static final int MAX_IN_CLAUSE = 1000;
    private static final Logger LOGGER = LoggerFactory.getLogger(QueryCriteriaSamRolesByRowIds.class);

    private Set<String> samRoleRowIds;

    public QueryCriteriaSamRolesByRowIds(final Collection<String> samRoleRowIds) {
        // Null becomes an empty set. The LinkedHashSet drops duplicates but keeps first-seen
        // order, so ["A","B","A"] gives two placeholders bound to A then B.
        this.samRoleRowIds = (samRoleRowIds == null) ? Collections.<String>emptySet()
                : new LinkedHashSet<String>(samRoleRowIds);
    }

    public void constructQuery(final SelectStatementBuilder selectStatementToModify) {
        this.constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(final WhereClause whereClause) {
        if (samRoleRowIds.isEmpty()) {
            // Comparing two unequal constants keeps the clause valid SQL where "IN ()" would not.
            // No placeholders are written, so bindParameters binds nothing in this case.
            whereClause.addStringComparison("1", ComparisonOperator.EQUALS, "-1");
            LOGGER.warn("No ROWIDs set, empty data set will be returned!");
            return;
        }
        final int inputSize = samRoleRowIds.size();
        // Placeholder count. For example, 3 ids give 3 and 2500 ids give 1000, matching the point
        // where the bind loop stops.
        final int size = Math.min(inputSize, MAX_IN_CLAUSE);
        if (inputSize > MAX_IN_CLAUSE) {
            LOGGER.warn(String.format("The input list of ROWIDs has %d IDs, but only first %d would be returned!",
                                      inputSize, MAX_IN_CLAUSE));
        }
        whereClause.addInComparison(new SimpleColumn("ROWID_SAM_ROLE"), size);
    }

    public void bindParameters(final PreparedStatement ps) throws SQLException {
        // JDBC parameter indexes start at 1, so i is both the next index and one more than the
        // number of ids bound so far.
        int i = 1;
        for (String roleRowId : samRoleRowIds) {
            // Stops once 1000 values are bound, which is the same limit used to size the IN list.
            if (i > MAX_IN_CLAUSE) {
                break;
            }
            ps.setString(i++, StringUtil.padRowid(roleRowId));
        }
    }
}
