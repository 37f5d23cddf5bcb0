/*
 * Models the validation cross-reference history table that hangs off a parent base object table.
 * Building it with a parent checks the parent link and updates the database type on the adapter
 * that every instance shares. setParentTable also registers this table on the parent base object.
 * commit clears primary-key and unique flags on the columns before the superclass commit runs, and
 * commitConstraints builds indexes and then foreign keys from the history adapter. System columns
 * come from both the history and the VXR adapters, and validation control columns are synced from
 * a validation control table.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import java.util.Iterator;

import org.apache.log4j.Category;

public class ReposValidationCrossReferenceHistoryTable extends ReposTableWithParentAdapter {
    
	private static Category log = Category.getInstance (ReposValidationCrossReferenceHistoryTable.class);
	/**
	 * Static, so one adapter is shared by every instance. Each constructor call with a connection
	 * overwrites its database type, and the most recent connection's type then applies to all
	 * instances.
	 */
	private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter (TableType.VALIDATION_XREF_HISTORY);
	
	private static final long serialVersionUID = 1L;
	
	public ReposValidationCrossReferenceHistoryTable () {
	    
	}
	
	/**
	 * A null connectionData leaves the shared adapter's database type unchanged. The check reads
	 * the parentTable field as the superclass constructor left it, not the argument, and a null
	 * parent skips the check.
	 */
	public ReposValidationCrossReferenceHistoryTable (ReposTableDataObject tableDataObject, ConnectionData connectionData, ReposTable parentTable) throws ReposException {
		super (tableDataObject, connectionData, parentTable);
		if (connectionData != null) {
			tableAdapter.setDatabaseType( connectionData.getDatabaseType() );
		}
		validateIsParentBaseObject (this.parentTable);
	}
	
	/**
	 * Used by duplicate. It neither touches the shared adapter nor validates a parent.
	 */
	public ReposValidationCrossReferenceHistoryTable (ReposTableDataObject tableDataObject) {
		super (tableDataObject);
	}
	
	/**
	 * Returns silently for null. Otherwise it throws when isParentTable rejects the table, naming
	 * the parentTable field in the message, which is the same object when called from the
	 * constructor.
	 */
	private void validateIsParentBaseObject (ReposTable baseObject) throws ReposException {
		if (baseObject == null) {
			return;
		}
		
		if (!isParentTable (baseObject)) {
			throw new ReposException ("The base object \"" + parentTable.getDisplayName () + "\" isn't the parent of the VXR table \"" + getPhysicalName () + "\"", log);
		}
	}
	
	/**
	 * The copy gets duplicated metadata and control-adapter state, then the same parent object
	 * through a direct field write. That bypasses setParentTable, so no parent check runs and the
	 * parent keeps pointing at the original table, not the copy.
	 */
	public ReposObject duplicate () {
		ReposValidationCrossReferenceHistoryTable validationXrefCopy = new ReposValidationCrossReferenceHistoryTable ((ReposTableDataObject)this.getMetaData ().duplicate ());
		duplicateControlAdapterState( this, validationXrefCopy );
		populateTo (validationXrefCopy);
		validationXrefCopy.parentTable = this.parentTable;
		return validationXrefCopy;
	}
	
	public TableType getType () {
		// Reports VALIDATION_XREF_HISTORY, the same type the adapter is looked up with.
		return TableType.VALIDATION_XREF_HISTORY;
	}
	
	/**
	 * The cast requires a ReposBaseObject parent and throws ClassCastException for any other table
	 * kind. A null parent reaches the method call and fails. On success the parent and this table
	 * reference each other.
	 */
	public void setParentTable (ReposTable parentTable) throws ReposException {
		super.setParentTable (parentTable);
		ReposBaseObject baseObject = (ReposBaseObject)parentTable;
		baseObject.setValidationCrossReferenceHistoryTable (this);
	}
	
	/**
	 * Indexes are all committed before any foreign key. Each constraint commits on its own against
	 * the connection, so a ReposException partway through leaves the earlier constraints committed
	 * and skips the rest.
	 */
	protected void commitConstraints (ConnectionData connectionData) throws ReposException {
		Iterator indexConstraints = createIndexesFromAdapter( tableAdapter ).iterator();
		while (indexConstraints.hasNext ()) {
			ReposKeyConstraint indexConstraint = (ReposKeyConstraint)indexConstraints.next ();
			indexConstraint.commit (connectionData);
		}
		Iterator fkConstraints = createForeignKeyConstraintsFromAdapter( tableAdapter, connectionData ).iterator();
		while (fkConstraints.hasNext ()) {
			ReposKeyConstraint fkConstraint = (ReposKeyConstraint)fkConstraints.next ();
			fkConstraint.commit (connectionData);
		}
	}
	
	/**
	 * Ensure that the columns in this table are correctly defined for copying to the histories table.
	 * We have to clear the primary key and unique flags of the columns.
	 */
	public void commit (ConnectionData connectionData) throws ReposException {
	    // The flags are changed on the live column objects before super.commit, so the superclass
	    // sees them cleared and they stay cleared afterwards. The primary key is cleared through
	    // the metadata indicator, the unique flag through the column setter.
	    Iterator columns = getColumns().iterator();
	    while (columns.hasNext()) {
	        ReposColumn column = (ReposColumn) columns.next();
	        if (column.isPrimaryKey()) {
	            column.getMetaData().setPrimaryKeyIndicator(0);
	        }
	        if (column.isUnique()) {
	            column.setIsUnique(false);
	        }
	    }
	    super.commit(connectionData);
	}

	/**
	 * This method adds all the system columns for the current table,
	 * taken from both the history and the VXR table adapters.
	 */
	public void addSystemColumns (DatabaseType databaseType) throws ReposException {
		// The shared history adapter's columns go in first. The VXR adapter is then fetched for
		// the given database type and its columns are added.
		addSystemColumnFromTableAdapter(tableAdapter, databaseType );
        TableAdapter vxrTableAdapter = TableAdapterUtil.getTableAdapter (TableType.VALIDATION_XREF, databaseType);
        addSystemColumnFromTableAdapter(vxrTableAdapter, databaseType );
	}
	
	//	 Sync the validation control columns with the given validation control table
    void updateColumnsBasedOnValidationControlTable(ReposValidationControlTable validationControlTable)
    throws ReposException {
        Iterator columnsIterator = validationControlTable.getColumns().iterator();
        while ( columnsIterator.hasNext() ) {
            ReposColumn column = (ReposColumn) columnsIterator.next();
            // The suffix match is case-sensitive, so "ADDR_VOK" counts as a control column while
            // "ADDR_vok" does not.
            boolean isControlColumn = (column.getPhysicalName().endsWith("_VOK")
                                || column.getPhysicalName().endsWith("_VPC") || column.getPhysicalName().endsWith("_RMT"));
            if ( isControlColumn ) {
                   // Only control columns missing here by physical name are added, as copies made
                   // for this table. Columns that already exist are not updated from the control
                   // table.
                   ReposColumn relatedColumn = getColumnByPhysicalName(column.getPhysicalName());
                   if (relatedColumn == null) {
                       addColumnInSequence( column.duplicateForTable( this ));
                   }
                       
            }
        }
        // Runs once, after all additions, regardless of how many columns were added.
        deleteColumnsDeletedInTable(validationControlTable);
    }
   
}
