package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.batch.ProcessLockedException;
import com.torsanor.cmx.server.datalayer.merge.MergeException;
import com.torsanor.cmx.server.datalayer.merge.MergeInfo;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;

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

// Generated CORBA stub for the AdminMerge remote interface.
public class _AdminMerge_Stub extends Stub implements AdminMerge, Remote {
    /**
     * Sends getMergeInfo with four arguments in a fixed order: connection data, package, and two
     * strings. The server must read them in that same order. MergeException, AccessException and
     * ReposException reach the caller typed; all other failures arrive wrapped or mapped.
     */
    public Result getMergeInfo(ConnectionData p0, ReposPackage p1, String p2, String p3)
        throws MergeException,AccessException,ReposException
    {
        try {
        while (true) {
            // Each pass of the loop chooses between a marshalled remote call and a direct call on
            // a servant in the same virtual machine. The loop is left only by a return or a throw.
            if (!Util.isLocal(this)) {
                InputStream _in = null;
                try {
                    try {
                        // The true flag asks for a reply, which the call waits for in _invoke
                        // before the result can be read.
                        OutputStream _out = (OutputStream)_request("getMergeInfo",true);
                        // Each class is looked up by name the first time it is needed and then
                        // kept in its static field, so that later calls skip the lookup. A race
                        // between threads at most repeats the lookup.
                        _out.write_value((Serializable)p0,(class$com$delos$cmx$server$datalayer$ConnectionData!=null?class$com$delos$cmx$server$datalayer$ConnectionData:(class$com$delos$cmx$server$datalayer$ConnectionData=class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        _out.write_value((Serializable)p1,(class$com$delos$cmx$server$datalayer$repository$table$ReposPackage!=null?class$com$delos$cmx$server$datalayer$repository$table$ReposPackage:(class$com$delos$cmx$server$datalayer$repository$table$ReposPackage=class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage"))));
                        _out.write_value((Serializable)p2,(class$java$lang$String!=null?class$java$lang$String:(class$java$lang$String=class$("java.lang.String"))));
                        _out.write_value((Serializable)p3,(class$java$lang$String!=null?class$java$lang$String:(class$java$lang$String=class$("java.lang.String"))));
                        _in = (InputStream)_invoke(_out);
                        Result _result = (Result)_in.read_value((class$com$delos$cmx$server$admin$Result!=null?class$com$delos$cmx$server$admin$Result:(class$com$delos$cmx$server$admin$Result=class$("com.torsanor.cmx.server.admin.Result"))));
                        return _result;
                    } catch (ApplicationException _ex) {
                        // Declared exceptions come back as an application exception, whose stream
                        // starts with a repository id string followed by the value. The id must be
                        // read first, because it decides which class the value is read as.
                        _in = (InputStream)_ex.getInputStream();
                        String _id = _in.read_string();
                        // Each id here must match the one the server side writes for that
                        // exception type. An id that is not listed turns into an
                        // UnexpectedException carrying the raw id, rather than being read as a
                        // value.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                            throw (MergeException)_in.read_value((class$com$delos$cmx$server$datalayer$merge$MergeException!=null?class$com$delos$cmx$server$datalayer$merge$MergeException:(class$com$delos$cmx$server$datalayer$merge$MergeException=class$("com.torsanor.cmx.server.datalayer.merge.MergeException"))));
                        } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException!=null?class$com$delos$cmx$server$datalayer$repository$security$AccessException:(class$com$delos$cmx$server$datalayer$repository$security$AccessException=class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
                        } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            throw (ReposException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException!=null?class$com$delos$cmx$server$datalayer$repository$ReposException:(class$com$delos$cmx$server$datalayer$repository$ReposException=class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException _rm) {
                        // the request is sent again on the next pass
                    }
                } catch (SystemException _sys) {
                    // CORBA system exceptions are mapped to their RMI counterparts, so callers see
                    // RemoteException subtypes and never ORB types.
                    throw Util.mapSystemException(_sys);
                } finally {
                    // The reply stream is released on every exit path. _in is still null when the
                    // failure comes before _invoke returns, for example on a remarshal or a system
                    // exception thrown while writing.
                    _releaseReply(_in);
                }
            } else {
                ServantObject _so = _servant_preinvoke("getMergeInfo",(class$com$delos$cmx$server$admin$AdminMerge!=null?class$com$delos$cmx$server$admin$AdminMerge:(class$com$delos$cmx$server$admin$AdminMerge=class$("com.torsanor.cmx.server.admin.AdminMerge"))));
                // A null servant means the local call could not go ahead, so the loop goes round
                // again and tests Util.isLocal once more. The call may then go out as a remote
                // request instead.
                if (_so == null) {
                    continue;
                }
                try {
                    // Local calls share the caller's address space, so arguments are copied first;
                    // this keeps remote-call semantics where the servant cannot change the
                    // caller's objects. Only p0 and p1 are copied, while p2 and p3 are passed as
                    // they are.
                    Object[] _args = Util.copyObjects(new Object[]{ p0, p1 }, _orb());
                    p0 = (ConnectionData)_args[0];
                    p1 = (ReposPackage)_args[1];
                    Result _result = ((AdminMerge)_so.servant).getMergeInfo(p0,p1,p2,p3);
                    // The result is copied before it is returned, so the servant keeps no
                    // reference to an object the caller can change.
                    return (Result)Util.copyObject(_result,_orb());
                } catch (Throwable _ex) {
                    // The exception is copied before it is rethrown, just as results are, so the
                    // caller never holds the servant's own instance. Declared types are rethrown
                    // as they are, and everything else is wrapped by Util.wrapException.
                    Object _exCopy = Util.copyObject(_ex,_orb());
                    if (_exCopy instanceof MergeException) throw (MergeException)_exCopy;
                    if (_exCopy instanceof AccessException) throw (AccessException)_exCopy;
                    if (_exCopy instanceof ReposException) throw (ReposException)_exCopy;
                    throw Util.wrapException((Throwable)_exCopy);
                } finally {
                    // Every servant obtained from _servant_preinvoke is handed back here, whether
                    // the call returned or threw, so that each preinvoke has a matching
                    // postinvoke.
                    _servant_postinvoke(_so);
                }
            }
        }
        } catch (Throwable __error) {
            // Every throwable from the loop passes through rethrow$, which is not defined in the
            // code shown here.
            throw rethrow$(__error);
        }
    }

    /**
     * Merges using the given MergeInfo and returns ConnectionData. The declared failures are
     * MergeException, DataAccessException and AccessException.
     */
    public ConnectionData mergeData(ConnectionData p0, MergeInfo p1)
        throws MergeException,DataAccessException,AccessException
    {
        try {
        while (true) {
            if (!Util.isLocal(this)) {
                InputStream _in = null;
                try {
                    try {
                        // This operation name carries its parameter types, in the form used for
                        // overloaded methods. It must match the server's name exactly, or the call
                        // will not reach the right method, and the same name is also passed to
                        // _servant_preinvoke below.
                        OutputStream _out = (OutputStream)_request("mergeData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_merge_MergeInfo",true);
                        _out.write_value((Serializable)p0,(class$com$delos$cmx$server$datalayer$ConnectionData!=null?class$com$delos$cmx$server$datalayer$ConnectionData:(class$com$delos$cmx$server$datalayer$ConnectionData=class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        _out.write_value((Serializable)p1,(class$com$delos$cmx$server$datalayer$merge$MergeInfo!=null?class$com$delos$cmx$server$datalayer$merge$MergeInfo:(class$com$delos$cmx$server$datalayer$merge$MergeInfo=class$("com.torsanor.cmx.server.datalayer.merge.MergeInfo"))));
                        _in = (InputStream)_invoke(_out);
                        ConnectionData _result = (ConnectionData)_in.read_value((class$com$delos$cmx$server$datalayer$ConnectionData!=null?class$com$delos$cmx$server$datalayer$ConnectionData:(class$com$delos$cmx$server$datalayer$ConnectionData=class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        return _result;
                    } catch (ApplicationException _ex) {
                        _in = (InputStream)_ex.getInputStream();
                        String _id = _in.read_string();
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                            throw (MergeException)_in.read_value((class$com$delos$cmx$server$datalayer$merge$MergeException!=null?class$com$delos$cmx$server$datalayer$merge$MergeException:(class$com$delos$cmx$server$datalayer$merge$MergeException=class$("com.torsanor.cmx.server.datalayer.merge.MergeException"))));
                        } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw (DataAccessException)_in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException!=null?class$com$delos$cmx$server$datalayer$access$DataAccessException:(class$com$delos$cmx$server$datalayer$access$DataAccessException=class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                        } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException!=null?class$com$delos$cmx$server$datalayer$repository$security$AccessException:(class$com$delos$cmx$server$datalayer$repository$security$AccessException=class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException _rm) {
                        // the request is sent again on the next pass
                    }
                } catch (SystemException _sys) {
                    throw Util.mapSystemException(_sys);
                } finally {
                    _releaseReply(_in);
                }
            } else {
                ServantObject _so = _servant_preinvoke("mergeData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_merge_MergeInfo",(class$com$delos$cmx$server$admin$AdminMerge!=null?class$com$delos$cmx$server$admin$AdminMerge:(class$com$delos$cmx$server$admin$AdminMerge=class$("com.torsanor.cmx.server.admin.AdminMerge"))));
                if (_so == null) {
                    continue;
                }
                try {
                    Object[] _args = Util.copyObjects(new Object[]{ p0, p1 }, _orb());
                    p0 = (ConnectionData)_args[0];
                    p1 = (MergeInfo)_args[1];
                    ConnectionData _result = ((AdminMerge)_so.servant).mergeData(p0,p1);
                    return (ConnectionData)Util.copyObject(_result,_orb());
                } catch (Throwable _ex) {
                    Object _exCopy = Util.copyObject(_ex,_orb());
                    if (_exCopy instanceof MergeException) throw (MergeException)_exCopy;
                    if (_exCopy instanceof DataAccessException) throw (DataAccessException)_exCopy;
                    if (_exCopy instanceof AccessException) throw (AccessException)_exCopy;
                    throw Util.wrapException((Throwable)_exCopy);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        }
        } catch (Throwable __error) {
            throw rethrow$(__error);
        }
    }

    /**
     * Has the same arguments as mergeData but returns a Result. It can also throw
     * ProcessLockedException, which is decoded both from the remote id and on the local path.
     */
    public Result mergeDataAsync(ConnectionData p0, MergeInfo p1)
        throws MergeException,DataAccessException,AccessException,ProcessLockedException
    {
        try {
        while (true) {
            if (!Util.isLocal(this)) {
                InputStream _in = null;
                try {
                    try {
                        OutputStream _out = (OutputStream)_request("mergeDataAsync",true);
                        _out.write_value((Serializable)p0,(class$com$delos$cmx$server$datalayer$ConnectionData!=null?class$com$delos$cmx$server$datalayer$ConnectionData:(class$com$delos$cmx$server$datalayer$ConnectionData=class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        _out.write_value((Serializable)p1,(class$com$delos$cmx$server$datalayer$merge$MergeInfo!=null?class$com$delos$cmx$server$datalayer$merge$MergeInfo:(class$com$delos$cmx$server$datalayer$merge$MergeInfo=class$("com.torsanor.cmx.server.datalayer.merge.MergeInfo"))));
                        _in = (InputStream)_invoke(_out);
                        Result _result = (Result)_in.read_value((class$com$delos$cmx$server$admin$Result!=null?class$com$delos$cmx$server$admin$Result:(class$com$delos$cmx$server$admin$Result=class$("com.torsanor.cmx.server.admin.Result"))));
                        return _result;
                    } catch (ApplicationException _ex) {
                        _in = (InputStream)_ex.getInputStream();
                        String _id = _in.read_string();
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                            throw (MergeException)_in.read_value((class$com$delos$cmx$server$datalayer$merge$MergeException!=null?class$com$delos$cmx$server$datalayer$merge$MergeException:(class$com$delos$cmx$server$datalayer$merge$MergeException=class$("com.torsanor.cmx.server.datalayer.merge.MergeException"))));
                        } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw (DataAccessException)_in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException!=null?class$com$delos$cmx$server$datalayer$access$DataAccessException:(class$com$delos$cmx$server$datalayer$access$DataAccessException=class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                        } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException!=null?class$com$delos$cmx$server$datalayer$repository$security$AccessException:(class$com$delos$cmx$server$datalayer$repository$security$AccessException=class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
                        } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/batch/ProcessLockedEx:1.0")) {
                            throw (ProcessLockedException)_in.read_value((class$com$delos$cmx$server$datalayer$batch$ProcessLockedException!=null?class$com$delos$cmx$server$datalayer$batch$ProcessLockedException:(class$com$delos$cmx$server$datalayer$batch$ProcessLockedException=class$("com.torsanor.cmx.server.datalayer.batch.ProcessLockedException"))));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException _rm) {
                        // the request is sent again on the next pass
                    }
                } catch (SystemException _sys) {
                    throw Util.mapSystemException(_sys);
                } finally {
                    _releaseReply(_in);
                }
            } else {
                ServantObject _so = _servant_preinvoke("mergeDataAsync",(class$com$delos$cmx$server$admin$AdminMerge!=null?class$com$delos$cmx$server$admin$AdminMerge:(class$com$delos$cmx$server$admin$AdminMerge=class$("com.torsanor.cmx.server.admin.AdminMerge"))));
                if (_so == null) {
                    continue;
                }
                try {
                    Object[] _args = Util.copyObjects(new Object[]{ p0, p1 }, _orb());
                    p0 = (ConnectionData)_args[0];
                    p1 = (MergeInfo)_args[1];
                    Result _result = ((AdminMerge)_so.servant).mergeDataAsync(p0,p1);
                    return (Result)Util.copyObject(_result,_orb());
                } catch (Throwable _ex) {
                    Object _exCopy = Util.copyObject(_ex,_orb());
                    if (_exCopy instanceof MergeException) throw (MergeException)_exCopy;
                    if (_exCopy instanceof DataAccessException) throw (DataAccessException)_exCopy;
                    if (_exCopy instanceof AccessException) throw (AccessException)_exCopy;
                    // ProcessLockedException is checked here just as the other declared types are,
                    // so a local caller sees the same types as a remote one.
                    if (_exCopy instanceof ProcessLockedException) throw (ProcessLockedException)_exCopy;
                    throw Util.wrapException((Throwable)_exCopy);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        }
        } catch (Throwable __error) {
            throw rethrow$(__error);
        }
    }

    /**
     * These are lazily filled caches of Class objects, one per type that is marshalled or used in
     * a lookup. String is shared by both string parameters.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$merge$MergeException;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$AdminMerge;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposPackage;
    static Class class$java$lang$String;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$merge$MergeInfo;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$com$delos$cmx$server$datalayer$batch$ProcessLockedException;
}
