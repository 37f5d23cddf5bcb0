package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.merge.MergeException;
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
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

public
class _AdminMerge_Stub extends Stub implements AdminMerge, Remote {

    /**
     * The repository id marks this stub as an RMI-IIOP proxy for AdminMerge, and _ids hands it out
     * unchanged. It must match the id the servant side reports, or narrowing to AdminMerge will
     * fail.
     */
    private static final String[] _type_ids = {
        "RMI:com.torsanor.cmx.server.admin.AdminMerge:0000000000000000"
    };

    /**
     * These cache the Class objects used for marshalling. Fields left unused by the methods below
     * stay null, because they are only filled on first use.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$merge$MergeException;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$AdminMerge;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposPackage;
    static Class class$java$lang$String;
    static Class class$com$delos$cmx$server$admin$QueryResult;
    static Class class$com$delos$util$database$sql$SelectStatementBuilder;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$merge$MergeInfo;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$com$delos$cmx$server$datalayer$batch$ProcessLockedException;
    static Class array$Lcom$delos$cmx$server$datalayer$merge$MergeInfo;
    static Class array$Ljava$lang$String;
    static Class class$java$lang$Exception;
    static Class class$com$delos$cmx$server$datalayer$Paging;
    public
    String[] _ids () {return _type_ids;}

    /**
     * This sends conData by value and returns the server's Result. It throws MergeException and
     * AccessException as declared. CORBA system errors arrive mapped to RemoteException subtypes.
     */
    public
    Result getMatchEnabledBasedObjectsAndPackages (ConnectionData conData)
        throws MergeException, AccessException
    {
        try {
        // The loop only ends by returning or throwing. Both paths use continue to retry after a
        // remarshal or a refused local dispatch.
        while (true) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    OutputStream out = (OutputStream)_request("getMatchEnabledBasedObjectsAndPackages", true);
                    // Class objects are looked up lazily and cached in the static fields. The
                    // check for null and the assignment are not synchronized, so two threads may
                    // both do the lookup. Both store the same Class, so this does no harm.
                    out.write_value((Serializable)conData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    in = (InputStream)_invoke(out);
                    Result $result = (Result)in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                    return $result;
                } catch (ApplicationException $ex) {
                    in = (InputStream)$ex.getInputStream();
                    // The reply body of a user exception starts with its repository id string, and
                    // the value follows only after it. The id must therefore be read first, and it
                    // alone decides which type to read next.
                    String _id = in.read_string();
                    // These ids must match the ones the server writes for each declared exception.
                    // If an id changes on one side only, the call ends in UnexpectedException
                    // instead of the typed exception.
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                        throw (MergeException)in.read_value((class$com$delos$cmx$server$datalayer$merge$MergeException != null) ? class$com$delos$cmx$server$datalayer$merge$MergeException : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                    }
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw (AccessException)in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    }
                    // Any user exception whose id is not declared for this method reaches the
                    // caller as UnexpectedException, with the id as its message.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // A RemarshalException means the request has to be sent again, for example
                    // after a location forward, so the loop restarts and builds a fresh request
                    // from the same arguments.
                    continue;
                } catch (SystemException $ex) {
                    throw Util.mapSystemException($ex);
                } finally {
                    // The reply stream is released on every path. On a failed request in is still
                    // null, and the release is still called.
                    _releaseReply(in);
                }
            } else {
                ServantObject $so = _servant_preinvoke("getMatchEnabledBasedObjectsAndPackages", (class$com$delos$cmx$server$admin$AdminMerge != null) ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                // _servant_preinvoke returns null when the servant cannot be used in-process. The
                // loop then runs again and checks Util.isLocal once more, which may switch to the
                // remote path.
                if ($so == null) {
                    continue;
                }
                try {
                    // Local calls still copy the argument through the ORB so the servant cannot
                    // change the caller's ConnectionData, matching the by-value semantics of a
                    // remote call. Passing conData directly would let either side's later changes
                    // leak across.
                    ConnectionData conData_copy = (ConnectionData)Util.copyObject(conData, _orb());
                    Result $result = (Result)((AdminMerge)$so.servant).getMatchEnabledBasedObjectsAndPackages(conData_copy);
                    // The result is copied back for the same reason as the argument, so the caller
                    // and the servant never share the returned Result.
                    return (Result)Util.copyObject($result, _orb());
                } catch (Throwable $ex) {
                    // The exception is copied before it is inspected, so the caller never holds an
                    // object the servant may still reference. Only MergeException and
                    // AccessException are rethrown as declared, and anything else is wrapped by
                    // Util.wrapException.
                    Throwable copyEx = (Throwable)Util.copyObject($ex, _orb());
                    if (copyEx instanceof MergeException) {
                        throw (MergeException)copyEx;
                    }
                    if (copyEx instanceof AccessException) {
                        throw (AccessException)copyEx;
                    }
                    throw Util.wrapException(copyEx);
                } finally {
                    // Each successful preinvoke needs a matching postinvoke, even when the servant
                    // call throws. This is why it sits in finally and not after the return.
                    _servant_postinvoke($so);
                }
            }
        }
        } catch (Throwable undeclared$) {
            // Every throwable from the loop goes through rethrow$, which lets the checked
            // exceptions leave a method that declares only MergeException and AccessException.
            throw rethrow$(undeclared$);
        }
    } // getMatchEnabledBasedObjectsAndPackages

    /**
     * This method follows the same protocol as getMatchEnabledBasedObjectsAndPackages, with the
     * operation name "getPackages". That name must match the server's operation exactly.
     */
    public
    Result getPackages (ConnectionData conData)
        throws MergeException, AccessException
    {
        try {
        while (true) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    OutputStream out = (OutputStream)_request("getPackages", true);
                    out.write_value((Serializable)conData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    in = (InputStream)_invoke(out);
                    Result $result = (Result)in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                    return $result;
                } catch (ApplicationException $ex) {
                    in = (InputStream)$ex.getInputStream();
                    String _id = in.read_string();
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                        throw (MergeException)in.read_value((class$com$delos$cmx$server$datalayer$merge$MergeException != null) ? class$com$delos$cmx$server$datalayer$merge$MergeException : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                    }
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw (AccessException)in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    }
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    continue;
                } catch (SystemException $ex) {
                    throw Util.mapSystemException($ex);
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject $so = _servant_preinvoke("getPackages", (class$com$delos$cmx$server$admin$AdminMerge != null) ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                // The retry here follows the same rule as the first method's servant check.
                if ($so == null) {
                    continue;
                }
                try {
                    ConnectionData conData_copy = (ConnectionData)Util.copyObject(conData, _orb());
                    Result $result = (Result)((AdminMerge)$so.servant).getPackages(conData_copy);
                    return (Result)Util.copyObject($result, _orb());
                } catch (Throwable $ex) {
                    Throwable copyEx = (Throwable)Util.copyObject($ex, _orb());
                    if (copyEx instanceof MergeException) {
                        throw (MergeException)copyEx;
                    }
                    if (copyEx instanceof AccessException) {
                        throw (AccessException)copyEx;
                    }
                    throw Util.wrapException(copyEx);
                } finally {
                    _servant_postinvoke($so);
                }
            }
        }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    } // getPackages

    /**
     * This method takes two arguments, which are written to the request in declaration order. The
     * server reads them in that same order, so swapping the two write_value calls would break
     * decoding.
     */
    public
    Result getMergeReadySystems (ConnectionData conData, ReposBaseObject basedOn)
        throws MergeException, AccessException
    {
        try {
        while (true) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    OutputStream out = (OutputStream)_request("getMergeReadySystems", true);
                    out.write_value((Serializable)conData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    // basedOn is written as a value typed as ReposBaseObject. Subclass instances
                    // are marshalled with their own type information.
                    out.write_value((Serializable)basedOn, (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null) ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                    in = (InputStream)_invoke(out);
                    Result $result = (Result)in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                    return $result;
                } catch (ApplicationException $ex) {
                    in = (InputStream)$ex.getInputStream();
                    String _id = in.read_string();
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                        throw (MergeException)in.read_value((class$com$delos$cmx$server$datalayer$merge$MergeException != null) ? class$com$delos$cmx$server$datalayer$merge$MergeException : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                    }
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw (AccessException)in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    }
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    continue;
                } catch (SystemException $ex) {
                    throw Util.mapSystemException($ex);
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject $so = _servant_preinvoke("getMergeReadySystems", (class$com$delos$cmx$server$admin$AdminMerge != null) ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                // The retry here follows the same rule as the first method's servant check.
                if ($so == null) {
                    continue;
                }
                try {
                    // copyObjects copies both arguments in one call so that any object reachable
                    // from both conData and basedOn stays shared in the copies, as it would after
                    // remote marshalling. Copying them one at a time would duplicate shared parts.
                    Object[] copyobj_params = Util.copyObjects(new Object[] {conData,basedOn}, _orb());
                    ConnectionData conData_copy = (ConnectionData)copyobj_params[0];
                    ReposBaseObject basedOn_copy = (ReposBaseObject)copyobj_params[1];
                    Result $result = (Result)((AdminMerge)$so.servant).getMergeReadySystems(conData_copy, basedOn_copy);
                    return (Result)Util.copyObject($result, _orb());
                } catch (Throwable $ex) {
                    Throwable copyEx = (Throwable)Util.copyObject($ex, _orb());
                    if (copyEx instanceof MergeException) {
                        throw (MergeException)copyEx;
                    }
                    if (copyEx instanceof AccessException) {
                        throw (AccessException)copyEx;
                    }
                    throw Util.wrapException(copyEx);
                } finally {
                    _servant_postinvoke($so);
                }
            }
        }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    } // getMergeReadySystems

} // class _AdminMerge_Stub
