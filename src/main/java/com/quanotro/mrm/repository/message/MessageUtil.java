/*
 * Turns error ids, change ids and message ids into readable text, taking patterns from resource
 * bundles for the default locale and filling in the parameters. Validation entries are stored as
 * lines split by a separator. At class load each one is split into a message, kept in the
 * validation properties, and an optional summary, kept in a separate map. addValidationMessages
 * sends extra domain entries through the same split. Change descriptions, change errors and
 * change-list messages are looked up directly and formatted through I18N, with question-mark text
 * when an id is unknown. The tables are static and shared by all callers.
 */
package com.quanotro.mrm.repository.message;

import com.torsanor.util.I18N;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.changes.ChangeListMessage;
import com.quanotro.mrm.repository.beans.validation.DomainValidationError;
import com.quanotro.mrm.repository.beans.validation.ErrorLevel;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.mrm.repository.util.UberUtil;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;

public class MessageUtil {

    // key is the error id and value is the validation message
    private static final Properties VALIDATION_MESSAGES = loadProperties("com/quanotro/mrm/repository/message/metadata_validation");
    /**
     * Summary text per validation error id, filled by addMessage; an id whose line has no third
     * token maps to an empty string.
     */
    private static final Map<String, String> VALIDATION_SUMMARY_MESSAGES = new HashMap<String, String>();

    // key is the change id and the value is change description message
    private static final Properties CHANGE_DESCRIPTION_MESSAGES = loadProperties("com/quanotro/mrm/repository/message/change_descriptions");
    // key is the error id and value is the error message
    private static final Properties CHANGE_ERROR_MESSAGES = loadProperties("com/quanotro/mrm/repository/message/change_errors");
    // key is the message id and the value is the error message
    private static final Properties CHANGELIST_MESSAGES = loadProperties("com/quanotro/mrm/repository/message/changelist_messages");

    /**
     * Display names for error levels, keyed by the upper-cased enum constant name; read by
     * getErrorLevelName.
     */
    private static final Properties ERROR_LEVEL_MESSAGES = loadProperties("com/quanotro/mrm/repository/message/error_level");
    
    private static final String CHANGE_DESCRIPTION_MESSAGE_FILE = "com/quanotro/mrm/repository/message/change_descriptions";
    private static final String CHANGE_ERROR_MESSAGE_FILE = "com/quanotro/mrm/repository/message/change_errors";
    private static final String CHANGELIST_MESSAGE_FILE = "com/quanotro/mrm/repository/message/changelist_messages";
    // must be valid regular expression!
    public static final String MESSAGE_REGEXP_SEPARATOR = "\\|";
    /**
     * Literal form of the regular-expression separator above, for code that joins message parts
     * rather than splitting them.
     */
    public static final String MESSAGE_SEPARATOR = "|";
    private static final String ERROR_LEVEL_MESSAGE_FILE = "com/quanotro/mrm/repository/message/error_level";

    static {
        // Static initializers run in textual order, so this block sees the property fields above
        // already loaded; placed before them, loadMessages would find them null.
        loadMessages();
    }

    /**
     * Rewrites each raw validation line in place. Afterwards VALIDATION_MESSAGES holds only the
     * message token and VALIDATION_SUMMARY_MESSAGES holds the summary for the same id.
     */
    public static void loadMessages() {
        // load the validation message file
        for (Iterator keyIter = VALIDATION_MESSAGES.keySet().iterator(); keyIter.hasNext();) {
            String errId = (String) keyIter.next();
            String msg = VALIDATION_MESSAGES.getProperty(errId);
            addMessage(errId, msg);
        }
    }

    private static void addMessage(String errId, String msg) {
        // The first token is discarded, the second becomes the message and an optional third the
        // summary: "X|Table {0} has no key|Missing key" gives message "Table {0} has no key" and
        // summary "Missing key". The value must contain at least one separator, since a single
        // token leaves tokens[1] out of range.
        String[] tokens = msg.split(MESSAGE_REGEXP_SEPARATOR);
        VALIDATION_MESSAGES.put(errId, tokens[1]);
        String summary = "";
        if (tokens.length > 2) {
            summary = tokens[2];
        }
        VALIDATION_SUMMARY_MESSAGES.put(errId, summary);

    }

    /**
     * Copies every key of the bundle resolved for the default locale into a Properties object; if
     * no bundle exists, getBundle throws MissingResourceException, which during static
     * initialization makes the class fail to load.
     */
    private static Properties loadProperties(String file) {
        ResourceBundle rc = ResourceBundle.getBundle(file, Locale.getDefault());
        Properties prop = new Properties();
        for (Enumeration<String> keys = rc.getKeys(); keys.hasMoreElements();) {
            String key = keys.nextElement();
            String value = rc.getString(key);
            prop.put(key, value);
        }
        return prop;
    }

    /**
     * Entries that DomainValidationError does not recognize as domain errors are ignored. The
     * formatted id and message go through addMessage, so the message must use the same separator
     * layout, and a repeated id replaces the earlier message and summary.
     */
    public static void addValidationMessages(Map<String, String> messages) {
        for (Map.Entry<String, String> entry : messages.entrySet()) {
            if (DomainValidationError.isDomainError(entry.getKey())) {
                addMessage(DomainValidationError.getFormattedId(entry.getKey()), 
                        DomainValidationError.getFormattedMessage(entry.getValue()));
            }
        }
    }

