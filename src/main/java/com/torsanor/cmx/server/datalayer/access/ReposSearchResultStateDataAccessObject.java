package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.Externalizable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposSearchResultStateDataAccessObject 
       extends     DataAccessObject
       implements  Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposSearchResultStateDataObject {
    private static Logger log = Logger.getLogger(ReposSearchResultStateDataAccessObject.class);

    private String mRowId;
    private String mSearchType;
    private String mTableName;
    private String mSorting;
    private byte[] mQuery;
    private String mCreator;
    private java.sql.Timestamp mCreateDate;
    private String mAccessBy;
    private java.sql.Timestamp mLastAccessDate;

	public static final String ROWID_SEARCH_RESULT_STATE = "ROWID_SEARCH_RESULT_STATE";
	public static final String SEARCH_TYPE = "SEARCH_TYPE";
	public static final String TABLE_NAME = "TABLE_NAME";
	public static final String SORTING = "SORTING";
	public static final String QUERY = "QUERY";
	public static final String CREATOR = "CREATOR";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String ACCESS_BY = "ACCESS_BY";
	public static final String LAST_ACCESS_DATE = "LAST_ACCESS_DATE";

    /** The name of the table in the database that this DAO represents. */
    public static final String C_REPOS_SEARCH_RESULT_STATE = "C_REPOS_SEARCH_RESULT_STATE";


    public ReposSearchResultStateDataAccessObject(DataObjectType type) {
        super(type);
        mRowId = null;
        mSearchType = null;
        mTableName = null;
        mSorting = null;
        mQuery = null;
        mCreator = null;
        mCreateDate = new java.sql.Timestamp(new java.util.Date().getTime());
        mAccessBy = null;
        mLastAccessDate = new java.sql.Timestamp(new java.util.Date().getTime());
    }

    public ReposSearchResultStateDataAccessObject(DataObjectType type, String rowId) {
        this(type);
        setPrimaryKey(rowId);
    }

    public ReposSearchResultStateDataAccessObject() {
        this(DataObjectType.SEARCH_RESULT_STATE);
    }

    public ReposSearchResultStateDataAccessObject(String rowId) {
        this(DataObjectType.SEARCH_RESULT_STATE, rowId);
    }

    public boolean equals(Object obj) {
        if (obj instanceof ReposSearchResultStateDataAccessObject) {
            ReposSearchResultStateDataAccessObject dataObject = (ReposSearchResultStateDataAccessObject)obj;
            if ((dataObject.getPrimaryKey() != null) && (getPrimaryKey() != null)) {
                return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
            }
            else {
                return dataObject == this;
            }
        }
        else {
            return false;
        }
    }

    public void setToInitialValues() {
        if (mRowId == null) {
            mRowId = null; 
        }
        if (mSearchType == null) {
            mSearchType = null; 
        }
        if (mTableName == null) {
            mTableName = null; 
        }
        if (mSorting == null) {
            mSorting = null; 
        }
        if (mQuery == null) {
            mQuery = null; 
        }
        if (mCreator == null) {
            mCreator = null; 
        }
        if (mCreateDate == null) {
            mCreateDate = null; 
        }
        if (mAccessBy == null) {
            mAccessBy = null; 
        }
        if (mLastAccessDate == null) {
            mLastAccessDate = null; 
        }
    }
    
    /**
     *  The full primary key is a String that identifies this data object
     *  amongst all data objects of the same type.  For this data object it is
     *  the single field primary key, the row ID.
     */
    public String getFullPrimaryKey() {
        return getPrimaryKey();
    }

    public Element toXml(Document targetDocument) {
        return null;
    }
    public void fromXml(Element xmlElement) {
        String columnData;
        columnData = xmlElement.getAttribute("ROWID_SEARCH_RESULT_STATE");
        if (columnData.length() > 0) {
            mRowId = columnData; 
        }
        else {
            mRowId = null;
        }
        columnData = xmlElement.getAttribute("SEARCH_TYPE");
        if (columnData.length() > 0) {
            mSearchType = columnData; 
        }
        else {
            mSearchType = null;
        }
        columnData = xmlElement.getAttribute("TABLE_NAME");
        if (columnData.length() > 0) {
            mTableName = columnData; 
        }
        else {
            mTableName = null;
        }
        columnData = xmlElement.getAttribute("SORTING");
        if (columnData.length() > 0) {
            mSorting = columnData; 
        }
        else {
            mSorting = null;
        }
        columnData = xmlElement.getAttribute("QUERY");
        if (columnData.length() > 0) {
            mQuery = null; 
        }
        else {
            mQuery = null;
        }
        columnData = xmlElement.getAttribute("CREATOR");
        if (columnData.length() > 0) {
            mCreator = columnData; 
        }
        else {
            mCreator = null;
        }
        columnData = xmlElement.getAttribute("CREATE_DATE");
        if (columnData.length() > 0) {
            mCreateDate = java.sql.Timestamp.valueOf(columnData); 
        }
        else {
            mCreateDate = new java.sql.Timestamp(new java.util.Date().getTime());
        }
        columnData = xmlElement.getAttribute("ACCESS_BY");
        if (columnData.length() > 0) {
            mAccessBy = columnData; 
        }
        else {
            mAccessBy = null;
        }
        columnData = xmlElement.getAttribute("LAST_ACCESS_DATE");
        if (columnData.length() > 0) {
            mLastAccessDate = java.sql.Timestamp.valueOf(columnData); 
        }
        else {
            mLastAccessDate = new java.sql.Timestamp(new java.util.Date().getTime());
        }
    	super.setPrimaryKey(mRowId);
        markAsExisting();
    }

    /**
     *  Insert, update or delete this data object's data from the database, if
     *  this object is NEW, CHANGED, or DELETED.  An EXISTING object needs no
     *  commit; a NULL object causes an exception to be thrown.
     */
    public void commit(ConnectionData connectionData, java.sql.Connection connection) throws java.sql.SQLException, DataAccessException {
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

        // If the data object has not changed, then doesn't need committing
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            // Nothing to do, this record is in the DB already
            log.debug("Hasn't changed, so doesn't need committing.");
        }

        // If the data object has no data, just throw and error
        else if (getDataStatus().equals(DataStatus.NULL)) {
            // There is no data in this data object
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }

        // If the data object has been created, then it needs to be saved in the DB
        else if (getDataStatus().equals(DataStatus.NEW)) {
            // If the row ID is null, or empty with key type 1, then create a new ID,
            // otherwise we assume the primary key already has been set to a real value
            if ( (mRowId == null) || (((keyType == 1))&&(mRowId.toString().equals("")))) {
                setPrimaryKey(generateNewRowId(connectionData, connection));
            }

            // Create the standard JDBC statement
	        Statement statement = null;
    	    
    	    // Create the query string used to involve the statement, used just for debugging
			String query = null;
		
			try {
    			// Save this data object as a new record in the database
            	InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto(C_REPOS_SEARCH_RESULT_STATE);

            	if ((mRowId!=null) && (mRowId.equals(""))) {
                    mRowId = null; 
	            }
                if ((mSearchType!=null) && (mSearchType.equals(""))) {
                    mSearchType = null; 
	            }
                if ((mTableName!=null) && (mTableName.equals(""))) {
                    mTableName = null; 
	            }
                if ((mSorting!=null) && (mSorting.equals(""))) {
                    mSorting = null; 
	            }
                if ((mCreator!=null) && (mCreator.equals(""))) {
                    mCreator = null; 
	            }
                if ((mAccessBy!=null) && (mAccessBy.equals(""))) {
                    mAccessBy = null; 
	            }

	            if (mRowId != null) {
                    insertStatement.addToColumnList(ROWID_SEARCH_RESULT_STATE);
                }
	            if (mSearchType != null) {
                    insertStatement.addToColumnList(SEARCH_TYPE);
                }
	            if (mTableName != null) {
                    insertStatement.addToColumnList(TABLE_NAME);
                }
	            if (mSorting != null) {
                    insertStatement.addToColumnList(SORTING);
                }
	            if (mQuery != null) {
                    insertStatement.addToColumnList(QUERY);
                }
	            if (mCreator != null) {
                    insertStatement.addToColumnList(CREATOR);
                }
	            if (mCreateDate != null) {
                    insertStatement.addToColumnList(CREATE_DATE);
                }
	            if (mAccessBy != null) {
                    insertStatement.addToColumnList(ACCESS_BY);
                }
	            if (mLastAccessDate != null) {
                    insertStatement.addToColumnList(LAST_ACCESS_DATE);
                }
                
                PreparedStatement ps = insertStatement.getPreparedStatement(connection);
                query = insertStatement.getPreparedStatementQuery();
                statement = ps;

                int columnIndex = 1;
                // Log information just if logging is at a sufficient level depending on the actual values (to avoid processing unnecessarily)
                logObjectValues();

	            // Now populate the actual fields with data, the index will be automatically incremented as the fields are added
	            if (mRowId != null) {
                    ps.setString(columnIndex++, mRowId);
                }
	            if (mSearchType != null) {
                    ps.setString(columnIndex++, mSearchType);
                }
	            if (mTableName != null) {
                    ps.setString(columnIndex++, mTableName);
                }
	            if (mSorting != null) {
                    ps.setString(columnIndex++, mSorting);
                }
	            if (mQuery != null) {
                    ps.setBytes(columnIndex++, mQuery);
                }
	            if (mCreator != null) {
                    ps.setString(columnIndex++, mCreator);
                }
	            if (mCreateDate != null) {
                    ps.setTimestamp(columnIndex++, mCreateDate);
                }
	            if (mAccessBy != null) {
                    ps.setString(columnIndex++, mAccessBy);
                }
	            if (mLastAccessDate != null) {
                    ps.setTimestamp(columnIndex++, mLastAccessDate);
                }

	            int rowCount = ps.executeUpdate();
	            if (rowCount <= 0) {
                    throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
                }
								
                // Save the primary key as the created row ID and mark this as existing
			    super.setPrimaryKey(mRowId.toString());
                markAsExisting();
	        }
	        catch(java.sql.SQLException e){
                throw new DataAccessException("SIP-05001", null, query, e);
			}
	        // Release all database resources from this method
    	    finally{
				try{
					if (statement != null){
						statement.close();
					}
				}
				catch(java.sql.SQLException se)
				{
					log.warn("Failure when trying to close statement during commit", se);
				}
			}
        }
        
        // This data object should be deleted from the DB
        else if (getDataStatus().equals(DataStatus.DELETED)) {
            Statement statement = null;
            String query = null;

            try {
    			// Delete the record of this data object from the database
            	DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom(C_REPOS_SEARCH_RESULT_STATE);

                StringBuffer rowIdTemp = new StringBuffer("ROWID_SEARCH_RESULT_STATE");
                rowIdTemp.append(" = ?");
                deleteStatement.getWhereClause().setClause(rowIdTemp.toString());
                
                PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
                query = deleteStatement.getPreparedStatementQuery();
                statement = ps;
                
                int columnIndex = 1;
                // Log information just if logging is at a sufficient level depending on the actual values (to avoid processing unnecessarily)
                logObjectValues();
                ps.setString(columnIndex++, padString(mRowId, 14));

                int rowCount = ps.executeUpdate();
                if (rowCount <= 0) {
                    log.error("dataObject delete failed: count = " + rowCount);
                }						
    			
    			// Indicate that this is no longer a valid data object with data
                markAsNull();
            }
            catch(java.sql.SQLException e){
                throw new DataAccessException("SIP-05001", null, query, e);
			}
            finally{
				try{
					if (statement != null){
						statement.close();
					}
				}
				catch(java.sql.SQLException se)
				{
					log.warn("Failure when trying to close statement during commit", se);
				}
			}
        }
        
        // This data object has been changed and needs to update the database with a new version
        else if (getDataStatus().equals(DataStatus.CHANGED)) {
            Statement statement = null;
            String query = null;

            try {
                // String fields with zero length are set to null instead, to avoid
                // any unnecessary issues with DBs taking zero length to be null anyway
                if ((mSearchType!=null) && (mSearchType.equals(""))) {
                    mSearchType = null; 
                }
                if ((mTableName!=null) && (mTableName.equals(""))) {
                    mTableName = null; 
                }
                if ((mSorting!=null) && (mSorting.equals(""))) {
                    mSorting = null; 
                }
                if ((mCreator!=null) && (mCreator.equals(""))) {
                    mCreator = null; 
                }
                if ((mAccessBy!=null) && (mAccessBy.equals(""))) {
                    mAccessBy = null; 
                }


    			// Update the record of this data object in the database
            	UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate(C_REPOS_SEARCH_RESULT_STATE);
                StringBuffer rowIdTemp = new StringBuffer("ROWID_SEARCH_RESULT_STATE");
                rowIdTemp.append(" = ?");
                updateStatement.getWhereClause().setClause(rowIdTemp.toString());

	            if (mSearchType != null) {
                    updateStatement.addColumn(SEARCH_TYPE);
                }
	            if (mTableName != null) {
                    updateStatement.addColumn(TABLE_NAME);
                }
	            if (mSorting != null) {
                    updateStatement.addColumn(SORTING);
                }
	            if (mQuery != null) {
                    updateStatement.addColumn(QUERY);
                }
	            if (mCreator != null) {
                    updateStatement.addColumn(CREATOR);
                }
	            if (mCreateDate != null) {
                    updateStatement.addColumn(CREATE_DATE);
                }
	            if (mAccessBy != null) {
                    updateStatement.addColumn(ACCESS_BY);
                }
	            if (mLastAccessDate != null) {
                    updateStatement.addColumn(LAST_ACCESS_DATE);
                }

                PreparedStatement ps = updateStatement.getPreparedStatement(connection);
                query = updateStatement.getPreparedStatementQuery();
                statement = ps;

                int columnIndex = 1;
                // Log information just if logging is at a sufficient level depending on the actual values (to avoid processing unnecessarily)
                logObjectValues();

	            // Now populate the actual fields with data, the index will be automatically incremented as the fields are added
	            if (mSearchType != null) {
                    ps.setString(columnIndex++, mSearchType);
                }
	            if (mTableName != null) {
                    ps.setString(columnIndex++, mTableName);
                }
	            if (mSorting != null) {
                    ps.setString(columnIndex++, mSorting);
                }
	            if (mQuery != null) {
                    ps.setBytes(columnIndex++, mQuery);
                }
	            if (mCreator != null) {
                    ps.setString(columnIndex++, mCreator);
                }
	            if (mCreateDate != null) {
                    ps.setTimestamp(columnIndex++, mCreateDate);
                }
	            if (mAccessBy != null) {
                    ps.setString(columnIndex++, mAccessBy);
                }
	            if (mLastAccessDate != null) {
                    ps.setTimestamp(columnIndex++, mLastAccessDate);
                }

                ps.setString(columnIndex++, padString(mRowId, 14));

	            int rowCount = ps.executeUpdate();
	            if (rowCount <= 0) {
                    throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
                }
								
                // Mark this as existing
                markAsExisting();
            }
            catch(java.sql.SQLException e){
                throw new DataAccessException("SIP-05001", null, query, e);
			}
	        // Release all database resources from this method
            finally{
				try{
					if (statement != null){
						statement.close();
					}
				}
				catch(java.sql.SQLException se)
				{
					log.warn("Failure when trying to close statement during commit", se);
				}
			}
        }
    }
    
    /**
     *  Load the values of this class from the result set (probably generated as a result of a SQL query).
     */
    public void populate(ResultSet data) throws java.sql.SQLException, DataAccessException {
        // Read from the result set the data, but use correct types here
        mRowId = data.getString("ROWID_SEARCH_RESULT_STATE").trim();
        if (data.wasNull()) {
            mRowId = null; 
        }
        mSearchType = data.getString("SEARCH_TYPE");
        if (data.wasNull()) {
            mSearchType = null; 
        }
        mTableName = data.getString("TABLE_NAME");
        if (data.wasNull()) {
            mTableName = null; 
        }
        mSorting = data.getString("SORTING");
        if (data.wasNull()) {
            mSorting = null; 
        }
        mQuery = byteArray(data.getBlob("QUERY"));
        if (data.wasNull()) {
            mQuery = null; 
        }
        mCreator = data.getString("CREATOR");
        if (data.wasNull()) {
            mCreator = null; 
        }
        mCreateDate = data.getTimestamp("CREATE_DATE");
        if (data.wasNull()) {
            mCreateDate = null; 
        }
        mAccessBy = data.getString("ACCESS_BY");
        if (data.wasNull()) {
            mAccessBy = null; 
        }
        mLastAccessDate = data.getTimestamp("LAST_ACCESS_DATE");
        if (data.wasNull()) {
            mLastAccessDate = null; 
        }


        // If the get data type is a string and it contains a zero length string, then set to null as we can't differentiate
        // this from a data value of null
        if ((mRowId!=null) && (mRowId.equals(""))) {
            mRowId = null;
        }
        if ((mSearchType!=null) && (mSearchType.equals(""))) {
            mSearchType = null;
        }
        if ((mTableName!=null) && (mTableName.equals(""))) {
            mTableName = null;
        }
        if ((mSorting!=null) && (mSorting.equals(""))) {
            mSorting = null;
        }
        if ((mCreator!=null) && (mCreator.equals(""))) {
            mCreator = null;
        }
        if ((mAccessBy!=null) && (mAccessBy.equals(""))) {
            mAccessBy = null;
        }




	    // Save the primary key
    	setPrimaryKey(mRowId.toString());

        // Set this instance of the data object to EXISTING state
        markAsExisting();

        // Effectively clear the old status
        clearOldStatus();
    }
    
    private byte[] byteArray(java.sql.Blob blob) throws java.sql.SQLException {
        if (blob == null) {
            return null;
        }
        else {
            return blob.getBytes(1L, (int)blob.length());
        }
    }
    
    public void setPrimaryKey(String primaryKey) {
        super.setPrimaryKey(primaryKey);
        mRowId = primaryKey;
    }

    // Serialization ------------------------------------------------------------------------------

    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
        super.writeExternal(out);

        // Write the primary key
        out.writeObject(mRowId);

        // And then write all the data values
        out.writeObject(mSearchType);
        out.writeObject(mTableName);
        out.writeObject(mSorting);
        out.writeObject(mQuery);
        out.writeObject(mCreator);
        out.writeObject(mCreateDate);
        out.writeObject(mAccessBy);
        out.writeObject(mLastAccessDate);
    }

    public void readExternal(java.io.ObjectInput in) throws java.io.IOException, ClassNotFoundException {
        super.readExternal(in);
        // Objects read from stream must be cast to class type
        // Read from the stream the data, but use correct types here
        mRowId = (String)in.readObject();
        mSearchType = (String)in.readObject();
        mTableName = (String)in.readObject();
        mSorting = (String)in.readObject();
        mQuery = (byte[])in.readObject();
        mCreator = (String)in.readObject();
        mCreateDate = (java.sql.Timestamp)in.readObject();
        mAccessBy = (String)in.readObject();
        mLastAccessDate = (java.sql.Timestamp)in.readObject();


    }


    // Writeable --------------------------------------------------------------------------------------
    
    public String getRowId() {
         return mRowId;
    }
    
    public String getSearchType() {
         return mSearchType;
    }
    
    public void setSearchType(String newValue) {
        if (newValue == mSearchType) { return; }
        if ((newValue != null) && (newValue.equals(mSearchType)))  { return; }
        mSearchType = newValue;
        markAsChanged();
    }
    
    public String getTableName() {
         return mTableName;
    }
    
    public void setTableName(String newValue) {
        if (newValue == mTableName) { return; }
        if ((newValue != null) && (newValue.equals(mTableName)))  { return; }
        mTableName = newValue;
        markAsChanged();
    }
    
    public String getSorting() {
         return mSorting;
    }
    
    public void setSorting(String newValue) {
        if (newValue == mSorting) { return; }
        if ((newValue != null) && (newValue.equals(mSorting)))  { return; }
        mSorting = newValue;
        markAsChanged();
    }
    
    public byte[] getQuery() {
         return mQuery;
    }
    
    public void setQuery(byte[] newValue) {
        if (newValue == mQuery) { return; }
        if ((newValue != null) && (newValue.equals(mQuery)))  { return; }
        mQuery = newValue;
        markAsChanged();
    }
    
    public String getCreator() {
         return mCreator;
    }
    
    public void setCreator(String newValue) {
        if (newValue == mCreator) { return; }
        if ((newValue != null) && (newValue.equals(mCreator)))  { return; }
        mCreator = newValue;
        markAsChanged();
    }
    
    public java.sql.Timestamp getCreateDate() {
         return mCreateDate;
    }
    
    public void setCreateDate(java.sql.Timestamp newValue) {
        if (newValue == mCreateDate) { return; }
        if ((newValue != null) && (newValue.equals(mCreateDate)))  { return; }
        mCreateDate = newValue;
        markAsChanged();
    }
    
    public String getAccessBy() {
         return mAccessBy;
    }
    
    public void setAccessBy(String newValue) {
        if (newValue == mAccessBy) { return; }
        if ((newValue != null) && (newValue.equals(mAccessBy)))  { return; }
        mAccessBy = newValue;
        markAsChanged();
    }
    
    public java.sql.Timestamp getLastAccessDate() {
         return mLastAccessDate;
    }
    
    public void setLastAccessDate(java.sql.Timestamp newValue) {
        if (newValue == mLastAccessDate) { return; }
        if ((newValue != null) && (newValue.equals(mLastAccessDate)))  { return; }
        mLastAccessDate = newValue;
        markAsChanged();
    }
    

    // Other ---------------------------------------------------------------------------------------

    /**
     *	Log values just if logging is at a sufficient level depending on the
     *	actual values (to avoid processing unnecessarily)
     */
    private void logObjectValues() {
        if (log.isDebugEnabled()) {
            // Get the current values as a string
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_SEARCH_RESULT_STATE);
            sb.append("[ ");
            sb.append(ROWID_SEARCH_RESULT_STATE + "=");
            if (mRowId == null) {
                sb.append("null");
            }
            else {
                sb.append(mRowId.toString());
            }
            sb.append(' ');
            sb.append(SEARCH_TYPE + "=");
            if (mSearchType == null) {
                sb.append("null");
            }
            else {
                sb.append(mSearchType.toString());
            }
            sb.append(' ');
            sb.append(TABLE_NAME + "=");
            if (mTableName == null) {
                sb.append("null");
            }
            else {
                sb.append(mTableName.toString());
            }
            sb.append(' ');
            sb.append(SORTING + "=");
            if (mSorting == null) {
                sb.append("null");
            }
            else {
                sb.append(mSorting.toString());
            }
            sb.append(' ');
            sb.append(QUERY + "=");
            if (mQuery == null) {
                sb.append("null");
            }
            else {
                sb.append(mQuery.toString());
            }
            sb.append(' ');
            sb.append(CREATOR + "=");
            if (mCreator == null) {
                sb.append("null");
            }
            else {
                sb.append(mCreator.toString());
            }
            sb.append(' ');
            sb.append(CREATE_DATE + "=");
            if (mCreateDate == null) {
                sb.append("null");
            }
            else {
                sb.append(mCreateDate.toString());
            }
            sb.append(' ');
            sb.append(ACCESS_BY + "=");
            if (mAccessBy == null) {
                sb.append("null");
            }
            else {
                sb.append(mAccessBy.toString());
            }
            sb.append(' ');
            sb.append(LAST_ACCESS_DATE + "=");
            if (mLastAccessDate == null) {
                sb.append("null");
            }
            else {
                sb.append(mLastAccessDate.toString());
            }
            sb.append(' ');


            // Finally, output this to the log
            sb.append("]");
            log.debug(sb.toString());
        }
    }
    
    
}
