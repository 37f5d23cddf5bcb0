/*
 * Applies an edit to one match path component of a table. It finds the component in the in-memory
 * repository by table name and component name, copies the change's properties onto the component's
 * data object by introspection, and then refreshes the mtips that depend on it. The data object is
 * committed only when applyToDatabase is true.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Execution for modifying a match path component.
 */
public class ModifyMatchPathComponentExecution
        extends MatchPathComponentExecution {
    /**
     * Apply the modification, committing it to the database when requested.
     * Always returns true.
     */
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase)
            throws Exception {
        ModifyMatchPathComponent modify = (ModifyMatchPathComponent) change;

        String name = modify.getName();
        String tableName = modify.getTableName();

        MrmRepository repos = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connectionData);

        MrmBaseObject baseObject = (MrmBaseObject) repos.findTableByName(tableName);
        // The component is looked up by name on the table object, so both names carried by the
        // change must match existing repository entries.
        MrmMatchPathComponent mpc = baseObject.findMatchPathComponentByName(name);

        // Modify component
        ReposMatchPathComponentDataObject mpcObject = mpc.getMatchPathComponent();
        MrmIntrospector.setProperties("MatchPathComponent",
                mpcObject,
                modify.getProperties(),
                repos);
        // Mtips are refreshed after the new properties are set, so they are built from the
        // modified component; the same flag tells MtipActionUtil whether to persist them.
        MtipActionUtil.updateMtipsForMPC(mpc, baseObject, context, applyToDatabase);

        if (applyToDatabase) {
            // With applyToDatabase false, the property change lives only on the in-memory data
            // object.
            dam.commit(mpcObject);
        }

        return true;
    }
}
