/*
 * Applies a stored cleanse list of match and replace rows to one input string. evaluate reads the
 * input, search type and flags from the inputs map and fetches the function's rows through
 * getItems, which loads them once per rowid through the adapter and caches them. It then scans the
 * rows in one of three modes: the whole value, each word produced by getWords, or any substring. A
 * row is an exact match (case-insensitive), a regular expression, or an 'S' pattern passed through
 * RegExpUtil; getPattern caches compiled patterns. The rewritten string, the hitting row's output
 * string or the default, and a match flag go to the outputs map.
 */
package com.quanotro.mrm.cleanse.runtime;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseListItemDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.dbadapters.CleanseListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Both caches live as long as this instance and are never cleared, so changes to a list's rows
 * after its first evaluation are not seen here.
 */
public class CleanseListEvaluator {

    /**
     * Search mode codes chosen from the searchType input; ENTIRE is used when that input is
     * absent.
     */
    private static final int ENTIRE_CODE = 0;

    private static final int WORD_CODE = 1;

    private static final int ANYWHERE_CODE = 2;

    // Data access routines
    private CleanseListAdapter adapter = new CleanseListAdapter();

    /**
     * Passed to the adapter on every uncached row lookup in getItems.
     */
    private ConnectionData connectionData;
    
    /** map of regexps compiled. The key is the regular expression and the value is a pattern. */
    private Map regularExpressions = new HashMap();

    /** map of skill function rowids to a table of structures */
    private Map itemMap = new HashMap();

    /**
     * Creates a new instance of CleanseListEvaluator
     */
    public CleanseListEvaluator(final ConnectionData theConnectionData) {
        connectionData = theConnectionData;
    }

