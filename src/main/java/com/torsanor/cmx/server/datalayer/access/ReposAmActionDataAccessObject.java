/*
 * Maps one row of table C_REPOS_AM_ACTION to an in-memory object and writes changes back to it.
 * Values come in through populate from a ResultSet, through fromXml, through readExternal or
 * through the setters, which mark the object changed. commit then reads the data status kept by
 * the superclass and issues an INSERT, DELETE or UPDATE. The setPrimaryKey override keeps mRowid
 * and the superclass primary key equal. Child parameter objects are held in a set, and each child
 * gets this object's primary key as its parent key.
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
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds one field per table column plus a set of child parameter objects, and implements
 * Externalizable so that the whole state, children included, can be streamed.
 */
public class ReposAmActionDataAccessObject extends DataAccessObject 
    implements Externalizable, DataAccessObjectForDatabase, 
    ConvertableDataObject, Cloneable, 
    ReposAmActionDataObject
{
    /**
     * Used for debug traces of each commit, and passed into DataAccessException so that exceptions
     * are logged as they are built.
     */
    private static Logger log = 
        Logger.getLogger(ReposAmActionDataAccessObject.class);
    
    /**
     * Set by the constructor, and by fromXml when the CREATOR attribute is empty. An insert in
     * commit replaces it with the modifying user, so it never reaches the table through commit.
     */
    private static final String DEFAULT_CREATOR = "CMX";
    
    /**
     * Mirrors the superclass primary key. setPrimaryKey and setRowid update both, while populate
     * and fromXml assign this field first and then register it as the key.
     */
    private String mRowid = null;
    private Timestamp mCreateDate = null;
    private String mCreator = null;
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    private String mRowidParent = null;
    private String mTypeName = null;
    private String mName = null;
    private String mDescription = null;
    /**
     * Kept as a Boolean so that null can mean unset. Unset values are left out of insert and
     * update, and set values are written to DEDUP_IND as 1 or 0.
     */
    private Boolean mDedupIndicator = null;
    
    //Column Name constants
    public static final String ROWID_ACTION = "ROWID_ACTION";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String ROWID_ACTION_LIB = "ROWID_ACTION_LIB";
    public static final String ACTION_TYPE_NAME = "ACTION_TYPE_NAME";
    public static final String ACTION_NAME = "ACTION_NAME";
    public static final String ACTION_DESC = "ACTION_DESC";
    public static final String DEDUP_IND = "DEDUP_IND";
    
    /**
     * Created on first use by getParams and written by writeExternal even when it is still null.
     */
    private Set mParam;//Child ReposAmActionParamDataObject entries
    
    /**
     * The table that every statement built in commit targets.
     */
    public static final String C_REPOS_AM_ACTION = "C_REPOS_AM_ACTION";

    /**
     * Every column field starts as null except the creator, which gets the default.
     */
    public ReposAmActionDataAccessObject(DataObjectType type)
    {
    	super(type);
	    
	    mRowid = null;
	    mCreateDate = null;
	    mCreator = DEFAULT_CREATOR;
	    mLastUpdateDate = null;
	    mUpdatedBy = null;
	    mRowidParent = null;
	    mTypeName = null;
	    mName = null;
	    mDescription = null;
	    mDedupIndicator = null;
    }
    
    /**
     * setPrimaryKey is overridden here, so this call sets mRowid as well as the superclass key.
     */
    public ReposAmActionDataAccessObject(DataObjectType type, String rowId)
    {
        this(type);
        this.setPrimaryKey(rowId);   
    }

    /**
     * Uses the AM_ACTION type when the caller gives none.
     */
    public ReposAmActionDataAccessObject()
    {
        this(DataObjectType.AM_ACTION);
	}

    public ReposAmActionDataAccessObject(String rowId)
	{
        this(DataObjectType.AM_ACTION, rowId);
	}

	/**
	 * Two objects that both have keys are equal when their full keys match. If either key is null,
	 * only the same instance is equal, so two new unsaved objects never match each other.
	 */
	public boolean equals(Object obj)
	{
        if ((obj instanceof ReposAmActionDataAccessObject))
		{
			ReposAmActionDataAccessObject dataObject = (ReposAmActionDataAccessObject)obj;
			
			if ((dataObject.getPrimaryKey() == null) || (this.getPrimaryKey() == null))
				return (dataObject == this);
			else
				return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
		}
		else
		{
			return false;
		}
	}
	
	//Management operations
	public void setToInitialValues()
	{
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
        if (mRowidParent == null)
        {
            mRowidParent = null;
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
        if (mDedupIndicator == null)
        {
            mDedupIndicator = null;
        }
	}
	
	/**
	 * After the superclass marks the object existing, the creator is cleared, so the default set
	 * by the constructor is not kept as if it had been read from a row.
	 */
	public void forceExisting()
	{
		super.forceExisting();
		mCreator = null;
	}
	
	//DataAccessObjectForDatabase methods
	public String getFullPrimaryKey()
	{
	    return (getPrimaryKey());
	}
	
	
	//ConvertableDataObject methods
	
    public Element toXml(Document xmlDoc) 
    {
        Element rtnElement = null;
        //Writing the data object out to XML is not implemented.
        
        return (rtnElement);      
    }    
    
	
	/**
	 * DOM getAttribute returns an empty string for an absent attribute, so each length check
	 * treats a missing attribute and an empty one the same way. Both give null, except CREATOR,
	 * which falls back to the default.
	 */
	public void fromXml(Element xmlElement) 
	{
        String columnData;
        columnData = xmlElement.getAttribute("ROWID_ACTION");
        if (columnData.length() > 0)
        {
            
    			mRowid = columnData;
        }
        else
        {
            mRowid = null;
        }
        columnData = xmlElement.getAttribute("CREATE_DATE");
        if (columnData.length() > 0)
        {
            
    			//Date format not handled at this time
    			mCreateDate = null;
        }
        else
        {
            mCreateDate = null;
        }
        columnData = xmlElement.getAttribute("CREATOR");
        if (columnData.length() > 0)
        {
            
    			mCreator = columnData;
        }
        else
        {
            mCreator = DEFAULT_CREATOR;
        }
        columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");
        if (columnData.length() > 0)
        {
            
    			//Date format not handled at this time
    			mLastUpdateDate = null;
        }
        else
        {
            mLastUpdateDate = null;
        }
        columnData = xmlElement.getAttribute("UPDATED_BY");
        if (columnData.length() > 0)
        {
            
    			mUpdatedBy = columnData;
        }
        else
        {
            mUpdatedBy = null;
        }
        columnData = xmlElement.getAttribute("ROWID_ACTION_LIB");
        if (columnData.length() > 0)
        {
            
    			mRowidParent = columnData;
        }
        else
        {
            mRowidParent = null;
        }
        columnData = xmlElement.getAttribute("ACTION_TYPE_NAME");
        if (columnData.length() > 0)
        {
            
    			mTypeName = columnData;
        }
        else
        {
            mTypeName = null;
        }
        columnData = xmlElement.getAttribute("ACTION_NAME");
        if (columnData.length() > 0)
        {
            
    			mName = columnData;
        }
        else
        {
            mName = null;
        }
        columnData = xmlElement.getAttribute("ACTION_DESC");
        if (columnData.length() > 0)
        {
            
    			mDescription = columnData;
        }
        else
        {
            mDescription = null;
        }
        columnData = xmlElement.getAttribute("DEDUP_IND");
        if (columnData.length() > 0)
        {
            
    			//Format not handled at this time
    			mDedupIndicator = null;
        }
        else
        {
            mDedupIndicator = null;
        }    
        
        // Calls the superclass directly because mRowid already holds the value, then marks the
        // object existing so that a later commit skips it until a setter changes it.
        super.setPrimaryKey(mRowid.toString());
        this.markAsExisting();
    }
	
	
	//DataAccessObject.commit:
	public void commit(ConnectionData connectionData, Connection con) 
		throws SQLException, DataAccessException
	{
		// The outcome depends on the data status. EXISTING returns at once, NULL throws, NEW
		// inserts, DELETED deletes and CHANGED updates. Any SQLException is wrapped, and the
		// statement is closed in the finally block.
		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + 
			getDataAccessObjectDescription());
            
		// Hasn't changed, so doesn't need committing:
		if (getDataStatus().equals(DataStatus.EXISTING))
		{
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}
		
		// If data is set to return a null data object, it cannot be committed:
		if (getDataStatus().equals(DataStatus.NULL))
		{
			// A NULL object has no row to write, for example after a delete in this method has
			// marked it null.
			throw (new DataAccessException("This data object has no valid data.  It cannot be commited: " + 
				getDataAccessObjectDescription(), log));
		}
		
		//If it's new and they didn't provide a key, get a unique one for them:
		if (getDataStatus().equals(DataStatus.NEW))
		{
		    // A key is generated when the row id is null, or when keyType is 1 and the row id is
		    // empty. The setPrimaryKey override then copies the new key into mRowid before the
		    // insert reads it.
		    if (((mRowid == null) || 
		       ((keyType == 1) && (mRowid.toString().equals("")))))
		    {
				setPrimaryKey(generateNewRowId(connectionData, con));
		    }
		}
			
		// Kept outside the try block so that the finally block can close whichever statement a
		// branch created.
		Statement statement = null;
		String query = null;
			
		try 
		{
            // Taken once before the branches, so an insert or update writes this time as
            // LAST_UPDATE_DATE. The delete branch does not use it.
            mLastUpdateDate = new Timestamp((new Date()).getTime());
		    
		    // Create a new object:
			if (getDataStatus().equals(DataStatus.NEW))
			{
				// An insert records the modifying user as both creator and last updater, replacing
				// the default creator.
				mCreator = getModifyingUser();
	
				mUpdatedBy = getModifyingUser();
	
				//Build the insert:
				InsertStatementBuilder insertStatement = this.getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto(C_REPOS_AM_ACTION);
				// Empty strings become null here, so that the matching column is left out of the
				// insert below instead of being written as an empty value.
				if (mRowid != null && mRowid.equals("")) {
				mRowid = null;
				}
				if (mCreator != null && mCreator.equals("")) {
				mCreator = null;
				}
				if (mUpdatedBy != null && mUpdatedBy.equals("")) {
				mUpdatedBy = null;
				}
				if (mRowidParent != null && mRowidParent.equals("")) {
				mRowidParent = null;
				}
				if (mTypeName != null && mTypeName.equals("")) {
				mTypeName = null;
				}
				if (mName != null && mName.equals("")) {
				mName = null;
				}
				if (mDescription != null && mDescription.equals("")) {
				mDescription = null;
				}
				// Placeholders are bound by position, so these column checks and the parameter
				// bindings below must test the same fields in the same order. For example, with
				// only the row id, update date and name set, the columns are ROWID_ACTION,
				// LAST_UPDATE_DATE and ACTION_NAME, bound as parameters 1 to 3.
				if (mRowid != null) insertStatement.addToColumnList(ROWID_ACTION);
				if (mCreator != null) insertStatement.addToColumnList(CREATOR);
				if (mLastUpdateDate != null) insertStatement.addToColumnList(LAST_UPDATE_DATE);
				if (mUpdatedBy != null) insertStatement.addToColumnList(UPDATED_BY);
				if (mRowidParent != null) insertStatement.addToColumnList(ROWID_ACTION_LIB);
				if (mTypeName != null) insertStatement.addToColumnList(ACTION_TYPE_NAME);
				if (mName != null) insertStatement.addToColumnList(ACTION_NAME);
				if (mDescription != null) insertStatement.addToColumnList(ACTION_DESC);
				if (mDedupIndicator != null) insertStatement.addToColumnList(DEDUP_IND);
				
			    // The statement is prepared from the column list built above. The query text is
			    // kept so that a failure can be reported with it.
			    PreparedStatement ps = insertStatement.getPreparedStatement(con);
			    query = insertStatement.getPreparedStatementQuery();
				// Stored so that the finally block closes the prepared statement.
				statement = ps;
	            
	            // JDBC parameter indexes start at 1. Each bound value increments this counter, so
	            // it tracks the next placeholder.
	            int columnIndex = 1;
	            
	            logObjectValues();
		    
				//Set the parameters:
					            if (mRowid != null) ps.setString(columnIndex++, mRowid);
					            if (mCreator != null) ps.setString(columnIndex++, mCreator);
					            if (mLastUpdateDate != null) ps.setTimestamp(columnIndex++, mLastUpdateDate);
					            if (mUpdatedBy != null) ps.setString(columnIndex++, mUpdatedBy);
					            if (mRowidParent != null) ps.setString(columnIndex++, mRowidParent);
					            if (mTypeName != null) ps.setString(columnIndex++, mTypeName);
					            if (mName != null) ps.setString(columnIndex++, mName);
					            if (mDescription != null) ps.setString(columnIndex++, mDescription);
					            // The Boolean is written as an int, 1 for true and 0 for false.
					            // populate reads it back as any non-zero value meaning true.
					            if (mDedupIndicator != null) ps.setInt(columnIndex++, (mDedupIndicator.booleanValue() ? 1 : 0));
					
	
				int rowCount = ps.executeUpdate();
				
				// Zero affected rows is treated as a failure and stops the method before the
				// object is marked existing.
				if (rowCount <= 0)
				{
					throw (new DataAccessException("dataObject insert failed: count = " + rowCount, log));
				}
				
			    // Registers the row id with the superclass again and marks the object existing, so
			    // that a second commit does nothing.
			    super.setPrimaryKey(mRowid.toString());
			    this.markAsExisting();
			}
		
			// Delete:
			else if (getDataStatus().equals(DataStatus.DELETED))
			{
			    // The delete matches only on the key column, so it removes at most the rows with
			    // this row id.
			    DeleteStatementBuilder deleteStatement = this.getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(C_REPOS_AM_ACTION);
				
				StringBuffer whereClause = new StringBuffer("ROWID_ACTION = ?");//mRowid				
		        deleteStatement.getWhereClause().setClause(whereClause.toString());   
			    
				PreparedStatement ps = deleteStatement.getPreparedStatement(con);
			    query = deleteStatement.getPreparedStatementQuery();
				statement = ps;
				
	            //Only the primary key is bound for the where clause.
	            int columnIndex = 1;
	            
	   	        logObjectValues();
	                        
	            // The key is passed through padString with width 14 before binding. The update
	            // below binds its WHERE key the same way.
	            ps.setString(columnIndex++, padString(mRowid, 14));//mRowid
	
				int rowCount = ps.executeUpdate();
				
				// Unlike insert and update, a delete that affects no rows is only logged. The
				// object is still marked null below.
				if (rowCount <= 0)
				{
					log.error("dataObject delete failed: count = " + rowCount);
				}
				
				// Once the object is null, a later commit throws instead of writing it again.
				markAsNull();
			}
			
			//Update:
			else if (getDataStatus().equals(DataStatus.CHANGED))
			{
				// Same empty-to-null conversion as the insert branch, so empty strings are left
				// out of the SET list.
				if (mRowid != null && mRowid.equals("")) {
				mRowid = null;
				}
				if (mCreator != null && mCreator.equals("")) {
				mCreator = null;
				}
				if (mUpdatedBy != null && mUpdatedBy.equals("")) {
				mUpdatedBy = null;
				}
				if (mRowidParent != null && mRowidParent.equals("")) {
				mRowidParent = null;
				}
				if (mTypeName != null && mTypeName.equals("")) {
				mTypeName = null;
				}
				if (mName != null && mName.equals("")) {
				mName = null;
				}
				if (mDescription != null && mDescription.equals("")) {
				mDescription = null;
				}
				// Clearing the creator keeps the CREATOR column out of every update, so the value
				// written at insert stays in the table.
				mCreator = null;
				
				// Always refreshed, so an update records who last changed the row even if the
				// caller set another value.
				mUpdatedBy = getModifyingUser();				
				
			    UpdateStatementBuilder updateStatement = this.getBuilderFactory().createUpdateStatementBuilder();
			    updateStatement.setTableToUpdate(C_REPOS_AM_ACTION);				
		        // The single placeholder in this clause is bound last, after all SET parameters.
		        StringBuffer whereClause = new StringBuffer("ROWID_ACTION = ?");//mRowid
		        updateStatement.getWhereClause().setClause(whereClause.toString());

				// The row id is also in the SET list when present, so it is written back with the
				// same value that the WHERE clause matches.
				if (mRowid != null) updateStatement.addColumn(ROWID_ACTION);
				if (mCreator != null) updateStatement.addColumn(CREATOR);
				if (mLastUpdateDate != null) updateStatement.addColumn(LAST_UPDATE_DATE);
				if (mUpdatedBy != null) updateStatement.addColumn(UPDATED_BY);
				if (mRowidParent != null) updateStatement.addColumn(ROWID_ACTION_LIB);
				if (mTypeName != null) updateStatement.addColumn(ACTION_TYPE_NAME);
				if (mName != null) updateStatement.addColumn(ACTION_NAME);
				//The description is always written, so a null value clears the column.
				updateStatement.addColumn(ACTION_DESC);
				if (mDedupIndicator != null) updateStatement.addColumn(DEDUP_IND);
				
			    PreparedStatement ps = updateStatement.getPreparedStatement(con);
			    query = updateStatement.getPreparedStatementQuery();
				statement = ps;
				
	            //Set all parameters, starting with the set parameters
	            // then the primary key for the where clause.
	            int columnIndex = 1;
	            
	            logObjectValues();	            
					
					            // Bindings follow the SET columns in order. The description is
					            // always bound, using setNull for VARCHAR when absent, and the key
					            // comes last. For example, with only the row id, update date and
					            // updated-by set, there are five parameters: three SET values, a
					            // null description and the WHERE key.
					            if (mRowid != null) ps.setString(columnIndex++, mRowid);
					            if (mCreator != null) ps.setString(columnIndex++, mCreator);
					            if (mLastUpdateDate != null) ps.setTimestamp(columnIndex++, mLastUpdateDate);
					            if (mUpdatedBy != null) ps.setString(columnIndex++, mUpdatedBy);
					            if (mRowidParent != null) ps.setString(columnIndex++, mRowidParent);
					            if (mTypeName != null) ps.setString(columnIndex++, mTypeName);
					            if (mName != null) ps.setString(columnIndex++, mName);
					            if (mDescription != null) ps.setString(columnIndex++, mDescription);
					            else ps.setNull(columnIndex++, java.sql.Types.VARCHAR);
					            if (mDedupIndicator != null) ps.setInt(columnIndex++, (mDedupIndicator.booleanValue() ? 1 : 0));
					            ps.setString(columnIndex++, padString(mRowid, 14));//mRowid
				
				int rowCount = ps.executeUpdate();
				
				// No matching row, for example when the key was changed or the row was deleted
				// elsewhere, causes a throw, and the status stays CHANGED.
				if (rowCount <= 0)
				{
					throw (new DataAccessException("dataObject update failed: count = " + rowCount, log));
				}
				
				// Only a successful update reaches this point, so only then is the object treated
				// as matching the row.
				this.markAsExisting();
			} 
		}
		catch(SQLException e) 
		{
			// The query text is attached to the wrapped exception, so the failing statement can be
			// identified. The finally block still closes the statement.
			throw (new DataAccessException("SIP-05001", null, query, e));
		}
		finally
		{
			// A failure to close is only logged, so it does not hide the result or the exception
			// of the commit itself.
			try{ if (statement != null) statement.close(); }
			catch (SQLException e){ log.warn("Failure when trying to close statement during commit", e); }
		}
	}	
	
	
	//DataAccessObject.populate:
	public void populate(ResultSet data) 
		throws SQLException, DataAccessException 
	{	
		//populate the standard data columns
	    mRowid = data.getString(ROWID_ACTION).trim();
	    // wasNull refers to the column read just before it, so each check must come directly after
	    // its own get call. The row id is trimmed before its check.
	    if (data.wasNull())
	    {
	        mRowid = null;
	    }
	    mCreateDate = data.getTimestamp(CREATE_DATE);
	    if (data.wasNull())
	    {
	        mCreateDate = null;
	    }
	    mCreator = data.getString(CREATOR);
	    if (data.wasNull())
	    {
	        mCreator = null;
	    }
	    mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
	    if (data.wasNull())
	    {
	        mLastUpdateDate = null;
	    }
	    mUpdatedBy = data.getString(UPDATED_BY);
	    if (data.wasNull())
	    {
	        mUpdatedBy = null;
	    }
	    mRowidParent = data.getString(ROWID_ACTION_LIB);
	    if (data.wasNull())
	    {
	        mRowidParent = null;
	    }
	    else
	    {
	        // Only the row id and the parent key are trimmed. The other string columns are kept
	        // exactly as read.
	        mRowidParent = mRowidParent.trim();
	    }
	    mTypeName = data.getString(ACTION_TYPE_NAME);
	    if (data.wasNull())
	    {
	        mTypeName = null;
	    }
	    mName = data.getString(ACTION_NAME);
	    if (data.wasNull())
	    {
	        mName = null;
	    }
	    mDescription = data.getString(ACTION_DESC);
	    if (data.wasNull())
	    {
	        mDescription = null;
	    }
	    // getInt returns 0 for SQL NULL, so the wasNull check below is what tells null apart from
	    // false. Any non-zero value becomes true.
	    mDedupIndicator = ! (data.getInt(DEDUP_IND) == 0);
	    if (data.wasNull())
	    {
	        mDedupIndicator = null;
	    }

		// Same empty-to-null rule as commit, so a loaded object and an object about to be written
		// treat empty strings the same way.
		if (mRowid != null && mRowid.equals("")) {
		mRowid = null;
		}
		if (mCreator != null && mCreator.equals("")) {
		mCreator = null;
		}
		if (mUpdatedBy != null && mUpdatedBy.equals("")) {
		mUpdatedBy = null;
		}
		if (mRowidParent != null && mRowidParent.equals("")) {
		mRowidParent = null;
		}
		if (mTypeName != null && mTypeName.equals("")) {
		mTypeName = null;
		}
		if (mName != null && mName.equals("")) {
		mName = null;
		}
		if (mDescription != null && mDescription.equals("")) {
		mDescription = null;
		}
		
	    // Registers the key through the override, marks the object existing, and clears the old
	    // status, so that a freshly loaded row is not committed again.
	    setPrimaryKey(mRowid.toString());
	    this.markAsExisting();

	    //Clear the old status info, since we know the data has been populated and
	    // isn't considered to have changed.
	    this.clearOldStatus();
	}	
	
	
	/**
	 * Blob positions start at 1, and the length is cast to int, so the whole blob is returned as
	 * one array.
	 */
	private byte[] byteArray(Blob blob) throws SQLException
	{
		if (blob == null) return null;
		else return (blob.getBytes(1,(int)blob.length()));	
	}
	
	
	/**
	 * Sets the primary key for the DataAccessObject and keeps the row id in step with it.
	 * 
	 * @param primaryKey String
	 */
	public void setPrimaryKey(String primaryKey)
	{
	    // The superclass key and mRowid are set together, so commit and getRowid see the same
	    // value that equals and children use.
	    super.setPrimaryKey(primaryKey);
	    mRowid = primaryKey;
	}
	
	//java.io.Externalizable methods
	public void writeExternal(ObjectOutput out)
		throws IOException	 
	{
		// The field order here is the wire format. readExternal must read the fields in exactly
		// this order, after the superclass state.
		super.writeExternal(out);
	    out.writeObject(mRowid);
	    out.writeObject(mCreateDate);
	    out.writeObject(mCreator);
	    out.writeObject(mLastUpdateDate);
	    out.writeObject(mUpdatedBy);
	    out.writeObject(mRowidParent);
	    out.writeObject(mTypeName);
	    out.writeObject(mName);
	    out.writeObject(mDescription);
	    {
	        // The Boolean is written as a presence byte followed by an optional value byte. Null
	        // gives [0], TRUE gives [1, 1] and FALSE gives [1, 0].
	        if (mDedupIndicator == null) out.writeByte((byte)0);
	        else 
	        {
	            out.writeByte((byte)1);
	            out.writeByte((byte)(mDedupIndicator.booleanValue()?1:0));
	        }
	    }
	    // The child set is written as one object, so each child must itself be serializable. A
	    // null set stays null.
	    out.writeObject(mParam);
	}
	
	public void readExternal(ObjectInput in)
	    throws IOException, ClassNotFoundException
	{
	    // Reads fields in the order writeExternal wrote them. Any change to one method must be
	    // made to the other too.
	    super.readExternal(in);
	    mRowid = (String)in.readObject();
	    mCreateDate = (Timestamp)in.readObject();
	    mCreator = (String)in.readObject();
	    mLastUpdateDate = (Timestamp)in.readObject();
	    mUpdatedBy = (String)in.readObject();
	    mRowidParent = (String)in.readObject();
	    mTypeName = (String)in.readObject();
	    mName = (String)in.readObject();
	    mDescription = (String)in.readObject();
	    {
	        // A presence byte of 1 means that a value byte follows, in which any non-zero value is
	        // true. Any other presence byte restores null, and no value byte is read.
	        byte b = in.readByte();
	        if (b == (byte)1)
	        {
	            b = in.readByte();
	            mDedupIndicator = Boolean.valueOf((b != (byte)0));
	        }
	        else
	        {
	            mDedupIndicator = null;
	        }
	    }
	    mParam = (Set)in.readObject();
	}
	
    public String getRowid()
    {
        return(mRowid);
    }
    
    public void setRowid(String value)
    {
        // The reference test handles null on both sides, and equals handles equal text in
        // different instances. The object is marked changed only when the value really differs.
        // The superclass is called directly so that the override does not reassign mRowid.
        if ((value != mRowid) && ((value == null) || (!value.equals(mRowid))))
        {
            mRowid = value;
            this.markAsChanged();
			super.setPrimaryKey(String.valueOf(value));
        }
    }
    
    
    public Timestamp getCreateDate()
    {
        return(mCreateDate);
    }
            
    
    public String getCreator()
    {
        return(mCreator);
    }
    
    /**
     * The user that created this record
     * @param value java.lang.String
     */
    public void setCreator(String value)
    {
        // Same change test as setRowid, so setting an equal value does not mark the object changed
        // or cause an update.
        if ((value != mCreator) && ((value == null) || (!value.equals(mCreator))))
        {
            mCreator = value;
            this.markAsChanged();
        }
    }
    
    
    public Timestamp getLastUpdateDate()
    {
        return(mLastUpdateDate);
    }
            
    
    public String getUpdatedBy()
    {
        return(mUpdatedBy);
    }
    
    
    public String getRowidParent()
    {
        return(mRowidParent);
    }
    
    /**
     * The pkey of the parent Action Library
     * @param value java.lang.String
     */
    public void setRowidParent(String value)
    {
        // Changes only this object's parent key. Child parameter keys are set from the primary
        // key, not from this value.
        if ((value != mRowidParent) && ((value == null) || (!value.equals(mRowidParent))))
        {
            mRowidParent = value;
            this.markAsChanged();
        }
    }
    
    /**
     * The ACTION TYPE of the action
     * @return java.lang.String
     */
    public String getTypeName()
    {
        return(mTypeName);
    }
    
    /**
     * The ACTION TYPE of the action
     * @param value java.lang.String
     */
    public void setTypeName(String value)
    {
        if ((value != mTypeName) && ((value == null) || (!value.equals(mTypeName))))
        {
            mTypeName = value;
            this.markAsChanged();
        }
    }
    
    /**
     * Name of the action
     * @return java.lang.String
     */
    public String getName()
    {
        return(mName);
    }
    
    /**
     * Name of the action
     * @param value java.lang.String
     */
    public void setName(String value)
    {
        if ((value != mName) && ((value == null) || (!value.equals(mName))))
        {
            mName = value;
            this.markAsChanged();
        }
    }
    
    /**
     * Description of the action
     * @return java.lang.String
     */
    public String getDescription()
    {
        return(mDescription);
    }
    
    /**
     * Description of the action
     * @param value java.lang.String
     */
    public void setDescription(String value)
    {
        if ((value != mDescription) && ((value == null) || (!value.equals(mDescription))))
        {
            mDescription = value;
            this.markAsChanged();
        }
    }
    
    /**
     * dedup indicator
     * @return java.lang.Boolean
     */
    public Boolean getDedupIndicator()
    {
        return(mDedupIndicator);
    }
    
    /**
     * dedup indicator
     * @param value java.lang.Boolean
     */
    public void setDedupIndicator(Boolean value)
    {
        // Boolean.equals compares values, so passing a different Boolean instance with the same
        // value leaves the status unchanged.
        if ((value != mDedupIndicator) && ((value == null) || (!value.equals(mDedupIndicator))))
        {
            mDedupIndicator = value;
            this.markAsChanged();
        }
    }
    
    
    public Set getParams()
    {
        //Create the set on demand so children can be added before one was assigned.
        if (mParam == null)
        {
            mParam = new HashSet();
        }
        return(mParam);
    }
    
    
    
    public void setParams(Set childParams)
    {
        
        // The new set replaces the old one rather than being merged with it. Every child in it is
        // then given this object's key.
        mParam = childParams;
        //We automatically add a parent PrimaryKey to each child (fill in its primary key of this object)
        updateParamParentPrimaryKeys();
    } 
    
    
    public void addParam(ReposAmActionParamDataObject aParam)
    {
        // The child gets the key held when it is added. If the key changes later, for example when
        // commit generates one, updateParamParentPrimaryKeys must be called again.
        aParam.setRowidParent(this.getPrimaryKey());
        getParams().add(aParam);
    } 

    
    public void updateParamParentPrimaryKeys()
    {
        // A null set means there are no children, so nothing is done. Every element must be a
        // ReposAmActionParamDataObject, or the cast fails.
        if (mParam != null)
        {
            Iterator iter = mParam.iterator();
            while(iter.hasNext())
            {
                ReposAmActionParamDataObject child = (ReposAmActionParamDataObject)iter.next();
                child.setRowidParent(this.getPrimaryKey());
            }
        }
    }
    

    private void logObjectValues()
    {
        // The text is built only when debug logging is on. It covers the columns that commit can
        // write, so CREATE_DATE is not included.
        if (log.isDebugEnabled())
        {
            StringBuffer sb = new StringBuffer();
            
            sb.append(C_REPOS_AM_ACTION);
            sb.append("[ ");
            sb.append("ROWID_ACTION=");
            if (mRowid == null) sb.append("null");
            else sb.append(mRowid.toString());
            sb.append(' ');
            sb.append("CREATOR=");
            if (mCreator == null) sb.append("null");
            else sb.append(mCreator.toString());
            sb.append(' ');
            sb.append("LAST_UPDATE_DATE=");
            if (mLastUpdateDate == null) sb.append("null");
            else sb.append(mLastUpdateDate.toString());
            sb.append(' ');
            sb.append("UPDATED_BY=");
            if (mUpdatedBy == null) sb.append("null");
            else sb.append(mUpdatedBy.toString());
            sb.append(' ');
            sb.append("ROWID_ACTION_LIB=");
            if (mRowidParent == null) sb.append("null");
            else sb.append(mRowidParent.toString());
            sb.append(' ');
            sb.append("ACTION_TYPE_NAME=");
            if (mTypeName == null) sb.append("null");
            else sb.append(mTypeName.toString());
            sb.append(' ');
            sb.append("ACTION_NAME=");
            if (mName == null) sb.append("null");
            else sb.append(mName.toString());
            sb.append(' ');
            sb.append("ACTION_DESC=");
            if (mDescription == null) sb.append("null");
            else sb.append(mDescription.toString());
            sb.append(' ');
            sb.append("DEDUP_IND=");
            if (mDedupIndicator == null) sb.append("null");
            else sb.append(mDedupIndicator.toString());
            sb.append(' ');
       
            sb.append("]");
            
            log.debug(sb.toString());
        }
    }
    
}
