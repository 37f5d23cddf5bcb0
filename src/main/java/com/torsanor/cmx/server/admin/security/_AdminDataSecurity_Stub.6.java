package com.torsanor.cmx.server.admin.security;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUserGroup;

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
 * This client-side proxy implements AdminDataSecurity. A call goes over IIOP when the target is
 * remote. When the target lives in the same ORB process, the servant is called directly, with the
 * arguments, the result and any exception copied by value.
 */
public class _AdminDataSecurity_Stub extends Stub implements AdminDataSecurity, Remote {

    /**
     * Fetches the login module template list. A ReposException from the server is rebuilt and
     * thrown here; system failures reach the caller as mapped remote exceptions.
     */
    public List getLoginModuleTemplate(ConnectionData connData) throws ReposException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    // The true flag asks for a reply, so _invoke waits for the result or an
                    // exception.
                    OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getLoginModuleTemplate", true);
                    // The declared class passed here must stay the same as the one the server
                    // expects for this argument. Changing it changes how the value is encoded on
                    // the wire.
                    out.write_value((Serializable) connData, (java.lang.Class) (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    InputStream in = null;
                    try {
                        List ret;
                        try {
                            in = (InputStream) _invoke(out);
                            // The result is read as an abstract interface, matching how the List
                            // type is written on the other side. Reading it with read_value would
                            // not match the stream if the server sends it the other way.
                            java.util.List listVal_aux = (java.util.List) in.read_abstract_interface((java.lang.Class) (class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List"))));
                            ret = listVal_aux;
                        } catch (ApplicationException ex) {
                            in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                            // The id string must be read first, because the exception value
                            // follows it in the same stream.
                            String _id = in.read_string();
                            // The reply names the exception by its repository id. Only the ReposEx
                            // id is turned back into a ReposException. Any other id, including a
                            // changed version suffix, ends up as UnexpectedException carrying the
                            // id text, so this string must match the id the server writes.
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in.read_value((java.lang.Class) (class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                            }
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException ex) {
                            // A RemarshalException means the ORB asks for the request to be sent
                            // again, so the whole call is repeated from the start with the same
                            // arguments. Any out stream built so far is dropped, and the finally
                            // block still releases the reply.
                            return getLoginModuleTemplate(connData);
                        }
                        return ret;
                    } catch (SystemException ex_2) {
                        // CORBA system errors are turned into RemoteException subclasses for the
                        // Java caller.
                        throw Util.mapSystemException(ex_2);
                    } finally {
                        // The reply stream is released on every path, including when in is still
                        // null because _invoke failed before returning.
                        _releaseReply(in);
                    }
                } catch (SystemException ex_3) {
                    // This outer handler also covers errors raised while building the request and
                    // writing the arguments, before any reply exists.
                    throw Util.mapSystemException(ex_3);
                }
            } else {
                ServantObject so = _servant_preinvoke("getLoginModuleTemplate", (java.lang.Class) (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity"))));
                // With no servant object, the local path cannot be used for this call, so the
                // method is entered again. Util.isLocal is then checked afresh and may pick the
                // remote path.
                if (so == null) {
                    return getLoginModuleTemplate(connData);
                }
                // The servant is used only between preinvoke and postinvoke and must not be kept
                // after them.
                AdminDataSecurity self = (AdminDataSecurity) so.servant;
                try {
                    // The argument is copied through the ORB before the servant sees it, and the
                    // result is copied on the way back. This keeps the call-by-value rules of a
                    // remote call, so the servant and the caller never share a mutable
                    // ConnectionData or List.
                    ConnectionData connDataCopy = (ConnectionData) Util.copyObject(connData, _orb());
                    java.util.List rpcRet = self.getLoginModuleTemplate(connDataCopy);
                    // The cast holds because the servant returns a List and copyObject keeps the
                    // runtime type of what it copies.
                    return (List) Util.copyObject(rpcRet, _orb());
                } catch (Throwable ex_4) {
                    // The thrown exception is copied as well, so the caller gets a private
                    // instance, just as it would from a remote reply. Only ReposException is
                    // rethrown as it is; any other Throwable is passed to Util.wrapException.
                    java.lang.Throwable exCopy = (java.lang.Throwable) Util.copyObject(ex_4, _orb());
                    if (exCopy instanceof ReposException) {
                        throw (ReposException) exCopy;
                    }
                    throw Util.wrapException(exCopy);
                } finally {
                    // Every successful _servant_preinvoke must be paired with this call, even when
                    // the servant throws.
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable undeclared$) {
            // This is the last net for anything not already thrown as a declared type; rethrow$
            // decides what the caller finally sees.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns the SAM roles for the given connection. The remote and local paths follow the same
     * steps as getLoginModuleTemplate.
     */
    public List getSamRoles(ConnectionData connData) throws ReposException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getSamRoles", true);
                    out.write_value((Serializable) connData, (java.lang.Class) (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    InputStream in = null;
                    try {
                        List ret;
                        try {
                            in = (InputStream) _invoke(out);
                            java.util.List listVal_aux = (java.util.List) in.read_abstract_interface((java.lang.Class) (class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List"))));
                            ret = listVal_aux;
                        } catch (ApplicationException ex) {
                            in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                            String _id = in.read_string();
                            // This id check must match the one in the other methods, so that all
                            // of them map server errors the same way.
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in.read_value((java.lang.Class) (class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                            }
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException ex) {
                            return getSamRoles(connData);
                        }
                        return ret;
                    } catch (SystemException ex_2) {
                        throw Util.mapSystemException(ex_2);
                    } finally {
                        _releaseReply(in);
                    }
                } catch (SystemException ex_3) {
                    throw Util.mapSystemException(ex_3);
                }
            } else {
                ServantObject so = _servant_preinvoke("getSamRoles", (java.lang.Class) (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity"))));
                if (so == null) {
                    return getSamRoles(connData);
                }
                AdminDataSecurity self = (AdminDataSecurity) so.servant;
                try {
                    ConnectionData connDataCopy = (ConnectionData) Util.copyObject(connData, _orb());
                    java.util.List rpcRet = self.getSamRoles(connDataCopy);
                    return (List) Util.copyObject(rpcRet, _orb());
                } catch (Throwable ex_4) {
                    java.lang.Throwable exCopy = (java.lang.Throwable) Util.copyObject(ex_4, _orb());
                    // ReposException is the only checked exception these methods declare, so it is
                    // the only one rethrown without wrapping.
                    if (exCopy instanceof ReposException) {
                        throw (ReposException) exCopy;
                    }
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns the SAM roles of one user. Both arguments are passed by value on the remote path and
     * on the local path.
     */
    public List getSamRolesByUser(ConnectionData connData, ReposUser user) throws ReposException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getSamRolesByUser", true);
                    out.write_value((Serializable) connData, (java.lang.Class) (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    // Arguments are written in the order of the method signature; the server reads
                    // them back in the same order.
                    out.write_value((Serializable) user, (java.lang.Class) (class$com$delos$cmx$server$datalayer$repository$security$ReposUser != null ? class$com$delos$cmx$server$datalayer$repository$security$ReposUser : (class$com$delos$cmx$server$datalayer$repository$security$ReposUser = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposUser"))));
                    InputStream in = null;
                    try {
                        List ret;
                        try {
                            in = (InputStream) _invoke(out);
                            java.util.List listVal_aux = (java.util.List) in.read_abstract_interface((java.lang.Class) (class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List"))));
                            ret = listVal_aux;
                        } catch (ApplicationException ex) {
                            in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                            String _id = in.read_string();
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in.read_value((java.lang.Class) (class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                            }
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException ex) {
                            return getSamRolesByUser(connData, user);
                        }
                        return ret;
                    } catch (SystemException ex_2) {
                        throw Util.mapSystemException(ex_2);
                    } finally {
                        _releaseReply(in);
                    }
                } catch (SystemException ex_3) {
                    throw Util.mapSystemException(ex_3);
                }
            } else {
                ServantObject so = _servant_preinvoke("getSamRolesByUser", (java.lang.Class) (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity"))));
                if (so == null) {
                    return getSamRolesByUser(connData, user);
                }
                AdminDataSecurity self = (AdminDataSecurity) so.servant;
                try {
                    java.lang.Object[] args = new java.lang.Object[2];
                    args[0] = connData;
                    args[1] = user;
                    // Both arguments are copied in one Util.copyObjects call, not two copyObject
                    // calls. A single copy keeps shared references intact: if connData and user
                    // point at the same objects, the copies do too.
                    Object tmpObject = Util.copyObjects(args, _orb());
                    ConnectionData connDataCopy = (ConnectionData) ((java.lang.Object[]) tmpObject)[0];
                    ReposUser userCopy = (ReposUser) ((java.lang.Object[]) tmpObject)[1];
                    java.util.List rpcRet = self.getSamRolesByUser(connDataCopy, userCopy);
                    return (List) Util.copyObject(rpcRet, _orb());
                } catch (Throwable ex_4) {
                    java.lang.Throwable exCopy = (java.lang.Throwable) Util.copyObject(ex_4, _orb());
                    if (exCopy instanceof ReposException) {
                        throw (ReposException) exCopy;
                    }
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns the SAM roles of one user group. The argument handling is the same as in
     * getSamRolesByUser.
     */
    public List getSamRolesByUserGroup(ConnectionData connData, ReposUserGroup userGroup) throws ReposException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getSamRolesByUserGroup", true);
                    out.write_value((Serializable) connData, (java.lang.Class) (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    // userGroup is written after connData, following the parameter order of
                    // getSamRolesByUserGroup.
                    out.write_value((Serializable) userGroup, (java.lang.Class) (class$com$delos$cmx$server$datalayer$repository$security$ReposUserGroup != null ? class$com$delos$cmx$server$datalayer$repository$security$ReposUserGroup : (class$com$delos$cmx$server$datalayer$repository$security$ReposUserGroup = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposUserGroup"))));
                    InputStream in = null;
                    try {
                        List ret;
                        try {
                            in = (InputStream) _invoke(out);
                            java.util.List listVal_aux = (java.util.List) in.read_abstract_interface((java.lang.Class) (class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List"))));
                            ret = listVal_aux;
                        } catch (ApplicationException ex) {
                            in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                            String _id = in.read_string();
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in.read_value((java.lang.Class) (class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                            }
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException ex) {
                            return getSamRolesByUserGroup(connData, userGroup);
                        }
                        return ret;
                    } catch (SystemException ex_2) {
                        throw Util.mapSystemException(ex_2);
                    } finally {
                        _releaseReply(in);
                    }
                } catch (SystemException ex_3) {
                    throw Util.mapSystemException(ex_3);
                }
            } else {
                ServantObject so = _servant_preinvoke("getSamRolesByUserGroup", (java.lang.Class) (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity"))));
                if (so == null) {
                    return getSamRolesByUserGroup(connData, userGroup);
                }
                AdminDataSecurity self = (AdminDataSecurity) so.servant;
                try {
                    java.lang.Object[] args = new java.lang.Object[2];
                    args[0] = connData;
                    args[1] = userGroup;
                    Object tmpObject = Util.copyObjects(args, _orb());
                    ConnectionData connDataCopy = (ConnectionData) ((java.lang.Object[]) tmpObject)[0];
                    ReposUserGroup userGroupCopy = (ReposUserGroup) ((java.lang.Object[]) tmpObject)[1];
                    java.util.List rpcRet = self.getSamRolesByUserGroup(connDataCopy, userGroupCopy);
                    return (List) Util.copyObject(rpcRet, _orb());
                } catch (Throwable ex_4) {
                    java.lang.Throwable exCopy = (java.lang.Throwable) Util.copyObject(ex_4, _orb());
                    if (exCopy instanceof ReposException) {
                        throw (ReposException) exCopy;
                    }
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
    // static variables
    static Class class$com$delos$cmx$server$datalayer$ConnectionData = null;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException = null;
    static Class class$com$delos$cmx$server$admin$security$AdminDataSecurity = null;
    static Class class$com$delos$cmx$server$datalayer$repository$security$ReposUserGroup = null;
    static Class class$java$util$List = null;
    static Class class$com$delos$cmx$server$datalayer$repository$security$ReposUser = null;
}
