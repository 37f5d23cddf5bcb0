/*
 * Holds one row of the C_REPOS_USER_GROUP table, which pairs a user row id with a user group row
 * id, and writes it back with SQL from the statement builders. Rows arrive through populate (from
 * a query result) or fromXml. They are edited through change-checking setters and saved by commit,
 * which picks INSERT, UPDATE or DELETE from the data status kept by the superclass and then moves
 * that status on. The user group row id is also the primary key, so setPrimaryKey and
 * setUserGroupRowId keep the superclass key and that field in step. writeExternal and readExternal
 * carry the same fields for serialization.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.ResultSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The data access object class for the C_REPOS_USER_GROUP table.
 **/
public class ReposUserGroupDataAccessObject extends DataAccessObject implements DataAccessObjectForDatabase, ConvertableDataObject, Externalizable, Cloneable, ReposUserGroupDataObject {
    /**
     * Shared by all instances; commit and logObjectValues write to it.
     */
    private static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(ReposUserGroupDataAccessObject.class);
    /**
     * Column values. A null field is left out of the INSERT column list and, except for the
     * description, out of the UPDATE SET list.
     */
    private String mUserRowId = null;
    private String mUserGroupRowId = null;
    private java.sql.Timestamp mCreateDate = null;
    private String mCreator = null;
    private java.sql.Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    private String mDescription = null;

    /**
     * Column names, also used as the attribute names read by fromXml.
     */
    public static final String  ROWID_USER = "ROWID_USER";
    public static final String  ROWID_USER_GROUP = "ROWID_USER_GROUP";
    public static final String  CREATE_DATE = "CREATE_DATE";
    public static final String  CREATOR = "CREATOR";
    public static final String  LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String  UPDATED_BY = "UPDATED_BY";
    public static final String  DESCRIPTION = "DESCRIPTION";
    public static final String  C_REPOS_USER_GROUP = "C_REPOS_USER_GROUP";


    /**
     * Constructor for non-persistent data
     */
    public ReposUserGroupDataAccessObject(DataObjectType tempType) {
        // Every field starts null except the creator, which defaults to "CMX" until commit or
        // forceExisting replaces it.
        super(tempType);
		mUserRowId = null; //ROWID_USER
        mUserGroupRowId = null; //ROWID_USER_GROUP
        mCreateDate = null; //CREATE_DATE
        mCreator = "CMX"; //CREATOR
        mLastUpdateDate = null; //LAST_UPDATE_DATE
        mUpdatedBy = null; //UPDATED_BY
        mDescription = null; //DESCRIPTION
    }

    /**
     * Constructor for pre-persistent data.
     */
    public ReposUserGroupDataAccessObject(DataObjectType tempType, final String inPrimaryKey) {
        this(tempType);
        // Goes through the overriding setPrimaryKey, so the user group row id field takes the same
        // key.
        setPrimaryKey(inPrimaryKey);
    }

    public ReposUserGroupDataAccessObject() {
        this(DataObjectType.USER_GROUP);
    }

    public ReposUserGroupDataAccessObject(final String inPrimaryKey) {
        this(DataObjectType.USER_GROUP,inPrimaryKey);
    }

    @Override
    public boolean equals(Object otherObject) {
        // Objects whose key is still null are equal only to themselves. Once both have keys,
        // equality is key equality, so two instances loaded from the same row compare equal.
        if (otherObject instanceof ReposUserGroupDataAccessObject) {
            ReposUserGroupDataAccessObject otherDataObject = (ReposUserGroupDataAccessObject)otherObject; //downcast
            if (otherDataObject.getPrimaryKey() == null || getPrimaryKey() == null) {
                return otherDataObject == this;
            }
            //Key equality
            return otherDataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
        } else {
            return false;
        }
    } //end equals

