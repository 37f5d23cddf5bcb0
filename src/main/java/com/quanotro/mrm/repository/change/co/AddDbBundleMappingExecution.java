/*
 * Adds a mapping to an existing database bundle. validate and applyToRepository each rebuild the
 * mapping from the change properties through getDbBundleMapping. They then look up the target
 * bundle by the bundle name parsed from the change id. validate also checks the mapping against
 * the base object named by the bundle's hub object, and apply attaches the mapping only when both
 * the mapping and the bundle exist.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.DbBundle;
import com.quanotro.mrm.repository.beans.schema.DbBundleMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.DbBundleMappingProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Optional;

import org.apache.log4j.Logger;

public class AddDbBundleMappingExecution extends DbResourceBundleExecution<AddDbBundleMapping> {

    private static final Logger LOGGER = Logger.getLogger(AddDbBundleMappingExecution.class);

    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        AddDbBundleMapping c = (AddDbBundleMapping) change;
        MrmRepository repository = context.getRepository();

        Optional<DbBundle> dbBundle = repository.getDbBundleConfig().findDbBundle(c.getBundleName());
        // Guava's Optional is written fully qualified because java.util.Optional is imported for
        // the bundle lookup.
        com.google.common.base.Optional<DbBundleMapping> dbBundleMapping = getDbBundleMapping(context, c, repository);

        // Short-circuit order means validateMapping runs only when both the mapping and the bundle
        // exist; a missing bundle gives false with no error added by this method.
        return dbBundleMapping.isPresent() && dbBundle.isPresent()
                && validateMapping(context, dbBundleMapping.get(), repository.findBaseObjectByName(dbBundle.get().getHubObject()));
    }

    @Override
    public boolean applyToRepository(ExecutionContext context, AddDbBundleMapping change) {

        MrmRepository repository = context.getRepository();

        com.google.common.base.Optional<DbBundleMapping> mapping = getDbBundleMapping(context, change, repository);

        // An absent mapping means either an introspection failure, already registered by
        // getDbBundleMapping, or a proxy that returned no mapping.
        if(!mapping.isPresent()) {
            return false;
        }
        
        Optional<DbBundle> dbBundle = repository.getDbBundleConfig().findDbBundle(change.getBundleName());

        if(!dbBundle.isPresent()) {
            // A missing bundle ends the change with false and no error recorded here.
            return false;
        }

        dbBundle.get().addDbBundleMapping(mapping.get());

        return true;
    }

    /**
     * Wraps a null mapping from the proxy as absent. On an introspection failure it logs the
     * exception, adds a general.unexpectedException error with the change id and message, and
     * returns absent, so callers only need to test isPresent.
     */
    private com.google.common.base.Optional<DbBundleMapping> getDbBundleMapping(ExecutionContext context, AddDbBundleMapping change, MrmRepository repository) {
        try {
            DbBundleMappingProxy proxy = (DbBundleMappingProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
            return com.google.common.base.Optional.fromNullable(proxy.getMapping());
        } catch (MrmIntrospectionException e) {
            LOGGER.error("Exception while executing change list:" + e.getMessage(), e);
            ChangeError error = context.createError("general.unexpectedException");
            error.getParameters().add(change.getChangeId());
            error.getParameters().add(e.getMessage());
        }
        return com.google.common.base.Optional.absent();

    }
}
