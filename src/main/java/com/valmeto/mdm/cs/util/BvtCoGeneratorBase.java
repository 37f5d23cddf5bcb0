package com.valmeto.mdm.cs.util;

import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * PROPERTIES: bvtCalulator: instance of calculator that contains data for trust calculation for
 * current BO. This data should be set prior to generation even to empty state.
 * typePostFix: trust and bvt sdo have same structure and fields names but have different post
 * fixes, store it to retrive actual trust/bvt sdo types and fields
 * rowIdXrefs: XREF row ids passed to the trust calculator; when null all trust winners are taken.
 * 
 */
public abstract class BvtCoGeneratorBase {
    private static final Logger LOGGER = Logger.getLogger(BvtCoGeneratorBase.class);

    protected final String typePostFix;
    protected long[] rowIdXrefs;
    protected BoToCoConverter boConverter;
    protected BvtCalculator bvtCalulator;

    /**
     * Generates DataObject with Trust values calculated by given {@link BvtCalculator}. If XREFs
     * are not specified all trust values from BvtCalculator will be taken into the DataObject.
     * 
     * @param boRow
     * @param filter
     */
    public DataObject generate(BaseObjectRow boRow, Record filter) throws StepException {
        DataObject sdoBvt = createEmptySdo();
        // The row must be set on the calculator before the fields are generated, because the trust
        // winners are read from it.
        bvtCalulator.setBoRow(boRow);

        try {
            generateFields(filter, sdoBvt);
        } catch (StepException e) {
            // The exception is logged here and rethrown unchanged, so the caller still sees the
            // failure.
            LOGGER.error(e.getLocalizedMessage(), e);
            throw e;
        }

        return sdoBvt;
    }

    /**
     * 
     * Creates DataObject of Trust/Bvt type but do not set any fields to it.
     */
    public DataObject createEmptySdo() {
        // The postfix picks the trust or BVT variant of the SDO type, which share field names.
        return boConverter.createDataObject(typePostFix);
    }

    /**
     * A field is written only when the SDO type has a property of that name and the calculator
     * returned a winner for it; anything else is skipped silently.
     */
    protected void generateFields(Record record, DataObject sdoTrust) throws StepException {
        // With rowIdXrefs unset, winners come from every XREF; with it set, only from those row
        // ids.
        Map<String, TrustWinner> winners =
                rowIdXrefs == null ? bvtCalulator.getTrustWinners() : bvtCalulator.getTrustWinners(rowIdXrefs);

        Set<String> projection = boConverter.getProjectedFields();
        Map<String, Field> fields = boConverter.getFieldsToSet(record, projection);
        // One-to-one children are merged into the same map, so a child entry replaces a field
        // entry with the same key.
        fields.putAll(boConverter.getOneChildrenToSet(record, projection));

        for (Map.Entry<String, Field> entry : fields.entrySet()) {
            Property property = sdoTrust.getType().getProperty(entry.getKey());
            // Winners are looked up by the field's own name, while the property is looked up by
            // the map key.
            TrustWinner winner = winners.get(entry.getValue().getName());

            if (property != null && winner != null) {
                addField(sdoTrust, winner, property);
            }
        }
    }

    /**
     * Subclasses decide how one winning value is written into the property.
     */
    protected abstract void addField(DataObject sdoBvt, TrustWinner winner, Property property);

    /**
     * 
     * This postfix will be used to retrieve static property of trust/bvt sdo type
     * 
     * @param typePostFix
     */
    protected BvtCoGeneratorBase(BoToCoConverter boConverter, BvtCalculator bvtCalulator, String typePostFix) {
        this.boConverter = boConverter;
        this.bvtCalulator = bvtCalulator;
        this.typePostFix = typePostFix;
    }

    protected void setBvtCalulator(BvtCalculator bvtCalulator) {
        this.bvtCalulator = bvtCalulator;
    }

    protected BvtCalculator getBvtCalulator() {
        return bvtCalulator;
    }

    protected BoToCoConverter getBoConverter() {
        return boConverter;
    }

    protected void setBoConverter(BoToCoConverter boConverter) {
        this.boConverter = boConverter;
    }

    public String getTypePostFix() {
        return typePostFix;
    }

    protected long[] getRowIdXrefs() {
        return rowIdXrefs;
    }

    /**
     * Returns this so the call can be chained; passing null goes back to using all winners.
     */
    protected BvtCoGeneratorBase setRowIdXrefs(long[] rowIdXrefs) {
        this.rowIdXrefs = rowIdXrefs;
        return this;
    }
}
