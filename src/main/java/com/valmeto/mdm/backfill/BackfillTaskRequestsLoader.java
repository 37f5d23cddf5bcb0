/*
 * Source of task rows for the cache: either all rows grouped by normalized rowid table, or the
 * rows of one table.
 */
package com.valmeto.mdm.backfill;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.jobcontrol.ReposZdtBackfillTaskRow;

import java.util.List;
import java.util.Map;

public interface BackfillTaskRequestsLoader {
	Map<String, List<ReposZdtBackfillTaskRow>> loadAll() throws DataAccessException;
	List<ReposZdtBackfillTaskRow> loadForTable(String rowidTable) throws DataAccessException;
}
