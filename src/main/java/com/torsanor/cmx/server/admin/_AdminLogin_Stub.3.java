package com.torsanor.cmx.server.admin;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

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
 * RMI-IIOP client stub for AdminLogin. Each method sends a CORBA request when the target is
 * remote, or calls the servant directly when it is colocated in the same ORB; callers see the same
 * checked exceptions either way.
 */
public class _AdminLogin_Stub extends Stub implements AdminLogin, Remote {
    /**
     * Cached Class objects, filled in on first use by class$(...) and reused afterwards. Two
     * threads racing may both resolve a class, which only repeats the lookup.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$AdminLogin;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$repository$security$ReposUser;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;

    /**
     * Arguments are marshalled in the order data, list, user; the server skeleton reads them in
     * the same order, so reordering here breaks the call.
     */
    public ConnectionData assignToolsToUser(ConnectionData data, List list, ReposUser user) throws AccessException, ReposException {
        try {
            // The loop exists only for retries: a RemarshalException, or a colocated servant that
            // is no longer available, restarts the whole call instead of failing it.
            while(true) {
                if(!Util.isLocal(this)) {
                    InputStream in = null;

                    try {
                        // The second argument true asks for a reply, so _invoke waits for the
                        // server's answer.
                        OutputStream out = (OutputStream)this._request("assignToolsToUser", true);
                        out.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData != null?class$com$delos$cmx$server$datalayer$ConnectionData:(class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The list goes out as an abstract object because List is an interface, so
                        // the receiver learns its concrete type from the stream.
                        Util.writeAbstractObject(out, list);
                        out.write_value((Serializable)user, class$com$delos$cmx$server$datalayer$repository$security$ReposUser != null?class$com$delos$cmx$server$datalayer$repository$security$ReposUser:(class$com$delos$cmx$server$datalayer$repository$security$ReposUser = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposUser")));
                        in = (InputStream)this._invoke(out);
                        return (ConnectionData)in.read_value(class$com$delos$cmx$server$datalayer$ConnectionData != null?class$com$delos$cmx$server$datalayer$ConnectionData:(class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    } catch (ApplicationException appEx) {
                        try {
                            in = (InputStream)appEx.getInputStream();
                            // A user exception reply begins with its repository id, and that id
                            // alone decides which declared exception is rebuilt from the rest of
                            // the stream.
                            String id = in.read_string();
                            if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null?class$com$delos$cmx$server$datalayer$repository$security$AccessException:(class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            }

                            if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null?class$com$delos$cmx$server$datalayer$repository$ReposException:(class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }

                            // Any id not matched above is outside this method's throws clause, so
                            // it surfaces as an UnexpectedException carrying that id.
                            throw new UnexpectedException(id);
                        } catch (SystemException sysEx) {
                            // The reply stream can itself fail while the exception is being read;
                            // that failure is mapped to a RemoteException like any other system
                            // exception.
                            throw Util.mapSystemException(sysEx);
                        }
                    } catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    } catch (RemarshalException remarshalEx) {
                        // the request has to be sent again
                        continue;
                    } finally {
                        // Runs on every path, including the retry path; in is still null if the
                        // failure came before _invoke returned.
                        this._releaseReply(in);
                    }
                } else {
                    // Returns null when the local servant cannot be used for this call, and the
                    // loop then tries again.
                    ServantObject servantObject = this._servant_preinvoke("assignToolsToUser", class$com$delos$cmx$server$admin$AdminLogin != null?class$com$delos$cmx$server$admin$AdminLogin:(class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                    if(servantObject == null) {
                        continue;
                    }

                    try {
                        // Arguments are copied in one call so that objects shared between them
                        // stay shared in the copies. This keeps by-value semantics: the servant
                        // can never change the caller's objects, just as over the wire.
                        Object[] copies = Util.copyObjects(new Object[]{data, list, user}, this._orb());
                        ConnectionData dataCopy = (ConnectionData)copies[0];
                        List listCopy = (List)copies[1];
                        ReposUser userCopy = (ReposUser)copies[2];
                        // The result is copied too, so the caller and the servant never hold the
                        // same instance.
                        return (ConnectionData)Util.copyObject(((AdminLogin)servantObject.servant).assignToolsToUser(dataCopy, listCopy, userCopy), this._orb());
                    } catch (Throwable thrown) {
                        // Exceptions from the servant are copied before they are rethrown. The
                        // declared ones keep their type, and anything else is wrapped by
                        // Util.wrapException.
                        Object copy = Util.copyObject(thrown, this._orb());
                        if(copy instanceof AccessException) {
                            throw (AccessException)copy;
                        }

                        if(copy instanceof ReposException) {
                            throw (ReposException)copy;
                        }

                        throw Util.wrapException((Throwable)copy);
                    } finally {
                        // Must pair with every successful _servant_preinvoke, whether the call
                        // returns or throws.
                        this._servant_postinvoke(servantObject);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            // Catches everything the branches threw, including the declared exceptions. rethrow$
            // must pass AccessException and ReposException through unchanged for the throws clause
            // to hold.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same protocol as assignToolsToUser, with one argument and only AccessException declared.
     */
    public Result getAllDatabases(ConnectionData data) throws AccessException {
        try {
            while(true) {
                if(!Util.isLocal(this)) {
                    InputStream in = null;

                    try {
                        OutputStream out = (OutputStream)this._request("getAllDatabases", true);
                        out.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData != null?class$com$delos$cmx$server$datalayer$ConnectionData:(class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        in = (InputStream)this._invoke(out);
                        return (Result)in.read_value(class$com$delos$cmx$server$admin$Result != null?class$com$delos$cmx$server$admin$Result:(class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                    } catch (ApplicationException appEx) {
                        try {
                            in = (InputStream)appEx.getInputStream();
                            String id = in.read_string();
                            // AccessException is the only user exception this operation can raise,
                            // so every other id becomes an UnexpectedException.
                            if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null?class$com$delos$cmx$server$datalayer$repository$security$AccessException:(class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            } else {
                                throw new UnexpectedException(id);
                            }
                        } catch (SystemException sysEx) {
                            throw Util.mapSystemException(sysEx);
                        }
                    } catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    } catch (RemarshalException remarshalEx) {
                        // the request has to be sent again
                        continue;
                    } finally {
                        this._releaseReply(in);
                    }
                } else {
                    ServantObject servantObject = this._servant_preinvoke("getAllDatabases", class$com$delos$cmx$server$admin$AdminLogin != null?class$com$delos$cmx$server$admin$AdminLogin:(class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                    if(servantObject == null) {
                        continue;
                    }

                    try {
                        // Only the single argument needs copying here, so copyObject is used
                        // instead of copyObjects.
                        ConnectionData dataCopy = (ConnectionData)Util.copyObject(data, this._orb());
                        return (Result)Util.copyObject(((AdminLogin)servantObject.servant).getAllDatabases(dataCopy), this._orb());
                    } catch (Throwable thrown) {
                        Object copy = Util.copyObject(thrown, this._orb());
                        if(copy instanceof AccessException) {
                            throw (AccessException)copy;
                        } else {
                            throw Util.wrapException((Throwable)copy);
                        }
                    } finally {
                        this._servant_postinvoke(servantObject);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same marshalling and error handling as getAllDatabases; only the operation name sent to the
     * server differs.
     */
    public Result getAllDatabasesForConnectedUser(ConnectionData data) throws AccessException {
        try {
            while(true) {
                if(!Util.isLocal(this)) {
                    InputStream in = null;

                    try {
                        OutputStream out = (OutputStream)this._request("getAllDatabasesForConnectedUser", true);
                        out.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData != null?class$com$delos$cmx$server$datalayer$ConnectionData:(class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        in = (InputStream)this._invoke(out);
                        return (Result)in.read_value(class$com$delos$cmx$server$admin$Result != null?class$com$delos$cmx$server$admin$Result:(class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                    } catch (ApplicationException appEx) {
                        try {
                            in = (InputStream)appEx.getInputStream();
                            String id = in.read_string();
                            if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null?class$com$delos$cmx$server$datalayer$repository$security$AccessException:(class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            } else {
                                throw new UnexpectedException(id);
                            }
                        } catch (SystemException sysEx) {
                            throw Util.mapSystemException(sysEx);
                        }
                    } catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    } catch (RemarshalException remarshalEx) {
                        // the request has to be sent again
                        continue;
                    } finally {
                        this._releaseReply(in);
                    }
                } else {
                    // The operation name passed here must match the remote name sent in _request.
                    ServantObject servantObject = this._servant_preinvoke("getAllDatabasesForConnectedUser", class$com$delos$cmx$server$admin$AdminLogin != null?class$com$delos$cmx$server$admin$AdminLogin:(class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                    if(servantObject == null) {
                        continue;
                    }

                    try {
                        ConnectionData dataCopy = (ConnectionData)Util.copyObject(data, this._orb());
                        return (Result)Util.copyObject(((AdminLogin)servantObject.servant).getAllDatabasesForConnectedUser(dataCopy), this._orb());
                    } catch (Throwable thrown) {
                        Object copy = Util.copyObject(thrown, this._orb());
                        if(copy instanceof AccessException) {
                            throw (AccessException)copy;
                        } else {
                            throw Util.wrapException((Throwable)copy);
                        }
                    } finally {
                        this._servant_postinvoke(servantObject);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
