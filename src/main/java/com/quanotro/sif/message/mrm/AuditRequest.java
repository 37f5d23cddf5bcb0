package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;

/**
 * Request to write an entry to the audit table.
 */
public class AuditRequest extends QuanotroObjectRequest {

    /**
     * Fixed at 1 so that instances serialized before a compatible change, such as an added field,
     * still deserialize; a change that breaks the serialized form needs a new value.
     */
    private static final long serialVersionUID = 1L;

    /** Name of the component that writes the entry. */
    private String component;

    /** Action the entry records. */
    private String action;

    /** Context of the action. */
    private String context;

    /** Rowid of the audit entry this one follows. */
    private String rowidAuditPrevious;

    /** Rowid of the record the entry is about. */
    private String rowidObject;

    /** Status of the action. */
    private String status;

    /** Name of the system the action comes from. */
    private String fromSystem;

    /** Name of the system the action goes to. */
    private String toSystem;

    /** Context of the action as XML. */
    private String contextXML;

    /** Data of the action as XML. */
    private String dataXML;

    /**
     * Creates an empty instance.
     */
    public AuditRequest() {
    }

    /**
     * Returns the name of the component that writes the entry.
     *
     * @return the name of the component that writes the entry
     */
    public String getComponent() {
        return component;
    }

    /**
     * Sets the name of the component that writes the entry.
     *
     * @param component the name of the component that writes the entry
     */
    public void setComponent(String component) {
        // Every field starts as null on an empty instance and no setter checks its value, so any
        // of them may still be null when the request is sent.
        this.component = component;
    }

    /**
     * Returns the action the entry records.
     *
     * @return the action the entry records
     */
    public String getAction() {
        return action;
    }

    /**
     * Sets the action the entry records.
     *
     * @param action the action the entry records
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Returns the context of the action.
     *
     * @return the context of the action
     */
    public String getContext() {
        return context;
    }

    /**
     * Sets the context of the action.
     *
     * @param context the context of the action
     */
    public void setContext(String context) {
        this.context = context;
    }

    /**
     * Returns the rowid of the audit entry this one follows.
     *
     * @return the rowid of the audit entry this one follows
     */
    public String getRowidAuditPrevious() {
        return rowidAuditPrevious;
    }

    /**
     * Sets the rowid of the audit entry this one follows.
     *
     * @param rowidAuditPrevious the rowid of the audit entry this one follows
     */
    public void setRowidAuditPrevious(String rowidAuditPrevious) {
        // Taken as given; nothing here checks that the rowid names an existing audit entry.
        this.rowidAuditPrevious = rowidAuditPrevious;
    }

    /**
     * Returns the rowid of the record the entry is about.
     *
     * @return the rowid of the record the entry is about
     */
    public String getRowidObject() {
        return rowidObject;
    }

    /**
     * Sets the rowid of the record the entry is about.
     *
     * @param rowidObject the rowid of the record the entry is about
     */
    public void setRowidObject(String rowidObject) {
        // The rowid is a bare string, so no system name or source key travels with it.
        this.rowidObject = rowidObject;
    }

    /**
     * Returns the status of the action.
     *
     * @return the status of the action
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the status of the action.
     *
     * @param status the status of the action
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the name of the system the action comes from.
     *
     * @return the name of the system the action comes from
     */
    public String getFromSystem() {
        return fromSystem;
    }

    /**
     * Sets the name of the system the action comes from.
     *
     * @param fromSystem the name of the system the action comes from
     */
    public void setFromSystem(String fromSystem) {
        this.fromSystem = fromSystem;
    }

    /**
     * Returns the name of the system the action goes to.
     *
     * @return the name of the system the action goes to
     */
    public String getToSystem() {
        return toSystem;
    }

    /**
     * Sets the name of the system the action goes to.
     *
     * @param toSystem the name of the system the action goes to
     */
    public void setToSystem(String toSystem) {
        this.toSystem = toSystem;
    }

    /**
     * Returns the context of the action as XML.
     *
     * @return the context of the action as XML
     */
    public String getContextXML() {
        return contextXML;
    }

    /**
     * Sets the context of the action as XML.
     *
     * @param contextXML the context of the action as XML
     */
    public void setContextXML(String contextXML) {
        // The XML is stored as is and not parsed, so malformed XML is not rejected here.
        this.contextXML = contextXML;
    }

    /**
     * Returns the data of the action as XML.
     *
     * @return the data of the action as XML
     */
    public String getDataXML() {
        return dataXML;
    }

    /**
     * Sets the data of the action as XML.
     *
     * @param dataXML the data of the action as XML
     */
    public void setDataXML(String dataXML) {
        // Like contextXML, stored unparsed and possibly null.
        this.dataXML = dataXML;
    }
}
