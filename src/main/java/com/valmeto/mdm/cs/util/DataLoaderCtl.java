/*
 * Loads rows of a base object's control child table, filtering the requested ids and keying the
 * result on ROWID_OBJECT. loadData reads the rows typed as CtlRow through the inherited loader and
 * turns them into the response with convertToResponse. No extra condition is put on the inner
 * query.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ctl loader.
 */
public class DataLoaderCtl extends DataLoaderSystemChild<String> {

	/**
	 * Creates new data loader.
	 * 
	 * @param stepContext step context
	 */
	public DataLoaderCtl(StepContext stepContext) {
		super(stepContext);
	}

	@Override
	protected String getSystemChildName() {
		return TableType.CONTROL.getTagName();
	}

	@Override
	protected boolean addSpecificConditions(MrmBaseObject bo, SelectStatementBuilder innerQuery) {
		// Nothing is added to the inner query here, so false is returned.
		return false;
	}

	@Override
	protected MrmTable getTable(MrmBaseObject bo) {
		return getChildTable(bo, TableType.CONTROL);
	}

	@Override
	protected String getKeyColumnName() {
		return "ROWID_OBJECT";
	}

	@Override
	protected String getFilterColumnName() {
		return "ROWID_OBJECT";
	}

	@Override
	public Map<String, List<Row>> loadData(MrmBaseObject bo, Set<String> ids) throws DataAccessException {
		// The table from getTable is passed so that the response is built for the control table.
		return convertToResponse(getTable(bo), loadData(bo, ids, CtlRow.class));
	}

	
}
