package com.valmeto.mdm.batch.load;

import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataAccessObject;
import com.torsanor.util.AppProperties;
import com.torsanor.util.StringUtil;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.api.put.ColumnLookupInfo;
import com.valmeto.mdm.api.put.FkLookUpResult;
import com.valmeto.mdm.api.put.LookupUtil;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.dba.deala.DBType;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.UberUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Helper class for the load process that encapsulates the foreign key lookup
 * processing. For each incoming FK value the lookup identifies a target BO or
 * xref row, providing the BO and xref rowids and HSI values.
 * <p>
 * Most of the information required for the lookup process is gathered during
 * construction. This class builds a query to perform lookups for each fk column
 * using the lookup configuration of the staging table when available, or the
 * foreign key information of the BO otherwise.
 */
class LoadLookup {
	private static Logger g_log = LogManager.getLogger(UberUtil
			.getThisClass());
	private static final String ORIG = "ORIG_ROWID_OBJECT";
	private static final String RO = "ROWID_OBJECT";
	private static final String XRF = "ROWID_XREF";
	private static final String PKEY = "PKEY_SRC_OBJECT";
	private static final String SYS = "ROWID_SYSTEM";
	// Passed in via construction
	private Deala m_deala;
	private MrmRepository m_repos;
	private MrmTable m_bo;
	private MrmTable m_stage;
	private String m_driverTable;
	// Gathered
	private Map<String, ForeignKey> m_foreignKeys;
	private Map<String, ColumnLookupInfo> m_stageLookups;
	// The following is where this class's work shows up
	private ArrayList<TableJoinInfo> m_joinInfo;
	private String m_lookupQuery;
	private Map<String, MrmColumn> m_fkColumns;
	private Map<String, FkLookUpResult> m_defaultLookupResults;
	// Hierarchy Manager relationship object members
	private HmRelationshipObject m_hmRelationship;
	private boolean m_isHmRelationship;
	private HmRelationType m_hmRelationType;
	// Hierarchy Manager relationship type
	private enum HmRelationType {
		REL_BO, // BO to BO relationship
		REL_FK // FK relationship
	};
	// Hierarchy Manager column names added to the lookup query
	private List<String> m_hmColumns;
	// Parameters for the timeline conditions of the lookup query
	protected List<Object> versioningParams = new LinkedList<>();

	/**
	 * Default constructor
	 * 
	 * @param deala
	 *            - Deala instance to issue the DB queries
	 * @param repos
	 *            - MrmRepository instance. Provides interfaces to the request
	 *            metadata.
	 * @param bo
	 *            - MrmTable for for the BO being loaded.
	 * @param stage
	 *            - MrmTable for the staging table.
	 * @param driverTable
	 *            - name of the driver table
	 */
	LoadLookup(Deala deala, MrmRepository repos, MrmTable bo, MrmTable stage,
			String driverTable) throws SQLException {
		//
		m_deala = deala;
		m_repos = repos;
		m_bo = bo;
		m_stage = stage;
		m_driverTable = driverTable;
		//
		m_foreignKeys = MetaDataUtils.loadParentForeignKeys(repos, bo);
		m_stageLookups = LookupUtil.getLookupConfig(repos, stage);
		// only for Hierarchy Manager enabled tables
		m_isHmRelationship = false;
		if (m_bo.isHmTable()) {
			m_hmRelationship = m_repos.findHmRelationshipObjectByTableName(m_bo.getName());
			m_isHmRelationship = (m_hmRelationship != null);
			if (m_isHmRelationship) {
				// set the relation type and create hmColumn array
				if (m_hmRelationship.isFKRelationship()){
					m_hmRelationType = HmRelationType.REL_FK;
				} else {
					m_hmRelationType = HmRelationType.REL_BO;
				}
				//
				m_hmColumns = new ArrayList<String>();
			}
		}
		//
		m_joinInfo = getJoinListForStageTable(m_foreignKeys, m_stageLookups);
		// With no FK columns on the stage table, the lookup query, FK columns and default results
		// stay null.
		if (m_joinInfo.size() > 0) {
			m_fkColumns = getBoColumnOfForeignKeys(m_repos, m_joinInfo,
					m_bo.getName());
			m_defaultLookupResults = getDefaultLookupResults(m_repos,
					m_joinInfo, m_bo.getName(), m_foreignKeys);
			m_lookupQuery = generateSelectQueryForFKLookup(m_driverTable,
					m_joinInfo);
		}
	}

	/**
	 * Get the join information for each fk columns for the staging table. This
	 * information will be used to build the query to find the lookup results
	 * for incoming FK values.
	 * 
	 * @return - List of tables and joins for each fk column.
	 */
	ArrayList<TableJoinInfo> getJoinInformation() {
		return m_joinInfo;
	}

	/**
	 * Get the lookup query that is generated using the join information.
	 * 
	 * @return - lookup query
	 */
	String getLookupQuery() {
		return m_lookupQuery;
	}

