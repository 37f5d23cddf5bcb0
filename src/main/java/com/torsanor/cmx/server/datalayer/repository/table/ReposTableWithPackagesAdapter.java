/*
 * Keeps a table's related packages in one list that stays null until it is loaded from the
 * repository or a first package is added. hasRelatedPackageInfo reports that difference.
 * getRelatedPackages hands out a copy of the list. addRelatedPackage skips any package whose
 * physical name is already in the list.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaPackages;
import com.torsanor.cmx.server.datalayer.repository.ReposException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * @see ReposTableWithPackages
 * 
 */
public abstract class ReposTableWithPackagesAdapter extends ReposTable implements ReposTableWithPackages {
    static final long serialVersionUID = -3970856909785581044L;
    /**
     * private List of packages the table is associated with
     */
    private List relatedPackages;

    /**
     * Creates a new ReposTableWithPackagesAdapter.
     */
    public ReposTableWithPackagesAdapter() {
        super();
    }

    /**
     * Creates a new ReposTableWithPackagesAdapter.
     *
     * @param tableDataObject
     * @param connectionData
     * @exception ReposException if construction fails
     */
    public ReposTableWithPackagesAdapter(ReposTableDataObject tableDataObject, ConnectionData connectionData) throws ReposException {
        super(tableDataObject, connectionData);
    }

    /**
     * Creates a new ReposTableWithPackagesAdapter.
     *
     * @param tableDataObject
     */
    public ReposTableWithPackagesAdapter(ReposTableDataObject tableDataObject) {
        super(tableDataObject);
    }

    public boolean hasRelatedPackageInfo() {
        // True once packages were loaded or added, even if the list is empty; false only while
        // nothing has been loaded or added.
        return relatedPackages != null;
    }

    public List getRelatedPackages() {
        if (relatedPackages == null) {
            return null;
        }
        // A new ArrayList is returned, so adding to or removing from it does not change the stored
        // list; the package objects themselves are shared.
        return new ArrayList(relatedPackages);
    }
    /**
     * @see ReposTableWithPackages#loadRelatedPackages(ConnectionData)
     */
    public void loadRelatedPackages(ConnectionData connectionData) throws ReposException {
        // Replaces any list built up by addRelatedPackage with the query result for this table's
        // metadata.
        relatedPackages = ReposTable.getTables(connectionData, new QueryCriteriaPackages(this.getMetaData()), this);
    }
    public synchronized void addRelatedPackage(ReposPackage packageOnTable) {
        if (relatedPackages == null) {
            relatedPackages = Collections.synchronizedList(new ArrayList());
        }
        Iterator packagesIterator = this.relatedPackages.iterator();
        while (packagesIterator.hasNext()) {
            ReposPackage currentPackage = (ReposPackage) packagesIterator.next();
            // Duplicates are judged by physical name, so adding a package named like one already
            // present leaves the list unchanged.
            if (currentPackage.getPhysicalName().equals(packageOnTable.getPhysicalName())) {
                return;
            }
        }
        this.relatedPackages.add(packageOnTable);
    }

}
