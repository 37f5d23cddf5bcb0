/*
 * Reads and writes rows of the C_REPOS_ATTACHMENT table through the Deala handle given at
 * construction. Every write pairs toUpdate with flush. Reads and deletes share one WHERE fragment
 * from condition, built from the temp indicator plus an optional row id and owner. Each row
 * returned or written first gets the database type from Deala. The update methods re-read the
 * stored row and change fields on it, so they fail unless exactly one row matches. SQL errors
 * become SipRuntimeException with code SIP-55004, keeping the message and cause.
 */
package com.valmeto.mdm.cs.file.storage;

import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.sequence.SequenceManager;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class ReposAttachmentDAO
{

  /**
   * Tells Deala which row type to build for each result row.
   */
  private static final Class<ReposAttachmentRow> CLASS = ReposAttachmentRow.class;
  private static final String TABLE = "C_REPOS_ATTACHMENT";

  private final Deala deala;

  public ReposAttachmentDAO(Deala deala)
  {
    this.deala = deala;
  }

  public ReposAttachmentRow create(ReposAttachmentRow inputReposAttachmentRow)
  {
    int sequenceType = SequenceManager.SEQUENCES_TYPE_NAME.SEQUENCE.getType();
    // Each new attachment gets its row id from the sequence manager for this database.
    String rowidAttachment = SequenceManager.getNextSequenceAsRowid(sequenceType, this.deala.getDatabaseId());

    // One timestamp serves as both create date and last update date, so the two are equal on a new
    // row.
    Timestamp currentTime = new Timestamp(System.currentTimeMillis());
    InputStream content = inputReposAttachmentRow.getContent();
    // A missing stream is replaced by an empty one, so setContent below never receives null.
    if (null == content)
      content = new ByteArrayInputStream("".getBytes());

    try
    {
      // A new row is built instead of reusing the input, so only the fields copied below are
      // written. The creator is also recorded as the updater, and the upload columns are left
      // unset.
      ReposAttachmentRow createdReposAttachmentRow = new ReposAttachmentRow();
      setDBType(createdReposAttachmentRow);
      createdReposAttachmentRow.setRowidAttachment(rowidAttachment);
      createdReposAttachmentRow.setCreateDate(currentTime);
      createdReposAttachmentRow.setCreator(inputReposAttachmentRow.getCreator());
      createdReposAttachmentRow.setLastUpdateDate(currentTime);
      createdReposAttachmentRow.setUpdatedBy(inputReposAttachmentRow.getCreator());
      createdReposAttachmentRow.setFileName(inputReposAttachmentRow.getFileName());
      createdReposAttachmentRow.setFileType(inputReposAttachmentRow.getFileType());
      createdReposAttachmentRow.setFileContentType(inputReposAttachmentRow.getFileContentType());
      createdReposAttachmentRow.setOwner(inputReposAttachmentRow.getOwner());
      createdReposAttachmentRow.setComments(inputReposAttachmentRow.getComments());
      createdReposAttachmentRow.setTempInd(inputReposAttachmentRow.getTempInd());
      createdReposAttachmentRow.setContent(content);
      createdReposAttachmentRow.setDigest(inputReposAttachmentRow.getDigest());

      this.deala.toUpdate(createdReposAttachmentRow);
      this.deala.flush();

      return createdReposAttachmentRow;
    }
    catch (SQLException e)
    {
      // Carries the SQL message and keeps the SQLException as the cause.
      throw new SipRuntimeException("SIP-55004", e.getMessage(), null, e);
    }
  }

  public ReposAttachmentRow readAttachment(String rowidAttachment, long tempInd, String owner)
  {
    List<ReposAttachmentRow> rows = readAttachments(rowidAttachment, tempInd, owner);
    // A null list, no match or more than one match all throw SIP-13079, naming the row id.
    if ((null != rows) && (1 == rows.size()))
    {
      ReposAttachmentRow row = rows.get(0);
      setDBType(row);
      return row;
    }
    else
    {
      Object[] errorArgs =
      {
        "rowidAttachment:" + rowidAttachment
      };
      throw new SipRuntimeException("SIP-13079", errorArgs, null, null);
    }
  }
  
  /**
   * TEMP_IND is always filtered; row id and owner add clauses only when non-null. Example: rowid
   * "X", tempInd 1, owner null gives " TEMP_IND = ?  AND ROWID_ATTACHMENT = ? " with params "1"
   * and the formatted "X".
   */
  private Pair<String, Object[]> condition(String rowidAttachment, long tempInd, String owner)
  {
    StringBuilder filter = new StringBuilder(" TEMP_IND = ? ");
    List<String> params = new ArrayList<String>();
    params.add(String.valueOf(tempInd));
    if (null != rowidAttachment)
    {
      filter.append(" AND ROWID_ATTACHMENT = ? ");
      String paddedRowid = MetaDataUtils.getFormatedRowidTable(rowidAttachment);
      params.add(paddedRowid);
    }
    if (null != owner)
    {
      filter.append(" AND OWNER = ? ");
      params.add(owner);
    }
    // Bind values are strings in the same order as the placeholders, including the number tempInd.
    return new Pair<String, Object[]>(filter.toString(), params.toArray());
  }

  public List<ReposAttachmentRow> readAttachments(String rowidAttachment, long tempInd, String owner)
  {
    try
    {
      Pair<String, Object[]> condition = condition(rowidAttachment, tempInd, owner);

      // The filter and its bind values go to Deala as the where clause for TABLE.
      List<ReposAttachmentRow> rows = this.deala.query(null, CLASS, TABLE, condition.getObject1(), condition.getObject2());

      for (ReposAttachmentRow row : rows)
        setDBType(row);
      
      return rows;
    }
    catch (SQLException e)
    {
      throw new SipRuntimeException("SIP-55004", e.getMessage(), null, e);
    }
  }

  /**
   * Finds the stored row by the input's row id, temp indicator and owner. The last update date and
   * updater are always set. Each other field is copied only when its isXSpecified check is true,
   * so unset fields keep their stored values. Owner and temp indicator never change here.
   */
  public void updateAttachment(ReposAttachmentRow inputReposAttachmentRow)
  {
    ReposAttachmentRow updatedReposAttachmentRow =
      readAttachment(inputReposAttachmentRow.getRowidAttachment(), inputReposAttachmentRow.getTempInd(), inputReposAttachmentRow.getOwner());
    Timestamp currentTime = new Timestamp(System.currentTimeMillis());
    updatedReposAttachmentRow.setLastUpdateDate(currentTime);
    updatedReposAttachmentRow.setUpdatedBy(inputReposAttachmentRow.getUpdatedBy());
    if (inputReposAttachmentRow.isFileNameSpecified())
      updatedReposAttachmentRow.setFileName(inputReposAttachmentRow.getFileName());
    if (inputReposAttachmentRow.isFileTypeSpecified())
      updatedReposAttachmentRow.setFileType(inputReposAttachmentRow.getFileType());
    if (inputReposAttachmentRow.isFileContentTypeSpecified())
      updatedReposAttachmentRow.setFileContentType(inputReposAttachmentRow.getFileContentType());
    if (inputReposAttachmentRow.isCommentsSpecified())
      updatedReposAttachmentRow.setComments(inputReposAttachmentRow.getComments());
    // New content also stamps the upload date and the uploader, using the same time and updater as
    // the update.
    if (inputReposAttachmentRow.isContentSpecified())
    {
      updatedReposAttachmentRow.setContent(inputReposAttachmentRow.getContent());
      updatedReposAttachmentRow.setLastUploadDate(currentTime);
      updatedReposAttachmentRow.setUploadedBy(inputReposAttachmentRow.getUpdatedBy());
    }
    
    try
    {
      setDBType(updatedReposAttachmentRow);
      this.deala.toUpdate(updatedReposAttachmentRow);
      this.deala.flush();
    }
    catch (SQLException e)
    {
      throw new SipRuntimeException("SIP-55004", e.getMessage(), null, e);
    }
  }
  
  /**
   * Only the digest changes; last update date and updater are left as stored.
   */
  public void updateDigest(ReposAttachmentRow inputReposAttachmentRow, String digest)
  {
    ReposAttachmentRow updatedReposAttachmentRow =
        readAttachment(inputReposAttachmentRow.getRowidAttachment(), inputReposAttachmentRow.getTempInd(),
            inputReposAttachmentRow.getOwner());
    updatedReposAttachmentRow.setDigest(digest);
    
    try
    {
    setDBType(updatedReposAttachmentRow);
    this.deala.toUpdate(updatedReposAttachmentRow);
    this.deala.flush();
  }
  catch (SQLException e)
  {
    throw new SipRuntimeException("SIP-55004", e.getMessage(), null, e);
  }
  }

  /**
   * With a null row id or owner, the filter is wider, so every row matching the rest is deleted.
   */
  public void deleteAttachment(String rowidAttachment, long tempInd, String owner)
  {
    try
    {
      Pair<String, Object[]> condition = condition(rowidAttachment, tempInd, owner);
 
      int deleted = this.deala.executeUpdate("DELETE FROM " + TABLE + " WHERE " + condition.getObject1(), condition.getObject2());
      // This SipRuntimeException is not a SQLException, so the catch below lets it pass through
      // unchanged.
      if (0 == deleted)
        throw new SipRuntimeException("SIP-13079", rowidAttachment, null, null);
    }
    catch (SQLException e)
    {
      throw new SipRuntimeException("SIP-55004", e.getMessage(), null, e);
    }
  }

  /**
   * Only a row with temp indicator 1 owned by tempOwner is found. A row already at 0 fails with
   * SIP-13079.
   */
  public void temp2db(String rowidAttachment, String tempOwner, String userName)
  {
    ReposAttachmentRow reposAttachmentRow = readAttachment(rowidAttachment, 1, tempOwner);

    Timestamp currentTime = new Timestamp(System.currentTimeMillis());
    reposAttachmentRow.setLastUpdateDate(currentTime);
    reposAttachmentRow.setUpdatedBy(userName);
    // Setting the indicator to 0 and the owner to userName moves the row out of the temporary set
    // and hands it to the user.
    reposAttachmentRow.setTempInd(0L);
    reposAttachmentRow.setOwner(userName);
    
    try
    {
      setDBType(reposAttachmentRow);
      this.deala.toUpdate(reposAttachmentRow);
      this.deala.flush();
    }
    catch (SQLException e)
    {
      throw new SipRuntimeException("SIP-55004", e.getMessage(), null, e);
    }
  }

  /**
   * getDBType can throw SQLException, so it is wrapped here. This lets callers outside a try block
   * use it.
   */
  private void setDBType(ReposAttachmentRow row)
  {
    try
    {
      row.setDBType(this.deala.getDBType());
    }
    catch (SQLException e)
    {
      throw new SipRuntimeException("SIP-55004", e.getMessage(), null, e);
    }
  }

  public List<ReposAttachmentRow> readAttachments(String sql)
  {
    try
    {
      // The caller's statement is passed to typedQuery as it stands, with no bind values.
      List<ReposAttachmentRow> rows = this.deala.typedQuery(null, CLASS, sql);
      for (ReposAttachmentRow row : rows)
        setDBType(row);
      return rows;
    }
    catch (SQLException e)
    {
      throw new SipRuntimeException("SIP-55004", e.getMessage(), null, e);
    }
  }

  /**
   * Reads the first column of the first row and returns 0 when there are no rows. The value goes
   * through String.valueOf and parseInt, so a value such as "5.0" throws NumberFormatException.
   * The statement and result set are closed, but the connection from Deala is not.
   */
  public Integer count(String sql)
  {
    try (PreparedStatement pstmt = this.deala.getConnection().prepareStatement(sql))
    {
      try (ResultSet rs = pstmt.executeQuery())
      {
        if (rs.next())
          return Integer.parseInt(String.valueOf(rs.getObject(1)));
        else
          return 0;
      }
    }
    catch (SQLException e)
    {
      throw new SipRuntimeException("SIP-55004", e.getMessage(), null, e);
    }

  }

}
