package com.quanotro.mrm.repository.change;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Base class for all Change Definitions that provides some default implementations
 * for methods in the <code>Change</code> interface.
 */
abstract public class BasicChange implements Change {

    /**
     * Key used to look up the error raised when a required parent id is missing; it is public and
     * not final, so any code can reassign it.
     */
    public static String PARENTID_REQUIRED = "BASE_OBJECT.demandparentid";

    /**
     * Since many changes (indirectly) refer to other objects, it may be the case that
     *   the current change must be skipped if the associated parent object was errored
     * The parent object must 'tell' child objects of errors by adding the error to list
     *   of errors. The function ExecutionUtil.checkObjectSid does the right thing.
     */
    private Integer m_skipError = null;
    /**
     * Null until setId is called; getObjectName returns an empty string while it is null.
     */
    private String m_id = null;
    private String m_parentId = null;

    // -----------------------------------------------------------------------------------------
    // Interface: hacks
    // -----------------------------------------------------------------------------------------

    /**
     * @return the m_skipError
     */
    public Integer getSkipError() {
        return m_skipError;
    }

    /**
     * @param skipError the m_skipError to set
     */
    public void setSkipError(Integer skipError) {
        // Null means the change is not skipped; a non-null value records the parent's error so
        // this change can be passed over.
        this.m_skipError = skipError;
    }

    // -----------------------------------------------------------------------------------------
    // Interface: Change
    // -----------------------------------------------------------------------------------------

    /**
     * Derives the name for this change as the short name of the concrete change definition class
     *   in lower camel case
     *   e.g.- DeleteTriggerAction becomes deleteTriggerAction
     */
    @Override
    public String getChangeId() {
        // Built from the runtime class, so every concrete subclass gets its own id without
        // overriding this method.
        String changeId = UberUtil.getShortClassName(this.getClass());

        changeId = UberUtil.toLowerCamelCase(changeId);

        return changeId;
    }

    /**
     * Access to the id (e.g. "TRIGGERACTION.My Trigger Action:ACTIONCONFIG.Sample Action -> 2")
     * @return the id
     */
    public String getId() {
        return m_id;
    }

    /**
     * Set the 'primary key' for this change - how it is identified in the target
     * @param id the id to set
     */
    public void setId(String id) {
        this.m_id = id;
    }

    /**
     * handy for family relationships, this is the 'primary key' for the parent object, if
     *   it's known; otherwise, it is null
     * @return the id to the parent object,if known; otherwise, it's null
     */
    public String getParentId() {
        return m_parentId;
    }

    /**
     * set the parent id
     * @param parentId the parent id to set
     */
    public void setParentId(String parentId) {
        this.m_parentId = parentId;
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.changes.Change#getObjectName()
     */
    @Override
    public String getObjectName() {
        String id = getId();
        if (id != null) {
            // Derives the object name from the id, e.g. "TRIGGERACTION.My Trigger Action" yields
            // the name part that follows the type prefix.
            return QuanotroObjectType.getQuanotroObjectName(getId());
        } else {
            // An empty string rather than null, so callers such as getDescriptionParameters and
            // the restricted-character check never receive null.
            return "";
        }
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.changes.Change#getDescriptionParameters()
     */
    @Override
    public String[] getDescriptionParameters() {
        // A one-element array; subclasses that need more description parameters override this
        // method.
        return new String[] { getObjectName() };
    }

}
