package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.merge.MergeException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.database.sql.SelectStatementBuilder;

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
 * Client stub for AdminMerge. Each method either marshals the call to a remote servant or calls a
 * colocated servant directly, with copy semantics. Both paths raise the same checked exceptions.
 */
public class _AdminMerge_Stub extends Stub 
                              implements AdminMerge, Remote
{

    //-----------------------------------------------------------------
    //    Public methods
    //-----------------------------------------------------------------
    public QueryResult getMatchedRecords (ConnectionData cnxData,
                                          ReposPackage reposPack,
                                          SelectStatementBuilder matchedFilter,
                                          String onHoldFilter,
                                          int pageStartPos, 
                                          int pageSize,
                                          boolean fetch)
        throws MergeException, AccessException
    {
        try {
            // The local path is taken when the ORB reports that the servant is in the same
            // process. Otherwise the call is marshalled over IIOP.
            if (!Util.isLocal(this)) {
                InputStream _in = null;
                try {
                    try {
                        // 
                        // Marshal the call.
                        // 
                        OutputStream _out 
                            = (OutputStream) _request ("getMatchedRecords__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposPackage__com_torsanor_util_database_sql_SelectStatementBuilder__CORBA_WStringValue__long__long__boolean", true);

                        // Each cached Class field is filled on first use and reused after that.
                        // The order of the write calls must match the order in which the server
                        // reads the parameters.
                        _out.write_value ((Serializable) cnxData, 
                                          class$com$delos$cmx$server$datalayer$ConnectionData != null 
                                           ? class$com$delos$cmx$server$datalayer$ConnectionData 
                                           : (class$com$delos$cmx$server$datalayer$ConnectionData 
                                           = class$ ("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        _out.write_value ((Serializable) reposPack, 
                                          class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null 
                                           ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage 
                                           : (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage 
                                           = class$ ("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));
                        _out.write_value ((Serializable) matchedFilter, 
                                          class$com$delos$util$database$sql$SelectStatementBuilder != null 
                                           ? class$com$delos$util$database$sql$SelectStatementBuilder 
                                           : (class$com$delos$util$database$sql$SelectStatementBuilder 
                                           = class$ ("com.torsanor.util.database.sql.SelectStatementBuilder")));
                        // onHoldFilter is written as a value of type String, which the operation
                        // name encodes as CORBA_WStringValue. A null String is therefore written
                        // as a value, not as a plain wstring.
                        _out.write_value ((Serializable) onHoldFilter, 
                                          class$java$lang$String != null 
                                           ? class$java$lang$String 
                                           : (class$java$lang$String 
                                           = class$ ("java.lang.String")));
                        // The int parameters go out as IDL long, which is 32 bits, so the full int
                        // range is carried unchanged.
                        _out.write_long (pageStartPos);
                        _out.write_long (pageSize);
                        _out.write_boolean (fetch);

                        // 
                        // Call request.
                        // 
                        _in = (InputStream) _invoke (_out);

                        // 
                        // Get the result.
                        // 
                        QueryResult result = (QueryResult) 
                            _in.read_value (class$com$delos$cmx$server$admin$QueryResult != null ? class$com$delos$cmx$server$admin$QueryResult 
                                            : (class$com$delos$cmx$server$admin$QueryResult = class$("com.torsanor.cmx.server.admin.QueryResult")));
                        return result;
                    } catch (ApplicationException _ex) {
                        // The reply for a user exception starts with the repository id string. The
                        // id must be read first, because it decides which value type follows in
                        // the stream.
                        _in = (InputStream) _ex.getInputStream ();
                        String _id = _in.read_string();
                            // These ids must match the ids the server writes for MergeException
                            // and AccessException. If an id string is changed on one side only,
                            // that exception arrives here as UnexpectedException instead.
                            if (_id.equals ("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0"))
                                throw (MergeException) _in.read_value (class$com$delos$cmx$server$datalayer$merge$MergeException != null ? class$com$delos$cmx$server$datalayer$merge$MergeException 
                                            : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                            else if (_id.equals ("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException) _in.read_value (class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException 
                                            : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            // Reached only for a user exception whose id is neither of the two
                            // declared ones. The id is carried as the message.
                            throw new UnexpectedException (_id);
                    } catch (RemarshalException _rm) {
                        // A RemarshalException means the ORB wants the request sent again, often
                        // to a new target after a location forward. The call is repeated from the
                        // start with the same arguments, and each attempt marshals a fresh
                        // request.
                        return getMatchedRecords (cnxData, reposPack, matchedFilter, onHoldFilter, pageStartPos, 
                                                  pageSize, fetch);
                    }
                } catch (SystemException _sysEx) {
                    // CORBA system exceptions are turned into the matching RemoteException
                    // subclass before they leave the stub.
                    throw Util.mapSystemException(_sysEx);
                } finally {
                    // Releases the reply stream whether the call returned, threw, or failed before
                    // _in was set. In that last case _in is still null.
                    this._releaseReply (_in);
                }
            } else { // local
                ServantObject _so 
                    = _servant_preinvoke ("getMatchedRecords__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposPackage__com_torsanor_util_database_sql_SelectStatementBuilder__CORBA_WStringValue__long__long__boolean", 
                        class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge 
                                        : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                // A null ServantObject means the ORB will not hand out the local servant for this
                // call. Calling again re-runs the isLocal check, so the request can go over the
                // remote path. The parameters are passed unchanged.
                if (_so == null) {
                    // No local servant available: try the call again.
                    return getMatchedRecords (cnxData, reposPack, matchedFilter, onHoldFilter, pageStartPos, 
                                              pageSize, fetch);
                }
                try {
                    // 
                    // Copy the in/inout arguments.
                    // 
                    Object[] _inputs = Util.copyObjects (new Object[] {cnxData, reposPack, matchedFilter}, _orb());
                    // 
                    // Get the result.
                    // 
                    QueryResult _result = ((AdminMerge)_so.servant).
                                                getMatchedRecords ((ConnectionData)_inputs[0], 
                                                                   (ReposPackage)_inputs[1],
                                                                   (SelectStatementBuilder) _inputs[2],
                                                                   onHoldFilter,
                                                                   pageStartPos, 
                                                                   pageSize,
                                                                   fetch);

                    // The result is copied before it is returned, so the caller never holds the
                    // servant's own object. This matches what unmarshalling a remote reply gives.
                    return (QueryResult)Util.copyObject (_result, _orb());
                } catch (Throwable _ex) {
                    // The exception is copied for the same reason as the result. Only after
                    // copying is it checked against the declared types, so an instanceof test that
                    // matches always throws the copy.
                    Object _exCopy = Util.copyObject (_ex, _orb());
                    // Checked exceptions declared by AdminMerge are rethrown as they are. Any
                    // other Throwable is chained through Util.wrapException, so the caller sees
                    // the same kind of exception the remote path would produce.
                    if (_exCopy instanceof MergeException)
                        throw (MergeException)_exCopy;
                    else if (_exCopy instanceof AccessException)
                        throw (AccessException)_exCopy;
                    // 
                    // Chain the exception raised by the servant.
                    // 
                    throw Util.wrapException ((Throwable) _exCopy);
                } finally {
                    // Runs on every exit from the try block, including after an exception. Every
                    // successful _servant_preinvoke is matched by exactly one postinvoke. It is
                    // not reached when _so is null, because that branch returns before this try.
                    _servant_postinvoke (_so);
                }
            } // local
        } catch (Throwable undeclared$) {
            // Every Throwable from either path passes through here, including the declared
            // MergeException and AccessException.
            throw rethrow$(undeclared$);
        }
    }

    public QueryResult getMatchedRecordsForMatchedRecord (ConnectionData cnxData, 
                                                          ReposPackage reposPack,
                                                          String matchedId,
                                                          int pageStartPos, int pageSize,
                                                          boolean fetch)
        throws MergeException, AccessException
    {
        try {
            if (!Util.isLocal(this)) {
                InputStream _in = null;
                try {
                    try {
                        // 
                        // Marshal the call.
                        // 
                        OutputStream _out 
                            = (OutputStream) _request ("getMatchedRecordsForMatchedRecord", true);

                        _out.write_value ((Serializable) cnxData, 
                                          class$com$delos$cmx$server$datalayer$ConnectionData != null 
                                           ? class$com$delos$cmx$server$datalayer$ConnectionData 
                                           : (class$com$delos$cmx$server$datalayer$ConnectionData 
                                           = class$ ("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        _out.write_value ((Serializable) reposPack, 
                                          class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null 
                                           ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage 
                                           : (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage 
                                           = class$ ("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));
                        // matchedId is written as a String value, so null is allowed on the wire.
                        _out.write_value ((Serializable) matchedId, 
                                          class$java$lang$String != null 
                                           ? class$java$lang$String 
                                           : (class$java$lang$String 
                                           = class$ ("java.lang.String")));
                        _out.write_long (pageStartPos);
                        _out.write_long (pageSize);
                        _out.write_boolean (fetch);

                        // 
                        // Call request.
                        // 
                        _in = (InputStream) _invoke (_out);

                        // 
                        // Get the result.
                        // 
                        QueryResult result = (QueryResult) 
                            _in.read_value (class$com$delos$cmx$server$admin$QueryResult != null ? class$com$delos$cmx$server$admin$QueryResult 
                                            : (class$com$delos$cmx$server$admin$QueryResult = class$("com.torsanor.cmx.server.admin.QueryResult")));
                        return result;
                    } catch (ApplicationException _ex) {
                        _in = (InputStream) _ex.getInputStream ();
                        String _id = _in.read_string();
                            if (_id.equals ("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0"))
                                throw (MergeException) _in.read_value (class$com$delos$cmx$server$datalayer$merge$MergeException != null ? class$com$delos$cmx$server$datalayer$merge$MergeException 
                                            : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                            else if (_id.equals ("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException) _in.read_value (class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException 
                                            : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            throw new UnexpectedException (_id);
                    } catch (RemarshalException _rm) {
                        // The same retry on remarshal as in getMatchedRecords.
                        return getMatchedRecordsForMatchedRecord (cnxData, reposPack, matchedId, 
                                                                  pageStartPos, pageSize, fetch);
                    }
                } catch (SystemException _sysEx) {
                    throw Util.mapSystemException(_sysEx);
                } finally {
                    this._releaseReply (_in);
                }
            } else { // local
                ServantObject _so 
                    = _servant_preinvoke ("getMatchedRecordsForMatchedRecord", 
                        class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge 
                                        : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                // Falls back to a fresh attempt when no local servant is given. See
                // getMatchedRecords.
                if (_so == null) {
                    // No local servant available: try the call again.
                    return getMatchedRecordsForMatchedRecord (cnxData, reposPack, matchedId, 
                                                              pageStartPos, pageSize, fetch);
                }
                try {
                    // 
                    // Copy the in/inout arguments.
                    // 
                    Object[] _inputs = Util.copyObjects (new Object[] {cnxData, reposPack}, _orb());
                    // 
                    // Get the result.
                    // 
                    QueryResult _result = 
                        ((AdminMerge)_so.servant).
                            getMatchedRecordsForMatchedRecord ((ConnectionData)_inputs[0], 
                                                               (ReposPackage)_inputs[1],
                                                               matchedId, pageStartPos, pageSize,
                                                               fetch);
                    // The result is copied so the caller is kept apart from the servant's object.
                    return (QueryResult)Util.copyObject (_result, _orb());
                } catch (Throwable _ex) {
                    // The exception is copied before the type checks, as in getMatchedRecords.
                    Object _exCopy = Util.copyObject (_ex, _orb());
                    if (_exCopy instanceof MergeException)
                        throw (MergeException)_exCopy;
                    else if (_exCopy instanceof AccessException)
                        throw (AccessException)_exCopy;
                    // 
                    // Chain the exception raised by the servant.
                    // 
                    throw Util.wrapException ((Throwable) _exCopy);
                } finally {
                    // Matches the preinvoke on every exit from the try block.
                    _servant_postinvoke (_so);
                }
            } // local
        } catch (Throwable undeclared$) {
            // All Throwables from either path go through rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    public QueryResult getOnHoldRecords (ConnectionData cnxData, 
                                          ReposPackage reposPack,
                                          int pageStartPos, 
                                          int pageSize,
                                          boolean fetch)
        throws MergeException, AccessException
    {
        try {
            if (!Util.isLocal(this)) {
                InputStream _in = null;
                try {
                    try {
                        // 
                        // Marshal the call.
                        // 
                        OutputStream _out 
                            = (OutputStream) _request ("getOnHoldRecords", true);
                        _out.write_value ((Serializable) cnxData, 
                                          class$com$delos$cmx$server$datalayer$ConnectionData != null 
                                           ? class$com$delos$cmx$server$datalayer$ConnectionData 
                                           : (class$com$delos$cmx$server$datalayer$ConnectionData 
                                           = class$ ("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        _out.write_value ((Serializable) reposPack, 
                                          class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null 
                                           ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage 
                                           : (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage 
                                           = class$ ("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));
                        // Parameter order is cnxData, reposPack, pageStartPos, pageSize, fetch.
                        // The server reads them in the same order.
                        _out.write_long (pageStartPos);
                        _out.write_long (pageSize);
                        _out.write_boolean (fetch);

                        // 
                        // Call request.
                        // 
                        _in = (InputStream) _invoke (_out);
                        // 
                        // Get the result.
                        // 
                        QueryResult result = (QueryResult) 
                            _in.read_value (class$com$delos$cmx$server$admin$QueryResult != null ? class$com$delos$cmx$server$admin$QueryResult 
                                            : (class$com$delos$cmx$server$admin$QueryResult = class$("com.torsanor.cmx.server.admin.QueryResult")));
                        return result;
                    } catch (ApplicationException _ex) {
                        _in = (InputStream) _ex.getInputStream ();
                        String _id = _in.read_string();
                            if (_id.equals ("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0"))
                                throw (MergeException) _in.read_value (class$com$delos$cmx$server$datalayer$merge$MergeException != null ? class$com$delos$cmx$server$datalayer$merge$MergeException 
                                            : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                            else if (_id.equals ("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException) _in.read_value (class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException 
                                            : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            throw new UnexpectedException (_id);
                    } catch (RemarshalException _rm) {
                        // Resends the whole request after a remarshal.
                        return getOnHoldRecords (cnxData, reposPack, pageStartPos, pageSize, fetch);
                    }
                } catch (SystemException _sysEx) {
                    // Maps CORBA system exceptions to RemoteException subclasses.
                    throw Util.mapSystemException(_sysEx);
                } finally {
                    this._releaseReply (_in);
                }
            } else { // local
                ServantObject _so = _servant_preinvoke ("getOnHoldRecords", 
                    class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge 
                                        : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                // Tries again when no local servant is given. See getMatchedRecords.
                if (_so == null) {
                    // No local servant available: try the call again.
                    return getOnHoldRecords (cnxData, reposPack, pageStartPos, pageSize, fetch);
                }
                try {
                    // 
                    // Copy the in/inout arguments.
                    // 
                    Object[] _inputs = Util.copyObjects (new Object[] {cnxData, reposPack}, _orb());
                    // 
                    // Get the result.
                    // 
                    QueryResult _result = ((AdminMerge)_so.servant).
                                                getOnHoldRecords ((ConnectionData) _inputs[0], 
                                                                  (ReposPackage)_inputs[1],
                                                                  pageStartPos, pageSize, fetch);
                    // The result is returned as a copy, as a remote reply would be.
                    return (QueryResult)Util.copyObject (_result, _orb());
                } catch (Throwable _ex) {
                    // The exception is copied first, and only declared checked exceptions are
                    // rethrown unwrapped.
                    Object _exCopy = Util.copyObject (_ex, _orb());
                    if (_exCopy instanceof MergeException)
                        throw (MergeException)_exCopy;
                    else if (_exCopy instanceof AccessException)
                        throw (AccessException)_exCopy;
                    throw Util.wrapException ((Throwable) _exCopy);
                } finally {
                    // Always balances the successful preinvoke.
                    _servant_postinvoke (_so);
                }
            } // local
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    //-----------------------------------------------------------------
    //    Cached class objects
    //-----------------------------------------------------------------
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    /**
     * These Class caches are static and shared by all stub instances. Each starts null and is set
     * once, on first use.
     */
    static Class class$com$delos$cmx$server$datalayer$merge$MergeException;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$AdminMerge;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposPackage;
    static Class class$java$lang$String;
    static Class class$com$delos$cmx$server$admin$QueryResult;
    static Class class$com$delos$util$database$sql$SelectStatementBuilder;
}
