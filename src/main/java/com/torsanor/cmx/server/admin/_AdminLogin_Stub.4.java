package com.torsanor.cmx.server.admin;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.util.appserver.AppServerCredential;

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
 * Client-side RMI-IIOP stub for AdminLogin. Each method calls the servant directly when it lives
 * in the same ORB, and otherwise marshals a GIOP request. Both paths must give the caller the same
 * copy semantics and the same checked exceptions.
 */
public class _AdminLogin_Stub extends Stub implements AdminLogin, Remote {

    /**
     * These Class references are filled in lazily on first use and stay null until then. Every use
     * checks for null before calling class$.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$AdminLogin;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase;
    static Class class$com$delos$util$appserver$AppServerCredential;

    /**
     * Logs in to a repository database with loginData. It returns the ConnectionData produced by
     * the server and throws AccessException when access is refused.
     */
    public ConnectionData loginToDatabase(final ConnectionData loginData, final ReposDatabase database) throws AccessException {
        try {
            // Retries while no local servant is available or the request has to be remarshalled.
            while (true) {
                if (Util.isLocal(this)) {
                    final ServantObject servantObject = this._servant_preinvoke("loginToDatabase", (class$com$delos$cmx$server$admin$AdminLogin != null) ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                    // A null servant means local dispatch is not possible right now. The loop goes
                    // back to the isLocal check instead of failing the call.
                    if (servantObject == null) {
                        continue;
                    }
                    try {
                        // The arguments are copied in a single copyObjects call, not one by one,
                        // so that objects shared between them stay shared in the copies. The
                        // servant then works on its own copies, as it would after a real remote
                        // call, and cannot change the caller's objects.
                        final Object[] copyObjects = Util.copyObjects(new Object[] { loginData, database }, this._orb());
                        final ConnectionData connectionData = (ConnectionData)copyObjects[0];
                        final ReposDatabase reposDatabase = (ReposDatabase)copyObjects[1];
                        // The return value is copied as well, so the caller and the servant never
                        // share the returned object.
                        final ConnectionData connectionData2 = (ConnectionData)Util.copyObject(((AdminLogin)servantObject.servant).loginToDatabase(connectionData, reposDatabase), this._orb());
                        return connectionData2;
                    }
                    catch (Throwable t) {
                        // The thrown exception is copied before its type is tested. The caller
                        // then never holds the servant's own exception instance, which matches the
                        // remote path, where exceptions arrive deserialized.
                        final Throwable t2 = (Throwable)Util.copyObject(t, this._orb());
                        if (t2 instanceof AccessException) {
                            throw (AccessException)t2;
                        }
                        throw Util.wrapException(t2);
                    }
                    finally {
                        // postinvoke always runs, also when the servant throws, so that every
                        // successful preinvoke is paired with exactly one release.
                        this._servant_postinvoke(servantObject);
                    }
                }
                InputStream inputStream = null;
                try {
                    // The second argument is true, so a reply is expected. This is why _invoke
                    // returns a stream that is read for the result.
                    final OutputStream outputStream = (OutputStream)this._request("loginToDatabase", true);
                    // Arguments go out in declaration order: loginData, then database. The server
                    // reads them back in the same order, so reordering these writes would corrupt
                    // the request.
                    outputStream.write_value((Serializable)loginData, (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$ConnectionData != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$datalayer$ConnectionData : (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    outputStream.write_value((Serializable)database, (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase")));
                    inputStream = (InputStream)this._invoke(outputStream);
                    final ConnectionData connectionData3 = (ConnectionData)inputStream.read_value((_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$ConnectionData != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$datalayer$ConnectionData : (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    final ConnectionData connectionData4 = connectionData3;
                    return connectionData4;
                }
                catch (ApplicationException ex) {
                    try {
                        inputStream = (InputStream)ex.getInputStream();
                        final String read_string = inputStream.read_string();
                        // This repository ID must match, character for character, the one the
                        // server writes for AccessException. If either side renames it, the check
                        // fails and the caller gets an UnexpectedException carrying the ID instead
                        // of the checked exception.
                        if (read_string.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)inputStream.read_value((_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException : (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }
                        throw new UnexpectedException(read_string);
                    }
                    catch (SystemException ex4) {
                        // A system exception raised while the exception body is being unmarshalled
                        // is mapped the same way as one raised by the call itself.
                        throw Util.mapSystemException(ex4);
                    }
                }
                catch (RemarshalException ex2) {
                    // A remarshal request means the whole request must be rebuilt. The loop starts
                    // over and writes all arguments again to a fresh output stream.
                    continue;
                }
                catch (SystemException ex3) {
                    // CORBA system exceptions are turned into the matching RMI remote exceptions,
                    // so callers see java.rmi types rather than CORBA types.
                    throw Util.mapSystemException(ex3);
                }
                finally {
                    // inputStream is still null if the failure happened before _invoke returned,
                    // and it is released on every exit, including the remarshal continue.
                    this._releaseReply(inputStream);
                }
            }
        }
        catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Creates a data source for the given database and application-server credential. Errors are
     * reported as ReposException or AccessException.
     */
    public Result createDataSource(final ConnectionData loginData, final ReposDatabase database, final AppServerCredential credential) throws ReposException, AccessException {
        try {
            // Retries while no local servant is available or the request has to be remarshalled.
            while (true) {
                if (Util.isLocal(this)) {
                    final ServantObject servantObject = this._servant_preinvoke("createDataSource", (class$com$delos$cmx$server$admin$AdminLogin != null) ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                    if (servantObject == null) {
                        continue;
                    }
                    try {
                        // All three arguments are copied together, so objects shared between them
                        // stay shared in the copies.
                        final Object[] copyObjects = Util.copyObjects(new Object[] { loginData, database, credential }, this._orb());
                        final ConnectionData connectionData = (ConnectionData)copyObjects[0];
                        final ReposDatabase reposDatabase = (ReposDatabase)copyObjects[1];
                        final AppServerCredential appServerCredential = (AppServerCredential)copyObjects[2];
                        final Result result = (Result)Util.copyObject(((AdminLogin)servantObject.servant).createDataSource(connectionData, reposDatabase, appServerCredential), this._orb());
                        return result;
                    }
                    catch (Throwable t) {
                        // The exception is copied first. The two declared checked types are then
                        // rethrown as they are, and anything else is wrapped.
                        final Throwable t2 = (Throwable)Util.copyObject(t, this._orb());
                        if (t2 instanceof ReposException) {
                            throw (ReposException)t2;
                        }
                        if (t2 instanceof AccessException) {
                            throw (AccessException)t2;
                        }
                        throw Util.wrapException(t2);
                    }
                    finally {
                        this._servant_postinvoke(servantObject);
                    }
                }
                InputStream inputStream = null;
                try {
                    final OutputStream outputStream = (OutputStream)this._request("createDataSource", true);
                    // Write order is loginData, database, credential. It must stay aligned with
                    // the order in which the server reads them.
                    outputStream.write_value((Serializable)loginData, (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$ConnectionData != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$datalayer$ConnectionData : (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    outputStream.write_value((Serializable)database, (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase")));
                    outputStream.write_value((Serializable)credential, (_AdminLogin_Stub.class$com$delos$util$appserver$AppServerCredential != null) ? _AdminLogin_Stub.class$com$delos$util$appserver$AppServerCredential : (_AdminLogin_Stub.class$com$delos$util$appserver$AppServerCredential = class$("com.torsanor.util.appserver.AppServerCredential")));
                    inputStream = (InputStream)this._invoke(outputStream);
                    // The reply body contains only the Result value. Exceptions reach this method
                    // through ApplicationException and never through this read.
                    final Result result2 = (Result)inputStream.read_value((_AdminLogin_Stub.class$com$delos$cmx$server$admin$Result != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$admin$Result : (_AdminLogin_Stub.class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                    final Result result3 = result2;
                    return result3;
                }
                catch (ApplicationException ex) {
                    try {
                        inputStream = (InputStream)ex.getInputStream();
                        final String read_string = inputStream.read_string();
                        // Each known repository ID is compared in turn. Any ID not listed here is
                        // reported as an UnexpectedException, so a new checked exception declared
                        // on the interface also needs a branch here.
                        if (read_string.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            throw (ReposException)inputStream.read_value((_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$ReposException : (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        }
                        if (read_string.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)inputStream.read_value((_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException : (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }
                        throw new UnexpectedException(read_string);
                    }
                    catch (SystemException ex4) {
                        throw Util.mapSystemException(ex4);
                    }
                }
                catch (RemarshalException ex2) {
                    continue;
                }
                catch (SystemException ex3) {
                    throw Util.mapSystemException(ex3);
                }
                finally {
                    this._releaseReply(inputStream);
                }
            }
        }
        catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Removes the data source for the given database and credential. Its arguments, result and
     * exceptions match those of createDataSource.
     */
    public Result deleteDataSource(final ConnectionData loginData, final ReposDatabase database, final AppServerCredential credential) throws ReposException, AccessException {
        try {
            // Retries while no local servant is available or the request has to be remarshalled.
            while (true) {
                if (Util.isLocal(this)) {
                    final ServantObject servantObject = this._servant_preinvoke("deleteDataSource", (class$com$delos$cmx$server$admin$AdminLogin != null) ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                    if (servantObject == null) {
                        continue;
                    }
                    try {
                        final Object[] copyObjects = Util.copyObjects(new Object[] { loginData, database, credential }, this._orb());
                        final ConnectionData connectionData = (ConnectionData)copyObjects[0];
                        final ReposDatabase reposDatabase = (ReposDatabase)copyObjects[1];
                        final AppServerCredential appServerCredential = (AppServerCredential)copyObjects[2];
                        final Result result = (Result)Util.copyObject(((AdminLogin)servantObject.servant).deleteDataSource(connectionData, reposDatabase, appServerCredential), this._orb());
                        return result;
                    }
                    catch (Throwable t) {
                        final Throwable t2 = (Throwable)Util.copyObject(t, this._orb());
                        if (t2 instanceof ReposException) {
                            throw (ReposException)t2;
                        }
                        if (t2 instanceof AccessException) {
                            throw (AccessException)t2;
                        }
                        throw Util.wrapException(t2);
                    }
                    finally {
                        this._servant_postinvoke(servantObject);
                    }
                }
                InputStream inputStream = null;
                try {
                    // The operation name must match the name the server dispatches on, and the
                    // call expects a reply.
                    final OutputStream outputStream = (OutputStream)this._request("deleteDataSource", true);
                    outputStream.write_value((Serializable)loginData, (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$ConnectionData != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$datalayer$ConnectionData : (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    outputStream.write_value((Serializable)database, (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase")));
                    outputStream.write_value((Serializable)credential, (_AdminLogin_Stub.class$com$delos$util$appserver$AppServerCredential != null) ? _AdminLogin_Stub.class$com$delos$util$appserver$AppServerCredential : (_AdminLogin_Stub.class$com$delos$util$appserver$AppServerCredential = class$("com.torsanor.util.appserver.AppServerCredential")));
                    inputStream = (InputStream)this._invoke(outputStream);
                    final Result result2 = (Result)inputStream.read_value((_AdminLogin_Stub.class$com$delos$cmx$server$admin$Result != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$admin$Result : (_AdminLogin_Stub.class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                    final Result result3 = result2;
                    return result3;
                }
                catch (ApplicationException ex) {
                    try {
                        inputStream = (InputStream)ex.getInputStream();
                        final String read_string = inputStream.read_string();
                        // ReposException is tested before AccessException. The IDs differ, so the
                        // order does not change which exception is thrown.
                        if (read_string.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            throw (ReposException)inputStream.read_value((_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$ReposException : (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        }
                        if (read_string.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)inputStream.read_value((_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? _AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException : (_AdminLogin_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }
                        throw new UnexpectedException(read_string);
                    }
                    catch (SystemException ex4) {
                        throw Util.mapSystemException(ex4);
                    }
                }
                catch (RemarshalException ex2) {
                    continue;
                }
                catch (SystemException ex3) {
                    throw Util.mapSystemException(ex3);
                }
                finally {
                    this._releaseReply(inputStream);
                }
            }
        }
        catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
