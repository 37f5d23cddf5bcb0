/*
 * Validates a repository's transformation configuration and collects the problems it finds into a
 * list of ValidationError instead of stopping at the first one. validate handles the mapping kinds
 * in a fixed order: mapping names, CO-to-view, view-to-CO, CO-to-CO, XML-to-BE, then BE-to-XML.
 * Each kind checks its top-level object first, then recurses through nested groups, their
 * transformations and their input and output parameters. Sets created by a caller are passed down
 * the recursion to catch repeated views, COs, group sources, group targets and names, so what
 * counts as a duplicate depends on where each set is created.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.valmeto.mdm.cs.steps.TargetFactory;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.BE2XML;
import com.quanotro.mrm.repository.beans.schema.BENode;
import com.quanotro.mrm.repository.beans.schema.CO2CO;
import com.quanotro.mrm.repository.beans.schema.CO2View;
import com.quanotro.mrm.repository.beans.schema.COChildMany;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.COReference;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.CVGroup;
import com.quanotro.mrm.repository.beans.schema.CVInOut;
import com.quanotro.mrm.repository.beans.schema.CVMapping;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ObjectContainer;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;
import com.quanotro.mrm.repository.beans.schema.View2CO;
import com.quanotro.mrm.repository.beans.schema.ViewChildMany;
import com.quanotro.mrm.repository.beans.schema.ViewField;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.beans.schema.XML2BE;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.mrm.repository.util.ViewTransformUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Each failure is reported through the inherited createError with one of the integer codes below
 * plus message arguments such as a path and a name; the list returned by validate is the only
 * result.
 */
public class CheckTransformation extends CheckCompositeBase {
	/**
	 * Error codes numbered consecutively from 17000 through 17027; each constant is used for one
	 * kind of failure reported by this checklet.
	 */
	private static final int BE_VIEW_DOES_NOT_EXIST = 17000;

	private static final int BE_VIEW_IS_NOT_UNIQUE_FOR_CO2VIEW = 17001;

	private static final int BE_VIEW_IS_NOT_UNIQUE_FOR_VIEW2CO = 17002;

	private static final int BE_VIEW_DOES_NOT_EXIST_FOR_GROUP = 17003;

	private static final int CO_DOES_NOT_EXIST_FOR_GROUP = 17004;

	private static final int SOURCE_IS_NOT_UNIQUE_INSIDE_GROUP = 17005;

	private static final int TARGET_IS_NOT_UNIQUE_INSIDE_GROUP = 17006;

	private static final int CO_DOES_NOT_REFERENCE_TO_ROOT_OR_MANY_CHILD = 17007;

	private static final int BE_VIEW_DOES_NOT_REFERENCE_TO_ROOT_OR_MANY_CHILD = 17008;

	private static final int VALIDATE_TYPE_IS_NOT_CORRECT = 17009;

	private static final int VALIDATE_NAME_IS_NOT_UNIQUE_IN_GROUP = 17010;

	private static final int INPUT_CONTAINS_NAME_BUT_OUTPUT_NOT = 17011;

	private static final int OUTPUT_CONTAINS_NAME_BUT_INPUT_NOT = 17012;

	private static final int FIELD_DOES_NOT_EXIST = 17013;

	private static final int INPUT_NAME_IS_NOT_UNIQUE = 17014;

	private static final int OUTPUT_NAME_IS_NOT_UNIQUE = 17015;

	private static final int BE_CO_DOES_NOT_EXIST = 17016;

	private static final int BE_CO_NOT_UNIQUE = 17017;

	private static final int BE_CO_SOURCE_TARGET_NOT_IDENTICAL = 17018;

	private static final int BE_CO_SOURCE_TARGET_MISSING = 17019;

	private static final int BE_CO_WRONG_CLEANSE_FUNCTION = 17020;

	private static final int BE_CO_WRONG_CLEANSE_FUNCTION_INPUT = 17021;

	private static final int BE_CO_WRONG_CLEANSE_FUNCTION_OUTPUT = 17022;

	private static final int BE_CO_TRANSFORMATION_FUNCTION_PARAMETERS_NOT_USED = 17023;

	private static final int INPUT_NAME_IS_REQUIRED = 17024;

	private static final int OUTPUT_NAME_IS_REQUIRED = 17025;

	private static final int FIELD_IS_REQUIRED = 17026;

	private static final int GROUP_MANY_IS_NOT_INDEXED = 17027;

	/**
	 * Returned by getCheckletId to identify this checklet.
	 */
	private static final String CHECKLET_ID = "CheckTransformation";

	private static final String DIRECT_TRANSFORMATION_TYPE = "direct";

	private static final String CLEANSE_TRANSFORMATION_TYPE = "cleanse";

	/**
	 * Accepted values of CVTransformation.getType(), filled once by the static block below. Only
	 * direct and cleanse get further checks; a platform transformation is accepted on its type
	 * alone.
	 */
	private static final HashSet<String> transformationTypes = new HashSet<String>();

	/**
	 * Key fields that may end a parameter's field path without being declared in the CO or view
	 * model; validateCVInOutExistance strips one of them before walking the path.
	 */
	public static final Set<String> IMPLICIT_FIELDS = new HashSet<String>() {
		{
			add("key");
			add("key.sourceKey");
			add("key.systemName");
		};
	};

