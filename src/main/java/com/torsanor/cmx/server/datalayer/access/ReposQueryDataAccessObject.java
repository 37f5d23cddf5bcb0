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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The data access object class representing the C_REPOS_QUERY data table.
 *
 */
public class ReposQueryDataAccessObject extends DataAccessObject
		implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposQuerySqlInfoDataObject, ReposQueryDataObject
{
	/**
	 * A single logger is shared by all instances. DataAccessException also receives it, so it can
	 * log the failure.
	 */
	private static Logger log = Logger.getLogger(ReposQueryDataAccessObject.class);
	
	/** The mRowId member data. */
	private String mRowId = null;
	/** The mQueryGroupRowId member data. */
	private String mQueryGroupRowId = null;
	/** The mName member data. */
	private String mName = null;
	/** The mDescription member data. */
	private String mDescription = null;
	/** The mDiagramState member data. */
	private String mDiagramState = null;
	/** The mCreateDate member data. */
	private Timestamp mCreateDate = null;
	/** The mCreator member data. */
	private String mCreator = null;
	/** The mLastUpdateDate member data. */
	private Timestamp mLastUpdateDate = null;
	/** The mUpdatedBy member data. */
	private String mUpdatedBy = null;
	/** The mPrimaryTableRowId member data. */
	private String mPrimaryTableRowId = null;
	/** The mSystemIndicator member data. */
	private Integer mSystemIndicator = null;
	/** The mCustomIndicator member data. */
	private Boolean mCustomIndicator = null;
	/** The mSqlDetail member data. */
	private String mSqlDetail = null;
	/** The mSqlSeq member data. */
	private Integer mSqlSeq = null;
	/** The static string for the ROWID_QUERY column name. */
	public static final String ROWID_QUERY = "ROWID_QUERY";
	/** The static string for the ROWID_QUERY_GROUP column name. */
	public static final String ROWID_QUERY_GROUP = "ROWID_QUERY_GROUP";
	/** The static string for the QUERY_NAME column name. */
	public static final String QUERY_NAME = "QUERY_NAME";
	/** The static string for the QUERY_DESC column name. */
	public static final String QUERY_DESC = "QUERY_DESC";
	/** The static string for the DIAGRAM_STATE column name. */
	public static final String DIAGRAM_STATE = "DIAGRAM_STATE";
	/** The static string for the CREATE_DATE column name. */
	public static final String CREATE_DATE = "CREATE_DATE";
	/** The static string for the CREATOR column name. */
	public static final String CREATOR = "CREATOR";
	/** The static string for the LAST_UPDATE_DATE column name. */
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	/** The static string for the UPDATED_BY column name. */
	public static final String UPDATED_BY = "UPDATED_BY";
	/** The static string for the ROWID_PRIMARY_TABLE column name. */
	public static final String ROWID_PRIMARY_TABLE = "ROWID_PRIMARY_TABLE";
	/** The static string for the SYS_IND column name. */
	public static final String SYS_IND = "SYS_IND";
	/** The static string for the CUSTOM_IND column name. */
	public static final String CUSTOM_IND = "CUSTOM_IND";
	/** The static string for the SQL_DETAIL column name. */
	public static final String SQL_DETAIL = "SQL_DETAIL";
	/** The static string for the SQL_SEQ column name. */
	public static final String SQL_SEQ = "SQL_SEQ";
	/** The database table name. */
	public static final String C_REPOS_QUERY = "C_REPOS_QUERY";

	/**
	 * Constructor.
	 * @param type The DataObjectType of this data object.
	 */
	public  ReposQueryDataAccessObject(DataObjectType type)
	{
		super(type);
		mRowId = null;
		mQueryGroupRowId = null;
		mName = null;
		mDescription = null;
		mDiagramState = null;
		mCreateDate = null;
		// A new object defaults its creator to "CMX" and its custom indicator to false. Commit
		// replaces the creator with the modifying user on insert.
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
		mPrimaryTableRowId = null;
		mSystemIndicator = null;
		mCustomIndicator = false;
		mSqlDetail = null;
		mSqlSeq = null;
	}

	/**
	 * Constructor with a primary key.
	 * @param type The DataObjectType of this data object.
	 * @param primaryKey The object's primary key to query by.
	 */
	public  ReposQueryDataAccessObject(DataObjectType type, String primaryKey)
	{
		this (type);
		setPrimaryKey(primaryKey);
	}

	/**
	 * Default constructor.
	 */
	public  ReposQueryDataAccessObject()
	{
		// The no-argument constructor always uses DataObjectType.QUERY.
		this(DataObjectType.QUERY);
	}

	/**
	 * Constructor with a primary key.
	 * @param primaryKey The object's primary key to query by.
	 */
	public  ReposQueryDataAccessObject(String primaryKey)
	{
		this(DataObjectType.QUERY, primaryKey);
	}

