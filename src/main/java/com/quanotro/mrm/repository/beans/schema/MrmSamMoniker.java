package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * A moniker is a "false" element that resides in the repository as a substitute for a real element. An element can
 * declare itself as monikerizable, so that when it gets removed from the repository, a moniker takes its place. When
 * the element is read from the repository, the engine decides whether a moniker is loaded instead of the element. If
 * the engine does load the moniker, then low-level repository utilities will treat this element as a non-existent
 * entity. One important piece of information about the element that a moniker gives is that this object is monikerizable
 * and therefore cannot be recreated like other objects, e.g. tables.
 */
public class MrmSamMoniker extends HubObject {
    /**
     * Object type code; name and type are both derived from it through QuanotroObjectType.
     */
    String m_id; // corresponding object code from QuanotroObjectType
    Object m_supporter;

    public MrmSamMoniker(String id, Object supporter) {
        m_id = id;
        m_supporter = supporter;
    }

    /**
     * Returns null because a moniker has no place in the global UID tree; callers must handle
     * null.
     */
    public String[] getGlobalUid(MrmRepository repository) {
        return null;
    }

    public String getName() {
        return QuanotroObjectType.getQuanotroObjectName (m_id);
    }

    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.getQuanotroObjectType(m_id);
    }

    public Object getSupporter() {
        return m_supporter;
    }

    /**
     * A moniker stands in for a removed element and has no data object, so both accessors throw.
     */
    @Override
    public DataObject getDataObject() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDataObject(DataObject dataObject) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected String getRowid() {
        return null;
    }

    @Override
    protected void attach(MrmRepository repos) {}

    @Override
    protected void detach() {}
}
