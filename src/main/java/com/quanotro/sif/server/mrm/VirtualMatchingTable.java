/*
 * Matching table whose override of loadMatchPathComponents keeps the synchronized signature but
 * does nothing. As a result, match path components are never loaded from the given connection.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataAccessObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;

class VirtualMatchingTable extends ReposMatchingTable {
    public VirtualMatchingTable(ReposTableDataAccessObject matchingTableDao) {
        super(matchingTableDao);
    }
    
    public synchronized void loadMatchPathComponents(ConnectionData connectionData) {
        // intentionally a no-op
    }

}
