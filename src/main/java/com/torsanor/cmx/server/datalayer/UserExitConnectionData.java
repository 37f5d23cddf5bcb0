package com.torsanor.cmx.server.datalayer;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.ddm.DDMManager;
import com.quanotro.sif.server.UserExitThreadLocal;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Database connection data for a UserExits.
 * 
 */
public class UserExitConnectionData extends AbstractConnectionData
{

  private static final long serialVersionUID = 1L;

  private Connection dbConn;

  /**
   * Constructor that creates a UserExitConnectionData for the database specified by the
   * current UserExitThreadLocal.getThreadLocalDatabaseId().
   * 
   * @param conn
   * @throws SQLException
   * @throws ReposException 
   */
  public UserExitConnectionData(Connection conn) throws SQLException, ReposException {
    // The DDM wrapper sits under the single-transaction proxy, so the proxy's flag handling
    // applies before calls reach the wrapper.
    Connection userExitConn = DDMManager.newDDMWrapper(conn, this);
    // User-exit code gets the proxy, so its close, commit and rollback calls are only recorded,
    // not passed to the connection.
    this.dbConn = new SingleTransactionConnectionHandler(userExitConn).newProxyInstance();
    String databaseId = UserExitThreadLocal.getThreadLocalDatabaseId();
    // The database id comes from the current thread's user-exit context, so this constructor has
    // to run on that thread.
    setDatabaseId(databaseId, false);
    // The type is read from the unwrapped connection.
    setDatabaseType(DatabaseType.getDatabaseType(conn));
    // Turned off because transaction control stays with the proxy's owner.
    setUseDBTx(false);
    ReposUser reposUser = UserExitThreadLocal.getThreadLocalReposUser();
    setConnectedUser(reposUser);
  }

  /**
   * Constructor that create a UserExitConnectionData for the specified database.
   * 
   * @param conn
   * @throws SQLException
   */
  public UserExitConnectionData(Connection conn, String databaseId) throws SQLException {
    // Same wrapping as the other constructor, but the database id is given explicitly and no
    // connected user is set.
    Connection userExitConn = DDMManager.newDDMWrapper(conn, this);
    this.dbConn = new SingleTransactionConnectionHandler(userExitConn).newProxyInstance();
    setDatabaseId(databaseId, false);
    setDatabaseType(DatabaseType.getDatabaseType(conn));
    setUseDBTx(false);
  }

  /**
   * Copy constructor.
   * 
   * @param connectionData
   */
  public UserExitConnectionData(UserExitConnectionData connectionData) {
    // The copy shares the source's connection.
    super(connectionData);
    this.dbConn = connectionData.dbConn;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.torsanor.cmx.server.datalayer.AbstractConnectionData#duplicate()
   */
  public ConnectionData duplicate() {
    return new UserExitConnectionData(this);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.torsanor.cmx.server.datalayer.AbstractConnectionData#endDatabaseConnection(java.sql.Connection)
   */
  public void endDatabaseConnection(Connection queryConn) throws SQLException {
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.torsanor.cmx.server.datalayer.AbstractConnectionData#getDatabaseConnection()
   */
  public Connection getDatabaseConnection() throws DataAccessException {
    return this.dbConn;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.torsanor.cmx.server.datalayer.AbstractConnectionData#isMaster()
   */
  public boolean isMaster() {
    // Always false for user-exit connection data.
    return false;
  }
}
