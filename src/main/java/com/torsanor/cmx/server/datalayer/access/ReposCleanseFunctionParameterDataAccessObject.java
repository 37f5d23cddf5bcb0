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
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data object for one row of C_REPOS_CL_PARAM, a parameter of a cleanse function. commit() picks
 * insert, update, delete or nothing from the object's data status.
 */
public class ReposCleanseFunctionParameterDataAccessObject extends DataAccessObject  implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposCleanseFunctionParameterDataObject {
	private static Logger log = Logger.getLogger(ReposCleanseFunctionParameterDataAccessObject.class);

//-----------------------------------------------------------------------------------------------
//Store all member data values
//-----------------------------------------------------------------------------------------------
	/**
	* 
	*  primary key of this function parameter  
	*/
	private String mRowid = null;
	/**
	* 
	*  primary key of the function to which this parameter belongs  
	*/
	private String mFunctionRowid = null;
	/**
	* 
	*  cleanse data type of this parameter  
	*/
	private String mTypeCode = null;
	/**
	* 
	*  name of this parameter  
	*/
	private String mName = null;
	/**
	* 
	*  whether this parameter is an input to the function  
	*/
	private Integer mInputIndicator = null;
	/**
	* 
	*  description of this parameter  
	*/
	private String mDescription = null;
	/**
	* 
	*  sequence number of this function parameter  
	*/
	private Integer mSequenceNumber = null;
	/**
	* 
	*  date this function parameter was created  
	*/
	private java.sql.Timestamp mCreateDate = null;
	/**
	* 
	*  user who created this function parameter  
	*/
	private String mCreator = null;
	/**
	* 
	*  date this function parameter was last modified  
	*/
	private java.sql.Timestamp mLastUpdateDate = null;
	/**
	* 
	*  user who last modified this function parameter  
	*/
	private String mUpdatedBy = null;
//-----------------------------------------------------------------------------------------------
//Declare string constants for all field names
//-----------------------------------------------------------------------------------------------
	public static final String ROWID_CL_PARAM = "ROWID_CL_PARAM";
	public static final String ROWID_CL_FUNCTION = "ROWID_CL_FUNCTION";
	public static final String CL_DATATYPE_STR = "CL_DATATYPE_STR";
	public static final String PARAM_NAME = "PARAM_NAME";
	public static final String INPUT_IND = "INPUT_IND";
	public static final String PARAM_DESC = "PARAM_DESC";
	public static final String PARAM_SEQ = "PARAM_SEQ";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";
	public static final String C_REPOS_CL_PARAM = "C_REPOS_CL_PARAM";
//-----------------------------------------------------------------------------------------------
//Constructors
//-----------------------------------------------------------------------------------------------
	/**
	* Constructor
	*/
	public ReposCleanseFunctionParameterDataAccessObject(DataObjectType type) 
	{
		super(type);
		mRowid = null;
		mFunctionRowid = null;
		mTypeCode = null;
		mName = null;
		// A new object starts with input indicator 0 and creator "CMX", so both are set before
		// anything is assigned; every other field starts null.
		mInputIndicator = 0;
		mDescription = null;
		mSequenceNumber = null;
		mCreateDate = null;
		mCreator	= "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
	}
	/**
	* Constructor
	* @param type DataObjectType of this object
	* @param rowId Primary key of this object
	*/
	public ReposCleanseFunctionParameterDataAccessObject(DataObjectType type, String rowId)
	{
		// Goes through setPrimaryKey so that the superclass record id and mRowid start out holding
		// the same value.
		this(type);
		setPrimaryKey(rowId);
	}
	/**
	* Constructor
	*/
	public ReposCleanseFunctionParameterDataAccessObject() {
		// The no-argument form always uses the CLEANSE_FUNCTION_PARAMETER type.
		this(DataObjectType.CLEANSE_FUNCTION_PARAMETER);
	}
	/**
	* Constructor
	* @param rowId Primary key of this object
	*/
	public ReposCleanseFunctionParameterDataAccessObject(String rowId)
	{
		this(DataObjectType.CLEANSE_FUNCTION_PARAMETER, rowId);
	}
//-----------------------------------------------------------------------------------------------
//equals
//-----------------------------------------------------------------------------------------------
	/**
	* Tests whether this object is the same as another
	* @param obj Another object 
	* @return True if the objects are the same, false if they aren't
	*/
	public boolean equals(Object obj) {
		if (obj instanceof ReposCleanseFunctionParameterDataAccessObject) {
			ReposCleanseFunctionParameterDataAccessObject dataObject = (ReposCleanseFunctionParameterDataAccessObject) obj;
			// Two objects are equal by full primary key only when both have a key. If either key
			// is null, only the same instance counts as equal.
			if (dataObject.getPrimaryKey() != null && getPrimaryKey() != null)
				return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
			else
				return dataObject == this;
		} else {
			return false;
		}
	}
//-----------------------------------------------------------------------------------------------
//setToInitialValues
//-----------------------------------------------------------------------------------------------
	/**
	* Sets values of member variables to these defaults
	* <BR>
	*     mRowid   to <I>null</I> <br>
	*     mFunctionRowid   to <I>null</I> <br>
	*     mTypeCode   to <I>null</I> <br>
	*     mName   to <I>null</I> <br>
	*     mInputIndicator   to <I>0</I> <br>
	*     mDescription   to <I>null</I> <br>
	*     mSequenceNumber   to <I>0</I> <br>
	*     mCreateDate   to <I>null</I> <br>
	*     mCreator   to <I>null</I> <br>
	*     mLastUpdateDate   to <I>null</I> <br>
	*     mUpdatedBy   to <I>null</I> <br>
	*/
	public void setToInitialValues() {
		// Only mInputIndicator and mSequenceNumber change here, and only when null: each becomes
		// 0. Every other branch assigns null to a field that is already null, so those fields keep
		// their values.
		if(mRowid == null)
			{
				mRowid = null;
			}

		if(mFunctionRowid == null)
			{
				mFunctionRowid = null;
			}

		if(mTypeCode == null)
			{
				mTypeCode = null;
			}

		if(mName == null)
			{
				mName = null;
			}

		if(mInputIndicator == null)
			{
				mInputIndicator = 0;
			}

		if(mDescription == null)
			{
				mDescription = null;
			}

		if(mSequenceNumber == null)
			{
				mSequenceNumber = 0;
			}

		if(mCreateDate == null)
			{
				mCreateDate = null;
			}

		if(mCreator == null)
			{
				mCreator		= null;
			}

		if(mLastUpdateDate == null)
			{
				mLastUpdateDate = null;
			}

		if(mUpdatedBy == null)
			{
				mUpdatedBy = null;
			}

	}

