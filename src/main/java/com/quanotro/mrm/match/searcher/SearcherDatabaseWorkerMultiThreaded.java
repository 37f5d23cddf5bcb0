/*
 * Feeds strip-table rows, each a rowid with its SSA data, to one reading thread. A single
 * SearcherDatabaseWorker can run one prepared statement that covers every SSA key range. In
 * multithreaded mode, one worker task per range runs on a static shared pool. The constructors
 * build the SELECT, optionally joined to subqueries that filter exact match values. Callers then
 * run openResultSet, loop next with getRowid and getData, and end with closeResultSet and
 * closeConnection. In multithreaded mode, rowQueue, connectionPool, lastException and
 * exactValuesToSubstitute are shared with the workers, and rowid -1 in the queue marks the end.
 */
package com.quanotro.mrm.match.searcher;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.match.RuleNode;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.MtipUtil;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * SearcherDatabaseWorkerMultiThreaded for multiple threads support
 * 
 */
public class SearcherDatabaseWorkerMultiThreaded {
    private static final Logger log = Logger.getLogger(SearcherDatabaseWorkerMultiThreaded.class.getName());

    /**
     * Static, so every instance uses the values read once when the class loads.
     */
    private static int threadCount;
    private static boolean multithreaded;
    /**
     * Shared by all instances; Executors.newFixedThreadPool throws IllegalArgumentException when
     * threadCount is below 1, which would fail class initialization.
     */
    private static ExecutorService executorService;
    /**
     * Futures of the range tasks this instance submitted; guarded by this, and its size is the
     * count finishDbWorkerTask waits for.
     */
    private List<Future<?>> myTasks = new ArrayList<Future<?>>();
    private int finishedTasksCount = 0;
    private SearcherDatabaseWorker databaseWorker;
    /**
     * Unbounded hand-off from workers to the thread calling next; rowid -1 entries mark end of
     * data.
     */
    private BlockingDeque<StrpRow> rowQueue = new LinkedBlockingDeque<StrpRow>();
    /**
     * Set by next and read by getRowid and getData.
     */
    private StrpRow currentRow;
    private ConnectionData connectionData;
    private String[] ranges;

	/**
	 * Values for the '?' placeholders of the exact-filter subqueries, in SQL order; filled while
	 * the statement is built and passed to every worker created here.
	 */
	private ArrayList<Object> exactValuesToSubstitute = new ArrayList<Object>(20);	
	private int numberOfRanges;
	private String stripSelectStatement;
	private PreparedStatement stripPreparedStatement = null;
	/**
	 * In multithreaded mode holds one prepared statement per connection opened by openResultSet; a
	 * statement is out of the pool while a caller holds it.
	 */
	private BlockingDeque<PreparedStatement> connectionPool = new LinkedBlockingDeque<PreparedStatement>();
    private List<Connection> searcherDBWorkerConnectionList = new ArrayList<Connection>();
	/**
	 * Recorded by exceptionEncountered and rethrown by next.
	 */
	private SipException lastException = null;
	  
	/**
	 * One range condition with two placeholders, low key then high key; the DB2 form casts both to
	 * char(20).
	 */
	private static final String SQL = " SSA_KEY BETWEEN ? AND ? ";
	private static final String DB2_SQL = " SSA_KEY between cast (? as char(20)) AND cast (? as char(20)) ";
	
	static {
	    threadCount = MatchProperties.getSearcherThreadCount();
	    multithreaded = MatchProperties.isSearcherDatabaseWorkerMultithreaded();
	    threadCount = MatchProperties.getSearcherThreadCount();
	    // Multithreading needs more than one thread: with a count of 1 the single-statement path
	    // is used even when the property enables it.
	    multithreaded = MatchProperties.isSearcherDatabaseWorkerMultithreaded() && threadCount > 1;
        executorService = Executors.newFixedThreadPool(threadCount);
	}
	
