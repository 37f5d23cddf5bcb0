/*
 * Client-side proxy for AdminDataSecurity that turns each interface call into either an IIOP
 * request to a remote servant or a direct call on a servant in the same ORB. Every method first
 * asks Util.isLocal which path to take. On the remote path it opens a request named after the
 * method, writes the arguments in declared order, sends it with _invoke and reads the result; on
 * an exception reply it reads a repository id and rebuilds the matching declared exception. On the
 * local path it brackets a call on the servant with _servant_preinvoke and _servant_postinvoke,
 * copying arguments, result and exceptions so both paths pass by value. A remarshal request or an
 * unusable local servant restarts the call, through a loop or a recursive call, and rethrow$ lets
 * checked RMI exceptions leave methods that do not declare them.
 */
package com.torsanor.cmx.server.admin.security;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamProvider;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResourceGroup;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRolePrivs;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUserGroup;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.common.QuanotroResourceDataManager;
import com.quanotro.sif.message.PrivilegeType;

import java.io.Serializable;
import java.rmi.UnexpectedException;
import java.util.List;
import java.util.Queue;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * The stub inherits _request, _invoke, _releaseReply, _servant_preinvoke, _servant_postinvoke and
 * _orb from javax.rmi.CORBA.Stub and its ObjectImpl base. Each of them works through the delegate
 * the ORB attaches to the stub, so no method here can complete a call until a delegate is set.
 */
public class _AdminDataSecurity_Stub extends Stub implements com.torsanor.cmx.server.admin.security.AdminDataSecurity, java.rmi.Remote {
    /**
     * Holds the one repository id this stub reports. The ORB reads it through _ids when it checks
     * this reference's type, for example in is_a.
     */
    private static final String _type_ids[] = { "RMI:com.torsanor.cmx.server.admin.security.AdminDataSecurity:0000000000000000" };

    // Class objects used for marshalling, resolved lazily through class$
    static java.lang.Class class$com$delos$cmx$server$datalayer$ConnectionData;
    /**
     * Each class$ field stays null until the first call that needs it, and that call fills it
     * through class$. The field names are matched only by the ternaries at their use sites, not by
     * the class name string each ternary passes to class$, so renaming a field means changing
     * every ternary that reads and assigns it.
     */
    static java.lang.Class class$com$delos$cmx$server$admin$Result;
    static java.lang.Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static java.lang.Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static java.lang.Class class$com$delos$cmx$server$admin$security$AdminDataSecurity;
    static java.lang.Class class$java$lang$String;
    static java.lang.Class class$com$delos$cmx$server$datalayer$repository$security$ReposUserGroup;
    static java.lang.Class class$java$util$List;
    static java.lang.Class class$com$delos$cmx$server$datalayer$repository$security$ReposSamProvider;
    /**
     * Read by getQuanotroResourceDataManager and newQuanotroResourceDataManagerInstance when they
     * unmarshal their replies. getDataManagerForRoleManager passes the class literal instead.
     */
    static java.lang.Class class$com$quanotro$sam$common$QuanotroResourceDataManager;
    static java.lang.Class class$com$delos$cmx$server$datalayer$repository$security$ReposSamResource;
    static java.lang.Class class$com$delos$cmx$server$datalayer$repository$security$ReposSamResourceGroup;
    static java.lang.Class class$com$delos$cmx$server$datalayer$repository$security$ReposUser;
    static java.lang.Class class$com$delos$cmx$server$datalayer$repository$security$ReposSamRole;
    static java.lang.Class class$com$delos$cmx$server$datalayer$repository$security$ReposSamRolePrivs;
    /**
     * Only createSamRolePrivsList reads this field, because its reply is read as an abstract
     * interface of type java.util.Queue.
     */
    static java.lang.Class class$java$util$Queue;
    static java.lang.Class class$com$quanotro$sif$message$PrivilegeType;
    static java.lang.Class class$com$quanotro$sam$SecureResource;

    /**
     * ObjectImpl requires this method, and the ORB consults the returned array when it checks the
     * type of this reference.
     */
    public String[] _ids() { return _type_ids; }


