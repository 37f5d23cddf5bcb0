/*
 * Client proxy for the AdminLock remote interface over RMI-IIOP. Each lock operation either
 * marshals its arguments into a CORBA request or, when the target servant is in the same ORB,
 * calls that servant directly on copies of its arguments. Every public method runs the same loop.
 * The remote branch writes arguments after _request, sends them with _invoke, reads the reply and
 * then releases it. The local branch brackets a direct servant call between _servant_preinvoke and
 * _servant_postinvoke. Remote application errors become ReposException when their repository id
 * matches, otherwise UnexpectedException, and the static Class fields are shared caches that
 * loadClass fills on first use.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;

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
 * Extending javax.rmi.CORBA.Stub supplies _request, _invoke, _releaseReply and the servant
 * pre/post-invoke hooks from the ORB delegate, while implementing AdminLock lets callers hold this
 * object as the plain interface type.
 */
public class _AdminLock_Stub extends Stub implements AdminLock, Remote
{

    /**
     * Returns the shared static array itself, not a copy, so the ORB can check which interface
     * this stub supports; callers must not modify it.
     */
    public String[] _ids() {
        return _type_ids;
    }

    /**
     * AdminLock has two acquireLock overloads, so each is sent under a name mangled from its
     * parameter types; this four-argument form and the five-argument form must keep distinct names
     * or the server could not tell them apart.
     */
    public LockInformation acquireLock(ConnectionData a_con, String a_lockName, String a_rl, boolean forceLock)
        throws ReposException
    {
        // Whatever escapes the loop, including checked exceptions such as UnexpectedException that
        // the signature does not list, is caught here and passed through sneakyThrow, so the
        // caller receives the same exception object unchanged.
        try
        {
            // Retried until the call goes through: remarshal requests and missing local servants loop again
            do
            {
                // When the delegate reports the object as local, the whole marshalling branch is
                // skipped and the servant path below is taken instead.
                if(!Util.isLocal(this))
                {
                    // Starts as null so the finally block can release whichever reply stream was
                    // obtained, the normal reply or the exception reply, or nothing if marshalling
                    // failed before any reply existed.
                    InputStream in = null;
                    try
                    {
                        // The inner try handles application and remarshal outcomes; the outer try
                        // around it maps CORBA system exceptions raised anywhere in the request.
                        try
                        {
                            // The true argument asks for a response; the cast to the CORBA_2_3
                            // stream is needed because write_value for value types is defined on
                            // that stream type.
                            OutputStream out = (OutputStream)_request("acquireLock__com_torsanor_cmx_server_datalayer_ConnectionData__CORBA_WStringValue__CORBA_WStringValue__boolean", true);
                            // The Serializable cast selects the write_value overload that sends
                            // ConnectionData as a value type; the ternary loads the class once and
                            // reuses the cached reference on later calls. Write order must match
                            // the order the server reads.
                            out.write_value((Serializable)a_con, connectionDataClass != null ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // Strings are sent as boxed wide-string values, which is why the
                            // mangled operation name lists CORBA_WStringValue rather than a
                            // primitive string type.
                            out.write_value(a_lockName, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                            // a_rl follows a_lockName, matching the parameter order encoded in the
                            // operation name.
                            out.write_value(a_rl, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                            // forceLock goes last as a primitive boolean, the final element of the
                            // mangled signature.
                            out.write_boolean(forceLock);
                            in = (InputStream)_invoke(out);
                            // The expected class tells the ORB which value type to build from the
                            // reply; a mismatch surfaces as a system exception mapped below.
                            return (LockInformation)in.read_value(lockInformationClass != null ? lockInformationClass : (lockInformationClass = loadClass("com.torsanor.cmx.server.admin.LockInformation")));
                        }
                        catch(ApplicationException applicationexception)
                        {
                            in = (InputStream)applicationexception.getInputStream();
                            // An application exception reply begins with the repository id of the
                            // thrown exception, so it is read before any exception body.
                            String repID = in.read_string();
                            // This is the only exception id this operation recognises; the
                            // matching body is read back as a ReposException value and rethrown.
                            if(repID.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            // Any other id becomes an UnexpectedException whose message is that
                            // id.
                            throw new UnexpectedException(repID);
                        }
                        catch(RemarshalException remarshalexception)
                        {
                            // A remarshal request means the ORB wants the call resent. The loop
                            // restarts and checks isLocal again, and the finally block still
                            // releases the reply before the next pass.
                            continue;
                        }
                    }
                    catch(SystemException systemexception)
                    {
                        // Converts the CORBA system exception into the matching Java exception,
                        // which is then thrown.
                        throw Util.mapSystemException(systemexception);
                    }
                    finally
                    {
                        // Runs on every exit from the remote branch, including continue; a null
                        // stream is passed when no reply was read.
                        _releaseReply(in);
                    }
                }
                // Asks the delegate for a directly callable servant under the same mangled name as
                // the remote path; the AdminLock class lets the delegate check that the servant
                // has the expected type.
                ServantObject servantobject = _servant_preinvoke("acquireLock__com_torsanor_cmx_server_datalayer_ConnectionData__CORBA_WStringValue__CORBA_WStringValue__boolean", adminLockClass != null ? adminLockClass : (adminLockClass = loadClass("com.torsanor.cmx.server.admin.AdminLock")));
                // A null result means the servant cannot be used locally right now. Looping again
                // re-runs isLocal, so the call may go remote on the next pass; postinvoke is not
                // needed because the try below has not been entered.
                if(servantobject == null)
                    continue;
                try
                {
                    // The servant gets its own copy of the connection data, so the local call
                    // keeps the pass-by-value behaviour of a remote call and servant changes do
                    // not reach the caller's object. Strings and the boolean need no copy.
                    a_con = (ConnectionData)Util.copyObject(a_con, _orb());
                    // The returned LockInformation is copied too, so the caller never shares
                    // mutable state with the servant.
                    return (LockInformation)Util.copyObject(((AdminLock)servantobject.servant).acquireLock(a_con, a_lockName, a_rl, forceLock), _orb());
                }
                catch(Throwable throwable)
                {
                    // The exception is copied for the same isolation reason before it is examined
                    // or rethrown.
                    Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
                    // A ReposException is passed on as the declared checked type; anything else
                    // goes through wrapException, which turns it into the Java exception the
                    // caller would see from a remote call.
                    if(throwable1 instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)throwable1;
                    throw Util.wrapException(throwable1);
                }
                finally
                {
                    // Always paired with a successful _servant_preinvoke, so the delegate can
                    // release whatever it set up for the local call.
                    _servant_postinvoke(servantobject);
                }
            } while(true);
        }
        catch(Throwable undeclared)
        {
            // sneakyThrow never returns; its RuntimeException return type only lets this be
            // written as a throw statement so the compiler accepts the method's end.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Same flow as the four-argument form, with expiryPeriod inserted between a_rl and forceLock;
     * its unit is decided by the servant.
     */
    public LockInformation acquireLock(ConnectionData a_con, String a_lockName, String a_rl, long expiryPeriod, boolean forceLock)
        throws ReposException
    {
        try
        {
            do
            {
                if(!Util.isLocal(this))
                {
                    InputStream in = null;
                    try
                    {
                        try
                        {
                            // The long_long segment distinguishes this overload's wire name from
                            // the four-argument acquireLock.
                            OutputStream out = (OutputStream)_request("acquireLock__com_torsanor_cmx_server_datalayer_ConnectionData__CORBA_WStringValue__CORBA_WStringValue__long_long__boolean", true);
                            out.write_value((Serializable)a_con, connectionDataClass != null ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            out.write_value(a_lockName, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                            out.write_value(a_rl, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                            // Written as a CORBA long long, a 64-bit type, so the full Java long
                            // range reaches the server.
                            out.write_longlong(expiryPeriod);
                            out.write_boolean(forceLock);
                            in = (InputStream)_invoke(out);
                            return (LockInformation)in.read_value(lockInformationClass != null ? lockInformationClass : (lockInformationClass = loadClass("com.torsanor.cmx.server.admin.LockInformation")));
                        }
                        catch(ApplicationException applicationexception)
                        {
                            in = (InputStream)applicationexception.getInputStream();
                            String repID = in.read_string();
                            if(repID.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            throw new UnexpectedException(repID);
                        }
                        catch(RemarshalException remarshalexception)
                        {
                            continue;
                        }
                    }
                    catch(SystemException systemexception)
                    {
                        throw Util.mapSystemException(systemexception);
                    }
                    finally
                    {
                        _releaseReply(in);
                    }
                }
                // Local lookup must use the same five-argument mangled name as the remote request
                // above.
                ServantObject servantobject = _servant_preinvoke("acquireLock__com_torsanor_cmx_server_datalayer_ConnectionData__CORBA_WStringValue__CORBA_WStringValue__long_long__boolean", adminLockClass != null ? adminLockClass : (adminLockClass = loadClass("com.torsanor.cmx.server.admin.AdminLock")));
                if(servantobject == null)
                    continue;
                try
                {
                    // The connection data is copied before the servant sees it; expiryPeriod and
                    // forceLock are primitives and pass as they are.
                    a_con = (ConnectionData)Util.copyObject(a_con, _orb());
                    // The result is copied back through the ORB, as in the four-argument form.
                    return (LockInformation)Util.copyObject(((AdminLock)servantobject.servant).acquireLock(a_con, a_lockName, a_rl, expiryPeriod, forceLock), _orb());
                }
                catch(Throwable throwable)
                {
                    Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
                    if(throwable1 instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)throwable1;
                    throw Util.wrapException(throwable1);
                }
                finally
                {
                    _servant_postinvoke(servantobject);
                }
            } while(true);
        }
        catch(Throwable undeclared)
        {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Reports a boolean about the named lock for this connection. The method is not overloaded, so
     * its plain name is used as the operation name.
     */
    public boolean hasLock(ConnectionData a_con, String a_lockName, String a_rl)
        throws ReposException
    {
        try
        {
            do
            {
                if(!Util.isLocal(this))
                {
                    InputStream in = null;
                    try
                    {
                        try
                        {
                            // A plain operation name, because only one hasLock signature exists on
                            // the interface.
                            OutputStream out = (OutputStream)_request("hasLock", true);
                            out.write_value((Serializable)a_con, connectionDataClass != null ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            out.write_value(a_lockName, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                            out.write_value(a_rl, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                            in = (InputStream)_invoke(out);
                            // The boolean reply is read directly, with no value-type handling
                            // needed.
                            return in.read_boolean();
                        }
                        catch(ApplicationException applicationexception)
                        {
                            in = (InputStream)applicationexception.getInputStream();
                            String repID = in.read_string();
                            if(repID.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            throw new UnexpectedException(repID);
                        }
                        catch(RemarshalException remarshalexception)
                        {
                            continue;
                        }
                    }
                    catch(SystemException systemexception)
                    {
                        throw Util.mapSystemException(systemexception);
                    }
                    finally
                    {
                        _releaseReply(in);
                    }
                }
                // Local lookup uses the same plain name as the remote request.
                ServantObject servantobject = _servant_preinvoke("hasLock", adminLockClass != null ? adminLockClass : (adminLockClass = loadClass("com.torsanor.cmx.server.admin.AdminLock")));
                if(servantobject == null)
                    continue;
                try
                {
                    a_con = (ConnectionData)Util.copyObject(a_con, _orb());
                    // The boolean result is returned without copying because a primitive cannot
                    // share state.
                    return ((AdminLock)servantobject.servant).hasLock(a_con, a_lockName, a_rl);
                }
                catch(Throwable throwable)
                {
                    Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
                    if(throwable1 instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)throwable1;
                    throw Util.wrapException(throwable1);
                }
                finally
                {
                    _servant_postinvoke(servantobject);
                }
            } while(true);
        }
        catch(Throwable undeclared)
        {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Same shape as hasLock: connection, lock name and a_rl in, and a boolean from the servant or
     * the reply out.
     */
    public boolean refreshLock(ConnectionData a_con, String a_lockName, String a_rl)
        throws ReposException
    {
        try
        {
            do
            {
                if(!Util.isLocal(this))
                {
                    InputStream in = null;
                    try
                    {
                        try
                        {
                            // A plain operation name, since refreshLock has one signature.
                            OutputStream out = (OutputStream)_request("refreshLock", true);
                            out.write_value((Serializable)a_con, connectionDataClass != null ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            out.write_value(a_lockName, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                            out.write_value(a_rl, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                            in = (InputStream)_invoke(out);
                            // The servant's boolean answer comes back as the single reply value.
                            return in.read_boolean();
                        }
                        catch(ApplicationException applicationexception)
                        {
                            in = (InputStream)applicationexception.getInputStream();
                            String repID = in.read_string();
                            if(repID.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            throw new UnexpectedException(repID);
                        }
                        catch(RemarshalException remarshalexception)
                        {
                            continue;
                        }
                    }
                    catch(SystemException systemexception)
                    {
                        throw Util.mapSystemException(systemexception);
                    }
                    finally
                    {
                        _releaseReply(in);
                    }
                }
                // Local lookup uses the same operation name as the remote request.
                ServantObject servantobject = _servant_preinvoke("refreshLock", adminLockClass != null ? adminLockClass : (adminLockClass = loadClass("com.torsanor.cmx.server.admin.AdminLock")));
                if(servantobject == null)
                    continue;
                try
                {
                    a_con = (ConnectionData)Util.copyObject(a_con, _orb());
                    // No copy of the boolean result is needed on the local path.
                    return ((AdminLock)servantobject.servant).refreshLock(a_con, a_lockName, a_rl);
                }
                catch(Throwable throwable)
                {
                    Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
                    if(throwable1 instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)throwable1;
                    throw Util.wrapException(throwable1);
                }
                finally
                {
                    _servant_postinvoke(servantobject);
                }
            } while(true);
        }
        catch(Throwable undeclared)
        {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * A void operation: success is signalled only by the absence of an exception, on either path.
     */
    public void releaseLock(ConnectionData a_con, String a_lockName, String a_rl)
        throws ReposException
    {
        try
        {
            do
            {
                if(!Util.isLocal(this))
                {
                    InputStream in = null;
                    try
                    {
                        try
                        {
                            // Takes the same three arguments, in the same order, as hasLock and
                            // refreshLock.
                            OutputStream out = (OutputStream)_request("releaseLock", true);
                            out.write_value((Serializable)a_con, connectionDataClass != null ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            out.write_value(a_lockName, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                            out.write_value(a_rl, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                            // The call still waits for the reply, so exceptions raised by the
                            // servant come back; the reply carries no value to read.
                            _invoke(out);
                            return;
                        }
                        catch(ApplicationException applicationexception)
                        {
                            in = (InputStream)applicationexception.getInputStream();
                            String repID = in.read_string();
                            if(repID.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            throw new UnexpectedException(repID);
                        }
                        catch(RemarshalException remarshalexception)
                        {
                            continue;
                        }
                    }
                    catch(SystemException systemexception)
                    {
                        throw Util.mapSystemException(systemexception);
                    }
                    finally
                    {
                        _releaseReply(in);
                    }
                }
                // Local lookup uses the same operation name as the remote request.
                ServantObject servantobject = _servant_preinvoke("releaseLock", adminLockClass != null ? adminLockClass : (adminLockClass = loadClass("com.torsanor.cmx.server.admin.AdminLock")));
                if(servantobject == null)
                    continue;
                try
                {
                    a_con = (ConnectionData)Util.copyObject(a_con, _orb());
                    ((AdminLock)servantobject.servant).releaseLock(a_con, a_lockName, a_rl);
                    // Returns right after the servant call so the loop ends; postinvoke still runs
                    // in the finally block.
                    return;
                }
                catch(Throwable throwable)
                {
                    Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
                    if(throwable1 instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)throwable1;
                    throw Util.wrapException(throwable1);
                }
                finally
                {
                    _servant_postinvoke(servantobject);
                }
            } while(true);
        }
        catch(Throwable undeclared)
        {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Takes only the connection data, so the request body holds just one value.
     */
    public void clearLock(ConnectionData a_con)
        throws ReposException
    {
        try
        {
            do
            {
                if(!Util.isLocal(this))
                {
                    InputStream in = null;
                    try
                    {
                        try
                        {
                            // A plain operation name, since clearLock has one signature.
                            OutputStream out = (OutputStream)_request("clearLock", true);
                            out.write_value((Serializable)a_con, connectionDataClass != null ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // No reply value is read; only an exception from _invoke changes the
                            // outcome.
                            _invoke(out);
                            return;
                        }
                        catch(ApplicationException applicationexception)
                        {
                            in = (InputStream)applicationexception.getInputStream();
                            String repID = in.read_string();
                            if(repID.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            throw new UnexpectedException(repID);
                        }
                        catch(RemarshalException remarshalexception)
                        {
                            continue;
                        }
                    }
                    catch(SystemException systemexception)
                    {
                        throw Util.mapSystemException(systemexception);
                    }
                    finally
                    {
                        _releaseReply(in);
                    }
                }
                // Local lookup uses the same operation name as the remote request.
                ServantObject servantobject = _servant_preinvoke("clearLock", adminLockClass != null ? adminLockClass : (adminLockClass = loadClass("com.torsanor.cmx.server.admin.AdminLock")));
                if(servantobject == null)
                    continue;
                try
                {
                    a_con = (ConnectionData)Util.copyObject(a_con, _orb());
                    ((AdminLock)servantobject.servant).clearLock(a_con);
                    // Leaves the loop after a successful local call; postinvoke runs in the
                    // finally block.
                    return;
                }
                catch(Throwable throwable)
                {
                    Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
                    if(throwable1 instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)throwable1;
                    throw Util.wrapException(throwable1);
                }
                finally
                {
                    _servant_postinvoke(servantobject);
                }
            } while(true);
        }
        catch(Throwable undeclared)
        {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Returns a boolean from the servant; includeExpired is passed through unchanged and its
     * effect is decided by the servant.
     */
    public boolean anyHaveLock(ConnectionData a_con, boolean includeExpired)
        throws ReposException
    {
        try
        {
            do
            {
                if(!Util.isLocal(this))
                {
                    InputStream in = null;
                    try
                    {
                        try
                        {
                            // A plain operation name, since anyHaveLock has one signature.
                            OutputStream out = (OutputStream)_request("anyHaveLock", true);
                            out.write_value((Serializable)a_con, connectionDataClass != null ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // Written as a primitive boolean after the connection data, matching
                            // the parameter order.
                            out.write_boolean(includeExpired);
                            in = (InputStream)_invoke(out);
                            return in.read_boolean();
                        }
                        catch(ApplicationException applicationexception)
                        {
                            in = (InputStream)applicationexception.getInputStream();
                            String repID = in.read_string();
                            if(repID.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value(reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            throw new UnexpectedException(repID);
                        }
                        catch(RemarshalException remarshalexception)
                        {
                            continue;
                        }
                    }
                    catch(SystemException systemexception)
                    {
                        throw Util.mapSystemException(systemexception);
                    }
                    finally
                    {
                        _releaseReply(in);
                    }
                }
                // Local lookup uses the same operation name as the remote request.
                ServantObject servantobject = _servant_preinvoke("anyHaveLock", adminLockClass != null ? adminLockClass : (adminLockClass = loadClass("com.torsanor.cmx.server.admin.AdminLock")));
                if(servantobject == null)
                    continue;
                try
                {
                    a_con = (ConnectionData)Util.copyObject(a_con, _orb());
                    // The boolean result needs no copying.
                    return ((AdminLock)servantobject.servant).anyHaveLock(a_con, includeExpired);
                }
                catch(Throwable throwable)
                {
                    Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
                    if(throwable1 instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)throwable1;
                    throw Util.wrapException(throwable1);
                }
                finally
                {
                    _servant_postinvoke(servantobject);
                }
            } while(true);
        }
        catch(Throwable undeclared)
        {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Declares no checked exception, so every failure reaches the caller as an unchecked or
     * wrapped exception. The wire name _get_usersHavingLock is the RMI-IIOP attribute-getter form
     * of getUsersHavingLock.
     */
    public List getUsersHavingLock()
    {
        try
        {
            do
            {
                if(!Util.isLocal(this))
                {
                    InputStream in = null;
                    try
                    {
                        try
                        {
                            in = (InputStream)_invoke((OutputStream)_request("_get_usersHavingLock", true));
                            // java.util.List is an interface, so it is read as an abstract
                            // interface, which can carry either an object reference or a value.
                            return (List)in.read_abstract_interface(listClass != null ? listClass : (listClass = loadClass("java.util.List")));
                        }
                        catch(ApplicationException applicationexception)
                        {
                            in = (InputStream)applicationexception.getInputStream();
                            String repID = in.read_string();
                            // No application exception is recognised for this getter, so any
                            // repository id is reported as unexpected.
                            throw new UnexpectedException(repID);
                        }
                        catch(RemarshalException remarshalexception)
                        {
                            continue;
                        }
                    }
                    catch(SystemException systemexception)
                    {
                        throw Util.mapSystemException(systemexception);
                    }
                    finally
                    {
                        _releaseReply(in);
                    }
                }
                // Uses the same attribute-getter name as the remote path.
                ServantObject servantobject = _servant_preinvoke("_get_usersHavingLock", adminLockClass != null ? adminLockClass : (adminLockClass = loadClass("com.torsanor.cmx.server.admin.AdminLock")));
                if(servantobject == null)
                    continue;
                try
                {
                    // The whole list is copied through the ORB so the caller gets an independent
                    // list, as it would from a remote call.
                    return (List)Util.copyObject(((AdminLock)servantobject.servant).getUsersHavingLock(), _orb());
                }
                catch(Throwable throwable)
                {
                    Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
                    // With no declared checked exception to pass through, every throwable from the
                    // servant goes through wrapException.
                    throw Util.wrapException(throwable1);
                }
                finally
                {
                    _servant_postinvoke(servantobject);
                }
            } while(true);
        }
        catch(Throwable undeclared)
        {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Resolves a class by name for the lazy caches. A missing class is turned into
     * NoClassDefFoundError, an unchecked Error, so the inline caching expressions need no
     * checked-exception handling.
     */
    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased at runtime, and T is inferred as an unchecked type at the call
        // site. The original throwable is therefore thrown unchanged and the compiler asks for no
        // throws clause.
        throw (T) thrown;
    }

    // Lazily loaded classes used for marshalling
    static Class connectionDataClass;
    /**
     * Cached by the first marshalling of a String argument and shared by every method.
     */
    static Class stringClass;
    /**
     * Filled the first time an acquireLock reply is read.
     */
    static Class lockInformationClass;
    /**
     * Filled only when a ReposException reply is actually decoded.
     */
    static Class reposExceptionClass;
    /**
     * Filled on the first local call, where it is passed to _servant_preinvoke.
     */
    static Class adminLockClass;
    /**
     * Filled on the first remote getUsersHavingLock call.
     */
    static Class listClass;
    /**
     * The one repository id returned by _ids, which the ORB compares with the target's type when
     * it narrows a reference to this stub.
     */
    private static final String _type_ids[] = {
        "RMI:com.torsanor.cmx.server.admin.AdminLock:0000000000000000"
    };

}
