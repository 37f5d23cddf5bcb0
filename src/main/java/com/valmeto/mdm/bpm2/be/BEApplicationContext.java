package com.valmeto.mdm.bpm2.be;

import com.valmeto.mdm.bpm2.interfaces.data.IApplicationContext;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The context of a call to a BPM adapter working on business entities: the calling user, the
 * credentials to act with, the ORS, the application and the roles of the user.
 */
public class BEApplicationContext implements IApplicationContext {

    private String orsId;
    private String userName;
    private String password;
    /**
     * Used in place of the password. The array is stored and returned as given, not copied.
     */
    private byte[] securityPayload;
    private String applicationName;
    private String interactionId;
    private String businessEntity;
    /**
     * Both flags start false, so a context built without setting them acts for a caller who is
     * neither task administrator nor legacy.
     */
    private boolean userAdmin;
    private boolean legacy;
    private BETaskType taskType;
    /**
     * A LinkedHashSet keeps roles in the order they were added and drops duplicates. The field is
     * final, so the set handed out by getRoleNames is always the one this context reads.
     */
    private final Set<String> roleNames = new LinkedHashSet<>();

    /**
     * Creates an empty context.
     */
    public BEApplicationContext() {
    }

    /**
     * Returns the ORS id.
     *
     * @return the ORS id
     */
    public String getOrsId() {
        return orsId;
    }

    /**
     * Sets the ORS id.
     *
     * @param orsId the ORS id
     */
    public void setOrsId(String orsId) {
        this.orsId = orsId;
    }

    /**
     * Returns the calling user, without application prefix.
     *
     * @return the user name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Sets the calling user.
     *
     * @param userName the user name
     */
    public void setUserName(String userName) {
        // Stored as given. No application prefix is stripped here, so callers pass the bare name,
        // e.g. from BPMHelper.getUserWithNoApplicationName.
        this.userName = userName;
    }

    /**
     * Returns the user's password, or null when a security payload is used instead.
     *
     * @return the password, or null
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the user's password.
     *
     * @param password the password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the security payload that authenticates the user, or null.
     *
     * @return the payload, or null
     */
    public byte[] getSecurityPayload() {
        return securityPayload;
    }

    /**
     * Sets the security payload.
     *
     * @param securityPayload the payload
     */
    public void setSecurityPayload(byte[] securityPayload) {
        // The caller's array is kept, so changing it afterwards changes the payload this context
        // holds.
        this.securityPayload = securityPayload;
    }

    /**
     * Returns the application the call is made for.
     *
     * @return the application name, or null
     */
    public String getApplicationName() {
        return applicationName;
    }

    /**
     * Sets the application the call is made for.
     *
     * @param applicationName the application name
     */
    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     * Returns the interaction the call belongs to.
     *
     * @return the interaction id, or null
     */
    public String getInteractionId() {
        return interactionId;
    }

    /**
     * Sets the interaction the call belongs to.
     *
     * @param interactionId the interaction id
     */
    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    /**
     * Returns the business entity of the task last read with this context.
     *
     * @return the business entity, or null
     */
    public String getBusinessEntity() {
        return businessEntity;
    }

    /**
     * Sets the business entity.
     *
     * @param businessEntity the business entity
     */
    public void setBusinessEntity(String businessEntity) {
        this.businessEntity = businessEntity;
    }

    /**
     * Tells whether the user holds the task administrator role.
     *
     * @return true for a task administrator
     */
    public boolean isUserAdmin() {
        return userAdmin;
    }

    /**
     * Sets whether the user holds the task administrator role.
     *
     * @param userAdmin true for a task administrator
     */
    public void setUserAdmin(boolean userAdmin) {
        this.userAdmin = userAdmin;
    }

    /**
     * Tells whether the call comes from a user of the legacy data-director application.
     *
     * @return true for a legacy caller
     */
    public boolean isLegacy() {
        return legacy;
    }

    /**
     * Sets whether the call comes from a legacy caller.
     *
     * @param legacy true for a legacy caller
     */
    public void setLegacy(boolean legacy) {
        this.legacy = legacy;
    }

    /**
     * Returns the type of the task the call works on.
     *
     * @return the task type, or null
     */
    public BETaskType getTaskType() {
        return taskType;
    }

    /**
     * Sets the type of the task the call works on.
     *
     * @param taskType the task type
     */
    public void setTaskType(BETaskType taskType) {
        this.taskType = taskType;
    }

    /**
     * Returns the roles of the user; the set is live, so callers add roles to it.
     *
     * @return the role names
     */
    public Set<String> getRoleNames() {
        // There is no setter for the roles. Callers fill this set in place, and clearing it clears
        // the context's roles.
        return roleNames;
    }
}
