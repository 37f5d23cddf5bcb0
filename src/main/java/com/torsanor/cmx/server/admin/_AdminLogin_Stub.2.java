package com.torsanor.cmx.server.admin;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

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
 * Client stub for AdminLogin over RMI-IIOP; every method takes the remote path unless Util.isLocal
 * says the servant lives in this ORB, in which case the call goes straight to it with copied
 * arguments.
 */
public class _AdminLogin_Stub extends Stub implements AdminLogin, Remote {
    /**
     * Lazily filled Class caches; each use site assigns the field on first need via class$, so a
     * null field just means the class has not been looked up yet.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$AdminLogin;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$repository$security$ReposUser;

    public void logout(ConnectionData data) throws AccessException {
        // remote and copy failures are passed on unchecked
        try {
        for (;;) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        OutputStream out =
                            (OutputStream) _request("logout", true);
                        out.write_value((Serializable) data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        _invoke(out);
                        // logout returns nothing, so the reply stream from _invoke is not read.
                        return;
                    } catch (final ApplicationException ex) {
                       in = (InputStream) ex.getInputStream();
                       // The reply body starts with the repository id of the thrown exception, so
                       // it must be read before the value that follows it.
                       final String id = in.read_string();
                       // Only this repository id is declared by the interface; any other id
                       // becomes an UnexpectedException carrying that id.
                       if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                           throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                       }
                       throw new UnexpectedException(id);
                       
                    } catch (final RemarshalException ex) {
                        // The ORB asked for the request to be marshalled again, so the loop
                        // restarts and re-checks local versus remote before resending.
                        continue;
                    }
                } catch (final SystemException ex) {
                    // CORBA system failures are turned into the matching RMI exception before
                    // leaving the stub.
                    throw Util.mapSystemException(ex);
                } finally {
                    // Runs on every exit including continue; in is still null on a plain
                    // successful logout, since no reply stream is kept.
                    _releaseReply(in);
                }
            } else {
                // Preinvoke may return null when the local servant cannot serve this call, for
                // example if it moved; the loop then retries, possibly on the remote path.
                final ServantObject so = _servant_preinvoke("logout", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                // no local servant: retry
                if (so == null) 
                    continue;

                try {
                    // Arguments are copied so the servant cannot alter the caller's object,
                    // matching pass-by-value semantics of a remote call.
                    final ConnectionData copy0_ = 
                        (ConnectionData) Util.copyObject(data, _orb());
                    ((AdminLogin) so.servant).logout(copy0_);
                    return;
                } catch (final Throwable th) {
                    // The thrown object is copied too, so the caller never shares an exception
                    // instance with the servant.
                    final Object clone = Util.copyObject(th, _orb());
                    if (clone instanceof AccessException) {
                        throw (AccessException) clone;
                    }
                    // Anything other than AccessException is wrapped as an unchecked or remote
                    // exception by Util.wrapException.
                    throw Util.wrapException((Throwable) clone);
                } finally {
                    // Must pair with every successful _servant_preinvoke, including when the
                    // servant throws.
                    _servant_postinvoke(so);
                }

            }
        }
        } catch (Throwable undeclared$) {
            // Anything not caught above, including checked exceptions the interface does not
            // declare, leaves through rethrow$ so the method signature need only declare
            // AccessException.
            throw rethrow$(undeclared$);
        }
    }
    /**
     * Same call shape as logout, but the reply carries a Result that is read back from the stream.
     */
    public Result getToolInfoForUser(ConnectionData data) throws AccessException {
        // remote and copy failures are passed on unchecked
        try {
        for (;;) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        OutputStream out =
                            (OutputStream) _request("getToolInfoForUser__com_torsanor_cmx_server_datalayer_ConnectionData", true);
                        out.write_value((Serializable) data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        in = (InputStream) _invoke(out);
                        // Read the Result before the finally releases the reply stream.
                        final Result __result = (Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        return __result;
                    } catch (final ApplicationException ex) {
                       in = (InputStream) ex.getInputStream();
                       final String id = in.read_string();
                       if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                           throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                       }
                       throw new UnexpectedException(id);
                       
                    } catch (final RemarshalException ex) {
                        continue;
                    }
                } catch (final SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(in);
                }
            } else {
                final ServantObject so = _servant_preinvoke("getToolInfoForUser__com_torsanor_cmx_server_datalayer_ConnectionData", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                // no local servant: retry
                if (so == null) 
                    continue;

                try {
                    final ConnectionData copy0_ = 
                        (ConnectionData) Util.copyObject(data, _orb());
                    // The servant's return value is copied before it is handed back, so caller and
                    // servant never share the Result object.
                    final Result copy1_ = 
                        (Result) Util.copyObject(
                            ((AdminLogin) so.servant).getToolInfoForUser(
                                copy0_
                            ), _orb());
                    return copy1_;
                } catch (final Throwable th) {
                    final Object clone = Util.copyObject(th, _orb());
                    if (clone instanceof AccessException) {
                        throw (AccessException) clone;
                    }
                    throw Util.wrapException((Throwable) clone);
                } finally {
                    _servant_postinvoke(so);
                }

            }
        }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
    /**
     * Overload taking a ReposUser in addition to the connection data.
     */
    public Result getToolInfoForUser(ConnectionData data, ReposUser user) throws AccessException {
        // remote and copy failures are passed on unchecked
        try {
        for (;;) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        OutputStream out =
                            (OutputStream) _request("getToolInfoForUser__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_security_ReposUser", true);
                        out.write_value((Serializable) data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // Argument order on the wire is data then user; the server reads them back
                        // in the same order.
                        out.write_value((Serializable) user, class$com$delos$cmx$server$datalayer$repository$security$ReposUser != null ? class$com$delos$cmx$server$datalayer$repository$security$ReposUser : (class$com$delos$cmx$server$datalayer$repository$security$ReposUser = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposUser")));
                        in = (InputStream) _invoke(out);
                        final Result __result = (Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        return __result;
                    } catch (final ApplicationException ex) {
                       in = (InputStream) ex.getInputStream();
                       final String id = in.read_string();
                       if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                           throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                       }
                       throw new UnexpectedException(id);
                       
                    } catch (final RemarshalException ex) {
                        continue;
                    }
                } catch (final SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(in);
                }
            } else {
                final ServantObject so = _servant_preinvoke("getToolInfoForUser__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_security_ReposUser", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                // no local servant: retry
                if (so == null) 
                    continue;

                try {
                    // Both arguments are copied in a single copyObjects call, so if data and user
                    // refer to shared objects, the copies share them in the same way.
                    final Object[] copies0_ = 
                        (Object[]) Util.copyObjects(
                            new Object[] { data, user }, _orb());
                    final ConnectionData copy0_ = 
                        (ConnectionData) copies0_[0];
                    final ReposUser copy1_ = 
                        (ReposUser) copies0_[1];
                    final Result copy2_ = 
                        (Result) Util.copyObject(
                            ((AdminLogin) so.servant).getToolInfoForUser(
                                copy0_,
                                copy1_
                            ), _orb());
                    return copy2_;
                } catch (final Throwable th) {
                    final Object clone = Util.copyObject(th, _orb());
                    if (clone instanceof AccessException) {
                        throw (AccessException) clone;
                    }
                    throw Util.wrapException((Throwable) clone);
                } finally {
                    _servant_postinvoke(so);
                }

            }
        }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
    /**
     * Not overloaded, so the plain operation name is used for both remote and local dispatch.
     */
    public Result getToolInfo(ConnectionData data) throws AccessException {
        // remote and copy failures are passed on unchecked
        try {
        for (;;) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        OutputStream out =
                            (OutputStream) _request("getToolInfo", true);
                        out.write_value((Serializable) data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        in = (InputStream) _invoke(out);
                        final Result __result = (Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        return __result;
                    } catch (final ApplicationException ex) {
                       in = (InputStream) ex.getInputStream();
                       final String id = in.read_string();
                       if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                           throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                       }
                       throw new UnexpectedException(id);
                       
                    } catch (final RemarshalException ex) {
                        continue;
                    }
                } catch (final SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(in);
                }
            } else {
                final ServantObject so = _servant_preinvoke("getToolInfo", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                // no local servant: retry
                if (so == null) 
                    continue;

                try {
                    final ConnectionData copy0_ = 
                        (ConnectionData) Util.copyObject(data, _orb());
                    final Result copy1_ = 
                        (Result) Util.copyObject(
                            ((AdminLogin) so.servant).getToolInfo(
                                copy0_
                            ), _orb());
                    return copy1_;
                } catch (final Throwable th) {
                    final Object clone = Util.copyObject(th, _orb());
                    if (clone instanceof AccessException) {
                        throw (AccessException) clone;
                    }
                    throw Util.wrapException((Throwable) clone);
                } finally {
                    _servant_postinvoke(so);
                }

            }
        }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