	/**
	 * Returns true if the compared object is equal to this one.
	 * @param obj_ The object that is being tested for equality.
	 * @return True if the compared object is equal to this one.
	 */
	public boolean  equals(Object obj_)
	{
		if (!(obj_ instanceof ReposQueryDataAccessObject))
		{
			return false;
		}

		// Get the dataObject reference
		ReposQueryDataAccessObject dataObject = (ReposQueryDataAccessObject)obj_;
		// Objects without a key are equal only to themselves. Two unsaved objects are therefore
		// never equal, even if every field matches.
		if (dataObject.getPrimaryKey() == null || getPrimaryKey() == null)
		{
			return dataObject == this;
		}

		// Compare the keys
		return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
	}

	/**
	 * Sets all the non-key columns to their initial value.
	 */
	public void  setToInitialValues()
	{
		if (mRowId == null)
		{
			mRowId = null;
		}
		if (mQueryGroupRowId == null)
		{
			mQueryGroupRowId = null;
		}
		if (mName == null)
		{
			mName = null;
		}
		if (mDescription == null)
		{
			mDescription = null;
		}
		if (mDiagramState == null)
		{
			mDiagramState = null;
		}
		if (mCreateDate == null)
		{
			mCreateDate = null;
		}
		if (mCreator == null)
		{
			mCreator = null;
		}
		if (mLastUpdateDate == null)
		{
			mLastUpdateDate = null;
		}
		if (mUpdatedBy == null)
		{
			mUpdatedBy = null;
		}
		if (mPrimaryTableRowId == null)
		{
			mPrimaryTableRowId = null;
		}
		// Only the system indicator and the SQL sequence get real defaults, both 0. The other
		// checks leave null values as they are.
		if (mSystemIndicator == null)
		{
			mSystemIndicator = 0;
		}
		if (mCustomIndicator == null)
		{
			mCustomIndicator = null;
		}
		if (mSqlDetail == null)
		{
			mSqlDetail = null;
		}
		if (mSqlSeq == null)
		{
			mSqlSeq = 0;
		}
	}

	/**
	 * Forces the data status as EXISTING.
	 */
	public void  forceExisting()
	{
		super.forceExisting();

		// Clear the creator so it is not written again.
		mCreator = null;
	}

	/**
	 * This returns a string representation of this object's primary key that can be used
	 * as a single unique key.
	 * @return A single unique string that represents this object's key.
	 */
	public String getFullPrimaryKey()
	{
		return getPrimaryKey();
	}

	/**
	 * XML export is not supported by this data object.
	 * @param pTargetDocument The document that the returned element would be associated with.
	 * @return always null.
	 */
	public Element toXml(Document pTargetDocument)
	{
		return null;
	}

	/**
	 * Sets the current object from the given XML Element.
	 * @param pXmlData An XML Element to initialize the object from.
	 */
	public void fromXml(Element pXmlData)
	{
		// getAttribute returns an empty string for a missing attribute, so a length of zero covers
		// both a missing and an empty value.
		String columnData = pXmlData.getAttribute(ROWID_QUERY);
		if (columnData.length ()  > 0)
		{
			mRowId = columnData;
		}
		else
		{
			mRowId = null;
		}
		columnData = pXmlData.getAttribute(ROWID_QUERY_GROUP);
		if (columnData.length ()  > 0)
		{
			mQueryGroupRowId = columnData;
		}
		else
		{
			mQueryGroupRowId = null;
		}
		columnData = pXmlData.getAttribute(QUERY_NAME);
		if (columnData.length ()  > 0)
		{
			mName = columnData;
		}
		else
		{
			mName = null;
		}
		columnData = pXmlData.getAttribute(QUERY_DESC);
		if (columnData.length ()  > 0)
		{
			mDescription = columnData;
		}
		else
		{
			mDescription = null;
		}
		columnData = pXmlData.getAttribute(DIAGRAM_STATE);
		if (columnData.length ()  > 0)
		{
			mDiagramState = columnData;
		}
		else
		{
			mDiagramState = null;
		}
		columnData = pXmlData.getAttribute(CREATE_DATE);
		if (columnData.length ()  > 0)
		{
			mCreateDate = null;
		}
		else
		{
			mCreateDate = null;
		}
		columnData = pXmlData.getAttribute(CREATOR);
		if (columnData.length ()  > 0)
		{
			mCreator = columnData;
		}
		else
		{
			// A missing creator falls back to "CMX", the same default the constructor uses.
			mCreator = "CMX";
		}
		columnData = pXmlData.getAttribute(LAST_UPDATE_DATE);
		if (columnData.length ()  > 0)
		{
			mLastUpdateDate = null;
		}
		else
		{
			mLastUpdateDate = null;
		}
		columnData = pXmlData.getAttribute(UPDATED_BY);
		if (columnData.length ()  > 0)
		{
			mUpdatedBy = columnData;
		}
		else
		{
			mUpdatedBy = null;
		}
		columnData = pXmlData.getAttribute(ROWID_PRIMARY_TABLE);
		if (columnData.length ()  > 0)
		{
			mPrimaryTableRowId = columnData;
		}
		else
		{
			mPrimaryTableRowId = null;
		}
		columnData = pXmlData.getAttribute(SYS_IND);
		if (columnData.length ()  > 0)
		{
			mSystemIndicator = null;
		}
		else
		{
			mSystemIndicator = null;
		}
		columnData = pXmlData.getAttribute(CUSTOM_IND);
		if (columnData.length ()  > 0)
		{
			mCustomIndicator = Boolean.valueOf(columnData);
		}
		else
		{
			mCustomIndicator = false;
		}
		columnData = pXmlData.getAttribute(SQL_DETAIL);
		if (columnData.length ()  > 0)
		{
			mSqlDetail = columnData;
		}
		else
		{
			mSqlDetail = null;
		}
		columnData = pXmlData.getAttribute(SQL_SEQ);
		if (columnData.length ()  > 0)
		{
			mSqlSeq = null;
		}
		else
		{
			mSqlSeq = null;
		}
		// Needs a non-empty ROWID_QUERY attribute, because an empty attribute leaves mRowId null.
		// The object is marked existing, so loading from XML alone never triggers SQL.
		super.setPrimaryKey(mRowId.toString());
		markAsExisting();
	}

