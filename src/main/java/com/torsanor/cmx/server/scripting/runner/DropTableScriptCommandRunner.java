/*
 * Runs the DROP TABLE script command for one table or, with TABLE(ALL), for all tables. An
 * optional trailing token, read through isConditionalFlag with a default of false, chooses between
 * two behaviours for a single table. When it is set, the table is dropped only if canDelete allows
 * it. When it is unset, the table's dependent objects are first deleted through ReposObjectUtil.
 * For ALL, the same flag is passed straight to ReposTable.deleteAllTables. The table name comes
 * from getTablePhysicalName in TableScriptRunnerAdapter.
 */
package com.torsanor.cmx.server.scripting.runner;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectUtil;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.scripting.ScriptCommandToken;
import com.torsanor.cmx.server.scripting.ScriptingException;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Category;

public class DropTableScriptCommandRunner extends TableScriptRunnerAdapter {
    private static final Category log = Category.getInstance(DropTableScriptCommandRunner.class);
    
    protected Collection getFunctionTokens() {
    	List functionTokens = new LinkedList();
    	functionTokens.add("TABLE");
    	return functionTokens;
    }

    public String executeScriptCommand() throws ScriptingException {
		if (!getScriptCommandParser().nextToken().equals("DROP"))
			throwScriptingException("The given command is not a DROP TABLE command");
		
        ScriptCommandToken nextToken = getScriptCommandParser().nextToken();
        // A parameter count of zero means a table name follows. One parameter is valid only when
        // it is ALL.
        if (!(nextToken.getToken().equals("TABLE") && nextToken.getTokenParameterCount() <= 1))
        	throwScriptingException("The given command is not a valid DROP TABLE command");
		
        // check if we are following the syntax to drop all tables.
        if (nextToken.getTokenParameterCount() == 1) {
            if (!nextToken.getTokenParameter(0).toUpperCase().equals("ALL"))
                throwScriptingException(
                        "The given command is not a valid DROP TABLE command for dropping all tables");
            
            try {
                boolean drop = false;
                // The flag token is optional, so with no more tokens drop stays false.
                if (getScriptCommandParser().hasMoreTokens()) {
                    drop = isConditionalFlag(getScriptCommandParser().nextToken(), false);
                }
                ReposTable.deleteAllTables(getConnectionData(), drop);
                return "All tables were successfully dropped.";
            } catch (ReposException e) {
                throwScriptingException("Cannot drop all tables due to failure during table delete.", e);
                // we never reach here;
                return null;
            }
        }

        // DROP TABLE <table-name>
        String tname = getTablePhysicalName();
        
        try {
            ReposTable tableToDelete = getTable(tname);
            // A missing table is not treated as an error. The command returns a message instead of
            // throwing, so a script can name a table that may not exist.
            if (tableToDelete == null) {
                return "Cannot drop " + tname + " as it doesn't exist.";
            }

            // check if we want to drop in a conditional manner.
            boolean drop = false;
            if (getScriptCommandParser().hasMoreTokens()) {
                drop = isConditionalFlag(getScriptCommandParser().nextToken(), false);
            }

            // With the flag set, dependencies block the drop. Without it, they are removed first,
            // so the table delete below follows their removal.
            if (drop) {
                if (!tableToDelete.canDelete(getConnectionData())) {
                    throwScriptingException("Cannot drop " + tname + " due to dependencies.");
                }
            } else {
                // delete all dependent objects before dropping the actual table.
                ReposObjectUtil.deleteDependentObjects(getConnectionData(), tableToDelete);
            }
            tableToDelete.delete(getConnectionData());
        } catch (ReposException e) {
            // Unlike the ALL branch, this call does not pass the ReposException on as the cause.
            throwScriptingException("Cannot drop " + tname + " due to failure during table delete.");
            // we never reach here.
            return null;
        }

        return "DROP TABLE for " + tname + " succeeded";
	}
}
