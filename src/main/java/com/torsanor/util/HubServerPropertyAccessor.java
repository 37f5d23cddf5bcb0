package com.torsanor.util;

import org.apache.commons.lang.StringUtils;

/**
 * Typed access to hub server settings of the entity 360 user interface. Every getter reads the
 * default section of {@link AppProperties} when it is called, so a reload of the properties takes
 * effect on the next call.
 */
public class HubServerPropertyAccessor {

  /**
   * Comma separated names of the custom components that the entity 360 configuration accepts in
   * addition to the built-in ones.
   */
  public static final String E360_CUSTOM_COMPONENTS = "cmx.e360.custom_components";

  private static final HubServerPropertyAccessor INSTANCE = new HubServerPropertyAccessor();

  private HubServerPropertyAccessor() {
  }

  /**
   * Returns the shared accessor.
   *
   * @return the accessor.
   */
  public static HubServerPropertyAccessor getInstance() {
    return INSTANCE;
  }

  /**
   * Returns the names of the configured entity 360 custom components, each trimmed.
   *
   * @return the component names; an empty array when none are configured.
   */
  public String[] getE360CustomComponents() {
    // Read on every call without caching, so a reload is seen at once.
    String value = AppProperties.getInstance().getProperty(E360_CUSTOM_COMPONENTS);
    if (StringUtils.isBlank(value)) {
      return new String[0];
    }
    // Adjacent commas count as one separator, so "a,,b" gives two names. "a, ,b" still gives an
    // empty middle name after trimming.
    String[] names = StringUtils.split(value, ',');
    for (int i = 0; i < names.length; i++) {
      names[i] = names[i].trim();
    }
    return names;
  }
}
