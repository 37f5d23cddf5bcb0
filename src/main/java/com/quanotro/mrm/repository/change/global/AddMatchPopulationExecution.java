package com.quanotro.mrm.repository.change.global;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPopulationDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPopulation;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmObjectType;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Add a match population
 */
public class AddMatchPopulationExecution extends ChangeExecution
        implements MrmObjectType {

    /**
     * Applies the supplied change to add the match population
     * 
     * @param context
     * @param change
     * @param applyToDatabase
     */
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase)
            throws Exception {

        MrmRepository repos = context.getRepository();

        AddMatchPopulation addMatchPopulation = (AddMatchPopulation) change;

        AbstractConnectionData connectionData = context.getConnectionData();
        DataAccessManager manager = new DataAccessManager(connectionData);

        // create the object -- always create but only commit if the database should be updated
        ReposMatchPopulationDataObject populationObject = (ReposMatchPopulationDataObject) MrmIntrospector
                .createObject("MatchPopulation", addMatchPopulation.getProperties(), repos);

        // The row id comes from the Quanotro object name part of the change id, not from a newly
        // generated id.
        String rowid = QuanotroObjectType.getQuanotroObjectName(addMatchPopulation.getId());
        populationObject.setPrimaryKey(rowid);

        // The wrapper is added to the in-memory settings whether or not the database is updated,
        // so later changes in the same run can find it.
        MrmMatchPopulation population = new MrmMatchPopulation(populationObject);
        context.getRepository().getReposSettings().getMatchPopulations().add(population);

        // When not applying to the database, the object exists only in memory and nothing is
        // persisted.
        if (applyToDatabase) {
            manager.commit(populationObject);
        }
        return true;

    }

    /**
     * Validates that this match population addition can be applied
     * 
     * @param context
     * @param change
     */
    @Override
    public boolean validate(ExecutionContext context, Change change)
            throws Exception {

        AddMatchPopulation addPopulation = (AddMatchPopulation) change;

        // check if population exists
        String name = (String) addPopulation.getProperty("name");

        // Names must be unique, so an existing population with the same name fails validation.
        MrmMatchPopulation population = context.getRepository().findMatchPopulationByName(name);

        if (population != null) {
            // The error is recorded on the context with the duplicate name as its parameter;
            // returning false skips the superclass checks.
            ChangeError error = context.createError("addPopulation.populationExists");
            error.getParameters().add(name);
            return false;
        }

        // Superclass validation runs only once the duplicate-name check has passed.
        return super.validate(context, change);

    }
}
