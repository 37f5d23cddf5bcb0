/*
 * DB2 database importer that passes its importables to the base class unchanged.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

public class DB2ImporterDatabase extends ImporterDatabase {

    public DB2ImporterDatabase(Importable... importables) {
        super(importables);
    }
}
