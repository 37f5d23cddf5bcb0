package com.quanotro.mrm.match;

import com.quanotro.common.SipException;
import com.quanotro.common.encryption.DataEncryptor;
import com.quanotro.common.encryption.EncryptionManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import ssa.ssaname3.N3Constants;
import ssa.ssaname3.N3Dll;
import ssa.ssaname3.N3Interface;
import ssa.ssautil.SSAException;

/**
 * This is a general class to talk to the ssab libs. This class will generate keys, generate ranges, match two records
 * and open/close sessions.
 */
public class SsaBase implements N3Constants {

    private static final int SSA_INFO_ARRAY_SZ = 99;
    /**
     * Unicode encoding type.
     *
     * @see com.quanotro.mrm.match.SsaBase#setUTF16EcodingType()
     */
    public static final String UTF_16LE_ENCODING = "UTF-16LE";
    // NM3 object
    private static N3Interface SSANAME;
    private static boolean loaded = false;
    private int[] sessionId;
    private String system;
    private String population;
    private String key_controls;
    private String range_controls;
    private String[] rspCode;
    private String[] ssaMsg;
    private String[] matchScore;
    private String[] matchDecision;
    private String privKeyLevel;
    // True if we want only preferred keys.
    private boolean preferredOnlyKey = false;
    private String privKeyField;
    private String privSearchLevel;
    private String privNm3KeywordsRangeGen;
    /**
     * Scache value to be set in the control string for match.
     *
     * @see com.quanotro.mrm.match.SsaBase#setInternalValues()
     */
    private String scacheValue = "SCACHE=N";
    /**
     * <code>TEXT</code> or <code>UTF-16LE</code>.
     *
     * @see #UTF_16LE_ENCODING
     */
    private String encodingType = "TEXT";
    /**
     * Logger
     */
    protected static final Logger log = Logger.getLogger(SsaBase.class);
    /**
     * Declared for locking NM3 in order to serialize multi-threaded calls.
     */
    private static final Object OPEN_LOCK = new Object();
    /**
     * Lwm enabled - flag which specifies whether signature lwm enabled
     */
    private boolean isLwmEnabled;
    /**
     * Lwm parameter - signature parameter in case of lwm usage
     */
    private String lwmParameter;
    /**
     * flag which specifies to collect LWM statistics
     */
    private boolean isStatsEnabled;
    /**
     * Total number of calls to LWM
     */
    int lwm_count = 0;

    /**
     * Number of calls to LWM which ended with "Accepted"
     */
    int lwm_accepted = 0;

    /**
     * Number of calls to LWM which ended with "Rejected"
     */
    int lwm_rejected = 0;

    /**
     * Number of calls to LWM which ended with "Undecided"
     */
    int lwm_undecided = 0;

    /**
     * Decrypts data returned by a field if it was encrypted
     */
    private static final DataEncryptor dataEncryptor = EncryptionManager.getInstance().getDataEncryptor();

    /**
     * Convenience string for beginning MatchOptions
     */
    private static final String matchOptionsBegin = " MATCH_OPTIONS=(";
    /**
     * Convenience string for end MatchOptions
     */
    private static final String matchOptionsEnd = ")";

    private String rowidJobCtrl;

    /**
     * Common setup for the constructors: sets the key field, key level, search level, population and NM3 keywords,
     * then loads NM3 and opens a session.
     */
    private void setupSsaBase(String keyField, String keyLevel, String searchLevel, String pop, String nm3Keywords,
            String rowidJobCtrl) throws SipException {
        // setInternalValues runs first so the setters below overwrite its placeholder key settings
        // and rebuild the control strings.
        this.setInternalValues();
        this.setKeyField(keyField);
        this.setKeyLevel(keyLevel);
        this.setSearchLevel(searchLevel);
        this.setPopulation(pop);
        // Runs after setKeyField and setSearchLevel because those rebuild range_controls without
        // the keywords fragment.
        this.setNm3KeywordsRangeGen(nm3Keywords);
        if (MatchProperties.isUTF16a()) {
            this.setUTF16EcodingType();
        }
        // Runs last so the session opens with the final population and encoding.
        loadAndOpenNM3();
    }

    public SsaBase(String keyField, String keyLevel, String searchLevel, String pop, String nm3Keywords,
            String rowidJobCtrl)
                throws SipException {
        super();
        this.rowidJobCtrl = rowidJobCtrl;
        setupSsaBase(keyField, keyLevel, searchLevel, pop, nm3Keywords, this.rowidJobCtrl);
    }

    public SsaBase(String keyField, String keyLevel, String searchLevel, String pop, String nm3Keywords)
                throws SipException {
        super();
        // Passes the field, which is still null here, as the job id.
        setupSsaBase(keyField, keyLevel, searchLevel, pop, nm3Keywords, rowidJobCtrl);
    }

