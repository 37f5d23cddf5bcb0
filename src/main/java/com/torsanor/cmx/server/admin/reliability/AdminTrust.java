package com.torsanor.cmx.server.admin.reliability;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.trust.OverrideTrustSettings;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;

import java.util.Date;
import java.util.List;

import javax.ejb.Remote;

/**
 * Administration of source systems and their trust settings.
 */
@Remote
public interface AdminTrust {
	public Result doesSystemWithNameExist(ConnectionData reposConn, String sysname)
			throws ReposException, AccessException;

	/**
	 * The system argument is copied on its way to the server. Anything the server sets while
	 * committing reaches the caller only through the returned Result, never through the passed
	 * ReposSystem.
	 */
	public Result commitSystem(ConnectionData reposConn, ReposSystem system)
			throws ReposException, AccessException;

	/**
	 * Returns ConnectionData rather than void because the caller's reposConn is a copy. Any change
	 * the server makes to the connection data comes back only in the return value, so the caller
	 * should carry on with that object.
	 */
	public ConnectionData deleteSystem(ConnectionData reposConn, ReposSystem system)
			throws ReposException, AccessException;

	/**
	 * Overload without the activeOnly flag. Which systems it includes is left to the
	 * implementation, so pass the flag explicitly when the active/inactive split matters.
	 */
	public Result getAllSystems(ConnectionData connectionData) throws ReposException,
			AccessException;

	/**
	 * With activeOnly true the Result is limited to active systems.
	 */
	public Result getAllSystems(ConnectionData connectionData, boolean activeOnly)
			throws ReposException, AccessException;

	/**
	 * Returns all the tables that are trust weighted.
	 * 
	 * @param connectionData
	 * @return A list of elements such as {@code
     *             Result.getElements().get(i)} is {@link ReposTable}.
	 * @throws ReposException
	 * @throws AccessException
	 */
	public Result getTrustEnabledTables(ConnectionData connectionData)
			throws ReposException, AccessException;

	/**
	 * Enables the trust settings for the specified tables
	 * 
	 * @param connectionData
	 * @param tablesToProcessList
	 * @return ConnectionData
	 * @throws ReposException
	 * @throws AccessException
	 */
	public ConnectionData enableTrust(ConnectionData connectionData,
			List tablesToProcessList) throws ReposException, AccessException;

	/**
	 * For each column in systems's packages, adds a cell trust if not already
	 * created. Update the systems's cell trust column weight if not set. If
	 * column weight is set then set the same value to all.
	 * 
	 * @param connectionData
	 * @param system
	 * @return ConnectionData Updated connection data object.
	 * @throws ReposException
	 * @throws AccessException
	 */
	public ConnectionData attachColumns(ConnectionData connectionData, ReposSystem system)
			throws ReposException, AccessException;

	/**
	 * Returns the trust information for given column and system
	 * {@link #getTrustSettings(ConnectionData, ReposColumn)}
	 * 
	 * @param connectionData
	 * @param column
	 * @param system
	 * @return A list of elements such as {@code
     *             Result.getElements().get(i)} is {@link ReposSystemColumnTrust}.
	 * @throws ReposException
	 * @throws AccessException
	 */
	public Result getTrustSettings(ConnectionData connectionData, ReposColumn column,
			ReposSystem system) throws ReposException, AccessException;

	/**
	 * Returns all the trust information for given column from all the systems.
	 * 
	 * @param connectionData
	 * @param column
	 * @return A list of elements such as {@code
     *             Result.getElements().get(i)} is {@link ReposSystemColumnTrust}.
	 * @throws ReposException
	 * @throws AccessException
	 */
	public Result getTrustSettings(ConnectionData connectionData, ReposColumn column)
			throws ReposException, AccessException;

	/**
	 * Returns all the trust information for given baseObject and system from all
	 * the columns
	 * 
	 * @param connectionData
	 * @param baseObject
	 * @param system
	 * @return A list of elements such as {@code
     *             Result.getElements().get(i)} is {@link ReposSystemColumnTrust}.
	 * @throws ReposException
	 * @throws AccessException
	 */
	public Result getTrustSettings(ConnectionData connectionData,
			ReposBaseObject baseObject, ReposSystem system) throws ReposException,
			AccessException;

	/**
	 * Returns all the trust information from all the columns for given system
	 * 
	 * @param connectionData
	 * @param system
	 * @return A list of elements such as {@code
     *             Result.getElements().get(i)} is {@link ReposSystemColumnTrust}.
	 * @throws ReposException
	 * @throws AccessException
	 */
	public Result getTrustSettings(ConnectionData connectionData, ReposSystem system)
			throws ReposException, AccessException;

	/**
	 * Single-setting form of saveTrustSettings(ConnectionData, List). Like the other save and
	 * enable calls, the updated connection data comes back as the return value because the
	 * argument is a server-side copy.
	 */
	public ConnectionData saveTrustSettings(ConnectionData connectionData,
			ReposSystemColumnTrust column) throws ReposException, AccessException;

