/*
 * Wraps one source system record, whose trimmed row id serves as its id, its row id and its
 * display name, and reports whether it is marked as the default system.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSystemDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.sif.message.QuanotroObjectType;

public class MrmSystem
    extends HubObject
    implements DataObjectProvider
{

    private ReposSystemDataObject system;

    public DataObject getDataObject() {
        return system;
    }

    public void setDataObject(DataObject system) {
        this.system = (ReposSystemDataObject) system;
    }

    public ReposSystemDataObject getSystem() {
        return system;
    }

    public void setSystem(ReposSystemDataObject system) {
        this.system = system;
    }

    public String getId() {
        // Trims the row id, so the record must be set first or this throws NullPointerException.
        return system.getRowId().trim();
    }

    protected String getRowid() {
        return getId();
    }

    public String getName() {
        //the rowId is the name of the system
        return getId();
    }

    public String[] getGlobalUid(MrmRepository repository) {
        // Example: a system whose row id is CRM maps to Systems and Trust / CRM.
        return new String[] { "Systems and Trust", getName() };
    }

    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.METSYSTEM;
    }

    public boolean isSystem() {
        // True only when BooleanUtil.isTrue accepts the default-system indicator.
        return BooleanUtil.isTrue(system.getDefaultSystemIndicator());
    }

    protected void attach(MrmRepository repos) {
    }

    protected void detach() {
    }

}
