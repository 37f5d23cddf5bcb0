/*
 * Shared validation for query changes. validateObject checks the query name, then existence (the
 * query must be absent for adds and present for every other change), then each property. For
 * non-custom queries it also checks that the SQL references the primary table, that its columns
 * check out, and that any selected function is COUNT, MIN, MAX or SUM. Each failure found here
 * adds a ChangeError to the context and clears the init flag, and the later stages run only while
 * init is still true. DeleteQueryExecution calls this and then adds its own check.
 */
package com.quanotro.mrm.repository.change.query;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.introspection.QueryDataObjectProxy;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.parser.SqlParser;

import java.io.StringReader;
import java.util.List;
import java.util.Map;

/**
 * Base handler for execution of change objects which pertain to
 * queries
 * 
 *
 */
public class QueryExecution 
    extends ChangeExecution 
{
    public boolean validateObject(
        ExecutionContext aContext, 
        BasicChange aChange, 
        Object aProxy) throws Exception   
    {
        // Running result; once it is false the remaining stages are skipped, but errors already
        // recorded stay in the context.
        boolean init = true;
        
        //>> Extract parameters
        // Get the parameters
        String queryName = aChange.getObjectName();
        String changeId = aChange.getChangeId(); 
        // Adds are told apart by change type: only ChangeToAdd subclasses require the name to be
        // free, and all other changes require the query to exist.
        boolean isAdd = aChange instanceof ChangeToAdd;
        
        // Query repository
        MrmRepository repos = aContext.getRepository();
        
        // Additional properties to validate in query proxy 
        QueryDataObjectProxy tmpProxy = (QueryDataObjectProxy)aProxy;
        //<< Extract parameters
        
        // Sanity check 
        if (!ChangeUtil.checkStringParameter(aContext, changeId, "queryName", queryName)) { 
            // Without a usable name none of the lookups below run, so validation returns false at
            // once.
            init = false;
        } else {
            if (isAdd) {
                // Make sure the query doesn't exist already
                if (repos.findQueryByName(queryName) != null) {
                    ChangeError err = new ChangeError();
                    err.setActionId(changeId);
                    err.setErrorId("queryExists");
                    err.setLevel(3);
                    
                    err.getParameters().add(queryName);
                    aContext.getErrors().add(err);

                    // The error's only parameter is the duplicate query name.
                    init = false;
                }
            } else {
                // Check if the query exists 
                MrmQuery tmpQuery = QueryUtil.checkQuery(aContext, changeId, queryName);
                // QueryUtil.checkQuery returns null for a missing query; this method adds no error
                // of its own for that case.
                if(tmpQuery == null) {
                    init = false;
                }
            }
            
            // The properties come from the change, and the same array later feeds the sql and
            // primaryTableRowId lookups.
            Property[] properties = ExecutionUtil.getProperties(aChange);
            
            // Check parameters
            for(int i=0; init && i<properties.length; ++i) {
                // Each property goes through checkProperty, and the loop stops at the first one
                // that fails.
                boolean c = checkProperty(aContext, aChange.getChangeId(), queryName, properties[i]);
                init = init && c;
                
                if (!init) {
                    break;
                }
            }
            
            // If it is not a custom query, check if the primary table exists
            // in the "SQL". 
            if(init && !BooleanUtil.isTrue(tmpProxy.getQuery().getCustomIndicator())) {
                // PropertyUtil.get receives both the change properties and the stored query's data
                // object to resolve each value.
                MrmQuery tmpQuery = repos.findQueryByName(queryName);
                Object tmpQueryDataObject = MrmRepository.getDataObject(tmpQuery);
                
                String tmpSql = (String)PropertyUtil.get("sql", properties, "Query", tmpQueryDataObject, repos);
                String tmpPrimaryTableName = (String)PropertyUtil.get("primaryTableRowId", properties, "Query", tmpQueryDataObject, repos);
                
                //>> Get table references in the sql 
                List<com.quanotro.sql.beans.Table> tables = QueryUtil.getStatementTables(tmpSql);
                // The primary-table check is a plain key lookup in this map, so the
                // primaryTableRowId value must match a key exactly.
                Map<String, ?> tableMap = QueryUtil.getTableDescriptorMap(aContext, tables);
                //<< Get table references in the sql 
                
                if(!tableMap.containsKey(tmpPrimaryTableName)) {
                    // Primary table is not in the sql.
                    ChangeError error = new ChangeError();
                    // The action id is the fixed string generalQuery rather than the change id.
                    // The parameters are an empty string, the primary table value and then the
                    // change id.
                    error.setActionId("generalQuery");
                    error.setErrorId("primaryTableNameIsNotInQuery");
                    error.setLevel(3);
                    error.getParameters().add("");
                    error.getParameters().add(tmpPrimaryTableName);
                    error.getParameters().add(changeId);
                    aContext.getErrors().add(error);
                    
                    init = false; 
                } else {
                    // Check table column??
                    try {
                        // A parse exception is reported here as queryParseException, with the SQL,
                        // the exception text and the UberUtil rendering of the exception as
                        // parameters.
                        boolean tmpParsable = QueryUtil.checkQueryColumns(aContext, changeId, tmpSql);
                        if(tmpParsable) {
                            // Nop
                        } else {
                            // Error added to change context already.
                            init = false;
                        }
                    } catch(Exception tmpEx) {
                        ChangeError error = new ChangeError();
                        error.setActionId("generalQuery");
                        error.setErrorId("queryParseException");
                        error.setLevel(3);
                        error.getParameters().add(tmpSql);
                        error.getParameters().add(tmpEx.toString());
                        error.getParameters().add(UberUtil.toString(tmpEx));
                        aContext.getErrors().add(error);

                        init = false;
                    }
                    
                    // Runs only after the earlier checks pass and when SQL is present; a second
                    // parse is made here to inspect the select list.
                    if(init && (tmpSql != null)) {
                        // Only aggregate functions are allowed in the selected columns
                        SqlParser tmpParser = new SqlParser(new StringReader(tmpSql));
                        SelectStatement tmpSelectStmt = null;
                        try {
                            tmpSelectStmt = tmpParser.parseSelectStatement();
                            
                            for (Object next : tmpSelectStmt.getColumns()) {
                                if (next instanceof SelectColumn) {
                                    SelectColumn col = (SelectColumn)next;
                                    if (col.getFunction() != null) {
                                        String tmpFunName = col.getFunction().getName().toUpperCase();
                                        
                                        // Each name is upper-cased and wrapped in pipes before the
                                        // search, so count matches |COUNT|, while a fragment such
                                        // as UM, searched as |UM|, does not match inside SUM.
                                        String tmpSupportedFunctions = "|COUNT|MIN|MAX|SUM|";
                                        if(tmpSupportedFunctions.indexOf("|"+tmpFunName+"|") < 0) {
                                            // Then the function is not supported.
                                            ChangeError error = aContext.createError("generalQuery.invalidFunctionInQuery");
                                            error.getParameters().add(tmpFunName);
                                            init = false;
                                            break;
                                        }
                                    }
                                }
                            }
                            
                        } catch(Exception exp) {
                            // Unable to parse the sql, bypass the check
                        }
                    }
                }
            }
            //<< If it is not a custom query, check if the primary table exists
        }
        
        return init;
    }
    
    private static boolean checkProperty(ExecutionContext aContext, String aChangeId, String aQueryName, Property aProperty) {
        return true;
    }
}
