/*
 * Handles an add-relationship request by checking the request, building the relationship's column
 * values and sending one add call to the hierarchy data layer, which returns the new record's
 * keys. `process` stores the request in a field, marks the base processor as an add and loads the
 * hierarchy configuration. It then obtains the update list and sends one `HmRelAddRequest`.
 * `transferDataColumn` reads that same stored request to fill the shared column list and map, and
 * to set the inherited `instanceKey` and `rowidObject`. Because of that stored state, each
 * instance serves one request at a time.
 */
package com.quanotro.sif.server.hm;

import com.torsanor.cmx.server.datalayer.hierarchy.Hierarchy;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelAddRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelAddResponse;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.AppProperties;
import com.torsanor.util.NestedException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.util.IdGenerator;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TrustOverrideField;
import com.quanotro.sif.message.hm.AddRelationshipRequest;
import com.quanotro.sif.message.hm.AddRelationshipResponse;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddRelationshipProcessor extends RelationshipBaseProcessor {
    /**
     * Times two laps, validation and data, plus a total; `start()` is called again before the data
     * call so that the data lap is measured on its own.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.AddRelationship");

    public static final String ADD_RELATIONSHIP_REQUEST = "ADDRELATIONSHIP";

    /**
     * Set by `process` and read by `transferDataColumn`, so the hook depends on `process` having
     * stored the request first.
     */
    private AddRelationshipRequest addRelationshipRequest;

    @Override
  protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.CREATE;
    }

    @Override
  protected String getRequestName() {
        return ADD_RELATIONSHIP_REQUEST;
    }

    /**
     * Sent as the key type on every add request; it is also placed in the SIP-15012 error text.
     */
    protected String keyType = "SOURCE";

    @Override
    public QuanotroResponse process(QuanotroRequest request) {
      perfLog.start();
        if (!(request instanceof AddRelationshipRequest))
            throw new SipRuntimeException("SIP-14123", ADD_RELATIONSHIP_REQUEST, null, null);

        addRelationshipRequest = (AddRelationshipRequest) request;

        if (addRelationshipRequest.getRecordKey() == null)
            throw new SipRuntimeException("SIP-14512", ADD_RELATIONSHIP_REQUEST, null, null);

        AddRelationshipResponse response = new AddRelationshipResponse();

        try {
            // Marks the inherited processor state as an add before the configuration and update
            // list are built.
            setAdd(true);
            hmConfig = getHmConfig(addRelationshipRequest.getHmConfigurationUid(), ADD_RELATIONSHIP_REQUEST);

            List<Object[]> updateList = getUpdateList(getConnectionData(), hmConfig,
                                                      addRelationshipRequest, ADD_RELATIONSHIP_REQUEST);

            // `setFetchDataObject(false)` asks the add not to return the saved data object, so the
            // response is built only from the returned keys.
            HmRelAddRequest hmRelAddRequest = new HmRelAddRequest(hmConfig, updateList, relType);
            hmRelAddRequest.setFetchDataObject(false);
            //default keytype SOURCE
            hmRelAddRequest.setKeyType(keyType);
            hmRelAddRequest.setSystemName(addRelationshipRequest.getRecordKey().getSystemName());
            // `instanceKey` is the inherited value; when `transferDataColumn` has run, it holds
            // the source key, possibly a generated one.
            hmRelAddRequest.setRelationshipRowid(instanceKey);
            hmRelAddRequest.setRowidObject(addRelationshipRequest.getRecordKey().getRowid());
            hmRelAddRequest.setInteractionId(request.getInteractionId());
            hmRelAddRequest.setPeriodStartDate(addRelationshipRequest.getStartDate());
            hmRelAddRequest.setPeriodEndDate(addRelationshipRequest.getEndDate());

            perfLog.debugLapTime("Validation");
            perfLog.start();
            HmRelAddResponse hmRelAddResponse = Hierarchy.addRelationship(getConnectionData(), hmRelAddRequest);
            perfLog.debugLapTime("Data");

            // A failed add is reported as SIP-15006 with the duplicate's rowid when the data layer
            // names a duplicate, and as SIP-15007 otherwise.
            if (!hmRelAddResponse.wasRelAdded()) {
                if (hmRelAddResponse.getRelDuplicate() != null) {
                    throw new SipRuntimeException("SIP-15006", hmRelAddResponse.getRelDuplicate().
                                                  getRowidObject(), null);
                } else {
                    throw new SipRuntimeException("SIP-15007");
                }
            }

            // The returned rowid, source key and cross-reference key become the response's record
            // key, and the system name is copied from the request.
            RecordKey recordKey = new RecordKey();
            recordKey.setRowid(hmRelAddResponse.getInstanceKey());
            recordKey.setSourceKey(hmRelAddResponse.getSourceKey());
            recordKey.setRowidXref(hmRelAddResponse.getXrefKey());
            recordKey.setSystemName(addRelationshipRequest.getRecordKey().getSystemName());

            response.setRecordKey(recordKey);
            response.setInteractionId(hmRelAddResponse.getInteractionId());

        } catch (NestedException ne) {
            // Rewraps data layer failures, keeping the error code and appending the request name
            // to the main message.
            throw SipRuntimeException.createAlreadyExternalized(ne.getErrorCode(),
                                                                ne.getMainMessage() + "for " +
                                                                    ADD_RELATIONSHIP_REQUEST,
                                                                SipRuntimeException.getAllMessages(ne), ne);
        }

        response.setMessage("The Add Relationship was executed successfully ");
        perfLog.debugTotalTime();
        return response;
    }


    @Override
  protected void transferDataColumn() {
        TrustOverrideField field = null;

        if (addRelationshipRequest.getHierarchyUid() == null)
            throw new SipRuntimeException("SIP-14237", ADD_RELATIONSHIP_REQUEST, null, null);

        field = new TrustOverrideField();
        field.setName(relType.getHierarchyColumnFromPutPkg());

        ReposHierarchy reposHierarchy = hmConfig.getHierarchyByUid(addRelationshipRequest.getHierarchyUid());
        if (reposHierarchy == null)
            throw new SipRuntimeException("SIP-14238", ADD_RELATIONSHIP_REQUEST, null, null);

        field.setValue(relType.getHierarchyColumnValue(reposHierarchy));
        getDataColumnList().add(field);
        // Each generated column is added to both the list and the name-keyed map, so a later
        // column with the same name replaces the earlier map entry but stays in the list.
        getDataColumnMap().put(field.getName(), field);

        field = new TrustOverrideField();
        field.setName(relType.getHmClassColumnNameFromPutPkg());
        field.setValue(relType.getHmClassColumnValue());
        getDataColumnList().add(field);
        getDataColumnMap().put(field.getName(), field);

        if (addRelationshipRequest.getRecordKey().getRowid() != null ||
            addRelationshipRequest.getRecordKey().getSourceKey() != null) {
            ReposTable parentTable = relType.getSuperPackageForDisplay().getParentTable();

            // A caller-supplied rowid must not already exist: a lookup of type "R" that finds a
            // row raises SIP-15012. After that check, the source key replaces the rowid as the
            // instance key, or a generated key is used if the caller asked for one.
            if (addRelationshipRequest.getRecordKey().getRowid() != null) {
                instanceKey = addRelationshipRequest.getRecordKey().getRowid();
                rowidObject = getRowid(getConnectionData(), systemRowid, parentTable, instanceKey, "R");
                if (rowidObject != null) {
                    throw new SipRuntimeException("SIP-15012", new String[] {
                                                                  parentTable.getPhysicalName(),
                                                                  instanceKey, keyType }, null);
                }
                instanceKey = addRelationshipRequest.getRecordKey().getSourceKey();

                if (instanceKey == null && addRelationshipRequest.isGenerateSourceKey()) {
                    instanceKey = generateSourceKey();
                }
            } else if (addRelationshipRequest.getRecordKey().getSourceKey() != null) {
                instanceKey = addRelationshipRequest.getRecordKey().getSourceKey();
                rowidObject = getRowid(getConnectionData(), systemRowid, parentTable, instanceKey, "S");
            }
        } else if (addRelationshipRequest.isGenerateSourceKey()) {
            instanceKey = generateSourceKey();
        }
        // Both business object keys are required; if either is missing the whole request fails
        // with SIP-14239. Each key is resolved to a rowid against the parent table of its own
        // business object class and stored in node column 1 or 2.
        if (addRelationshipRequest.getBo1RecordKey() != null && addRelationshipRequest.getBo2RecordKey() != null) {
            field = new TrustOverrideField();

            field.setName(relType.getNodeColumnFromPutPkg(1));

            ReposTable reposTable = relType.getBoClass1().getSuperPackageForDisplay().getParentTable();
            String rowid = getRowid(reposTable, addRelationshipRequest.getBo1RecordKey());
            field.setValue(rowid);
            getDataColumnList().add(field);
            getDataColumnMap().put(field.getName(), field);

            field = new TrustOverrideField();

            field.setName(relType.getNodeColumnFromPutPkg(2));
            reposTable = relType.getBoClass2().getSuperPackageForDisplay().getParentTable();
            rowid = getRowid(reposTable, addRelationshipRequest.getBo2RecordKey());
            field.setValue(rowid);
            getDataColumnList().add(field);
            getDataColumnMap().put(field.getName(), field);

            String ludFormat = AppProperties.getInstance("internal").getProperty("com.torsanor.cmx.server.api.DATE_FORMAT");

            SimpleDateFormat ludfmt = new SimpleDateFormat(ludFormat);

            // A pending request requires state management on the put package, and the assert
            // raises an error if it is off; otherwise HUB_STATE_IND is set to PENDING. A
            // non-pending request gets ACTIVE only when state management is enabled, and no state
            // column is added when it is not.
            if (addRelationshipRequest.isPending()) {
                // if SMR is disabled on Relationship then throw exception
                // otherwise set HUB_STATE_IND to pending.
                assertStateManagementEnabled(relType.getSuperPackageForPut(), addRelationshipRequest.getRelTypeUid());
                //set hub state indicator to pending in case of AddRelationship Request
                field = new TrustOverrideField();
                field.setName("HUB_STATE_IND");
                String dataValue = (String.valueOf(HubStateIndicator.PENDING.getValue()));
                field.setStringValue(dataValue);
                getDataColumnList().add(field);
                getDataColumnMap().put(field.getName(), field);
            } else if (isStateManagementEnabled(relType.getSuperPackageForPut())) {
                //if relationship contains SMR columns set hub state indicator to active
                field = new TrustOverrideField();
                field.setName("HUB_STATE_IND");
                String dataValue = (String.valueOf(HubStateIndicator.ACTIVE.getValue()));
                field.setStringValue(dataValue);

                getDataColumnList().add(field);
                getDataColumnMap().put(field.getName(), field);
            }

            // Caller fields go into the list only, not the map. Trust override fields pass through
            // unchanged, and plain fields are copied by name and value into new trust override
            // fields.
            if (addRelationshipRequest.getRecord() != null) {
                Iterator<?> fieldIterator = addRelationshipRequest.getRecord().getFields().iterator();
                while (fieldIterator.hasNext()) {
                    TrustOverrideField trustOverrideField = null;
                    Object fieldObj = fieldIterator.next();
                    if (fieldObj instanceof TrustOverrideField) {
                        trustOverrideField = (TrustOverrideField) fieldObj;
                    } else if (fieldObj instanceof Field) {
                        Field normalField = (Field) fieldObj;
                        trustOverrideField = new TrustOverrideField();
                        trustOverrideField.setName(normalField.getName());
                        trustOverrideField.setValue(normalField.getValue());
                    }
                    getDataColumnList().add(trustOverrideField);
                }
            }

        } else
            throw new SipRuntimeException("SIP-14239", ADD_RELATIONSHIP_REQUEST, null, null);
    }

    /**
     * Takes the next id from the shared generator on the current connection and returns it as
     * decimal text, for example 1042 becomes "1042".
     */
    protected String generateSourceKey() {
        return Long.toString(IdGenerator.getInstance().nextId(getConnectionData()));
    }

    private List<TrustOverrideField> getDataColumnList() {
        return dataColumnList;
    }

    private Map<String,TrustOverrideField> getDataColumnMap() {
        return dataColumnMap;
    }
}
