/*
 * Removes the matches behind pending merges for a business entity and then deletes the pending
 * merge records themselves. execute loads the pending merges, either for the whole entity or only
 * for the request's keys, and wraps them in DeletePendingMergesRequestImpl. For each simple it
 * calls the inherited remove-match API once per source rowid merged into each target, then hands
 * the simple to the pending-merge deleter. The builder and deleter are created lazily, at most
 * once per instance.
 */
package com.valmeto.mdm.cs.steps.delete;

import com.google.common.base.Function;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.FluentIterable;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.BEPath;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.cs.steps.merge.KeysAndOverridesBuilder;
import com.valmeto.mdm.cs.steps.merge.KeysAndOverridesHolder;
import com.valmeto.mdm.cs.steps.merge.PendingMergeDeleter;
import com.valmeto.mdm.cs.steps.merge.PreviewHelper;
import com.valmeto.mdm.sdo.co.base.KeysAndOverrides;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.sdo.cs.base.Keys;
import com.valmeto.mdm.spi.cs.StepException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.Validate;

public class MatchDeleteCoreCascade extends MatchDeleteCoreBase {

	/**
	 * Must be non-empty; it is passed to every pending-merge load.
	 */
	private final String interactionId;
	private final PreviewHelper previewHelper;
	/**
	 * Memoized so the deleter is built on first use and reused for every simple; the field is not
	 * final so setPendingMergeDeleter can replace it.
	 */
	private Supplier<PendingMergeDeleter> pendingMergeDeleter =
			Suppliers.memoize(new Supplier<PendingMergeDeleter>() {
		@Override
		public PendingMergeDeleter get() {
			return new PendingMergeDeleter(stepContext, matchDeleteParams);
		}
	});
	private Supplier<KeysAndOverridesBuilder> keysAndOverridesBuilder = Suppliers.memoize(new Supplier<KeysAndOverridesBuilder>() {
		@Override
		public KeysAndOverridesBuilder get() {
			return new KeysAndOverridesBuilder(stepContext);
		}
	});
		

	public MatchDeleteCoreCascade(MatchDeleteParams matchDeleteParams, StepContext stepContext)
			throws StepException {
		super(matchDeleteParams, stepContext);
		this.interactionId = matchDeleteParams.getInteractionId();
		// Throws IllegalArgumentException when the interaction id is null or empty.
		Validate.notEmpty(interactionId);
		previewHelper = new PreviewHelper(stepContext);
	}

	/**
	 * Replaces the pending merge deleter
	 * @param dbWriter
	 */
	void setPendingMergeDeleter(PendingMergeDeleter dbWriter) {
		// The supplier returns the given deleter on every get, replacing the lazy default.
		pendingMergeDeleter = Suppliers.ofInstance(dbWriter);
	}

	@Override
	public void execute() throws StepException {
		DeletePendingMergesRequest pendingMerges = loadPendingMerges();
		for (Simple simple : pendingMerges.getMergedSimples()) {
			Map<String, Set<String>> pairs = pendingMerges.getSourcesToTarget(simple);
			for (Map.Entry<String, Set<String>> pair : pairs.entrySet()) {
				// All matches of a simple are removed before its pending merge records are
				// deleted.
				deleteMatches(simple, pair.getKey(), pair.getValue());
			}

			// Delete pending merge records
			pendingMergeDeleter.get().delete(simple, pendingMerges);
		}
	}

	private DeletePendingMergesRequest loadPendingMerges() throws StepException {
		Keys keys = matchDeleteParams.getKeys();
		// A null holder, a null list and an empty list all count as no keys given.
		if (keys == null || keys.getKeys() == null || keys.getKeys().isEmpty()) {
			// No keys given: load the pending merges for the whole business entity
			return new DeletePendingMergesRequestImpl(
					keysAndOverridesBuilder.get().loadFromPendingMerges(beKeyParam, interactionId));
		}
		// Otherwise load the pending merges for the given keys
		List<List<BEPath>> paths = keysAndOverridesBuilder.get().loadFromPendingMerges(beKeyParam, keys.getKeys(),
				interactionId);
		return new DeletePendingMergesRequestImpl(paths);
	}

	private void deleteMatches(Simple simple, String tgtRowid, Set<String> srcRowids) throws StepException {
		for (String source : srcRowids) {
			// The source goes in as rowid1 and the target as rowid2, so the request's record key
			// is the source and its matched list holds the target.
			DeleteInfo deleteInfo = new DeleteInfo(simple.getFullName(),source, tgtRowid);
			executeRemoveMatchRecord(deleteInfo);
		}
	}

	// Builds be keys for the target rowid and each of its source rowids.
	private List<BusinessEntityKey> prepareKeys(final String fullPath, String tgtRowid, Set<String> srcRowids) {
		List<BusinessEntityKey> keys = new ArrayList<>();
		// The target key comes first, followed by one key per source in the set's iteration order.
		Key key = StepHelper.createKey(stepContext, tgtRowid);
		keys.add(StepHelper.createBEKey(stepContext, fullPath, key));
		FluentIterable.from(srcRowids).transform(new Function<String, BusinessEntityKey>() {
			@Override
			public BusinessEntityKey apply(String input) {
				Key key = StepHelper.createKey(stepContext, input);
				return StepHelper.createBEKey(stepContext, fullPath, key);
			}
		}).copyInto(keys);
		return keys;
	}

	private KeysAndOverridesHolder getKeysAndOverrides() throws StepException {
		KeysAndOverridesBuilder builder = new KeysAndOverridesBuilder(stepContext);
		KeysAndOverrides fromDB = builder.createFromPendingMerges(beKeyParam, interactionId);
		// The holder gets null as its first argument and the overrides loaded from the database as
		// its second.
		return new KeysAndOverridesHolder(null, fromDB);
	}

}