	/// <summary>
	/// Forces the existing status and also clears the creator.
	/// </summary>
	public void forceExisting() {
		// After the superclass marks the object existing, the creator is cleared, so a later
		// update skips the CREATOR column.
		super.forceExisting();
		mCreator	= null;
	}
//-----------------------------------------------------------------------------------------------
//getFullPrimaryKey
//-----------------------------------------------------------------------------------------------
	/**
	* Uniquely identifies the object, even if it is part of a composite key.  The full primary key and
	* the short form primary key are the same in this case
	* @return full primary key
	*/
	public String getFullPrimaryKey() {
		String fullPrimaryKey = getPrimaryKey();
		// The key is not composite, so the full key is the same as the short key.
		return fullPrimaryKey;
	}
//-----------------------------------------------------------------------------------------------
//toXml
//-----------------------------------------------------------------------------------------------
	/**
	* XML output is not supported by this DLO
	* @param targetDocument Document the element would belong to
	* @return always null
	*/
	public Element toXml(Document targetDocument) {
		// Always returns null; this object has no XML form.
		return null;
	}
	/**
	* Parses XML into member variables for this data object.
	* @param xmlElement XML Element
	*/
	public void fromXml(Element xmlElement) {

		String columnData;
		// DOM getAttribute returns an empty string for a missing attribute, so each field checks
		// for length 0 rather than for null.
		columnData = xmlElement.getAttribute(ReposCleanseFunctionParameterDataAccessObject.ROWID_CL_PARAM);
		if(columnData.length() > 0){ 
			mRowid = columnData;
		}else{
			mRowid = null;
		}
		columnData = xmlElement.getAttribute(ReposCleanseFunctionParameterDataAccessObject.ROWID_CL_FUNCTION);
		if(columnData.length() > 0){ 
			mFunctionRowid = columnData;
		}else{
			mFunctionRowid = null;
		}
		columnData = xmlElement.getAttribute(ReposCleanseFunctionParameterDataAccessObject.CL_DATATYPE_STR);
		if(columnData.length() > 0){ 
			mTypeCode = columnData;
		}else{
			mTypeCode = null;
		}
		columnData = xmlElement.getAttribute(ReposCleanseFunctionParameterDataAccessObject.PARAM_NAME);
		if(columnData.length() > 0){ 
			mName = columnData;
		}else{
			mName = null;
		}
		columnData = xmlElement.getAttribute(ReposCleanseFunctionParameterDataAccessObject.INPUT_IND);
		if(columnData.length() > 0){ 
			// A non-empty INPUT_IND attribute leaves the indicator null, and an empty or missing
			// one gives 0. The attribute text itself is never parsed.
			mInputIndicator = null;
		}else{
			mInputIndicator = 0;
		}
		columnData = xmlElement.getAttribute(ReposCleanseFunctionParameterDataAccessObject.PARAM_DESC);
		if(columnData.length() > 0){ 
			mDescription = columnData;
		}else{
			mDescription = null;
		}
		columnData = xmlElement.getAttribute(ReposCleanseFunctionParameterDataAccessObject.PARAM_SEQ);
		if(columnData.length() > 0){ 
			// PARAM_SEQ, CREATE_DATE and LAST_UPDATE_DATE become null whatever the attribute
			// holds.
			mSequenceNumber = null;
		}else{
			mSequenceNumber = null;
		}
		columnData = xmlElement.getAttribute(ReposCleanseFunctionParameterDataAccessObject.CREATE_DATE);
		if(columnData.length() > 0){ 
			mCreateDate = null;
		}else{
			mCreateDate = null;
		}
		columnData = xmlElement.getAttribute(ReposCleanseFunctionParameterDataAccessObject.CREATOR);
		if(columnData.length() > 0){ 
			mCreator = columnData;
		}else{
			// A missing creator falls back to "CMX", the same default as the constructor.
			mCreator = "CMX";
		}
		columnData = xmlElement.getAttribute(ReposCleanseFunctionParameterDataAccessObject.LAST_UPDATE_DATE);
		if(columnData.length() > 0){ 
			mLastUpdateDate = null;
		}else{
			mLastUpdateDate = null;
		}
		columnData = xmlElement.getAttribute(ReposCleanseFunctionParameterDataAccessObject.UPDATED_BY);
		if(columnData.length() > 0){ 
			mUpdatedBy = columnData;
		}else{
			mUpdatedBy = null;
		}

		// The element must carry ROWID_CL_PARAM, because mRowid.toString() is called here. The
		// parsed object is then marked existing, so commit() does nothing until a setter changes
		// it.
		super.setPrimaryKey(mRowid.toString());
		markAsExisting();
	}

//-----------------------------------------------------------------------------------------------
//commit
//-----------------------------------------------------------------------------------------------
	/**
	* Writes data to the db as necessary, based on status of the object.</br>
	* 
	* @param connectionData The ConnectionData representing the database to retrieve
	* this object from
	* @param connection The Connection to use for database access
	* @exception DataAccessException if any errors
	* @exception SQLException if any errors
	*/
	public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
		log.debug("Executing commit (current status = "+getDataStatus() + ") on " + getDataAccessObjectDescription()); 