	/**
	 * Save changes to trust settings for set of columns.
	 * 
	 * @param connectionData
	 * @param columnSettings
	 * @return ConnectionData
	 * @throws ReposException
	 * @throws AccessException
	 */
	public ConnectionData saveTrustSettings(ConnectionData connectionData,
			List columnSettings) throws ReposException, AccessException;

	/**
	 * Form with neither a start date nor a point limit. The Date form and the Date-plus-limit form
	 * below narrow the same graph data for rsc.
	 */
	public Result getTrustGraphData(ConnectionData connectionData,
			ReposSystemColumnTrust rsc) throws ReposException, AccessException;

	/**
	 * 
	 * @param connectionData
	 * @param rsc
	 *            ReposSystemColumnTrust.
	 * @param date
	 *            Only after this date.
	 * @return Result
	 * @throws ReposException
	 * @throws AccessException
	 */
	public Result getTrustGraphData(ConnectionData connectionData,
			ReposSystemColumnTrust rsc, Date date) throws ReposException, AccessException;

	/**
	 * @param connectionData
	 * @param rsc
	 *            ReposSystemColumnTrust.
	 * @param date
	 *            Only after this date.
	 * @param limit
	 *            Number of points to fetch.
	 * @return Result
	 * @throws ReposException
	 * @throws AccessException
	 */
	public Result getTrustGraphData(ConnectionData connectionData,
			ReposSystemColumnTrust rsc, Date date, int limit) throws ReposException,
			AccessException;

	/**
	 * Given a column get trust settings from default system of that column.
	 * Operation fails if there is no default system. The default system must have
	 * same column entries for defaultSystem column trust to be populated for that
	 * default system.
	 * 
	 * @param connectionData
	 * @param column
	 * @return A list of elements such as {@code
     *             Result.getElements().get(i)} is {@link ReposSystemColumnTrust}.
	 * @throws ReposException
	 * @throws AccessException
	 */
	public Result getTrustSettingsFromDefaultSystem(ConnectionData connectionData,
			ReposColumn column) throws ReposException, AccessException;

	/**
	 * {@link AdminTrust#getTrustSettingsFromDefaultSystem(ConnectionData, ReposColumn)}
	 */
	public Result getTrustSettingsFromDefaultSystem(ConnectionData connectionData,
			ReposColumn[] columns) throws ReposException, AccessException;

	/**
	 * @param connectionData
	 * @param column
	 * @param reposKeyValue
	 * @param system
	 * @param overrideTrustValue
	 * @param comment
	 * @return Result's one result signifying success.
	 * @throws ReposException
	 * @throws AccessException
	 */
	public Result createCellOverride(ConnectionData connectionData, ReposColumn column,
			String reposKeyValue, String system, OverrideTrustSettings overrideTrustValue,
			String comment) throws ReposException, AccessException;

	/**
	 * @param connectionData
	 * @param pack
	 * @param comment
	 * @param rpcRecords
	 * @param pendingUserName
	 * @param returnBaseObject
	 * @return A list of elements such as {@code
     *             Result.getElements().get(i)} is {@link com.torsanor.cmx.shared.rpc.RpcRecord}.
	 * @throws ReposException
	 * @throws AccessException
	 */
	public Result putRecord(ConnectionData connectionData, ReposPackage pack,
			String comment, List rpcRecords, String pendingUserName,
			boolean returnBaseObject) throws ReposException, AccessException;

	/**
	 * @param connectionData
	 * @param pack
	 * @param comment
	 * @param xrefKeyValue
	 * @param dupValue
	 * @param rpcRecords
	 * @return Result object whose one result element is
     *         {@link com.torsanor.cmx.shared.rpc.RpcRecord}.
	 * @throws ReposException
	 * @throws AccessException
	 */
	public Result putXrefRecord(ConnectionData connectionData, ReposPackage pack,
			String comment, String xrefKeyValue, List rpcRecords, boolean dupValue)
			throws ReposException, AccessException;

	/**
	 * @param connectionData
	 * @param pack
	 * @param applyValidations
	 * @param rpcRecords
	 * @param comment
	 * @param autoComment
	 * @param fromRI
	 * @param pendingUserName
	 * @param wfData
	 * @param locale
	 * @return If the operation fails then String[0] is set otherwise String[0] =
	 *         {@link ReposBaseObject#getRowidObject()} and String[1] =
	 *         {@link ReposBaseObject#getCreatorRowidSystem()}.
	 * @throws ReposException
	 * @throws AccessException
	 */
	public String[] putRecord(ConnectionData connectionData, ReposPackage pack,
			String applyValidations, List rpcRecords, String comment, String autoComment,
			boolean fromRI, String pendingUserName, Date wfData, Date locale)
			throws ReposException, AccessException;

}
