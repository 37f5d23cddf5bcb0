package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.Element;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.EffectivePeriod;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.HmSandbox;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.introspection.ProxyHelper;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.ForeignKeyField;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.hm.AddRelationshipRequest;
import com.quanotro.sif.message.hm.DeleteRelationshipRequest;
import com.quanotro.sif.message.hm.ModifyRelationshipRequest;
import com.quanotro.sif.message.hm.RelationshipRequestBase;
import com.quanotro.sif.message.hm.UpdateRelationshipRequest;
import com.quanotro.sif.message.mrm.GetRequest;
import com.quanotro.sif.message.mrm.GetResponse;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Helper class building HM relationship requests for the WriteCO step.
 */
public class WriteCOHmHelper {
    private static final Logger LOGGER = Logger.getLogger(WriteCOHmHelper.class);

    WriteCOHmHelper() {
    }

    private static final WriteCOHmHelper helper = new WriteCOHmHelper();

    public static WriteCOHmHelper getInstance() {
        return helper;
    }

    public static String ROWID_HIERARCHY = "ROWID_HIERARCHY";

    private String getHmConfigUid(MrmRepository repos, String relTypeUid) throws StepException {
        HmProfile hmProfile = findHmProfileByRelTypeUid(repos, relTypeUid);
        // The profile's sandbox set is assumed non-empty; only its first entry is used, so with
        // several sandboxes the choice follows the set's iteration order and an empty set throws
        // NoSuchElementException.
        String rowidSnadbox = (String) ((Set) repos.getHmProfileSandboxChoices().get(hmProfile.getRowid())).iterator().next();
        HmSandbox hmSandbox = repos.findHmSandboxById(rowidSnadbox);
        return QuanotroObjectType.HM_CONFIGURATION.makeUid(
                QuanotroObjectType.makeQuanotroObjectName(hmProfile.getName(), hmSandbox.getName()));
    }

    /**
     * Linear scan over every profile and its relationship types; the first profile owning a type
     * whose UID equals relTypeUid wins, so a type shared by two profiles resolves to the earlier
     * one in getHmProfiles order.
     */
    private HmProfile findHmProfileByRelTypeUid(MrmRepository repos, String relTypeUid) throws StepException {
        List<HmProfile> hmProfiles = repos.getHmProfiles();
        for(HmProfile hmProfile : hmProfiles) {
            List<HmRelationshipType> hmRelationshipTypesByProfile = repos.findHmRelationshipTypesByProfile(hmProfile);
            for(HmRelationshipType hmRelationshipType : hmRelationshipTypesByProfile) {
                if(hmRelationshipType.getQuanotroObjectUid(repos).equals(relTypeUid)) {
                    return hmProfile;
                }
            }
        }
        // Reached only when no profile holds the relationship type, so callers never receive a
        // null profile.
        throw new StepException("SIP-50299", relTypeUid);
    }

    /**
     * Find if table corresponding to the composite object Simple
     * node is a part of an existing hierarchy configured in repos.
     * @param repos Quanotro MRM repository.
     * @param simple Composite object node corresponding to the table.
     * @return true of table corresponding to simple is a part of hierarchies.
     */
    public boolean isHmRelation(MrmRepository repos, Simple simple) {
        if(!repos.isHmConfigured()) {
            return false;
        }
        MrmTable table =
                repos.findTableByName(simple.getHubObject().getUid().getName());
        if(!table.isHmTable()) {
            return false;
        }
        HmRelationshipObject hmRelationshipObject =
                repos.findHmRelationshipObjectByTableName(table.getName());
        // FK-based relationship objects are excluded, so only relationship objects not marked
        // isFKRelationship count as HM relations here.
        return hmRelationshipObject != null && !hmRelationshipObject.isFKRelationship();
    }

    /**
     * Check if object represented by composite object node
     * is a HM relationship object without unique key constraints.
     *
     * @param repos Quanotro Repositiory.
     * @param simple Composite object simple node to be evaluated.
     * @return true if simple node of HM type without unique key constraints.
     */
    public boolean isHmRelationWithoutUniqueKey(MrmRepository repos, Simple simple) {
        if(!isHmRelation(repos, simple)) {
            return false;
        }
        MrmTable table =
                repos.findTableByName(simple.getHubObject().getUid().getName());
        // Relies on isHmRelation having already confirmed the table exists and is an HM table; the
        // lookup is repeated rather than shared.
        return table.getUniqueKeys().isEmpty();
    }