	/**
	 * Get the foreign key columns for the BO table. This is a map between the
	 * BO column name and the MrmColumn instance.
	 * 
	 * @return - Map of BO column name and the column information.
	 */
	Map<String, MrmColumn> getFkColumns() {
		return m_fkColumns;
	}
	
	/**
	 * Get the Hierarchy manager columns for the BO driver table.
	 * This is the list of HM column names appended to the lookup
	 * SQL statement.
	 * 
	 * @return - List of HM column names
	 */
	List<String> getHmColumns() {
		return m_hmColumns;
	}	

	/**
	 * Finds the join info for each fk column in the stage table and returns
	 * the list.
	 * 
	 * @param boForeignKeysByColumnName
	 *            - List of foreign keys for the BO identified by column names.
	 * @param stageLookups
	 *            - List of lookup configuration for the staging table.
	 * @return - join info lists for columns with foreign keys and lookup
	 *         information.
	 */
	private ArrayList<TableJoinInfo> getJoinListForStageTable(
			Map<String, ForeignKey> boForeignKeysByColumnName,
			Map<String, ColumnLookupInfo> stageLookups) {
		//
		ArrayList<TableJoinInfo> joinList = new ArrayList<TableJoinInfo>();
		//
		Iterator<MrmColumn> iter = m_stage.getColumns().iterator();
		while (iter.hasNext()) {
			MrmColumn stageColumn = iter.next();
			// Skip system columns on stage
			if (stageColumn.isSystemColumn(m_stage)) {
				continue;
			}
			// Get the matching foreign key
			ForeignKey boFk = boForeignKeysByColumnName.get(stageColumn
					.getName());
			if (boFk == null) {
				continue;
			}
			// Get the join info for matching fk
			TableJoinInfo joinInfo = getFKJoinInfo(stageColumn, boFk,
					stageLookups);
			joinList.add(joinInfo);
		}
		return joinList;
	}

