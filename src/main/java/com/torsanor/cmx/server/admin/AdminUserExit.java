/*
 * Remote EJB contract for administering repository custom libraries: listing them, deleting one,
 * committing one, and an initialize call. Each call takes the caller's ConnectionData and may fail
 * with an AccessException or a ReposException.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.userexit.ReposCustomLibrary;

import java.util.List;

import javax.ejb.Remote;

@Remote
public interface AdminUserExit
{

    List<ReposCustomLibrary> getUserExits(ConnectionData cnxData) throws AccessException, ReposException;

    ConnectionData deleteCustomLib(ConnectionData cnxData, ReposCustomLibrary customLibrary) throws AccessException, ReposException;

    ReposCustomLibrary commitCustomLibrary(ConnectionData cnxData, ReposCustomLibrary reposCustomLib) throws AccessException, ReposException;

    void initialize(ConnectionData cnxData) throws AccessException, ReposException;

}
