package com.torsanor.cmx.server.admin.reliability;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;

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
 * Client proxy for AdminTrust. Each method sends the call over IIOP when the target lives in
 * another process, and calls the servant directly when it shares this ORB.
 */
public class _AdminTrust_Stub extends Stub implements AdminTrust, Remote {
    /**
     * The one repository id this stub claims. It has to match the id used for AdminTrust on the
     * server side.
     */
    private static final String[] _type_ids = {"RMI:com.torsanor.cmx.server.admin.reliability.AdminTrust:0000000000000000"};
    /**
     * Class references are filled in lazily, the first time a method needs one, and then reused.
     * Concurrent first use at worst looks up the same class twice.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$java$lang$String;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$reliability$AdminTrust;
    static Class class$com$delos$cmx$server$datalayer$repository$system$ReposSystem;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposColumn;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject;
    static Class class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust;
    static Class class$java$util$Date;
    static Class array$Lcom$delos$cmx$server$datalayer$repository$table$ReposColumn;
    static Class class$com$delos$cmx$server$datalayer$repository$trust$OverrideTrustSettings;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposPackage;
    static Class array$Ljava$lang$String;

    /**
     * Returns the shared array itself, not a copy, so callers must not modify it.
     */
    public String[] _ids() {
        return _type_ids;
    }

