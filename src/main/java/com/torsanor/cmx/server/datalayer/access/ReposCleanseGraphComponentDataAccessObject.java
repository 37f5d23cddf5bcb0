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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Java class for table C_REPOS_CL_GRAPH_COMPONENT. 
 * This table contains information for each component in a cleanse graph.
 * 
 */
public class ReposCleanseGraphComponentDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposCleanseGraphComponentDataObject {
  /**
   * Log4j logger for this class
   */
  private static Logger log = Logger.getLogger(ReposCleanseGraphComponentDataAccessObject.class);
   
private String mRowid = null;
private String mGraphRowid = null;
private String mFunctionRowid = null;
private Integer mDisplayX = null;
private Integer mDisplayY = null;
private String mConstantValue = null;
private String mDisplayState = null;
private Integer mLoggingIndicator = null;
private java.sql.Timestamp mCreateDate = null;
private String mCreator = null;
private java.sql.Timestamp mLastUpdateDate = null;
private String mUpdatedBy = null;

// Field Names:
public static final java.lang.String ROWID_CL_GRAPH_COMPONENT = "ROWID_CL_GRAPH_COMPONENT";
public static final java.lang.String ROWID_CL_GRAPH = "ROWID_CL_GRAPH";
public static final java.lang.String ROWID_CL_FUNCTION = "ROWID_CL_FUNCTION";
public static final java.lang.String DISPLAY_XPOS = "DISPLAY_XPOS";
public static final java.lang.String DISPLAY_YPOS = "DISPLAY_YPOS";
public static final java.lang.String OUTPUT_CONSTANT_VALUE = "OUTPUT_CONSTANT_VALUE";
public static final java.lang.String COMPONENT_DISPLAY_STR = "COMPONENT_DISPLAY_STR";
public static final java.lang.String LOGGING_IND = "LOGGING_IND";
public static final java.lang.String CREATE_DATE = "CREATE_DATE";
public static final java.lang.String CREATOR = "CREATOR";
public static final java.lang.String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
public static final java.lang.String UPDATED_BY = "UPDATED_BY";
public static final java.lang.String C_REPOS_CL_GRAPH_COMPONENT = "C_REPOS_CL_GRAPH_COMPONENT";

/**
 * Constructs an empty ReposCleanseGraphComponent object.
 */
public ReposCleanseGraphComponentDataAccessObject(DataObjectType inDataObjectType) {
  super(inDataObjectType);
  mRowid = null;
  mGraphRowid = null;
  mFunctionRowid = null;
  mDisplayX = null;
  mDisplayY = null;
  mConstantValue = null;
  mDisplayState = "S";
  // A new object starts with display state "S", logging indicator 0 and creator "CMX". fromXml
  // falls back to the same defaults when an attribute is missing.
  mLoggingIndicator = 0;
  mCreateDate = null;
  mCreator = "CMX";
  mLastUpdateDate = null;
  mUpdatedBy = null;
}


/**
 * Constructs a ReposCleanseGraphComponent and set the ID, which is the Database ID of the Entire ReposCleanseGraphComponent Entry.
 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObject
 * @param inPrimaryKeyId The primary key for this object.
 */
public ReposCleanseGraphComponentDataAccessObject(DataObjectType inDataObjectType, String inPrimaryKeyId){
  this(inDataObjectType);
  setPrimaryKey(inPrimaryKeyId);
}

/** This constructor creates an object without a primary key and no data;*/
public ReposCleanseGraphComponentDataAccessObject(){
  this(DataObjectType.CLEANSE_GRAPH_COMPONENT);
}


/** This constructor creates an object without any data;*/
public ReposCleanseGraphComponentDataAccessObject(String inPrimaryKeyId){
  this(DataObjectType.CLEANSE_GRAPH_COMPONENT,inPrimaryKeyId);
}




/**
 * This function returns true if both objects have primary keys and these match, or, when either
 * primary key is missing, if both are the same instance.
 * @param inCompareObject Object to compare.
 * @return True if these objects are considered equal; otherwise false. 
 */

public boolean equals(Object inCompareObject){
  // Two objects with keys are equal when their full keys match. If either key is missing, only the
  // same instance counts as equal.
  if (inCompareObject instanceof ReposCleanseGraphComponentDataAccessObject) {
    ReposCleanseGraphComponentDataAccessObject compareDataObject = (ReposCleanseGraphComponentDataAccessObject) inCompareObject;
    if (compareDataObject.getPrimaryKey()!=null&&this.getPrimaryKey()!=null)
      return (compareDataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey()));
    else
      return compareDataObject==this; 
  } else 
    return false;
}


/**
    * This method sets the numeric column values that are null to 0; all other values are left as they are.
    */
