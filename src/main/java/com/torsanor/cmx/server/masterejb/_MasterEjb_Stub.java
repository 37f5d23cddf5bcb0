/*
 * A client-side RMI-IIOP stub for the MasterEjb interface. Each method either sends its arguments
 * as a CORBA request and reads the reply, or, when the ORB says the target is in the same process,
 * calls the servant directly with copied values. Every method runs the same loop: it checks
 * Util.isLocal, takes the remote or the local path, and goes round again on a RemarshalException
 * or when no servant is handed out. Declared exceptions are rebuilt from the reply's repository
 * id, or copied from the local call. Other failures are mapped to RemoteException subtypes by the
 * Util helpers or UnexpectedException, and all throwables leave through rethrow. The static Class
 * fields form a lazy cache that loadClass fills on first use and that every method reads.
 */
package com.torsanor.cmx.server.masterejb;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.List;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;
import javax.security.auth.login.LoginException;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Holds no instance state of its own. The delegate and ORB come from the Stub base class, which
 * also supplies _request, _invoke, _releaseReply and the servant pre- and post-invoke hooks used
 * here.
 */
public class _MasterEjb_Stub extends Stub implements MasterEjb, Remote {
    /**
     * The repository id handed to the ORB by _ids to name the remote interface this stub speaks
     * for. It has one entry because MasterEjb is the only remote type the stub implements.
     */
    private static final String _type_ids[] = {"RMI:com.torsanor.cmx.server.masterejb.MasterEjb:0000000000000000"};

    @Override
    public String[] _ids() {
        // Returns the shared static array itself, not a copy, so a caller that changed it would
        // affect every instance of this stub.
        return _type_ids;
    }

