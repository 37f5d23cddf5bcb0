package com.quanotro.mrm.cleanse.beans;

import java.io.Serializable;

/**
 * Base of the cleanse beans: the persistence state of a bean. A new bean is inserted when saved,
 * a dirty one is updated and a deleted one is removed; the setters of the subclasses mark the
 * bean dirty.
 */
public abstract class ObjectBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * All three flags start false, so a newly built bean counts as stored and unchanged until
     * setNew or setDirty is called.
     */
    private boolean newBean;
    private boolean dirty;
    private boolean deleted;

    /**
     * @return true if the bean is not yet stored in the database
     */
    public boolean isNew() {
        return newBean;
    }

    /**
     * @param newBean true if the bean is not yet stored in the database
     */
    public void setNew(boolean newBean) {
        this.newBean = newBean;
    }

    /**
     * @return true if the bean has changed since it was loaded or saved
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * @param dirty true if the bean has changed since it was loaded or saved
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * @return true if the bean is to be removed from the database
     */
    public boolean isDeleted() {
        return deleted;
    }

    /**
     * @param deleted true if the bean is to be removed from the database
     */
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Whether the bean has to be written when saved: it is new or it has changed.
     *
     * @return true if the bean is new or dirty
     */
    public boolean hasChanged() {
        // The deleted flag plays no part here, so a deleted bean that is neither new nor dirty
        // reports no change.
        return newBean || dirty;
    }
}
