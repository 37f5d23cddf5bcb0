/*
 * Serves as the base for executing a change of type T whose configuration is the root of an XML
 * object. Subclasses implement applyToRepository and applyToDatabase. getConfig finds the
 * repository object for the change and returns its root, and registerUnexpectedException logs a
 * failure and records it as an error in the execution context.
 */
package com.quanotro.mrm.repository.change;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.XmlConfig;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.COUtil;

import org.apache.log4j.Logger;

public abstract class XMLChangeExecution<T extends BasicChange,
                                         CFG extends XmlConfig> extends ChangeExecution {
    private static final Logger LOGGER = Logger.getLogger(XMLChangeExecution.class);

    protected abstract boolean applyToDatabase(ExecutionContext context, T basicChange);

    @SuppressWarnings("unchecked")
    protected CFG getConfig(ExecutionContext context, T bo) {
        MrmRepository repository = context.getRepository();
        // When no object has the change's own id, the parent id is tried instead.
        QuanotroObjectProvider object = repository.findObjectByQuanotroObjectUid(bo.getId());
        if (object == null) {
            object = repository.findObjectByQuanotroObjectUid(bo.getParentId());
        }
        if (object == null) {
            throw new IllegalStateException("Can't find object related to " + bo);
        }
        // The object must be an XmlObject, or this throws ClassCastException at once; the cast to
        // CFG is unchecked because of erasure, so a wrong root type fails only where the caller
        // uses it.
        return (CFG) COUtil.getRoot((XmlObject) object);
    }

    public void registerUnexpectedException(ExecutionContext context, Change basicChange,
                                            Exception e) {
        LOGGER.error("Exception while executing change list:" + e.getMessage(), e);
        // The error gets two parameters in this order: the change id, then the exception message,
        // which may be null.
        ChangeError error = context.createError("general.unexpectedException");
        error.getParameters().add(basicChange.getChangeId());
        error.getParameters().add(e.getMessage());
    }

    public abstract boolean applyToRepository(ExecutionContext context, T change);
}
