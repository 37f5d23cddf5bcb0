package com.valmeto.mdm.file.reposattachment;

import com.torsanor.util.AppProperties;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/** Class to centralize the access to file attachments-related properties. */
public final class AttachmentProperties {


    /**
     * Used when cmx.file.max_file_size_mb is not configured; the value is in megabytes, not bytes.
     */
    public static final int DEFAULT_MAX_FILE_SIZE_MB = 20;
    /**
     * Mutable set filled once by the static block below; code that adds to it changes the default
     * returned by getAllowedFileExtensions.
     */
    public static final Set<String> DEFAULT_ALLOWED_FILE_EXTENSIONS = new HashSet<>();
    static {
      DEFAULT_ALLOWED_FILE_EXTENSIONS.add("pdf");
      DEFAULT_ALLOWED_FILE_EXTENSIONS.add("jpg");
    }

  /**
   * Static-only holder; throwing here also blocks instantiation through reflection.
   */
  private AttachmentProperties() {
    throw new IllegalAccessError();
  }

  /**
     * Returns the maximum size in MB of a file that can be attached. Corresponds to the
     * {@code cmx.file.max_file_size_mb} property.
     *
     * @return the maximum size in MB of a file that can be attached. The default is 20.
     */
    public static int getMaxFileSizeInMb() {
        return AppProperties.getInstance().getIntProperty("cmx.file.max_file_size_mb",
                DEFAULT_MAX_FILE_SIZE_MB);
    }

  /**
     * Returns the set of the allowed files extensions which can be attached. Corresponds to the
     * {@code cmx.file.allowed_file_extensions} property.
     *
     * @return the set of the allowed files extensions which can be attached.
     * The returned set is not null but could be empty.  The default is [pdf, jpg].
     */
    public static Set<String> getAllowedFileExtensions() {
        // The default set is joined as "pdf,jpg" (order follows the HashSet) so it goes through
        // the same parsing as a configured value.
        String defaultValue = StringUtils.join(DEFAULT_ALLOWED_FILE_EXTENSIONS, ",");
        String allowedFileExtensionsAsString = AppProperties.getInstance().getProperty(
                "cmx.file.allowed_file_extensions", defaultValue);

        Set<String> allowedFileExtensions = new HashSet<>();
        // A blank property yields an empty set, which means no extension is allowed, not that all
        // are.
        if (StringUtils.isNotBlank(allowedFileExtensionsAsString)) {
            for (String fileExtension : StringUtils.split(allowedFileExtensionsAsString, ",")) {
                if (StringUtils.isNotBlank(fileExtension)) {
                    // Entries are trimmed and lower-cased, so " PDF , Jpg" becomes {pdf, jpg};
                    // callers must compare lower-case extensions.
                    allowedFileExtensions.add(fileExtension.trim().toLowerCase());
                }
            }
        }
        return Collections.unmodifiableSet(allowedFileExtensions);
    }
}
