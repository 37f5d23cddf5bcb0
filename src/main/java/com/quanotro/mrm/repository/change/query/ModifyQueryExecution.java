package com.quanotro.mrm.repository.change.query;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaQueryRowId;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmObjectType;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.QueryDataObjectProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;

/**
 * ModifyQueryExecution
 * 
 */
public class ModifyQueryExecution 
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
        // Get the repository in context
        MrmRepository repos = aContext.getRepository();
        
        // Type the change 
        ModifyQuery ch = (ModifyQuery) change;
        String queryName = ch.getName();
        Property [] properties = ch.getProperties();

        AbstractConnectionData tmpConnData = aContext.getConnectionData();
        DataAccessManager tmpDam = new DataAccessManager(tmpConnData);

        // Assumes the query exists; validation checks this through QueryUtil.checkQuery.
        MrmQuery tmpMrmQuery = repos.findQueryByName(queryName);
        QueryDataObjectProxy tmpQueryProxy = (QueryDataObjectProxy)MrmRepository.getDataObject(tmpMrmQuery);
        
        // The in-memory query is updated even when applyToDatabase is false.
        MrmIntrospector.setProperties("Query", tmpQueryProxy, ch.getProperties(), repos);

        // TODO: Custom Query??    
        if (applyToDatabase) {
            // Apply to the database
            
            // Commit the changes to query
            tmpDam.commit(tmpQueryProxy.getQuery());                

            {
                //>> Bulk delete SQLs
                ReposQuerySqlBulkDelete tmpDelOp = (ReposQuerySqlBulkDelete)tmpDam.createDataObjectBulkDelete(DataObjectType.QUERY_SQL);            
                // All stored SQL rows for the query are deleted first, and then the current set is
                // written back.
                QueryCriteriaQueryRowId tmpQueryCriteria = new QueryCriteriaQueryRowId(new String[]{tmpMrmQuery.getQuery().getRowId()});
                tmpDelOp.setQueryCriteria(tmpQueryCriteria);
                
                tmpDam.commitBulkProcess(tmpDelOp);
                //<< Bulk delete SQLs
            }
            
            //>> Add child SQL objects 
            {
                Iterator iter = tmpMrmQuery.getQuerySql().iterator();
                while(iter.hasNext()) {
                    ReposQuerySqlDataObject sql = (ReposQuerySqlDataObject)iter.next();
                    // Each SQL row is keyed to the query's row id before it is written.
                    sql.setPrimaryKey(tmpMrmQuery.getRowid());
                    
                    // In the case of custom SQL, the SQL consists of a single
                    // "SQL" row.
                    // The first 4 chars of this SQL are used to detect whether this SQL is
                    // serialized from the json or not. And we don't want to persist it since
                    // it is for display purpose only.
                    //
                    if(tmpMrmQuery.isCustom() && sql.getSqlDetail().startsWith("/*--")) {
                        continue;    
                    }

                    // The rows were just bulk-deleted, so they must be inserted rather than
                    // updated.
                    sql.forceInsert(); // FORCE INSERT IN CASE OF MODIFY CHANGE
                    // Apply to database
                    tmpDam.commit(sql);    
                }
            }
            //<< Add child SQL objects 
        }

        // Auto-Update related query packages if user doesn't define
        {
            // Runs whether or not applyToDatabase is set, using the raw change properties.
            QueryUtil.updatePackages(aContext, tmpMrmQuery, properties);
        }
        
        return true;
    }
}
