package com.torsanor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang.BooleanUtils;
import org.apache.log4j.Logger;

/**
 * Registry of the server's application properties. The properties are kept in named sections: the
 * default section, returned by {@link #getInstance()}, holds the main server (or cleanse)
 * properties, and further sections such as "internal" are created with
 * {@link #createAppPropertiesSection(String)} and returned by {@link #getInstance(String)}.
 * <p>
 * Each section is filled by {@link #load()} from its current source: a classpath resource set by
 * {@link #setPropertiesResourceName(String)} or a file set by {@link #setPropertiesFileName(String)},
 * whichever was set last. Loading merges into what the section already holds, so a file loaded
 * after a resource overrides the resource's values and keeps the rest.
 */
public class AppProperties {

  private static final Logger LOG = Logger.getLogger(AppProperties.class);

  /**
   * Name of the default section.
   */
  private static final String DEFAULT_SECTION = "default";

  /**
   * All sections by name; the default section always exists.
   */
  private static final Map<String, AppProperties> SECTIONS = new HashMap<String, AppProperties>();

  static {
    // Created before any lookup so getInstance() never returns null; createAppPropertiesSection
    // never replaces an entry, so this object stays the default section.
    SECTIONS.put(DEFAULT_SECTION, new AppProperties(DEFAULT_SECTION));
  }

  /**
   * Name of this section.
   */
  private final String sectionName;

  /**
   * The loaded properties of this section.
   */
  private final Properties properties = new Properties();

  /**
   * Serializes the changes of the section (load and add).
   */
  private final ReentrantLock changeLock = new ReentrantLock();

  /**
   * Name of the classpath resource or file that load() reads.
   */
  private String propertiesName;

  /**
   * True when propertiesName names a classpath resource, false when it names a file.
   */
  private boolean resource;

  /**
   * The constructor is private so each name gets one section, made only by the static initializer
   * or createAppPropertiesSection.
   */
  private AppProperties(String sectionName) {
    this.sectionName = sectionName;
  }

  /**
   * Returns the default section.
   *
   * @return the default section, never null.
   */
  public static AppProperties getInstance() {
    // HashMap is not thread-safe, so every access to SECTIONS holds its monitor; lookups may run
    // while another thread creates a section.
    synchronized (SECTIONS) {
      return SECTIONS.get(DEFAULT_SECTION);
    }
  }

  /**
   * Returns the named section.
   *
   * @param sectionName name of the section.
   * @return the section, or null if no section of that name was created.
   */
  public static AppProperties getInstance(String sectionName) {
    synchronized (SECTIONS) {
      return SECTIONS.get(sectionName);
    }
  }

  /**
   * Creates an empty section of the given name; an existing section of that name is kept as it is.
   *
   * @param sectionName name of the section.
   */
  public static void createAppPropertiesSection(String sectionName) {
    synchronized (SECTIONS) {
      // Keeping an existing section means a second create cannot drop properties already loaded
      // into it.
      if (!SECTIONS.containsKey(sectionName)) {
        SECTIONS.put(sectionName, new AppProperties(sectionName));
      }
    }
  }

  /**
   * Sets the classpath resource that the next {@link #load()} reads, e.g.
   * "resources/cmxserver.properties".
   *
   * @param resourceName the resource path.
   */
  public void setPropertiesResourceName(String resourceName) {
    // Name and kind are set together; whichever setter was called last decides whether load()
    // reads the classpath or the file system.
    this.propertiesName = resourceName;
    this.resource = true;
  }

  /**
   * Sets the file that the next {@link #load()} reads.
   *
   * @param fileName path of the properties file.
   */
  public void setPropertiesFileName(String fileName) {
    this.propertiesName = fileName;
    this.resource = false;
  }

  /**
   * Returns the name of the properties source of this section: the file name, or the resource name
   * when the section is read from the classpath.
   *
   * @return the source name, or null if none was set.
   */
  public String getPropertiesFileName() {
    return propertiesName;
  }

  /**
   * Loads the properties of the current source into this section. Keys already present are
   * overwritten by the loaded values; other keys are kept.
   *
   * @throws IOException if no source is set, the source cannot be found or cannot be read.
   */
  public void load() throws IOException {
    // This is checked first because open() would otherwise fail with a NullPointerException on a
    // null name.
    if (propertiesName == null) {
      throw new IOException("No properties resource or file set for section '" + sectionName + "'");
    }
    // Parsed into a separate object so a read or parse error leaves the section unchanged, and the
    // lock is not held during the I/O.
    Properties loaded = new Properties();
    InputStream in = open();
    try {
      loaded.load(in);
    } finally {
      in.close();
    }
    changeLock.lock();
    try {
      // This merges rather than replaces, so keys dropped from the source keep their old values.
      // getProperty does not take changeLock; the lock only orders load and addProperties against
      // each other.
      properties.putAll(loaded);
    } finally {
      changeLock.unlock();
    }
    // This counts the keys read from the source, not the section's size after the merge.
    LOG.debug("Loaded " + loaded.size() + " properties into section '" + sectionName + "' from "
              + (resource ? "resource " : "file ") + propertiesName);
  }

