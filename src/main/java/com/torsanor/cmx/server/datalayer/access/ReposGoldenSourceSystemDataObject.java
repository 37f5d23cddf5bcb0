package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Data object for a golden source system entry in the CMX server repository, naming the source
 * system and table it references. Creation and last-update dates and the updating user have
 * getters only, so callers cannot set them through this interface.
 */
public interface ReposGoldenSourceSystemDataObject extends DataObject {

   /**(Optional method) */
   public void setPrimaryKey(String primaryKey);
   //Getter/Setter methods
   /**
    * The id of the source system we are referencing.
    */
   public String getSystemId();

   /**
    * The id of the source system we are referencing.
    */
   public void setSystemId(String value);

   /**
    * The id of the table, on the golden source system, that is being referenced
    * here.
    */
   public String getTableId();

   /**
    * The id of the table, on the golden source system, that is being referenced
    * here.
    */
   public void setTableId(String value);

   /**
    * The date this source system's object is created in the CMX server
    * repository.
    */
   public Timestamp getCreateDate();

   /**
    * The id of the user who created this object in the CMX server
    * repository.
    */
   public String getCreator();

   /**
    * The id of the user who created this object in the CMX server
    * repository.
    */
   public void setCreator(String value);


   /**
    * The date this source system's object is last updated in the CMX server
    * repository.
    */
   public Timestamp getLastUpdateDate();

   /**
    * The id of the user who last updated this object in the CMX server
    * repository.
    */
   public String getUpdatedBy();

   /**
    * The indicator is a Boolean object, so it may be null as well as true or false; callers should
    * not unbox it without a null check.
    */
   public Boolean getGoldenSourceIndicator();
   public void setGoldenSourceIndicator(Boolean value);
}
