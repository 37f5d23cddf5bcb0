package com.valmeto.mdm.cs.steps.delete;

import com.valmeto.mdm.boc.PctlRow;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.hm.QuanotroObjectRecordKey;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Read-only view of pending merge data, keyed per Simple by its full name and then by trimmed
 * target rowid.
 */
public interface DeletePendingMergesRequest {
	/**
	 * Collection of {@link Simple} children
	 * @return merged simples
	 */
	public Collection<Simple> getMergedSimples();

	/**
	 * Gets what merged into which rowid.
	 * @param simple
	 * @return Map of target to sources merged into it
	 */
	public Map<String, Set<String>> getSourcesToTarget(Simple simple);
	
	/**
	 * Get overrides 
	 * @param simple
	 * @return  Map of target rowid to override
	 */
	public Map<String, PctlRow> getOverrides(Simple simple);

	/**
	 * Get winning records
	 * @param simple
	 * @return Map of target rowid to {@link RecordKey}
	 */
	public Map<String, RecordKey> getPendingWinners(Simple simple);
	
	/**
	 * Get new pending children
	 * @param simple
	 * @return Map of target rowid to collection of {@link QuanotroObjectRecordKey}
	 */
	public Map<String, Collection<QuanotroObjectRecordKey>> getNewPendingChildren(Simple simple);
}
