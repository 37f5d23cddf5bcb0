/*
 * Contract that every storage type implements, covering file metadata, content and listing. Two
 * hooks tell the service whether to check file extensions and against which set. The filtered
 * listing, counting and owner-wide delete operations have defaults that throw SIP-55226 naming the
 * operation, so only storages that override them support these calls.
 */
package com.valmeto.mdm.file;

import com.valmeto.mdm.util.Pair;
import com.quanotro.common.SipException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;

public interface Storage {
    String createFile(FileInfo fileInfo) throws IOException, SipException;

    FileInfo getFileInfo(String fileId) throws IOException, SipException;

    void setFileInfo(String fileId, FileInfo fileInfo) throws IOException;

    void setFileContent(String fileId, InputStream inputStream) throws IOException, SipException;

    void getFileContent(String fileId, OutputStream outputStream) throws IOException, SipException;

    /**
     * Stream-returning variant of content reading, alongside the variant that writes into a
     * caller's stream.
     */
    InputStream getFileContent(String fileId) throws IOException;

    void deleteFile(String fileId) throws IOException;

    FileInfoPager listFileInfos() throws IOException, SipException;

    boolean mustCheckFileExtension();

    Set<String> getAllowedFileExtensions();

    /**
     * Default refusal, which passes the operation name along and attaches an
     * UnsupportedOperationException as the cause.
     */
    default void deleteAllFilesByOwner() throws SipException {
        throw new SipException("SIP-55226", "deleteAllFilesByOwner",
                "Operation not supported for storage type", new UnsupportedOperationException());
    };

    default FileInfoPager listFileInfoWithFilterPaginationSupport(final List<Pair<String, Object>> filters, final String orderBy,
                                                                  final int firstRecord, final int recordsToReturn, boolean ownerOnly, boolean useExact) throws SipException {
        throw new SipException("SIP-55226", "listFileInfoWithFilterPaginationSupport",
                "Operation not supported for storage type", new UnsupportedOperationException());
    };

    default Integer getCountOfFiles(final List<Pair<String, Object>> filters, boolean ownerOnly, boolean useExact) throws SipException {
        throw new SipException("SIP-55226", "getCountOfFiles",
                "Operation not supported for storage type", new UnsupportedOperationException());
    };
}
