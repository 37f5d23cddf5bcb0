/*
 * Builds one raw SELECT that lists the merge chain leading into a target record. It reads rows
 * that are not unmerged from the object's merge-history table and joins the cross-reference table
 * for each source's PKEY_SRC_OBJECT and ROWID_SYSTEM. constructQuery(SelectStatementBuilder)
 * derives both table names from the base object and picks a dialect template by the builder's
 * database type. It fills in the ids as quoted literals and hands the text to the builder. Because
 * the ids are inlined, the where-clause and binding callbacks add nothing.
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

import org.apache.log4j.Logger;

public class QueryCriteriaMatchChainData extends QueryCriteriaAdapter
		implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

	private static final Logger LOG = Logger.getLogger(QueryCriteriaMatchChainData.class);

	private final String baseObject;
	private final String rowidObject;
	private final String tgtRowIdObject;

	/**
	 * DB2 recursive CTE. The anchor takes merges straight into the target (%2$s) and starts PATH
	 * as ';id;'. Each step adds rows merged into the previous SOURCE and appends 'id;'. It stops
	 * at level 100000 or at a target equal to %2$s. The outer query keeps the %4$s row plus every
	 * row whose PATH occurs inside that row's PATH. Example: A merged into T, B into A, asking for
	 * B gives ';A;' inside ';A;B;', so both rows return. If %4$s never appears, the cross join is
	 * empty and so is the result.
	 */
	private static final String DB2_SELECT = "WITH H (LEVEL, PATH, SOURCE, TARGET, CURRENT_TARGET, MERGE_OPERATION_ID, MATCH_REVERSE_IND) \n" + 
			"AS (SELECT 1 AS LEVEL, CAST(';' || TRIM(HMRG.SRC_ROWID_OBJECT) || ';' AS VARCHAR(1000)) AS PATH \n" + 
			"    ,HMRG.SRC_ROWID_OBJECT AS SOURCE \n" + 
			"    ,HMRG.ORIG_TGT_ROWID_OBJECT AS TARGET\n" + 
			"    ,HMRG.TGT_ROWID_OBJECT AS CURRENT_TARGET\n" + 
			"    ,HMRG.MERGE_OPERATION_ID\n" + 
			"    ,0 AS MATCH_REVERSE_IND\n" + 
			"    FROM %1$s HMRG " + 
			"    WHERE HMRG.UNMERGE_DATE IS NULL\n" + 
			"        AND HMRG.TGT_ROWID_OBJECT = '%2$s'\n" + 
			"        AND HMRG.TGT_ROWID_OBJECT != HMRG.SRC_ROWID_OBJECT\n" + 
			"UNION ALL\n" + 
			"    SELECT LEVEL + 1 AS LEVEL,  (H.PATH || CAST(TRIM(HMRG.SRC_ROWID_OBJECT) || ';'  AS VARCHAR(1000))) AS PATH \n" + 
			"    ,HMRG.SRC_ROWID_OBJECT AS SOURCE\n" + 
			"    ,HMRG.ORIG_TGT_ROWID_OBJECT AS TARGET\n" + 
			"    ,HMRG.TGT_ROWID_OBJECT AS CURRENT_TARGET\n" + 
			"    ,HMRG.MERGE_OPERATION_ID\n" + 
			"    ,0 AS MATCH_REVERSE_IND\n" + 
			"    FROM H, %1$s HMRG " + 
			"    WHERE LEVEL < 100000 AND HMRG.UNMERGE_DATE IS NULL\n" + 
			"      AND HMRG.TGT_ROWID_OBJECT = H.SOURCE\n" + 
			"      AND HMRG.TGT_ROWID_OBJECT != '%2$s'\n" + 
			"    )\n" + 
			"SELECT H.SOURCE, H.TARGET, XREF.PKEY_SRC_OBJECT, XREF.ROWID_SYSTEM,  CURRENT_TARGET, MERGE_OPERATION_ID, MATCH_REVERSE_IND \n" + 
			" FROM H \n" + 
			"  INNER JOIN %3$s XREF ON H.SOURCE = XREF.ORIG_ROWID_OBJECT \n" + 
			"  CROSS JOIN (SELECT PATH FROM H WHERE H.SOURCE = '%4$s') L \n" + 
			"   WHERE H.SOURCE = '%4$s' or LOCATE( H.PATH, L.PATH) > 0 \n";

	/**
	 * SQL Server recursive CTE with plain %s slots, filled in argument order. The anchor joins
	 * xref directly and compares TGT_ROWID_OBJECT with both ids. Each recursive step adds unmerged
	 * rows merged into the previous SOURCE, and SELECT * returns every level.
	 */
	private static final String MSSQL_SELECT = "WITH H\n" + 
			"AS (\n" + 
			"    SELECT HMRG.SRC_ROWID_OBJECT AS SOURCE\n" + 
			"    ,HMRG.ORIG_TGT_ROWID_OBJECT AS TARGET\n" + 
			"    ,XREF.PKEY_SRC_OBJECT AS PKEY_SRC_OBJECT\n" + 
			"    ,XREF.ROWID_SYSTEM AS ROWID_SYSTEM\n" + 
			"    ,HMRG.TGT_ROWID_OBJECT AS CURRENT_TARGET\n" + 
			"    ,HMRG.MERGE_OPERATION_ID\n" + 
			"    ,0 AS MATCH_REVERSE_IND\n" + 
			"    FROM %s HMRG " + 
			"    inner join %s XREF on HMRG.SRC_ROWID_OBJECT = XREF.ORIG_ROWID_OBJECT\n" + 
			"    WHERE HMRG.UNMERGE_DATE IS NULL\n" + 
			"        AND HMRG.TGT_ROWID_OBJECT = '%s'\n" + 
			"        AND HMRG.TGT_ROWID_OBJECT = '%s'\n" + 
			"    \n" + 
			"    UNION ALL\n" + 
			"    \n" + 
			"    SELECT HMRG.SRC_ROWID_OBJECT AS SOURCE\n" + 
			"    ,HMRG.ORIG_TGT_ROWID_OBJECT AS TARGET\n" + 
			"    ,XREF.PKEY_SRC_OBJECT AS PKEY_SRC_OBJECT\n" + 
			"    ,XREF.ROWID_SYSTEM AS ROWID_SYSTEM\n" + 
			"    ,HMRG.TGT_ROWID_OBJECT AS CURRENT_TARGET\n" + 
			"    ,HMRG.MERGE_OPERATION_ID\n" + 
			"    ,0 AS MATCH_REVERSE_IND\n" + 
			"    FROM H, %s HMRG " + 
			"    inner join %s XREF on HMRG.SRC_ROWID_OBJECT = XREF.ORIG_ROWID_OBJECT\n" + 
			"    WHERE HMRG.UNMERGE_DATE IS NULL\n" + 
			"        AND HMRG.TGT_ROWID_OBJECT = H.SOURCE\n" + 
			"    )\n" + 
			"SELECT * FROM H";
	
	/**
	 * Oracle hierarchical query. START WITH compares TGT_ROWID_OBJECT with the third and fourth
	 * arguments. CONNECT BY NOCYCLE then moves to the row whose SRC_ROWID_OBJECT equals the prior
	 * row's TGT_ROWID_OBJECT. DISTINCT removes repeated rows.
	 */
	private static final String ORACLE_SELECT = "SELECT DISTINCT HMRG.SRC_ROWID_OBJECT AS SOURCE\n" + 
			"    ,HMRG.ORIG_TGT_ROWID_OBJECT AS TARGET\n" + 
			"    ,XREF.PKEY_SRC_OBJECT AS PKEY_SRC_OBJECT\n" + 
			"    ,XREF.ROWID_SYSTEM AS ROWID_SYSTEM\n" + 
			"    ,HMRG.TGT_ROWID_OBJECT AS CURRENT_TARGET\n" + 
			"    ,HMRG.MERGE_OPERATION_ID\n" + 
			"    ,0 AS MATCH_REVERSE_IND\n" + 
			"FROM %s HMRG\n" + 
			"    ,%s XREF\n" + 
			"WHERE HMRG.UNMERGE_DATE IS NULL\n" + 
			"    AND HMRG.UNMERGE_OPERATION_ID IS NULL\n" + 
			"    AND HMRG.SRC_ROWID_OBJECT = XREF.ORIG_ROWID_OBJECT START\n" + 
			"WITH (HMRG.TGT_ROWID_OBJECT = '%s')\n" + 
			"    AND (HMRG.TGT_ROWID_OBJECT = '%s')\n" + 
			"    AND (HMRG.UNMERGE_DATE IS NULL) \n" + 
			"    CONNECT BY NOCYCLE(PRIOR HMRG.TGT_ROWID_OBJECT = HMRG.SRC_ROWID_OBJECT)";
	
	public QueryCriteriaMatchChainData(String baseObject, String rowidObject, String tgtRowIdObject) {
		this.baseObject = baseObject;
		this.rowidObject = rowidObject;
		this.tgtRowIdObject = tgtRowIdObject;
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSqlLiteral(String value) {
		// A null id stays null, which String.format then writes as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {

		// Both table names are the base object name plus the suffix of the table type.
		String hmrgTableName = baseObject + TableType.MERGE_HISTORY.getTableSuffix();
		String xrefTableName = baseObject + TableType.XREF.getTableSuffix();
		String sql = null;

		DatabaseType databaseType =selectStatementToModify.getDatabaseType();
		
		if (DatabaseType.SQLSERVER.isSameDatabase(databaseType)) {
			// Argument order must match the six %s slots. The history and xref names come twice
			// because the recursive member names them again.
			sql = String.format(MSSQL_SELECT, 
					hmrgTableName,
					xrefTableName,
					escapeSqlLiteral(rowidObject),
					escapeSqlLiteral(tgtRowIdObject),
					hmrgTableName,
					xrefTableName		
			);
		} else if (DatabaseType.DB2.isSameDatabase(databaseType)) {
			// Numbered slots let four arguments serve repeated uses: %2$s is the target id in both
			// CTE members and %4$s the record id in both outer tests.
			sql = String.format(DB2_SELECT, 
					hmrgTableName,
					escapeSqlLiteral(tgtRowIdObject),
					xrefTableName,
					escapeSqlLiteral(rowidObject)
			);
		} else {
			// Oracle syntax is used for any other database type
			sql = String.format(ORACLE_SELECT, 
					hmrgTableName,
					xrefTableName, 
					escapeSqlLiteral(rowidObject), 
					escapeSqlLiteral(tgtRowIdObject));			
		}

		// The whole statement, ids included, is logged at debug level.
		LOG.debug(sql);

		selectStatementToModify.setSqlStatement(sql);

	}

	/**
	 * Ids are inlined as literals, so no where-clause parts or parameters are added here.
	 */
	@Override
	public void constructQuery(WhereClause where) {
	}

	@Override
	public void bindParameters(PreparedStatement ps) throws SQLException {
	}

}