    /**
     * Fetches the user groups for the connection described by conn and returns them wrapped in the
     * server's Result. It is one of four user-group methods here that decode AccessException as
     * well as ReposException from an exception reply.
     */
    public com.torsanor.cmx.server.admin.Result getUserGroups(com.torsanor.cmx.server.datalayer.ConnectionData conn) throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.repository.ReposException {
        try {
        while (true) { // Instead of Remarshal Error restart
            // Util.isLocal asks the delegate whether the servant runs in this ORB. The loop asks
            // again on every pass, so a retry can switch between the remote and the local branch.
            if (!Util.isLocal(this)) {
                com.torsanor.cmx.server.admin.Result _result = null;
                // _is starts as null so the finally can release it even when _request or
                // write_value fails before any reply exists.
                InputStream _is = null;
                try {
                    try {
                        // The second argument, true, tells the ORB that a reply is expected. The
                        // operation name must match, character for character, the name the server
                        // dispatches on.
                        OutputStream _os = (OutputStream) _request("getUserGroups",true);
                        // The cast to Serializable satisfies write_value's signature. A
                        // ConnectionData object that does not implement Serializable fails here
                        // with ClassCastException before anything is sent.
                        _os.write_value((Serializable)conn, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // _invoke sends the request and blocks until the reply arrives. A normal
                        // reply comes back as a stream positioned at the result, a declared user
                        // exception arrives as ApplicationException, and a forward request arrives
                        // as RemarshalException.
                        _is = (InputStream) _invoke(_os);
                        // Passing Result as the expected class lets read_value unmarshal the
                        // valuetype into that class. A null Result on the server side arrives as
                        // null.
                        _result = (com.torsanor.cmx.server.admin.Result)
                _is.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        // The return still runs the finally below, so the reply stream is released
                        // before the caller sees the result.
                        return _result;
                    } catch (ApplicationException _ax) {
                        // An exception reply carries the repository id string first and the
                        // exception value after it, so the id has to be read before the value.
                        _is = (InputStream) _ax.getInputStream();
                        // Only an id that equals one of the two strings below becomes a declared
                        // exception. Any other id surfaces as java.rmi.UnexpectedException, with
                        // the id as its message.
                        String _id = _is.read_string();
                        // This is AccessException's repository id as the server writes it.
                        // String.equals is exact and case-sensitive, so this literal must stay
                        // identical to the server's id.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                            throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) _is.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            throw (com.torsanor.cmx.server.datalayer.repository.ReposException) _is.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        else
                          throw new UnexpectedException(_id);
                    } catch (RemarshalException _rx) {
                        // RemarshalException means the ORB wants the request sent again, for
                        // example after a location forward. continue builds a new request from the
                        // original arguments and checks isLocal again.
                        continue;
                    }
                } catch (SystemException _sx) {
                    // mapSystemException turns a CORBA system exception into its RMI counterpart.
                    // For example, OBJECT_NOT_EXIST becomes java.rmi.NoSuchObjectException and
                    // NO_PERMISSION becomes java.rmi.AccessException, which is a different class
                    // from the repository AccessException this method declares.
                    throw Util.mapSystemException(_sx);
                } finally {
                    // The finally runs on every exit from the remote branch, continue included, so
                    // each attempt releases its own reply stream.
                    _releaseReply(_is);
                }
            } else {
                // _servant_preinvoke asks for the servant under the operation name and the
                // expected interface. It returns null when no servant can be called in-process for
                // this call.
                ServantObject _so = _servant_preinvoke("getUserGroups", class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
                // A null ServantObject sends control back to the loop head, where isLocal is asked
                // again and may route the call to the remote branch instead.
                if (_so == null)
                    continue;
                try {
                    // The servant gets its own copy of conn, as it would after a real marshalling
                    // round trip, so changes it makes to that object never reach the caller's
                    // instance.
                    com.torsanor.cmx.server.datalayer.ConnectionData _arg0_copy = (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(conn, _orb());
                    // The servant is cast to the interface and does the real work. Its result
                    // still belongs to the servant at this point.
                    com.torsanor.cmx.server.admin.Result _result = ((com.torsanor.cmx.server.admin.security.AdminDataSecurity)_so.servant).getUserGroups(_arg0_copy);
                    // Copying the result back keeps the caller from sharing the servant's object,
                    // which matches what the remote branch gives.
                    return (com.torsanor.cmx.server.admin.Result) Util.copyObject(_result, _orb());
                } catch (Throwable _ex) {
                    // The throwable is copied for the same reason as the result, and the copy is
                    // made before its type is tested.
                    Throwable _exCopy = (Throwable) Util.copyObject(_ex, _orb());
                    // A copy that is one of the two declared exception types is thrown as it is,
                    // so callers catch the same types on both branches.
                    if (_exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) 
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) _exCopy;
                    if (_exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) 
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException) _exCopy;
                    // Any other throwable goes through Util.wrapException, which turns it into an
                    // RMI client-side exception. A checked exception that the interface does not
                    // declare comes back as java.rmi.UnexpectedException.
                    throw Util.wrapException(_exCopy);
                } finally {
                    // _servant_postinvoke must run once for each non-null ServantObject. The
                    // finally makes that hold on return and on throw alike.
                    _servant_postinvoke(_so);
                }
            }
        }
        } catch (Throwable undeclared$) {
            // remote exceptions are passed on although the interface does not declare them
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Asks whether a user group named groupName exists. The answer comes back inside a Result
     * rather than as a boolean, and the same two repository exceptions are decoded as in
     * getUserGroups.
     */
    public com.torsanor.cmx.server.admin.Result doesUserGroupWithNameExist(com.torsanor.cmx.server.datalayer.ConnectionData conn, String groupName) throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.repository.ReposException {
        try {
        while (true) { // Instead of Remarshal Error restart
            if (!Util.isLocal(this)) {
                com.torsanor.cmx.server.admin.Result _result = null;
                InputStream _is = null;
                try {
                    try {
                        OutputStream _os = (OutputStream) _request("doesUserGroupWithNameExist",true);
                        // Arguments go out in declaration order, conn first and groupName second.
                        // The server reads them in that order, so swapping the two writes would
                        // corrupt the request.
                        _os.write_value((Serializable)conn, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // groupName is sent as a String value, so a null name travels as a null
                        // value rather than failing here.
                        _os.write_value((Serializable)groupName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        _is = (InputStream) _invoke(_os);
                        _result = (com.torsanor.cmx.server.admin.Result)
                _is.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        return _result;
                    } catch (ApplicationException _ax) {
                        // The exception stream has the same layout as in getUserGroups: the id
                        // first, then the exception value.
                        _is = (InputStream) _ax.getInputStream();
                        String _id = _is.read_string();
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                            throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) _is.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            throw (com.torsanor.cmx.server.datalayer.repository.ReposException) _is.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        else
                          throw new UnexpectedException(_id);
                    } catch (RemarshalException _rx) {
                        // On remarshal, both arguments are written again from scratch into a fresh
                        // request.
                        continue;
                    }
                } catch (SystemException _sx) {
                    // This catch also covers a system exception raised while the exception reply
                    // is being read, because that reading happens inside the inner try.
                    throw Util.mapSystemException(_sx);
                } finally {
                    _releaseReply(_is);
                }
            } else {
                // The expected type passed here is the same interface class every method in this
                // stub uses for _servant_preinvoke.
                ServantObject _so = _servant_preinvoke("doesUserGroupWithNameExist", class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
                if (_so == null)
                    continue;
                try {
                    // Only conn is copied. groupName is passed on as it is, because a String
                    // cannot be changed by the servant.
                    com.torsanor.cmx.server.datalayer.ConnectionData _arg0_copy = (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(conn, _orb());
                    com.torsanor.cmx.server.admin.Result _result = ((com.torsanor.cmx.server.admin.security.AdminDataSecurity)_so.servant).doesUserGroupWithNameExist(_arg0_copy,groupName);
                    return (com.torsanor.cmx.server.admin.Result) Util.copyObject(_result, _orb());
                } catch (Throwable _ex) {
                    // The copy protects the caller from holding the servant's exception object,
                    // including any state attached to it.
                    Throwable _exCopy = (Throwable) Util.copyObject(_ex, _orb());
                    if (_exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) 
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) _exCopy;
                    if (_exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) 
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException) _exCopy;
                    // An unchecked exception from the servant that is neither declared type
                    // reaches this line and is handled by wrapException.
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

    /**
     * Sends a user group to be committed and returns the server's Result. Both arguments are
     * marshalled as values, conn first and usergroup second.
     */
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
                        // The value is written with ReposUserGroup as its expected type, so the
                        // receiving side needs that class loadable to read it.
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
                        // The retry repeats the whole loop iteration, including the isLocal check
                        // and both writes.
                        continue;
                    }
                } catch (SystemException _sx) {
                    // This catch covers _request, both writes, _invoke, the result read and the
                    // decoding of an exception reply.
                    throw Util.mapSystemException(_sx);
                } finally {
                    _releaseReply(_is);
                }
            } else {
                ServantObject _so = _servant_preinvoke("commitUserGroup", class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
                if (_so == null)
                    continue;
                try {
                    // copyObjects copies both arguments in one pass, so an object reachable from
                    // both conn and usergroup stays a single shared object among the copies, as it
                    // would after marshalling both in one request.
                    Object[] _args = Util.copyObjects(new Object[] { conn, usergroup }, _orb()); 
                    // The copies come back in the order they were passed: index 0 holds conn and
                    // index 1 holds usergroup.
                    com.torsanor.cmx.server.datalayer.ConnectionData _arg0_copy = (com.torsanor.cmx.server.datalayer.ConnectionData) _args[0];
                    com.torsanor.cmx.server.datalayer.repository.security.ReposUserGroup _arg1_copy = (com.torsanor.cmx.server.datalayer.repository.security.ReposUserGroup) _args[1];
                    com.torsanor.cmx.server.admin.Result _result = ((com.torsanor.cmx.server.admin.security.AdminDataSecurity)_so.servant).commitUserGroup(_arg0_copy,_arg1_copy);
                    // Only the result is copied here. The argument copies stay with the servant
                    // and are dropped when the call ends.
                    return (com.torsanor.cmx.server.admin.Result) Util.copyObject(_result, _orb());
                } catch (Throwable _ex) {
                    // Even a declared exception is copied before it is rethrown, so the caller
                    // never holds the servant's instance.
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

	/**
	 * Deletes a user group and returns the ConnectionData value from the reply. Unlike the
	 * loop-based methods above, this method retries by calling itself again with the same
	 * arguments.
	 */
	public ConnectionData deleteUserGroup(ConnectionData data, ReposUserGroup group) throws AccessException, ReposException {
		// remote failures are rethrown unchanged although the interface does not declare them
		try {
			// There is no loop here. Each retry below re-enters the method, which evaluates
			// isLocal again.
			if (!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _is = null;
				try {
					// A system exception from _request or the writes is caught by the outer
					// SystemException catch of this try.
					org.omg.CORBA_2_3.portable.OutputStream _os = (org.omg.CORBA_2_3.portable.OutputStream) _request("deleteUserGroup", true);
					_os.write_value((Serializable) data, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
					_os.write_value((Serializable) group, (class$com$delos$cmx$server$datalayer$repository$security$ReposUserGroup != null) ? class$com$delos$cmx$server$datalayer$repository$security$ReposUserGroup : (class$com$delos$cmx$server$datalayer$repository$security$ReposUserGroup = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposUserGroup")));
					_is = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_os);
					// The reply is read as a ConnectionData value and returned directly. The
					// finally releases the stream after the value has been read.
					return ((ConnectionData) _is.read_value((class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
				} catch (org.omg.CORBA.portable.ApplicationException e) {
					// This inner try exists so that a system exception raised while decoding the
					// exception reply is mapped right here. The outer catch would map it in the
					// same way.
					try {
						_is = (org.omg.CORBA_2_3.portable.InputStream) e.getInputStream();
						// The id is read from the exception stream, which is now held in _is so
						// the finally releases it.
						String id = _is.read_string();
						// The AccessException value is rebuilt from the rest of the stream and
						// thrown.
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
							throw ((AccessException) _is.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
						} else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
							// The ReposException value is rebuilt in the same way when its id
							// matches.
							throw ((ReposException) _is.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
						} else {
							// Any id other than the two above ends up here as a checked RMI
							// exception, which rethrow$ passes on.
							throw new java.rmi.UnexpectedException(id);
						}
					} catch (org.omg.CORBA.SystemException se) {
						throw Util.mapSystemException(se);
					}
				} catch (org.omg.CORBA.portable.RemarshalException e) {
					// Retries by calling itself with the same data and group. Because the
					// recursive call runs inside this try, this attempt's finally releases its
					// stream only after the retried call returns or throws.
					return this.deleteUserGroup(data, group);
				} catch (org.omg.CORBA.SystemException e) {
					// Catches system exceptions from _request, the writes, _invoke and the result
					// read on the normal path.
					throw Util.mapSystemException(e);
				} finally {
					_releaseReply(_is);
				}
			} else {
				// The local branch asks for the servant under the same operation name used
				// remotely.
				org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("deleteUserGroup", (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null) ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
				if (_so == null) {
					// With no usable local servant the method calls itself. That call evaluates
					// isLocal again and may go remote.
					return this.deleteUserGroup(data, group);
				}
				try {
					// The arguments are gathered into one array so that copyObjects can copy them
					// together and keep any sharing between them.
					Object _arguments[] = new Object[2];
					_arguments[0] = data;
					_arguments[1] = group;
					_arguments = Util.copyObjects(_arguments, _orb());
					// The parameters are overwritten with their copies. This happens only after
					// preinvoke succeeded, so both retry calls above always pass the caller's
					// originals.
					data = (ConnectionData)_arguments[0];
					group = (ReposUserGroup)_arguments[1];
					// The servant receives only the copies, and its ConnectionData result is then
					// copied on the next line.
					ConnectionData _result = ((AdminDataSecurity)_so.servant).deleteUserGroup(data, group);
					return (ConnectionData) Util.copyObject(_result, _orb());
				} catch (Throwable ex) {
					// The copied exception is tested against AccessException first, then
					// ReposException.
					Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
					if (exCopy instanceof AccessException)
						throw (AccessException) exCopy;
					if (exCopy instanceof ReposException)
						throw (ReposException) exCopy;
					// Anything else, including a checked RMI exception from the servant, is
					// converted by wrapException.
					throw Util.wrapException(exCopy);
				} finally {
					// Paired with the preinvoke above on every exit of this try.
					_servant_postinvoke(_so);
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Returns the list of providers for the connection. Only ReposException is decoded, and
	 * retries are recursive calls, as in deleteUserGroup.
	 */
	public List getProviders(ConnectionData data) throws ReposException {
		try {
			if (!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _is = null;
				try {
					// Only conn is sent. The operation name alone tells the server which list to
					// build.
					org.omg.CORBA_2_3.portable.OutputStream _os = (org.omg.CORBA_2_3.portable.OutputStream) _request("getProviders", true);
					_os.write_value((Serializable) data, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
					_is = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_os);
					// List is an interface, so the reply is read with read_abstract_interface,
					// which accepts the list as either a value or an object reference.
					return ((List) _is.read_abstract_interface((class$java$util$List != null) ? class$java$util$List : (class$java$util$List = class$("java.util.List"))));
				} catch (org.omg.CORBA.portable.ApplicationException e) {
					try {
						_is = (org.omg.CORBA_2_3.portable.InputStream) e.getInputStream();
						String id = _is.read_string();
						// ReposException is the only user exception this operation can report.
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
							throw ((ReposException) _is.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
						} else {
							// An unknown id, including AccessException's, ends as
							// UnexpectedException here because this method does not declare
							// AccessException.
							throw new java.rmi.UnexpectedException(id);
						}
					} catch (org.omg.CORBA.SystemException se) {
						// A system exception raised while reading the exception reply is mapped
						// here, inside the ApplicationException handler.
						throw Util.mapSystemException(se);
					}
				} catch (org.omg.CORBA.portable.RemarshalException e) {
					// The recursive retry sends conn again in a new request.
					return this.getProviders(data);
				} catch (org.omg.CORBA.SystemException e) {
					throw Util.mapSystemException(e);
				} finally {
					_releaseReply(_is);
				}
			} else {
				org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getProviders", (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null) ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
				if (_so == null) {
					// Without a usable local servant, the whole method is re-entered.
					return this.getProviders(data);
				}
				try {
					// From here on, data refers to the copy, so the servant cannot reach the
					// caller's object.
					data = (ConnectionData)Util.copyObject(data, _orb());
					List _result = ((AdminDataSecurity)_so.servant).getProviders(data);
					// The returned list is a deep copy, so changes the caller makes to it cannot
					// reach the servant's list.
					return (List) Util.copyObject(_result, _orb());
				} catch (Throwable ex) {
					// Only ReposException passes the type test below. Every other exception goes
					// to wrapException.
					Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
					if (exCopy instanceof ReposException)
						throw (ReposException) exCopy;
					throw Util.wrapException(exCopy);
				} finally {
					_servant_postinvoke(_so);
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Sends a provider to be saved and returns the ReposSamProvider value the server writes back.
	 * In both branches the caller receives a different object from the one it passed in.
	 */
	public ReposSamProvider saveSamProvider(ConnectionData data, ReposSamProvider provider) throws ReposException {
		try {
			if (!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _is = null;
				try {
					org.omg.CORBA_2_3.portable.OutputStream _os = (org.omg.CORBA_2_3.portable.OutputStream) _request("saveSamProvider", true);
					_os.write_value((Serializable) data, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
					// The provider is written after the connection data, matching the parameter
					// order.
					_os.write_value((Serializable) provider, (class$com$delos$cmx$server$datalayer$repository$security$ReposSamProvider != null) ? class$com$delos$cmx$server$datalayer$repository$security$ReposSamProvider : (class$com$delos$cmx$server$datalayer$repository$security$ReposSamProvider = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposSamProvider")));
					_is = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_os);
					// The reply is read with ReposSamProvider as the expected class.
					return ((ReposSamProvider) _is.read_value((class$com$delos$cmx$server$datalayer$repository$security$ReposSamProvider != null) ? class$com$delos$cmx$server$datalayer$repository$security$ReposSamProvider : (class$com$delos$cmx$server$datalayer$repository$security$ReposSamProvider = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposSamProvider"))));
				} catch (org.omg.CORBA.portable.ApplicationException e) {
					try {
						_is = (org.omg.CORBA_2_3.portable.InputStream) e.getInputStream();
						String id = _is.read_string();
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
							// The ReposException id is compared first. No other user exception is
							// decoded for this operation.
							throw ((ReposException) _is.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
						} else {
							throw new java.rmi.UnexpectedException(id);
						}
					} catch (org.omg.CORBA.SystemException se) {
						throw Util.mapSystemException(se);
					}
				} catch (org.omg.CORBA.portable.RemarshalException e) {
					// A remarshal request leads to a recursive call with the caller's original
					// data and provider.
					return this.saveSamProvider(data, provider);
				} catch (org.omg.CORBA.SystemException e) {
					throw Util.mapSystemException(e);
				} finally {
					_releaseReply(_is);
				}
			} else {
				org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("saveSamProvider", (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null) ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
				if (_so == null) {
					// Without a usable local servant the method is re-entered, and isLocal decides
					// the path again.
					return this.saveSamProvider(data, provider);
				}
				try {
					Object _arguments[] = new Object[2];
					_arguments[0] = data;
					_arguments[1] = provider;
					// Both values are copied in one copyObjects call, so an object they share
					// stays shared in the copies.
					_arguments = Util.copyObjects(_arguments, _orb());
					// data and provider are replaced by their copies before the servant sees them.
					data = (ConnectionData)_arguments[0];
					provider = (ReposSamProvider)_arguments[1];
					ReposSamProvider _result = ((AdminDataSecurity)_so.servant).saveSamProvider(data, provider);
					// The servant's saved provider is copied before it is returned.
					return (ReposSamProvider) Util.copyObject(_result, _orb());
				} catch (Throwable ex) {
					// The exception is copied before the instanceof test so the caller never holds
					// the servant's instance.
					Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
					if (exCopy instanceof ReposException)
						throw (ReposException) exCopy;
					throw Util.wrapException(exCopy);
				} finally {
					_servant_postinvoke(_so);
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Saves a list of providers and returns nothing. This method tests the local branch first, and
	 * both branches retry through the loop rather than by recursion.
	 */
	public void saveSamProviders(ConnectionData para1, List para2)
			throws ReposException {
		try {
			// Retried on remarshal or when no local servant is available
			while (true) {
				// Here a true answer leads into the local branch. The remote branch is the else.
				if (Util.isLocal(this)) {
					ServantObject _so = _servant_preinvoke("saveSamProviders",
							class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity
									: (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
					// continue goes back to the isLocal test, so a missing local servant can turn
					// into a remote call on the next pass.
					if (_so == null)
						continue;
					try {
						// Both arguments are copied in one call, so sharing between the connection
						// data and the list entries is kept.
						Object copies[] = Util.copyObjects(new Object[] { para1, para2 },
								_orb());
						((AdminDataSecurity) _so.servant).saveSamProviders(
								(ConnectionData) copies[0], (List) copies[1]);
					} catch (Throwable throwable) {
						// The throwable copy is held as Object and cast only after its type has
						// been tested.
						Object obj = Util.copyObject(throwable, _orb());
						if (obj instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException) obj;
						} else {
							throw Util.wrapException((Throwable) obj);
						}
					} finally {
						_servant_postinvoke(_so);
					}
					// This line is reached only when the servant call finished normally. By then
					// the finally has already run postinvoke.
					return;
				} else {
					// _in stays null on a normal return, because the reply of a void operation is
					// not kept.
					InputStream _in = null;
					try {
						// The reply is still requested, so failures on the server come back as
						// exception replies.
						OutputStream _out = (OutputStream) _request("saveSamProviders",
								true);
						_out
								.write_value((Serializable) para1,
										class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData
												: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
						// para2 is a List, an interface type, so it is sent through
						// Util.writeAbstractObject, which writes it as a value or as an object
						// reference depending on the object.
						Util.writeAbstractObject(_out, para2);
						// A void operation has no result in its reply, so the stream returned by
						// _invoke is not read.
						_invoke(_out);
						return;
					} catch (ApplicationException _exception) {
						try {
							// The exception stream is stored in _in so the finally below releases
							// it.
							_in = (InputStream) _exception.getInputStream();
							String _exception_id = _in.read_string();
							if (_exception_id
									.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.ReposException) _in
										.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException
												: (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							else
								throw new UnexpectedException(_exception_id);
						} catch (SystemException _systemException) {
							// A system exception raised while decoding the exception reply is
							// mapped here rather than by the outer catch.
							throw Util.mapSystemException(_systemException);
						}
					} catch (RemarshalException _exception) {
						// A remarshal request restarts the loop and rewrites both arguments.
						continue;
					} catch (SystemException _exception) {
						throw Util.mapSystemException(_exception);
					} finally {
						// The finally runs on return, on throw and on continue alike.
						_releaseReply(_in);
					}
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Commits a provider file passed as a DataObject and returns the String the server replies
	 * with. It tests the local branch first and retries through the loop.
	 */
	public String commitSamProviderFile(ConnectionData para1, DataObject para2)
			throws ReposException {
		try {
			// Retried on remarshal or when no local servant is available
			while (true) {
				if (Util.isLocal(this)) {
					ServantObject _so = _servant_preinvoke("commitSamProviderFile",
							class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity
									: (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
					// A null servant means the call cannot run in-process, so the loop starts
					// over.
					if (_so == null)
						continue;
					try {
						// Connection data and file object are copied together, keeping any
						// reference they share.
						Object copies[] = Util.copyObjects(new Object[] { para1, para2 },
								_orb());
						// The servant is called with the copies, cast back to their parameter
						// types.
						String _result = ((AdminDataSecurity) _so.servant)
								.commitSamProviderFile((ConnectionData) copies[0],
										(DataObject) copies[1]);
						// The servant's String result is returned without a copy, because a String
						// cannot be changed afterwards.
						return _result;
					} catch (Throwable throwable) {
						// The exception copy is made before any rethrow, as in the other local
						// branches.
						Object obj = Util.copyObject(throwable, _orb());
						if (obj instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException) obj;
						} else {
							throw Util.wrapException((Throwable) obj);
						}
					} finally {
						_servant_postinvoke(_so);
					}
				} else {
					InputStream _in = null;
					try {
						// The request is opened under the same name the local branch passes to
						// _servant_preinvoke.
						OutputStream _out = (OutputStream) _request(
								"commitSamProviderFile", true);
						_out
								.write_value((Serializable) para1,
										class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData
												: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
						// The DataObject argument is written with writeAbstractObject, like the
						// list parameters elsewhere.
						Util.writeAbstractObject(_out, para2);
						// Here the reply stream is kept in _in, because a String result follows.
						_in = (InputStream) _invoke(_out);
						// The String result is read as a value, so a null reply string arrives as
						// null.
						return (String) _in
								.read_value(class$java$lang$String != null ? class$java$lang$String
										: (class$java$lang$String = class$("java.lang.String")));
					} catch (ApplicationException _exception) {
						try {
							_in = (InputStream) _exception.getInputStream();
							String _exception_id = _in.read_string();
							if (_exception_id
									.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.ReposException) _in
										.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException
												: (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							else
								throw new UnexpectedException(_exception_id);
						} catch (SystemException _systemException) {
							throw Util.mapSystemException(_systemException);
						}
					} catch (RemarshalException _exception) {
						// A remarshal request sends both arguments again on the next loop pass.
						continue;
					} catch (SystemException _exception) {
						throw Util.mapSystemException(_exception);
					} finally {
						_releaseReply(_in);
					}
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Removes the provider file identified by the string para2. The method is void and tests the
	 * local branch first.
	 */
	public void removeSamProviderFileByRowid(ConnectionData para1, String para2)
			throws ReposException {
		try {
			// Retried on remarshal or when no local servant is available
			while (true) {
				if (Util.isLocal(this)) {
					ServantObject _so = _servant_preinvoke(
							"removeSamProviderFileByRowid",
							class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity
									: (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
					// As in the other loop methods, a null ServantObject sends control back to the
					// isLocal test.
					if (_so == null)
						continue;
					try {
						// Only para1 is copied, because para2 is a String the servant cannot
						// change.
						ConnectionData copy_para1 = (ConnectionData) Util.copyObject(
								para1, _orb());
						((AdminDataSecurity) _so.servant)
								.removeSamProviderFileByRowid(copy_para1, para2);
					} catch (Throwable throwable) {
						Object obj = Util.copyObject(throwable, _orb());
						if (obj instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException) obj;
						} else {
							throw Util.wrapException((Throwable) obj);
						}
					} finally {
						_servant_postinvoke(_so);
					}
					// The method returns only after the servant call and the finally have both
					// finished.
					return;
				} else {
					InputStream _in = null;
					try {
						OutputStream _out = (OutputStream) _request(
								"removeSamProviderFileByRowid", true);
						_out
								.write_value((Serializable) para1,
										class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData
												: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
						// para2 is written as a String value after the connection data.
						_out.write_value((Serializable) para2,
								class$java$lang$String != null ? class$java$lang$String
										: (class$java$lang$String = class$("java.lang.String")));
						// The reply of this void operation is not read and not kept.
						_invoke(_out);
						return;
					} catch (ApplicationException _exception) {
						try {
							_in = (InputStream) _exception.getInputStream();
							String _exception_id = _in.read_string();
							if (_exception_id
									.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.ReposException) _in
										.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException
												: (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							else
								throw new UnexpectedException(_exception_id);
						} catch (SystemException _systemException) {
							throw Util.mapSystemException(_systemException);
						}
					} catch (RemarshalException _exception) {
						// The loop rebuilds the request with both arguments on a remarshal
						// request.
						continue;
					} catch (SystemException _exception) {
						throw Util.mapSystemException(_exception);
					} finally {
						_releaseReply(_in);
					}
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Returns a QuanotroResourceDataManager for the connection. The object is read as a value, so
	 * the caller receives a copy and not a remote reference.
	 */
	public QuanotroResourceDataManager getQuanotroResourceDataManager(
			ConnectionData para1) throws ReposException {
		try {
			// Retried on remarshal or when no local servant is available
			while (true) {
				if (Util.isLocal(this)) {
					ServantObject _so = _servant_preinvoke(
							"getQuanotroResourceDataManager",
							class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity
									: (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
					// A missing local servant turns into another pass through the loop.
					if (_so == null)
						continue;
					try {
						// The connection data is copied before the servant sees it.
						ConnectionData copy_para1 = (ConnectionData) Util.copyObject(
								para1, _orb());
						// The servant's result is copied first and then cast. A result of another
						// type fails at the cast with ClassCastException.
						return (QuanotroResourceDataManager) Util
								.copyObject(
										((AdminDataSecurity) _so.servant)
												.getQuanotroResourceDataManager(copy_para1),
										_orb());
					} catch (Throwable throwable) {
						Object obj = Util.copyObject(throwable, _orb());
						if (obj instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException) obj;
						} else {
							throw Util.wrapException((Throwable) obj);
						}
					} finally {
						_servant_postinvoke(_so);
					}
				} else {
					InputStream _in = null;
					try {
						OutputStream _out = (OutputStream) _request(
								"getQuanotroResourceDataManager", true);
						_out
								.write_value((Serializable) para1,
										class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData
												: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
						// The reply stream is kept in _in because a value result follows.
						_in = (InputStream) _invoke(_out);
						// Read as a value of QuanotroResourceDataManager. That class must be
						// loadable on the client, otherwise decoding fails here.
						return (QuanotroResourceDataManager) _in
								.read_value(class$com$quanotro$sam$common$QuanotroResourceDataManager != null ? class$com$quanotro$sam$common$QuanotroResourceDataManager
										: (class$com$quanotro$sam$common$QuanotroResourceDataManager = class$("com.quanotro.sam.common.QuanotroResourceDataManager")));
					} catch (ApplicationException _exception) {
						try {
							_in = (InputStream) _exception.getInputStream();
							String _exception_id = _in.read_string();
							if (_exception_id
									.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.ReposException) _in
										.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException
												: (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							else
								throw new UnexpectedException(_exception_id);
						} catch (SystemException _systemException) {
							throw Util.mapSystemException(_systemException);
						}
					} catch (RemarshalException _exception) {
						// A remarshal request repeats the loop with the same para1.
						continue;
					} catch (SystemException _exception) {
						throw Util.mapSystemException(_exception);
					} finally {
						_releaseReply(_in);
					}
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	} // getQuanotroResourceDataManager

    /**
     * Returns a QuanotroResourceDataManager as getQuanotroResourceDataManager does. As far as this
     * stub is concerned, the two differ only in the operation name they send.
     */
    public com.quanotro.sam.common.QuanotroResourceDataManager newQuanotroResourceDataManagerInstance(com.torsanor.cmx.server.datalayer.ConnectionData data)
        throws com.torsanor.cmx.server.datalayer.repository.ReposException
    {
        try {
            while (true) {
                // This method tests the remote branch first, and retries run through the loop.
                if (!javax.rmi.CORBA.Util.isLocal(this)) {
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    try {
                        try {
                            org.omg.CORBA_2_3.portable.OutputStream _out = ((org.omg.CORBA_2_3.portable.OutputStream) _request("newQuanotroResourceDataManagerInstance", true));
                            _out.write_value(((java.io.Serializable) data), (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                            _in = ((org.omg.CORBA_2_3.portable.InputStream) _invoke(_out));
                            // The value is read with QuanotroResourceDataManager as the expected
                            // class, so that class has to be loadable here.
                            return ((com.quanotro.sam.common.QuanotroResourceDataManager) _in.read_value((class$com$quanotro$sam$common$QuanotroResourceDataManager != null ? class$com$quanotro$sam$common$QuanotroResourceDataManager : (class$com$quanotro$sam$common$QuanotroResourceDataManager = class$("com.quanotro.sam.common.QuanotroResourceDataManager")))));
                        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
                            // Unlike deleteUserGroup, there is no inner try here. A system
                            // exception raised while decoding is caught by the catch further out.
                            _in = ((org.omg.CORBA_2_3.portable.InputStream) _exception.getInputStream());
                            String _exception_id = _in.read_string();
                            if (_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw ((com.torsanor.cmx.server.datalayer.repository.ReposException) _in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")))));
                            }
                            // Reached when the id is not ReposException's, so the exception is
                            // unknown to this method.
                            throw new UnexpectedException(_exception_id);
                        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
                            // The remarshal catch sits inside the SystemException try, so the
                            // finally still releases this attempt's stream before the next pass.
                            continue;
                        }
                    } catch (org.omg.CORBA.SystemException _exception) {
                        // This catch covers system exceptions from the request, the writes, the
                        // result read and the exception decoding.
                        throw javax.rmi.CORBA.Util.mapSystemException(_exception);
                    } finally {
                        _releaseReply(_in);
                    }
                } else {
                    // The null test is written the other way round from the other methods, but it
                    // loads and caches the class in the same way.
                    org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("newQuanotroResourceDataManagerInstance", (class$com$delos$cmx$server$admin$security$AdminDataSecurity == null?(class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")):class$com$delos$cmx$server$admin$security$AdminDataSecurity));
                    if (_so == null) {
                        // The loop retries when the servant cannot be used locally.
                        continue;
                    }
                    try {
                        // The copy is named _data_copy, so the parameter itself keeps the caller's
                        // object.
                        com.torsanor.cmx.server.datalayer.ConnectionData _data_copy = ((com.torsanor.cmx.server.datalayer.ConnectionData) javax.rmi.CORBA.Util.copyObject(data, _orb()));
                        // The result is held as Object and cast only after copying.
                        java.lang.Object _result = ((com.torsanor.cmx.server.admin.security.AdminDataSecurity) _so.servant).newQuanotroResourceDataManagerInstance(_data_copy);
                        return ((com.quanotro.sam.common.QuanotroResourceDataManager) javax.rmi.CORBA.Util.copyObject(_result, _orb()));
                    } catch (java.lang.Throwable _exception) {
                        // The exception copy is also held as Object until the instanceof test.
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
     * Returns the SAM resource groups as a List. The remote branch reads the list as an abstract
     * interface, and the local branch copies the servant's list.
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
                            // read_abstract_interface is needed because List has no concrete class
                            // to pass as the expected type.
                            return ((java.util.List) _in.read_abstract_interface((class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List")))));
                        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
                            _in = ((org.omg.CORBA_2_3.portable.InputStream) _exception.getInputStream());
                            String _exception_id = _in.read_string();
                            if (_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw ((com.torsanor.cmx.server.datalayer.repository.ReposException) _in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")))));
                            }
                            // Any id other than ReposException's becomes UnexpectedException.
                            throw new UnexpectedException(_exception_id);
                        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
                            // A remarshal request triggers a new loop pass, which checks isLocal
                            // again.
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
                        // The servant receives a copy of the connection data.
                        com.torsanor.cmx.server.datalayer.ConnectionData _data_copy = ((com.torsanor.cmx.server.datalayer.ConnectionData) javax.rmi.CORBA.Util.copyObject(data, _orb()));
                        java.lang.Object _result = ((com.torsanor.cmx.server.admin.security.AdminDataSecurity) _so.servant).getSamResourceGroup(_data_copy);
                        // The copied list is cast only after copying. The caller gets its own list
                        // and entries.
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
     * Sends one resource to be updated. The method is void, so the remote branch reads no result
     * and both branches only return or throw.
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
                            // The resource is written second, with ReposSamResource as its
                            // expected class.
                            _out.write_value(((java.io.Serializable) resource), (class$com$delos$cmx$server$datalayer$repository$security$ReposSamResource != null ? class$com$delos$cmx$server$datalayer$repository$security$ReposSamResource : (class$com$delos$cmx$server$datalayer$repository$security$ReposSamResource = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource"))));
                            // The returned reply stream is ignored, because there is no result to
                            // read.
                            _invoke(_out);
                            // Returning from inside the try still runs the finally, which releases
                            // _in, still null here.
                            return;
                        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
                            _in = ((org.omg.CORBA_2_3.portable.InputStream) _exception.getInputStream());
                            String _exception_id = _in.read_string();
                            if (_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw ((com.torsanor.cmx.server.datalayer.repository.ReposException) _in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")))));
                            }
                            throw new UnexpectedException(_exception_id);
                        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
                            // On remarshal, both values are written again in a new request on the
                            // next pass.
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
                        // Both arguments go into one array so that a single copyObjects call keeps
                        // any sharing between them.
                        java.lang.Object[] _args = new java.lang.Object[]{
                            data, resource
                        };
                        // The copies come back in the same order, index 0 and then index 1.
                        java.lang.Object[] _args_copy = javax.rmi.CORBA.Util.copyObjects(_args, _orb());
                        com.torsanor.cmx.server.datalayer.ConnectionData _data_copy = ((com.torsanor.cmx.server.datalayer.ConnectionData) _args_copy[0]);
                        com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource _resource_copy = ((com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource) _args_copy[1]);
                        ((com.torsanor.cmx.server.admin.security.AdminDataSecurity) _so.servant).updateSamResource(_data_copy, _resource_copy);
                        // Returns only after the servant has finished. Its exceptions go to the
                        // catch below.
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
     * Saves a resource group. It has the same shape as updateSamResource, with a
     * ReposSamResourceGroup as the second argument.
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
                            // The group is written with ReposSamResourceGroup as its expected
                            // class.
                            _out.write_value(((java.io.Serializable) group), (class$com$delos$cmx$server$datalayer$repository$security$ReposSamResourceGroup != null ? class$com$delos$cmx$server$datalayer$repository$security$ReposSamResourceGroup : (class$com$delos$cmx$server$datalayer$repository$security$ReposSamResourceGroup = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposSamResourceGroup"))));
                            _invoke(_out);
                            // No result follows for this void operation.
                            return;
                        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
                            _in = ((org.omg.CORBA_2_3.portable.InputStream) _exception.getInputStream());
                            String _exception_id = _in.read_string();
                            if (_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw ((com.torsanor.cmx.server.datalayer.repository.ReposException) _in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")))));
                            }
                            // An unrecognised exception id ends the call as UnexpectedException.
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
                        // The two values are copied together, keeping references they share.
                        java.lang.Object[] _args_copy = javax.rmi.CORBA.Util.copyObjects(_args, _orb());
                        com.torsanor.cmx.server.datalayer.ConnectionData _data_copy = ((com.torsanor.cmx.server.datalayer.ConnectionData) _args_copy[0]);
                        com.torsanor.cmx.server.datalayer.repository.security.ReposSamResourceGroup _group_copy = ((com.torsanor.cmx.server.datalayer.repository.security.ReposSamResourceGroup) _args_copy[1]);
                        ((com.torsanor.cmx.server.admin.security.AdminDataSecurity) _so.servant).saveResourceGroup(_data_copy, _group_copy);
                        // Control reaches this return only when the servant call completed
                        // normally.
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
   * Creates a resource group from a name and a description and returns the ReposSamResourceGroup
   * value the server builds.
   */
  public ReposSamResourceGroup createResourceGroup(ConnectionData con, String groupName, String groupDescription)
    throws ReposException
  {
    try
    {
      // retried on a remarshal request or when no local servant is available
      while (true)
      {
        // The remote branch has no else. Every path through it returns, throws or continues, so
        // the local code below runs only when isLocal was true.
        if (!Util.isLocal(this))
        {
          InputStream _in = null;
          try
          {
            try
            {
              OutputStream _out = (OutputStream)_request("createResourceGroup", true);
              _out.write_value((Serializable)con, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
              // The name is written before the description. Both are String values, so either may
              // be null.
              _out.write_value((Serializable)groupName, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
              _out.write_value((Serializable)groupDescription, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
              _in = (InputStream)_invoke(_out);
              // The new group is read with ReposSamResourceGroup as the expected class.
              return (ReposSamResourceGroup)_in.read_value((class$com$delos$cmx$server$datalayer$repository$security$ReposSamResourceGroup != null) ? class$com$delos$cmx$server$datalayer$repository$security$ReposSamResourceGroup : (class$com$delos$cmx$server$datalayer$repository$security$ReposSamResourceGroup = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposSamResourceGroup")));
            } catch (ApplicationException _ax) {
              _in = (InputStream)_ax.getInputStream();
              String _id = _in.read_string();
              // Only a ReposException id is turned into the declared exception.
              if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                throw ((ReposException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));

              throw new UnexpectedException(_id);
            } catch (RemarshalException _rx) {
              // A remarshal request leads back to the loop head, which writes all three arguments
              // again.
              continue;
            }
          } catch (SystemException _sx) {
            // This catch maps system exceptions from any step of the remote attempt, the decoding
            // of an exception reply included.
            throw Util.mapSystemException(_sx);
          } finally {
            _releaseReply(_in);
          }
        }

        // This code is reached only on the local path, because the remote block above always
        // leaves the iteration.
        ServantObject _so = _servant_preinvoke("createResourceGroup", (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null) ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
        if (_so == null) {
          // With no usable servant, the loop starts again at the isLocal test.
          continue;
        }

        try
        {
          // The name and description are passed to the servant uncopied, while the connection data
          // is copied.
          ConnectionData con_copy = (ConnectionData)Util.copyObject(con, _orb());
          AdminDataSecurity servant = (AdminDataSecurity)_so.servant;
          // The servant's result is copied before the cast, so the caller never holds the
          // servant's own instance.
          return (ReposSamResourceGroup)Util.copyObject(servant.createResourceGroup(con_copy, groupName, groupDescription), _orb());
        }
        catch (Throwable ex)
        {
          // The exception is copied and then tested for ReposException.
          Throwable ex_copy = (Throwable)Util.copyObject(ex, _orb());
          if ((ex_copy instanceof ReposException))
            throw ((ReposException)ex_copy);

          throw Util.wrapException(ex_copy);
        }
        finally
        {
          _servant_postinvoke(_so);
        }
      }
    }
    catch (Throwable undeclared$)
    {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Creates a resource from a name and a description and returns the ReposSamResource value the
   * server builds. It has the same shape as createResourceGroup.
   */
  public ReposSamResource createResource(ConnectionData con, String resourceName, String resourceDescription)
    throws ReposException
  {
    try
    {
      // retried on a remarshal request or when no local servant is available
      while (true)
      {
        if (!Util.isLocal(this))
        {
          InputStream _in = null;
          try
          {
            try
            {
              OutputStream _out = (OutputStream)_request("createResource", true);
              _out.write_value((Serializable)con, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
              // The resource name goes out second, after the connection data.
              _out.write_value((Serializable)resourceName, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
              // The description goes out last, matching the parameter order.
              _out.write_value((Serializable)resourceDescription, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
              _in = (InputStream)_invoke(_out);
              // The result is read with ReposSamResource as the expected class.
              return (ReposSamResource)_in.read_value((class$com$delos$cmx$server$datalayer$repository$security$ReposSamResource != null) ? class$com$delos$cmx$server$datalayer$repository$security$ReposSamResource : (class$com$delos$cmx$server$datalayer$repository$security$ReposSamResource = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource")));
            } catch (ApplicationException _ax) {
              _in = (InputStream)_ax.getInputStream();
              String _id = _in.read_string();
              if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                throw ((ReposException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));

              throw new UnexpectedException(_id);
            } catch (RemarshalException _rx) {
              // A remarshal request restarts the loop with the original three arguments.
              continue;
            }
          } catch (SystemException _sx) {
            throw Util.mapSystemException(_sx);
          } finally {
            _releaseReply(_in);
          }
        }

        // The local branch runs only after isLocal answered true at the top of this pass.
        ServantObject _so = _servant_preinvoke("createResource", (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null) ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
        if (_so == null) {
          continue;
        }

        try
        {
          // Only the connection data is copied. The two strings pass as they are.
          ConnectionData con_copy = (ConnectionData)Util.copyObject(con, _orb());
          AdminDataSecurity servant = (AdminDataSecurity)_so.servant;
          // The new resource is copied before it is returned.
          return (ReposSamResource)Util.copyObject(servant.createResource(con_copy, resourceName, resourceDescription), _orb());
        }
        catch (Throwable ex)
        {
          Throwable ex_copy = (Throwable)Util.copyObject(ex, _orb());
          if ((ex_copy instanceof ReposException))
            throw ((ReposException)ex_copy);

          throw Util.wrapException(ex_copy);
        }
        finally
        {
          _servant_postinvoke(_so);
        }
      }
    }
    catch (Throwable undeclared$)
    {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Removes a resource group. The method is void, and retries go through the loop.
   */
  public void removeSamResourceGroup(ConnectionData con, ReposSamResourceGroup resourceGroup)
    throws ReposException
  {
    try
    {
      // retried on a remarshal request or when no local servant is available
      while (true)
      {
        if (!Util.isLocal(this))
        {
          InputStream _in = null;
          try
          {
            try
            {
              OutputStream _out = (OutputStream)_request("removeSamResourceGroup", true);
              _out.write_value((Serializable)con, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
              // The group to remove is written second, as a ReposSamResourceGroup value.
              _out.write_value((Serializable)resourceGroup, (class$com$delos$cmx$server$datalayer$repository$security$ReposSamResourceGroup != null) ? class$com$delos$cmx$server$datalayer$repository$security$ReposSamResourceGroup : (class$com$delos$cmx$server$datalayer$repository$security$ReposSamResourceGroup = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposSamResourceGroup")));
              // The reply of this void operation is not read.
              _invoke(_out);
              return;
            } catch (ApplicationException _ax) {
              _in = (InputStream)_ax.getInputStream();
              String _id = _in.read_string();
              if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                throw ((ReposException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));

              throw new UnexpectedException(_id);
            } catch (RemarshalException _rx) {
              // A remarshal request sends both values again on the next pass.
              continue;
            }
          } catch (SystemException _sx) {
            throw Util.mapSystemException(_sx);
          } finally {
            _releaseReply(_in);
          }
        }

        ServantObject _so = _servant_preinvoke("removeSamResourceGroup", (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null) ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
        if (_so == null) {
          continue;
        }

        try {
          // copyObjects copies the connection data and the group in one step, keeping any shared
          // references shared.
          Object[] _args = Util.copyObjects(new Object[] { con, resourceGroup }, _orb());

          ConnectionData con_copy = (ConnectionData)_args[0];
          ReposSamResourceGroup resourceGroup_copy = (ReposSamResourceGroup)_args[1];

          ((AdminDataSecurity)_so.servant).removeSamResourceGroup(con_copy, resourceGroup_copy);
          // Returns after the servant call. The finally then runs postinvoke.
          return;
        } catch (Throwable ex) {
          Throwable ex_copy = (Throwable)Util.copyObject(ex, _orb());
          if ((ex_copy instanceof ReposException))
            throw ((ReposException)ex_copy);

          throw Util.wrapException(ex_copy);
        }
        finally
        {
          _servant_postinvoke(_so);
        }
      }
    }
    catch (Throwable undeclared$)
    {
      throw rethrow$(undeclared$);
    }
  }

    /**
     * Returns the login module template list. Retries are recursive calls, and the remote branch
     * nests two try blocks.
     */
    public List getLoginModuleTemplate(ConnectionData connData) throws ReposException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    // _request and the write below sit outside the inner try, so a system
                    // exception from them is handled by the outer catch at the end of this branch.
                    OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getLoginModuleTemplate", true);
                    out.write_value((Serializable) connData, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    // in starts as null so the finally can release it when _invoke fails before a
                    // reply exists.
                    InputStream in = null;
                    try {
                        // ret is set only by the successful read. Every other path through the
                        // inner try throws or returns, so ret always holds a value when it is
                        // returned.
                        List ret;
                        try {
                            in = (InputStream) _invoke(out);
                            // The list comes back as an abstract interface.
                            java.util.List listVal_aux = (java.util.List) in.read_abstract_interface((class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List"))));
                            ret = listVal_aux;
                        } catch (ApplicationException ex) {
                            in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                            // The exception stream has been placed in in, so the finally releases
                            // it.
                            String _id = in.read_string();
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                            }
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException ex) {
                            // The recursive retry returns from inside the try, and this attempt's
                            // finally releases in only after that retry completes.
                            return getLoginModuleTemplate(connData);
                        }
                        // Reached only after a normal reply has been read.
                        return ret;
                    } catch (SystemException ex_2) {
                        // Catches system exceptions from _invoke, the result read and the decoding
                        // of an exception reply.
                        throw Util.mapSystemException(ex_2);
                    } finally {
                        _releaseReply(in);
                    }
                } catch (SystemException ex_3) {
                    // Catches system exceptions from _request and write_value, which come before
                    // the inner try.
                    throw Util.mapSystemException(ex_3);
                }
            } else {
                ServantObject so = _servant_preinvoke("getLoginModuleTemplate", (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity"))));
                if (so == null) {
                    // With no usable local servant the method re-enters itself and checks isLocal
                    // again.
                    return getLoginModuleTemplate(connData);
                }
                // The servant is cast once before the try. The try covers only the copy, the call
                // and the result copy.
                AdminDataSecurity self = (AdminDataSecurity) so.servant;
                try {
                    // The servant receives a copy of connData.
                    ConnectionData connDataCopy = (ConnectionData) Util.copyObject(connData, _orb());
                    java.util.List rpcRet = self.getLoginModuleTemplate(connDataCopy);
                    // The returned list is copied so that the caller and the servant do not share
                    // it.
                    return (List) Util.copyObject(rpcRet, _orb());
                } catch (Throwable ex_4) {
                    // A throwable from the servant is copied before its type is tested.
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
     * Returns the SAM roles for the connection. It has the same structure as
     * getLoginModuleTemplate, with recursive retries.
     */
    public List getSamRoles(ConnectionData connData) throws ReposException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    // The request is opened outside the inner try, so a failure here is mapped by
                    // the outermost SystemException catch.
                    OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getSamRoles", true);
                    out.write_value((Serializable) connData, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    InputStream in = null;
                    try {
                        List ret;
                        try {
                            in = (InputStream) _invoke(out);
                            // The roles list is read as an abstract interface of type
                            // java.util.List.
                            java.util.List listVal_aux = (java.util.List) in.read_abstract_interface((class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List"))));
                            ret = listVal_aux;
                        } catch (ApplicationException ex) {
                            in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                            String _id = in.read_string();
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                            }
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException ex) {
                            // A remarshal request sends a fresh request through a recursive call.
                            return getSamRoles(connData);
                        }
                        // Only a normal reply reaches this return, because both catches above
                        // return or throw.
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
                ServantObject so = _servant_preinvoke("getSamRoles", (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity"))));
                if (so == null) {
                    // The method is re-entered when the servant cannot be used in-process.
                    return getSamRoles(connData);
                }
                AdminDataSecurity self = (AdminDataSecurity) so.servant;
                try {
                    // The copy of connData is passed, never the caller's instance.
                    ConnectionData connDataCopy = (ConnectionData) Util.copyObject(connData, _orb());
                    java.util.List rpcRet = self.getSamRoles(connDataCopy);
                    // The servant's list is copied back for the caller.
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
     * Returns the roles held by the given user. The user value is written after the connection
     * data.
     */
    public List getSamRolesByUser(ConnectionData connData, ReposUser user) throws ReposException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getSamRolesByUser", true);
                    out.write_value((Serializable) connData, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    // user is written with ReposUser as its expected class.
                    out.write_value((Serializable) user, (class$com$delos$cmx$server$datalayer$repository$security$ReposUser != null ? class$com$delos$cmx$server$datalayer$repository$security$ReposUser : (class$com$delos$cmx$server$datalayer$repository$security$ReposUser = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposUser"))));
                    InputStream in = null;
                    try {
                        List ret;
                        try {
                            in = (InputStream) _invoke(out);
                            // The role list is read as an abstract interface.
                            java.util.List listVal_aux = (java.util.List) in.read_abstract_interface((class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List"))));
                            ret = listVal_aux;
                        } catch (ApplicationException ex) {
                            in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                            String _id = in.read_string();
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                            }
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException ex) {
                            // The retry passes the same connData and user to a recursive call.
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
                ServantObject so = _servant_preinvoke("getSamRolesByUser", (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity"))));
                if (so == null) {
                    // With no usable servant, the method calls itself with the original arguments.
                    return getSamRolesByUser(connData, user);
                }
                AdminDataSecurity self = (AdminDataSecurity) so.servant;
                try {
                    java.lang.Object[] args = new java.lang.Object[2];
                    args[0] = connData;
                    args[1] = user;
                    // copyObjects copies both values together. Its Object[] result is stored as
                    // Object and cast back at each index.
                    Object tmpObject = Util.copyObjects(args, _orb());
                    // Index 0 holds the connection data copy.
                    ConnectionData connDataCopy = (ConnectionData) ((java.lang.Object[]) tmpObject)[0];
                    // Index 1 holds the user copy.
                    ReposUser userCopy = (ReposUser) ((java.lang.Object[]) tmpObject)[1];
                    java.util.List rpcRet = self.getSamRolesByUser(connDataCopy, userCopy);
                    // The servant's list is copied before it is returned.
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
     * Returns the roles of a user group. It works like getSamRolesByUser, with a ReposUserGroup in
     * place of the user.
     */
    public List getSamRolesByUserGroup(ConnectionData connData, ReposUserGroup userGroup) throws ReposException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getSamRolesByUserGroup", true);
                    out.write_value((Serializable) connData, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    // The group is written second, with ReposUserGroup as its expected class.
                    out.write_value((Serializable) userGroup, (class$com$delos$cmx$server$datalayer$repository$security$ReposUserGroup != null ? class$com$delos$cmx$server$datalayer$repository$security$ReposUserGroup : (class$com$delos$cmx$server$datalayer$repository$security$ReposUserGroup = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposUserGroup"))));
                    InputStream in = null;
                    try {
                        List ret;
                        try {
                            in = (InputStream) _invoke(out);
                            java.util.List listVal_aux = (java.util.List) in.read_abstract_interface((class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List"))));
                            ret = listVal_aux;
                        } catch (ApplicationException ex) {
                            in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                            String _id = in.read_string();
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                            }
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException ex) {
                            // On remarshal, both arguments are sent again through a recursive
                            // call.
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
                ServantObject so = _servant_preinvoke("getSamRolesByUserGroup", (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity"))));
                if (so == null) {
                    // The method is re-entered when preinvoke yields no servant.
                    return getSamRolesByUserGroup(connData, userGroup);
                }
                AdminDataSecurity self = (AdminDataSecurity) so.servant;
                try {
                    java.lang.Object[] args = new java.lang.Object[2];
                    args[0] = connData;
                    args[1] = userGroup;
                    // Both arguments are copied together, so references they share stay shared.
                    Object tmpObject = Util.copyObjects(args, _orb());
                    ConnectionData connDataCopy = (ConnectionData) ((java.lang.Object[]) tmpObject)[0];
                    ReposUserGroup userGroupCopy = (ReposUserGroup) ((java.lang.Object[]) tmpObject)[1];
                    java.util.List rpcRet = self.getSamRolesByUserGroup(connDataCopy, userGroupCopy);
                    // The list result is copied for the caller.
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

// Type-specific operation stubs

	public ConnectionData updateSamRolesByUser(ConnectionData connectionData, List roleGroups, String userName) throws ReposException
	{
	    // remote exceptions not declared by the interface are rethrown unchecked
	    try
	    {
		// Updates the roles of the user named userName from the list roleGroups and returns the
		// ConnectionData in the reply. A remarshal request and a missing local servant both lead
		// to a recursive call.
		if(!Util.isLocal(this)) 
		{
			// _is stays null until _invoke or an exception reply supplies a stream.
			InputStream _is = null;
            try
            {
            	    // The request is opened inside the outer try, so a system exception from it is
            	    // mapped by the catch below.
            	    OutputStream _os = (OutputStream) _request(
            	    	"updateSamRolesByUser",
				true
			);
		    (_os).write_value(
			(java.io.Serializable) connectionData,
			 (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
		    // roleGroups is written as an abstract object between the two value arguments. The
		    // order conn, roleGroups, userName must match the order in which the server reads
		    // them.
		    Util.writeAbstractObject((_os), roleGroups);
		    (_os).write_value(
			(java.io.Serializable) userName,
			 (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
		    // This inner try covers only _invoke. The result is read after it, still inside the
		    // outer try, so system exceptions from that read are mapped too.
		    try
		    {
			_is = (InputStream) _invoke(_os);
		    }
		    catch(ApplicationException _aex)
		    {
			// The exception reply stream replaces _is and is released by the finally.
			_is = (InputStream) _aex.getInputStream();
			String _id = _is.read_string();
			// Only a ReposException id is rebuilt as the declared exception.
			if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
			    throw (ReposException)
				(_is.read_value(
				    (class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))))); 
			}
			throw new UnexpectedException(_id);
		    }
		    catch(RemarshalException _rm)
		    {
			// On remarshal the whole operation is sent again by a recursive call with the same
			// three arguments.
			return 
			    updateSamRolesByUser(
				connectionData, roleGroups, userName			    );
		    }
		    // Reached only when _invoke returned normally, because both catches above throw or
		    // return.
		    return (ConnectionData) (_is.read_value(
			(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")))));
		}
		catch(SystemException _ex)
		{
		    // Maps system exceptions from the request, the writes, the invoke and the result read.
		    throw Util.mapSystemException(_ex);
		}
		finally
		{
		    _releaseReply(_is);
		}
	    
	    }
	    else 
	    {
		ServantObject _so = _servant_preinvoke(
			"updateSamRolesByUser",
			class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity"))
		);
		
		// A missing local servant leads to a recursive call, which checks isLocal again.
		if(_so == null) {
		    
		    return updateSamRolesByUser(
			connectionData, roleGroups, userName		    );
		}
		try
		{
		    ConnectionData _result;
		    // userName is left out of the copy because it is a String. The other two arguments are
		    // copied together.
		    Object _param[] = Util.copyObjects(new Object[]{connectionData, roleGroups}, _orb());
		    // The parameters are overwritten with their copies only after preinvoke succeeded, so
		    // retries above use the caller's originals.
		    connectionData = (ConnectionData) _param[0];
		    roleGroups = (List) _param[1];
		    // The servant's return value is copied, then cast.
		    _result = (ConnectionData) Util.copyObject(((AdminDataSecurity)_so.servant).updateSamRolesByUser(
							    connectionData, roleGroups, userName			    ), _orb());
		    return _result;
		}
		catch(Throwable _ex0)
		{
			// The servant's exception is copied before it is tested for ReposException.
			Throwable _ex = (Throwable) Util.copyObject(_ex0, _orb());
			if(_ex instanceof ReposException)
				throw (ReposException)_ex;
			throw Util.wrapException(_ex);
		}
		finally
		{
			_servant_postinvoke(_so);
		}
	    }
	    }
	    catch(Throwable undeclared$)
	    {
		throw rethrow$(undeclared$);
	    }
	}
	

	/**
	 * Works like updateSamRolesByUser, but a user id is sent before the user name.
	 */
	public ConnectionData updateSamRolesForUserUsingIDAndName(ConnectionData connectionData, List roleGroups, String userId, String userName) throws ReposException
	{
	    // remote exceptions not declared by the interface are rethrown unchecked
	    try
	    {
		if(!Util.isLocal(this)) 
		{
			InputStream _is = null;
            try
            {
            	    OutputStream _os = (OutputStream) _request(
            	    	"updateSamRolesForUserUsingIDAndName",
				true
			);
		    (_os).write_value(
			(java.io.Serializable) connectionData,
			 (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
		    // roleGroups goes out as an abstract object, second in order.
		    Util.writeAbstractObject((_os), roleGroups);
		    (_os).write_value(
			(java.io.Serializable) userId,
			 (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
		    (_os).write_value(
			(java.io.Serializable) userName,
			 (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
		    // Only _invoke sits inside this inner try. The ConnectionData read comes after it.
		    try
		    {
			_is = (InputStream) _invoke(_os);
		    }
		    catch(ApplicationException _aex)
		    {
			_is = (InputStream) _aex.getInputStream();
			String _id = _is.read_string();
			if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
			    throw (ReposException)
				(_is.read_value(
				    (class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))))); 
			}
			throw new UnexpectedException(_id);
		    }
		    catch(RemarshalException _rm)
		    {
			// A remarshal request re-sends all four arguments through a recursive call.
			return 
			    updateSamRolesForUserUsingIDAndName(
				connectionData, roleGroups, userId, userName			    );
		    }
		    // The returned ConnectionData is read only after a normal reply.
		    return (ConnectionData) (_is.read_value(
			(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")))));
		}
		catch(SystemException _ex)
		{
		    throw Util.mapSystemException(_ex);
		}
		finally
		{
		    _releaseReply(_is);
		}
	    
	    }
	    else 
	    {
		ServantObject _so = _servant_preinvoke(
			"updateSamRolesForUserUsingIDAndName",
			class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity"))
		);
		
		if(_so == null) {
		    
		    // With no usable servant, the method is re-entered with the caller's four arguments.
		    return updateSamRolesForUserUsingIDAndName(
			connectionData, roleGroups, userId, userName		    );
		}
		try
		{
		    ConnectionData _result;
		    // The two strings are left out of the copy, while connectionData and roleGroups are
		    // copied together.
		    Object _param[] = Util.copyObjects(new Object[]{connectionData, roleGroups}, _orb());
		    connectionData = (ConnectionData) _param[0];
		    roleGroups = (List) _param[1];
		    // The copy of the servant's result is what the caller receives.
		    _result = (ConnectionData) Util.copyObject(((AdminDataSecurity)_so.servant).updateSamRolesForUserUsingIDAndName(
							    connectionData, roleGroups, userId, userName			    ), _orb());
		    return _result;
		}
		catch(Throwable _ex0)
		{
			Throwable _ex = (Throwable) Util.copyObject(_ex0, _orb());
			if(_ex instanceof ReposException)
				throw (ReposException)_ex;
			throw Util.wrapException(_ex);
		}
		finally
		{
			_servant_postinvoke(_so);
		}
	    }
	    }
	    catch(Throwable undeclared$)
	    {
		throw rethrow$(undeclared$);
	    }
	}
	

	/**
	 * Returns the role groups as a List. The remote branch reads the list after the inner try that
	 * covers _invoke.
	 */
	public java.util.List getSamRoleGroups(ConnectionData connectionData) throws ReposException
	{
	    // remote exceptions not declared by the interface are rethrown unchecked
	    try
	    {
		if(!Util.isLocal(this)) 
		{
			InputStream _is = null;
            try
            {
            	    OutputStream _os = (OutputStream) _request(
            	    	"getSamRoleGroups",
				true
			);
		    (_os).write_value(
			(java.io.Serializable) connectionData,
			 (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
		    try
		    {
			// The normal reply stream is kept in _is for the read after this try.
			_is = (InputStream) _invoke(_os);
		    }
		    catch(ApplicationException _aex)
		    {
			_is = (InputStream) _aex.getInputStream();
			String _id = _is.read_string();
			if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
			    throw (ReposException)
				(_is.read_value(
				    (class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))))); 
			}
			throw new UnexpectedException(_id);
		    }
		    catch(RemarshalException _rm)
		    {
			// A remarshal request leads to a recursive call with the same connection data.
			return 
			    getSamRoleGroups(
				connectionData			    );
		    }
		    // The list is read as an abstract interface, after _invoke returned normally.
		    return (List) (_is.read_abstract_interface((class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List")))));
		}
		catch(SystemException _ex)
		{
		    throw Util.mapSystemException(_ex);
		}
		finally
		{
		    _releaseReply(_is);
		}
	    
	    }
	    else 
	    {
		ServantObject _so = _servant_preinvoke(
			"getSamRoleGroups",
			class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity"))
		);
		
		if(_so == null) {
		    
		    // The method is re-entered when the servant cannot be used locally.
		    return getSamRoleGroups(
			connectionData		    );
		}
		try
		{
		    java.util.List _result;
		    // connectionData now refers to the copy passed to the servant.
		    connectionData = (ConnectionData) Util.copyObject(connectionData, _orb());
		    // The servant's list is copied before it reaches the caller.
		    _result = (List) Util.copyObject(((AdminDataSecurity)_so.servant).getSamRoleGroups(
							    connectionData			    ), _orb());
		    return _result;
		}
		catch(Throwable _ex0)
		{
			Throwable _ex = (Throwable) Util.copyObject(_ex0, _orb());
			if(_ex instanceof ReposException)
				throw (ReposException)_ex;
			throw Util.wrapException(_ex);
		}
		finally
		{
			_servant_postinvoke(_so);
		}
	    }
	    }
	    catch(Throwable undeclared$)
	    {
		throw rethrow$(undeclared$);
	    }
	}
	

	/**
	 * Creates a role from its name, description and group name, all sent as strings. The method is
	 * void.
	 */
	public void createSamRole(ConnectionData connectionData, String roleName, String roleDescription, String roleGroup) throws ReposException
	{
	    // remote exceptions not declared by the interface are rethrown unchecked
	    try
	    {
		if(!Util.isLocal(this)) 
		{
			InputStream _is = null;
            try
            {
            	    OutputStream _os = (OutputStream) _request(
            	    	"createSamRole",
				true
			);
		    (_os).write_value(
			(java.io.Serializable) connectionData,
			 (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
		    (_os).write_value(
			(java.io.Serializable) roleName,
			 (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
		    (_os).write_value(
			(java.io.Serializable) roleDescription,
			 (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
		    (_os).write_value(
			(java.io.Serializable) roleGroup,
			 (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
		    try
		    {
			// A normal reply stream is not kept, so _is stays null unless an exception reply is
			// read.
			_invoke(_os);
		    }
		    catch(ApplicationException _aex)
		    {
			// The exception reply is stored in _is so the finally releases it.
			_is = (InputStream) _aex.getInputStream();
			String _id = _is.read_string();
			if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
			    throw (ReposException)
				(_is.read_value(
				    (class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))))); 
			}
			// Any id other than ReposException's ends the call as UnexpectedException.
			throw new UnexpectedException(_id);
		    }
		    catch(RemarshalException _rm)
		    {
			 
			    // The retry's outcome is not returned, because the method is void. After the retry
			    // completes, control leaves the catch, the finally runs, and the method ends
			    // normally, while exceptions from the retry still propagate.
			    createSamRole(
				connectionData, roleName, roleDescription, roleGroup			    );
		    }
		}
		catch(SystemException _ex)
		{
		    throw Util.mapSystemException(_ex);
		}
		finally
		{
		    _releaseReply(_is);
		}
	    
	    }
	    else 
	    {
		ServantObject _so = _servant_preinvoke(
			"createSamRole",
			class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity"))
		);
		
		if(_so == null) {
		    
		    // A missing local servant is answered by calling the method again. The return on the
		    // next line then skips the local code.
		    createSamRole(
			connectionData, roleName, roleDescription, roleGroup		    );
				    return;
		}
		try
		{
		    // Only connectionData is copied. The three strings are passed to the servant as they
		    // are.
		    connectionData = (ConnectionData) Util.copyObject(connectionData, _orb());
		    ((AdminDataSecurity)_so.servant).createSamRole(
							    connectionData, roleName, roleDescription, roleGroup			    );
				    // Returns once the servant has created the role. postinvoke runs in the
				    // finally.
				    return;
		}
		catch(Throwable _ex0)
		{
			Throwable _ex = (Throwable) Util.copyObject(_ex0, _orb());
			if(_ex instanceof ReposException)
				throw (ReposException)_ex;
			throw Util.wrapException(_ex);
		}
		finally
		{
			_servant_postinvoke(_so);
		}
	    }
	    }
	    catch(Throwable undeclared$)
	    {
		throw rethrow$(undeclared$);
	    }
	}

    /**
     * Commits a ReposSamRole and returns the ConnectionData the server replies with. Retries go
     * through the loop.
     */
    public ConnectionData commitSamRole(ConnectionData p0, ReposSamRole p1)
    	throws ReposException
    {
    try {
    	// The loop ends only by return or throw. A remarshal request or a null servant leads to
    	// another pass.
    	while(true) {
        if (!Util.isLocal(this)) {
        InputStream _in = null;
        try {
            try {
                OutputStream _out = (OutputStream)_request("commitSamRole", true);
                _out.write_value((Serializable)p0, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                // The role is written second, with ReposSamRole as its expected class.
                _out.write_value((Serializable)p1, (class$com$delos$cmx$server$datalayer$repository$security$ReposSamRole != null ? class$com$delos$cmx$server$datalayer$repository$security$ReposSamRole : (class$com$delos$cmx$server$datalayer$repository$security$ReposSamRole = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole"))));
                // The reply stream is kept in _in for the result read that follows.
                _in = (InputStream)_invoke(_out);
                ConnectionData _result;
                // The result is read as a ConnectionData value.
                _result = (ConnectionData) _in.read_value((class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                return _result;
            } catch (ApplicationException _ex) {
                // The exception reply is read from the stream carried by the ApplicationException.
                _in = (InputStream)_ex.getInputStream();
                String _id = _in.read_string();
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                    throw (ReposException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                }            throw new UnexpectedException(_id);
            }
        } catch (RemarshalException _rm) {
            // retry the request
        } catch (SystemException _sysEx) {
            // System exceptions are mapped here, including those raised while decoding an
            // exception reply.
            throw Util.mapSystemException(_sysEx);
        } finally {
            // The finally also runs when a remarshal request falls through to the next loop pass.
            _releaseReply(_in);
        }
        
        } else {
        ServantObject _so = _servant_preinvoke("commitSamRole", (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity"))));
        if (_so == null) {
           // continue starts the next pass at the isLocal test.
           continue;
        }
        try {
            // Both arguments are copied in one call, keeping shared references shared.
            Object[] _args = Util.copyObjects(new Object[] {p0, p1}, _orb());
            ConnectionData p0_copy = (ConnectionData)_args[0];
            ReposSamRole p1_copy = (ReposSamRole)_args[1];
            ConnectionData _result = ((AdminDataSecurity)_so.servant).commitSamRole(p0_copy, p1_copy);
            // The servant's ConnectionData is copied before it is returned.
            return (ConnectionData)Util.copyObject(_result, _orb());
        } catch (Throwable _ex) {
            // The exception copy is held as Object until the type test.
            Object _ex_copy = Util.copyObject(_ex, _orb());
            if (_ex_copy instanceof ReposException) {
                throw (ReposException)_ex_copy;
            }
            throw Util.wrapException((Throwable)_ex_copy);
        } finally {
            _servant_postinvoke(_so);
        }
        }
    }
    } catch (Throwable undeclared$) {
        throw rethrow$(undeclared$);
    }
    }
    /**
     * Removes a role. The method is void and uses the same loop as commitSamRole.
     */
    public void removeSamRole(ConnectionData p0, ReposSamRole p1)
    	throws ReposException
    {
    try {
    	while(true) {
        if (!Util.isLocal(this)) {
        InputStream _in = null;
        try {
            try {
                OutputStream _out = (OutputStream)_request("removeSamRole", true);
                _out.write_value((Serializable)p0, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                _out.write_value((Serializable)p1, (class$com$delos$cmx$server$datalayer$repository$security$ReposSamRole != null ? class$com$delos$cmx$server$datalayer$repository$security$ReposSamRole : (class$com$delos$cmx$server$datalayer$repository$security$ReposSamRole = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole"))));
                // The reply of this void operation is not read.
                _invoke(_out);
                // Returning from this inner try still runs the outer finally.
                return;
            } catch (ApplicationException _ex) {
                _in = (InputStream)_ex.getInputStream();
                String _id = _in.read_string();
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                    throw (ReposException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                }            throw new UnexpectedException(_id);
            }
        } catch (RemarshalException _rm) {
            // retry the request
        } catch (SystemException _sysEx) {
            // Maps system exceptions raised anywhere in this remote attempt.
            throw Util.mapSystemException(_sysEx);
        } finally {
            _releaseReply(_in);
        }
        
        } else {
        ServantObject _so = _servant_preinvoke("removeSamRole", (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity"))));
        if (_so == null) {
           // A null servant leads to another pass of the loop.
           continue;
        }
        try {
            // The connection data and the role are copied together before the servant sees them.
            Object[] _args = Util.copyObjects(new Object[] {p0, p1}, _orb());
            ConnectionData p0_copy = (ConnectionData)_args[0];
            ReposSamRole p1_copy = (ReposSamRole)_args[1];
            ((AdminDataSecurity)_so.servant).removeSamRole(p0_copy, p1_copy);
            // Returns after the servant removed the role. postinvoke follows in the finally.
            return;
        } catch (Throwable _ex) {
            Object _ex_copy = Util.copyObject(_ex, _orb());
            if (_ex_copy instanceof ReposException) {
                throw (ReposException)_ex_copy;
            }
            throw Util.wrapException((Throwable)_ex_copy);
        } finally {
            _servant_postinvoke(_so);
        }
        }
    }
    } catch (Throwable undeclared$) {
        throw rethrow$(undeclared$);
    }
    }
    /**
     * Returns the users for the connection as a List. Retries go through the loop.
     */
    public List getUsers(ConnectionData p0)
    	throws ReposException
    {
    try {
    	while(true) {
        if (!Util.isLocal(this)) {
        InputStream _in = null;
        try {
            try {
                OutputStream _out = (OutputStream)_request("getUsers", true);
                _out.write_value((Serializable)p0, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                // _invoke blocks until the reply or an exception arrives.
                _in = (InputStream)_invoke(_out);
                List _result;
                // The user list is read as an abstract interface.
                _result = (List) _in.read_abstract_interface((class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List"))));
                return _result;
            } catch (ApplicationException _ex) {
                _in = (InputStream)_ex.getInputStream();
                String _id = _in.read_string();
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                    throw (ReposException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                }            throw new UnexpectedException(_id);
            }
        } catch (RemarshalException _rm) {
            // retry the request
        } catch (SystemException _sysEx) {
            throw Util.mapSystemException(_sysEx);
        } finally {
            // The reply stream is released on every exit, the remarshal path included.
            _releaseReply(_in);
        }
        
        } else {
        ServantObject _so = _servant_preinvoke("getUsers", (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity"))));
        if (_so == null) {
           // Another pass starts when no local servant can be used.
           continue;
        }
        try {
            // The servant is called with a copy of p0.
            ConnectionData p0_copy = (ConnectionData)Util.copyObject(p0, _orb());
            List _result = ((AdminDataSecurity)_so.servant).getUsers(p0_copy);
            // The list is copied so that the caller holds no reference into the servant's data.
            return (List)Util.copyObject(_result, _orb());
        } catch (Throwable _ex) {
            Object _ex_copy = Util.copyObject(_ex, _orb());
            if (_ex_copy instanceof ReposException) {
                throw (ReposException)_ex_copy;
            }
            throw Util.wrapException((Throwable)_ex_copy);
        } finally {
            _servant_postinvoke(_so);
        }
        }
    }
    } catch (Throwable undeclared$) {
        throw rethrow$(undeclared$);
    }
    }
    /**
     * Returns the groups for the connection as a List. It works like getUsers under its own
     * operation name.
     */
    public List getGroups(ConnectionData p0)
    	throws ReposException
    {
    try {
    	while(true) {
        if (!Util.isLocal(this)) {
        InputStream _in = null;
        try {
            try {
                OutputStream _out = (OutputStream)_request("getGroups", true);
                _out.write_value((Serializable)p0, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                _in = (InputStream)_invoke(_out);
                List _result;
                // The group list is read as an abstract interface.
                _result = (List) _in.read_abstract_interface((class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List"))));
                return _result;
            } catch (ApplicationException _ex) {
                _in = (InputStream)_ex.getInputStream();
                String _id = _in.read_string();
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                    throw (ReposException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                }            throw new UnexpectedException(_id);
            }
        } catch (RemarshalException _rm) {
            // retry the request
        } catch (SystemException _sysEx) {
            // Maps any CORBA system exception from this attempt to its RMI counterpart.
            throw Util.mapSystemException(_sysEx);
        } finally {
            _releaseReply(_in);
        }
        
        } else {
        ServantObject _so = _servant_preinvoke("getGroups", (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity"))));
        if (_so == null) {
           // The loop retries until a servant is obtained or isLocal turns false.
           continue;
        }
        try {
            ConnectionData p0_copy = (ConnectionData)Util.copyObject(p0, _orb());
            List _result = ((AdminDataSecurity)_so.servant).getGroups(p0_copy);
            // The servant's list is copied before it is returned.
            return (List)Util.copyObject(_result, _orb());
        } catch (Throwable _ex) {
            Object _ex_copy = Util.copyObject(_ex, _orb());
            if (_ex_copy instanceof ReposException) {
                throw (ReposException)_ex_copy;
            }
            throw Util.wrapException((Throwable)_ex_copy);
        } finally {
            _servant_postinvoke(_so);
        }
        }
    }
    } catch (Throwable undeclared$) {
        throw rethrow$(undeclared$);
    }
    }

    /**
     * Returns a new ReposSamRolePrivs built by the server for the connection. The do-while(true)
     * loop repeats on remarshal or when no servant is available, and the remote code sits in an if
     * without an else.
     */
    public ReposSamRolePrivs createSamRolePrivs(ConnectionData connectiondata)
        throws ReposException
    {
        try
        {
            do
            {
                if(!Util.isLocal(this))
                {
                    // inputstream stays null until _invoke or an exception reply supplies a
                    // stream.
                    InputStream inputstream = null;
                    try
                    {
                        OutputStream outputstream = (OutputStream)_request("createSamRolePrivs", true);
                        outputstream.write_value((Serializable)connectiondata, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        inputstream = (InputStream)_invoke(outputstream);
                        // The reply value is read with ReposSamRolePrivs as the expected class and
                        // returned.
                        return (com.torsanor.cmx.server.datalayer.repository.security.ReposSamRolePrivs)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$security$ReposSamRolePrivs != null ? class$com$delos$cmx$server$datalayer$repository$security$ReposSamRolePrivs : (class$com$delos$cmx$server$datalayer$repository$security$ReposSamRolePrivs = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposSamRolePrivs")));
                    }
                    catch(ApplicationException applicationexception)
                    {
                        // This nested try maps system exceptions raised while the exception reply
                        // is decoded.
                        try
                        {
                            inputstream = (InputStream)applicationexception.getInputStream();
                            String s = inputstream.read_string();
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (ReposException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            // An id other than ReposException's ends as UnexpectedException.
                            throw new UnexpectedException(s);
                        }
                        catch(SystemException systemexception)
                        {
                            throw Util.mapSystemException(systemexception);
                        }
                    }
                    catch(RemarshalException remarshalexception)
                    {
                        // A remarshal request goes back to the top of the do-while loop.
                        continue;
                    }
                    catch(SystemException systemexception)
                    {
                        throw Util.mapSystemException(systemexception);
                    }
                    finally
                    {
                        // The finally releases the stream whether the attempt returned, threw or
                        // continued.
                        _releaseReply(inputstream);
                    }
                }
                // Reached only when isLocal was true, because the remote block always returns,
                // throws or continues.
                ServantObject servantobject = _servant_preinvoke("createSamRolePrivs", class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
                // A null servant leads to another pass of the loop.
                if(servantobject == null)
                    continue;
                try
                {
                    // The servant receives a copy of the connection data.
                    ConnectionData connectiondata1 = (ConnectionData)Util.copyObject(connectiondata, _orb());
                    // The servant's new privileges object is copied, then returned.
                    return (ReposSamRolePrivs)Util.copyObject(((AdminDataSecurity)servantobject.servant).createSamRolePrivs(connectiondata1), _orb());
                }
                catch(Throwable throwable)
                {
                    // The throwable is copied before the ReposException test.
                    Object copied = Util.copyObject(throwable, _orb());
                    if(copied instanceof ReposException)
                        throw (ReposException)copied;
                    throw Util.wrapException(((Throwable) (copied)));
                }
                finally
                {
                    _servant_postinvoke(servantobject);
                }
            } while(true);
        }
        catch(Throwable undeclared$)
        {
            // passes checked remote exceptions on without declaring them
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns a Queue of role privileges for the connection. It has the same loop and branch
     * layout as createSamRolePrivs.
     */
    public Queue createSamRolePrivsList(ConnectionData connectiondata)
        throws ReposException
    {
        try
        {
            do
            {
                if(!Util.isLocal(this))
                {
                    InputStream inputstream = null;
                    try
                    {
                        OutputStream outputstream = (OutputStream)_request("createSamRolePrivsList", true);
                        // Only the connection data is sent.
                        outputstream.write_value((Serializable)connectiondata, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        inputstream = (InputStream)_invoke(outputstream);
                        // Queue is an interface, so the reply is read with
                        // read_abstract_interface.
                        return (Queue)inputstream.read_abstract_interface(class$java$util$Queue != null ? class$java$util$Queue : (class$java$util$Queue = class$("java.util.Queue")));
                    }
                    catch(ApplicationException applicationexception)
                    {
                        try
                        {
                            inputstream = (InputStream)applicationexception.getInputStream();
                            String s = inputstream.read_string();
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (ReposException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            // An unknown exception id becomes UnexpectedException.
                            throw new UnexpectedException(s);
                        }
                        catch(SystemException systemexception)
                        {
                            throw Util.mapSystemException(systemexception);
                        }
                    }
                    catch(RemarshalException remarshalexception)
                    {
                        // The loop rebuilds the request on a remarshal request.
                        continue;
                    }
                    catch(SystemException systemexception)
                    {
                        throw Util.mapSystemException(systemexception);
                    }
                    finally
                    {
                        _releaseReply(inputstream);
                    }
                }
                // The local code runs only after isLocal answered true on this pass.
                ServantObject servantobject = _servant_preinvoke("createSamRolePrivsList", class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
                if(servantobject == null)
                    continue;
                try
                {
                    ConnectionData connectiondata1 = (ConnectionData)Util.copyObject(connectiondata, _orb());
                    // The servant's queue is copied so that the caller's queue is independent of
                    // it.
                    return (Queue)Util.copyObject(((AdminDataSecurity)servantobject.servant).createSamRolePrivsList(connectiondata1), _orb());
                }
                catch(Throwable throwable)
                {
                    // The servant's exception is copied and then tested.
                    Object copied = Util.copyObject(throwable, _orb());
                    if(copied instanceof ReposException)
                        throw (ReposException)copied;
                    throw Util.wrapException(((Throwable) (copied)));
                }
                finally
                {
                    _servant_postinvoke(servantobject);
                }
            } while(true);
        }
        catch(Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns the role privileges as a List. It has the same loop layout as
     * createSamRolePrivsList.
     */
    public List getSamRolePrivsList(ConnectionData connectiondata)
        throws ReposException
    {
        try
        {
            do
            {
                if(!Util.isLocal(this))
                {
                    InputStream inputstream = null;
                    try
                    {
                        OutputStream outputstream = (OutputStream)_request("getSamRolePrivsList", true);
                        outputstream.write_value((Serializable)connectiondata, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        inputstream = (InputStream)_invoke(outputstream);
                        // The list is read as an abstract interface.
                        return (List)inputstream.read_abstract_interface(class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List")));
                    }
                    catch(ApplicationException applicationexception)
                    {
                        try
                        {
                            inputstream = (InputStream)applicationexception.getInputStream();
                            String s = inputstream.read_string();
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (ReposException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            // Any id other than ReposException's surfaces as UnexpectedException.
                            throw new UnexpectedException(s);
                        }
                        catch(SystemException systemexception)
                        {
                            throw Util.mapSystemException(systemexception);
                        }
                    }
                    catch(RemarshalException remarshalexception)
                    {
                        // A remarshal request repeats the do-while loop.
                        continue;
                    }
                    catch(SystemException systemexception)
                    {
                        throw Util.mapSystemException(systemexception);
                    }
                    finally
                    {
                        _releaseReply(inputstream);
                    }
                }
                ServantObject servantobject = _servant_preinvoke("getSamRolePrivsList", class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
                // The loop starts again when no local servant is available.
                if(servantobject == null)
                    continue;
                try
                {
                    ConnectionData connectiondata1 = (ConnectionData)Util.copyObject(connectiondata, _orb());
                    // The servant's list is copied before it is returned.
                    return (List)Util.copyObject(((AdminDataSecurity)servantobject.servant).getSamRolePrivsList(connectiondata1), _orb());
                }
                catch(Throwable throwable)
                {
                    Object copied = Util.copyObject(throwable, _orb());
                    if(copied instanceof ReposException)
                        throw (ReposException)copied;
                    throw Util.wrapException(((Throwable) (copied)));
                }
                finally
                {
                    _servant_postinvoke(servantobject);
                }
            } while(true);
        }
        catch(Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends two lists of resources for update. The method is void and uses the do-while retry
     * loop.
     */
    public void updateSamResourceList(ConnectionData connectiondata, List list, List list1)
        throws ReposException
    {
        try
        {
            do
            {
                if(!Util.isLocal(this))
                {
                    InputStream inputstream = null;
                    try
                    {
                        OutputStream outputstream = (OutputStream)_request("updateSamResourceList", true);
                        outputstream.write_value((Serializable)connectiondata, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // list is written first and list1 second, both as abstract objects.
                        // Swapping them would swap their roles on the server.
                        Util.writeAbstractObject(outputstream, list);
                        Util.writeAbstractObject(outputstream, list1);
                        // No result follows, so the reply stream is not kept.
                        _invoke(outputstream);
                        return;
                    }
                    catch(ApplicationException applicationexception)
                    {
                        try
                        {
                            inputstream = (InputStream)applicationexception.getInputStream();
                            String s = inputstream.read_string();
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (ReposException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            // An unrecognised exception id becomes UnexpectedException.
                            throw new UnexpectedException(s);
                        }
                        catch(SystemException systemexception)
                        {
                            throw Util.mapSystemException(systemexception);
                        }
                    }
                    catch(RemarshalException remarshalexception)
                    {
                        // On remarshal, the connection data and both lists are written again.
                        continue;
                    }
                    catch(SystemException systemexception)
                    {
                        throw Util.mapSystemException(systemexception);
                    }
                    finally
                    {
                        _releaseReply(inputstream);
                    }
                }
                ServantObject servantobject = _servant_preinvoke("updateSamResourceList", class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
                if(servantobject == null)
                    continue;
                try
                {
                    // All three arguments go into one array so that copyObjects keeps any object
                    // shared between the two lists shared in the copies.
                    Object args[] = {
                        connectiondata, list, list1
                    };
                    // copyObjects returns the copies in the same order as the input array.
                    Object copies[] = Util.copyObjects(args, _orb());
                    ConnectionData connectiondata1 = (ConnectionData)copies[0];
                    java.util.List list2 = (List)copies[1];
                    java.util.List list3 = (List)copies[2];
                    ((AdminDataSecurity)servantobject.servant).updateSamResourceList(connectiondata1, list2, list3);
                    // Returns once the servant has applied the update.
                    return;
                }
                catch(Throwable throwable)
                {
                    // The exception is copied before the type test.
                    Object copied = Util.copyObject(throwable, _orb());
                    if(copied instanceof ReposException)
                        throw (ReposException)copied;
                    throw Util.wrapException(((Throwable) (copied)));
                }
                finally
                {
                    _servant_postinvoke(servantobject);
                }
            } while(true);
        }
        catch(Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }


    /**
     * Invokes refreshServerCache remotely or on the local servant.
     *
     * @param  connectionData the desired connection data
     */
    public void refreshServerCache(final ConnectionData connectionData) {

        // The method declares no checked exceptions, so no exception id is recognised on the
        // remote path, and every servant exception on the local path goes to wrapException.
        try {
            while (true) {

                if (!Util.isLocal(this)) {

                    // $in is typed as the portable InputStream. It stays null on a normal reply,
                    // because this void operation's reply is not kept.
                    org.omg.CORBA.portable.InputStream $in = null;

                    try {
                        final OutputStream $out = (OutputStream) _request(
                                    "refreshServerCache", true);

                        // The class literal is used directly instead of a lazily loaded class$
                        // field. The value written to the stream is the same.
                        $out.write_value((Serializable) connectionData, ConnectionData.class);
                        // The reply carries no result, so _invoke's stream is dropped.
                        _invoke($out);

                        return;

                    } catch (final ApplicationException $ex) {
                        $in = (InputStream) $ex.getInputStream();

                        final String $_id = $in.read_string();

                        // Any user exception reply, whatever its id, becomes UnexpectedException
                        // with that id as its message.
                        throw new java.rmi.UnexpectedException($_id);
                    } catch (final RemarshalException $rm) {
                        // A remarshal request sends the connection data again on the next pass.
                        continue;
                    } catch (final SystemException $ex) {
                        // Maps CORBA system exceptions to RMI exceptions, which rethrow$ passes on
                        // unchecked.
                        throw Util.mapSystemException($ex);
                    } finally {
                        _releaseReply($in);
                    }
                } // remote
                else {
                    // The interface class literal stands in for the lazily loaded field used in
                    // the older methods.
                    final ServantObject $so = _servant_preinvoke("refreshServerCache",
                                AdminDataSecurity.class);

                    if ($so == null) {
                        // A null servant leads to another pass, where isLocal is checked again.
                        continue;
                    }

                    try {
                        // The servant is called with a copy of the connection data.
                        final ConnectionData connectionDataCopy = (ConnectionData) Util.copyObject(
                                    connectionData, _orb());

                        ((AdminDataSecurity) $so.servant).refreshServerCache(connectionDataCopy);

                        return;

                    } catch (final Throwable $ex) {
                        Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());

                        // Every servant exception, checked or unchecked, goes through
                        // wrapException, because this method declares none.
                        throw Util.wrapException($exCopy);

                    } finally {
                        _servant_postinvoke($so);
                    }
                } // local
            }
        } catch (final Throwable thrown) {
            throw rethrow$(thrown);
        }

    } // refreshServerCache

    /**
     * Invokes getSamResources remotely or on the local servant.
     *
     * @param  connectionData the desired connection data
     * @return the list of resources
     * @exception ReposException thrown by the server side
     */
    public java.util.List getSamResources(final ConnectionData connectionData)
        throws ReposException {

        // Returns the SAM resources as a List. It uses class literals and the while(true) retry
        // loop.
        try {
            while (true) {

                if (!Util.isLocal(this)) {

                    InputStream $in = null;

                    try {
                        final OutputStream $out = (OutputStream) _request(
                                    "getSamResources", true);

                        // The connection data is written with ConnectionData.class as its expected
                        // type.
                        $out.write_value((Serializable) connectionData, ConnectionData.class);
                        // The reply stream is kept, because the list result follows.
                        $in = (InputStream) _invoke($out);

                        // The list is read as an abstract interface.
                        return (java.util.List) $in
                                .read_abstract_interface(java.util.List.class);

                    } catch (final ApplicationException $ex) {
                        $in = (InputStream) $ex.getInputStream();

                        final String $_id = $in.read_string();

                        // Only the ReposException id is recognised. Any other id becomes
                        // UnexpectedException.
                        if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {

                            // The exception value is read with ReposException.class and thrown.
                            throw (ReposException) $in.read_value(ReposException.class);

                        } else {
                            throw new java.rmi.UnexpectedException($_id);
                        }

                    } catch (final RemarshalException $rm) {
                        // A remarshal request repeats the loop from the isLocal test.
                        continue;
                    } catch (final SystemException $ex) {
                        throw Util.mapSystemException($ex);
                    } finally {
                        _releaseReply($in);
                    }
                } // remote
                else {
                    final ServantObject $so = _servant_preinvoke("getSamResources",
                                AdminDataSecurity.class);

                    if ($so == null) {
                        // The loop retries when no local servant is available.
                        continue;
                    }

                    try {
                        // The servant sees only a copy of the connection data.
                        final ConnectionData connectionDataCopy = (ConnectionData) Util.copyObject(
                                    connectionData, _orb());

                        // The resulting list is copied before it is returned.
                        return (java.util.List) Util.copyObject(
                                    ((AdminDataSecurity) $so.servant).getSamResources(connectionDataCopy),
                                    _orb());

                    } catch (final Throwable $ex) {
                        Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());

                        // A ReposException copy is rethrown as it is. Anything else goes to
                        // wrapException.
                        if ($exCopy instanceof ReposException) {
                            throw (ReposException) $exCopy;
                        }

                        throw Util.wrapException($exCopy);

                    } finally {
                        _servant_postinvoke($so);
                    }
                } // local
            }
        } catch (final Throwable thrown) {
            throw rethrow$(thrown);
        }

    } // getSamResources

    /**
     * Invokes getDataManagerForRoleManager remotely or on the local servant.
     *
     * @param  connectionData The desired connection data
     * @return The QuanotroResourceDataManager
     * @exception ReposException thrown by the server side
     */
    public QuanotroResourceDataManager getDataManagerForRoleManager(
                                                                    final ConnectionData connectionData)
        throws ReposException {

        // Returns the QuanotroResourceDataManager used for role management. The remote result is
        // read as a value, so the caller receives a copy.
        try {
            while (true) {

                if (!Util.isLocal(this)) {

                    InputStream $in = null;

                    try {
                        final OutputStream $out = (OutputStream) _request(
                                    "getDataManagerForRoleManager", true);

                        // Only the connection data is sent.
                        $out.write_value((Serializable) connectionData, ConnectionData.class);
                        $in = (InputStream) _invoke($out);

                        // The reply is read with QuanotroResourceDataManager.class as the expected
                        // class, which therefore has to be loadable here.
                        return (QuanotroResourceDataManager) $in
                                .read_value(QuanotroResourceDataManager.class);

                    } catch (final ApplicationException $ex) {
                        $in = (InputStream) $ex.getInputStream();

                        final String $_id = $in.read_string();

                        // A ReposException id is rebuilt as that exception, and any other id ends
                        // as UnexpectedException.
                        if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {

                            throw (ReposException) $in.read_value(ReposException.class);

                        } else {
                            throw new java.rmi.UnexpectedException($_id);
                        }

                    } catch (final RemarshalException $rm) {
                        // The loop sends the request again on a remarshal request.
                        continue;
                    } catch (final SystemException $ex) {
                        throw Util.mapSystemException($ex);
                    } finally {
                        _releaseReply($in);
                    }
                } // remote
                else {
                    final ServantObject $so = _servant_preinvoke(
                                "getDataManagerForRoleManager",
                                AdminDataSecurity.class);

                    if ($so == null) {
                        // A null servant leads to another pass of the loop.
                        continue;
                    }

                    try {
                        // The connection data is copied for the servant.
                        final ConnectionData connectionDataCopy = (ConnectionData) Util.copyObject(
                                    connectionData, _orb());

                        // The servant's manager object is copied, then cast and returned.
                        return (QuanotroResourceDataManager) Util.copyObject(
                                    ((AdminDataSecurity) $so.servant).getDataManagerForRoleManager(
                                        connectionDataCopy), _orb());

                    } catch (final Throwable $ex) {
                        Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());

                        if ($exCopy instanceof ReposException) {
                            throw (ReposException) $exCopy;
                        }

                        throw Util.wrapException($exCopy);

                    } finally {
                        _servant_postinvoke($so);
                    }
                } // local
            }
        } catch (final Throwable thrown) {
            throw rethrow$(thrown);
        }

    } // getDataManagerForRoleManager

    /**
     * Invokes currentUserHasPrivilege remotely or on the local servant.
     *
     * @param  connectionData The desired connection data
     * @param  privilegeType The privilege type
     * @param  resourceName The resource
     * @return the answer of the server side
     */
    public boolean currentUserHasPrivilege(
                                           final ConnectionData connectionData,
                                           final PrivilegeType privilegeType,
                                           final SecureResource resourceName) {

        // Asks whether the current user holds privilegeType on resourceName and returns the
        // server's boolean. No checked exception is declared, so exception handling works as in
        // refreshServerCache.
        try {
            while (true) {

                if (!Util.isLocal(this)) {

                    org.omg.CORBA.portable.InputStream $in = null;

                    try {
                        final OutputStream $out = (OutputStream) _request(
                                    "currentUserHasPrivilege", true);

                        // The three arguments are written as values in parameter order: connection
                        // data, privilege type, resource.
                        $out.write_value((Serializable) connectionData, ConnectionData.class);
                        $out.write_value((Serializable) privilegeType, PrivilegeType.class);
                        $out.write_value((Serializable) resourceName, SecureResource.class);
                        // $in has the portable InputStream type, so the result of _invoke needs no
                        // cast.
                        $in = _invoke($out);

                        // The answer is read as a primitive boolean, not as a value, so it has no
                        // null case.
                        return $in.read_boolean();

                    } catch (final ApplicationException $ex) {
                        $in = (InputStream) $ex.getInputStream();

                        final String $_id = $in.read_string();

                        // Whatever exception id the reply carries, the call ends as
                        // UnexpectedException.
                        throw new java.rmi.UnexpectedException($_id);
                    } catch (final RemarshalException $rm) {
                        // A remarshal request writes all three arguments again on the next pass.
                        continue;
                    } catch (final SystemException $ex) {
                        throw Util.mapSystemException($ex);
                    } finally {
                        _releaseReply($in);
                    }
                } // remote
                else {
                    final ServantObject $so = _servant_preinvoke(
                                "currentUserHasPrivilege",
                                AdminDataSecurity.class);

                    if ($so == null) {
                        // The loop retries when no local servant is available.
                        continue;
                    }

                    try {
                        // All three arguments are copied in one call, keeping any shared
                        // references shared among the copies.
                        final Object[] $params = Util.copyObjects(new Object[] { connectionData,
                                                    privilegeType, resourceName }, _orb());
                        // The copies come back at indexes 0, 1 and 2, in the order they were
                        // passed.
                        final ConnectionData connectionDataCopy = (ConnectionData) $params[0];
                        final PrivilegeType privilegeTypeCopy = (PrivilegeType) $params[1];
                        final SecureResource resourceNameCopy = (SecureResource) $params[2];
                        // The boolean result is returned without a copy, since a primitive cannot
                        // be shared.
                        return ((AdminDataSecurity) $so.servant).currentUserHasPrivilege(
                                    connectionDataCopy, privilegeTypeCopy, resourceNameCopy);

                    } catch (final Throwable $ex) {
                        Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());

                        // Every servant exception is converted by wrapException, because none is
                        // declared.
                        throw Util.wrapException($exCopy);

                    } finally {
                        _servant_postinvoke($so);
                    }
                } // local
            }
        } catch (final Throwable thrown) {
            throw rethrow$(thrown);
        }

    } // currentUserHasPrivilege

    /**
     * Rethrows any throwable, checked ones included, without wrapping it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(final Throwable thrown) throws T {
        // At each call site Java infers T as RuntimeException, so the throw is treated as
        // unchecked. The cast is erased at runtime, and the original throwable, checked or not, is
        // thrown unchanged. The method never returns normally: callers write throw rethrow$(x)
        // only so the code visibly ends there.
        throw (T) thrown;
    }

    /**
     * Resolves a class by name for the lazily filled class$ fields above. A missing class becomes
     * NoClassDefFoundError, an unchecked error, so callers need no checked exception handling.
     */
    static Class class$(String className) {
        // Class.forName resolves the name through the class loader that loaded this stub, so every
        // class named in the ternaries has to be visible to that loader.
        try {
            // Every caller assigns the returned Class to its class$ field, so each name is
            // normally looked up once.
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // Only the message of the ClassNotFoundException is kept. The new error does not carry
            // the original exception as its cause.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
} // class _AdminDataSecurity_Stub
