/*
 * Maps one row of the C_REPOS_CLEANSE_MATCH_SERVER table to a Java object, so that a server's
 * settings for cleanse, match, batch, search and ZooKeeper roles can be loaded, edited and written
 * back. Data comes in through populate from a JDBC ResultSet, through fromXml from DOM attributes,
 * or through readExternal from a stream. Setters change fields and mark the object as changed, and
 * commit turns the inherited data status into one INSERT, UPDATE or DELETE built with the
 * statement builders. The same column-name constants serve as SQL column names, ResultSet labels,
 * XML attribute names and log labels, so all four paths stay aligned.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Row object for one cleanse/match server record. The inherited data status (NEW, CHANGED,
 * DELETED, EXISTING, NULL) decides what commit does. Fields are boxed types, so null can mean "no
 * value" and then drives which SQL columns are written.
 */
public class ReposCleanseMatchServerDataAccessObject extends DataAccessObject
	implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposCleanseMatchServerDataObject
{
	//static members...

	private static Logger	log = Logger.getLogger(ReposCleanseMatchServerDataAccessObject.class);

	// Private Data Members

	private String mRowId  = null;   

	/**
	 * Read from the row in populate and carried through serialization, but never written by
	 * commit, so its stored value comes only from the database side.
	 */
	private Timestamp mCreateDate  = null;   

	/**
	 * The constructor sets this to "CMX". A NEW commit replaces it with the modifying user, and an
	 * UPDATE commit clears it so the column is left untouched.
	 */
	private String mCreator  = null;   

	/**
	 * Overwritten with the current time at the start of every commit, before the INSERT, UPDATE or
	 * DELETE branch is chosen.
	 */
	private Timestamp mLastUpdateDate  = null;   

	/**
	 * Set to the modifying user on both the INSERT and the UPDATE paths of commit.
	 */
	private String mUpdatedBy  = null;   

	/**
	 * Empty strings are turned into null before insert or update and after populate, so "" is
	 * never stored here by those paths.
	 */
	private String mServerName  = null;   

	/**
	 * Boxed so that a missing port stays null. In that case commit leaves the SERVER_PORT column
	 * out of the INSERT column list and out of the UPDATE SET list.
	 */
	private Integer mServerPort; 
	
	//Indicator of whether this server uses SSL or not
	private Integer mIsSecuredInd; 

	//Should this server be used for cleanse requests?
	private Integer mCleanseServerIndicator; 
	
	//Execution modes in which this server handles cleanse requests.
	private String 	mCleanseExecutionMode;
	
	//Should this be used for match requests?
	private Integer mMatchServerIndicator; 

	//Execution modes in which this server handles match requests.
	private String 	mMatchExecutionMode; 

	//Indicator of whether this server is offline.
	private Integer mOfflineInd; 

	//A float value for how much the capacity of the node should be adjusted.
	private Float mNodeCapabilityMultiplier; 

	// The number of server nodes.
	private Integer mServerNodeCount; 

	// The server is used for batch processing.
	private Integer mBatchServerInd; 

	// The capacity of the server.
	private Integer mCapacity; 

	// The server is used for search.
	private Integer mSearchServerIndicator; 

	// The server is zookeeper server.
	private Integer mZookeeperServerIndicator; 

	// The zookeeper node's ID.
	private Integer mZookeeperId; 

	// The zookeeper client port.
	private Integer mZookeeperClientPort; 

	// The zookeeper leader port.
	private Integer mZookeeperLeaderPort; 

	// The zookeeper follower port.
	private Integer mZookeeperFollowerPort; 

	// The zookeeper data directory.
	private String mZookeeperDataDir; 

	/**
	 * Certificate bytes loaded from the CERTIFICATE_FILE BLOB column. On UPDATE this column is
	 * always written, as NULL when the array is null, unlike most other columns.
	 */
	private byte[]	mPublicCertificate  = null;   



	// Public Constants

	public static final String     ROWID_CLEANSE_MATCH_SERVER      = "ROWID_CLEANSE_MATCH_SERVER";
	/**
	 * Each constant below is used as the column name in SQL, the label in populate, the attribute
	 * name in fromXml and the label in logObjectValues. Renaming one changes all four at once.
	 */
	public static final String     CREATE_DATE                     = "CREATE_DATE";
	public static final String     CREATOR                         = "CREATOR";
	public static final String     LAST_UPDATE_DATE                = "LAST_UPDATE_DATE";
	public static final String     UPDATED_BY                      = "UPDATED_BY";
	public static final String     SERVER_NAME                     = "SERVER_NAME";
	public static final String     SERVER_PORT                     = "SERVER_PORT";
	public static final String     IS_SECURED                      = "IS_SECURED";
	public static final String     CLEANSE_SERVER_IND              = "CLEANSE_SERVER_IND";
	public static final String     CLEANSE_EXECUTION_MODE_STR      = "CLEANSE_EXECUTION_MODE_STR";
	public static final String     MATCH_SERVER_IND                = "MATCH_SERVER_IND";
	public static final String     MATCH_EXECUTION_MODE_STR        = "MATCH_EXECUTION_MODE_STR";
	public static final String     OFFLINE_IND                     = "OFFLINE_IND";
	public static final String     NODE_CAPABILITY_MULTIPLIER      = "NODE_CAPABILITY_MULTIPLIER";
	public static final String     SERVER_NODE_COUNT               = "SERVER_NODE_COUNT";
	public static final String     BATCH_SERVER_IND                = "BATCH_SERVER_IND";
	public static final String     CAPACITY                        = "CAPACITY";
	public static final String     SEARCH_SERVER_IND               = "SEARCH_SERVER_IND";
	public static final String     ZOOKEEPER_SERVER_IND            = "ZOOKEEPER_SERVER_IND";
	public static final String     ZOOKEEPER_ID                    = "ZOOKEEPER_ID";
	public static final String     ZOOKEEPER_CLIENT_PORT           = "ZOOKEEPER_CLIENT_PORT";
	public static final String     ZOOKEEPER_LEADER_PORT           = "ZOOKEEPER_LEADER_PORT";
	public static final String     ZOOKEEPER_FOLLOWER_PORT         = "ZOOKEEPER_FOLLOWER_PORT";
	public static final String     ZOOKEEPER_DATA_DIR              = "ZOOKEEPER_DATA_DIR";
	public static final String     CERTIFICATE_FILE                = "CERTIFICATE_FILE";

	// Table name

	public static final String C_REPOS_CLEANSE_MATCH_SERVER = "C_REPOS_CLEANSE_MATCH_SERVER";


		// constructors...

	public ReposCleanseMatchServerDataAccessObject(DataObjectType objectType)
	{
		// The base class records the object type. The field defaults below then match the ones
		// fromXml applies when an attribute is absent.
		super(objectType);

		mRowId	=	null; 														// [KEY]        
		mCreateDate	=	null; 														// : Date Inserted
		// Provisional creator only. commit overwrites it for NEW rows and nulls it for CHANGED
		// rows, and forceExisting also nulls it.
		mCreator	=	"CMX"; 														// : Who Inserted 
		mLastUpdateDate	=	null; 														// : Date Updated 
		mUpdatedBy	=	null; 														// : Who Updated  
		mServerName	=	null; 														// : Name of the Server 
		mServerPort	=	null;
		mIsSecuredInd	=	null;
		mCleanseServerIndicator	=	null;
		mCleanseExecutionMode	=	null;
		mMatchServerIndicator	=	null;
		mMatchExecutionMode	=	null;
		mOfflineInd	=	null;
		mNodeCapabilityMultiplier	=	null;
		mServerNodeCount	=	null;
		// Batch use is on, capacity is 20 and search use is off by default. These non-null values
		// mean a fresh object writes these columns on insert even when the caller never set them.
		mBatchServerInd	=	1; // Default to 'ON'
		mCapacity	=	20; // default
		mSearchServerIndicator	=	0; // inactive
		mZookeeperServerIndicator	=	0;
		mZookeeperId	=	0;
		// These are ZooKeeper's conventional client, follower-to-leader and leader-election ports,
		// so a new object inserts them unless they are changed.
		mZookeeperClientPort	=	2181;
		mZookeeperLeaderPort	=	2888;
		mZookeeperFollowerPort	=	3888;
		mZookeeperDataDir	=	null;
		mPublicCertificate	=	null;
	}
	
