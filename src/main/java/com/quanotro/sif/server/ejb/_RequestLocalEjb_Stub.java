/*
 * Sends each of the three RequestLocalEjb operations either over IIOP to a remote object or
 * straight to a servant in the same ORB, chosen afresh on every pass of a retry loop. The three
 * public methods follow the same steps and differ only in the operation name and the servant
 * method they call. The remote branch writes the request as a value, reads back a
 * QuanotroResponse, and turns an exception reply into QuanotroRequestException or
 * UnexpectedException. The local branch copies the argument, result and exceptions with
 * Util.copyObject. The static Class fields are shared by all three methods and filled on first use
 * by loadClass.
 */
package com.quanotro.sif.server.ejb;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.QuanotroResponse;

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
 * <code>_RequestLocalEjb_Stub</code> is the RMI-IIOP stub for the <code>RequestLocalEjb</code> interface.
 */
public class _RequestLocalEjb_Stub extends Stub
								 implements RequestLocalEjb, Remote 
{
	//-------------------------------------------------------------------------
	//-- Data Members
	//-------------------------------------------------------------------------
    private static final String[] typeIds = {
        "RMI:com.quanotro.sif.server.ejb.RequestLocalEjb:0000000000000000"
    };

    /**
     * Each Class field starts null and is set the first time a method needs it. The inline null
     * check picks either the stored value or the result of loadClass, which is then stored, so
     * later calls skip Class.forName.
     */
    static Class quanotroRequestClass;
    static Class quanotroResponseClass;
    static Class quanotroRequestExceptionClass;
    static Class requestLocalEjbClass;


    //-------------------------------------------------------------------------
	//-- Constructors
	//-------------------------------------------------------------------------
	public _RequestLocalEjb_Stub()
	    					{}

	
	//-------------------------------------------------------------------------
	//-- Public Methods
	//-------------------------------------------------------------------------
	public String[] _ids() 
	    { return typeIds; }

    /**
     * Returns the response from the remote or colocated process operation. A
     * QuanotroRequestException from the target is thrown as that type; any other failure leaves
     * through the outer catch unchanged.
     */
    public com.quanotro.sif.message.QuanotroResponse process(com.quanotro.sif.message.QuanotroRequest request)
    	throws com.quanotro.sif.message.QuanotroRequestException
    {
        // remote exceptions cannot be declared by the interface and are rethrown unchecked
        try {
            // The loop ends only by return or throw. A remarshal, or a servant that is not yet
            // available, starts a new pass that runs Util.isLocal again, so a call can move
            // between the remote and local branches.
            while (true) {
                // Util.isLocal is false when the target servant is not in this ORB, so the request
                // must be marshalled.
                if (!Util.isLocal(this)) {
                
                    // Declared outside the inner try so that the finally can release whichever
                    // reply stream was obtained, normal or exception. It stays null when the
                    // failure comes before any reply.
                    InputStream _in = null;
                    
                    try {
                        try {
                           	// Passing true asks for a two-way call; the returned stream is where
                           	// the argument is written.
                           	var _out = (OutputStream)_request("process", true);
                            // The request is written as a value of the QuanotroRequest class,
                            // which is loaded here on first use.
                            _out.write_value((Serializable)request, (quanotroRequestClass != null) ? quanotroRequestClass : (quanotroRequestClass = loadClass("com.quanotro.sif.message.QuanotroRequest")));
                            // _invoke sends the request and waits for the reply. It raises
                            // ApplicationException when the server threw a user exception and
                            // RemarshalException when the call must be sent again.
                            _in = (InputStream)_invoke(_out);
                            // The reply body holds a single value, read back as a
                            // QuanotroResponse.
                            return (QuanotroResponse)_in.read_value((quanotroResponseClass != null)?quanotroResponseClass:(quanotroResponseClass = loadClass("com.quanotro.sif.message.QuanotroResponse")));
                        }
                        catch(ApplicationException _ax) {
                            // Storing the exception stream in _in lets the finally release it as
                            // well.
                            _in = (InputStream)_ax.getInputStream();
                            // An application exception reply begins with the repository id of the
                            // thrown type. Only the QuanotroRequestException id is read back as
                            // that type. Any other id becomes an UnexpectedException.
                            var _id = _in.read_string();
                            
                            // Only an exact match on this id reads the body as
                            // QuanotroRequestException. For example, any other id is not read
                            // further and surfaces as an UnexpectedException carrying that id.
                            if(_id.equals("IDL:com/quanotro/sif/message/QuanotroRequestEx:1.0"))
                            
                                throw (com.quanotro.sif.message.QuanotroRequestException)_in.read_value((quanotroRequestExceptionClass != null)?quanotroRequestExceptionClass:(quanotroRequestExceptionClass = loadClass("com.quanotro.sif.message.QuanotroRequestException")));
                            
                                else
                                throw new UnexpectedException(_id);
                        }
                        catch(RemarshalException _rx) {
                            // retry the invocation
                        }
                    }
                    catch(SystemException _sx) {
                        // The CORBA system exception is converted by Util.mapSystemException into
                        // the matching java.rmi exception, which then passes through the outer
                        // catch as it is.
                        throw Util.mapSystemException(_sx);
                    }
                    finally {
                        // Runs on every exit from the remote branch, including the remarshal
                        // retry, so each pass releases its own reply before the next begins.
                        _releaseReply(_in);
                    }
                }
                else {
                    // Asks the ORB for the colocated servant for this operation, checked against
                    // RequestLocalEjb. The continue for a null result skips the try, so
                    // _servant_postinvoke runs only after a servant was obtained.
                    var _so = _servant_preinvoke("process", (requestLocalEjbClass != null)?requestLocalEjbClass:(requestLocalEjbClass = loadClass("com.quanotro.sif.server.ejb.RequestLocalEjb")));
                    
                    // no servant available yet, retry
                    if(_so == null)
                    	continue;
                    
                    try {
                        // Copying the argument keeps by-value behaviour, so the servant cannot
                        // change the caller's request object, just as in a remote call.
                        var _params = Util.copyObject(request, _orb());
                        // The servant is called directly, with no marshalling.
                        var _result = ((RequestLocalEjb)_so.servant).process((QuanotroRequest)_params);
                        // The result is copied too, so the caller does not share the servant's
                        // object.
                        return (QuanotroResponse)Util.copyObject(_result, _orb());
                    }
                    catch(com.quanotro.sif.message.QuanotroRequestException _ax) {
                        // The declared exception is copied and rethrown as the same type the
                        // remote branch would produce.
                        throw (com.quanotro.sif.message.QuanotroRequestException)Util.copyObject(_ax, _orb());
                    }
                    catch(Throwable _ex) {
                        var _exCopy = (Throwable)Util.copyObject(_ex, _orb());
                        
                        // Any other throwable is copied and then converted by Util.wrapException
                        // into the exception the client would see from a remote call.
                        throw Util.wrapException(_exCopy);
                    }
                    finally {
                        // Pairs with the successful _servant_preinvoke and runs on both return and
                        // throw.
                        _servant_postinvoke(_so);
                    }
                }
            }
        }
        catch(Throwable _undeclared) {
            // Everything passes through here, including the declared QuanotroRequestException.
            // Each throwable is rethrown as it is, neither wrapped nor converted.
            throw rethrow(_undeclared);
        }
    }

    /**
     * Same steps as process; only the operation name and the servant method differ, so a change to
     * one of the three methods must be repeated in the others.
     */
    public com.quanotro.sif.message.QuanotroResponse processTxNotSupported(com.quanotro.sif.message.QuanotroRequest request)
    	throws com.quanotro.sif.message.QuanotroRequestException
    {
        // remote exceptions cannot be declared by the interface and are rethrown unchecked
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                
                    InputStream _in = null;
                    
                    try {
                        try {
                           	// The operation name sent must match the one the server dispatches on
                           	// for this method.
                           	var _out = (OutputStream)_request("processTxNotSupported", true);
                            _out.write_value((Serializable)request, (quanotroRequestClass != null) ? quanotroRequestClass : (quanotroRequestClass = loadClass("com.quanotro.sif.message.QuanotroRequest")));
                            _in = (InputStream)_invoke(_out);
                            return (QuanotroResponse)_in.read_value((quanotroResponseClass != null)?quanotroResponseClass:(quanotroResponseClass = loadClass("com.quanotro.sif.message.QuanotroResponse")));
                        }
                        catch(ApplicationException _ax) {
                            _in = (InputStream)_ax.getInputStream();
                            var _id = _in.read_string();
                            
                            if(_id.equals("IDL:com/quanotro/sif/message/QuanotroRequestEx:1.0"))
                            
                                throw (com.quanotro.sif.message.QuanotroRequestException)_in.read_value((quanotroRequestExceptionClass != null)?quanotroRequestExceptionClass:(quanotroRequestExceptionClass = loadClass("com.quanotro.sif.message.QuanotroRequestException")));
                            
                                else
                                throw new UnexpectedException(_id);
                        }
                        catch(RemarshalException _rx) {
                            // retry the invocation
                        }
                    }
                    catch(SystemException _sx) {
                        throw Util.mapSystemException(_sx);
                    }
                    finally {
                        _releaseReply(_in);
                    }
                }
                else {
                    var _so = _servant_preinvoke("processTxNotSupported", (requestLocalEjbClass != null)?requestLocalEjbClass:(requestLocalEjbClass = loadClass("com.quanotro.sif.server.ejb.RequestLocalEjb")));
                    
                    // no servant available yet, retry
                    if(_so == null)
                    	continue;
                    
                    try {
                        var _params = Util.copyObject(request, _orb());
                        // Calls processTxNotSupported on the servant, not process.
                        var _result = ((RequestLocalEjb)_so.servant).processTxNotSupported((QuanotroRequest)_params);
                        return (QuanotroResponse)Util.copyObject(_result, _orb());
                    }
                    catch(com.quanotro.sif.message.QuanotroRequestException _ax) {
                        throw (com.quanotro.sif.message.QuanotroRequestException)Util.copyObject(_ax, _orb());
                    }
                    catch(Throwable _ex) {
                        var _exCopy = (Throwable)Util.copyObject(_ex, _orb());
                        
                        throw Util.wrapException(_exCopy);
                    }
                    finally {
                        _servant_postinvoke(_so);
                    }
                }
            }
        }
        catch(Throwable _undeclared) {
            // As in process, the caught throwable leaves unchanged.
            throw rethrow(_undeclared);
        }
    }

    /**
     * Same steps as process, using the processTxRequiresNew operation name and servant method.
     */
    public com.quanotro.sif.message.QuanotroResponse processTxRequiresNew(com.quanotro.sif.message.QuanotroRequest request)
    	throws com.quanotro.sif.message.QuanotroRequestException
    {
        // remote exceptions cannot be declared by the interface and are rethrown unchecked
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                
                    InputStream _in = null;
                    
                    try {
                        try {
                           	// The operation name sent must match the one the server dispatches on
                           	// for this method.
                           	var _out = (OutputStream)_request("processTxRequiresNew", true);
                            _out.write_value((Serializable)request, (quanotroRequestClass != null) ? quanotroRequestClass : (quanotroRequestClass = loadClass("com.quanotro.sif.message.QuanotroRequest")));
                            _in = (InputStream)_invoke(_out);
                            return (QuanotroResponse)_in.read_value((quanotroResponseClass != null)?quanotroResponseClass:(quanotroResponseClass = loadClass("com.quanotro.sif.message.QuanotroResponse")));
                        }
                        catch(ApplicationException _ax) {
                            _in = (InputStream)_ax.getInputStream();
                            var _id = _in.read_string();
                            
                            if(_id.equals("IDL:com/quanotro/sif/message/QuanotroRequestEx:1.0"))
                            
                                throw (com.quanotro.sif.message.QuanotroRequestException)_in.read_value((quanotroRequestExceptionClass != null)?quanotroRequestExceptionClass:(quanotroRequestExceptionClass = loadClass("com.quanotro.sif.message.QuanotroRequestException")));
                            
                                else
                                throw new UnexpectedException(_id);
                        }
                        catch(RemarshalException _rx) {
                            // retry the invocation
                        }
                    }
                    catch(SystemException _sx) {
                        throw Util.mapSystemException(_sx);
                    }
                    finally {
                        _releaseReply(_in);
                    }
                }
                else {
                    var _so = _servant_preinvoke("processTxRequiresNew", (requestLocalEjbClass != null)?requestLocalEjbClass:(requestLocalEjbClass = loadClass("com.quanotro.sif.server.ejb.RequestLocalEjb")));
                    
                    // no servant available yet, retry
                    if(_so == null)
                    	continue;
                    
                    try {
                        var _params = Util.copyObject(request, _orb());
                        // Calls processTxRequiresNew on the servant.
                        var _result = ((RequestLocalEjb)_so.servant).processTxRequiresNew((QuanotroRequest)_params);
                        return (QuanotroResponse)Util.copyObject(_result, _orb());
                    }
                    catch(com.quanotro.sif.message.QuanotroRequestException _ax) {
                        throw (com.quanotro.sif.message.QuanotroRequestException)Util.copyObject(_ax, _orb());
                    }
                    catch(Throwable _ex) {
                        var _exCopy = (Throwable)Util.copyObject(_ex, _orb());
                        
                        throw Util.wrapException(_exCopy);
                    }
                    finally {
                        _servant_postinvoke(_so);
                    }
                }
            }
        }
        catch(Throwable _undeclared) {
            // As in process, the caught throwable leaves unchanged.
            throw rethrow(_undeclared);
        }
    }
	
	
	//-------------------------------------------------------------------------
	//-- Helper Methods
	//-------------------------------------------------------------------------
    static Class loadClass(String className) {
        try {
            // Class.forName with one argument resolves the name through the class loader of this
            // class.
            return Class.forName(className);
        }
        catch(ClassNotFoundException _cnfx) {
            // The checked exception becomes an Error carrying its message, so a missing class
            // surfaces as an Error from the method that first needed it.
            throw new NoClassDefFoundError(_cnfx.getMessage());
        }
    }

    /** Rethrows the given throwable without the compiler checking it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw rethrow(...), and the method
        // never returns normally.
        throw (T) thrown;
    }

} //-- _RequestLocalEjb_Stub
