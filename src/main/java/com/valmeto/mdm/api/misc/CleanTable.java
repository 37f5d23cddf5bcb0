/*
 * Empties a repository table and its supporting tables, refusing RBO support tables and any table
 * whose foreign-key child tables still hold rows. A request can use the SIF call flow, where
 * prepareInputData reads the table, staging, truncate and sequence flags before process and
 * fillResponse run. It can also use the local static execute, which sets the fields itself, calls
 * process, flushes the Deala and closes the provider. process deletes the table, then its child
 * tables depth first, then the merge assignments, and resets sequences for base objects. The
 * message builder collects each cleaned table for the response.
 */
package com.valmeto.mdm.api.misc;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.api.AbstractSifCall;
import com.valmeto.mdm.api.BaseSifCallContext;
import com.valmeto.mdm.api.DealaProvider;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.api.SifCallWorkspace;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.mrm.CleanTableRequest;
import com.quanotro.sif.message.mrm.CleanTableResponse;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.apache.log4j.Logger;

public class CleanTable extends AbstractSifCall<
        CleanTableRequest,
        CleanTableResponse,
        DataAccessExecutionObject,
        SifCallWorkspace> {

	private static final Logger LOGGER = Logger.getLogger(CleanTable.class);
	
	private MrmTable mrmTable;
	private boolean cleanStaging;
	private boolean useTruncate;
    /**
     * Defaults to true, and only prepareInputData overwrites it, so the local static execute
     * always rewinds sequences for base objects.
     */
    private boolean resetSequences = true;

	/**
	 * Each deleted table appends its name and a comma, e.g. "Successfully cleaned tables:
	 * C_A,C_A_STG,C_REPOS_USER_MERGE_ASSIGNMENTS WHERE ROWID_TABLE='id'".
	 */
	private StringBuilder message = new StringBuilder("Successfully cleaned tables: ");
    private ConnectionData connectionData = null;

	/**
	 * Loads the repository for the connection and builds the call context from it; a
	 * ReposException propagates to the caller.
	 */
	public CleanTable(ConnectionData aConnectionData) throws ReposException {
        connectionData = aConnectionData;
        MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
        BaseSifCallContext context = new BaseSifCallContext(new DealaProvider(connectionData, repos), repos);
        this.setContext(context);
	}
	
	public static void execute(ConnectionData connectionData,
			CleanTableRequest cleanRequest, CleanTableResponse response) throws DataAccessException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(String.format("Clean procedure for Quanotro object: %s with staging cleanup: %b, truncate mode: %b",
					cleanRequest.getQuanotroObjectUid(), cleanRequest.isCleanStaging(), cleanRequest.isUseTruncate()));
		}
		
		CleanTable cleanTable;
		try {
			// Repository failures are wrapped in DataAccessException so both static entry points
			// throw only that type; the instance execute is then called with a null first
			// argument.
			cleanTable = new CleanTable(connectionData);
		} catch (ReposException e) {
			LOGGER.error(e);
			throw new DataAccessException(e, "");
		}

        cleanTable.execute(null, cleanRequest, response);
	}
	
	public static void execute(ConnectionData connectionData, String quanotroObjectUid,
			boolean isCleanStaging, boolean isUseTruncate) throws DataAccessException {
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(String.format("Local call of Clean procedure for Quanotro object: %s with staging cleanup: %b, truncate mode: %b",
					quanotroObjectUid, isCleanStaging, isUseTruncate));
		}
		
		CleanTable cleanTable = null;
		try {
            cleanTable = new CleanTable(connectionData);

			// Fields are set directly here because this path does not go through prepareInputData.
			cleanTable.mrmTable = getTableMetaData(cleanTable.getMrmRepository(), quanotroObjectUid);
			cleanTable.cleanStaging = isCleanStaging;
			cleanTable.useTruncate = isUseTruncate;

			// process does not use its workspace, so the null from loadWorkspace is accepted.
			cleanTable.process(cleanTable.loadWorkspace());
			
			cleanTable.getDeala().flush();

		} catch (ReposException e) {
			LOGGER.error(e);
			throw new DataAccessException(e, "");
		} catch (SQLException e) {
            LOGGER.error(e);
            throw new DataAccessException(e, "");
        } finally {
            if (cleanTable != null) {
                // Runs on success and on every exception, so the provider is closed whenever the
                // instance was created, even if process or flush fails.
                cleanTable.getContext().getDealaProvider().onClose();
            }
        }

	}

	@Override
	protected void initConfig(MrmRepository repos) {
		
		
	}

	@Override
	protected SifCallWorkspace loadWorkspace() {
		return null;
	}

	@Override
	protected void prepareInputData(CleanTableRequest request,
                                    DataAccessExecutionObject execProc, Object... params) throws DataAccessException {
		
		mrmTable = getTableMetaData(getMrmRepository(), request.getQuanotroObjectUid());
		cleanStaging = request.isCleanStaging();
		useTruncate = request.isUseTruncate();
        resetSequences = request.isResetSequences();
	}

	/**
	 * The uid is resolved to an object type, then to a name, which is looked up in the repository;
	 * an unknown name raises SIP-20090 carrying that name.
	 */
	private static MrmTable getTableMetaData(MrmRepository repository, String quanotroObjectUid) throws DataAccessException {
		QuanotroObjectType type = QuanotroObjectType.getQuanotroObjectType(quanotroObjectUid);
		String objectName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid, type);

		MrmTable metaData = repository.findTableByName(objectName);
		if (metaData == null) {
			DataAccessException e = new DataAccessException("SIP-20090", objectName, null,null);
			LOGGER.error(e);
            throw e;
		}
		return metaData;
	}
	
	@Override
	protected void process(SifCallWorkspace workspace) throws DataAccessException {
		// Both checks run before any delete, so a refused table leaves every table untouched.
		checkRBO();
		checkChildren();
		
		LOGGER.debug("Clean table rows");
		deleteRows(mrmTable.getName());

		LOGGER.debug("Clean supporting tables");
		cleanSupportingTables(mrmTable);

		deleteUserMergeAssignments();

        // Sequences are rewound only for base objects; other table types stop after the assignment
        // cleanup.
        if (mrmTable.getTableType() == TableType.BASE_OBJECT.getId()) {
            rewindSequences();
        }

	}

	private void rewindSequences() throws DataAccessException {
        if (resetSequences) {
            LOGGER.debug("Rewind sequences");

            Timestamp now = new Timestamp(System.currentTimeMillis());
            String name = mrmTable.getName();

            // Resets KEY_COUNT to 1 for the three sequences named after the table, e.g. table C_A
            // gives C_A_PKQ, C_A_MOQ and C_A_XREQ, and stamps the change date of the release
            // table.
            String sql = "UPDATE C_REPOS_SEQUENCE SET KEY_COUNT=1, LAST_UPDATE_DATE=?, CREATE_DATE=? WHERE SEQUENCE_NAME in (?,?,?)";
            getDeala().toExecute(sql, now, now, name + "_PKQ", name + "_MOQ", name + "_XREQ");
            sql = "UPDATE C_REPOS_DB_RELEASE SET LAST_CHANGE_DATE=?";
            getDeala().toExecute(sql, now);

            message.append(". Sequences rewinded for ").append(name);
        }
	}

	private void cleanSupportingTables(MrmTable parentTable) throws DataAccessException {
		// Depth first: each child is deleted before its own children, and a skipped staging table
		// also skips everything beneath it.
		for (MrmTable child : parentTable.getChildTables()) {
			if (child.getTableType() == TableType.STAGING.getId() && !cleanStaging) {
				LOGGER.debug("Skip staging cleaning");
				continue;
			}

			deleteRows(child.getName());
			cleanSupportingTables(child);
		}
		
	}
	
	private void deleteRows(String name) throws DataAccessException {
		// A truncate SQLException is rethrown with the table name; the name reaches the message
		// only after the delete or truncate returns.
		if (useTruncate) {
			try {
				getDeala().apiTruncateTable(name);
			} catch (SQLException e) {
				LOGGER.error(e);
				throw new DataAccessException(e, "Error truncating table " + name);
			}
		} else {
			getDeala().toExecute("DELETE " + name);
		}
		message.append(name).append(',');
	}

	
	private void deleteUserMergeAssignments() throws DataAccessException {
		LOGGER.debug("Clean user merge assignments");
		String sql = "DELETE C_REPOS_USER_MERGE_ASSIGNMENTS WHERE ROWID_TABLE=?";
		// Only assignment rows for this table's id are removed, and the message records that
		// filter rather than a bare table name.
		getDeala().toExecute(sql, mrmTable.getId());
		message.append("C_REPOS_USER_MERGE_ASSIGNMENTS WHERE ROWID_TABLE='").append(mrmTable.getId()).append("'");
	}

	/**
	 * For example C_RBO_HIERARCHY and C_RBO_HIERARCHY_X are refused, while C_RBO_HIERARCHYX is
	 * not.
	 */
	private void checkRBO() throws DataAccessException {
		// Matches any table whose name is one of these names, or begins with one of them
		// followed by an underscore.
		if (mrmTable.getName().matches(String.format("(%s|%s|%s)(_.*)?",
				"C_RBO_BO_CLASS",
				"C_RBO_HIERARCHY",
				"C_RBO_REL_TYPE"))) {
			
			DataAccessException e = new DataAccessException("SIP-14417",
					"HM support tables cannot be cleaned through cleanTable API", null, null);
			
			LOGGER.error(e.getMessage());
			throw e;			
		}
	}

	private void checkChildren() throws DataAccessException {
		LOGGER.debug("Check rows in child tables");
		List<ForeignKey> childFks = MetaDataUtils.collectForeignKeys(getMrmRepository(), mrmTable);
		for (ForeignKey fk : childFks) {
			// Counts every row of the child table, not only rows pointing at this table, so any
			// row there blocks the clean with SIP-20091 naming that child.
			String sql = "SELECT COUNT(*) FROM " + fk.getChildBoTableName();
			Long cnt;
			try {
				cnt = getDeala().queryLong(sql);
			} catch (SQLException e) {
				LOGGER.error(e);
				throw new DataAccessException("SIP-14417", null, sql, e);
			}
			if (cnt > 0L) {
				DataAccessException e = new DataAccessException("SIP-20091", fk.getChildBoTableName(), null,null);
				LOGGER.error(e.getMessage());
				throw e;	
			}
		}
	}

	@Override
	protected void fillResponse(SifCallWorkspace workspace,
			CleanTableResponse response) {

		response.setMessage(message.toString());
	}

}
