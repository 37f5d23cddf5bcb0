package com.quanotro.sam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What SAM knows of an authenticated user: the credentials it was built from, the roles the user
 * holds in the ORS (row ids and names) and free attributes. A user profile provider creates it,
 * the authentication providers validate it, and SAM caches it under its cache key until it expires.
 */
public class UserProfile implements Cacheable, Expirable, Serializable {

    /**
     * The payload and attribute values are plain Objects; serializing a profile throws
     * NotSerializableException unless they are serializable too.
     */
    private static final long serialVersionUID = 1L;

    private String username;

    private String password;

    /**
     * The security payload before authentication; the validated repository user after it.
     */
    private Object payload;

    private Object cacheKey;

    private Boolean cacheable;

    private Long expiration;

    private Long lifeSpan;

    /**
     * Both role lists start empty, but the setters accept null, so readers must allow for it as
     * isProxyUser does.
     */
    private List<String> userRoles = new ArrayList<String>();

    private List<String> userRoleNames = new ArrayList<String>();

    /**
     * A plain HashMap, handed out live and not synchronized; providers sharing a cached profile
     * across threads must not write to it at once.
     */
    private Map<String, Object> attributes = new HashMap<String, Object>();

    /**
     * Creates an empty profile.
     */
    public UserProfile() {
    }

    /**
     * Returns the user name.
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets the user name.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the password.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the password.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the payload: the security payload bytes, or the repository user once a login module
     * has validated the profile.
     */
    public Object getPayload() {
        return payload;
    }

    /**
     * Sets the payload.
     */
    public void setPayload(Object payload) {
        this.payload = payload;
    }

    /**
     * Returns the row ids of the roles the user holds, inferred roles included.
     */
    public List<String> getUserRoles() {
        // This is the live list, not a copy: adding to it changes the profile, also while it is
        // cached.
        return userRoles;
    }

    /**
     * Sets the row ids of the roles the user holds.
     */
    public void setUserRoles(List<String> userRoles) {
        this.userRoles = userRoles;
    }

    /**
     * Returns the names of the roles the user holds.
     */
    public List<String> getUserRoleNames() {
        return userRoleNames;
    }

    /**
     * Sets the names of the roles the user holds.
     */
    public void setUserRoleNames(List<String> userRoleNames) {
        this.userRoleNames = userRoleNames;
    }

    /**
     * Tells whether the user is the proxy user of the ORS, i.e. holds the proxy user role.
     */
    public boolean isProxyUser() {
        // This is an exact, case-sensitive match on the role name; row ids in userRoles play no
        // part.
        return userRoleNames != null && userRoleNames.contains(Role.PROXY_USER_ROLE);
    }

    /**
     * Returns the attributes that providers attach to the profile.
     */
    public Map<String, Object> getAttributes() {
        return attributes;
    }

    /**
     * Sets the attributes.
     */
    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    /**
     * Returns the key of the profile in the SAM cache, e.g. "ors1-joe".
     */
    @Override
    public Object getCacheKey() {
        return cacheKey;
    }

    /**
     * Sets the cache key.
     */
    @Override
    public void setCacheKey(Object cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * Returns whether the profile may be cached; null counts as not cacheable.
     */
    @Override
    public Boolean isCacheable() {
        // Callers must test for null before unboxing, or a profile with no setting throws
        // NullPointerException.
        return cacheable;
    }

    /**
     * Sets whether the profile may be cached.
     */
    @Override
    public void setCacheable(Boolean cacheable) {
        this.cacheable = cacheable;
    }

    /**
     * Returns the idle timeout in milliseconds, or null for none.
     */
    @Override
    public Long getExpiration() {
        return expiration;
    }

    /**
     * Sets the idle timeout in milliseconds.
     */
    public void setExpiration(Long expiration) {
        this.expiration = expiration;
    }

    /**
     * Returns the life span in milliseconds, or null for none.
     */
    @Override
    public Long getLifeSpan() {
        return lifeSpan;
    }

    /**
     * Sets the life span in milliseconds.
     */
    public void setLifeSpan(Long lifeSpan) {
        this.lifeSpan = lifeSpan;
    }

    /**
     * Names the user and the roles; the password and payload are never printed.
     */
    @Override
    public String toString() {
        // Roles are shown by name, not by row id.
        return "UserProfile[username=" + username + ", roles=" + userRoleNames + "]";
    }
}
