/*
 * Contract for one import step: importEntity applies it to a schema and reports success.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;

/**
 * Importable entity.
 */
public interface Importable {

  boolean importEntity(SchemaMetaData schemaMetaData);

}
