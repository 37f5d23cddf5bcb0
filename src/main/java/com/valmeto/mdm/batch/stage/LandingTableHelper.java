package com.valmeto.mdm.batch.stage;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

public class LandingTableHelper {
    private LandingTableHelper() {

    }

    /**
     * Does this landing table contain a full set of data.
     * 
     * @param landingTable
     * @return
     */
    public static boolean isContainsFullDataSet(MrmTable landingTable){
        // A null indicator is read as false only if BooleanUtil.isTrue treats null that way.
        return BooleanUtil.isTrue(landingTable.getTable().getFullSetLandingIndicator());
    }
}
