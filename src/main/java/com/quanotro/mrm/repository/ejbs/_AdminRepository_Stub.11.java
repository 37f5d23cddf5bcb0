package com.quanotro.mrm.repository.ejbs;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.Properties;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Client-side stub for AdminRepository. Each method either marshals the call over IIOP or, when
 * the target lives in the same ORB, calls the servant directly with copied arguments and results.
 */
public class _AdminRepository_Stub extends Stub implements AdminRepository, Remote {
    /**
     * These Class fields are filled lazily on first use and then reused. Two threads racing to
     * fill one both store the same Class, so the unsynchronized check is harmless.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$quanotro$mrm$repository$ejbs$AdminRepository;
    static Class class$java$lang$String;
    static Class class$java$util$Properties;

    @Override
    public java.util.Properties getCmxServer() {
        try {
            while (true) {
                // isLocal is asked again on every loop pass, because a retry can change whether
                // the target is reachable in-process.
                if (!javax.rmi.CORBA.Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            // The operation name must match what the server dispatches on. "_get_"
                            // is the IDL accessor form for a read-only property, so this getter is
                            // sent as an attribute read, not a plain method call.
                            OutputStream $out = (OutputStream) this._request("_get_cmxServer", true);
                            $in = (InputStream) this._invoke($out);
                            return (java.util.Properties) $in.read_value(_AdminRepository_Stub.class$java$util$Properties != null
                                    ? _AdminRepository_Stub.class$java$util$Properties
                                    : (_AdminRepository_Stub.class$java$util$Properties = _AdminRepository_Stub.class$("java.util.Properties")));
                        } catch (ApplicationException $ex) {
                            // On an application exception, the reply stream starts with the
                            // repository id of the thrown type. It is read first to pick the
                            // exception to raise.
                            $in = (InputStream) $ex.getInputStream();
                            String _id = $in.read_string();
                            // getCmxServer declares no checked exceptions, so any application
                            // exception from the server is reported as unexpected.
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException $rm) {
                            // A RemarshalException means the ORB wants the request sent again, for
                            // example after a forward. The loop builds a fresh request instead of
                            // reusing $out.
                            continue;
                        }
                    } catch (SystemException ex) {
                        // CORBA system exceptions, such as communication or marshalling failures,
                        // are mapped to RemoteException subclasses before leaving the stub.
                        throw javax.rmi.CORBA.Util.mapSystemException(ex);
                    } finally {
                        // _releaseReply runs on every exit from the remote path. $in may still be
                        // null here if the request failed before any reply arrived.
                        this._releaseReply($in);
                    }
                } else {
                    ServantObject $so = this._servant_preinvoke("_get_cmxServer",
                            _AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository != null
                            ? _AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository
                            : (_AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository = _AdminRepository_Stub.class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                    // A null ServantObject means local dispatch is not possible right now. Looping
                    // re-checks isLocal and may take the remote path instead.
                    if ($so == null) {
                        continue;
                    }
                    try {
                        // The returned Properties is copied through the ORB, so changes the caller
                        // makes do not reach the servant's own instance, and the reverse.
                        return (java.util.Properties) javax.rmi.CORBA.Util.copyObject(
                                ((AdminRepository) $so.servant).getCmxServer(), _orb());
                    } catch (Throwable ex) {
                        throw javax.rmi.CORBA.Util.wrapException(
                                (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb()));
                    } finally {
                        // Every successful _servant_preinvoke must be paired with
                        // _servant_postinvoke, including when the servant throws. Otherwise the
                        // local dispatch stays held.
                        this._servant_postinvoke($so);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            // rethrows checked remote exceptions the interface does not declare
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public boolean isDatabaseValid(ConnectionData conn) throws ReposException {
        try {
            while (true) {
                if (!javax.rmi.CORBA.Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            OutputStream $out = (OutputStream) this._request("isDatabaseValid", true);
                            // Arguments are written in declaration order. The server reads them
                            // back in the same order, so reordering parameters here breaks the
                            // wire format.
                            $out.write_value((Serializable) conn,
                                    _AdminRepository_Stub.class$com$delos$cmx$server$datalayer$ConnectionData != null
                                    ? _AdminRepository_Stub.class$com$delos$cmx$server$datalayer$ConnectionData
                                    : (_AdminRepository_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = _AdminRepository_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $in = (InputStream) this._invoke($out);
                            // The result is a primitive, so it is read directly instead of through
                            // read_value.
                            return $in.read_boolean();
                        } catch (ApplicationException $ex) {
                            $in = (InputStream) $ex.getInputStream();
                            String _id = $in.read_string();

                            // Only ReposException is declared for this call, so only its
                            // repository id is unmarshalled back into a typed exception. Any other
                            // id falls through to UnexpectedException. The string must match the
                            // id the server writes exactly, character for character.
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) $in.read_value(
                                        _AdminRepository_Stub.class$com$delos$cmx$server$datalayer$repository$ReposException != null
                                        ? _AdminRepository_Stub.class$com$delos$cmx$server$datalayer$repository$ReposException
                                        : (_AdminRepository_Stub.class$com$delos$cmx$server$datalayer$repository$ReposException = _AdminRepository_Stub.class$(
                                                "com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }
                            // An id not declared for this method arrives as UnexpectedException
                            // carrying that id.
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException $rm) {
                            continue;
                        }
                    } catch (SystemException ex) {
                        throw javax.rmi.CORBA.Util.mapSystemException(ex);
                    } finally {
                        this._releaseReply($in);
                    }
                } else {
                    ServantObject $so = this._servant_preinvoke("isDatabaseValid",
                            _AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository != null
                            ? _AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository
                            : (_AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository = _AdminRepository_Stub.class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                    if ($so == null) {
                        continue;
                    }
                    try {
                        // Arguments are copied even on the local path, so the servant gets value
                        // semantics, as with remote calls, and cannot change the caller's
                        // ConnectionData. The String arguments elsewhere are passed without a copy
                        // because they are immutable.
                        ConnectionData conn_copy = (ConnectionData) javax.rmi.CORBA.Util.copyObject(conn, _orb());
                        return ((AdminRepository) $so.servant).isDatabaseValid(conn_copy);
                    } catch (Throwable ex) {
                        // The exception is copied before the type test, so the caller never shares
                        // an exception instance with the servant, just as if it had crossed the
                        // wire.
                        Object exCopy = javax.rmi.CORBA.Util.copyObject(ex, _orb());

                        // A declared ReposException is rethrown as is, so local and remote callers
                        // see the same checked type. Anything else is wrapped, like the other
                        // methods do.
                        if (exCopy instanceof ReposException) {
                            throw (ReposException) exCopy;
                        }
                        throw javax.rmi.CORBA.Util.wrapException((Throwable) exCopy);
                    } finally {
                        this._servant_postinvoke($so);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public String getBusinessEntityNode(ConnectionData conn, String entityName, String tableName) {
        try {
            while (true) {
                if (!javax.rmi.CORBA.Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            OutputStream $out = (OutputStream) this._request("getBusinessEntityNode", true);
                            // conn is written as a value type and must be Serializable at runtime,
                            // or this cast fails before anything is sent.
                            $out.write_value((Serializable) conn,
                                    _AdminRepository_Stub.class$com$delos$cmx$server$datalayer$ConnectionData != null
                                    ? _AdminRepository_Stub.class$com$delos$cmx$server$datalayer$ConnectionData
                                    : (_AdminRepository_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = _AdminRepository_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value((Serializable) entityName,
                                    _AdminRepository_Stub.class$java$lang$String != null
                                    ? _AdminRepository_Stub.class$java$lang$String
                                    : (_AdminRepository_Stub.class$java$lang$String = _AdminRepository_Stub.class$("java.lang.String")));
                            $out.write_value((Serializable) tableName,
                                    _AdminRepository_Stub.class$java$lang$String != null
                                    ? _AdminRepository_Stub.class$java$lang$String
                                    : (_AdminRepository_Stub.class$java$lang$String = _AdminRepository_Stub.class$("java.lang.String")));
                            $in = (InputStream) this._invoke($out);
                            // A null String is valid here, because read_value handles a null value
                            // marker.
                            return (String) $in.read_value(_AdminRepository_Stub.class$java$lang$String != null
                                    ? _AdminRepository_Stub.class$java$lang$String
                                    : (_AdminRepository_Stub.class$java$lang$String = _AdminRepository_Stub.class$("java.lang.String")));
                        } catch (ApplicationException $ex) {
                            $in = (InputStream) $ex.getInputStream();
                            String _id = $in.read_string();
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException $rm) {
                            continue;
                        }
                    } catch (SystemException ex) {
                        throw javax.rmi.CORBA.Util.mapSystemException(ex);
                    } finally {
                        this._releaseReply($in);
                    }
                } else {
                    ServantObject $so = this._servant_preinvoke("getBusinessEntityNode",
                            _AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository != null
                            ? _AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository
                            : (_AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository = _AdminRepository_Stub.class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                    if ($so == null) {
                        continue;
                    }
                    try {
                        ConnectionData conn_copy = (ConnectionData) javax.rmi.CORBA.Util.copyObject(conn, _orb());
                        // entityName and tableName go to the servant uncopied, since Strings
                        // cannot be changed. Only conn needs a copy.
                        return ((AdminRepository) $so.servant).getBusinessEntityNode(conn_copy, entityName, tableName);
                    } catch (Throwable ex) {
                        throw javax.rmi.CORBA.Util.wrapException(
                                (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb()));
                    } finally {
                        this._servant_postinvoke($so);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public String getTableUid(ConnectionData conn, String tableName) {
        try {
            while (true) {
                if (!javax.rmi.CORBA.Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            OutputStream $out = (OutputStream) this._request("getTableUid", true);
                            $out.write_value((Serializable) conn,
                                    _AdminRepository_Stub.class$com$delos$cmx$server$datalayer$ConnectionData != null
                                    ? _AdminRepository_Stub.class$com$delos$cmx$server$datalayer$ConnectionData
                                    : (_AdminRepository_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = _AdminRepository_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value((Serializable) tableName,
                                    _AdminRepository_Stub.class$java$lang$String != null
                                    ? _AdminRepository_Stub.class$java$lang$String
                                    : (_AdminRepository_Stub.class$java$lang$String = _AdminRepository_Stub.class$("java.lang.String")));
                            $in = (InputStream) this._invoke($out);
                            return (String) $in.read_value(_AdminRepository_Stub.class$java$lang$String != null
                                    ? _AdminRepository_Stub.class$java$lang$String
                                    : (_AdminRepository_Stub.class$java$lang$String = _AdminRepository_Stub.class$("java.lang.String")));
                        } catch (ApplicationException $ex) {
                            $in = (InputStream) $ex.getInputStream();
                            String _id = $in.read_string();
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException $rm) {
                            continue;
                        }
                    } catch (SystemException ex) {
                        throw javax.rmi.CORBA.Util.mapSystemException(ex);
                    } finally {
                        this._releaseReply($in);
                    }
                } else {
                    ServantObject $so = this._servant_preinvoke("getTableUid",
                            _AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository != null
                            ? _AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository
                            : (_AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository = _AdminRepository_Stub.class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                    if ($so == null) {
                        continue;
                    }
                    try {
                        ConnectionData conn_copy = (ConnectionData) javax.rmi.CORBA.Util.copyObject(conn, _orb());
                        return ((AdminRepository) $so.servant).getTableUid(conn_copy, tableName);
                    } catch (Throwable ex) {
                        throw javax.rmi.CORBA.Util.wrapException(
                                (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb()));
                    } finally {
                        this._servant_postinvoke($so);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public String getBusinessEntity(ConnectionData conn, String tableUni) {
        try {
            while (true) {
                if (!javax.rmi.CORBA.Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            OutputStream $out = (OutputStream) this._request("getBusinessEntity", true);
                            $out.write_value((Serializable) conn,
                                    _AdminRepository_Stub.class$com$delos$cmx$server$datalayer$ConnectionData != null
                                    ? _AdminRepository_Stub.class$com$delos$cmx$server$datalayer$ConnectionData
                                    : (_AdminRepository_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = _AdminRepository_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value((Serializable) tableUni,
                                    _AdminRepository_Stub.class$java$lang$String != null
                                    ? _AdminRepository_Stub.class$java$lang$String
                                    : (_AdminRepository_Stub.class$java$lang$String = _AdminRepository_Stub.class$("java.lang.String")));
                            $in = (InputStream) this._invoke($out);
                            return (String) $in.read_value(_AdminRepository_Stub.class$java$lang$String != null
                                    ? _AdminRepository_Stub.class$java$lang$String
                                    : (_AdminRepository_Stub.class$java$lang$String = _AdminRepository_Stub.class$("java.lang.String")));
                        } catch (ApplicationException $ex) {
                            $in = (InputStream) $ex.getInputStream();
                            String _id = $in.read_string();
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException $rm) {
                            continue;
                        }
                    } catch (SystemException ex) {
                        throw javax.rmi.CORBA.Util.mapSystemException(ex);
                    } finally {
                        this._releaseReply($in);
                    }
                } else {
                    ServantObject $so = this._servant_preinvoke("getBusinessEntity",
                            _AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository != null
                            ? _AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository
                            : (_AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository = _AdminRepository_Stub.class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                    if ($so == null) {
                        continue;
                    }
                    try {
                        ConnectionData conn_copy = (ConnectionData) javax.rmi.CORBA.Util.copyObject(conn, _orb());
                        return ((AdminRepository) $so.servant).getBusinessEntity(conn_copy, tableUni);
                    } catch (Throwable ex) {
                        throw javax.rmi.CORBA.Util.wrapException(
                                (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb()));
                    } finally {
                        this._servant_postinvoke($so);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
