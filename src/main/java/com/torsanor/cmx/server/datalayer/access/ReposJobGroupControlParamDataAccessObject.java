package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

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
 * Maps one row of C_REPOS_JOB_GROUP_CONTROL_PRM, keyed by ROWID_JOB_GROUP_CONTROL_PARAM, and
 * tracks through its data status whether commit must insert, update, delete or do nothing.
 */
public class ReposJobGroupControlParamDataAccessObject
    extends DataAccessObject
    implements java.io.Externalizable, DataAccessObjectForDatabase,
        com.torsanor.cmx.server.datalayer.ConvertableDataObject,
        java.lang.Cloneable,
        com.torsanor.cmx.server.datalayer.access.ReposJobGroupControlParamDataObject
{
    private static Logger log =
        Logger.getLogger( ReposJobGroupControlParamDataAccessObject.class );

    private String mRowid = null;
    private String mRowidGroupControl = null;
    private String mName = null;
    private String mValue = null;
    private Timestamp mCreateDate = null;
    private String mCreator = null;
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    public static final String ROWID_JOB_GROUP_CONTROL_PARAM = "ROWID_JOB_GROUP_CONTROL_PARAM";
    public static final String ROWID_JOB_GROUP_CONTROL = "ROWID_JOB_GROUP_CONTROL";
    public static final String PARAM_NAME = "PARAM_NAME";
    public static final String PARAM_VALUE = "PARAM_VALUE";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String C_REPOS_JOB_GROUP_CONTROL_PRM = "C_REPOS_JOB_GROUP_CONTROL_PRM";

    /**
     * Basic constructor for an empty ReposJobGroupControlParamDataAccessObject.
     */
    public ReposJobGroupControlParamDataAccessObject(
            DataObjectType dataObjectType ) {
        super( dataObjectType );
        
        mRowid = null;
        mRowidGroupControl = null;
        mName = null;
        mValue = null;
        mCreateDate = null;
        // A new object starts with creator "CMX"; forceExisting clears it again, and commit
        // replaces it with the modifying user before an insert.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
    }
    
    /**
     * Constructor for a ReposJobGroupControlParamDataAccessObject
     * with a primary key.
     */
    public ReposJobGroupControlParamDataAccessObject(
            DataObjectType dataObjectType, String rowId ) {
        this(dataObjectType);
        setPrimaryKey( rowId );
    }

    /**
     * Basic constructor for an empty ReposJobGroupControlParamDataAccessObject.
     */
    public ReposJobGroupControlParamDataAccessObject() {
        this( DataObjectType.JOB_GROUP_CONTROL_PARAM );
    }

    /**
     * Basic constructor for an ReposJobGroupControlParamDataAccessObject
     * with just a primary key.
     */
    public ReposJobGroupControlParamDataAccessObject( String rowId ) {
        this( DataObjectType.JOB_GROUP_CONTROL_PARAM, rowId );
    }

    /**
     * Compares this object to the specified object
     *
     * @param obj the object to compare this <code>Object</code> with
     * @return <code>true</code> if the objects are the same, <code>false</code> otherwise
     */
    public boolean equals( Object obj ) {
        if( obj instanceof ReposJobGroupControlParamDataAccessObject ) {
            ReposJobGroupControlParamDataAccessObject dataObject =
                (ReposJobGroupControlParamDataAccessObject) obj;
            
            // See if these data objects have null primary keys and,
            // if so, compare objects directly instead.
            if( dataObject.getPrimaryKey() != null &&
                getPrimaryKey() != null ) {
                // Two objects with the same non-null key are equal even if their column values
                // differ; without keys only the same instance is equal.
                return dataObject.getFullPrimaryKey().equals(
                    getFullPrimaryKey() );
            } else {
                return dataObject == this;
            }
        } else {
            return false;
        }
    }

    /**
     * Sets all the data fields in this ReposJobGroupControlParamDataAccessObject
     * to their initial values.
     */
    public void setToInitialValues() {
        // Each branch assigns null only when the field is already null, so no field is changed by
        // this method.
        if( mRowid == null ) {
            mRowid = null;
        }
        if( mRowidGroupControl == null ) {
            mRowidGroupControl = null;
        }
        if( mName == null ) {
            mName = null;
        }
        if( mValue == null ) {
            mValue = null;
        }
        if( mCreateDate == null ) {
            mCreateDate = null;
        }
        if( mCreator == null ) {
            mCreator = null;
        }
        if( mLastUpdateDate == null ) {
            mLastUpdateDate = null;
        }
        if( mUpdatedBy == null ) {
            mUpdatedBy = null;
        }
    }

    /**
     * Forces this dataObject's data status to EXISTING and clears the creator.
     */
    public void forceExisting() {
        super.forceExisting();
        // Clearing the creator keeps it out of an update, which would skip the CREATOR column
        // anyway because commit nulls it in the CHANGED branch.
        mCreator = null;
    }

    /**
     * Returns the primary key, which is the full key of this object.
     */
    public String getFullPrimaryKey() {
        String fullPrimaryKey;

        fullPrimaryKey = getPrimaryKey();

        return fullPrimaryKey;
    }

    /**
     * Not implemented; always returns null.
     */
    public Element toXml( Document targetDocument ) {
        return null;
    }

    /**
     * Reads the column values from the attributes of the given XML element
     * and marks this dataObject as existing.
     */
    public void fromXml( Element xmlElement ) {
        String columnData;

        columnData = xmlElement.getAttribute(ROWID_JOB_GROUP_CONTROL_PARAM);
        // getAttribute returns an empty string for a missing attribute, so absent and empty
        // attributes both end up as null here.
        if( columnData.length() > 0 ) {
            mRowid = columnData;
        } else {
            mRowid = null;
        }
        columnData = xmlElement.getAttribute(ROWID_JOB_GROUP_CONTROL);
        if( columnData.length() > 0 ) {
            mRowidGroupControl = columnData;
        } else {
            mRowidGroupControl = null;
        }
        columnData = xmlElement.getAttribute(PARAM_NAME);
        if( columnData.length() > 0 ) {
            mName = columnData;
        } else {
            mName = null;
        }
        columnData = xmlElement.getAttribute(PARAM_VALUE);
        if( columnData.length() > 0 ) {
            mValue = columnData;
        } else {
            mValue = null;
        }
        columnData = xmlElement.getAttribute(CREATE_DATE);
        if( columnData.length() > 0 ) {
            // Both branches leave the create date null, so any CREATE_DATE attribute is ignored;
            // LAST_UPDATE_DATE below is handled the same way.
            mCreateDate = null;
        } else {
            mCreateDate = null;
        }
        columnData = xmlElement.getAttribute(CREATOR);
        if( columnData.length() > 0 ) {
            mCreator = columnData;
        } else {
            // A missing creator falls back to "CMX", matching the constructor's default.
            mCreator = "CMX";
        }
        columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if( columnData.length() > 0 ) {
            mLastUpdateDate = null;
        } else {
            mLastUpdateDate = null;
        }
        columnData = xmlElement.getAttribute(UPDATED_BY);
        if( columnData.length() > 0 ) {
            mUpdatedBy = columnData;
        } else {
            mUpdatedBy = null;
        }
        // Throws NullPointerException when the element has no ROWID_JOB_GROUP_CONTROL_PARAM
        // attribute, since mRowid is then null.
        super.setPrimaryKey( mRowid.toString() );
        markAsExisting();
    }

    /**
     * This method commits (writes) this dataObject's data to the database.
     * The dataStatus of the dataObject is evaluated to determine whether to
     * insert a new row, delete the row, or just do an update.
     */
    public void commit( ConnectionData connectionData, Connection connection )
        throws SQLException, DataAccessException
    {
        log.debug("Executing commit (current status = " +
            (getDataStatus()) +
            ") on " + getDataAccessObjectDescription() );

        // EXISTING means nothing changed since the last load or commit, so no statement is run;
        // NULL means the object holds no data and cannot be written.
        if( getDataStatus().equals( DataStatus.EXISTING) ) {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        } else if( getDataStatus().equals( DataStatus.NULL) ) {
            throw new DataAccessException(
                "This data object has no valid data.  " +
                "It cannot be commited: " +
                getDataAccessObjectDescription(), log );
        }

        if( getDataStatus().equals( DataStatus.NEW) ) {
            // Create a new primary key if none has been assigned yet.
            if( mRowid == null ||
                (keyType == 1 &&
                    mRowid.toString().equals("")) ) {
                setPrimaryKey( generateNewRowId(
                    connectionData, connection) );
            }
        }


        PreparedStatement ps = null;
        String psQuery = null;
        try {

            // Stamp the time of this update.
            mLastUpdateDate = new Timestamp( 
                new java.util.Date().getTime() );


            if( getDataStatus().equals( DataStatus.NEW) ) {
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();
                InsertStatementBuilder insertStatement =
                    getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto(
                    C_REPOS_JOB_GROUP_CONTROL_PRM );
                // Swap empty strings with null.
                if( mRowid != null && mRowid.equals( "" ) ) {
                    mRowid = null;
                }
                if( mRowidGroupControl != null && mRowidGroupControl.equals( "" ) ) {
                    mRowidGroupControl = null;
                }
                if( mName != null && mName.equals( "" ) ) {
                    mName = null;
                }
                if( mValue != null && mValue.equals( "" ) ) {
                    mValue = null;
                }
                if( mCreator != null && mCreator.equals( "" ) ) {
                    mCreator = null;
                }
                if( mUpdatedBy != null && mUpdatedBy.equals( "" ) ) {
                    mUpdatedBy = null;
                }
                // Only non-null fields become columns. The setString calls below must test the
                // same fields in the same order, or the parameter indexes will not match the
                // column list.
                if( mRowid != null ) {
                    insertStatement.addToColumnList(ROWID_JOB_GROUP_CONTROL_PARAM);
                }
                if( mRowidGroupControl != null ) {
                    insertStatement.addToColumnList(ROWID_JOB_GROUP_CONTROL);
                }
                if( mName != null ) {
                    insertStatement.addToColumnList(PARAM_NAME);
                }
                if( mValue != null ) {
                    insertStatement.addToColumnList(PARAM_VALUE);
                }
                if( mCreator != null ) {
                    insertStatement.addToColumnList(CREATOR);
                }
                if( mLastUpdateDate != null ) {
                    insertStatement.addToColumnList(LAST_UPDATE_DATE);
                }
                if( mUpdatedBy != null ) {
                    insertStatement.addToColumnList(UPDATED_BY);
                }
                ps = insertStatement.getPreparedStatement(connection);
                psQuery = insertStatement.getPreparedStatementQuery();
                int column = 1;
                // Just to dump the values into the debug log.
                logObjectValues();

                if( mRowid != null ) {
                    ps.setString( column++, mRowid );
                }
                if( mRowidGroupControl != null ) {
                    ps.setString( column++, mRowidGroupControl );
                }
                if( mName != null ) {
                    ps.setString( column++, mName );
                }
                if( mValue != null ) {
                    ps.setString( column++, mValue );
                }
                if( mCreator != null ) {
                    ps.setString( column++, mCreator );
                }
                if( mLastUpdateDate != null ) {
                    ps.setTimestamp( column++, mLastUpdateDate );
                }
                if( mUpdatedBy != null ) {
                    ps.setString( column++, mUpdatedBy );
                }
                int rowsAffected = ps.executeUpdate();  
                if( rowsAffected <= 0 ) {
                    throw new DataAccessException(
                        "dataObject insert failed: count = " + rowsAffected, log );
                }
                // Pass the primary key up to super.
                super.setPrimaryKey( mRowid.toString() );
                markAsExisting();
            } else if( getDataStatus().equals( DataStatus.DELETED) ) {
                DeleteStatementBuilder deleteStatement =
                    getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom(
                    C_REPOS_JOB_GROUP_CONTROL_PRM );
                StringBuffer whereClause = new StringBuffer();
                whereClause.append(ROWID_JOB_GROUP_CONTROL_PARAM);
                whereClause.append(" = ?");
                deleteStatement.getWhereClause().setClause(whereClause.toString());
                ps = deleteStatement.getPreparedStatement(connection);
                psQuery = deleteStatement.getPreparedStatementQuery();
                int column = 1;
                // Just to dump the values into the debug log.
                logObjectValues();

                // The key is padded to 14 characters for the WHERE comparison, while inserts bind
                // it unpadded.
                ps.setString( column++, padString( mRowid, 14) );
                int rowsAffected = ps.executeUpdate();  
                if( rowsAffected <= 0 ) {
                    // A delete that matches no row is only logged, and the object still becomes
                    // NULL; a failed insert or update throws instead.
                    log.error("dataObject delete failed: count = " + rowsAffected );
                }
                markAsNull();
            } else if( getDataStatus().equals( DataStatus.CHANGED) ) {
                // Swap empty strings with null.
                if( mRowid != null && mRowid.equals( "" ) ) {
                    mRowid = null;
                }
                if( mRowidGroupControl != null && mRowidGroupControl.equals( "" ) ) {
                    mRowidGroupControl = null;
                }
                if( mName != null && mName.equals( "" ) ) {
                    mName = null;
                }
                if( mValue != null && mValue.equals( "" ) ) {
                    mValue = null;
                }
                if( mCreator != null && mCreator.equals( "" ) ) {
                    mCreator = null;
                }
                if( mUpdatedBy != null && mUpdatedBy.equals( "" ) ) {
                    mUpdatedBy = null;
                }
                // Cannot allow Creator to be updated.
                mCreator = null;

                mUpdatedBy = getModifyingUser();
                UpdateStatementBuilder updateStatement =
                    getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate(
                    C_REPOS_JOB_GROUP_CONTROL_PRM );
                StringBuffer whereClause = new StringBuffer();
                whereClause.append(ROWID_JOB_GROUP_CONTROL_PARAM);
                whereClause.append(" = ?");
                updateStatement.getWhereClause().setClause(whereClause.toString());

                // Null fields are left out of the SET list, so a field set to null keeps its old
                // value in the database instead of being cleared.
                if( mRowid != null ) {
                    updateStatement.addColumn(ROWID_JOB_GROUP_CONTROL_PARAM);
                }
                if( mRowidGroupControl != null ) {
                    updateStatement.addColumn(ROWID_JOB_GROUP_CONTROL);
                }
                if( mName != null ) {
                    updateStatement.addColumn(PARAM_NAME);
                }
                if( mValue != null ) {
                    updateStatement.addColumn(PARAM_VALUE);
                }
                if( mCreator != null ) {
                    updateStatement.addColumn(CREATOR);
                }
                if( mLastUpdateDate != null ) {
                    updateStatement.addColumn(LAST_UPDATE_DATE);
                }
                if( mUpdatedBy != null ) {
                    updateStatement.addColumn(UPDATED_BY);
                }
                ps = updateStatement.getPreparedStatement(connection);
                psQuery = updateStatement.getPreparedStatementQuery();
                int column = 1;
                // Just to dump the values into the debug log.
                logObjectValues();

                if( mRowid != null ) {
                    ps.setString( column++, mRowid );
                }
                if( mRowidGroupControl != null ) {
                    ps.setString( column++, mRowidGroupControl );
                }
                if( mName != null ) {
                    ps.setString( column++, mName );
                }
                if( mValue != null ) {
                    ps.setString( column++, mValue );
                }
                if( mCreator != null ) {
                    ps.setString( column++, mCreator );
                }
                if( mLastUpdateDate != null ) {
                    ps.setTimestamp( column++, mLastUpdateDate );
                }
                if( mUpdatedBy != null ) {
                    ps.setString( column++, mUpdatedBy );
                }

                // The last parameter is the WHERE key. It is bound after the SET values because
                // the WHERE placeholder comes last in the statement.
                ps.setString( column++, padString( mRowid, 14) );
                int rowsAffected = ps.executeUpdate();
                if( rowsAffected <= 0 ) {
                    throw new DataAccessException(
                        "dataObject update failed: count = " + rowsAffected, log );
                }
                markAsExisting();
            }
        } catch ( SQLException e ) {
            // Any SQL failure is rethrown with the prepared query text, which is null if the
            // failure happened before a statement was built.
            throw new DataAccessException("SIP-05001", null, psQuery, e);
        } finally {
            try {
                if( ps != null ) {
                    ps.close();
                }
            } catch ( SQLException e ) {
                log.warn("Failure when trying to close statement during commit",
                    e);
            }
        }
    }

    /**
     * populate loads the column values of the current row of the resultset
     * into this dataObject and marks it as existing.
     */
    public void populate(
            ResultSet data )
        throws SQLException, DataAccessException
    {
      // Only the key column is trimmed, which removes any padding stored in it; a null key column
      // throws NullPointerException here before wasNull is checked.
      mRowid =
            data.getString(ROWID_JOB_GROUP_CONTROL_PARAM).trim();
      if( data.wasNull() ) {
            mRowid = null;
            }
      mRowidGroupControl =
            data.getString(ROWID_JOB_GROUP_CONTROL);
      if( data.wasNull() ) {
            mRowidGroupControl = null;
            }
      mName =
            data.getString(PARAM_NAME);
      if( data.wasNull() ) {
            mName = null;
            }
      mValue =
            data.getString(PARAM_VALUE);
      if( data.wasNull() ) {
            mValue = null;
            }
      mCreateDate =
            data.getTimestamp(CREATE_DATE);
      if( data.wasNull() ) {
            mCreateDate = null;
            }
      mCreator =
            data.getString(CREATOR);
      if( data.wasNull() ) {
            mCreator = null;
            }
      mLastUpdateDate =
            data.getTimestamp(LAST_UPDATE_DATE);
      if( data.wasNull() ) {
            mLastUpdateDate = null;
            }
      mUpdatedBy =
            data.getString(UPDATED_BY);
      if( data.wasNull() ) {
            mUpdatedBy = null;
            }

      // Swap empty strings with null.
      if( mRowid != null && mRowid.equals( "" ) ) {
        mRowid = null;
      }
      if( mRowidGroupControl != null && mRowidGroupControl.equals( "" ) ) {
        mRowidGroupControl = null;
      }
      if( mName != null && mName.equals( "" ) ) {
        mName = null;
      }
      if( mValue != null && mValue.equals( "" ) ) {
        mValue = null;
      }
      if( mCreator != null && mCreator.equals( "" ) ) {
        mCreator = null;
      }
      if( mUpdatedBy != null && mUpdatedBy.equals( "" ) ) {
        mUpdatedBy = null;
      }

      // Pass primary key up to super object.
      setPrimaryKey( mRowid.toString() );

      markAsExisting();
      // Clears the old status so the freshly loaded object does not look changed.
      clearOldStatus();
    }

  private byte[] byteArray( Blob blob )
    throws SQLException
  {
    if( blob == null ) {
      return null;
    } else {
      // JDBC Blob positions start at 1. The length is cast to int, so a blob over
      // Integer.MAX_VALUE bytes would be truncated or fail.
      return blob.getBytes(1l, (int) blob.length() );
    }
  }


    /**
     * <code>setPrimaryKey</code> sets the primary key for the data access object.
     *  
     * @param primaryKey a <code>String</code> that is the unique ID of the object 
     *        stored in the primary key column.
     */
    public void setPrimaryKey(String primaryKey) {
        super.setPrimaryKey(primaryKey);
        
        // Keeps mRowid and the superclass key in step, since commit and the WHERE clause read
        // mRowid.
        mRowid = primaryKey;
        
    }    
    
  /**
   * Writes the fields of super, then this object's column values,
   * in the same order as readExternal reads them.
   */
  public void writeExternal(java.io.ObjectOutput externalizableObjectOutput) throws java.io.IOException
  {
    // The super fields must be written first, and the column order must match readExternal
    // exactly, because the stream carries no field names.
    super.writeExternal( externalizableObjectOutput );
    
    externalizableObjectOutput.writeObject( mRowid );
    externalizableObjectOutput.writeObject( mRowidGroupControl );
    externalizableObjectOutput.writeObject( mName );
    externalizableObjectOutput.writeObject( mValue );
    externalizableObjectOutput.writeObject( mCreateDate );
    externalizableObjectOutput.writeObject( mCreator );
    externalizableObjectOutput.writeObject( mLastUpdateDate );
    externalizableObjectOutput.writeObject( mUpdatedBy );
  }
  
  /**
   * Reads the fields of super, then this object's column values,
   * in the same order as writeExternal writes them.
   */
  public void readExternal(java.io.ObjectInput externalizableObjectInput)
    throws java.io.IOException, ClassNotFoundException
  {
    super.readExternal( externalizableObjectInput );
    
    mRowid = (String) externalizableObjectInput.readObject();
    mRowidGroupControl = (String) externalizableObjectInput.readObject();
    mName = (String) externalizableObjectInput.readObject();
    mValue = (String) externalizableObjectInput.readObject();
    mCreateDate = (Timestamp) externalizableObjectInput.readObject();
    mCreator = (String) externalizableObjectInput.readObject();
    mLastUpdateDate = (Timestamp) externalizableObjectInput.readObject();
    mUpdatedBy = (String) externalizableObjectInput.readObject();
  }
  

    /**
     * getRowid returns the
     * column value for the given column.
     *
     * @return the column value, a String
     */
    public String getRowid() {
            return mRowid;
    }
    /**
     * setRowid sets the column value for the given column.
     *
     * @param value an String
     */
    public void setRowid (String value){
        // The setter marks the object changed only when the value really differs; two nulls or
        // equal strings leave the status alone.
        if (value != mRowid && (value == null || !value.equals(mRowid) )) {
            mRowid = value;
      markAsChanged();
      // String.valueOf turns a null rowid into the key "null" in the superclass while mRowid stays
      // null.
      super.setPrimaryKey( String.valueOf( value ) );
    }
  }

    /**
     * getRowidGroupControl returns the
     * column value for the given column.
     *
     * @return the column value, a String
     */
    public String getRowidGroupControl() {
            return mRowidGroupControl;
    }
    /**
     * setRowidGroupControl sets the column value for the given column.
     *
     * @param value an String
     */
    public void setRowidGroupControl (String value){
        if (value != mRowidGroupControl && (value == null || !value.equals(mRowidGroupControl) )) {
            mRowidGroupControl = value;
      markAsChanged();
    }
  }

    /**
     * getName returns the
     * column value for the given column.
     *
     * @return the column value, a String
     */
    public String getName() {
            return mName;
    }
    /**
     * setName sets the column value for the given column.
     *
     * @param value an String
     */
    public void setName (String value){
        if (value != mName && (value == null || !value.equals(mName) )) {
            mName = value;
      markAsChanged();
    }
  }

    /**
     * getValue returns the
     * column value for the given column.
     *
     * @return the column value, a String
     */
    public String getValue() {
            return mValue;
    }
    /**
     * setValue sets the column value for the given column.
     *
     * @param value an String
     */
    public void setValue (String value){
        if (value != mValue && (value == null || !value.equals(mValue) )) {
            mValue = value;
      markAsChanged();
    }
  }

    /**
     * getCreateDate returns the
     * column value for the given column.
     *
     * @return the column value, a Timestamp
     */
    public Timestamp getCreateDate() {
            return mCreateDate;
    }

    /**
     * getCreator returns the
     * column value for the given column.
     *
     * @return the column value, a String
     */
    public String getCreator() {
            return mCreator;
    }
    /**
     * setCreator sets the column value for the given column.
     *
     * @param value an String
     */
    public void setCreator (String value){
        if (value != mCreator && (value == null || !value.equals(mCreator) )) {
            mCreator = value;
      markAsChanged();
    }
  }

    /**
     * getLastUpdateDate returns the
     * column value for the given column.
     *
     * @return the column value, a Timestamp
     */
    public Timestamp getLastUpdateDate() {
            return mLastUpdateDate;
    }

    /**
     * getUpdatedBy returns the
     * column value for the given column.
     *
     * @return the column value, a String
     */
    public String getUpdatedBy() {
            return mUpdatedBy;
    }

    /**
     * Builds the dump only when debug logging is on, so the string work is skipped otherwise.
     * CREATE_DATE is not logged.
     */
    private void logObjectValues() {
        if( log.isDebugEnabled() ) {
            StringBuffer sb = new StringBuffer();
            sb.append( C_REPOS_JOB_GROUP_CONTROL_PRM );
            sb.append( "[ " );
            sb.append(ROWID_JOB_GROUP_CONTROL_PARAM + "=");
            if( mRowid == null ) {
                sb.append( "null");
            } else {
                sb.append( mRowid.toString() );
            }
            // Cheap hack to get separator in the right spot.
            sb.append( ' ');
            sb.append(ROWID_JOB_GROUP_CONTROL + "=");
            if( mRowidGroupControl == null ) {
                sb.append( "null");
            } else {
                sb.append( mRowidGroupControl.toString() );
            }
            // Cheap hack to get separator in the right spot.
            sb.append( ' ');
            sb.append(PARAM_NAME + "=");
            if( mName == null ) {
                sb.append( "null");
            } else {
                sb.append( mName.toString() );
            }
            // Cheap hack to get separator in the right spot.
            sb.append( ' ');
            sb.append(PARAM_VALUE + "=");
            if( mValue == null ) {
                sb.append( "null");
            } else {
                sb.append( mValue.toString() );
            }
            // Cheap hack to get separator in the right spot.
            sb.append( ' ');
            sb.append(CREATOR + "=");
            if( mCreator == null ) {
                sb.append( "null");
            } else {
                sb.append( mCreator.toString() );
            }
            // Cheap hack to get separator in the right spot.
            sb.append( ' ');
            sb.append(LAST_UPDATE_DATE + "=");
            if( mLastUpdateDate == null ) {
                sb.append( "null");
            } else {
                sb.append( mLastUpdateDate.toString() );
            }
            // Cheap hack to get separator in the right spot.
            sb.append( ' ');
            sb.append(UPDATED_BY + "=");
            if( mUpdatedBy == null ) {
                sb.append( "null");
            } else {
                sb.append( mUpdatedBy.toString() );
            }
            // Cheap hack to get separator in the right spot.
            sb.append( ' ');
            sb.append( "]");
            log.debug( sb.toString() );
        }
    }
    
}
