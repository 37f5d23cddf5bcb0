/*
 * Declares how a table tracks the packages it belongs to: whether that information is present,
 * reading it, loading it from the repository, and adding one package.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;

import java.util.List;

/**
 * Tables with packages relationship
 * 
 */
public interface ReposTableWithPackages {
    boolean hasRelatedPackageInfo();

    List getRelatedPackages();

    void loadRelatedPackages(ConnectionData connectionData) throws ReposException;

    void addRelatedPackage(ReposPackage pkg);
}