	/**
	 * Routes the id through this class's setPrimaryKey, so both the base class key and mRowId hold
	 * the same value.
	 */
	public ReposCleanseMatchServerDataAccessObject(DataObjectType objectType, String rowId)
	{
		this(objectType);
		setPrimaryKey(rowId);
	}

	/**
	 * Convenience constructor that fixes the object type to CLEANSE_MATCH_SERVER.
	 */
	public ReposCleanseMatchServerDataAccessObject()
	{
		this(DataObjectType.CLEANSE_MATCH_SERVER);
	}

	/**
	 * Same as the previous constructor, but with the row id already set as the primary key.
	 */
	public ReposCleanseMatchServerDataAccessObject(String rowId)
	{
		this(DataObjectType.CLEANSE_MATCH_SERVER, rowId);
	}

	/**
	 * Two objects are equal when both have a primary key and the full keys match. If either key is
	 * null, only the same instance counts as equal, so two unsaved objects are never equal to each
	 * other.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof ReposCleanseMatchServerDataAccessObject)
		{
			ReposCleanseMatchServerDataAccessObject	dataObject = (ReposCleanseMatchServerDataAccessObject)obj;

			// Both keys must be non-null before the equals call on the full key, so that call
			// cannot hit a null.
			if (dataObject.getPrimaryKey() != null && getPrimaryKey() != null) 
			{
				return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
			}
			else 
			{
				return (dataObject == this);
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 * Replaces null numeric fields with 0 (0.0F for the multiplier) and leaves string, timestamp
	 * and byte-array fields as they are. Unlike the constructor, it gives 0 rather than 20 for
	 * capacity and 0 rather than the ZooKeeper ports, and only where the field is still null.
	 */
	public void setToInitialValues()
	{
			if (mRowId == null)
				mRowId = null; // [KEY]
			
			if (mCreateDate	==	null)
				mCreateDate	=	null; // : Date Inserted
			
			if (mCreator == null)
				mCreator	=	null; // : Who Inserted 
			
			if (mLastUpdateDate	==	null)
				mLastUpdateDate	=	null; // : Date Updated 
			
			if (mUpdatedBy == null)
				mUpdatedBy	=	null; // : Who Updated  
			
			if (mServerName == null)
				mServerName	=	null; // : Name of the Server 
				
			// Once these numeric fields are non-null, a later INSERT includes their columns with
			// value 0 instead of leaving them out.
			if (mServerPort == null)
				mServerPort	=	0;
			
			if (mIsSecuredInd == null)
				mIsSecuredInd	=	0;
			
			if (mCleanseServerIndicator == null)
				mCleanseServerIndicator	=	0;
			
			if (mCleanseExecutionMode == null)
				mCleanseExecutionMode	=	null;
			
			if (mMatchServerIndicator == null)
				mMatchServerIndicator	=	0;
			
			if (mMatchExecutionMode == null)
				mMatchExecutionMode	=	null;
			
			if (mOfflineInd == null)
				mOfflineInd	=	0;
			
			if (mNodeCapabilityMultiplier == null)
				mNodeCapabilityMultiplier	=	0.0F;
			
			if (mServerNodeCount == null)
				mServerNodeCount	=	0;
			
			if (mBatchServerInd == null)
				mBatchServerInd	=	0;
			
			if (mCapacity == null)
				mCapacity	=	0; // default                         
			
			if (mSearchServerIndicator == null)
				mSearchServerIndicator	=	0; // inactive       		 
			
			if (mZookeeperServerIndicator == null)
				mZookeeperServerIndicator	=	0;
			
			if (mZookeeperId == null)
				mZookeeperId	=	0;
			
			if (mZookeeperClientPort == null)
				mZookeeperClientPort	=	0;
			
			if (mZookeeperLeaderPort == null)
				mZookeeperLeaderPort	=	0;
			
			if (mZookeeperFollowerPort == null)
				mZookeeperFollowerPort	=	0;
			
			if (mZookeeperDataDir == null)
				mZookeeperDataDir	=	null;
			
			if (mPublicCertificate	== null)
				mPublicCertificate	=	null;
		
	}

	/**
	 * After the base class marks the object as existing, the provisional creator is dropped, so no
	 * creator value is carried forward.
	 */
	public void forceExisting()
	{
		super.forceExisting();
		mCreator = null;
	}

	/**
	 * The key has a single part, so the full key is just the primary key from the base class.
	 * equals compares objects with this value.
	 */
	public String getFullPrimaryKey()
	{
	    String fullPrimaryKey = null;
	    
	    fullPrimaryKey = getPrimaryKey();
	    
		return fullPrimaryKey;
	}

	// XML Support

	public Element toXml(Document targetDocument)
	{
		return null;
	}

	/**
	 * Loads every field from the attributes of one element. An attribute that is absent gives an
	 * empty string in DOM, which the length checks treat as "not supplied". Afterward the object
	 * is keyed and marked as existing, with no database access.
	 */
	public void fromXml(Element xmlElement)
	{
		
		String 	columnData;

		columnData = xmlElement.getAttribute(ROWID_CLEANSE_MATCH_SERVER);
		// Example: ROWID_CLEANSE_MATCH_SERVER="ABC" gives mRowId "ABC", while a missing attribute
		// gives null.
		if (columnData.length() > 0)
			mRowId	=	columnData;
		else
			mRowId	=	null;
		
		columnData = xmlElement.getAttribute(CREATE_DATE);
		if (columnData.length() > 0)
			mCreateDate	=	null;
		else
			mCreateDate	=	null;
		
		columnData = xmlElement.getAttribute(CREATOR);
		// A missing CREATOR falls back to the same "CMX" the constructor uses, not to null.
		if (columnData.length() > 0)
			mCreator	=	columnData;
		else
			mCreator	=	"CMX";
		
		columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
		if (columnData.length() > 0)
			mLastUpdateDate	=	null;
		else
			mLastUpdateDate	=	null;
		
		columnData = xmlElement.getAttribute(UPDATED_BY);
		if (columnData.length() > 0)
			mUpdatedBy	=	columnData;
		else
			mUpdatedBy	=	null;
		
		columnData = xmlElement.getAttribute(SERVER_NAME);
		if (columnData.length() > 0)
			mServerName	=	columnData;
		else
			mServerName	=	null;
			
		columnData = xmlElement.getAttribute(SERVER_PORT);
		// Integer.valueOf throws NumberFormatException on text such as "80a", so an element with a
		// malformed numeric attribute aborts the load partway, leaving earlier fields already
		// overwritten.
		if (columnData.length() > 0)
			mServerPort	=	Integer.valueOf(columnData);
		else
			mServerPort	=	null;
		
		columnData = xmlElement.getAttribute(IS_SECURED);
		if (columnData.length() > 0)
			mIsSecuredInd	=	Integer.valueOf(columnData);
		else
			mIsSecuredInd	=	null;
		
		columnData = xmlElement.getAttribute(CLEANSE_SERVER_IND);
		if (columnData.length() > 0)
			mCleanseServerIndicator	=	Integer.valueOf(columnData);
		else
			mCleanseServerIndicator	=	null;
		
		columnData = xmlElement.getAttribute(CLEANSE_EXECUTION_MODE_STR);
		if (columnData.length() > 0)
			mCleanseExecutionMode	=	columnData;
		else
			mCleanseExecutionMode	=	null;
		
		columnData = xmlElement.getAttribute(MATCH_SERVER_IND);
		if (columnData.length() > 0)
			mMatchServerIndicator	=	Integer.valueOf(columnData);
		else
			mMatchServerIndicator	=	null;
		
		columnData = xmlElement.getAttribute(MATCH_EXECUTION_MODE_STR);
		if (columnData.length() > 0)
			mMatchExecutionMode	=	columnData;
		else
			mMatchExecutionMode	=	null;
		
		columnData = xmlElement.getAttribute(OFFLINE_IND);
		if (columnData.length() > 0)
			mOfflineInd	=	Integer.valueOf(columnData);
		else
			mOfflineInd	=	null;
		
		columnData = xmlElement.getAttribute(NODE_CAPABILITY_MULTIPLIER);
		if (columnData.length() > 0)
			mNodeCapabilityMultiplier	=	Float.valueOf(columnData);
		else
			mNodeCapabilityMultiplier	=	null;
		
		columnData = xmlElement.getAttribute(SERVER_NODE_COUNT);
		if (columnData.length() > 0)
			mServerNodeCount	=	Integer.valueOf(columnData);
		else
			mServerNodeCount	=	null;
		
		columnData = xmlElement.getAttribute(BATCH_SERVER_IND);
		// Absent indicator and capacity attributes fall back to the constructor's defaults (batch
		// 1, capacity 20, search 0), not to null.
		if (columnData.length() > 0)
			mBatchServerInd	=	Integer.valueOf(columnData);
		else
			mBatchServerInd	=	1; // Default to 'ON'
		
		columnData = xmlElement.getAttribute(CAPACITY);
		if (columnData.length() > 0)
			mCapacity	=	Integer.valueOf(columnData);
		else
			mCapacity	=	20; // default
		
		columnData = xmlElement.getAttribute(SEARCH_SERVER_IND);
		if (columnData.length() > 0)
			mSearchServerIndicator	=	Integer.valueOf(columnData);
		else
			mSearchServerIndicator	=	0; // inactive
		
		columnData = xmlElement.getAttribute(ZOOKEEPER_SERVER_IND);
		if (columnData.length() > 0)
			mZookeeperServerIndicator	=	Integer.valueOf(columnData);
		else
			mZookeeperServerIndicator	=	0;
		
		columnData = xmlElement.getAttribute(ZOOKEEPER_ID);
		if (columnData.length() > 0)
			mZookeeperId	=	Integer.valueOf(columnData);
		else
			mZookeeperId	=	0;
		
		columnData = xmlElement.getAttribute(ZOOKEEPER_CLIENT_PORT);
		// Example: no ZOOKEEPER_CLIENT_PORT attribute gives 2181. A value of "2200" gives 2200.
		if (columnData.length() > 0)
			mZookeeperClientPort	=	Integer.valueOf(columnData);
		else
			mZookeeperClientPort	=	2181;
		
		columnData = xmlElement.getAttribute(ZOOKEEPER_LEADER_PORT);
		if (columnData.length() > 0)
			mZookeeperLeaderPort	=	Integer.valueOf(columnData);
		else
			mZookeeperLeaderPort	=	2888;
		
		columnData = xmlElement.getAttribute(ZOOKEEPER_FOLLOWER_PORT);
		if (columnData.length() > 0)
			mZookeeperFollowerPort	=	Integer.valueOf(columnData);
		else
			mZookeeperFollowerPort	=	3888;
		
		columnData = xmlElement.getAttribute(ZOOKEEPER_DATA_DIR);
		if (columnData.length() > 0)
			mZookeeperDataDir	=	columnData;
		else
			mZookeeperDataDir	=	null;
		
		columnData = xmlElement.getAttribute(CERTIFICATE_FILE);
		if (columnData.length() > 0)
			mPublicCertificate	=	null;
		else
			mPublicCertificate	=	null;
		
		// Precondition: the element must carry ROWID_CLEANSE_MATCH_SERVER. Otherwise mRowId is
		// null here and toString throws NullPointerException before the object is marked as
		// existing.
		super.setPrimaryKey(mRowId.toString());
		// Marking as existing means a later commit skips this object until a setter marks it
		// changed.
		markAsExisting();
	}

