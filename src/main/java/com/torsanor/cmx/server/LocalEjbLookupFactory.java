package com.torsanor.cmx.server;

import com.quanotro.common.SipRuntimeException;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Factory for creating {@link LocalEjbLookup} lookup implementations.
 */
public class LocalEjbLookupFactory {
	/**
	 * Shared {@link LocalEjbLookup} instance.
	 */
	private static final LocalEjbLookup INSTANCE = new StandardLocalEjbLookup();

	/**
	 * Every call returns the same stateless lookup instance.
	 */
	public static LocalEjbLookup getEjbLookup() {
		return INSTANCE;
	}

	private LocalEjbLookupFactory() {
	}

	/**
	 * {@link LocalEjbLookup} implementation resolving EJBs under the
	 * java:app context.
	 */
	private static class StandardLocalEjbLookup implements LocalEjbLookup {
		/**
		 * Prefix for EJB (jar) artifacts under java:app context.
		 */
		public static final String CONTEXT_PREFIX = "java:app/quanotro-ejb/";

		@Override
		public <T> T lookup(String name, Class<T> interFace) {
			InitialContext context = null;

			try {
				context = new InitialContext();

				// Builds a name like
				// java:app/quanotro-ejb/AdminSifBean!com.quanotro.sif.server.ejb.AdminSif; the
				// cast fails if the bound object does not implement the interface.
				return interFace.cast(context.lookup(
						CONTEXT_PREFIX + name + '!' + interFace.getName()));
			} catch (NamingException exc) {
				throw new SipRuntimeException(
						"SIP-14110", new String[] { exc.getMessage() }, null, exc);
			} finally {
				// The context is always closed, and a failure to close it does not hide the result
				// or the original error.
				if (context != null) {
					try {
						context.close();
					} catch (NamingException exc) {
						// ignored on close
					}
				}
			}
		}
	}
}
