/*
 * Serves as the client-side proxy for the AdminMessaging remote interface over RMI-IIOP. It turns
 * each interface call into either a CORBA request to a remote object or a direct call on a servant
 * in the same ORB. Every business method runs the same loop. If Util.isLocal says the target is
 * remote, the method marshals its arguments as value types, invokes, and reads back a Result or
 * ConnectionData. Otherwise it fetches the servant, copies arguments and results through the ORB,
 * and calls the servant directly. SipEx application exceptions come back as SipException, while
 * other failures surface as RemoteException subtypes passed out through rethrow, and the shared
 * static Class fields are filled lazily through class$.
 */
package com.torsanor.cmx.server.admin.configuration;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueue;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueRule;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueServer;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueStatus;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.Properties;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Extends javax.rmi.CORBA.Stub, which supplies _request, _invoke, _releaseReply,
 * _servant_preinvoke, _servant_postinvoke and _orb by forwarding to the delegate the stub is
 * connected to. Those inherited calls fail when no delegate is attached, so an instance must be
 * connected to an ORB before any business method runs.
 */
public class _AdminMessaging_Stub extends Stub implements AdminMessaging, Remote
{
    /**
     * The single repository ID this stub reports from _ids. It names the AdminMessaging interface,
     * and the ORB matches the stub to that remote type through it.
     */
    private static final String[] _type_ids = {
		"RMI:com.torsanor.cmx.server.admin.configuration.AdminMessaging:0000000000000000"
    };

    /**
     * Lazily filled cache of a Class object, like each of the fields below. It starts null and is
     * set on first use by whichever method needs it, through class$. The fill is not synchronized,
     * so two threads making a first call at the same moment may both run the lookup before one of
     * them stores it. ConnectionData is the first argument of every method and also the result
     * type of the three delete methods, so this field serves both directions.
     */
    static Class connectionDataClass;
    /**
     * Expected class for reading the reply of every method that does not return ConnectionData.
     */
    static Class resultClass;
    /**
     * Read only on the remote path, and only when an ApplicationException carries the SipEx
     * repository id.
     */
    static Class sipExceptionClass;
    /**
     * Passed to _servant_preinvoke on the local path of every method, so the delegate can check
     * the servant against the AdminMessaging interface.
     */
    static Class adminMessagingClass;
    /**
     * Used only by commitMessageQueueServer and deleteMessageQueueServer.
     */
    static Class reposMessageQueueServerClass;
    /**
     * Used by commitMessageQueue, deleteMessageQueue, testMessageQueue and sendMessageToQueue.
     */
    static Class reposMessageQueueClass;
    /**
     * Used for the name argument of both name-existence checks and for the two String arguments of
     * sendMessageToQueue.
     */
    static Class stringClass;
    /**
     * Used only by sendMessageToQueue, for its last argument.
     */
    static Class propertiesClass;
    /**
     * Used only by commitMessageQueueMonitoringStatus.
     */
    static Class reposMessageQueueStatusClass;
    /**
     * Used only by getMessageQueueRulesForTable.
     */
    static Class reposTableClass;
    /**
     * Used by commitMessageQueueRule and deleteMessageQueueRule.
     */
    static Class reposMessageQueueRuleClass;

    /**
     * Returns the shared static array itself, so every instance of the stub hands out the same
     * array object.
     */
    public String[] _ids()
    {
        return _type_ids;
    }

