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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

/** ReposSysColTrustDataAccessObject represents a {@link DataAccessObject} that maps to or from the data in the 
  * C_REPOS_SYS_COL_TRUST table.
  *
  * Primary key column: ROWID_SYS_COL_TRUST
  */
public class ReposSysColTrustDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposSysColTrustDataObject
{

  /** The class to use for log messages. */
  private static Logger log = Logger.getLogger(ReposSysColTrustDataAccessObject.class);


  /** Constructor; sets all values to their defaults */
  public ReposSysColTrustDataAccessObject(DataObjectType fAssociatedCommand)
  {
    super(fAssociatedCommand);

    // The constructor leaves the data status to the base class. Defaults here are "CMX" as
    // creator, 12 for X_MAX, "M" for the time unit, and 0 for graph type and minimum trust.
    this.mRowId             = null;
    this.mCreateDate        = null;
    this.mCreator           = "CMX";
    this.mLastUpdateDate    = null;
    this.mUpdatedBy         = null;
    this.mSystemRowId       = null;
    this.mColumnRowId       = null;
    this.mTrust             = null;
    this.mMaximumTimeUnits  = 12;
    this.mTimeUnit          = "M";
    this.mGraphType         = 0;
    this.mMinimumTrust      = 0;
  }


  /** Constructor that sets all values to their defaults and assigns the given primary key */
  public ReposSysColTrustDataAccessObject(DataObjectType fAssociatedCommand, String fPrimaryKey)
  {
    // The key is assigned after defaults, so mRowId ends up holding the given key rather than
    // null.
    this(fAssociatedCommand);

    this.setPrimaryKey(fPrimaryKey);
  }

  /** Constructor; sets all values to their defaults */
  public ReposSysColTrustDataAccessObject()
  {
    this(DataObjectType.SYS_COL_TRUST);
  }

  /** Constructor that sets all values to their defaults and assigns the given primary key */
  public ReposSysColTrustDataAccessObject(String fPrimaryKey)
  {
    this(DataObjectType.SYS_COL_TRUST, fPrimaryKey);
  }

  public boolean equals(Object pDataObject)
  {
    if (pDataObject instanceof ReposSysColTrustDataAccessObject)
    {
      ReposSysColTrustDataAccessObject lReposSysColTrustDataAccessObject = (ReposSysColTrustDataAccessObject)pDataObject;

      // Keys are compared only when both objects have one. Otherwise only the same instance is
      // equal, so two unsaved objects with identical values are not equal.
      if ( lReposSysColTrustDataAccessObject.getPrimaryKey()!=null && this.getPrimaryKey()!=null )
        return lReposSysColTrustDataAccessObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
      else
        // return true only if both objects are the same instance
        return lReposSysColTrustDataAccessObject == this;

    }
    else
    {
      return false;
    }
  }

  /**
   * Sets values to their defaults.
   * Elements are set to their initial value only IF their current value is null.
   */
  public void setToInitialValues()
  {
    // Only the Integer fields and the time unit receive non-null values here. GRAPH_TYPE becomes
    // 2, whereas the constructor gives 0.
    if (this.mRowId==null)
      this.mRowId = null;
    if (this.mCreateDate==null)
      this.mCreateDate = null;
    if (this.mCreator==null)
      this.mCreator = null;
    if (this.mLastUpdateDate==null)
      this.mLastUpdateDate = null;
    if (this.mUpdatedBy==null)
      this.mUpdatedBy = null;
    if (this.mSystemRowId==null)
      this.mSystemRowId = null;
    if (this.mColumnRowId==null)
      this.mColumnRowId = null;
    if (this.mTrust==null)
      this.mTrust = 0;
    if (this.mMaximumTimeUnits==null)
      this.mMaximumTimeUnits = 12;
    if (this.mTimeUnit==null)
      this.mTimeUnit = "M";
    if (this.mGraphType==null)
      this.mGraphType = 2;
    if (this.mMinimumTrust==null)
      this.mMinimumTrust = 0;
  }

  /**
   * Force the dataStatus of the object to be <code>DataStatus.EXISTING</code>.  
   * Also clears the creator, as an existing row already has one.
   */
  public void forceExisting()
  {
    // Clearing the creator also keeps CREATOR out of the column list if this object is later
    // committed as an update.
    super.forceExisting();
    this.mCreator = null;
  }

    
  /**
   * The table has a single key column, so the full key is just the primary key.
   */
  public String getFullPrimaryKey()
  {
    return this.getPrimaryKey();
  }


  /** Returns null. */
  public org.w3c.dom.Element toXml(org.w3c.dom.Document pDocument)
  {
    // No XML form is produced for this table.
    return null;
  }

