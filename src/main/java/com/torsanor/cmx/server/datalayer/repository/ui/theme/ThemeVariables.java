/*
 * Serializable holder for a theme's settings: a map of named variables plus two image entry names,
 * one for the logo and one for the login background. VariablesConverter converts it to and from
 * Properties.
 */
package com.torsanor.cmx.server.datalayer.repository.ui.theme;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ThemeVariables implements Serializable {

    /**
     * The setter stores the given map itself, so the caller and this object share it.
     */
    private Map<String, String> variables = new HashMap<>();
    private String logoImage;
    private String loginBgImage;

    public Map<String, String> getVariables() {
        return variables;
    }

    public void setVariables(Map<String, String> variables) {
        this.variables = variables;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public void setLogoImage(String logoImage) {
        this.logoImage = logoImage;
    }

    public String getLoginBgImage() {
        return loginBgImage;
    }

    public void setLoginBgImage(String loginBgImage) {
        this.loginBgImage = loginBgImage;
    }
}
