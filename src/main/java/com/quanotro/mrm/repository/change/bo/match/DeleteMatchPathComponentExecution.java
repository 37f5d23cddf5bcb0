/*
 * Removes a match path component from its base object's component tree. When applyToDatabase is
 * true it marks the component's row deleted and commits it. It then deletes the component's match
 * token index plan with MtipActionUtil.deleteMtip.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteMatchPathComponentExecution extends MatchPathComponentExecution {
    
     @Override
    public boolean apply(ExecutionContext context, 
                          Change change, 
                          boolean applyToDatabase) throws Exception {

         DeleteMatchPathComponent c = (DeleteMatchPathComponent) change;

        String name = c.getName();
        String tableName = c.getTableName();
        
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);

        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(tableName);

        // The component lookup is not checked for null. An unknown name throws at the parent id
        // check.
        MrmMatchPathComponent mpc = bo.findMatchPathComponentByName(name);

        // Are we top level?
        if(mpc.getParentPathComponentId() == null)
        {
            // A top-level component lives in the base object's own list. A nested one lives in its
            // parent's child list, found by the parent id, so removal must target whichever list
            // holds it.
            bo.getMatchPathComponents().remove(mpc);
        } else {
            MrmMatchPathComponent parent =
                bo.findMatchPathComponentById(mpc.getParentPathComponentId());
            parent.getChildComponents().remove(mpc);
        }

        // Remove from the database
        ReposMatchPathComponentDataObject mpcObject = mpc.getMatchPathComponent();
        
        // Only this component's own row is deleted here. Nothing in this method touches its child
        // components or filters.
        if(applyToDatabase)
        {
            mpcObject.markAsDeleted();
            dam.commit(mpcObject);
        }
        
        // Plan deletion runs after the model removal and receives the same flag, so with the flag
        // false it still runs against the model.
        MtipActionUtil.deleteMtip(context, mpc, applyToDatabase);

        return true;
    }

}
