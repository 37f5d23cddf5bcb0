package com.quanotro.mrm.repository.ejbs;

import java.rmi.Remote;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 * This is the client stub for AdminRepository over RMI-IIOP. Every method has a remote path
 * through the ORB and a local path that calls the servant directly on copied values.
 */
public class _AdminRepository_Stub
    extends javax.rmi.CORBA.Stub
    implements com.quanotro.mrm.repository.ejbs.AdminRepository, Remote
{
    /**
     * These fields cache Class lookups. Each one is filled on first use by the inline null check,
     * so later calls skip the name lookup.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$java$util$List;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$quanotro$mrm$repository$ejbs$AdminRepository;
    static Class class$java$lang$String;
    static Class class$java$util$Map;
    static Class class$java$lang$Exception;
    static Class class$java$util$Locale;
    static Class class$com$delos$cmx$server$datalayer$access$ReposMetValidResultDataObject;

    public java.util.List repair(com.torsanor.cmx.server.datalayer.ConnectionData arg0, java.util.List arg1)
    {
        try {
            // The call takes the remote path unless the servant lives in the same ORB. In that
            // case it is invoked directly, with the arguments copied.
            if(!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                    try {
                        // The true flag asks for a reply, so _invoke waits for the result or an
                        // exception.
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("repair", true);
                        // The arguments are written in the order of the method signature, and the
                        // server reads them in that same order.
                        _out.write_value((java.io.Serializable)arg0, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The list is written as an abstract object, because its runtime class may
                        // be remote or serializable.
                        Util.writeAbstractObject(_out, arg1);
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                        // The result is read as an abstract interface, matching how the server
                        // writes a List.
                        java.util.List _result = (java.util.List)_in.read_abstract_interface((class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List"))));
                        return _result;
                    } catch(ApplicationException _ex) {
                        // An ApplicationException carries a reply stream whose first item is the
                        // repository id of the exception the server threw.
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
                        String _id = _in.read_string();
                        // This method declares no checked exceptions, so any application exception
                        // id coming back is reported as unexpected.
                        throw new UnexpectedException(_id);
                    } catch(RemarshalException _rm) {
                        // The ORB raises RemarshalException when the request must be sent again,
                        // for example after a location forward, so the whole call is rebuilt and
                        // retried from the start.
                        return repair(arg0, arg1);
                    }
                } catch(SystemException ex) {
                    // The CORBA system exception is mapped to the matching RMI exception, so
                    // callers only see java.rmi types.
                    throw Util.mapSystemException(ex);
                } finally {
                    // This releases the reply stream on every exit. _in is still null when the
                    // failure happens before a reply was read.
                    _releaseReply(_in);
                }
            } else {
                // preinvoke names the interface type the servant must implement before a local
                // call is allowed.
                ServantObject so = _servant_preinvoke("repair", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository"))));
                // A null servant means the local object cannot be used for this call, so the
                // method calls itself again and re-checks Util.isLocal instead of failing.
                if(so == null)
                    return repair(arg0, arg1);
                try {
                    // copyObjects copies both arguments together, so a reference shared between
                    // them stays shared in the copies. This gives the local servant the same
                    // pass-by-value view that a remote caller gets.
                    Object args[] = Util.copyObjects(new Object [] {
                        arg0, arg1
                    }, _orb());
                    arg0 = (com.torsanor.cmx.server.datalayer.ConnectionData)args[0];
                    arg1 = (java.util.List)args[1];
                    java.util.List _result = ((com.quanotro.mrm.repository.ejbs.AdminRepository)so.servant).repair(arg0, arg1);
                    // The result is copied, so the caller cannot change state that the servant
                    // still holds.
                    return (java.util.List)Util.copyObject(_result, _orb());
                } catch(Throwable ex) {
                    // The exception is copied as well, so the caller never holds an object that
                    // the servant's side can still reach.
                    ex = (Throwable)Util.copyObject(ex, _orb());
                    throw Util.wrapException(ex);
                } finally {
                    // postinvoke must pair with every preinvoke that returned a servant, even when
                    // the call throws.
                    _servant_postinvoke(so);
                }
            }
        } catch(Throwable undeclared$) {
            // Every throwable, whether declared or not, ends up here and leaves through rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Any Exception the server throws under the Ex id is rethrown to the caller as it is.
     */
    public java.util.List repairAll(com.torsanor.cmx.server.datalayer.ConnectionData arg0)
        throws java.lang.Exception
    {
        try {
            if(!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                    try {
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("repairAll", true);
                        _out.write_value((java.io.Serializable)arg0, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                        java.util.List _result = (java.util.List)_in.read_abstract_interface((class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List"))));
                        return _result;
                    } catch(ApplicationException _ex) {
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
                        String _id = _in.read_string();
                        // Only this id is turned back into the declared Exception. Any other id
                        // becomes an UnexpectedException.
                        if(_id.equals("IDL:java/lang/Ex:1.0"))
                            throw (java.lang.Exception)_in.read_value((class$java$lang$Exception != null ? class$java$lang$Exception : (class$java$lang$Exception = class$("java.lang.Exception"))));
                        else
                            throw new UnexpectedException(_id);
                    } catch(RemarshalException _rm) {
                        return repairAll(arg0);
                    }
                } catch(SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(_in);
                }
            } else {
                ServantObject so = _servant_preinvoke("repairAll", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository"))));
                if(so == null)
                    return repairAll(arg0);
                try {
                    // The single argument is copied on its own, because there is no other argument
                    // whose sharing must be kept.
                    arg0 = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(arg0, _orb());
                    java.util.List _result = ((com.quanotro.mrm.repository.ejbs.AdminRepository)so.servant).repairAll(arg0);
                    return (java.util.List)Util.copyObject(_result, _orb());
                } catch(Throwable ex) {
                    ex = (Throwable)Util.copyObject(ex, _orb());
                    // Any Exception is declared by repairAll, so it passes straight through. Only
                    // errors and other throwables are wrapped.
                    if(ex instanceof java.lang.Exception)
                        throw (java.lang.Exception)ex;
                    else
                        throw Util.wrapException(ex);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        } catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The Locale is sent by value, and on the local path the Map that comes back is a copy.
     */
    public java.util.Map getDomainMessages(java.util.Locale arg0)
    {
        try {
            if(!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                    try {
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getDomainMessages", true);
                        _out.write_value((java.io.Serializable)arg0, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                        java.util.Map _result = (java.util.Map)_in.read_abstract_interface((class$java$util$Map != null ? class$java$util$Map : (class$java$util$Map = class$("java.util.Map"))));
                        return _result;
                    } catch(ApplicationException _ex) {
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
                        String _id = _in.read_string();
                        throw new UnexpectedException(_id);
                    } catch(RemarshalException _rm) {
                        return getDomainMessages(arg0);
                    }
                } catch(SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(_in);
                }
            } else {
                ServantObject so = _servant_preinvoke("getDomainMessages", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository"))));
                if(so == null)
                    return getDomainMessages(arg0);
                try {
                    arg0 = (java.util.Locale)Util.copyObject(arg0, _orb());
                    java.util.Map _result = ((com.quanotro.mrm.repository.ejbs.AdminRepository)so.servant).getDomainMessages(arg0);
                    return (java.util.Map)Util.copyObject(_result, _orb());
                } catch(Throwable ex) {
                    ex = (Throwable)Util.copyObject(ex, _orb());
                    throw Util.wrapException(ex);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        } catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Both ReposException and DataAccessException reach the caller, whether the call is remote or
     * local.
     */
    public com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject validateOrs(com.torsanor.cmx.server.datalayer.ConnectionData arg0, java.util.Set arg1, java.lang.String arg2)
        throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.access.DataAccessException
    {
        try {
            if(!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                    try {
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("validateOrs", true);
                        _out.write_value((java.io.Serializable)arg0, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        Util.writeAbstractObject(_out, arg1);
                        // The String is written after the set, in the order of the signature.
                        _out.write_value(arg2, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                        com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject _result = (com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject)_in.read_abstract_interface((class$com$delos$cmx$server$datalayer$access$ReposMetValidResultDataObject != null ? class$com$delos$cmx$server$datalayer$access$ReposMetValidResultDataObject : (class$com$delos$cmx$server$datalayer$access$ReposMetValidResultDataObject = class$("com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject"))));
                        return _result;
                    } catch(ApplicationException _ex) {
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
                        String _id = _in.read_string();
                        // Each declared exception type is matched by its repository id and read
                        // back as a value. Ids that match neither type fall through to
                        // UnexpectedException.
                        if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            throw (com.torsanor.cmx.server.datalayer.repository.ReposException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                        if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                            throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)_in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                        else
                            throw new UnexpectedException(_id);
                    } catch(RemarshalException _rm) {
                        return validateOrs(arg0, arg1, arg2);
                    }
                } catch(SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(_in);
                }
            } else {
                ServantObject so = _servant_preinvoke("validateOrs", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository"))));
                if(so == null)
                    return validateOrs(arg0, arg1, arg2);
                try {
                    // arg2 is a String, which is immutable, so only the connection data and the
                    // set are copied before the local call.
                    Object args[] = Util.copyObjects(new Object [] {
                        arg0, arg1
                    }, _orb());
                    arg0 = (com.torsanor.cmx.server.datalayer.ConnectionData)args[0];
                    arg1 = (java.util.Set)args[1];
                    com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject _result = ((com.quanotro.mrm.repository.ejbs.AdminRepository)so.servant).validateOrs(arg0, arg1, arg2);
                    return (com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject)Util.copyObject(_result, _orb());
                } catch(Throwable ex) {
                    ex = (Throwable)Util.copyObject(ex, _orb());
                    // Declared exceptions from the local servant are rethrown as they are.
                    // Anything else is wrapped, so the local path behaves like the remote one.
                    if(ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)ex;
                    if(ex instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
                        throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)ex;
                    else
                        throw Util.wrapException(ex);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        } catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
