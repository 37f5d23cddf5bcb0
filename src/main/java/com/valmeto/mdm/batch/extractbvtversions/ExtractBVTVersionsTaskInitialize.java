/*
 * Passes the job settings to the workers: the constructor copies database ID, user, job rowid, BO
 * rowid table and block table name into the inherited TaskInitialize fields, and keeps the whole
 * config for getConfig.
 */
package com.valmeto.mdm.batch.extractbvtversions;

import com.valmeto.mdm.batchcontroller.TaskInitialize;

public class ExtractBVTVersionsTaskInitialize extends TaskInitialize {

    private static final long serialVersionUID = 1L;

    private final ExtractBVTVersionsConfig config;

    public ExtractBVTVersionsTaskInitialize(ExtractBVTVersionsConfig aConfig) {
        m_databaseId = aConfig.getDatabaseID();
        m_user = aConfig.getUsername();
        m_rowidJob = aConfig.getRowidJob();
        m_boRowidTable = aConfig.getBORowidTable();
        m_referenceTable = aConfig.getBlockTableName();
        config = aConfig;
    }

    ExtractBVTVersionsConfig getConfig() {
        return config;
    }

}
