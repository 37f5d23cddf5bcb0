/*
 * Post-processes imported data for DB2 by reusing the Oracle-compatible post-processor with DB2 as
 * the database type. It supplies a DB2 metadata loader and passes each view text through
 * getWithoutPrefix before the base class uses it.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.datasource.DB2MetadataLoader;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaViewMetaData;
import com.quanotro.mrm.jdbcmd.dbadapter.MetaDataLoader;

import java.sql.Connection;

public class DB2ImporterDataPostProcessor extends OracleCompatibleImporterDataPostProcessor {

    public DB2ImporterDataPostProcessor(Connection aConn, String aSchemaName, SchemaViewMetaData schemaViewMetaData) {
        super(aConn, aSchemaName, schemaViewMetaData);
    }

    @Override
    public boolean importEntity(SchemaMetaData schemaMetaData) {
        // The one-argument entry point fixes the database type to DB2 for the inherited
        // two-argument import.
        return importEntity(schemaMetaData, DatabaseType.DB2);
    }

    @Override
    protected MetaDataLoader getMetaDataLoader() {
        return new DB2MetadataLoader();
    }

    @Override
    protected String handleViewText(String viewText) {
        // View text is not changed in any other way here; only the prefix removal done by
        // getWithoutPrefix applies.
        return getWithoutPrefix(viewText);
    }

}
