/*
 * Resolves, for the hub table behind a Simple object, the relationship-type and hierarchy foreign
 * keys of its HM relationship object and the values those columns carry in a changed data object.
 * The constructor does all repository lookups once and stores one Field per column.
 * fillBlankValues then fills blank values from a record and, if any are still blank, from a record
 * read through WriteCOHelper. getHmRelationshipTypeUid matches the relationship type value against
 * the types of the relationship object, by rowid or by code depending on the foreign key's parent
 * column.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.BEFieldMeta;
import com.quanotro.mrm.repository.beans.schema.BENode;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.LookupInfo;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;

import commonj.sdo.DataObject;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * helper for relationship type logic
 */
public class HmRelType {
    private final MrmRepository repos;
    private final Simple simple;
    private final StepContext stepContext;
    private final HmRelationshipObject hmRelationshipObject;
    private final MrmForeignKey relTypeForeignKey;
    private final boolean relTypeFkOnRowid;
    private final String relTypeCoFieldName;
    private final Field relTypeField;
    private final String hierarhyCoFieldName;
    private final Field hierarchyField;
    /**
     * Static, so one helper is shared by all instances, and setWriteCOHelper replaces it for every
     * instance.
     */
    private static WriteCOHelper writeCOHelper = new WriteCOHelper();

    public HmRelType(MrmRepository repos, Simple simple, DataObject changedDataObject, StepContext stepContext) throws StepException {
        this.repos = repos;
        this.simple = simple;
        this.stepContext = stepContext;
        // A relationship object must exist for this table name, because its foreign key ids are
        // read from it right away.
        String tableName = simple.getHubObject().getUid().getName();

        hmRelationshipObject = repos.findHmRelationshipObjectByTableName(tableName);

        relTypeForeignKey = repos.findForeignKeyById(hmRelationshipObject.getRowidFkRelType());
        String relTypeColumnName = findFkColumnName(relTypeForeignKey);
        relTypeCoFieldName = StepHelper.getFieldOrReferenceNameByColumn(simple, relTypeColumnName);
        // The value can be null when the changed object lacks the property; fillBlankValues can
        // fill it in later.
        String relTypeColumnValue = getHmTypeFkValue(changedDataObject, relTypeCoFieldName);
        relTypeField = new Field(relTypeColumnName, relTypeColumnValue);

        // When the first key column points at ROWID_OBJECT, getHmRelationshipTypeUid compares
        // values to each type's rowid; otherwise it compares them to the type's code.
        MrmColumn parentColumn = repos.findColumnById(relTypeForeignKey.getFirstColumn().getParentColumnRowId());
        relTypeFkOnRowid = "ROWID_OBJECT".equals(parentColumn.getName());

        MrmForeignKey hierarchyForeignKey = repos.findForeignKeyById(hmRelationshipObject.getRowidFkHierarchy());
        String hierarhyColumnName = findFkColumnName(hierarchyForeignKey);
        hierarhyCoFieldName = StepHelper.getFieldOrReferenceNameByColumn(simple, hierarhyColumnName);
        String hierarchyTypeColumnValue = getHmTypeFkValue(changedDataObject, hierarhyCoFieldName);
        hierarchyField = new Field(hierarhyColumnName, hierarchyTypeColumnValue);
    }

    /**
     * A String property is returned as is. A nested DataObject is read as a lookup reference: the
     * BE field with this name is found on the CO config node for the Simple object, and the value
     * comes from the lookup's id field, so a reference whose id field holds "R1" yields "R1". A
     * matching field without lookup info is skipped and the search goes on. No match, a node that
     * is not a BENode, or any other value (null included) returns null.
     */
    private String getHmTypeFkValue(DataObject changedDataObject, String fieldOrRefOneName) {
        Object doValue = changedDataObject.get(fieldOrRefOneName);
        String relTypeColumnValue = null;
        if (doValue instanceof String) {
            relTypeColumnValue = (String) doValue;
        } else if (doValue instanceof DataObject) {
            XmlObject<?, ?> node = COUtil.getNode(repos.getCOConfig(), simple.getFullName());
            if (node instanceof BENode) {
                BENode beNode = (BENode) node;
                List<? extends BEField> fields = beNode.getFields(repos);
                for (BEField field : fields) {
                    if (StringUtils.equals(field.getName(), fieldOrRefOneName)) {
                        BEFieldMeta metadata = field.getMetadata(repos);
                        LookupInfo lookupInfo = metadata.getLookupInfo();
                        if (lookupInfo != null) {
                            String idField = lookupInfo.getIdField();
                            relTypeColumnValue = ((DataObject) doValue).getString(idField);
                            break;
                        }
                    }
                }
            }
        }
        return relTypeColumnValue;
    }

