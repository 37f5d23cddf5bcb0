package com.quanotro.mrm.repository.util;

import org.w3c.dom.Document;

// Removes CO Address related change actions (add/modify/delete of period types
// and hierarchy configs) from the change list on upgrade.
public class ChangeListUpgrade_RemoveCOA {
	
    static Document upgrade(Document doc) throws Exception {
    	// Drops every period type and hierarchy config change action, whatever its id.
    	return ChangeRemover.remove(doc, 
    			"addPeriodType",
    			"modifyPeriodType",
    			"deletePeriodType",
    			"addHierarchyConfig",
    			"modifyHierarchyConfig",
    			"deleteHierarchyConfig"
    			);
    }
}