	static {
		transformationTypes.add(DIRECT_TRANSFORMATION_TYPE);
		transformationTypes.add(CLEANSE_TRANSFORMATION_TYPE);
		transformationTypes.add("platform");
	}

	/**
	 * Says which side of a group is a CO, a view or a business entity; validateSourceAndTarget and
	 * validateCVInOut branch on it.
	 */
	private enum TransformationConfigEnum {
		/** Transformation from Composite object to view. */
		co2View,
		/** Transformation from view to Composite object. */
		view2Co,
		/** Transformation from Composite object to Composite object */
		co2Co,
		/** Transformation from Business entity to XML document */
		be2xml,
		/** Transformation from XML document to Business entity */
		xml2be
	}

	@Override
	public ValidationCheck getCheckSubType() {
		return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
	}

	@Override
	protected String getCheckletId() {
		return CHECKLET_ID;
	}

	/**
	 * Returns an empty list when the repository has no transformation config, otherwise the errors
	 * from all mapping kinds in the order they are checked.
	 */
	@Override
	public List<ValidationError> validate(MrmRepository repository) {
		List<ValidationError> errors = new ArrayList<ValidationError>();

		TransformationConfig transformationConfig = repository.getTransformationConfig();
		if (transformationConfig == null) {
			return errors;
		}

		// Each CVMapping child has its name checked on its own, and then all collected names are
		// checked together for duplicates through the base-class helpers.
		List<String> mappingNames = new ArrayList<String>();
		for (Object o : transformationConfig.getChildObjects()) {
			if (o instanceof CVMapping) {
				CVMapping cvMapping = (CVMapping) o;
				String cvMappingName = cvMapping.getName();
				validateName(errors, cvMapping.getClass().getSimpleName(), cvMappingName);
				mappingNames.add(cvMappingName);
			}
		}
		validateUniqueNames(errors, mappingNames, null);

		// One set spans all CO2View mappings, so a view may be the target of only one CO2View;
		// View2CO keeps its own set, so the same view can appear once in each direction.
		Set<String> co2ViewViews = new HashSet<String>();

		for (CO2View co2View : transformationConfig.getCo2Views()) {
			validateCO2View(repository, errors, co2View, co2ViewViews);
		}

		Set<String> view2coViews = new HashSet<String>();
		for (View2CO view2co : transformationConfig.getView2COs()) {
			validateView2CO(repository, errors, view2co, view2coViews);
		}

		// CO2CO mappings are deduplicated by CO name across the whole config; XML2BE and BE2XML
		// get no such set, so several of them may name the same business entity.
		Set<String> co2CoTrans = new HashSet<String>();
		for (CO2CO co2Co : transformationConfig.getCo2COs()) {
			validateCO2CO(repository, errors, co2Co, co2CoTrans);
		}

		for (XML2BE xml2BE : transformationConfig.getXml2BEs()) {
			validateXML2BE(repository, errors, xml2BE);
		}

		for (BE2XML be2XML : transformationConfig.getBe2XMLs()) {
			validateBE2XML(repository, errors, be2XML);
		}

		return errors;
	}

	/**
	 * Unlike the view mappings, a missing CO does not stop the group checks, so one mapping can
	 * report both a missing-CO error and group errors. The source and target sets are created once
	 * here and shared by the whole group tree.
	 */
	private void validateCO2CO(MrmRepository repository, List<ValidationError> errors, CO2CO co2Co,
			Set<String> co2CoTransSet) {
		String co2COPath = COUtil.buildPath(co2Co);
		validateCOExists(repository, errors, co2Co.getCo(), co2COPath);
		validateCO2COUniqueness(repository, errors, co2Co.getCo(), co2COPath, co2CoTransSet);
		Set<String> sources = new HashSet<String>();
		Set<String> targets = new HashSet<String>();
		validateCO2COGroup(repository, errors, co2Co, sources, targets);
	}

	/**
	 * A CO-to-CO group must have a non-empty source and target path, and the two must be equal. A
	 * group with a null name stops after the missing-path check, skipping its equality check,
	 * transformations and child groups. Unlike validateCVGroup, the same sources and targets sets
	 * are passed to every descendant, so a source repeated anywhere in the tree is reported.
	 */
	private void validateCO2COGroup(MrmRepository repository, List<ValidationError> errors,
			AbstractCVGroup<?, ?> cvGroup, Set<String> sources, Set<String> targets) {
		if (cvGroup == null) {
			return;
		}
		String cvGroupPath = COUtil.buildPath(cvGroup);
		String cvGroupSource = cvGroup.getSourcePath(repository);
		String cvGroupTarget = cvGroup.getTargetPath(repository);

		if (StringUtil.isEmpty(cvGroupSource) || StringUtil.isEmpty(cvGroupTarget)) {
			errors.add(createError(BE_CO_SOURCE_TARGET_MISSING, cvGroupPath));
		}
		if (cvGroup.getName() == null) {
			return;
		}
		if (!UberUtil.safeEqual(cvGroupSource, cvGroupTarget)) {
			errors.add(createError(BE_CO_SOURCE_TARGET_NOT_IDENTICAL, cvGroupPath));
		}

		validateSourceAndTarget(repository, errors, cvGroup, sources, targets, TransformationConfigEnum.co2Co);

		Set<String> names = new HashSet<String>();
		// The names set is per group, so transformations in different groups may share a name.
		for (CVTransformation cvTransformation : cvGroup.getTransformations()) {
			validateCVTransformationCO2CO(repository, errors, cvTransformation, names, cvGroupPath, cvGroupSource);
		}
		List<CVGroup> childGroups = cvGroup.getGroups();
		for (CVGroup childGroup : childGroups) {
			validateCO2COGroup(repository, errors, childGroup, sources, targets);
		}
	}

