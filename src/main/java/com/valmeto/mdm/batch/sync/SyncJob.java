/*
 * Backfills the control (CTL) table's lineage columns for the trusted columns of one base object,
 * then records the run's outcome through a job-control record. The constructor derives the base
 * object, cross-reference, control and temporary table names, and execute runs the steps in a
 * fixed order: open a connection, register the job, backfill, mark success and store the row count
 * as a metric. The backfill first gathers column metadata into shared StringBuffer fields, then
 * builds a temporary table holding the newest cross-reference row per ROWID_OBJECT. It updates
 * matching CTL rows, inserts missing ones, optionally copies them to the history table and clears
 * the dirty flags it handled. The buffers are only appended to, so the job is built to run once
 * per instance.
 */
package com.valmeto.mdm.batch.sync;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.object.BatchResponse;
import com.torsanor.cmx.server.datalayer.repository.object.BatchResponseImpl;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.batch.common.DBConnectionUtil;
import com.valmeto.mdm.dba.deala.CmxLock;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.valmeto.mdm.jobcontrol.JobControl;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.db.CommonDBException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.Connection;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Relational Sync Java Batch Job.
 * 
 * This job enables trust for base object columns.
 *
 */
public class SyncJob {

    private static final Logger LOG = Logger.getLogger(SyncJob.class);
    

    /**
     * Stays null until registerJob succeeds; execute uses that to decide whether a failure can be
     * recorded in job control or must be rethrown.
     */
    private JobControl m_jobControl;
    private MrmRepository m_repos;
    private Properties m_connProps;
    private String m_userName;
    private String m_rowidJobControl;
    private String m_rowidJobGroupItem;
    private MrmTable m_boTable;
    private String m_boTableRowid;
    /**
     * Opened by init and closed in the finally block of execute.
     */
    private Connection m_conn;
    private ConnectionData m_connectionData;
    /**
     * Wraps m_conn; every statement, commit and rollback of the job goes through it.
     */
    private StreamDeala m_deala;
    private DatabaseType m_dbType;
    
    // buffers for holding various column/value lists used in SQL 
    private StringBuffer  m_ctl_col_list = new StringBuffer();
    /**
     * Comma-separated "X_LRS=ROWID_SYSTEM, ..." assignments, filled only for dirty trusted columns
     * and used in every dialect's backfill update.
     */
    private StringBuffer  m_ctl_set_list = new StringBuffer();
    /**
     * Quoted ROWID_COLUMN values of the dirty trusted columns, used as the IN list when dirty
     * flags are reset.
     */
    private StringBuffer  m_rowid_col_list = new StringBuffer();
    /**
     * Column and value insert lists both start with ROWID_OBJECT and grow four entries per trusted
     * column, so position n of one always matches position n of the other.
     */
    private StringBuffer  m_ctl_ins_col_list = new StringBuffer("ROWID_OBJECT,");
    private StringBuffer  m_ctl_ins_val_list = new StringBuffer("ROWID_OBJECT,");
     
    // table name
    private String m_tempTableName;
    private String m_xrefTableName;
    private String m_ctlTableName;

    
    /**
     * Resolves the base object from the repository by its rowid and fixes all derived table names,
     * so a rowid with no table fails here rather than during execute.
     */
    public SyncJob(ConnectionData connData, String rowidTable, int cmDirtyIndicator, String jobGroupControlRowId, String jobGroupItemRowId) throws Exception 
    {
        m_boTableRowid = rowidTable.trim();
        m_connectionData = connData;
        m_userName = m_connectionData.getConnectedUser().getName();
        
        // retrieve repository mappings
        m_repos = MetaDataUtils.getMrmRepository(m_connectionData);
        m_connProps = createConnectionProperties(m_connectionData);
        m_boTable = m_repos.findTableById(m_boTableRowid);
        // Drops the last character of the base object name, so for example "C_PARTY" gives
        // "T$_C_PART_CTL".
        m_tempTableName = String.format("T$_%s_CTL", m_boTable.getName().substring(0, m_boTable.getName().length() - 1));
        // For "C_PARTY" these give "C_PARTY_XREF" and "C_PARTY_CTL".
        m_xrefTableName = String.format("%s_XREF", m_boTable.getName());
        m_ctlTableName = String.format("%s_CTL", m_boTable.getName());

        m_rowidJobControl = jobGroupControlRowId;
        m_rowidJobGroupItem = jobGroupItemRowId;
    }
    
