/*
 * Collects pending merge data for one business entity within an interaction and returns it as a
 * KeysAndOverrides object or as lists of BEPath lists. loadTarget finds the entity's full paths
 * that carry pending data and fails if there are none. loadSources takes source keys from the
 * first target path and builds paths for each source key. createFromPendingMerges and
 * loadFromPendingMerges run these two in that order, because the sources depend on the target
 * paths. The pending-data loader and the helper are created on first use and then reused, and both
 * share the step context.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.valmeto.mdm.boc.MatchRow;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.BEPath;
import com.valmeto.mdm.cs.steps.CoFilterHelper;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.cs.util.KeysAndOverridesHelper;
import com.valmeto.mdm.sdo.co.base.KeysAndOverrides;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

/**
 * Builder for {@code KeysAndOverrides} object.
 */
public class KeysAndOverridesBuilder {

	/**
	 * The memoized suppliers below read this field only when first asked, so they see the value
	 * set in the constructor even though their initializers are written first.
	 */
	private final StepContext stepContext;

	/**
	 * Not final, so that setPendingDataLoader can replace it; otherwise one loader is built on the
	 * first load and reused for every later path.
	 */
	private Supplier<PendingKeysAndOverridesDataLoader> pendingDataLoader = Suppliers
			.memoize(new Supplier<PendingKeysAndOverridesDataLoader>() {
				@Override
				public PendingKeysAndOverridesDataLoader get() {
					return new PendingKeysAndOverridesDataLoader(stepContext);
				}
			});

	private Supplier<KeysAndOverridesHelper> helper = Suppliers.memoize(new Supplier<KeysAndOverridesHelper>() {
		@Override
		public KeysAndOverridesHelper get() {
			return new KeysAndOverridesHelper(stepContext);
		}
	});

	/** Contains data from input if it is specified in parameters. */
	private KeysAndOverrides input = null;

	public KeysAndOverridesBuilder(final StepContext stepContext) {
		this.stepContext = stepContext;
	}

	/**
	 * Replaces the lazy loader with a fixed instance, which every later load uses; it must be
	 * called before any load for the change to take effect.
	 */
	void setPendingDataLoader(final PendingKeysAndOverridesDataLoader pendingDataLoader) {
		this.pendingDataLoader = Suppliers.ofInstance(pendingDataLoader);
	}

	/**
	 * Returns this for chaining; a null input makes merge(beKey, interactionId) return the pending
	 * result alone.
	 */
	public KeysAndOverridesBuilder setInput(final KeysAndOverrides input) {
		this.input = input;
		return this;
	}

	/**
	 * You can call this method if you have a {@code KeysAndOverrides} object from input parameters and need to know
	 * all pending merge objects in database.
	 * 
	 * @param beKey business entity key which specifies the target.
	 * @param interactionId ID of interaction which contains pending records.
	 * @return {@link KeysAndOverrides} object.
	 * @throws StepException if error is happened.
	 */
	public KeysAndOverrides merge(
			final BusinessEntityKey beKey,
			final String interactionId) throws StepException {
		Validate.notNull(beKey);
		// createFromPendingMerges throws DataNotFoundException when the entity has no pending
		// data, so that case never reaches the null checks below.
		final KeysAndOverrides fromPending = createFromPendingMerges(beKey, interactionId);
		// If one side is null the other is returned as is; merge(input, fromPending) is called
		// only when both are present.
		if (fromPending == null) {
			return input;
		} else if (input == null) {
			return fromPending;
		}
		return merge(input, fromPending);
	}

	/**
	 * Combines pending data from database with data from input parameters. Currently the keys of {@code fromDb} are
	 * only iterated and {@code input} is returned unchanged.
	 * <p>Invariants:</p>
	 * <ul>
	 * <li>input and fromDb are not null</li>
	 * </ul>
	 */
	public KeysAndOverrides merge(final KeysAndOverrides input, final KeysAndOverrides fromDb) {
		for (final Object value : fromDb.getKeys()) {
			final BusinessEntityKey key = (BusinessEntityKey) value;

		}
		return input;
	}

	/**
	 * The target must be loaded before the sources, because source keys come from the first target
	 * path; a missing target raises DataNotFoundException here.
	 */
	public KeysAndOverrides createFromPendingMerges(final BusinessEntityKey beKey, final String interactionId)
			throws StepException {
		final String beName = beKey.getName();
		final List<BEPath> targetBePaths = loadTarget(beKey, interactionId);
		final List<List<BEPath>> sourceBePathsList = loadSources(targetBePaths, beKey, interactionId);

		// The updater fills this empty object in place, and this same reference is returned.
		KeysAndOverrides keysAndOverrides = StepHelper.createEmptyKeysAndOverrides(stepContext);
		final KeysAndOverridesUpdater keysAndOverridesUpdater = new KeysAndOverridesUpdater(stepContext);
		keysAndOverridesUpdater.updateKeysAndOverrides(beName, keysAndOverrides, targetBePaths, sourceBePathsList);

		return keysAndOverrides;
	}

