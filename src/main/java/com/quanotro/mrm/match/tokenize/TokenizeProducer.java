package com.quanotro.mrm.match.tokenize;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.StopWatch;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.match.SSAData;
import com.quanotro.mrm.match.SSAMeta;
import com.quanotro.mrm.util.threads.MatchThread;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

/**
 * This thread is responsible for searching the soruce table and creating
 * SSAData objects. These SSAData objects will be sent to TokenizeWorkers who
 * will then create Tokanize table rows and send those rows to the
 * TokenizeWriter
 */

public class TokenizeProducer extends MatchThread {

	// input queue from SSA workers.
	private BlockingQueue<SSAData[]>[] inq = null; 
	
	// return queue for SSAData array
    private BlockingQueue<SSAData[]> parcelQueue= null;
	
	// number of SSA workers
	private int consumer_num; 

	private Connection conn = null; // Connection used by Producer

	private SSAMeta mmeta; // object that contains all the meta data from REPOS_SSA_xxx tables

	private int boRecords = 0;
	
	private int totalRecords = 0;
	
	private String actionTable; // name of Action table for dirty indicators

	private TokenizeTableDetails[] tabArray; // Details of the source table
	
	private TokenizeTables tTables; // used to return the mapping information, number of tables

	private int numOfTables; // tracks number of Tokenize Tables to read
	
	private int currentState = 0;
	
	private String [] apiSQLtext; // use for API logic
	
	private DatabaseType dbType;
	
	private int parallelDegree;

	private final StopWatch waitTimer = new StopWatch();
	private long enqueueWaitTime;
	private long dequeueWaitTime;
	private long dbQueryTime;
	private long dbReadTime;
			
	private static final Logger LOG = Logger.getLogger(TokenizeProducer.class);

	/**
	 * 
	 * Sets up the queues based on number of SSA Workers, and populates the
	 * parCelQueue
	 * 
	 * @param cd
	 *            - Connection data, needed for some database connections
	 * @param connect
	 *            - Database Connection use to read from the source table
	 * @param threadNum
	 *            - number of SSA worker threads
	 * @param stable_name
	 *            - physical table name of the base object
	 * @param rowid
	 *            - the rowid repos object of the base object, used to get the
	 *            ssa meta information
	 * @param actionTableIn
	 *            - action table name
	 * @throws SipException
	 */
	@SuppressWarnings("unchecked")
	public TokenizeProducer(ConnectionData cd, Connection connect,
			int threadNum, String stable_name, String rowid,
			String actionTableIn) throws SipException {

		//first, build an SSAMeta, as we'll need it in here to construct things
		
		dbType = cd.getDatabaseType();
		
		mmeta = SSAMeta.getSSAMetaByRowid(cd, rowid);

		// Queues and parcels exist only when threadNum is positive; with zero workers inq stays
		// null, so run() cannot be used and getQueue returns null.
		if (threadNum > 0) {
			inq = new ArrayBlockingQueue[threadNum];
			int queuelength = MatchProperties.getQueueLength();
			for (int i = 0; i < threadNum; i++) {
				inq[i] = new ArrayBlockingQueue<SSAData[]>(queuelength);
			}
			// now create a smaller queue and create enough SSAData objects, so
			// we dont' need to dynamically create them in the loading loop
			parcelQueue = new ArrayBlockingQueue<SSAData[]>(threadNum * 6);
			consumer_num = threadNum;
			int parcelArrSize = MatchProperties.getParcelArraySize();
			if (LOG.isDebugEnabled()) {
				LOG.debug("TokenizeProducer:SSAData array have the size of "
						+ parcelArrSize);
			}
			// Example: with 4 workers, 2 * (4 + 2) = 12 parcels are made up front, but parcelQueue
			// holds 4 * 6 = 24, so every parcel fits and put never blocks here.
			int parcelCount = 2 * (threadNum + 2);

			for (int i = 0; i < parcelCount; i++) {
				try {
					SSAData[] parcel = new SSAData[parcelArrSize];
					for (int j = 0; j < parcel.length; j++) {
						// Each parcel slot is filled up front so the read loop can reset and reuse
						// objects instead of allocating one per record.
						parcel[j] = new SSAData(this.mmeta);
					}
					parcelQueue.put(parcel);
				} catch (InterruptedException e) {
					throw new SipException("SIP-16199", e.toString(), null, e);
				}
			}
		}
		ReposBaseObject baseObject = (ReposBaseObject) ReposTable
				.getTableByRowId(cd, rowid);

		int scount = mmeta.getMatchColumnCount();
		// A base object with no match columns has nothing to tokenize, so it is rejected before
		// any queries are opened.
		if (scount < 1) {
			throw new SipException("SIP-16161", baseObject.getPhysicalName(),
					null, null);
		}
		parallelDegree = baseObject.getParallelDegree();

		actionTable = actionTableIn;

		this.setName("TokenizeProducer");

		tTables = mmeta.getTokenizeTables();
		tTables.processTables();
		numOfTables = tTables.getNumOfTables();

		LOG.debug("number of tables is " + numOfTables);

		// This runs one query per tokenize table and keeps every result set open for the
		// producer's lifetime; the statements are not closed here.
		createSelectForEachTable(connect);

	}
	
	
	/**
	 * API use, single thread, wait to be called
	 * 
	 * @param cd the connection data 
	 * 
	 * @param rowid of SSAMeta
	 * 
	 * @throws SipException
	 */
	public TokenizeProducer(ConnectionData cd, String rowid)
			throws SipException {
		
		mmeta = SSAMeta.getSSAMetaByRowid(cd, rowid);

		int scount = mmeta.getMatchColumnCount();
		if (scount < 1) {
			ReposBaseObject baseObject = (ReposBaseObject) ReposTable
			.getTableByRowId(cd, rowid);

			throw new SipException("SIP-16161", baseObject.getPhysicalName(),
					null, null);
		}

		tTables = mmeta.getTokenizeTables();
		tTables.processTables();

		this.setName("TokenizeProducer");

		numOfTables = tTables.getNumOfTables();

		LOG.debug("number of tables is " + numOfTables);

		createSQLSelectTxtForEachTable();

	}

