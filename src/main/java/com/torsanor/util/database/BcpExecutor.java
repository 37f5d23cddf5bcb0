package com.torsanor.util.database;

import com.torsanor.util.CommandExecuter;
import com.torsanor.util.FilteredLogger;
import com.quanotro.common.SipRuntimeException;

import java.io.File;

/**
 * Helper class for bulk loading using the BCP (Bulk CoPy) utility on Microsoft SQL Server.
 */
public class BcpExecutor {
    /**
     * Selects the bcp direction: true builds an "in" load from a file into a table, false builds a
     * "queryout" export of a query's result to a file. It defaults to false, so an executor that
     * is never told to load exports.
     */
    private boolean loading;
    private String databaseServerName;
    private String databaseName;
    private String connectingUserName;
    private String connectingPassword;
    private String tableName;
    private String sqlStatement;
    private File dataFile;
    private File formatFile;
    /**
     * Stored as the two characters backslash and t, which bcp reads as a tab; it is passed to "-t"
     * only when exporting.
     */
    private String fieldTerminator = "\\t";

    public void setToLoad() {
        loading = true;
    }

    public void setToUnload() {
        loading = false;
    }

    public void setDatabaseServerName(String databaseServerName) {
        this.databaseServerName = databaseServerName;
    }

    public void setConnectingUserName(String connectingUserName) {
        this.connectingUserName = connectingUserName;
    }

