/*
 * Maps one row of table C_REPOS_MET_VIRTUAL_CHANGE onto an in-memory object, and writes that
 * object back with INSERT, UPDATE or DELETE. Rows arrive through populate from a JDBC ResultSet or
 * through fromXml, and both end by marking the object EXISTING. The setters call markAsChanged
 * only when a value really differs. commit reads the data status kept by the DataAccessObject
 * superclass, picks the matching SQL statement, and then moves the status on to EXISTING or NULL.
 * The primary key is held both in mRowId and in the superclass, so every key change must go
 * through setPrimaryKey or also call super.setPrimaryKey. writeExternal and readExternal carry the
 * same fields in one fixed order.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Implements the row-level contract of DataAccessObjectForDatabase for one virtual schema change:
 * a single string row id, nine further columns, and commit logic driven by the inherited data
 * status.
 */
public class ReposVirtualSchemaChangeDataAccessObject extends com.torsanor.cmx.server.datalayer.access.DataAccessObject 
	implements java.io.Externalizable, com.torsanor.cmx.server.datalayer.access.DataAccessObjectForDatabase, com.torsanor.cmx.server.datalayer.ConvertableDataObject, Cloneable, ReposVirtualSchemaChangeDataObject
{
		/**
		 * Shared by every instance; DataAccessException also receives it so that failures are
		 * logged where they are raised.
		 */
		private static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(ReposVirtualSchemaChangeDataAccessObject.class);
	
	// Instance Variables
		private String mRowId = null; // PK of a virtual change
		private String mRowidMetExecItem = null;
		private String mTableName = null;
		private String mColumnName = null;
		private String mObjectType = null;
		private String mPostponedDdl = null;
		/**
		 * Kept as an Integer so that null can mean the column is left out of INSERT and UPDATE;
		 * setToInitialValues turns null into 0.
		 */
		private Integer mCleanupInd = null;
		/**
		 * Filled only by populate and readExternal; commit never writes a CREATE_DATE column.
		 */
		private java.sql.Timestamp mCreateDate = null;
		/**
		 * Starts as "CMX" in the constructor, but commit replaces it with the modifying user on
		 * insert and clears it on update.
		 */
		private String mCreator = null;
		/**
		 * Set to the current time at the start of every commit that gets past the status checks,
		 * including deletes, although only insert and update write it.
		 */
		private java.sql.Timestamp mLastUpdateDate = null;
		private String mUpdatedBy = null;

	// Column Name Constants
	public static final String ROWID_VIRTUAL_CHANGE	= "ROWID_VIRTUAL_CHANGE";
	public static final String ROWID_MET_CHANGE_EXEC_ITEM	= "ROWID_MET_CHANGE_EXEC_ITEM";
	public static final String TABLE_NAME	= "TABLE_NAME";
	public static final String COLUMN_NAME	= "COLUMN_NAME";
	public static final String OBJECT_TYPE	= "OBJECT_TYPE";
	public static final String POSTPONED_DDL	= "POSTPONED_DDL";
	public static final String CLEANUP_IND	= "CLEANUP_IND";
	public static final String CREATE_DATE	= "CREATE_DATE";
	public static final String CREATOR	= "CREATOR";
	public static final String LAST_UPDATE_DATE	= "LAST_UPDATE_DATE";
	public static final String UPDATED_BY	= "UPDATED_BY";
	/**
	 * Table name used by the insert, update and delete builders and as the prefix of the debug log
	 * line.
	 */
	public static final String C_REPOS_MET_VIRTUAL_CHANGE = "C_REPOS_MET_VIRTUAL_CHANGE";

	/**
	 * Base constructor; every other constructor chains here, so a new object always starts with
	 * creator "CMX" and every other field null.
	 */
	public ReposVirtualSchemaChangeDataAccessObject(DataObjectType type)
	{
		super(type);
		mRowId = null;
		mRowidMetExecItem = null;
		mTableName = null;
		mColumnName = null;
		mObjectType = null;
		mPostponedDdl = null;
		mCleanupInd = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
	}

	/**
	 * Goes through the overridden setPrimaryKey, so the key lands both in the superclass and in
	 * mRowId.
	 */
	public ReposVirtualSchemaChangeDataAccessObject(DataObjectType type, String rowId)
	{
		this(type);
		setPrimaryKey(rowId);
	}
	
	public ReposVirtualSchemaChangeDataAccessObject()
	{
		this(DataObjectType.VIRTUAL_SCHEMA_CHANGE);
	}

	public ReposVirtualSchemaChangeDataAccessObject(String rowId)
	{
		this(DataObjectType.VIRTUAL_SCHEMA_CHANGE, rowId);
	}
	/**
	 * An object without a key equals only itself. Two keyed objects are equal when their keys are
	 * equal, which works because getFullPrimaryKey returns the single row id.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof ReposVirtualSchemaChangeDataAccessObject)
		{
			ReposVirtualSchemaChangeDataAccessObject dataObject = (ReposVirtualSchemaChangeDataAccessObject)obj;
			if(dataObject.getPrimaryKey() == null || getPrimaryKey() == null)
			{
				return dataObject == this;
			}
			else
			{
				return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
			}
		}
		else
		{
			return false;
		}
	}
	/**
	 * Only mCleanupInd gets a non-null default (0) here; every other field keeps the value it
	 * already had.
	 */
	public void setToInitialValues()
	{
		if( mRowId == null )
		{
			mRowId = null;
		}
		if( mRowidMetExecItem == null )
		{
			mRowidMetExecItem = null;
		}
		if( mTableName == null )
		{
			mTableName = null;
		}
		if( mColumnName == null )
		{
			mColumnName = null;
		}
		if( mObjectType == null )
		{
			mObjectType = null;
		}
		if( mPostponedDdl == null )
		{
			mPostponedDdl = null;
		}
		if( mCleanupInd == null )
		{
			mCleanupInd = 0;
		}
		if( mCreateDate == null )
		{
			mCreateDate = null;
		}
		if( mCreator == null )
		{
			mCreator = null;
		}
		if( mLastUpdateDate == null )
		{
			mLastUpdateDate = null;
		}
		if( mUpdatedBy == null )
		{
			mUpdatedBy = null;
		}
	}
	/**
	 * Also clears the "CMX" creator default set by the constructor, so that object no longer
	 * carries that value.
	 */
	public void forceExisting()
	{
		super.forceExisting();
		mCreator = null;
	}
	/**
	 * The key has one column, so the full key is the plain row id.
	 */
	public String getFullPrimaryKey()
	{
		return getPrimaryKey();
	}
	public org.w3c.dom.Element toXml(org.w3c.dom.Document targetDocument)
	{
		return null;
	}

	/**
	 * DOM getAttribute returns an empty string for a missing attribute, so each field gets null
	 * whenever its attribute is absent or empty. The ROWID_VIRTUAL_CHANGE attribute must be
	 * present, because mRowId.toString() is called at the end.
	 */
	public void fromXml(org.w3c.dom.Element xmlElement)
	{
		String columnData;
		columnData = xmlElement.getAttribute(ROWID_VIRTUAL_CHANGE);
		if (columnData.length() > 0)
		{
			mRowId = columnData;
		}
		else
		{
			mRowId = null;
		}
		columnData = xmlElement.getAttribute(ROWID_MET_CHANGE_EXEC_ITEM);
		if (columnData.length() > 0)
		{
			mRowidMetExecItem = columnData;
		}
		else
		{
			mRowidMetExecItem = null;
		}
		columnData = xmlElement.getAttribute(TABLE_NAME);
		if (columnData.length() > 0)
		{
			mTableName = columnData;
		}
		else
		{
			mTableName = null;
		}
		columnData = xmlElement.getAttribute(COLUMN_NAME);
		if (columnData.length() > 0)
		{
			mColumnName = columnData;
		}
		else
		{
			mColumnName = null;
		}
		columnData = xmlElement.getAttribute(OBJECT_TYPE);
		if (columnData.length() > 0)
		{
			mObjectType = columnData;
		}
		else
		{
			mObjectType = null;
		}
		columnData = xmlElement.getAttribute(POSTPONED_DDL);
		if (columnData.length() > 0)
		{
			mPostponedDdl = columnData;
		}
		else
		{
			mPostponedDdl = null;
		}
		// Whatever the CLEANUP_IND, CREATE_DATE and LAST_UPDATE_DATE attributes hold, these three
		// fields end up null.
		columnData = xmlElement.getAttribute(CLEANUP_IND);
		if (columnData.length() > 0)
		{
			mCleanupInd = null;
		}
		else
		{
			mCleanupInd = null;
		}
		columnData = xmlElement.getAttribute(CREATE_DATE);
		if (columnData.length() > 0)
		{
			mCreateDate = null;
		}
		else
		{
			mCreateDate = null;
		}
		// An empty or missing creator falls back to "CMX", the same default the constructor uses.
		columnData = xmlElement.getAttribute(CREATOR);
		if (columnData.length() > 0)
		{
			mCreator = columnData;
		}
		else
		{
			mCreator = "CMX";
		}
		columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
		if (columnData.length() > 0)
		{
			mLastUpdateDate = null;
		}
		else
		{
			mLastUpdateDate = null;
		}
		columnData = xmlElement.getAttribute(UPDATED_BY);
		if (columnData.length() > 0)
		{
			mUpdatedBy = columnData;
		}
		else
		{
			mUpdatedBy = null;
		}
		// Calls the superclass directly because mRowId already holds the key. markAsExisting means
		// an immediately following commit executes nothing.
		super.setPrimaryKey(mRowId.toString());
		markAsExisting();
	} 
	
	/**
	 * Dispatches on the data status: EXISTING does nothing, NULL throws, NEW inserts, DELETED
	 * deletes, and CHANGED updates. The status checks run before any SQL is prepared, and each
	 * branch ends by moving the status on.
	 */
	public void commit(com.torsanor.cmx.server.datalayer.ConnectionData connectionData, java.sql.Connection connection)
		throws java.sql.SQLException, com.torsanor.cmx.server.datalayer.access.DataAccessException
	{
		log.debug("Executing commit (current status = "+getDataStatus()+") on "+getDataAccessObjectDescription());

		if( getDataStatus().equals(com.torsanor.cmx.server.datalayer.access.DataStatus.EXISTING) )
		{
			log.debug("Hasn't changed, so doesn't need committing.");
		}
		else
		{
				if( getDataStatus().equals(com.torsanor.cmx.server.datalayer.access.DataStatus.NULL) )
				{
					throw new com.torsanor.cmx.server.datalayer.access.DataAccessException("This data object has no valid data.  It cannot be commited: "+getDataAccessObjectDescription(), log);
				}
				else
				{
					if( getDataStatus().equals(com.torsanor.cmx.server.datalayer.access.DataStatus.NEW) )
					{
						// With no row id, or with keyType 1 and an empty id, generateNewRowId
						// supplies a key. It is stored through setPrimaryKey, so mRowId receives
						// it as well.
						if (mRowId == null || (keyType == 1 && mRowId.toString().equals("")))
						{
							setPrimaryKey(generateNewRowId(connectionData, connection));
						}
					}
						
					java.sql.Statement statement = null;
					String query = null;
					try
					{
						// Taken once before the branch, so an insert and an update of the same
						// commit call use the same timestamp style, namely the current time.
						mLastUpdateDate = new java.sql.Timestamp(new java.util.Date().getTime());
						
						if( getDataStatus().equals(com.torsanor.cmx.server.datalayer.access.DataStatus.NEW) )
						{

							// Both audit columns get the modifying user, which replaces the "CMX"
							// default for new rows.
							mCreator = getModifyingUser();
							mUpdatedBy = getModifyingUser();
							// Insert the new record
							com.torsanor.util.database.sql.InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
							insertStatement.setTableToInsertInto(C_REPOS_MET_VIRTUAL_CHANGE);
							// Empty strings become null here, so those columns are left out of the
							// column list below instead of being written as empty values.
							if (mRowId != null)
								if (mRowId.equals(""))
										mRowId = null;
							if (mRowidMetExecItem != null)
								if (mRowidMetExecItem.equals(""))
										mRowidMetExecItem = null;
							if (mTableName != null)
								if (mTableName.equals(""))
										mTableName = null;
							if (mColumnName != null)
								if (mColumnName.equals(""))
										mColumnName = null;
							if (mObjectType != null)
								if (mObjectType.equals(""))
										mObjectType = null;
							if (mPostponedDdl != null)
								if (mPostponedDdl.equals(""))
										mPostponedDdl = null;
							if (mCreator != null)
								if (mCreator.equals(""))
										mCreator = null;
							if (mUpdatedBy != null)
								if (mUpdatedBy.equals(""))
										mUpdatedBy = null;
							// The column list and the parameter bindings further down use the same
							// null tests in the same order; changing one without the other shifts
							// the parameters. For example, with the table and column names null,
							// OBJECT_TYPE becomes parameter 3 after the two row ids.
							if (mRowId != null)
							{
								insertStatement.addToColumnList(ROWID_VIRTUAL_CHANGE);
							}
							if (mRowidMetExecItem != null)
							{
								insertStatement.addToColumnList(ROWID_MET_CHANGE_EXEC_ITEM);
							}
							if (mTableName != null)
							{
								insertStatement.addToColumnList(TABLE_NAME);
							}
							if (mColumnName != null)
							{
								insertStatement.addToColumnList(COLUMN_NAME);
							}
							if (mObjectType != null)
							{
								insertStatement.addToColumnList(OBJECT_TYPE);
							}
							if (mPostponedDdl != null)
							{
								insertStatement.addToColumnList(POSTPONED_DDL);
							}
							if (mCleanupInd != null)
							{
								insertStatement.addToColumnList(CLEANUP_IND);
							}
							if (mCreator != null)
							{
								insertStatement.addToColumnList(CREATOR);
							}
							if (mLastUpdateDate != null)
							{
								insertStatement.addToColumnList(LAST_UPDATE_DATE);
							}
							if (mUpdatedBy != null)
							{
								insertStatement.addToColumnList(UPDATED_BY);
							}

							PreparedStatement ps = insertStatement.getPreparedStatement(connection);
							query = insertStatement.getPreparedStatementQuery();
							statement = ps;

							// JDBC parameter indexes are 1-based, and the index only advances for
							// columns that were actually added.
							int columnIndex = 1; // should start with 1
							logObjectValues();
							if (mRowId != null)
								ps.setString(columnIndex++, mRowId);
							if (mRowidMetExecItem != null)
								ps.setString(columnIndex++, mRowidMetExecItem);
							if (mTableName != null)
								ps.setString(columnIndex++, mTableName);
							if (mColumnName != null)
								ps.setString(columnIndex++, mColumnName);
							if (mObjectType != null)
								ps.setString(columnIndex++, mObjectType);
							if (mPostponedDdl != null)
								ps.setString(columnIndex++, mPostponedDdl);
							if (mCleanupInd != null)
								ps.setInt(columnIndex++, mCleanupInd.intValue());
							if (mCreator != null)
								ps.setString(columnIndex++, mCreator);
							if (mLastUpdateDate != null)
								ps.setTimestamp(columnIndex++, mLastUpdateDate);
							if (mUpdatedBy != null)
								ps.setString(columnIndex++, mUpdatedBy);

							int rowCount = ps.executeUpdate();
							// An insert that reports zero rows is treated as a failure, and the
							// status stays NEW.
							if (rowCount <= 0) throw new com.torsanor.cmx.server.datalayer.access.DataAccessException("dataObject insert failed: count = "+rowCount, log);
								
							// Re-registers the key with the superclass after the insert, using the
							// mRowId value that was bound.
							super.setPrimaryKey(mRowId.toString());
								
							markAsExisting();
						}
						else if( getDataStatus().equals(com.torsanor.cmx.server.datalayer.access.DataStatus.DELETED) )
						{
							// Delete the record
							com.torsanor.util.database.sql.DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
							// Deletes by row id alone: the WHERE clause has one placeholder, and
							// there are no other parameters.
							deleteStatement.setTableToDeleteFrom(C_REPOS_MET_VIRTUAL_CHANGE);
							StringBuffer whereClause = new StringBuffer();
							whereClause.append(ROWID_VIRTUAL_CHANGE);
							whereClause.append(" = ?");
							deleteStatement.getWhereClause().setClause(whereClause.toString());
							PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
							query = deleteStatement.getPreparedStatementQuery();
							statement = ps;

							int columnIndex = 1; // should start with 1
							logObjectValues();
							// The key goes through padString with width 14, the same treatment the
							// update's WHERE parameter receives.
							ps.setString(columnIndex++, padString(mRowId, 14));
								
							int rowCount = ps.executeUpdate();
							// Unlike insert and update, a delete that matches no row is only
							// logged. The object still becomes NULL, so a second commit throws
							// instead of deleting again.
							if (rowCount <= 0)
							{
								log.error("dataObject delete failed: count = "+rowCount);
							}
							markAsNull();
						}
						else if( getDataStatus().equals(com.torsanor.cmx.server.datalayer.access.DataStatus.CHANGED) )
						{
							// Update the record							
							if (mRowId != null)
								if (mRowId.equals(""))
									mRowId = null;
							if (mRowidMetExecItem != null)
								if (mRowidMetExecItem.equals(""))
										mRowidMetExecItem = null;
							if (mTableName != null)
								if (mTableName.equals(""))
										mTableName = null;
							if (mColumnName != null)
								if (mColumnName.equals(""))
										mColumnName = null;
							if (mObjectType != null)
								if (mObjectType.equals(""))
										mObjectType = null;
							if (mPostponedDdl != null)
								if (mPostponedDdl.equals(""))
										mPostponedDdl = null;
							if (mCreator != null)
								if (mCreator.equals(""))
										mCreator = null;
							if (mUpdatedBy != null)
								if (mUpdatedBy.equals(""))
										mUpdatedBy = null;							
							// CREATOR is never part of an update because it is nulled here.
							// UPDATED_BY always is, because it is set to the modifying user.
							mCreator = null;
							mUpdatedBy = getModifyingUser();
							com.torsanor.util.database.sql.UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
							updateStatement.setTableToUpdate(C_REPOS_MET_VIRTUAL_CHANGE);
							StringBuffer whereClause = new StringBuffer();
							whereClause.append(ROWID_VIRTUAL_CHANGE);
							whereClause.append(" = ?");
							updateStatement.getWhereClause().setClause(whereClause.toString());
		
							// When mRowId is non-null, the SET list includes the row id column
							// itself and assigns it the value already used to find the row.
							if (mRowId != null)
							{
								updateStatement.addColumn(ROWID_VIRTUAL_CHANGE);
							}
							if (mRowidMetExecItem != null)
							{
								updateStatement.addColumn(ROWID_MET_CHANGE_EXEC_ITEM);
							}
							if (mTableName != null)
							{
								updateStatement.addColumn(TABLE_NAME);
							}
							if (mColumnName != null)
							{
								updateStatement.addColumn(COLUMN_NAME);
							}
							if (mObjectType != null)
							{
								updateStatement.addColumn(OBJECT_TYPE);
							}
							if (mPostponedDdl != null)
							{
								updateStatement.addColumn(POSTPONED_DDL);
							}
							if (mCleanupInd != null)
							{
								updateStatement.addColumn(CLEANUP_IND);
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
							
							PreparedStatement ps = updateStatement.getPreparedStatement(connection);
							query = updateStatement.getPreparedStatementQuery();
							statement = ps;

							int columnIndex = 1; // should start with 1
							logObjectValues();
							if (mRowId != null)
								ps.setString(columnIndex++, mRowId);
							if (mRowidMetExecItem != null)
								ps.setString(columnIndex++, mRowidMetExecItem);
							if (mTableName != null)
								ps.setString(columnIndex++, mTableName);
							if (mColumnName != null)
								ps.setString(columnIndex++, mColumnName);
							if (mObjectType != null)
								ps.setString(columnIndex++, mObjectType);
							if (mPostponedDdl != null)
								ps.setString(columnIndex++, mPostponedDdl);
							if (mCleanupInd != null)
								ps.setInt(columnIndex++, mCleanupInd.intValue());
							if (mCreator != null)
							ps.setString(columnIndex++, mCreator);
							if (mLastUpdateDate != null)
								ps.setTimestamp(columnIndex++, mLastUpdateDate);
							if (mUpdatedBy != null)
								ps.setString(columnIndex++, mUpdatedBy);
								
							// The WHERE parameter always comes after every SET parameter. Because
							// creator is always null here, there are at most nine SET parameters,
							// so this index is at most 10.
							ps.setString(columnIndex++, padString(mRowId, 14));
				
							int rowCount = ps.executeUpdate();
							if (rowCount <= 0) throw new com.torsanor.cmx.server.datalayer.access.DataAccessException("dataObject update failed: count = "+rowCount, log);
														
							markAsExisting();
						}
					}
					catch(SQLException e)
					{
						// SQL failures are rethrown with code "SIP-05001" and the prepared query
						// text. The query is null if the failure happened before a statement was
						// built.
						throw new com.torsanor.cmx.server.datalayer.access.DataAccessException("SIP-05001", null, query, e);
					}
					finally
					{
						try
						{
							// The close runs for every branch and outcome. A failure while closing
							// is only logged, so it does not replace an exception already being
							// thrown.
							if ( statement != null ) statement.close();
						}
						catch(SQLException e)
						{
							log.warn("Failure when trying to close statement during commit", e);
						}
					}
				}
		}
	}
	/**
	 * Loads every column by name, trims the row id, and turns empty strings into null exactly as
	 * commit does. It then registers the key and marks the object EXISTING with its old status
	 * cleared. ROWID_VIRTUAL_CHANGE must be non-null in the row.
	 */
	public void populate(java.sql.ResultSet data)
		throws java.sql.SQLException, com.torsanor.cmx.server.datalayer.access.DataAccessException
	{
		mRowId = data. getString(ROWID_VIRTUAL_CHANGE).trim();
		if (data.wasNull()) mRowId = null;

		mRowidMetExecItem = data. getString(ROWID_MET_CHANGE_EXEC_ITEM);
		if (data.wasNull()) mRowidMetExecItem = null;

		mTableName = data. getString(TABLE_NAME);
		if (data.wasNull()) mTableName = null;

		mColumnName = data. getString(COLUMN_NAME);
		if (data.wasNull()) mColumnName = null;

		mObjectType = data. getString(OBJECT_TYPE);
		if (data.wasNull()) mObjectType = null;

		mPostponedDdl = data. getString(POSTPONED_DDL);
		if (data.wasNull()) mPostponedDdl = null;

		// getInt returns 0 for SQL NULL, so the wasNull check is what tells a stored 0 apart from
		// a missing value.
		mCleanupInd = (Integer)data. getInt(CLEANUP_IND);
		if (data.wasNull()) mCleanupInd = null;

		mCreateDate = data.getTimestamp(CREATE_DATE);
		if (data.wasNull()) mCreateDate = null;

		mCreator = data. getString(CREATOR);
		if (data.wasNull()) mCreator = null;

		mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
		if (data.wasNull()) mLastUpdateDate = null;

		mUpdatedBy = data. getString(UPDATED_BY);
		if (data.wasNull()) mUpdatedBy = null;
		if (mRowId != null)
			if (mRowId.equals(""))
				mRowId = null;
		if (mRowidMetExecItem != null)
			if (mRowidMetExecItem.equals(""))
					mRowidMetExecItem = null;
		if (mTableName != null)
			if (mTableName.equals(""))
					mTableName = null;
		if (mColumnName != null)
			if (mColumnName.equals(""))
					mColumnName = null;
		if (mObjectType != null)
			if (mObjectType.equals(""))
					mObjectType = null;
		if (mPostponedDdl != null)
			if (mPostponedDdl.equals(""))
					mPostponedDdl = null;
		if (mCreator != null)
			if (mCreator.equals(""))
					mCreator = null;
		if (mUpdatedBy != null)
			if (mUpdatedBy.equals(""))
					mUpdatedBy = null;
		// The overridden setPrimaryKey writes the same value back into mRowId and into the
		// superclass.
		setPrimaryKey(mRowId.toString());
		markAsExisting();
		
		clearOldStatus();
	}
	/**
	 * Blob positions start at 1, and the length is narrowed to int, so the whole value must fit in
	 * an int-sized array.
	 */
	private byte[] byteArray(java.sql.Blob blob)
		throws java.sql.SQLException
	{
		if (blob == null)
		{
			return null;	
		}
		else
		{
			return blob.getBytes(1, (int)blob.length());
		}
	}
	/**
	 * Keeps the superclass key and mRowId in step without calling markAsChanged, unlike setRowId.
	 */
	public void setPrimaryKey(String primaryKey)
	{
		super.setPrimaryKey(primaryKey);
		mRowId = primaryKey;
	}
	/**
	 * readExternal must read in exactly this order. mCleanupInd is written as a flag byte followed
	 * by the int only when present: 5 becomes byte 1 then int 5, and null becomes a single byte 0.
	 */
	public void writeExternal(java.io.ObjectOutput out)
		throws java.io.IOException
	{
		super.writeExternal(out);
		out.writeObject(mRowId);
		out.writeObject(mRowidMetExecItem);
		out.writeObject(mTableName);
		out.writeObject(mColumnName);
		out.writeObject(mObjectType);
		out.writeObject(mPostponedDdl);
		if (mCleanupInd == null)
		{
			out.writeByte(0);
		}
		else
		{
			out.writeByte(1);
			out.writeInt(mCleanupInd.intValue());
		}
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
	}
	/**
	 * Mirrors writeExternal field for field. The int for mCleanupInd is read only when the flag
	 * byte is 1, otherwise the stream would go out of step.
	 */
	public void readExternal(java.io.ObjectInput in)
		throws java.io.IOException, ClassNotFoundException
	{
		super.readExternal(in);
		mRowId = (String)in.readObject();
		mRowidMetExecItem = (String)in.readObject();
		mTableName = (String)in.readObject();
		mColumnName = (String)in.readObject();
		mObjectType = (String)in.readObject();
		mPostponedDdl = (String)in.readObject();
		byte isNotNull = in.readByte();
		mCleanupInd = isNotNull == 1 ? Integer.valueOf(in.readInt()) : null;
		mCreateDate = (java.sql.Timestamp)in.readObject();
		mCreator = (String)in.readObject();
		mLastUpdateDate = (java.sql.Timestamp)in.readObject();
		mUpdatedBy = (String)in.readObject();
	}
	public String getRowId()
	{
		return mRowId;
	}
	/**
	 * Passing an equal value, or the same reference, changes nothing and does not mark the object.
	 * String.valueOf turns a null value into the string "null" for the superclass key, while
	 * mRowId itself becomes null.
	 */
	public void setRowId(String value)
	{
		if(value != mRowId && (value == null || ! value.equals(mRowId)))
		{
			mRowId = value;
			markAsChanged();
			super.setPrimaryKey(String.valueOf(value));
		}
	}
	public String getRowidMetExecItem()
	{
		return mRowidMetExecItem;
	}
	/**
	 * Same pattern as every setter here: setting "T1" when the field already holds an equal "T1"
	 * leaves the status untouched, while any real difference, including to or from null, calls
	 * markAsChanged.
	 */
	public void setRowidMetExecItem(String value)
	{
		if(value != mRowidMetExecItem && (value == null || ! value.equals(mRowidMetExecItem)))
		{
			mRowidMetExecItem = value;
			markAsChanged();
		}
	}
	public String getTableName()
	{
		return mTableName;
	}
	public void setTableName(String value)
	{
		if(value != mTableName && (value == null || ! value.equals(mTableName)))
		{
			mTableName = value;
			markAsChanged();
		}
	}
	public String getColumnName()
	{
		return mColumnName;
	}
	public void setColumnName(String value)
	{
		if(value != mColumnName && (value == null || ! value.equals(mColumnName)))
		{
			mColumnName = value;
			markAsChanged();
		}
	}
	public String getObjectType()
	{
		return mObjectType;
	}
	public void setObjectType(String value)
	{
		if(value != mObjectType && (value == null || ! value.equals(mObjectType)))
		{
			mObjectType = value;
			markAsChanged();
		}
	}
	public String getPostponedDdl()
	{
		return mPostponedDdl;
	}
	public void setPostponedDdl(String value)
	{
		if(value != mPostponedDdl && (value == null || ! value.equals(mPostponedDdl)))
		{
			mPostponedDdl = value;
			markAsChanged();
		}
	}
	public Integer getCleanupInd()
	{
		return mCleanupInd;
	}
	/**
	 * Compares with equals rather than only by reference, so a separately boxed Integer with the
	 * same value does not count as a change.
	 */
	public void setCleanupInd(Integer value)
	{
		if(value != mCleanupInd && (value == null || ! value.equals(mCleanupInd)))
		{
			mCleanupInd = value;
			markAsChanged();
		}
	}
	/**
	 * The creation date, last update date and updater have getters only; populate, readExternal
	 * and commit are what set them.
	 */
	public java.sql.Timestamp getCreateDate()
	{
		return mCreateDate;
	}
	public String getCreator()
	{
		return mCreator;
	}
	/**
	 * Marks the object changed, but commit overwrites mCreator on insert and clears it on update,
	 * so a value set here is not what gets written.
	 */
	public void setCreator(String value)
	{
		if(value != mCreator && (value == null || ! value.equals(mCreator)))
		{
			mCreator = value;
			markAsChanged();
		}
	}
	public java.sql.Timestamp getLastUpdateDate()
	{
		return mLastUpdateDate;
	}
	public String getUpdatedBy()
	{
		return mUpdatedBy;
	}	
	/**
	 * Builds its line only when debug is enabled. It lists every column except CREATE_DATE and is
	 * called in each commit branch before execution.
	 */
	private void logObjectValues()
	{
		if (log.isDebugEnabled())
		{
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_MET_VIRTUAL_CHANGE);
			sb.append("[ ");
			
			sb.append(ROWID_VIRTUAL_CHANGE);
			sb.append("=");
			if (mRowId == null)
				sb.append("null");
			else
				sb.append(mRowId.toString());
			sb.append(' ');
			sb.append(ROWID_MET_CHANGE_EXEC_ITEM);
			sb.append("=");
			if (mRowidMetExecItem == null)
				sb.append("null");
			else
				sb.append(mRowidMetExecItem.toString());
			sb.append(' ');
			sb.append(TABLE_NAME);
			sb.append("=");
			if (mTableName == null)
				sb.append("null");
			else
				sb.append(mTableName.toString());
			sb.append(' ');
			sb.append(COLUMN_NAME);
			sb.append("=");
			if (mColumnName == null)
				sb.append("null");
			else
				sb.append(mColumnName.toString());
			sb.append(' ');
			sb.append(OBJECT_TYPE);
			sb.append("=");
			if (mObjectType == null)
				sb.append("null");
			else
				sb.append(mObjectType.toString());
			sb.append(' ');
			sb.append(POSTPONED_DDL);
			sb.append("=");
			if (mPostponedDdl == null)
				sb.append("null");
			else
				sb.append(mPostponedDdl.toString());
			sb.append(' ');
			sb.append(CLEANUP_IND);
			sb.append("=");
			if (mCleanupInd == null)
				sb.append("null");
			else
				sb.append(mCleanupInd.toString());
			sb.append(' ');
			sb.append(CREATOR);
			sb.append("=");
			if (mCreator == null)
				sb.append("null");
			else
				sb.append(mCreator.toString());
			sb.append(' ');
			sb.append(LAST_UPDATE_DATE);
			sb.append("=");
			if (mLastUpdateDate == null)
				sb.append("null");
			else
				sb.append(mLastUpdateDate.toString());
			sb.append(' ');
			sb.append(UPDATED_BY);
			sb.append("=");
			if (mUpdatedBy == null)
				sb.append("null");
			else
				sb.append(mUpdatedBy.toString());
			sb.append(' ');
			sb.append("]");
			log.debug(sb.toString());
		}
	}
}
