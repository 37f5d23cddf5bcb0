/*
 * Declares getter and setter pairs for a task assignment record: row id, interaction id, current
 * and previous user, subject area, task type, comment, due date, priority, status, title, links to
 * a previous task and a workflow process, and creation and update audit fields.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposTaskAssignmentDataObject extends DataObject
{

   void setPrimaryKey(String rowId);

   String getRowId();

   void setRowId(String rowId);

   /**
    * This is a boxed Long rather than a primitive, so an interaction id can be held as null.
    */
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
    * No setter is declared for the last update date, so callers cannot change it through this
    * interface.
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