	/**
	 * Checks that the key is not null and the interaction ID is not blank, then builds the paths
	 * that carry pending data for the entity's root key.
	 */
	private List<BEPath> loadTarget(final BusinessEntityKey beKey, final String interactionId) throws StepException {
		Validate.notNull(beKey, "BE Key is not specified in the parameters");
		Validate.isTrue(StringUtils.isNotBlank(interactionId), "Interaction ID is not specified in the parameters");
		final String beName = beKey.getName();

		final CoRoot boComposite = (CoRoot) stepContext.getRepository().getCoElement(beName);
		// The rowid lookup in buildBePathsBasedOnPendingMerges writes into the key it is given;
		// here that is the result of StepHelper.copy, not the caller's beKey.
		final BusinessEntityKey targetBEKey = (BusinessEntityKey) StepHelper.copy(stepContext, (DataObject) beKey);
		final List<BEPath> targetBePaths = buildBePathsBasedOnPendingMerges(boComposite, interactionId, targetBEKey, true);

		// An empty result is turned into an error here, so callers can use targetBePaths.get(0)
		// without a check.
		if (targetBePaths.isEmpty()) {
			throw new DataNotFoundException("SIP-50226");
		}

		return targetBePaths;
	}

	/**
	 * Builds one path list per source key taken from the first target path; a source without any
	 * pending data is dropped, so the result can be shorter than the key list or empty.
	 */
	private List<List<BEPath>> loadSources(final List<BEPath> targetBePaths, final BusinessEntityKey beKey,
			final String interactionId)
			throws StepException {
		Validate.notNull(beKey, "BE Key is not specified in the parameters");
		// Only null is rejected here; the stricter blank check is done in loadTarget, which each
		// caller shown runs first.
		Validate.notNull(interactionId, "Interaction ID is not specified in the parameters");
		final String beName = beKey.getName();
		final CoRoot boComposite = (CoRoot) stepContext.getRepository().getCoElement(beName);
		final List<Key> sourceKeys = helper.get().buildKeysUsingPendingMergesOfRoot(targetBePaths.get(0));
		final List<List<BEPath>> sourceBePathsList = new ArrayList<>();
		for (final Key key : sourceKeys) {
			final Key sourceKey = (Key) StepHelper.copy(stepContext, (DataObject) key);
			final BusinessEntityKey sourceBeKey = StepHelper.createBEKey(stepContext, beName, sourceKey);
			final List<BEPath> sourceBePaths = buildBePathsBasedOnPendingMerges(boComposite, interactionId,
					sourceBeKey, true);
			if (!sourceBePaths.isEmpty()) {
				sourceBePathsList.add(sourceBePaths);
			}
		}
		return sourceBePathsList;
	}

	/**
	 * With no input source keys, keepTarget stays false, so the target paths always come first in
	 * the result.
	 */
	public List<List<BEPath>> loadFromPendingMerges(final BusinessEntityKey beKey, final String interactionId)
			throws StepException {
		return loadFromPendingMerges(beKey, Collections.<Key> emptyList(), interactionId);
	}
	
	/**
	 * Returns the target path list followed by each source path list; for sources A and B this
	 * gives [target, A, B], or [A, B] when keepTarget is true.
	 */
	public List<List<BEPath>> loadFromPendingMerges(final BusinessEntityKey beKey, final Collection<Key> inputSourceKeys, final String interactionId)
			throws StepException {
		final List<BEPath> targetBePaths = loadTarget(beKey, interactionId);
		final CoRoot boComposite = (CoRoot) stepContext.getRepository().getCoElement(beKey.getName());

		final Set<String> rowids = getRowidsFromKeys(beKey, inputSourceKeys, boComposite);
		final BEPath.KeyModelPair lastKey = targetBePaths.get(0).getLastKey();
		// Runs before loadSources, so loadSources gets the first target path after its match rows
		// have been pruned to the given rowids; with no input keys nothing is pruned.
		final boolean keepTarget = (inputSourceKeys == null || inputSourceKeys.isEmpty())? false : checkIsKeepTargetAndModifyMatchesIfNeeded(rowids, lastKey);
		final List<List<BEPath>> sourceBePathsList = loadSources(targetBePaths, beKey, interactionId);

		// The extra slot holds the target list when it is kept.
		final List<List<BEPath>> allPaths = new ArrayList<>(sourceBePathsList.size() + 1);
		if (!keepTarget) {
			allPaths.add(targetBePaths);
		}
		allPaths.addAll(sourceBePathsList);
		return allPaths;
	}

