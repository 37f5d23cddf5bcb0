package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.AppProperties;
import com.torsanor.util.UUID;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.SimpleColumn;

import org.apache.log4j.Logger;

/**
 *  A QueryCriteria is used to pass off information from dataobjects to
 *  dataobjects and verbs.
 *
 *  It also allows the formation of extended SQL clauses so logic errors
 *  and syntax faults in the code can be avoided as much as possible.
 *
 *  This class is used by dataobject developers.
 *
 */

public abstract class QueryCriteriaAdapter implements QueryCriteria, QueryCriteriaDetails
{
  /** The property which the maximum allowed query timeout is set at. */
  public static final String MAX_QUERY_TIMEOUT = "cmx.server.datalayer.access.queryTimeout.max";

  /**
   * Start at -1 so isFirstRecordToGetDefined reports false until setRecordRange is called.
   */
  private boolean isContinuedQuery = false;
  private int firstRecordToGet = -1;
  private int numberOfRecordsToGet= -1;
  private String queryId = null;

  /**
   * Paging defaults to ROWID_OBJECT, which suits a single-table query; clear it for joins.
   */
  private Column primaryKeyColumnForPaging = new SimpleColumn("ROWID_OBJECT");
  private Column sequenceColumnForPaging = null;
  private int startingValueForPagingSequenceColumn = 1;
  private String primaryTable = null;
  protected int queryTimeout = -1;

  private static final Logger LOG = Logger.getLogger(QueryCriteriaAdapter.class);

  protected void setQueryIdPrefix(String queryIdPrefix)
  {
    // The ID is the prefix, " - ", then a fresh UUID, so queries with the same prefix still get
    // different IDs.
    queryId = queryIdPrefix + " - " + new UUID().generateStringUuid();
    LOG.debug("Query define with ID \"" + queryId + "\"");
  }

  /** Set the primary key column for paging.
   * If the specified query result must not be restricted by range or the query is more than 1 table,
   * then this value must be set to null (see {@link #setNoPrimaryKeyColumnForPaging()}).
   */
  public void setPrimaryKeyColumnForPaging( Column primaryKeyColumnForPaging) {
    this.primaryKeyColumnForPaging = primaryKeyColumnForPaging;
  }

  /**
   * Convenience method: sets primary key column for paging by column name.
   *
   * @param primaryKeyColumnForPaging
   */
  public void setPrimaryKeyColumnForPaging( String primaryKeyColumnForPaging) {
    // A null name clears the paging key, the same as setNoPrimaryKeyColumnForPaging, instead of
    // wrapping null in a column.
    if(primaryKeyColumnForPaging == null) {
      this.primaryKeyColumnForPaging = null;
    } else {
      this.primaryKeyColumnForPaging = new SimpleColumn(primaryKeyColumnForPaging);
    }
  }

  /** Sets the unique integer column used to limit results when a record
   *   range is set.
   *
   * @param sequenceColumnForPaging
   */
  public void setSequenceColumnForPaging( Column sequenceColumnForPaging) {
    this.sequenceColumnForPaging = sequenceColumnForPaging;
  }

  /**
   * Convenience method: sets paging sequence column by column name.
   *
   * @param sequenceColumnForPaging
   */
  public void setSequenceColumnForPaging( String sequenceColumnForPaging) {
    // A null name clears the sequence column instead of wrapping null in a column.
    if(sequenceColumnForPaging == null) {
      this.sequenceColumnForPaging = null;
    } else {
      this.sequenceColumnForPaging = new SimpleColumn(sequenceColumnForPaging);
    }
  }

  /**
   * Sets the starting value for the sequence used for paging.
   * @see QueryCriteria#setRecordRange(int, int)
   *
   * @param startingValueForPagingSequenceColumn
   */
  public void setStartingValueForPagingSequenceColumn(int startingValueForPagingSequenceColumn) {
    this.startingValueForPagingSequenceColumn = startingValueForPagingSequenceColumn;
  }

  /**
   * Indicates that the query does not permit results to be restricted by range since the
   * primary key for paging can not be determined (usually due to query being on more than 1
   * table).
   */
  public void setNoPrimaryKeyColumnForPaging() {
    this.primaryKeyColumnForPaging = null;
  }