  /**
   * Opens the current source.
   */
  private InputStream open() throws IOException {
    if (!resource) {
      // A relative file name is resolved against the process's working directory.
      return new FileInputStream(new File(propertiesName));
    }
    // ClassLoader resource names have no leading slash, so "/resources/cmxserver.properties" is
    // looked up as "resources/cmxserver.properties".
    String name = propertiesName.startsWith("/") ? propertiesName.substring(1) : propertiesName;
    InputStream in = null;
    // The context class loader is tried first, as it may see resources this class's loader cannot;
    // it can be null, hence the fallback to this class's loader.
    ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
    if (contextLoader != null) {
      in = contextLoader.getResourceAsStream(name);
    }
    if (in == null) {
      in = AppProperties.class.getClassLoader().getResourceAsStream(name);
    }
    if (in == null) {
      throw new FileNotFoundException("Properties resource not found on the classpath: " + propertiesName);
    }
    return in;
  }

  /**
   * Adds the given properties to this section, replacing the values of keys already present.
   *
   * @param newProperties the keys and values to add.
   * @throws InterruptedException if the thread is interrupted while waiting to change the section.
   */
  public void addProperties(Map<String, String> newProperties) throws InterruptedException {
    // Unlike load(), a wait for the lock here can be cut short by an interrupt, which leaves the
    // section untouched.
    changeLock.lockInterruptibly();
    try {
      for (Map.Entry<String, String> entry : newProperties.entrySet()) {
        // Properties rejects null keys and values with a NullPointerException, so such entries are
        // skipped instead of aborting the rest of the map.
        if (entry.getKey() != null && entry.getValue() != null) {
          properties.setProperty(entry.getKey(), entry.getValue());
        }
      }
    } finally {
      changeLock.unlock();
    }
  }

  /**
   * Returns the value of a property.
   *
   * @param key the property key.
   * @return the value, or null if the property is not set.
   */
  public String getProperty(String key) {
    return properties.getProperty(key);
  }

  /**
   * Returns the value of a property, or the given default when it is not set.
   *
   * @param key the property key.
   * @param defaultValue value returned when the property is not set.
   * @return the value or the default.
   */
  public String getProperty(String key, String defaultValue) {
    return properties.getProperty(key, defaultValue);
  }

  /**
   * Returns a property as an int; 0 when it is not set or not a number.
   *
   * @param key the property key.
   * @return the int value.
   */
  public int getIntProperty(String key) {
    return getIntProperty(key, 0);
  }

  /**
   * Returns a property as an int, or the given default when it is not set or not a number.
   *
   * @param key the property key.
   * @param defaultValue value returned when the property is not set or not a number.
   * @return the int value or the default.
   */
  public int getIntProperty(String key, int defaultValue) {
    String value = getProperty(key);
    // A blank or whitespace-only value counts as not set.
    if (value == null || value.trim().length() == 0) {
      return defaultValue;
    }
    try {
      // Surrounding spaces are allowed, so " 42 " gives 42. A value past the int range, such as
      // "3000000000", fails to parse and yields the default.
      return Integer.parseInt(value.trim());
    } catch (NumberFormatException e) {
      LOG.warn("Property " + key + "=" + value + " is not a number, using " + defaultValue);
      return defaultValue;
    }
  }

  /**
   * Returns a property as a boolean; false when it is not set.
   *
   * @param key the property key.
   * @return the boolean value.
   */
  public boolean getBooleanProperty(String key) {
    return getBooleanProperty(key, false);
  }

  /**
   * Returns a property as a boolean ("true", "yes" or "on", in any case, are true), or the given
   * default when it is not set.
   *
   * @param key the property key.
   * @param defaultValue value returned when the property is not set.
   * @return the boolean value or the default.
   */
  public boolean getBooleanProperty(String key, boolean defaultValue) {
    String value = getProperty(key);
    if (value == null || value.trim().length() == 0) {
      return defaultValue;
    }
    // Only "true", "yes" and "on" are true; any other non-blank text, such as "1", gives false,
    // even when the default is true.
    return BooleanUtils.toBoolean(value.trim());
  }

  /**
   * Returns the keys of this section.
   *
   * @return an enumeration of the property keys (Strings).
   */
  public Enumeration keys() {
    return properties.keys();
  }

  /**
   * Returns the properties of this section. The returned object is the live store of the section.
   *
   * @return the properties.
   */
  public Properties getProperties() {
    // Changes made through this object bypass changeLock.
    return properties;
  }

  /**
   * Describes the section and its source; values are left out, since they may hold passwords.
   */
  @Override
  public String toString() {
    return "AppProperties[section=" + sectionName + ", " + (resource ? "resource=" : "file=")
           + propertiesName + ", size=" + properties.size() + "]";
  }
}