	/**
	 * Update the database with the changes in the data object (if any).
	 * Create the insert sql or update sql to sync up the database with the object status
	 * and run a prepared statement against it.
	 * If an SQL error occurs a DataAccessException is thrown that can be retrieved by a call
	 * to getMessageKey.
	 * @param pData The general info needed for connecting to a database.
	 * @param pConnection Connection to the database.
	 * @exception SQLException A database exception has occurred.
	 * @exception DataAccessException A data access exception has occurred.
	 */
	public void  commit(ConnectionData pData, Connection pConnection)
		throws SQLException, DataAccessException
	{
		log.debug("Executing commit (current status = " +
			getDataStatus() + ") on " + getDataAccessObjectDescription());
		
		// Check to see if this object needs to have any SQL executed on it.
		if (getDataStatus().equals(DataStatus.EXISTING))
		{
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}
		
		// Check NULL dataStatus
		else if (getDataStatus().equals(DataStatus.NULL))
		{
			throw new DataAccessException(
				"This data object has no valid data.  It cannot be commited: " +
				getDataAccessObjectDescription(), log);
		}

		// Create a new rowId, if needed
		if (getDataStatus().equals(DataStatus.NEW) && (mRowId == null || (keyType == 1 && mRowId.toString().equals("")) ))
		{
			setPrimaryKey(generateNewRowId(pData, pConnection));
		}
		
		// Create the SQL statement and get the PreparedStatement.
		Statement statement = null;
		String query = null;
		try
		{
			// The last update time is stamped on every commit path, so it is set before the branch
			// on status.
			mLastUpdateDate =  new Timestamp(new java.util.Date().getTime());
			if (getDataStatus().equals(DataStatus.NEW))
			{
				// Set the CREATOR and UPDATED_BY fields to the modifying user
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();

				// Create the insert statement.
				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto(C_REPOS_QUERY);
				// Empty strings are turned into null here, so the column checks below leave them
				// out of the insert entirely.
				if (mRowId != null && mRowId.equals(""))
				{
					mRowId = null;
				}
				if (mQueryGroupRowId != null && mQueryGroupRowId.equals(""))
				{
					mQueryGroupRowId = null;
				}
				if (mName != null && mName.equals(""))
				{
					mName = null;
				}
				if (mDescription != null && mDescription.equals(""))
				{
					mDescription = null;
				}
				if (mDiagramState != null && mDiagramState.equals(""))
				{
					mDiagramState = null;
				}
				if (mCreator != null && mCreator.equals(""))
				{
					mCreator = null;
				}
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
				{
					mUpdatedBy = null;
				}
				if (mPrimaryTableRowId != null && mPrimaryTableRowId.equals(""))
				{
					mPrimaryTableRowId = null;
				}
				// A column enters the INSERT only when its field is non-null. A null field is left
				// to the table's own default rather than being inserted as SQL NULL.
				if (mRowId != null) insertStatement.addToColumnList(ROWID_QUERY);
				if (mQueryGroupRowId != null) insertStatement.addToColumnList(ROWID_QUERY_GROUP);
				if (mName != null) insertStatement.addToColumnList(QUERY_NAME);
				if (mDescription != null) insertStatement.addToColumnList(QUERY_DESC);
				if (mDiagramState != null) insertStatement.addToColumnList(DIAGRAM_STATE);
				if (mCreator != null) insertStatement.addToColumnList(CREATOR);
				if (mLastUpdateDate != null) insertStatement.addToColumnList(LAST_UPDATE_DATE);
				if (mUpdatedBy != null) insertStatement.addToColumnList(UPDATED_BY);
				if (mPrimaryTableRowId != null) insertStatement.addToColumnList(ROWID_PRIMARY_TABLE);
				if (mSystemIndicator != null) insertStatement.addToColumnList(SYS_IND);
				if (mCustomIndicator != null) insertStatement.addToColumnList(CUSTOM_IND);
				PreparedStatement ps = insertStatement.getPreparedStatement(pConnection);
				query = insertStatement.getPreparedStatementQuery();
				statement = ps;

				// Set the values to the PreparedStatement.
				int columnIndex = 1;
				logObjectValues();
				if (mRowId != null)
				{
					ps.setString(columnIndex++, mRowId);
				}
				if (mQueryGroupRowId != null)
				{
					ps.setString(columnIndex++, mQueryGroupRowId);
				}
				if (mName != null)
				{
					ps.setString(columnIndex++, mName);
				}
				if (mDescription != null)
				{
					ps.setString(columnIndex++, mDescription);
				}
				if (mDiagramState != null)
				{
					ps.setString(columnIndex++, mDiagramState);
				}
				if (mCreator != null)
				{
					ps.setString(columnIndex++, mCreator);
				}
				if (mLastUpdateDate != null)
				{
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				}
				if (mUpdatedBy != null)
				{
					ps.setString(columnIndex++, mUpdatedBy);
				}
				if (mPrimaryTableRowId != null)
				{
					ps.setString(columnIndex++, mPrimaryTableRowId);
				}
				if (mSystemIndicator != null)
				{
					ps.setInt(columnIndex++, mSystemIndicator);
				}
				if (mCustomIndicator != null)
				{
					ps.setInt(columnIndex++, mCustomIndicator.booleanValue() ? 1 : 0);
				}

				// Execute the insert statement.
				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
				{
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
				}

				// Set the key of the object
				super.setPrimaryKey(mRowId.toString());
				markAsExisting();
			}
			else if (getDataStatus().equals(DataStatus.DELETED))
			{
				// Create the delete statement.
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(C_REPOS_QUERY);

				// Set the where clause.
				StringBuffer whereClause = new StringBuffer(ROWID_QUERY + " = ?");
				deleteStatement.getWhereClause().setClause(whereClause.toString());
				PreparedStatement ps = deleteStatement.getPreparedStatement(pConnection);
				query = deleteStatement.getPreparedStatementQuery();
				statement = ps;

				// Set the values into the PreparedStatement.
				int columnIndex = 1;
				logObjectValues();
				// The delete uses the same padString form of the key, with width 14, as the
				// update's WHERE clause.
				ps.setString(columnIndex++, padString(mRowId, 14));

				// Execute the delete statement.
				int rowCount = ps.executeUpdate();
				// A delete that touches no rows is only logged, not thrown. The object is still
				// marked null afterwards.
				if (rowCount <= 0)
				{
					log.error("dataObject delete failed: count = " + rowCount);
				}
				// After the delete, the status becomes NULL. A later commit on this object then
				// throws instead of running SQL.
				markAsNull();
			}
			else if (getDataStatus().equals(DataStatus.CHANGED))
			{
				// Assume no change data if column data is empty
				if (mRowId != null && mRowId.equals(""))
				{
					mRowId = null;
				}
				if (mQueryGroupRowId != null && mQueryGroupRowId.equals(""))
				{
					mQueryGroupRowId = null;
				}
				if (mName != null && mName.equals(""))
				{
					mName = null;
				}
				if (mDescription != null && mDescription.equals(""))
				{
					mDescription = null;
				}
				if (mDiagramState != null && mDiagramState.equals(""))
				{
					mDiagramState = null;
				}
				if (mCreator != null && mCreator.equals(""))
				{
					mCreator = null;
				}
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
				{
					mUpdatedBy = null;
				}
				if (mPrimaryTableRowId != null && mPrimaryTableRowId.equals(""))
				{
					mPrimaryTableRowId = null;
				}
				
				// Set the fields to null that should not be modified
				mCreator = null;
				
				// Set the UPDATED_BY field to the modifying user
				mUpdatedBy = getModifyingUser();

				// Create the update statement.
				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate(C_REPOS_QUERY);

				// Set the where clause.
				StringBuffer whereClause = new StringBuffer(ROWID_QUERY + " = ?");
				updateStatement.getWhereClause().setClause(whereClause.toString());
				if (mRowId != null)
				{
					updateStatement.addColumn(ROWID_QUERY);
				}
				if (mQueryGroupRowId != null)
				{
					updateStatement.addColumn(ROWID_QUERY_GROUP);
				}
				if (mName != null)
				{
					updateStatement.addColumn(QUERY_NAME);
				}
				if (mDescription != null)
				{
					updateStatement.addColumn(QUERY_DESC);
				}
				else
				{
					// QUERY_DESC is added whether or not the description is null, so an update can
					// clear a stored description. The binding loop below must keep the matching
					// setNull branch, or every later parameter index shifts by one.
					updateStatement.addColumn(QUERY_DESC);
				}
				if (mDiagramState != null)
				{
					updateStatement.addColumn(DIAGRAM_STATE);
				}
				if (mCreator != null)
				{
					updateStatement.addColumn(CREATOR);
				}
				if (mLastUpdateDate != null)
				{
					updateStatement.addColumn(LAST_UPDATE_DATE);
				}
				if (mUpdatedBy != null)
				{
					updateStatement.addColumn(UPDATED_BY);
				}
				if (mPrimaryTableRowId != null)
				{
					updateStatement.addColumn(ROWID_PRIMARY_TABLE);
				}
				if (mSystemIndicator != null)
				{
					updateStatement.addColumn(SYS_IND);
				}
				if (mCustomIndicator != null)
				{
					updateStatement.addColumn(CUSTOM_IND);
				}
				PreparedStatement ps = updateStatement.getPreparedStatement(pConnection);
				query = updateStatement.getPreparedStatementQuery();
				statement = ps;

				// Set the fields to change into the prepared statement.
				int columnIndex = 1;
				logObjectValues();
				if (mRowId != null)
				{
					ps.setString(columnIndex++, mRowId);
				}
				if (mQueryGroupRowId != null)
				{
					ps.setString(columnIndex++, mQueryGroupRowId);
				}
				if (mName != null)
				{
					ps.setString(columnIndex++, mName);
				}
				if (mDescription != null)
				{
					ps.setString(columnIndex++, mDescription);
				}
				else
				{
					// This pairs with the unconditional QUERY_DESC column above. A null
					// description is written as SQL NULL rather than being left out of the update.
					ps.setNull(columnIndex++, java.sql.Types.VARCHAR);
				}
				if (mDiagramState != null)
				{
					ps.setString(columnIndex++, mDiagramState);
				}
				if (mCreator != null)
				{
					ps.setString(columnIndex++, mCreator);
				}
				if (mLastUpdateDate != null)
				{
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				}
				if (mUpdatedBy != null)
				{
					ps.setString(columnIndex++, mUpdatedBy);
				}
				if (mPrimaryTableRowId != null)
				{
					ps.setString(columnIndex++, mPrimaryTableRowId);
				}
				if (mSystemIndicator != null)
				{
					ps.setInt(columnIndex++, mSystemIndicator);
				}
				if (mCustomIndicator != null)
				{
					ps.setInt(columnIndex++, mCustomIndicator.booleanValue() ? 1 : 0);
				}

				// Set the key values into the prepared statement.
				ps.setString(columnIndex++, padString(mRowId, 14));

				// Execute the update statement.
				int rowCount = ps.executeUpdate();
				// An update that touches no rows throws, and the object stays in the CHANGED
				// status.
				if (rowCount <= 0)
				{
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
				}
				markAsExisting();
			}
		}
		catch (SQLException e)
		{
			// Every SQL failure on any path is wrapped with the message key SIP-05001, together
			// with the query text that was prepared, if any.
			throw new DataAccessException("SIP-05001", null, query, e);
		}
		finally
		{
			// The statement is closed on every path. A failure to close is only logged, so it
			// never hides the original exception.
			try
			{
				if (statement != null)
				{
					statement.close();
				}
			}
			catch (SQLException e)
			{
				log.warn("Failure when trying to close statement during commit", e);
			}
		}
	}