public void setToInitialValues(){  
  if (mRowid==null)mRowid=null;
  if (mGraphRowid==null)mGraphRowid=null;
  if (mFunctionRowid==null)mFunctionRowid=null;
  // Only the numeric fields get a value here. The display positions and the logging indicator
  // become 0, and the other fields keep whatever they hold.
  if (mDisplayX==null)mDisplayX=Integer.valueOf(0);
  if (mDisplayY==null)mDisplayY=Integer.valueOf(0);
  if (mConstantValue==null)mConstantValue=null;
  if (mDisplayState==null)mDisplayState=null;
  if (mLoggingIndicator==null)mLoggingIndicator=Integer.valueOf(0);
  if (mCreateDate==null)mCreateDate=null;
  if (mCreator==null)mCreator=null;
  if (mLastUpdateDate==null)mLastUpdateDate=null;
  if (mUpdatedBy==null)mUpdatedBy=null;

}



/**
 * Explicitly sets the data status to existing and clears the creator.
 */
public void forceExisting(){
  // Clearing the creator means a later update leaves the CREATOR column as it is.
  super.forceExisting();
  mCreator=null;
}


/**
    * This function returns the primary key of this object.
    * @return The primary key of this object.
    */
public String getFullPrimaryKey(){
  
  return getPrimaryKey();
}
   
   
/**
 * Xml conversion is not supported for this Data Object.
 * @param inDocument Document that would be the root document for the xml element.
 * @return Always null.
 */
public Element toXml(Document inDocument) {  
  return null;  
}


/**
 * This function will set values in this object based on what is contained in the passed in xml element.
 * Numeric and date attributes are not read from the element.
 * @param inElement Element that will be the root for the xml to initialize this object.
 */
public void fromXml(Element inElement) {  
  // getAttribute returns an empty string for a missing attribute, so a length of 0 means absent.
  String tempAttributeValue = inElement.getAttribute(ROWID_CL_GRAPH_COMPONENT);
  if (tempAttributeValue.length() > 0)   mRowid = tempAttributeValue;
  else   mRowid = null;
  tempAttributeValue = inElement.getAttribute(ROWID_CL_GRAPH);
  if (tempAttributeValue.length() > 0)   mGraphRowid = tempAttributeValue;
  else   mGraphRowid = null;
  tempAttributeValue = inElement.getAttribute(ROWID_CL_FUNCTION);
  if (tempAttributeValue.length() > 0)   mFunctionRowid = tempAttributeValue;
  else   mFunctionRowid = null;
  tempAttributeValue = inElement.getAttribute(DISPLAY_XPOS);
  if (tempAttributeValue.length() > 0)   mDisplayX = null;
  else   mDisplayX=null;
  tempAttributeValue = inElement.getAttribute(DISPLAY_YPOS);
  if (tempAttributeValue.length() > 0)   mDisplayY = null;
  else   mDisplayY=null;
  tempAttributeValue = inElement.getAttribute(OUTPUT_CONSTANT_VALUE);
  if (tempAttributeValue.length() > 0)   mConstantValue = tempAttributeValue;
  else   mConstantValue = null;
  tempAttributeValue = inElement.getAttribute(COMPONENT_DISPLAY_STR);
  // A missing display state falls back to "S", matching the constructor.
  if (tempAttributeValue.length() > 0)   mDisplayState = tempAttributeValue;
  else   mDisplayState = "S";
  tempAttributeValue = inElement.getAttribute(LOGGING_IND);
  if (tempAttributeValue.length() > 0)   mLoggingIndicator = null;
  else   mLoggingIndicator=Integer.valueOf(0);
  tempAttributeValue = inElement.getAttribute(CREATE_DATE);
  if (tempAttributeValue.length() > 0)   mCreateDate = null;
  else   mCreateDate=null;
  tempAttributeValue = inElement.getAttribute(CREATOR);
  // A missing creator falls back to "CMX", matching the constructor.
  if (tempAttributeValue.length() > 0)   mCreator = tempAttributeValue;
  else   mCreator = "CMX";
  tempAttributeValue = inElement.getAttribute(LAST_UPDATE_DATE);
  if (tempAttributeValue.length() > 0)   mLastUpdateDate = null;
  else   mLastUpdateDate=null;
  tempAttributeValue = inElement.getAttribute(UPDATED_BY);
  if (tempAttributeValue.length() > 0)   mUpdatedBy = tempAttributeValue;
  else   mUpdatedBy = null;
   // When the ROWID_CL_GRAPH_COMPONENT attribute is present, it becomes the primary key and the
   // object is then treated as an existing row.
   if (mRowid != null) {
     super.setPrimaryKey(mRowid.toString());
     markAsExisting(); 
   }
}

