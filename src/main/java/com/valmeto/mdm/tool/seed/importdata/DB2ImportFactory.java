/*
 * Builds the DB2 form of each import object that the import steps request through ImportFactory,
 * so callers that hold only the interface get DB2 behaviour. Every create method makes a new
 * object on each call and passes its arguments straight to that object's constructor. The factory
 * keeps no state except the database type, which the constructor hands to AbstractImportFactory.
 * ImportProvider creates this factory when it detects a DB2 connection.
 */
package com.valmeto.mdm.tool.seed.importdata;

import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.tool.seed.importdata.entity.DB2ImporterDataPostProcessor;
import com.valmeto.mdm.tool.seed.importdata.entity.DB2ImporterDatabase;
import com.valmeto.mdm.tool.seed.importdata.entity.DB2ImporterDefault;
import com.valmeto.mdm.tool.seed.importdata.entity.DB2ImporterForeignKey;
import com.valmeto.mdm.tool.seed.importdata.entity.DB2ImporterIndex;
import com.valmeto.mdm.tool.seed.importdata.entity.DB2ImporterPrimaryKey;
import com.valmeto.mdm.tool.seed.importdata.entity.DB2ImporterRole;
import com.valmeto.mdm.tool.seed.importdata.entity.DB2ImporterTable;
import com.valmeto.mdm.tool.seed.importdata.entity.DB2ImporterTrigger;
import com.valmeto.mdm.tool.seed.importdata.entity.DB2ImporterUniqueKey;
import com.valmeto.mdm.tool.seed.importdata.entity.DB2ImporterView;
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

public class DB2ImportFactory extends AbstractImportFactory {
    
    /**
     * The type is stored as given; ImportProvider passes DatabaseType.DB2 here.
     */
    public DB2ImportFactory(DatabaseType type) {
        super(type);
    }
    
	@Override
	public ImporterDatabase createImporterDatabase(Importable ... importables) {
	    return new DB2ImporterDatabase(importables);
	}
	
	@Override
    public ImporterTable createImporterTable(Connection conn) {
        return new DB2ImporterTable(conn);
    }

    @Override
    public ImporterForeignKey createImporterForeignKey(Connection conn) {
        return new DB2ImporterForeignKey(conn);
    }

    @Override
    public ImporterView createImporterView(Connection conn, String locale, SchemaViewMetaData schemaViewMetaData) {
        return new DB2ImporterView(conn, locale, schemaViewMetaData);
    }

    @Override
    public ImporterIndex createImporterIndex(Connection conn) {
        return new DB2ImporterIndex(conn);
    }

    @Override
    public ImporterUniqueKey createImporterUniqueKey(Connection conn) {
        return new DB2ImporterUniqueKey(conn);
    }

    @Override
    public ImporterTrigger createImporterTrigger(Connection conn) {
        return new DB2ImporterTrigger(conn);
    }

    @Override
    public ImporterPrimaryKey createImporterPrimaryKey(Connection conn) {
        return new DB2ImporterPrimaryKey(conn);
    }

    @Override
    public ImporterDefault createImporterDefault(Connection conn) {
        return new DB2ImporterDefault(conn);
    }

    @Override
    public ImporterRole createImporterRole(Connection conn) {
        return new DB2ImporterRole(conn);
    }

	@Override
	public ImporterDataPostProcessor createImporterDataPostProcessor(
			Connection connshemaName, String shemaName,
			SchemaViewMetaData schemaViewMetaData) {
		return new DB2ImporterDataPostProcessor(connshemaName, shemaName, schemaViewMetaData);
	}

}
