/*
 * Maps one data object, with its step context, to a list of data objects, failing with
 * StepException.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;

import java.util.List;

public interface IdentifyingStrategy {
    public List<DataObject> identify(DataObject dataObject, StepContext stepContext) throws StepException;
}