	/**
	 * Get the join information for the foreign key. Joins is provided for a
	 * matching lookup configuration or foreign key information.
	 * 
	 * @param stageColumn
	 *            - staging table column
	 * @param boFk
	 *            - the foreign key in the BO matching the stage table column
	 * @param stageLookups
	 *            - Lookup configuration of the stage table
	 * @return - join information for the staging table column
	 */
	private TableJoinInfo getFKJoinInfo(MrmColumn stageColumn,
			ForeignKey boFk, Map<String, ColumnLookupInfo> stageLookups) {
		//
		int combinationId = LookupUtil.getRelationAndLookUpCombinationId(
				stageColumn, boFk, stageLookups);
		//
		ColumnLookupInfo columnLookup = stageLookups.get(stageColumn.getName());
		//
		TableJoinInfo joinInfo = new TableJoinInfo();
		//
		joinInfo.m_fkColumn = stageColumn.getName();
		if (columnLookup == null) {
			joinInfo.m_parentTable = boFk.getParentTableName();
		} else {
			joinInfo.m_parentTable = columnLookup.m_luTable;
		}
		// The combination id from LookupUtil picks what the stage value is matched against and
		// which parent columns are returned. Any id outside 1 to 10 raises an Error, so a new
		// combination must be added here before use.
		if (combinationId == 1 || combinationId == 3) {
			// Match: stage column with the xref's original rowid object
			joinInfo.m_parentTable += "_XREF";
			joinInfo.m_parentBoColumn = RO;
			joinInfo.m_parentXrefColumn = XRF;
			// Keys of m_joinColumns are stage columns or quoted literals, and values are
			// parent-table columns. The map key is the stage side, so each stage column can appear
			// only once per join.
			joinInfo.m_joinColumns.put(stageColumn.getName(), ORIG);
		} else if (combinationId == 2) {
			// Match: stage column with pkey and lookup system
			joinInfo.m_parentBoColumn = RO;
			joinInfo.m_parentXrefColumn = XRF;
			joinInfo.m_joinColumns.put(stageColumn.getName(), PKEY);
			// The lookup system name is quoted here so that, in the join loop, it is recognised as
			// a literal by its quote and emitted unprefixed. Other keys of m_joinColumns are
			// treated as STAGE column names.
			String systemName = String.format("'%s'", columnLookup.m_luSystem);
			joinInfo.m_joinColumns.put(systemName, SYS);
		} else if (combinationId == 4) {
			// Match: stage column with the lookup column of the xref
			joinInfo.m_parentTable += "_XREF";
			joinInfo.m_parentBoColumn = RO;
			joinInfo.m_parentXrefColumn = XRF;
			joinInfo.m_joinColumns.put(stageColumn.getName(), columnLookup.m_luColumn);
		} else if (combinationId == 8 || combinationId == 10) {
			// Match: stage column with the parent unique column of the xref
			joinInfo.m_parentTable += "_XREF";
			joinInfo.m_parentBoColumn = boFk.getParentColumnName();
			joinInfo.m_parentXrefColumn = boFk.getParentColumnName();
			joinInfo.m_joinColumns.put(stageColumn.getName(), boFk.getParentColumnName());
			// Returning the parent's unique column instead of ROWID_OBJECT makes the query select
			// the BO's value and forces a DISTINCT wrapper. Several xref rows can share one BO
			// row.
			joinInfo.m_relationIsOnUk = true;
		} else if (combinationId == 9) {
			// Match: stage column with pkey and lookup system, relation on unique column
			joinInfo.m_parentBoColumn = boFk.getParentColumnName();
			joinInfo.m_parentXrefColumn = boFk.getParentColumnName();
			joinInfo.m_joinColumns.put(stageColumn.getName(), PKEY);
			String systemName = String.format("'%s'", columnLookup.m_luSystem);
			joinInfo.m_joinColumns.put(systemName, SYS);
			joinInfo.m_relationIsOnUk = true;
		} else if (combinationId == 5 || combinationId == 6) {
			// Match: stage column with xref rowid
			joinInfo.m_parentBoColumn = joinInfo.m_parentXrefColumn = XRF;
			joinInfo.m_joinColumns.put(stageColumn.getName(), XRF);
		} else if (combinationId == 7) {
			// Match: stage column with pkey and lookup system, returning xref rowid
			joinInfo.m_parentBoColumn = joinInfo.m_parentXrefColumn = XRF;
			joinInfo.m_joinColumns.put(stageColumn.getName(), PKEY);
			String systemName = String.format("'%s'", columnLookup.m_luSystem);
			joinInfo.m_joinColumns.put(systemName, SYS);
		} else {
			throw new Error();
		}
		//
		joinInfo.m_defaultValue = getDefaultValueForBoColumn(stageColumn.getName());
		// periodic versioning check when both the BO and the parent table
		// have periodic versioning
		if (m_bo.getTable().getPeriodicVersioningInd() 
				&& boFk.getParentTable().getTable().getPeriodicVersioningInd()) {
			joinInfo.m_periodicVersioningCheckRequired = true;
		}
		// timeline check when the parent table is versioned and the
		// lookup timeline validation is enabled
		if (boFk.getParentTable().getTable().getVersioningInd() && 
				AppProperties.getInstance().getBooleanProperty("cmx.server.validate.lookup.timeline.onload", false)) {
			joinInfo.m_versioningCheckRequired = true;
		}
		// debug
		if (g_log.isDebugEnabled()) {
			g_log.debug(String.format("* Join information for %s - %s",
					stageColumn.getName(), boFk.getParentTableName()));
			g_log.debug(String.format("  %s %s", "m_parentTable",
					joinInfo.m_parentTable));
			g_log.debug(String.format("  %s %s", "m_parentBoColumn",
					joinInfo.m_parentBoColumn));
			g_log.debug(String.format("  %s %s", "m_parentXrefColumn",
					joinInfo.m_parentXrefColumn));
			g_log.debug(String.format("  %s %s", "m_relationIsOnUk",
					joinInfo.m_relationIsOnUk));
			g_log.debug(String.format("  %s %s", "m_joinColumns",
					joinInfo.m_joinColumns));
			g_log.debug(String.format("  %s %s", "m_fkColumn",
					joinInfo.m_fkColumn));
			g_log.debug(String.format("  %s %s", "m_defaultValue",
					joinInfo.m_defaultValue));
		}
		//
		return joinInfo;
	}

	private Object getDefaultValueForBoColumn(String stageColumnName) {
		// Expects the BO to have a column with the stage column's name. This holds because the
		// caller only uses names that are keys of the BO foreign key map.
		MrmColumn boColumn = m_bo.findColumnByName(stageColumnName);
		Object defaultValue = null;
		if (boColumn.getColumn().getDataDefault() != null) {
			defaultValue = MetaDataUtils.getDefaultValueForColumn(boColumn);
		}
		return defaultValue;
	}

