/*
 * Chooses the import factory from the connection's detected type. The ORACLE, SQLSERVER and DB2
 * types each map to their own factory, built with that type. Any other type raises
 * IllegalArgumentException naming the JDBC driver.
 */
package com.valmeto.mdm.tool.seed.importdata;

import com.torsanor.util.database.DatabaseType;

import java.sql.Connection;
import java.sql.SQLException;

public class ImportProvider {

    public static ImportFactory newFactory(Connection conn) throws SQLException{
        DatabaseType dbtype = DatabaseType.getDatabaseType(conn);
        if (dbtype == DatabaseType.ORACLE) {
            return new OracleImportFactory(dbtype);
        } else if (dbtype == DatabaseType.SQLSERVER) {
            return new SqlServerImportFactory(dbtype);
        }  else if (dbtype == DatabaseType.DB2) {
            return new DB2ImportFactory(dbtype);
        } 
        throw new IllegalArgumentException("Incoming connection: "+conn.getMetaData().getDriverName()+" could not be specified");
    }

}