/**
 * This perform any necessary database interaction to store any information that has changed in this data object such as performing a delete, update, or insert as needed.
 * @param connectionData ConnectionData for the connection on which to run this data access object.
 * @param inConnection Current Open JDBC Connection.
 * @throws SQLException Standard SQL Exception.
 * @throws DataAccessException Exception if we try to take an invalid action.
 */
public void commit(ConnectionData connectionData, Connection inConnection) throws SQLException, DataAccessException {
  log.debug("Executing commit (current status = " + this.getDataStatus() + ") on " + this.getDataAccessObjectDescription());
  // An unchanged object does no database work. An object in the NULL status cannot be committed
  // and throws instead.
  if (this.getDataStatus().equals(DataStatus.EXISTING)) {
    // Doesn't need committing
    log.debug("Hasn't changed, so doesn't need committing.");
    return;
      
  } else   if (this.getDataStatus().equals(DataStatus.NULL)) {
    throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + this.getDataAccessObjectDescription(), log);
  }
   
  // A new row gets a generated key when it has no rowid. When keyType is 1, an empty rowid also
  // counts as missing. setPrimaryKey then stores the key in both the base object and mRowid.
  if ((this.getDataStatus().equals(DataStatus.NEW)) && ((mRowid == null) || ((this.keyType == 1) && (mRowid.toString().equals("")) ))) {
    setPrimaryKey(generateNewRowId(connectionData,inConnection));
  }

  
  PreparedStatement stmt = null;
  String statementQuery = null;
  try {
    // put in date if there is a place for it
    mLastUpdateDate = new java.sql.Timestamp((new java.util.Date()).getTime());
    if (this.getDataStatus().equals(DataStatus.NEW)) {
      // We need to save the data to the non existing row.
      mCreator = getModifyingUser();
      mUpdatedBy = getModifyingUser();
      InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
      insertStatement.setTableToInsertInto(C_REPOS_CL_GRAPH_COMPONENT);
        
        // adjust certian null values.
        
        if ((mRowid != null) && (mRowid.equals("")))
           mRowid = null;
       
        if ((mGraphRowid != null) && (mGraphRowid.equals("")))
           mGraphRowid = null;
       
        if ((mFunctionRowid != null) && (mFunctionRowid.equals("")))
           mFunctionRowid = null;
       
        if ((mConstantValue != null) && (mConstantValue.equals("")))
           mConstantValue = null;
       
        if ((mDisplayState != null) && (mDisplayState.equals("")))
           mDisplayState = null;
       
        if ((mCreator != null) && (mCreator.equals("")))
           mCreator = null;
       
        if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
           mUpdatedBy = null;
       
        
        
        // Only non-null fields become columns. The order of the columns here must match the order
        // of the parameters bound below, or values land in the wrong columns. CREATE_DATE is never
        // listed, so an insert never supplies it.
        if (mRowid != null) insertStatement.addToColumnList(ROWID_CL_GRAPH_COMPONENT);
        if (mGraphRowid != null) insertStatement.addToColumnList(ROWID_CL_GRAPH);
        if (mFunctionRowid != null) insertStatement.addToColumnList(ROWID_CL_FUNCTION);
        if (mDisplayX != null) insertStatement.addToColumnList(DISPLAY_XPOS);
        if (mDisplayY != null) insertStatement.addToColumnList(DISPLAY_YPOS);
        if (mConstantValue != null) insertStatement.addToColumnList(OUTPUT_CONSTANT_VALUE);
        if (mDisplayState != null) insertStatement.addToColumnList(COMPONENT_DISPLAY_STR);
        if (mLoggingIndicator != null) insertStatement.addToColumnList(LOGGING_IND);
        
        if (mCreator != null) insertStatement.addToColumnList(CREATOR);
        if (mLastUpdateDate != null) insertStatement.addToColumnList(LAST_UPDATE_DATE);
        if (mUpdatedBy != null) insertStatement.addToColumnList(UPDATED_BY);
       
      stmt = insertStatement.getPreparedStatement(inConnection);
      statementQuery = insertStatement.getPreparedStatementQuery();
      int parameterCounter = 1;
      logObjectValues();
        
      // Binding follows the same order and the same null tests as the column list.
      // parameterCounter only moves for columns that were added. For example, with a null
      // mGraphRowid, mFunctionRowid is bound at index 2.
      if (mRowid != null) stmt.setString(parameterCounter++, mRowid);
     
      
      if (mGraphRowid != null) stmt.setString(parameterCounter++, mGraphRowid);
     
      
      if (mFunctionRowid != null) stmt.setString(parameterCounter++, mFunctionRowid);
     
      
      if (mDisplayX != null) stmt.setInt(parameterCounter++, mDisplayX.intValue());
     
      
      if (mDisplayY != null) stmt.setInt(parameterCounter++, mDisplayY.intValue());
     
      
      if (mConstantValue != null) stmt.setString(parameterCounter++, mConstantValue);
     
      
      if (mDisplayState != null) stmt.setString(parameterCounter++, mDisplayState);
     
      
      if (mLoggingIndicator != null) stmt.setInt(parameterCounter++, mLoggingIndicator.intValue());
    
      
          
      if (mCreator != null) stmt.setString(parameterCounter++, mCreator);
     
      
      if (mLastUpdateDate != null) stmt.setTimestamp(parameterCounter++, mLastUpdateDate);
     
      
      if (mUpdatedBy != null) stmt.setString(parameterCounter++, mUpdatedBy);
    
      
        
      int count = stmt.executeUpdate();
      // An insert that reports no affected rows throws, and the object stays NEW.
      if (count <= 0) {
        throw new DataAccessException("dataObject insert failed: count = " + count, log);
      }
        // Save the Primary Key
      super.setPrimaryKey(mRowid.toString());
      markAsExisting();
      
    } else     if (this.getDataStatus().equals(DataStatus.DELETED)) {
      DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
      deleteStatement.setTableToDeleteFrom(C_REPOS_CL_GRAPH_COMPONENT);
      StringBuffer whereCondition = new StringBuffer(ROWID_CL_GRAPH_COMPONENT);
      whereCondition.append(" = ?");
      deleteStatement.getWhereClause().setClause(whereCondition.toString());
      stmt = deleteStatement.getPreparedStatement(inConnection);
      statementQuery = deleteStatement.getPreparedStatementQuery();
      
      int parameter = 1;
      logObjectValues();
        
      // The delete matches on the rowid padded to a width of 14. It is the only parameter, so its
      // index is 1.
      stmt.setString(parameter++, padString(mRowid,14));
      
      
      // A delete that removes no rows is only logged. The object is still marked as null
      // afterwards, unlike a failed insert or update, which throws.
      int updateCount = stmt.executeUpdate();
      if (updateCount <= 0) {
        log.error("dataObject delete failed: count = " + updateCount);
      }
      // Once deleted, the object is in the NULL status, so a later commit throws instead of
      // touching the database.
      markAsNull();
    } else if (getDataStatus().equals(DataStatus.CHANGED)) {
      
      if ((mRowid != null) && (mRowid.equals("")))
         mRowid = null;
       
      if ((mGraphRowid != null) && (mGraphRowid.equals("")))
         mGraphRowid = null;
       
      if ((mFunctionRowid != null) && (mFunctionRowid.equals("")))
         mFunctionRowid = null;
       
      if ((mConstantValue != null) && (mConstantValue.equals("")))
         mConstantValue = null;
       
      if ((mDisplayState != null) && (mDisplayState.equals("")))
         mDisplayState = null;
       
      if ((mCreator != null) && (mCreator.equals("")))
         mCreator = null;
       
      if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
         mUpdatedBy = null;
       
      
           
      // mCreator is cleared so that the column list skips CREATOR, and an update leaves the stored
      // creator unchanged. This happens after the empty-string pass above, so it overrides any
      // value set through setCreator.
      mCreator = null;
      mUpdatedBy = getModifyingUser();
      
      UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
      updateStatement.setTableToUpdate(C_REPOS_CL_GRAPH_COMPONENT);
      StringBuffer whereCondition = new StringBuffer(ROWID_CL_GRAPH_COMPONENT);
      whereCondition.append(" = ?");
      updateStatement.getWhereClause().setClause(whereCondition.toString());
      
      
      // As with the insert, null fields are left out of the SET list. An update therefore leaves
      // those columns as they are and can never write NULL into them.
      if (mRowid != null) updateStatement.addColumn(ROWID_CL_GRAPH_COMPONENT);
     
      if (mGraphRowid != null) updateStatement.addColumn(ROWID_CL_GRAPH);
     
      if (mFunctionRowid != null) updateStatement.addColumn(ROWID_CL_FUNCTION);
     
      if (mDisplayX != null) updateStatement.addColumn(DISPLAY_XPOS);
     
      if (mDisplayY != null) updateStatement.addColumn(DISPLAY_YPOS);
     
      if (mConstantValue != null) updateStatement.addColumn(OUTPUT_CONSTANT_VALUE);
     
      if (mDisplayState != null) updateStatement.addColumn(COMPONENT_DISPLAY_STR);
     
      if (mLoggingIndicator != null) updateStatement.addColumn(LOGGING_IND);
    
      
          
      if (mCreator != null) updateStatement.addColumn(CREATOR);
     
      if (mLastUpdateDate != null) updateStatement.addColumn(LAST_UPDATE_DATE);
     
      if (mUpdatedBy != null) updateStatement.addColumn(UPDATED_BY);
    
      stmt = updateStatement.getPreparedStatement(inConnection);
      statementQuery = updateStatement.getPreparedStatementQuery();
      
      int parameter = 1;
      
      logObjectValues();
      
      
      if (mRowid != null) stmt.setString(parameter++, mRowid);
      
      
      if (mGraphRowid != null) stmt.setString(parameter++, mGraphRowid);
      
      
      if (mFunctionRowid != null) stmt.setString(parameter++, mFunctionRowid);
      
      
      if (mDisplayX != null) stmt.setInt(parameter++, mDisplayX.intValue());
      
      
      if (mDisplayY != null) stmt.setInt(parameter++, mDisplayY.intValue());
      
      
      if (mConstantValue != null) stmt.setString(parameter++, mConstantValue);
      
      
      if (mDisplayState != null) stmt.setString(parameter++, mDisplayState);
      
      
      if (mLoggingIndicator != null) stmt.setInt(parameter++, mLoggingIndicator.intValue());
      
      
          
      if (mCreator != null) stmt.setString(parameter++, mCreator);
      
      
      if (mLastUpdateDate != null) stmt.setTimestamp(parameter++, mLastUpdateDate);
      
      
      if (mUpdatedBy != null) stmt.setString(parameter++, mUpdatedBy);
      
      // The WHERE parameter is bound last, after every SET parameter, so its index is one past the
      // last column added. The key is passed through padString to a width of 14, the same as in
      // the delete.
      stmt.setString(parameter++, padString(mRowid,14));
      
      
      int updateCount = stmt.executeUpdate();
      if (updateCount <= 0) {
        throw new DataAccessException("dataObject update failed: count = " + updateCount, log);
      }
      markAsExisting();
    }
    
  } catch (SQLException ex) {
    // Any SQL failure is wrapped together with the text of the statement being prepared. The text
    // is null if the failure came before a statement was built.
    throw new DataAccessException("SIP-05001", null, statementQuery, ex);
  } finally {
    try {
      // The statement is always closed. A failure to close is only logged, so it never replaces an
      // exception already being thrown.
      if (stmt != null) {
        stmt.close();
      }
    } catch (SQLException e) {
      log.warn("Failure when trying to close statement during commit", e);
    }
  }
}   


