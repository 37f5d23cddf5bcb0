/*
 * Converts between ThemeVariables and the flat Properties kept as schema.properties. The two image
 * names are stored under logo_image and login_bg_image, the same keys as the processor's
 * constants. Every other key is a plain variable.
 */
package com.torsanor.cmx.server.datalayer.repository.ui.theme;

import java.util.Map;
import java.util.Properties;

public class VariablesConverter {

    public static final String LOGO_PROPERTY_NAME = "logo_image";
    public static final String LOGIN_BG_IMAGE_PROPERTY_NAME = "login_bg_image";

    public Properties variablesToProperties(ThemeVariables vars) {
        Properties props = new Properties();
        // Plain variables are copied first, so a set image field overwrites a map entry with the
        // same key; a null image field leaves any such map entry as it is.
        props.putAll(vars.getVariables());
        if (null != vars.getLogoImage()) {
            props.setProperty(LOGO_PROPERTY_NAME, vars.getLogoImage());
        }
        if (null != vars.getLoginBgImage()) {
            props.setProperty(LOGIN_BG_IMAGE_PROPERTY_NAME, vars.getLoginBgImage());
        }
        return props;
    }

    public ThemeVariables propertiesToVariables(Properties props) {
        ThemeVariables vars = new ThemeVariables();
        vars.setLoginBgImage(props.getProperty(LOGIN_BG_IMAGE_PROPERTY_NAME));
        vars.setLogoImage(props.getProperty(LOGO_PROPERTY_NAME));
        Map<String, String> variables = vars.getVariables();
        // stringPropertyNames lists only keys whose key and value are both strings. The image keys
        // are skipped so they end up only in their own fields.
        for (String entry : props.stringPropertyNames()) {
            if (!entry.equals(LOGO_PROPERTY_NAME) && !entry.equals(LOGIN_BG_IMAGE_PROPERTY_NAME)) {
                variables.put(entry, props.getProperty(entry));
            }
        }
        return vars;
    }
}
