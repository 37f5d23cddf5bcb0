/*
 * Runs the PUT script command, which writes column values into one record through the data access
 * layer. Tokens are read in a fixed order: PUT, the row id as a bare token, SYSTEM(name),
 * PACKAGE(name), and then any number of COLUMN(value) tokens whose columns must belong to the
 * package. The system, the package's parent table and the collected column lists feed an
 * ExecutionObjectPut, which DataAccessManager runs. Data access errors and repository errors are
 * reported as separate scripting exceptions.
 */
package com.torsanor.cmx.server.scripting.runner;

import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.scripting.ScriptCommandRunnerAdapter;
import com.torsanor.cmx.server.scripting.ScriptCommandToken;
import com.torsanor.cmx.server.scripting.ScriptingException;

import org.apache.log4j.Category;

public class PutScriptCommandRunner extends ScriptCommandRunnerAdapter {
    private static final Category log = Category.getInstance(PutScriptCommandRunner.class);
    
    public String executeScriptCommand() throws ScriptingException {
        if (!getScriptCommandParser().nextToken().equals("PUT"))
        	throwScriptingException("The given command is not a PUT command");
        
        try {
        	ScriptCommandToken token = getScriptCommandParser().nextToken();
        	if (token.getTokenParameterCount() != 0)
        		throwScriptingException("The ROWID token cannot have parameters.");
        	// The row id is taken from the token text itself rather than from a parameter, and it
        	// is passed unchanged as the record row id.
        	String rowId = token.getToken();
        	
        	token = getScriptCommandParser().nextToken();
            if (!token.getToken().equals("SYSTEM") || token.getTokenParameterCount() != 1)
            	throwScriptingException("SYSTEM not provided or not specified correctly");
            // The system name is read with getStringTokenParameter, while the package name below
            // uses getTokenParameter.
            ReposSystem system = ReposSystem.getSystem(getConnectionData(), token.getStringTokenParameter(0));
            if (system == null)
            	throwScriptingException(token.getStringTokenParameter(0) + " is not a valid system");
            
        	token = getScriptCommandParser().nextToken();
            if (!token.getToken().equals("PACKAGE") || token.getTokenParameterCount() != 1)
            	throwScriptingException("PACKAGE not provided or not specified correctly");
            ReposPackage pkg = ReposPackage.getPackage(getConnectionData(), token.getTokenParameter(0));
            if (pkg == null)
            	throwScriptingException(token.getTokenParameter(0) + " is not a valid package");
            // The parent table must be loaded here because pkg.getParentTable() is read when the
            // execution object is built.
            pkg.loadParentTable(getConnectionData());
        	
        	// Both buffers grow in step, with one tilde-terminated entry per accepted column. For
        	// example, two kept columns give "key1~key2~" in columnList and their two prepared
        	// values, each followed by a tilde, in dataValueList.
        	StringBuffer columnList = new StringBuffer();
        	StringBuffer dataValueList = new StringBuffer();
            while (getScriptCommandParser().hasMoreTokens()) {
            	token = getScriptCommandParser().nextToken();
            	if (token.getTokenParameterCount() != 1)
            		throwScriptingException("One and only one value must be provided with a package column");
            	ReposColumn column = pkg.getColumnByPhysicalName(token.getToken());
            	if (column == null)
            		throwScriptingException("The column " + token.getToken() + " is not part of the package " + pkg.getPhysicalName());
            	// only add columns whose parent column is not a primary key.
            	if (!column.getParentColumn().isPrimaryKey()) {
            		// The column's repository primary key is stored here, not its name.
            		columnList.append(column.getPrimaryKey());
            		columnList.append("~");
            		dataValueList.append(DataLayerUtil.prepareDataValueForPutCall(token.getTokenParameter(0)));
            		dataValueList.append("~");
            	}
            }
        
            // The system, table and column ids are repository primary keys, while rowId is the raw
            // script token.
            DataAccessManager manager = new DataAccessManager(getConnectionData());
    		ExecutionObjectPut eo = manager.createExecutionObject(ExecutionObjectType.PUT);
    		eo.setSystemRowId(system.getPrimaryKey());
    		eo.setTableRowId(pkg.getParentTable().getPrimaryKey());
    		eo.setColumnRowIdList(columnList.toString());
    		eo.setColumnDataList(dataValueList.toString());
    		eo.setRecordRowId(rowId);
    		manager.execute(eo);
        } catch (DataAccessException e) {
            throwScriptingException("Unabled to execute PUT due to data access error", e);
        } catch (ReposException e) {
            throwScriptingException("Unabled to execute PUT due to problem obtaining information from repository", e);
        }
		return null;
    }
}
