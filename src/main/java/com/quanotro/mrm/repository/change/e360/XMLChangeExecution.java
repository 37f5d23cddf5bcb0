package com.quanotro.mrm.repository.change.e360;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.beans.schema.e360.XmlComponentInstance;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.COUtil;

import org.apache.log4j.Logger;

/**
 * Base class for all changes related to e360 Xml MRM schema components.
 */
public abstract class XMLChangeExecution<T extends BasicChange, CFG extends XmlComponentInstance> extends ChangeExecution {
    /**
     * Shared by every XML change execution, so log lines from all subclasses carry this class
     * name.
     */
    private final static Logger LOGGER = Logger.getLogger(XMLChangeExecution.class);

    /**
     * Save data into database.
     */
    protected abstract boolean applyToDatabase(ExecutionContext context, T change);

    /**
     * Retrieves the component instance for given change.
     */
    @SuppressWarnings("unchecked")
    protected CFG getComponentInstance(ExecutionContext context, T change) {
        // Resolves the change's own object first, then its parent, so add changes whose id is not
        // yet in the repository still find the owning instance.
        MrmRepository repository = context.getRepository();
        QuanotroObjectProvider object = repository.findObjectByQuanotroObjectUid(change.getId());
        if (object == null) {
        	// No object for the change id, fall back to the parent
            object = repository.findObjectByQuanotroObjectUid(change.getParentId());
        }
        // Neither the id nor the parent id resolved; the change cannot be tied to any component
        // instance.
        if (object == null) {
            throw new IllegalStateException("Can't find object related to " + change);
        }
        
        // A nested XML element is not itself saved; its root component instance is the unit that
        // is written to the database.
        if (object instanceof XmlComponentInstance) {
            return (CFG) object;
        } else {
        	// Any non-instance object found here must be an XmlObject, otherwise this cast throws
        	// ClassCastException.
        	XmlObject xmlObject = (XmlObject) object;
			return (CFG) COUtil.getRoot(xmlObject);
        }
    }

    /**
     * Logs the full stack and records an error carrying the change id and the exception message,
     * so callers can return false instead of rethrowing.
     */
    public void registerUnexpectedException(ExecutionContext context, Change change, Exception e) {
        LOGGER.error("Exception while executing change list:" + e.getMessage(), e);
        ChangeError error = context.createError("general.unexpectedException");
        error.getParameters().add(change.getChangeId());
        error.getParameters().add(e.getMessage());
    }

    /**
     * Modify repository representation, all changes are only in memory, waiting
     * for apply to DB to store them into DB.
     */
    public abstract boolean applyToRepository(ExecutionContext context, T change);

}