	/**
	 * Inputs and outputs are both resolved against the CO node at the group source, and that
	 * source is passed as both source and target for error messages. If the node is not found, no
	 * field is checked; only cleanse transformations get a function check here.
	 */
	private void validateCVTransformationCO2CO(MrmRepository repository, List<ValidationError> errors,
			CVTransformation cvTransformation, Set<String> names, String cvGroupPath, String cvGroupSource) {
		validateTransformationName(errors, cvTransformation, names, cvGroupPath);
		validateTransformationType(errors, cvTransformation, cvGroupPath);
		String cvTransformationPath = COUtil.buildPath(cvTransformation);

		Set<String> in = new HashSet<String>();
		validateParameterssUniqueness(errors, cvTransformation.getInputList(), in, cvTransformationPath,
				INPUT_NAME_IS_NOT_UNIQUE, INPUT_NAME_IS_REQUIRED);

		Set<String> out = new HashSet<String>();
		validateParameterssUniqueness(errors, cvTransformation.getOutputList(), out, cvTransformationPath,
				OUTPUT_NAME_IS_NOT_UNIQUE, OUTPUT_NAME_IS_REQUIRED);

		ObjectContainer container = COUtil.getNode(repository.getCOConfig(), cvGroupSource, true);
		if (container != null) {
			for (CVInOut input : cvTransformation.getInputList()) {
				validateCVInOutExistance(repository, container, errors, input, cvTransformation.getName(), cvGroupSource,
						cvGroupSource);
			}
			for (CVInOut output : cvTransformation.getOutputList()) {
				validateCVInOutExistance(repository, container, errors, output, cvTransformation.getName(), cvGroupSource,
						cvGroupSource);
			}
		}
		if (CLEANSE_TRANSFORMATION_TYPE.equals(cvTransformation.getType())) {
			validateCleanseLibraryFunction(repository, cvTransformation, errors, cvGroupSource, cvGroupSource);
		}
	}

	/**
	 * The function id is split on the pipe character and only the first two parts are used:
	 * "lib|fn" looks up function fn in library lib. A null id, "fn" alone, or an unknown pair all
	 * report BE_CO_WRONG_CLEANSE_FUNCTION and skip the parameter checks. For a found function,
	 * inputs are matched against function inputs and outputs against function outputs.
	 */
	private void validateCleanseLibraryFunction(MrmRepository repository, CVTransformation cvTransformation,
			List<ValidationError> errors, String source, String target) {
		String cvTransformationPath = COUtil.buildPath(cvTransformation);
		String cleanseFunctionUid = cvTransformation.getFunction();
		// function uid is expected as "library|function"
		String[] split = cleanseFunctionUid == null ? new String[0] : cleanseFunctionUid.split("\\|");
		MrmCleanseFunction mrmCleanseFunction = split.length < 2 ? null
				: repository.findCleanseFunctionByName(split[0], split[1]);

		if (mrmCleanseFunction == null) {
			errors.add(
					createError(BE_CO_WRONG_CLEANSE_FUNCTION, cleanseFunctionUid, cvTransformationPath, source, target));
		} else {
			validateCleanseParameters(cvTransformationPath, cleanseFunctionUid, mrmCleanseFunction.getFunction().getInputs(),
					errors, cvTransformation.getInputList(), cvTransformation.getStatusOutput(), source, target,
					BE_CO_WRONG_CLEANSE_FUNCTION_INPUT);
			validateCleanseParameters(cvTransformationPath, cleanseFunctionUid, mrmCleanseFunction.getFunction().getOutputs(),
					errors, cvTransformation.getOutputList(), cvTransformation.getStatusOutput(), source, target,
					BE_CO_WRONG_CLEANSE_FUNCTION_OUTPUT);
		}
	}

