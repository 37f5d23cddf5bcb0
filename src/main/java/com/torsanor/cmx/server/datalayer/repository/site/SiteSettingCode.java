package com.torsanor.cmx.server.datalayer.repository.site;

import java.io.Serializable;

/**
 * Represents the set of site setting codes for the repository data layer
 * API.
 * 
 */
public class SiteSettingCode implements Serializable {
    
    /**
     * The max number of login attempts allowed.
     */
    public static SiteSettingCode MAX_LOGIN_ATTEMPTS = new SiteSettingCode("LOGIN_ATTEMPTS");
    
    /**
     * Value
     */
    private String siteSettingCode;
    
    /**
     * Private constructor
     */
    private SiteSettingCode(String siteSettingCode) {
        // The code string is the key stored in the site settings table; toString returns it for
        // queries.
        this.siteSettingCode = siteSettingCode;
    }
    
    /**
     * String representation of value
     */
    @Override
    public String toString() {
        return siteSettingCode;
    }
}
