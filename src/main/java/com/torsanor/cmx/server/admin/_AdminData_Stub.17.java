package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.KeyType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.quanotro.sif.message.HubStateIndicator;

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
 * Client-side RMI-IIOP stub for AdminData. Each method first tries a remote call over the ORB, and
 * if the object is colocated it calls the servant directly. Both paths throw the same declared
 * exceptions.
 */
public class _AdminData_Stub extends Stub implements AdminData, Remote {

    /**
     * Class literals are cached lazily in these fields through class$(name). A null field means
     * the lookup has not run yet, and the first use stores the result.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;

    static Class class$com$delos$cmx$server$admin$Result;

    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;

    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;

    static Class class$com$delos$cmx$server$admin$AdminData;

    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposPackage;

    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;

    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject;

    static Class class$java$lang$String;

    static Class class$com$delos$cmx$server$datalayer$KeyType;

    static Class class$com$quanotro$sif$message$HubStateIndicator;

    public void setHubState(ConnectionData connectionData, ReposBaseObject reposBaseObject, KeyType keyType, java.lang.String sysKey, java.lang.String notion, java.lang.String source, HubStateIndicator action) throws DataAccessException, ReposException {
        // Remote and undeclared checked exceptions are passed on unchecked.
        try {
            // The loop only repeats when the ORB asks for a remarshal or when the colocated
            // servant is unavailable. Every other path returns or throws.
            while (true) {
                // Util.isLocal decides between marshalling a request and calling the servant in
                // the same ORB.
                if (!Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            // The operation name and the true flag, which means a response is
                            // expected, must match what the server skeleton dispatches on.
                            OutputStream $out = (OutputStream) _request("setHubState", true);
                            // Arguments are written in the declared parameter order. The server
                            // reads them back in that same order, so reordering or dropping a
                            // write corrupts the call.
                            $out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value((Serializable) reposBaseObject, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                            $out.write_value((Serializable) keyType, class$com$delos$cmx$server$datalayer$KeyType != null ? class$com$delos$cmx$server$datalayer$KeyType : (class$com$delos$cmx$server$datalayer$KeyType = class$("com.torsanor.cmx.server.datalayer.KeyType")));
                            $out.write_value((Serializable) sysKey, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $out.write_value((Serializable) notion, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $out.write_value((Serializable) source, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            // All seven arguments are written, including the three strings. A null
                            // reference is marshalled as a null value and is not rejected here.
                            $out.write_value((Serializable) action, class$com$quanotro$sif$message$HubStateIndicator != null ? class$com$quanotro$sif$message$HubStateIndicator : (class$com$quanotro$sif$message$HubStateIndicator = class$("com.quanotro.sif.message.HubStateIndicator")));
                            // setHubState returns void, so the reply stream is not read and $in
                            // stays null on success.
                            _invoke($out);
                            return;
                        } catch (ApplicationException $ex) {
                            // An ApplicationException carries a reply whose first item is the
                            // repository id of the thrown exception.
                            $in = (InputStream) $ex.getInputStream();
                            String id = $in.read_string();
                            // These ids must match the ids the server writes for each exception
                            // type. Any other id becomes an UnexpectedException.
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                                throw (DataAccessException) $in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            } else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) $in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            } else throw new UnexpectedException(id);
                        } catch (RemarshalException $rm) {
                            // A RemarshalException means the request must be sent again, for
                            // example after a location forward. Control goes back to the top of
                            // the loop.
                            continue;
                        } finally {
                            // The reply is released on every exit from the remote attempt. A null
                            // $in after a void call is passed through as it is.
                            _releaseReply($in);
                        }
                    } catch (SystemException $ex) {
                        // ORB system exceptions are turned into RemoteException subclasses by
                        // Util.mapSystemException.
                        throw Util.mapSystemException($ex);
                    }
                }
                // A null ServantObject means the local servant cannot be used for this call, so
                // the loop retries and checks isLocal again.
                ServantObject $so = _servant_preinvoke("setHubState", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                if ($so == null) {
                    continue;
                }
                try {
                    Object arguments[] = null;
                    // Only the non-String arguments are copied. The strings are passed as they
                    // are, while the other arguments are copied so that the servant sees them with
                    // pass-by-value semantics. If an argument is dropped from this array, the
                    // indexes below shift.
                    arguments = Util.copyObjects(new Object[] { connectionData, reposBaseObject, keyType, action }, _orb());
                    ConnectionData connectionData1 = (ConnectionData) arguments[0];
                    ReposBaseObject reposBaseObject1 = (ReposBaseObject) arguments[1];
                    KeyType keyType1 = (KeyType) arguments[2];
                    HubStateIndicator action1 = (HubStateIndicator) arguments[3];
                    ((AdminData) $so.servant).setHubState(connectionData1, reposBaseObject1, keyType1, sysKey, notion, source, action1);
                    return;
                } catch (Throwable $ex) {
                    // The exception is copied through the ORB before it is rethrown, so the caller
                    // gets a copy just as it would from a remote call.
                    Throwable $ex1 = (Throwable) Util.copyObject($ex, _orb());
                    // Declared exceptions keep their type. Anything else is wrapped by
                    // Util.wrapException.
                    if ($ex1 instanceof DataAccessException) throw (DataAccessException) $ex1;
                    if ($ex1 instanceof ReposException) throw (ReposException) $ex1;
                    throw Util.wrapException($ex1);
                } finally {
                    // Every successful _servant_preinvoke must be matched by _servant_postinvoke,
                    // including when the call throws.
                    _servant_postinvoke($so);
                }
            }
        } catch (Throwable undeclared$) {
            // rethrow$ handles any throwable that escapes. Declared exceptions, RemoteException
            // and unchecked ones are expected to come through it unchanged or as unchecked.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same remote-or-local dispatch as setHubState. Here the reply carries a boolean.
     */
    public boolean hasPendingXref(ConnectionData connectionData, java.lang.String lookupField, java.lang.String sourceKey, java.lang.String userKey, java.lang.String notion) throws AccessException, DataAccessException {
        // Remote and undeclared checked exceptions are passed on unchecked.
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            OutputStream $out = (OutputStream) _request("hasPendingXref", true);
                            // There are five arguments, in declared order. Only connectionData is
                            // not a String.
                            $out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value((Serializable) lookupField, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $out.write_value((Serializable) sourceKey, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $out.write_value((Serializable) userKey, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $out.write_value((Serializable) notion, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            // The reply stream is kept in $in so that the finally block releases
                            // it after the boolean is read.
                            $in = (InputStream) _invoke($out);
                            return $in.read_boolean();
                        } catch (ApplicationException $ex) {
                            $in = (InputStream) $ex.getInputStream();
                            String id = $in.read_string();
                            // Exception ids are checked in the order the method declares them. The
                            // order does not change the result, because each id is distinct.
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException) $in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            } else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                                throw (DataAccessException) $in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            } else throw new UnexpectedException(id);
                        } catch (RemarshalException $rm) {
                            continue;
                        } finally {
                            _releaseReply($in);
                        }
                    } catch (SystemException $ex) {
                        throw Util.mapSystemException($ex);
                    }
                }
                ServantObject $so = _servant_preinvoke("hasPendingXref", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                if ($so == null) {
                    continue;
                }
                try {
                    // Only connectionData is copied for the local call. The String arguments are
                    // passed directly.
                    ConnectionData connectionData1 = (ConnectionData) Util.copyObject(connectionData, _orb());
                    return ((AdminData) $so.servant).hasPendingXref(connectionData1, lookupField, sourceKey, userKey, notion);
                } catch (Throwable $ex) {
                    Throwable $ex1 = (Throwable) Util.copyObject($ex, _orb());
                    // AccessException is tested before DataAccessException. If one type extends
                    // the other, this order decides which cast applies.
                    if ($ex1 instanceof AccessException) throw (AccessException) $ex1;
                    if ($ex1 instanceof DataAccessException) throw (DataAccessException) $ex1;
                    throw Util.wrapException($ex1);
                } finally {
                    _servant_postinvoke($so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same dispatch pattern, returning a Result that is read back as a value type.
     */
    public Result getBvtComparison(ConnectionData connectionData, ReposBaseObject reposBaseObject, java.lang.String systemKey, java.lang.String notion, ReposPackage reposPackage) throws DataAccessException, AccessException, ReposException {
        // Remote and undeclared checked exceptions are passed on unchecked.
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            OutputStream $out = (OutputStream) _request("getBvtComparison", true);
                            $out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value((Serializable) reposBaseObject, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                            $out.write_value((Serializable) systemKey, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $out.write_value((Serializable) notion, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $out.write_value((Serializable) reposPackage, class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage : (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));
                            // The Result is read from the reply with the Result class as the
                            // expected type. The finally block then releases the stream.
                            $in = (InputStream) _invoke($out);
                            return (Result) $in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        } catch (ApplicationException $ex) {
                            $in = (InputStream) $ex.getInputStream();
                            String id = $in.read_string();
                            // Three declared exceptions are recognised by repository id. Any other
                            // id becomes an UnexpectedException.
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                                throw (DataAccessException) $in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            } else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException) $in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            } else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) $in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            } else throw new UnexpectedException(id);
                        } catch (RemarshalException $rm) {
                            continue;
                        } finally {
                            _releaseReply($in);
                        }
                    } catch (SystemException $ex) {
                        throw Util.mapSystemException($ex);
                    }
                }
                ServantObject $so = _servant_preinvoke("getBvtComparison", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                if ($so == null) {
                    continue;
                }
                try {
                    Object arguments[] = null;
                    // The three object arguments are copied together in one copyObjects call so
                    // that shared references among them stay shared in the copies. The index
                    // positions below depend on this array's order.
                    arguments = Util.copyObjects(new Object[] { connectionData, reposBaseObject, reposPackage }, _orb());
                    ConnectionData connectionData1 = (ConnectionData) arguments[0];
                    ReposBaseObject reposBaseObject1 = (ReposBaseObject) arguments[1];
                    ReposPackage reposPackage1 = (ReposPackage) arguments[2];
                    java.lang.Object $result = ((AdminData) $so.servant).getBvtComparison(connectionData1, reposBaseObject1, systemKey, notion, reposPackage1);
                    // The servant's result is also copied, so the caller cannot change state the
                    // servant still holds. This matches the by-value return of a remote call.
                    return (Result) Util.copyObject($result, _orb());
                } catch (Throwable $ex) {
                    Throwable $ex1 = (Throwable) Util.copyObject($ex, _orb());
                    // Checks follow the declared order: DataAccessException, then AccessException,
                    // then ReposException. Undeclared throwables are wrapped.
                    if ($ex1 instanceof DataAccessException) throw (DataAccessException) $ex1;
                    if ($ex1 instanceof AccessException) throw (AccessException) $ex1;
                    if ($ex1 instanceof ReposException) throw (ReposException) $ex1;
                    throw Util.wrapException($ex1);
                } finally {
                    _servant_postinvoke($so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
