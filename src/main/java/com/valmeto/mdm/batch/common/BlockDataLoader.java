/*
 * Loads the rows of one block of work through the worker resource's deala. The block number chosen
 * with setBlock selects ROWID_OBJECT values from the block table. loadBORows returns the base
 * object rows for those ids, and loadTaskAssignmentRows returns C_REPOS_TASK_ASSIGNMENT rows whose
 * task is linked to those ids in the matched table.
 */
package com.valmeto.mdm.batch.common;

import com.torsanor.cmx.server.datalayer.TableType;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.loadbalance.WorkerResource;
import com.valmeto.mdm.task.ReposTaskAssignmentRow;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;

import java.sql.SQLException;
import java.util.List;

public class BlockDataLoader
{
    private final MrmBaseObject bo;
    private final String blockTable;
    private final WorkerResource resource;
    /**
     * The only mutable field. It stays 0 until setBlock is called, so one loader can be reused
     * block after block.
     */
    private long block;
    
    public BlockDataLoader(MrmBaseObject aBO, String aBlockTable, WorkerResource aResource)
    {
        this.bo = aBO;
        this.blockTable = aBlockTable;
        this.resource = aResource;
    }
    
    public void setBlock(long aBlock)
    {
        this.block = aBlock;
    }
    
    public List<BaseObjectRow> loadBORows() throws SQLException
    {
        final String where = "ROWID_OBJECT IN ( SELECT ROWID_OBJECT FROM %s WHERE BLOCK = ? )";
        // The block table name is formatted into the SQL text, while the block number is bound as
        // a parameter.
        String format = String.format(where, blockTable);
        final Object[] arguments = { block };
        return resource.getDeala().query(null, BaseObjectRow.class, bo.getName(), format, arguments);
    }

    public List<ReposTaskAssignmentRow> loadTaskAssignmentRows() throws SQLException
    {
        final String table = "C_REPOS_TASK_ASSIGNMENT";
        // Nested subqueries: the block's ROWID_OBJECT values select task ids from the matched
        // table, and null task ids are left out.
        final StringBuilder where = new StringBuilder();
        where.append("ROWID_TASK IN ( ");
            where.append("SELECT ROWID_TASK ");
            where.append("FROM ").append(getMatchName()).append(" ");
            where.append("WHERE ROWID_OBJECT IN ( ");
                where.append("SELECT ROWID_OBJECT FROM ").append(blockTable).append(" WHERE BLOCK = ?");
            where.append(") ");
            where.append("AND ROWID_TASK IS NOT NULL ");
        where.append(") ");
        final Object [] argument = { block };
        return resource.getDeala().query(null, ReposTaskAssignmentRow.class, table, where.toString(), argument);
    }
    
    private String getMatchName()
    {
        return bo.getName() + TableType.MATCHED.getTableSuffix();
    }
}
