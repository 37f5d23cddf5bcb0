/*
 * Describes how a write of one composite-object node is handled: its delete strategy, its
 * identifying strategies, and what to do on zero or one matching rows.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.jaxb.writeco.DeleteStrategyTypeElement;
import com.valmeto.mdm.cs.jaxb.writeco.NoRowsStrategyElement;
import com.valmeto.mdm.cs.jaxb.writeco.OneRowStrategyElement;

import java.util.List;

public interface WriteCoStrategyProvider {
    DeleteStrategyTypeElement getDeleteStrategyType();

    List<IdentifyingStrategy> getIdentifyingStrategies();

    NoRowsStrategyElement getIdentifyNoRows();

    OneRowStrategyElement getIdentifyOneRow();
}