    public BatchResponse execute() throws Exception 
    {
        // The order matters: the job can only be registered once a connection exists, and success
        // is recorded only after the backfill has run without throwing.
        try {
            LOG.info(" Start Sync : " + m_boTableRowid);
            init();
            registerJob();   
            int enableTrustCount = enableTrustForColumns();  
            registerJobAsCompleted();
            LOG.info("JAVA SYNC: Sync Job successful");     
            // The count stored is the sum of CTL rows updated and inserted; history rows are not
            // included.
            m_jobControl.setJobMetric(m_deala, 16L, enableTrustCount);
            m_deala.commit();

            
        } catch (CmxLock.CmxLockLogicException lle) {
            // Commits whatever state the lock handling left before rethrowing, so this exception
            // is not turned into a failed job status.
            m_deala.commit();
            LOG.error("Java Sync registration Failed", lle);
            throw lle;
        } catch (Exception e) {
            // Once the job is registered, partial work is rolled back and the failure status is
            // committed on its own; the exception is then swallowed and the caller learns of the
            // failure through the returned code and message.
            if (m_jobControl != null) {
                m_deala.rollback();
                m_jobControl.setJobStatusToFail(m_deala, e.getMessage());
                m_deala.commit();
            }
            LOG.error("Java Sync Failed", e);
            // Without a job-control record there is nothing to report through, so the exception
            // propagates.
            if (m_jobControl == null) {
                throw e;
            }
        } finally {
            // Runs on every path, including rethrows, so the connection never outlives execute.
            if (m_conn != null) {
                m_conn.close();
            }
        }
        
        // Only reached when m_jobControl is set, since every path that leaves it null has
        // rethrown.
        return new BatchResponseImpl(
                m_jobControl.getReturnCode(),
                m_jobControl.getStatusMessage());
    }
    
    protected void init() throws Exception {
        createConnection();
    }
    
    private void createConnection() throws Exception {
        m_conn = DBConnectionUtil.createConnection(m_connProps);
        LOG.info("Connection created : "+m_connProps.getProperty("url"));
        m_deala = new StreamDeala(m_conn, m_repos);
        // The database type chosen here selects the SQL dialect in createBackFillUpdateQuery.
        m_dbType = m_deala.getDatabaseType();
    }

    private void registerJob() throws Exception {
        m_jobControl = new JobControl(m_deala, m_repos, m_userName, m_boTable.getName(), 
                "S", m_rowidJobControl, m_rowidJobGroupItem);
        // Registration is committed immediately so that the job record survives the rollback done
        // when later steps fail.
        m_jobControl.registerJob(m_deala);
        m_deala.commit();
    }

