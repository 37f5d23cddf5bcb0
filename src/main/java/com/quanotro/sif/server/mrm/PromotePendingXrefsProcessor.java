/*
 * Moves pending cross-reference records of one object toward the active hub state. process first
 * checks the request: the object uid, state management on its table, column names when not
 * flagging, and an interaction id whenever a record key is given. It then takes one of three
 * paths: promote every xref of one interaction id at once, mark each xref for later promotion
 * through a FLAG_FOR_PROMOTE execution object, or set each pending xref to ACTIVE through
 * SetHubState. Rows changed by SetHubState gather in promoteWorkspace, and a reindex
 * post-processing event runs only when that list is not empty. The helpers read promoteRequest, so
 * they work only after process has stored the request.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectFlagForPromote;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaXrefHubState;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.valmeto.mdm.api.BaseSifCallContext;
import com.valmeto.mdm.api.SifCallPostProcessorEvent;
import com.valmeto.mdm.api.hubstate.SetHubState;
import com.valmeto.mdm.api.promote.PromoteWorkspace;
import com.valmeto.mdm.api.promote.SmartReIndexAfterPromote;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.bvt.PairedXrefsHelper;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.statemanagement.HubStateModule;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.XrefKey;
import com.quanotro.sif.message.XrefResult;
import com.quanotro.sif.message.mrm.PromotePendingXrefsRequest;
import com.quanotro.sif.message.mrm.PromotePendingXrefsResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Holds per-call state in instance fields (request, workspace), so the helper methods take most of
 * their input from those fields rather than from parameters.
 */
public class PromotePendingXrefsProcessor extends RequestProcessorAdaptor {
   private static final Logger log = Logger.getLogger(PromotePendingXrefsProcessor.class);
   /**
    * Timing runs in laps: start, then debugLapTime for the validation and data phases, then
    * debugTotalTime at the end of process.
    */
   private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.PromotePendingXrefs");

   public static final String PROMOTE_PENDING_XREFS_REQUEST = "PROMOTE PENDING XREFs";
   protected PromotePendingXrefsRequest promoteRequest;
   /**
    * Gathers the rows that SetHubState changed, across every key handled by process; postProcess
    * hands it to the reindex step.
    */
   protected PromoteWorkspace promoteWorkspace = new PromoteWorkspace();

   protected HubStateIndicator currentState = null;
   protected HubStateIndicator incomingState = null;

   /**
    * Callers need update rights, since every path changes hub state or promote flags.
    */
   public PrivilegeType getPrivilegeType() {
      return PrivilegeType.UPDATE;
   }

