/*
 * Loads rows into a database table in parallel. Callers get Sender objects that group rows into
 * blocks and put them on one bounded queue, and a pool of LoaderThread workers takes blocks off
 * that queue and inserts them. start() first truncates the table if asked, then starts the
 * workers. close() must be called after all rows are sent: it flushes every Sender, queues the EOF
 * marker, joins the workers and adds up their row counts. A worker failure is recorded through
 * stop(), which keeps only the first error and makes close() throw.
 */
package com.valmeto.mdm.loader;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.batch.common.BatchConnectionFactory;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

public class JdbcLoader
{
  private static final Logger LOG = Logger.getLogger(JdbcLoader.class);
  
  final static int BLOCK_SIZE = 200;
  /**
   * An empty list used only as an end-of-stream marker. Workers compare it by identity, so an
   * ordinary empty block from Sender.flush() is never taken for it.
   */
  final static List<Row> EOF = new ArrayList<Row>();
  
  /**
   * For example, 8 processors give (8*3)/2 = 12 threads; because of integer division, 1 processor
   * gives 1.
   */
  final static int DEFAULT_THREADS = (Runtime.getRuntime().availableProcessors() * 3) / 2;
  final static int THREADS = AppProperties.getInstance().getIntProperty(JdbcLoader.class.getName()+".noOfThreads", DEFAULT_THREADS);
    
  List<Sender> m_senders = new ArrayList<Sender>();  
  List<LoaderThread> m_threads = new ArrayList<LoaderThread>();
  /**
   * Capacity is 100 blocks, so with 200-row blocks about 20,000 rows can wait here before
   * Sender.put() blocks.
   */
  BlockingQueue<List<Row>> m_q = new ArrayBlockingQueue<List<Row>>(100);
  
  boolean m_truncate = false;
  /**
   * Stays -1 until close() starts counting, so getCount() shows whether a close has run.
   */
  long m_count = -1;
  String m_table;  
  long m_start;
  Exception m_error;
  ConnectionData m_connd;

  public JdbcLoader(ConnectionData connd, String table)
  {
    m_connd = connd;
    m_table = table;
  }
  
  public void start() throws Exception
  {
    // TRUNCATE TABLE - done before loader threads are started
    LOG.info("connecting to : "+m_connd.getConnectionUrl());
    // The table is truncated and committed before any worker starts, so the truncate cannot remove
    // rows inserted by this load.
    try (Connection conn = BatchConnectionFactory.createDirectConnection(m_connd, false))
    {
      if (m_truncate)
      {
        StringBuilder sql = new StringBuilder();
        sql.append("TRUNCATE TABLE ").append(m_table);
          
        // DB2 requires IMMEDIATE for TRUNCATE to work
        if(conn.getMetaData().getDatabaseProductName().toLowerCase().contains("db2"))
        {
          sql.append(" IMMEDIATE");
        }      
        
        DBUtil.executeUpdate(conn, sql.toString());
        conn.commit();
      }
    }
    
    for(int i=0; i<THREADS; i++)
    {
      LoaderThread thread = new LoaderThread(this, m_q, m_connd);
      m_threads.add(thread);
      thread.setName("LoaderThread-"+i);
    }
    
    LOG.info("loader number of threads: "+m_threads.size());
    for(LoaderThread thread: m_threads)
    {
      thread.start();
    }
    
    // The time is taken after the truncate and the thread start, so the logged elapsed time and
    // speed cover only the loading.
    m_start = System.currentTimeMillis();
  }
  
  public Sender createSender()
  {
    Sender sender = new Sender(m_q);
    m_senders.add(sender);
    
    return sender;
  }
  
  public void close() throws Exception
  {
    // flush pending blocks, then signal end of file
    for(Sender sender: m_senders)
    {
      try
      {
        sender.flush();
      }
      catch(InterruptedException x)
      {
        LOG.warn("unable to close loader thread", x);
      }
    }
    
    try
    {
      m_q.put(EOF);
    }
    catch(InterruptedException x)
    {
      // If EOF cannot be queued, the workers never see the end marker, so the join loop below is
      // not entered.
      throw new Exception("unable to close loader thread", x);
    }
    
    m_count = 0;
    // Each worker is joined in one-second steps so that an error flagged by any worker ends the
    // wait instead of blocking on a full queue.
    for(LoaderThread thread: m_threads)
    {
      try
      {
        do
        {
          if (isStopped())
            // if the thread terminates due to an error,
            // mailbox may be full and the put() method
            // of EOF may not complete.
            throw new Exception("loader failure", m_error);          
          
          thread.join(1000L);
        }
        while(thread.isAlive());
        
        if (isStopped())
          throw new Exception("loader failure", m_error);
        
        // A worker's count is read only after join, so the value is final.
        m_count += thread.m_count;        
      }
      catch(InterruptedException x)
      {
        throw new Exception("unable to close loader thread", x);
      }
    }
    
    long end = System.currentTimeMillis();
    long elapse = end - m_start;
    
    LOG.info("loader elapse: "+UberUtil.toReadableTime(elapse));
    LOG.info("rows inserted: "+m_count);
    
    // Rows per second: for example, 50,000 rows in 25,000 ms gives 50,000*1000/25,000 = 2000.
    if(elapse!=0)
      LOG.info("loader speed: "+(m_count * 1000)/elapse);
    else
      LOG.info("loader speed cannot be calculated as elapsed time is zero ");
  }
  
  public void setTruncate(boolean b)
  {
    m_truncate = b;
  }
  
  public long getCount()
  {
    return m_count;
  }
  
  /**
   * Synchronized so that when several workers fail at once, only the first exception is kept and
   * reported by close().
   */
  synchronized void stop(Exception x)
  {
    if (m_error == null)
       m_error = x;
  }
  
  public boolean isStopped()
  {  
    return m_error != null;
  }      
}
