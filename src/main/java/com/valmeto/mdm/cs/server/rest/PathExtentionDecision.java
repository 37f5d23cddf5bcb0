/*
 * Decides from an SDO's runtime type whether path extension processing applies and which row id
 * goes with it. Pagers, base objects, BVT and TRUST objects use their trimmed rowidObject, XREF
 * objects use rowidXref, and any other object gets a null id and false.
 */
package com.valmeto.mdm.cs.server.rest;

import com.valmeto.mdm.sdo.co.base.BVT;
import com.valmeto.mdm.sdo.co.base.BaseObject;
import com.valmeto.mdm.sdo.co.base.Pager;
import com.valmeto.mdm.sdo.co.base.TRUST;
import com.valmeto.mdm.sdo.co.base.XREF;

import commonj.sdo.DataObject;

import org.apache.commons.lang.StringUtils;

public class PathExtentionDecision {

    private final String id;
    private final boolean processExtention;

    public PathExtentionDecision(DataObject sdo) {
        if (sdo instanceof Pager || sdo instanceof BaseObject || sdo instanceof BVT || sdo instanceof TRUST) {
            // StringUtils.trim returns null for null, so a missing rowidObject yields a null id
            // while processExtention is still true.
            this.id = StringUtils.trim(sdo.getString("rowidObject"));
            this.processExtention = true;
        }
        else if (sdo instanceof XREF) {
            this.id = StringUtils.trim(sdo.getString("rowidXref"));
            processExtention = true;
        }
        else {
            // other objects have no standard rowidObject or rowidXref
            this.id = null;
            this.processExtention = false;
        }
    }

    public String getId() {
        return id;
    }

    public boolean isProcessExtention() {
        return processExtention;
    }

}
