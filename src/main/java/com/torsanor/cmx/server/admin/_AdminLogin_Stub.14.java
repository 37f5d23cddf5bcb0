package com.torsanor.cmx.server.admin;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposMasterDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

// Client-side stub that forwards calls to the remote AdminLogin operations, marshals their
// arguments, and maps the returned values and exceptions back to Java.
public class _AdminLogin_Stub extends Stub implements AdminLogin, Remote {
	
	/**
	 * Each class$ field is a lazily filled Class cache; a null field means the class has not been
	 * looked up yet, and the first use stores the result so later calls skip the lookup.
	 */
	static Class class$java$lang$String;
	static Class class$com$delos$cmx$server$datalayer$ConnectionData;
	static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
	static Class class$com$delos$cmx$server$admin$AdminLogin;
	static Class class$com$delos$cmx$server$admin$Result;
	static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
	static Class class$com$delos$cmx$server$datalayer$access$ReposMasterDatabaseVersionDataObject;
	
	public Result canConnectToSpecificConnection(ConnectionData connectionData, ConnectionData masterConnectionData) throws AccessException {
		try {
			if (!Util.isLocal(this)) {
				InputStream in = null;
				try {
					OutputStream out = (OutputStream) this._request("canConnectToSpecificConnection", true);

					// write_value carries the declared class so the receiving side can unmarshal
					// the value even when its runtime class differs; the order of the two writes
					// must match the order the server reads its parameters.
					out.write_value((Serializable) connectionData, (Class) (class$com$delos$cmx$server$datalayer$ConnectionData == null ? class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData") : class$com$delos$cmx$server$datalayer$ConnectionData));

					out.write_value((Serializable) masterConnectionData, (Class) (class$com$delos$cmx$server$datalayer$ConnectionData == null ? class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData") : class$com$delos$cmx$server$datalayer$ConnectionData));

					in = (InputStream) this._invoke(out);
					Result $result = (Result) in.read_value(class$com$delos$cmx$server$admin$Result == null ? class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result") : class$com$delos$cmx$server$admin$Result);
					return $result;
				} catch (ApplicationException $ex) {
					try {
						in = (InputStream) $ex.getInputStream();
						// The reply begins with the repository id of the exception; only the
						// declared id is unmarshalled as an AccessException, and any other id
						// becomes an UnexpectedException.
						String _id = in.read_string();
						if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
							throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException") : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
						else
							throw new UnexpectedException(_id);
					} catch (SystemException ex) {
						// CORBA system exceptions are mapped to their Java RMI equivalents so
						// callers see RemoteException-style failures.
						throw Util.mapSystemException(ex);
					}
				} catch (RemarshalException $rm) {
					// A RemarshalException means the request must be sent again, possibly to a
					// different target, so the whole call is retried by recursion with the same
					// arguments.
					return canConnectToSpecificConnection(connectionData, masterConnectionData);
				} catch (SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					// The reply stream is released on every exit path, including exceptions, so
					// the ORB can reuse it; in may still be null here if the failure came before
					// _invoke returned.
					this._releaseReply(in);
				}
			} else {
				ServantObject so = _servant_preinvoke("canConnectToSpecificConnection", (Class) (class$com$delos$cmx$server$admin$AdminLogin == null ? class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin") : class$com$delos$cmx$server$admin$AdminLogin));
				// A null servant means the local call cannot be dispatched in process, so the call
				// is retried from the top and may then go down the remote path.
				if (so == null)
					return canConnectToSpecificConnection(connectionData, masterConnectionData);

				try {
					// Arguments are copied through the ORB before the local servant sees them,
					// keeping pass-by-value semantics so that changes the servant makes never
					// reach the caller's objects.
					Object[] _args = Util.copyObjects(new Object[] { connectionData, masterConnectionData }, _orb());
					ConnectionData connectionData_copy = (ConnectionData) _args[0];
					ConnectionData masterConnectionData_copy = (ConnectionData) _args[1];
					Result $result = ((AdminLogin) so.servant).canConnectToSpecificConnection(connectionData_copy, masterConnectionData_copy);
					// The result is copied for the same reason, so the caller never shares state
					// with the servant.
					return (Result) Util.copyObject($result, _orb());
				} catch (Throwable $ex) {
					// Exceptions are copied too, then any declared checked exception is rethrown
					// as itself and everything else is wrapped.
					$ex = (Throwable) Util.copyObject($ex, _orb());
					if ($ex instanceof AccessException) {
						throw (AccessException) $ex;
					} else
						throw Util.wrapException($ex);
				} finally {
					// Postinvoke must pair with every successful preinvoke, which is why it sits
					// in finally.
					_servant_postinvoke(so);
				}
			}
		} catch (Throwable undeclared$) {
			// remote exceptions are passed on without being declared
			throw rethrow$(undeclared$);
		}
	}
	
	public Result attemptConnectToSpecificConnection(ConnectionData connectionData, ConnectionData masterConnectionData) throws AccessException, DataAccessException {
		try {
			if (!Util.isLocal(this)) {
				InputStream in = null;
				try {
					OutputStream out = (OutputStream) this._request("attemptConnectToSpecificConnection", true);

					out.write_value((Serializable) connectionData, (Class) (class$com$delos$cmx$server$datalayer$ConnectionData == null ? class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData") : class$com$delos$cmx$server$datalayer$ConnectionData));

					out.write_value((Serializable) masterConnectionData, (Class) (class$com$delos$cmx$server$datalayer$ConnectionData == null ? class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData") : class$com$delos$cmx$server$datalayer$ConnectionData));

					in = (InputStream) this._invoke(out);
					Result $result = (Result) in.read_value(class$com$delos$cmx$server$admin$Result == null ? class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result") : class$com$delos$cmx$server$admin$Result);
					return $result;
				} catch (ApplicationException $ex) {
					try {
						in = (InputStream) $ex.getInputStream();
						String _id = in.read_string();
						// This operation declares two application exceptions, so both repository
						// ids are checked before falling back to UnexpectedException.
						if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
							throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException") : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
						else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
							throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException == null ? class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException") : class$com$delos$cmx$server$datalayer$access$DataAccessException);
						else
							throw new UnexpectedException(_id);
					} catch (SystemException ex) {
						throw Util.mapSystemException(ex);
					}
				} catch (RemarshalException $rm) {
					return attemptConnectToSpecificConnection(connectionData, masterConnectionData);
				} catch (SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					this._releaseReply(in);
				}
			} else {
				ServantObject so = _servant_preinvoke("attemptConnectToSpecificConnection", (Class) (class$com$delos$cmx$server$admin$AdminLogin == null ? class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin") : class$com$delos$cmx$server$admin$AdminLogin));
				if (so == null)
					return attemptConnectToSpecificConnection(connectionData, masterConnectionData);

				try {
					Object[] _args = Util.copyObjects(new Object[] { connectionData, masterConnectionData }, _orb());
					ConnectionData connectionData_copy = (ConnectionData) _args[0];
					ConnectionData masterConnectionData_copy = (ConnectionData) _args[1];
					Result $result = ((AdminLogin) so.servant).attemptConnectToSpecificConnection(connectionData_copy, masterConnectionData_copy);
					return (Result) Util.copyObject($result, _orb());
				} catch (Throwable $ex) {
					// Both declared checked exceptions are passed through unchanged; any other
					// throwable is wrapped.
					$ex = (Throwable) Util.copyObject($ex, _orb());
					if ($ex instanceof AccessException) {
						throw (AccessException) $ex;
					} else if ($ex instanceof DataAccessException) {
						throw (DataAccessException) $ex;
					} else
						throw Util.wrapException($ex);
				} finally {
					_servant_postinvoke(so);
				}
			}
		} catch (Throwable undeclared$) {
			// remote exceptions are passed on without being declared
			throw rethrow$(undeclared$);
		}
	}
	
	public String getInstallationHistory() {
		try {
			if (!Util.isLocal(this)) {
				InputStream in = null;
				try {
					// The attribute getter is requested under the _get_ prefix, so this name must
					// stay in step with the server's operation name.
					OutputStream out = (OutputStream) this._request("_get_installationHistory", true);
					in = (InputStream) this._invoke(out);
					String $result = (String) in.read_value((Class) (class$java$lang$String == null ? class$java$lang$String = class$("java.lang.String") : class$java$lang$String));
					return $result;
				} catch (ApplicationException $ex) {
					try {
						in = (InputStream) $ex.getInputStream();
						String _id = in.read_string();
						// No application exceptions are declared for this getter, so every id read
						// here ends up as an UnexpectedException.
						throw new UnexpectedException(_id);
					} catch (SystemException ex) {
						throw Util.mapSystemException(ex);
					}
				} catch (RemarshalException $rm) {
					return getInstallationHistory();
				} catch (SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					this._releaseReply(in);
				}
			} else {
				ServantObject so = _servant_preinvoke("_get_installationHistory", (Class) (class$com$delos$cmx$server$admin$AdminLogin == null ? class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin") : class$com$delos$cmx$server$admin$AdminLogin));
				if (so == null)
					return getInstallationHistory();

				try {
					// A String is immutable, so the local result is returned without copying.
					String $result = ((AdminLogin) so.servant).getInstallationHistory();
					return $result;
				} catch (Throwable $ex) {
					$ex = (Throwable) Util.copyObject($ex, _orb());
					throw Util.wrapException($ex);
				} finally {
					_servant_postinvoke(so);
				}
			}
		} catch (Throwable undeclared$) {
			// remote exceptions are passed on without being declared
			throw rethrow$(undeclared$);
		}
	}
	
	public ReposMasterDatabaseVersionDataObject getMasterDatabaseVersion() throws AccessException {
		try {
			if (!Util.isLocal(this)) {
				InputStream in = null;
				try {
					OutputStream out = (OutputStream) this._request("getMasterDatabaseVersion", true);
					in = (InputStream) this._invoke(out);
					// The result is read as an abstract interface, so it may arrive either as an
					// object reference or as a value; the read must match how the server writes
					// it.
					ReposMasterDatabaseVersionDataObject $result = (ReposMasterDatabaseVersionDataObject) in.read_abstract_interface(class$com$delos$cmx$server$datalayer$access$ReposMasterDatabaseVersionDataObject == null ? class$com$delos$cmx$server$datalayer$access$ReposMasterDatabaseVersionDataObject = class$("com.torsanor.cmx.server.datalayer.access.ReposMasterDatabaseVersionDataObject") : class$com$delos$cmx$server$datalayer$access$ReposMasterDatabaseVersionDataObject);
					return $result;
				} catch (ApplicationException $ex) {
					try {
						in = (InputStream) $ex.getInputStream();
						String _id = in.read_string();
						if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
							throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException") : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
						else
							throw new UnexpectedException(_id);
					} catch (SystemException ex) {
						throw Util.mapSystemException(ex);
					}
				} catch (RemarshalException $rm) {
					return getMasterDatabaseVersion();
				} catch (SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					this._releaseReply(in);
				}
			} else {
				ServantObject so = _servant_preinvoke("getMasterDatabaseVersion", (Class) (class$com$delos$cmx$server$admin$AdminLogin == null ? class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin") : class$com$delos$cmx$server$admin$AdminLogin));
				if (so == null)
					return getMasterDatabaseVersion();

				try {
					ReposMasterDatabaseVersionDataObject $result = ((AdminLogin) so.servant).getMasterDatabaseVersion();
					// The returned object is copied through the ORB so the caller does not share
					// it with the local servant.
					return (ReposMasterDatabaseVersionDataObject) Util.copyObject($result, _orb());
				} catch (Throwable $ex) {
					$ex = (Throwable) Util.copyObject($ex, _orb());
					if ($ex instanceof AccessException) {
						throw (AccessException) $ex;
					} else
						throw Util.wrapException($ex);
				} finally {
					_servant_postinvoke(so);
				}
			}
		} catch (Throwable undeclared$) {
			// remote exceptions are passed on without being declared
			throw rethrow$(undeclared$);
		}
	}
	
}
