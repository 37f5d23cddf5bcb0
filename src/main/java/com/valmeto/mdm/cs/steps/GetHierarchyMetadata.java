/*
 * Finds a hierarchy by name in the repository's composite object configuration and builds its
 * metadata with MetadataHelper. An unknown name raises a StepException carrying that name.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.meta.MetadataHelper;
import com.valmeto.mdm.sdo.co.meta.HierarchyMetadata;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.COHierarchy;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import mdm.informatica.cs_ors.GetHierarchyMetadataParameters;

public class GetHierarchyMetadata {

    private StepContext stepContext;

    public GetHierarchyMetadata(StepContext stepContext) {
        this.stepContext = stepContext;
    }

	public HierarchyMetadata getMetadata(GetHierarchyMetadataParameters parameters) throws StepException {
		return getMetadata(stepContext, parameters.getHierarchyName());
	}

	/**
	 * The name is taken as Object and matched with the hierarchy name's equals, so a value that is
	 * not an equal String finds nothing and ends in the exception.
	 */
	private HierarchyMetadata getMetadata(StepContext stepCtx, Object hierarchyName) throws StepException {
		final MrmRepository repository = StepHelper.getRepository(stepCtx);
		final MetadataHelper metadataHelper = new MetadataHelper(stepCtx);
		// With duplicate names, findAny may return any one of the matching hierarchies.
		final COHierarchy hierarchy = repository.getCOConfig().getCoHierarchies().stream()
				.filter(h -> h.getName().equals( hierarchyName))
				.findAny()
				.orElseThrow(() -> new StepException("SIP-50140", new Object[] {hierarchyName}));
		return metadataHelper.buildHierarchyMetadata(hierarchy, true);
	}
}
