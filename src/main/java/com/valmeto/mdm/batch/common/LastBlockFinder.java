package com.valmeto.mdm.batch.common;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.dba.deala.Deala;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Finder for last block used within Simple Batch or Ranged-Parallel Batch.
 * Uses MAX() of the block column to provide <b>next</b> block identifier.
 */
public final class LastBlockFinder
{

    private final ConnectionData connectionData;

    /**
     * Constructs a finder for last used block. Finder is reusable.
     */
    public LastBlockFinder(ConnectionData aConnectionData)
    {
        connectionData = aConnectionData;
    }

    /**
     * Returns identifier of next block, after the one used most recently.
     */
    public Long getLastBlock(String blockTable, String blockColumn)
    {
        Long lastBlock = null;
        // The connection is closed when this block ends, so the query result must be read inside
        // it.
        try (Connection connection = connectionData.getDatabaseConnection())
        {
            Deala deala = new Deala(connection);
            String select = getSelect(blockTable, blockColumn);
            lastBlock = deala.queryLong(select);
        } catch (DataAccessException | SQLException e)
        {
            // Checked data-access and SQL failures are rethrown unchecked, so callers do not have
            // to declare them.
            throw new IllegalStateException(e);
        }
        // MAX() over an empty table yields null; mapping it to -1 makes the first block 0.
        lastBlock = handleNull(lastBlock);
        lastBlock = addOffset(lastBlock);
        return lastBlock;
    }

    private String getSelect(String blockTable, String blockColumn)
    {
        StringBuilder select = new StringBuilder();
        // Table and column names are concatenated into the SQL, not bound, so they must already be
        // valid identifiers.
        select.append("SELECT MAX( ").append(blockColumn).append(" ) ");
        select.append("FROM ").append(blockTable).append(" ");
        return select.toString();
    }

    private Long handleNull(Long lastBlock)
    {
        if (lastBlock == null)
        {
            return -1L;
        }
        return lastBlock;
    }

    /**
     * Example: MAX(BLOCK) = 7 returns 8, and an empty table returns 0.
     */
    private long addOffset(Long lastBlock)
    {
        return lastBlock + 1;
    }

}
