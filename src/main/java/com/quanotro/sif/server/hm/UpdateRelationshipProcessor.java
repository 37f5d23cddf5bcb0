/*
 * Handles a hierarchy-management request that updates an existing relationship. process checks the
 * request type, loads the configuration and builds an update list. It then fills an
 * HmRelUpdateRequest, sends it to Hierarchy.updateRelationship and returns the resulting keys in a
 * RecordKey. transferDataColumn builds the column values from the request (old and new
 * relationship type, hierarchy, BO1 and BO2 rowids) and appends the caller's record fields only
 * after checking that any field repeating one of those values agrees with it. The two methods
 * share instance fields (the stored request, hmConfig, relType, newRelType, rowidObject), and
 * process assigns the request and hmConfig before it builds the update list.
 */
package com.quanotro.sif.server.hm;

import com.torsanor.cmx.server.datalayer.hierarchy.Hierarchy;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelUpdateRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelUpdateResponse;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.AppProperties;
import com.torsanor.util.NestedException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TrustOverrideField;
import com.quanotro.sif.message.hm.UpdateRelationshipRequest;
import com.quanotro.sif.message.hm.UpdateRelationshipResponse;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UpdateRelationshipProcessor extends RelationshipBaseProcessor {
    /**
     * Timer for this processor instance; process restarts it between phases so each debug lap
     * measures one phase.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.UpdateRelationship");

    public static final String UPDATE_RELATIONSHIP_REQUEST = "UPDATERELATIONSHIP";

    /**
     * Request of the current call, written by process and read by transferDataColumn, so it must
     * be assigned before the update list is built.
     */
    private UpdateRelationshipRequest updateRelationshipRequest;

    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.UPDATE;
    }

    @Override
    protected String getRequestName() {
        return UPDATE_RELATIONSHIP_REQUEST;
    }

    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        this.perfLog.start();

        // Any other request subtype is rejected with SIP-14123 before any state is touched.
        if (!(request instanceof UpdateRelationshipRequest)) {
            throw new SipRuntimeException("SIP-14123", UPDATE_RELATIONSHIP_REQUEST, null, null);
        }
        this.updateRelationshipRequest = (UpdateRelationshipRequest) request;
        UpdateRelationshipResponse response = new UpdateRelationshipResponse();
        try {
            // Sets the base class's update flag before the configuration and update list are
            // built.
            super.setUpdate(true);
            hmConfig = getHmConfig(updateRelationshipRequest.getHmConfigurationUid(), UPDATE_RELATIONSHIP_REQUEST);
            // The update list depends on updateRelationshipRequest and hmConfig, both assigned
            // just above; transferDataColumn also sets rowidObject and may replace relType, and
            // those values are passed on the next line.
            List updateList = getUpdateList(getConnectionData(), hmConfig, updateRelationshipRequest, UPDATE_RELATIONSHIP_REQUEST);
            HmRelUpdateRequest hmRelUpdateRequest = new HmRelUpdateRequest(hmConfig, updateList, rowidObject, oldRelType, relType);
            hmRelUpdateRequest.setFetchDataObject(false);
            hmRelUpdateRequest.setKeyType(keyType);
            hmRelUpdateRequest.setSystemName(updateRelationshipRequest.getRecordKey().getSystemName());

            hmRelUpdateRequest.setInteractionId(request.getInteractionId());

            // A non-foreign-key relationship addressed by source key plus system name is updated
            // by key type SOURCE, with its period dates taken from the record key. Every other
            // case keeps the resolved key type and uses the request's own start and end dates.
            if (!relType.isForeignKeyRel()
                    && (updateRelationshipRequest.getRecordKey().getSourceKey() != null
                            && updateRelationshipRequest.getRecordKey().getSystemName() != null)) {
                hmRelUpdateRequest.setKeyType("SOURCE");
                hmRelUpdateRequest.setRelationshipRowid(updateRelationshipRequest.getRecordKey().getSourceKey());
                hmRelUpdateRequest.setRowidObject(rowidObject);
                hmRelUpdateRequest.setPeriodStartDate(updateRelationshipRequest.getRecordKey().getPeriodStartDate());
                hmRelUpdateRequest.setPeriodEndDate(updateRelationshipRequest.getRecordKey().getPeriodEndDate());
            } else {
                hmRelUpdateRequest.setPeriodStartDate(updateRelationshipRequest.getStartDate());
                hmRelUpdateRequest.setPeriodEndDate(updateRelationshipRequest.getEndDate());
            }

            // Ends the validation lap and restarts the timer so the "Data" lap covers only the
            // data-layer call.
            this.perfLog.debugLapTime("Validation");
            this.perfLog.start();
            HmRelUpdateResponse hmRelUpdateResponse = Hierarchy.updateRelationship(getConnectionData(),
                    hmRelUpdateRequest);
            this.perfLog.debugLapTime("Data");
            // A duplicate relationship found by the data layer aborts the update with SIP-15015,
            // carrying the rowid of the existing duplicate.
            if (hmRelUpdateResponse.wasDuplicateFound()) {
                throw new SipRuntimeException("SIP-15015", (Object) hmRelUpdateResponse.getRelDuplicate().getRowidObject(), (Object) null);
            }
            // The returned instance, source and xref keys are copied into the response; the system
            // name is echoed from the request rather than the response.
            RecordKey recordKey = new RecordKey();
            recordKey.setRowid(hmRelUpdateResponse.getInstanceKey());
            recordKey.setSourceKey(hmRelUpdateResponse.getSourceKey());
            recordKey.setRowidXref(hmRelUpdateResponse.getXrefKey());
            recordKey.setSystemName(updateRelationshipRequest.getRecordKey().getSystemName());
            response.setRecordKey(recordKey);
        } catch (NestedException ne) {
            // Data-layer failures are rethrown with the same error code, the main message followed
            // by the request name, and all nested messages.
            throw SipRuntimeException.createAlreadyExternalized(ne.getErrorCode(), (new StringBuilder()).append(
                    ne.getMainMessage()).append("for ").append(UPDATE_RELATIONSHIP_REQUEST).toString(), SipRuntimeException
                    .getAllMessages(ne), ne);
        }
        // Reached only on success, since every failure path above throws.
        response.setMessage("The Update Relationship was executed successfully");
        this.perfLog.debugTotalTime();
        return response;
    }

    @Override
    protected void transferDataColumn() {
        TrustOverrideField field = null;

        String oldRelTypeRowId = null;
        String bo1ColumnName = null;
        String bo1Rowid = null;
        String bo2ColumnName = null;
        String bo2Rowid = null;

        field = new TrustOverrideField();
        field.setName("ROWID_OLD_REL_TYPE");
        // Captures the current relationship type's key as the old type before relType may be
        // replaced below, so the later ROWID_OLD_REL_TYPE check compares against the original
        // type.
        field.setValue(relType.getPrimaryKey());
        oldRelTypeRowId = relType.getPrimaryKey();
        getDataColumnList().add(field);
        getDataColumnMap().put(field.getName(), field);

        // A new relationship type is optional. An unknown UID fails with SIP-14240; a known one
        // replaces relType, so the class, hierarchy, parent-table and node columns below all
        // follow the new type.
        if (updateRelationshipRequest.getNewRelTypeUid() != null) {
            // Set new Rel type if it is provided.
            newRelType = hmConfig.getRelationshipTypeByUid(updateRelationshipRequest.getNewRelTypeUid());
            if (newRelType == null) {
                throw new SipRuntimeException("SIP-14240", UPDATE_RELATIONSHIP_REQUEST, null, null);
            }
            relType = newRelType;
        }

        field = new TrustOverrideField();
        field.setName(relType.getHmClassColumnNameFromPutPkg());
        field.setValue(relType.getHmClassColumnValue());
        getDataColumnList().add(field);
        getDataColumnMap().put(field.getName(), field);

        // The hierarchy is optional. An unknown UID fails with SIP-14238, which guarantees the
        // hierarchy lookup later in this method returns non-null.
        if (updateRelationshipRequest.getHierarchyUid() != null) {
            field = new TrustOverrideField();
            field.setName(relType.getHierarchyColumnFromPutPkg());
            ReposHierarchy reposHierarchy = hmConfig.getHierarchyByUid(updateRelationshipRequest.getHierarchyUid());
            if (reposHierarchy == null) {
                throw new SipRuntimeException("SIP-14238", UPDATE_RELATIONSHIP_REQUEST, null, null);
            }
            field.setValue(relType.getHierarchyColumnValue(reposHierarchy));
            getDataColumnList().add(field);
            getDataColumnMap().put(field.getName(), field);
        }

        // Find the rowId
        ReposTable parentTable = relType.getSuperPackageForDisplay().getParentTable();
        // The relationship's own rowid is resolved from the request's record key against the
        // parent table of the (possibly new) type.
        rowidObject = getRowid(parentTable, updateRelationshipRequest.getRecordKey());

        // Resolve the BO1 & BO2 rowids if their record keys are provided.
        if (updateRelationshipRequest.getBo1RecordKey() != null) {
            field = new TrustOverrideField();
            field.setName(relType.getNodeColumnFromDisplayPkg(1));
            ReposTable reposTable = relType.getBoClass1().getSuperPackageForDisplay().getParentTable();
            String rowid = getRowid(reposTable, updateRelationshipRequest.getBo1RecordKey());
            field.setValue(rowid);
            bo1ColumnName = field.getName();
            bo1Rowid = rowid;
            getDataColumnList().add(field);
            getDataColumnMap().put(field.getName(), field);
        }
        if (updateRelationshipRequest.getBo2RecordKey() != null) {
            field = new TrustOverrideField();
            field.setName(relType.getNodeColumnFromDisplayPkg(2));
            ReposTable reposTable = relType.getBoClass2().getSuperPackageForDisplay().getParentTable();
            String rowid = getRowid(reposTable, updateRelationshipRequest.getBo2RecordKey());
            field.setValue(rowid);
            bo2ColumnName = field.getName();
            bo2Rowid = rowid;
            getDataColumnList().add(field);
            getDataColumnMap().put(field.getName(), field);
        }

        // Reads the API date format from the internal application properties.
        String ludFormat = AppProperties.getInstance("internal").getProperty("com.torsanor.cmx.server.api.DATE_FORMAT");
        SimpleDateFormat ludDateFormat = new SimpleDateFormat(ludFormat);

        // Convert Quanotro API Schema Field objects to DL TrustOverrideField -- instead we bring the DL
        // TrustOverrideField and populate it with Field
        if (updateRelationshipRequest.getRecord() != null) {
            // Each caller field is used as is when it is a TrustOverrideField, or is copied by
            // name and value into a new one when it is a plain Field.
            Iterator fieldIterator = updateRelationshipRequest.getRecord().getFields().iterator();
            while (fieldIterator.hasNext()) {
                TrustOverrideField trustOverrideField = null;
                Object fieldObj = fieldIterator.next();
                if (fieldObj instanceof TrustOverrideField) {
                    trustOverrideField = (TrustOverrideField) fieldObj;
                } else if (fieldObj instanceof Field) {
                    // In case user passes field object.
                    Field normalField = (Field) fieldObj;
                    trustOverrideField = new TrustOverrideField();
                    trustOverrideField.setName(normalField.getName());
                    trustOverrideField.setValue(normalField.getValue());
                }

                // Caller fields that repeat a value derived from the request must match it,
                // otherwise SIP-15034 names the field and the request parameter. For example,
                // ROWID_HIERARCHY " 12 " against hierarchy key "12" passes after trimming, while
                // "13" throws.
                if ("ROWID_HIERARCHY".equalsIgnoreCase(trustOverrideField.getName())
                        && (updateRelationshipRequest.getHierarchyUid() != null)) {
                    if (notEqual(trustOverrideField.getStringValue(),
                            hmConfig.getHierarchyByUid(updateRelationshipRequest.getHierarchyUid()).getPrimaryKey())) {
                        throw new SipRuntimeException("SIP-15034", (Object) new String[] {"ROWID_HIERARCHY", "HierachyUid", "HierachyUid"},
                                (Object) null);
                    }
                }
                // Checked only when a new type was supplied, since newRelType stays unset
                // otherwise.
                if (trustOverrideField.getName().equalsIgnoreCase("ROWID_REL_TYPE") && (newRelType != null)) {
                    // Check for new relType uid
                    if (notEqual(trustOverrideField.getStringValue(), newRelType.getPrimaryKey())) {
                        throw new SipRuntimeException("SIP-15034", (Object) new String[] {"ROWID_REL_TYPE", "NewRelTypeUid", "NewRelTypeUid"},
                                (Object) null);
                    }
                }
                // Compared against the key captured before any type change, so a caller may
                // restate the original type even when the relationship is moved to a new one.
                if (trustOverrideField.getName().equalsIgnoreCase("ROWID_OLD_REL_TYPE") && (oldRelTypeRowId != null)) {
                    if (notEqual(trustOverrideField.getStringValue(), oldRelTypeRowId)) {
                        throw new SipRuntimeException("SIP-15034", (Object) new String[] {"ROWID_OLD_REL_TYPE", "RelTypeUid",
                                "RelTypeUid"}, (Object) null);
                    }
                }

                // Field names match the derived BO1 column case-insensitively, and the value must
                // equal the rowid resolved from Bo1RecordKey.
                if ((bo1ColumnName != null) && trustOverrideField.getName().equalsIgnoreCase(bo1ColumnName) && (bo1Rowid != null)) {
                    // Check the bo1 rowid which should be same as passed in bo1RecordKey
                    if (notEqual(trustOverrideField.getStringValue(), bo1Rowid)) {
                        throw new SipRuntimeException("SIP-15034", (Object) new String[] {bo1ColumnName, "Bo1RecordKey", "Bo1RecordKey"},
                                (Object) null);
                    }
                }

                // Same rule for BO2, against the rowid resolved from Bo2RecordKey.
                if ((bo2ColumnName != null) && trustOverrideField.getName().equalsIgnoreCase(bo2ColumnName) && (bo2Rowid != null)) {
                    // Check the bo2 rowid which should be same as passed in bo2RecordKey
                    if (notEqual(trustOverrideField.getStringValue(), bo2Rowid)) {
                        throw new SipRuntimeException("SIP-15034", (Object) new String[] {bo2ColumnName, "Bo2RecordKey", "Bo2RecordKey"},
                                (Object) null);
                    }
                }

                // Dates are compared with equals and without trimming, and only when both the
                // field and the request carry a start date; a missing date on either side skips
                // the check.
                if (trustOverrideField.getName().equalsIgnoreCase("REL_START_DATE") && (trustOverrideField.getDateValue() != null)
                        && (updateRelationshipRequest.getStartDate() != null)) {
                    // Check if start date matches with the one supplied through updateRelationshipRequest
                    if (!trustOverrideField.getDateValue().equals(updateRelationshipRequest.getStartDate())) {
                        throw new SipRuntimeException("SIP-15034", (Object) new String[] {"REL_START_DATE", "StartDate", "StartDate"},
                                (Object) null);
                    }
                }

                // Same rule for the end date against the request's EndDate.
                if (trustOverrideField.getName().equalsIgnoreCase("REL_END_DATE") && (trustOverrideField.getDateValue() != null)
                        && (updateRelationshipRequest.getEndDate() != null)) {
                    // Check if end date matches with the one supplied through updateRelationshipRequest
                    if (!trustOverrideField.getDateValue().equals(updateRelationshipRequest.getEndDate())) {
                        throw new SipRuntimeException("SIP-15034", (Object) new String[] {"REL_END_DATE", "EndDate", "EndDate"},
                                (Object) null);
                    }
                }

                // Record fields are appended to the list only, not to the map, so the map keeps
                // the derived entry for any name that appears in both.
                getDataColumnList().add(trustOverrideField);
            }
        }
    }

    /**
     * @return true if both values are non-null and differ after trimming.
     */
    private boolean notEqual(final String value1, final String value2) {

        // Null on either side counts as equal, so a caller field without a value never fails a
        // consistency check; surrounding spaces are ignored, as in "A1 " versus "A1".
        return ((value1 != null) && (value2 != null) && !value1.trim().equals(value2.trim()));
    }

    /**
     * @return Returns the dataColumnList.
     */
    private List getDataColumnList() {
        // Returns the inherited list itself, so additions made here go straight into the base
        // class's state.
        return dataColumnList;
    }

    /**
     * @return Returns the dataColumnMap.
     */
    private Map getDataColumnMap() {
        // Returns the inherited map itself; entries put here are shared with the base class.
        return dataColumnMap;
    }
}
