package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.DatabaseType;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * More often than not, we need a fake {@link ConnectionData} so we can get a database type. This is for that purpose.
 * 
 */
public class FakeConnectionData extends AbstractConnectionData {

    /**
     * Public constructor.
     */
    public FakeConnectionData() {
        // Oracle is set here and also returned by the override below, so the type never changes.
        setDatabaseType(DatabaseType.ORACLE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ConnectionData duplicate() {
        // Returns the same instance, not a copy, so properties set on the "duplicate" also change
        // this object.
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endDatabaseConnection(Connection con) throws SQLException {
        // This object never supplies real connections; both connection methods throw
        // RuntimeException.
        throw new RuntimeException("not needed");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Connection getDatabaseConnection() throws DataAccessException {
        throw new RuntimeException("not needed");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DatabaseType getDatabaseType() {
        return DatabaseType.ORACLE;
    }
}
