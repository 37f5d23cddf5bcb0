package com.quanotro.mrm.match.tokenize;

import com.quanotro.common.SipException;
import com.quanotro.mrm.match.SSAData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;

/**
 * This object is used to store all the values needed for a single database table
 * read.
 * 
 * There should be one TokenizeTableDetails object for each table being
 * read in the Tokenize code.  While the Producer setup one object for 
 * each table, the child objects needed to read the child TDs are needed. 
 */
public class TokenizeTableDetails {
	private ResultSet queryRS = null; // The open resultset for this statement
	
	private String querySql; // this is the sql used to setup query, used
	
	private int tableNumber; // internal number of this table,
			
	private int depth; // depth of the table being processed
	private int numberOfFields; // number of fields being read from this table

	//Handling to pass SSAData from Producer to TokenizeTableDetails
	private TokenizeTableDetails[] tabArray;

	//Added to simplify compares to numOfTables (for iteration)
	private int numOfTables;
	
	private boolean finishedReadingTable = false; // Used internally to know
													// when this table has been
													// read

	private int numOfChildren; // Holds the number of child tables this table
								// has, used for recursive calls to process
								// those tables
	private int[] indexToChildren; // pointers used to find the children tables
									// that need to be processed
	
	private StringBuilder[] currentKey; // key buffers, one per table, created
	// once and reused for each record
	
	protected static final Logger log = Logger.getLogger(TokenizeTableDetails.class);

	private DateFormat df = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss" );
	
	
	public TokenizeTableDetails(String sqlQuery, ResultSet rs, 
			int tableNum, int numberOfChildren, int[] childPtr, int dep, int noOfFields, 
			int noOfTab, TokenizeTableDetails[] arrayOfTables)
			throws SipException {
		
		this.tabArray = arrayOfTables;
		this.numOfTables = noOfTab;
		depth = dep;
		numberOfFields = noOfFields;
		
		querySql = sqlQuery;
		queryRS = rs;
		tableNumber = tableNum;
		numOfChildren = numberOfChildren;
		indexToChildren = childPtr;
		// One key buffer for each table depth; index d - 1 holds the key of the ancestor at depth
		// d.
		currentKey = new StringBuilder[numOfTables];
		for(int i = 0; i< numOfTables; i++)
			currentKey[i] = new StringBuilder(14);
		//position the resultset on the first record
		readRecord();
	}

	/**
	 * Close the ResultSet for this object. Will allow us to change connections
	 * later, as we have to make sure an open ResultSet is not tied to a
	 * specific connection
	 * 
	 * @throws SipException
	 */
	public final void close() throws SipException {
		SipException ret = null;
		if (queryRS != null) {
			try {
				queryRS.close();
			} catch (Exception e) {
				String[] err = { querySql, e.getLocalizedMessage() };
				ret = (ret != null) ? ret : new SipException("SIP-16153", err,
						null, e);
			}
		}
		if (ret != null) {
			throw ret;
		}
	}


	/**
	 * Calls ResultSet.next(), marks the table as finished if false
	 * 
	 * @throws SipException
	 */
	private void readRecord() throws SipException {
		try {
			if (!queryRS.next()) {
				finishedReadingTable = true;
				// if we're here, we've reached the end of the file, 
			}
		} catch (SQLException e) {
			String[] err = { querySql, e.getLocalizedMessage() };
			throw new SipException("SIP-16136", err, null, e);
		}
	}

	/**
	 * Gets the string value from the resultset object
	 * 
	 * @param offset -
	 *            Column number to read
	 * @return - String value read from resultset
	 * @throws SipException
	 */
	private final String getString(int offset) throws SipException {
		try {
			return readAsString(offset);
		} catch (SQLException e) {
			String [] err = new String [] { querySql ,String.valueOf(offset),e.getLocalizedMessage()};
			throw new SipException("SIP-16134",err,null,e);
		}
	}


	private String readAsString(int offset)
			throws SQLException {
		int type = queryRS.getMetaData().getColumnType(offset);
		String ret;
		// Dates and timestamps are formatted with the 24-hour HH pattern, so 13:05 and 01:05 give
		// different text.
		if ((type == java.sql.Types.DATE) || (type == java.sql.Types.TIMESTAMP))
		{
			Timestamp ts = queryRS.getTimestamp(offset);
			// SimpleDateFormat is not thread safe; each instance keeps its own formatter.
			ret = (ts == null) ? null : df.format (ts);
		}
		else
		{
			ret = queryRS.getString(offset);
		}
		return ret;
	}

	/**
	 * Gets the string value from the resultset populates the StringBuilder
	 * @param sb -
	 *            where results will be stored
	 * @param offset -
	 *            Column number to read
	*/

