package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.HmRelationshipTypeProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Applies a modify change to an HM relationship type: sets the changed properties on the in-memory
 * type, fills in each relationship's references, and when asked writes the type and its hierarchy
 * set to the database.
 */
public class ModifyHmRelationshipTypeExecution extends HmRelationshipTypeExecution
{
	public boolean apply(ExecutionContext context, Change changeParam, boolean applyToDatabase) 
	throws Exception
	{
		ModifyHmRelationshipType change = (ModifyHmRelationshipType) changeParam;
		MrmRepository repository = context.getRepository();
		AbstractConnectionData connectionData = context.getConnectionData();
		
		String name = change.getObjectName();
		HmRelationshipType relType = repository.findHmRelationshipTypeByName(name);
		HmRelationshipObject relObject = repository.findHmRelationshipObjectByRelType(relType);

		HmRelationshipTypeProxy proxy = new HmRelationshipTypeProxy(relType);
		MrmIntrospector.setProperties("HmRelationshipType", proxy, change.getProperties(), repository);
		
		Set hierarchySet = new HashSet();
		for (Iterator iter = proxy.getWrappedObject().getRelationships().iterator();
			 iter.hasNext(); )
		{
			ReposHmRelationshipDataObject newRel = (ReposHmRelationshipDataObject) iter.next();

			// The rowid of the relationship needs to be set in case we are creating
			// a new non-hierarchical relationship.  It should have no effect if we are
			// updating an existing hierarchical relationship.
			newRel.setRowidRelType(proxy.getWrappedObject().getRowid());
			// Every relationship is tied to the type's relationship object; a null relationship
			// object here fails with a NullPointerException before anything is committed.
			newRel.setRowidRelationshipObject(relObject.getRowid());

			// A relationship without a primary key takes the relationship object's rowid as both
			// its key and its rowid.
			if (newRel.getPrimaryKey() == null)
			{
				newRel.setPrimaryKey(newRel.getRowidRelationshipObject());
				newRel.setRowid(newRel.getRowidRelationshipObject());
			}

			// A set, so hierarchies shared by several relationships are recorded once.
			hierarchySet.add(newRel.getRowidHierarchy());
		}
		
		if(applyToDatabase)
		{
			// The relationship object rowid and hierarchy set must be set before commit, since
			// commit writes them with the type.
			ReposRelationshipType reposRelationshipType = new ReposRelationshipType(proxy.getWrappedObject().getRelationshipType());
			reposRelationshipType.setRowidRelationshipObject(relObject.getRowid());
			reposRelationshipType.setHierarchyRowids(hierarchySet);
			reposRelationshipType.commit(connectionData);
			
			// Load the updated set of hierarchy relationships from the database.		
			reposRelationshipType.loadHmRelationships(connectionData);
			
			// This will set the interal DO which needs to be updated in order
			// to commit the entire entity tree.
			relType.getRelationships().clear();
			relType.getRelationships().addAll(reposRelationshipType.getHmRelDataObjectList());
		}
		
		// Removing and re-adding keeps a single entry for the type in the repository's collection.
		repository.getHmRelationshipTypes().remove(relType);
		repository.getHmRelationshipTypes().add(relType);
		 
		return true;
	}
}
