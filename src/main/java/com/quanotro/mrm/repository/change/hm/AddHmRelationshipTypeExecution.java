/*
 * Applies an AddHmRelationshipType change. It creates the relationship type through a proxy, gives
 * it and each of its relationships fresh keys, and links every relationship to the relationship
 * object found by the change's parent name. When database apply is on, the type is committed
 * first. Its stored primary key is then copied back onto the type and each relationship before
 * they are committed. The type joins the repository only at the end.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.introspection.HmRelationshipTypeProxy;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;

public class AddHmRelationshipTypeExecution extends HmRelationshipTypeExecution {

    @Override
    public boolean apply(final ExecutionContext context, final Change change) throws Exception {
        AddHmRelationshipType add = (AddHmRelationshipType) change;
        String parentName = add.getParentName();
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);
        // Create the relationship type proxy
        HmRelationshipTypeProxy relationshipTypeProxy = (HmRelationshipTypeProxy) ExecutionUtil
                .createObjectForChange(repos, add);
        // Set the rowid of the new object and store it in the repository
        HmRelationshipType relationshipType = relationshipTypeProxy.getWrappedObject();
        // When database apply is on, this generated key is provisional. After the commit it is
        // replaced by the key that newRelType returns.
        relationshipType.getRelationshipType().setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));
        // Set the active indicator to true
        relationshipType.getRelationshipType().setActiveIndicator(true);
        // Find the HM Relationship Object with the corresponding name
        HmRelationshipObject relObject = repos.findHmRelationshipObjectByQuanotroObjectName(parentName);
        // Each relationship takes the rowid of the parent relationship object, so relObject must
        // have been found. If relObject is null and the type has at least one relationship, this
        // loop throws a NullPointerException.
        Iterator it = relationshipType.getRelationships().iterator();
        while (it.hasNext()) {
            ReposHmRelationshipDataObject relationship = (ReposHmRelationshipDataObject) it.next();
            relationship.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));
            relationship.setRowidRelType(relationshipType.getRowid());
            relationship.setRowidRelationshipObject(relObject.getRowid());
        }
        if (context.isApplyToDatabase()) {
            ReposRelationshipType relType = new ReposRelationshipType(relationshipType.getRelationshipType());
            // Fill in the relationship object rowid if the relationship type has none
            if (relType.getRowidRelationshipObject() == null) {
                relType.setRowidRelationshipObject(relObject.getRowid());
            }
            // The commit goes through a ReposRelationshipType built from the data object. The
            // instance it returns supplies the key that is actually used, and the relationships
            // are repointed to that key below.
            ReposRelationshipType newRelType = (ReposRelationshipType) relType.commit(connd);
            // Commit the instances
            relationshipType.getRelationshipType().setPrimaryKey(newRelType.getPrimaryKey());
            for (int i = 0; i < relationshipType.getRelationships().size(); i++) {
                ReposHmRelationshipDataObject relationship = relationshipType.getRelationships()
                        .get(i);
                relationship.setRowidRelType(newRelType.getPrimaryKey());
                dam.commit(relationship);
            }
        }
        // Add the new Hm Relationship Type to the repository
        repos.getHmRelationshipTypes().add(relationshipType);
        // The type is added to the repository last. An exception during the commits therefore
        // leaves it out of the repository.
        return true;
    }
}