	private final void populateStringBuilderFromDB(StringBuilder sb, int offset) throws SipException {
		try {
			String tempStr = readAsString(offset);
			// The buffer is cleared before appending, so a SQL NULL leaves it empty instead of
			// keeping the previous record's value.
			sb.setLength(0);
			if (tempStr != null)
			{
				sb.append(tempStr);
			}
			return;
		} catch (SQLException e) {
			String [] err = new String [] { querySql ,String.valueOf(offset),e.getLocalizedMessage()};
			throw new SipException("SIP-16200",err,null,e);
		}
	}

	//unused - kept only for reference
	@SuppressWarnings("unused")
	private final byte[] getBytes(int offset) throws SipException {
		try {
			return (queryRS.getBytes(offset));
		} catch (SQLException e) {
			String [] err = new String [] { querySql ,String.valueOf(offset),e.getLocalizedMessage()};
			throw new SipException("SIP-16134",err,null,e);
		}
	}



	/**
	 * called to iterate over all the fields , sends current value into
	 * storeValue, then reads the value for the data set into this class's
	 * storage array
	 * 
	 * @param currentKey
	 *            - Used to build the relationship between this record and its
	 *            parent record
	 * @param sd -
	 *            needed for any children
	 */
	private final void gatherValues(StringBuilder[] currentKey, SSAData sd) throws SipException {		

		TokenizeNode tn = sd.getNextTokenizeNode(currentKey[0], tableNumber, numberOfFields);
		
		for (int i = 0; i < numberOfFields; i++) {
			// Key columns come first: columns 1..depth hold keys, so field i is read from column
			// depth + 1 + i. Example: with depth 2, field 0 is column 3.
			populateStringBuilderFromDB(tn.getStringBuilder(i), depth + 1+ i);
		}
		
		sd.correctPop(tn);
		
		//Read the children, if any		
		readChildrenData(currentKey, sd);
	}

	/**
	 * Checks our current key against the new key from the MOR, to make sure
	 * that they match
	 * 
	 * @param currentKey
	 *            - used to build the relationship between this records and
	 *            parent records
	 * @return Returns true if keys match
	 * @throws SipException
	 */
	private final boolean validKey(StringBuilder[] currentKey) throws SipException {
		int i;
		// Compares ancestor key columns 1..depth-1 with the current keys; a null key column is
		// taken as a match and skips the rest of the check.
		for (i = 0; i < (depth - 1); i++) {
			String dKey = getString(i + 1);
			if (dKey == null) // an empty key is treated as a match
			{
				return true;
			} else if (!currentKey[i].toString().equals(dKey)) {
				return false;
			}
		}
		// Once the ancestors match, this row's own key (column depth) becomes the key its children
		// match against.
		populateStringBuilderFromDB(currentKey[(depth - 1)], depth);
		return true;
	}

	/**
	 * Virtual table processing method. First calls validKey(),then gathervalues(), then
	 * readrecord() as long as keys match, and we have not run out of MOR
	 * records
	 * 
	 * @param currentKey
	 *            used to build relation ships
	 * @param sd -
	 *            SSAData object to populate
	 * @throws SipException
	 */
	private final void processTable(StringBuilder[] currentKey,
			SSAData sd) throws SipException {
		// Rows are consumed only while they belong to the current parent; the first row that does
		// not match stays unread for the next parent, which relies on ordered queries.
		while(!finishedReadingTable)
		{
			if(!validKey(currentKey))
				return;
			gatherValues(currentKey,sd);
			readRecord();
		}
		log.debug("Reached end of records for this table:"+tableNumber);
	}
	

	/**
	 * used for getting the root base object
	 * 
	 * @return - table number for this object
	 */
	public final int getTableNumber() {
		return (tableNumber);
	}


	public final void readChildrenData(StringBuilder[] currentKey, SSAData sd) 
		throws SipException {
		if(numOfChildren == 0) return; //base case
		for(int i =0; i < numOfChildren; i++){
			TokenizeTableDetails currTab = tabArray[indexToChildren[i]];
			currTab.processTable(currentKey, sd);
		}
	}
	
	/**
	 * @param sd
	 *            - SSAData object to populate with the next base object and
	 *            its children
	 */
	public final void readBOData(SSAData sd) throws SipException {
		if(finishedReadingTable)
		{
			sd.setEndOfData();
			return;
		}
		
		// Column 1 is the root row id and becomes key 0 for all descendants.
		populateStringBuilderFromDB(currentKey[0], 1);
		sd.setRowid(currentKey[0]);
		gatherValues(currentKey,sd);
		// Moves to the next root row; child tables have already moved past this root's rows.
		readRecord();
	}
}
