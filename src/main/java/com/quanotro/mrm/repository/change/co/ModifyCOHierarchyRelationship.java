/*
 * Modify change for a hierarchy relationship, identified by the object type string that
 * ModifyCOHierarchyRelationshipExecution passes to MrmIntrospector.setProperties.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifyCOHierarchyRelationship extends ChangeToModify {

	private static final long serialVersionUID = 9074888936789978252L;

    @Override
    public String getObjectType() {
        return "HierarchyRelationship";
    }
}
