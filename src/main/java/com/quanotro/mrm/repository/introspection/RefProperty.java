/*
 * Abstract base for reference properties. It adds one helper that turns a repository object into
 * its name and gives null for anything that is not a HubObject, null included.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

public abstract class RefProperty extends CustomProperty {

    public RefProperty(String name) {
        super(name);
    }
    protected String getObjectName(MrmRepository repos, Object obj) {
        String name = null;
        if (obj instanceof HubObject) {
            HubObject hubObject = (HubObject)obj;
            name = hubObject.getQuanotroObjectName(repos);
        }
        return name;
    }
    

}
