/*
 * Declares the checks used to decide data access and loading: options are set from a string or an
 * iterable and return a DataDecision for chaining, then it answers permission checks, which XREF
 * hub states to load or show, and which table types to load.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.TableType;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.List;
import java.util.Set;

public interface DataDecision {

    /**
     * Sets the options to be used when making data decisions.
     * 
     * @param options
     */
    DataDecision setOptions(String options);

    DataDecision setOptions(Iterable<String> options);

    boolean isAllowed(SecureResource secureResource);

    boolean isAllowed(QuanotroObjectType table, String attribute, String operation);

    Set<HubStateIndicator> getXrefsHsiToLoad();

    Set<HubStateIndicator> getXrefsHsiToShow();

    boolean shouldLoad(TableType tableType);

    List<TableType> getSystemChildrenTypeToLoad();

    boolean isContibutingXrefsOnly();

    boolean hasXrefsForBvtCalculation();
}