	/**
	 * Matches transformation parameters to function parameters by name, removing each match from a
	 * table so that the leftovers are the unused ones. Example: function inputs a, b, c,
	 * transformation inputs a and x, status output c. Here x is reported as wrong, a and c are
	 * removed, and b is reported as not used. A name used twice fails its second removal and is
	 * reported as wrong.
	 */
	private void validateCleanseParameters(String cvTransformationPath, String functionName,
			List<FunctionParameter> funcParameters, List<ValidationError> errors,
			List<? extends CVInOut> transParamList, String statusOutputFieldName, String groupSource, String groupTarget,
			int errorIdentifier) {
		// transform the function input/output parameters list to a hash table
		Hashtable<String, FunctionParameter> hashParams = new Hashtable<String, FunctionParameter>(
				funcParameters.size());
		// Hashtable rejects null keys, so each function parameter here needs a name; a repeated
		// parameter name keeps only the last entry.
		for (FunctionParameter param : funcParameters) {
			hashParams.put(param.getName(), param);
		}

		// iterate through transformation input/output, check if they are
		// valid parameters and remove them from dictionary
		for (CVInOut cvInOut : transParamList) {
			String funcParam = cvInOut.getName();
			// A null name is skipped because Hashtable.remove throws on null; both callers have
			// already run validateParameterssUniqueness, which reports missing names.
			if (funcParam != null && hashParams.remove(funcParam) == null) {
				errors.add(createError(errorIdentifier, funcParam, functionName, cvTransformationPath));
			}
		}

		// check also status output field name
		if (statusOutputFieldName != null) {
			// The status output is removed from both the input and the output table, so it may
			// match a parameter on either side without being counted as unused.
			hashParams.remove(statusOutputFieldName);
		}

		// the remaining input/output parameters are not used
		if (!hashParams.isEmpty()) {
			// The leftover names are listed with Arrays.toString in the table's iteration order.
			errors.add(createError(BE_CO_TRANSFORMATION_FUNCTION_PARAMETERS_NOT_USED, cvTransformationPath, functionName,
					groupSource, groupTarget, Arrays.toString(hashParams.keySet().toArray())));
		}
	}

	/**
	 * Records the CO name on first sight; a later CO2CO with the same CO is reported and leaves
	 * the set unchanged.
	 */
	private void validateCO2COUniqueness(MrmRepository repository, List<ValidationError> errors, String coName,
			String co2coPath, Set<String> co2CoTransSet) {
		if (co2CoTransSet.contains(coName)) {
			errors.add(createError(BE_CO_NOT_UNIQUE, co2coPath, coName));
		} else {
			co2CoTransSet.add(coName);
		}
	}

	/**
	 * A CO exists when at least one CO root carries its name.
	 */
	private void validateCOExists(MrmRepository repository, List<ValidationError> errors, String coName,
			String co2coPath) {
		if (repository.getCOConfig().findCoRootsByName(coName).isEmpty()) {
			errors.add(createError(BE_CO_DOES_NOT_EXIST, co2coPath, coName));
		}
	}

	/**
	 * A business entity may be either a CO root or a view root; it is reported only when neither
	 * config has a root with that name, and false then lets the caller skip the group checks.
	 */
	private boolean validateBEExists(MrmRepository repository, List<ValidationError> errors, String beName,
			String mappingPath) {
		if (repository.getCOConfig().findCoRootsByName(beName).isEmpty()
				&& repository.getViewConfig().findViewRootsByName(beName).isEmpty()) {
			errors.add(createError(BE_CO_DOES_NOT_EXIST, mappingPath, beName));
			return false;
		}
		return true;
	}

	/**
	 * Group checks run only when the business entity exists, with fresh source and target sets for
	 * each mapping; validateXML2BE below follows the same steps.
	 */
	private void validateBE2XML(MrmRepository repository, List<ValidationError> errors, BE2XML be2XML) {
		String mappingPath = COUtil.buildPath(be2XML);
		String beName = be2XML.getBeName();
		if (validateBEExists(repository, errors, beName, mappingPath)) {
			Set<String> sources = new HashSet<String>();
			Set<String> targets = new HashSet<String>();
			validateCVGroup(repository, errors, be2XML, sources, targets, TransformationConfigEnum.be2xml);
		}
	}

	private void validateXML2BE(MrmRepository repository, List<ValidationError> errors, XML2BE xml2BE) {
		String mappingPath = COUtil.buildPath(xml2BE);
		String beName = xml2BE.getBeName();
		if (validateBEExists(repository, errors, beName, mappingPath)) {
			Set<String> sources = new HashSet<String>();
			Set<String> targets = new HashSet<String>();
			validateCVGroup(repository, errors, xml2BE, sources, targets, TransformationConfigEnum.xml2be);
		}
	}

	/**
	 * The view must exist before anything else is checked; uniqueness is recorded only for
	 * existing views, so a missing view is never also reported as a duplicate.
	 */
	private void validateCO2View(MrmRepository repository, List<ValidationError> errors, CO2View co2View,
			Set<String> co2ViewViews) {
		String co2ViewPath = COUtil.buildPath(co2View);
		if (validateViewExist(repository, errors, co2ViewPath, co2View.getView())) {
			validateViewUnique(errors, co2ViewViews, co2View.getView(), co2ViewPath, BE_VIEW_IS_NOT_UNIQUE_FOR_CO2VIEW);
			Set<String> sources = new HashSet<String>();
			Set<String> targets = new HashSet<String>();
			validateCVGroup(repository, errors, co2View, sources, targets, TransformationConfigEnum.co2View);
		}
	}

	private void validateView2CO(MrmRepository repository, List<ValidationError> errors, View2CO view2co,
			Set<String> view2coViews) {
		String view2coPath = COUtil.buildPath(view2co);
		if (validateViewExist(repository, errors, view2coPath, view2co.getView())) {
			validateViewUnique(errors, view2coViews, view2co.getView(), view2coPath, BE_VIEW_IS_NOT_UNIQUE_FOR_VIEW2CO);
			Set<String> sources = new HashSet<String>();
			Set<String> targets = new HashSet<String>();
			validateCVGroup(repository, errors, view2co, sources, targets, TransformationConfigEnum.view2Co);
		}
	}

