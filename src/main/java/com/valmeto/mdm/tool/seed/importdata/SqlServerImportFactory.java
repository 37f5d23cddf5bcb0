/*
 * Supplies SQL Server-specific importer objects through the same abstract factory contract as the
 * other platform factories. Each create method returns a fresh SQL Server subclass of the
 * requested importer, passing the connection and any locale, schema name or view metadata through
 * as received. The factory holds no fields; the database type from its constructor goes to the
 * base factory. Because it has the same set of create methods as its siblings, code written
 * against the abstract factory can switch platforms by switching the factory instance.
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
import com.valmeto.mdm.tool.seed.importdata.entity.SqlServerImporterDataPostProcessor;
import com.valmeto.mdm.tool.seed.importdata.entity.SqlServerImporterDatabase;
import com.valmeto.mdm.tool.seed.importdata.entity.SqlServerImporterDefault;
import com.valmeto.mdm.tool.seed.importdata.entity.SqlServerImporterForeignKey;
import com.valmeto.mdm.tool.seed.importdata.entity.SqlServerImporterIndex;
import com.valmeto.mdm.tool.seed.importdata.entity.SqlServerImporterPrimaryKey;
import com.valmeto.mdm.tool.seed.importdata.entity.SqlServerImporterRole;
import com.valmeto.mdm.tool.seed.importdata.entity.SqlServerImporterTable;
import com.valmeto.mdm.tool.seed.importdata.entity.SqlServerImporterTrigger;
import com.valmeto.mdm.tool.seed.importdata.entity.SqlServerImporterUniqueKey;
import com.valmeto.mdm.tool.seed.importdata.entity.SqlServerImporterView;
import com.quanotro.mrm.jdbcmd.beans.SchemaViewMetaData;

import java.sql.Connection;

public class SqlServerImportFactory extends AbstractImportFactory {

    /**
     * Constructor with the default target database type
     *
     * @param databaseType the target database type
     */
    public SqlServerImportFactory(DatabaseType databaseType) {
        // The database type is kept only by the base factory; nothing in this class reads it back.
        super(databaseType);
    }

    @Override
    public ImporterDatabase createImporterDatabase(Importable... importables) {
        // The importables are handed over as one array in the order given, so any ordering among
        // them is decided by the caller.
        return new SqlServerImporterDatabase(importables);
    }

    @Override
    public ImporterTable createImporterTable(Connection conn) {
        // A new table importer per call; importers made here share nothing except the connection
        // object the caller passes in.
        return new SqlServerImporterTable(conn);
    }

    @Override
    public ImporterForeignKey createImporterForeignKey(Connection conn) {
        return new SqlServerImporterForeignKey(conn);
    }

    @Override
    public ImporterView createImporterView(Connection conn, String locale, SchemaViewMetaData schemaViewMetaData) {
        // The view importer needs the locale and the schema view metadata in addition to the
        // connection, unlike most of the other importers here.
        return new SqlServerImporterView(conn, locale, schemaViewMetaData);
    }

    @Override
    public ImporterIndex createImporterIndex(Connection conn) {
        // Index, unique key, trigger, primary key, default and role importers each wrap only the
        // connection, one new SQL Server instance per call.
        return new SqlServerImporterIndex(conn);
    }

    @Override
    public ImporterUniqueKey createImporterUniqueKey(Connection conn) {
        return new SqlServerImporterUniqueKey(conn);
    }

    @Override
    public ImporterTrigger createImporterTrigger(Connection conn) {
        return new SqlServerImporterTrigger(conn);
    }

    @Override
    public ImporterPrimaryKey createImporterPrimaryKey(Connection conn) {
        return new SqlServerImporterPrimaryKey(conn);
    }

    @Override
    public ImporterDefault createImporterDefault(Connection conn) {
        return new SqlServerImporterDefault(conn);
    }

    @Override
    public ImporterRole createImporterRole(Connection conn) {
        return new SqlServerImporterRole(conn);
    }

    @Override
    public ImporterDataPostProcessor createImporterDataPostProcessor(Connection conn, String shemaName,
                                                                     SchemaViewMetaData schemaViewMetaData) {
        // The post-processor receives the connection, the schema name and the view metadata
        // exactly as passed, in that order.
        return new SqlServerImporterDataPostProcessor(conn, shemaName, schemaViewMetaData);
    }
}
