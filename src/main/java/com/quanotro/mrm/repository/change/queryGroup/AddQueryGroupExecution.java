package com.quanotro.mrm.repository.change.queryGroup;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposQueryGroupDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * This class/execution change describes in particular:
 * 
 * <pre>
 *  ChangeType: AddQueryGroup
 * </pre>
 * 
 * This is a ChangeExecution.
 * AddQueryGroupExecution extends QueryGroupExecution.
 * @see QueryGroupExecution
 */
public class AddQueryGroupExecution extends QueryGroupExecution {

    /*
     * (non-Javadoc)
     * @see com.quanotro.mrm.repository.change.ChangeExecution#apply(com.quanotro.mrm.repository.runtime.changes.ExecutionContext,
     *      com.quanotro.mrm.repository.beans.changes.Change, boolean)
     */
    public boolean apply(ExecutionContext executionContext, Change changeObject, boolean doDatabase) throws Exception {
        // Always true. Failures show up only as thrown exceptions.
        boolean success = true;
        AddQueryGroup queryObject = (AddQueryGroup) changeObject;
        MrmRepository repository = executionContext.getRepository();
        AbstractConnectionData connectionData = executionContext.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connectionData);
        
        // create the new object and apply data specified
        ReposQueryGroupDataObject data = (ReposQueryGroupDataObject) MrmIntrospector.createObject(
                "QueryGroup", queryObject.getProperties(), repository);
        
        // set the primary key
        data.setPrimaryKey(ChangeUtil.generateNewRowId(connectionData, 1));
        
        // add the new query group to the repository
        MrmQueryGroup queryGroupVirt = new MrmQueryGroup();
        queryGroupVirt.setQueryGroup(data);
        // The in-memory repository is updated before the commit. If the commit throws, the group
        // remains in memory.
        executionContext.getRepository().getQueryGroups().add(queryGroupVirt);
        if (doDatabase) {
            dam.commit(data);
        }
        
        return success;
    }

}
