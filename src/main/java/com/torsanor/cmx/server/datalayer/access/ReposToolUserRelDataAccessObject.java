/*
 * Maps one row of table C_REPOS_TOOL_USER_REL, which pairs a tool row id with a user row id and
 * carries creator and update audit columns. An object is filled from a ResultSet by populate, from
 * XML by fromXml, or by Externalizable reads, and setters mark it changed. commit then picks
 * INSERT, DELETE or UPDATE from the data status kept by DataAccessObject and resets that status
 * when it succeeds. The key is held twice, in the superclass and in mRowId, and setPrimaryKey
 * keeps the two in step.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.Externalizable;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

public class ReposToolUserRelDataAccessObject extends DataAccessObject 
implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposToolUserRelDataObject
{
	/**
	 * Shared by commit and logObjectValues, and handed to DataAccessException so it can log the
	 * failure.
	 */
	private static org.apache.log4j.Logger log = 						
		org.apache.log4j.Logger.getLogger(ReposToolUserRelDataAccessObject.class);

	/**
	 * Mirrors the superclass primary key; every path that changes the key writes both copies.
	 */
	private java.lang.String mRowId = null;
	private java.lang.String mToolRowId = null;
	private java.lang.String mUserRowId = null;
	private java.sql.Timestamp mCreateDate = null;
	private java.lang.String mCreator = null;
	private java.sql.Timestamp mLastUpdateDate = null;
	private java.lang.String mUpdatedBy = null;

	/**
	 * These names serve three roles: SQL column names in commit, ResultSet column labels in
	 * populate and XML attribute names in fromXml.
	 */
	public static final String  ROWID_TOOL_USER_REL = "ROWID_TOOL_USER_REL";
	public static final String  ROWID_TOOL = "ROWID_TOOL";
	public static final String  ROWID_USER = "ROWID_USER";
	public static final String  CREATE_DATE = "CREATE_DATE";
	public static final String  CREATOR = "CREATOR";
	public static final String  LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String  UPDATED_BY = "UPDATED_BY";

	
	public static final String  C_REPOS_TOOL_USER_REL = "C_REPOS_TOOL_USER_REL";
	

	/**
	 * Every field starts null except the creator, which defaults to "CMX" until commit or
	 * forceExisting replaces it.
	 */
	public ReposToolUserRelDataAccessObject(DataObjectType type)
	{
		super(type);
		mRowId = null;
		mToolRowId = null;
		mUserRowId = null;
		mCreateDate = null;
		mCreator= "CMX";
		mLastUpdateDate = null;
	    mUpdatedBy = null;
	}

	public ReposToolUserRelDataAccessObject(DataObjectType type, String  rowId)
	{
		this(type);
		// Runs after this(type), so both key copies are set on top of the defaults.
		setPrimaryKey(rowId);
	}

	public ReposToolUserRelDataAccessObject()
	{
		this(DataObjectType.TOOL_USER_REL);
	}

	public ReposToolUserRelDataAccessObject(String  rowId)
	{
		this(DataObjectType.TOOL_USER_REL, rowId);
	}

	/**
	 * Objects that lack a key are equal only to themselves, so two unsaved instances never match;
	 * otherwise the keys are compared as strings.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof ReposToolUserRelDataAccessObject)
		{
			ReposToolUserRelDataAccessObject dataObject = (ReposToolUserRelDataAccessObject)obj;
			if (dataObject.getPrimaryKey() == null || this.getPrimaryKey() == null)
			{
				return (dataObject == this);
			}
				else
			{
				return (dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey()));
			}
		}
		return (false);
	}

	public void setToInitialValues()
	{
		if (mRowId == null)
		{
			mRowId = null; 
		}
		if (mToolRowId == null)
		{
			mToolRowId = null; 
		}
		if (mUserRowId == null)
		{
			mUserRowId = null; 
		}
		if (mCreateDate == null)
		{
			mCreateDate = null; 
		}
		if (mCreator== null)
		{
			mCreator= null; 
		}
		if (mLastUpdateDate == null)
		{
			mLastUpdateDate = null; 
		}
		if (mUpdatedBy== null)
		{
			mUpdatedBy= null; 
		}
	}

	/**
	 * After the superclass change of status, the constructor's "CMX" creator default is dropped.
	 */
	public void forceExisting()
	{
		super.forceExisting();
		mCreator = null;
	}

	public String getFullPrimaryKey()
	{
		return this.getPrimaryKey();
	}

	public org.w3c.dom.Element toXml(org.w3c.dom.Document targetDocument)
	{
		return(null);
	}

	/**
	 * Each attribute that is empty, which is also what DOM getAttribute returns when it is absent,
	 * becomes null, except that CREATOR falls back to "CMX". Both timestamp fields end up null
	 * either way. The ROWID_TOOL_USER_REL attribute must be non-empty, or the toString call at the
	 * end throws NullPointerException.
	 */
	public void fromXml(org.w3c.dom.Element xmlElement)
	{
		String columnData = null;
	
		columnData = xmlElement.getAttribute(ROWID_TOOL_USER_REL);
		if (columnData.length() > 0)
		{
			mRowId = columnData;
		}
		else
		{
			mRowId = null;
		}
		columnData = xmlElement.getAttribute(ROWID_TOOL);
		if (columnData.length() > 0)
		{
			mToolRowId = columnData;
		}
		else
		{
			mToolRowId = null;
		}
		columnData = xmlElement.getAttribute(ROWID_USER);
		if (columnData.length() > 0)
		{
			mUserRowId = columnData;
		}
		else
		{
			mUserRowId = null;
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
		columnData = xmlElement.getAttribute(CREATOR);
		if (columnData.length() > 0)
		{
			mCreator= columnData;
		}
		else
		{
			mCreator= "CMX";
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
			mUpdatedBy= columnData;
		}
		else
		{
			mUpdatedBy= null;
		}
		// super.setPrimaryKey is used because mRowId already holds the value.
		super.setPrimaryKey(mRowId.toString());
		markAsExisting();
	}

	/**
	 * EXISTING is a no-op and NULL throws. NEW inserts, DELETED deletes and CHANGED updates. Any
	 * SQLException from these is wrapped with the failing query text, and the statement is closed
	 * on every path.
	 */
	public void commit(ConnectionData connectionData, 
						Connection connection)
		throws java.sql.SQLException, DataAccessException
	{
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + this.getDataAccessObjectDescription()); 

		if (getDataStatus().equals(DataStatus.EXISTING))
		{
			log.debug("Hasn't changed, so doesn't need committing.");
		}
		else
		if (getDataStatus().equals(DataStatus.NULL))
		{
			throw new DataAccessException(
				"This data object has no valid data.  It cannot be commited: " + this.getDataAccessObjectDescription(), log);
		}
		else
		{
			// A new object with no key gets one from generateNewRowId before the insert; when
			// keyType is 1, an empty key also counts as missing.
			if (getDataStatus().equals(DataStatus.NEW) && 
				(mRowId == null || (keyType == 1 && mRowId.toString().equals(""))))
			{
				setPrimaryKey(generateNewRowId(connectionData, connection));
			}	
			Statement statement = null;
			String query = null;
			
			try
			{
			// Stamped with the current time before the branch, so both the insert and the update
			// write it.
			mLastUpdateDate = new Timestamp((new java.util.Date()).getTime());
			
			if (getDataStatus().equals(DataStatus.NEW))
			{
				// Both audit user fields come from getModifyingUser, which overrides the "CMX"
				// default.
				mCreator= this.getModifyingUser();
				
				mUpdatedBy= this.getModifyingUser();
				
				final InsertStatementBuilder insertStatement = 
								this.getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto(C_REPOS_TOOL_USER_REL);
				// Empty strings become null, so those columns are left out of the insert instead
				// of being written as empty text.
				if (mRowId != null && mRowId.equals(""))
				{
					mRowId = null;
				}
				if (mToolRowId != null && mToolRowId.equals(""))
				{
					mToolRowId = null;
				}
				if (mUserRowId != null && mUserRowId.equals(""))
				{
					mUserRowId = null;
				}
				if (mCreator!= null && mCreator.equals(""))
				{
					mCreator= null;
				}
				if (mUpdatedBy!= null && mUpdatedBy.equals(""))
				{
					mUpdatedBy= null;
				}
				// The column list holds only non-null fields. CREATE_DATE is never listed, so this
				// code never writes it.
				if (mRowId != null)
				{
					insertStatement.addToColumnList(ROWID_TOOL_USER_REL);
				}
				if (mToolRowId != null)
				{
					insertStatement.addToColumnList(ROWID_TOOL);
				}
				if (mUserRowId != null)
				{
					insertStatement.addToColumnList(ROWID_USER);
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
				final PreparedStatement ps = insertStatement.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();
				statement = ps;
				int columnIndex = 1;
				logObjectValues();
				// Values must be bound in the same order and under the same null tests as the
				// column list above, or the placeholders shift. For example, with a null tool id
				// the user id binds at index 2.
				if (mRowId != null)
				{
					ps.setString(columnIndex++, mRowId);
				}
				if (mToolRowId != null)
				{
					ps.setString(columnIndex++, mToolRowId);
				}
				if (mUserRowId != null)
				{
					ps.setString(columnIndex++, mUserRowId);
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
				int rowCount = ps.executeUpdate();
				// Zero affected rows is treated as failure.
				if (rowCount <= 0)
				{
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
				}
				super.setPrimaryKey(mRowId.toString());
				markAsExisting();
			}	
			else
			if (getDataStatus().equals(DataStatus.DELETED))
			{
				final DeleteStatementBuilder deleteStatement = 
					getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(C_REPOS_TOOL_USER_REL);
				// The bound key goes through padString with width 14, as in the update, while
				// populate trims the key it reads.
				StringBuffer whereClause = new StringBuffer(ROWID_TOOL_USER_REL + " = ?");
				deleteStatement.getWhereClause().setClause(whereClause.toString());
				final PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();
				statement = ps;
				int columnIndex = 1;
				logObjectValues();
				ps.setString(columnIndex++, padString(mRowId, 14));
				// A delete that matches no rows only logs an error and still marks the object
				// null, whereas insert and update throw.
				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
				{
					log.error("dataObject delete failed: count = " + rowCount);
				}

				markAsNull();
			}
			else
			if (getDataStatus().equals(DataStatus.CHANGED))
			{
				// The same empty-to-null step as the insert, but the row id is left alone because
				// it appears only in the WHERE clause.
				if (mToolRowId != null && mToolRowId.equals(""))
				{
					mToolRowId = null;
				}
				
				if (mUserRowId != null && mUserRowId.equals(""))
				{
					mUserRowId = null;
				}
				
				if (mCreator!= null && mCreator.equals(""))
				{
					mCreator= null;
				}
				
				if (mUpdatedBy!= null && mUpdatedBy.equals(""))
				{
					mUpdatedBy= null;
				}
				// Clearing the creator keeps CREATOR out of every UPDATE, so the creator recorded
				// at insert stays in place.
				mCreator= null;
				
				mUpdatedBy= this.getModifyingUser();
				
				final UpdateStatementBuilder updateStatement = 
					getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate(C_REPOS_TOOL_USER_REL);
				StringBuffer whereClause = new StringBuffer(ROWID_TOOL_USER_REL + " = ?");
				updateStatement.getWhereClause().setClause(whereClause.toString());
				// SET columns are added only for non-null fields, so a field cleared through a
				// setter leaves the stored value as it was.
				if (mToolRowId != null)
				{
					updateStatement.addColumn(ROWID_TOOL);
				}
				if (mUserRowId != null)
				{
					updateStatement.addColumn(ROWID_USER);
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

				final PreparedStatement ps = updateStatement.getPreparedStatement(connection);
				query = updateStatement.getPreparedStatementQuery();
				statement = ps;
				int columnIndex = 1;

				logObjectValues();

				if (mToolRowId != null)
				{
					ps.setString(columnIndex++, mToolRowId);
				}
				if (mUserRowId != null)
				{
					ps.setString(columnIndex++, mUserRowId);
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
				// The key binds last because the WHERE placeholder follows every SET placeholder.
				// With all four SET fields present: 1 tool, 2 user, 3 last update, 4 updated by, 5
				// key.
				ps.setString(columnIndex++, padString(mRowId, 14));
				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
				{
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
				}
				markAsExisting();
			} 
			} 
			catch (SQLException e) 
			{
				throw new DataAccessException(
					"SIP-05001",
					null,
					query,
					e);
			} 
			finally 
			{
				// A failure to close is only logged, so it never hides an exception thrown earlier
				// in the try.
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
	}
		
	/**
	 * Each column is read, a SQL NULL becomes null, and empty strings are then turned into null as
	 * well. The row id is trimmed before wasNull is checked, so a NULL ROWID_TOOL_USER_REL throws
	 * NullPointerException. Ending with clearOldStatus after markAsExisting leaves a freshly
	 * loaded object counted as unchanged.
	 */
	public void populate(ResultSet data) 
		throws java.sql.SQLException, DataAccessException
	{
		mRowId = data.getString(ROWID_TOOL_USER_REL).trim();
		if (data.wasNull())
		{
			mRowId = null;
		}
		mToolRowId = data.getString(ROWID_TOOL);
		if (data.wasNull())
		{
			mToolRowId = null;
		}
		mUserRowId = data.getString(ROWID_USER);
		if (data.wasNull())
		{
			mUserRowId = null;
		}
		mCreateDate = data.getTimestamp(CREATE_DATE);
		if (data.wasNull())
		{
			mCreateDate = null;
		}
		mCreator= data.getString(CREATOR);
		if (data.wasNull())
		{
			mCreator= null;
		}
		mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
		if (data.wasNull())
		{
			mLastUpdateDate = null;
		}
		mUpdatedBy= data.getString(UPDATED_BY);
		if (data.wasNull())
		{
			mUpdatedBy= null;
		}
		if (mRowId != null && mRowId.equals(""))
		{
			mRowId = null;
		}
		if (mToolRowId != null && mToolRowId.equals(""))
		{
			mToolRowId = null;
		}
		if (mUserRowId != null && mUserRowId.equals(""))
		{
			mUserRowId = null;
		}
		if (mCreator!= null && mCreator.equals(""))
		{
			mCreator= null;
		}
		if (mUpdatedBy!= null && mUpdatedBy.equals(""))
		{
			mUpdatedBy= null;
		}
		setPrimaryKey(mRowId.toString());
		markAsExisting();
		clearOldStatus();
	}
	
	/**
	 * Reads the whole blob from position 1, since JDBC blob positions start at 1; a null blob
	 * gives null.
	 */
	private byte[] byteArray(Blob blob) 
		throws java.sql.SQLException
	{
		if (blob == null)
		{
			return null;
		}
		else
		{
			return (blob.getBytes(1, (int)blob.length()));
		}
	}
	
	/**
	 * Keeps mRowId equal to the superclass key, which commit relies on for inserts and WHERE
	 * binds.
	 */
	public void setPrimaryKey(String primaryKey)
	{
		super.setPrimaryKey(primaryKey);
		mRowId = primaryKey;
	}

	/**
	 * Field order here must match readExternal exactly, because the values are read back by
	 * position.
	 */
	public void writeExternal(java.io.ObjectOutput out) 
		throws java.io.IOException
	{
		super.writeExternal(out);
		out.writeObject(mRowId);
		out.writeObject(mToolRowId);
		out.writeObject(mUserRowId);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
	}	

	public void readExternal(java.io.ObjectInput in) 
		throws java.io.IOException, java.lang.ClassNotFoundException
	{
		super.readExternal(in);
		mRowId = (String )in.readObject();
		mToolRowId = (String )in.readObject();
		mUserRowId = (String )in.readObject();
		mCreateDate = (Timestamp)in.readObject();
		mCreator= (String )in.readObject();
		mLastUpdateDate = (Timestamp)in.readObject();
		mUpdatedBy= (String )in.readObject();
	}	

	public String  getRowId()
	{
		return(mRowId);
	}
	public String  getToolRowId()
	{
		return(mToolRowId);
	}
	public void setToolRowId(String  value)
	{
		// The reference check covers both values being null. Otherwise any difference, including
		// setting null over a value, marks the object changed, and setting "A" over "A" leaves the
		// status alone.
		if (value != mToolRowId && (value == null || ! value.equals(mToolRowId)))
		{
			mToolRowId = value;
			markAsChanged();
		}
	}
	public String  getUserRowId()
	{
		return(mUserRowId);
	}
	public void setUserRowId(String  value)
	{
		if (value != mUserRowId && (value == null || ! value.equals(mUserRowId)))
		{
			mUserRowId = value;
			markAsChanged();
		}
	}
	/**
	 * Timestamps and the updater have no setters; only populate, readExternal, fromXml and commit
	 * assign them.
	 */
	public java.sql.Timestamp getCreateDate()
	{
		return(mCreateDate);
	}
	public java.lang.String getCreator()
	{
		return(mCreator);
	}
	public void setCreator(java.lang.String value)
	{
		if (value != mCreator && (value == null || ! value.equals(mCreator)))
		{
			mCreator = value;
			markAsChanged();
		}
	}
	public java.sql.Timestamp getLastUpdateDate()
	{
		return(mLastUpdateDate);
	}
	public java.lang.String getUpdatedBy()
	{
		return(mUpdatedBy);
	}

	/**
	 * Builds the text only when debug is on, so commit pays nothing otherwise. CREATE_DATE is left
	 * out of the text.
	 */
	private void logObjectValues()
	{
		if (log.isDebugEnabled())
		{
			final StringBuffer sb = new StringBuffer();

			sb.append(this.C_REPOS_TOOL_USER_REL);
			
			sb.append("[ ");
			sb.append(this.ROWID_TOOL_USER_REL);
			sb.append('=');
			if (mRowId == null)
			{
				sb.append("null");
			}
				else
			{
				sb.append(mRowId.toString());
			}
			sb.append(' ');
			sb.append(this.ROWID_TOOL);
			sb.append('=');
			if (mToolRowId == null)
			{
				sb.append("null");
			}
				else
			{
				sb.append(mToolRowId.toString());
			}
			sb.append(' ');
			sb.append(this.ROWID_USER);
			sb.append('=');
			if (mUserRowId == null)
			{
				sb.append("null");
			}
				else
			{
				sb.append(mUserRowId.toString());
			}
			sb.append(' ');
			sb.append(this.CREATOR);
			sb.append('=');
			if (mCreator== null)
			{
				sb.append("null");
			}
				else
			{
				sb.append(mCreator.toString());
			}
			sb.append(' ');
			sb.append(this.LAST_UPDATE_DATE);
			sb.append('=');
			if (mLastUpdateDate == null)
			{
				sb.append("null");
			}
				else
			{
				sb.append(mLastUpdateDate.toString());
			}
			sb.append(' ');
			sb.append(this.UPDATED_BY);
			sb.append('=');
			if (mUpdatedBy== null)
			{
				sb.append("null");
			}
				else
			{
				sb.append(mUpdatedBy.toString());
			}
			sb.append(' ');
			
			sb.append("]");
						
			log.debug(sb.toString());
		}
	}
}
