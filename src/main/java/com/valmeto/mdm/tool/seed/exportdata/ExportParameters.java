/*
 * Holds the settings for one export run as final values. ExportUtil builds them from command-line
 * options and hands them to SeedManager.exportDatabase.
 */
package com.valmeto.mdm.tool.seed.exportdata;

import java.io.File;

public class ExportParameters {

    private final String databaseUrl;
    private final String schema;
    private final String user;
    private final String password;
    private final ExportType exportType;
    /**
     * Set from the presence of the -a option in ExportUtil.
     */
    private final boolean makeArchive;
    /**
     * Already resolved by ExportUtil, so a directory argument arrives here as export.zip inside
     * that directory.
     */
    private final File targetFile;
    /**
     * mdm_view.xml beside the target file, or in the working directory when the target has no
     * parent directory.
     */
    private final File viewFile;

    public ExportParameters(String pDatabaseUrl, String pSchema, String pUser, String pPassword, ExportType pExportType,
            boolean pMakeArchive, File pTargetFile, File pViewFile) {
        super();
        this.databaseUrl = pDatabaseUrl;
        this.schema = pSchema;
        this.user = pUser;
        this.password = pPassword;
        this.exportType = pExportType;
        this.makeArchive = pMakeArchive;
        this.targetFile = pTargetFile;
        this.viewFile = pViewFile;
    }

    public String getDatabaseUrl() {
        return databaseUrl;
    }

    public String getSchema() {
        return schema;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public ExportType getExportType() {
        return exportType;
    }

    public boolean isMakeArchive() {
        return makeArchive;
    }

    public File getTargetFile() {
        return targetFile;
    }

    public File getViewFile() {
        return viewFile;
    }

    // Authentication settings are not used by the export; these always return null.
    public String dbAuthMethod() {
        return null;
    }

    public String krbConfigPath() {
        return null;
    }

    public String krbKeytabPath() {
        return null;
    }

    public String krbPrincipal() {
        return null;
    }
}
