package com.quanotro.mrm.repository.change.queryGroup;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposQueryGroupDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * This class/modify change describes in particular:
 * 
 * <pre>
 *  ChangeType: ModifyQueryGroup
 * </pre>
 * 
 * This is a ChangeExecution.
 * ModifyQueryGroupExecution extends QueryGroupExecution.
 * @see QueryGroupExecution
 */
public class ModifyQueryGroupExecution extends QueryGroupExecution {

	/*
	 * (non-Javadoc)
	 * @see com.quanotro.mrm.repository.change.ChangeExecution#apply(com.quanotro.mrm.repository.runtime.changes.ExecutionContext,
	 *      com.quanotro.mrm.repository.beans.changes.Change, boolean)
	 */
	@Override
	public boolean apply(ExecutionContext executionContext, Change changeObject, boolean doDatabase) throws Exception {
		boolean success = true;
		ModifyQueryGroup queryObject = (ModifyQueryGroup) changeObject;
		MrmRepository repository = executionContext.getRepository();

		// update the query group in the virtual repository
		MrmQueryGroup queryGroupVirt = repository.findQueryGroupByName(queryObject.getName());
		ReposQueryGroupDataObject queryGroupDataObject = queryGroupVirt.getQueryGroup();
		// Applies the change's properties onto the existing data object in place, so the
		// repository copy is updated even without doDatabase.
		MrmIntrospector.setProperties("QueryGroup", queryGroupDataObject, queryObject.getProperties(), null);

		if (doDatabase) {
			// update the query group in the database
			AbstractConnectionData connectionData = executionContext.getConnectionData();
			DataAccessManager dam = new DataAccessManager(connectionData);
			// Commits the same object modified above.
			dam.commit(queryGroupVirt.getQueryGroup());
		}

		return success;
	}

}