  /** Sets all data values based on the given {@link org.w3c.dom.Element}. */
  public void fromXml(org.w3c.dom.Element rootElem)
  {
    String columnData;

//
// -- Get Data From XML Element and assign to Data Object values -- 
//

// ROWID_SYS_COL_TRUST -> mRowId [java.lang.String] 
    columnData = rootElem.getAttribute(ReposSysColTrustDataAccessObject.ROWID_SYS_COL_TRUST);
    // getAttribute yields an empty string for a missing attribute, so absent and empty are both
    // taken as null here.
    if (columnData.length() > 0)
    {
      this.mRowId = columnData;
    }
    else
    {
      this.mRowId = null;
    }

// CREATE_DATE -> mCreateDate [java.sql.Timestamp] 
    columnData = rootElem.getAttribute(ReposSysColTrustDataAccessObject.CREATE_DATE);
    if (columnData.length() > 0)
    {
      this.mCreateDate = null;
    }
    else
    {
      this.mCreateDate = null;
    }

// CREATOR -> mCreator [java.lang.String] 
    columnData = rootElem.getAttribute(ReposSysColTrustDataAccessObject.CREATOR);
    if (columnData.length() > 0)
    {
      this.mCreator = columnData;
    }
    else
    {
      this.mCreator = "CMX";
    }

// LAST_UPDATE_DATE -> mLastUpdateDate [java.sql.Timestamp] 
    columnData = rootElem.getAttribute(ReposSysColTrustDataAccessObject.LAST_UPDATE_DATE);
    if (columnData.length() > 0)
    {
      this.mLastUpdateDate = null;
    }
    else
    {
      this.mLastUpdateDate = null;
    }

// UPDATED_BY -> mUpdatedBy [java.lang.String] 
    columnData = rootElem.getAttribute(ReposSysColTrustDataAccessObject.UPDATED_BY);
    if (columnData.length() > 0)
    {
      this.mUpdatedBy = columnData;
    }
    else
    {
      this.mUpdatedBy = null;
    }

// ROWID_SYSTEM -> mSystemRowId [java.lang.String] 
    columnData = rootElem.getAttribute(ReposSysColTrustDataAccessObject.ROWID_SYSTEM);
    if (columnData.length() > 0)
    {
      this.mSystemRowId = columnData;
    }
    else
    {
      this.mSystemRowId = null;
    }

// ROWID_COLUMN -> mColumnRowId [java.lang.String] 
    columnData = rootElem.getAttribute(ReposSysColTrustDataAccessObject.ROWID_COLUMN);
    if (columnData.length() > 0)
    {
      this.mColumnRowId = columnData;
    }
    else
    {
      this.mColumnRowId = null;
    }

// TRUST -> mTrust [java.lang.Integer] 
    columnData = rootElem.getAttribute(ReposSysColTrustDataAccessObject.TRUST);
    if (columnData.length() > 0)
    {
      this.mTrust = null;
    }
    else
    {
      this.mTrust = null;
    }

// X_MAX -> mMaximumTimeUnits [java.lang.Integer] 
    columnData = rootElem.getAttribute(ReposSysColTrustDataAccessObject.X_MAX);
    if (columnData.length() > 0)
    {
      this.mMaximumTimeUnits = null;
    }
    else
    {
      this.mMaximumTimeUnits = 12;
    }

// TIME_UNITS -> mTimeUnit [java.lang.String] 
    columnData = rootElem.getAttribute(ReposSysColTrustDataAccessObject.TIME_UNITS);
    if (columnData.length() > 0)
    {
      this.mTimeUnit = columnData;
    }
    else
    {
      this.mTimeUnit = "M";
    }

// GRAPH_TYPE -> mGraphType [java.lang.Integer] 
    columnData = rootElem.getAttribute(ReposSysColTrustDataAccessObject.GRAPH_TYPE);
    if (columnData.length() > 0)
    {
      this.mGraphType = null;
    }
    else
    {
      this.mGraphType = 0;
    }

// MIN_TRUST -> mMinimumTrust [java.lang.Integer] 
    columnData = rootElem.getAttribute(ReposSysColTrustDataAccessObject.MIN_TRUST);
    if (columnData.length() > 0)
    {
      this.mMinimumTrust = null;
    }
    else
    {
      this.mMinimumTrust = 0;
    }

    // The row id attribute must be present and non-empty here, since toString is called on mRowId.
    // The object is then marked EXISTING as if it had been loaded.
    super.setPrimaryKey(this.mRowId.toString());
    this.markAsExisting();
  }
  

