/*
 * Checks a named foreign-key constraint and its logical-constraint elements for one path of a
 * composite object, and records every problem as a ValidationError in the shared ValidationContext
 * instead of throwing. validate is the entry point. It looks up the foreign key in the repository
 * and checks which way the key points against the one-to-many flag. It then drops malformed
 * logical-constraint elements, reports duplicates, and for each constraint type checks the key's
 * own event/action strings against static tables. Where both the key and the composite object
 * define actions, it also checks the allowed overrides. The static tables are built once in the
 * static initializer and are only read afterwards.
 */
package com.quanotro.mrm.repository.internal.validation.repository.co;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.CompositeElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.DataChangeEventElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.EnforcementActionElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.LogicalConstraintElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.LogicalConstraintTypeElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.SimpleElement;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.COComposite;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.repository.ValidationContext;
import com.quanotro.mrm.repository.util.COUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Validates the 'logical-constraint' element for composite object, defined by path, available in the context
 */
public class ConstraintValidator {

	/**
	 * Used only to log, at debug level, a RuntimeException caught in validate.
	 */
	private static final Logger LOG = Logger.getLogger(ConstraintValidator.class);

	/**
	 * Constants
	 */
	private static final String CHECKLET_ID = "CheckCompositeObjects";

	/**
	 * Numeric error codes; createError prefixes them, so CONSTRAINT_REQUIRED becomes the error id
	 * "SIP-MV-13005".
	 */
	public static final int CONSTRAINT_REQUIRED = 13005;
	public static final int CONSTRAINT_NOT_FOUND = 13006;
	public static final int CONSTRAINT_INVALID = 13007;
	public static final int CONSTRAINT_IS_NOT_FOR_MANY = 13015;
	public static final int CONSTRAINT_IS_NOT_FOR_ONE = 13016;

	public static final int LOGICAL_CONSTRAINT_HAS_NO_TYPE = 13035;
	public static final int LOGICAL_CONSTRAINT_HAS_NO_EVENT = 13036;
	public static final int LOGICAL_CONSTRAINT_HAS_NO_ACTION = 13037;
	public static final int LOGICAL_CONSTRAINT_DUPLICATED_EVENT = 13038;

	public static final int INCORRECT_DATA_EVENT = 13023;
	public static final int INCORRECT_ENFORCEMENT_ACTION = 13024;
	public static final int INCORRECT_ACTION_OVERRIDE = 13025;

	/**
	 * For a constraint type, maps the foreign key's action to the actions the composite object may
	 * use in its place; only STATE_INTEGRITY gets an entry below.
	 */
	public static final Map<LogicalConstraintTypeElement, Map<EnforcementActionElement, Collection<EnforcementActionElement>>> LOGICAL_CONSTRAINT_OVERRIDE_RULES = new EnumMap<LogicalConstraintTypeElement, Map<EnforcementActionElement, Collection<EnforcementActionElement>>>(
			LogicalConstraintTypeElement.class);

	/**
	 * For each constraint type, the allowed data-change events and, for each event, the allowed
	 * enforcement actions; only STATE_INTEGRITY and ONE_TO_ONE are filled.
	 */
	private static final Map<LogicalConstraintTypeElement, Map<DataChangeEventElement, List<EnforcementActionElement>>> VALID_LOGICAL_CONSTRAINTS;

