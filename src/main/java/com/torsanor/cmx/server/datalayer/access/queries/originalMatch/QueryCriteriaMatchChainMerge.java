/*
 * Builds a raw SELECT that walks match links in the object's match table, starting from one
 * record. It returns SOURCE, TARGET and MATCH_REVERSE_IND for each link.
 * constructQuery(SelectStatementBuilder) names the table from the base object, picks a DB2, SQL
 * Server or Oracle form by the builder's database type and stores the text in the builder. In
 * every form, TARGET falls back to ROWID_OBJECT_MATCHED when ORIG_ROWID_OBJECT_MATCHED is null,
 * and MATCH_REVERSE_IND defaults to 1. The record id is inlined, so the where-clause and binding
 * callbacks add nothing.
 */
package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class QueryCriteriaMatchChainMerge extends QueryCriteriaAdapter
		implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

	private final String baseObject;
	private final String rowidObject;

	public QueryCriteriaMatchChainMerge(String baseObject, String rowidObject) {
		super();
		this.baseObject = baseObject;
		this.rowidObject = rowidObject;
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {

		DatabaseType databaseType = selectStatementToModify.getDatabaseType();
		String tableName = baseObject + TableType.MATCHED.getTableSuffix();
		String sql;

		if (DatabaseType.DB2.isSameDatabase(databaseType)) {
			sql = getDb2Query(tableName);
		} else if (DatabaseType.SQLSERVER.isSameDatabase(databaseType)) {
			sql = getSqlServerQuery(tableName);
		} else {
			// Oracle syntax is used for any other database type
			sql = getOracleQuery(tableName);
		}

		selectStatementToModify.setSqlStatement(sql);

	}

	/**
	 * Oracle form: it starts at the given ROWID_OBJECT, and each next row is the one whose
	 * ROWID_OBJECT equals the prior row's ORIG_ROWID_OBJECT_MATCHED. NOCYCLE stops at a row
	 * already on the path.
	 */
	private String getOracleQuery(String matchTableName) {
		return "SELECT ROWID_OBJECT AS SOURCE, COALESCE(ORIG_ROWID_OBJECT_MATCHED, ROWID_OBJECT_MATCHED) AS TARGET, "
				+ "COALESCE(MATCH_REVERSE_IND, 1) AS MATCH_REVERSE_IND FROM " + matchTableName + " START WITH ROWID_OBJECT = '" + escapeSqlLiteral(this.rowidObject)
				+ "' CONNECT BY NOCYCLE PRIOR ORIG_ROWID_OBJECT_MATCHED = ROWID_OBJECT";
	}

	/**
	 * Recursive form: each step adds rows whose ORIG_ROWID_OBJECT_MATCHED equals the previous
	 * SOURCE. Both the id and PATH are wrapped in '-' before CHARINDEX. With PATH 'A-B', the id
	 * 'B' is found in '-A-B-' and skipped, while an id 'AB' is not mistaken for 'A' or 'B'.
	 */
	private String getSqlServerQuery(String matchTableName) {
		// PATH holds the visited ids joined by '-'. A child whose id is already in PATH is skipped
		// to break cycles. SELECT DISTINCT removes duplicate rows.
		return "WITH H(PATH,SOURCE,TARGET,MATCH_REVERSE_IND) AS " + "(SELECT CAST(RTRIM(LTRIM(ROWID_OBJECT)) AS VARCHAR(1000)) AS PATH, ROWID_OBJECT AS SOURCE, COALESCE(ORIG_ROWID_OBJECT_MATCHED, "
				+ "ROWID_OBJECT_MATCHED) AS TARGET, COALESCE(MATCH_REVERSE_IND, 1) AS MATCH_REVERSE_IND FROM " + matchTableName
				+ " WHERE ROWID_OBJECT = '" + escapeSqlLiteral(this.rowidObject) + "' " + "UNION ALL "
				+ "SELECT CAST(H.PATH + '-' + RTRIM(LTRIM(C.ROWID_OBJECT)) AS VARCHAR(1000)) AS PATH, C.ROWID_OBJECT AS SOURCE, COALESCE(C.ORIG_ROWID_OBJECT_MATCHED, C.ROWID_OBJECT_MATCHED) AS TARGET, "
				+ "COALESCE(C.MATCH_REVERSE_IND, 1) AS MATCH_REVERSE_IND FROM H, " + matchTableName + " C"
				+ " WHERE H.SOURCE = C.ORIG_ROWID_OBJECT_MATCHED AND CHARINDEX('-' + RTRIM(LTRIM(C.ROWID_OBJECT)) + '-', '-' + H.PATH + '-') = 0) "
				+ "SELECT DISTINCT SOURCE, TARGET, MATCH_REVERSE_IND FROM H";
	}

	/**
	 * Same walk as the SQL Server form, using || and LOCATE in place of + and CHARINDEX. A LEVEL
	 * column also stops the recursion at 100000 levels.
	 */
	private String getDb2Query(String matchTableName) {
		return "WITH " + "H(LEVEL,PATH,SOURCE,TARGET,MATCH_REVERSE_IND) AS (" + "SELECT 1 LEVEL, "
				+ "        CAST(TRIM(ROWID_OBJECT) AS VARCHAR(1000)) AS PATH, " + "        ROWID_OBJECT AS SOURCE, "
				+ "        COALESCE(ORIG_ROWID_OBJECT_MATCHED, ROWID_OBJECT_MATCHED) AS TARGET, "
				+ "        COALESCE(MATCH_REVERSE_IND, 1) AS MATCH_REVERSE_IND " + "   FROM  " + matchTableName
				+ "  WHERE ROWID_OBJECT = '" + escapeSqlLiteral(this.rowidObject) + "' " + " UNION ALL " + " SELECT LEVEL + 1 LEVEL, "
				+ "        H.PATH || '-' || CAST(TRIM(C.ROWID_OBJECT) AS VARCHAR(1000)) AS PATH, "
				+ "        C.ROWID_OBJECT AS SOURCE, "
				+ "        COALESCE(C.ORIG_ROWID_OBJECT_MATCHED, C.ROWID_OBJECT_MATCHED) AS TARGET, "
				+ "        COALESCE(C.MATCH_REVERSE_IND, 1) AS MATCH_REVERSE_IND    FROM H, " + matchTableName + " C  "
				+ " WHERE LEVEL < 100000 " + "    AND H.SOURCE = C.ORIG_ROWID_OBJECT_MATCHED "
				+ "    AND LOCATE('-' || TRIM(C.ROWID_OBJECT) || '-', '-' || H.PATH || '-') = 0) "
				+ " SELECT DISTINCT SOURCE, TARGET, MATCH_REVERSE_IND FROM H";
	}

	@Override
	public void constructQuery(WhereClause where) {
	}

	@Override
	public void bindParameters(PreparedStatement ps) throws SQLException {
	}

}
