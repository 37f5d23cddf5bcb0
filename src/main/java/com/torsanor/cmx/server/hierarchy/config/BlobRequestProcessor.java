package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposHmBlobDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.util.database.sql.ComparisonOperator;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

/**
 * Used to process a request for Hierarchy Manager BLOBs (binary large objects) from the database.
 *
 */
public class BlobRequestProcessor {

	// Used for building the QueryCriteria object to filter for the desired BLOB type(s).
	private static final String COL_BLOB_TYPE = "BLOB_TYPE";


	private ConnectionData connData = null;
	private BlobRequest request = null;
	private BlobResponse response = null;


	/**
	 * Creates a new <code>BlobRequestProcessor</code> to process
	 * the specified request.
	 *
	 * @param connectionData Identifies the database connection.
	 * @param blobRequest The request to process.
	 */
	public BlobRequestProcessor(ConnectionData connectionData, BlobRequest blobRequest) {
		request = blobRequest;
		connData = connectionData;
		// The response takes the request type so the client can later sync the matching local
		// folder.
		response = new BlobResponse(request.getBlobType());
	}

	/**
	 * Processes the request and builds the response.
	 *
	 * @return Response object.
	 * @throws DataAccessException Thrown if there was some problem accessing the data.
	 */
	public BlobResponse process() throws DataAccessException {

		// Build a query criteria to get all BLOBs of the desired type.
		QueryCriteria criteria = new QueryCriteriaSimple(
			COL_BLOB_TYPE,
			ComparisonOperator.EQUALS,
			request.getBlobType()
		);

		// Execute the query.
		DataAccessManager dataAccessManager = new DataAccessManager(connData);
		// All rows of the requested type are returned, with metadata only; BLOB columns are read
		// separately below.
		List result = dataAccessManager.loadDataObjects(DataObjectType.HM_BLOB, criteria);

		// Store the results in the response object that we build up.
		// This block of code is "BLOB-less", that is, just the IDs (and timestamps) are being put in the response object.
		response.saveBlobInfo(result);

		// If the client needs the actual BLOB data, that processing resides here.
		if (request.needData()) {
			Iterator biIt = result.iterator();
			while (biIt.hasNext()) {
				ReposHmBlobDataObject curInfo = (ReposHmBlobDataObject) biIt.next();
				// Only BLOBs whose cached timestamp differs are fetched, so an unchanged client
				// receives no data.
				if (request.hasBlobChanged(curInfo)) {
					try {
						// Each BLOB opens its own connection through loadBlobData.
						response.saveBlob(curInfo, loadBlobData(curInfo.getRowid()));
					} catch (SQLException sqlEx) {
						throw new DataAccessException(
							sqlEx,
							"Error getting C_REPOS_HM_BLOB.BLOB_DATA for rowid " + curInfo.getRowid()
						);
					}
				}
			}
		}

		return response;
	}


	//
	// Private access methods.
	//

	/**
	 * Returns the binary data associated with the given record within the table C_REPOS_HM_BLOB.
	 *
	 * @param rowidBlob Rowid primary key for the database record, whose BLOB field we want to return.
	 * @return the binary data associated with the given record within the table C_REPOS_HM_BLOB.
	 * @throws SQLException Thrown if there is an error accessing the data.
	 * @throws DataAccessException Thrown if there is an error accessing the data.
	 */
	private byte[] loadBlobData(String rowidBlob) throws SQLException, DataAccessException {
		Connection conn = null;
		try {
			conn = ((ConnectionDataDetails) connData).getDatabaseConnection();

			PreparedStatement stmt = conn.prepareStatement(
				"SELECT BLOB_DATA FROM C_REPOS_HM_BLOB WHERE ROWID_HM_BLOB = ?"
			);
			// Same 14-character space padding as when the BLOB was written.
			stmt.setString(1, org.apache.commons.lang.StringUtils.rightPad(rowidBlob, 14));

			ResultSet rs = stmt.executeQuery();

			byte[] blobData = null;
			if (rs.next()) {
				Blob blob = rs.getBlob(1);
				if (blob != null) {
					// The int cast limits a BLOB read to Integer.MAX_VALUE bytes; a null column
					// gives null, which saveBlob skips.
					blobData = blob.getBytes(1, (int) blob.length());
				}
			}

			rs.close();
			stmt.close();

			return blobData;

		} finally {
			if (conn != null) {
				// Committing before close ends any transaction the read began when auto-commit is
				// off.
				if (!conn.getAutoCommit()) {
					conn.commit();
				}
				conn.close();
			}
		}
	}

}