    protected int enableTrustForColumns() throws Exception {

        LOG.info("Java Sync : Enabling trust");
        String hctlTableName = String.format("%s_HCTL", m_boTable.getName());
        int enableTrustCount = 0;
        // With no dirty trusted column it returns 0 at once; no temporary table is built and no
        // dirty flag is changed.
        if (!createCtlColumnAndValueList()) {
            LOG.info("Java Sync : no trusted column to synchronize");
            return enableTrustCount;
        }
        
        createTempTable();
        
        // query to update the ctl table for the records which are present in temp table 
        String backfillUpdateQuery = createBackFillUpdateQuery();                
        enableTrustCount = enableTrustCount + m_deala.executeUpdate(backfillUpdateQuery);
        LOG.info("Java sync : Back fill update");
        
        // insert the temp table records whose ROWID_OBJECT is not present in CTL table into CTL table
        String insertCtlQuery = String.format("INSERT INTO %s (CREATOR, CREATE_DATE, UPDATED_BY, LAST_UPDATE_DATE, %s)"
                + " SELECT '%3$s' , CURRENT_TIMESTAMP , '%3$s' ,CURRENT_TIMESTAMP, %4$s FROM %5$s WHERE ROWID_OBJECT NOT IN "
                + "(SELECT ROWID_OBJECT FROM %1$s ) ",
                m_ctlTableName,
                m_ctl_ins_col_list,
                quoteLiteral(m_userName),
                m_ctl_ins_val_list,
                m_tempTableName);
        // Inserts a CTL row for each temporary-table object that has none yet; argument 3 fills
        // both CREATOR and UPDATED_BY, and the value list reads ROWID_SYSTEM, SRC_LUD and
        // ROWID_XREF from the temporary table in column-list order.
        enableTrustCount = enableTrustCount + m_deala.executeUpdate(insertCtlQuery);
       
        // Handle if history is needed
        if (BooleanUtil.isTrue(m_boTable.isHistoryEnabled())) {
            // Runs after the update and insert, so the history table receives the post-sync CTL
            // values; the same column list serves as target and source because CTL and history
            // share column names.
            String insertHctlQuery = String.format("INSERT INTO %s (HIST_CREATE_DATE, CREATOR, CREATE_DATE, UPDATED_BY, LAST_UPDATE_DATE, "
                    + "%s) SELECT CURRENT_TIMESTAMP, CREATOR, CREATE_DATE, '%s',CURRENT_TIMESTAMP , %s FROM %s WHERE ROWID_OBJECT IN "
                    + "(SELECT ROWID_OBJECT FROM %s) ",
                    hctlTableName,
                    m_ctl_ins_col_list,
                    quoteLiteral(m_userName),
                    m_ctl_ins_col_list,
                    m_ctlTableName,
                    m_tempTableName);
            m_deala.execute(insertHctlQuery);
            LOG.info("Java Sync : Inserted to HCTL table");
        }

        //Reset dirty indicator for reprocessed columns
        String reposColUpdateQuery = String.format("UPDATE C_REPOS_COLUMN SET DIRTY_CTL_IND = 0 WHERE TRUST_IND = 1 AND DIRTY_CTL_IND = 1 AND ROWID_COLUMN IN ( %s)", m_rowid_col_list);
        // Clears only the columns collected in this run, so a column that becomes dirty later
        // stays dirty; this is committed together with the data changes.
        m_deala.execute(reposColUpdateQuery);

        m_deala.commit();
        LOG.info("JAVA SYNC: enable trust columns (back fill) successful");
        
        return enableTrustCount;
    }


    /**
     * Builds the SQL fragments from the columns of this base object with TRUST_IND = 1. Every such
     * column adds four CTL columns (_LRS, _LUD, _SRX, _OTS) to the insert lists, but only columns
     * with DIRTY_CTL_IND = 1 go into the update and set lists. For example, with two trusted
     * columns of which one is dirty, the insert list holds 1 + 8 names and the set list holds 4
     * assignments.
     *
     * @return false when no trusted column is dirty, so there is nothing to synchronize
     */
    private boolean createCtlColumnAndValueList() throws Exception { 

        // Reads every trusted column of this base object, dirty or not, because the insert lists
        // need all of them.
        String selectTrustCol = String.format("SELECT ROWID_COLUMN, COLUMN_NAME, VALIDATION_IND, DIRTY_CTL_IND FROM C_REPOS_COLUMN WHERE TRUST_IND = 1 AND ROWID_TABLE = '%s' ",quoteLiteral(m_boTableRowid));
        List<Row> rows = m_deala.query(null, selectTrustCol);
        
        // Create column list and values list for CTL table insert and update.
        for (Row row: rows) {
           String column_name = (String)row.get("COLUMN_NAME");
           // Going through toString accepts the indicator whether the driver returns it as a
           // number or as a string; a null indicator throws here.
           String dirty_ctl_ind = row.get("DIRTY_CTL_IND").toString();
           String rowid_column = (String)row.get("ROWID_COLUMN");
           
           int dirty_ind_value = Integer.parseInt(dirty_ctl_ind); 
            if(dirty_ind_value == 1){
               m_rowid_col_list.append(String.format("'%s',",rowid_column));               
               m_ctl_col_list.append(String.format("%1$s_LRS, %1$s_LUD, %1$s_SRX, %1$s_OTS,",column_name));
               m_ctl_set_list.append(String.format("%1$s_LRS=ROWID_SYSTEM, %1$s_LUD=SRC_LUD, %1$s_SRX=ROWID_XREF, %1$s_OTS=NULL,",column_name));
                 }
           // Every trusted column is added to the insert lists, whatever its dirty state, with the
           // same four source values each time.
           m_ctl_ins_col_list.append(String.format("%1$s_LRS, %1$s_LUD, %1$s_SRX, %1$s_OTS,",column_name));
           m_ctl_ins_val_list.append("ROWID_SYSTEM,SRC_LUD,ROWID_XREF,NULL,");           
        }  
        
        // No dirty column means nothing to sync; the untrimmed buffers are then left unused.
        if (m_rowid_col_list.length() == 0) {
            return false;
        }
        // Trims the trailing comma from each list.
        m_ctl_col_list = new StringBuffer(m_ctl_col_list.substring(0,m_ctl_col_list.length()-1));
        m_ctl_ins_val_list = new StringBuffer(m_ctl_ins_val_list.substring(0,m_ctl_ins_val_list.length()-1));
        m_ctl_set_list = new StringBuffer(m_ctl_set_list.substring(0,m_ctl_set_list.length()-1));
        m_ctl_ins_col_list = new StringBuffer(m_ctl_ins_col_list.substring(0,m_ctl_ins_col_list.length()-1));
        m_rowid_col_list = new StringBuffer(m_rowid_col_list.substring(0,m_rowid_col_list.length()-1));
        
        LOG.info("Java Sync : CTL table column list " + m_ctl_col_list + " CTL table value list " + m_ctl_ins_val_list);
        return true;
    }
    
