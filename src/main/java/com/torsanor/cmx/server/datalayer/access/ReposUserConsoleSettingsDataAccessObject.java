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
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * DataAccessObject that matches a row in the table 'C_REPOS_USER_CONSOLE_SETTINGS'.
 * It contains all of the columns, with field names that match the columns.
 */
public class ReposUserConsoleSettingsDataAccessObject extends DataAccessObject
	implements
		Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposUserConsoleSettingsDataObject
{
	private static Logger 	log = Logger.getLogger(ReposUserConsoleSettingsDataAccessObject.class);

	public ReposUserConsoleSettingsDataAccessObject(DataObjectType aType)
	{
		super(aType);
		mRowId = null;
		mConsoleSettingsTypeRowId = null;
		mToolRowId = null;
		mCreateDate = null;
		// A new object starts with "CMX" as creator; commit replaces it with the modifying user
		// before inserting.
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
		mSettingValues = null;
		mConsoleTypeRowId = null;
	}
	
	public ReposUserConsoleSettingsDataAccessObject(DataObjectType aType, String primaryKey)
	{
		this(aType);
		setPrimaryKey(primaryKey);
	}
	
	public ReposUserConsoleSettingsDataAccessObject()
	{
		this(DataObjectType.USER_CONSOLE_SETTINGS);
	}
	
	public ReposUserConsoleSettingsDataAccessObject(String primaryKey)
	{
		this(DataObjectType.USER_CONSOLE_SETTINGS,primaryKey);
	}
	
	/**
	 * This function will determine if one data access object "really" equals another.  It evaluates
	 * to true if both objects have the same full primary key.
	 * @return boolean value that tells if both objects have the same full primary key.
	 */
	public boolean equals(Object anObject)
	{
		if(anObject instanceof ReposUserConsoleSettingsDataAccessObject)
		{
			ReposUserConsoleSettingsDataAccessObject aDAO = (ReposUserConsoleSettingsDataAccessObject)anObject;
			// Objects without a key are equal only to themselves; keyed objects compare by full
			// key, which here is just the row id.
			if(aDAO.getPrimaryKey() == null || this.getPrimaryKey() == null)
				return (aDAO==this);
			else
				return aDAO.getFullPrimaryKey().equals(this.getFullPrimaryKey());
		}
		else
			return false;
	}
	
	/**
	 * Every branch assigns null to a field that is already null, so this method changes no state.
	 */
	public void setToInitialValues()
	{
		if(mRowId == null)
			mRowId = null;
		if(mConsoleSettingsTypeRowId == null)
			mConsoleSettingsTypeRowId = null;
		if(mToolRowId == null)
			mToolRowId = null;
		if(mCreateDate == null)
			mCreateDate = null;
		if(mCreator == null)
			mCreator = null;
		if(mLastUpdateDate == null)
			mLastUpdateDate = null;
		if(mUpdatedBy == null)
			mUpdatedBy = null;
		if(mSettingValues == null)
			mSettingValues = null;
		if(mConsoleTypeRowId == null)
			mConsoleTypeRowId = null;
	}
	
	/**
	 * Forces the object to the existing state and clears the "CREATOR" field.
	 */
	public void forceExisting()
	{
		super.forceExisting();
		// Existing rows do not rewrite CREATOR, so the value is dropped along with the status
		// change.
		mCreator = null;
	}
	
	public String getFullPrimaryKey()
	{
		return getPrimaryKey();
	}
	
	/**
	 * XML conversion is not supported for this object.
	 * @return always null.
	 */
	public Element toXml(Document document)
	{
		// Not implemented yet.
		return null;
	}

	/**
	 * Populates values of a Data Access Object from an XML representation.
	 * @param element The xml element representing the Data Access Object
	 */
	public void fromXml(Element element)
	{
		// Missing attributes come back as empty strings, which are mapped to null; a missing
		// CREATOR falls back to "CMX", the same default the constructor uses.
		String data = element.getAttribute("ROWID_USER");
		if(data.length() > 0)
			mRowId = data;
		else
			mRowId = null;
		data = element.getAttribute("ROWID_CONSOLE_SETTINGS_TYPE");
		if(data.length() > 0)
			mConsoleSettingsTypeRowId = data;
		else
			mConsoleSettingsTypeRowId = null;
		data = element.getAttribute("ROWID_TOOL");
		if(data.length() > 0)
			mToolRowId = data;
		else
			mToolRowId = null;
		// Dates are never parsed from XML; both branches leave the field null.
		data = element.getAttribute("CREATE_DATE");
		if(data.length() > 0)
			mCreateDate = null;
		else
			mCreateDate = null;
		data = element.getAttribute("CREATOR");
		if(data.length() > 0)
			mCreator = data;
		else
			mCreator = "CMX";
		data = element.getAttribute("LAST_UPDATE_DATE");
		if(data.length() > 0)
			mLastUpdateDate = null;
		else
			mLastUpdateDate = null;
		data = element.getAttribute("UPDATED_BY");
		if(data.length() > 0)
			mUpdatedBy = data;
		else
			mUpdatedBy = null;
		data = element.getAttribute("SETTING_VALUES");
		if(data.length() > 0)
			mSettingValues = data;
		else
			mSettingValues = null;
		data = element.getAttribute("ROWID_CONSOLE_TYPE");
		if(data.length() > 0)
			mConsoleTypeRowId = data;
		else
			mConsoleTypeRowId = null;
			
		// The element must carry ROWID_USER, otherwise mRowId is null and this line throws.
		super.setPrimaryKey(mRowId.toString());
		markAsExisting();
	}

	/**
	 * Method from the DataAccessObjectForDatabase objects, which is used to update the DB record
	 * for that object.
	 * 
	 * The object will be either updated, inserted, or deleted as necessary.
	 * If the object seems to be unmodified, no action will be taken.
	 */
	public void commit(ConnectionData connectionData, Connection conn) throws SQLException, DataAccessException
	{
		log.debug("Executing commit (current status = "+getDataStatus()+") on " + getDataAccessObjectDescription());
		// The object hasn't been changed
		if(this.getDataStatus().equals(DataStatus.EXISTING))
		{
			// Hasn't changed, so doesn't need committing.
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}

		// A NULL status means the object was deleted or never filled; committing it is an error
		// rather than a silent no-op.
		if(this.getDataStatus().equals(DataStatus.NULL))
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: "+getDataAccessObjectDescription(), log);

		// A new object without a usable row id gets a generated one
		if((this.getDataStatus().equals(DataStatus.NEW) && (mRowId == null || ((keyType == 1) && mRowId.toString().equals("")))))
		{
			setPrimaryKey(generateNewRowId(connectionData, conn));
		}

		PreparedStatement stmt = null;
		String sql = null;
		try {

			// Ensure that the last update date field is up to date.
			mLastUpdateDate = new Timestamp((new Date()).getTime());
			// Insert into 
			if(this.getDataStatus().equals(DataStatus.NEW))
			{
				mCreator = this.getModifyingUser();
				mUpdatedBy = this.getModifyingUser();
				InsertStatementBuilder s  = getBuilderFactory().createInsertStatementBuilder();
				s.setTableToInsertInto(C_REPOS_USER_CONSOLE_SETTINGS);
				// Empty strings are stored as null
				if(mRowId != null && mRowId.equals(""))
					mRowId = null;
				if(mConsoleSettingsTypeRowId != null && mConsoleSettingsTypeRowId.equals(""))
					mConsoleSettingsTypeRowId = null;
				if(mToolRowId != null && mToolRowId.equals(""))
					mToolRowId = null;
				if(mCreator != null && mCreator.equals(""))
					mCreator = null;
				if(mUpdatedBy != null && mUpdatedBy.equals(""))
					mUpdatedBy = null;
				if(mSettingValues != null && mSettingValues.equals(""))
					mSettingValues = null;
				if(mConsoleTypeRowId != null && mConsoleTypeRowId.equals(""))
					mConsoleTypeRowId = null;
				// Build up the list of columns for the insert statement..
				if(mRowId != null)
					s.addToColumnList("ROWID_USER");
				if(mConsoleSettingsTypeRowId != null)
					s.addToColumnList("ROWID_CONSOLE_SETTINGS_TYPE");
				if(mToolRowId != null)
					s.addToColumnList("ROWID_TOOL");
				if(mCreator != null)
					s.addToColumnList("CREATOR");
				if(mLastUpdateDate != null)
					s.addToColumnList("LAST_UPDATE_DATE");
				if(mUpdatedBy != null)
					s.addToColumnList("UPDATED_BY");
				if(mSettingValues != null)
					s.addToColumnList("SETTING_VALUES");
				if(mConsoleTypeRowId != null)
					s.addToColumnList("ROWID_CONSOLE_TYPE");
				stmt = s.getPreparedStatement(conn);
				sql = s.getPreparedStatementQuery();
				// Parameter indexes follow the column list exactly: each non-null field appends
				// one column above and binds one value here in the same order. Adding a column in
				// one list and not the other shifts every later binding.
				int colNum = 1;
				logObjectValues();
				// Set the values for the insert statement..
				if(mRowId != null)
					stmt.setString(colNum++,mRowId);
				if(mConsoleSettingsTypeRowId != null)
					stmt.setString(colNum++,mConsoleSettingsTypeRowId);
				if(mToolRowId != null)
					stmt.setString(colNum++,mToolRowId);
				if(mCreator != null)
					stmt.setString(colNum++,mCreator);
				if(mLastUpdateDate != null)
					stmt.setTimestamp(colNum++,mLastUpdateDate);
				if(mUpdatedBy != null)
					stmt.setString(colNum++,mUpdatedBy);
				if(mSettingValues != null)
					stmt.setString(colNum++,mSettingValues);
				if(mConsoleTypeRowId != null)
					stmt.setString(colNum++,mConsoleTypeRowId);
				int count = stmt.executeUpdate();
				if(count <= 0)
				{
					throw new DataAccessException("dataObject insert failed: count = " + count, log);
				}
				// The base primary key is refreshed from the row id that was actually inserted,
				// which may have been generated above.
				super.setPrimaryKey(mRowId.toString());
				markAsExisting();
			}
			// Delete from C_REPOS_USER_CONSOLE_SETTINGS 
			else if(this.getDataStatus().equals(DataStatus.DELETED))
			{
				DeleteStatementBuilder s  = getBuilderFactory().createDeleteStatementBuilder();
				s.setTableToDeleteFrom(C_REPOS_USER_CONSOLE_SETTINGS);
				StringBuffer where = new StringBuffer();
				where.append("ROWID_USER = ?");
				s.getWhereClause().setClause(where.toString());
				stmt = s.getPreparedStatement(conn);
				sql = s.getPreparedStatementQuery();
				int colNum = 1;
				logObjectValues();
				// The row id is padded to 14 characters for the WHERE match; the same padding is
				// used by the update path, so both must change together.
				stmt.setString(colNum++,padString(mRowId, 14));
				int count = stmt.executeUpdate();
				// A delete that matches no row is only logged, unlike insert and update, and the
				// object is still marked null.
				if(count <= 0)
				{
					log.error("dataObject delete failed: count = " + count);
				}
				markAsNull();
			}
			// The object has changed and exists in the DB already
			else if(this.getDataStatus().equals(DataStatus.CHANGED))
			{
				// Empty strings are stored as null
				if(mRowId != null && mRowId.equals(""))
					mRowId = null;
				if(mConsoleSettingsTypeRowId != null && mConsoleSettingsTypeRowId.equals(""))
					mConsoleSettingsTypeRowId = null;
				if(mToolRowId != null && mToolRowId.equals(""))
					mToolRowId = null;
				if(mCreator != null && mCreator.equals(""))
					mCreator = null;
				if(mUpdatedBy != null && mUpdatedBy.equals(""))
					mUpdatedBy = null;
				if(mSettingValues != null && mSettingValues.equals(""))
					mSettingValues = null;
				if(mConsoleTypeRowId != null && mConsoleTypeRowId.equals(""))
					mConsoleTypeRowId = null;
				// Update the creator modifier
				mCreator = null;
				mUpdatedBy = this.getModifyingUser();
				// update into C_REPOS_USER_CONSOLE_SETTINGS 
				UpdateStatementBuilder s  = getBuilderFactory().createUpdateStatementBuilder();
				s.setTableToUpdate(C_REPOS_USER_CONSOLE_SETTINGS);
				StringBuffer where = new StringBuffer();
				where.append("ROWID_USER = ?");
				s.getWhereClause().setClause(where.toString());
				// Only non-null fields become SET columns, so a field set to null or empty leaves
				// the stored value unchanged rather than writing NULL.
				if(mRowId != null)
					s.addColumn("ROWID_USER");
				if(mConsoleSettingsTypeRowId != null)
					s.addColumn("ROWID_CONSOLE_SETTINGS_TYPE");
				if(mToolRowId != null)
					s.addColumn("ROWID_TOOL");
				if(mCreator != null)
					s.addColumn("CREATOR");
				if(mLastUpdateDate != null)
					s.addColumn("LAST_UPDATE_DATE");
				if(mUpdatedBy != null)
					s.addColumn("UPDATED_BY");
				if(mSettingValues != null)
					s.addColumn("SETTING_VALUES");
				if(mConsoleTypeRowId != null)
					s.addColumn("ROWID_CONSOLE_TYPE");
				stmt = s.getPreparedStatement(conn);
				sql = s.getPreparedStatementQuery();
				int colNum = 1;
				logObjectValues();
				if(mRowId != null)
					stmt.setString(colNum++,mRowId);
				if(mConsoleSettingsTypeRowId != null)
					stmt.setString(colNum++,mConsoleSettingsTypeRowId);
				if(mToolRowId != null)
					stmt.setString(colNum++,mToolRowId);
				if(mCreator != null)
					stmt.setString(colNum++,mCreator);
				if(mLastUpdateDate != null)
					stmt.setTimestamp(colNum++,mLastUpdateDate);
				if(mUpdatedBy != null)
					stmt.setString(colNum++,mUpdatedBy);
				if(mSettingValues != null)
					stmt.setString(colNum++,mSettingValues);
				if(mConsoleTypeRowId != null)
					stmt.setString(colNum++,mConsoleTypeRowId);
				// The trailing WHERE parameter is bound after every SET value, so its index is one
				// past the last non-null column; the row id is padded to 14 characters to match
				// the stored key, while the SET value for ROWID_USER is unpadded.
				stmt.setString(colNum++,padString(mRowId, 14));
				int count = stmt.executeUpdate();
				if(count <= 0)
				{
					throw new DataAccessException("dataObject update failed: count = " + count, log);
				}
				markAsExisting();
			}
		} catch(SQLException e) {
			// Any SQL failure is rethrown with the statement text, which stays null if the failure
			// happened before the statement was built.
			throw new DataAccessException("SIP-05001",null,sql,e);
		} finally {
			// Closing errors are only logged so they cannot hide an exception already thrown from
			// the try block.
			try {if(stmt != null) stmt.close();} catch(SQLException e) {log.warn("Failure when trying to close statement during commit", e);};
		}
	}
	
	public void populate(ResultSet data) throws SQLException, DataAccessException
	{
		// Initialize the Row ID from the result set
		mRowId = data.getString("ROWID_USER");
		mRowId = mRowId.trim();
		if(data.wasNull())
			mRowId = null;
		// Initialize the ConsoleSettingsTypeRowId from the result set
		mConsoleSettingsTypeRowId = data.getString("ROWID_CONSOLE_SETTINGS_TYPE");
		if(data.wasNull())
			mConsoleSettingsTypeRowId = null;
		// Initialize the ToolRowId from the result set
		mToolRowId = data.getString("ROWID_TOOL");
		if(data.wasNull())
			mToolRowId = null;
		// Initialize the CreateDate from the result set
		mCreateDate = data.getTimestamp("CREATE_DATE");
		if(data.wasNull())
			mCreateDate = null;
		// Initialize the Creator from the result set
		mCreator = data.getString("CREATOR");
		if(data.wasNull())
			mCreator = null;
		// Initialize the LastUpdateDate from the result set
		mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
		if(data.wasNull())
			mLastUpdateDate = null;
		// Initialize the UpdatedBy from the result set
		mUpdatedBy = data.getString("UPDATED_BY");
		if(data.wasNull())
			mUpdatedBy = null;
		// Initialize the SettingValues from the result set
		mSettingValues = data.getString("SETTING_VALUES");
		if(data.wasNull())
			mSettingValues = null;
		// Initialize the ConsoleTypeRowId from the result set
		mConsoleTypeRowId = data.getString("ROWID_CONSOLE_TYPE");
		if(data.wasNull())
			mConsoleTypeRowId = null;
		// Empty strings are stored as null
		if(mRowId != null && mRowId.equals(""))
			mRowId = null;
		if(mConsoleSettingsTypeRowId != null && mConsoleSettingsTypeRowId.equals(""))
			mConsoleSettingsTypeRowId = null;
		if(mToolRowId != null && mToolRowId.equals(""))
			mToolRowId = null;
		if(mCreator != null && mCreator.equals(""))
			mCreator = null;
		if(mUpdatedBy != null && mUpdatedBy.equals(""))
			mUpdatedBy = null;
		if(mSettingValues != null && mSettingValues.equals(""))
			mSettingValues = null;
		if(mConsoleTypeRowId != null && mConsoleTypeRowId.equals(""))
			mConsoleTypeRowId = null;

		// Population requires a row id; the status is set to existing and the old status cleared
		// so a fresh load does not count as a change.
		setPrimaryKey(mRowId.toString());
		markAsExisting();
		clearOldStatus();
	}
	
	/**
	 * Reads the whole blob; the length is cast to int, so contents past Integer.MAX_VALUE bytes
	 * are cut off. A null blob gives null.
	 */
	private byte[] byteArray(Blob blob) throws SQLException
	{
		if(blob == null) return null;
		return blob.getBytes(1,(int)blob.length());
	}

	public void setPrimaryKey(String primaryKey)
	{
		super.setPrimaryKey(primaryKey);
		// Keeps the row id field and the base key in step; unlike setRowId this does not mark the
		// object changed.
		mRowId  = primaryKey;
	}

	/**
	 * Serializes this data object
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// Fields are written after the base state and must be read back in exactly this order.
		super.writeExternal(out);

		out.writeObject(mRowId);
		out.writeObject(mConsoleSettingsTypeRowId);
		out.writeObject(mToolRowId);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
		out.writeObject(mSettingValues);
		out.writeObject(mConsoleTypeRowId);
	}

	/**
	 * Deserializes this data object
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);

		mRowId = (String)in.readObject();
		mConsoleSettingsTypeRowId = (String)in.readObject();
		mToolRowId = (String)in.readObject();
		mCreateDate = (Timestamp)in.readObject();
		mCreator = (String)in.readObject();
		mLastUpdateDate = (Timestamp)in.readObject();
		mUpdatedBy = (String)in.readObject();
		mSettingValues = (String)in.readObject();
		mConsoleTypeRowId = (String)in.readObject();
	}
	
	/**
	 * The field item provides access to the Table Column ROWID_USER.
	 */
	private String mRowId;
	public String getRowId()
	{
		return mRowId;
	}
	public void setRowId(String value)
	{
		// Setting an equal value, including null over null, is a no-op so the object is not marked
		// changed.
		if (value == mRowId || (value != null && value.equals(mRowId)))
			return;

		mRowId = value;
		this.markAsChanged();
		// String.valueOf turns a null row id into the text "null" as the base key.
		super.setPrimaryKey(String.valueOf(value));
	}
	/**
	 * The field item provides access to the Table Column ROWID_CONSOLE_SETTINGS_TYPE.
	 */
	private String mConsoleSettingsTypeRowId;
	public String getConsoleSettingsTypeRowId()
	{
		return mConsoleSettingsTypeRowId;
	}
	public void setConsoleSettingsTypeRowId(String value)
	{
		if (value == mConsoleSettingsTypeRowId || (value != null && value.equals(mConsoleSettingsTypeRowId)))
			return;

		mConsoleSettingsTypeRowId = value;
		this.markAsChanged();
	}
	/**
	 * The field item provides access to the Table Column ROWID_TOOL.
	 */
	private String mToolRowId;
	public String getToolRowId()
	{
		return mToolRowId;
	}
	public void setToolRowId(String value)
	{
		if (value == mToolRowId || (value != null && value.equals(mToolRowId)))
			return;

		mToolRowId = value;
		this.markAsChanged();
	}
	/**
	 * The field item provides access to the Table Column CREATE_DATE.
	 */
	private Timestamp mCreateDate;
	public Timestamp getCreateDate()
	{
		return mCreateDate;
	}
	/**
	 * The field item provides access to the Table Column CREATOR.
	 */
	private String mCreator;
	public String getCreator()
	{
		return mCreator;
	}
	public void setCreator(String value)
	{
		if (value == mCreator || (value != null && value.equals(mCreator)))
			return;

		mCreator = value;
		this.markAsChanged();
	}
	/**
	 * The field item provides access to the Table Column LAST_UPDATE_DATE.
	 */
	private Timestamp mLastUpdateDate;
	public Timestamp getLastUpdateDate()
	{
		return mLastUpdateDate;
	}
	/**
	 * The field item provides access to the Table Column UPDATED_BY.
	 */
	private String mUpdatedBy;
	public String getUpdatedBy()
	{
		return mUpdatedBy;
	}
	/**
	 * The field item provides access to the Table Column SETTING_VALUES.
	 */
	private String mSettingValues;
	public String getSettingValues()
	{
		return mSettingValues;
	}
	public void setSettingValues(String value)
	{
		if (value == mSettingValues || (value != null && value.equals(mSettingValues)))
			return;

		mSettingValues = value;
		this.markAsChanged();
	}
	/**
	 * The field item provides access to the Table Column ROWID_CONSOLE_TYPE.
	 */
	private String mConsoleTypeRowId;
	public String getConsoleTypeRowId()
	{
		return mConsoleTypeRowId;
	}
	public void setConsoleTypeRowId(String value)
	{
		if (value == mConsoleTypeRowId || (value != null && value.equals(mConsoleTypeRowId)))
			return;

		mConsoleTypeRowId = value;
		this.markAsChanged();
	}

	/**
	 * The field item provides access to the column 'ROWID_USER' in the table 'C_REPOS_USER_CONSOLE_SETTINGS'
	 */
	public static final String ROWID_USER = "ROWID_USER";
	
	/**
	 * The field item provides access to the column 'ROWID_CONSOLE_SETTINGS_TYPE' in the table 'C_REPOS_USER_CONSOLE_SETTINGS'
	 */
	public static final String ROWID_CONSOLE_SETTINGS_TYPE = "ROWID_CONSOLE_SETTINGS_TYPE";
	
	/**
	 * The field item provides access to the column 'ROWID_TOOL' in the table 'C_REPOS_USER_CONSOLE_SETTINGS'
	 */
	public static final String ROWID_TOOL = "ROWID_TOOL";
	
	/**
	 * The field item provides access to the column 'CREATE_DATE' in the table 'C_REPOS_USER_CONSOLE_SETTINGS'
	 */
	public static final String CREATE_DATE = "CREATE_DATE";
	
	/**
	 * The field item provides access to the column 'CREATOR' in the table 'C_REPOS_USER_CONSOLE_SETTINGS'
	 */
	public static final String CREATOR = "CREATOR";
	
	/**
	 * The field item provides access to the column 'LAST_UPDATE_DATE' in the table 'C_REPOS_USER_CONSOLE_SETTINGS'
	 */
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	
	/**
	 * The field item provides access to the column 'UPDATED_BY' in the table 'C_REPOS_USER_CONSOLE_SETTINGS'
	 */
	public static final String UPDATED_BY = "UPDATED_BY";
	
	/**
	 * The field item provides access to the column 'SETTING_VALUES' in the table 'C_REPOS_USER_CONSOLE_SETTINGS'
	 */
	public static final String SETTING_VALUES = "SETTING_VALUES";
	
	/**
	 * The field item provides access to the column 'ROWID_CONSOLE_TYPE' in the table 'C_REPOS_USER_CONSOLE_SETTINGS'
	 */
	public static final String ROWID_CONSOLE_TYPE = "ROWID_CONSOLE_TYPE";
	
	/**
	 * The table name for this dataObject.
	 */
	public static final String C_REPOS_USER_CONSOLE_SETTINGS = "C_REPOS_USER_CONSOLE_SETTINGS";

	/**
	 * Builds the text only when debug is enabled; CREATE_DATE is not included.
	 */
	private void logObjectValues()
	{
		if(log.isDebugEnabled())
		{
			StringBuffer text = new StringBuffer();
			text.append("C_REPOS_USER_CONSOLE_SETTINGS");
			text.append("[ ");
			text.append("ROWID_USER=");
			if(mRowId == null)
				text.append("null");
			else
				text.append(mRowId.toString());
			text.append(' ');
			text.append("ROWID_CONSOLE_SETTINGS_TYPE=");
			if(mConsoleSettingsTypeRowId == null)
				text.append("null");
			else
				text.append(mConsoleSettingsTypeRowId.toString());
			text.append(' ');
			text.append("ROWID_TOOL=");
			if(mToolRowId == null)
				text.append("null");
			else
				text.append(mToolRowId.toString());
			text.append(' ');
			text.append("CREATOR=");
			if(mCreator == null)
				text.append("null");
			else
				text.append(mCreator.toString());
			text.append(' ');
			text.append("LAST_UPDATE_DATE=");
			if(mLastUpdateDate == null)
				text.append("null");
			else
				text.append(mLastUpdateDate.toString());
			text.append(' ');
			text.append("UPDATED_BY=");
			if(mUpdatedBy == null)
				text.append("null");
			else
				text.append(mUpdatedBy.toString());
			text.append(' ');
			text.append("SETTING_VALUES=");
			if(mSettingValues == null)
				text.append("null");
			else
				text.append(mSettingValues.toString());
			text.append(' ');
			text.append("ROWID_CONSOLE_TYPE=");
			if(mConsoleTypeRowId == null)
				text.append("null");
			else
				text.append(mConsoleTypeRowId.toString());
			text.append(' ');
			text.append("]");
			log.debug(text.toString());
		}
	}
}