	/**
	 * The first occurrence is added to the set, and each later one is reported with the caller's
	 * error code, which tells the two directions apart.
	 */
	private void validateViewUnique(List<ValidationError> errors, Set<String> views, String view, String viewPath,
			int errorConstant) {
		if (views.contains(view)) {
			errors.add(createError(errorConstant, viewPath, view));
		} else {
			views.add(view);
		}
	}

	private boolean validateViewExist(MrmRepository repository, List<ValidationError> errors, String cvMappingPath,
			String viewName) {
		if (repository.getViewConfig().findViewRootsByName(viewName).isEmpty()) {
			errors.add(createError(BE_VIEW_DOES_NOT_EXIST, cvMappingPath, viewName));
			return false;
		}
		return true;
	}

	/**
	 * Checks the group's source and target, then each transformation, then recurses into child
	 * groups. Source and target uniqueness is scoped to siblings: this group is checked against
	 * the caller's sets, and one new pair of sets, created after this group's own checks, is
	 * shared by all of its direct children.
	 */
	private void validateCVGroup(MrmRepository repository, List<ValidationError> errors, AbstractCVGroup<?, ?> cvGroup,
			Set<String> sources, Set<String> targets, TransformationConfigEnum transformationType) {
		if (cvGroup == null) {
			return;
		}
		String cvGroupPath = COUtil.buildPath(cvGroup);

		validateSourceAndTarget(repository, errors, cvGroup, sources, targets, transformationType);

		Set<String> names = new HashSet<String>();
		for (CVTransformation cvTransformation : cvGroup.getTransformations()) {
			validateCVTransformation(repository, errors, cvGroup, cvTransformation, names, cvGroupPath,
					transformationType);
		}
		// go through all child groups
		// reinitiate sources and targets for each group
		sources = new HashSet<String>();
		targets = new HashSet<String>();
		List<CVGroup> childGroups = cvGroup.getGroups();
		for (CVGroup childGroup : childGroups) {
			validateCVGroup(repository, errors, childGroup, sources, targets, transformationType);
		}
	}

