package com.torsanor.cmx.server.admin;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.Properties;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * RMI-IIOP client stub for AdminLogin. Each method either marshals the call over IIOP or, when the
 * target lives in the same ORB, calls the servant directly with copied arguments so both paths
 * keep pass-by-value semantics.
 */
public class _AdminLogin_Stub extends Stub implements AdminLogin, Remote {

	/**
	 * Class literals are cached lazily in these fields; each use checks for null and resolves the
	 * class once through class$, so the first call per type pays the lookup.
	 */
	static Class class$java$lang$String;
	static Class class$com$delos$cmx$server$datalayer$ConnectionData;
	static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
	static Class class$com$delos$cmx$server$admin$AdminLogin;
	static Class class$com$delos$cmx$server$admin$Result;
	static Class class$com$delos$cmx$server$datalayer$repository$security$ReposUser;
	static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
	static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
	static Class class$com$delos$util$database$DatabaseType;
	static Class class$java$util$Properties;
	
	public Result refreshUser(ConnectionData connectionData, ReposUser user)
		throws ReposException, AccessException {
		// remote exceptions not declared by the method are rethrown unchecked
		try {
			// The loop only repeats when a remote call asks for remarshalling or the local servant
			// is unavailable; every other path returns or throws.
			while (true) {
				// Util.isLocal decides per call, so the same stub can switch between the remote
				// and colocated paths.
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							// The second argument asks for a reply; the write order below must
							// match the order the skeleton reads arguments in.
							OutputStream out = (OutputStream)_request("refreshUser", true);
							out.write_value((Serializable)connectionData, ((class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
							out.write_value((Serializable)user, ((class$com$delos$cmx$server$datalayer$repository$security$ReposUser != null) ? class$com$delos$cmx$server$datalayer$repository$security$ReposUser : (class$com$delos$cmx$server$datalayer$repository$security$ReposUser = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposUser"))));

							in = (InputStream)_invoke(out);

							// The reply holds only the Result value; a null Result marshals and
							// unmarshals as null.
							Result result = (Result)in.read_value(((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))));
							return result;
						}
						catch (ApplicationException exception) {
							in = (InputStream)exception.getInputStream();
							// A user exception reply starts with its repository id, which selects
							// the Java exception type to read next.
							String str = in.read_string();

							// These ids must match the ones the server writes for ReposException
							// and AccessException; an id that matches neither becomes an
							// UnexpectedException.
							if (str.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException)in.read_value(((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							}
							else if (str.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException)in.read_value(((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							}
							else {
								// UnexpectedException is not declared by the method, so it leaves
								// through the outer catch as an unchecked exception.
								throw new UnexpectedException(str);
							}
						}
						catch (RemarshalException remarshal) {}
						finally {
							// Runs on every outcome, including remarshal, so the reply stream is
							// always released before a retry or return; in may still be null here.
							_releaseReply(in);
						}
					}
					catch (SystemException exception) {
						// ORB system errors are turned into the matching RemoteException subclass.
						throw Util.mapSystemException(exception);
					}
				}
				else {
					// Returns null when the servant cannot be used locally, in which case the loop
					// retries and isLocal is checked again.
					ServantObject servant = _servant_preinvoke("refreshUser", ((class$com$delos$cmx$server$admin$AdminLogin != null) ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin"))));
					if (servant == null) continue;
					AdminLogin servantImpl;
					try {
						// Arguments are copied through the ORB so the servant cannot change the
						// caller's objects, as it could not over the wire; copyObjects keeps
						// shared references shared across the array.
						Object local0[] = Util.copyObjects(new Object [] { connectionData, user}, _orb());
						ConnectionData tmpData = (ConnectionData)local0[0];
						ReposUser tmpObj = (ReposUser)local0[1];

						servantImpl = (AdminLogin)servant.servant;
						// The result is copied too, so the caller does not share state with the
						// servant.
						Result result = (Result)Util.copyObject(servantImpl.refreshUser(tmpData, tmpObj), _orb());
						return result;
					}
					catch (Throwable exception) {
						// Exceptions are copied like return values; only the two declared types
						// are rethrown as they are, anything else is wrapped by
						// Util.wrapException.
						Object o = Util.copyObject(exception, _orb());
						if (o instanceof ReposException) throw (ReposException)o;
						else if (o instanceof AccessException) throw (AccessException)o;		
						else {
							throw Util.wrapException((Throwable)o);
						}
					}
					finally {
						// Must pair with _servant_preinvoke on every exit, including exceptions.
						_servant_postinvoke(servant);
					}
				}
			}
		}
		catch (Throwable undeclared$) {
			// Turns anything not declared into an unchecked throw while declared exceptions pass
			// through unchanged.
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Same call pattern as refreshUser, but the reply is a ConnectionData instead of a Result.
	 */
	public ConnectionData deleteUser(ConnectionData connectionData, ReposUser user)
		throws ReposException, AccessException {
		// remote exceptions not declared by the method are rethrown unchecked
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream)_request("deleteUser", true);
							out.write_value((Serializable)connectionData, ((class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
							out.write_value((Serializable)user, ((class$com$delos$cmx$server$datalayer$repository$security$ReposUser != null) ? class$com$delos$cmx$server$datalayer$repository$security$ReposUser : (class$com$delos$cmx$server$datalayer$repository$security$ReposUser = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposUser"))));

							in = (InputStream)_invoke(out);

							// The returned ConnectionData is read with the same cached class used
							// to write the argument.
							ConnectionData localConnectionData = (ConnectionData)in.read_value(((class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
							return localConnectionData;
						}
						catch (ApplicationException exception) {
							in = (InputStream)exception.getInputStream();
							String str = in.read_string();

							if (str.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException)in.read_value(((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							}
							else if (str.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException)in.read_value(((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							}
							else {
								throw new UnexpectedException(str);
							}
						}
						catch (RemarshalException remarshal) {}
						finally {
							_releaseReply(in);
						}
					}
					catch (SystemException exception) {
						throw Util.mapSystemException(exception);
					}
				}
				else {
					ServantObject servant = _servant_preinvoke("deleteUser", ((class$com$delos$cmx$server$admin$AdminLogin != null) ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin"))));
					// Null servant means the local call is not possible now; retry from the top of
					// the loop.
					if (servant == null) continue;
					AdminLogin servantImpl;

					try {
						// As in refreshUser, both arguments are copied before the servant sees
						// them.
						Object local0[] = Util.copyObjects(new Object [] { connectionData, user}, _orb());
						ConnectionData tmpData = (ConnectionData)local0[0];
						ReposUser tmpObj = (ReposUser)local0[1];

						servantImpl = (AdminLogin)servant.servant;
						ConnectionData localConnectionData = (ConnectionData)Util.copyObject(servantImpl.deleteUser(tmpData, tmpObj), _orb());
						return localConnectionData;
					}
					catch (Throwable exception) {
						Object o = Util.copyObject(exception, _orb());
						if (o instanceof ReposException) throw (ReposException)o;
						else if (o instanceof AccessException) throw (AccessException)o;		
						else {
							throw Util.wrapException((Throwable)o);
						}
					}
					finally {
						_servant_postinvoke(servant);
					}
				}
			}
		}
		catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Thirteen parameters are marshalled positionally; adding, removing or reordering one needs
	 * the same change in the server side reader.
	 */
	public Result getSpecificConnection(ConnectionData connectionData, DatabaseType databaseType,
				String nameServer, String pathDatabase, String hostName, String applicationName,
				String domain, boolean autoCreate, Properties properties, String login,
				String password, String characterSet, boolean lowerColumns)
		throws DataAccessException, AccessException {
		// remote exceptions not declared by the method are rethrown unchecked
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream)_request("getSpecificConnection", true);
							out.write_value((Serializable)connectionData, ((class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
							out.write_value((Serializable)databaseType, ((class$com$delos$util$database$DatabaseType != null) ? class$com$delos$util$database$DatabaseType : (class$com$delos$util$database$DatabaseType = class$("com.torsanor.util.database.DatabaseType"))));
							out.write_value((Serializable)nameServer, ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							out.write_value((Serializable)pathDatabase, ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							out.write_value((Serializable)hostName, ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							out.write_value((Serializable)applicationName, ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							out.write_value((Serializable)domain, ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							// Primitive booleans go through write_boolean rather than write_value,
							// so they carry no null and no type information.
							out.write_boolean(autoCreate);
							out.write_value((Serializable)properties, ((class$java$util$Properties != null) ? class$java$util$Properties : (class$java$util$Properties = class$("java.util.Properties"))));
							// The login and password strings are sent as ordinary value types in
							// the request stream.
							out.write_value((Serializable)login, ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							out.write_value((Serializable)password, ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							out.write_value((Serializable)characterSet, ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							out.write_boolean(lowerColumns);

							in = (InputStream)_invoke(out);

							Result result = (Result)in.read_value(((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))));
							return result;
						}
						catch (ApplicationException exception) {
							in = (InputStream)exception.getInputStream();
							String str = in.read_string();

							// This method declares DataAccessException instead of ReposException,
							// so the first id checked differs from the other two methods.
							if (str.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
								throw (DataAccessException)in.read_value(((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
							}
							else if (str.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException)in.read_value(((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							}
							else {
								throw new UnexpectedException(str);
							}
						}
						catch (RemarshalException remarshal) {}
						finally {
							_releaseReply(in);
						}
					}
					catch (SystemException exception) {
						throw Util.mapSystemException(exception);
					}
				}
				else {
					ServantObject servant = _servant_preinvoke("getSpecificConnection", ((class$com$delos$cmx$server$admin$AdminLogin != null) ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin"))));
					if (servant == null) continue;
					AdminLogin servantImpl;

					try {
						// Only the mutable object arguments are copied here; the String parameters
						// are passed to the servant as they are.
						Object local0[] = Util.copyObjects(new Object [] { connectionData, databaseType, properties}, _orb());
						ConnectionData tmpData = (ConnectionData)local0[0];
						DatabaseType tmpType = (DatabaseType)local0[1];
						Properties tmpProp = (Properties)local0[2];

						servantImpl = (AdminLogin)servant.servant;
						// The copied DataType and Properties replace the originals while all other
						// arguments keep their position.
						Result result = (Result)Util.copyObject(servantImpl.getSpecificConnection(tmpData, tmpType, nameServer, pathDatabase, hostName, applicationName, domain, autoCreate, tmpProp, login, password, characterSet, lowerColumns), _orb());
						return result;
					}
					catch (Throwable exception) {
						Object o = Util.copyObject(exception, _orb());
						// Exception mapping mirrors the declared throws clause:
						// DataAccessException and AccessException pass through, anything else is
						// wrapped.
						if (o instanceof DataAccessException) throw (DataAccessException)o;
						else if (o instanceof AccessException) throw (AccessException)o;		
						else {
							throw Util.wrapException((Throwable)o);
						}
					}
					finally {
						_servant_postinvoke(servant);
					}
				}
			}
		}
		catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

}