    /**
     * Constructor.
     *
     * @param pop
     *            population
     * @param rowidJob
     *            job control rowid
     */
    public SsaBase(String pop, String rowidJob) throws SipException {
        super();
        this.rowidJobCtrl = rowidJob;
        this.setInternalValues();
        // We set default KeyField, KeyLevel, SearchLevel here
        // The actual call to get_keys and get_ranges specifies the
        // key and search level.
        this.setPopulation(pop);
        // If we are using UTF-16a, set the encoding
        if (MatchProperties.isUTF16a()) {
            this.setUTF16EcodingType();
        }
        loadAndOpenNM3();
    }

    @Override
    public String toString() {
        // Throws if setInternalValues has not yet run, because sessionId is null until then.
        return "SSAOBJ session id " + sessionId[0] + " Population is " + population;
    }

    /**
     * Set the internal values of sessionid, rspcode, ssamsg and other variables that are used to for the keys and range
     * generation and matching functionality.
     */
    private void setInternalValues() {
        this.isLwmEnabled = MatchProperties.isLwmEnabled();
        this.isStatsEnabled = MatchProperties.isStatisticsEnabled();
        this.lwmParameter = MatchProperties.getLwmParameter();

        // set session id to -1 for first time initialization
        this.sessionId = new int[1];
        // -1 marks "not yet opened"; openSession sets the real id.
        sessionId[0] = -1;
        // One-element arrays act as output parameters that the NM3 calls fill in.
        this.rspCode = new String[1];
        this.ssaMsg = new String[1];
        this.matchScore = new String[1];
        this.matchDecision = new String[1];
        this.system = "match";

        // set some defaults, but they are supposed to be overridden
        this.privKeyField = "cause_error";
        this.privKeyLevel = "cause_another";
        this.privSearchLevel = "and_another_crash";

        if (MatchProperties.isScache()) {
            // The trailing space keeps this value apart from " EARLYEXIT=Y" when the two are
            // joined in match.
            this.scacheValue = "SCACHE=Y ";
        }
        // key_controls and range_controls are rebuilt from these fields by every setter, so they
        // must be reassigned whenever a field changes.
        key_controls = "FIELD=" + privKeyField + " KEY_LEVEL=" + privKeyLevel + " ";
        range_controls = "FIELD=" + privKeyField + " SEARCH_LEVEL=" + privSearchLevel + " ";

    }

    /**
     * Set to Unicode.
     *
     * @see #UTF_16LE_ENCODING
     */
    public void setUTF16EcodingType() {

        this.encodingType = UTF_16LE_ENCODING;
    }

    /**
     * Set the key field.
     *
     * @param keyField
     *            key field
     */
    public void setKeyField(String keyField) {
        this.privKeyField = keyField;
        // Range controls are rebuilt here without the NM3KEYWORDS fragment; calling this after
        // setNm3KeywordsRangeGen drops the keywords.
        key_controls = "FIELD=" + privKeyField + " KEY_LEVEL=" + privKeyLevel + " ";
        range_controls = "FIELD=" + privKeyField + " SEARCH_LEVEL=" + privSearchLevel + " ";
    }

    /**
     * Get the key field as a string.
     *
     * @return keyField
     */
    public String getKeyField() {
        return privKeyField;
    }

    /**
     * Set the key level as a string. Can be "PREFERRED", "STANDARD", "ENHANCED".
     *
     * @param keyLevel
     *            keyLevel
     */
    public void setKeyLevel(String keyLevel) {

        // This is for Preferred keys.
        if (keyLevel.equals("PREFERRED")) {
            keyLevel = "STANDARD";
            preferredOnlyKey = true;
        }
        this.privKeyLevel = keyLevel;
        key_controls = "FIELD=" + privKeyField + " KEY_LEVEL=" + privKeyLevel + " ";
    }

    /**
     * Return the key level. Can be "PREFERRED", "STANDARD", "ENHANCED".
     *
     * @return keyLevel
     */
    public String getKeyLevel() {
        if (this.preferredOnlyKey) {
            return "PREFERRED";
        } else {
            return this.privKeyLevel;
        }
    }

    /**
     * Set the search level. Can be "NARROW", "NORMAL", "WIDE"
     *
     * @param searchLevel
     *            searchLevel
     */
    public void setSearchLevel(String searchLevel) {
        this.privSearchLevel = searchLevel;
        // Also rebuilt without NM3KEYWORDS, so keywords must be set after the search level.
        range_controls = "FIELD=" + privKeyField + " SEARCH_LEVEL=" + privSearchLevel + " ";
    }