	/**
	 * For each foreign key columns in the staging table, generate the lookup
	 * query. All the join details are communicated through the joinList
	 * argument.
	 * 
	 * The following columns are included in the select clause for each join
	 * 
	 * 1. column with input value - ColumnSuffixes.INPUT
	 * 
	 * 2. column with BO value - ColumnSuffixes.BO
	 * 
	 * 3. column with cross reference value - ColumnSuffixes.XREF
	 * 
	 * 4. column with the hub state indicator - ColumnSuffixes.HSI
	 * 
	 * 5. column with the rowid period, if required - ColumnSuffixes.RP
	 * 
	 * @param driverTable
	 *            - driver table name
	 * @param joinList
	 *            - list of joins - one for each stage column.
	 * @return - SQL Query to perform foreign key lookups
	 * @throws SQLException
	 *             - SQL errors
	 */
	private String generateSelectQueryForFKLookup(String driverTable,
			ArrayList<TableJoinInfo> joinList) throws SQLException {
		//
		StringBuilder sqlStatement = new StringBuilder();
		StringBuilder select = new StringBuilder();
		StringBuilder joins = new StringBuilder();
		List<String> tableAliases = new ArrayList<String>();	
		//
		int i = 0;
		//
		boolean removeDuplicates = false;
		//
		Iterator<TableJoinInfo> iJoin = joinList.iterator();
		while (iJoin.hasNext()) {
			TableJoinInfo join = iJoin.next();
			//
			String columnInput;
			String columnBo;
			String columnXref;
			String columnHsi;
			String columnRowidPeriod;
			//
			++i;
			//
			if (i == 1) {
				// get the pkey of the staging table from the driver table
				select.append("DRIVER.ROWID_OBJECT, DRIVER.PKEY_SRC_OBJECT");
				// get the HSI from the stage table
				select.append(", STAGE.HUB_STATE_IND STAGE_HSI");
				// for periodic versioning check, we also need to extract 
				// the ROWID_PERIOD from the stage table
				if (join.m_periodicVersioningCheckRequired) {
					select.append(", STAGE.ROWID_PERIOD STAGE_RP");
				}
				// include the driver table and the staging table in the
				// query joins
				joins.append(" FROM ");
				joins.append(driverTable);
				joins.append(" DRIVER ");
				joins.append(" INNER JOIN ");
				joins.append(m_stage.getName());
				// The select starts with the driver key, then the stage HSI. For each FK it adds
				// input, BO, xref and HSI columns, plus the rowid period when periodic versioning
				// applies.
				if (m_deala.getDBType() == DBType.SQL_SERVER) {
					// On SQL Server, FORCESEEK is applied to the stage table and to every lookup
					// table joined below.
					joins.append(" STAGE WITH (FORCESEEK) ");
				} else {
					joins.append(" STAGE ");
				}
				// The first two bind parameters are the driver BLOCK and VERSION_SEQ. They come
				// before any timeline parameters.
				joins.append(" ON ( DRIVER.BLOCK = ? AND DRIVER.VERSION_SEQ = ? ");
				joins.append(" AND STAGE.PKEY_SRC_OBJECT = DRIVER.PKEY_SRC_OBJECT ");
				joins.append(" AND STAGE.VERSION_SEQ = DRIVER.VERSION_SEQ ) ");
				tableAliases.add("DRIVER");
				tableAliases.add("STAGE");
			}
			//
			columnInput = LoadUtils.getColumnNameWithPrefix(join.m_fkColumn,
					ColumnSuffixes.INPUT);
			columnBo = LoadUtils.getColumnNameWithPrefix(join.m_fkColumn,
					ColumnSuffixes.BO);
			columnXref = LoadUtils.getColumnNameWithPrefix(join.m_fkColumn,
					ColumnSuffixes.XREF);
			columnHsi = LoadUtils.getColumnNameWithPrefix(join.m_fkColumn,
					ColumnSuffixes.HSI);
			columnRowidPeriod = LoadUtils.getColumnNameWithPrefix(join.m_fkColumn,
					ColumnSuffixes.RP);
			// find the default lookup
			FkLookUpResult defaultResult = null;
			// A default lookup is never used for joins on PKEY_SRC_OBJECT. There the stage value
			// must be paired with a lookup system, so a NULL cannot be replaced by a default.
			if (m_defaultLookupResults != null
					&& !join.m_joinColumns
							.containsValue(PKEY)) {
				defaultResult = m_defaultLookupResults.get(join.m_fkColumn);
			}
			// get the input FK value and change it to default if the default
			// result is available
			if (defaultResult != null) {
				//
				String sqlCaseStatement = new String("");
				// String defaults are quoted, and on Oracle an NCHAR type gets the n'' prefix.
				// Numeric defaults are inlined unquoted. The default value is formatted directly
				// into the SQL text.
				if (defaultResult.getColumn().getDataType().isString()) {
					if (m_deala.getDBType() == DBType.ORACLE
							&& defaultResult.getColumn().getDataType().isNString())
						sqlCaseStatement = ", CASE WHEN STAGE.%s IS NULL THEN n'%s' ELSE STAGE.%s END %s";
					else
						sqlCaseStatement = ", CASE WHEN STAGE.%s IS NULL THEN '%s' ELSE STAGE.%s END %s";
				} else {
					sqlCaseStatement = ", CASE WHEN STAGE.%s IS NULL THEN %s ELSE STAGE.%s END %s";
				}
				//
				String incomingFkValue = new String();
				// ROWID_OBJECT values are padded to 14 characters so the substituted default
				// matches the stored width of rowid columns.
				if (RO.equals(join.m_parentBoColumn))
					incomingFkValue = StringUtil.pad(defaultResult.getIncomingFkValue()
							.toString(), 14);
				else
					incomingFkValue = defaultResult.getIncomingFkValue()
							.toString();
				//
				select.append(String.format(sqlCaseStatement, join.m_fkColumn,
						incomingFkValue, join.m_fkColumn, columnInput));
			} else
				select.append(String.format(", STAGE.%s %s", join.m_fkColumn,
						columnInput));
			//
			String entityBoName = join.m_parentTable.substring(0,
					join.m_parentTable.length() - 5);
			//
			String boAlias;
			String xrefAlias;
			// Fixed aliases are needed because the HM validation join below refers to
			// XREF_REL_TYPE, XREF_HIERARCHY, BO_REL_TYPE and the XREF_ENTITY1/2_TYPE aliases by
			// name. Other joins use the numbered aliases BOi and XREFi.
			if (join.m_parentTable.contains("C_RBO_REL_TYPE")) {
				boAlias = "BO_REL_TYPE";
				xrefAlias = "XREF_REL_TYPE";
			} else if (join.m_parentTable.contains("C_RBO_HIERARCHY")) {
				boAlias = "BO_HIERARCHY";
				xrefAlias = "XREF_HIERARCHY";
			} else if (isBoClass(1, entityBoName, join.m_fkColumn)) {
				boAlias = "BO_ENTITY1";
				xrefAlias = "XREF_ENTITY1";
			} else if (isBoClass(2, entityBoName, join.m_fkColumn)) {
				boAlias = "BO_ENTITY2";
				xrefAlias = "XREF_ENTITY2";
			} else {
				boAlias = "BO" + i;
				xrefAlias = "XREF" + i;
			}
			//
			if (join.m_relationIsOnUk)
			{
				// For a relation on a unique column, take the BO's value and
				// remove duplicate rows with a distinct select
				removeDuplicates = true;
				select.append(String.format(", %s.%s %s", boAlias,
						join.m_parentBoColumn, columnBo));
			} else
				select.append(String.format(", %s.%s %s", xrefAlias,
					join.m_parentBoColumn, columnBo));
			//
			select.append(String.format(", %s.%s %s", xrefAlias,
					join.m_parentXrefColumn, columnXref));
			//
			select.append(String.format(", %s.%s %s", boAlias,
					"HUB_STATE_IND", columnHsi));
			//
			if (join.m_periodicVersioningCheckRequired) {
				select.append(String.format(", %s.%s %s", xrefAlias,
						"ROWID_PERIOD", columnRowidPeriod));
			}
			// Add the lookup table join
			if (m_deala.getDBType() == DBType.SQL_SERVER)
				joins.append(String.format(
						" LEFT OUTER JOIN %s %s WITH (FORCESEEK) ",
						join.m_parentTable, xrefAlias));
			else
				joins.append(String.format(" LEFT OUTER JOIN %s %s ",
						join.m_parentTable, xrefAlias));
			tableAliases.add(xrefAlias);
			//
			boolean firstCondition = true;
			boolean timelineCondition = false;
			Iterator<String> iJoinCol = join.m_joinColumns.keySet().iterator();
			while (iJoinCol.hasNext()) {
				//
				String oColumnValue = iJoinCol.next();
				String matchingColumn = join.m_joinColumns.get(oColumnValue);
				//
				String columnValue;
				// Keys that parse as int are emitted as numeric literals. Quoted keys are emitted
				// as written, and anything else is read as a STAGE column.
				if (isNumeric(oColumnValue)) {
					// numeric literal is passed to the lookup query as is
					columnValue = oColumnValue;
				} else if (oColumnValue.indexOf("'") == -1) {
					String tempColumnValue = "STAGE." + oColumnValue;
					if (defaultResult != null) {
						//
						String sqlCaseStatement = new String("");
						if (defaultResult.getColumn().getDataType().isString()) {
							if (m_deala.getDBType().equals(DBType.ORACLE)&& 
									defaultResult.getColumn().getDataType().isNString()) {
								sqlCaseStatement = "CASE WHEN %s IS NULL THEN n'%s' ELSE %s END";
							}  else {
								sqlCaseStatement = "CASE WHEN %s IS NULL THEN '%s' ELSE %s END";
							}
						} else {
							sqlCaseStatement = "CASE WHEN %s IS NULL THEN %s ELSE %s END";
						}
						//
						String IncomingFkXrefValue = new String();
						// Only a match on ORIG_ROWID_OBJECT uses the padded incoming default
						// value. Other join columns use the default's xref value.
						if (ORIG.equals(matchingColumn)) {
							IncomingFkXrefValue = StringUtil.pad(defaultResult
									.getIncomingFkValue().toString(),
									14);
						} else {
							IncomingFkXrefValue = defaultResult
									.getFkXrefValue().toString();
						}
						//
						columnValue = String.format(sqlCaseStatement,
								tempColumnValue, IncomingFkXrefValue,
								tempColumnValue);
					} else {
						columnValue = tempColumnValue;
					}
				} else {
					columnValue = oColumnValue;
				}
				//
				if (firstCondition) {
					joins.append(" ON ( ");
					firstCondition = false;
				} else
					joins.append(" AND ");

				// DB2 outer join specific condition
				if (DBType.DB2.equals(m_deala.getDBType())
						&& defaultResult == null) {
					// To work around a NULL join, add a predicate on the stage value
					joins.append(String.format(
							"%s IS NOT NULL AND (%s.%s = %s)", columnValue,
							xrefAlias, matchingColumn, columnValue));

				} else {
					joins.append(String.format("%s.%s = %s", xrefAlias,
							matchingColumn, columnValue));
				}
				// for versioning: compare the incoming PERIOD_REFERENCE_TIME
				// with the timeline of the XREF row
				if (!timelineCondition && join.m_versioningCheckRequired) {
					joins.append(" AND ");
					joins.append(String.format(
									"coalesce(%s,?) <= coalesce(%s,?) AND coalesce(%s,?) >= coalesce(%s,?)",
									xrefAlias + ".PERIOD_START_DATE",
									"STAGE.PERIOD_REFERENCE_TIME",
									xrefAlias + ".PERIOD_END_DATE",
									"STAGE.PERIOD_REFERENCE_TIME"));
					// Versioning parameters accumulate on this instance. The query is generated
					// only once, from the constructor, so they match that query.
					versioningParams.add(VersioningUtil.getBeginningOfTime());
					versioningParams.add(VersioningUtil.getTruncatedTimestamp(new Date()));
					versioningParams.add(VersioningUtil.getEndOfTime());
					versioningParams.add(VersioningUtil.getTruncatedTimestamp(new Date()));
					timelineCondition = true;
				}
			}
			joins.append(" )");
			//
			String parentBoTable = join.m_parentTable.substring(0,
					join.m_parentTable.length() - 5);
			// Add the object table join
			if (m_deala.getDBType() == DBType.SQL_SERVER) {
				joins.append(String.format(
						" LEFT OUTER JOIN %s %s WITH (FORCESEEK) ",
						parentBoTable, boAlias));
			} else {
				joins.append(String.format(" LEFT OUTER JOIN %s %s",
						parentBoTable, boAlias));
			}

			//
			joins.append(String.format(" ON ( %s.%s = %s.%s )", boAlias,
					RO, xrefAlias,
					RO));
			//
			tableAliases.add(boAlias);
			// for Hierarchy Manager, get the active indicator of the
			// BO class of each FK entity
			if (m_isHmRelationship && m_hmRelationType == HmRelationType.REL_BO) {
				// BO-to-BO relationships can fan out through the BO class joins, so duplicates are
				// removed. Parent objects that are not HM tables get no class join.
				removeDuplicates = true;
				MrmBaseObject boEntity = m_repos.findBaseObjectByName(parentBoTable);
				if (!boEntity.isHmTable()) {
					continue;
				}
				String table = xrefAlias+"_TYPE";
				Map<String, ForeignKey> entityFks = MetaDataUtils.loadParentForeignKeys(m_repos, boEntity);
				Iterator<Map.Entry<String, ForeignKey>> entityFksIter = entityFks.entrySet().iterator();
				while (entityFksIter.hasNext()) {
					Map.Entry<String, ForeignKey> entry = entityFksIter.next();
					ForeignKey fk = entry.getValue();
					if (!UberUtil.equalsTrimmed("C_RBO_BO_CLASS", fk.getParentBoTableName())) {
						continue;
					}
					// Found the FK to the BO CLASS
					String column = table + "_IND";
					select.append(", ").append(table).append(".ACTIVE_IND ").append(column);
					//
					m_hmColumns.add(column);
					//
					joins.append(" LEFT OUTER JOIN C_RBO_BO_CLASS_XREF ").append(table);
					joins.append(" ON ( ");
					joins.append(table).append(".").append(fk.getParentXrefColumnName());
					joins.append(" = ").append(xrefAlias).append(".").append(fk.getChildColumnName());
					// Only active BO class xref rows are joined. The alias <xref>_TYPE_IND then
					// carries ACTIVE_IND, or NULL when no active class matches.
					joins.append(" AND ").append(table).append(".ACTIVE_IND = 1 ");
					joins.append(" ) ");
					//
					tableAliases.add(table);
				}
			}
			// a versioning enabled parent BO turns on removeDuplicates
			if (!removeDuplicates) {
				MrmBaseObject bo = m_repos.findBaseObjectByName(parentBoTable);
				removeDuplicates = bo.isVersionEnabled();
			}
		}
		// for Hierarchy Manager, join the relationship type and the
		// hierarchy to validate the relationship
		if (m_isHmRelationship && m_hmRelationType == HmRelationType.REL_BO) {
			select.append(", HM_REL.HIERARCHY_ID HM_VALID_IND");
			m_hmColumns.add("HM_VALID_IND");
			joins.append("LEFT OUTER JOIN ( SELECT DISTINCT H.ROWID_XREF HIERARCHY_ID, ");
			joins.append("R.ROWID_XREF REL_TYPE_ID, ");
			joins.append("R.ROWID_BO_CLASS1 BO_CLASS1_ID, ");
			joins.append("R.ROWID_BO_CLASS2 BO_CLASS2_ID ");
			joins.append("FROM C_RBO_REL_TYPE_XREF R ");
			joins.append("INNER JOIN C_REPOS_HM_RELATIONSHIP U ");
			joins.append("ON ( U.ROWID_REL_TYPE = R.ORIG_ROWID_OBJECT ) ");
			joins.append("INNER JOIN C_RBO_HIERARCHY_XREF H ");
			joins.append("ON ( H.ORIG_ROWID_OBJECT = U.ROWID_HIERARCHY ");
			joins.append("AND H.ACTIVE_IND = 1 ) ");
			joins.append("WHERE R.ACTIVE_IND = 1 ");
			joins.append("AND R.FK_REL_IND = 0 ) HM_REL ");
			joins.append("ON ( HM_REL.HIERARCHY_ID = XREF_HIERARCHY.ROWID_XREF ");
			joins.append("AND HM_REL.REL_TYPE_ID = XREF_REL_TYPE.ROWID_XREF ");
			joins.append("AND ( (HM_REL.BO_CLASS1_ID          = XREF_ENTITY1_TYPE.ROWID_XREF ");
			joins.append("AND HM_REL.BO_CLASS2_ID             = XREF_ENTITY2_TYPE.ROWID_XREF )  ");
			// DIRECTION_IND = 4 allows the entity classes to match in either order. Otherwise
			// entity 1 must map to BO_CLASS1 and entity 2 to BO_CLASS2. HM_VALID_IND is NULL when
			// no active relationship type and hierarchy pair matches.
			joins.append(" OR ((BO_REL_TYPE.DIRECTION_IND       = 4 )");
			joins.append("AND ( (HM_REL.BO_CLASS1_ID          = XREF_ENTITY1_TYPE.ROWID_XREF ");
			joins.append(" AND HM_REL.BO_CLASS2_ID             = XREF_ENTITY2_TYPE.ROWID_XREF ) ");
			joins.append(" OR (HM_REL.BO_CLASS1_ID             = XREF_ENTITY2_TYPE.ROWID_XREF ");
			joins.append(" AND HM_REL.BO_CLASS2_ID             = XREF_ENTITY1_TYPE.ROWID_XREF ) ) ) ) ) ");
			//
			tableAliases.add("HM_REL");
		}
		// opening select to remove duplicate rows
		if (removeDuplicates) {
			// The wrapped query is re-aliased as DRIVER so the final ORDER BY on DRIVER columns
			// works with or without DISTINCT.
			sqlStatement.append("SELECT DISTINCT DRIVER.* FROM ( ");
		}
		sqlStatement.append("SELECT ");
		// if Oracle, add hint with list of tables already appended
		if (m_deala.getDBType() == DBType.ORACLE) {
			// The Oracle USE_NL hint lists every alias collected so far, including HM_REL. Each
			// new join must add its alias to tableAliases.
			sqlStatement.append("/*+ USE_NL( ");
			Iterator<String> iAlias = tableAliases.iterator();
			while (iAlias.hasNext()) {
				sqlStatement.append(iAlias.next()).append(" ");
			}
			sqlStatement.append(") */ ");
		}
		sqlStatement.append(select);
		sqlStatement.append(joins);
		// close off the enclosing distinct select
		if (removeDuplicates) {
			sqlStatement.append(" ) DRIVER ");
		}
		//
		sqlStatement.append(" ORDER BY DRIVER.ROWID_OBJECT, DRIVER.PKEY_SRC_OBJECT ");
		//
		g_log.debug(sqlStatement);
		return sqlStatement.toString();
	}

