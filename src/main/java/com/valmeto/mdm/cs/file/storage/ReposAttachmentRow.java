/*
 * Gives a typed view of one C_REPOS_ATTACHMENT row on top of the column store of
 * RowWithBlobColumns. Each property reads or writes a named column. The isXSpecified methods
 * report whether a column was set, so ReposAttachmentDAO can copy only the fields a caller
 * supplied. Content is held as a blob stream. The temp indicator reads as 0 when absent and
 * rejects null.
 */
package com.valmeto.mdm.cs.file.storage;

import com.valmeto.mdm.boc.RowWithBlobColumns;

import java.io.InputStream;
import java.sql.Timestamp;

public class ReposAttachmentRow extends RowWithBlobColumns
{
  private static final long serialVersionUID = -8918518519395750675L;

  /**
   * These names are the keys for get and set, and they match the table's column names.
   */
  private static final String ROWID_ATTACHMENT = "ROWID_ATTACHMENT";
  private static final String FILE_NAME = "FILE_NAME";
  private static final String FILE_TYPE = "FILE_TYPE";
  private static final String FILE_CONTENT_TYPE = "FILE_CONTENT_TYPE";
  private static final String OWNER = "OWNER";
  private static final String COMMENTS = "COMMENTS";
  private static final String TEMP_IND = "TEMP_IND";
  private static final String CONTENT = "CONTENT";
  private static final String DIGEST = "DIGEST";
  private static final String UPLOADED_BY = "UPLOADED_BY";
  private static final String LAST_UPLOAD_DATE =   "LAST_UPLOAD_DATE";


  public ReposAttachmentRow()
  {
    // Same table name as ReposAttachmentDAO's TABLE.
    setTableName("C_REPOS_ATTACHMENT");
  }

  public String getRowidAttachment()
  {
    return getString(ROWID_ATTACHMENT);
  }

  public void setRowidAttachment(String rowidAttachment)
  {
    set(ROWID_ATTACHMENT, rowidAttachment);
  }

  public String getFileName()
  {
    return getString(FILE_NAME);
  }

  public void setFileName(String fileName)
  {
    set(FILE_NAME, fileName);
  }

  public boolean isFileNameSpecified()
  {
    return isSet(FILE_NAME);
  }
  
  public String getFileType()
  {
    return getString(FILE_TYPE);
  }

  public void setFileType(String fileType)
  {
    set(FILE_TYPE, fileType);
  }

  public boolean isFileTypeSpecified()
  {
    return isSet(FILE_TYPE);
  }
  
  public String getFileContentType()
  {
    return getString(FILE_CONTENT_TYPE);
  }

  public void setFileContentType(String fileContentType)
  {
    set(FILE_CONTENT_TYPE, fileContentType);
  }

  public boolean isFileContentTypeSpecified()
  {
    return isSet(FILE_CONTENT_TYPE);
  }
  
  public String getOwner()
  {
    return getString(OWNER);
  }

  public void setOwner(String owner)
  {
    set(OWNER, owner);
  }

  public boolean isOwnerSpecified()
  {
    return isSet(OWNER);
  }

  public String getComments()
  {
    return getString(COMMENTS);
  }

  public void setComments(String comments)
  {
    set(COMMENTS, comments);
  }

  public boolean isCommentsSpecified()
  {
    return isSet(COMMENTS);
  }

  public boolean isTemp()
  {
    // True only for exactly 1. A missing indicator reads as 0, so it gives false.
    return getTempInd().longValue() == 1;
  }
  
  public Long getTempInd()
  {
    Long value = getLong(TEMP_IND);
    // An unset or null column reads as 0. So create, which copies the input's getTempInd, never
    // passes null to setTempInd.
    return value == null?Long.valueOf(0):value;
  }

  public void setTempInd(Long tempInd)
  {
    // Null is rejected so that getTempInd never has to unbox a stored null.
    if (tempInd == null) {
      throw new IllegalArgumentException("tempInd");
    } else {
      set(TEMP_IND, tempInd);
    }
  }

  public boolean isTempIndSpecified()
  {
    // This can be false while getTempInd returns 0, because that 0 is only a default.
    return isSet(TEMP_IND);
  }

  public InputStream getContent()
  {
    return getBlob(CONTENT);
  }

  public void setContent(InputStream content)
  {
    setBlob(CONTENT, content);
  }

  public boolean isContentSpecified()
  {
    return isSet(CONTENT);
  }
  
  public String getDigest()
  {
    return getString(DIGEST);
  }

  public void setDigest(String digest)
  {
    set(DIGEST, digest);
  }

  public boolean isDigestSpecified()
  {
    return isSet(DIGEST);
  }
  
  
  /**
   * The parameter is named creator, but the value goes to the uploader column.
   */
  public void setUploadedBy(String creator)
  {
    set(UPLOADED_BY, creator);
  }

  public String getUploadedBy()
  { 
    // These use plain get with a cast. A stored value of another type throws ClassCastException.
    return (String)get(UPLOADED_BY);
  }
  
  public Timestamp getLastUploadDate()
  {
    return (Timestamp)get(LAST_UPLOAD_DATE);
  }

  public void setLastUploadDate(Timestamp lud)
  {
   set(LAST_UPLOAD_DATE, lud);
  }    
}
