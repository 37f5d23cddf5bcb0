package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.TableType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;

/*
 * Implementation of the CellTrustCalculation interface.
 */
public class ExecutionObjectCellTrustCalculationImpl extends DataAccessExecutionObjectAdapter implements DataAccessExecutionObjectControl, ExecutionObjectCellTrustCalculation
{

    /**
     * Row in the Row ID of the column info table that contains metadata about
     * the simple or complex cell we're calculating a trust value.
     */
    private String rowIdColumn;

    /**
     * Type of the table which the trust calculation will be performed (XREF or DATA)
     */
    private TableType tableType;

    /**
     * Trust value of the row that we're checking
     */
    private float cellTrust;

    /**
     * The ROWID of the row on which to calculate trust 
     */
    private String recordRowId;
    
    
    /**
     * Category to be used for logging
     */
    private static Category log = Category.getInstance(ExecutionObjectCellTrustCalculationImpl.class);
    
    public ExecutionObjectCellTrustCalculationImpl() {
        this.setType(ExecutionObjectType.CELL_TRUST_CALCULATION);
    }

    /**
     * Calls the trust score procedure matching the table type.
     */
    protected void performExecution(Connection cn) throws Exception {

      String procedureName;
      
      // XREF tables use the xref trust procedure. Any other table type, including a null
      // tableType, falls through to the data-table procedure.
      if (tableType == TableType.XREF) {
          procedureName = "cmx.get_xref_trust_score"; 
      }
      else {
          procedureName = "cmx.get_trust_score";
      }
        
      // Call to the proc to calculate the trust
      CallableStatement cellTrustCalculator = cn.prepareCall(
              "{call " + procedureName + "( ?, ?, ? )}");

      try {

        log.debug("Executing cell trust proc \"" + procedureName + "\" for column with ROWID " + rowIdColumn + " with primary key " + recordRowId );
        // Parameter 1 is the column-info row id and 2 is the record row id. The order must match
        // the procedure signature.
        cellTrustCalculator.setString(1, rowIdColumn );
        cellTrustCalculator.setString(2, recordRowId );


        // The trust score comes back as a FLOAT in parameter 3. It must be registered before
        // execute.
        cellTrustCalculator.registerOutParameter(3, Types.FLOAT);
        cellTrustCalculator.execute();

        // If the out parameter is null we need to set it to -1,
        // otherwise use the result returned from the proc.
        // Also, if the proc returns a value of less than 0 we set it to 0.
        if (cellTrustCalculator.getObject(3) == null)
          {
            // A SQL NULL result is reported as -1. Callers can therefore tell "no trust value"
            // apart from a real score, because real scores are never below 0.
            cellTrust = -1.0f;
          }
        else
          {
            cellTrust = cellTrustCalculator.getFloat(3);

            // Negative scores are clamped to 0. For example, a returned -0.3 becomes 0.0, leaving
            // -1 to mean only a NULL result.
            if (cellTrust < 0.0f)
            {
              cellTrust = 0.0f;
            }
          }
      }
      finally
      {
          try
          {
              // A close failure is only logged, so a pending exception from execute is not
              // replaced.
              cellTrustCalculator.close();
          }
          catch (SQLException e)
          {
              log.warn("Unable to close callable statement for CellTrustCalculation during cleanup.", e);
          }
      }
    }

    /**
     * @see ExecutionObjectCellTrustCalculation#setCellInformation(java.lang.String, com.torsanor.cmx.server.datalayer.TableType, java.lang.String)
     */
    public void setCellInformation(String columnName, TableType table, String recordRowId)
    {
        // The values are only stored here. Nothing is checked until performExecution binds them,
        // so null ids reach the procedure as they are.
        this.recordRowId = recordRowId;
        this.rowIdColumn = columnName;
        this.tableType = table;
    }

    /**
     * @see ExecutionObjectCellTrustCalculation#getCellTrust()
     */
    public float getCellTrust()
    {
        return cellTrust;
    }
}
