/*
 * Creates a uniquely named table with one rowid column, fills it with batched inserts and drops it
 * on request, so other SQL can reference the rowid set through getName. The constructor runs the
 * CREATE statement at once; callers may then insert any number of times and must call drop
 * themselves, since nothing here removes the table otherwise. Each operation takes its own
 * connection from the shared connection data and closes it afterwards, and SQL failures surface as
 * an unchecked SipRuntimeException with code SIP-14159.
 */
package com.valmeto.mdm.datasource;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.ddl.ColumnDdl;
import com.torsanor.util.database.ddl.CreateTableBuilder;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.common.SipRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * Temporary table to hold set of rowids.
 */
public class RowidTempTable {

    private final static Logger LOG = Logger.getLogger(RowidTempTable.class);

    /**
     * Rows sent per executeBatch call, which bounds the size of each round trip.
     */
    private final static int    INSERT_BATCH_SIZE = 1000;

    private final String        ttName;
    private final String        insertSql;
    private final String        dropDdl;

    private final ConnectionData connData;

    /**
     * Ctor
     *
     * Creates temporary table
     *
     * @param rowidColumnName
     *            Rowid column name
     * @param dataSpace
     *            Data table space name
     * @param indexSpace
     *            Index table space name
     * @param connData
     *            Database connection holder
     */
    public RowidTempTable(String rowidColumnName, String dataSpace, String indexSpace, ConnectionData connData)
        throws DataAccessException
    {
        // Part of a random UUID gives each instance its own table name, so separate temp tables do
        // not collide.
        this.ttName = "T$ROWID_" + Long.toString(Math.abs(UUID.randomUUID().getMostSignificantBits()));
        this.connData = connData;

        CreateTableBuilder createTableDdl = new CreateTableBuilder(ttName);

        // The single non-null CHAR(14) column is also the primary key of an index-organized table,
        // so inserting a duplicate rowid fails with an error.
        createTableDdl.addColumn(new ColumnDdl(rowidColumnName, DataType.CHAR, 14, false));

        createTableDdl.getPrimaryKeyColumnNames().add(rowidColumnName);
        createTableDdl.setCreatePrimaryKey(true);
        createTableDdl.setOrganizationIndex(true);
        createTableDdl.setTableSpace(dataSpace);
        createTableDdl.setIndexTableSpace(indexSpace);

        String createDdl = createTableDdl.getDdlText(connData.getDatabaseType());

        if (LOG.isDebugEnabled()) {
            LOG.debug("Creating temporary table: " + createDdl);
        }

        try (Connection connection = connData.getDatabaseConnection()) {
            SqlHelper.executeUpdate(connection, createDdl);
        } catch (SQLException e) {
            throw new SipRuntimeException("SIP-14159", RowidTempTable.class.getName(), null, e);
        }

        this.insertSql = String.format("INSERT INTO %s (%s) VALUES (?)", ttName, rowidColumnName);
        // The drop statement comes from the same builder's reverse DDL, so it targets exactly the
        // table created above.
        this.dropDdl = createTableDdl.getReverseDdl().getDdlText(connData.getDatabaseType());
    }

    /**
     * Insert rowids into temporary table.
     *
     * @param rowids
     *            Rowids collection
     */
    public void insertRowids(Collection<String> rowids)
        throws DataAccessException
    {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Inserting rowids into temporary table in batch mode: " + insertSql);
        }
        try (Connection connection = connData.getDatabaseConnection(); PreparedStatement stmt = connection.prepareStatement(insertSql)) {
            int i = 0;
            for (String rowid : rowids) {
                stmt.setString(1, rowid);
                stmt.addBatch();

                i++;
                // Flushes each full batch; for 2500 rowids batches run at 1000 and 2000, and the
                // remaining 500 are flushed after the loop.
                if (i % INSERT_BATCH_SIZE == 0) {
                    stmt.executeBatch();
                }
            }

            // The final flush is skipped when the count is a multiple of the batch size, including
            // an empty collection, where no batch is sent at all.
            if (i % INSERT_BATCH_SIZE != 0) {
                stmt.executeBatch();
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug(String.format("Inserted %d rowids", i));
            }
        } catch (SQLException e) {
            throw new SipRuntimeException("SIP-14159", RowidTempTable.class.getName(), null, e);
        }
    }

    /**
     * Drop temporary table.
     */
    public void drop()
        throws DataAccessException
    {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Dropping temporary table: " + dropDdl);
        }
        try (Connection connection = connData.getDatabaseConnection()) {
            SqlHelper.executeUpdate(connection, dropDdl);
        } catch (SQLException e) {
            throw new SipRuntimeException("SIP-14159", RowidTempTable.class.getName(), null, e);
        }
    }

    public String getName() {
        return ttName;
    }
}
