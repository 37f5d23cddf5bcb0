/*
 * Declares getter and setter pairs for a task assignment configuration record: its row id, task
 * type, and the user, role and subject area row ids it refers to.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ReposTaskAssignmentConfDataObject extends DataObject
{

   void setPrimaryKey(String rowId);

   String getRowId();

   void setRowId(String rowId);

   String getTaskType();

   void setTaskType(String taskType);

   String getRowidUser();

   void setRowidUser(String userRowId);

   String getRowidRole();

   void setRowidRole(String roleRowId);

   String getRowidSubjectArea();

   void setRowidSubjectArea(String subjectAreaRowId);




}