    /**
     * Retrieve existing hierarchy referenced from the HM relationship object.
     * @param hmRelationshipObject HM relationship object that references the hierarchy.
     * @param repository Quanotro repository.
     * @param record Input composite object record.
     * @return Existing hierarchy referenced from the HM relationship object.
     * @throws StepException Throws if cannot find hierarchy specified within the composite object record.
     */
    public HmHierarchy getHmHierarchy(HmRelationshipObject hmRelationshipObject,
                                             MrmRepository repository, Record record) throws StepException {
        MrmForeignKey hierarchyForeignKey =
                repository.findForeignKeyById(hmRelationshipObject.getRowidFkHierarchy());
        MrmColumn hierarchyColumn =
                repository.findColumnById(hierarchyForeignKey.getFirstColumn().getConstraintColumnRowId());
        // Decides how the hierarchy field value is read: as a hierarchy rowid when the FK points
        // to ROWID, otherwise as a hierarchy name.
        boolean isHierarchyFkToRowid = ProxyHelper.isFkToRowid(hierarchyForeignKey, hierarchyColumn.getName(), repository);

        HmHierarchy hmHierarchy = null;
        String fieldValue = null;
        Field field = record.getField(hierarchyColumn.getName());
        if (field != null) {
            fieldValue = field.getStringValue();
            hmHierarchy = isHierarchyFkToRowid ? repository.findHmHierarchyById(fieldValue) : repository.findHmHierarchyByName(fieldValue);
        }
        else {
            // A missing field is only logged here; the null hierarchy then falls through to
            // SIP-50119 below with a null value in the message.
            LOGGER.error("Input record does not define the hierarchy field " + hierarchyColumn.getName());
        }

        if(hmHierarchy == null) {
            throw new StepException("SIP-50119", hmRelationshipObject.getQuanotroObjectUid(repository), fieldValue, hierarchyColumn.getName());
        }
        return hmHierarchy;
    }

    /**
     * Initialize relationship request.
     * @param hmRequest HM relationship request.
     * @param repos Quanotro Repositiory.
     * @param simple - Simple node of composite object schema.
     * @param changedDataObject - The dataObject modified in the SDO changeSummary.
     * @param systemName - Source system name
     * @param record - Composite object record.
     * @param hmRelType - HM relationship type helper.
     * @throws StepException Throws if the relationship type cannot be determined.
     */
    private <E extends RelationshipRequestBase> void prepareRelationshipRequest(E hmRequest, MrmRepository repos,
                                                 Simple simple,
                                                 DataObject changedDataObject,
                                                 String systemName, Record record,
                                                 HmRelType hmRelType, ChangeSummary rootChangeSummary) throws StepException {
        RecordKey recordKey = WriteCOHelper.getRecordKey(simple, changedDataObject, systemName, rootChangeSummary);
        hmRequest.setRecordKey(recordKey);

        // Blank values are filled using the record key's rowid, so the key must be resolved before
        // the relationship type UID is read on the next lines.
        hmRelType.fillBlankValues(record, recordKey.getRowid());

        String relTypeUid = hmRelType.getHmRelationshipTypeUid();
        if (StringUtils.isBlank(relTypeUid)) {
            throw new StepException("SIP-50120",
                    hmRelType.getHmRelationshipObject().getQuanotroObjectUid(repos),
                    hmRelType.getRelTypeField().getStringValue(),
                    hmRelType.getRelTypeField().getName());
        }
        // Order matters: the configuration UID is derived from the relationship type, and
        // getHmConfigUid throws SIP-50299 if no profile owns it.
        hmRequest.setHmConfigurationUid(getHmConfigUid(repos, relTypeUid));
        hmRequest.setRelTypeUid(relTypeUid);

        // Runs after the UID checks, so a request that fails SIP-50120 leaves the record's
        // remaining blank values untouched.
        hmRelType.fillBlankRecordValues(record);
    }

