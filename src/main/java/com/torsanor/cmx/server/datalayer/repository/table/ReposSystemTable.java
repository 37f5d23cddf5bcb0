/*
 * Represents a system repository table, a package-capable table type that adds no system columns
 * of its own.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.util.database.DatabaseType;

public class ReposSystemTable extends ReposTableWithPackagesAdapter {

    private static final long serialVersionUID = 1L;

    public ReposSystemTable() {
    }

    public ReposSystemTable(ReposTableDataObject tableDataObject, ConnectionData connectionData) throws ReposException {
        super(tableDataObject, connectionData);
    }

    public ReposSystemTable(ReposTableDataObject tableDataObject) {
        super(tableDataObject);
    }

    @Override
    public ReposObject duplicate() {
        // The copy is built from duplicated metadata, then populateTo copies the remaining state
        // into it.
        ReposSystemTable systemTableCopy = new ReposSystemTable((ReposTableDataObject) getMetaData().duplicate());
        populateTo(systemTableCopy);
        return systemTableCopy;
    }

    @Override
    protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
    }

    @Override
    public TableType getType() {
        return TableType.SYSTEM;
    }

}
