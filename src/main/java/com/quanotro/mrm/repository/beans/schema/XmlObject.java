package com.quanotro.mrm.repository.beans.schema;

import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;

/**
 * an instance of XmlObject to represent any object other than Repository.
 * The object contains an instance of data object. Data object provides the uid for xml related to the instance
 *
 * @param <ELEMENT> - the element (type of data object) the class holds
 * @param <PARENT>  - an ObjectContainer, typically Repository
 */
public abstract class XmlObject<ELEMENT extends Serializable, PARENT extends ObjectContainer> implements
        GlobalUidProvider, ObjectContainer, QuanotroObjectProvider, Serializable {

    /** parent. */
    private PARENT parent;

    /** element (data access class) */
    private ELEMENT dataObject;

    /** element version. */
    private transient Timestamp version = new Timestamp(1L);

    /** default constructor. */
    protected XmlObject() {
        // do nothing
    }

    /**
     * Gets the element version.
     *
     * @return the version
     */
    private Timestamp getVersion() {
        // The field is transient, so after deserialization it is reset to the same 1 ms sentinel
        // the initializer uses.
        if (version == null) {
            version = new Timestamp(1L);
        }
        return version;
    }

    /**
     * Sets the element version to the repository's last change date, if there is one
     *
     * @param mrmRepository the repository
     */
    protected void updateVersion(MrmRepository mrmRepository) {
        // When the repository has no change date, the current version is kept.
        if (mrmRepository.getLastChangeDate() == null) {
            return;
        }
        version = mrmRepository.getLastChangeDate();
    }

    /**
     * checks whether the object is up to date
     *
     * @param mrmRepository mrm repository
     * @return true of false
     */
    protected boolean isUpToDate(MrmRepository mrmRepository) {
        // This is always false while the repository has no change date. A fresh object holds the 1
        // ms sentinel, so it only matches once updateVersion has copied the repository date.
        return mrmRepository.getLastChangeDate() != null && getVersion().equals(mrmRepository.getLastChangeDate());
    }

    /**
     * Constructor
     *
     * @param mrmObject - the element the class holds
     */
    protected XmlObject(ELEMENT mrmObject) {
        this.dataObject = mrmObject;
    }

    /**
     * Gets the parent
     *
     * @return the parent
     */
    public PARENT getParent() {
        return parent;
    }

    /**
     * Sets the parent
     *
     * @param parent - the parent
     */
    public void setParent(PARENT parent) {
        this.parent = parent;
    }

    /**
     * get the element
     *
     * @return the element
     */
    public ELEMENT getDataObject() {
        return dataObject;
    }

    /**
     * Sets the element
     *
     * @param element - the element to set
     */
    public void setDataObject(ELEMENT element) {
        this.dataObject = element;
    }

    /** defines internal element name (use to build globalUid and Quanotro Object name). */
    public abstract String getName();

    /**
     * Returns the child object, if any
     */
    @Override
    public Collection<Object> getChildObjects() {
        return Collections.emptyList();
    }

    /**
     * returns COQuanotro object name.
     */
    @Override
    public String getQuanotroObjectName(MrmRepository repository) {
        // The name is built recursively through every XmlObject ancestor. A parent of any other
        // kind, or no parent, ends the chain and gives just getName.
        if (parent instanceof XmlObject) {
            String parentObjectName = ((XmlObject<?, ?>) parent).getQuanotroObjectName(repository);
            return QuanotroObjectType.makeQuanotroObjectName(parentObjectName, getName());
        }
        return getName();
    }

    /**
     * returns object Uid.
     *
     * @param repository represesting MRM Repository structure
     * @return the object uid
     */
    @Override
    public String getQuanotroObjectUid(MrmRepository repository) {
        // The uid is made by the object type from the full hierarchical name, so it changes if any
        // ancestor's name changes.
        return getQuanotroObjectType(repository).makeUid(getQuanotroObjectName(repository));
    }

    /**
     * gets Quanotro object parent globalUID (null if no parent).
     */
    @Override
    public String getParentQuanotroObjectUid(MrmRepository repository) {
        // Only an XmlObject parent yields a uid. Any other parent container, or none, gives null.
        if (parent instanceof XmlObject) {
            return ((XmlObject<?, ?>) parent).getQuanotroObjectUid(repository);
        }
        return null;
    }

    /**
     * provides meaningful identification of the object (for diagnostics).
     *
     * @return string the UI label for record
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + getName();
    }

}
