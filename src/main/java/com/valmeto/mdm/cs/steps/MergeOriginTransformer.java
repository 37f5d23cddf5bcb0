/*
 * Copies a composite object's merge-origin path onto the matching view object, rewriting each step
 * from CO terms into view terms. The origin is read from the source, and a new path is built whose
 * root carries the view's name. The source chain is then walked against the view's nested groups
 * from the transformation config. Each step that completes a group adds a target step named after
 * that group's target, with the source step's label and rowid, and the finished path is stored on
 * the target.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.CVGroupElement;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.BaseObject;
import com.valmeto.mdm.sdo.co.base.MergedRecord;
import com.valmeto.mdm.sdo.co.base.MergedRecordPager;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityPath;
import com.valmeto.mdm.sdo.cs.base.ValidationError;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.BENodeTransformation;
import com.quanotro.mrm.repository.beans.schema.CO2View;
import com.quanotro.mrm.repository.beans.schema.CVGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import commonj.sdo.DataObject;

import java.util.Collections;
import java.util.List;

public class MergeOriginTransformer extends AbstractTransformer {

    private static final String SLASH = "/";

    MergeOriginTransformer(MrmRepository mrmRepository, StepContext stepContext, BENodeTransformation transformation,
                           SourceQuery sourceQuery) {
        super(mrmRepository, stepContext, transformation, sourceQuery);
    }

    @Override
    public List<ValidationError> transform(DataObject source, DataObject target) throws StepException {

        // A source with no origin leaves the target untouched, and no errors are reported either
        // way.
        BusinessEntityPath srcOrigin = getCoMergeOrigin(source);
        if(srcOrigin != null) {
            String viewName = target.getRootObject().getType().getName();
            CO2View co2View = mrmRepository.getTransformationConfig().findCo2View(viewName);

            BusinessEntityPath tgtOrigin = createBusinessEntityPath(srcOrigin, viewName);

            // Group lookup starts at the view itself and descends one level each time a group is
            // found.
            AbstractCVGroup<?, ?> currentGroup = co2View;
            StringBuilder groupSource = null;
            BusinessEntityPath srcPath = srcOrigin.getObject();
            BusinessEntityPath tgtPath = tgtOrigin;
            // Source steps that match no group add no target step, but their names stay pending,
            // joined with dots. For example, with steps Address then Phone and no group for
            // Address, the next lookup is for Address.Phone under the current group.
            while( srcPath != null) {
                if (groupSource == null) {
                    groupSource = new StringBuilder(srcPath.getName());
                } else {
                    groupSource.append(".").append(srcPath.getName());
                }
                CVGroup groupBySource = currentGroup.findGroupBySource(groupSource.toString());
                if (groupBySource != null) {
                    currentGroup = groupBySource;
                    groupSource = null;
                    String groupTarget = ((CVGroupElement) currentGroup.getDataObject()).getTarget();
                    BusinessEntityPath path = createBusinessEntityPath(srcPath, groupTarget);
                    // Links the new step below the last target step, which then becomes the tail
                    // for the next link.
                    tgtPath.setObject(path);
                    tgtPath = path;
                }
                srcPath = srcPath.getObject();
            }

            setViewMergeSource(target, tgtOrigin);
        }

        return Collections.emptyList();
    }

    /**
     * Builds a single path step with the given name, the source step's label and a new key holding
     * its rowid; no child step is copied.
     */
    private BusinessEntityPath createBusinessEntityPath(BusinessEntityPath srcOrigin, String viewName) {
        BusinessEntityPath tgtOrigin = stepContext
                .getRepository()
                .getCsBaseTypes()
                .create(BusinessEntityPath.class);
        tgtOrigin.setName(viewName);
        tgtOrigin.setLabel(srcOrigin.getLabel());
        ((DataObject)tgtOrigin).createDataObject("key")
                .setString("rowid", srcOrigin.getKey().getRowid());
        return tgtOrigin;
    }

    /**
     * A MergedRecord takes the path directly; a BaseObject stores it on its MERGE object, which is
     * created when absent; any other target is left unchanged.
     */
    private static void setViewMergeSource(DataObject target, BusinessEntityPath tgt) {
        if (target instanceof MergedRecord) {
            ((MergedRecord) target).setMERGE_ORIGIN(tgt);
        } else if (target instanceof BaseObject) {
            MergedRecordPager mergedRecordPager = ((BaseObject) target).getMERGE();
            if (mergedRecordPager == null) {
                mergedRecordPager = (MergedRecordPager) target.createDataObject("MERGE");
            }
            mergedRecordPager.setMERGE_ORIGIN(tgt);
        }
    }

    private static BusinessEntityPath getCoMergeOrigin(DataObject source) {
        BusinessEntityPath srcPath = null;
        if (source instanceof MergedRecord) {
            srcPath = ((MergedRecord) source).getMERGE_ORIGIN();
        } else if (source instanceof BaseObject) {
            MergedRecordPager mergedRecordPager = ((BaseObject) source).getMERGE();
            if (mergedRecordPager != null) {
                srcPath = mergedRecordPager.getMERGE_ORIGIN();
            }
        }
        return srcPath;
    }

}