    /**
     * Run the specified cleanse list on the specified set of data.
     * 
     * @param function
     *            is the skill function.
     * @param inputs
     *            is the incoming data to clean.
     * @param outputs
     *            is the resulting clean data.
     */
    public final void evaluate(final Function function, final Map inputs, final Map outputs) throws CleanseException {
        // Initialize results.
        String cleanedData = (String) inputs.get("input");
        // The default is read before the null check because it also becomes matched at the end
        // when no row hits.
        String defaultValue = (String) inputs.get("defaultValue");
        // With no input only matched (when a default exists) and matchFlag are written; the output
        // key is left unset.
        if (cleanedData == null) {
            if (defaultValue != null) {
                outputs.put("matched", defaultValue);
            }
            outputs.put("matchFlag", Boolean.FALSE);
            return;
        }
        String matchedString = null;

        // Determine search type.
        int searchType = ENTIRE_CODE;
        // Mode names are compared ignoring case, so "word" selects WORD; any other non-null text
        // throws SIP-11080 before any rows are loaded.
        String searchTypeString = (String) inputs.get("searchType");
        if (searchTypeString != null) {
            if (searchTypeString.equalsIgnoreCase("ENTIRE")) {
                searchType = ENTIRE_CODE;
            } else if (searchTypeString.equalsIgnoreCase("WORD")) {
                searchType = WORD_CODE;
            } else if (searchTypeString.equalsIgnoreCase("ANYWHERE")) {
                searchType = ANYWHERE_CODE;
            } else {
                throw new CleanseException("SIP-11080", null,
                        "The search type needs to be 'ENTIRE', 'WORD' or 'ANYWHERE'", null);
            }
        }

        // Determine whether to replace all occurrences
        boolean replaceAll = true;
        // replaceAll only affects WORD and ANYWHERE modes; ENTIRE mode replaces the whole value on
        // each hit regardless.
        Boolean replaceAllObject = (Boolean) inputs.get("replaceAllOccurrences");
        if (replaceAllObject != null) {
            replaceAll = replaceAllObject.booleanValue();
        }

        // Determine whether to stop on the first hit
        boolean stopOnHit = true;
        // stopOnHit ends the row loop after the first row that hits; when it is false, later rows
        // run against the already rewritten text, so replacements chain.
        Boolean stopOnHitObject = (Boolean) inputs.get("stopOnHit");
        if (stopOnHitObject != null) {
            stopOnHit = stopOnHitObject.booleanValue();
        }

        // Determine whether to strip the found data.
        boolean strip = false;
        // With strip set, matched text becomes the empty string, while matched still reports the
        // row's own output string.
        Boolean stripObject = (Boolean) inputs.get("strip");
        if (stripObject != null) {
            strip = stripObject.booleanValue();
        }

        // Loop through the cleanse list items.
        boolean foundMatchHit = false;
        ItemStructure matchListItem = null;
        ItemStructure[] items = getItems(function);

        if (searchType == ENTIRE_CODE) {

            // Exact rows were uppercased in getItems, so comparing them with this uppercased copy
            // makes exact matching case-insensitive; the copy is refreshed whenever cleanedData is
            // replaced.
            String cleanedDataUpperCase = cleanedData.toUpperCase();
            for (int i = 0; i < items.length; i++) {

                // Determine that item matched
                boolean itemMatched = false;
                matchListItem = items[i];
                char expressionStyle = matchListItem.style;
                // Style is the first character of the stored expression style; any letter other
                // than E, R or S throws when that row is reached.
                if (expressionStyle == 'E') {

                    // Look for a exact match.
                    String matchString = matchListItem.matchString;
                    if (cleanedDataUpperCase.equals(matchString)) {

                        // Strip out the found string and section.
                        matchedString = matchListItem.outputString;
                        foundMatchHit = true;
                        itemMatched = true;
                    }
                } else if ((expressionStyle == 'R') || (expressionStyle == 'S')) {

                    // Convert SQL format to Regular Expression
                    String regularExpression = matchListItem.matchString;
                    // An S row is converted by RegExpUtil first and is then handled exactly like
                    // an R row.
                    if (expressionStyle == 'S') {
                        regularExpression = com.torsanor.util.RegExpUtil.convertSqlPatternToRegularExpression(regularExpression);
                    }

                    // We need to add the anchoring characters.
                    if (!regularExpression.startsWith("^")) {
                        // Anchoring at both ends makes the pattern cover the whole value: row
                        // "ab+" becomes "^ab+$", which matches "abbb" but not "xabb". An
                        // expression that is already anchored is left as it is.
                        regularExpression = "^" + regularExpression;
                    }
                    if (!regularExpression.endsWith("$")) {
                        regularExpression = regularExpression + "$";
                    }

                    // Search using regular expression
                    Pattern pattern = getPattern(regularExpression);
                    // Regex rows run against the original-case data, not the uppercased copy, so
                    // they are case-sensitive unless the expression itself says otherwise.
                    Matcher matcher = pattern.matcher(cleanedData);
                    if (matcher.matches()) {
                        matchedString = matchListItem.outputString;
                        foundMatchHit = true;
                        itemMatched = true;
                    }
                } else {
                    throw new RuntimeException("Unknown expression style '" + expressionStyle + "'");
                }

                // Perform the replacement
                if (itemMatched) {
                    // A null output string, like strip, turns the value into the empty string. For
                    // example, input "n/a" hitting exact row "N/A" with no output gives output ""
                    // and matchFlag true.
                    String output = matchListItem.outputString;
                    if (strip) {
                        output = "";
                    }
                    if (output == null) {
                        output = "";
                    }
                    // If stopOnHit is false, the remaining rows are tested against this replaced
                    // value and its new uppercased copy.
                    cleanedData = output;
                    cleanedDataUpperCase = cleanedData.toUpperCase();
                    if (stopOnHit) {
                        break;
                    }
                }
            }
        } else if (searchType == WORD_CODE) {

            // Convert data into individual words.
            String[] wordArray = getWords(cleanedData);
            // getWords returns the words and the whitespace runs between them as separate entries,
            // so rewriting entries in place and concatenating them later keeps the spacing between
            // words.
            if (wordArray != null) {
                for (int i = 0; i < items.length; i++) {

                    // Make sure we have a value to compare against
                    matchListItem = items[i];
                    String matchString = matchListItem.matchString;
                    char expressionStyle = matchListItem.style;
                    String regularExpression = null;
                    Pattern pattern = null;
                    // When replaceAll is false, stop limits a row to its first matching word; it
                    // is reset for each row.
                    boolean stop = false;
                    // The S conversion is done once per row, before the word loop.
                    if (expressionStyle == 'S') {
                        matchString = com.torsanor.util.RegExpUtil.convertSqlPatternToRegularExpression(matchString);
                    }

                    // Seek a match against this word
                    for (int j = 0; (!stop) && (j < wordArray.length); j++) {
                        boolean itemMatched = false;
                        String word = wordArray[j];
                        // Whitespace entries, and the empty first entry produced by leading
                        // whitespace, are never tested against rows.
                        if (word.trim().length() > 0) {
                            if (expressionStyle == 'E') {
                                // Test for an exact match
                                word = word.toUpperCase();
                                if (word.equals(matchString)) {
                                    matchedString = matchListItem.outputString;
                                    foundMatchHit = true;
                                    itemMatched = true;
                                }
                            } else if ((expressionStyle == 'R') || (expressionStyle == 'S')) {

                                // Test for a regular expression match
                                if (regularExpression == null) {
                                    // The anchored pattern is built on the first nonblank word
                                    // this row tests and reused for the rest of its words.
                                    regularExpression = matchString;
                                    if (!regularExpression.startsWith("^")) {
                                        regularExpression = "^" + regularExpression;
                                    }
                                    if (!regularExpression.endsWith("$")) {
                                        regularExpression = regularExpression + "$";
                                    }
                                    pattern = getPattern(regularExpression);
                                }

                                // Search using regular expression
                                Matcher matcher = pattern.matcher(word);
                                if (matcher.matches()) {
                                    matchedString = matchListItem.outputString;
                                    foundMatchHit = true;
                                    itemMatched = true;
                                }
                            } else {
                                throw new RuntimeException("Unknown expression style '" + expressionStyle + "'");
                            }
                        }

                        // Perform the replacement
                        if (itemMatched) {
                            // Only the matched entry is replaced. For example, "12 main st" with
                            // exact row ST→STREET gives entries "12", " ", "main", " ", "STREET",
                            // which are rejoined as "12 main STREET".
                            stop = !replaceAll;
                            String output = matchListItem.outputString;
                            if (strip) {
                                output = "";
                            }
                            if (output == null) {
                                output = "";
                            }
                            wordArray[j] = output;
                        }
                    }
                    // foundMatchHit is never reset, so with stopOnHit the loop ends after the
                    // first row that hit any word.
                    if (foundMatchHit && stopOnHit) {
                        break;
                    }
                }

                // Combine words back into a string
                if (foundMatchHit) {
                    // Entries are joined with no separator because the whitespace runs are entries
                    // themselves; with no hit, cleanedData is left untouched.
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < wordArray.length; i++) {
                        buffer.append(wordArray[i]);
                    }
                    cleanedData = buffer.toString();
                }
            }
        } else {

            // In ANYWHERE mode every row scans for substrings, and when stopOnHit is false each
            // row works on the text left by the rows before it.
            String cleanedDataUpperCase = cleanedData.toUpperCase();
            for (int i = 0; i < items.length; i++) {
                matchListItem = items[i];
                String matchString = matchListItem.matchString;

                // Convert SQL search string to a regular expression if needed
                char expressionStyle = matchListItem.style;
                if (expressionStyle == 'S') {
                    matchString = com.torsanor.util.RegExpUtil.convertSqlPatternToRegularExpression(matchString);
                }
                if (expressionStyle == 'E') {

                    // An empty exact string is skipped, because indexOf("") would keep hitting at
                    // the same position.
                    if (matchString.length() > 0) {

                        // Locate the index of the first occurrence of the
                        // string
                        int matchHit = cleanedDataUpperCase.indexOf(matchString);
                        // Positions found in the uppercased copy are used to slice the
                        // original-case data, so unmatched text keeps its case.
                        StringBuffer buffer = null;
                        if (matchHit > -1) {
                            buffer = new StringBuffer();
                        }

                        // Loop through the input data using index points to
                        // the matching string.
                        int start = 0;
                        while (matchHit > -1) {
                            if (buffer != null) {
                                buffer.append(cleanedData.substring(start, matchHit));
                            }
                            foundMatchHit = true;
                            String output = matchListItem.outputString;
                            if (strip) {
                                output = "";
                            }
                            if (output == null) {
                                output = "";
                            }
                            buffer.append(output);
                            // Searching resumes after the match, so hits never overlap. For
                            // example, "AAA" with row "AA" and output "b" gives "bA".
                            start = matchHit + matchString.length();
                            // Without replaceAll only the first occurrence is replaced for each
                            // row.
                            if (!replaceAll) {
                                matchHit = -1;
                            } else {
                                matchHit = cleanedDataUpperCase.indexOf(matchString, start);
                            }
                        }
                        if (buffer != null) {
                            buffer.append(cleanedData.substring(start));
                            cleanedData = buffer.toString();
                            cleanedDataUpperCase = cleanedData.toUpperCase();
                            // matched is set only when this row hit; a later row that hits
                            // overwrites it.
                            matchedString = matchListItem.outputString;
                        }
                    }
                } else if ((expressionStyle == 'R') || (expressionStyle == 'S')) {

                    // Unlike in ENTIRE and WORD modes, the expression is not anchored here, so it
                    // can match inside the data.
                    String regularExpression = matchString;
                    Pattern pattern = getPattern(regularExpression);

                    // Search using regular expression
                    boolean stop = false;
                    Matcher matcher = pattern.matcher(cleanedData);
                    int start = 0;
                    StringBuffer buffer = null;
                    boolean found = matcher.find();
                    if (found) {
                        buffer = new StringBuffer();
                    }
                    while ((!stop) && found) {
                        // Text between the previous match end and this match start is copied
                        // unchanged ahead of the row's output.
                        buffer.append(cleanedData.substring(start, matcher.start()));
                        foundMatchHit = true;
                        String output = matchListItem.outputString;
                        if (strip) {
                            output = "";
                        }
                        if (output == null) {
                            output = "";
                        }
                        buffer.append(output);
                        stop = !replaceAll;
                        start = matcher.end();
                        // A zero-length match would be found again at the same position, so one
                        // character is copied and the search moves past it. For example, pattern
                        // "x*" with output "-" on "ab" gives "-a-b-", and the empty match at the
                        // end reaches the break.
                        if (matcher.start() == start) {
                            if (start == cleanedData.length()) {
                                break;
                            }
                            buffer.append(cleanedData.charAt(start));
                            start++;
                        }
                        // find(int) resets the matcher and searches from start, which is how the
                        // copied character gets skipped.
                        found = matcher.find(start);
                    }
                    if (buffer != null) {
                        buffer.append(cleanedData.substring(start));
                        cleanedData = buffer.toString();
                        cleanedDataUpperCase = cleanedData.toUpperCase();
                        matchedString = matchListItem.outputString;
                    }
                } else {
                    throw new RuntimeException("Unknown expression style '" + expressionStyle + "'");
                }
                // As in WORD mode, foundMatchHit persists across rows, so this breaks after the
                // first row that hit.
                if (foundMatchHit && stopOnHit) {
                    break;
                }
            }
        }

