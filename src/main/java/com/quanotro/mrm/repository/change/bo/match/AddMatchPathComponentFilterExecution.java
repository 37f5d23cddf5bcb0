/*
 * Applies an AddMatchPathComponentFilter to the in-memory repository model and, when
 * applyToDatabase is true, to the database. It finds the base object, the path component and the
 * filtered column. It builds the filter data object from the change's properties, links it to its
 * parents, and hangs it under the component's filters. It then refreshes the match token index
 * plans before committing. The method returns true whenever it finishes without throwing.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentFilterDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponentFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

public class AddMatchPathComponentFilterExecution extends MatchPathFilterExecution {
    
    @Override
    public boolean apply(ExecutionContext context, 
                         Change change, 
                         boolean applyToDatabase) throws Exception {

        AddMatchPathComponentFilter c = (AddMatchPathComponentFilter) change;

        String tableName = c.getTableName();
        String componentName = c.getComponentName();
        String columnName = c.getColumnName();
        
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);
        
        // Neither the table lookup nor the component lookup is checked for null. An unknown name
        // makes a later call throw before the model is touched.
        MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(tableName);
        MrmMatchPathComponent mpc = bo.findMatchPathComponentByName(componentName);

        MrmMatchPathComponentFilter filter = new MrmMatchPathComponentFilter();

        // Get the column we are filtering on
        String uid = QuanotroObjectType.COLUMN.makeUid(columnName);
        // The column is found by a COLUMN uid built from the joined child-table/column reference,
        // so it can live in another table rather than in bo.
        MrmColumn col = (MrmColumn) repos.findObjectByQuanotroObjectUid(uid);
        
        ReposMatchPathComponentFilterDataObject filterObject = 
            (ReposMatchPathComponentFilterDataObject) 
                MrmIntrospector.createObject(
                    "MatchPathComponentFilter",
                    c.getProperties(),
                    repos);

        // Set relationship info from parents
        filterObject.setMatchPathComponentRowId(mpc.getId());
        // Both parent ids come from objects already in the model, so the path component and the
        // column must exist before this change runs.
        filterObject.setColumnRowId(col.getRowid());
        
        // Connect up the Schema Model
        filter.setFilter(filterObject);
        // The model is updated whatever the flag says. With applyToDatabase false, only the
        // in-memory filter and the plan updates take effect.
        mpc.getFilters().add(filter);
        
        // Update any affected MatchTokenIndexPlans; a root/top node also
        // updates the Base Object's root plan
        if (mpc.getParentPathComponentId() == null) {
            
            // Process for Base Object root
            MtipActionUtil.updateRootMtip(context, bo, applyToDatabase);
            // A null parent id marks a top-level component. For that case the base object's root
            // plan is rebuilt and updateMtipsForMPC is called with a null component. A nested
            // component updates only its own plans.
            MtipActionUtil.updateMtipsForMPC(null, bo, context, applyToDatabase);
            
        } else {
    
            MtipActionUtil.updateMtipsForMPC(mpc, bo, context, applyToDatabase);
            
        }

        // Apply to Database
        if(applyToDatabase)
        {
            // Only the new filter row is committed here. The plan helpers above receive the same
            // flag and handle their own writes.
            dam.commit(filterObject);
        }
        
        return true;

    }

}
