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
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The concrete implementation of a data access object.
 */
public class ReposAmActionLibParamDataAccessObject extends DataAccessObject
		implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposAmActionLibParamDataObject {

	/**
	 * The logging instance for this class.
	 */
	private static Logger log = Logger.getLogger(
			ReposAmActionLibParamDataAccessObject.class);

	/**
	 * Constructor for a data object with no populated values.
	 * 
	 * @param type the type of data that this object will represent
	 */
	public ReposAmActionLibParamDataAccessObject(DataObjectType type) {
		// The creator starts as "CMX" here, even though the field initialiser is null; fromXml
		// falls back to the same default.
		super(type);
		// set all fields to their initial values
		this.mRowidParent= null;
		this.mName= null;
		this.mCreateDate= null;
		this.mCreator= "CMX";
		this.mLastUpdateDate= null;
		this.mUpdatedBy= null;
		this.mDescription= null;
		this.mValue= null;
	}

	/**
	 * Constructor for a data object with a known primary key.
	 * 
	 * @param type the type of data that this object will represent
	 * @param id the primary key for the data updated by this object
	 */
	public ReposAmActionLibParamDataAccessObject(DataObjectType type,
			String id) {
		// setPrimaryKey also copies the id into mRowidParent, so a key given here becomes the
		// parent rowid.
		this(type);
		// set the value of the primary key
		setPrimaryKey(id);
	}

	/**
	 * Constructor for a data object with no populated values.
	 * 
	 * Uses an amActionLibParam type.
	 */
	public ReposAmActionLibParamDataAccessObject() {
		this(DataObjectType.AM_ACTION_LIB_PARAM);
	}

	/**
	 * Constructor for a data object with a known primary key.
	 * 
	 * Uses an amActionLibParam type.
	 */
	public ReposAmActionLibParamDataAccessObject(String id) {
		this(DataObjectType.AM_ACTION_LIB_PARAM, id);
	}

	/**
	 * When both keys are set, equality uses the full key (primary key plus name), so two params of
	 * the same library differ by name. If either key is null, only the same instance is equal.
	 */
	public boolean equals(Object obj) {
		if( obj instanceof ReposAmActionLibParamDataAccessObject ) {
			ReposAmActionLibParamDataAccessObject dataObj = (ReposAmActionLibParamDataAccessObject)obj;
			if( (null == dataObj.getPrimaryKey()) ||
				(null == this.getPrimaryKey()) ) {
				return( dataObj == this );
			} else {
				return( dataObj.getFullPrimaryKey().equals(this.getFullPrimaryKey()));
			}
		}

		return( false );
	}

	/**
	 * Sets the initial values of the values contained in this data object.
	 */
	public void setToInitialValues() {
		// fields without a value keep their null initial value
		if (this.mRowidParent == null) this.mRowidParent= null;
		if (this.mName == null) this.mName= null;
		if (this.mCreateDate == null) this.mCreateDate= null;
		if (this.mCreator == null) this.mCreator= null;
		if (this.mLastUpdateDate == null) this.mLastUpdateDate= null;
		if (this.mUpdatedBy == null) this.mUpdatedBy= null;
		if (this.mDescription == null) this.mDescription= null;
		if (this.mValue == null) this.mValue= null;
	}

	/**
	 * Prepares DataObject for writing by
	 * setting the <code>dataStatus</code> flag.
	 *
	 * The parent will set the dataStatus flag. The fields with defaults may be null
	 * and we need them filled in.
	 */
	public void forceExisting() {
		// The creator is cleared after the parent sets the status, so a later changed-commit does
		// not write CREATOR.
		super.forceExisting();

		// scrub the fields with defaults
		mCreator = null;
	}

	/*  Overridden by subclasses destined for queues.
	 *  Returns the primary key fields as a String.
	 */
	 public String getFullPrimaryKey() {
		 // The name is appended with no separator; key "A1" with name "p" gives "A1p", and a null
		 // name gives "A1null".
		 String temp = getPrimaryKey();

		 temp = temp+ mName;
		return (temp);
	 }

	/**
	 * Builds an XML representation of this instance inside the given document.
	 * 
	 *
	 * @param targetDocument the document to create the XML data in
	 * @return the XML representation created by this method
	 */
	public Element toXml(Document targetDocument) {
		Element element = null;
		return (element);
	}

	/**
	 * 
	 * Expects an element in the following format:<br><code><pre>
	 *     &lt;ReposAmActionLibParamDataAccessObject
	 *		ROWID_ACTION_LIB="<i><b>(String)</b>Equivalent to <code>mRowidParent</code></i>"
	 *		PARAM_NAME="<i><b>(String)</b>Equivalent to <code>mName</code></i>"
	 *		CREATE_DATE="<i><b>(Timestamp)</b>Equivalent to <code>mCreateDate</code></i>"
	 *		CREATOR="<i><b>(String)</b>Equivalent to <code>mCreator</code></i>"
	 *		LAST_UPDATE_DATE="<i><b>(Timestamp)</b>Equivalent to <code>mLastUpdateDate</code></i>"
	 *		UPDATED_BY="<i><b>(String)</b>Equivalent to <code>mUpdatedBy</code></i>"
	 *		PARAM_DESC="<i><b>(String)</b>Equivalent to <code>mDescription</code></i>"
	 *		PARAM_VALUE="<i><b>(String)</b>Equivalent to <code>mValue</code></i>"
	 * /&gt;
	 * </pre></code><br>
	 * Values missing from the XML element are reset to their defaults.
	 *
	 * @param xmlElement the element to create from.
	 */
	public void fromXml(Element xmlElement) {

		// retrieve the attributes from the element and
		//   convert them to the appropriate type

		String columnVal = xmlElement.getAttribute("ROWID_ACTION_LIB");
		// DOM getAttribute returns an empty string for a missing attribute, so an empty value is
		// treated as absent and stored as null.
		if (columnVal.length() > 0) mRowidParent= columnVal;
		else mRowidParent= null;
		columnVal = xmlElement.getAttribute("PARAM_NAME");
		if (columnVal.length() > 0) mName= columnVal;
		else mName= null;
		columnVal = xmlElement.getAttribute("CREATE_DATE");
		// Both branches leave the date null, so CREATE_DATE in the XML is never read.
		if (columnVal.length() > 0) mCreateDate= null;
		else mCreateDate= null;
		columnVal = xmlElement.getAttribute("CREATOR");
		// A missing CREATOR reverts to the constructor default "CMX", not to null.
		if (columnVal.length() > 0) mCreator= columnVal;
		else mCreator= "CMX";
		columnVal = xmlElement.getAttribute("LAST_UPDATE_DATE");
		if (columnVal.length() > 0) mLastUpdateDate= null;
		else mLastUpdateDate= null;
		columnVal = xmlElement.getAttribute("UPDATED_BY");
		if (columnVal.length() > 0) mUpdatedBy= columnVal;
		else mUpdatedBy= null;
		columnVal = xmlElement.getAttribute("PARAM_DESC");
		if (columnVal.length() > 0) mDescription= columnVal;
		else mDescription= null;
		columnVal = xmlElement.getAttribute("PARAM_VALUE");
		if (columnVal.length() > 0) mValue= columnVal;
		else mValue= null;
		// The primary key is taken from ROWID_ACTION_LIB, so that attribute must be present or
		// toString fails on null.
		super.setPrimaryKey(mRowidParent.toString());

		// the object is now in existing status
		markAsExisting();
	}

	/*
	 *  Commits the data in this object to the database.
	 *
	 *  @param connectionData contains the data required to determine which
	 *         database we are connecting to.
	 *  @param connection the JDBC connection to use to commit this data
	 *  @exception SQLException if a SQL error occurs
	 *  @exception DataAccessException if the object has no valid data or the database change fails
	 */
	public void commit(ConnectionData connectionData, Connection connection)
					throws SQLException, DataAccessException {

		log.debug("Executing commit (current status = " + getDataStatus()
				+ ") on " + getDataAccessObjectDescription());
		// decide what to do based on the current state of this object
		if (getDataStatus().equals(DataStatus.EXISTING)) {
			// we don't need to do anything, it hasn't changed
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		} else if (getDataStatus().equals(DataStatus.NULL)) {
			// this object is no longer in use
			throw new DataAccessException(
					"This data object has no valid data.  It cannot be commited: "
							+ getDataAccessObjectDescription(), log);
		}
		// if the primary key isn't set, go ahead and set it now

		if (getDataStatus().equals(DataStatus.NEW)) {
			// A key is generated only for new objects whose parent rowid is null, or empty when
			// keyType is 1; setPrimaryKey then also fills mRowidParent.
			if ((mRowidParent == null) || (keyType == 1 && mRowidParent.toString().equals(""))) {
				final String key = generateNewRowId(connectionData,
						connection);
				setPrimaryKey(key);
			}
		}

		// prepare and execute the database insert / delete / update
		Statement statement = null;
		String statementQuery = null;
		try {
			// always update the lastUpdate date, regardless of the type of update
			mLastUpdateDate = new Timestamp(new Date().getTime());
			if (getDataStatus().equals(DataStatus.NEW)) {
				// set the meta data markers on the object
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();
				// create the insert statement
				// (NOTE: this uses a prepared statement to avoid the
				//        need to escape the values and deal with
				//        formatting since the builder handles all of
				//        that for us)
				InsertStatementBuilder insertStatement
						= getBuilderFactory().createInsertStatementBuilder();
				// set the table that will be populated
				insertStatement.setTableToInsertInto("C_REPOS_AM_ACTION_LIB_PARAM");
				// clean up any keys
				if ((mRowidParent != null) && (mRowidParent.equals("")))
					mRowidParent = null;
				// Empty strings are turned into null so that the column is left out of the insert
				// instead of storing an empty value.
				if ((mName != null) && (mName.equals("")))
					mName = null;
				if ((mCreator != null) && (mCreator.equals("")))
					mCreator = null;
				if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
					mUpdatedBy = null;
				if ((mDescription != null) && (mDescription.equals("")))
					mDescription = null;
				if ((mValue != null) && (mValue.equals("")))
					mValue = null;

				// add in the columns with values
				if (mRowidParent != null)
					insertStatement.addToColumnList("ROWID_ACTION_LIB");
				// The columns are added under the same null tests and in the same order as the
				// values bound below; changing one list without the other shifts the parameters.
				if (mName != null)
					insertStatement.addToColumnList("PARAM_NAME");
				if (mCreator != null)
					insertStatement.addToColumnList("CREATOR");
				if (mLastUpdateDate != null)
					insertStatement.addToColumnList("LAST_UPDATE_DATE");
				if (mUpdatedBy != null)
					insertStatement.addToColumnList("UPDATED_BY");
				if (mDescription != null)
					insertStatement.addToColumnList("PARAM_DESC");
				if (mValue != null)
					insertStatement.addToColumnList("PARAM_VALUE");

				// save the statement so that we can get a more verbose
				//  error message if necessary (i.e. will have the
				//  parameter values filled in instead of shown as questions marks
				PreparedStatement query = insertStatement.getPreparedStatement(connection);
				statementQuery = insertStatement.getPreparedStatementQuery();
				statement = query;
				// prepare the query by setting the parameter values
				int parameterCount = 1;
				logObjectValues();
				// parameterCount moves forward only for non-null fields, so each placeholder lines
				// up with the column list built above.
				if (mRowidParent != null)
					query.setString(parameterCount++, mRowidParent);
				if (mName != null)
					query.setString(parameterCount++, mName);
				if (mCreator != null)
					query.setString(parameterCount++, mCreator);
				if (mLastUpdateDate != null)
					query.setTimestamp(parameterCount++, mLastUpdateDate);
				if (mUpdatedBy != null)
					query.setString(parameterCount++, mUpdatedBy);
				if (mDescription != null)
					query.setString(parameterCount++, mDescription);
				if (mValue != null)
					query.setString(parameterCount++, mValue);
				final int updateCount = query.executeUpdate();
				// Zero affected rows counts as a failed insert.
				if (updateCount <= 0) {
					throw new DataAccessException(
							"dataObject insert failed: " + "count = "
							+ updateCount, log);
				}

				// Re-syncs the parent's key with mRowidParent after the key cleanup above.
				super.setPrimaryKey(mRowidParent.toString());

				// the object has now been stored in the database
				markAsExisting();
			} else if (getDataStatus().equals(DataStatus.DELETED)) {
				// create the delete
				DeleteStatementBuilder deleteFromDatabase
						= getBuilderFactory().createDeleteStatementBuilder();
				deleteFromDatabase.setTableToDeleteFrom(
						"C_REPOS_AM_ACTION_LIB_PARAM");
				// save the statement so that we can get a more verbose
				//  error message if necessary (i.e. will have the
				//  parameter values filled in instead of shown as questions marks
				StringBuffer whereClause = new StringBuffer(
						"ROWID_ACTION_LIB = ?");
				whereClause.append(" AND PARAM_NAME = ?");
				deleteFromDatabase.getWhereClause().setClause(
						whereClause.toString());
				PreparedStatement query = deleteFromDatabase.getPreparedStatement(
						connection);
				statementQuery = deleteFromDatabase.getPreparedStatementQuery();
				statement = query;
				// prepare the query by setting the parameter values
				int parameterCount = 1;
				logObjectValues();
				// The rowid is padded to 14 characters for the key match; populate trims this
				// padding when reading the row back.
				query.setString(parameterCount++, padString(mRowidParent, 14));
				query.setString(parameterCount++, mName);
				final int updateCount = query.executeUpdate();
				// A delete that matches nothing is only logged; the object is still marked null
				// afterwards.
				if (updateCount <= 0) {
					log.error("dataObject delete failed: " + "count = "
							+ updateCount);
				}

				// the database no longer has the object without a primary
				//  key (which is the most this object has now)
				markAsNull();

			} else if (getDataStatus().equals(DataStatus.CHANGED)) {
				// clean up any keys
				if ((mRowidParent != null) && (mRowidParent.equals("")))
					mRowidParent = null;
				if ((mName != null) && (mName.equals("")))
					mName = null;
				if ((mCreator != null) && (mCreator.equals("")))
					mCreator = null;
				if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
					mUpdatedBy = null;
				if ((mDescription != null) && (mDescription.equals("")))
					mDescription = null;
				if ((mValue != null) && (mValue.equals("")))
					mValue = null;

				// make sure the meta data fields are set properly
				if (mCreator != null) {
					// The creator is forced to null so an update never rewrites CREATOR.
					mCreator = null;
				}
				// UPDATED_BY always becomes the current modifying user on update.
				mUpdatedBy = getModifyingUser();

				// create the update
				UpdateStatementBuilder updateStatement
						= getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate("C_REPOS_AM_ACTION_LIB_PARAM");
				// save the statement so that we can get a more verbose
				//  error message if necessary (i.e. will have the
				//  parameter values filled in instead of shown as questions marks
				StringBuffer whereClause = new StringBuffer(
						"ROWID_ACTION_LIB = ?");
				whereClause.append(" AND PARAM_NAME = ?");
				updateStatement.getWhereClause().setClause(
						whereClause.toString());

				// set the columns that will be updated
				if (mRowidParent != null)
					updateStatement.addColumn("ROWID_ACTION_LIB");
				if (mName != null)
					updateStatement.addColumn("PARAM_NAME");
				if (mCreator != null)
					updateStatement.addColumn("CREATOR");
				if (mLastUpdateDate != null)
					updateStatement.addColumn("LAST_UPDATE_DATE");
				if (mUpdatedBy != null)
					updateStatement.addColumn("UPDATED_BY");
				if (mDescription != null) {
					// PARAM_DESC is in the SET list in both branches, so a null description clears
					// the column; the bind below uses setNull for that case.
					updateStatement.addColumn("PARAM_DESC");
				} else {
					// the value in the query might be NULL
					updateStatement.addColumn("PARAM_DESC");
				}

				// Like the description, PARAM_VALUE is always in the SET list, so a null value
				// clears the column; the bind below uses setNull for that case.
				updateStatement.addColumn("PARAM_VALUE");

				// prepare the query by setting the parameter values
				// save the statement so that we can get a more verbose
				//  error message if necessary (i.e. will have the
				//  parameter values filled in instead of shown as questions marks
				PreparedStatement query = updateStatement.getPreparedStatement(connection);
				statementQuery = updateStatement.getPreparedStatementQuery();
				statement = query;
				int parameterCount = 1;
				logObjectValues();
				if (mRowidParent != null)
					query.setString(parameterCount++, mRowidParent);
				if (mName != null)
					query.setString(parameterCount++, mName);
				if (mCreator != null)
					query.setString(parameterCount++, mCreator);
				if (mLastUpdateDate != null)
					query.setTimestamp(parameterCount++, mLastUpdateDate);
				if (mUpdatedBy != null)
					query.setString(parameterCount++, mUpdatedBy);
				if (mDescription != null)
					query.setString(parameterCount++, mDescription);
				else
					query.setNull(parameterCount++, java.sql.Types.VARCHAR);

				if (mValue != null)
					query.setString(parameterCount++, mValue);
				else
					query.setNull(parameterCount++, java.sql.Types.VARCHAR);
				// The WHERE parameters come after all SET parameters, in the same order as the
				// clause: rowid first, then name.
				query.setString(parameterCount++, padString(mRowidParent, 14));
				query.setString(parameterCount++, mName);

				final int updateCount = query.executeUpdate();
				// An update that matches no row throws, unlike delete, which only logs.
				if (updateCount <= 0) {
					throw new DataAccessException(
							"dataObject update failed: " + "count = "
							+ updateCount, log);
				}

				// the object is no longer dirty
				markAsExisting();
			}
		} catch (SQLException e) {
			// The statement text is passed along so the error can show the failing query.
			throw new DataAccessException(
					"SIP-05001", null,
					statementQuery, e);
		} finally {

			// clean up the statement that we just used
			//  so that we don't needlessly use up database cursors and the like
			try {
				// The statement is closed in finally on every path; a failure to close is logged
				// and not rethrown.
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				log.warn("Failure when trying to close statement during commit",
						e);
			}
		}
	}

	/**
	 * Populates the data object with the values from the given result set.
	 *
	 * @param data a result set containing data for properties in this object
	 * @exception SQLException if a property retrieval fails
	 * @exception com.torsanor.cmx.server.datalayer.access.DataAccessException
	 *                         if the populated object ends up invalid
	 */
	public void populate(ResultSet data)
			throws SQLException, DataAccessException {
		// populate the keys (the object cannot live without some of them)

		mRowidParent= data.getString("ROWID_ACTION_LIB").trim();
		if (data.wasNull()) mRowidParent= null;
		mName= data.getString("PARAM_NAME");
		if (data.wasNull()) mName= null;

		// populate the rest of the data
		mCreateDate= data.getTimestamp("CREATE_DATE");
		if (data.wasNull()) mCreateDate= null;
		mCreator= data.getString("CREATOR");
		if (data.wasNull()) mCreator= null;
		mLastUpdateDate= data.getTimestamp("LAST_UPDATE_DATE");
		if (data.wasNull()) mLastUpdateDate= null;
		mUpdatedBy= data.getString("UPDATED_BY");
		if (data.wasNull()) mUpdatedBy= null;
		mDescription= data.getString("PARAM_DESC");
		if (data.wasNull()) mDescription= null;
		mValue= data.getString("PARAM_VALUE");
		if (data.wasNull()) mValue= null;
		// clean up any keys
		if ((mRowidParent != null) && (mRowidParent.equals("")))
			mRowidParent = null;
		if ((mName != null) && (mName.equals("")))
			mName = null;
		if ((mCreator != null) && (mCreator.equals("")))
			mCreator = null;
		if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
			mUpdatedBy = null;
		if ((mDescription != null) && (mDescription.equals("")))
			mDescription = null;
		if ((mValue != null) && (mValue.equals("")))
			mValue = null;

		// the object is now populated, so lets mark it as such
		setPrimaryKey(mRowidParent.toString());
		markAsExisting();
		// Called after markAsExisting so a freshly loaded object has no prior status recorded.
		clearOldStatus();
	}

	/**
	 * Blob positions start at 1; the length is cast to int, so this reads a blob whole only up to
	 * Integer.MAX_VALUE bytes.
	 */
	private byte[] byteArray(final Blob blob) throws SQLException {
		final byte[] returnVal;
		if (blob == null) {
			returnVal = null;
		} else {
			// convert from a blob to the underlying byte array
			returnVal = blob.getBytes(1, (int)blob.length());
		}
		return returnVal;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObject#setPrimaryKey(String)
	 */
	public void setPrimaryKey(String newId) {
		// Keeps the primary key and the parent rowid as one value; setRowidParent keeps the same
		// link in the other direction.
		super.setPrimaryKey(newId); 
		this.mRowidParent= newId;
	}

	/** Writes this object out using the ObjectOutput methods
	 * 
	 * @serialData superclass, then list of items disk serialized
	 * @exception IOException 
	 * @param out output stream for this method
	 * 
	 */
	public void writeExternal(ObjectOutput out) throws IOException  {
		// Call the superclasses
		super.writeExternal(out);
		// add the local attributes to the output stream
		out.writeObject(mRowidParent);
		// The write order must match the read order in readExternal exactly.
		out.writeObject(mName);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
		out.writeObject(mDescription);
		out.writeObject(mValue);
	}

	/** Restores state from the input stream
	 * @param in input stream for this method
	 * @exception IOException 
	 * @exception ClassNotFoundException 
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException  {
		// call super classes
		super.readExternal(in);
		// get all data attributes from the input stream
		mRowidParent= (String) in.readObject();
		// Reads the fields in the order writeExternal wrote them, after the superclass state.
		mName= (String) in.readObject();
		mCreateDate= (Timestamp) in.readObject();
		mCreator= (String) in.readObject();
		mLastUpdateDate= (Timestamp) in.readObject();
		mUpdatedBy= (String) in.readObject();
		mDescription= (String) in.readObject();
		mValue= (String) in.readObject();
	}

	
	/**
	 * @see ReposAmActionLibParamDataObject#getRowidParent()
	 */
	public String getRowidParent() {
		return mRowidParent;
	}

	public void setRowidParent(String value) {
		// The reference check skips work when the value is the same object; otherwise equals
		// decides. Setting null on a non-null field still counts as a change.
		if (value != mRowidParent) {
			if ((value == null) || (!value.equals(mRowidParent))) {
				mRowidParent = value;
				markAsChanged();
				// String.valueOf turns a null value into the key text "null".
				super.setPrimaryKey(String.valueOf(value));
			}
		}
	}

	
	/**
	 * @see ReposAmActionLibParamDataObject#getName()
	 */
	public String getName() {
		return mName;
	}

	public void setName(String value) {
		// A change is flagged only when the value really differs, so repeated sets of the same
		// value keep the status unchanged.
		if (value != mName) {
			if ((value == null) || (!value.equals(mName))) {
				mName = value;
				markAsChanged();
			}
		}
	}

	
	/**
	 * @see ReposAmActionLibParamDataObject#getCreateDate()
	 */
	public Timestamp getCreateDate() {
		return mCreateDate;
	}

	
	/**
	 * @see ReposAmActionLibParamDataObject#getCreator()
	 */
	public String getCreator() {
		return mCreator;
	}

	public void setCreator(String value) {
		if (value != mCreator) {
			if ((value == null) || (!value.equals(mCreator))) {
				mCreator = value;
				markAsChanged();
			}
		}
	}

	
	/**
	 * @see ReposAmActionLibParamDataObject#getLastUpdateDate()
	 */
	public Timestamp getLastUpdateDate() {
		return mLastUpdateDate;
	}

	
	/**
	 * @see ReposAmActionLibParamDataObject#getUpdatedBy()
	 */
	public String getUpdatedBy() {
		return mUpdatedBy;
	}

	
	/**
	 * @see ReposAmActionLibParamDataObject#getDescription()
	 */
	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String value) {
		if (value != mDescription) {
			if ((value == null) || (!value.equals(mDescription))) {
				mDescription = value;
				markAsChanged();
			}
		}
	}

	
	/**
	 * @see ReposAmActionLibParamDataObject#getValue()
	 */
	public String getValue() {
		return mValue;
	}

	public void setValue(String value) {
		if (value != mValue) {
			if ((value == null) || (!value.equals(mValue))) {
				mValue = value;
				markAsChanged();
			}
		}
	}

	/**
	 * Rowid of the referenced action library
	 */
	private String mRowidParent= null;
	/**
	 * Name of the parameter
	 */
	private String mName= null;
	/**
	 * Create Date
	 */
	private Timestamp mCreateDate= null;
	/**
	 * Row creator
	 */
	private String mCreator= null;
	/**
	 * Last update date
	 */
	private Timestamp mLastUpdateDate= null;
	/**
	 * Who updated the record last?
	 */
	private String mUpdatedBy= null;
	/**
	 * Detailed description of the parameter
	 */
	private String mDescription= null;
	/**
	 * Value of the parameter
	 */
	private String mValue= null;

	
	/**
	 * The string name for ROWID_ACTION_LIB of the C_REPOS_AM_ACTION_LIB_PARAM database table.
	 * Rowid of the referenced action library
	 */
	public static final String ROWID_ACTION_LIB= "ROWID_ACTION_LIB";
	/**
	 * The string name for PARAM_NAME of the C_REPOS_AM_ACTION_LIB_PARAM database table.
	 * Name of the parameter
	 */
	public static final String PARAM_NAME= "PARAM_NAME";
	/**
	 * The string name for CREATE_DATE of the C_REPOS_AM_ACTION_LIB_PARAM database table.
	 * Create Date
	 */
	public static final String CREATE_DATE= "CREATE_DATE";
	/**
	 * The string name for CREATOR of the C_REPOS_AM_ACTION_LIB_PARAM database table.
	 * Row creator
	 */
	public static final String CREATOR= "CREATOR";
	/**
	 * The string name for LAST_UPDATE_DATE of the C_REPOS_AM_ACTION_LIB_PARAM database table.
	 * Last update date
	 */
	public static final String LAST_UPDATE_DATE= "LAST_UPDATE_DATE";
	/**
	 * The string name for UPDATED_BY of the C_REPOS_AM_ACTION_LIB_PARAM database table.
	 * Who updated the record last?
	 */
	public static final String UPDATED_BY= "UPDATED_BY";
	/**
	 * The string name for PARAM_DESC of the C_REPOS_AM_ACTION_LIB_PARAM database table.
	 * Detailed description of the parameter
	 */
	public static final String PARAM_DESC= "PARAM_DESC";
	/**
	 * The string name for PARAM_VALUE of the C_REPOS_AM_ACTION_LIB_PARAM database table.
	 * Value of the parameter
	 */
	public static final String PARAM_VALUE= "PARAM_VALUE";
	/**
	 * The string name for the C_REPOS_AM_ACTION_LIB_PARAM database table.
	 * Parameters to use in action library parameter links
	 */
	public static final String C_REPOS_AM_ACTION_LIB_PARAM= "C_REPOS_AM_ACTION_LIB_PARAM";


	/**
	 * Logs the values stored in this object at debug level.
	 *
	 */
	private void logObjectValues() {
		// Building the message is skipped entirely unless debug logging is on.
		if (log.isDebugEnabled()) {
			StringBuffer message = new StringBuffer();
			message.append("C_REPOS_AM_ACTION_LIB_PARAM");
			message.append("[ ");
			message.append("ROWID_ACTION_LIB=");
			if (mRowidParent == null) message.append("null");
			else message.append(mRowidParent.toString());
			message.append(' ');
			message.append("PARAM_NAME=");
			if (mName == null) message.append("null");
			else message.append(mName.toString());
			message.append(' ');
			message.append("CREATOR=");
			if (mCreator == null) message.append("null");
			else message.append(mCreator.toString());
			message.append(' ');
			message.append("LAST_UPDATE_DATE=");
			if (mLastUpdateDate == null) message.append("null");
			else message.append(mLastUpdateDate.toString());
			message.append(' ');
			message.append("UPDATED_BY=");
			if (mUpdatedBy == null) message.append("null");
			else message.append(mUpdatedBy.toString());
			message.append(' ');
			message.append("PARAM_DESC=");
			if (mDescription == null) message.append("null");
			else message.append(mDescription.toString());
			message.append(' ');
			message.append("PARAM_VALUE=");
			if (mValue == null) message.append("null");
			else message.append(mValue.toString());
			message.append(' ');
			message.append("]");

			// dump out the message to the logger
			log.debug(message.toString());
		}
	}

}
