package com.quanotro.mrm.repository.change;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;

/**
 * Used to validate and apply a specific Change Definition.
 */
public abstract class ChangeExecution {

    //  -------------------------------------------------------------------------
    /**
    *   Validate this Change Definition.  Checks the referenced object first and then
    *   validates the object itself.
    *
    *   @param ctx The execution context to be used when 'finding' other referenced objects
    *   @param change The Change Definition to be tested
    *   @return Whether or not the Change Definition was valid
    *   @throws Exception
    */
    public boolean validate(ExecutionContext ctx, Change change) throws Exception {
        // The cast assumes every Change passed in extends BasicChange; any other implementation
        // throws ClassCastException here.
        Object proxy = ExecutionUtil.checkObjectSid(ctx, ((BasicChange) change));
        // A null proxy means the referenced object could not be resolved, so the object's own
        // checks are skipped.
        if (proxy == null) {
            return false;
        }
        return validateObject(ctx, (BasicChange) change, proxy);
    }

    public boolean validateObject(ExecutionContext ctx, BasicChange change, Object proxy)
            throws Exception {
        // Only adds and modifies introduce names, so deletions are never rejected for restricted
        // characters.
        if (change instanceof ChangeToAdd || change instanceof ChangeToModify) {
            if (ValidationUtil.stringContainsRestrictedCharacter(change.getObjectName())) {
                createRestrictedCharacterError(ctx, change, change.getObjectName());
                return false;
            }
        }
        return true;
    }

    /**
     * The error is registered through the context as a side effect; the method returns nothing, so
     * callers must return false themselves.
     */
    public void createRestrictedCharacterError(ExecutionContext ctx, BasicChange change,
            String string) {
        ChangeError error = ctx.createError("restricted.character");
        error.getParameters().add(change.getObjectType());
        error.getParameters().add(change.getObjectName());
        error.getParameters().add(string);
    }

    //  -------------------------------------------------------------------------
    /**
    *   Apply this Change Definition; it is assumed to have passed validation.
    *
    *   @param ctx The execution context to be used to identify other referenced objects
    *   @param change The Change Definition to be applied
    *   @return Whether or not the Change Definition was actually applied
    *   @throws Exception
    */
    public boolean apply(ExecutionContext ctx, Change change, boolean applyToDatabase) throws Exception {
        // By default applyToDatabase is ignored; subclasses that care about it override this
        // overload.
        return apply(ctx, change);
    }

    public boolean apply(ExecutionContext ctx, Change change) throws Exception {
        // The default applies nothing and reports false; concrete executions override this method.
        return false;
    }

    /**
     * Derives the name for this change as the short name of the concrete change executor class
     *   without the "Execution" suffix, in lower camel case
     *   e.g.- DeleteTriggerActionExecution becomes deleteTriggerAction
     */
    public String getChangeId() {
        // The runtime class is used, so the id follows the concrete subclass and matches
        // BasicChange.getChangeId for paired classes.
        String clsname = UberUtil.getShortClassName(ChangeExecution.this.getClass());
        String suffix = "Execution";
        if (clsname.endsWith(suffix)) {
            // Strips the suffix, e.g. "AddIndexExecution" (17 chars) minus "Execution" (9) leaves
            // "AddIndex", which becomes "addIndex".
            clsname = clsname.substring(0, clsname.length() - suffix.length());
        }
        clsname = UberUtil.toLowerCamelCase(clsname);

        return clsname;
    }

    /**
     * @return whether or not change execution should reset XML Schemas models when apply()'ed
     */
    public boolean isToResetCompositeObjectsXSD() {
        return false;
    }
}
