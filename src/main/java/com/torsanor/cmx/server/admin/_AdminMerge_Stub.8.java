package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.merge.MergeException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 * Client-side RMI-IIOP stub for AdminMerge. Each method takes one of two paths. Through the ORB it
 * marshals the arguments as values. When the servant lives in the same ORB it calls the servant
 * directly, using copies so that caller and servant never share mutable state.
 */
public class _AdminMerge_Stub extends Stub implements AdminMerge, Remote {
    /**
     * Lazily filled Class caches. Each use checks for null and resolves by name on first need, so
     * these must stay non-final and start as null.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$merge$MergeException;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$AdminMerge;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject;
    static Class class$java$lang$String;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    /**
     * Class of String[], resolved from its JVM descriptor name rather than a source literal.
     */
    static Class array$Ljava$lang$String;

    /**
     * Sends the record and the element names for a queued merge, and returns the updated
     * connection data.
     */
    public ConnectionData queuedRecordForMerge(ConnectionData connectionData, ReposBaseObject baseObject, String[] elements) throws MergeException, AccessException {
        try
        {
            // retried after a remarshal request or when no local servant is available
            while(true)
            {
                if(!Util.isLocal(this))
                {
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    try
                    {
                        try
                        {
                            // The true flag asks for a reply, which the return value and any
                            // exception report need.
                            org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("queuedRecordForMerge", true);
                            // Arguments are written in declaration order. The server reads them in
                            // the same order, so the order must not change.
                            _out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            _out.write_value((Serializable) baseObject, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                            _out.write_value((Serializable) elements, array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
                            _in =(org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                            ConnectionData _ret = (ConnectionData) _in.read_value(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            return _ret;
                        }
                        catch(ApplicationException _ex)
                        {
                            // A user exception reply starts with its repository id, and the
                            // exception value follows. The id strings must match the ones the
                            // server writes exactly, or the exception arrives as
                            // UnexpectedException.
                            _in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
                            String _id = _in.read_string();
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0"))
                                throw (MergeException)_in.read_value(class$com$delos$cmx$server$datalayer$merge$MergeException != null ? class$com$delos$cmx$server$datalayer$merge$MergeException : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            throw new UnexpectedException(_id);
                        }
                        catch(RemarshalException _ex) { }
                    }
                    catch(SystemException _ex) { throw Util.mapSystemException(_ex); }
                    finally { _releaseReply(_in); }
                }
                else
                {
                    ServantObject so = _servant_preinvoke("queuedRecordForMerge", class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                    // A null servant object means the local call is not allowed. The loop then
                    // runs again, and the isLocal check decides the path anew.
                    if(so != null) try
                    {
                        // The array is copied too, so element writes by the servant cannot reach
                        // the caller's array.
                        Object args[] = Util.copyObjects(new Object[] {
                            connectionData, baseObject, elements
                        }, _orb());
                        ConnectionData connectionData$cp = (ConnectionData)args[0];
                        ReposBaseObject baseObject$cp = (ReposBaseObject)args[1];
                        String elements$cp[] = (String[])args[2];
                        ConnectionData _result = ((AdminMerge)so.servant).queuedRecordForMerge(connectionData$cp, baseObject$cp, elements$cp);
                        // The result is copied so the caller gets its own instance, as it would
                        // from a remote reply.
                        return (ConnectionData)Util.copyObject(_result, _orb());
                    }
                    catch(Throwable _ex)
                    {
                        // The exception is copied before rethrowing so the caller does not hold
                        // the servant's own instance, matching what a remote call would deliver.
                        Throwable _exCopy = (Throwable)Util.copyObject(_ex, _orb());
                        if(_exCopy instanceof MergeException)
                            throw (MergeException)_exCopy;
                        if(_exCopy instanceof AccessException)
                            throw (AccessException)_exCopy;
                        // Anything other than a declared exception is wrapped, so callers only see
                        // declared checked exceptions or unchecked ones.
                        throw Util.wrapException(_exCopy);
                    }
                    finally { _servant_postinvoke(so); }
                }
            }
        }
        catch(Throwable undeclared$)
        {
            // remote exceptions are passed on although the interface does not declare them
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same marshalling as queuedRecordForMerge under the operation name putUnmergedRecordOnHold.
     * Its arguments travel in the same order.
     */
    public ConnectionData putUnmergedRecordOnHold(ConnectionData connectionData, ReposBaseObject baseObject, String[] stringArray) throws MergeException, AccessException { 
        try
        {
            // retried after a remarshal request or when no local servant is available
            while(true)
            {
                if(!Util.isLocal(this))
                {
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    try
                    {
                        try
                        {
                            org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("putUnmergedRecordOnHold", true);
                            _out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            _out.write_value((Serializable) baseObject, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                            _out.write_value((Serializable) stringArray, array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
                            _in =(org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                            ConnectionData _ret = (ConnectionData) _in.read_value(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            return _ret;
                        }
                        catch(ApplicationException _ex)
                        {
                            // Same id dispatch as in queuedRecordForMerge. The ids and their order
                            // of checks must match the declared throws clause.
                            _in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
                            String _id = _in.read_string();
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0"))
                                throw (MergeException)_in.read_value(class$com$delos$cmx$server$datalayer$merge$MergeException != null ? class$com$delos$cmx$server$datalayer$merge$MergeException : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            throw new UnexpectedException(_id);
                        }
                        catch(RemarshalException _ex) { }
                    }
                    catch(SystemException _ex) { throw Util.mapSystemException(_ex); }
                    finally { _releaseReply(_in); }
                }
                else
                {
                    ServantObject so = _servant_preinvoke("putUnmergedRecordOnHold", class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                    // A null servant object means the local call is not allowed. The loop then
                    // runs again, and the isLocal check decides the path anew.
                    if(so != null) try
                    {
                        Object args[] = Util.copyObjects(new Object[] {
                            connectionData, baseObject, stringArray
                        }, _orb());
                        ConnectionData connectionData$cp = (ConnectionData)args[0];
                        ReposBaseObject baseObject$cp = (ReposBaseObject)args[1];
                        String stringArray$cp[] = (String[])args[2];
                        ConnectionData _result = ((AdminMerge)so.servant).putUnmergedRecordOnHold(connectionData$cp, baseObject$cp, stringArray$cp);
                        // The result is copied so the caller gets its own instance, as it would
                        // from a remote reply.
                        return (ConnectionData)Util.copyObject(_result, _orb());
                    }
                    catch(Throwable _ex)
                    {
                        // Exceptions are copied and filtered just as in queuedRecordForMerge.
                        Throwable _exCopy = (Throwable)Util.copyObject(_ex, _orb());
                        if(_exCopy instanceof MergeException)
                            throw (MergeException)_exCopy;
                        if(_exCopy instanceof AccessException)
                            throw (AccessException)_exCopy;
                        throw Util.wrapException(_exCopy);
                    }
                    finally { _servant_postinvoke(so); }
                }
            }
        }
        catch(Throwable undeclared$)
        {
            // remote exceptions are passed on although the interface does not declare them
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Asks whether an unmerge is possible for the given pair of values. It returns a Result and
     * may throw any of three declared exceptions.
     */
    public Result canUnmergeData(ConnectionData connectionData, ReposBaseObject baseObject, String firstValue, String secondValue) throws AccessException, DataAccessException, ReposException { 
        try
        {
            // retried after a remarshal request or when no local servant is available
            while(true)
            {
                if(!Util.isLocal(this))
                {
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    try
                    {
                        try
                        {
                            org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("canUnmergeData", true);
                            _out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            _out.write_value((Serializable) baseObject, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                            // The two strings are sent as values of type String, so a null string
                            // is allowed to pass.
                            _out.write_value((Serializable) firstValue, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            _out.write_value((Serializable) secondValue, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            _in =(org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                            Result _ret = (Result) _in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                            return _ret;
                        }
                        catch(ApplicationException _ex)
                        {
                            // The ids for the three declared exceptions are checked in turn. Any
                            // other id becomes UnexpectedException carrying that id.
                            _in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
                            String _id = _in.read_string();
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException)_in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (ReposException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            throw new UnexpectedException(_id);
                        }
                        catch(RemarshalException _ex) { }
                    }
                    catch(SystemException _ex) { throw Util.mapSystemException(_ex); }
                    finally { _releaseReply(_in); }
                }
                else
                {
                    ServantObject so = _servant_preinvoke("canUnmergeData", class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                    // A null servant object means the local call is not allowed. The loop then
                    // runs again, and the isLocal check decides the path anew.
                    if(so != null) try
                    {
                        // Only the two mutable arguments are copied. The String arguments are
                        // immutable, so the servant cannot change what the caller sees.
                        Object args[] = Util.copyObjects(new Object[] {
                            connectionData, baseObject
                        }, _orb());
                        ConnectionData connectionData$cp = (ConnectionData)args[0];
                        ReposBaseObject baseObject$cp = (ReposBaseObject)args[1];
                        Result _result = ((AdminMerge)so.servant).canUnmergeData(connectionData$cp, baseObject$cp, firstValue, secondValue);
                        // The result is copied so the caller gets its own instance, as it would
                        // from a remote reply.
                        return (Result)Util.copyObject(_result, _orb());
                    }
                    catch(Throwable _ex)
                    {
                        // Exceptions are copied and filtered just as in queuedRecordForMerge,
                        // checked against this method's three declared types.
                        Throwable _exCopy = (Throwable)Util.copyObject(_ex, _orb());
                        if(_exCopy instanceof AccessException)
                            throw (AccessException)_exCopy;
                        if(_exCopy instanceof DataAccessException)
                            throw (DataAccessException)_exCopy;
                        if(_exCopy instanceof ReposException)
                            throw (ReposException)_exCopy;
                        throw Util.wrapException(_exCopy);
                    }
                    finally { _servant_postinvoke(so); }
                }
            }
        }
        catch(Throwable undeclared$)
        {
            // remote exceptions are passed on although the interface does not declare them
            throw rethrow$(undeclared$);
        }
    }

}
