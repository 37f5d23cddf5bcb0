/*
 * Builds the SELECT that finds records eligible to be accepted as unique: HUB_STATE_IND 1,
 * CONSOLIDATION_IND 2, no row in the match table, and optionally a row in the user's merge
 * assignments. The two public methods share buildQuery and differ only in the column list and in
 * how the user and table ids enter the SQL. getSelectForAPI leaves them as "?" placeholders.
 * getSelectForBlockTable inlines them as quoted literals and adds a block number.
 */
package com.valmeto.mdm.api.acceptunmatchedrecordsasunique;

import com.valmeto.mdm.util.MetaDataUtils;

public class AcceptUnmatchedRecordsAsUniqueQuery
{
    public String getSelectForAPI(String boName, boolean assignedRecords)
    {
        String columns = "A.ROWID_OBJECT";

        String rowidUserBindVariable = "?";
        String rowidTableBindVariable = "?";

        return buildQuery(boName, assignedRecords, columns, rowidUserBindVariable, rowidTableBindVariable);
    }

    public String getSelectForBlockTable(String boName, boolean assignedRecords, int blockSize, String rowidUser, String rowidTable)
    {
        // Rejecting sizes below 1 keeps a zero divisor out of the generated SQL.
        if (blockSize < 1)
        {
           throw new IllegalArgumentException("Chunk size is less than 1");
        }

        // DENSE_RANK numbers the ids 1, 2, 3 and so on, and dividing by the block size groups
        // them. With blockSize 100, ranks 1–99 give block 0 and ranks 100–199 give block 1.
        String columns = "A.ROWID_OBJECT, FLOOR(DENSE_RANK() OVER (ORDER BY A.ROWID_OBJECT) / %d) AS BLOCK";

        columns = String.format(columns, blockSize);

        rowidUser = MetaDataUtils.getFormatedRowidUser(rowidUser);;
        // Wrapping the value in single quotes makes it a SQL string literal that stands where a
        // placeholder would otherwise go.
        String rowidUserBindVariable = String.format("'%s'", rowidUser);

        rowidTable = MetaDataUtils.getFormatedRowidUser(rowidTable);;
        String rowidTableBindVariable = String.format("'%s'", rowidTable);

        return buildQuery(boName, assignedRecords, columns, rowidUserBindVariable, rowidTableBindVariable);
    }

    /**
     * The user and table arguments are appended verbatim and used only when assignedRecords is
     * true, so callers pass either placeholders or ready-quoted literals.
     */
    private String buildQuery(String boName, boolean assignedRecords, String columns, String rowidUser, String rowidTable)
    {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ").append(columns).append(" ");
        sql.append("FROM ").append(boName).append(" A ");
        sql.append("WHERE A.HUB_STATE_IND = 1 ");
        sql.append("AND A.CONSOLIDATION_IND = 2 ");
        sql.append("AND NOT EXISTS ( ");
        sql.append("SELECT 1 ");
        // The match table's name is the base object name with "_MTCH" appended.
        sql.append("FROM ").append(boName).append("_MTCH M ");
        sql.append("WHERE M.ROWID_OBJECT = A.ROWID_OBJECT ");
        sql.append(") ");

        if (assignedRecords)
        {
            sql.append("AND A.ROWID_OBJECT IN ( ");
            sql.append("SELECT ROWID_OBJECT ");
            sql.append("FROM C_REPOS_USER_MERGE_ASSIGNMENTS ");
            sql.append("WHERE ROWID_USER = ").append(rowidUser).append(" ");
            sql.append("AND ROWID_TABLE = ").append(rowidTable).append(" ");
            sql.append(") ");
        }

        return sql.toString();
    }
}
