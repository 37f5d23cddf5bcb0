/*
 * Shared base for changes to the CO configuration: it targets the repository's COConfig and offers
 * validation helpers that subclasses combine in their own validate methods. Each helper registers
 * its problems as errors on the ExecutionContext and also returns false, so callers can chain the
 * results. The filter conversion helpers rewrite a filterable's filter values in place inside its
 * data object. validate itself only runs the type check when the change carries a "uri" or "type"
 * property.
 */
package com.quanotro.mrm.repository.change.co;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterableElement;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.AbstractFilterable;
import com.quanotro.mrm.repository.beans.schema.COChildMany;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.change.XMLUpsertExecution;
import com.quanotro.mrm.repository.internal.validation.repository.CheckCompositeBase;
import com.quanotro.mrm.repository.internal.validation.repository.CheckEntity;
import com.quanotro.mrm.repository.introspection.AbstractFilterableProxy;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.ProxyHelper;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.COUtil;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class COChangeExecution<T extends BasicChange> extends XMLUpsertExecution<T, COConfig> {

    @Override
    protected COConfig getConfig(ExecutionContext context, T change) {
        return context.getRepository().getCOConfig();
    }

    /**
     * Unwraps the proxy and applies the same rowid conversion to the filterable it holds.
     */
    protected static void convertFilterValuesToRowids(MrmRepository repository, AbstractFilterableProxy<?, ?> filterableProxy) {
        AbstractFilterable<?, ?> filterable = filterableProxy.getFilterable();
        convertFilterValuesToRowids(repository, filterable);
    }

    /**
     * Replaces the filter's values with rowid-based values resolved through ProxyHelper. When no
     * lookup uid is found, the list stays empty and the original values are kept.
     */
    static void convertFilterValuesToRowids(MrmRepository repository, AbstractFilterable<?, ?> filterable) {
        // The data object must be a FilterableElement; a filterable without a filter element is
        // left untouched.
        FilterElement filterElement = ((FilterableElement) filterable.getDataObject()).getFilter();
        if (filterElement != null) {
            String typeAndUid = ProxyHelper.getHmFkToRowidQuanotroUid(filterable, repository);
            List<String> stringValues = Collections.emptyList();
            if (StringUtils.isNotBlank(typeAndUid)) {
                stringValues = ProxyHelper.getConvertedHmFilterValuesToRowids(typeAndUid, repository, filterElement.getValue());
            }

            // The values are cleared only after a non-empty result, so a conversion that yields
            // nothing never wipes the existing filter values.
            if (!stringValues.isEmpty()) {
                filterElement.getValue().clear();
                filterElement.getValue().addAll(stringValues);
            }
        }
    }

    /**
     * CO changes report that the composite-object XSDs must be reset after they are applied.
     */
    @Override
    public boolean isToResetCompositeObjectsXSD() {
        return true;
    }

    /**
     * A CO field change is valid when its parent resolves to a COSimple, its "column" property
     * exists on that object's hub object, and its name passes validateName.
     */
    protected boolean validateCoField(ExecutionContext context, ChangeWithProperties coFieldChange) throws Exception {
        boolean retVal = true;
        COSimple<?, ?> coSimple = validateCoSimple(context, coFieldChange.getParentId());

        if (coSimple == null) {
            retVal = false;
        } else {
            MrmRepository repos = context.getRepository();
            MrmBaseObject bo = coSimple.findHubObject(repos);
            String columnName = (String) coFieldChange.getProperty("column");
            // When the hub object cannot be found, the column check is skipped instead of failing.
            if (bo != null && bo.findColumnByName(columnName) == null) {
                retVal = false;
                ChangeError error = context.createError("co.column.not.found");
                error.getParameters().add(columnName);
                error.getParameters().add(coFieldChange.getParentId());
            }
        }

        // Because of &&, the name check, and any errors it records, runs only when the parent and
        // column checks passed.
        return retVal && this.validateName(context, coFieldChange);
    }

    /**
     * The parent uid must resolve to a COReferenceOne. The "field" property is looked up on the
     * object it references, and a missing field is reported with the change id.
     */
    protected boolean validateLookupFilter(ExecutionContext context, ChangeWithProperties coLookupFilterChange) throws Exception {
        boolean retVal = true;
        MrmRepository repos = context.getRepository();
        String parentId = coLookupFilterChange.getParentId();
        COReferenceOne coReferenceOne = (COReferenceOne) repos.findObjectByQuanotroObjectUid(parentId);
        COSimple<?, ?> referencedObject = coReferenceOne.getReferencedObject();
        String fieldName = (String) coLookupFilterChange.getProperty("field");
        COField coField = referencedObject.findCoField(fieldName);
        if (coField == null) {
            retVal = false;
            createChangeError(context, "validation.field.not.found", new String[] { coLookupFilterChange.getId() });
        }
        return retVal;
    }

    /**
     * If there is no "hubObject" property at all, the change passes with no checks. If the
     * property is present with a null value, the change fails. If it has a value, the correctness
     * check decides.
     */
    protected boolean validateHubObjectExistanceAndCorrectnessIfExists(ExecutionContext context, ChangeWithProperties changeWithPorperties) {
        boolean retVal = true;
        Property p = changeWithPorperties.getPropertyObject("hubObject");
        if (p != null && p.getValue() == null) {
            retVal = false;
            createChangeError(context, "co.hubobject.is.null", new String[] { changeWithPorperties.getId() });
        } else if (p != null) {
            retVal = validateHubObjectCorrectness(context, changeWithPorperties);
        }

        return retVal;
    }

    /**
     * The hub object name must match a base object in the repository. The error carries the name
     * and then the change id, and the name check runs only when the hub object was found.
     */
    protected boolean validateHubObjectCorrectness(ExecutionContext context, ChangeWithProperties changeWithPorperties) {
        boolean retVal = true;
        MrmRepository repos = context.getRepository();
        String hubObjectName = (String) changeWithPorperties.getProperty("hubObject");
        if (repos.findBaseObjectByName(hubObjectName) == null) {
            retVal = false;
            createChangeError(context, "co.hubobject.not.found", new String[] { (String) changeWithPorperties.getProperty("hubObject"),
                    changeWithPorperties.getId() });
        }

        return retVal && this.validateName(context, changeWithPorperties);
    }

    /**
     * Both checks run independently, so a single name can record both an invalid-name error and a
     * reserved-word error.
     */
    protected boolean validateName(ExecutionContext context, ChangeWithProperties changeWithPorperties) {
        boolean retVal = true;
        String name = (String) changeWithPorperties.getProperty("name");
        if (!isValidName(name)) {
            retVal = false;
            createChangeError(context, "co.invalid.name", new String[] { name });
        }
        if (CheckEntity.isReservedWordOrSystemFieldName(name)) {
            retVal = false;
            createChangeError(context, "co.reserved.word", new String[] { name });
        }
        return retVal;
    }

    /**
     * A null name is rejected before the pattern is applied.
     */
    private static boolean isValidName(String name) {
        return name != null && CheckCompositeBase.NAME_PATTERN.matcher(name).matches();
    }

    /**
     * Changes without properties, or without a "uri" or "type" property, pass this base validation
     * unchanged.
     */
    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        boolean validation = true;
        if (change instanceof ChangeWithProperties) {
            ChangeWithProperties changeWithProperties = (ChangeWithProperties) change;
            if (changeWithProperties.getProperty("uri") != null || changeWithProperties.getProperty("type") != null) {
                validation = this.validateType(context, (ChangeWithProperties) change);
            }
        }
        return validation;
    }

    /**
     * The "field" path is resolved relative to the parent COSimple. Only a COField or a
     * COReferenceOne is accepted; any other node records an error with the field path and the
     * parent's path, and returns false.
     */
    protected boolean validateFieldFilter(ExecutionContext context, BasicChange change) {
        MrmRepository repository = context.getRepository();

        String parentUid = change.getParentId();
        COSimple<?, ?> coSimple = (COSimple<?, ?>) repository.findObjectByQuanotroObjectUid(parentUid);

        String fieldPath = (String) ((ChangeWithProperties) change).getProperty("field");
        XmlObject<?, ?> node = COUtil.getNode(coSimple, fieldPath);
        if (node instanceof COField) {
            COField coField = (COField) node;
            // A COField that already has static filter values records the
            // "data_filter.field_has_static_filters" error.
            if (!coField.getFilterValues().isEmpty()) {
                ChangeError error = context.createError("data_filter.field_has_static_filters");
                error.getParameters().add(fieldPath);
            }
        } else if (!(node instanceof COReferenceOne)) {
            ChangeError error = context.createError("data_filter.invalid_field");
            error.getParameters().add(fieldPath);
            error.getParameters().add(COUtil.buildPath(coSimple));
            return false;
        }
        return true;
    }

    /**
     * The "node" path is resolved relative to the parent COSimple and must name a COChildMany.
     * Otherwise an error records the node path and the parent's path.
     */
    protected boolean validateNodeFilter(ExecutionContext context, BasicChange change) {
        MrmRepository repository = context.getRepository();

        String parentUid = change.getParentId();
        COSimple<?, ?> coSimple = (COSimple<?, ?>) repository.findObjectByQuanotroObjectUid(parentUid);

        String nodePath = (String) ((ChangeWithProperties) change).getProperty("node");
        XmlObject<?, ?> node = COUtil.getNode(coSimple, nodePath);

        if (!(node instanceof COChildMany)) {
            ChangeError error = context.createError("data_filter.invalid_node");
            error.getParameters().add(nodePath);
            error.getParameters().add(COUtil.buildPath(coSimple));
            return false;
        }
        return true;
    }

}
