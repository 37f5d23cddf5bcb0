/*
 * Base for executions that add or update an XML configuration object. apply updates the in-memory
 * repository first. Only if that succeeds and the context applies to the database does it queue a
 * SaveToDB post-processor, and any success also queues BES default generation. The protected
 * validation helpers share one pattern: look up data in the repository held by the
 * ExecutionContext, record a ChangeError through the context on failure, and return a boolean or
 * null for the caller to act on. Database writes run later as callables, so their failures are
 * reported through registerUnexpectedException rather than through apply's result.
 */
package com.quanotro.mrm.repository.change;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposCoCsConfigDataObject;
import com.valmeto.mdm.bes.generator.BESGenerator;
import com.valmeto.mdm.sequence.SequenceManager;
import com.quanotro.common.util.StringUtil;
import com.quanotro.common.xml.XmlSchemaModel;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.TaskRole;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;
import com.quanotro.mrm.repository.beans.schema.XmlConfig;
import com.quanotro.mrm.repository.beans.schema.XsdRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.XsdUtil;

import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;

public abstract class XMLUpsertExecution<T extends BasicChange, CFG extends XmlConfig<?>> extends XMLChangeExecution<T, CFG> {

    /**
     * Applies the change to the repository and, if required, schedules saving the configuration to the database.
     */
    @Override
    public boolean apply(ExecutionContext context, Change change) {
        // The order is the reverse of deletion: the repository is updated first, so the database
        // step is queued only after applyToRepository returns true. A false there skips
        // applyToDatabase entirely.
        @SuppressWarnings("unchecked")
        boolean success = (applyToRepository(context, (T) change) && (!context.isApplyToDatabase() || applyToDatabase(context, (T) change)));
        if (success) {
            context.addPostProcessor("BESGenerator", new GenerateBES(context, change));
        }
        return success;
    }

    @Override
    public boolean applyToDatabase(ExecutionContext context, T change) {
        final CFG coConfig = getConfig(context, change);
        // The config is not saved here. It is generated and committed only when the post-processor
        // keyed by its name runs.
        context.addPostProcessor(coConfig.getName(), new SaveToDB(coConfig, context, change));
        return true;
    }

    /**
     * Checks if type is defined in XSD repository.
     * @return validation result
     */
    protected boolean validateType(ExecutionContext context, ChangeWithProperties change) {
        final MrmRepository repos = context.getRepository();
        XsdRepository xsdRepository = repos.getXsdRepository();
        // The schema model is rebuilt from the whole XSD repository on every call, even when the
        // change id resolves to no field.
        XmlSchemaModel xmlSchemaModel = XsdUtil.createSchemaModel(xsdRepository);
        String uri = (String) change.getProperty("uri");
        String type = (String) change.getProperty("type");
        // Starts as true, so a change whose id resolves to no object passes without any type
        // check.
        boolean validation = true;
        // Only existing CO fields are checked; missing type and uri are taken from the field.
        COField field = (COField) repos.findObjectByQuanotroObjectUid(change.getId());
        if (field != null) {
            if (StringUtil.isEmpty(type)) {
                type = field.getType();
            }
            if (StringUtil.isEmpty(uri)) {
                uri = field.getUri();
            }
            // A blank type fails without consulting the schema. An empty or null uri is still
            // passed to QName, which treats a null namespace as the empty one. For example, type
            // "string" with no uri on the change or the field is checked as QName("", "string").
            if (StringUtils.isNotBlank(type) && xmlSchemaModel.isTypeDefined(new QName(uri, type))) {
                validation = true;
            } else {
                validation = false;
            }
            if (!validation) {
                // The error arguments are the change's own type and uri properties, not the values
                // filled in from the field, so either may be null in the message.
                String[] args = {getClass().getName(), (String) change.getProperty("type"),
                        (String) change.getProperty("uri")};
                createChangeError(context, "validation.error.wrong.type", args);
            }
        }
        return validation;
    }

    /**
     * Validates co simple object
     * @param context
     * @param coSimpleId id of co object
     * @return object or null
     */
    protected COSimple<?, ?> validateCoSimple(ExecutionContext context, String coSimpleId) {
        final MrmRepository repos = context.getRepository();
        // On a miss this returns null and has already recorded "co.object.not.found" with the id.
        // Callers must check for null and need not record their own error.
        final COSimple<?, ?> coSimple = (COSimple<?, ?>) repos.findObjectByQuanotroObjectUid(coSimpleId);
        if (coSimple == null) {
            createChangeError(context, "co.object.not.found", new String[] { coSimpleId });
        }
        return coSimple;
    }

