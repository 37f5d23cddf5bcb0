package com.valmeto.mdm.security;

import java.io.Serializable;

/**
 * A user of the security access manager: row id, user name and email address.
 */
public class SamUser implements Serializable {

    /**
     * Changing this makes users serialized before unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Equality is Object's, so two users with the same id are different keys in a set or map.
     */
    private String id;
    private String name;
    private String email;

    /**
     * Creates an empty user.
     */
    public SamUser() {
    }

    /**
     * @param id the row id of the user
     * @param name the user name
     * @param email the email address of the user
     */
    public SamUser(String id, String name, String email) {
        this.id = id;
        this.name = name;
        this.email = email;
    }

    /**
     * @return the row id of the user
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the row id of the user
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the user name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the user name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the email address of the user
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email the email address of the user
     */
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        // Email is left out of the text; getSimpleName gives a subclass its own name here.
        return getClass().getSimpleName() + " [id=" + id + ", name=" + name + "]";
    }
}
