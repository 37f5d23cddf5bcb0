/*
 * Stand-in for the native name-matching key library, which can't be had here. Instead of loading
 * a native library it computes keys, ranges and match scores in plain Java from the input, with
 * the simple, documented normalisation of N3Names. It reproduces none of the real library's keys,
 * scores or tuning; it honours the controls the project passes as follows.
 *
 * Sessions: ssan3_open gives each (system, population) a new session id; every other call must
 * name an open session of the same system and population. Any population name made of letters,
 * digits, '_' or '-' is accepted; its name does not change the results.
 *
 * Keys (ssan3_get_keys_encoded): FIELD names the kind of field (person, organisation, address or
 * other) and so its noise words; Layout names the parts of the record to key. Each significant
 * word gives the key of its fold. KEY_LEVEL:
 *   LIMITED                   one key, that of the first word (the preferred key);
 *   STANDARD, TYPICAL         one key for each distinct word, the first word's key first;
 *   EXTENDED, ENHANCED        as STANDARD, plus a key of each fold's first three characters.
 *
 * Ranges (ssan3_get_ranges_encoded): the STANDARD keys of the record, each widened by
 * SEARCH_LEVEL to all keys sharing a prefix of the key:
 *   NARROW                    the whole key (8 characters);
 *   TYPICAL, NORMAL           4 characters;
 *   WIDE, EXHAUSTIVE          2 characters.
 * A range is the low key (prefix filled with spaces) followed by the high key (prefix filled
 * with 'Z'). NM3KEYWORDS, when given, names further words, separated by commas, that ranges
 * ignore as noise.
 *
 * Matching (ssan3_match_encoded): each field of the search layout that has a value on both sides
 * is scored 0 to 100 by N3Names.similarity, the best pair of its values counting; a field with an
 * absolute weight "Field(0;w)" counts w times, others once. With MATCH_OPTIONS
 * "Field:radius=r" a field holding "latitude,longitude" scores 100 within r kilometres, falling to
 * 0 at 2r. The record score is the weighted average (0 when no field could be compared); the
 * decision follows MATCH_LEVEL:
 *   CONSERVATIVE  accepted from 90, undecided from 80;
 *   TYPICAL       accepted from 80, undecided from 70;
 *   LOOSE         accepted from 70, undecided from 60;
 * below that it is rejected. PURPOSE must be given. SCACHE, EARLYEXIT and other controls change
 * nothing here. With LWM=Y the call is counted in the session's LWM statistics.
 *
 * Information (ssan3_info): ITEM=lwm_stats gives one line
 * "LWM call count=n Accepted=a Rejected=r Undecided=u" for the LWM calls since the last report.
 *
 * Response codes: 0 success; 10 no such open session; 20 bad argument; 30 bad or missing control;
 * 40 layout outside the record.
 */
package ssa.ssaname3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import ssa.ssautil.SSAException;

/**
 * Plain-Java implementation of the name-matching key library calls.
 */
public class N3Dll implements N3Interface {

    /** Response code of a successful call. */
    static final String RSP_OK = "0";

    /** Response code when the session is not open for the system and population. */
    static final String RSP_NO_SESSION = "10";

    /** Response code of a missing or malformed argument. */
    static final String RSP_BAD_ARGUMENT = "20";

    /** Response code of a missing or unknown control. */
    static final String RSP_BAD_CONTROLS = "30";

    /** Response code of a layout that lies outside the record. */
    static final String RSP_LAYOUT = "40";

    private static final AtomicInteger NEXT_SESSION = new AtomicInteger(1);

    private static final Map<Integer, SessionState> SESSIONS = new ConcurrentHashMap<Integer, SessionState>();

    /**
     * State of one open session.
     */
    private static final class SessionState {
        final String system;
        final String population;
        int lwmCount;
        int lwmAccepted;
        int lwmRejected;
        int lwmUndecided;

        SessionState(String system, String population) {
            this.system = system;
            this.population = population;
        }
    }

    /**
     * Prepares the library for use. The plain-Java stand-in needs no native code, so this always
     * succeeds.
     *
     * @throws SSAException never in this stand-in; declared as a loaded library may fail
     */
    public N3Dll() throws SSAException {
        super();
    }

