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
 * This class represents one record in the C_REPOS_SAM_ROLE_PRIVS table.
 */
public class ReposSamRolePrivsDataAccessObject extends DataAccessObject
  implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposSamRolePrivsDataObject {

  private static Logger log = Logger.getLogger(ReposSamRolePrivsDataAccessObject.class);


  private String mRowId;
  private java.sql.Timestamp mCreateDate;
  private String mCreator;
  private java.sql.Timestamp mLastUpdateDate;
  private String mUpdatedBy;
  private String mSamRoleRowId;
  private String mSamResourceRowId;
  private Boolean mPrivilegeCreateInd;
  private Boolean mPrivilegeReadInd;
  private Boolean mPrivilegeUpdateInd;
  private Boolean mPrivilegeMergeInd;
  private Boolean mPrivilegeDeleteInd;
  private Boolean mPrivilegeDesignInd;
  private Boolean mPrivilegeExecuteInd;

  // column names and table name
  public static final String ROWID_SAM_ROLE_PRIVS= "ROWID_SAM_ROLE_PRIVS";
  public static final String CREATE_DATE= "CREATE_DATE";
  public static final String CREATOR= "CREATOR";
  public static final String LAST_UPDATE_DATE= "LAST_UPDATE_DATE";
  public static final String UPDATED_BY= "UPDATED_BY";
  public static final String ROWID_SAM_ROLE= "ROWID_SAM_ROLE";
  public static final String ROWID_SAM_RESOURCE= "ROWID_SAM_RESOURCE";
  public static final String PRIVILEGE_CREATE_IND= "PRIVILEGE_CREATE_IND";
  public static final String PRIVILEGE_READ_IND= "PRIVILEGE_READ_IND";
  public static final String PRIVILEGE_UPDATE_IND= "PRIVILEGE_UPDATE_IND";
  public static final String PRIVILEGE_MERGE_IND= "PRIVILEGE_MERGE_IND";
  public static final String PRIVILEGE_DELETE_IND= "PRIVILEGE_DELETE_IND";
  public static final String PRIVILEGE_DESIGN_IND= "PRIVILEGE_DESIGN_IND";
  public static final String PRIVILEGE_EXECUTE_IND= "PRIVILEGE_EXECUTE_IND";
  public static final String C_REPOS_SAM_ROLE_PRIVS= "C_REPOS_SAM_ROLE_PRIVS";



  public ReposSamRolePrivsDataAccessObject(DataObjectType type) {
    super(type);

    // default values: creator "CMX", all privilege flags false, everything else null
    mRowId = null;
    mCreateDate = null;
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
    mSamRoleRowId = null;
    mSamResourceRowId = null;
    mPrivilegeCreateInd = false;
    mPrivilegeReadInd = false;
    mPrivilegeUpdateInd = false;
    mPrivilegeMergeInd = false;
    mPrivilegeDeleteInd = false;
    mPrivilegeDesignInd = false;
    mPrivilegeExecuteInd = false;
  }


  /**
   * Creates an instance of this class with a given primary key.
   * @param dot the type of this data access object
   * @param rowId the primary key
   */
  public ReposSamRolePrivsDataAccessObject(DataObjectType dot, String rowId) {
    this(dot);
    // The key is set after the defaults, so the defaults never overwrite mRowId.
    setPrimaryKey(rowId);
  }  // end of constructor 


  /**
   * Creates an instance of type SAM_ROLE_PRIVS without a primary key.
   */
  public ReposSamRolePrivsDataAccessObject() {
    this ( DataObjectType.SAM_ROLE_PRIVS );
  }


  /**
   * Creates an instance of this class with a given primary key.
   * @param rowId the primary key
   */
  public ReposSamRolePrivsDataAccessObject(String rowId) {
    this(DataObjectType.SAM_ROLE_PRIVS, rowId) ;
  }


  /**
   * Two objects are equal when both have a primary key and their full
   * primary keys are equal; otherwise only when they are the same instance.
   * @param obj
   * @return a boolean indicating if the two object are the same object.
   */
  public boolean equals ( Object obj ) {
    if (obj instanceof ReposSamRolePrivsDataAccessObject) {
      ReposSamRolePrivsDataAccessObject converted = (ReposSamRolePrivsDataAccessObject) obj;
      // If either key is null, only identity counts as equal. Two new unsaved objects are
      // therefore never equal to each other.
      if (converted.getPrimaryKey() == null || getPrimaryKey() == null) return converted == this;
      else return converted.getFullPrimaryKey().equals(getFullPrimaryKey());
    }
    else return false;
  }  // end of equals method


  /**
   * This method should set all the "values" of the data object to their
   * initial values.  For this table every initial value is null.
   */
  public void setToInitialValues( ) {
    // Each statement assigns null only to a field that is already null, so calling this method
    // leaves every field value unchanged.
    if ( mRowId == null ) mRowId = null;
    if ( mCreateDate == null ) mCreateDate = null;
    if ( mCreator == null ) mCreator = null;
    if ( mLastUpdateDate == null ) mLastUpdateDate = null;
    if ( mUpdatedBy == null ) mUpdatedBy = null;
    if ( mSamRoleRowId == null ) mSamRoleRowId = null;
    if ( mSamResourceRowId == null ) mSamResourceRowId = null;
    if ( mPrivilegeCreateInd == null ) mPrivilegeCreateInd = null;
    if ( mPrivilegeReadInd == null ) mPrivilegeReadInd = null;
    if ( mPrivilegeUpdateInd == null ) mPrivilegeUpdateInd = null;
    if ( mPrivilegeMergeInd == null ) mPrivilegeMergeInd = null;
    if ( mPrivilegeDeleteInd == null ) mPrivilegeDeleteInd = null;
    if ( mPrivilegeDesignInd == null ) mPrivilegeDesignInd = null;
    if ( mPrivilegeExecuteInd == null ) mPrivilegeExecuteInd = null;
  }  // end of setToInitialValues method


  /**
   * Forces the object to the existing status.
   */
  public void forceExisting() {
    // The base class does the status change first. The creator is cleared afterwards so it is not
    // sent with a later update.
    super.forceExisting();
    // the creator field is never included in the update, so set it to null here
    mCreator = null;
  }  // end of forceExisting methods


  /**
   * Returns the full primary key, which for this table is the row id.
   **/
  public String getFullPrimaryKey () {
    return getPrimaryKey();
  }  // end of getFullPrimaryKey


 /***********************************************************************************
  *  Methods to make XML                                                             *
  ***********************************************************************************/

  /**
   * XML creation is not supported for this object; always returns null.
   *
   * @see fromXml for the inverse
   */
  public Element toXml( Document targetDocument ) {
    return null;
  }  // end of toXml method


  /**
   * This object will use this method to set all of it's internal variables
   * from an XML Element.  Date and privilege attributes are not parsed.
   */
  public void fromXml( Element xmlElement ) {
    // DOM getAttribute returns an empty string for a missing attribute, so missing and empty
    // attributes are treated the same way.
    String columnData = xmlElement.getAttribute ( "ROWID_SAM_ROLE_PRIVS" );
    if ( columnData.length( ) > 0 ) mRowId = (columnData);
    else mRowId = null;
    columnData = xmlElement.getAttribute ( "CREATE_DATE" );
    // Date attributes, whether present or not, always end up null here.
    if ( columnData.length( ) > 0 ) mCreateDate = ( null );
    else mCreateDate = null;
    columnData = xmlElement.getAttribute ( "CREATOR" );
    if ( columnData.length( ) > 0 ) mCreator = (columnData);
    else mCreator = "CMX";
    columnData = xmlElement.getAttribute ( "LAST_UPDATE_DATE" );
    if ( columnData.length( ) > 0 ) mLastUpdateDate = ( null );
    else mLastUpdateDate = null;
    columnData = xmlElement.getAttribute ( "UPDATED_BY" );
    if ( columnData.length( ) > 0 ) mUpdatedBy = (columnData);
    else mUpdatedBy = null;
    columnData = xmlElement.getAttribute ( "ROWID_SAM_ROLE" );
    if ( columnData.length( ) > 0 ) mSamRoleRowId = (columnData);
    else mSamRoleRowId = null;
    columnData = xmlElement.getAttribute ( "ROWID_SAM_RESOURCE" );
    if ( columnData.length( ) > 0 ) mSamResourceRowId = (columnData);
    else mSamResourceRowId = null;
    columnData = xmlElement.getAttribute ( "PRIVILEGE_CREATE_IND" );
    // A present privilege attribute gives null, and an absent one gives false.
    if ( columnData.length( ) > 0 ) mPrivilegeCreateInd = ( null );
    else mPrivilegeCreateInd = false;
    columnData = xmlElement.getAttribute ( "PRIVILEGE_READ_IND" );
    if ( columnData.length( ) > 0 ) mPrivilegeReadInd = ( null );
    else mPrivilegeReadInd = false;
    columnData = xmlElement.getAttribute ( "PRIVILEGE_UPDATE_IND" );
    if ( columnData.length( ) > 0 ) mPrivilegeUpdateInd = ( null );
    else mPrivilegeUpdateInd = false;
    columnData = xmlElement.getAttribute ( "PRIVILEGE_MERGE_IND" );
    if ( columnData.length( ) > 0 ) mPrivilegeMergeInd = ( null );
    else mPrivilegeMergeInd = false;
    columnData = xmlElement.getAttribute ( "PRIVILEGE_DELETE_IND" );
    if ( columnData.length( ) > 0 ) mPrivilegeDeleteInd = ( null );
    else mPrivilegeDeleteInd = false;
    columnData = xmlElement.getAttribute ( "PRIVILEGE_DESIGN_IND" );
    if ( columnData.length( ) > 0 ) mPrivilegeDesignInd = ( null );
    else mPrivilegeDesignInd = false;
    columnData = xmlElement.getAttribute ( "PRIVILEGE_EXECUTE_IND" );
    if ( columnData.length( ) > 0 ) mPrivilegeExecuteInd = ( null );
    else mPrivilegeExecuteInd = false;

    // The primary key is taken from mRowId, so the element needs a ROWID_SAM_ROLE_PRIVS attribute
    // for this line to have a value to use.
    super.setPrimaryKey(mRowId.toString());
    markAsExisting();
  }  // end of fromXml method

  
  /***********************************************************************************
   *  Methods to manipulate data in the database                                      *
   ***********************************************************************************/
  
  /**
   * This method will commit the changes in this dao to the database.
   * This method will execute an insert, delete or update statement
   * depending on the value of the dataStatus.
   *
   * @param con This is the database connection on which the statement will be executed
   * @exception SQLException thrown if there was a problem executing the database statement
   */
  public void commit ( ConnectionData connectionData, Connection con ) throws SQLException, DataAccessException {
    // Commit picks its action from the data status. EXISTING returns without touching the
    // database, NULL throws, and NEW, DELETED and CHANGED each build and run one statement.
    log.debug("Executing commit (current status = "+getDataStatus()+") on "+getDataAccessObjectDescription());
    // A status compare is done with equals, so getDataStatus must not return null here.
    if ( getDataStatus().equals(DataStatus.EXISTING)) {
      log.debug("Hasn't changed, so doesn't need committing.");
      return;
    }
    // if it is null, then it has no values and it simply will not go into the database
    else if ( getDataStatus().equals(DataStatus.NULL)) {
      throw new DataAccessException ( "This data object has no valid data.  It cannot be commited: "+getDataAccessObjectDescription(), log );
    }
    else {
      // this will be set if we created a new prepared statement
      PreparedStatement preparedStatement = null;
      String preparedStatementQuery = null;
      int returnCount = 0;
      
      // a new row needs a primary key; generate one if it is not populated
      if ( getDataStatus().equals( DataStatus.NEW ) && 
        (mRowId == null || 
        (keyType == 1 && mRowId.toString().equals("" ) ) ) ){
          setPrimaryKey( generateNewRowId(connectionData, con ));
      }  // end of checking primarykey
            
      try {
        // in every writing case the last update date field is refreshed
        mLastUpdateDate = ( new Timestamp(new Date().getTime()));

        // for a new row -- do an insert
        if ( getDataStatus().equals( DataStatus.NEW ) ) {
          // On insert, both creator and updater are set to the modifying user, replacing the "CMX"
          // default from the constructor.
          mCreator = getModifyingUser();
          mUpdatedBy = getModifyingUser();

          // let's build an insert statement
          InsertStatementBuilder insertStatement =
            getBuilderFactory().createInsertStatementBuilder();
          insertStatement.setTableToInsertInto( "C_REPOS_SAM_ROLE_PRIVS" );

          // we don't want to insert null columns, so let's adjust any blank strings to nulls
          if ( mRowId != null && mRowId.equals("") ) mRowId = ( null );
          if ( mCreator != null && mCreator.equals("") ) mCreator = ( null );
          if ( mUpdatedBy != null && mUpdatedBy.equals("") ) mUpdatedBy = ( null );
          if ( mSamRoleRowId != null && mSamRoleRowId.equals("") ) mSamRoleRowId = ( null );
          if ( mSamResourceRowId != null && mSamResourceRowId.equals("") ) mSamResourceRowId = ( null );

          // Each column is added under the same null test and in the same order as the parameter
          // bindings below. If you change one list, change the other, or values will be bound to
          // the wrong columns.
          if ( mRowId != null ) insertStatement.addToColumnList("ROWID_SAM_ROLE_PRIVS");
          if ( mCreator != null ) insertStatement.addToColumnList("CREATOR");
          if ( mLastUpdateDate != null ) insertStatement.addToColumnList("LAST_UPDATE_DATE");
          if ( mUpdatedBy != null ) insertStatement.addToColumnList("UPDATED_BY");
          if ( mSamRoleRowId != null ) insertStatement.addToColumnList("ROWID_SAM_ROLE");
          if ( mSamResourceRowId != null ) insertStatement.addToColumnList("ROWID_SAM_RESOURCE");
          // The privilege flags are sent as 1 or 0. A null flag leaves its column out, so the
          // database applies whatever it does for an omitted column.
          if ( mPrivilegeCreateInd != null ) insertStatement.addToColumnList("PRIVILEGE_CREATE_IND");
          if ( mPrivilegeReadInd != null ) insertStatement.addToColumnList("PRIVILEGE_READ_IND");
          if ( mPrivilegeUpdateInd != null ) insertStatement.addToColumnList("PRIVILEGE_UPDATE_IND");
          if ( mPrivilegeMergeInd != null ) insertStatement.addToColumnList("PRIVILEGE_MERGE_IND");
          if ( mPrivilegeDeleteInd != null ) insertStatement.addToColumnList("PRIVILEGE_DELETE_IND");
          if ( mPrivilegeDesignInd != null ) insertStatement.addToColumnList("PRIVILEGE_DESIGN_IND");
          if ( mPrivilegeExecuteInd != null ) insertStatement.addToColumnList("PRIVILEGE_EXECUTE_IND");

          // The statement can only be prepared once the column list is final. After this point the
          // column list must not change.
          preparedStatement = insertStatement.getPreparedStatement( con );
          preparedStatementQuery = insertStatement.getPreparedStatementQuery();
          int parameterIndex = 1;

          logObjectValues();
          // Parameter indexes start at 1, as JDBC requires. Each non-null field uses the next
          // index, so the count of bound values always equals the count of listed columns.
          if ( mRowId != null ) preparedStatement.setString( parameterIndex++, mRowId );
          if ( mCreator != null ) preparedStatement.setString( parameterIndex++, mCreator );
          if ( mLastUpdateDate != null ) preparedStatement.setTimestamp( parameterIndex++, mLastUpdateDate );
          if ( mUpdatedBy != null ) preparedStatement.setString( parameterIndex++, mUpdatedBy );
          if ( mSamRoleRowId != null ) preparedStatement.setString( parameterIndex++, mSamRoleRowId );
          if ( mSamResourceRowId != null ) preparedStatement.setString( parameterIndex++, mSamResourceRowId );
          if ( mPrivilegeCreateInd != null ) preparedStatement.setInt( parameterIndex++, mPrivilegeCreateInd.booleanValue () ? 1 : 0 );
          if ( mPrivilegeReadInd != null ) preparedStatement.setInt( parameterIndex++, mPrivilegeReadInd.booleanValue () ? 1 : 0 );
          if ( mPrivilegeUpdateInd != null ) preparedStatement.setInt( parameterIndex++, mPrivilegeUpdateInd.booleanValue () ? 1 : 0 );
          if ( mPrivilegeMergeInd != null ) preparedStatement.setInt( parameterIndex++, mPrivilegeMergeInd.booleanValue () ? 1 : 0 );
          if ( mPrivilegeDeleteInd != null ) preparedStatement.setInt( parameterIndex++, mPrivilegeDeleteInd.booleanValue () ? 1 : 0 );
          if ( mPrivilegeDesignInd != null ) preparedStatement.setInt( parameterIndex++, mPrivilegeDesignInd.booleanValue () ? 1 : 0 );
          if ( mPrivilegeExecuteInd != null ) preparedStatement.setInt( parameterIndex++, mPrivilegeExecuteInd.booleanValue () ? 1 : 0 );

          // Any row count of zero or less is treated as a failed insert. That exception is a
          // DataAccessException, so the SQLException catch below lets it pass through.
          returnCount = preparedStatement.executeUpdate( );

          if ( returnCount <= 0 ) throw new
            DataAccessException ("dataObject insert failed: count = "+
                                 returnCount, log);

          // keep the primary key in step with the row id that was inserted
          super.setPrimaryKey(mRowId.toString());
          markAsExisting();
          

        }
        // the delete's where clause is built from the primary key;
        // if 0 rows are deleted, we only log an error and don't throw
        else if ( getDataStatus().equals( DataStatus.DELETED ) ) {
          DeleteStatementBuilder deleteStatement =
            getBuilderFactory().createDeleteStatementBuilder();
          deleteStatement.setTableToDeleteFrom("C_REPOS_SAM_ROLE_PRIVS");
          // The delete targets a single row by its row id. The key is padded to 14 characters, so
          // it must match a fixed-width key column value.
          StringBuffer tempStringBuf = new StringBuffer( "ROWID_SAM_ROLE_PRIVS = ?" );
          deleteStatement.getWhereClause().setClause( tempStringBuf.toString() );
          preparedStatement = deleteStatement.getPreparedStatement( con );
          preparedStatementQuery = deleteStatement.getPreparedStatementQuery();
          int parameterIndex = 1;
          
          logObjectValues();
          preparedStatement.setString(parameterIndex++,
                                      padString(mRowId, 14));

          returnCount = preparedStatement.executeUpdate( );
          if ( returnCount <= 0 )  {
            // Deleting zero rows is only logged. The object is still marked NULL below, so a
            // second commit of it throws instead of retrying the delete.
            log.error("dataObject delete failed: count = "+returnCount);
          }
          markAsNull();
        }
        else if ( getDataStatus().equals( DataStatus.CHANGED ) ) {

          // we don't want to update null columns, so let's adjust any blank strings to nulls
          if ( mRowId != null && mRowId.equals("") ) mRowId = ( null );
          if ( mCreator != null && mCreator.equals("") ) mCreator = ( null );
          if ( mUpdatedBy != null && mUpdatedBy.equals("") ) mUpdatedBy = ( null );
          if ( mSamRoleRowId != null && mSamRoleRowId.equals("") ) mSamRoleRowId = ( null );
          if ( mSamResourceRowId != null && mSamResourceRowId.equals("") ) mSamResourceRowId = ( null );

          // CREATOR is set to null so it drops out of the SET list. An update never overwrites the
          // original creator, and the object afterwards holds null for it.
          mCreator = ( null );
          mUpdatedBy = getModifyingUser();

          UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
          updateStatement.setTableToUpdate( "C_REPOS_SAM_ROLE_PRIVS" );
          StringBuffer tempStringBuf = new StringBuffer( "ROWID_SAM_ROLE_PRIVS = ?" );
          updateStatement.getWhereClause().setClause(tempStringBuf.toString());
          // The SET columns follow the same null tests and order as the bindings below. mRowId is
          // included whenever it is non-null, so the key column is rewritten with its own value.
          if ( mRowId != null )  updateStatement.addColumn ( "ROWID_SAM_ROLE_PRIVS" );
          if ( mCreator != null )  updateStatement.addColumn ( "CREATOR" );
          if ( mLastUpdateDate != null )  updateStatement.addColumn ( "LAST_UPDATE_DATE" );
          if ( mUpdatedBy != null )  updateStatement.addColumn ( "UPDATED_BY" );
          if ( mSamRoleRowId != null )  updateStatement.addColumn ( "ROWID_SAM_ROLE" );
          if ( mSamResourceRowId != null )  updateStatement.addColumn ( "ROWID_SAM_RESOURCE" );
          if ( mPrivilegeCreateInd != null )  updateStatement.addColumn ( "PRIVILEGE_CREATE_IND" );
          if ( mPrivilegeReadInd != null )  updateStatement.addColumn ( "PRIVILEGE_READ_IND" );
          if ( mPrivilegeUpdateInd != null )  updateStatement.addColumn ( "PRIVILEGE_UPDATE_IND" );
          if ( mPrivilegeMergeInd != null )  updateStatement.addColumn ( "PRIVILEGE_MERGE_IND" );
          if ( mPrivilegeDeleteInd != null )  updateStatement.addColumn ( "PRIVILEGE_DELETE_IND" );
          if ( mPrivilegeDesignInd != null )  updateStatement.addColumn ( "PRIVILEGE_DESIGN_IND" );
          if ( mPrivilegeExecuteInd != null )  updateStatement.addColumn ( "PRIVILEGE_EXECUTE_IND" );

          preparedStatement = updateStatement.getPreparedStatement( con );
          preparedStatementQuery = updateStatement.getPreparedStatementQuery();

          int parameterIndex = 1;
          logObjectValues();
          if ( mRowId != null ) preparedStatement.setString( parameterIndex++, mRowId );
          if ( mCreator != null ) preparedStatement.setString( parameterIndex++, mCreator );
          if ( mLastUpdateDate != null ) preparedStatement.setTimestamp( parameterIndex++, mLastUpdateDate );
          if ( mUpdatedBy != null ) preparedStatement.setString( parameterIndex++, mUpdatedBy );
          if ( mSamRoleRowId != null ) preparedStatement.setString( parameterIndex++, mSamRoleRowId );
          if ( mSamResourceRowId != null ) preparedStatement.setString( parameterIndex++, mSamResourceRowId );
          if ( mPrivilegeCreateInd != null ) preparedStatement.setInt( parameterIndex++, mPrivilegeCreateInd.booleanValue () ? 1 : 0 );
          if ( mPrivilegeReadInd != null ) preparedStatement.setInt( parameterIndex++, mPrivilegeReadInd.booleanValue () ? 1 : 0 );
          if ( mPrivilegeUpdateInd != null ) preparedStatement.setInt( parameterIndex++, mPrivilegeUpdateInd.booleanValue () ? 1 : 0 );
          if ( mPrivilegeMergeInd != null ) preparedStatement.setInt( parameterIndex++, mPrivilegeMergeInd.booleanValue () ? 1 : 0 );
          if ( mPrivilegeDeleteInd != null ) preparedStatement.setInt( parameterIndex++, mPrivilegeDeleteInd.booleanValue () ? 1 : 0 );
          if ( mPrivilegeDesignInd != null ) preparedStatement.setInt( parameterIndex++, mPrivilegeDesignInd.booleanValue () ? 1 : 0 );
          if ( mPrivilegeExecuteInd != null ) preparedStatement.setInt( parameterIndex++, mPrivilegeExecuteInd.booleanValue () ? 1 : 0 );

          // now let's throw on the where clause values
          preparedStatement.setString(parameterIndex++, padString(mRowId, 14));

          returnCount = preparedStatement.executeUpdate( );
          // An update that matches no row throws, and the object keeps its CHANGED status, so a
          // later commit will try again.
          if ( returnCount <= 0 ) throw new
            DataAccessException ("dataObject update failed: count = "+
                                 returnCount, log);
          // if the update was successful, let's mark the object as existing
          markAsExisting();
        }
      }
      catch ( SQLException sqlException ) {
        // Only SQLExceptions are wrapped here, carrying the failing query text.
        // DataAccessExceptions thrown inside the try pass through unchanged.
        throw new
          DataAccessException ( "SIP-05001",
                                null, preparedStatementQuery, sqlException);
      }
      finally {
        try {
          // The statement is closed on every path. A failure while closing is only logged, so it
          // never hides the commit's own result or exception.
          if ( preparedStatement != null ) preparedStatement.close();
        }
        catch ( SQLException sqlException ) {
          log.warn("Failure when trying to close statement during commit", sqlException);
        }        
      }
    }
  }  // end of commit method


  /**
   * This method will be called on every DataAccessObject.  It will take
   * the ResultSet which it was just returned from an SQLQuery and assign
   * all the fields values to their associated columns appropriately.
   */
  public void populate ( ResultSet toBePopulated ) throws SQLException, DataAccessException {
    // Each wasNull check must come right after its getter, because wasNull only reports on the
    // most recent column read.
    mRowId = ( toBePopulated.getString(ROWID_SAM_ROLE_PRIVS).trim());
    if ( toBePopulated.wasNull() ) { mRowId = null; } ;
    mCreateDate = ( toBePopulated.getTimestamp(CREATE_DATE));
    if ( toBePopulated.wasNull() ) { mCreateDate = null; } ;
    mCreator = ( toBePopulated.getString(CREATOR));
    if ( toBePopulated.wasNull() ) { mCreator = null; } ;
    mLastUpdateDate = ( toBePopulated.getTimestamp(LAST_UPDATE_DATE));
    if ( toBePopulated.wasNull() ) { mLastUpdateDate = null; } ;
    mUpdatedBy = ( toBePopulated.getString(UPDATED_BY));
    if ( toBePopulated.wasNull() ) { mUpdatedBy = null; } ;
    mSamRoleRowId = ( toBePopulated.getString(ROWID_SAM_ROLE));
    if ( toBePopulated.wasNull() ) { mSamRoleRowId = null; } ;
    mSamResourceRowId = ( toBePopulated.getString(ROWID_SAM_RESOURCE));
    if ( toBePopulated.wasNull() ) { mSamResourceRowId = null; } ;
    // Any non-zero value is read as true, so the value 2 also grants the privilege. SQL NULL
    // becomes a null Boolean, not false.
    mPrivilegeCreateInd = ( ( toBePopulated.getInt(PRIVILEGE_CREATE_IND) == 0 ? false : true ));
    if ( toBePopulated.wasNull() ) { mPrivilegeCreateInd = null; } ;
    mPrivilegeReadInd = ( ( toBePopulated.getInt(PRIVILEGE_READ_IND) == 0 ? false : true ));
    if ( toBePopulated.wasNull() ) { mPrivilegeReadInd = null; } ;
    mPrivilegeUpdateInd = ( ( toBePopulated.getInt(PRIVILEGE_UPDATE_IND) == 0 ? false : true ));
    if ( toBePopulated.wasNull() ) { mPrivilegeUpdateInd = null; } ;
    mPrivilegeMergeInd = ( ( toBePopulated.getInt(PRIVILEGE_MERGE_IND) == 0 ? false : true ));
    if ( toBePopulated.wasNull() ) { mPrivilegeMergeInd = null; } ;
    mPrivilegeDeleteInd = ( ( toBePopulated.getInt(PRIVILEGE_DELETE_IND) == 0 ? false : true ));
    if ( toBePopulated.wasNull() ) { mPrivilegeDeleteInd = null; } ;
    mPrivilegeDesignInd = ( ( toBePopulated.getInt(PRIVILEGE_DESIGN_IND) == 0 ? false : true ));
    if ( toBePopulated.wasNull() ) { mPrivilegeDesignInd = null; } ;
    mPrivilegeExecuteInd = ( ( toBePopulated.getInt(PRIVILEGE_EXECUTE_IND) == 0 ? false : true ));
    if ( toBePopulated.wasNull() ) { mPrivilegeExecuteInd = null; } ;

  // turn blank strings into nulls
    if ( mRowId != null && mRowId.equals("") ) mRowId = ( null );
    if ( mCreator != null && mCreator.equals("") ) mCreator = ( null );
    if ( mUpdatedBy != null && mUpdatedBy.equals("") ) mUpdatedBy = ( null );
    if ( mSamRoleRowId != null && mSamRoleRowId.equals("") ) mSamRoleRowId = ( null );
    if ( mSamResourceRowId != null && mSamResourceRowId.equals("") ) mSamResourceRowId = ( null );

    // The row is marked EXISTING and then its old status is cleared, so freshly loaded rows never
    // count as changed.
    setPrimaryKey(mRowId.toString());
    markAsExisting();
    clearOldStatus();
  }  // end of populate method


  /**
   * This method is used to convert a Blob to a byte array
   */
  private byte[] byteArray( Blob blob ) throws SQLException {
    if(blob == null){
      return null;
    }
    else {
      // Blob positions are 1-based. The length is cast to int, so this only covers blobs shorter
      // than 2^31 bytes.
      return blob.getBytes( 1, (int)blob.length() );
    }
  }  // end of byteArray method


  /**
   * Sets the primary key and keeps mRowId in step with it.
   */
  public void setPrimaryKey(String primaryKeyAsString) {
    // Setting the key overwrites mRowId but does not mark the object as changed.
    super.setPrimaryKey(primaryKeyAsString);
    mRowId = primaryKeyAsString;
  }  // end of setPrimaryKey method


  /**
   * Writes the contents of this DAO out to an ObjectOutput stream.
   * Each Boolean field is written as a marker byte (0 for null, 1 otherwise)
   * followed, when not null, by a byte holding its value.
   */
  public void writeExternal( ObjectOutput out ) throws IOException {
    super.writeExternal( out ) ;
    out.writeObject( mRowId );
    out.writeObject( mCreateDate );
    out.writeObject( mCreator );
    out.writeObject( mLastUpdateDate );
    out.writeObject( mUpdatedBy );
    out.writeObject( mSamRoleRowId );
    out.writeObject( mSamResourceRowId );
    // Every nullable Boolean takes one or two bytes. Null is written as the byte 0. True is
    // written as 1,1 and false as 1,0.
    if ( mPrivilegeCreateInd == null ) out.writeByte( 0 );
    else {
      out.writeByte( 1 );
      out.writeByte( mPrivilegeCreateInd.booleanValue() ? 1 : 0 );
    }
    if ( mPrivilegeReadInd == null ) out.writeByte( 0 );
    else {
      out.writeByte( 1 );
      out.writeByte( mPrivilegeReadInd.booleanValue() ? 1 : 0 );
    }
    if ( mPrivilegeUpdateInd == null ) out.writeByte( 0 );
    else {
      out.writeByte( 1 );
      out.writeByte( mPrivilegeUpdateInd.booleanValue() ? 1 : 0 );
    }
    if ( mPrivilegeMergeInd == null ) out.writeByte( 0 );
    else {
      out.writeByte( 1 );
      out.writeByte( mPrivilegeMergeInd.booleanValue() ? 1 : 0 );
    }
    if ( mPrivilegeDeleteInd == null ) out.writeByte( 0 );
    else {
      out.writeByte( 1 );
      out.writeByte( mPrivilegeDeleteInd.booleanValue() ? 1 : 0 );
    }
    if ( mPrivilegeDesignInd == null ) out.writeByte( 0 );
    else {
      out.writeByte( 1 );
      out.writeByte( mPrivilegeDesignInd.booleanValue() ? 1 : 0 );
    }
    if ( mPrivilegeExecuteInd == null ) out.writeByte( 0 );
    else {
      out.writeByte( 1 );
      out.writeByte( mPrivilegeExecuteInd.booleanValue() ? 1 : 0 );
    }

  }  // end of writeExternal method
  
  /**
   * Read the contents of this DAO in from an ObjectInput stream.
   * The contents of the field must exactly match the contents and order
   * of the fields written out during the writeExternal method so
   * that the data read in here is correctly put back into the contents
   * of this class.
   */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    // The read order must exactly match writeExternal: the superclass data first, then the seven
    // objects, then one marker and optional value pair for each flag.
    super.readExternal ( in );
    mRowId = ( (String) in.readObject() );
    mCreateDate = ( (Timestamp) in.readObject() );
    mCreator = ( (String) in.readObject() );
    mLastUpdateDate = ( (Timestamp) in.readObject() );
    mUpdatedBy = ( (String) in.readObject() );
    mSamRoleRowId = ( (String) in.readObject() );
    mSamResourceRowId = ( (String) in.readObject() );
    byte nullMarker = in.readByte();
    // The value byte is only read when the marker is 1. Reading it for a null flag would shift
    // every field that follows.
    mPrivilegeCreateInd = ( nullMarker == 1 ? Boolean.valueOf((in.readByte() == 0 ? false : true )) : null );
    nullMarker = in.readByte();
    mPrivilegeReadInd = ( nullMarker == 1 ? Boolean.valueOf((in.readByte() == 0 ? false : true )) : null );
    nullMarker = in.readByte();
    mPrivilegeUpdateInd = ( nullMarker == 1 ? Boolean.valueOf((in.readByte() == 0 ? false : true )) : null );
    nullMarker = in.readByte();
    mPrivilegeMergeInd = ( nullMarker == 1 ? Boolean.valueOf((in.readByte() == 0 ? false : true )) : null );
    nullMarker = in.readByte();
    mPrivilegeDeleteInd = ( nullMarker == 1 ? Boolean.valueOf((in.readByte() == 0 ? false : true )) : null );
    nullMarker = in.readByte();
    mPrivilegeDesignInd = ( nullMarker == 1 ? Boolean.valueOf((in.readByte() == 0 ? false : true )) : null );
    nullMarker = in.readByte();
    mPrivilegeExecuteInd = ( nullMarker == 1 ? Boolean.valueOf((in.readByte() == 0 ? false : true )) : null );

  }  // end of readExternal method


  /**
   * Used to get the value of mRowId
   */
  public String getRowId() { return mRowId; }

  /**
   * Used to set the value of mRowId
   */
  public void setRowId( String toBeSet ) {
    // The reference check catches both-null and same-instance cases. The equals call covers
    // different instances with equal values. Only a real change marks the object and updates the
    // base key.
    if ( toBeSet != mRowId &&
         ( toBeSet == null || !toBeSet.equals ( mRowId ) )) {
      mRowId = toBeSet;
      markAsChanged();
      // String.valueOf turns a null row id into the text "null" for the base key.
      super.setPrimaryKey(String.valueOf( toBeSet ));
    }
  }  // end of setRowId method


  /**
   * Used to get the value of mCreateDate
   */
  public java.sql.Timestamp getCreateDate() { return mCreateDate; }

  /**
   * Used to get the value of mCreator
   */
  public String getCreator() { return mCreator; }

  /**
   * Used to set the value of mCreator
   */
  public void setCreator( String toBeSet ) {
    // Changing the creator marks the object CHANGED. Commit still leaves CREATOR out of updates,
    // so this value only matters for an insert.
    if ( toBeSet != mCreator &&
         ( toBeSet == null || !toBeSet.equals ( mCreator ) )) {
      mCreator = toBeSet;
      markAsChanged();
    }
  }  // end of setCreator method


  /**
   * Used to get the value of mLastUpdateDate
   */
  public java.sql.Timestamp getLastUpdateDate() { return mLastUpdateDate; }

  /**
   * Used to get the value of mUpdatedBy
   */
  public String getUpdatedBy() { return mUpdatedBy; }

  /**
   * Used to get the value of mSamRoleRowId
   */
  public String getSamRoleRowId() { return mSamRoleRowId; }

  /**
   * Used to set the value of mSamRoleRowId
   */
  public void setSamRoleRowId( String toBeSet ) {
    if ( toBeSet != mSamRoleRowId &&
         ( toBeSet == null || !toBeSet.equals ( mSamRoleRowId ) )) {
      mSamRoleRowId = toBeSet;
      markAsChanged();
    }
  }  // end of setSamRoleRowId method


  /**
   * Used to get the value of mSamResourceRowId
   */
  public String getSamResourceRowId() { return mSamResourceRowId; }

  /**
   * Used to set the value of mSamResourceRowId
   */
  public void setSamResourceRowId( String toBeSet ) {
    if ( toBeSet != mSamResourceRowId &&
         ( toBeSet == null || !toBeSet.equals ( mSamResourceRowId ) )) {
      mSamResourceRowId = toBeSet;
      markAsChanged();
    }
  }  // end of setSamResourceRowId method


  /**
   * Used to get the value of mPrivilegeCreateInd
   */
  public Boolean getPrivilegeCreateInd() { return mPrivilegeCreateInd; }

  /**
   * Used to set the value of mPrivilegeCreateInd
   */
  public void setPrivilegeCreateInd( Boolean toBeSet ) {
    // The same equality rule applies to every flag setter. Setting a flag to its current value, or
    // null to null, leaves the status alone.
    if ( toBeSet != mPrivilegeCreateInd &&
         ( toBeSet == null || !toBeSet.equals ( mPrivilegeCreateInd ) )) {
      mPrivilegeCreateInd = toBeSet;
      markAsChanged();
    }
  }  // end of setPrivilegeCreateInd method


  /**
   * Used to get the value of mPrivilegeReadInd
   */
  public Boolean getPrivilegeReadInd() { return mPrivilegeReadInd; }

  /**
   * Used to set the value of mPrivilegeReadInd
   */
  public void setPrivilegeReadInd( Boolean toBeSet ) {
    if ( toBeSet != mPrivilegeReadInd &&
         ( toBeSet == null || !toBeSet.equals ( mPrivilegeReadInd ) )) {
      mPrivilegeReadInd = toBeSet;
      markAsChanged();
    }
  }  // end of setPrivilegeReadInd method


  /**
   * Used to get the value of mPrivilegeUpdateInd
   */
  public Boolean getPrivilegeUpdateInd() { return mPrivilegeUpdateInd; }

  /**
   * Used to set the value of mPrivilegeUpdateInd
   */
  public void setPrivilegeUpdateInd( Boolean toBeSet ) {
    if ( toBeSet != mPrivilegeUpdateInd &&
         ( toBeSet == null || !toBeSet.equals ( mPrivilegeUpdateInd ) )) {
      mPrivilegeUpdateInd = toBeSet;
      markAsChanged();
    }
  }  // end of setPrivilegeUpdateInd method


  /**
   * Used to get the value of mPrivilegeMergeInd
   */
  public Boolean getPrivilegeMergeInd() { return mPrivilegeMergeInd; }

  /**
   * Used to set the value of mPrivilegeMergeInd
   */
  public void setPrivilegeMergeInd( Boolean toBeSet ) {
    if ( toBeSet != mPrivilegeMergeInd &&
         ( toBeSet == null || !toBeSet.equals ( mPrivilegeMergeInd ) )) {
      mPrivilegeMergeInd = toBeSet;
      markAsChanged();
    }
  }  // end of setPrivilegeMergeInd method


  /**
   * Used to get the value of mPrivilegeDeleteInd
   */
  public Boolean getPrivilegeDeleteInd() { return mPrivilegeDeleteInd; }

  /**
   * Used to set the value of mPrivilegeDeleteInd
   */
  public void setPrivilegeDeleteInd( Boolean toBeSet ) {
    if ( toBeSet != mPrivilegeDeleteInd &&
         ( toBeSet == null || !toBeSet.equals ( mPrivilegeDeleteInd ) )) {
      mPrivilegeDeleteInd = toBeSet;
      markAsChanged();
    }
  }  // end of setPrivilegeDeleteInd method


  /**
   * Used to get the value of mPrivilegeDesignInd
   */
  public Boolean getPrivilegeDesignInd() { return mPrivilegeDesignInd; }

  /**
   * Used to set the value of mPrivilegeDesignInd
   */
  public void setPrivilegeDesignInd( Boolean toBeSet ) {
    if ( toBeSet != mPrivilegeDesignInd &&
         ( toBeSet == null || !toBeSet.equals ( mPrivilegeDesignInd ) )) {
      mPrivilegeDesignInd = toBeSet;
      markAsChanged();
    }
  }  // end of setPrivilegeDesignInd method


  /**
   * Used to get the value of mPrivilegeExecuteInd
   */
  public Boolean getPrivilegeExecuteInd() { return mPrivilegeExecuteInd; }

  /**
   * Used to set the value of mPrivilegeExecuteInd
   */
  public void setPrivilegeExecuteInd( Boolean toBeSet ) {
    if ( toBeSet != mPrivilegeExecuteInd &&
         ( toBeSet == null || !toBeSet.equals ( mPrivilegeExecuteInd ) )) {
      mPrivilegeExecuteInd = toBeSet;
      markAsChanged();
    }
  }  // end of setPrivilegeExecuteInd method


 /***********************************************************************************
  *  Private methods
  ***********************************************************************************/


  /**
   * This method will write out the values in this dao as a log message
   * but only if debug logging is enabled
   */
  private void logObjectValues() {
    // The buffer is only built when debug is on. CREATE_DATE is not part of the logged values.
    if ( log.isDebugEnabled() ) {
      StringBuffer tempLogBuffer = new StringBuffer();
      // Output takes the form TABLE[ COL=value ... ], and a null field is shown as the word null.
      tempLogBuffer.append(C_REPOS_SAM_ROLE_PRIVS);
      tempLogBuffer.append ("[ ");
      tempLogBuffer.append (ROWID_SAM_ROLE_PRIVS+"=");
      if ( mRowId == null ) tempLogBuffer.append ("null");
      else tempLogBuffer.append(mRowId.toString());
      tempLogBuffer.append(' ');
      tempLogBuffer.append (CREATOR+"=");
      if ( mCreator == null ) tempLogBuffer.append ("null");
      else tempLogBuffer.append(mCreator.toString());
      tempLogBuffer.append(' ');
      tempLogBuffer.append (LAST_UPDATE_DATE+"=");
      if ( mLastUpdateDate == null ) tempLogBuffer.append ("null");
      else tempLogBuffer.append(mLastUpdateDate.toString());
      tempLogBuffer.append(' ');
      tempLogBuffer.append (UPDATED_BY+"=");
      if ( mUpdatedBy == null ) tempLogBuffer.append ("null");
      else tempLogBuffer.append(mUpdatedBy.toString());
      tempLogBuffer.append(' ');
      tempLogBuffer.append (ROWID_SAM_ROLE+"=");
      if ( mSamRoleRowId == null ) tempLogBuffer.append ("null");
      else tempLogBuffer.append(mSamRoleRowId.toString());
      tempLogBuffer.append(' ');
      tempLogBuffer.append (ROWID_SAM_RESOURCE+"=");
      if ( mSamResourceRowId == null ) tempLogBuffer.append ("null");
      else tempLogBuffer.append(mSamResourceRowId.toString());
      tempLogBuffer.append(' ');
      tempLogBuffer.append (PRIVILEGE_CREATE_IND+"=");
      if ( mPrivilegeCreateInd == null ) tempLogBuffer.append ("null");
      else tempLogBuffer.append(mPrivilegeCreateInd.toString());
      tempLogBuffer.append(' ');
      tempLogBuffer.append (PRIVILEGE_READ_IND+"=");
      if ( mPrivilegeReadInd == null ) tempLogBuffer.append ("null");
      else tempLogBuffer.append(mPrivilegeReadInd.toString());
      tempLogBuffer.append(' ');
      tempLogBuffer.append (PRIVILEGE_UPDATE_IND+"=");
      if ( mPrivilegeUpdateInd == null ) tempLogBuffer.append ("null");
      else tempLogBuffer.append(mPrivilegeUpdateInd.toString());
      tempLogBuffer.append(' ');
      tempLogBuffer.append (PRIVILEGE_MERGE_IND+"=");
      if ( mPrivilegeMergeInd == null ) tempLogBuffer.append ("null");
      else tempLogBuffer.append(mPrivilegeMergeInd.toString());
      tempLogBuffer.append(' ');
      tempLogBuffer.append (PRIVILEGE_DELETE_IND+"=");
      if ( mPrivilegeDeleteInd == null ) tempLogBuffer.append ("null");
      else tempLogBuffer.append(mPrivilegeDeleteInd.toString());
      tempLogBuffer.append(' ');
      tempLogBuffer.append (PRIVILEGE_DESIGN_IND+"=");
      if ( mPrivilegeDesignInd == null ) tempLogBuffer.append ("null");
      else tempLogBuffer.append(mPrivilegeDesignInd.toString());
      tempLogBuffer.append(' ');
      tempLogBuffer.append (PRIVILEGE_EXECUTE_IND+"=");
      if ( mPrivilegeExecuteInd == null ) tempLogBuffer.append ("null");
      else tempLogBuffer.append(mPrivilegeExecuteInd.toString());
      tempLogBuffer.append(' ');


      tempLogBuffer.append ("]");
      log.debug(tempLogBuffer.toString());
    }
  }  // end of logObjectValues method


}
