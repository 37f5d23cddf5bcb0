/*
 * Holds the parameters of one unmerge request. The package-private constructor takes them from an
 * execution object and the request, and leaves explodeNode false. The public constructor takes
 * every value directly. The batch-only values, the existing BO rowid and the xref rowid set, are
 * set afterwards through package-private setters.
 */
package com.valmeto.mdm.api.unmerge;

import com.torsanor.cmx.server.datalayer.access.ExecutionObjectUnmerge;
import com.quanotro.sif.message.mrm.UnmergeRequest;

import java.util.Collections;
import java.util.Set;

public class UnmergeInput {

	private boolean treeUnmerge;
	private String tableRowId;
	private String rowidSystem;
	private String pkey;
	private Long interactionId;
	private String user;

	private boolean explodeNode = false;

	/**
	 * Starts as the immutable empty set, so reads see no null unless a caller sets one. Callers
	 * must not add to it.
	 */
	private Set<Long> rowIdXrefsToUnmere = Collections.emptySet();

	private String existedBoRowId;//avaiable only with BatchUnmerge

	String getExistedBoRowId() {
		return existedBoRowId;
	}

	void setExistedBoRowId(String existedBoRowId) {
		this.existedBoRowId = existedBoRowId;
	}

	/**
	 * Tree unmerge comes from the request, and every other value from the execution object.
	 */
	UnmergeInput(ExecutionObjectUnmerge proc,
			UnmergeRequest request) {
		this.tableRowId = proc.getTableRowId();
		this.rowidSystem = proc.getSystemRowId();
		this.pkey = proc.getSourceObjectPkey();
		this.treeUnmerge = request.isTreeUnmerge();
		this.user = proc.getUsername();
		this.interactionId = proc.getInteractionId();
		
	}

	public UnmergeInput(boolean aTreeUnmerge, String aTableRowId, String aRowidSystem,
			String aPkey, String aUser, Long aInteractionId, boolean aExplodeNode) {
		this.treeUnmerge = aTreeUnmerge;
		this.tableRowId = aTableRowId;
		this.rowidSystem = aRowidSystem;
		this.pkey = aPkey;
		this.user = aUser;
		this.interactionId = aInteractionId;
		this.explodeNode = aExplodeNode;
	}

	public boolean isTreeUnmerge() {
		return treeUnmerge;
	}

	public String getTableRowId() {
		return tableRowId;
	}

	public String getRowidSystem() {
		return rowidSystem;
	}

	public String getPrimaryKey() {
		return pkey;
	}

	public Long getInteractionId() {
		return interactionId;
	}

	public String getUser() {
		return user;
	}

	public boolean isExplodeNode() {
		return explodeNode;
	}

	Set<Long> getRowIdXrefsToUnmere() {
		return rowIdXrefsToUnmere;
	}
	
	void setRowIdXrefsToUnmere(Set<Long> rowIdXrefsToUnmere) {
		this.rowIdXrefsToUnmere = rowIdXrefsToUnmere;
	}

}