	/**
	 * Populates this object from the current row of the result set.
	 * @param data The result set positioned on the row to read.
	 * @exception SQLException A database exception has occurred.
	 * @exception DataAccessException A data access exception has occurred.
	 */
	public void  populate (ResultSet data) throws SQLException, DataAccessException
	{
		// trim is called before wasNull can be checked. A null ROWID_QUERY therefore fails here
		// rather than reaching the null check.
		mRowId = data.getString(ROWID_QUERY).trim();
		if (data.wasNull())
		{
			mRowId = null;
		}
		mQueryGroupRowId = data.getString(ROWID_QUERY_GROUP);
		if (data.wasNull())
		{
			mQueryGroupRowId = null;
		}
		mName = data.getString(QUERY_NAME);
		if (data.wasNull())
		{
			mName = null;
		}
		mDescription = data.getString(QUERY_DESC);
		if (data.wasNull())
		{
			mDescription = null;
		}
		mDiagramState = data.getString(DIAGRAM_STATE);
		if (data.wasNull())
		{
			mDiagramState = null;
		}
		mCreateDate = data.getTimestamp(CREATE_DATE);
		if (data.wasNull())
		{
			mCreateDate = null;
		}
		mCreator = data.getString(CREATOR);
		if (data.wasNull())
		{
			mCreator = null;
		}
		mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
		if (data.wasNull())
		{
			mLastUpdateDate = null;
		}
		mUpdatedBy = data.getString(UPDATED_BY);
		if (data.wasNull())
		{
			mUpdatedBy = null;
		}
		mPrimaryTableRowId = data.getString(ROWID_PRIMARY_TABLE);
		if (data.wasNull())
		{
			mPrimaryTableRowId = null;
		}
		// getInt returns 0 for SQL NULL. The following wasNull check is what keeps a null column
		// as a null Integer instead of 0.
		mSystemIndicator = data.getInt(SYS_IND);
		if (data.wasNull())
		{
			mSystemIndicator = null;
		}
		// Any non-zero CUSTOM_IND counts as true. SQL NULL reads as 0 first and is then reset to
		// null by the check below.
		mCustomIndicator = (data.getInt(CUSTOM_IND) != 0);
		if (data.wasNull())
		{
			mCustomIndicator = null;
		}
		mSqlDetail = data.getString(SQL_DETAIL);
		if (data.wasNull())
		{
			mSqlDetail = null;
		}
		mSqlSeq = data.getInt(SQL_SEQ);
		if (data.wasNull())
		{
			mSqlSeq = null;
		}
		// Empty strings read from the table are normalised to null, so they match how commit
		// treats blank values.
		if (mRowId != null && mRowId.equals(""))
		{
			mRowId = null;
		}
		if (mQueryGroupRowId != null && mQueryGroupRowId.equals(""))
		{
			mQueryGroupRowId = null;
		}
		if (mName != null && mName.equals(""))
		{
			mName = null;
		}
		if (mDescription != null && mDescription.equals(""))
		{
			mDescription = null;
		}
		if (mDiagramState != null && mDiagramState.equals(""))
		{
			mDiagramState = null;
		}
		if (mCreator != null && mCreator.equals(""))
		{
			mCreator = null;
		}
		if (mUpdatedBy != null && mUpdatedBy.equals(""))
		{
			mUpdatedBy = null;
		}
		if (mPrimaryTableRowId != null && mPrimaryTableRowId.equals(""))
		{
			mPrimaryTableRowId = null;
		}
		if (mSqlDetail != null && mSqlDetail.equals(""))
		{
			mSqlDetail = null;
		}
		// A row is only accepted with a non-empty ROWID_QUERY. The key is set, and the object is
		// then marked existing so that it does not count as changed.
		setPrimaryKey(mRowId.toString());
		markAsExisting();
		clearOldStatus();
	}

