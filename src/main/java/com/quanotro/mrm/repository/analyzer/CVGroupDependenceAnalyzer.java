/*
 * Finds dependence links for a CV group inside a mapping. Dependents are the group's direct child
 * objects. Supporters are every enclosing group plus the CO and view nodes that its source and
 * target paths resolve to. The mapping type decides which path belongs to the CO config and which
 * to the view config.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.CO2CO;
import com.quanotro.mrm.repository.beans.schema.CO2View;
import com.quanotro.mrm.repository.beans.schema.CVGroup;
import com.quanotro.mrm.repository.beans.schema.CVMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ObjectContainer;
import com.quanotro.mrm.repository.beans.schema.View2CO;
import com.quanotro.mrm.repository.beans.schema.XmlConfig;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.ViewTransformUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class CVGroupDependenceAnalyzer implements Analyzer<CVGroup> {

	@Override
	public Set<String> getDependents(AnalyzerContext context, CVGroup value) {

		Set<String> dependents = new HashSet<String>();
		MrmRepository repository = context.getRepository();
		for (Object child : value.getChildObjects()) {
			dependents.add(GlobalUidUtil.getUidString(repository, child));
		}
		return dependents;
	}

	@Override
	public Set<String> getSupporters(AnalyzerContext context, CVGroup value) {
		Set<String> supporters = new HashSet<String>();

		MrmRepository repository = context.getRepository();
		// Walks up the parent chain while the parent is still a group and stops at the first other
		// container, so for a top-level group this loop adds nothing.
		for (ObjectContainer parent = value.getParent(); parent instanceof AbstractCVGroup<?, ?>; parent = ((AbstractCVGroup<?, ?>) parent).getParent()) {
			supporters.add(GlobalUidUtil.getUidString(repository, parent));
		}

		CVMapping<?> mapping = value.getParentMapping();
		String coPath = null;
		String viewPath = null;
		// For CO2View the source path is looked up in the CO config and the target in the view
		// config; View2CO is the reverse. CO2CO resolves only the target path, in the CO config.
		// Any other mapping type leaves both paths null and adds no path supporters.
		if (mapping instanceof CO2View) {
			coPath = value.getSourcePath(repository);
			viewPath = value.getTargetPath(repository);
		} else if (mapping instanceof View2CO) {
			coPath = value.getTargetPath(repository);
			viewPath = value.getSourcePath(repository);
		} else if (mapping instanceof CO2CO) {
			coPath= value.getTargetPath(repository);
		}

		if (coPath !=null) {
			supporters.addAll(getPathSupporters(repository, repository.getCOConfig(), ViewTransformUtil.removeIndex(coPath)));
		}

		if (viewPath != null) {
			supporters.addAll(getPathSupporters(repository, repository.getViewConfig(), ViewTransformUtil.removeIndex(viewPath)));
		}

		return supporters;
	}
	
	/**
	 * Yields at most one uid: the node found at the path in the given config, or nothing when the
	 * config, the path or the node is missing.
	 */
	private Collection<? extends String> getPathSupporters(MrmRepository repository, XmlConfig<?> config, String path) {
		Set<String> supporters = new HashSet<String>();
		if (config != null && path != null) {
			XmlObject<?, ?> node = COUtil.getNode(config, path);
			if (node != null) {
				supporters.add(GlobalUidUtil.getUidString(repository, node));
			}
		}
		return supporters;		
	}
}
