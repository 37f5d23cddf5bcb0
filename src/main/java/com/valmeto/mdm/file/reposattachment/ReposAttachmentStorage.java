/*
 * Stores files as attachment rows in a database repository, where each file id is a fixed prefix
 * followed by the trimmed row id. Subclasses decide the owner written on create, the owner used to
 * scope later access, and a temp indicator that is passed to every read, list and delete. Each
 * database call goes through accessDb, which opens its own connection, wraps it in a
 * ReposAttachmentDAO, runs one Operation and turns checked failures into SipRuntimeException.
 * Content written through update is hashed with SHA-256 while the DAO reads it, and the hex digest
 * is stored in a second call.
 */
package com.valmeto.mdm.file.reposattachment;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.cs.file.storage.ReposAttachmentDAO;
import com.valmeto.mdm.cs.file.storage.ReposAttachmentRow;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.file.FileInfo;
import com.valmeto.mdm.file.FileInfoPager;
import com.valmeto.mdm.file.Storage;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.io.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.bouncycastle.util.encoders.Hex;

public abstract class ReposAttachmentStorage implements Storage {

	/**
	 * Prepended to row ids to form file ids; extractRowId rejects any id that does not start with
	 * it.
	 */
	private final String prefix;
	protected final StepContext stepContext;

	ReposAttachmentStorage(String prefix, StepContext stepContext) {
		this.prefix = prefix;
		this.stepContext = stepContext;
	}

	protected abstract String getOwnerForCreate();

	protected abstract String getOwnerForAccess();

	@Override
	public String createFile(FileInfo fileInfo) {
		// The returned file id comes from the row that create returns, not from the input row, so
		// the generated row id must be present on that result.
		ReposAttachmentRow row = createReposAttachmentRow(fileInfo);
		row.setOwner( getOwnerForCreate());
		ReposAttachmentRow reposAttachmentRow = create(row);

		return createFileId(reposAttachmentRow.getRowidAttachment());
	}

	@Override
	public void setFileInfo(String fileId, FileInfo fileInfo) {
		ReposAttachmentRow row = createReposAttachmentRow(fileInfo);
		// Metadata is replaced on an existing row that is identified by id and owner; the digest
		// step in update runs only if the row reports that content was specified.
		row.setRowidAttachment(extractRowId(fileId));
		row.setOwner(getOwnerForAccess());
		update(row);
	}

	private ReposAttachmentRow createReposAttachmentRow(FileInfo fileInfo) {
		ReposAttachmentRow row = new ReposAttachmentRow();
		row.setFileName(fileInfo.getFileName());
		row.setFileContentType(fileInfo.getFileContentType());
		row.setFileType(fileInfo.getFileType());
		row.setComments(fileInfo.getComments());
		row.setTempInd(getTempInd());
		// Creator and updatedBy both take the current user, so an update of file info also
		// overwrites the stored creator value.
		row.setCreator(stepContext.getUsername());
		row.setUpdatedBy(stepContext.getUsername());
		return row;
	}

	protected abstract long getTempInd();

	@Override
	public FileInfo getFileInfo(String fileId) {
		ReposAttachmentRow row = read(extractRowId(fileId), getOwnerForAccess());
		return createFileInfo(row);
	}

	String extractRowId(String fileId) {
		// With prefix "TEMP_", the id "TEMP_ABC12" yields "ABC12"; an id such as "X_ABC12" is
		// rejected with an error.
		if (isValidFileId(fileId)) {
			return fileId.substring(prefix.length());
		}
		throw new SipRuntimeException("SIP-55003", (Object) fileId, (Object) null);
	}

	boolean isValidFileId(String fileId) {
		return fileId.startsWith(prefix);
	}

	String createFileId(String rowidAttachment) {
		// Surrounding whitespace in the row id is trimmed, so the row id " 42 " with prefix
		// "TEMP_" becomes "TEMP_42".
		return prefix + StringUtils.trim(rowidAttachment);
	}

	private FileInfo createFileInfo(ReposAttachmentRow row) {
		FileInfo fileInfo = new FileInfo();
		fileInfo.setFileId(createFileId(row.getRowidAttachment()));
		fileInfo.setFileName(row.getFileName());
		fileInfo.setFileType(row.getFileType());
		fileInfo.setFileContentType(row.getFileContentType());
		fileInfo.setDigest(row.getDigest());
		fileInfo.setComments(row.getComments());
		fileInfo.setUploadedBy(row.getUploadedBy());
		fileInfo.setLastUploadDate(row.getLastUploadDate());
		fileInfo.setCreator(row.getCreator());
		fileInfo.setCreateDate(row.getCreateDate());
		fileInfo.setUpdatedBy(row.getUpdatedBy());
		fileInfo.setLastUpdateDate(row.getLastUpdateDate());
		return fileInfo;
	}

