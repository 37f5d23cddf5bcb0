package com.torsanor.cmx.server.admin.physical;

import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Client stub for AdminSchema. Each method calls the servant directly with copied arguments when
 * it is in the same process, and otherwise sends a request over the ORB. It retries when the ORB
 * asks for a remarshal.
 */
public class _AdminSchema_Stub extends javax.rmi.CORBA.Stub implements com.torsanor.cmx.server.admin.physical.AdminSchema, java.rmi.Remote {
	/**
	 * Classes used to marshal values, resolved once by loadClass and then cached.
	 */
	static java.lang.Class connectionDataClass;

	static java.lang.Class resultClass;

	static java.lang.Class reposExceptionClass;

	static java.lang.Class accessExceptionClass;

	static java.lang.Class adminSchemaClass;

	static java.lang.Class reposTableClass;

	static java.lang.Class reposBaseObjectClass;

	public void createOrUpdateEmiTable(com.torsanor.cmx.server.datalayer.ConnectionData dbData, com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject connTable) throws com.torsanor.cmx.server.datalayer.repository.ReposException {
		try {
			do {
				if (Util.isLocal(this)) {
					ServantObject so = _servant_preinvoke("createOrUpdateEmiTable", com.torsanor.cmx.server.admin.physical.AdminSchema.class);
					// A null servant means the local call cannot proceed; the loop repeats and, if
					// the object is no longer local, falls through to the remote path.
					if (so == null) continue;
					try {
						// Both arguments go through one copyObjects call, so an object reachable
						// from both stays a single shared instance in the copies, as it would
						// after marshalling.
						Object[] args = Util.copyObjects(new Object[] {
								dbData, connTable
						}, _orb());
						com.torsanor.cmx.server.datalayer.ConnectionData tmpDbData = (com.torsanor.cmx.server.datalayer.ConnectionData) args[0];
						com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject tmpConnTable = (com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject) args[1];
						((com.torsanor.cmx.server.admin.physical.AdminSchema) so.servant).createOrUpdateEmiTable(tmpDbData, tmpConnTable);
					} catch (java.lang.Throwable ex) {
						// The exception is copied before it is inspected so the caller never holds
						// an object shared with the servant, just as a remote caller would not.
						java.lang.Throwable exCopy = (java.lang.Throwable) Util.copyObject(ex, _orb());
						if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) exCopy;
						throw Util.wrapException(exCopy);
					} finally {
						// Must run after every successful preinvoke, even when the servant throws,
						// to release what the ORB set up for the local call.
						_servant_postinvoke(so);
					}
					// Leaves the retry loop after a local call that completed; without it the void
					// method would loop and call the servant again.
					break;
				}
				InputStream in = null;
				try {
					OutputStream out = (OutputStream) _request("createOrUpdateEmiTable", true);
					// The class is loaded on first use and cached in the static field; two threads
					// racing here at worst load the same class twice.
					out.write_value((java.io.Serializable) dbData, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
					out.write_value((java.io.Serializable) connTable, (reposBaseObjectClass != null) ? reposBaseObjectClass : (reposBaseObjectClass = loadClass("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
					_invoke(out);
					// A void reply has no body to read, so the reply stream is not kept and in
					// stays null for the finally block.
					break;
				} catch (ApplicationException ex) {
					in = (InputStream) ex.getInputStream();
					java.lang.String _id = in.read_string();
					// The reply begins with the repository id of the exception; only the declared
					// exception ids are turned back into their Java types, and any other id
					// becomes UnexpectedException.
					if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) in.read_value((reposExceptionClass != null) ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
					else throw new UnexpectedException(_id);
				} catch (RemarshalException ex) {
					// The ORB asks for the request to be sent again, so the whole call restarts
					// from the top of the loop, including the local check.
					continue;
				} catch (SystemException ex) {
					// Converts a CORBA system exception into the matching RemoteException subtype
					// for the caller.
					throw Util.mapSystemException(ex);
				} finally {
					// Runs on success as well as failure; in stays null unless a reply stream was
					// read, so no stream is left unreleased.
					_releaseReply(in);
				}
			} while (true);
		} catch (java.lang.Throwable undeclared) {
			// Declared exceptions, RuntimeExceptions and Errors all arrive here and leave
			// unchanged; the helper only lets a checked throwable escape without being wrapped.
			throw rethrow(undeclared);
		}
	}

	public boolean updatePlatformOneTable(com.torsanor.cmx.server.datalayer.ConnectionData dbData, com.torsanor.cmx.server.datalayer.repository.table.ReposTable connTable) throws com.torsanor.cmx.server.datalayer.repository.ReposException {
		try {
			do {
				if (Util.isLocal(this)) {
					ServantObject so = _servant_preinvoke("updatePlatformOneTable", com.torsanor.cmx.server.admin.physical.AdminSchema.class);
					if (so == null) continue;
					try {
						Object[] args = Util.copyObjects(new Object[] {
								dbData, connTable
						}, _orb());
						com.torsanor.cmx.server.datalayer.ConnectionData tmpDbData = (com.torsanor.cmx.server.datalayer.ConnectionData) args[0];
						com.torsanor.cmx.server.datalayer.repository.table.ReposTable tmpConnTable = (com.torsanor.cmx.server.datalayer.repository.table.ReposTable) args[1];
						boolean $result = ((com.torsanor.cmx.server.admin.physical.AdminSchema) so.servant).updatePlatformOneTable(tmpDbData, tmpConnTable);
						// The boolean result is primitive, so unlike the Result-returning methods
						// it needs no copy before being returned.
						return $result;
					} catch (java.lang.Throwable ex) {
						java.lang.Throwable exCopy = (java.lang.Throwable) Util.copyObject(ex, _orb());
						if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) exCopy;
						throw Util.wrapException(exCopy);
					} finally {
						_servant_postinvoke(so);
					}
				}
				InputStream in = null;
				try {
					OutputStream out = (OutputStream) _request("updatePlatformOneTable", true);
					out.write_value((java.io.Serializable) dbData, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
					out.write_value((java.io.Serializable) connTable, (reposTableClass != null) ? reposTableClass : (reposTableClass = loadClass("com.torsanor.cmx.server.datalayer.repository.table.ReposTable")));
					in = (InputStream) _invoke(out);
					// The reply body holds only the boolean, read in the same order the server
					// wrote it.
					boolean $result = in.read_boolean();
					return $result;
				} catch (ApplicationException ex) {
					in = (InputStream) ex.getInputStream();
					java.lang.String _id = in.read_string();
					if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) in.read_value((reposExceptionClass != null) ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
					else throw new UnexpectedException(_id);
				} catch (RemarshalException ex) {
					continue;
				} catch (SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(in);
				}
			} while (true);
		} catch (java.lang.Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	public com.torsanor.cmx.server.admin.Result setAllStagingDi(com.torsanor.cmx.server.datalayer.ConnectionData dbData, boolean emiFirst) throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException {
		try {
			do {
				if (Util.isLocal(this)) {
					ServantObject so = _servant_preinvoke("setAllStagingDi", com.torsanor.cmx.server.admin.physical.AdminSchema.class);
					if (so == null) continue;
					try {
						// Only dbData is copied; emiFirst is a primitive and is passed by value
						// anyway.
						com.torsanor.cmx.server.datalayer.ConnectionData tmpDbData = (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(dbData, _orb());
						// The result is copied too, so the caller cannot change state still held
						// by the local servant.
						com.torsanor.cmx.server.admin.Result $result = (com.torsanor.cmx.server.admin.Result) Util.copyObject(((com.torsanor.cmx.server.admin.physical.AdminSchema) so.servant).setAllStagingDi(tmpDbData, emiFirst), _orb());
						return $result;
					} catch (java.lang.Throwable ex) {
						java.lang.Throwable exCopy = (java.lang.Throwable) Util.copyObject(ex, _orb());
						if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) exCopy;
						else if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) exCopy;
						throw Util.wrapException(exCopy);
					} finally {
						_servant_postinvoke(so);
					}
				}
				InputStream in = null;
				try {
					OutputStream out = (OutputStream) _request("setAllStagingDi", true);
					out.write_value((java.io.Serializable) dbData, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
					// Arguments are written in declaration order, and the server must read them in
					// that same order.
					out.write_boolean(emiFirst);
					in = (InputStream) _invoke(out);
					com.torsanor.cmx.server.admin.Result $result = (com.torsanor.cmx.server.admin.Result) in.read_value((resultClass != null) ? resultClass : (resultClass = loadClass("com.torsanor.cmx.server.admin.Result")));
					return $result;
				} catch (ApplicationException ex) {
					in = (InputStream) ex.getInputStream();
					java.lang.String _id = in.read_string();
					if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) in.read_value((reposExceptionClass != null) ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
					else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) in.read_value((accessExceptionClass != null) ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
					else throw new UnexpectedException(_id);
				} catch (RemarshalException ex) {
					continue;
				} catch (SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(in);
				}
			} while (true);
		} catch (java.lang.Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	public com.torsanor.cmx.server.admin.Result synchronizeMRS(com.torsanor.cmx.server.datalayer.ConnectionData dbData) throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException {
		try {
			do {
				if (Util.isLocal(this)) {
					ServantObject so = _servant_preinvoke("synchronizeMRS", com.torsanor.cmx.server.admin.physical.AdminSchema.class);
					if (so == null) continue;
					try {
						com.torsanor.cmx.server.datalayer.ConnectionData tmpDbData = (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(dbData, _orb());
						com.torsanor.cmx.server.admin.Result $result = (com.torsanor.cmx.server.admin.Result) Util.copyObject(((com.torsanor.cmx.server.admin.physical.AdminSchema) so.servant).synchronizeMRS(tmpDbData), _orb());
						return $result;
					} catch (java.lang.Throwable ex) {
						java.lang.Throwable exCopy = (java.lang.Throwable) Util.copyObject(ex, _orb());
						if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) exCopy;
						else if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) exCopy;
						throw Util.wrapException(exCopy);
					} finally {
						_servant_postinvoke(so);
					}
				}
				InputStream in = null;
				try {
					OutputStream out = (OutputStream) _request("synchronizeMRS", true);
					out.write_value((java.io.Serializable) dbData, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
					in = (InputStream) _invoke(out);
					com.torsanor.cmx.server.admin.Result $result = (com.torsanor.cmx.server.admin.Result) in.read_value((resultClass != null) ? resultClass : (resultClass = loadClass("com.torsanor.cmx.server.admin.Result")));
					return $result;
				} catch (ApplicationException ex) {
					in = (InputStream) ex.getInputStream();
					java.lang.String _id = in.read_string();
					if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) in.read_value((reposExceptionClass != null) ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
					else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) in.read_value((accessExceptionClass != null) ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
					else throw new UnexpectedException(_id);
				} catch (RemarshalException ex) {
					continue;
				} catch (SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(in);
				}
			} while (true);
		} catch (java.lang.Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Resolves a class by name; a missing class becomes NoClassDefFoundError, an Error, so callers
	 * need no checked exception clause.
	 */
	static java.lang.Class loadClass(java.lang.String className) {
		try {
			return java.lang.Class.forName(className);
		} catch (java.lang.ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}

	// Throws the given throwable unchanged, even where the method does not declare it.
	@SuppressWarnings("unchecked")
	private static <T extends java.lang.Throwable> java.lang.RuntimeException rethrow(java.lang.Throwable thrown) throws T {
		// The unchecked cast is never checked at run time, so thrown propagates as is; the
		// RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}
}
