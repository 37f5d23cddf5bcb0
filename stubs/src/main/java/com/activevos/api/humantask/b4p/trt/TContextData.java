/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * the context data of a task instance. Only the parts the project reads are present.
 */
package com.activevos.api.humantask.b4p.trt;

import com.activevos.api.humantask.wsht.htd.TOrganizationalEntity;
import com.activevos.api.humantask.wsht.htda.TStatus;

import java.io.Serializable;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Context data of a task instance: status, owners, creation and last change.
 */
public class TContextData implements Serializable {

    private static final long serialVersionUID = 1L;

    private TStatus status;
    private JAXBElement<String> actualOwner;
    private JAXBElement<TOrganizationalEntity> potentialOwners;
    private XMLGregorianCalendar createdOn;
    private JAXBElement<XMLGregorianCalendar> lastModifiedTime;
    private JAXBElement<String> lastModifiedBy;

    /**
     * Creates an empty TContextData.
     */
    public TContextData() {
        super();
    }

    /**
     * Returns the status.
     *
     * @return the status
     */
    public TStatus getStatus() {
        return status;
    }

    /**
     * Sets the status.
     *
     * @param status the status
     */
    public void setStatus(TStatus status) {
        this.status = status;
    }

    /**
     * Returns the actual owner.
     *
     * @return the actual owner
     */
    public JAXBElement<String> getActualOwner() {
        return actualOwner;
    }

    /**
     * Sets the actual owner.
     *
     * @param actualOwner the actual owner
     */
    public void setActualOwner(JAXBElement<String> actualOwner) {
        this.actualOwner = actualOwner;
    }

    /**
     * Returns the potential owners.
     *
     * @return the potential owners
     */
    public JAXBElement<TOrganizationalEntity> getPotentialOwners() {
        return potentialOwners;
    }

    /**
     * Sets the potential owners.
     *
     * @param potentialOwners the potential owners
     */
    public void setPotentialOwners(JAXBElement<TOrganizationalEntity> potentialOwners) {
        this.potentialOwners = potentialOwners;
    }

    /**
     * Returns the created on.
     *
     * @return the created on
     */
    public XMLGregorianCalendar getCreatedOn() {
        return createdOn;
    }

    /**
     * Sets the created on.
     *
     * @param createdOn the created on
     */
    public void setCreatedOn(XMLGregorianCalendar createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * Returns the last modified time.
     *
     * @return the last modified time
     */
    public JAXBElement<XMLGregorianCalendar> getLastModifiedTime() {
        return lastModifiedTime;
    }

    /**
     * Sets the last modified time.
     *
     * @param lastModifiedTime the last modified time
     */
    public void setLastModifiedTime(JAXBElement<XMLGregorianCalendar> lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    /**
     * Returns the last modified by.
     *
     * @return the last modified by
     */
    public JAXBElement<String> getLastModifiedBy() {
        return lastModifiedBy;
    }

    /**
     * Sets the last modified by.
     *
     * @param lastModifiedBy the last modified by
     */
    public void setLastModifiedBy(JAXBElement<String> lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }
}