	static {
		// Example: a key action of SET_NULL may be overridden by CASCADE or RESTRICT, and CASCADE
		// only by RESTRICT. RESTRICT and IGNORE have no entry, so validateActionOverride accepts
		// any override of them.
		Map<EnforcementActionElement, Collection<EnforcementActionElement>> seOverrides = new EnumMap<EnforcementActionElement, Collection<EnforcementActionElement>>(
				EnforcementActionElement.class);
		seOverrides.put(
				EnforcementActionElement.SET_NULL,
				Arrays.asList(EnforcementActionElement.CASCADE,
						EnforcementActionElement.RESTRICT));
		seOverrides.put(
				EnforcementActionElement.SET_DEFAULT,
				Arrays.asList(EnforcementActionElement.CASCADE,
						EnforcementActionElement.RESTRICT));
		seOverrides.put(
				EnforcementActionElement.CASCADE,
				Collections.singletonList(EnforcementActionElement.RESTRICT));
		LOGICAL_CONSTRAINT_OVERRIDE_RULES.put(
				LogicalConstraintTypeElement.STATE_INTEGRITY, seOverrides);

		VALID_LOGICAL_CONSTRAINTS = new EnumMap<LogicalConstraintTypeElement, Map<DataChangeEventElement, List<EnforcementActionElement>>>(
				LogicalConstraintTypeElement.class);
		// STATE_INTEGRITY constraint
		Map<DataChangeEventElement, List<EnforcementActionElement>> seActions = new EnumMap<DataChangeEventElement, List<EnforcementActionElement>>(
				DataChangeEventElement.class);
		// All three state-integrity events allow the same five actions.
		seActions.put(DataChangeEventElement.PARENT_DELETED, Arrays.asList(
				EnforcementActionElement.IGNORE,
				EnforcementActionElement.RESTRICT,
				EnforcementActionElement.CASCADE,
				EnforcementActionElement.SET_DEFAULT,
				EnforcementActionElement.SET_NULL));
		seActions.put(DataChangeEventElement.CHILD_PROMOTED, Arrays.asList(
				EnforcementActionElement.IGNORE,
				EnforcementActionElement.RESTRICT,
				EnforcementActionElement.CASCADE,
				EnforcementActionElement.SET_DEFAULT,
				EnforcementActionElement.SET_NULL));
		seActions.put(DataChangeEventElement.CHILD_RESTORED, Arrays.asList(
				EnforcementActionElement.IGNORE,
				EnforcementActionElement.RESTRICT,
				EnforcementActionElement.CASCADE,
				EnforcementActionElement.SET_DEFAULT,
				EnforcementActionElement.SET_NULL));
		VALID_LOGICAL_CONSTRAINTS.put(
				LogicalConstraintTypeElement.STATE_INTEGRITY, seActions);
		// ONE_TO_ONE constraint
		Map<DataChangeEventElement, List<EnforcementActionElement>> o2oActions = new EnumMap<DataChangeEventElement, List<EnforcementActionElement>>(
				DataChangeEventElement.class);
		// The one-to-one lists differ by event: PARENT_PUT allows all seven actions, PARENT_MERGED
		// lacks COPY_PARENT, CHILD_UNMERGED lacks MERGE_CHILD and CHILD_PUT lacks DELETE_CHILD.
		o2oActions.put(DataChangeEventElement.PARENT_MERGED, Arrays.asList(
				EnforcementActionElement.MERGE_CHILD,
				EnforcementActionElement.DELETE_CHILD,
				EnforcementActionElement.UNLINK_CHILD,
				EnforcementActionElement.CREATE_TASK,
				EnforcementActionElement.IGNORE,
				EnforcementActionElement.RESTRICT));
		o2oActions.put(DataChangeEventElement.PARENT_PUT, Arrays.asList(
				EnforcementActionElement.COPY_PARENT,
				EnforcementActionElement.MERGE_CHILD,
				EnforcementActionElement.DELETE_CHILD,
				EnforcementActionElement.UNLINK_CHILD,
				EnforcementActionElement.CREATE_TASK,
				EnforcementActionElement.IGNORE,
				EnforcementActionElement.RESTRICT));
		o2oActions.put(DataChangeEventElement.CHILD_UNMERGED, Arrays.asList(
				EnforcementActionElement.COPY_PARENT,
				EnforcementActionElement.DELETE_CHILD,
				EnforcementActionElement.UNLINK_CHILD,
				EnforcementActionElement.CREATE_TASK,
				EnforcementActionElement.IGNORE,
				EnforcementActionElement.RESTRICT));
		o2oActions.put(DataChangeEventElement.CHILD_PUT, Arrays.asList(
				EnforcementActionElement.MERGE_CHILD,
				EnforcementActionElement.COPY_PARENT,
				EnforcementActionElement.UNLINK_CHILD,
				EnforcementActionElement.CREATE_TASK,
				EnforcementActionElement.IGNORE,
				EnforcementActionElement.RESTRICT));
		VALID_LOGICAL_CONSTRAINTS.put(LogicalConstraintTypeElement.ONE_TO_ONE,
				o2oActions);
	}

	/**
	 * Instance fields
	 */
	private ValidationContext context;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public ConstraintValidator(ValidationContext context) {
		// The context supplies the repository lookups and collects every error the checks produce.
		this.context = context;
	}

