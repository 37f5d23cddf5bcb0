/*
 * Sets the consolidation state of base object records given by rowid. For each rowid it loads the
 * base object row, locks it, and loads the task assignments linked through the match table. It
 * then hands both to one shared SetRecordStateCore, which applies the state changes. All changes
 * are flushed through the context's Deala once, after every rowid has been handled. The context
 * must already hold its repository when the constructor runs, and its consolidation ID, base
 * object, Deala and username before process is called.
 */
package com.valmeto.mdm.api.setrecordstate;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.api.loader.BaseObjectLoader;
import com.valmeto.mdm.api.loader.InputType;
import com.valmeto.mdm.api.loader.SifApiInput;
import com.valmeto.mdm.api.loader.SifApiInputImpl;
import com.valmeto.mdm.backfill.BackfillUsageType;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.task.ReposTaskAssignmentRow;
import com.valmeto.mdm.util.MetaDataUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SetRecordState {

	private static final Logger LOGGER = LogManager.getLogger(SetRecordState.class);
	private final SetRecordStateContext context;
	private final BaseObjectLoader boLoader;

	public SetRecordState(SetRecordStateContext aContext) throws ReposException {
		context = aContext;
		boLoader = new BaseObjectLoader(context.getRepository());
	}

	/**
	 * An empty rowid list still builds the core, so an unsupported or unset consolidation ID fails
	 * here, and the flush still runs. An exception on any rowid propagates before the flush is
	 * reached.
	 */
	public void process(String... rowidObjects) throws DataAccessException, SQLException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("About to process " + rowidObjects.length + " rowid objects");
		}

		SetRecordStateCore setRecordStateCore = new SetRecordStateCore(context);
		for (String rowidObject : rowidObjects) {
			// The formatted rowid is used for both the base object lookup and the task assignment
			// query, so both match the stored form of the key.
			String paddedRowidObject = MetaDataUtils.getFormatedRowidObject(rowidObject);
			SifApiInput sifApiInput = createSifApiInput(paddedRowidObject);
			BaseObjectRow boRow = loadBORow(sifApiInput);
			// The row is locked before its task assignments are read and before the core changes
			// it.
			context.lockRowUsingDeala(boRow);
			List<ReposTaskAssignmentRow> taskAssignmentRows = loadTaskAssignmentRows(paddedRowidObject);
			SetRecordStateInput setRecordStateInput = createSetRecordStateInput(boRow, taskAssignmentRows);
			setRecordStateCore.process(setRecordStateInput);
		}

		context.flushChangesUsingDeala();
	}

	private SifApiInput createSifApiInput(String rowidObject) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Create SifApiInput for rowid object " + rowidObject);
		}

		List<String> rowidObjects = new ArrayList<String>(1);
		rowidObjects.add(rowidObject);

		SifApiInput sifApiInput = new SifApiInputImpl();
		sifApiInput.setBackfillUsageType(BackfillUsageType.WRITE);
		sifApiInput.setInputType(InputType.BOS_BY_VALUES);
		// The query is a single bind placeholder, and the one extra value bound to it is the
		// rowid, so at most that base object is selected.
		sifApiInput.setRowidQuery("?");
		sifApiInput.setExtraValues(rowidObjects);
		return sifApiInput;
	}

	private BaseObjectRow loadBORow(SifApiInput aSifApiInput) throws DataAccessException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Load bo row");
		}

		final String module = "setRecordState";
		List<BaseObjectRow> boRows = boLoader.getBaseObjects(context.getDeala(), aSifApiInput, context.getBO(), module,
				context.getUsername());
		// Only the first row is used. A null or empty result ends the whole call with
		// IllegalStateException, so no rowid after it is processed.
		if (boRows != null && !boRows.isEmpty()) {
			return boRows.get(0);
		}

		throw new IllegalStateException("Base object not found");
	}

	private List<ReposTaskAssignmentRow> loadTaskAssignmentRows(String rowidObject) throws SQLException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Load task assignment rows");
		}

		String table = "C_REPOS_TASK_ASSIGNMENT";

		// Selects the task assignments whose task is referenced by this object's rows in the match
		// table; rows with a null ROWID_TASK are left out of the subquery.
		StringBuilder where = new StringBuilder();
		where.append("ROWID_TASK IN ( ");
		where.append("SELECT ROWID_TASK ");
		where.append("FROM ").append(context.getMatchName()).append(" ");
		where.append("WHERE ROWID_OBJECT = ? ");
		where.append("AND ROWID_TASK IS NOT NULL ");
		where.append(") ");

		Object[] argument = new Object[] { rowidObject };

		List<ReposTaskAssignmentRow> result;
		result = context.getDeala().query(null, ReposTaskAssignmentRow.class, table, where.toString(), argument);
		return result;
	}

	private SetRecordStateInput createSetRecordStateInput(BaseObjectRow boRow,
			List<ReposTaskAssignmentRow> aTaskAssignmentRows) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Create set record state input");
		}

		SetRecordStateInput setRecordStateInput = new SetRecordStateInput();
		setRecordStateInput.setBoRow(boRow);
		setRecordStateInput.setTaskAssignmentRows(aTaskAssignmentRows);
		return setRecordStateInput;
	}
}