	/**
	 * Get a map between the BO column name and MrmColumn instance. The column
	 * information for each join column is extracted.
	 * 
	 * @param repos
	 *            - MrmRepository instance. Provides the interface to request
	 *            metadata
	 * @param joinInfoList
	 *            - the join information
	 * @param boTableName
	 *            - name of the BO table
	 * @return - map of column information
	 */
	private Map<String, MrmColumn> getBoColumnOfForeignKeys(
			MrmRepository repos, ArrayList<TableJoinInfo> joinInfoList,
			String boTableName) {
		//
		Map<String, MrmColumn> boColumnList = new HashMap<String, MrmColumn>();
		//
		Iterator<TableJoinInfo> iJoinInfo = joinInfoList.iterator();
		while (iJoinInfo.hasNext()) {
			TableJoinInfo joinInfo = iJoinInfo.next();
			MrmColumn boColumn = repos.findColumnByName(boTableName,
					joinInfo.m_fkColumn);
			boColumnList.put(joinInfo.m_fkColumn, boColumn);
		}
		return boColumnList;
	}

	/**
	 * get Default Lookup Results
	 * 
	 * @param repos
	 * @param joinInfoList
	 * @param boTableName
	 * @param foreignKeysOfBo
	 * @return fkLookUpResultList
	 * @throws SQLException
	 */
	private Map<String, FkLookUpResult> getDefaultLookupResults(
			MrmRepository repos, ArrayList<TableJoinInfo> joinInfoList,
			String boTableName, Map<String, ForeignKey> foreignKeysOfBo)
			throws SQLException {
		Map<String, FkLookUpResult> fkLookUpResultList = new HashMap<String, FkLookUpResult>();
		Iterator<TableJoinInfo> iJoinInfo = joinInfoList.iterator();
		while (iJoinInfo.hasNext()) {
			TableJoinInfo joinInfo = iJoinInfo.next();
			if (joinInfo.m_defaultValue != null) {
				ForeignKey boFk = foreignKeysOfBo.get(joinInfo.m_fkColumn);
				MrmColumn boColumn = repos.findColumnByName(boTableName,
						joinInfo.m_fkColumn);
				Row lookUpRow = findParentUsingDefaultLookup(boColumn, boFk,
						joinInfo.m_defaultValue);
				// A default with no parent row, or an incomplete lookup result, yields no entry.
				// The stage NULL is then passed through unchanged.
				if (lookUpRow == null)
					// no parent row for the default value
					continue;
				FkLookUpResult luResult = LookupUtil.createFkLookUpResult(lookUpRow,
						boColumn, boFk, joinInfo.m_defaultValue);
				if (luResult != null && luResult.hasCompleteLookUpInfo()) {
					if (g_log.isDebugEnabled()) {
						g_log.debug(String.format(
								"Default lookup created for %s",
								boColumn.getName()));
					}
					fkLookUpResultList.put(joinInfo.m_fkColumn, luResult);
				}
			}
		}
		return fkLookUpResultList;
	}

