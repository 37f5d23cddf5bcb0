/*
 * Immutable pair of a strip row's rowid and data; rowid -1 serves as the row queue's end marker.
 */
package com.quanotro.mrm.match.searcher;

public class StrpRow {
    private long rowid;
    private String data;
    
    public StrpRow(long rowid, String data) {
        this.rowid = rowid;
        this.data = data;
    }
    
    public long getRowid() {
        return rowid;
    }
    
    public String getData() {
        return data;
    }
}
