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
import java.sql.Statement;
import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Contains data access code for the C_REPOS_CUSTOM_LIBRARY table.
 **/
public class ReposCustomLibraryDataAccessObject extends DataAccessObject implements 
	java.io.Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposCustomLibraryDataObject
{
	// ************************************* Attributes ****************************
	private static Logger log = Logger.getLogger(ReposCustomLibraryDataAccessObject.class);
	
	/** Contains the id of the row in the table represented by the data object */
	private String mRowId = null;
	/** dataobject variable for column DESCRIPTION */
	private String mDescription = null;
	/** dataobject variable for column JAR_BLOB */
	private byte[] mJarBlob = null;
	/** dataobject variable for column CREATE_DATE */
	private Timestamp mCreateDate = null;
	/** dataobject variable for column LAST_UPDATE_DATE */
	private Timestamp mLastUpdateDate = null;
	/** dataobject variable for column CREATOR */
	private String mCreator = null;
	/** dataobject variable for column UPDATED_BY */
	private String mUpdatedBy = null;
	/** dataobject variable for column TYPE_IND */
	private Integer mTypeInd = null; 
	
	public static final String ROWID_JAR = "ROWID_JAR";
	public static final String DESCRIPTION = "DESCRIPTION";
	public static final String JAR_BLOB = "JAR_BLOB";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String UPDATED_BY = "UPDATED_BY";
	public static final String TYPE_IND = "TYPE_IND";
	
	public static final String C_REPOS_CUSTOM_LIBRARY = "C_REPOS_CUSTOM_LIBRARY";
	
	// ************************************* Constructors ****************************
	
	/** Construct an object of this type */
	public ReposCustomLibraryDataAccessObject(DataObjectType dataObjectType) {
		// Field defaults: both dates start at the construction time, creator and updater start as
		// "CMX", and the type indicator starts as null, so it is left out of an insert unless it
		// is set.
		super(dataObjectType);
		mRowId = null;
		mDescription = null;
		mJarBlob = null;
		mCreateDate = new Timestamp(new java.util.Date().getTime());
		mLastUpdateDate = new Timestamp(new java.util.Date().getTime());
		mCreator = "CMX";
		mUpdatedBy = "CMX";
		mTypeInd = null;
	}

	/** Construct an object of this type by giving the primary key */
	public ReposCustomLibraryDataAccessObject(DataObjectType dataObjectType, String primaryKey) {
		this(dataObjectType);
		// This goes through the overriding setPrimaryKey, so mRowId is set to the given key as
		// well.
		setPrimaryKey(primaryKey);
	}

	/** Construct an object of this type.  This sets the object type to be CustomLibrary */
	public ReposCustomLibraryDataAccessObject() {
		this(DataObjectType.CUSTOM_LIBRARY);
	}

	/** Construct an object of this type by giving the primary key.  This sets the object type to be CustomLibrary */
	public ReposCustomLibraryDataAccessObject(String primaryKey) {
		this(DataObjectType.CUSTOM_LIBRARY, primaryKey);
	}
	
	// **************************** Abstract Methods to be implemented *******************************
	
	/** 
	 * Compares by full primary key when both objects have one, otherwise by identity.
	 */
	public boolean equals(Object that) {
		if (that instanceof ReposCustomLibraryDataAccessObject) {
			ReposCustomLibraryDataAccessObject thatObject = (ReposCustomLibraryDataAccessObject)that; 
			// Two objects that both lack a key are equal only when they are the same instance;
			// equality by key only applies once both sides have one.
			if (thatObject.getPrimaryKey() != null && getPrimaryKey() !=null){
				return thatObject.getFullPrimaryKey().equals(getFullPrimaryKey());
			}
			else {
				return thatObject == this;
			}
		} else {
			return false;
		}
	}

	/** 
	 * Set anything that's not initialized to what it ought to be initialized to.
	 */
	public void setToInitialValues() {
		if (mRowId == null) {
			mRowId = null;
		}
		if (mDescription == null) {
			mDescription = null;
		}
		if (mJarBlob == null) {
			mJarBlob = null;
		}
		if (mCreateDate == null) {
			mCreateDate = null;
		}
		if (mLastUpdateDate == null) {
			mLastUpdateDate = null;
		}
		if (mCreator == null) {
			mCreator = null;
		}
		if (mUpdatedBy == null) {
			mUpdatedBy = null;
		}
		// The type indicator is the only field here that gets a non-null default (0); every other
		// branch assigns null to a field that is already null and changes nothing.
		if (mTypeInd == null) {
			mTypeInd = new Integer(0);
		}
	}
	
	/** Set a flag that this object certainly exists in the database */
	public void forceExisting() {
		super.forceExisting(); // make sure superclass initializations happen
        // Clearing the creator after the object is marked existing means a later update leaves
        // CREATOR out of the SET list, because only non-null columns are written.
        mCreator = null;
	}
	
	
	/**
	 * Get the full primary key, which is just the primary key.
	 */
	public String getFullPrimaryKey() {
		return getPrimaryKey();
	}
	
	/** Conversion to XML is not supported; always returns null. */
	public Element toXml(Document doc) {
		return null;
	}

	/**
	 * Fill in the java object from the attributes of the given element.
	 * The attribute names are the column names in all caps.
	 */
	public void fromXml(Element dataObjectElement) {
		String value = null;
		// getAttribute returns an empty string for a missing attribute, so an empty value is read
		// as absent.
		value = dataObjectElement.getAttribute("ROWID_JAR");
		if (value.length() > 0) {
			mRowId = value;
		} else {
			mRowId = null;
		}
		value = dataObjectElement.getAttribute("DESCRIPTION");
		if (value.length() > 0) {
			mDescription = value;
		} else {
			mDescription = null;
		}
		value = dataObjectElement.getAttribute("JAR_BLOB");
		if (value.length() > 0) {
			// JAR_BLOB, CREATE_DATE, LAST_UPDATE_DATE and TYPE_IND are never parsed from the
			// attribute text; a present value gives null, and an absent date gives the current
			// time.
			mJarBlob = null;
		} else {
			mJarBlob = null;
		}
		value = dataObjectElement.getAttribute("CREATE_DATE");
		if (value.length() > 0) {
			mCreateDate = null;
		} else {
			mCreateDate = new Timestamp(new java.util.Date().getTime());
		}
		value = dataObjectElement.getAttribute("LAST_UPDATE_DATE");
		if (value.length() > 0) {
			mLastUpdateDate = null;
		} else {
			mLastUpdateDate = new Timestamp(new java.util.Date().getTime());
		}
		value = dataObjectElement.getAttribute("CREATOR");
		if (value.length() > 0) {
			mCreator = value;
		} else {
			mCreator = "CMX";
		}
		value = dataObjectElement.getAttribute("UPDATED_BY");
		if (value.length() > 0) {
			mUpdatedBy = value;
		} else {
			mUpdatedBy = "CMX";
		}
		value = dataObjectElement.getAttribute("TYPE_IND");
		if (value.length() > 0) {
			mTypeInd = null;
		} else {
			mTypeInd = null;
		}
		// mRowId must be non-null here; an element without a ROWID_JAR attribute makes this throw
		// NullPointerException.
		super.setPrimaryKey(mRowId.toString());
		markAsExisting();
	}

	// ************************************ DatabaseDataObject Methods ***********************************
	
	/**
	 * Insert, delete, or update this object in the database.  Effectively syncronizes the object in memory with the database.
	 * @param connectionData	Connection data, used when a new row id has to be generated.
	 * @param connection		The Connection on which the statements are executed.
	 */
	public void commit(ConnectionData connectionData, Connection connection) 
		throws java.sql.SQLException, DataAccessException  	{
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
		
		if (getDataStatus().equals(DataStatus.EXISTING)) {
			// Hasn't changed, so don't commit
			log.debug("Hasn't changed, so doesn't need committing.");
		} else if (getDataStatus().equals(DataStatus.NULL)) {
			// No data, so don't commit
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
		} else { // DELETED, NEW, or CHANGED we need to commit
	
	        // generate new row if needed
	        if(getDataStatus().equals(DataStatus.NEW) &&
				(mRowId == null ||
				(keyType == 1 && mRowId.toString().equals("")))) {
				setPrimaryKey(generateNewRowId(connectionData, connection));
			}
			
			// Variable to store SQL, in case of an exception
			String sql = null;
			Statement statement = null;
	
			try {

				// Automatically set the last updated date:
				mLastUpdateDate = new Timestamp(new java.util.Date().getTime());
	
				// commit for NEW
				if (getDataStatus().equals(DataStatus.NEW)) {

					// create insert statement
					InsertStatementBuilder iBuilder = getBuilderFactory().createInsertStatementBuilder();
					iBuilder.setTableToInsertInto("C_REPOS_CUSTOM_LIBRARY");

					// Empty strings are turned into null so those columns are left out of the
					// insert and the database receives NULL or its default rather than an empty
					// string.
					if(mRowId != null && mRowId.equals("")) {
						mRowId = null;
					}
					if(mDescription != null && mDescription.equals("")) {
						mDescription = null;
					}
					if(mCreator != null && mCreator.equals("")) {
						mCreator = null;
					}
					if(mUpdatedBy != null && mUpdatedBy.equals("")) {
						mUpdatedBy = null;
					}
					// Include any fields in the insert statement that contain data:
					if (mRowId != null) {
						iBuilder.addToColumnList("ROWID_JAR");
					}
					if (mDescription != null) {
						iBuilder.addToColumnList("DESCRIPTION");
					}
					if (mJarBlob != null) {
						iBuilder.addToColumnList("JAR_BLOB");
					}
					if (mCreateDate != null) {
						iBuilder.addToColumnList("CREATE_DATE");
					}
					if (mLastUpdateDate != null) {
						iBuilder.addToColumnList("LAST_UPDATE_DATE");
					}
					if (mCreator != null) {
						iBuilder.addToColumnList("CREATOR");
					}
					if (mUpdatedBy != null) {
						iBuilder.addToColumnList("UPDATED_BY");
					}
					if (mTypeInd != null) {
						iBuilder.addToColumnList("TYPE_IND");
					}
	
					// execute statement
					PreparedStatement ps = iBuilder.getPreparedStatement(connection);
					sql = iBuilder.getPreparedStatementQuery();
					statement = ps;

					// Parameters must be bound in exactly the same order and with the same null
					// checks as the column list above; if the two drift apart, values land in the
					// wrong columns.
					int addIndex = 1;
					
					logObjectValues();
					
					if (mRowId != null) {
						ps.setString(addIndex++,mRowId);
					}
					if (mDescription != null) {
						ps.setString(addIndex++,mDescription);
					}
					if (mJarBlob != null) {
						ps.setBytes(addIndex++,mJarBlob);
					}
					if (mCreateDate != null) {
						ps.setTimestamp(addIndex++,mCreateDate);
					}
					if (mLastUpdateDate != null) {
						ps.setTimestamp(addIndex++,mLastUpdateDate);
					}
					if (mCreator != null) {
						ps.setString(addIndex++,mCreator);
					}
					if (mUpdatedBy != null) {
						ps.setString(addIndex++,mUpdatedBy);
					}
					if (mTypeInd != null) {
						ps.setInt(addIndex++,mTypeInd.intValue());
					}
					
					int i = ps.executeUpdate();
					
					// make sure that the data was inserted
					if (i <= 0) {
						throw new DataAccessException("dataObject insert failed: count = " + i, log);
					}

					// mRowId is null here if it was empty and no id was generated, and this line
					// would then throw after the row has already been inserted.
					super.setPrimaryKey(mRowId.toString());
	
					// mark object as existing
					markAsExisting();

				} else if (getDataStatus().equals(DataStatus.DELETED)) {

					DeleteStatementBuilder dBuilder = getBuilderFactory().createDeleteStatementBuilder();
					dBuilder.setTableToDeleteFrom("C_REPOS_CUSTOM_LIBRARY");
					// construct where clause on the row id
					StringBuffer whereClause = new StringBuffer("ROWID_JAR = ?");
					dBuilder.getWhereClause().setClause(whereClause.toString());

					// get statement
					PreparedStatement ps = dBuilder.getPreparedStatement(connection);
					sql = dBuilder.getPreparedStatementQuery();
					statement = ps;

					int addIndex = 1;

					logObjectValues();
					
					// set column values
					ps.setString(addIndex++, padString(mRowId, 14));

					// execute the statement
					int i = ps.executeUpdate();
					
					// make sure that the row got deleted
					if (i <= 0) {
						// A delete that matches no rows is only logged, not thrown, and the object
						// is still marked null.
						log.error("dataObject delete failed: count = " + i);
					}

					// Mark the object as having null values
					markAsNull();

				} else if (getDataStatus().equals(DataStatus.CHANGED)) {

					if(mRowId != null && mRowId.equals("")) {
						mRowId = null;
					}
					if(mDescription != null && mDescription.equals("")) {
						mDescription = null;
					}
					if(mCreator != null && mCreator.equals("")) {
						mCreator = null;
					}
					if(mUpdatedBy != null && mUpdatedBy.equals("")) {
						mUpdatedBy = null;
					}
					UpdateStatementBuilder uBuilder = getBuilderFactory().createUpdateStatementBuilder();
					uBuilder.setTableToUpdate("C_REPOS_CUSTOM_LIBRARY");

					// construct where clause on the row id
					StringBuffer whereClause = new StringBuffer("ROWID_JAR = ?");
					uBuilder.getWhereClause().setClause(whereClause.toString());

					// Add the columns that need to be updated
					if (mRowId != null) {
						uBuilder.addColumn("ROWID_JAR");
					}

					// DESCRIPTION is always in the SET list, so an update with a null description
					// clears the column; the other columns are skipped when null and keep their
					// stored values.
					if (mDescription != null) {
						uBuilder.addColumn("DESCRIPTION");
					} else {
						uBuilder.addColumn("DESCRIPTION");
					}
					if (mJarBlob != null) {
						uBuilder.addColumn("JAR_BLOB");
					}
					if (mCreateDate != null) {
						uBuilder.addColumn("CREATE_DATE");
					}
					if (mLastUpdateDate != null) {
						uBuilder.addColumn("LAST_UPDATE_DATE");
					}
					if (mCreator != null) {
						uBuilder.addColumn("CREATOR");
					}
					if (mUpdatedBy != null) {
						uBuilder.addColumn("UPDATED_BY");
					}
					if (mTypeInd != null) {
						uBuilder.addColumn("TYPE_IND");
					}

					// get statement
					PreparedStatement ps = uBuilder.getPreparedStatement(connection);
					sql = uBuilder.getPreparedStatementQuery();
					statement = ps;

					int addIndex = 1;

					logObjectValues();
					
					// set column values
					if (mRowId != null) {
						ps.setString(addIndex++,mRowId);
					}
					if (mDescription != null) {
						ps.setString(addIndex++,mDescription);
					} else {
						// The explicit NULL keeps the placeholder count matching the
						// always-present DESCRIPTION column.
						ps.setNull(addIndex++, java.sql.Types.VARCHAR);
					}
					if (mJarBlob != null) {
						ps.setBytes(addIndex++,mJarBlob);
					}
					if (mCreateDate != null) {
						ps.setTimestamp(addIndex++,mCreateDate);
					}
					if (mLastUpdateDate != null) {
						ps.setTimestamp(addIndex++,mLastUpdateDate);
					}
					if (mCreator != null) {
						ps.setString(addIndex++,mCreator);
					}
					if (mUpdatedBy != null) {
						ps.setString(addIndex++,mUpdatedBy);
					}
					if (mTypeInd != null) {
						ps.setInt(addIndex++,mTypeInd.intValue());
					}

					// set where clause primary key
					ps.setString(addIndex++, padString(mRowId, 14));

					// execute the statement
					int i = ps.executeUpdate();
					
					// make sure that the data was updated
					if (i <= 0) {
						throw new DataAccessException("dataObject update failed: count = " + i, log);
					}

					// Mark the object as existing
					markAsExisting();

				}  
				
			} catch (java.sql.SQLException se) {
				// Throw as a new DataAccessException with the sql statement
				// attached.
				throw new DataAccessException("SIP-05001", null, sql, se);
			} finally {
				try {
					 // statement stays null when the commit fails before a statement is prepared,
					 // so the close has to be guarded.
					 if (statement != null) {
						 statement.close();
					 }
				} catch (SQLException se) {
					log.warn("Failure when trying to close statement during commit", se);
				}
			}
		}

	}
	
	
	/**Populates the data object with data from an existing row in the database table.
	 * @param rs - contains data from a record fetched from the database.
	 */
	public void populate(ResultSet rs) 
		throws java.sql.SQLException, DataAccessException {
		// trim is applied before wasNull, so a NULL ROWID_JAR throws NullPointerException here
		// instead of becoming null.
		mRowId = rs.getString("ROWID_JAR").trim();
			if (rs.wasNull()) {
				mRowId = null;
			}
		mDescription = rs.getString("DESCRIPTION");
			if (rs.wasNull()) {
				mDescription = null;
			}
		// byteArray already returns null for a null Blob; the wasNull check after it covers the
		// same case.
		mJarBlob = byteArray(rs.getBlob("JAR_BLOB"));
			if (rs.wasNull()) {
				mJarBlob = null;
			}
		mCreateDate = rs.getTimestamp("CREATE_DATE");
			if (rs.wasNull()) {
				mCreateDate = null;
			}
		mLastUpdateDate = rs.getTimestamp("LAST_UPDATE_DATE");
			if (rs.wasNull()) {
				mLastUpdateDate = null;
			}
		mCreator = rs.getString("CREATOR");
			if (rs.wasNull()) {
				mCreator = null;
			}
		mUpdatedBy = rs.getString("UPDATED_BY");
			if (rs.wasNull()) {
				mUpdatedBy = null;
			}
		// getInt returns 0 for SQL NULL, so wasNull is the only way to tell a real 0 apart from a
		// missing value.
		mTypeInd = rs.getInt("TYPE_IND");
			if (rs.wasNull()) {
				mTypeInd = null;
			}

		
		if(mRowId != null && mRowId.equals("")) {
			mRowId = null;
		}
		if(mDescription != null && mDescription.equals("")) {
			mDescription = null;
		}
		if(mCreator != null && mCreator.equals("")) {
			mCreator = null;
		}
		if(mUpdatedBy != null && mUpdatedBy.equals("")) {
			mUpdatedBy = null;
		}
		// We just retrieved from the database, so mark the object as
		// existing and set the primary key.
		setPrimaryKey(mRowId.toString());
		markAsExisting();
		// Clear the old status
		clearOldStatus();
	}
	
	private byte[] byteArray(Blob blob) throws SQLException {
		if (blob == null) {
			return null;
		}
		// Blob positions start at 1, and the cast to int limits the read to under 2 GB.
		return blob.getBytes(1, (int)blob.length());
	}
	

	/**
	 * This is used to set the primary key into the object.
	 */
	public void setPrimaryKey(String primaryKey) {
		// The superclass key and mRowId are always set together; every other path to the key has
		// to keep them in sync.
		super.setPrimaryKey(primaryKey);

		// Keep the row id in step with the key
		mRowId = primaryKey;
	}
	
	

	// ************************************* JDK Serializable Methods ****************************
	
	/**
	 * Save the contents into an external byte stream.
	 */
	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
		// The write order here must match readExternal field for field; adding a field means
		// changing both methods.
		super.writeExternal(out);
		out.writeObject(mRowId);
		out.writeObject(mDescription);
		out.writeObject(mJarBlob);
		out.writeObject(mCreateDate);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mCreator);
		out.writeObject(mUpdatedBy);
		// A marker byte comes before the type indicator so that null round-trips; a stored 0 still
		// reads back as 0.
		if (mTypeInd == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			out.writeInt(mTypeInd.intValue());
		}
	}
	
	/**
	 * Read the contents from an external byte stream
	 */
	public void readExternal(java.io.ObjectInput in) throws java.io.IOException, java.lang.ClassNotFoundException {
		super.readExternal(in);
		mRowId = (String)in.readObject();
		mDescription = (String)in.readObject();
		mJarBlob = (byte[])in.readObject();
		mCreateDate = (Timestamp)in.readObject();
		mLastUpdateDate = (Timestamp)in.readObject();
		mCreator = (String)in.readObject();
		mUpdatedBy = (String)in.readObject();
		byte isNotNull = in.readByte();
		if (isNotNull == 1) {
			mTypeInd = new Integer(in.readInt());
		} else {
			mTypeInd = null;
		}
	}

	
	// ************************************* Getter/Setter Methods ****************************


	/**
	 * column:ROWID_JAR  Contains the row id of the database record.
	 * getter.
	 **/
	public String getRowId() {
		return mRowId;
	}

	/**
	 * column:ROWID_JAR  Contains the row id of the database record.
	 * setter.
	 **/
	public void setRowId(String temp) {
		// The reference check skips repeated sets of the same instance, and the equals check skips
		// equal values, so markAsChanged fires only on a real change.
		if( temp != mRowId && (temp == null || !temp.equals(mRowId))) {
			mRowId = temp;
			markAsChanged();
		
	
			// String.valueOf turns a null row id into the text "null" as the superclass key, while
			// mRowId itself stays null.
			super.setPrimaryKey(String.valueOf(temp));
		}
	}

	/**
	 * column:DESCRIPTION 
	 * getter.
	 **/
	public String getDescription() {
		return mDescription;
	}

	/**
	 * column:DESCRIPTION 
	 * setter.
	 **/
	public void setDescription(String temp) {
		if( temp != mDescription && (temp == null || !temp.equals(mDescription))) {
			mDescription = temp;
			markAsChanged();
		
	
		}
	}

	/**
	 * column:JAR_BLOB 
	 * getter.
	 **/
	public byte[] getJarBlob() {
		return mJarBlob;
	}

	/**
	 * column:JAR_BLOB 
	 * setter.
	 **/
	public void setJarBlob(byte[] temp) {
		// Arrays compare by identity here, so any different array instance marks the object
		// changed even when its bytes are the same.
		if( temp != mJarBlob && (temp == null || !temp.equals(mJarBlob))) {
			mJarBlob = temp;
			markAsChanged();
		
	
		}
	}

	/**
	 * column:CREATE_DATE 
	 * getter.
	 **/
	public Timestamp getCreateDate() {
		return mCreateDate;
	}

	/**
	 * column:CREATE_DATE 
	 * setter.
	 **/
	public void setCreateDate(Timestamp temp) {
		if( temp != mCreateDate && (temp == null || !temp.equals(mCreateDate))) {
			mCreateDate = temp;
			markAsChanged();
		
	
		}
	}

	/**
	 * column:LAST_UPDATE_DATE 
	 * getter.
	 **/
	public Timestamp getLastUpdateDate() {
		return mLastUpdateDate;
	}

	/**** The "setter" method for LAST_UPDATE_DATE attribute is disabled,
	 * because this is read only. ****/
	
	/**
	 * column:CREATOR 
	 * getter.
	 **/
	public String getCreator() {
		return mCreator;
	}

	/**
	 * column:CREATOR 
	 * setter.
	 **/
	public void setCreator(String temp) {
		if( temp != mCreator && (temp == null || !temp.equals(mCreator))) {
			mCreator = temp;
			markAsChanged();
		
	
		}
	}

	/**
	 * column:UPDATED_BY 
	 * getter.
	 **/
	public String getUpdatedBy() {
		return mUpdatedBy;
	}

	/**
	 * column:UPDATED_BY 
	 * setter.
	 **/
	public void setUpdatedBy(String temp) {
		if( temp != mUpdatedBy && (temp == null || !temp.equals(mUpdatedBy))) {
			mUpdatedBy = temp;
			markAsChanged();
		
	
		}
	}
	
	/**
     * column:TYPE_IND 
     * getter.
     **/
    public Integer getTypeInd() {
        return mTypeInd;
    }

    /**
     * column:TYPE_IND 
     * setter.
     **/
    public void setTypeInd(Integer temp) {
        if( temp != mTypeInd && (temp == null || !temp.equals(mTypeInd))) {
            mTypeInd = temp;
            markAsChanged();
        
    
        }
    }
	
	
	// ****************************** Private Object Methods ********************************
	
	/**
	 * Write a data row's object values to the log if it is in the debug mode.
	 **/
	private void logObjectValues() {
		// The whole string is built only when debug logging is on, so a large blob costs nothing
		// otherwise; the blob is logged as an array reference, not as its contents.
		if(log.isDebugEnabled()) {
			StringBuffer objectAsString = new StringBuffer();
			objectAsString.append("C_REPOS_CUSTOM_LIBRARY"); 
			objectAsString.append("[ ");
			objectAsString.append("ROWID_JAR=");
			if(mRowId == null) {
				objectAsString.append("null");
			} else {
				objectAsString.append(mRowId.toString());
			}
			objectAsString.append(' ');
			objectAsString.append("DESCRIPTION=");
			if(mDescription == null) {
				objectAsString.append("null");
			} else {
				objectAsString.append(mDescription.toString());
			}
			objectAsString.append(' ');
			objectAsString.append("JAR_BLOB=");
			if(mJarBlob == null) {
				objectAsString.append("null");
			} else {
				objectAsString.append(mJarBlob.toString());
			}
			objectAsString.append(' ');
			objectAsString.append("CREATE_DATE=");
			if(mCreateDate == null) {
				objectAsString.append("null");
			} else {
				objectAsString.append(mCreateDate.toString());
			}
			objectAsString.append(' ');
			objectAsString.append("LAST_UPDATE_DATE=");
			if(mLastUpdateDate == null) {
				objectAsString.append("null");
			} else {
				objectAsString.append(mLastUpdateDate.toString());
			}
			objectAsString.append(' ');
			objectAsString.append("CREATOR=");
			if(mCreator == null) {
				objectAsString.append("null");
			} else {
				objectAsString.append(mCreator.toString());
			}
			objectAsString.append(' ');
			objectAsString.append("UPDATED_BY=");
			if(mUpdatedBy == null) {
				objectAsString.append("null");
			} else {
				objectAsString.append(mUpdatedBy.toString());
			}
			objectAsString.append(' ');
			objectAsString.append("TYPE_IND=");
			if(mTypeInd == null) {
				objectAsString.append("null");
			} else {
				objectAsString.append(mTypeInd.toString());
			}
			objectAsString.append(' ');
			objectAsString.append("]");
			log.debug(objectAsString.toString());
		}
	}
}