	/**
	 * find Parent Using Default Lookup
	 * 
	 * @param column
	 * @param fk
	 * @param defaultValue
	 * @return lookUpRow
	 * @throws SQLException
	 */
	private Row findParentUsingDefaultLookup(MrmColumn column, ForeignKey fk,
			Object defaultValue) throws SQLException {
		Row lookUpRow;
		//
		if (RO.equals(fk.getParentColumnName())) {
			// A ROWID_OBJECT parent is resolved through its xref rows by target rowid. An
			// ROWID_XREF parent is looked up directly, and other parents by their unique column.
			String rowid = (String) defaultValue;
			// Try to find a xref row using the target rowid
			lookUpRow = BaseObjectQueries.findTargetRowidObjectInXref(null, m_deala,
					fk.getParentTableName(), rowid);
		} else if (XRF.equals(fk.getParentColumnName())) {
			// just search based on the rowid xref
			lookUpRow = BaseObjectQueries.findRowidXrefByRowidXref(null, m_deala,
					fk.getParentTableName(), defaultValue);
		} else
			lookUpRow = BaseObjectQueries.findRowidObjectByUniqueColumn(null, m_deala,
					fk.getParentTableName(), fk.getParentColumnName(),
					defaultValue, column.getColumn());
		return lookUpRow;
	}
	
