package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MetaAllow;
import com.quanotro.mrm.repository.beans.schema.MetaDeny;
import com.quanotro.mrm.repository.beans.schema.MetaFieldFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Dependence analyzer for MetaFieldFilter metadata.
 * <br>
 * {@link MetaFieldFilter} can point to zero or one each of {@link MetaAllow} and
 * {@link MetaDeny} metadata. It is also dependent on the node and parent for
 * which this metadata has been created.
 * 
 */
public class MetaFieldFilterDependenceAnalyzer implements
		Analyzer<MetaFieldFilter> {

	/**
	 * Dependents are the allow and deny children; either may be absent, so the result has zero to
	 * two entries.
	 */
	@Override
	public Set<String> getDependents(AnalyzerContext context,
			MetaFieldFilter value) {
		Set<String> dependents = new HashSet<String>();
		MrmRepository repository = context.getRepository();
		// add allow
		MetaAllow allow = value.getAllow();
		if (allow != null) {
			dependents.add(GlobalUidUtil.getUidString(repository, allow));
		}
		// add deny
		MetaDeny deny = value.getDeny();
		if (deny != null) {
			dependents.add(GlobalUidUtil.getUidString(repository, deny));
		}
		return dependents;
	}

	/**
	 * The parent is always added; the field's node is added only when the CO config resolves it.
	 */
	@Override
	public Set<String> getSupporters(AnalyzerContext context,
			MetaFieldFilter value) {
		Set<String> supporters = new HashSet<String>();
		MrmRepository repository = context.getRepository();
		// add parent
		supporters.add(GlobalUidUtil.getUidString(repository,
				value.getParent()));
		// add node
		String field = value.getField();
		// A field that names no node in the CO config yields null here and simply adds no
		// supporter.
		XmlObject<?, ?> node = COUtil.getNode(repository.getCOConfig(), field);
		if (node != null) {
			supporters.add(GlobalUidUtil.getUidString(repository, node));
		}
		return supporters;
	}

}
