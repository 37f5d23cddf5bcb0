/*
 * Inserts cleansed and rejected rows into a cleanse table and a reject table through threadCount
 * direct JDBC connections, one slot per producer thread number. The constructor opens every
 * connection up front, each wrapped in a StreamDeala set to batch updates. addCleanedRowToQueue
 * and addRejectedRowToQueue build an INSERT for the row's non-null columns and run it on the slot
 * chosen by threadNumber, which flushes and commits every 1000 rows. shutdown puts a stop map on
 * each open slot's queue, and realRun keeps calling processQueue until every slot has taken its
 * stop, flushed, committed and ended its connection.
 */
package com.torsanor.cmx.server.datalayer.cleanse;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.valmeto.mdm.batch.stage.BatchStageUtils;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.quanotro.common.SipException;
import com.quanotro.mrm.cleanse.api.CleanseException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.log4j.Logger;

/**
 * This class is for data quality as it manages the staging of data to a database table.
 */
public class DataCleanserJdbcWriter extends DataCleanserWriter
{

  private static final Logger log = Logger.getLogger(DataCleanserJdbcWriter.class);

  private ConnectionData connectionData;

  private String cleanseTableName;

  private String rejectTableName;

  private String[] outputColumnNames;

  private int[] outputColumnLengths;

  /**
   * Per slot, rows are flushed and committed each time its count reaches a multiple of this. For
   * example, 2500 rows commit at 1000 and 2000, and the last 500 commit at close.
   */
  private static final int BLOCK_TO_COMMIT = 1000;

  /**
   * Capacity of each slot's queue, so put in shutdown blocks while that queue is full.
   */
  private static final int QUEUE_LENGTH_1_THREAD = 200;

  private int threadCount;

  /**
   * Pairs one connection with the StreamDeala that runs statements on it, and close sets both to
   * null.
   */
  private static class DbQueue
  {
    StreamDeala streamDeala;

    Connection connection;

    DbQueue(Connection aConnection, ConnectionData connectionData) throws DataAccessException, SQLException
    {
      this.connection = aConnection;
      this.streamDeala = new StreamDeala(this.connection);
      this.streamDeala.setBatchUpdate(true);
    }
  }

  /**
   * Per-slot state indexed by thread number from 0 to threadCount-1: connection, queue, row count
   * and whether the slot is closed.
   */
  private class DealaQueue
  {
    private DbQueue[] dealas;

    private ArrayBlockingQueue<Map<String, Object>>[] cleanseWriterQueues;

    private int[] totalRowsCountWritten;

    /**
     * Indexes of slots that have taken their stop map, which shutdown and processQueue skip.
     */
    private Set<Integer> closedDbQueies;

    private int dbQueues;

    private Connection getConnection(int i) throws SQLException, CleanseException
    {
      Connection connection = null;
      try
      {
        connection = BatchStageUtils.getDirectConnectionWithClientInfo(connectionData, i);
        return connection;
      }
      catch (DataAccessException e)
      {
        log.error(e);
        // TODO Check to make sure we populate the errorMessage parameter with a message
        throw new CleanseException(null, null, e.getMessage(), e);
      }
    }

    @SuppressWarnings("unchecked")
    DealaQueue(ConnectionData connectionData, int threadCount) throws CleanseException
    {
      this.dbQueues = threadCount;
      this.cleanseWriterQueues = new ArrayBlockingQueue[dbQueues];
      this.dealas = new DbQueue[dbQueues];
      this.totalRowsCountWritten = new int[dbQueues];
      this.closedDbQueies = new HashSet<>(this.dbQueues);
      for (int i = 0; i < this.dbQueues; i++)
      {
        this.cleanseWriterQueues[i] = new ArrayBlockingQueue<>(QUEUE_LENGTH_1_THREAD);
      }
      try
      {
        for (int i = 0; i < this.dbQueues; i++)
        {
          this.dealas[i] = new DbQueue(getConnection(i), connectionData);
        }
      }
      catch (DataAccessException e)
      {
        log.error(e);
        // TODO Check to make sure we populate the errorMessage parameter with a message
        throw new CleanseException(null, null, e.getMessage(), e);
      }
      catch (SQLException e)
      {
        log.error(e);
        // TODO Check to make sure we populate the errorMessage parameter with a message
        throw new CleanseException(null, null, e.getMessage(), e);
      }
    }