    /**
     * Create request for deleting HM relationship type for Write CO step.
     * While other operations are on level of the table and the record
     * manipulated, deleteing relationships is done implicitly by deleting
     * the record that represents the relationship.
     * @param repos Quanotro Repositiory.
     * @param changedDataObject - The dataObject modified in the SDO changeSummary.
     * @param simple - Simple node of composite object schema.
     * @param systemName - Source system name
     * @return delete relationship request.
     * @throws StepException Throws if the request cannot be prepared.
     */
    public DeleteRelationshipRequest createDeleteRequest(MrmRepository repos,
                                                        DataObject changedDataObject,
                                                         Simple simple,
                                                         String systemName,
                                                         StepContext stepContext,
                                                         ChangeSummary rootChangeSummary)
            throws StepException {
        DeleteRelationshipRequest hmRequest = new DeleteRelationshipRequest();
        HmRelType hmRelType = new HmRelType(repos, simple, changedDataObject, stepContext);
        // A delete carries only the record key and relationship type, so an empty Record stands in
        // for field values.
        prepareRelationshipRequest(hmRequest, repos, simple, changedDataObject, systemName, new Record(), hmRelType, rootChangeSummary);
        return hmRequest;
    }

    private void prepareModifyRelationshipRequest(ModifyRelationshipRequest hmRequest,
                                                  MrmRepository repos, Simple simple, Record record, HmRelType hmRelType,
                                                  StepContext stepContext)
            throws StepException {
        HmRelationshipObject hmRelationshipObject = hmRelType.getHmRelationshipObject();
        HmHierarchy hmHierarchy = getHmHierarchy(hmRelationshipObject, repos, record);
        hmRequest.setHierarchyUid(hmHierarchy.getQuanotroObjectUid(repos));

        // Each FK of the relationship object names one endpoint: sequence 1 becomes BO1, every
        // other sequence becomes BO2, so with more than two FKs the last non-1 FK wins.
        for (ReposHmRelObjectFksDataObject fk : hmRelationshipObject.getRelObjectFks()) {
            MrmForeignKey relTypeForeignKey = repos.findForeignKeyById(fk.getRowidKeyConstraint());
            // May return null inside a hierarchy task, leaving that endpoint key unset on the
            // request.
            RecordKey recordKeyForFk = getRecordKeyForFk(relTypeForeignKey, repos, record, simple, stepContext);
            if (fk.getSeq().intValue() == 1) {
                hmRequest.setBo1RecordKey(recordKeyForFk);
            } else {
                hmRequest.setBo2RecordKey(recordKeyForFk);
            }
        }

        // Set last because getRecordKeyForFk may rewrite FK fields of the record with resolved
        // rowids.
        hmRequest.setRecord(record);
    }

    /**
     * Package-private factory so the update path can be given a different HmRelType; add and
     * delete build theirs directly.
     */
    HmRelType createHMRelType(MrmRepository repos, Simple simple, DataObject changedDataObject, StepContext stepContext) throws StepException {
        return new HmRelType(repos, simple, changedDataObject, stepContext);
    }