    @Override
    public List getUsers() throws ReposException {
        // Non-overloaded methods use their plain Java name as the operation name on the wire.
        final String opName = "getUsers";
        try {
            // Retries on remarshal and while no local servant is available
            while (true) {
                // Util.isLocal is asked again on each pass of the loop, so a retry can switch
                // between the remote and the local path.
                if (Util.isLocal(this) == false) {
                    InputStream in = null;
                    try {
                        try {
                            // The true argument asks for a response. _invoke then waits for the
                            // reply and returns its input stream, or throws ApplicationException
                            // when the server raised a user exception.
                            final OutputStream out = (OutputStream) this._request(opName, true);
                            in = (InputStream) this._invoke(out);
                            // The List result is read with read_abstract_interface, not with
                            // read_value as in the other methods. List.class is loaded once and
                            // kept in listClass.
                            return (List) in.read_abstract_interface(_MasterEjb_Stub.listClass != null ? _MasterEjb_Stub.listClass : (_MasterEjb_Stub.listClass = loadClass("java.util.List")));
                        } catch (ApplicationException $ex) {
                            in = (InputStream) $ex.getInputStream();
                            // A user-exception reply starts with the exception's repository id, so
                            // that id is read first to decide which type to unmarshal next. In
                            // these ids the Java-to-IDL mapping gives the Exception classes an Ex
                            // suffix.
                            final String _id = in.read_string();
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in
                                        .read_value(_MasterEjb_Stub.reposExceptionClass != null ? _MasterEjb_Stub.reposExceptionClass : (_MasterEjb_Stub.reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }
                            // An id that matches no declared exception becomes an
                            // UnexpectedException carrying that id. It is a checked
                            // RemoteException, and it still leaves this method because the outer
                            // catch passes it to rethrow.
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException ex) {
                            // A RemarshalException means the ORB wants the request sent again, for
                            // instance after a location forward. The loop restarts and builds a
                            // fresh request from the same arguments.
                            continue;
                        } finally {
                            // Runs on every exit from the remote try, including return and
                            // continue. The variable in is still null here if _invoke failed
                            // before any reply stream was obtained.
                            this._releaseReply(in);
                        }
                    } catch (SystemException $ex2) {
                        // CORBA system exceptions, such as communication failures, are mapped to
                        // the matching java.rmi RemoteException subtype and thrown. The outer
                        // catch then passes that exception on unchanged.
                        throw Util.mapSystemException($ex2);
                    }
                }
                // Asks the ORB for the colocated servant for this operation, checked against the
                // MasterEjb type. A null result means no local servant can be used right now.
                final ServantObject $so = this._servant_preinvoke(opName,
                        _MasterEjb_Stub.masterEjbClass != null ? _MasterEjb_Stub.masterEjbClass : (_MasterEjb_Stub.masterEjbClass = loadClass("com.torsanor.cmx.server.masterejb.MasterEjb")));
                if ($so == null) {
                    // Going round again re-runs Util.isLocal, so the call can fall back to the
                    // remote path instead of waiting on the local one.
                    continue;
                }
                try {
                    // The result is copied through the ORB so the caller gets the same
                    // pass-by-value behavior as a remote call and shares no mutable objects with
                    // the servant.
                    return (List) Util.copyObject(((MasterEjb) $so.servant).getUsers(), this._orb());
                } catch (Throwable thrEx) {
                    // The thrown object is copied for the same reason before its type is tested,
                    // so the caller never holds the servant's own exception instance.
                    final Object $ex3 = Util.copyObject(thrEx, this._orb());
                    if ($ex3 instanceof ReposException) {
                        throw (ReposException) $ex3;
                    }
                    // Anything not declared, including runtime exceptions and errors from the
                    // servant, is converted by Util.wrapException into a RemoteException.
                    throw Util.wrapException((Throwable) $ex3);
                } finally {
                    // Pairs with the non-null _servant_preinvoke above and runs on return and on
                    // throw alike, so the ORB always gets the servant back.
                    this._servant_postinvoke($so);
                }
            }
        } catch (Throwable undeclared) {
            // Declared exceptions also arrive here and are thrown again as the same objects. The
            // throw in front of the call only tells the compiler that the method ends, since
            // rethrow itself never returns.
            throw rethrow(undeclared);
        }
    }

    /**
     * Overload taking two strings. It follows the getUsers flow but recognizes three declared
     * exceptions on both paths.
     */
    @Override
    public ReposUser validateIdentity(final String arg0, final String arg1)
            throws LoginException, AccessException, ReposException {
        // Overloaded methods get a mangled operation name, with each parameter type appended after
        // two underscores and String mapped to CORBA_WStringValue. This keeps the two
        // validateIdentity overloads distinct on the wire.
        final String opName = "validateIdentity__CORBA_WStringValue__CORBA_WStringValue";
        try {
            while (true) {
                if (Util.isLocal(this) == false) {
                    InputStream in = null;
                    try {
                        try {
                            final OutputStream out = (OutputStream) this._request(opName, true);
                            // Arguments are written in declaration order and the server reads them
                            // back in that order. Both are Strings, so swapping these two writes
                            // would silently swap the values.
                            out.write_value(arg0,
                                    _MasterEjb_Stub.stringClass != null ? _MasterEjb_Stub.stringClass : (_MasterEjb_Stub.stringClass = loadClass("java.lang.String")));
                            out.write_value(arg1,
                                    _MasterEjb_Stub.stringClass != null ? _MasterEjb_Stub.stringClass : (_MasterEjb_Stub.stringClass = loadClass("java.lang.String")));
                            in = (InputStream) this._invoke(out);
                            // ReposUser is read back as a value type, so the client receives its
                            // own copy of the server's object rather than a reference.
                            return (ReposUser) in.read_value(_MasterEjb_Stub.reposUserClass != null ? _MasterEjb_Stub.reposUserClass : (_MasterEjb_Stub.reposUserClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.ReposUser")));
                        } catch (ApplicationException $ex) {
                            in = (InputStream) $ex.getInputStream();
                            final String _id = in.read_string();
                            // The three ids are distinct, so the order of these checks does not
                            // change which exception is thrown.
                            if (_id.equals("IDL:javax/security/auth/login/LoginEx:1.0")) {
                                throw (LoginException) in.read_value(_MasterEjb_Stub.loginExceptionClass != null ? _MasterEjb_Stub.loginExceptionClass
                                        : (_MasterEjb_Stub.loginExceptionClass = loadClass("javax.security.auth.login.LoginException")));
                            }
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException) in.read_value(_MasterEjb_Stub.accessExceptionClass != null ? _MasterEjb_Stub.accessExceptionClass
                                        : (_MasterEjb_Stub.accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            }
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in
                                        .read_value(_MasterEjb_Stub.reposExceptionClass != null ? _MasterEjb_Stub.reposExceptionClass : (_MasterEjb_Stub.reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException ex) {
                            continue;
                        } finally {
                            this._releaseReply(in);
                        }
                    } catch (SystemException $ex2) {
                        throw Util.mapSystemException($ex2);
                    }
                }
                final ServantObject $so = this._servant_preinvoke(opName,
                        _MasterEjb_Stub.masterEjbClass != null ? _MasterEjb_Stub.masterEjbClass : (_MasterEjb_Stub.masterEjbClass = loadClass("com.torsanor.cmx.server.masterejb.MasterEjb")));
                if ($so == null) {
                    continue;
                }
                try {
                    // Strings are immutable, so both arguments go to the servant as they are and
                    // only the returned ReposUser is copied.
                    return (ReposUser) Util.copyObject(((MasterEjb) $so.servant).validateIdentity(arg0, arg1), this._orb());
                } catch (Throwable thrEx) {
                    final Object $ex3 = Util.copyObject(thrEx, this._orb());
                    // The local path tests the same three exception types as the remote branch, so
                    // callers see the same checked types whichever path ran.
                    if ($ex3 instanceof LoginException) {
                        throw (LoginException) $ex3;
                    }
                    if ($ex3 instanceof AccessException) {
                        throw (AccessException) $ex3;
                    }
                    if ($ex3 instanceof ReposException) {
                        throw (ReposException) $ex3;
                    }
                    throw Util.wrapException((Throwable) $ex3);
                } finally {
                    this._servant_postinvoke($so);
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Overload taking the identity as a byte array. The flow is the same as the String overload,
     * with the array sent as a boxed octet sequence.
     */
    @Override
    public ReposUser validateIdentity(final String arg0, final byte[] arg1)
            throws AccessException, ReposException, LoginException {
        // The second parameter mangles to org_omg_boxedRMI_seq1_octet, the boxed-sequence name
        // that Java-to-IDL gives byte[].
        final String opName = "validateIdentity__CORBA_WStringValue__org_omg_boxedRMI_seq1_octet";
        try {
            while (true) {
                if (Util.isLocal(this) == false) {
                    InputStream in = null;
                    try {
                        try {
                            OutputStream out = (OutputStream) this._request(opName, true);
                            out.write_value(arg0,
                                    _MasterEjb_Stub.stringClass != null ? _MasterEjb_Stub.stringClass : (_MasterEjb_Stub.stringClass = loadClass("java.lang.String")));
                            // byte[].class is looked up by its binary name "[B" and cached in
                            // byteArrayClass.
                            out.write_value(arg1, _MasterEjb_Stub.byteArrayClass != null ? _MasterEjb_Stub.byteArrayClass : (_MasterEjb_Stub.byteArrayClass = loadClass("[B")));
                            in = (InputStream) this._invoke(out);
                            return (ReposUser) in.read_value(_MasterEjb_Stub.reposUserClass != null ? _MasterEjb_Stub.reposUserClass : (_MasterEjb_Stub.reposUserClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.ReposUser")));
                        } catch (ApplicationException $ex) {
                            in = (InputStream) $ex.getInputStream();
                            final String _id = in.read_string();
                            // These are the same three ids as in the other overload, in a
                            // different order. Because the ids are distinct, the order has no
                            // effect.
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException) in.read_value(_MasterEjb_Stub.accessExceptionClass != null ? _MasterEjb_Stub.accessExceptionClass
                                        : (_MasterEjb_Stub.accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            }
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in
                                        .read_value(_MasterEjb_Stub.reposExceptionClass != null ? _MasterEjb_Stub.reposExceptionClass : (_MasterEjb_Stub.reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }
                            if (_id.equals("IDL:javax/security/auth/login/LoginEx:1.0")) {
                                throw (LoginException) in.read_value(_MasterEjb_Stub.loginExceptionClass != null ? _MasterEjb_Stub.loginExceptionClass
                                        : (_MasterEjb_Stub.loginExceptionClass = loadClass("javax.security.auth.login.LoginException")));
                            }
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException ex) {
                            continue;
                        } finally {
                            this._releaseReply(in);
                        }
                    } catch (SystemException $ex2) {
                        throw Util.mapSystemException($ex2);
                    }
                }
                final ServantObject $so = this._servant_preinvoke(opName,
                        _MasterEjb_Stub.masterEjbClass != null ? _MasterEjb_Stub.masterEjbClass : (_MasterEjb_Stub.masterEjbClass = loadClass("com.torsanor.cmx.server.masterejb.MasterEjb")));
                if ($so == null) {
                    continue;
                }
                try {
                    // The array is copied before the servant sees it, so the servant cannot change
                    // the caller's bytes, just as if the call had gone over the wire.
                    final byte[] arg2 = (byte[]) Util.copyObject(arg1, this._orb());
                    return (ReposUser) Util.copyObject(((MasterEjb) $so.servant).validateIdentity(arg0, arg2), this._orb());
                } catch (Throwable thrEx) {
                    final Object $ex3 = Util.copyObject(thrEx, this._orb());
                    if ($ex3 instanceof AccessException) {
                        throw (AccessException) $ex3;
                    }
                    if ($ex3 instanceof ReposException) {
                        throw (ReposException) $ex3;
                    }
                    if ($ex3 instanceof LoginException) {
                        throw (LoginException) $ex3;
                    }
                    throw Util.wrapException((Throwable) $ex3);
                } finally {
                    this._servant_postinvoke($so);
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Takes a ReposUser and returns a ConnectionData, both moved as value types. Only
     * ReposException is declared.
     */
    @Override
    public ConnectionData getDefaultDatabase(final ReposUser arg0)
            throws ReposException {
        final String opName = "getDefaultDatabase";
        try {
            while (true) {
                if (Util.isLocal(this) == false) {
                    InputStream in = null;
                    try {
                        try {
                            final OutputStream out = (OutputStream) this._request(opName, true);
                            // The ReposUser is written as a value, so the server receives its
                            // state and not a reference to the caller's object.
                            out.write_value(arg0, _MasterEjb_Stub.reposUserClass != null ? _MasterEjb_Stub.reposUserClass : (_MasterEjb_Stub.reposUserClass =
                                    loadClass("com.torsanor.cmx.server.datalayer.repository.security.ReposUser")));
                            in = (InputStream) this._invoke(out);
                            // ConnectionData.class is cached in connectionDataClass after the
                            // first load, which loginToDatabase also reuses.
                            return (ConnectionData) in.read_value(_MasterEjb_Stub.connectionDataClass != null ? _MasterEjb_Stub.connectionDataClass
                                    : (_MasterEjb_Stub.connectionDataClass =
                                            loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        } catch (ApplicationException $ex) {
                            in = (InputStream) $ex.getInputStream();
                            final String _id = in.read_string();
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in.read_value(_MasterEjb_Stub.reposExceptionClass != null ? _MasterEjb_Stub.reposExceptionClass
                                        : (_MasterEjb_Stub.reposExceptionClass =
                                                loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException ex) {
                            continue;
                        } finally {
                            this._releaseReply(in);
                        }
                    } catch (SystemException $ex2) {
                        throw Util.mapSystemException($ex2);
                    }
                }
                final ServantObject $so = this._servant_preinvoke(opName,
                        _MasterEjb_Stub.masterEjbClass != null ? _MasterEjb_Stub.masterEjbClass : (_MasterEjb_Stub.masterEjbClass = loadClass("com.torsanor.cmx.server.masterejb.MasterEjb")));
                if ($so == null) {
                    continue;
                }
                try {
                    // Copying the ReposUser keeps any change the servant makes to it from reaching
                    // the caller's object.
                    final ReposUser arg2 = (ReposUser) Util.copyObject(arg0, this._orb());
                    return (ConnectionData) Util.copyObject(((MasterEjb) $so.servant).getDefaultDatabase(arg2), this._orb());
                } catch (Throwable thrEx) {
                    final Object $ex3 = Util.copyObject(thrEx, this._orb());
                    if ($ex3 instanceof ReposException) {
                        throw (ReposException) $ex3;
                    }
                    throw Util.wrapException((Throwable) $ex3);
                } finally {
                    this._servant_postinvoke($so);
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Combines a ReposUser with a plain String and declares AccessException and ReposException.
     */
    @Override
    public ConnectionData loginToDatabase(final ReposUser arg0, final String arg1)
            throws AccessException, ReposException {
        final String opName = "loginToDatabase";
        try {
            while (true) {
                if (Util.isLocal(this) == false) {
                    InputStream in = null;
                    try {
                        try {
                            OutputStream out = (OutputStream) this._request(opName, true);
                            // The user is written before the String, matching the parameter order
                            // the server reads.
                            out.write_value(arg0, _MasterEjb_Stub.reposUserClass != null ? _MasterEjb_Stub.reposUserClass : (_MasterEjb_Stub.reposUserClass =
                                    loadClass("com.torsanor.cmx.server.datalayer.repository.security.ReposUser")));
                            out.write_value(arg1,
                                    _MasterEjb_Stub.stringClass != null ? _MasterEjb_Stub.stringClass : (_MasterEjb_Stub.stringClass = loadClass("java.lang.String")));
                            in = (InputStream) this._invoke(out);
                            return (ConnectionData) in.read_value(_MasterEjb_Stub.connectionDataClass != null ? _MasterEjb_Stub.connectionDataClass
                                    : (_MasterEjb_Stub.connectionDataClass =
                                            loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        } catch (ApplicationException $ex) {
                            in = (InputStream) $ex.getInputStream();
                            final String _id = in.read_string();
                            // Only two ids are recognized here. A LoginEx id, for example, would
                            // match neither and fall through to UnexpectedException.
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException) in.read_value(_MasterEjb_Stub.accessExceptionClass != null ? _MasterEjb_Stub.accessExceptionClass
                                        : (_MasterEjb_Stub.accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            }
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in
                                        .read_value(_MasterEjb_Stub.reposExceptionClass != null ? _MasterEjb_Stub.reposExceptionClass : (_MasterEjb_Stub.reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException ex) {
                            continue;
                        } finally {
                            this._releaseReply(in);
                        }
                    } catch (SystemException $ex2) {
                        throw Util.mapSystemException($ex2);
                    }
                }
                final ServantObject $so = this._servant_preinvoke(opName,
                        _MasterEjb_Stub.masterEjbClass != null ? _MasterEjb_Stub.masterEjbClass : (_MasterEjb_Stub.masterEjbClass = loadClass("com.torsanor.cmx.server.masterejb.MasterEjb")));
                if ($so == null) {
                    continue;
                }
                try {
                    // Only arg0 is copied. The String arg1 is immutable and is passed as it is.
                    final ReposUser arg2 = (ReposUser) Util.copyObject(arg0, this._orb());
                    return (ConnectionData) Util.copyObject(((MasterEjb) $so.servant).loginToDatabase(arg2, arg1), this._orb());
                } catch (Throwable thrEx) {
                    final Object $ex3 = Util.copyObject(thrEx, this._orb());
                    if ($ex3 instanceof AccessException) {
                        throw (AccessException) $ex3;
                    }
                    if ($ex3 instanceof ReposException) {
                        throw (ReposException) $ex3;
                    }
                    throw Util.wrapException((Throwable) $ex3);
                } finally {
                    this._servant_postinvoke($so);
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * A void operation whose loop is laid out with if/else. The remote branch leaves by break and
     * the local branch leaves by return.
     */
    @Override
    public void changePassword(final ReposUser arg0, final String arg1,
                               final String arg2)
            throws AccessException, ReposException {
        final String opName = "changePassword";
        try {
            while (true) {
                if (Util.isLocal(this) == false) {
                    InputStream in = null;
                    try {
                        try {
                            OutputStream out = (OutputStream) this._request(opName, true);
                            out.write_value(arg0, _MasterEjb_Stub.reposUserClass != null ? _MasterEjb_Stub.reposUserClass : (_MasterEjb_Stub.reposUserClass =
                                    loadClass("com.torsanor.cmx.server.datalayer.repository.security.ReposUser")));
                            out.write_value(arg1,
                                    _MasterEjb_Stub.stringClass != null ? _MasterEjb_Stub.stringClass : (_MasterEjb_Stub.stringClass = loadClass("java.lang.String")));
                            out.write_value(arg2,
                                    _MasterEjb_Stub.stringClass != null ? _MasterEjb_Stub.stringClass : (_MasterEjb_Stub.stringClass = loadClass("java.lang.String")));
                            // A void call's reply carries no result, so the stream is not kept. in
                            // stays null for the finally below.
                            this._invoke(out);
                            // Leaves the while loop. The finally runs, the outer try ends, and the
                            // method returns normally.
                            break;
                        } catch (ApplicationException $ex) {
                            in = (InputStream) $ex.getInputStream();
                            final String _id = in.read_string();
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException) in.read_value(_MasterEjb_Stub.accessExceptionClass != null ? _MasterEjb_Stub.accessExceptionClass
                                        : (_MasterEjb_Stub.accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            }
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in
                                        .read_value(_MasterEjb_Stub.reposExceptionClass != null ? _MasterEjb_Stub.reposExceptionClass : (_MasterEjb_Stub.reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException ex) {
                            continue;
                        } finally {
                            this._releaseReply(in);
                        }
                    } catch (SystemException $ex2) {
                        throw Util.mapSystemException($ex2);
                    }
                } else {
                    // The same local path as the other methods. It sits in an else because the
                    // remote branch can leave its try by break instead of return.
                    final ServantObject $so = this._servant_preinvoke(opName,
                            _MasterEjb_Stub.masterEjbClass != null ? _MasterEjb_Stub.masterEjbClass : (_MasterEjb_Stub.masterEjbClass = loadClass("com.torsanor.cmx.server.masterejb.MasterEjb")));
                    // When the servant is null this block is skipped and the while loop runs
                    // again, re-checking Util.isLocal.
                    if ($so != null) {
                        try {
                            // The ReposUser is copied, but the two Strings are passed directly
                            // because they are immutable.
                            final ReposUser arg3 = (ReposUser) Util.copyObject(arg0, this._orb());
                            ((MasterEjb) $so.servant).changePassword(arg3, arg1, arg2);
                            return;
                        } catch (Throwable thrEx) {
                            final Object $ex3 = Util.copyObject(thrEx, this._orb());
                            if ($ex3 instanceof AccessException) {
                                throw (AccessException) $ex3;
                            }
                            if ($ex3 instanceof ReposException) {
                                throw (ReposException) $ex3;
                            }
                            throw Util.wrapException((Throwable) $ex3);
                        } finally {
                            this._servant_postinvoke($so);
                        }
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Resolves a class by name with Class.forName, which uses this stub class's own loader. A
     * ClassNotFoundException becomes a NoClassDefFoundError, so the lazy lookups need no
     * checked-exception handling. For example, loadClass("[B") returns byte[].class.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException excp) {
            throw new NoClassDefFoundError(excp.getMessage());
        }
    }

    // Rethrows any throwable, including checked ones the interface methods do not declare
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as it is. At
        // the call sites T is inferred as RuntimeException, so no throws clause is required.
        throw (T) thrown;
    }

    /**
     * A lazily filled cache of Class objects, one for each type the stub marshals or tests. Each
     * field is null until the first call that needs it and is then shared by all instances. Two
     * threads making a first call together can both run loadClass, and both store the same Class
     * object.
     */
    static Class listClass;
    static Class reposExceptionClass;
    /**
     * Passed to _servant_preinvoke in every method as the expected servant type.
     */
    static Class masterEjbClass;
    static Class stringClass;
    static Class reposUserClass;
    static Class loginExceptionClass;
    static Class accessExceptionClass;
    /**
     * Holds byte[].class, resolved from the name "[B" and used only by the byte-array overload.
     */
    static Class byteArrayClass;
    static Class connectionDataClass;
}
