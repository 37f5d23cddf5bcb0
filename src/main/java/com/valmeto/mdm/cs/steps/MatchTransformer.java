/*
 * Copies match lists from a source object onto a target. For each path of the transformation's
 * group it reads the source MATCH pager and builds a new MatchedRecord per item, carrying the row
 * id key, match rule and interaction id. All items go into one MatchedRecord.Pager on the target,
 * and its lock flag is set if any source pager was locked. It never reports validation errors.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.MatchedRecord;
import com.valmeto.mdm.sdo.cs.base.ValidationError;
import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.BENodeTransformation;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.MatchTransformation;
import com.quanotro.mrm.repository.util.PathsAndNames;
import com.quanotro.mrm.repository.util.PathsAndNamesFactory;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;

public class MatchTransformer extends AbstractTransformer {
    public static final String KEY = "key";
    public static final String ROWID = "rowid";
    public static final String LOCKED_BY_INTERACTION_ID = "lockedByInteractionId";

    MatchTransformer(MrmRepository mrmRepository, StepContext stepContext,
            BENodeTransformation transformation, SourceQuery sourceQuery) {
        super(mrmRepository, stepContext, transformation, sourceQuery);
    }

    @Override
    public List<ValidationError> transform(DataObject source, DataObject target) {
        AbstractCVGroup<?, ?> abstractCVGroup = ((MatchTransformation) transformation).getAbstractCVGroup();

        // Starts from the generic Key type and switches to a type-specific one only when a type
        // named after the target plus ".Key" is registered in the other namespace.
        QName keyType = new QName("urn:cs-base.informatica.mdm", "Key");
        String typeName = CoSdoTypeHelper.getCoElementFullName(target.getType()) + ".Key";
        if (stepContext.getRepository().getHelperContext().getTypeHelper().getType("urn:co-ors.informatica.mdm", typeName) != null) {
            keyType = new QName("urn:co-ors.informatica.mdm", typeName);
        }

        DataObject targetMATCH = stepContext.getRepository().getCoBaseTypes().createObject("MatchedRecord.Pager");
        List<DataObject> targetItems = new ArrayList<>();
        boolean lockedByInteractionId = false;

        List<PathsAndNames> pathsAndNames = new PathsAndNamesFactory(mrmRepository)
                .getPathsAndNames(abstractCVGroup);
        for (PathsAndNames pathsAndName : pathsAndNames) {
            String srcMatchField = pathsAndName.getCoField("MATCH");
            DataObject sourceMATCH = source.getDataObject(COUtil.coPath2SdoXPath(srcMatchField));
            // A path with no MATCH object in the source adds nothing and does not touch the lock
            // flag.
            if (sourceMATCH == null)
                continue;

            // OR-accumulated, so one locked source pager marks the merged target as locked.
            lockedByInteractionId |= sourceMATCH.getBoolean(LOCKED_BY_INTERACTION_ID);

            List<MatchedRecord> sourceItems = sourceMATCH.getList("item");
            for (MatchedRecord sourceItem : sourceItems) {
                MatchedRecord targetItem = stepContext.getRepository().getCoBaseTypes().create(MatchedRecord.class);
                DataObject targetKey = getTargetKey((DataObject) targetItem, keyType);
                // The key property name comes from the path mapping for rowid, so it can differ
                // from the literal "rowid".
                targetKey.setString(pathsAndName.getName(ROWID), sourceItem.getKey().getRowid());

                targetItem.setMatchRule(sourceItem.getMatchRule());

                targetItem.setInteractionId(sourceItem.getInteractionId());
                targetItems.add((DataObject) targetItem);
            }
        }
        // With no items the target's MATCH is left untouched, including its lock flag.
        if (!targetItems.isEmpty()) {
            targetMATCH.setList("item", targetItems);
            targetMATCH.setBoolean(LOCKED_BY_INTERACTION_ID, lockedByInteractionId);
            target.setDataObject("MATCH", targetMATCH);
        }

        return Collections.emptyList();
    }

    /**
     * Reuses an existing key object, or creates one of the chosen type so the rowid can be set on
     * it.
     */
    private DataObject getTargetKey(DataObject targetMatchItem, QName keyType) {
        return (targetMatchItem.isSet(KEY))
                ? targetMatchItem.getDataObject(KEY)
                : targetMatchItem.createDataObject(KEY, keyType.getNamespaceURI(), keyType.getLocalPart());
    }

}
