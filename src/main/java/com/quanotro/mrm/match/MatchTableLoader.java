package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.AppProperties;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.jdbc.authentication.CredentialProvider;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.uploader.DbUploaderHelper;
import com.quanotro.mrm.match.uploader.DbUploaderHelperImpl;

import org.apache.log4j.Logger;

/**
 * 
 * Responsible for loading Match Table
 *
 */
public class MatchTableLoader {

    private static final Logger log = Logger.getLogger(MatchTableLoader.class);

    private DbUploaderHelper dbL;
    private int directLoadInd;

    /**
     * MatchTableLoader constuctor
     */
    public MatchTableLoader(ConnectionData cd) {
        // This local shadows the field, so the field directLoadInd stays 0. The helper always
        // receives 1.
        int directLoadInd = 1;
        dbL = new DbUploaderHelperImpl(cd, directLoadInd);
    }

    /**
     * Get the char that is used to seperate fields, since the databases differ
     * 
     * @return Character
     */
    public char getFieldSeperator() {
        return dbL.getFieldSeperator();
    }

    /**
     * Load a file into the MATCH_TABLE. The match table fields loaded are:
     * ROWID_OBJECT ROWID_OBJECT_MATCHED ORIG_ROWID_OBJECT_MATCHED
     * MATCH_REVERSE_IND ROWID_MATCH_RULE MATCH_SCORE AUTOMERGE_IND
     * 
     * @param mtch_table
     * @param loadFileName
     * @throws SipException
     */
    public void loadTable(String mtch_table, String loadFileName) throws SipException {
        // columns of the match table load file
        String[][] LoadColumns = {{"ROWID_OBJECT", "char", "14"}, {"ROWID_OBJECT_MATCHED", "char", "14"},
                {"ORIG_ROWID_OBJECT_MATCHED", "char", "14"}, {"MATCH_REVERSE_IND", "int", "0"},
                {"ROWID_MATCH_RULE", "char", "14"}, {"MATCH_SCORE", "int", "0"}, {"AUTOMERGE_IND", "int", "0"}};

        // Newlines are refused and the table is not truncated first, so the rows are added to
        // whatever is already there.
        dbL.setNewLinesAreAllowed(false).setTruncateFlag(false).loadIntoDatabase(mtch_table, LoadColumns, loadFileName,
                1);
    }

    /**
     * Do we have to use file loader for passed in database type?
     * @param databaseType - database type
     * @param tableToLoad - table to load records to
     * @param dbId - database id
     * @return true if we need to use file loader, false otherwise
     */
    public static boolean isFileLoaderShouldBeUsed(DatabaseType databaseType,
                                                   String tableToLoad,
                                                   String dbId) {
        // SQL Server and databases with a credential provider always return false. Otherwise the
        // property decides, and it defaults to true when unset.
        boolean result = false;
        // never for SQL Server or when a credential provider is configured
        if (!DatabaseType.SQLSERVER.equals(databaseType) && !CredentialProvider.Provider.hasProvider(dbId)) {
            // Default to cmx.server.match.file_load to true if not set.
            result = AppProperties.getInstance().getBooleanProperty("cmx.server.match.file_load", true);
        }
        return result;
    }
}
