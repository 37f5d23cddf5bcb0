/*
 * Stand-in for the application server's admin client, which can't be had here:
 * helpers for the names of configuration objects. They work on the names alone and reach no
 * server. A configuration object's name carries its type under the key
 * _Websphere_Config_Data_Type, as the project's own queries write it, and its display name under
 * _Websphere_Config_Data_Display_Name.
 */
package com.ibm.websphere.management.configservice;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Helpers for the names of configuration objects.
 */
public final class ConfigServiceHelper {

    private static final String TYPE_KEY = "_Websphere_Config_Data_Type";

    private static final String DISPLAY_NAME_KEY = "_Websphere_Config_Data_Display_Name";

    private static final String ID_KEY = "_Websphere_Config_Data_Id";

    private ConfigServiceHelper() {
    }

    /**
     * Returns the display name of a configuration object.
     *
     * @param objectName the object's name
     * @return the display name, or null if the name carries none
     */
    public static String getDisplayName(ObjectName objectName) {
        String name = objectName.getKeyProperty(DISPLAY_NAME_KEY);
        if (name != null && name.startsWith("\"")) {
            name = ObjectName.unquote(name);
        }
        return name;
    }

    /**
     * Makes the name pattern of configuration objects of a type, in any domain, e.g.
     * *:_Websphere_Config_Data_Type=Security.
     *
     * @param id the object's configuration id, or null for any
     * @param type the type
     * @param displayName the display name, or null for any
     * @return the name pattern
     */
    public static ObjectName createObjectName(String id, String type, String displayName) {
        StringBuilder name = new StringBuilder("*:").append(TYPE_KEY).append('=').append(value(type));
        if (id != null) {
            name.append(',').append(ID_KEY).append('=').append(value(id));
        }
        if (displayName != null) {
            name.append(',').append(DISPLAY_NAME_KEY).append('=').append(value(displayName));
        }
        try {
            return new ObjectName(name.toString());
        } catch (MalformedObjectNameException e) {
            throw new IllegalArgumentException("Bad configuration object name " + name, e);
        }
    }

    /**
     * A key value as written in a name: as it is, or quoted when it holds characters that a plain
     * value may not.
     */
    private static String value(String value) {
        return value.matches("[^,=:\"*?\\n]+") ? value : ObjectName.quote(value);
    }
}