	/**
	 * Collects rowids of the given source keys, looking them up when a key has no rowid.
	 */
	private Set<String> getRowidsFromKeys(final BusinessEntityKey beKey, final Collection<Key> inputSourceKeys,
			final Composite boComposite) throws StepException {
		final Set<String> rowids = new HashSet<>();
		// A null key collection yields an empty set; because a set is used, duplicate rowids
		// collapse into one entry.
		if (inputSourceKeys == null) {
			return rowids;
		}
		for (final Key key : inputSourceKeys) {
			// A key without a rowid is resolved by a database lookup through findRowidObject.
			if (StringUtils.isEmpty(key.getRowid())) {
				rowids.add(findRowidObject(boComposite, key));
			} else {
				rowids.add(key.getRowid());
			}
		}
		return rowids;
	}

	/**
	 * Removes from the pending matches of {@code lastKey} all rows whose rowid is not in {@code rowids}.
	 *
	 * @return true if any match was removed, so the target has to be kept separately
	 */
	private boolean checkIsKeepTargetAndModifyMatchesIfNeeded(final Set<String> rowids, final BEPath.KeyModelPair lastKey) {
		boolean keepTarget = false;
		// Works on a copy so that removing entries does not change the key's own collection until
		// setMatchRows stores the filtered result.
		final Collection<MatchRow> targetMatchRows = new ArrayList<>(lastKey.getMatchRows());
		final Iterator<MatchRow> itr = targetMatchRows.iterator();
		while (itr.hasNext()) {
			final MatchRow matchRow = itr.next();
			// The rowid is trimmed before the lookup. Example: match rows "1 ", "2" and "3" with
			// rowids {1, 2} keep "1 " and "2", drop "3", and set keepTarget to true.
			final String rowid = StringUtils.trim(matchRow.getRowidObject().toString());
			if (!rowids.contains(rowid)) {
				itr.remove();
				keepTarget = true;
			}
		}
		lastKey.setMatchRows(targetMatchRows);
		return keepTarget;
	}

	/**
	 * Load pending merges and pending overrides for specified {@code boComposite}.
	 */
	private List<BEPath> buildBePathsBasedOnPendingMerges(
			final Composite boComposite,
			final String interactionId,
			final BusinessEntityKey beKey,
			final boolean readOverrides) throws StepException {

		// Fills in a missing rowid by lookup and writes it into beKey's own key, which changes
		// that object.
		if (StringUtils.isEmpty(beKey.getKey().getRowid())) {
			populateRowidObject(boComposite, beKey);
		}

		final List<BEPath> bePathsWithPendingMerges = new ArrayList<>();
		// Only paths whose last key has pending data are kept; every other full path is skipped.
		final List<BEPath> fullBePaths = CoFilterHelper.buildFullPath(stepContext, boComposite, beKey);
		for (final BEPath bePath : fullBePaths) {
			final BEPath.KeyModelPair keyModelPair = bePath.getLastKey();
			// With readOverrides, a path counts when the loaded holder has any data, and its
			// merges, edits, overrides and new children are all set on the last key; without it,
			// only non-empty pending merges are loaded and set.
			if (readOverrides) {
				final PendingKeysAndOverridesDataHolder pendingData = pendingDataLoader.get().load(keyModelPair,
						interactionId);
				if (pendingData.hasData()) {
					keyModelPair.setMatchRows(pendingData.getPendingMerges())
							.setEdits(pendingData.getPendingEdits())
							.setPendingOverrides(pendingData.getPendingOverrides())
							.setNewChildren(pendingData.getNewChildren());
				} else {
					continue;
				}
			} else {
				final Collection<MatchRow> pendingMerges = pendingDataLoader.get().loadPendingMerges(keyModelPair, interactionId);
				if (!pendingMerges.isEmpty()) {
					keyModelPair.setMatchRows(pendingMerges);
				} else {
					continue;
				}
			}
			bePathsWithPendingMerges.add(bePath);
		}
		return bePathsWithPendingMerges;
	}

	/**
	 * Looks up rowid_object for the key of given {@code beKey} and sets it into that key.
	 */
	private void populateRowidObject(final Composite boComposite, final BusinessEntityKey beKey) throws StepException {
		final Key key = beKey.getKey();
		final String rowidObject = findRowidObject(boComposite, key);
		key.setRowid(rowidObject);
	}

	private String findRowidObject(final Composite boComposite, final Key key) throws StepException {
		// The lookup is scoped by the ORS ID of the step context and by the name of the
		// composite's hub object, and uses a record key built from the given key.
		final String orsId = stepContext.getOrsId();
		final String boName = boComposite.getHubObject().getUid().getName();
		return StepHelper.findRowidObject(orsId, boName, StepHelper.createRecordKey(key));
	}

}
