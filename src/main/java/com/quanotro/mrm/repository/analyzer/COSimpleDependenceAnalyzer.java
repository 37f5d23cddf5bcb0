/*
 * Reports, for a simple CO, which repository objects depend on it and which object supports it,
 * all as GlobalUidUtil uid strings. getDependents starts with the object's own fields and filters.
 * It then adds four repository scans: CO references pointing at it, meta node filters resolving to
 * its path, the DB bundle for its path, and root CO components whose rows name that path.
 * getSupporters returns only the hub object found for it.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COReference;
import com.quanotro.mrm.repository.beans.schema.CORelationshipNode;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.DbBundle;
import com.quanotro.mrm.repository.beans.schema.DbBundleConfig;
import com.quanotro.mrm.repository.beans.schema.MetaFieldFilter;
import com.quanotro.mrm.repository.beans.schema.MetaNodeFilter;
import com.quanotro.mrm.repository.beans.schema.MrmComponentInstance;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Row;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.codec.binary.StringUtils;

public class COSimpleDependenceAnalyzer<T extends COSimple<?,?>> implements Analyzer<T> {

	@Override
	public Set<String> getDependents(AnalyzerContext context, T value) {

		MrmRepository repository = context.getRepository();
		Set<String> dependents = new HashSet<String>();

		// Owned members come first: every field, field filter and node filter of this object is a
		// dependent, wherever else it is used.
		for (COField coField : value.getCoFields()) {
			dependents.add(GlobalUidUtil.getUidString(repository, coField));
		}

		for (MetaFieldFilter dataFilter : value.getFieldFilters()) {
			dependents.add(GlobalUidUtil.getUidString(repository, dataFilter));
		}

		for (MetaNodeFilter dataFilter : value.getNodeFilters()) {
			dependents.add(GlobalUidUtil.getUidString(repository, dataFilter));
		}

		String thisUid = GlobalUidUtil.getUidString(repository, value);
		Iterable<COReference> coReferences = COUtil.getNodes(repository.getCOConfig(), COReference.class);
		for (COReference coReference : coReferences) {
			// Relationship endpoints are left out of this reference scan, so a relationship node
			// pointing here is not added as a dependent by this loop.
			if (coReference instanceof CORelationshipNode) {
				continue;
			}
			COSimple<?, ?> referencedObject = coReference.getReferencedObject();
			String referencedUid = GlobalUidUtil.getUidString(repository, referencedObject);
			if (thisUid.equals(referencedUid)) {
				dependents.add(GlobalUidUtil.getUidString(repository, coReference));
			}
		}

		// Unlike the node-filter loop above, this scan covers filters anywhere in the CO config.
		// Each filter's node is resolved relative to the filter's own parent. It matches when the
		// resolved node is a COSimple whose built path equals this object's path. The cast
		// requires every meta node filter to sit under a COSimple.
		Iterable<MetaNodeFilter> metaDataFilters = COUtil.getNodes(repository.getCOConfig(), MetaNodeFilter.class);
		String thisPath = COUtil.buildPath(value);
		for(MetaNodeFilter metaNodeFilter : metaDataFilters){
			@SuppressWarnings("unchecked")
			COSimple<?, ?> parent = (COSimple<?, ?>) metaNodeFilter.getParent();
			XmlObject<?,?> node = COUtil.getNode(parent, metaNodeFilter.getNode());
			if(node instanceof COSimple) {
				if (StringUtils.equals(COUtil.buildPath(node), thisPath)) {
					dependents.add(GlobalUidUtil.getUidString(repository, metaNodeFilter));
				}
			}
		}

		// Add DbBundle Dependents
		final DbBundleConfig dbBundleConfig = repository.getDbBundleConfig();
		// Without a DbBundle config this step is skipped; otherwise at most one bundle, the one
		// found for this object's path, is added.
		if (dbBundleConfig != null) {
			// find DbBundle for this Co by path
			final String path = thisPath;
			final Optional<DbBundle> dbBundle = dbBundleConfig.findDbBundle(path);
			if (dbBundle.isPresent()) {
				dependents.add(GlobalUidUtil.getUidString(repository, dbBundle.get()));
			}
		}

		// Add root CO components whose rows refer to this CO
		final Collection<MrmComponentInstance> values = repository.getComponentInstances();
		for(MrmComponentInstance mrmComponentInstance: values){
			if (mrmComponentInstance instanceof RootCo) {
				RootCo rootCo = (RootCo) mrmComponentInstance;
				List<Row> rows = rootCo.getRows();
				for (Row row : rows) {
					// Rows are compared by CO path, not by uid, and a RootCo is added once even
					// when several of its rows name this path.
					String co = row.getDataObject().getCo();
					if (org.apache.commons.lang.StringUtils.equals(co, thisPath)) {
						dependents.add(GlobalUidUtil.getUidString(repository, rootCo));
					}
				}
			}
		}
		return dependents;
	}

	@Override
	public Set<String> getSupporters(AnalyzerContext context, T value) {
		// The set holds exactly one entry, the uid of the hub object found for this value in the
		// repository.
		Set<String> supporters = new HashSet<String>();

		MrmRepository repository = context.getRepository();
		supporters.add(GlobalUidUtil.getUidString(repository, value.findHubObject(repository)));

		return supporters;
	}

}