    /**
     * use the message format to format the message
     */
    public static String getValidationMessage(ValidationError error) {
        // includeId is true, so the result starts with the id and a space: id "E1", pattern "Bad
        // {0}" and parameter "x" give "E1 Bad x".
        return getMessage(VALIDATION_MESSAGES, error.getErrorId(), error.getParameters().toArray(), true);
    }

    public static String getValidationMessageText(ValidationError error) {
        // Same formatting as getValidationMessage, but without the id prefix.
        return getMessage(VALIDATION_MESSAGES, error.getErrorId(), error.getParameters().toArray(), false);
    }

    public static String getValidationMessageHTML(ValidationError error) {
        String message = getMessage(VALIDATION_MESSAGES, error.getErrorId(), error.getParameters().toArray(), false);
        // replace the < and > so that the browser doesn't render it as a tag.
        message = message.replaceAll("[<]", "&lt;"); 
        // Only angle brackets are escaped; ampersands and quotes pass through unchanged.
        message = message.replaceAll("[>]", "&gt;");
        return message;
    }

    public static String getValidationSummaryMessage(ValidationError error) {
        // A non-blank id is trimmed so that surrounding spaces still match the stored key; an id
        // with no loaded summary returns null.
        String key = StringUtils.isNotBlank(error.getErrorId()) ? error.getErrorId().trim() : error.getErrorId();  
        return VALIDATION_SUMMARY_MESSAGES.get(key);
    }

    public static String getChangeDescription(Change change) {
        // A null change gives an empty string, and an unknown id shows the id between question
        // marks so the gap is visible in the output.
        if (change == null) {
            return "";
        }
        String text = CHANGE_DESCRIPTION_MESSAGES.getProperty(change.getChangeId());
        if (text == null) {
            return "??? " + change.getChangeId() + "???";
        }

        return I18N.getFormattedString(text, (Object[]) change.getDescriptionParameters());
    }

    public static String getChangeMessage(ChangeError error) {
        // Builds the lookup key as actionId + "." + errorId and drops a part that is null: action
        // "ADD" and error "E5" give "ADD.E5", and a null action gives "E5".
        String id = "";
        if (error.getActionId() != null) {
            id = id + error.getActionId() + ".";
        }
        if (error.getErrorId() != null) {
            id = id + error.getErrorId();
        }

        String text = CHANGE_ERROR_MESSAGES.getProperty(id);
        if (text == null) {
            // The fallback keeps three placeholders so that up to three parameters still appear
            // next to the unknown id.
            text = "??? " + id + " ??? {0} {1} {2}";
        }

        text = I18N.getFormattedString(text, error.getParameters().toArray());
        // The change header is appended in parentheses unless it equals an empty string.
        if (!UberUtil.safeEqual(error.getChangeHeader(), "")) {
            text = text + " (" + error.getChangeHeader() + ")";
        }

        return text;
    }

    public static String getAllChangeErrorMessages(ExecutionResult result) {
        // Every message, the last included, is followed by a newline; a result with no errors
        // yields an empty string.
        StringBuffer sb = new StringBuffer();
        for (Iterator iter = result.getErrors().iterator(); iter.hasNext();) {
            ChangeError error = (ChangeError) iter.next();
            sb.append(getChangeMessage(error)).append('\n');
        }
        return sb.toString();
    }

    public static String getChangeListMessage(ChangeListMessage message) {
        String text = CHANGELIST_MESSAGES.getProperty(message.getMessageId());
        if (text == null) {
            // An unknown message id still passes through formatting, but with a pattern that has
            // no placeholders.
            text = "????";
        }
        text = I18N.getFormattedString(text, message.getParameters().toArray());
        return text;
    }

    private static String getMessage(Properties prop, String errId, Object[] args, Boolean includeId) {
        // A non-blank id is trimmed before lookup; a blank id is looked up as it is.
        String pattern = StringUtils.isNotBlank(errId) ? prop.getProperty(errId.trim()) : prop.getProperty(errId);
        if (pattern == null) {
            pattern = "???? {0} {1} {2}";
        }
        if (includeId) {
            // prefix the message with the error id
            pattern = errId + " " + pattern;
        }
        // escape single quotes so MessageFormat keeps them literally
        pattern = pattern.replace("'", "''");
        MessageFormat format = new MessageFormat(pattern);
        // Sizes the argument array by the placeholders in the parsed pattern and puts "<null>"
        // where an argument is missing or null: pattern "{0} in {1}" with arguments ["T"] yields
        // "T in <null>". Extra arguments are ignored.
        Object[] formatArgs = new Object[format.getFormats().length];
        for (int i = 0; i < formatArgs.length; i++) {
            if (i < args.length && args[i] != null) {
                formatArgs[i] = args[i];
            } else {
                formatArgs[i] = "<null>";
            }
        }

        return MessageFormat.format(pattern, formatArgs);

    }

    public static String getErrorLevelName(ErrorLevel errorLevel){
        // The key is the upper-cased enum name, and it is also the default, so a level with no
        // entry is shown by that name.
        String key = errorLevel.name().toUpperCase();
        return ERROR_LEVEL_MESSAGES.getProperty(key, key);
    }
}
