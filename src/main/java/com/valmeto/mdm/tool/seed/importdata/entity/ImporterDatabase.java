/*
 * Runs the given importables in order and stops at the first one that returns false, logging it.
 * An empty list succeeds, and exceptions thrown by an importable are not caught here.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;

import org.apache.log4j.Logger;

/**
 * ImporterDatabase
 */
public abstract class ImporterDatabase implements Importable {

  static final Logger log = Logger.getLogger(ImporterDatabase.class);

  private Importable[] importables;

  public ImporterDatabase(Importable... _importables) {
    importables = _importables;
  }

  @Override
  public boolean importEntity(SchemaMetaData schemaMetaData) {
    for (Importable importable : importables) {
      if (!importable.importEntity(schemaMetaData)) {
        log.error("error in " + importable);
        return false;
      }
    }
    return true;
  }

  public Importable[] getImportables() {
    return importables;
  }

}
