package com.torsanor.cmx.server.datalayer.access;

/**
 * Data object for one foreign-key row of a relationship object. CREATE_DATE, LAST_UPDATE_DATE and
 * UPDATED_BY have getters only, so callers cannot set them through this interface. SEQ is the only
 * non-string column and is held as a boxed Integer, so a getter may return null. Setting the
 * primary key does not set the column behind it; both calls are needed.
 */
public interface ReposHmRelObjectFksDataObject extends DataObject
{
   /**
    * Sets the primary key for this data object.
    * The primary key also needs to be set directly using the setXxxx method for the column that makes up the primary key.
    *
    * @param value the new primary key
    */
   void setPrimaryKey(String value);

   /**
    * Get the ROWID_RELATIONSHIP_OBJECT column
    *
    * @return     the value currently in the ROWID_RELATIONSHIP_OBJECT column
    */
   public java.lang.String getRowidRelationshipObject();

   /**
    * Set the ROWID_RELATIONSHIP_OBJECT column
    *
    * @param value  the value to use for the ROWID_RELATIONSHIP_OBJECT column
    */
   public void setRowidRelationshipObject(java.lang.String value);

   /**
    * Get the SEQ column
    *
    * @return     the value currently in the SEQ column
    */
   public java.lang.Integer getSeq();

   /**
    * Set the SEQ column
    *
    * @param value  the value to use for the SEQ column
    */
   public void setSeq(java.lang.Integer value);

   /**
    * Get the ROWID_TABLE column
    *
    * @return     the value currently in the ROWID_TABLE column
    */
   public java.lang.String getRowidTable();

   /**
    * Set the ROWID_TABLE column
    *
    * @param value  the value to use for the ROWID_TABLE column
    */
   public void setRowidTable(java.lang.String value);

   /**
    * Get the ROWID_KEY_CONSTRAINT column
    *
    * @return     the value currently in the ROWID_KEY_CONSTRAINT column
    */
   public java.lang.String getRowidKeyConstraint();

   /**
    * Set the ROWID_KEY_CONSTRAINT column
    *
    * @param value  the value to use for the ROWID_KEY_CONSTRAINT column
    */
   public void setRowidKeyConstraint(java.lang.String value);

   /**
    * Get the CREATE_DATE column
    *
    * @return     the value currently in the CREATE_DATE column
    */
   public java.sql.Timestamp getCreateDate();

   /**
    * Get the CREATOR column
    *
    * @return     the value currently in the CREATOR column
    */
   public java.lang.String getCreator();

   /**
    * Set the CREATOR column
    *
    * @param value  the value to use for the CREATOR column
    */
   public void setCreator(java.lang.String value);

   /**
    * Get the LAST_UPDATE_DATE column
    *
    * @return     the value currently in the LAST_UPDATE_DATE column
    */
   public java.sql.Timestamp getLastUpdateDate();

   /**
    * Get the UPDATED_BY column
    *
    * @return     the value currently in the UPDATED_BY column
    */
   public java.lang.String getUpdatedBy();
}