    /**
     * Return the search level. Can be "NARROW", "NORMAL", "WIDE".
     *
     * @return searchLevel
     */
    public String getSearchLevel() {
        return privSearchLevel;
    }

    /**
     * Set the population in NM3.
     *
     * @param pop
     *            population
     */
    public void setPopulation(String pop) {
        this.population = pop;
        // NM3 uses the population name usa instead of us
        if (this.population.equals("us")) {
            this.population = "usa";
        }
    }

    /**
     * Return the population in NM3.
     *
     * @return population.
     */
    public String getPopulation() {
        // The population usa is reported back as us
        if (this.population.equals("usa")) {
            return "us";
        } else {
            return this.population;
        }
    }

    public void setNm3KeywordsRangeGen(String nm3Keywords) {
        String nm3KeywordsFragment;
        // A blank value clears the keywords and leaves no NM3KEYWORDS token in range_controls.
        if (StringUtils.isBlank(nm3Keywords)) {
            this.privNm3KeywordsRangeGen = "";
            nm3KeywordsFragment = "";
        } else {
            this.privNm3KeywordsRangeGen = nm3Keywords;
            nm3KeywordsFragment = " NM3KEYWORDS=" + this.privNm3KeywordsRangeGen;
        }
        this.range_controls = "FIELD=" + privKeyField + " SEARCH_LEVEL=" + privSearchLevel + nm3KeywordsFragment + " ";
    }

    public String getNm3KeywordsRangeGen() {
        return privNm3KeywordsRangeGen;
    }

    public int getMaxKeys() {
        // Fixed upper bound on keys per record; callers size the key arrays from this value.
        return 1024;
    }

    public int getSsaSessionId() {
        if (sessionId != null) {
            return sessionId[0];
        }
        return -1;
    }

    /**
     * Write data to the debug logger.
     *
     * @param Data
     *            Data
     */
    protected void logDebug(String Data, String jobID) {
        log.debug("[" + jobID + "] " + Data);
    }

    /**
     * Write data to the info logger.
     *
     * @param Data
     *            Data
     */
    protected void logInfo(String Data, String jobID) {
        log.info("[" + jobID + "] " + Data);
    }

    /**
     * Write data to the error logger
     *
     * @param Data
     *            Data
     */
    protected void logError(String Data, Exception e, String jobID) {
        log.error("[" + jobID + "] " + Data, e);
    }

    /**
     * Load the SSA DLL once per JVM and open a session with it.
     *
     * @throws SipException
     */
    private void loadAndOpenNM3() throws SipException {
        // Double-checked load: the first test skips the lock once loaded; the second inside the
        // lock stops two threads from both creating N3Dll. The flag is not volatile, so the
        // unlocked read relies on the later lock for visibility.
        if (!loaded) {
            synchronized (OPEN_LOCK) {
                if (!loaded) {
                    try {
                        SSANAME = new N3Dll();
                        logInfo("New connection to SSA dll", this.rowidJobCtrl);
                    } catch (SSAException e) {
                        // This is the generic Java Exception for NM3 errors
                        logError("Failed to create new N3dll", e, this.rowidJobCtrl);
                        throw new SipException("SIP-16176", e.getMessage(), null, e);
                    }
                    // Set only after N3Dll is built without exception, so a failed load is retried
                    // by the next instance.
                    loaded = true;
                }
            }
        }
        // Sessions are opened under the shared lock so native open calls are serialized across
        // threads.
        synchronized (OPEN_LOCK) {
            openSession();
            logInfo("Session Opened: SessionId " + sessionId[0], this.rowidJobCtrl);
            // The native call can succeed but report a non-zero rspCode; that is treated as an
            // open failure.
            if (Integer.parseInt(rspCode[0]) != 0) {
                String[] err = { "open", rspCode[0], ssaMsg[0] };
                throw new SipException("SIP-16019", err, null, null);
            }
        }
    }

    /**
     * Opens a new session with the ssa system.
     *
     * @throws SipException
     */
    private void openSession() throws SipException {
        // Reset before every open so a failed open never leaves an earlier session id in place.
        sessionId[0] = -1;
        try {
            SSANAME.ssan3_open(sessionId, system, population, "", rspCode, ssaMsg);
            if (ssaMsg != null && ssaMsg.length > 0) {
                logInfo("*** SSA Session opened: " + ssaMsg[0] + " Session ID:" + sessionId[0], this.rowidJobCtrl);
            }
        } catch (SSAException e) {
            logError("Failed to open system:" + system + " population:" + population, e, this.rowidJobCtrl);
            String[] err = { e.getMessage(), system, population };
            throw new SipException("SIP-16018", err, null, e);
        }
    }

