/*
 * Minimal conversion contract: configure a converter through setters that return it for chaining,
 * then convert a record into a data object. suppressLinks and skipLabels return the abstract base
 * class rather than this interface.
 */
package com.valmeto.mdm.cs.util;

import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Record;

import commonj.sdo.DataObject;

import java.util.Set;

public interface RecordTypedToCoConverter {
    RecordToCoConverterBase suppressLinks(boolean flag);

    RecordToCoConverterBase skipLabels(boolean flag);

    Set<String> getProjectedFields();

    DataObject convert(Record record) throws StepException;

    RecordTypedToCoConverter setApplyTo(DataObject applyTo);

    RecordTypedToCoConverter setCoFilterNode(CoFilterNode coFilterNode);

    RecordTypedToCoConverter setHsiFilter(Set<HubStateIndicator> hsiFilter);
}