    /**
     * Each field that is null is set to null again, so calling this leaves every value as it was.
     */
    public void setToInitialValues() {
        if (mUserRowId == null) {
            mUserRowId = null;
        }
        if (mUserGroupRowId == null) {
            mUserGroupRowId = null;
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
        if (mDescription == null) {
            mDescription = null;
        }
    }

    public void forceExisting() {
    	// Clears the creator so the object no longer carries the constructor's "CMX" default.
    	super.forceExisting();
        mCreator= null;
    }

    public String getFullPrimaryKey() {
        // The full key is the user group row id alone; the user row id is not part of it.
        String mPrimaryKey = getPrimaryKey();
        return mPrimaryKey;
    }

    public Element toXml(Document targetDocument){
    	return null;
    }

    public void fromXml(Element xmlSubElement){
    	// DOM getAttribute returns an empty string for a missing attribute, so an attribute of
    	// length 0 counts as absent and its field becomes null.
    	String content = null;
    	content = xmlSubElement.getAttribute(ROWID_USER);
    	if(content.length()>0){
    		mUserRowId = content;
    	}else{
    		mUserRowId = null;
    	}
        
    	content = xmlSubElement.getAttribute(ROWID_USER_GROUP);
    	if(content.length()>0){
    		mUserGroupRowId = content;
    	}else{
    		mUserGroupRowId = null;
    	}
        
    	// Both branches set the create date to null, and the last update date below is handled the
    	// same way, so the date attributes are not read into the object.
    	content = xmlSubElement.getAttribute(CREATE_DATE);
    	if(content.length()>0){
    		mCreateDate = null;
    	}else{
            mCreateDate = null;
    	}
        
    	// A missing creator falls back to "CMX", the same default as the constructor.
    	content = xmlSubElement.getAttribute(CREATOR);
    	if(content.length()>0){
    		mCreator = content;
    	}else{
            mCreator = "CMX";
    	}
        
    	content = xmlSubElement.getAttribute(LAST_UPDATE_DATE);
    	if(content.length()>0){
    		mLastUpdateDate = null;
    	}else{
            mLastUpdateDate = null;
    	}
        
    	content = xmlSubElement.getAttribute(UPDATED_BY);
    	if(content.length()>0){
    		mUpdatedBy = content;
    	}else{
    		mUpdatedBy = null;
    	}
        
    	content = xmlSubElement.getAttribute(DESCRIPTION);
    	if(content.length()>0){
    		mDescription = content;
    	}else{
    		mDescription = null;
    	}
        
    	// The key is taken from ROWID_USER_GROUP, so the element must carry that attribute
    	// non-empty. The object is then marked as stored, so a later commit writes nothing until a
    	// setter marks it changed.
    	super.setPrimaryKey(mUserGroupRowId.toString());
        markAsExisting();
    }

    /**
     * This method saves the data object into the database.
     */
    public void commit(ConnectionData theConnectionData, java.sql.Connection conn) throws java.sql.SQLException, DataAccessException {
        log.debug("Executing commit (current status = " + this.getDataStatus() + ") on " + this.getDataAccessObjectDescription());
        // The status decides the work. EXISTING writes nothing, and NULL is refused; delete leaves
        // an object in NULL. NEW, DELETED and CHANGED map to INSERT, DELETE and UPDATE.
        if (this.getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
        } else if (this.getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + this.getDataAccessObjectDescription(), log);

        } else {
            // A new row gets a generated id when it has none, or, when keyType is 1, when its id
            // is the empty string. This runs before the try, so a failure here is not wrapped in
            // DataAccessException.
            if (this.getDataStatus().equals(DataStatus.NEW) && (this.mUserGroupRowId == null || ((this.keyType == 1) && this.mUserGroupRowId.toString().equals("")))) {
                setPrimaryKey(generateNewRowId(theConnectionData, conn));
            }
            java.sql.Statement stmt = null;
            String theQuery = null;
            try {
                // Both INSERT and UPDATE send this fresh timestamp as LAST_UPDATE_DATE.
                mLastUpdateDate = new java.sql.Timestamp(new java.util.Date().getTime());

                if (this.getDataStatus().equals(DataStatus.NEW)) { //Insert
                    // Both audit columns take the current modifying user, replacing the "CMX"
                    // default.
                    mCreator = this.getModifyingUser();
                    mUpdatedBy = this.getModifyingUser();
                    InsertStatementBuilder insertBuilder = getBuilderFactory().createInsertStatementBuilder();
                    insertBuilder.setTableToInsertInto("C_REPOS_USER_GROUP");

                    // Empty strings become null so they are left out of the column list rather
                    // than stored as empty text.
                    if (((this.mUserRowId != null) && (this.mUserRowId.equals("")))) mUserRowId = null;
                    if (((this.mUserGroupRowId != null) && (this.mUserGroupRowId.equals("")))) mUserGroupRowId = null;
                    if (((this.mCreator != null) && (this.mCreator.equals("")))) mCreator = null;
                    if (((this.mUpdatedBy != null) && (this.mUpdatedBy.equals("")))) mUpdatedBy = null;
                    if (((this.mDescription != null) && (this.mDescription.equals("")))) mDescription = null;


                    ///////////////////////////////////////////////////////////////
                    //Build Query String:
                    ///////////////////////////////////////////////////////////////
                    if (this.mUserRowId != null) insertBuilder.addToColumnList("ROWID_USER");
                    if (this.mUserGroupRowId != null) insertBuilder.addToColumnList("ROWID_USER_GROUP");
                    if (this.mCreator != null) insertBuilder.addToColumnList("CREATOR");
                    if (this.mLastUpdateDate != null) insertBuilder.addToColumnList("LAST_UPDATE_DATE");
                    if (this.mUpdatedBy != null) insertBuilder.addToColumnList("UPDATED_BY");
                    if (this.mDescription != null) insertBuilder.addToColumnList("DESCRIPTION");


                    java.sql.PreparedStatement pstmt = null;
                    pstmt = insertBuilder.getPreparedStatement(conn);
                    // Kept in stmt so the finally block closes the statement whichever branch ran.
                    stmt = pstmt;
                    // Kept so a SQLException can report the query text that failed.
                    theQuery = insertBuilder.getPreparedStatementQuery();
                    // Parameters are bound in the same order and under the same null tests as the
                    // column list, so positions match. For example, with ROWID_USER and
                    // DESCRIPTION null, the columns are ROWID_USER_GROUP, CREATOR,
                    // LAST_UPDATE_DATE and UPDATED_BY at positions 1 to 4. CREATE_DATE is never
                    // sent.
                    int field = 1;
                    logObjectValues();

                    if (this.mUserRowId != null ) pstmt.setString(field++, this.mUserRowId);
                    if (this.mUserGroupRowId != null ) pstmt.setString(field++, this.mUserGroupRowId);
                    if (this.mCreator != null ) pstmt.setString(field++, this.mCreator);
                    if (this.mLastUpdateDate != null ) pstmt.setTimestamp(field++, this.mLastUpdateDate);
                    if (this.mUpdatedBy != null ) pstmt.setString(field++, this.mUpdatedBy);
                    if (this.mDescription != null ) pstmt.setString(field++, this.mDescription);


                    int howMany = pstmt.executeUpdate();
                    // Zero rows inserted counts as failure and throws, unlike DELETE below, which
                    // only logs.
                    if (howMany <= 0) {
                        // Insert failed
                        throw new DataAccessException("dataObject insert failed: count = " + howMany, log);
                    }
                    // Re-sets the superclass key to the id that was inserted, then marks the
                    // object stored so a repeat commit writes nothing.
                    super.setPrimaryKey(mUserGroupRowId.toString());
                    markAsExisting();
                } else if (this.getDataStatus().equals(DataStatus.DELETED)) { //delete
                    DeleteStatementBuilder deleteBuilder = getBuilderFactory().createDeleteStatementBuilder();
                    deleteBuilder.setTableToDeleteFrom("C_REPOS_USER_GROUP");
                    // Rows are matched on ROWID_USER_GROUP alone.
                    StringBuffer whereClause = new StringBuffer("ROWID_USER_GROUP = ?");
                    deleteBuilder.getWhereClause().setClause(whereClause.toString());
                    java.sql.PreparedStatement pstmt = null;
                    pstmt = deleteBuilder.getPreparedStatement(conn);
                    stmt = pstmt;
                    theQuery = deleteBuilder.getPreparedStatementQuery();
                    int field = 1;

                    logObjectValues();
                    // The key passes through padString with length 14 before binding; UPDATE binds
                    // its key the same way.
                    pstmt.setString(field++, padString(this.mUserGroupRowId, 14));


                    int howMany = pstmt.executeUpdate();
                    // A delete that matches no row is only logged. The object is marked NULL
                    // either way, so a later commit on it throws.
                    if (howMany <= 0) {
                        // Delete failed
                        log.error("dataObject delete failed: count = " + howMany);
                    }
                    markAsNull();
                } else if (this.getDataStatus().equals(DataStatus.CHANGED)) { //update

                    ///////////////////////////////////////////////////////////////
                    //Set "" to null.
                    ///////////////////////////////////////////////////////////////
                    if (((this.mUserRowId != null) && (this.mUserRowId.equals("")))) mUserRowId = null;
                    if (((this.mUserGroupRowId != null) && (this.mUserGroupRowId.equals("")))) mUserGroupRowId = null;
                    if (((this.mCreator != null) && (this.mCreator.equals("")))) mCreator = null;
                    if (((this.mUpdatedBy != null) && (this.mUpdatedBy.equals("")))) mUpdatedBy = null;
                    if (((this.mDescription != null) && (this.mDescription.equals("")))) mDescription = null;

                    // CREATOR is never updated
                    mCreator = null;
                    // The cleared creator stays null in memory after the update, and UPDATED_BY
                    // takes the current modifying user.
                    mUpdatedBy = this.getModifyingUser();

                    UpdateStatementBuilder updateBuilder = getBuilderFactory().createUpdateStatementBuilder();
                    updateBuilder.setTableToUpdate("C_REPOS_USER_GROUP");
                    StringBuffer whereClause = new StringBuffer("ROWID_USER_GROUP = ?");
                    updateBuilder.getWhereClause().setClause(whereClause.toString());

                    //Set field values:
                    if (mUserRowId != null) updateBuilder.addColumn("ROWID_USER");
                    // Null fields are left out of the SET list, so their stored columns keep their
                    // values.
                    if (mUserGroupRowId != null) updateBuilder.addColumn("ROWID_USER_GROUP");
                    if (mCreator != null) updateBuilder.addColumn("CREATOR");
                    if (mLastUpdateDate != null) updateBuilder.addColumn("LAST_UPDATE_DATE");
                    if (mUpdatedBy != null) updateBuilder.addColumn("UPDATED_BY");
                    // DESCRIPTION is always in the SET list and is bound to SQL NULL below when
                    // empty, so clearing the description clears it in the table.
                    if (mDescription != null) updateBuilder.addColumn("DESCRIPTION");
                    else updateBuilder.addColumn("DESCRIPTION");


                    java.sql.PreparedStatement pstmt = null;
                    pstmt = updateBuilder.getPreparedStatement(conn);
                    stmt =pstmt;
                    theQuery = updateBuilder.getPreparedStatementQuery();
                    // Bind order follows the SET list, and the key for the WHERE clause comes
                    // last. For example, with only ROWID_USER null (the creator is always null
                    // here), positions 1 to 4 are ROWID_USER_GROUP, LAST_UPDATE_DATE, UPDATED_BY
                    // and DESCRIPTION, and the key is 5.
                    int field = 1;

                    logObjectValues();

                    if (mUserRowId != null ) pstmt.setString(field++, mUserRowId);
                    if (mUserGroupRowId != null ) pstmt.setString(field++, mUserGroupRowId);
                    if (mCreator != null ) pstmt.setString(field++, mCreator);
                    if (mLastUpdateDate != null ) pstmt.setTimestamp(field++, mLastUpdateDate);
                    if (mUpdatedBy != null ) pstmt.setString(field++, mUpdatedBy);
                    if (mDescription != null)pstmt.setString(field++, mDescription);
                    else pstmt.setNull(field++, java.sql.Types.VARCHAR);

                    pstmt.setString(field++, padString(this.mUserGroupRowId, 14));


                    int howMany = pstmt.executeUpdate();
                    // An update that matches no row throws before markAsExisting, so the status
                    // stays CHANGED.
                    if (howMany <= 0) {
                        // Update failed
                        throw new DataAccessException("dataObject update failed: count = " + howMany, log);
                    }
                    markAsExisting();
				}
            } catch (java.sql.SQLException e) {
                // SQL errors from any branch are wrapped with code SIP-05001 and the query text.
                // theQuery is still null if the failure came before a builder produced it.
                throw new DataAccessException("SIP-05001", null, theQuery, e);
            } finally {
                try {
                    // A failure to close is only logged, so it does not replace the outcome of the
                    // commit.
                    if (stmt != null) {
                        stmt.close();
                    }
                } catch (java.sql.SQLException e) {
                    log.warn("Failure when trying to close statement during commit", e);
                }
            }
        }
    }

