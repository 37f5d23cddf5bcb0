/*
 * Represents adding one job group as an introspected "JobGroupProxy" object whose name is the
 * change's object name. Reading properties writes that name into the "name" entry. Setting
 * properties first checks every job group item in any property whose name ends in "body", and
 * throws an Error if an item's table object is "CUSTOM_OBJECT". AddBatchGroupExecution builds the
 * new group from getProperties.
 */
package com.quanotro.mrm.repository.change.jobgroup;

import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.JobGroupBody;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;

import java.util.Iterator;

/**
 * A change that adds a batch group.
 */
public class AddBatchGroup extends ChangeToAdd {

    public String getObjectType() {
        return "JobGroupProxy";
    }

    public String getName() {
        return getObjectName();
    }

    public Property[] getProperties() {
        Property[] props = super.getProperties();
        // Overwrites whatever "name" value the stored properties carry, so the created proxy is
        // always named after this change.
        props = PropertyUtil.setValue(props, "name", getName());
        return props;
    }

    public void setProperties(Property[] props) {
        // Check for referenced custom objects
        for (int i = 0; i < props.length; i++) {
            if (props[i].getName().endsWith("body")) {
                JobGroupBody body = (JobGroupBody) props[i].getValue();
                for (Iterator iterator = body.getJobGroupItems().iterator(); iterator.hasNext();) {
                    ReposJobGroupItemDataObject item = (ReposJobGroupItemDataObject) iterator.next();

                    // Batch groups that reference custom objects are rejected
                    if (item.getRowidTableObject().equals("CUSTOM_OBJECT")) {
                        // The check runs before super.setProperties, so a rejected change stores
                        // none of the given properties.
                        throw new Error("Can not migrate Job groups that use custom objects. " + "Job group: "
                                + getName());
                    }
                }
            }
        }

        super.setProperties(props);
    }
}
