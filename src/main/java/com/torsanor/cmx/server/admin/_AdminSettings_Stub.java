/*
 * Proxies calls to the AdminSettings remote interface over RMI-IIOP. Each method either marshals
 * its arguments into a CORBA request and unmarshals the reply, or, when the servant lives in the
 * same ORB, calls it directly on copies of the arguments. Both operations use the same loop: try
 * the remote path, retry if asked to remarshal, otherwise try the local path, and repeat until one
 * path returns or throws. Declared exceptions come back by repository ID and are rethrown as their
 * Java types. Class objects for the marshalled types are loaded on first use and cached in shared
 * static fields.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;

import java.io.Serializable;
import java.rmi.Remote;
import java.util.Map;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.portable.ServantObject;

public class _AdminSettings_Stub
	extends Stub
	implements com.torsanor.cmx.server.admin.AdminSettings, Remote
{
	/**
	 * The single repository ID this stub reports through _ids(), naming the interface the object
	 * reference must support.
	 */
	private static final String _type_ids[] = {
		"RMI:com.torsanor.cmx.server.admin.AdminSettings:0000000000000000"
		};

	/**
	 * Returns the shared static array itself, so callers must not modify it.
	 */
	public String[] _ids() { return _type_ids; }

	//	public methods
	public com.torsanor.cmx.server.admin.Result
	getUserSettings(final com.torsanor.cmx.server.datalayer.ConnectionData
		connectionData)
		throws com.torsanor.cmx.server.datalayer.repository.security.AccessException
		, com.torsanor.cmx.server.datalayer.repository.ReposException
	{
		// The same operation name serves both the remote request and the local servant lookup.
		final String opName = "getUserSettings";
		try {
			// Loops until a path returns or throws: a RemarshalException, or a null servant from
			// _servant_preinvoke, sends control back here to choose a path again.
			while (true) {
				if (!Util.isLocal(this)) {
					// Declared outside the inner try so the finally can release whichever reply
					// stream was opened, whether by a normal reply or an exception reply.
					org.omg.CORBA_2_3.portable.InputStream $in = null;
					try {
						try {
							org.omg.CORBA_2_3.portable.OutputStream $out = 
								(org.omg.CORBA_2_3.portable.OutputStream) _request(opName, true);
							// ConnectionData is written as a value type, so the server receives a
							// copy and not a reference.
							$out.write_value((Serializable) connectionData, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							$in = (org.omg.CORBA_2_3.portable.InputStream) _invoke($out);
							return ((com.torsanor.cmx.server.admin.Result) $in.read_value((resultClass != null) ? resultClass : (resultClass = loadClass("com.torsanor.cmx.server.admin.Result"))));
						} catch (final org.omg.CORBA.portable.ApplicationException $ex) {
							// For a declared exception, the reply body starts with the exception's
							// repository ID string, followed by its value.
							$in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
							final String $_id = $in.read_string();
							if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) $in.read_value((accessExceptionClass != null) ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.ReposException) $in.read_value((reposExceptionClass != null) ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							// An ID matching neither declared exception is reported as an
							// UnexpectedException carrying that ID.
							throw new java.rmi.UnexpectedException($_id);
						}
					} catch (final org.omg.CORBA.portable.RemarshalException $rm) {
						// The ORB wants the request sent again, so the loop rebuilds it from the
						// start.
						continue;
					} catch (final org.omg.CORBA.SystemException $ex) {
						// CORBA system exceptions become the matching RemoteException subclasses.
						throw Util.mapSystemException($ex);
					} finally {
						// Receives null when no reply stream was obtained.
						_releaseReply($in);
					}
				}
				// co-located servant: call it directly on copies of the arguments
				final ServantObject $so = _servant_preinvoke(opName, (adminSettingsClass != null) ? adminSettingsClass : (adminSettingsClass = loadClass("com.torsanor.cmx.server.admin.AdminSettings")));
				if ($so != null) {
					try {
						// Copying keeps call-by-value semantics, so the servant cannot alter the
						// caller's object.
						final ConnectionData connectionDataCopy = (ConnectionData) Util.copyObject(connectionData, _orb());
						// The result is copied as well, so the caller never shares an instance
						// with the servant.
						return ((com.torsanor.cmx.server.admin.Result) Util.copyObject(((com.torsanor.cmx.server.admin.AdminSettings) $so.servant).getUserSettings(connectionDataCopy), _orb()));
					} catch (final Throwable $ex) {
						// Exceptions are copied too. Declared ones are then rethrown as they are,
						// and anything else is wrapped by Util.wrapException.
						final Object $exCopy = Util.copyObject($ex, _orb());
						if ($exCopy instanceof AccessException)
							throw (AccessException) $exCopy;
						if ($exCopy instanceof ReposException)
							throw (ReposException) $exCopy;
						throw Util.wrapException((Throwable) $exCopy);
					} finally {
						// Every non-null result of _servant_preinvoke must be paired with this
						// call, even when the servant throws.
						_servant_postinvoke($so);
					}
				}
			}
		} catch (final Throwable $t) {
			// Passes declared checked exceptions and unchecked ones through unchanged.
			throw rethrow($t);
		}
	}

	public com.torsanor.cmx.server.datalayer.ConnectionData
	storeUserSettings(final com.torsanor.cmx.server.datalayer.ConnectionData
		connectionData, final java.util.Map viewSettings)
		throws com.torsanor.cmx.server.datalayer.repository.security.AccessException
		, com.torsanor.cmx.server.datalayer.repository.ReposException
	{
		final String opName = "storeUserSettings";
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					org.omg.CORBA_2_3.portable.InputStream $in = null;
					try {
						try {
							org.omg.CORBA_2_3.portable.OutputStream $out = 
								(org.omg.CORBA_2_3.portable.OutputStream) _request(opName, true);
							$out.write_value((Serializable) connectionData, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The map is written as an abstract interface value, so the ORB
							// decides at runtime whether it travels by value or by reference.
							Util.writeAbstractObject($out, viewSettings);
							$in = (org.omg.CORBA_2_3.portable.InputStream) _invoke($out);
							return ((com.torsanor.cmx.server.datalayer.ConnectionData) $in.read_value((connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
						} catch (final org.omg.CORBA.portable.ApplicationException $ex) {
							$in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
							final String $_id = $in.read_string();
							if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) $in.read_value((accessExceptionClass != null) ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.ReposException) $in.read_value((reposExceptionClass != null) ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							throw new java.rmi.UnexpectedException($_id);
						}
					} catch (final org.omg.CORBA.portable.RemarshalException $rm) {
						continue;
					} catch (final org.omg.CORBA.SystemException $ex) {
						throw Util.mapSystemException($ex);
					} finally {
						_releaseReply($in);
					}
				}
				// co-located servant: call it directly on copies of the arguments
				final ServantObject $so = _servant_preinvoke(opName, (adminSettingsClass != null) ? adminSettingsClass : (adminSettingsClass = loadClass("com.torsanor.cmx.server.admin.AdminSettings")));
				if ($so != null) {
					try {
						// copyObjects copies both arguments in one call, so any objects they share
						// are still shared between the copies.
						final Object[] $args = Util.copyObjects(new Object[]{connectionData, viewSettings}, _orb());
						final ConnectionData connectionDataCopy = (ConnectionData) $args[0];
						final Map viewSettingsCopy = (Map) $args[1];
						return ((com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(((com.torsanor.cmx.server.admin.AdminSettings) $so.servant).storeUserSettings(connectionDataCopy, viewSettingsCopy), _orb()));
					} catch (final Throwable $ex) {
						final Object $exCopy = Util.copyObject($ex, _orb());
						if ($exCopy instanceof AccessException)
							throw (AccessException) $exCopy;
						if ($exCopy instanceof ReposException)
							throw (ReposException) $exCopy;
						throw Util.wrapException((Throwable) $exCopy);
					} finally {
						_servant_postinvoke($so);
					}
				}
			}
		} catch (final Throwable $t) {
			throw rethrow($t);
		}
	}

	//	cached class literals
	static Class connectionDataClass;
	static Class accessExceptionClass;
	static Class reposExceptionClass;
	static Class adminSettingsClass;
	static Class resultClass;

	//	static helpers
	static Class loadClass(final String className)
	{
		// Lookups use the loader that defined this stub.
		try {
			return Class.forName(className);
		} catch (final ClassNotFoundException ex) {
			// Turns the checked ClassNotFoundException into an Error, so the inline lazy lookups
			// need no try block.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	// rethrows any throwable, checked ones included, without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
	    // The unchecked cast lets callers write throw rethrow(t) with T inferred as an unchecked
	    // type. The RuntimeException return is never actually produced.
	    throw (T)thrown;
	}
}