    /**
     * Create request for updating HM relationship type for Write CO step.
     * @param repos Quanotro Repositiory.
     * @param simple - Simple node of composite object schema.
     * @param changedDataObject - The dataObject modified in the SDO changeSummary.
     * @param systemName - Source system name
     * @param record - Composite object change summary record representing one relationship.
     * @param rootChangeSummary The root object represents all the modifications.
     * @return update relationship request.
     * @throws StepException Throws if the request cannot be prepared.
     */
    public UpdateRelationshipRequest createUpdateRequest(MrmRepository repos,
                                                         Simple simple,
                                                         DataObject changedDataObject,
                                                         String systemName,
                                                         Record record,
                                                         ChangeSummary rootChangeSummary,
                                                         StepContext stepContext,
                                                         EffectivePeriod effectivePeriod)
            throws StepException {
        UpdateRelationshipRequest hmRequest = new UpdateRelationshipRequest();
        HmRelType hmRelType = createHMRelType(repos, simple, changedDataObject, stepContext);
        // A null change summary is passed, so the record key comes only from the changed data
        // object.
        prepareRelationshipRequest(hmRequest, repos, simple, changedDataObject, systemName, record, hmRelType, null);

        prepareModifyRelationshipRequest(hmRequest, repos, simple, record, hmRelType, stepContext);

        // A change of relationship type may occur if the field defining the relationship type is changed.
        // The relationship type UID prepared from the request record is the new one.
        String newRelTypeUid = hmRequest.getRelTypeUid();
        hmRequest.setNewRelTypeUid(newRelTypeUid);

        // Looks up the old value of the relationship type field; only the first matching setting
        // is read, and a null old value leaves oldRelValue null.
        String field = hmRelType.getRelTypeField().getName();
        String oldRelValue = null;
        List<ChangeSummary.Setting> oldValues = rootChangeSummary.getOldValues(changedDataObject);
        for(ChangeSummary.Setting changeSetting : oldValues) {
            if(!changeSetting.getProperty().getName().equals(field)) {
                continue;
            }
            Object relValueObject = changeSetting.getValue();
            if (relValueObject != null) {
                oldRelValue = relValueObject.toString();
            }
            break;
        }
        // Initialize the old relationship type UID using the old value of the field
        if (StringUtils.isNotBlank(oldRelValue)) {
            String relTypeUid = hmRelType.getHmRelationshipTypeUid(oldRelValue);
            hmRequest.setRelTypeUid(relTypeUid);
        }

        // Unlike the add request, dates are set only when the hub object is version enabled.
        if (effectivePeriod != null && simple.getHubObject().isVersionEnabled()) {
            hmRequest.setStartDate(effectivePeriod.getStartDate());
            hmRequest.setEndDate(effectivePeriod.getEndDate());
        }

        return hmRequest;
    }

    /**
     * Dispatches on the add flag; the change summary is used only by the update path.
     */
    public RelationshipRequestBase createUpdateRequest(MrmRepository repos,
                                       Simple simple,
                                       DataObject changedDataObject,
                                       String systemName,
                                       Record record,
                                       boolean add,
                                       ChangeSummary rootChangeSummary,
                                       StepContext stepContext,
                                       EffectivePeriod effectivePeriod) throws StepException {
        RelationshipRequestBase hmRequest = null;
        if (add) {
            hmRequest = createAddRequest(repos, simple, changedDataObject, systemName, record, stepContext, effectivePeriod);
        } else {
            hmRequest = createUpdateRequest(repos, simple, changedDataObject, systemName, record, rootChangeSummary, stepContext, effectivePeriod);
        }
        return hmRequest;
    }

    /**
     * Create request for adding HM relationship type for Write CO step.
     * @param repos Quanotro Repositiory.
     * @param simple - Simple node of composite object schema.
     * @param changedDataObject - The dataObject modified in the SDO changeSummary.
     * @param systemName - Source system name
     * @param record - Composite object change summary record representing one relationship.
     * @return add relationship request.
     * @throws StepException Throws if the request cannot be prepared.
     */
    public AddRelationshipRequest createAddRequest(MrmRepository repos,
                                                   Simple simple,
                                                   DataObject changedDataObject,
                                                   String systemName,
                                                   Record record,
                                                   StepContext stepContext,
                                                   EffectivePeriod effectivePeriod)
            throws StepException {
        AddRelationshipRequest hmRequest = new AddRelationshipRequest();
        HmRelType hmRelType = new HmRelType(repos, simple, changedDataObject, stepContext);
        prepareRelationshipRequest(hmRequest, repos, simple, changedDataObject, systemName, record, hmRelType, null);
        prepareModifyRelationshipRequest(hmRequest, repos, simple, record, hmRelType, stepContext);

        // Dates are copied whenever a period is given, without checking version enablement.
        if (effectivePeriod != null) {
            hmRequest.setStartDate(effectivePeriod.getStartDate());
            hmRequest.setEndDate(effectivePeriod.getEndDate());
        }
        return hmRequest;
    }

