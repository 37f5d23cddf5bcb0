/*
 * Wraps a list result in a Transporter, so the list is marshalled when the object is built and
 * rebuilt on first read, and can also carry a total row count.
 */
package com.torsanor.cmx.server.admin;

import java.io.Serializable;
import java.util.List;

/**
 * Represents the result of a called service when that returns a list of objects.
 * 
 */
public class QueryResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private Transporter transporter;
    private int totalRows;
    /**
     * Tells a supplied total of zero apart from no total, since totalRows is also 0 after the
     * one-argument constructor.
     */
    private boolean totalRowsSet = false;

    public QueryResult(List data) {
        this.transporter = new Transporter(data);
    }

    public QueryResult(List data, int totalRows) {
        this.transporter = new Transporter(data);
        this.totalRows = totalRows;
        this.totalRowsSet = true;
    }

    public List getData() {
        return (List) transporter.getData();
    }

    public boolean isTotalRowsSet() {
        return totalRowsSet;
    }

    public int getTotalRows() {
        return totalRows;
    }
}