		// An unchanged object makes no database call. An object in NULL status, which delete
		// leaves behind, is refused with an exception.
		if (getDataStatus().equals(DataStatus.EXISTING)) {
			log.debug("Hasn't changed, so doesn't need committing.");
			return; // no work needed
		}
		if (getDataStatus().equals(DataStatus.NULL)) {
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: "+getDataAccessObjectDescription(), log);
		}
		//Generate a primary key for a new object that has none
		if(getDataStatus().equals(DataStatus.NEW) 
			&& (mRowid == null 
			|| (keyType == 1 
				&& ( (mRowid.toString().equals("")) )	))
		  ) {
			// A key is generated only for a NEW object whose row id is null, or, when keyType is
			// 1, whose row id is the empty string.
			setPrimaryKey(generateNewRowId(connectionData,connection));
		}
		// Store all needed objects
		PreparedStatement ps = null;
		String query = null;

		int col, count;
		try {
			// Taken before the insert/update branch, so LAST_UPDATE_DATE is always non-null and
			// always written on insert and update.
			mLastUpdateDate = new Timestamp(new Date().getTime());

			if (getDataStatus().equals(DataStatus.NEW)) {
				// On insert, both creator and updater become the modifying user, replacing "CMX"
				// or any value set earlier.
				mCreator   = getModifyingUser();
				mUpdatedBy = getModifyingUser();

				/*
				 * Insert DML Statement
				 */
				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto(C_REPOS_CL_PARAM);

				// This snippet turns empty string values into null
				if(mRowid != null && (mRowid.equals(""))){
					mRowid = null;
				}
				if(mFunctionRowid != null && (mFunctionRowid.equals(""))){
					mFunctionRowid = null;
				}
				if(mTypeCode != null && (mTypeCode.equals(""))){
					mTypeCode = null;
				}
				if(mName != null && (mName.equals(""))){
					mName = null;
				}
				if(mDescription != null && (mDescription.equals(""))){
					mDescription = null;
				}
				if(mCreator != null && (mCreator.equals(""))){
					mCreator = null;
				}
				if(mUpdatedBy != null && (mUpdatedBy.equals(""))){
					mUpdatedBy = null;
				}
				// --------------------------------------------------------------------------

				//Check if not null
				if (mRowid != null) 
					insertStatement.addToColumnList(ROWID_CL_PARAM);
				//Check if not null
				if (mFunctionRowid != null) 
					insertStatement.addToColumnList(ROWID_CL_FUNCTION);
				//Check if not null
				if (mTypeCode != null) 
					insertStatement.addToColumnList(CL_DATATYPE_STR);
				//Check if not null
				if (mName != null) 
					insertStatement.addToColumnList(PARAM_NAME);
				//Check if not null
				if (mInputIndicator != null) 
					insertStatement.addToColumnList(INPUT_IND);
				//Check if not null
				if (mDescription != null) 
					insertStatement.addToColumnList(PARAM_DESC);
				//Check if not null
				if (mSequenceNumber != null) 
					insertStatement.addToColumnList(PARAM_SEQ);
				//Check if not null
				if (mCreator != null) 
					insertStatement.addToColumnList(CREATOR);
				//Check if not null
				if (mLastUpdateDate != null) 
					insertStatement.addToColumnList(LAST_UPDATE_DATE);
				//Check if not null
				if (mUpdatedBy != null) 
					insertStatement.addToColumnList(UPDATED_BY);

				/*
				 * Retrieve PreparedStatement
				 */
				ps = insertStatement.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();
				// Placeholders are numbered from 1. The set calls below must use the same null
				// tests, in the same order, as the addToColumnList calls above, or values bind to
				// the wrong columns.
				col = 1;

				logObjectValues();

				/*
				 * Set data to query
				 */
				//Cheque if not null
				if (mRowid != null) 
					ps.setString(col++, mRowid);
				//Cheque if not null
				if (mFunctionRowid != null) 
					ps.setString(col++, mFunctionRowid);
				//Cheque if not null
				if (mTypeCode != null) 
					ps.setString(col++, mTypeCode);
				//Cheque if not null
				if (mName != null) 
					ps.setString(col++, mName);
				//Cheque if not nul
				if (mInputIndicator != null) 
					ps.setInt(col++, mInputIndicator.intValue());
				//Cheque if not null
				if (mDescription != null) 
					ps.setString(col++, mDescription);
				//Cheque if not nul
				if (mSequenceNumber != null) 
					ps.setInt(col++, mSequenceNumber.intValue());
				//Cheque if not null
				if (mCreator != null) 
					ps.setString(col++, mCreator);
				//Cheque if not null
				if (mLastUpdateDate != null) 
					ps.setTimestamp(col++, mLastUpdateDate);
				//Cheque if not null
				if (mUpdatedBy != null) 
					ps.setString(col++, mUpdatedBy);

				// executeUpdate returns the affected row count; zero means the insert did not
				// happen and is treated as failure.
				count = ps.executeUpdate();

				if (count > 0) {
					/**
					* Now I have an insert 1 row count
					* ---------------------------------
					*/
				} else {
					/**
					* Now I have an insert 0 row count
					* ---------------------------------
					*/
					throw new DataAccessException("dataObject insert failed: count = " + count, log);
				}

				// Update primary key since insert succeeded
				super.setPrimaryKey(mRowid.toString());

				markAsExisting();

			} else if (getDataStatus().equals(DataStatus.DELETED)) {

				/*
				 * Delete DML Statement
				 */
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(C_REPOS_CL_PARAM);
				
				// Deletes and updates match only on the row id.
				StringBuffer whereClause = new StringBuffer(ROWID_CL_PARAM + " = ?");
				
				deleteStatement.getWhereClause().setClause(whereClause.toString());
				
				/*
				 * Retrieve PreparedStatement
				 */
				ps = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();
				col = 1;
				logObjectValues();

				/*
				 * Set data to query
				 */
				ps.setString(col++, padString(mRowid,14));

				count = ps.executeUpdate();

				if (count > 0) {
					/**
					* Now I have a delete 1 row count
					* ---------------------------------
					*/
				} else {
					/**
					* Now I have a delete 0 row count
					* ---------------------------------
					*/
					log.error("dataObject delete failed: count = " + count);
				}

				markAsNull();

			} else if (getDataStatus().equals(DataStatus.CHANGED)) {

				// This snippet turns empty string values into null
				if(mRowid != null && (mRowid.equals(""))){
					mRowid = null;
				}
				if(mFunctionRowid != null && (mFunctionRowid.equals(""))){
					mFunctionRowid = null;
				}
				if(mTypeCode != null && (mTypeCode.equals(""))){
					mTypeCode = null;
				}
				if(mName != null && (mName.equals(""))){
					mName = null;
				}
				if(mDescription != null && (mDescription.equals(""))){
					mDescription = null;
				}
				if(mCreator != null && (mCreator.equals(""))){
					mCreator = null;
				}
				if(mUpdatedBy != null && (mUpdatedBy.equals(""))){
					mUpdatedBy = null;
				}
				// --------------------------------------------------------------------------

				mCreator = null;
				mUpdatedBy = getModifyingUser();

				/*
				 * Update DML Statement
				 */
				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate(C_REPOS_CL_PARAM);
				
				// The SET columns come first and the row id placeholder comes last, so the key
				// must be bound after all column values.
				StringBuffer whereClause = new StringBuffer(ROWID_CL_PARAM + " = ?");
				
				updateStatement.getWhereClause().setClause(whereClause.toString());

				//Check if not null
				if (mRowid != null) 
					updateStatement.addColumn(ROWID_CL_PARAM);
				//Check if not null
				if (mFunctionRowid != null) 
					updateStatement.addColumn(ROWID_CL_FUNCTION);
				//Check if not null
				if (mTypeCode != null) 
					updateStatement.addColumn(CL_DATATYPE_STR);
				//Check if not null
				if (mName != null) 
					updateStatement.addColumn(PARAM_NAME);
				//Check if not null
				if (mInputIndicator != null) 
					updateStatement.addColumn(INPUT_IND);
				//Check if not null
				if (mDescription != null)  {
					updateStatement.addColumn(PARAM_DESC);
				} else {
					// PARAM_DESC is always in the SET list, unlike the other columns, so a null
					// description clears the stored value instead of keeping it.
					updateStatement.addColumn(PARAM_DESC);
				}
				//Check if not null
				if (mSequenceNumber != null) 
					updateStatement.addColumn(PARAM_SEQ);
				//Check if not null
				if (mCreator != null) 
					updateStatement.addColumn(CREATOR);
				//Check if not null
				if (mLastUpdateDate != null) 
					updateStatement.addColumn(LAST_UPDATE_DATE);
				//Check if not null
				if (mUpdatedBy != null) 
					updateStatement.addColumn(UPDATED_BY);

				/*
				 * Retrieve PreparedStatement
				 */
				ps = updateStatement.getPreparedStatement(connection);
				query = updateStatement.getPreparedStatementQuery();
				col = 1;

				logObjectValues();

				/*
				 * Set data to query
				 */
				//Cheque if not null
				if (mRowid != null) 
					ps.setString(col++, mRowid);
				//Cheque if not null
				if (mFunctionRowid != null) 
					ps.setString(col++, mFunctionRowid);
				//Cheque if not null
				if (mTypeCode != null) 
					ps.setString(col++, mTypeCode);
				//Cheque if not null
				if (mName != null) 
					ps.setString(col++, mName);
				//Cheque if not nul
				if (mInputIndicator != null) 
					ps.setInt(col++, mInputIndicator.intValue());
				//Cheque if not null
				if (mDescription != null) {
					ps.setString(col++, mDescription);
				} else {
					// Binds SQL NULL so the placeholder count still matches the always-present
					// PARAM_DESC column.
					ps.setNull(col++, Types.VARCHAR);
				}
				//Cheque if not nul
				if (mSequenceNumber != null) 
					ps.setInt(col++, mSequenceNumber.intValue());
				//Cheque if not null
				if (mCreator != null) 
					ps.setString(col++, mCreator);
				//Cheque if not null
				if (mLastUpdateDate != null) 
					ps.setTimestamp(col++, mLastUpdateDate);
				//Cheque if not null
				if (mUpdatedBy != null) 
					ps.setString(col++, mUpdatedBy);

				// Last placeholder is the WHERE key. It is padded like the delete key, while the
				// SET value for ROWID_CL_PARAM above is bound unpadded.
				ps.setString(col++, padString(mRowid,14));

				count = ps.executeUpdate();

				if (count > 0) {

					/**
					* Now I have an update 1 row count
					* ---------------------------------
					*/

				} else {

					/**
					* Now I have an update 0 row count
					* ---------------------------------
					*/

					throw new DataAccessException("dataObject update failed: count = " + count, log);
				}

				// Reached only when at least one row was updated; a zero count throws above and
				// the status stays CHANGED.
				markAsExisting();
			}
		} catch(SQLException e) {
			// Every SQLException becomes a DataAccessException carrying the statement text. The
			// text is null if the failure came before a statement was built, for example during
			// key generation.
			throw new DataAccessException("SIP-05001", null, query, e);
		} finally{
			try {
				if(ps!=null){
					// Closed in finally for every branch. A close failure is only warned about, so
					// it cannot replace an exception already in flight.
					ps.close();
				}
			} catch(SQLException e) {
				log.warn("Failure when trying to close statement during commit", e);
			}
		}
	} // end "commit"

