package com.torsanor.cmx.server.admin.security;
import java.rmi.UnexpectedException;

// IIOP stub for the admin data security remote interface. Each call goes straight to the
// servant when it is local and over the ORB otherwise.
public class _AdminDataSecurity_Stub
    extends javax.rmi.CORBA.Stub
    implements com.torsanor.cmx.server.admin.security.AdminDataSecurity, java.rmi.Remote
{
    /**
     * These Class objects are looked up by name the first time they are needed and then cached in
     * these fields. A second lookup from a racing thread yields the same Class, so no lock is
     * needed.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$admin$security$AdminDataSecurity;
    static Class class$java$util$List;
    static Class class$com$quanotro$sam$common$QuanotroResourceDataManager;
    static Class class$com$delos$cmx$server$datalayer$repository$security$ReposSamResource;
    static Class class$com$delos$cmx$server$datalayer$repository$security$ReposSamResourceGroup;

    /**
     * Creates the resource data manager on the server side for the given connection data. A local
     * call gets a copy of the result, not the servant's own object.
     */
    public com.quanotro.sam.common.QuanotroResourceDataManager newQuanotroResourceDataManagerInstance(com.torsanor.cmx.server.datalayer.ConnectionData data)
        throws com.torsanor.cmx.server.datalayer.repository.ReposException
    {
        try {
            while (true) {
                // The location is checked again on every pass, because a retry may find the target
                // has moved between local and remote.
                if (!javax.rmi.CORBA.Util.isLocal(this)) {
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    try {
                        try {
                            org.omg.CORBA_2_3.portable.OutputStream _out = ((org.omg.CORBA_2_3.portable.OutputStream) _request("newQuanotroResourceDataManagerInstance", true));
                            // Arguments must be written in the order the server reads them. A
                            // change to the method signature has to change both sides together.
                            _out.write_value(((java.io.Serializable) data), (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                            _in = ((org.omg.CORBA_2_3.portable.InputStream) _invoke(_out));
                            return ((com.quanotro.sam.common.QuanotroResourceDataManager) _in.read_value((class$com$quanotro$sam$common$QuanotroResourceDataManager != null ? class$com$quanotro$sam$common$QuanotroResourceDataManager : (class$com$quanotro$sam$common$QuanotroResourceDataManager = class$("com.quanotro.sam.common.QuanotroResourceDataManager")))));
                        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
                            _in = ((org.omg.CORBA_2_3.portable.InputStream) _exception.getInputStream());
                            String _exception_id = _in.read_string();
                            // Only this repository ID is turned back into a ReposException. The
                            // string must match the ID the server writes for that exception, or
                            // every repository error arrives as an UnexpectedException.
                            if (_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw ((com.torsanor.cmx.server.datalayer.repository.ReposException) _in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")))));
                            }
                            // Any other application exception ID is unknown to this interface and
                            // is reported with the raw ID as its message.
                            throw new UnexpectedException(_exception_id);
                        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
                            // The ORB asks for the request to be sent again, so the loop starts
                            // over with a fresh output stream instead of reusing this one.
                            continue;
                        }
                    } catch (org.omg.CORBA.SystemException _exception) {
                        // CORBA system exceptions, such as a communication failure, are turned
                        // into the matching RemoteException subtype.
                        throw javax.rmi.CORBA.Util.mapSystemException(_exception);
                    } finally {
                        // The reply stream is handed back to the ORB on every exit path, whether
                        // the call returned, threw, or is being retried.
                        _releaseReply(_in);
                    }
                } else {
                    // The interface class passed here is the type the local servant must implement
                    // for the local shortcut to be used.
                    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("newQuanotroResourceDataManagerInstance", (class$com$delos$cmx$server$admin$security$AdminDataSecurity == null?(class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")):class$com$delos$cmx$server$admin$security$AdminDataSecurity));
                    if (_so == null) {
                        // A null ServantObject means the local servant cannot take the call now,
                        // so the loop re-checks isLocal and may take the remote path on the next
                        // pass.
                        continue;
                    }
                    try {
                        // The argument is copied before the local call so the servant and the
                        // caller never share one mutable instance, which keeps the same
                        // pass-by-value meaning as the remote path.
                        com.torsanor.cmx.server.datalayer.ConnectionData _data_copy = ((com.torsanor.cmx.server.datalayer.ConnectionData) javax.rmi.CORBA.Util.copyObject(data, _orb()));
                        java.lang.Object _result = ((com.torsanor.cmx.server.admin.security.AdminDataSecurity) _so.servant).newQuanotroResourceDataManagerInstance(_data_copy);
                        // The result is copied too, so changes the caller makes to it cannot reach
                        // state held by the servant.
                        return ((com.quanotro.sam.common.QuanotroResourceDataManager) javax.rmi.CORBA.Util.copyObject(_result, _orb()));
                    } catch (java.lang.Throwable _exception) {
                        // The exception is copied before it is rethrown, so the caller gets its
                        // own instance and not the object the servant threw.
                        java.lang.Object _exception_copy = javax.rmi.CORBA.Util.copyObject(_exception, _orb());
                        if (_exception_copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
                            throw ((com.torsanor.cmx.server.datalayer.repository.ReposException) _exception_copy);
                        }
                        // Any throwable other than ReposException is wrapped here, which matches
                        // the unchecked or remote failure a caller would see from the remote path.
                        throw javax.rmi.CORBA.Util.wrapException(((java.lang.Throwable) _exception_copy));
                    } finally {
                        // This always pairs with _servant_preinvoke above, even when the servant
                        // throws, so the ORB can release what it set up for the local call.
                        _servant_postinvoke(_so);
                    }
                }
            }
        } catch (java.lang.Throwable undeclared) {
            // remote exceptions are not declared by this method and pass on unchecked
            throw rethrow$(undeclared);
        }
    }

    /**
     * Returns the resource group list for the given connection data. On the local path the list is
     * a copy, so changes to it do not reach the servant.
     */
    public java.util.List getSamResourceGroup(com.torsanor.cmx.server.datalayer.ConnectionData data)
        throws com.torsanor.cmx.server.datalayer.repository.ReposException
    {
        try {
            while (true) {
                if (!javax.rmi.CORBA.Util.isLocal(this)) {
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    try {
                        try {
                            org.omg.CORBA_2_3.portable.OutputStream _out = ((org.omg.CORBA_2_3.portable.OutputStream) _request("getSamResourceGroup", true));
                            _out.write_value(((java.io.Serializable) data), (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                            _in = ((org.omg.CORBA_2_3.portable.InputStream) _invoke(_out));
                            // List is an interface, so the reply is read as an abstract interface.
                            // That lets it arrive either as a serialized value or as an object
                            // reference.
                            return ((java.util.List) _in.read_abstract_interface((class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List")))));
                        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
                            _in = ((org.omg.CORBA_2_3.portable.InputStream) _exception.getInputStream());
                            String _exception_id = _in.read_string();
                            if (_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw ((com.torsanor.cmx.server.datalayer.repository.ReposException) _in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")))));
                            }
                            throw new UnexpectedException(_exception_id);
                        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
                            continue;
                        }
                    } catch (org.omg.CORBA.SystemException _exception) {
                        throw javax.rmi.CORBA.Util.mapSystemException(_exception);
                    } finally {
                        _releaseReply(_in);
                    }
                } else {
                    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getSamResourceGroup", (class$com$delos$cmx$server$admin$security$AdminDataSecurity == null?(class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")):class$com$delos$cmx$server$admin$security$AdminDataSecurity));
                    if (_so == null) {
                        continue;
                    }
                    try {
                        com.torsanor.cmx.server.datalayer.ConnectionData _data_copy = ((com.torsanor.cmx.server.datalayer.ConnectionData) javax.rmi.CORBA.Util.copyObject(data, _orb()));
                        java.lang.Object _result = ((com.torsanor.cmx.server.admin.security.AdminDataSecurity) _so.servant).getSamResourceGroup(_data_copy);
                        return ((java.util.List) javax.rmi.CORBA.Util.copyObject(_result, _orb()));
                    } catch (java.lang.Throwable _exception) {
                        java.lang.Object _exception_copy = javax.rmi.CORBA.Util.copyObject(_exception, _orb());
                        if (_exception_copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
                            throw ((com.torsanor.cmx.server.datalayer.repository.ReposException) _exception_copy);
                        }
                        throw javax.rmi.CORBA.Util.wrapException(((java.lang.Throwable) _exception_copy));
                    } finally {
                        _servant_postinvoke(_so);
                    }
                }
            }
        } catch (java.lang.Throwable undeclared) {
            // remote exceptions are not declared by this method and pass on unchecked
            throw rethrow$(undeclared);
        }
    }

    /**
     * Updates a single resource. Only the ReposException declared by the interface passes through
     * unchanged. Other failures arrive as remote or unchecked exceptions.
     */
    public void updateSamResource(com.torsanor.cmx.server.datalayer.ConnectionData data, com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource resource)
        throws com.torsanor.cmx.server.datalayer.repository.ReposException
    {
        try {
            while (true) {
                if (!javax.rmi.CORBA.Util.isLocal(this)) {
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    try {
                        try {
                            org.omg.CORBA_2_3.portable.OutputStream _out = ((org.omg.CORBA_2_3.portable.OutputStream) _request("updateSamResource", true));
                            _out.write_value(((java.io.Serializable) data), (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                            // The order is data first, then resource, and it must match the order
                            // in which the receiving side reads them.
                            _out.write_value(((java.io.Serializable) resource), (class$com$delos$cmx$server$datalayer$repository$security$ReposSamResource != null ? class$com$delos$cmx$server$datalayer$repository$security$ReposSamResource : (class$com$delos$cmx$server$datalayer$repository$security$ReposSamResource = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource"))));
                            // The reply of a void operation carries no value. A normal return only
                            // confirms that no exception came back.
                            _invoke(_out);
                            return;
                        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
                            _in = ((org.omg.CORBA_2_3.portable.InputStream) _exception.getInputStream());
                            String _exception_id = _in.read_string();
                            if (_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw ((com.torsanor.cmx.server.datalayer.repository.ReposException) _in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")))));
                            }
                            throw new UnexpectedException(_exception_id);
                        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
                            continue;
                        }
                    } catch (org.omg.CORBA.SystemException _exception) {
                        throw javax.rmi.CORBA.Util.mapSystemException(_exception);
                    } finally {
                        _releaseReply(_in);
                    }
                } else {
                    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("updateSamResource", (class$com$delos$cmx$server$admin$security$AdminDataSecurity == null?(class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")):class$com$delos$cmx$server$admin$security$AdminDataSecurity));
                    if (_so == null) {
                        continue;
                    }
                    try {
                        java.lang.Object[] _args = new java.lang.Object[]{
                            data, resource
                        };
                        // Both arguments are copied in one call rather than one at a time, so if
                        // data and resource refer to shared objects, the copies keep that sharing
                        // as a remote call would.
                        java.lang.Object[] _args_copy = javax.rmi.CORBA.Util.copyObjects(_args, _orb());
                        com.torsanor.cmx.server.datalayer.ConnectionData _data_copy = ((com.torsanor.cmx.server.datalayer.ConnectionData) _args_copy[0]);
                        com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource _resource_copy = ((com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource) _args_copy[1]);
                        ((com.torsanor.cmx.server.admin.security.AdminDataSecurity) _so.servant).updateSamResource(_data_copy, _resource_copy);
                        return;
                    } catch (java.lang.Throwable _exception) {
                        java.lang.Object _exception_copy = javax.rmi.CORBA.Util.copyObject(_exception, _orb());
                        if (_exception_copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
                            throw ((com.torsanor.cmx.server.datalayer.repository.ReposException) _exception_copy);
                        }
                        throw javax.rmi.CORBA.Util.wrapException(((java.lang.Throwable) _exception_copy));
                    } finally {
                        _servant_postinvoke(_so);
                    }
                }
            }
        } catch (java.lang.Throwable undeclared) {
            // remote exceptions are not declared by this method and pass on unchecked
            throw rethrow$(undeclared);
        }
    }

    /**
     * Saves a resource group. Only the ReposException declared by the interface passes through
     * unchanged. Other failures arrive as remote or unchecked exceptions.
     */
    public void saveResourceGroup(com.torsanor.cmx.server.datalayer.ConnectionData data, com.torsanor.cmx.server.datalayer.repository.security.ReposSamResourceGroup group)
        throws com.torsanor.cmx.server.datalayer.repository.ReposException
    {
        try {
            while (true) {
                if (!javax.rmi.CORBA.Util.isLocal(this)) {
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    try {
                        try {
                            org.omg.CORBA_2_3.portable.OutputStream _out = ((org.omg.CORBA_2_3.portable.OutputStream) _request("saveResourceGroup", true));
                            _out.write_value(((java.io.Serializable) data), (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                            // The order is data first, then group, and it must match the order in
                            // which the receiving side reads them.
                            _out.write_value(((java.io.Serializable) group), (class$com$delos$cmx$server$datalayer$repository$security$ReposSamResourceGroup != null ? class$com$delos$cmx$server$datalayer$repository$security$ReposSamResourceGroup : (class$com$delos$cmx$server$datalayer$repository$security$ReposSamResourceGroup = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposSamResourceGroup"))));
                            // The reply of a void operation carries no value. A normal return only
                            // confirms that no exception came back.
                            _invoke(_out);
                            return;
                        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
                            _in = ((org.omg.CORBA_2_3.portable.InputStream) _exception.getInputStream());
                            String _exception_id = _in.read_string();
                            if (_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw ((com.torsanor.cmx.server.datalayer.repository.ReposException) _in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")))));
                            }
                            throw new UnexpectedException(_exception_id);
                        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
                            continue;
                        }
                    } catch (org.omg.CORBA.SystemException _exception) {
                        throw javax.rmi.CORBA.Util.mapSystemException(_exception);
                    } finally {
                        _releaseReply(_in);
                    }
                } else {
                    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("saveResourceGroup", (class$com$delos$cmx$server$admin$security$AdminDataSecurity == null?(class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")):class$com$delos$cmx$server$admin$security$AdminDataSecurity));
                    if (_so == null) {
                        continue;
                    }
                    try {
                        java.lang.Object[] _args = new java.lang.Object[]{
                            data, group
                        };
                        // Both arguments are copied in one call rather than one at a time, so if
                        // data and group refer to shared objects, the copies keep that sharing as
                        // a remote call would.
                        java.lang.Object[] _args_copy = javax.rmi.CORBA.Util.copyObjects(_args, _orb());
                        com.torsanor.cmx.server.datalayer.ConnectionData _data_copy = ((com.torsanor.cmx.server.datalayer.ConnectionData) _args_copy[0]);
                        com.torsanor.cmx.server.datalayer.repository.security.ReposSamResourceGroup _group_copy = ((com.torsanor.cmx.server.datalayer.repository.security.ReposSamResourceGroup) _args_copy[1]);
                        ((com.torsanor.cmx.server.admin.security.AdminDataSecurity) _so.servant).saveResourceGroup(_data_copy, _group_copy);
                        return;
                    } catch (java.lang.Throwable _exception) {
                        java.lang.Object _exception_copy = javax.rmi.CORBA.Util.copyObject(_exception, _orb());
                        if (_exception_copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
                            throw ((com.torsanor.cmx.server.datalayer.repository.ReposException) _exception_copy);
                        }
                        throw javax.rmi.CORBA.Util.wrapException(((java.lang.Throwable) _exception_copy));
                    } finally {
                        _servant_postinvoke(_so);
                    }
                }
            }
        } catch (java.lang.Throwable undeclared) {
            // remote exceptions are not declared by this method and pass on unchecked
            throw rethrow$(undeclared);
        }
    }

}
