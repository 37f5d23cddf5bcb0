package com.torsanor.cmx.server.admin.physical;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

import java.io.Serializable;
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
 * Stub for the AdminSchema RMI service.
 */
public class _AdminSchema_Stub extends Stub implements AdminSchema, Remote {

    /**
     * Class objects for the marshalled types, each resolved by name on first use and then reused.
     * Two threads racing on a null field both store the same class, so the lack of locking only
     * costs a repeat lookup.
     */
    static Class class$java$util$List;
    static Class class$com$delos$cmx$server$admin$physical$AdminSchema;
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposTable;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposColumn;

    /**
     * Asks the server whether the given column holds null values. A remote object is reached over
     * IIOP; a servant in the same ORB is called directly with copied arguments.
     */
    public Result doesColumnHaveNullValues(ConnectionData cd, ReposColumn reposColumn) throws AccessException, ReposException {
        // remote exceptions are not declared by the interface, so they are thrown unchecked
        try {
            // A stub co-located with its servant skips marshalling but still has to copy values,
            // so the caller sees the same semantics as a remote call.
            if (!Util.isLocal(this)) {

                InputStream _in = null;
                try {
                    try {
                        // The true flag means a reply is expected. Arguments must be written in
                        // the same order the server side reads them, connection data first.
                        OutputStream _out = (OutputStream) _request("doesColumnHaveNullValues", true);
                        _out.write_value((Serializable) cd, (class$com$delos$cmx$server$datalayer$ConnectionData == null ? (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : class$com$delos$cmx$server$datalayer$ConnectionData));
                        _out.write_value((Serializable) reposColumn, (class$com$delos$cmx$server$datalayer$repository$table$ReposColumn == null ? (class$com$delos$cmx$server$datalayer$repository$table$ReposColumn = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposColumn")) : class$com$delos$cmx$server$datalayer$repository$table$ReposColumn));
                        // _in stays null until a reply arrives, so the finally block below may
                        // release a null stream.
                        _in = (InputStream) _invoke(_out);
                        Result _result = (Result) _in.read_value((class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result));
                        return _result;
                    } catch (ApplicationException _exception) {
                        // A declared exception arrives as a repository id string followed by the
                        // exception value. The id must be read first to pick the type to
                        // unmarshal.
                        _in = (InputStream) _exception.getInputStream();
                        String _id = _in.read_string();
                        // These ids must match the ones the server writes. Any id not listed here
                        // becomes an UnexpectedException instead of a typed one.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException) _in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException));
                        } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            throw (ReposException) _in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException == null ? (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")) : class$com$delos$cmx$server$datalayer$repository$ReposException));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException _exception) {
                        // The ORB asked for the request to be sent again, for example after a
                        // forward. The whole call is repeated, including the local check.
                        return doesColumnHaveNullValues(cd, reposColumn);
                    }
                } catch (SystemException _exception) {
                    // CORBA system exceptions are turned into the matching RemoteException
                    // subclass.
                    throw Util.mapSystemException(_exception);
                } finally {
                    // Runs on every path, so the reply stream is handed back even when
                    // unmarshalling throws.
                    _releaseReply(_in);
                }
            } else {
                ServantObject _so = _servant_preinvoke("doesColumnHaveNullValues", (class$com$delos$cmx$server$admin$physical$AdminSchema == null ? (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")) : class$com$delos$cmx$server$admin$physical$AdminSchema));
                // No local servant could be used for this call, so the call is retried. The retry
                // goes back through the local or remote decision.
                if (_so == null) {
                    return doesColumnHaveNullValues(cd, reposColumn);
                }
                try {
                    Object _arguments[] = new Object[2];
                    _arguments[0] = cd;
                    _arguments[1] = reposColumn;
                    // Both arguments are copied in one call so that objects shared between them
                    // stay shared in the copies. The servant can then change its arguments without
                    // touching the caller's.
                    Object _arguments_copy[] = (Object[]) Util.copyObjects(_arguments, _orb());
                    cd = (ConnectionData) _arguments_copy[0];
                    reposColumn = (ReposColumn) _arguments_copy[1];
                    Result _result = ((AdminSchema) _so.servant).doesColumnHaveNullValues(cd, reposColumn);
                    // The result is copied as well, so the caller and the servant never hold the
                    // same instance.
                    return (Result) Util.copyObject(_result, _orb());
                } catch (Throwable ex) {
                    // Thrown exceptions are copied too. Only the two declared types are rethrown
                    // as they are; anything else is wrapped.
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    if (exCopy instanceof AccessException) {
                        throw (AccessException) exCopy;
                    } else if (exCopy instanceof ReposException) {
                        throw (ReposException) exCopy;
                    }
                    throw Util.wrapException(exCopy);
                } finally {
                    // Pairs with _servant_preinvoke and must run even when the servant throws.
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            // Every throwable from either path ends here, the declared checked exceptions
            // included.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns the columns that have lookup rowids for the given connection. The remote, retry and
     * local paths follow the same scheme as doesColumnHaveNullValues.
     */
    public List getColumnsWithLookupRowids(ConnectionData cd) throws AccessException, ReposException {
        try {
            if (!Util.isLocal(this)) {
                InputStream _in = null;
                try {
                    try {
                        OutputStream _out = (OutputStream) _request("getColumnsWithLookupRowids", true);
                        _out.write_value((Serializable) cd, (class$com$delos$cmx$server$datalayer$ConnectionData == null ? (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : class$com$delos$cmx$server$datalayer$ConnectionData));
                        _in = (InputStream) _invoke(_out);
                        // List is an interface, so it is read as an abstract interface. The reply
                        // may carry either a value or an object reference.
                        List _result = (List) _in.read_abstract_interface((class$java$util$List == null ? (class$java$util$List = class$("java.util.List")) : class$java$util$List));
                        return _result;
                    } catch (ApplicationException _exception) {
                        _in = (InputStream) _exception.getInputStream();
                        String _id = _in.read_string();
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException) _in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException));
                        } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            throw (ReposException) _in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException == null ? (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")) : class$com$delos$cmx$server$datalayer$repository$ReposException));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException _exception) {
                        // Remarshal request: the whole call is repeated.
                        return getColumnsWithLookupRowids(cd);
                    }
                } catch (SystemException _exception) {
                    throw Util.mapSystemException(_exception);
                } finally {
                    _releaseReply(_in);
                }
            } else {
                ServantObject _so = _servant_preinvoke("getColumnsWithLookupRowids", (class$com$delos$cmx$server$admin$physical$AdminSchema == null ? (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")) : class$com$delos$cmx$server$admin$physical$AdminSchema));
                // No usable local servant; retry through the local or remote decision.
                if (_so == null) {
                    return getColumnsWithLookupRowids(cd);
                }
                try {
                    // There is only one argument, so a single copyObject is enough; no shared
                    // references need preserving.
                    cd = (ConnectionData) Util.copyObject(cd, _orb());
                    List _result = ((AdminSchema) _so.servant).getColumnsWithLookupRowids(cd);
                    // The returned list is copied so the caller cannot change the servant's list.
                    return (List) Util.copyObject(_result, _orb());
                } catch (Throwable ex) {
                    // Only AccessException and ReposException leave as checked exceptions; others
                    // are wrapped.
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    if (exCopy instanceof AccessException) {
                        throw (AccessException) exCopy;
                    } else if (exCopy instanceof ReposException) {
                        throw (ReposException) exCopy;
                    }
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Fetches the relationships of the given table. The throws clause lists ReposException first,
     * and the id checks and instanceof tests below follow that order.
     */
    public Result getTableRelationships(ConnectionData cd, ReposTable reposTable) throws ReposException, AccessException {
        try {
            if (!Util.isLocal(this)) {
                InputStream _in = null;
                try {
                    try {
                        // Connection data is written before the table; the server reads them in
                        // this order.
                        OutputStream _out = (OutputStream) _request("getTableRelationships", true);
                        _out.write_value((Serializable) cd, (class$com$delos$cmx$server$datalayer$ConnectionData == null ? (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : class$com$delos$cmx$server$datalayer$ConnectionData));
                        _out.write_value((Serializable) reposTable, (class$com$delos$cmx$server$datalayer$repository$table$ReposTable == null ? (class$com$delos$cmx$server$datalayer$repository$table$ReposTable = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposTable")) : class$com$delos$cmx$server$datalayer$repository$table$ReposTable));
                        _in = (InputStream) _invoke(_out);
                        Result _result = (Result) _in.read_value((class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result));
                        return _result;
                    } catch (ApplicationException _exception) {
                        _in = (InputStream) _exception.getInputStream();
                        String _id = _in.read_string();
                        // The ReposEx id is checked first here, the reverse of the other two
                        // methods. Either id still maps to its own exception type.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            throw (ReposException) _in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException == null ? (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")) : class$com$delos$cmx$server$datalayer$repository$ReposException));
                        } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException) _in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException _exception) {
                        // Remarshal request: the whole call is repeated.
                        return getTableRelationships(cd, reposTable);
                    }
                } catch (SystemException _exception) {
                    throw Util.mapSystemException(_exception);
                } finally {
                    _releaseReply(_in);
                }
            } else {
                ServantObject _so = _servant_preinvoke("getTableRelationships", (class$com$delos$cmx$server$admin$physical$AdminSchema == null ? (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")) : class$com$delos$cmx$server$admin$physical$AdminSchema));
                // No usable local servant; retry through the local or remote decision.
                if (_so == null) {
                    return getTableRelationships(cd, reposTable);
                }
                try {
                    Object _arguments[] = new Object[2];
                    _arguments[0] = cd;
                    _arguments[1] = reposTable;
                    // Both arguments are copied together to keep any references they share.
                    Object _arguments_copy[] = (Object[]) Util.copyObjects(_arguments, _orb());
                    cd = (ConnectionData) _arguments_copy[0];
                    reposTable = (ReposTable) _arguments_copy[1];
                    Result _result = ((AdminSchema) _so.servant).getTableRelationships(cd, reposTable);
                    // The result is copied before it reaches the caller.
                    return (Result) Util.copyObject(_result, _orb());
                } catch (Throwable ex) {
                    // A copy of the exception is thrown, not the servant's instance.
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    if (exCopy instanceof ReposException) {
                        throw (ReposException) exCopy;
                    } else if (exCopy instanceof AccessException) {
                        throw (AccessException) exCopy;
                    }
                    throw Util.wrapException(exCopy);
                } finally {
                    // Always pairs with the preinvoke above.
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
