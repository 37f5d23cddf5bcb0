/*
 * Adapts a repository data-security-filter row to the hub object model. The primary key of the
 * wrapped data object serves as the name, rowid and global UID key. The Quanotro object name is
 * built from the filter's referenced subject area, match path component, column, table and SAM
 * role, each resolved through the repository and falling back to empty text. Every getter and
 * setter dereferences the wrapped data object, so it must be supplied through the constructor or
 * setDataObject before use.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposDataSecurityFilterDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

public class DSDataSecurityFilter
    extends HubObject {

    private static final long serialVersionUID = 468271757883180650L;

    /**
     * Holds all state; there are no fields beyond this wrapped row.
     */
    private ReposDataSecurityFilterDataObject dataSecurityFilterDataObject;

    public DSDataSecurityFilter(
            ReposDataSecurityFilterDataObject dataSecurityFilterDataObject) {
        this.dataSecurityFilterDataObject = dataSecurityFilterDataObject;
    }

    public String getName() {
        // Same value as getPrimaryKey and getRowid.
        return dataSecurityFilterDataObject.getPrimaryKey();
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        // The global UID is keyed only by the primary key, not by the composite Quanotro object
        // name.
        String[] nameArray = {"Repository", this.getName()};
        return nameArray;
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.DATA_SECURITY_FILTER;
    }

    /**
     * Writes through to the wrapped row, which changes the name, rowid and global UID.
     */
    public void setPrimaryKey(String primaryKey) {
        this.dataSecurityFilterDataObject.setPrimaryKey(primaryKey);
    }

    @Override
    protected String getRowid() { return getPrimaryKey(); }

    public String getPrimaryKey() {
        return this.dataSecurityFilterDataObject.getPrimaryKey();
    }

    public ReposDataSecurityFilterDataObject getDataSecurityFilterDataObject() {
        return dataSecurityFilterDataObject;
    }

    public void setDataSecurityFilterDataObject(
            ReposDataSecurityFilterDataObject dataSecurityFilterDataObject) {
        this.dataSecurityFilterDataObject = dataSecurityFilterDataObject;
    }

    public void setFilterValue(String valueOfFilterValue) {
        this.dataSecurityFilterDataObject.setFilterValue(valueOfFilterValue);
    }

    /**
     * Builds a name from the DSI name, subject area, path component, table, column, SAM role and filter value.
     *
     * @param repository the repository
     * @return String quanotroObjectName
     */
    @Override
    public String getQuanotroObjectName(MrmRepository repository) {
        // Each part starts empty, so a missing reference or failed lookup leaves an empty slot
        // instead of dropping the position.
        String dsiNameStr = "";
        String subjectAreaStr = "";
        String pathComponentStr = "";
        String mrmTableNameStr = "";
        String mrmColumnNameStr = "";
        String mrmSamRoleStr = "";

        // The DSI name comes from the subject area's data object, so it stays empty when the
        // subject area is not found.
        if (dataSecurityFilterDataObject.getRowidSubjectArea() != null) {
            DSSubjectArea dsSubjectArea = repository.findSubjectAreaById(dataSecurityFilterDataObject.getRowidSubjectArea());
            if (dsSubjectArea != null) {
                subjectAreaStr = dsSubjectArea.getName();
                if (dsSubjectArea.getDataObject() != null) {
                    dsiNameStr = dsSubjectArea.getDataObject().getDSIName();
                }
            }
        }
        if (dataSecurityFilterDataObject.getRowidMatchPathComponent() != null) {
            MrmMatchPathComponent pathComponent = repository.findMatchPathComponentById(dataSecurityFilterDataObject.getRowidMatchPathComponent());
            if (pathComponent != null) {
                pathComponentStr = pathComponent.getName();
            }
        }
        // The table is reached only through the column's table id, so the table slot is filled
        // only when the column resolves.
        if (dataSecurityFilterDataObject.getRowidColumn() != null) {
            MrmColumn mrmColumn = repository.findColumnById(dataSecurityFilterDataObject.getRowidColumn());
            if (mrmColumn != null) {
                mrmColumnNameStr = mrmColumn.getName();
                if (mrmColumn.getTableId() != null) {
                    MrmTable mrmTable = repository.findTableById(mrmColumn.getTableId());
                    if (mrmTable != null) {
                        mrmTableNameStr = mrmTable.getName();
                    }
                }
            }
        }
        if (dataSecurityFilterDataObject.getRowidSamRole() != null) {
            MrmSamRole mrmSamRole = repository.findSamRoleById(dataSecurityFilterDataObject.getRowidSamRole());
            if (mrmSamRole != null) {
                mrmSamRoleStr = mrmSamRole.getName();
            }
        }
        // There are always seven slots in a fixed order. Example: DSI "D", subject area "SA", no
        // path component, table "T", column "C", role "R", filter "X" gives
        // {"D","SA","","T","C","R","X"}. The filter value is passed as stored and is not defaulted
        // to empty.
        return QuanotroObjectType.makeQuanotroObjectName(
                new String[] { 
                    dsiNameStr,
                    subjectAreaStr,
                    pathComponentStr,
                    mrmTableNameStr,
                    mrmColumnNameStr,
                    mrmSamRoleStr,
                    dataSecurityFilterDataObject.getFilterValue()}
        );
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getDataObject()
     */
    @Override
    public DataObject getDataObject() {
        return this.dataSecurityFilterDataObject;
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#setDataObject(com.torsanor.cmx.server.datalayer.access.DataObject)
     */
    @Override
    public void setDataObject(DataObject dataObject) {
        // The cast fails with ClassCastException for any other data object type.
        this.dataSecurityFilterDataObject = (ReposDataSecurityFilterDataObject) dataObject;
    }

    @Override
    protected void attach(MrmRepository repos) {
        // No need to do anything
    }

    @Override
    protected void detach() {
        // No need to do anything
    }
}
