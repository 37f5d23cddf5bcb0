package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.util.database.DatabaseType;

/**
 * Temporary table repository object.
 */
public class ReposTemporaryTable extends ReposTableWithPackagesAdapter {

    private static final long serialVersionUID = 1;

    /**
     * Creates a new ReposTemporaryTable.
     */
    public ReposTemporaryTable() {
        super();
    }
    /**
     * Creates a new ReposTemporaryTable.
     *
     * @param tableDataObject
     * @param connectionData
     * @exception ReposException if construction fails
     */
    public ReposTemporaryTable(ReposTableDataObject tableDataObject, ConnectionData connectionData) throws ReposException {
        super(tableDataObject, connectionData);
    }
    /**
     * Creates a new ReposTemporaryTable.
     *
     * @param tableDataObject
     */
    public ReposTemporaryTable(ReposTableDataObject tableDataObject) {
        super(tableDataObject);
    }
    /**
     * Makes a copy of this ReposObject with its own metadata and columns.
     *
     * @return The copy of this instance.
     */
    public ReposObject duplicate() {
        ReposTemporaryTable temporaryTableCopy = new ReposTemporaryTable((ReposTableDataObject) this.getMetaData().duplicate());
        populateTo(temporaryTableCopy);
        return temporaryTableCopy;
    }
    /**
     * Temporary tables get no system columns added here.
     */
    protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
        
    }
    public TableType getType() {
        // Fixed type, used by callers to tell this table kind apart.
        return TableType.TEMPORARY;
    }
}