    /**
     * Sends its one ConnectionData argument under the operation name "getMessageQueueData" and
     * returns the Result the target produces. The methods below keep this exact shape and differ
     * only in operation name, arguments and result type. The name string appears at both _request
     * and _servant_preinvoke, and it is what selects the server method, so both copies must match.
     */
    public Result getMessageQueueData(ConnectionData paramConnectionData)
        throws SipException
    {
        // Catches every Throwable thrown below, including the declared SipException, and passes it
        // to rethrow, which throws the same object unchanged. Through this path, RemoteException
        // subtypes such as UnexpectedException leave the method even though only SipException is
        // declared.
        try
        {
            // The loop repeats on only two paths: a RemarshalException on the remote branch, or a
            // null servant on the local branch. Every other path returns a value or throws.
            while (true)
            {
                // Util.isLocal is checked again on each pass, so a retry after a null servant can
                // take the remote branch this time.
                if (!(Util.isLocal(this)))
                {
                    // Declared outside the inner try so the finally can release whichever stream
                    // is held. That may be the normal reply, the stream taken from an
                    // ApplicationException, or nothing if the failure came before any reply.
                    InputStream localInputStream = null;
                    try
                    {
                        try
                        {
                            // The true argument marks the request as expecting a response, so
                            // _invoke waits for the reply instead of returning at once.
                            OutputStream localOutputStream = (OutputStream)_request("getMessageQueueData", true);
                            // Marshals the argument as a value type, with ConnectionData as the
                            // expected class. The Serializable cast only fits write_value's
                            // parameter type.
                            localOutputStream.write_value((Serializable)paramConnectionData, (connectionDataClass == null) ? (connectionDataClass = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : connectionDataClass);
                            // Sends the request and blocks until a reply arrives. A user exception
                            // from the target arrives as ApplicationException, and a request to
                            // resend arrives as RemarshalException, instead of a stream.
                            localInputStream = (InputStream)_invoke(localOutputStream);
                            // Unmarshals the reply as a Result value. The finally still releases
                            // the stream after this return has its value.
                            return (Result)localInputStream.read_value((resultClass == null) ? (resultClass = class$("com.torsanor.cmx.server.admin.Result")) : resultClass);
                        }
                        catch (ApplicationException localApplicationException)
                        {
                            // The exception carries its own input stream, positioned at the
                            // marshalled remote exception. Keeping it in localInputStream makes
                            // the finally release it as well.
                            localInputStream = (InputStream)localApplicationException.getInputStream();
                            // The repository ID is read first, and the rest of the stream is
                            // decoded according to it.
                            String str = localInputStream.read_string();
                            // Only the SipEx repository id maps to the declared exception. For
                            // that id, the remainder is read as a SipException value and thrown,
                            // and the outer catch lets it through unchanged.
                            if (str.equals("IDL:com/quanotro/common/SipEx:1.0"))
                                throw ((SipException)localInputStream.read_value((sipExceptionClass == null) ? (sipExceptionClass = class$("com.quanotro.common.SipException")) : sipExceptionClass));
                            // Any other id, such as one for an exception type the interface does
                            // not declare, becomes an UnexpectedException whose message is that id
                            // string.
                            throw new UnexpectedException(str);
                        }
                    }
                    catch (RemarshalException localRemarshalException)
                    {
                        // The ORB asked for the request to be sent again. The finally releases the
                        // old stream, and then continue rebuilds the whole request from the top of
                        // the loop.
                        continue;
                    }
                    catch (SystemException localSystemException)
                    {
                        // Util.mapSystemException converts the CORBA system exception into its RMI
                        // counterpart, a RemoteException or a runtime exception, and that result
                        // is what gets thrown.
                        throw Util.mapSystemException(localSystemException);
                    }
                    finally
                    {
                        // Runs on every exit from the remote branch, including return, throw and
                        // continue. Each reply is therefore handed back to the ORB before the
                        // method leaves or retries.
                        _releaseReply(localInputStream);
                    }
                }
                // Local branch: asks the delegate for the servant for this operation, checked
                // against AdminMessaging. A null result means the servant cannot be used
                // in-process right now.
                ServantObject localServantObject = _servant_preinvoke("getMessageQueueData", (adminMessagingClass == null) ? (adminMessagingClass = class$("com.torsanor.cmx.server.admin.configuration.AdminMessaging")) : adminMessagingClass);
                // Retrying goes back to the isLocal check, so the call may then be sent remotely.
                if (localServantObject == null)
                    continue;
                try
                {
                    // Copying through the ORB keeps pass-by-value semantics within one process.
                    // The servant works on its own ConnectionData, so changes it makes do not
                    // reach the caller's object.
                    ConnectionData localConnectionData = (ConnectionData)Util.copyObject(paramConnectionData, _orb());
                    // The returned Result is copied the same way, so the caller never shares the
                    // servant's object.
                    return (Result)Util.copyObject(((AdminMessaging)localServantObject.servant).getMessageQueueData(localConnectionData), _orb());
                }
                catch (Throwable localThrowable2)
                {
                    // The thrown object is copied too, so the caller's exception shares no state
                    // with the servant's.
                    Throwable result1 = (Throwable)Util.copyObject(localThrowable2, _orb());
                    // A SipException keeps its type, matching what the remote branch produces for
                    // the SipEx id.
                    if (result1 instanceof SipException)
                        throw ((SipException)result1);
                    // Every other throwable, checked or not, goes through Util.wrapException,
                    // which returns the client-side exception for a server-side failure. That
                    // exception is thrown here and passes through the outer catch unchanged.
                    throw Util.wrapException(result1);
                }
                finally
                {
                    // Balances the _servant_preinvoke above, whether the servant returned or
                    // threw. It is reached only with a non-null servant, because the null case
                    // continues before this try begins.
                    _servant_postinvoke(localServantObject);
                }
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * Same one-argument shape as getMessageQueueData, under the operation name
     * "getMessageQueueDataOnly", and it also returns a Result. Only the operation string tells the
     * two calls apart on the wire.
     */
    public Result getMessageQueueDataOnly(ConnectionData paramConnectionData)
        throws SipException
    {
        try
        {
            while (true)
            {
                // Same choice as every method: remote marshalling when Util.isLocal is false, a
                // direct servant call otherwise.
                if (!(Util.isLocal(this)))
                {
                    InputStream localInputStream = null;
                    try
                    {
                        try
                        {
                            OutputStream localOutputStream = (OutputStream)_request("getMessageQueueDataOnly", true);
                            // Only ConnectionData is written, so the server side must read exactly
                            // one value for this operation.
                            localOutputStream.write_value((Serializable)paramConnectionData, (connectionDataClass == null) ? (connectionDataClass = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : connectionDataClass);
                            localInputStream = (InputStream)_invoke(localOutputStream);
                            return (Result)localInputStream.read_value((resultClass == null) ? (resultClass = class$("com.torsanor.cmx.server.admin.Result")) : resultClass);
                        }
                        catch (ApplicationException localApplicationException)
                        {
                            // Switching to the exception's stream lets the finally release the
                            // stream that actually holds the remote exception.
                            localInputStream = (InputStream)localApplicationException.getInputStream();
                            String str = localInputStream.read_string();
                            if (str.equals("IDL:com/quanotro/common/SipEx:1.0"))
                                throw ((SipException)localInputStream.read_value((sipExceptionClass == null) ? (sipExceptionClass = class$("com.quanotro.common.SipException")) : sipExceptionClass));
                            throw new UnexpectedException(str);
                        }
                    }
                    catch (RemarshalException localRemarshalException)
                    {
                        // A resend request restarts the loop, which also rechecks whether the
                        // target is local.
                        continue;
                    }
                    catch (SystemException localSystemException)
                    {
                        throw Util.mapSystemException(localSystemException);
                    }
                    finally
                    {
                        _releaseReply(localInputStream);
                    }
                }
                ServantObject localServantObject = _servant_preinvoke("getMessageQueueDataOnly", (adminMessagingClass == null) ? (adminMessagingClass = class$("com.torsanor.cmx.server.admin.configuration.AdminMessaging")) : adminMessagingClass);
                // A null servant sends control back to the loop head, not to the remote code below
                // the check.
                if (localServantObject == null)
                    continue;
                try
                {
                    // The servant receives a copy, never the caller's own ConnectionData.
                    ConnectionData localConnectionData = (ConnectionData)Util.copyObject(paramConnectionData, _orb());
                    return (Result)Util.copyObject(((AdminMessaging)localServantObject.servant).getMessageQueueDataOnly(localConnectionData), _orb());
                }
                catch (Throwable localThrowable2)
                {
                    Throwable result1 = (Throwable)Util.copyObject(localThrowable2, _orb());
                    if (result1 instanceof SipException)
                        throw ((SipException)result1);
                    // Non-SipException failures from the servant become the client-side form
                    // returned by Util.wrapException.
                    throw Util.wrapException(result1);
                }
                finally
                {
                    _servant_postinvoke(localServantObject);
                }
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * Asks under operation "areMessageQueuesDefined" with a single ConnectionData and returns the
     * Result read from the reply. Like the other one-argument methods, the local path uses
     * copyObject, not copyObjects.
     */
    public Result areMessageQueuesDefined(ConnectionData paramConnectionData)
        throws SipException
    {
        try
        {
            while (true)
            {
                if (!(Util.isLocal(this)))
                {
                    InputStream localInputStream = null;
                    try
                    {
                        try
                        {
                            OutputStream localOutputStream = (OutputStream)_request("areMessageQueuesDefined", true);
                            // The argument is written against the cached ConnectionData class,
                            // filling that cache here if no earlier call has.
                            localOutputStream.write_value((Serializable)paramConnectionData, (connectionDataClass == null) ? (connectionDataClass = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : connectionDataClass);
                            localInputStream = (InputStream)_invoke(localOutputStream);
                            // The reply is decoded as a Result. A reply of another value type
                            // would fail in read_value or in the cast.
                            return (Result)localInputStream.read_value((resultClass == null) ? (resultClass = class$("com.torsanor.cmx.server.admin.Result")) : resultClass);
                        }
                        catch (ApplicationException localApplicationException)
                        {
                            localInputStream = (InputStream)localApplicationException.getInputStream();
                            String str = localInputStream.read_string();
                            if (str.equals("IDL:com/quanotro/common/SipEx:1.0"))
                                throw ((SipException)localInputStream.read_value((sipExceptionClass == null) ? (sipExceptionClass = class$("com.quanotro.common.SipException")) : sipExceptionClass));
                            // An unknown exception id is reported as an UnexpectedException
                            // carrying that id as its message.
                            throw new UnexpectedException(str);
                        }
                    }
                    catch (RemarshalException localRemarshalException)
                    {
                        // Continue skips the local branch below and starts the next pass at the
                        // isLocal check.
                        continue;
                    }
                    catch (SystemException localSystemException)
                    {
                        // A SystemException during marshalling or sending is converted before it
                        // leaves the method.
                        throw Util.mapSystemException(localSystemException);
                    }
                    finally
                    {
                        _releaseReply(localInputStream);
                    }
                }
                ServantObject localServantObject = _servant_preinvoke("areMessageQueuesDefined", (adminMessagingClass == null) ? (adminMessagingClass = class$("com.torsanor.cmx.server.admin.configuration.AdminMessaging")) : adminMessagingClass);
                if (localServantObject == null)
                    continue;
                try
                {
                    ConnectionData localConnectionData = (ConnectionData)Util.copyObject(paramConnectionData, _orb());
                    // The servant result is copied back through the same ORB before return.
                    return (Result)Util.copyObject(((AdminMessaging)localServantObject.servant).areMessageQueuesDefined(localConnectionData), _orb());
                }
                catch (Throwable localThrowable2)
                {
                    Throwable result1 = (Throwable)Util.copyObject(localThrowable2, _orb());
                    if (result1 instanceof SipException)
                        throw ((SipException)result1);
                    throw Util.wrapException(result1);
                }
                finally
                {
                    // Postinvoke runs even when the servant throws, keeping preinvoke and
                    // postinvoke paired.
                    _servant_postinvoke(localServantObject);
                }
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * Single-argument call under operation "areRuleMessageQueuesDefined" that returns a Result. It
     * differs from areMessageQueuesDefined only in the operation name sent.
     */
    public Result areRuleMessageQueuesDefined(ConnectionData paramConnectionData)
        throws SipException
    {
        try
        {
            while (true)
            {
                if (!(Util.isLocal(this)))
                {
                    InputStream localInputStream = null;
                    try
                    {
                        try
                        {
                            OutputStream localOutputStream = (OutputStream)_request("areRuleMessageQueuesDefined", true);
                            // ConnectionData is the only value marshalled for this operation.
                            localOutputStream.write_value((Serializable)paramConnectionData, (connectionDataClass == null) ? (connectionDataClass = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : connectionDataClass);
                            localInputStream = (InputStream)_invoke(localOutputStream);
                            return (Result)localInputStream.read_value((resultClass == null) ? (resultClass = class$("com.torsanor.cmx.server.admin.Result")) : resultClass);
                        }
                        catch (ApplicationException localApplicationException)
                        {
                            localInputStream = (InputStream)localApplicationException.getInputStream();
                            String str = localInputStream.read_string();
                            // A match on the SipEx id leads to reading a SipException from the
                            // same stream right after the id.
                            if (str.equals("IDL:com/quanotro/common/SipEx:1.0"))
                                throw ((SipException)localInputStream.read_value((sipExceptionClass == null) ? (sipExceptionClass = class$("com.quanotro.common.SipException")) : sipExceptionClass));
                            throw new UnexpectedException(str);
                        }
                    }
                    catch (RemarshalException localRemarshalException)
                    {
                        // After the finally releases the reply, a remarshal request repeats the
                        // whole send.
                        continue;
                    }
                    catch (SystemException localSystemException)
                    {
                        throw Util.mapSystemException(localSystemException);
                    }
                    finally
                    {
                        _releaseReply(localInputStream);
                    }
                }
                ServantObject localServantObject = _servant_preinvoke("areRuleMessageQueuesDefined", (adminMessagingClass == null) ? (adminMessagingClass = class$("com.torsanor.cmx.server.admin.configuration.AdminMessaging")) : adminMessagingClass);
                // A missing local servant makes the loop try again from the isLocal test.
                if (localServantObject == null)
                    continue;
                try
                {
                    ConnectionData localConnectionData = (ConnectionData)Util.copyObject(paramConnectionData, _orb());
                    // Argument and result both cross the copy boundary, so neither side sees the
                    // other's object.
                    return (Result)Util.copyObject(((AdminMessaging)localServantObject.servant).areRuleMessageQueuesDefined(localConnectionData), _orb());
                }
                catch (Throwable localThrowable2)
                {
                    Throwable result1 = (Throwable)Util.copyObject(localThrowable2, _orb());
                    if (result1 instanceof SipException)
                        throw ((SipException)result1);
                    // Runtime exceptions and errors from the servant also end here and are
                    // wrapped, not rethrown as they are.
                    throw Util.wrapException(result1);
                }
                finally
                {
                    _servant_postinvoke(localServantObject);
                }
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * Sends a ConnectionData and a ReposMessageQueueServer under "commitMessageQueueServer" and
     * returns a Result. Arguments go on the wire in parameter order, connection first, and the
     * server must read them in that order.
     */
    public Result commitMessageQueueServer(ConnectionData paramConnectionData, ReposMessageQueueServer paramReposMessageQueueServer)
        throws SipException
    {
        try
        {
            while (true)
            {
                if (!(Util.isLocal(this)))
                {
                    InputStream localInputStream = null;
                    try
                    {
                        try
                        {
                            OutputStream localOutputStream = (OutputStream)_request("commitMessageQueueServer", true);
                            localOutputStream.write_value((Serializable)paramConnectionData, (connectionDataClass == null) ? (connectionDataClass = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : connectionDataClass);
                            // The second value is written after the connection, matching the
                            // parameter order of the interface method.
                            localOutputStream.write_value((Serializable)paramReposMessageQueueServer, (reposMessageQueueServerClass == null) ? (reposMessageQueueServerClass = class$("com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueServer")) : reposMessageQueueServerClass);
                            localInputStream = (InputStream)_invoke(localOutputStream);
                            return (Result)localInputStream.read_value((resultClass == null) ? (resultClass = class$("com.torsanor.cmx.server.admin.Result")) : resultClass);
                        }
                        catch (ApplicationException localApplicationException)
                        {
                            localInputStream = (InputStream)localApplicationException.getInputStream();
                            String str = localInputStream.read_string();
                            // Only the SipEx id becomes a SipException, and any other id falls
                            // through to UnexpectedException.
                            if (str.equals("IDL:com/quanotro/common/SipEx:1.0"))
                                throw ((SipException)localInputStream.read_value((sipExceptionClass == null) ? (sipExceptionClass = class$("com.quanotro.common.SipException")) : sipExceptionClass));
                            throw new UnexpectedException(str);
                        }
                    }
                    catch (RemarshalException localRemarshalException)
                    {
                        // A resend request discards this attempt, and the loop marshals both
                        // arguments again.
                        continue;
                    }
                    catch (SystemException localSystemException)
                    {
                        throw Util.mapSystemException(localSystemException);
                    }
                    finally
                    {
                        _releaseReply(localInputStream);
                    }
                }
                ServantObject localServantObject = _servant_preinvoke("commitMessageQueueServer", (adminMessagingClass == null) ? (adminMessagingClass = class$("com.torsanor.cmx.server.admin.configuration.AdminMessaging")) : adminMessagingClass);
                // A null servant means no in-process call this pass, so the loop rechecks isLocal.
                if (localServantObject == null)
                    continue;
                try
                {
                    // Util.copyObjects copies both arguments in one call, so an object reached
                    // from both arguments is still shared between the two copies. Index 0 holds
                    // the connection copy and index 1 the server copy, the same order as the array
                    // literal.
                    Object[] arrayOfObject = Util.copyObjects(new Object[] { paramConnectionData, paramReposMessageQueueServer }, _orb());
                    ConnectionData localConnectionData = (ConnectionData)arrayOfObject[0];
                    ReposMessageQueueServer localReposMessageQueueServer = (ReposMessageQueueServer)arrayOfObject[1];
                    // The servant gets only the copies, and its Result is copied again before the
                    // caller sees it.
                    return (Result)Util.copyObject(((AdminMessaging)localServantObject.servant).commitMessageQueueServer(localConnectionData, localReposMessageQueueServer), _orb());
                }
                catch (Throwable localThrowable2)
                {
                    Throwable result1 = (Throwable)Util.copyObject(localThrowable2, _orb());
                    if (result1 instanceof SipException)
                        throw ((SipException)result1);
                    // Checked exceptions other than SipException cannot leave directly and are
                    // wrapped into their client-side form.
                    throw Util.wrapException(result1);
                }
                finally
                {
                    _servant_postinvoke(localServantObject);
                }
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * Sends a ConnectionData and a ReposMessageQueueServer under "deleteMessageQueueServer".
     * Unlike the commit methods, it returns a ConnectionData rather than a Result, so the reply is
     * read with the ConnectionData class.
     */
    public ConnectionData deleteMessageQueueServer(ConnectionData paramConnectionData, ReposMessageQueueServer paramReposMessageQueueServer)
        throws SipException
    {
        try
        {
            while (true)
            {
                if (!(Util.isLocal(this)))
                {
                    InputStream localInputStream = null;
                    try
                    {
                        try
                        {
                            OutputStream localOutputStream = (OutputStream)_request("deleteMessageQueueServer", true);
                            localOutputStream.write_value((Serializable)paramConnectionData, (connectionDataClass == null) ? (connectionDataClass = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : connectionDataClass);
                            // The server object is marshalled second, after the connection.
                            localOutputStream.write_value((Serializable)paramReposMessageQueueServer, (reposMessageQueueServerClass == null) ? (reposMessageQueueServerClass = class$("com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueServer")) : reposMessageQueueServerClass);
                            localInputStream = (InputStream)_invoke(localOutputStream);
                            // The reply type here is ConnectionData, and the same cached class
                            // serves both the first argument and the result.
                            return (ConnectionData)localInputStream.read_value((connectionDataClass == null) ? (connectionDataClass = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : connectionDataClass);
                        }
                        catch (ApplicationException localApplicationException)
                        {
                            localInputStream = (InputStream)localApplicationException.getInputStream();
                            String str = localInputStream.read_string();
                            if (str.equals("IDL:com/quanotro/common/SipEx:1.0"))
                                throw ((SipException)localInputStream.read_value((sipExceptionClass == null) ? (sipExceptionClass = class$("com.quanotro.common.SipException")) : sipExceptionClass));
                            // An unrecognized exception id becomes an UnexpectedException, which
                            // rethrow lets out unchanged.
                            throw new UnexpectedException(str);
                        }
                    }
                    catch (RemarshalException localRemarshalException)
                    {
                        continue;
                    }
                    catch (SystemException localSystemException)
                    {
                        throw Util.mapSystemException(localSystemException);
                    }
                    finally
                    {
                        _releaseReply(localInputStream);
                    }
                }
                ServantObject localServantObject = _servant_preinvoke("deleteMessageQueueServer", (adminMessagingClass == null) ? (adminMessagingClass = class$("com.torsanor.cmx.server.admin.configuration.AdminMessaging")) : adminMessagingClass);
                if (localServantObject == null)
                    continue;
                try
                {
                    // Both arguments are copied together. Slot 0 is the connection and slot 1 the
                    // server object, matching the array literal.
                    Object[] arrayOfObject = Util.copyObjects(new Object[] { paramConnectionData, paramReposMessageQueueServer }, _orb());
                    ConnectionData localConnectionData2 = (ConnectionData)arrayOfObject[0];
                    ReposMessageQueueServer localReposMessageQueueServer = (ReposMessageQueueServer)arrayOfObject[1];
                    // The returned ConnectionData is copied, so the caller's result is not the
                    // servant's instance.
                    return (ConnectionData)Util.copyObject(((AdminMessaging)localServantObject.servant).deleteMessageQueueServer(localConnectionData2, localReposMessageQueueServer), _orb());
                }
                catch (Throwable localThrowable2)
                {
                    Throwable result1 = (Throwable)Util.copyObject(localThrowable2, _orb());
                    if (result1 instanceof SipException)
                        throw ((SipException)result1);
                    throw Util.wrapException(result1);
                }
                finally
                {
                    // Postinvoke always follows a successful preinvoke, whatever the servant did.
                    _servant_postinvoke(localServantObject);
                }
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * Sends a ConnectionData and a ReposMessageQueue under "commitMessageQueue" and returns a
     * Result. It follows the same two-argument pattern as commitMessageQueueServer, with the queue
     * class in place of the server class.
     */
    public Result commitMessageQueue(ConnectionData paramConnectionData, ReposMessageQueue paramReposMessageQueue)
        throws SipException
    {
        try
        {
            while (true)
            {
                if (!(Util.isLocal(this)))
                {
                    InputStream localInputStream = null;
                    try
                    {
                        try
                        {
                            OutputStream localOutputStream = (OutputStream)_request("commitMessageQueue", true);
                            localOutputStream.write_value((Serializable)paramConnectionData, (connectionDataClass == null) ? (connectionDataClass = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : connectionDataClass);
                            // The queue is written second with the cached ReposMessageQueue class,
                            // which is filled on first use.
                            localOutputStream.write_value((Serializable)paramReposMessageQueue, (reposMessageQueueClass == null) ? (reposMessageQueueClass = class$("com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueue")) : reposMessageQueueClass);
                            localInputStream = (InputStream)_invoke(localOutputStream);
                            return (Result)localInputStream.read_value((resultClass == null) ? (resultClass = class$("com.torsanor.cmx.server.admin.Result")) : resultClass);
                        }
                        catch (ApplicationException localApplicationException)
                        {
                            localInputStream = (InputStream)localApplicationException.getInputStream();
                            String str = localInputStream.read_string();
                            if (str.equals("IDL:com/quanotro/common/SipEx:1.0"))
                                throw ((SipException)localInputStream.read_value((sipExceptionClass == null) ? (sipExceptionClass = class$("com.quanotro.common.SipException")) : sipExceptionClass));
                            // Exception ids other than SipEx surface as UnexpectedException.
                            throw new UnexpectedException(str);
                        }
                    }
                    catch (RemarshalException localRemarshalException)
                    {
                        // A remarshal request restarts the loop after the reply is released.
                        continue;
                    }
                    catch (SystemException localSystemException)
                    {
                        throw Util.mapSystemException(localSystemException);
                    }
                    finally
                    {
                        _releaseReply(localInputStream);
                    }
                }
                ServantObject localServantObject = _servant_preinvoke("commitMessageQueue", (adminMessagingClass == null) ? (adminMessagingClass = class$("com.torsanor.cmx.server.admin.configuration.AdminMessaging")) : adminMessagingClass);
                if (localServantObject == null)
                    continue;
                try
                {
                    // Copying both arguments at once preserves any sharing between the connection
                    // and the queue in their copies.
                    Object[] arrayOfObject = Util.copyObjects(new Object[] { paramConnectionData, paramReposMessageQueue }, _orb());
                    ConnectionData localConnectionData = (ConnectionData)arrayOfObject[0];
                    ReposMessageQueue localReposMessageQueue = (ReposMessageQueue)arrayOfObject[1];
                    // The Result returned by the servant is copied before returning.
                    return (Result)Util.copyObject(((AdminMessaging)localServantObject.servant).commitMessageQueue(localConnectionData, localReposMessageQueue), _orb());
                }
                catch (Throwable localThrowable2)
                {
                    Throwable result1 = (Throwable)Util.copyObject(localThrowable2, _orb());
                    if (result1 instanceof SipException)
                        throw ((SipException)result1);
                    throw Util.wrapException(result1);
                }
                finally
                {
                    _servant_postinvoke(localServantObject);
                }
            }
        }
        catch (Throwable undeclared)
        {
            // Whatever reaches here, declared or not, leaves the method as the same object.
            throw rethrow(undeclared);
        }
    }

    /**
     * Sends a ConnectionData and a ReposMessageQueue under "deleteMessageQueue" and returns a
     * ConnectionData read from the reply.
     */
    public ConnectionData deleteMessageQueue(ConnectionData paramConnectionData, ReposMessageQueue paramReposMessageQueue)
        throws SipException
    {
        try
        {
            while (true)
            {
                if (!(Util.isLocal(this)))
                {
                    InputStream localInputStream = null;
                    try
                    {
                        try
                        {
                            OutputStream localOutputStream = (OutputStream)_request("deleteMessageQueue", true);
                            localOutputStream.write_value((Serializable)paramConnectionData, (connectionDataClass == null) ? (connectionDataClass = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : connectionDataClass);
                            // The queue follows the connection on the wire, in parameter order.
                            localOutputStream.write_value((Serializable)paramReposMessageQueue, (reposMessageQueueClass == null) ? (reposMessageQueueClass = class$("com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueue")) : reposMessageQueueClass);
                            localInputStream = (InputStream)_invoke(localOutputStream);
                            // The reply is read as ConnectionData, the same type as the first
                            // argument.
                            return (ConnectionData)localInputStream.read_value((connectionDataClass == null) ? (connectionDataClass = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : connectionDataClass);
                        }
                        catch (ApplicationException localApplicationException)
                        {
                            localInputStream = (InputStream)localApplicationException.getInputStream();
                            String str = localInputStream.read_string();
                            if (str.equals("IDL:com/quanotro/common/SipEx:1.0"))
                                throw ((SipException)localInputStream.read_value((sipExceptionClass == null) ? (sipExceptionClass = class$("com.quanotro.common.SipException")) : sipExceptionClass));
                            // Unknown exception ids become an UnexpectedException carrying the id.
                            throw new UnexpectedException(str);
                        }
                    }
                    catch (RemarshalException localRemarshalException)
                    {
                        continue;
                    }
                    catch (SystemException localSystemException)
                    {
                        throw Util.mapSystemException(localSystemException);
                    }
                    finally
                    {
                        _releaseReply(localInputStream);
                    }
                }
                ServantObject localServantObject = _servant_preinvoke("deleteMessageQueue", (adminMessagingClass == null) ? (adminMessagingClass = class$("com.torsanor.cmx.server.admin.configuration.AdminMessaging")) : adminMessagingClass);
                if (localServantObject == null)
                    continue;
                try
                {
                    // Slot 0 of the copied array is the connection and slot 1 is the queue, in the
                    // order they appear in the array literal.
                    Object[] arrayOfObject = Util.copyObjects(new Object[] { paramConnectionData, paramReposMessageQueue }, _orb());
                    ConnectionData localConnectionData2 = (ConnectionData)arrayOfObject[0];
                    ReposMessageQueue localReposMessageQueue = (ReposMessageQueue)arrayOfObject[1];
                    // The servant's ConnectionData result is copied through the ORB before the
                    // caller gets it.
                    return (ConnectionData)Util.copyObject(((AdminMessaging)localServantObject.servant).deleteMessageQueue(localConnectionData2, localReposMessageQueue), _orb());
                }
                catch (Throwable localThrowable2)
                {
                    Throwable result1 = (Throwable)Util.copyObject(localThrowable2, _orb());
                    if (result1 instanceof SipException)
                        throw ((SipException)result1);
                    throw Util.wrapException(result1);
                }
                finally
                {
                    // Postinvoke releases the servant on both normal and exceptional exit.
                    _servant_postinvoke(localServantObject);
                }
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * Sends a ConnectionData and a ReposMessageQueue under "testMessageQueue" and returns a
     * Result. Its marshalling is identical to commitMessageQueue; only the operation string
     * differs.
     */
    public Result testMessageQueue(ConnectionData paramConnectionData, ReposMessageQueue paramReposMessageQueue)
        throws SipException
    {
        try
        {
            while (true)
            {
                if (!(Util.isLocal(this)))
                {
                    InputStream localInputStream = null;
                    try
                    {
                        try
                        {
                            OutputStream localOutputStream = (OutputStream)_request("testMessageQueue", true);
                            localOutputStream.write_value((Serializable)paramConnectionData, (connectionDataClass == null) ? (connectionDataClass = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : connectionDataClass);
                            // The queue is written second with the ReposMessageQueue class.
                            localOutputStream.write_value((Serializable)paramReposMessageQueue, (reposMessageQueueClass == null) ? (reposMessageQueueClass = class$("com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueue")) : reposMessageQueueClass);
                            localInputStream = (InputStream)_invoke(localOutputStream);
                            return (Result)localInputStream.read_value((resultClass == null) ? (resultClass = class$("com.torsanor.cmx.server.admin.Result")) : resultClass);
                        }
                        catch (ApplicationException localApplicationException)
                        {
                            localInputStream = (InputStream)localApplicationException.getInputStream();
                            String str = localInputStream.read_string();
                            if (str.equals("IDL:com/quanotro/common/SipEx:1.0"))
                                throw ((SipException)localInputStream.read_value((sipExceptionClass == null) ? (sipExceptionClass = class$("com.quanotro.common.SipException")) : sipExceptionClass));
                            // Ids other than SipEx are reported as UnexpectedException.
                            throw new UnexpectedException(str);
                        }
                    }
                    catch (RemarshalException localRemarshalException)
                    {
                        // The ORB asked for a resend, so the loop starts over.
                        continue;
                    }
                    catch (SystemException localSystemException)
                    {
                        throw Util.mapSystemException(localSystemException);
                    }
                    finally
                    {
                        _releaseReply(localInputStream);
                    }
                }
                ServantObject localServantObject = _servant_preinvoke("testMessageQueue", (adminMessagingClass == null) ? (adminMessagingClass = class$("com.torsanor.cmx.server.admin.configuration.AdminMessaging")) : adminMessagingClass);
                if (localServantObject == null)
                    continue;
                try
                {
                    // Both arguments are copied together before the servant sees them.
                    Object[] arrayOfObject = Util.copyObjects(new Object[] { paramConnectionData, paramReposMessageQueue }, _orb());
                    ConnectionData localConnectionData = (ConnectionData)arrayOfObject[0];
                    ReposMessageQueue localReposMessageQueue = (ReposMessageQueue)arrayOfObject[1];
                    // The servant's Result is copied before it is handed back.
                    return (Result)Util.copyObject(((AdminMessaging)localServantObject.servant).testMessageQueue(localConnectionData, localReposMessageQueue), _orb());
                }
                catch (Throwable localThrowable2)
                {
                    Throwable result1 = (Throwable)Util.copyObject(localThrowable2, _orb());
                    if (result1 instanceof SipException)
                        throw ((SipException)result1);
                    // Other failures are wrapped into their client-side exception form.
                    throw Util.wrapException(result1);
                }
                finally
                {
                    _servant_postinvoke(localServantObject);
                }
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * Sends five values under "sendMessageToQueue" and returns a Result: the connection, the
     * queue, two Strings and a Properties. On the wire they keep parameter order, so the server
     * reads them in exactly this sequence.
     */
    public Result sendMessageToQueue(ConnectionData paramConnectionData, ReposMessageQueue paramReposMessageQueue, String paramString1, String paramString2, Properties paramProperties)
        throws SipException
    {
        try
        {
            while (true)
            {
                if (!(Util.isLocal(this)))
                {
                    InputStream localInputStream = null;
                    try
                    {
                        try
                        {
                            OutputStream localOutputStream = (OutputStream)_request("sendMessageToQueue", true);
                            localOutputStream.write_value((Serializable)paramConnectionData, (connectionDataClass == null) ? (connectionDataClass = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : connectionDataClass);
                            localOutputStream.write_value((Serializable)paramReposMessageQueue, (reposMessageQueueClass == null) ? (reposMessageQueueClass = class$("com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueue")) : reposMessageQueueClass);
                            // Each String is written as a value with the String class, in the same
                            // order as its parameter, first paramString1 and then paramString2.
                            localOutputStream.write_value((Serializable)paramString1, (stringClass == null) ? (stringClass = class$("java.lang.String")) : stringClass);
                            localOutputStream.write_value((Serializable)paramString2, (stringClass == null) ? (stringClass = class$("java.lang.String")) : stringClass);
                            // The Properties argument is marshalled last, as a value of class
                            // Properties.
                            localOutputStream.write_value((Serializable)paramProperties, (propertiesClass == null) ? (propertiesClass = class$("java.util.Properties")) : propertiesClass);
                            localInputStream = (InputStream)_invoke(localOutputStream);
                            // The reply is read as a Result, like the other non-delete methods.
                            return (Result)localInputStream.read_value((resultClass == null) ? (resultClass = class$("com.torsanor.cmx.server.admin.Result")) : resultClass);
                        }
                        catch (ApplicationException localApplicationException)
                        {
                            localInputStream = (InputStream)localApplicationException.getInputStream();
                            String str = localInputStream.read_string();
                            if (str.equals("IDL:com/quanotro/common/SipEx:1.0"))
                                throw ((SipException)localInputStream.read_value((sipExceptionClass == null) ? (sipExceptionClass = class$("com.quanotro.common.SipException")) : sipExceptionClass));
                            // Exception ids other than SipEx become an UnexpectedException
                            // carrying the id.
                            throw new UnexpectedException(str);
                        }
                    }
                    catch (RemarshalException localRemarshalException)
                    {
                        // A remarshal request restarts the loop and writes all five values again.
                        continue;
                    }
                    catch (SystemException localSystemException)
                    {
                        throw Util.mapSystemException(localSystemException);
                    }
                    finally
                    {
                        _releaseReply(localInputStream);
                    }
                }
                ServantObject localServantObject = _servant_preinvoke("sendMessageToQueue", (adminMessagingClass == null) ? (adminMessagingClass = class$("com.torsanor.cmx.server.admin.configuration.AdminMessaging")) : adminMessagingClass);
                if (localServantObject == null)
                    continue;
                try
                {
                    // Only the three mutable arguments are copied. The two Strings are immutable,
                    // so the servant gets the caller's instances directly. The copied array has 3
                    // slots: 0 is the connection, 1 the queue and 2 the Properties.
                    Object[] arrayOfObject = Util.copyObjects(new Object[] { paramConnectionData, paramReposMessageQueue, paramProperties }, _orb());
                    ConnectionData localConnectionData = (ConnectionData)arrayOfObject[0];
                    ReposMessageQueue localReposMessageQueue = (ReposMessageQueue)arrayOfObject[1];
                    Properties localProperties = (Properties)arrayOfObject[2];
                    // The copied objects take the place of the originals, while the Strings are
                    // passed straight through in their original order.
                    return (Result)Util.copyObject(((AdminMessaging)localServantObject.servant).sendMessageToQueue(localConnectionData, localReposMessageQueue, paramString1, paramString2, localProperties), _orb());
                }
                catch (Throwable localThrowable2)
                {
                    Throwable result1 = (Throwable)Util.copyObject(localThrowable2, _orb());
                    if (result1 instanceof SipException)
                        throw ((SipException)result1);
                    // Non-SipException failures are wrapped before leaving.
                    throw Util.wrapException(result1);
                }
                finally
                {
                    _servant_postinvoke(localServantObject);
                }
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * One-argument call under "getMessageQueueMonitoringStatus" that returns a Result, following
     * the same path as getMessageQueueData.
     */
    public Result getMessageQueueMonitoringStatus(ConnectionData paramConnectionData)
        throws SipException
    {
        try
        {
            while (true)
            {
                if (!(Util.isLocal(this)))
                {
                    InputStream localInputStream = null;
                    try
                    {
                        try
                        {
                            OutputStream localOutputStream = (OutputStream)_request("getMessageQueueMonitoringStatus", true);
                            // Only the connection is marshalled for this operation.
                            localOutputStream.write_value((Serializable)paramConnectionData, (connectionDataClass == null) ? (connectionDataClass = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : connectionDataClass);
                            localInputStream = (InputStream)_invoke(localOutputStream);
                            return (Result)localInputStream.read_value((resultClass == null) ? (resultClass = class$("com.torsanor.cmx.server.admin.Result")) : resultClass);
                        }
                        catch (ApplicationException localApplicationException)
                        {
                            localInputStream = (InputStream)localApplicationException.getInputStream();
                            String str = localInputStream.read_string();
                            if (str.equals("IDL:com/quanotro/common/SipEx:1.0"))
                                throw ((SipException)localInputStream.read_value((sipExceptionClass == null) ? (sipExceptionClass = class$("com.quanotro.common.SipException")) : sipExceptionClass));
                            // Unknown exception ids become an UnexpectedException.
                            throw new UnexpectedException(str);
                        }
                    }
                    catch (RemarshalException localRemarshalException)
                    {
                        // Resend requests start the loop again.
                        continue;
                    }
                    catch (SystemException localSystemException)
                    {
                        throw Util.mapSystemException(localSystemException);
                    }
                    finally
                    {
                        _releaseReply(localInputStream);
                    }
                }
                ServantObject localServantObject = _servant_preinvoke("getMessageQueueMonitoringStatus", (adminMessagingClass == null) ? (adminMessagingClass = class$("com.torsanor.cmx.server.admin.configuration.AdminMessaging")) : adminMessagingClass);
                if (localServantObject == null)
                    continue;
                try
                {
                    // The servant works on its own copy of the connection.
                    ConnectionData localConnectionData = (ConnectionData)Util.copyObject(paramConnectionData, _orb());
                    // The Result is copied back before it is returned.
                    return (Result)Util.copyObject(((AdminMessaging)localServantObject.servant).getMessageQueueMonitoringStatus(localConnectionData), _orb());
                }
                catch (Throwable localThrowable2)
                {
                    Throwable result1 = (Throwable)Util.copyObject(localThrowable2, _orb());
                    if (result1 instanceof SipException)
                        throw ((SipException)result1);
                    throw Util.wrapException(result1);
                }
                finally
                {
                    _servant_postinvoke(localServantObject);
                }
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * Sends a ConnectionData and a ReposMessageQueueStatus under
     * "commitMessageQueueMonitoringStatus" and returns a Result.
     */
    public Result commitMessageQueueMonitoringStatus(ConnectionData paramConnectionData, ReposMessageQueueStatus paramReposMessageQueueStatus)
        throws SipException
    {
        try
        {
            while (true)
            {
                if (!(Util.isLocal(this)))
                {
                    InputStream localInputStream = null;
                    try
                    {
                        try
                        {
                            OutputStream localOutputStream = (OutputStream)_request("commitMessageQueueMonitoringStatus", true);
                            localOutputStream.write_value((Serializable)paramConnectionData, (connectionDataClass == null) ? (connectionDataClass = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : connectionDataClass);
                            // The status object is written second with its own cached class.
                            localOutputStream.write_value((Serializable)paramReposMessageQueueStatus, (reposMessageQueueStatusClass == null) ? (reposMessageQueueStatusClass = class$("com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueStatus")) : reposMessageQueueStatusClass);
                            localInputStream = (InputStream)_invoke(localOutputStream);
                            return (Result)localInputStream.read_value((resultClass == null) ? (resultClass = class$("com.torsanor.cmx.server.admin.Result")) : resultClass);
                        }
                        catch (ApplicationException localApplicationException)
                        {
                            localInputStream = (InputStream)localApplicationException.getInputStream();
                            String str = localInputStream.read_string();
                            if (str.equals("IDL:com/quanotro/common/SipEx:1.0"))
                                throw ((SipException)localInputStream.read_value((sipExceptionClass == null) ? (sipExceptionClass = class$("com.quanotro.common.SipException")) : sipExceptionClass));
                            // Ids other than SipEx come back as UnexpectedException.
                            throw new UnexpectedException(str);
                        }
                    }
                    catch (RemarshalException localRemarshalException)
                    {
                        // A resend request rebuilds the request on the next pass.
                        continue;
                    }
                    catch (SystemException localSystemException)
                    {
                        throw Util.mapSystemException(localSystemException);
                    }
                    finally
                    {
                        _releaseReply(localInputStream);
                    }
                }
                ServantObject localServantObject = _servant_preinvoke("commitMessageQueueMonitoringStatus", (adminMessagingClass == null) ? (adminMessagingClass = class$("com.torsanor.cmx.server.admin.configuration.AdminMessaging")) : adminMessagingClass);
                if (localServantObject == null)
                    continue;
                try
                {
                    // The connection and the status are copied together, in slots 0 and 1.
                    Object[] arrayOfObject = Util.copyObjects(new Object[] { paramConnectionData, paramReposMessageQueueStatus }, _orb());
                    ConnectionData localConnectionData = (ConnectionData)arrayOfObject[0];
                    ReposMessageQueueStatus localReposMessageQueueStatus = (ReposMessageQueueStatus)arrayOfObject[1];
                    // The servant's Result is copied before it is returned.
                    return (Result)Util.copyObject(((AdminMessaging)localServantObject.servant).commitMessageQueueMonitoringStatus(localConnectionData, localReposMessageQueueStatus), _orb());
                }
                catch (Throwable localThrowable2)
                {
                    Throwable result1 = (Throwable)Util.copyObject(localThrowable2, _orb());
                    if (result1 instanceof SipException)
                        throw ((SipException)result1);
                    throw Util.wrapException(result1);
                }
                finally
                {
                    _servant_postinvoke(localServantObject);
                }
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * Sends a ConnectionData and a ReposTable under "getMessageQueueRulesForTable" and returns the
     * Result from the reply.
     */
    public Result getMessageQueueRulesForTable(ConnectionData paramConnectionData, ReposTable paramReposTable)
        throws SipException
    {
        try
        {
            while (true)
            {
                if (!(Util.isLocal(this)))
                {
                    InputStream localInputStream = null;
                    try
                    {
                        try
                        {
                            OutputStream localOutputStream = (OutputStream)_request("getMessageQueueRulesForTable", true);
                            localOutputStream.write_value((Serializable)paramConnectionData, (connectionDataClass == null) ? (connectionDataClass = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : connectionDataClass);
                            // The table is marshalled second, using the ReposTable class cache
                            // that no other method uses.
                            localOutputStream.write_value((Serializable)paramReposTable, (reposTableClass == null) ? (reposTableClass = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposTable")) : reposTableClass);
                            localInputStream = (InputStream)_invoke(localOutputStream);
                            return (Result)localInputStream.read_value((resultClass == null) ? (resultClass = class$("com.torsanor.cmx.server.admin.Result")) : resultClass);
                        }
                        catch (ApplicationException localApplicationException)
                        {
                            localInputStream = (InputStream)localApplicationException.getInputStream();
                            String str = localInputStream.read_string();
                            if (str.equals("IDL:com/quanotro/common/SipEx:1.0"))
                                throw ((SipException)localInputStream.read_value((sipExceptionClass == null) ? (sipExceptionClass = class$("com.quanotro.common.SipException")) : sipExceptionClass));
                            // An unrecognized exception id leaves as UnexpectedException.
                            throw new UnexpectedException(str);
                        }
                    }
                    catch (RemarshalException localRemarshalException)
                    {
                        // The loop repeats when the ORB asks for a resend.
                        continue;
                    }
                    catch (SystemException localSystemException)
                    {
                        throw Util.mapSystemException(localSystemException);
                    }
                    finally
                    {
                        _releaseReply(localInputStream);
                    }
                }
                ServantObject localServantObject = _servant_preinvoke("getMessageQueueRulesForTable", (adminMessagingClass == null) ? (adminMessagingClass = class$("com.torsanor.cmx.server.admin.configuration.AdminMessaging")) : adminMessagingClass);
                if (localServantObject == null)
                    continue;
                try
                {
                    // Both arguments are copied together. Slot 0 is the connection and slot 1 the
                    // table.
                    Object[] arrayOfObject = Util.copyObjects(new Object[] { paramConnectionData, paramReposTable }, _orb());
                    ConnectionData localConnectionData = (ConnectionData)arrayOfObject[0];
                    ReposTable localReposTable = (ReposTable)arrayOfObject[1];
                    // The servant's Result goes back to the caller only as a copy.
                    return (Result)Util.copyObject(((AdminMessaging)localServantObject.servant).getMessageQueueRulesForTable(localConnectionData, localReposTable), _orb());
                }
                catch (Throwable localThrowable2)
                {
                    Throwable result1 = (Throwable)Util.copyObject(localThrowable2, _orb());
                    if (result1 instanceof SipException)
                        throw ((SipException)result1);
                    throw Util.wrapException(result1);
                }
                finally
                {
                    _servant_postinvoke(localServantObject);
                }
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * Sends a ConnectionData and a ReposMessageQueueRule under "commitMessageQueueRule" and
     * returns a Result.
     */
    public Result commitMessageQueueRule(ConnectionData paramConnectionData, ReposMessageQueueRule paramReposMessageQueueRule)
        throws SipException
    {
        try
        {
            while (true)
            {
                if (!(Util.isLocal(this)))
                {
                    InputStream localInputStream = null;
                    try
                    {
                        try
                        {
                            OutputStream localOutputStream = (OutputStream)_request("commitMessageQueueRule", true);
                            localOutputStream.write_value((Serializable)paramConnectionData, (connectionDataClass == null) ? (connectionDataClass = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : connectionDataClass);
                            // The rule is written second with the ReposMessageQueueRule class.
                            localOutputStream.write_value((Serializable)paramReposMessageQueueRule, (reposMessageQueueRuleClass == null) ? (reposMessageQueueRuleClass = class$("com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueRule")) : reposMessageQueueRuleClass);
                            localInputStream = (InputStream)_invoke(localOutputStream);
                            return (Result)localInputStream.read_value((resultClass == null) ? (resultClass = class$("com.torsanor.cmx.server.admin.Result")) : resultClass);
                        }
                        catch (ApplicationException localApplicationException)
                        {
                            localInputStream = (InputStream)localApplicationException.getInputStream();
                            String str = localInputStream.read_string();
                            if (str.equals("IDL:com/quanotro/common/SipEx:1.0"))
                                throw ((SipException)localInputStream.read_value((sipExceptionClass == null) ? (sipExceptionClass = class$("com.quanotro.common.SipException")) : sipExceptionClass));
                            // Ids other than SipEx are thrown as UnexpectedException.
                            throw new UnexpectedException(str);
                        }
                    }
                    catch (RemarshalException localRemarshalException)
                    {
                        // A resend request restarts the loop.
                        continue;
                    }
                    catch (SystemException localSystemException)
                    {
                        throw Util.mapSystemException(localSystemException);
                    }
                    finally
                    {
                        _releaseReply(localInputStream);
                    }
                }
                ServantObject localServantObject = _servant_preinvoke("commitMessageQueueRule", (adminMessagingClass == null) ? (adminMessagingClass = class$("com.torsanor.cmx.server.admin.configuration.AdminMessaging")) : adminMessagingClass);
                if (localServantObject == null)
                    continue;
                try
                {
                    // The connection and the rule are copied in one call, so objects shared
                    // between them stay shared in the copies.
                    Object[] arrayOfObject = Util.copyObjects(new Object[] { paramConnectionData, paramReposMessageQueueRule }, _orb());
                    ConnectionData localConnectionData = (ConnectionData)arrayOfObject[0];
                    ReposMessageQueueRule localReposMessageQueueRule = (ReposMessageQueueRule)arrayOfObject[1];
                    // The Result is copied before it is returned.
                    return (Result)Util.copyObject(((AdminMessaging)localServantObject.servant).commitMessageQueueRule(localConnectionData, localReposMessageQueueRule), _orb());
                }
                catch (Throwable localThrowable2)
                {
                    Throwable result1 = (Throwable)Util.copyObject(localThrowable2, _orb());
                    if (result1 instanceof SipException)
                        throw ((SipException)result1);
                    throw Util.wrapException(result1);
                }
                finally
                {
                    _servant_postinvoke(localServantObject);
                }
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * Sends a ConnectionData and a ReposMessageQueueRule under "deleteMessageQueueRule" and
     * returns a ConnectionData, matching the other two delete methods.
     */
    public ConnectionData deleteMessageQueueRule(ConnectionData paramConnectionData, ReposMessageQueueRule paramReposMessageQueueRule)
        throws SipException
    {
        try
        {
            while (true)
            {
                if (!(Util.isLocal(this)))
                {
                    InputStream localInputStream = null;
                    try
                    {
                        try
                        {
                            OutputStream localOutputStream = (OutputStream)_request("deleteMessageQueueRule", true);
                            localOutputStream.write_value((Serializable)paramConnectionData, (connectionDataClass == null) ? (connectionDataClass = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : connectionDataClass);
                            // The rule follows the connection on the wire.
                            localOutputStream.write_value((Serializable)paramReposMessageQueueRule, (reposMessageQueueRuleClass == null) ? (reposMessageQueueRuleClass = class$("com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueRule")) : reposMessageQueueRuleClass);
                            localInputStream = (InputStream)_invoke(localOutputStream);
                            // The reply is decoded as ConnectionData, not as Result.
                            return (ConnectionData)localInputStream.read_value((connectionDataClass == null) ? (connectionDataClass = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : connectionDataClass);
                        }
                        catch (ApplicationException localApplicationException)
                        {
                            localInputStream = (InputStream)localApplicationException.getInputStream();
                            String str = localInputStream.read_string();
                            if (str.equals("IDL:com/quanotro/common/SipEx:1.0"))
                                throw ((SipException)localInputStream.read_value((sipExceptionClass == null) ? (sipExceptionClass = class$("com.quanotro.common.SipException")) : sipExceptionClass));
                            // Any other exception id becomes an UnexpectedException.
                            throw new UnexpectedException(str);
                        }
                    }
                    catch (RemarshalException localRemarshalException)
                    {
                        continue;
                    }
                    catch (SystemException localSystemException)
                    {
                        throw Util.mapSystemException(localSystemException);
                    }
                    finally
                    {
                        _releaseReply(localInputStream);
                    }
                }
                ServantObject localServantObject = _servant_preinvoke("deleteMessageQueueRule", (adminMessagingClass == null) ? (adminMessagingClass = class$("com.torsanor.cmx.server.admin.configuration.AdminMessaging")) : adminMessagingClass);
                if (localServantObject == null)
                    continue;
                try
                {
                    // Slot 0 of the copy is the connection and slot 1 is the rule.
                    Object[] arrayOfObject = Util.copyObjects(new Object[] { paramConnectionData, paramReposMessageQueueRule }, _orb());
                    ConnectionData localConnectionData2 = (ConnectionData)arrayOfObject[0];
                    ReposMessageQueueRule localReposMessageQueueRule = (ReposMessageQueueRule)arrayOfObject[1];
                    // The servant's ConnectionData result is copied before it is returned.
                    return (ConnectionData)Util.copyObject(((AdminMessaging)localServantObject.servant).deleteMessageQueueRule(localConnectionData2, localReposMessageQueueRule), _orb());
                }
                catch (Throwable localThrowable2)
                {
                    Throwable result1 = (Throwable)Util.copyObject(localThrowable2, _orb());
                    if (result1 instanceof SipException)
                        throw ((SipException)result1);
                    throw Util.wrapException(result1);
                }
                finally
                {
                    _servant_postinvoke(localServantObject);
                }
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * Sends a ConnectionData and a name String under "doesMessageQueueWithNameExist" and returns
     * the Result from the reply.
     */
    public Result doesMessageQueueWithNameExist(ConnectionData paramConnectionData, String paramString)
        throws SipException
    {
        try
        {
            while (true)
            {
                if (!(Util.isLocal(this)))
                {
                    InputStream localInputStream = null;
                    try
                    {
                        try
                        {
                            OutputStream localOutputStream = (OutputStream)_request("doesMessageQueueWithNameExist", true);
                            localOutputStream.write_value((Serializable)paramConnectionData, (connectionDataClass == null) ? (connectionDataClass = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : connectionDataClass);
                            // The name is written as a String value right after the connection.
                            localOutputStream.write_value((Serializable)paramString, (stringClass == null) ? (stringClass = class$("java.lang.String")) : stringClass);
                            localInputStream = (InputStream)_invoke(localOutputStream);
                            return (Result)localInputStream.read_value((resultClass == null) ? (resultClass = class$("com.torsanor.cmx.server.admin.Result")) : resultClass);
                        }
                        catch (ApplicationException localApplicationException)
                        {
                            localInputStream = (InputStream)localApplicationException.getInputStream();
                            String str = localInputStream.read_string();
                            if (str.equals("IDL:com/quanotro/common/SipEx:1.0"))
                                throw ((SipException)localInputStream.read_value((sipExceptionClass == null) ? (sipExceptionClass = class$("com.quanotro.common.SipException")) : sipExceptionClass));
                            // Ids other than SipEx become an UnexpectedException.
                            throw new UnexpectedException(str);
                        }
                    }
                    catch (RemarshalException localRemarshalException)
                    {
                        // A resend request goes back to the loop head.
                        continue;
                    }
                    catch (SystemException localSystemException)
                    {
                        throw Util.mapSystemException(localSystemException);
                    }
                    finally
                    {
                        _releaseReply(localInputStream);
                    }
                }
                ServantObject localServantObject = _servant_preinvoke("doesMessageQueueWithNameExist", (adminMessagingClass == null) ? (adminMessagingClass = class$("com.torsanor.cmx.server.admin.configuration.AdminMessaging")) : adminMessagingClass);
                if (localServantObject == null)
                    continue;
                try
                {
                    // Only the connection is copied. The name is an immutable String and is passed
                    // to the servant as it is.
                    ConnectionData localConnectionData = (ConnectionData)Util.copyObject(paramConnectionData, _orb());
                    // The servant's Result is copied before it is returned.
                    return (Result)Util.copyObject(((AdminMessaging)localServantObject.servant).doesMessageQueueWithNameExist(localConnectionData, paramString), _orb());
                }
                catch (Throwable localThrowable2)
                {
                    Throwable result1 = (Throwable)Util.copyObject(localThrowable2, _orb());
                    if (result1 instanceof SipException)
                        throw ((SipException)result1);
                    throw Util.wrapException(result1);
                }
                finally
                {
                    _servant_postinvoke(localServantObject);
                }
            }
        }
        catch (Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * Sends a ConnectionData and a name String under "doesMessageQueueServerWithNameExist" and
     * returns a Result. It mirrors doesMessageQueueWithNameExist apart from the operation string.
     */
    public Result doesMessageQueueServerWithNameExist(ConnectionData paramConnectionData, String paramString)
        throws SipException
    {
        try
        {
            while (true)
            {
                if (!(Util.isLocal(this)))
                {
                    InputStream localInputStream = null;
                    try
                    {
                        try
                        {
                            OutputStream localOutputStream = (OutputStream)_request("doesMessageQueueServerWithNameExist", true);
                            localOutputStream.write_value((Serializable)paramConnectionData, (connectionDataClass == null) ? (connectionDataClass = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : connectionDataClass);
                            // The name String follows the connection on the wire.
                            localOutputStream.write_value((Serializable)paramString, (stringClass == null) ? (stringClass = class$("java.lang.String")) : stringClass);
                            localInputStream = (InputStream)_invoke(localOutputStream);
                            return (Result)localInputStream.read_value((resultClass == null) ? (resultClass = class$("com.torsanor.cmx.server.admin.Result")) : resultClass);
                        }
                        catch (ApplicationException localApplicationException)
                        {
                            localInputStream = (InputStream)localApplicationException.getInputStream();
                            String str = localInputStream.read_string();
                            if (str.equals("IDL:com/quanotro/common/SipEx:1.0"))
                                throw ((SipException)localInputStream.read_value((sipExceptionClass == null) ? (sipExceptionClass = class$("com.quanotro.common.SipException")) : sipExceptionClass));
                            // Unknown exception ids are thrown as UnexpectedException.
                            throw new UnexpectedException(str);
                        }
                    }
                    catch (RemarshalException localRemarshalException)
                    {
                        // A resend request restarts the loop.
                        continue;
                    }
                    catch (SystemException localSystemException)
                    {
                        throw Util.mapSystemException(localSystemException);
                    }
                    finally
                    {
                        _releaseReply(localInputStream);
                    }
                }
                ServantObject localServantObject = _servant_preinvoke("doesMessageQueueServerWithNameExist", (adminMessagingClass == null) ? (adminMessagingClass = class$("com.torsanor.cmx.server.admin.configuration.AdminMessaging")) : adminMessagingClass);
                if (localServantObject == null)
                    continue;
                try
                {
                    // The connection is copied, and the immutable name is handed to the servant
                    // unchanged.
                    ConnectionData localConnectionData = (ConnectionData)Util.copyObject(paramConnectionData, _orb());
                    // The Result crosses back through a copy.
                    return (Result)Util.copyObject(((AdminMessaging)localServantObject.servant).doesMessageQueueServerWithNameExist(localConnectionData, paramString), _orb());
                }
                catch (Throwable localThrowable2)
                {
                    Throwable result1 = (Throwable)Util.copyObject(localThrowable2, _orb());
                    if (result1 instanceof SipException)
                        throw ((SipException)result1);
                    throw Util.wrapException(result1);
                }
                finally
                {
                    _servant_postinvoke(localServantObject);
                }
            }
        }
        catch (Throwable undeclared)
        {
            // The thrown object leaves exactly as caught, with no wrapping at this level.
            throw rethrow(undeclared);
        }
    }

    /**
     * Resolves a fully qualified class name for the static caches above. It is called only when a
     * cache field is still null, so each name is normally looked up once per field.
     */
    static Class class$(String paramString)
    {
        try
        {
            // Class.forName uses the class loader of this stub's class to find the named class.
            return Class.forName(paramString);
        }
        catch (ClassNotFoundException localClassNotFoundException)
        {
            // The checked lookup failure becomes an unchecked NoClassDefFoundError, so the
            // business methods need no extra throws clause. Only the message of the original
            // exception is carried over.
            throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
        }
    }

    // Rethrows any throwable unchanged, including checked remote exceptions the signatures don't declare.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
        throws T
    {
        // Because of erasure the cast to T is not checked at runtime, so the original object is
        // thrown whatever its type. The RuntimeException return type is never produced; it lets
        // callers write "throw rethrow(x)" so their control flow visibly ends there.
        throw (T) thrown;
    }
}