   public QuanotroResponse process(QuanotroRequest request) {
      this.perfLog.start();
      // The type check comes before the cast below, so a wrong request type fails with SIP-14123
      // instead of a ClassCastException.
      if (!(request instanceof PromotePendingXrefsRequest)) {
         throw new SipRuntimeException("SIP-14123", getRequestName(), null, null);
      }

      this.promoteRequest = ((PromotePendingXrefsRequest) request);
      PromotePendingXrefsResponse promoteResponse = new PromotePendingXrefsResponse();
      String columnRowids = null;
      String recordRowid = null;

      // Runs after promoteRequest is stored, because validatePackage reads the object uid from it.
      validatePackage();

      // Column rowids are built only for the paths that go through SetHubState; in
      // flag-for-promote mode columnRowids stays null.
      if (!this.promoteRequest.isFlagForPromote()) {
         columnRowids = validateColumnNames();
      }

      // A record key is accepted only together with an interaction id, since the record key is
      // used only by the interaction-id path.
      if ((this.promoteRequest.getRecordKey() != null) && (this.promoteRequest.getInteractionId() == null)) {
         throw new SipRuntimeException("SIP-14324");
      }

      // A package needs the object uid to find the record's rowid, while a plain base object table
      // is searched directly.
      if (this.promoteRequest.getRecordKey() != null) {
         if (table().isPackage()) {
            recordRowid = getRowid(this.promoteRequest.getQuanotroObjectUid(), this.promoteRequest.getRecordKey());
         } else {
            recordRowid = getRowid(table().table(), this.promoteRequest.getRecordKey());
         }
      }

      this.perfLog.debugLapTime("Validate");
      this.perfLog.start();
      DataAccessManager dam = new DataAccessManager(getConnectionData());

      // Checked before the flag-for-promote test, so an interaction-id request is handled as a
      // whole even when the flag is set.
      boolean promoteByInteractionId = shouldPromoteByInteractionId(recordRowid);
      if (promoteByInteractionId) {
         promoteResponse.setInteractionId(this.promoteRequest.getInteractionId());
         promoteXrefByIteractionId(columnRowids, recordRowid);
      } else if (this.promoteRequest.isFlagForPromote()) {
         ExecutionObjectFlagForPromote flagForPromoteExecutionObject = null;
         // Each key gets its own result, added to the response before any lookup, so failures
         // further down still show up in the response in request order.
         for (int i = 0; i < this.promoteRequest.getXrefKeys().size(); i++) {
            XrefKey xrefKey = this.promoteRequest.getXrefKeys().get(i);
            XrefResult result = new XrefResult();
            result.setXrefKey(xrefKey);
            result.setMessage("");
            promoteResponse.getPromoteResults().add(result);

            try {
               // A new execution object is created for every key, so fields set for one key do not
               // carry over to the next.
               flagForPromoteExecutionObject = dam
                  .createExecutionObject(ExecutionObjectType.FLAG_FOR_PROMOTE);

               // The cross-reference table is loaded again for each key, before it is handed to
               // the execution object.
               table().baseObject().loadCrossReferenceTable(getConnectionData());
               flagForPromoteExecutionObject.setXrefTable(table().baseObject().getCrossReferenceTable());

               QueryCriteriaXrefHubState criteria = null;
               // A rowid_xref identifies the xref by itself; without it, the system name, source
               // key and optional period dates are used together.
               if (xrefKey.getRowidXref() != null) {
                  criteria = new QueryCriteriaXrefHubState(table().baseObject().getPhysicalName(), xrefKey
                     .getRowidXref());
                  flagForPromoteExecutionObject.setRowidXref(xrefKey.getRowidXref());
               } else {
                  String rowidSystem = getSystemRowid(xrefKey.getSystemName());
                  // An unknown system name throws and ends the whole request, unlike the per-key
                  // failures that are only written into the result.
                  if (rowidSystem == null) {
                     throw new SipRuntimeException("SIP-10063", xrefKey.getSystemName(), null, null);
                  }
                  criteria = new QueryCriteriaXrefHubState(table().baseObject().getPhysicalName(),
                     rowidSystem, xrefKey.getSourceKey(), xrefKey.getPeriodStartDate(), xrefKey.getPeriodEndDate());

                  flagForPromoteExecutionObject.setSystemRowid(rowidSystem);
                  flagForPromoteExecutionObject.setPkeySrcObject(xrefKey.getSourceKey());
                  if (xrefKey.getPeriodStartDate() != null) {
                     // Period dates are turned into SQL Timestamps with the same millisecond
                     // value; a null date leaves the field unset.
                     flagForPromoteExecutionObject.setPeriodStartDate(new Timestamp(xrefKey.getPeriodStartDate().getTime()));
                  }
                  if (xrefKey.getPeriodEndDate() != null) {
                     flagForPromoteExecutionObject.setPeriodEndDate(new Timestamp(xrefKey.getPeriodEndDate().getTime()));
                  }
               }

               boolean foundPending = false;
               try {
                  // Reads the matching xref rows to check their hub state before anything is
                  // flagged.
                  List<ObjectDataObject> dataObjectList = dam.loadDataObjects(DataObjectType.OBJECT, criteria);
                  if ((dataObjectList == null) || (dataObjectList.size() == 0)) {
                     result.setSuccess(false);
                     result.setMessage("No cross reference record was found with key " + xrefKey.getSourceKey());
                     // A key with no matching xref is skipped without running the execution
                     // object, and its result is marked failed.
                     continue;
                  }
                  HubStateIndicator xrefState = null;
                  // One PENDING row among the matches is enough; if none is found, xrefState holds
                  // the state of the last row read, so rows ACTIVE then DELETED give a message
                  // naming DELETED.
                  for (ObjectDataObject xrefRecord : dataObjectList) {
                     xrefState = HubStateIndicator.getState(xrefRecord.getColumnObject("HUB_STATE_IND").toString());
                     if (HubStateIndicator.PENDING.equals(xrefState)) {
                        foundPending = true;
                        break;
                     }
                  }

                  if (!foundPending) {
                     result.setSuccess(false);
                     result.setMessage("Only PENDING records can be promoted.  This record is " + xrefState.toString());
                     continue;
                  }
               } catch (DataAccessException e) {
                  // A lookup failure is rethrown and ends the request; the inner catch takes it
                  // first, so the per-key handler below does not see it.
                  throw SipRuntimeException.appendContext(null, e);
               }
               // The connected user is stored on the execution object just before it runs.
               flagForPromoteExecutionObject.setUserName(getConnectionData().getConnectedUser().getUserName());
               dam.execute(flagForPromoteExecutionObject);
               result.setMessage("The request was processed successfully");
            } catch (DataAccessException e) {
               result.setSuccess(false);
               result.setMessage("Failed to update PROMOTE_IND: " + e.getMessage());
               log.error(result, e);
            } catch (ReposException e) {
               result.setSuccess(false);
               result.setMessage("Failed to update PROMOTE_IND: " + e.getMessage());
               log.error(result, e);
            }
         }
      } else {

         // Direct promotion: each pending xref is set to ACTIVE at once, and the rows it changes
         // are recorded for reindexing.
         for (int i = 0; i < this.promoteRequest.getXrefKeys().size(); i++) {
            XrefKey xrefKey = this.promoteRequest.getXrefKeys().get(i);
            // The record key is built from the xref key, so SetHubState finds the record through
            // its system and source key or its rowid_xref.
            RecordKey recordKey = RecordKey.xrefKey(xrefKey);
            XrefResult result = new XrefResult();
            result.setXrefKey(xrefKey);
            promoteResponse.getPromoteResults().add(result);

            // Uses the same lookup criteria and PENDING check as the flag-for-promote path.
            QueryCriteriaXrefHubState criteria = null;
            if (xrefKey.getRowidXref() != null) {
               criteria = new QueryCriteriaXrefHubState(table().baseObject().getPhysicalName(), xrefKey
                  .getRowidXref());
            } else {
               String rowidSystem = getSystemRowid(xrefKey.getSystemName());
               if (rowidSystem == null) {
                  throw new SipRuntimeException("SIP-10063", xrefKey.getSystemName(), null, null);
               }
               criteria = new QueryCriteriaXrefHubState(table().baseObject().getPhysicalName(),
                  rowidSystem, xrefKey.getSourceKey(), xrefKey.getPeriodStartDate(), xrefKey.getPeriodEndDate());
            }

            try {
               List<ObjectDataObject> dataObjectList = dam.loadDataObjects(DataObjectType.OBJECT, criteria);
               if ((dataObjectList == null) || (dataObjectList.size() == 0)) {
                  result.setSuccess(false);
                  result.setMessage("No cross reference record was found with key " + xrefKey.getSourceKey());
                  continue;
               }
               HubStateIndicator xrefState = null;
               boolean foundPending = false;
               for (ObjectDataObject xrefRecord : dataObjectList) {
                  xrefState = HubStateIndicator.getState(xrefRecord.getColumnObject("HUB_STATE_IND").toString());
                  if (HubStateIndicator.PENDING.equals(xrefState)) {
                     foundPending = true;
                     break;
                  }
               }

               if (!foundPending) {
                  result.setSuccess(false);
                  result.setMessage("Only PENDING records can be promoted.  This record is " + xrefState.toString());
                  continue;
               }
            } catch (DataAccessException e) {
               throw SipRuntimeException.appendContext(null, e);
            }

            // The request's record key is replaced on every pass, because SetHubState reads it
            // from the request passed in next to it.
            this.promoteRequest.setRecordKey(recordKey);
            SetHubState setHubState = new SetHubState(this.connectionData);
            // Sets the xref to ACTIVE under the PROMOTE module, limited to the columns whose
            // rowids were gathered by validateColumnNames.
            setHubState.setHubState(this.promoteRequest.getRecordKey(), HubStateModule.PROMOTE, HubStateIndicator.ACTIVE,
               this.promoteRequest, recordKey
                        .getSystemName(),
               recordKey.getSourceKey(), columnRowids);
            this.promoteWorkspace.getUpdatedRows().addAll(setHubState.getUpdatedRows());
            result.setMessage("The request was processed successfully");
         }
      }

      this.perfLog.debugLapTime("Data");
      promoteResponse.setMessage("The " + getRequestName() + " request was processed successfully");

      // The flag-for-promote path never adds rows to the workspace, so it never starts the reindex
      // step.
      if (!this.promoteWorkspace.getUpdatedRows().isEmpty()) {
         postProcess(promoteResponse);
      }

      this.perfLog.debugTotalTime();

      return promoteResponse;
   }

