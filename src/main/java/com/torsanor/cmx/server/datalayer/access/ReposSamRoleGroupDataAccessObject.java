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

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One row of C_REPOS_SAM_ROLE_GROUP keyed by the pair ROWID_SAM_ROLE_PARENT and ROWID_SAM_ROLE;
 * the superclass primary key holds only the parent row id.
 */
public class ReposSamRoleGroupDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable,
	ReposSamRoleGroupDataObject

{
    private static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger (com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataAccessObject.class);

    private String mSamRoleGroupRowId = null;  // primary key
    private Timestamp mCreateDate = null;
    private String mCreator = null;
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    private String mSamRoleRowId = null;  // primary key
    private String mOriginalSamRoleRowId = null;
    private boolean mOriginalSamRoleRowIdSaved = false;
    
    public static final String ROWID_SAM_ROLE_PARENT = "ROWID_SAM_ROLE_PARENT";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String ROWID_SAM_ROLE = "ROWID_SAM_ROLE";
    public static final String C_REPOS_SAM_ROLE_GROUP = "C_REPOS_SAM_ROLE_GROUP";

    /**
     * Creates a new data access object with the given DataObjectType and fills
     * it with default values
     */
    public ReposSamRoleGroupDataAccessObject (DataObjectType objectType) 
    {
        super (objectType);
        mSamRoleGroupRowId = null;
        mCreateDate = null;
        // Creator defaults to "CMX" until commit of a new row replaces it with the modifying user.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mSamRoleRowId = null;
    }

    /**
     * Constructs a new data object of the given data object type for an existing data row.
     * @param primaryKey The primary key that identifies this data object.
     */
    public ReposSamRoleGroupDataAccessObject (DataObjectType objectType, String primaryKey)
    {
        this(objectType);
        setPrimaryKey(primaryKey);
    }

    /**
     * Creates a new data access object with the default data object type, SAM_ROLE_GROUP,  and fills it with default values
     */
    public ReposSamRoleGroupDataAccessObject () 
    {
        this( DataObjectType.SAM_ROLE_GROUP );
    }

    /**
     * Constructs a new data object of the default data object type, SAM_ROLE_GROUP, for an existing data row.
     * @param primaryKey The primary key that identifies this data object.
     */
    public ReposSamRoleGroupDataAccessObject (String primaryKey)
    {
        this(DataObjectType.SAM_ROLE_GROUP, primaryKey);
    }

    /**
     * Returns true if the given object is this object or another data object that represents the same row.
     */
	public boolean equals(Object o)
	{
		if (o instanceof ReposSamRoleGroupDataAccessObject)
		{
			ReposSamRoleGroupDataAccessObject obj = (ReposSamRoleGroupDataAccessObject) o;
		
			// Objects without a primary key are equal only to themselves, so two unsaved objects
			// never compare equal.
			if (obj.getPrimaryKey() == null || getPrimaryKey() == null)
				return obj == this;
			else
				return obj.getFullPrimaryKey().equals(this.getFullPrimaryKey());
		}
		else
			return false;
	}

    public void setToInitialValues()
    {
        if (mSamRoleGroupRowId == null)
        {
            mSamRoleGroupRowId = null;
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

        if (mSamRoleRowId == null)
        {
            mSamRoleRowId = null;
        }

    }

	/**
	 * Clearing the creator keeps an object forced to existing from writing CREATOR on a later
	 * update.
	 */
	public void forceExisting()
	{
		super.forceExisting();
		mCreator = null;
	}

    /**
     * Concatenates both key parts, e.g. key "A1" and role "B2" give "A1B2"; a null role gives
     * "A1null".
     */
    public String getFullPrimaryKey() {
		String fullPrimaryKey = getPrimaryKey();
		fullPrimaryKey = fullPrimaryKey + mSamRoleRowId;
		return fullPrimaryKey; 
    }
    /*
     * gets an XML document element from a data object
     * @param targetDocument the owning document (to create the child element) 
	 */
	public Element toXml (Document targetDocument)
	{
		return null;
	}
    
    /**
	* Populates a data object from an xml element
	* @param xmlElement The XML element
	*/
	public void fromXml(Element xmlElement)
	{
		// An absent attribute reads as an empty string, which is stored as null, or as "CMX" for
		// the creator.
		String columnData;
        columnData = xmlElement.getAttribute(ROWID_SAM_ROLE_PARENT);
		if (columnData.length() > 0)
			mSamRoleGroupRowId = columnData;
		else
			mSamRoleGroupRowId = null;
        // Dates are never parsed from XML; both branches leave them null.
        columnData = xmlElement.getAttribute(CREATE_DATE);
		if (columnData.length() > 0)
			mCreateDate = null;
		else
			mCreateDate = null;
        columnData = xmlElement.getAttribute(CREATOR);
		if (columnData.length() > 0)
			mCreator = columnData;
		else
			mCreator = "CMX";
        columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
		if (columnData.length() > 0)
			mLastUpdateDate = null;
		else
			mLastUpdateDate = null;
        columnData = xmlElement.getAttribute(UPDATED_BY);
		if (columnData.length() > 0)
			mUpdatedBy = columnData;
		else
			mUpdatedBy = null;
        columnData = xmlElement.getAttribute(ROWID_SAM_ROLE);
		if (columnData.length() > 0)
			mSamRoleRowId = columnData;
		else
			mSamRoleRowId = null;
		
		// Throws NullPointerException when ROWID_SAM_ROLE_PARENT is missing or empty, since the
		// row id is then null.
		super.setPrimaryKey(mSamRoleGroupRowId.toString());
		markAsExisting();
	}

	/**
	 * Attempts to save the changes to the database.
	 * @param connectionData The reference to the connection data from which the connection was created.
	 * @param connection The connection to use to commit to the database.
	 */
	public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException
	{
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription() );
        
		// EXISTING means unchanged, so no SQL is run; NULL state cannot be committed at all.
		if (getDataStatus().equals(DataStatus.EXISTING))
		{
			// If it hasn't been changed, then there is nothing to do here.
			log.debug("Hasn't changed, so doesn't need committing.");
		}
        else if (getDataStatus().equals (DataStatus.NULL))
        {
            throw new DataAccessException ("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }
		else 
		{
			// If it hasn't been persisted and the primary key hasn't been created, but is needed, then generate a new one.
			if (getDataStatus().equals(DataStatus.NEW) && (mSamRoleGroupRowId == null || ((keyType == 1) && mSamRoleGroupRowId.toString().equals(""))))
					setPrimaryKey(generateNewRowId(connectionData, connection));
			
			Statement statement = null;
			String query = null;
			try
			{
				// Update the last modified information for the subject.
				mLastUpdateDate = new Timestamp((new Date()).getTime());
				
				if (getDataStatus().equals(DataStatus.NEW))
				{
                    mCreator = getModifyingUser();
					mUpdatedBy = getModifyingUser();
	
					// If the object doesn't exist yet, then create an insert statement to persist the data.
					InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
					insertStatement.setTableToInsertInto("C_REPOS_SAM_ROLE_GROUP");
					
					
					// Empty strings become null so the column is left out of the insert and the
					// database default or NULL applies.
					if (mSamRoleGroupRowId != null && mSamRoleGroupRowId.equals(""))
						mSamRoleGroupRowId = null;
					if (mCreator != null && mCreator.equals(""))
						mCreator = null;
					if (mUpdatedBy != null && mUpdatedBy.equals(""))
						mUpdatedBy = null;
					if (mSamRoleRowId != null && mSamRoleRowId.equals(""))
						mSamRoleRowId = null;
                    // Columns are added in the same order the values are bound below; the two
                    // lists must stay in step or values land in the wrong columns.
                    if (mSamRoleGroupRowId != null)
						insertStatement.addToColumnList( "ROWID_SAM_ROLE_PARENT" );

                    if (mCreator != null)
						insertStatement.addToColumnList( "CREATOR" );

                    if (mLastUpdateDate != null)
						insertStatement.addToColumnList( "LAST_UPDATE_DATE" );

                    if (mUpdatedBy != null)
						insertStatement.addToColumnList( "UPDATED_BY" );

                    if (mSamRoleRowId != null)
						insertStatement.addToColumnList( "ROWID_SAM_ROLE" );

					PreparedStatement ps = insertStatement.getPreparedStatement(connection);
					query = insertStatement.getPreparedStatementQuery();
					statement = ps;
					// JDBC parameter indexes start at 1.
					int offset = 1;
					
					// Log the item being saved and the actual values.
					logObjectValues();
					if (mSamRoleGroupRowId != null)
						ps.setString(offset++, mSamRoleGroupRowId);
					if (mCreator != null)
						ps.setString(offset++, mCreator);
					if (mLastUpdateDate != null)
						ps.setTimestamp(offset++, mLastUpdateDate);
					if (mUpdatedBy != null)
						ps.setString(offset++, mUpdatedBy);
					if (mSamRoleRowId != null)
						ps.setString(offset++, mSamRoleRowId);
					// A zero count means nothing was inserted and is raised as an error.
					int count = ps.executeUpdate();
						
					if (count > 0)
					{
						super.setPrimaryKey(mSamRoleGroupRowId.toString());
						mOriginalSamRoleRowIdSaved = false;
						markAsExisting();
					}
					else
						throw new DataAccessException("dataObject insert failed: count = " + count, log);
				}
				else if (getDataStatus().equals(DataStatus.DELETED))
				{
					DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
					deleteStatement.setTableToDeleteFrom("C_REPOS_SAM_ROLE_GROUP");
					StringBuffer clause = new StringBuffer("ROWID_SAM_ROLE_PARENT = ?");
					clause.append(" AND ROWID_SAM_ROLE = ?");
					deleteStatement.getWhereClause().setClause(clause.toString());
					PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
					query = deleteStatement.getPreparedStatementQuery();
					statement = ps;
					int offset = 1;
					
					// Log the item being saved and the actual values.
					logObjectValues();
					// Key values are padded to 14 characters to match the stored fixed-width keys;
					// populate trims them on read.
					ps.setString(offset++,padString(mSamRoleGroupRowId, 14)); 
					ps.setString(offset++,padString(mSamRoleRowId, 14)); 
					int count = ps.executeUpdate();
						
					// A delete that removes nothing is only logged; the object still becomes NULL.
					if (count <= 0)
					{
						log.error("dataObject delete failed: count = " + count);
					}
					markAsNull();
				}
				else if (getDataStatus().equals(DataStatus.CHANGED))
				{
					// Change all the empty strings to null objects.
					if (mSamRoleGroupRowId != null && mSamRoleGroupRowId.equals(""))
						mSamRoleGroupRowId = null;
					if (mCreator != null && mCreator.equals(""))
						mCreator = null;
					if (mUpdatedBy != null && mUpdatedBy.equals(""))
						mUpdatedBy = null;
					if (mSamRoleRowId != null && mSamRoleRowId.equals(""))
						mSamRoleRowId = null;
				
					// Clear the creator because it shouldn't change as part of an update.
					mCreator = null;
					mUpdatedBy = getModifyingUser();
					
					// If the changed status was set and the row exists, then perform an update on the repository.
					UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
					updateStatement.setTableToUpdate("C_REPOS_SAM_ROLE_GROUP");
					// The WHERE parameters are bound after all SET values, as the last two
					// indexes.
					StringBuffer clause = new StringBuffer("ROWID_SAM_ROLE_PARENT = ?");
					clause.append(" AND ROWID_SAM_ROLE = ?");
					updateStatement.getWhereClause().setClause(clause.toString());
					
                    if (mSamRoleGroupRowId != null)
						updateStatement.addColumn( "ROWID_SAM_ROLE_PARENT" );
                    if (mCreator != null)
						updateStatement.addColumn( "CREATOR" );
                    if (mLastUpdateDate != null)
						updateStatement.addColumn( "LAST_UPDATE_DATE" );
                    if (mUpdatedBy != null)
						updateStatement.addColumn( "UPDATED_BY" );
                    if (mSamRoleRowId != null)
						updateStatement.addColumn( "ROWID_SAM_ROLE" );
					PreparedStatement ps = updateStatement.getPreparedStatement(connection);
					query = updateStatement.getPreparedStatementQuery();
					statement = ps;
					int offset = 1;
					
					// Log the item being saved and the actual values.
					logObjectValues();
					// SET values go in the same order as the columns added above; the key columns
					// are also rewritten with their unpadded values.
					if (mSamRoleGroupRowId != null)
						ps.setString(offset++, mSamRoleGroupRowId);
					if (mCreator != null)
						ps.setString(offset++, mCreator);
					if (mLastUpdateDate != null)
						ps.setTimestamp(offset++, mLastUpdateDate);
					if (mUpdatedBy != null)
						ps.setString(offset++, mUpdatedBy);
					if (mSamRoleRowId != null)
						ps.setString(offset++, mSamRoleRowId);
					ps.setString(offset++,padString(mSamRoleGroupRowId, 14)); 
					ps.setString(offset++,padString(mOriginalSamRoleRowIdSaved ? mOriginalSamRoleRowId : mSamRoleRowId, 14)); 
					int count = ps.executeUpdate();
					if (count > 0)
					{
						mOriginalSamRoleRowIdSaved = false;
						markAsExisting();
					}
					else
						throw new DataAccessException("dataObject update failed: count = " + count, log);
				}
			}
			catch(SQLException ex)
			{
				// Any SQL failure is wrapped with the statement text so the failing query can be
				// reported.
				throw new DataAccessException("SIP-05001", null, query, ex);
			}
			finally
			{
				try
				{
					if (statement != null)
						statement.close();
				}
				catch(SQLException ex)
				{
					log.warn("Failure when trying to close statement during commit", ex);
				}
			}
		}
	}
	 
	/**
     * Updates the fields of the data object with the data pulled from the result set.
     * @param data The ResultSet containing the current row with the data to be transfered to this object.
     */
	public void populate(ResultSet data) throws SQLException, DataAccessException
	{                
		// Trimming removes the key padding; a NULL key column throws here before wasNull is
		// checked.
		mSamRoleGroupRowId = data.getString("ROWID_SAM_ROLE_PARENT").trim();
		if (data.wasNull())
			mSamRoleGroupRowId = null; 		mCreateDate = data.getTimestamp("CREATE_DATE");
		if (data.wasNull())
			mCreateDate = null; 		mCreator = data.getString("CREATOR");
		if (data.wasNull())
			mCreator = null; 		mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
		if (data.wasNull())
			mLastUpdateDate = null; 		mUpdatedBy = data.getString("UPDATED_BY");
		if (data.wasNull())
			mUpdatedBy = null; 		mSamRoleRowId = data.getString("ROWID_SAM_ROLE");
		mOriginalSamRoleRowIdSaved = false;
		if (data.wasNull())
			mSamRoleRowId = null; 
		else
			mSamRoleRowId = mSamRoleRowId.trim();		
        // Change empty strings to null.
		if (mSamRoleGroupRowId != null && mSamRoleGroupRowId.equals(""))
			mSamRoleGroupRowId = null;
		if (mCreator != null && mCreator.equals(""))
			mCreator = null;
		if (mUpdatedBy != null && mUpdatedBy.equals(""))
			mUpdatedBy = null;
		if (mSamRoleRowId != null && mSamRoleRowId.equals(""))
			mSamRoleRowId = null;
        
		// Set the primary key and mark the object as populated.
		setPrimaryKey(mSamRoleGroupRowId.toString());
		markAsExisting();
		// Clearing the old status after marking EXISTING leaves the freshly loaded object seen as
		// unchanged.
		clearOldStatus();	
	 }

    /**
	 * Converts a blob to a byte array.
	 * @param blob The blob to convert to a byte array.
	 * @return byte array 
	 */
	private byte[] byteArray(Blob blob) throws SQLException
	{
        if (blob != null)
        {
			// Blob positions start at 1; blobs over Integer.MAX_VALUE bytes are truncated by the
			// int cast.
			return blob.getBytes(1, (int)blob.length());
		}
		else
			return null;
  	}

	  /**
     * Sets the primary key for this data object.  If this is changed to a different value, then the status
     * of the primary key is changed.
     * @param primaryKey The new primary key to use.
     */
	public void setPrimaryKey(String primaryKey)
	{
		// Keeps the superclass key and the parent row id field equal.
		super.setPrimaryKey(primaryKey);
		this.mSamRoleGroupRowId = primaryKey;
	}

    /**
     * This writes this object to the given object output.
     * @param objectOutput The object output to write the object to.
     * @throws IOException If there is a problem writing the data to the stream.
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal (ObjectOutput objectOutput) throws IOException
    {
        // Field order must match readExternal exactly; adding a field means changing both methods.
        super.writeExternal(objectOutput);
        objectOutput.writeObject(mSamRoleGroupRowId);
        objectOutput.writeObject(mCreateDate);
        objectOutput.writeObject(mCreator);
        objectOutput.writeObject(mLastUpdateDate);
        objectOutput.writeObject(mUpdatedBy);
        objectOutput.writeObject(mSamRoleRowId);
    }

    /**
     * This reads the data from the given object input and restores the state of the object with this data.
     * @param objectInput The object input to read the object from.
     * @throws IOException If there is a problem reading the data from the stream.
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 * @throws ClassNotFoundException 
     */
    public void readExternal (ObjectInput objectInput) throws IOException, ClassNotFoundException {
        super.readExternal(objectInput);
        mSamRoleGroupRowId = (String) objectInput.readObject();
        mCreateDate = (Timestamp) objectInput.readObject();
        mCreator = (String) objectInput.readObject();
        mLastUpdateDate = (Timestamp) objectInput.readObject();
        mUpdatedBy = (String) objectInput.readObject();
        mSamRoleRowId = (String) objectInput.readObject();
    }

    /**
     * Gets the Samrolegrouprowid field value.
     * 
     * @return The Samrolegrouprowid field.
     */
	public String getSamRoleGroupRowId() 
    {
		return mSamRoleGroupRowId;
	}

    /**
     * Sets the Samrolegrouprowid field.
     * 
     * @param param The new value for the field.
	 * 
     */
	public void setSamRoleGroupRowId(String param) 
    {
		// Changes status only for a different value; a null param sets the superclass key to the
		// string "null".
		if (param != mSamRoleGroupRowId && (param == null || !param.equals(mSamRoleGroupRowId)))
		{
			mSamRoleGroupRowId = param;
			markAsChanged();
			super.setPrimaryKey(String.valueOf(param));
		}
	}

    /**
     * Gets the Createdate field value.
     * 
     * @return The Createdate field.
     */
	public Timestamp getCreateDate() 
    {
		return mCreateDate;
	}

    /**
     * Gets the Creator field value.
     * 
     * @return The Creator field.
     */
	public String getCreator() 
    {
		return mCreator;
	}

    /**
     * Sets the Creator field.
     * 
     * @param param The new value for the field.
	 * 
     */
	public void setCreator(String param) 
    {
		if (param != mCreator && (param == null || !param.equals(mCreator)))
		{
			mCreator = param;
			markAsChanged();
		}
	}

    /**
     * Gets the Lastupdatedate field value.
     * 
     * @return The Lastupdatedate field.
     */
	public Timestamp getLastUpdateDate() 
    {
		return mLastUpdateDate;
	}

    /**
     * Gets the Updatedby field value.
     * 
     * @return The Updatedby field.
     */
	public String getUpdatedBy() 
    {
		return mUpdatedBy;
	}

    /**
     * Gets the Samrolerowid field value.
     * 
     * @return The Samrolerowid field.
     */
	public String getSamRoleRowId() 
    {
		return mSamRoleRowId;
	}

    /**
     * Sets the Samrolerowid field.
     * 
     * @param param The new value for the field.
	 * 
     */
	public void setSamRoleRowId(String param) 
    {
		if (param != mSamRoleRowId && (param == null || !param.equals(mSamRoleRowId)))
		{
			if (!mOriginalSamRoleRowIdSaved)
			{
				mOriginalSamRoleRowId = mSamRoleRowId;
				mOriginalSamRoleRowIdSaved = true;
			}
			mSamRoleRowId = param;
			markAsChanged();
		}
	}

	
	
    /**
     * If we are in debug mode, this logs the values of the current object to the logger.
     */
    private void logObjectValues() 
    {
        // The string is built only when debug logging is on, so commit pays nothing otherwise.
        if (log.isDebugEnabled()) {
            StringBuffer objectValues = new StringBuffer();
            objectValues.append(C_REPOS_SAM_ROLE_GROUP);
            objectValues.append("[ ");
            objectValues.append(ROWID_SAM_ROLE_PARENT);
            objectValues.append("=");
            if (mSamRoleGroupRowId == null)
                objectValues.append("null");
			else
                objectValues.append(mSamRoleGroupRowId.toString());
            objectValues.append(' ');
            objectValues.append(CREATOR);
            objectValues.append("=");
            if (mCreator == null)
                objectValues.append("null");
			else
                objectValues.append(mCreator.toString());
            objectValues.append(' ');
            objectValues.append(LAST_UPDATE_DATE);
            objectValues.append("=");
            if (mLastUpdateDate == null)
                objectValues.append("null");
			else
                objectValues.append(mLastUpdateDate.toString());
            objectValues.append(' ');
            objectValues.append(UPDATED_BY);
            objectValues.append("=");
            if (mUpdatedBy == null)
                objectValues.append("null");
			else
                objectValues.append(mUpdatedBy.toString());
            objectValues.append(' ');
            objectValues.append(ROWID_SAM_ROLE);
            objectValues.append("=");
            if (mSamRoleRowId == null)
                objectValues.append("null");
			else
                objectValues.append(mSamRoleRowId.toString());
            objectValues.append(' ');
            objectValues.append("]");
            log.debug(objectValues.toString());
        }
    }
}
