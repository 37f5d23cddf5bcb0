/*
 * Loads one delimited data file into a DB2 table by running the DB2 loader executor, then runs SET
 * INTEGRITY over JDBC on the loaded table. executeUpload reads the repository DATABASE_VERSION
 * object for a load template and a no-logging flag. It then configures the executor with the
 * target table, data file, column list, credentials, and the helper's field separator and truncate
 * flag. A non-zero loader return code fails with SIP-16013; only a zero return lets setIntegrity
 * run on its own connection.
 */
package com.quanotro.mrm.match.uploader;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.util.database.Db2LoaderExecutor;
import com.quanotro.common.SipException;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.apache.commons.lang.BooleanUtils;
import org.apache.log4j.Logger;

public class DbUploaderDb2Native extends DbUploaderNativeBase {

    private static final Logger LOGGER = Logger.getLogger(DbUploaderDb2Native.class);
    
    @Override
    protected void executeUpload(DbUploaderHelper helper, List<DbUploaderHelperImpl.ColumnInfo> columnInfos, String tableToLoad, File sourceFile, boolean persistentTable) throws SipException {
        Db2LoaderExecutor executor = new Db2LoaderExecutor();
        String loadTemplate = null;
        ConnectionData connectionData = helper.getConnectionData();
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        // The DATABASE_VERSION object supplies both the load template and the no-logging indicator
        // used below, so it is loaded once per upload.
        ReposDatabaseVersionDataObject databaseVersionDataObject = dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);
        String template = databaseVersionDataObject.getLoadTemplate();
        if (template != null && template.trim().length() > 0) {
            loadTemplate  = template;
        }
        // The value passed here is the repository template when it has non-blank text, and null
        // otherwise.
        executor.setLogFilePath(loadTemplate);
        executor.setScriptFile(formatfile);
        // The table is qualified with the database name, for example database MYDB and table T
        // give MYDB.T; setIntegrity builds the same qualified name.
        executor.setTableName(connectionData.getDatabaseName() + "." + tableToLoad);
        executor.setDataFile(sourceFile);
        executor.setTruncateTable(helper.isTruncateFlag());
        executor.setEmptyFile(badfile);
        executor.setNologgingInd(BooleanUtils.toBoolean(databaseVersionDataObject.getGlobalNoLoggingIndicator()));
        // Column names go to the loader in the order of columnInfos, which has to match the field
        // order of the data file.
        for (int i = 0; i < columnInfos.size(); i++) {
            executor.addColumnName(columnInfos.get(i).getColumnName());
        }
        // These casts require the helper's connection data to be both an AbstractConnectionData
        // and a ConnectionDataDetails; any other implementation fails with ClassCastException.
        executor.setConnectingUserName(((AbstractConnectionData) connectionData).getConnectingUserName());
        executor.setConnectingPassword(getDecriptedPassword((ConnectionDataDetails) connectionData));
        executor.setDatabaseServerName(connectionData.getDatabaseServerName());
        executor.setLogFile(logfile);
        executor.setFieldTerminator(helper.getFieldSeperator());
        LOGGER.debug(executor.getExecutableName()+" "+executor.getParameterCommandLine(true));
        int LoaderReturn = executor.execute();
        LOGGER.debug("DB2 Loader Return Code:"+LoaderReturn);
        // The loader's exit code is the only success signal checked; the error carries the data
        // file name and the code.
        if (LoaderReturn != 0)
        {
            String[] err={sourceFile.getName(), Integer.toString(LoaderReturn)};
            throw new SipException("SIP-16013", err, null, null);
        }
        setIntegrity(tableToLoad, connectionData);
     }

     /**
      * Runs after a successful load only; it opens a separate JDBC connection, and
      * try-with-resources closes the statement and connection even when execute fails.
      */
     private void setIntegrity(String tableToLoad, ConnectionData connectionData) throws DataAccessException, SipException  {
        // take care of integrity , using JDBC
        LOGGER.debug("DB2 load need to set integrity");
        try
        {
            try(Connection conn = ((ConnectionDataDetails) connectionData).getDatabaseConnection();
                            Statement stmt = conn.createStatement()) {
                stmt.execute("set integrity for " + connectionData.getDatabaseName() + "." + tableToLoad + " immediate checked");
            }
        }
        catch (SQLException e)
        {
            // error code -3600 is ignored
            if (e.getErrorCode() != -3600)
            {
                // Every other SQL error is logged and rethrown as SIP-16050 with the qualified
                // table name and the driver message, keeping the SQLException as cause.
                LOGGER.error("Failed to set integrity for " + connectionData.getDatabaseName() + "." + tableToLoad);
                String[] err={connectionData.getDatabaseName() + "." + tableToLoad, e.getMessage()};
                throw new SipException("SIP-16050", err, null, e);
            }
        }
     }
     
}
