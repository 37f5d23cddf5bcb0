/*
 * Builds CO keys and overrides for one business entity from their view-based form. transform
 * checks that the first view key's rowid matches the entity key, converts the view overrides with
 * TransformView2CO or starts from an empty CO object, and stamps the entity rowid on the CO root.
 * For each source CO node of the root mapping group, buildMerges reads rowids from the composite
 * view keys under generated property names. The first key's rowid becomes the node's rowid, and
 * each later key's rowid becomes a merged record. These are applied while change-summary logging
 * is on, and the view keys are finally reduced to simple CO keys.
 */
package com.valmeto.mdm.cs.steps;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.valmeto.mdm.cs.server.invoker.SdoTypes;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.util.TransformationContext;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.co.base.KeysAndOverrides;
import com.valmeto.mdm.sdo.co.base.MergedRecord;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.xml.sdo.SDOUtils;
import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.CO2View;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.ViewTransformUtil;

import commonj.sdo.DataObject;
import commonj.sdo.helper.HelperContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.persistence.sdo.SDOChangeSummary;

/**
 * Helper class to transform View KeysAndOverrides to CO KeysAndOverrides.
 *
 */
public class TransformKeysAndOverridesView2CO extends TransformationStep {

    private static final Logger LOGGER = Logger.getLogger(TransformKeysAndOverridesView2CO.class);

    /**
     * Supplies the repositories and SDO type factories for every call to transform.
     */
    private StepContext stepContext;

