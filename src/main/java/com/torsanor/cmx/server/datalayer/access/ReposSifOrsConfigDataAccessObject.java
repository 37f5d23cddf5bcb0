/*
 * Maps one row of the C_REPOS_SIF_ORS_CONFIG table onto a Java object and writes its changes back.
 * A row is loaded either by populate, from a JDBC ResultSet, or by fromXml, from element
 * attributes; both leave the object marked existing, with its primary key equal to the row id. The
 * setters mark the object changed only when the value really differs. commit then reads the data
 * status held by the DataAccessObject base class and issues an INSERT, UPDATE or DELETE, binding
 * only the non-null columns, in one fixed column order. writeExternal and readExternal carry the
 * same fields through Java serialization, after the base class's own state.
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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *  Class for accessing data specific to the <v><n>C_REPOS_SIF_ORS_CONFIG</n></v> table.
 */
public class ReposSifOrsConfigDataAccessObject 
  extends 
    DataAccessObject 
  implements
    Externalizable,
    DataAccessObjectForDatabase,
    ConvertableDataObject,
    Cloneable,
    ReposSifOrsConfigDataObject
{
  //
  // ---------------------------------------------------------------------------
  //                                                                     CLASS

  /**
   *  The <v>Logger</v> for this class.
   */
  private static Logger log 
    = Logger.getLogger(ReposSifOrsConfigDataAccessObject.class);

  //
  // ---------------------------------------------------------------------------
  //                                                                   INSTANCE

  /**
   *  The unique identifier for each row in the table.
   */
  private String mRowId = null;
  
  /**
   *  The date and time the row was added to the system.
   */
  private java.sql.Timestamp mCreateDate = null;
  
  /**
   *  The CMX login name for the user who inserted this row.
   */
  private String mCreator = null;
  
  /**
   *  The date and time the row was updated.
   */
  private java.sql.Timestamp mLastUpdateDate = null;
  
  /**
   *  The CMX login name for the user who updated this row.
   */
  private String mUpdatedBy = null;
  
  /**
   * Columns specific to this table. A null value here means the column is left out of both the
   * INSERT column list and the UPDATE SET list in commit.
   */
  private String mLogicalName;
  private String mJavaName;
  private String mPreviousJavaName;
  /**
   * Stamped with the current time by the constructor, so a new object writes GENERATED_DATE on
   * insert even if setGeneratedDate is never called.
   */
  private Timestamp mGeneratedDate;
  /**
   * Boxed so that null can mean "no value". It is written to the database as the integer 1 or 0,
   * and populate reads any non-zero integer back as true.
   */
  private Boolean mGeneratedIndicator;
  private String mGeneratedObjectType;
  private String mVersionId;
  
  //
  // ---------------------------------------------------------------------------
  //                                                         INSTANCE CONSTANTS

  /*
   *  Column names for the <v><n>C_REPOS_SIF_ORS_CONFIG</n></v>
   *  table.
   */

  /**
   *  The column name for the unique identifier for each row in the table.
   */
  public static final String ROWID_SIF_ORS_CONFIG = "ROWID_SIF_ORS_CONFIG";
  
  /**
   *  The column name for the date and time the row was added to the system.
   */
  public static final String CREATE_DATE = "CREATE_DATE";
  
  /**
   *  The column name for the CMX login name for the user who inserted this row.
   */
  public static final String CREATOR = "CREATOR";
  
  /**
   *  The column name for the date and time the row was updated.
   */
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  
  /**
   *  The column name for the CMX login name for the user who updated this row.
   */
  public static final String UPDATED_BY = "UPDATED_BY";
  
  /**
   * Column names for the table-specific fields. commit adds and binds them in the same order as
   * they are declared here, after the audit columns.
   */
  public static final String LOGICAL_NAME = "LOGICAL_NAME";
  public static final String JAVA_NAME = "JAVA_NAME";
  public static final String PREVIOUS_JAVA_NAME = "PREVIOUS_JAVA_NAME";
  public static final String GENERATED_DATE = "GENERATED_DATE";
  public static final String GENERATED_IND = "GENERATED_IND";
  public static final String GENERATED_OBJECT_TYPE = "GENERATED_OBJECT_TYPE";
  public static final String VERSION_ID = "VERSION_ID";

  
  /**
   *  The table name that the information is from/stored in.
   */
  public static final String C_REPOS_SIF_ORS_CONFIG = 
    "C_REPOS_SIF_ORS_CONFIG";
  
  //
  // ---------------------------------------------------------------------------
  //                                                             INITIALISATION

  //
  // Constructors
  
  /**
   *  Create a new instance of this data access object.
   */
  public ReposSifOrsConfigDataAccessObject(
    DataObjectType objectType
  ) {
    
    // The base class receives the object type; the fields are then reset for a brand-new row with
    // no row id yet.
    super(objectType);
    
    // set initial values to new object
    mRowId = null;
    mCreateDate = null;
    // Placeholder creator. When a NEW object is committed it is replaced by getModifyingUser(), so
    // "CMX" appears in the object only before that first commit.
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
    
    mLogicalName = null;
    mJavaName = null;
    mPreviousJavaName = null;
    // Current wall-clock time converted to a java.sql.Timestamp, as the GENERATED_DATE default.
    mGeneratedDate = new java.sql.Timestamp(new java.util.Date().getTime());
    mGeneratedIndicator = null;
    mGeneratedObjectType = null;
    mVersionId = null;
    
  }
  
  /**
   * Runs the plain constructor first, then the overridden setPrimaryKey, which stores the id both
   * in the base class and in mRowId.
   */
  public ReposSifOrsConfigDataAccessObject(
		    DataObjectType objectType,
		    String rowId
		  ) {
    this(objectType);
    setPrimaryKey(rowId);
  }

  
  /**
   *  Create a new instance of this data access object.
   */
  public ReposSifOrsConfigDataAccessObject() {
    // Defaults the object type to SIF_ORS_CONFIG.
    this(DataObjectType.SIF_ORS_CONFIG);
  }
  
  
  /**
   * Same as the no-argument constructor, but with the row id preset, so commit will not generate a
   * new one for a NEW object.
   */
  public ReposSifOrsConfigDataAccessObject(
				    String rowId
				  ) {
    this(DataObjectType.SIF_ORS_CONFIG, rowId);
	}

  
  
  /**
   *  Returns <v>true</v> if and only if <v>obj</v> is an instance of this
   *  class and represents the same data object.  In other words it must have
   *  the same full primary key as this.
   */
  public boolean equals(Object obj)
  {
    // Objects of any other class, including null, are never equal.
    if (obj instanceof ReposSifOrsConfigDataAccessObject)
    {
      ReposSifOrsConfigDataAccessObject dataObject = 
        (ReposSifOrsConfigDataAccessObject)obj;
      if (
          (dataObject.getPrimaryKey() == null)
        ||
          (getPrimaryKey() == null)
      )
      {
        // Without a key on both sides, only identity counts: two unsaved objects that both have a
        // null key are equal only if they are the same instance.
        return (dataObject == this);
      }
      else
      {
        // and they're equal if their primary keys are equal
        return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
      }
    }
    else
    {
      // they're not the same class, so they can't be the same
      return false;
    }
  }
  
  
  //
  // ---------------------------------------------------------------------------
  //                                                        INSTANCE OPERATIONS
  
  //
  // Internal operations

  public void setToInitialValues()
  {
    if(mRowId == null)
    {
      mRowId = null;
    }
    if(mCreateDate == null)
    {
      mCreateDate = null;
    }
    if(mCreator == null)
    {
      mCreator = null;
    }
    if(mLastUpdateDate == null)
    {
      mLastUpdateDate = null;
    }
    if(mUpdatedBy == null)
    {
      mUpdatedBy = null;
    }
    
    if(mLogicalName == null)
    {
    	mLogicalName = null;
    }
    if(mJavaName == null)
    {
    	mJavaName = null;
    }
    
    if(mPreviousJavaName == null)
    {
    	mPreviousJavaName = null;
    }
    
    if(mGeneratedDate == null)
    {
    	mGeneratedDate = null;
    }
    
    if(mGeneratedIndicator == null)
    {
    	mGeneratedIndicator = null;
    }
    
    if(mGeneratedObjectType == null)
    {
    	mGeneratedObjectType = null;
    }
    
    if(mVersionId == null)
    {
    	mVersionId = null;
    }
  }
  
  //
  // Possible overrides for internal operations

  /**
   *  Forces this data object into the existing state and clears the creator.
   */
  public void forceExisting()
  {
    // The base class switches the status. The creator is then dropped, and commit's CHANGED branch
    // also leaves the CREATOR column out of its SET list.
    super.forceExisting();
    
    // and reset the creator
    mCreator = null;
  }
  
  //
  // ---------------------------------------------------------------------------
  //                                                                   INTERFACE
  //                                                                     METHODS
  
  //
  // ---------------------------------------------------------------------------
  //                                         OVERRIDES FOR INTERFACE OPERATIONS

  /**
   *  Returns the string that uniquely identifies this record, which for this
   *  table is the row id.
   */
  public String getFullPrimaryKey()
  {
    return getPrimaryKey();
  }
  
  /**
   *  XML conversion is not supported for this data object; always returns
   *  <v>null</v>.
   */
  public Element toXml(Document targetDocument)
  {
    
    return null;
  }
  
  /**
   * DOM getAttribute returns an empty string for an absent attribute, so every length check below
   * treats a missing attribute and an empty one the same way.
   */
  public void fromXml( final Element xmlElement ) {
	  
	  String columnData = null;
	      
	  columnData = xmlElement.getAttribute( ROWID_SIF_ORS_CONFIG );
	  if ( columnData.length() > 0 ) {
	    mRowId = columnData;
	  }
	  else {
	    mRowId = null;
	  }
	  
	  columnData = xmlElement.getAttribute( CREATE_DATE );
	  if ( columnData.length() > 0 ){
	    mCreateDate = null;
	  }
	  else {
	    mCreateDate = null;
	  }
	  
	  columnData = xmlElement.getAttribute( CREATOR );
	  if ( columnData.length() > 0 ){
	    mCreator = columnData;
	  }
	  else {
	    // A missing CREATOR attribute falls back to "CMX", the same default the constructor uses.
	    mCreator = "CMX";
	  }
	  
	  columnData = xmlElement.getAttribute( LAST_UPDATE_DATE );
	  if ( columnData.length() > 0 ) {
	    mLastUpdateDate = null;
	  }
	  else {
	    mLastUpdateDate = null;
	  }
	  
	  columnData = xmlElement.getAttribute( UPDATED_BY );
	  if ( columnData.length() > 0 ) {
	    mUpdatedBy = columnData;
	  }
	  else {
	    mUpdatedBy = null;
	  }
	  
	  columnData = xmlElement.getAttribute( LOGICAL_NAME );
	  if ( columnData.length() > 0 ) {
		  mLogicalName = columnData;
		  }
	  else { mLogicalName = null; }
	  
	  columnData = xmlElement.getAttribute( JAVA_NAME );
	  if ( columnData.length() > 0 ) {
		  mJavaName = columnData;
		  }
	  else { mJavaName = null; }
	  
	  columnData = xmlElement.getAttribute( PREVIOUS_JAVA_NAME );
	  if ( columnData.length() > 0 ) {
		  mPreviousJavaName = columnData;
		  }
	  else { mPreviousJavaName = null; }
	  
	  columnData = xmlElement.getAttribute( GENERATED_DATE );
	  if ( columnData.length() > 0 ) {
		  mGeneratedDate = null;
	  }
	  else
	  {
		  mGeneratedDate = new Timestamp(new Date().getTime());
	  }
	  
	  columnData = xmlElement.getAttribute( GENERATED_IND );
	  if ( columnData.length() > 0 ) {
		  mGeneratedIndicator = null;
	  }
	  else
		  mGeneratedIndicator = null;
	  
	  columnData = xmlElement.getAttribute( GENERATED_OBJECT_TYPE );
	  if ( columnData.length() > 0 ) {
		  mGeneratedObjectType = columnData;
	  }
	  else 
		  mGeneratedObjectType = null;
	  
	  columnData = xmlElement.getAttribute( VERSION_ID );
	  if ( columnData.length() > 0 ) {
		  mVersionId = columnData;
	  }
	  else 
		  mVersionId = null;
	    // Precondition: the element must carry a non-empty ROWID_SIF_ORS_CONFIG attribute, because
	    // mRowId is dereferenced here. The object is then marked existing, as if it had been read
	    // from the database.
	    super.setPrimaryKey( mRowId.toString() );	    
	    markAsExisting();
  }
  
  /**
   * Writes this object's state to the table according to its data status. EXISTING returns at once
   * and NULL throws; NEW inserts, DELETED deletes and CHANGED updates. Each successful write
   * leaves the status at EXISTING or NULL, so a repeated commit does nothing or throws.
   */
  public void commit ( 
	    final ConnectionData connectionData,
	    final Connection connection
	  ) throws java.sql.SQLException, DataAccessException 
  {
	    log.debug(
	      "Executing commit (current status = " + getDataStatus() + ") on " + 
	      getDataAccessObjectDescription() );

	    // Nothing has changed since the row was loaded or last committed, so no SQL is sent.
	    if (getDataStatus().equals(DataStatus.EXISTING)) {
	      log.debug("Hasn't changed, so doesn't need committing.");
	      return;
	    }
	    else if (getDataStatus().equals(DataStatus.NULL)) {
	      throw new DataAccessException(
	        "This data object has no valid data.  It cannot be commited: " + 
	        getDataAccessObjectDescription(),
	        log
	      );
	    }
	    
	    // Always ensure the primary key is OK
	    if (
	            (this.getDataStatus().equals(DataStatus.NEW))
	         && 
	        (
	            (mRowId == null)
	           ||
	           ((this.keyType == 1) && (mRowId.toString().equals("")))
	         )
	       )
	    {
	      // A NEW object with no usable row id gets one before the INSERT. The condition also
	      // accepts an empty id when keyType is 1. setPrimaryKey fills both the base key and
	      // mRowId, so the insert below sees the generated value.
	      setPrimaryKey(generateNewRowId(connectionData, connection));
	    }
	    
	    // Handle updates, inserts, and deletes individually
	    Statement statement = null;
	    // Holds the SQL text of the statement being run, so a SQLException can be reported with
	    // it. It stays null if the failure happens before any statement is prepared.
	    String query = null;
	    try 
	    {
	      int count;

	      // The last-update stamp is refreshed for every write path, including the delete, where
	      // it is only logged.
	      mLastUpdateDate = new Timestamp(new java.util.Date().getTime());
	      
	      if (getDataStatus().equals(DataStatus.NEW)) {

	        // update "created by/updated by" fields
	        mCreator = getModifyingUser();
	        // Both audit user columns take the modifying user on insert. This overrides any
	        // creator that was set earlier.
	        mUpdatedBy = getModifyingUser();
	        
	        // build and execute the insert
	        InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
	        insertStatement.setTableToInsertInto(C_REPOS_SIF_ORS_CONFIG);
	        
	        // Check for blank strings
	        if ((mRowId != null) && (mRowId.equals(""))) { mRowId = null; }
	        // Blank strings become null, so those columns are left out of the INSERT below rather
	        // than written as empty text.
	        if ((mCreator != null) && (mCreator.equals(""))) { mCreator = null; }
	        if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) { mUpdatedBy = null; }
	        if ((mLogicalName != null) && (mLogicalName.equals(""))) { mLogicalName = null; }
	        if ((mJavaName != null) && (mJavaName.equals(""))) { mJavaName = null; }
	        if ((mPreviousJavaName != null) && (mPreviousJavaName.equals(""))) { mPreviousJavaName = null; }
	        if ((mGeneratedObjectType != null) && (mGeneratedObjectType.equals(""))) { mGeneratedObjectType = null; }
	        if ((mVersionId != null) && (mVersionId.equals(""))) { mVersionId = null; }
	        
	        // Each column is added only when its value is non-null, and the binding block below
	        // uses exactly the same tests in the same order. This keeps placeholders and
	        // parameters aligned. For example, with only row id, creator, last update date and
	        // generated date set, the INSERT has four columns, bound at indexes 1 to 4.
	        // CREATE_DATE is never inserted from here.
	        if (mRowId != null) {
	          insertStatement.addToColumnList(ROWID_SIF_ORS_CONFIG);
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
	        if (mLogicalName != null) {
	          insertStatement.addToColumnList(LOGICAL_NAME);
	        }
	        if (mJavaName != null) {
	          insertStatement.addToColumnList(JAVA_NAME);
	        }
	        if (mPreviousJavaName != null) {
	          insertStatement.addToColumnList(PREVIOUS_JAVA_NAME);
	        }
	        if (mGeneratedDate != null) {
	          insertStatement.addToColumnList(GENERATED_DATE);
	        }
	        if (mGeneratedIndicator != null) {
	          insertStatement.addToColumnList(GENERATED_IND);
	        }
	        if (mGeneratedObjectType != null) {
	          insertStatement.addToColumnList(GENERATED_OBJECT_TYPE);
	        }
	        if (mVersionId != null) {
	          insertStatement.addToColumnList(VERSION_ID);
	        }
	        
	        
	        
	        // The prepared statement can only be built once the column list is complete.
	        PreparedStatement ps =
	          insertStatement.getPreparedStatement(connection);
	        query = insertStatement.getPreparedStatementQuery();
	        // Kept outside the branch so the finally block can close it on every path.
	        statement = ps;
	        
	        // JDBC parameter indexes start at 1 and advance once for each bound column.
	        int columnIndex = 1;

	        // log values
	        logObjectValues();
	        
	        if (mRowId != null) {
	          ps.setString(columnIndex++, mRowId);
	        }
	        if (mCreator != null) {
	          ps.setString(columnIndex++, mCreator);
	        }
	        if (mLastUpdateDate != null) {
	          ps.setTimestamp(columnIndex++, mLastUpdateDate);
	        }
	        if (mUpdatedBy != null) {
	          ps.setString(columnIndex++, mUpdatedBy);
	        }
	        if (mLogicalName != null) {
	          ps.setString(columnIndex++, mLogicalName);
	        }
	        if (mJavaName != null) {
	          ps.setString(columnIndex++, mJavaName);
	        }
	        if (mPreviousJavaName != null) {
	          ps.setString(columnIndex++, mPreviousJavaName);
	        }
	        if (mGeneratedDate != null) {
	          ps.setTimestamp(columnIndex++, mGeneratedDate);
	        }
	        if (mGeneratedIndicator != null) {
	          // The Boolean is written as the integer 1 or 0 rather than as a SQL boolean.
	          ps.setInt(columnIndex++, mGeneratedIndicator.booleanValue() ? 1 : 0);
	        }
	        if (mGeneratedObjectType != null) {
	          ps.setString(columnIndex++, mGeneratedObjectType);
	        }
	        if (mVersionId != null) {
	          ps.setString(columnIndex++, mVersionId);
	        }
	        
	        // execute the query
	        count = ps.executeUpdate();

	        
	        
	        
	        // Zero affected rows is treated as a failure. markAsExisting is then not reached, so
	        // the object stays NEW.
	        if (count > 0) 
	        {
	        } 
	        else 
	        {
	          throw new
	            DataAccessException(
	              "dataObject insert failed: " +
	                "count = " + count,
	              log
	            );
	        }

	        // mark as existing
	        super.setPrimaryKey(mRowId.toString());
	        // After a successful insert, the status moves to EXISTING so that a second commit is a
	        // no-op.
	        markAsExisting();
	      }

	      else if (getDataStatus().equals(DataStatus.DELETED)) 
	      {
	        // build and execute the deletion
	        DeleteStatementBuilder deleteStatement =
	          getBuilderFactory().createDeleteStatementBuilder();
	        // The DELETE targets exactly one row, matched on the row id placeholder.
	        deleteStatement.setTableToDeleteFrom(C_REPOS_SIF_ORS_CONFIG);
	        StringBuffer whereClause = new StringBuffer();
	        whereClause.append(
	          ROWID_SIF_ORS_CONFIG + 
	          " = " + 
	          "?"
	        );
	        deleteStatement.getWhereClause().setClause(whereClause.toString());
	        
	        PreparedStatement ps =
	          deleteStatement.getPreparedStatement(connection);
	        query = deleteStatement.getPreparedStatementQuery();
	        statement = ps;

	        int columnIndex = 1;

	        // log values
	        logObjectValues();
	        
	        // The row id is the only parameter; it goes through padString with width 14 before
	        // binding.
	        ps.setString(columnIndex++, 
        		padString(mRowId, 14));
	        
	        // execute the query
	        count = ps.executeUpdate();

	        // Unlike insert and update, a delete that matches no rows is only logged, and
	        // processing continues.
	        if (count <= 0) {
	          log.error(
	            "dataObject delete failed: " +
	              "count = " + count
	          );
	        }
	        
	        // the row no longer exists
	        markAsNull();
	      }
	      
	      else if (getDataStatus().equals(DataStatus.CHANGED)) {
	        
	        // Blank strings become null here too, so they are left out of the SET list and the
	        // stored value is kept.
	        if ((mCreator != null) && (mCreator.equals(""))) { mCreator = null; }
	        if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) { mUpdatedBy = null; }
	        if ((mLogicalName != null) && (mLogicalName.equals(""))) { mLogicalName = null; }
	        if ((mJavaName != null) && (mJavaName.equals(""))) { mJavaName = null; }
	        if ((mPreviousJavaName != null) && (mPreviousJavaName.equals(""))) { mPreviousJavaName = null; }
	        if ((mGeneratedObjectType != null) && (mGeneratedObjectType.equals(""))) { mGeneratedObjectType = null; }
	        if ((mVersionId != null) && (mVersionId.equals(""))) { mVersionId = null; }
	        
	        // the creator is left out of the update; the updater is refreshed
	        mCreator = null;
	        // Refreshed on every update; it becomes null, and is left out, if getModifyingUser
	        // returns null.
	        mUpdatedBy = getModifyingUser();
	        
	        // build and execute the update
	        UpdateStatementBuilder updateStatement =
	          getBuilderFactory().createUpdateStatementBuilder();
	        updateStatement.setTableToUpdate(C_REPOS_SIF_ORS_CONFIG);
	        StringBuffer whereClause = new StringBuffer();
	        whereClause.append(
	          ROWID_SIF_ORS_CONFIG + 
	          " = " + 
	          "?"
	        );
	        // SET columns use the same non-null tests as the bindings below. Because mCreator was
	        // just cleared, CREATOR is never among them.
	        updateStatement.getWhereClause().setClause(whereClause.toString());
	        if (mCreator != null) {
	          updateStatement.addColumn(CREATOR);
	        }
	        if (mLastUpdateDate != null) {
	          updateStatement.addColumn(LAST_UPDATE_DATE);
	        }
	        if (mUpdatedBy != null) {
	          updateStatement.addColumn(UPDATED_BY);
	        }
	        if (mLogicalName != null) {
	          updateStatement.addColumn(LOGICAL_NAME);
	        }
	        if (mJavaName != null) {
	          updateStatement.addColumn(JAVA_NAME);
	        }
	        if (mPreviousJavaName != null) {
	          updateStatement.addColumn(PREVIOUS_JAVA_NAME);
	        }
	        if (mGeneratedDate != null) {
	          updateStatement.addColumn(GENERATED_DATE);
	        }
	        if (mGeneratedIndicator != null) {
	          updateStatement.addColumn(GENERATED_IND);
	        }
	        if (mGeneratedObjectType != null) {
	          updateStatement.addColumn(GENERATED_OBJECT_TYPE);
	        }
	        if (mVersionId != null) {
	          updateStatement.addColumn(VERSION_ID);
	        }
	        
	        PreparedStatement ps =
	          updateStatement.getPreparedStatement(connection);
	        query = updateStatement.getPreparedStatementQuery();
	        statement = ps;

	        int columnIndex = 1;

	        // log values
	        logObjectValues();
	        
	        // The bindings follow the SET column order exactly, one index per non-null field.
	        if (mCreator != null) {
	          ps.setString(columnIndex++, mCreator);
	        }
	        if (mLastUpdateDate != null) {
	          ps.setTimestamp(columnIndex++, mLastUpdateDate);
	        }
	        if (mUpdatedBy != null) {
	          ps.setString(columnIndex++, mUpdatedBy);
	        }
	        if (mLogicalName != null) {
	          ps.setString(columnIndex++, mLogicalName);
	        }
	        if (mJavaName != null) {
	          ps.setString(columnIndex++, mJavaName);
	        }
	        if (mPreviousJavaName != null) {
	          ps.setString(columnIndex++, mPreviousJavaName);
	        }
	        if (mGeneratedDate != null) {
	          ps.setTimestamp(columnIndex++, mGeneratedDate);
	        }
	        if (mGeneratedIndicator != null) {
	          ps.setInt(columnIndex++, mGeneratedIndicator.booleanValue() ? 1 : 0);
	        }
	        if (mGeneratedObjectType != null) {
	          ps.setString(columnIndex++, mGeneratedObjectType);
	        }
	        if (mVersionId != null) {
	          ps.setString(columnIndex++, mVersionId);
	        }
	        
	        // The row id is bound last because the WHERE placeholder follows every SET
	        // placeholder. For example, with last update date, updated by and java name set, those
	        // take indexes 1 to 3 and the row id takes index 4.
	        ps.setString(columnIndex++, 
        		padString(mRowId, 14));
	        
	        // execute the query
	        count = ps.executeUpdate();

	        // Zero updated rows throws, and the object is not marked existing, so it keeps its
	        // changed status.
	        if (count > 0) {
	        } 
	        else {
	          throw new
	            DataAccessException(
	              "dataObject update failed: " +
	                "count = " + count,
	                log
	            );
	        }

	        // Marked existing only after the UPDATE has touched at least one row.
	        markAsExisting();
	      }
	    }
	    catch(SQLException e) {
	      // Any JDBC failure is rethrown as a DataAccessException that carries the query text and
	      // the original SQLException.
	      throw new DataAccessException("SIP-05001", null, query, e);
	    }
	    finally {
	      try {
	        // The statement is closed on success and on failure alike. A failure to close is only
	        // logged, so it never replaces an exception already being thrown.
	        if (statement != null) { statement.close(); }
	      }
	      catch(SQLException e) {
	        log.warn(
	          "Failure when trying to close statement during commit", e);
	      }
	    }
	}

	  /**
	   *  Populate this data access object with the values of the current row
	   *  of <v>data</v>.
	   */
	  public void populate(ResultSet data) 
	    throws SQLException, DataAccessException
	  {
	    
	    // Values are read by column name, so the order of columns in the result set does not
	    // matter. Each read is followed by wasNull to detect SQL NULL.
	    mRowId = data.getString(ROWID_SIF_ORS_CONFIG).trim();
	    if (data.wasNull())
	    {
	      mRowId = null;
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
	    
	    mLogicalName = data.getString(LOGICAL_NAME);
	    if (data.wasNull())
	    {
	      mLogicalName = null;
	    }
	    
	    mJavaName = data.getString(JAVA_NAME);
	    if (data.wasNull())
	    {
	      mJavaName = null;
	    }
	    
	    mPreviousJavaName = data.getString(PREVIOUS_JAVA_NAME);
	    if (data.wasNull())
	    {
	      mPreviousJavaName = null;
	    }
	    
	    mGeneratedDate = data.getTimestamp(GENERATED_DATE);
	    if (data.wasNull())
	    {
	      mGeneratedDate = null;
	    }
	    
	    // getInt returns 0 for SQL NULL, so the wasNull check that follows turns that case into
	    // null rather than false. Any non-zero value, for example 1, becomes true.
	    mGeneratedIndicator = data.getInt(GENERATED_IND) != 0 ? true : false;
	    if (data.wasNull())
	    {
	      mGeneratedIndicator = null;
	    }
	    
	    mGeneratedObjectType = data.getString(GENERATED_OBJECT_TYPE);
	    if (data.wasNull())
	    {
	      mGeneratedObjectType = null;
	    }
	    
	    mVersionId = data.getString(VERSION_ID);
	    if (data.wasNull())
	    {
	      mVersionId = null;
	    }
	    
	    // Empty strings read from the database are normalised to null, the same convention commit
	    // uses before writing.
	    if (mRowId != null && (mRowId.equals(""))) { mRowId = null; }
	    if (mCreator != null && (mCreator.equals(""))) { mCreator = null; }
	    if (mUpdatedBy != null && (mUpdatedBy.equals(""))) { mUpdatedBy = null; }
	    if (mLogicalName != null && (mLogicalName.equals(""))) { mLogicalName = null; }
	    if (mJavaName != null && (mJavaName.equals(""))) { mJavaName = null; }
	    if (mPreviousJavaName != null && (mPreviousJavaName.equals(""))) { mPreviousJavaName = null; }
	    if (mGeneratedObjectType != null && (mGeneratedObjectType.equals(""))) { mGeneratedObjectType = null; }
	    if (mVersionId != null && (mVersionId.equals(""))) { mVersionId = null; }
	    
	    // Requires a non-null row id in the row. The overridden setPrimaryKey keeps mRowId and the
	    // base key equal.
	    setPrimaryKey( mRowId.toString() );
	    
	    
	    // The loaded row counts as unchanged, so commit skips it until a setter actually changes a
	    // value.
	    markAsExisting();
	    clearOldStatus();
	  }
	  
	  private byte[] byteArray(java.sql.Blob blob)
	    throws SQLException
	  {
	    if (blob == null)
	    {
	      return null;
	    }
	    
	    return blob.getBytes(1, (int)blob.length());
	  }
	  
	  /**
	   * Keeps the base class's primary key and mRowId in step. Unlike the column setters, it does
	   * not mark the object changed.
	   */
	  public void setPrimaryKey(String primaryKey)
	  {
	    super.setPrimaryKey(primaryKey);
	    mRowId = primaryKey;
	  }

	  //
	  // Externalizable methods
	  
	  /**
	   *  Write the fields of this object to the output stream <v>out</v>.
	   */
	  public void writeExternal(ObjectOutput out) throws IOException {
	    
	    // The base class state is written first; the fields then follow in a fixed order that
	    // readExternal must match exactly. CREATE_DATE is included here even though commit never
	    // writes it.
	    super.writeExternal(out);
	    out.writeObject(mRowId);
	    out.writeObject(mCreateDate);
	    out.writeObject(mCreator);
	    out.writeObject(mLastUpdateDate);
	    out.writeObject(mUpdatedBy);
	    out.writeObject(mLogicalName);
	    out.writeObject(mJavaName);
	    out.writeObject(mPreviousJavaName);
	    out.writeObject(mGeneratedDate);
	    // A nullable Boolean is written as a presence byte, followed by a value byte when present.
	    // null gives one byte 0; TRUE gives bytes 1 and 1; FALSE gives bytes 1 and 0.
	    if(mGeneratedIndicator == null)
	    {
	      out.writeByte(0);
	    }
	    else
	    {
	      out.writeByte(1);
	      out.writeByte(mGeneratedIndicator.booleanValue() ? 1 : 0);      
	    }
	    out.writeObject(mGeneratedObjectType);
	    out.writeObject(mVersionId);
	    
	  }

	  public void readExternal(ObjectInput in) 
	    throws IOException,
	      ClassNotFoundException {
	    
	    // Reads in exactly the order writeExternal writes, starting with the base class state; any
	    // reordering would shift every following field.
	    super.readExternal(in);
	    mRowId = (String)in.readObject();
	    mCreateDate = (Timestamp)in.readObject();
	    mCreator = (String)in.readObject();
	    mLastUpdateDate = (Timestamp)in.readObject();
	    mUpdatedBy = (String)in.readObject();
	    
	    mLogicalName = (String)in.readObject();
	    mJavaName = (String)in.readObject();
	    mPreviousJavaName = (String)in.readObject();
	    mGeneratedDate = (Timestamp)in.readObject();
	    // The value byte is read only when the presence byte is 1, mirroring writeExternal. Any
	    // other flag leaves the indicator null.
	    byte isNotNull = in.readByte();
	    mGeneratedIndicator = null;
	    if (isNotNull == 1) {
	    	mGeneratedIndicator = in.readByte() != 0;
	    }
	    mGeneratedObjectType = (String)in.readObject();
	    mVersionId = (String)in.readObject();
	        
	  }

  
  //
  // ---------------------------------------------------------------------------
  //                                                                   ACCESSORS

	  /**
	   *  The unique identifier for each row in the table.
	   */
	  public String getRowId()
	  {
	    return mRowId;
	  }
	  
	  /**
	   *  The date and time the row was added to the system.
	   */
	  public java.sql.Timestamp getCreateDate()
	  {
	    return mCreateDate;
	  }
	  
	  /**
	   *  The CMX login name for the user who inserted this row.
	   */
	  public String getCreator()
	  {
	    return mCreator;
	  }
  
	  /**
	   *  The CMX login name for the user who inserted this row.
	   */
	  public void setCreator(String value)
	  {
	    // Updates and marks changed only on a real change. The reference test covers both values
	    // being null, and the equals test catches equal but distinct strings. For example, setting
	    // "X" when the field already holds "X" leaves the status untouched.
	    if ((value != mCreator) && ((value == null) || (!value.equals(mCreator))))
	    {
	      mCreator = value;
	      markAsChanged();
	    }
	  }
	  
	  /**
	   *  The date and time the row was updated.
	   */
	  public java.sql.Timestamp getLastUpdateDate()
	  {
	    return mLastUpdateDate;
	  }
	  
	  /**
	   *  The CMX login name for the user who updated this row.
	   */
	  public String getUpdatedBy()
	  {
	    return mUpdatedBy;
	  }
	  
	  /**
	   *  LOGICAL_NAME.
	   */
	  public String getLogicalName()
	  {
	    return mLogicalName;
	  }
	  
	  /**
	   *  LOGICAL_NAME.
	   */
	  public void setLogicalName(String value)
	  {
	    // Same change test as setCreator; a null or empty value here leads commit to leave
	    // LOGICAL_NAME out of the written columns.
	    if ((value != mLogicalName) && ((value == null) || (!value.equals(mLogicalName))))
	    {
	      mLogicalName = value;
	      markAsChanged();
	    }
	  }
	  
	  /**
	   *  JAVA_NAME.
	   */
	  public String getJavaName()
	  {
	    return mJavaName;
	  }
	  
	  /**
	   *  JAVA_NAME.
	   */
	  public void setJavaName(String value)
	  {
	    // Same change test; marking changed is what makes the next commit issue an UPDATE for an
	    // existing row.
	    if ((value != mJavaName) && ((value == null) || (!value.equals(mJavaName))))
	    {
	      mJavaName = value;
	      markAsChanged();
	    }
	  }
	  
	  /**
	   *  PREVIOUS_JAVA_NAME.
	   */
	  public String getPreviousJavaName()
	  {
	    return mPreviousJavaName;
	  }
	  
	  /**
	   *  PREVIOUS_JAVA_NAME.
	   */
	  public void setPreviousJavaName(String value)
	  {
	    // Same change test as the other setters.
	    if ((value != mPreviousJavaName) && ((value == null) || (!value.equals(mPreviousJavaName))))
	    {
	      mPreviousJavaName = value;
	      markAsChanged();
	    }
	  }
	  
	  /**
	   *  GENERATED_DATE.
	   */
	  public java.sql.Timestamp getGeneratedDate()
	  {
	    return mGeneratedDate;
	  }
	  
	  /**
	   *  GENERATED_DATE.
	   */
	  public void setGeneratedDate(java.sql.Timestamp value)
	  {
	    // Timestamp.equals also compares nanoseconds, so two timestamps that differ only below the
	    // millisecond still count as a change.
	    if ((value != mGeneratedDate) && ((value == null) || (!value.equals(mGeneratedDate))))
	    {
	      mGeneratedDate = value;
	      markAsChanged();
	    }
	  }
	  
	  /**
	   *  GENERATED_IND.
	   */
	  public Boolean getGeneratedIndicator()
	  {
	    return mGeneratedIndicator;
	  }
	  
	  /**
	   *  GENERATED_IND.
	   */
	  public void setGeneratedIndicator(Boolean value)
	  {
	    // Boolean.equals compares the wrapped values, so a distinct Boolean instance holding the
	    // same value does not mark the object changed.
	    if ((value != mGeneratedIndicator) && ((value == null) || (!value.equals(mGeneratedIndicator))))
	    {
	      mGeneratedIndicator = value;
	      markAsChanged();
	    }
	  }
	  /**
	   *  GENERATED_OBJECT_TYPE
	   */
	  public String getGeneratedObjectType()
	  {
	    return mGeneratedObjectType;
	  }
	  
	  /**
	   *  GENERATED_OBJECT_TYPE
	   */
	  public void setGeneratedObjectType(String value)
	  {
	    // Same change test; an empty string set here is turned into null and left out when commit
	    // runs.
	    if ((value != mGeneratedObjectType) && ((value == null) || (!value.equals(mGeneratedObjectType))))
	    {
	      mGeneratedObjectType = value;
	      markAsChanged();
	    }
	  }

	  /**
	   *  VERSION_ID.
	   */
	  public String getVersionId()
	  {
	    return mVersionId;
	  }
	  
	  /**
	   *  VERSION_ID.
	   */
	  public void setVersionId(String value)
	  {
	    // Same change test as the other setters.
	    if ((value != mVersionId) && ((value == null) || (!value.equals(mVersionId))))
	    {
	      mVersionId = value;
	      markAsChanged();
	    }
	  }
	  
	  /**
	   * Builds a one-line debug dump of the values commit is about to write, only when debug
	   * logging is on. The format is the table name followed by NAME=value pairs inside brackets,
	   * for example "C_REPOS_SIF_ORS_CONFIG[ ROWID_SIF_ORS_CONFIG=null CREATOR=... ]". CREATE_DATE
	   * is not included.
	   */
	  private void logObjectValues() {
	    if (log.isDebugEnabled()) {
	      StringBuffer sb = new StringBuffer();
	      sb.append(C_REPOS_SIF_ORS_CONFIG);
	      sb.append("[ ");
	      sb.append(ReposSifOrsConfigDataAccessObject.ROWID_SIF_ORS_CONFIG);
	      sb.append('=');
	      // Each field prints the literal "null" when absent, so a missing value is easy to tell
	      // apart from an empty one.
	      if (mRowId == null) {
	        sb.append("null");
	  	  } else {
		    sb.append(mRowId.toString());
	  	  }
		  sb.append(' ');
	      sb.append(ReposSifOrsConfigDataAccessObject.CREATOR);
		  sb.append('=');
	      if (mCreator == null) {
		    sb.append("null");
		  } else {
		    sb.append(mCreator.toString());
		  }
		  sb.append(' ');
	      sb.append(ReposSifOrsConfigDataAccessObject.LAST_UPDATE_DATE);
		  sb.append('=');
	      if (mLastUpdateDate == null) {
		    sb.append("null");
		  } else {
		    sb.append(mLastUpdateDate.toString());
		  }
		  sb.append(' ');
	      sb.append(ReposSifOrsConfigDataAccessObject.UPDATED_BY);
		  sb.append('=');
	      if (mUpdatedBy == null) {
		    sb.append("null");
		  } else {
		    sb.append(mUpdatedBy.toString());
		  }
		  sb.append(' ');
	      sb.append(ReposSifOrsConfigDataAccessObject.LOGICAL_NAME);
		  sb.append('=');
	      if (mLogicalName == null) {
		    sb.append("null");
		  } else {
		    sb.append(mLogicalName.toString());
		  }
		  sb.append(' ');
	      sb.append(ReposSifOrsConfigDataAccessObject.JAVA_NAME);
		  sb.append('=');
	      if (mJavaName == null) {
		    sb.append("null");
		  } else {
		    sb.append(mJavaName.toString());
		  }
		  sb.append(' ');
	      sb.append(ReposSifOrsConfigDataAccessObject.PREVIOUS_JAVA_NAME);
		  sb.append('=');
	      if (mPreviousJavaName == null) {
		    sb.append("null");
		  } else {
		    sb.append(mPreviousJavaName.toString());
		  }
		  sb.append(' ');
	      sb.append(ReposSifOrsConfigDataAccessObject.GENERATED_DATE);
		  sb.append('=');
	      if (mGeneratedDate == null) {
		    sb.append("null");
		  } else {
		    sb.append(mGeneratedDate.toString());
		  }
		  sb.append(' ');
	      sb.append(ReposSifOrsConfigDataAccessObject.GENERATED_IND);
		  sb.append('=');
	      // The Boolean prints as true or false, not as the 1 or 0 that commit binds.
	      if (mGeneratedIndicator == null) {
		    sb.append("null");
		  } else {
		    sb.append(mGeneratedIndicator.toString());
		  }
		  sb.append(' ');
	      sb.append(ReposSifOrsConfigDataAccessObject.GENERATED_OBJECT_TYPE);
		  sb.append('=');
	      if (mGeneratedObjectType == null) {
		    sb.append("null");
		  } else {
		    sb.append(mGeneratedObjectType.toString());
		  }
		  sb.append(' ');
	      sb.append(ReposSifOrsConfigDataAccessObject.VERSION_ID);
		  sb.append('=');
	      if (mVersionId == null) {
		    sb.append("null");
		  } else {
		    sb.append(mVersionId.toString());
		  }
		  // Every pair, including the last, is followed by a space, so the closing bracket comes
		  // after a single space.
		  sb.append(' ');

	      sb.append("]");
	      // Logged at debug level, the same level checked at the start of the method.
	      log.debug(sb.toString());
	    }
	  }
}