	// public interface...

	public void commit(ConnectionData connectionData, Connection databaseConnection)
		throws SQLException, DataAccessException
	{
		// Writes this object's pending state to the database using the given connection, then
		// moves its status on: NEW and CHANGED become EXISTING, and DELETED becomes NULL. Each
		// branch builds its SQL column list and binds its parameters with the same null checks in
		// the same order, so a placeholder index always lines up with its column.
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
		// An unchanged object issues no SQL at all, and mLastUpdateDate is not refreshed.
		if (getDataStatus().equals(DataStatus.EXISTING)) {
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}
		// NULL status means the object was already deleted or never held data. It is rejected
		// before any statement is built.
		if (getDataStatus().equals(DataStatus.NULL)) {
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
		}

		// A new row with no id gets one from generateNewRowId before the insert. For keyType 1, an
		// empty-string id also counts as missing.
		if (getDataStatus().equals(DataStatus.NEW)) {
			if ((mRowId == null) || 
				(keyType == 1 && mRowId.toString().equals(""))) {
				// setPrimaryKey updates both the base class key and mRowId, so the insert below
				// sees the generated id.
				setPrimaryKey(generateNewRowId(connectionData, databaseConnection));
			}
		}
		Statement					statement			= null;
		String						query				= null;
	
		try
		{
			// update the timestamp
			mLastUpdateDate	=	new Timestamp(new Date().getTime());

			// INSERT branch. Only non-null fields become columns, so null fields are omitted and
			// the database decides their stored value.
			if (getDataStatus().equals(DataStatus.NEW))
			{
				// Both audit columns take the modifying user for a new row, replacing the "CMX"
				// placeholder set in the constructor.
				mCreator	=	getModifyingUser();
				mUpdatedBy	=	getModifyingUser();
				
				InsertStatementBuilder	insertStatement = getBuilderFactory().createInsertStatementBuilder();
				
				int						columnIndex	= 1;
				PreparedStatement		ps;
				int						count;
				
				insertStatement.setTableToInsertInto(C_REPOS_CLEANSE_MATCH_SERVER);
	
				// treat empty strings the same as null
				if (mRowId != null 						&&	mRowId	.equals(""))					mRowId	=	null;
				// Empty strings are nulled first so that their columns are also left out of the
				// column list built below.
				if (mCreator != null 					&&	mCreator.equals(""))				mCreator	=	null;
				if (mUpdatedBy != null 					&&	mUpdatedBy.equals(""))			mUpdatedBy	=	null;
				if (mServerName != null 				&&	mServerName.equals(""))			mServerName	=	null;
				if (mCleanseExecutionMode != null 		&&	mCleanseExecutionMode.equals(""))			mCleanseExecutionMode	=	null;
				if (mMatchExecutionMode != null 		&&	mMatchExecutionMode.equals(""))			mMatchExecutionMode	=	null;
				if (mZookeeperDataDir != null 		&&	mZookeeperDataDir.equals(""))			mZookeeperDataDir	=	null;
			
				// The column list must be built in exactly the same order and with the same
				// conditions as the setXxx calls further down. Example: if only mRowId, mCreator,
				// mLastUpdateDate, mUpdatedBy and mServerName are non-null, SERVER_NAME is
				// placeholder 5, and the next non-null column takes 6.
				if (mRowId != null)  								insertStatement.addToColumnList(ROWID_CLEANSE_MATCH_SERVER);  
				if (mCreator != null)  								insertStatement.addToColumnList(CREATOR);  
				if (mLastUpdateDate != null) 					insertStatement.addToColumnList(LAST_UPDATE_DATE);
				if (mUpdatedBy != null)							insertStatement.addToColumnList(UPDATED_BY);
				if (mServerName != null) 						insertStatement.addToColumnList(SERVER_NAME);
				if (mServerPort != null) 						insertStatement.addToColumnList(SERVER_PORT);
				if (mIsSecuredInd != null) 					insertStatement.addToColumnList(IS_SECURED);
				if (mCleanseServerIndicator != null) insertStatement.addToColumnList(CLEANSE_SERVER_IND);
				if (mCleanseExecutionMode != null)		insertStatement.addToColumnList(CLEANSE_EXECUTION_MODE_STR);
				if (mMatchServerIndicator != null) 		insertStatement.addToColumnList(MATCH_SERVER_IND);
				if (mMatchExecutionMode != null) 			insertStatement.addToColumnList(MATCH_EXECUTION_MODE_STR);
				if (mOfflineInd != null) 			insertStatement.addToColumnList(OFFLINE_IND);
				if (mNodeCapabilityMultiplier != null) 			insertStatement.addToColumnList(NODE_CAPABILITY_MULTIPLIER);
				if (mServerNodeCount != null) 			insertStatement.addToColumnList(SERVER_NODE_COUNT);
				if (mBatchServerInd != null) 			insertStatement.addToColumnList(BATCH_SERVER_IND);
				if (mCapacity != null) 			insertStatement.addToColumnList(CAPACITY);
				if (mSearchServerIndicator != null) 			insertStatement.addToColumnList(SEARCH_SERVER_IND);
				if (mZookeeperServerIndicator != null) 			insertStatement.addToColumnList(ZOOKEEPER_SERVER_IND);
				if (mZookeeperId != null) 			insertStatement.addToColumnList(ZOOKEEPER_ID);
				if (mZookeeperClientPort != null) 			insertStatement.addToColumnList(ZOOKEEPER_CLIENT_PORT);
				if (mZookeeperLeaderPort != null) 			insertStatement.addToColumnList(ZOOKEEPER_LEADER_PORT);
				if (mZookeeperFollowerPort != null) 			insertStatement.addToColumnList(ZOOKEEPER_FOLLOWER_PORT);
				if (mZookeeperDataDir != null) 			insertStatement.addToColumnList(ZOOKEEPER_DATA_DIR);
				if (mPublicCertificate != null) 			insertStatement.addToColumnList(CERTIFICATE_FILE);
				
				// The prepared SQL text is kept in query so that it can be attached to the
				// DataAccessException if execution fails.
				ps						= insertStatement.getPreparedStatement(databaseConnection);
				query					= insertStatement.getPreparedStatementQuery();
				columnIndex 			= 1;
				
				// Held in the outer variable so the finally block can close it whichever branch
				// ran or failed.
				statement				= ps; // Save off so we can close it
				
				// Debug logging happens before binding, so the log shows the values about to be
				// sent even if execution then fails.
				logObjectValues();
				
				// columnIndex starts at 1, as JDBC requires, and is advanced only for columns that
				// were added above, so skipped nulls leave no gaps.
				if (mRowId != null) 					ps.setString(	columnIndex++,	mRowId);
				if (mCreator != null) 					ps.setString(	columnIndex++,	mCreator);
				if (mLastUpdateDate != null) 			ps.setTimestamp(columnIndex++,	mLastUpdateDate);
				if (mUpdatedBy != null) 				ps.setString(	columnIndex++,	mUpdatedBy);
				if (mServerName != null) 				ps.setString(	columnIndex++,	mServerName);
				if (mServerPort != null) 				ps.setInt(		columnIndex++,	mServerPort);
				if (mIsSecuredInd != null) 				ps.setInt(		columnIndex++,	mIsSecuredInd);
				if (mCleanseServerIndicator != null) 	ps.setInt(		columnIndex++,	mCleanseServerIndicator);
				if (mCleanseExecutionMode != null) 		ps.setString(	columnIndex++,	mCleanseExecutionMode);
				if (mMatchServerIndicator != null) 		ps.setInt(		columnIndex++,	mMatchServerIndicator);
				if (mMatchExecutionMode != null) 		ps.setString(	columnIndex++,	mMatchExecutionMode);
				if (mOfflineInd != null) 		ps.setInt(	columnIndex++,	mOfflineInd);
				if (mNodeCapabilityMultiplier != null) 		ps.setFloat(	columnIndex++,	mNodeCapabilityMultiplier);
				if (mServerNodeCount != null) 		ps.setInt(	columnIndex++,	mServerNodeCount);
				if (mBatchServerInd != null) 		ps.setInt(	columnIndex++,	mBatchServerInd);
				if (mCapacity != null) 		ps.setInt(	columnIndex++,	mCapacity);
				if (mSearchServerIndicator != null) 		ps.setInt(	columnIndex++,	mSearchServerIndicator);
				if (mZookeeperServerIndicator != null) 		ps.setInt(	columnIndex++,	mZookeeperServerIndicator);
				if (mZookeeperId != null) 		ps.setInt(	columnIndex++,	mZookeeperId);
				if (mZookeeperClientPort != null) 		ps.setInt(	columnIndex++,	mZookeeperClientPort);
				if (mZookeeperLeaderPort != null) 		ps.setInt(	columnIndex++,	mZookeeperLeaderPort);
				if (mZookeeperFollowerPort != null) 		ps.setInt(	columnIndex++,	mZookeeperFollowerPort);
				if (mZookeeperDataDir != null) 		ps.setString(	columnIndex++,	mZookeeperDataDir);
				if (mPublicCertificate != null) 		ps.setBytes(	columnIndex++,	mPublicCertificate);
				
				// A zero row count on INSERT is treated as failure and thrown, and the object
				// stays NEW.
				count					= ps.executeUpdate();
				
				if (count <= 0) throw new DataAccessException("dataObject insert failed: count = " + count,log);
							
				// Resyncs the base class key with mRowId after the empty-string normalisation
				// above. This also needs mRowId to be non-null at this point.
				super.setPrimaryKey(mRowId.toString());  // sync PK changes in super class
				markAsExisting();
			}
			else if (getDataStatus().equals(DataStatus.DELETED))
			{
				// DELETE branch, which removes the row matching this object's id.
				DeleteStatementBuilder	deleteStatement	= getBuilderFactory().createDeleteStatementBuilder();
				
				int						columnIndex		= 1;
				PreparedStatement		ps;
				int						count;
				
				deleteStatement.setTableToDeleteFrom(C_REPOS_CLEANSE_MATCH_SERVER);
	
				
				//set the where clause
				StringBuffer			whereClause		= new StringBuffer("ROWID_CLEANSE_MATCH_SERVER = ?");
				
				// The single placeholder in the WHERE clause is bound below with the row id.
				deleteStatement.getWhereClause().setClause(whereClause.toString());
				
				ps						= deleteStatement.getPreparedStatement(databaseConnection);
				query					= deleteStatement.getPreparedStatementQuery();
				columnIndex 			= 1;
				
				statement				= ps; // Save off so we can close it
				
				logObjectValues();
				
				// The id is passed through padString with a width of 14 before binding. The UPDATE
				// branch binds its key the same way.
				ps.setString(columnIndex++,			padString(mRowId				, 14));
				
				count					= ps.executeUpdate();
				
				// A delete that matches no row is only logged, not thrown, and the object is still
				// marked NULL afterward.
				if (count <= 0)
				{
					log.error("dataObject delete failed: count = " + count);
				}
	
				// mark this dataObject as no longer existing(it's been deleted)
				markAsNull();
			}
			else if (getDataStatus().equals(DataStatus.CHANGED))
			{
				// UPDATE branch. Most columns are SET only when their field is non-null, so
				// setting one of those fields to null leaves the stored value unchanged.
				UpdateStatementBuilder	updateStatement	= getBuilderFactory().createUpdateStatementBuilder();
				
				int						columnIndex		= 1;
				PreparedStatement		ps;
				int						count;
				
				// treat empty strings the same as null
				if (mCreator != null 					&&	mCreator.equals(""))				mCreator	=	null;
				if (mUpdatedBy != null 					&&	mUpdatedBy.equals(""))			mUpdatedBy	=	null;
				if (mServerName != null 				&&	mServerName.equals(""))			mServerName	=	null;
				if (mCleanseExecutionMode != null 		&&	mCleanseExecutionMode.equals(""))			mCleanseExecutionMode	=	null;
				if (mMatchExecutionMode != null 		&&	mMatchExecutionMode.equals(""))			mMatchExecutionMode	=	null;
				if (mZookeeperDataDir != null 		&&	mZookeeperDataDir.equals(""))			mZookeeperDataDir	=	null;
			
				
				updateStatement.setTableToUpdate(C_REPOS_CLEANSE_MATCH_SERVER);
	
				StringBuffer			whereClause		= new StringBuffer("ROWID_CLEANSE_MATCH_SERVER = ?");
									// Creator is forced to null so that CREATOR is never part of
									// the UPDATE, keeping the original creator. UPDATED_BY always
									// takes the current modifying user.
									mCreator	=	null;
									mUpdatedBy	=	getModifyingUser();
				updateStatement.getWhereClause().setClause(whereClause.toString());
				
				// As on insert, the SET list order must exactly mirror the setXxx order below, or
				// values bind to the wrong columns.
				if (mCreator != null)  								updateStatement.addColumn(CREATOR);
				if (mLastUpdateDate != null) 					updateStatement.addColumn(LAST_UPDATE_DATE);
				if (mUpdatedBy != null)							updateStatement.addColumn(UPDATED_BY);
				if (mServerName != null) 						updateStatement.addColumn(SERVER_NAME);
				if (mServerPort != null) 						updateStatement.addColumn(SERVER_PORT);
				if (mIsSecuredInd != null) 					updateStatement.addColumn(IS_SECURED);
				if (mCleanseServerIndicator != null) updateStatement.addColumn(CLEANSE_SERVER_IND);
				if (mCleanseExecutionMode != null) 					updateStatement.addColumn(CLEANSE_EXECUTION_MODE_STR);
				if (mMatchServerIndicator != null) 		updateStatement.addColumn(MATCH_SERVER_IND);
				if (mMatchExecutionMode != null) 			updateStatement.addColumn(MATCH_EXECUTION_MODE_STR);
				if (mOfflineInd != null) 			updateStatement.addColumn(OFFLINE_IND);
				if (mNodeCapabilityMultiplier != null) 			updateStatement.addColumn(NODE_CAPABILITY_MULTIPLIER);
				if (mServerNodeCount != null) 			updateStatement.addColumn(SERVER_NODE_COUNT);
				if (mBatchServerInd != null) 			updateStatement.addColumn(BATCH_SERVER_IND);
				if (mCapacity != null) 			updateStatement.addColumn(CAPACITY);
				if (mSearchServerIndicator != null) 			updateStatement.addColumn(SEARCH_SERVER_IND);
				if (mZookeeperServerIndicator != null) 			updateStatement.addColumn(ZOOKEEPER_SERVER_IND);
				if (mZookeeperId != null) 			updateStatement.addColumn(ZOOKEEPER_ID);
				if (mZookeeperClientPort != null) 			updateStatement.addColumn(ZOOKEEPER_CLIENT_PORT);
				if (mZookeeperLeaderPort != null) 			updateStatement.addColumn(ZOOKEEPER_LEADER_PORT);
				if (mZookeeperFollowerPort != null) 			updateStatement.addColumn(ZOOKEEPER_FOLLOWER_PORT);
				// Unlike the other columns, ZOOKEEPER_DATA_DIR and CERTIFICATE_FILE are always in
				// the SET list. A null field therefore clears the stored value, through the
				// matching setNull below.
				if (mZookeeperDataDir != null) 		updateStatement.addColumn(ZOOKEEPER_DATA_DIR);
				else																	updateStatement.addColumn(ZOOKEEPER_DATA_DIR);
				if (mPublicCertificate != null) 		updateStatement.addColumn(CERTIFICATE_FILE);
				else																	updateStatement.addColumn(CERTIFICATE_FILE);
				
				// The SQL is prepared only after the SET list and WHERE clause are complete.
				ps						= updateStatement.getPreparedStatement(databaseConnection);
				query					= updateStatement.getPreparedStatementQuery();
				columnIndex 			= 1;
				
				statement				= ps; // Save off so we can close it
				
				logObjectValues();
				
				if (mCreator != null) 					ps.setString(	columnIndex++,	mCreator);
				if (mLastUpdateDate != null) 			ps.setTimestamp(columnIndex++,	mLastUpdateDate);
				if (mUpdatedBy != null) 				ps.setString(	columnIndex++,	mUpdatedBy);
				if (mServerName != null) 				ps.setString(	columnIndex++,	mServerName);
				if (mServerPort != null) 				ps.setInt(		columnIndex++,	mServerPort);
				if (mIsSecuredInd != null) 				ps.setInt(		columnIndex++,	mIsSecuredInd);
				if (mCleanseServerIndicator != null) 	ps.setInt(		columnIndex++,	mCleanseServerIndicator);
				if (mCleanseExecutionMode != null) 		ps.setString(	columnIndex++,	mCleanseExecutionMode);
				if (mMatchServerIndicator != null) 		ps.setInt(		columnIndex++,	mMatchServerIndicator);
				if (mMatchExecutionMode != null) 		ps.setString(	columnIndex++,	mMatchExecutionMode);
				if (mOfflineInd != null) 		ps.setInt(	columnIndex++,	mOfflineInd);
				if (mNodeCapabilityMultiplier != null) 		ps.setFloat(	columnIndex++,	mNodeCapabilityMultiplier);
				if (mServerNodeCount != null) 		ps.setInt(	columnIndex++,	mServerNodeCount);
				if (mBatchServerInd != null) 		ps.setInt(	columnIndex++,	mBatchServerInd);
				if (mCapacity != null) 		ps.setInt(	columnIndex++,	mCapacity);
				if (mSearchServerIndicator != null) 		ps.setInt(	columnIndex++,	mSearchServerIndicator);
				if (mZookeeperServerIndicator != null) 		ps.setInt(	columnIndex++,	mZookeeperServerIndicator);
				if (mZookeeperId != null) 		ps.setInt(	columnIndex++,	mZookeeperId);
				if (mZookeeperClientPort != null) 		ps.setInt(	columnIndex++,	mZookeeperClientPort);
				if (mZookeeperLeaderPort != null) 		ps.setInt(	columnIndex++,	mZookeeperLeaderPort);
				if (mZookeeperFollowerPort != null) 		ps.setInt(	columnIndex++,	mZookeeperFollowerPort);
				// These setNull calls fill the placeholders that the always-added columns reserve
				// when their field is null. VARCHAR and BLOB are the SQL types declared for them.
				if (mZookeeperDataDir != null) 		ps.setString(	columnIndex++,	mZookeeperDataDir);
				else													ps.setNull(	columnIndex++,Types.VARCHAR);
				if (mPublicCertificate != null) 		ps.setBytes(	columnIndex++,	mPublicCertificate);
				else													ps.setNull(	columnIndex++,Types.BLOB);
				
				// The key binds last because the WHERE placeholder comes after every SET
				// placeholder in the generated statement.
				ps.setString(columnIndex++,			padString(mRowId				, 14));
				
				count					= ps.executeUpdate();
				
				// No matching row raises an error rather than silently leaving the object CHANGED.
				if (count <= 0) throw new DataAccessException("dataObject update failed: count = " + count, log);
			
				// After a successful update, a second commit becomes a no-op until another setter
				// runs.
				markAsExisting();
			}
		}
		catch(SQLException e)
		{
			// Every SQLException from the branches above is wrapped with a fixed message code and
			// the failing SQL text, so callers see only DataAccessException.
			throw new DataAccessException("SIP-05001", null, query, e);
		}
		finally
		{
			try
			{
				// A failure while closing the statement is only logged as a warning, so it cannot
				// hide the outcome of the commit itself.
				if (statement != null) statement.close();
			}
			catch (SQLException ex)
			{
				log.warn("Failure when trying to close statement during commit", ex);
			}
		}
	}

