package com.valmeto.mdm.common.multiThread;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.TransactionManager;

import org.apache.log4j.Logger;

/**
 * Finds the JTA transaction manager of the application server by trying the JNDI names under which
 * the servers bind it, and on WebSphere, which binds none, through the server's transaction manager
 * factory. The first one found is kept.
 */
public class GenericTransactionManagerLookup {

  private static final Logger log = Logger.getLogger(GenericTransactionManagerLookup.class);

  /**
   * JNDI names of the transaction manager, in the order they are tried.
   */
  private static final String[] JNDI_NAMES = {
      "java:/TransactionManager",                   // JBoss
      "java:jboss/TransactionManager",              // JBoss
      "javax.transaction.TransactionManager",       // WebLogic
      "java:appserver/TransactionManager",          // GlassFish
      "java:pm/TransactionManager"                  // Sun
  };

  /**
   * WebSphere's factory of its transaction manager, called through reflection.
   */
  private static final String WEBSPHERE_FACTORY = "com.ibm.ws.Transaction.TransactionManagerFactory";

  private static volatile TransactionManager transactionManager;

  private GenericTransactionManagerLookup() {
  }

  /**
   * Returns the transaction manager of the application server.
   *
   * @return the transaction manager
   * @throws NamingException if no transaction manager is bound under any of the known names
   */
  public static TransactionManager getTransactionManager() throws NamingException {
    // This is double-checked locking. The volatile field makes a manager stored by one thread
    // fully visible to the others. A successful lookup runs once; a failed one leaves the field
    // null, so the next call tries again.
    TransactionManager tm = transactionManager;
    if (tm == null) {
      synchronized (GenericTransactionManagerLookup.class) {
        tm = transactionManager;
        if (tm == null) {
          tm = lookup();
          transactionManager = tm;
        }
      }
    }
    return tm;
  }

  private static TransactionManager lookup() throws NamingException {
    InitialContext context = new InitialContext();
    try {
      // The names are tried in array order and the first match wins, so the order decides which
      // binding is used.
      for (String name : JNDI_NAMES) {
        try {
          Object found = context.lookup(name);
          // An object under a name that is not a TransactionManager is skipped, just like a
          // missing name.
          if (found instanceof TransactionManager) {
            log.info("Transaction manager found under " + name);
            return (TransactionManager) found;
          }
        } catch (NamingException e) {
          log.debug("No transaction manager under " + name);
        }
      }
    } finally {
      // The context is closed before the WebSphere attempt, which does not use JNDI.
      context.close();
    }
    try {
      // The static factory method is invoked with a null target. A missing class and an exception
      // thrown by the factory both arrive as ReflectiveOperationException and are only logged.
      Object found = Class.forName(WEBSPHERE_FACTORY).getMethod("getTransactionManager").invoke(null);
      if (found instanceof TransactionManager) {
        log.info("Transaction manager found through " + WEBSPHERE_FACTORY);
        return (TransactionManager) found;
      }
    } catch (ReflectiveOperationException e) {
      log.debug("No transaction manager through " + WEBSPHERE_FACTORY);
    }
    // A NamingException is thrown even when the reflection path failed last, which keeps the
    // single exception type the public method declares.
    throw new NamingException("No transaction manager is bound under any of the names tried");
  }
}
