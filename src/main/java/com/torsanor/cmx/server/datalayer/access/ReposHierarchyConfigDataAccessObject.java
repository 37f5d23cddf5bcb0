/*
 * Maps one row of the C_REPOS_HIERARCHY_CONFIG table to an object holding a row id, a config byte
 * array and audit columns. populate fills the fields from a ResultSet and marks the object
 * existing, while the setters mark it changed. commit then reads the data status and issues an
 * insert, update or delete through the statement builders, moving the status to existing or null
 * afterwards. writeExternal and readExternal carry the same state in one fixed order. equals
 * compares primary keys and falls back to identity when a key is missing.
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
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposHierarchyConfigDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposHierarchyConfigDataObject {
   private static Logger log = Logger.getLogger(ReposHierarchyConfigDataAccessObject.class);
   /**
    * One field per table column; a null field means the column is left out of inserts and updates
    * rather than written as SQL NULL.
    */
   private String mRowidHierarchyConfig     = null;
   private byte[] mConfigData     = null;
   private Timestamp mCreateDate     = null;
   private String mCreator     = null;
   private Timestamp mLastUpdateDate     = null;
   private String mUpdatedBy     = null;

   /**
    * Column and table names shared by the SQL builders, the XML attribute lookups and the debug
    * log, so a rename here changes all three.
    */
   public static final String ROWID_HIERARCHY_CONFIG = "ROWID_HIERARCHY_CONFIG";
   public static final String CONFIG_DATA = "CONFIG_DATA";
   public static final String CREATE_DATE = "CREATE_DATE";
   public static final String CREATOR = "CREATOR";
   public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
   public static final String UPDATED_BY = "UPDATED_BY";
   public static final String C_REPOS_HIERARCHY_CONFIG = "C_REPOS_HIERARCHY_CONFIG";

   /**
    * Creator starts as "CMX", but commit replaces it with the modifying user when it inserts a new
    * row.
    */
   public ReposHierarchyConfigDataAccessObject(DataObjectType type) {
      super(type);
      
      mRowidHierarchyConfig = null;
      mConfigData = null;
      mCreateDate = null;
      mCreator = "CMX";
      mLastUpdateDate = null;
      mUpdatedBy = null;
   }

   /**
    * Goes through setPrimaryKey, so the superclass key and the row id field hold the same value
    * from the start.
    */
   public ReposHierarchyConfigDataAccessObject(DataObjectType type,String rowId) {
      this(type);
      setPrimaryKey(rowId);
   }

   public ReposHierarchyConfigDataAccessObject() {
      this(DataObjectType.HIERARCHY_CONFIG);
   }

   public ReposHierarchyConfigDataAccessObject(String rowId) {
      this(DataObjectType.HIERARCHY_CONFIG,rowId);
   }

   /**
    * When both keys are set, two separate instances loaded from the same row are equal. If either
    * key is null, only the same instance is equal, so unsaved objects are never equal to each
    * other.
    */
   public boolean equals(Object obj) {
      if(obj instanceof ReposHierarchyConfigDataAccessObject) {
         ReposHierarchyConfigDataAccessObject dataObject = (ReposHierarchyConfigDataAccessObject)obj;
         // If the primary key of either is null, than just do an
         // instance compare.
         if(dataObject.getPrimaryKey()==null || getPrimaryKey()==null) {
            return (dataObject==this);
         }else{
            // Check that the primary keys are equal.
            return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
         }
      }else{
         return false;
      }
   }

   /**
    * Sets all values to initial values.
    **/
   public void setToInitialValues() {
      if(mRowidHierarchyConfig == null) {
         mRowidHierarchyConfig = null;
      }
      if(mConfigData == null) {
         mConfigData = null;
      }
      if(mCreateDate == null) {
         mCreateDate = null;
      }
      if(mCreator == null) {
         mCreator = null;
      }
      if(mLastUpdateDate == null) {
         mLastUpdateDate = null;
      }
      if(mUpdatedBy == null) {
         mUpdatedBy = null;
      }
   }

   /**
    * After the superclass marks the object existing, the creator is cleared to null.
    */
   public void forceExisting() {
      super.forceExisting();
      mCreator     = null;
   }

   /**
    * The key is the single row id column, so the full key and the plain key are the same string.
    */
   public String getFullPrimaryKey() {
      return getPrimaryKey();
   }

   public Element toXml(Document targetDocument) {
      return null;
   }

   /**
    * Only the row id, creator and updated-by attributes are copied from the element. DOM returns
    * "" for a missing attribute, so an empty value becomes null, or "CMX" for the creator. The row
    * id attribute must be non-empty, because its value is dereferenced when it is registered as
    * the key.
    */
   public void fromXml(Element xmlElement) {
      String columnData = xmlElement.getAttribute(ROWID_HIERARCHY_CONFIG);
      if(columnData.length()>0) {
         mRowidHierarchyConfig = columnData;
      }else{
         mRowidHierarchyConfig = null;
      }
      columnData = xmlElement.getAttribute(CONFIG_DATA);
      if(columnData.length()>0) {
         mConfigData = null;
      }else{
         mConfigData = null;
      }
      columnData = xmlElement.getAttribute(CREATE_DATE);
      if(columnData.length()>0) {
         mCreateDate = null;
      }else{
         mCreateDate = null;
      }
      columnData = xmlElement.getAttribute(CREATOR);
      if(columnData.length()>0) {
         mCreator = columnData;
      }else{
         mCreator = "CMX";
      }
      columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
      if(columnData.length()>0) {
         mLastUpdateDate = null;
      }else{
         mLastUpdateDate = null;
      }
      columnData = xmlElement.getAttribute(UPDATED_BY);
      if(columnData.length()>0) {
         mUpdatedBy = columnData;
      }else{
         mUpdatedBy = null;
      }
      super.setPrimaryKey(mRowidHierarchyConfig.toString());
      markAsExisting();
   }

   /**
    * Each call acts once on the current status. EXISTING returns at once, NULL throws, NEW
    * inserts, DELETED deletes and CHANGED updates. After a successful commit the status is
    * EXISTING, or NULL after a delete, so a second commit does nothing or throws.
    */
   public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
      log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription() );
      if(getDataStatus().equals(DataStatus.EXISTING) ) {
         // Doesn't need committing.
         log.debug("Hasn't changed, so doesn't need committing.");
         return;
      }
      if(getDataStatus().equals(DataStatus.NULL) ) {
         throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(),log);
      }
      if(getDataStatus().equals(DataStatus.NEW)) {
         // If there is none, get a new row id.
         if(mRowidHierarchyConfig == null || (keyType == 1 && mRowidHierarchyConfig.toString().equals(""))){
           setPrimaryKey(generateNewRowId(connectionData, connection));
         }
      }
      PreparedStatement statement = null;
      String query = null;
      try{
         // Set the date of last update.
         mLastUpdateDate = new Timestamp((new Date()).getTime());
         if(getDataStatus().equals(DataStatus.NEW) ) {
            // Perform an insert
            mCreator = getModifyingUser();
            mUpdatedBy = getModifyingUser();
            InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
            int columnIndex = 1;
            insertStatement.setTableToInsertInto(C_REPOS_HIERARCHY_CONFIG);
            if(mRowidHierarchyConfig != null) {
               // Empty primary keys are to be treated as null when saving.
               if(mRowidHierarchyConfig.equals("")) {
                  mRowidHierarchyConfig = null;
               }
            }
            if(mCreator != null) {
               // Empty values are to be treated as null when saving.
               if(mCreator.equals("")) {
                  mCreator = null;
               }
            }
            if(mUpdatedBy != null) {
               // Empty values are to be treated as null when saving.
               if(mUpdatedBy.equals("")) {
                  mUpdatedBy = null;
               }
            }
            // Columns are added only when non-null, and the bind calls below must test the same
            // fields in the same order, because columnIndex just counts up. Example: with no
            // config data, the row id binds to 1, the creator to 2, the last update date to 3 and
            // updated-by to 4.
            if(mRowidHierarchyConfig != null) {
               insertStatement.addToColumnList(ROWID_HIERARCHY_CONFIG);
            }
            if(mConfigData !=null) {
               insertStatement.addToColumnList(CONFIG_DATA);
            }
            if(mCreator != null) {
               insertStatement.addToColumnList(CREATOR);
            }
            if(mLastUpdateDate != null) {
               insertStatement.addToColumnList(LAST_UPDATE_DATE);
            }
            if(mUpdatedBy != null) {
               insertStatement.addToColumnList(UPDATED_BY);
            }
            statement = insertStatement.getPreparedStatement(connection);
            query = insertStatement.getPreparedStatementQuery();
            logObjectValues();
            if(mRowidHierarchyConfig != null) {
               statement.setString(columnIndex++, mRowidHierarchyConfig);
            }
            if(mConfigData !=null) {
               statement.setBytes(columnIndex++, mConfigData);
            }
            if(mCreator != null) {
               statement.setString(columnIndex++, mCreator);
            }
            if(mLastUpdateDate != null) {
               statement.setTimestamp(columnIndex++, mLastUpdateDate);
            }
            if(mUpdatedBy != null) {
               statement.setString(columnIndex++, mUpdatedBy);
            }
            // An insert that touches no row is treated as a failure and throws, leaving the status
            // NEW.
            int rowCount = statement.executeUpdate();
            if(rowCount <= 0) {
               throw new DataAccessException("dataObject insert failed: count = " + rowCount,log);
            }
            // The key is re-registered with the superclass after the insert, and the object is
            // marked existing so that a later commit without changes is a no-op.
            super.setPrimaryKey(mRowidHierarchyConfig.toString());
            markAsExisting();
         }else if(getDataStatus().equals(DataStatus.DELETED)) {
            // Perform a delete
            DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
            int columnIndex = 1;
            deleteStatement.setTableToDeleteFrom(C_REPOS_HIERARCHY_CONFIG);
            StringBuffer whereClause = new StringBuffer("ROWID_HIERARCHY_CONFIG = ?");
            deleteStatement.getWhereClause().setClause(whereClause.toString());
            statement = deleteStatement.getPreparedStatement(connection);
            query = deleteStatement.getPreparedStatementQuery();
            logObjectValues();
            statement.setString(columnIndex++, padString(mRowidHierarchyConfig, 14));
            int rowCount = statement.executeUpdate();
            if(rowCount <= 0) {
               log.error("dataObject delete failed: count = " + rowCount);
            }
            markAsNull();
         }else if(getDataStatus().equals(DataStatus.CHANGED)) {
            // Perform an update
            if(mRowidHierarchyConfig != null) {
               // Empty primary keys are to be treated as null when saving.
               if(mRowidHierarchyConfig.equals("")) {
                  mRowidHierarchyConfig = null;
               }
            }
            if(mCreator != null) {
               // Empty values are to be treated as null when saving.
               if(mCreator.equals("")) {
                  mCreator = null;
               }
            }
            if(mUpdatedBy != null) {
               // Empty values are to be treated as null when saving.
               if(mUpdatedBy.equals("")) {
                  mUpdatedBy = null;
               }
            }
            // The creator column is left untouched on update.
            mCreator = null;
            mUpdatedBy = getModifyingUser();
            UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
            int columnIndex = 1;
            updateStatement.setTableToUpdate(C_REPOS_HIERARCHY_CONFIG);
            StringBuffer whereClause = new StringBuffer("ROWID_HIERARCHY_CONFIG = ?");
            updateStatement.getWhereClause().setClause(whereClause.toString());
            // The SET values bind first, in the order the columns were added, and the WHERE row id
            // binds last. Example: with config data present, the row id binds to 1, the config to
            // 2, the date to 3, updated-by to 4 and the WHERE id to 5. The row id is also
            // rewritten to its own value.
            if(mRowidHierarchyConfig != null) {
               updateStatement.addColumn(ROWID_HIERARCHY_CONFIG);
            }
            if(mConfigData !=null) {
               updateStatement.addColumn(CONFIG_DATA);
            }
            if(mCreator != null) {
               updateStatement.addColumn(CREATOR);
            }
            if(mLastUpdateDate != null) {
               updateStatement.addColumn(LAST_UPDATE_DATE);
            }
            if(mUpdatedBy != null) {
               updateStatement.addColumn(UPDATED_BY);
            }
            statement = updateStatement.getPreparedStatement(connection);
            query = updateStatement.getPreparedStatementQuery();
            logObjectValues();
            if(mRowidHierarchyConfig != null) {
               statement.setString(columnIndex++, mRowidHierarchyConfig);
            }
            if(mConfigData !=null) {
               statement.setBytes(columnIndex++, mConfigData);
            }
            if(mCreator != null) {
               statement.setString(columnIndex++, mCreator);
            }
            if(mLastUpdateDate != null) {
               statement.setTimestamp(columnIndex++, mLastUpdateDate);
            }
            if(mUpdatedBy != null) {
               statement.setString(columnIndex++, mUpdatedBy);
            }
            statement.setString(columnIndex++, padString(mRowidHierarchyConfig, 14));
            int rowCount = statement.executeUpdate();
            // Unlike a delete, an update that matches no row throws, so the status stays CHANGED.
            if(rowCount <= 0) {
               throw new DataAccessException("dataObject update failed: count = " + rowCount,log);
            }
            markAsExisting();
         }
      }catch(SQLException exc) {
        // Any JDBC failure is wrapped with code SIP-05001 and the SQL text. The text is still null
        // if the failure happened before the builder produced the query.
        throw new DataAccessException("SIP-05001", null, query, exc);
      }finally{
         // A failure to close the statement is only logged, so it cannot hide the result or
         // exception of the commit itself.
         try {
            if(statement != null) {
              statement.close();
            }
         }catch(SQLException exc){
           log.warn("Failure when trying to close statement during commit",exc);
         }
      }
   }

   public void populate(ResultSet data) throws SQLException,DataAccessException {
      // Each column is read by name, and wasNull is checked after each getter. The row id is
      // trimmed so trailing blanks stay out of the key, and commit pads it again for its WHERE
      // clauses.
      mRowidHierarchyConfig = data.getString(ROWID_HIERARCHY_CONFIG).trim();
      if(data.wasNull()) { mRowidHierarchyConfig = null; }
      mConfigData = byteArray(data.getBlob(CONFIG_DATA));
      if(data.wasNull()) { mConfigData = null; }
      mCreateDate = data.getTimestamp(CREATE_DATE);
      if(data.wasNull()) { mCreateDate = null; }
      mCreator = data.getString(CREATOR);
      if(data.wasNull()) { mCreator = null; }
      mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
      if(data.wasNull()) { mLastUpdateDate = null; }
      mUpdatedBy = data.getString(UPDATED_BY);
      if(data.wasNull()) { mUpdatedBy = null; }
      // Empty strings read from the database become null, just as they do before saving.
      if(mRowidHierarchyConfig != null) {
         // Empty primary keys are to be treated as null.
         if(mRowidHierarchyConfig.equals("")) {
            mRowidHierarchyConfig = null;
         }
      }
      if(mCreator != null) {
         // Empty values are to be treated as null.
         if(mCreator.equals("")) {
            mCreator = null;
         }
      }
      if(mUpdatedBy != null) {
         // Empty values are to be treated as null.
         if(mUpdatedBy.equals("")) {
            mUpdatedBy = null;
         }
      }
      // The key is registered, the object is marked existing and the old status is cleared, so a
      // freshly loaded object needs no commit.
      setPrimaryKey(mRowidHierarchyConfig.toString());
      markAsExisting();
      clearOldStatus();
   }

   /**
    * JDBC blob positions start at 1, so this copies the whole blob. The length is cast to int,
    * which assumes the data fits in one array.
    */
   private byte[] byteArray(Blob blob) throws SQLException {
      if (blob == null) {
         return null;
      }

      return blob.getBytes((long)1, (int)blob.length());
   }

   /**
    * Sets the primary key.
    */
   public void setPrimaryKey(String primaryKey) {
      // Keeps the superclass key and the row id field in step. Unlike setRowidHierarchyConfig, it
      // does not mark the object changed.
      super.setPrimaryKey(primaryKey);
      mRowidHierarchyConfig = primaryKey;
   }

   /**
    * Writes the superclass state, then this object's fields.
    */
   public void writeExternal(ObjectOutput out) throws IOException{
      // readExternal must read the same fields in this exact order. Adding a field means changing
      // both methods together.
      super.writeExternal(out);
      out.writeObject(mRowidHierarchyConfig);
      out.writeObject(mConfigData);
      out.writeObject(mCreateDate);
      out.writeObject(mCreator);
      out.writeObject(mLastUpdateDate);
      out.writeObject(mUpdatedBy);
   }
   /**
    * Reads the superclass state, then this object's fields.
    */
   public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException{
      super.readExternal(in);
      mRowidHierarchyConfig = (String)in.readObject();
      mConfigData = (byte[])in.readObject();
      mCreateDate = (Timestamp)in.readObject();
      mCreator = (String)in.readObject();
      mLastUpdateDate = (Timestamp)in.readObject();
      mUpdatedBy = (String)in.readObject();
   }

   public String getRowidHierarchyConfig() {
      return mRowidHierarchyConfig;
   }

   public void setRowidHierarchyConfig(String value) {
      // The value is skipped when it is the same reference or an equal string, so null to null
      // causes no change. Otherwise the change is recorded and the superclass key is updated.
      if(value != mRowidHierarchyConfig && (value == null || !value.equals(mRowidHierarchyConfig))) {
         mRowidHierarchyConfig = value;
         markAsChanged();
         super.setPrimaryKey(String.valueOf(value));
      }
   }

   public byte[] getConfigData() {
      return mConfigData;
   }

   public void setConfigData(byte[] value) {
      // Arrays are compared by reference here, so a new array with identical bytes still marks the
      // object changed.
      if(value != mConfigData && (value == null || !value.equals(mConfigData))) {
         mConfigData = value;
         markAsChanged();
      }
   }

   public Timestamp getCreateDate() {
      return mCreateDate;
   }

   public String getCreator() {
      return mCreator;
   }

   public void setCreator(String value) {
      // Same change check as the other setters. Note that commit overwrites the creator on insert
      // and clears it on update.
      if(value != mCreator && (value == null || !value.equals(mCreator))) {
         mCreator = value;
         markAsChanged();
      }
   }

   public Timestamp getLastUpdateDate() {
      return mLastUpdateDate;
   }

   public String getUpdatedBy() {
      return mUpdatedBy;
   }

   private void logObjectValues() {
      // The text is built only when debug logging is on. CREATE_DATE is not listed, and the config
      // bytes appear as the array's default toString rather than as their contents.
      if(log.isDebugEnabled()) {
         StringBuffer sb = new StringBuffer();
         sb.append(C_REPOS_HIERARCHY_CONFIG);
         sb.append("[ ");
         sb.append(ROWID_HIERARCHY_CONFIG);
         sb.append("=");
         if(mRowidHierarchyConfig == null) {
            sb.append("null");
         }else{
            sb.append(mRowidHierarchyConfig.toString());
         }
         sb.append(' ');
         sb.append(CONFIG_DATA);
         sb.append("=");
         if(mConfigData == null) {
            sb.append("null");
         }else{
            sb.append(mConfigData.toString());
         }
         sb.append(' ');
         sb.append(CREATOR);
         sb.append("=");
         if(mCreator == null) {
            sb.append("null");
         }else{
            sb.append(mCreator.toString());
         }
         sb.append(' ');
         sb.append(LAST_UPDATE_DATE);
         sb.append("=");
         if(mLastUpdateDate == null) {
            sb.append("null");
         }else{
            sb.append(mLastUpdateDate.toString());
         }
         sb.append(' ');
         sb.append(UPDATED_BY);
         sb.append("=");
         if(mUpdatedBy == null) {
            sb.append("null");
         }else{
            sb.append(mUpdatedBy.toString());
         }
         sb.append(' ');
         sb.append("]");
         log.debug(sb.toString());
      }
   }

}