	private boolean isBoClass(int entityNumber, String boTableName, String columnName) {
		if (m_hmRelationship == null) {
			return false;
		}
		Iterator it = m_hmRelationship.getRelObjectFks().iterator();
		while (it.hasNext()) {
			ReposHmRelObjectFksDataAccessObject relFk = (ReposHmRelObjectFksDataAccessObject) it.next();
			String relFkBoName = m_repos.findTableById(relFk.getRowidTable()).getName();
			if (!UberUtil.trimEqual(boTableName, relFkBoName)) {
				continue;
			}
			// Seq 1 and 2 select the relationship's first and second entity foreign keys.
			if (relFk.getSeq().intValue() == entityNumber) {
				// this is the fk record for entity one or two;
				// compare the single key column of the foreign key
				String constraint = relFk.getRowidKeyConstraint();
				MrmForeignKey foreignKey = m_repos.findForeignKeyById(constraint);
				// Only single-column foreign keys can identify entity 1 or 2. Composite keys never
				// match.
				if (foreignKey.getKeyColumnRowids().size() == 1) {
					Iterator<String> it2 = foreignKey.getKeyColumnRowids().iterator();
					while (it2.hasNext()) {
						if (UberUtil.trimEqual(columnName, m_repos.findColumnById(it2.next()).getName())) {
							return true;
						}
					}
				}
			}
		}
		//
		return false;
	}
	
	private boolean isNumeric(String input) {
		// Only values that fit an int count as numeric. Larger numbers, or ones with a decimal
		// point, are treated as column names.
		try {
			Integer.parseInt(input);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
