package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data access object used to persist info for the table C_REPOS_VALID_RULE.
 */
public class ReposValidationRule2DataAccessObject extends DataAccessObject
          implements java.io.Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, com.torsanor.cmx.server.datalayer.access.ReposValidationRule2DataObject
{

     // ------------------------------------------------------------
     //Private data 
     // ------------------------------------------------------------

	private static Logger log = Logger.getLogger(ReposValidationRule2DataAccessObject.class);
	
    private String mRowId;
    private java.sql.Timestamp mCreateDate;
    private String mCreator;
    private java.sql.Timestamp mLastUpdateDate;
    private String mUpdatedBy;
    private Integer mValidRuleTypeRowId;
    private String mBaseObjectId;
    private String mSqlWhereClause;
    private Integer mExecutionSequence;
    private String mName;

     // ------------------------------------------------------------
     //Column names 
     // ------------------------------------------------------------

    /** (PK) */
    public final static String  ROWID_VALID_RULE = "ROWID_VALID_RULE";
    public final static String  CREATE_DATE = "CREATE_DATE";
    public final static String  CREATOR = "CREATOR";
    public final static String  LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public final static String  UPDATED_BY = "UPDATED_BY";
    public final static String  ROWID_VALID_RULE_TYPE = "ROWID_VALID_RULE_TYPE";
    public final static String  ROWID_TABLE = "ROWID_TABLE";
    public final static String  SQL_WHERE_CLAUSE = "SQL_WHERE_CLAUSE";
    public final static String  EXECUTION_SEQ = "EXECUTION_SEQ";
    public final static String  VALID_RULE_DESC = "VALID_RULE_DESC";
	/** Physical database table name */
	public final static String C_REPOS_VALID_RULE = "C_REPOS_VALID_RULE";

     // ------------------------------------------------------------
     //Methods for object creation and property setting
     // ------------------------------------------------------------

	/**
	 * Creates a new object of this class with default column values.
	 * @param type The DAO type to create.
	 * 
	 */
	public ReposValidationRule2DataAccessObject(DataObjectType type) {
		super(type);

		mRowId=null;
		mCreateDate=null;
		// New objects default CREATOR to "CMX". A NEW commit then overwrites it with the modifying
		// user before the insert.
		mCreator="CMX";
		mLastUpdateDate=null;
		mUpdatedBy=null;
		mValidRuleTypeRowId=null;
		mBaseObjectId=null;
		mSqlWhereClause=null;
		mExecutionSequence=null;
		mName=null;
	}

	/**
	 * Creates a new object for this class, and sets the primary key.
	 * @param type The DAO type to create.
	 * @param rowId (PK).
	 * 
	 */
	public ReposValidationRule2DataAccessObject(DataObjectType type, String rowId) {
		this( type );
		setPrimaryKey(rowId);
	}
	
	/** Creates a new object for this class. This object is created with no column values set. */
	public ReposValidationRule2DataAccessObject() {
		this(DataObjectType.VALIDATION_RULE2);
	}

    /**
     * Creates a new object for this class, and sets the primary key of the object to the provided value. 
     * @param primaryKey value to use as the primary key. 
     */
    public ReposValidationRule2DataAccessObject(String primaryKey)
    {
        this();
        this.setPrimaryKey(primaryKey);
    }
    
	/**
	 * Compares the primary keys of the data object for equality.
	 * 
	 * @return
	 * 	True if the objects are equal.
	 */
	public boolean equals(Object obj2) {
		// Two objects with keys are equal when their full keys match. If either key is still null,
		// only the same instance counts as equal.
		if (!(obj2 instanceof ReposValidationRule2DataAccessObject)) return false;
		ReposValidationRule2DataAccessObject obj = (ReposValidationRule2DataAccessObject)obj2;
		if( (obj.getPrimaryKey()!=null) && (this.getPrimaryKey()!=null))
			return obj.getFullPrimaryKey().equals(this.getFullPrimaryKey());
		
		return obj==this;
	}	
	
    /**
     * Sets all values in this object to their initial values.
     */
    public void setToInitialValues()
    {
        if (mRowId==null) {
        	mRowId=null;
        }
        if (mCreateDate==null) {
        	mCreateDate=null;
        }
        if (mCreator==null) {
        	mCreator=null;
        }
        if (mLastUpdateDate==null) {
        	mLastUpdateDate=null;
        }
        if (mUpdatedBy==null) {
        	mUpdatedBy=null;
        }
        // Only the two Integer fields get a non-null initial value, 0. Every other field that is
        // null stays null.
        if (mValidRuleTypeRowId==null) {
        	mValidRuleTypeRowId=0;
        }
        if (mBaseObjectId==null) {
        	mBaseObjectId=null;
        }
        if (mSqlWhereClause==null) {
        	mSqlWhereClause=null;
        }
        if (mExecutionSequence==null) {
        	mExecutionSequence=0;
        }
        if (mName==null) {
        	mName=null;
        }
    }

    /**
     * Forces this object to be considered existing -- that is, will force the commit 
     * method to perform an update instead of an insert.
     */
    public void forceExisting()
    {
    	// mCreator is cleared so that an update commit for a forced-existing object will not write
    	// CREATOR.
    	super.forceExisting();
        mCreator=null;
    }
	
    // ------------------------------------------------------------
    //Methods for database access 
    // ------------------------------------------------------------


    /**
     * Get the full primary key for this object. 
     * This method simply calls through to the DataObject getPrimaryKey() method.
     * @return the full primary key, or null if it is not yet defined.
     */
	public String getFullPrimaryKey() {
		// The primary key here is a single column, so the full key is just the base key cast to
		// String.
		return getPrimaryKey();
	}

	/**
	 * XML export is not supported for this data object.
	 * @param targetDocument the document in which the element would be embedded
	 * @return always null
	 */
	public Element toXml(Document targetDocument)
	{
		return null;
	}

	/**
	 * Translates an xml document to the local dataobject
	 * @param xmlElement the element in which the data is to be searched for
	 */
	public void fromXml(Element xmlElement)
	{
		String columnData;
		
		columnData = xmlElement.getAttribute("ROWID_VALID_RULE");
		if( columnData.length() > 0) {
			mRowId = columnData;
		} else {
			mRowId = null;
		}

		columnData = xmlElement.getAttribute("CREATE_DATE");
		if( columnData.length() > 0) {
			mCreateDate = null;
		} else {
			mCreateDate = null;
		}

		columnData = xmlElement.getAttribute("CREATOR");
		if( columnData.length() > 0) {
			mCreator = columnData;
		} else {
			mCreator = "CMX";
		}

		columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");
		if( columnData.length() > 0) {
			mLastUpdateDate = null;
		} else {
			mLastUpdateDate = null;
		}

		columnData = xmlElement.getAttribute("UPDATED_BY");
		if( columnData.length() > 0) {
			mUpdatedBy = columnData;
		} else {
			mUpdatedBy = null;
		}

		columnData = xmlElement.getAttribute("ROWID_VALID_RULE_TYPE");
		if( columnData.length() > 0) {
			mValidRuleTypeRowId = null;
		} else {
			mValidRuleTypeRowId = null;
		}

		columnData = xmlElement.getAttribute("ROWID_TABLE");
		if( columnData.length() > 0) {
			mBaseObjectId = columnData;
		} else {
			mBaseObjectId = null;
		}

		columnData = xmlElement.getAttribute("SQL_WHERE_CLAUSE");
		if( columnData.length() > 0) {
			mSqlWhereClause = columnData;
		} else {
			mSqlWhereClause = null;
		}

		columnData = xmlElement.getAttribute("EXECUTION_SEQ");
		if( columnData.length() > 0) {
			mExecutionSequence = null;
		} else {
			mExecutionSequence = null;
		}

		columnData = xmlElement.getAttribute("VALID_RULE_DESC");
		if( columnData.length() > 0) {
			mName = columnData;
		} else {
			mName = null;
		}

		// The key comes from the ROWID_VALID_RULE attribute, and the object is then treated as
		// already stored, so a later commit does nothing until a setter marks it changed.
		super.setPrimaryKey(mRowId.toString());
		markAsExisting();
	}

	/**
	 * Writes this object to the database: inserts, deletes or updates the row
	 * depending on the current data status.
	 */
	public void commit(ConnectionData cd, java.sql.Connection connection) throws java.sql.SQLException, DataAccessException {
		// The status checks run in a fixed order: EXISTING returns without touching the database,
		// NULL is rejected, and only NEW, DELETED and CHANGED reach a statement below.
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
		if( getDataStatus().equals(DataStatus.EXISTING) ) {
			log.debug("Hasn't changed, so doesn't need committing.");
			return;	// no changes, so no commit
		}
		if( getDataStatus().equals(DataStatus.NULL) ) {
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
		}

		// a new object without a key gets a newly generated one
		if( getDataStatus().equals(DataStatus.NEW) && ( (mRowId == null || (this.keyType== 1 && mRowId.toString().equals("")) )) ) {
			this.setPrimaryKey(generateNewRowId(cd, connection));
		}

		// create & execute proper statement to save data
		java.sql.PreparedStatement statement=null;
		String statementQuery=null;
		try {

			// Store the new time that this object was last updated.
			mLastUpdateDate = new Timestamp(new java.util.Date().getTime());

			if( getDataStatus().equals(DataStatus.NEW) ) {
				mCreator = this.getModifyingUser();
				mUpdatedBy = this.getModifyingUser();

				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto(C_REPOS_VALID_RULE);
		
				// Empty strings are turned into null here so that the next two blocks leave those
				// columns out of the insert entirely rather than writing an empty value.
				if( mRowId!=null && mRowId.equals("") ) {
					mRowId = null;
				}
				if( mCreator!=null && mCreator.equals("") ) {
					mCreator = null;
				}
				if( mUpdatedBy!=null && mUpdatedBy.equals("") ) {
					mUpdatedBy = null;
				}
				if( mBaseObjectId!=null && mBaseObjectId.equals("") ) {
					mBaseObjectId = null;
				}
				if( mSqlWhereClause!=null && mSqlWhereClause.equals("") ) {
					mSqlWhereClause = null;
				}
				if( mName!=null && mName.equals("") ) {
					mName = null;
				}

				// Only non-null fields become insert columns. An omitted column is left to the
				// database default. CREATE_DATE is never added here.
				if( mRowId != null ) {
					insertStatement.addToColumnList("ROWID_VALID_RULE");
				}
				if( mCreator != null ) {
					insertStatement.addToColumnList("CREATOR");
				}
				if( mLastUpdateDate != null ) {
					insertStatement.addToColumnList("LAST_UPDATE_DATE");
				}
				if( mUpdatedBy != null ) {
					insertStatement.addToColumnList("UPDATED_BY");
				}
				if( mValidRuleTypeRowId != null ) {
					insertStatement.addToColumnList("ROWID_VALID_RULE_TYPE");
				}
				if( mBaseObjectId != null ) {
					insertStatement.addToColumnList("ROWID_TABLE");
				}
				if( mSqlWhereClause != null ) {
					insertStatement.addToColumnList("SQL_WHERE_CLAUSE");
				}
				if( mExecutionSequence != null ) {
					insertStatement.addToColumnList("EXECUTION_SEQ");
				}
				if( mName != null ) {
					insertStatement.addToColumnList("VALID_RULE_DESC");
				}

				statement = insertStatement.getPreparedStatement(connection);
				statementQuery = insertStatement.getPreparedStatementQuery();

				// Parameters must be bound in exactly the same order and under the same null tests
				// as the column list above. Any column added there needs a matching bind here, or
				// the placeholders shift.
				int dbCol = 1;

				logObjectValues();
		
				if( mRowId != null) {
					statement.setString(dbCol++,mRowId);	// ROWID_VALID_RULE
				}
				if( mCreator != null) {
					statement.setString(dbCol++,mCreator);	// CREATOR
				}
				if( mLastUpdateDate != null) {
					statement.setTimestamp(dbCol++,mLastUpdateDate);	// LAST_UPDATE_DATE
				}
				if( mUpdatedBy != null) {
					statement.setString(dbCol++,mUpdatedBy);	// UPDATED_BY
				}
				if( mValidRuleTypeRowId != null) {
					statement.setInt(dbCol++,mValidRuleTypeRowId);	// ROWID_VALID_RULE_TYPE
				}
				if( mBaseObjectId != null) {
					statement.setString(dbCol++,mBaseObjectId);	// ROWID_TABLE
				}
				if( mSqlWhereClause != null) {
					statement.setString(dbCol++,mSqlWhereClause);	// SQL_WHERE_CLAUSE
				}
				if( mExecutionSequence != null) {
					statement.setInt(dbCol++,mExecutionSequence);	// EXECUTION_SEQ
				}
				if( mName != null) {
					statement.setString(dbCol++,mName);	// VALID_RULE_DESC
				}
		
				int rowCount = statement.executeUpdate();
		
				if( rowCount <= 0 ) {
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
				}
		
				// mRowId is always non-null by this point, because a NEW object without a key had
				// one generated at the start of commit.
				super.setPrimaryKey(mRowId.toString());
		
				markAsExisting();		// mark object as knowing that it now exists in the database
			}
			else if( getDataStatus().equals(DataStatus.DELETED) ) {
				// delete this data object.
		
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(C_REPOS_VALID_RULE);
		
				StringBuffer whereClause = new StringBuffer();
		
		
				whereClause.append("ROWID_VALID_RULE = ?" );
		
				deleteStatement.getWhereClause().setClause(whereClause.toString());
		
				statement = deleteStatement.getPreparedStatement(connection);
				statementQuery = deleteStatement.getPreparedStatementQuery();

				int dbCol = 1;
		
				logObjectValues();
		
				// The key is padded to 14 characters before it is bound, so it matches the stored
				// ROWID_VALID_RULE value.
				statement.setString(dbCol++, padString(mRowId,14));	// PK - ROWID_VALID_RULE

				int rowCount = statement.executeUpdate();
				// A delete that affects no rows is only logged. Unlike insert and update it does
				// not throw, and the object is still marked as null.
				if( rowCount <= 0 ) {
					log.error("dataObject delete failed: count = " + rowCount);
				}
		
				markAsNull();		// the row no longer exists in the database
			}
			else if( getDataStatus().equals(DataStatus.CHANGED) ) {
				// update
				if( mRowId!=null && mRowId.equals("") ) {
					mRowId = null;
				}
				if( mCreator!=null && mCreator.equals("") ) {
					mCreator = null;
				}
				if( mUpdatedBy!=null && mUpdatedBy.equals("") ) {
					mUpdatedBy = null;
				}
				if( mBaseObjectId!=null && mBaseObjectId.equals("") ) {
					mBaseObjectId = null;
				}
				if( mSqlWhereClause!=null && mSqlWhereClause.equals("") ) {
					mSqlWhereClause = null;
				}
				if( mName!=null && mName.equals("") ) {
					mName = null;
				}

				// CREATOR is cleared so that the update never rewrites the original creator. Only
				// UPDATED_BY takes the current modifying user.
				this.mCreator = null;
				this.mUpdatedBy = this.getModifyingUser();

				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
		
				updateStatement.setTableToUpdate(C_REPOS_VALID_RULE);
		
				StringBuffer whereClause = new StringBuffer();
		
		
				whereClause.append("ROWID_VALID_RULE = ?");
				updateStatement.getWhereClause().setClause(whereClause.toString());
		
				// SET columns follow the same null filtering as the insert. A null field keeps its
				// stored value rather than being set to NULL.
				if( mRowId!=null ) {
					updateStatement.addColumn("ROWID_VALID_RULE");
				}
				if( mCreator!=null ) {
					updateStatement.addColumn("CREATOR");
				}
				if( mLastUpdateDate!=null ) {
					updateStatement.addColumn("LAST_UPDATE_DATE");
				}
				if( mUpdatedBy!=null ) {
					updateStatement.addColumn("UPDATED_BY");
				}
				if( mValidRuleTypeRowId!=null ) {
					updateStatement.addColumn("ROWID_VALID_RULE_TYPE");
				}
				if( mBaseObjectId!=null ) {
					updateStatement.addColumn("ROWID_TABLE");
				}
				if( mSqlWhereClause!=null ) {
					updateStatement.addColumn("SQL_WHERE_CLAUSE");
				}
				if( mExecutionSequence!=null ) {
					updateStatement.addColumn("EXECUTION_SEQ");
				}
				if( mName!=null ) {
					updateStatement.addColumn("VALID_RULE_DESC");
				}
		
				statement = updateStatement.getPreparedStatement(connection);
				statementQuery = updateStatement.getPreparedStatementQuery();
		
				int dbCol = 1;

				logObjectValues();

				if( mRowId != null) {
					statement.setString(dbCol++,mRowId);	// ROWID_VALID_RULE
				}
				if( mCreator != null) {
					statement.setString(dbCol++,mCreator);	// CREATOR
				}
				if( mLastUpdateDate != null) {
					statement.setTimestamp(dbCol++,mLastUpdateDate);	// LAST_UPDATE_DATE
				}
				if( mUpdatedBy != null) {
					statement.setString(dbCol++,mUpdatedBy);	// UPDATED_BY
				}
				if( mValidRuleTypeRowId != null) {
					statement.setInt(dbCol++,mValidRuleTypeRowId);	// ROWID_VALID_RULE_TYPE
				}
				if( mBaseObjectId != null) {
					statement.setString(dbCol++,mBaseObjectId);	// ROWID_TABLE
				}
				if( mSqlWhereClause != null) {
					statement.setString(dbCol++,mSqlWhereClause);	// SQL_WHERE_CLAUSE
				}
				if( mExecutionSequence != null) {
					statement.setInt(dbCol++,mExecutionSequence);	// EXECUTION_SEQ
				}
				if( mName != null) {
					statement.setString(dbCol++,mName);	// VALID_RULE_DESC
				}
				// The WHERE key placeholder comes after every SET column, so it is always bound
				// last, at position dbCol.
				statement.setString(dbCol++, padString(mRowId,14));	// PK - ROWID_VALID_RULE
				
				int rowCount = statement.executeUpdate();
				if( rowCount <= 0 ) {
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log );
				}
		
				markAsExisting();		// mark object as knowing that it now exists in the database
			}
		} catch (java.sql.SQLException e) {
			throw new DataAccessException( "SIP-05001", null, statementQuery, e );
		} finally {
			// The statement is closed even when the insert, delete or update throws. A failure
			// while closing is only logged, so it never hides the original exception.
			try {
				if (statement!=null) statement.close();
			} catch (java.sql.SQLException e) {
				log.warn( "Failure when trying to close statement during commit", e );
			}
		}
	}

	/**
	 * Populates a data object with values.
	 * 
	 * @param data
	 * 	A ResultSet containing data that will fill this data object.
	 * 	
	 * @exception DataAccessException
	 * 	An application specific problem has occurred.
	 * @exception java.sql.SQLException
	 * 	An unexpected database problem occurred, reading from the result set.
	 */
	public void populate(ResultSet data)
		throws java.sql.SQLException, DataAccessException {
		mRowId = data.getString("ROWID_VALID_RULE").trim();
		if (data.wasNull()) mRowId = null;
		mCreateDate = data.getTimestamp("CREATE_DATE");
		if (data.wasNull()) mCreateDate = null;
		mCreator = data.getString("CREATOR");
		if (data.wasNull()) mCreator = null;
		mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
		if (data.wasNull()) mLastUpdateDate = null;
		mUpdatedBy = data.getString("UPDATED_BY");
		if (data.wasNull()) mUpdatedBy = null;
		// getInt returns 0 for a SQL NULL, so the wasNull check right after it is what keeps a
		// missing value as null instead of 0. Each wasNull must stay directly after its own
		// getter.
		mValidRuleTypeRowId = data.getInt("ROWID_VALID_RULE_TYPE");
		if (data.wasNull()) mValidRuleTypeRowId = null;
		mBaseObjectId = data.getString("ROWID_TABLE");
		if (data.wasNull()) mBaseObjectId = null;
		mSqlWhereClause = data.getString("SQL_WHERE_CLAUSE");
		if (data.wasNull()) mSqlWhereClause = null;
		mExecutionSequence = data.getInt("EXECUTION_SEQ");
		if (data.wasNull()) mExecutionSequence = null;
		mName = data.getString("VALID_RULE_DESC");
		if (data.wasNull()) mName = null;
			
		if( mRowId!=null && mRowId.equals("") ) {
			mRowId = null;
		}
		if( mCreator!=null && mCreator.equals("") ) {
			mCreator = null;
		}
		if( mUpdatedBy!=null && mUpdatedBy.equals("") ) {
			mUpdatedBy = null;
		}
		if( mBaseObjectId!=null && mBaseObjectId.equals("") ) {
			mBaseObjectId = null;
		}
		if( mSqlWhereClause!=null && mSqlWhereClause.equals("") ) {
			mSqlWhereClause = null;
		}
		if( mName!=null && mName.equals("") ) {
			mName = null;
		}
		// The key is taken from the freshly read ROWID_VALID_RULE. Marking the object existing and
		// clearing the old status means an unmodified loaded object commits as a no-op.
		setPrimaryKey(mRowId.toString());
						
		markAsExisting();
		clearOldStatus();	// set the old status copies of this object's data equal to it's base data
	}


	// binary data methods
	private byte[] byteArray( java.sql.Blob blobData ) throws java.sql.SQLException {
		if ( blobData == null ) return null;
    	// Blob positions start at 1. The length is cast to int, so this suits blobs under 2 GB.
    	return blobData.getBytes(1,(int)blobData.length());
	}


	// ------------------------------------------------------------
	//Methods for network access 
	// ------------------------------------------------------------

	/**
	 * This method will set the value of the primary key. The mRowId value will be
	 * updated by this method.
	 * @param primaryKey the new value of the primary key.
	 */
	public void setPrimaryKey( String primaryKey ) {
		// Both the base key and mRowId are set, so the key used by equals and the column bound by
		// commit always agree after this call.
		super.setPrimaryKey( primaryKey );
		mRowId = primaryKey;
	}

	/** Write the external representation of this object
	    @param out java.io.ObjectOutput where bytes are written.
	    @exception IOException - problems writing the object.
	*/
	public void writeExternal(ObjectOutput out) throws IOException 
	{
		// Fields are written in a fixed order that readExternal must mirror exactly. Reordering or
		// adding a field on only one side corrupts every later read.
		super.writeExternal( out );
		out.writeObject(mRowId);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
		// A nullable Integer is sent as a flag byte, 0 for null or 1 followed by the int, because
		// writeInt cannot carry null.
		if (mValidRuleTypeRowId==null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			out.writeInt((int)mValidRuleTypeRowId);
		}
		out.writeObject(mBaseObjectId);
		out.writeObject(mSqlWhereClause);
		if (mExecutionSequence==null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			out.writeInt((int)mExecutionSequence);
		}
		out.writeObject(mName);
	}

	/** Read the external representation of this object
	    @param in java.io.ObjectInput where bytes are read from.
	    @exception IOException - problems reading the object.
	*/
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		byte b;

		super.readExternal( in );
		mRowId = (String)in.readObject();
		mCreateDate = (Timestamp)in.readObject();
		mCreator = (String)in.readObject();
		mLastUpdateDate = (Timestamp)in.readObject();
		mUpdatedBy = (String)in.readObject();
		b = in.readByte();
		// Only a flag of 1 is followed by an int. Any other byte reads as null and consumes
		// nothing more.
		mValidRuleTypeRowId = (b==1?(in.readInt()):null);
		mBaseObjectId = (String)in.readObject();
		mSqlWhereClause = (String)in.readObject();
		b = in.readByte();
		mExecutionSequence = (b==1?(in.readInt()):null);
		mName = (String)in.readObject();
	}

     // ------------------------------------------------------------
     //Accessor methods
     // ------------------------------------------------------------

	/** Getter method for the PK */
	public String getRowId()
	{
		return this.mRowId;
	}
	/** Setter method for the PK */
	public void setRowId(String newValue)
	{
		// The reference test handles null on both sides. markAsChanged fires only when the value
		// really differs, so setting an equal value does not make a clean object dirty.
		if( newValue != mRowId && (newValue == null || !newValue.equals(mRowId)) ) {
			this.mRowId = newValue;
			this.markAsChanged();
			// The base key is kept in step with the ROWID_VALID_RULE field whenever the field
			// changes.
			super.setPrimaryKey(String.valueOf(newValue));
		}
	}
	/** Getter method */
	public java.sql.Timestamp getCreateDate()
	{
		return this.mCreateDate;
	}
	/** Getter method */
	public String getCreator()
	{
		return this.mCreator;
	}
	/** Setter method */
	public void setCreator(String newValue)
	{
		if( newValue != mCreator && (newValue == null || !newValue.equals(mCreator)) ) {
			this.mCreator = newValue;
			this.markAsChanged();
		}
	}
	/** Getter method */
	public java.sql.Timestamp getLastUpdateDate()
	{
		return this.mLastUpdateDate;
	}
	/** Getter method */
	public String getUpdatedBy()
	{
		return this.mUpdatedBy;
	}
	/** Getter method */
	public Integer getValidRuleTypeRowId()
	{
		return this.mValidRuleTypeRowId;
	}
	/** Setter method */
	public void setValidRuleTypeRowId(Integer newValue)
	{
		if( newValue != mValidRuleTypeRowId && (newValue == null || !newValue.equals(mValidRuleTypeRowId)) ) {
			this.mValidRuleTypeRowId = newValue;
			this.markAsChanged();
		}
	}
	/** Getter method */
	public String getBaseObjectId()
	{
		return this.mBaseObjectId;
	}
	/** Setter method */
	public void setBaseObjectId(String newValue)
	{
		if( newValue != mBaseObjectId && (newValue == null || !newValue.equals(mBaseObjectId)) ) {
			this.mBaseObjectId = newValue;
			this.markAsChanged();
		}
	}
	/** Getter method */
	public String getSqlWhereClause()
	{
		return this.mSqlWhereClause;
	}
	/** Setter method */
	public void setSqlWhereClause(String newValue)
	{
		if( newValue != mSqlWhereClause && (newValue == null || !newValue.equals(mSqlWhereClause)) ) {
			this.mSqlWhereClause = newValue;
			this.markAsChanged();
		}
	}
	/** Getter method */
	public Integer getExecutionSequence()
	{
		return this.mExecutionSequence;
	}
	/** Setter method */
	public void setExecutionSequence(Integer newValue)
	{
		if( newValue != mExecutionSequence && (newValue == null || !newValue.equals(mExecutionSequence)) ) {
			this.mExecutionSequence = newValue;
			this.markAsChanged();
		}
	}
	/** Getter method */
	public String getName()
	{
		return this.mName;
	}
	/** Setter method */
	public void setName(String newValue)
	{
		if( newValue != mName && (newValue == null || !newValue.equals(mName)) ) {
			this.mName = newValue;
			this.markAsChanged();
		}
	}

	/** Writes object data to the debug log. */
	private void logObjectValues() {
		// The string is built only when debug logging is enabled, so commit pays nothing for it
		// otherwise. CREATE_DATE is not included.
		if(log.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_VALID_RULE).append( "[ " );
			sb.append("ROWID_VALID_RULE").append( "=" );
			if( mRowId == null) {
				sb.append("null");
			} else {
				sb.append(mRowId.toString());
			}
			sb.append(' ');
			sb.append("CREATOR").append( "=" );
			if( mCreator == null) {
				sb.append("null");
			} else {
				sb.append(mCreator.toString());
			}
			sb.append(' ');
			sb.append("LAST_UPDATE_DATE").append( "=" );
			if( mLastUpdateDate == null) {
				sb.append("null");
			} else {
				sb.append(mLastUpdateDate.toString());
			}
			sb.append(' ');
			sb.append("UPDATED_BY").append( "=" );
			if( mUpdatedBy == null) {
				sb.append("null");
			} else {
				sb.append(mUpdatedBy.toString());
			}
			sb.append(' ');
			sb.append("ROWID_VALID_RULE_TYPE").append( "=" );
			if( mValidRuleTypeRowId == null) {
				sb.append("null");
			} else {
				sb.append(mValidRuleTypeRowId.toString());
			}
			sb.append(' ');
			sb.append("ROWID_TABLE").append( "=" );
			if( mBaseObjectId == null) {
				sb.append("null");
			} else {
				sb.append(mBaseObjectId.toString());
			}
			sb.append(' ');
			sb.append("SQL_WHERE_CLAUSE").append( "=" );
			if( mSqlWhereClause == null) {
				sb.append("null");
			} else {
				sb.append(mSqlWhereClause.toString());
			}
			sb.append(' ');
			sb.append("EXECUTION_SEQ").append( "=" );
			if( mExecutionSequence == null) {
				sb.append("null");
			} else {
				sb.append(mExecutionSequence.toString());
			}
			sb.append(' ');
			sb.append("VALID_RULE_DESC").append( "=" );
			if( mName == null) {
				sb.append("null");
			} else {
				sb.append(mName.toString());
			}
			sb.append(' ');
			sb.append("]");
			log.debug(sb.toString());
		}
	}
}