	/**
	 * Convenience function for converting a Blob to a byte array.
	 * @param pBlob The blob to read, may be null.
	 * @return a byte array
	 * @throws SQLException if the blob cannot be converted to a byte array
	 */
	private byte[] byteArray(Blob pBlob) throws SQLException
	{
		// A null blob gives a null array rather than an empty one.
		if (pBlob == null)
		{
			return null;
		}
		// Blob positions start at 1. The length is cast to int, so a blob of more than
		// Integer.MAX_VALUE bytes does not fit in one array.
		return pBlob.getBytes((long) 1, (int) pBlob.length());
	}

	/**
	 * Sets the primary key of this object.
	 * @param primaryKey_ The new primary key.
	 */
	public void setPrimaryKey(String primaryKey_)
	{
		super.setPrimaryKey(primaryKey_);
		// mRowId is kept in step with the base key. Commit and the equality check rely on the two
		// matching.
		mRowId = primaryKey_;
	}

	/**
	 * Writes the object to the output stream, using an Externalizable format.
	 * @param out ObjectOutput stream to write to.
	 * @exception IOException A problem occurred writing to the output.
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
		out.writeObject(mRowId);
		out.writeObject(mQueryGroupRowId);
		out.writeObject(mName);
		out.writeObject(mDescription);
		out.writeObject(mDiagramState);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
		// Nullable numbers and booleans are written as a presence byte, 0 or 1, followed by the
		// value only when it is present. readExternal must read the fields in exactly this order.
		out.writeObject(mPrimaryTableRowId);
		if (mSystemIndicator == null)
		{
			out.writeByte(0);
		}
		else
		{
			out.writeByte(1);
			out.writeInt(mSystemIndicator);
		}
		if (mCustomIndicator == null)
		{
			out.writeByte(0);
		}
		else
		{
			out.writeByte(1);
			out.writeByte(mCustomIndicator.booleanValue() ? 1 : 0);
		}
		out.writeObject(mSqlDetail);
		if (mSqlSeq == null)
		{
			out.writeByte(0);
		}
		else
		{
			out.writeByte(1);
			out.writeInt(mSqlSeq);
		}
	}

	/**
	 * Reads the object from the input stream, in the format written by writeExternal.
	 * @param in ObjectInput stream to read from.
	 * @throws IOException A problem occurred reading from the input.
	 * @throws ClassNotFoundException A class of a serialized object could not be found.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		mRowId = (String)in.readObject();
		mQueryGroupRowId = (String)in.readObject();
		mName = (String)in.readObject();
		mDescription = (String)in.readObject();
		mDiagramState = (String)in.readObject();
		mCreateDate = (Timestamp)in.readObject();
		mCreator = (String)in.readObject();
		mLastUpdateDate = (Timestamp)in.readObject();
		mUpdatedBy = (String)in.readObject();
		mPrimaryTableRowId = (String)in.readObject();
		// A presence byte other than 1 reads as null, and no value follows it in the stream.
		byte isNotNull = in.readByte();
		mSystemIndicator = (isNotNull == 1) ? Integer.valueOf(in.readInt()) : null;
		isNotNull = in.readByte();
		// The boolean is stored as a single byte. Any non-zero byte reads back as true.
		mCustomIndicator = (isNotNull == 1) ? Boolean.valueOf(in.readByte() != 0) : null;
		mSqlDetail = (String)in.readObject();
		isNotNull = in.readByte();
		mSqlSeq = (isNotNull == 1) ? Integer.valueOf(in.readInt()) : null;
	}

	/**
	 *  Gets the value for mRowId.
	 * @return Returns the mRowId.
	 */
	public String  getRowId()
	{
		return mRowId;
	}

