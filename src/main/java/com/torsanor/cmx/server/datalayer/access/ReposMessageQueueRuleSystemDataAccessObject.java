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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Represents a single row in the C_REPOS_MQ_RULE_SYSTEM_REL table.
 */
public class ReposMessageQueueRuleSystemDataAccessObject
	extends DataAccessObject
	implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposMessageQueueRuleSystemDataObject {

	// ---------------------------------------------------------------------------
	// Standard attributes
	// ---------------------------------------------------------------------------
	private static Logger log = Logger.getLogger(ReposMessageQueueRuleSystemDataAccessObject.class);
	
	/**
	 * Creates a new uninitialised ReposMessageQueueRuleSystemDataAccessObject object.
	 * 
	 * @param type Type of object to create (must subclass this class)
	 */
	public ReposMessageQueueRuleSystemDataAccessObject(DataObjectType type) {
		// The three fields are also cleared here so a subclass constructor starts from a known
		// all-null state.
		super(type);
		
		mRowId = null;
		mSystemRowId = null;
		mSystemUsageTypeIndicator = null;
	}
	
	/**
	* Creates a data object of the given type with its primary key set.
	*
	* @param type Type of object to create (must subclass this class)
	* @param rowId the value of the ROWID_MQ_RULE column
	*/
	public ReposMessageQueueRuleSystemDataAccessObject(DataObjectType type,
	String rowId
	) {
		// setPrimaryKey also stores rowId in mRowId, so the key and the ROWID_MQ_RULE value start
		// out equal.
		this(type);
		setPrimaryKey(rowId);
	}
	
	/**
	* Creates a new uninitialised data object of type MESSAGE_QUEUE_RULE_SYSTEM.
	*/
	public ReposMessageQueueRuleSystemDataAccessObject() {
		this(DataObjectType.MESSAGE_QUEUE_RULE_SYSTEM);
	}
	
	/**
	* Creates a data object of type MESSAGE_QUEUE_RULE_SYSTEM with its primary key set.
	*
	* @param rowId the value of the ROWID_MQ_RULE column
	*/
	public ReposMessageQueueRuleSystemDataAccessObject(String rowId) {
		this(DataObjectType.MESSAGE_QUEUE_RULE_SYSTEM, rowId);
	}

	/**
	 * Returns true if this object is the same as the passed object.  When both
	 * objects have a primary key, their full primary keys are compared;
	 * otherwise only identity counts.
	 * 
	 * @return true is this is the same object as the input
	 */
	public boolean equals(Object obj) {
		// Objects of other classes never compare equal, even with the same key string.
		if (obj instanceof ReposMessageQueueRuleSystemDataAccessObject) {
			ReposMessageQueueRuleSystemDataAccessObject dataObject = (ReposMessageQueueRuleSystemDataAccessObject)obj;
			// An object without a primary key equals only itself, so two unsaved objects are never
			// treated as the same row.
			if (dataObject.getPrimaryKey() == null || getPrimaryKey() == null)
				return ((DataObject)dataObject == (DataObject)this);
			else
				return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
		} else {
			return false;
		}
	}

	 /**
	  * Gives attributes that are not set their initial values.  The row
	  * identifiers stay null, and a missing system usage type indicator
	  * becomes 0.
	 */
	public void setToInitialValues() {
		// Only SYSTEM_USAGE_TYPE_IND has a real default; the two row identifier branches leave
		// null in place.
		if (this.mRowId == null) {
			this.mRowId = null;
		}
		if (this.mSystemRowId == null) {
			this.mSystemRowId = null;
		}
		if (this.mSystemUsageTypeIndicator == null) {
			this.mSystemUsageTypeIndicator = 0;
		}
	}
	
	
	/**
	 * Concatenates rule id, system id and indicator with no separator, e.g. "R1" + "S2" + 3 gives
	 * "R1S23"; null parts appear as the text "null".
	 */
	public String getFullPrimaryKey() {
		String fullPrimaryKey = getPrimaryKey();
		fullPrimaryKey += mSystemRowId;
		fullPrimaryKey += mSystemUsageTypeIndicator;

		return fullPrimaryKey;
	}



	/**
	 * XML output is not produced for this data object; always returns null.
	 * 
	 * @param targetDocument the document the element would belong to
	 * @return null
	 */
	public Element toXml(Document targetDocument) {
		return null;
	}
	
	 /**
	  * Populates this object from the attributes ROWID_MQ_RULE, ROWID_SYSTEM and
	  * SYSTEM_USAGE_TYPE_IND of the XML element.  Missing or empty attributes
	  * set the matching value to null; the system usage type indicator is
	  * parsed as an integer.  The object is then marked as existing.
	 * 
	 * @param xmlElement element to read the values from
	 */
	public void fromXml(Element xmlElement) {
		String columnData;
		
		// getAttribute returns an empty string, not null, for a missing attribute, so length() is
		// the presence test.
		columnData = xmlElement.getAttribute("ROWID_MQ_RULE");
		if (columnData.length() > 0) {
			this.mRowId = columnData;
		} else {
			this.mRowId = null;
		}
		
		columnData = xmlElement.getAttribute("ROWID_SYSTEM");
		if (columnData.length() > 0) {
			this.mSystemRowId = columnData;
		} else {
			this.mSystemRowId = null;
		}
		
		columnData = xmlElement.getAttribute("SYSTEM_USAGE_TYPE_IND");
		if (columnData.length() > 0) {
			this.mSystemUsageTypeIndicator = Integer.valueOf(columnData);
		} else {
			this.mSystemUsageTypeIndicator = null;
		}
		// Throws NullPointerException when ROWID_MQ_RULE is missing or empty, because mRowId is
		// then null.
		super.setPrimaryKey(mRowId.toString());
		markAsExisting();
	}
	
	 /**
	  * Commits changes to the object to the database.  Depending on the status
	  * of the object, one of the following operations is performed:
	  * <ul>
	  * <li>Statues == NEW &nbsp;&nbsp; Perform an INSERT statement
	  * <li>Status == DELETED &nbsp;&nbsp; Perform a DELETE statement
	  * <li>Status == CHANGED &nbsp;&nbsp; Perform an UPDATE statement
	  * </ul>
	  * @param connectionData The connection to use to commit the changes to the database
	  * @param connection The pre-built connection ready to perform operations
	  */
	public void commit(ConnectionData connectionData, Connection connection)
	throws SQLException, DataAccessException {
		// The order of checks matters: EXISTING returns early, NULL fails, and only NEW, DELETED
		// and CHANGED reach the SQL below.
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
		
		if (getDataStatus().equals(DataStatus.EXISTING)) { //-- no change
			log.debug("Hasn't changed, so doesn't need committing.");
		    return;
		} else if (getDataStatus().equals(DataStatus.NULL)) { //-- not initialise or deleted
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
		}

		//-- Check generatable keys
		if (getDataStatus().equals(DataStatus.NEW) && (mRowId == null || (keyType == 1 && mRowId.toString().equals("")))) {
			// A row id is generated only for NEW objects whose id is null, or empty when keyType
			// is 1; setPrimaryKey also copies it into mRowId.
			this.setPrimaryKey(generateNewRowId(connectionData, connection));
		}
		
		PreparedStatement ps = null;
		String query = null;
		try {
			
			//-- Insert a new record
			if (getDataStatus().equals(DataStatus.NEW)) {
				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto("C_REPOS_MQ_RULE_SYSTEM_REL");
				
				// Empty strings become null so the column is left out of the insert rather than
				// written as an empty value.
				if (mRowId != null && mRowId.equals(""))
					mRowId = null;
				if (mSystemRowId != null && mSystemRowId.equals(""))
					mSystemRowId = null;
				
				if (mRowId != null)
					insertStatement.addToColumnList("ROWID_MQ_RULE");
				if (mSystemRowId != null)
					insertStatement.addToColumnList("ROWID_SYSTEM");
				if (mSystemUsageTypeIndicator != null)
					insertStatement.addToColumnList("SYSTEM_USAGE_TYPE_IND");
				// Columns are added and parameters bound in the same order, so the two sets of
				// null checks must stay in step.
				ps = insertStatement.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();
				
				int columnIndex = 1;
				logObjectValues();
				
				if (mRowId != null)
					ps.setString(columnIndex++, mRowId);
				if (mSystemRowId != null)
					ps.setString(columnIndex++, mSystemRowId);
				if (mSystemUsageTypeIndicator != null)
					ps.setInt(columnIndex++, mSystemUsageTypeIndicator.intValue());
				
				int rowCount = ps.executeUpdate();
				if (rowCount <= 0) {
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
				}
				
				// After the insert, mRowId must be non-null or this line throws
				// NullPointerException.
				super.setPrimaryKey(mRowId.toString());
				mOldKeySaved = false;
				markAsExisting();
				
			//-- Delete the record
			} else if (getDataStatus().equals(DataStatus.DELETED)) {
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom("C_REPOS_MQ_RULE_SYSTEM_REL");
				// The where clause matches all three columns, so the indicator must be non-null or
				// binding it throws NullPointerException.
				StringBuffer whereClause = new StringBuffer("ROWID_MQ_RULE = ?");
				whereClause.append(" AND ROWID_SYSTEM = ?");
				whereClause.append(" AND SYSTEM_USAGE_TYPE_IND = ?");
				deleteStatement.getWhereClause().setClause(whereClause.toString());
				ps = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();
				
				int queryIndex = 1;
				logObjectValues();
				// Row ids are padded to 14 characters to match the stored column width in the
				// where clause.
				ps.setString(queryIndex++, padString(mRowId, 14));
				ps.setString(queryIndex++, padString(mSystemRowId, 14));
				ps.setInt(queryIndex++, mSystemUsageTypeIndicator.intValue());
				
				int rowCount = ps.executeUpdate();
				if (rowCount <= 0) {
					// A delete that matches no row is only logged; the object is marked null
					// either way.
					log.error("dataObject delete failed: count = " + rowCount);
				}
				markAsNull();
				
			//-- Update the record
			} else if (getDataStatus().equals(DataStatus.CHANGED)) {
				// Empty strings become null so they are left out of the SET list below.
				if (mRowId != null && mRowId.equals(""))
					mRowId = null;
				if (mSystemRowId != null && mSystemRowId.equals(""))
					mSystemRowId = null;
				
				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate("C_REPOS_MQ_RULE_SYSTEM_REL");
				StringBuffer whereClause = new StringBuffer("ROWID_MQ_RULE = ?");
				whereClause.append(" AND ROWID_SYSTEM = ?");
				whereClause.append(" AND SYSTEM_USAGE_TYPE_IND = ?");
				updateStatement.getWhereClause().setClause(whereClause.toString());
				
				if (mRowId != null) {
					updateStatement.addColumn("ROWID_MQ_RULE");
				}
				if (mSystemRowId != null) {
					updateStatement.addColumn("ROWID_SYSTEM");
				}
				if (mSystemUsageTypeIndicator != null) {
					updateStatement.addColumn("SYSTEM_USAGE_TYPE_IND");
				}
				ps = updateStatement.getPreparedStatement(connection);
				query = updateStatement.getPreparedStatementQuery();
				
				int columnIndex = 1;
				logObjectValues();
				
				if (mRowId != null)
					ps.setString(columnIndex++, mRowId);
				if (mSystemRowId != null)
					ps.setString(columnIndex++, mSystemRowId);
				if (mSystemUsageTypeIndicator != null)
					ps.setInt(columnIndex++, mSystemUsageTypeIndicator.intValue());
				
				// Where-clause parameters follow the SET parameters, so numbering continues from
				// columnIndex. With all three columns set, the SET list uses 1 to 3 and the where
				// clause 4 to 6.
				int queryIndex = columnIndex;
				// The where clause binds the values the row had before a setter changed them, so
				// the update targets the stored row.
				ps.setString(queryIndex++, padString(mOldKeySaved ? mOldRowId : mRowId, 14));
				ps.setString(queryIndex++, padString(mOldKeySaved ? mOldSystemRowId : mSystemRowId, 14));
				ps.setInt(queryIndex++, (mOldKeySaved ? mOldSystemUsageTypeIndicator : mSystemUsageTypeIndicator).intValue());
				
				int rowCount = ps.executeUpdate();
				if (rowCount <= 0) {
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
				}
				mOldKeySaved = false;
				markAsExisting();
			}
			
		} catch (SQLException e) {
			// Any SQL failure is rethrown with the failing query text for diagnosis.
			throw new DataAccessException("SIP-05001", null, query, e);
		} finally {
			try {
				// Closing the statement is best effort; a failure here is logged so it cannot hide
				// the main result.
				if (ps != null) ps.close();
			} catch (SQLException e) {
				log.warn("Failure when trying to close statement during commit", e);
			}
		}
	}
	
	 /**
	  * Populates this object with the values of the columns ROWID_MQ_RULE,
	  * ROWID_SYSTEM and SYSTEM_USAGE_TYPE_IND, sets the primary key from
	  * ROWID_MQ_RULE and marks the object as existing.
	  * <p>
	  Note that the result set must have all these columns, or the operation will fail.  
	  However, the result set may contain any other columns, and their existence will be ingnored.
	  
	  @param data The raw result data from a query, in the format of a result set
	  @exception SQLException Thrown if there is a problem with populating the object	
	  */
	public void populate(ResultSet data)
	  throws SQLException, DataAccessException {
		// trim() runs before wasNull(), so a NULL ROWID_MQ_RULE throws NullPointerException
		// instead of reaching the null branch.
		this.mRowId = data.getString("ROWID_MQ_RULE").trim();
		if (data.wasNull()) {
			this.mRowId = null;
		}
		this.mSystemRowId = data.getString("ROWID_SYSTEM");
		if (data.wasNull()) {
			this.mSystemRowId = null;
		} else {
			this.mSystemRowId = this.mSystemRowId.trim();
		}
		// getInt returns 0 for SQL NULL; wasNull() tells that case apart from a stored 0.
		this.mSystemUsageTypeIndicator = data.getInt("SYSTEM_USAGE_TYPE_IND");
		if (data.wasNull()) {
			this.mSystemUsageTypeIndicator = null;
		}
		
		if (mRowId != null && mRowId.equals(""))
			mRowId = null;
		if (mSystemRowId != null && mSystemRowId.equals(""))
			mSystemRowId = null;
				
		// The row must have a non-empty ROWID_MQ_RULE, or this throws NullPointerException.
		this.setPrimaryKey(mRowId.toString());
		markAsExisting();
		// Clearing the old status makes a freshly loaded object look unchanged to later commits.
		clearOldStatus();
		mOldKeySaved = false;
	}
	
	 /**
	  * Converts a Blob into an array of bytes.
	  *
	  * @param blob the blob from the result set
	  * @return array of bytes for storing the binary data type, or null if blob is null
	  */ 
	private byte[] byteArray(Blob blob)
	throws SQLException {
		if (blob == null)
			return null;
		
		// Blob positions are 1-based; a blob longer than Integer.MAX_VALUE bytes is truncated by
		// the int cast.
		return blob.getBytes(1, (int)blob.length());
	}

	private void saveOldKey() {
		if (!mOldKeySaved) {
			mOldRowId = mRowId;
			mOldSystemRowId = mSystemRowId;
			mOldSystemUsageTypeIndicator = mSystemUsageTypeIndicator;
			mOldKeySaved = true;
		}
	}

	/** Sets the primary key of this data object.
	 * 
	 * @param primaryKey the new primary key of this data object
	 */
	public void setPrimaryKey(String primaryKey) {
		super.setPrimaryKey(primaryKey);
		this.mRowId = primaryKey;
	}

	/**
	 * Saves the object into the stream passed in.  DataObject implementing this
	 * interface can be serialised in their entirety by Java's object serialisation
	 * technique.
	 * @param os the stream to write the object's value to
	 */
	public void writeExternal(ObjectOutput os)
	throws IOException {
		// The field order here must match readExternal exactly.
		super.writeExternal(os);
		os.writeObject(mRowId);
		os.writeObject(mSystemRowId);
		if (mSystemUsageTypeIndicator == null) {
			// A marker byte of 0 means null and 1 means an int follows, so a null indicator
			// survives the round trip.
			os.writeByte(0);
		} else {
			os.writeByte(1);
			os.writeInt(mSystemUsageTypeIndicator.intValue());
		}
	}
	
	/**
	 * Loads the object from the stream passed in, in the format written by
	 * writeExternal().
	 *
	 * @param os the stream to load the object's values from
	 */
	public void readExternal(ObjectInput os)
	throws IOException, java.lang.ClassNotFoundException {
		super.readExternal(os);
		mRowId = (String)os.readObject();
		mSystemRowId = (String)os.readObject();
		byte mSystemUsageTypeIndicatorNull = os.readByte();
		// Any marker other than 1 is read as null without consuming an int.
		mSystemUsageTypeIndicator = (mSystemUsageTypeIndicatorNull == 1) ? Integer.valueOf(os.readInt()) : null;
	
	}

	 /**
	  * @return the value of the ROWID_MQ_RULE column
	  */
	public String getRowId(){
  		return this.mRowId;
  	}
  	
  	 /**
  	  * Sets the field of this data object to value and keeps the primary key
  	  * up to date.
  	  
	  * @param value the String value for the ROWID_MQ_RULE column
  	  */
  	public void setRowId(String value) {
  	 	// The value is stored only when it really changes, so setting the same value does not mark
  	 	// the object as changed.
  	 	if (value != this.mRowId && (value == null || !value.equals(this.mRowId))) {
  	 		saveOldKey();
  	 		this.mRowId = value;
  	 		markAsChanged();
  	 		//-- Keep the primary key up to date
			super.setPrimaryKey(String.valueOf(value));
  	 	}
  	}

	 /**
	  * @return the value of the ROWID_SYSTEM column
	  */
	public String getSystemRowId(){
  		return this.mSystemRowId;
  	}
  	
  	 /**
  	  * Sets the field of this data object to value.
  	  
	  * @param value the String value for the ROWID_SYSTEM column
  	  */
  	public void setSystemRowId(String value) {
  	 	if (value != this.mSystemRowId && (value == null || !value.equals(this.mSystemRowId))) {
  	 		saveOldKey();
  	 		this.mSystemRowId = value;
  	 		markAsChanged();
  	 	}
  	}

	 /**
	  * @return the value of the SYSTEM_USAGE_TYPE_IND column
	  */
	public Integer getSystemUsageTypeIndicator(){
  		return this.mSystemUsageTypeIndicator;
  	}
  	
  	 /**
  	  * Sets the field of this data object to value.
  	  
	  * @param value the Integer value for the SYSTEM_USAGE_TYPE_IND column
  	  */
  	public void setSystemUsageTypeIndicator(Integer value) {
  	 	if (value != this.mSystemUsageTypeIndicator && (value == null || !value.equals(this.mSystemUsageTypeIndicator))) {
  	 		saveOldKey();
  	 		this.mSystemUsageTypeIndicator = value;
  	 		markAsChanged();
  	 	}
  	}

	
	/**
     * Logs the values of all the object attributes if the debug level of the logger 
     * has been enabled.
	 */
	private void logObjectValues() {
		if (log.isDebugEnabled()) {   // Guard - So we don't make method calls and build a message
			StringBuffer msg = new StringBuffer();
			msg.append("C_REPOS_MQ_RULE_SYSTEM_REL");
			msg.append("[ ");
			msg.append("ROWID_MQ_RULE=");
			if (mRowId == null) {
				msg.append("null");
			} else {
				msg.append(mRowId.toString());
			}
			msg.append(' ');
			msg.append("ROWID_SYSTEM=");
			if (mSystemRowId == null) {
				msg.append("null");
			} else {
				msg.append(mSystemRowId.toString());
			}
			msg.append(' ');
			msg.append("SYSTEM_USAGE_TYPE_IND=");
			if (mSystemUsageTypeIndicator == null) {
				msg.append("null");
			} else {
				msg.append(mSystemUsageTypeIndicator.toString());
			}
			msg.append(' ');
			msg.append("]");
			log.debug(msg.toString());
		}
	}	

	/*
	 * Constants for all the table name and column names for this class.
	 */
	public static final String ROWID_MQ_RULE = "ROWID_MQ_RULE";
	public static final String ROWID_SYSTEM = "ROWID_SYSTEM";
	public static final String SYSTEM_USAGE_TYPE_IND = "SYSTEM_USAGE_TYPE_IND";
	public static final String C_REPOS_MQ_RULE_SYSTEM_REL = "C_REPOS_MQ_RULE_SYSTEM_REL";

	//-----------------------------------------------
	private String mRowId;

	private String mSystemRowId;

	private Integer mSystemUsageTypeIndicator;

	// values the row had before a setter changed them, used to find the row on update
	private String mOldRowId;
	private String mOldSystemRowId;
	private Integer mOldSystemUsageTypeIndicator;
	private boolean mOldKeySaved = false;
}
