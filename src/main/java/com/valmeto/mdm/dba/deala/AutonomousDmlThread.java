/*
 * Runs a callback on a new thread with its own repository connection, so its work is committed
 * apart from the caller's transaction. The caller blocks on join, then rethrows any failure from
 * the worker as DmlException or returns the worker's result.
 */
package com.valmeto.mdm.dba.deala;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

import org.apache.log4j.Logger;

public class AutonomousDmlThread
             extends AutonomousDml {
  private static final Logger LOGGER = Logger.getLogger(AutonomousDmlThread.class);

  /**
   * The caller sets the fields before start and the worker sets result or error before it ends;
   * join makes the worker's writes visible to the caller.
   */
  static class TransactionThread<T> extends Thread {
    ConnectionData m_connd;
    AutonomousCallable<T> callable;
    T result;
    Exception error;

    @Override
    public void run() {
      try {
        // Only the database id of the given connection data is used, and a fresh connection is
        // taken from that database. A null connd fails here and reaches the caller as
        // DmlException.
        ReposDatabase reposDb = ReposDatabase.getDatabaseById(m_connd.getDatabaseId());
        ConnectionData connectionData = reposDb.getConnection();

        connectionData = ReposUser.createBogusUserIfUserEmpty(connectionData);

        result = AutonomousTrxUtil.execute(connectionData, callable);
      } catch(Exception x) {
        // The failure is stored rather than thrown, because an exception would end with this
        // thread; executeUpdate rethrows it.
        error = x;
        LOGGER.error(x.getMessage(), x);

        x.printStackTrace ();
      }
    }
  }

  @Override
  public <T> T executeUpdate(ConnectionData connd, AutonomousCallable<T> callable) throws DmlException {
    LOGGER.debug("to thread: " + callable);

    TransactionThread<T> t = new TransactionThread<>();
    t.m_connd = connd;
    t.callable = callable;
    t.start();

    try {
      t.join();
    } catch(InterruptedException x) {
      LOGGER.error("Operation was interrupted.", x);
    }

    if (t.error != null) {
      throw new DmlException(t.error, t.error.getMessage());
    }

    // For a TransactionThread<Integer> that was interrupted, this null unboxes to int in
    // executeUpdate and throws NullPointerException.
    return t.result;
  }
}