    /**
     * This method populates the DAO from the query result set.
     */
    public void populate(ResultSet resultSet) throws java.sql.SQLException, DataAccessException {

		// Each column is read by name, and wasNull turns SQL NULL into a null field.
		mUserRowId = resultSet.getString("ROWID_USER");
		if (resultSet.wasNull()) {
			mUserRowId = null;
		}
		// The key column is trimmed of surrounding whitespace. It must not be NULL, since trim is
		// called on the value before wasNull is checked.
		mUserGroupRowId = resultSet.getString("ROWID_USER_GROUP").trim();
		if (resultSet.wasNull()) {
			mUserGroupRowId = null;
		}
		mCreateDate = resultSet.getTimestamp("CREATE_DATE");
		if (resultSet.wasNull()) {
			mCreateDate = null;
		}
		mCreator = resultSet.getString("CREATOR");
		if (resultSet.wasNull()) {
			mCreator = null;
		}
		mLastUpdateDate = resultSet.getTimestamp("LAST_UPDATE_DATE");
		if (resultSet.wasNull()) {
			mLastUpdateDate = null;
		}
		mUpdatedBy = resultSet.getString("UPDATED_BY");
		if (resultSet.wasNull()) {
			mUpdatedBy = null;
		}
		mDescription = resultSet.getString("DESCRIPTION");
		if (resultSet.wasNull()) {
			mDescription = null;
		}
        // Empty strings are treated like NULL, matching how commit writes them.
        if (((this.mUserRowId != null) && (this.mUserRowId.equals("")))) mUserRowId = null;
        if (((this.mUserGroupRowId != null) && (this.mUserGroupRowId.equals("")))) mUserGroupRowId = null;
        if (((this.mCreator != null) && (this.mCreator.equals("")))) mCreator = null;
        if (((this.mUpdatedBy != null) && (this.mUpdatedBy.equals("")))) mUpdatedBy = null;
        if (((this.mDescription != null) && (this.mDescription.equals("")))) mDescription = null;
		// Marks the row as stored and clears the old status, so a freshly loaded row counts as
		// unchanged until a setter runs.
		setPrimaryKey(mUserGroupRowId.toString());
        markAsExisting();
        clearOldStatus();
    }

