/*
 * Keeps images as repository blobs of type Image, keyed by their file name. Writes go through the
 * inherited change-list path: an add for creation and a modify carrying Base64 content for
 * uploads. Reads query the blob table directly, through the data access manager for metadata and
 * through plain JDBC for content. Creation and content upload are separate steps, and metadata
 * updates, stream-returning reads and deletes are refused.
 */
package com.valmeto.mdm.file.image;

import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposHmBlobDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaCompound;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaDecorator;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.base64.Base64;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.file.AbstractInMETStorage;
import com.valmeto.mdm.file.FileInfo;
import com.valmeto.mdm.file.FileInfoPager;
import com.valmeto.mdm.file.reposattachment.AttachmentProperties;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.io.IOUtil;
import com.quanotro.mrm.repository.change.hm.AddHmBlob;
import com.quanotro.mrm.repository.change.hm.ModifyHmBlob;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class ImageStorage extends AbstractInMETStorage {
    public ImageStorage(StepContext stepContext) throws ReposException {
        super(stepContext);
    }

    @Override
    public String createFile(FileInfo fileInfo) {
        // The file name doubles as the file id. The blob uid is derived from it and it is returned
        // as the id, so later calls must pass the same name.
        final String fileName = fileInfo.getFileName();
        AddHmBlob change = new AddHmBlob();
        change.setId(QuanotroObjectType.HM_BLOB.makeUid(fileName));
        // Only the type and the active flag are set here, and the content arrives later through
        // setFileContent.
        change.setProperty("type", "Image");
        change.setProperty("activeIndicator", true);
        applyChange(change);
        return fileName;
    }

    @Override
    public void setFileInfo(String fileId, FileInfo fileInfo) {
        // Image metadata cannot be changed, so this always fails with SIP-55000.
        throw new SipRuntimeException("SIP-55000");
    }

    @Override
    public FileInfo getFileInfo(String fileId) throws SipException {
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        // Matches on both blob type and name, so a blob of another type with the same name is not
        // found here.
        QueryCriteria query = new QueryCriteriaDecorator(new QueryCriteriaBuilderForDatabase[]{
                new QueryCriteriaCompound(LogicalOperator.AND,
                        new QueryCriteriaSimple("BLOB_TYPE", ComparisonOperator.EQUALS, "Image"),
                        new QueryCriteriaSimple("BLOB_NAME", ComparisonOperator.EQUALS, fileId))});
        ReposHmBlobDataObject dataObject = dataAccessManager.loadDataObject(DataObjectType.HM_BLOB, query);
        if (dataObject == null) {
            throw new SipException("SIP-55002", fileId, "File not found: " + fileId, null);
        }
        return createFileInfo(dataObject);
    }

    private FileInfo createFileInfo(ReposHmBlobDataObject dataObject) {
        FileInfo fileInfo = new FileInfo();
        // Both id and name come from the blob name, matching how createFile keys the blob.
        fileInfo.setFileId(dataObject.getName());
        fileInfo.setFileName(dataObject.getName());
        return fileInfo;
    }

    @Override
    public void setFileContent(String fileId, InputStream inputStream) throws IOException {
        ModifyHmBlob change = new ModifyHmBlob();
        // The uid is rebuilt from the id the same way createFile built it, so the modify targets
        // the blob created under that name.
        change.setId(QuanotroObjectType.HM_BLOB.makeUid(fileId));
        // The whole stream is read into memory and Base64 encoded before it is sent, so memory use
        // grows with image size.
        change.setProperty("jarBytes", Base64.encodeBytes(IOUtil.readToBytes(inputStream)));
        applyChange(change);
    }

    @Override
    public void getFileContent(String fileId, OutputStream outputStream) throws SipException {
        // Content is fetched with plain JDBC, not through the change list. The result set,
        // statement and connection are closed in reverse order of opening on every exit.
        try (Connection connection = connectionData.getDatabaseConnection()) {
            try (PreparedStatement ps = connection
                    .prepareStatement("SELECT BLOB_DATA FROM C_REPOS_HM_BLOB WHERE BLOB_TYPE = ? AND BLOB_NAME = ?")) {
                ps.setString(1, "Image");
                ps.setString(2, fileId);
                try (ResultSet rs = ps.executeQuery()) {
                    // Only the first matching row is streamed. With no matching row, a checked
                    // SIP-55002 is thrown.
                    if (rs.next()) {
                        Blob blob = rs.getBlob(1);
                        IOUtil.readTo(blob.getBinaryStream(), outputStream);
                    } else {
                        throw new SipException("SIP-55002", fileId, "File not found: " + fileId, null);
                    }
                }
            }
        } catch (IOException | SQLException e) {
            // Database and stream failures become unchecked SIP-55004, keeping the cause.
            throw new SipRuntimeException("SIP-55004", e.getMessage(), null, e);
        }
    }

    @Override
    public InputStream getFileContent(String fileId) {
        throw new SipRuntimeException("SIP-55000");
    }

    @Override
    public void deleteFile(String fileId) {
        throw new SipRuntimeException("SIP-55000");
    }

    @Override
    public FileInfoPager listFileInfos() throws SipException {
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        // Lists every Image blob in a single query, and the pager simply holds the full mapped
        // list.
        QueryCriteria query = new QueryCriteriaSimple("BLOB_TYPE", ComparisonOperator.EQUALS, "Image");
        List<ReposHmBlobDataObject> dataObjects = dataAccessManager.loadDataObjects(DataObjectType.HM_BLOB, query);
        List<FileInfo> files = dataObjects.stream().map(this::createFileInfo).collect(Collectors.toList());
        return new FileInfoPager(files);
    }

    @Override
    public boolean mustCheckFileExtension() {
        // Always true, so the service checks image names against the shared attachment extension
        // set returned below.
        return true;
    }

    @Override
    public Set<String> getAllowedFileExtensions() {
        return AttachmentProperties.getAllowedFileExtensions();
    }
}
