package com.quanotro.mrm.repository.change.bo;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectMigrateRegistryToPersisted;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.batch.JobControl;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.change.bo.match.MtipActionUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Class that contains the apply logic for the ModifyBaseObject action
 * 
 */

public class ModifyBaseObjectExecution extends BaseObjectExecution {
    @Override
    public boolean apply(
        ExecutionContext context,
        Change change,
        boolean applyToDatabase)
        throws Exception {
        ModifyBaseObject c = (ModifyBaseObject)change;
        MrmRepository repos = context.getRepository();
        
        // The old flags must be read after the lookup but before setProperties overwrites them.
        MrmBaseObject bo = (MrmBaseObject)repos.findObjectByQuanotroObjectUid(c.getId());
        
        DatabaseSync sync = new DatabaseSync(context);
        sync.toBeModified(bo);
        // store the old value of the hsi enablement for later checking
        boolean hsiEnabledOriginal = bo.isStateEnabled();

        // Kept so a true to false change of match link can be detected after the update.
        boolean oldIsMatchLinkeEnable = bo.isMatchLinkEnabled();

        // Update the base object properties
        MrmIntrospector.setProperties("BaseObject", bo, c.getProperties(),
                repos);
        
        // apply all pending changes to the underlying database
        if (applyToDatabase)
        {
    // match link switched off: migrate link style to merge style
    if (oldIsMatchLinkeEnable &&
        !bo.isMatchLinkEnabled())
    {
        // Turning match link off starts a job that migrates link style data to merge style for
        // this table; it runs only when applying to the database.
        AbstractConnectionData connectionData =
      context.getConnectionData();
        DataAccessManager manager =
      new DataAccessManager(connectionData);
        JobControl.addTableObjectRecord(connectionData,
              new ReposBaseObject(bo.getTable()),
              "Migrate_Link_Style_to_Merge_Style",
              "P", "J");
        ExecutionObjectMigrateRegistryToPersisted executionObject =
      (ExecutionObjectMigrateRegistryToPersisted)
      manager.createExecutionObject(ExecutionObjectType.MIGRATE_REGISTRY_TO_PERSISTED);
        executionObject.setRowidTable(bo.getId());
        executionObject.setUsername(connectionData.getConnectedUser().getName());
        manager.execute(executionObject);
    }
            // The table row is committed every time, but column rows only when their values
            // changed.
            context.getDam().commit(bo.getTable());

            for(MrmColumn column : bo.getColumns()) {
                if(column.getColumn().hasChanged()) {
                    context.getDam().commit(column.getColumn());
                }
            }
        }

        // Issue an enableHsi if hsi switch goes from false to true
        if ((bo.isStateEnabled() && !hsiEnabledOriginal))
        { // if object has switched from !Hsi to Hsi
            BaseObjectUtil.enableHsi(context, bo);
        }
        
        BaseObjectUtil.updateSupportTables(context, bo);
        
        // Mtips are rebuilt only when the change itself carries matchPendingIndicator, whether or
        // not its value differs.
        Property[] props = ExecutionUtil.getProperties(change);
        boolean needUpdateMtip=false;
        for (int i=0; i<props.length; i++){
            if (props[i].getName().equals("matchPendingIndicator")){
                needUpdateMtip=true;
                break;
            }
        }
        // update the mtips only if this has changed
        if (needUpdateMtip){
            // update the root mtip
            MtipActionUtil.updateRootMtip(context, bo, applyToDatabase);
            
            // update the mtips for children baseobject table
            MtipActionUtil.updateMtipsForMPC((MrmMatchPathComponent)null, bo, context,
                    applyToDatabase);                   

        }
        
        // Sync comes last so the rebuilt table reflects every property and support table update.
        sync.sync();
        
        return true;
    }
}
