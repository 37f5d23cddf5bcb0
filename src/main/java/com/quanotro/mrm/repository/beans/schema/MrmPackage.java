package com.quanotro.mrm.repository.beans.schema;

import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Business object class for packages.
 */
public class MrmPackage extends MrmTable implements Serializable
{
    public QuanotroObjectType getQuanotroObjectType (MrmRepository repository)
    {
        return QuanotroObjectType.PACKAGE;
    }

    /**
     * The path is fixed under "Packages" and holds only the name, not the owning table.
     */
    public String[] getGlobalUid (MrmRepository repository)
    {
        return new String[] {
            "Packages",
            getName()
        };
    }

    /**
     * Accessor method that returns the query row identifier of the package.
     * @return The query id or null.
     */
    public String getQueryId() {
        // A package with no query row id gives null; otherwise the id is trimmed.
        if( getTable().getPackageQueryRowId() != null ) {
            return getTable().getPackageQueryRowId().trim();
        }
        else {
            return null;
        }
    }

    /**
     * Returns a copy, so changing the list does not change the package's columns.
     */
    public List<MrmColumn> getNonSystemColumns() {
        //Packages don't have system columns

        return new ArrayList<MrmColumn>(this.getColumns());
    }
}
