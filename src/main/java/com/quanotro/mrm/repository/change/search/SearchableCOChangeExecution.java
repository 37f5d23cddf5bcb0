/*
 * Supports changes to the searchable configuration of composite objects. It supplies the
 * repository's searchable config as the target of the upsert and records a last-update time on the
 * root of whatever node a change touches. It also validates root and field changes against the
 * composite-object model. For a child or field, the update time is stored on the SearchableRoot
 * found by walking up parent links. Each validation method reports its first failure through
 * createChangeError and returns false, so one change yields at most one error from a single call.
 */
package com.quanotro.mrm.repository.change.search;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.schema.BEFieldMeta;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;
import com.quanotro.mrm.repository.beans.schema.SearchableChild;
import com.quanotro.mrm.repository.beans.schema.SearchableField;
import com.quanotro.mrm.repository.beans.schema.SearchableRoot;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.change.XMLUpsertExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;

/**
 * Parent change for searchable configuration of composite object
 *
 * @param <T> change type
 */
public abstract class SearchableCOChangeExecution<T extends BasicChange> extends
        XMLUpsertExecution<T, SearchableCOConfig> {

    /**
     * The language is upper-cased before this lookup, so "english" or "English" is accepted.
     */
    private static final List<String> VALID_LANGUAGES = Arrays.asList("JAPANESE", "KOREAN", "CHINESE", "ENGLISH");
    /**
     * matches() must cover the whole string, so three comma-separated unsigned integers such as
     * "0,100,10" pass, while "-5,100,10" or "0, 100, 10" fail.
     */
    private static final String INT_FACET_RANGE_REGEX = "\\d+,\\d+,\\d+";
    /**
     * Same three-part shape as the integer pattern, but each part may carry a fraction:
     * "0.5,10,2.5" passes and ".5,10,2" fails because a digit must come before the point.
     */
    private static final String FLOAT_FACET_RANGE_REGEX = "\\d+(\\.\\d+)?,\\d+(\\.\\d+)?,\\d+(\\.\\d+)?";
    /**
     * Two values in the digit form dd-dd-dddd, then a step made of a count and a unit Y, M or D,
     * such as "3M"; lower-case units fail.
     */
    private static final String DATE_FACET_RANGE_REGEX = "\\d\\d-\\d\\d-\\d\\d\\d\\d,\\d\\d-\\d\\d-\\d\\d\\d\\d,\\d+[YMD]";

    @Override
    protected SearchableCOConfig getConfig(ExecutionContext context, T change) {
        // Every change of this kind works on the repository's single searchable composite-object
        // config.
        return context.getRepository().getSearchableCOConfig();
    }

    /**
     * Set last update time of the specified root
     * @param object object
     */
    protected void updateLastUpdate(SearchableRoot object) {
        // Only roots store a timestamp; the child and field overloads end up here through
        // updateRootLastUpdate.
        object.setLastUpdate(new Date());
    }
    /**
     * Set last update time for the parent (root) of the specified object
     * @param object object
     */
    protected void updateLastUpdate(SearchableChild object) {
        updateRootLastUpdate(object);
    }
    /**
     * Set last update time for the parent (root) of the specified object
     * @param object object
     */
    protected void updateLastUpdate(SearchableField object) {
        updateRootLastUpdate(object);
    }
    /**
     * Set last update time for the parent (root) of the specified object
     * @param object object
     */
    private void updateRootLastUpdate(XmlObject<?, ?> object) {
        // Recursion that stops only at a SearchableRoot, so every child and field must have a root
        // somewhere above it. For example, a field under a child under a root takes two steps.
        XmlObject<?, ?> parent = (XmlObject<?, ?>) object.getParent();
        if (parent instanceof SearchableRoot) {
            updateLastUpdate((SearchableRoot) parent);
        } else {
            updateRootLastUpdate(parent);
        }
    }

    /**
     * Validate displayName field of searchable root
     *
     * @param change change
     * @return true if valid
     */
    protected boolean validateSearchableRoot(ExecutionContext context,
                                             ChangeWithProperties change) {
        boolean valid = true;
        ChangeWithProperties changeWithPorperties = change;
        // The name property is present on add; edit and delete fall back to the name derived from
        // the change id.
        String coRootName = (String) changeWithPorperties.getProperty("name");
        if (coRootName == null) {
            //For edit and delete names are not in change properties
            coRootName = QuanotroObjectType.getQuanotroObjectName(change.getId());
        }
        // If display name has been specified, we must validate the displayName field
        String displayNameField = (String) changeWithPorperties.getProperty("displayName");
        // A null, empty or whitespace-only displayName skips the check, and the root counts as
        // valid.
        if (StringUtils.isNotBlank(displayNameField)) {
            boolean displayNameFieldNotFound = true;

            // A missing composite-object config leaves displayNameFieldNotFound true, so the
            // display name is rejected.
            COConfig coConfig = context.getRepository().getCOConfig();

            if (coConfig != null) {
                // The field is looked up as "root.field", so root "Person" with display name
                // "firstName" resolves "Person.firstName".
                XmlObject<?, ?> node = COUtil.getNode(coConfig, coRootName + "." + displayNameField);
                // Only a COField satisfies the check; a missing node or a node of any other type
                // is reported as not found.
                if (node instanceof COField) {
                    displayNameFieldNotFound = false;
                }
            }

            if (displayNameFieldNotFound) {
                // The error parameters are the field name first and the root name second.
                createChangeError(context, "searchable.co.displayname.field.not.found",
                                  new String[] {displayNameField, coRootName});
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Validate searchable field's path, name, language, facetRange and fuzzy flag
     *
     * @param change change
     * @param currentField current field from instance (if present)
     * @return true if valid
     */
    protected boolean validateSearchableField(ExecutionContext context,
                                              ChangeWithProperties change,
                                              SearchableField currentField) {

        // Check that the path exists in model and is valid

        String fieldPath = QuanotroObjectType.getQuanotroObjectName(change.getId());
        // The id's name uses "|" between segments. It becomes a dotted path, for example
        // "Person|Address|city" becomes "Person.Address.city", and the name check below splits on
        // those dots.
        fieldPath = fieldPath.replace("|", ".");
        COConfig coConfig = context.getRepository().getCOConfig();
        QName xmlType = null;

        if (coConfig != null) {
            XmlObject<?, ?> node = COUtil.getNode(coConfig, fieldPath, true);
            if (node instanceof COField) {
                // system fields are not allowed as searchable fields
                BEFieldMeta fieldMetadata = ((COField) node).getMetadata(context.getRepository());
                // System fields are rejected, except those whose column is CONSOLIDATION_IND or
                // HUB_STATE_IND.
                if (fieldMetadata.isSystem()
                    && (!((COField) node).getColumn(context.getRepository()).getName().equals("CONSOLIDATION_IND"))
                    && (!((COField) node).getColumn(context.getRepository()).getName().equals("HUB_STATE_IND"))) {
                    createChangeError(context, "searchable.co.field.not.allowed", new String[]{fieldPath});
                    return false;
                }
                // xmlType is set only for a COField that passed the system-field check. It also
                // serves as the "path found" marker below.
                xmlType = fieldMetadata.getXmlType();
            }
        }

        // This covers a null config, a path with no node, a node that is not a field, and metadata
        // with no XML type.
        if (xmlType == null) {
            createChangeError(context, "searchable.co.field.path.not.found", new String[]{fieldPath});
            return false;
        }
        // Check that language is valid

        String language = (String) change.getProperty("language");
        // On add (currentField null) a language is required. On update it may be omitted, but if
        // given it must be in VALID_LANGUAGES. The error parameter can be null.
        if ((currentField == null && language == null) ||
            (language != null && !VALID_LANGUAGES.contains(language.toUpperCase()))) {
            createChangeError(context, "searchable.co.field.language.not.valid", new String[]{language});
            return false;
        }

        //Check name matches last part of field path

        String name = (String) change.getProperty("name");
        // On add a name is required; on update the existing name stands.
        if ((null == currentField) && (null == name)) {
            createChangeError(context, "searchable.co.field.name.not.specified", new String[]{});
            return false;
        }

        // On add the name must equal the last path segment: path "Person.Address.city" needs name
        // "city". The earlier check ensures name is not null here, and on update no comparison is
        // made.
        String[] path = fieldPath.split("[.]");
        if (null == currentField && !(name.equals(path[path.length - 1]))) {
            createChangeError(context, "searchable.co.field.name.not.valid", new String[]{name});
            return false;
        }

        // Check that facetRange is allowed for the field type

        boolean facet =
            (change.getProperty("facet") != null) ? BooleanUtil.isTrue((Boolean) change.getProperty("facet")) : currentField != null &&
                                                                                                                currentField.isFacet();
        // The change's own facet and facetRange values win. If the change omits them, an update
        // uses the current field's values, while an add treats facet as false and the range as
        // null.
        String facetRange =
            (change.getProperty("facetRange") != null) ? (String) change.getProperty("facetRange") : currentField != null ? currentField.getFacetRange() : null;

        // A range is checked only when faceting is on. A range supplied with facet off passes
        // unchecked.
        if (facet && facetRange != null) {
            // Only types in the commonj.sdo namespace allow ranges. Within it, Date, Integer and
            // Decimal each have a pattern, and any other type, such as String, is rejected as not
            // applicable.
            if (!xmlType.getNamespaceURI().equals("commonj.sdo")) {
                createChangeError(context, "searchable.co.field.facetRange.not.applicable",
                                  new String[] {facetRange, xmlType.getLocalPart()});
                return false;
            }
            if (xmlType.getLocalPart().equals("Date")) {
                if (!facetRange.matches(DATE_FACET_RANGE_REGEX)) {
                    createChangeError(context, "searchable.co.field.facetRange.not.valid",
                                      new String[]{facetRange, xmlType.getLocalPart(), DATE_FACET_RANGE_REGEX});
                    return false;
                }
            } else if (xmlType.getLocalPart().equals("Integer")) {
                if (!facetRange.matches(INT_FACET_RANGE_REGEX)) {
                    createChangeError(context, "searchable.co.field.facetRange.not.valid",
                                      new String[]{facetRange, xmlType.getLocalPart(), INT_FACET_RANGE_REGEX});
                    return false;
                }
            } else if (xmlType.getLocalPart().equals("Decimal")) {
                if (!facetRange.matches(FLOAT_FACET_RANGE_REGEX)) {
                    createChangeError(context, "searchable.co.field.facetRange.not.valid",
                                      new String[]{facetRange, xmlType.getLocalPart(), FLOAT_FACET_RANGE_REGEX});
                    return false;
                }
            } else {
                createChangeError(context, "searchable.co.field.facetRange.not.applicable",
                                  new String[]{facetRange, xmlType.getLocalPart()});
                return false;
            }
        }

        // The fuzzy flag is resolved the same way as facet and is allowed only on the commonj.sdo
        // String type.
        boolean fuzzy =
            (change.getProperty("fuzzy") != null) ? BooleanUtil.isTrue((Boolean) change.getProperty("fuzzy")) : currentField != null &&
                                                                                                                currentField.isFuzzy();
        if (fuzzy && (!xmlType.getNamespaceURI().equals("commonj.sdo") || (!xmlType.getLocalPart().equals("String")))) {
            createChangeError(context, "searchable.co.field.fuzzy.not.applicable",
                              new String[] {xmlType.getLocalPart()});
            return false;
        }

        // Every check passed.
        return true;
    }

}
