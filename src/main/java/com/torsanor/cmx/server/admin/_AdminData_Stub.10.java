package com.torsanor.cmx.server.admin;

import javax.rmi.CORBA.Util;

import org.omg.CORBA.portable.ServantObject;

/**
 * This is an RMI-IIOP client stub for AdminData. Each method uses a direct call on a co-located
 * servant when one is available, and otherwise marshals a GIOP request.
 */
public class _AdminData_Stub extends javax.rmi.CORBA.Stub
    implements com.torsanor.cmx.server.admin.AdminData,
        java.rmi.Remote
{
    /**
     * These fields cache Class objects on first use so that class$ is looked up only once per
     * type. They are not synchronized, so two threads may both perform the lookup, which gives the
     * same result.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$com$delos$cmx$server$admin$AdminData;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$java$lang$String;
    static Class class$java$util$List;
    static Class array$Ljava$lang$String;

    /**
     * This method returns the list from the server, read as an abstract interface. It is declared
     * to throw DataAccessException, and other user exceptions arrive as UnexpectedException.
     */
    public java.util.List getCustomFuncDataObjects(com.torsanor.cmx.server.datalayer.ConnectionData connectionData)
        throws com.torsanor.cmx.server.datalayer.access.DataAccessException
    {
        try {
            // loops again when the local servant is unavailable or the request has to be remarshalled
            while (true) {
                if (Util.isLocal(this)) {
                    ServantObject so = _servant_preinvoke("getCustomFuncDataObjects", AdminData.class);
                    // A null ServantObject means the local optimisation cannot be used right now.
                    // The loop then re-checks whether the object is local and falls through to the
                    // marshalled path when it is not.
                    if (so == null) {
                        continue;
                    }
                    try {
                        // Calls to a local servant still pass arguments by value. The servant gets
                        // a copy, and changes it makes never reach the caller's object.
                        com.torsanor.cmx.server.datalayer.ConnectionData connectionData_copy = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(connectionData, _orb());
                        java.util.List result = ((AdminData) so.servant).getCustomFuncDataObjects(connectionData_copy);
                        // The result is copied for the same reason, so that the caller and the
                        // servant never hold the same list.
                        return (java.util.List)Util.copyObject(result, _orb());
                    } catch (Throwable ex) {
                        // The exception thrown by a co-located servant is copied before it is
                        // rethrown. This gives the caller the same by-value result as a remote
                        // call, so it cannot share state with the servant.
                        Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                        if (exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) {
                            throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        // Every successful preinvoke must be paired with postinvoke, including
                        // when the servant throws.
                        _servant_postinvoke(so);
                    }
                }
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    try {
                        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getCustomFuncDataObjects", true);
                        out.write_value((java.io.Serializable) connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                        // The list is read as an abstract interface, so the reply can hold either
                        // an object reference or a serialized value.
                        java.util.List $result = (java.util.List)in.read_abstract_interface((class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List"))));
                        return $result;
                    } catch (org.omg.CORBA.portable.ApplicationException ex) {
                        in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                        // The reply body of a user exception starts with its repository id. That
                        // id must be read before the exception value itself.
                        String id = in.read_string();
                        // This id string must match exactly the id the server writes for
                        // DataAccessException. Any other id ends up as an UnexpectedException
                        // carrying that id.
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                        } else {
                            throw new java.rmi.UnexpectedException(id);
                        }
                    } catch (org.omg.CORBA.portable.RemarshalException ex) {}
                } catch (org.omg.CORBA.SystemException ex) {
                    // CORBA system exceptions are turned into their java.rmi RemoteException
                    // counterparts, so callers see only RMI-style exceptions.
                    throw Util.mapSystemException(ex);
                } finally {
                    // The reply stream is released on every exit from the remote path, including
                    // exceptions and a remarshal retry.
                    _releaseReply(in);
                }
            }
        } catch (Throwable e_) {
            // Every throwable leaving the loop passes through rethrow$, which hands it back to the
            // caller.
            throw rethrow$(e_);
        }
    }

    /**
     * This method sends the connection data first and then classId. A null classId is marshalled
     * as a null value.
     */
    public java.util.List getCustomFunctions(com.torsanor.cmx.server.datalayer.ConnectionData connData, String classId)
        throws com.torsanor.cmx.server.datalayer.access.DataAccessException
    {
        try {
            // loops again when the local servant is unavailable or the request has to be remarshalled
            while (true) {
                if (Util.isLocal(this)) {
                    ServantObject so = _servant_preinvoke("getCustomFunctions", AdminData.class);
                    if (so == null) {
                        continue;
                    }
                    try {
                        com.torsanor.cmx.server.datalayer.ConnectionData connData_copy = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(connData, _orb());
                        java.util.List result = ((AdminData) so.servant).getCustomFunctions(connData_copy, classId);
                        return (java.util.List)Util.copyObject(result, _orb());
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                        if (exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) {
                            throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    try {
                        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getCustomFunctions", true);
                        out.write_value((java.io.Serializable) connData, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        out.write_value(classId, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                        java.util.List $result = (java.util.List)in.read_abstract_interface((class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List"))));
                        return $result;
                    } catch (org.omg.CORBA.portable.ApplicationException ex) {
                        in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                        String id = in.read_string();
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                        } else {
                            throw new java.rmi.UnexpectedException(id);
                        }
                    } catch (org.omg.CORBA.portable.RemarshalException ex) {}
                } catch (org.omg.CORBA.SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(in);
                }
            }
        } catch (Throwable e_) {
            throw rethrow$(e_);
        }
    }

    /**
     * This method has no return value. Besides DataAccessException, a ReposException from the
     * server is also rethrown with its original type.
     */
    public void executeFunction(com.torsanor.cmx.server.datalayer.ConnectionData connData, String userName, String sessionId, String requestId, String classId, String functionName, String[] args)
        throws com.torsanor.cmx.server.datalayer.access.DataAccessException, com.torsanor.cmx.server.datalayer.repository.ReposException
    {
        try {
            // loops again when the local servant is unavailable or the request has to be remarshalled
            while (true) {
                if (Util.isLocal(this)) {
                    ServantObject so = _servant_preinvoke("executeFunction", AdminData.class);
                    if (so == null) {
                        continue;
                    }
                    try {
                        // Strings are immutable and need no copy, so only the ConnectionData and
                        // the String array are copied. They are copied in one call so that any
                        // object shared between the two arguments stays shared in the copies, as
                        // it would after real marshalling.
                        Object argsCopy[] = Util.copyObjects(new Object[] {connData, args}, _orb());
                        com.torsanor.cmx.server.datalayer.ConnectionData connData_copy = (com.torsanor.cmx.server.datalayer.ConnectionData)argsCopy[0];
                        String[] args_copy = (String[])argsCopy[1];
                        ((AdminData) so.servant).executeFunction(connData_copy, userName, sessionId, requestId, classId, functionName, args_copy);
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                        if (exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) {
                            throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)exCopy;
                        }
                        if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
                            throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                    // The local call has completed, so the method returns here without entering
                    // the remote path.
                    return;
                }
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    try {
                        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request("executeFunction", true);
                        // Arguments go on the stream in declaration order. The receiving side
                        // reads them back in the same order, so reordering these writes or the
                        // method parameters breaks the call.
                        out.write_value((java.io.Serializable) connData, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        out.write_value(userName, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        out.write_value(sessionId, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        out.write_value(requestId, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        out.write_value(classId, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        out.write_value(functionName, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        // The array is written as a value of type String[], so a null array or
                        // null elements travel as such rather than failing here.
                        out.write_value(args, (array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;"))));
                        // The reply to a void call has no body, so the stream returned by _invoke
                        // is not read or kept.
                        _invoke(out);
                        return;
                    } catch (org.omg.CORBA.portable.ApplicationException ex) {
                        in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                        String id = in.read_string();
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                        }
                        // The DataAccessException id has already thrown above, so reaching here
                        // means the id was either the ReposException id or an unknown one.
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                        } else {
                            throw new java.rmi.UnexpectedException(id);
                        }
                    } catch (org.omg.CORBA.portable.RemarshalException ex) {}
                } catch (org.omg.CORBA.SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(in);
                }
            }
        } catch (Throwable e_) {
            throw rethrow$(e_);
        }
    }

}
