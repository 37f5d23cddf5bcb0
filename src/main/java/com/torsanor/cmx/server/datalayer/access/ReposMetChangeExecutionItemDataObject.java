/*
 * Declares the typed fields of one change execution item, each with a getter and setter. The
 * fields are its row id, the row id of its change, sequence, creation date and creator, duration,
 * success flag, change type, description and XML.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposMetChangeExecutionItemDataObject extends DataObject
{

   public void setPrimaryKey(String primaryKey);
   
   public String getRowId();
   public void setRowId(String rowId);
   
   public String getRowidChange();
   public void setRowidChange(String rowId);
   
   /**
    * Boxed Integer and Boolean types let these fields hold null, unlike int or boolean.
    */
   public Integer getSeq();
   public void setSeq(Integer seq);
   
   public Timestamp getCreateDate();
   public void setCreateDate(Timestamp createDate);
   
   public String getCreator();
   public void setCreator(String creatorId);
   
   public Integer getDuration();
   public void setDuration(Integer duration);
   
   public Boolean getSuccess();
   public void setSuccess(Boolean success);
   
   public String getChangeType();
   public void setChangeType(String changeType);
   
   public String getChangeDescription();
   public void setChangeDescription(String description);
   
   public String getChangeXml();
   public void setChangeXml(String xml);
   
  
}
