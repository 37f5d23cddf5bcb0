/*
 * Single shared factory whose create returns a new DrivingTableBuilderElastic for each repository
 * and connection pair, so builders never share their helper or database type.
 */
package com.valmeto.mdm.batch.smartsearch;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.Connection;

public class DrivingTableBuilderFactory {

  private static final DrivingTableBuilderFactory instance = new DrivingTableBuilderFactory();

  public static DrivingTableBuilderFactory getInstance() {
    return instance;
  }

  private DrivingTableBuilderFactory() {
  }

  DrivingTableBuilder create(MrmRepository repos, Connection connection) {
    return new DrivingTableBuilderElastic(repos, connection);
  }
}
