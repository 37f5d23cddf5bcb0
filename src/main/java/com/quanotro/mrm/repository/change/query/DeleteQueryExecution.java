/*
 * Executes a delete-query change: apply looks the query up by name in the context repository and
 * passes it to QueryUtil.deleteQuery together with applyToDatabase. validateObject runs the base
 * QueryExecution checks first, then refuses the delete while any query package still refers to the
 * query, recording a queryIsUsed error in the context.
 */
package com.quanotro.mrm.repository.change.query;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.introspection.MrmObjectType;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.List;

/**
 * DeleteQueryExecution.
 * 
 * TODO: delete query packages
 * 
 *
 */
@SuppressWarnings("unchecked")
public class DeleteQueryExecution 
    extends QueryExecution
    implements MrmObjectType
{
    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.change.ChangeExecution#apply(com.quanotro.mrm.repository.runtime.changes.ExecutionContext, com.quanotro.mrm.repository.beans.changes.Change, boolean)
     */
    @Override
    public boolean apply(
        ExecutionContext aContext, 
        Change change, 
        boolean applyToDatabase) throws Exception 
    {
        // Type the change
        DeleteQuery ch = (DeleteQuery) change;

        // To get all child query details
        MrmQuery dq = aContext.getRepository().findQueryByName(ch.getName());
        
        // The result is true whenever deleteQuery returns normally; failures surface only as
        // exceptions.
        QueryUtil.deleteQuery(aContext, dq, applyToDatabase);
        
        return true;
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.change.query.QueryExecution#validateObject(com.quanotro.mrm.repository.runtime.changes.ExecutionContext, com.quanotro.mrm.repository.change.BasicChange, java.lang.Object)
     */
    @Override
    public boolean validateObject(ExecutionContext aContext, BasicChange aChange, Object aProxy) throws Exception {
        // The base checks run first and their result is kept, so a package reference can only turn
        // a passing result into a failure, never the reverse.
        boolean rs = super.validateObject(aContext, aChange, aProxy);
        
        // Get context
        MrmRepository repos = aContext.getRepository();
        
        // Get the query to be deleted.
        DeleteQuery ch = (DeleteQuery) aChange;
        String queryName = ch.getName();
        
        MrmQuery query = repos.findQueryByName(queryName);
        
        // Check the query isn't used by any query package.
        List<MrmPackage> tmpRefs = QueryUtil.getQueryPackages(aContext, query);
        
        // Any referencing package blocks the delete; the error's two parameters are the query name
        // and this execution's change id.
        if (tmpRefs.size() > 0) { 
            // TODO: Format tmpRefs into a string 
            ChangeError err = new ChangeError();
            err.setActionId(getChangeId());
            err.setErrorId("queryIsUsed");
            err.setLevel(3);
            
            err.getParameters().add(queryName);
            err.getParameters().add(getChangeId());
            aContext.getErrors().add(err);
            
            rs = false;                        
        }
        
        return rs;
    }
        
}
