/*
 * Builds the DB2 export factory, which adds nothing of its own: all cleanup and export steps come
 * from AbstractExportFactory.
 */
package com.valmeto.mdm.tool.seed.exportdata;

import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.mrm.jdbcmd.dbadapter.MetaDataLoader;

public class DB2ExportFactory extends AbstractExportFactory {
    public DB2ExportFactory(MetaDataLoader metaDataLoader, DatabaseType databaseType, Deala deala) {
        super(metaDataLoader, databaseType, deala);
    }
}
