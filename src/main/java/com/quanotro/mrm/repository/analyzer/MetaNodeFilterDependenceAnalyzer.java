package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MetaAllowNoRecords;
import com.quanotro.mrm.repository.beans.schema.MetaDenyNoRecords;
import com.quanotro.mrm.repository.beans.schema.MetaNodeFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Dependence analyzer for MetaNodeFilter metadata.
 * <br>
 * {@link MetaNodeFilter} can point to zero or one each of {@link MetaAllowNoRecords} and
 * {@link MetaDenyNoRecords} metadata. It is also dependent on the node and parent for
 * which this metadata has been created.
 * 
 */
public class MetaNodeFilterDependenceAnalyzer implements
		Analyzer<MetaNodeFilter> {


	/**
	 * Dependents are the allow-no-records and deny-no-records children; each is optional, giving
	 * zero to two entries.
	 */
	@Override
	public Set<String> getDependents(AnalyzerContext context,
			MetaNodeFilter value) {
		Set<String> dependents = new HashSet<String>();
		MrmRepository repository = context.getRepository();
		// add allow
		MetaAllowNoRecords allow = value.getAllowNoRecords();
		if (allow != null) {
			dependents.add(GlobalUidUtil.getUidString(repository, allow));
		}
		// add deny
		MetaDenyNoRecords deny = value.getDenyNoRecords();
		if (deny != null) {
			dependents.add(GlobalUidUtil.getUidString(repository, deny));
		}
		return dependents;
	}

	/**
	 * The parent is always added; the node is added only when it is set and found in the CO
	 * config.
	 */
	@Override
	public Set<String> getSupporters(AnalyzerContext context,
			MetaNodeFilter value) {
		Set<String> supporters = new HashSet<String>();
		MrmRepository repository = context.getRepository();
		// add parent
		supporters.add(GlobalUidUtil.getUidString(repository,
				value.getParent()));
		// add node
		String node = value.getNode();
		// Unlike the field filter, the node name itself may be null here, so it is checked before
		// the lookup.
		if (node != null) {
			XmlObject<?, ?> xnode = COUtil.getNode(repository.getCOConfig(), node);
			if (xnode != null) {
				supporters.add(GlobalUidUtil.getUidString(repository, xnode));
			}
		}
		return supporters;
	}

}