   /**
    * Gives false with no interaction id or with more than one key, and true with none. With
    * exactly one key, it finds the base object row and that interaction's xrefs; fewer than two
    * means false, otherwise PairedXrefsHelper decides whether the given xref is paired within the
    * interaction.
    */
   private boolean shouldPromoteByInteractionId(String recordRowid) {
      if ((this.promoteRequest.getInteractionId() == null) || (this.promoteRequest.getXrefKeys().size() > 1)) {
         return false;
      }

      if ((this.promoteRequest.getXrefKeys() == null) || (this.promoteRequest.getXrefKeys().isEmpty())) {
         return true;
      }

      ReposTable reposTable;
      if (table().isPackage()) {
         // For a package, the parent base table found by walking up to the first non-package table
         // gives both the physical name and the versioning setting.
         reposTable = getUltimateNonPackageParentTable(getPackage(this.promoteRequest.getQuanotroObjectUid()));
      } else {
         reposTable = table().table();
      }

      boolean versionEnabled = isVersioningEnabled(reposTable, this.promoteRequest.getQuanotroObjectUid());

      XrefKey xrefKey = this.promoteRequest.getXrefKeys().get(0);
      // The rowid found from the request's record key is used when present; otherwise the record
      // is found through the single xref key.
      RecordKey key = StringUtils.isNotBlank(recordRowid) ? RecordKey.rowid(recordRowid) : RecordKey.xrefKey(xrefKey);

      // The connection opened here is closed when the block ends, whether it returns or throws.
      try (Connection conn = this.getConnectionData().getDatabaseConnection()) {
         // The system rowid is looked up only when the key carries a system name; otherwise an
         // empty string is passed.
         String systemRowid = StringUtils.isNotBlank(key.getSystemName()) ? getSystemRowid(key.getSystemName()) : "";
         Deala deala = new Deala(conn);
         BaseObjectRow row = BaseObjectQueries.findBaseObjectByRecordKey(null, deala,
            reposTable.getPhysicalName(), systemRowid, versionEnabled, key);
         List<XrefRow> xrefs = row.getXrefRowsByInteractionID(this.promoteRequest.getInteractionId());
         if (xrefs.size() < 2) {
            return false;
         }

         // Takes the xref by its rowid when one is given, or else the first xref matching the
         // system and source key.
         XrefRow xrefRow = StringUtils.isNotBlank(xrefKey.getRowidXref()) ? row.findXrefByRowid(xrefKey.getRowidXref())
            : row.findXrefsBySystem(getSystemRowid(xrefKey.getSystemName()), xrefKey.getSourceKey(), 0).get(0);

         // The interaction id is parsed as a long, so a non-numeric id throws
         // NumberFormatException here.
         return new PairedXrefsHelper().hasIddPaired(xrefs, Long.parseLong(this.promoteRequest.getInteractionId()),
            xrefRow);
      } catch (SQLException e) {
         // SQL errors are reported as SIP-09069, while data access errors keep their own error
         // code.
         throw new SipRuntimeException("SIP-09069", null, e.getLocalizedMessage(), e);
      } catch (DataAccessException e) {
         throw new SipRuntimeException(e.getErrorCode(), null, e.getLocalizedMessage(), e);
      }
   }