	/**
	 * Resolves which side of the group is a CO, a view or a business entity and checks that each
	 * resolved node exists and is a root or a many-child. It then checks that indexes in the group
	 * path line up with many-child ancestors. Last, it records the group source and target in the
	 * caller's uniqueness sets.
	 */
	private void validateSourceAndTarget(MrmRepository repository, List<ValidationError> errors,
			AbstractCVGroup<?, ?> cvGroup, Set<String> sources, Set<String> targets,
			TransformationConfigEnum transformationType) {
		// Check that valid CO objects are referenced
		String cvGroupPath = COUtil.buildPath(cvGroup);
		boolean checkCo = false;
		boolean checkView = false;
		boolean checkBe = false;
		String coFullPath = null; // full path for CO: co/baseObject/person
		String viewFullPath = null; // full path for VIEW: view/person
		String coGroupPath = null; // group path for CO: /baseObject/person
		String viewGroupPath = null; // group path for view: ex: /person
		String beGroupPath = null; // group path for be transformation
									// /organization/contact/[0]/age
		String beFullPath = null; // full path for be transformation
									// organization/contact/age
		boolean allowDuplicateTarget = false;
		// co2Co checks only the CO at the source; co2View and view2Co check a CO and a view on
		// opposite sides; be2xml and xml2be check only the business-entity side, and only xml2be
		// tolerates repeated targets.
		switch (transformationType) {
		case co2Co:
			coFullPath = cvGroup.getSourcePath(repository);
			coGroupPath = cvGroup.getSource(repository);
			checkCo = true;
			break;
		case co2View:
			coFullPath = cvGroup.getSourcePath(repository);
			coGroupPath = cvGroup.getSource(repository);
			checkCo = true;
			viewFullPath = cvGroup.getTargetPath(repository);
			viewGroupPath = cvGroup.getTarget(repository);
			checkView = true;
			break;
		case view2Co:
			coFullPath = cvGroup.getTargetPath(repository);
			coGroupPath = cvGroup.getTarget(repository);
			checkCo = true;
			viewFullPath = cvGroup.getSourcePath(repository);
			viewGroupPath = cvGroup.getSource(repository);
			checkView = true;
			break;
		case be2xml:
			beFullPath = cvGroup.getSourcePath(repository);
			beGroupPath = cvGroup.getSource(repository);
			checkBe = true;
			break;
		case xml2be:
			beFullPath = cvGroup.getTargetPath(repository);
			beGroupPath = cvGroup.getTarget(repository);
			checkBe = true;
			allowDuplicateTarget = true;
			break;
		}
		if (checkCo) {
			if (coFullPath == null) {
				// A null path is reported with the literal text null as the name.
				errors.add(createError(CO_DOES_NOT_EXIST_FOR_GROUP, cvGroupPath, "null"));
			} else {
				// The node is looked up by the full path after ViewTransformUtil.removeIndex,
				// while the index walk below uses the group path.
				String coFullName = ViewTransformUtil.removeIndex(coFullPath);
				XmlObject<?, ?> coNode = COUtil.getNode(repository.getCOConfig(), coFullName, true);
				if (coNode == null) {
					errors.add(createError(CO_DOES_NOT_EXIST_FOR_GROUP, cvGroupPath, coFullName));
				} else {
					// A COLookup counts as a root, as does CORoot; any other node that is not a
					// COChildMany is reported, and the index walk still runs.
					boolean isRoot = (coNode instanceof CORoot) || (coNode instanceof COLookup);
					boolean isMany = coNode instanceof COChildMany;
					if (!(isRoot || isMany)) {
						errors.add(createError(CO_DOES_NOT_REFERENCE_TO_ROOT_OR_MANY_CHILD, cvGroupPath, coFullName));
					}
					// Walks the parent-path segments from last to first, climbing one model parent
					// per segment. A segment matching TargetFactory.INDEXED must sit over a
					// COChildMany, and a COChildMany needs an indexed segment; the XOR reports
					// either mismatch, once per offending segment. Each parent is cast to
					// XmlObject to climb further, so the model needs at least as many ancestors as
					// the path has segments.
					String parentPath = COUtil.getParentPath(coGroupPath);
					if (parentPath != null) {
						ObjectContainer parent = coNode.getParent();
						String[] split = parentPath.split("\\.");
						for (int i = split.length - 1; i >= 0; i--) {
							boolean indexed = TargetFactory.INDEXED.matcher(split[i]).matches();
							boolean many = parent instanceof COChildMany;
							if (indexed ^ many) {
								errors.add(createError(GROUP_MANY_IS_NOT_INDEXED, cvGroupPath));
							}
							parent = ((XmlObject<?, ?>) parent).getParent();
						}
					}
				}
			}
		}
		if (checkView) {
			if (viewFullPath == null) {
				errors.add(createError(BE_VIEW_DOES_NOT_EXIST_FOR_GROUP, cvGroupPath, "null"));
			} else {
				String viewFullName = ViewTransformUtil.removeIndex(viewFullPath);
				XmlObject<?, ?> viewNode = COUtil.getNode(repository.getViewConfig(), viewFullName, true);
				if (viewNode == null) {
					if (!transformationType.equals(TransformationConfigEnum.co2Co)) {
						errors.add(createError(BE_VIEW_DOES_NOT_EXIST_FOR_GROUP, cvGroupPath, viewFullName));
					}
				} else {
					boolean isRoot = viewNode instanceof ViewRoot;
					boolean isMany = viewNode instanceof ViewChildMany;
					if (!(isRoot || isMany)) {
						errors.add(createError(BE_VIEW_DOES_NOT_REFERENCE_TO_ROOT_OR_MANY_CHILD, cvGroupPath, viewFullName));
					}
					// Same walk as on the CO side, with ViewChildMany as the many-child type.
					String parentPath = COUtil.getParentPath(viewGroupPath);
					if (parentPath != null) {
						ObjectContainer parent = viewNode.getParent();
						String[] split = parentPath.split("\\.");
						for (int i = split.length - 1; i >= 0; i--) {
							boolean indexed = TargetFactory.INDEXED.matcher(split[i]).matches();
							boolean many = parent instanceof ViewChildMany;
							if (indexed ^ many) {
								errors.add(createError(GROUP_MANY_IS_NOT_INDEXED, cvGroupPath));
							}
							parent = ((XmlObject<?, ?>) parent).getParent();
						}
					}
				}
			}
		}
		if (checkBe) {
			if (beFullPath == null) {
				errors.add(createError(BE_VIEW_DOES_NOT_EXIST_FOR_GROUP, cvGroupPath, "null"));
			} else {
				String beFullName = ViewTransformUtil.removeIndex(beFullPath);
				// The business entity is searched in the CO config first and then in the view
				// config; a null or non-BENode result is reported with the same code used for a
				// missing view.
				XmlObject<?, ?> xmlObject = COUtil.getNode(repository.getCOConfig(), beFullName, true);
				if (xmlObject == null) {
					xmlObject = COUtil.getNode(repository.getViewConfig(), beFullName, true);
				}
				if (!(xmlObject instanceof BENode)) {
					errors.add(createError(BE_VIEW_DOES_NOT_EXIST_FOR_GROUP, cvGroupPath, beFullName));
				} else {
					BENode beNode = (BENode) xmlObject;
					// For a business entity, root means having no parent node, and many is read
					// from the node itself rather than from its class.
					boolean isRoot = beNode.getParentNode() == null;
					boolean isMany = beNode.isMany();
					if (!(isRoot || isMany)) {
						errors.add(createError(BE_VIEW_DOES_NOT_REFERENCE_TO_ROOT_OR_MANY_CHILD, cvGroupPath, beFullName));
					}
					String parentPath = COUtil.getParentPath(beGroupPath);
					if (parentPath != null) {
						BENode parentNode = beNode.getParentNode();
						// The index walk runs only when the parent node is also an
						// ObjectContainer; otherwise indexes are not checked.
						if (parentNode instanceof ObjectContainer) {
							ObjectContainer parent = (ObjectContainer) parentNode;
							String[] split = parentPath.split("\\.");
							for (int i = split.length - 1; i >= 0; i--) {
								boolean indexed = TargetFactory.INDEXED.matcher(split[i]).matches();
								// The many-check accepts both a view many-child and a CO
								// many-child, since the BE may come from either config.
								boolean many = parent instanceof ViewChildMany || parent instanceof COChildMany;
								if (indexed ^ many) {
									errors.add(createError(GROUP_MANY_IS_NOT_INDEXED, cvGroupPath));
								}
								parent = ((XmlObject<?, ?>) parent).getParent();
							}
						}
					}
				}
			}
		}
		// Uniqueness uses the short group paths from getSource and getTarget rather than the full
		// paths, and records a value only on first sight.
		String cvGroupSource = cvGroup.getSource(repository);
		if (sources.contains(cvGroupSource)) {
			errors.add(createError(SOURCE_IS_NOT_UNIQUE_INSIDE_GROUP, cvGroupPath, cvGroupSource));
		} else {
			sources.add(cvGroupSource);
		}

		String cvGroupTarget = cvGroup.getTarget(repository);
		// For xml2be a repeated target is added again without error, which leaves the set
		// unchanged.
		if (targets.contains(cvGroupTarget) && !allowDuplicateTarget) {
			errors.add(createError(TARGET_IS_NOT_UNIQUE_INSIDE_GROUP, cvGroupPath, cvGroupTarget));
		} else {
			targets.add(cvGroupTarget);
		}
	}