	/**
	 * Fills every field from the current row of the ResultSet, selected by column label. The
	 * object is then keyed, marked as existing and has its old status cleared, ready for setters
	 * to track new changes. The caller must have positioned the cursor on a row.
	 */
	public void populate(ResultSet data) throws SQLException, DataAccessException
	{
		// The id is trimmed, so values stored with trailing padding come back without it.
		mRowId	=	data.getString	(ROWID_CLEANSE_MATCH_SERVER	).trim();
		if (data.wasNull()) mRowId	=	null;
		
		mCreateDate	=	data.getTimestamp(CREATE_DATE	) ;
		if (data.wasNull()) mCreateDate	=	null;
		
		mCreator	=	data.getString	(CREATOR	);
		if (data.wasNull()) mCreator	=	null;
		
		mLastUpdateDate	=	data.getTimestamp	(LAST_UPDATE_DATE);
		if (data.wasNull()) mLastUpdateDate	=	null;
		
		mUpdatedBy	=	data.getString	(UPDATED_BY	);
		if (data.wasNull()) mUpdatedBy	=	null;
		
		mServerName	=	data.getString	(SERVER_NAME	);
		if (data.wasNull()) mServerName	=	null;
		
		// getInt returns 0 for SQL NULL, so wasNull is what tells a stored 0 apart from a missing
		// value and keeps the boxed field null for the latter.
		mServerPort	=	data.getInt	(SERVER_PORT	);
		if (data.wasNull()) mServerPort	=	null;
		
		mIsSecuredInd	=	data.getInt	(IS_SECURED	);
		if (data.wasNull()) mIsSecuredInd	=	null;
		
		mCleanseServerIndicator	=	data.getInt	(CLEANSE_SERVER_IND	);
		if (data.wasNull()) mCleanseServerIndicator	=	null;
		
		mCleanseExecutionMode	=	data.getString	(CLEANSE_EXECUTION_MODE_STR	);
		if (data.wasNull()) mCleanseExecutionMode	=	null;
		
		mMatchServerIndicator	=	data.getInt	(MATCH_SERVER_IND	);
		if (data.wasNull()) mMatchServerIndicator	=	null;
		
		mMatchExecutionMode	=	data.getString	(MATCH_EXECUTION_MODE_STR	);
		if (data.wasNull()) mMatchExecutionMode	=	null;
		
		mOfflineInd	=	data.getInt	(OFFLINE_IND	);
		if (data.wasNull()) mOfflineInd	=	null;
		
		mNodeCapabilityMultiplier	=	data.getFloat	(NODE_CAPABILITY_MULTIPLIER	);
		if (data.wasNull()) mNodeCapabilityMultiplier	=	null;
		
		mServerNodeCount	=	data.getInt	(SERVER_NODE_COUNT );
		if (data.wasNull()) mServerNodeCount	=	null;
		
		mBatchServerInd	=	data.getInt	(BATCH_SERVER_IND	);
		if (data.wasNull()) mBatchServerInd	=	null;
		
		mCapacity	=	data.getInt	(CAPACITY	);
		if (data.wasNull()) mCapacity	=	null;
		
		mSearchServerIndicator	=	data.getInt	(SEARCH_SERVER_IND	);
		if (data.wasNull()) mSearchServerIndicator	=	null;
		
		mZookeeperServerIndicator	=	data.getInt	(ZOOKEEPER_SERVER_IND	);
		if (data.wasNull()) mZookeeperServerIndicator	=	null;
		
		mZookeeperId	=	data.getInt	(ZOOKEEPER_ID	);
		if (data.wasNull()) mZookeeperId	=	null;
		
		mZookeeperClientPort	=	data.getInt	(ZOOKEEPER_CLIENT_PORT	);
		if (data.wasNull()) mZookeeperClientPort	=	null;
		
		mZookeeperLeaderPort	=	data.getInt	(ZOOKEEPER_LEADER_PORT	);
		if (data.wasNull()) mZookeeperLeaderPort	=	null;
		
		mZookeeperFollowerPort	=	data.getInt	(ZOOKEEPER_FOLLOWER_PORT	);
		if (data.wasNull()) mZookeeperFollowerPort	=	null;
		
		mZookeeperDataDir	=	data.getString	(ZOOKEEPER_DATA_DIR	);
		if (data.wasNull()) mZookeeperDataDir	=	null;
		
		// The BLOB is copied fully into a byte array here. The wasNull check that follows applies
		// to this getBlob read.
		mPublicCertificate	=	byteArray(data.getBlob(CERTIFICATE_FILE	)) ;
		if (data.wasNull()) mPublicCertificate	=	null;
		
		// treat empty strings the same as null
		if (mRowId != null && mRowId.equals(""))	mRowId	=	null;
		if (mCreator != null && mCreator.equals(""))	mCreator	=	null;
		if (mUpdatedBy != null && mUpdatedBy.equals(""))	mUpdatedBy	=	null;
		if (mServerName != null && mServerName.equals(""))	mServerName	=	null;
		if (mCleanseExecutionMode != null && mCleanseExecutionMode.equals(""))	mCleanseExecutionMode	=	null;
		if (mMatchExecutionMode != null && mMatchExecutionMode.equals(""))			mMatchExecutionMode	=	null;
		if (mZookeeperDataDir != null && mZookeeperDataDir.equals(""))			mZookeeperDataDir	=	null;			

		// Goes through this class's setPrimaryKey, so the base class key and mRowId end up as the
		// same trimmed id.
		setPrimaryKey(mRowId.toString());  // sync PK changes in super class
		markAsExisting();
		// Clearing the old status after marking as existing leaves only the clean loaded state for
		// status tracking.
		clearOldStatus();
	}
	
