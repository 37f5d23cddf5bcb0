/*
 * Extends the XML-to-BE tree transformation for pagers whose items are composite objects. Such a
 * pager is used directly as the group target instead of creating a child group. Each item is then
 * created at its index as a typed entity named by the XML2BE mapping, with change logging
 * optionally started. The mapping then fills the entity's root child. Other targets fall back to
 * the parent transformer.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.Pager;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XML2BE;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

/**
 * Transform XML Schema signature into BE, supporting the COs
 *
 * extends XML2BETransformer for paged based transformations
 */
public class XML2BEPagerTransformer extends XML2BETransformer {
   
    protected XML2BE xml2BE;
    protected boolean logChanges;

    public XML2BEPagerTransformer(MrmRepository mrmRepository, StepContext stepContext, 
                                  SourceQuery sourceQuery, boolean logChanges, 
                                  XML2BE xml2BE) {
        super(mrmRepository, stepContext, sourceQuery);
        this.logChanges = logChanges;
        this.xml2BE = xml2BE;
    }

    /**
     * True only when the target is a Pager whose item property is typed as a composite object
     * base; any other Pager or non-Pager gives false.
     */
    private static boolean isCompositeObjectPager(DataObject target) {
        if (target instanceof Pager) {
            // Assumes every Pager type declares an item property.
            Property item = target.getType().getProperty("item");
            Type itemType = item.getType();
            if (CoSdoTypeHelper.isCompositeObjectBase(itemType)) {
                return true;
            }
            
        }
        return false;
    }

    @Override
    protected DataObject createGroupTarget(DataObject target, String tgtPath) {
        if (isCompositeObjectPager(target)) {
            return target;
        }
        return super.createGroupTarget(target, tgtPath);
    }

    @Override
    protected DataObject createItemTarget(DataObject tgtDo, int index) {
        if (isCompositeObjectPager(tgtDo)) {
            String beName = xml2BE.getBeName();
            DataObject beObject = TargetFactory.getIndexedItem(tgtDo, index, "urn:co-ors.informatica.mdm", beName);
            if (logChanges) {
                // Logging starts on the new item before its root child is created, so that
                // creation and later edits land in its change summary.
                beObject.getChangeSummary().beginLogging();
            }
            // Returns the root child named after the BE, not the pager item, so mapped fields are
            // written into that child.
            return beObject.createDataObject(beName);
        }
        return super.createItemTarget(tgtDo, index);
    }
}
