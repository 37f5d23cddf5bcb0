/*
 * Adapts a reference-one so it can be used as a BEField. The name and label come from the
 * reference. getMetadata builds a fresh BEFieldMeta on each call from the reference, a
 * LookupInfoFactory over the given repository, and the key column that the lookup info names.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.util.BooleanUtil;

import org.apache.commons.lang.StringUtils;

/**
 * COLookupField wraps {@link COReferenceOne} to implement {@link BEField}
 * interface.
 */
public class COLookupField
        implements BEField {

    /**
     * The wrapped reference; every value this field reports is read from it on each call.
     */
    private COReferenceOne coReferenceOne;

    public COLookupField(COReferenceOne coReferenceOne) {
        this.coReferenceOne = coReferenceOne;
    }

    @Override
    public String getName() {
        return coReferenceOne.getName();
    }

    @Override
    public BEFieldMeta getMetadata(MrmRepository mrmRepository) {
        BEFieldMeta beFieldMeta = new BEFieldMeta();
        // Falls back to the name when the label is blank. For example, label "  " with name
        // "country" gives "country".
        beFieldMeta.setLabel(StringUtils.isBlank(getLabel()) ? getName() : getLabel());

        LookupInfoFactory lookupInfoFactory = new LookupInfoFactory(mrmRepository);
        // The XML type is set whether or not the reference has a constraint.
        beFieldMeta.setXmlType(lookupInfoFactory.getFieldXmlType(coReferenceOne));
        // Lookup info, read-only, uid column and the column flags are filled only when a
        // constraint name is set. Otherwise they keep the defaults of a new BEFieldMeta.
        if (coReferenceOne.getConstraint() != null) {
            beFieldMeta.setLookupInfo(lookupInfoFactory.buildLookupInfo(coReferenceOne));
            beFieldMeta.setReadOnly(beFieldMeta.getLookupInfo().isReadOnly());
            beFieldMeta.setUidColumn(beFieldMeta.getLookupInfo().getUidKeyColumn());
            // The lookup info's uid key column is looked up as an object uid and cast to
            // MrmColumn. If nothing is found, the trust and null-value flags are left unset.
            MrmColumn mrmColumn = (MrmColumn) mrmRepository
                    .findObjectByQuanotroObjectUid(beFieldMeta.getLookupInfo().getUidKeyColumn());
            if (mrmColumn != null) {
                beFieldMeta.setTrust(mrmColumn.isTrusEnabled());
                beFieldMeta.setApplyNullValues(
                        BooleanUtil.isTrue(mrmColumn.getColumn().getMergeUpdateNullAllowIndicator()));
            }
        }
        // System is always false for these fields, while required and dependsOn follow the
        // reference.
        beFieldMeta.setSystem(false);
        beFieldMeta.setRequired(coReferenceOne.isRequired());
        MetaDependsOn metaDependsOn = coReferenceOne.getDependsOn();
        if (metaDependsOn != null) {
            beFieldMeta.setDependsOn(metaDependsOn.getTarget());
        }
        // Lookup fields are always reported as filterable and sortable.
        beFieldMeta.setFilterable(true);
        beFieldMeta.setSortable(true);
        return beFieldMeta;
    }

    @Override
    public String getLabel() {
        return coReferenceOne.getLabel();
    }

    public COReferenceOne getCoReferenceOne() {
        return coReferenceOne;
    }
}