	/**
	 * Constructor for STRIP matching.
	 */
	public SearcherDatabaseWorkerMultiThreaded(ConnectionData connectionData, Connection conn, String stripTable, int numberOfRanges, String[] ranges) throws SipException {
	    this.connectionData = connectionData;
	    this.ranges = ranges;
        this.numberOfRanges = numberOfRanges;
		
        // Multithreaded: the statement holds one range that each task binds itself, and
        // connections are opened later in openResultSet. Otherwise every range goes into one
        // statement on the caller's connection, and the worker is created now.
        if (multithreaded)  {
            stripSelectStatement = buildStripSelectStatement(connectionData, stripTable, 1);
        } else {
            stripSelectStatement = buildStripSelectStatement(connectionData, stripTable, numberOfRanges);
    		
    		try {
    		    stripPreparedStatement = conn.prepareStatement(stripSelectStatement);
    		    stripPreparedStatement.setFetchSize(MatchProperties.getSearchResultSetSize());
    		    databaseWorker = new SearcherDatabaseWorker(this, numberOfRanges, ranges, exactValuesToSubstitute);

    		} catch (SQLException e) {
    			log.error("Problem in doSearch" + e.getLocalizedMessage());
    			e.printStackTrace();
    			throw	new	SipException("SIP-16189", e.getLocalizedMessage(), null, e);
    		}
        }
	}
	
	/**
	 * build sql string for STRIP match 
	 */
	private String buildStripSelectStatement(
			ConnectionData connData,
			String stripTable, int numberOfRanges) {
        // With numberOfRanges = 2 the WHERE becomes "( SSA_KEY BETWEEN ? AND ? OR SSA_KEY BETWEEN
        // ? AND ? )", four placeholders bound in range order.
        StringBuilder sqlStringBuf = new StringBuilder(400);
        sqlStringBuf.append("SELECT /*+ NO_PARALLEL (strp) */ ");
        sqlStringBuf.append(" DISTINCT  ROWID_OBJECT, DATA_COUNT, SSA_DATA, DATA_ROW from  ");
        sqlStringBuf.append(stripTable + " strp ");
        sqlStringBuf.append(" WHERE (");

        for (int i = 0; i < numberOfRanges; i++) {
        	if (i > 0) {
        		sqlStringBuf.append(" OR ");
        	}
        	sqlStringBuf.append(getSSAKeySQLPart(connData));
        }
        // The ordering keeps all rows of one ROWID_OBJECT together, sorted by DATA_ROW.
        sqlStringBuf.append(") AND INVALID_IND = 0 ORDER BY ROWID_OBJECT,DATA_ROW");
        String sql = sqlStringBuf.toString();
        log.debug("sql query is " + sql);
		return sql;
	}
	

	/**
	 * Constructor for MATCH with filtering exact values on database!
	 */
	  
   public SearcherDatabaseWorkerMultiThreaded(ConnectionData connectionData, Connection conn, String boTable, int numberOfRanges, String[] ranges, HashMap<String, RuleNode> exactRuleNodesHash, HashMap<String, Searcher.ColumnValuePair> parsedColVals, MrmRepository repository)
     throws SipException {
      this.connectionData = connectionData;
      this.ranges = ranges;
      this.numberOfRanges = numberOfRanges;

      // Same split as the STRIP constructor: one range per statement when multithreaded, otherwise
      // all ranges in one statement prepared now.
      if (multithreaded) {
          stripSelectStatement = buildStripSelectStatement(connectionData, boTable, 1, exactRuleNodesHash, parsedColVals, repository);
      } else {
          stripSelectStatement = buildStripSelectStatement(connectionData, boTable, numberOfRanges, exactRuleNodesHash, parsedColVals, repository);
            
          try {
              stripPreparedStatement = conn.prepareStatement(stripSelectStatement);
              stripPreparedStatement.setFetchSize(MatchProperties.getSearchResultSetSize());
              databaseWorker = new SearcherDatabaseWorker(this, numberOfRanges, ranges, exactValuesToSubstitute);
  
          } catch (SQLException e) {
              log.error("Problem in doSearch" + e.getLocalizedMessage());
              e.printStackTrace();
              throw	new	SipException("SIP-16189", e.getLocalizedMessage(), null, e);
          }
      }
    }

