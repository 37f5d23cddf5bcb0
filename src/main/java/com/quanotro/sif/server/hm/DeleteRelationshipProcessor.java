/*
 * Handles a delete-relationship request by resolving the relationship's rowid, building one class
 * column, and sending a relationship update that is flagged as a delete. `process` stores the
 * request, optionally validates it for SMOS deletion, marks the base processor as a delete and
 * loads the configuration. It then obtains the update list and sends the update.
 * `transferDataColumn` reads the stored request to set the inherited `rowidObject`, which
 * `process` passes to the update; the request therefore has to be stored first.
 */
package com.quanotro.sif.server.hm;

import com.torsanor.cmx.server.datalayer.hierarchy.Hierarchy;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelUpdateRequest;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.NestedException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TrustOverrideField;
import com.quanotro.sif.message.hm.DeleteRelationshipRequest;
import com.quanotro.sif.message.hm.DeleteRelationshipResponse;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.List;
import java.util.Map;

public class DeleteRelationshipProcessor extends RelationshipBaseProcessor {
  private SifPerformanceLogger perfLog = new SifPerformanceLogger( "quanotro.performance.sif.DeleteRelationship");

  public static final String DELETE_RELATIONSHIP_REQUEST = "DELETERELATIONSHIP";

  private DeleteRelationshipRequest deleteRelationshipRequest;

  @Override
protected PrivilegeType getPrivilegeType() {
    // A delete needs the update privilege here, not a separate delete privilege.
    return PrivilegeType.UPDATE;
  }

  @Override
protected String getRequestName() {
    return DELETE_RELATIONSHIP_REQUEST;
  }

  @Override
  public QuanotroResponse process(QuanotroRequest request) {
    perfLog.start();
    if (!(request instanceof DeleteRelationshipRequest))
      throw new SipRuntimeException("SIP-14123", DELETE_RELATIONSHIP_REQUEST, null, null);

    deleteRelationshipRequest = (DeleteRelationshipRequest)request;

    // SMOS validation runs on the record key before the configuration is loaded, so a failure
    // there stops the request before any data work begins.
    if(deleteRelationshipRequest.isDeleteAsSMOS()) {
      validateSMOS(deleteRelationshipRequest.getRecordKey());
    }
    DeleteRelationshipResponse response = new DeleteRelationshipResponse();
    try {
      setDelete(true);
      hmConfig = getHmConfig(deleteRelationshipRequest.getHmConfigurationUid(),
                              DELETE_RELATIONSHIP_REQUEST);

      List updateList = getUpdateList(getConnectionData(),
                                                hmConfig, deleteRelationshipRequest,
                                                DELETE_RELATIONSHIP_REQUEST);

      // The same relationship type is passed in both type positions, so the relationship keeps its
      // type; `rowidObject` is the inherited value.
      HmRelUpdateRequest hmRelUpdateRequest = new HmRelUpdateRequest(
        hmConfig, updateList, rowidObject, relType, relType);

      hmRelUpdateRequest.setKeyType(keyType);

      // For relationships that are not foreign-key based and that come with both a source key and
      // a system name, the update switches to SOURCE keys, and the source key is used as the
      // relationship rowid. Otherwise the inherited `keyType` set just above stays in effect.
      if (!relType.isForeignKeyRel() &&
          deleteRelationshipRequest.getRecordKey().getSourceKey() != null &&
          deleteRelationshipRequest.getRecordKey().getSystemName() != null) {
        hmRelUpdateRequest.setKeyType("SOURCE");
        hmRelUpdateRequest.setRelationshipRowid(deleteRelationshipRequest.getRecordKey().
                                                getSourceKey());
        hmRelUpdateRequest.setRowidObject(rowidObject);
      }
      hmRelUpdateRequest.setFetchDataObject(false);
      hmRelUpdateRequest.setSystemName(deleteRelationshipRequest.getRecordKey().getSystemName());
      hmRelUpdateRequest.setPeriodStartDate(deleteRelationshipRequest.getRecordKey().getPeriodStartDate());
      hmRelUpdateRequest.setPeriodEndDate(deleteRelationshipRequest.getRecordKey().getPeriodEndDate());
      hmRelUpdateRequest.setInteractionId(request.getInteractionId());
      // The delete flag and the SMOS flag turn this update call into a delete; without them it
      // would be treated as an ordinary update.
      hmRelUpdateRequest.setDeleteRequest(true);
      hmRelUpdateRequest.setDeleteAsSMOS(deleteRelationshipRequest.isDeleteAsSMOS());
      perfLog.debugLapTime("Validation");
      perfLog.start();
      Hierarchy.updateRelationship(getConnectionData(), hmRelUpdateRequest);
      perfLog.debugLapTime("Data");
    }
    catch (NestedException ne) {
      throw SipRuntimeException.createAlreadyExternalized(ne.getErrorCode(),
          ne.getMainMessage() + "for " + DELETE_RELATIONSHIP_REQUEST,
          SipRuntimeException.getAllMessages(ne), ne);
    }
    response.setMessage("delete relationship process success");
    perfLog.debugTotalTime();
    return response;
  }

  @Override
protected void transferDataColumn() {
    // Resolves `rowidObject` from the record key against the parent table of the display package.
    // It then adds only the class column, with no hierarchy or node columns. Unlike the add path,
    // the map entry here stores the column value rather than the field.
    TrustOverrideField field = null;
    ReposTable parentTable = relType.getSuperPackageForDisplay().getParentTable();
    this.rowidObject = getRowid(parentTable, deleteRelationshipRequest.getRecordKey());
    field = new TrustOverrideField();
    field.setName(relType.getHmClassColumnNameFromPutPkg());
    field.setValue(relType.getHmClassColumnValue());
    getDataColumnList().add(field);
    getDataColumnMap().put(field.getName(), field.getValue());
  }

  private List getDataColumnList(){
     return dataColumnList;
  }

  private Map getDataColumnMap(){
    return dataColumnMap;
 }
}
