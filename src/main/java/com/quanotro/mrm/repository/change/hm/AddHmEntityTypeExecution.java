/*
 * Handles an add-HM-entity-type change. A BO-class data object is built from the change, given a
 * new row id and wrapped as an always-active entity type. It is linked to its parent entity object
 * through a new HM node that carries both row ids. When the context asks for a database update,
 * the BO class and the node are committed together, and the committed data object replaces the one
 * held by the entity type. Afterwards the entity type joins the repository, and the node joins
 * both the entity type's and the repository's node lists.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposHmBoClassDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeDataObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Adds a new HM Entity Type Execution
 */
public class AddHmEntityTypeExecution extends HmEntityTypeExecution {

	/**
	 * @param context
	 * @param change
	 * @return boolean
	 * @throws Exception
	 */
	@Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
	
		AddHmEntityType add = (AddHmEntityType) change;
		String parentName = add.getParentName();
		MrmRepository repos = context.getRepository();		
		AbstractConnectionData connd = context.getConnectionData();

		new DataAccessManager(connd);

		// create object to add
		ReposHmBoClassDataObject dataObject = (ReposHmBoClassDataObject) ExecutionUtil.createObjectForChange(repos, add);
            
        // The node below takes entityType.getRowid(), so this key is set before the node is built.
        dataObject.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));
		
		HmEntityType entityType = new HmEntityType();
		entityType.setEntityType(dataObject);
		entityType.getEntityType().setActiveIndicator(true); // entity type is always active
		
        // The parent name is the object-name part of the change's parent id. An entity object with
        // that name must exist.
        HmEntityObject entityObject = repos.findHmEntityObjectByQuanotroObjectName(parentName);

        ReposHmNodeDataObject node = new ReposHmNodeDataAccessObject();
        node.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));
        node.setRowidNodeObject(entityObject.getRowid());		
        node.setRowidNodeType(entityType.getRowid());
		
        // apply changes to DB
        if (context.isApplyToDatabase()) {
            ReposBoClass reposBoClass = new ReposBoClass(dataObject, node);
            ReposBoClass newBoClass =
                (ReposBoClass) reposBoClass.commit(connd);
            entityType.setEntityType(newBoClass.getBoClassDataObject());   
        }

        // add object to repository entity type list
		repos.getHmEntityTypes().add(entityType);
		
        entityType.getHmNodes().add(node);
        repos.getHmNodes().add(node);

		return true;
	}
}
