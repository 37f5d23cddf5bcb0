/*
 * Wraps a repository subject-area row as a hub object. It exposes the row's primary key as the
 * rowid and its name for UIDs. The global UID uses the name alone, while the Quanotro object name
 * pairs the DSI name with the name. Every accessor dereferences the wrapped row, so setDataObject
 * must run first.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

public class DSSubjectArea
    extends HubObject {
    static final long serialVersionUID = 1L;

    private ReposSubjectAreaDataObject subjectArea;

    public ReposSubjectAreaDataObject getDataObject() {
        return this.subjectArea;
    }

    /**
     * Returns the primary key, not the table rowid that getRowidTable returns.
     */
    public String getRowid() {
        return this.subjectArea.getPrimaryKey();
    }

    /**
     * @param subjectArea
     *            the subjectArea to set
     */
    public void setDataObject(ReposSubjectAreaDataObject subjectArea) {
        this.subjectArea = subjectArea;
    }

    public String getName() {
        return this.subjectArea.getName();
    }

    public String[] getGlobalUid(MrmRepository repository) {
        // Keyed by name only, so two subject areas with the same name under different DSIs share a
        // global UID.
        return new String[] {"DS Objects", "Subject Areas", getName()};
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.SUBJECT_AREA;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getQuanotroObjectName(MrmRepository repository) {
        // Two slots in the order DSI name, then subject area name.
        return QuanotroObjectType.makeQuanotroObjectName(new String[] {this.subjectArea.getDSIName(), this.subjectArea.getName()});
    }

    public String getRowidTable() {
        return this.subjectArea.getRowidTable();
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#setDataObject(com.torsanor.cmx.server.datalayer.access.DataObject)
     */
    @Override
    public void setDataObject(DataObject dataObject) {
        // Casts and routes to the typed overload, so both setters end in the same field.
        setDataObject((ReposSubjectAreaDataObject) dataObject);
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
