/*
 * Runs the DROP RELATIONSHIP script command, which removes foreign key constraints either all at
 * once or only the one on a named table column. executeScriptCommand reads tokens from the shared
 * script command parser in a fixed order: DROP, then RELATIONSHIP with either no parameter or ALL,
 * then, for a single drop, an ON token carrying the table and the column. Table lookup and name
 * prefixing come from TableScriptRunnerAdapter. Each constraint has its tables loaded and is
 * checked with canDelete before it is deleted. Repository failures are rewrapped as scripting
 * exceptions.
 */
package com.torsanor.cmx.server.scripting.runner;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.scripting.ScriptCommandToken;
import com.torsanor.cmx.server.scripting.ScriptingException;
import com.torsanor.util.database.ConstraintType;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DropRelationshipScriptCommandRunner extends TableScriptRunnerAdapter {
	/**
	 * Supplies RELATIONSHIP and ON as this command's keyword tokens, the same two keywords that
	 * executeScriptCommand asks the parser for.
	 */
	protected Collection getFunctionTokens() {
    	List functionTokens = new LinkedList();
    	functionTokens.add("RELATIONSHIP");
    	functionTokens.add("ON");
    	return functionTokens;
    }

	protected String executeScriptCommand() throws ScriptingException {
		if (!getScriptCommandParser().nextToken().equals("DROP"))
			throwScriptingException("The given command is not a DROP RELATIONSHIP command");
		
        ScriptCommandToken nextToken = getScriptCommandParser().nextToken();
        // A parameter count of zero means a single relationship follows through ON. A count of one
        // is accepted only when that parameter is ALL.
        if (!(nextToken.getToken().equals("RELATIONSHIP") && nextToken.getTokenParameterCount() <= 1))
        	throwScriptingException("The given command is not a DROP RELATIONSHIP command");
		
        try {
        	if (nextToken.getTokenParameterCount() == 1) {
            	if (!nextToken.getTokenParameter(0).toUpperCase().equals("ALL"))
            		throwScriptingException("The given command is not a DROP RELATIONSHIP command");
            	else {
            		// Two passes run over the same list. The first checks every foreign key
            		// constraint with canDelete, so a dependency is reported before any constraint
            		// has been deleted. The second pass deletes them. Constraints that are not
            		// foreign keys are skipped in both passes.
            		List allConstraints = ReposKeyConstraint.getAllUserConstraints(getConnectionData());
            		Iterator i = allConstraints.iterator();
            		while (i.hasNext()) {
            			ReposKeyConstraint constraint = (ReposKeyConstraint)i.next();
            			if (constraint.isForeignKeyConstraint()) {
            				constraint.loadTablesIntoConstraint(getConnectionData());
            				if (!constraint.canDelete(getConnectionData()))
            					throwScriptingException("Cannot drop the relationships due to dependencies");
            			}
            		}
            		// A fresh iterator is needed because the first loop used up the previous one.
            		i = allConstraints.iterator();
            		while (i.hasNext()) {
            			ReposKeyConstraint constraint = (ReposKeyConstraint)i.next();
            			if (constraint.isForeignKeyConstraint())
                			constraint.delete(getConnectionData());
            		}
            		return "DROP RELATIONSHIP for all relationships succeeded.";
            	}
            }
			nextToken = getScriptCommandParser().nextToken();
			if (!nextToken.getToken().equals("ON"))
			    throwScriptingException("The table and column on which the relationship exists was not specified");
			if (nextToken.getTokenParameterCount() != 2) 
			    throwScriptingException("The table and column from which to create the relationshp must both be specified");

			// Only the table name goes through prefixTablePhysicalName. The column name is
			// upper-cased instead, so ON(orders, cust_id) looks up column CUST_ID on the prefixed
			// form of orders.
			ReposTable table = getTable(prefixTablePhysicalName(nextToken.getTokenParameter(0)));
			if (table == null)
			    throwScriptingException("The table " + nextToken.getTokenParameter(0) + " does not exist");
			
			ReposColumn column = table.getColumnByPhysicalName(nextToken.getTokenParameter(1).toUpperCase());
			if (column == null)
			    throwScriptingException("The column " + nextToken.getTokenParameter(1).toUpperCase() + " does not exist");
			
			// Only a FOREIGN_KEY constraint whose constraint column is this column is looked for
			// here.
			ReposKeyConstraint constraint = ReposKeyConstraint.getConstraintOnConstraintColumn(getConnectionData(), column, ConstraintType.FOREIGN_KEY);
		    
			if (constraint == null)
		        throwScriptingException("There is not relationship on column " + column.getPhysicalName() + " on table " + table.getPhysicalName());
			// The tables must be loaded into the constraint before canDelete is called, the same
			// order the ALL branch uses.
			constraint.loadTablesIntoConstraint(getConnectionData());
			
			if (!constraint.canDelete(getConnectionData()))
				throwScriptingException("Cannot drop the relationship due to dependencies");
			
            constraint.delete(getConnectionData());
		} catch (ReposException e) {
			throwScriptingException("There was an error while dropping relationship", e);
		}
		
		return "DROP RELATIONSHIP executed successfully";
	}
}