	@Override
	public void setFileContent(String fileId, InputStream from) {
		String rowId = extractRowId(fileId);
		// Only id, content, temp indicator, owner and updater are set, so this update carries no
		// file name, type or comments.
		ReposAttachmentRow row = new ReposAttachmentRow();
		row.setRowidAttachment(rowId);
		row.setContent(from);
		row.setTempInd(getTempInd());
		row.setOwner(getOwnerForAccess());
		row.setUpdatedBy(stepContext.getUsername());
		update(row);
	}

	@Override
	public void getFileContent(String fileId, OutputStream to) throws IOException {
		ReposAttachmentRow row = read(extractRowId(fileId), getOwnerForAccess());
		InputStream content = row.getContent();
		// A row without content writes nothing to the output stream.
		if (content != null) {
			IOUtil.readTo(content, to);
		}
	}

	@Override
	public InputStream getFileContent(String fileId) {
		ReposAttachmentRow row = read(extractRowId(fileId), getOwnerForAccess());
		return row.getContent();
	}

	@Override
	public void deleteFile(String fileId) {
		delete(extractRowId(fileId), getOwnerForAccess());
	}

	@Override
	public FileInfoPager listFileInfos() {
		List<ReposAttachmentRow> rows = read(getOwnerForAccess());
		return getFileInfoPager(rows);
	}

	protected FileInfoPager getFileInfoPager(List<ReposAttachmentRow> rows) {
		List<FileInfo> files = new ArrayList<>();
		for (ReposAttachmentRow row : rows) {
			files.add(createFileInfo(row));
		}
		return new FileInfoPager(files);
	}

	protected <T> T accessDb(Operation<T> operation) {
		try {
			ConnectionData connectionData = stepContext.getConnectionData();
			// The connection is closed when the operation returns, so the operation must finish
			// all of its database work inside execute.
			try (Connection connection = connectionData.getDatabaseConnection()) {
				Deala deala = new Deala(connection, stepContext.getMrmRepository());
				// Blob columns are handled as input streams, which lets update hand a
				// DigestInputStream to the DAO instead of a byte array.
				deala.setUseInputStreamForBlob(true);
				ReposAttachmentDAO dao = new ReposAttachmentDAO(deala);
				return operation.execute(dao);
			} catch (NoSuchAlgorithmException e) {
				// A missing digest algorithm and a database or repository failure are both
				// reported with the same error code, carrying the original message and cause.
				throw new SipRuntimeException("SIP-55004", e.getMessage(), null, e);
			}
		} catch (SQLException | ReposException | DataAccessException e) {
			throw new SipRuntimeException("SIP-55004", e.getMessage(), null, e);
		}
	}

	private ReposAttachmentRow read(final String rowId, final String owner) {
		return accessDb(new Operation<ReposAttachmentRow>() {
			@Override
			public ReposAttachmentRow execute(ReposAttachmentDAO dao) {
				return dao.readAttachment(rowId, getTempInd(), owner);
			}
		});
	}

	private List<ReposAttachmentRow> read(final String owner) {
		return accessDb(new Operation<List<ReposAttachmentRow>>() {
			@Override
			public List<ReposAttachmentRow> execute(ReposAttachmentDAO dao) {
				return dao.readAttachments(null, getTempInd(), owner);
			}
		});
	}

	private ReposAttachmentRow create(final ReposAttachmentRow row) {
		return accessDb(new Operation<ReposAttachmentRow>() {
			@Override
			public ReposAttachmentRow execute(ReposAttachmentDAO dao) {
				return dao.create(row);
			}
		});
	}

	private void update(final ReposAttachmentRow row) {
		accessDb(new Operation<Void>() {
			@Override
			public Void execute(ReposAttachmentDAO dao) throws NoSuchAlgorithmException {
				if (row.isContentSpecified()) {
					// The content stream is wrapped so that every byte the DAO reads is hashed on
					// the way through.
					DigestInputStream digestInputStream = new DigestInputStream(row.getContent(),
							MessageDigest.getInstance("SHA-256"));
					row.setContent(digestInputStream);
					dao.updateAttachment(row);
					// The digest is taken only after updateAttachment has consumed the stream;
					// taking it earlier would hash none of the content. SHA-256 gives 32 bytes,
					// stored as 64 hex characters.
					byte[] digest = digestInputStream.getMessageDigest().digest();
					dao.updateDigest(row, Hex.toHexString(digest));
				} else {
					dao.updateAttachment(row);
				}
				return null;
			}
		});
	}

	private void delete(final String rowId, final String owner) {
		accessDb(new Operation<Void>() {
			@Override
			public Void execute(ReposAttachmentDAO dao) {
				dao.deleteAttachment(rowId, getTempInd(), owner);
				return null;
			}
		});
	}

	@Override
	public boolean mustCheckFileExtension() {
		return true;
	}

	@Override
	public Set<String> getAllowedFileExtensions() {
		return AttachmentProperties.getAllowedFileExtensions();
	}

	/**
	 * Callback run by accessDb with a DAO bound to a freshly opened connection; it may throw
	 * NoSuchAlgorithmException, which accessDb converts.
	 */
	interface Operation<T> {
		T execute(ReposAttachmentDAO dao) throws NoSuchAlgorithmException;
	}
}
