package com.valmeto.mdm.api.delete;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.util.BooleanUtil;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.api.MessageQueueTrigger;
import com.valmeto.mdm.dirtyobject.DirtyObjectsHandler;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Container for Metadata related to Entity used by {@link DeleteCore} and
 * {@link DeleteWorkspaceBuilder}.
 */
public class DeleteMetaData {

	// process information
	public String m_module = "com.valmeto.mdm.api.delete";
	// base object information
	public String m_tableName; // BO name
	public String m_xrefName; // Xref table name
	public boolean m_historyEnabled = false; // BO history enabled
	public boolean m_hubStateEnabled = false; // BO Hub state enabled
	public boolean m_versioned = false; // Versioning enabled

	// parent FK map
	public Map<String, ForeignKey> parentForeignKeyMap = new HashMap<>();

	// store child FK list
	public List<ForeignKey> childrenForeignKeys;

	// BO related meta object
	public MrmBaseObject m_mrmBo;
	public MrmTable m_tableXref; // XREF table

	// global MQ support
	public List<MessageQueueTrigger> m_mqTriggers = null;

	// dirty objects support
	public DirtyObjectsHandler m_dirtyObjectsHandler;

	// metadata repository object
	public MrmRepository m_repos;

	// trust settings
	public Map<String, MrmSystemColumnTrust> mrmTrustSettings;

	// cascade delete logic
	public DeleteCascadeProcessor cascadeProcessor;

	public DeleteMetaData(MrmRepository repos, MrmBaseObject bo) {
		this(repos, bo, null);
	}

	public DeleteMetaData(MrmRepository repos, MrmBaseObject bo, DeleteCascadeProcessor deleteCascadeProcessor) {
		// save repos
		m_repos = repos;

		// load BO info
		m_mrmBo = bo;
		// The XREF table name is derived from the BO name plus the standard XREF suffix, so both
		// must follow that naming.
		m_tableName = m_mrmBo.getName();
		m_xrefName = m_tableName + TableType.XREF.getTableSuffix();

		// retrieve related objects/lookup
		m_tableXref = repos.findTableByName(m_xrefName);

		m_historyEnabled = m_mrmBo.isHistoryEnabled();
		// BooleanUtil treats a null state flag as not enabled.
		m_hubStateEnabled = BooleanUtil.isTrue(m_mrmBo.isStateEnabled());
		m_versioned = m_mrmBo.getTable().getVersioningInd();

		// load parent foreign keys
		parentForeignKeyMap = MetaDataUtils.loadParentBOForeignKeys(repos, m_mrmBo);

		// Find all the dirty objects related to the base object
		m_dirtyObjectsHandler = new DirtyObjectsHandler(repos, m_mrmBo);

		// m_mqTriggers stays null when the base object has no message queue rules, so users must
		// check for null before iterating.
		if (m_mrmBo.getMessageQueueRules() != null) {
			m_mqTriggers = MetaDataUtils.collectMqTriggers(m_mrmBo, m_mrmBo);
		}

		mrmTrustSettings = MetaDataUtils.getTrustSettingsForColumns(repos,  m_mrmBo.getNonSystemColumns());

		childrenForeignKeys = MetaDataUtils.collectForeignKeys(repos, m_mrmBo);

		// A default cascade processor is created when none is passed; either way it is bound back
		// to this metadata.
		cascadeProcessor = (deleteCascadeProcessor == null) ? new DeleteCascadeProcessor() : deleteCascadeProcessor;
		cascadeProcessor.setMetadata(this);
	}

}
