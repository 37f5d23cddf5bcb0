/*
 * Declares every accessor of ReposTaskAssignmentDataObject plus a history creation timestamp, for
 * a task assignment history record. Neither interface extends the other, so a field added to one
 * is not picked up by the other.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposTaskAssignmentHistDataObject extends DataObject
{

   void setPrimaryKey(String rowId);

   /**
    * This accessor pair is the only one that ReposTaskAssignmentDataObject lacks.
    */
   Timestamp getHistCreateDate();

   void setHistCreateDate(Timestamp histCreateDate);

   String getRowId();

   void setRowId(String rowId);

   Long getInteractionId();

   void setInteractionId(Long interactionId);

   String getRowidUser();

   void setRowidUser(String userRowId);

   String getRowidSubjectArea();

   void setRowidSubjectArea(String subjectAreaRowId);

   String getTaskType();

   void setTaskType(String taskType);

   String getComment();

   void setComment(String comment);

   String getRowidPreviousUser();

   void setRowidPreviousUser(String previousUserRowId);

   Timestamp getDueDate();

   void setDueDate(Timestamp dueDate);

   Integer getPriority();

   void setPriority(Integer priority);

   Timestamp getCreateDate();

   void setCreateDate(Timestamp createDate);

   /**
    * As in ReposTaskAssignmentDataObject, the last update date has a getter but no setter.
    */
   Timestamp getLastUpdateDate();

   String getCreator();

   void setCreator(String creator);

   String getUpdatedBy();

   void setUpdatedBy(String updatedBy);

   String getStatus();

   void setStatus(String status);

   String getTitle();

   void setTitle(String title);

   String getRowidPreviousTask();

   void setRowidPreviousTask(String previousTaskRowId);

   String getRowidWorkflowProcess();

   void setRowidWorkflowProcess(String workflowProcessRowId);
         
}
