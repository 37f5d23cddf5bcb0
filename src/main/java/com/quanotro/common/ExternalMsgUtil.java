package com.quanotro.common;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Resolves the external (user visible) text of SIP error codes such as "SIP-11070".
 * <p>
 * The texts come from the resource bundles registered with {@link #addResource(String)}; they are
 * searched in the order they were added and the first bundle holding the code wins. A text is a
 * {@link MessageFormat} pattern that takes the error arguments as {0}, {1}, ...
 * Where no registered bundle holds a text for a code, the message is the code followed by its
 * arguments.
 */
public final class ExternalMsgUtil {

    private static final Logger LOG = Logger.getLogger(ExternalMsgUtil.class);

    /**
     * Separator between the error code and its arguments when the code has no text.
     */
    private static final String CODE_SEPARATOR = ": ";

    /**
     * Separator between the arguments when the code has no text.
     */
    private static final String ARG_SEPARATOR = ", ";

    /**
     * Base names of the registered bundles, in lookup order.
     */
    private static final List<String> RESOURCES = new CopyOnWriteArrayList<String>();

    /**
     * Static helpers only; no instances.
     */
    private ExternalMsgUtil() {
    }

    /**
     * Registers a resource bundle (base name, e.g. "resources.hm_errorcode") whose entries map
     * error codes to message patterns. A name that is already registered is not added again.
     *
     * @param resourceName
     *            base name of the bundle
     */
    public static void addResource(String resourceName) {
        if (StringUtils.isBlank(resourceName)) {
            return;
        }
        // The lock makes the check and the add one step, so two threads registering the same name
        // add it once. Readers iterate the copy-on-write list without it.
        synchronized (RESOURCES) {
            if (!RESOURCES.contains(resourceName)) {
                RESOURCES.add(resourceName);
                LOG.debug("Registered error message resource " + resourceName);
            }
        }
    }

    /**
     * Returns the external message for an error code with its arguments.
     *
     * @param errorCode
     *            the error code, e.g. "SIP-11070"
     * @param args
     *            the arguments: null, a single value, an array or a collection of values
     * @return the formatted text of the code, or the code followed by its arguments when no
     *         registered bundle holds a text for it
     */
    public static String getMessage(String errorCode, Object args) {
        Object[] values = toArray(args);
        String pattern = findText(errorCode);
        if (pattern != null) {
            try {
                // A pattern that MessageFormat rejects falls back to the code with its arguments
                // rather than failing while an exception is being built. A single quote in a
                // pattern starts quoted text.
                return new MessageFormat(pattern, Locale.getDefault()).format(values);
            } catch (IllegalArgumentException e) {
                LOG.warn("Invalid message pattern for " + errorCode + ": " + pattern, e);
            }
        }
        return codeWithArguments(errorCode, values);
    }

    /**
     * Looks a key up in the registered bundles.
     *
     * @param key
     *            an error code or other message key
     * @return the text of the first bundle holding the key, or null
     */
    static String findText(String key) {
        if (key == null) {
            return null;
        }
        // Bundles are searched in registration order on every call, so a bundle added later can
        // only supply codes no earlier bundle holds.
        for (String resourceName : RESOURCES) {
            ResourceBundle bundle = getBundle(resourceName);
            if (bundle != null && bundle.containsKey(key)) {
                return bundle.getString(key);
            }
        }
        return null;
    }

    /**
     * Loads a bundle for the default locale, first through this class's loader and then through
     * the thread's context class loader. A missing bundle gives null.
     */
    private static ResourceBundle getBundle(String resourceName) {
        try {
            // The context class loader is tried only when this class's loader cannot find the
            // bundle.
            return ResourceBundle.getBundle(resourceName, Locale.getDefault(), ExternalMsgUtil.class.getClassLoader());
        } catch (MissingResourceException e) {
            ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
            if (contextLoader != null) {
                try {
                    return ResourceBundle.getBundle(resourceName, Locale.getDefault(), contextLoader);
                } catch (MissingResourceException e2) {
                    // reported below
                }
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("Error message resource not found: " + resourceName);
            }
            return null;
        }
    }

    /**
     * Turns the argument object into an argument array.
     */
    private static Object[] toArray(Object args) {
        if (args == null) {
            return new Object[0];
        }
        // An Object[] is used directly as the argument list. A primitive array is not one and
        // becomes a single argument.
        if (args instanceof Object[]) {
            return (Object[]) args;
        }
        if (args instanceof Collection) {
            return ((Collection<?>) args).toArray();
        }
        return new Object[] { args };
    }

    /**
     * Builds the message of a code that has no text: the code, then its arguments.
     */
    private static String codeWithArguments(String errorCode, Object[] values) {
        List<String> parts = new ArrayList<String>();
        // Null arguments are left out: with no text found, "SIP-1" with {"a", null, "b"} gives
        // "SIP-1: a, b".
        for (Object value : values) {
            if (value != null) {
                parts.add(String.valueOf(value));
            }
        }
        String arguments = StringUtils.join(parts, ARG_SEPARATOR);
        // This keeps a lone argument such as "SIP-1: disk full" from becoming "SIP-1: SIP-1: disk
        // full".
        if (errorCode != null && parts.size() == 1 && arguments.startsWith(errorCode)) {
            // the single argument already is a message of this code
            return arguments;
        }
        if (errorCode == null) {
            // With neither a code nor an argument the message is null.
            return parts.isEmpty() ? null : arguments;
        }
        return parts.isEmpty() ? errorCode : errorCode + CODE_SEPARATOR + arguments;
    }
}