	/**
	 * Checks name uniqueness within the group, the type, parameter names and each parameter's
	 * field, then the rules for direct or cleanse types. The in and out sets filled by
	 * validateParameterssUniqueness are reused for the direct-type check below.
	 */
	private void validateCVTransformation(MrmRepository repository, List<ValidationError> errors,
			AbstractCVGroup<?, ?> cvGroup, CVTransformation cvTransformation, Set<String> names, String groupPath,
			TransformationConfigEnum transformationType) {
		String cvTransformationPath = COUtil.buildPath(cvTransformation);
		validateTransformationName(errors, cvTransformation, names, groupPath);
		validateTransformationType(errors, cvTransformation, groupPath);
		Set<String> in = new HashSet<String>();
		validateParameterssUniqueness(errors, cvTransformation.getInputList(), in, cvTransformationPath,
				INPUT_NAME_IS_NOT_UNIQUE, INPUT_NAME_IS_REQUIRED);
		for (CVInOut input : cvTransformation.getInputList()) {
			validateCVInOut(repository, errors, cvGroup, cvTransformation, input, true, transformationType);
		}
		Set<String> out = new HashSet<String>();
		validateParameterssUniqueness(errors, cvTransformation.getOutputList(), out, cvTransformationPath,
				OUTPUT_NAME_IS_NOT_UNIQUE, OUTPUT_NAME_IS_REQUIRED);

		for (CVInOut output : cvTransformation.getOutputList()) {
			validateCVInOut(repository, errors, cvGroup, cvTransformation, output, false, transformationType);
		}
		// For a direct transformation the input and output names must pair up. Example: inputs a,
		// b and outputs b, c. Here a has no output and is reported, b is removed from out, and the
		// leftover c is reported as an output without an input.
		if (DIRECT_TRANSFORMATION_TYPE.equals(cvTransformation.getType())) {
			for (String inName : in) {
				if (out.contains(inName)) {
					out.remove(inName);
				} else {
					errors.add(createError(INPUT_CONTAINS_NAME_BUT_OUTPUT_NOT, cvTransformationPath, inName));
				}
			}
			for (String outName : out) {
				if (!in.contains(outName)) {
					errors.add(createError(OUTPUT_CONTAINS_NAME_BUT_INPUT_NOT, cvTransformationPath, outName));
				}
			}
		} else if (CLEANSE_TRANSFORMATION_TYPE.equals(cvTransformation.getType())) {
			// The short group source and target are passed on only for use in error messages.
			validateCleanseLibraryFunction(repository, cvTransformation, errors, cvGroup.getSource(repository),
					cvGroup.getTarget(repository));
		}
	}

	/**
	 * Each name is added to the set even when blank, so a second blank or null name reports both
	 * the required and the not-unique error. Example: names x, x and an empty one. The second x
	 * reports not-unique, and the empty name reports required.
	 */
	private void validateParameterssUniqueness(List<ValidationError> errors, List<? extends CVInOut> paramsList,
			Set<String> existingParamNames, String cvTransformationPath, int notUniqueError, int nameRequiredError) {
		for (CVInOut param : paramsList) {
			if (StringUtils.isBlank(param.getName())) {
				errors.add(createError(nameRequiredError, cvTransformationPath));
			}
			if (existingParamNames.contains(param.getName())) {
				errors.add(createError(notUniqueError, param.getName(), cvTransformationPath));
			}
			existingParamNames.add(param.getName());
		}
	}

	/**
	 * A null type is never in transformationTypes and so is reported; groupPath plays no part in
	 * the message.
	 */
	private void validateTransformationType(List<ValidationError> errors, CVTransformation cvTransformation,
			String groupPath) {
		String cvTransformationPath = COUtil.buildPath(cvTransformation);
		String type = cvTransformation.getType();
		if (!transformationTypes.contains(type)) {
			errors.add(createError(VALIDATE_TYPE_IS_NOT_CORRECT, cvTransformationPath, type));
		}
	}

	/**
	 * Reports a repeated name against the group path and records each name once; the caller
	 * supplies a fresh set per group.
	 */
	private void validateTransformationName(List<ValidationError> errors, CVTransformation cvTransformation,
			Set<String> names, String groupPath) {
		String name = cvTransformation.getName();
		if (names.contains(name)) {
			errors.add(createError(VALIDATE_NAME_IS_NOT_UNIQUE_IN_GROUP, groupPath, cvTransformation.getName()));
		} else {
			names.add(cvTransformation.getName());
		}
	}

