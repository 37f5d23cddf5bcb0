package com.torsanor.util.database;

import com.torsanor.util.CommandExecuter;
import com.quanotro.common.SipRuntimeException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Executes DB2 table truncate process
 */

public class Db2TruncateExecutor
{

    /** <code>CommandExecuter</code> object */
    private CommandExecuter commandExecuter = new CommandExecuter();
    private String databaseServerName; // Database server name to which to connect.
    private String connectingUserName; // User name to use.
    private String connectingPassword; // Password to use.

    private String tableName = null; // Table to truncate.

    private File scriptFile = null; // Script to run.

    private File emptyFile = null; // Blank file to use to reset the records.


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
     * Update name of the table to truncate.
     * @param tableName name of the table to truncate.
     */
    public void setTableName(String tableName)
    {
        this.tableName = tableName;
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
     * Update file to use to truncate the table.
     * @param emptyFile file to use for truncating the table.
     */
    public void setEmptyFile(File emptyFile)
    {
        this.emptyFile = emptyFile;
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
    public String[] getParameterArray(boolean hideSecrets)
    {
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
        script.print(" user ");
        script.print(this.connectingUserName);
        script.print(" using ");
        // use quotes for the password, since
        // it may contain characters that have
        // special meanings to DB2. 
        script.print("'");
        script.print(this.connectingPassword);
        // The quote closes the password and the statement terminator follows right after, so the
        // whole connect statement ends on this line.
        script.println("';");


        // Unlike the loader, this always truncates and always sends user and password, whatever
        // the Kerberos setting.
        script.print("export to '");
        script.print(this.emptyFile.getPath());
        script.println("' of del select * from sysibm.sysdummy1 where 1 = 0;");

        script.print("import from '");
        script.print(this.emptyFile.getPath());
        script.print("' of del replace into ");
        script.print(this.tableName);
        script.println(";");
        script.flush();
        script.close();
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
            writeScriptFile();
            // The same 2-second pause as in the loader runs before the script is executed on
            // non-Windows systems.
            if (!this.commandExecuter.isWindows())
            {
                try
                {
                    Thread.sleep(2000);
                }
                catch (InterruptedException ie)
                {
                    // Don't care if interrupted.
                }
            } // if (!this.commandExecuter.isWindows())
            return this.commandExecuter.execute(getExecutableName(), 
                    getParameterArray(false),
                    true);
        } 
        catch (IOException ioe)      
        {
            // The message shows only the script path and flags, so no password appears in the
            // exception text.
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
            // The script holds the password, so it is removed once db2 has run.
            if (this.scriptFile != null)
            {
                this.scriptFile.delete();
            }
        }
    } // execute()
}
