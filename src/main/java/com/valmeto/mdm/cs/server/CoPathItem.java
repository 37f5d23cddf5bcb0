package com.valmeto.mdm.cs.server;

import com.valmeto.mdm.cs.server.invoker.QuanotroUID;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;

/**
 * One step of a composite object path: the element name, its id, and optionally the hub object it
 * maps to. Serializable, so field changes affect stored or transmitted instances.
 */
public class CoPathItem implements Serializable {


    private static final long serialVersionUID = 2991261319089179002L;

    private String coElementName;
    private String coElementId;
    private QuanotroUID hubObject;

    public CoPathItem() {

    }

    public CoPathItem(String coElementName, String coElementId) {
        this(coElementName, coElementId, (QuanotroUID)null);
    }
    public CoPathItem(String coElementName, String coElementId, QuanotroUID hubObject) {
        this.coElementName = coElementName;
        this.coElementId = coElementId;
        this.hubObject = hubObject;
    }
    /**
     * A string containing a dot is split by QuanotroObjectType into type and name; a plain name is
     * taken as a base object. A null string leaves hubObject null.
     */
    public CoPathItem(String coElementName, String coElementId, String hubObjectStr) {
        this.coElementName = coElementName;
        this.coElementId = coElementId;
        if (hubObjectStr != null) {
            if (hubObjectStr.indexOf('.') >= 0) {
                QuanotroObjectType type = QuanotroObjectType.getQuanotroObjectType(hubObjectStr);
                String name = QuanotroObjectType.getQuanotroObjectName(hubObjectStr);
                hubObject = new QuanotroUID(type, name);
            } else {
                hubObject = new QuanotroUID(QuanotroObjectType.BASE_OBJECT, hubObjectStr);
        }
        }
    }
        
    /**
     * @return The coElementName.
     */
    public String getCoElementName() {
        return coElementName;
    }

    /**
     * @param coElementName The coElementName to set.
     */
    public void setCoElementName(String coElementName) {
        this.coElementName = coElementName;
    }

    /**
     * @return The coElement.
     */
    public String getCoElementId() {
        return coElementId;
    }

    /**
     * @param coElement The coElement to set.
     */
    public void setCoElementId(String coElement) {
        this.coElementId = coElement;
    }

    /**
     * @return The hubObject.
     */
    public QuanotroUID getHubObject() {
        return hubObject;
    }

    /**
     * @param hubObject The hubObject to set.
     */
    public void setHubObject(QuanotroUID hubObject) {
        this.hubObject = hubObject;
    }

    /**
     * Prints as "[name(hubObject)/id]"; null fields appear as "null".
     */
    public String toString() {
        return String.format("[%s(%s)/%s]", coElementName, hubObject, coElementId);
    }
    
}
