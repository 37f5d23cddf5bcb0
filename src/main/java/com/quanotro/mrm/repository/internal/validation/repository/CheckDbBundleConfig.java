/*
 * Validates the DB bundle configuration. Unmarshaller errors are reported first. Each bundle is
 * then checked for a name that resolves to a lookup in the CO configuration, a hub object that
 * exists, and mappings whose four columns exist on that hub object. Finally, bundle names are
 * checked for case-insensitive duplicates. All errors go into one ValidationContext built from the
 * repository, and its list is returned.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.DbBundle;
import com.quanotro.mrm.repository.beans.schema.DbBundleConfig;
import com.quanotro.mrm.repository.beans.schema.DbBundleMapping;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CheckDbBundleConfig extends CheckEntity {

    private static final String CHECKLET_ID = "CheckDbBundleConfig";

    private static final int INVALID_DB_BUNDLE_XML = 13026;
    /**
     * Inside this class this hides CheckCompositeBase.NAME_REQUIRED (13000), so
     * createError(NAME_REQUIRED, ...) here yields SIP-MV-22000. The inherited validateName still
     * reports 13000.
     */
    public static final int NAME_REQUIRED = 22000;
    public static final int HUB_OBJECT_REQUIRED = 22001;
    public static final int HUB_OBJECT_NOT_FOUND = 22002;
    public static final int COUNTRY_COLUMN_REQUIRED = 22003;
    public static final int LANGUAGE_COLUMN_REQUIRED = 22004;
    public static final int KEY_COLUMN_REQUIRED = 22005;
    public static final int VALUE_COLUMN_REQUIRED = 22006;
    public static final int COUNTRY_COLUMN_NOT_FOUND = 22007;
    public static final int LANGUAGE_COLUMN_NOT_FOUND = 22008;
    public static final int KEY_COLUMN_NOT_FOUND = 22009;
    public static final int VALUE_COLUMN_NOT_FOUND = 22010;
    public static final int LOOKUP_NOT_FOUND = 22011;


    @Override
    protected String getCheckletId() {
        return CHECKLET_ID;
    }

    @Override
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }

    @Override
    public List<ValidationError> validate(MrmRepository repository) {
        ValidationContext context = new ValidationContext(repository);
        DbBundleConfig dbBundleConfig = repository.getDbBundleConfig();
        // Without a DB bundle configuration no check runs, and the context's errors are returned
        // as they are.
        if (dbBundleConfig != null) {
            validateXml(context.getErrors(), dbBundleConfig, INVALID_DB_BUNDLE_XML);
            Collection<String> names = new ArrayList<>();
            List<DbBundle> dbBundles = dbBundleConfig.getDbBundles();
            for (DbBundle dbBundle : dbBundles) {
                names.add(dbBundle.getDataObject().getName());
                validateDbBundle(context, dbBundle);
            }
            // A null parent gives an empty path prefix and code 13012. Names are compared
            // lower-cased and null names are ignored, so bundles named Sales and SALES produce a
            // single duplicate error.
            validateUniqueNames(context.getErrors(), names, null);
        }
        return context.getErrors();
    }

    private void validateDbBundle(ValidationContext context, DbBundle dbBundle) {
        String thisPath = COUtil.buildPath(dbBundle);
        MrmRepository repository = context.getMrmRepository();

        String bundleName = dbBundle.getName();
        if (StringUtils.isBlank(bundleName)) {
            context.getErrors().add(createError(NAME_REQUIRED, thisPath));
        } else {
            // check reference
            COConfig coConfig = repository.getCOConfig();
            // This stays false when there is no CO configuration, so every named bundle then gets
            // LOOKUP_NOT_FOUND.
            boolean lookupOrDependentLookup = false;
            if (coConfig != null) {
                XmlObject<?, ?> xmlObject = COUtil.getNode(coConfig, bundleName);
                XmlObject<?, ?> rootXmlObject = COUtil.getBEObject(xmlObject);
                // The node passes if it is a lookup itself, or if the root that getBEObject
                // returns for it is a lookup.
                lookupOrDependentLookup = xmlObject instanceof COLookup || rootXmlObject instanceof COLookup;
            }
            if (!lookupOrDependentLookup) {
                context.getErrors().add(createError(LOOKUP_NOT_FOUND, thisPath));
            }
        }

        String hubObject = dbBundle.getHubObject();
        // The hub object is checked even when the name check above already failed, so one bundle
        // can report both errors.
        if (StringUtils.isBlank(hubObject)) {
            context.getErrors().add(createError(HUB_OBJECT_REQUIRED, thisPath));
        } else {
            MrmBaseObject baseObject = dbBundle.findHubObject(repository);
            if (baseObject == null) {
                context.getErrors().add(createError(HUB_OBJECT_NOT_FOUND, thisPath, hubObject));
            } else {
                // Mappings are reached only once the hub object resolves, so a missing hub yields
                // no column errors at all.
                List<DbBundleMapping> dbBundleMappings = dbBundle.getDbBundleMappings();
                for (DbBundleMapping dbBundleMapping : dbBundleMappings) {
                    validateMapping(context, baseObject, dbBundleMapping);
                }
            }
        }
    }

    private void validateMapping(ValidationContext context, MrmBaseObject baseObject, DbBundleMapping dbBundleMapping) {
        String thisPath = COUtil.buildPath(dbBundleMapping);

        String mappingName = dbBundleMapping.getName();
        if (StringUtils.isBlank(mappingName)) {
            context.getErrors().add(createError(NAME_REQUIRED, thisPath));
        }

        // The four columns are checked independently of each other and of the name, so one mapping
        // can yield up to five errors.
        validateMappingColumn(context, baseObject, thisPath, dbBundleMapping.getCountryColumn(), COUNTRY_COLUMN_REQUIRED,
                COUNTRY_COLUMN_NOT_FOUND);
        validateMappingColumn(context, baseObject, thisPath, dbBundleMapping.getLanguageColumn(),
                LANGUAGE_COLUMN_REQUIRED, LANGUAGE_COLUMN_NOT_FOUND);
        validateMappingColumn(context, baseObject, thisPath, dbBundleMapping.getKeyColumn(), KEY_COLUMN_REQUIRED,
                KEY_COLUMN_NOT_FOUND);
        validateMappingColumn(context, baseObject, thisPath, dbBundleMapping.getValueColumn(), VALUE_COLUMN_REQUIRED,
                VALUE_COLUMN_NOT_FOUND);

    }

    private void validateMappingColumn(ValidationContext context, MrmBaseObject baseObject, String thisPath,
            String columnName, int required, int not_found) {
        // StringUtils.isBlank treats null, empty and whitespace-only names alike as missing. For
        // example, a key column KEY_ID absent from the hub object gives SIP-MV-22009 with
        // parameters thisPath and KEY_ID.
        if (StringUtils.isBlank(columnName)) {
            context.getErrors().add(createError(required, thisPath));
        } else {
            MrmColumn mrmColumn = baseObject.findColumnByName(columnName);
            if (mrmColumn == null) {
                context.getErrors().add(createError(not_found, thisPath, columnName));
            }
        }
    }

}
