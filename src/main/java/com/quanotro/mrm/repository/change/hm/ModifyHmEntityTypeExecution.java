/*
 * Applies a ModifyHmEntityType change. It updates the named entity type's properties and replaces
 * its nodes with a single new node linking the type to its entity object. The repository-wide node
 * list is kept in step with the type's own list. The entity type is committed only when
 * applyToDatabase is set.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeDataObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.List;

/**
 * Applies the ModifyHmEntityType changes to the database.
 */
public class ModifyHmEntityTypeExecution extends HmEntityTypeExecution {

    /**
     * Applies the modifying of the bo type object
     */
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase)
        throws Exception {
        ModifyHmEntityType modify = (ModifyHmEntityType) change;
        MrmRepository repository = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();
        
        // find existing entity type
        String name = modify.getObjectName();
        HmEntityType entityType = repository.findHmEntityTypeByName(name);
        // The old nodes are read before anything changes so they can be taken out of the
        // repository-wide list below.
        List oldNodes = entityType.getHmNodes();
        HmEntityObject entityObject = repository.findHmEntityObjectByEntityType(entityType);

        // remove old stuff
        repository.getHmNodes().removeAll(oldNodes);
        
        MrmIntrospector.setProperties("HmBoClass", entityType.getEntityType(), modify.getProperties(), repository);
        
        // build node
        ReposHmNodeDataObject node = new ReposHmNodeDataAccessObject();        
        // A single new rowid is generated for the node's primary key.
        node.setPrimaryKey(ChangeUtil.generateNewRowId(connectionData, 1));
        node.setRowidNodeObject(entityObject.getRowid());
        node.setRowidNodeType(entityType.getRowid());    
        
        // The type's own node list is cleared and refilled, so after this call it holds exactly
        // one node, the one also added to the repository list.
        entityType.getHmNodes().clear();
        entityType.getHmNodes().add(node);
        
        repository.getHmNodes().add(node);
        
        if (applyToDatabase) {
            // ReposBoClass wraps the updated entity type and commits it over the same connection.
            ReposBoClass reposBoClass = new ReposBoClass(connectionData, entityType.getEntityType());
            reposBoClass.commit(connectionData);
        }
        
        return true;
    }
}