  	/**
  	 * build sql string for MATCH with filtering exact values on database!
  	 */
	private String buildStripSelectStatement(
			ConnectionData connData,
			String boTable, int numberOfRanges,
			HashMap<String, RuleNode> exactRuleNodesHash,
			HashMap<String, Searcher.ColumnValuePair> parsedColVals, MrmRepository repository) {
        log.debug("SEARCH MATCH with filtering of exact values on database!");

        // The strip table name is the base object table name plus "_STRP".
        String stripTable = boTable + "_STRP";

        MrmBaseObject baseObject = repository.findBaseObjectByName(boTable);
        
        ArrayList<String> innerSqls = new ArrayList<String>(20);
        
        // Groups the non-fuzzy match columns found in the parsed input by their match path
        // component; columns without a path component are handled below against the root.
        Hashtable<MrmMatchPathComponent, ArrayList<String> > mrmMatchPathComponents = new Hashtable<MrmMatchPathComponent, ArrayList<String>>(20);
        for (String matchColName : parsedColVals.keySet()) {
    		MrmMatchColumn mrmMatchColumn = baseObject.findMatchColumnByName(matchColName);
    		if (mrmMatchColumn != null) {
    			if (!mrmMatchColumn.isFuzzy()) {
    				String pathId = mrmMatchColumn.getPathComponentId();
    				if (pathId != null) {
    					MrmMatchPathComponent pathComponent = baseObject.findMatchPathComponentById(pathId);
    					if (pathComponent != null) {
    						ArrayList<String> matchColumns = mrmMatchPathComponents.get(pathComponent);
    						if (matchColumns != null) {
    							matchColumns.add(matchColName);
    						} else {
    							ArrayList<String> newMatchColumnsLst = new ArrayList<String>();
    							newMatchColumnsLst.add(matchColName);
    							mrmMatchPathComponents.put(pathComponent, newMatchColumnsLst);
    						}
    					}
    				}
    			}
    		}
        }        
        
        String DUMMY_ALIAS="DUMMY_ALIAS";
        int aliasCntr = 0;
        for (MrmMatchPathComponent pathComponent : mrmMatchPathComponents.keySet()) {
        	boolean isToAddSQL = false;
            // Each component subquery gets alias DUMMY_ALIAS<n>; "WHERE 1=1" lets every condition
            // start with AND.
            StringBuilder innerSql = new StringBuilder("SELECT * FROM (" + MtipUtil.getMtipSql(repository, baseObject, pathComponent, false) + ") " + DUMMY_ALIAS + aliasCntr + " WHERE 1=1 ");
            ArrayList<String> matchColNames = mrmMatchPathComponents.get(pathComponent);
            for (int i = 0; i < matchColNames.size(); i++) {
            	String matchColName = matchColNames.get(i);
            	RuleNode rn = exactRuleNodesHash.get(matchColName);
            	// Only columns with an exact rule node add a condition; a component with none is
            	// dropped, but aliasCntr still advances.
            	if (rn != null) { // exact
            		isToAddSQL = true;
            		innerSql = createInnerPart(rn, innerSql, matchColName, exactValuesToSubstitute, parsedColVals);
            	}
            }
            if (isToAddSQL) {
            	innerSqls.add(innerSql.toString());
            }
            aliasCntr++;
        }
          
        // Root subquery for columns with no path component; its alias continues the count, so
        // after three components it is DUMMY_ALIAS3.
        boolean isToAddSQL = false;
        StringBuilder innerSql = new StringBuilder("SELECT * FROM (" + MtipUtil.getRootMtipSql(repository, baseObject, false) + ") " + DUMMY_ALIAS + aliasCntr + " WHERE 1=1 ");
        for (String colName : parsedColVals.keySet()) {
    		MrmMatchColumn mrmMatchColumn = baseObject.findMatchColumnByName(colName);
    		if (mrmMatchColumn != null) {
    			if (!mrmMatchColumn.isFuzzy()) {
    				String pathId = mrmMatchColumn.getPathComponentId();
    				if (pathId == null) {
            	    	RuleNode rn = exactRuleNodesHash.get(colName);
            	    	if (rn != null) { // exact
            	    		isToAddSQL = true;
            	    		innerSql = createInnerPart(rn, innerSql, colName, exactValuesToSubstitute, parsedColVals);
            	    	}
    				}
    			}
    		}
    	}
        if (isToAddSQL) {
        	innerSqls.add(innerSql.toString());
        }
        
        String innerAliases="INNER_4MTCH";
        String[] innerSQLsArr = innerSqls.toArray(new String[innerSqls.size()]);
        StringBuilder wrappedSql = new StringBuilder(500);
        
        wrappedSql.append("SELECT /*+ NO_EXPAND NO_PARALLEL (strp) */ ");
        wrappedSql.append(" DISTINCT  STRP.ROWID_OBJECT, STRP.DATA_COUNT, STRP.SSA_DATA, STRP.DATA_ROW ");
        wrappedSql.append(" FROM  ");
        wrappedSql.append(stripTable + " STRP ");
        
          
        // Each subquery becomes a FROM item INNER_4MTCH<i>. As FROM comes before WHERE, their
        // placeholders precede the range placeholders, so exactValuesToSubstitute are bound first.
        for (int i = 0; i < innerSQLsArr.length; i++) {
            String innerSqlAsTab = innerSQLsArr[i];
            String alias = innerAliases + i;
            wrappedSql.append(", (" + innerSqlAsTab + ") " + alias + " ");
        }
        wrappedSql.append(" WHERE (");

        for (int i = 0; i < numberOfRanges; i++) {
        	if (i > 0) {
        		wrappedSql.append(" OR ");
        	}
        	wrappedSql.append(getSSAKeySQLPart(connData));
        }
        
        wrappedSql.append(") AND STRP.INVALID_IND = 0 ");

        // Chains the joins: with three subqueries, STRP = INNER_4MTCH0, then 0 = 1, then 1 = 2.
        // With none, the query is a plain range select.
        if (innerSQLsArr.length > 0) {
            String leftAlias = innerAliases + "0";
            wrappedSql.append(" AND STRP.ROWID_OBJECT = " + leftAlias + ".ROWID_OBJECT ");
            for (int i = 1; i < innerSQLsArr.length; i++) {
                String rightAlias = innerAliases + i;
                wrappedSql.append(" AND " + leftAlias + ".ROWID_OBJECT = " + rightAlias + ".ROWID_OBJECT ");
                leftAlias = rightAlias;
            }
        }

        wrappedSql.append(" ORDER BY STRP.ROWID_OBJECT,STRP.DATA_ROW");

        log.debug("sql query is " + wrappedSql);
		return wrappedSql.toString();
	}

