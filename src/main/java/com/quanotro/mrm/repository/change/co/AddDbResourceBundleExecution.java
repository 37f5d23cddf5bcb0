/*
 * Adds a database resource bundle to the repository's bundle configuration, building it from the
 * change properties through the introspector. validateObject hands the already-built proxy to
 * validateDbBundle. An introspection failure is logged and recorded as a
 * general.unexpectedException error with the change id and message, and the change reports false.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.DbBundle;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.introspection.DbResourceBundleProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import org.apache.log4j.Logger;

public class AddDbResourceBundleExecution extends DbResourceBundleExecution<AddDbResourceBundle> {

    private static final Logger LOGGER = Logger.getLogger(AddDbResourceBundleExecution.class);

    @Override
    public boolean applyToRepository(ExecutionContext context, AddDbResourceBundle change) {

        MrmRepository repository = context.getRepository();
        DbResourceBundleProxy dbResourceBundle = null;
        try {
            dbResourceBundle = (DbResourceBundleProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(), repository);
        } catch (MrmIntrospectionException e) {
            LOGGER.error("Exception while executing change list:" + e.getMessage(), e);
            ChangeError error = context.createError("general.unexpectedException");
            error.getParameters().add(change.getChangeId());
            error.getParameters().add(e.getMessage());
            // Returning inside the catch keeps the steps below from running after a failed
            // introspection.
            return false;
        }
        DbBundle dbBundle = dbResourceBundle.getDbBundle();
        // The bundle is added to the configuration already held by the repository; no new
        // configuration object is created here.
        repository.getDbBundleConfig().addDbBundle(dbBundle);
        return true;
    }

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        // The cast relies on the proxy argument having been built for a DbResourceBundle change.
        return validateDbBundle(context, (DbResourceBundleProxy) proxy);
    }
}
