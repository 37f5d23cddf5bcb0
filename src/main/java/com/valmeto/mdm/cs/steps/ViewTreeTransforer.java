/*
 * Specialises TreeTransformer, built with a BESourceQuery, for view trees that may contain pager
 * containers. Groups whose source item lies in a pager-typed property are skipped, and pager
 * targets get items by index. An existing target item is matched by the source's row id. After
 * each group is transformed, pager metadata is copied from the source container to the target
 * container. getTargetPathsToIgnore maps changed source properties through CV transformations to
 * target fields, grouped per target object, and appendToTarget returns true.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.Pager;
import com.valmeto.mdm.sdo.cs.base.ValidationError;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.BENodeGroup;
import com.quanotro.mrm.repository.beans.schema.BENodeTransformation;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.InOut;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class ViewTreeTransforer extends TreeTransformer {

    public ViewTreeTransforer(final MrmRepository mrmRepository, final StepContext stepContext) {
        super(mrmRepository, new BESourceQuery(), stepContext);
    }

    @Override
    protected Collection<ValidationError> transformGroup(final BENodeGroup cvGroup, DataObject sourceItem, DataObject targetItem) throws StepException {
        // When the source item's containment property is a pager type, the group is not
        // transformed and no errors are returned.
        if (!CoSdoTypeHelper.isPagerType(sourceItem.getContainmentProperty().getType())) {
            return super.transformGroup(cvGroup, sourceItem, targetItem);
        }
        return Collections.emptyList();
    }

    @Override
    protected DataObject createItemTarget(DataObject tgtDo, int index) {
        if (tgtDo instanceof Pager) {
            // Items inside a pager target are taken by position through TargetFactory; other
            // targets fall back to the parent behaviour.
            return TargetFactory.getIndexedItem(tgtDo, index);
        } else {
            return super.createItemTarget(tgtDo, index);
        }
    }

    @Override
    protected Optional<DataObject> getExistentItemTarget(DataObject tgtDo, DataObject source) {
        // An existing target item is looked up by the row id object of the source item.
        return TargetFactory.getItemByRowId(tgtDo, StepHelper.getRowidObject(source));
    }

    @Override
    protected void groupTransformed(BENodeGroup cvGroup, DataObject sourceItem, DataObject targetItem) throws StepException {
        super.groupTransformed(cvGroup, sourceItem, targetItem);
        // Pager properties belong to the containers of the items, not the items themselves, so
        // both containers must be pagers.
        final DataObject source = sourceItem.getContainer();
        final DataObject target = targetItem.getContainer();
        if (source instanceof Pager && target instanceof Pager) {
            // Only properties set on the source are copied, so an unset source property leaves the
            // target's value as it was.
            copyPagerProperty(source, target, "link");
            copyPagerProperty(source, target, "firstRecord");
            copyPagerProperty(source, target, "recordCount");
            copyPagerProperty(source, target, "pageSize");
            copyPagerProperty(source, target, "searchToken");
        }
    }

    @Override
    protected Map<String, Set<String>> getTargetPathsToIgnore(
            BENodeGroup rootGroup, DataObject source, DataObject target,
            MrmRepository repository) {
        // Find target paths for the changed fields
        Set<String> targetPaths = new HashSet<>();
        ChangeSummary changeSummary = source.getChangeSummary();
        // Without a change summary, or when the source is not modified, no paths are collected and
        // the result is an empty map.
        if (changeSummary != null && changeSummary.isModified(source)) {
            List<ChangeSummary.Setting> changes = changeSummary.getOldValues(source);
            for (ChangeSummary.Setting change : changes) {
                String changedPropertyName = change.getProperty().getName();
                // Each changed property's old-value setting gives its name, which is looked up in
                // the root group's transformations.
                targetPaths.addAll(findTargetPaths(rootGroup.getTransformations(repository), changedPropertyName));
            }
        }

        // Group the properties to ignore by "<type name>.<rowid object>" of their target object
        Map<String, Set<String>> toIgnore = new HashMap<>();
        for(String targetPath: targetPaths) {
            // Element 0 is the object path used to find the target object, and element 1 is the
            // property name recorded for it.
            String[] pathAndProperty = AbstractTransformer.getPathAndProperty(targetPath);
            DataObject setTarget = TargetFactory.getTarget(target, pathAndProperty[0]);
            String rowidObject = StepHelper.getRowidObject(setTarget);
            // Target objects without a row id object are left out of the map.
            if (rowidObject != null) {
                // For example, a target of type "Address" with row id object "123" gives the key
                // "Address.123", whose set collects the property names to ignore on that object.
                String key = setTarget.getType().getName() + "." + rowidObject;
                if (toIgnore.containsKey(key)) {
                    toIgnore.get(key).add(pathAndProperty[1]);
                } else {
                    Set<String> fields = new HashSet<>();
                    fields.add(pathAndProperty[1]);
                    toIgnore.put(key, fields);
                }
            }
        }

        return toIgnore;
    }

    @Override
    protected boolean appendToTarget() {
        return true;
    }

    private static void copyPagerProperty(final DataObject source, final DataObject target, final String property) {
        if (source.isSet(property)) {
            target.set(property, source.get(property));
        }
    }

    /**
     * Only CV transformations are considered. A transformation matches when an input uses the
     * changed field, and the output with that input's name gives the target path.
     */
    private Set<String> findTargetPaths(List<BENodeTransformation> transformations, String changedPropertyName) {
        Set<String> targetPaths = new HashSet<>();
        for (BENodeTransformation transf : transformations) {
            if (transf instanceof CVTransformation) {
                CVTransformation cvt = (CVTransformation) transf;
                InOut input = cvt.findInputByField(changedPropertyName);
                if (input != null) {
                    InOut output = cvt.findOutputByName(input.getName());
                    if (output != null) {
                        String targetPath = output.getField();
                        // Outputs whose field has no dot are not collected.
                        if (targetPath.contains(".")) {
                            targetPaths.add(targetPath);
                        }
                    }
                }
            }
        }
        
        return targetPaths;
    }
}
