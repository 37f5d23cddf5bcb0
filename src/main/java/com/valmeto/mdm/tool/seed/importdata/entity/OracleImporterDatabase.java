/*
 * Oracle variant of ImporterDatabase that passes the given importers to it unchanged.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

public class OracleImporterDatabase extends ImporterDatabase {

    public OracleImporterDatabase(Importable... importers) {
        super(importers);
    }

}
