package com.torsanor.cmx.server.admin.security;

import java.io.Serializable;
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
 * Client stub for AdminDataSecurity. Each method sends the call over the ORB when the target is
 * remote, or calls the servant directly when it is in the same process, copying values both ways
 * so both paths behave alike.
 */
public class _AdminDataSecurity_Stub extends Stub implements com.torsanor.cmx.server.admin.security.AdminDataSecurity, java.rmi.Remote {
    /**
     * The single repository id this stub reports through _ids; it must match the id of the remote
     * interface.
     */
    private static final String _type_ids[] = { "RMI:com.torsanor.cmx.server.admin.security.AdminDataSecurity:0000000000000000" };

    // Class objects used for marshalling, resolved lazily through class$
    static java.lang.Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static java.lang.Class class$com$delos$cmx$server$admin$Result;
    static java.lang.Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static java.lang.Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static java.lang.Class class$com$delos$cmx$server$admin$security$AdminDataSecurity;
    static java.lang.Class class$java$lang$String;
    static java.lang.Class class$com$delos$cmx$server$datalayer$repository$security$ReposUserGroup;
    static java.lang.Class class$java$util$List;
    static java.lang.Class class$com$delos$cmx$server$datalayer$repository$security$ReposSamProvider;
    static java.lang.Class class$com$quanotro$sam$common$QuanotroResourceDataManager;
    static java.lang.Class class$com$delos$cmx$server$datalayer$repository$security$ReposSamResource;
    static java.lang.Class class$com$delos$cmx$server$datalayer$repository$security$ReposSamResourceGroup;
    static java.lang.Class class$com$delos$cmx$server$datalayer$repository$security$ReposUser;
    static java.lang.Class class$com$delos$cmx$server$datalayer$repository$security$ReposSamRole;
    static java.lang.Class class$com$delos$cmx$server$datalayer$repository$security$ReposSamRolePrivs;
    static java.lang.Class class$java$util$Queue;
    static java.lang.Class class$com$quanotro$sif$message$PrivilegeType;
    static java.lang.Class class$com$quanotro$sam$SecureResource;

    /**
     * Returns the shared array itself, so callers must not change its contents.
     */
    public String[] _ids() { return _type_ids; }


