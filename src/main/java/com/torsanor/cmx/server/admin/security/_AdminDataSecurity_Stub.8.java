package com.torsanor.cmx.server.admin.security;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole;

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
 * Client stub for AdminDataSecurity. Every method picks one of two paths on each pass of its loop:
 * a remote IIOP request when the target is not local, or a direct call on the colocated servant
 * with ORB copies of arguments, results and exceptions.
 */
public class _AdminDataSecurity_Stub extends Stub implements AdminDataSecurity, Remote {
    /**
     * Class objects are looked up lazily through class$ on first use and cached here; a null field
     * only means the class has not been resolved yet, so each is resolved at most once per field
     * unless two threads race.
     */
    static java.lang.Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static java.lang.Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static java.lang.Class class$com$delos$cmx$server$admin$security$AdminDataSecurity;
    static java.lang.Class class$java$util$List;
    static java.lang.Class class$com$delos$cmx$server$datalayer$repository$security$ReposSamRole;
    /**
     * Sends p0 and p1 in that order; the servant side reads them in the same order, so the write
     * order must not change. Returns the ConnectionData the servant produced.
     */
    public ConnectionData commitSamRole(ConnectionData p0, ReposSamRole p1)
    	throws ReposException
    {
    try {
    	// The loop only repeats after a RemarshalException on the remote path or a null servant on
    	// the local path; every other outcome returns or throws.
    	while(true) {
        if (!Util.isLocal(this)) {
        InputStream _in = null;
        try {
            try {
                // The second argument tells the ORB a reply is expected; even removeSamRole, which
                // returns nothing, waits for one so that a ReposException can come back.
                OutputStream _out = (OutputStream)_request("commitSamRole", true);
                _out.write_value((Serializable)p0, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                _out.write_value((Serializable)p1, (class$com$delos$cmx$server$datalayer$repository$security$ReposSamRole != null ? class$com$delos$cmx$server$datalayer$repository$security$ReposSamRole : (class$com$delos$cmx$server$datalayer$repository$security$ReposSamRole = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposSamRole"))));
                _in = (InputStream)_invoke(_out);
                ConnectionData _result;
                _result = (ConnectionData) _in.read_value((class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                return _result;
            } catch (ApplicationException _ex) {
                _in = (InputStream)_ex.getInputStream();
                String _id = _in.read_string();
                // The repository id read first from the reply names the user exception; only the
                // id for ReposException is mapped back to a Java exception, and any other id
                // becomes an UnexpectedException carrying that id.
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                    throw (ReposException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                }            throw new UnexpectedException(_id);
            }
        } catch (RemarshalException _rm) {
            // retry the request
        } catch (SystemException _sysEx) {
            // CORBA system exceptions are turned into their RMI equivalents, so callers never see
            // raw org.omg exceptions from this stub.
            throw Util.mapSystemException(_sysEx);
        } finally {
            // _in stays null when _invoke itself fails, so the reply is released whether or not a
            // reply stream was ever read.
            _releaseReply(_in);
        }
        
        } else {
        ServantObject _so = _servant_preinvoke("commitSamRole", (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity"))));
        if (_so == null) {
           // A null ServantObject means the local servant could not be used for this call, so the
           // loop starts over and asks Util.isLocal again, which may now choose the remote path.
           continue;
        }
        try {
            // Arguments are copied through the ORB before the local call so the servant gets the
            // same copy semantics a remote call would give, not the caller's own objects. Both are
            // copied in one call, so an object shared between p0 and p1 stays shared in the
            // copies.
            Object[] _args = Util.copyObjects(new Object[] {p0, p1}, _orb());
            ConnectionData p0_copy = (ConnectionData)_args[0];
            ReposSamRole p1_copy = (ReposSamRole)_args[1];
            ConnectionData _result = ((AdminDataSecurity)_so.servant).commitSamRole(p0_copy, p1_copy);
            // The result is copied back for the same reason, so the caller never holds the
            // servant's own instance.
            return (ConnectionData)Util.copyObject(_result, _orb());
        } catch (Throwable _ex) {
            // The exception is copied like any return value; only a ReposException copy is
            // rethrown as is, and every other Throwable, checked or not, goes through
            // Util.wrapException.
            Object _ex_copy = Util.copyObject(_ex, _orb());
            if (_ex_copy instanceof ReposException) {
                throw (ReposException)_ex_copy;
            }
            throw Util.wrapException((Throwable)_ex_copy);
        } finally {
            // Runs on every exit from the local path, so each successful _servant_preinvoke is
            // always paired with _servant_postinvoke.
            _servant_postinvoke(_so);
        }
        }
    }
    } catch (Throwable undeclared$) {
        // Any Throwable escaping the loop goes through rethrow$, which is not shown here; every
        // path out of the loop other than a normal return ends here.
        throw rethrow$(undeclared$);
    }
    }
    /**
     * Same flow as commitSamRole, but nothing is read from the reply stream, so _in stays null on
     * success.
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
                // The reply stream is not kept; a normal reply needs no reading because the method
                // returns void.
                _invoke(_out);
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
            throw Util.mapSystemException(_sysEx);
        } finally {
            _releaseReply(_in);
        }
        
        } else {
        ServantObject _so = _servant_preinvoke("removeSamRole", (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity"))));
        if (_so == null) {
           continue;
        }
        try {
            Object[] _args = Util.copyObjects(new Object[] {p0, p1}, _orb());
            ConnectionData p0_copy = (ConnectionData)_args[0];
            ReposSamRole p1_copy = (ReposSamRole)_args[1];
            ((AdminDataSecurity)_so.servant).removeSamRole(p0_copy, p1_copy);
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
     * Returns the servant's user list. On the remote path it is read as an abstract interface, so
     * the concrete List class comes from the reply; on the local path it is a copy made by the
     * ORB.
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
                _in = (InputStream)_invoke(_out);
                List _result;
                // List is a Java interface, so it is read with read_abstract_interface, not
                // read_value, which would need a concrete value type.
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
            _releaseReply(_in);
        }
        
        } else {
        ServantObject _so = _servant_preinvoke("getUsers", (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity"))));
        if (_so == null) {
           continue;
        }
        try {
            // Only one argument here, so copyObject is used instead of copyObjects.
            ConnectionData p0_copy = (ConnectionData)Util.copyObject(p0, _orb());
            List _result = ((AdminDataSecurity)_so.servant).getUsers(p0_copy);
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
     * Same as getUsers but calls getGroups on the servant; the remote path reads the result the
     * same way.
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
            _releaseReply(_in);
        }
        
        } else {
        ServantObject _so = _servant_preinvoke("getGroups", (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity"))));
        if (_so == null) {
           continue;
        }
        try {
            ConnectionData p0_copy = (ConnectionData)Util.copyObject(p0, _orb());
            List _result = ((AdminDataSecurity)_so.servant).getGroups(p0_copy);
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
}
