package com.torsanor.cmx.server.admin.reliability;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.Date;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 * This is a client-side stub for AdminTrust over RMI-IIOP. Each method takes one of two paths. If
 * the target servant is in this JVM, it is called directly with copied arguments. Otherwise, the
 * arguments are marshalled into a request and the reply or exception is unmarshalled.
 */
public class _AdminTrust_Stub extends Stub implements AdminTrust, Remote {

    /**
     * These fields cache Class objects, each resolved by name on first use through the null-check
     * pattern below. Two threads may both resolve the same one, which only repeats the lookup and
     * stores an equal value.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$reliability$AdminTrust;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposColumn;
    static Class class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust;
    static Class class$java$util$Date;


    /**
     * The operation name below is the mangled IDL form of this overload. It must match the
     * server's skeleton exactly, including the parameter type suffixes.
     */
    public Result getTrustGraphData(ConnectionData connData, ReposSystemColumnTrust reposSystemColumn, Date endDate) throws ReposException, AccessException {
	Result _getTrustGraphDataData = null;
	
	try {
	while(true) {
	// Check whether this is a local call and
	// collocation optimization is turned on
	if(Util.isLocal(this)) {         
	    
	    // The local path still copies every argument and the result through the ORB. This keeps
	    // the same by-value semantics as a remote call, so the servant never shares mutable
	    // objects such as the Date with the caller.
	    ServantObject _so = _servant_preinvoke("getTrustGraphData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_trust_ReposSystemColumnTrust__java_util_Date", 
						   class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
	    
	    // no servant available: check again whether the call is local
	    if(_so == null)
		continue;
	    try {
		// These are copied in one call so that objects shared between the arguments stay shared in
		// the copies, as they would after marshalling.
		Object[] _gosArray = Util.copyObjects(new Object[]{connData, reposSystemColumn, endDate}, _orb());
		ConnectionData _gosConnData = (ConnectionData)_gosArray[0];
		ReposSystemColumnTrust _gosReposSystemColumn = (ReposSystemColumnTrust)_gosArray[1];
		Date _gosEndDate = (Date)_gosArray[2];
		_getTrustGraphDataData = (Result)Util.copyObject(((AdminTrust)_so.servant).getTrustGraphData(_gosConnData, _gosReposSystemColumn, _gosEndDate), _orb());
		return _getTrustGraphDataData;
	    }
	    catch(Throwable t) {
		// The throwable is copied for the same reason as the result. Only the two declared checked
		// exceptions are rethrown as themselves. Anything else is wrapped by Util.wrapException,
		// so callers see the same exception shapes locally as remotely.
		Object throwable = Util.copyObject(t, _orb());
		if(throwable instanceof ReposException)
		    throw (ReposException)throwable;
		if(throwable instanceof AccessException)
		    throw (AccessException)throwable;
		throw Util.wrapException((Throwable)throwable);
	    }finally {
		// This must run on every exit from the local path, including exceptions. Each successful
		// _servant_preinvoke is paired with exactly one postinvoke.
		_servant_postinvoke(_so);
	    }
	}
	
	// This starts as null so the finally block can release it even when _request or _invoke fails
	// before a reply exists.
	org.omg.CORBA_2_3.portable.InputStream _input = null;	
	    try {
		org.omg.CORBA_2_3.portable.OutputStream _output = (org.omg.CORBA_2_3.portable.OutputStream) _request("getTrustGraphData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_trust_ReposSystemColumnTrust__java_util_Date", true);
		// Arguments are written in declaration order, and the server reads them back in that same
		// order. Reordering these writes breaks decoding on the other side.
		_output.write_value((Serializable)connData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
		_output.write_value((Serializable)reposSystemColumn, class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust != null ? class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust : (class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust = class$("com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust")));
		_output.write_value((Serializable)endDate, class$java$util$Date != null ? class$java$util$Date : (class$java$util$Date = class$("java.util.Date")));
		_input = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_output);
		Result _result = (Result)_input.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
		return _result;
	    }
	    catch(ApplicationException _exception) {
		try {
		_input = (org.omg.CORBA_2_3.portable.InputStream) _exception.getInputStream();
		// A user exception reply begins with its repository id string. The id must be read before
		// the exception value, and it picks which class the value is read as.
		String _exception_id = _input.read_string();
		if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
		    throw (ReposException)_input.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
		if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
		    throw (AccessException)_input.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
		// An id matching neither declared exception cannot be decoded here. It surfaces as
		// UnexpectedException carrying that id rather than being silently dropped.
		throw new UnexpectedException(_exception_id);
		}
		catch(SystemException _systemException) {
		    // A system failure while decoding the exception reply is mapped to a RemoteException,
		    // the same way as a failure in the call itself.
		    throw Util.mapSystemException(_systemException);
		}
	    }
	    catch(RemarshalException _exception) {
		// The ORB asks for the request to be sent again, for example after the object was
		// forwarded. Looping re-checks whether the target is now local before re-marshalling.
		continue;
	    }
	    catch(SystemException _exception) {
		throw Util.mapSystemException(_exception);
	    }
	    finally {
		// This runs for the normal, exception and retry paths alike. _releaseReply is given null
		// when no reply was ever received.
		_releaseReply(_input);
	    }
	}
	}
	catch(Throwable undeclared$) {
	    // Any throwable not already handled above is passed to rethrow$, so the method's throws
	    // clause holds even for errors raised inside the loop.
	    throw rethrow$(undeclared$);
	}
    }


    /**
     * Same protocol as the three-argument overload. The operation name carries a "__long" suffix
     * because the int days parameter maps to an IDL long. Renaming either overload or changing a
     * parameter type changes the name the server dispatches on, so both sides must agree.
     */
    public Result getTrustGraphData(ConnectionData connData, ReposSystemColumnTrust reposSystemColumn, Date endDate, int days) throws ReposException, AccessException {
	Result _getTrustGraphDataData = null;
	
	try {
	while(true) {
	// Check whether this is a local call and
	// collocation optimization is turned on
	if(Util.isLocal(this)) {         
	    
	    ServantObject _so = _servant_preinvoke("getTrustGraphData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_trust_ReposSystemColumnTrust__java_util_Date__long", 
						   class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
	    
	    // no servant available: check again whether the call is local
	    if(_so == null)
		continue;
	    try {
		// Only the object arguments are copied. days is a primitive, so the servant cannot affect
		// the caller through it and it is passed through as is.
		Object[] _gosArray = Util.copyObjects(new Object[]{connData, reposSystemColumn, endDate}, _orb());
		ConnectionData _gosConnData = (ConnectionData)_gosArray[0];
		ReposSystemColumnTrust _gosReposSystemColumn = (ReposSystemColumnTrust)_gosArray[1];
		Date _gosEndDate = (Date)_gosArray[2];
		_getTrustGraphDataData = (Result)Util.copyObject(((AdminTrust)_so.servant).getTrustGraphData(_gosConnData, _gosReposSystemColumn, _gosEndDate, days), _orb());
		return _getTrustGraphDataData;
	    }
	    catch(Throwable t) {
		Object throwable = Util.copyObject(t, _orb());
		if(throwable instanceof ReposException)
		    throw (ReposException)throwable;
		if(throwable instanceof AccessException)
		    throw (AccessException)throwable;
		throw Util.wrapException((Throwable)throwable);
	    }finally {
		_servant_postinvoke(_so);
	    }
	}
	
	org.omg.CORBA_2_3.portable.InputStream _input = null;	
	    try {
		org.omg.CORBA_2_3.portable.OutputStream _output = (org.omg.CORBA_2_3.portable.OutputStream) _request("getTrustGraphData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_trust_ReposSystemColumnTrust__java_util_Date__long", true);
		_output.write_value((Serializable)connData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
		_output.write_value((Serializable)reposSystemColumn, class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust != null ? class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust : (class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust = class$("com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust")));
		_output.write_value((Serializable)endDate, class$java$util$Date != null ? class$java$util$Date : (class$java$util$Date = class$("java.util.Date")));
		// An IDL long is 32 bits, so write_long carries a Java int exactly. For example, days = 30
		// goes out as four bytes and arrives as 30. It must be written after the three values, in
		// the order the server reads them.
		_output.write_long(days);
		_input = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_output);
		Result _result = (Result)_input.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
		return _result;
	    }
	    catch(ApplicationException _exception) {
		try {
		_input = (org.omg.CORBA_2_3.portable.InputStream) _exception.getInputStream();
		String _exception_id = _input.read_string();
		if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
		    throw (ReposException)_input.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
		if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
		    throw (AccessException)_input.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
		throw new UnexpectedException(_exception_id);
		}
		catch(SystemException _systemException) {
		    throw Util.mapSystemException(_systemException);
		}
	    }
	    catch(RemarshalException _exception) {
		continue;
	    }
	    catch(SystemException _exception) {
		throw Util.mapSystemException(_exception);
	    }
	    finally {
		_releaseReply(_input);
	    }
	}
	}
	catch(Throwable undeclared$) {
	    throw rethrow$(undeclared$);
	}
    }


    /**
     * Same structure as the other methods, with two arguments. The ReposColumn is marshalled with
     * its declared class so the receiver decodes it as that type.
     */
    public Result getTrustSettingsFromDefaultSystem(ConnectionData connData, ReposColumn reposColumn) throws ReposException, AccessException {
	Result _getTrustSettingsFromDefaultSystemData = null;
	
	try {
	while(true) {
	// Check whether this is a local call and
	// collocation optimization is turned on
	if(Util.isLocal(this)) {         
	    
	    ServantObject _so = _servant_preinvoke("getTrustSettingsFromDefaultSystem__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposColumn", 
						   class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
	    
	    // no servant available: check again whether the call is local
	    if(_so == null)
		continue;
	    try {
		// The two arguments are copied together so that any sharing between them is preserved on
		// the local path.
		Object[] _gosArray = Util.copyObjects(new Object[]{connData, reposColumn}, _orb());
		ConnectionData _gosConnData = (ConnectionData)_gosArray[0];
		ReposColumn _gosReposColumn = (ReposColumn)_gosArray[1];
		_getTrustSettingsFromDefaultSystemData = (Result)Util.copyObject(((AdminTrust)_so.servant).getTrustSettingsFromDefaultSystem(_gosConnData, _gosReposColumn), _orb());
		return _getTrustSettingsFromDefaultSystemData;
	    }
	    catch(Throwable t) {
		Object throwable = Util.copyObject(t, _orb());
		if(throwable instanceof ReposException)
		    throw (ReposException)throwable;
		if(throwable instanceof AccessException)
		    throw (AccessException)throwable;
		throw Util.wrapException((Throwable)throwable);
	    }finally {
		_servant_postinvoke(_so);
	    }
	}
	
	org.omg.CORBA_2_3.portable.InputStream _input = null;	
	    try {
		org.omg.CORBA_2_3.portable.OutputStream _output = (org.omg.CORBA_2_3.portable.OutputStream) _request("getTrustSettingsFromDefaultSystem__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposColumn", true);
		_output.write_value((Serializable)connData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
		_output.write_value((Serializable)reposColumn, class$com$delos$cmx$server$datalayer$repository$table$ReposColumn != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposColumn : (class$com$delos$cmx$server$datalayer$repository$table$ReposColumn = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposColumn")));
		_input = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_output);
		Result _result = (Result)_input.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
		return _result;
	    }
	    catch(ApplicationException _exception) {
		try {
		_input = (org.omg.CORBA_2_3.portable.InputStream) _exception.getInputStream();
		String _exception_id = _input.read_string();
		if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
		    throw (ReposException)_input.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
		if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
		    throw (AccessException)_input.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
		throw new UnexpectedException(_exception_id);
		}
		catch(SystemException _systemException) {
		    throw Util.mapSystemException(_systemException);
		}
	    }
	    catch(RemarshalException _exception) {
		continue;
	    }
	    catch(SystemException _exception) {
		throw Util.mapSystemException(_exception);
	    }
	    finally {
		_releaseReply(_input);
	    }
	}
	}
	catch(Throwable undeclared$) {
	    throw rethrow$(undeclared$);
	}
    }


}
