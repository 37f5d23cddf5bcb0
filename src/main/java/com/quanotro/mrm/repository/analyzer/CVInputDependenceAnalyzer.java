/*
 * Resolves a transformation input against its group's source path. It uses the CO config for
 * CO-based mappings and the view config otherwise, matching the input side of a CO2View or View2CO
 * mapping.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.CVInput;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlConfig;

public class CVInputDependenceAnalyzer extends CVInOutDependenceAnalyzer<CVInput> {

	@Override
	protected String getPath(MrmRepository repository, AbstractCVGroup<?, ?> group) {
		return group.getSourcePath(repository);
	}

	@Override
	protected XmlConfig<?> getConfig(MrmRepository repository, boolean isCoBased) {
		return isCoBased ? repository.getCOConfig() : repository.getViewConfig();
	}
}
