/*
 * Links one base object table to one source system as a distinct system for match and merge, with
 * the data-layer record holding both row ids. It has no name or row id of its own. Its identity
 * comes from the pair of table and system, which getGlobalUid and getQuanotroObjectName resolve
 * through the repository.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposDistinctSystemDataObject;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Distinct System that holds reference to {@link ReposDistinctSystemDataObject}
 */
public class MrmDistinctSystem extends HubObject implements DataObjectProvider {

	private ReposDistinctSystemDataObject dataObject;

	public MrmDistinctSystem() {
		super();
	}

	/**
	 * Wraps an existing record; the no-argument constructor leaves the record unset until
	 * setDataObject is called.
	 */
	public MrmDistinctSystem(ReposDistinctSystemDataObject dataObject) {
		this.dataObject = dataObject;
	}

	@Override
	public DataObject getDataObject() {
		return dataObject;
	}

	@Override
	public void setDataObject(DataObject dataObject) {
		this.dataObject = (ReposDistinctSystemDataObject) dataObject;
	}

	public ReposDistinctSystemDataObject getDistinctSystem() {
		return dataObject;
	}
	
	@Override
	public String getName() {
		return null;
	}

	@Override
	public String[] getGlobalUid(MrmRepository repository) {
		// The cast requires the stored table row id to point at a base object, and the system row
		// id must resolve, because its name is appended below.
		MrmBaseObject bo = (MrmBaseObject) repository.findTableById(dataObject.getTableRowId());
		MrmSystem system = repository.findSystemById(dataObject.getSystemRowId());

		// The path is the base object's UID followed by "Match/Merge Setup", "Distinct Systems"
		// and the system name, each appended in that order.
		String[] path = GlobalUidUtil.getUid(repository, bo);

		path = GlobalUidUtil.makeUid(path, "Match/Merge Setup");
		path = GlobalUidUtil.makeUid(path, "Distinct Systems");
		path = GlobalUidUtil.makeUid(path, system.getName());

		return path;
	}

	@Override
	public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
		return QuanotroObjectType.DISTINCT_SYSTEM;
	}

	@Override
	public String getQuanotroObjectName(MrmRepository repository) {
		MrmTable parent = findTableById(repository, dataObject.getTableRowId());
		MrmSystem system = repository.findSystemById(dataObject.getSystemRowId());
		return QuanotroObjectType.makeQuanotroObjectName(parent.getName(), system.getName());
	}

	@Override
	protected void attach(MrmRepository repos) {
	}

	@Override
	protected void detach() {
	}

	@Override
	protected String getRowid() {
		return null;
	}
}