    /**
     * A null blob gives null. Blob offsets start at 1, and the length is cast to int, so the whole
     * content is read only when its length fits in an int.
     */
    private byte[] byteArray(java.sql.Blob aBlob) throws java.sql.SQLException {
        if (aBlob == null) {
            return null;
        }
        return aBlob.getBytes(1, (int)aBlob.length());
    }

    /**
     * Every key change also goes into mUserGroupRowId. INSERT writes that field, and the UPDATE
     * and DELETE WHERE clauses match on it.
     */
    public void setPrimaryKey(String pk) {
        super.setPrimaryKey(pk);

        mUserGroupRowId = pk;
    }

	/**
	 * Writes the superclass state first, then the seven fields; readExternal must read them back
	 * in exactly this order and with the same types.
	 */
	public void writeExternal(ObjectOutput objectout) throws java.io.IOException {
		//Make sure to write super-type fields
		super.writeExternal(objectout);

		objectout.writeObject(this.mUserRowId);
        objectout.writeObject(this.mUserGroupRowId);
        objectout.writeObject(this.mCreateDate);
        objectout.writeObject(this.mCreator);
        objectout.writeObject(this.mLastUpdateDate);
        objectout.writeObject(this.mUpdatedBy);
        objectout.writeObject(this.mDescription);
	}
	public void readExternal(ObjectInput objectInput) throws java.io.IOException, ClassNotFoundException {
		//Make sure to read super-type fields
		super.readExternal(objectInput);
		//Now read this type's fields
		mUserRowId = (String)objectInput.readObject();
        mUserGroupRowId = (String)objectInput.readObject();
        mCreateDate = (java.sql.Timestamp)objectInput.readObject();
        mCreator = (String)objectInput.readObject();
        mLastUpdateDate = (java.sql.Timestamp)objectInput.readObject();
        mUpdatedBy = (String)objectInput.readObject();
        mDescription = (String)objectInput.readObject();
    }


