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
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposJobGroupControlDataAccessObject extends DataAccessObject
		implements Externalizable,DataAccessObjectForDatabase,ConvertableDataObject,Cloneable,ReposJobGroupControlDataObject {

	private static Logger log = Logger.getLogger(ReposJobGroupControlDataAccessObject.class);

	private String mRowid = null;
	private String mRowidJobGroup = null;
	private Timestamp mStartRunDate = null;
	private Timestamp mEndRunDate = null;
	private Integer mRunStatus = null;
	private String mStatusMessage = null;
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;

	/**
	 * Column name that can be used to obtain ROWID_JOB_GROUP_CONTROL value.
	 */
	public static final String ROWID_JOB_GROUP_CONTROL = "ROWID_JOB_GROUP_CONTROL";
	/**
	 * Column name that can be used to obtain ROWID_JOB_GROUP value.
	 */
	public static final String ROWID_JOB_GROUP = "ROWID_JOB_GROUP";
	/**
	 * Column name that can be used to obtain START_RUN_DATE value.
	 */
	public static final String START_RUN_DATE = "START_RUN_DATE";
	/**
	 * Column name that can be used to obtain END_RUN_DATE value.
	 */
	public static final String END_RUN_DATE = "END_RUN_DATE";
	/**
	 * Column name that can be used to obtain RUN_STATUS value.
	 */
	public static final String RUN_STATUS = "RUN_STATUS";
	/**
	 * Column name that can be used to obtain STATUS_MESSAGE value.
	 */
	public static final String STATUS_MESSAGE = "STATUS_MESSAGE";
	/**
	 * Column name that can be used to obtain CREATE_DATE value.
	 */
	public static final String CREATE_DATE = "CREATE_DATE";
	/**
	 * Column name that can be used to obtain CREATOR value.
	 */
	public static final String CREATOR = "CREATOR";
	/**
	 * Column name that can be used to obtain LAST_UPDATE_DATE value.
	 */
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	/**
	 * Column name that can be used to obtain UPDATED_BY value.
	 */
	public static final String UPDATED_BY = "UPDATED_BY";

  private Set mJobGroupControlParam;

	/**
	 * Table name in CMX repository.
	 */
	public static final String C_REPOS_JOB_GROUP_CONTROL = "C_REPOS_JOB_GROUP_CONTROL";

	public ReposJobGroupControlDataAccessObject(DataObjectType type) {
		super(type);
		mRowid = null;
		mRowidJobGroup = null;
		// The start and end run dates default to the creation time, and the creator defaults to
		// "CMX". Both end up in the insert unless they are cleared.
		mStartRunDate = new Timestamp((new java.util.Date()).getTime());
		mEndRunDate = new Timestamp((new java.util.Date()).getTime());
		mRunStatus = null;
		mStatusMessage = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
	}
	public ReposJobGroupControlDataAccessObject(DataObjectType type, String rowId) {
		this(type);
		setPrimaryKey(rowId);
	}
	/**
	 * Create a new object of type JOB_GROUP_CONTROL.
	 */
	public ReposJobGroupControlDataAccessObject() {
		this(DataObjectType.JOB_GROUP_CONTROL);
	}
	/**
	 * Create a new object with the given primary key.
	 * @param rowId
	 *            Primary key to set.
	 */
	public ReposJobGroupControlDataAccessObject(String rowId) {
		this(DataObjectType.JOB_GROUP_CONTROL, rowId);
	}
	/**
	 * Returns true if both this data object and the provided object are for the same type
	 * of object and have the same primary keys.
	 *
	 * @param obj object to compare
	 *
	 * @return Returns true if both this data object and the provided object are for the same type
	 * of object and have the same primary keys.
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality is by primary key when both keys are set. Otherwise only the same instance is
		// equal. hashCode is not overridden in this class.
		if (obj instanceof ReposJobGroupControlDataAccessObject) {
			ReposJobGroupControlDataAccessObject dataObject = (ReposJobGroupControlDataAccessObject)obj;
	  		if (dataObject.getPrimaryKey() != null && getPrimaryKey() != null)
	  		  return ( dataObject.getFullPrimaryKey().equals(getFullPrimaryKey()) );
	  		else
		  		return (dataObject == this);
	  }
	  return false;
	}

  public void setToInitialValues() {
			if ( this.mRowid == null )
			  this.mRowid = null;
			if ( this.mRowidJobGroup == null )
			  this.mRowidJobGroup = null;
			if ( this.mStartRunDate == null )
			  this.mStartRunDate = null;
			if ( this.mEndRunDate == null )
			  this.mEndRunDate = null;
			// Only run status gets a real default here, 0, and only when it is null. All other
			// null fields stay null.
			if ( this.mRunStatus == null )
			  this.mRunStatus = 0;
			if ( this.mStatusMessage == null )
			  this.mStatusMessage = null;
			if ( this.mCreateDate == null )
			  this.mCreateDate = null;
			if ( this.mCreator == null )
			  this.mCreator = null;
			if ( this.mLastUpdateDate == null )
			  this.mLastUpdateDate = null;
			if ( this.mUpdatedBy == null )
			  this.mUpdatedBy = null;
	}
	/**
	 * Marks this object as existing and clears the creator.
	 */
	@Override
	public void forceExisting() {
		super.forceExisting();
		// Clearing the creator keeps a later update from writing the CREATOR column.
		mCreator = null;
	}

		/**
		 * Returns the primary key; this table has no compound key.
		 */
	@Override
	public String getFullPrimaryKey() {
		return getPrimaryKey();
	}
		/**
		 * XML output is not supported for this data object.
		 *
		 * @param targetDocument target Document
		 *
		 * @return always null
		 */
	public Element toXml(Document targetDocument) {
		return null;
	}
		/**
		 * Convert XML into a data object.
		 *
		 * @param xmlElement
		 *            XML to convert.
		 */
	public void fromXml(Element xmlElement) {
		// An empty or missing attribute leaves the field null, or sets the default noted for it:
		// an absent start or end run date sets the current time.
		String columnData = xmlElement.getAttribute(ROWID_JOB_GROUP_CONTROL);
		if (columnData.length() > 0)
		  this.mRowid = columnData;
		else
		  this.mRowid = null;
		columnData = xmlElement.getAttribute(ROWID_JOB_GROUP);
		if (columnData.length() > 0)
		  this.mRowidJobGroup = columnData;
		else
		  this.mRowidJobGroup = null;
		columnData = xmlElement.getAttribute(START_RUN_DATE);
		if (columnData.length() > 0)
		  this.mStartRunDate = Timestamp.valueOf(columnData);
		else
		  this.mStartRunDate = new Timestamp((new java.util.Date()).getTime());
		columnData = xmlElement.getAttribute(END_RUN_DATE);
		if (columnData.length() > 0)
		  this.mEndRunDate = Timestamp.valueOf(columnData);
		else
		  this.mEndRunDate = new Timestamp((new java.util.Date()).getTime());
		columnData = xmlElement.getAttribute(RUN_STATUS);
		if (columnData.length() > 0)
		  this.mRunStatus = Integer.valueOf(columnData);
		else
		  this.mRunStatus = null;
		columnData = xmlElement.getAttribute(STATUS_MESSAGE);
		if (columnData.length() > 0)
		  this.mStatusMessage = columnData;
		else
		  this.mStatusMessage = null;
		columnData = xmlElement.getAttribute(CREATE_DATE);
		if (columnData.length() > 0)
		  this.mCreateDate = Timestamp.valueOf(columnData);
		else
		  this.mCreateDate = null;
		columnData = xmlElement.getAttribute(CREATOR);
		if (columnData.length() > 0)
		  this.mCreator = columnData;
		else
		  this.mCreator = "CMX";
		columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
		if (columnData.length() > 0)
		  this.mLastUpdateDate = Timestamp.valueOf(columnData);
		else
		  this.mLastUpdateDate = null;
		columnData = xmlElement.getAttribute(UPDATED_BY);
		if (columnData.length() > 0)
		  this.mUpdatedBy = columnData;
		else
		  this.mUpdatedBy = null;
		// This throws a NullPointerException when the ROWID_JOB_GROUP_CONTROL attribute is empty
		// or absent.
		super.setPrimaryKey(mRowid.toString());
		markAsExisting();
	}
		/**
		 * Commit to the repository according to the dataStatus.
		 *
		 * @param connectionData connection data used for key generation
		 * @param connection for database access
		 *
		 * @exception DataAccessException throw if exception
		 */
	public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
		// Commits by status. EXISTING does nothing and NULL throws. NEW inserts and then becomes
		// EXISTING. DELETED deletes and becomes NULL. CHANGED updates and becomes EXISTING.
		log.debug( "Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
		if ( getDataStatus().equals(DataStatus.EXISTING) ) {
			log.debug( "Hasn't changed, so doesn't need committing." );
			return;  // No reason to save it, hasn't changed
		} else if (getDataStatus().equals(DataStatus.NULL)) {
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: "
						                        + getDataAccessObjectDescription(), log);
		}
		// A key is generated only for a new object whose row id is null, or empty when keyType is
		// 1. This happens before the insert, so mRowid is never null when the key is reused after
		// the write.
		if ((getDataStatus().equals(DataStatus.NEW)) &&
			(mRowid == null || (keyType == 1 && mRowid.toString().equals("")))) {
			// Then generate/set the key.
			setPrimaryKey(generateNewRowId(connectionData, connection));
		}
		PreparedStatement preparedStatement = null;
		String sql = null;
		try {
				// Set the last modification stamp
			mLastUpdateDate = new Timestamp((new java.util.Date()).getTime());
			if (getDataStatus().equals(DataStatus.NEW)) {
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();
				InsertStatementBuilder ins = getBuilderFactory().createInsertStatementBuilder();
				ins.setTableToInsertInto(C_REPOS_JOB_GROUP_CONTROL);
					// maybe remove phony blank fields.
  					if (mRowid != null && mRowid.equals("")) mRowid = null;
  					if (mRowidJobGroup != null && mRowidJobGroup.equals("")) mRowidJobGroup = null;
  					if (mStatusMessage != null && mStatusMessage.equals("")) mStatusMessage = null;
  					if (mCreator != null && mCreator.equals("")) mCreator = null;
  					if (mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;
	  						if (mRowid != null) ins.addToColumnList(ROWID_JOB_GROUP_CONTROL);
	  						if (mRowidJobGroup != null) ins.addToColumnList(ROWID_JOB_GROUP);
	  						if (mStartRunDate != null) ins.addToColumnList(START_RUN_DATE);
	  						if (mEndRunDate != null) ins.addToColumnList(END_RUN_DATE);
	  						if (mRunStatus != null) ins.addToColumnList(RUN_STATUS);
	  						if (mStatusMessage != null) ins.addToColumnList(STATUS_MESSAGE);
	  						if (mCreator != null) ins.addToColumnList(CREATOR);
	  						if (mLastUpdateDate != null) ins.addToColumnList(LAST_UPDATE_DATE);
	  						if (mUpdatedBy != null) ins.addToColumnList(UPDATED_BY);
	  					preparedStatement = ins.getPreparedStatement(connection);
	  					sql = ins.getPreparedStatementQuery();
						// log the object's prior values before attempting to write to preparedStatement
						// NOTE:  This is done after all null checks, numbering and other changes that
						// might affect the runtime values sent to the SQL statement.
						int parameterNumber = 1;
						logObjectValues();
						// set the values to the write statement
						if (mRowid != null) preparedStatement.setString(parameterNumber++, mRowid);
						if (mRowidJobGroup != null) preparedStatement.setString(parameterNumber++, mRowidJobGroup);
						if (mStartRunDate != null) preparedStatement.setTimestamp(parameterNumber++, mStartRunDate);
						if (mEndRunDate != null) preparedStatement.setTimestamp(parameterNumber++, mEndRunDate);
						if (mRunStatus !=null) preparedStatement.setInt(parameterNumber++, mRunStatus);
						if (mStatusMessage != null) preparedStatement.setString(parameterNumber++, mStatusMessage);
						if (mCreator != null) preparedStatement.setString(parameterNumber++, mCreator);
						if (mLastUpdateDate != null) preparedStatement.setTimestamp(parameterNumber++, mLastUpdateDate);
						if (mUpdatedBy != null) preparedStatement.setString(parameterNumber++, mUpdatedBy);

					int count = preparedStatement.executeUpdate();
					// new primary key generation is handled differently.  It is determined before the write
					if (count > 0) {
					}
					else {
						throw new DataAccessException("dataObject insert failed: count = " + count, log);
					}
					// This relies on the key generation above, which runs before the write. A null
					// mRowid here would throw a NullPointerException after the row was already
					// inserted.
					super.setPrimaryKey(mRowid.toString());  // following OK because above key generation done before write
					markAsExisting();  // Make sure we don't store out later
				}  else if (getDataStatus().equals(DataStatus.DELETED)) {
					DeleteStatementBuilder del = getBuilderFactory().createDeleteStatementBuilder();
					del.setTableToDeleteFrom(C_REPOS_JOB_GROUP_CONTROL);
					StringBuffer whereClause = new StringBuffer("ROWID_JOB_GROUP_CONTROL = ?");
					del.getWhereClause().setClause(whereClause.toString());
					preparedStatement = del.getPreparedStatement(connection);
					sql = del.getPreparedStatementQuery();
	  				// set the parameter values (and log them) before attempting write
					int parameterNumber = 1;
					logObjectValues();
  					// The key is padded to 14 characters before it is matched in the WHERE clause.
  					preparedStatement.setString(parameterNumber++, super.padString(mRowid,14));
					int count = preparedStatement.executeUpdate();
					if (count > 0) {
					}
					else {
						log.error("dataObject delete failed: count = " + count);
					}
					// A failed delete is only logged, not thrown. Either way the object becomes
					// NULL, so a later commit throws instead of writing again.
					markAsNull();
				}  else if ((getDataStatus().equals(DataStatus.CHANGED))) {
  					// maybe remove phony blank fields.
  					if (mRowid != null && mRowid.equals("")) mRowid = null;
  					if (mRowidJobGroup != null && mRowidJobGroup.equals("")) mRowidJobGroup = null;
  					if (mStatusMessage != null && mStatusMessage.equals("")) mStatusMessage = null;
  					if (mCreator != null && mCreator.equals("")) mCreator = null;
  					if (mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;
					// Creator is never overwritten
					mCreator = null;
					mUpdatedBy = getModifyingUser();
					UpdateStatementBuilder upd = getBuilderFactory().createUpdateStatementBuilder();
					upd.setTableToUpdate(C_REPOS_JOB_GROUP_CONTROL);
					// create a where clause to filter by the key value
					StringBuffer whereClause = new StringBuffer();
					whereClause.append("ROWID_JOB_GROUP_CONTROL = ?");
					upd.getWhereClause().setClause(whereClause.toString());
						// add columns to be updated
						if (mRowid != null) upd.addColumn(ROWID_JOB_GROUP_CONTROL);
						if (mRowidJobGroup != null) upd.addColumn(ROWID_JOB_GROUP);
						if (mStartRunDate != null) upd.addColumn(START_RUN_DATE);
						if (mEndRunDate != null) upd.addColumn(END_RUN_DATE);
						if (mRunStatus != null) upd.addColumn(RUN_STATUS);
						if (mStatusMessage != null) upd.addColumn(STATUS_MESSAGE);
						if (mCreator != null) upd.addColumn(CREATOR);
						if (mLastUpdateDate != null) upd.addColumn(LAST_UPDATE_DATE);
						// The CREATOR column is never part of an update. mCreator was set to null
						// just above, so this check always fails and the column stays as written
						// at insert.
						if (mUpdatedBy != null) upd.addColumn(UPDATED_BY);
					preparedStatement = upd.getPreparedStatement(connection);
					sql = upd.getPreparedStatementQuery();
					// set the parameter values
					int parameterNumber = 1;
					logObjectValues();
						if (mRowid != null) preparedStatement.setString(parameterNumber++, mRowid);
						if (mRowidJobGroup != null) preparedStatement.setString(parameterNumber++, mRowidJobGroup);
						if (mStartRunDate != null) preparedStatement.setTimestamp(parameterNumber++, mStartRunDate);
						if (mEndRunDate != null) preparedStatement.setTimestamp(parameterNumber++, mEndRunDate);
						if (mRunStatus != null) preparedStatement.setInt(parameterNumber++, mRunStatus);
						if (mStatusMessage != null) preparedStatement.setString(parameterNumber++, mStatusMessage);
						if (mCreator != null) preparedStatement.setString(parameterNumber++, mCreator);
						if (mLastUpdateDate != null) preparedStatement.setTimestamp(parameterNumber++, mLastUpdateDate);
						if (mUpdatedBy != null) preparedStatement.setString(parameterNumber++, mUpdatedBy);
  					// The key is bound last because it fills the placeholder in the WHERE clause,
  					// after every SET value. It is padded to 14 characters before matching, while
  					// the SET list binds mRowid unpadded.
  					preparedStatement.setString(parameterNumber++, super.padString(mRowid,14));
					int count = preparedStatement.executeUpdate();
					if (count > 0) {
					}
					else {
						throw new DataAccessException("dataObject update failed: count = " + count, log);
					}
					markAsExisting();  // Make sure we don't store out later
				}
		} catch (SQLException e) {
			// Any SQL failure is wrapped with the statement text built so far. sql is still null
			// if building the statement failed.
			throw new DataAccessException("SIP-05001", null, sql, e);
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (SQLException sqe) {
				log.warn("Failure when trying to close statement during commit", sqe);
			}
		}
	}
		/**
		 * Populate this instance from the database.
		 *
		 * @see DataAccessObjectForDatabase
		 *
		 * @param data
		 *            Data from the database.
		 * @exception SQLException
		 *                From database
		 */
	public void populate(ResultSet data) throws SQLException, DataAccessException {

		// trim() runs before wasNull(), so a NULL key column throws a NullPointerException here
		// instead of giving a null mRowid. The same holds for setPrimaryKey below if the trimmed
		// key is empty.
		mRowid = data.getString(ROWID_JOB_GROUP_CONTROL).trim();
			if (data.wasNull()) mRowid = null;
		mRowidJobGroup = data.getString(ROWID_JOB_GROUP);
			if (data.wasNull()) mRowidJobGroup = null;
		mStartRunDate = data.getTimestamp(START_RUN_DATE);
			if (data.wasNull()) mStartRunDate = null;
		mEndRunDate = data.getTimestamp(END_RUN_DATE);
			if (data.wasNull()) mEndRunDate = null;
		// getInt returns 0 for SQL NULL. wasNull() tells that apart from a real 0.
		mRunStatus = data.getInt(RUN_STATUS);
			if (data.wasNull()) mRunStatus = null;
		mStatusMessage = data.getString(STATUS_MESSAGE);
			if (data.wasNull()) mStatusMessage = null;
		mCreateDate = data.getTimestamp(CREATE_DATE);
			if (data.wasNull()) mCreateDate = null;
		mCreator = data.getString(CREATOR);
			if (data.wasNull()) mCreator = null;
		mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
			if (data.wasNull()) mLastUpdateDate = null;
		mUpdatedBy = data.getString(UPDATED_BY);
			if (data.wasNull()) mUpdatedBy = null;
  		// maybe remove phony blank fields.
  		if (mRowid != null && mRowid.equals("")) mRowid = null;
  		if (mRowidJobGroup != null && mRowidJobGroup.equals("")) mRowidJobGroup = null;
  		if (mStatusMessage != null && mStatusMessage.equals("")) mStatusMessage = null;
  		if (mCreator != null && mCreator.equals("")) mCreator = null;
  		if (mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;
		// Set the primary key
		setPrimaryKey(mRowid.toString());
		// and to original data
		markAsExisting();
		// data now known to be from the database, so clear the extra buffers
		clearOldStatus();
	}
	private byte[] byteArray(Blob blob) throws SQLException {
		if (blob == null)
		  return null;
		// Reads the whole blob from position 1. The length is cast to int, so a blob over
		// Integer.MAX_VALUE bytes would be cut short.
		return (blob.getBytes((long)1, (int)blob.length()));
	}
	/**
	 * Sets the primary key and keeps the row id field in step with it.
	 *
	 * @param primaryKey key that identifies the DataAccessObject uniquely
	 */
	public void setPrimaryKey(String primaryKey) {
		super.setPrimaryKey(primaryKey);  // saved normally
		//  ... but it also must be locked into both fields.
		mRowid = primaryKey;
	}
		/**
		 * Write the streamable data of this instance only.
		 *
		 * @see Externalizable
		 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeObject(mRowid);
		out.writeObject(mRowidJobGroup);
		out.writeObject(mStartRunDate);
		out.writeObject(mEndRunDate);
		// A marker byte comes before the nullable Integer: 0 means null and 1 means an int
		// follows. readExternal must read the fields in this same order, including the child set.
		if (mRunStatus == null) out.writeByte(0);
		else {
			out.writeByte(1);
			out.writeInt(mRunStatus);
		}
		out.writeObject(mStatusMessage);
		out.writeObject(mJobGroupControlParam);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
	}
		/**
		 * Read the streamable data written by
		 * <CODE>writeExternal(java.io.ObjectOutput)</CODE>.
		 *
		 * @see Externalizable
		 */
	public void readExternal(ObjectInput in) throws IOException,
	                                                ClassNotFoundException {
		super.readExternal(in);
		mRowid = (String) in.readObject();
		mRowidJobGroup = (String) in.readObject();
		mStartRunDate = (Timestamp) in.readObject();
		mEndRunDate = (Timestamp) in.readObject();
		{
			// Any marker other than 1 is read as null.
			byte isNotNull = in.readByte();
			mRunStatus = (isNotNull == 1) ? Integer.valueOf(in.readInt()) : null;
		}
		mStatusMessage = (String) in.readObject();
		mJobGroupControlParam = (Set)in.readObject();
		mCreateDate = (Timestamp) in.readObject();
		mCreator = (String) in.readObject();
		mLastUpdateDate = (Timestamp) in.readObject();
		mUpdatedBy = (String) in.readObject();
	}
  public String getRowid() {
		return mRowid;
	}
  public void setRowid(String value) {
		// The setter marks the object changed only when the value really differs. Both null or
		// equal values leave the status as it is.
		if (value != mRowid && (value == null || !value.equals(this.mRowid) )) {
			mRowid = value;
			super.markAsChanged();
 			// String.valueOf turns a null value into the four-character text "null" as the primary
 			// key, while mRowid stays null.
 			super.setPrimaryKey(String.valueOf(value));  // set primary key, too.
		}
	}
  public String getRowidJobGroup() {
		return mRowidJobGroup;
	}
  public void setRowidJobGroup(String value) {
		if (value != mRowidJobGroup && (value == null || !value.equals(this.mRowidJobGroup) )) {
			mRowidJobGroup = value;
			super.markAsChanged();
		}
	}
  public Timestamp getStartRunDate() {
		return mStartRunDate;
	}
  public void setStartRunDate(Timestamp value) {
		if (value != mStartRunDate && (value == null || !value.equals(this.mStartRunDate) )) {
			mStartRunDate = value;
			super.markAsChanged();
		}
	}
  public Timestamp getEndRunDate() {
		return mEndRunDate;
	}
  public void setEndRunDate(Timestamp value) {
		if (value != mEndRunDate && (value == null || !value.equals(this.mEndRunDate) )) {
			mEndRunDate = value;
			super.markAsChanged();
		}
	}
  public Integer getRunStatus() {
		return mRunStatus;
	}
  public void setRunStatus(Integer value) {
		if (value != mRunStatus && (value == null || !value.equals(this.mRunStatus) )) {
			mRunStatus = value;
			super.markAsChanged();
		}
	}
  public String getStatusMessage() {
		return mStatusMessage;
	}
  public void setStatusMessage(String value) {
		if (value != mStatusMessage && (value == null || !value.equals(this.mStatusMessage) )) {
			mStatusMessage = value;
			super.markAsChanged();
		}
	}
  public Timestamp getCreateDate() {
		return mCreateDate;
	}
  public String getCreator() {
		return mCreator;
	}
  public void setCreator(String value) {
		if (value != mCreator && (value == null || !value.equals(this.mCreator) )) {
			mCreator = value;
			super.markAsChanged();
		}
	}
  public Timestamp getLastUpdateDate() {
		return mLastUpdateDate;
	}
  public String getUpdatedBy() {
		return mUpdatedBy;
	}

  public Set getJobGroupControlParams() {
		// The child set is created lazily, so this never returns null.
		if (mJobGroupControlParam == null) mJobGroupControlParam = new HashSet();
  	return mJobGroupControlParam;
  }

  public void setJobGroupControlParams(Set childJobGroupControlParams) {
  	mJobGroupControlParam = childJobGroupControlParams;
  	// A null set is accepted, and the key loop then does nothing.
  	updateJobGroupControlParamParentPrimaryKeys();
  }

  public void addJobGroupControlParam(ReposJobGroupControlParamDataObject aJobGroupControlParam) {
  	// The child takes the parent's current key. If the key is still unset before the first commit,
  	// call updateJobGroupControlParamParentPrimaryKeys after commit generates one.
  	aJobGroupControlParam.setRowidGroupControl(getPrimaryKey());
  	getJobGroupControlParams().add(aJobGroupControlParam);
  }
  public void updateJobGroupControlParamParentPrimaryKeys() {
  	if (mJobGroupControlParam != null) {
		Iterator iter = mJobGroupControlParam.iterator();
		while (iter.hasNext()) {
			ReposJobGroupControlParamDataObject child = (ReposJobGroupControlParamDataObject)iter.next();
			child.setRowidGroupControl(getPrimaryKey());
		}
	 }
  }

	// write the object out to a debug statement.
	private void logObjectValues() {
		// The field text is built only when debug logging is on. CREATE_DATE is not included.
		if ( log.isDebugEnabled() ) {
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_JOB_GROUP_CONTROL);
			sb.append("[ ");
					sb.append(ROWID_JOB_GROUP_CONTROL );
					sb.append('=');
					if (mRowid == null) sb.append("null");
				   else  sb.append(mRowid.toString());
					sb.append(' ');
					sb.append(ROWID_JOB_GROUP );
					sb.append('=');
					if (mRowidJobGroup == null) sb.append("null");
				   else  sb.append(mRowidJobGroup.toString());
					sb.append(' ');
					sb.append(START_RUN_DATE );
					sb.append('=');
					if (mStartRunDate == null) sb.append("null");
				   else  sb.append(mStartRunDate.toString());
					sb.append(' ');
					sb.append(END_RUN_DATE );
					sb.append('=');
					if (mEndRunDate == null) sb.append("null");
				   else  sb.append(mEndRunDate.toString());
					sb.append(' ');
					sb.append(RUN_STATUS );
					sb.append('=');
					if (mRunStatus == null) sb.append("null");
				   else  sb.append(mRunStatus.toString());
					sb.append(' ');
					sb.append(STATUS_MESSAGE );
					sb.append('=');
					if (mStatusMessage == null) sb.append("null");
				   else  sb.append(mStatusMessage.toString());
					sb.append(' ');
					sb.append(CREATOR );
					sb.append('=');
					if (mCreator == null) sb.append("null");
				   else  sb.append(mCreator.toString());
					sb.append(' ');
					sb.append(LAST_UPDATE_DATE );
					sb.append('=');
					if (mLastUpdateDate == null) sb.append("null");
				   else  sb.append(mLastUpdateDate.toString());
					sb.append(' ');
					sb.append(UPDATED_BY );
					sb.append('=');
					if (mUpdatedBy == null) sb.append("null");
				   else  sb.append(mUpdatedBy.toString());
			sb.append(' ');
			sb.append("]");
			log.debug(sb.toString());


		}
	}
}  // end of class definition
