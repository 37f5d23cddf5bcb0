/*
 * Converts a cross-reference record into an SDO data object, on top of the base converter for
 * system child records. extraProcessing chooses a system-field map, runs the inherited
 * four-argument processing, and can set an isEditXref flag from the record's merge indicator and
 * keys. It then copies projected shadow column values onto the SDO. Shadow copying applies only to
 * composite elements, because their child constraints map each child column to the property that
 * owns its shadow. The contributing xref ids and hub state filter are kept as non-null sets and
 * set through chainable setters.
 */
package com.valmeto.mdm.cs.util;

import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.steps.ProjectionCOChecker;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.mrm.repository.beans.schema.CoOrsSchemaGenerator;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Record;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.IteratorUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;

/**
 * The XrefToCoConverter.
 */
class XrefToCoConverter extends BoSystemChildToCoConverter {

    /**
     * Guards the shadow-column copy at the end of extraProcessing and starts out true.
     */
    private boolean addShadowColumns = true;

    /**
     * Starts as the immutable empty set, and the setter ignores null, so the getter never returns
     * null.
     */
    private Set<Long> contributingXrefs = Collections.emptySet();

    /**
     * Same null-free contract as contributingXrefs: it starts empty and a null argument to the
     * setter is ignored.
     */
    private Set<HubStateIndicator> xrefHsiFilter = Collections.emptySet();

    /**
     * The Constructor.
     * @param repository
     * @param convertSystemFields
     * @param coElement
     */
    protected XrefToCoConverter(final Repository repository, final boolean convertSystemFields,
            final Simple coElement) {
        super(repository, convertSystemFields, coElement);
        // Replaces the inherited type suffix once the base constructor has finished.
        this.typePostFix = ".XREF";
    }

    /**
     * The Class ProjectedShadowColumnPredicate.
     */
    private static class ProjectedShadowColumnPredicate implements Predicate {

        private final Set<String> projection;

        /**
         * The Constructor.
         */
        ProjectedShadowColumnPredicate(final Set<String> projection) {
            this.projection = projection;
        }

        /*
         * (non-Javadoc)
         * @see org.apache.commons.collections.Predicate#evaluate(java.lang.Object)
         */
        @Override
        public boolean evaluate(final Object object) {
            // Compares exact classes rather than using instanceof, so subclasses of Field are
            // rejected as well as non-fields.
            if (!Field.class.equals(object.getClass())) {
                return false; // only shadow columns are processed
            }
            final String fieldName = ((Field) object).getName();
            if (DataLoaderHelper.isShadowColumnName(fieldName)) {
                // An empty projection accepts every shadow column. Otherwise the shadow column
                // passes when the projection names it or its parent column; for example, a shadow
                // of COUNTRY passes when the projection contains COUNTRY.
                return projection.isEmpty() || projection.contains(fieldName)
                        || projection.contains(DataLoaderHelper.getParentColumnName(fieldName));
            }
            return false;
        }
    }

    @Override
    protected void extraProcessing(final Record record, final Set<String> projection, final DataObject sdo) {
        Map<String, String> systemFields;
        // Full xref system fields are used when system fields are converted; otherwise only the
        // fields that the projection checker requires for xrefs are used.
        if (convertSystemFields) {
            systemFields = CoSdoTypeHelper.getXrefSystemFields();
        } else {
            systemFields = ProjectionCOChecker.REQUIRED_XREF_FIELDS;
        }

        extraProcessing(record, projection, sdo, systemFields);
        if (convertSystemFields) {
            // A missing PUT_UPDATE_MERGE_IND field or a null value counts as 0; any other value
            // goes through SqlHelper.toInteger.
            final Field putUpdateMergeIndField = record.getField("PUT_UPDATE_MERGE_IND");
            final Object putUpdateMergeIndValue =
                    putUpdateMergeIndField == null ? null : putUpdateMergeIndField.getValue();
            final int putUpdateMergeInd =
                    putUpdateMergeIndValue == null ? 0 : SqlHelper.toInteger(putUpdateMergeIndValue);
            // we consider edit into console screen as edit
            final boolean isEdit = XrefRow.isFromConsoleEdit(record.getField("ROWID_SYSTEM").getStringValue(), record
                    .getField("PKEY_SRC_OBJECT").getStringValue(), record.getField("ROWID_OBJECT").getStringValue(),
                    putUpdateMergeInd);
            // The SDO type must define an isEditXref property to receive this Boolean.
            sdo.set("isEditXref", Boolean.valueOf(isEdit));
        }

        // Shadow columns are handled last, after the system fields have been set.
        if (this.addShadowColumns) {
            addShadowColumns(record, projection, sdo);
        }
    }