    public String getUserRowId() {
		return this.mUserRowId;
    }

	/**
	 * A change is recorded only when the value differs. The same reference or an equal string
	 * leaves the status alone, and null to null never counts.
	 */
	public void setUserRowId(String  tempUserRowId) {
		if ((tempUserRowId != this.mUserRowId) &&
				((tempUserRowId == null) || (!tempUserRowId.equals(this.mUserRowId))))
        {
        	this.mUserRowId = tempUserRowId;
        	markAsChanged();

		}
    }

    public String getUserGroupRowId() {
		return this.mUserGroupRowId;
    }

	public void setUserGroupRowId(String  tempUserGroupRowId) {
		if ((tempUserGroupRowId != this.mUserGroupRowId) &&
				((tempUserGroupRowId == null) || (!tempUserGroupRowId.equals(this.mUserGroupRowId))))
        {
        	this.mUserGroupRowId = tempUserGroupRowId;
        	markAsChanged();
            // The superclass key follows the new id. String.valueOf turns a null id into the text
            // "null" there, while the field itself holds null.
            super.setPrimaryKey(String.valueOf(tempUserGroupRowId));

		}
    }

    public java.sql.Timestamp getCreateDate() {
		return this.mCreateDate;
    }

    public String getCreator() {
		return this.mCreator;
    }

