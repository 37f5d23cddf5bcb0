package com.torsanor.cmx.server.datalayer.access;

/**
 *  A QueryCriteria is used to pass off information from dataobjects to
 *  dataobjects and verbs.
 *
 *  It also allows the formation of extended SQL clauses so logic errors
 *  and syntax faults in the code can be avoided as much as possible.
 *
 *  This interface is used by dataobject developers.
 *
 */
public interface QueryCriteria
{
  /** A value for a query timeout to signify that we don't want a timeout. */
  public static final int NO_QUERY_TIMEOUT = -1;
  
  /**
   * Marks the query as continuing an earlier one, so drivers can tell it apart from a fresh query.
   */
  public void markAsContinuedQuery();

  /** Mark this query to have a limit on the number of rows returned.
    * This method just sets the fields in this data object.  They will be used when
    * drivers form the actual SQL.
    */
  public void setRecordRange(int firstRecordToGet, int numberOfRecordsToGet);

  /** Set the range immediately after the specified one.  This does the following:
    * <PRE>
    * setRecordRange(getFirstRecordToGet() + getNumberOfRecordsToGet(), nextNumberOfRecordsToGet)
    *  </PRE>
    *
    * @param nextNumberOfRecordsToGet The same thing as numberOfRecordsToGet for setRecordRange().
    */
  public void setNextRecordRange(int nextNumberOfRecordsToGet);

  /**
   * Returns the query timeout in seconds.  Queries will be cancelled if they take longer than this time.
   *
   * @return Timeout, in seconds.  A zero means there's no timeout; use {@link #NO_QUERY_TIMEOUT} instead.
   */
  public int getQueryTimeout();
}
