package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.loader.RepositoryLoader;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Used to process an add BLOB request by storing the specified file into the database.
 *
 */
public class BlobAddRequestProcessor {

	// Logging.
	private static final Logger log = Logger.getLogger(BlobAddRequestProcessor.class);


	private ConnectionData connData = null;
	private BlobAddRequest request = null;
	private BlobAddResponse response = new BlobAddResponse();


	/**
	 * Creates a new <code>BlobAddRequestProcessor</code> to process
	 * the specified request.
	 *
	 * @param connectionData Identifies the database connection.
	 * @param addRequest The request to process.
	 */
	public BlobAddRequestProcessor(ConnectionData connectionData, BlobAddRequest addRequest) {
		connData = connectionData;
		request = addRequest;
	}

	/**
	 * Processes the request and builds the response.
	 *
	 * @return Response object.
	 * @throws DataAccessException Thrown if there was some problem accessing the data.
	 */
	public BlobAddResponse process() throws DataAccessException {

		// The new flag is taken before commit, because saving the record may change what isNew()
		// reports.
		boolean isNew = request.getHmBlobDataObject().isNew();

		// First, lets save the BLOB record (this also generates the record's unique id).
		DataAccessManager manager = new DataAccessManager(connData);
		// This commit saves the metadata row and generates its rowid, which the BLOB updates below
		// need.
		manager.commit(request.getHmBlobDataObject());

		// Return the saved record (with its generated fields) to the client.
		response.setHmBlobDataObject(request.getHmBlobDataObject());

		// Existing records have only their metadata updated; their BLOB column is never rewritten.
		if (!isNew) {
			// No BLOB data to save.
			return response;
		}

		// Second, lets setup the BLOB column.
		Connection connection = null;
		try {
			// The cast assumes every ConnectionData passed here is a ConnectionDataDetails.
			connection = ((ConnectionDataDetails) connData).getDatabaseConnection();

			if (connData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {

				// First set the BLOB object to be empty.
				PreparedStatement stmt = connection.prepareStatement(
					"UPDATE C_REPOS_HM_BLOB SET BLOB_DATA=EMPTY_BLOB() WHERE ROWID_HM_BLOB = ?"
				);
				// The rowid is right-padded with spaces to 14 characters so it matches a
				// fixed-width key column; "ABC" becomes "ABC" plus 11 spaces.
				stmt.setString(1, org.apache.commons.lang.StringUtils.rightPad(request.getHmBlobDataObject().getRowid(), 14));
				stmt.executeUpdate();
				stmt.close();

				// Then populate that empty BLOB object with the desired data.
				// Note that in order to set the BLOB data, we must use "FOR UPDATE".
				stmt = connection.prepareStatement(
					"SELECT BLOB_DATA from C_REPOS_HM_BLOB WHERE ROWID_HM_BLOB = ? FOR UPDATE"
				);
				stmt.setString(1, org.apache.commons.lang.StringUtils.rightPad(request.getHmBlobDataObject().getRowid(), 14));

				// The row is locked with FOR UPDATE so the Oracle BLOB locator can be written to;
				// the first UPDATE ensures a non-null locator exists.
				ResultSet rs = stmt.executeQuery();
				boolean found = false;

				if (rs.next()) {
					found = true;
					Blob blob = rs.getBlob(1);
					// The BLOB is cleared before writing, so no old bytes remain past the new
					// length.
					blob.truncate(0);
					blob.setBytes(1, request.getBlobData());
				}

				rs.close();
				stmt.close();

				// A missing row means the rowid from commit did not match, which is reported as a
				// failure.
				if (!found) {
					throw new DataAccessException(
						null,
						"Error adding HM BLOB. " + request.toString()
					);
				}
			} else {
				// Handles the case of databases other than Oracle.

				PreparedStatement stmt = connection.prepareStatement(
					"UPDATE C_REPOS_HM_BLOB SET BLOB_DATA = ? WHERE ROWID_HM_BLOB = ?"
				);
				// Other databases take the bytes directly as a bound parameter.
				stmt.setBytes(1, request.getBlobData());
				stmt.setString(2, org.apache.commons.lang.StringUtils.rightPad(request.getHmBlobDataObject().getRowid(), 14));
				int result = stmt.executeUpdate();
				stmt.close();

				// Exactly one row must be updated; zero means the rowid did not match.
				if (result != 1) {
					throw new DataAccessException(
						null,
						"Error adding HM BLOB. " + request.toString()
					);
				}
			}
		} catch (java.sql.SQLException sqlEx) {
			throw new DataAccessException(
				sqlEx,
				"Error adding HM BLOB. " + request.toString()
			);
		} finally {
			if (connection != null) {
				try {
					// Work is committed before closing only when the connection is not in
					// auto-commit mode; otherwise the BLOB write could be lost.
					if (!connection.getAutoCommit()) {
						connection.commit();
					}
					connection.close();
				} catch (SQLException ex) {
					log.error("Error closing SQL connection.", ex);
				}
			}

			// If the database is db2, then the repository
			// is reloaded after saving the BLOB.
			if (DatabaseType.DB2.isSameDatabase(connData.getDatabaseType())) {
				// On DB2 the repository is reloaded even when the BLOB write threw, and a reload
				// failure replaces the earlier exception.
				try {
					new RepositoryLoader().loadRepository(connData, true, false, false, false);
				} catch (ReposException exception) {
					throw new DataAccessException(
						exception,
						"Error while reloading repository after adding HM BLOB. " + request.toString()
					);
				}
			}
		}

		return response;
	}
}
