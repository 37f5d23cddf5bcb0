package com.torsanor.cmx.server.admin;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

/**
 * Client-side stub for AdminMerge. Each call goes over IIOP when the target is remote, or straight
 * to a servant in the same ORB when it is local.
 */
public class _AdminMerge_Stub extends Stub implements AdminMerge, 
        Remote {

    public com.torsanor.cmx.server.datalayer.ConnectionData mergeData(com.torsanor.cmx.server.datalayer.ConnectionData data, com.torsanor.cmx.server.datalayer.merge.MergeInfo info, com.torsanor.cmx.server.datalayer.merge.MergeInfo[] infos) throws com.torsanor.cmx.server.datalayer.merge.MergeException, com.torsanor.cmx.server.datalayer.repository.security.AccessException {
        // remote exceptions are not declared by the interface and are rethrown unchecked
        try {
            if(Util.isLocal(this) == false) {
                org.omg.CORBA_2_3.portable.OutputStream _request_out = null;
                org.omg.CORBA_2_3.portable.InputStream _request_in = null;
                try {
                    try {
                        // This operation name carries the parameter types, unlike the other two
                        // methods, which use plain names. The server side dispatches on this exact
                        // string, so it must not be edited or shortened.
                        _request_out = (org.omg.CORBA_2_3.portable.OutputStream)_request("mergeData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_merge_MergeInfo__org_omg_boxedRMI_com_torsanor_cmx_server_datalayer_merge_seq1_MergeInfo",true);
                        // Each value is written with its declared class, taken from a static field
                        // that is filled on first use. If two threads race on the first call, both
                        // store the same Class object.
                        _request_out.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        _request_out.write_value((Serializable)info, class$com$delos$cmx$server$datalayer$merge$MergeInfo != null ? class$com$delos$cmx$server$datalayer$merge$MergeInfo : (class$com$delos$cmx$server$datalayer$merge$MergeInfo = class$("com.torsanor.cmx.server.datalayer.merge.MergeInfo")));
                        // Array arguments use the JVM array descriptor name to load their class,
                        // not the element class.
                        _request_out.write_value((Serializable)infos, array$Lcom$delos$cmx$server$datalayer$merge$MergeInfo != null ? array$Lcom$delos$cmx$server$datalayer$merge$MergeInfo : (array$Lcom$delos$cmx$server$datalayer$merge$MergeInfo = class$("[Lcom.torsanor.cmx.server.datalayer.merge.MergeInfo;")));
                        // _invoke sends the request and blocks for the reply. A declared user
                        // exception arrives as ApplicationException, and a request to resend
                        // arrives as RemarshalException.
                        _request_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_request_out);
                        com.torsanor.cmx.server.datalayer.ConnectionData _result = (com.torsanor.cmx.server.datalayer.ConnectionData)_request_in.read_value(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        return (com.torsanor.cmx.server.datalayer.ConnectionData)_result;
                    } catch(org.omg.CORBA.portable.ApplicationException _exception) {
                        _request_in = (org.omg.CORBA_2_3.portable.InputStream)_exception.getInputStream();
                        // The repository id is read before the exception body because it decides
                        // which class the body is read as. Ids that match no check become
                        // UnexpectedException.
                        String _exception_id = _request_in.read_string();
                        // These ids must match the ones the server writes. Adding a declared
                        // exception to the interface needs a new check here as well as a new
                        // instanceof check in the local branch.
                        if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                            throw (com.torsanor.cmx.server.datalayer.merge.MergeException)_request_in.read_value(class$com$delos$cmx$server$datalayer$merge$MergeException != null ? class$com$delos$cmx$server$datalayer$merge$MergeException : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                        }
                        if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)_request_in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }
                        throw new UnexpectedException(_exception_id);
                    } catch(org.omg.CORBA.portable.RemarshalException _exception) {
                        // The whole call is rebuilt and sent again by recursion. This code puts no
                        // limit on how many times that can happen.
                        return mergeData(data, info, infos);
                    }
                } catch(org.omg.CORBA.SystemException _exception) {
                    // ORB system exceptions are turned into RMI exceptions here, so callers never
                    // see CORBA types.
                    throw Util.mapSystemException(_exception);
                } finally {
                    // This runs on every path. _request_in is still null if the call failed before
                    // a reply stream existed.
                    _releaseReply(_request_in);
                }
            } else {
                // A local object still goes through preinvoke. A null result means the servant
                // cannot be used in-process right now, so the method calls itself again and
                // repeats the isLocal check.
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("mergeData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_merge_MergeInfo__org_omg_boxedRMI_com_torsanor_cmx_server_datalayer_merge_seq1_MergeInfo",class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                if(_so == null) {
                    return mergeData(data, info, infos);
                }
                try {
                    Object _arg_copies[] =  new Object[] {
                        data, info, infos
                    };
                    // The arguments are copied so the servant never shares objects with the
                    // caller, which keeps the same pass-by-value behaviour as the remote path.
                    // They are copied in one call so that objects shared between arguments stay
                    // shared in the copies.
                    _arg_copies = Util.copyObjects(_arg_copies,_orb());
                    // The parameters are reassigned so the servant receives the copies, not the
                    // caller's originals.
                    data = (com.torsanor.cmx.server.datalayer.ConnectionData)_arg_copies[0];
                    info = (com.torsanor.cmx.server.datalayer.merge.MergeInfo)_arg_copies[1];
                    infos = (com.torsanor.cmx.server.datalayer.merge.MergeInfo[])_arg_copies[2];
                    Object _result = ((com.torsanor.cmx.server.admin.AdminMerge)_so.servant).mergeData(data, info, infos);
                    // The result is copied for the same reason, so the caller cannot alias objects
                    // held by the servant.
                    return (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(_result, _orb());
                } catch(Throwable ex) {
                    // The exception is copied before it is inspected, so the caller never holds
                    // the servant's instance. Only the declared types are rethrown as they are;
                    // everything else goes through Util.wrapException.
                    Throwable exCopy = (Throwable)Util.copyObject(ex,_orb());
                    if(exCopy instanceof com.torsanor.cmx.server.datalayer.merge.MergeException)
                        throw (com.torsanor.cmx.server.datalayer.merge.MergeException)exCopy;
                    if(exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
                    throw Util.wrapException(exCopy);
                } finally {
                    // Every preinvoke that returned a servant is paired with postinvoke, including
                    // when the servant throws.
                    _servant_postinvoke(_so);
                }
            }
        } catch(Throwable undeclared) {
            // This catch wraps the whole method, so declared exceptions thrown above also pass
            // through rethrow$, not just undeclared ones.
            throw rethrow$(undeclared);
        }
    }

    /**
     * Uses the same two-path protocol as mergeData: the remote path decodes user exceptions by
     * repository id, and the local path copies the arguments, the result and any exception.
     */
    public com.torsanor.cmx.server.datalayer.ConnectionData acceptUnmergedRecord(com.torsanor.cmx.server.datalayer.ConnectionData data, com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject object, String strings[]) throws com.torsanor.cmx.server.datalayer.merge.MergeException, com.torsanor.cmx.server.datalayer.repository.security.AccessException {
        // remote exceptions are not declared by the interface and are rethrown unchecked
        try {
            if(Util.isLocal(this) == false) {
                org.omg.CORBA_2_3.portable.OutputStream _request_out = null;
                org.omg.CORBA_2_3.portable.InputStream _request_in = null;
                try {
                    try {
                        _request_out = (org.omg.CORBA_2_3.portable.OutputStream)_request("acceptUnmergedRecord",true);
                        _request_out.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        _request_out.write_value((Serializable)object, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                        // The String array is sent as a value with the String[] class. A null
                        // array is passed to write_value as it is.
                        _request_out.write_value((Serializable)strings, array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
                        _request_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_request_out);
                        com.torsanor.cmx.server.datalayer.ConnectionData _result = (com.torsanor.cmx.server.datalayer.ConnectionData)_request_in.read_value(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        return (com.torsanor.cmx.server.datalayer.ConnectionData)_result;
                    } catch(org.omg.CORBA.portable.ApplicationException _exception) {
                        _request_in = (org.omg.CORBA_2_3.portable.InputStream)_exception.getInputStream();
                        String _exception_id = _request_in.read_string();
                        if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                            throw (com.torsanor.cmx.server.datalayer.merge.MergeException)_request_in.read_value(class$com$delos$cmx$server$datalayer$merge$MergeException != null ? class$com$delos$cmx$server$datalayer$merge$MergeException : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                        }
                        if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)_request_in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }
                        throw new UnexpectedException(_exception_id);
                    } catch(org.omg.CORBA.portable.RemarshalException _exception) {
                        // On a remarshal request, the call is resent by recursion with the same
                        // arguments.
                        return acceptUnmergedRecord(data, object, strings);
                    }
                } catch(org.omg.CORBA.SystemException _exception) {
                    throw Util.mapSystemException(_exception);
                } finally {
                    _releaseReply(_request_in);
                }
            } else {
                // The name given to preinvoke must match the one used on the remote path.
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("acceptUnmergedRecord",class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                // The servant is not available locally, so the method calls itself again and
                // re-checks isLocal.
                if(_so == null) {
                    return acceptUnmergedRecord(data, object, strings);
                }
                try {
                    Object _arg_copies[] =  new Object[] {
                        data, object, strings
                    };
                    // Copying keeps the caller's ReposBaseObject and array from being changed by
                    // the servant.
                    _arg_copies = Util.copyObjects(_arg_copies,_orb());
                    data = (com.torsanor.cmx.server.datalayer.ConnectionData)_arg_copies[0];
                    object = (com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject)_arg_copies[1];
                    strings = (String[])_arg_copies[2];
                    Object _result = ((com.torsanor.cmx.server.admin.AdminMerge)_so.servant).acceptUnmergedRecord(data, object, strings);
                    return (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(_result, _orb());
                } catch(Throwable ex) {
                    Throwable exCopy = (Throwable)Util.copyObject(ex,_orb());
                    if(exCopy instanceof com.torsanor.cmx.server.datalayer.merge.MergeException)
                        throw (com.torsanor.cmx.server.datalayer.merge.MergeException)exCopy;
                    if(exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        } catch(Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * This method declares four exceptions. The ApplicationException branch and the local
     * instanceof chain must list the same set, or a declared exception will arrive as
     * UnexpectedException or be passed to Util.wrapException.
     */
    public com.torsanor.cmx.server.admin.Result acceptAssignedUnmergedRecords(com.torsanor.cmx.server.datalayer.ConnectionData data, com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject object) throws com.torsanor.cmx.server.datalayer.merge.MergeException, com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.batch.ProcessLockedException, com.torsanor.cmx.server.datalayer.access.DataAccessException {
        // remote exceptions are not declared by the interface and are rethrown unchecked
        try {
            if(Util.isLocal(this) == false) {
                org.omg.CORBA_2_3.portable.OutputStream _request_out = null;
                org.omg.CORBA_2_3.portable.InputStream _request_in = null;
                try {
                    try {
                        _request_out = (org.omg.CORBA_2_3.portable.OutputStream)_request("acceptAssignedUnmergedRecords",true);
                        _request_out.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        _request_out.write_value((Serializable)object, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                        _request_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_request_out);
                        com.torsanor.cmx.server.admin.Result _result = (com.torsanor.cmx.server.admin.Result)_request_in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        return (com.torsanor.cmx.server.admin.Result)_result;
                    } catch(org.omg.CORBA.portable.ApplicationException _exception) {
                        _request_in = (org.omg.CORBA_2_3.portable.InputStream)_exception.getInputStream();
                        String _exception_id = _request_in.read_string();
                        if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                            throw (com.torsanor.cmx.server.datalayer.merge.MergeException)_request_in.read_value(class$com$delos$cmx$server$datalayer$merge$MergeException != null ? class$com$delos$cmx$server$datalayer$merge$MergeException : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                        }
                        if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)_request_in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }
                        // The id strings use the Ex suffix, not the Java class name. Match them
                        // against what the server writes, not against the class name.
                        if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/batch/ProcessLockedEx:1.0")) {
                            throw (com.torsanor.cmx.server.datalayer.batch.ProcessLockedException)_request_in.read_value(class$com$delos$cmx$server$datalayer$batch$ProcessLockedException != null ? class$com$delos$cmx$server$datalayer$batch$ProcessLockedException : (class$com$delos$cmx$server$datalayer$batch$ProcessLockedException = class$("com.torsanor.cmx.server.datalayer.batch.ProcessLockedException")));
                        }
                        if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)_request_in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                        }
                        throw new UnexpectedException(_exception_id);
                    } catch(org.omg.CORBA.portable.RemarshalException _exception) {
                        return acceptAssignedUnmergedRecords(data, object);
                    }
                } catch(org.omg.CORBA.SystemException _exception) {
                    throw Util.mapSystemException(_exception);
                } finally {
                    _releaseReply(_request_in);
                }
            } else {
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("acceptAssignedUnmergedRecords",class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                if(_so == null) {
                    // The servant is unavailable locally, so the method calls itself again.
                    return acceptAssignedUnmergedRecords(data, object);
                }
                try {
                    Object _arg_copies[] =  new Object[] {
                        data, object
                    };
                    // Only the two arguments are copied. The returned Result is copied separately
                    // below.
                    _arg_copies = Util.copyObjects(_arg_copies,_orb());
                    data = (com.torsanor.cmx.server.datalayer.ConnectionData)_arg_copies[0];
                    object = (com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject)_arg_copies[1];
                    Object _result = ((com.torsanor.cmx.server.admin.AdminMerge)_so.servant).acceptAssignedUnmergedRecords(data, object);
                    return (com.torsanor.cmx.server.admin.Result)Util.copyObject(_result, _orb());
                } catch(Throwable ex) {
                    Throwable exCopy = (Throwable)Util.copyObject(ex,_orb());
                    if(exCopy instanceof com.torsanor.cmx.server.datalayer.merge.MergeException)
                        throw (com.torsanor.cmx.server.datalayer.merge.MergeException)exCopy;
                    if(exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
                    // The instanceof checks are tried in order. Because they are not nested, the
                    // order matters only if one of these exception types extends another.
                    if(exCopy instanceof com.torsanor.cmx.server.datalayer.batch.ProcessLockedException)
                        throw (com.torsanor.cmx.server.datalayer.batch.ProcessLockedException)exCopy;
                    if(exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
                        throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)exCopy;
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        } catch(Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }
	
	/**
	 * Class cache fields used by the write_value and read_value calls. Each stays null until the
	 * first call that needs it.
	 */
	static Class class$com$delos$cmx$server$datalayer$ConnectionData;
	static Class class$com$delos$cmx$server$admin$Result;
	static Class class$com$delos$cmx$server$datalayer$merge$MergeException;
	static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
	static Class class$com$delos$cmx$server$admin$AdminMerge;
	static Class class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject;
	static Class class$com$delos$cmx$server$datalayer$merge$MergeInfo;
	static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
	static Class class$com$delos$cmx$server$datalayer$batch$ProcessLockedException;
	/**
	 * Array class caches are keyed by JVM descriptor, separate from the element class fields.
	 */
	static Class array$Lcom$delos$cmx$server$datalayer$merge$MergeInfo;
	static Class array$Ljava$lang$String;

}
