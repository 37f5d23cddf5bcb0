package com.torsanor.cmx.server.admin.reliability;

import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.torsanor.cmx.server.admin.AdminTrustUtil;
import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.trust.OverrideTrustSettings;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;
import com.torsanor.cmx.server.datalayer.repository.trust.TrustGraphData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import org.apache.commons.lang.StringUtils;

/**
 * Bean of the systems and trust tool: reads the source systems of an ORS and the trust settings
 * of their columns, changes them under the write lock, and puts records with trust overrides.
 * Runs outside a container transaction: enabling trust runs DDL, and a put runs as a services
 * request in a database transaction of its own, as the console's connection asks.
 */
@Stateless(name = "AdminTrustBean")
@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
public class AdminTrustBean extends AbstractSipSessionBean implements AdminTrust {

	/**
	 * Checks the caller of a change: access to the ORS and the write lock.
	 */
	private void checkChange(ConnectionData connData) throws AccessException, ReposException {
		// Access is checked before the lock, so a caller without access fails on that whatever the
		// lock state.
		checkOrsAccess(connData);
		checkWriteLock(connData);
	}

	/**
	 * Boolean: whether a system has the name.
	 */
	@Override
	public Result doesSystemWithNameExist(ConnectionData reposConn, String sysname) throws ReposException, AccessException {
		try {
			checkOrsAccess(reposConn);
			return new Result(reposConn, Boolean.valueOf(ReposSystem.doesSystemWithNameExist(reposConn, sysname)));
		} catch (Throwable t) {
			// Every failure, including a failed check, is passed to handleAccessRepos, and its
			// result is thrown.
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Creates or changes a system with the trust settings of its attached columns; the Result
	 * holds the system as committed.
	 */
	@Override
	public Result commitSystem(ConnectionData reposConn, ReposSystem system) throws ReposException, AccessException {
		try {
			checkChange(reposConn);
			// The system is committed as given, with its attached columns, only after both checks
			// pass.
			system.commit(reposConn);
			return new Result(reposConn, system);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Deletes a system (not the default system).
	 */
	@Override
	public ConnectionData deleteSystem(ConnectionData reposConn, ReposSystem system)
		throws ReposException, AccessException
	{
		try {
			checkChange(reposConn);
			// Returns the connection data passed in, not a Result.
			system.delete(reposConn);
			return reposConn;
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * All systems, each with the columns attached to it.
	 */
	@Override
	public Result getAllSystems(ConnectionData connectionData) throws ReposException, AccessException {
		// With activeOnly false, every system is returned.
		return getAllSystems(connectionData, false);
	}

	/**
	 * All systems with their attached columns; with activeOnly only the default system and the
	 * systems that have columns attached.
	 */
	@Override
	public Result getAllSystems(ConnectionData connectionData, boolean activeOnly) throws ReposException, AccessException {
		try {
			checkOrsAccess(connectionData);
			// Systems keep the order in which they were read.
			List<ReposSystem> systems = new ArrayList<ReposSystem>();
			for (Object o : ReposSystem.getAllSystemsWithAttachedColumns(connectionData)) {
				ReposSystem system = (ReposSystem) o;
				List attached = system.getAttachedColumns();
				// A null list of attached columns counts as none. The default system is kept even
				// when it has no columns.
				if (!activeOnly || system.isDefaultSystem() || (attached != null && !attached.isEmpty())) {
					systems.add(system);
				}
			}
			return new Result(connectionData, systems);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The tables that have trust enabled.
	 */
	@Override
	public Result getTrustEnabledTables(ConnectionData connectionData) throws ReposException, AccessException {
		try {
			checkOrsAccess(connectionData);
			return new Result(connectionData, new ArrayList<ReposTable>(ReposTable.getTrustEnabledTables(connectionData)));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Commits the tables (ReposTable) whose columns were marked trust enabled, which creates their
	 * trust settings and control tables.
	 */
	@Override
	public ConnectionData enableTrust(ConnectionData connectionData, List tablesToProcessList)
		throws ReposException, AccessException
	{
		try {
			checkChange(connectionData);
			// There is no container transaction. A failing table stops the loop, and the tables
			// before it stay committed.
			for (Object table : tablesToProcessList) {
				((ReposTable) table).commit(connectionData);
			}
			return connectionData;
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Commits the system so that each column attached to it gets its trust settings and each
	 * detached one loses them.
	 */
	@Override
	public ConnectionData attachColumns(ConnectionData connectionData, ReposSystem system)
		throws ReposException, AccessException
	{
		try {
			checkChange(connectionData);
			// This is the same commit as commitSystem. Only the return differs: the connection
			// data, not a Result.
			system.commit(connectionData);
			return connectionData;
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * A list holding the trust settings of the column for the system; empty when there are none.
	 */
	@Override
	public Result getTrustSettings(ConnectionData connectionData, ReposColumn column, ReposSystem system)
		throws ReposException, AccessException
	{
		try {
			checkOrsAccess(connectionData);
			// listOf turns a missing setting into an empty list rather than a null.
			return new Result(connectionData,
					listOf(ReposSystemColumnTrust.getTrustSettings(connectionData, column, system)));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The trust settings of the column for every system.
	 */
	@Override
	public Result getTrustSettings(ConnectionData connectionData, ReposColumn column)
		throws ReposException, AccessException
	{
		try {
			checkOrsAccess(connectionData);
			return new Result(connectionData, new ArrayList<ReposSystemColumnTrust>(
					ReposSystemColumnTrust.getTrustSettings(connectionData, column)));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The trust settings of the columns of the base object for the system.
	 */
	@Override
	public Result getTrustSettings(ConnectionData connectionData, ReposBaseObject baseObject, ReposSystem system)
		throws ReposException, AccessException
	{
		try {
			checkOrsAccess(connectionData);
			return new Result(connectionData,
					new ArrayList(ReposSystemColumnTrust.getTrustSettings(connectionData, baseObject, system)));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The trust settings of all columns for the system.
	 */
	@Override
	public Result getTrustSettings(ConnectionData connectionData, ReposSystem system)
		throws ReposException, AccessException
	{
		try {
			checkOrsAccess(connectionData);
			List<ReposSystemColumnTrust> settings = new ArrayList<ReposSystemColumnTrust>();
			for (Object o : ReposSystemColumnTrust.getAllSystemColumnTrustEntries(connectionData)) {
				ReposSystemColumnTrust trust = (ReposSystemColumnTrust) o;
				// Both keys are trimmed, so padding does not matter, and a null key matches a null
				// or blank system rowid. Every entry of every system is read and filtered here.
				if (StringUtils.trimToEmpty(trust.getSystemRowId()).equals(StringUtils.trimToEmpty(system.getPrimaryKey()))) {
					settings.add(trust);
				}
			}
			return new Result(connectionData, settings);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Saves the trust settings of one column and system.
	 */
	@Override
	public ConnectionData saveTrustSettings(ConnectionData connectionData, ReposSystemColumnTrust column)
		throws ReposException, AccessException
	{
		try {
			// Saving needs the write lock as well as ORS access. The reads here need access only.
			checkChange(connectionData);
			column.commit(connectionData);
			return connectionData;
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Saves trust settings (ReposSystemColumnTrust) in one transaction.
	 */
	@Override
	public ConnectionData saveTrustSettings(ConnectionData connectionData, List columnSettings)
		throws ReposException, AccessException
	{
		try {
			checkChange(connectionData);
			// The whole list is committed in one call, unlike enableTrust, which commits table by
			// table.
			ReposSystemColumnTrust.commitTrustSettings(connectionData, columnSettings);
			return connectionData;
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The trust decay graph of the settings.
	 */
	@Override
	public Result getTrustGraphData(ConnectionData connectionData, ReposSystemColumnTrust rsc)
		throws ReposException, AccessException
	{
		try {
			checkOrsAccess(connectionData);
			return new Result(connectionData, new TrustGraphData(connectionData, rsc));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The trust decay graph of the settings from the date on.
	 */
	@Override
	public Result getTrustGraphData(ConnectionData connectionData, ReposSystemColumnTrust rsc, Date date)
		throws ReposException, AccessException
	{
		try {
			checkOrsAccess(connectionData);
			// A null date is passed on as null.
			return new Result(connectionData, new TrustGraphData(connectionData, rsc, sqlDate(date)));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The trust decay graph of the settings from the date on, in limit points.
	 */
	@Override
	public Result getTrustGraphData(ConnectionData connectionData, ReposSystemColumnTrust rsc, Date date, int limit)
		throws ReposException, AccessException
	{
		try {
			checkOrsAccess(connectionData);
			return new Result(connectionData, new TrustGraphData(connectionData, rsc, sqlDate(date), limit));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * A list holding the trust settings of the column in the default system; empty when there are
	 * none.
	 */
	@Override
	public Result getTrustSettingsFromDefaultSystem(ConnectionData connectionData, ReposColumn column)
		throws ReposException, AccessException
	{
		try {
			checkOrsAccess(connectionData);
			return new Result(connectionData,
					listOf(ReposSystemColumnTrust.getTrustSettingsFromDefaultSystem(connectionData, column)));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * The trust settings of the columns (of one table) in the default system, in their order; null
	 * for a column without.
	 */
	@Override
	public Result getTrustSettingsFromDefaultSystem(ConnectionData connectionData, ReposColumn[] columns)
		throws ReposException, AccessException
	{
		try {
			checkOrsAccess(connectionData);
			// The array keeps the order of the columns and holds a null for each column without
			// settings. The copy keeps both.
			return new Result(connectionData, new ArrayList<ReposSystemColumnTrust>(
					Arrays.asList(ReposSystemColumnTrust.getTrustSettingsFromDefaultSystem(connectionData, columns))));
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Puts a new value of the column for the record (a rowid or source key) under the system (a
	 * rowid) with the trust override; the Result holds Boolean.TRUE.
	 */
	@Override
	public Result createCellOverride(ConnectionData connectionData, ReposColumn column, String reposKeyValue,
			String system, OverrideTrustSettings overrideTrustValue, String comment)
		throws ReposException, AccessException
	{
		try {
			// Puts check ORS access only, not the write lock.
			checkOrsAccess(connectionData);
			// A null override is passed on as a null encoded string.
			column.createCellOverride(connectionData, reposKeyValue, system,
					overrideTrustValue == null ? null : overrideTrustValue.getEncodedOverrideTrustString(), comment);
			return new Result(connectionData, Boolean.TRUE);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Puts the updates (each {ReposColumn, trust setting or null, value}) to the record of the
	 * package named by its rowid (recordKey "ROWID") or source key; the Result holds the error
	 * message of a failed put, null when the put worked.
	 */
	@Override
	public Result putRecord(ConnectionData connectionData, ReposPackage pack, String comment, List rpcRecords,
			String pendingUserName, boolean returnBaseObject) throws ReposException, AccessException
	{
		try {
			checkOrsAccess(connectionData);
			String[] results = AdminTrustUtil.putRecord(connectionData, pack, comment, rpcRecords, null, pendingUserName,
					returnBaseObject, null, null, null);
			// Index 1 of the results is the error message, null when the put worked.
			return new Result(connectionData, results[1]);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Puts the updates to the cross-reference record of the system (by name) with the source key;
	 * the Result holds the error message of a failed put, null when the put worked.
	 */
	@Override
	public Result putXrefRecord(ConnectionData connectionData, ReposPackage pack, String comment, String xrefKeyValue,
			List rpcRecords, boolean dupValue) throws ReposException, AccessException
	{
		try {
			checkOrsAccess(connectionData);
			String[] results = AdminTrustUtil.putRecord(connectionData, pack, xrefKeyValue, rpcRecords, comment, null,
					dupValue, null, null, null);
			// As in putRecord, index 1 is the error message, null when the put worked.
			return new Result(connectionData, results[1]);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * Puts the updates to a record as {@link AdminTrustUtil#putRecord} does with the same
	 * arguments: the record key, the updates, the system, the key type, the update flag, the
	 * interaction id and the effective period; returns its results (rowid, error message, source
	 * key, cross-reference rowid).
	 */
	@Override
	public String[] putRecord(ConnectionData connectionData, ReposPackage pack, String applyValidations,
			List rpcRecords, String comment, String autoComment, boolean fromRI, String pendingUserName, Date wfData,
			Date locale) throws ReposException, AccessException
	{
		try {
			checkOrsAccess(connectionData);
			// The arguments go through in the order given, and the results array is returned as it
			// comes.
			return AdminTrustUtil.putRecord(connectionData, pack, applyValidations, rpcRecords, comment, autoComment,
					fromRI, pendingUserName, wfData, locale);
		} catch (Throwable t) {
			throw handleAccessRepos(t);
		}
	}

	/**
	 * A null date stays null. Otherwise it is the same millisecond instant, time of day included.
	 */
	private static java.sql.Date sqlDate(Date date) {
		return date == null ? null : new java.sql.Date(date.getTime());
	}

	/**
	 * Gives a one-element list for a value and an empty list for null. It is a new ArrayList, so
	 * it can be changed.
	 */
	private static <T> List<T> listOf(T element) {
		List<T> list = new ArrayList<T>();
		if (element != null) {
			list.add(element);
		}
		return list;
	}
}
