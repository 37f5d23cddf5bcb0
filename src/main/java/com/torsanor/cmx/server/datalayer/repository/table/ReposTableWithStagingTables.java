package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.repository.ReposException;

import java.util.List;
import java.util.Map;

/**
 * Tables with staging tables related
 */
public interface ReposTableWithStagingTables {
    /**
     * @return boolean - true if the table already has staging tables loaded; false if else
     */
    public boolean hasStagingTables();
    /**
     * Return a map containing all staging tables for this table, mapping the
     * physical name of the staging table to the staging table.
     * 
     * @return Map containing StagingTableName (String) mapped to the staging table
     *         (ReposStagingTable)
     * @throws ReposException
     */
    public Map<String, ReposStagingTable> getStagingTables() throws ReposException;

    /**
     * Returns a plain List; its element type is not stated by this interface.
     */
    public List getColumnsForStagingTables();
}
