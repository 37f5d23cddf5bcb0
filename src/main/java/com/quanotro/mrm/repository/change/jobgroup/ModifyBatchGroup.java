/*
 * Represents modifying a named job group as a "JobGroupProxy" change that reports its object name
 * as its name. Reading properties injects that name into "name". Setting properties rejects, with
 * an Error, any body whose items reference "CUSTOM_OBJECT" before anything is stored.
 * ModifyBatchGroupExecution applies getProperties to the existing group.
 */
package com.quanotro.mrm.repository.change.jobgroup;

import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.introspection.JobGroupBody;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;

import java.util.Iterator;

/**
 * A change that modifies a batch group.
 */
public class ModifyBatchGroup extends ChangeToModify {
	
    public String getObjectType() {
        return "JobGroupProxy";
    }
    
	public String getName() {
		return getObjectName();
	}
	
	public Property[] getProperties() {
		Property[] props = super.getProperties();
        // The change's object name replaces any stored "name" value, so the properties applied
        // match the name the execution looked the group up by.
        props = PropertyUtil.setValue(props, "name", getName());
		return props;
	}
	
    public void setProperties(Property[] props) {
    	 // Check for referenced custom objects
        for (int i = 0; i < props.length; i++) {
        	// Any property ending in "body" is cast to JobGroupBody. The first item found with a
        	// custom-object reference aborts the whole call.
        	if (props[i].getName().endsWith("body")) {
                JobGroupBody body = (JobGroupBody) props[i].getValue();
                
                for (Iterator iterator = body.getJobGroupItems().iterator(); iterator.hasNext();) {
                    
                	ReposJobGroupItemDataObject item = (ReposJobGroupItemDataObject) iterator.next();

                	// Batch groups that reference custom objects are rejected
                	if (item.getRowidTableObject().equals("CUSTOM_OBJECT"))
                		throw new Error("Can not migrate Job groups that use custom objects. "+
                				  "Job group: "+getName());
                }
            }
        }
    	
    	// Reached only when no item in any body names "CUSTOM_OBJECT".
    	super.setProperties(props);
    }

}
