package com.torsanor.util.database;

import com.torsanor.util.CommandExecuter;
import com.valmeto.mdm.jdbc.authentication.JdbcAuthenticationProperties;
import com.quanotro.common.SipRuntimeException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;

/**
 * Executes DB2 binary load process
 */

public class Db2LoaderExecutor
  {

  private final static Logger LOGGER = Logger.getLogger(Db2LoaderExecutor.class);

  /** <code>CommandExecuter</code> object */
  private CommandExecuter commandExecuter = new CommandExecuter();
  private String databaseServerName; // Database server name to which to connect.
  private String connectingUserName; // User name to use.
  private String connectingPassword; // Password to use.
  private File dataFile; // Path to the data file to load.
  private File logFile = null; // Loader log file.
  private String tableName = null; // Table to which to load the file.
  /**
   * The field terminator defaults to the NUL character, which would be written as coldel0x0.
   */
  char fieldTerminator = '\0'; // Delimiter for fields in the input file.
  private List<String> columnNames = new ArrayList<String>(); // Names of the columns that are in the input file.
  private File scriptFile; // Script to run.
  private boolean truncateTable; // Whether to reset the records in the table.
  private File emptyFile; // Blank file to use to reset the records.
  private boolean nologgingInd = true;
  private String logFilePath = "";

  /** Load command template; ${...} variables are replaced when the script is written. */
  private static final String LOAD_TEMPLATE = 
    "load client from ${dataFileName} of del"
    + " modified by norowwarnings keepblanks nochardel coldel${fieldTerminator} messages ${logFileName}"
    + " insert into ${tableDefinition}";
  private static final String LOGGING_COPY_TEMPLATE = " COPY YES TO ";
  
  /**
   * Set the database server name to connect to.
   * @param databaseServerName New database server name to which to connect.
   */
  public void setDatabaseServerName(String databaseServerName)
    {
    this.databaseServerName = databaseServerName;    
    }

  /**
   * Set user name to use in the connection string.
   * @param connectingUserName  the  user name to use.
   */
  public void setConnectingUserName(String connectingUserName)
    {
    this.connectingUserName = connectingUserName;    
    }
  
  /**
   * Set password to use in the connection string.
   * @param connectingPassword  the  password to use.
   */
  public void setConnectingPassword(String connectingPassword)
    {
    this.connectingPassword = connectingPassword;    
    }
  
  /**
   * Update file with command to run.
   * @param scriptFile file with script to run.
   */
  public void setScriptFile(File scriptFile)
    {
    this.scriptFile = scriptFile;
    }

  /**
   * Update file with data to load.
   * @param dataFile file with data to load.
   */
  public void setDataFile(File dataFile)
    {
    this.dataFile = dataFile;
    }
  
  /**
   * Update file for the loader to use for log data.
   * @param logFile file to use for loader logs.
   */
  public void setLogFile(File logFile)
    {
    this.logFile = logFile;
    }
  
  /**
   * Update name of the table for the loader to load the data into.
   * @param tableName name of the table to load the data into.
   */
  public void setTableName(String tableName)
    {
    this.tableName = tableName;
    }
  
  /**
   * Update the field terminator character.
   * @param terminator character that represents the field separator for the input file.
   */
  public void setFieldTerminator(char terminator)
    {
    this.fieldTerminator = terminator;
    }

  /**
   * Update whether to truncate the table prior to loading.
   * @param truncateTable boolean controlling whether to empty the table before loading.
   */
  public void setTruncateTable(boolean truncateTable)
    {
    this.truncateTable = truncateTable;
    }

  /**
   * Update file for the loader to use to truncate the table.
   * @param emptyFile file to use for truncating the table.
   */
  public void setEmptyFile(File emptyFile)
    {
    this.emptyFile = emptyFile;
    }

  /**
   * Add the names of a column that is in the input file.
   * @param name name of a column in the table.
   */
  public void addColumnName(String name)
    {
    this.columnNames.add(name);
    }

  /**  
   * Return parameters to use in execution as one string.
   * @param hideSecrets flag passed on to the parameter array; the parameters hold no secrets.
   * @return the command line parameters.
   */
  public String getParameterCommandLine(boolean hideSecrets)
    {
    String[] temp = getParameterArray(hideSecrets);
    StringBuffer buffer = new StringBuffer();
    for (int z = 0; z < temp.length; ++z)
      {
      buffer.append(temp[z]);
      buffer.append(" ");
      }
    return buffer.toString();
    }

  /**  
   * Return parameters to use in execution as array of parameters.
   * @param hideSecrets not used; the parameters hold no secrets.
   * @return the command line parameters.
   */
  private String[] getParameterArray(boolean hideSecrets)
    {
    // On Windows, db2cmd runs db2 -tf against the script. Elsewhere, db2 -tvf runs the script
    // directly and echoes each statement.
    if (this.commandExecuter.isWindows())
      {
      return new String[]
             {
             "/c", "/w", "/i", "db2", "-tf", 
             this.scriptFile.getPath()
             };
      }
    else
      {
      return new String[]
             {
             "-tvf",
             this.scriptFile.getPath()
             };
      }
    }

  /**
   * Write command to a script file.
   * @throws IOException if there was an error writing the file.
   */
  private void writeScriptFile()
    throws IOException
    {
    PrintWriter script = 
      new PrintWriter(new FileWriter(this.scriptFile));

    script.print("connect to ");
    script.print(this.databaseServerName);
    // Credentials are written only when Kerberos is off. With Kerberos, the connection relies on
    // the principal that execute sets on the executer.
    if (JdbcAuthenticationProperties.INSTANCE.isKerberosAuthenticationEnabled() == false)
      {
      script.print(" user ");
      script.print(this.connectingUserName);
      script.print(" using ");
      // use quotes for the password, since
      // it may contain characters that have
      // special meaning to DB2. 
      script.print("'");
      // The password is written into the script file as plain text. A quote inside it would end
      // the quoted string early.
      script.print(this.connectingPassword);
      script.println("'");
      }
    script.println(";");

    // Truncation exports an empty result set to a file and then imports it with REPLACE. This
    // empties the table before the load runs.
    if (this.truncateTable == true)
      {
      script.print("export to '");
      script.print(this.emptyFile.getPath());
      script.println("' of del select * from sysibm.sysdummy1 where 1 = 0;");
      
      script.print("import from '");
      script.print(this.emptyFile.getPath());
      script.print("' of del replace into ");
      script.print(this.tableName);
      script.println(";");
      }

    String loadString = generateLoadString();      
    // The whole load string is logged at info level. It holds file paths and the table name, but
    // no credentials.
    script.print(loadString);
    LOGGER.info("load string '"+loadString+"'");
    script.println(";");
    script.flush();
    script.close();
    }

  /**
   * Generate the load command string generation in order to allow for variable no logging
   * feature.
   */
  private String generateLoadString()
  {
      StringBuffer loadString = new StringBuffer();
      // This scans for ${name} placeholders from left to right and copies the text between them.
      // An opening with no closing brace ends the scan, and the remainder is copied unchanged.
      int prefix = LOAD_TEMPLATE.indexOf("${");
      int offset = 0;
      while (prefix != -1)
      {
          int suffix = LOAD_TEMPLATE.indexOf("}", prefix);
          if (suffix == -1)
          {
              prefix = -1;
              continue;
          }
          loadString.append(LOAD_TEMPLATE.substring(offset, prefix));
          String key = LOAD_TEMPLATE.substring(prefix + 2, suffix);
          // An unknown placeholder name throws a RuntimeException from getVariableValue.
          loadString.append(getVariableValue(key));
          offset = suffix + 1;
          prefix = LOAD_TEMPLATE.indexOf("${", offset);
      }

      String rest = LOAD_TEMPLATE.substring(offset);
      if (rest.length() > 0)
        loadString.append(rest);
      // The COPY YES clause is written only when no-logging is off and a copy path is set. In
      // every other case the load is NONRECOVERABLE.
      if (!nologgingInd && !StringUtils.isEmpty(logFilePath))
      {
          loadString.append(LOGGING_COPY_TEMPLATE).append('\'').append(logFilePath).append('\'');
      }
      else
      {
          // non-recoverable load unless copy logging is requested
          loadString.append(" NONRECOVERABLE ");
      }
    
    return loadString.toString();
  }

  /**
   * Get a variable replacement value in order to generate the load command string.
   */
  private String getVariableValue(String name)
  {
      String value = null;
      String key = name.toLowerCase();
      if (key.equals("datafilename"))
        value = "'" + dataFile.getPath() + "'";
      else if (key.equalsIgnoreCase("logfilename"))
        value = "'" + logFile + "'";
      else if (key.equalsIgnoreCase("fieldterminator"))
        value = "0x" + String.format("%02x", Integer.valueOf(fieldTerminator));
      else if (key.equals("tabledefinition"))
      {
        StringBuffer buffer = new StringBuffer();
        // This gives "TABLE(A,B)". With no columns added it gives "TABLE()".
        buffer.append(tableName);
        buffer.append("(");
        for (int z = 0; z < columnNames.size(); ++z)
        {
          if (z != 0)
            buffer.append(",");
          
          buffer.append(columnNames.get(z));
        }
        buffer.append(")");
        return buffer.toString();
      }
      else
        throw new RuntimeException((new StringBuilder())
                                   .append("unknown variable '").append(name).append("'")
                                   .toString());
      return value;
  }
  
  /**
   * Return command to execute.
   * @return command to execute.
   */
  public String getExecutableName()
    {
    if (this.commandExecuter.isWindows())
      {
      return "db2cmd";
      }
    else
      {
      return "db2";
      }
    }

  /** 
   * Execute a command directly.
   * @return   the return code
   */
  public int execute()
    {
    try
      {
      if ( JdbcAuthenticationProperties.INSTANCE.isKerberosAuthenticationEnabled() )
        {
        this.commandExecuter.setNeedKerberosAuthentication();
        this.commandExecuter.setKerberosPrincipal( connectingUserName );
        }

      writeScriptFile();
      if (!this.commandExecuter.isWindows())
        {
        try
          {
          // On non-Windows systems there is a 2-second pause between writing the script and
          // running db2. An interrupt here is ignored.
          Thread.sleep(2000);
          }
        catch (InterruptedException ie)
          {
          // Don't care if interrupted.
          }
        } //if (!this.commandExecuter.isWindows())
      return this.commandExecuter.execute(getExecutableName(), 
                                          getParameterArray(false),
                                          true);
      } // try
    catch (IOException ioe)      
      {
      // Only the cause of the original exception is kept. If it has no cause, the chained cause is
      // null.
      throw SipRuntimeException.createNotExternalized(
          "Failed to execute the process: db2 " 
                                          + getParameterCommandLine(true),
                                          null,
                                          ioe.getCause());
      }
    catch (SipRuntimeException sre)
      {
      throw SipRuntimeException.createNotExternalized(
          "Failed to execute the process: db2 " 
                                          + getParameterCommandLine(true),
                                          null,
                                          sre.getCause());
      }
    finally
      {
      // The script holds the password when Kerberos is off, so it is removed once db2 has run.
      if (JdbcAuthenticationProperties.INSTANCE.isKerberosAuthenticationEnabled() == false
          && this.scriptFile != null && this.scriptFile.exists())
        {
        if (!this.scriptFile.delete())
          {
          LOGGER.warn("Could not delete script file " + this.scriptFile.getPath());
          }
        }
      }
    } //execute()

    /**
     * @param aNologgingInd the nologgingInd to set
     */
    public void setNologgingInd(boolean aNologgingInd)
    {
        nologgingInd = aNologgingInd;
    }

    /**
     * Method to provide the path for the copy logging data
     * @param logFilePath Path where logging info will be provided
     */
    public void setLogFilePath(String logFilePath)
    {
        this.logFilePath = logFilePath;
    }  
    
  } //class Db2LoaderExecutor
