/*
 * Looks up the CORoot named by the change's parent uid, builds the icon from the change's
 * properties through the introspector, and adds it to that root. Introspection failures are
 * registered on the context and reported as false.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.COIconProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Adds a new icon to a CORoot.
 */

public class AddCOIconExecution extends COChangeExecution<AddCOIcon> {

    @Override
    public boolean applyToRepository(ExecutionContext context, AddCOIcon change) {

        try {

            MrmRepository repository = context.getRepository();
            String parentUid = change.getParentId();
            // The parent uid must resolve to a CORoot, since the icon is added through that root.
            CORoot coRoot = (CORoot) repository.findObjectByQuanotroObjectUid(parentUid);
            COIconProxy proxy = (COIconProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
            coRoot.addCoIcon(proxy.getCoIcon());

            return true;

        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);

            return false;
        }

    }

}
