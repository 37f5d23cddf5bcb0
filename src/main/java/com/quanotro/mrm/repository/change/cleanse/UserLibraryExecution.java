/*
 * Validates add, modify and delete cleanse-library changes in a fixed order, stopping at the first
 * failure. Each failure adds one ChangeError to the context and returns false, so later checks
 * never run. After the superclass check, an add or modify change has its proxied description
 * checked for restricted characters. Then every property goes through checkLibraryProperty, and
 * the library is looked up by name. An add fails if a displayed library of that name exists, any
 * other change fails if none exists, and a delete also fails while any of the library's functions
 * are in use.
 */
package com.quanotro.mrm.repository.change.cleanse;

import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionLibraryDataObject;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;
import com.quanotro.mrm.repository.introspection.CleanseLibraryProxy;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;

public class UserLibraryExecution extends ChangeExecution {

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy)
        throws Exception {

        // The superclass check runs first; if it fails, no error is added here.
        if (!super.validateObject(context, change, proxy)) {
            return false;
        }

        boolean isAdd = change instanceof AddCleanseLibrary;
        boolean isModify = change instanceof ModifyCleanseLibrary;
        boolean isDelete = change instanceof DeleteCleanseLibrary;

        // Only add and modify changes carry a CleanseLibraryProxy, so the cast and description
        // check are skipped for deletes.
        if (isAdd || isModify) {
            CleanseLibraryProxy cleanseLibraryProxy = (CleanseLibraryProxy)proxy;
            ReposCleanseFunctionLibraryDataObject dataObject = cleanseLibraryProxy.getLibraryDataObject();
            if (ValidationUtil.stringContainsRestrictedCharacter(dataObject.getDescription())) {
                createRestrictedCharacterError(context, change, dataObject.getDescription());
                return false;
            }
        }

        String name = change.getObjectName();
        MrmRepository repository = context.getRepository();
        Property[] props = ExecutionUtil.getProperties(change);

        // The first property that fails stops the loop; its error is the only one added for the
        // properties.
        for (int i = 0; i < props.length; i++) {
            if (!checkLibraryProperty(context, props[i])){
                return false;
            }
        }

        MrmCleanseLibrary functionLibrary  = repository.findCleanseLibraryByName(name);
        boolean foundObject = functionLibrary != null;

        if (isAdd) {
            // An existing library whose display indicator is false does not block an add, so a
            // hidden library with the same name lets the add pass.
            if (foundObject && functionLibrary.getFunctionLibrary().getDisplayIndicator()) {
                ChangeError error = new ChangeError();
                error.setActionId(change.getChangeId());
                error.setErrorId("userLibraryExists");
                error.setLevel(3);
                error.getParameters().add(name);
                context.getErrors().add(error);
                return false;
            }
        } else if (!foundObject) {
            ChangeError error = new ChangeError();
            error.setActionId(change.getChangeId());
            error.setErrorId("libraryNotExists");
            error.setLevel(3);
            error.getParameters().add(name);
            context.getErrors().add(error);
            return false;
        }

        // functionLibrary is non-null here, because a delete is not an add and a missing library
        // already returned above. Unlike the other errors in this method, this one sets no level.
        if (isDelete && ChangeUtil.areFunctionsInUse(repository.getCleanseLibraries(), functionLibrary.getFunctions())) {
            ChangeError error = new ChangeError();
            error.setActionId(change.getChangeId());
            error.setErrorId("functionInLibraryIsInUse");
            error.getParameters().add(name);
            context.getErrors().add(error);
            return false;
        }

        return true;
    }

    /**
     * Only a property named "typeCode" is checked; all other properties pass. Its value must be
     * one of the three listed codes: "wsdl" passes, but "jar" makes dumbSearch return a negative
     * index and adds cleanse.invalidLibType with "jar" as its parameter. This error carries no
     * action id.
     */
    private static boolean checkLibraryProperty(ExecutionContext ctx, Property prop) {

        if (prop.getName().equals("typeCode")) {
            //List of valid type codes
            final String[] types = { "javaClass", "user", "wsdl" };
            if (UberUtil.dumbSearch(types, prop.getValue()) < 0) {
                ChangeError error = new ChangeError();
                error.setErrorId("cleanse.invalidLibType");
                error.setLevel(3);
                error.getParameters().add(prop.getValue());
                ctx.getErrors().add(error);
                return false;
            }
        }

        return true;
    }

}
