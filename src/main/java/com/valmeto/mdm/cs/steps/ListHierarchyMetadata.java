/*
 * Returns hierarchy metadata for one entity name as a pager. MetadataHelper filters the
 * hierarchies by that name and builds a HierarchyMetadata for each one, passing false as its flag.
 * The results become the items of a HierarchyMetadataPager created from the CO meta types.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.meta.MetadataHelper;
import com.valmeto.mdm.sdo.co.meta.HierarchyMetadata;
import com.valmeto.mdm.sdo.co.meta.HierarchyMetadataPager;

import java.util.List;
import java.util.stream.Collectors;

public class ListHierarchyMetadata {

    private StepContext stepContext;

    public ListHierarchyMetadata(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    /**
     *
     * @api API
     * @api.return.ref HierarchyMetadataPager
     * @param entityName entity name to filter hierarchies by
     * @return hierarchy metadata pager
     */
    public HierarchyMetadataPager getHierarchyMetadata(String entityName) {
        return getHierarchyMetadata(stepContext, entityName);
    }

    private HierarchyMetadataPager getHierarchyMetadata(StepContext stepCtx, String entityName) {
        MetadataHelper metadataHelper = new MetadataHelper(stepCtx);
        // Items keep the order of the filtered stream; an entity with no matching hierarchies
        // gives a pager with an empty item list.
        List<HierarchyMetadata> hierarchies = metadataHelper.filter(entityName)
                .map(h -> metadataHelper.buildHierarchyMetadata(h, false)).collect(Collectors.toList());
        HierarchyMetadataPager pager = stepCtx.getRepository().getCoMetaTypes().create(HierarchyMetadataPager.class);
        pager.setItem(hierarchies);
        return pager;
    }
}
