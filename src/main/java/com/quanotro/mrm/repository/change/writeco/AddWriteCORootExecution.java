/*
 * Applies an add-root change: builds a root object from the change's type name and properties and
 * appends it to the repository's write configuration. An introspection failure is passed to
 * registerUnexpectedException and returns false.
 */
package com.quanotro.mrm.repository.change.writeco;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.WriteCOConfig;
import com.quanotro.mrm.repository.beans.schema.WriteCORoot;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.WriteCORootProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddWriteCORootExecution extends WriteCOChangeExecution<AddWriteCORoot> {

    @Override
    public boolean applyToRepository(ExecutionContext context, AddWriteCORoot change) {
        try {
            MrmRepository repository = context.getRepository();

            WriteCORootProxy proxy = (WriteCORootProxy) MrmIntrospector.createObject(change.getObjectType(),
                    change.getProperties(), repository);
            WriteCORoot object = proxy.getWriteCORoot();

            // Unlike children, roots take no parent uid from the change; the write configuration
            // returned by the repository is their container in this method.
            WriteCOConfig writeCOConfig = repository.getWriteCOConfig();
            writeCOConfig.addWriteRoot(object);
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
            return false;
        }
    }

}