    void setWriteCOHelper(WriteCOHelper writeCOHelper) {
        HmRelType.writeCOHelper = writeCOHelper;
    }

    /**
     * try to read missed REL_TYPE & HIERACHY_TYPE values from record or db
     */
    public void fillBlankValues(Record record, String rowidObject) throws StepException {
        // Record values are taken only for fields still blank, so values from the changed object
        // are never overwritten.
        fillBlankValueFromRecord(relTypeField, record);
        fillBlankValueFromRecord(hierarchyField, record);

        // The extra read is done only when at least one field is still blank, and a null record
        // from the helper leaves both values as they are.
        if (StringUtils.isBlank(relTypeField.getStringValue()) || StringUtils.isBlank(hierarchyField.getStringValue())) {
            Record apiRecord = getRecordByGetApi(rowidObject);
            if (apiRecord != null) {
                fillBlankValueFromRecord(relTypeField, apiRecord);
                fillBlankValueFromRecord(hierarchyField, apiRecord);
            }
        }
    }

    protected Record getRecordByGetApi(String rowidObject) throws StepException {
        RecordKey recordKey = new RecordKey();
        recordKey.setRowid(rowidObject);
        return writeCOHelper.getRecordByGetApi(stepContext, recordKey, simple);
    }

    public HmRelationshipObject getHmRelationshipObject() {
        return hmRelationshipObject;
    }

    public MrmForeignKey getRelTypeForeignKey() {
        return relTypeForeignKey;
    }

    public boolean isRelTypeFkOnRowid() {
        return relTypeFkOnRowid;
    }

    public String getRelTypeCoFieldName() {
        return relTypeCoFieldName;
    }

    public Field getRelTypeField() {
        return relTypeField;
    }

    public Field getHierarchyField() {
        return hierarchyField;
    }

    public String getHierarhyCoFieldName() {
        return hierarhyCoFieldName;
    }

    public String getHmRelationshipTypeUid() {
        return getHmRelationshipTypeUid(relTypeField.getStringValue());
    }

    /**
     * Blank input returns null without searching. Both sides are trimmed before the exact
     * comparison, so "A1 " matches the code "A1". The uid of the first matching type is returned,
     * or null when none matches.
     */
    public String getHmRelationshipTypeUid(String relValue) {
        if (!StringUtils.isBlank(relValue)) {
            for (HmRelationshipType relType : repos.findHmRelationshipTypesByRelationshipObject(hmRelationshipObject)) {
                String relTypeValue = relTypeFkOnRowid ? relType.getRowid() : relType.getCode();
                if (StringUtils.equals(relValue.trim(), relTypeValue.trim())) {
                    return relType.getQuanotroObjectUid(repos);
                }
            }
        }
        return null;
    }

    /**
     * A field is added only when the record has no field of that name; a present field is kept
     * even if it is blank.
     */
    public void fillBlankRecordValues(Record record) {
        if (!record.hasField(relTypeField.getName())) {
            record.setField(relTypeField);
        }
        if (!record.hasField(hierarchyField.getName())) {
            record.setField(hierarchyField);
        }
    }

    /**
     * A blank value in the record does not replace a blank field; only non-blank record values are
     * copied.
     */
    private void fillBlankValueFromRecord(Field field, Record record) {
        if (StringUtils.isBlank(field.getStringValue())) {
            Field recordField = record.getField(field.getName());
            if (recordField != null) {
                String value = recordField.getStringValue();
                if (!StringUtils.isBlank(value))
                    field.setStringValue(value);
            }
        }
    }

    /**
     * Only the key's first column is used, and its constraint column rowid is trimmed before the
     * lookup.
     */
    private String findFkColumnName(MrmForeignKey mrmForeignKey) {
        ReposKeyConstraintColumnDataObject column = mrmForeignKey.getFirstColumn();
        return repos.findColumnById(column.getConstraintColumnRowId().trim()).getName();
    }

}
