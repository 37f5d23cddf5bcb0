package com.valmeto.mdm.file;

import java.io.Serializable;
import java.util.Date;

/**
 * Metadata of a file held in a {@link Storage}: its id, name, types, digest and who created,
 * updated and uploaded it when. The content itself is read and written through the storage.
 */
public class FileInfo implements Serializable {

    /**
     * Serializable so the metadata can travel as one object; every field is a String or a Date.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Null until set; the four-argument constructor leaves it unset.
     */
    private String fileId;
    private String fileName;
    private String fileType;
    private String fileContentType;
    private String comments;
    /**
     * Hex text as given; this class neither computes nor checks it against any content.
     */
    private String digest;
    private String creator;
    /**
     * The Date objects are stored and returned as they are, so a caller that later changes one
     * changes this metadata too.
     */
    private Date createDate;
    private String updatedBy;
    private Date lastUpdateDate;
    private String uploadedBy;
    private Date lastUploadDate;

    /**
     * Creates empty file metadata.
     */
    public FileInfo() {
    }

    /**
     * Creates the metadata of a file that has a name, type, content type and digest.
     *
     * @param fileName name of the file
     * @param fileType type of the file
     * @param fileContentType MIME type of the content
     * @param digest hex digest of the content
     */
    public FileInfo(String fileName, String fileType, String fileContentType, String digest) {
        // The id, comments and all user and date fields stay null until their setters are called.
        this.fileName = fileName;
        this.fileType = fileType;
        this.fileContentType = fileContentType;
        this.digest = digest;
    }

    /**
     * @return the id of the file in its storage
     */
    public String getFileId() {
        return fileId;
    }

    /**
     * @param fileId the id of the file in its storage
     */
    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * @return the name of the file, with extension
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @param fileName the name of the file, with extension
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * @return the type of the file as classified by the application
     */
    public String getFileType() {
        return fileType;
    }

    /**
     * @param fileType the type of the file as classified by the application
     */
    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * @return the MIME type of the content, e.g. "application/zip"
     */
    public String getFileContentType() {
        return fileContentType;
    }

    /**
     * @param fileContentType the MIME type of the content, e.g. "application/zip"
     */
    public void setFileContentType(String fileContentType) {
        this.fileContentType = fileContentType;
    }

    /**
     * @return the comments on the file
     */
    public String getComments() {
        return comments;
    }

    /**
     * @param comments the comments on the file
     */
    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * @return the hex digest of the content
     */
    public String getDigest() {
        return digest;
    }

    /**
     * @param digest the hex digest of the content
     */
    public void setDigest(String digest) {
        this.digest = digest;
    }

    /**
     * @return the user who created the file
     */
    public String getCreator() {
        return creator;
    }

    /**
     * @param creator the user who created the file
     */
    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * @return the date the file was created
     */
    public Date getCreateDate() {
        return createDate;
    }

    /**
     * @param createDate the date the file was created
     */
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    /**
     * @return the user who last updated the file
     */
    public String getUpdatedBy() {
        return updatedBy;
    }

    /**
     * @param updatedBy the user who last updated the file
     */
    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    /**
     * @return the date the file was last updated
     */
    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    /**
     * @param lastUpdateDate the date the file was last updated
     */
    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    /**
     * @return the user who last uploaded the content
     */
    public String getUploadedBy() {
        return uploadedBy;
    }

    /**
     * @param uploadedBy the user who last uploaded the content
     */
    public void setUploadedBy(String uploadedBy) {
        this.uploadedBy = uploadedBy;
    }

    /**
     * @return the date the content was last uploaded
     */
    public Date getLastUploadDate() {
        return lastUploadDate;
    }

    /**
     * @param lastUploadDate the date the content was last uploaded
     */
    public void setLastUploadDate(Date lastUploadDate) {
        this.lastUploadDate = lastUploadDate;
    }
}
