package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Models a request to determine whether a list of table columns exist
 * in the MRM packages marked with a usage type of "Common".
 * 
 */
public class CheckCommonHmPkgRequest extends SipRequest {

	private Collection colNames = new ArrayList();					// Table columns.

	private boolean isBoClass = false;								// Entity or relationship?
	private String profileId = null;								// Profile id.
	private String ignoreHmClassId = null;							// ReposHmClass to ignore (if it is an existing one).


	/**
	 * Public constructor for a new request.
	 *
	 * @param reposColumns Table columns to check for existence in "Common" packages
	 * @param ignoreHmClass ReposHmClass we are "updating"...ignore it if the columns are found here
	 * @param hmProfile Hierarchy Manager profile whose id is used in the query.
	 */
	public CheckCommonHmPkgRequest(
			Collection reposColumns,
			ReposHmClass ignoreHmClass,
			ReposHmProfile hmProfile) {

		// Only physical column names are kept for the check.
		this.colNames = ReposColumn.buildColumnNameList(reposColumns);
		// The entity flag and ignored class come from the same class; ignoreHmClass must not be
		// null.
		this.isBoClass = ignoreHmClass.isForEntities();
		this.ignoreHmClassId = ignoreHmClass.getPrimaryKey();
		this.profileId = hmProfile.getPrimaryKey();
	}

	/**
	 * Builds a String representation of this CheckCommonHmPkgRequest.
	 *
	 * @return a String representation of this CheckCommonHmPkgRequest.
	 */
	@Override
	public String toString() {
		return "CheckCommonHmPkgRequest: Number of Common Columns="
			+ colNames.size()
			+ ", For Entity Type=" + isBoClass
			+ ", Profile Id=" + profileId;
	}

	/**
	 * Looks for any columns from the request which cannot be found in
	 * an MRM package within the specified database schema which has a
	 * usage type of "Common".
	 * 
	 * @param connData Contains needed database connection settings.
	 * @return Set of Strings (physical names of table columns) that cannot
	 *         be found in an MRM package, using the above criteria.
	 * @throws ReposException Thrown if there was some problem getting the MRM packages.
	 * @throws DataAccessException Thrown if there was some problem reading the column information
	 */
	public Set process(ConnectionData connData)
			throws ReposException, DataAccessException {

		Set result = new HashSet(colNames);

		// Packages are restricted to this profile, the master sandbox, the entity or relationship
		// kind, the "Common" usage type, and exclusion of the class being updated.
		QueryCriteria qryCrit = new QueryCriteriaMrmPackage(
			profileId,
			ReposHmSandbox.getMasterSandbox(connData).getPrimaryKey(),
			isBoClass,
			HmUsageTypePackages.PKG_USG_TYPE_COMMON.getUsageTypeRowid(),
			ignoreHmClassId
		);

		// The packages are loaded as tables and then filled with parent tables, so package columns
		// can be looked up by physical name.
		List mrmPkgs = ReposTable.getTables(connData, qryCrit, true);
		ReposPackage.loadParentTablesIntoPackages(connData, mrmPkgs);

		Iterator pkgIt = mrmPkgs.iterator();
		while (pkgIt.hasNext()) {
			ReposTable curPkg = (ReposTable) pkgIt.next();

			// Check whether each column needed is in the current package.
			Iterator colIt = colNames.iterator();
			while (colIt.hasNext()) {
				String colName = (String) colIt.next();
				// A column present in any one package counts as found; with no packages every
				// column is reported.
				if (curPkg.getColumnByPhysicalName(colName) != null) {
					result.remove(colName);
				}
			}
		}

		return result;
	}
}
