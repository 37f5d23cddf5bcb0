/*
 * Clears one column's value on the pending console-edit cross-reference of a base object row, for
 * use by the pending merge writer. erase takes the first xref that came from a console edit with a
 * PENDING hub state, and clears the column only if it holds a value or its null-indicator position
 * is set. It returns that xref when something changed and absent otherwise, including for a
 * deleted base row or a deleted xref.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.google.common.base.Optional;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.sif.message.HubStateIndicator;

import org.apache.commons.lang.Validate;

class PendingXrefValueEraser implements XrefValueEraser {

    private final MrmBaseObject mrmBaseObj;

    public PendingXrefValueEraser(MrmBaseObject mrmBaseObj) {
        this.mrmBaseObj = mrmBaseObj;
    }
    
    @Override
    public Optional<XrefRow> erase(BaseObjectRow boRow, String columnName){
        Validate.notNull(boRow);
        Validate.notEmpty(columnName);
        
        if(Row.STATE.DELETED.equals(boRow.getState())) {
            return Optional.absent();
        }
        
        Optional<XrefRow> pendingEdit = getPendingEditXref(boRow); 
        if(pendingEdit.isPresent() && ! Row.STATE.DELETED.equals(pendingEdit.get().getState())) {
            return setValueToNullAndIndicatorToZeroIfNeeded(pendingEdit.get(), columnName) ? pendingEdit : Optional.<XrefRow>absent();
        } else {
            return Optional.<XrefRow>absent();
        }
        
    }
    
    private Optional<XrefRow> getPendingEditXref(BaseObjectRow boRow) {
        // The first match wins, so any later pending console edits are ignored; an xref with a
        // null hub state indicator is skipped rather than unboxed.
        for (XrefRow xref : boRow.getXrefRows()) {
            if (xref.isFromConsoleEdit() && xref.getHubStateIndicator() != null
                && HubStateIndicator.PENDING.getValue() == xref.getHubStateIndicator().intValue()) {
                
                return Optional.of(xref);
            }        
        }
        return Optional.absent();
    }
    

    
    
    
    /**
     * The null-indicator bitmap is indexed by the column's 1-based sequence: with sequence 3 and
     * bitmap "0010", charAt(2) reads '1', the value is set to null and position 2 becomes '0',
     * giving "0000". With no sequence, or with a shorter bitmap, the indicator counts as '0'. Any
     * indicator other than '0' causes clearing, but only '1' is reset in the bitmap.
     */
    private boolean setValueToNullAndIndicatorToZeroIfNeeded(XrefRow pendingEdit, String columnName) {
        //check if null indicator is bitmap based
        MrmColumn column = mrmBaseObj.getXrefTable().findColumnByName(columnName);
        // A column missing from the xref table fails here with an IllegalArgumentException.
        Validate.notNull(column);
        Integer nullIndSeq = column.getColumn().getNullIndicatorSeq();
        char indicator = '0';
        if(nullIndSeq != null && pendingEdit.getNullIndicatorBitmap().length() >=
                nullIndSeq) {
            // the bitmap is set with nullIndSeqs.
            
            indicator = pendingEdit.getNullIndicatorBitmap().charAt(--nullIndSeq);
        }
        
        if (pendingEdit.get(columnName) != null || indicator != '0') {
            pendingEdit.set(columnName, null);
            if(indicator == '1') {
                StringBuilder builder = new StringBuilder(pendingEdit.getNullIndicatorBitmap());
                builder.setCharAt(nullIndSeq, '0');
                pendingEdit.setNullIndicatorBitmap(builder.toString());
            }
            return true;
        } else {
            return false;
        }
    }

}
