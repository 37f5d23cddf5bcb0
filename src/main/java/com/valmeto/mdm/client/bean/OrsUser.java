package com.valmeto.mdm.client.bean;

import com.valmeto.mdm.security.SamUser;

/**
 * A user of an ORS: the security access manager user and the id of the ORS.
 */
public class OrsUser extends SamUser {

    private static final long serialVersionUID = 1L;

    /**
     * The ORS id stays null after the no-argument constructor until it is set.
     */
    private String orsId;

    /**
     * Creates an empty user.
     */
    public OrsUser() {
    }

    /**
     * @param id the row id of the user
     * @param name the user name
     * @param email the email address of the user
     * @param orsId the id of the ORS
     */
    public OrsUser(String id, String name, String email, String orsId) {
        // The id, name and email are handed to SamUser; only the ORS id is held in this class.
        super(id, name, email);
        this.orsId = orsId;
    }

    /**
     * @return the id of the ORS
     */
    public String getOrsId() {
        return orsId;
    }

    /**
     * @param orsId the id of the ORS
     */
    public void setOrsId(String orsId) {
        this.orsId = orsId;
    }
}