  /** 
   * Commits the data contained within this object to the database layer.  
   * The cmxContext contains the {@link ConnectionData} needed to access the database, 
   * while dbConnection contains the actual connected {@link java.sql.Connection} object.
   */
  public void commit(final ConnectionData cmxContext, final Connection dbConnection)  throws SQLException, DataAccessException
  {
    // Commit acts on the data status: EXISTING returns at once, NULL throws, NEW inserts, DELETED
    // deletes and CHANGED updates. Any other status falls through every branch and writes nothing.
    log.debug("Executing commit (current status = " + this.getDataStatus() + ") on " + this.getDataAccessObjectDescription());

    // Check if we are in a state that doesn't require committal, ie. notChanged
    if (this.getDataStatus().equals(DataStatus.EXISTING) )
    {
      // No need to commit because the Data Has Not Changed!
      log.debug("Hasn't changed, so doesn't need committing.");
      return;
    }
    
    // Check if we have all the necessary data to do the insert or update.
    if ( this.getDataStatus().equals(DataStatus.NULL) )
    {
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
    }


    // If this object is new, then it will need a new primary key
    if (this.getDataStatus().equals(DataStatus.NEW) )
    {
      // Generate any necessary primary keys for each table
      // (Assuming this entity has any primary key elements):
      if ( (this.mRowId==null) || (this.keyType==1) && (this.mRowId.toString().equals("")) )
      {
        // setPrimaryKey also writes mRowId, so the generated key is what gets inserted as
        // ROWID_SYS_COL_TRUST below.
        this.setPrimaryKey(this.generateNewRowId(cmxContext, dbConnection));
      }
      
    }
    
    PreparedStatement myStatement = null;
    String query = null;

    try
    {
      // The last update date is stored as a Timestamp, which keeps the time as well as the date.
      this.mLastUpdateDate = new java.sql.Timestamp( (new java.util.Date()).getTime() );

      // If this is a new object, then INSERT the row in to the database.
      if (this.getDataStatus().equals(DataStatus.NEW) )
      {
        // Set the creator value:
        this.mCreator = this.getModifyingUser();
        // Set the update by value:
        this.mUpdatedBy = this.getModifyingUser();

        // Use the builder to create a new InsertCommand
        InsertStatementBuilder newInserter = this.getBuilderFactory().createInsertStatementBuilder();
        
        // Tell it which database/table we will be inserting to:
        newInserter.setTableToInsertInto("C_REPOS_SYS_COL_TRUST");
        
         
      
        // Remove empty strings from everything and set these values to null instead, so that
        // zero-length strings and null are always handled the same way.
        if (this.mRowId != null && this.mRowId.equals("") )
          this.mRowId = null;
        // Normalising happens before the column list is built, so the list and the bindings below
        // see the same null or non-null values.
        if (this.mCreator != null && this.mCreator.equals("") )
          this.mCreator = null;
        if (this.mUpdatedBy != null && this.mUpdatedBy.equals("") )
          this.mUpdatedBy = null;
        if (this.mSystemRowId != null && this.mSystemRowId.equals("") )
          this.mSystemRowId = null;
        if (this.mColumnRowId != null && this.mColumnRowId.equals("") )
          this.mColumnRowId = null;
        if (this.mTimeUnit != null && this.mTimeUnit.equals("") )
          this.mTimeUnit = null;
        

        // Create the basic prepared statement and column bindings
        // ROWID_SYS_COL_TRUST -> mRowId [java.lang.String] 
        if (this.mRowId != null)
        {
          // Only non-null fields are named as columns, so a null field leaves that column to its
          // database default instead of writing NULL. CREATE_DATE is never listed, so it is never
          // written from this object.
          newInserter.addToColumnList("ROWID_SYS_COL_TRUST");
        }

        // CREATOR -> mCreator [java.lang.String] 
        if (this.mCreator != null)
        {
          newInserter.addToColumnList("CREATOR");
        }

        // LAST_UPDATE_DATE -> mLastUpdateDate [java.sql.Timestamp] 
        if (this.mLastUpdateDate != null)
        {
          newInserter.addToColumnList("LAST_UPDATE_DATE");
        }

        // UPDATED_BY -> mUpdatedBy [java.lang.String] 
        if (this.mUpdatedBy != null)
        {
          newInserter.addToColumnList("UPDATED_BY");
        }

        // ROWID_SYSTEM -> mSystemRowId [java.lang.String] 
        if (this.mSystemRowId != null)
        {
          newInserter.addToColumnList("ROWID_SYSTEM");
        }

        // ROWID_COLUMN -> mColumnRowId [java.lang.String] 
        if (this.mColumnRowId != null)
        {
          newInserter.addToColumnList("ROWID_COLUMN");
        }

        // TRUST -> mTrust [java.lang.Integer] 
        if (this.mTrust != null)
        {
          newInserter.addToColumnList("TRUST");
        }

        // X_MAX -> mMaximumTimeUnits [java.lang.Integer] 
        if (this.mMaximumTimeUnits != null)
        {
          newInserter.addToColumnList("X_MAX");
        }

        // TIME_UNITS -> mTimeUnit [java.lang.String] 
        if (this.mTimeUnit != null)
        {
          newInserter.addToColumnList("TIME_UNITS");
        }

        // GRAPH_TYPE -> mGraphType [java.lang.Integer] 
        if (this.mGraphType != null)
        {
          newInserter.addToColumnList("GRAPH_TYPE");
        }

        // MIN_TRUST -> mMinimumTrust [java.lang.Integer] 
        if (this.mMinimumTrust != null)
        {
          newInserter.addToColumnList("MIN_TRUST");
        }


        // Construct the prepared statement and return the actual query string used.
        // Note: Since this organizes the assigment of parameters in order, the order
        // of appearance is very important!
        myStatement = newInserter.getPreparedStatement(dbConnection);
        // query is kept so that a SQLException below can report the statement text.
        query = newInserter.getPreparedStatementQuery();

        
        // The following variable is the index of the current parameter binding.
        int currentStatementCounter = 1;

        // Display the values that are being bound for debugging purposes.
        logObjectValues();

        // Bind all the parameter values that are not null.
        // The order of appearance of the parameters is very important
        // ROWID_SYS_COL_TRUST -> mRowId [java.lang.String] 
        if (this.mRowId != null)
        {
          // Each set call here must follow the same order and the same null tests as the column
          // list above. Skipping a null here and not there, or the reverse, would shift every
          // later value into the wrong column.
          myStatement.setString(currentStatementCounter++, this.mRowId);
        }

        // CREATOR -> mCreator [java.lang.String] 
        if (this.mCreator != null)
        {
          myStatement.setString(currentStatementCounter++, this.mCreator);
        }

        // LAST_UPDATE_DATE -> mLastUpdateDate [java.sql.Timestamp] 
        if (this.mLastUpdateDate != null)
        {
          myStatement.setTimestamp(currentStatementCounter++, this.mLastUpdateDate);
        }

        // UPDATED_BY -> mUpdatedBy [java.lang.String] 
        if (this.mUpdatedBy != null)
        {
          myStatement.setString(currentStatementCounter++, this.mUpdatedBy);
        }

        // ROWID_SYSTEM -> mSystemRowId [java.lang.String] 
        if (this.mSystemRowId != null)
        {
          myStatement.setString(currentStatementCounter++, this.mSystemRowId);
        }

        // ROWID_COLUMN -> mColumnRowId [java.lang.String] 
        if (this.mColumnRowId != null)
        {
          myStatement.setString(currentStatementCounter++, this.mColumnRowId);
        }

        // TRUST -> mTrust [java.lang.Integer] 
        if (this.mTrust != null)
        {
          // The Integer fields are bound with setInt, which is why a null field must be left out
          // entirely rather than bound.
          myStatement.setInt(currentStatementCounter++, this.mTrust.intValue());
        }

        // X_MAX -> mMaximumTimeUnits [java.lang.Integer] 
        if (this.mMaximumTimeUnits != null)
        {
          myStatement.setInt(currentStatementCounter++, this.mMaximumTimeUnits.intValue());
        }

        // TIME_UNITS -> mTimeUnit [java.lang.String] 
        if (this.mTimeUnit != null)
        {
          myStatement.setString(currentStatementCounter++, this.mTimeUnit);
        }

        // GRAPH_TYPE -> mGraphType [java.lang.Integer] 
        if (this.mGraphType != null)
        {
          myStatement.setInt(currentStatementCounter++, this.mGraphType.intValue());
        }

        // MIN_TRUST -> mMinimumTrust [java.lang.Integer] 
        if (this.mMinimumTrust != null)
        {
          myStatement.setInt(currentStatementCounter++, this.mMinimumTrust.intValue());
        }


        // Execute the prepared statement to do the insert:
        int lCount = myStatement.executeUpdate();
					 

        // An insert that reports zero rows is treated as a failure and throws. This is unlike
        // delete, which only logs.
        if (lCount > 0)
        {
          // No Problem.  One or more rows were inserted.
        }
        else
        {
          throw new DataAccessException("dataObject insert failed: count = " + lCount, log);
        }
        
        // Set the primary key of this new object to match the generated value
        // so that we don't have a mismatch between the object and the database.
        super.setPrimaryKey(this.mRowId.toString());
        
        // Set the data status to existing so that repeated usage of the object doesn't result in
        // inserting duplicate data in the database.
        this.markAsExisting();
        
      }
      // If this is an existing object, but flagged as deleted, then we will DELETE it.
      else if (this.getDataStatus().equals(DataStatus.DELETED) )
      {

        // Use the builder to create a new DeleteCommand
        DeleteStatementBuilder newDeleter = this.getBuilderFactory().createDeleteStatementBuilder();
        // Tell it which database/table we will be deleting from:
        newDeleter.setTableToDeleteFrom("C_REPOS_SYS_COL_TRUST");
              
        // Construct a where clause to identify the row we intend to delete

        // The following variable is the index of the current parameter binding.
        int currentStatementCounter = 1;

        // The primary key was not composed by other columns, so we can use that is as the where clause.
        StringBuffer sbSQLWhereClause = new StringBuffer("ROWID_SYS_COL_TRUST = ?");
        // The where clause has exactly one placeholder, and it is bound as parameter 1 just below.
        newDeleter.getWhereClause().setClause( sbSQLWhereClause.toString() );
       
        // Also, allocate a prepared statement to be sure nothing strange is going to occur in our query:
        myStatement = newDeleter.getPreparedStatement(dbConnection);
        query = newDeleter.getPreparedStatementQuery();
        // Bind the parameter
        // Display the values that are being bound for debugging purposes.
        logObjectValues();

        // Bind the primary key in the where clause, padded with spaces to its full width of 14 characters.
        // ROWID_SYS_COL_TRUST -> mRowId [java.lang.String] 
        myStatement.setString(currentStatementCounter++, padString(this.mRowId, 14));

        // Execute the prepared statement to do the delete:
        int lCount = myStatement.executeUpdate();

        // A delete that matches no row is only logged. The object still moves to NULL below.
        if (lCount > 0)
        {
          // No Problem.  One or more rows were deleted.
        }
        else
        {
          log.error("dataObject delete failed: count = " + lCount);
        }

        // Once a row has been deleted, it cannot be altered again, so mark the object as null
        // so that subsequent calls to this method will not try to do the delete again.
        this.markAsNull();

      }
      // If this object has changed, then we will UPDATE it.
      else if (this.getDataStatus().equals(DataStatus.CHANGED) )
      {
        // Remove empty strings from everything and set these values to null instead, so that
        // zero-length strings and null are always handled the same way.
        if (this.mRowId != null && this.mRowId.equals("") )
          this.mRowId = null;
        if (this.mCreator != null && this.mCreator.equals("") )
          this.mCreator = null;
        if (this.mUpdatedBy != null && this.mUpdatedBy.equals("") )
          this.mUpdatedBy = null;
        if (this.mSystemRowId != null && this.mSystemRowId.equals("") )
          this.mSystemRowId = null;
        if (this.mColumnRowId != null && this.mColumnRowId.equals("") )
          this.mColumnRowId = null;
        if (this.mTimeUnit != null && this.mTimeUnit.equals("") )
          this.mTimeUnit = null;

        // The creator field should not be updated as it has already been set.
        this.mCreator = null;
        // Set the update by value:
        this.mUpdatedBy = this.getModifyingUser();

          // Use the builder to create a new UpdateCommand
        UpdateStatementBuilder newUpdater = this.getBuilderFactory().createUpdateStatementBuilder();
        // Tell it which database/table we will be updating:
        newUpdater.setTableToUpdate("C_REPOS_SYS_COL_TRUST");
         
        // Construct a where clause to identify the row we intend to update

        // The following variable is the index of the current parameter binding.
        int currentStatementCounter = 1;

        // This table's primary keys are not composed of other columns, so we will use them as-is for the where clause.
        StringBuffer sbSQLWhereClause = new StringBuffer("ROWID_SYS_COL_TRUST = ?");
        // The SET parameters are bound first and the where key last. With every update column
        // non-null, that is 10 SET values (ROWID_SYS_COL_TRUST, LAST_UPDATE_DATE, UPDATED_BY,
        // ROWID_SYSTEM, ROWID_COLUMN, TRUST, X_MAX, TIME_UNITS, GRAPH_TYPE, MIN_TRUST), so the key
        // is parameter 11.
        newUpdater.getWhereClause().setClause( sbSQLWhereClause.toString() );
       


        // Create the basic prepared statement and column bindings
        
        // ROWID_SYS_COL_TRUST -> mRowId [java.lang.String] 
        if (this.mRowId != null)
          newUpdater.addColumn("ROWID_SYS_COL_TRUST");

        // CREATOR -> mCreator [java.lang.String] 
        if (this.mCreator != null)
          newUpdater.addColumn("CREATOR");

        // LAST_UPDATE_DATE -> mLastUpdateDate [java.sql.Timestamp] 
        if (this.mLastUpdateDate != null)
          newUpdater.addColumn("LAST_UPDATE_DATE");

        // UPDATED_BY -> mUpdatedBy [java.lang.String] 
        if (this.mUpdatedBy != null)
          newUpdater.addColumn("UPDATED_BY");

        // ROWID_SYSTEM -> mSystemRowId [java.lang.String] 
        if (this.mSystemRowId != null)
          newUpdater.addColumn("ROWID_SYSTEM");

        // ROWID_COLUMN -> mColumnRowId [java.lang.String] 
        if (this.mColumnRowId != null)
          newUpdater.addColumn("ROWID_COLUMN");

        // TRUST -> mTrust [java.lang.Integer] 
        if (this.mTrust != null)
          newUpdater.addColumn("TRUST");

        // X_MAX -> mMaximumTimeUnits [java.lang.Integer] 
        if (this.mMaximumTimeUnits != null)
          newUpdater.addColumn("X_MAX");

        // TIME_UNITS -> mTimeUnit [java.lang.String] 
        if (this.mTimeUnit != null)
          newUpdater.addColumn("TIME_UNITS");

        // GRAPH_TYPE -> mGraphType [java.lang.Integer] 
        if (this.mGraphType != null)
          newUpdater.addColumn("GRAPH_TYPE");

        // MIN_TRUST -> mMinimumTrust [java.lang.Integer] 
        if (this.mMinimumTrust != null)
          newUpdater.addColumn("MIN_TRUST");


        // Construct the prepared statement and return the actual query string used.
        // Note: Since this organizes the assigment of parameters in order, the order
        // of appearance is very important!
        myStatement = newUpdater.getPreparedStatement(dbConnection);
        query = newUpdater.getPreparedStatementQuery();

        // The following variable is the index of the current parameter binding.
        currentStatementCounter = 1;

        // Display the values that are being bound for debugging purposes.
        logObjectValues();

        // Bind all the parameter values that are not null.
        // The order of appearance of the parameters is very important!
        
        // ROWID_SYS_COL_TRUST -> mRowId [java.lang.String] 
        if (this.mRowId != null)
          myStatement.setString(currentStatementCounter++, this.mRowId);

        // CREATOR -> mCreator [java.lang.String] 
        if (this.mCreator != null)
          myStatement.setString(currentStatementCounter++, this.mCreator);

        // LAST_UPDATE_DATE -> mLastUpdateDate [java.sql.Timestamp] 
        if (this.mLastUpdateDate != null)
          myStatement.setTimestamp(currentStatementCounter++, this.mLastUpdateDate);

        // UPDATED_BY -> mUpdatedBy [java.lang.String] 
        if (this.mUpdatedBy != null)
          myStatement.setString(currentStatementCounter++, this.mUpdatedBy);

        // ROWID_SYSTEM -> mSystemRowId [java.lang.String] 
        if (this.mSystemRowId != null)
          myStatement.setString(currentStatementCounter++, this.mSystemRowId);

        // ROWID_COLUMN -> mColumnRowId [java.lang.String] 
        if (this.mColumnRowId != null)
          myStatement.setString(currentStatementCounter++, this.mColumnRowId);

        // TRUST -> mTrust [java.lang.Integer] 
        if (this.mTrust != null)
          myStatement.setInt(currentStatementCounter++, this.mTrust.intValue());

        // X_MAX -> mMaximumTimeUnits [java.lang.Integer] 
        if (this.mMaximumTimeUnits != null)
          myStatement.setInt(currentStatementCounter++, this.mMaximumTimeUnits.intValue());

        // TIME_UNITS -> mTimeUnit [java.lang.String] 
        if (this.mTimeUnit != null)
          myStatement.setString(currentStatementCounter++, this.mTimeUnit);

        // GRAPH_TYPE -> mGraphType [java.lang.Integer] 
        if (this.mGraphType != null)
          myStatement.setInt(currentStatementCounter++, this.mGraphType.intValue());

        // MIN_TRUST -> mMinimumTrust [java.lang.Integer] 
        if (this.mMinimumTrust != null)
          myStatement.setInt(currentStatementCounter++, this.mMinimumTrust.intValue());


        // Bind the primary key in the where clause, padded with spaces to its full width of 14 characters.
        // ROWID_SYS_COL_TRUST -> mRowId [java.lang.String] 
        myStatement.setString(currentStatementCounter++, padString(this.mRowId, 14));

        // Execute the prepared statement to do the update:
        int lCount = myStatement.executeUpdate();

        if (lCount > 0)
        {
          // No Problem.  One or more rows were updated.
        }
        else
        {
          // An update that matches no row throws, and the status stays CHANGED so the commit can
          // be retried.
          throw new DataAccessException("dataObject update failed: count = " + lCount, log);
        }
        
        this.markAsExisting();

      } // DataStatus.CHANGED status


    }
    catch (SQLException sqlEx) 
    {
      // Every SQLException from the three branches is wrapped with the query text. query is still
      // null if the failure came before a statement was built.
      throw new DataAccessException("SIP-05001", null, query, sqlEx);
    } // Database Operation
    finally
    {
      // Ensure that the prepared statement is closed every time.  A failure to close it is only logged.
      try
      {
        // The statement may be null when an exception came before it was prepared, hence the
        // check.
        if (myStatement!=null) myStatement.close();
      }
      catch (SQLException se)
      {
        log.warn("Failure when trying to close statement during commit", se);
      }
    }

  } 
  

