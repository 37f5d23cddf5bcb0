/*
 * Lets callers re-index a given list of rows for one table outside the batch worker. The builder
 * collects the connection, repository and table. build creates a core through
 * SmartReIndexCore.getInstance, execute delegates to its single-BO update, and close calls
 * forceRelease, so the service suits try-with-resources.
 */
package com.valmeto.mdm.batch.smartsearch;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.io.Closeable;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

public class SmartReIndexService implements Closeable {

    SmartReIndexCore core = null;

    private SmartReIndexService(ConnectionData connData, MrmRepository repository, MrmTable mrmTable) throws DataAccessException, SQLException {
        this.core = SmartReIndexCore.getInstance(connData, repository, mrmTable);
    }

    public TaskResult execute(List<Row> acceptedUniqueRecordsToBeIndexed) throws SipException {
        return this.core.updateIndexesSingleBo(acceptedUniqueRecordsToBeIndexed);

    }

    @Override
    public void close() throws IOException {
        if (this.core != null) this.core.forceRelease();
    }


    public static class SmartReIndexServiceBuilder {
        ConnectionData connData = null;
        MrmRepository repository = null;
        MrmTable mrmTable = null;

        public SmartReIndexServiceBuilder setConnData(ConnectionData connData) {
            this.connData = connData;
            return this;
        }

        public SmartReIndexServiceBuilder setRepository(MrmRepository repository) {
            this.repository = repository;
            return this;
        }

        public SmartReIndexServiceBuilder setMrmTable(MrmTable mrmTable) {
            this.mrmTable = mrmTable;
            return this;
        }

        /**
         * Builder fields are not checked, so any setter left uncalled passes null to getInstance.
         */
        public SmartReIndexService build() throws DataAccessException, SQLException {
            return new SmartReIndexService(this.connData, this.repository, this.mrmTable);
        }
    }
}