    public TransformKeysAndOverridesView2CO(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    /**
     * Converts view to CO KeysAndOverrides using transformation.
     * 
     * @param viewName View name
     * @param beKey BusinessEntityKey
     * @param viewKeysAndOverrides View KeysAndOverrides
     * @param ignoreEmptyInput applied in TransformView2CO operation
     * @return view KeysAndOverrides mapped to CO KeysAndOverrides based on transformation XML
     * @throws StepException when configuration, QuanotroException and other checked Exceptions occur.
     */
    public KeysAndOverrides transform(String viewName, BusinessEntityKey beKey, KeysAndOverrides viewKeysAndOverrides,
            boolean ignoreEmptyInput) throws StepException {
        String coName = beKey.getName();
        HelperContext helperContext = stepContext.getRepository().getHelperContext();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("View KeysAndOverrides: " + SDOUtils.toString((DataObject) viewKeysAndOverrides, helperContext));
        }
        // get list of keys
        List<? extends Key> viewKeys = new ArrayList<>(viewKeysAndOverrides.getKeys());
        if (viewKeys.size() < 1) {
            throw new SipRuntimeException("SIP-50230");
        }
        // check if view name keys matches CO key
        Key targetKey = viewKeys.get(0);
        // The first view key must carry the same rowid as the entity key; otherwise the same error
        // as for an empty list is raised.
        if (!StringUtils.equals(targetKey.getRowid(), beKey.getKey().getRowid())) {
            throw new SipRuntimeException("SIP-50230");
        }
        MrmRepository mrmRepository = stepContext.getMrmRepository();
        SdoTypes csBaseTypes = stepContext.getRepository().getCsBaseTypes();
        stepContext.getRepository().getCoBaseTypes();
        SdoTypes coOrsTypes = stepContext.getRepository().getCoOrsTypes();
        KeysAndOverrides coKeysAndOverrides = csBaseTypes.create(KeysAndOverrides.class);
        CO2View co2View = mrmRepository.getTransformationConfig().findCo2View(viewName);
        // The root group is the one whose target path is the view name itself.
        AbstractCVGroup<?, ?> rootGroup = co2View.findGroupByTargetPath(mrmRepository, viewName);

        // mapping of overrides
        CompositeObjectBase viewOverrides = viewKeysAndOverrides.getOverrides();
        DataObject coOverrides;
        if (viewOverrides != null) {
            try {
                // The ignoreEmptyInput flag is held in TransformationContext only for the nested
                // conversion. The finally block clears it even on failure, so it does not stay set
                // for later transformations.
                TransformationContext.setIgnoreEmptyInput(ignoreEmptyInput);
                coOverrides = (DataObject) new TransformView2CO(stepContext).transform(viewOverrides);
            } finally {
                TransformationContext.clearContext();
            }
        } else {
            coOverrides = coOrsTypes.createObject(coName);
        }
        DataObject coRoot = coOverrides.getDataObject(coName); // some overrides are based on COs, others starts with empty DO
        if (coRoot == null) {
            coRoot = coOverrides.createDataObject(coName);
        }
        // The CO root always gets the entity rowid, whatever the converted overrides held.
        coRoot.setString("rowidObject", beKey.getKey().getRowid());
        Map<DataObject, List<MergedRecord>> merges = buildMerges(stepContext, viewKeys, mrmRepository, rootGroup, coRoot);
        // now add merges via setList to preserve changeSummary order
        SDOChangeSummary sdoChangeSummary = (SDOChangeSummary) coOverrides.getChangeSummary();
        // Logging is on only while the merge lists are set, so those changes, and none made
        // earlier in this method, are recorded.
        sdoChangeSummary.resumeLogging();
        applyMerges(merges);
        sdoChangeSummary.endLogging();

        coKeysAndOverrides.setKeys(composite2simpleKey(stepContext, viewKeys));
        coKeysAndOverrides.setOverrides((CompositeObjectBase) coOverrides);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("CO KeysAndOverrides: " + SDOUtils.toString((DataObject) coKeysAndOverrides, helperContext));
        }
        return coKeysAndOverrides;
    }

    /**
     * Replaces each MERGE object's item list with the collected records. The order within each
     * list is kept, but the order across MERGE objects follows the hash map.
     */
    private void applyMerges(Map<DataObject, List<MergedRecord>> merges) {
        for (Map.Entry<DataObject, List<MergedRecord>> entry : merges.entrySet()) {
            entry.getKey().setList("item", entry.getValue()); // explicit set list for stable order of list
        }
    }

    /**
     * For each source path, the key property name is built level by level. Elements Address with
     * index 2 and then Phone give "Address_2_rowid" and then "Address_2_Phone_rowid". Suppliers
     * are lazy and re-walk from coRoot, so CO objects for a level are created only when some key
     * has a rowid there.
     */
    private static Map<DataObject, List<MergedRecord>> buildMerges(StepContext stepContext, List<? extends Key> viewKeys,
            MrmRepository mrmRepository, AbstractCVGroup<?, ?> rootGroup, DataObject coRoot) {
        SdoTypes coOrsTypes = stepContext.getRepository().getCoOrsTypes();
        Collection<ViewTransformUtil.PathHolder> sourceCoNodes = ViewTransformUtil.getSourceCoNodes(mrmRepository,
                rootGroup);
        Map<DataObject, List<MergedRecord>> merges = new HashMap<>();
        for (ViewTransformUtil.PathHolder sourceCoNode : sourceCoNodes) {
            Supplier<DataObject> current = Suppliers.ofInstance(coRoot);
            String s = "";
            List<ViewTransformUtil.PathElementHolder> list = sourceCoNode.getElements();
            for (ViewTransformUtil.PathElementHolder item : list) {
                current = provide(current, item);
                s += item.getName() + "_";
                int[] index = new int[] {};
                if (item.getIndex() != null) {
                    index = new int[] {item.getIndex()};

                }
                for (int i : index) {
                    current = provide(current, i); // no-op, if index list is empty
                    s += i + "_";
                }
                List<MergedRecord> sources = new ArrayList<>();
                for (int k = 0; k < viewKeys.size(); k++) {
                    Key viewKey = viewKeys.get(k);
                    DataObject compositeKey = (DataObject) viewKey;
                    // Composite view keys are read as dynamic SDO properties, and a key without
                    // this property yields null and is skipped.
                    String rowid = compositeKey.getString(s + "rowid");
                    if (rowid != null) {
                        if (k == 0) {
                            current.get().setString("rowidObject", rowid); // set new rowidObject
                        } else {
                            MergedRecord mergedRecord = coOrsTypes.create(MergedRecord.class);
                            mergedRecord.setKey(StepHelper.createKey(stepContext, rowid));
                            sources.add(mergedRecord);
                        }
                    }
                }
                if (!sources.isEmpty()) {
                    DataObject dataObject = current.get();
                    DataObject merge = dataObject.getDataObject("MERGE");
                    if (merge == null) {
                        merge = dataObject.createDataObject("MERGE");
                    }
                    // MERGE is created under the node only when at least one later key supplies a
                    // rowid for it.
                    merges.put(merge, sources);
                }
            }
        }
        return merges;
    }

    /**
     * The index is 1-based. Missing item children are appended until the list is long enough, so
     * index 3 with one existing item creates two more and returns the third.
     */
    private static Supplier<DataObject> provide(Supplier<DataObject> parent, int index) {
        return new Supplier<DataObject>() {

            @Override
            public DataObject get() {
                DataObject parentObject = parent.get();
                while (parentObject.getList("item") == null || parentObject.getList("item").size() < index) {
                    parentObject.createDataObject("item");
                }
                return (DataObject) parentObject.getList("item").get(index - 1);
            }

        };
    }

    /**
     * Reuses the child with the element's name or creates it, so repeated calls to get return the
     * same object.
     */
    private static Supplier<DataObject> provide(Supplier<DataObject> parent,
            final ViewTransformUtil.PathElementHolder pathElement) {
        return new Supplier<DataObject>() {

            @Override
            public DataObject get() {
                DataObject parentObject = parent.get();
                DataObject nextObject = parentObject.getDataObject(pathElement.getName());
                if (nextObject == null) {
                    nextObject = parentObject.createDataObject(pathElement.getName());
                }
                return nextObject;
            }

        };
    }

    /**
     * Produces one CO key per view key, in the same order.
     */
    private static List<Key> composite2simpleKey(StepContext stepContext, Iterable<? extends Key> viewKeys) {
        List<Key> coKeys = new ArrayList<>();
        for (Key viewKey : viewKeys) {
            coKeys.add(StepHelper.createKey(stepContext, viewKey));
        }
        return coKeys;
    }

}
