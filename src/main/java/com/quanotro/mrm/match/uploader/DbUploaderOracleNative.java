/*
 * Runs Oracle SQL*Loader for one data file. It builds a control file from the helper's settings
 * and the column list, writes it to the format work file, and runs the loader with credentials
 * taken from the connection data. Any non-zero exit code is an error. After a direct-path load
 * into the persistent model table, it regenerates that table's foreign-key constraints from
 * repository metadata.
 */
package com.quanotro.mrm.match.uploader;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.util.database.LoaderControlFile;
import com.torsanor.util.database.SqlLoaderControlFile;
import com.torsanor.util.database.SqlLoaderExecutor;
import com.valmeto.mdm.util.DatabaseConstraintUtils;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Encapsulation of Oracle SqlLoader
 * 
 */
public class DbUploaderOracleNative
    extends DbUploaderNativeBase
{
    private static final Logger LOGGER = Logger.getLogger(DbUploaderOracleNative.class);

    protected void executeUpload(DbUploaderHelper helper, List<DbUploaderHelperImpl.ColumnInfo> columnInfos,
                                 String tableToLoad, File sourceFile, boolean persistentTable) throws SipException {

        SqlLoaderControlFile controlFile = new SqlLoaderControlFile();
        ConnectionData connectionData = helper.getConnectionData();
        // The target is qualified with the connection's database name, e.g. database DB1 and table
        // T1 give DB1.T1.
        controlFile.setTargetTable(connectionData.getDatabaseName()+"."+ tableToLoad);
        controlFile.setInputFile(sourceFile);
        controlFile.setBadFile(badfile);

        // An explicit line terminator is set only when the helper allows newlines in the data;
        // otherwise none is set here.
        if (helper.areNewLinesAllowed()) {
            controlFile.setLineTerminator("|~~|");
        }
        controlFile.setFieldTerminator(helper.getFieldSeperator());
        // In direct mode the control file is told not to re-enable constraints; for the persistent
        // model table they are regenerated at the end of this method instead.
        if (helper.isDirectMode()) {
            controlFile.setReenable(false);
        }
        controlFile.setTruncate(helper.isTruncateFlag());
        controlFile.setLengthInBytes(helper.isLengthInBytes());
        // Unrecoverable is set only when both no-logging and direct mode are on.
        if (helper.isNolloging() && helper.isDirectMode()) {
            controlFile.setUnrecoverable(true);
        }
        addColumnsToControlFile(controlFile, columnInfos);

        try {
            // The control file must be written before the executor runs, because the executor is
            // pointed at this same format file. Write failures become SIP-16023 naming that file.
            controlFile.write(formatfile);
        } catch (IOException ioex) {
            throw new SipException("SIP-16023", formatfile.getName(), ioex, null);
        }

        SqlLoaderExecutor sqlLoaderExecutor = new SqlLoaderExecutor();

        // These casts require the helper's connection data to be both an AbstractConnectionData
        // and a ConnectionDataDetails; any other type fails with ClassCastException.
        sqlLoaderExecutor.setConnectingUserName(((AbstractConnectionData) helper.getConnectionData()).getConnectingUserName());
        // A stored database password is used as is; only when it is null is the connecting
        // password decrypted and used instead.
        if (((ConnectionDataDetails) connectionData).getDatabasePassword() != null) {
            sqlLoaderExecutor.setConnectingPassword(((ConnectionDataDetails)connectionData).getDatabasePassword());
        } else {
            sqlLoaderExecutor.setConnectingPassword(getDecriptedPassword(((ConnectionDataDetails)connectionData)));
        }
        sqlLoaderExecutor.setDatabaseServerName(connectionData.getConnectionProperties().getProperty("TnsName"));
        sqlLoaderExecutor.setDataFile(sourceFile);
        sqlLoaderExecutor.setControlFile(formatfile);
        if (!helper.isDirectMode()) { // there can not be both settings so we only set this if needed
            sqlLoaderExecutor.setDirectPathFalse();
        }
        sqlLoaderExecutor.setLogFile(logfile);

        LOGGER.info(sqlLoaderExecutor.getExecutableName() + " " + sqlLoaderExecutor.getObfuscatedCommandLine());
        int sqlLoaderReturn = sqlLoaderExecutor.execute();
        LOGGER.info("sqlLoader Return Code:" + sqlLoaderReturn);
        // Any non-zero code, e.g. 2, aborts with SIP-16013 carrying the data file name and "2",
        // and constraint regeneration is skipped.
        if (sqlLoaderReturn != 0) {
            String[] err = {sourceFile.getName(), Integer.toString(sqlLoaderReturn)};
            throw new SipException("SIP-16013", err, null, null);
        }
        // Constraints are rebuilt only when the load was direct, the table is persistent and it is
        // the helper's model table; other tables are left as loaded.
        if ( helper.isDirectMode() && persistentTable ) {
            if (tableToLoad.equals(helper.getTableModel())) { // using direct path, re-enable constraints.
                reenableOracleConstraints(tableToLoad, helper.getConnectionData());
            }
        }
    }

    /**
     * Regenerates the FK-scope constraints of the table from repository metadata. Only a negative
     * result code throws SIP-16075 with the message and code; failures reported alongside a
     * non-negative code are only logged at debug level.
     */
    private void reenableOracleConstraints(String tableToLoad, ConnectionData connectionData) throws SipException {
        LOGGER.debug("About to re-enable FK constraints on table:" + tableToLoad);

        MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);

        DatabaseConstraintUtils.ProcessResult resultGenerate = DatabaseConstraintUtils.generateConstraints(connectionData, repos,
            new DatabaseConstraintUtils.GenerateConstraintsInput(tableToLoad, DatabaseConstraintUtils.ConstraintScope.FK, false));

        int key_index_count = resultGenerate.getProcessedCount();
        int failed_count = resultGenerate.getFailedCount();
        String error_msg = resultGenerate.getMessage();
        int return_code = resultGenerate.getCode();
        
        LOGGER.debug("Recreated " + key_index_count + " key constraints");
        LOGGER.debug(failed_count + " key constraints failed ");

        if (return_code < 0) {
            String[] errs = {error_msg, String.valueOf(return_code)};
            throw new SipException("SIP-16075", errs, null, null);
        }
    }

    /**
     * Columns are added in list order, each with its name, type and data length.
     */
    private void addColumnsToControlFile(LoaderControlFile controlFile, List<DbUploaderHelperImpl.ColumnInfo> columnsInfo){
            
        for (DbUploaderHelperImpl.ColumnInfo columnInfo : columnsInfo) {
            controlFile.addColumn(columnInfo.getColumnName(), columnInfo.getType(), columnInfo.getDataLength());
        }
    }
}
