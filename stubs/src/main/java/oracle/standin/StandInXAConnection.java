/*
 * Stand-in for the Oracle database server: the XA connection that the stand-in's
 * OracleXADataSource hands to a transaction manager. H2's own XA connection does the two-phase
 * commit; the connections it gives out are set up as the Oracle user's session and speak as
 * Oracle (ConnectionProxy).
 */
package oracle.standin;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionEventListener;
import javax.sql.StatementEventListener;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * An XA connection of the stand-in over H2's.
 */
public class StandInXAConnection implements XAConnection {

    private final XAConnection physical;
    private final String url;
    private final String user;

    /**
     * @param physical H2's XA connection of the user
     * @param url the Oracle URL
     * @param user the Oracle user (upper case)
     */
    public StandInXAConnection(XAConnection physical, String url, String user) {
        this.physical = physical;
        this.url = url;
        this.user = user;
    }

    /** {@inheritDoc} */
    @Override
    public XAResource getXAResource() throws SQLException {
        return physical.getXAResource();
    }

    /** Returns a handle on the physical connection, set up as the user's session. */
    @Override
    public Connection getConnection() throws SQLException {
        return ConnectionProxy.wrap(OracleStandIn.prepareSession(physical.getConnection(), user), url, user);
    }

    /** {@inheritDoc} */
    @Override
    public void close() throws SQLException {
        physical.close();
    }

    /** {@inheritDoc} */
    @Override
    public void addConnectionEventListener(ConnectionEventListener listener) {
        physical.addConnectionEventListener(listener);
    }

    /** {@inheritDoc} */
    @Override
    public void removeConnectionEventListener(ConnectionEventListener listener) {
        physical.removeConnectionEventListener(listener);
    }

    /** {@inheritDoc} */
    @Override
    public void addStatementEventListener(StatementEventListener listener) {
        physical.addStatementEventListener(listener);
    }

    /** {@inheritDoc} */
    @Override
    public void removeStatementEventListener(StatementEventListener listener) {
        physical.removeStatementEventListener(listener);
    }
}
