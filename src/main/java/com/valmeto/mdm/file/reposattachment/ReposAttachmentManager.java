package com.valmeto.mdm.file.reposattachment;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.cs.file.storage.ReposAttachmentDAO;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.common.SipRuntimeException;

import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.http.HttpSession;

/**
 * Coordinates temp and permanent attachment storage for one request, including promoting uploads
 * into the database.
 */
public class ReposAttachmentManager {

  private final StepContext stepContext;
  private final TempAttachmentStorage tempAttachmentStorage;
  private final DbAttachmentStorage dbAttachmentStorage;

  public ReposAttachmentManager(StepContext stepContext) {
    this.stepContext = stepContext;
    this.tempAttachmentStorage = new TempAttachmentStorage(stepContext);
    this.dbAttachmentStorage = new DbAttachmentStorage(stepContext);
  }

  /**
   * Verifies if the given {@code fileId} represents a valid temporary file.
   *
   * @param fileId the file identifier to check
   * @return true if the file identifier is that of a temp file.
   */
  public boolean isTempFileId(String fileId) {
    return tempAttachmentStorage.isValidFileId(fileId);
  }

  /**
   * Validates the given fileId :
   * - checks if it is valid and the underlying temporary file or attachment exists
   *
   * @param fileId the file identifier to validate
   */
  public void validateFile(String fileId) {
    // Looking up the file info throws when the file is missing, which is the whole validation; the
    // result is ignored.
    if (isTempFileId(fileId)) {
      tempAttachmentStorage.getFileInfo(fileId);
    } else {
      dbAttachmentStorage.getFileInfo(fileId);
    }
  }

  /**
   * Moves a temp file into the database.
   *
   * @param tempFileId the identifier of the temporary file to copy to db storage.
   * @return the new file identifier of the file in db storage.
   */
  public String moveTempToDb(String tempFileId) {
    // Try-with-resources closes the connection even when the copy fails.
    try (Connection connection = stepContext.getConnectionData().getDatabaseConnection()) {
      Deala deala = new Deala(connection, stepContext.getMrmRepository());
      // The blob is passed as a stream, so large files are not loaded fully into memory.
      deala.setUseInputStreamForBlob(true);
      String rowId = tempAttachmentStorage.extractRowId(tempFileId);
      ReposAttachmentDAO dao = new ReposAttachmentDAO(deala);
      HttpSession session = stepContext.getHttpRequest().getSession(false);
      // Without a session, "~unknown~" is passed as the session id, so temp2db runs with a
      // placeholder value.
      String sessionId = session != null ? session.getId() : "~unknown~";
      dao.temp2db(rowId, sessionId, stepContext.getUsername());

      // The row id stays the same and only the id prefix changes from temp to "DB_".
      return dbAttachmentStorage.createFileId(rowId);
    } catch ( ReposException | DataAccessException | SQLException e ) {
      throw new SipRuntimeException("SIP-55004", e.getMessage(), null, e);
    }
  }
}
