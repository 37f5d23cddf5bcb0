package com.valmeto.mdm.batch.smartsearch;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;

/**
 * Builds the driving table of a smart search re-index job: one row per record to index, with the
 * block the record belongs to.
 */
public interface DrivingTableBuilder {

  /**
   * Creates the driving table of a base object.
   *
   * @param rowidJob row id of the job, used to name the job's temporary tables
   * @param boName name of the base object whose records are indexed
   * @param blockSize number of records per block
   * @return name of the created driving table
   * @throws DataAccessException if the table cannot be created
   */
  String build(String rowidJob, String boName, int blockSize) throws DataAccessException;
}