        // Initialize outputs
        if (!foundMatchHit && defaultValue != null) {
            // The default replaces matched only when no row hit; after a hit, matched can still be
            // null if that row's output string is null.
            matchedString = defaultValue;
        }
        // output is written for every non-null input and is unchanged when nothing matched;
        // matchFlag is autoboxed to a Boolean.
        outputs.put("output", cleanedData);
        outputs.put("matched", matchedString);
        outputs.put("matchFlag", foundMatchHit);
    }

    /**
     * Get the pattern with the specified key.
     * 
     * @param regularExpression
     *            is the key.
     * @return the pattern.
     */
    private Pattern getPattern(final String regularExpression) {

        // See if we already have the pattern
        Pattern pattern = (Pattern) regularExpressions.get(regularExpression);
        // Patterns are keyed by the exact expression text, so the anchored and unanchored forms of
        // one row are cached separately. A bad expression makes compile throw
        // PatternSyntaxException, and nothing is cached.
        if (pattern == null) {

            // Compile and cache
            pattern = Pattern.compile(regularExpression);
            regularExpressions.put(regularExpression, pattern);
        }
        return pattern;
    }

    /**
     * Returns the cleanse list structures for the specified skill function.
     * 
     * @param function
     *            is the skill function.
     * @return an array of cleanse list items.
     * @exception CleanseException
     *                if the cleanse list items cannot be retrieved.
     */
    private ItemStructure[] getItems(final Function function) throws CleanseException {

        // Get items from map.
        String rowid = function.getRowid();
        try {
            ItemStructure[] items = (ItemStructure[]) itemMap.get(rowid);
            // A cached array, even an empty one, skips the adapter; only an absent entry triggers
            // a query.
            if (items == null) {

                // Query list
                List rawItems = adapter.getAllCleanseListItems(connectionData, rowid);

                // Create structures.
                items = new ItemStructure[rawItems.size()];
                for (int i = 0; i < items.length; i++) {
                    ReposCleanseListItemDataObject itemObject = (ReposCleanseListItemDataObject) rawItems.get(i);
                    ItemStructure structure = new ItemStructure();
                    // Only the first character of the stored style is kept; evaluate reads it as
                    // E, R or S.
                    structure.style = itemObject.getExpressionStyle().charAt(0);
                    structure.matchString = itemObject.getMatchString();
                    structure.outputString = itemObject.getOutputString();
                    // Exact match strings are uppercased once here, which is what lets evaluate
                    // compare them with uppercased data.
                    if (structure.style == 'E') {
                        structure.matchString = structure.matchString.toUpperCase();
                    }
                    items[i] = structure;
                }

                // Add to map
                itemMap.put(rowid, items);
            }
            return items;
        } catch (ReposException exc) {
            // A repository failure is wrapped with the list name; nothing is cached, so the next
            // call queries again.
            throw new CleanseException("errorcode", function,
                    "Unable retrieve cleanse list items for list '" + function.getName() + "'", exc);
        }
    }

    /**
     * Returns the individual words that comprise a string of words.
     * 
     * @param string
     *            is the string to parse.
     * @return an array of each word.
     */
    public static String[] getWords(String string) {

        // Parse out the words
        char[] array = string.toCharArray();
        List list = new ArrayList();
        // inWord starts true so that leading whitespace closes an empty first entry; for example,
        // "  ab" yields "", "  ", "ab".
        boolean inWord = true;
        // j marks where the current word or whitespace run began.
        int j = 0;
        for (int i = 0; i < string.length(); i++) {
            char c = array[i];
            if (Character.isWhitespace(c)) {
                // Each switch between word and whitespace closes the run before it, so the entries
                // alternate between words and whitespace runs.
                if (inWord) {

                    // Put word in vector
                    inWord = false;
                    list.add(string.substring(j, i));
                    j = i;
                }
            } else {
                if (!inWord) {

                    // Begining a new word
                    inWord = true;
                    list.add(string.substring(j, i));
                    j = i;
                }
            }
        }

        // Make sure we don't miss something at the end
        string = string.substring(j).trim();
        if (string.length() > 0) {
            list.add(string);
        }

        // Return the words
        String[] returnArray = new String[list.size()];
        returnArray = (String[]) list.toArray(returnArray);
        return returnArray;
    }

    /**
     * Private class to represent a row from the cleanse list.
     */
    private class ItemStructure {

        /** expression style - (E)xact, (R)egular expression, or SQL style */
        public char style;

        /** String to match on */
        public String matchString;

        /** String to output */
        public String outputString;
    }
}