	/**
	 * Copies an entire BLOB into memory, or returns null for a null BLOB.
	 */
	private byte[] byteArray(Blob blob) throws SQLException
	{
		if (blob == null) return null;
		// BLOB positions are 1-based in JDBC, so this reads from the first byte. The long length
		// is cast to int.
		return blob.getBytes(1,(int)blob.length());
	}

	/**
	 * Keeps the base class key and mRowId in step. The constructors, commit and populate all rely
	 * on this to key the object.
	 */
	public void setPrimaryKey(String id)
	{
		super.setPrimaryKey(id);
		mRowId = id;
	}
	
	/**
	 * Writes the base class state, then the 25 fields in a fixed order. Strings, timestamps and
	 * the byte array go through writeObject, which handles null itself. Boxed numbers are written
	 * as a flag byte (0 for null, 1 for present) followed by the primitive value only when
	 * present. readExternal must consume exactly this sequence.
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		 super.writeExternal(out);
	/*01*/out.writeObject	(mRowId);
	/*02*/out.writeObject	(mCreateDate);
	/*03*/out.writeObject	(mCreator);
	/*04*/out.writeObject	(mLastUpdateDate);
	/*05*/out.writeObject	(mUpdatedBy);
	/*06*/out.writeObject	(mServerName);
    /*07*/if (mServerPort == null) out.writeByte(0);
	    else
	    	{out.writeByte(1); out.writeInt	(mServerPort);}
	
