/*
 * Converts a record into a data object by delegating to a converter chosen by record type (BO,
 * history, XREF or match), set through setRecordType and defaulting to BO. Delegates are built on
 * first use for each type and reused afterwards. BVT and trust objects come from generators that
 * always work with the BO converter and a fresh BvtCalculator built from the current effective and
 * history dates. Record storage must be set before a match record is converted or any BVT or trust
 * object is requested.
 */
package com.valmeto.mdm.cs.util;

import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.cs.server.invoker.Field;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.BoStorage;
import com.valmeto.mdm.cs.steps.CoFilterHelper;
import com.valmeto.mdm.cs.steps.IRecordStorage;
import com.valmeto.mdm.cs.steps.ProjectionCOChecker;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.Record;

import commonj.sdo.DataObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CompositeRecordToCoConverter extends RecordToCoConverterBase implements RecordToCoConverter {

    /**
     * One delegate per record type, created lazily; values read at creation time, such as the
     * storage's effective period or the match row id, stay fixed for that delegate even if the
     * storage is later replaced.
     */
    private final Map<ProjectionCOChecker.RecordType, RecordToCoConverterBase> converters = new HashMap<ProjectionCOChecker.RecordType, RecordToCoConverterBase>();
    private ProjectionCOChecker.RecordType currentType = ProjectionCOChecker.RecordType.BO;

    private final StepContext stepContext;
    private IRecordStorage recordStorage;
    private Date effectiveDate;
    private Date historyDate;

    public CompositeRecordToCoConverter(StepContext stepContext, boolean convertSystemFields, Simple simple) {
        super(stepContext.getRepository(), convertSystemFields, simple);
        this.stepContext = stepContext;
    }

    private RecordToCoConverterBase getConverter(ProjectionCOChecker.RecordType type) {
        RecordToCoConverterBase converter = converters.get(type);
        if (converter == null) {
            switch (type) {
                case HISTORY:
                    converter = new HistoryToCoConverter(repository, convertSystemFields, simple);
                    break;
                case XREF:
                    converter = new XrefToCoConverter(repository, convertSystemFields, simple);
                    break;
                case MATCH:
                    // The match converter is bound to the trimmed ROWID_OBJECT of the current BO
                    // record, so that record must contain the field.
                    String rowid = recordStorage.getBoRecord().getField("ROWID_OBJECT").getStringValue().trim();
                    converter = new MatchToCoConverter(repository, stepContext.getMrmRepository(), convertSystemFields, simple, rowid);
                    break;
                case BO:
                default:
                    // With no storage set, the BO converter is built with a null effective period.
                    converter =
                            new BoToCoConverter(repository, convertSystemFields, simple, recordStorage != null ? recordStorage.getEffectivePeriod() : null);
                    break;
            }
            converters.put(type, converter);
        }
        return converter;
    }

    private RecordToCoConverterBase getConverter() {
        return getConverter(currentType);
    }

    @Override
    protected void extraProcessing(Record record, Set<String> projection, DataObject object) {
        getConverter().extraProcessing(record, projection, object);
    }

    @Override
    public boolean shouldBeAdded(Field field, Set<String> projection) {
        return getConverter().shouldBeAdded(field, projection);
    }

    /**
     * For history, XREF and match records the filter is the child node of that name under the
     * given node; BO records use the given node itself.
     */
    private CoFilterNode getFilterNode(CoFilterNode parentNode) {
        switch (currentType) {
            case HISTORY:
                return CoFilterHelper.getChildFilterNode(parentNode, "HISTORY");
            case XREF:
                return CoFilterHelper.getChildFilterNode(parentNode, "XREF");
            case MATCH:
                return CoFilterHelper.getChildFilterNode(parentNode, "MATCH");
            default:
                return parentNode;
        }
    }

    @Override
    public DataObject convert(Record record) throws StepException {
        // Pushes this converter's applyTo and type-specific filter node into the delegate on every
        // call, since the delegate is reused across calls.
        return getConverter().setApplyTo(applyTo).setCoFilterNode(getFilterNode(coFilterNode)).convert(record);
    }

    @Override
    public RecordToCoConverter setRecordType(ProjectionCOChecker.RecordType recordType) {
        this.currentType = recordType;
        return this;
    }

    @Override
    public RecordToCoConverter setApplyTo(DataObject applyTo) {
        super.setApplyTo(applyTo);
        return this;
    }

    @Override
    public RecordToCoConverter setCoFilterNode(CoFilterNode coFilterNode) {
        super.setCoFilterNode(coFilterNode);
        return this;
    }

    @Override
    public DataObject getBvt() throws StepException {
        // Uses the BO converter whatever the current record type is.
        BoToCoConverter boConverter = (BoToCoConverter) getConverter(ProjectionCOChecker.RecordType.BO);
        BvtCoGeneratorBase generator = new BvtCoGenerator(boConverter, getBvtCalculator());
        return generateBvtOrTrust(generator);
    }

    @Override
    public DataObject getBoTrust() throws StepException {
        BoToCoConverter boConverter = (BoToCoConverter) getConverter(ProjectionCOChecker.RecordType.BO);
        BvtCoGeneratorBase generator = new TrustCoGenerator(boConverter, getBvtCalculator());
        return generateBvtOrTrust(generator);
    }

    @Override
    public DataObject getXrefTrust(Record record) throws StepException {
        BoToCoConverter boConverter = (BoToCoConverter) getConverter(ProjectionCOChecker.RecordType.BO);
        // Pending data is not downgraded for this calculation, and the generator is limited to the
        // one XREF whose row id comes from the record.
        BvtCoGeneratorBase generator = new TrustXrefCoGenerator(boConverter, getBvtCalculator().setDowngradePending(false));
        String value = record.getField("ROWID_XREF").getValue().toString();
        // A ROWID_XREF value that is not a whole number throws NumberFormatException; Long.valueOf
        // also rejects surrounding spaces.
        long rowidXref = Long.valueOf(value);
        generator.setRowIdXrefs(new long[] { rowidXref });
        return generateBvtOrTrust(generator);
    }

    private DataObject generateBvtOrTrust(BvtCoGeneratorBase generator) throws StepException {
        // Trust data is generated only for a BoStorage that reports data for the calculation;
        // every other case returns an empty object of the generator's type.
        if (recordStorage.hasDataForTrustCalculation() && recordStorage instanceof BoStorage) {
            BoStorage boStorage = (BoStorage) recordStorage;
            BaseObjectRow bvtRow = boStorage.getBvtRow();
            // The BVT row is preferred and the BO row used when it is null; the storage's BO
            // record serves as the filter.
            return generator.generate(bvtRow == null ? boStorage.getBoRow() : bvtRow, recordStorage.getBoRecord());
        }
        return generator.createEmptySdo();
    }

    public IRecordStorage getRecordStorage() {
        return recordStorage;
    }

    @Override
    public RecordToCoConverter setRecordStorage(IRecordStorage recordStorage) {
        this.recordStorage = recordStorage;
        return this;
    }

    protected Date getEffectiveDate() {
        return effectiveDate;
    }

    @Override
    public RecordToCoConverter setEffectiveDate(Date effectiveDate) {
        this.effectiveDate = effectiveDate;
        return this;
    }

    @Override
    public BvtCalculator getBvtCalculator() {
        // A new calculator is made on each call, so settings such as setDowngradePending on one do
        // not carry over to the next request.
        return new BvtCalculator(stepContext).setEffectiveDate(effectiveDate).setHistoryDate(historyDate);
    }

    @Override
    public StepContext getStepContext() {
        return stepContext;
    }

    @Override
    public Simple getSimple() {
        return simple;
    }

    @Override
    public RecordToCoConverter setHistoryDate(Date historyDate) {
        this.historyDate = historyDate;
        return this;
    }

    @Override
    protected Map<String, String> getSystemFieldsNames() {
        // System field names come from the delegate of the current record type.
        return getConverter(currentType).getSystemFieldsNames();
    }
}