    /**
     * Gets the children refs.
     */
    private Map<String, String> getChildrenRefs() {
        // Builds a fresh map on each call, keyed by the second name segment of each child column
        // and mapped to the constraint name. It stays empty for a non-composite element and is
        // returned unmodifiable.
        Map<String, String> childrenRefs = new HashMap<String, String>();
        if (this.isComposite) {
            final Composite composite = (Composite) this.simple;
            for (final Constrained constrained : composite.getChildren()) {
                childrenRefs.put(constrained.getChildColumn().getNameSegment(1), constrained.getName());
            }
        }
        childrenRefs = Collections.unmodifiableMap(childrenRefs);
        return childrenRefs;
    }

    /**
     * Add shadow columns to sdo.
     */
    private void addShadowColumns(final Record record, final Set<String> projection, final DataObject sdo) {

        final Map<String, String> childrenRefs = getChildrenRefs();
        // it's expected shadow columns are in the inlined xref, so CO must have refs in it
        if (childrenRefs.isEmpty()) {
            return; // simple type must not produce shadow columns
        }

        // The filtered iterator applies the predicate lazily as fields are read, so only shadow
        // columns that pass the projection reach the loop.
        final Iterator<?> projectedShadowColumnsIterator =
                IteratorUtils.filteredIterator(record.getFields().iterator(), new ProjectedShadowColumnPredicate(
                        projection));
        while (projectedShadowColumnsIterator.hasNext()) {
            final Field recordField = (Field) projectedShadowColumnsIterator.next();
            final String value = recordField.getStringValue();
            // The shadow's parent column is mapped to the owning property name; a blank or missing
            // mapping skips the field.
            final String parentPropertyName =
                    childrenRefs.get(DataLoaderHelper.getParentColumnName(recordField.getName()));
            if (!StringUtils.isNotBlank(parentPropertyName)) {
                continue; // looks strange
            }
            // The shadow property name is derived from the parent property, and the field is
            // skipped when the SDO type has no such property.
            final String shadowProperyName = CoOrsSchemaGenerator.createShadowProperyName(parentPropertyName);
            final Property property = sdo.getInstanceProperty(shadowProperyName);
            if (property == null) {
                continue; // looks strange
            }

            // The value is always stored in its string form.
            sdo.set(shadowProperyName, value);
        }
    }

    @Override
    boolean shouldBeAdded(final com.valmeto.mdm.cs.server.invoker.Field field, final Set<String> projection) {
        // Applies the XREF entry of the required system fields when deciding whether a field is
        // added.
        return shouldBeAdded(field, projection,
                ProjectionCOChecker.REQUIRED_SYSTEM_FIELDS.get(ProjectionCOChecker.RecordType.XREF));
    }

    protected Set<Long> getContributingXrefs() {
        return this.contributingXrefs;
    }

    /**
     * A null argument is ignored; the method returns this so calls can be chained.
     */
    protected XrefToCoConverter setContributingXrefs(final Set<Long> contributingXrefs) {
        if (contributingXrefs != null) {
            this.contributingXrefs = contributingXrefs;
        }
        return this;
    }

    protected Set<HubStateIndicator> getXrefHsiFilter() {
        return this.xrefHsiFilter;
    }

    /**
     * Null is ignored here too, keeping the filter non-null; the method returns this for chaining.
     */
    protected XrefToCoConverter setXrefHsiFilter(final Set<HubStateIndicator> xrefHsiFilter) {
        if (xrefHsiFilter != null) {
            this.xrefHsiFilter = xrefHsiFilter;
        }
        return this;
    }

    @Override
    protected Map<String, String> getSystemFieldsNames() {
        // Always returns the xref system fields, whatever convertSystemFields is set to, unlike
        // the map choice in extraProcessing.
        return CoSdoTypeHelper.getXrefSystemFields();
    }
}