    /*08*/if (mIsSecuredInd == null) out.writeByte(0);
	    else
	    	{out.writeByte(1); out.writeInt	(mIsSecuredInd);}
	
    /*09*/if (mCleanseServerIndicator == null) out.writeByte(0);
	    else
	    	{out.writeByte(1);out.writeInt	(mCleanseServerIndicator);}
	
	/*10*/out.writeObject	(mCleanseExecutionMode);
    /*11*/if (mMatchServerIndicator == null) out.writeByte(0);
	    else
	    	{out.writeByte(1);out.writeInt	(mMatchServerIndicator);}
	
	/*12*/out.writeObject	(mMatchExecutionMode);
    /*13*/if (mOfflineInd == null) out.writeByte(0);
	    else
	    	{out.writeByte(1);out.writeInt	(mOfflineInd);}
	
    /*14*/if (mNodeCapabilityMultiplier == null) out.writeByte(0);
	    else
	    	{out.writeByte(1);	out.writeFloat(mNodeCapabilityMultiplier);}
	
    /*15*/if (mServerNodeCount == null) out.writeByte(0);
	    else
	    	{out.writeByte(1); out.writeInt	(mServerNodeCount);}
	
    /*16*/if (mBatchServerInd == null) out.writeByte(0);
	    else
	    	{out.writeByte(1); out.writeInt	(mBatchServerInd);}
	
    /*17*/if (mCapacity == null) out.writeByte(0);
	    else
	    	{out.writeByte(1); out.writeInt	(mCapacity);}
	
    /*18*/if (mSearchServerIndicator == null) out.writeByte(0);
	    else
	    	{out.writeByte(1); out.writeInt	(mSearchServerIndicator);}
	
    /*19*/if (mZookeeperServerIndicator == null) out.writeByte(0);
	    else
	    	{out.writeByte(1); out.writeInt	(mZookeeperServerIndicator);}
	
    /*20*/if (mZookeeperId == null) out.writeByte(0);
	    else
	    	{out.writeByte(1); out.writeInt	(mZookeeperId);}
	
    /*21*/if (mZookeeperClientPort == null) out.writeByte(0);
	    else
	    	{out.writeByte(1); out.writeInt	(mZookeeperClientPort);}
	
    /*22*/if (mZookeeperLeaderPort == null) out.writeByte(0);
	    else
	    	{out.writeByte(1); out.writeInt	(mZookeeperLeaderPort);}
	
    /*23*/if (mZookeeperFollowerPort == null) out.writeByte(0);
	    else
	    	{out.writeByte(1); out.writeInt	(mZookeeperFollowerPort);}
	