//-----------------------------------------------------------------------------------------------
//populate
//-----------------------------------------------------------------------------------------------
	/**
	 * Populates this data object with the data from the given ResultSet.  It expects the "current"
	 * row to be what you ask it populate this data object with!
	 * 
	 * @param data ResultSet back from a query
	 */
	public void populate(ResultSet data) throws SQLException, DataAccessException {

		// The key is trimmed, so padding added by padString on writes does not reach mRowid.
		mRowid = data.getString(ROWID_CL_PARAM).trim();
		if( data.wasNull() ){
			mRowid = null;
		}
		mFunctionRowid = data.getString(ROWID_CL_FUNCTION);
		if( data.wasNull() ){
			mFunctionRowid = null;
		}
		mTypeCode = data.getString(CL_DATATYPE_STR);
		if( data.wasNull() ){
			mTypeCode = null;
		}
		mName = data.getString(PARAM_NAME);
		if( data.wasNull() ){
			mName = null;
		}
		// getInt returns 0 for SQL NULL, so wasNull is what tells a stored 0 from a missing value.
		mInputIndicator = data.getInt(INPUT_IND);
		if( data.wasNull() ){
			mInputIndicator = null;
		}
		mDescription = data.getString(PARAM_DESC);
		if( data.wasNull() ){
			mDescription = null;
		}
		mSequenceNumber = data.getInt(PARAM_SEQ);
		if( data.wasNull() ){
			mSequenceNumber = null;
		}
		mCreateDate = data.getTimestamp(CREATE_DATE);
		if( data.wasNull() ){
			mCreateDate = null;
		}
		mCreator = data.getString(CREATOR);
		if( data.wasNull() ){
			mCreator = null;
		}
		mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
		if( data.wasNull() ){
			mLastUpdateDate = null;
		}
		mUpdatedBy = data.getString(UPDATED_BY);
		if( data.wasNull() ){
			mUpdatedBy = null;
		}

		// This snippet turns empty string values into null
		if(mRowid != null && (mRowid.equals(""))){
			mRowid = null;
		}
		if(mFunctionRowid != null && (mFunctionRowid.equals(""))){
			mFunctionRowid = null;
		}
		if(mTypeCode != null && (mTypeCode.equals(""))){
			mTypeCode = null;
		}
		if(mName != null && (mName.equals(""))){
			mName = null;
		}
		if(mDescription != null && (mDescription.equals(""))){
			mDescription = null;
		}
		if(mCreator != null && (mCreator.equals(""))){
			mCreator = null;
		}
		if(mUpdatedBy != null && (mUpdatedBy.equals(""))){
			mUpdatedBy = null;
		}
		// --------------------------------------------------------------------------

		setPrimaryKey(mRowid.toString());
		markAsExisting();
		// Runs after markAsExisting, so a freshly loaded object has no previous status left over.
		clearOldStatus();

	}

	private byte [] byteArray(Blob b) throws SQLException {
		if (b==null) return null;
		// Blob positions start at 1. The length is cast to int, so the whole content is read as
		// one array.
		return b.getBytes(1, (int) b.length());
	}
