/*
 * Keeps a per-thread flag that says whether to use a database transaction; it reads true until
 * set, and unset restores that default for the current thread.
 */
package com.valmeto.mdm.util;

public class DBTrxUtil {
	
	public static final ThreadLocal<Boolean> useDbTxLocal = new ThreadLocal<Boolean>() {
		@Override
		protected Boolean initialValue() {
			return Boolean.TRUE;
		}
	};
	
	public static void set(boolean useDbTx) {
		useDbTxLocal.set(useDbTx);
	}
	public static boolean get() {
		return useDbTxLocal.get();
	}
	public static void unset() {
		useDbTxLocal.remove();
	}
}
