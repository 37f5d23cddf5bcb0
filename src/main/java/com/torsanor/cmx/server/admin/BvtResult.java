/*
 * Serializable holder of two raw maps, bvt and lineage, created empty at construction and with no
 * setters, so callers fill them through the returned references; it also holds a lock flag that
 * starts false.
 */
package com.torsanor.cmx.server.admin;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BvtResult implements Serializable
{

    private static final long serialVersionUID = 1L;
    private Map bvt = new HashMap();
    private Map lineage = new HashMap();
    private boolean lockedByInterationId = false;

    public Map getLineage()
    {
        return lineage;
    }

    public Map getBvt()
    {
        return bvt;
    }

    public boolean isLockedByInterationId()
    {
        return lockedByInterationId;
    }

    public void setLockedByInterationId(boolean lockedByInterationId)
    {
        this.lockedByInterationId = lockedByInterationId;
    }

}
