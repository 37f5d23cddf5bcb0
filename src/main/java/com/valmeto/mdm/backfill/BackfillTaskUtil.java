/*
 * Shared helpers that link the task cache to base-object processing. getBackfillTasks fetches a
 * table's tasks for one usage type through the per-database BackfillTaskRequestsHolder.
 * processBackfillRequests hands those tasks, together with a single dirty row's rowid, to a
 * BackfillTasksProcessor. loadBosAndProcessBackfill loads the base objects selected by a
 * RowsLocker with WRITE usage, but only when the repository is ZDT and backfill is needed. getKey
 * gives database ids and rowid tables one normalized form for both cache levels.
 */
package com.valmeto.mdm.backfill;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.BooleanUtil;
import com.valmeto.mdm.api.loader.BaseObjectLoader;
import com.valmeto.mdm.api.loader.InputType;
import com.valmeto.mdm.api.loader.SifApiInput;
import com.valmeto.mdm.api.loader.SifApiInputImpl;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.RowsLocker;
import com.valmeto.mdm.jobcontrol.ReposZdtBackfillTaskRow;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.util.BackfillUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class BackfillTaskUtil {

	public static final String CM_DIRTY_IND = "CM_DIRTY_IND";
	public static final String USAGE_TYPE = "USAGE_TYPE";
	public static final String PROCEDURE_NAME = "PROCEDURE_NAME";
	public static final String ROWID_TABLE = "ROWID_TABLE";

	public static final String BACKFILL_API_MODULE_NAME = "Backfill_API";

	private static final Logger LOGGER = Logger.getLogger(BackfillTaskUtil.class);

	private BackfillTaskUtil() {
		// can't be instantiated
	}
	
	/**
	 * Keys are trimmed and upper-cased, so " c_bo " and "C_BO" share one entry. The argument must
	 * not be null.
	 */
	public static String getKey(String key) {
		return key.trim().toUpperCase();
	}

	public static ConnectionData getConnection(String databaseId) throws DataAccessException {
		try {
			ReposDatabase reposDatabase = ReposDatabase.getDatabaseById(databaseId);
			return reposDatabase.getConnection();
		} catch (ReposException e) {
			LOGGER.error(String.format("Cannot create a connection to database %s", databaseId), e);
			throw new DataAccessException(e, e.getLocalizedMessage());
		}
	}

	/**
	 * Groups rows by normalized ROWID_TABLE, keeping each table's rows in input order. An empty
	 * input gives an empty map.
	 */
	public static Map<String, List<ReposZdtBackfillTaskRow>> transformRequestsListToMap(List<ReposZdtBackfillTaskRow> rows) {
		Map<String, List<ReposZdtBackfillTaskRow>> bosRequests = new HashMap<String, List<ReposZdtBackfillTaskRow>>();
		for(ReposZdtBackfillTaskRow row : rows) {
			String key = getKey( row.getString( BackfillTaskUtil.ROWID_TABLE ));
			List<ReposZdtBackfillTaskRow> boRequests = bosRequests.get(key);
			if(boRequests == null) {
				boRequests = new ArrayList<ReposZdtBackfillTaskRow>();
				bosRequests.put(key, boRequests);
			}
			boRequests.add(row);
		}
		return bosRequests;
	}

	public static void markBoAsCleanAfterBackfill(BaseObjectRow row) {
		row.set(CM_DIRTY_IND, 0);
	}

	public static boolean isDirty(BaseObjectRow boRow) {
		return BooleanUtil.isTrue(boRow.getInteger(CM_DIRTY_IND, 0));
	}

	/**
	 * Returns an empty list rather than null when the repository is not ZDT and therefore has no
	 * holder.
	 */
	public static List<ReposZdtBackfillTaskRow> getBackfillTasks(
			String databaseId, MrmBaseObject bo,
			BackfillUsageType usageType)
					throws DataAccessException {
		BackfillTaskRequestsHolder holder = BackfillTaskRequestsHolder.getInstance(databaseId);
		List<ReposZdtBackfillTaskRow> requests = null;
		if(holder != null) {
			requests = holder.getRequests( bo.getRowid(), false, usageType );
		}
		if(requests == null) {
			requests = Collections.<ReposZdtBackfillTaskRow>emptyList();
		}
		return requests;
	}

	public static void processBackfillRequests(Deala deala, BackfillTasksProcessor backfillTasksProcessor,
											   MrmBaseObject bo, BaseObjectRow row, String userName,
											   BackfillUsageType usageType)
			throws DataAccessException {
		List<ReposZdtBackfillTaskRow> requests = getBackfillTasks(deala.getDatabaseId(),  bo, usageType);
		// Nothing runs unless the table has tasks for this usage type and the row is marked dirty.
		if (!requests.isEmpty() && isDirty(row)) {

			// All three setters run before execute, so the processor sees this object, its tasks
			// and an input limited to this one row's rowid.
			backfillTasksProcessor.setBo(bo);
			backfillTasksProcessor.setBoRequests(requests);
			BackfillInput input = new BackfillInput(userName);
			input.setRowidsToProcess( Arrays.asList(row.getRowidObject().toString()) );
			backfillTasksProcessor.setInput(input);
			backfillTasksProcessor.execute(deala);
		}
	}

	/**
	 * Orders tasks ascending by comparing their execution sequence values with compareTo.
	 */
	public static Comparator<ReposZdtBackfillTaskRow> getComparatorExecutionSeq() {
		return new Comparator<ReposZdtBackfillTaskRow>() {
			@Override
			public int compare(ReposZdtBackfillTaskRow o1, ReposZdtBackfillTaskRow o2) {
				return o1.getExecutionSeq().compareTo(o2.getExecutionSeq());
			}
		};
	}

	/**
	 * Does nothing and returns an empty list unless the repository is ZDT and BackfillUtil reports
	 * that backfill is needed.
	 */
	public static List<BaseObjectRow> loadBosAndProcessBackfill(ConnectionData connectionData, Connection conn, RowsLocker rowsLocker, String moduleName) throws DataAccessException, ReposException, SQLException {

		MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
		List<BaseObjectRow> bos = null;
		if (repos.isZdt() && BackfillUtil.isBackfillNeeded(connectionData)) {
			MrmBaseObject mbo = repos.findBaseObjectByName(rowsLocker.getTableName());

			Deala deala = new Deala(conn, repos);
			BaseObjectLoader boLoader = new BaseObjectLoader(repos);

			SifApiInput input = new SifApiInputImpl();
			input.setBackfillUsageType(BackfillUsageType.WRITE);

			input.setInputType(InputType.BOS_BY_VALUES);
			// The locker's table name and filter form the rowid query. Its parameters, when
			// present, are passed as the input's extra values.
			input.setRowidQuery("SELECT ROWID_OBJECT FROM " + rowsLocker.getTableName() + " WHERE " + rowsLocker.getFilter());

			if (rowsLocker.getParameters() != null && rowsLocker.getParameters().length > 0) {
				List<? extends Object> rowIds = new ArrayList<Object>(Arrays.asList(rowsLocker.getParameters()));
				input.setExtraValues(rowIds);
			}
			bos = boLoader.getBaseObjects(deala, input, mbo, moduleName, connectionData.getConnectedUser().getUserName());
			// Flushes pending Deala work before returning the loaded objects.
			deala.flush();
		} else {
			bos = Collections.emptyList();
		}

		return bos;
	}

	/**
	 * True when any task's procedure name maps to HFKM, and false for an empty list.
	 */
	public static boolean isBackfillHfkmRequired(List<ReposZdtBackfillTaskRow> boRequests) {
		for (ReposZdtBackfillTaskRow row : boRequests) {
			if (BackfillTaskType.HFKM.equals(BackfillTaskType.getByTypeName(row.getProcedureName()))) {
				return true;
			}
		}
		return false;
	}

}
