/*
 * Supplies BvtCoGeneratorBase with the ".BVT" type postfix and fills each field that has a trust
 * winner with a Key child holding the winning XREF's system name, source key and XREF row id.
 */
package com.valmeto.mdm.cs.util;

import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.sdo.cs.base.Key;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

public class BvtCoGenerator extends BvtCoGeneratorBase {

    protected BvtCoGenerator(BoToCoConverter boConverter, BvtCalculator bvtCalulator) {
        super(boConverter, bvtCalulator, ".BVT");
    }

    @Override
    protected void addField(DataObject sdoBvt, TrustWinner winner, Property property) {
        Key key = (Key) sdoBvt.createDataObject(property);
        key.setSystemName(String.valueOf(winner.getXref().get("SYSTEM_NAME")));
        key.setSourceKey(winner.getXref().getSourceKey().toString());
        key.setRowidXref(winner.getXref().getRowidXref().toString());
    }

}