	/**
	 * Chooses the model a parameter's field is resolved against. CO-to-CO parameters are checked
	 * by validateCVTransformationCO2CO instead, and the XML side of BE mappings is not checked, so
	 * be2xml outputs and xml2be inputs return early.
	 */
	private void validateCVInOut(MrmRepository repository, List<ValidationError> errors, AbstractCVGroup<?, ?> cvGroup,
			CVTransformation cvTransformation, CVInOut cvInOut, boolean isIn, TransformationConfigEnum transformationType) {
		if (transformationType == TransformationConfigEnum.co2Co) {
			return;
		}
		if (transformationType == TransformationConfigEnum.be2xml && !isIn) {
			return;
		}
		if (transformationType == TransformationConfigEnum.xml2be && isIn) {
			return;
		}
		String cvGroupSource = cvGroup.getSourcePath(repository);
		String cvGroupTarget = cvGroup.getTargetPath(repository);
		// Inputs resolve from the group's full source path and outputs from its full target path.
		String root = isIn ? cvGroupSource : cvGroupTarget;
		boolean co2view = transformationType.equals(TransformationConfigEnum.co2View);
		// The XOR picks the view config for co2View outputs, view2Co inputs and be2xml inputs, and
		// the CO config otherwise. Example: a co2View input gives true XOR true, which is false,
		// so the CO config is used.
		ObjectContainer container = COUtil.getNode((isIn ^ co2view) ? repository.getViewConfig() : repository.getCOConfig(),
				root, true);
		validateCVInOutExistance(repository, container, errors, cvInOut, cvTransformation.getName(), cvGroupSource,
				cvGroupTarget);
	}

	/**
	 * Checks that a parameter's field path resolves in the model under container; a null container
	 * skips everything. A parameter with neither field nor value is reported, while one with only
	 * a value, or with a field containing a slash, is not checked further.
	 */
	private void validateCVInOutExistance(MrmRepository mrmRepository, ObjectContainer container,
			List<ValidationError> errors, CVInOut cvInOut, String transformationName, String sourceTrans,
			String targetTrans) {
		if (container != null) {
			String field = cvInOut.getField();
			String value = cvInOut.getValue();
			if (StringUtil.isEmpty(field) && (value == null || value.length() == 0)) {
				errors.add(
						createError(FIELD_IS_REQUIRED, cvInOut.getName(), transformationName, sourceTrans, targetTrans));
			} else if (!(StringUtil.isEmpty(field) || field.contains("/"))) { // absolute XPath expressions are not checked
				// remove all indexes
				String fieldPath = field.replaceAll("\\[\\d+\\]", "");
				// Bracketed numeric indexes have just been removed, and now at most one implicit
				// key suffix is stripped. Example: person[0].key.sourceKey becomes
				// person.key.sourceKey and then person; a field equal to key alone becomes empty
				// and is accepted without any lookup.
				for (String implicitField : IMPLICIT_FIELDS) {
					if (fieldPath.equals(implicitField)) {
						fieldPath = "";
						break;
					} else if (fieldPath.endsWith("." + implicitField)) {
						fieldPath = fieldPath.substring(0, fieldPath.length() - implicitField.length() - 1);
						break;
					}
				}
				// Each segment is looked up under the node found for the previous one; the first
				// segment that cannot be resolved reports FIELD_DOES_NOT_EXIST once and ends the
				// check.
				if (StringUtils.isNotBlank(fieldPath)) {
					String[] pathItems = COUtil.splitCoPath(fieldPath);
					ObjectContainer parent = container;
					for (String pathItem : pathItems) {
						XmlObject<?, ?> node = COUtil.getNode(parent, pathItem, true);
						if (node == null) {
							// When a segment is missing under a ViewField that has a specific URI
							// and a type, the type, less any trailing .Lookup suffix, is resolved
							// as a node in the CO config, and the segment is searched for there.
							if (parent instanceof ViewField) {
								ViewField viewField = (ViewField) parent;
								if (StringUtils.equals("urn:co-ors.informatica.mdm", viewField.getUri())) {
									String type = viewField.getType();
									if (StringUtils.isNotBlank(type)) {
										type = type.replaceAll("\\.Lookup$", "");
										COConfig coConfig = mrmRepository.getCOConfig();
										if (coConfig != null) {
											XmlObject<?, ?> lookup = COUtil.getNode(coConfig, type);
											if (lookup != null) {
												node = COUtil.getNode(lookup, pathItem);
											}
										}
									}
								}
							}
							// A COReference parent lets the walk continue into the referenced
							// object when that object is set.
							if (parent instanceof COReference) {
								COReference<?> coReference = (COReference<?>) parent;
								COSimple<?, ?> referencedObject = coReference.getReferencedObject();
								if (referencedObject != null) {
									node = COUtil.getNode(referencedObject, pathItem);
								}
							}
						}
						if (node == null) {
							errors.add(createError(FIELD_DOES_NOT_EXIST, field, transformationName, sourceTrans, targetTrans));
							return;
						}
						// Descends so the next segment is resolved under the node just found.
						parent = node;
					}
				}
			}
		}
	}

}
