package com.quanotro.sif.message;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import com.quanotro.common.SipRuntimeException;

/**
 * The state of a record in the hub, as stored in its HUB_STATE_IND column: -1 deleted, 0 pending,
 * 1 active. The constants are ordered by their stored value.
 */
public enum HubStateIndicator {

    /** A deleted record (-1). */
    DELETED(-1),

    /** A pending record, not yet approved (0). */
    PENDING(0),

    /** An active record (1). */
    ACTIVE(1);

    /** Error code for a value that names no state. */
    private static final String UNKNOWN_STATE = "SIP-14372";

    /** All states, in the order of their values. */
    private static final List<HubStateIndicator> ALL_HUB_STATES = Collections.unmodifiableList(Arrays.asList(values()));

    /** The value stored in HUB_STATE_IND. */
    private final int value;

    private HubStateIndicator(int value) {
        this.value = value;
    }

    /**
     * Returns the value stored in HUB_STATE_IND.
     *
     * @return -1, 0 or 1
     */
    public int getValue() {
        return value;
    }

    /**
     * Returns the value stored in HUB_STATE_IND as a BigInteger.
     *
     * @return -1, 0 or 1
     */
    public BigInteger getBigIntegerValue() {
        return BigInteger.valueOf(value);
    }

    /**
     * Returns the name of the state, e.g. "ACTIVE".
     *
     * @return the name
     */
    public String getName() {
        return name();
    }

    /**
     * Returns all states.
     *
     * @return an unmodifiable list of the states, in the order of their values
     */
    public static List<HubStateIndicator> getAllHubStates() {
        // The same shared list on every call; it cannot be modified.
        return ALL_HUB_STATES;
    }

    /**
     * Returns the state stored as the given value.
     *
     * @param value
     *            -1, 0 or 1
     * @return the state
     * @throws SipRuntimeException
     *             SIP-14372 for any other value
     */
    public static HubStateIndicator getState(int value) {
        for (HubStateIndicator state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        throw new SipRuntimeException(UNKNOWN_STATE, (Object) Integer.valueOf(value), (Object) null);
    }

    /**
     * Returns the state given as text: its stored value (e.g. "1") or its name (e.g. "ACTIVE").
     *
     * @param value
     *            the value or name, surrounding blanks are ignored
     * @return the state
     * @throws SipRuntimeException
     *             SIP-14372 when the text names no state
     */
    public static HubStateIndicator getState(String value) {
        // Null and blank text become empty, which fails parseInt and matches no name, so both end
        // in SIP-14372.
        String text = StringUtils.trimToEmpty(value);
        try {
            // A number that names no state, e.g. "5", throws from getState(int) with the parsed
            // number. Only a NumberFormatException goes on to the name lookup; " 1 " gives ACTIVE.
            return getState(Integer.parseInt(text));
        } catch (NumberFormatException e) {
            for (HubStateIndicator state : values()) {
                // Names match ignoring case, so "active" gives ACTIVE.
                if (state.name().equalsIgnoreCase(text)) {
                    return state;
                }
            }
            // Reports the input as given, untrimmed or null.
            throw new SipRuntimeException(UNKNOWN_STATE, (Object) value, (Object) null);
        }
    }

    /**
     * Returns the state given as a stored value of any type: a state, a number or a text.
     *
     * @param value
     *            the value
     * @return the state
     * @throws SipRuntimeException
     *             SIP-14372 when the value names no state
     */
    public static HubStateIndicator getState(Object value) {
        if (value instanceof HubStateIndicator) {
            return (HubStateIndicator) value;
        }
        if (value instanceof Number) {
            // intValue truncates: 1.9 gives ACTIVE, and the Long 4294967297 wraps to 1 and also
            // gives ACTIVE.
            return getState(((Number) value).intValue());
        }
        if (value instanceof String) {
            return getState((String) value);
        }
        // Null and other types, e.g. Boolean, end here.
        throw new SipRuntimeException(UNKNOWN_STATE, value, (Object) null);
    }
}
