/*
 * Contract for a merge core: one call to merge returns the merged SDO data object.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;

public interface MergeCore {

    DataObject merge() throws StepException;
}
