package com.valmeto.mdm.bpm2.be.wrapper;

/**
 * Converts enumeration values between the older and the newer BPM interface, whose enumerations
 * share their constant names.
 */
final class EnumUtils {

    private EnumUtils() {
    }

    /**
     * Returns the constant of the target enumeration with the same name as the given value.
     *
     * @param targetType the target enumeration
     * @param value the value to convert, may be null
     * @param <E> the target enumeration
     * @return the constant with the same name, or null for a null value
     * @throws IllegalArgumentException if the target enumeration has no constant of that name
     */
    static <E extends Enum<E>> E copy(Class<E> targetType, Enum<?> value) {
        // Matching is by constant name, not position, so the two enumerations may order their
        // constants differently.
        return value == null ? null : Enum.valueOf(targetType, value.name());
    }

    /**
     * Returns the name of an enumeration value.
     *
     * @param value the value, may be null
     * @return the constant name, or null for a null value
     */
    static String name(Enum<?> value) {
        // A null value gives null and does not throw.
        return value == null ? null : value.name();
    }
}
