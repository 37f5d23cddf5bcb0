/*
 * Decides which child tables and which XREF hub states to load and show for one base object
 * record, from a comma-separated option string and read authorization decisions. setOptions turns
 * the raw input into inputOptions and a derived activeOptions set, which every later query reads.
 * Authorization decisions are fetched from the step context on the first isAllowed call and then
 * kept for the instance's lifetime. getXrefsHsiToShow first checks read access to the XREF
 * resource and then maps options to hub states. getSystemChildrenTypeToLoad builds its table list
 * from those states plus the history and match options, and shouldLoad consults that list.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.TableType;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Design decisions about loading/showing data <br>
 * Instance State between setting options {@link #setOptions(String)} and decision {@link #shouldLoad(TableType)} is
 * not thread safe. Do not share instance of this class between various requests. <br>
 */
public class DataLoadAndShowDecision implements DataDecision {
	/** Delimiter for options */
	private static final Pattern COMMA = Pattern.compile(",");

	/** Options that request loading of active and pending XREFs */
	public static final Set<String> OPTIONS_TO_LOAD_ACTIVE_AND_PENDING = Collections.unmodifiableSet(
			new HashSet<String>() {
				// Each anonymous HashSet subclass fills itself in an instance initializer, and the
				// wrapper then makes the set read-only.
				private static final long serialVersionUID = 1L; {
					add("TRUST");
					add("BVT");
				}
			}
	);

	/** Options that cancel the contributing XREFs option */
	public static final Set<String> OPTIONS_TO_IGNORE_CONTRIBUTING_XREF = Collections.unmodifiableSet(new HashSet<String>() {
		// If any of these is active, setOptions(Iterable) drops CONTRIBUTING_XREF.
		private static final long serialVersionUID = 1L; {
			add("XREF");
			add("PENDING_XREF");
			add("DELETED_XREF");
	}});

	/** Options that request trust related data of the base object */
	public static final Set<String> OPTIONS_TO_LOAD_BO_TRUST_REALTED = Collections.unmodifiableSet(new HashSet<String>() {
		// isBoTrustRequested checks this set, so TRUST or BVT can pull in control and validation
		// tables.
		private static final long serialVersionUID = 1L; {
			add("TRUST");
			add("BVT");
		}
	});

	/* Input */
	private Set<String> inputOptions = Collections.emptySet();
	/**
	 * Holds the input options plus XREF when XREF_TRUST is given, minus a cancelled
	 * CONTRIBUTING_XREF. It stays empty until setOptions runs, so every option-driven answer is
	 * false or empty before then.
	 */
	private Set<String> activeOptions = Collections.emptySet();

	/**
	 * Keyed by resource UID; stays null until it is supplied or first fetched in isAllowed.
	 */
	private Map<String, AuthorizationDecision> authorizationDecisions;

	/* Internal */
	private final String tableName;
	private final StepContext stepContext;

	public DataLoadAndShowDecision (StepContext stepContext, String tableName) {
		this.tableName = tableName;
		this.stepContext = stepContext;
	}

	@Override
	public DataDecision setOptions (String options) {
		// Clearing first means blank input leaves no options, rather than the previous call's
		// options.
		this.inputOptions = Collections.emptySet(); // Reset decision before applying options
		this.activeOptions = Collections.emptySet();

		if (StringUtils.isNotBlank(options)) {
			// Example: " XREF, ,MATCH" splits into " XREF", " ", "MATCH", and the Iterable
			// overload trims these and drops blanks, giving {XREF, MATCH}.
			String[] split = COMMA.split(options);
			setOptions(Arrays.asList(split));
		}

		return this;
	}

	@Override
	public DataDecision setOptions (Iterable<String> input) {
		this.inputOptions = new HashSet<String>();
		for (String option : input) {
			if (StringUtils.isNotBlank(option)) {
				this.inputOptions.add(option.trim());
			}
		}
		// Matching is exact and case-sensitive, so "xref" enables nothing.
		this.inputOptions = Collections.unmodifiableSet(this.inputOptions); // Set all input options

		this.activeOptions = new HashSet<String>(this.inputOptions);
		// XREF is added before the contributing check, so {XREF_TRUST, CONTRIBUTING_XREF} becomes
		// {XREF_TRUST, XREF} with CONTRIBUTING_XREF removed.
		if (this.activeOptions.contains("XREF_TRUST")) {
			this.activeOptions.add("XREF");    // Enable option 'XREF'
		}

		// Explicit XREF options take precedence over the contributing XREFs option
		if (this.activeOptions.contains("CONTRIBUTING_XREF")
				&& CollectionUtils.containsAny(OPTIONS_TO_IGNORE_CONTRIBUTING_XREF, this.activeOptions)) {
			this.activeOptions.remove("CONTRIBUTING_XREF");    // Disable option 'Contributing XREFs'
		}

		this.activeOptions = Collections.unmodifiableSet(this.activeOptions); // Freeze options

		return this;
	}

	@Override
	public boolean isContibutingXrefsOnly() {
		return activeOptions.contains("CONTRIBUTING_XREF");
	}

	/**
	 * Supplying the map beforehand skips the lazy fetch in isAllowed.
	 */
	protected DataDecision setAuthorizationDecisions (Map<String, AuthorizationDecision> authorizationDecisions) {
		this.authorizationDecisions = authorizationDecisions;
		return this;
	}

