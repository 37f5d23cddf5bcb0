/*
 * Local EJB contract for file operations, where each call names a storage by id and either acts on
 * one file or lists them all. Every method takes a step context for the calling user. create
 * returns the new file's id, which the other per-file calls take back, and upload and download
 * move content through streams owned by the caller.
 */
package com.valmeto.mdm.file;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.quanotro.common.SipException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.ejb.Local;

@Local
public interface FilesService {
    String create(StepContext stepContext, String storageId, FileInfo fileInfo) throws SipException, IOException;

    void update(StepContext stepContext, String storageId, String fileId, FileInfo fileInfo)
            throws SipException, IOException;

    FileInfo read(StepContext stepContext, String storageId, String fileId) throws SipException, IOException;

    void delete(StepContext stepContext, String storageId, String fileId) throws SipException, IOException;

    FileInfoPager list(StepContext stepContext, String storageId) throws SipException, IOException;

    void upload(StepContext stepContext, String storageId, String fileId, InputStream inputStream)
            throws SipException, IOException;

    void download(StepContext stepContext, String storageId, String fileId, OutputStream outputStream)
            throws SipException, IOException;
}
