/*
 * Validates HM relationship type changes before they are applied, and
 * DeleteHmRelationshipTypeExecution extends this class. An add is checked on the bean wrapped by
 * an HmRelationshipTypeProxy: both entity type ids must exist, the display name must be unused,
 * and every listed relationship must point at an existing hierarchy. A modify is checked property
 * by property, verifying entity type ids and comma-separated hierarchy names. Each check creates
 * an error through the context and returns false at its first failure. Deletes pass unchecked.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.introspection.HmRelationshipTypeProxy;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.List;

public class HmRelationshipTypeExecution extends ChangeExecution {

    public boolean validateObject(ExecutionContext context, Change change, Object proxy) throws Exception {

        MrmRepository repository = context.getRepository();
        boolean isAdd = change instanceof ChangeToAdd;
        boolean isModify = change instanceof ChangeToModify;

        if (isAdd) {
            HmRelationshipType relType = ((HmRelationshipTypeProxy)proxy).getWrappedObject();

            // Both ends of the relationship type, rowidBoClass1 and then rowidBoClass2, are
            // resolved by id, and the error carries the id that did not resolve.
            HmEntityType entityType = repository.findHmEntityTypeById(relType.getRelationshipType().getRowidBoClass1());
            if(entityType == null) {
                ChangeError error = context.createError("general.objectNotFound");
                error.getParameters().add(relType.getRelationshipType().getRowidBoClass1());
                return false;
            }
            entityType = repository.findHmEntityTypeById(relType.getRelationshipType().getRowidBoClass2());
            if(entityType == null) {
                ChangeError error = context.createError("general.objectNotFound");
                error.getParameters().add(relType.getRelationshipType().getRowidBoClass2());
                return false;
            }

            // A non-null result means another relationship type already uses this display name, so
            // the add is rejected with relationshipTypeDisplayNameExist.
            HmRelationshipType type = repository.findHmRelationshipTypeByDisplayName(relType.getRelationshipType().getDisplayName());
            if(type != null) {
                ChangeError error = context.createError("relationshipTypeDisplayNameExist");
                error.getParameters().add(relType.getRelationshipType().getDisplayName());
                return false;
            }

            // The raw List holds ReposHmRelationshipDataObject entries, and each one's hierarchy
            // id must resolve. An empty list passes this loop.
            List relationships = relType.getRelationships();
            for (int i = 0; i < relationships.size(); i++) {
                ReposHmRelationshipDataObject dataObject = (ReposHmRelationshipDataObject) relationships.get(i);
                HmHierarchy hierarchy = repository.findHmHierarchyById(dataObject.getRowidHierarchy());
                if(hierarchy == null) {
                    ChangeError error = context.createError("general.objectNotFound");
                    error.getParameters().add(dataObject.getRowidHierarchy());
                    return false;
                }
            }
        } else if (isModify) {

            // Only the properties carried by the change are inspected. A modify that leaves the
            // entity type ids and hierarchies alone passes, and property names not matched below
            // are ignored.
            Property[] props = ExecutionUtil.getProperties(change);
            for (int i = 0; i < props.length; i++) {
                Property prop = props[i];
                if(prop.getName().equals("rowidBoClass1")) {
                    HmEntityType entityType = repository.findHmEntityTypeById((String)prop.getValue());
                    if(entityType == null) {
                        ChangeError error = context.createError("general.objectNotFound");
                        // Unlike the add branch, the error parameter here is the property name,
                        // such as rowidBoClass1, not the id that failed to resolve.
                        error.getParameters().add(prop.getName());
                        return false;
                    }
                } else if(prop.getName().equals("rowidBoClass2")) {
                    HmEntityType entityType = repository.findHmEntityTypeById((String)prop.getValue());
                    if(entityType == null) {
                        ChangeError error = context.createError("general.objectNotFound");
                        error.getParameters().add(prop.getName());
                        return false;
                    }
                } else if(prop.getName().equals("Hierarchies")){

                    // Hierarchies arrives as one comma-separated string of hierarchy names. For
                    // example, "H1,H2" splits into H1 and H2, and each is looked up by name
                    // without trimming, so a space after a comma becomes part of the next name.
                    String value = (String)prop.getValue();
                    String[] hierarchyNames = value.split(",");

                    for (int j = 0; j < hierarchyNames.length; j++) {
                        String hierarchyName = hierarchyNames[j];
                        HmHierarchy hierarchy = repository.findHmHierarchyByName(hierarchyName);
                        if(hierarchy == null) {
                            ChangeError error = context.createError("general.objectNotFound");
                            error.getParameters().add(hierarchyName);
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }
}
