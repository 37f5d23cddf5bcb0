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
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Represents a row of data in the C_REPOS_EXT_AUTH_OPTION table.
 */
public class ReposExtAuthOptionDataAccessObject
	extends DataAccessObject
	implements
		Externalizable,
		DataAccessObjectForDatabase,
		ConvertableDataObject,
		Cloneable,
		ReposExtAuthOptionDataObject
{
    /**
     * Shared across all instances; debug output is built only when debug logging is enabled.
     */
    private static Logger log = Logger.getLogger(ReposExtAuthOptionDataAccessObject.class);

    // a string column in the database
    private String mExtAuthRowid = null;
    // a string column in the database
    private String mName = null;
    // a date/time column and field in the database
    private Timestamp mCreateDate = null;
    // a string column in the database
    private String mCreator = null;
    // a date/time column and field in the database
    private Timestamp mLastUpdateDate = null;
    // a string column in the database
    private String mUpdatedBy = null;
    // a string column in the database
    private String mValue = null;
    // a string column in the database
    private String mDescription = null;
    // ROWID_EXT_AUTH as last read from or written to the database
    private String mStoredExtAuthRowid = null;
    // OPTION_NAME as last read from or written to the database
    private String mStoredName = null;

    // The XML Attribute name for the ExtAuth ROWID (Primary key)
    public static final String ROWID_EXT_AUTH = "ROWID_EXT_AUTH";
    // The XML Attribute name for the name of the option
    public static final String OPTION_NAME = "OPTION_NAME";
    // The XML Attribute name for the date/time
    public static final String CREATE_DATE = "CREATE_DATE";
    // The XML Attribute name for the creator
    public static final String CREATOR = "CREATOR";
    // The XML Attribute name for the date/time
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    // The XML Attribute name for the last updating user
    public static final String UPDATED_BY = "UPDATED_BY";
    // The XML Attribute for the value
    public static final String OPTION_VALUE = "OPTION_VALUE";
    // The XML Attribute name for the description of the extended auth object
    public static final String EXT_AUTH_OPTION_DESC = "EXT_AUTH_OPTION_DESC";
    // The database table that instances of this data object maps to.
    public static final String C_REPOS_EXT_AUTH_OPTION = "C_REPOS_EXT_AUTH_OPTION";


    /**
     * CREATOR starts as "CMX" so a new object has a creator before commit, which replaces it with
     * the modifying user.
     */
    public ReposExtAuthOptionDataAccessObject(DataObjectType dataObjectType) {
        super(dataObjectType);
        mExtAuthRowid = null;
        // Column: OPTION_NAME
        mName = null;
        // Column: CREATE_DATE
        mCreateDate = null;
        // Column: CREATOR
        mCreator = "CMX";
        // column: LAST_UPDATE_DATE
        mLastUpdateDate = null;
        // column: UPDATED_BY
        mUpdatedBy = null;
        // column: OPTION_VALUE
        mValue = null;
        // column: EXT_AUTH_OPTION_DESC
        mDescription = null;

    }

    /**
     * Goes through setPrimaryKey so the base-class key and the ROWID_EXT_AUTH field hold the same
     * value from the start.
     */
    public ReposExtAuthOptionDataAccessObject(DataObjectType dataObjectType, String recordId) {
        this(dataObjectType);
        this.setPrimaryKey(recordId);
        return;
    }

    public ReposExtAuthOptionDataAccessObject() {
        this(DataObjectType.EXT_AUTH_OPTION);
    }

    /**
     * pass in the ROWID_EXT_AUTH
     */
    public ReposExtAuthOptionDataAccessObject(String recordId) {
        this(DataObjectType.EXT_AUTH_OPTION, recordId);
    }

    @Override
	public boolean equals(Object object) {
    	// Equality uses the composite key (row id plus OPTION_NAME); two options of the same auth
    	// row with different names are not equal.
    	if ((object instanceof ReposExtAuthOptionDataAccessObject)) {
			ReposExtAuthOptionDataAccessObject testReposExtAuth =
				(ReposExtAuthOptionDataAccessObject) object;
			// Only getPrimaryKey is checked for null, so a null OPTION_NAME still compares as the
			// text "null" inside the full key.
			if (testReposExtAuth.getPrimaryKey() != null && this.getPrimaryKey() != null) {
				return testReposExtAuth.getFullPrimaryKey().equals(this.getFullPrimaryKey());
			} else { // At least one of the two data objects has a null primary key,
					 // so only the very same instance is equal.
				return (testReposExtAuth == this);
			}
		} else {
			return false;
		}
	}

  	/**
	 * sets any column object that is null to its default value.
  	 */
	@Override
	public void setToInitialValues() {
        // Column: ROWID_EXT_AUTH
        if (mExtAuthRowid == null) {
        mExtAuthRowid = null;
        }
        // Column: OPTION_NAME
        if (mName == null) {
            mName = null;
        }
        // Column: CREATE_DATE
        if (mCreateDate == null) {
            mCreateDate = null;
        }
        // Column: CREATOR
        if (mCreator == null) {
            mCreator = null;
        }
        // Column: LAST_UPDATE_DATE
        if (mLastUpdateDate == null) {
            mLastUpdateDate = null;
        }
        // Column: UPDATED_BY
        if (mUpdatedBy == null) {
            mUpdatedBy = null;
        }
        // Column: OPTION_VALUE
        if (mValue == null) {
            mValue = null;
        }
        // Column: EXT_AUTH_OPTION_DESC
        if (mDescription == null) {
            mDescription = null;
        }


		return;
	}

	@Override
	public void forceExisting() {
		// CREATOR is cleared so an object forced to existing does not carry the constructor
		// default "CMX" into an update.
		super.forceExisting();
		mCreator = null;
	}

    /**
     * Plain concatenation with no separator, e.g. key "ABC" and name "X1" give "ABCX1"; a null
     * name gives "ABCnull".
     */
    public String getFullPrimaryKey() {
		String theFullPrimaryKey = this.getPrimaryKey();
        theFullPrimaryKey = theFullPrimaryKey + mName;
		return theFullPrimaryKey;
    }

	/**
	 * Always returns null; no XML is produced for this type.
	 */
	public Element toXml(Document doc) {
		return null;
	}

	public void fromXml(Element element) {

		String attributeValue;

		// getAttribute returns an empty string for a missing attribute, so absent and empty both
		// become null.
		attributeValue = (element.getAttribute("ROWID_EXT_AUTH"));
		if (attributeValue.length() > 0) {
			mExtAuthRowid = attributeValue;
		} else {
			mExtAuthRowid = null;
		}
		attributeValue = (element.getAttribute("OPTION_NAME"));
		if (attributeValue.length() > 0) {
			mName = attributeValue;
		} else {
			mName = null;
		}
		// Both branches set null, so CREATE_DATE and LAST_UPDATE_DATE are never read from XML.
		attributeValue = (element.getAttribute("CREATE_DATE"));
		if (attributeValue.length() > 0) {
			mCreateDate = null;
		} else {
			mCreateDate = null;
		}
		attributeValue = (element.getAttribute("CREATOR"));
		if (attributeValue.length() > 0) {
			mCreator = attributeValue;
		} else {
			// A missing CREATOR falls back to "CMX", matching the constructor default.
			mCreator = "CMX";
		}
		attributeValue = (element.getAttribute("LAST_UPDATE_DATE"));
		if (attributeValue.length() > 0) {
			mLastUpdateDate = null;
		} else {
			mLastUpdateDate = null;
		}
		attributeValue = (element.getAttribute("UPDATED_BY"));
		if (attributeValue.length() > 0) {
			mUpdatedBy = attributeValue;
		} else {
			mUpdatedBy = null;
		}
		attributeValue = (element.getAttribute("OPTION_VALUE"));
		if (attributeValue.length() > 0) {
			mValue = attributeValue;
		} else {
			mValue = null;
		}
		attributeValue = (element.getAttribute("EXT_AUTH_OPTION_DESC"));
		if (attributeValue.length() > 0) {
			mDescription = attributeValue;
		} else {
			mDescription = null;
		}

		// Throws NullPointerException when ROWID_EXT_AUTH is absent or empty, since the field was
		// set to null above.
		super.setPrimaryKey(mExtAuthRowid.toString());
		mStoredExtAuthRowid = mExtAuthRowid;
		mStoredName = mName;
		// The loaded object counts as existing, so a later commit does nothing until a setter
		// marks it changed.
		markAsExisting();


	}

	/**
	 * This method performs the SQL necessary to save this record to the database.
	 * Once finished, the status of this object will be "Existing", or "Null"
	 * after a delete.
	 * Data objects are only committed if their status is New, Changed,
	 * or Deleted.  This method will only do anything if the object's
	 * status is set to "New", "Changed", or "Deleted".
	 */
	public void commit(
		ConnectionData connectionData,
		Connection connection)
		throws
			SQLException,
			DataAccessException
	{
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " +
								 this.getDataAccessObjectDescription());
		// Order matters: EXISTING returns and NULL throws before any key generation or SQL.
		if (getDataStatus().equals(DataStatus.EXISTING)) {
			// Nothing to do.  No changes to commit.
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		} else if (getDataStatus().equals(DataStatus.NULL)) {
			throw new DataAccessException("This data object has no valid data.  " +
										  "It cannot be commited: " +
										  this.getDataAccessObjectDescription(),
										  log);
		} else if(
			getDataStatus().equals(DataStatus.NEW)
			&&
				(
					mExtAuthRowid == null
					||
					(
						keyType == 1
						&&
						mExtAuthRowid.toString().equals("")
					)
				)
		){
			// Need to generate the record primary key or the unique record id
			this.setPrimaryKey(generateNewRowId(connectionData, connection));
		}

		Statement ps = null;
		String sql = null;
		try {

			// method sets the update Date always
			mLastUpdateDate = new Timestamp(new Date().getTime());

			if (getDataStatus().equals(DataStatus.NEW)) {
				// The modifying user overwrites any creator set through setCreator or the "CMX"
				// default.
				mCreator = getModifyingUser(); // field creator
				mUpdatedBy = getModifyingUser(); // field updated by
				InsertStatementBuilder insertIntoStatement =
					getBuilderFactory().
						createInsertStatementBuilder();
				insertIntoStatement.
					setTableToInsertInto(C_REPOS_EXT_AUTH_OPTION);
					// Set any field that is the empty string to null
					if (mExtAuthRowid != null && mExtAuthRowid.equals("")) {
						mExtAuthRowid = null;
					}
					if (mName != null && mName.equals("")) {
						mName = null;
					}
					if (mCreator != null && mCreator.equals("")) {
						mCreator = null;
					}
					if (mUpdatedBy != null && mUpdatedBy.equals("")) {
						mUpdatedBy = null;
					}
					if (mValue != null && mValue.equals("")) {
						mValue = null;
					}
					if (mDescription != null && mDescription.equals("")) {
						mDescription = null;
					}
					// The column list and the parameter bindings below must keep the same fields
					// in the same order and null tests, or values shift into the wrong columns.
					if (mExtAuthRowid != null) {
						insertIntoStatement.
							addToColumnList(ROWID_EXT_AUTH);
					}
					if (mName != null) {
						insertIntoStatement.
							addToColumnList(OPTION_NAME);
					}
					if (mCreator != null) {
						insertIntoStatement.
							addToColumnList(CREATOR);
					}
					if (mLastUpdateDate != null) {
						insertIntoStatement.
							addToColumnList(LAST_UPDATE_DATE);
					}
					if (mUpdatedBy != null) {
						insertIntoStatement.
							addToColumnList(UPDATED_BY);
					}
					if (mValue != null) {
						insertIntoStatement.
							addToColumnList(OPTION_VALUE);
					}
					if (mDescription != null) {
						insertIntoStatement.
							addToColumnList(EXT_AUTH_OPTION_DESC);
					}

				// ps must be closed in the finally statement.
				ps = insertIntoStatement.getPreparedStatement(connection);
				sql = insertIntoStatement.getPreparedStatementQuery();
				int i = 1;
				logObjectValues();
				if (mExtAuthRowid != null) {
					((PreparedStatement) ps)
						.setString(i++, mExtAuthRowid);
				}
				if (mName != null) {
					((PreparedStatement) ps)
						.setString(i++, mName);
				}
				if (mCreator != null) {
					((PreparedStatement) ps)
						.setString(i++, mCreator);
				}
				if (mLastUpdateDate != null) {
					((PreparedStatement) ps)
						.setTimestamp(i++, mLastUpdateDate);
				}
				if (mUpdatedBy != null) {
					((PreparedStatement) ps)
						.setString(i++, mUpdatedBy);
				}
				if (mValue != null) {
					((PreparedStatement) ps)
						.setString(i++, mValue);
				}
				if (mDescription != null) {
					((PreparedStatement) ps)
						.setString(i++, mDescription);
				}

				int countOfUpdatedRecords = ((PreparedStatement) ps).executeUpdate();
				if (countOfUpdatedRecords <= 0) {
					throw new DataAccessException("dataObject insert failed: count = " + countOfUpdatedRecords,
												  log);
				}
				// Throws NullPointerException if the row id ended up null; generation above
				// normally prevents that for NEW objects.
				super.setPrimaryKey(mExtAuthRowid.toString());
				mStoredExtAuthRowid = mExtAuthRowid;
				mStoredName = mName;
				markAsExisting();

			} else if (getDataStatus().equals(DataStatus.DELETED)) {
				DeleteStatementBuilder deleteFromStatement =
					getBuilderFactory().
						createDeleteStatementBuilder();
				deleteFromStatement.
					setTableToDeleteFrom(C_REPOS_EXT_AUTH_OPTION);

				// Rows are matched on both parts of the composite key.
				StringBuffer clause = new StringBuffer(ROWID_EXT_AUTH + " = ?");
				clause.append(" AND " + OPTION_NAME + " = ?");
				deleteFromStatement.getWhereClause().setClause(clause.toString());
				// ps must be closed in the finally statement.
				ps = deleteFromStatement.getPreparedStatement(connection);
				sql = deleteFromStatement.getPreparedStatementQuery();
				int i = 1;
				logObjectValues();
				((PreparedStatement) ps)
					.setString(i++, padString(mExtAuthRowid, 14));
				((PreparedStatement) ps)
					.setString(i++, mName);

				int countOfUpdatedRecords = ((PreparedStatement) ps).executeUpdate();
				if (countOfUpdatedRecords <= 0) {
					// A delete that matches no row is only logged, not thrown, and the object is
					// still marked null.
					log.error("dataObject delete failed: count = " + countOfUpdatedRecords);
				}
				markAsNull();
			} else if (getDataStatus().equals(DataStatus.CHANGED)) {
				// Set any field that is the empty string to null
				if (mExtAuthRowid != null && mExtAuthRowid.equals("")) {
					mExtAuthRowid = null;
				}
				if (mName != null && mName.equals("")) {
					mName = null;
				}
				if (mCreator != null && mCreator.equals("")) {
					mCreator = null;
				}
				if (mUpdatedBy != null && mUpdatedBy.equals("")) {
					mUpdatedBy = null;
				}
				if (mValue != null && mValue.equals("")) {
					mValue = null;
				}
				if (mDescription != null && mDescription.equals("")) {
					mDescription = null;
				}

				// null out the creator as we do not want it updated, but
				// it is easier to just send it with the method within
				// the data object than to write conditional SQL code
				// any data object's creator cannot be changed.
				mCreator = null;

				mUpdatedBy = getModifyingUser();
				UpdateStatementBuilder updateStatementBuilder =
					getBuilderFactory().
						createUpdateStatementBuilder();
				updateStatementBuilder.
					setTableToUpdate(C_REPOS_EXT_AUTH_OPTION);
				StringBuffer clause = new StringBuffer(ROWID_EXT_AUTH + " = ?");
				clause.append(" AND OPTION_NAME = ?");
				updateStatementBuilder.getWhereClause().setClause(clause.toString());
				if (mExtAuthRowid != null) {
					updateStatementBuilder.
						addColumn(ROWID_EXT_AUTH);
				}
				if (mName != null) {
					updateStatementBuilder.
						addColumn(OPTION_NAME);
				}
				if (mCreator != null) {
					updateStatementBuilder.
						addColumn(CREATOR);
				}
				if (mLastUpdateDate != null) {
					updateStatementBuilder.
						addColumn(LAST_UPDATE_DATE);
				}
				if (mUpdatedBy != null) {
					updateStatementBuilder.
						addColumn(UPDATED_BY);
				}
				if (mValue != null) {
					updateStatementBuilder.
						addColumn(OPTION_VALUE);
				}
				// The description column is always in the SET list, so a null or empty description
				// clears the stored value.
				if (mDescription != null) {
					updateStatementBuilder.
						addColumn(EXT_AUTH_OPTION_DESC);
				} else {
					updateStatementBuilder.
						addColumn(EXT_AUTH_OPTION_DESC);
				}
				// ps must be closed in the finally statement.
				ps = updateStatementBuilder.getPreparedStatement(connection);
				sql = updateStatementBuilder.getPreparedStatementQuery();
				logObjectValues();
				int i = 1;
				// SET bindings must follow the addColumn order above; the two WHERE parameters are
				// bound last.
				if (mExtAuthRowid != null) {
					((PreparedStatement) ps)
 						.setString(i++, mExtAuthRowid);
				}
				if (mName != null) {
					((PreparedStatement) ps)
 						.setString(i++, mName);
				}
				if (mCreator != null) {
					((PreparedStatement) ps)
 						.setString(i++, mCreator);
				}
				if (mLastUpdateDate != null) {
					((PreparedStatement) ps)
 						.setTimestamp(i++, mLastUpdateDate);
				}
				if (mUpdatedBy != null) {
					((PreparedStatement) ps)
 						.setString(i++, mUpdatedBy);
				}
				if (mValue != null) {
					((PreparedStatement) ps)
 						.setString(i++, mValue);
				}
				if (mDescription != null) {
					((PreparedStatement) ps)
 						.setString(i++, mDescription);
				} else {
					((PreparedStatement) ps)
 						.setNull(i++, Types.VARCHAR);
				}
				((PreparedStatement) ps)
					.setString(i++, padString(mStoredExtAuthRowid != null ? mStoredExtAuthRowid : mExtAuthRowid, 14));
				((PreparedStatement) ps)
					.setString(i++, mStoredName != null ? mStoredName : mName);

				int countOfUpdatedRecords = ((PreparedStatement) ps).executeUpdate();
				if (countOfUpdatedRecords <= 0) {
					throw new DataAccessException("dataObject update failed: count = " + countOfUpdatedRecords,
												  log);
				}
				mStoredExtAuthRowid = mExtAuthRowid;
				mStoredName = mName;
				markAsExisting();

			}
		} catch (SQLException sqle) {
			// Every SQL failure is rethrown as DataAccessException carrying the failing SQL text.
			throw new DataAccessException("SIP-05001",
										  null,
										  sql,
										  sqle);
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException ex) {
				// there is nothing we can do in this case, so we just report a warning.
				log.warn("Failure when trying to close statement during commit",
						 ex);
			}
		}

    }

    /**
     * Loads this object from a result set row that holds all columns of
     * the C_REPOS_EXT_AUTH_OPTION table.
     */
	public void populate(ResultSet resultSet)
		throws
			SQLException,
			DataAccessException
	{
        // Calls trim before the null check, so a NULL ROWID_EXT_AUTH throws NullPointerException
        // here instead of reaching wasNull.
        mExtAuthRowid = resultSet.getString(ROWID_EXT_AUTH).trim();
        if (resultSet.wasNull()) {
            mExtAuthRowid = null;
        }
        mName = resultSet.getString(OPTION_NAME);
        if (resultSet.wasNull()) {
            mName = null;
        }
        mCreateDate = resultSet.getTimestamp(CREATE_DATE);
        if (resultSet.wasNull()) {
            mCreateDate = null;
        }
        mCreator = resultSet.getString(CREATOR);
        if (resultSet.wasNull()) {
            mCreator = null;
        }
        mLastUpdateDate = resultSet.getTimestamp(LAST_UPDATE_DATE);
        if (resultSet.wasNull()) {
            mLastUpdateDate = null;
        }
        mUpdatedBy = resultSet.getString(UPDATED_BY);
        if (resultSet.wasNull()) {
            mUpdatedBy = null;
        }
        mValue = resultSet.getString(OPTION_VALUE);
        if (resultSet.wasNull()) {
            mValue = null;
        }
        mDescription = resultSet.getString(EXT_AUTH_OPTION_DESC);
        if (resultSet.wasNull()) {
            mDescription = null;
        }


		// Empty strings read from the database become null, the same rule commit applies.
		if (mExtAuthRowid != null && mExtAuthRowid.equals("")) {
			mExtAuthRowid = null;
		}
		if (mName != null && mName.equals("")) {
			mName = null;
		}
		if (mCreator != null && mCreator.equals("")) {
			mCreator = null;
		}
		if (mUpdatedBy != null && mUpdatedBy.equals("")) {
			mUpdatedBy = null;
		}
		if (mValue != null && mValue.equals("")) {
			mValue = null;
		}
		if (mDescription != null && mDescription.equals("")) {
			mDescription = null;
		}
        // Data selected here is the database's data, so it is "existing".
		setPrimaryKey(mExtAuthRowid.toString());
		mStoredExtAuthRowid = mExtAuthRowid;
		mStoredName = mName;
		markAsExisting();
        // Clears the previous status so the freshly loaded row starts with no change history.
        clearOldStatus();
		return;
	}

