/*
 * A row of the transient block table, pairing a base object rowid with its block number. Loading
 * the class registers the relationships that attach the base object row to m_bo.
 */
package com.valmeto.mdm.batch.recalculate;

import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Field;
import com.valmeto.mdm.dba.deala.Row;

public class BvtReferenceRow extends Row
{
    static
    {
        Deala.registerRelationship(BvtReferenceRow.class, new BvtReferenceRelationships());
    }

    BaseObjectRow m_bo;

    @Field(columnName = "ROWID_OBJECT")
    public Object getRowidObject()
    {
        return get("ROWID_OBJECT");
    }

    public void setRowidObject(Object rowid)
    {
        set("ROWID_OBJECT", rowid);
    }

    @Field(columnName = "BLOCK")
    public int getBlock()
    {
        // BLOCK is the FLOOR value computed in BatchRecalculate.prepareData.
        return getInteger("BLOCK");
    }
}
