package com.torsanor.cmx.server.admin.security;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;

import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.List;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * RMI-IIOP client stub for AdminDataSecurity. Each method sends a remote GIOP request, or calls a
 * colocated servant directly when Util.isLocal reports the target is in this ORB.
 */
public class _AdminDataSecurity_Stub extends Stub implements 
  AdminDataSecurity, Remote
{

	// Lazily resolved class literals used for marshalling
	static Class class$com$delos$cmx$server$datalayer$ConnectionData;
	/**
	 * Each field is filled on first use by the inline null check and reused afterwards, so the
	 * class lookup by name runs at most once per field once it is set.
	 */
	static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
	static Class class$com$delos$cmx$server$admin$security$AdminDataSecurity;
	static Class class$java$lang$String;
	static Class class$java$util$List;

// Type-specific operation stubs

	public ConnectionData updateSamRolesByUser(ConnectionData connectionData, List roleGroups, String userName) throws ReposException
	{
	    // remote exceptions not declared by the interface are rethrown unchecked
	    try
	    {
		// True when the target object lives in this ORB, which allows a direct call that skips
		// marshalling but keeps copy semantics.
		if(!Util.isLocal(this)) 
		{
			InputStream _is = null;
            try
            {
            	    // The second argument, true, asks for a reply. Arguments must be written in
            	    // the same order the server skeleton reads them: connectionData, roleGroups,
            	    // userName.
            	    OutputStream _os = (OutputStream) _request(
            	    	"updateSamRolesByUser",
				true
			);
		    (_os).write_value(
			(java.io.Serializable) connectionData,
			 (Class) (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
		    // A List may be a value object or a remote reference, so it is marshalled as an
		    // abstract interface rather than with write_value.
		    Util.writeAbstractObject((_os), roleGroups);
		    (_os).write_value(
			(java.io.Serializable) userName,
			 (Class) (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
		    try
		    {
			_is = (InputStream) _invoke(_os);
		    }
		    catch(ApplicationException _aex)
		    {
			// An application exception reply starts with the repository id string, followed by the
			// marshalled exception value.
			_is = (InputStream) _aex.getInputStream();
			String _id = _is.read_string();
			// Only this exact repository id maps back to ReposException. Any other id becomes
			// UnexpectedException, which the outer catch passes to rethrow$.
			if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
			    throw (ReposException)
				(_is.read_value(
				    (Class)(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))))); 
			}
			// Other ids are not declared by the interface, so they are reported by id only.
			throw new UnexpectedException(_id);
		    }
		    catch(RemarshalException _rm)
		    {
			// RemarshalException means the ORB wants the request sent again, for example after a
			// location forward. The whole call is repeated by recursion, which builds a fresh
			// request; the shown code sets no limit on retries.
			return 
			    updateSamRolesByUser(
				connectionData, roleGroups, userName			    );
		    }
		    ConnectionData _result = (ConnectionData) (_is.read_value(
			(Class) (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")))));
		    return _result;
		}
		catch(SystemException _ex)
		{
		    // CORBA system exceptions are converted to their RMI equivalents, such as
		    // RemoteException subclasses.
		    throw Util.mapSystemException(_ex);
		}
		finally
		{
		    // Runs on success and on failure. _is may still be null if the failure came before a
		    // reply arrived.
		    _releaseReply(_is);
		}
	    
	    }
	    else 
	    {
		ServantObject _so = _servant_preinvoke(
			"updateSamRolesByUser",
			class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity"))
		);
		
		if(_so == null) {
		    
		    // _servant_preinvoke returns null when the local servant cannot serve this call.
		    // Calling the method again re-runs the isLocal check, so the call can take the remote
		    // path.
		    return updateSamRolesByUser(
			connectionData, roleGroups, userName		    );
		}
		try
		{
		    ConnectionData _result;
		    // Both arguments are copied in one copyObjects call, so references shared between them
		    // stay shared in the copies. This keeps value semantics for a local call. userName is
		    // passed uncopied because String is immutable.
		    Object _param[] = Util.copyObjects(new Object[]{connectionData, roleGroups}, _orb());
		    connectionData = (ConnectionData) _param[0];
		    roleGroups = (List) _param[1];
		    // The result is also copied, so the caller never holds a reference into the servant's
		    // own state, just as over the wire.
		    _result = (ConnectionData) Util.copyObject(((AdminDataSecurity)_so.servant).updateSamRolesByUser(
							    connectionData, roleGroups, userName			    ), _orb());
		    return _result;
		}
		catch(Throwable _ex0)
		{
			// The thrown object is copied like any return value. A ReposException is rethrown as
			// declared; anything else goes through Util.wrapException.
			Throwable _ex = (Throwable) Util.copyObject(_ex0, _orb());
			if(_ex instanceof ReposException)
				throw (ReposException)_ex;
			throw Util.wrapException(_ex);
		}
		finally
		{
			// Every _servant_preinvoke must be paired with _servant_postinvoke, including when the
			// servant throws, so this sits in finally.
			_servant_postinvoke(_so);
		}
	    }
	    }
	    catch(Throwable undeclared$)
	    {
		throw rethrow$(undeclared$);
	    }
	}
	

	public ConnectionData updateSamRolesForUserUsingIDAndName(ConnectionData connectionData, List roleGroups, String userId, String userName) throws ReposException
	{
	    // remote exceptions not declared by the interface are rethrown unchecked
	    try
	    {
		if(!Util.isLocal(this)) 
		{
			InputStream _is = null;
            try
            {
            	    // Write order is connectionData, roleGroups, userId, userName and must match
            	    // the skeleton.
            	    OutputStream _os = (OutputStream) _request(
            	    	"updateSamRolesForUserUsingIDAndName",
				true
			);
		    (_os).write_value(
			(java.io.Serializable) connectionData,
			 (Class) (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
		    Util.writeAbstractObject((_os), roleGroups);
		    (_os).write_value(
			(java.io.Serializable) userId,
			 (Class) (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
		    (_os).write_value(
			(java.io.Serializable) userName,
			 (Class) (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
		    try
		    {
			_is = (InputStream) _invoke(_os);
		    }
		    catch(ApplicationException _aex)
		    {
			_is = (InputStream) _aex.getInputStream();
			String _id = _is.read_string();
			if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
			    throw (ReposException)
				(_is.read_value(
				    (Class)(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))))); 
			}
			throw new UnexpectedException(_id);
		    }
		    catch(RemarshalException _rm)
		    {
			return 
			    updateSamRolesForUserUsingIDAndName(
				connectionData, roleGroups, userId, userName			    );
		    }
		    ConnectionData _result = (ConnectionData) (_is.read_value(
			(Class) (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")))));
		    return _result;
		}
		catch(SystemException _ex)
		{
		    throw Util.mapSystemException(_ex);
		}
		finally
		{
		    _releaseReply(_is);
		}
	    
	    }
	    else 
	    {
		ServantObject _so = _servant_preinvoke(
			"updateSamRolesForUserUsingIDAndName",
			class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity"))
		);
		
		if(_so == null) {
		    
		    // Same fallback as updateSamRolesByUser: a null ServantObject means the method is
		    // called again.
		    return updateSamRolesForUserUsingIDAndName(
			connectionData, roleGroups, userId, userName		    );
		}
		try
		{
		    ConnectionData _result;
		    Object _param[] = Util.copyObjects(new Object[]{connectionData, roleGroups}, _orb());
		    connectionData = (ConnectionData) _param[0];
		    roleGroups = (List) _param[1];
		    _result = (ConnectionData) Util.copyObject(((AdminDataSecurity)_so.servant).updateSamRolesForUserUsingIDAndName(
							    connectionData, roleGroups, userId, userName			    ), _orb());
		    return _result;
		}
		catch(Throwable _ex0)
		{
			Throwable _ex = (Throwable) Util.copyObject(_ex0, _orb());
			if(_ex instanceof ReposException)
				throw (ReposException)_ex;
			throw Util.wrapException(_ex);
		}
		finally
		{
			_servant_postinvoke(_so);
		}
	    }
	    }
	    catch(Throwable undeclared$)
	    {
		throw rethrow$(undeclared$);
	    }
	}
	

	public java.util.List getSamRoleGroups(ConnectionData connectionData) throws ReposException
	{
	    // remote exceptions not declared by the interface are rethrown unchecked
	    try
	    {
		if(!Util.isLocal(this)) 
		{
			InputStream _is = null;
            try
            {
            	    OutputStream _os = (OutputStream) _request(
            	    	"getSamRoleGroups",
				true
			);
		    (_os).write_value(
			(java.io.Serializable) connectionData,
			 (Class) (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
		    try
		    {
			_is = (InputStream) _invoke(_os);
		    }
		    catch(ApplicationException _aex)
		    {
			_is = (InputStream) _aex.getInputStream();
			String _id = _is.read_string();
			if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
			    throw (ReposException)
				(_is.read_value(
				    (Class)(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))))); 
			}
			throw new UnexpectedException(_id);
		    }
		    catch(RemarshalException _rm)
		    {
			return 
			    getSamRoleGroups(
				connectionData			    );
		    }
		    // The reply's List is read the same way it was written, as an abstract interface, to
		    // match how the servant side marshals it.
		    java.util.List _result = (List) (_is.read_abstract_interface((Class) (class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List")))));
		    return _result;
		}
		catch(SystemException _ex)
		{
		    throw Util.mapSystemException(_ex);
		}
		finally
		{
		    _releaseReply(_is);
		}
	    
	    }
	    else 
	    {
		ServantObject _so = _servant_preinvoke(
			"getSamRoleGroups",
			class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity"))
		);
		
		if(_so == null) {
		    
		    return getSamRoleGroups(
			connectionData		    );
		}
		try
		{
		    java.util.List _result;
		    // Only connectionData needs copying; a single argument cannot share references with
		    // another.
		    connectionData = (ConnectionData) Util.copyObject(connectionData, _orb());
		    _result = (List) Util.copyObject(((AdminDataSecurity)_so.servant).getSamRoleGroups(
							    connectionData			    ), _orb());
		    return _result;
		}
		catch(Throwable _ex0)
		{
			Throwable _ex = (Throwable) Util.copyObject(_ex0, _orb());
			if(_ex instanceof ReposException)
				throw (ReposException)_ex;
			throw Util.wrapException(_ex);
		}
		finally
		{
			_servant_postinvoke(_so);
		}
	    }
	    }
	    catch(Throwable undeclared$)
	    {
		throw rethrow$(undeclared$);
	    }
	}
	

	public void createSamRole(ConnectionData connectionData, String roleName, String roleDescription, String roleGroup) throws ReposException
	{
	    // remote exceptions not declared by the interface are rethrown unchecked
	    try
	    {
		if(!Util.isLocal(this)) 
		{
			InputStream _is = null;
            try
            {
            	    OutputStream _os = (OutputStream) _request(
            	    	"createSamRole",
				true
			);
		    (_os).write_value(
			(java.io.Serializable) connectionData,
			 (Class) (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
		    (_os).write_value(
			(java.io.Serializable) roleName,
			 (Class) (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
		    (_os).write_value(
			(java.io.Serializable) roleDescription,
			 (Class) (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
		    (_os).write_value(
			(java.io.Serializable) roleGroup,
			 (Class) (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
		    try
		    {
			// A void operation has no reply body to read, so _is stays null unless an application
			// exception supplies a stream.
			_invoke(_os);
		    }
		    catch(ApplicationException _aex)
		    {
			_is = (InputStream) _aex.getInputStream();
			String _id = _is.read_string();
			if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
			    throw (ReposException)
				(_is.read_value(
				    (Class)(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))))); 
			}
			throw new UnexpectedException(_id);
		    }
		    catch(RemarshalException _rm)
		    {
			 
			    // A void operation has no result, so after the retried call returns, control falls
			    // out of the catch and the method completes normally.
			    createSamRole(
				connectionData, roleName, roleDescription, roleGroup			    );
		    }
		}
		catch(SystemException _ex)
		{
		    throw Util.mapSystemException(_ex);
		}
		finally
		{
		    _releaseReply(_is);
		}
	    
	    }
	    else 
	    {
		ServantObject _so = _servant_preinvoke(
			"createSamRole",
			class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity"))
		);
		
		if(_so == null) {
		    
		    createSamRole(
			connectionData, roleName, roleDescription, roleGroup		    );
				    // Returns after the fallback call so the local-servant path below is not also
				    // run.
				    return;
		}
		try
		{
		    // The Strings are passed uncopied because they are immutable; only connectionData is
		    // copied.
		    connectionData = (ConnectionData) Util.copyObject(connectionData, _orb());
		    ((AdminDataSecurity)_so.servant).createSamRole(
							    connectionData, roleName, roleDescription, roleGroup			    );
				    return;
		}
		catch(Throwable _ex0)
		{
			Throwable _ex = (Throwable) Util.copyObject(_ex0, _orb());
			if(_ex instanceof ReposException)
				throw (ReposException)_ex;
			throw Util.wrapException(_ex);
		}
		finally
		{
			_servant_postinvoke(_so);
		}
	    }
	    }
	    catch(Throwable undeclared$)
	    {
		throw rethrow$(undeclared$);
	    }
	}
	

}
