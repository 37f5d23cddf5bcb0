/*
 * Implements the file service by resolving a storage id through StorageFactory and delegating to
 * the resulting Storage. Each method follows the same order: check the connected user, build the
 * storage, validate the name where a FileInfo is supplied, then call the storage. IOExceptions
 * pass through unchanged. Any other throwable goes to the inherited handleException, and its
 * result is thrown.
 */
package com.valmeto.mdm.file;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.io.FileUtil;
import com.quanotro.mrm.server.AbstractSipSessionBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.ejb.Stateless;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Builds a new Storage on every call, so no storage state is kept between requests. Deployed as
 * the local bean FilesServiceBean; each call first checks the user of its step context.
 */
@Stateless(name = "FilesServiceBean")
public class FilesServiceImpl extends AbstractSipSessionBean implements FilesService {
    @Override
    public String create(StepContext stepContext, String storageId, FileInfo fileInfo)
            throws SipException, IOException {
        try {
            // The user check comes first, before any storage is constructed or touched.
            checkConnectedUser(stepContext.getConnectionData());
            Storage storage = new StorageFactory(stepContext).getStorage(storageId);
            // Name and extension are validated before createFile, so an invalid name fails before
            // the storage is asked to create anything.
            checkFileInfo(storage, fileInfo);
            return storage.createFile(fileInfo);
        } catch (IOException e) {
            throw e;
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    @Override
    public void update(StepContext stepContext, String storageId, String fileId, FileInfo fileInfo)
            throws SipException, IOException {
        try {
            checkConnectedUser(stepContext.getConnectionData());
            Storage storage = new StorageFactory(stepContext).getStorage(storageId);
            // Updates get the same name validation as creation, even though a storage such as
            // ImageStorage rejects setFileInfo outright.
            checkFileInfo(storage, fileInfo);
            storage.setFileInfo(fileId, fileInfo);
        } catch (IOException e) {
            throw e;
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    @Override
    public FileInfo read(StepContext stepContext, String storageId, String fileId) throws SipException, IOException {
        try {
            checkConnectedUser(stepContext.getConnectionData());
            Storage storage = new StorageFactory(stepContext).getStorage(storageId);
            return storage.getFileInfo(fileId);
        } catch (IOException e) {
            throw e;
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    @Override
    public void delete(StepContext stepContext, String storageId, String fileId) throws SipException, IOException {
        try {
            checkConnectedUser(stepContext.getConnectionData());
            Storage storage = new StorageFactory(stepContext).getStorage(storageId);
            storage.deleteFile(fileId);
        } catch (IOException e) {
            throw e;
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    @Override
    public FileInfoPager list(StepContext stepContext, String storageId) throws SipException, IOException {
        try {
            checkConnectedUser(stepContext.getConnectionData());
            Storage storage = new StorageFactory(stepContext).getStorage(storageId);
            return storage.listFileInfos();
        } catch (IOException e) {
            throw e;
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    @Override
    public void upload(StepContext stepContext, String storageId, String fileId, InputStream inputStream)
            throws SipException, IOException {
        try {
            checkConnectedUser(stepContext.getConnectionData());
            Storage storage = new StorageFactory(stepContext).getStorage(storageId);
            // The stream is handed to the storage as is, and this method neither reads nor closes
            // it.
            storage.setFileContent(fileId, inputStream);
        } catch (IOException e) {
            throw e;
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    @Override
    public void download(StepContext stepContext, String storageId, String fileId, OutputStream outputStream)
            throws SipException, IOException {
        try {
            checkConnectedUser(stepContext.getConnectionData());
            Storage storage = new StorageFactory(stepContext).getStorage(storageId);
            storage.getFileContent(fileId, outputStream);
            // Flushes after the storage has written, so buffered bytes reach the caller's stream
            // before the method returns. The stream itself is left open.
            outputStream.flush();
        } catch (IOException e) {
            throw e;
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Validates in this order: a non-blank name (otherwise SIP-55012), then the base name, then
     * the extension against the storage's allowed set, but only when the storage asks for that
     * check. For "photo.png" the extension checked is "png".
     */
    private static void checkFileInfo(Storage storage, FileInfo fileInfo) {
        String fileName = getFileName(fileInfo);
        String baseName = FileUtil.getBaseName(fileName);
        FileUtil.validateFileBaseName(baseName);
        if (storage.mustCheckFileExtension()) {
            final String fileExtension = FilenameUtils.getExtension(fileInfo.getFileName());
            FileUtil.validateFileExtension(storage.getAllowedFileExtensions(), fileExtension);
        }
    }

    private static String getFileName(FileInfo fileInfo) {
        String fileName = fileInfo.getFileName();
        if (StringUtils.isBlank(fileName)) {
            throw new SipRuntimeException("SIP-55012");
        }
        return fileName;
    }
}