    /**
     * Resolve the record key referenced by a foreign key of the HM relationship object.
     * @param relTypeForeignKey foreign key of hm relation object from which record key is being obtained
     * @param repos                 Repository ojbect containing schema information.
     * @param record Composite object record holding the foreign key value.
     * @return RecordKey, or null within a hierarchy task if no key is given.
     */
    private static RecordKey getRecordKeyForFk(MrmForeignKey relTypeForeignKey,
                                               MrmRepository repos,
                                               Record record, Element simple, StepContext stepContext)
                                               throws StepException {
        RecordKey recordKey = new RecordKey();

        ReposKeyConstraintColumnDataObject column = relTypeForeignKey.getFirstColumn();
        MrmColumn parentColumn = repos.findColumnById(column.getConstraintColumnRowId().trim());
        Field field = record.getField(parentColumn.getName());

        String rowid = null;
        // An FK field may carry a cross-reference key instead of a rowid; it is resolved through a
        // SIF get and the field is overwritten with the rowid so the record sent later holds it.
        if (field instanceof ForeignKeyField) {
            MrmTable referencedBo =
                    repos.findTableById(relTypeForeignKey.getParentTableRowId());
            rowid = fetchRowidFromXrefKey(stepContext, repos, referencedBo, (ForeignKeyField) field);
            field.setValue(rowid);
        } else {
            rowid = field != null ? field.getStringValue() : null;
        }
        // A blank rowid counts as missing, the same as an absent field.
        if (StringUtils.isNotBlank(rowid)) {
            recordKey.setRowid(rowid);
            return recordKey;
        }

        // Within a hierarchy task a missing endpoint is tolerated and returned as null instead of
        // failing.
        if(BESContext.isHierarchyTask()) {
            return null;
        }

        // get the relationship name corresponding to this key.
        String keyUid = relTypeForeignKey.getQuanotroObjectUid(repos);
        String childName = null;
        // Assumes the node is a Composite; the loop finds the child whose relationship UID matches
        // this FK, to name it in the error, falling back to the parent column UID.
        Collection<Constrained> children = ((Composite) simple).getChildren();
        for (Constrained child : children) {
            String relationshipName = QuanotroObjectType.makeRelationshipName(
                    child.getChildTable().getName(),
                    Collections.singletonList(child.getChildColumn().getNameSegment(1)),
                    child.getParentTable().getName(),
                    Collections.singletonList(child.getParentColumn().getNameSegment(1)));
            String relUid = QuanotroObjectType.RELATIONSHIP.makeUid(relationshipName);
            if (relUid.equals(keyUid)) {
                childName = child.getName();
            }
        }
        throw new StepException("SIP-50122", simple.getFullName(),
                childName != null ? childName : parentColumn.getQuanotroObjectUid(repos));
    }

    private static String fetchRowidFromXrefKey(StepContext stepContext, MrmRepository repos, MrmTable referencedBo,
                                                ForeignKeyField field) throws StepException {
        GetRequest getRequest = new GetRequest();
        getRequest.setRecordKey(getRecordKey(field));
        getRequest.setQuanotroObjectUid(referencedBo.getQuanotroObjectUid(repos));
        // Versioned tables need an effective date so the get picks the right period of the
        // referenced record.
        if (referencedBo.getTable().getVersioningInd()) {
            getRequest.setEffectiveDate(getEffectiveDate(field));
        }

        GetResponse getResponse = (GetResponse) stepContext.getSif().call(getRequest);
        // The response is expected to carry a record key; a get that finds no record may surface
        // here as an exception or a null rowid.
        return getResponse.getRecordKey().getRowid();
    }

    private static RecordKey getRecordKey(ForeignKeyField field) {
        RecordKey recordKey = new RecordKey();
        // A field without a xref key yields an empty key, leaving the get to fail or match
        // nothing.
        if (field.getXrefKey() != null) {
            recordKey.setSourceKey(field.getXrefKey().getSourceKey());
            recordKey.setSystemName(field.getXrefKey().getSystemName());
        }
        return recordKey;
    }

    private static Date getEffectiveDate(ForeignKeyField field) {
        // Prefers the period start date, then the end date; null when neither is set. Callers must
        // ensure the xref key itself is non-null.
        if (field.getXrefKey().getPeriodStartDate() != null)
            return field.getXrefKey().getPeriodStartDate();
        else
        if (field.getXrefKey().getPeriodEndDate() != null)
            return field.getXrefKey().getPeriodEndDate();
        else
            return null;
    }
}
