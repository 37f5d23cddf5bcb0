/*
 * Holds a per-thread ignore-empty-input flag for transformations, defaulting to false in every
 * thread.
 */
package com.valmeto.mdm.cs.util;

/**
 * Context of transformation execution.
 * Stores transformation properties and flags (e.g., ignore empty input)
 */
public class TransformationContext {
    private static final ThreadLocal<Boolean> IGNORE_EMPTY_INPUT = new ThreadLocal<Boolean>(){
        @Override
        protected Boolean initialValue() {
            return Boolean.FALSE;
        }
    };

    public static boolean isIgnoreEmptyInput() {
        return IGNORE_EMPTY_INPUT.get();
    }

    /**
     * Only affects the calling thread; pooled threads keep the value until clearContext resets it.
     */
    public static void setIgnoreEmptyInput(boolean ignoreEmptyInput) {
        TransformationContext.IGNORE_EMPTY_INPUT.set(ignoreEmptyInput);
    }

    public static void clearContext() {
        setIgnoreEmptyInput(false);
    }
}