	/**
	 *  Sets the value for mRowId.
	 * @param pRowId Contains the value to be assigned to the mRowId.
	 */
	public void  setRowId(String pRowId)
	{
		// The identity check skips the work when both values are null or are the same object. The
		// equals check then skips equal strings, so an unchanged value never marks the object as
		// changed. The base key is set through String.valueOf, so a null row id becomes the base
		// key "null", while mRowId itself stays null.
		if (pRowId != mRowId && (pRowId == null || !pRowId.equals(mRowId)))
		{
			mRowId = pRowId;
			markAsChanged();
			super.setPrimaryKey(String.valueOf(pRowId));
		}
	}

	/**
	 *  Gets the value for mQueryGroupRowId.
	 * @return Returns the mQueryGroupRowId.
	 */
	public String  getQueryGroupRowId()
	{
		return mQueryGroupRowId;
	}

	/**
	 *  Sets the value for mQueryGroupRowId.
	 * @param pQueryGroupRowId Contains the value to be assigned to the mQueryGroupRowId.
	 */
	public void  setQueryGroupRowId(String pQueryGroupRowId)
	{
		if (pQueryGroupRowId != mQueryGroupRowId && (pQueryGroupRowId == null || !pQueryGroupRowId.equals(mQueryGroupRowId)))
		{
			mQueryGroupRowId = pQueryGroupRowId;
			markAsChanged();
		}
	}

