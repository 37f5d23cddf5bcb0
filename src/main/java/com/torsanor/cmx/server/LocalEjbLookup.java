package com.torsanor.cmx.server;

/**
 * Interface for performing lookup of local EJBs. Lookup failures are reported
 * as a wrapped {@link com.quanotro.common.SipRuntimeException}, rather than
 * {@link javax.naming.NamingException}.
 */
public interface LocalEjbLookup {
	/**
	 * Perform lookup of a local EJB. If not found throws a
	 * {@link com.quanotro.common.SipRuntimeException} wrapping root exception.
	 *
	 * @param name
	 *     String name of the EJB
	 *
	 * @param interFace
	 *     EJB local (business) interface
	 *
	 * @return Business object, exposing EJB local interface
	 */
	public <T> T lookup(String name, Class<T> interFace);
}
