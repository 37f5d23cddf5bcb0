package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.UserExitConnectionData;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.QuanotroResponse;

import java.sql.Connection;

/**
 * Sif Service which is designed for User Exit Code based interaction. Note that this should only be called from user exit code.
 *
 */

public class UserExitSifService {


    private UserExitConnectionData ueConn = null;

    /**
     * Constructor
     *
     * @param dbConn database connection
     */
    public UserExitSifService(Connection dbConn) {
        //initialize it
        initializeConnectionData(dbConn);
    }

    /**
     * Safeguard to make sure that user exit service is initialized properly with dbconn, securitycontext and records
     *
     * @param dbConn database connection
     */
    private void initializeConnectionData(Connection dbConn) {
        // When the user exit thread locals are already set, the connection is built from them as
        // they stand.
        if (dbConn != null && UserExitThreadLocal.getThreadLocalDatabaseId() != null && UserExitThreadLocal.getThreadLocalUserId() != null) {
            try {
                ueConn = new UserExitConnectionData(dbConn);
            } catch (Exception e) {
                throw new RuntimeException("Unable to initialize database connection", e);
            }
        } else {
            // Otherwise the database id and user are copied from the SAM thread-local connection
            // data, which must be complete; a null dbConn is rejected in either case.
            AbstractConnectionData connData = SAManager.getThreadLocalConnectionData();
            //code used when dbConn is created based on SAManager values
            if (dbConn == null || connData == null || connData.getDatabaseId() == null || connData.getConnectedUser() == null)
                throw new IllegalArgumentException("Unable to initialize connection." +
                        "UEThreadLocal.databaseId=" + UserExitThreadLocal.getThreadLocalDatabaseId() + ", " +
                        "UEThreadLocal.connectedUser=" + UserExitThreadLocal.getThreadLocalUserId() + ", " +
                        "SAManger.connData=" + connData + ", " +
                        "SAManager.connData.databaseId=" + ((connData != null) ? connData.getDatabaseId() : "null") + ", " +
                        "SAManager.connData.userId=" + ((connData != null && connData.getConnectedUser() != null) ? connData.getConnectedUser().getName() : "null"));
            try {
                // The user exit thread locals are filled first, since the UserExitConnectionData
                // built next is made on this thread after them.
                UserExitThreadLocal.setThreadLocalDatabaseId(connData.getDatabaseId());
                UserExitThreadLocal.setThreadLocalUserId(connData.getConnectedUser().getName());
                ueConn = new UserExitConnectionData(dbConn);
            } catch (Exception e) {
                throw new RuntimeException("Unable to initialize database connection", e);
            }
        }
    }

    /**
     * initializes SAM.
     */
    private void initializeSAM() throws QuanotroRequestException {

        try {
            // Thread locals are cleared before the user exit connection data is installed, so
            // nothing from the caller's state carries over.
            SAManager.resetThreadLocals();
            SAManager.setThreadLocalConnectionData(ueConn);
        } catch (Exception e) {
            QuanotroRequestException sre = new QuanotroRequestException();
            sre.setErrorMessage("Error initializing SAM");
            throw sre;
        }
    }

    /**
     * Method which should be called from user exit code.
     * <p/>
     * Please note that this method should only be called from UE code, and it will override the current SA policies that are running there
     * This is done by caching off the ConnectionData that was running there, setting and overriding it with the ueConnectionData here,
     * and at the end, resetting everything back to where it was.
     * <p/>
     * The OSID and username are always overridden to be the current one where the UE process was called from
     *
     * @param request
     * @return
     * @throws QuanotroRequestException
     */
    public QuanotroResponse process(QuanotroRequest request) throws QuanotroRequestException {
        ConnectionData existingConnectionData = SAManager.getThreadLocalConnectionData();
        try {
            // The request's ORS id and user name are always replaced with those of the user exit
            // connection, whatever the caller set.
            request.setOrsId(ueConn.getDatabaseId());
            request.setUsername(ueConn.getConnectedUser().getName());
            initializeSAM();
        } catch (Exception e) {
            throw new RuntimeException("Error initializing SAM", e);
        }

        try {
            return RequestRouter.getInstance().process(request, true, true);
        }
        finally {
            // The caller's connection data is put back even if processing throws; when there was
            // none, the user exit data stays installed.
            if (existingConnectionData != null)
                SAManager.setThreadLocalConnectionData(existingConnectionData);
        }
    }

}
