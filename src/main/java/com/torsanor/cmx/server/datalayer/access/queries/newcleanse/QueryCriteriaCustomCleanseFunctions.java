/*
 * Lists custom cleanse functions by joining each function to its library and keeping libraries
 * with SYSTEM_IND 0 and type code javaClass. Results are sorted by library name and then by
 * function name. All of the work is in the statement-level method, and the WHERE-clause method
 * adds nothing.
 */
package com.torsanor.cmx.server.datalayer.access.queries.newcleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This is a QueryCriteria object that finds all cleanse functions
 * created as Custom (system_ind = 0, cl_lib_type_code = 'javaClass').
 * 
 */
public class QueryCriteriaCustomCleanseFunctions
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{

	@Override
	public void constructQuery(SelectStatementBuilder selStmt) {
		// Only the library table is added here. The join below also names C_REPOS_CL_FUNCTION, so
		// that table must already be in the statement.
		selStmt.addToFromList("C_REPOS_CL_FUNCTION_LIB");
        
        // The join and both filters go onto this clause in order, separated by AND.
        WhereClause wc = selStmt.getWhereClause();
        
        // Add custom where clause
        wc.addColumnComparison(new SimpleColumn("C_REPOS_CL_FUNCTION_LIB",
                                                "ROWID_CL_FUNCTION_LIB"),
                               ComparisonOperator.EQUALS,
                               new SimpleColumn("C_REPOS_CL_FUNCTION",
                                                "ROWID_CL_FUNCTION_LIB"));
        
        // AND ties the join to the filters, so only functions whose library passes both tests are
        // returned.
        wc.addLogicalOperator(LogicalOperator.AND);
        
        // A SYSTEM_IND of 0 marks a library that is not a system library.
        wc.addNumericComparison(new SimpleColumn("C_REPOS_CL_FUNCTION_LIB",
                                                 "SYSTEM_IND"),
                                ComparisonOperator.EQUALS,
                                0);
        
        wc.addLogicalOperator(LogicalOperator.AND);
        
        // The type code comparison is an exact string match, so "javaclass" in any other case
        // would not match.
        wc.addStringComparison(new SimpleColumn("C_REPOS_CL_FUNCTION_LIB",
                                                "CL_LIB_TYPE_CODE"),
                               ComparisonOperator.EQUALS,
                               "javaClass");
        
        // The library name is the primary sort key, so functions from the same library come out
        // together.
        selStmt.addOrderByAscending(new SimpleColumn("C_REPOS_CL_FUNCTION_LIB",
                                                     "FUNCTION_LIB_NAME"));
        
        // Within each library, functions are then sorted by name, ascending.
        selStmt.addOrderByAscending(new SimpleColumn("C_REPOS_CL_FUNCTION",
                                                     "FUNCTION_NAME"));
		
	}

	// Adds nothing; the criteria need the joined library table of the full statement.
	@Override
	public void constructQuery(WhereClause whereClause) {
	}

}