  /** Sets all data values based on the given {@link ResultSet} object. */
  public void populate(ResultSet data) throws SQLException, DataAccessException
  {
    // Only the row id is trimmed, so keys read back from a fixed-width column compare equal to
    // unpadded keys in equals.
    this.mRowId             = data.getString( "ROWID_SYS_COL_TRUST" ).trim();
    if (data.wasNull()) this.mRowId = null;
    this.mCreateDate        = data.getTimestamp( "CREATE_DATE" );
    if (data.wasNull()) this.mCreateDate = null;
    this.mCreator           = data.getString( "CREATOR" );
    if (data.wasNull()) this.mCreator = null;
    this.mLastUpdateDate    = data.getTimestamp( "LAST_UPDATE_DATE" );
    if (data.wasNull()) this.mLastUpdateDate = null;
    this.mUpdatedBy         = data.getString( "UPDATED_BY" );
    if (data.wasNull()) this.mUpdatedBy = null;
    this.mSystemRowId       = data.getString( "ROWID_SYSTEM" );
    if (data.wasNull()) this.mSystemRowId = null;
    this.mColumnRowId       = data.getString( "ROWID_COLUMN" );
    if (data.wasNull()) this.mColumnRowId = null;
    // getInt returns 0 for SQL NULL, so the wasNull test that follows is what keeps a NULL column
    // distinct from a real 0. The same holds for each Integer field.
    this.mTrust             = (Integer  ) data.getInt( "TRUST" );
    if (data.wasNull()) this.mTrust = null;
    this.mMaximumTimeUnits  = (Integer  ) data.getInt( "X_MAX" );
    if (data.wasNull()) this.mMaximumTimeUnits = null;
    this.mTimeUnit          = data.getString( "TIME_UNITS" );
    if (data.wasNull()) this.mTimeUnit = null;
    this.mGraphType         = (Integer  ) data.getInt( "GRAPH_TYPE" );
    if (data.wasNull()) this.mGraphType = null;
    this.mMinimumTrust      = (Integer  ) data.getInt( "MIN_TRUST" );
    if (data.wasNull()) this.mMinimumTrust = null;
    
    // Remove empty strings from everything and set these values to null instead, so that
    // zero-length strings and null are always handled the same way.
    if (this.mRowId != null && this.mRowId.equals("") )
      this.mRowId = null;
    // After population, empty strings and nulls are treated the same, matching the normalisation
    // done in commit.
    if (this.mCreator != null && this.mCreator.equals("") )
      this.mCreator = null;
    if (this.mUpdatedBy != null && this.mUpdatedBy.equals("") )
      this.mUpdatedBy = null;
    if (this.mSystemRowId != null && this.mSystemRowId.equals("") )
      this.mSystemRowId = null;
    if (this.mColumnRowId != null && this.mColumnRowId.equals("") )
      this.mColumnRowId = null;
    if (this.mTimeUnit != null && this.mTimeUnit.equals("") )
      this.mTimeUnit = null;
    


    // setPrimaryKey also assigns mRowId, so the base key and the field agree. Marking as EXISTING
    // makes a following commit a no-op until a setter changes a value.
    this.setPrimaryKey(this.mRowId.toString());
    this.markAsExisting();
    this.clearOldStatus();
  }
  



