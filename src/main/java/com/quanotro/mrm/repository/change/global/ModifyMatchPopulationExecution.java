/*
 * Applies a modify-match-population change. The existing population is looked up by the change's
 * object name, and the change's properties are written onto its data object through the
 * introspector. That same data object is committed only when the caller asks for a database
 * update, so the in-memory repository changes either way.
 */
package com.quanotro.mrm.repository.change.global;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPopulation;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Modify Match Population Execution
 */
public class ModifyMatchPopulationExecution extends ChangeExecution {

    /**
     * Applies the supplied change to the match population and, if requested, commits it to the database.
     * 
     * @param context
     * @param change
     * @param applyToDatabase
     */
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase)
            throws Exception {

        ModifyMatchPopulation modify = (ModifyMatchPopulation) change;

        MrmRepository repository = context.getRepository();

        String name = modify.getObjectName();
        // A population with this name must already be in the repository, because its data object
        // is used directly below.
        MrmMatchPopulation population = repository.findMatchPopulationByName(name);

        MrmIntrospector.setProperties("MatchPopulation", population.getDataObject(), modify
                .getProperties(), repository);

        // The connection data and the DataAccessManager are only obtained when a commit is needed.
        if (applyToDatabase) {
            AbstractConnectionData connd = context.getConnectionData();
            DataAccessManager dam = new DataAccessManager(connd);
            dam.commit(population.getDataObject());
        }

        return true;
    }
}