  protected String getPrimaryTable() {
    return primaryTable;
  }


  /**
   * The debug line logs the ID before any is made, so it may print null.
   */
  public void markAsContinuedQuery()
  {
    LOG.debug("Query \"" + queryId + "\" has been marked as continued");
    isContinuedQuery = true;

    //  Make a new query ID if none has been set
    if (queryId == null)
      queryId = new UUID().generateStringUuid();
  }

  public void setRecordRange(int firstRecordToGet, int numberOfRecordsToGet)
  {
    // Rows are counted from 1, and a count of 0 is allowed. Rejected values leave the earlier
    // range unchanged.
    if (firstRecordToGet < 1)
      throw new IllegalArgumentException("You cannot retrieve a record with a number less than 1: " + firstRecordToGet + " " + numberOfRecordsToGet);
    if (numberOfRecordsToGet < 0)
      throw new IllegalArgumentException("You cannot retrieve less than 0 rows: " + numberOfRecordsToGet);

    LOG.debug("Record range set: Get " + numberOfRecordsToGet + " rows(s) starting at row " + firstRecordToGet);

    this.firstRecordToGet = firstRecordToGet;
    this.numberOfRecordsToGet = numberOfRecordsToGet;
  }

  public void setNextRecordRange(int nextNumberOfRecordsToGet)
  {
    // Needs a range already set with setRecordRange. Example: first 1 and count 50, then next 50,
    // gives first 51 and count 50.
    if (firstRecordToGet < 1)
      throw new IllegalArgumentException("There is no existing set record range, " + firstRecordToGet + ", " + nextNumberOfRecordsToGet);
    setRecordRange(firstRecordToGet + numberOfRecordsToGet, nextNumberOfRecordsToGet);
  }

  public boolean isContinuedQuery()
  {
    return isContinuedQuery;
  }

  public String getQueryId()
  {
    return queryId;
  }


  public int getFirstRecordToGet()
  {
    return firstRecordToGet;
  }

  public int getNumOfRecordsToGet()
  {
    return numberOfRecordsToGet;
  }

  /**
   * True only after setRecordRange has stored a start of at least 1.
   */
  public boolean isFirstRecordToGetDefined() {
    return firstRecordToGet != -1;
  }

  public boolean isNumOfRecordsToGetDefined() {
    return firstRecordToGet != -1;
  }


  public Column getPrimaryKeyColumnForPaging() {
    return primaryKeyColumnForPaging;
  }


  public Column getSequenceColumnForPaging() {
    return sequenceColumnForPaging;
  }

  public int getStartingValueForPagingSequenceColumn() {
    return startingValueForPagingSequenceColumn;
  }

  /**
   * Sets the primary table of the query.
   * @param primaryTableName
   */
  public void setPrimaryTable(String primaryTableName) {
    this.primaryTable = primaryTableName;
  }

  public int getQueryTimeout() {
    // If the property is not set, the maximum is NO_QUERY_TIMEOUT (-1). A maximum of 0 or less
    // turns the cap off.
    int maxTimeout = AppProperties.getInstance().getIntProperty(QueryCriteriaAdapter.MAX_QUERY_TIMEOUT,
        NO_QUERY_TIMEOUT);
    // Any timeout above a positive maximum is lowered to it and stored. Example: maximum 30,
    // timeout 60, returns 30. With the maximum unset (-1), the timeout is returned as set.
    if(queryTimeout > maxTimeout && maxTimeout > 0) {
      queryTimeout = maxTimeout;
    }
    return queryTimeout;
  }


  /**
   * Sets the query timeout in seconds. Queries will be cancelled if they take longer than this time.
   *
   * @param queryTimeout Timeout, in seconds.  A zero means there is no timeout; use {@link QueryCriteria#NO_QUERY_TIMEOUT} instead.
   */
  public void setQueryTimeout(int queryTimeout) {
    // The value is stored without checks; the cap is applied only when getQueryTimeout is read.
    this.queryTimeout = queryTimeout;
  }
}
