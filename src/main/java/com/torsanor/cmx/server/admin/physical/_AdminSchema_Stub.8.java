package com.torsanor.cmx.server.admin.physical;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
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
 * RMI-IIOP client stub for the AdminSchema service.
 */
public class _AdminSchema_Stub extends Stub implements AdminSchema, Remote {
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$physical$AdminSchema;
    static Class class$java$lang$String;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;

    /**
     * Get the mapping for a staging table.
     * @param con is a connection to a database instance 
     * @param tableName is the name of the staging table
     * @throws ReposException
     * @throws AccessException
     */
    public Result getMappingForStagingTable(ConnectionData con, String tableName) throws ReposException, AccessException {
        // Remote exceptions are not declared by the interface, so they are rethrown unchecked
        try {
            // Util.isLocal decides the path: a servant in the same ORB is called directly with
            // copied arguments, otherwise the call is marshalled over IIOP.
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    // The true flag asks for a reply; the stream writes the arguments in the exact
                    // order the server's skeleton reads them, so changing their order or types
                    // breaks the wire contract.
                    OutputStream out = (OutputStream) _request("getMappingForStagingTable", true);
                    // write_value with the declared class lets the stream encode null or a
                    // subclass instance; ConnectionData must be Serializable or this cast fails.
                    out.write_value((Serializable) con, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    out.write_value((Serializable) tableName, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    in = (InputStream) _invoke(out);
                    // The reply holds a single value typed as Result; a mismatch with what the
                    // servant writes fails here.
                    Result __result = (Result) in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                    return (Result) __result;
                } catch (ApplicationException __ex) {
                    // An ApplicationException means the servant threw a declared exception; its
                    // reply stream starts with a repository id string followed by the exception
                    // value.
                    try {
                        in = (InputStream) __ex.getInputStream();
                        // The id is compared against the declared exceptions' repository ids; any
                        // other id becomes UnexpectedException, which reaches the caller through
                        // the outer rethrow.
                        String _id = in.read_string();
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        else throw new UnexpectedException(_id);
                    } catch (SystemException __sysEx) {
                        // A system error while unpacking the exception reply is mapped to a
                        // RemoteException like any other transport failure.
                        throw Util.mapSystemException(__sysEx);
                    }
                } catch (SystemException __ex) {
                    // CORBA system exceptions, such as communication or object-not-exist failures,
                    // are translated to their RMI RemoteException equivalents.
                    throw Util.mapSystemException(__ex);
                } catch (RemarshalException __rm) {
                    // A RemarshalException asks the stub to resend, for example after a location
                    // forward, so the whole call is repeated with the same arguments; there is no
                    // retry limit here.
                    return getMappingForStagingTable(con, tableName);
                } finally {
                    // The reply stream is released on every exit, including when it is still null
                    // because the request failed before a reply arrived.
                    _releaseReply(in);
                }
            } else {
                // Preinvoke returns null when the servant cannot be used locally, for example when
                // it lives in another classloader.
                ServantObject _so = _servant_preinvoke("getMappingForStagingTable", (class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                if (_so == null) {
                    // Calling again re-runs the isLocal check, which is how the call falls back to
                    // the remote path.
                    return getMappingForStagingTable(con, tableName);
                }
                try {
                    // The argument is copied so the servant cannot change the caller's object,
                    // which keeps the by-value rule that holds for remote calls; the String is
                    // immutable and passed as is.
                    ConnectionData _con_copy = (ConnectionData) Util.copyObject(con, _orb());
                    Result __result = null;
                    __result = ((AdminSchema) _so.servant).getMappingForStagingTable(_con_copy, tableName);
                    // The result is copied too, so the caller never shares state with the servant.
                    return (Result) Util.copyObject(__result, _orb());
                } catch (Throwable __ex) {
                    // Exceptions are copied for the same by-value reason before being rethrown.
                    Throwable __exception = (Throwable) Util.copyObject(__ex, _orb());
                    if (__exception instanceof ReposException) {
                        throw (ReposException) __exception;
                    }
                    else if (__exception instanceof AccessException) {
                        throw (AccessException) __exception;
                    }
                    // Anything not declared, including runtime errors from the servant, is wrapped
                    // by Util.wrapException, mostly into a RemoteException.
                    throw Util.wrapException(__exception);
                } finally {
                    // postinvoke must pair with every successful preinvoke, so it runs in finally
                    // even when the servant throws.
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            // The interface does not declare RemoteException, so rethrow$ lets any undeclared
            // throwable, remote failures among them, leave this method unchecked.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Get the table spaces.
     * @param con is a connection to a database instance 
     * @throws ReposException
     * @throws AccessException
     * @throws DataAccessException
     */
    public Result getTableSpaces(ConnectionData con) throws ReposException, AccessException, DataAccessException {
        // Remote exceptions are not declared by the interface, so they are rethrown unchecked
        try {
            // Same local or remote split as getMappingForStagingTable; only one argument is sent
            // here.
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    OutputStream out = (OutputStream) _request("getTableSpaces", true);
                    out.write_value((Serializable) con, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    in = (InputStream) _invoke(out);
                    Result __result = (Result) in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                    return (Result) __result;
                } catch (ApplicationException __ex) {
                    try {
                        in = (InputStream) __ex.getInputStream();
                        String _id = in.read_string();
                        // Besides ReposEx and AccessEx, this call can also carry DataAccessEx,
                        // which must match a DataAccessException declared in the interface.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) throw (DataAccessException) in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                        else throw new UnexpectedException(_id);
                    } catch (SystemException __sysEx) {
                        throw Util.mapSystemException(__sysEx);
                    }
                } catch (SystemException __ex) {
                    throw Util.mapSystemException(__ex);
                } catch (RemarshalException __rm) {
                    // Resend on remarshal, with no limit on the number of tries.
                    return getTableSpaces(con);
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject _so = _servant_preinvoke("getTableSpaces", (class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                if (_so == null) {
                    // No usable local servant, so the call is retried and takes the remote path.
                    return getTableSpaces(con);
                }
                try {
                    ConnectionData _con_copy = (ConnectionData) Util.copyObject(con, _orb());
                    Result __result = null;
                    __result = ((AdminSchema) _so.servant).getTableSpaces(_con_copy);
                    return (Result) Util.copyObject(__result, _orb());
                } catch (Throwable __ex) {
                    // The copied exception keeps its type, so the instanceof checks below still
                    // match the declared exceptions.
                    Throwable __exception = (Throwable) Util.copyObject(__ex, _orb());
                    if (__exception instanceof ReposException) {
                        throw (ReposException) __exception;
                    }
                    else if (__exception instanceof AccessException) {
                        throw (AccessException) __exception;
                    }
                    else if (__exception instanceof DataAccessException) {
                        throw (DataAccessException) __exception;
                    }
                    throw Util.wrapException(__exception);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Get the temp table spaces.
     * @param con is a connection to a database instance 
     * @throws ReposException
     * @throws AccessException
     * @throws DataAccessException
     */
    public Result getTempTableSpaces(ConnectionData con) throws ReposException, AccessException, DataAccessException {
        // Remote exceptions are not declared by the interface, so they are rethrown unchecked
        try {
            // Same pattern as getTableSpaces, with the operation name getTempTableSpaces both on
            // the wire and in preinvoke; the names must match the servant's operation exactly.
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    OutputStream out = (OutputStream) _request("getTempTableSpaces", true);
                    out.write_value((Serializable) con, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    in = (InputStream) _invoke(out);
                    Result __result = (Result) in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                    return (Result) __result;
                } catch (ApplicationException __ex) {
                    try {
                        in = (InputStream) __ex.getInputStream();
                        String _id = in.read_string();
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) throw (DataAccessException) in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                        else throw new UnexpectedException(_id);
                    } catch (SystemException __sysEx) {
                        throw Util.mapSystemException(__sysEx);
                    }
                } catch (SystemException __ex) {
                    throw Util.mapSystemException(__ex);
                } catch (RemarshalException __rm) {
                    // Resend the whole request after a remarshal.
                    return getTempTableSpaces(con);
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject _so = _servant_preinvoke("getTempTableSpaces", (class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                if (_so == null) {
                    // Fallback to the remote path when preinvoke gives no servant.
                    return getTempTableSpaces(con);
                }
                try {
                    ConnectionData _con_copy = (ConnectionData) Util.copyObject(con, _orb());
                    Result __result = null;
                    __result = ((AdminSchema) _so.servant).getTempTableSpaces(_con_copy);
                    return (Result) Util.copyObject(__result, _orb());
                } catch (Throwable __ex) {
                    Throwable __exception = (Throwable) Util.copyObject(__ex, _orb());
                    if (__exception instanceof ReposException) {
                        throw (ReposException) __exception;
                    }
                    else if (__exception instanceof AccessException) {
                        throw (AccessException) __exception;
                    }
                    else if (__exception instanceof DataAccessException) {
                        throw (DataAccessException) __exception;
                    }
                    // Undeclared servant failures are wrapped and so reach callers as unchecked or
                    // remote errors, not as the declared types.
                    throw Util.wrapException(__exception);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

}
