package com.torsanor.cmx.server.admin.cleanse;

import com.quanotro.common.util.Pair;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.dbadapters.CleanseListAdapter;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.cleanse.dbadapters.MappingAdapter;
import com.quanotro.mrm.cleanse.util.LibraryUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ColumnMetaData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposLandingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.em.VersionHistory;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient;
import com.torsanor.cmx.server.interact.caller.ServerUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import org.apache.log4j.Logger;

/**
 * Bean of the cleanse functions tool: cleanse function libraries, functions, mappings and cleanse
 * lists of an ORS through {@link LibraryAdapter}, {@link MappingAdapter} and
 * {@link CleanseListAdapter}, and the calls that ask a process server to describe or run cleanse
 * functions through {@link InteractCleanseClient}. The environment report reads the version and
 * the properties of the process servers through it. Changes drop the cached repository of the ORS,
 * as the commits of the repository objects do, so that its readers see them.
 */
@Stateless(name = "AdminNewCleanseBean")
public class AdminNewCleanseBean extends AbstractSipSessionBean implements AdminNewCleanse {
    private static final Logger LOG = Logger.getLogger(AdminNewCleanseBean.class);

    /**
     * The result holds the {@link FunctionLibrary} beans of the ORS, with their functions.
     */
    @Override
    public Result getCleanseLibraries(ConnectionData conData) throws ReposException, AccessException {
        try {
            checkOrsAccess(conData);
            return new Result(conData, new LibraryAdapter().loadLibraries(conData));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Saves a library, its functions and properties, then its jar when one is given; a new library
     * gets its rowid here. A library of the same name under another rowid is refused unless
     * overwrite is set; then its functions are deleted, as a change list that adds an existing
     * library does, and a new definition takes over its row (a stored one replaces it). The
     * result holds the saved library.
     */
    @Override
    public Result saveCleanseLibrary(ConnectionData conData, FunctionLibrary library, byte[] jarBytes, boolean overwrite)
        throws DataAccessException, AccessException, ReposException
    {
        // Both checks come before anything is loaded or written.
        try {
            checkOrsAccess(conData);
            checkWriteLock(conData);
            LibraryAdapter adapter = new LibraryAdapter();
            FunctionLibrary existing = null;
            // Every library is scanned, and when several match, the last one wins. A stored
            // library that meets its own row is no conflict, while a new library clashes with any
            // library of the same name.
            for (Iterator it = adapter.loadLibrariesWithFunctions(conData).iterator(); it.hasNext();) {
                FunctionLibrary candidate = (FunctionLibrary) it.next();
                if (candidate.getName().equals(library.getName())
                        && (library.isNew() || !candidate.getRowid().equals(library.getRowid()))) {
                    existing = candidate;
                }
            }
            if (existing != null) {
                // Without overwrite nothing has been changed at this point.
                if (!overwrite) {
                    throw new ReposException("The cleanse library \"" + library.getName() + "\" already exists.");
                }
                LOG.info("Overwriting the cleanse library " + library.getName());
                // The cached repository is dropped here as well as after the save, since deleting
                // the old functions is already a change.
                ReposObjectControlAdapter.oldCommitWarning(conData);
                // All functions of the library being replaced are deleted before anything is
                // saved, so none of them survive an overwrite.
                for (Function function : existing.getFunctions()) {
                    adapter.deleteFunction(conData, function.getRowid());
                }
                // A new library takes over the key of the existing row and is forced to update it,
                // so the row is reused instead of a second row being inserted.
                if (library.getDataObject().isNew()) {
                    library.getDataObject().setPrimaryKey(existing.getDataObject().getPrimaryKey());
                    library.getDataObject().forceExisting();
                    library.getDataObject().forceUpdate();
                    library.setNew(false);
                    library.setDirty(true);
                } else {
                    // A stored library keeps its own row, and the other library of that name is
                    // saved as deleted.
                    existing.setDeleted(true);
                    adapter.saveLibrary(conData, existing);
                }
            } else if (library.isNew() && library.getRowid() == null) {
                library.getDataObject().setPrimaryKey(ChangeUtil.generateNewRowId((AbstractConnectionData) conData, 1));
            }
            adapter.saveLibrary(conData, library);
            // The jar is written after the library row, under its rowid. A null or empty array
            // leaves any stored jar as it is.
            if (jarBytes != null && jarBytes.length > 0) {
                adapter.saveLibraryJarFile(conData, library.getRowid(), jarBytes);
            }
            // Dropping the cached repository after the save lets its readers see the change.
            ReposObjectControlAdapter.oldCommitWarning(conData);
            return new Result(conData, library);
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    /**
     * Saves one function with its parameters and graphs; the result holds the saved function.
     */
    @Override
    public Result saveCleanseFunction(ConnectionData conData, Function function)
        throws DataAccessException, AccessException, ReposException
    {
        try {
            checkOrsAccess(conData);
            checkWriteLock(conData);
            new LibraryAdapter().saveFunction(conData, function);
            // Drops the cached repository, as every save in this bean does.
            ReposObjectControlAdapter.oldCommitWarning(conData);
            return new Result(conData, function);
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    /**
     * The result holds the {@link Mapping} beans of the ORS.
     */
    @Override
    public Result getMappings(ConnectionData conData) throws ReposException, AccessException {
        try {
            checkOrsAccess(conData);
            return new Result(conData, new MappingAdapter().loadMappings(conData));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Saves a mapping and its column mappings; the result holds the saved mapping.
     */
    @Override
    public Result saveMapping(ConnectionData connectionData, Mapping mapping)
        throws ReposException, DataAccessException, AccessException
    {
        try {
            checkOrsAccess(connectionData);
            checkWriteLock(connectionData);
            new MappingAdapter().saveMapping(connectionData, mapping);
            ReposObjectControlAdapter.oldCommitWarning(connectionData);
            return new Result(connectionData, mapping);
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    /**
     * Saves the function of a mapping (the graph the mapping runs) first, points the mapping at it
     * and saves the mapping; the result holds the saved mapping.
     */
    @Override
    public Result saveMapping(ConnectionData connectionData, Mapping mapping, Function function)
        throws ReposException, DataAccessException, AccessException
    {
        try {
            checkOrsAccess(connectionData);
            checkWriteLock(connectionData);
            // The function is saved first so that the mapping can point at its rowid.
            new LibraryAdapter().saveFunction(connectionData, function);
            // A function saved as deleted is not linked, and the mapping keeps its previous
            // function rowid.
            if (!function.isDeleted()) {
                mapping.setFunctionRowid(function.getRowid());
            }
            new MappingAdapter().saveMapping(connectionData, mapping);
            ReposObjectControlAdapter.oldCommitWarning(connectionData);
            return new Result(connectionData, mapping);
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    /**
     * The result holds the landing tables of the ORS.
     */
    @Override
    public Result getLandingTables(ConnectionData conData) throws ReposException, AccessException {
        try {
            checkOrsAccess(conData);
            return new Result(conData, ReposTable.getTablesOfType(conData, TableType.LANDING));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * The result holds the staging tables of the ORS.
     */
    @Override
    public Result getStagingTables(ConnectionData conData) throws ReposException, AccessException {
        try {
            checkOrsAccess(conData);
            return new Result(conData, ReposTable.getTablesOfType(conData, TableType.STAGING));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Asks a process server to describe the stored library of that name; the result holds the
     * described functions as {@link Function} beans of a new library bean.
     */
    @Override
    public Result getCleanseLibraryDescriptor(ConnectionData conData, String libraryName)
        throws CleanseException, ReposException
    {
        try {
            checkOrsAccess(conData);
            FunctionLibrary library = null;
            // The scan stops at the first library of that name.
            for (Iterator it = new LibraryAdapter().loadLibraries(conData).iterator(); it.hasNext() && library == null;) {
                FunctionLibrary candidate = (FunctionLibrary) it.next();
                if (candidate.getName().equals(libraryName)) {
                    library = candidate;
                }
            }
            if (library == null) {
                throw new ReposException("There is no cleanse library \"" + libraryName + "\".");
            }
            // ConnectionData must be an AbstractConnectionData here. Any other type fails the cast
            // and becomes a ReposException.
            CleanseLibraryDescriptor descriptor = describeLibrary((AbstractConnectionData) conData, library.getRowid());
            return new Result(conData, LibraryUtil.createLibrary(descriptor).getFunctions());
        } catch (CleanseException e) {
            throw e;
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Asks a process server to describe the library in a jar; the result holds the described
     * functions as {@link Function} beans of a new library bean.
     */
    @Override
    public Result getCleanseLibraryDescriptorFromJar(ConnectionData conData, byte[] jarBytes, Properties library)
        throws CleanseException, ReposException
    {
        try {
            checkOrsAccess(conData);
            AbstractConnectionData data = (AbstractConnectionData) conData;
            ReposDatabase database = data.getConnectedDatabaseInfo();
            String url = ServerUtil.getCleanseMatchUrl(data, false, true);
            // The password is encrypted for the server at this same url, which also answers the
            // call. The jar is sent along with the connection details of the ORS.
            CleanseLibraryDescriptor descriptor = new InteractCleanseClient(url).getLibraryDescriptorFromJar(
                    data.getDatabaseType().getPrimaryRepresentation(), database.getHostname(),
                    database.getDatabaseServerName(), data.getDatabaseName(), data.getConnectionPort(),
                    data.getConnectionUrl(), data.getDatabaseId(), data.getConnectionProperties(),
                    data.getDatabaseUserName(), ServerUtil.getEncryptedPassword(url, data), library, jarBytes);
            return new Result(conData, LibraryUtil.createLibrary(descriptor).getFunctions());
        } catch (CleanseException e) {
            throw e;
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Pages through the items of a cleanse list, the list given by the rowid of its function;
     * cleanse list items carry no active state, so all items count either way.
     */
    @Override
    public QueryResult getCleanseListItems(ConnectionData connectionData, String listName, int startRow, int pageSize,
                                           boolean includeInactive) throws AccessException, ReposException {
        try {
            checkOrsAccess(connectionData);
            // Passing true counts every item, whatever includeInactive says.
            return new CleanseListAdapter().getCleanseListItems(connectionData, listName, startRow, pageSize, true);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Inserts or updates the given cleanse list item data objects.
     */
    @Override
    public Result saveCleanseListItems(ConnectionData connectionData, List cleanseListItems)
        throws AccessException, DataAccessException
    {
        try {
            checkOrsAccess(connectionData);
            checkWriteLock(connectionData);
            new CleanseListAdapter().saveCleanseListItems(connectionData, cleanseListItems);
            return new Result(connectionData, cleanseListItems);
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * The result holds "Y" when the list has an item with that match string, else "N".
     */
    @Override
    public Result doesCleanseListItemExist(ConnectionData connectionData, String listType, String value)
        throws AccessException, DataAccessException
    {
        try {
            checkOrsAccess(connectionData);
            boolean exists = new CleanseListAdapter().doesCleanseListItemExist(connectionData, listType, value);
            // Callers compare against the strings "Y" and "N", not a Boolean.
            return new Result(connectionData, exists ? "Y" : "N");
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Inserts match string and output pairs into a cleanse list before the given sequence number;
     * the result holds the number of inserted items as an Integer.
     */
    @Override
    public Result insertCleanseListItems(ConnectionData connectionData, String listType, Pair[] pairs, char separator,
                                         double weight) throws AccessException, DataAccessException {
        try {
            checkOrsAccess(connectionData);
            checkWriteLock(connectionData);
            List inserted = new CleanseListAdapter().insertCleanseListItems(connectionData, listType, pairs, separator, weight);
            // Only the count is returned, not the inserted items. An empty pair array gives 0 when
            // the adapter inserts nothing.
            return new Result(connectionData, Integer.valueOf(inserted.size()));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Runs a function on a process server with the given inputs; the result holds the outputs by
     * parameter name.
     */
    @Override
    public Result testFunction(ConnectionData conData, Function function, Map inputs)
        throws AccessException, CleanseException, ReposException
    {
        try {
            checkOrsAccess(conData);
            AbstractConnectionData data = (AbstractConnectionData) conData;
            ReposDatabase database = data.getConnectedDatabaseInfo();
            String url = ServerUtil.getCleanseMatchUrl(data, false, true);
            Map outputs = new InteractCleanseClient(url).testCleanse(data.getDatabaseType().getPrimaryRepresentation(),
                    database.getHostname(), database.getDatabaseServerName(), data.getDatabaseName(),
                    data.getConnectionPort(), data.getConnectionUrl(), data.getDatabaseId(),
                    data.getConnectionProperties(), data.getDatabaseUserName(),
                    ServerUtil.getEncryptedPassword(url, data), function.getRowid(), inputs);
            return new Result(conData, outputs);
        } catch (CleanseException e) {
            throw e;
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Imports the match and output columns of a table into a cleanse list: the list is given by
     * the rowid of its function (sourceTable), the imported table by its connection and name, and
     * the items go before the given sequence number (threshold), -1 appending them. Runs outside a
     * container transaction: the import commits on its connection itself.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public Result performDirectImport(ConnectionData connectionData, String sourceTable,
                                      ConnectionData targetConnectionData, String targetTable,
                                      ColumnMetaData sourceColumn, ColumnMetaData targetColumn, double threshold)
        throws AccessException, DataAccessException
    {
        try {
            checkOrsAccess(connectionData);
            checkWriteLock(connectionData);
            // The target connection is only checked for a connected user, because its table is
            // only read from. ORS access and the write lock apply to the list's own connection.
            checkConnectedUser(targetConnectionData);
            new CleanseListAdapter().performImport(connectionData, sourceTable, targetConnectionData, targetTable,
                    sourceColumn, targetColumn, threshold);
            // The result holds the function rowid that names the list.
            return new Result(connectionData, sourceTable);
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * The result holds "Y" when a mapping reads or writes the column (by rowid), else "N".
     */
    @Override
    public Result isColumnUsedInMappings(ConnectionData connectionData, String columnName)
        throws AccessException, DataAccessException
    {
        try {
            checkOrsAccess(connectionData);
            boolean used = new MappingAdapter().isColumnUsedInMappings(connectionData, columnName);
            return new Result(connectionData, used ? "Y" : "N");
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Asks a process server to describe the stored library again and brings its functions in line
     * with the description: described functions are updated or added, the others deleted. The
     * result holds the messages of the errors the save gave, an empty list when it succeeded.
     */
    @Override
    public Result refreshLibrary(ConnectionData connectionData, FunctionLibrary library)
        throws AccessException, DataAccessException
    {
        try {
            checkOrsAccess(connectionData);
            checkWriteLock(connectionData);
            // The description comes from a process server, not from the functions stored in the
            // library.
            CleanseLibraryDescriptor descriptor = describeLibrary((AbstractConnectionData) connectionData,
                    library.getRowid());
            // Keyed by name, so of two functions with the same name only the last is in the map.
            // The earlier one is neither synchronized nor deleted.
            Map<String, Function> functions = new HashMap<String, Function>();
            for (Function function : library.getFunctions()) {
                functions.put(function.getName(), function);
            }
            for (Iterator it = descriptor.getFunctionDescriptors().iterator(); it.hasNext();) {
                CleanseFunctionDescriptor functionDescriptor = (CleanseFunctionDescriptor) it.next();
                // Removing each described function leaves in the map only those the server no
                // longer describes.
                Function function = functions.remove(functionDescriptor.getName());
                if (function == null) {
                    // A described function with no stored counterpart is added as a new function
                    // of the library.
                    library.getFunctions().add(LibraryUtil.createFunction(library, functionDescriptor));
                } else if (LibraryUtil.synchronizeFunction(function, functionDescriptor)) {
                    function.setDirty(true);
                }
            }
            for (Function function : functions.values()) {
                // Functions left over are saved as deleted.
                function.setDeleted(true);
            }
            // The library takes the version of the description.
            library.setMajorVersion(descriptor.getMajorVersion());
            library.setMinorVersion(descriptor.getMinorVersion());
            List<String> errors = new ArrayList<String>();
            // Save failures come back as messages instead of being thrown. For example, a failed
            // save gives a one-element list. The describe call and the access checks still throw.
            try {
                new LibraryAdapter().saveLibrary(connectionData, library);
                ReposObjectControlAdapter.oldCommitWarning(connectionData);
            } catch (ReposException | DataAccessException e) {
                LOG.error("Refreshing the cleanse library " + library.getName() + " failed", e);
                errors.add(e.getMessage());
            }
            return new Result(connectionData, errors);
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns the functions of the custom (user) libraries.
     */
    @Override
    public List getCustomCleanseFunctions(ConnectionData conData) throws DataAccessException {
        try {
            checkOrsAccess(conData);
            return new LibraryAdapter().getCustomCleanseFunctions(conData);
        } catch (Throwable t) {
            throw handleDataAccessException(t);
        }
    }

    /**
     * Returns the version history ({@link VersionHistory}) the process server reports.
     */
    @Override
    public List getVersionInfo(ConnectionData connectionData, ReposCleanseMatchServer server)
        throws ReposException, CleanseException
    {
        try {
            checkOrsAccess(connectionData);
            return VersionHistory.getCleanseServerVersionHistory(
                    new InteractCleanseClient(server.getServerUrl()).getVersionInfo());
        } catch (CleanseException e) {
            throw e;
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Returns the properties the process server reports.
     */
    @Override
    public List getCleanseServerProperties(ConnectionData conData, ReposCleanseMatchServer server)
        throws ReposException, CleanseException
    {
        try {
            checkOrsAccess(conData);
            return new InteractCleanseClient(server.getServerUrl()).getCleanseServerProperties();
        } catch (CleanseException e) {
            throw e;
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Runs the condition as the filter of a query on the landing table; an invalid condition gives
     * a ReposException with the database's message.
     */
    @Override
    public void testCondition(ConnectionData connectionData, ReposLandingTable table, String condition)
        throws ReposException, AccessException
    {
        try {
            checkOrsAccess(connectionData);
            Connection connection = connectionData.getDatabaseConnection();
            try (Statement statement = connection.createStatement()) {
                // At most one row is fetched, as only whether the query runs matters.
                statement.setMaxRows(1);
                // The rows are closed unread.
                statement.executeQuery("SELECT 1 FROM " + table.getPhysicalName() + " WHERE " + condition).close();
            } catch (SQLException e) {
                // The cast to String picks the ReposException constructor with a String third
                // argument.
                throw new ReposException(e, "The condition is not valid for " + table.getPhysicalName() + ": "
                        + e.getMessage(), (String) null);
            } finally {
                // The connection is handed back whether or not the query failed. The statement is
                // already closed by then.
                connectionData.endDatabaseConnection(connection);
            }
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * The width of C_REPOS_CL_PARAM.PARAM_NAME.
     */
    @Override
    public int getParamNameSize(ConnectionData conData) throws AccessException, DataAccessException, SQLException {
        // This and the three methods below check ORS access through getColumnSize.
        return getColumnSize(conData, "C_REPOS_CL_PARAM", "PARAM_NAME");
    }

    /**
     * The width of C_REPOS_CL_PARAM.PARAM_DESC.
     */
    @Override
    public int getParamDescSize(ConnectionData conData) throws AccessException, DataAccessException, SQLException {
        return getColumnSize(conData, "C_REPOS_CL_PARAM", "PARAM_DESC");
    }

    /**
     * The width of C_REPOS_CL_CLIST_ITEM.MATCH_STRING.
     */
    @Override
    public int getMatchStringSize(ConnectionData conData) throws AccessException, DataAccessException, SQLException {
        return getColumnSize(conData, "C_REPOS_CL_CLIST_ITEM", "MATCH_STRING");
    }

    /**
     * The width of C_REPOS_CL_CLIST_ITEM.OUTPUT_STRING.
     */
    @Override
    public int getOutputStringSize(ConnectionData conData) throws AccessException, DataAccessException, SQLException {
        return getColumnSize(conData, "C_REPOS_CL_CLIST_ITEM", "OUTPUT_STRING");
    }

    /**
     * Reads the declared width of a repository column from the metadata of an empty query.
     */
    private int getColumnSize(ConnectionData conData, String table, String column)
        throws AccessException, DataAccessException, SQLException
    {
        try {
            checkOrsAccess(conData);
            Connection connection = conData.getDatabaseConnection();
            try (Statement statement = connection.createStatement();
                 ResultSet resultSet = statement.executeQuery("SELECT " + column + " FROM " + table + " WHERE 1 = 0")) {
                // For a character column this is its declared width. For example, a column
                // declared VARCHAR(100) gives 100.
                return resultSet.getMetaData().getPrecision(1);
            } finally {
                conData.endDatabaseConnection(connection);
            }
        } catch (SQLException e) {
            throw e;
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Asks the next online cleanse server of the ORS to describe a stored library.
     */
    private CleanseLibraryDescriptor describeLibrary(AbstractConnectionData data, String libraryRowid)
        throws ReposException, CleanseException
    {
        ReposDatabase database = data.getConnectedDatabaseInfo();
        // The same url serves both the describe call and the password encryption.
        String url = ServerUtil.getCleanseMatchUrl(data, false, true);
        return new InteractCleanseClient(url).getLibraryDescriptor(data.getDatabaseType().getPrimaryRepresentation(),
                database.getHostname(), database.getDatabaseServerName(), data.getDatabaseName(),
                data.getConnectionPort(), data.getConnectionUrl(), data.getDatabaseId(),
                data.getConnectionProperties(), data.getDatabaseUserName(),
                ServerUtil.getEncryptedPassword(url, data), libraryRowid);
    }
}
