/*
 * Rewrites a composite object's merge-source path string into a path in terms of the view that the
 * target belongs to. The path is split into pairs of segments, and the first pair supplies the
 * root id. The remaining names are matched against the view's nested groups from the
 * transformation config. Each matched group adds its target name and the id of the item that
 * completed it, and the result is stored on the target as its merge source.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.CVGroupElement;
import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.BaseObject;
import com.valmeto.mdm.sdo.co.base.MergedRecord;
import com.valmeto.mdm.sdo.co.base.MergedRecordPager;
import com.valmeto.mdm.sdo.cs.base.ValidationError;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.BENodeTransformation;
import com.quanotro.mrm.repository.beans.schema.CO2View;
import com.quanotro.mrm.repository.beans.schema.CVGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MergeSourceTransformer extends AbstractTransformer {

    private static final String SLASH = "/";

    MergeSourceTransformer(MrmRepository mrmRepository, StepContext stepContext, BENodeTransformation transformation,
                           SourceQuery sourceQuery) {
        super(mrmRepository, stepContext, transformation, sourceQuery);
    }

    @Override
    public List<ValidationError> transform(DataObject source, DataObject target) throws StepException {

        String srcPath = getCoMergeSource(source);
        if(srcPath != null) {
            List<CoPathItem> srcItems = parseSource(srcPath);
    
            String viewName = target.getRootObject().getType().getName();
            CO2View co2View = mrmRepository.getTransformationConfig().findCo2View(viewName);
    
            // The first item is taken out so the loop sees only the steps below the root; the
            // target path starts as /viewName/ followed by that item's id.
            CoPathItem coRootItem = srcItems.remove(0);
            StringBuilder tgtPath = new StringBuilder()
                    .append(SLASH).append(viewName)
                    .append(SLASH).append(coRootItem.getCoElementId());
    
            AbstractCVGroup<?, ?> currentGroup = co2View;
            String currentRowId = null;
            StringBuilder groupSource = null;
            // Names of items that complete no group are joined with dots for the next lookup, and
            // their ids stay out of the target path; with items B then C and no group for B, the
            // lookup for C uses B.C.
            for (CoPathItem srcItem : srcItems) {
                if (groupSource == null) {
                    groupSource = new StringBuilder(srcItem.getCoElementName());
                } else {
                    groupSource.append(".").append(srcItem.getCoElementName());
                }
                CVGroup groupBySource = currentGroup.findGroupBySource(groupSource.toString());
                if (groupBySource != null) {
                    currentGroup = groupBySource;
                    currentRowId = srcItem.getCoElementId();
                    groupSource = null;
                    String groupTarget = ((CVGroupElement) currentGroup.getDataObject()).getTarget();
                    // Each found group adds /target/id, so root id 1 and one group with target T
                    // found at an item with id 2 give /viewName/1/T/2.
                    tgtPath.append(SLASH).append(groupTarget).append(SLASH).append(currentRowId);
                }
            }
    
            setViewMergeSource(target, tgtPath.toString());
        }
        return Collections.emptyList();
    }

    /**
     * A MergedRecord takes the string directly; a BaseObject stores it on its MERGE object, which
     * is created when absent; other targets are left unchanged.
     */
    private static void setViewMergeSource(DataObject target, String tgt) {
        if (target instanceof MergedRecord) {
            ((MergedRecord) target).setSource(tgt);
        } else if (target instanceof BaseObject) {
            MergedRecordPager mergedRecordPager = ((BaseObject) target).getMERGE();
            if (mergedRecordPager == null) {
                mergedRecordPager = (MergedRecordPager) target.createDataObject("MERGE");
            }
            mergedRecordPager.setSource(tgt);
        }
    }

    private static String getCoMergeSource(DataObject source) {
        String srcPath = null;
        if (source instanceof MergedRecord) {
            srcPath = ((MergedRecord) source).getSource();
        } else if (source instanceof BaseObject){
            MergedRecordPager mergedRecordPager = ((BaseObject) source).getMERGE();
            if (mergedRecordPager != null) {
                srcPath = mergedRecordPager.getSource();
            }
        }
        return srcPath;
    }

    /**
     * Splits a "/"-separated path into path items, taking consecutive segments in pairs.
     */
    private static List<CoPathItem> parseSource(String src) {
        List<CoPathItem> coPathItems = new ArrayList<>();
        // A leading slash gives an empty first part, which the loop skips by starting at index
        // one; for example, /A/1/B/2 yields items built from (A, 1) and (B, 2).
        String[] split = src.split(SLASH);
        for (int i = 1; i < split.length; i += 2) {
            coPathItems.add(new CoPathItem(split[i], split[i + 1]));
        }
        return coPathItems;
    }
}
