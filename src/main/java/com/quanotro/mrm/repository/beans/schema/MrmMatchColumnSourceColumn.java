/*
 * Wraps one source-column row of a match column, exposing the trimmed rowids of the match column
 * and of the contained table column, plus its sequence. The data object must be set before any
 * getter is called, and the rowid getters trim without a null check.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnSourceColumnDataObject;

/**
 * Represents a record from the C_REPOS_MATCH_COLUMN_SRC_COL table.
 */
public class MrmMatchColumnSourceColumn implements HubChildObject
{
    private static final long serialVersionUID = -205620640954309159L;

    ReposMatchColumnSourceColumnDataObject matchSourceColumn;

    public ReposMatchColumnSourceColumnDataObject getMatchSourceColumn() {
        return matchSourceColumn;
    }

    public void setMatchSourceColumn(ReposMatchColumnSourceColumnDataObject matchSourceColumn) {
        this.matchSourceColumn = matchSourceColumn;
    }

    public String getMatchColumnRowid() {
        return matchSourceColumn.getMatchColumnRowId().trim();
    }

    /**
     * @return the column's rowid
     */
    public String getColumnRowid() {
        // MrmMatchColumn looks up base columns through this value, so trimming keeps the id
        // lookups matching.
        return matchSourceColumn.getContainedColumnRowId().trim();
    }
    
    /**
     * @return sequence number
     */
    public int getSequence() {
        return matchSourceColumn.getSequence();
    }
    
}
