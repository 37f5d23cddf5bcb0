/*
 * Applies a ModifyHmHierarchy change. The change's id is resolved to a Quanotro object name and
 * the hierarchy with that name is looked up. The change's properties are written onto it, and it
 * is committed when the context asks for database updates.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Applies the ModifyHmHierarchy changes to the database.
 */
public class ModifyHmHierarchyExecution extends ChangeExecution {

    /**
     * Applies the modification of the hierarchy
     */
    public boolean apply(ExecutionContext context, Change change)
        throws Exception {
        ModifyHmHierarchy modify = (ModifyHmHierarchy) change;
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        
        // find the hierarchy
        HmHierarchy hierarchy = repos.findHmHierarchyByName(QuanotroObjectType.getQuanotroObjectName(modify.getObjectName()));
        // Properties go onto the wrapped hierarchy record, which is the same object the commit
        // below stores through ReposHierarchy.
        MrmIntrospector.setProperties("HmHierarchy", hierarchy.getHierarchy(), modify.getProperties(), repos);
        
        // This two-argument apply reads the database flag from the context rather than from a
        // parameter; without the flag only the in-memory hierarchy changes.
        if (context.isApplyToDatabase()) {
            ReposHierarchy reposHierarchy = new ReposHierarchy(hierarchy.getHierarchy());
            reposHierarchy.commit(connd);
        }

        return true;
    }
}