//-----------------------------------------------------------------------------------------------
//setPrimaryKey
//-----------------------------------------------------------------------------------------------
/**
* Sets the primary key for this data object.  This ensures that both the data object's member
* variable and the object's record id are set and match each other.  The caller should make sure
* the variable being passed in is the proper type based on the DO
* @param primaryKey Primary key value
*/
public void setPrimaryKey(String primaryKey) {
	// Keeps the superclass key and mRowid identical. Unlike setRowid, it does not mark the object
	// changed.
	super.setPrimaryKey(primaryKey);
	mRowid = primaryKey;
}
//-----------------------------------------------------------------------------------------------
//writeExternal
//-----------------------------------------------------------------------------------------------
/**
 * Externalize this object
 * 
 * @param stream ObjectOutput to externalize to
 */
public void writeExternal(ObjectOutput stream) throws IOException {

	// The superclass state is written first, and readExternal must read it first. The field order
	// below must match readExternal exactly.
	super.writeExternal(stream);

	stream.writeObject(mRowid);
	stream.writeObject(mFunctionRowid);
	stream.writeObject(mTypeCode);
	stream.writeObject(mName);
	if (mInputIndicator == null) {
		// The nullable Integers are written as a flag byte, 0 for null or 1 followed by the int
		// value, because writeInt cannot carry null.
		stream.writeByte(0);
	} else {
		stream.writeByte(1);
		stream.writeInt(mInputIndicator.intValue());
	}
	stream.writeObject(mDescription);
	if (mSequenceNumber == null) {
		stream.writeByte(0);
	} else {
		stream.writeByte(1);
		stream.writeInt(mSequenceNumber.intValue());
	}
	stream.writeObject(mCreateDate);
	stream.writeObject(mCreator);
	stream.writeObject(mLastUpdateDate);
	stream.writeObject(mUpdatedBy);
}
//-----------------------------------------------------------------------------------------------
//readExternal
//-----------------------------------------------------------------------------------------------
/**
 * Reads this object back from its externalized form
 * 
 * @param stream ObjectInput to read externalized data from
 */
