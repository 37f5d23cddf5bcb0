/*
 * Resolves a transformation output against its group's target path. It uses the view config for
 * CO-based mappings and the CO config otherwise, mirroring the input analyzer.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.CVOutput;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlConfig;

public class CVOutputDependenceAnalyzer extends CVInOutDependenceAnalyzer<CVOutput> {

	@Override
	protected String getPath(MrmRepository repository, AbstractCVGroup<?, ?> group) {
		return group.getTargetPath(repository);
	}

	@Override
	protected XmlConfig<?> getConfig(MrmRepository repository, boolean isCoBased) {
		return isCoBased ? repository.getViewConfig() : repository.getCOConfig();
	}
}
