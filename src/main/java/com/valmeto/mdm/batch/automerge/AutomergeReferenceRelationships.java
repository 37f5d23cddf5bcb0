/*
 * Declares that automerge reference rows have no relationships: the array is empty, setRows
 * discards its input and getRows returns a new empty list on each call. AutomergeReferenceRow
 * registers an instance with Deala when that class loads.
 */
package com.valmeto.mdm.batch.automerge;

import com.valmeto.mdm.dba.deala.Relationship;
import com.valmeto.mdm.dba.deala.RelationshipSupport;
import com.valmeto.mdm.dba.deala.Row;

import java.util.ArrayList;
import java.util.List;

/**
 * Relationships for Automerge reference records
 */
public class AutomergeReferenceRelationships extends RelationshipSupport<AutomergeReferenceRow> {
    
    private static Relationship[] relationships = {};
    
    @Override
    public Relationship[] getRelationships() {
        return relationships;
    }

    @Override
    public void setRows(Row r, Class<? extends Row> klassChild, String relationShipName, List<Row> rows) {
    }

    @Override
    public List<Row> getRows(Row r, Class<? extends Row> klassChild, String relationShipName) {
        return new ArrayList<Row>();
    }
}