// Methods to manipulate binary data
    private byte[] byteArray(Blob input)
        throws SQLException
    {
        if (input == null) {
            return null;
        } else {
            // Blob positions start at 1; the length cast to int limits this to blobs under 2 GB.
            return input.getBytes((long) 1, (int) input.length());
        }
    }

    /* -------------------------------------------------------
         This method is Necessary to make sure the base class
         is manipulating the correct primary key.  Unlike
         most other objects, this table has a single primary record id,
         but also has a composit primary key.
    ------------------------------------------------------- */
	public void setPrimaryKey(String newTrustedPrimaryKey) {
		// Keeps the base-class key and ROWID_EXT_AUTH in step; unlike setExtAuthRowid, this does
		// not mark the object changed.
		super.setPrimaryKey(newTrustedPrimaryKey);
		mExtAuthRowid = newTrustedPrimaryKey;
	}

	public void writeExternal(ObjectOutput output)
		throws IOException
	{
		// Field order must match readExternal exactly; adding a field means changing both methods.
		super.writeExternal(output);
        output.writeObject(mExtAuthRowid);
        output.writeObject(mName);
        output.writeObject(mCreateDate);
        output.writeObject(mCreator);
        output.writeObject(mLastUpdateDate);
        output.writeObject(mUpdatedBy);
        output.writeObject(mValue);
        output.writeObject(mDescription);
	}

	public void readExternal(
		ObjectInput input)
		throws
			IOException,
			ClassNotFoundException
	{
		// Reads fields in the same order writeExternal writes them.
		super.readExternal(input);
        mExtAuthRowid = (String) input.readObject();
        mName = (String) input.readObject();
        mCreateDate = (Timestamp) input.readObject();
        mCreator = (String) input.readObject();
        mLastUpdateDate = (Timestamp) input.readObject();
        mUpdatedBy = (String) input.readObject();
        mValue = (String) input.readObject();
        mDescription = (String) input.readObject();
	}

    public String getExtAuthRowid() {
        return mExtAuthRowid;
    }

    /**
     * Sets the record id, which is also the primary key of the object.
     * OPTION_NAME is the second part of the composite key.
     */
    public void setExtAuthRowid(java.lang.String newTrustedExtAuthRowid) {
        // Only a real change marks the object changed; the same reference or an equal string is
        // ignored.
        if (
            newTrustedExtAuthRowid == mExtAuthRowid
            ||
            (
                newTrustedExtAuthRowid != null
                &&
                newTrustedExtAuthRowid.
                    equals(mExtAuthRowid)
            )
        )
        {
            // do nothing, the value has not changed.
        } else {
            mExtAuthRowid = newTrustedExtAuthRowid;
            markAsChanged();
            // String.valueOf turns a null row id into the text "null" for the base-class key while
            // the field stays null.
            super.setPrimaryKey(String.valueOf(newTrustedExtAuthRowid));
        }
    }

    public String getName() {
        return mName;
    }

    /**
     * Changes only the second part of the composite key; the base-class key is not touched.
     */
    public void setName(java.lang.String newTrustedName) {
        if (
            newTrustedName == mName
            ||
            (
                newTrustedName != null
                &&
                newTrustedName.
                    equals(mName)
            )
        )
        {
            // do nothing, the value has not changed.
        } else {
            mName = newTrustedName;
            markAsChanged();
        }
    }

    public Timestamp getCreateDate() {
        return mCreateDate;
    }

    public String getCreator() {
        return mCreator;
    }

    /**
     * A creator set here is replaced on insert and left out on update by commit.
     */
    public void setCreator(java.lang.String newTrustedCreator) {
        if (
            newTrustedCreator == mCreator
            ||
            (
                newTrustedCreator != null
                &&
                newTrustedCreator.
                    equals(mCreator)
            )
        )
        {
            // do nothing, the value has not changed.
        } else {
            mCreator = newTrustedCreator;
            markAsChanged();
        }
    }

    public Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }

    public String getUpdatedBy() {
        return mUpdatedBy;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(java.lang.String newTrustedValue) {
        if (
            newTrustedValue == mValue
            ||
            (
                newTrustedValue != null
                &&
                newTrustedValue.
                    equals(mValue)
            )
        )
        {
            // do nothing, the value has not changed.
        } else {
            mValue = newTrustedValue;
            markAsChanged();
        }
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(java.lang.String newTrustedDescription) {
        if (
            newTrustedDescription == mDescription
            ||
            (
                newTrustedDescription != null
                &&
                newTrustedDescription.
                    equals(mDescription)
            )
        )
        {
            // do nothing, the value has not changed.
        } else {
            mDescription = newTrustedDescription;
            markAsChanged();
        }
    }

	/**
	 * Logs fields in column order; CREATE_DATE is left out because commit never writes it.
	 */
	private void logObjectValues() {
		// this section writes out a log message for this object.
        if (log.isDebugEnabled()) {
			StringBuffer logMessage = new StringBuffer();
			logMessage.append(C_REPOS_EXT_AUTH_OPTION);
			logMessage.append("[ ");
				logMessage.append(ROWID_EXT_AUTH + "=");
				if (mExtAuthRowid == null) {
					logMessage.append("null");
				} else {
					logMessage.append(mExtAuthRowid.toString());
				}
				logMessage.append(' ');
				logMessage.append(OPTION_NAME + "=");
				if (mName == null) {
					logMessage.append("null");
				} else {
					logMessage.append(mName.toString());
				}
				logMessage.append(' ');
				logMessage.append(CREATOR + "=");
				if (mCreator == null) {
					logMessage.append("null");
				} else {
					logMessage.append(mCreator.toString());
				}
				logMessage.append(' ');
				logMessage.append(LAST_UPDATE_DATE + "=");
				if (mLastUpdateDate == null) {
					logMessage.append("null");
				} else {
					logMessage.append(mLastUpdateDate.toString());
				}
				logMessage.append(' ');
				logMessage.append(UPDATED_BY + "=");
				if (mUpdatedBy == null) {
					logMessage.append("null");
				} else {
					logMessage.append(mUpdatedBy.toString());
				}
				logMessage.append(' ');
				logMessage.append(OPTION_VALUE + "=");
				if (mValue == null) {
					logMessage.append("null");
				} else {
					logMessage.append(mValue.toString());
				}
				logMessage.append(' ');
				logMessage.append(EXT_AUTH_OPTION_DESC + "=");
				if (mDescription == null) {
					logMessage.append("null");
				} else {
					logMessage.append(mDescription.toString());
				}
				logMessage.append(' ');

			logMessage.append("]");
			log.debug(logMessage.toString());
		}
	}

}
