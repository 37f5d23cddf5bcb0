/*
 * Template implementation of BlockTable. create() collects the job ROWID, BO name, table type and
 * CTAS select from subclass hooks, then has TransientTableManager build the table; it records the
 * returned name and sets a created flag. isEmpty, getTableName, getColumnName, getMaxBlock and
 * drop all check that flag first and throw IllegalStateException when it is not set. Each database
 * step opens its own connection from getConnectionData() in try-with-resources and wraps checked
 * errors in IllegalStateException. drop() clears the flag, so create() can be called again.
 */
package com.valmeto.mdm.batch.common.blocktable;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.batch.common.LastBlockFinder;
import com.valmeto.mdm.batchcontroller.BatchJobUtil;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.TransientTableManager;
import com.valmeto.mdm.util.TransientTableType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.Connection;
import java.sql.SQLException;

public abstract class AbstractBlockTable implements BlockTable
{
    /**
     * A fixed name, returned by getColumnName and used by getMaxBlock as the column for MAX().
     */
    private static final String BLOCK_COLUMN_NAME = "BLOCK";

    /**
     * The flag is set only after creation succeeds and is cleared only after a successful drop.
     */
    private boolean blockTableCreated = false;
    /**
     * The name is chosen by TransientTableManager, not by the subclass. It keeps its old value
     * after drop, but the existence checks stop it from being read.
     */
    private String blockTableName;

    protected AbstractBlockTable()
    {
    }

    @Override
    public final boolean isEmpty()
    {
        checkTableExistence();
        try (Connection connection = getConnectionData().getDatabaseConnection())
        {
            MrmRepository repos = MetaDataUtils.getMrmRepository(getConnectionData());
            Deala deala = new Deala(connection, repos);
            // Emptiness is decided by BatchJobUtil from the recorded table name alone.
            return BatchJobUtil.tableIsEmpty(deala, blockTableName);
        } catch (SQLException | ReposException | DataAccessException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final boolean isCreated()
    {
        return blockTableCreated;
    }

    @Override
    public final void create()
    {
        String rowidJob = getRowidJob();
        String boName = getBoName();
        TransientTableType type = getTransientTableType();
        String select = getSelectForCTAS();
        //creation done here, in template method
        createTemporaryTable(rowidJob, boName, type, select);
        // A failed creation throws before this line, so the flag stays false. create() does not
        // check the flag, so a second call replaces blockTableName with a new table.
        blockTableCreated = true;
    }

    private void createTemporaryTable(String rowidJob, String boName, TransientTableType type, String select)
    {
        try (Connection connection = getConnectionData().getDatabaseConnection())
        {
            MrmRepository repos = MetaDataUtils.getMrmRepository(getConnectionData());
            blockTableName = TransientTableManager.create(connection, repos, rowidJob, boName, type, select);
        } catch (DataAccessException | SQLException | ReposException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final String getTableName()
    {
        checkTableExistence();
        return blockTableName;
    }

    @Override
    public final String getColumnName()
    {
        checkTableExistence();
        return BLOCK_COLUMN_NAME;
    }

    @Override
    public final long getMaxBlock()
    {
        checkTableExistence();
        LastBlockFinder lastBlockFinder = new LastBlockFinder(getConnectionData());
        // LastBlockFinder returns MAX + 1, or 0 when the column holds no values. So blocks 0 to 4
        // give 5, which is the next free block number rather than the maximum itself.
        return lastBlockFinder.getLastBlock(blockTableName, BLOCK_COLUMN_NAME);
    }

    @Override
    public final void drop()
    {
        checkTableExistence();
        try (Connection connection = getConnectionData().getDatabaseConnection())
        {
            String databaseId = getConnectionData().getDatabaseId();
            String rowidJob = getRowidJob();
            // Cleanup is requested by database id and job ROWID, not by the recorded table name.
            TransientTableManager.clean(connection, databaseId, rowidJob);
        } catch (DataAccessException | SQLException e)
        {
            throw new IllegalStateException(e);
        }
        // This is skipped when clean throws, so the table still counts as created.
        blockTableCreated = false;
    }

    private void checkTableExistence()
    {
        if (!blockTableCreated)
        {
            // The exception has no message. It is thrown by every accessor used before create() or
            // after drop().
            throw new IllegalStateException();
        }
    }

    /** Connection data, see {@link ConnectionData}. */
    protected abstract ConnectionData getConnectionData();

    /** ROWID of the batch job the block table belongs to. */
    protected abstract String getRowidJob();

    /** The BO name. */
    protected abstract String getBoName();

    /** Type of the temporary/block table. */
    protected abstract TransientTableType getTransientTableType();

    /** Select used to create the block table (CTAS). */
    protected abstract String getSelectForCTAS();

}
