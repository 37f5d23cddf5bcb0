/*
 * Extends the typed converter with chainable setters for record type, record storage, effective
 * date and history date, and with the readers getBoTrust, getBvt and getXrefTrust. setApplyTo and
 * setCoFilterNode are redeclared with this interface as their return type, so a chain started here
 * keeps access to the extra setters.
 */
package com.valmeto.mdm.cs.util;

import com.valmeto.mdm.cs.server.invoker.Field;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.IRecordStorage;
import com.valmeto.mdm.cs.steps.ProjectionCOChecker;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.Record;

import commonj.sdo.DataObject;

import java.util.Date;
import java.util.Set;

public interface RecordToCoConverter extends RecordTypedToCoConverter {
    RecordToCoConverter setRecordType(ProjectionCOChecker.RecordType recordType);

    @Override
    RecordToCoConverter setApplyTo(DataObject applyTo);

    @Override
    RecordToCoConverter setCoFilterNode(CoFilterNode coFilterNode);

    /**
     * Decides, for a given projection, whether a field is copied during conversion.
     */
    boolean shouldBeAdded(Field field, Set<String> projection);

    DataObject getBoTrust() throws StepException;

    DataObject getBvt() throws StepException;

    DataObject getXrefTrust(Record record) throws StepException;

    RecordToCoConverter setRecordStorage(IRecordStorage recordStorage);

    RecordToCoConverter setEffectiveDate(Date effectiveDate);

    RecordToCoConverter setHistoryDate(Date historyDate);

    BvtCalculator getBvtCalculator();

    StepContext getStepContext();

    Simple getSimple();
}