  private byte[] byteArray(java.sql.Blob blob) throws java.sql.SQLException
  {
    if (blob==null)
      return null;
      
    // Blob positions are 1-based in JDBC, so reading from 1 takes the whole content.
    return blob.getBytes(1L, (int)blob.length());
  }


  /**
   * Sets the primary key and the row id to the given value.
   */
  public void setPrimaryKey(String fPrimaryKey)
  {
    // Unlike setRowId, this does not mark the object as changed. It only keeps the base key and
    // mRowId in step.
    super.setPrimaryKey(fPrimaryKey);
    //This entity has one primary key element.
    this.mRowId     = fPrimaryKey;
  }


  /**
   * Method required by the java.io.Externalizable implementation.
   */
  public void writeExternal(ObjectOutput out) throws IOException
  {
    super.writeExternal(out);

    // The field order here is part of the serialised form and must match readExternal line for
    // line.
    out.writeObject(mRowId);
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);
    out.writeObject(mSystemRowId);
    out.writeObject(mColumnRowId);
    // Each Integer is written as a one-byte flag, then the int only when non-null. For example,
    // mTrust = 7 writes byte 1 then int 7, while null writes just byte 0. readExternal must
    // consume fields in exactly this order.
    if (mTrust == null)
      out.writeByte(0);
    else
    {
      out.writeByte(1);
      out.writeInt(mTrust.intValue());
    }
    if (mMaximumTimeUnits == null)
      out.writeByte(0);
    else
    {
      out.writeByte(1);
      out.writeInt(mMaximumTimeUnits.intValue());
    }
    out.writeObject(mTimeUnit);
    if (mGraphType == null)
      out.writeByte(0);
    else
    {
      out.writeByte(1);
      out.writeInt(mGraphType.intValue());
    }
    if (mMinimumTrust == null)
      out.writeByte(0);
    else
    {
      out.writeByte(1);
      out.writeInt(mMinimumTrust.intValue());
    }
  }


  /**
   * Method required by the java.io.Externalizable implementation.
   */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
  {
    super.readExternal(in);
    byte isNotNull;

    // Reads must mirror writeExternal order exactly. A reordering on either side corrupts every
    // field after it.
    mRowId          = (String)in.readObject();
    mCreateDate     = (Timestamp)in.readObject();
    mCreator        = (String)in.readObject();
    mLastUpdateDate = (Timestamp)in.readObject();
    mUpdatedBy      = (String)in.readObject();
    mSystemRowId    = (String)in.readObject();
    mColumnRowId    = (String)in.readObject();
    // Any flag value other than 1 is read as null, and then no int is consumed.
    isNotNull       = in.readByte();
    mTrust          = (isNotNull == 1) ? Integer.valueOf(in.readInt()) : null;
    isNotNull       = in.readByte();
    mMaximumTimeUnits      = (isNotNull == 1) ? Integer.valueOf(in.readInt()) : null;
    mTimeUnit       = (String)in.readObject();
    isNotNull       = in.readByte();
    mGraphType      = (isNotNull == 1) ? Integer.valueOf(in.readInt()) : null;
    isNotNull       = in.readByte();
    mMinimumTrust   = (isNotNull == 1) ? Integer.valueOf(in.readInt()) : null;
  }

  /// Getters and Setters -------------------------------------------------------------------------
  /// Getter for attribute: rowId (field: mRowId, column: ROWID_SYS_COL_TRUST)
  public String getRowId()
  {
    return this.mRowId;
  }

  /// Setter for attribute: rowId (field: mRowId, column: ROWID_SYS_COL_TRUST)
  public void setRowId(String value)
  {
    // The reference check covers both-null and same-instance cases, so the status becomes CHANGED
    // only on a real change. A null value sets the base primary key to the text "null" via
    // String.valueOf.
    if (value!=this.mRowId && (value==null || !value.equals(this.mRowId)))
    {
      this.mRowId = value;
      this.markAsChanged();
      super.setPrimaryKey((String.valueOf(value)));
    }
  }

  /// Getter for attribute: createDate (field: mCreateDate, column: CREATE_DATE)
  public Timestamp getCreateDate()
  {
    return this.mCreateDate;
  }

  /// Getter for attribute: creator (field: mCreator, column: CREATOR)
  public String getCreator()
  {
    return this.mCreator;
  }

  /// Setter for attribute: creator (field: mCreator, column: CREATOR)
  public void setCreator(String value)
  {
    // As with the other setters, an equal value leaves the data status untouched, so no needless
    // update is issued.
    if (value!=this.mCreator && (value==null || !value.equals(this.mCreator)))
    {
      this.mCreator = value;
      this.markAsChanged();
    }
  }

  /// Getter for attribute: lastUpdateDate (field: mLastUpdateDate, column: LAST_UPDATE_DATE)
  public Timestamp getLastUpdateDate()
  {
    return this.mLastUpdateDate;
  }

  /// Getter for attribute: updatedBy (field: mUpdatedBy, column: UPDATED_BY)
  public String getUpdatedBy()
  {
    return this.mUpdatedBy;
  }

  /// Getter for attribute: systemRowId (field: mSystemRowId, column: ROWID_SYSTEM)
  public String getSystemRowId()
  {
    return this.mSystemRowId;
  }

  /// Setter for attribute: systemRowId (field: mSystemRowId, column: ROWID_SYSTEM)
  public void setSystemRowId(String value)
  {
    if (value!=this.mSystemRowId && (value==null || !value.equals(this.mSystemRowId)))
    {
      this.mSystemRowId = value;
      this.markAsChanged();
    }
  }

  /// Getter for attribute: columnRowId (field: mColumnRowId, column: ROWID_COLUMN)
  public String getColumnRowId()
  {
    return this.mColumnRowId;
  }

  /// Setter for attribute: columnRowId (field: mColumnRowId, column: ROWID_COLUMN)
  public void setColumnRowId(String value)
  {
    if (value!=this.mColumnRowId && (value==null || !value.equals(this.mColumnRowId)))
    {
      this.mColumnRowId = value;
      this.markAsChanged();
    }
  }

  /// Getter for attribute: trust (field: mTrust, column: TRUST)
  public Integer getTrust()
  {
    return this.mTrust;
  }

  /// Setter for attribute: trust (field: mTrust, column: TRUST)
  public void setTrust(Integer value)
  {
    if (value!=this.mTrust && (value==null || !value.equals(this.mTrust)))
    {
      this.mTrust = value;
      this.markAsChanged();
    }
  }

  /// Getter for attribute: maximumTimeUnits (field: mMaximumTimeUnits, column: X_MAX)
  public Integer getMaximumTimeUnits()
  {
    return this.mMaximumTimeUnits;
  }

  /// Setter for attribute: maximumTimeUnits (field: mMaximumTimeUnits, column: X_MAX)
  public void setMaximumTimeUnits(Integer value)
  {
    if (value!=this.mMaximumTimeUnits && (value==null || !value.equals(this.mMaximumTimeUnits)))
    {
      this.mMaximumTimeUnits = value;
      this.markAsChanged();
    }
  }

  /// Getter for attribute: timeUnit (field: mTimeUnit, column: TIME_UNITS)
  public String getTimeUnit()
  {
    return this.mTimeUnit;
  }

  /// Setter for attribute: timeUnit (field: mTimeUnit, column: TIME_UNITS)
  public void setTimeUnit(String value)
  {
    if (value!=this.mTimeUnit && (value==null || !value.equals(this.mTimeUnit)))
    {
      this.mTimeUnit = value;
      this.markAsChanged();
    }
  }

  /// Getter for attribute: graphType (field: mGraphType, column: GRAPH_TYPE)
  public Integer getGraphType()
  {
    return this.mGraphType;
  }

  /// Setter for attribute: graphType (field: mGraphType, column: GRAPH_TYPE)
  public void setGraphType(Integer value)
  {
    if (value!=this.mGraphType && (value==null || !value.equals(this.mGraphType)))
    {
      this.mGraphType = value;
      this.markAsChanged();
    }
  }

  /// Getter for attribute: minimumTrust (field: mMinimumTrust, column: MIN_TRUST)
  public Integer getMinimumTrust()
  {
    return this.mMinimumTrust;
  }

  /// Setter for attribute: minimumTrust (field: mMinimumTrust, column: MIN_TRUST)
  public void setMinimumTrust(Integer value)
  {
    if (value!=this.mMinimumTrust && (value==null || !value.equals(this.mMinimumTrust)))
    {
      this.mMinimumTrust = value;
      this.markAsChanged();
    }
  }



  // The entity attributes, one for each column of the table:
  /** A variable to store the value of column ROWID_SYS_COL_TRUST. */
  private String mRowId;
  /** A variable to store the value of column CREATE_DATE. */
  private Timestamp mCreateDate;
  /** A variable to store the value of column CREATOR. */
  private String mCreator;
  /** A variable to store the value of column LAST_UPDATE_DATE. */
  private Timestamp mLastUpdateDate;
  /** A variable to store the value of column UPDATED_BY. */
  private String mUpdatedBy;
  /** A variable to store the value of column ROWID_SYSTEM. */
  private String mSystemRowId;
  /** A variable to store the value of column ROWID_COLUMN. */
  private String mColumnRowId;
  /** A variable to store the value of column TRUST. */
  private Integer mTrust;
  /** A variable to store the value of column X_MAX. */
  private Integer mMaximumTimeUnits;
  /** A variable to store the value of column TIME_UNITS. */
  private String mTimeUnit;
  /** A variable to store the value of column GRAPH_TYPE. */
  private Integer mGraphType;
  /** A variable to store the value of column MIN_TRUST. */
  private Integer mMinimumTrust;

  /** A constant for the column name ROWID_SYS_COL_TRUST */
  public static final String ROWID_SYS_COL_TRUST = "ROWID_SYS_COL_TRUST";
  /** A constant for the column name CREATE_DATE */
  public static final String CREATE_DATE = "CREATE_DATE";
  /** A constant for the column name CREATOR */
  public static final String CREATOR = "CREATOR";
  /** A constant for the column name LAST_UPDATE_DATE */
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  /** A constant for the column name UPDATED_BY */
  public static final String UPDATED_BY = "UPDATED_BY";
  /** A constant for the column name ROWID_SYSTEM */
  public static final String ROWID_SYSTEM = "ROWID_SYSTEM";
  /** A constant for the column name ROWID_COLUMN */
  public static final String ROWID_COLUMN = "ROWID_COLUMN";
  /** A constant for the column name TRUST */
  public static final String TRUST = "TRUST";
  /** A constant for the column name X_MAX */
  public static final String X_MAX = "X_MAX";
  /** A constant for the column name TIME_UNITS */
  public static final String TIME_UNITS = "TIME_UNITS";
  /** A constant for the column name GRAPH_TYPE */
  public static final String GRAPH_TYPE = "GRAPH_TYPE";
  /** A constant for the column name MIN_TRUST */
  public static final String MIN_TRUST = "MIN_TRUST";
  /** A constant for the table name C_REPOS_SYS_COL_TRUST */
  public static final String C_REPOS_SYS_COL_TRUST = "C_REPOS_SYS_COL_TRUST";



  private void logObjectValues()
  {
    // The line is built only when debug logging is on, so the cost is skipped otherwise.
    // CREATE_DATE is not included.
    if (log.isDebugEnabled())
    {
      StringBuffer sbLogLine = new StringBuffer();
      sbLogLine.append("C_REPOS_SYS_COL_TRUST").append( "[ " );
      sbLogLine.append( "ROWID_SYS_COL_TRUST=" ).append( this.mRowId == null ? "null" : this.mRowId.toString() ).append( ' ' );
      sbLogLine.append( "CREATOR=" ).append( this.mCreator == null ? "null" : this.mCreator.toString() ).append( ' ' );
      sbLogLine.append( "LAST_UPDATE_DATE=" ).append( this.mLastUpdateDate == null ? "null" : this.mLastUpdateDate.toString() ).append( ' ' );
      sbLogLine.append( "UPDATED_BY=" ).append( this.mUpdatedBy == null ? "null" : this.mUpdatedBy.toString() ).append( ' ' );
      sbLogLine.append( "ROWID_SYSTEM=" ).append( this.mSystemRowId == null ? "null" : this.mSystemRowId.toString() ).append( ' ' );
      sbLogLine.append( "ROWID_COLUMN=" ).append( this.mColumnRowId == null ? "null" : this.mColumnRowId.toString() ).append( ' ' );
      sbLogLine.append( "TRUST=" ).append( this.mTrust == null ? "null" : this.mTrust.toString() ).append( ' ' );
      sbLogLine.append( "X_MAX=" ).append( this.mMaximumTimeUnits == null ? "null" : this.mMaximumTimeUnits.toString() ).append( ' ' );
      sbLogLine.append( "TIME_UNITS=" ).append( this.mTimeUnit == null ? "null" : this.mTimeUnit.toString() ).append( ' ' );
      sbLogLine.append( "GRAPH_TYPE=" ).append( this.mGraphType == null ? "null" : this.mGraphType.toString() ).append( ' ' );
      sbLogLine.append( "MIN_TRUST=" ).append( this.mMinimumTrust == null ? "null" : this.mMinimumTrust.toString() ).append( ' ' );
      sbLogLine.append("]");
      log.debug(sbLogLine.toString());
    }
  }
  
}