	/**
	 *  Gets the value for mName.
	 * @return Returns the mName.
	 */
	public String  getName()
	{
		return mName;
	}

	/**
	 *  Sets the value for mName.
	 * @param pName Contains the value to be assigned to the mName.
	 */
	public void  setName(String pName)
	{
		if (pName != mName && (pName == null || !pName.equals(mName)))
		{
			mName = pName;
			markAsChanged();
		}
	}

	/**
	 *  Gets the value for mDescription.
	 * @return Returns the mDescription.
	 */
	public String  getDescription()
	{
		return mDescription;
	}

	/**
	 *  Sets the value for mDescription.
	 * @param pDescription Contains the value to be assigned to the mDescription.
	 */
	public void  setDescription(String pDescription)
	{
		if (pDescription != mDescription && (pDescription == null || !pDescription.equals(mDescription)))
		{
			mDescription = pDescription;
			markAsChanged();
		}
	}

	/**
	 *  Gets the value for mDiagramState.
	 * @return Returns the mDiagramState.
	 */
	public String  getDiagramState()
	{
		return mDiagramState;
	}

	/**
	 *  Sets the value for mDiagramState.
	 * @param pDiagramState Contains the value to be assigned to the mDiagramState.
	 */
	public void  setDiagramState(String pDiagramState)
	{
		if (pDiagramState != mDiagramState && (pDiagramState == null || !pDiagramState.equals(mDiagramState)))
		{
			mDiagramState = pDiagramState;
			markAsChanged();
		}
	}

	/**
	 *  Gets the value for mCreateDate.
	 * @return Returns the mCreateDate.
	 */
	public java.sql.Timestamp  getCreateDate()
	{
		return mCreateDate;
	}

	/**
	 *  Gets the value for mCreator.
	 * @return Returns the mCreator.
	 */
	public String  getCreator()
	{
		return mCreator;
	}

	/**
	 *  Sets the value for mCreator.
	 * @param pCreator Contains the value to be assigned to the mCreator.
	 */
	public void  setCreator(String pCreator)
	{
		if (pCreator != mCreator && (pCreator == null || !pCreator.equals(mCreator)))
		{
			mCreator = pCreator;
			markAsChanged();
		}
	}

	/**
	 *  Gets the value for mLastUpdateDate.
	 * @return Returns the mLastUpdateDate.
	 */
	public java.sql.Timestamp  getLastUpdateDate()
	{
		return mLastUpdateDate;
	}

	/**
	 *  Gets the value for mUpdatedBy.
	 * @return Returns the mUpdatedBy.
	 */
	public String  getUpdatedBy()
	{
		return mUpdatedBy;
	}

	/**
	 *  Gets the value for mPrimaryTableRowId.
	 * @return Returns the mPrimaryTableRowId.
	 */
	public String  getPrimaryTableRowId()
	{
		return mPrimaryTableRowId;
	}

