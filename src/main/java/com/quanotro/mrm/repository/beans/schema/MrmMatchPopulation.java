/*
 * Represents a match population by its data object's name and gives it a fixed global uid under
 * the repository settings. The repository argument to getGlobalUid and getQuanotroObjectType is
 * not consulted, so the result depends only on the data object. The population has no row id.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPopulationDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;

/**
 * Business object class for match populations.
 */
public class MrmMatchPopulation extends HubObject implements Serializable
{
    ReposMatchPopulationDataObject dataObject;

    /**
     * The data object supplied here, or later through setDataObject, is the only source for
     * getName.
     */
    public MrmMatchPopulation (ReposMatchPopulationDataObject dataObject)
    {
        this.dataObject = dataObject;
    }

    public String getName ()
    {
        return dataObject.getName();
    }

    public String[] getGlobalUid (MrmRepository repository)
    {
        // A population named "X" yields {"Repository Settings", "SSA Population", "X"},
        // independent of the repository.
        return new String[] {
                "Repository Settings",
                "SSA Population",
                getName()
        };
    }

    public QuanotroObjectType getQuanotroObjectType (MrmRepository repository)
    {
        return QuanotroObjectType.MATCH_POPULATION;
    }

    public DataObject getDataObject ()
    {
        return dataObject;
    }

    public void setDataObject (DataObject dataObject)
    {
        // Casts, so a DataObject of another type throws ClassCastException.
        this.dataObject = (ReposMatchPopulationDataObject) dataObject;
    }
    
    protected void attach (MrmRepository repos)
    {
    }

    protected void detach ()
    {
    }

    /**
     * Accessor method that returns the row identifier of the population.  The population
     * does not have rowid.
     * @return the row identifier.
     */
    protected String getRowid()
    {
        return null;
    }

}
