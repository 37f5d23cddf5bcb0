package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data object for one row of C_REPOS_AM_ACTION_LIB, with two child sets (params and actions) that
 * are carried through externalization but are never written by commit here.
 */
public class ReposAmActionLibDataAccessObject extends DataAccessObject implements java.io.Externalizable, DataAccessObjectForDatabase,
  ConvertableDataObject, java.lang.Cloneable, com.torsanor.cmx.server.datalayer.access.ReposAmActionLibDataObject
{
	private static Logger log = Logger.getLogger(ReposAmActionLibDataAccessObject.class);

	/*
	 * C_REPOS_AM_ACTION_LIB member variables (columns in database table
	 */
	private String mRowid = null;
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;
	private String mTypeName = null;
	private String mName = null;
	private String mDescription = null;
	/*
	 * C_REPOS_AM_ACTION_LIB Column Name Constants
	 */
	public static final String ROWID_ACTION_LIB = "ROWID_ACTION_LIB";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";
	public static final String ACTION_LIB_TYPE_NAME = "ACTION_LIB_TYPE_NAME";
	public static final String ACTION_LIB_NAME = "ACTION_LIB_NAME";
	public static final String ACTION_LIB_DESC = "ACTION_LIB_DESC";
	/*
	 * Non-Root Node Member Variables (Child DataObject Objects
	 */
	private Set mParam = null;
	private Set mAction = null;
	/*
	 * Constants used to identifying this table 
	 */
	public static final String C_REPOS_AM_ACTION_LIB = "C_REPOS_AM_ACTION_LIB";

	/*
	 * Constructor
	 */
	public ReposAmActionLibDataAccessObject(DataObjectType type)
	{
		super(type);
		/*
		 * C_REPOS_AM_ACTION_LIB member initializations
		 */
		mRowid = null;
		mCreateDate = null;
		// A new object starts with creator "CMX"; fromXml uses the same default when the CREATOR
		// attribute is empty, but commit overwrites it with the modifying user on insert.
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
		mTypeName = null;
		mName = null;
		mDescription = null;
	}

	/*
	 * Constructor with primary key (ROWID field)
	 */
	public ReposAmActionLibDataAccessObject(DataObjectType type, String rowId)
	{
		this(type);
		setPrimaryKey(rowId);
	}

	/*
	 * Constructor
	 */
	public ReposAmActionLibDataAccessObject()
	{
		this(DataObjectType.AM_ACTION_LIB);
	}

	/*
	 * Constructor with primary key (ROWID field)
	 */
	public ReposAmActionLibDataAccessObject(String rowId)
	{
		this(DataObjectType.AM_ACTION_LIB, rowId);
	}

	//
	// compare two data objects based on their primary key
	//
	public boolean equals(Object obj)
	{
		// only objects of this class can be equal
		if (!(obj instanceof ReposAmActionLibDataAccessObject))
		{
			return false;
		}
		ReposAmActionLibDataAccessObject dataObject = (ReposAmActionLibDataAccessObject)obj;
		// Two objects without a primary key are equal only when they are the same instance, so
		// unsaved objects never compare equal by value.
		if (dataObject.getPrimaryKey() == null || getPrimaryKey() == null)
		{ // if primary key is not used, then default to looking for object equality
			return dataObject == this;
		}
		else
		{
			return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
		}
	}

	/*
	 * setToInitialValues
	 *   Internal method to set all of the fields to their initial values
	 *   That is, set them to null
	 */
	public void setToInitialValues()
	{
		/*
		 * C_REPOS_AM_ACTION_LIB member initializations
		 */
		if (mRowid == null)
		{
			mRowid = null;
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
		if (mTypeName == null)
		{
			mTypeName = null;
		}
		if (mName == null)
		{
			mName = null;
		}
		if (mDescription == null)
		{
			mDescription = null;
		}
	}

	/*
	 * forceExisting
	 *   Forces this data object to 'EXISTING' status and clears the creator.
	 */
	public void forceExisting()
	{
		super.forceExisting();
		// An existing row keeps its stored creator; clearing the field keeps commit's update from
		// writing CREATOR.
		mCreator = null;
	}

	/*
	 * getFullPrimaryKey
	 *   Internal method to create primary key based on current values
	 *   of the variables that makeup the primary key (ROWID).
	 */
	public String getFullPrimaryKey()
	{
		return getPrimaryKey();
	}

	/*
	 * Methods Implemented from ConvertableDataObject ---------------------------------------------------------------------------------------------------------------------------------
	 */

	/*
	 * XML export is not implemented; always returns null.
	 * @param targetDocument The XML document under which this XML would be stored.
	 */
	public Element toXml(Document targetDocument)
	{
		return null;
	}

	/*
	 * Takes XML representation of data object and initializes this data object to that XML data.
	 */
	public void fromXml(Element xmlElement)
	{
		String columnData;
		/*
		 * C_REPOS_AM_ACTION_LIB member initialization
		 */
		/*
		 * ROWID_ACTION_LIB field for C_REPOS_AM_ACTION_LIB
		 */
		columnData = xmlElement.getAttribute(ROWID_ACTION_LIB);
		// DOM getAttribute returns an empty string for a missing attribute, so length zero is read
		// as "absent" and stored as null.
		if (columnData.length() > 0)
		{
			mRowid = columnData;
		}
		else
		{
			mRowid = null;
		}
		/*
		 * CREATE_DATE field for C_REPOS_AM_ACTION_LIB (a DateTime field)
		 */
		columnData = xmlElement.getAttribute(CREATE_DATE);
		// Both branches set null, so CREATE_DATE and LAST_UPDATE_DATE in the XML never reach this
		// object.
		if (columnData.length() > 0)
		{
			// the date is not read from XML
			mCreateDate = null;
		}
		else
		{
			mCreateDate = null;
		}
		/*
		 * CREATOR field for C_REPOS_AM_ACTION_LIB (a Varchar field)
		 */
		columnData = xmlElement.getAttribute(CREATOR);
		if (columnData.length() > 0)
		{
			mCreator = columnData;
		}
		else
		{
			mCreator = "CMX";
		}
		/*
		 * LAST_UPDATE_DATE field for C_REPOS_AM_ACTION_LIB (a DateTime field)
		 */
		columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
		if (columnData.length() > 0)
		{
			// the date is not read from XML
			mLastUpdateDate = null;
		}
		else
		{
			mLastUpdateDate = null;
		}
		/*
		 * UPDATED_BY field for C_REPOS_AM_ACTION_LIB (a Varchar field)
		 */
		columnData = xmlElement.getAttribute(UPDATED_BY);
		if (columnData.length() > 0)
		{
			mUpdatedBy = columnData;
		}
		else
		{
			mUpdatedBy = null;
		}
		/*
		 * ACTION_LIB_TYPE_NAME field for C_REPOS_AM_ACTION_LIB (a Varchar field)
		 */
		columnData = xmlElement.getAttribute(ACTION_LIB_TYPE_NAME);
		if (columnData.length() > 0)
		{
			mTypeName = columnData;
		}
		else
		{
			mTypeName = null;
		}
		/*
		 * ACTION_LIB_NAME field for C_REPOS_AM_ACTION_LIB (a Varchar field)
		 */
		columnData = xmlElement.getAttribute(ACTION_LIB_NAME);
		if (columnData.length() > 0)
		{
			mName = columnData;
		}
		else
		{
			mName = null;
		}
		/*
		 * ACTION_LIB_DESC field for C_REPOS_AM_ACTION_LIB (a Varchar field)
		 */
		columnData = xmlElement.getAttribute(ACTION_LIB_DESC);
		if (columnData.length() > 0)
		{
			mDescription = columnData;
		}
		else
		{
			mDescription = null;
		}
		/* When deserialized from XML, a data object is considered 'EXISTING'. */
		super.setPrimaryKey(mRowid.toString());
		markAsExisting();
	}

	/*
	 * Methods Implemented from DataAccessObjectForDatabase ---------------------------------------------------------------------------------------------------------------------------------
	 */

	/*
	 * commits the values of the data object to the database. If
	 *   the data object has New status and there is no primary key (ROWID_ACTION_LIB), then
	 *   a new key is generated
	 */
	public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException
	{
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

		/*
		 * Check to see if the data must be committed
		 */
		if (getDataStatus().equals(DataStatus.EXISTING))
		{
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}
		//
		// Check to see if the data is valid
		//
		if (getDataStatus().equals(DataStatus.NULL))
		{
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
		}
		//
		// Check to see if a primary key needs to be generated
		//
		if (getDataStatus().equals(DataStatus.NEW) && (mRowid == null || ((keyType == 1) && mRowid.toString().equals(""))))
		{
			setPrimaryKey(generateNewRowId(connectionData, connection));
		}
		PreparedStatement ps = null;
		String sql = null;
		try
		{
			InsertStatementBuilder insert = null;
			UpdateStatementBuilder update = null;
			DeleteStatementBuilder delete = null;
			// The update timestamp is taken from the local clock before the branch, so both insert
			// and update write it; CREATE_DATE is never written here.
			mLastUpdateDate = new Timestamp((new Date()).getTime());
			if (getDataStatus().equals(DataStatus.NEW))
			{
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();
				insert = getBuilderFactory().createInsertStatementBuilder();
				insert.setTableToInsertInto(C_REPOS_AM_ACTION_LIB);
				/*
				 * Empty strings are written as null.
				 */
				if (mRowid != null && mRowid.equals(""))
				{
					mRowid = null;
				}
				if (mCreator != null && mCreator.equals(""))
				{
					mCreator = null;
				}
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
				{
					mUpdatedBy = null;
				}
				if (mTypeName != null && mTypeName.equals(""))
				{
					mTypeName = null;
				}
				if (mName != null && mName.equals(""))
				{
					mName = null;
				}
				if (mDescription != null && mDescription.equals(""))
				{
					mDescription = null;
				}
				// The column list and the parameter bindings below must test the same fields in
				// the same order, or values bind to the wrong columns.
				if (mRowid != null)
				{
					insert.addToColumnList(ROWID_ACTION_LIB);
				}
				if (mCreator != null)
				{
					insert.addToColumnList(CREATOR);
				}
				if (mLastUpdateDate != null)
				{
					insert.addToColumnList(LAST_UPDATE_DATE);
				}
				if (mUpdatedBy != null)
				{
					insert.addToColumnList(UPDATED_BY);
				}
				if (mTypeName != null)
				{
					insert.addToColumnList(ACTION_LIB_TYPE_NAME);
				}
				if (mName != null)
				{
					insert.addToColumnList(ACTION_LIB_NAME);
				}
				if (mDescription != null)
				{
					insert.addToColumnList(ACTION_LIB_DESC);
				}
				ps = insert.getPreparedStatement(connection);
				sql = insert.getPreparedStatementQuery();
				int columnIndex = 1;
				logObjectValues();
				if (mRowid != null)
				{
					ps.setString(columnIndex++, mRowid);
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
				if (mTypeName != null)
				{
					ps.setString(columnIndex++, mTypeName);
				}
				if (mName != null)
				{
					ps.setString(columnIndex++, mName);
				}
				if (mDescription != null)
				{
					ps.setString(columnIndex++, mDescription);
				}

				int rowCount = ps.executeUpdate();
				if (rowCount <= 0)
				{
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
				}
				/*
				 * Make this an EXISTING object
				 */
				super.setPrimaryKey(mRowid.toString());
				markAsExisting();
			}
			else if (getDataStatus().equals(DataStatus.DELETED))
			{ //delete
				delete = getBuilderFactory().createDeleteStatementBuilder();
				delete.setTableToDeleteFrom(C_REPOS_AM_ACTION_LIB);
				StringBuffer whereClause = new StringBuffer("ROWID_ACTION_LIB = ?");
				delete.getWhereClause().setClause(whereClause.toString());
				ps = delete.getPreparedStatement(connection);
				sql = delete.getPreparedStatementQuery();
				int columnIndex = 1;
				logObjectValues();
				// The key is passed through padString to 14 characters, matching the stored width
				// of ROWID_ACTION_LIB; populate trims it when reading back.
				ps.setString(columnIndex++, padString(mRowid, 14));
				int rowCount = ps.executeUpdate();
				// A delete that touches no row is only logged, and the object is still marked
				// NULL.
				if (rowCount <= 0)
				{
					log.error("dataObject delete failed: count = " + rowCount);
				}
				markAsNull();
			}
			else if (getDataStatus().equals(DataStatus.CHANGED))
			{ //update
				/*
				 * Empty strings are written as null.
				 */
				if (mRowid != null && mRowid.equals(""))
				{
					mRowid = null;
				}
				if (mCreator != null && mCreator.equals(""))
				{
					mCreator = null;
				}
				if (mUpdatedBy != null && mUpdatedBy.equals(""))
				{
					mUpdatedBy = null;
				}
				if (mTypeName != null && mTypeName.equals(""))
				{
					mTypeName = null;
				}
				if (mName != null && mName.equals(""))
				{
					mName = null;
				}
				if (mDescription != null && mDescription.equals(""))
				{
					mDescription = null;
				}
				// CREATOR is dropped from the update so the original creator in the row is kept.
				mCreator = null;
				mUpdatedBy = getModifyingUser();
				update = getBuilderFactory().createUpdateStatementBuilder();
				update.setTableToUpdate(C_REPOS_AM_ACTION_LIB);
				StringBuffer whereClause = new StringBuffer("ROWID_ACTION_LIB = ?");
				update.getWhereClause().setClause(whereClause.toString());
				// The rowid is also set in the SET list, to the same value used in the WHERE
				// clause.
				if (mRowid != null)
				{
					update.addColumn(ROWID_ACTION_LIB);
				}
				if (mCreator != null)
				{
					update.addColumn(CREATOR);
				}
				if (mLastUpdateDate != null)
				{
					update.addColumn(LAST_UPDATE_DATE);
				}
				if (mUpdatedBy != null)
				{
					update.addColumn(UPDATED_BY);
				}
				if (mTypeName != null)
				{
					update.addColumn(ACTION_LIB_TYPE_NAME);
				}
				if (mName != null)
				{
					update.addColumn(ACTION_LIB_NAME);
				}
				// Unlike the other columns, a null description is always written, so clearing the
				// description clears it in the database; other null fields keep their stored
				// values.
				if (mDescription != null)
				{
					update.addColumn(ACTION_LIB_DESC);
				}
				else
				{
					/* if not present in new record, then set it to null in existing record */
					update.addColumn(ACTION_LIB_DESC);
				}
				ps = update.getPreparedStatement(connection);
				sql = update.getPreparedStatementQuery();
				int columnIndex = 1;
				logObjectValues();
				if (mRowid != null)
				{
					ps.setString(columnIndex++, mRowid);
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
				if (mTypeName != null)
				{
					ps.setString(columnIndex++, mTypeName);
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
					/* if not present in new record, then set it to null in existing record */
					ps.setNull(columnIndex++, Types.VARCHAR);
				}
				// The WHERE parameter is bound last because it follows every SET column in the
				// statement.
				ps.setString(columnIndex++, padString(mRowid, 14));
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
			// Every SQL failure is rethrown with the statement text, which is null if the failure
			// happened before a builder produced it.
			throw new DataAccessException("SIP-05001", null, sql, e);
		}
		finally
		{
			//
			// Close the Prepared Statement regardless
			// of whether the commit succeeded
			//
			if (ps != null)
			{
				try
				{
					ps.close();
				}
				catch (SQLException exnotused)
				{
					log.warn("Failure when trying to close statement during commit", exnotused);
				}
			}
		}
	}

	/*
	 * populates the data object using the data from the ResultSet
	 */
	public void populate(ResultSet rs) throws SQLException, DataAccessException
	{
		/*
		 * ROWID_ACTION_LIB field for C_REPOS_AM_ACTION_LIB
		 */
		mRowid = rs.getString(ROWID_ACTION_LIB).trim();
		if (rs.wasNull())
		{
			mRowid = null;
		}
		/*
		 * CREATE_DATE field for C_REPOS_AM_ACTION_LIB (a DateTime field)
		 */
		mCreateDate = rs.getTimestamp(CREATE_DATE);
		if (rs.wasNull())
		{
			mCreateDate = null;
		}
		/*
		 * CREATOR field for C_REPOS_AM_ACTION_LIB (a Varchar field)
		 */
		mCreator = rs.getString(CREATOR);
		if (rs.wasNull())
		{
			mCreator = null;
		}
		/*
		 * LAST_UPDATE_DATE field for C_REPOS_AM_ACTION_LIB (a DateTime field)
		 */
		mLastUpdateDate = rs.getTimestamp(LAST_UPDATE_DATE);
		if (rs.wasNull())
		{
			mLastUpdateDate = null;
		}
		/*
		 * UPDATED_BY field for C_REPOS_AM_ACTION_LIB (a Varchar field)
		 */
		mUpdatedBy = rs.getString(UPDATED_BY);
		if (rs.wasNull())
		{
			mUpdatedBy = null;
		}
		/*
		 * ACTION_LIB_TYPE_NAME field for C_REPOS_AM_ACTION_LIB (a Varchar field)
		 */
		mTypeName = rs.getString(ACTION_LIB_TYPE_NAME);
		if (rs.wasNull())
		{
			mTypeName = null;
		}
		/*
		 * ACTION_LIB_NAME field for C_REPOS_AM_ACTION_LIB (a Varchar field)
		 */
		mName = rs.getString(ACTION_LIB_NAME);
		if (rs.wasNull())
		{
			mName = null;
		}
		/*
		 * ACTION_LIB_DESC field for C_REPOS_AM_ACTION_LIB (a Varchar field)
		 */
		mDescription = rs.getString(ACTION_LIB_DESC);
		if (rs.wasNull())
		{
			mDescription = null;
		}
		/*
		 * Empty strings are kept as null.
		 */
		if (mRowid != null && mRowid.equals(""))
		{
			mRowid = null;
		}
		if (mCreator != null && mCreator.equals(""))
		{
			mCreator = null;
		}
		if (mUpdatedBy != null && mUpdatedBy.equals(""))
		{
			mUpdatedBy = null;
		}
		if (mTypeName != null && mTypeName.equals(""))
		{
			mTypeName = null;
		}
		if (mName != null && mName.equals(""))
		{
			mName = null;
		}
		if (mDescription != null && mDescription.equals(""))
		{
			mDescription = null;
		}
		/* When a data object is populated using SQL, it is considered 'EXISTING'. */
		setPrimaryKey(mRowid.toString());
		markAsExisting();
		/* Update the state of the object so that no additional changes are detected */
		clearOldStatus();
	}

	//
	// Internal Methods
	//

	/*
	 * byteArray
	 *   converts a Blob field into a byte array
	 */
	private byte[] byteArray(Blob blob) throws SQLException
	{

		if (blob == null)
			return null;
		// JDBC Blob positions start at 1; the cast truncates lengths above Integer.MAX_VALUE.
		return blob.getBytes(1, (int)blob.length());
	}

	/*
	 * setPrimaryKey
	 *   Overrides setPrimaryKey method of DataObject in order set physical primary key fields
	 *   to specified primary key.
	 */
	public void setPrimaryKey(String key)
	{
		// Keeps the key held by the base class and the ROWID_ACTION_LIB field the same value.
		super.setPrimaryKey(key);
		mRowid = key;
	}

	/*
	 * writeExternal
	 * readExternal
	 *   Externalizable Interface Methods used for communicating dataobjects
	 */
	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
	{
		// readExternal must read the fields in exactly this order and with these types; any change
		// here must be made in both methods.
		super.writeExternal(out);
		/*
		 * writeExternal for C_REPOS_AM_ACTION_LIB member variables
		 */
		out.writeObject(mRowid);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
		out.writeObject(mTypeName);
		out.writeObject(mName);
		out.writeObject(mDescription);
		/*
		 * writeExternal for non-root child (free floating) data objects
		 */
		out.writeObject(mParam);
		out.writeObject(mAction);
	}

	public void readExternal(java.io.ObjectInput in) throws java.io.IOException, java.lang.ClassNotFoundException
	{
		super.readExternal(in);
		/*
		 * readExternal for C_REPOS_AM_ACTION_LIB member variables
		 */
		mRowid = (String)in.readObject();
		mCreateDate = (Timestamp)in.readObject();
		mCreator = (String)in.readObject();
		mLastUpdateDate = (Timestamp)in.readObject();
		mUpdatedBy = (String)in.readObject();
		mTypeName = (String)in.readObject();
		mName = (String)in.readObject();
		mDescription = (String)in.readObject();
		/*
		 * readExternal for non-root child (free-floating) data objects
		 */
		mParam = (Set)in.readObject();
		mAction = (Set)in.readObject();
	}

	/*
	 * getRowid
	 *   This method returns the value of the ROWID_ACTION_LIB field
	 *   of the C_REPOS_AM_ACTION_LIB data object.
	 */
	public String getRowid()
	{
		return mRowid;
	}

	/*
	 * setRowid
	 *   This method sets the value of the ROWID_ACTION_LIB field 
	 *   of the C_REPOS_AM_ACTION_LIB data object.
	 */
	public void setRowid(String value)
	{
		// Changes are detected by reference first, then by equals, so setting an equal value
		// leaves the object unchanged.
		if ((value != mRowid) && ((value == null) || (!value.equals(mRowid))))
		{
			mRowid = value;
			markAsChanged(); // since a data field has been changed via the method, mark this data object as being changed
			/* Changing the value of the key field, regardless of whether the object is in
			 * the EXISTING or NEW state will change the value of the key field jointly
			 * managed with the DataObject. Therefore setPrimaryKey is called to synchronize these.
			 */
			super.setPrimaryKey(String.valueOf(value));
		}
	}

	/*
	 * getCreateDate
	 *   This method returns the value of the CREATE_DATE field
	 *   of the C_REPOS_AM_ACTION_LIB data object.
	 */
	public Timestamp getCreateDate()
	{
		return mCreateDate;
	}

	/*
	 * getCreator
	 *   This method returns the value of the CREATOR field
	 *   of the C_REPOS_AM_ACTION_LIB data object.
	 */
	public String getCreator()
	{
		return mCreator;
	}

	/*
	 * setCreator
	 *   This method sets the value of the CREATOR field 
	 *   of the C_REPOS_AM_ACTION_LIB data object.
	 */
	public void setCreator(String value)
	{
		if ((value != mCreator) && ((value == null) || (!value.equals(mCreator))))
		{
			mCreator = value;
			markAsChanged(); // since a data field has been changed via the method, mark this data object as being changed
		}
	}

	/*
	 * getLastUpdateDate
	 *   This method returns the value of the LAST_UPDATE_DATE field
	 *   of the C_REPOS_AM_ACTION_LIB data object.
	 */
	public Timestamp getLastUpdateDate()
	{
		return mLastUpdateDate;
	}

	/*
	 * getUpdatedBy
	 *   This method returns the value of the UPDATED_BY field
	 *   of the C_REPOS_AM_ACTION_LIB data object.
	 */
	public String getUpdatedBy()
	{
		return mUpdatedBy;
	}

	/*
	 * getTypeName
	 *   This method returns the value of the ACTION_LIB_TYPE_NAME field
	 *   of the C_REPOS_AM_ACTION_LIB data object.
	 */
	public String getTypeName()
	{
		return mTypeName;
	}

	/*
	 * setTypeName
	 *   This method sets the value of the ACTION_LIB_TYPE_NAME field 
	 *   of the C_REPOS_AM_ACTION_LIB data object.
	 */
	public void setTypeName(String value)
	{
		if ((value != mTypeName) && ((value == null) || (!value.equals(mTypeName))))
		{
			mTypeName = value;
			markAsChanged(); // since a data field has been changed via the method, mark this data object as being changed
		}
	}

	/*
	 * getName
	 *   This method returns the value of the ACTION_LIB_NAME field
	 *   of the C_REPOS_AM_ACTION_LIB data object.
	 */
	public String getName()
	{
		return mName;
	}

	/*
	 * setName
	 *   This method sets the value of the ACTION_LIB_NAME field 
	 *   of the C_REPOS_AM_ACTION_LIB data object.
	 */
	public void setName(String value)
	{
		if ((value != mName) && ((value == null) || (!value.equals(mName))))
		{
			mName = value;
			markAsChanged(); // since a data field has been changed via the method, mark this data object as being changed
		}
	}

	/*
	 * getDescription
	 *   This method returns the value of the ACTION_LIB_DESC field
	 *   of the C_REPOS_AM_ACTION_LIB data object.
	 */
	public String getDescription()
	{
		return mDescription;
	}

	/*
	 * setDescription
	 *   This method sets the value of the ACTION_LIB_DESC field 
	 *   of the C_REPOS_AM_ACTION_LIB data object.
	 */
	public void setDescription(String value)
	{
		if ((value != mDescription) && ((value == null) || (!value.equals(mDescription))))
		{
			mDescription = value;
			markAsChanged(); // since a data field has been changed via the method, mark this data object as being changed
		}
	}

	/*
	 * Methods implemented from the Children accessor interface
	 */

	/*
	 * getParams
	 *   This method allows access to the set of child objects of
	 *   type ReposAmActionLibParamDataObject which are children of this object
	 *   (this object is the parent).
	 */
	public Set getParams()
	{
		// The set is created on first access, so callers never receive null.
		if (mParam == null)
		{
			mParam = new HashSet();
		}
		return mParam;
	}

	/*
	 * setParams
	 *   This method allows new values to be assigned to children of this
	 *   object of type ReposAmActionLibParamDataObject.  Note that, whenever possible, the default
	 *   constructor of ReposAmActionLibParamDataObject should be used to have the proper default information
	 *   before setting some values of the data object.
	 */
	public void setParams(Set childParams)
	{
		// The given set is stored as passed, not copied, and every child in it is given this
		// object's current key as parent.
		mParam = childParams;
		updateParamParentPrimaryKeys();
	}

	/*
	 * addParam 
	 *   This method adds a new child data object to the existing children.
	 */
	public void addParam(ReposAmActionLibParamDataObject aParam)
	{
		// The child takes the parent key at the time it is added; if the key changes later,
		// updateParamParentPrimaryKeys must be called again.
		aParam.setRowidParent(getPrimaryKey());
		getParams().add(aParam);
	}

	/*
	 * updateParamParentPrimaryKeys
	 *   This method is used to correct the primary key of all child data
	 *   objects associated with this data object (this data object =
	 *   the parent).  This method is used when persisting new records 
	 *   when the child objects were built prior to assigning the
	 *   parent a primary key.  This works because the parent's
	 *   primary key can be assigned before this method is called.
	 */
	public void updateParamParentPrimaryKeys()
	{
		if (mParam != null)
		{
			Iterator iter = mParam.iterator();
			while (iter.hasNext())
			{
				ReposAmActionLibParamDataObject child = (ReposAmActionLibParamDataObject)iter.next();
				child.setRowidParent(getPrimaryKey());
			}
		}
	}

	/*
	 * getActions
	 *   This method allows access to the set of child objects of
	 *   type ReposAmActionDataObject which are children of this object
	 *   (this object is the parent).
	 */
	public Set getActions()
	{
		if (mAction == null)
		{
			mAction = new HashSet();
		}
		return mAction;
	}

	/*
	 * setActions
	 *   This method allows new values to be assigned to children of this
	 *   object of type ReposAmActionDataObject.  Note that, whenever possible, the default
	 *   constructor of ReposAmActionDataObject should be used to have the proper default information
	 *   before setting some values of the data object.
	 */
	public void setActions(Set childActions)
	{
		mAction = childActions;
		updateActionParentPrimaryKeys();
	}

	/*
	 * addAction 
	 *   This method adds a new child data object to the existing children.
	 */
	public void addAction(ReposAmActionDataObject aAction)
	{
		// As with params, the parent key is copied into the child now and is not updated when this
		// object's key changes.
		aAction.setRowidParent(getPrimaryKey());
		getActions().add(aAction);
	}

	/*
	 * updateActionParentPrimaryKeys
	 *   This method is used to correct the primary key of all child data
	 *   objects associated with this data object (this data object =
	 *   the parent).  This method is used when persisting new records 
	 *   when the child objects were built prior to assigning the
	 *   parent a primary key.  This works because the parent's
	 *   primary key can be assigned before this method is called.
	 */
	public void updateActionParentPrimaryKeys()
	{
		if (mAction != null)
		{
			Iterator iter = mAction.iterator();
			while (iter.hasNext())
			{
				ReposAmActionDataObject child = (ReposAmActionDataObject)iter.next();
				child.setRowidParent(getPrimaryKey());
			}
		}
	}

	/*
	 * Private Methods
	 */
	/*
	 * logObjectValues
	 *   Writes the current values of the data object, and its
	 *   primary key to the log at the debug level.
	 */
	private void logObjectValues()
	{
		// Building the string is skipped unless debug logging is enabled; CREATE_DATE is not
		// included in the output.
		if (log.isDebugEnabled())
		{
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_AM_ACTION_LIB);
			sb.append("[ ");
			sb.append(ROWID_ACTION_LIB);
			sb.append('=');
			if (mRowid == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mRowid.toString());
			}
			sb.append(' ');
			sb.append(CREATOR);
			sb.append('=');
			if (mCreator == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mCreator.toString());
			}
			sb.append(' ');
			sb.append(LAST_UPDATE_DATE);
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
			sb.append(UPDATED_BY);
			sb.append('=');
			if (mUpdatedBy == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mUpdatedBy.toString());
			}
			sb.append(' ');
			sb.append(ACTION_LIB_TYPE_NAME);
			sb.append('=');
			if (mTypeName == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mTypeName.toString());
			}
			sb.append(' ');
			sb.append(ACTION_LIB_NAME);
			sb.append('=');
			if (mName == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mName.toString());
			}
			sb.append(' ');
			sb.append(ACTION_LIB_DESC);
			sb.append('=');
			if (mDescription == null)
			{
				sb.append("null");
			}
			else
			{
				sb.append(mDescription.toString());
			}
			sb.append(' ');
			sb.append("]");
			log.debug(sb.toString());
		}
	}

}
