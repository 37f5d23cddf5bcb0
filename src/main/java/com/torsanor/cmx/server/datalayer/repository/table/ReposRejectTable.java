/*
 * Defines the repository table that holds rejected rows for a staging table, with its system
 * columns, indexes and foreign keys taken from one table adapter shared by every instance of this
 * class. The constructor and addSystemColumns both set state on that shared adapter before it is
 * used. A reject table attaches itself to a staging parent, which in turn records it as its reject
 * table. A landing table offered as parent is ignored.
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

public class ReposRejectTable extends com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParentAdapter {
    private static Category log = Category.getInstance(ReposRejectTable.class);
    /**
     * Static, so every reject table uses this one adapter object, and the settings made on it by
     * the constructor and addSystemColumns carry over between instances.
     */
    private static TableAdapter tableAdapter = com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil.getTableAdapter(TableType.REJECT);
    private static final long serialVersionUID = 1L;

    public ReposRejectTable() {
    }

    public ReposRejectTable(ReposTableDataObject tableDataObject, ConnectionData connectionData, ReposTable parentTable) throws ReposException {
        super(tableDataObject, connectionData, parentTable);
        // A null connection leaves the adapter's database type as the last instance set it.
        if (connectionData != null) {
            tableAdapter.setDatabaseType(connectionData.getDatabaseType());
        }
        // Runs after super has stored the parent, so it checks the field that the superclass set.
        validateIsParentLandingTable(this.parentTable);
    }

    public ReposRejectTable(ReposTableDataObject tableDataObject) {
        super(tableDataObject);
    }

    private void validateIsParentLandingTable(ReposTable landingTable) throws ReposException {
        // With no parent there is nothing to check, so construction succeeds.
        if (landingTable == null) {
            return;
        }
        boolean isParent = isParentTable(landingTable);
        if (!isParent) {
            throw new ReposException("The landing table \"" + parentTable.getDisplayName() + "\" isn't the parent of the raw table \"" + getPhysicalName() + "\"", log);
        }
    }

    @Override
    protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
        // The parent must be a ReposStagingTable here, or the cast throws ClassCastException.
        ReposStagingTable stagingTable = (ReposStagingTable) getParentTable();
        // Set on the shared adapter just before the columns are read from it, so the flag matches
        // this table's grandparent.
        tableAdapter.setIsParentDependentObject(stagingTable.getParentTable() instanceof ReposDependentObject);
        addSystemColumnFromTableAdapter(tableAdapter, databaseType);
    }

    @Override
    protected void commitConstraints(ConnectionData connectionData) throws ReposException {
        // Indexes are committed first and foreign keys after them; both lists come from the shared
        // adapter.
        Iterator i = createIndexesFromAdapter(tableAdapter).iterator();
        while (i.hasNext()) {
            ((ReposKeyConstraint) i.next()).commit(connectionData);
        }

        i = createForeignKeyConstraintsFromAdapter(tableAdapter, connectionData).iterator();
        while (i.hasNext()) {
            ((ReposKeyConstraint) i.next()).commit(connectionData);
        }
    }

    @Override
    public ReposObject duplicate() {
        return this;
    }

    @Override
    public TableType getType() {
        return TableType.REJECT;
    }

    @Override
    public void setParentTable(ReposTable parentTable) throws ReposException {
        // A landing-table parent is silently dropped, leaving the current parent unchanged.
        if (parentTable instanceof ReposLandingTable) {
            return;
        }
        super.setParentTable(parentTable);
        // Any other parent must be a staging table, which then records this table as its reject
        // table.
        ReposStagingTable stagingTable = (ReposStagingTable) parentTable;
        stagingTable.setRejectTable(this);
    }
}
