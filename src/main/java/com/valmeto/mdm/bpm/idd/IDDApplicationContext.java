package com.valmeto.mdm.bpm.idd;

import com.valmeto.mdm.bpm.interfaces.data.IApplicationContext;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The context of a call to an adapter of the older BPM interface: the calling user, the ORS, the
 * data-director application (DSI) and subject area, and the task types the application offers.
 */
public class IDDApplicationContext implements IApplicationContext {

    private String orsId;
    private String userName;
    /**
     * The password is held in a plain field and returned as is by getPassword.
     */
    private String password;
    /**
     * The payload array is stored and returned as given, without a copy, so changes made by the
     * caller show through.
     */
    private byte[] securityPayload;
    private String dsiName;
    private String subjectAreaUid;
    private String interactionId;
    /**
     * LinkedHashSet keeps roles in insertion order. The setter replaces the set itself, so a null
     * set or a set in another order can take its place.
     */
    private Set<String> roleNames = new LinkedHashSet<>();
    /**
     * The getter returns this live list, so callers that add task types change this context. The
     * setter stores the caller's list as given.
     */
    private List<IDDTaskType> updateTaskTypes = new ArrayList<>();

    /**
     * Creates an empty instance.
     */
    public IDDApplicationContext() {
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
     * Returns the calling user.
     *
     * @return the calling user
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Sets the calling user.
     *
     * @param userName the calling user
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns the user's password.
     *
     * @return the user's password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the user's password.
     *
     * @param password the user's password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the security payload that authenticates the user.
     *
     * @return the security payload that authenticates the user
     */
    public byte[] getSecurityPayload() {
        return securityPayload;
    }

    /**
     * Sets the security payload that authenticates the user.
     *
     * @param securityPayload the security payload that authenticates the user
     */
    public void setSecurityPayload(byte[] securityPayload) {
        this.securityPayload = securityPayload;
    }

    /**
     * Returns the name of the data-director application.
     *
     * @return the name of the data-director application
     */
    public String getDsiName() {
        return dsiName;
    }

    /**
     * Sets the name of the data-director application.
     *
     * @param dsiName the name of the data-director application
     */
    public void setDsiName(String dsiName) {
        this.dsiName = dsiName;
    }

    /**
     * Returns the UID of the subject area the call works on.
     *
     * @return the UID of the subject area the call works on
     */
    public String getSubjectAreaUid() {
        return subjectAreaUid;
    }

    /**
     * Sets the UID of the subject area the call works on.
     *
     * @param subjectAreaUid the UID of the subject area the call works on
     */
    public void setSubjectAreaUid(String subjectAreaUid) {
        this.subjectAreaUid = subjectAreaUid;
    }

    /**
     * Returns the interaction the call belongs to.
     *
     * @return the interaction the call belongs to
     */
    public String getInteractionId() {
        return interactionId;
    }

    /**
     * Sets the interaction the call belongs to.
     *
     * @param interactionId the interaction the call belongs to
     */
    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    /**
     * Returns the roles of the user.
     *
     * @return the roles of the user
     */
    public Set<String> getRoleNames() {
        return roleNames;
    }

    /**
     * Sets the roles of the user.
     *
     * @param roleNames the roles of the user
     */
    public void setRoleNames(Set<String> roleNames) {
        this.roleNames = roleNames;
    }

    /**
     * Returns the task types of the application.
     *
     * @return the task types of the application
     */
    public List<IDDTaskType> getUpdateTaskTypes() {
        return updateTaskTypes;
    }

    /**
     * Sets the task types of the application.
     *
     * @param updateTaskTypes the task types of the application
     */
    public void setUpdateTaskTypes(List<IDDTaskType> updateTaskTypes) {
        this.updateTaskTypes = updateTaskTypes;
    }
}
