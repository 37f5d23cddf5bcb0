/*
 * Assembles the command line for the sqlldr executable from connection details and file paths, and
 * runs it through CommandExecuter. Setters fill in the server, credentials, control and log files
 * and the direct/parallel switches before execute is called. execute builds the full command line,
 * and a second builder repeats it with the password replaced by a placeholder for error messages.
 * When Kerberos authentication is enabled, no user name or password appears and the user name is
 * handed to the executor as the principal instead.
 */
package com.torsanor.util.database;

import com.torsanor.util.CommandExecuter;
import com.torsanor.util.FilteredLogger;
import com.valmeto.mdm.jdbc.authentication.JdbcAuthenticationProperties;
import com.quanotro.common.SipRuntimeException;

import java.io.File;

public class SqlLoaderExecutor
{
    private String databaseServerName;
    private String connectingUserName;
    private String connectingPassword;

    /**
     * Written after direct=; it defaults to Y and becomes N only through setDirectPathFalse.
     */
    private char directPath;
    private String parallelLoad;
    private File dataFile;
    private File controlFile;
    private File logFile;

    public SqlLoaderExecutor()
    {
        directPath = 'Y';
        parallelLoad = "FALSE";
        logFile = null;
    }

    public void setDatabaseServerName(String databaseServerName)
    {
        this.databaseServerName = databaseServerName;
    }

    public void setConnectingUserName(String connectingUserName)
    {
        this.connectingUserName = connectingUserName;
    }

    public void setConnectingPassword(String connectingPassword)
    {
        this.connectingPassword = connectingPassword;
    }

    public void setDataFile(File dataFile)
    {
        this.dataFile = dataFile;
    }

    public void setControlFile(File controlFile)
    {
        this.controlFile = controlFile;
    }

    public void setLogFile(File logFile)
    {
        this.logFile = logFile;
    }

    public void setDirectPathFalse()
    {
        this.directPath = 'N';
    }

    /**
     * Parallel loading also forces direct=Y, undoing an earlier setDirectPathFalse; calling
     * setDirectPathFalse afterwards yields direct=N parallel=TRUE.
     */
    public void setParallelLoadTrue()
    {
        this.parallelLoad = "TRUE";
        this.directPath = 'Y';
    }

    public String getExecutableName()
    {
        return "sqlldr";
    }

    public String getParameterCommandLine()
    {
        // controlFile must be set, since its path is read unconditionally, while the log clause is
        // added only when a log file was given. Without Kerberos or a log the result reads
        // userid=u/p@srv direct=Y parallel=FALSE silent=feedback control='c.ctl'.
        StringBuilder parameters = new StringBuilder();
        
        if (JdbcAuthenticationProperties.INSTANCE.isKerberosAuthenticationEnabled()) {
        	parameters.append("/");
        } else {
	        parameters.append("userid=");
	        parameters.append(connectingUserName);
	        parameters.append("/");
	        parameters.append(connectingPassword);
        }
        
        parameters.append("@");
        parameters.append(databaseServerName);
        parameters.append(" direct=");
        parameters.append(directPath);
        parameters.append(" parallel=");
        parameters.append(parallelLoad);
        parameters.append(" silent=feedback control='");
        parameters.append(controlFile.getPath());
        parameters.append("'");

        if (logFile != null ) {
	        String logFilePath = logFile.getPath();
	        parameters.append(" log='");
	        parameters.append(logFilePath);
	        parameters.append("'");
        }

        return parameters.toString();
    }

    public String getObfuscatedCommandLine()
    {
        // Mirrors getParameterCommandLine clause for clause, so error messages show the same
        // command with only the password swapped for a placeholder; the two builders must be
        // changed together.
        StringBuilder parameters = new StringBuilder();
        
        if (JdbcAuthenticationProperties.INSTANCE.isKerberosAuthenticationEnabled()) {
        	parameters.append("/");
        } else {
	        parameters.append("userid=");
	        parameters.append(connectingUserName);
	        parameters.append("/");
	        parameters.append("password_obfuscated");
        }
        
        parameters.append("@");
        parameters.append(databaseServerName);
        parameters.append(" direct=");
        parameters.append(directPath);
        parameters.append(" parallel=");
        parameters.append(parallelLoad);
        parameters.append(" silent=feedback control='");
        parameters.append(controlFile.getPath());
        parameters.append("'");

        if (logFile != null ) {
	        String logFilePath = logFile.getPath();
	        parameters.append(" log='");
	        parameters.append(logFilePath);
	        parameters.append("'");
        }

        return parameters.toString();
    }

    public int execute()
    {
    	try {
    		FilteredLogger filteredLogger = FilteredLogger.getLogger(CommandExecuter.class);
    		// Registers the password with the logger so that any logged text containing it shows
    		// the placeholder instead.
    		filteredLogger.addReplacement(connectingPassword, "password_obfuscated");
    		CommandExecuter commandExecuter = new CommandExecuter(filteredLogger);
    		if (JdbcAuthenticationProperties.INSTANCE.isKerberosAuthenticationEnabled()) {
    			commandExecuter.setNeedKerberosAuthentication();
    			commandExecuter.setKerberosPrincipal(connectingUserName);
    		}
    		return commandExecuter.execute(getExecutableName(), getParameterCommandLine());
    	} catch (SipRuntimeException exc) {
    		// The rethrown exception carries the caught exception's cause rather than the
    		// exception itself, and its message uses the masked command line so the password does
    		// not appear.
    		throw SipRuntimeException.createNotExternalized("Failed to execute the process: " + getExecutableName() + " " + getObfuscatedCommandLine(),null,exc.getCause());
    	}
    }
}
