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
 * The data object used to handle simple access the underlying table structure
 * of the ValidationRuleSqlColumn data object.
 */
public class ReposValidationRuleSqlColumnDataAccessObject
	extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposValidationRuleSqlColumnDataObject {

	private static Logger log = Logger.getLogger ( ReposValidationRuleSqlColumnDataAccessObject.class );

	/**
	 * New objects start with creator "CMX" and every other column null. The creator is replaced by
	 * the modifying user when a NEW object is committed.
	 */
	public ReposValidationRuleSqlColumnDataAccessObject(DataObjectType dataObjectType){
		super(dataObjectType);
		mValidationRuleRowId = null;
		mColumnRowId = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
	}

    /**
     * The overridden setPrimaryKey also copies the key into mValidationRuleRowId, so the object is
     * created with its ROWID_VALID_RULE already filled in.
     */
    public ReposValidationRuleSqlColumnDataAccessObject(DataObjectType dataObjectType, String primaryKey){
		this(dataObjectType);
		setPrimaryKey(primaryKey);
	}

	public ReposValidationRuleSqlColumnDataAccessObject() {
		this(DataObjectType.VALIDATION_RULE_SQL_COLUMN);
	}

	public ReposValidationRuleSqlColumnDataAccessObject(String primaryKey) {
		this(DataObjectType.VALIDATION_RULE_SQL_COLUMN, primaryKey);
	}

	/**
	 * Two objects are equal by full primary key only when both have a key. If either key is null,
	 * only the same instance counts as equal.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ReposValidationRuleSqlColumnDataAccessObject) {
			ReposValidationRuleSqlColumnDataAccessObject dataObject = (ReposValidationRuleSqlColumnDataAccessObject) obj;
			if ((dataObject.getPrimaryKey() != null) && (getPrimaryKey() != null)) {
				return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
			} else {
				return (dataObject == this);
			}
		}
		return false;
	}

	/**
	 * Sets unset columns to their initial values; for this type every
	 * initial value is null.
	 */
	public void setToInitialValues(){
		if (mValidationRuleRowId == null) {
			mValidationRuleRowId = null;
		}
		if (mColumnRowId == null) {
			mColumnRowId = null;
		}
		if (mCreateDate == null) {
			mCreateDate = null;
		}
		if (mCreator == null) {
			mCreator = null;
		}
		if (mLastUpdateDate == null) {
			mLastUpdateDate = null;
		}
		if (mUpdatedBy == null) {
			mUpdatedBy = null;
		}
	}

	/**
	 * The creator is cleared after the base class forces the existing status, so a later update
	 * never carries a creator value.
	 */
	public void forceExisting() {
		super.forceExisting();
		mCreator = null;
	}


	/**
	 * The key is the single ROWID_VALID_RULE column, so the full key is the plain primary key.
	 */
	public String getFullPrimaryKey(){
		return getPrimaryKey();
	}

	/* *********************************** *
	 * This section implements the Externalizable interface
	 */

	/**
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// The base class state goes first, then the six columns. This order must match
		// readExternal exactly, or the values land in the wrong fields.
		super.writeExternal(out);
		out.writeObject(mValidationRuleRowId);
		out.writeObject(mColumnRowId);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
	}
	/**
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException{
		// Reads back in the same order writeExternal wrote. Any change to one method must be made
		// in the other.
		super.readExternal(in);
		mValidationRuleRowId = (String) in.readObject();
		mColumnRowId = (String) in.readObject();
		mCreateDate = (Timestamp) in.readObject();
		mCreator = (String) in.readObject();
		mLastUpdateDate = (Timestamp) in.readObject();
		mUpdatedBy = (String) in.readObject();
	}



	/* *********************************** *
	 * This section implements the ConvertableDataObject interface
	 */

	/**
	 * @see com.torsanor.cmx.server.datalayer.ConvertableDataObject#toXml 
	 */
	public Element toXml(Document targetDocument){
		// This data object type has no XML form.
		return null;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.ConvertableDataObject#fromXml 
	 */
	public void fromXml(Element xmlElement){
		String columnData;

		// DOM getAttribute returns an empty string for a missing attribute, so an empty value is
		// stored as null.
		columnData = xmlElement.getAttribute(ROWID_VALID_RULE);
		if (columnData.length() > 0) {
			mValidationRuleRowId = columnData;
		} else {
			mValidationRuleRowId = null;
		}

		columnData = xmlElement.getAttribute(ROWID_COLUMN);
		if (columnData.length() > 0) {
			mColumnRowId = columnData;
		} else {
			mColumnRowId = null;
		}

		columnData = xmlElement.getAttribute(CREATE_DATE);
		if (columnData.length() > 0) {
			mCreateDate = null;
		} else {
			mCreateDate = null;
		}

		columnData = xmlElement.getAttribute(CREATOR);
		if (columnData.length() > 0) {
			mCreator = columnData;
		} else {
			// A missing creator falls back to "CMX", the same default the constructor uses.
			mCreator = "CMX";
		}

		columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
		if (columnData.length() > 0) {
			mLastUpdateDate = null;
		} else {
			mLastUpdateDate = null;
		}

		columnData = xmlElement.getAttribute(UPDATED_BY);
		if (columnData.length() > 0) {
			mUpdatedBy = columnData;
		} else {
			mUpdatedBy = null;
		}
		// The key is taken from ROWID_VALID_RULE and the object is marked existing, so commit
		// skips it until a setter marks it changed.
		super.setPrimaryKey(mValidationRuleRowId.toString());
		markAsExisting();

	}

	/* *********************************** *
	 * This section implement the DataAccessObjectForDatabase interface
	 */

	/**
	 * 
	 * @see DataAccessObjectForDatabase#commit
	 */
	public void commit(ConnectionData connectionData,
	                   Connection connection) throws SQLException, DataAccessException {
		// EXISTING returns at once and NULL throws. NEW, DELETED and CHANGED each build their own
		// statement below.
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
		if (getDataStatus().equals(DataStatus.EXISTING)) {
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}
		if (getDataStatus().equals(DataStatus.NULL)) {
			throw new DataAccessException ("This data object has no valid data.  It cannot be commited: " + 
			                               getDataAccessObjectDescription(), log);
		}

		// If a new row has no primary key yet (or an empty one for key type 1),
		// generate a new key.
		if (getDataStatus().equals(DataStatus.NEW) &&
		    ((mValidationRuleRowId == null) ||
		     ((keyType == 1) && (mValidationRuleRowId.toString().equals ( ""))))) {
			// A key is generated before the insert. setPrimaryKey also sets mValidationRuleRowId,
			// so the new key is included in the column list.
			setPrimaryKey ( generateNewRowId ( connectionData, connection ) );
		}

		Statement statement = null;
		String query = null;
		try {
			// Must set the last update date regardless of status.
			mLastUpdateDate = new Timestamp ( new Date().getTime() );

			if (getDataStatus().equals(DataStatus.NEW)) {
				// On insert, both CREATOR and UPDATED_BY take the modifying user.
				mCreator = getModifyingUser();	
				mUpdatedBy = getModifyingUser();	
				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto ( "C_REPOS_VALID_SQL_COL" );
				// In case empty string values got into here, null them out.
				if ((mValidationRuleRowId != null) && (mValidationRuleRowId.equals(""))) {
					mValidationRuleRowId = null;
				}
				if ((mColumnRowId != null) && (mColumnRowId.equals(""))) {
					mColumnRowId = null;
				}
				if ((mCreator != null) && (mCreator.equals(""))) {
					mCreator = null;
				}
				if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
					mUpdatedBy = null;
				}
				// Build up the statement for execution by the prepared statement.  First add the column names that
				// need to be added.
				if (mValidationRuleRowId != null) {
					// A column is listed only when its value is non-null, and the binding below
					// must follow the same tests in the same order. For example, if mColumnRowId
					// is null, the creator binds at index 2 instead of 3.
					insertStatement.addToColumnList("ROWID_VALID_RULE");
				}
				if (mColumnRowId != null) {
					insertStatement.addToColumnList("ROWID_COLUMN");
				}
				if (mCreator != null) {
					insertStatement.addToColumnList("CREATOR");
				}
				if (mLastUpdateDate != null) {
					insertStatement.addToColumnList("LAST_UPDATE_DATE");
				}
				if (mUpdatedBy != null) {
					insertStatement.addToColumnList("UPDATED_BY");
				}
				// Now generate the partially parametric SQL (really known as the prepared statement
				// query).  Set the statement and query for exception reporting later.
				PreparedStatement ps = insertStatement.getPreparedStatement(connection);
			    query = insertStatement.getPreparedStatementQuery();
			    statement = ps;
				// Initialize the variable column counter for the prepared statement binding 
				// variables and log the object values.
			    int columnIndex = 1;
			    logObjectValues();
				// Now fill in the parameters and execute the SQL.
				if (mValidationRuleRowId != null) {
					ps.setString(columnIndex++, mValidationRuleRowId);
				} 
				if (mColumnRowId != null) {
					ps.setString(columnIndex++, mColumnRowId);
				} 
				if (mCreator != null) {
					ps.setString(columnIndex++, mCreator);
				} 
				if (mLastUpdateDate != null) {
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				} 
				if (mUpdatedBy != null) {
					ps.setString(columnIndex++, mUpdatedBy);
				} 
				// Execute the SQL.  Throw if no row was inserted.
				int rowCount = ps.executeUpdate();
				// An insert that reports zero rows throws, and the object keeps its NEW status.
				if (rowCount > 0) {
					// Do nothing.
				} else {
					throw new DataAccessException("dataObject insert failed: count = "+ rowCount, log);
				}
				// The base key is re-synced from the row id that was actually inserted.
				super.setPrimaryKey(mValidationRuleRowId.toString());
				markAsExisting();
			} else if (getDataStatus().equals(DataStatus.DELETED)) {
				// Build up the delete statement.
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom("C_REPOS_VALID_SQL_COL");
				// Now build up the WHERE clause which selects the appropriate identifier columns as defined
				// by the DataObject.
				StringBuffer whereClause = new StringBuffer("ROWID_VALID_RULE = ?");
				deleteStatement.getWhereClause().setClause(whereClause.toString ());
				// Now generate the partially parametric SQL (really known as the prepared statement
				// query).  Set the statement and query for exception reporting later.
				PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
			    query = deleteStatement.getPreparedStatementQuery();
			    statement = ps;
				// Initialize the variable column counter for the prepared statement binding 
				// variables and log the object values.
			    int columnIndex = 1;
			    logObjectValues();
			    // Now fill in the parameters into the prepared statement and execute the SQL.
				ps.setString(columnIndex++, padString(mValidationRuleRowId, 14));
				// Execute the SQL.  Log an error if no row was deleted.
				int rowCount = ps.executeUpdate();
				if (rowCount > 0) {
					// Do nothing.
				} else {
					// Zero deleted rows is only logged here, unlike insert and update, which
					// throw. The object is still marked null.
					log.error("dataObject delete failed: count = " + rowCount);
				}
				// The row is gone, so this data object no longer holds valid data.
				markAsNull();
			} else if (getDataStatus().equals(DataStatus.CHANGED)) {
				// In case empty string values got into here, null them out.
				if ((mValidationRuleRowId != null) && (mValidationRuleRowId.equals(""))) {
					mValidationRuleRowId = null;
				}
				if ((mColumnRowId != null) && (mColumnRowId.equals(""))) {
					mColumnRowId = null;
				}
				if ((mCreator != null) && (mCreator.equals(""))) {
					mCreator = null;
				}
				if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
					mUpdatedBy = null;
				}
				// The creator is never updated; the updated by is the modifying user.
				mCreator = null;
				mUpdatedBy = getModifyingUser();	
				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate ( "C_REPOS_VALID_SQL_COL" );
				// Now build up the WHERE clause which selects the appropriate identifier columns as defined
				// by the DataObject.
				StringBuffer whereClause = new StringBuffer("ROWID_VALID_RULE = ?");
				// The WHERE parameter is bound last, after every SET value.
				updateStatement.getWhereClause().setClause(whereClause.toString ());
				// Build up the statement for execution by the prepared statement.  First add the column names that
				// need to be added.
				if (mValidationRuleRowId != null) {
				updateStatement.addColumn("ROWID_VALID_RULE");
				}
				if (mColumnRowId != null) {
				updateStatement.addColumn("ROWID_COLUMN");
				}
				if (mCreator != null) {
				updateStatement.addColumn("CREATOR");
				}
				if (mLastUpdateDate != null) {
				updateStatement.addColumn("LAST_UPDATE_DATE");
				}
				if (mUpdatedBy != null) {
				updateStatement.addColumn("UPDATED_BY");
				}
				// Now generate the partially parametric SQL (really known as the prepared statement
				// query).  Set the statement and query for exception reporting later.
				PreparedStatement ps = updateStatement.getPreparedStatement(connection);
			    query = updateStatement.getPreparedStatementQuery();
			    statement = ps;
				// Initialize the variable column counter for the prepared statement binding 
				// variables and log the object values.
			    int columnIndex = 1;
			    logObjectValues();
			    // Now fill in the parameters and execute the SQL.
				if (mValidationRuleRowId != null) {
					ps.setString(columnIndex++, mValidationRuleRowId);
				} 
				if (mColumnRowId != null) {
					ps.setString(columnIndex++, mColumnRowId);
				} 
				if (mCreator != null) {
					ps.setString(columnIndex++, mCreator);
				} 
				if (mLastUpdateDate != null) {
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				} 
				if (mUpdatedBy != null) {
					ps.setString(columnIndex++, mUpdatedBy);
				} 
				// The WHERE key always takes the final index. For example, with all four SET
				// columns present, the key binds at index 5.
				ps.setString(columnIndex++, padString(mValidationRuleRowId, 14));
				// Execute the SQL.  Throw if no row was updated.
				int rowCount = ps.executeUpdate();
				// An update that matches no row throws, and the object keeps its CHANGED status.
				if (rowCount <= 0) {
					throw new DataAccessException ("dataObject update failed: count = " + rowCount, log);
				}
				// Set action back to existing, as this is the result of a commit.
				markAsExisting();
			}		
		} catch (SQLException e) {
			// The query text goes into the exception. It is still null if the failure came before
			// a statement was built.
			throw new DataAccessException ( "SIP-05001", null, query, e );
		} finally {
			try {
				// The statement is null when the status matched no branch or building failed, and
				// then there is nothing to close.
				if (statement != null) {
					statement.close();
				} 
			} catch (SQLException e) {
				// Closing can fail if an earlier exception left the statement in a
				// broken state; that failure is only logged so it doesn't hide
				// the original error.
				log.warn ( "Failure when trying to close statement during commit", e );
			}
		}
	}
	/**
	 * 
	 * @see DataAccessObjectForDatabase#populate
	 */
	public void populate(ResultSet data) throws SQLException, DataAccessException {
		// Only the row id is trimmed. The other string columns keep any padding the database
		// returns.
		mValidationRuleRowId = data.getString("ROWID_VALID_RULE").trim();
		if (data.wasNull()) { mValidationRuleRowId = null; }
		mColumnRowId = data.getString("ROWID_COLUMN");
		if (data.wasNull()) { mColumnRowId = null; }
		mCreateDate = data.getTimestamp("CREATE_DATE");
		if (data.wasNull()) { mCreateDate = null; }
		mCreator = data.getString("CREATOR");
		if (data.wasNull()) { mCreator = null; }
		mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
		if (data.wasNull()) { mLastUpdateDate = null; }
		mUpdatedBy = data.getString("UPDATED_BY");
		if (data.wasNull()) { mUpdatedBy = null; }

		// In case empty string values were populated, null them out.
		if ((mValidationRuleRowId != null) && (mValidationRuleRowId.equals(""))) {
				mValidationRuleRowId = null;
		}
		if ((mColumnRowId != null) && (mColumnRowId.equals(""))) {
				mColumnRowId = null;
		}
		if ((mCreator != null) && (mCreator.equals(""))) {
				mCreator = null;
		}
		if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
				mUpdatedBy = null;
		}
		// The key is synced, then the object is marked existing and its old status cleared, so a
		// freshly loaded row is not committed again.
		setPrimaryKey(mValidationRuleRowId.toString());
		markAsExisting();
		clearOldStatus();
	}
	/**
	 * Reads the whole content of a blob, or null for a null blob.
	 */
	private byte[] byteArray(Blob blob) throws SQLException {
		if (blob == null) {
			return null;
		} else {
			// JDBC blob positions start at 1. The length is cast to int, so the whole content must
			// fit in one array.
			return blob.getBytes (1L, (int) blob.length());
		}
	}

	/* *********************************** *
	 * This section implements the DataObject interface
	 */

	/**
	 * @see DataObject#setPrimaryKey(String)
	 */
	public void setPrimaryKey(String pk) {
			// Keeps the base class key and the ROWID_VALID_RULE column the same value.
			super.setPrimaryKey(pk);
			mValidationRuleRowId = pk;
	}
	/* =========================================================================
	 * =========================================================================
	 * All the data access methods follow in the section below. At a minimum
	 * there is a getMethod for the primary key and all depenent columns.
	 * =========================================================================
	 * =========================================================================
	 */

	/**
	 *
	 * Gets the Validation Rule row id column
	 */
	public String getValidationRuleRowId()
	{
		return mValidationRuleRowId;
	}

	/**
	 *
	 * Sets the Validation Rule row id column
	 */
	public void setValidationRuleRowId(String value)
	{
		// The object is marked changed only when the value really differs, which also covers two
		// nulls or two equal strings. The base key is updated through String.valueOf.
		if (value != mValidationRuleRowId &&
		    (value == null || !value.equals(mValidationRuleRowId))) {
			mValidationRuleRowId = value;
			markAsChanged ( );
			super.setPrimaryKey ( String.valueOf ( value ) );
		}
	}
	/**
	 *
	 * Gets the Column row id column
	 */
	public String getColumnRowId()
	{
		return mColumnRowId;
	}

	/**
	 *
	 * Sets the Column row id column
	 */
	public void setColumnRowId(String value)
	{
		// Marks the object changed only on a real difference, with a null-safe comparison.
		if (value != mColumnRowId &&
		    (value == null || !value.equals(mColumnRowId))) {
			mColumnRowId = value;
			markAsChanged ( );
		}
	}
	/**
	 *
	 * Gets the Create date column
	 */
	public Timestamp getCreateDate()
	{
		return mCreateDate;
	}

	/**
	 *
	 * Gets the Creator column
	 */
	public String getCreator()
	{
		return mCreator;
	}

	/**
	 *
	 * Sets the Creator column
	 */
	public void setCreator(String value)
	{
		// Marks the object changed only on a real difference. Note that a CHANGED commit discards
		// the creator anyway.
		if (value != mCreator &&
		    (value == null || !value.equals(mCreator))) {
			mCreator = value;
			markAsChanged ( );
		}
	}
	/**
	 *
	 * Gets the Last update date column
	 */
	public Timestamp getLastUpdateDate()
	{
		return mLastUpdateDate;
	}

	/**
	 *
	 * Gets the Updated by column
	 */
	public String getUpdatedBy()
	{
		return mUpdatedBy;
	}


	/* =========================================================================
	 * =========================================================================
	 * The section below is concerned with accessing the column constants for 
	 * mapping columns to database columns.
	 * =========================================================================
	 * =========================================================================
	 */

	/**
	 * Column name constants: the Validation Rule row id (the identifier for this
	 * ValidationRuleSqlColumn object), the Column row id, the Create date,
	 * the Creator, the Last update date and the Updated by.
	 */

	public static final String ROWID_VALID_RULE = "ROWID_VALID_RULE";
	public static final String ROWID_COLUMN = "ROWID_COLUMN";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";

	/**
	 * The actual table name within the database.
	 */
	public static final String C_REPOS_VALID_SQL_COL = "C_REPOS_VALID_SQL_COL";

	/* =========================================================================
	 * =========================================================================
	 * The section below is the member data for persistence mapping.
	 * =========================================================================
	 * =========================================================================
	 */

	private String mValidationRuleRowId = null;
	private String mColumnRowId = null;
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;

	/**
	 * Log a list of this object's values.
	 */
	private void logObjectValues () {
		// The message is built only when debug logging is on, so commit pays no string cost
		// otherwise.
		if ( log.isDebugEnabled() == true ) {
			StringBuffer sb = new StringBuffer();
			sb.append ( "C_REPOS_VALID_SQL_COL" );
			sb.append ( "[ " );
			sb.append ( "ROWID_VALID_RULE=" );
			if ( mValidationRuleRowId == null ) {
				sb.append ( "null" );
			} else {
				sb.append ( mValidationRuleRowId.toString() );
			}
			sb.append ( ' ' );
			sb.append ( "ROWID_COLUMN=" );
			if ( mColumnRowId == null ) {
				sb.append ( "null" );
			} else {
				sb.append ( mColumnRowId.toString() );
			}
			sb.append ( ' ' );
			sb.append ( "CREATOR=" );
			if ( mCreator == null ) {
				sb.append ( "null" );
			} else {
				sb.append ( mCreator.toString() );
			}
			sb.append ( ' ' );
			sb.append ( "LAST_UPDATE_DATE=" );
			if ( mLastUpdateDate == null ) {
				sb.append ( "null" );
			} else {
				sb.append ( mLastUpdateDate.toString() );
			}
			sb.append ( ' ' );
			sb.append ( "UPDATED_BY=" );
			if ( mUpdatedBy == null ) {
				sb.append ( "null" );
			} else {
				sb.append ( mUpdatedBy.toString() );
			}
			sb.append ( ' ' );
			sb.append ( "]" );
			log.debug ( sb.toString() );
		}
	}


}
