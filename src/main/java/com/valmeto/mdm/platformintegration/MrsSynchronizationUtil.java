/*
 * Sets a staging table's MRS-synchronized flag and finds the DI staging tables of a base object.
 * synchronizeTable sets the flag on the staging table, commits its metadata through a new
 * DataAccessManager, then loads the repository and sets the same flag on the matching repository
 * table. The static helpers look up each staging table of a base object by name and keep only the
 * DI staging ones; the second helper reduces that list to a set of physical names. Instance
 * methods are reached through the lazily created shared instance.
 */
package com.valmeto.mdm.platformintegration;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataStatus;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.loader.RepositoryLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;

public class MrsSynchronizationUtil {

	public static MrsSynchronizationUtil instance = null;
	
	private static Logger LOG = Logger.getLogger(MrsSynchronizationUtil.class);

	private MrsSynchronizationUtil() {
	}
	
	public static MrsSynchronizationUtil getInstance(){
		// The first call creates the instance, and later calls return that same object.
		if(instance == null){
			instance = new MrsSynchronizationUtil();
		}
		return instance;
	}
	
	/**
	 * Marks the staging table as MRS synchronized and commits its metadata
	 */
	public void synchronizeTable(ConnectionData connectionData, ReposStagingTable stagingTable) throws ReposException {
		LOG.debug("Synchronize staging table: " + stagingTable.getPhysicalName());
		boolean synchSuccessful = true;
		
		if (synchSuccessful) {
			stagingTable.setMrsSynchronized(synchSuccessful);
			DataAccessManager dam = new DataAccessManager(connectionData);
			try {
				// Unless the metadata is already marked CHANGED, forceUpdate is called first so
				// that the commit below has the flag change to write.
				if (!stagingTable.getMetaData().getDataStatus().equals(DataStatus.CHANGED)) {
					stagingTable.getMetaData().forceUpdate();
				}
				dam.commit(stagingTable.getMetaData());
				
				// Load the repository and mark the table as synchronized there as well
				RepositoryLoader loader = new RepositoryLoader();
				// The table is found in a freshly loaded repository by the staging table's primary
				// key, so the flag is also set on the repository's view of it.
				MrmRepository repos = loader.loadRepository(connectionData, true, true, false, false);
				MrmTable mrmTable = repos.findTableById(stagingTable.getPrimaryKey());
				mrmTable.getTable().setMrsSynchronized(synchSuccessful);
				LOG.debug("MRS synch set to " + synchSuccessful);
			} catch (DataAccessException e) {
				// Database errors from the metadata calls or the commit are rethrown as
				// ReposException.
				throw new ReposException(e, "MRS synch error");
			}
		} 
	}
	
	/**
	 * It returns list of all Di Staging Tables Associated with a BO
	 */
	public static ArrayList<ReposStagingTable> getDiStagingTablesForBo(
			ConnectionData connectionData, MrmRepository repos,
			MrmBaseObject mrmBaseObject) throws ReposException {
		ArrayList<ReposStagingTable> stagingTables = new ArrayList<ReposStagingTable>();

		for (MrmTable mrmStage : mrmBaseObject.getStagingTables()) {
			ReposTable tableToSync = ReposTable.getTableByName(connectionData,
					mrmStage.getName());
			// The cast means any table named as a staging table of the base object must be a
			// ReposStagingTable, or a ClassCastException is thrown.
			ReposStagingTable stagingTable = (ReposStagingTable) tableToSync;
			if (stagingTable.isDiStaging()) {
				stagingTables.add(stagingTable);
			}
		}
		return stagingTables;
	}


	/**
	 * It returns set of all Di Staging Table Names Associated with a BO
	 */
	public static HashSet<String> getDiStagingTablesNamesForBo(
			ConnectionData connectionData, MrmRepository repos,
			MrmBaseObject mrmBaseObject) throws ReposException {
		// Because this is a set, tables with the same physical name appear only once.
		HashSet<String> setOfAllStagingTablesToSync = new HashSet<String>();
		List<ReposStagingTable> stagingTables = MrsSynchronizationUtil
				.getDiStagingTablesForBo(connectionData, repos, mrmBaseObject);
		for (ReposStagingTable reposStagingTable : stagingTables) {
			setOfAllStagingTablesToSync.add(reposStagingTable.getPhysicalName());
		}
		return setOfAllStagingTablesToSync;
	}


}
