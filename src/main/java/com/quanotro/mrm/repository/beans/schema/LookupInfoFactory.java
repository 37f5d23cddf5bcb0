/*
 * Derives the lookup description for a constrained field by following its foreign key through the
 * repository. The referenced column gives the id field, the key column's lookup column gives the
 * label field, and the constrained object's name gives the referenced type.
 */
package com.quanotro.mrm.repository.beans.schema;

import java.util.Collection;

import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Creates {@link LookupInfo} bound to COConstrained
 */
public class LookupInfoFactory {
    private static final Logger LOGGER = Logger.getLogger(LookupInfoFactory.class);
    private static final String ROWID_OBJECT_CO_FIELD = "rowidObject";
    private static final String ROWID_OBJECT_BO_FIELD = "ROWID_OBJECT";

    private MrmRepository mrmRepository;

    public LookupInfoFactory(MrmRepository mrmRepository) {
        this.mrmRepository = mrmRepository;
    }


    public QName getFieldXmlType(COConstrained coConstrained) {
        // The local name comes from the schema generator's constrained type name and sits in a
        // fixed namespace.
        return new QName("urn:co-ors.informatica.mdm", CoOrsSchemaGenerator.getConstrainedTypeName(mrmRepository, coConstrained));
    }

    /**
     * Builds Lookup info for the given coConstrained
     */
    public LookupInfo buildLookupInfo(COConstrained coConstrained) {
        COSimple<?, ?> lookup = coConstrained.getConstrainedObject();
        // The constraint must resolve to a foreign key with at least one key column; only the
        // first key column and the parent of the first foreign key column are used.
        MrmForeignKey mrmForeignKey = mrmRepository.findForeignKeyByQuanotroObjectName(coConstrained.getConstraint());
        MrmColumn keyColumn = mrmRepository.findColumnById(mrmForeignKey.getKeyColumnRowids().get(0));
        MrmColumn lookupKeyColumn = mrmRepository.findColumnById(mrmForeignKey.getFirstColumn().getParentColumnRowId());

        String id;
        // A key on ROWID_OBJECT maps to the fixed field rowidObject; otherwise the first field
        // mapped to the referenced column is used, or null when no field is mapped to it.
        if (!isFkOnRowid(mrmForeignKey, this.mrmRepository)) {
            Collection<COField> lookupKeyColumns = lookup.findCoFieldsByColumnName(lookupKeyColumn.getName());
            id = lookupKeyColumns.isEmpty() ? null : lookupKeyColumns.iterator().next().getName();
        } else {
            id = ROWID_OBJECT_CO_FIELD;
        }

        String label = null;
        // An explicit display field on a single reference takes precedence over the label derived
        // from columns.
        if (coConstrained instanceof COReferenceOne) {
            COReferenceOne coReferenceOne = (COReferenceOne)coConstrained;
            label = coReferenceOne.getLookupDisplayField();
        }

        // The label falls back to the id when the display column is missing or unmapped; the
        // warning is skipped when that column is ROWID_OBJECT.
        if (label == null) {
            MrmColumn lookupDisplayColumn = mrmRepository.findColumnById(keyColumn.getColumn().getLookupColumnRowId());
            if (lookupDisplayColumn == null) {
                LOGGER.warn("Lookup's Display Column for '" + lookup.getName() + "' was not found");
                label = id;
            } else {

                String lookupDisplayColumnName = lookupDisplayColumn.getName();
                Collection<COField> lookupDisplayColumns = lookup.findCoFieldsByColumnName(lookupDisplayColumnName);
                if (lookupDisplayColumns.isEmpty()) {
                    if (!StringUtils.equals(ROWID_OBJECT_BO_FIELD, lookupDisplayColumnName)) {
                        LOGGER.warn("The Display Column with name '" + lookupDisplayColumnName + "' was not found in Lookup + '" + lookup.getName() + "'");
                    }
                    label = id;
                } else {
                    label = lookupDisplayColumns.iterator().next().getName();
                }
            }
        }

        String quanotroObjectName = lookup.getQuanotroObjectName(mrmRepository);
        // Pipes become dots, so a name "A|B" yields "A.B".
        String referencedTypeName = quanotroObjectName.replace("|", ".");
        return new LookupInfo(referencedTypeName, id, label, keyColumn.getQuanotroObjectUid(mrmRepository));
    }
    
    public boolean isFkOnRowid(MrmForeignKey mrmForeignKey, MrmRepository repos) {
        MrmColumn parentColumn = repos.findColumnById(
                mrmForeignKey.getFirstColumn().getParentColumnRowId());
        // Compares the referenced column name exactly, with case sensitivity.
        return ROWID_OBJECT_BO_FIELD.equals(parentColumn.getName());
    }

}
