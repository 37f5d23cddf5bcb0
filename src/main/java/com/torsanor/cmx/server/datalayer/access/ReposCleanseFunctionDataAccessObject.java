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
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Accessor Object for C_REPOS_CL_FUNCTION table. This is a representation of a single row
 * returned from a query on the C_REPOS_CL_FUNCTION table. 
 */
public class ReposCleanseFunctionDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase,
		ConvertableDataObject, Cloneable, ReposCleanseFunctionDataObject {

	private static Logger log = Logger.getLogger(ReposCleanseFunctionDataAccessObject.class);

    private String  mRowid = null;
    private String  mLibraryRowid = null;
    private String  mName = null;
    private String  mDescription = null;
    private String  mTypeCode = null;
    private String  mSourceRegexp = null;
    private String  mTargetRegexp = null;
    private Timestamp  mCreateDate = null;
    private String  mCreator = null;
    private Timestamp  mLastUpdateDate = null;
    private String  mUpdatedBy = null;
    
    /** Column names of the C_REPOS_CL_FUNCTION table */
     public static final String ROWID_CL_FUNCTION = "ROWID_CL_FUNCTION";
     public static final String ROWID_CL_FUNCTION_LIB = "ROWID_CL_FUNCTION_LIB";
     public static final String FUNCTION_NAME = "FUNCTION_NAME";
     public static final String FUNCTION_DESC = "FUNCTION_DESC";
     public static final String CL_FUNCTION_TYPE_CODE = "CL_FUNCTION_TYPE_CODE";
     public static final String REGX_SOURCE = "REGX_SOURCE";
     public static final String REGX_TARGET = "REGX_TARGET";
     public static final String CREATE_DATE = "CREATE_DATE";
     public static final String CREATOR = "CREATOR";
     public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
     public static final String UPDATED_BY = "UPDATED_BY";

	/** 
	 * Table Name C_REPOS_CL_FUNCTION for this object.  
	 */
    public final static String C_REPOS_CL_FUNCTION = 
        "C_REPOS_CL_FUNCTION";

    /**
     * Constructor.
     * Note that this constructor does not assign a database key to this object, so it should only be used if 
     * you are immediately assigning a key (say, by reading values from an xml file), or else you won't be able 
     * to retrieve or manipulate this object for use in library routines.
     */
    public ReposCleanseFunctionDataAccessObject(DataObjectType type) {
    	super(type) ;

		mRowid = null;
		mLibraryRowid = null;
		mName = null;
		mDescription = null;
		mTypeCode = null;
		mSourceRegexp = null;
		mTargetRegexp = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
    }

    /**
     * Constructor.
     */
    public ReposCleanseFunctionDataAccessObject(DataObjectType type, String objId) {
    	this(type);
		setPrimaryKey(objId);
    }
    
    /**
     * Constructor.
     */
    public ReposCleanseFunctionDataAccessObject() {
    	this(DataObjectType.CLEANSE_FUNCTION);
    }
    
    /**
     * Constructor.
     */
    public ReposCleanseFunctionDataAccessObject(String objId) {
    	this(DataObjectType.CLEANSE_FUNCTION, objId);
    }
    
    /**
     * Compares this ReposCleanseFunctionDataAccessObject with another in value.
     *
     * @return true if the other ReposCleanseFunctionDataAccessObject has the same full primary key, or,
     * if either of them has no primary key yet, if both are the very same object.
     */
    public boolean equals (Object object) {
    	if (! (object instanceof ReposCleanseFunctionDataAccessObject) ) {
    		return false;
    	}
    	else {
    		ReposCleanseFunctionDataAccessObject dataObject = (ReposCleanseFunctionDataAccessObject)object;
    		
    		// Objects without a key are equal only to themselves, so two unsaved objects never
    		// compare equal even with identical fields.
    		if (dataObject.getPrimaryKey() == null || getPrimaryKey() == null) {
    			// If either one lacks an id, then they can't match unless they are one and the same
    			return (dataObject == this);
    		}
    		return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
    	}
    }
    
    /**
     * Each test sets a field that is already null back to null, so this call leaves every field as
     * it was.
     */
    public void setToInitialValues(){
          		if (mRowid == null) {
			mRowid = null;	
		}
		if (mLibraryRowid == null) {
			mLibraryRowid = null;	
		}
		if (mName == null) {
			mName = null;	
		}
		if (mDescription == null) {
			mDescription = null;	
		}
		if (mTypeCode == null) {
			mTypeCode = null;	
		}
		if (mSourceRegexp == null) {
			mSourceRegexp = null;	
		}
		if (mTargetRegexp == null) {
			mTargetRegexp = null;	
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
     * Sets the status of this object to EXISTING.  This method is used for data objects that
     * were created from data currently in the database.
     */
    public void forceExisting() {
    	// The creator is cleared so a later update never writes CREATOR, leaving the value stored
    	// at insert.
    	super.forceExisting();
    	// the creator is cleared for existing objects
    	mCreator = null;
    }
    
    /**
     * Returns the full primary key, which for this object is the plain primary key.
     */
    public String getFullPrimaryKey() {
		return getPrimaryKey();
    }

    /**
     * No xml representation is produced for this object; always returns null.
     */
    public Element toXml(Document doc) {
        // Callers get null and must handle the missing element themselves.
        return null;
    }

    /**
     * Populates this object with data found in the given xml Element.
     */
    public void fromXml(Element element) {
        String s;
        
        // An empty attribute, which getAttribute returns when the attribute is absent, is stored
        // as null.
        s = element.getAttribute("ROWID_CL_FUNCTION");
        if (s.length() > 0) {
        	mRowid = s;
        }
        else {
			mRowid = null;	
        }
        s = element.getAttribute("ROWID_CL_FUNCTION_LIB");
        if (s.length() > 0) {
        	mLibraryRowid = s;
        }
        else {
			mLibraryRowid = null;	
        }
        s = element.getAttribute("FUNCTION_NAME");
        if (s.length() > 0) {
        	mName = s;
        }
        else {
			mName = null;	
        }
        s = element.getAttribute("FUNCTION_DESC");
        if (s.length() > 0) {
        	mDescription = s;
        }
        else {
			mDescription = null;	
        }
        s = element.getAttribute("CL_FUNCTION_TYPE_CODE");
        if (s.length() > 0) {
        	mTypeCode = s;
        }
        else {
			mTypeCode = null;	
        }
        s = element.getAttribute("REGX_SOURCE");
        if (s.length() > 0) {
        	mSourceRegexp = s;
        }
        else {
			mSourceRegexp = null;	
        }
        s = element.getAttribute("REGX_TARGET");
        if (s.length() > 0) {
        	mTargetRegexp = s;
        }
        else {
			mTargetRegexp = null;	
        }
        // Date attributes are read but never parsed; both dates always end up null whatever the
        // element holds.
        s = element.getAttribute("CREATE_DATE");
        if (s.length() > 0) {
        	mCreateDate = null;
        }
        else {
			mCreateDate = null;	
        }
        s = element.getAttribute("CREATOR");
        if (s.length() > 0) {
        	mCreator = s;
        }
        else {
			// Without a CREATOR attribute the creator falls back to "CMX", the same default the
			// constructor uses.
			mCreator = "CMX";	
        }
        s = element.getAttribute("LAST_UPDATE_DATE");
        if (s.length() > 0) {
        	mLastUpdateDate = null;
        }
        else {
			mLastUpdateDate = null;	
        }
        s = element.getAttribute("UPDATED_BY");
        if (s.length() > 0) {
        	mUpdatedBy = s;
        }
        else {
			mUpdatedBy = null;	
        }

		// The element must carry ROWID_CL_FUNCTION, otherwise toString() on null throws; the
		// object is then treated as already stored.
		super.setPrimaryKey(mRowid.toString());
		markAsExisting();
	}

    /**
     * Saves ReposCleanseFunctionDataAccessObject to the database, if
     * necessary.  If the object data status is NEW, then an insert is
     * performed, if it is CHANGED then an update is performed, if it is
     * DELETED, a delete is performed.
     */

    public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + this.getDataAccessObjectDescription());

        if (getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }
        // A NULL status means the object holds no valid data, so committing it is refused with an
        // exception rather than silently skipped.
        if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException(
            	"This data object has no valid data.  It cannot be commited: "
            	+ this.getDataAccessObjectDescription(), log);
        }
        
        // A new object without a rowid gets a newly generated one
        if (getDataStatus().equals(DataStatus.NEW) && 
        		(mRowid == null
        			|| (keyType == 1 && mRowid.toString().equals("") )
        		)
        	)
        {
        	// Only NEW objects get a generated key here, and only when the rowid is null or, for
        	// key type 1, an empty string; setPrimaryKey also copies the key into mRowid, so the
        	// insert below binds it.
        	setPrimaryKey(generateNewRowId (connectionData, connection));
        }
        
        PreparedStatement statement = null;
        String sql = null;

        try {
			// Set the lastChanged date to now
			mLastUpdateDate = new Timestamp((new Date()).getTime());
                
            // The insert lists only non-null columns, so nulls fall to the column defaults;
            // CREATE_DATE is never listed, whatever mCreateDate holds.
            if (getDataStatus().equals(DataStatus.NEW)) {
				// set the creator user id to the modifier, since we are creating
				// this object
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();
                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                
                insertStatement.setTableToInsertInto(C_REPOS_CL_FUNCTION);

				// set the empty strings to null
				if (mRowid != null && mRowid.equals("")) {
					mRowid = null;
				}
				if (mLibraryRowid != null && mLibraryRowid.equals("")) {
					mLibraryRowid = null;
				}
				if (mName != null && mName.equals("")) {
					mName = null;
				}
				if (mDescription != null && mDescription.equals("")) {
					mDescription = null;
				}
				if (mTypeCode != null && mTypeCode.equals("")) {
					mTypeCode = null;
				}
				if (mSourceRegexp != null && mSourceRegexp.equals("")) {
					mSourceRegexp = null;
				}
				if (mTargetRegexp != null && mTargetRegexp.equals("")) {
					mTargetRegexp = null;
				}
				if (mCreator != null && mCreator.equals("")) {
					mCreator = null;
				}
				if (mUpdatedBy != null && mUpdatedBy.equals("")) {
					mUpdatedBy = null;
				}


				// The columns added here and the values bound below must follow the same order and
				// the same null tests, or parameter positions shift; with only rowid, name and
				// updatedBy set, for example, they bind to positions 1, 2 and 3.
				if (mRowid != null) {
					insertStatement.addToColumnList(ROWID_CL_FUNCTION);
				}
				if (mLibraryRowid != null) {
					insertStatement.addToColumnList(ROWID_CL_FUNCTION_LIB);
				}
				if (mName != null) {
					insertStatement.addToColumnList(FUNCTION_NAME);
				}
				if (mDescription != null) {
					insertStatement.addToColumnList(FUNCTION_DESC);
				}
				if (mTypeCode != null) {
					insertStatement.addToColumnList(CL_FUNCTION_TYPE_CODE);
				}
				if (mSourceRegexp != null) {
					insertStatement.addToColumnList(REGX_SOURCE);
				}
				if (mTargetRegexp != null) {
					insertStatement.addToColumnList(REGX_TARGET);
				}
				if (mCreator != null) {
					insertStatement.addToColumnList(CREATOR);
				}
				if (mLastUpdateDate != null) {
					insertStatement.addToColumnList(LAST_UPDATE_DATE);
				}
				if (mUpdatedBy != null) {
					insertStatement.addToColumnList(UPDATED_BY);
				}
        	    
        	    statement = insertStatement.getPreparedStatement(connection);
				sql = insertStatement.getPreparedStatementQuery();

        	    // Parameter positions are 1-based in JDBC.
        	    int i = 1;

            	logObjectValues();

				if (mRowid != null) {
					statement.setString(i++, mRowid);
				}
				if (mLibraryRowid != null) {
					statement.setString(i++, mLibraryRowid);
				}
				if (mName != null) {
					statement.setString(i++, mName);
				}
				if (mDescription != null) {
					statement.setString(i++, mDescription);
				}
				if (mTypeCode != null) {
					statement.setString(i++, mTypeCode);
				}
				if (mSourceRegexp != null) {
					statement.setString(i++, mSourceRegexp);
				}
				if (mTargetRegexp != null) {
					statement.setString(i++, mTargetRegexp);
				}
				if (mCreator != null) {
					statement.setString(i++, mCreator);
				}
				if (mLastUpdateDate != null) {
					statement.setTimestamp(i++, mLastUpdateDate);
				}
				if (mUpdatedBy != null) {
					statement.setString(i++, mUpdatedBy);
				}
	        
        	    int rowCount = statement.executeUpdate(); 
        	    // An insert that touches no row is treated as a failure, unlike a delete, which
        	    // only logs it.
        	    if (rowCount <= 0) {
        	    	throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
        	    }

				// the object is now an existing data object in the database,
				// no longer new
				super.setPrimaryKey(mRowid.toString());
				markAsExisting();
        	}
        	
        	else if (getDataStatus().equals(DataStatus.DELETED)) {
            	DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
            	
            	deleteStatement.setTableToDeleteFrom(C_REPOS_CL_FUNCTION);
            	
				StringBuffer whereBuf = new StringBuffer();
				whereBuf.append(ROWID_CL_FUNCTION);
 				whereBuf.append(" = ?");
   
				deleteStatement.getWhereClause().setClause(whereBuf.toString());
        	
        		statement = deleteStatement.getPreparedStatement(connection);
				sql = deleteStatement.getPreparedStatementQuery();

        	    int j = 1;

				logObjectValues();
				// The rowid is padded to 14 characters for the where clause, for example "ABC"
				// becomes "ABC" followed by 11 blanks; populate trims it back on read.
				statement.setString(j++, padString(mRowid, 14));				

				int rowCount = statement.executeUpdate(); 
				// A delete that matched nothing is only logged, and the object is still marked as
				// null.
				if (rowCount <= 0) {
					log.error("dataObject delete failed: count = " + rowCount);
				}

				markAsNull();
        	}
        	
        	else if (getDataStatus().equals(DataStatus.CHANGED)) {
				// set the empty strings to null
				if (mRowid != null && mRowid.equals("")) {
					mRowid = null;
				}
				if (mLibraryRowid != null && mLibraryRowid.equals("")) {
					mLibraryRowid = null;
				}
				if (mName != null && mName.equals("")) {
					mName = null;
				}
				if (mDescription != null && mDescription.equals("")) {
					mDescription = null;
				}
				if (mTypeCode != null && mTypeCode.equals("")) {
					mTypeCode = null;
				}
				if (mSourceRegexp != null && mSourceRegexp.equals("")) {
					mSourceRegexp = null;
				}
				if (mTargetRegexp != null && mTargetRegexp.equals("")) {
					mTargetRegexp = null;
				}
				if (mCreator != null && mCreator.equals("")) {
					mCreator = null;
				}
				if (mUpdatedBy != null && mUpdatedBy.equals("")) {
					mUpdatedBy = null;
				}


				// set the creator user id to null, since we are updating
				// this object
				mCreator = null;
				mUpdatedBy = getModifyingUser();
                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                
                updateStatement.setTableToUpdate(C_REPOS_CL_FUNCTION);
                
				StringBuffer whereBuf = new StringBuffer();
				whereBuf.append(ROWID_CL_FUNCTION);
				whereBuf.append(" = ?");
   
				updateStatement.getWhereClause().setClause(whereBuf.toString());
			    
				// Null fields are left out of the SET list, so clearing a field through its setter
				// does not clear the column; FUNCTION_DESC is the only column always set, written
				// as SQL NULL when the description is null.
				if (mRowid != null) {
					updateStatement.addColumn(ROWID_CL_FUNCTION);
				}
				if (mLibraryRowid != null) {
					updateStatement.addColumn(ROWID_CL_FUNCTION_LIB);
				}
				if (mName != null) {
					updateStatement.addColumn(FUNCTION_NAME);
				}
				if (mDescription != null) {
					updateStatement.addColumn(FUNCTION_DESC);
				} else {
					updateStatement.addColumn(FUNCTION_DESC);
				}
				if (mTypeCode != null) {
					updateStatement.addColumn(CL_FUNCTION_TYPE_CODE);
				}
				if (mSourceRegexp != null) {
					updateStatement.addColumn(REGX_SOURCE);
				}
				if (mTargetRegexp != null) {
					updateStatement.addColumn(REGX_TARGET);
				}
				if (mCreator != null) {
					updateStatement.addColumn(CREATOR);
				}
				if (mLastUpdateDate != null) {
					updateStatement.addColumn(LAST_UPDATE_DATE);
				}
				if (mUpdatedBy != null) {
					updateStatement.addColumn(UPDATED_BY);
				}


        		statement = updateStatement.getPreparedStatement(connection);
				sql = updateStatement.getPreparedStatementQuery();

        	    int j = 1;

				logObjectValues();
			        	    		    		    		    
				// Binding order must match the column order above exactly, with the where-clause
				// rowid bound last.
				if (mRowid != null) {
					statement.setString(j++, mRowid);
				}
				if (mLibraryRowid != null) {
					statement.setString(j++, mLibraryRowid);
				}
				if (mName != null) {
					statement.setString(j++, mName);
				}
				if (mDescription != null) {
					statement.setString(j++, mDescription);
				} else {
					statement.setNull(j++, Types.VARCHAR);
				}
				if (mTypeCode != null) {
					statement.setString(j++, mTypeCode);
				}
				if (mSourceRegexp != null) {
					statement.setString(j++, mSourceRegexp);
				}
				if (mTargetRegexp != null) {
					statement.setString(j++, mTargetRegexp);
				}
				if (mCreator != null) {
					statement.setString(j++, mCreator);
				}
				if (mLastUpdateDate != null) {
					statement.setTimestamp(j++, mLastUpdateDate);
				}
				if (mUpdatedBy != null) {
					statement.setString(j++, mUpdatedBy);
				}
				// The rowid for the where clause follows all SET values, at position count of set
				// columns plus one.
				statement.setString(j++, padString(mRowid, 14));				

				int rowCount = statement.executeUpdate(); 
				if (rowCount <= 0) {
					// An update that matches no row throws, so an object whose row has been
					// deleted elsewhere cannot silently stay EXISTING.
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
				}

				// The object no longer needs updating
				markAsExisting();
			}
        } catch (SQLException e) {
			// Any SQL failure during the write is wrapped together with the statement text, which
			// may still be null if preparing failed.
			throw new DataAccessException ("SIP-05001", null, sql, e);
        }
        finally
        {
        	// The statement is closed even on failure; a close error is only logged so it does not
        	// hide the original exception.
        	try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				log.warn("Failure when trying to close statement during commit", e);
			}
        }
    }

	/**
     * Populates this object with the data in the current row of the given result set.
	 */
	public void populate(ResultSet result) throws SQLException, DataAccessException {

		// Retrieve the database row data into this object's values
		mRowid = result.getString(ROWID_CL_FUNCTION).trim();
		if (result.wasNull())
			mRowid = null;
			
		mLibraryRowid = result.getString(ROWID_CL_FUNCTION_LIB);
		if (result.wasNull())
			mLibraryRowid = null;
			
		mName = result.getString(FUNCTION_NAME);
		if (result.wasNull())
			mName = null;
			
		mDescription = result.getString(FUNCTION_DESC);
		if (result.wasNull())
			mDescription = null;
			
		mTypeCode = result.getString(CL_FUNCTION_TYPE_CODE);
		if (result.wasNull())
			mTypeCode = null;
			
		mSourceRegexp = result.getString(REGX_SOURCE);
		if (result.wasNull())
			mSourceRegexp = null;
			
		mTargetRegexp = result.getString(REGX_TARGET);
		if (result.wasNull())
			mTargetRegexp = null;
			
		mCreateDate = result.getTimestamp(CREATE_DATE);
		if (result.wasNull())
			mCreateDate = null;
			
		mCreator = result.getString(CREATOR);
		if (result.wasNull())
			mCreator = null;
			
		mLastUpdateDate = result.getTimestamp(LAST_UPDATE_DATE);
		if (result.wasNull())
			mLastUpdateDate = null;
			
		mUpdatedBy = result.getString(UPDATED_BY);
		if (result.wasNull())
			mUpdatedBy = null;
			
		// Set blank Strings to null
		if (mRowid != null &&  mRowid.equals("")) {
			mRowid = null;
		}			
		if (mLibraryRowid != null &&  mLibraryRowid.equals("")) {
			mLibraryRowid = null;
		}			
		if (mName != null &&  mName.equals("")) {
			mName = null;
		}			
		if (mDescription != null &&  mDescription.equals("")) {
			mDescription = null;
		}			
		if (mTypeCode != null &&  mTypeCode.equals("")) {
			mTypeCode = null;
		}			
		if (mSourceRegexp != null &&  mSourceRegexp.equals("")) {
			mSourceRegexp = null;
		}			
		if (mTargetRegexp != null &&  mTargetRegexp.equals("")) {
			mTargetRegexp = null;
		}			
		if (mCreator != null &&  mCreator.equals("")) {
			mCreator = null;
		}			
		if (mUpdatedBy != null &&  mUpdatedBy.equals("")) {
			mUpdatedBy = null;
		}			
		
		// The object can now be referenced via its primary key
		setPrimaryKey(mRowid.toString());

		// The object now "exists" in the database
		markAsExisting();

		// The old status of the object is now reset
		clearOldStatus();
	}
	
	/**
	 * Converts a Blob to a byte array without a lot of error handling
	 */
	private byte[] byteArray(Blob blob) throws SQLException {
		if (blob == null) {
			return null;
		}
		// Blob positions start at 1; the length is cast to int, so a blob larger than
		// Integer.MAX_VALUE bytes would not be read whole.
		return blob.getBytes((long)1, (int)blob.length());
	}

    /**
     * Overridden so that setting the key also sets mRowid; setRowid goes the other way and sets
     * the key from the rowid.
     */
    public void setPrimaryKey(String primaryKey) {
    	// keeps the rowid member field in step with the primary key
    	super.setPrimaryKey(primaryKey);
    	mRowid = primaryKey;
    }
    
    /**
     * Writes the contents of this ReposCleanseFunctionDataAccessObject to the provided 
     * ObjectOutput stream.
     * @param out
     * @throws IOException
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        
        // Fields are written in a fixed order that readExternal reads back in the same order;
        // adding or moving a field means changing both.
        out.writeObject(mRowid);
        out.writeObject(mLibraryRowid);
        out.writeObject(mName);
        out.writeObject(mDescription);
        out.writeObject(mTypeCode);
        out.writeObject(mSourceRegexp);
        out.writeObject(mTargetRegexp);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        
        
    }

    /**
     * Reads in the contents of this ReposCleanseFunctionDataAccessObject from the provided 
     * ObjectInput stream.
     * @param in
     * @throws IOException
     */

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
                
        mRowid = (String)in.readObject();
        mLibraryRowid = (String)in.readObject();
        mName = (String)in.readObject();
        mDescription = (String)in.readObject();
        mTypeCode = (String)in.readObject();
        mSourceRegexp = (String)in.readObject();
        mTargetRegexp = (String)in.readObject();
        mCreateDate = (Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mLastUpdateDate = (Timestamp)in.readObject();
        mUpdatedBy = (String)in.readObject();
	}



	/**
	 * Returns the rowid
	 * @return the rowid
	 */
	public String getRowid( ) { return mRowid; }

	/**
	 * Sets the rowid
	 * @param value The rowid to set
	 */
	public void setRowid(String value) { 
		// Setting the value already held, including null over null, neither changes the status nor
		// touches the key.
		if (value == mRowid || (value != null && value.equals(mRowid))) {
			return;
		}
		mRowid = value;
		markAsChanged(); 
    	// String.valueOf turns a null rowid into the text "null", so the key is then that text
    	// rather than null.
    	super.setPrimaryKey(String.valueOf(value));
	}
	
	/**
	 * Returns the libraryRowid
	 * @return the libraryRowid
	 */
	public String getLibraryRowid( ) { return mLibraryRowid; }

	/**
	 * Sets the libraryRowid
	 * @param value The libraryRowid to set
	 */
	public void setLibraryRowid(String value) { 
		if (value == mLibraryRowid || (value != null && value.equals(mLibraryRowid))) {
			return;
		}
		mLibraryRowid = value;
		markAsChanged(); 
	}
	
	/**
	 * Returns the Name
	 * @return the Name
	 */
	public String getName( ) { return mName; }

	/**
	 * Sets the Name
	 * @param value The Name to set
	 */
	public void setName(String value) { 
		if (value == mName || (value != null && value.equals(mName))) {
			return;
		}
		mName = value;
		markAsChanged(); 
	}
	
	/**
	 * Returns the description
	 * @return the description
	 */
	public String getDescription( ) { return mDescription; }

	/**
	 * Sets the description
	 * @param value The description to set
	 */
	public void setDescription(String value) { 
		if (value == mDescription || (value != null && value.equals(mDescription))) {
			return;
		}
		mDescription = value;
		markAsChanged(); 
	}
	
	/**
	 * Returns the typeCode
	 * @return the typeCode
	 */
	public String getTypeCode( ) { return mTypeCode; }

	/**
	 * Sets the typeCode
	 * @param value The typeCode to set
	 */
	public void setTypeCode(String value) { 
		if (value == mTypeCode || (value != null && value.equals(mTypeCode))) {
			return;
		}
		mTypeCode = value;
		markAsChanged(); 
	}
	
	/**
	 * Returns the sourceRegexp
	 * @return the sourceRegexp
	 */
	public String getSourceRegexp( ) { return mSourceRegexp; }

	/**
	 * Sets the sourceRegexp
	 * @param value The sourceRegexp to set
	 */
	public void setSourceRegexp(String value) { 
		if (value == mSourceRegexp || (value != null && value.equals(mSourceRegexp))) {
			return;
		}
		mSourceRegexp = value;
		markAsChanged(); 
	}
	
	/**
	 * Returns the targetRegexp
	 * @return the targetRegexp
	 */
	public String getTargetRegexp( ) { return mTargetRegexp; }

	/**
	 * Sets the targetRegexp
	 * @param value The targetRegexp to set
	 */
	public void setTargetRegexp(String value) { 
		if (value == mTargetRegexp || (value != null && value.equals(mTargetRegexp))) {
			return;
		}
		mTargetRegexp = value;
		markAsChanged(); 
	}
	
	/**
	 * Returns the createDate
	 * @return the createDate
	 */
	public Timestamp getCreateDate( ) { return mCreateDate; }

	/**
	 * Returns the creator
	 * @return the creator
	 */
	public String getCreator( ) { return mCreator; }

	/**
	 * Sets the creator
	 * @param value The creator to set
	 */
	public void setCreator(String value) { 
		if (value == mCreator || (value != null && value.equals(mCreator))) {
			return;
		}
		mCreator = value;
		markAsChanged(); 
	}
	
	/**
	 * Returns the lastUpdateDate
	 * @return the lastUpdateDate
	 */
	public Timestamp getLastUpdateDate( ) { return mLastUpdateDate; }

	/**
	 * Returns the updatedBy
	 * @return the updatedBy
	 */
	public String getUpdatedBy( ) { return mUpdatedBy; }
	
    /**
     * Builds the message only when debug logging is on, so the string work costs nothing
     * otherwise; CREATE_DATE is not included.
     */
    private void logObjectValues() {
    	if (log.isDebugEnabled()) {
    		StringBuffer sb = new StringBuffer();
    		sb.append(C_REPOS_CL_FUNCTION);
    		sb.append("[ "); 
    		
				sb.append(ROWID_CL_FUNCTION);
				sb.append("=");
				if(mRowid == null) {
				    sb.append("null");
				}	else {
				    sb.append(mRowid.toString());
				}

				sb.append(" ");
				sb.append(ROWID_CL_FUNCTION_LIB);
				sb.append("=");
				if(mLibraryRowid == null) {
				    sb.append("null");
				}	else {
				    sb.append(mLibraryRowid.toString());
				}

				sb.append(" ");
				sb.append(FUNCTION_NAME);
				sb.append("=");
				if(mName == null) {
				    sb.append("null");
				}	else {
				    sb.append(mName.toString());
				}

				sb.append(" ");
				sb.append(FUNCTION_DESC);
				sb.append("=");
				if(mDescription == null) {
				    sb.append("null");
				}	else {
				    sb.append(mDescription.toString());
				}

				sb.append(" ");
				sb.append(CL_FUNCTION_TYPE_CODE);
				sb.append("=");
				if(mTypeCode == null) {
				    sb.append("null");
				}	else {
				    sb.append(mTypeCode.toString());
				}

				sb.append(" ");
				sb.append(REGX_SOURCE);
				sb.append("=");
				if(mSourceRegexp == null) {
				    sb.append("null");
				}	else {
				    sb.append(mSourceRegexp.toString());
				}

				sb.append(" ");
				sb.append(REGX_TARGET);
				sb.append("=");
				if(mTargetRegexp == null) {
				    sb.append("null");
				}	else {
				    sb.append(mTargetRegexp.toString());
				}

				sb.append(" ");
				sb.append(CREATOR);
				sb.append("=");
				if(mCreator == null) {
				    sb.append("null");
				}	else {
				    sb.append(mCreator.toString());
				}

				sb.append(" ");
				sb.append(LAST_UPDATE_DATE);
				sb.append("=");
				if(mLastUpdateDate == null) {
				    sb.append("null");
				}	else {
				    sb.append(mLastUpdateDate.toString());
				}

				sb.append(" ");
				sb.append(UPDATED_BY);
				sb.append("=");
				if(mUpdatedBy == null) {
				    sb.append("null");
				}	else {
				    sb.append(mUpdatedBy.toString());
				}

   		
			sb.append(" ");

    		sb.append("]");
    		
    		log.debug(sb.toString());
    	}
    	
    }

}