	/**
	 * @param thisPath
	 * @param constraint
	 * @param parentObject
	 * @param childObject
	 * @param oneToMany
	 * @param coLogicalConstraints
	 */
	public void validate(String thisPath, String constraint,
			COComposite<?, ?> parentObject, COSimple<?, ?> childObject,
			boolean oneToMany,
			List<LogicalConstraintElement> coLogicalConstraints) {
		// An empty constraint name yields only CONSTRAINT_REQUIRED; direction and logical
		// constraints are not checked.
		if (StringUtil.isEmpty(constraint)) {
			this.context.addError(this.createError(ConstraintValidator.CONSTRAINT_REQUIRED,
					thisPath));
		} else {
			// Any RuntimeException from the lookups or checks below, including a
			// ClassCastException from the casts in validateConstraintDirection, is turned into
			// CONSTRAINT_INVALID; errors added before the exception stay in the context.
			try {
				// find MrmForeignKey by name
				MrmForeignKey mrmForeignKey = this.context.getMrmRepository()
						.findForeignKeyByQuanotroObjectName(constraint);
				// An unknown key name yields CONSTRAINT_NOT_FOUND, and the logical constraints are
				// then not checked.
				if (mrmForeignKey == null) {
					this.context.addError(this.createError(ConstraintValidator.CONSTRAINT_NOT_FOUND,
							thisPath, constraint));
				} else {
					// validation constraint direction
					this.validateConstraintDirection(thisPath, constraint,
							parentObject, childObject, oneToMany,
							mrmForeignKey);
					// validation logical-constraint specified for the path
					this.validateLogicalConstraints(coLogicalConstraints,
							mrmForeignKey, thisPath, constraint);
				}
			} catch (RuntimeException e) {
				ConstraintValidator.LOG.debug(e.getMessage(), e);
				this.context.addError(this.createError(ConstraintValidator.CONSTRAINT_INVALID,
						thisPath, constraint));
			}
		}
	}

	/**
	 * Validates the direction of the constraint between the parent and child objects
	 *
	 * @param thisPath
	 * @param constraint
	 * @param parentObject
	 * @param childObject
	 * @param oneToMany
	 * @param mrmForeignKey
	 */
	private void validateConstraintDirection(String thisPath,
			String constraint, COComposite<?, ?> parentObject,
			COSimple<?, ?> childObject, boolean oneToMany,
			MrmForeignKey mrmForeignKey) {
		// The data objects are cast to CompositeElement and SimpleElement; their hub object names
		// are resolved to base-object row ids so they can be compared with the key's table row
		// ids.
		String parentHubObject = ((CompositeElement) parentObject.getDataObject()).getHubObject();
		String childHubObject = ((SimpleElement) childObject.getDataObject()).getHubObject();
		String parentObjRowId = this.context.getMrmRepository()
				.findBaseObjectByName(parentHubObject).getRowid();
		String childObjRowId = this.context.getMrmRepository()
				.findBaseObjectByName(childHubObject).getRowid();
		// The key's parent table is treated as the referenced side and its constraint table as the
		// referencing side.
		String primaryKeyId = mrmForeignKey.getParentTableRowId();
		String foreignKeyId = mrmForeignKey.getConstraintTableRowId();
		// Example: with parent row id P and child row id C, a key with parent table P and
		// constraint table C means the child references the parent, which is accepted only when
		// oneToMany is true. The reverse is accepted only when it is false, and any other pairing
		// is CONSTRAINT_INVALID. If P equals C, both flags are true and the first branch wins.
		boolean childReferencesParent = StringUtils.equals(parentObjRowId,
				primaryKeyId)
				&& StringUtils.equals(childObjRowId, foreignKeyId);
		boolean parentReferencesChild = StringUtils.equals(parentObjRowId,
				foreignKeyId)
				&& StringUtils.equals(childObjRowId, primaryKeyId);
		if (childReferencesParent) {
			if (oneToMany) {
				return;
			} else {
				this.context.addError(this.createError(ConstraintValidator.CONSTRAINT_IS_NOT_FOR_ONE,
						thisPath, constraint));
			}
		} else if (parentReferencesChild) {
			if (oneToMany) {
				this.context.addError(this.createError(ConstraintValidator.CONSTRAINT_IS_NOT_FOR_MANY,
						thisPath, constraint));
			} else {
				return;
			}
		} else {
			this.context.addError(this.createError(ConstraintValidator.CONSTRAINT_INVALID,
					thisPath, constraint));
		}
	}

