/*
 * Declares one lookup that returns a column's cell trust for a given connection and column name,
 * or fails with ReposException.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.trust.CellTrust;

public interface ReposColumnTrustSettings {

    CellTrust getCellTrust(ConnectionData connectionData, String columnName) throws ReposException;
}
