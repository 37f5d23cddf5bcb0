package com.torsanor.cmx.server.admin.cleanse;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.quanotro.mrm.cleanse.api.CleanseException;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.List;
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
 * This is an RMI-IIOP client stub for AdminNewCleanse. Every method either marshals its call over
 * IIOP or, when the target is in the same process, calls the servant directly, copying the
 * arguments and results so that the semantics stay the same as a remote call.
 */
public class _AdminNewCleanse_Stub
    extends Stub
        implements AdminNewCleanse, Remote {

    public Result getCleanseLibraryDescriptorFromJar(ConnectionData arg0, byte[] arg1, Properties arg2)
        throws com.quanotro.mrm.cleanse.api.CleanseException, ReposException
    {
        // Remote exceptions are not declared, so they are rethrown unchecked
        try
        {
            // A stub whose object lives in another process sends the call through the ORB.
            // Otherwise the call goes to the in-process servant through the local-optimization
            // path below.
            if(!Util.isLocal(this))
            {
                InputStream in = null;
                try
                {
                    try
                    {
                        // The second argument asks for a reply, so _invoke blocks until the result
                        // or an exception comes back.
                        OutputStream out = (OutputStream)_request("getCleanseLibraryDescriptorFromJar",true);
                        // The Class lookup is cached in a static field the first time it is used.
                        // Without synchronization, a race only repeats the lookup and stores the
                        // same Class again.
                        out.write_value((Serializable)arg0,class$com$delos$cmx$server$datalayer$ConnectionData!=null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData=class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The byte array is sent as a value type of class [B and must be
                        // Serializable. A null array is marshalled as a null value.
                        out.write_value((Serializable)arg1,array$B!=null ? array$B : (array$B=class$("[B")));
                        out.write_value((Serializable)arg2,class$java$util$Properties!=null ? class$java$util$Properties : (class$java$util$Properties=class$("java.util.Properties")));
                        in = (InputStream)_invoke(out);
                        return (Result)in.read_value(class$com$delos$cmx$server$admin$Result!=null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result=class$("com.torsanor.cmx.server.admin.Result")));
                    }
                    catch(ApplicationException applicationexception)
                    {
                        in = (InputStream) applicationexception.getInputStream();
                        String s = in.read_string();
                        // The repository id read first names the exception type on the wire. Only
                        // ids for this method's declared exceptions are unmarshalled, and any
                        // other id becomes UnexpectedException.
                        if(s.equals("IDL:com/quanotro/mrm/cleanse/api/CleanseEx:1.0"))
                            throw (CleanseException)in.read_value(class$com$quanotro$mrm$cleanse$api$CleanseException!=null ? class$com$quanotro$mrm$cleanse$api$CleanseException : (class$com$quanotro$mrm$cleanse$api$CleanseException=class$("com.quanotro.mrm.cleanse.api.CleanseException")));
                        if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            throw (ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException!=null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException=class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        throw new UnexpectedException(s);
                    }
                    catch(RemarshalException _ex)
                    {
                        // The ORB asks for the request to be re-sent, for example after a location
                        // forward, so the whole call is repeated from the start with the same
                        // arguments. Each retry may choose the remote or the local path again.
                        return getCleanseLibraryDescriptorFromJar(arg0, arg1, arg2);
                    }
                    finally
                    {
                        // The reply stream is released on every exit path, including exceptions.
                        // If in is still null because the send failed, null is passed in that
                        // case.
                        _releaseReply(in);
                    }
                }
                catch(SystemException systemexception)
                {
                    // CORBA system exceptions are turned into RMI exceptions. These are undeclared
                    // here, so the outer catch rethrows them.
                    throw Util.mapSystemException(systemexception);
                }
            }
            ServantObject serobj = _servant_preinvoke("getCleanseLibraryDescriptorFromJar",class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse!=null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse=class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
            if(serobj == null)
                return getCleanseLibraryDescriptorFromJar(arg0, arg1, arg2);
            try
            {
                Object aobj[] = null;
                // Arguments are copied together in one copyObjects call, so a value that appears
                // in several arguments stays shared in the copy, as it would after marshalling.
                // The servant therefore never gets the caller's own objects, and the caller's
                // copies stay untouched.
                aobj = Util.copyObjects(new Object[] {
                    arg0, arg1, arg2
                }, _orb());
                arg0 = (ConnectionData)aobj[0];
                arg1 = (byte[])aobj[1];
                arg2 = (Properties)aobj[2];
                // The return value is copied too, so that local calls keep the pass-by-value
                // behaviour of remote calls.
                return (Result)Util.copyObject(((AdminNewCleanse)serobj.servant).getCleanseLibraryDescriptorFromJar(arg0, arg1, arg2), _orb());
            }
            catch(Throwable throwable)
            {
                // The thrown exception is copied before its type is checked, so the caller never
                // holds an object that belongs to the servant. Declared exceptions come back
                // unwrapped, and any other exception is wrapped as a remote exception.
                Object throwable1 = Util.copyObject(throwable, _orb());
                if(throwable1 instanceof CleanseException)
                    throw (CleanseException)throwable1;
                if(throwable1 instanceof ReposException)
                    throw (ReposException)throwable1;
                throw Util.wrapException((Throwable)throwable1);
            }
            finally
            {
                // The servant is released whether the call returns or throws, which pairs every
                // _servant_preinvoke with exactly one postinvoke.
                _servant_postinvoke(serobj);
            }
        }
        catch(Throwable undeclared$)
        {
            // Anything not caught and rethrown as a declared checked exception above, such as a
            // mapped RemoteException, ends up here and leaves through rethrow$, since this method
            // declares no RemoteException.
            throw rethrow$(undeclared$);
        }
    }

    public QueryResult getCleanseListItems(ConnectionData arg0, String arg1, int arg2, int arg3, boolean arg4)
        throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, ReposException
    {
        // Remote exceptions are not declared, so they are rethrown unchecked
        try
        {
            if(!Util.isLocal(this))
            {
                InputStream in = null;
                try
                {
                    try
                    {
                        OutputStream out = (OutputStream)_request("getCleanseListItems",true);
                        out.write_value((Serializable)arg0,class$com$delos$cmx$server$datalayer$ConnectionData!=null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData=class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        out.write_value((Serializable)arg1,class$java$lang$String!=null ? class$java$lang$String : (class$java$lang$String=class$("java.lang.String")));
                        // In IDL a long is 32 bits, so each Java int goes on the wire in the same
                        // order as the parameters. The server must read them in that same order.
                        out.write_long(arg2);
                        out.write_long(arg3);
                        out.write_boolean(arg4);
                        in = (InputStream)_invoke(out);
                        return (QueryResult)in.read_value(class$com$delos$cmx$server$admin$QueryResult!=null ? class$com$delos$cmx$server$admin$QueryResult : (class$com$delos$cmx$server$admin$QueryResult=class$("com.torsanor.cmx.server.admin.QueryResult")));
                    }
                    catch(ApplicationException applicationexception)
                    {
                        in = (InputStream)applicationexception.getInputStream();
                        String s = in.read_string();
                        // The checked exceptions differ from method to method, so each method
                        // matches only its own repository ids.
                        if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                            throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException!=null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException=class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            throw (ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException!=null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException=class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        throw new UnexpectedException(s);
                    }
                    catch(RemarshalException _ex)
                    {
                        return getCleanseListItems(arg0, arg1, arg2, arg3, arg4);
                    }
                    finally
                    {
                        _releaseReply(in);
                    }
                }
                catch(SystemException systemexception)
                {
                    throw Util.mapSystemException(systemexception);
                }
            }
            ServantObject serobj = _servant_preinvoke("getCleanseListItems",class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse!=null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse=class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
            if(serobj == null)
                return getCleanseListItems(arg0, arg1, arg2, arg3, arg4);
            try
            {
                // Only the ConnectionData is copied. String is immutable, and the int and boolean
                // arguments are primitives, so those three can be shared as they are.
                arg0 = (ConnectionData)Util.copyObject(arg0, _orb());
                return (QueryResult)Util.copyObject(((AdminNewCleanse)serobj.servant).getCleanseListItems(arg0, arg1, arg2, arg3, arg4), _orb());
            }
            catch(Throwable throwable)
            {
                Object throwable1 = Util.copyObject(throwable, _orb());
                if(throwable1 instanceof AccessException)
                    throw (AccessException)throwable1;
                if(throwable1 instanceof ReposException)
                    throw (ReposException)throwable1;
                throw Util.wrapException((Throwable)throwable1);
            }
            finally
            {
                _servant_postinvoke(serobj);
            }
        }
        catch(Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    public Result saveCleanseListItems(ConnectionData arg0, List arg1)
        throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.access.DataAccessException
    {
        // Remote exceptions are not declared, so they are rethrown unchecked
        try
        {
            if(!Util.isLocal(this))
            {
                InputStream in = null;
                try
                {
                    try
                    {
                        OutputStream out = (OutputStream)_request("saveCleanseListItems",true);
                        out.write_value((Serializable)arg0,class$com$delos$cmx$server$datalayer$ConnectionData!=null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData=class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // A List has no fixed value class, so it is written as an abstract object
                        // and its runtime type travels with it. The list elements must be
                        // serializable.
                        Util.writeAbstractObject(out, arg1);
                        in = (InputStream)_invoke(out);
                        return (Result)in.read_value(class$com$delos$cmx$server$admin$Result!=null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result=class$("com.torsanor.cmx.server.admin.Result")));
                    }
                    catch(ApplicationException applicationexception)
                    {
                        in = (InputStream)applicationexception.getInputStream();
                        String s = in.read_string();
                        if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                            throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException!=null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException=class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        if(s.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                            throw (DataAccessException)in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException!=null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException=class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                        throw new UnexpectedException(s);
                    }
                    catch(RemarshalException _ex)
                    {
                        return saveCleanseListItems(arg0, arg1);
                    }
                    finally
                    {
                        _releaseReply(in);
                    }
                }
                catch(SystemException systemexception)
                {
                    throw Util.mapSystemException(systemexception);
                }
            }
            ServantObject serobj = _servant_preinvoke("saveCleanseListItems",class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse!=null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse=class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
            if(serobj == null)
                return saveCleanseListItems(arg0, arg1);
            try
            {
                Object aobj[] = null;
                aobj = Util.copyObjects(new Object[] {
                    arg0, arg1
                }, _orb());
                arg0 = (ConnectionData)aobj[0];
                arg1 = (List)aobj[1];
                return (Result)Util.copyObject(((AdminNewCleanse)serobj.servant).saveCleanseListItems(arg0, arg1), _orb());
            }
            catch(Throwable throwable)
            {
                Object throwable1 = Util.copyObject(throwable, _orb());
                if(throwable1 instanceof AccessException)
                    throw (AccessException)throwable1;
                if(throwable1 instanceof DataAccessException)
                    throw (DataAccessException)throwable1;
                throw Util.wrapException((Throwable)throwable1);
            }
            finally
            {
                _servant_postinvoke(serobj);
            }
        }
        catch(Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * These cached Class objects are filled lazily by the conditional expressions at each call
     * site, and they stay null until first use.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse;
    static Class array$B;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$java$lang$String;
    static Class class$com$quanotro$mrm$cleanse$api$CleanseException;
    static Class class$java$util$Properties;
    static Class class$com$delos$cmx$server$admin$QueryResult;
}
