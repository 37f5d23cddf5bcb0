/*
 * Shared base for loaders that push a data file into a database through a native bulk-load tool.
 * upload first derives three work files next to the data file. It then hands control to the
 * subclass's executeUpload, which reads those protected fields. getWorkFiles reports whichever of
 * them have been set.
 */
package com.quanotro.mrm.match.uploader;

import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.StringUtil;
import com.quanotro.common.SipException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Common logic for all DB native file loader subclasses.
 * 
 */
public abstract class DbUploaderNativeBase
    implements DbUploader
{
    protected File formatfile = null;
    protected File badfile = null;
    protected File logfile = null;

    /**
     * The work files share the data file's path minus its extension, e.g. /tmp/load.dat gives
     * /tmp/load.for, /tmp/load.bad and /tmp/load.log.
     */
    protected void initNativeUploaderFiles(File sourceFile) {
        String filename = getFileName(sourceFile);
        formatfile = new File(filename + ".for");
        badfile = new File(filename + ".bad");
        logfile = new File(filename + ".log");
    }

    protected String getDecriptedPassword(ConnectionDataDetails conn) throws ReposException {
        return StringUtil.decryptWithCleansePrivateKey(conn.getConnectingPassword());
    }

    protected String getFileName(File sourceFile) {
        String fileName = sourceFile.getAbsolutePath();
        // Drops the last four characters whatever they are, so the path must end with a
        // four-character extension such as .dat; a shorter path makes substring throw.
        return fileName.substring(0, fileName.length() - ".dat".length());
    }

    public void upload(DbUploaderHelper helper, List<DbUploaderHelperImpl.ColumnInfo> columnInfos,
        String tableToLoad, File sourceFile, boolean persistentTable) throws SipException {
        // Must run before executeUpload, which relies on these fields being set.
        initNativeUploaderFiles(sourceFile);
        executeUpload(helper, columnInfos, tableToLoad, sourceFile, persistentTable);
    }

    protected abstract void executeUpload(DbUploaderHelper helper, List<DbUploaderHelperImpl.ColumnInfo> columnInfos,
        String tableToLoad, File sourceFile, boolean persistentTable) throws SipException;

    public List<File> getWorkFiles() {
        List<File> files = new ArrayList<>();
        // The fields stay null until the first upload, so before it the list is empty and after it
        // holds the format, bad and log files in that order.
        for (File item: new File[]{formatfile, badfile, logfile}) {
            if (item != null) {
                files.add(item);
            }
        }
        return files;
    }
}
