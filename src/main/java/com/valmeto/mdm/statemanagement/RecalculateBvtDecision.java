/*
 * Decides whether a base object's BVT should be recalculated once a staging record is processed,
 * using a lookup set built from a JSON matrix resource. The constructor reads the resource as an
 * array of objects, each holding an incoming xref state, an existing xref state, an existing base
 * object state and a paired flag. convert turns each row into a single key through
 * HubStateMatrixUtil.getMatrixKey. shouldRecalculateBvt answers true only when the key built from
 * the input is one of those rows.
 */
package com.valmeto.mdm.statemanagement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanotro.common.SipRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Helper class responsible for deciding whether to recalculate base object BVT
 * after staging record is processed.
 *
 */
class RecalculateBvtDecision {
    private static final String INCOMING_XREF_STATE = "incomingXrefState";
    private static final String EXISTING_XREF_STATE = "existingXrefState";
    private static final String EXISTING_BO_STATE = "existingBoState";
    private static final String HAS_PAIRED = "hasPaired";
    public static final String DEFAULT_FILE_NAME = "RecalculateBvtMatrix.json";

    /**
     * Keys of the matrix rows that call for recalculation; rows that repeat collapse into one key,
     * and the set is read-only once built.
     */
    private final Set<String> index;

    RecalculateBvtDecision() {
        this(DEFAULT_FILE_NAME);
    }

    RecalculateBvtDecision(String fileName) {
        // A resource name without a leading slash resolves relative to this class's package, so
        // the file must sit beside this class.
        try (InputStream stream = RecalculateBvtDecision.class.getResourceAsStream(fileName);
             Reader reader = new InputStreamReader(stream)) {

            JsonArray array = (JsonArray) new JsonParser().parse(reader);
            // Any IOException while reading is rethrown as SipRuntimeException, so a half-built
            // decision object never exists.
            index = Collections.unmodifiableSet(convert(array));
        } catch (IOException e) {
            throw new SipRuntimeException(
                    "SIP-14397",
                    null,
                    String.format("filed to process the %s file in the %s package", fileName, getClass().getPackage().getName()),
                    e);
        }
    }

    /**
     * Every element must be an object with all four fields; the three state values are lower-cased
     * but hasPaired is kept as written.
     */
    Set<String> convert(JsonArray array) {
        Set<String> result = new HashSet<>();
        for (JsonElement je : array) {
            JsonObject jo = (JsonObject) je;
            result.add(
                    HubStateMatrixUtil.getMatrixKey(
                            jo.get(INCOMING_XREF_STATE).getAsString().toLowerCase(),
                            jo.get(EXISTING_XREF_STATE).getAsString().toLowerCase(),
                            jo.get(EXISTING_BO_STATE).getAsString().toLowerCase(),
                            jo.get(HAS_PAIRED).getAsString()
                    ));
        }
        return result;
    }

    public boolean shouldRecalculateBvt(HubStateManagerInput hsmInput) {
        // Matches only if getMatrixKey(hsmInput) builds its key in the same form that convert
        // stored.
        return index.contains(HubStateMatrixUtil.getMatrixKey(hsmInput));
    }

}
