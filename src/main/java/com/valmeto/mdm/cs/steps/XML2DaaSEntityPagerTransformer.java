/*
 * Builds a DaaSEntityPager from XML data. Each pager item is a DaaS entity that wraps a business
 * entity typed by the XML2BE mapping. The mapping writes into that entity's root child. After each
 * CV mapping group is transformed, the enclosing DaaS entity receives the configured system name,
 * plus a formatted label and a score when their settings are non-blank. Two small inner adapters
 * supply the BE name and label format that the label formatter needs.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.Label;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.DaaSEntity;
import com.valmeto.mdm.sdo.co.base.DaaSEntityPager;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.BENode;
import com.quanotro.mrm.repository.beans.schema.BENodeGroup;
import com.quanotro.mrm.repository.beans.schema.CVMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XML2BE;

import commonj.sdo.DataObject;

import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class XML2DaaSEntityPagerTransformer extends XML2BEPagerTransformer {

    private String scoreField;
    private String systemName;
    private String labelFormat;

    public XML2DaaSEntityPagerTransformer(final MrmRepository mrmRepository,
                                          final StepContext stepContext,
                                          final SourceQuery sourceQuery,
                                          final boolean logChanges, final XML2BE xml2BE,
                                          final String labelFormat, final String scoreField, final String systemName) {
        super(mrmRepository, stepContext, sourceQuery, logChanges, xml2BE);
        this.labelFormat = labelFormat;
        this.scoreField = scoreField;
        this.systemName = systemName;
    }

    @Override
    protected DataObject createItemTarget(final DataObject tgtDo, int index) {
        if (tgtDo instanceof DaaSEntityPager) {
            String beName = xml2BE.getBeName();
            // The pager item is the DaaS entity; the business entity is created inside it under
            // the businessEntity property.
            DataObject daasEntity = TargetFactory.getIndexedItem(tgtDo, index);
            DataObject beObject = daasEntity.createDataObject("businessEntity", "urn:co-ors.informatica.mdm", beName);
            if (logChanges) {
                beObject.getChangeSummary().beginLogging();
            }

            // Returning the root child fixes a two-level nesting: root child inside business
            // entity inside DaaS entity. groupTransformed relies on this nesting when it walks up
            // two containers.
            return beObject.createDataObject(beName);
        }
        return super.createItemTarget(tgtDo, index);
    }

    @Override
    protected void groupTransformed(BENodeGroup cvGroup, DataObject sourceItem, DataObject targetItem) throws StepException {
        // The base transformation runs first so the target fields are filled before the label is
        // formatted from them.
        super.groupTransformed(cvGroup, sourceItem, targetItem);
        if (cvGroup instanceof CVMapping) {
            // Only CV mapping groups update the DaaS entity; other group kinds leave it untouched.
            DaaSEntity daasEntity = (DaaSEntity) targetItem.getContainer().getContainer();
            // targetItem -> businessEntity -> pager item
            daasEntity.setSystemName(systemName);
            if (StringUtils.isNotBlank(labelFormat)) {
                // The formatter reads values from the transformed target item and uses the two
                // stub adapters for the BE name and format.
                String formattedLabel = new LabelFormatter(
                        StepHelper.getRepository(stepContext)).createFormattedLabel(
                        targetItem, new NameAndLabelBENode(), new XML2BELabel(), labelFormat, null);
                daasEntity.setLabel(formattedLabel);
            }
            if (StringUtils.isNotBlank(scoreField)) {
                // The score is read from the source item at scoreField. A missing value yields a
                // null score, and any other value is set as its string form.
                String score = ObjectUtils.toString(sourceQuery.getObject(sourceItem, scoreField), null);
                daasEntity.setScore(score);
            }
        }
    }


    /**
     * A minimal node whose name and label are both the BE name. It is single-valued and has no
     * fields, children or parent.
     */
    private class NameAndLabelBENode implements BENode {

        @Override
        public boolean isMany() {
            return false;
        }

        @Override
        public String getName() {
            return xml2BE.getBeName();
        }

        @Override
        public String getLabel() {
            return xml2BE.getBeName();
        }

        @Override
        public List<? extends BEField> getFields(final MrmRepository mrmRepository) {
            return null;
        }

        @Override
        public List<? extends BENode> getChildNodes() {
            return null;
        }

        @Override
        public BENode getParentNode() {
            return null;
        }

    }

    /**
     * Exposes only the BE label and, as the existing-record format, labelFormat; every other
     * format is null.
     */
    private class XML2BELabel implements Label {

        @Override
        public String getBELabel() {
            return xml2BE.getBeName();
        }

        @Override
        public String getExistsFormat() {
            return labelFormat;
        }

        @Override
        public String getNewFormat() {
            return null;
        }

        @Override
        public String getTaskFormat() {
            return null;
        }

        @Override
        public String getNoFieldsFormat() {
            return null;
        }
    }

    @Override
    protected DataObject createGroupTarget(final DataObject target, final String tgtPath) {
        // The DaaS pager itself is the group target, so items are created directly under it.
        if (target instanceof DaaSEntityPager) {
            return target;
        }
        return super.createGroupTarget(target, tgtPath);
    }
}
