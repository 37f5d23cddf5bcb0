package com.torsanor.cmx.server.admin.cleanse;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ColumnMetaData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposLandingTable;
import com.quanotro.common.util.Pair;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.Mapping;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.ejb.Remote;

/**
 * The bean definition for the functional cleanse Admin interface.
 */
public @Remote interface AdminNewCleanse
{
    /**
     * Fields declared in an interface are always public, static and final, so this value is a
     * compile-time constant. Every class that reads it has the string copied in when it is
     * compiled, and that includes remote clients built against this interface. If the value
     * changes, recompile the server and all of its callers together. Otherwise an older client
     * keeps sending or comparing the old text.
     */
    final static String MAPPINGS_FUNCTION_LIBRARY = "Mapping";

    /**
     * Gets all cleanse library names.
     * 
     * @param conData The current ConnectionData
     * @return A list of all cleanse library names
     * @throws ReposException If the user is not connected to a schema
     * @throws AccessException If the user does not have permission to perform this operation
     */
    public Result getCleanseLibraries(ConnectionData conData) throws ReposException, AccessException;

    /**
     * Saves the specified cleanse library definition and the corresponding jar to the schema database.
     * 
     * @param conData The current ConnectionData
     * @param library A FunctionLibrary instance
     * @param jarBytes The jar file as a byte array
     * @param overwrite If true then any existing library or function definitions are overwritten.
     * @return The updated ConnectionData
     * @throws DataAccessException If an error occurs during the data insertion
     * @throws AccessException If the user does not have permission to perform this operation
     * @throws ReposException If the user is not connected to a schema
     */
    public Result saveCleanseLibrary(ConnectionData conData, FunctionLibrary library, byte[] jarBytes, boolean overwrite) throws DataAccessException, AccessException, ReposException;

    /**
     * Saves a cleanse function definition to the schema database.
     * 
     * @param conData The current ConnectionData
     * @param function A Function instance
     * @return The updated ConnectionData
     * @throws DataAccessException If an error occurs during the data insertion
     * @throws AccessException If the user does not have permission to perform this operation
     * @throws ReposException If the user is not connected to a schema
     */
    public Result saveCleanseFunction(ConnectionData conData, Function function) throws DataAccessException, AccessException, ReposException;    
    
    /**
     * Gets all mappings as definitions.
     * 
     * @param conData The current ConnectionData
     * @return A list of Mapping objects
     * @throws AccessException If the user does not have permission to perform this operation
     * @throws ReposException If the user is not connected to a schema
     */
    public Result getMappings(ConnectionData conData) throws ReposException, AccessException;

    /**
     * Saves a mapping definition to the schema database.
     * 
     * @param connectionData The current ConnectionData
     * @param mapping A Mapping instance
     * @return The updated ConnectionData
     * @throws DataAccessException If an error occurs during the data insertion
     * @throws AccessException If the user does not have permission to perform this operation
     * @throws ReposException If the user is not connected to a schema
     */
    public Result saveMapping(ConnectionData connectionData, Mapping mapping) throws ReposException, DataAccessException, AccessException;

    /**
     * Saves a mapping definition together with a function to the schema database.
     * 
     * @param connectionData The current ConnectionData
     * @param mapping A Mapping instance
     * @param function A Function instance
     * @return The updated ConnectionData
     * @throws DataAccessException If an error occurs during the data insertion
     * @throws AccessException If the user does not have permission to perform this operation
     * @throws ReposException If the user is not connected to a schema
     */
    public Result saveMapping(ConnectionData connectionData, Mapping mapping, Function function) throws ReposException, DataAccessException, AccessException;

    /**
     * Gets the landing tables.
     * 
     * @param conData The current ConnectionData
     * @return The landing tables
     * @throws ReposException If the repository search fails for some reason
     * @throws AccessException If the user is not connected to a schema
     */
    public Result getLandingTables(ConnectionData conData) throws ReposException, AccessException;

    /**
     * Gets the list of staging tables. Returns a List of ReposTables
     * 
     * @param conData The current ConnectionData
     * @return A List of ReposTables instances
     * @throws ReposException If the repository search fails for some reason
     * @throws AccessException If the user is not connected to a schema
     */
    public Result getStagingTables(ConnectionData conData) throws ReposException, AccessException;

    /**
     * Gets the cleanse library descriptor (list of functions) for the specified
     * library name.
     * 
     * @param conData The current ConnectionData
     * @param libraryName The library name
     * @return A list of Function instances
     * @throws CleanseException If the rule engine throws an exception
     * @throws ReposException If the repository reports an error (e.g. failed to update)
     */
    public Result getCleanseLibraryDescriptor(ConnectionData conData, String libraryName) throws CleanseException, ReposException;
    
    /**
     * Gets the descriptor from a jar file.
     * 
     * @param conData The current ConnectionData
     * @param jarBytes The jar file as a byte array
     * @param library Details of the library
     * @return A collection of Function instances describing the functions inside the jar file
     * @throws CleanseException If the rule engine throws an exception
     * @throws ReposException If the repository reports an error (e.g. failed to update)
     */
    public Result getCleanseLibraryDescriptorFromJar(ConnectionData conData, byte[] jarBytes, Properties library) throws CleanseException, ReposException;

    /**
     * Gets cleanse list items for the specified list, optionally including inactive items.
     * 
     * @param connectionData The current ConnectionData
     * @param listName The cleanse list name
     * @param startRow The first row to retrieve
     * @param pageSize The number of rows to retrieve
     * @param includeInactive True to include inactive items in the returned results
     * @return A list of CleanseListItems
     * @throws AccessException If the current user does not have permission to perform this operation
     * @throws ReposException If an error occurs when getting the cleanse list items
     */
    public QueryResult getCleanseListItems(ConnectionData connectionData, String listName, int startRow, int pageSize, boolean includeInactive) throws AccessException, ReposException;

    /**
     * Saves a collections of cleanse list items.  Can be both inserts and updates.
     * 
     * @param connectionData The current ConnectionData
     * @param cleanseListItems The cleanse list items as CleanseListItem instances
     * @throws AccessException If the user does not have permission to perform this operation
     * @throws DataAccessException If an error occurs whilst inserting the cleanse list
     */
    public Result saveCleanseListItems(ConnectionData connectionData, List cleanseListItems) throws AccessException, DataAccessException;

    /**
     * Checks if the cleanse list item exists for the cleanse list type and value
     * @param connectionData The current ConnectionData
     * @param listType The cleanse list type
     * @param value The cleanse list item value
     * 
     * @return Y if item exists
     * @throws AccessException If the user does not have permission to perform this operation
     * @throws DataAccessException If an error occurs whilst checking the cleanse list
     */
    public Result doesCleanseListItemExist(ConnectionData connectionData, String listType, String value) throws AccessException, DataAccessException;
    
    /**
     * Bulk inserts cleanse list items.  The data value pairs
     * are formatted using the separator.
     * 
     * @param connectionData The current ConnectionData
     * @param listType The cleanse list type id
     * @param pairs The actual cleanse list items as data/value pairs
     * @param separator The separator between the data and value, e.g. ^
     * @param weight The weight to start the insert with
     * @return The number of items that were inserted as an Integer
     * @throws AccessException If the user does not have permission to perform this operation
     * @throws DataAccessException If an error occurs whilst inserting the cleanse list
     */
    public Result insertCleanseListItems(ConnectionData connectionData, String listType, Pair[] pairs, char separator, double weight) throws AccessException, DataAccessException;

    /**
     * Tests a function with the specified inputs.
     *  
     * @param conData The current ConnectionData
     * @param function The function to test
     * @param inputs The inputs to the function as a Map, with the keys being the
     * property names.
     * @return The results of calling the function
     * @throws AccessException If the current user does not have permission to perform this operation
     * @throws CleanseException Typically if the parameters don't match
     * @throws ReposException If a repository error occurs whilst getting the CleanseMatchServer definition
     */
    public Result testFunction(ConnectionData conData, Function function, Map inputs) throws AccessException, CleanseException, ReposException;

    /**
     * Performs a direct import.
     * 
     * @param connectionData The connection to import from e.g. the current connection
     * @param sourceTable The source table
     * @param targetConnectionData The target ConnectionData to use.  Can be the current ConnectionData
     * @param targetTable The target table name.  Can be the same as the source.
     * @param sourceColumn The source column
     * @param targetColumn The target column
     * @param threshold The threshold for the import
     * @throws AccessException If the current user does not have permission to perform this operation
     * @throws DataAccessException If any other error occurs
     */
    public Result performDirectImport(ConnectionData connectionData, String sourceTable, ConnectionData targetConnectionData, String targetTable, ColumnMetaData sourceColumn, ColumnMetaData targetColumn, double threshold) throws AccessException, DataAccessException;

    /**
     * Returns whether a column is being used in an existing mapping.
     * 
     * @param connectionData The ConnectionData
     * @param columnName The ColumnName
     * @return Y if used otherwise N
     * @throws AccessException If the current user does not have permission to perform this operation
     * @throws DataAccessException If a database error occurs whilst getting the mappings
     */
    public Result isColumnUsedInMappings(ConnectionData connectionData, String columnName) throws AccessException, DataAccessException;

    /**
     * Refreshes a cleanse library, updating the library in the cleanse server.
     *  
     * @param connectionData The current ConnectionData
     * @param library The library to refresh 
     * @return A Result with any errors that occurred during the refresh operation.
     * @throws AccessException If the current user does not have permission to perform this operation
     * @throws DataAccessException If a database error occurs during the refresh
     */
    public Result refreshLibrary(ConnectionData connectionData, FunctionLibrary library) throws AccessException, DataAccessException;

    /**
     * Gets a list of all custom cleanse functions.
     * 
     * @param conData The current ConnectionData
     * @return A list of Function instances
     * @throws DataAccessException If a database error occurs whilst getting the functions
     */
    public List getCustomCleanseFunctions(ConnectionData conData) throws DataAccessException;

    /**
     * Gets the version information for a cleanse server.
     * 
     * @param connectionData The current ConnectionData
     * @param server The instance whose version information is to be returned
     * @return A list of version information
     * @throws ReposException If the user is not connected to a schema
     * @throws CleanseException If the server cannot be contacted
     */
    public List getVersionInfo(ConnectionData connectionData, ReposCleanseMatchServer server) throws ReposException, CleanseException;

    /**
     * Get Server properties
     * 
     * @param conData The connection data
     * @param server The server to get the properties for
     * @return The properties.
     */
    public List getCleanseServerProperties(ConnectionData conData, ReposCleanseMatchServer server) throws ReposException, CleanseException;

    /**
     * Tests a condition against a landing table.  If the expression is invalid
     * then an exception is thrown, otherwise no exception is thrown.
     * 
     * @param connectionData The current ConnectionData
     * @param table The landing table
     * @param condition The condition to test
     * @throws ReposException If the user is not connected to a schema
     * @throws AccessException If the user does not have permission to perform this operation
     */
    public void testCondition(ConnectionData connectionData, ReposLandingTable table, String condition) throws ReposException, AccessException;

    /**
     * Get the max parameter name size from the database schema.
     * 
     * @param conData The connection data
     * @return The size of the parameter name.
     */
    public int getParamNameSize(ConnectionData conData) throws AccessException, DataAccessException, SQLException;

    /**
     * Get the max parameter description size from the database schema.
     * 
     * @param conData The connection data
     * @return The size of the parameter description.
     */
    public int getParamDescSize(ConnectionData conData) throws AccessException, DataAccessException, SQLException;

    /**
     * Get the max match string size from the database schema.
     * 
     * @param conData The connection data
     * @return The size of the match string.
     */
    public int getMatchStringSize(ConnectionData conData) throws AccessException, DataAccessException, SQLException;

    /**
     * Get the max output string size from the database schema.
     * 
     * @param conData The connection data
     * @return The size of the output string
     */
    public int getOutputStringSize(ConnectionData conData) throws AccessException, DataAccessException, SQLException;
    
}