    /** {@inheritDoc} */
    @Override
    public int ssan3_open(int[] sessionId, String system, String population, String controls, String[] rspCode,
            String[] ssaMsg) throws SSAException {
        sessionId[0] = -1;
        try {
            if (isBlank(system)) {
                throw new N3Failure(RSP_BAD_ARGUMENT, "No system given");
            }
            if (isBlank(population) || !population.matches("[A-Za-z0-9_\\-]+")) {
                throw new N3Failure(RSP_BAD_ARGUMENT, "Bad population name '" + population + "'");
            }
            int id = NEXT_SESSION.getAndIncrement();
            SESSIONS.put(id, new SessionState(system, population));
            sessionId[0] = id;
            return ok(rspCode, ssaMsg, "Session " + id + " opened for system " + system + " population "
                    + population);
        } catch (N3Failure f) {
            return fail(f, rspCode, ssaMsg);
        }
    }

    /** {@inheritDoc} */
    @Override
    public int ssan3_close(int[] sessionId, String system, String population, String controls, String[] rspCode,
            String[] ssaMsg) throws SSAException {
        try {
            session(sessionId, system, population);
            SESSIONS.remove(sessionId[0]);
            int closed = sessionId[0];
            sessionId[0] = -1;
            return ok(rspCode, ssaMsg, "Session " + closed + " closed");
        } catch (N3Failure f) {
            return fail(f, rspCode, ssaMsg);
        }
    }

    /** {@inheritDoc} */
    @Override
    public int ssan3_get_keys_encoded(int[] sessionId, String system, String population, String controls,
            String[] rspCode, String[] ssaMsg, String record, String recordEncoding, int[] keyCount, String[] keys)
            throws SSAException {
        keyCount[0] = 0;
        try {
            session(sessionId, system, population);
            N3Controls c = new N3Controls(controls);
            N3Names.FieldKind kind = N3Names.kindOf(c.require("FIELD"));
            String level = c.require("KEY_LEVEL").toUpperCase(Locale.ROOT);
            List<List<String>> parts = words(c.keyParts(record, recordEncoding), kind,
                    Collections.<String>emptySet());
            Set<String> result = new LinkedHashSet<String>();
            if ("LIMITED".equals(level)) {
                List<String> standard = standardKeys(parts);
                if (!standard.isEmpty()) {
                    result.add(standard.get(0));
                }
            } else if ("STANDARD".equals(level) || "TYPICAL".equals(level)) {
                result.addAll(standardKeys(parts));
            } else if ("EXTENDED".equals(level) || "ENHANCED".equals(level)) {
                result.addAll(standardKeys(parts));
                for (List<String> words : parts) {
                    for (String word : words) {
                        String fold = N3Names.fold(word);
                        result.add(N3Names.key(fold.length() > 3 ? fold.substring(0, 3) : fold));
                    }
                }
            } else {
                throw new N3Failure(RSP_BAD_CONTROLS, "Unknown KEY_LEVEL " + level);
            }
            keyCount[0] = copy(result, keys);
            return ok(rspCode, ssaMsg, keyCount[0] + " keys");
        } catch (N3Failure f) {
            return fail(f, rspCode, ssaMsg);
        }
    }

    /** {@inheritDoc} */
    @Override
    public int ssan3_get_ranges_encoded(int[] sessionId, String system, String population, String controls,
            String[] rspCode, String[] ssaMsg, String record, String recordEncoding, int[] rangeCount,
            String[] ranges) throws SSAException {
        rangeCount[0] = 0;
        try {
            session(sessionId, system, population);
            N3Controls c = new N3Controls(controls);
            N3Names.FieldKind kind = N3Names.kindOf(c.require("FIELD"));
            String level = c.require("SEARCH_LEVEL").toUpperCase(Locale.ROOT);
            int prefix;
            if ("NARROW".equals(level)) {
                prefix = N3Names.KEY_LENGTH;
            } else if ("TYPICAL".equals(level) || "NORMAL".equals(level)) {
                prefix = 4;
            } else if ("WIDE".equals(level) || "EXHAUSTIVE".equals(level)) {
                prefix = 2;
            } else {
                throw new N3Failure(RSP_BAD_CONTROLS, "Unknown SEARCH_LEVEL " + level);
            }
            Set<String> keywords = new HashSet<String>();
            String extra = c.get("NM3KEYWORDS");
            if (extra != null) {
                for (String word : extra.replace("(", "").replace(")", "").split(",")) {
                    if (!word.trim().isEmpty()) {
                        keywords.add(word.trim().toUpperCase(Locale.ROOT));
                    }
                }
            }
            List<List<String>> parts = words(c.keyParts(record, recordEncoding), kind, keywords);
            Set<String> result = new LinkedHashSet<String>();
            for (String key : standardKeys(parts)) {
                result.add(N3Names.range(key, prefix));
            }
            rangeCount[0] = copy(result, ranges);
            return ok(rspCode, ssaMsg, rangeCount[0] + " ranges");
        } catch (N3Failure f) {
            return fail(f, rspCode, ssaMsg);
        }
    }

