/*
 * Declares the remote EJB contract for batch job groups: reading groups, their items, control
 * records and logs, saving and deleting groups, and starting, queuing, cancelling or resetting a
 * group by name. Every method takes the caller's ConnectionData first and declares SipException as
 * its only checked exception, so callers handle a single exception type.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.ejb.Remote;

/**
 * EJB method list for administration operations on batch, related to Enterprise Information Network.
 *
 */
@Remote
public interface AdminBatch2 {

/* GENERAL */

  List selectGroups(final ConnectionData conn, MrmJobGroup.Type type) throws SipException;

  /**
   * Unlike the other selectGroupLogs overloads, this one takes a collection of group ids and an
   * orderBy string and returns a typed list of control data objects.
   */
  List<ReposJobGroupControlDataObject> selectGroupLogs(final ConnectionData conn, Collection<Integer> groupIds, String orderBy) throws SipException;

  BatchGroupControlDTO getGroupControlDetails(final ConnectionData conn, String groupName) throws SipException;

  Map selectGroupItems(final ConnectionData conn, String groupId) throws SipException;

/* MAINTENANCE */
  List selectJobs(final ConnectionData conn) throws SipException;

  ReposJobGroupDataObject saveGroup(final ConnectionData conn, ReposJobGroupDataObject group) throws SipException;

  /* ACTIONS */

  String executeGroupAsync(final ConnectionData conn, final String groupName, final Map<String, String> parameters) throws SipException;

  /**
   * Takes the same group name and String-to-String parameter map as executeGroupAsync, and
   * likewise returns a String.
   */
  String addToQueue(final ConnectionData conn, final String groupName, final Map<String, String> parameters) throws SipException;

  String startPendingJobGroup(final ConnectionData conn, final String groupName) throws SipException;

  String cancelJobGroup(final ConnectionData conn, final String groupName) throws SipException;

  /**
   * Returns one control object for the named group, whereas the selectGroupLogs overloads return
   * lists.
   */
  ReposJobGroupControlDataObject getLatestJobGroupControl(final ConnectionData conn, final String groupName) throws SipException;

  void resetGroupStatus(final ConnectionData conn, final String groupName) throws SipException;

/* SAVEPOINT */

  void setStatusToIncomplete(final ConnectionData conn, String groupLogId) throws SipException;

/* LOGS */

  List selectGroupLogs(final ConnectionData conn, String recordName, Integer parentId) throws SipException;

  /**
   * Paged form of the log lookup bounded by startRow and endRow; its first string is named
   * tableName here but recordName in the unpaged overload.
   */
  List selectGroupLogs(final ConnectionData conn, String tableName, Integer parentId, final int startRow, final int endRow)
      throws SipException;

  List selectJobLogsByGroup(final ConnectionData conn, String jobGroupId) throws SipException;

  /**
   * Paged form of selectJobLogsByGroup, bounded by startRow and endRow.
   */
  List selectJobLogsByGroup(final ConnectionData conn, String jobGroupId, final int startRow, final int endRow)
      throws SipException;

  void deleteGroupLogs(final ConnectionData conn, String jobGroupId) throws SipException;

  /**
   * Overload that deletes by a raw List of group log ids rather than by one job group id.
   */
  void deleteGroupLogs(final ConnectionData conn, List groupLogIds) throws SipException;

  void deleteJobLogs(final ConnectionData conn, List jobLogsToDelete) throws SipException;

/* OBJECT LINKS */

  void deleteJobGroup(final ConnectionData conn, ReposJobGroupDataObject group) throws SipException;

  /**
   * Takes an untyped Collection of group ids, while the ordered selectGroupLogs takes
   * Collection<Integer>.
   */
  List selectTables(final ConnectionData conn, Collection groupIds) throws SipException;

  //READ

  ReposJobGroupDataObject readGroup(final ConnectionData conn, String name) throws SipException;

}
