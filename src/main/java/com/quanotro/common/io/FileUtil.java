package com.quanotro.common.io;

import com.quanotro.common.SipRuntimeException;

import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Checks on the names of files that users upload or download.
 */
public final class FileUtil {

    /**
     * Error code for a file name that is empty or not allowed.
     */
    private static final String INVALID_FILE_NAME = "SIP-55012";

    /**
     * Error code for a file type (extension) that is not allowed.
     */
    private static final String INVALID_FILE_EXTENSION = "SIP-55007";

    /**
     * Characters that may not appear in a file name: path separators and characters that file
     * systems reserve.
     */
    private static final String FORBIDDEN_CHARACTERS = "/\\:*?\"<>|";

    /**
     * Static helpers only; no instances.
     */
    private FileUtil() {
    }

    /**
     * Returns a file name without its extension, e.g. "a" for "a.png". Any path in the name is
     * kept, so that {@link #validateFileBaseName(String)} can refuse it.
     *
     * @param fileName
     *            the file name
     * @return the name without the extension
     */
    public static String getBaseName(String fileName) {
        // Only the part after the last dot of the last path segment is removed. "a.tar.gz" gives
        // "a.tar", and "dir.x/file" stays unchanged.
        return FilenameUtils.removeExtension(fileName);
    }

    /**
     * Checks a file name without extension: it must not be blank, contain a path, a reserved
     * character or a control character, or be "." or "..".
     *
     * @param baseName
     *            the name
     * @throws SipRuntimeException
     *             SIP-55012 with the name when it is not allowed
     */
    public static void validateFileBaseName(String baseName) {
        // isNotBlank refuses null, "" and white space only. "." and ".." contain no forbidden
        // character but name directories, so they are checked separately.
        boolean valid = StringUtils.isNotBlank(baseName) && !".".equals(baseName) && !"..".equals(baseName)
                && StringUtils.containsNone(baseName, FORBIDDEN_CHARACTERS);
        if (valid) {
            for (int i = 0; i < baseName.length(); i++) {
                // Refuses U+0000 to U+001F and U+007F to U+009F.
                if (Character.isISOControl(baseName.charAt(i))) {
                    valid = false;
                    break;
                }
            }
        }
        if (!valid) {
            throw new SipRuntimeException(INVALID_FILE_NAME, baseName, null, null);
        }
    }

    /**
     * Checks that a file extension is one of the allowed ones, compared in lower case. An empty
     * set allows no extension.
     *
     * @param allowedFileExtensions
     *            the allowed extensions, in lower case
     * @param fileExtension
     *            the extension, without the dot
     * @throws SipRuntimeException
     *             SIP-55007 with the extension when it is not allowed
     */
    public static void validateFileExtension(Set<String> allowedFileExtensions, String fileExtension) {
        // A null extension is compared as "". Trimming and lower-casing make " PNG " match "png",
        // and the error still reports the value as given.
        String extension = fileExtension == null ? "" : fileExtension.trim().toLowerCase();
        // A null set is treated like an empty one: nothing is allowed.
        if (allowedFileExtensions == null || !allowedFileExtensions.contains(extension)) {
            throw new SipRuntimeException(INVALID_FILE_EXTENSION, fileExtension, null, null);
        }
    }
}
