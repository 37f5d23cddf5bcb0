/*
 * Adds a composite-object hierarchy. The introspector builds it from the change's properties, and
 * it is added to the repository's COConfig. Before that, validation runs the superclass checks and
 * then requires the change's "root" property to name a root that COConfig already defines.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.COHierarchy;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.COHierarchyProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddCOHierarchyExecution extends COChangeExecution<AddCOHierarchy> {

    @Override
    public boolean applyToRepository(ExecutionContext context, AddCOHierarchy change) {

        try {
            MrmRepository repository = context.getRepository();

            COHierarchyProxy coHierarchyProxy = (COHierarchyProxy) MrmIntrospector.createObject(change.getObjectType(),
                change.getProperties(),
                repository);
                
            COHierarchy coHierarchy = coHierarchyProxy.getCoHierarchy();            
            // The hierarchy goes into the repository's single COConfig rather than being attached
            // to a parent found by UID.
            repository.getCOConfig().addCoHierarchy(coHierarchy);

            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
            return false;
        }
    }

    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        if (super.validate(context, change)) {
            ChangeWithProperties changeWithProperties = (ChangeWithProperties) change;
            // The root is read as a String; if the property is absent, null is passed to the root
            // lookup.
            String rootValue = (String) changeWithProperties.getProperty("root");
            return validateCoHierarchyRoot(context, changeWithProperties, rootValue);
        }
        return false;
    }

    /**
     * Static so other executions in the package can reuse it. If no root named rootValue exists,
     * for example "Party", an error is created from the context whose parameters are the change id
     * and then "Party", and false is returned.
     */
    static boolean validateCoHierarchyRoot(ExecutionContext context, ChangeWithProperties change, String rootValue) {
        MrmRepository repository = context.getRepository();
        if (repository.getCOConfig().findCoRootsByName(rootValue).isEmpty()) {
            ChangeError error = context.createError("co.hierarchy.invalid_root_definition");
            error.getParameters().add(change.getId());
            error.getParameters().add(rootValue);
            return false;
        }
        return true;
    }
}
