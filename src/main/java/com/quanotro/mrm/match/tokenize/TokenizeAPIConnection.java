/*
 * Wraps one Tokenize instance for a single base object and runs the strip-table work for it. The
 * pool calls setup on each borrow. setup builds the delete SQL for the _STRP and _DRTY tables and
 * prepares the Tokenize on a connection of its own, then closes the Tokenize and ends that
 * connection before returning. The delete, read and write methods act on the Connection the caller
 * passes in, and release hands the object back to its owner pool.
 */
package com.quanotro.mrm.match.tokenize;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.quanotro.common.SipException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.match.SSAData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class TokenizeAPIConnection {
    private static final Logger LOG = Logger.getLogger(TokenizeAPIConnection.class);
    private Tokenize tokenize;
    private String deleteStmt;
    private String deleteDrtyStmt;
    private ReposBaseObject baseObject;
    /**
     * The pool that release returns this object to.
     */
    private TokenizeAPIPool ownerPool;

    public TokenizeAPIConnection(ReposBaseObject baseObject, TokenizeAPIPool ownerPool) throws SipException {
        this.ownerPool = ownerPool;
        this.baseObject = baseObject;
    }

    /**
     * Whether preparation succeeds or fails, the Tokenize is closed and the connection ended. An
     * exception from close is thrown in preference to the original error.
     */
    public void setup(ConnectionData cd) throws SipException {
        Connection conn = null;
        SipException ret = null;
        try {
            conn = cd.getDatabaseConnection();

            this.deleteStmt = "DELETE FROM " + baseObject.getPhysicalName() + "_STRP  WHERE ROWID_OBJECT = ?";
            this.deleteDrtyStmt = "DELETE FROM " + baseObject.getPhysicalName() + "_DRTY  WHERE ROWID_OBJECT = ?";

            tokenize = new Tokenize(conn, cd, null, false);
            tokenize.tokenizeAPIPrepare(baseObject.getPhysicalName() + "_STRP", baseObject.getPrimaryKey());

        } catch (Throwable e) {
            try {
                // close is attempted only when a Tokenize instance exists.
                if (tokenize != null)
                    this.close();
            } catch (SipException e1) {
                ret = e1;
            }
            // Ended before rethrowing, on the failure path as well as the normal one.
            cd.endDatabaseConnectionQuietly(conn);

            if (ret != null)
                throw ret;

            throw e;
        }
        try {
            this.close();
        } catch (SipException e) {
            ret = e;
        }
        cd.endDatabaseConnectionQuietly(conn);

        if (ret != null)
            throw ret;

    }

    public void close() throws SipException {
        tokenize.close();
    }

    public void release() throws Exception {
        this.ownerPool.returnTokenizeAPIConnectionObj(this);

    }

    /**
     * Removes every strip row for the given rowid; deleting zero rows is not an error. SQL
     * failures are rethrown as SIP-16263.
     */
    public void delete(Connection connection, String rowidObject) throws SipException {
        int deletedRows = 0;
        PreparedStatement deletePS = null;
        try {
            // delete
            LOG.debug(deleteStmt);
            deletePS = connection.prepareStatement(deleteStmt);
            deletePS.setString(1, rowidObject);
            deletedRows = deletePS.executeUpdate();

        } catch (SQLException e) {
            e.printStackTrace();
            throw new SipException("SIP-16263", e, null, e);
        } finally {
            DBUtil.closeQuietly(deletePS);
        }
        LOG.debug("Number of rows deleted is " + deletedRows);

    }

    /**
     * Same as delete, but on the _DRTY table; failures become SIP-16260.
     */
    public void deleteDrty(Connection connection, String rowidObject) throws SipException {
        int deletedRows = 0;
        PreparedStatement deletePS = null;
        try {
            // delete
            LOG.debug(deleteDrtyStmt);
            deletePS = connection.prepareStatement(deleteDrtyStmt);
            deletePS.setString(1, rowidObject);
            deletedRows = deletePS.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
            throw new SipException("SIP-16260", e, null, e);
        } finally {
            DBUtil.closeQuietly(deletePS);
        }
        LOG.debug("Number of rows deleted is " + deletedRows);

    }

    /**
     * Reads the denormalized data for one record through the Tokenize, passing the base object's
     * _STRP table name.
     */
    public SSAData getSSADataFromDatabase(Connection connection, String rowidObject) throws SipException {
        return tokenize.getSSADataFromDatabase(connection, rowidObject, baseObject.getPhysicalName() + "_STRP");
    }

    public void setSSADatatoDatabase(Connection conn, String strpTable, SSAData sd) throws SipException {
        tokenize.setSSADatatoDatabase(conn, strpTable, sd);
    }

}