	/**
	 * The resource UID combines the step context's ORS id with the type's UID for the name.
	 */
	protected SecureResource createSecurityResource (QuanotroObjectType type, String name) {
		String orsId = stepContext.getOrsId();
		return new SecureResource(SAManager.SamUtilities.makeResourceUid(orsId, type.makeUid(name)));
	}

	protected SecureResource createSecurityResource (QuanotroObjectType type, String name, String childName) {
		String orsId = stepContext.getOrsId();
		return new SecureResource(SAManager.SamUtilities.makeResourceUid(orsId, type.makeUid(name, childName)));
	}

	@Override
	public boolean isAllowed (SecureResource uid) {
		if (authorizationDecisions == null) { // Lazily fetch read decisions for the base object
			authorizationDecisions = stepContext.getAuthorizationDecisionsForBO(tableName, PrivilegeType.READ);
		}
		AuthorizationDecision decision = authorizationDecisions.get(uid.getResourceUid());
		// A UID with no entry counts as denied.
		return decision != null && decision.isAllowed();
	}

	@Override
	public boolean isAllowed (QuanotroObjectType type, String tableName, String name) {
		return isAllowed(createSecurityResource(type, tableName, name));
	}

	@Override
	public Set<HubStateIndicator> getXrefsHsiToLoad () {
		// The load set is built as a copy of the show set.
		Set<HubStateIndicator> xrefHsiToLoad = new HashSet<HubStateIndicator>(getXrefsHsiToShow());

		return Collections.unmodifiableSet(xrefHsiToLoad);
	}

	@Override
	public Set<HubStateIndicator> getXrefsHsiToShow () {
		// Without read access to XREFs of this table, no hub state is returned, whatever the
		// options.
		if (!isAllowed(createSecurityResource(QuanotroObjectType.XREF, tableName))) {
			return Collections.emptySet();
		}

		Set<HubStateIndicator> xrefHsiToShow = new HashSet<HubStateIndicator>();
		// Example: {CONTRIBUTING_XREF} gives {ACTIVE, PENDING}, and {XREF, DELETED_XREF} gives
		// {ACTIVE, DELETED}.
		if (activeOptions.contains("XREF")
				|| activeOptions.contains("CONTRIBUTING_XREF")) {
			xrefHsiToShow.add(HubStateIndicator.ACTIVE);
		}
		if (activeOptions.contains("PENDING_XREF")
				|| activeOptions.contains("CONTRIBUTING_XREF")) {
			xrefHsiToShow.add(HubStateIndicator.PENDING);
		}
		if (activeOptions.contains("DELETED_XREF")) {
			xrefHsiToShow.add(HubStateIndicator.DELETED);
		}

		return Collections.unmodifiableSet(xrefHsiToShow);
	}

	@Override
	public boolean shouldLoad (TableType type) {
		if (TableType.BASE_OBJECT.equals(type)) {
			return true;    // Should always load base object record
		}
		// The list is rebuilt on each call, which repeats the authorization lookups.
		return getSystemChildrenTypeToLoad().contains(type);
	}

	/**
	 * Decides what child table records to load based on options and allowed BO resources.
	 * @return list of requested tables to load
	 */
	@Override
	public List<TableType> getSystemChildrenTypeToLoad () {
		List<TableType> types = new ArrayList<TableType>();

		boolean loadXrefs = !getXrefsHsiToLoad().isEmpty();
		if (loadXrefs) {
			types.add(TableType.XREF);
		}

		// && binds tighter than ||, so either trust is requested or contributing-only XREFs are
		// loaded, and ACTIVE or PENDING XREFs must also be loaded. For example, {BVT} alone adds
		// nothing here because no XREF state is enabled, while {BVT, XREF} adds all three tables.
		if ((isBoTrustRequested() || isContibutingXrefsOnly() && loadXrefs)	&& hasXrefsForBvtCalculation()) {
			// Control and validation data needed for trust calculation
			types.add(TableType.CONTROL);
			types.add(TableType.VALIDATION_CONTROL);
			types.add(TableType.VALIDATION_XREF);
		}

		if (this.activeOptions.contains("HISTORY")) {    // History
			if (isAllowed(createSecurityResource(QuanotroObjectType.HISTORY, tableName))) {
				types.add(TableType.HISTORY);
			}
		}

		if (this.activeOptions.contains("XREF_HISTORY")) {	    // XREF History
			// XREF history needs at least one visible XREF state and its own read permission.
			if (!getXrefsHsiToShow().isEmpty()
					&& isAllowed(createSecurityResource(QuanotroObjectType.XREF_HISTORY, tableName))) {
				types.add(TableType.XREF_HISTORY);
			}
		}

		if (this.activeOptions.contains("MATCH")) {    // Matched records
			// Added from the option alone, with no authorization lookup.
			types.add(TableType.MATCHED);
		}

		return types;
	}

	@Override
	public boolean hasXrefsForBvtCalculation () {
		// DELETED alone does not count, since only ACTIVE or PENDING XREFs feed the trust
		// calculation.
		return CollectionUtils.containsAny(getXrefsHsiToLoad(),
				Arrays.asList(HubStateIndicator.ACTIVE, HubStateIndicator.PENDING));
	}

	private boolean isBoTrustRequested() {
		return CollectionUtils.containsAny(OPTIONS_TO_LOAD_BO_TRUST_REALTED, activeOptions);
	}

}
