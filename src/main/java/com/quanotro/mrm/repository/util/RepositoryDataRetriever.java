/*
 * Serves repository data from one of two sources chosen at construction: a live database through a
 * DataAccessManager, or a RawRepository already in memory. Each accessor checks which source was
 * set and forwards the call to it. Blob lookups always go to the RawRepository, while data
 * objects, database type, last change date and database id come from whichever source is active.
 * The XSD repository exists only in the RawRepository mode.
 */
package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.mrm.repository.beans.schema.XsdRepository;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

/**
 * Retrieves repository data either from a database connection or from a
 * {@link RawRepository} loaded from external XML.
 */
public class RepositoryDataRetriever {

    ConnectionData conndata;

    DataAccessManager dam;
    RawRepository reposData;
    
    


    public RepositoryDataRetriever( ConnectionData conndata ) {
        this.conndata = conndata;
        // Only this constructor sets dam and conndata, so a non-null dam marks database mode in
        // the methods below.
        dam = new DataAccessManager( conndata );
    }

    public RepositoryDataRetriever( RawRepository reposData ) {
        this.reposData = reposData;
    }

    public byte[] findBlob( String tableName, Object _idVal ) {
        return reposData.findBlob( tableName, _idVal );
    }

    public List loadBlobs( String tableName ) {
        return reposData.loadBlobs( tableName );
    }

    public DatabaseType getDatabaseType() {
        if( dam != null ) {
            return conndata.getDatabaseType();
        }
        else {
            // In RawRepository mode the stored database type string is mapped back to a
            // DatabaseType value.
            return DatabaseType.mapFromDatabaseRepresentation( reposData.getDatabaseType() );
        }
    }

    public Timestamp getLastChangeDate() throws DataAccessException {
        if (dam != null) {
            // The connection is opened for this one query and closed by the try-with-resources
            // block, even when the query throws.
            try (Connection connection = conndata.getDatabaseConnection()) {
                Deala deala = new Deala(connection);
                return deala.queryTimestamp("SELECT LAST_CHANGE_DATE FROM C_REPOS_DB_RELEASE");
            } catch( SQLException sqle ) {
                // The SQLException is wrapped together with the database id so that the caller can
                // tell which database failed.
                throw new DataAccessException(sqle, "Error getting C_REPOS_DB_RELEASE.LAST_CHANGE_DATE from " + conndata.getDatabaseId());
            }
        } else {
            return reposData.getLastChangeDate();
        }
    }

    public <T extends DataObject> List<T> loadDataObjects( DataObjectType<T> type ) throws DataAccessException {
        List<T> l = null;
        if( dam != null ) {
            l = dam.loadDataObjects(type);
        }
        else {
            l = reposData.loadDataObjects(type);
        }
        return l;
    }

    /**
     * true if connected to database
     * 
     * @return
     */
    public boolean isDatabase() {
        // Tests conndata, while other methods test dam; both are set only by the connection
        // constructor, so the two checks agree.
        return conndata != null;
    }


    public ConnectionData getConnectionData() {
        return conndata;
    }

    @Override
    public String toString() {
        if( conndata != null ) {
            return conndata.toString();
        }

        return " external XML";
    }


    public XsdRepository getXsdRepository() {
        // Gives null in database mode because only the RawRepository carries an XSD repository.
        return dam != null ? null : reposData.getXsdRepository();
    }


    public String getDatabaseId() {
        if (conndata != null) {
            return conndata.getDatabaseId();
        } else {
            return reposData.getDatabaseId();
        }
    }


}