    public void setConnectingPassword(String connectingPassword) {
        this.connectingPassword = connectingPassword;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setSqlStatement(String sqlStatement) {
        this.sqlStatement = sqlStatement;
    }

    public void setDataFile(File dataFile) {
        this.dataFile = dataFile;
    }

    public void setFormatFile(File formatFile) {
        this.formatFile = formatFile;
    }

    /**
     * Switches the exported field terminator to bcp's null-character escape; it has no effect on
     * loads, which take their terminators from the format file.
     */
    public void useNullFieldTerminator() {
        fieldTerminator = "\\0";
    }

    public String getExecutableName() {
        return "bcp";
    }

    public String getParameterCommandLine() {
        String bcpParameters = "";

        // The ".." skips the owner, so "db" and "T" become "db..T". The load takes its column
        // layout from the format file (-f) instead of -t.
        if (loading) {
            // full required syntax:
            // bcp [[database_name.][owner].]{table_name | view_name} {in | out | queryout | format} data_file [-m max_errors]
            // [-f format_file] [-e err_file] [-F first_row] [-L last_row] [-b batch_size]
            // [-n native_type] [-c character_type] [-w wide_character_type] [-N keep_non_text_native]
            // [-V file_format_version] [-q quoted_identifier] [-C code_page | RAW | ACP | OEM]
            // [-t field_term] [-r row_term] [-i input_file] [-o output_file] [-a packet_size]
            // [-S server_name[\instance_name] | [-D data_source_name]]
            // [-U login_id] [-P password] [-T] [-v] [-R]
            // [-k] [-E] [-h “ hint [,...n] ”]
            bcpParameters =
                    "\""
                            + databaseName
                            + ".."
                            + tableName
                            + "\" in \""
                            + dataFile.getAbsolutePath()
                            + "\" -c -C ANSI"
                            + " -U\""
                            + this.connectingUserName
                            + "\" -P\""
                            + this.connectingPassword
                            + "\" -S\"" + this.databaseServerName + "\""
                            + " -f\"" + formatFile.getAbsolutePath() + "\""
            ;

        } else {
            // full required syntax:
            // bcp {[[database_name.][owner].]{table_name | view_name} | "query"}
            // {in | out | queryout | format} data_file
            // [-m max_errors] [-f format_file] [-x] [-e err_file]
            // [-F first_row] [-L last_row] [-b batch_size]
            // [-n native_type] [-c character_type] [-w wide_character_type]
            // [-N keep_non_text_native] [-V file_format_version] [-q quoted_identifier]
            // [-C code_page | RAW | ACP | OEM] [-t field_term] [-r row_term]
            // [-i input_file] [-o output_file] [-a packet_size]
            // [-S server_name[\instance_name] | [-D data_source_name]]
            // [-U login_id] [-P password] [-T]
            // [-v] [-R] [-k]
            // [-E] [-h “ hint [,...n] ”]
            bcpParameters =
                    "\""
                            + this.sqlStatement
                            + "\" queryout \""
                            + dataFile.getPath()
                            + "\" -c -C ANSI"
                            + " -U\""
                            + this.connectingUserName
                            + "\" -P\""
                            + this.connectingPassword
                            + "\" -S\"" + this.databaseServerName + "\""
                            + " -t " + this.fieldTerminator
            ;
        }
        return bcpParameters;
    }

    /**
     * Must stay argument-for-argument identical to getParameterCommandLine except that the
     * password is replaced, so that error messages show the command that actually ran.
     */
    public String getObfuscatedCommandLine() {
        String bcpParameters = "";

        if (loading) {
            // full required syntax:
            // bcp [[database_name.][owner].]{table_name | view_name} {in | out | queryout | format} data_file [-m max_errors]
            // [-f format_file] [-e err_file] [-F first_row] [-L last_row] [-b batch_size]
            // [-n native_type] [-c character_type] [-w wide_character_type] [-N keep_non_text_native]
            // [-V file_format_version] [-q quoted_identifier] [-C code_page | RAW | ACP | OEM]
            // [-t field_term] [-r row_term] [-i input_file] [-o output_file] [-a packet_size]
            // [-S server_name[\instance_name] | [-D data_source_name]]
            // [-U login_id] [-P password] [-T] [-v] [-R]
            // [-k] [-E] [-h “ hint [,...n] ”]
            bcpParameters =
                    "\""
                            + databaseName
                            + ".."
                            + tableName
                            + "\" in \""
                            + dataFile.getAbsolutePath()
                            + "\" -c -C ANSI"
                            + " -U\""
                            + this.connectingUserName
                            + "\" -P\"password_obfuscated\" -S\"" + this.databaseServerName + "\""
                            + " -f\"" + formatFile.getAbsolutePath() + "\""
            ;

        } else {
            // full required syntax:
            // bcp {[[database_name.][owner].]{table_name | view_name} | "query"}
            // {in | out | queryout | format} data_file
            // [-m max_errors] [-f format_file] [-x] [-e err_file]
            // [-F first_row] [-L last_row] [-b batch_size]
            // [-n native_type] [-c character_type] [-w wide_character_type]
            // [-N keep_non_text_native] [-V file_format_version] [-q quoted_identifier]
            // [-C code_page | RAW | ACP | OEM] [-t field_term] [-r row_term]
            // [-i input_file] [-o output_file] [-a packet_size]
            // [-S server_name[\instance_name] | [-D data_source_name]]
            // [-U login_id] [-P password] [-T]
            // [-v] [-R] [-k]
            // [-E] [-h “ hint [,...n] ”]
            bcpParameters =
                    "\""
                            + this.sqlStatement
                            + "\" queryout \""
                            + dataFile.getPath()
                            + "\" -c -C ANSI"
                            + " -U\""
                            + this.connectingUserName
                            + "\" -P\"password_obfuscated\" -S\"" + this.databaseServerName + "\""
                            + " -t " + this.fieldTerminator
            ;
        }
        return bcpParameters;
    }

    /**
     * Returns bcp's exit code as it is; a non-zero code is not turned into an exception here.
     */
    public int execute() {
        try {
            FilteredLogger filteredLogger = FilteredLogger.getLogger(CommandExecuter.class);
            // Registers the password on the logger before running, so any output the executer logs
            // has the password replaced.
            filteredLogger.addReplacement(connectingPassword, "password_obfuscated");
            CommandExecuter commandExecuter = new CommandExecuter(filteredLogger);
            return commandExecuter.execute(getExecutableName(), getParameterCommandLine());
        } catch (SipRuntimeException exc) {
            // Reports the masked command line and keeps only the cause of the original exception.
            throw SipRuntimeException.createNotExternalized("Failed to execute the process: "
                    + getExecutableName() + " " + getObfuscatedCommandLine(), null, exc.getCause());
        }

    }
}