/**
 * This function will populate this data object based upon data that is in the result set that
 * is passed in.  It will take its current position and retrieve all of the values.
 * @param inData Current Result Set data position that is being read from in the database to retrieve values from.
 * @throws SQLException Thrown if there is a database error on some of the columns being read.
 * @throws DataAccessException Exception on data access errors.
 */
public void populate(ResultSet inData) throws SQLException, DataAccessException{
  mRowid = inData.getString(ROWID_CL_GRAPH_COMPONENT).trim();
  if (inData.wasNull())  mRowid = null;
   
  mGraphRowid = inData.getString(ROWID_CL_GRAPH);
  if (inData.wasNull())  mGraphRowid = null;
   
  mFunctionRowid = inData.getString(ROWID_CL_FUNCTION);
  if (inData.wasNull())  mFunctionRowid = null;
   
  // getInt returns 0 for SQL NULL, so the wasNull check is what tells a stored 0 apart from a
  // missing value.
  mDisplayX = Integer.valueOf(inData.getInt(DISPLAY_XPOS));
  if (inData.wasNull())  mDisplayX = null;
   
  mDisplayY = Integer.valueOf(inData.getInt(DISPLAY_YPOS));
  if (inData.wasNull())  mDisplayY = null;
   
  mConstantValue = inData.getString(OUTPUT_CONSTANT_VALUE);
  if (inData.wasNull())  mConstantValue = null;
   
  mDisplayState = inData.getString(COMPONENT_DISPLAY_STR);
  if (inData.wasNull())  mDisplayState = null;
   
  mLoggingIndicator = Integer.valueOf(inData.getInt(LOGGING_IND));
  if (inData.wasNull())  mLoggingIndicator = null;
   
  mCreateDate = inData.getTimestamp(CREATE_DATE);
  if (inData.wasNull())  mCreateDate = null;
   
  mCreator = inData.getString(CREATOR);
  if (inData.wasNull())  mCreator = null;
   
  mLastUpdateDate = inData.getTimestamp(LAST_UPDATE_DATE);
  if (inData.wasNull())  mLastUpdateDate = null;
   
  mUpdatedBy = inData.getString(UPDATED_BY);
  if (inData.wasNull())  mUpdatedBy = null;
   
    
        
  // Empty strings read from the database become null, matching how commit treats them.
  if ((mRowid != null) && (mRowid.equals("")))
     mRowid = null;
    
  if ((mGraphRowid != null) && (mGraphRowid.equals("")))
     mGraphRowid = null;
    
  if ((mFunctionRowid != null) && (mFunctionRowid.equals("")))
     mFunctionRowid = null;
    
  if ((mConstantValue != null) && (mConstantValue.equals("")))
     mConstantValue = null;
    
  if ((mDisplayState != null) && (mDisplayState.equals("")))
     mDisplayState = null;
    
  if ((mCreator != null) && (mCreator.equals("")))
     mCreator = null;
    
  if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
     mUpdatedBy = null;
    
      
  // The key is taken from the row just read, and setPrimaryKey keeps mRowid and the base key in
  // step.
  setPrimaryKey(mRowid.toString());
  markAsExisting();
     
     
    
  // The old status is cleared after the object is marked existing, so a freshly loaded object
  // carries no earlier status.
  clearOldStatus();
}


