/*
 * Supplies Oracle-specific importer objects through the abstract factory contract. Every create
 * method builds a new Oracle subclass of the requested importer type and passes the JDBC
 * connection, locale, schema name or view metadata straight through without checking or changing
 * them. The class keeps no state of its own: the database type given to the constructor is handed
 * to the base factory. The caller owns the connection, and the same connection can back any number
 * of importers made here.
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
import com.valmeto.mdm.tool.seed.importdata.entity.OracleImporterDataPostProcessor;
import com.valmeto.mdm.tool.seed.importdata.entity.OracleImporterDatabase;
import com.valmeto.mdm.tool.seed.importdata.entity.OracleImporterDefault;
import com.valmeto.mdm.tool.seed.importdata.entity.OracleImporterForeignKey;
import com.valmeto.mdm.tool.seed.importdata.entity.OracleImporterIndex;
import com.valmeto.mdm.tool.seed.importdata.entity.OracleImporterPrimaryKey;
import com.valmeto.mdm.tool.seed.importdata.entity.OracleImporterRole;
import com.valmeto.mdm.tool.seed.importdata.entity.OracleImporterTable;
import com.valmeto.mdm.tool.seed.importdata.entity.OracleImporterTrigger;
import com.valmeto.mdm.tool.seed.importdata.entity.OracleImporterUniqueKey;
import com.valmeto.mdm.tool.seed.importdata.entity.OracleImporterView;
import com.quanotro.mrm.jdbcmd.beans.SchemaViewMetaData;

import java.sql.Connection;

public class OracleImportFactory extends AbstractImportFactory {

    /**
     * Constructor with the default target database type
     *
     * @param databaseType the target database type
     */
    public OracleImportFactory(DatabaseType databaseType) {
        // The target database type is stored by the base factory, not by this class, so it is not
        // necessarily the source database that the Oracle importers read from.
        super(databaseType);
    }

    @Override
    public ImporterDatabase createImporterDatabase(Importable... importables) {
        // The varargs array of importables goes to the Oracle database importer unchanged; an
        // empty call gives it a zero-length array.
        return new OracleImporterDatabase(importables);
    }

    @Override
    public ImporterTable createImporterTable(Connection conn) {
        // Each call returns a new instance, so two calls with the same connection give two
        // independent table importers.
        return new OracleImporterTable(conn);
    }

    @Override
    public ImporterForeignKey createImporterForeignKey(Connection conn) {
        return new OracleImporterForeignKey(conn);
    }

    @Override
    public ImporterView createImporterView(Connection conn, String locale, SchemaViewMetaData schemaViewMetaData) {
        // Only the view importer and the post-processor take schema view metadata as well as a
        // connection; the locale string is passed on untouched.
        return new OracleImporterView(conn, locale, schemaViewMetaData);
    }

    @Override
    public ImporterIndex createImporterIndex(Connection conn) {
        // The index, unique key, trigger, primary key, default and role importers below all follow
        // the same pattern: one new Oracle subclass instance bound to the given connection.
        return new OracleImporterIndex(conn);
    }

    @Override
    public ImporterUniqueKey createImporterUniqueKey(Connection conn) {
        return new OracleImporterUniqueKey(conn);
    }

    @Override
    public ImporterTrigger createImporterTrigger(Connection conn) {
        return new OracleImporterTrigger(conn);
    }

    @Override
    public ImporterPrimaryKey createImporterPrimaryKey(Connection conn) {
        return new OracleImporterPrimaryKey(conn);
    }

    @Override
    public ImporterDefault createImporterDefault(Connection conn) {
        return new OracleImporterDefault(conn);
    }

    @Override
    public ImporterRole createImporterRole(Connection conn) {
        return new OracleImporterRole(conn);
    }

    @Override
    public ImporterDataPostProcessor createImporterDataPostProcessor(Connection conn, String shemaName,
                                                                     SchemaViewMetaData schemaViewMetaData) {
        // The schema name argument is forwarded in the same position the Oracle post-processor
        // constructor expects, together with the connection and view metadata.
        return new OracleImporterDataPostProcessor(conn, shemaName, schemaViewMetaData);
    }
}
