package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.TableType;

/**
 * This interface defines a java function that is called to calculate the cell
 * level trust for a simple or complex cell.
 */
public interface ExecutionObjectCellTrustCalculation extends DataAccessExecutionObject {
    /**
     * Sets the column to check the trust on, the table type (data or XREF), and
     * the given RowIdColumn to calculate trust on, so all the necessary
     * information to perform a cell trust query is populated.
     */
    public void setCellInformation(String columnName,
            TableType table,
            String recordRowID);

    /**
     * Gets the updated cell trust of the table that was set using the method
     * setCellInformation(columnName, table, rowId)
     */
    public float getCellTrust();
}
