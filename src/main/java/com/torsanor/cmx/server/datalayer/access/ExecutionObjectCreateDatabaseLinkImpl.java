/*
 * Creates a database link from the connected database to a remote server and checks that it works,
 * removing the link again if the check fails. Setters fill the link name, credentials, server,
 * instance, database and remote type. performExecution then branches on the type of the connection
 * it receives. On SQL Server it registers a linked server and its login through system procedures;
 * on any other connection it issues CREATE DATABASE LINK DDL with the names first validated by
 * DBMS_ASSERT. In both branches a query through the new link follows, and on failure the link is
 * dropped before the error is rethrown.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.I18N;
import com.torsanor.util.database.DatabaseType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Category;

public class ExecutionObjectCreateDatabaseLinkImpl extends DataAccessExecutionObjectAdapter
  implements DataAccessExecutionObjectControl, ExecutionObjectCreateDatabaseLink
{
  private String       linkName;
  private String       userName;
  private String       password;
  /**
   * Catalog passed to the linked server only when both the connection and the remote are SQL
   * Server; ignored otherwise.
   */
  private String       database;
  private String       server;
  /**
   * Named instance appended as server\instance on SQL Server connections; null or blank means no
   * instance.
   */
  private String serverInstance;
  /**
   * Type of the remote database, read only on SQL Server connections, where it selects the product
   * and provider; it must be set before executing there.
   */
  private DatabaseType databaseType;

  private static Category log = Category.getInstance(ExecutionObjectCreateDatabaseLinkImpl.class);

  public ExecutionObjectCreateDatabaseLinkImpl()
  {
    this.setType(ExecutionObjectType.CREATE_DATABASE_LINK);
  }

  /**
   * Returns false so this execution is not run inside a transaction: the SQL Server branch calls
   * system procedures and the other branch issues DDL. A failed access test is undone by an
   * explicit drop, not by a rollback.
   */
  @Override
  protected boolean executeInTransaction()
  {
    return false;
  }

  @Override
  protected void performExecution(Connection connection) throws Exception
  {
    String sql;
    // One plain Statement serves the access test and, outside SQL Server, the DDL and the drop;
    // the outer finally closes it.
    Statement statement = connection.createStatement();

    try
    {
      // The branch follows the type of the connection the link is created on, not the remote type
      // held in databaseType.
      if (this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER))
      {
        String databaseType = null;
        String provider = null;
        String databaseParameters = null;

        if (this.databaseType.isSameDatabase(DatabaseType.SQLSERVER))
        {
          databaseType = "SQL"; //$NON-NLS-1$
          provider = "SQLOLEDB"; //$NON-NLS-1$
          // The two NULLs skip the location and provider-string arguments, so the fifth
          // placeholder lands on the catalog and receives the database field.
          databaseParameters = ", NULL, NULL, ?"; //$NON-NLS-1$
        }
        else
        {
          databaseType = "ORACLE"; //$NON-NLS-1$
          provider = "MSDAORA"; //$NON-NLS-1$
          // An Oracle remote gets only the four leading arguments, so no catalog is bound.
          databaseParameters = ""; //$NON-NLS-1$
        }

        // Example: server db1 with instance INST gives the data source db1\INST, while a blank
        // instance leaves db1 unchanged.
        String dataSrc = this.server;
        if(this.serverInstance != null && !this.serverInstance.trim().equals("")) //$NON-NLS-1$
          dataSrc = dataSrc + "\\" + this.serverInstance; //$NON-NLS-1$

        sql = "EXEC SP_ADDLINKEDSERVER ?, ?, ?, ?" + databaseParameters; //$NON-NLS-1$
        if(log.isDebugEnabled())
          log.debug("Add database link executed with sql: " + sql + " [" + this.linkName + ", " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    + databaseType + ", " + provider + ", " + dataSrc + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        PreparedStatement addServer = connection.prepareStatement(sql);
        try
        {
          addServer.setString(1, this.linkName);
          addServer.setString(2, databaseType);
          addServer.setString(3, provider);
          addServer.setString(4, dataSrc);
          // A non-empty suffix means a SQL Server remote, whose catalog placeholder is the fifth
          // and last one.
          if (databaseParameters.length() > 0)
            addServer.setString(5, this.database);
          addServer.executeUpdate();
        }
        finally
        {
          addServer.close();
        }

        // 'FALSE' makes the link use the given remote user and password, and the NULL local login
        // applies that mapping to all local logins.
        sql = "EXEC SP_ADDLINKEDSRVLOGIN ?, 'FALSE', NULL, ?, ?"; //$NON-NLS-1$
        // The password is not included in the logged statement
        if(log.isDebugEnabled())
          log.debug("Login database link executed with sql: " + sql + " [" + this.linkName + ", " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    + this.userName + ", ****]"); //$NON-NLS-1$
        PreparedStatement addLogin = connection.prepareStatement(sql);
        try
        {
          addLogin.setString(1, this.linkName);
          addLogin.setString(2, this.userName);
          addLogin.setString(3, this.password);
          addLogin.executeUpdate();
        }
        finally
        {
          addLogin.close();
        }

        // Test access
        sql = "SELECT count(*) FROM OPENQUERY( \"" + String.valueOf(this.linkName).replace("\"", "\"\"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
              + "\",'SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES' )"; //$NON-NLS-1$
        // The test counts remote tables through OPENQUERY. The link name is written as a quoted
        // identifier with any embedded double quotes doubled, so a name a"b becomes "a""b".
        try
        {
          statement.execute(sql);
        }
        catch (SQLException e)
        {
          // drop server, to avoid orphaned entries.
          PreparedStatement dropServer = connection.prepareStatement("EXECUTE SP_DROPSERVER ?, 'droplogins'"); //$NON-NLS-1$
          try
          {
            // 'droplogins' removes the login mapping added above together with the server, so a
            // failed test leaves no registration behind.
            dropServer.setString(1, this.linkName);
            dropServer.executeUpdate();
          }
          finally
          {
            dropServer.close();
          }
          // The original test failure is rethrown after the cleanup.
          throw e;
        }
      }
      else
      {
        // DBMS_ASSERT returns the name when it is valid and raises an SQLException otherwise, so
        // an invalid link or user name aborts before any DDL runs.
        String oracleLinkName = assertSqlName(connection, "QUALIFIED_SQL_NAME", this.linkName); //$NON-NLS-1$
        String oracleUserName = assertSqlName(connection, "SIMPLE_SQL_NAME", this.userName); //$NON-NLS-1$
        // The password is placed between double quotes in the statement, so a double quote inside
        // it is rejected up front; a null password skips this check.
        if (this.password != null && this.password.indexOf('"') >= 0)
          throw new SQLException("Database link password must not contain double quotes."); //$NON-NLS-1$
        // Single quotes in the connect string are doubled for the USING literal, so o'x becomes
        // o''x.
        String oracleServer = this.server == null ? null : this.server.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
        sql = I18N.stringPrintFormat("CREATE DATABASE LINK %s CONNECT TO %s IDENTIFIED BY \"%s\"  USING '%s'", //$NON-NLS-1$
                                     new String[] { oracleLinkName, oracleUserName, this.password, oracleServer });
        // The masked statement is logged only after the update, so it appears only once the link
        // exists.
        statement.executeUpdate(sql);
        // The password is masked in the logged statement
        if(log.isDebugEnabled())
          log.debug("Create database link executed with sql: " //$NON-NLS-1$
                    + I18N.stringPrintFormat("CREATE DATABASE LINK %s CONNECT TO %s IDENTIFIED BY \"%s\"  USING '%s'", //$NON-NLS-1$
                                             new String[] { oracleLinkName, oracleUserName, "****", oracleServer })); //$NON-NLS-1$

        // Test access
        sql = "select count(*) from dual@" + oracleLinkName; //$NON-NLS-1$
        // A query on dual through the link shows that it connects; on failure the link is dropped
        // under its validated name and the error is rethrown.
        try {
          statement.execute(sql);
        } catch (SQLException e) {
          statement.executeUpdate("DROP DATABASE LINK " + oracleLinkName); //$NON-NLS-1$
          throw e;
        }
      }
    }
    finally
    {
      // A close failure is only logged, so it cannot replace an exception thrown from the try
      // block.
      try {
        statement.close();
      }
      catch (SQLException e)
      {
        log.warn("Unable to close statement for create database link during cleanup.", e); //$NON-NLS-1$
      }
    }
  }

  /**
   * Runs SELECT DBMS_ASSERT.<function>(?) FROM dual with the name bound as a parameter and returns
   * the single value read; the callers above pass the function names as literals.
   */
  private static String assertSqlName(Connection connection, String function, String name) throws SQLException
  {
    PreparedStatement check = connection.prepareStatement("SELECT DBMS_ASSERT." + function + "(?) FROM dual"); //$NON-NLS-1$ //$NON-NLS-2$
    try
    {
      check.setString(1, name);
      ResultSet result = check.executeQuery();
      result.next();
      return result.getString(1);
    }
    finally
    {
      check.close();
    }
  }


  /**
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectCreateDatabaseLink#setLinkName(java.lang.String)
   */
  public void setLinkName(String linkName)
  {
    // Setters only store their values; nothing is checked until performExecution.
    this.linkName = linkName;
  }


  /**
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectCreateDatabaseLink#setUserName(java.lang.String)
   */
  public void setUserName(String userName)
  {
    this.userName = userName;
  }


  /**
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectCreateDatabaseLink#setPassword(java.lang.String)
   */
  public void setPassword(String password)
  {
    this.password = password;
  }


  /**
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectCreateDatabaseLink#setDatabase(java.lang.String)
   */
  public void setDatabase(String database)
  {
    this.database = database;
  }


  /**
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectCreateDatabaseLink#setServer(java.lang.String)
   */
  public void setServer(String server)
  {
    this.server = server;
  }

  public void setServerInstance(String instance)
  {
    this.serverInstance = instance;
  }

  public void setDatabaseType(DatabaseType databaseType)
  {
    this.databaseType = databaseType;
  }

}
