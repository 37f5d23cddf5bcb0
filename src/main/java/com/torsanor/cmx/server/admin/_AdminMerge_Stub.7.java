package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.batch.ProcessLockedException;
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

/**
 * Client-side RMI-IIOP stub for AdminMerge. Each method follows the same pattern. If the target is
 * in the same ORB, it calls the servant directly on copies of the arguments. Otherwise it marshals
 * the arguments into a request and unmarshals either the result or a declared exception from the
 * reply.
 */
public class _AdminMerge_Stub extends Stub implements AdminMerge, Remote {
    /**
     * These Class fields start null and are filled on first use by the conditional expressions at
     * each call site. After that, later calls reuse the cached Class instead of looking it up by
     * name again.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$merge$MergeException;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$AdminMerge;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$com$delos$cmx$server$datalayer$batch$ProcessLockedException;
    /**
     * Class for String[], looked up by its array descriptor name. Only the two methods that take a
     * targetField array use it.
     */
    static Class array$Ljava$lang$String;

    /**
     * Sends the connection data and record to the merge service and returns its Result. It may
     * throw any of the four declared data-layer exceptions, whether the call is local or remote.
     */
    public Result acceptAllUnmergedRecords(ConnectionData connectionData, ReposBaseObject object)
            throws MergeException,
            AccessException,
            ProcessLockedException,
            DataAccessException {
        // Every throw inside this method, including the declared exceptions rethrown from both
        // branches, ends up in the outer catch. Any new exception handling must keep that path in
        // mind.
        try {
            // retried on remarshal, or while no local servant is available
            while (true) {
                // Local and remote branches must behave the same to the caller. The local branch
                // copies values to get the pass-by-value behaviour that marshalling gives the
                // remote branch.
                if (Util.isLocal(this)) {
                    ServantObject servant = _servant_preinvoke("acceptAllUnmergedRecords",
                            class$com$delos$cmx$server$admin$AdminMerge != null
                                    ? class$com$delos$cmx$server$admin$AdminMerge
                                    : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                    // A null servant means no local dispatch is possible this time. The if has no
                    // else, so control falls back to the top of the loop rather than into the
                    // remote branch.
                    if (servant != null)
                        try {
                            // Arguments are copied together in one call so that objects shared
                            // between them stay shared in the copies, as they would after
                            // marshalling. The servant never sees the caller's own instances.
                            Object[] values = Util.copyObjects(new Object[]{connectionData, object}, _orb());
                            connectionData = (ConnectionData) values[0];
                            object = (ReposBaseObject) values[1];
                            // The return value is copied as well, so the caller cannot modify
                            // state held by the servant.
                            return (Result) Util.copyObject(((AdminMerge) servant.servant)
                                    .acceptAllUnmergedRecords(connectionData, object), _orb());
                        } catch (Throwable throwable) {
                            // Exceptions are copied before they are tested, for the same isolation
                            // reason. The instanceof checks run on the copy, not the original.
                            Object $exception = Util.copyObject(throwable, _orb());
                            // The order of these checks matters if one declared exception type
                            // extends another. The first match wins.
                            if ($exception instanceof MergeException)
                                throw (MergeException) $exception;
                            if ($exception instanceof AccessException)
                                throw (AccessException) $exception;
                            if ($exception instanceof ProcessLockedException)
                                throw (ProcessLockedException) $exception;
                            if ($exception instanceof DataAccessException)
                                throw (DataAccessException) $exception;
                            // Anything not declared, including runtime errors from the servant, is
                            // wrapped here, so the caller does not see the servant's raw
                            // Throwable.
                            throw Util.wrapException((Throwable) $exception);
                        } finally {
                            // Always paired with the successful _servant_preinvoke above, even
                            // when the call throws.
                            _servant_postinvoke(servant);
                        }
                } else {
                    // Null until a reply or exception stream exists. _releaseReply in the finally
                    // block must tolerate null for failures that happen before _invoke returns.
                    InputStream $in = null;
                    try {
                        try {
                            // The true argument requests a reply, since this is a two-way call.
                            OutputStream $out = (OutputStream) this._request("acceptAllUnmergedRecords", true);
                            // Arguments must be written in the same order and with the same
                            // declared types that the server skeleton reads them. Reordering these
                            // writes breaks the wire format.
                            $out.write_value((Serializable) connectionData,
                                    class$com$delos$cmx$server$datalayer$ConnectionData != null
                                            ? class$com$delos$cmx$server$datalayer$ConnectionData
                                            : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value((Serializable) object,
                                    class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null
                                            ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject
                                            : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                            // Blocks until the reply arrives. A user exception arrives as
                            // ApplicationException, and a forwarded or relocated target arrives as
                            // RemarshalException.
                            $in = (InputStream) this._invoke($out);
                            Result $result = (Result) $in.read_value(class$com$delos$cmx$server$admin$Result != null
                                    ? class$com$delos$cmx$server$admin$Result
                                    : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                            return $result;
                        } catch (ApplicationException $ex) {
                            // The exception stream starts with the repository id string. The
                            // exception value follows it.
                            $in = (InputStream) $ex.getInputStream();
                            // Repository ids use the Java-to-IDL naming, where a trailing
                            // "Exception" becomes "Ex". The strings below must match the server's
                            // ids exactly.
                            String _id = $in.read_string();
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0"))
                                throw (MergeException) $in.read_value(
                                        class$com$delos$cmx$server$datalayer$merge$MergeException != null
                                                ? class$com$delos$cmx$server$datalayer$merge$MergeException
                                                : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException) $in.read_value(
                                        class$com$delos$cmx$server$datalayer$repository$security$AccessException != null
                                                ? class$com$delos$cmx$server$datalayer$repository$security$AccessException
                                                : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/batch/ProcessLockedEx:1.0"))
                                throw (ProcessLockedException) $in.read_value(
                                        class$com$delos$cmx$server$datalayer$batch$ProcessLockedException != null
                                                ? class$com$delos$cmx$server$datalayer$batch$ProcessLockedException
                                                : (class$com$delos$cmx$server$datalayer$batch$ProcessLockedException = class$("com.torsanor.cmx.server.datalayer.batch.ProcessLockedException")));
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException) $in.read_value(
                                        class$com$delos$cmx$server$datalayer$access$DataAccessException != null
                                                ? class$com$delos$cmx$server$datalayer$access$DataAccessException
                                                : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            // A repository id that matches no declared exception is reported with
                            // the id as its message, not silently ignored.
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException remarshalException) {
                            // Remarshal means the request must be rebuilt and sent again, for
                            // example to a new location. Continuing the loop re-checks
                            // Util.isLocal as well.
                            continue;
                        }
                    } catch (SystemException $ex) {
                        // CORBA system exceptions are turned into RemoteException or runtime
                        // equivalents, so callers only deal with Java RMI exception types.
                        throw Util.mapSystemException($ex);
                    } finally {
                        // Runs on every exit path, including remarshal, so each reply stream is
                        // released before the next attempt.
                        this._releaseReply($in);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            // passes undeclared checked exceptions through unchanged
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends the connection data, record and target field names and returns the updated
     * ConnectionData. Only MergeException and AccessException are declared, so any other failure
     * is wrapped or reported as unexpected.
     */
    public ConnectionData resetUnmergedRecordAsNew(ConnectionData connectionData,
                                                   ReposBaseObject object,
                                                   String[] targetField) throws MergeException, AccessException {
        try {
            // retried on remarshal, or while no local servant is available
            while (true) {
                if (Util.isLocal(this)) {
                    ServantObject servant = _servant_preinvoke("resetUnmergedRecordAsNew",
                            class$com$delos$cmx$server$admin$AdminMerge != null
                                    ? class$com$delos$cmx$server$admin$AdminMerge
                                    : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                    if (servant != null)
                        try {
                            // targetField is copied with the other arguments. Changes the servant
                            // makes to the array do not reach the caller's array.
                            Object[] values = Util.copyObjects(new Object[]{connectionData, object, targetField}, _orb());
                            connectionData = (ConnectionData) values[0];
                            object = (ReposBaseObject) values[1];
                            targetField = (String[]) values[2];
                            return (ConnectionData) Util.copyObject(((AdminMerge) servant.servant)
                                    .resetUnmergedRecordAsNew(connectionData, object, targetField), _orb());
                        } catch (Throwable throwable) {
                            Object $exception = Util.copyObject(throwable, _orb());
                            // Only the two declared types pass through unchanged. Everything else
                            // goes through Util.wrapException.
                            if ($exception instanceof MergeException)
                                throw (MergeException) $exception;
                            if ($exception instanceof AccessException)
                                throw (AccessException) $exception;
                            throw Util.wrapException((Throwable) $exception);
                        } finally {
                            _servant_postinvoke(servant);
                        }
                } else {
                    InputStream $in = null;
                    try {
                        try {
                            OutputStream $out = (OutputStream) this._request("resetUnmergedRecordAsNew", true);
                            $out.write_value((Serializable) connectionData,
                                    class$com$delos$cmx$server$datalayer$ConnectionData != null
                                            ? class$com$delos$cmx$server$datalayer$ConnectionData
                                            : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value((Serializable) object,
                                    class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null
                                            ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject
                                            : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                            // The array is written with its String[] class, matching the declared
                            // parameter type. A null array is written as a null value, not as an
                            // empty array.
                            $out.write_value((Serializable) targetField,
                                    array$Ljava$lang$String != null
                                            ? array$Ljava$lang$String
                                            : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
                            $in = (InputStream) this._invoke($out);
                            ConnectionData $result = (ConnectionData) $in.read_value(
                                    class$com$delos$cmx$server$datalayer$ConnectionData != null
                                            ? class$com$delos$cmx$server$datalayer$ConnectionData
                                            : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            return $result;
                        } catch (ApplicationException $ex) {
                            $in = (InputStream) $ex.getInputStream();
                            String _id = $in.read_string();
                            // The checks here cover only the two declared exceptions. A
                            // ProcessLockedException id from the server ends as
                            // UnexpectedException.
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0"))
                                throw (MergeException) $in.read_value(
                                        class$com$delos$cmx$server$datalayer$merge$MergeException != null
                                                ? class$com$delos$cmx$server$datalayer$merge$MergeException
                                                : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException) $in.read_value(
                                        class$com$delos$cmx$server$datalayer$repository$security$AccessException != null
                                                ? class$com$delos$cmx$server$datalayer$repository$security$AccessException
                                                : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException remarshalException) {
                            continue;
                        }
                    } catch (SystemException $ex) {
                        throw Util.mapSystemException($ex);
                    } finally {
                        this._releaseReply($in);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            // passes undeclared checked exceptions through unchanged
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same call shape as resetUnmergedRecordAsNew, under a different operation name. The server
     * tells the two operations apart only by the name passed to _request and _servant_preinvoke.
     */
    public ConnectionData requeueUnmergedRecordForMatching(ConnectionData connectionData,
                                                           ReposBaseObject object,
                                                           String[] targetField) throws MergeException, AccessException {
        try {
            // retried on remarshal, or while no local servant is available
            while (true) {
                if (Util.isLocal(this)) {
                    ServantObject servant = _servant_preinvoke("requeueUnmergedRecordForMatching",
                            class$com$delos$cmx$server$admin$AdminMerge != null
                                    ? class$com$delos$cmx$server$admin$AdminMerge
                                    : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                    if (servant != null)
                        try {
                            Object[] values = Util.copyObjects(new Object[]{connectionData, object, targetField}, _orb());
                            connectionData = (ConnectionData) values[0];
                            object = (ReposBaseObject) values[1];
                            targetField = (String[]) values[2];
                            return (ConnectionData) Util.copyObject(((AdminMerge) servant.servant)
                                    .requeueUnmergedRecordForMatching(connectionData, object, targetField), _orb());
                        } catch (Throwable throwable) {
                            Object $exception = Util.copyObject(throwable, _orb());
                            if ($exception instanceof MergeException)
                                throw (MergeException) $exception;
                            if ($exception instanceof AccessException)
                                throw (AccessException) $exception;
                            throw Util.wrapException((Throwable) $exception);
                        } finally {
                            _servant_postinvoke(servant);
                        }
                } else {
                    InputStream $in = null;
                    try {
                        try {
                            // This name must match the server operation exactly. A mismatch would
                            // fail at the server, not at compile time.
                            OutputStream $out = (OutputStream) this._request("requeueUnmergedRecordForMatching", true);
                            $out.write_value((Serializable) connectionData,
                                    class$com$delos$cmx$server$datalayer$ConnectionData != null
                                            ? class$com$delos$cmx$server$datalayer$ConnectionData
                                            : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value((Serializable) object,
                                    class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null
                                            ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject
                                            : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                            $out.write_value((Serializable) targetField,
                                    array$Ljava$lang$String != null
                                            ? array$Ljava$lang$String
                                            : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
                            $in = (InputStream) this._invoke($out);
                            ConnectionData $result = (ConnectionData) $in.read_value(
                                    class$com$delos$cmx$server$datalayer$ConnectionData != null
                                            ? class$com$delos$cmx$server$datalayer$ConnectionData
                                            : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            return $result;
                        } catch (ApplicationException $ex) {
                            $in = (InputStream) $ex.getInputStream();
                            String _id = $in.read_string();
                            // As in the other methods, the repository ids must match the server's
                            // exception ids character for character.
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0"))
                                throw (MergeException) $in.read_value(
                                        class$com$delos$cmx$server$datalayer$merge$MergeException != null
                                                ? class$com$delos$cmx$server$datalayer$merge$MergeException
                                                : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException) $in.read_value(
                                        class$com$delos$cmx$server$datalayer$repository$security$AccessException != null
                                                ? class$com$delos$cmx$server$datalayer$repository$security$AccessException
                                                : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException remarshalException) {
                            continue;
                        }
                    } catch (SystemException $ex) {
                        throw Util.mapSystemException($ex);
                    } finally {
                        this._releaseReply($in);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            // passes undeclared checked exceptions through unchanged
            throw rethrow$(undeclared$);
        }
    }

}
