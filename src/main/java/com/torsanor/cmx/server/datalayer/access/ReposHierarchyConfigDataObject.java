package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Read and write view of one hierarchy config repository row, keyed by the row id. The create
 * date, last update date and updater have getters only, because commit sets the update fields
 * itself.
 */
public interface ReposHierarchyConfigDataObject extends DataObject {

   /**(Optional method) */
   public void setPrimaryKey(String primaryKey);
   //Getter/Setter methods
   /**
    * Accessor for this object class's primary key.
    * The latest hierarchy config information
    */
   public String getRowidHierarchyConfig();

   /**
    * Accessor for this object class's primary key.
    * The latest hierarchy config information
    */
   public void setRowidHierarchyConfig(String value);

   /**
    * Accessor for the CONFIG_DATA field of the object class.
    * The BLOB data
    */
   public byte[] getConfigData();

   /**
    * Accessor for the CONFIG_DATA field of the object class.
    * The BLOB data
    */
   public void setConfigData(byte[] value);

   /**
    * Accessor for the CREATE_DATE field of the object class.
    * The date this row was created
    */
   public Timestamp getCreateDate();

   /**
    * Accessor for the CREATOR field of the object class.
    * The creator name on this row
    */
   public String getCreator();

   /**
    * Accessor for the CREATOR field of the object class.
    * The creator name on this row
    */
   public void setCreator(String value);

   /**
    * Accessor for the LAST_UPDATE_DATE field of the object class.
    * The date this row was last updated
    */
   public Timestamp getLastUpdateDate();

   /**
    * Accessor for the UPDATED_BY field of the object class.
    * The user id that last updated this row
    */
   public String getUpdatedBy();
}
