/*
 * Runs metadata validation of a repository schema from the command line and turns the outcome into
 * a process exit code. main builds a Client from the argument list, and the constructor parses
 * flags into connection parameters, an HTML export switch and a check level. validate then
 * configures the local execution environment, builds connection data through
 * JdbcConnectionDataBuilder, runs the repository validation and can write an HTML report through
 * FileExporter. The counts per severity are logged, and getExitCode returns 1 if any finding is at
 * or above the check level, with fatal findings always counted, and 0 otherwise.
 */
package com.valmeto.mdm.validation;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.AppProperties;
import com.torsanor.util.appserver.LocalExecution;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.tool.seed.ExportImportUtils;
import com.quanotro.mrm.repository.beans.validation.ErrorLevel;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.ejbs.AdminRepositoryInternalImpl;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Context;

import org.apache.log4j.Logger;

public class Client {

    private static final Logger LOGGER = Logger.getLogger(Client.class);

    private static final String INTERNAL = "internal";
    /**
     * Used both when -l is absent and when its value is not an exact ErrorLevel constant name. At
     * this level every severity count is summed, so any finding fails the run.
     */
    private static final ErrorLevel DEFAULT_CHECK_LEVEL = ErrorLevel.INFORMATION;
    private ErrorLevel checkLevel;
    private DbConnectionParameters params = new DbConnectionParameters();
    private boolean exportToHtml = false;

    /**
     * Reads these flags: -d URL, -n database name, -r port, -s schema, -u user, -p password, -f
     * sipmeta file, -e HTML export, -l check level. The database type comes from the URL given
     * with -d.
     */
    public Client(List<String> argList) {
        params.setDatabaseUrl(ExportImportUtils.getParameter(argList, "-d"));
        params.setDatabaseName(ExportImportUtils.getParameter(argList, "-n"));
        params.setDatabasePort(ExportImportUtils.getParameter(argList, "-r"));
        params.setSchema(ExportImportUtils.getParameter(argList, "-s"));
        params.setUser(ExportImportUtils.getParameter(argList, "-u"));
        params.setPassword(ExportImportUtils.getParameter(argList, "-p"));
        params.setSipmetaFile(ExportImportUtils.getParameter(argList, "-f"));
        // Boolean.parseBoolean returns true only for "true" in any letter case, so a value such as
        // "yes" leaves export off.
        exportToHtml = Boolean.parseBoolean(ExportImportUtils.getParameter(argList, "-e", "false"));
        params.setDbType(DatabaseType.getDatabaseType(params.getDatabaseUrl()));
        checkLevel = getCheckLevel(ExportImportUtils.getParameter(argList, "-l", DEFAULT_CHECK_LEVEL.name()));
    }

    /**
     * ErrorLevel.valueOf matches the exact constant name. "-l WARNING" gives WARNING, while "-l
     * warning", an unknown name or a null value throws and is caught, which returns INFORMATION.
     */
    private ErrorLevel getCheckLevel(String checkLevelName) {
        try {
            return ErrorLevel.valueOf(checkLevelName);
        } catch (Exception e) {
            return DEFAULT_CHECK_LEVEL;
        }
    }

    /**
     * validate calls this before it creates the repository implementation. It points JNDI at the
     * local execution context factory, loads the internal properties section and records the local
     * app server type in the main properties.
     */
    private void prepare() throws InterruptedException, IOException {
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, LocalExecution.getTypeName());
        AppProperties.createAppPropertiesSection(INTERNAL);
        AppProperties.getInstance(INTERNAL).setPropertiesResourceName("resources/cmxserver_internal.properties");
        AppProperties.getInstance(INTERNAL).load();
        Map<String, String> mainProperties = new HashMap<String, String>();
        mainProperties.put("cmx.appserver.type", LocalExecution.getTypeName());
        AppProperties.getInstance().addProperties(mainProperties);
    }

    /**
     * System.exit ends the JVM with 0 or 1 from getExitCode. Exceptions from validation propagate
     * out of main instead of producing an exit code here.
     */
    public static void main(String[] args) throws ReposException, DataAccessException, IOException, InterruptedException {
        Client client = new Client(Arrays.asList(args));
        ReposMetValidResultDataObject result = client.validate();
        LOGGER.info("Result of MET validation of the ORS : " + client.getSchema());
        LOGGER.info("Fatal errors : " + result.getNFatal());
        LOGGER.info("Critical errors : " + result.getNCritical());
        LOGGER.info("Errors : " + result.getNError());
        LOGGER.info("Warnings : " + result.getNWarning());
        LOGGER.info("Info : " + result.getNInfo());
        LOGGER.info("Check level : " + client.getCheckLevel());
        
        int exitCode = client.getExitCode(result);
        LOGGER.info("Exit code : " + exitCode);
        System.exit(exitCode);
    }

    /**
     * The cases have no break until CRITICAL_ERROR, so each level adds its own count plus every
     * more severe count. Fatal errors are added after the switch for any level. Example: with info
     * 5, warning 2 and no others, level WARNING gives 2 and level ERROR gives 0.
     */
    private int getFailedCheks(ReposMetValidResultDataObject result, ErrorLevel level) {
        int failedChecksCount = 0;
        switch (level) {
        case INFORMATION:
            failedChecksCount += result.getNInfo();
        case WARNING:
            failedChecksCount += result.getNWarning();
        case ERROR:
            failedChecksCount += result.getNError();
        case CRITICAL_ERROR:
            failedChecksCount += result.getNCritical();
            break;
        default:
            break;
        }
        failedChecksCount += result.getNFatal();
        return failedChecksCount;
    }
    
    /**
     * Example: one critical error with check level ERROR sums to 1, so the exit code is 1.
     */
    public int getExitCode(ReposMetValidResultDataObject result) {
        return getFailedCheks(result, checkLevel) > 0 ? 1 : 0;
    }

    /**
     * Builds the connection from the parsed parameters, turns on database transactions for it, and
     * calls validateMetaData with the other three arguments null. populateReposResult then turns
     * the returned error list into per-severity counts.
     */
    public ReposMetValidResultDataObject validate() throws ReposException, DataAccessException, InterruptedException,
            IOException {
        prepare();

        ConnectionData connectionData = new JdbcConnectionDataBuilder().setInputParameters(params).build();
        connectionData.setUseDBTx(true);
        AdminRepositoryInternalImpl impl = new AdminRepositoryInternalImpl();

        List<ValidationError> list = impl.validateMetaData(connectionData, null, null, null);
        ReposMetValidResultDataObject result = impl.populateReposResult(list, null);

        // The report is built from the same error list and counts that are returned. It goes to
        // output.html relative to the working directory.
        if (exportToHtml) {
            exportToHtml(connectionData, list, result);
        }

        return result;
    }

    /**
     * An IOException is only logged, so a failed report changes neither the returned result nor
     * the exit code.
     */
    private void exportToHtml(ConnectionData connectionData, List<ValidationError> messages,
            ReposMetValidResultDataObject result) {
        FileExporter exporter = FileExporter.getInstance();
        try {
            exporter.writeToHtmlFile(result, connectionData, messages, "output.html");
        } catch (IOException e) {
            LOGGER.error("Exception when tried to export MET errors!", e);
        }
    }

    public String getSchema() {
        return params.getSchema();
    }
    
    ErrorLevel getCheckLevel() {
        return checkLevel;
    }

}
