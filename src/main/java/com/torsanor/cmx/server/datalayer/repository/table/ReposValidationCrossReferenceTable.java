/*
 * Models the validation cross-reference table attached to a parent base object table. It mirrors
 * the history table but uses only the VXR adapter and keeps the superclass commit unchanged.
 * Building it with a parent validates the link and updates the database type on the adapter shared
 * by all instances, and setParentTable registers this table on the parent. Constraints are
 * committed as indexes first, then foreign keys. Validation control columns are synced from a
 * validation control table by name suffix.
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

public class ReposValidationCrossReferenceTable extends ReposTableWithParentAdapter {
    
	private static Category log = Category.getInstance (ReposValidationCrossReferenceTable.class);
	/**
	 * Shared by every instance. A constructor given a connection overwrites its database type for
	 * all of them.
	 */
	private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter (TableType.VALIDATION_XREF);
	
	private static final long serialVersionUID = 1L;
	
	public ReposValidationCrossReferenceTable () {
	    
	}
	
	/**
	 * The parent check reads the field set by the superclass constructor. A null connection leaves
	 * the adapter's database type as it was.
	 */
	public ReposValidationCrossReferenceTable (ReposTableDataObject tableDataObject, ConnectionData connectionData, ReposTable parentTable) throws ReposException {
		super (tableDataObject, connectionData, parentTable);
		if (connectionData != null) {
			tableAdapter.setDatabaseType( connectionData.getDatabaseType() );
		}
		validateIsParentBaseObject (this.parentTable);
	}
	
	/**
	 * Used by duplicate. It skips both the adapter update and the parent check.
	 */
	public ReposValidationCrossReferenceTable (ReposTableDataObject tableDataObject) {
		super (tableDataObject);
	}
	
	/**
	 * A null table passes. Otherwise isParentTable must accept it, or a ReposException names the
	 * parent and this table.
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
	 * The parent is assigned straight to the field, so the parent object is not told about the
	 * copy and no parent validation happens.
	 */
	public ReposObject duplicate () {
		ReposValidationCrossReferenceTable validationXrefCopy = new ReposValidationCrossReferenceTable ((ReposTableDataObject)this.getMetaData ().duplicate ());
		duplicateControlAdapterState( this, validationXrefCopy );
		populateTo (validationXrefCopy);
		validationXrefCopy.parentTable = this.parentTable;
		return validationXrefCopy;
	}
	
	public TableType getType () {
		return TableType.VALIDATION_XREF;
	}
	
	/**
	 * The parent must be a ReposBaseObject, or the cast throws. Afterwards the parent and this
	 * table point at each other.
	 */
	public void setParentTable (ReposTable parentTable) throws ReposException {
		super.setParentTable (parentTable);
		ReposBaseObject baseObject = (ReposBaseObject)parentTable;
		baseObject.setValidationCrossReferenceTable (this);
	}
	
	/**
	 * Indexes are committed before foreign keys, one constraint at a time. A failure stops the
	 * loop, and constraints already committed stay committed.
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
	 * This method adds all the system columns for the current table
	 */
	public void addSystemColumns (DatabaseType databaseType) throws ReposException {
		// Unlike the history table, only this class's own adapter supplies system columns.
		addSystemColumnFromTableAdapter(tableAdapter, databaseType );
	}
	
	//	 Sync the validation control columns with the given validation control table
    void updateColumnsBasedOnValidationControlTable(ReposValidationControlTable validationControlTable)
    throws ReposException {
        Iterator columnsIterator = validationControlTable.getColumns().iterator();
        while ( columnsIterator.hasNext() ) {
            ReposColumn column = (ReposColumn) columnsIterator.next();
            // Control columns are recognised only by a case-sensitive _VOK, _VPC or _RMT suffix on
            // the physical name.
            boolean isControlColumn = (column.getPhysicalName().endsWith("_VOK")
                                || column.getPhysicalName().endsWith("_VPC") || column.getPhysicalName().endsWith("_RMT"));
            if ( isControlColumn ) {
                   // A column already present by physical name is left as is. Only missing ones
                   // are added, duplicated for this table.
                   ReposColumn relatedColumn = getColumnByPhysicalName(column.getPhysicalName());
                   if (relatedColumn == null) {
                       addColumnInSequence( column.duplicateForTable( this ));
                   }
                       
            }
        }
        deleteColumnsDeletedInTable(validationControlTable);
    }
   
}