    /**
     * Match two records.
     *
     */
    public final void match(MatchNode searchN, String searchLayout, MatchNode fileN, String fileLayout, RuleNode cRN,
            MatchResult mr) throws SipException {

        String matchPurpose = cRN.getSSAMatchPurpose();
        String matchLevel = cRN.getSSAMatchLevel();
        Integer radius = cRN.getSSAGeocodeRadius();
        String adjustWeight = cRN.getSSAAdjustWeight();
        String matchOptions = cRN.getMatchOptions() == null ? "" : cRN.getMatchOptions();
        Map<String, String> absoluteWeightsMap = cRN.getAbsoluteWeightsMap();

        int rc = 0;
        // Setup the default values to be the match decision to
        // "Rejected" from NULL
        // if error in match occurs
        matchDecision[0] = "R";
        String searchRec = searchN.getData();
        String fileRec = fileN.getData();
        String param = "";

        try {
            // Geocode2 gets the same radius only when the search layout lists it as a
            // comma-separated field.
            boolean hasGeocode2 = Arrays.asList(searchLayout.split(",")).contains("Geocode2");

            // A null or zero radius adds no geocode option; radius 5 with Geocode2 gives "
            // Geocode:radius=5,Geocode2:radius=5".
            String geocodeMatchOptions = (radius == null || radius == 0) ? "" : " Geocode:radius=" + radius
                    + ((hasGeocode2) ? ",Geocode2:radius=" + radius : "");

            // MATCH_OPTIONS=(...) is emitted only when geocode or rule options are non-empty, so
            // no empty parentheses reach NM3.
            boolean hasMatchOptions = StringUtils.isNotEmpty(geocodeMatchOptions + matchOptions);

            String scacheEarlyExit = scacheValue + " EARLYEXIT=Y ";
            boolean matchTuning = (absoluteWeightsMap != null) && !absoluteWeightsMap.isEmpty();
            // With absolute weights, SCACHE, EARLYEXIT and AdjustWeight are all dropped from the
            // controls.
            if (matchTuning) {
                // Add absolute weights and remove AdjustWeights if they were set
                scacheEarlyExit = "";
                adjustWeight = "";
                String searchLayoutForAbsoluteWeight = new String(searchLayout);
                for (Map.Entry<String, String> entry : absoluteWeightsMap.entrySet()) {
                    // Each weighted field name in the layout becomes name(0;weight); only whole
                    // field names are changed, not substrings of longer field names.
                    searchLayoutForAbsoluteWeight = searchLayoutForAbsoluteWeight.replaceAll(
                            "(?<!\\w)" + Pattern.quote(entry.getKey()) + "(?!\\w)",
                            Matcher.quoteReplacement(entry.getKey() + "(0;" + entry.getValue() + ")"));
                }
                searchLayout = searchLayoutForAbsoluteWeight;
            }

            param = scacheEarlyExit + " PURPOSE=" + matchPurpose + " MATCH_LEVEL=" + matchLevel + " "
                    + adjustWeight
                    + (hasMatchOptions ? (matchOptionsBegin + geocodeMatchOptions + matchOptions + matchOptionsEnd)
                            : "")
                    + " search" + searchLayout + " file" + fileLayout;
            // LWM controls are appended last, after the search and file layouts.
            if (isLwmEnabled) {
                param += " LWM=Y " + lwmParameter;
            }

            // Both records use the same encoding, TEXT or UTF-16LE, as chosen at setup.
            rc = SSANAME.ssan3_match_encoded(sessionId, system, population, param, rspCode, ssaMsg, searchRec,
                    encodingType, fileRec, encodingType, matchScore, matchDecision);
            collectStats();
        } catch (SSAException e) {
            logError("Could not match rowid " + searchN.getRowId() + " with " + fileN.getRowId()
                    + " Process will continue", e, this.rowidJobCtrl);
            // Log original data for error tracing.
            log.error("Param: " + param);
            log.error("Search:'" + searchRec + "'");
            log.error("Search Layout:'" + searchLayout + "'");
            log.error("File:'" + fileRec + "'");
            log.error("File Layout:'" + fileLayout + "'");
            logError("SSAException in ssan3_match_encoded", e, this.rowidJobCtrl);

        }
        // A negative rc and a non-zero rspCode are logged separately; neither throws, so the
        // caller's batch continues.
        if (rc < 0) {
            // Log original data for error tracing.
            log.error("Could not match rowid " + searchN.getRowId() + " with " + fileN.getRowId()
                    + " Process will continue");
            log.error("Param: " + param);
            log.error("Search:'" + searchRec + "'");
            log.error("Search Layout:'" + searchLayout + "'");
            log.error("File:'" + fileRec + "'");
            log.error("File Layout:'" + fileLayout + "'");

            log.error("Failed in match  RC = " + rc);
            log.error("Failed in match.  rspCode = " + rspCode[0]);
            log.error("Failed in match.  ssaMsg = " + ssaMsg[0]);

        }
        // Integer.parseInt throws NumberFormatException if rspCode is null or not numeric, for
        // example when the native call threw before setting it.
        if (0 != Integer.parseInt(rspCode[0])) {
            // Log original data for error tracing.
            log.error("Could not match rowid " + searchN.getRowId() + " with " + fileN.getRowId()
                    + " Process will continue");
            log.error("Param: " + param);
            log.error("Search:'" + searchRec + "'");
            log.error("Search Layout:'" + searchLayout + "'");
            log.error("File:'" + fileRec + "'");
            log.error("File Layout:'" + fileLayout + "'");

            log.error("Failed in match.  rspCode = " + rspCode[0]);
            log.error("Failed in match.  ssaMsg = " + ssaMsg[0]);
        }
        // Only a decision starting with 'A' sets the match flag; any other non-empty decision
        // still records the score. Because the decision was preset to "R", a failed call takes the
        // second branch and parses whatever score is in matchScore.
        if (StringUtils.isNotEmpty(matchDecision[0]) && matchDecision[0].charAt(0) == 'A') {
            mr.setDecision(true);
            mr.setScore(Short.parseShort(matchScore[0]));
        } else if (StringUtils.isNotEmpty(matchDecision[0])) {
            mr.setScore(Short.parseShort(matchScore[0]));
        }

    }

