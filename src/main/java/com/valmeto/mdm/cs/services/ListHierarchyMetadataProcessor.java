/*
 * Returns hierarchy metadata for one entity name by calling the ListHierarchyMetadata step and
 * setting the HierarchyMetadataPager it yields as the response object. The entity name is the only
 * request parameter read.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.meta.HierarchyMetadataPager;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import mdm.informatica.cs_ors.ListHierarchyMetadata;
import mdm.informatica.cs_ors.ListHierarchyMetadataParameters;
import mdm.informatica.cs_ors.ListHierarchyMetadataReturn;

public class ListHierarchyMetadataProcessor
        extends AbstractProcessor<ListHierarchyMetadata, ListHierarchyMetadataReturn, Void> {
    public ListHierarchyMetadataProcessor(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    public ListHierarchyMetadataReturn process(final ListHierarchyMetadata input, final Void config)
            throws SipException, StepException {
        ListHierarchyMetadataParameters parameters = input.getParameters();

        // The step class is written in full because its simple name matches the imported request
        // type, and only the entity name is passed to it.
        HierarchyMetadataPager hierarchyMetadata =
                new com.valmeto.mdm.cs.steps.ListHierarchyMetadata(stepContext)
                        .getHierarchyMetadata(parameters.getEntityName());

        // Transform the response.
        ListHierarchyMetadataReturn listHierarchyMetadataReturn = sdoFactory
                .create(ListHierarchyMetadataReturn.class);
        // The pager is set as returned, with no further transformation.
        listHierarchyMetadataReturn.setObject(hierarchyMetadata);
        return listHierarchyMetadataReturn;
    }
}
