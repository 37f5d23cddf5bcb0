/*
 * Declares reading and setting a table's parent table, where setting may fail with a
 * ReposException.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.repository.ReposException;

/**
 * Tables with parent relationship
 */
public interface ReposTableWithParent {
    
    ReposTable getParentTable();
    
    void setParentTable(ReposTable parentTable) throws ReposException;

}
