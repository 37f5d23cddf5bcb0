/*
 * Copies rowids from source key objects into target key objects while a group is transformed
 * during a merge. The branch taken depends on whether the group's parent mapping is View2CO. In
 * the other case, a type-specific key type is used when the repository defines one. The group
 * root's key is copied directly. Every other mapped field goes through MERGE items, which are
 * located by position in the View2CO case and by source-path prefix otherwise.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.ValidationError;
import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.BENodeTransformation;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.View2CO;
import com.quanotro.mrm.repository.util.MergeTransformation;
import com.quanotro.mrm.repository.util.PathsAndNames;
import com.quanotro.mrm.repository.util.PathsAndNamesFactory;

import commonj.sdo.DataObject;

import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;

public class MergeTransformer extends AbstractTransformer {

    public static final String KEY = "key";
    public static final String ROWID = "rowid";

    MergeTransformer(MrmRepository mrmRepository, StepContext stepContext, BENodeTransformation transformation,
                     SourceQuery sourceQuery) {
        super(mrmRepository, stepContext, transformation, sourceQuery);
    }

    @Override
    public List<ValidationError> transform(DataObject source, DataObject target) {
        AbstractCVGroup<?, ?> abstractCVGroup = ((MergeTransformation) transformation).getAbstractCVGroup();
        boolean v2c = abstractCVGroup.getParentMapping() instanceof View2CO;
        QName keyType = new QName("urn:cs-base.informatica.mdm", "Key");
        // Outside the View2CO case, the key type named after the target's grandparent with .Key
        // appended is used when the type helper knows it; otherwise the generic cs-base Key type
        // stays.
        if (!v2c) {
            String typeName = CoSdoTypeHelper.getCoElementFullName(target.getContainer().getContainer().getType()) + ".Key";
            if (stepContext.getRepository().getHelperContext().getTypeHelper().getType("urn:co-ors.informatica.mdm", typeName) != null) {
                keyType = new QName("urn:co-ors.informatica.mdm", typeName);
            }
        }

        // One-based position of the source in its container's item list; a source not in that list
        // gives zero.
        int sourceIndex = source.getContainer().getList("item").indexOf(source) + 1;
        List<PathsAndNames> pathsAndNames = new PathsAndNamesFactory(mrmRepository).getPathsAndNames(abstractCVGroup);
        for (PathsAndNames pathsAndName : pathsAndNames) {
            // The group root copies the rowid straight from the source key into the target key and
            // skips the MERGE handling.
            if (pathsAndName.isGroupRoot()) {
                DataObject sourceKey = source.getDataObject(KEY);
                DataObject targetKey = getTargetKey(target, keyType);
                targetKey.setString(ROWID, sourceKey.getString(ROWID));
                continue;
            }

            // In the View2CO case, the mapped rowid name is read from the source key and written
            // as rowid on the MERGE item at the same position under the target's grandparent; a
            // null value leaves that key as it was.
            if (v2c) {
                DataObject sourceKey = source.getDataObject(KEY);

                DataObject targetGroup = target.getContainer().getContainer();
                DataObject targetMerge = TargetFactory.getTarget(targetGroup, pathsAndName.getCoField("MERGE"));
                DataObject targetMergeItem = TargetFactory.getIndexedItem(targetMerge, sourceIndex);
                DataObject targetKey = getTargetKey(targetMergeItem, keyType);
                String keyName = pathsAndName.getName(ROWID);
                String keyValue = sourceKey.getString(keyName);
                if (keyValue != null) {
                    targetKey.setString(ROWID, keyValue);
                }
            } else {
                String thisSourcePath = source.getString("source");
                DataObject sourceGroup = source.getContainer().getContainer();
                List<DataObject> sourceMergeItems = sourceQuery.getList(sourceGroup, pathsAndName.getCoField("MERGE"));
                if (sourceMergeItems != null) {
                    DataObject sourceMergeItem = null;
                    // For example, with this source path /A/1, the item /A/1/B/2 matches, as does
                    // /A/1 itself, but /A/12 does not.
                    for (DataObject item : sourceMergeItems) {
                        String itemSourcePath = item.getString("source");
                        // Takes the first merge item whose source path begins with this item's
                        // source path, followed by its end or a non-alphanumeric separator.
                        if (itemSourcePath.startsWith(thisSourcePath)
                                && (itemSourcePath.length() == thisSourcePath.length()
                                || !Character.isLetterOrDigit(itemSourcePath.charAt(thisSourcePath.length())))) {
                            sourceMergeItem = item;
                            break;
                        }
                    }

                    if (sourceMergeItem != null) {
                        DataObject sourceKey = sourceMergeItem.getDataObject(KEY);
                        DataObject targetKey = getTargetKey(target, keyType);
                        // Here the names swap: the found item's plain rowid is written under the
                        // mapped name, and a null rowid writes nothing.
                        String keyName = pathsAndName.getName(ROWID);
                        String keyValue = sourceKey.getString(ROWID);
                        if (keyValue != null) {
                            targetKey.setString(keyName, keyValue);
                        }
                    }
                }
            }
        }

        return Collections.emptyList();
    }

    /**
     * Reuses the target's key object when one is set, otherwise creates one of the chosen key
     * type, so repeated fields fill the same key.
     */
    private DataObject getTargetKey(DataObject target, QName keyType) {
        return target.isSet(KEY) ? target.getDataObject(KEY) : target.createDataObject(KEY, keyType.getNamespaceURI(), keyType.getLocalPart());
    }
}
