/*
 * Declares one creation method for each kind of import object, so the import code can build them
 * without knowing which database it targets. ImportProvider picks the implementation from the
 * connection's database type. Every method except createImporterDatabase, which collects
 * Importable objects, takes the Connection the new object is built on, plus a locale or schema
 * name and view metadata where needed. getDatabaseType reports the type the factory was made for.
 */
package com.valmeto.mdm.tool.seed.importdata;

import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.tool.seed.importdata.entity.Importable;
import com.valmeto.mdm.tool.seed.importdata.entity.ImporterDataPostProcessor;
import com.valmeto.mdm.tool.seed.importdata.entity.ImporterDatabase;
import com.valmeto.mdm.tool.seed.importdata.entity.ImporterDefault;
import com.valmeto.mdm.tool.seed.importdata.entity.ImporterForeignKey;
import com.valmeto.mdm.tool.seed.importdata.entity.ImporterIndex;
import com.valmeto.mdm.tool.seed.importdata.entity.ImporterPrimaryKey;
import com.valmeto.mdm.tool.seed.importdata.entity.ImporterRole;
import com.valmeto.mdm.tool.seed.importdata.entity.ImporterTable;
import com.valmeto.mdm.tool.seed.importdata.entity.ImporterTrigger;
import com.valmeto.mdm.tool.seed.importdata.entity.ImporterUniqueKey;
import com.valmeto.mdm.tool.seed.importdata.entity.ImporterView;
import com.quanotro.mrm.jdbcmd.beans.SchemaViewMetaData;

import java.sql.Connection;

public interface ImportFactory {
	
	/**
	 * Callers may pass any number of importables, including none.
	 */
	public ImporterDatabase createImporterDatabase(Importable ... importables);
	
    ImporterTable createImporterTable(Connection conn);

    ImporterForeignKey createImporterForeignKey(Connection conn);

    ImporterView createImporterView(Connection conn, String locale, SchemaViewMetaData schemaViewMetaData);

    ImporterIndex createImporterIndex(Connection conn);

    ImporterUniqueKey createImporterUniqueKey(Connection conn);

    ImporterTrigger createImporterTrigger(Connection conn);

    ImporterPrimaryKey createImporterPrimaryKey(Connection conn);

    ImporterDefault createImporterDefault(Connection conn);

    ImporterRole createImporterRole(Connection conn);
    
    ImporterDataPostProcessor createImporterDataPostProcessor(Connection connshemaName, String shemaName, SchemaViewMetaData schemaViewMetaData);
    
    DatabaseType getDatabaseType();
}
