package com.torsanor.cmx.server.datalayer.repository.trust;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectCellTrustCalculation;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;

import org.apache.log4j.Category;

/**
 * CellTrust represents the trust score and trust confiugration of a data cell within the bus services.
 * <p>
 * Instances of this class can be used much like an instance of ReposColumn, which it uses to define its relationship
 * to the data cell.
 */
public class CellTrust
{
    /** column represents the column in the data layer that this data cell is a value for. */
    private ReposColumn column;

    /** cellTrust is the current trust score of this data cell. */
    private float cellTrust;

    /** recordRowId is the ROWID of the record this cell trust represents. */
    private String recordRowId;

    /** log is the logging instance used by this class. */
    private static Category log = Category.getInstance(CellTrust.class);

    
    /**
     * Constructor that accepts a data access connection, a reference to the ReposColumn instance that this cell trust
     * represents, and the ROWID of the record that owns this cell.
     * 
     * @param  connectionData  the data access connection used to fetch the data
     * @param  column  the column that defines the data cell
     * @param  recordRowId  the ROWID of the record that owns the data cell
     * @throws ReposException  if this constructor is unable to fetch the rest of the information because of an
     *                repository exception
     * @pre connectionData != null
     * @pre column != null
     * @pre recordRowId != null
     */
    public CellTrust(ConnectionData connectionData, ReposColumn column, String recordRowId) throws ReposException
    {
        // The log message reads column and recordRowId before any null check, so a null column
        // fails here with a NullPointerException.
        log.debug("Getting cell trust for record \"" + recordRowId + "\" and column with ROWID \"" +
            column.getPrimaryKey() + "\"");
        this.column = column;
        this.recordRowId = recordRowId;

        // Get the trust score for this cell
        if (this.column.isSystemColumn()) {
            // System columns never carry a trust score; -1 is the marker getCellTrust reports for
            // "no trust".
            this.cellTrust = -1;
        }
        else if (!this.column.getOwningTable().getType().equals(TableType.XREF)) {
            // Non-XREF columns only have a trust score if their table is trust enabled
            //
            if (!((ReposBaseObject) this.column.getOwningTable()).isTrustEnabled()) {
                // A non-XREF column in a table without trust enabled also gets the -1 marker and
                // no database call is made.
                this.cellTrust = -1;
            }
            else {
                calculateCellTrust(connectionData);
            }
        }
        else {
            // XREF columns are always calculated, whatever the trust flag of their table.
            calculateCellTrust(connectionData);
        }

        log.debug("Cell trust: " + this.cellTrust);
    }


    /**
	 * Gets the trust score for this cell.
	 * 
	 * @param connectionData the data access connection used to fetch the trust score
	 * @throws ReposException if this method is unable to fetch the trust score.
	 */
    private void calculateCellTrust(ConnectionData connectionData) throws ReposException
    {
		try {
			// Calculate the trust score for this cell
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			ExecutionObjectCellTrustCalculation executionObjectCellTrustCalculation =
			    (ExecutionObjectCellTrustCalculation)dataAccessManager.createExecutionObject(
			        ExecutionObjectType.CELL_TRUST_CALCULATION);
			// The ROWID passed to the calculation is the column's primary key for ordinary tables.
			String rowIdColumn = column.getPrimaryKey();
			if (column.getOwningTable().getType() == TableType.XREF) {
				// For an XREF table the parent column's primary key is used instead, so an XREF
				// column must have a parent column or this throws.
				rowIdColumn = column.getParentColumn().getPrimaryKey();
			}
			executionObjectCellTrustCalculation.setCellInformation(rowIdColumn, column.getOwningTable().getType(),
			    recordRowId);
			// The trust score is only readable after execute has run; reading it before would not
			// reflect this cell.
			dataAccessManager.execute(executionObjectCellTrustCalculation);

			// Store the trust score
			this.cellTrust = executionObjectCellTrustCalculation.getCellTrust();
		}
		catch (DataAccessException e) {
			// Data access failures are rewrapped so callers only deal with ReposException;
			// cellTrust keeps its default of 0 if this is reached.
			throw new ReposException(e, "Unable to calculate trust for cell due to data access error.", log);
		}
	}

	/**
	 * Get a copy of the ReposColumn instance that this cell trust represents.
	 * <p>
     * <b>NOTE!!</b>  The column instance that is returned is a duplicate and will not link
     * in the MDM parent/child structure.  Use it strictly for reference purposes only.
     * 
	 * @return a copy of the reposColumn instance that this cell trust represents
	 */
	public ReposColumn getReposColumn() 
	{
		// A duplicate is returned so callers cannot change the column this cell trust was built
		// from.
		return (ReposColumn) column.duplicate();
	}
	
	/**
	 * Get the recordRowId contained in this cell trust.
	 * @return the recordRowId contained in this cell trust
	 */
	public String getRecordRowId()
	{
	    return recordRowId;
	}
	
	/**
	 * Get the cell trust for this cell trust
	 * @return the cell trust score, or -1 if the cell has no trust
	 */
	public float getCellTrust() 
	{
		return cellTrust;
	}

}
