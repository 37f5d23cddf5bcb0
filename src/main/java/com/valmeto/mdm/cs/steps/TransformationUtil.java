/*
 * Static helpers for transformation steps over SDO data objects and the repository's CV mapping
 * trees. copy deep-copies a data object by saving its container to XML and loading it back, first
 * wrapping it in a new WriteEntity when it has no container. The groupsBy methods flatten a
 * mapping's group tree into maps keyed by dot-joined paths of each group's source, target or name,
 * all through one recursive walk. findTransformationsByCoPath finds groups by such a path through
 * findGroupsByCoPath, then climbs to each parent path, moving the last path segment onto the field
 * prefix.
 */
package com.valmeto.mdm.cs.steps;

import com.google.common.base.Function;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.CVGroup;
import com.quanotro.mrm.repository.beans.schema.CVMapping;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.helper.HelperContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility methods for transformations
 *
 */

public class TransformationUtil
{
	/**
	 * Private constructor, since the class only holds static methods.
	 */
	private TransformationUtil()
	{

	}

	/**
	 * Creates a WriteEntity holder and sets the input as its object property, giving a
	 * container-less object a root that can be serialized.
	 */
	static DataObject wrapDataObject(DataObject inputSdo, HelperContext helperContext) {
	    DataObject co = helperContext.getDataFactory().create("urn:cs-ors.informatica.mdm","WriteEntity");

	    co.set("object", inputSdo);

	    return co;
	}

	// deep copy of the data object through XML serialization of its container
	public static DataObject copy(DataObject inputSdo, StepContext stepContext) throws StepException
	{
		try
		{
			Property containmentProperty = inputSdo.getContainmentProperty();
			DataObject container = inputSdo.getContainer();

			HelperContext helperContext = stepContext.getRepository().getHelperContext();
	        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

	        // XML saving works on a root object, so an object with no container is wrapped first;
	        // its containment property is then read again because the wrapper now holds it.
	        if(container == null)
	        {
	        	container = wrapDataObject(inputSdo, helperContext);
	        	containmentProperty = inputSdo.getContainmentProperty();
	        }

	        helperContext.getXMLHelper().save(container, container.getType().getURI(), container.getType().getName(), outputStream);

	        byte[] bytes = outputStream.toByteArray();
	        // The loaded root is a fresh copy of the whole container, so the copied input is taken
	        // back out through the same containment property it held in the original.
	        DataObject doCopy = helperContext.getXMLHelper().load(new ByteArrayInputStream(bytes)).getRootObject();

	        return doCopy.getDataObject(containmentProperty);
		}
		catch (IOException e)
		{
			throw new StepException(e);
		}
	}

	/*
	 * Iterates trough all nested groups recursively l and puts them into a map Map<String (source), AbstractCVGroup>
	 *
	 */
	public static Map<String, AbstractCVGroup<?, ?>> groupsBySource(final MrmRepository repository, CVMapping<?> cvMapping)
	{
		Map<String, AbstractCVGroup<?, ?>> map = new HashMap<>();

		doGroupsBy(map, cvMapping, new Function<AbstractCVGroup<?, ?>, String>()
		{
			@Override
			public String apply(AbstractCVGroup<?, ?> cvGroup)
			{
				return cvGroup.getSource(repository);
			}
		}, null);

		return map;
	}

	/*
	 * Iterates trough all nested groups recursively l and puts them into a map Map<String (name), AbstractCVGroup>
	 *
	 */
	public static Map<String, AbstractCVGroup<?, ?>> groupsByName(CVMapping<?> cvMapping)
	{
		Map<String, AbstractCVGroup<?, ?>> map = new HashMap<String, AbstractCVGroup<?, ?>>();

		doGroupsBy(map, cvMapping, new Function<AbstractCVGroup<?, ?>, String>()
		{
			@Override
			public String apply(AbstractCVGroup<?, ?> cvGroup)
			{
				return cvGroup.getName();
			}
		}, null);

		return map;
	}

	/**
	 * Depth-first walk: each group is stored under its parent's path plus "." plus f's value, and
	 * the top group is keyed by f's value alone; for example source names Person then Address give
	 * the keys Person and Person.Address. A later group with the same path replaces the earlier
	 * one in the map.
	 */
	private static void doGroupsBy(Map<String, AbstractCVGroup<?, ?>> map,
	       AbstractCVGroup<?, ?> group, Function<AbstractCVGroup<?, ?>, String> f, String parentPath)
	{
		if(group != null)
		{
			String source = f.apply(group);

			String thisPath = parentPath == null ? source : parentPath + "." + source;

			map.put(thisPath, group);

			List<CVGroup> childGroups = group.getGroups();

			for(CVGroup childGroup : childGroups)
			{
				doGroupsBy(map, childGroup, f, thisPath);
			}
		}
	}

