/*
 * Contract for unmerging dependent records: run the cascade, call its user exits, and expose the
 * per-cascade responses and workspaces.
 */
package com.valmeto.mdm.api.unmerge;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.quanotro.sif.message.mrm.UnmergeResponse;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

interface UnmergeCascade {

	void process() throws ReposException, SQLException;

	void callUserExitCascade() throws Exception;

	List<UnmergeResponse> getResponses();

	/**
	 * Nothing is returned, so affected rowids can only come back through the caller's set.
	 */
	void getAffectedBos(List<BaseObjectRow> boRows, Set<String> affectedRowids);

	List<UnmergeWorkspace> getCascadeWorkspaces();

}