    // method to create back fill update query for different types of databases
    private String createBackFillUpdateQuery(){
        
        String backfillUpdateQuery = null; 
        // Oracle updates through a join view that must expose the target columns, so
        // m_ctl_col_list is selected alongside the sources; the primary key on the temporary table
        // keeps the CTL side key-preserved, which Oracle requires for such an update.
        if (m_dbType == DatabaseType.ORACLE) {
            backfillUpdateQuery = String.format("UPDATE (SELECT C.UPDATED_BY UPDATED_BY, C.LAST_UPDATE_DATE  LAST_UPDATE_DATE, %s, R.ROWID_SYSTEM ROWID_SYSTEM,"
                    + " R.SRC_LUD SRC_LUD, R.ROWID_XREF ROWID_XREF FROM %s C, %s R WHERE C.ROWID_OBJECT = R.ROWID_OBJECT) SET UPDATED_BY = '%s',"
                    + " LAST_UPDATE_DATE = CURRENT_TIMESTAMP, %s",
                    m_ctl_col_list,
                    m_ctlTableName,
                    m_tempTableName,
                    quoteLiteral(m_userName),
                    m_ctl_set_list);
        } else if (m_dbType == DatabaseType.DB2) {
            // DB2 uses MERGE, updating only matched rows; unmatched objects are left to the insert
            // step that follows.
            backfillUpdateQuery = String.format("MERGE INTO %s C USING (SELECT ROWID_OBJECT, ROWID_SYSTEM, SRC_LUD, ROWID_XREF FROM %s ) AS R ON "
                    + "C.ROWID_OBJECT = R.ROWID_OBJECT WHEN MATCHED THEN UPDATE SET UPDATED_BY = '%s', LAST_UPDATE_DATE = CURRENT_TIMESTAMP, %s ",
                    m_ctlTableName,
                    m_tempTableName,
                    quoteLiteral(m_userName),
                    m_ctl_set_list);
        } else if (m_dbType == DatabaseType.SQLSERVER) {
            // SQL Server updates through the alias C joined to the temporary table.
            backfillUpdateQuery = String.format("UPDATE C SET UPDATED_BY = '%s', LAST_UPDATE_DATE = CURRENT_TIMESTAMP, %s "
                    + "FROM %s C INNER JOIN %s R ON C.ROWID_OBJECT = R.ROWID_OBJECT",
                    quoteLiteral(m_userName),
                    m_ctl_set_list,
                    m_ctlTableName,
                    m_tempTableName);
        } else {
            // Any other type leaves the query null.
            LOG.error("Database not supported");
        } 
        
        return backfillUpdateQuery;
    }
    