    /** {@inheritDoc} */
    @Override
    public int ssan3_match_encoded(int[] sessionId, String system, String population, String controls,
            String[] rspCode, String[] ssaMsg, String searchRecord, String searchEncoding, String fileRecord,
            String fileEncoding, String[] score, String[] decision) throws SSAException {
        score[0] = "0";
        decision[0] = "R";
        try {
            SessionState state = session(sessionId, system, population);
            N3Controls c = new N3Controls(controls);
            c.require("PURPOSE");
            String level = c.require("MATCH_LEVEL").toUpperCase(Locale.ROOT);
            int accept;
            int undecided;
            if ("CONSERVATIVE".equals(level)) {
                accept = 90;
                undecided = 80;
            } else if ("TYPICAL".equals(level)) {
                accept = 80;
                undecided = 70;
            } else if ("LOOSE".equals(level)) {
                accept = 70;
                undecided = 60;
            } else {
                throw new N3Failure(RSP_BAD_CONTROLS, "Unknown MATCH_LEVEL " + level);
            }
            Map<String, Double> radii = radii(c.get("MATCH_OPTIONS"));
            List<N3Controls.FieldValue> search = c.fieldValues("search", searchRecord, searchEncoding);
            List<N3Controls.FieldValue> file = c.fieldValues("file", fileRecord, fileEncoding);

            // Each search field is compared once, with the best pair of its values counting.
            Map<String, Integer> best = new HashMap<String, Integer>();
            Map<String, Integer> weights = new HashMap<String, Integer>();
            for (N3Controls.FieldValue s : search) {
                for (N3Controls.FieldValue f : file) {
                    if (!s.field.equalsIgnoreCase(f.field)) {
                        continue;
                    }
                    int fieldScore = fieldScore(s, f, radii.get(s.field.toUpperCase(Locale.ROOT)));
                    if (fieldScore < 0) {
                        continue;
                    }
                    String name = s.field.toUpperCase(Locale.ROOT);
                    Integer previous = best.get(name);
                    if (previous == null || previous < fieldScore) {
                        best.put(name, fieldScore);
                    }
                    weights.put(name, Math.max(s.weight, 0));
                }
            }
            double total = 0;
            int weightSum = 0;
            for (Map.Entry<String, Integer> entry : best.entrySet()) {
                int weight = weights.get(entry.getKey());
                total += (double) entry.getValue() * weight;
                weightSum += weight;
            }
            int result = weightSum == 0 ? 0 : (int) Math.round(total / weightSum);
            score[0] = Integer.toString(result);
            decision[0] = result >= accept ? "A" : (result >= undecided ? "U" : "R");
            if ("Y".equalsIgnoreCase(c.get("LWM"))) {
                synchronized (state) {
                    state.lwmCount++;
                    if ("A".equals(decision[0])) {
                        state.lwmAccepted++;
                    } else if ("U".equals(decision[0])) {
                        state.lwmUndecided++;
                    } else {
                        state.lwmRejected++;
                    }
                }
            }
            return ok(rspCode, ssaMsg, "Score " + score[0] + " decision " + decision[0]);
        } catch (N3Failure f) {
            return fail(f, rspCode, ssaMsg);
        }
    }

    /** {@inheritDoc} */
    @Override
    public int ssan3_info(int[] sessionId, String system, String population, String controls, String[] rspCode,
            String[] ssaMsg, int[] itemCount, String[] items, int itemsSize) throws SSAException {
        itemCount[0] = 0;
        try {
            SessionState state = session(sessionId, system, population);
            N3Controls c = new N3Controls(controls);
            String item = c.require("ITEM");
            if (!"lwm_stats".equalsIgnoreCase(item)) {
                throw new N3Failure(RSP_BAD_CONTROLS, "Unknown ITEM " + item);
            }
            if (itemsSize < 1 || items.length < 1) {
                throw new N3Failure(RSP_BAD_ARGUMENT, "No room for the information lines");
            }
            synchronized (state) {
                items[0] = "LWM call count=" + state.lwmCount + " Accepted=" + state.lwmAccepted + " Rejected="
                        + state.lwmRejected + " Undecided=" + state.lwmUndecided;
                state.lwmCount = 0;
                state.lwmAccepted = 0;
                state.lwmRejected = 0;
                state.lwmUndecided = 0;
            }
            itemCount[0] = 1;
            return ok(rspCode, ssaMsg, "1 item");
        } catch (N3Failure f) {
            return fail(f, rspCode, ssaMsg);
        }
    }

