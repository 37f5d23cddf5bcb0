/*
 * Read-only Storage backed by BPM attachments; every write and delete method throws. Each read
 * builds a fresh BpmAdapterService, so the application context is taken from the current request
 * on every call. listFileInfos reads the request's "taskId" parameter and maps each attachment of
 * that task to a FileInfo. getFileInfo and the OutputStream overload of getFileContent look up a
 * single attachment by its id. An adapter failure is rethrown without an error code and with the
 * extra false flag. Any other exception, including ReposException from building the service, is
 * wrapped under GENERIC_ERROR_CODE.
 */
package com.valmeto.mdm.file.reposattachment;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.bpm2.BPMAdapterException;
import com.valmeto.mdm.bpm2.interfaces.data.IAttachment;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.file.FileInfo;
import com.valmeto.mdm.file.FileInfoPager;
import com.valmeto.mdm.file.Storage;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.io.IOUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class BpmAttachmentStorage implements Storage {

    private static final String GENERIC_ERROR_CODE = "SIP-50239";
    private static final String ATTACHMENT_EMPTY_ERROR_CODE = "SIP-50240";
    private static final String QUERY_PARAM_MISSING_ERROR_CODE = "SIP-50241";
    private static final String UNSUPPORTED_OPERATION_MESSAGE = "UnsupportedOperationException";
    // no allowed files extensions. Any file extension is acceptable so far. To
    // avoid a performance penalty, the check should be avoided by storage
    // implementations.
    private static final Set<String> ALLOWED_FILE_EXTENSIONS = Collections.unmodifiableSet(Collections.emptySet());

    private final StepContext stepContext;

    public BpmAttachmentStorage(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    /**
     * Returning false marks this storage as having no extension restriction; the empty set
     * returned below is consistent with that.
     */
    @Override
    public boolean mustCheckFileExtension() {
        return false;
    }

    @Override
    public Set<String> getAllowedFileExtensions() {
        return ALLOWED_FILE_EXTENSIONS;
    }

    @Override
    public String createFile(FileInfo fileInfo) {
        throw new SipRuntimeException(GENERIC_ERROR_CODE, UNSUPPORTED_OPERATION_MESSAGE, null, null);
    }

    @Override
    public FileInfo getFileInfo(String fileId) {
        try {
            IAttachment attachment = getBpmAdapterService().getAttachmentContent(fileId);
            return createFileInfo(attachment);
        } catch ( BPMAdapterException e ) {
            // BPMAdapterException is caught before the general Exception so the adapter's
            // localized message passes through without a code of this class.
            throw new SipRuntimeException(null, e.getLocalizedMessage(), null, e, false);
        } catch ( Exception e ) {
            throw new SipRuntimeException(GENERIC_ERROR_CODE, e.getLocalizedMessage(), null, e);
        }
    }

    @Override
    public void setFileInfo(String fileId, FileInfo fileInfo) {
        throw new SipRuntimeException(GENERIC_ERROR_CODE, UNSUPPORTED_OPERATION_MESSAGE, null, null);
    }

    @Override
    public void setFileContent(String fileId, InputStream from) {
        throw new SipRuntimeException(GENERIC_ERROR_CODE, UNSUPPORTED_OPERATION_MESSAGE, null, null);
    }

    @Override
    public void getFileContent(String fileId, OutputStream to) {
        try {
            IAttachment attachment = getBpmAdapterService().getAttachmentContent(fileId);
            // An attachment without data is reported with ATTACHMENT_EMPTY_ERROR_CODE and the file
            // id as message, rather than leaving the target stream empty.
            if (attachment.getData() == null) {
                throw new SipRuntimeException(ATTACHMENT_EMPTY_ERROR_CODE, fileId, null, null);
            } else {
                // Copies the attachment's data stream into the caller-supplied stream.
                IOUtil.readTo(attachment.getData(), to);
            }
        } catch ( BPMAdapterException e ) {
            throw new SipRuntimeException(null, e.getLocalizedMessage(), null, e, false);
        } catch ( Exception e ) {
            throw new SipRuntimeException(GENERIC_ERROR_CODE, e.getLocalizedMessage(), null, e);
        }
    }

    /**
     * The stream-returning variant is not offered here and throws SIP-55000; content is only
     * available through the OutputStream overload above.
     */
    @Override
    public InputStream getFileContent(String fileId) {
        throw new SipRuntimeException("SIP-55000");
    }

    @Override
    public void deleteFile(String fileId) {
        // Unlike the other write methods, this one passes an UnsupportedOperationException as the
        // cause and no message.
        throw new SipRuntimeException(GENERIC_ERROR_CODE, null, null, new UnsupportedOperationException());
    }

    @Override
    public FileInfoPager listFileInfos() {
        try {
            String taskId = getTaskId();
            // An empty attachment list produces an empty pager rather than an error.
            List<IAttachment> attachments = getBpmAdapterService().getAttachments(taskId);
            List<FileInfo> fileInfoList = new ArrayList<>();
            for ( IAttachment attachment : attachments ) {
                FileInfo fileInfo = createFileInfo(attachment);
                fileInfoList.add(fileInfo);
            }
            return new FileInfoPager(fileInfoList);
        } catch ( BPMAdapterException e ) {
            throw new SipRuntimeException(null, e.getLocalizedMessage(), null, e, false);
        } catch ( Exception e ) {
            throw new SipRuntimeException(GENERIC_ERROR_CODE, e.getLocalizedMessage(), null, e);
        }
    }

    private BpmAdapterService getBpmAdapterService() throws ReposException {
        return new BpmAdapterService(stepContext);
    }

    /**
     * A missing or empty taskId fails with QUERY_PARAM_MISSING_ERROR_CODE naming "taskId", before
     * any adapter call is made.
     */
    private String getTaskId() {
        String taskId = stepContext.getHttpRequest().getParameter("taskId");
        if (taskId == null || taskId.isEmpty()) {
            throw new SipRuntimeException(QUERY_PARAM_MISSING_ERROR_CODE, "taskId", null, null);
        }
        return taskId;
    }

    /**
     * Copies only id, name, content type, creator and create date; getData is never called, so
     * building the list does not touch attachment content.
     */
    private FileInfo createFileInfo(IAttachment attachment) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileId(attachment.getId());
        fileInfo.setFileName(attachment.getName());
        fileInfo.setFileContentType(attachment.getContentType());
        fileInfo.setCreator(attachment.getCreator());
        fileInfo.setCreateDate(attachment.getCreateDate());
        return fileInfo;
    }
}
