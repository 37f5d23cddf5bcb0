/*
 * A single shared constant naming the locale parameter.
 */
package com.valmeto.mdm.cs.steps.localization;

public class Constants {

    /**
     * Locale param name.
     */
    public static final String LOCALE_PARAM_NAME = "locale";

}