	/**
	 * Parse logical-constraint from CO and validate against logical-constraint
	 * from Foreign Key
	 *
	 * @param logicalConstraints
	 * @param mrmForeignKey
	 * @param thisPath
	 * @param constraint
	 */
	private void validateLogicalConstraints(
			List<LogicalConstraintElement> logicalConstraints,
			MrmForeignKey mrmForeignKey, String thisPath, String constraint) {
		// Malformed elements are reported and removed first, so the later steps only see elements
		// that have a type, an event and an action.
		List<LogicalConstraintElement> elements = this.filterLogicalConstraints(
				logicalConstraints, thisPath);
		this.checkForDuplicatedEvents(thisPath, elements);
		LogicalConstraintTypeElement[] logicalConstraintTypeElements = LogicalConstraintTypeElement
				.values();
		// Each constraint type is checked on its own, with separate event/action maps from both
		// sides.
		for (LogicalConstraintTypeElement constraintType : logicalConstraintTypeElements) {
			// The composite object's event-to-action map for this type, read from the filtered
			// elements.
			Map<DataChangeEventElement, EnforcementActionElement> coConstraints = COUtil
					.readConstraints(constraintType, elements);
			Map<DataChangeEventElement, EnforcementActionElement> fkConstraints = null;

			// The key's own constraints arrive as raw strings keyed by event name. They are
			// validated against the static tables even when the composite object defines nothing
			// for this type.
			Map<String, String> fkConstraintMap = mrmForeignKey
					.getLogicalConstraints(constraintType);
			boolean checkFkConstraints = fkConstraintMap != null
					&& !fkConstraintMap.isEmpty();
			boolean checkCoConstraints = coConstraints != null
					&& !coConstraints.isEmpty();

			if (checkFkConstraints) {
				// The parsed key map is built only when there are composite-object actions to
				// compare it with; otherwise the key's entries are only validated.
				if (checkCoConstraints) {
					fkConstraints = new HashMap<DataChangeEventElement, EnforcementActionElement>();
				}

				for (Map.Entry<String, String> fkConstraint : fkConstraintMap
						.entrySet()) {
					DataChangeEventElement dataChangeEvent = this
							.validateDataEvent(fkConstraint
									.getKey(), thisPath, constraint, constraintType);

					// A null result means the event string did not parse. An event that parses but
					// is not allowed for the type is still returned, so its action is still
					// parsed.
					if (dataChangeEvent != null) {
						EnforcementActionElement enforcementAction = this
								.validateEnforcementAction(
										fkConstraint.getValue(), thisPath,
										constraint, dataChangeEvent, constraintType);

						if (checkCoConstraints && dataChangeEvent != null
								&& enforcementAction != null) {
							fkConstraints.put(dataChangeEvent,
									enforcementAction);
						}
					}
				}
			}

			// Override checking needs actions from both the key and the composite object.
			if (checkFkConstraints && checkCoConstraints) {
				this.validateActionOverride(constraintType, fkConstraints,
						coConstraints, thisPath, constraint);
			}
		}
	}

	/**
	 * Works on a copy, so the caller's list is left unchanged. Each missing field adds its own
	 * error, so one element can add up to three errors before it is removed.
	 */
	private List<LogicalConstraintElement> filterLogicalConstraints(
			List<LogicalConstraintElement> logicalConstraints, String thisPath) {
		List<LogicalConstraintElement> elements = new ArrayList<LogicalConstraintElement>(
				logicalConstraints);
		Iterator<LogicalConstraintElement> iterator = elements.iterator();
		while (iterator.hasNext()) {
			LogicalConstraintElement next = iterator.next();
			boolean invalid = false;
			if (next.getType() == null) {
				this.context.addError(this.createError(
						ConstraintValidator.LOGICAL_CONSTRAINT_HAS_NO_TYPE, thisPath));
				invalid = true;
			}
			if (next.getEvent() == null) {
				this.context.addError(this.createError(
						ConstraintValidator.LOGICAL_CONSTRAINT_HAS_NO_EVENT, thisPath));
				invalid = true;
			}
			if (next.getAction() == null) {
				this.context.addError(this.createError(
						ConstraintValidator.LOGICAL_CONSTRAINT_HAS_NO_ACTION, thisPath));
				invalid = true;
			}
			if (invalid) {
				iterator.remove();
			}
		}
		return elements;
	}

	/**
	 * Elements are keyed by type plus ":" plus event, so the same event under two different types
	 * is allowed. Every repeat after the first adds an error, but nothing is removed here.
	 */
	private void checkForDuplicatedEvents(String thisPath,
			Iterable<LogicalConstraintElement> elements) {
		Collection<String> set = new HashSet<String>();
		for (LogicalConstraintElement element : elements) {
			if (!set.add(element.getType() + ":" + element.getEvent())) {
				this.context.addError(this.createError(
						ConstraintValidator.LOGICAL_CONSTRAINT_DUPLICATED_EVENT, thisPath,
						element.getType(), element.getEvent()));
			}
		}
	}