public void readExternal(ObjectInput stream) throws IOException, ClassNotFoundException {


	super.readExternal(stream);

	// Reused for both nullable Integer flags. Any byte other than 1 reads as null and no int is
	// consumed.
	byte isNotNull = 0;
	mRowid = (String) stream.readObject();
	mFunctionRowid = (String) stream.readObject();
	mTypeCode = (String) stream.readObject();
	mName = (String) stream.readObject();
	isNotNull = stream.readByte();
	mInputIndicator = (isNotNull == 1) ? Integer.valueOf(stream.readInt()) : null;
	mDescription = (String) stream.readObject();
	isNotNull = stream.readByte();
	mSequenceNumber = (isNotNull == 1) ? Integer.valueOf(stream.readInt()) : null;
	mCreateDate = (java.sql.Timestamp) stream.readObject();
	mCreator = (String) stream.readObject();
	mLastUpdateDate = (java.sql.Timestamp) stream.readObject();
	mUpdatedBy = (String) stream.readObject();
}
//-----------------------------------------------------------------------------------------------
//Accessors
//-----------------------------------------------------------------------------------------------
	/**
	* Get mRowid.  primary key of this function parameter  
	* @return String - mRowid.
	*/
	public String getRowid() {
		return mRowid;
	}
	/**
	* Set mRowid primary key of this function parameter  
	*/
	public void setRowid(String value) {
		// Compares by identity first, then by equals, so a null value replacing a non-null one
		// still counts as a change. With a null value, String.valueOf hands the superclass the
		// text "null", while mRowid holds null.
		if (value != mRowid && (value == null || !value.equals(mRowid))) {
			mRowid = value;
			this.markAsChanged();
			super.setPrimaryKey(String.valueOf(value));
		}
	}
	/**
	* Get mFunctionRowid.  primary key of the function to which this parameter belongs  
	* @return String - mFunctionRowid.
	*/
	public String getFunctionRowid() {
		return mFunctionRowid;
	}
	/**
	* Set mFunctionRowid primary key of the function to which this parameter belongs  
	*/
	public void setFunctionRowid(String value) {
		// The setters mark the object changed only when the value really differs, so setting the
		// same value does not cause an UPDATE.
		if (value != mFunctionRowid && (value == null || !value.equals(mFunctionRowid))) {
			mFunctionRowid = value;
			this.markAsChanged();
		}
	}
	/**
	* Get mTypeCode.  cleanse data type of this parameter  
	* @return String - mTypeCode.
	*/
	public String getTypeCode() {
		return mTypeCode;
	}
	/**
	* Set mTypeCode cleanse data type of this parameter  
	*/
	public void setTypeCode(String value) {
		if (value != mTypeCode && (value == null || !value.equals(mTypeCode))) {
			mTypeCode = value;
			this.markAsChanged();
		}
	}
	/**
	* Get mName.  name of this parameter  
	* @return String - mName.
	*/
	public String getName() {
		return mName;
	}
	/**
	* Set mName name of this parameter  
	*/
	public void setName(String value) {
		if (value != mName && (value == null || !value.equals(mName))) {
			mName = value;
			this.markAsChanged();
		}
	}
	/**
	* Get mInputIndicator.  whether this parameter is an input to the function  
	* @return Integer - mInputIndicator.
	*/
	public Integer getInputIndicator() {
		return mInputIndicator;
	}
	/**
	* Set mInputIndicator whether this parameter is an input to the function  
	*/
	public void setInputIndicator(Integer value) {
		if (value != mInputIndicator && (value == null || !value.equals(mInputIndicator))) {
			mInputIndicator = value;
			this.markAsChanged();
		}
	}
	/**
	* Get mDescription.  description of this parameter  
	* @return String - mDescription.
	*/
	public String getDescription() {
		return mDescription;
	}
	/**
	* Set mDescription description of this parameter  
	*/
	public void setDescription(String value) {
		if (value != mDescription && (value == null || !value.equals(mDescription))) {
			mDescription = value;
			this.markAsChanged();
		}
	}
	/**
	* Get mSequenceNumber.  sequence number of this function parameter  
	* @return Integer - mSequenceNumber.
	*/
	public Integer getSequenceNumber() {
		return mSequenceNumber;
	}
	/**
	* Set mSequenceNumber sequence number of this function parameter  
	*/
	public void setSequenceNumber(Integer value) {
		if (value != mSequenceNumber && (value == null || !value.equals(mSequenceNumber))) {
			mSequenceNumber = value;
			this.markAsChanged();
		}
	}
	/**
	* Get mCreateDate.  date this function parameter was created  
	* @return java.sql.Timestamp - mCreateDate.
	*/
	public java.sql.Timestamp getCreateDate() {
		return mCreateDate;
	}
	/**
	* Get mCreator.  user who created this function parameter  
	* @return String - mCreator.
	*/
	public String getCreator() {
		return mCreator;
	}
	/**
	* Set mCreator user who created this function parameter  
	*/
	public void setCreator(String value) {
		if (value != mCreator && (value == null || !value.equals(mCreator))) {
			mCreator = value;
			this.markAsChanged();
		}
	}
	/**
	* Get mLastUpdateDate.  date this function parameter was last modified  
	* @return java.sql.Timestamp - mLastUpdateDate.
	*/
	public java.sql.Timestamp getLastUpdateDate() {
		return mLastUpdateDate;
	}
	/**
	* Get mUpdatedBy.  user who last modified this function parameter  
	* @return String - mUpdatedBy.
	*/
	public String getUpdatedBy() {
		return mUpdatedBy;
	}


