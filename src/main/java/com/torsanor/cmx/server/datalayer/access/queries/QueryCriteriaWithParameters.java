package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.Pair;

import java.util.Collection;

/**
 * Construct a WHERE or entire query clause using pairs of parameters.  Each object is allowed to
 * be either a String, Numeric, or Collection.  All parameters are assumed to be and equality condition.
 * Conditions are AND'ed together.
 *
 * If object is a Collection, this will be turned into an IN clause.  All objects in the Collection are
 * assumed to be Strings.
 */
public class QueryCriteriaWithParameters extends QueryCriteriaAdapter
	implements QueryCriteriaBuilderForDatabase {
	/**
	 * Adds one equality condition per column/value pair, joined with AND. A null value becomes IS
	 * NULL, a String or Number an equality test, and a Collection an IN list.
	 */
	private String tableName;
	private Pair[] parameters;
	
	public QueryCriteriaWithParameters (String tableName, Pair[] parameters) {
		this.tableName = tableName;
		this.parameters = parameters;
	}
	
	public QueryCriteriaWithParameters (Pair parameter) {
		this.parameters = new Pair[] {parameter};
	}
	
	public QueryCriteriaWithParameters (Pair[] parameters) {
		this.parameters = parameters;
	}
	
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// When a table name is given, it replaces every table already in the FROM list.
		if (this.tableName != null) {
			selectStatementToModify.clearFromList();
			selectStatementToModify.addToFromList(this.tableName);
		}
		constructQuery(selectStatementToModify.getWhereClause());	
	}

	public void constructQuery(WhereClause whereClause) {
		// With null parameters no condition is added, while an empty array adds nothing either.
		if (this.parameters == null) {
			return;
		}
		for (int i = 0; i < this.parameters.length; i++) {
			// AND is placed only between conditions, never before the first one.
			if (i != 0) {
				whereClause.addLogicalOperator(LogicalOperator.AND);
			}
			
			// The first item of each pair must be a String column name, or a ClassCastException is
			// thrown.
			String column = (String) this.parameters[i].getObject1();
			Object value = this.parameters[i].getObject2();

			if (value == null) {
				whereClause.addIsNull(column);
			} else if (value instanceof String) {
				whereClause.addStringComparison(new SimpleColumn(column), ComparisonOperator.EQUALS, (String) value);
			} else if (value instanceof Number) {
				whereClause.addNumericComparison(new SimpleColumn(column), ComparisonOperator.EQUALS, (Number) value);
			} else if (value instanceof Collection) {
				Collection collection = (Collection) value;
				String[] array = new String[collection.size()];
				// Every element must be a String, or toArray throws ArrayStoreException.
				array = (String[]) collection.toArray(array);
				whereClause.addInComparison(new SimpleColumn(column), array);
			}
		}	
	}
}
