/*
 * Worker that takes row blocks from the shared queue and inserts them over its own connection with
 * auto-commit off. It commits every INSERT_LIMIT rows and at the end of each block. When it takes
 * the EOF marker, it puts the marker back so the next worker also stops. On any exception it
 * records the error through the loader's stop(), then drains queued blocks up to EOF. The INSERT
 * statement is prepared once, from the first row this thread sees, and reused for every later row.
 */
package com.valmeto.mdm.loader;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.batch.common.BatchConnectionFactory;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.common.db.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

class LoaderThread extends Thread{

	private static final Logger LOG = Logger.getLogger(LoaderThread.class);

	BlockingQueue<List<Row>> m_q;
	ConnectionData m_connd;
	Connection m_conn;
	PreparedStatement m_stmt;
	
	/*
	 * Number of batched rows after which changes are applied to the database.
	 */
	private static final int INSERT_LIMIT = AppProperties.getInstance().getIntProperty(LoaderThread.class.getName() + ".insertBlockSize", 1000);

	/**
	 * Counts rows added to batches by this thread; JdbcLoader.close() sums it after joining the
	 * thread.
	 */
	long m_count = 0;
	JdbcLoader m_loader;

	// Rows added to the current batch since the last commit
	private int insertCount = 0;  
	
	LoaderThread(JdbcLoader loader, BlockingQueue<List<Row>> q, ConnectionData cd){
		m_q = q;
		m_connd = cd;
		m_loader = loader;
	}

	public void run()
	{
		try
		{
			connect();

			do
			{
				List<Row> rows;
				rows = m_q.take();

				// An identity check, because the marker is an empty list and must not match a real
				// empty block.
				if (rows == JdbcLoader.EOF) //compare the list object
				{
					// enqueue EOF so next thread can see
					m_q.put(JdbcLoader.EOF);
					break;
				}

				insert(rows);

			}while (!m_loader.isStopped());
		}
		catch(Exception x)
		{
			LOG.error("loader fails", x);
			m_loader.stop(x); // signal another threads to stop
			// Draining frees space in the queue, so a Sender blocked in put() or close() putting
			// EOF can finish.
			this.emptyQueue();
		}
		finally
		{
			DBUtil.closeQuietly(m_stmt);
			if (m_conn != null)
			{
				try
				{
					m_conn.close();
				}
				catch(SQLException e)
				{
					LOG.error("Error closing connection.", e);
				}
			}
		}

		LOG.info("thread terminates");
	}

	// In case the thread terminates due to an error,
	// remove remaining items from the queue
	void emptyQueue()
	{
		LOG.error("empty task queue before thread terminates.");
		while(true)
		{
			try
			{
				List<Row> rows;
				rows = m_q.take();
				if (rows == JdbcLoader.EOF)
				{
					// enqueue EOF so next thread can see
					m_q.offer(JdbcLoader.EOF);
					break;
				}
			}
			catch (InterruptedException e)
			{
			}
		}
	}


	void connect() throws Exception
	{
		m_conn = BatchConnectionFactory.createDirectConnection(m_connd, false);
		m_conn.setAutoCommit(false);
	}

	void insert(List<Row> rows) throws SQLException
	{	
		for(Row r: rows)
		{
			// The statement takes its table and columns from the first row. Later rows bind values
			// in the order getFieldNames() returns, so that order must match the first row's.
			if(m_stmt==null)
				prepare(r);
			
			int idx = 1;
			for(String col: r.getFieldNames())
			{
				Object val = r.get(col);
				m_stmt.setObject(idx, val);
				idx = idx + 1;
			}

			m_stmt.addBatch();
			m_count = m_count + 1;
			insertCount++;	

			// With 200-row blocks and the default limit of 1000, the end-of-block commit below
			// resets the counter first, so each block is committed as one batch.
			if(insertCount == INSERT_LIMIT)
				applyToDatabase();
		}
		
		if(insertCount > 0)
			applyToDatabase();

	}

	private void applyToDatabase() throws SQLException 
	{
		if(m_stmt!=null) {
			m_stmt.executeBatch();
			m_conn.commit();
			insertCount = 0;
		}
	}

	
	void prepare(Row r) throws SQLException
	{
		Set<String> columns = r.getFieldNames();

		// For example, 3 columns give "?,?,?,", and the trailing comma is then removed to make
		// "?,?,?".
		String questions = StringUtils.repeat("?,", columns.size());
		questions = questions.substring(0, questions.length()-1);

		String sql = String.format("INSERT INTO %s (%s) VALUES (%s)", r.getTableName(), StringUtils.join(columns, ","), questions);

		m_stmt = m_conn.prepareStatement(sql);				
	}
	
}
