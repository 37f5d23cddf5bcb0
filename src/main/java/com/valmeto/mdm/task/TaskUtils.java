/*
 * Moves task assignments into history. For each row it builds a ReposTaskAssignmentHistoryRow,
 * copies the task and system columns, and stamps it with the current time and the given status. It
 * then hands that copy to deala.toUpdate and the original row to deala.toDelete.
 */
package com.valmeto.mdm.task;

import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.mrm.workflow.TaskStatusEnum;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

public class TaskUtils {
  /**
   * Rows are handled in list order; an SQLException on one row ends the loop, and the rows before
   * it have already been handed to deala.
   */
  public static void moveTaskToHistory(Deala deala, List<ReposTaskAssignmentRow> rows, TaskStatusEnum status, String currentUser) throws SQLException {
    for (ReposTaskAssignmentRow row : rows) {
      moveTaskToHistory(deala, row, status, currentUser);
    }
  }

  public static void moveTaskToHistory(Deala deala, ReposTaskAssignmentRow row, TaskStatusEnum status, String currentUser) throws SQLException {
    // The same instant is used for HIST_CREATE_DATE and LAST_UPDATE_DATE, so the two match.
    Timestamp now = new Timestamp(System.currentTimeMillis());

    ReposTaskAssignmentHistoryRow histRow = new ReposTaskAssignmentHistoryRow();
    histRow.setTableName("C_REPOS_" + DataObjectType.TASK_ASSIGNMENT_HIST);

    histRow.setHistoryCreateDate(now);
    histRow.setDueDate(row.getDueDate());
    histRow.setPriority(row.getPriority());
    histRow.setRowidPreviousTask(row.getRowidPreviousTask());
    histRow.setRowidPreviousUser(row.getRowidPreviousUser());
    histRow.setRowidSubjectArea(row.getRowidSujectArea());
    histRow.setRowidTask(row.getRowidTask());
    histRow.setRowidUser(row.getRowidUser());
    histRow.setRowidWorkflowProcess(row.getRowidWorkflowProcess());
    histRow.setTaskComment(row.getTaskComment());
    histRow.setTaskType(row.getTaskType());
    histRow.setTitle(row.getTitle());
    histRow.setUpdatedBy(row.getUpdatedBy());
    histRow.setCreator(row.getCreator());
    histRow.setCreateDate(row.getCreateDate());
    histRow.setLastUpdateDate(now);
    // INTERACTION_ID is copied only when present, so the history row stays without it otherwise.
    if(null != row.get("INTERACTION_ID")){
      histRow.set("INTERACTION_ID", row.get("INTERACTION_ID"));
    }
    // The passed status replaces the row's own status.
    histRow.setStatus(status.name());

    deala.toUpdate(histRow);

    // A row without a table name gets the task assignment table before deletion; an existing name
    // is kept.
    if(null == row.getTableName()){
      row.setTableName("C_REPOS_" + DataObjectType.TASK_ASSIGNMENT);
    }

    deala.toDelete(row);
  }
}
