package com.quanotro.mrm.repository.change.queryGroup;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposQueryGroupDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import org.apache.log4j.Logger;

/**
 * This class/delete change execution describes in particular:
 * 
 * <pre>
 *  ChangeType: DeleteQueryGroup
 * </pre>
 * 
 * This is a ChangeExecution.
 * DeleteQueryGroupExecution extends QueryGroupExecution.
 * @see QueryGroupExecution
 */
public class DeleteQueryGroupExecution extends QueryGroupExecution {
	private static final Logger log = Logger.getLogger(DeleteQueryGroupExecution.class);

	/*
	 * (non-Javadoc)
	 * @see com.quanotro.mrm.repository.change.ChangeExecution#apply(com.quanotro.mrm.repository.runtime.changes.ExecutionContext,
	 *      com.quanotro.mrm.repository.beans.changes.Change, boolean)
	 */
	@Override
	public boolean apply(ExecutionContext executionContext, Change changeObject, boolean doDatabase) throws Exception {
		boolean success = true;
		DeleteQueryGroup queryObject = (DeleteQueryGroup) changeObject;
		MrmRepository repository = executionContext.getRepository();

		// remove the query group from the virtual repository
		MrmQueryGroup queryGroup = repository.findQueryGroupByName(queryObject.getName());
		// Removed from memory first. A failed database delete below does not put it back.
		repository.getQueryGroups().remove(queryGroup);
		
		if (doDatabase) {
			// remove the query group from the database
			try {
				ReposQueryGroupDataObject queryGroupDataObject = queryGroup.getQueryGroup();
				// set query group data object as deleted
				queryGroupDataObject.markAsDeleted();
				
				// commit to database
				AbstractConnectionData connectionData = executionContext.getConnectionData();
				DataAccessManager dam = new DataAccessManager(connectionData);
				dam.commit(queryGroupDataObject);
			} catch (DataAccessException exc) {
				log.error("Exception while deleting queryGroup", exc);
				ChangeUtil.reportException(executionContext, getChangeId(), exc);
				success = false;
			}
		}

		return success;
	}

}