    /**
     * Finds the open session that the call names.
     */
    private static SessionState session(int[] sessionId, String system, String population) throws N3Failure {
        SessionState state = sessionId == null || sessionId.length == 0 ? null : SESSIONS.get(sessionId[0]);
        if (state == null || !state.system.equals(system) || !state.population.equals(population)) {
            throw new N3Failure(RSP_NO_SESSION, "No open session " + (sessionId == null || sessionId.length == 0
                    ? "" : String.valueOf(sessionId[0])) + " for system " + system + " population " + population);
        }
        return state;
    }

    /**
     * Normalises each record part into its words.
     */
    private static List<List<String>> words(List<String> parts, N3Names.FieldKind kind, Set<String> extraNoise) {
        List<List<String>> words = new ArrayList<List<String>>();
        for (String part : parts) {
            words.add(N3Names.normalise(part, kind, extraNoise));
        }
        return words;
    }

    /**
     * The distinct keys of all words, in order, so the first word's key comes first.
     */
    private static List<String> standardKeys(List<List<String>> parts) {
        Set<String> keys = new LinkedHashSet<String>();
        for (List<String> words : parts) {
            for (String word : words) {
                keys.add(N3Names.key(N3Names.fold(word)));
            }
        }
        return new ArrayList<String>(keys);
    }

    /**
     * Copies values into an output array, as many as fit.
     */
    private static int copy(Set<String> values, String[] out) {
        int count = 0;
        for (String value : values) {
            if (count == out.length) {
                break;
            }
            out[count++] = value;
        }
        return count;
    }

    /**
     * Reads "Field:radius=r" entries of MATCH_OPTIONS, keyed by upper-case field name.
     */
    private static Map<String, Double> radii(String matchOptions) {
        Map<String, Double> radii = new HashMap<String, Double>();
        if (matchOptions == null) {
            return radii;
        }
        String options = matchOptions.replace("(", " ").replace(")", " ");
        for (String option : options.split("[,\\s]+")) {
            int colon = option.indexOf(':');
            if (colon > 0 && option.regionMatches(true, colon + 1, "radius=", 0, 7)) {
                try {
                    radii.put(option.substring(0, colon).toUpperCase(Locale.ROOT),
                            Double.valueOf(option.substring(colon + 8)));
                } catch (NumberFormatException e) {
                    // a radius that is not a number leaves the field to be compared as text
                }
            }
        }
        return radii;
    }

    /**
     * Scores one field pair, or -1 when either side has nothing to compare.
     */
    private static int fieldScore(N3Controls.FieldValue search, N3Controls.FieldValue file, Double radius) {
        if (radius != null && radius > 0) {
            double[] a = coordinates(search.value);
            double[] b = coordinates(file.value);
            if (a != null && b != null) {
                double distance = distanceKm(a, b);
                if (distance <= radius) {
                    return 100;
                }
                return (int) Math.round(Math.max(0, 100 * (2 * radius - distance) / radius));
            }
        }
        N3Names.FieldKind kind = N3Names.kindOf(search.field);
        Set<String> none = Collections.emptySet();
        return N3Names.similarity(N3Names.normalise(search.value, kind, none),
                N3Names.normalise(file.value, kind, none));
    }

    /**
     * Reads "latitude,longitude" (or separated by spaces or ';'), or null when it is not that.
     */
    private static double[] coordinates(String value) {
        String[] numbers = value.trim().split("[,;\\s]+");
        if (numbers.length != 2) {
            return null;
        }
        try {
            return new double[] { Double.parseDouble(numbers[0]), Double.parseDouble(numbers[1]) };
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Great-circle distance in kilometres.
     */
    private static double distanceKm(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]);
        double lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int ok(String[] rspCode, String[] ssaMsg, String message) {
        rspCode[0] = RSP_OK;
        ssaMsg[0] = message;
        return 0;
    }

    private static int fail(N3Failure f, String[] rspCode, String[] ssaMsg) {
        rspCode[0] = f.getRspCode();
        ssaMsg[0] = f.getMessage();
        return -1;
    }
}