	/**
	 * Returns the parsed event even when it is not allowed for the type, and null only when
	 * fromValue rejects the string. The error lists the allowed events as a parameter.
	 */
	private DataChangeEventElement validateDataEvent(String event,
			String thisPath, String constraint,
			LogicalConstraintTypeElement constraintType) {
		Set<DataChangeEventElement> events = ConstraintValidator.VALID_LOGICAL_CONSTRAINTS
				.get(constraintType).keySet();
		DataChangeEventElement dataEvent = null;
		try {
			dataEvent = DataChangeEventElement.fromValue(event);
			if (!events.contains(dataEvent)) {
				this.context.addError(this.createError(
						ConstraintValidator.INCORRECT_DATA_EVENT, thisPath, constraint,
						event, events));
			}
		} catch (IllegalArgumentException ex) {
			this.context.addError(this.createError(ConstraintValidator.INCORRECT_DATA_EVENT,
					thisPath, constraint, event, events));
		}
		return dataEvent;
	}

	/**
	 * If the event has no entry in the table for this type, the action list is null and only
	 * parsing is checked. A string that fails to parse is reported as given, and null is returned.
	 */
	private EnforcementActionElement validateEnforcementAction(String action,
			String thisPath, String constraint,
			DataChangeEventElement dataChangeEvent,
			LogicalConstraintTypeElement constraintType) {
		List<EnforcementActionElement> actions = ConstraintValidator.VALID_LOGICAL_CONSTRAINTS
				.get(constraintType).get(dataChangeEvent);
		EnforcementActionElement enforcementAction = null;
		try {
			enforcementAction = EnforcementActionElement.fromValue(action);
			if (actions != null && !actions.contains(enforcementAction)) {
				this.context.addError(this.createError(
						ConstraintValidator.INCORRECT_ENFORCEMENT_ACTION, thisPath,
						constraint, enforcementAction, actions));
			}
		} catch (IllegalArgumentException ex) {
			this.context.addError(this.createError(
					ConstraintValidator.INCORRECT_ENFORCEMENT_ACTION, thisPath,
					constraint, action, actions));
		}
		return enforcementAction;
	}

	/**
	 * For each event the composite object defines, the key's action for that event (if any and not
	 * IGNORE) limits which action the composite object may use. Example: key
	 * PARENT_DELETED=SET_NULL with composite PARENT_DELETED=IGNORE gives
	 * INCORRECT_ACTION_OVERRIDE, because only CASCADE or RESTRICT are allowed. Events absent from
	 * the key's map are not checked.
	 */
	private void validateActionOverride(
			LogicalConstraintTypeElement constraintType,
			Map<DataChangeEventElement, EnforcementActionElement> fkConstraints,
			Map<DataChangeEventElement, EnforcementActionElement> coConstraints,
			String thisPath, String constraint) {
		Map<EnforcementActionElement, Collection<EnforcementActionElement>> overrideRules = ConstraintValidator.LOGICAL_CONSTRAINT_OVERRIDE_RULES
				.get(constraintType);
		// Types without override rules, which here means every type but STATE_INTEGRITY, are not
		// checked.
		if (overrideRules == null) {
			return;
		}

		for (Map.Entry<DataChangeEventElement, EnforcementActionElement> entry : coConstraints
				.entrySet()) {
			EnforcementActionElement fkAction = fkConstraints.get(entry
					.getKey());
			EnforcementActionElement coAction = entry.getValue();
			if (fkAction != null
					&& !fkAction.equals(EnforcementActionElement.IGNORE)) {
				Collection<EnforcementActionElement> overrideActions = overrideRules
						.get(fkAction);
				if (overrideActions != null
						&& !overrideActions.contains(coAction)) {
					this.context.addError(this.createError(
							ConstraintValidator.INCORRECT_ACTION_OVERRIDE, thisPath,
							constraint, coAction, fkAction.value()));
				}
			}
		}
	}

	/**
	 * Create error element based on parameters
	 * 
	 * @param id
	 * @param parameters
	 * @return
	 */
	protected ValidationError createError(final int id, final Object... parameters) {
		// Builds an error whose id is "SIP-MV-" plus the code and whose parameters keep the order
		// given, such as path, constraint and offending value.
		ValidationError e = new ValidationError();
		e.setErrorId("SIP-MV-" + id);
		e.setCheckletId(ConstraintValidator.CHECKLET_ID);
		for (Object parameter : parameters) {
			e.getParameters().add(parameter);
		}
		return e;
	}
}
