/*
 * Holds a bundle of .properties files read from a zip archive, keyed by entry name, and serves
 * them as a ResourceBundle for a locale. loadConfig replaces the map with whatever loadProperties
 * reads from the archive. Problems go into an error list that each load resets. getResourceBundle
 * chains the locale-specific files from most to least specific, with the base file last.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.quanotro.common.util.Pair;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class AbstractPropertiesBundle extends CoCsConfig {
    private static final long serialVersionUID = 5010367420845224938L;

    public static final String DOT_PROPERTIES = ".properties";

    private final QuanotroObjectType quanotroObjectType;
    private final String mrmObjectType;
    private final String bundleName;
    /**
     * Built from bundleName: an entry name matches only if, as a whole, it is bundleName followed
     * by letters or underscores and then ".properties". For bundleName "msgs", "msgs.properties"
     * and "msgs_de_DE.properties" match, but "dir/msgs.properties" does not.
     */
    private final Pattern pattern;

    /**
     * Keys are full entry names such as bundleName + ".properties", and getResourceBundle looks
     * them up by those names.
     */
    private Map<String, Properties> propertiesMap = new HashMap<>();
    private final List<Pair<BundleError, Object[]>> errors = new ArrayList<>();

    AbstractPropertiesBundle(String configType,
                             QuanotroObjectType quanotroObjectType,
                             String mrmObjectType,
                             String bundleName) {
        super(configType);
        this.quanotroObjectType = quanotroObjectType;
        this.mrmObjectType = mrmObjectType;
        this.bundleName = bundleName;
        pattern = Pattern.compile(bundleName + "[_a-zA-Z]*\\.properties");
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        // The UID is a fixed category plus the MRM object type, independent of the bundle's
        // content.
        return new String[] { "CO CS Configs", mrmObjectType };
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return quanotroObjectType;
    }

    @Override
    protected void loadConfig(byte[] data) {
        this.propertiesMap = loadProperties(data);
    }

    /**
     * List of property maps inside archive aka bundle.
     *
     * @return unmodifiable {@link Map map} that contains properties
     */
    public Map<String, Properties> getPropertiesMap() {
        return Collections.unmodifiableMap(propertiesMap);
    }

    /**
     * Gets resource bundle for specific locale.
     *
     * @param locale localization which properties should be returned
     * @return {@link ResourceBundle resource bundle} with proper care about default and fallback behaviour.
     * May return empty resource bundle but never null
     */
    public ResourceBundle getResourceBundle(Locale locale) throws IOException {
        ResourceBundle.Control control = ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES);
        // For de_DE the control yields de_DE, de and the root locale. Each is turned into
        // bundleName + "_" + locale + ".properties" and kept only if that file is present, so the
        // chain runs most specific first.
        List<Locale> candidateLocales = control.getCandidateLocales(bundleName, locale);
        final List<Properties> chain = new ArrayList<>();
        for (Locale candidateLocale : candidateLocales) {
            String fullName = bundleName + "_" + candidateLocale.toString() + DOT_PROPERTIES;
            if (propertiesMap.containsKey(fullName)) {
                chain.add(propertiesMap.get(fullName));
            }
        }
        // the default is the last fallback
        Properties properties = propertiesMap.get(bundleName + DOT_PROPERTIES);
        if (properties != null) {
            chain.add(properties);
        }
        // again no such bundle(and no default)
        // we decided to create stub(aka - empty properties)
        if (!chain.isEmpty()) {
            // A lookup returns the first value found along the chain, and the key set is the union
            // across all the files. A key missing everywhere yields null here, which
            // ResourceBundle.getString reports as MissingResourceException.
            return new ResourceBundle() {
                @Override
                protected Object handleGetObject(String key) {
                    for (Properties p : chain) {
                        String value = p.getProperty(key);
                        if (value != null) {
                            return value;
                        }
                    }
                    return null;
                }

                @Override
                public Enumeration<String> getKeys() {
                    Set<String> keys = new HashSet<>();
                    for (Properties p : chain) {
                        keys.addAll(p.stringPropertyNames());
                    }
                    return Collections.enumeration(keys);
                }
            };
        } else {
            // With no matching file at all, every key resolves to itself and the key set is empty.
            return new ResourceBundle() {
                @Override
                protected Object handleGetObject(String key) {
                    return key;
                }

                @Override
                public Enumeration<String> getKeys() {
                    return Collections.emptyEnumeration();
                }
            };
        }
    }

    /**
     * Adds or replaces one file's properties. The key must be the full file name for
     * getResourceBundle to find it.
     */
    public void loadProperty(String key, Properties properties) {
        this.propertiesMap.put(key, properties);
    }

    private Map<String, Properties> loadProperties(byte[] data) {
        errors.clear();
        Map<String, Properties> map = new HashMap<>();
        // Null data yields an empty map and no errors, not even EMPTY_BUNDLE.
        if (data != null) {
            try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(data))) {
                for (ZipEntry zipEntry = zis.getNextEntry(); zipEntry != null; zipEntry = zis.getNextEntry()) {
                    String zipEntryName = zipEntry.getName();
                    if (isValidFileName(zipEntryName)) {
                        Properties properties = new Properties();
                        // The reader is not closed, because closing it would also close the zip
                        // stream. Properties.load stops at the end of the current entry, so the
                        // next getNextEntry moves on to the following one.
                        InputStreamReader inLocalized = new InputStreamReader(zis, StandardCharsets.UTF_8);
                        properties.load(inLocalized);
                        // A repeated entry name overwrites the earlier properties.
                        map.put(zipEntryName, properties);
                    } else {
                        errors.add(createError(BundleError.INVALID_FILE_NAME, zipEntryName));
                    }
                }
            } catch (IOException e) {
                // A read failure ends the loop, and files read before it stay in the map.
                errors.add(createError(BundleError.CANT_READ, e.getMessage()));
            }
            if (map.isEmpty()) {
                // Reported whenever no valid entry was read, including when there were only
                // invalid names or a read failure.
                errors.add(createError(BundleError.EMPTY_BUNDLE, bundleName));
            }
        }
        return map;
    }

    private static Pair<BundleError, Object[]> createError(BundleError bundleError, String... parameter) {
        // The String varargs array becomes the Object[] of parameters.
        return new Pair<>(bundleError, (Object[]) parameter);
    }


    private boolean isValidFileName(CharSequence zipEntryName) {
        return pattern.matcher(zipEntryName).matches();
    }

    public List<Pair<BundleError, Object[]>> getErrors() {
        return Collections.unmodifiableList(errors);
    }

    public enum BundleError {
        CANT_READ,
        INVALID_FILE_NAME,
        EMPTY_BUNDLE
    }
}
