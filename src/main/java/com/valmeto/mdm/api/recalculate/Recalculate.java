/*
 * Recalculates one base object row in memory and queues it for update. The constructor resolves
 * the metadata once: the base object, the parent foreign keys whose values must be translated, and
 * the child foreign keys that point at this object's unique columns. execute either loads the row
 * by rowid or takes a row it is given. It then locks the child tables, takes a snapshot, and has
 * RecalculateCore pick the trust winners. After that it translates the FK columns, marks dirty
 * records against the snapshot, updates the child FKs and writes history. Dirty marking and the
 * child updates share one dirty-object handler, the one owned by m_recalculate.
 */
package com.valmeto.mdm.api.recalculate;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.api.FksValueProcessor;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.api.put.PutUtils;
import com.valmeto.mdm.boc.BaseObjectHistoryRow;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.DealaStorage;
import com.valmeto.mdm.util.ChildrenFksProcessor;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Recalculate
{
	private static final String g_module = "Recalculate";

	private Deala m_deala;
	private MrmRepository m_repos;
	private MrmTable m_bo;
	private MrmBaseObject m_mrmBo;

	private RecalculateCore m_recalculate;

	/**
	 * Holds only the parent FKs that are rowid-object or unique-key relations, keyed by column
	 * name.
	 */
	private Map<String, ForeignKey> m_columnsToTranslate;
	/**
	 * These are child FKs that reference unique columns of this base object. When the list is
	 * empty, execute skips both the locking and the capture of old values.
	 */
	private List<ForeignKey> m_childrenFkOnUk;

	/**
	 * This stays null when the four-argument constructor is used, and it is only passed on to the
	 * row lookup in execute(String).
	 */
	private DealaStorage storage = null;

	public Recalculate(
			DealaStorage storage,
			Deala deala,
			MrmRepository repos,
			MrmTable bo,
			String userName)

					throws SQLException
	{
		this.storage = storage;
		m_deala = deala;
		m_repos = repos;
		m_bo = bo;

		m_mrmBo = m_repos.findBaseObjectByName(m_bo.getName());

		// RecalculateCore reads the clock in its constructor, so every row recalculated by this
		// instance gets the same last update date.
		m_recalculate = new RecalculateCore(m_repos, m_mrmBo, userName);

		m_columnsToTranslate = new HashMap<String, ForeignKey>();
		Map<String, ForeignKey> foreignKeyByColumnName = MetaDataUtils.loadParentBOForeignKeys(m_repos, m_bo);
		for(Map.Entry<String, ForeignKey> entry : foreignKeyByColumnName.entrySet()){
			if (entry.getValue().isRowidObjectRelation() || entry.getValue().isUkRelation()) {
				m_columnsToTranslate.put(entry.getKey (), entry.getValue ());
			}
		}

		m_childrenFkOnUk = ChildrenFksProcessor.getChildrenFksOnUniqueColumns(m_repos, m_mrmBo);
	}

	public Recalculate(
			Deala deala,
			MrmRepository repos,
			MrmTable bo,
			String userName)
					throws SQLException
	{
		// Delegates with a null storage.
		this(null, deala, repos, bo, userName);
	}

	/**
	 * Loads the base object row by its rowid and recalculates it.
	 * @param rowidObject
	 * @throws SQLException
	 * @throws DataAccessException
	 */
	public void execute(String rowidObject)
			throws SQLException, DataAccessException
			{
		BaseObjectRow boRow = BaseObjectQueries.findBaseObjectByRowid(storage, m_deala, m_bo.getName(), rowidObject);
		if (boRow == null){
			// Raised when no row exists for the rowid; a row that is found is recalculated under
			// g_module as the module name.
			throw new SipRuntimeException("SIP-40200", rowidObject, null);
		}
		execute(boRow, g_module);
			}

	/**
	 * Recalculates the trust winners of boRow and queues it for update.
	 * @param boRow
	 * @param moduleName
	 * @throws SQLException
	 * @throws DataAccessException
	 */
	public void execute(BaseObjectRow boRow, String moduleName)
			throws SQLException, DataAccessException
			{
		if(!m_childrenFkOnUk.isEmpty()){

			// find all wRow with fk on uk from boRow
			// lock table of this wRow

			List<ForeignKey> childForeignKeys = ChildrenFksProcessor.getChildrenFksOnUniqueColumns(m_repos, m_mrmBo);
			for(ForeignKey fkOnUk : childForeignKeys){
				// Each child table is locked under moduleName before the parent row's values
				// change.
				m_deala.lock(null, fkOnUk.getChildBoTableRowid(), moduleName, null);
			}
		}

		BaseObjectHistoryRow origBoRow = boRow.createBOHistoryRow();

		Map<String, Object> oldFkValues = null;
		if(!m_childrenFkOnUk.isEmpty()){
			// Parent values are captured before recalculation so the child update can compare old
			// and new unique values. The map stays null when there are no such child FKs.
			oldFkValues = ChildrenFksProcessor.getParentValuesForChildFks(boRow, m_childrenFkOnUk);
		}

		m_recalculate.execute(boRow);
		// Translation runs after the winners are applied and before dirty marking, so both the
		// comparison and the child propagation see the translated FK values.
		resolveFkValues(boRow);
		m_recalculate.markDirtyRecords(m_deala, origBoRow, boRow);
		updateFkOfChildrenWithUkRelation(boRow, oldFkValues);

		if (m_bo.isHistoryEnabled())
			PutUtils.createHistory(m_deala, boRow);

		// The row is only queued on the Deala here, not written immediately.
		m_deala.toUpdate(boRow);
			}

	private void resolveFkValues(BaseObjectRow boRow)
			throws SQLException, DataAccessException
			{
		if(m_columnsToTranslate != null && !m_columnsToTranslate.isEmpty()){
			for(Map.Entry<String, ForeignKey> entry : m_columnsToTranslate.entrySet()){
				String column = entry.getKey();
				ForeignKey foreignKey = entry.getValue();

				Object xrefValue = boRow.get(column);
				Object boValue = FksValueProcessor.getBoFKValue(xrefValue, foreignKey, m_deala);
				// Each translated column is overwritten in place with the value returned for its
				// foreign key.
				boRow.set(column, boValue);
			}
		}
			}

	private void updateFkOfChildrenWithUkRelation(BaseObjectRow boRow, Map<String, Object> oldFkValues)
			throws SQLException
			{
		// Passing RecalculateCore's handler means child rows changed here are tracked together
		// with the recalculated row.
		ChildrenFksProcessor.process(m_deala, boRow, oldFkValues, m_childrenFkOnUk
				, m_recalculate.getDirtyObjectHandler()
				);
			}
}