    // Method to create temp table
    private void createTempTable() throws Exception {
        
        // Drops the first two characters of the base object name, so "C_PARTY" gives the
        // constraint name "T$PARTY".
        String tempTablePK = String.format("T$%s", m_boTable.getName().substring(2));
        // Any leftover table from an earlier run is dropped first; when none exists the
        // CommonDBException is logged and ignored.
        try
        { 
            // The %S conversion upper-cases the table name.
            String dropTmpTblQuery =  String.format("DROP TABLE %S", m_tempTableName);
            m_deala.execute(dropTmpTblQuery);
            LOG.debug(String.format("Temp table DROPPED with table name %s", m_tempTableName));   
        }
        catch(CommonDBException dbException){
            LOG.debug(String.format("Temp table %s doesnot exist", m_tempTableName));
        }
        
        // Keeps one cross-reference row per object, the one with the highest ROWID_XREF; an object
        // with xrefs 10 and 12 yields only the row of 12.
        String createTmpTblSelectQuery = String.format("SELECT X.ROWID_OBJECT ROWID_OBJECT, X.ROWID_SYSTEM ROWID_SYSTEM, X.SRC_LUD SRC_LUD,"
                + " X.ROWID_XREF ROWID_XREF FROM %1$s X, (SELECT MAX(ROWID_XREF) ROWID_XREF FROM %1$s GROUP BY ROWID_OBJECT) R WHERE "
                + "R.ROWID_XREF = X.ROWID_XREF ",m_xrefTableName);
        String createTmpTblQuery = createTempTableQuery(m_deala.getDatabaseType(), m_tempTableName, createTmpTblSelectQuery);
        m_deala.execute(createTmpTblQuery);
        
        // DB2 "DEFINITION ONLY" creates an empty table, so it needs a separate insert of the same
        // select.
        if(m_deala.getDatabaseType() == DatabaseType.DB2)
        {
            String populateTmpTblQuery = populateTempTableQuery(m_deala.getDatabaseType(), m_tempTableName, createTmpTblSelectQuery);
            m_deala.execute(populateTmpTblQuery);
        }
        
        LOG.debug(String.format("Temp table created with table name %s", m_tempTableName));
                
        // Added after loading; it makes ROWID_OBJECT unique in the temporary table, which the
        // Oracle join update depends on.
        String alterTmpTblQuery = String.format("ALTER TABLE %s ADD CONSTRAINT  %s PRIMARY KEY(ROWID_OBJECT)",m_tempTableName, tempTablePK);
        m_deala.execute(alterTmpTblQuery);
    }
    
    // Method to build the statement that creates the temporary table
    private String createTempTableQuery(DatabaseType dbtype, String table, String select) {
        StringBuilder sql = new StringBuilder();
        
        if (dbtype == DatabaseType.ORACLE) {            
            sql.append("CREATE TABLE ");
            sql.append(table);
            sql.append(" ");
            sql.append(" AS ");
            sql.append(select);
        }
        else if (dbtype == DatabaseType.DB2) {            
            sql.append("CREATE TABLE ");
            sql.append(table);
            sql.append(" ");
            sql.append(" AS (");
            sql.append(select);
            sql.append(" ) DEFINITION ONLY ");
        }
        else if(dbtype == DatabaseType.SQLSERVER) {            
           // SQL Server uses SELECT ... INTO, made by splicing " INTO table " before the first
           // "FROM" found ignoring case; if no FROM is found the result is an empty string.
           int idx = StringUtils.indexOfIgnoreCase(select, "FROM");
           if (idx >= 0) {
               sql.append(select.substring(0, idx).trim());
               sql.append(" INTO ");
               sql.append(table);
               sql.append(' ');
               sql.append(select.substring(idx));
           }
       }
       else {
           // Unknown types fail with an Error rather than an Exception.
           throw new Error("database not supported");
       }
      
        return sql.toString();
    }
    
    // Method to populate DB2 temp table
    private String populateTempTableQuery(DatabaseType dbtype, String table, String select) {
        // Only DB2 gets an INSERT ... SELECT; every other type gets an empty string.
        StringBuilder sql = new StringBuilder();
        if (dbtype == DatabaseType.DB2) {
            sql.append("INSERT INTO ");
            sql.append(table);
            sql.append(" ");
            sql.append(select);
        }
        
        return sql.toString();
    }
    
    private Properties createConnectionProperties(ConnectionData connectionData) {
        final Properties connProps = new Properties();

        // The cast requires the AbstractConnectionData subtype and throws ClassCastException for
        // any other implementation.
        AbstractConnectionData abstractConnectionData = (AbstractConnectionData) connectionData;
        connProps.put("driver", abstractConnectionData.getDriverClassName());
        connProps.put("url", abstractConnectionData.getConnectionUrl());
        connProps.put("user", abstractConnectionData.getDatabaseUserName());
        connProps.put("password", abstractConnectionData.getDatabasePassword());

        return connProps;
    }

    // Escapes a value for use inside a single-quoted SQL string literal
    private static String quoteLiteral(String value) {
        // Doubles each single quote, so "O'Neil" becomes "O''Neil" inside a literal; null is
        // returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    private void registerJobAsCompleted() throws Exception {        
    
        // Success is committed here, before execute stores the metric and commits again.
        m_jobControl.setJobStatusToSuccessful(m_deala);
        m_deala.commit();
       
    }
}
