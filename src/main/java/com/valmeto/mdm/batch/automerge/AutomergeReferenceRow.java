/*
 * Maps one row of the automerge reference table: each annotated getter reads its column by name
 * from the row's stored values, returning REVERSE_IND as an Integer and the rest as plain objects.
 * The static block registers AutomergeReferenceRelationships with Deala when the class loads.
 * baseObjectRow is an extra field outside the column mapping, filled by callers.
 */
package com.valmeto.mdm.batch.automerge;

import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Field;
import com.valmeto.mdm.dba.deala.Row;

/**
 * Row for Automerge reference table
 *
 */
public class AutomergeReferenceRow extends Row {
    
    private static final long serialVersionUID = 5006542342689725456L;
    
    /**
     * Not backed by any column; stays null until setBaseObjectRow is called.
     */
    private BaseObjectRow baseObjectRow;
    
    static {
        // Runs once when the class loads, before any instance exists, so Deala sees this row type
        // as having no relationships.
        Deala.registerRelationship(AutomergeReferenceRow.class, new AutomergeReferenceRelationships());
    }

    /**
     * Get the base object row
     * 
     * @return the base object row
     */
    public BaseObjectRow getBaseObjectRow() {
        return baseObjectRow;
    }

    /**
     * Set the base object row
     * 
     * @param abaseObjectRow the base object row
     */
    public void setBaseObjectRow(BaseObjectRow abaseObjectRow) {
        baseObjectRow = abaseObjectRow;
    }
    
    
    /**
     * The column name in each annotation matches the key passed to get, tying getter and column
     * together.
     */
    @Field(columnName = "ROWID_OBJECT")
    public Object getRowidObject() {
        return get("ROWID_OBJECT");
    }

    @Field(columnName = "SRC_ROWID_OBJECT")
    public Object getSrcRowidObject() {
        return get("SRC_ROWID_OBJECT");
    }

    @Field(columnName = "ORIG_TGT_ROWID_OBJECT")
    public Object getOrigTgtRowidObject() {
        return get("ORIG_TGT_ROWID_OBJECT");
    }

    @Field(columnName = "REVERSE_IND")
    public Integer getReverseIndicator() {
        return getInteger("REVERSE_IND");
    }

    @Field(columnName = "ROWID_MATCH_RULE")
    public Object getRowidMatchRule() {
        return get("ROWID_MATCH_RULE");
    }

    @Field(columnName = "RECORD_INDEX")
        public Object getRecordIndex() {
        return get("RECORD_INDEX");
    }

    @Field(columnName = "BLOCK_NUMBER")
        public Object getBlockNumber() {
        return get("BLOCK_NUMBER");
    }

    @Field(columnName = "BLOCK_GROUP")
        public Object getBlockGroup() {
        return get("BLOCK_GROUP");
    }

    @Field(columnName = "TARGET")
    public Object getTarget() {
        return get("TARGET");
    }


}
