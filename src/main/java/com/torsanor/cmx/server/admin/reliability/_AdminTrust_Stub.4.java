package com.torsanor.cmx.server.admin.reliability;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;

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
 * This stub lets callers invoke AdminTrust over IIOP or in the same process. Each method retries
 * until it gets a reply, hits an exception, or finds a local servant.
 */
public class _AdminTrust_Stub
    extends Stub
    implements AdminTrust, Remote
{

    /**
     * These fields hold the Class objects for each marshalled type. Each one is filled on first
     * use and then reused for later calls.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$reliability$AdminTrust;
    static Class class$com$delos$cmx$server$datalayer$repository$system$ReposSystem;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposColumn;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject;

    /**
     * This is the client stub for getTrustSettings on one column. It either marshals the call
     * through the ORB or calls a local servant, and in both cases callers see the same value
     * semantics and exceptions.
     */
    public Result getTrustSettings(ConnectionData connData, ReposColumn aColumn)
        throws ReposException, AccessException
    {
        try {
            // retried on remarshal requests and when no local servant is available
            while(true) {
                // The remote path is taken whenever the target is not in this ORB's process.
                // Otherwise the servant is called in place to avoid marshalling.
                if(!Util.isLocal(this)) {
                    InputStream _is;
                    OutputStream _os;
                    _is = null;
                    try
                    {
                        try
                        {
                            // This operation name carries the mangled argument types because
                            // getTrustSettings is overloaded; the server side dispatches on this
                            // exact string, so it must not change unless the receiving side
                            // changes with it.
                            _os = (OutputStream)_request("getTrustSettings__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposColumn", true);
                            // Arguments are written in declaration order and must be read back in
                            // the same order by the receiver. The Class object is cached in its
                            // static field on first use and reused afterwards.
                            _os.write_value((Serializable)connData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            _os.write_value((Serializable)aColumn, class$com$delos$cmx$server$datalayer$repository$table$ReposColumn != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposColumn : (class$com$delos$cmx$server$datalayer$repository$table$ReposColumn = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposColumn")));
                            _is = (InputStream)_invoke(_os);
                            com.torsanor.cmx.server.admin.Result _arg$result = (com.torsanor.cmx.server.admin.Result)_is.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                            Result result = _arg$result;
                            return result;
                        }
                        catch (ApplicationException _exception) {
                        	_is = (InputStream)_exception.getInputStream();
                        	// The reply body starts with the repository id of the thrown
                        	// exception, and only after that comes its value. The id must be read
                        	// first to know which type to unmarshal.
                        	String _id = _is.read_string();
                        	// These ids must match the ones the server writes for the two declared
                        	// exceptions. Any other id becomes an UnexpectedException, because the
                        	// stub cannot decode a value it does not know.
                        	if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (ReposException)_is.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        	if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException)_is.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        	throw new UnexpectedException(_id);
                        }
                    }
                    catch (RemarshalException _exception) {
                        // The ORB asked for the request to be sent again, for example after
                        // forwarding. The loop rebuilds the request from the start, and the
                        // finally block has already released the reply.
                        continue;
                    }
                    catch (SystemException ex) {
                        // CORBA system exceptions are converted to their RMI equivalents, so
                        // callers only see Java RMI exception types.
                        throw Util.mapSystemException(ex);
                    }
                    finally {
                        // This runs on every exit, including return and remarshal. _is stays null
                        // when the request fails before a reply arrives, so null is a normal input
                        // here.
                        _releaseReply(_is);
                    }
                }
                ServantObject _so;
                _so = _servant_preinvoke("getTrustSettings__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposColumn", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
                // A null servant means the local call is not possible right now. The loop starts
                // over and checks Util.isLocal again, so the call may take the remote path
                // instead.
                if(_so == null)
                    continue;
                try {
                    Result result;
                    Object _arg$list[] = new Object[2];
                    _arg$list[0] = connData;
                    _arg$list[1] = aColumn;
                    // On the local path the arguments are copied in one call rather than one by
                    // one, so two arguments that share an object still share the copy. The servant
                    // also never sees the caller's own instances, which keeps pass-by-value
                    // semantics.
                    Object _arg$tmp[] = (Object[])Util.copyObjects(_arg$list, _orb());
                    connData = (ConnectionData)_arg$tmp[0];
                    aColumn = (ReposColumn)_arg$tmp[1];
                    // The result is copied before it is returned, so the caller and the servant
                    // never hold the same mutable Result.
                    result = (Result)Util.copyObject(((AdminTrust)_so.servant).getTrustSettings(connData, aColumn), _orb());
                    return result;
                }
                catch (Throwable throwable1) {
                    // Exceptions are copied like results so the caller cannot reach servant-side
                    // state. Only the two declared types keep their type; everything else is
                    // wrapped by Util.wrapException.
                    Throwable throwable = (Throwable)Util.copyObject(throwable1, _orb());
                    if(throwable instanceof ReposException)
                        throw (ReposException)throwable;
                    if(throwable instanceof AccessException)
                        throw (AccessException)throwable;
                    throw Util.wrapException(throwable);
                }
                finally {
                    // This is paired with _servant_preinvoke and must run even when the servant
                    // throws, or the ORB would not get the servant back.
                    _servant_postinvoke(_so);
                }
            }
        }
        catch (Throwable undeclared$) {
            // Any throwable that escapes the loop passes through rethrow$ before it leaves the
            // method.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This stub variant takes a repository object and a system. The control flow is the same as
     * the single-column overload; only the operation name and the arguments differ.
     */
    public Result getTrustSettings(ConnectionData connData, ReposBaseObject aReposObject, ReposSystem aReposSystem)
        throws ReposException, AccessException
    {
        try {
            // retried on remarshal requests and when no local servant is available
            while(true) {
                if(!Util.isLocal(this)) {
                    InputStream _is;
                    OutputStream _os;
                    _is = null;
                    try
                    {
                        try
                        {
                            // The operation name must stay distinct from the other two overloads
                            // and identical to what the receiving side expects. The argument types
                            // in it fix which overload runs.
                            _os = (OutputStream)_request("getTrustSettings__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposBaseObject__com_torsanor_cmx_server_datalayer_repository_system_ReposSystem", true);
                            // The write order connData, aReposObject, aReposSystem must match the
                            // read order on the receiving side.
                            _os.write_value((Serializable)connData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            _os.write_value((Serializable)aReposObject, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                            _os.write_value((Serializable)aReposSystem, class$com$delos$cmx$server$datalayer$repository$system$ReposSystem != null ? class$com$delos$cmx$server$datalayer$repository$system$ReposSystem : (class$com$delos$cmx$server$datalayer$repository$system$ReposSystem = class$("com.torsanor.cmx.server.datalayer.repository.system.ReposSystem")));
                            _is = (InputStream)_invoke(_os);
                            com.torsanor.cmx.server.admin.Result _arg$result = (com.torsanor.cmx.server.admin.Result)_is.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                            Result result = _arg$result;
                            return result;
                        }
                        catch(ApplicationException _exception) {
                        	_is = (InputStream)_exception.getInputStream();
                        	String _id = _is.read_string();
                        	if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (ReposException)_is.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        	if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException)_is.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        	// This is reached for exception ids that are not declared by the
                        	// method.
                        	throw new UnexpectedException(_id);
                        }
                    }
                    catch(RemarshalException _exception) {
                        continue;
                    }
                    catch(SystemException ex) {
                        throw Util.mapSystemException(ex);
                    }
                    finally {
                        _releaseReply(_is);
                    }
                }
                ServantObject _so;
                _so = _servant_preinvoke("getTrustSettings__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposBaseObject__com_torsanor_cmx_server_datalayer_repository_system_ReposSystem", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
                if(_so == null)
                    continue;
                try {
                    Result result;
                    Object _arg$list[] = new Object[3];
                    _arg$list[0] = connData;
                    _arg$list[1] = aReposObject;
                    _arg$list[2] = aReposSystem;
                    // All three arguments are copied together so shared references between them
                    // survive. The servant works on copies, as it would across the wire.
                    Object _arg$tmp[] = (Object[])Util.copyObjects(_arg$list, _orb());
                    connData = (ConnectionData)_arg$tmp[0];
                    aReposObject = (ReposBaseObject)_arg$tmp[1];
                    aReposSystem = (ReposSystem)_arg$tmp[2];
                    result = (Result)Util.copyObject(((AdminTrust)_so.servant).getTrustSettings(connData, aReposObject, aReposSystem), _orb());
                    return result;
                }
                catch (Throwable throwable1) {
                    // The copied throwable is checked against the declared types after copying, so
                    // the type test applies to the instance that will actually be thrown.
                    Throwable throwable = (Throwable)Util.copyObject(throwable1, _orb());
                    if(throwable instanceof ReposException)
                        throw (ReposException)throwable;
                    if(throwable instanceof AccessException)
                        throw (AccessException)throwable;
                    throw Util.wrapException(throwable);
                }
                finally {
                    _servant_postinvoke(_so);
                }
            }
        }
        catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This stub variant takes only a system. Its name, argument order and copying rules follow the
     * same contract as the other overloads.
     */
    public Result getTrustSettings(ConnectionData connData, ReposSystem aReposSystem)
        throws ReposException, AccessException
    {
        try {
            // retried on remarshal requests and when no local servant is available
            while(true) {
                if(!Util.isLocal(this)) {
                    InputStream _is;
                    OutputStream _os;
                    _is = null;
                    try
                    {
                        try
                        {
                            // The operation name ends with the ReposSystem type so the
                            // two-argument overloads stay apart; edit it only together with the
                            // receiving side.
                            _os = (OutputStream)_request("getTrustSettings__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_system_ReposSystem", true);
                            _os.write_value((Serializable)connData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            _os.write_value((Serializable)aReposSystem, class$com$delos$cmx$server$datalayer$repository$system$ReposSystem != null ? class$com$delos$cmx$server$datalayer$repository$system$ReposSystem : (class$com$delos$cmx$server$datalayer$repository$system$ReposSystem = class$("com.torsanor.cmx.server.datalayer.repository.system.ReposSystem")));
                            _is = (InputStream)_invoke(_os);
                            com.torsanor.cmx.server.admin.Result _arg$result = (com.torsanor.cmx.server.admin.Result)_is.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                            Result result = _arg$result;
                            return result;
                        }
                        catch(ApplicationException _exception) {
                        	_is = (InputStream)_exception.getInputStream();
                        	String _id = _is.read_string();
                        	if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (ReposException)_is.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        	if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException)_is.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        	// This is reached for exception ids that are not declared by the
                        	// method.
                        	throw new UnexpectedException(_id);
                        }
                    }
                    catch(RemarshalException _exception) {
                        continue;
                    }
                    catch(SystemException ex) {
                        throw Util.mapSystemException(ex);
                    }
                    finally {
                        _releaseReply(_is);
                    }
                }
                ServantObject _so;
                _so = _servant_preinvoke("getTrustSettings__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_system_ReposSystem", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
                if(_so == null)
                    continue;
                try {
                    Result result;
                    Object _arg$list[] = new Object[2];
                    _arg$list[0] = connData;
                    _arg$list[1] = aReposSystem;
                    Object _arg$tmp[] = (Object[])Util.copyObjects(_arg$list, _orb());
                    connData = (ConnectionData)_arg$tmp[0];
                    aReposSystem = (ReposSystem)_arg$tmp[1];
                    result = (Result)Util.copyObject(((AdminTrust)_so.servant).getTrustSettings(connData, aReposSystem), _orb());
                    return result;
                }
                catch (Throwable throwable1) {
                    // The copied throwable is checked against the declared types after copying, so
                    // the type test applies to the instance that will actually be thrown.
                    Throwable throwable = (Throwable)Util.copyObject(throwable1, _orb());
                    if(throwable instanceof ReposException)
                        throw (ReposException)throwable;
                    if(throwable instanceof AccessException)
                        throw (AccessException)throwable;
                    throw Util.wrapException(throwable);
                }
                finally {
                    _servant_postinvoke(_so);
                }
            }
        }
        catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

}
