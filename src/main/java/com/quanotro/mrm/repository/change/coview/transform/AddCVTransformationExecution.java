/*
 * Applies and validates an AddCVTransformation change. Applying builds a CVTransformation from the
 * change's type name and properties and adds it to the group whose uid is the change's parent id.
 * Validating looks at the "type" property. Only when it equals the CLEANSE transformation type
 * does it check that the named cleanse function exists in the repository. If the function does not
 * exist, it creates an error from the context with parameters that describe the missing function.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.valmeto.mdm.cs.steps.COCSTransformationType;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.cleanse.CleanseUtil;
import com.quanotro.mrm.repository.introspection.CVTransformationProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * {@link TransformChangeExecution} for {@link AddCVTransformation}
 */
public class AddCVTransformationExecution extends TransformChangeExecution<AddCVTransformation> {

    /** {@inheritDoc} **/
    @Override
    public boolean applyToRepository(ExecutionContext context, AddCVTransformation change) {
        try {

            MrmRepository repository = context.getRepository();
            // The object is built first, so an introspection failure returns false before any
            // group is looked up.
            CVTransformationProxy proxy = (CVTransformationProxy) MrmIntrospector.createObject(change.getObjectType(),
                    change.getProperties(), repository);

            String parentUid = change.getParentId();

            // The parent is a group (an AbstractCVGroup), whereas inputs and outputs attach to a
            // transformation.
            AbstractCVGroup parent = (AbstractCVGroup) repository.findObjectByQuanotroObjectUid(parentUid);

            parent.addTransformation(proxy.getCVTransformation());
        } catch (MrmIntrospectionException e) {
            // Only MrmIntrospectionException is registered; any other runtime failure leaves the
            // method.
            registerUnexpectedException(context, change, e);
            return false;
        }

        return true;
    }

    /** {@inheritDoc} **/
    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        // The method returns the value held in this flag.
        boolean validation = true;
        AddCVTransformation cvTransformationChange = (AddCVTransformation) change;
        // The type property is compared against COCSTransformationType.CLEANSE.toString(); any
        // other value, including null, skips the function check.
        String transformationType = (String) cvTransformationChange.getProperty("type");
        if (COCSTransformationType.CLEANSE.toString().equals(transformationType)) {

            // The function is stored as "library|function"
            String fullFuncName = (String) cvTransformationChange.getProperty("function");
            // For a stored "lib|func", the lookup name becomes "lib.func", which is the full-name
            // form that CleanseUtil.findFunctionByFullName is given.
            String libAndFuncName = fullFuncName.replace("|", ".");

            // A null result from the lookup is treated as "function not found".
            if (CleanseUtil.findFunctionByFullName(context.getRepository(), libAndFuncName) == null) {
                String group = cvTransformationChange.getParentId();
                // The split uses "\\|" because split takes a regular expression and a bare | means
                // alternation; "lib|func" splits into ["lib", "func"].
                String[] libararyAndFunction = fullFuncName.split("\\|");
                // The error is keyed by the message id for a nonexistent cleanse function, and its
                // parameters are appended in order below.
                ChangeError error = context.createError("validation.error.nonexistent.cleanse.function");
                // The parameters go in this order: the parent group uid, the CLEANSE type name,
                // then the function part (index 1) and the library part (index 0). For "lib|func"
                // under group g, that gives g, CLEANSE, func, lib.
                error.getParameters().add(group);
                error.getParameters().add(COCSTransformationType.CLEANSE.toString());
                error.getParameters().add(libararyAndFunction[1]);
                error.getParameters().add(libararyAndFunction[0]);
            }
        }
        return validation;
    }
}
