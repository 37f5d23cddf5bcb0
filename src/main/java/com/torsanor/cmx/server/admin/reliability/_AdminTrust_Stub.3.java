package com.torsanor.cmx.server.admin.reliability;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.List;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Client proxy for AdminTrust. Each call goes over the ORB when the target is remote, or straight
 * to the servant in this process when it is local. It always uses by-value copy semantics, so
 * callers see the same behaviour either way.
 */
public class _AdminTrust_Stub extends Stub implements AdminTrust, Remote {
/**
 * Cached class references, filled on first use by the methods below.
 */
static Class class$com$delos$cmx$server$datalayer$ConnectionData;
static Class class$com$delos$cmx$server$admin$Result;
static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
static Class class$com$delos$cmx$server$admin$reliability$AdminTrust;
static Class class$com$delos$cmx$server$datalayer$repository$system$ReposSystem;
static Class class$com$delos$cmx$server$datalayer$repository$table$ReposColumn;

@Override
public ConnectionData enableTrust(ConnectionData connectionData, List listColumn) throws ReposException, AccessException {
    final String __method__ = "enableTrust";
    try {
        while (true) {
            // The call is local or remote per call, not fixed when the stub is created, because
            // the answer can change over the stub's life.
            if (!Util.isLocal(this)) {
                try {
                    InputStream in = null;
                    try {
                        // The second argument asks for a reply; argument order on the stream must
                        // match the order the server reads them in.
                        final OutputStream out = (OutputStream)this._request(__method__, true);
                        // Each class reference is loaded on first use and then kept in its static
                        // field; if two threads race here, both store the same class.
                        out.write_value((Serializable)connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The list is sent as an abstract object, since its runtime type may be a
                        // value or a remote reference; the other arguments are written as values
                        // of their declared class.
                        Util.writeAbstractObject(out, listColumn);
                        in = (InputStream)this._invoke(out);
                        final ConnectionData cd2 = (ConnectionData)in.read_value((class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        return cd2;
                    }
                    catch (ApplicationException ex2) {
                        in = (InputStream)ex2.getInputStream();
                        // A user exception reply starts with its repository id string, and the
                        // exception's value follows it; the id picks which class to read.
                        final String id = in.read_string();
                        // These ids must match what the server writes for ReposException and
                        // AccessException; an id that matches neither ends in UnexpectedException.
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            throw (ReposException)in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        }
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }
                        throw new UnexpectedException(id);
                    }
                    catch (RemarshalException ex4) {
                        // A RemarshalException means the request has to be sent again, for example
                        // after a forward, so the loop starts over and re-marshals every argument
                        // from scratch.
                        continue;
                    }
                    finally {
                        // The reply is released on every path: on success, on a user exception,
                        // and on retry. When _invoke never ran, in is still null.
                        this._releaseReply(in);
                    }
                }
                catch (SystemException ex5) {
                    // CORBA system exceptions are turned into their RMI counterparts, so callers
                    // of the interface only see RemoteException types.
                    throw Util.mapSystemException(ex5);
                }
            }
            // Collocated servant: call it directly with copies of the arguments
            final ServantObject so = this._servant_preinvoke(__method__, (class$com$delos$cmx$server$admin$reliability$AdminTrust != null) ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
            if (so == null) {
                // A null servant means the local dispatch could not be set up, so the loop runs
                // again and re-checks whether the call is local or remote.
                continue;
            }
            try {
                // The arguments are copied together in one call so that objects shared between
                // them stay shared in the copies, as they would after marshalling; the servant
                // must never see or change the caller's own instances.
                final Object[] copies = Util.copyObjects(new Object[] { connectionData, listColumn }, this._orb());
                final ConnectionData connectionData2 = (ConnectionData)copies[0];
                final List listColumn2 = (List)copies[1];
                // The result is copied too, so the caller gets an object the servant no longer
                // holds, just as a remote caller would.
                final ConnectionData cd = (ConnectionData)Util.copyObject(((AdminTrust)so.servant).enableTrust(connectionData2, listColumn2), this._orb());
                return cd;
            }
            catch (Throwable tUser) {
                // Exceptions from the servant are copied before being rethrown, so the caller does
                // not hold the servant's instance.
                final Object ex = Util.copyObject(tUser, this._orb());
                if (ex instanceof ReposException) {
                    throw (ReposException)ex;
                }
                if (ex instanceof AccessException) {
                    throw (AccessException)ex;
                }
                // Anything not declared by the interface is wrapped, so only ReposException,
                // AccessException and unchecked failures reach the caller.
                throw Util.wrapException((Throwable)ex);
            }
            finally {
                // Always paired with a successful preinvoke, so local dispatch state is released
                // even when the servant throws.
                this._servant_postinvoke(so);
            }
        }
    }
    catch (Throwable undeclared$) {
        // Anything that reaches here and is not a declared exception is rethrown through rethrow$,
        // so the declared ReposException and AccessException, plus unchecked ones, leave the
        // method as they are.
        throw rethrow$(undeclared$);
    }
}

@Override
public ConnectionData attachColumns(ConnectionData connectionData, ReposSystem system) throws ReposException, AccessException {
    final String __method__ = "attachColumns";
    try {
        while (true) {
            if (!Util.isLocal(this)) {
                try {
                    InputStream in = null;
                    try {
                        final OutputStream out = (OutputStream)this._request(__method__, true);
                        out.write_value((Serializable)connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The system goes after the connection data, the same order as the
                        // parameters.
                        out.write_value((Serializable)system, (class$com$delos$cmx$server$datalayer$repository$system$ReposSystem != null) ? class$com$delos$cmx$server$datalayer$repository$system$ReposSystem : (class$com$delos$cmx$server$datalayer$repository$system$ReposSystem = class$("com.torsanor.cmx.server.datalayer.repository.system.ReposSystem")));
                        in = (InputStream)this._invoke(out);
                        final ConnectionData cd2 = (ConnectionData)in.read_value((class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        return cd2;
                    }
                    catch (ApplicationException ex2) {
                        in = (InputStream)ex2.getInputStream();
                        final String id = in.read_string();
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            throw (ReposException)in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        }
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }
                        throw new UnexpectedException(id);
                    }
                    catch (RemarshalException ex4) {
                        continue;
                    }
                    finally {
                        this._releaseReply(in);
                    }
                }
                catch (SystemException ex5) {
                    throw Util.mapSystemException(ex5);
                }
            }
            // Collocated servant: call it directly with copies of the arguments
            final ServantObject so = this._servant_preinvoke(__method__, (class$com$delos$cmx$server$admin$reliability$AdminTrust != null) ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
            if (so == null) {
                continue;
            }
            try {
                final Object[] copies = Util.copyObjects(new Object[] { connectionData, system }, this._orb());
                final ConnectionData connectionData2 = (ConnectionData)copies[0];
                final ReposSystem system2 = (ReposSystem)copies[1];
                final ConnectionData cd = (ConnectionData)Util.copyObject(((AdminTrust)so.servant).attachColumns(connectionData2, system2), this._orb());
                return cd;
            }
            catch (Throwable tUser) {
                final Object ex = Util.copyObject(tUser, this._orb());
                if (ex instanceof ReposException) {
                    throw (ReposException)ex;
                }
                if (ex instanceof AccessException) {
                    throw (AccessException)ex;
                }
                throw Util.wrapException((Throwable)ex);
            }
            finally {
                this._servant_postinvoke(so);
            }
        }
    }
    catch (Throwable undeclared$) {
        throw rethrow$(undeclared$);
    }
}

@Override
public Result getTrustSettings(ConnectionData connectionData, ReposColumn reposColumn, ReposSystem system) throws ReposException, AccessException {
    // The operation name is mangled with every parameter type, so the remote side can tell this
    // getTrustSettings apart from other getTrustSettings overloads on the interface; the other
    // methods send their plain names because they are not overloaded. Changing a parameter type
    // changes this string and breaks the match with the server.
    final String __method__ = "getTrustSettings__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposColumn__com_torsanor_cmx_server_datalayer_repository_system_ReposSystem";
    try {
        while (true) {
            if (!Util.isLocal(this)) {
                try {
                    InputStream in = null;
                    try {
                        final OutputStream out = (OutputStream)this._request(__method__, true);
                        out.write_value((Serializable)connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The column and then the system follow the connection data, in parameter
                        // order, which is the order the server reads them in.
                        out.write_value((Serializable)reposColumn, (class$com$delos$cmx$server$datalayer$repository$table$ReposColumn != null) ? class$com$delos$cmx$server$datalayer$repository$table$ReposColumn : (class$com$delos$cmx$server$datalayer$repository$table$ReposColumn = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposColumn")));
                        out.write_value((Serializable)system, (class$com$delos$cmx$server$datalayer$repository$system$ReposSystem != null) ? class$com$delos$cmx$server$datalayer$repository$system$ReposSystem : (class$com$delos$cmx$server$datalayer$repository$system$ReposSystem = class$("com.torsanor.cmx.server.datalayer.repository.system.ReposSystem")));
                        in = (InputStream)this._invoke(out);
                        final Result $result2 = (Result)in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        return $result2;
                    }
                    catch (ApplicationException ex2) {
                        in = (InputStream)ex2.getInputStream();
                        final String id = in.read_string();
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            throw (ReposException)in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        }
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }
                        throw new UnexpectedException(id);
                    }
                    catch (RemarshalException ex4) {
                        continue;
                    }
                    finally {
                        this._releaseReply(in);
                    }
                }
                catch (SystemException ex5) {
                    throw Util.mapSystemException(ex5);
                }
            }
            // Collocated servant: call it directly with copies of the arguments
            final ServantObject so = this._servant_preinvoke(__method__, (class$com$delos$cmx$server$admin$reliability$AdminTrust != null) ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
            if (so == null) {
                continue;
            }
            try {
                final Object[] copies = Util.copyObjects(new Object[] { connectionData, reposColumn, system }, this._orb());
                final ConnectionData connectionData2 = (ConnectionData)copies[0];
                final ReposColumn reposColumn2 = (ReposColumn)copies[1];
                final ReposSystem system2 = (ReposSystem)copies[2];
                final Result $result = (Result)Util.copyObject(((AdminTrust)so.servant).getTrustSettings(connectionData2, reposColumn2, system2), this._orb());
                return $result;
            }
            catch (Throwable tUser) {
                final Object ex = Util.copyObject(tUser, this._orb());
                if (ex instanceof ReposException) {
                    throw (ReposException)ex;
                }
                if (ex instanceof AccessException) {
                    throw (AccessException)ex;
                }
                throw Util.wrapException((Throwable)ex);
            }
            finally {
                this._servant_postinvoke(so);
            }
        }
    }
    catch (Throwable undeclared$) {
        throw rethrow$(undeclared$);
    }
}
}