/**
 * Translates a blob into a byte array.
 * @param inData Blob object to translate.
 * @return Returns an array of bytes from that blob.
 * @throws SQLException Thrown if there is an error from the database.
 */
private byte[] byteArray(java.sql.Blob inData) throws SQLException {
  if (inData == null) return null;
  // Blob positions start at 1. The length is cast to int, so this suits blobs that fit in a single
  // array.
  return inData.getBytes((long) 1, (int) inData.length());
}


        
/**
 * Sets both the prmary key of the table (rowid) and the primary key of the Data Object.
 * @param inPrimaryKey Primary key data as a java.lang.String value
 */
public void setPrimaryKey(String inPrimaryKey){
  // The key is stored in both the base object and mRowid, so commit and the key lookup agree.
  super.setPrimaryKey(inPrimaryKey);
  mRowid = inPrimaryKey;
     
}


/**
 * Writes out the object to external storage like a disk file or the network.
 * @param inOutStream ObjectOutput stream to write this object to.
 * @throws IOException Throw if there are any problems writing to this object output stream.
 */
public void writeExternal(ObjectOutput inOutStream) throws IOException{     
  // Fields are written in the same order in which readExternal reads them. Adding, removing or
  // reordering a field must change both methods together.
  super.writeExternal(inOutStream);
  inOutStream.writeObject(mRowid);
  
  inOutStream.writeObject(mGraphRowid);
  
  inOutStream.writeObject(mFunctionRowid);
  
  // A nullable Integer is written as a presence byte, followed by its value only when present. For
  // example, 5 is written as byte 1 then int 5, and null is written as byte 0 alone.
  if (mDisplayX == null) {
    inOutStream.writeByte(0);
  } else {
    inOutStream.writeByte(1);
    inOutStream.writeInt(mDisplayX.intValue());
  }
  
  if (mDisplayY == null) {
    inOutStream.writeByte(0);
  } else {
    inOutStream.writeByte(1);
    inOutStream.writeInt(mDisplayY.intValue());
  }
  
  inOutStream.writeObject(mConstantValue);
  
  inOutStream.writeObject(mDisplayState);
  
  if (mLoggingIndicator == null) {
    inOutStream.writeByte(0);
  } else {
    inOutStream.writeByte(1);
    inOutStream.writeInt(mLoggingIndicator.intValue());
  }
  
  inOutStream.writeObject(mCreateDate);
  
  inOutStream.writeObject(mCreator);
  
  inOutStream.writeObject(mLastUpdateDate);
  
  inOutStream.writeObject(mUpdatedBy);
  
 
  
}


