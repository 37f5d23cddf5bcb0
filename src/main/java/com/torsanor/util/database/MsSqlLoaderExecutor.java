package com.torsanor.util.database;

import com.torsanor.util.CommandExecuter;
import com.torsanor.util.FilteredLogger;
import com.quanotro.common.SipRuntimeException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *         MsSqlLoaderExecutor encapsulates all the information required to run the bcp executable.
 */
public class MsSqlLoaderExecutor {
    private String connectingUserName;
    
    private String connectingPassword;
    
    private File dataFile;
    
    private File controlFile;
    
    private File logFile = null;
    
    private File errFile = null;
    
    private boolean checkConstraints = true;
    
    private String tableToLoad;
    
    /**
     * Set the user name which will be used to connect to the database.
     */
    public void setConnectingUserName(String connectingUserName) {
        this.connectingUserName = connectingUserName;
    }
    
    /**
     * Set the password which will be used to connect to the database.
     */
    public void setConnectingPassword(String connectingPassword) {
        this.connectingPassword = connectingPassword;
    }
    
    /**
     * Set the data file name. The data file can be a file created for data insertion using LoaderDataFile object.
     * 
     * @see com.torsanor.util.database.LoaderDataFile
     */
    public void setDataFile(File dataFile) {
        this.dataFile = dataFile;
    }
    
    /**
     * Set the control file name which describes the structure of the database and data file.
     */
    public void setControlFile(File controlFile) {
        this.controlFile = controlFile;
    }
    
    /**
     * Set the log file name. By default no log file is generated.
     */
    public void setLogFile(File logFile) {
        this.logFile = logFile;
    }
    
    public String getExecutableName() {
        return "bcp";
    }
    
    /**
     * Return the parameters that will be supplied to the command line. Note that actual command line will be different.
     */
    public String getParameterCommandLine() {
        // Every field must be set before this call; a null dataFile, controlFile or errFile throws
        // NullPointerException, and a null table or user is written as the text "null".
        String sqlLoaderParameters = tableToLoad + " in " + dataFile.getPath() + " -f" + controlFile.getPath()
                + " -e" + errFile.getPath() + " -C1252 -U" + connectingUserName + " -P" + connectingPassword;
        
        if (checkConstraints) {
            // By default bcp skips CHECK and foreign key constraints on load; this hint makes it
            // enforce them, and it is on unless turned off.
            sqlLoaderParameters += " -hCHECK_CONSTRAINTS";
        }
        if (logFile != null) {
            String logFilePath = logFile.getPath();
            sqlLoaderParameters += " -o" + logFilePath;
        }
        return sqlLoaderParameters;
    }
    
    /**
     * Return the parameters of getParameterCommandLine as separate arguments, as bcp receives them.
     */
    private String[] getParameterArray() {
        List<String> parameters = new ArrayList<String>(Arrays.asList(tableToLoad, "in", dataFile.getPath(),
                "-f" + controlFile.getPath(), "-e" + errFile.getPath(), "-C1252", "-U" + connectingUserName,
                "-P" + connectingPassword));
        if (checkConstraints) {
            parameters.add("-hCHECK_CONSTRAINTS");
        }
        if (logFile != null) {
            parameters.add("-o" + logFile.getPath());
        }
        return parameters.toArray(new String[0]);
    }

    /**
     * Return the parameters that will be supplied to the command line, but by obfuscating the connecting password.
     */
    public String getObfuscatedCommandLine() {
        // Must stay in step with getParameterCommandLine except for the password, so error
        // messages show the real options.
        String sqlLoaderParameters = tableToLoad + " in " + dataFile.getPath() + " -f" + controlFile.getPath()
                + " -e" + errFile.getPath() + " -C1252 -U" + connectingUserName + " -Ppassword_obfuscated";
        if (checkConstraints) {
            sqlLoaderParameters += " -hCHECK_CONSTRAINTS";
        }
        if (logFile != null) {
            String logFilePath = logFile.getPath();
            sqlLoaderParameters += " -o" + logFilePath;
        }
        return sqlLoaderParameters;
    }

    
    /**
     * Execute the bcp executable.
     * 
     * @return exit status of the command executer process.
     * @throws SipRuntimeException
     *             if the system process fails.
     */
    public int execute() {
        try {
            FilteredLogger filteredLogger = FilteredLogger.getLogger(CommandExecuter.class);
            // Following obfuscates the password for logging.
            filteredLogger.addReplacement(connectingPassword, "password_obfuscated");
            CommandExecuter commandExecuter = new CommandExecuter(filteredLogger);
            // The parameters go to bcp one by one, without a shell, so paths with spaces and
            // passwords with shell characters reach it unchanged.
            return commandExecuter.execute(getExecutableName(), getParameterArray(), true);
        } catch (SipRuntimeException exc) {
            // Rethrows with the masked command line and keeps only the cause, so the original
            // message, which may contain the password, is dropped.
            throw SipRuntimeException.createNotExternalized("Failed to execute the process: " + getExecutableName()
                    + " " + getObfuscatedCommandLine(), null, exc.getCause());
        }
        
    }
    
    public void setCheckConstraints(boolean checkConstraints) {
        this.checkConstraints = checkConstraints;
    }
    
    public void setErrorFile(File errFile) {
        this.errFile = errFile;
    }
    
    public void setTableToLoad(String tableToLoad) {
        this.tableToLoad = tableToLoad;
    }
    
}