	/*
	 * Iterates trough all nested groups recursively l and puts them into a map Map<String (target), AbstractCVGroup>
	 *
	 */
	public static Map<String, AbstractCVGroup<?, ?>> groupsByTarget(final MrmRepository repository,
			CVMapping<?> cvMapping)
	{
		Map<String, AbstractCVGroup<?, ?>> map = new HashMap<String, AbstractCVGroup<?, ?>>();

		doGroupsBy(map, cvMapping, new Function<AbstractCVGroup<?, ?>, String>()
		{
			@Override
			public String apply(AbstractCVGroup<?, ?> cvGroup)
			{
				return cvGroup.getTarget(repository);
			}
		}, null);

		return map;
	}

	/*
	 * Returns all nested transformations with ANY field whose name starts with fieldPrefix. Field prefix is path to
	 * the source or target field {business_entity}.{entity_object}.{other_entity_object}.{simple_path}
	 *
	 */
	public static List<CVTransformation> findTransformationsByCoPath(MrmRepository mrmRepository,
			CVMapping<?> cvMapping, String coPath, String fieldPrefix)
	{
		List<CVTransformation> dependentTransformations = new ArrayList<>();

		// A null mapping yields an empty list.
		if(cvMapping != null)
		{
			// find group of interest
			Set<AbstractCVGroup<?, ?>> groupsByCoPath = findGroupsByCoPath(mrmRepository, cvMapping, coPath);

			for(AbstractCVGroup<?, ?> group : groupsByCoPath)
			{
				// find all transformations within group
				List<?> transformations = group.getTransformations();

				if(transformations != null)
				{
					for(Object o : transformations)
					{
						CVTransformation transformation = (CVTransformation) o;

						// filter by field path
						if(transformation.hasFieldWithPrefix(fieldPrefix))
						{
							dependentTransformations.add(transformation);
						}
					}
				}
			}

			// search in parent

			int lastCoIndex = coPath.lastIndexOf(".");

			// Walks up one level per call: for coPath Person.Address.Phone and prefix number, the
			// next call searches Person.Address with prefix Phone.number, then Person with
			// Address.Phone.number. Parent groups' transformations that reach the field through
			// child objects are therefore returned too, after the deeper matches.
			if(lastCoIndex > -1)
			{
				String parentCoPath = coPath.substring(0, lastCoIndex);
				String parentFieldPrefix = coPath.substring(lastCoIndex + 1) + "." + fieldPrefix;

				List<CVTransformation> parentTransformations = findTransformationsByCoPath(mrmRepository, cvMapping,
						parentCoPath, parentFieldPrefix);

				dependentTransformations.addAll(parentTransformations);
			}

		}
		return dependentTransformations;
	}
	/*
	 * Find Group with given copath. Copath is path to group including Business Entity and Entity Object.
	 * {business_entity}.{entity_object}.{other_entity_object}
	 *
	 * Returns both AbstractCVGroup by source CO and AbstractCVGroup by target CO.
	 */
	public static Set<AbstractCVGroup<?, ?>> findGroupsByCoPath(MrmRepository mrmRepository, CVMapping<?> cvMapping,
			String coPath)
	{
		// Holds at most two groups, one found by source path and one by target path; a group
		// matched both ways appears once.
		Set<AbstractCVGroup<?, ?>> groupByCoPath = new HashSet<>();

		// Both maps are rebuilt from the mapping on every call, including each recursive level of
		// findTransformationsByCoPath.
		Map<String, AbstractCVGroup<?, ?>> groupsBySource = TransformationUtil.groupsBySource(mrmRepository,
				cvMapping);
		AbstractCVGroup<?, ?> groupBySource = findGroupByCoPath(coPath, groupsBySource);

		if(groupBySource != null)
		{
			groupByCoPath.add(groupBySource);
		}

		Map<String, AbstractCVGroup<?, ?>> groupsByTarget = TransformationUtil.groupsByTarget(mrmRepository,
				cvMapping);
		AbstractCVGroup<?, ?> groupByTarget = findGroupByCoPath(coPath, groupsByTarget);

		if(groupByTarget != null)
		{
			groupByCoPath.add(groupByTarget);
		}

		return groupByCoPath;
	}

	public static AbstractCVGroup<?, ?> findGroupByCoPath(String coPath,
			Map<String, AbstractCVGroup<?, ?>> groups)
	{
		// Returns null when the map is null or has no exact key for coPath; keys are full dot
		// paths from the top group, so partial paths do not match.
		if(groups != null && groups.containsKey(coPath))
		{
			return groups.get(coPath);
		}

		return null;
	}
}
