/*
 * Decorator that fills a FileMetadata object for FileAttachment values held in DB or TEMP storage.
 * It is enabled only by readFileMetadata=true. For each such property, the node's type must
 * declare a companion "<name>_file_metadata" property. The FileInfo read from the matching Storage
 * is copied into the FileMetadata set on that property. If storage fails, the error is logged and
 * the metadata carries only the file id.
 */
package com.valmeto.mdm.cs.server.rest;

import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.invoker.SdoTypes;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.file.FileInfo;
import com.valmeto.mdm.file.Storage;
import com.valmeto.mdm.file.StorageFactory;
import com.valmeto.mdm.sdo.cs.rest.FileMetadata;
import com.quanotro.common.SipException;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class AddFileMetadata implements Decorator {

    private static final Logger LOGGER = Logger.getLogger(AddFileMetadata.class);
    private static final String READ_FILE_METADATA = "readFileMetadata";

    // only file ids from the DB or TEMP storage get metadata
    static final Pattern FILE_ID_PATTERN = Pattern.compile("(DB|TEMP)_.*");

    private final boolean enabled;
    private StorageFactory storageFactory;
    private SdoTypes csRestTypes;

    public AddFileMetadata(StepContext stepContext) {
        // The parameter must equal "true" exactly. The factory and types are only created when
        // enabled, so handle relies on callers checking isEnabled first.
        enabled = "true".equals(stepContext.getHttpRequest().getParameter(READ_FILE_METADATA));
        if (enabled) {
            storageFactory = new StorageFactory(stepContext);
            csRestTypes = stepContext.getRepository().getCsRestTypes();
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    private static boolean isFileAttachment(Type type) {
        return "urn:co-types.informatica.mdm".equals(type.getURI()) && "FileAttachment".equals(type.getName());
    }

    @Override
    public void handle(DataObject node, List<CoPathItem> pathItems) {
        // Unlike the link processors, this checks the type of each property rather than requiring
        // a BaseObject.
        List<Property> instanceProperties = node.getInstanceProperties();
        for (Property property : instanceProperties) {
            Type type = property.getType();
            if (isFileAttachment(type)) {
                addFileMetadata(node, property);
            }
        }
    }

    private void addFileMetadata(DataObject node, Property property) {
        String fileId = node.getString(property);
        if (StringUtils.isNotBlank(fileId)) {
            // The target property is found by naming convention; a type without it is skipped.
            Property fileMetaProperty = node.getType().getProperty(property.getName() + "_file_metadata");
            if (fileMetaProperty != null) {
                Matcher matcher = FILE_ID_PATTERN.matcher(fileId);
                // matches() needs the whole id to fit the pattern; group 1 ("DB" or "TEMP")
                // chooses the storage.
                if (matcher.matches()) {
                    String storageType = matcher.group(1);
                    FileMetadata fileMetadata = csRestTypes.create(FileMetadata.class);
                    try {
                        Storage storage = storageFactory.getStorage(storageType);
                        FileInfo fileInfo = storage.getFileInfo(fileId);

                        fileMetadata.setFileId(fileInfo.getFileId());
                        fileMetadata.setComments(fileInfo.getComments());
                        fileMetadata.setFileContentType(fileInfo.getFileContentType());
                        fileMetadata.setFileName(fileInfo.getFileName());
                        fileMetadata.setFileType(fileInfo.getFileType());
                        fileMetadata.setCreator(fileInfo.getCreator());
                        fileMetadata.setDigest(fileInfo.getDigest());
                        fileMetadata.setUpdatedBy(fileInfo.getUpdatedBy());
                        fileMetadata.setUploadedBy(fileInfo.getUploadedBy());
                        fileMetadata.setCreateDate(fileInfo.getCreateDate());
                        fileMetadata.setLastUpdateDate(fileInfo.getLastUpdateDate());
                        fileMetadata.setLastUploadDate(fileInfo.getLastUploadDate());
                    } catch (SipException | IOException e) {
                        LOGGER.error(e.getLocalizedMessage(), e);
                        fileMetadata.setFileId(fileId);
                    }
                    node.set(fileMetaProperty, fileMetadata);
                }
            }
        }
    }

}
