/*
 * Client-side RMI-IIOP stub for the ScriptCaller interface, forwarding executeScript and
 * generateScript either through the ORB or directly to a servant in the same process. Each method
 * loops: when the target is remote it marshals the arguments, invokes, and reads back a Result,
 * mapping user exceptions by repository id and retrying on RemarshalException. When the target is
 * local it obtains the servant through _servant_preinvoke and calls it with copied arguments. Both
 * methods share the lazily filled static Class fields resolved through loadClass, and pass every
 * Throwable through sneakyThrow unchanged.
 */
package com.torsanor.cmx.server.scripting;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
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

public class _ScriptCaller_Stub extends Stub implements ScriptCaller, Remote {

    /**
     * Repository id that _ids() reports to the ORB as the interface this stub implements.
     */
    private static final String[] _type_ids = {"RMI:com.torsanor.cmx.server.scripting.ScriptCaller:0000000000000000"};


    public String[] _ids()
   {
  return _type_ids;
}

    public Result executeScript(ConnectionData data, String script) throws ScriptingException, AccessException {
        try {
        // The loop repeats only through continue: after a RemarshalException, or when
        // _servant_preinvoke returns null. Every other path returns or throws.
        while(true) {
            InputStream in = null;
            // Checked on every attempt, so a retry can switch between the remote and the local
            // path.
            if (!Util.isLocal(this)) {
                Object systemError;
                try {
                    // true asks for a response; the arguments are then written in parameter order,
                    // data before script.
                    OutputStream out = (OutputStream) _request("executeScript", true);
                    // Each Class is loaded on first use and cached in its static field by the
                    // conditional expression, so later calls skip Class.forName.
                    out.write_value((Serializable) data, (connectionDataClass != null) ?
                        connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    out.write_value((Serializable) script, (stringClass != null) ?
                        stringClass : (stringClass = loadClass("java.lang.String")));
                    in = (InputStream) _invoke(out);
                    return (Result) in.read_value((resultClass != null) ?
                        resultClass : (resultClass = loadClass("com.torsanor.cmx.server.admin.Result")));
                } catch (ApplicationException applicationException) {
                    in = (InputStream) applicationException.getInputStream();
                    // A user-exception reply starts with its repository id, which selects the Java
                    // class to unmarshal. An id matching neither declared exception becomes an
                    // UnexpectedException carrying that id.
                    String exceptionId = in.read_string();
                    if (exceptionId.equals("IDL:com/torsanor/cmx/server/scripting/ScriptingEx:1.0"))
                        throw (ScriptingException)in.read_value((scriptingExceptionClass != null) ?
                            scriptingExceptionClass : (scriptingExceptionClass = loadClass("com.torsanor.cmx.server.scripting.ScriptingException")));
                    if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                        throw (AccessException)in.read_value((accessExceptionClass != null) ?
                            accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    else
                    throw new UnexpectedException(exceptionId);
                } catch (RemarshalException remarshalException) {
                	// The ORB asked for the request to be sent again, so the loop rebuilds it from
                	// the start; the finally block below still releases the reply first.
                	continue;
                } catch (SystemException systemException) {
                	systemError = systemException;
            			// Util.mapSystemException translates the CORBA system exception into the
            			// corresponding RMI exception before it is thrown.
            			throw Util.mapSystemException((org.omg.CORBA.SystemException) systemError);
                } finally {
                	// Runs on every exit from the remote attempt, including the return; in is
                	// still null if no reply arrived.
                	_releaseReply(in);
                }
            }
            // _servant_preinvoke returns null when the servant cannot be used locally. In that
            // case the loop starts over and checks isLocal again.
            ServantObject servantObject = _servant_preinvoke("executeScript", (scriptCallerClass != null) ?
                scriptCallerClass : (scriptCallerClass = loadClass("com.torsanor.cmx.server.scripting.ScriptCaller")));
            
            if (servantObject == null) {
                continue;
            }

            try {
                // Copying the argument and the result through the ORB keeps pass-by-value
                // semantics, so caller and servant do not share the ConnectionData or the Result.
                // The script String is passed as it is.
                ConnectionData copiedData = (ConnectionData) Util.copyObject(data, _orb());
    			
                return (Result) Util.copyObject(((ScriptCaller) servantObject.servant).executeScript(copiedData, script), _orb());
            } catch (Throwable thrown) {
                // Thrown objects are copied too. The two declared exceptions are rethrown as they
                // are, and anything else is converted by Util.wrapException into its client-side
                // form.
                Object copiedThrown = Util.copyObject(thrown, _orb());
                
                if ( (copiedThrown instanceof com.torsanor.cmx.server.scripting.ScriptingException)){
                    throw (com.torsanor.cmx.server.scripting.ScriptingException) copiedThrown;
                }    
                
                if ( (copiedThrown instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)){
                    throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) copiedThrown;
                }   
                
                throw Util.wrapException((Throwable) copiedThrown);
            } finally {
    		// Matches each _servant_preinvoke that returned a servant with a postinvoke, on both
    		// normal and exceptional exits.
    		_servant_postinvoke(servantObject);
            }              
        }
        } catch (Throwable undeclared) {
            // Checked exceptions the interface does not declare (RemoteException and its
            // subtypes) are rethrown unchanged.
            throw sneakyThrow(undeclared);
        }
    }

    public Result generateScript(ConnectionData data) throws ScriptingException, AccessException {
        try {
        // Same protocol as executeScript, except that data is the only argument marshalled and
        // copied.
        while(true) {
            InputStream in = null;
            if (!Util.isLocal(this)) {
                Object systemError;
                try {
                    OutputStream out = (OutputStream) _request("generateScript", true);
                    out.write_value((Serializable) data, (connectionDataClass != null) ?
                        connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    in = (InputStream) _invoke(out);
                    return (Result) in.read_value((resultClass != null) ?
                        resultClass : (resultClass = loadClass("com.torsanor.cmx.server.admin.Result")));
                } catch (ApplicationException applicationException) {
                    in = (InputStream) applicationException.getInputStream();
                    String exceptionId = in.read_string();
                    if (exceptionId.equals("IDL:com/torsanor/cmx/server/scripting/ScriptingEx:1.0"))
                        throw (ScriptingException)in.read_value((scriptingExceptionClass != null) ?
                            scriptingExceptionClass : (scriptingExceptionClass = loadClass("com.torsanor.cmx.server.scripting.ScriptingException")));
                    if (exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                        throw (AccessException)in.read_value((accessExceptionClass != null) ?
                            accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    else
                    throw new UnexpectedException(exceptionId);
                } catch (RemarshalException remarshalException) {
                	continue;
                } catch (SystemException systemException) {
                	systemError = systemException;
            			throw Util.mapSystemException((org.omg.CORBA.SystemException) systemError);
                } finally {
                	_releaseReply(in);
                }
            }
            ServantObject servantObject = _servant_preinvoke("generateScript", (scriptCallerClass != null) ?
                scriptCallerClass : (scriptCallerClass = loadClass("com.torsanor.cmx.server.scripting.ScriptCaller")));
            
            if (servantObject == null) {
                continue;
            }

            try {
                ConnectionData copiedData = (ConnectionData) Util.copyObject(data, _orb());
    			
                // As in executeScript, the servant's Result is copied before being returned.
                return (Result) Util.copyObject(((ScriptCaller) servantObject.servant).generateScript(copiedData), _orb());
            } catch (Throwable thrown) {
                Object copiedThrown = Util.copyObject(thrown, _orb());
                
                if ( (copiedThrown instanceof com.torsanor.cmx.server.scripting.ScriptingException)){
                    throw (com.torsanor.cmx.server.scripting.ScriptingException) copiedThrown;
                }    
                
                if ( (copiedThrown instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)){
                    throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) copiedThrown;
                }   
                
                throw Util.wrapException((Throwable) copiedThrown);
            } finally {
    		_servant_postinvoke(servantObject);
            }              
        }
        } catch (Throwable undeclared) {
            // Checked exceptions the interface does not declare (RemoteException and its
            // subtypes) are rethrown unchanged.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Converts ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the
     * cached-class expressions in the stub methods need no checked handling. A missing class then
     * fails the call with that Error.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException classNotFoundException)
        {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }

    /**
     * Rethrows any throwable, including checked exceptions the interface methods do not declare.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased, so the throwable is thrown unchanged. The
        // compiler infers T as unchecked at the call site and does not require the exception to be
        // declared, and the RuntimeException return type lets callers write throw sneakyThrow(...)
        // even though this method does not return.
        throw (T) thrown;
    }

    /**
     * Class objects used for marshalling and servant lookup; each stays null until first needed
     * and is shared by both stub methods.
     */
    static Class connectionDataClass;
    static Class stringClass;
    static Class resultClass;
    static Class scriptingExceptionClass;
    static Class accessExceptionClass;
    static Class scriptCallerClass;
}
