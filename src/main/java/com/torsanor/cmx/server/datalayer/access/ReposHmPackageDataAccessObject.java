/*
 * Maps one row of the C_REPOS_HM_PKG table onto a Java object and writes changes back. Values come
 * in through populate from a JDBC ResultSet, fromXml from a DOM element, readExternal from an
 * object stream, or the setters, which mark the object changed through the inherited data status.
 * commit reads that status to choose between doing nothing, an INSERT, a DELETE or an UPDATE. It
 * builds each statement through the inherited builder factory, binds parameters in the same order
 * the columns were added, and then resets the status. The primary key is held both by the base
 * class and in mRowid, and setPrimaryKey keeps the two in step.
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
import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposHmPackageDataAccessObject 
  extends DataAccessObject
  implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposHmPackageDataObject
{

  /**
   * One logger shared by every instance; commit also hands it to DataAccessException so failures
   * are logged where they are raised.
   */
  private static Logger log = Logger.getLogger(ReposHmPackageDataAccessObject.class);
    
  /**
   * Mirrors the primary key held by the base class; setPrimaryKey, setRowid, populate and fromXml
   * update both.
   */
  private String  mRowid = null;
  private String  mDescription = null;
  private String  mRowidHmPkgUsageType = null;
  /**
   * The only numeric column; commit binds it with setInt, and writeExternal writes it behind a
   * presence byte instead of as an object.
   */
  private Integer  mTypeIndicator = null;
  private String  mRowidRelationshipType = null;
  private String  mRowidBoClass = null;
  private String  mRowidHmProfile = null;
  private String  mRowidHmSandbox = null;
  /**
   * Read by populate and serialized, but commit never writes CREATE_DATE, and no setter exists for
   * it.
   */
  private Timestamp  mCreateDate = null;
  private String  mCreator = null;
  /**
   * Overwritten with the current time at the start of every commit that reaches the try block.
   */
  private Timestamp  mLastUpdateDate = null;
  private String  mUpdatedBy = null;

  /**
   * Column names used three ways: as ResultSet column labels in populate, as XML attribute names
   * in fromXml, and as SQL column names in the statement builders.
   */
  public static final String  ROWID_HM_PKG = "ROWID_HM_PKG";
  public static final String  HM_PKG_DESC = "HM_PKG_DESC";
  public static final String  ROWID_HM_PKG_USG_TYPE = "ROWID_HM_PKG_USG_TYPE";
  public static final String  TYPE_IND = "TYPE_IND";
  public static final String  ROWID_REL_TYPE = "ROWID_REL_TYPE";
  public static final String  ROWID_BO_CLASS = "ROWID_BO_CLASS";
  public static final String  ROWID_HM_PROFILE = "ROWID_HM_PROFILE";
  public static final String  ROWID_HM_SANDBOX = "ROWID_HM_SANDBOX";
  public static final String  CREATE_DATE = "CREATE_DATE";
  public static final String  CREATOR = "CREATOR";
  public static final String  LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String  UPDATED_BY = "UPDATED_BY";
  
  /**
   * Table that every INSERT, UPDATE and DELETE built in commit targets.
   */
  public static final String C_REPOS_HM_PKG = "C_REPOS_HM_PKG";
  
  /**
   * Leaves every field null except the creator, which starts as "CMX"; commit on a NEW object
   * replaces it with getModifyingUser, and forceExisting clears it.
   */
  public ReposHmPackageDataAccessObject(DataObjectType type)
  { 
    super(type);

    mRowid = null;
    mDescription = null;
    mRowidHmPkgUsageType = null;
    mTypeIndicator = null;
    mRowidRelationshipType = null;
    mRowidBoClass = null;
    mRowidHmProfile = null;
    mRowidHmSandbox = null;
    mCreateDate = null;
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
	
  }
  
  /**
   * Goes through the overridden setPrimaryKey, so mRowid receives the key as well as the base
   * class.
   */
  public ReposHmPackageDataAccessObject(DataObjectType type, String rowId)
  {
    this(type);
    setPrimaryKey(rowId);
  }
  
  /**
   * Defaults the object type to HM_PACKAGE; the String overload below does the same with a key.
   */
  public ReposHmPackageDataAccessObject()
  {
    this(DataObjectType.HM_PACKAGE);
  }
  
  public ReposHmPackageDataAccessObject(String rowId)
  {
    this(DataObjectType.HM_PACKAGE, rowId);
  }
  
  /**
   * Objects are equal when both have a primary key and the full keys match; otherwise only the
   * same instance is equal. For example, two objects keyed "A" are equal even if their
   * descriptions differ.
   */
  public boolean equals(Object obj)
  {
    if (obj instanceof ReposHmPackageDataAccessObject)
    {
      ReposHmPackageDataAccessObject dataObject = (ReposHmPackageDataAccessObject)obj;
      // Without a key on both sides there is no value to compare, so the else branch falls back to
      // identity.
      if (dataObject.getPrimaryKey() !=null && getPrimaryKey() != null)
      {
        return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
      }
      else
      {
        //cannot compare behind this point.
        return (dataObject == this); 
      }
    }
    
    return false;
  }
  
  /**
   * Only mTypeIndicator actually changes here: a null indicator becomes 0. Every other branch
   * assigns null to a field that is already null, so those fields keep their current values.
   */
  public void setToInitialValues()
  {
    if (mRowid == null) { mRowid = null; }
    if (mDescription == null) { mDescription = null; }
    if (mRowidHmPkgUsageType == null) { mRowidHmPkgUsageType = null; }
    if (mTypeIndicator == null) { mTypeIndicator = new Integer(0); }
    if (mRowidRelationshipType == null) { mRowidRelationshipType = null; }
    if (mRowidBoClass == null) { mRowidBoClass = null; }
    if (mRowidHmProfile == null) { mRowidHmProfile = null; }
    if (mRowidHmSandbox == null) { mRowidHmSandbox = null; }
    if (mCreateDate == null) { mCreateDate = null; }
    if (mCreator == null) { mCreator = null; }
    if (mLastUpdateDate == null) { mLastUpdateDate = null; }
    if (mUpdatedBy == null) { mUpdatedBy = null; }
    
  }
  
  /**
   * After the base class switches the status, the creator is cleared so an object forced to
   * existing does not carry the constructor default "CMX".
   */
  public void forceExisting()
  {
    super.forceExisting();
    mCreator=null;
  }
  
  /**
   * The key has a single column, so the full key is the rowid itself; equals relies on this.
   */
  public String getFullPrimaryKey()
  {
    return getPrimaryKey();
        
  }

    /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.ConvertableDataObject#toXml(org.w3c.dom.Document)
   */
  public Element toXml(Document targetDocument)
  {
    return null;
  }
  
  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.ConvertableDataObject#fromXml(org.w3c.dom.Element)
   */
  public void fromXml(Element xmlElement)
  {
    // DOM getAttribute returns an empty string when the attribute is absent, so each length check
    // maps a missing or empty attribute to null.
    String  columnData = null;
    
    columnData = xmlElement.getAttribute(ROWID_HM_PKG);
    if (columnData.length() > 0) 
    { 
      mRowid = columnData; 
    }
    else 
    { 
      mRowid = null; 
    }
    columnData = xmlElement.getAttribute(HM_PKG_DESC);
    if (columnData.length() > 0) 
    { 
      mDescription = columnData; 
    }
    else 
    { 
      mDescription = null; 
    }
    columnData = xmlElement.getAttribute(ROWID_HM_PKG_USG_TYPE);
    if (columnData.length() > 0) 
    { 
      mRowidHmPkgUsageType = columnData; 
    }
    else 
    { 
      mRowidHmPkgUsageType = null; 
    }
    columnData = xmlElement.getAttribute(TYPE_IND);
    if (columnData.length() > 0) 
    { 
      mTypeIndicator = null; 
    }
    else 
    { 
      mTypeIndicator = null; 
    }
    columnData = xmlElement.getAttribute(ROWID_REL_TYPE);
    if (columnData.length() > 0) 
    { 
      mRowidRelationshipType = columnData; 
    }
    else 
    { 
      mRowidRelationshipType = null; 
    }
    columnData = xmlElement.getAttribute(ROWID_BO_CLASS);
    if (columnData.length() > 0) 
    { 
      mRowidBoClass = columnData; 
    }
    else 
    { 
      mRowidBoClass = null; 
    }
    columnData = xmlElement.getAttribute(ROWID_HM_PROFILE);
    if (columnData.length() > 0) 
    { 
      mRowidHmProfile = columnData; 
    }
    else 
    { 
      mRowidHmProfile = null; 
    }
    columnData = xmlElement.getAttribute(ROWID_HM_SANDBOX);
    if (columnData.length() > 0) 
    { 
      mRowidHmSandbox = columnData; 
    }
    else 
    { 
      mRowidHmSandbox = null; 
    }
    columnData = xmlElement.getAttribute(CREATE_DATE);
    if (columnData.length() > 0) 
    { 
      mCreateDate = null; 
    }
    else 
    { 
      mCreateDate = null; 
    }
    // Unlike the other string columns, an empty creator falls back to "CMX", the same default the
    // constructor sets.
    columnData = xmlElement.getAttribute(CREATOR);
    if (columnData.length() > 0) 
    { 
      mCreator = columnData; 
    }
    else 
    { 
      mCreator = "CMX"; 
    }
    columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
    if (columnData.length() > 0) 
    { 
      mLastUpdateDate = null; 
    }
    else 
    { 
      mLastUpdateDate = null; 
    }
    columnData = xmlElement.getAttribute(UPDATED_BY);
    if (columnData.length() > 0) 
    { 
      mUpdatedBy = columnData; 
    }
    else 
    { 
      mUpdatedBy = null; 
    }
    
    // mRowid already holds the key, so only the base class is updated. markAsExisting then makes a
    // following commit a no-op until a setter marks the object changed.
    super.setPrimaryKey(mRowid.toString());
    markAsExisting();
    
  }
  
  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectForDatabase#commit(com.torsanor.cmx.server.datalayer.ConnectionData, java.sql.Connection)
   */
  public void commit(ConnectionData connectionData, Connection connection)
                throws SQLException, DataAccessException
  {
    // Dispatches on the data status: EXISTING returns at once, NULL throws, NEW inserts, DELETED
    // deletes and CHANGED updates. Each database branch resets the status afterwards.
    log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
    
    // An unchanged object needs no database work, so no statement is prepared.
    if (getDataStatus().equals(DataStatus.EXISTING))
    {
      //the object hasn't changed, so we don't have to do anything.
      log.debug("Hasn't changed, so doesn't need committing.");
      return;
    }
    
    // An object in NULL status has no data to write, so commit refuses it instead of issuing SQL.
    if (getDataStatus().equals(DataStatus.NULL))
    {
      //The object contains no data, so there's no way to commit it
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: "
        + getDataAccessObjectDescription(), log);
    }
    
    // A NEW object without a rowid gets one from generateNewRowId before any SQL is built. When
    // keyType is 1, an empty rowid also counts as missing.
    if (getDataStatus().equals(DataStatus.NEW))
    {
      //We can always generate the row id, so no reason to have a null primary key.
      
      if ((mRowid == null) || ( (keyType == 1) && (mRowid.toString().equals("")))) { setPrimaryKey(generateNewRowId(connectionData, connection)); }
    }
    
    // Declared outside the try block so the finally block can close the statement and the catch
    // block can report the SQL text.
    PreparedStatement statement = null;
    String statementString = null;
    
    try 
    {
      //update the last changed date
      mLastUpdateDate = new Timestamp((new java.util.Date()).getTime());
      
      if (getDataStatus().equals(DataStatus.NEW)) 
      {
        // On insert both user columns come from getModifyingUser, which replaces the "CMX"
        // default.
        mCreator = getModifyingUser();
        mUpdatedBy = getModifyingUser();

        // The builder names only the columns added below, so an INSERT leaves out every column
        // whose field is null.
        InsertStatementBuilder state = getBuilderFactory().createInsertStatementBuilder();
        state.setTableToInsertInto(C_REPOS_HM_PKG);
        
        //Treat empty strings as null.
        if (mRowid != null && mRowid.equals("")) { mRowid = null; }         
        // Empty strings, together with an empty rowid on the line before, become null so they are
        // left out of the insert. The type indicator and timestamps are not strings and are not
        // normalized.
        if (mDescription != null && mDescription.equals("")) { mDescription = null; }         
        if (mRowidHmPkgUsageType != null && mRowidHmPkgUsageType.equals("")) { mRowidHmPkgUsageType = null; }         
        if (mRowidRelationshipType != null && mRowidRelationshipType.equals("")) { mRowidRelationshipType = null; }         
        if (mRowidBoClass != null && mRowidBoClass.equals("")) { mRowidBoClass = null; }         
        if (mRowidHmProfile != null && mRowidHmProfile.equals("")) { mRowidHmProfile = null; }         
        if (mRowidHmSandbox != null && mRowidHmSandbox.equals("")) { mRowidHmSandbox = null; }         
        if (mCreator != null && mCreator.equals("")) { mCreator = null; }         
        if (mUpdatedBy != null && mUpdatedBy.equals("")) { mUpdatedBy = null; }
        // A column is added only for a non-null field, and the binding block below must test the
        // same fields in the same order. For example, with only rowid, creator, last update date
        // and updated-by set, the four columns are bound as parameters 1 to 4 in that order.
        if (mRowid != null) { state.addToColumnList(ROWID_HM_PKG); }
        if (mDescription != null) { state.addToColumnList(HM_PKG_DESC); }
        if (mRowidHmPkgUsageType != null) { state.addToColumnList(ROWID_HM_PKG_USG_TYPE); }
        if (mTypeIndicator != null) { state.addToColumnList(TYPE_IND); }
        if (mRowidRelationshipType != null) { state.addToColumnList(ROWID_REL_TYPE); }
        if (mRowidBoClass != null) { state.addToColumnList(ROWID_BO_CLASS); }
        if (mRowidHmProfile != null) { state.addToColumnList(ROWID_HM_PROFILE); }
        if (mRowidHmSandbox != null) { state.addToColumnList(ROWID_HM_SANDBOX); }
        if (mCreator != null) { state.addToColumnList(CREATOR); }
        if (mLastUpdateDate != null) { state.addToColumnList(LAST_UPDATE_DATE); }
        if (mUpdatedBy != null) { state.addToColumnList(UPDATED_BY); }

        // Prepared only after the column list is complete. The query text is kept so a
        // SQLException can be reported with it.
        statement = state.getPreparedStatement(connection);
        statementString = state.getPreparedStatementQuery();

        // JDBC parameter indexes start at 1, and each bound value advances the counter.
        int parmNumber = 1;
        
        // Logs the values about to be bound; it does nothing unless debug logging is enabled.
        logObjectValues();
        
        // Each null check matches the one that added the column above, so parameter positions line
        // up with the column list.
        if (mRowid != null) { statement.setString(parmNumber++, mRowid); }
				if (mDescription != null) { statement.setString(parmNumber++, mDescription); }
				if (mRowidHmPkgUsageType != null) { statement.setString(parmNumber++, mRowidHmPkgUsageType); }
				if (mTypeIndicator != null) { statement.setInt(parmNumber++, mTypeIndicator.intValue()); }
				if (mRowidRelationshipType != null) { statement.setString(parmNumber++, mRowidRelationshipType); }
				if (mRowidBoClass != null) { statement.setString(parmNumber++, mRowidBoClass); }
				if (mRowidHmProfile != null) { statement.setString(parmNumber++, mRowidHmProfile); }
				if (mRowidHmSandbox != null) { statement.setString(parmNumber++, mRowidHmSandbox); }
				if (mCreator != null) { statement.setString(parmNumber++, mCreator); }
				if (mLastUpdateDate != null) { statement.setTimestamp(parmNumber++, mLastUpdateDate); }
				if (mUpdatedBy != null) { statement.setString(parmNumber++, mUpdatedBy); }

        // executeUpdate returns the number of rows affected; an insert that affects none is turned
        // into an exception.
        int count = statement.executeUpdate();
        
        if (count > 0)
        {
          //good
        }
        else
        {
          throw new DataAccessException("dataObject insert failed: count = " + count, log);   
        }
        
        //set the primary key
			  super.setPrimaryKey(mRowid.toString());
        
        //change the status without interpretting
        markAsExisting();
      }
      else if (getDataStatus().equals(DataStatus.DELETED)) 
      {
        // Deletes by primary key alone, using a single bound WHERE parameter.
        DeleteStatementBuilder state = getBuilderFactory().createDeleteStatementBuilder();
        state.setTableToDeleteFrom(C_REPOS_HM_PKG);
        
        //Compose the "where" clause  
        StringBuffer phrase = new StringBuffer();
        phrase.append(ROWID_HM_PKG);
        phrase.append(" = ?");
        state.getWhereClause().setClause(phrase.toString());
        
        statement = state.getPreparedStatement(connection);
        statementString = state.getPreparedStatementQuery();

        int parmNumber = 1;
        
        logObjectValues();
       
        // The key is passed through padString with width 14 before binding, the same way the
        // UPDATE path binds its WHERE key.
        statement.setString(parmNumber++, padString(mRowid, 14));
        // A delete that removes no rows is only logged, not thrown, unlike insert and update. The
        // status still moves to NULL below.
        int count = statement.executeUpdate();
        
        if (count > 0)
        {
          //good
        }
        else
        {
          log.error("dataObject delete failed: count = " + count);   
        }
        
        //null the status without interpretting
        markAsNull();
      }
      else if (getDataStatus().equals(DataStatus.CHANGED))
      {
        //Treat empty strings as null.
        if (mRowid != null && mRowid.equals("")) { mRowid = null; }         
        // Same normalization as the insert path. After it, the creator is cleared so the CREATOR
        // column is left out of the SET clause, and the updated-by user is refreshed.
        if (mDescription != null && mDescription.equals("")) { mDescription = null; }         
        if (mRowidHmPkgUsageType != null && mRowidHmPkgUsageType.equals("")) { mRowidHmPkgUsageType = null; }         
        if (mRowidRelationshipType != null && mRowidRelationshipType.equals("")) { mRowidRelationshipType = null; }         
        if (mRowidBoClass != null && mRowidBoClass.equals("")) { mRowidBoClass = null; }         
        if (mRowidHmProfile != null && mRowidHmProfile.equals("")) { mRowidHmProfile = null; }         
        if (mRowidHmSandbox != null && mRowidHmSandbox.equals("")) { mRowidHmSandbox = null; }         
        if (mCreator != null && mCreator.equals("")) { mCreator = null; }         
        if (mUpdatedBy != null && mUpdatedBy.equals("")) { mUpdatedBy = null; }
        //don't commit the creator...
        mCreator = null;
        //update the update by user
        mUpdatedBy = getModifyingUser();

        // The SET clause is built column by column, and the bindings below repeat the same
        // decisions in the same order.
        UpdateStatementBuilder state = getBuilderFactory().createUpdateStatementBuilder();
        state.setTableToUpdate(C_REPOS_HM_PKG);
        
        //Compose the "set" clause  
        
        if (mRowid != null) { state.addColumn(ROWID_HM_PKG); }
				// Description, relationship type and BO class are added to the SET clause even
				// when null, so clearing them on the object sets them to SQL NULL. For example,
				// setRowidBoClass(null) followed by commit writes ROWID_BO_CLASS = NULL. Other
				// null fields are left out and keep their stored values.
				if (mDescription != null) { state.addColumn(HM_PKG_DESC); }
				else
				{
				  //Unsetting a text field
				  state.addColumn(HM_PKG_DESC);
				}
				// Usage type, type indicator, profile and sandbox are only written when non-null,
				// so a null here never clears the stored column.
				if (mRowidHmPkgUsageType != null) { state.addColumn(ROWID_HM_PKG_USG_TYPE); }
				if (mTypeIndicator != null) { state.addColumn(TYPE_IND); }
				if (mRowidRelationshipType != null) { state.addColumn(ROWID_REL_TYPE); }
				else
				{
				  //Unsetting a foriegn key
				  state.addColumn(ROWID_REL_TYPE);
				}
				if (mRowidBoClass != null) { state.addColumn(ROWID_BO_CLASS); }
				else
				{
				  //Unsetting a foriegn key
				  state.addColumn(ROWID_BO_CLASS);
				}
				if (mRowidHmProfile != null) { state.addColumn(ROWID_HM_PROFILE); }
				if (mRowidHmSandbox != null) { state.addColumn(ROWID_HM_SANDBOX); }
				// mCreator was set to null above, so CREATOR is never part of an update.
				if (mCreator != null) { state.addColumn(CREATOR); }
				if (mLastUpdateDate != null) { state.addColumn(LAST_UPDATE_DATE); }
				if (mUpdatedBy != null) { state.addColumn(UPDATED_BY); }

        //Compose the "where" clause  
        StringBuffer phrase = new StringBuffer();
        // Updates target one row, matched by the primary key.
        phrase.append(ROWID_HM_PKG);
        phrase.append(" = ?");
        state.getWhereClause().setClause(phrase.toString());
        
        // Prepared after both the SET and WHERE clauses are composed; the query text is kept for
        // error reporting.
        statement = state.getPreparedStatement(connection);
        statementString = state.getPreparedStatementQuery();

        int parmNumber = 1;
        
       logObjectValues();
        
        // Binding order mirrors the SET clause. The three columns that are always present bind
        // setNull with VARCHAR when their field is null.
        if (mRowid != null) { statement.setString(parmNumber++, mRowid); }
				if (mDescription != null) { statement.setString(parmNumber++, mDescription); }
				else
				{
				  //nulls don't type themselves automagically very well.  Give it a clue
				  statement.setNull(parmNumber++, java.sql.Types.VARCHAR);
				}
				if (mRowidHmPkgUsageType != null) { statement.setString(parmNumber++, mRowidHmPkgUsageType); }
				if (mTypeIndicator != null) { statement.setInt(parmNumber++, mTypeIndicator.intValue()); }
				if (mRowidRelationshipType != null) { statement.setString(parmNumber++, mRowidRelationshipType); }
				else
				{
				  //nulls don't type themselves automagically very well.  Give it a clue
				  statement.setNull(parmNumber++, java.sql.Types.VARCHAR);
				}
				if (mRowidBoClass != null) { statement.setString(parmNumber++, mRowidBoClass); }
				else
				{
				  //nulls don't type themselves automagically very well.  Give it a clue
				  statement.setNull(parmNumber++, java.sql.Types.VARCHAR);
				}
				if (mRowidHmProfile != null) { statement.setString(parmNumber++, mRowidHmProfile); }
				if (mRowidHmSandbox != null) { statement.setString(parmNumber++, mRowidHmSandbox); }
				if (mCreator != null) { statement.setString(parmNumber++, mCreator); }
				if (mLastUpdateDate != null) { statement.setTimestamp(parmNumber++, mLastUpdateDate); }
				if (mUpdatedBy != null) { statement.setString(parmNumber++, mUpdatedBy); }
       
        // The WHERE key is the last parameter, one past the SET values. For example, with rowid,
        // description, type indicator, last update date and updated-by set and everything else
        // null, SET takes parameters 1 to 7 (relationship type and BO class as setNull) and the
        // key is parameter 8.
        statement.setString(parmNumber++, padString(mRowid, 14));
        // An update that matches no row throws, so the status stays CHANGED and a retry is still
        // possible.
        int count = statement.executeUpdate();
        
        if (count > 0)
        {
          //good
        }
        else
        {
          throw new DataAccessException("dataObject update failed: count = " + count, log);   
        }
        
        //change the status without interpretting
        markAsExisting();
      }
    } 
    catch (SQLException ex) 
    {
		  // Every SQLException is wrapped with the statement text; that text is null if the
		  // failure happened before a statement was prepared.
		  throw new DataAccessException("SIP-05001", null, statementString, ex);
    }
    finally
    {
      // Closing happens on every path. A failure to close is only logged, so it cannot replace an
      // exception already being thrown.
      try
      {
        // statement stays null on the EXISTING and NULL paths and on failures before prepare, so
        // it is checked before closing.
        if (statement != null) { statement.close(); }
      }
      catch (SQLException e)
      {
        log.warn("Failure when trying to close statement during commit", e);
      }
    }
    	
  }
  
	/**
	 * Reads every mapped column from the cursor's current row, trimming only the rowid. Each
	 * wasNull check must come right after its getter, because wasNull reports on the last column
	 * read.
	 */
	public void populate(ResultSet data)
                throws SQLException, DataAccessException
  {
      mRowid = data.getString(ROWID_HM_PKG).trim();
      if (data.wasNull()) { mRowid = null; }
      mDescription = data.getString(HM_PKG_DESC);
      if (data.wasNull()) { mDescription = null; }
      mRowidHmPkgUsageType = data.getString(ROWID_HM_PKG_USG_TYPE);
      if (data.wasNull()) { mRowidHmPkgUsageType = null; }
      // getInt returns 0 for SQL NULL, so the following wasNull check is what turns a NULL column
      // back into a null indicator instead of 0.
      mTypeIndicator = new Integer(data.getInt(TYPE_IND));
      if (data.wasNull()) { mTypeIndicator = null; }
      mRowidRelationshipType = data.getString(ROWID_REL_TYPE);
      if (data.wasNull()) { mRowidRelationshipType = null; }
      mRowidBoClass = data.getString(ROWID_BO_CLASS);
      if (data.wasNull()) { mRowidBoClass = null; }
      mRowidHmProfile = data.getString(ROWID_HM_PROFILE);
      if (data.wasNull()) { mRowidHmProfile = null; }
      mRowidHmSandbox = data.getString(ROWID_HM_SANDBOX);
      if (data.wasNull()) { mRowidHmSandbox = null; }
      mCreateDate = data.getTimestamp(CREATE_DATE);
      if (data.wasNull()) { mCreateDate = null; }
      mCreator = data.getString(CREATOR);
      if (data.wasNull()) { mCreator = null; }
      mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
      if (data.wasNull()) { mLastUpdateDate = null; }
      mUpdatedBy = data.getString(UPDATED_BY);
      if (data.wasNull()) { mUpdatedBy = null; }
      //Treat empty strings as null.
      if (mRowid != null && mRowid.equals("")) { mRowid = null; }
      // Empty strings read from the database become null, matching the normalization commit
      // applies before writing.
      if (mDescription != null && mDescription.equals("")) { mDescription = null; }
      if (mRowidHmPkgUsageType != null && mRowidHmPkgUsageType.equals("")) { mRowidHmPkgUsageType = null; }
      if (mRowidRelationshipType != null && mRowidRelationshipType.equals("")) { mRowidRelationshipType = null; }
      if (mRowidBoClass != null && mRowidBoClass.equals("")) { mRowidBoClass = null; }
      if (mRowidHmProfile != null && mRowidHmProfile.equals("")) { mRowidHmProfile = null; }
      if (mRowidHmSandbox != null && mRowidHmSandbox.equals("")) { mRowidHmSandbox = null; }
      if (mCreator != null && mCreator.equals("")) { mCreator = null; }
      if (mUpdatedBy != null && mUpdatedBy.equals("")) { mUpdatedBy = null; }
      
      // Goes through the overridden setPrimaryKey so base key and mRowid agree. markAsExisting
      // then clearOldStatus leave a freshly loaded object in EXISTING status with no previous
      // status kept.
      setPrimaryKey(mRowid.toString());
	    markAsExisting();
	    clearOldStatus();
  }
  
  
  
  /**
   * Returns the whole Blob content, or null for a null Blob. Blob positions start at 1, and the
   * length is cast to int before reading.
   */
  private byte[] byteArray(Blob value)
                   throws SQLException 
	{
	  if (value == null) 
	  { 
	    return null; 
	  }
    
		return value.getBytes(1, (int) value.length());
	}
  
  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectForDatabase#setPrimaryKey(java.lang.String)
   */
  public void setPrimaryKey(String primaryKey)
  {
    // The base class key is set first, then mirrored into mRowid so the getters and SQL bindings
    // see the same key.
    super.setPrimaryKey(primaryKey);
    mRowid = primaryKey;
  }  
  
  /* (non-Javadoc)
   * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
   */
  public void writeExternal(ObjectOutput out)
             throws IOException 
  {		
    // The base state goes first, then the fields in a fixed order that readExternal must read back
    // identically. The type indicator is written as a flag byte, 0 for null or 1, followed by the
    // int only when the flag is 1.
    super.writeExternal(out);
    out.writeObject(mRowid);
    out.writeObject(mDescription);
    out.writeObject(mRowidHmPkgUsageType);
    if (mTypeIndicator == null) { out.writeByte(0); }
    else 
    { 
      out.writeByte(1); 
      out.writeInt(mTypeIndicator.intValue());
    }
    out.writeObject(mRowidRelationshipType);
    out.writeObject(mRowidBoClass);
    out.writeObject(mRowidHmProfile);
    out.writeObject(mRowidHmSandbox);
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);

  }
  
  /* (non-Javadoc)
   * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
   */
  public void readExternal(ObjectInput in)
            throws IOException, ClassNotFoundException 
  {
    // Reads in exactly the order writeExternal wrote; any change to one method must be repeated in
    // the other.
    super.readExternal(in);
    mRowid = (String)in.readObject();
    mDescription = (String)in.readObject();
    mRowidHmPkgUsageType = (String)in.readObject();
    // Only a flag of 1 is followed by an int; any other value yields a null indicator and reads
    // nothing further.
    byte numberNotNull = in.readByte();
    mTypeIndicator = (numberNotNull == 1?new Integer(in.readInt()):null);
    mRowidRelationshipType = (String)in.readObject();
    mRowidBoClass = (String)in.readObject();
    mRowidHmProfile = (String)in.readObject();
    mRowidHmSandbox = (String)in.readObject();
    mCreateDate = (Timestamp)in.readObject();
    mCreator = (String)in.readObject();
    mLastUpdateDate = (Timestamp)in.readObject();
    mUpdatedBy = (String)in.readObject();
  }

  /**
   * Return the rowid
   * @return String
   */
  public String getRowid()
  {
    return mRowid;
  }
  
  /**
   * Set rowid
   * @param String value
   */
  public void setRowid(String value)
  {
    // Skips the update when the value is the same reference or an equal string, so setting the
    // current value leaves the status unchanged. Otherwise it marks the object changed and updates
    // the base key too.
    if ( ((value == mRowid ) || ((value != null) && (value.equals(mRowid)))) == false)
    {
      mRowid = value;
      markAsChanged();
      super.setPrimaryKey(String.valueOf(value));
    }
  }
  /**
   * Return the description
   * @return String
   */
  public String getDescription()
  {
    return mDescription;
  }
  
  /**
   * Set description
   * @param String value
   */
  public void setDescription(String value)
  {
    // Same change check as setRowid: an equal value, or null over null, neither marks the object
    // changed nor overwrites the field.
    if ( ((value == mDescription ) || ((value != null) && (value.equals(mDescription)))) == false)
    {
      mDescription = value;
      markAsChanged();
    }
  }
  /**
   * Return the rowidHmPkgUsageType
   * @return String
   */
  public String getRowidHmPkgUsageType()
  {
    return mRowidHmPkgUsageType;
  }
  
  /**
   * Set rowidHmPkgUsageType
   * @param String value
   */
  public void setRowidHmPkgUsageType(String value)
  {
    if ( ((value == mRowidHmPkgUsageType ) || ((value != null) && (value.equals(mRowidHmPkgUsageType)))) == false)
    {
      mRowidHmPkgUsageType = value;
      markAsChanged();
    }
  }
  /**
   * Return the typeIndicator
   * @return Integer
   */
  public Integer getTypeIndicator()
  {
    return mTypeIndicator;
  }
  
  /**
   * Set typeIndicator
   * @param Integer value
   */
  public void setTypeIndicator(Integer value)
  {
    // Integer.equals compares values, so new Integer(5) over a stored 5 counts as no change.
    if ( ((value == mTypeIndicator ) || ((value != null) && (value.equals(mTypeIndicator)))) == false)
    {
      mTypeIndicator = value;
      markAsChanged();
    }
  }
  /**
   * Return the rowidRelationshipType
   * @return String
   */
  public String getRowidRelationshipType()
  {
    return mRowidRelationshipType;
  }
  
  /**
   * Set rowidRelationshipType
   * @param String value
   */
  public void setRowidRelationshipType(String value)
  {
    // A real change marks the object changed; on UPDATE a null here is written as SQL NULL, not
    // skipped.
    if ( ((value == mRowidRelationshipType ) || ((value != null) && (value.equals(mRowidRelationshipType)))) == false)
    {
      mRowidRelationshipType = value;
      markAsChanged();
    }
  }
  /**
   * Return the rowidBoClass
   * @return String
   */
  public String getRowidBoClass()
  {
    return mRowidBoClass;
  }
  
  /**
   * Set rowidBoClass
   * @param String value
   */
  public void setRowidBoClass(String value)
  {
    // A real change marks the object changed; on UPDATE a null here is written as SQL NULL, not
    // skipped.
    if ( ((value == mRowidBoClass ) || ((value != null) && (value.equals(mRowidBoClass)))) == false)
    {
      mRowidBoClass = value;
      markAsChanged();
    }
  }
  /**
   * Return the rowidHmProfile
   * @return String
   */
  public String getRowidHmProfile()
  {
    return mRowidHmProfile;
  }
  
  /**
   * Set rowidHmProfile
   * @param String value
   */
  public void setRowidHmProfile(String value)
  {
    // A null here is left out of an UPDATE, so it cannot clear the stored profile.
    if ( ((value == mRowidHmProfile ) || ((value != null) && (value.equals(mRowidHmProfile)))) == false)
    {
      mRowidHmProfile = value;
      markAsChanged();
    }
  }
  /**
   * Return the rowidHmSandbox
   * @return String
   */
  public String getRowidHmSandbox()
  {
    return mRowidHmSandbox;
  }
  
  /**
   * Set rowidHmSandbox
   * @param String value
   */
  public void setRowidHmSandbox(String value)
  {
    if ( ((value == mRowidHmSandbox ) || ((value != null) && (value.equals(mRowidHmSandbox)))) == false)
    {
      mRowidHmSandbox = value;
      markAsChanged();
    }
  }
  /**
   * Return the createDate
   * @return Timestamp
   */
  public Timestamp getCreateDate()
  {
    return mCreateDate;
  }
  
  /**
   * Return the creator
   * @return String
   */
  public String getCreator()
  {
    return mCreator;
  }
  
  /**
   * Set creator
   * @param String value
   */
  public void setCreator(String value)
  {
    // Marks the object changed, but commit never writes this value as given: an insert replaces it
    // with getModifyingUser, and an update clears it.
    if ( ((value == mCreator ) || ((value != null) && (value.equals(mCreator)))) == false)
    {
      mCreator = value;
      markAsChanged();
    }
  }
  /**
   * Return the lastUpdateDate
   * @return Timestamp
   */
  public Timestamp getLastUpdateDate()
  {
    return mLastUpdateDate;
  }
  
  /**
   * Return the updatedBy
   * @return String
   */
  public String getUpdatedBy()
  {
    return mUpdatedBy;
  }
  
  /**
   * Builds one debug line of the form C_REPOS_HM_PKG[ ROWID_HM_PKG=value ... ], with "null" for
   * missing fields; CREATE_DATE is not included. The string is built only when debug logging is
   * enabled.
   */
  private void logObjectValues()
  {
    if (log.isDebugEnabled())
    {
      StringBuffer sb = new StringBuffer();
      sb.append(C_REPOS_HM_PKG);
      sb.append("[ ");
      sb.append(ROWID_HM_PKG + "=");
      if (mRowid == null)         
      {
        sb.append("null");
      }
      else
      { 
        sb.append(mRowid.toString());
      }
      sb.append(' ');
      sb.append(HM_PKG_DESC + "=");
      if (mDescription == null)         
      {
        sb.append("null");
      }
      else
      { 
        sb.append(mDescription.toString());
      }
      sb.append(' ');
      sb.append(ROWID_HM_PKG_USG_TYPE + "=");
      if (mRowidHmPkgUsageType == null)         
      {
        sb.append("null");
      }
      else
      { 
        sb.append(mRowidHmPkgUsageType.toString());
      }
      sb.append(' ');
      sb.append(TYPE_IND + "=");
      if (mTypeIndicator == null)         
      {
        sb.append("null");
      }
      else
      { 
        sb.append(mTypeIndicator.toString());
      }
      sb.append(' ');
      sb.append(ROWID_REL_TYPE + "=");
      if (mRowidRelationshipType == null)         
      {
        sb.append("null");
      }
      else
      { 
        sb.append(mRowidRelationshipType.toString());
      }
      sb.append(' ');
      sb.append(ROWID_BO_CLASS + "=");
      if (mRowidBoClass == null)         
      {
        sb.append("null");
      }
      else
      { 
        sb.append(mRowidBoClass.toString());
      }
      sb.append(' ');
      sb.append(ROWID_HM_PROFILE + "=");
      if (mRowidHmProfile == null)         
      {
        sb.append("null");
      }
      else
      { 
        sb.append(mRowidHmProfile.toString());
      }
      sb.append(' ');
      sb.append(ROWID_HM_SANDBOX + "=");
      if (mRowidHmSandbox == null)         
      {
        sb.append("null");
      }
      else
      { 
        sb.append(mRowidHmSandbox.toString());
      }
      sb.append(' ');
      sb.append(CREATOR + "=");
      if (mCreator == null)         
      {
        sb.append("null");
      }
      else
      { 
        sb.append(mCreator.toString());
      }
      sb.append(' ');
      sb.append(LAST_UPDATE_DATE + "=");
      if (mLastUpdateDate == null)         
      {
        sb.append("null");
      }
      else
      { 
        sb.append(mLastUpdateDate.toString());
      }
      sb.append(' ');
      sb.append(UPDATED_BY + "=");
      if (mUpdatedBy == null)         
      {
        sb.append("null");
      }
      else
      { 
        sb.append(mUpdatedBy.toString());
      }
      sb.append(' ');
      sb.append("]");
      
      log.debug(sb.toString());
    }
  }
}
