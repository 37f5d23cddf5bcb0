/*
 * Wraps a JDBC connection in a dynamic proxy so that code given the proxy cannot end or commit the
 * underlying transaction itself. Calls to close, commit, rollback and the auto-commit methods only
 * update flags in the handler, and all other calls pass through to the real connection. The owner
 * then calls commitTransaction once to commit or roll back according to those flags and to close
 * the real connection.
 */
package com.torsanor.cmx.server.datalayer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class SingleTransactionConnectionHandler
  implements InvocationHandler
{
  private static final Logger log = Logger.getLogger(SingleTransactionConnectionHandler.class);
  private Connection realConnection;
  private boolean autoCommit;
  private boolean commit;
  private boolean rollback;

  /**
   * Each proxy implements only Connection and routes every call to invoke, so all proxies made
   * from one handler share its flags.
   */
  public Connection newProxyInstance()
  {
    return (Connection)Proxy.newProxyInstance(
      Thread.currentThread().getContextClassLoader(), 
      new Class[] { Connection.class }, 
      this);
  }

  public SingleTransactionConnectionHandler(Connection realConnection)
    throws SQLException
  {
    // This is the auto-commit value proxy callers see, not the real connection's setting.
    this.autoCommit = true;
    this.commit = false;

    this.rollback = false;

    this.realConnection = realConnection;

    // Turning auto-commit off keeps all work done through the proxy in one transaction until
    // commitTransaction.
    if (!this.realConnection.getAutoCommit())
      return;
    this.realConnection.setAutoCommit(false);
  }

  public Object invoke(Object proxy, Method method, Object[] args)
    throws Throwable
  {
    String methodName = method.getName();

    // Swallowed so that callers cannot end the real connection; commitTransaction closes it.
    if (methodName.equals("close"))
      return null;
    if (methodName.equals("getAutoCommit"))
    {
      return Boolean.valueOf(this.autoCommit);
    }
    if (methodName.equals("setAutoCommit"))
    {
      // Only recorded; if false and commit is never called, commitTransaction rolls back.
      this.autoCommit = ((Boolean)args[0]).booleanValue();
      return null;
    }
    if (methodName.equals("commit"))
    {
      this.commit = true;
      return null;
    }
    if (methodName.equals("rollback"))
    {
      // Matched by name, so rollback to a savepoint also marks the whole transaction for rollback
      // and its argument is ignored.
      this.rollback = true;
      return null;
    }
    if (methodName.equals("isClosed"))
    {
      return Boolean.valueOf(false);
    }

    try
    {
      return method.invoke(this.realConnection, args);
    }
    catch (InvocationTargetException ite)
    {
      // Unwrapping rethrows the real connection's own exception, such as SQLException, instead of
      // the reflection wrapper.
      throw ite.getTargetException();
    }
  }

  public boolean isSetToRollback()
  {
    // Rollback wins over commit; for example, setAutoCommit(false) with no commit call yields
    // true.
    return (this.rollback) || ((!this.commit) && (!this.autoCommit));
  }

  public void commitTransaction() throws SQLException
  {
    try {
      if (this.rollback) {
        this.realConnection.rollback();
      } else if ((this.commit) || (this.autoCommit))
        this.realConnection.commit();
      else {
        this.realConnection.rollback();
      }
    } catch (SQLException sqle) {
      try {
        this.realConnection.rollback();
      } catch (SQLException sqle2) {
        log.warn("Exception when rolling back connection:" + sqle2.getMessage());
      }
      // The original failure is rethrown; a failure of the rollback itself is only logged.
      throw sqle;
    }
    finally {
      try {
        // Runs on success and failure alike, so the real connection is always closed.
        this.realConnection.close();
      } catch (Exception e) {
        log.warn("Exception when closing connection:" + e.getMessage());
      }
    }
  }

  public Connection getWrappedConnection() {
    return this.realConnection;
  }
}
