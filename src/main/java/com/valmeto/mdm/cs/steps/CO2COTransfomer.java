/*
 * Transforms CO trees like TreeTransformer, but runs a group's transformation, and so its
 * validation, only when the item it reads from needs it. A group is transformed only when it is an
 * AbstractCVGroup and the source item is neither a pager nor a BVT type. At least one of its
 * non-blank input fields must also resolve to an owning object that is newly created or has that
 * field changed, unless the "cmx.e360.submit_all" property turns on validateAlways. Skipped groups
 * yield no validation errors. Pager targets get their indexed items from TargetFactory.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.util.AppProperties;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.Pager;
import com.valmeto.mdm.sdo.cs.base.ValidationError;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.xml.sdo.SDOUtils;
import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.BENodeGroup;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.InOut;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.COUtil;

import commonj.sdo.DataObject;
import commonj.sdo.Type;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The specialization of {@link TreeTransformer} that skips transformation (with validation) for items that have no
 * changed fields, so only new and modified items are validated unless all items are to be validated.
 */


public class CO2COTransfomer extends TreeTransformer {

    // should validate all items
    private boolean validateAlways = AppProperties.getInstance().getBooleanProperty("cmx.e360.submit_all", false);

    public CO2COTransfomer(MrmRepository mrmRepository, SourceQuery sourceQuery, StepContext stepContext) {
        super(mrmRepository, sourceQuery, stepContext);
    }

    /**
     * Pager and BVT types are containers rather than data items, so they are never transformed
     * themselves.
     */
    private static boolean isToTransform(Type type) {
        return !(CoSdoTypeHelper.isPagerType(type) || CoSdoTypeHelper.isBvtType(type));
    }

    @Override
    protected Collection<ValidationError> transformGroup(
            BENodeGroup cvGroup,
            DataObject sourceItem,
            DataObject targetItem
    ) throws StepException {
        // Groups that are not AbstractCVGroup have no input fields to check here, so they are
        // skipped along with unchanged items.
        if (cvGroup instanceof AbstractCVGroup &&
                isToTransform(sourceItem, (AbstractCVGroup) cvGroup)) {
            return super.transformGroup(cvGroup, sourceItem, targetItem);
        }
        // Skipping a group contributes no validation errors and leaves the target item untouched.
        return Collections.emptyList();
    }

    protected boolean isToTransform(DataObject dObj, AbstractCVGroup<?, ?> cvGroup) {
        // The check uses the type of the property that holds dObj, not dObj's own type.
        if (isToTransform(dObj.getContainmentProperty().getType())) {
            // A set keeps each input field once even when several transformations read it.
            Collection<String> inputFields = new HashSet<>();
            List<CVTransformation> transformations = cvGroup.getTransformations();
            for (CVTransformation transformation : transformations) {
                List<? extends InOut> inputs = transformation.getInputs();
                for (InOut input : inputs) {
                    String field = input.getField();
                    if (StringUtils.isNotBlank(field)) {
                        inputFields.add(field);
                    }
                }
            }

            for (String inputField : inputFields) {
                // Only a dot after the first character splits a path; a leading dot (i == 0) falls
                // through and treats the whole string as a field on dObj.
                int i = inputField.lastIndexOf('.');
                String fieldName;
                DataObject childObj;
                // Check if the input field is inside the current BO or inside the sub-bo.
                // The inside path has format 'Enterprise.Parties'
                if (i > 0) {
                    // For "Enterprise.Parties.name" the owner path is "Enterprise.Parties" and the
                    // field is "name", with the owner path converted to an SDO XPath before
                    // lookup.
                    String childObjPath = inputField.substring(0, i);
                    fieldName = inputField.substring(i + 1);
                    String sdoXPath = COUtil.coPath2SdoXPath(childObjPath);
                    childObj = dObj.getDataObject(sdoXPath);

                    // If no child exists at that path, the last path segment is taken as the field
                    // instead: "Enterprise.Parties" becomes owner "Enterprise" with field
                    // "Parties".
                    if (childObj == null) {
                        i = childObjPath.lastIndexOf(".");
                        if (i > 0) {
                            childObj = dObj.getDataObject(COUtil.coPath2SdoXPath(childObjPath.substring(0, i)));
                            fieldName = childObjPath.substring(i + 1);
                        } else {
                            // With a one-segment path such as "Parties.name" and no "Parties"
                            // child, the converted XPath of "Parties" itself is checked as a field
                            // of dObj.
                            childObj = dObj;
                            fieldName = sdoXPath;
                        }
                    }

                } else {
                    childObj = dObj;
                    fieldName = inputField;
                }

                // Returns on the first input field that qualifies. An owner that cannot be
                // resolved never qualifies, even with validateAlways set, and a group with no
                // non-blank input fields is never transformed.
                if (childObj != null &&
                        (SDOUtils.isCreated(childObj) ||
                                StepHelper.isFieldChanged(stepContext.getRepository(), childObj, fieldName) ||
                                validateAlways)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected DataObject createItemTarget(DataObject tgtDo, int index) {
        // Pager targets hold their items by index, so the item is fetched through TargetFactory
        // instead of being created by the base class.
        if (tgtDo instanceof Pager) {
            return TargetFactory.getIndexedItem(tgtDo, index);
        } else {
            return super.createItemTarget(tgtDo, index);
        }
    }
}