    /**
     * Asks the server whether a system with this name exists. Both paths retry from the top while
     * a remarshal is requested or no local servant is available.
     */
    public Result doesSystemWithNameExist(ConnectionData connectionData, String name) throws ReposException, AccessException {
        try {
            while (true) {
                if (! Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            // The true flag asks for a reply, so _invoke waits for the result or
                            // an exception.
                            OutputStream $out = (OutputStream) _request("doesSystemWithNameExist", true);
                            // Each argument is written together with its declared class, so the
                            // receiving side can rebuild the right value type. The class reference
                            // is looked up by name once and then cached in the static field.
                            $out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value(name, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $in = (InputStream) _invoke($out);
                            // The reply holds a single value, the Result, and it must be read as
                            // the same type the server wrote.
                            return (Result) $in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        } catch (ApplicationException $ex) {
                            $in = (InputStream) $ex.getInputStream();
                            // A user exception reply starts with its repository id string. The
                            // value that follows is read only after the id picks the matching Java
                            // type.
                            String _id = $in.read_string();
                            // These id strings must match the ids the server writes for its
                            // exceptions. If either side changes one, the reply falls through to
                            // UnexpectedException.
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) $in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException) $in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            } else {
                                // An id not listed here is reported to the caller as
                                // UnexpectedException, carrying the id as its message.
                                throw new UnexpectedException(_id);
                            }
                        }
                    } catch (RemarshalException $rm) {
                        // A RemarshalException means the request must be sent again, so the loop
                        // goes back and rebuilds it from the start. The arguments are written
                        // again on each pass, which keeps every attempt a full, fresh request.
                        continue;
                    } catch (SystemException $ex) {
                        // CORBA system exceptions such as lost connections are mapped to their RMI
                        // counterparts, so callers only ever handle java.rmi types.
                        throw Util.mapSystemException($ex);
                    } finally {
                        // Releases the reply stream on every exit path. $in is still null if the
                        // failure came before _invoke, and set from the ApplicationException when
                        // the server sent back a user exception.
                        _releaseReply($in);
                    }
                } else {
                    ServantObject $so = _servant_preinvoke("doesSystemWithNameExist", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
                    if ($so == null) {
                        // A null servant from _servant_preinvoke means the local call cannot go
                        // ahead in this process, so the loop runs again. Util.isLocal is asked
                        // again on that pass, which lets the call fall through to the remote path
                        // instead.
                        continue;
                    }
                    try {
                        // The argument is copied through the ORB before the local servant sees it,
                        // so a local call behaves like a remote one: the servant can never change
                        // the caller's object. The String name is passed as is, since a String
                        // cannot be changed.
                        ConnectionData _conData = (ConnectionData) Util.copyObject(connectionData, _orb());
                        Result _result = ((AdminTrust) $so.servant).doesSystemWithNameExist(_conData, name);
                        // The result is copied back for the same reason, so the caller never
                        // shares state with the servant's own object.
                        return (Result) Util.copyObject(_result, _orb());
                    } catch (Throwable $ex) {
                        // The thrown exception is copied too, and only the copy is checked and
                        // thrown. This keeps local failures shaped like remote ones.
                        Object $ex2 = Util.copyObject($ex, _orb());
                        if ($ex2 instanceof ReposException) {
                            throw (ReposException) $ex2;
                        } else if ($ex2 instanceof AccessException) {
                            throw (AccessException) $ex2;
                        } else throw Util.wrapException((Throwable) $ex2);
                    } finally {
                        // Runs on success and on failure alike. Each _servant_preinvoke that
                        // returned a servant must be paired with exactly one postinvoke.
                        _servant_postinvoke($so);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            // Every Throwable that leaves the loop passes through this single exit point.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends a ReposSystem to be committed. It keeps the same retry, copy and exception rules as
     * doesSystemWithNameExist.
     */
    public Result commitSystem(ConnectionData connectionData, ReposSystem system) throws ReposException, AccessException {
        try {
            while (true) {
                if (! Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            OutputStream $out = (OutputStream) _request("commitSystem", true);
                            $out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value((Serializable) system, class$com$delos$cmx$server$datalayer$repository$system$ReposSystem != null ? class$com$delos$cmx$server$datalayer$repository$system$ReposSystem : (class$com$delos$cmx$server$datalayer$repository$system$ReposSystem = class$("com.torsanor.cmx.server.datalayer.repository.system.ReposSystem")));
                            $in = (InputStream) _invoke($out);
                            return (Result) $in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        } catch (ApplicationException $ex) {
                            $in = (InputStream) $ex.getInputStream();
                            String _id = $in.read_string();
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) $in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException) $in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            } else {
                                throw new UnexpectedException(_id);
                            }
                        }
                    } catch (RemarshalException $rm) {
                        continue;
                    } catch (SystemException $ex) {
                        throw Util.mapSystemException($ex);
                    } finally {
                        _releaseReply($in);
                    }
                } else {
                    ServantObject $so = _servant_preinvoke("commitSystem", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
                    if ($so == null) {
                        continue;
                    }
                    try {
                        // Both arguments are copied in one call, so any object they share is
                        // copied only once and stays shared in the copies. The indexes below
                        // follow the order of this array.
                        Object[] $copies = Util.copyObjects(new java.lang.Object[]{connectionData, system}, _orb());
                        ConnectionData _conData = (ConnectionData) $copies[0];
                        ReposSystem _system = (ReposSystem) $copies[1];
                        Result _result = ((AdminTrust) $so.servant).commitSystem(_conData, _system);
                        return (Result) Util.copyObject(_result, _orb());
                    } catch (Throwable $ex) {
                        Object $ex2 = Util.copyObject($ex, _orb());
                        if ($ex2 instanceof ReposException) {
                            throw (ReposException) $ex2;
                        } else if ($ex2 instanceof AccessException) {
                            throw (AccessException) $ex2;
                        } else throw Util.wrapException((Throwable) $ex2);
                    } finally {
                        _servant_postinvoke($so);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Deletes a system and returns a ConnectionData rather than a Result. The caller should go on
     * with the returned object.
     */
    public ConnectionData deleteSystem(ConnectionData connectionData, ReposSystem system) throws ReposException, AccessException {
        try {
            while (true) {
                if (! Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            OutputStream $out = (OutputStream) _request("deleteSystem", true);
                            $out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value((Serializable) system, class$com$delos$cmx$server$datalayer$repository$system$ReposSystem != null ? class$com$delos$cmx$server$datalayer$repository$system$ReposSystem : (class$com$delos$cmx$server$datalayer$repository$system$ReposSystem = class$("com.torsanor.cmx.server.datalayer.repository.system.ReposSystem")));
                            $in = (InputStream) _invoke($out);
                            // The reply value here is a ConnectionData, so reading it as Result
                            // would fail the cast.
                            return (ConnectionData) $in.read_value(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        } catch (ApplicationException $ex) {
                            $in = (InputStream) $ex.getInputStream();
                            String _id = $in.read_string();
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) $in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException) $in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            } else {
                                throw new UnexpectedException(_id);
                            }
                        }
                    } catch (RemarshalException $rm) {
                        continue;
                    } catch (SystemException $ex) {
                        throw Util.mapSystemException($ex);
                    } finally {
                        _releaseReply($in);
                    }
                } else {
                    ServantObject $so = _servant_preinvoke("deleteSystem", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
                    if ($so == null) {
                        continue;
                    }
                    try {
                        // The arguments are copied together, as in commitSystem, so objects they
                        // share stay shared in the copies.
                        Object[] $copies = Util.copyObjects(new java.lang.Object[]{connectionData, system}, _orb());
                        ConnectionData _conData = (ConnectionData) $copies[0];
                        ReposSystem _system = (ReposSystem) $copies[1];
                        ConnectionData _result = ((AdminTrust) $so.servant).deleteSystem(_conData, _system);
                        // The returned ConnectionData is copied so the caller and the servant
                        // never hold the same instance.
                        return (ConnectionData) Util.copyObject(_result, _orb());
                    } catch (Throwable $ex) {
                        Object $ex2 = Util.copyObject($ex, _orb());
                        if ($ex2 instanceof ReposException) {
                            throw (ReposException) $ex2;
                        } else if ($ex2 instanceof AccessException) {
                            throw (AccessException) $ex2;
                        } else throw Util.wrapException((Throwable) $ex2);
                    } finally {
                        _servant_postinvoke($so);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
