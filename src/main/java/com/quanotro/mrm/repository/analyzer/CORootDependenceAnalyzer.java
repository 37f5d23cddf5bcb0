/*
 * Collects, for a root CO, the global uids of the repository objects that depend on it and of the
 * objects it relies on. getDependents starts from the superclass result. It then adds matches from
 * views, task types and triggers, relationship types, data-as-a-service providers, transformation
 * mappings, BES query groups and component instances. Most of these scans compare the root's name
 * with a name stored on the other object. getSupporters adds the CO config to the superclass
 * result. Every entry is a GlobalUidUtil uid string, so an object found by two scans appears only
 * once.
 */
package com.quanotro.mrm.repository.analyzer;

import com.google.gson.Gson;
import com.valmeto.mdm.searchquery.SearchQuery;
import com.quanotro.mrm.repository.beans.schema.BE2XML;
import com.quanotro.mrm.repository.beans.schema.CO2CO;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.CORelationshipNode;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.DaaSProvider;
import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.beans.schema.MrmComponentInstance;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.repository.beans.schema.TaskEntity;
import com.quanotro.mrm.repository.beans.schema.TaskRole;
import com.quanotro.mrm.repository.beans.schema.TaskTrigger;
import com.quanotro.mrm.repository.beans.schema.TaskType;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;
import com.quanotro.mrm.repository.beans.schema.XML2BE;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Component;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ComponentContainer;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Container;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Layout;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class CORootDependenceAnalyzer extends COCompositeDependenceAnalyzer<CORoot> {

	@Override
	public Set<String> getDependents(AnalyzerContext context, CORoot value) {
		// The superclass set is extended in place and returned, so it must be modifiable; every
		// scan below only adds to it.
		Set<String> dependents = super.getDependents(context, value);

		MrmRepository repository = context.getRepository();

		// dependents from views
		dependents.addAll(ViewDependenceAnalyzerHelper.getCoDependents(context, value));

		// dependents from task config
		final TaskConfig taskConfig = repository.getTaskConfig();
		// Without a task config no task entities are checked. Roles appear on both task types and
		// triggers, and each matching entity contributes its own uid, not the uid of its type or
		// trigger.
		if (taskConfig != null) {
			//from task types
			List<TaskType> taskTypes = taskConfig.getTaskTypes();
			for (TaskType taskType : taskTypes) {
				dependents.addAll(findTaskRoleEntities(repository, value, taskType.getRoles()));
			}

			//from triggers
			List<TaskTrigger> taskTriggers = taskConfig.getTaskTriggers();
			for (TaskTrigger taskTrigger : taskTriggers) {
				dependents.addAll(findTaskRoleEntities(repository, value, taskTrigger.getRoles()));
			}
		}

		// dependents from relationship type
		String thisUid = GlobalUidUtil.getUidString(repository, value);
		// Relationship types are matched by uid rather than by name: a relationship is a dependent
		// when either its from node or its to node references this root. The || stops once the
		// from node matches, and the set absorbs a relationship whose two ends both point here, so
		// it is added once.
		Iterable<CORelationship> coRelationships = COUtil.getNodes(repository.getCOConfig(), CORelationship.class);
		for (CORelationship coRelationship : coRelationships) {
			if (addRelationshipNode(repository, thisUid, coRelationship.getFrom())
					|| addRelationshipNode(repository, thisUid, coRelationship.getTo())) {
				dependents.add(GlobalUidUtil.getUidString(repository, coRelationship));
			}
		}

		// dependencies from data-as-a-service
		final ExtensionsConfig extensionsConfig = repository.getExtensionsConfig();
		if (extensionsConfig != null) {
			List<DaaSProvider> daasProviders = extensionsConfig.getDaasProviders();
			for (DaaSProvider daasProvider : daasProviders) {
				// The commons-lang comparison is null-safe, so a provider without a BE name is
				// skipped rather than throwing, unless the root's name is null too.
				if (StringUtils.equals(value.getName(), daasProvider.getBE())) {
					dependents.add(GlobalUidUtil.getUidString(repository, daasProvider));
				}
			}
		}

		// dependencies from transformation config
		final TransformationConfig transformationConfig = repository.getTransformationConfig();
		if (transformationConfig != null) {
			Collection<Object> childObjects = transformationConfig.getChildObjects();
			// Child objects are of mixed types. Only CO2CO, BE2XML and XML2BE children are
			// compared with the root's name, each through its own field (co or beName), and any
			// other child is ignored.
			for (Object childObject : childObjects) {
				if (childObject instanceof CO2CO) {
					CO2CO co2CO = (CO2CO)childObject;
					if (StringUtils.equals(value.getName(), co2CO.getCo())) {
						dependents.add(GlobalUidUtil.getUidString(repository, co2CO));
					}
				} else if (childObject instanceof BE2XML) {
					BE2XML be2XML = (BE2XML)childObject;
					if (StringUtils.equals(value.getName(), be2XML.getBeName())) {
						dependents.add(GlobalUidUtil.getUidString(repository, be2XML));
					}

				} else if (childObject instanceof XML2BE) {
					XML2BE xml2BE = (XML2BE) childObject;
					if (StringUtils.equals(value.getName(), xml2BE.getBeName())) {
						dependents.add(GlobalUidUtil.getUidString(repository, xml2BE));
					}
				}
			}
		}

		// dependencies from standardized BES queries
		final Gson gson = new Gson();
		List<MrmQueryGroup> queryGroups = repository.getQueryGroups();
		for (MrmQueryGroup queryGroup : queryGroups) {
			if (queryGroup.isBesQueryGroup()) {
				List<MrmQuery> queries = queryGroup.getQueries();
				for (MrmQuery query : queries) {
					SearchQuery searchQuery = gson.fromJson(query.getSqlString(), SearchQuery.class);
					if (searchQuery != null && StringUtils.equals(searchQuery.getBusinessEntity(), value.getName())) {
						dependents.add(GlobalUidUtil.getUidString(repository, query));
					}
				}
			}
		}

		// Component instances match in two ways. A RootCo whose data view layout names this root
		// adds the RootCo's own uid. In a ComponentContainer, each component whose optional BE
		// equals the root's name adds the uid of the enclosing layout, not of the component or its
		// container.
		final Collection<MrmComponentInstance> values = repository.getComponentInstances();
		for(MrmComponentInstance mrmComponentInstance: values){
			if (mrmComponentInstance instanceof RootCo) {

				RootCo rootCo = (RootCo) mrmComponentInstance;
				if (StringUtils.equals(rootCo.getDataViewLayout().getCo(), value.getName())) {
					dependents.add(GlobalUidUtil.getUidString(repository, rootCo));
				}
			}
			if (mrmComponentInstance instanceof ComponentContainer) {
				ComponentContainer componentContainer = (ComponentContainer) mrmComponentInstance;
				for (Layout layout : componentContainer.getLayouts()) {
					for (Container container : layout.getContainers()) {
						for (Component component : container.getComponents()) {
							component.getBe().ifPresent(be -> {
								if (StringUtils.equals(be, value.getName())) {
									dependents.add(GlobalUidUtil.getUidString(repository, layout));
								}
							});
						}
					}
				}
			}
		}

		return dependents;
	}

	/**
	 * Returns true when the node exists and the object it references resolves to the same uid as
	 * this root; a missing from or to node counts as no match. The caller does the adding.
	 */
	private static boolean addRelationshipNode(MrmRepository repository, String thisUid, CORelationshipNode coRelationshipNode) {
			if (coRelationshipNode != null) {
				COSimple<?,?> referencedObject = coRelationshipNode.getReferencedObject();
				String referencedUid = GlobalUidUtil.getUidString(repository, referencedObject);
				if (thisUid.equals(referencedUid)) {
					return true;
				}
			}
			return false;
	}

	/**
	 * Gathers uids of the entities under the given roles whose name equals the root's name; an
	 * empty role list yields an empty set.
	 */
	private Set<String> findTaskRoleEntities(MrmRepository repository, CORoot value, List<TaskRole> roles) {
		Set<String> dep = new HashSet<String>();
		for (TaskRole role : roles) {
			List<TaskEntity> entities = role.getEntities();
			for (TaskEntity entity : entities) {
				if (StringUtils.equals(entity.getName(), value.getName())) {
					dep.add(GlobalUidUtil.getUidString(repository, entity));
				}
			}
		}
		return dep;
	}

	@Override
	public Set<String> getSupporters(AnalyzerContext context, CORoot value) {
		// The CO config is always recorded as a supporter, in addition to whatever the superclass
		// reports.
		Set<String> supporters = super.getSupporters(context, value);

		MrmRepository repository = context.getRepository();
		supporters.add(GlobalUidUtil.getUidString(repository, repository.getCOConfig()));

		return supporters;
	}
}
