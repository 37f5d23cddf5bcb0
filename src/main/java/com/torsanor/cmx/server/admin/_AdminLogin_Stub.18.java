package com.torsanor.cmx.server.admin;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;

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
 * Client-side stub for AdminLogin. Each method either sends the call over the ORB, or calls the
 * servant in the same process when Util.isLocal says it can.
 */
public class _AdminLogin_Stub extends Stub implements AdminLogin, Remote {
    /**
     * Class literals cached after the first lookup through class$. A race between threads only
     * repeats the lookup, so the fields need no locking.
     */
    static Class class$java$lang$String;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$AdminLogin;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$java$lang$Exception;
    static Class class$java$util$List;
    static Class class$java$lang$Boolean;

    /**
     * The seed is sent as a value. On failure the caller sees java.lang.Exception, or whatever
     * rethrow$ turns other throwables into.
     */
    public void createSeed(String seed) throws Exception {
        try {
            // The loop runs again in two cases: a RemarshalException asks for the request to be
            // sent again, or the local path finds no servant. Each pass checks Util.isLocal again,
            // so a call can switch between the remote and local paths.
            while (true) {
                if (!Util.isLocal(this)) {
                    // Stays null when the reply is dropped or an early step fails. _releaseReply
                    // in the finally block is called with null in that case.
                    InputStream in = null;

                    try {
                        // Passing true means a reply is expected, so failures come back as
                        // ApplicationException instead of being lost.
                        OutputStream out = (OutputStream) this._request("createSeed", true);
                        out.write_value((Serializable) seed, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        // The reply stream is not kept because there is no result to read, so in
                        // stays null on success.
                        this._invoke(out);
                        return;
                    } catch (ApplicationException appEx) {
                        try {
                            in = (InputStream) appEx.getInputStream();
                            // The repository id comes first in the exception stream. It must be
                            // read before read_value, or the value read would start at the wrong
                            // position.
                            String _id = in.read_string();
                            if (_id.equals("IDL:java/lang/Ex:1.0")) {
                                throw (Exception) in.read_value(class$java$lang$Exception != null ? class$java$lang$Exception : (class$java$lang$Exception = class$("java.lang.Exception")));
                            }

                            // Any id not listed in the throws clause becomes UnexpectedException
                            // carrying that id.
                            throw new UnexpectedException(_id);
                        } catch (SystemException sysEx) {
                            // A SystemException raised while reading the exception is mapped to a
                            // RemoteException, just like one raised by the call itself.
                            throw Util.mapSystemException(sysEx);
                        }
                    } catch (RemarshalException remarshalEx) {
                        // the request has to be sent again
                        continue;
                    } catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    } finally {
                        // Always runs, so the reply buffer is returned to the ORB on success, on
                        // an exception, and before a remarshal retry.
                        this._releaseReply(in);
                    }
                }

                // If this returns null, the servant cannot be used locally, and the loop goes
                // round to try again.
                ServantObject so = this._servant_preinvoke("createSeed", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                if (so != null) {
                    try {
                        AdminLogin servant = (AdminLogin) so.servant;
                        servant.createSeed(seed);
                        return;
                    } catch (Throwable throwable) {
                        // The thrown object is copied through the ORB so the caller gets the same
                        // copy semantics as a remote call and cannot share state with the servant.
                        Object throwableCpy = Util.copyObject(throwable, this._orb());
                        if (throwableCpy instanceof Exception) {
                            throw (Exception) throwableCpy;
                        }

                        // Copies that are not checked exceptions in the throws clause, such as
                        // Errors, are wrapped and not thrown directly.
                        throw Util.wrapException((Throwable) throwableCpy);
                    } finally {
                        // Always paired with _servant_preinvoke, even when the servant throws.
                        this._servant_postinvoke(so);
                    }
                }
            }

        } catch (Throwable unexpected) {
            // Every throwable leaving the loop goes through rethrow$, including the exceptions
            // thrown on purpose above.
            throw rethrow$(unexpected);
        }
    }

    /**
     * The result list is returned as a copy on both paths. Changing it never changes anything held
     * by the servant.
     */
    public List findOrsConnectedApplications(String userTokenId) throws ReposException, DataAccessException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;

                    try {
                        OutputStream out = (OutputStream) this._request("findOrsConnectedApplications", true);
                        out.write_value((Serializable) userTokenId, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        in = (InputStream) this._invoke(out);
                        // List is an interface, so it is read as an abstract interface, not as a
                        // concrete value type.
                        return (List) in.read_abstract_interface(class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List")));
                    } catch (ApplicationException appEx) {
                        try {
                            in = (InputStream) appEx.getInputStream();
                            String _id = in.read_string();
                            // The ids are checked in the same order as the throws clause. An id
                            // that matches neither falls through to UnexpectedException.
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }

                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                                throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            }

                            throw new UnexpectedException(_id);
                        } catch (SystemException sysEx) {
                            throw Util.mapSystemException(sysEx);
                        }
                    } catch (RemarshalException remarshalEx) {
                        // the request has to be sent again
                        continue;
                    } catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    } finally {
                        this._releaseReply(in);
                    }
                }

                ServantObject so = this._servant_preinvoke("findOrsConnectedApplications", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                if (so != null) {
                    try {
                        AdminLogin servant = (AdminLogin) so.servant;
                        // The result is copied through the ORB so a local caller gets its own
                        // list, the same as a remote one would.
                        List $result = (List) Util.copyObject(servant.findOrsConnectedApplications(userTokenId), this._orb());
                        return $result;
                    } catch (Throwable throwable) {
                        Object throwableCpy = Util.copyObject(throwable, this._orb());
                        // The copy is tested against each declared type in turn. Only
                        // ReposException and DataAccessException keep their own type.
                        if (throwableCpy instanceof ReposException) {
                            throw (ReposException) throwableCpy;
                        }

                        if (throwableCpy instanceof DataAccessException) {
                            throw (DataAccessException) throwableCpy;
                        }

                        throw Util.wrapException((Throwable) throwableCpy);
                    } finally {
                        this._servant_postinvoke(so);
                    }
                }
            }

        } catch (Throwable unexpected) {
            throw rethrow$(unexpected);
        }
    }

    /**
     * Both arguments are written as values, userID first. The servant side reads them in that same
     * order.
     */
    public Boolean isUserAllowedToUseTool(String userID, String tool) throws AccessException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;

                    try {
                        OutputStream out = (OutputStream) this._request("isUserAllowedToUseTool", true);
                        out.write_value((Serializable) userID, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value((Serializable) tool, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        in = (InputStream) this._invoke(out);
                        // The result may be null, because a Boolean value can be marshalled as
                        // null.
                        Boolean $result = (Boolean) in.read_value(class$java$lang$Boolean != null ? class$java$lang$Boolean : (class$java$lang$Boolean = class$("java.lang.Boolean")));
                        return $result;
                    } catch (ApplicationException appEx) {
                        try {
                            in = (InputStream) appEx.getInputStream();
                            String _id = in.read_string();
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            }

                            throw new UnexpectedException(_id);
                        } catch (SystemException sysEx) {
                            throw Util.mapSystemException(sysEx);
                        }
                    } catch (RemarshalException remarshalEx) {
                        // the request has to be sent again
                        continue;
                    } catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    } finally {
                        this._releaseReply(in);
                    }
                }

                ServantObject so = this._servant_preinvoke("isUserAllowedToUseTool", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                if (so != null) {
                    try {
                        AdminLogin servant = (AdminLogin) so.servant;
                        // The Boolean result is returned without a copy. Boolean is immutable, so
                        // there is no shared state to protect.
                        Boolean $result = servant.isUserAllowedToUseTool(userID, tool);
                        return $result;
                    } catch (Throwable throwable) {
                        Object throwableCpy = Util.copyObject(throwable, this._orb());
                        if (throwableCpy instanceof AccessException) {
                            throw (AccessException) throwableCpy;
                        }

                        throw Util.wrapException((Throwable) throwableCpy);
                    } finally {
                        this._servant_postinvoke(so);
                    }
                }
            }

        } catch (Throwable unexpected) {
            throw rethrow$(unexpected);
        }
    }

    /**
     * Takes no arguments, so the request carries only the operation name.
     */
    public Boolean isKerberosDatabaseAuthenticationEnabled() throws AccessException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;

                    try {
                        OutputStream out = (OutputStream) this._request("isKerberosDatabaseAuthenticationEnabled", true);
                        in = (InputStream) this._invoke(out);
                        Boolean $result = (Boolean) in.read_value(class$java$lang$Boolean != null ? class$java$lang$Boolean : (class$java$lang$Boolean = class$("java.lang.Boolean")));
                        return $result;
                    } catch (ApplicationException appEx) {
                        try {
                            in = (InputStream) appEx.getInputStream();
                            String _id = in.read_string();
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            }

                            throw new UnexpectedException(_id);
                        } catch (SystemException sysEx) {
                            throw Util.mapSystemException(sysEx);
                        }
                    } catch (RemarshalException remarshalEx) {
                        // the request has to be sent again
                        continue;
                    } catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    } finally {
                        this._releaseReply(in);
                    }
                }

                ServantObject so = this._servant_preinvoke("isKerberosDatabaseAuthenticationEnabled", class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin")));
                if (so != null) {
                    try {
                        AdminLogin servant = (AdminLogin) so.servant;
                        Boolean $result = servant.isKerberosDatabaseAuthenticationEnabled();
                        return $result;
                    } catch (Throwable throwable) {
                        Object throwableCpy = Util.copyObject(throwable, this._orb());
                        if (throwableCpy instanceof AccessException) {
                            throw (AccessException) throwableCpy;
                        }

                        throw Util.wrapException((Throwable) throwableCpy);
                    } finally {
                        this._servant_postinvoke(so);
                    }
                }
            }

        } catch (Throwable unexpected) {
            throw rethrow$(unexpected);
        }
    }
}