    /**
     * Creates change error.
     * @param context 
     * @param errorCode code of an error
     * @param errorParameters parameters
     */
    protected void createChangeError(ExecutionContext context, String errorCode, final String[] errorParameters) {
        // Parameters are appended in array order, so message placeholders map to array positions.
        // A null array would throw NullPointerException from Arrays.asList.
        context.createError(errorCode).getParameters().addAll(Arrays.asList(errorParameters));
    }    

    /**
     * 
     * @param context
     * @param change
     * @param errorId
     * @return false if the role is not virtual and not found, true otherwise
     */
    protected boolean validateRoleName(ExecutionContext context, ChangeWithProperties change, String errorId) {
        boolean valid = true;
        MrmRepository repository = context.getRepository();
        String roleName = (String) change.getProperty("name");
        // Virtual role names skip the SAM role lookup and are always valid. Otherwise a missing
        // role records the caller-supplied errorId with the role name as its only parameter.
        if (!TaskRole.isVirtual(roleName)) {
            MrmSamRole samRole = repository.findSamRoleByName(roleName);
            if (samRole == null) {
                valid = false;
                ChangeError error = context.createError(errorId);
                error.getParameters().add(roleName);
            }
        }
        return valid;
    }

    /**
     * Deferred save of the added or updated config. It is queued by applyToDatabase and run by the
     * context as a post-processor.
     */
    private class SaveToDB implements Callable<Boolean> {
        private final CFG coConfig;
        private final ExecutionContext context;
        private final T change;

        /**
         * 
         * @param coConfig - new configuration object
         * @param context
         */
        public SaveToDB(CFG coConfig, ExecutionContext context, T change) {
            this.coConfig = coConfig;
            this.context = context;
            this.change = change;
        }

        @Override
        public Boolean call() throws Exception {
            try {
                coConfig.generateConfig(); // builds the config content before saving
                ReposCoCsConfigDataObject dataObject = coConfig.getDataObject();
                // A data object whose row id SequenceManager reports as fake is replaced by its
                // duplicateAsNew copy before commit. One with a real row id is committed as it is.
                if (SequenceManager.isFakeRowid(dataObject.getRowId())) {
                    dataObject = (ReposCoCsConfigDataObject) dataObject.duplicateAsNew();
                }
                context.getDam().commit(dataObject);
                return true;
            } catch (DataAccessException e) {
                registerUnexpectedException(context, change, e);
                return false;
            }
        }
    }

    /**
     * Same behaviour as the BES post-processor used for deletion: it regenerates defaults for the
     * whole repository and turns DataAccessException into a false result.
     */
    private class GenerateBES implements Callable<Boolean> {
        private final ExecutionContext context;
        private final Change change;

        public GenerateBES(ExecutionContext context, Change change) {
            this.context = context;
            this.change = change;
        }

        @Override
        public Boolean call() throws Exception {
            try {
                new BESGenerator().generateDefaults(context.getRepository());
                return true;
            } catch (DataAccessException e) {
                registerUnexpectedException(context, change, e);
                return false;
            }
        }
    }

    /**
     * Validate that Business Entity names are unique across all be types
     * @param context
     * @param changeWithProperties
     * @return true if the name is unique, false otherwise
     */
    protected boolean validateBeNameIsUnique(ExecutionContext context, ChangeWithProperties changeWithProperties) {
        boolean retVal = true;
        String name = (String) changeWithProperties.getProperty("name");
        COConfig coConfig = context.getRepository().getCOConfig();
        ViewConfig viewConfig = context.getRepository().getViewConfig();

        // The checks short-circuit left to right, and a null view config counts as no clash. For
        // example, a name matching a CO lookup fails at the second check, so relationships and
        // views are never searched.
        boolean unique = coConfig.findCoRootsByName(name).isEmpty() 
                      && coConfig.findCoLookupsByName(name).isEmpty() 
                      && !coConfig.findAnyRelationship(name).isPresent() 
                      && (viewConfig == null || viewConfig.findViewRootsByName(name).isEmpty());
        if (!unique) {
            retVal = false;
            // The name is the only error parameter, so the message cannot say which kind of object
            // already uses it.
            createChangeError(context, "be.duplicated.name", new String[] { name });
        }
        return retVal;
    }
}