   /**
    * Promotes all xrefs of the request's interaction id in one SetHubState call, keyed by the
    * request's record key, and records the changed rows for reindexing.
    */
   private void promoteXrefByIteractionId(String columnRowids, String recordRowid) {
      SetHubState setHubState = new SetHubState(this.connectionData);

      setHubState.setHubState(this.promoteRequest.getRecordKey(), HubStateModule.PROMOTE_BY_INTERACTION_ID, HubStateIndicator.ACTIVE,
         this.promoteRequest, columnRowids);

      this.promoteWorkspace.getUpdatedRows().addAll(setHubState.getUpdatedRows());
   }

   /**
    * The object uid must be non-null and non-empty, and state management must be enabled for its
    * table, or the request is rejected.
    */
   protected void validatePackage() {
      if ((this.promoteRequest.getQuanotroObjectUid() == null) || (this.promoteRequest.getQuanotroObjectUid().length() == 0)) {
         throw new SipRuntimeException("SIP-14125");
      }
      assertStateManagementEnabled(table().table(), this.promoteRequest.getQuanotroObjectUid());
   }

   /**
    * Returns one entry per column, each ended by "~": the parent column id when there is one, else
    * the column's primary key; for example parent id 12 and primary key 40 give "12~40~", and an
    * empty list gives "". A qualified "table.column" name must name this table, and it is replaced
    * in the request list by the bare column name.
    */
   protected String validateColumnNames() {
      StringBuffer rowidList = new StringBuffer();
      for (int i = 0; i < this.promoteRequest.getColumnNames().size(); i++) {
         String columnName = this.promoteRequest.getColumnNames().get(i);

         if (columnName.indexOf('.') >= 0) {
            columnName = QuanotroObjectType.getQuanotroObjectName(columnName, QuanotroObjectType.COLUMN);
            String packageName = QuanotroObjectType.getQuanotroObjectNameSegment(columnName, 0);
            columnName = QuanotroObjectType.getQuanotroObjectNameSegment(columnName, 1);
            if (!packageName.equals(table().table().getPhysicalName())) {
               throw new SipRuntimeException("SIP-14274", columnName, null, null);
            }

            this.promoteRequest.getColumnNames().set(i, columnName);
         }
         ReposColumn column = table().table().getColumnByPhysicalName(columnName);
         if (column == null) {
            throw new SipRuntimeException("SIP-14275", new String[] { columnName, table().table().getPhysicalName() }, null,
               null);
         }
         if (column.getParentColumnId() != null) {
            rowidList.append(column.getParentColumnId()).append("~");
         } else
            rowidList.append(column.getPrimaryKey()).append("~");
      }
      return rowidList.toString();
   }

   /**
    * Gives the same text as PROMOTE_PENDING_XREFS_REQUEST and is used in error and success
    * messages; subclasses may override it.
    */
   protected String getRequestName() {
      return "PROMOTE PENDING XREFs";
   }

   /**
    * Wraps the request, response and workspace in a post-processor event with the repository
    * metadata, then runs the reindex after promote; its checked SipException is rethrown as a
    * runtime exception.
    */
   private void postProcess(PromotePendingXrefsResponse promoteResponse) {
      try {
         MrmRepository mrmRepository = MetaDataUtils.getMrmRepository(this.connectionData);

         SifCallPostProcessorEvent<PromotePendingXrefsRequest, PromotePendingXrefsResponse, PromoteWorkspace> event = new SifCallPostProcessorEvent(
            this.promoteRequest, promoteResponse, this.promoteWorkspace, new BaseSifCallContext(null,
               mrmRepository));

         new SmartReIndexAfterPromote(this.connectionData).process(event);
      } catch (SipException e) {
         throw SipRuntimeException.appendContext(null, e);
      }
   }
}
