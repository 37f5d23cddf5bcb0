/*
 * Typed getters and setters over the columns of a live task assignment row, stored through
 * RowWithSystemColumns. It carries the same task columns as ReposTaskAssignmentHistoryRow, without
 * HIST_CREATE_DATE. TaskUtils.moveTaskToHistory reads each of these getters to build the history
 * copy, then hands this row to Deala for deletion.
 */
package com.valmeto.mdm.task;

import com.valmeto.mdm.boc.RowWithSystemColumns;

import java.sql.Timestamp;

public class ReposTaskAssignmentRow extends RowWithSystemColumns {

  /**
   * Kept as Object, since moveTaskToHistory passes it to the history row without conversion.
   */
  public Object getRowidTask() {
    return this.get("ROWID_TASK");
  }

  public void setRowidTask(Object rowid) {
    this.set("ROWID_TASK", rowid);
  }

  public String getTaskType() {
    return (String)this.get("TASK_TYPE");
  }

  public void setTaskType(String type) {
    this.set("TASK_TYPE", type);
  }

  public String getRowidUser() {
    return (String)this.get("ROWID_USER");
  }

  public void setRowidUser(String str) {
    this.set("ROWID_USER",str);
  }

  public String getRowidPreviousUser() {
    return (String)this.get("ROWID_PREVIOUS_USER");
  }

  public void setRowidPreviousUser(String str) {
    this.set("ROWID_PREVIOUS_USER",str);
  }

  /**
   * The getter name stands as written; it and setRowidSubjectArea both use the ROWID_SUBJECT_AREA
   * column.
   */
  public String getRowidSujectArea() {
    return (String)this.get("ROWID_SUBJECT_AREA");
  }

  public void setRowidSubjectArea(String str) {
    this.set("ROWID_SUBJECT_AREA",str);
  }

  public String getTaskComment() {
    return (String)this.get("TASK_COMMENT");
  }

  public void setTaskComment(String str) {
    this.set("TASK_COMMENT",str);
  }

  public Long getPriority() {
    return this.getLong("PRIORITY");
  }

  public void setPriority(Long val) {
    this.set("PRIORITY", val);
  }

  /**
   * moveTaskToHistory does not copy this value; the history row gets the status passed to that
   * method instead.
   */
  public String getStatus() {
    return (String)this.get("STATUS");
  }

  public void setStatus(String str) {
    this.set("STATUS",str);
  }

  public String getTitle() {
    return (String)this.get("TITLE");
  }

  public void setTitle(String str) {
    this.set("TITLE",str);
  }

  public Timestamp getDueDate() {
    return (Timestamp) this.get("DUE_DATE");
  }

  public void setDueDate(Timestamp val) {
    this.set("DUE_DATE", val);
  }

  public Object getRowidPreviousTask() {
    return this.get("ROWID_PREVIOUS_TASK");
  }

  public void setRowidPreviousTask(Object rowid) {
    this.set("ROWID_PREVIOUS_TASK",rowid);
  }

  public Object getRowidWorkflowProcess() {
    return this.get("ROWID_WORKFLOW_PROCESS");
  }

  public void setRowidWorkflowProcess(Object rowid) {
    this.set("ROWID_WORKFLOW_PROCESS",rowid);
  }
}