	/**
	 * Appends one condition to innerSql and returns the same builder; colName is always a
	 * parsedColVals key, since both callers take names from its key set.
	 */
	private static StringBuilder createInnerPart(RuleNode rn, StringBuilder innerSql, String colName, ArrayList<Object> valuesToSubstitute, HashMap<String, Searcher.ColumnValuePair> parsedColVals) {
		Searcher.ColumnValuePair cvp = parsedColVals.get(colName);
		// An empty input value becomes IS NULL and adds no placeholder.
		if (cvp.value.length() > 0) {
			Object valueToSubstitute = cvp.getTransformedValue();
            // Dates are inlined as a JDBC timestamp escape, so no value is queued; the transformed
            // value must be a java.sql.Date or the cast throws ClassCastException.
            if (cvp.isDateType) {
            	Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
            	String formattedDateTime = formatter.format((java.sql.Date) valueToSubstitute);

                innerSql.append(" AND " + colName + "= {ts '" +
                								formattedDateTime + 
                								"'}");
            	
            } else {
                // Placeholder and value are added together, so the value list order matches the
                // placeholder order.
                innerSql.append(" AND " + colName + "=? ");
            	valuesToSubstitute.add(valueToSubstitute);
            } 
		} else {
			innerSql.append(" AND (" + colName + " IS NULL) ");
		}
		
		return innerSql;
	}

    private static String getSSAKeySQLPart(ConnectionData connectionData) {
        return isDB2Database(connectionData) ? DB2_SQL : SQL;
    }

    private static boolean isDB2Database(ConnectionData connectionData) {
        return DatabaseType.DB2.equals(connectionData.getDatabaseType());
    }
	