    /**
     * Decrypts the whitespace separated elements of the field data and rebuilds the field in the form of the first
     * letter of the metadata, the three digit length of the decrypted data and the decrypted data.
     *
     * @param fieldMetaData
     *            metadata of the field
     * @param fieldData
     *            encrypted field data
     * @return String data
     */
    public static String decryptMatchStringPortion(String fieldMetaData, String fieldData) {
        String retval = "";
        StringBuilder decryptedFieldData = new StringBuilder(50);
        if (log.isTraceEnabled()) {
            log.trace("decrypting encryptedFieldData: " + fieldData + ", fieldMetaData: " + fieldMetaData);
        }
        if (fieldData != null) {
            String encryptedFieldData = fieldData;
            try {
                // Each whitespace-separated token is decrypted on its own and followed by one
                // space, so the result always ends with a trailing space that counts toward the
                // length.
                String[] encryptedElements = encryptedFieldData.split("\\s");
                for (String s : encryptedElements) {
                    decryptedFieldData.append(EncryptionManager.getInstance().getDataEncryptor().decrypt(s));
                    decryptedFieldData.append(" ");
                }
            } catch (Exception ex) {
                // On failure the tokens decrypted before the error are kept; the rest are dropped.
                log.error("Ignoring exception from decryption. String: \"" + encryptedFieldData
                        + "\" was probably not encrypted.  String will be nulled out!", ex);
            }
        }
        // fieldMetaData must be non-empty, or substring throws.
        String letterIndex = fieldMetaData.substring(0, 1);
        StringBuilder metadataAndDecryptedField = new StringBuilder(50);
        metadataAndDecryptedField.append(letterIndex);
        // Length is written as three zero-padded digits: "ab" decrypts to "ab " with length 3,
        // giving letter + "003" + "ab ". Lengths of 1000 or more produce more than three digits.
        metadataAndDecryptedField.append(new DecimalFormat("000").format(decryptedFieldData.length()));
        metadataAndDecryptedField.append(decryptedFieldData.toString());
        retval = metadataAndDecryptedField.toString();
        if (log.isTraceEnabled()) {
            log.trace("combined decrypted data with metadata: " + retval);
        }
        return retval;
    }

    /**
     * if match column registered then the encrypted data value of that column needs to be decrypted for passing to
     * SSA-NAME
     *
     * @param rec
     *            - left column match fields MetaData concatinated
     * @param mmeta
     *            SSAMeta
     * @return String data
     */
    private String decryptKeydata(String rec, SSAMeta mmeta) throws SipException {
        String decryptedRec = rec;
        // Decryption runs only when an encryptor exists and the key column is registered as
        // encrypted; otherwise the record is passed through unchanged.
        if (dataEncryptor != null
                && EncryptionManager.getInstance().isMatchFieldEncrypted(mmeta.getDatabaseId(), mmeta.getBOName(),
                        mmeta.getKeyColumn())) {
            if (log.isTraceEnabled()) {
                log.trace("Match field is registered as encrypted: ORS: " + mmeta.getDatabaseId() + ", BO: "
                        + mmeta.getBOName() + ", Key column: " + mmeta.getKeyColumn());
            }
            decryptedRec = decryptMatchStringPortion(mmeta.getFieldMetaData(rec, mmeta.getKeyColumn(), ","),
                    mmeta.getFieldData(rec, mmeta.getKeyColumn(), ","));
        }
        return decryptedRec;
    }

