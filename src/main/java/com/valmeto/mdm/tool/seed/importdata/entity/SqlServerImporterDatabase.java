/*
 * SQL Server database importer that passes its importables straight to ImporterDatabase.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

public class SqlServerImporterDatabase extends ImporterDatabase {

    public SqlServerImporterDatabase(Importable... importables) {
        super(importables);
    }

}