/**
 * Reads (retrieves) the object from external storage like a disk or the network.
 * @param inReadStream ObjectIntpuit stream to read this object from.
 * @throws IOException Throw if there are any problems reading from this object input stream.
 * @throws ClassNotFoundException Throw if there objects that are trying to get read are of unknown class types.
 */
    
public void readExternal(ObjectInput inReadStream) throws IOException, ClassNotFoundException{
  // The base state is read first because writeExternal wrote it first.
  super.readExternal(inReadStream);
  
  mRowid = (String) inReadStream.readObject();
  
  mGraphRowid = (String) inReadStream.readObject();
  
  mFunctionRowid = (String) inReadStream.readObject();
  
  byte nullTest = inReadStream.readByte();
  // Any presence byte other than 1 is read as null, and no int follows it.
  mDisplayX = ((nullTest == 1)) ? Integer.valueOf(inReadStream.readInt()) : null;
  nullTest = inReadStream.readByte();
  mDisplayY = ((nullTest == 1)) ? Integer.valueOf(inReadStream.readInt()) : null;
  mConstantValue = (String) inReadStream.readObject();
  
  mDisplayState = (String) inReadStream.readObject();
  
  nullTest = inReadStream.readByte();
  mLoggingIndicator = ((nullTest == 1)) ? Integer.valueOf(inReadStream.readInt()) : null;
  mCreateDate = (java.sql.Timestamp) inReadStream.readObject();
  mCreator = (String) inReadStream.readObject();
  mLastUpdateDate = (java.sql.Timestamp) inReadStream.readObject();
  mUpdatedBy = (String) inReadStream.readObject();
  
}
    

