/*
 * Keeps a per-thread boolean flag that reads false until it is set on that thread; unset removes
 * it, so the thread reads false again.
 */
package com.valmeto.mdm.cs.util;

public class BeCustomHSMFlag {

	public static final ThreadLocal<Boolean> useLoadHSM = new ThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            return Boolean.FALSE;
        }
	};

	public static void set(boolean useLoadHSMFlag) {
		useLoadHSM.set(useLoadHSMFlag);
	}

	public static boolean get() {
		return useLoadHSM.get();
	}

	public static void unset() {
		useLoadHSM.remove();
	}
}
