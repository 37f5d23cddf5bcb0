/*
 * Keeps the state shared by the loaders and the common lookup by ROWID_OBJECT. The storage is
 * fixed at construction, while bo, deala and moduleName are set afterwards through the setters.
 * All three must be set before lockAndFindBaseObjectByRowid runs, because it reads each of them.
 * Subclasses resolve a ROWID_OBJECT by their own means and then pass it to that method.
 */
package com.valmeto.mdm.api.loader;

import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.CmxLockException;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.DealaStorage;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The abstract class hosts some typical methods for loading BaseObjects from the persistent storage.
 */
abstract class DataLoaderAbstract implements DataLoader {

    protected final DealaStorage storage;
    protected MrmBaseObject bo;
    protected Deala deala;
    protected String moduleName;

    public DataLoaderAbstract(DealaStorage storage) {
        this.storage = storage;
    }

    public MrmBaseObject getBo() {
        return bo;
    }

    @Override
    public void setBo(MrmBaseObject bo) {
        this.bo = bo;
    }

    public Deala getDeala() {
        return deala;
    }

    @Override
    public void setDeala(Deala deala) {
        this.deala = deala;
    }

    public String getModuleName() {
        return moduleName;
    }

    @Override
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Loads BO by rowidObject.
     *
     * @param rowidObject a String with BO's rowidObject value to be used for searching
     * @param lockBeforeLoad  indicates whether the found BO should be locked
     */
    protected BaseObjectRow lockAndFindBaseObjectByRowid(Long interactionId, String rowidObject, boolean lockBeforeLoad) throws SQLException, CmxLockException {
        // A null or blank rowid returns null before any query or lock is issued.
        if (StringUtils.isBlank(rowidObject)) {
            return null;
        }
        String tableName = bo.getName();
        if (lockBeforeLoad) {
            StringBuilder lockSql = new StringBuilder();
            lockSql.append("SELECT ROWID_OBJECT FROM ").append(tableName);
            // The lock query selects only ROWID_OBJECT, binding the rowid as the single parameter
            // cast to CHAR(14).
            lockSql.append(" WHERE ROWID_OBJECT = CAST(? AS CHAR(14))");

            List<Row> lockRows = deala.query(null, lockSql.toString(), rowidObject);
            Row lockRow = null;
            if (lockRows != null && !lockRows.isEmpty()) {
                // Only the first returned row is locked, and it is tagged with the BO table name
                // so the lock targets that table.
                lockRow = lockRows.get(0);
                lockRow.setTableName(tableName);
            }
            // lock is called even when no row matched, with lockRow still null. The BO lookup
            // below runs either way.
            deala.lock(lockRow, bo.getTable().getRowId(), moduleName, interactionId);
        }
        // Reads through the shared storage, which BaseObjectLoader hands to every loader it
        // obtains from the factory.
        return BaseObjectQueries.findBaseObjectByRowid(storage, deala, tableName, rowidObject);
    }

}
