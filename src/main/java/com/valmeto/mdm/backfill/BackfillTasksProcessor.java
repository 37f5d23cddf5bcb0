/*
 * Contract for running backfill tasks: callers set the base object, its task rows and the input,
 * then call execute with a Deala, which reports a boolean result.
 */
package com.valmeto.mdm.backfill;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.jobcontrol.ReposZdtBackfillTaskRow;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;

import java.util.List;

public interface BackfillTasksProcessor {
	boolean execute(Deala deala) throws DataAccessException;
	void setInput(BackfillInput input);
	void setBoRequests(List<ReposZdtBackfillTaskRow> boRequests);
	void setBo(MrmBaseObject bo);
}