    /**
     * Every method in this stub follows the same shape: a retry loop, a remote branch that
     * marshals arguments in declared order, and a local branch through the servant.
     */
    public com.torsanor.cmx.server.admin.Result getUserGroups(com.torsanor.cmx.server.datalayer.ConnectionData conn) throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.repository.ReposException {
        try {
        // The loop ends only by returning or throwing; each continue restarts the whole call.
        while (true) { // Instead of Remarshal Error restart
            if (!Util.isLocal(this)) {
                com.torsanor.cmx.server.admin.Result _result = null;
                InputStream _is = null;
                try {
                    try {
                        OutputStream _os = (OutputStream) _request("getUserGroups",true);
                        // Arguments are written in the order the server reads them; reordering or
                        // adding a write breaks the call on the wire.
                        _os.write_value((Serializable)conn, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // A declared exception on the server comes back here as an
                        // ApplicationException, not as a normal reply.
                        _is = (InputStream) _invoke(_os);
                        _result = (com.torsanor.cmx.server.admin.Result)
                _is.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        return _result;
                    } catch (ApplicationException _ax) {
                        _is = (InputStream) _ax.getInputStream();
                        String _id = _is.read_string();
                        // The reply names the thrown exception by its repository id, read before
                        // the value itself, so this string must match the id the server writes for
                        // the exception; an unmatched id becomes an UnexpectedException carrying
                        // that id.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                            throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) _is.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            throw (com.torsanor.cmx.server.datalayer.repository.ReposException) _is.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        else
                          throw new UnexpectedException(_id);
                    } catch (RemarshalException _rx) {
                        // A RemarshalException means the request must be sent again from scratch,
                        // so the loop rebuilds the request stream instead of reusing the one
                        // already written.
                        continue;
                    }
                } catch (SystemException _sx) {
                    // CORBA system exceptions are turned into their RMI exception counterparts
                    // before leaving the stub.
                    throw Util.mapSystemException(_sx);
                } finally {
                    // Runs on every exit, including the return, so the reply stream is handed back
                    // to the ORB even when reading the result or an exception fails; _is may still
                    // be null here if the request never got a reply.
                    _releaseReply(_is);
                }
            } else {
                ServantObject _so = _servant_preinvoke("getUserGroups", class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
                // A null servant means the local object could not serve the call right now, so the
                // loop starts over and Util.isLocal is checked again, which may now pick the
                // remote path.
                if (_so == null)
                    continue;
                try {
                    // The argument is copied so the local servant sees the same by-value semantics
                    // as a remote call and cannot change the caller's object.
                    com.torsanor.cmx.server.datalayer.ConnectionData _arg0_copy = (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(conn, _orb());
                    com.torsanor.cmx.server.admin.Result _result = ((com.torsanor.cmx.server.admin.security.AdminDataSecurity)_so.servant).getUserGroups(_arg0_copy);
                    // The result is copied back for the same reason, so the caller never shares
                    // state with the servant's own object.
                    return (com.torsanor.cmx.server.admin.Result) Util.copyObject(_result, _orb());
                } catch (Throwable _ex) {
                    // The exception is copied before it is examined, so the declared types are
                    // matched against the copy, not the servant's instance.
                    Throwable _exCopy = (Throwable) Util.copyObject(_ex, _orb());
                    if (_exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) 
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) _exCopy;
                    if (_exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) 
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException) _exCopy;
                    // Anything other than the two declared exceptions is wrapped, so the declared
                    // throws clause still holds for callers.
                    throw Util.wrapException(_exCopy);
                } finally {
                    // Pairs with _servant_preinvoke and must run on every path out of the try,
                    // return or throw, or the servant stays claimed.
                    _servant_postinvoke(_so);
                }
            }
        }
        } catch (Throwable undeclared$) {
            // remote exceptions are passed on although the interface does not declare them
            throw rethrow$(undeclared$);
        }
    }

    public com.torsanor.cmx.server.admin.Result doesUserGroupWithNameExist(com.torsanor.cmx.server.datalayer.ConnectionData conn, String groupName) throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.repository.ReposException {
        try {
        while (true) { // Instead of Remarshal Error restart
            if (!Util.isLocal(this)) {
                com.torsanor.cmx.server.admin.Result _result = null;
                InputStream _is = null;
                try {
                    try {
                        OutputStream _os = (OutputStream) _request("doesUserGroupWithNameExist",true);
                        _os.write_value((Serializable)conn, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // groupName is written as a value of type String, second after conn,
                        // matching the parameter order of the remote method.
                        _os.write_value((Serializable)groupName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        _is = (InputStream) _invoke(_os);
                        _result = (com.torsanor.cmx.server.admin.Result)
                _is.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        return _result;
                    } catch (ApplicationException _ax) {
                        _is = (InputStream) _ax.getInputStream();
                        String _id = _is.read_string();
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                            throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) _is.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            throw (com.torsanor.cmx.server.datalayer.repository.ReposException) _is.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        else
                          throw new UnexpectedException(_id);
                    } catch (RemarshalException _rx) {
                        continue;
                    }
                } catch (SystemException _sx) {
                    throw Util.mapSystemException(_sx);
                } finally {
                    _releaseReply(_is);
                }
            } else {
                ServantObject _so = _servant_preinvoke("doesUserGroupWithNameExist", class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
                if (_so == null)
                    continue;
                try {
                    com.torsanor.cmx.server.datalayer.ConnectionData _arg0_copy = (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(conn, _orb());
                    // Only conn is copied here; groupName is passed as is, which is fine only
                    // because a String cannot be changed.
                    com.torsanor.cmx.server.admin.Result _result = ((com.torsanor.cmx.server.admin.security.AdminDataSecurity)_so.servant).doesUserGroupWithNameExist(_arg0_copy,groupName);
                    return (com.torsanor.cmx.server.admin.Result) Util.copyObject(_result, _orb());
                } catch (Throwable _ex) {
                    Throwable _exCopy = (Throwable) Util.copyObject(_ex, _orb());
                    if (_exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) 
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) _exCopy;
                    if (_exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) 
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException) _exCopy;
                    throw Util.wrapException(_exCopy);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        }
        } catch (Throwable undeclared$) {
            // remote exceptions are passed on although the interface does not declare them
            throw rethrow$(undeclared$);
        }
    }

    public com.torsanor.cmx.server.admin.Result commitUserGroup(com.torsanor.cmx.server.datalayer.ConnectionData conn, com.torsanor.cmx.server.datalayer.repository.security.ReposUserGroup usergroup) throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.repository.ReposException {
        try {
        while (true) { // Instead of Remarshal Error restart
            if (!Util.isLocal(this)) {
                com.torsanor.cmx.server.admin.Result _result = null;
                InputStream _is = null;
                try {
                    try {
                        OutputStream _os = (OutputStream) _request("commitUserGroup",true);
                        _os.write_value((Serializable)conn, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The user group goes second, after the connection data, in the order the
                        // server unmarshals them.
                        _os.write_value((Serializable)usergroup, class$com$delos$cmx$server$datalayer$repository$security$ReposUserGroup != null ? class$com$delos$cmx$server$datalayer$repository$security$ReposUserGroup : (class$com$delos$cmx$server$datalayer$repository$security$ReposUserGroup = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposUserGroup")));
                        _is = (InputStream) _invoke(_os);
                        _result = (com.torsanor.cmx.server.admin.Result)
                _is.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        return _result;
                    } catch (ApplicationException _ax) {
                        _is = (InputStream) _ax.getInputStream();
                        String _id = _is.read_string();
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                            throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) _is.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            throw (com.torsanor.cmx.server.datalayer.repository.ReposException) _is.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        else
                          throw new UnexpectedException(_id);
                    } catch (RemarshalException _rx) {
                        continue;
                    }
                } catch (SystemException _sx) {
                    throw Util.mapSystemException(_sx);
                } finally {
                    _releaseReply(_is);
                }
            } else {
                ServantObject _so = _servant_preinvoke("commitUserGroup", class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
                if (_so == null)
                    continue;
                try {
                    // Both arguments are copied in one call rather than one at a time; if conn and
                    // usergroup share objects, that sharing is kept in the copies.
                    Object[] _args = Util.copyObjects(new Object[] { conn, usergroup }, _orb()); 
                    // The copies come back in the order given, so index 0 is conn and index 1 is
                    // usergroup.
                    com.torsanor.cmx.server.datalayer.ConnectionData _arg0_copy = (com.torsanor.cmx.server.datalayer.ConnectionData) _args[0];
                    com.torsanor.cmx.server.datalayer.repository.security.ReposUserGroup _arg1_copy = (com.torsanor.cmx.server.datalayer.repository.security.ReposUserGroup) _args[1];
                    com.torsanor.cmx.server.admin.Result _result = ((com.torsanor.cmx.server.admin.security.AdminDataSecurity)_so.servant).commitUserGroup(_arg0_copy,_arg1_copy);
                    // Like the other methods, the returned Result is a copy, so changes by the
                    // caller do not reach the servant.
                    return (com.torsanor.cmx.server.admin.Result) Util.copyObject(_result, _orb());
                } catch (Throwable _ex) {
                    Throwable _exCopy = (Throwable) Util.copyObject(_ex, _orb());
                    if (_exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) 
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) _exCopy;
                    if (_exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) 
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException) _exCopy;
                    throw Util.wrapException(_exCopy);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        }
        } catch (Throwable undeclared$) {
            // remote exceptions are passed on although the interface does not declare them
            throw rethrow$(undeclared$);
        }
    }

} // class _AdminDataSecurity_Stub
