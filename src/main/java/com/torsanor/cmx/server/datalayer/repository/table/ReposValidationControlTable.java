/*
 * Models a validation control table attached to a base object. For each non-system base object
 * column with validation enabled, it keeps three INT control columns named with the suffixes _VOK,
 * _VPC and _RMT. It removes them when validation is turned off or the column is deleted. A static
 * TableAdapter for VALIDATION_CONTROL supplies the system columns, indexes and foreign keys.
 * setParentTable links table and base object both ways, and commitConstraints ends with a
 * cascade-delete key to the parent.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.EnforcementType;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * The ValidationControlTable table repository object.
 */
public class ReposValidationControlTable extends ReposTableWithParentAdapter {

    private static Category log = Category.getInstance(ReposValidationControlTable.class);
    /**
     * A single static adapter serves every instance, so setting its database type in one
     * constructor also changes it for all other validation control tables.
     */
    private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.VALIDATION_CONTROL);

    private static final long serialVersionUID = 1;

    /**
     * ReposValidationControlTable constructor.
     */
    public ReposValidationControlTable() {
        super();
    }
    
    /**
     * Creates a new ReposValidationControl object.
     *
     * @param metaData 
     * @param connectionData 
     * @param parentTable 
     */
    public ReposValidationControlTable(ReposTableDataObject metaData, ConnectionData connectionData, ReposTable parentTable) throws ReposException {
        super(metaData, connectionData, parentTable);
        // A null connection leaves the adapter's database type as it was.
        if (connectionData != null) {
            tableAdapter.setDatabaseType(connectionData.getDatabaseType());    
        }
        // The field is null when no parent table was passed to the superclass constructor, and
        // validateIsParentBaseObject accepts null.
        validateIsParentBaseObject(this.parentTable);
    }

    /**
     * Creates a new ReposValidationControl object.
     *
     * @param metaData 
     */
    public ReposValidationControlTable(ReposTableDataObject metaData) {
        super(metaData);
    }
    /**
     * Validates that the parameter table is the parent of this
     * ValidationControlTable. A null table is accepted.
     *
     * @param table the parent table to validate
     * @exception ReposException Thrown if the table is not the parent of this table
     */
    private void validateIsParentBaseObject(ReposTable table) throws ReposException {
        if (table == null) {
            return;
        }
        if (!isParentTable(table)) {
            throw new ReposException("The base object \"" + parentTable.getDisplayName() + "\" isn't the parent of the VCT table \"" + getPhysicalName() + "\"", log);
        }
    }
    
    /**
     * Deletes from this table all the columns based on the parameter column.
     * This assumes parameter column is deleted from the parent table.
     * 
     * @param parentColumn
     */
    private void deleteColumnsBasedOnParentColumn(ReposColumn parentColumn) throws ReposException {
        // For a parent column named AMOUNT, the columns looked up and deleted are AMOUNT_VOK,
        // AMOUNT_VPC and AMOUNT_RMT.
        internalDeleteColumnFromTable(getColumnByPhysicalName(parentColumn.getPhysicalName() + "_VOK"));
        internalDeleteColumnFromTable(getColumnByPhysicalName(parentColumn.getPhysicalName() + "_VPC"));
        internalDeleteColumnFromTable(getColumnByPhysicalName(parentColumn.getPhysicalName() + "_RMT"));
    }
    
    /**
     * Whether a triple already exists is decided only by looking for the _VOK column; _VPC and
     * _RMT are added and removed together with it.
     */
    void updateColumnsBasedOnBaseObject(ReposBaseObject baseObject, DatabaseType databaseType) throws ReposException {
        log.debug("Updating columns in " + getPhysicalName() + " based on parent base object.");
        ReposColumn parentColumn;
        Iterator columnsIterator = baseObject.getColumns().iterator();
        while (columnsIterator.hasNext()) {
            parentColumn = (ReposColumn) columnsIterator.next();
            if (parentColumn.isSystemColumn()) {
                // System columns of the base object never get control columns.
                continue;
            }
            ReposColumn validationOkColumn = getColumnByPhysicalName(parentColumn.getPhysicalName() + "_VOK");
            // A triple is created only when validation is on and no _VOK column exists, so running
            // the update again adds no duplicates.
            if (parentColumn.isValidationEnabled() && (validationOkColumn == null)) {
                // All three are nullable INT system columns linked back to the parent column;
                // their defaults are 1 for _VOK, 0 for _VPC and 1 for _RMT.
                ReposColumn controlColumn;
                // create _VOK, _VPC, _RMT columns
                controlColumn = ReposColumn.createSystemColumn(this, parentColumn.getPhysicalName() + "_VOK", null, DataType.INT, databaseType);
                controlColumn.setIsNullable(true);
                controlColumn.setDataDefault("1");
                controlColumn.setParentColumn(parentColumn);
                this.addColumnInSequence(controlColumn);

                controlColumn = ReposColumn.createSystemColumn(this, parentColumn.getPhysicalName() + "_VPC", null, DataType.INT, databaseType);
                controlColumn.setIsNullable(true);
                controlColumn.setDataDefault("0");
                controlColumn.setParentColumn(parentColumn);
                this.addColumnInSequence(controlColumn);

                controlColumn = ReposColumn.createSystemColumn(this, parentColumn.getPhysicalName() + "_RMT", null, DataType.INT, databaseType);
                controlColumn.setIsNullable(true);
                controlColumn.setDataDefault("1");
                controlColumn.setParentColumn(parentColumn);
                this.addColumnInSequence(controlColumn);
            } else if (!parentColumn.isValidationEnabled() && validationOkColumn != null) {
                // delete _VOK, _VPC, _RMT columns
                deleteColumnsBasedOnParentColumn(parentColumn);
            }
        }
        // Columns already removed from the base object lose their triples too, whatever their
        // validation flag was.
        columnsIterator = baseObject.getDeletedColumnsList().iterator();
        while (columnsIterator.hasNext()) {
            ReposColumn deletedColumn = (ReposColumn) columnsIterator.next();
            deleteColumnsBasedOnParentColumn(deletedColumn);
        }
    }
    /**
     * Makes a copy of this ReposObject.
     * It is a shallow copy, doesn't include the children of this object (only the ROW_ID's).
     *
     * @return The copy of this instance.
     *
     */
    public ReposObject duplicate() {
        ReposValidationControlTable validationControlCopy = new ReposValidationControlTable((ReposTableDataObject) this.getMetaData().duplicate());
        duplicateControlAdapterState(this, validationControlCopy);
        this.populateTo(validationControlCopy);
        // The parent is assigned directly, so the copy shares the original's parent object and
        // skips the validation done by addParentTable.
        validationControlCopy.parentTable = this.parentTable;
        return validationControlCopy;
    }

    /**
     * Reports VALIDATION_CONTROL, the same type the static adapter is looked up with.
     */
    public TableType getType() {
        // Reports VALIDATION_CONTROL, matching the type the adapter is looked up with.
        return TableType.VALIDATION_CONTROL;
    }
    
    public void setParentTable(ReposTable parentTable) throws ReposException {
        // The superclass stores the parent row ID if none is set, then validates and stores the
        // parent.
        super.setParentTable(parentTable);
        // The cast requires the parent to be a ReposBaseObject; any other table type fails here,
        // after the superclass has already stored it as parent.
        ReposBaseObject baseObject = (ReposBaseObject) parentTable;
        // Registers this table on the base object, so the link runs from parent to child as well
        // as from child to parent.
        baseObject.setValidationControlTable(this);
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#commitConstraints(com.torsanor.cmx.server.datalayer.ConnectionData)
     */
    protected void commitConstraints(ConnectionData connectionData) throws ReposException {
        // Indexes are committed first, then the adapter's foreign keys, and last the primary-key
        // foreign key to the parent.
        List constraints = createIndexesFromAdapter(tableAdapter);
        Iterator iterator = constraints.iterator();
        while (iterator.hasNext()) {
            ReposKeyConstraint constraint = (ReposKeyConstraint) iterator.next();
            constraint.commit(connectionData);
        }
        constraints = createForeignKeyConstraintsFromAdapter(tableAdapter, connectionData);
        iterator = constraints.iterator();
        while (iterator.hasNext()) {
            ReposKeyConstraint constraint = (ReposKeyConstraint) iterator.next();
            constraint.commit(connectionData);
        }
        // This needs a parent to be set; the key from this table to its parent is marked as a
        // system constraint and uses cascade-delete enforcement.
        ReposKeyConstraint constraint = ReposKeyConstraint.createPrimaryKeyForeignKeyConstraint(this, getParentTable());
        constraint.setAsSystemConstraint(true);
        constraint.setEnforcementType(EnforcementType.CASCADE_DELETE);
        constraint.commit(connectionData);
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#addSystemColumns(DatabaseType)
     */
    public void addSystemColumns(DatabaseType databaseType) throws ReposException {
        // All system columns come from the shared adapter for the given database type.
        addSystemColumnFromTableAdapter(tableAdapter, databaseType);    
    }
}
