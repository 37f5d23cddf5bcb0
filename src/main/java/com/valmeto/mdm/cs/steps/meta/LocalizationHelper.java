/*
 * Resolves display labels for business entities, task types, task actions and task action messages
 * from the repository's BES metadata bundle, for a single locale. It returns the caller's default
 * whenever the key is null or the value is missing or blank. Keys are built from fixed prefixes
 * plus names in which every non-identifier character becomes an underscore. The bundle is fetched
 * on the first lookup with a non-null key, cached, and replaced by an empty bundle when none can
 * be obtained.
 */
package com.valmeto.mdm.cs.steps.meta;

import com.torsanor.util.AppProperties;
import com.quanotro.mrm.repository.beans.schema.BesMetadataBundle;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Helper class for retrieving Localized values.
 */
public class LocalizationHelper {
    private static final Logger LOG = Logger.getLogger(LocalizationHelper.class);
    /**
     * Locale to use for searching labels.
     */
    private Locale locale;
    /**
     * Localization bundle.
     */
    ResourceBundle bundle = null;
    
    /**
     * Taken from the repository at construction; when it is null, every lookup falls back to its
     * default.
     */
    BesMetadataBundle besBundle;
    
    public LocalizationHelper(final Locale locale, MrmRepository repository) {
        this.locale = locale;
        besBundle = repository.getBesMetadataBundle();
    }
    
    /**
     * Parses Locale from string.
     */
    public static Locale parseLocale(final String localeName) {
        // A null name yields a null Locale; for example, "en_US" becomes the tag "en-US".
        Locale loc = null;
        if (localeName != null) {
            // replace underscore format with dashes
            loc = Locale.forLanguageTag(localeName.replace("_", "-"));
        }
        return loc;
    }

    public static File getBundleFileName() {
        String homedir = AppProperties.getInstance().getProperty("cmx.home");
        // Resolves under the cmx.home property, giving <home>/temp/i18n/test.properties.
        return new File(homedir, "temp/i18n/test.properties");
    }

    /**
     * Loads the BES metadata bundle on first use, falling back to an empty bundle.
     * 
     * @return localization bundle
     */
    private ResourceBundle getBundle(final Locale locale) {
        // The result is cached after the first call, so the locale argument only matters then and
        // a failed load is never retried.
        if (null == bundle) {
            ResourceBundle aBundle = null;
            if (besBundle != null && locale != null) {
                try {
                    aBundle = besBundle.getResourceBundle(locale);
                } catch (IOException e) {
                    LOG.error("Problem retrieving BES Metadata Bundle", e);
                }
            } else {
                LOG.debug("BES Bundle is null");
            }
            if (aBundle == null) {
                // Because handleGetObject returns null, getString on this bundle throws
                // MissingResourceException, which getValue turns into the default.
                aBundle = new ResourceBundle() {
                    @Override
                    protected Object handleGetObject(String key) {
                        return null;
                    }

                    @Override
                    public Enumeration<String> getKeys() {
                        return Collections.emptyEnumeration();
                    }
                };
            }
            bundle = aBundle;
        }
        return bundle;
    }

    /** Gets localized value. */
    public String getValue(final String key, final String defaultValue) {
        // A null key returns the default without touching the bundle.
        if (null == key) {
            return defaultValue;
        }
        String value = null;
        try {
            value = getBundle(locale).getString(key);
        } catch (MissingResourceException e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Localized value is not defined for " + key, e);
            }
        }
        // Blank values fall back as well as missing ones, so a key mapped to "  " returns
        // defaultValue.
        return StringUtils.isBlank(value) ? defaultValue : value;
    }

    public String getRootLabel(String beName, String label) {
        // For example, beName Person looks up the key Person.label.
        return getValue(beName + ".label", label);
    }
    
    public String getTaskTypeLabel(String name, String displayName) {
        return getValue(getTaskTypeKey(name), displayName);
    }
    public String getTaskTypeKey(String name) {
        return "tasktype." + getEscapedValue(name);    
    }
    
    public String getTaskActionLabel(String name, String displayName) {
        return getValue(getTaskActionKey(name), displayName);
    }
    public String getTaskActionKey(String name) {
        return "taskaction." + getEscapedValue(name);    
    }
    
    
    public String getTaskActionMessageLabel(String name, String taskActionConfigName, String displayName) {
        return getValue(getTaskActionMessageKey(name, taskActionConfigName), displayName);
    }
    public String getTaskActionMessageKey(String name, String taskActionConfigName) {
        // The config name comes before the message name; for example, ("Ok", "cfg 1") gives
        // taskactionmessage.cfg_1.Ok.
        return "taskactionmessage." + getEscapedValue(taskActionConfigName) + "." + getEscapedValue(name);    
    }
    
    
    public static String getEscapedValue(String value) {
        // Requires a non-null value, because the StringBuilder constructor throws on null; "a-b c"
        // becomes "a_b_c".
        StringBuilder tmp = new StringBuilder(value);
        for (int i=0; i<tmp.length(); i++) {
            if (!Character.isJavaIdentifierPart(tmp.charAt(i))) {
                tmp.setCharAt(i, '_');
            }
        }
        return tmp.toString();
    }
    
}
