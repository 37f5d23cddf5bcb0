package com.valmeto.mdm.batch.registercustomindex;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.batch.JobAdapter;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.valmeto.mdm.sequence.SequenceManager;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.loader.RepositoryLoader;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This utility will register a custom index defined in the ORS database.
 * 
 * NOTE: 
 * <ul>
 * <li> 
 *          limited to INSERT INTO ORS DATA BASE ONLY.<br>
 *          Does not create custom index, it shall only <b>Register</b>.<br>
 *          </li><br> 
 * </ul>
 * 
 */
public class RegisterCustomIndex extends JobAdapter {
    
    private static final Logger LOG = Logger.getLogger(RegisterCustomIndex.class);
    
	/**
	 * Registers a custom index on the given table for the columns in rowidColList.
	 * @param mrmTable
	 * @param connectionData
	 * @param rowidColList rowid_columns separated by ~
	 * @param indexType UI (unique) or NI (non-unique)
	 * @throws Exception
	 */
	public void execute(MrmTable mrmTable, ConnectionData connectionData, String rowidColList, String indexType) throws Exception {
	    
        String rowidTable = mrmTable.getRowid();
        String tableName = mrmTable.getTable().getTableName();
        LOG.debug("Register custom index for table : " + tableName);   
        /**
         * Get MrmRepository from MetaDataUtils
         */
        MrmRepository mrmRepository = MetaDataUtils.getMrmRepository(connectionData);
        StreamDeala deala = null;
        int colCount = 0;
        // Use try-with-resources to ensure conn is always closed
        try (Connection conn = connectionData.getDatabaseConnection()) {
            try {
                deala = new StreamDeala( conn, mrmRepository );
                String rowidKeyConstraint = null;
                StringBuffer indexDescBuff = new StringBuffer();
                /**
                 * Prepare Index_Desc depending on UI or NI
                 */
                indexDescBuff.append(
                        "UI".equals(indexType) ? "Unique Index" : 
                        "NI".equals(indexType) ? "Non-unique Index" : ""
                        );
                // The column-name list that follows ends with a comma, and line 101 later replaces
                // that comma with ")". An indexType other than UI or NI leaves the prefix empty.
                indexDescBuff.append(" on " + tableName + "(" );
                StringBuffer sbColNames = new StringBuffer();
                StringBuffer sbColRowIds = new StringBuffer();
                /**
                 * build Index_Desc depending on number of rowid_columns passed with ~
                 */
                for(String rawRowidColumn : rowidColList.split("~")){
                    rawRowidColumn = rawRowidColumn.trim();
                    if(rawRowidColumn.length() > 0){
                        // quotes are doubled since the value is embedded as an SQL literal
                        sbColRowIds.append("'" + rawRowidColumn.replace("'", "''") + "',");
                        
                        /**
                         * throw exception if rowid_column does not exist
                         */
                        String mrmColumnName = null;
                        try{
                            // The trim on the repository side matches ROWID_COLUMN values stored
                            // with padding. A lookup failure is raised as a SipException naming
                            // the column. A query that returns no row leaves mrmColumnName null,
                            // which is then raised the same way.
                            mrmColumnName = deala.queryString(
                                    "select COLUMN_NAME from C_REPOS_COLUMN" 
                                            + " where " + getTrimFunc(connectionData, "ROWID_COLUMN") + " = ?",
                                    rawRowidColumn
                            );
                        }catch(SQLException e1){
                            LOG.error("Invalid rowid_column - " + rawRowidColumn);
                            throw new SipException(rowidTable, rawRowidColumn, e1, e1, true);
                        }
                        if(mrmColumnName == null){
                            LOG.error("Invalid rowid_column - " + rawRowidColumn);
                            throw new SipException(rowidTable, rawRowidColumn, null, null, true);
                        }
                        LOG.debug("Register custom index for column " + mrmColumnName);                        
                        sbColNames.append(mrmColumnName + ",");
                        colCount++;
                    }
                }
                indexDescBuff.append(sbColNames.toString());
                String indexDesc = indexDescBuff.toString();
                // Drops the trailing comma left by the column loop and closes the bracket, e.g.
                // "Unique Index on T(A,B," becomes "Unique Index on T(A,B)". With no non-blank
                // column, this cuts the "(" instead.
                indexDesc = indexDesc.substring(0, indexDesc.length()-1) + ")"; 
                LOG.debug(indexDesc);
                /**
                 * prepare SQL to check if index is registered already
                 */
                String indexList = sbColRowIds.toString();
                // Drops the trailing comma so the list fits inside SQL "in (...)". If rowidColList
                // holds only blanks or "~", the list is empty and this throws
                // StringIndexOutOfBoundsException, which the catch below does not handle.
                indexList = indexList.substring(0, indexList.length()-1);
                // A constraint counts as already registered only if its column set matches
                // exactly. The first count says every requested column is present (colCount); the
                // second says the constraint has no other columns. For a request of A,B, a
                // constraint on A,B,C fails the second test and one on A alone fails the first.
                String indexCheckSql = "select C_REPOS_KEY_CONSTRAINT.ROWID_KEY_CONSTRAINT"
                        + " from C_REPOS_KEY_CONSTRAINT where "
                        + getTrimFunc(connectionData, "C_REPOS_KEY_CONSTRAINT.ROWID_TABLE") + " = ?"
                        + " and ENFORCED_METHOD_STR = 'DB'"
                        + " and KEY_TYPE_STR = ?"
                        + " and ("
                        + " select count(*) from C_REPOS_KEY_CONSTRAINT_COL"
                        + " where C_REPOS_KEY_CONSTRAINT_COL.ROWID_KEY_CONSTRAINT = C_REPOS_KEY_CONSTRAINT.ROWID_KEY_CONSTRAINT"
                        + " and C_REPOS_KEY_CONSTRAINT_COL.ROWID_COLUMN in ("+indexList+")"
                        + " )"
                        + " = ?"
                        + " and ("
                        + " select count(*) from C_REPOS_KEY_CONSTRAINT_COL"
                        + " where C_REPOS_KEY_CONSTRAINT_COL.ROWID_KEY_CONSTRAINT = C_REPOS_KEY_CONSTRAINT.ROWID_KEY_CONSTRAINT"
                        + " and C_REPOS_KEY_CONSTRAINT_COL.ROWID_COLUMN in ("+indexList+")" 
                        + " )"
                        + " = ("
                        + " select count(*)"
                        + " from C_REPOS_KEY_CONSTRAINT_COL "
                        + " where C_REPOS_KEY_CONSTRAINT_COL.ROWID_KEY_CONSTRAINT = C_REPOS_KEY_CONSTRAINT.ROWID_KEY_CONSTRAINT"
                        + " )"
                        ;
                // Returns null when no matching constraint exists; that null is what allows the
                // insert below.
                rowidKeyConstraint = deala.queryString(
                        indexCheckSql,
                        rowidTable,
                        indexType,
                        colCount
                        );
                /**
                 * if index does not already exist, add 
                 * else warn and fail
                 */
                if(rowidKeyConstraint == null){
                    String keyConsSql = 
                            "INSERT INTO C_REPOS_KEY_CONSTRAINT ("
                            + " ROWID_KEY_CONSTRAINT, CREATE_DATE, CREATOR, KEY_NAME"
                            + ", ROWID_TABLE, ENFORCED_IND, ENFORCED_METHOD_STR"
                            + ", KEY_DESC_NAME, KEY_TYPE_STR, SYS_IND"
                            + " ) VALUES (?, "
                            + getSysTimeStamp(connectionData) + ", ?, ?, ?, 1, 'DB', ?, ?, 0 ) ";
                    // The new key row id also supplies KEY_NAME, with dots replaced by
                    // underscores, so each registered index gets its own name.
                    rowidKeyConstraint = SequenceManager.getNextSequenceAsRowid(1, connectionData.getDatabaseId());
                    LOG.debug("rowidKeyConstraint - " + rowidKeyConstraint);
                    String keyName = rowidKeyConstraint.trim().replaceAll("\\.", "_");
                    int rowCount = deala.executeUpdate(
                            keyConsSql,
                            rowidKeyConstraint,
                            connectionData.getConnectedUser().getName(),
                            keyName,
                            rowidTable,
                            indexDesc,
                            indexType
                            );
                    if(rowCount != 1){
                        LOG.error("Was not able to insert into C_REPOS_KEY_CONSTRAINT : " + rowCount);
                        throw new SipException(rowidTable, Integer.valueOf(rowCount).toString(), null, null, true);
                    }
                    // The header row is flushed before the column rows reference its
                    // ROWID_KEY_CONSTRAINT.
                    deala.flush();
                    
                    String keyConsColSql =
                            "INSERT INTO C_REPOS_KEY_CONSTRAINT_COL ("
                            + " ROWID_KEY_CONSTRAINT, SEQ, CREATE_DATE, CREATOR, ROWID_COLUMN"
                            + " ) VALUES ( ?,?,"
                            + getSysTimeStamp(connectionData) + ",?,?)";
                    int seq = 1;
                    // Splits and trims the same way as the first loop, so SEQ numbering matches
                    // the column order in the description, starting at 1 and skipping blank
                    // entries.
                    for(String rawRowidColumn : rowidColList.split("~")){
                        rawRowidColumn = rawRowidColumn.trim();
                        if(rawRowidColumn.length() > 0){
                            rowCount = deala.executeUpdate(
                                    keyConsColSql,
                                    rowidKeyConstraint
                                    ,seq
                                    ,connectionData.getConnectedUser().getName()
                                    ,rawRowidColumn);
                            if(rowCount != 1){
                                LOG.error("Was not able to insert into C_REPOS_KEY_CONSTRAINT_COL : " + rowCount);
                                throw new SipException(rawRowidColumn, Integer.valueOf(seq).toString(), null, null, true);
                            }
                            seq++;
                        }
                    }
                    // Header and column rows are committed together; any failure before this point
                    // goes through finalyze and is rolled back.
                    deala.commit();
                    // reload the repository to reflect the registered custom index
                    boolean enableXref = false;
                    // The repository is reloaded only after the commit, so it sees the new
                    // constraint.
                    new RepositoryLoader().loadRepository(connectionData,true,false,false,enableXref);
                }else{
                    /**
                     * if index already exist, warn and fail
                     */
                    LOG.warn("Index being registered is alredy registered with ID : " + rowidKeyConstraint);
                    // This method will call roll back
                    finalyze(deala, rowidTable, rowidColList, indexType, null, null);
                }
            } catch (SQLException | SipException e) {
                // This method will call roll back
                finalyze(deala, rowidTable, rowidColList, indexType, e, e);
            }
        }
        
        // Reached only when a new index was registered; every other path throws.
        LOG.debug("Register MRM custom index Success");
    }
    
    /**
     * Rollback before sending ref SipException
     * @param deala
     * @param rowidTable
     * @param rowidColList
     * @param indexType
     * @param internalMsg
     * @param cause
     * @throws Exception
     */
    private void finalyze(StreamDeala deala, String rowidTable, String rowidColList, String indexType, Object internalMsg, Throwable cause)
            throws Exception
    {
        // deala is null when StreamDeala construction failed, and there is then nothing to roll
        // back.
        if(deala!=null){
            deala.rollback();
        }
        // This method always throws, so the calling code never falls through after calling it.
        throw new SipException(
                rowidTable, 
                "tableRowId:" + rowidTable + ". rowidColList:" + rowidColList 
                + ". indexType:" + indexType, 
                internalMsg, cause, 
                true);
    }

}
