package com.valmeto.mdm.batch.stage;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

/**
 * Static entry point to the delta check for one record, without building a delta table.
 */
public class DeltaTableHelper {

    private DeltaTableHelper() {
        // empty
    }

    /**
     * @param landingTable
     * @param stagingTable
     * @param mappingFunction
     * @param mapping
     * @param boTable
     * @param connectionData
     * @param connection
     * @param inputs
     * @param pkeySrcObject
     *
     * @return result of the delta table check for the given record
     * @throws SQLException
     * @throws DataAccessException
     */
    public static boolean checkFilteredByDelta(MrmTable landingTable, MrmTable stagingTable,
            Function mappingFunction, Mapping mapping, MrmTable boTable, ConnectionData connectionData,
            Connection connection, Map<String, Object> inputs, String pkeySrcObject )
            throws SQLException, DataAccessException {

        // The null table name and zero degree are used because only the check runs here and no SQL
        // is built.
        DeltaTableBase deltaTable = DeltaTableBase.getDeltaDetectionTable(landingTable, stagingTable, mappingFunction,
                mapping, null, connectionData, connection, 0, boTable);

        return deltaTable.checkFilteredByDelta(inputs, pkeySrcObject);
    }

}
