package com.quanotro.mrm.repository.change.domain;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposCoCsConfigDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.domain.DomainConfig;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.DomainConfigProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import org.apache.log4j.Logger;

/**
 * Handles adding, deleting and replacing domain configurations
 */
public abstract class DomainConfigExecution<T extends ChangeWithProperties> extends ChangeExecution {
    /**
     * Logs under the ModifyDomainConfigExecution name for every subclass, so add and delete errors
     * appear under that logger too.
     */
    private static final Logger LOGGER = Logger.getLogger(ModifyDomainConfigExecution.class);

    /**
     * Deletes the configuration in the context
     *
     * @param context the context where the change takes place
     * @param change  the change being executed
     * @return true if the execution was successful
     */
    public boolean deleteIfPresent(ExecutionContext context, Change change) {
        // The repository holds at most one domain configuration; deleting means clearing that
        // single slot.
        MrmRepository repository = context.getRepository();
        DomainConfig presentConfig = repository.getDomainConfig();
        // Nothing to remove is treated as success, not as an error.
        if (presentConfig == null) {
            return true;
        }

        // Remove the current one
        repository.removeCoCsConfig(presentConfig);
        // The in-memory removal above always happens; the database row is only marked and
        // committed when the context writes through.
        if (context.isApplyToDatabase()) {
            // Remove from database
            ReposCoCsConfigDataObject coCsDataObject = presentConfig.getDataObject();
            coCsDataObject.markAsDeleted();
            try {
                // On a commit failure the in-memory config is already gone, so memory and database
                // can differ; the error is recorded on the context and false is returned.
                context.getDam().commit(coCsDataObject);
            }
            catch (DataAccessException e) {
                registerUnexpectedException(context, change, e);
                return false;
            }
        }

        return true;
    }

    /**
     * Adds the coCs configuration to the context
     *
     * @param context coCs configuration may be added to this context
     * @param change  generated from this change
     * @return true if the execution was successful
     */
    public boolean add(ExecutionContext context, T change) {
        // The proxy is built before the old config is removed, so an introspection failure leaves
        // the existing config in place.
        MrmRepository repository = context.getRepository();
        try {
            // Create the new one
            DomainConfigProxy proxy = (DomainConfigProxy)MrmIntrospector.createObject(change.getObjectType(),
                    change.getProperties(), repository);

            // Delete any existing domain config
            if (repository.getDomainConfig() != null) {
                // The result of the delete is ignored; if it fails, the error is already
                // registered and the new config is still added.
                deleteIfPresent(context, change);
            }

            // Add the coCs config and commit to database
            DomainConfig domainConfig = proxy.getConfig();
            repository.addCoCsConfig(domainConfig);
            if (context.isApplyToDatabase()) {
                // The config is generated only when it will be committed; in memory-only mode its
                // data object is not generated here.
                domainConfig.generateConfig();
                context.getDam().commit(domainConfig.getDataObject());
            }

            return true;
        }
        catch (MrmIntrospectionException | DataAccessException e) {
            // Either failure is recorded as a general unexpected-exception error carrying the
            // change id and the message.
            registerUnexpectedException(context, change, e);
            return false;
        }
    }

    /**
     * Replaces the coCs configuration in the context
     *
     * @param context coCs configuration is modified in this context
     * @param change  generated from this change
     * @return true if the execution was successful
     */
    public boolean replace(ExecutionContext context, T change) {
        // This explicit delete makes the one inside add a no-op, since the slot is already empty
        // by then.
        deleteIfPresent(context, change);
        return add(context, change);
    }

    /**
     * Records the failure on the context instead of throwing, so the caller sees only a false
     * result.
     */
    private void registerUnexpectedException(ExecutionContext context, Change change, Exception e) {
        LOGGER.error("Exception while executing change list:" + e.getMessage(), e);
        // Parameter order matters to the message: the change id first, then the exception message.
        ChangeError error = context.createError("general.unexpectedException");
        error.getParameters().add(change.getChangeId());
        error.getParameters().add(e.getMessage());
    }
}
