/*
 * Applies a ModifyMapping change to the in-memory repository and, when asked, to the database.
 * apply finds the mapping by the change's id and copies the change's properties onto the mapping's
 * proxy. If a "body" property is among them, it also fixes the function's dependents, rewrites the
 * function and updates the column mapping. findRemovedParameters compares two versions of a
 * function and lists the inputs and outputs that the newer version dropped.
 */
package com.quanotro.mrm.repository.change.mapping;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.cleanse.FunctionExecution;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.introspection.MappingProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ModifyMappingExecution extends MappingExecution {

	/**
	 * One parameter present in the old function but not the new one; m_isInput tells whether it
	 * came from the inputs list or the outputs list.
	 */
	static class ObsoleteParameter {
		boolean m_isInput;
		FunctionParameter m_parameter;
	}

	@Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
		ModifyMapping modifyMapping = (ModifyMapping) change;
		MrmRepository repository = context.getRepository();
		AbstractConnectionData connectionData = context.getConnectionData();
		DataAccessManager accessManager = new DataAccessManager(connectionData);
		MrmMapping mapping = (MrmMapping) repository.findObjectByQuanotroObjectUid(modifyMapping.getId());
		MappingProxy proxy = (MappingProxy) MrmRepository.getDataObject(mapping);
		Function function = repository.findFunctionById(mapping.getFunctionId());
		// Checked on the change's own property list, so only a change that carries a "body" entry
		// triggers the function and column-mapping steps below.
		boolean isBodyChanged = PropertyUtil.findProperty(modifyMapping.getProperties(), "body") != null;
		// Runs before the body-dependent steps, so those steps run after the proxy already holds
		// the new property values.
		MrmIntrospector.setProperties("CleanseMappingProxy", proxy, modifyMapping.getProperties(), repository);
		if (isBodyChanged) {
			FunctionExecution.fixDependents(context, function);
			// With applyToDatabase false, the function is not written out, but dependents and the
			// column mapping are still updated in memory.
			if (applyToDatabase) {
				FunctionExecution.updateFunction(connectionData, function);
			}
			udpateColumnMapping(context, mapping);
		}
		// This commit is the only database write of the mapping itself; apply returns true on
		// every path that does not throw.
		if (applyToDatabase) {
			accessManager.commit(mapping.getMapping());
		}
		return true;
	}
    
	List<ObsoleteParameter> findRemovedParameters(Function functionOld, Function functionNew) {
		List<ObsoleteParameter> params = new ArrayList<>();
		// Parameters are matched by name alone, so a parameter whose name changed shows up as
		// removed.
		Comparator<FunctionParameter> comparator = new Comparator<FunctionParameter>() {
			@Override
            public int compare(FunctionParameter o1, FunctionParameter o2) {
			    return o1.getName().compareTo(o2.getName());
			}
		};
		// flag 2 marks a parameter of the old function that the new one no longer has
		Differ differ = new Differ(functionOld.getInputs(), functionNew.getInputs(), comparator);
		while (differ.next()) {
			if (differ.flag == 2) {
				ObsoleteParameter param = new ObsoleteParameter();
				param.m_isInput = true;
				param.m_parameter = (FunctionParameter) differ.base;
				params.add(param);
			}
		}
		// Same pass over the outputs; entries for removed inputs always come before those for
		// removed outputs in the returned list.
		differ = new Differ(functionOld.getOutputs(), functionNew.getOutputs(), comparator);
		while (differ.next()) {
			if (differ.flag == 2) {
				ObsoleteParameter param = new ObsoleteParameter();
				param.m_isInput = false;
				param.m_parameter = (FunctionParameter) differ.base;
				params.add(param);
			}
		}
		return params;
	}

}