    /**
     * Gets the keys for a record.
     *
     */
    public int get_keys(String rowid, String rec, String[] ssa_keys, SSAMeta mmeta) throws SipException {
        String decryptedRec = decryptKeydata(rec, mmeta);

        // If "preferredOnlyKey" is true, call method to build array of
        // non-duplicated Preferred keys.
        if (preferredOnlyKey) {
            return get_preferred_keys(rowid, decryptedRec, ssa_keys, mmeta);
        } else {
            return get_normal_keys(rowid, decryptedRec, ssa_keys, mmeta);
        }
    }

    /**
     * Get keys using a key layout from SSAMeta.
     *
     * @param rec
     * @param ssa_keys
     *            array of keys for return.
     * @param mmeta
     * @return
     * @throws SipException
     */
    private int get_normal_keys(String rowid, String rec, String[] ssa_keys, SSAMeta mmeta) throws SipException {

        String KeyLayout = mmeta.genKeyLayout(rec, false);

        // A null layout means nothing to key on, so no NM3 call is made and 0 keys are returned.
        if (KeyLayout == null) {
            return 0;
        }
        return get_keys_internal(rowid, rec, KeyLayout, ssa_keys);
    }

    /**
     * Extracts only the "Preferred" keys: generates keys for each preferred key layout of SSAMeta and keeps the
     * distinct first key of each.
     *
     * @return number of distinct preferred keys placed in ssa_keys
     * @throws SipException
     */
    private int get_preferred_keys(String rowid, String rec, String[] ssa_keys, SSAMeta mmeta) throws SipException {

        int key_count = 0;
        ArrayList<String> keyList = new ArrayList<String>();

        String singleKeyLayout;
        // Preferred layouts are requested by index from 0 until null is returned; key_count is the
        // next index.
        while ((singleKeyLayout = mmeta.genPreferredKeyLayout(rec, key_count)) != null) {
            key_count++;
            // Only the first key from each layout is kept, and ssa_keys is reused as scratch space
            // for every call.
            int layoutKeyCount = get_keys_internal(rowid, rec, singleKeyLayout, ssa_keys);
            // Duplicate first keys are removed in first-seen order.
            if (layoutKeyCount > 0 && !keyList.contains(ssa_keys[0])) {
                keyList.add(ssa_keys[0]);
            }
        }
        // key_count becomes the number of distinct keys; entries in ssa_keys after that index are
        // left over from the scratch calls.
        key_count = keyList.size();
        for (int i = 0; i < key_count; i++) {
            ssa_keys[i] = keyList.get(i);
        }
        return key_count;
    }

    private int get_keys_internal(String rowid, String rec, String keyLayout, String[] ssa_keys) throws SipException {

        int keyCount[] = new int[1]; // output parameter of the NM3 call
        keyCount[0] = 0;

        int rc = 0;

        try {
            // Controls are the fixed key settings followed by the record's layout.
            rc = SSANAME.ssan3_get_keys_encoded(sessionId, system, population, key_controls + keyLayout, rspCode,
                    ssaMsg, rec, encodingType, keyCount, ssa_keys);
        } catch (SSAException e) {
            // For any NM3 error. log it but do not throw the error
            log.error("Failed to generate keys for rowid " + rowid + " Process will continue");
            log.error("Failed in get_keys_internal data:" + rec);
            log.error("Failed in get_keys_internal controls:" + key_controls + keyLayout);
            log.error("Exception was " + e.getMessage(), e);
        }
        if (rc < 0) {
            // For NM3 error. log it but do not throw the error
            log.error("Failed to generate keys for rowid " + rowid + " Process will continue");
            log.error("Failed in get_keys_internal data:" + rec);
            log.error("Failed in get_keys_internal controls:" + key_controls + keyLayout);

            log.error("Failed in get_keys_internal  RC = " + rc);
            log.error("Failed in get_keys_internal.  rspCode = " + rspCode[0]);
            log.error("Failed in get_keys_internal.  ssaMsg = " + ssaMsg[0]);
        }

        // Errors are only logged; the returned count is whatever NM3 wrote, 0 if the call threw.
        if (0 != Integer.parseInt(rspCode[0])) {
            // For NM3 error. log it but do not throw the error
            log.error("Failed to generate keys for rowid " + rowid + " Process will continue");
            log.error("Failed in get_keys_internal data:" + rec);
            log.error("Failed in get_keys_internal controls:" + key_controls + keyLayout);
            log.error("Failed in get_keys_internal.  rspCode = " + rspCode[0]);
            log.error("Failed in get_keys_internal.  ssaMsg = " + ssaMsg[0]);
        }

        return keyCount[0];

    }