	public void closeResultSet() throws SipException {
		if (multithreaded) {
		    // Make sure that all worker threads can shutdown faster
            shutdownTasks();
            
            // Close prepared statements
            for (PreparedStatement preparedStatement: connectionPool) {
                // Iterates only the statements currently in the pool; a failed close is logged and
                // the loop goes on.
                try {
                    preparedStatement.close();
                } catch (SQLException e) {
                    log.error("Problem while closing result set: " + e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
		} else {
		    // Single-threaded mode delegates to the worker, then closes the one statement; close
		    // errors are only logged.
		    databaseWorker.closeResultSet();
            try {
            	stripPreparedStatement.close();
            } catch (SQLException e) {
                log.error(" PreparedStatement mau already be closed " + e);
            }
		}
	}

    /**
     * Close connections
     */
    public void closeConnection() throws SipException {
        // Filled only by openResultSet in multithreaded mode; the connection given to the
        // constructor is not closed here.
        if (!searcherDBWorkerConnectionList.isEmpty()) {
            for (Connection conn: searcherDBWorkerConnectionList) {
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (SQLException e) {
                        log.error("Connection closing error, it may already be closed  " +e);
                    }
                }
            }
        }            
    }
	
	private synchronized void shutdownTasks(){
		for (Future<?> future : myTasks){
		    // cancel(true) interrupts tasks that are already running; cancelled futures report
		    // isDone as true.
		    future.cancel(true);
		}
		rowQueue.add(new StrpRow(-1, null)); // Unblock threads waiting for rows
	}
	
	public void openResultSet() throws SipException {
		if (multithreaded) {
    		try {
        	    // Opens threadCount connections with one prepared statement each, so at most
        	    // threadCount tasks can hold a statement at once.
        	    for (int i = 0; i < threadCount; i++)   {
        	        Connection conn = connectionData.getDatabaseConnection();
        	        searcherDBWorkerConnectionList.add(conn);
        	        PreparedStatement stripPreparedStatement = conn.prepareStatement(stripSelectStatement);
        	        stripPreparedStatement.setFetchSize(MatchProperties.getSearchResultSetSize());
        	        connectionPool.add(stripPreparedStatement);
        	    }
        	    
        	    // finishDbWorkerTask locks the same monitor, so it cannot compare its count
        	    // against a partly filled myTasks and queue the end marker too early.
        	    synchronized (this) {
        	    for (int i = 0; i < numberOfRanges; i++)   {
        	        // One task per range, each given a one-element range array; the databaseWorker
        	        // field keeps only the last one.
        	        databaseWorker = new SearcherDatabaseWorker(this, 1, new String[] { ranges[i] }, exactValuesToSubstitute);
                    myTasks.add(executorService.submit(databaseWorker));
        	    }
        	    }
    		} catch (SQLException e) {
    			log.error("Problem in doSearch" + e.getLocalizedMessage());
    			e.printStackTrace();
    			throw	new	SipException("SIP-16189", e.getLocalizedMessage(), null, e);
    		}
		} else {
		    databaseWorker.openResultSet();
		}
	}

	/**
	 * True while any submitted future is not done.
	 */
	private synchronized boolean hasRunningTasks() {
	    for (Future<?> future : myTasks) {
	        if (!future.isDone()) {
	            return true;
	        }
	    }
	    return false;
	}

	public boolean next() throws SipException {
		if (multithreaded) {
		    boolean result = false;
		    
		    try {
                // Waits for a row a minute at a time while workers are still running; once none
                // runs, an empty queue means the data has ended. Rowid -1 is the end marker, so
                // only positive rowids count as data.
                currentRow = rowQueue.poll(1, TimeUnit.MINUTES);
                while (currentRow == null && hasRunningTasks()) {
                    currentRow = rowQueue.poll(1, TimeUnit.MINUTES);
                }
                // One last non-blocking poll picks up a row queued just before the final worker
                // finished.
                if (currentRow == null) {
                    currentRow = rowQueue.poll();
                }
                // Only positive rowids are data, so the -1 marker ends the loop.
                result = currentRow != null && currentRow.getRowid() > 0;
            } catch (InterruptedException e) {
                result = false;
            }
		    
		    // Have we finished due to an encountered exception?
		    if (lastException != null) {
		        // A recorded worker failure is thrown even if a valid row was just taken.
		        throw lastException;
		    }
		    
		    return result;
		} else {
		    return databaseWorker.next();
		}
	}

	public long getRowid() throws SipException {
		if (multithreaded) {
		    // Valid only after next returned true; before the first next currentRow is null.
		    return currentRow.getRowid();
		} else {
		    return databaseWorker.getRowid();
		}
	}
	   
	public String getData() throws SipException {
        if (multithreaded) {
            return currentRow.getData();
        } else {
            return databaseWorker.getData();
        }
	}

    public BlockingDeque<StrpRow> getRowQueue() {
        // Anything placed here must use a positive rowid for data, since next treats other rowids
        // as the end.
        return rowQueue;
    }
    
    /**
     * Counts one finished task; when the count equals the number of submitted tasks, it queues one
     * end marker.
     */
    public synchronized void finishDbWorkerTask() {
        finishedTasksCount++;
        
        if (myTasks.size() == finishedTasksCount) {
            rowQueue.add(new StrpRow(-1, null)); // Signalize end-of-data to main thread
        }
    }

	public PreparedStatement getPrepareStatement(String ranges[]) {    	
    	// =========================================================================================================================
    	// PERFORMANCE ANALYSIS
    	if (log.isDebugEnabled()) {
        	String debugSql = new String(stripSelectStatement);
        	debugSql = Thread.currentThread().getName() + " - " + debugSql;
        	// Splitting on '?' yields the SQL pieces between placeholders; each value is spliced
        	// between two pieces in placeholder order.
        	String [] debugSqlArray = debugSql.split("\\?");
        	debugSql = "";
        	int i;
        	int index = 0;
       	
        	/*
        	 * 	replacing earliest '?'s with values of exact columns
        	 */
        	for (i = 0; i < exactValuesToSubstitute.size(); i++) {
        		debugSql += debugSqlArray[index++];
        		debugSql += exactValuesToSubstitute.get(i).toString();
        	}
        	
        	/*
        	 * replacing rest '?'s with ranges
        	 */
        	for (i = 0; i < (multithreaded ? 1 : numberOfRanges); i++) {
        		debugSql += debugSqlArray[index++];
        		// Each range string holds its low key in characters 0-8 and its high key in 8-16,
        		// e.g. "AAAAAAAAZZZZZZZZ" gives 'AAAAAAAA' and 'ZZZZZZZZ'; multithreaded
        		// statements carry one range.
        		debugSql += getSSAKeySQLDebugValue(ranges[i].substring(0, 8));
        		debugSql += debugSqlArray[index++];
        		debugSql += getSSAKeySQLDebugValue(ranges[i].substring(8, 16));
        	}
        	
        	/*
        	 * add rest of sql if something is left...
        	 */
        	for (;index < debugSqlArray.length; index++) {
        		debugSql += debugSqlArray[index];
        	}
        	
        	log.debug("sql query is " + debugSql);
    	}
    	// =========================================================================================================================

    	if (multithreaded) {
    	    try {
                // Waits up to a minute for a free statement; returns null on timeout or interrupt,
                // so callers must check for null.
                return connectionPool.poll(1, TimeUnit.MINUTES);
            } catch (InterruptedException e) {
               return null;
            }
    	}
    	// Single-threaded mode hands out the same statement on every call.
    	return stripPreparedStatement;
    }

    private String getSSAKeySQLDebugValue(String ssaKeyValue) {
        ssaKeyValue = "'" + ssaKeyValue + "'";
        // Mirrors the DB2_SQL cast so the logged SQL matches what DB2 runs.
        return isDB2Database() ? " cast (" + ssaKeyValue + " as char(20))" : ssaKeyValue;
    }

    private boolean isDB2Database() {
        return DatabaseType.DB2.equals(connectionData.getDatabaseType());
    }

    public void returnPrepareStatement(PreparedStatement stripPreparedStatement) {
        // Each statement taken with getPrepareStatement must come back here, or the pool runs dry
        // and later callers wait a minute and get null.
        connectionPool.add(stripPreparedStatement);
  }

    public void exceptionEncountered(SipException e) {
        // Records the failure for next to throw, then stops every task of this instance.
        lastException = e;
        shutdownTasks();
    }
}
