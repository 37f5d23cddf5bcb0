/*
 * Stand-in for the calling interface of a native name-matching key library, which can't be had
 * here. It declares only the calls the project makes; N3Dll implements them in plain Java.
 *
 * Every call follows the same convention: one-element arrays are output parameters, the return
 * value is 0 on success and negative on failure, and rspCode[0] is "0" on success or another
 * number on failure, with ssaMsg[0] telling why.
 */
package ssa.ssaname3;

import ssa.ssautil.SSAException;

/**
 * The calls of the name-matching key library: sessions, key and range generation, matching and
 * session information.
 */
public interface N3Interface {

    /**
     * Opens a session for a system and population.
     *
     * @param sessionId output: the id of the new session, -1 if none was opened
     * @param system the system name
     * @param population the population name
     * @param controls controls for the open, may be empty
     * @param rspCode output: "0" or an error number
     * @param ssaMsg output: a message about the call
     * @return 0 on success, negative on failure
     * @throws SSAException if the call cannot be made at all
     */
    int ssan3_open(int[] sessionId, String system, String population, String controls, String[] rspCode,
            String[] ssaMsg) throws SSAException;

    /**
     * Closes a session.
     *
     * @param sessionId in: the session to close; output: -1 once closed
     * @param system the system name
     * @param population the population name
     * @param controls controls for the close, may be empty
     * @param rspCode output: "0" or an error number
     * @param ssaMsg output: a message about the call
     * @return 0 on success, negative on failure
     * @throws SSAException if the call cannot be made at all
     */
    int ssan3_close(int[] sessionId, String system, String population, String controls, String[] rspCode,
            String[] ssaMsg) throws SSAException;

    /**
     * Generates the keys of the key field parts of a record.
     *
     * @param sessionId the open session
     * @param system the system name
     * @param population the population name
     * @param controls FIELD, KEY_LEVEL and Layout controls
     * @param rspCode output: "0" or an error number
     * @param ssaMsg output: a message about the call
     * @param record the record data
     * @param recordEncoding TEXT or UTF-16LE
     * @param keyCount output: the number of keys written
     * @param keys output: the keys, from index 0
     * @return 0 on success, negative on failure
     * @throws SSAException if the call cannot be made at all
     */
    int ssan3_get_keys_encoded(int[] sessionId, String system, String population, String controls,
            String[] rspCode, String[] ssaMsg, String record, String recordEncoding, int[] keyCount, String[] keys)
            throws SSAException;

    /**
     * Generates the key ranges to search for candidates of a record.
     *
     * @param sessionId the open session
     * @param system the system name
     * @param population the population name
     * @param controls FIELD, SEARCH_LEVEL, optional NM3KEYWORDS and Layout controls
     * @param rspCode output: "0" or an error number
     * @param ssaMsg output: a message about the call
     * @param record the record data
     * @param recordEncoding TEXT or UTF-16LE
     * @param rangeCount output: the number of ranges written
     * @param ranges output: the ranges, from index 0, each the low key followed by the high key
     * @return 0 on success, negative on failure
     * @throws SSAException if the call cannot be made at all
     */
    int ssan3_get_ranges_encoded(int[] sessionId, String system, String population, String controls,
            String[] rspCode, String[] ssaMsg, String record, String recordEncoding, int[] rangeCount,
            String[] ranges) throws SSAException;

    /**
     * Matches a search record against a file record.
     *
     * @param sessionId the open session
     * @param system the system name
     * @param population the population name
     * @param controls PURPOSE, MATCH_LEVEL, MATCH_OPTIONS, search and file layouts and other controls
     * @param rspCode output: "0" or an error number
     * @param ssaMsg output: a message about the call
     * @param searchRecord the search record data
     * @param searchEncoding TEXT or UTF-16LE
     * @param fileRecord the file record data
     * @param fileEncoding TEXT or UTF-16LE
     * @param score output: the score, 0 to 100
     * @param decision output: "A" accepted, "U" undecided or "R" rejected
     * @return 0 on success, negative on failure
     * @throws SSAException if the call cannot be made at all
     */
    int ssan3_match_encoded(int[] sessionId, String system, String population, String controls,
            String[] rspCode, String[] ssaMsg, String searchRecord, String searchEncoding, String fileRecord,
            String fileEncoding, String[] score, String[] decision) throws SSAException;

    /**
     * Reports information items about a session.
     *
     * @param sessionId the open session
     * @param system the system name
     * @param population the population name
     * @param controls the ITEM control naming what to report
     * @param rspCode output: "0" or an error number
     * @param ssaMsg output: a message about the call
     * @param itemCount output: the number of lines written
     * @param items output: the lines, from index 0
     * @param itemsSize how many lines items can take
     * @return 0 on success, negative on failure
     * @throws SSAException if the call cannot be made at all
     */
    int ssan3_info(int[] sessionId, String system, String population, String controls, String[] rspCode,
            String[] ssaMsg, int[] itemCount, String[] items, int itemsSize) throws SSAException;
}