    /**
     * Gets the ranges for a record using a key layout from SSAMeta.
     *
     * @param rec
     * @param ssa_ranges
     *            array of ranges for return.
     * @param mmeta
     * @throws SipException
     */

    public int get_ranges(long rowid, String rec, String[] ssa_ranges, SSAMeta mmeta) throws SipException {
        return get_ranges_internal(rowid, rec, ssa_ranges, mmeta, false);
    }

    /**
     * Overloaded get_ranges with the Search flag set to true.
     *
     * @param rec
     * @param ssa_ranges
     * @param mmeta
     * @return
     * @throws SipException
     */
    public int get_search_ranges(String rec, String[] ssa_ranges, SSAMeta mmeta) throws SipException {
        // Search ranges have no rowid; 999999999 appears only in log messages.
        return get_ranges_internal(999999999, rec, ssa_ranges, mmeta, true);
    }

    /**
     * Gets the ranges for a record using a key layout from SSAMeta.
     *
     * @param rec
     * @param ssa_ranges
     *            array of ranges for return.
     * @param mmeta
     * @throws SipException
     */

    private int get_ranges_internal(long rowid, String rec, String[] ssa_ranges, SSAMeta mmeta, boolean searchFlag)
            throws SipException {
        // Decrypt data as necessary
        String decryptedRec = decryptKeydata(rec, mmeta);
        // The layout is built from the decrypted record so it matches the data sent to NM3.
        String layout = mmeta.genKeyLayout(decryptedRec, searchFlag);
        if (layout == null) {
            return 0;
        }

        int rc = 0;
        int ranges_count[] = new int[1];
        ranges_count[0] = 0;

        try {
            rc = SSANAME.ssan3_get_ranges_encoded(sessionId, system, population, range_controls + layout, rspCode,
                    ssaMsg, decryptedRec, encodingType, ranges_count, ssa_ranges);
        } catch (SSAException e) {
            // For any NM3 error. log it but do not throw the error
            log.error("Failed to generate ranges for rowid " + rowid + " Process will continue");
            log.error("Data:" + decryptedRec);
            log.error("Control:" + range_controls + layout);
            log.error("Exception is " + e.getMessage(), e);
        }

        if (rc < 0) {
            // For NM3 error. log it but do not throw the error
            log.error("Failed to generate ranges for rowid " + rowid + " Process will continue");
            log.error("Data:" + decryptedRec);
            log.error("Control:" + range_controls + layout);
            log.error("Failed in get_ranges  RC = " + rc);
            log.error("Failed in get_ranges.  rspCode = " + rspCode[0]);
            log.error("Failed in get_ranges.  ssaMsg = " + ssaMsg[0]);
        }

        // Failures are logged and the count NM3 set is still returned, 0 if the call threw.
        if (0 != Integer.parseInt(rspCode[0])) {
            // For NM3 error. log it but do not throw the error
            log.error("Failed to generate ranges for rowid " + rowid + " Process will continue");
            log.error("Data:" + decryptedRec);
            log.error("Control:" + range_controls + layout);
            log.error("Failed in get_ranges.  rspCode = " + rspCode[0]);
            log.error("Failed in get_ranges.  ssaMsg = " + ssaMsg[0]);
        }

        return ranges_count[0];

    }

    /**
     * Close the NM3 session.
     *
     * @throws SipException
     *             see exception descriptions; throw on rc of ssan3_close() < 0 and on rspCode is not 0
     */
    public void close() throws SipException {
        // save original session id for logging purposes
        int orgSessionId = sessionId[0];

        // get/trap the return code
        int rc;
        try {
            rc = SSANAME.ssan3_close(sessionId, system, population, "", rspCode, ssaMsg);
        } catch (SSAException e) {
            String[] err = { "close", e.getMessage() };
            throw new SipException("SIP-16020", err, null, e);
        }
        if (rc < 0) {
            log.error("Failed to close the SSA session.  RC = " + rc);
            String[] err = { "close", rspCode[0], ssaMsg[0] };
            throw new SipException("SIP-16019", err, null, null);
        }
        if (0 != Integer.parseInt(rspCode[0])) {
            log.error("Failed to close the SSA session.  rspCode = " + rspCode[0] + " ssaMsg = '" + ssaMsg[0]
                    + "' sessionId is now " + sessionId[0] + " original sessionId " + orgSessionId);
            String[] err = { "close", rspCode[0], ssaMsg[0] };
            throw new SipException("SIP-16019", err, null, null);
        }
        logDebug("Session Closed: SessionId " + orgSessionId + " now " + sessionId[0], this.rowidJobCtrl);
    }

