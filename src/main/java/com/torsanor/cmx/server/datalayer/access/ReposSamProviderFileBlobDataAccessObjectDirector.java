package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 *A class that implements the
 * ReposSamProviderFileBlobDirector behaviors of creating and populating
 * instances of the ReposSamProviderFileBlob object.
 */
public class ReposSamProviderFileBlobDataAccessObjectDirector extends
    DataAccessObjectDirectorForDatabaseAdapter 
{

    private static Logger log = 
        Logger.getLogger(ReposSamProviderFileBlobDataAccessObjectDirector.class);

    public ReposSamProviderFileBlobDataAccessObjectDirector() {
    }

    public DataObject createDataObject() {
        return new ReposSamProviderFileBlobDataAccessObject(DataObjectType.SAM_PROVIDER_FILE_BLOB);
    }

    public DataObject createDataObject(String rowIds) {
        return new ReposSamProviderFileBlobDataAccessObject(DataObjectType.SAM_PROVIDER_FILE_BLOB,
                                  rowIds);
    }
  
    /**
     * Bulk delete is not supported; this method will throw an
     * UnsupportedOperationException.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException("Cannot create bulk delete " +
        "object of the SamProviderFileBlob data object type as bulk delete is not support.");
    }

    /**
     * Bulk insert is not supported; this method will throw an
     * UnsupportedOperationException.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert " +
        "object of the SamProviderFileBlob data object type as bulk insert is not support.");
    }
 

    /**
     * Bulk update is not supported; this method will throw an
     * UnsupportedOperationException.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
         throw new UnsupportedOperationException("Cannot create bulk update " +
        "object of the SamProviderFileBlob data object type as bulk update is not support.");
   }

 
    protected void prepareQuery(SelectStatementBuilder query) {

        // Select all columns of the table.
        SimpleColumn allColumnsSelect =
            new SimpleColumn("C_REPOS_SAM_PROVIDER_FILE", "*");
        query.addToSelectList(allColumnsSelect);

        // Tells the query which table to select the data from.
        query.addToFromList(new Table("C_REPOS_SAM_PROVIDER_FILE"));
    }

    /**
     * Returns a table name corresponding to the tableNumber.
     * For this object, this is always 1.
     */
    protected String getTableName(int tableNumber) {
        // This object maps a single table, so 1 is the only valid table number; anything else
        // throws.
        if (tableNumber < 1)
            throw new IllegalArgumentException(
                "Table numbers must start at 1.");
        else
        if (tableNumber == 1)
            return "C_REPOS_SAM_PROVIDER_FILE";
        else
            throw new IllegalArgumentException("There is no table with the number " +
            "\"" + tableNumber + "\".");
    }

    protected DataObject loadDataObjectFromResultSet(ResultSet rs)
        throws SQLException, DataAccessException
    {
        // Each row becomes a new object loaded by populate, which leaves it EXISTING with a
        // cleared old status.
        DataAccessObjectForDatabase p =
            new ReposSamProviderFileBlobDataAccessObject(DataObjectType.SAM_PROVIDER_FILE_BLOB);
        p.populate(rs);
        return (DataObject) p;
    }
}