	/**
	 * Using the information from TokenizeTables create the API SQL statements that will be used.
	 */
	private void createSQLSelectTxtForEachTable() {
		String fileSql;
		
		apiSQLtext = new String[numOfTables];
		
		for (int tab = 0; tab < numOfTables; tab++)
			{
				fileSql = createAPISelect(tab);
				apiSQLtext[tab] = fileSql;
			}
		
		}
	
	private void createSelectForEachTable(Connection connect)
			throws SipException {
		String fileSql;
		ResultSet rs;
		// just in case we're re-initializing
		if (tabArray != null) {
			closeTabs();
		}
		tabArray = new TokenizeTableDetails[numOfTables];
		for (int tab = 0; tab < numOfTables; tab++) {
			fileSql = createSelect(tab);
			rs = createResultSet(connect, fileSql);
			// Every detail object receives the same tabArray, which is still being filled, so a
			// parent can reach its children by index only after the loop ends.
			tabArray[tab] = new TokenizeTableDetails(fileSql, rs, tab, tTables
					.getNumberOfChildren(tab), tTables.getChildPtrArray(tab),
					tTables.getDepth(tab), tTables.getNumberOfFields(tab),
					numOfTables, tabArray);
		}
	}

	/**
	 * Creates the SQL query based on the internal table number and dirty action
	 * table, if given
	 * 
	 * @param table -
	 *            number of the internal table
	 * @return - String containing the SQL select for a given table
	 */
	private String createSelect(int table) throws SipException {
		String fileSql = null;
		String whereString = mmeta.getWhere(table);
		// A null action table means a full read; otherwise only rows joined to the action table
		// (alias X) on ROWID_OBJECT are selected.
		if (actionTable == null) {
			fileSql = mmeta.getSelect(table) 
				+ whereString 
				+ mmeta.getOrderBy(table);
		} else {
			String andOrWhere = " AND";
			// With no existing WHERE clause, the join condition needs to open one instead of being
			// appended with AND.
			if (whereString.length() == 0) {
				andOrWhere = " WHERE ";
			}
			// join the action table on ROWID_OBJECT
			fileSql = mmeta.getSelect(table) + ", " + actionTable 
				+ whereString 
				+ andOrWhere + " TAB"
				+ mmeta.getInternalTableNumber(table)
				+ ".ROWID_OBJECT = X.ROWID_OBJECT"
				+ mmeta.getOrderBy(table);
		}

		// On SQL Server the base object's parallel degree is passed as a query hint; other
		// databases get no hint.
		if (DatabaseType.SQLSERVER.isSameDatabase(dbType)) 
		{
			fileSql += String.format(" OPTION (MAXDOP %d)", parallelDegree);
		}
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("SQL STMT for createSelect  TAB" + table + " " + fileSql);
		}
		return fileSql;
	}
	
	
	/**
	 * Creates a SQL query based on the internal table number for use with the API
	 *   - Note, this is done so from here only need the SQL text as a String,
	 *     the ROWID_OBJECT is bound as a parameter when the query is run.
	 * 
	 * @param table - number of the internal table
	 * 
	 * @return String containing the SQL select for a given table
	 */
	private String createAPISelect(int table)  {
		String fileSql = null;
		String whereString = mmeta.getWhere(table);
		String andOrWhere = " AND";
		// The same WHERE/AND choice as createSelect, but the root row id is bound as parameter 1
		// so the text can be reused for every call.
		if (whereString.isEmpty()) {
			andOrWhere = " WHERE ";
		}

		fileSql = mmeta.getSelect(table) 
			+ whereString 
			+ andOrWhere + " TAB"
			+ mmeta.getInternalTableNumber(table)
			+ ".ROWID_OBJECT = ?"
			+ mmeta.getOrderBy(table);

		if (LOG.isDebugEnabled()) {
			LOG.debug("SQL STMT for createSelect  TAB" + table + " " + fileSql);
		}
		return fileSql;
	}
	
	/*
	 * for the API call, 
	 * @return Resultset for a given BO
	 */
	private ResultSet createAPIResultSet(Connection connect, String fileSql, String rowidObject) 
		throws SipException{
		ResultSet rs;
		rs = null;

		try {
		    PreparedStatement ps = connect.prepareStatement(fileSql);
		    ps.setFetchSize(100);
			ps.setString(1, rowidObject);
			
			if (LOG.isDebugEnabled()) {
				LOG.debug("Before Execute SQL statement: "  + fileSql);
			}
	 	 rs = ps.executeQuery();
			if (LOG.isDebugEnabled()) {
				LOG.debug("After Execute SQL statement:");
			}
		}
		catch (SQLException e) {
			LOG.error("SQL Exception caught ", e);
			e.printStackTrace();
			String[] err = { fileSql, e.getMessage() };
			throw new SipException("SIP-16265", err, null, e);
		}
		return rs;
	}
	

	private ResultSet createResultSet(Connection connect, String fileSql) throws SipException {
		Statement stmt = null;
		ResultSet rs;
		rs = null;
		try {
			conn = connect;
			if ( DatabaseType.SQLSERVER.equals(DatabaseType.getDatabaseType(conn))) {
				// SQL Server uses a scrollable (insensitive) cursor
				stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			} else {
				stmt = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			}
			stmt.setFetchDirection(ResultSet.FETCH_FORWARD);
			stmt.setFetchSize(MatchProperties.getDBfetchSize());
			if (LOG.isInfoEnabled()) {
				LOG.info("Creating result set by executing SQL statement: " + fileSql);
			}

			StopWatch queryTimer = null;
			if (perfInfo) {
				queryTimer = new StopWatch();				
			}
			
			rs = stmt.executeQuery(fileSql);

			// queryTimer exists only when perfInfo is set, so it must be read under the same
			// check.
			if (perfInfo) {
				// dbQueryTime adds up over all tables, so the logged time is the running total,
				// not this statement's time alone.
				dbQueryTime += queryTimer.getLapTime();
				loginfo(String.format("Statement elapsed time: %s", StopWatch.timeToStringLong(dbQueryTime)));
			}
		} catch (SQLException e) {
			LOG.error("Constructor caught ", e);
			e.printStackTrace();
			String[] err = { fileSql, e.getMessage() };
			throw new SipException("SIP-16130", err, null, e);
		}
		return rs;
	}

	/**
	 * Used so that TokenizeWorker can close the connection when the producer is
	 * closed
	 * 
	 * @return the connection being used by the producer to read from the source
	 *         table
	 */
	public Connection getConnection() {
		return conn;
	}

	@Override
	protected String getStatusString() {
		String state = String.format("BO Recs Read: %d; Total Recs Read: %d", boRecords, totalRecords);
		
		switch (currentState) {
		case 0:
			return "Uninitialized";
		case 1:
			return "Processing. " + state;
			
		case 2:
			return "Finished Processing. " + state;
			
		default:
			return "Unknown Status. "+ state;
		}
	}

	@Override
	protected String getPerfString() {
		return String.format("Db query time: %s; db fetch time: %s; wait enqueue to workers: %s; wait dequeue from writer: %s", 
				StopWatch.timeToStringLong(dbQueryTime),
				StopWatch.timeToStringLong(dbReadTime),
				StopWatch.timeToStringLong(enqueueWaitTime),
				StopWatch.timeToStringLong(dequeueWaitTime));
	}
	
	/**
	 * used to return the meta data of the source table being read
	 * 
	 * @return ssamit meta object
	 */
	public SSAMeta getmeta() {
		return (mmeta);
	}

	/**
	 * 
	 * @return number of records that have been read
	 */
	public final int getRecordCount() {
		return (boRecords);
	}
	
	public final int getCallsToDB() {
		return (totalRecords);
	}
	
	/**
	 * API path: opens a new parameterized result set per table for one root row, reads one base
	 * object, then closes everything it opened.
	 */
	public SSAData getBOData(Connection conn, String rowidObject)
			throws SipException  {
	

		 if (tabArray != null) {
			closeTabs();
		}
		ResultSet rs;
		tabArray = new TokenizeTableDetails[numOfTables];
		HashSet<ResultSet> rsSet = new HashSet<ResultSet>();
		
		//Iterate over the number the Tables, creating & initialising for each
		
		for (int tab = 0; tab < numOfTables; tab++) {
			
			rs = createAPIResultSet(conn, apiSQLtext[tab], rowidObject);
			tabArray[tab] = new TokenizeTableDetails(apiSQLtext[tab], rs, tab, tTables
					.getNumberOfChildren(tab), tTables.getChildPtrArray(tab),
					tTables.getDepth(tab), tTables.getNumberOfFields(tab),
					numOfTables, tabArray);
			
			// Statements are collected through their result sets so each PreparedStatement can be
			// closed after the read.
			if (rs != null)
				rsSet.add(rs);
		}
		
		SSAData sd = new SSAData(mmeta);
		
		//issued recursively so that BO and all children have been processed
		tabArray[0].readBOData(sd);
		
		//Need to close the PreparedStatement
		for (ResultSet rs1: rsSet)
		{
			Statement stmt = null;
			if (rs1 != null) {
				try
				{
					stmt = rs1.getStatement();
				}
				catch(Exception ignore){}
			}
			// Each result set and its statement are closed quietly so one failed close does not
			// skip the rest; tabArray still points at the closed details.
			DBUtil.closeQuietly(rs1);
			DBUtil.closeQuietly(stmt);
		}
		
		return (sd);
	}

	/**
	 * Reads the next root object from the tabArray built by the bulk constructor, with no reset or
	 * queue handling.
	 */
	public SSAData ORIGgetBOData()
		throws SipException {
		SSAData sd = new SSAData(this.mmeta);
		tabArray[0].readBOData(sd);
		return (sd);
	}
	
	/**
	 * puts this object into a concurrent queue used to send to next thread
	 * 
	 * @param sd
	 *            object array that contains all the key information of a given
	 *            root BO
	 * @param queue
	 *            - the queue to use for this work
	 * @throws SipException
	 */
	private void enqueueData(SSAData[] sd, BlockingQueue<SSAData[]> queue) throws SipException {

		try {
			queue.put(sd);
		} catch (InterruptedException e) {
			LOG.error("Panic problen sending", e);
			throw new SipException("SIP-16154", e.getLocalizedMessage(), null,
					e);
		}
	}

	/**
	 * fills an SSAData array from the source table and sends it down the given
	 * threaded queue
	 * 
	 * @param currTable
	 *            - There should be on TokenDetail Class for each unique table
	 *            in the source table 
	 * @param queue
	 *            - the queue to use for this work            
	 * @return - returns true if we should continue processing records
	 * 
	 * @throws SipException
	 * 
	 * @throws InterruptedException
	 */
	private boolean distributeRecord(TokenizeTableDetails currTable,
			BlockingQueue<SSAData[]> queue) throws SipException, InterruptedException {
		boolean hasMoreRecords = true;
		
		if (perfInfo) {
			waitTimer.restart();			
		}

		// poll does not wait; when every parcel is still with the workers, a new 100-slot array is
		// made instead of blocking.
		SSAData[] sda = parcelQueue.poll();
		if(sda == null)
			sda = new SSAData[100];

		if (perfInfo) {
			dequeueWaitTime += waitTimer.getLapTime();
			waitTimer.start();
		}
		
		
		for(int i = 0; i < sda.length; i++){
			SSAData sd = sda[i];
			// Slots of a newly allocated array are null and get created on demand; reused slots
			// are reset first.
			if(sd != null)
				sd.reset();
			else
			{
				sd = new SSAData(this.mmeta);
				sda[i] = sd;
			}
			currTable.readBOData(sd);
			// The slot that hit end of data is still sent, so workers see an end marker; boRecords
			// counts only real base objects.
			if (!sd.isEndOfData()) {
				boRecords++;
				totalRecords += sd.getDBCalls();
			} else {
				hasMoreRecords = false;
				if (LOG.isDebugEnabled()) {
					LOG.debug("No more records to gather SHUTDOWN");
				}
				break;
			}
		}

		if (perfInfo) {
			dbReadTime += waitTimer.getLapTime();
			waitTimer.start();			
		}
		enqueueData(sda, queue);
		if (perfInfo) {
			enqueueWaitTime += waitTimer.getLapTime();
		}

		return hasMoreRecords;
	}

	/**
	 * Calls distributeRecord() until there are no more records left to be read
	 * from the database
	 * 
	 * @throws SipException
	 *            , InterruptedException
	 */
	private void readBO() throws SipException, InterruptedException {
		int qNumber = 0;
		// Parcels go round-robin across worker queues; the final parcel, holding the end marker,
		// is queued before the loop ends.
		while (distributeRecord(tabArray[0], inq[qNumber])){
			qNumber++;
			if(qNumber == consumer_num){
				qNumber = 0;
			}
		}
	}

	/**
	 * Shutdown call, closes all resources needed for this thread and seeds the
	 * workers with SHUTDOWN signal.
	 * 
	 * @throws InterruptedException
	 * 
	 * @throws SipException
	 */
	private void shutdown() throws InterruptedException, SipException {
		// Runs in a finally block, so workers get their stop signal even when reading fails.
		closeTabs();
		for (int i = 0; i < consumer_num; i++) {
			// A one-element array with a null slot is the stop marker; each worker gets exactly
			// one.
			inq[i].put(new SSAData[1]);
		}
	}
	
	public void closeTabs() throws SipException {
		//only want to close if its been opened
		if (tabArray != null) {
			// Assumes every slot is filled; a null slot left by a failed construction would throw
			// here.
			for (int tab = 0; tab < numOfTables; tab++) {
				tabArray[tab].close();
			}
		tabArray=null;
		}
	}

	/**
	 * Used by the workers to get the proper input queue
	 * 
	 * @param workerNumber -
	 *            the worker's number, used to determine which input queue to
	 *            get
	 * @return - the BlockingQueue they should read from
	 */
	public BlockingQueue<SSAData[]> getQueue(int workerNumber) {
		if (this.consumer_num != 0)
			return inq[workerNumber];
		return null;
	}

	/**
	 * This is the function called by MATCHThread() start() method and is the
	 * main function in this object
	 */
	@Override
	public void realRun() 
	throws InterruptedException, SipException {
		try {
			// State 1 is processing and 2 is finished, as reported by getStatusString; state 2 is
			// set only if reading finishes without an exception.
			currentState = 1;
			readBO();
		} finally {
			shutdown();
		}
		currentState = 2;
		if (LOG.isDebugEnabled()) {
			LOG.debug(this);
		}
	}
	
	public BlockingQueue<SSAData[]> getReturnQueue() {
		return parcelQueue;
	}
}