//-----------------------------------------------------------------------------------------------
//other Methods
//-----------------------------------------------------------------------------------------------
    private void logObjectValues(){
        // The string is built only when debug logging is on, so the cost is paid only then.
        // CREATE_DATE is not listed because it is never written.
        if(log.isDebugEnabled()){
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_CL_PARAM).append("[ "); 
            sb.append(ROWID_CL_PARAM).append("=");
            if( this.mRowid == null )
                sb.append("null");
            else
                sb.append(this.mRowid.toString());
            sb.append(' ');
            sb.append(ROWID_CL_FUNCTION).append("=");
            if( this.mFunctionRowid == null )
                sb.append("null");
            else
                sb.append(this.mFunctionRowid.toString());
            sb.append(' ');
            sb.append(CL_DATATYPE_STR).append("=");
            if( this.mTypeCode == null )
                sb.append("null");
            else
                sb.append(this.mTypeCode.toString());
            sb.append(' ');
            sb.append(PARAM_NAME).append("=");
            if( this.mName == null )
                sb.append("null");
            else
                sb.append(this.mName.toString());
            sb.append(' ');
            sb.append(INPUT_IND).append("=");
            if( this.mInputIndicator == null )
                sb.append("null");
            else
                sb.append(this.mInputIndicator.toString());
            sb.append(' ');
            sb.append(PARAM_DESC).append("=");
            if( this.mDescription == null )
                sb.append("null");
            else
                sb.append(this.mDescription.toString());
            sb.append(' ');
            sb.append(PARAM_SEQ).append("=");
            if( this.mSequenceNumber == null )
                sb.append("null");
            else
                sb.append(this.mSequenceNumber.toString());
            sb.append(' ');
            sb.append(CREATOR).append("=");
            if( this.mCreator == null )
                sb.append("null");
            else
                sb.append(this.mCreator.toString());
            sb.append(' ');
            sb.append(LAST_UPDATE_DATE).append("=");
            if( this.mLastUpdateDate == null )
                sb.append("null");
            else
                sb.append(this.mLastUpdateDate.toString());
            sb.append(' ');
            sb.append(UPDATED_BY).append("=");
            if( this.mUpdatedBy == null )
                sb.append("null");
            else
                sb.append(this.mUpdatedBy.toString());
            sb.append(' ');
            sb.append("]");
            log.debug(sb.toString());
        }
    }



}
