package com.torsanor.cmx.server.admin;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine;

import java.rmi.Remote;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

/**
 * Client-side RMI-IIOP stub for AdminLogin. Each method tries the remote path when the target is
 * not in this process, and otherwise calls the servant directly. Both paths must keep the same
 * by-value semantics and the same set of declared exceptions.
 */
public class _AdminLogin_Stub extends Stub implements AdminLogin, Remote
{
    /**
     * These Class fields are filled lazily on first use by the ternaries in each call. If two
     * threads race, both store the same Class, so no lock is needed.
     */
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$AdminLogin;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine;

    
public ReposWorkflowEngine getWorkflowEngine(ReposDatabase reposDatabase)
	throws ReposException, DataAccessException, AccessException{

	try{
	    // retried after a remarshal request or when no local servant is available
	    while(true){
		if(!Util.isLocal(this)){
		    org.omg.CORBA_2_3.portable.InputStream inputstream = null;
		    try{
			try{
			    org.omg.CORBA_2_3.portable.OutputStream outputstream = (org.omg.CORBA_2_3.portable.OutputStream)_request("getWorkflowEngine", true);
			    // The value is marshalled with its declared interface type. The server must read
			    // arguments in exactly this order and with these types.
			    outputstream.write_value((java.io.Serializable)reposDatabase, class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase")));
			    inputstream = (org.omg.CORBA_2_3.portable.InputStream)_invoke(outputstream);
			    ReposWorkflowEngine reposworkflowengine = (ReposWorkflowEngine)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine != null ? class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine : (class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine = class$("com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine")));
			    return reposworkflowengine;
			} catch(org.omg.CORBA.portable.ApplicationException applicationexception) {
			    // The reply body starts with the exception's repository id and is followed by the
			    // value itself. The id must be read first to choose the type to unmarshal. Any id
			    // not listed here becomes an UnexpectedException that carries the id string.
			    inputstream = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
			    String s = inputstream.read_string();
			    if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
				throw (ReposException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
			    if(s.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
				throw (DataAccessException)inputstream.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
			    if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
				throw (AccessException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
			    throw new UnexpectedException(s);
			} catch(org.omg.CORBA.portable.RemarshalException remarshalexception) {
			    // A remarshal request means the ORB wants the whole request sent again, for
			    // example after a location forward. The finally block releases any reply before
			    // the loop builds a new request.
			    continue;
			}
		    } catch(org.omg.CORBA.SystemException systemexception1) {
			// CORBA system exceptions are turned into RemoteException subclasses, so callers see
			// ordinary RMI failures.
			throw Util.mapSystemException(systemexception1);
		    } finally {
			// inputstream is still null when the call failed before a reply existed, and on a
			// normal void return. It is only set once a reply or an exception body has been
			// received.
			_releaseReply(inputstream);
		    }
		}
		org.omg.CORBA.portable.ServantObject servantobject = _servant_preinvoke("getWorkflowEngine", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
		// A null servant means local dispatch is not possible right now. The loop then repeats and
		// may take the remote path.
		if(servantobject != null)
		    try{
			// The argument is copied through the ORB so the local servant cannot change the
			// caller's object. This keeps the same pass-by-value behaviour as the remote path.
			ReposDatabase reposdatabase1 = (ReposDatabase)Util.copyObject(reposDatabase, _orb());
			ReposWorkflowEngine reposworkflowengine = ((AdminLogin) servantobject.servant).getWorkflowEngine(reposdatabase1);
			// The result is copied as well, so the caller never shares state with the servant's
			// own object.
			ReposWorkflowEngine reposworkflowengine2 = (ReposWorkflowEngine)Util.copyObject(reposworkflowengine, _orb());
			return reposworkflowengine2;
		    } catch(java.lang.Throwable throwable1) {
			// The thrown object is copied to match by-value semantics. Only the three declared
			// exception types are rethrown as they are. Anything else is wrapped by
			// Util.wrapException.
			Object throwable = Util.copyObject(throwable1, _orb());
			if(throwable instanceof ReposException)
			    throw (ReposException)throwable;
			if(throwable instanceof DataAccessException)
			    throw (DataAccessException)throwable;
			if(throwable instanceof AccessException)
			    throw (AccessException)throwable;
			throw Util.wrapException((java.lang.Throwable)throwable);
		    } finally {
			// Every successful _servant_preinvoke must be paired with _servant_postinvoke, even
			// when the servant throws. Otherwise the ORB's local-dispatch state is left
			// unreleased.
			_servant_postinvoke(servantobject);
		    }
	    }
	} catch(java.lang.Throwable thrown) {
	    // Every throwable from either path ends up here, including the declared exceptions.
	    throw rethrow$(thrown);
	}
    }

    
public void setWorkflowEngine(ReposDatabase reposDatabase, ReposWorkflowEngine reposWorkflowEngine)
	throws ReposException, DataAccessException, AccessException{

	try{
	    // retried after a remarshal request or when no local servant is available
	    while(true){
		if(!Util.isLocal(this)){
		    org.omg.CORBA_2_3.portable.InputStream inputstream = null;
		    try{
			try{
			    org.omg.CORBA_2_3.portable.OutputStream outputstream = (org.omg.CORBA_2_3.portable.OutputStream)_request("setWorkflowEngine", true);
			    outputstream.write_value((java.io.Serializable)reposDatabase, class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase")));
			    // The two arguments are written in parameter order, database first. The receiving
			    // side reads them back in that same order.
			    outputstream.write_value((java.io.Serializable)reposWorkflowEngine, class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine != null ? class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine : (class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine = class$("com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine")));
			    // The reply carries no value for a void method, so the returned stream is not
			    // kept. inputstream stays null and the finally block releases nothing from this
			    // call.
			    _invoke(outputstream);
			    return;
			} catch(org.omg.CORBA.portable.ApplicationException applicationexception) {
			    inputstream = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
			    String s = inputstream.read_string();
			    if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
				throw (ReposException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
			    if(s.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
				throw (DataAccessException)inputstream.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
			    if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
				throw (AccessException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
			    throw new UnexpectedException(s);
			} catch(org.omg.CORBA.portable.RemarshalException remarshalexception) {
			    continue;
			}
		    } catch(org.omg.CORBA.SystemException systemexception1) {
			throw Util.mapSystemException(systemexception1);
		    } finally {
			_releaseReply(inputstream);
		    }
		}
		org.omg.CORBA.portable.ServantObject servantobject = _servant_preinvoke("setWorkflowEngine", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
		if(servantobject != null)
		    try{
			// Both arguments are copied in a single call rather than one at a time. This way, if
			// they share references to the same objects, that sharing is preserved in the copies
			// the servant receives.
			Object aobj[] = Util.copyObjects(new Object[] {
			    reposDatabase, reposWorkflowEngine
			}, _orb());
			// The array indices follow the order in which the arguments were placed into the array
			// just above.
			ReposDatabase reposdatabase1 = (ReposDatabase)aobj[0];
			ReposWorkflowEngine reposworkflowengine1 = (ReposWorkflowEngine)aobj[1];
			((AdminLogin) servantobject.servant).setWorkflowEngine(reposdatabase1, reposworkflowengine1);
			return;
		    } catch(java.lang.Throwable throwable1) {
			// As with the getters, only the declared exceptions pass through unchanged after
			// copying. All other throwables are wrapped.
			Object throwable = Util.copyObject(throwable1, _orb());
			if(throwable instanceof ReposException)
			    throw (ReposException)throwable;
			if(throwable instanceof DataAccessException)
			    throw (DataAccessException)throwable;
			if(throwable instanceof AccessException)
			    throw (AccessException)throwable;
			throw Util.wrapException((java.lang.Throwable)throwable);
		    } finally {
			_servant_postinvoke(servantobject);
		    }
	    }
	} catch(java.lang.Throwable thrown) {
	    throw rethrow$(thrown);
	}
    }

    
public ReposWorkflowEngine getSecondaryWorkflowEngine(ReposDatabase reposDatabase)
	throws ReposException, DataAccessException, AccessException{

	try{
	    // retried after a remarshal request or when no local servant is available
	    while(true){
		if(!Util.isLocal(this)){
		    org.omg.CORBA_2_3.portable.InputStream inputstream = null;
		    try{
			try{
			    org.omg.CORBA_2_3.portable.OutputStream outputstream = (org.omg.CORBA_2_3.portable.OutputStream)_request("getSecondaryWorkflowEngine", true);
			    // This uses the same marshalling contract as getWorkflowEngine, with only the
			    // operation name changed. The server-side operation name must match this string
			    // exactly.
			    outputstream.write_value((java.io.Serializable)reposDatabase, class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase")));
			    inputstream = (org.omg.CORBA_2_3.portable.InputStream)_invoke(outputstream);
			    ReposWorkflowEngine reposworkflowengine = (ReposWorkflowEngine)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine != null ? class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine : (class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine = class$("com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine")));
			    return reposworkflowengine;
			} catch(org.omg.CORBA.portable.ApplicationException applicationexception) {
			    // The exception ids and their mapping are identical to the other methods. A new
			    // exception type added to the interface must be handled in all three methods.
			    inputstream = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
			    String s = inputstream.read_string();
			    if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
				throw (ReposException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
			    if(s.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
				throw (DataAccessException)inputstream.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
			    if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
				throw (AccessException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
			    throw new UnexpectedException(s);
			} catch(org.omg.CORBA.portable.RemarshalException remarshalexception) {
			    continue;
			}
		    } catch(org.omg.CORBA.SystemException systemexception1) {
			throw Util.mapSystemException(systemexception1);
		    } finally {
			_releaseReply(inputstream);
		    }
		}
		org.omg.CORBA.portable.ServantObject servantobject = _servant_preinvoke("getSecondaryWorkflowEngine", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
		if(servantobject != null)
		    try{
			// The argument is copied before the local call, for the same by-value reason as in
			// getWorkflowEngine.
			ReposDatabase reposdatabase1 = (ReposDatabase)Util.copyObject(reposDatabase, _orb());
			ReposWorkflowEngine reposworkflowengine = ((AdminLogin) servantobject.servant).getSecondaryWorkflowEngine(reposdatabase1);
			// The returned engine is copied so the caller's object is separate from the servant's.
			ReposWorkflowEngine reposworkflowengine2 = (ReposWorkflowEngine)Util.copyObject(reposworkflowengine, _orb());
			return reposworkflowengine2;
		    } catch(java.lang.Throwable throwable1) {
			Object throwable = Util.copyObject(throwable1, _orb());
			if(throwable instanceof ReposException)
			    throw (ReposException)throwable;
			if(throwable instanceof DataAccessException)
			    throw (DataAccessException)throwable;
			if(throwable instanceof AccessException)
			    throw (AccessException)throwable;
			throw Util.wrapException((java.lang.Throwable)throwable);
		    } finally {
			// This is paired with the preinvoke above on every exit, including exceptions.
			_servant_postinvoke(servantobject);
		    }
	    }
	} catch(java.lang.Throwable thrown) {
	    throw rethrow$(thrown);
	}
    }

}
