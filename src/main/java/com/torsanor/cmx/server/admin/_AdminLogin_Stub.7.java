package com.torsanor.cmx.server.admin;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;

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
 * Client-side IIOP proxy for AdminLogin. Each call either marshals over the ORB or, when the
 * target lives in this JVM, calls the servant directly while keeping pass-by-value semantics.
 */
public class _AdminLogin_Stub extends Stub implements AdminLogin, Remote {
    /**
     * Class objects are looked up lazily on first use and cached here. Two threads racing to fill
     * a field store the same Class, so the lack of locking is harmless.
     */
    static Class class$java$lang$String;
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$AdminLogin;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase;

    public Result getUsers(ConnectionData data) throws ReposException, AccessException {
        try {
            // retried until the call is not remarshalled and a servant or remote reply is obtained
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        // The operation name must match exactly what the server-side dispatcher
                        // expects, so renaming it breaks the call. Passing true means a reply is
                        // expected.
                        OutputStream out = (OutputStream) _request("getUsers__com_torsanor_cmx_server_datalayer_ConnectionData", true);
                        out.write_value((java.io.Serializable) data, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        in = (InputStream) _invoke(out);
                        Result __result = (Result) in.read_value((class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))));
                        return __result;
                    } catch (ApplicationException ex) {
                        in = (InputStream) ex.getInputStream();
                        String _id = in.read_string();
                        // These repository IDs must equal the ones the server writes for each
                        // exception. Any other ID falls through to UnexpectedException below.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
                        throw new UnexpectedException(_id);
                    } catch (RemarshalException ex) {
                        // The ORB asked for the request to be rebuilt, so the loop starts over and
                        // writes every argument into a fresh stream.
                        continue;
                    } catch (SystemException ex) {
                        // Converts CORBA system failures into the matching RemoteException types
                        // that callers of a Remote interface expect.
                        throw Util.mapSystemException(ex);
                    } finally {
                        // Runs on success, on exceptions and on remarshal, so the reply stream is
                        // handed back on every path.
                        _releaseReply(in);
                    }
                } else {
                    ServantObject so = _servant_preinvoke("getUsers__com_torsanor_cmx_server_datalayer_ConnectionData", (class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin"))));
                    // With no servant available, the local shortcut cannot be used. The loop
                    // re-checks isLocal and may fall back to the remote path.
                    if (so == null) continue;
                    try {
                        // The argument is copied so the servant cannot change the caller's object,
                        // just as it could not over the wire.
                        ConnectionData data_copy = (ConnectionData) Util.copyObject(data, _orb());
                        // The result is copied too, so the caller gets no reference into the
                        // servant's state.
                        Result __result = (Result) Util.copyObject(((AdminLogin) so.servant).getUsers(data_copy), _orb());
                        return __result;
                    } catch (Throwable ex) {
                        // Thrown exceptions are copied for the same isolation. Only the two
                        // declared types are rethrown as they are; anything else is wrapped.
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof ReposException) throw (ReposException) exCopy;
                        if (exCopy instanceof AccessException) throw (AccessException) exCopy;
                        throw Util.wrapException(exCopy);
                    } finally {
                        // Must pair with every non-null _servant_preinvoke, including when the
                        // servant throws.
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            // Single exit for anything not already thrown as a declared exception.
            throw rethrow$(undeclared$);
        }
    }

    public ConnectionData deleteDatabase(ConnectionData data, ReposDatabase database) throws ReposException, AccessException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        // Unlike getUsers, this name carries no type suffix. It must still match
                        // the server's dispatch table exactly.
                        OutputStream out = (OutputStream) _request("deleteDatabase", true);
                        out.write_value((java.io.Serializable) data, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        // Arguments are written in declaration order, and the server reads them
                        // back in that same order.
                        out.write_value((java.io.Serializable) database, (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase"))));
                        in = (InputStream) _invoke(out);
                        ConnectionData __result = (ConnectionData) in.read_value((class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        return __result;
                    } catch (ApplicationException ex) {
                        in = (InputStream) ex.getInputStream();
                        String _id = in.read_string();
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
                        // An exception ID the stub does not recognise is reported under that ID
                        // rather than dropped.
                        throw new UnexpectedException(_id);
                    } catch (RemarshalException ex) {
                        // The whole request is rebuilt, including both arguments, on the next
                        // pass.
                        continue;
                    } catch (SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    ServantObject so = _servant_preinvoke("deleteDatabase", (class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin"))));
                    // This has the same fallback as getUsers. A missing servant sends the call
                    // back through isLocal.
                    if (so == null) continue;
                    try {
                        // Both arguments are copied in one call, so an object reachable from both
                        // stays shared in the copies, as it would after marshalling.
                        Object[] tmpArgs = Util.copyObjects(new Object[] { data, database }, _orb());
                        ConnectionData data_copy = (ConnectionData) tmpArgs[0];
                        ReposDatabase database_copy = (ReposDatabase) tmpArgs[1];
                        // The returned ConnectionData is a copy. Changes made by the caller never
                        // reach the servant's instance.
                        ConnectionData __result = (ConnectionData) Util.copyObject(((AdminLogin) so.servant).deleteDatabase(data_copy, database_copy), _orb());
                        return __result;
                    } catch (Throwable ex) {
                        // Copied so the caller and servant share no exception state.
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof ReposException) throw (ReposException) exCopy;
                        if (exCopy instanceof AccessException) throw (AccessException) exCopy;
                        throw Util.wrapException(exCopy);
                    } finally {
                        // Releases the servant obtained above on every exit path.
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public Result getUserNameIDInDatabase(ConnectionData data, ReposDatabase database, String oldUserName, String userName) throws ReposException, AccessException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        // The argument order here, data, database, oldUserName then userName, must
                        // match the order the server reads them.
                        OutputStream out = (OutputStream) _request("getUserNameIDInDatabase", true);
                        out.write_value((java.io.Serializable) data, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        out.write_value((java.io.Serializable) database, (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase"))));
                        // A null String is written as a null value, so the server may receive null
                        // for either name.
                        out.write_value((java.io.Serializable) oldUserName, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        out.write_value((java.io.Serializable) userName, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        in = (InputStream) _invoke(out);
                        Result __result = (Result) in.read_value((class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))));
                        return __result;
                    } catch (ApplicationException ex) {
                        in = (InputStream) ex.getInputStream();
                        String _id = in.read_string();
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
                        throw new UnexpectedException(_id);
                    } catch (RemarshalException ex) {
                        continue;
                    } catch (SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // This is the local path for getUserNameIDInDatabase, used only when the
                    // servant is in this JVM.
                    ServantObject so = _servant_preinvoke("getUserNameIDInDatabase", (class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin"))));
                    if (so == null) continue;
                    try {
                        // Only data and database are copied. The two String arguments are
                        // immutable, so passing them directly still behaves as pass-by-value.
                        Object[] tmpArgs = Util.copyObjects(new Object[] { data, database }, _orb());
                        ConnectionData data_copy = (ConnectionData) tmpArgs[0];
                        ReposDatabase database_copy = (ReposDatabase) tmpArgs[1];
                        // The servant receives the copies of data and database together with the
                        // original String references.
                        Result __result = (Result) Util.copyObject(((AdminLogin) so.servant).getUserNameIDInDatabase(data_copy, database_copy, oldUserName, userName), _orb());
                        return __result;
                    } catch (Throwable ex) {
                        // Declared exceptions keep their type after copying. Any other exception
                        // is wrapped by Util.wrapException.
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof ReposException) throw (ReposException) exCopy;
                        if (exCopy instanceof AccessException) throw (AccessException) exCopy;
                        throw Util.wrapException(exCopy);
                    } finally {
                        // Always paired with the preinvoke above, even when the servant throws.
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
