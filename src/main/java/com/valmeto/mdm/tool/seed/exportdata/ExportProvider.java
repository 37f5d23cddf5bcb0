/*
 * Chooses the export factory for a connection. The database type read from the connection selects
 * the Oracle, SQL Server or DB2 factory, and each gets its matching metadata loader and the given
 * row query helper.
 */
package com.valmeto.mdm.tool.seed.exportdata;

import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.datasource.DB2MetadataLoader;
import com.valmeto.mdm.datasource.OracleMetadataLoader;
import com.valmeto.mdm.datasource.SqlServerMetadataLoader;
import com.valmeto.mdm.dba.deala.Deala;

import java.sql.Connection;
import java.sql.SQLException;

public class ExportProvider {

    public static ExportFactory newFactory(Connection conn, Deala deala) throws SQLException {
        DatabaseType dbtype = DatabaseType.getDatabaseType(conn);
        if (dbtype == DatabaseType.ORACLE) {
            return new OracleExportFactory(new OracleMetadataLoader(), dbtype, deala);
        }
        else if (dbtype == DatabaseType.SQLSERVER) {
            return new SqlServerExportFactory(new SqlServerMetadataLoader(), dbtype, deala);
        }
        else if (dbtype == DatabaseType.DB2) {
            return new DB2ExportFactory(new DB2MetadataLoader(), dbtype, deala);
        }
        else {
            // Any other database type is rejected; building the message reads the driver name,
            // which can itself throw SQLException.
            throw new IllegalArgumentException(
                    "Incoming connection: " + conn.getMetaData().getDriverName() + " could not be specified");
        }
    }
}
