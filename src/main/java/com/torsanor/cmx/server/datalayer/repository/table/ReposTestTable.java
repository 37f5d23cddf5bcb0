/*
 * Represents a repository table of type TEST. Its system columns are a primary key column followed
 * by a last-update column built from CreateTableUtil's definition for the database type.
 * Committing constraints is gated by a flag that only setCommitConstraints changes. duplicate
 * builds a fresh table on duplicated metadata, then copies the control adapter state, the
 * populated contents and that flag into it.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.change.util.CreateTableUtil;

import org.apache.log4j.Category;

/**
 * Repository test table object.
 */
public class ReposTestTable extends ReposTable {

    private static Category log = Category.getInstance(ReposTestTable.class);
    /**
     * Flag checked when committing the constraints of the table
     */
    private boolean commitConstraints = false;
    
    private static final long serialVersionUID = 1;

    /**
     * Creates a new ReposTestTable object.
     */
    public ReposTestTable() {
        super();
    }
    /**
     * Creates a new ReposTestTable object.
     *
     * @param tableDataObject 
     * @param connectionData 
     *
     * @exception ReposException
     */
    public ReposTestTable(ReposTableDataObject tableDataObject, ConnectionData connectionData) throws ReposException {
        super(tableDataObject, connectionData);
    }
    /**
     * Creates a new TestTable object.
     *
     * @param tableDataObject 
     *
     */
    public ReposTestTable(ReposTableDataObject tableDataObject) {
        super(tableDataObject);
    }
    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#addSystemColumns(DatabaseType)
     */
    protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
        // The primary key is added first, so it comes before the last-update column in the column
        // sequence.
        addColumnInSequence(ReposColumn.createPrimaryKeyColumn(this, databaseType));
        addColumnInSequence(
            ReposColumn.createColumnFromColumnDefinition(
                CreateTableUtil.getLastUpdateDef(databaseType),
                this,
		        databaseType));
    }
    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#commitConstraints(com.torsanor.cmx.server.datalayer.ConnectionData)
     */
    protected void commitConstraints(ConnectionData connectionData) throws ReposException {
        if (!commitConstraints) {
            return;
        }
    }
    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#duplicate()
     */
    public ReposObject duplicate() {
        // The copy is built on the metadata's duplicate rather than on this table's own metadata
        // object.
        ReposTestTable testTableCopy = new ReposTestTable((ReposTableDataObject) getMetaData().duplicate());
        // Control adapter state is copied before populateTo fills in the rest of the copy.
        duplicateControlAdapterState(this, testTableCopy);
        populateTo(testTableCopy);
        // The private flag is set directly on the copy after populateTo, so the copy commits
        // constraints exactly when the original would.
        testTableCopy.commitConstraints = commitConstraints;
        return testTableCopy;
    }
    public TableType getType() {
        return TableType.TEST;
    }
    /**
     * This is the only code here that changes the flag; commitConstraints reads it and duplicate
     * carries it over.
     */
    public void setCommitConstraints(boolean commitConstraints) {
        this.commitConstraints = commitConstraints;
    }
    
}
