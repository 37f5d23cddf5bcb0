/*
 * Flags pending cross-reference rows for promotion by setting PROMOTE_IND to 1 and stamping the
 * update date and user. A row is chosen either by its xref rowid or, when that is unset, by system
 * rowid, source key and exact period dates, and only rows in the pending hub state match. Under
 * API/batch interoperability the matching rows are locked before the update, and the lock group is
 * released in the finally block. When the parent base object has promotion history enabled, the
 * same identifiers are passed to an INSERT_HXPR execution object run through a new
 * DataAccessManager.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.UpdateStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.dba.deala.RowsLocker;
import com.quanotro.mrm.util.LockUtil;
import com.quanotro.sif.message.HubStateIndicator;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.apache.log4j.Category;

/**
 * Sets the Promotion flag on a pending 'XREF' entry.  This flag indicates that
 * this 'XREF' entry has been targeted for promotion.  When promotion history is
 * enabled on the base object, a promotion history entry is written as well.
 *
 */
public class ExecutionObjectFlagForPromoteImpl
        extends DataAccessExecutionObjectAdapter
        implements DataAccessExecutionObjectControl, ExecutionObjectFlagForPromote
{

    private ReposCrossReferenceTable xrefTable;
    private String rowidSystem;
    private String pkeySrcObject;
    private String userName;
    /**
     * rowidXref left null selects matching by system, source key and period; null period dates
     * match only rows whose period column is NULL.
     */
    private String rowidXref = null;
    private Timestamp parameterPeriodStartDate = null;
    private Timestamp parameterPeriodEndDate = null;

    private static Category log = Category.getInstance(ExecutionObjectFlagForAutoMergeImpl.class);

    public ExecutionObjectFlagForPromoteImpl()
    {
        super();
        setType(ExecutionObjectType.FLAG_FOR_PROMOTE);
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObjectAdapter#performExecution(java.sql.Connection)
     */
    @Override
    protected void performExecution(Connection connection)
            throws Exception
    {
        // Stays null unless a lock is taken; the finally block passes it to removeLocks.
        String lockGroup = null;
        Statement statement = connection.createStatement();

        try {

            UpdateStatementBuilder promoteIndUpdate = getSqlBuilderFactory().createUpdateStatementBuilder();
            promoteIndUpdate.setTableToUpdate(xrefTable.getPhysicalName());
            promoteIndUpdate.addValueToSet("PROMOTE_IND", 1);
            promoteIndUpdate.addValueToSetToToday("LAST_UPDATE_DATE");
            promoteIndUpdate.addValueToSet("UPDATED_BY", this.userName);

            WhereClause whereClause = promoteIndUpdate.getWhereClause();

            // With no xref rowid, the filter is the combination of system, source key and both
            // period dates, joined by AND.
            if (rowidXref == null) {
                whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_SYSTEM"), ComparisonOperator.EQUALS, this.rowidSystem);
                whereClause.addLogicalOperator(LogicalOperator.AND);
                whereClause.addStringPrimaryKeyComparison(new SimpleColumn("PKEY_SRC_OBJECT"), ComparisonOperator.EQUALS, this.pkeySrcObject);
                whereClause.addLogicalOperator(LogicalOperator.AND);

                // A null start date produces PERIOD_START_DATE IS NULL rather than omitting the
                // condition, so a row with any start date set is not flagged.
                if (this.parameterPeriodStartDate != null) {
                    whereClause.addDateComparison(new SimpleColumn("PERIOD_START_DATE"), ComparisonOperator.EQUALS, this.parameterPeriodStartDate);
                }
                else {
                    whereClause.addIsNull(new SimpleColumn("PERIOD_START_DATE"));
                }
                whereClause.addLogicalOperator(LogicalOperator.AND);

                if (this.parameterPeriodEndDate != null) {
                    whereClause.addDateComparison(new SimpleColumn("PERIOD_END_DATE"), ComparisonOperator.EQUALS, this.parameterPeriodEndDate);
                }
                else {
                    whereClause.addIsNull(new SimpleColumn("PERIOD_END_DATE"));
                }

            }
            else {
                whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_XREF"), ComparisonOperator.EQUALS, this.rowidXref);
            }

            whereClause.addLogicalOperator(LogicalOperator.AND);

            // Every path ends with this condition, so only rows in the pending hub state are
            // flagged, whichever way they were selected.
            whereClause.addNumericComparison(new SimpleColumn("HUB_STATE_IND"), ComparisonOperator.EQUALS, HubStateIndicator.PENDING.getValue());

            if (LockUtil.getApiBatchIterop(getConnectionData(), connection) == true) {
                RowsLocker rowsLocker = new RowsLocker(connection, xrefTable.getPhysicalName());
                // The locker's filter is the update's WHERE clause text with its first "WHERE "
                // removed, so the locked rows are the same rows the update targets.
                rowsLocker.setFilter(promoteIndUpdate.getWhereClause().toString().replaceFirst("WHERE ", ""));
                try {
                    Object[] lockObject = LockUtil.applyLock(getConnectionData(), xrefTable.getPrimaryKey(), BooleanUtil.I_FALSE, "A", "FLAG XREF FOR PROMOTE", -1L, rowsLocker, null, BooleanUtil.I_TRUE);
                    // The lock group is the first element of the array returned by applyLock. A
                    // failure whose cause is a DataAccessException is rethrown before the update
                    // runs.
                    lockGroup = (String) lockObject[0];
                 } catch (Exception ex) {
                    if(ex.getCause() instanceof DataAccessException)
                      throw( (DataAccessException) ex.getCause() );
                  }
            }

            log.debug("Executing SQL for PROMOTE_IND update on xref table: " + promoteIndUpdate.getSqlStatement());

            statement.executeUpdate(promoteIndUpdate.getSqlStatement());

            // The xref table's parent is cast to a base object to read its promotion history
            // setting.
            ReposBaseObject baseObject = (ReposBaseObject) xrefTable.getParentTable();

            if (baseObject.isPromotionHistoryEnabled()) {

                DataAccessManager dam = new DataAccessManager(getConnectionData());

                // The history insert runs through its own DataAccessManager built from this
                // object's connection data and receives the same identifiers that chose the xref
                // row, including a rowidXref that may be null.
                ExecutionObjectInsertHXPR hxprExecutionObject = (ExecutionObjectInsertHXPR) dam.createExecutionObject(ExecutionObjectType.INSERT_HXPR);

                hxprExecutionObject.setBaseObject(baseObject);
                hxprExecutionObject.setPkeySrcObject(this.pkeySrcObject);
                hxprExecutionObject.setSystemRowid(this.rowidSystem);
                hxprExecutionObject.setRowidXref(this.rowidXref);

                dam.execute(hxprExecutionObject);

            }
        }
        finally {
            try {
                // The interoperability check is repeated here, so locks are released on the same
                // condition under which they were applied.
                if (LockUtil.getApiBatchIterop(getConnectionData(), connection) == true) {
                    LockUtil.removeLocks(getConnectionData(), lockGroup, BooleanUtil.I_FALSE);
                }
                statement.close();
            }
            catch (SQLException e) {
                //Can't close statement
                log.warn("Unable to close statement for FlagForPromote during cleanup.",e);
            }
        }

    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectFlagForPromote#setXrefTable(com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable)
     */
    @Override
    public void setXrefTable(ReposCrossReferenceTable xrefTable)
    {
        this.xrefTable = xrefTable;
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectFlagForPromote#setSystemRowid(java.lang.String)
     */
    @Override
    public void setSystemRowid(String rowidSystem)
    {
        this.rowidSystem = rowidSystem;
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectFlagForPromote#setPkeySrcObject(java.lang.String)
     */
    @Override
    public void setPkeySrcObject(String pkeySrcObject)
    {
        this.pkeySrcObject = pkeySrcObject;
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectFlagForPromote#setRowidXref(java.lang.String)
     */
    @Override
    public void setRowidXref(String strRowidXref)
    {
        // A non-null value switches performExecution to match on ROWID_XREF alone, ignoring the
        // system, source key and period values.
        this.rowidXref = strRowidXref;
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectFlagForPromote#setUserName(java.lang.String)
     */
    @Override
    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectFlagForPromote#setPeriodStartDate(java.sql.Timestamp)
     */
    @Override
    public void setPeriodStartDate(Timestamp parameterPeriodStartDate)
    {
        this.parameterPeriodStartDate = parameterPeriodStartDate;
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectFlagForPromote#setPeriodEndDate(java.sql.Timestamp)
     */
    @Override
    public void setPeriodEndDate(Timestamp parameterPeriodEndDate)
    {
        this.parameterPeriodEndDate = parameterPeriodEndDate;
    }

}
