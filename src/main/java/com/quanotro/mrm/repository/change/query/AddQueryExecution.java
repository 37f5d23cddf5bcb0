package com.quanotro.mrm.repository.change.query;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposQuery2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmObjectType;
import com.quanotro.mrm.repository.introspection.QueryDataObjectProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * AddQueryExecution
 * 
 *
 */
public class AddQueryExecution 
    extends QueryExecution
    implements MrmObjectType
{
    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.change.ChangeExecution#apply(com.quanotro.mrm.repository.runtime.changes.ExecutionContext, com.quanotro.mrm.repository.beans.changes.Change, boolean)
     */
    public boolean apply(
        ExecutionContext aContext, 
        Change change, 
        boolean applyToDatabase) throws Exception 
    {
        // Type the change
        AddQuery ch = (AddQuery) change;
        
        // Get the query properties from proxy object
        MrmRepository repos = aContext.getRepository();
        // Database access uses the connection data of the execution context.
        AbstractConnectionData tmpConnData = aContext.getConnectionData();
        DataAccessManager tmpDam = new DataAccessManager(tmpConnData);
        
        // Builds the query data object from the change properties and the repository.
        QueryDataObjectProxy proxy = (QueryDataObjectProxy)MrmIntrospector.createObject("Query", ch.getProperties(), repos);
        ReposQuery2DataObject query = proxy.getQuery();
        // The new query gets its primary key from the context's next row id.
        query.setPrimaryKey(aContext.getNewRowid());
        
        MrmQuery q = new MrmQuery();
        q.setQuery(query);
        
        // Add child SQL objects 
        q.setQuerySql(proxy.getQuerySqlSegments());
        
        // Add to the query group
        MrmQueryGroup g = repos.findQueryGroupById(query.getQueryGroupRowId());
        // Assumes the group exists; a null lookup result throws a NullPointerException here.
        g.getQueries().add(q);

        // Apply to new object to the database
        if (applyToDatabase) {
            
            //>> Add query object to the database
            tmpDam.commit(query);
            
            //>> Add query sql to the database
            for(ReposQuerySqlDataObject sql : q.getQuerySql()) {
                // Each SQL row is given the row id of the query just committed, so the query must
                // be committed first.
                sql.setRowId(query.getRowId());
                
                // In the case of custom SQL, the SQL consists of a single
                // "SQL" row.
                // The first 4 chars of this SQL are used to detect whether this SQL is
                // serialized from the json or not. And we don't want to persist it since
                // it is for display purpose only.
                //
                if(q.isCustom() && sql.getSqlDetail().startsWith("/*--")) {
                    // Custom display SQL is skipped here, but it stays in the in-memory query.
                    continue;    
                }
                
                tmpDam.commit(sql);    
            }
            
            //<< Add query sql to the database
        }
        
        // Always returns true; failures surface only as exceptions.
        return true;
    }
    
}
