package com.torsanor.cmx.server.admin.reliability;

import com.torsanor.cmx.server.admin.Result;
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
 * Client stub for AdminTrust. Each call goes over IIOP when the target lives in another ORB and
 * straight to the servant when it is local. Every path keeps the declared ReposException and
 * AccessException and maps all other failures through Util.
 */
public class _AdminTrust_Stub extends Stub implements AdminTrust, Remote {

/**
 * These Class references are looked up by name on first use and then reused on every later call.
 */
static Class class$com$delos$cmx$server$datalayer$ConnectionData;
static Class class$com$delos$cmx$server$admin$Result;
static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
static Class class$com$delos$cmx$server$admin$reliability$AdminTrust;

public Result getAllSystems (ConnectionData data) throws ReposException, AccessException{
	// Checked remote exceptions are passed on undeclared.
	try {
	if (!Util.isLocal(this)) {
		InputStream in =null;
	 	try{
			// The operation name carries the parameter types so that the two getAllSystems
			// overloads reach different skeleton entries. It must match the server side exactly.
			OutputStream out = (OutputStream) this._request("getAllSystems__com_torsanor_cmx_server_datalayer_ConnectionData",true);
			out.write_value((Serializable)data,(class$com$delos$cmx$server$datalayer$ConnectionData!=null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
			in = (InputStream)_invoke(out);
			Result result = (Result) in.read_value((class$com$delos$cmx$server$admin$Result!=null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))));
			return result;
		} catch (ApplicationException _ex) {
			try {
				in = (InputStream)_ex.getInputStream();
				String _id = in.read_string();
				// The repository ID is read first and decides which value type follows in the
				// stream. These strings must match the IDs the server writes for the exceptions.
				if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
					throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException!=null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
				}
				if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
					throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException!=null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
				}
				
				// Any ID that is not one of the declared exceptions ends up here.
				throw new UnexpectedException(_id);
			} catch (SystemException _sysEx) {
				throw Util.mapSystemException(_sysEx);
			}
		} catch (SystemException _ex ) {
			throw Util.mapSystemException(_ex);
		} catch (RemarshalException _ex){
			// The ORB asked for the request to be sent again, so the whole call is reissued from
			// the start, including the local-or-remote check.
			return getAllSystems(data);
		} finally{
			// in is still null if the failure came before any reply stream was obtained.
			this._releaseReply(in);
		}
	} else {
		// The interface class passed here is the type the local servant is expected to implement.
		// It is cast to AdminTrust below.
		ServantObject _so = _servant_preinvoke("getAllSystems__com_torsanor_cmx_server_datalayer_ConnectionData",(class$com$delos$cmx$server$admin$reliability$AdminTrust!=null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust"))));
		if (_so == null) {
			// A null ServantObject means the servant cannot be used in-process for this call.
			// Recursing runs the isLocal test again and may take the remote path.
			return getAllSystems(data);
		} else {
			try {
				// The argument is copied so the servant never holds the caller's object. This
				// keeps the same by-value behaviour a remote call would have.
				ConnectionData dataCopy = (ConnectionData)Util.copyObject(data,this._orb());
				// The result is copied too, so the caller and the servant never share state.
				Result _result = (Result)Util.copyObject((((AdminTrust)_so.servant).getAllSystems(dataCopy)),this._orb());
				return _result;
			} catch (Throwable _localEx){
				// The thrown exception is copied like any return value before it reaches the
				// caller. Only the two declared types are rethrown as they are; anything else is
				// wrapped by Util.
				Throwable him =(Throwable)Util.copyObject(_localEx,this._orb());
				if (him instanceof ReposException){
					throw (ReposException)him;
				}
				if (him instanceof AccessException){
					throw (AccessException)him;
				}
				throw Util.wrapException(him);
			} finally{
				// This must run on every exit path to pair with _servant_preinvoke, including the
				// one that throws.
				this._servant_postinvoke(_so);
			}
		}
	} 
	} catch (Throwable undeclared$) {
		// Checked exceptions that escape the paths above are handed to rethrow$.
		throw rethrow$(undeclared$);
	}
}

public Result getAllSystems (ConnectionData data, boolean flag) throws ReposException, AccessException{
	// Checked remote exceptions are passed on undeclared.
	try {
	if (!Util.isLocal(this)) {
		InputStream in =null;
	 	try{
			// This name differs from the one-argument overload only by the __boolean suffix.
			OutputStream out = (OutputStream) this._request("getAllSystems__com_torsanor_cmx_server_datalayer_ConnectionData__boolean",true);
			out.write_value((Serializable)data,(class$com$delos$cmx$server$datalayer$ConnectionData!=null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
			// Arguments are written in declaration order, and the server reads them back in that
			// same order.
			out.write_boolean(flag);
			in = (InputStream)_invoke(out);
			Result result = (Result) in.read_value((class$com$delos$cmx$server$admin$Result!=null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))));
			return result;
		} catch (ApplicationException _ex) {
			try {
				in = (InputStream)_ex.getInputStream();
				String _id = in.read_string();
				if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
					throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException!=null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
				}
				if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
					throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException!=null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
				}
				
				throw new UnexpectedException(_id);
			} catch (SystemException _sysEx) {
				throw Util.mapSystemException(_sysEx);
			}
		} catch (SystemException _ex ) {
			throw Util.mapSystemException(_ex);
		} catch (RemarshalException _ex){
			return getAllSystems(data,flag);
		} finally{
			this._releaseReply(in);
		}
	} else {
		ServantObject _so = _servant_preinvoke("getAllSystems__com_torsanor_cmx_server_datalayer_ConnectionData__boolean",(class$com$delos$cmx$server$admin$reliability$AdminTrust!=null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust"))));
		if (_so == null) {
			return getAllSystems(data,flag);
		} else {
			try {
				ConnectionData dataCopy = (ConnectionData)Util.copyObject(data,this._orb());
				Result _result = (Result)Util.copyObject((((AdminTrust)_so.servant).getAllSystems(dataCopy,flag)),this._orb());
				return _result;
			} catch (Throwable _localEx){
				Throwable him =(Throwable)Util.copyObject(_localEx,this._orb());
				if (him instanceof ReposException){
					throw (ReposException)him;
				}
				if (him instanceof AccessException){
					throw (AccessException)him;
				}
				throw Util.wrapException(him);
			} finally{
				this._servant_postinvoke(_so);
			}
		}
	} 
	} catch (Throwable undeclared$) {
		throw rethrow$(undeclared$);
	}
}

public Result getTrustEnabledTables (ConnectionData data) throws ReposException, AccessException{
	// Checked remote exceptions are passed on undeclared.
	try {
	if (!Util.isLocal(this)) {
		InputStream in =null;
	 	try{
			// This method has no overload, so its operation name is the plain method name.
			OutputStream out = (OutputStream) this._request("getTrustEnabledTables",true);
			out.write_value((Serializable)data,(class$com$delos$cmx$server$datalayer$ConnectionData!=null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
			in = (InputStream)_invoke(out);
			Result result = (Result) in.read_value((class$com$delos$cmx$server$admin$Result!=null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))));
			return result;
		} catch (ApplicationException _ex) {
			try {
				in = (InputStream)_ex.getInputStream();
				String _id = in.read_string();
				if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
					throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException!=null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
				}
				if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
					throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException!=null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
				}
				
				throw new UnexpectedException(_id);
			} catch (SystemException _sysEx) {
				throw Util.mapSystemException(_sysEx);
			}
		} catch (SystemException _ex ) {
			throw Util.mapSystemException(_ex);
		} catch (RemarshalException _ex){
			return getTrustEnabledTables(data);
		} finally{
			this._releaseReply(in);
		}
	} else {
		ServantObject _so = _servant_preinvoke("getTrustEnabledTables",(class$com$delos$cmx$server$admin$reliability$AdminTrust!=null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust"))));
		if (_so == null) {
			return getTrustEnabledTables(data);
		} else {
			try {
				ConnectionData dataCopy = (ConnectionData)Util.copyObject(data,this._orb());
				Result _result = (Result)Util.copyObject((((AdminTrust)_so.servant).getTrustEnabledTables(dataCopy)),this._orb());
				return _result;
			} catch (Throwable _localEx){
				Throwable him =(Throwable)Util.copyObject(_localEx,this._orb());
				if (him instanceof ReposException){
					throw (ReposException)him;
				}
				if (him instanceof AccessException){
					throw (AccessException)him;
				}
				throw Util.wrapException(him);
			} finally{
				this._servant_postinvoke(_so);
			}
		}
	} 
	} catch (Throwable undeclared$) {
		throw rethrow$(undeclared$);
	}
}

}
