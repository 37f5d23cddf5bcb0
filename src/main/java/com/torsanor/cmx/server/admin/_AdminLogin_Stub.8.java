package com.torsanor.cmx.server.admin;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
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

/**
 * Client stub for AdminLogin. Each method either marshals the call over IIOP, or calls the servant
 * directly when the object is local, and gives the same copying and exception behaviour in both
 * cases.
 */
public class _AdminLogin_Stub extends Stub implements AdminLogin, Remote
{
	/**
	 * Class objects are looked up lazily the first time they are used and then cached in these
	 * fields.
	 */
	static Class class$java$lang$String;
	static Class class$com$delos$cmx$server$datalayer$ConnectionData;
	static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
	static Class class$com$delos$cmx$server$admin$AdminLogin;
	static Class class$com$delos$cmx$server$admin$Result;
	static Class class$com$delos$cmx$server$datalayer$repository$ReposException;

	/**
	 * Fetches users with an int selector. ReposException and AccessException are the only checked
	 * exceptions that pass through.
	 */
	public Result getUsers(ConnectionData data, int number) throws ReposException, AccessException {
		try {
		// The loop only repeats on a remarshal request or when the local servant becomes
		// unavailable. Every other path returns or throws.
		while (true) {
		if (!Util.isLocal(this)) {
			InputStream _in = null;
			try {
			try {
				// Overloaded getUsers is sent under a mangled operation name that carries the
				// parameter types, so this int overload stays distinct from the String one. The
				// name must match the server skeleton exactly.
				org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getUsers__com_torsanor_cmx_server_datalayer_ConnectionData__long", true);
				_out.write_value((java.io.Serializable) data, 
					(class$com$delos$cmx$server$datalayer$ConnectionData == null ? 
						(class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : 
					 	class$com$delos$cmx$server$datalayer$ConnectionData));
				// A Java int goes on the wire as an IDL long, which is 32 bits, so any int value
				// fits with no range check.
				_out.write_long(number);
				_in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
				com.torsanor.cmx.server.admin.Result _result = (com.torsanor.cmx.server.admin.Result) _in.read_value((class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result));
				return _result;
			} catch (ApplicationException _ex) {
				// The reply stream starts with the repository id of the user exception, and the id
				// decides which declared type is read next.
				_in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
				String _id = _in.read_string();
				// These id strings must stay in sync with the server's exception ids. An id that
				// matches neither branch becomes an UnexpectedException.
				if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
					throw (ReposException) _in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException == null ? (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")) : class$com$delos$cmx$server$datalayer$repository$ReposException);
				} else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
					throw (AccessException) _in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
				} else {throw new UnexpectedException(_id);
				}
			} catch (RemarshalException _rx) {
				// send the request again
				continue;
			}
			} catch (SystemException _sx) {
				// CORBA system exceptions are turned into RMI exceptions, so callers never see
				// org.omg types.
				throw Util.mapSystemException(_sx);
			} finally {
				// Runs after both normal and exceptional replies. When _in is still null, for
				// example if _invoke threw, null is passed here.
				_releaseReply(_in);
			}
} else {ServantObject _so = _servant_preinvoke("getUsers__com_torsanor_cmx_server_datalayer_ConnectionData__long", class$com$delos$cmx$server$admin$AdminLogin == null ? (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")) : class$com$delos$cmx$server$admin$AdminLogin);
			// A null servant means the local object can no longer be called in-process, so the
			// loop starts over and checks locality again instead of failing.
			if (_so == null) {
   				 continue;
}
			try {
				// The argument is copied before the local call so the servant sees pass-by-value
				// behaviour, as it would over the wire. Changes it makes to the data do not reach
				// the caller's object.
				ConnectionData dataCopy = (ConnectionData) Util.copyObject(data, _orb());
				Result _result = ((AdminLogin)_so.servant).getUsers(dataCopy, number);
				// The result is copied for the same reason, so the caller and the servant never
				// share one Result instance.
				return (Result) Util.copyObject(_result, _orb());
			} catch (Throwable _ex) {Throwable exCopy =         (Throwable)Util.copyObject(_ex,_orb());
		if (exCopy instanceof ReposException) throw (ReposException)exCopy;
if (exCopy instanceof AccessException) throw (AccessException)exCopy;
		// Any other exception is wrapped by Util, so callers only see the declared checked types
		// or an unchecked form.
		throw Util.wrapException(exCopy);
}finally {
				// This runs on every exit, including each throw above, so the in-process dispatch
				// is always closed out.
				_servant_postinvoke(_so);
			}
		}
		}
		} catch (Throwable undeclared) {
			// passes on exceptions not listed in the throws clause unchanged
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Same as the int overload but selects users by name.
	 */
	public Result getUsers(ConnectionData data, String name) throws ReposException, AccessException {
		try {
		while (true) {
		if (!Util.isLocal(this)) {
			InputStream _in = null;
			try {
			try {
				// The String parameter makes the operation name end in CORBA_WStringValue, which
				// tells this overload apart from the int one.
				org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getUsers__com_torsanor_cmx_server_datalayer_ConnectionData__CORBA_WStringValue", true);
				_out.write_value((java.io.Serializable) data, 
					(class$com$delos$cmx$server$datalayer$ConnectionData == null ? 
						(class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : 
					 	class$com$delos$cmx$server$datalayer$ConnectionData));
				// The name is written as a value type, not a plain wstring, so a null name can be
				// marshalled.
				_out.write_value((java.io.Serializable) name, 
					(class$java$lang$String == null ? 
						(class$java$lang$String = class$("java.lang.String")) : 
					 	class$java$lang$String));
				_in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
				com.torsanor.cmx.server.admin.Result _result = (com.torsanor.cmx.server.admin.Result) _in.read_value((class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result));
				return _result;
			} catch (ApplicationException _ex) {
				_in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
				String _id = _in.read_string();
				if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
					throw (ReposException) _in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException == null ? (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")) : class$com$delos$cmx$server$datalayer$repository$ReposException);
				} else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
					throw (AccessException) _in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
				} else {throw new UnexpectedException(_id);
				}
			} catch (RemarshalException _rx) {
				// send the request again
				continue;
			}
			} catch (SystemException _sx) {
				throw Util.mapSystemException(_sx);
			} finally {
				_releaseReply(_in);
			}
} else {ServantObject _so = _servant_preinvoke("getUsers__com_torsanor_cmx_server_datalayer_ConnectionData__CORBA_WStringValue", class$com$delos$cmx$server$admin$AdminLogin == null ? (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")) : class$com$delos$cmx$server$admin$AdminLogin);
			// If the servant is gone, the call falls back through the loop, as in the int
			// overload.
			if (_so == null) {
   				 continue;
}
			try {
				// The connection data is copied, but name is passed directly because Strings are
				// immutable and need no copy.
				ConnectionData dataCopy = (ConnectionData) Util.copyObject(data, _orb());
				Result _result = ((AdminLogin)_so.servant).getUsers(dataCopy, name);
				return (Result) Util.copyObject(_result, _orb());
			} catch (Throwable _ex) {Throwable exCopy =         (Throwable)Util.copyObject(_ex,_orb());
		if (exCopy instanceof ReposException) throw (ReposException)exCopy;
if (exCopy instanceof AccessException) throw (AccessException)exCopy;
		throw Util.wrapException(exCopy);
}finally {
				_servant_postinvoke(_so);
			}
		}
		}
		} catch (Throwable undeclared) {
			// passes on exceptions not listed in the throws clause unchanged
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Fetches a single user by name, using the same retry and exception rules as getUsers.
	 */
	public Result getUser(ConnectionData data, String name) throws ReposException, AccessException {
		try {
		while (true) {
		if (!Util.isLocal(this)) {
			InputStream _in = null;
			try {
			try {
				// getUser is not overloaded, so its operation name is sent unmangled.
				org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getUser", true);
				_out.write_value((java.io.Serializable) data, 
					(class$com$delos$cmx$server$datalayer$ConnectionData == null ? 
						(class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : 
					 	class$com$delos$cmx$server$datalayer$ConnectionData));
				// The name travels as a value type, the same way as in getUsers.
				_out.write_value((java.io.Serializable) name, 
					(class$java$lang$String == null ? 
						(class$java$lang$String = class$("java.lang.String")) : 
					 	class$java$lang$String));
				_in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
				com.torsanor.cmx.server.admin.Result _result = (com.torsanor.cmx.server.admin.Result) _in.read_value((class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result));
				return _result;
			} catch (ApplicationException _ex) {
				_in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
				String _id = _in.read_string();
				if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
					throw (ReposException) _in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException == null ? (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")) : class$com$delos$cmx$server$datalayer$repository$ReposException);
				} else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
					throw (AccessException) _in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
				} else {throw new UnexpectedException(_id);
				}
			} catch (RemarshalException _rx) {
				// send the request again
				continue;
			}
			} catch (SystemException _sx) {
				throw Util.mapSystemException(_sx);
			} finally {
				_releaseReply(_in);
			}
} else {ServantObject _so = _servant_preinvoke("getUser", class$com$delos$cmx$server$admin$AdminLogin == null ? (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")) : class$com$delos$cmx$server$admin$AdminLogin);
			// A null servant means the call is retried from the top of the loop.
			if (_so == null) {
   				 continue;
}
			try {
				// Only the data argument is copied, because name is an immutable String.
				ConnectionData dataCopy = (ConnectionData) Util.copyObject(data, _orb());
				Result _result = ((AdminLogin)_so.servant).getUser(dataCopy, name);
				return (Result) Util.copyObject(_result, _orb());
			} catch (Throwable _ex) {Throwable exCopy =         (Throwable)Util.copyObject(_ex,_orb());
		if (exCopy instanceof ReposException) throw (ReposException)exCopy;
if (exCopy instanceof AccessException) throw (AccessException)exCopy;
		throw Util.wrapException(exCopy);
}finally {
				_servant_postinvoke(_so);
			}
		}
		}
		} catch (Throwable undeclared) {
			// passes on exceptions not listed in the throws clause unchanged
			throw rethrow$(undeclared);
		}
	}

}