	/**
	 *  Sets the value for mPrimaryTableRowId.
	 * @param pPrimaryTableRowId Contains the value to be assigned to the mPrimaryTableRowId.
	 */
	public void  setPrimaryTableRowId(String pPrimaryTableRowId)
	{
		if (pPrimaryTableRowId != mPrimaryTableRowId && (pPrimaryTableRowId == null || !pPrimaryTableRowId.equals(mPrimaryTableRowId)))
		{
			mPrimaryTableRowId = pPrimaryTableRowId;
			markAsChanged();
		}
	}

	/**
	 *  Gets the value for mSystemIndicator.
	 * @return Returns the mSystemIndicator.
	 */
	public Integer  getSystemIndicator()
	{
		return mSystemIndicator;
	}

	/**
	 *  Sets the value for mSystemIndicator.
	 * @param pSystemIndicator Contains the value to be assigned to the mSystemIndicator.
	 */
	public void  setSystemIndicator(Integer pSystemIndicator)
	{
		if (pSystemIndicator != mSystemIndicator && (pSystemIndicator == null || !pSystemIndicator.equals(mSystemIndicator)))
		{
			mSystemIndicator = pSystemIndicator;
			markAsChanged();
		}
	}

	/**
	 *  Gets the value for mCustomIndicator.
	 * @return Returns the mCustomIndicator.
	 */
	public Boolean  getCustomIndicator()
	{
		return mCustomIndicator;
	}

	/**
	 *  Sets the value for mCustomIndicator.
	 * @param pCustomIndicator Contains the value to be assigned to the mCustomIndicator.
	 */
	public void  setCustomIndicator(Boolean pCustomIndicator)
	{
		if (pCustomIndicator != mCustomIndicator && (pCustomIndicator == null || !pCustomIndicator.equals(mCustomIndicator)))
		{
			mCustomIndicator = pCustomIndicator;
			markAsChanged();
		}
	}

	/**
	 *  Gets the value for mSqlDetail.
	 * @return Returns the mSqlDetail.
	 */
	public String  getSqlDetail()
	{
		return mSqlDetail;
	}

	/**
	 *  Sets the value for mSqlDetail.
	 * @param pSqlDetail Contains the value to be assigned to the mSqlDetail.
	 */
	public void  setSqlDetail(String pSqlDetail)
	{
		if (pSqlDetail != mSqlDetail && (pSqlDetail == null || !pSqlDetail.equals(mSqlDetail)))
		{
			mSqlDetail = pSqlDetail;
			markAsChanged();
		}
	}

	/**
	 *  Gets the value for mSqlSeq.
	 * @return Returns the mSqlSeq.
	 */
	public Integer  getSqlSeq()
	{
		return mSqlSeq;
	}

	/**
	 *  Sets the value for mSqlSeq.
	 * @param pSqlSeq Contains the value to be assigned to the mSqlSeq.
	 */
	public void  setSqlSeq(Integer pSqlSeq)
	{
		if (pSqlSeq != mSqlSeq && (pSqlSeq == null || !pSqlSeq.equals(mSqlSeq)))
		{
			mSqlSeq = pSqlSeq;
			markAsChanged();
		}
	}

	/**
	 * When log level is DEBUG or TRACE, this will log the current values of this object.
	 */
	private void logObjectValues()
	{
		// If log is set to debug or trace, then log the object.
		if (log.isDebugEnabled())
		{
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_QUERY);
			sb.append("[ ");
			sb.append("ROWID_QUERY=");
			if (mRowId == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mRowId.toString());
			}
			sb.append(' ');
			sb.append("ROWID_QUERY_GROUP=");
			if (mQueryGroupRowId == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mQueryGroupRowId.toString());
			}
			sb.append(' ');
			sb.append("QUERY_NAME=");
			if (mName == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mName.toString());
			}
			sb.append(' ');
			sb.append("QUERY_DESC=");
			if (mDescription == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mDescription.toString());
			}
			sb.append(' ');
			sb.append("DIAGRAM_STATE=");
			if (mDiagramState == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mDiagramState.toString());
			}
			sb.append(' ');
			sb.append("CREATOR=");
			if (mCreator == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mCreator.toString());
			}
			sb.append(' ');
			sb.append("LAST_UPDATE_DATE=");
			if (mLastUpdateDate == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mLastUpdateDate.toString());
			}
			sb.append(' ');
			sb.append("UPDATED_BY=");
			if (mUpdatedBy == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mUpdatedBy.toString());
			}
			sb.append(' ');
			sb.append("ROWID_PRIMARY_TABLE=");
			if (mPrimaryTableRowId == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mPrimaryTableRowId.toString());
			}
			sb.append(' ');
			sb.append("SYS_IND=");
			if (mSystemIndicator == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mSystemIndicator.toString());
			}
			sb.append(' ');
			sb.append("CUSTOM_IND=");
			if (mCustomIndicator == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mCustomIndicator.toString());
			}
			sb.append(' ');
			sb.append("]");
			log.debug(sb.toString());
		}
	}
}
