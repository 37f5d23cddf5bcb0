/*
 * Base analyzer for the inputs and outputs of a CV transformation. These have no dependents. Their
 * supporters are the owning transformation and, when the transformation sits in a group that has a
 * parent, the config nodes at the group's path and at that path extended by the field path.
 * Subclasses decide which group path to use and which config a CO-based or view-based mapping
 * means for them.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.BE2XML;
import com.quanotro.mrm.repository.beans.schema.CO2CO;
import com.quanotro.mrm.repository.beans.schema.CO2View;
import com.quanotro.mrm.repository.beans.schema.CVInOut;
import com.quanotro.mrm.repository.beans.schema.CVInput;
import com.quanotro.mrm.repository.beans.schema.CVOutput;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.View2CO;
import com.quanotro.mrm.repository.beans.schema.XML2BE;
import com.quanotro.mrm.repository.beans.schema.XmlConfig;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

abstract class CVInOutDependenceAnalyzer<T extends CVInOut> implements Analyzer<T> {

    @Override
    public Set<String> getDependents(AnalyzerContext context, T value) {
        // Inputs and outputs are leaves, so an empty, unmodifiable set is returned.
        return Collections.emptySet();
    }

    @Override
    public Set<String> getSupporters(AnalyzerContext context, CVInOut value) {
        Set<String> supporters = new HashSet<String>();

        MrmRepository repository = context.getRepository();
		CVTransformation transformation = value.getParent();

        supporters.add(GlobalUidUtil.getUidString(repository, transformation));

		// The transformation's parent is cast to a group; config nodes are looked up only when
		// that group and its own parent both exist.
		AbstractCVGroup<?,?> group = (AbstractCVGroup<?, ?>) transformation.getParent();

		if (group != null && group.getParent() != null) {
			List<XmlConfig<?>> configs = new ArrayList<XmlConfig<?>>();
			// The mapping type picks the configs. For example, in a CO2View group getConfig(true)
			// gives an input the CO config and an output the view config, so inputs resolve
			// against CO paths and outputs against view paths. BE2XML searches both configs only
			// for inputs, and XML2BE only for outputs. Other cases leave the list empty and add
			// nothing.
			if (group.getParentMapping() instanceof CO2CO) {
				configs.add(repository.getCOConfig());
			} else if (group.getParentMapping() instanceof CO2View) {
				configs.add(getConfig(repository, true));
			} else if (group.getParentMapping() instanceof View2CO) {
				configs.add(getConfig(repository, false));
			} else if (group.getParentMapping() instanceof BE2XML) {
				if (value instanceof CVInput) {
					configs.add(repository.getCOConfig());
					configs.add(repository.getViewConfig());
				}
			} else if (group.getParentMapping() instanceof XML2BE) {
                if (value instanceof CVOutput) {
                    configs.add(repository.getCOConfig());
                    configs.add(repository.getViewConfig());
                }
			}

			// Each config is searched twice: once at the group path and once at the child path
			// formed with this input or output's field path.
			for(XmlConfig<?> config : configs) {
				supporters.addAll(getPathSupporters(repository, config, getPath(repository, group)));
				supporters.addAll(getPathSupporters(repository, config, COUtil.getChildPath(getPath(repository, group), value.getFieldPath())));
			}
		}
        return supporters;
    }

	protected abstract String getPath(MrmRepository repository, AbstractCVGroup<?, ?> group);

	protected abstract XmlConfig<?> getConfig(MrmRepository repository, boolean isCoBased);

	/**
	 * An exact lookup is tried first. If it finds nothing, a second lookup with the extra true
	 * flag is tried. When that one succeeds, the node at the parent path is added too, so up to
	 * two uids result.
	 */
	private Set<String> getPathSupporters(MrmRepository repository, XmlConfig<?> config, String path) {
		Set<String> supporters = new HashSet<String>();
		if (config != null && path != null) {
			XmlObject<?, ?> supporterNode = COUtil.getNode(config, path);
			if (supporterNode != null) {
				supporters.add(GlobalUidUtil.getUidString(repository, supporterNode));
			} else {
				supporterNode = COUtil.getNode(config, path, true);
				if (supporterNode != null) {
					supporters.add(GlobalUidUtil.getUidString(repository, supporterNode));
					XmlObject<?, ?> supporterRefNode = COUtil.getNode(config, COUtil.getParentPath(path));
					if (supporterRefNode != null) {
						supporters.add(GlobalUidUtil.getUidString(repository, supporterRefNode));
					}
				}
			}
		}
		return supporters;
	}
}
