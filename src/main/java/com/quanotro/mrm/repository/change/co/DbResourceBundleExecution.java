/*
 * Base for changes to the DB resource bundle config, which it targets through the repository's
 * DbBundleConfig. validateDbBundle requires the bundle name to be the path of a COLookup, or of a
 * node whose root object is a COLookup, and requires the hub object to exist. validateMapping
 * checks the key, country, language and value columns against a base object. Errors are recorded
 * under the action "addDbResourceBundle", and the XSD is not reset.
 */
package com.quanotro.mrm.repository.change.co;

import com.google.common.base.Optional;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.DbBundle;
import com.quanotro.mrm.repository.beans.schema.DbBundleConfig;
import com.quanotro.mrm.repository.beans.schema.DbBundleMapping;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.XMLUpsertExecution;
import com.quanotro.mrm.repository.introspection.DbResourceBundleProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.COUtil;

import org.apache.commons.lang.StringUtils;

public abstract class DbResourceBundleExecution<T extends BasicChange> extends XMLUpsertExecution<T, DbBundleConfig> {

    @Override
    protected DbBundleConfig getConfig(ExecutionContext context, T change) {
        return context.getRepository().getDbBundleConfig();
    }

    protected boolean validateDbBundle(ExecutionContext context, DbResourceBundleProxy proxy) {
        DbBundle dbBundle = proxy.getDbBundle();

        String bundleName = dbBundle.getName();

        COConfig coConfig = context.getRepository().getCOConfig();

        boolean lookupOrDependentLookup = false;
        if (coConfig != null) {
            // The bundle name is used as a node path inside the CO config. Without a CO config,
            // the lookup check always fails.
            XmlObject<?, ?> xmlObject = COUtil.getNode(coConfig, bundleName);
            XmlObject<?, ?> rootXmlObject = xmlObject != null ? COUtil.getBEObject(xmlObject) : null;

            // A name that resolves to a node nested under a lookup passes through its root object,
            // even when the node itself is not a COLookup.
            lookupOrDependentLookup = xmlObject instanceof COLookup || rootXmlObject instanceof COLookup;
        }
        if (!lookupOrDependentLookup) {
            ChangeError error = context.createError("invalidName");
            error.setActionId("addDbResourceBundle");
            error.getParameters().add(bundleName);
            return false;
        }

        // The hub object is looked up only after the name check has passed.
        MrmBaseObject bo = dbBundle.findHubObject(context.getRepository());

        if (bo == null) {
            ChangeError error = context.createError("invalidHubObjectName");
            error.setActionId("addDbResourceBundle");
            error.getParameters().add(bundleName);
            error.getParameters().add(dbBundle.getHubObject());
            return false;
        }
        return true;
    }

    /**
     * Returns true when none of the four column checks produced an error.
     */
    protected boolean validateMapping(ExecutionContext context, DbBundleMapping mapping, MrmBaseObject bo) {
        return !validateColumns(context, mapping, bo).isPresent();
    }

    @Override
    public boolean isToResetCompositeObjectsXSD() {
        // db bundle doesn't modify XSD
        return false;
    }

    private Optional<ChangeError> validateColumns(ExecutionContext context, DbBundleMapping mapping, MrmBaseObject bo) {
        // Each checkField call runs before or() combines the results, so every blank or unknown
        // column records its own error. The returned value is the first failure, in the order key,
        // country, language, value.
        return checkField(context, bo, mapping.getKeyColumn())
                .or(checkField(context, bo, mapping.getCountryColumn()))
                .or(checkField(context, bo, mapping.getLanguageColumn()))
                .or(checkField(context, bo, mapping.getValueColumn()));
    }

    private Optional<ChangeError> checkField(ExecutionContext context, MrmBaseObject bo, String keyColumn) {
        // A blank column name fails without a lookup on the base object.
        if (StringUtils.isBlank(keyColumn) || bo.findColumnByName(keyColumn) == null) {
            return Optional.of(buildError("invalidHubObjectColumnName", "addDbResourceBundle", context, "keyColumn", keyColumn));
        }
        return Optional.absent();
    }

    /**
     * Creates an error on the context and adds each given param to its parameters, in order.
     */
    private ChangeError buildError(String id, String actionId, ExecutionContext context, String... params) {
        ChangeError error = context.createError("invalidHubObjectName");
        error.setActionId("addDbResourceBundle");
        for (String param : params) {
            error.getParameters().add(param);
        }
        return error;
    }
}