	/**
	 * Through commit, a creator set here is replaced by the modifying user on INSERT and dropped
	 * on UPDATE.
	 */
	public void setCreator(String  tempCreator) {
		if ((tempCreator != this.mCreator) &&
				((tempCreator == null) || (!tempCreator.equals(this.mCreator))))
        {
        	this.mCreator = tempCreator;
        	markAsChanged();

		}
    }

    public java.sql.Timestamp getLastUpdateDate() {
		return this.mLastUpdateDate;
    }

    public String getUpdatedBy() {
		return this.mUpdatedBy;
    }

    public String getDescription() {
		return this.mDescription;
    }

	public void setDescription(String  tempDescription) {
		if ((tempDescription != this.mDescription) &&
				((tempDescription == null) || (!tempDescription.equals(this.mDescription))))
        {
        	this.mDescription = tempDescription;
        	markAsChanged();

		}
    }

    /**
     * Builds a one-line dump of the values only when debug logging is on, so commit does no string
     * building otherwise. CREATE_DATE is not included.
     */
    private void logObjectValues() {
        if (log.isDebugEnabled()) {

        StringBuffer sb = new StringBuffer();
        		sb.append("C_REPOS_USER_GROUP");
                sb.append("[ "); 
				sb.append("ROWID_USER=");
                if (mUserRowId == null) {
                    sb.append("null");
                } else {
                    sb.append(mUserRowId.toString());
                }
                sb.append(' ');
				sb.append("ROWID_USER_GROUP=");
                if (mUserGroupRowId == null) {
                    sb.append("null");
                } else {
                    sb.append(mUserGroupRowId.toString());
                }
                sb.append(' ');
				sb.append("CREATOR=");
                if (mCreator == null) {
                    sb.append("null");
                } else {
                    sb.append(mCreator.toString());
                }
                sb.append(' ');
				sb.append("LAST_UPDATE_DATE=");
                if (mLastUpdateDate == null) {
                    sb.append("null");
                } else {
                    sb.append(mLastUpdateDate.toString());
                }
                sb.append(' ');
				sb.append("UPDATED_BY=");
                if (mUpdatedBy == null) {
                    sb.append("null");
                } else {
                    sb.append(mUpdatedBy.toString());
                }
                sb.append(' ');
				sb.append("DESCRIPTION=");
                if (mDescription == null) {
                    sb.append("null");
                } else {
                    sb.append(mDescription.toString());
                }
                sb.append(' ');
				
                sb.append("]");
                log.debug(sb.toString());
        }
    }
} //end class ReposUserGroupDataAccessObject