    /**
     * Generates keys for a record and logs the call and its results.
     */
    private int test_get_keys(int sId[], String sys, String pop, String cont, String rec, String recEncType)
            throws SSAException {
        int key_count1[] = new int[1];
        String r_code[] = new String[1];
        String ssa_message[] = new String[1];
        // Sized to match getMaxKeys.
        String ssa_keys_returned[] = new String[1024];
        log.info("------ ssan3_get_keys_encoded ------");
        log.info("Session Id       : " + sId[0]);
        log.info("System           : " + sys);
        log.info("Population       : " + pop);
        log.info("Controls         : " + cont);
        log.info("Key field data   : " + rec);
        log.info("Key field size   : " + rec.length());
        log.info("Key field encoding type : " + recEncType);
        key_count1[0] = 0;
        int rc = SSANAME.ssan3_get_keys_encoded(sId, sys, pop, cont, r_code, ssa_message, rec, recEncType, key_count1,
                ssa_keys_returned);
        if (rc < 0) {
            log.info("rc              : " + rc);
            // Returns 1 for any failure and 0 for success; exceptions propagate to the caller.
            return (1);

        }
        if (0 != Integer.parseInt(r_code[0])) {
            log.info("rsp_code         : " + r_code[0]);
            log.info("ssa_msg          : " + ssa_message[0]);
            return (1);
        } else {
            log.info("");
            log.info("Session Id       : " + sId[0]);
            log.info("rsp_code         : " + r_code[0]);
            log.info("ssa_msg          : " + ssa_message[0]);
            log.info("Count            : " + key_count1[0]);
            log.info("------ keys ------");
            for (int i = 0; i < key_count1[0]; i++) {
                log.info("  " + (i + 1) + " '" + ssa_keys_returned[i] + "'");
            }
            log.info("");
            return (0);
        }
    } // end test_get_keys()

    /*
     * Get LWM count statistics
     */
    private void collectStats() {
        // Statistics are queried from NM3 after every match only when enabled, since each query is
        // an extra native call.
        if (!isStatsEnabled) {
            return;
        }

        try {

            int[] info_count = new int[1];

            String[] ssa_items = new String[SSA_INFO_ARRAY_SZ];
            String[] retCode = new String[1];
            String[] retMessage = new String[1];
            // The items array is sized SSA_INFO_ARRAY_SZ and the same size is passed, so NM3 never
            // writes past it.
            int rc = SSANAME.ssan3_info(sessionId, system, population, "ITEM=lwm_stats", retCode, retMessage,
                    info_count, ssa_items, SSA_INFO_ARRAY_SZ);
            // A negative rc leaves the counters untouched.
            if (rc < 0) {
                return;
            }

            // Each "LWM call" line adds its counts to the running totals, so the totals grow
            // across every match call on this instance.
            for (int i = 0; i < info_count[0]; i++) {
                String text = ssa_items[i];
                if (text.startsWith("LWM call ")) {
                    // "LWM call count=1 Accepted=0 Rejected=1 Undecided=0"
                    int idxCount = text.indexOf("count=");
                    int idxAccepted = text.indexOf(" Accepted=");
                    int idxRejected = text.indexOf(" Rejected=");
                    int idxUndecided = text.indexOf(" Undecided=");

                    if (idxCount >= 0 && idxAccepted >= 0) {
                        // Offsets are the marker lengths: "count=" is 6 chars, " Accepted=" and "
                        // Rejected=" are 10, " Undecided=" is 11. For "LWM call count=1 Accepted=0
                        // Rejected=1 Undecided=0" this yields 1, 0, 1, 0.
                        String count = text.substring(idxCount + 6, idxAccepted);
                        lwm_count += Integer.parseInt(count);

                        // Each later counter is parsed only when the marker after it is also
                        // present; a line missing " Undecided=" still adds count and accepted but
                        // not rejected.
                        if (idxRejected >= 0) {
                            String accepted = text.substring(idxAccepted + 10, idxRejected);
                            lwm_accepted += Integer.parseInt(accepted);

                            if (idxUndecided >= 0) {
                                String rejected = text.substring(idxRejected + 10, idxUndecided);
                                lwm_rejected += Integer.parseInt(rejected);

                                String undecided = text.substring(idxUndecided + 11);
                                lwm_undecided += Integer.parseInt(undecided);
                            }
                        }

                    }

                }
            }
        } catch (Exception e) {
            // Any parse or native failure is swallowed so statistics collection can never fail a
            // match.
            return;
        }

    }
}