    void shutdown() throws InterruptedException
    {
      Map<String, Object> map = new HashMap<>(1);
      map.put("stop", "stop");
      for (int i = 0; i < dbQueues; i++)
      {
        if (!closedDbQueies.contains(i))
        {
          // The same single-entry map goes on each open queue, and processQueue treats a map whose
          // only key is "stop" as the marker.
          this.cleanseWriterQueues[i].put(map);
        }
      }
    }

    int getCountRowsWritten()
    {
      int totalRowCountWritten = 0;
      for (int i = 0; i < this.dbQueues; i++)
      {
        totalRowCountWritten += this.totalRowsCountWritten[i];
      }
      return totalRowCountWritten;
    }

    /**
     * Makes one pass over the open slots in index order, blocking on each queue's take until it
     * yields an item. Returns true while any slot remains open.
     */
    boolean processQueue() throws InterruptedException, SipException
    {
      for (int i = 0; i < dbQueues; i++)
      {
        if (!closedDbQueies.contains(i))
        {
          Map<String, Object> rowData = this.cleanseWriterQueues[i].take();

          if ((rowData.size() == 1) && (rowData.containsKey("stop")))
          {
            this.close(i);
            // Ends the pass after closing one slot, so each call closes at most one. With two
            // slots both holding stop, the first call closes slot 0 and returns true, and the
            // second closes slot 1 and returns false, ending realRun.
            break;
          }
          // Any other map is written as a cleansed row on this slot's connection.
          addCleanedRowToQueue(rowData, i);
        }
      }
      return closedDbQueies.size() < dbQueues;
    }

    private void close(int queue) throws CleanseException
    {
      try
      {
        // Marked closed before flushing, so a failed flush still leaves the slot closed and
        // shutdown skips it.
        closedDbQueies.add(queue);
        this.flush(queue);
      }
      catch (SQLException e)
      {
        log.error(e);
        // TODO Check to make sure we populate the errorMessage parameter with a message
        throw new CleanseException(null, null, e.getMessage(), e);
      }
      finally
      {
        String connectionContext = "";
        try
        {
          // Read before the connection is ended, for the log line; on failure it stays empty.
          connectionContext = BatchStageUtils.getConnectionContext(this.dealas[queue].connection, connectionData.getDatabaseType(), null);
        }
        catch (SQLException e1)
        {
          connectionContext = "";
          log.debug(e1);
        }
        // Runs in finally, so the connection is ended whether or not the final flush and commit
        // succeed.
        DataCleanserJdbcWriter.this.connectionData.endDatabaseConnectionQuietly(this.dealas[queue].connection);
        this.dealas[queue].connection = null;
        this.dealas[queue].streamDeala = null;
        log.info("Close the Stage JDBC Uploader - " + queue + " : " + connectionContext);
      }
    }

    private void flush(int queue) throws SQLException
    {
      this.dealas[queue].streamDeala.flush();
      this.dealas[queue].streamDeala.commit();

    }

    /**
     * The queue argument must be the index of a slot that is still open, since close clears its
     * StreamDeala. Always returns null.
     */
    public String addRowToQueue(InsertStatementBuilder cleanseTableInsert, Object[] data, int queue) throws InterruptedException
    {
      try
      {
        log.debug(cleanseTableInsert.prepareStatement());
        this.dealas[queue].streamDeala.toExecute(cleanseTableInsert.getPreparedStatementQuery(), data);
        this.totalRowsCountWritten[queue]++;
        if (this.totalRowsCountWritten[queue] % BLOCK_TO_COMMIT == 0)
        {
          this.flush(queue);
        }
      }
      catch (SQLException e)
      {
        log.error(e);
        // SQL failures reach callers as InterruptedException carrying only the message, while the
        // SQLException itself is logged.
        throw new InterruptedException(e.getMessage());
      }
      return null;
    }
  }

  private DataCleanserJdbcWriter.DealaQueue dealaQueue;

