/*
 * Finds, for CO nodes and view nodes, the transformation objects that depend on them and returns
 * their UID strings. CO simple nodes and views are matched at the level of whole mappings and
 * transformation groups, by the node's path. CO fields and view fields go deeper: each group's
 * transformations are walked, and single inputs or outputs are kept when their resolved path
 * equals the field's path. When the repository has no transformation configuration, the public
 * finders return an empty set. No state is kept between calls.
 */
package com.quanotro.mrm.repository.analyzer;

import com.valmeto.mdm.cs.steps.TransformationUtil;
import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.BE2XML;
import com.quanotro.mrm.repository.beans.schema.CO2CO;
import com.quanotro.mrm.repository.beans.schema.CO2View;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.CVInOut;
import com.quanotro.mrm.repository.beans.schema.CVInput;
import com.quanotro.mrm.repository.beans.schema.CVMapping;
import com.quanotro.mrm.repository.beans.schema.CVOutput;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;
import com.quanotro.mrm.repository.beans.schema.View2CO;
import com.quanotro.mrm.repository.beans.schema.ViewField;
import com.quanotro.mrm.repository.beans.schema.ViewNode;
import com.quanotro.mrm.repository.beans.schema.XML2BE;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.ViewTransformUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class TransformDependenceAnalyzerHelper {

	
	/**
	 * COSimple is tested before COField, so an object that is both is handled as COSimple. Any
	 * other node yields the immutable empty set, which callers must not add to.
	 */
	public static Set<String> getCoDependents(XmlObject<?,?> coNode, MrmRepository repository) {
		Set<String> dependents = Collections.emptySet();
		if(coNode instanceof COSimple) {
			dependents = getCoSimpleDependents((COSimple<?, ?>)coNode, repository);
		} else if(coNode instanceof COField) {
			dependents = getCoFieldDependents((COField)coNode, repository);
		}
		return dependents;
	}
	
	/**
	 * Return GUID string for transformation groups related to the object.
	 * 
	 * @param coSimple
	 * @param repository
	 * @return
	 */
	private static Set<String> getCoSimpleDependents(COSimple<?,?> coSimple, MrmRepository repository) {
		
		Set<String> dependents = new HashSet<String>();

		TransformationConfig config = repository.getTransformationConfig();
		if (config != null) {
			// The CO node's built path is the single key used to search every mapping kind.
			String path = COUtil.buildPath(coSimple);
			
			// BE2XML and CO2View are searched by source path, while XML2BE and View2CO are
			// searched by target path; each hit adds the matching group's UID.
			for (BE2XML be2XML : config.getBe2XMLs()) {
				AbstractCVGroup<?, ?> group = be2XML.findGroupBySourcePath(repository, path);
				if (group != null) {
					dependents.add(GlobalUidUtil.getUidString(repository, group));
				}
			}
			
			for (XML2BE xml2BE : config.getXml2BEs()) {
				AbstractCVGroup<?, ?> group = xml2BE.findGroupByTargetPath(repository, path);
				if (group != null) {
					dependents.add(GlobalUidUtil.getUidString(repository, group));
				}
			}
			
			for (CO2View co2View : config.getCo2Views()) {
				AbstractCVGroup<?, ?> group = co2View.findGroupBySourcePath(repository, path);
				if (group != null) {
					dependents.add(GlobalUidUtil.getUidString(repository, group));
				}
			}
			
			for (View2CO view2Co : config.getView2COs()) {
				AbstractCVGroup<?, ?> group = view2Co.findGroupByTargetPath(repository, path);
				if (group != null) {
					dependents.add(GlobalUidUtil.getUidString(repository, group));
				}
			}
			
			for (CO2CO co2CO : config.getCo2COs()) {
				// A CO2CO whose own CO value equals the path counts as a dependent itself. Any
				// group inside it that matches by source path is added as well, so one CO2CO can
				// contribute two UIDs.
				if(StringUtils.equals(co2CO.getCo(), path)) {
					dependents.add(GlobalUidUtil.getUidString(repository, co2CO));
				}
				AbstractCVGroup <?,?> group = co2CO.findGroupBySourcePath(repository, path);
				if(group != null) {
					dependents.add(GlobalUidUtil.getUidString(repository, group));
				}
			}
			
		}

		return dependents;
	}
	
	/**
	 * Get GUID string for CVInOut (inputs/outputs) and are related to the field.
	 * 
	 * @param coField
	 * @param repository
	 * @return
	 */
	public static Set<String> getCoFieldDependents(COField coField, MrmRepository repository) {
		
		Set<String> dependents = new HashSet<String>();

		TransformationConfig config = repository.getTransformationConfig();
		if (config != null) {
			
			// The boolean picks the side. With true, inputs are matched inside source-keyed
			// groups; with false, outputs are matched inside target-keyed groups. Here CO2View is
			// checked on inputs and View2CO on outputs.
			dependents.addAll(getCoFieldDependentMappings(config.getCo2Views(), coField, true, repository));
			
			dependents.addAll(getCoFieldDependentMappings(config.getView2COs(), coField, false, repository));
			
			// CO2CO is matched on both inputs and outputs, since a CO field may sit on either
			// side.
			dependents.addAll(getCoFieldDependentMappings(config.getCo2COs(), coField,  true, repository));
			dependents.addAll(getCoFieldDependentMappings(config.getCo2COs(), coField,  false, repository));

			// BE2XML is checked on inputs and XML2BE on outputs, matching the source/target split
			// used in getCoSimpleDependents.
			dependents.addAll(getCoFieldDependentMappings(config.getBe2XMLs(), coField, true, repository));
			
			dependents.addAll(getCoFieldDependentMappings(config.getXml2BEs(), coField, false, repository));
			
		}

		return dependents;
	}
	
	/**
	 * Get GUID of CVInOut object filtered by field or support siblings.
	 * 
	 * @param mappings
	 * @param coField
	 * @param isInput - true for source field transformation
	 * @param repository
	 * @return
	 */
	private static Set<String> getCoFieldDependentMappings(
			Collection<? extends CVMapping<?>> mappings, 
			COField coField, 
			boolean isInput,
			MrmRepository repository
	) {
		Set<String> dependents = new HashSet<String>();
		// path is the field's full built path. fieldName is the field's name with a leading dot,
		// used by the fallback below. For a field named id, ".id" matches a relative path ending
		// in "a.id", but not one ending in "a.uid", because the dot is required.
		String path = COUtil.buildPath(coField);
		String fieldName = '.' + coField.getName(); 
		
		for (CVMapping<?> mapping : mappings) {
			// Groups are keyed by their path. Source keys pair with inputs and target keys pair
			// with outputs, so the group side and the inout side always agree.
			Map<String, AbstractCVGroup<?, ?>> groupMap = isInput 
					? TransformationUtil.groupsBySource(repository, mapping) 
					: TransformationUtil.groupsByTarget(repository, mapping)
					;
			for (Entry<String, AbstractCVGroup<?, ?>> entry : groupMap.entrySet()) {
				AbstractCVGroup <?,?> group = entry.getValue();
				String groupPath = entry.getKey();
				for (CVTransformation transform : group.getTransformations()) {
					List<? extends CVInOut> inoutList = isInput 
							? transform.getInputList() 
							: transform.getOutputList()
							;
					for (CVInOut inout : inoutList) {
						String fieldPath = inout.getField();
						// An inout's field is relative to its group, so it is joined to the group
						// path and passed through ViewTransformUtil.removeIndex before it is
						// compared with the field's path.
						String inoutPath = ViewTransformUtil.removeIndex(COUtil.getChildPath(groupPath, fieldPath));
						if(path.equals(inoutPath)) {	
							// Case inout related to this field
							dependents.add(GlobalUidUtil.getUidString(repository, inout));
						} else if(fieldPath.endsWith(fieldName)) {
							// Case inout related to the field's refernce 
							XmlObject<?, ?> supporterRefNode = COUtil.getNode(repository.getCOConfig(), inoutPath, true);
							// This is the fallback for a relative path that only ends in the
							// field's name. The resolved path is looked up in the CO
							// configuration, with getNode's third argument set to true. The inout
							// counts only when a node is found and that node's built path equals
							// this field's path.
							if(supporterRefNode != null && path.equals(COUtil.buildPath(supporterRefNode))) {
								dependents.add(GlobalUidUtil.getUidString(repository, inout));
							}
						}
					}
				}				
			}
		}
		
		return dependents;
	}
	
	/**
	 * Return GUID strings for transformation groups with reference to view
	 * 
	 * @param viewNode
	 * @param repository
	 * @return
	 */
	public static Set<String> getViewDependents(ViewNode<?, ?> viewNode, MrmRepository repository) {
		
		Set<String> dependents = new HashSet<String>();
		TransformationConfig config = repository.getTransformationConfig();
		if (config != null) {
			// The view node's built path is the key for both mapping kinds.
			String path = COUtil.buildPath(viewNode);
			
			// For one CO2View, both the mapping itself and a group matched by target path can be
			// added.
			for (CO2View co2View : config.getCo2Views()) {
				
				if(StringUtils.equals(co2View.getView(), path)) { //view as target
					dependents.add(GlobalUidUtil.getUidString(repository, co2View));
				}
				AbstractCVGroup <?,?> group = co2View.findGroupByTargetPath(repository, path);
				if(group != null) {
					dependents.add(GlobalUidUtil.getUidString(repository, group));
				}
			}
			
			for (View2CO view2Co : config.getView2COs()) {
				
				if(StringUtils.equals(view2Co.getView(), path)) { //view as source
					dependents.add(GlobalUidUtil.getUidString(repository, view2Co));
				}
				
				// View2CO groups are searched by source path, the reverse of CO2View above.
				AbstractCVGroup <?,?> group = view2Co.findGroupBySourcePath(repository, path);
				if(group != null) {
					dependents.add(GlobalUidUtil.getUidString(repository, group));
				}
			}
		}
		return dependents;
	}
	
	/**
	 * Get GUID strings for CVInOut objects related to field (siblings are exclued).
	 * 
	 * @param viewField
	 * @param repository
	 * @return
	 */
	public static Set<String> getViewFieldDependents(ViewField viewField, MrmRepository repository) {
		Set<String> dependents = new HashSet<String>();
		TransformationConfig config = repository.getTransformationConfig();
		if (config != null) {
			// Unlike getCoFieldDependents, only exact path matches count here; there is no
			// name-suffix fallback.
			String path = COUtil.buildPath(viewField);

			for (CO2View co2View : config.getCo2Views()) {
				
				// For CO2View, groups keyed by target are used and only their outputs are checked.
				Map<String, AbstractCVGroup<?, ?>> groupMap = TransformationUtil.groupsByTarget(repository, co2View);
				for (Entry<String, AbstractCVGroup<?, ?>> entry : groupMap.entrySet()) {
					AbstractCVGroup <?,?> group = entry.getValue();
					String groupPath = entry.getKey();
					for (CVTransformation transform : group.getTransformations()) {
						for (CVOutput output : transform.getOutputList()) {
							String fieldPath = output.getField();
							String outputPath = ViewTransformUtil.removeIndex(COUtil.getChildPath(groupPath, fieldPath));
							if(path.equals(outputPath)) {	
								dependents.add(GlobalUidUtil.getUidString(repository, output));
							}
						}
					}				
				}				
			}
			
			for (View2CO view2Co : config.getView2COs()) {
				
				// For View2CO, groups keyed by source are used and only their inputs are checked.
				Map<String, AbstractCVGroup<?, ?>> groupMap = TransformationUtil.groupsBySource(repository, view2Co);
				for (Entry<String, AbstractCVGroup<?, ?>> entry : groupMap.entrySet()) {
					AbstractCVGroup <?,?> group = entry.getValue();
					String groupPath = entry.getKey();
					for (CVTransformation transform : group.getTransformations()) {
						for (CVInput input : transform.getInputList()) {
							String fieldPath = input.getField();
							String inputPath = ViewTransformUtil.removeIndex(COUtil.getChildPath(groupPath, fieldPath));
							if(path.equals(inputPath)) {	
								dependents.add(GlobalUidUtil.getUidString(repository, input));
							}
						}
					}				
				}				
			}
			
		}
		return dependents;
	}

}
