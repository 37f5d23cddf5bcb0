/*
 * Runs one cleanse batch for a staging table through the cleanse/match server described by a
 * ReposCleanseMatchServer. The constructor resolves the staging table from repository metadata
 * using the data object's owning table id. run() then sends a single batch request carrying the
 * job control ids and the server's URL and node count. Whether the request succeeds or fails,
 * run() afterwards drops temporary tables for that staging table on a separate connection, and it
 * turns an unsuccessful response into a CleanseException.
 */
package com.valmeto.mdm.batch.stage;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;
import com.torsanor.cmx.server.datalayer.repository.object.BatchResponse;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class BatchStage {

	private static final Logger LOGGER = LogManager.getLogger(BatchStage.class);

	private ConnectionData connectionData;
	private MrmRepository repos;
	private MrmTable stagingTable;
	private String tableObjectRowId;
	private ReposTableObjectDataObject dataObject;
	private String jobControlGroupRowId;
	private String jobControlItemRowId;
	private ReposCleanseMatchServer cleanseMatchServer;
	private String rowidJobControl;

	/**
	 * Repository lookups happen here, so their ReposException or DataAccessException comes from
	 * construction rather than from run().
	 */
	public BatchStage(ConnectionData aConnectionData, ReposTableObjectDataObject aDataObject, String aJobGroupControlRowId,
					  String aJobGroupItemRowId, ReposCleanseMatchServer aCleanseMatchServer, String aRowidJobControl)
			throws ReposException, DataAccessException {
		this.connectionData = aConnectionData;
		this.dataObject = aDataObject;
		this.repos = MetaDataUtils.getMrmRepository(connectionData);
		// The owning table id is trimmed before lookup; the staging table found here supplies both
		// the rowid sent to the server and the table used for cleanup.
		this.stagingTable = this.repos.findTableById(this.dataObject.getOwningTableRowId().trim());
		this.jobControlGroupRowId = aJobGroupControlRowId;
		this.jobControlItemRowId = aJobGroupItemRowId;
		this.tableObjectRowId = this.dataObject.getRowId();
		this.cleanseMatchServer = aCleanseMatchServer;
		this.rowidJobControl = aRowidJobControl;
	}

	public BatchResponse run() throws CleanseException {

		InteractCleanseClient interactCleanse = new InteractCleanseClient(this.cleanseMatchServer.getServerUrl());
		BatchResponse batchResponse = null;
		boolean executeRequest = false;
		try {
			LOGGER.info("staging job control rowid: " + rowidJobControl);
			LOGGER.info("cleanse server url: " + cleanseMatchServer.getServerUrl());
			LOGGER.info("cleanse server thread count: " + cleanseMatchServer.getServerNodeCount());
			// The literal "TRUE" is a fixed argument to this call; the URL and node count come
			// from the same server object that built the client.
			batchResponse = interactCleanse.executeCleanseBatch(this.connectionData,
					this.stagingTable.getRowid(), this.tableObjectRowId, "TRUE",
					this.jobControlGroupRowId, this.jobControlItemRowId, cleanseMatchServer.getServerUrl(),
					cleanseMatchServer.getServerNodeCount(), rowidJobControl);
			// A false success flag becomes a CleanseException with code SIP-11037, which the catch
			// below logs and rethrows like any other failure.
			executeRequest = batchResponse.isSuccessfull();
			if (executeRequest == false) {
				throw new CleanseException("SIP-11037", "Unknown", null, null);
			}
		} catch (Exception e) {
			LOGGER.error(e);
			throw e;
		} finally {
			// Cleanup opens its own connection, which try-with-resources closes, and it discards
			// any DataAccessException or SQLException, so a cleanup error never replaces the
			// response or the exception already in flight.
			try (Connection conn = connectionData.getDatabaseConnection();) {
				DeltaMaintenanceImpl.removeTempTables(conn, new ReposStagingTable(this.stagingTable.getTable()));
			}
			catch (DataAccessException | SQLException ignored) {
			}
		}
		return batchResponse;
	}
}
