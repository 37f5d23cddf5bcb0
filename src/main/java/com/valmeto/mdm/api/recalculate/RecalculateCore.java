package com.valmeto.mdm.api.recalculate;

import com.torsanor.cmx.server.datalayer.TableType;
import com.valmeto.mdm.boc.BaseObjectHistoryRow;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.bvt.BvtHelper;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dirtyobject.DirtyObjectsHandler;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Holds the trust settings, xref table and timestamp of one recalculation session; every row
 * recalculated through one instance gets the same last update date.
 */
public class RecalculateCore
{
	private MrmBaseObject m_bo;
	private MrmTable m_xref;

	// Map<columnName, ...>
	private Map<String, MrmSystemColumnTrust> m_trustSettings;

	private long m_currentTime;
	private String m_updatedBy;

	private DirtyObjectsHandler m_dirtyObjectsHandler;

	// CTOR
	public RecalculateCore(
			MrmRepository repos,
			MrmBaseObject bo,
			String user)
	{
		m_bo = bo;
		// The xref table is found by the base object name plus the XREF table suffix.
		m_xref = repos.findTableByName(bo.getName () + TableType.XREF.getTableSuffix());

		m_trustSettings = MetaDataUtils.getTrustSettingsForColumns(repos, bo.getNonSystemColumns());
		// The time is captured once at construction, so it is the construction time, not the time
		// execute runs.
		m_currentTime = System.currentTimeMillis();
		m_updatedBy = user;

		m_dirtyObjectsHandler = new DirtyObjectsHandler(repos, repos.findBaseObjectByName(bo.getName ()));
	}

	/**
	 * boRow is updated in this method and this result (winners) are not applied back to the database
	 * @param boRow - [INOUT]
	 */
	public void execute(BaseObjectRow boRow)
	{
		recalculate(boRow);
	}

	/**
	 * boRow is updated in this method and this result (winners) are not applied back to the database
	 * @param boRow - [INOUT]
	 */
	private void recalculate(BaseObjectRow boRow)
	{
		BvtHelper bvtHelper = new BvtHelper(m_trustSettings, m_bo, m_xref);
		// The trust winner calculation takes a collection, so the single row is wrapped in a list
		// of one.
		Collection<BaseObjectRow> bo = new ArrayList<BaseObjectRow>(1);
		bo.add(boRow);

		List<TrustWinner> winners = bvtHelper.calculateTrustWinners(bo);
		Timestamp lastUpdateDate = new Timestamp(m_currentTime);

		RecalculateUtil.updateBoUsingTrustWinners(m_bo, m_updatedBy, lastUpdateDate, boRow, winners);
	}

	/**
	 * store information about what records were modified
	 * @param deala
	 * @param boRowBefore [IN]
	 * @param boRowAfter [IN]
	 * @throws SQLException
	 */
	public void markDirtyRecords(Deala deala, BaseObjectHistoryRow boRowBefore, BaseObjectRow boRowAfter) throws SQLException
	{
		m_dirtyObjectsHandler.markObjects(deala, boRowBefore, boRowAfter);
	}

	/**
	 * Recalculate passes this handler to ChildrenFksProcessor so child rows changed there are
	 * marked dirty too.
	 */
	public DirtyObjectsHandler getDirtyObjectHandler()
	{
		return m_dirtyObjectsHandler;
	}
}