	/*24*/out.writeObject	(mZookeeperDataDir);
	/*25*/out.writeObject	(mPublicCertificate);
	}

	/**
	 * Reads the fields in the same 25-step order writeExternal wrote them. Any flag byte other
	 * than 1 yields null without reading a value, so a reordered or extra field desynchronises
	 * every read after it.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		byte						isNotNull;
	
		super.readExternal(in);
	/*01*/mRowId												=	(String)in.readObject();
	/*02*/mCreateDate											=	(Timestamp)in.readObject(); 
	/*03*/mCreator												=	(String)in.readObject();	
	/*04*/mLastUpdateDate										=	(Timestamp)in.readObject(); 
	/*05*/mUpdatedBy											=	(String)in.readObject();	
	/*06*/mServerName											=	(String)in.readObject();
    /*07*/isNotNull = in.readByte();mServerPort = isNotNull == 1 ? in.readInt	()	: null;
    /*08*/isNotNull = in.readByte();mIsSecuredInd = isNotNull == 1 ? in.readInt	()	: null;
    /*09*/isNotNull = in.readByte();mCleanseServerIndicator = isNotNull == 1 ? in.readInt	()	: null;
	/*10*/mCleanseExecutionMode										=	(String)in.readObject(); 
    /*11*/isNotNull = in.readByte();mMatchServerIndicator = isNotNull == 1 ? in.readInt	()	: null;
	/*12*/mMatchExecutionMode										=	(String)in.readObject(); 
    /*13*/isNotNull = in.readByte();mOfflineInd = isNotNull == 1 ? in.readInt	()		: null;
    /*14*/isNotNull = in.readByte();	mNodeCapabilityMultiplier = isNotNull == 1 ? in.readFloat	()	: null;	
    /*15*/isNotNull = in.readByte();mServerNodeCount = isNotNull == 1 ? in.readInt	()	: null;
    /*16*/isNotNull = in.readByte();mBatchServerInd = isNotNull == 1 ? in.readInt	()	: null;
    /*17*/isNotNull = in.readByte();mCapacity = isNotNull == 1 ? in.readInt	()	: null;
    /*18*/isNotNull = in.readByte();mSearchServerIndicator = isNotNull == 1 ? in.readInt	()	: null;
    /*19*/isNotNull = in.readByte();mZookeeperServerIndicator = isNotNull == 1 ? in.readInt	()	: null;
    /*20*/isNotNull = in.readByte();mZookeeperId = isNotNull == 1 ? in.readInt	()	: null;
    /*21*/isNotNull = in.readByte();mZookeeperClientPort = isNotNull == 1 ? in.readInt	()	: null;
    /*22*/isNotNull = in.readByte();mZookeeperLeaderPort = isNotNull == 1 ? in.readInt	()	: null;
    /*23*/isNotNull = in.readByte();mZookeeperFollowerPort = isNotNull == 1 ? in.readInt	()	: null;
	/*24*/mZookeeperDataDir										=	(String)in.readObject(); 
	/*25*/mPublicCertificate										=	(byte[])in.readObject();
	}
	
	/**
	 * The row id is read-only here. It changes only through setPrimaryKey, so mRowId and the base
	 * class key stay in step.
	 */
	public String getRowId()
	{
		return mRowId;
	}
	
	/**
	 * The create date has no setter. It changes only through populate, fromXml or readExternal.
	 */
	public Timestamp getCreateDate()
	{
		return mCreateDate;
	}
	
	public String getCreator()
	{
		return mCreator;
	}
	
	/**
	 * The object is marked changed only when the value really differs: the reference check skips
	 * identical objects and equals skips equal strings. Setting null over a non-null value also
	 * counts as a change.
	 */
	public void setCreator(String value)
	{
		if (value != mCreator && (value == null || ! value.equals(mCreator)))
		{
			mCreator	=	value;
			markAsChanged();
		}
	}
	
	/**
	 * Refreshed by commit whenever a write actually runs, so before any commit it holds whatever
	 * was loaded.
	 */
	public Timestamp getLastUpdateDate()
	{
		return mLastUpdateDate;
	}
	
	/**
	 * There is no setter because commit stamps UPDATED_BY with the modifying user itself.
	 */
	public String getUpdatedBy()
	{
		return mUpdatedBy;
	}
	
	public String getServerName()
	{
		return mServerName;
	}
	
	/**
	 * Same change test as setCreator. A real change moves the status to CHANGED, which the next
	 * commit turns into an UPDATE.
	 */
	public void setServerName(String value)
	{
		if (value != mServerName && (value == null || ! value.equals(mServerName)))
		{
			mServerName	=	value;
			markAsChanged();
		}
	}
	
	public Integer getServerPort()
	{
		return mServerPort;
	}
	
	public void setServerPort(Integer value)
	{
		// Boxed values are compared with equals after the reference check, so passing a new
		// Integer with the same value does not mark the object changed.
		if (value != mServerPort && (value == null || ! value.equals(mServerPort)))
		{
			mServerPort	=	value;
			markAsChanged();
		}
	}
	
	public Integer getIsSecuredInd()
	{
		return mIsSecuredInd;
	}
	
	public void setIsSecuredInd(Integer value)
	{
		if (value != mIsSecuredInd && (value == null || ! value.equals(mIsSecuredInd)))
		{
			mIsSecuredInd	=	value;
			markAsChanged();
		}
	}
	
	public Integer getCleanseServerIndicator()
	{
		return mCleanseServerIndicator;
	}
	
	public void setCleanseServerIndicator(Integer value)
	{
		if (value != mCleanseServerIndicator && (value == null || ! value.equals(mCleanseServerIndicator)))
		{
			mCleanseServerIndicator	=	value;
			markAsChanged();
		}
	}
	
	public String getCleanseExecutionMode()
	{
		return mCleanseExecutionMode;
	}
	
	public void setCleanseExecutionMode(String value)
	{
		if (value != mCleanseExecutionMode && (value == null || ! value.equals(mCleanseExecutionMode)))
		{
			mCleanseExecutionMode	=	value;
			markAsChanged();
		}
	}
	
	public Integer getMatchServerIndicator()
	{
		return mMatchServerIndicator;
	}
	
	public void setMatchServerIndicator(Integer value)
	{
		if (value != mMatchServerIndicator && (value == null || ! value.equals(mMatchServerIndicator)))
		{
			mMatchServerIndicator	=	value;
			markAsChanged();
		}
	}
	
	public String getMatchExecutionMode()
	{
		return mMatchExecutionMode;
	}
	
	public void setMatchExecutionMode(String value)
	{
		if (value != mMatchExecutionMode && (value == null || ! value.equals(mMatchExecutionMode)))
		{
			mMatchExecutionMode	=	value;
			markAsChanged();
		}
	}
	
	public Integer getOfflineInd()
	{
		return mOfflineInd;
	}
	
	public void setOfflineInd(Integer value)
	{
		if (value != mOfflineInd && (value == null || ! value.equals(mOfflineInd)))
		{
			mOfflineInd	=	value;
			markAsChanged();
		}
	}
	
	public Float getNodeCapabilityMultiplier()
	{
		return mNodeCapabilityMultiplier;
	}
	
	public void setNodeCapabilityMultiplier(Float value)
	{
		// Float.equals compares bit patterns, so 0.0F and -0.0F count as different values and
		// setting one over the other marks a change.
		if (value != mNodeCapabilityMultiplier && (value == null || ! value.equals(mNodeCapabilityMultiplier)))
		{
			mNodeCapabilityMultiplier	=	value;
			markAsChanged();
		}
	}
	
	public Integer getServerNodeCount()
	{
		return mServerNodeCount;
	}
	
	public void setServerNodeCount(Integer value)
	{
		if (value != mServerNodeCount && (value == null || ! value.equals(mServerNodeCount)))
		{
			mServerNodeCount	=	value;
			markAsChanged();
		}
	}
	
	public Integer getBatchServerInd()
	{
		return mBatchServerInd;
	}
	
	public void setBatchServerInd(Integer value)
	{
		if (value != mBatchServerInd && (value == null || ! value.equals(mBatchServerInd)))
		{
			mBatchServerInd	=	value;
			markAsChanged();
		}
	}
	
	public Integer getCapacity()
	{
		return mCapacity;
	}
	
	public void setCapacity(Integer value)
	{
		// Setting capacity to null on an existing row leaves the stored CAPACITY untouched on the
		// next UPDATE, because null columns are left out of the SET list.
		if (value != mCapacity && (value == null || ! value.equals(mCapacity)))
		{
			mCapacity	=	value;
			markAsChanged();
		}
	}
	
	public Integer getSearchServerIndicator()
	{
		return mSearchServerIndicator;
	}
	
	public void setSearchServerIndicator(Integer value)
	{
		if (value != mSearchServerIndicator && (value == null || ! value.equals(mSearchServerIndicator)))
		{
			mSearchServerIndicator	=	value;
			markAsChanged();
		}
	}
	
	public Integer getZookeeperServerIndicator()
	{
		return mZookeeperServerIndicator;
	}
	
	public void setZookeeperServerIndicator(Integer value)
	{
		if (value != mZookeeperServerIndicator && (value == null || ! value.equals(mZookeeperServerIndicator)))
		{
			mZookeeperServerIndicator	=	value;
			markAsChanged();
		}
	}
	
	public Integer getZookeeperId()
	{
		return mZookeeperId;
	}
	
	public void setZookeeperId(Integer value)
	{
		if (value != mZookeeperId && (value == null || ! value.equals(mZookeeperId)))
		{
			mZookeeperId	=	value;
			markAsChanged();
		}
	}
	public Integer getZookeeperClientPort()
	{
		return mZookeeperClientPort;
	}
	
	public void setZookeeperClientPort(Integer value)
	{
		if (value != mZookeeperClientPort && (value == null || ! value.equals(mZookeeperClientPort)))
		{
			mZookeeperClientPort	=	value;
			markAsChanged();
		}
	}
	public Integer getZookeeperLeaderPort()
	{
		return mZookeeperLeaderPort;
	}
	
	public void setZookeeperLeaderPort(Integer value)
	{
		if (value != mZookeeperLeaderPort && (value == null || ! value.equals(mZookeeperLeaderPort)))
		{
			mZookeeperLeaderPort	=	value;
			markAsChanged();
		}
	}
	public Integer getZookeeperFollowerPort()
	{
		return mZookeeperFollowerPort;
	}
	
	public void setZookeeperFollowerPort(Integer value)
	{
		if (value != mZookeeperFollowerPort && (value == null || ! value.equals(mZookeeperFollowerPort)))
		{
			mZookeeperFollowerPort	=	value;
			markAsChanged();
		}
	}
	
	public String getZookeeperDataDir()
	{
		return mZookeeperDataDir;
	}
	
	public void setZookeeperDataDir(String value)
	{
		// Unlike most setters, setting null here does clear the stored value on UPDATE, because
		// commit always writes ZOOKEEPER_DATA_DIR.
		if (value != mZookeeperDataDir && (value == null || ! value.equals(mZookeeperDataDir)))
		{
			mZookeeperDataDir	=	value;
			markAsChanged();
		}
	}
	
	public byte[] getPublicCertificate()
	{
		return mPublicCertificate;
	}
		
	public void setPublicCertificate(byte[] value)
	{
		// Arrays are compared with Object.equals, which is identity, so any different array
		// instance marks the object changed even if its bytes match.
		if (value != mPublicCertificate && (value == null ||  ! value.equals(mPublicCertificate)))
		{
			mPublicCertificate	=	value;
			markAsChanged();
		}
	}
	
	// helpers...

	private void logObjectValues()
	{
		// Builds one debug line listing the table and every column commit may write, with null
		// shown as "null". The whole string is built only when debug logging is on, so it adds no
		// work otherwise.
		if (log.isDebugEnabled())
		{
		    StringBuffer sb = new StringBuffer();
		    
		    sb.append(C_REPOS_CLEANSE_MATCH_SERVER);
		    sb.append("[ ");
		    sb.append(ROWID_CLEANSE_MATCH_SERVER).append("=");
		    if (mRowId == null) sb.append("null");
		    else                sb.append(mRowId.toString());
		    sb.append(' ');
		    sb.append(CREATOR				).append("=");
		    if (mCreator == null) sb.append("null");
		    else                sb.append(mCreator.toString());
		    sb.append(' ');
		    sb.append(LAST_UPDATE_DATE		).append("=");
		    if (mLastUpdateDate == null) sb.append("null");
		    else                sb.append(mLastUpdateDate.toString());
		    sb.append(' ');
		    sb.append(UPDATED_BY		).append("=");
		    if (mUpdatedBy == null) sb.append("null");
		    else                sb.append(mUpdatedBy.toString());
		    sb.append(' ');
		    sb.append(SERVER_NAME					).append("=");
		    if (mServerName == null) sb.append("null");
		    else                sb.append(mServerName.toString());
		    sb.append(' ');
		    sb.append(SERVER_PORT			).append("=");
		    if (mServerPort == null) sb.append("null");
		    else                sb.append(mServerPort.toString());
		    sb.append(' ');
		    sb.append(IS_SECURED		).append("=");
		    if (mIsSecuredInd == null) sb.append("null");
		    else                sb.append(mIsSecuredInd.toString());
		    sb.append(' ');
		    sb.append(CLEANSE_SERVER_IND			).append("=");
		    if (mCleanseServerIndicator == null) sb.append("null");
		    else                sb.append(mCleanseServerIndicator.toString());
		    sb.append(' ');
		    sb.append(CLEANSE_EXECUTION_MODE_STR			).append("=");
		    if (mCleanseExecutionMode == null) sb.append("null");
		    else                sb.append(mCleanseExecutionMode.toString());
		    sb.append(' ');
		    sb.append(MATCH_SERVER_IND			).append("=");
		    if (mMatchServerIndicator == null) sb.append("null");
		    else                sb.append(mMatchServerIndicator.toString());
		    sb.append(' ');
		    sb.append(MATCH_EXECUTION_MODE_STR			).append("=");
		    if (mMatchExecutionMode == null) sb.append("null");
		    else                sb.append(mMatchExecutionMode.toString());
		    sb.append(' ');
		    sb.append(OFFLINE_IND			).append("=");
		    if (mOfflineInd == null) sb.append("null");
		    else                sb.append(mOfflineInd.toString());
		    sb.append(' ');
		    sb.append(NODE_CAPABILITY_MULTIPLIER			).append("=");
		    if (mNodeCapabilityMultiplier == null) sb.append("null");
		    else                sb.append(mNodeCapabilityMultiplier.toString());
		    sb.append(' ');
		    sb.append(SERVER_NODE_COUNT			).append("=");
		    if (mServerNodeCount == null) sb.append("null");
		    else                sb.append(mServerNodeCount.toString());
		    sb.append(' ');
		    sb.append(BATCH_SERVER_IND						).append("=");
		    if (mBatchServerInd == null) sb.append("null");
		    else                sb.append(mBatchServerInd.toString());
		    sb.append(' ');
		    sb.append(CAPACITY						).append("=");
		    if (mCapacity == null) sb.append("null");
		    else                sb.append(mCapacity.toString());
		    sb.append(' ');
		    sb.append(SEARCH_SERVER_IND						).append("=");
		    if (mSearchServerIndicator == null) sb.append("null");
		    else                sb.append(mSearchServerIndicator.toString());
		    sb.append(' ');
		    sb.append(ZOOKEEPER_SERVER_IND						).append("=");
		    if (mZookeeperServerIndicator == null) sb.append("null");
		    else                sb.append(mZookeeperServerIndicator.toString());
		    sb.append(' ');
		    sb.append(ZOOKEEPER_ID						).append("=");
		    if (mZookeeperId == null) sb.append("null");
		    else                sb.append(mZookeeperId.toString());
		    sb.append(' ');
		    sb.append(ZOOKEEPER_CLIENT_PORT						).append("=");
		    if (mZookeeperClientPort == null) sb.append("null");
		    else                sb.append(mZookeeperClientPort.toString());
		    sb.append(' ');
		    sb.append(ZOOKEEPER_LEADER_PORT						).append("=");
		    if (mZookeeperLeaderPort == null) sb.append("null");
		    else                sb.append(mZookeeperLeaderPort.toString());
		    sb.append(' ');
		    sb.append(ZOOKEEPER_FOLLOWER_PORT						).append("=");
		    if (mZookeeperFollowerPort == null) sb.append("null");
		    else                sb.append(mZookeeperFollowerPort.toString());
		    sb.append(' ');
		    sb.append(ZOOKEEPER_DATA_DIR 	).append("=");
		    if (mZookeeperDataDir == null) sb.append("null");
		    else                sb.append(mZookeeperDataDir.toString());
		    sb.append(' ');
		    sb.append(CERTIFICATE_FILE					).append("=");
		    if (mPublicCertificate == null) sb.append("null");
		    else                sb.append(mPublicCertificate.toString());
		    sb.append(' ');			
		    sb.append("]");
		    
		    log.debug(sb.toString());
		}
	}
}
