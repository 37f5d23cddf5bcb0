/*
 * Wraps a remote package as a repository table that has no physical table of its own: it adds no
 * system columns and generates no create-table DDL. A package may be bound to a parent table
 * through its parent row id, and its columns point back to parent columns by id. The primary key
 * is found by matching columns to the parent's primary key column. Lookup by name goes through the
 * server cache and loads the parent on a cache miss. A DQP connection is obtained by calling a
 * helper class through reflection.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipRuntimeException;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Category;

public class ReposRemotePackage extends ReposTableWithParentAdapter {
    private static Category log = Category.getInstance(ReposRemotePackage.class);
    /**
     * Resolved on first use by getDqpConnectionData and reused after that.
     */
    private static Method createDqpConnectionDataMethod = null;
    private static final long serialVersionUID = 1L;

    public ReposRemotePackage() {
    }

    public ReposRemotePackage(ReposTableDataObject tableDataObject, ConnectionData connectionData) throws ReposException {
        super(tableDataObject, connectionData);
    }

    public ReposRemotePackage(ReposTableDataObject tableDataObject) {
        super(tableDataObject);
    }

    @Override
    public ReposObject duplicate() {
        // Builds the copy from duplicated metadata, then copies control state and the parent, then
        // the remaining fields through populateTo.
        ReposRemotePackage toCopy = new ReposRemotePackage((ReposTableDataObject)getMetaData().duplicate());
        duplicateControlAdapterState(this, toCopy);
        if (parentTable != null) {
            // The parent is duplicated as well, so the copy does not share its parent object with
            // this package.
            toCopy.parentTable = (ReposTable) parentTable.duplicate();
        }
        populateTo(toCopy);
        return toCopy;
    }

    @Override
    protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
    }

    @Override
    protected boolean generateCreateTableDdl() {
        // Returning false means no create-table DDL is generated for a package.
        return false;
    }

    @Override
    public void commit(ConnectionData connectionData) throws ReposException {
        super.commit(connectionData);
    }

    @Override
    public void delete(ConnectionData connectionData) throws ReposException {
        super.delete(connectionData);
    }

    @Override
    public TableType getType() {
        return TableType.REMOTE_PACKAGE;
    }

    public void clearAllColumns() {
        deleteAllColumns();
    }

    public boolean isBound() {
        // A parent row id that is null, empty or only blanks counts as unbound.
        return (getParentRowId() != null && getParentRowId().trim().length() > 0);
    }

    /**
     * Collects the trimmed parent column ids of all columns, skipping columns with none. Being a
     * set, two columns bound to the same parent column give one entry.
     */
    public Set getBoundColumnParentIds() {
        Set boundColumns = new HashSet();
        Iterator it = getColumns().iterator();
        while (it.hasNext()) {
            ReposColumn column = (ReposColumn) it.next();
            String parentId = column.getParentColumnId();
            if (parentId != null) {
                boundColumns.add(parentId.trim());
            }
        }
        return boundColumns;
    }

    @Override
    public void setPhysicalName(String physicalName) {
        // The name is upper-cased, for example "pkgA" becomes "PKGA", and stored as both table
        // name and alias. A null name throws NullPointerException.
        physicalName = physicalName.toUpperCase();
        getMetaData().setTableName(physicalName);
        getMetaData().setAlias(physicalName);
    }

    @Override
    public boolean isLegalPhysicalNameForThisTableType(String name) {
        // Any non-empty name is accepted, with no check on its characters.
        if (name.length() == 0) {
            return false;
        }
        return true;
    }

    public static ReposRemotePackage getPackageByNameParentLoaded(ConnectionData connectionData, String packageName) {
        // The cache is read with the name as given by the caller.
        ReposRemotePackage result = (ReposRemotePackage) ServerCache.getServerCache().get(ServerCache.CacheType.REPOS_OBJECTS, "ReposRemotePackage.getPackageByNameParentLoaded", connectionData, packageName);
        if (result != null) {
            return result;
        }

        try {
            ReposTable resultTable = ReposTable.getTableByName(connectionData,packageName);
            if (resultTable == null) {
                // SIP-17004 means no table has that name, and SIP-17005 means the table exists but
                // is some other type.
                throw new SipRuntimeException("SIP-17004", (Object) packageName, (Object) null);
            } else if (false == resultTable instanceof ReposRemotePackage) {
                throw new SipRuntimeException("SIP-17005", new String[] { packageName, resultTable.getClass().getName() }, null, null);
            }

            result = (ReposRemotePackage) resultTable;

            // load the parent table for the package
            if (result.getParentRowId() != null) {
                // The parent is loaded only when a parent row id is set, so unbound packages come
                // back without a parent.
                result.loadParentTable(connectionData);
            }
            // The result is stored under the table name from its metadata, which may differ from
            // the name the caller used.
            ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.REPOS_OBJECTS, "ReposRemotePackage.getPackageByNameParentLoaded", connectionData, result.getMetaData().getTableName(), result);
            return result;
        } catch (ReposException e) {
            throw new SipRuntimeException("SIP-17006", packageName, null, e);
        }
    }

    @Override
    public ReposColumn getPrimaryKeyColumn() throws ReposException {
        // A parent is required, because the key is found through the parent's primary key column.
        validateHasParent();
        ReposColumn parentPrimaryKeyColumn = parentTable.getPrimaryKeyColumn();

        Iterator columnIterator = getTableColumns().iterator();
        while (columnIterator.hasNext()) {
            ReposColumn column = (ReposColumn) columnIterator.next();
            // The first column bound to the parent's primary key column is returned. If no column
            // matches, the exception below is thrown.
            if (column.isChildOf(parentPrimaryKeyColumn)) {
                return column;
            }
        }

        throw new ReposException("Unable to determine the primary key column for the package.", log);
    }

    public static List getRemotePackages(ConnectionData connectionData) throws ReposException {
        log.debug("Getting remote packages");
        return getTables(connectionData, new QueryCriteriaTableByType(TableType.REMOTE_PACKAGE));
    }

    public static ConnectionData getDqpConnectionData(ConnectionData connectionData) {
        try {
            if (createDqpConnectionDataMethod == null) {
                Class embeddedUtilsClazz = Class.forName("com.quanotro.am.server.eii.metamatrix.EmbeddedUtils");
                createDqpConnectionDataMethod = embeddedUtilsClazz.getMethod("createDqpConnectionData", new Class[] {ConnectionData.class});
            }
            // The helper method is static, so it is invoked with a null target. Any failure,
            // including a missing class or method, is rethrown as a SipRuntimeException.
            return (ConnectionData) createDqpConnectionDataMethod.invoke(null, new Object[] { connectionData });
        } catch (Exception e) {
            throw SipRuntimeException.createNotExternalized("Error getting DqpConnection", "Error getting DqpConnection", e);
        }
    }

    @Override
    public void setParentTable(ReposTable parentTable) throws ReposException {
        // A null parent is handled here rather than in super: both the parent field and the parent
        // row id in the metadata are cleared.
        if (parentTable == null) {
            this.parentTable = null;
            getMetaData().setParentRowId(null);
        } else {
            super.setParentTable(parentTable);
        }
    }
}
