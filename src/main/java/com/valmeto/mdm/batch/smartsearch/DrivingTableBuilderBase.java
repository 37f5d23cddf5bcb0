package com.valmeto.mdm.batch.smartsearch;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.Connection;

/**
 * Base of the driving table builders: holds the repository of the base objects and the connection
 * on which the tables are created.
 */
public abstract class DrivingTableBuilderBase implements DrivingTableBuilder {

  /** repository of the ORS whose base objects are indexed */
  protected final MrmRepository repos;
  /** connection on which the driving tables are created */
  protected final Connection connection;

  /**
   * @param repos repository of the ORS
   * @param connection connection on which the driving tables are created
   */
  protected DrivingTableBuilderBase(MrmRepository repos, Connection connection) {
    // Both fields are final and set once. Nothing here opens or closes the connection, so it stays
    // with whoever passed it in.
    this.repos = repos;
    this.connection = connection;
  }
}