/**
 * Gets ROWID_CL_GRAPH_COMPONENT.
 * @return Gets ROWID_CL_GRAPH_COMPONENT
 */
public String getRowid() {
    return mRowid;
}

/**
 * Sets ROWID_CL_GRAPH_COMPONENT.
 * @param inRowid Value to set.
 */
public void setRowid(String inRowid) {
    // The value is compared by reference first and then with equals, so setting an equal value
    // leaves the status unchanged. The same pattern is used in every setter below.
    if ((inRowid != mRowid) && ((inRowid == null) || (!inRowid.equals(mRowid)))) {
        mRowid = inRowid;
        markAsChanged();
       // The base primary key is updated along with mRowid so that getPrimaryKey and equals see
       // the new key.
       super.setPrimaryKey(String.valueOf(inRowid));
    }
}

/**
 * Gets ROWID_CL_GRAPH.
 * @return Gets ROWID_CL_GRAPH
 */
public String getGraphRowid() {
    return mGraphRowid;
}

/**
 * Sets ROWID_CL_GRAPH.
 * @param inGraphRowid Value to set.
 */
public void setGraphRowid(String inGraphRowid) {
    if ((inGraphRowid != mGraphRowid) && ((inGraphRowid == null) || (!inGraphRowid.equals(mGraphRowid)))) {
        mGraphRowid = inGraphRowid;
        markAsChanged();
    }
}

/**
 * Gets ROWID_CL_FUNCTION.
 * @return Gets ROWID_CL_FUNCTION
 */
public String getFunctionRowid() {
    return mFunctionRowid;
}

/**
 * Sets ROWID_CL_FUNCTION.
 * @param inFunctionRowid Value to set.
 */
public void setFunctionRowid(String inFunctionRowid) {
    if ((inFunctionRowid != mFunctionRowid) && ((inFunctionRowid == null) || (!inFunctionRowid.equals(mFunctionRowid)))) {
        mFunctionRowid = inFunctionRowid;
        markAsChanged();
    }
}

/**
 * Gets DISPLAY_XPOS.
 * @return Gets DISPLAY_XPOS
 */
public Integer getDisplayX() {
    return mDisplayX;
}

/**
 * Sets DISPLAY_XPOS.
 * @param inDisplayX Value to set.
 */
public void setDisplayX(Integer inDisplayX) {
    if ((inDisplayX != mDisplayX) && ((inDisplayX == null) || (!inDisplayX.equals(mDisplayX)))) {
        mDisplayX = inDisplayX;
        markAsChanged();
    }
}

/**
 * Gets DISPLAY_YPOS.
 * @return Gets DISPLAY_YPOS
 */
public Integer getDisplayY() {
    return mDisplayY;
}

/**
 * Sets DISPLAY_YPOS.
 * @param inDisplayY Value to set.
 */
public void setDisplayY(Integer inDisplayY) {
    if ((inDisplayY != mDisplayY) && ((inDisplayY == null) || (!inDisplayY.equals(mDisplayY)))) {
        mDisplayY = inDisplayY;
        markAsChanged();
    }
}

/**
 * Gets OUTPUT_CONSTANT_VALUE.
 * @return Gets OUTPUT_CONSTANT_VALUE
 */
public String getConstantValue() {
    return mConstantValue;
}

/**
 * Sets OUTPUT_CONSTANT_VALUE.
 * @param inConstantValue Value to set.
 */
public void setConstantValue(String inConstantValue) {
    if ((inConstantValue != mConstantValue) && ((inConstantValue == null) || (!inConstantValue.equals(mConstantValue)))) {
        mConstantValue = inConstantValue;
        markAsChanged();
    }
}

/**
 * Gets COMPONENT_DISPLAY_STR.
 * @return Gets COMPONENT_DISPLAY_STR
 */
public String getDisplayState() {
    return mDisplayState;
}

