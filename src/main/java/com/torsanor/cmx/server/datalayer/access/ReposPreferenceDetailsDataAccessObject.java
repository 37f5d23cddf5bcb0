/*
 * Holds one row of C_REPOS_DS_PREF_DETAIL in memory and writes it back according to its data
 * status. A row gets its fields from a ResultSet through populate or from an XML element through
 * fromXml, and both leave the object EXISTING. Setters call markAsChanged only when the value
 * really changes. commit then issues an INSERT for NEW, an UPDATE for CHANGED or a DELETE for
 * DELETED, and does nothing for EXISTING. writeExternal and readExternal copy the same eight
 * fields in one fixed order.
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
import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * ReposPreferenceDetailsDataAccessObject is an implementation of DataObject. It
 * is a representation of a row on the C_REPOS_DS_PREF_DETAIL table in the
 * database.
 * 
 * @see com.torsanor.cmx.server.datalayer.access.DataObject
 */
public class ReposPreferenceDetailsDataAccessObject extends DataAccessObject implements Externalizable,
		DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposPreferenceDetailsDataObject
{
	private static Logger log = Logger.getLogger(ReposPreferenceDetailsDataAccessObject.class);
	/**
	 * mRowId mirrors the superclass primary key; setPrimaryKey keeps the two in step, and null
	 * means no key has been assigned yet.
	 */
	private String mRowId = null;
	private Timestamp mCreateDate = null;
	private String mCreator = null;
	private Timestamp mLastUpdateDate = null;
	private String mUpdatedBy = null;
	private String mRowidDsPref = null;
	private String mName = null;
	private String mValue = null;
	
	//
	// Column names of the table
	//
	public static final String ROWID_DS_PREF_DETAIL = "ROWID_DS_PREF_DETAIL";
	/**
	 * These names double as the XML attribute names read by fromXml and as the column names given
	 * to the statement builders in commit; populate uses its own string literals.
	 */
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";
	public static final String ROWID_DS_PREF = "ROWID_DS_PREF";
	public static final String NAME = "NAME";
	public static final String VALUE = "VALUE";

	/**
	 * This is the name of the table that we handle.
	 */
	public static final String C_REPOS_DS_PREF_DETAIL = "C_REPOS_DS_PREF_DETAIL";

	/**
	 * Creates an object of the given type. Makes sure all the fields have
	 * initial values.
	 */
	public ReposPreferenceDetailsDataAccessObject(DataObjectType type)
	{
		super(type);
		mRowId = null;
		// Both timestamps start as the construction time, so a new object committed without
		// setting them still sends CREATE_DATE and LAST_UPDATE_DATE in its INSERT.
		mCreateDate = new Timestamp((new java.util.Date()).getTime());
		mCreator = null;
		mLastUpdateDate = new Timestamp((new java.util.Date()).getTime());
		mUpdatedBy = null;
		mRowidDsPref = null;
		mName = null;
		mValue = null;
	}

	/**
	 * Creates this object with the primary key of the data object in
	 * the database that this object represents.
	 */
	public ReposPreferenceDetailsDataAccessObject(DataObjectType type, String aPrimaryKey)
	{
		// setPrimaryKey also copies the key into mRowId, so getRowId and getPrimaryKey agree from
		// the start.
		this(type);
		setPrimaryKey(aPrimaryKey);
	}

	/**
	 * Default constructor. Makes sure all the fields have initial values.
	 */
	public ReposPreferenceDetailsDataAccessObject()
	{
		// Objects built without a type are typed PREFERENCE_DETAILS.
		this(DataObjectType.PREFERENCE_DETAILS);
	}

	/**
	 * Creates this object with the primary key of the data object in
	 * the database that this object represents.
	 */
	public ReposPreferenceDetailsDataAccessObject(String aPrimaryKey)
	{
		this(DataObjectType.PREFERENCE_DETAILS, aPrimaryKey);
	}

	/*
	 * Two objects are equal if both have primary keys and the full primary
	 * keys are equal. If either has no primary key, they are equal only if
	 * they are the same object.
	 */
	public boolean equals(Object aDataObject)
	{
		// instanceof is false for null and for other classes. Two unsaved objects with null keys
		// are unequal even when every field matches, while two loaded copies with key "A" are
		// equal.
		if (aDataObject instanceof ReposPreferenceDetailsDataAccessObject)
		{
			ReposPreferenceDetailsDataAccessObject object = (ReposPreferenceDetailsDataAccessObject) aDataObject;
			if (object.getPrimaryKey() == null)
				return object == this;
			else if (getPrimaryKey() == null)
				return object == this;
			else
				return object.getFullPrimaryKey().equals(getFullPrimaryKey());
		}
		else
			return false;
	}

	/**
	 * Set the fields to start-up values.
	 */
	public void setToInitialValues()
	{
		if (mRowId == null)
			mRowId = null;
		if (mCreateDate == null)
			mCreateDate = null;
		if (mCreator == null)
			mCreator = null;
		if (mLastUpdateDate == null)
			mLastUpdateDate = null;
		if (mUpdatedBy == null)
			mUpdatedBy = null;
		if (mRowidDsPref == null)
			mRowidDsPref = null;
		if (mName == null)
			mName = null;
		if (mValue == null)
			mValue = null;
	}

	/*
	 * A utility to retrieve a UniqueId constructed from the primay key values
	 * for the object.
	 */
	public String getFullPrimaryKey()
	{
		// The table has a single key column, so the full key is just the primary key.
		return getPrimaryKey();
	}

	/**
	 * XML output is not supported; always returns null.
	 */
	public Element toXml(Document targetDocument)
	{
		return null;
	}


	/**
	 * Set the object using the data in the received XML.
	 */
	public void fromXml(Element dataElement)
	{
		// Populate the local data from the XML data object.

		String columnData = dataElement.getAttribute(ROWID_DS_PREF_DETAIL);
		// getAttribute gives an empty string for a missing attribute, so a missing or empty
		// attribute both end up as null.
		if (columnData.length() > 0)
			mRowId = columnData;
		else
			mRowId = null;
		columnData = dataElement.getAttribute(CREATE_DATE);
		if (columnData.length() > 0)
			mCreateDate = null;
		else
			mCreateDate = new Timestamp((new java.util.Date()).getTime());
		columnData = dataElement.getAttribute(CREATOR);
		if (columnData.length() > 0)
			mCreator = columnData;
		else
			mCreator = null;
		columnData = dataElement.getAttribute(LAST_UPDATE_DATE);
		if (columnData.length() > 0)
			mLastUpdateDate = null;
		else
			mLastUpdateDate = new Timestamp((new java.util.Date()).getTime());
		columnData = dataElement.getAttribute(UPDATED_BY);
		if (columnData.length() > 0)
			mUpdatedBy = columnData;
		else
			mUpdatedBy = null;
		columnData = dataElement.getAttribute(ROWID_DS_PREF);
		if (columnData.length() > 0)
			mRowidDsPref = columnData;
		else
			mRowidDsPref = null;
		columnData = dataElement.getAttribute(NAME);
		if (columnData.length() > 0)
			mName = columnData;
		else
			mName = null;
		columnData = dataElement.getAttribute(VALUE);
		if (columnData.length() > 0)
			mValue = columnData;
		else
			mValue = null;

		// fromXml needs a non-empty ROWID_DS_PREF_DETAIL attribute, because mRowId is dereferenced
		// here. Marking the object EXISTING makes a following commit a no-op until a setter
		// changes something.
		super.setPrimaryKey(mRowId.toString());
		markAsExisting();
	}

	/**
	 * Flush the data represented by this object to the database.
	 */
	public void commit(ConnectionData connectionInfo, Connection connection) throws SQLException, DataAccessException
	{
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
		// An unchanged object issues no SQL at all.
		if (getDataStatus().equals(DataStatus.EXISTING))
		{
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}
		else if (getDataStatus().equals(DataStatus.NULL))
		{
			// NULL is also the state left after a committed delete, so committing a deleted object
			// a second time lands here.
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
		}

		if (getDataStatus().equals(DataStatus.NEW))
		{
			// Generate a key when none is set, or when it is empty and the key type is 1.
			if ((mRowId == null) || ((keyType == 1 && mRowId.toString().equals(""))))
			{
				// setPrimaryKey stores the generated id in mRowId as well, so the INSERT below
				// includes the key column.
				setPrimaryKey(generateNewRowId(connectionInfo, connection));
			}
		}
		PreparedStatement ps = null;
		String statementQuery = null;
		try
		{
			if (getDataStatus().equals(DataStatus.NEW))
			{
				InsertStatementBuilder ssb = getBuilderFactory().createInsertStatementBuilder();

				ssb.setTableToInsertInto(C_REPOS_DS_PREF_DETAIL);
				// Make sure to set any incomming spaces to null
				if ((mRowId != null) && mRowId.equals(""))
					mRowId = null;
				if ((mCreator != null) && mCreator.equals(""))
					mCreator = null;
				if ((mUpdatedBy != null) && mUpdatedBy.equals(""))
					mUpdatedBy = null;
				if ((mRowidDsPref != null) && mRowidDsPref.equals(""))
					mRowidDsPref = null;
				if ((mName != null) && mName.equals(""))
					mName = null;
				if ((mValue != null) && mValue.equals(""))
					mValue = null;

				if (mRowId != null)
					ssb.addToColumnList(ROWID_DS_PREF_DETAIL);
				if (mCreateDate != null)
					ssb.addToColumnList(CREATE_DATE);
				if (mCreator != null)
					ssb.addToColumnList(CREATOR);
				if (mLastUpdateDate != null)
					ssb.addToColumnList(LAST_UPDATE_DATE);
				if (mUpdatedBy != null)
					ssb.addToColumnList(UPDATED_BY);
				if (mRowidDsPref != null)
					ssb.addToColumnList(ROWID_DS_PREF);
				if (mName != null)
					ssb.addToColumnList(NAME);
				if (mValue != null)
					ssb.addToColumnList(VALUE);

				// The statement is prepared only after the column list is complete, so it has one
				// placeholder for each non-null field.
				ps = ssb.getPreparedStatement(connection);
				statementQuery = ssb.getPreparedStatementQuery();

				int columnIndex = 1;
				// Field values are written to the log only when debug logging is on.
				logObjectValues();
				if (mRowId != null)
					ps.setString(columnIndex++, mRowId);
				if (mCreateDate != null)
					ps.setTimestamp(columnIndex++, mCreateDate);
				if (mCreator != null)
					ps.setString(columnIndex++, mCreator);
				if (mLastUpdateDate != null)
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
				if (mUpdatedBy != null)
					ps.setString(columnIndex++, mUpdatedBy);
				if (mRowidDsPref != null)
					ps.setString(columnIndex++, mRowidDsPref);
				if (mName != null)
					ps.setString(columnIndex++, mName);
				if (mValue != null)
					ps.setString(columnIndex++, mValue);

				int rowCount = ps.executeUpdate();
				// An INSERT that affects no rows is an error; the statement is still closed in the
				// finally block.
				if (rowCount <= 0)
				{
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
				}
				// Calling super.setPrimaryKey re-syncs the base key with mRowId without running
				// this class's override. EXISTING then makes a repeated commit do nothing.
				super.setPrimaryKey(mRowId.toString());
				markAsExisting();
			}
			else if (getDataStatus().equals(DataStatus.DELETED))
			{
				DeleteStatementBuilder _statementBuilder = getBuilderFactory().createDeleteStatementBuilder();
				_statementBuilder.setTableToDeleteFrom(C_REPOS_DS_PREF_DETAIL);
				StringBuffer where = new StringBuffer("ROWID_DS_PREF_DETAIL = ?");
				_statementBuilder.getWhereClause().setClause(where.toString());

				ps = _statementBuilder.getPreparedStatement(connection);
				statementQuery = _statementBuilder.getPreparedStatementQuery();

				int columnIndex = 1;
				logObjectValues();
				// The key is bound through padString with width 14, just as in the UPDATE's WHERE
				// clause further down.
				ps.setString(columnIndex++, padString(mRowId, 14));
				int delCount = ps.executeUpdate();
				// Unlike INSERT and UPDATE, a DELETE that matches no row is only logged, and the
				// object is still marked NULL.
				if (delCount <= 0)
				{
					log.error("dataObject delete failed: count = " + delCount);
				}
				markAsNull();
			}
			else if (getDataStatus().equals(DataStatus.CHANGED))
			{
				// Make sure to set any incomming spaces to null
				if ((mCreator != null) && mCreator.equals(""))
					mCreator = null;
				if ((mUpdatedBy != null) && mUpdatedBy.equals(""))
					mUpdatedBy = null;
				if ((mRowidDsPref != null) && mRowidDsPref.equals(""))
					mRowidDsPref = null;
				if ((mName != null) && mName.equals(""))
					mName = null;
				if ((mValue != null) && mValue.equals(""))
					mValue = null;
				// mRowId is not blanked in this branch because it is bound as the WHERE key.
				UpdateStatementBuilder _statementBuilder = getBuilderFactory().createUpdateStatementBuilder();
				_statementBuilder.setTableToUpdate(C_REPOS_DS_PREF_DETAIL);
				StringBuffer where = new StringBuffer("ROWID_DS_PREF_DETAIL = ?");
				_statementBuilder.getWhereClause().setClause(where.toString());

				// Add the data fields
				if (mCreateDate != null)
				{
					// Only non-null fields become SET columns, so setting a field to null or to an
					// empty string leaves that database column unchanged.
					_statementBuilder.addColumn(CREATE_DATE);
				}
				if (mCreator != null)
				{
					_statementBuilder.addColumn(CREATOR);
				}
				if (mLastUpdateDate != null)
				{
					_statementBuilder.addColumn(LAST_UPDATE_DATE);
				}
				if (mUpdatedBy != null)
				{
					_statementBuilder.addColumn(UPDATED_BY);
				}
				if (mRowidDsPref != null)
				{
					_statementBuilder.addColumn(ROWID_DS_PREF);
				}
				if (mName != null)
				{
					_statementBuilder.addColumn(NAME);
				}
				if (mValue != null)
				{
					_statementBuilder.addColumn(VALUE);
				}

				ps = _statementBuilder.getPreparedStatement(connection);
				statementQuery = _statementBuilder.getPreparedStatementQuery();

				int columnIndex = 1;
				logObjectValues();
				// Set the data fields
				if (mCreateDate != null)
				{
					// The bindings mirror the addColumn order above, and the key comes last
					// because the WHERE placeholder follows the SET list. With CREATE_DATE and
					// NAME set, for example, they take parameters 1 and 2 and the key takes 3.
					ps.setTimestamp(columnIndex++, mCreateDate);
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
				if (mRowidDsPref != null)
				{
					ps.setString(columnIndex++, mRowidDsPref);
				}
				if (mName != null)
				{
					ps.setString(columnIndex++, mName);
				}
				if (mValue != null)
				{
					ps.setString(columnIndex++, mValue);
				}

				// Set the key fields
				ps.setString(columnIndex++, padString(mRowId, 14));
				int modCount = ps.executeUpdate();
				// Zero rows updated, as when no row has this key, is reported as a failure.
				if (modCount <= 0)
				{
					throw new DataAccessException("dataObject update failed: count = " + modCount, log);
				}
				markAsExisting();
			}
		}
		catch (SQLException e)
		{
			// A SQLException is wrapped with code SIP-05001 and the prepared query text, which is
			// still null if building the statement failed.
			throw new DataAccessException("SIP-05001", null, statementQuery, e);
		}
		finally
		{
			try
			{
				// ps is still null when the failure came before a statement was prepared.
				if (ps != null)
				{
					ps.close();
				}
			}
			catch (SQLException e)
			{
				// A failed close is logged rather than thrown, so it cannot replace an exception
				// already on its way out of commit.
				log.warn("Failure when trying to close statement during commit", e);
			}
		}
	}

	/**
	 * Populate this <code>DataObjectForDatabase</code> from the curent row in
	 * <code>ResultSet</code> object.
	 */
	public void populate(ResultSet rs) throws SQLException, DataAccessException
	{

		mRowId = rs.getString("ROWID_DS_PREF_DETAIL").trim();
		// Each wasNull check reads the column fetched just before it, so every getter must stay
		// directly ahead of its check.
		if (rs.wasNull())
			mRowId = null;
		mCreateDate = rs.getTimestamp("CREATE_DATE");
		if (rs.wasNull())
			mCreateDate = null;
		mCreator = rs.getString("CREATOR");
		if (rs.wasNull())
			mCreator = null;
		mLastUpdateDate = rs.getTimestamp("LAST_UPDATE_DATE");
		if (rs.wasNull())
			mLastUpdateDate = null;
		mUpdatedBy = rs.getString("UPDATED_BY");
		if (rs.wasNull())
			mUpdatedBy = null;
		mRowidDsPref = rs.getString("ROWID_DS_PREF");
		if (rs.wasNull())
			mRowidDsPref = null;
		mName = rs.getString("NAME");
		if (rs.wasNull())
			mName = null;
		mValue = rs.getString("VALUE");
		if (rs.wasNull())
			mValue = null;
		// Empty strings are turned into null the same way commit does, so loaded rows and edited
		// rows treat "" alike.
		if ((mRowId != null) && mRowId.equals(""))
			mRowId = null;
		if ((mCreator != null) && mCreator.equals(""))
			mCreator = null;
		if ((mUpdatedBy != null) && mUpdatedBy.equals(""))
			mUpdatedBy = null;
		if ((mRowidDsPref != null) && mRowidDsPref.equals(""))
			mRowidDsPref = null;
		if ((mName != null) && mName.equals(""))
			mName = null;
		if ((mValue != null) && mValue.equals(""))
			mValue = null;
		// populate always ends with the object EXISTING, so committing a freshly loaded row issues
		// no SQL.
		setPrimaryKey(mRowId.toString());
		markAsExisting();

		clearOldStatus();
	}

	private byte[] byteArray(Blob input) throws SQLException
	{
		if (input == null)
			return null;
		else
			return input.getBytes(1, (int) input.length());
	}

	public void setPrimaryKey(String id)
	{
		// The override keeps the superclass key and mRowId identical and does not mark the object
		// as changed.
		super.setPrimaryKey(id);
		mRowId = id;
	}

	/* Externalizable methods below here. */

	public void writeExternal(ObjectOutput out) throws IOException
	{
		// Superclass state is written first, then the fields in the exact order readExternal reads
		// them; a new field must be added at the same position in both methods.
		super.writeExternal(out);

		out.writeObject(mRowId);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
		out.writeObject(mRowidDsPref);
		out.writeObject(mName);
		out.writeObject(mValue);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);

		// These casts depend on writeExternal's order; a mismatch fails with ClassCastException or
		// reads the wrong field.
		mRowId = (String) in.readObject();
		mCreateDate = (Timestamp) in.readObject();
		mCreator = (String) in.readObject();
		mLastUpdateDate = (Timestamp) in.readObject();
		mUpdatedBy = (String) in.readObject();
		mRowidDsPref = (String) in.readObject();
		mName = (String) in.readObject();
		mValue = (String) in.readObject();
	}

	/* Accessors */

	public String getRowId()
	{
		return mRowId;
	}

	public Timestamp getCreateDate()
	{
		return mCreateDate;
	}

	public void setCreateDate(Timestamp value)
	{
		// The reference check covers a repeat of the same instance and the case where both are
		// null. equals then skips values that are equal but distinct objects, so only a real
		// change marks the object CHANGED. Setting the same timestamp twice leaves an EXISTING
		// object untouched, while setting null over a value counts as a change.
		if (value != mCreateDate)
		{
			if (value == null || !value.equals(mCreateDate))
			{
				mCreateDate = value;
				markAsChanged();
			}
		}
	}

	public String getCreator()
	{
		return mCreator;
	}

	public void setCreator(String value)
	{
		// The same change test as setCreateDate: a repeated or equal value does not call
		// markAsChanged.
		if (value != mCreator)
		{
			if (value == null || !value.equals(mCreator))
			{
				mCreator = value;
				markAsChanged();
			}
		}
	}

	public Timestamp getLastUpdateDate()
	{
		return mLastUpdateDate;
	}

	public void setLastUpdateDate(Timestamp value)
	{
		if (value != mLastUpdateDate)
		{
			if (value == null || !value.equals(mLastUpdateDate))
			{
				mLastUpdateDate = value;
				markAsChanged();
			}
		}
	}

	public String getUpdatedBy()
	{
		return mUpdatedBy;
	}

	public void setUpdatedBy(String value)
	{
		if (value != mUpdatedBy)
		{
			if (value == null || !value.equals(mUpdatedBy))
			{
				mUpdatedBy = value;
				markAsChanged();
			}
		}
	}

	public String getRowidDsPref()
	{
		return mRowidDsPref;
	}

	public void setRowidDsPref(String value)
	{
		if (value != mRowidDsPref)
		{
			if (value == null || !value.equals(mRowidDsPref))
			{
				mRowidDsPref = value;
				markAsChanged();
			}
		}
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String value)
	{
		if (value != mName)
		{
			if (value == null || !value.equals(mName))
			{
				mName = value;
				markAsChanged();
			}
		}
	}

	public String getValue()
	{
		return mValue;
	}

	public void setValue(String value)
	{
		if (value != mValue)
		{
			if (value == null || !value.equals(mValue))
			{
				mValue = value;
				markAsChanged();
			}
		}
	}

	private void logObjectValues()
	{
		// The description string is built only when debug is enabled, so commit pays nothing for
		// it otherwise.
		if (log.isDebugEnabled())
		{
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_DS_PREF_DETAIL);
			sb.append("[ ");
			sb.append("ROWID_DS_PREF_DETAIL=");
			if (mRowId == null)
				sb.append("null");
			else
				sb.append(mRowId.toString());
			sb.append(' ');
			sb.append("CREATE_DATE=");
			if (mCreateDate == null)
				sb.append("null");
			else
				sb.append(mCreateDate.toString());
			sb.append(' ');
			sb.append("CREATOR=");
			if (mCreator == null)
				sb.append("null");
			else
				sb.append(mCreator.toString());
			sb.append(' ');
			sb.append("LAST_UPDATE_DATE=");
			if (mLastUpdateDate == null)
				sb.append("null");
			else
				sb.append(mLastUpdateDate.toString());
			sb.append(' ');
			sb.append("UPDATED_BY=");
			if (mUpdatedBy == null)
				sb.append("null");
			else
				sb.append(mUpdatedBy.toString());
			sb.append(' ');
			sb.append("ROWID_DS_PREF=");
			if (mRowidDsPref == null)
				sb.append("null");
			else
				sb.append(mRowidDsPref.toString());
			sb.append(' ');
			sb.append("NAME=");
			if (mName == null)
				sb.append("null");
			else
				sb.append(mName.toString());
			sb.append(' ');
			sb.append("VALUE=");
			if (mValue == null)
				sb.append("null");
			else
				sb.append(mValue.toString());
			sb.append(' ');
			sb.append("]");
			log.debug(sb.toString());
		}
	}

}
