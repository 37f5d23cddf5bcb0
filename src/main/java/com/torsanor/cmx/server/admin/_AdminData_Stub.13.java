package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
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
 * The client-side stub for AdminData. Each method either marshals the call to a remote servant or,
 * when the servant lives in the same ORB, calls it directly with copied values.
 */
public class _AdminData_Stub extends Stub
        implements AdminData, Remote {

    /**
     * Class objects are looked up once on first use and then cached in these fields. A concurrent
     * first use can only repeat the same lookup.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$com$delos$cmx$server$admin$AdminData;
    static Class class$java$lang$String;

    /**
     * This method sends three values. A null tableName or currentRowId goes as a null value rather
     * than failing here.
     */
    public Result
            getRowIdForRowIdXref(ConnectionData connectionData, String tableName, String currentRowId)
            throws DataAccessException, AccessException {
        // checked remote exceptions are passed on undeclared
        try {
            // The loop exists only to retry. Every path through one pass ends in a return, a
            // throw, or a continue on remarshal or a refused local call.
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            OutputStream out =
                                    (OutputStream) _request("getRowIdForRowIdXref", true);

                            // Arguments must be written in exactly the order and with the same
                            // types the server reads them. Reordering or retyping a parameter
                            // breaks the protocol on both ends.
                            out.write_value((Serializable) connectionData,
                                    class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            out.write_value((Serializable) tableName,
                                    class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            out.write_value((Serializable) currentRowId,
                                    class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));

                            in = (InputStream) _invoke(out);

                            Result contResult = (Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));

                            return contResult;
                        } catch(ApplicationException ex) {
                            in = (InputStream) ex.getInputStream();

                            // The reply for a user exception starts with its repository id, which
                            // must be read before the value. The ids here must match the server
                            // side exactly, or the caller gets an UnexpectedException instead of
                            // the declared type.
                            String exId = in.read_string();
                            // Only the two declared exception types are decoded. Any other id is
                            // reported with the raw id as its message.
                            if(exId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            else if(exId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            else
                                throw new UnexpectedException(exId);
                        } catch(RemarshalException remarshalEx) {
                            // A RemarshalException means the ORB wants the whole request sent
                            // again, so the loop rebuilds the request and rewrites every argument
                            // rather than reusing the old stream.
                            continue;
                        }
                    } catch(SystemException ex) {
                        // CORBA system exceptions are turned into their RMI equivalents, so
                        // callers only deal with java.rmi exception types.
                        throw Util.mapSystemException(ex);
                    } finally {
                        // This runs on every exit from the remote attempt, including a retry. It
                        // can be reached with the reply stream still null when the failure happens
                        // before _invoke returns.
                        _releaseReply(in);
                    }
                }

                ServantObject servantObject =
                        _servant_preinvoke("getRowIdForRowIdXref", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                // A null servant means the call cannot be delivered in-process right now; the loop
                // runs again and Util.isLocal is checked afresh, so the call may end up going over
                // the remote path.
                if(servantObject == null)
                    continue;

                try {
                    // The local path copies arguments so the servant sees by-value semantics, as
                    // it would over the wire. The strings are passed without copying because they
                    // are immutable.
                    ConnectionData connectionData1 =
                            (ConnectionData) Util.copyObject(connectionData, _orb());
                    // The result is copied too, so the caller cannot share mutable state with the
                    // servant.
                    Result localResult =
                            (Result) Util.copyObject(((AdminData) servantObject.servant).getRowIdForRowIdXref(connectionData1, tableName, currentRowId), _orb());

                    return localResult;
                } catch(Throwable t) {
                    // The throwable is copied before the type checks so that the caller gets its
                    // own instance, as it would from a remote call.
                    Object localThrowable = Util.copyObject(t, _orb());
                    if(localThrowable instanceof DataAccessException)
                        throw (DataAccessException) localThrowable;
                    if(localThrowable instanceof AccessException)
                        throw (AccessException) localThrowable;
                    // Anything that is neither declared exception is wrapped, so unchecked servant
                    // failures reach the caller in the RMI form a remote call would produce.
                    throw Util.wrapException((Throwable) localThrowable);
                } finally {
                    // This must run once for every successful preinvoke, whether the call returns
                    // or throws, or the ORB's local-call state is left unbalanced.
                    _servant_postinvoke(servantObject);
                }
            }
        } catch(Throwable undeclared$) {
            // Every exception leaving the retry loop passes through here, including the checked
            // application exceptions thrown above, so any change to the declared throws clause
            // must stay consistent with this handler.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This method has the same call shape as getOrigMatchTreeElementParent. Only the operation
     * name sent to the server tells the two apart, so the name string must match the server
     * operation.
     */
    public Result
            getOrigMatchTreeLevelElementsCount(ConnectionData connectionData, String originator, String match, boolean includeAllData)
            throws DataAccessException, AccessException {
        try {
            while (true) {
                // The remote branch is chosen whenever the ORB does not see a co-located servant.
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            OutputStream out =
                                    (OutputStream) _request("getOrigMatchTreeLevelElementsCount", true);

                            out.write_value((Serializable) connectionData,
                                    class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            out.write_value((Serializable) originator,
                                    class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            out.write_value((Serializable) match,
                                    class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            // The boolean is written as a primitive, so it is not value-typed and
                            // cannot be null, unlike the preceding arguments.
                            out.write_boolean(includeAllData);

                            in = (InputStream) _invoke(out);

                            Result contResult = (Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));

                            return contResult;
                        } catch(ApplicationException ex) {
                            in = (InputStream) ex.getInputStream();

                            String exId = in.read_string();
                            if(exId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            else if(exId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            else
                                throw new UnexpectedException(exId);
                        } catch(RemarshalException remarshalEx) {
                            continue;
                        }
                    } catch(SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                }

                // The operation name passed here identifies the method for the ORB's local
                // dispatch checks and must equal the remote operation name.
                ServantObject servantObject =
                        _servant_preinvoke("getOrigMatchTreeLevelElementsCount", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                if(servantObject == null)
                    continue;

                try {
                    ConnectionData connectionData1 =
                            (ConnectionData) Util.copyObject(connectionData, _orb());
                    Result localResult =
                            (Result) Util.copyObject(((AdminData) servantObject.servant).getOrigMatchTreeLevelElementsCount(connectionData1, originator, match, includeAllData), _orb());

                    return localResult;
                } catch(Throwable t) {
                    Object localThrowable = Util.copyObject(t, _orb());
                    if(localThrowable instanceof DataAccessException)
                        throw (DataAccessException) localThrowable;
                    if(localThrowable instanceof AccessException)
                        throw (AccessException) localThrowable;
                    throw Util.wrapException((Throwable) localThrowable);
                } finally {
                    _servant_postinvoke(servantObject);
                }
            }
        } catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This method marshals its arguments in the order connection data, originator, match, flag. It
     * has the same exception mapping as the other methods.
     */
    public Result
            getOrigMatchTreeElementParent(ConnectionData connectionData, String originator, String match, boolean includeAllData)
            throws DataAccessException, AccessException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            OutputStream out =
                                    (OutputStream) _request("getOrigMatchTreeElementParent", true);

                            out.write_value((Serializable) connectionData,
                                    class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            out.write_value((Serializable) originator,
                                    class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            out.write_value((Serializable) match,
                                    class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            // This write must stay last, to mirror the order in which the server
                            // reads the arguments.
                            out.write_boolean(includeAllData);

                            in = (InputStream) _invoke(out);

                            Result contResult = (Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));

                            return contResult;
                        } catch(ApplicationException ex) {
                            in = (InputStream) ex.getInputStream();

                            String exId = in.read_string();
                            if(exId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            else if(exId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            else
                                throw new UnexpectedException(exId);
                        } catch(RemarshalException remarshalEx) {
                            continue;
                        }
                    } catch(SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                }

                ServantObject servantObject =
                        _servant_preinvoke("getOrigMatchTreeElementParent", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                if(servantObject == null)
                    continue;

                try {
                    ConnectionData connectionData1 =
                            (ConnectionData) Util.copyObject(connectionData, _orb());
                    // The servant is cast directly to AdminData. This holds because preinvoke was
                    // given the AdminData class as the expected type.
                    Result localResult =
                            (Result) Util.copyObject(((AdminData) servantObject.servant).getOrigMatchTreeElementParent(connectionData1, originator, match, includeAllData), _orb());

                    return localResult;
                } catch(Throwable t) {
                    Object localThrowable = Util.copyObject(t, _orb());
                    if(localThrowable instanceof DataAccessException)
                        throw (DataAccessException) localThrowable;
                    if(localThrowable instanceof AccessException)
                        throw (AccessException) localThrowable;
                    throw Util.wrapException((Throwable) localThrowable);
                } finally {
                    _servant_postinvoke(servantObject);
                }
            }
        } catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