/**
 * Sets COMPONENT_DISPLAY_STR.
 * @param inDisplayState Value to set.
 */
public void setDisplayState(String inDisplayState) {
    if ((inDisplayState != mDisplayState) && ((inDisplayState == null) || (!inDisplayState.equals(mDisplayState)))) {
        mDisplayState = inDisplayState;
        markAsChanged();
    }
}

/**
 * Gets LOGGING_IND.
 * @return Gets LOGGING_IND
 */
public Integer getLoggingIndicator() {
    return mLoggingIndicator;
}

/**
 * Sets LOGGING_IND.
 * @param inLoggingIndicator Value to set.
 */
public void setLoggingIndicator(Integer inLoggingIndicator) {
    if ((inLoggingIndicator != mLoggingIndicator) && ((inLoggingIndicator == null) || (!inLoggingIndicator.equals(mLoggingIndicator)))) {
        mLoggingIndicator = inLoggingIndicator;
        markAsChanged();
    }
}

/**
 * Gets CREATE_DATE.
 * @return Gets CREATE_DATE
 */
public java.sql.Timestamp getCreateDate() {
    return mCreateDate;
}

/**
 * Gets CREATOR.
 * @return Gets CREATOR
 */
public String getCreator() {
    return mCreator;
}

/**
 * Sets CREATOR.
 * @param inCreator Value to set.
 */
public void setCreator(String inCreator) {
    if ((inCreator != mCreator) && ((inCreator == null) || (!inCreator.equals(mCreator)))) {
        mCreator = inCreator;
        markAsChanged();
    }
}

/**
 * Gets LAST_UPDATE_DATE.
 * @return Gets LAST_UPDATE_DATE
 */
public java.sql.Timestamp getLastUpdateDate() {
    return mLastUpdateDate;
}

/**
 * Gets UPDATED_BY.
 * @return Gets UPDATED_BY
 */
public String getUpdatedBy() {
    return mUpdatedBy;
}

/**
 * Debug logging of all of the object's current values.
 */
private void logObjectValues() {
  // The message is only built when debug logging is on, so commit pays nothing for it otherwise.
  if (log.isDebugEnabled()) {
    StringBuffer logMessage = new StringBuffer();
    logMessage.append(C_REPOS_CL_GRAPH_COMPONENT);
    logMessage.append("[ ");
    logMessage.append(ROWID_CL_GRAPH_COMPONENT);logMessage.append("=");if (mRowid==null) logMessage.append("null");else logMessage.append(mRowid.toString());
    logMessage.append(' ');
    logMessage.append(ROWID_CL_GRAPH);logMessage.append("=");if (mGraphRowid==null) logMessage.append("null");else logMessage.append(mGraphRowid.toString());
    logMessage.append(' ');
    logMessage.append(ROWID_CL_FUNCTION);logMessage.append("=");if (mFunctionRowid==null) logMessage.append("null");else logMessage.append(mFunctionRowid.toString());
    logMessage.append(' ');
    logMessage.append(DISPLAY_XPOS);logMessage.append("=");if (mDisplayX==null) logMessage.append("null");else logMessage.append(mDisplayX.toString());
    logMessage.append(' ');
    logMessage.append(DISPLAY_YPOS);logMessage.append("=");if (mDisplayY==null) logMessage.append("null");else logMessage.append(mDisplayY.toString());
    logMessage.append(' ');
    logMessage.append(OUTPUT_CONSTANT_VALUE);logMessage.append("=");if (mConstantValue==null) logMessage.append("null");else logMessage.append(mConstantValue.toString());
    logMessage.append(' ');
    logMessage.append(COMPONENT_DISPLAY_STR);logMessage.append("=");if (mDisplayState==null) logMessage.append("null");else logMessage.append(mDisplayState.toString());
    logMessage.append(' ');
    logMessage.append(LOGGING_IND);logMessage.append("=");if (mLoggingIndicator==null) logMessage.append("null");else logMessage.append(mLoggingIndicator.toString());
    logMessage.append(' ');
    
    logMessage.append(CREATOR);logMessage.append("=");if (mCreator==null) logMessage.append("null");else logMessage.append(mCreator.toString());
    logMessage.append(' ');
    logMessage.append(LAST_UPDATE_DATE);logMessage.append("=");if (mLastUpdateDate==null) logMessage.append("null");else logMessage.append(mLastUpdateDate.toString());
    logMessage.append(' ');
    logMessage.append(UPDATED_BY);logMessage.append("=");if (mUpdatedBy==null) logMessage.append("null");else logMessage.append(mUpdatedBy.toString());
    logMessage.append(' ');
    logMessage.append("]");
    log.debug(logMessage.toString());
  }
}
}
