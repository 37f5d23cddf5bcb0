/*
 * Plain holder that groups a list of per-column trust settings under one table name and one system
 * id, with no logic beyond getters and setters.
 */
package com.quanotro.mrm.repository.beans.schema;

import java.util.ArrayList;
import java.util.List;

public class MrmTrustSystemColumns implements HubChildObject {

    private static final long serialVersionUID = 1L;
    private String tableName;
    private String systemId;
    /**
     * Starts as an empty list, so getTrustColumns returns an empty list rather than null until
     * setTrustColumns stores a list of its own.
     */
    private List<MrmSystemColumnTrust> trustColumns = new ArrayList<MrmSystemColumnTrust>();

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<MrmSystemColumnTrust> getTrustColumns() {
        return trustColumns;
    }

    public void setTrustColumns(List<MrmSystemColumnTrust> trustColumns) {
        this.trustColumns = trustColumns;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

}