  /**
   * Constructor
   */
  public DataCleanserJdbcWriter(ConnectionData aConnectionData, String[] aOutputColumnNames, int[] aOutputColumnLengths, DateFormat dateFormat,
      String aCleanseTableName, String aRejectTableName, int aThreadCount) throws CleanseException
  {
    this.setName("CleanseWriter");
    this.connectionData = aConnectionData;
    this.outputColumnLengths = aOutputColumnLengths;
    this.outputColumnNames = aOutputColumnNames;
    this.cleanseTableName = aCleanseTableName;
    this.rejectTableName = aRejectTableName;
    this.threadCount = aThreadCount;
    // All connections are opened here, so a connection failure surfaces as CleanseException from
    // this constructor.
    this.dealaQueue = new DealaQueue(aConnectionData, this.threadCount);
  }

  @Override
  public void shutdown() throws InterruptedException
  {
    // A special "stop" map (with "stop" as its only key) is put on each queue that is still open.
    this.dealaQueue.shutdown();
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("Added ");
    sb.append(this.dealaQueue.getCountRowsWritten());
    sb.append(" Records to JDBC queue");
    return sb.toString();
  }

  @Override
  public void realRun() throws InterruptedException, SipException
  {
    // Returns only after every slot has taken its stop map and been closed, so shutdown must be
    // called for this loop to end.
    while (this.dealaQueue.processQueue())
    {
      // Continue processing the queue;
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public String addCleanedRowToQueue(Map<String, Object> rowOfCleanedData, int threadNumber) throws InterruptedException
  {
    // A new builder for each row, because the column list holds only this row's non-null columns.
    InsertStatementBuilder cleanseTableInsert = ((ConnectionDataDetails) this.connectionData).getSqlBuilderFactory().createInsertStatementBuilder();
    cleanseTableInsert.setTableToInsertInto(this.cleanseTableName);

    List<Object> cleanedDataList = new ArrayList<>();
    // Values are checked and collected in outputColumnNames order. The first string longer than
    // its column's length returns a message and nothing is sent to the database; for example, 12
    // characters for length 10 gives "(12 > 10)".
    for (int i = 0; i < this.outputColumnNames.length; i++)
    {
      Object cleanData = rowOfCleanedData.get(this.outputColumnNames[i]);
      // Convert a date to a timestamp if and only if it is a date.
      if (cleanData instanceof Date)
      {
        cleanData = new Timestamp(((Date) cleanData).getTime());
      }
      else
      {
        if (cleanData instanceof String)
        {
          String string = (String) cleanData;
          int length = string.length();
          if (length > this.outputColumnLengths[i])
          {
            return "Value '" + string + "' for column '" + this.outputColumnNames[i] + "' is longer than the size of the column ("
                + length + " > " + this.outputColumnLengths[i] + ")";

          }
        }
      }

      // A null or absent value leaves its column out of the INSERT, so column names and values
      // stay aligned by position.
      if (cleanData != null)
      {
        cleanseTableInsert.addToColumnList(this.outputColumnNames[i]);
        cleanedDataList.add(cleanData);
      }
    }

    // threadNumber picks the slot and so the connection, and the method returns null once the row
    // has been handed to it.
    this.dealaQueue.addRowToQueue(cleanseTableInsert, cleanedDataList.toArray(), threadNumber);

    return null;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void addRejectedRowToQueue(Map<String, Object> rowOfRejectedData, int threadNumber) throws InterruptedException
  {
    InsertStatementBuilder cleanseTableInsert = ((ConnectionDataDetails) this.connectionData).getSqlBuilderFactory().createInsertStatementBuilder();
    cleanseTableInsert.setTableToInsertInto(this.rejectTableName);

    List<Object> cleanedDataList = new ArrayList<>();
    for (int i = 0; i < this.outputColumnNames.length; i++)
    {
      Object cleanData = rowOfRejectedData.get(this.outputColumnNames[i]);
      // Convert a date to a timestamp if and only if it is a date.
      if ((cleanData != null) && (cleanData instanceof Date))
      {
        cleanData = new Timestamp(((Date) cleanData).getTime());
      }
      // Reject rows get no length check, and only null values are dropped from the column list.
      if (cleanData != null)
      {
        cleanseTableInsert.addToColumnList(this.outputColumnNames[i]);
        cleanedDataList.add(cleanData);
      }
    }

    // Same slot rule as for cleansed rows, but the insert goes into the reject table.
    this.dealaQueue.addRowToQueue(cleanseTableInsert, cleanedDataList.toArray(), threadNumber);
  }
}
