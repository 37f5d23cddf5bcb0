/*
 * Client-side proxy for the AdminMerge remote interface over RMI-IIOP. Each AdminMerge method
 * forwards one call either to a servant in the same process or across the ORB. On the remote path
 * a method opens a request under a fixed operation name, writes its arguments in a fixed order,
 * invokes it, then reads the result or decodes a user exception from its repository id, and
 * finally releases the reply. On the local path it obtains the servant with _servant_preinvoke,
 * copies mutable arguments and the result so neither side shares objects, and pairs the call with
 * _servant_postinvoke. Class objects for marshalling are loaded on first use through class$ and
 * cached in static fields; remarshal requests and a missing local servant make a method try again.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.batch.ProcessLockedException;
import com.torsanor.cmx.server.datalayer.merge.MergeException;
import com.torsanor.cmx.server.datalayer.merge.MergeInfo;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.database.sql.SelectStatementBuilder;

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
 * Implements AdminMerge on top of javax.rmi.CORBA.Stub, whose _request, _invoke, _releaseReply,
 * _servant_preinvoke, _servant_postinvoke and _orb supply both call paths. The class declares no
 * instance fields, so instances carry only what the Stub base keeps, and every cache shown here is
 * static and shared.
 */
public
class _AdminMerge_Stub extends Stub implements AdminMerge, Remote {

    /**
     * Repository ids this reference reports through _ids, which the CORBA object machinery
     * consults to learn which interface the reference speaks; the entry must name the same
     * interface the server exports for type checks such as _is_a to succeed.
     */
    private static final String[] _type_ids = {
        "RMI:com.torsanor.cmx.server.admin.AdminMerge:0000000000000000"
    };

    /**
     * Lazily filled Class caches. Each use site reads the field, loads the class by name through
     * class$ when it is still null, and stores the result, so a class is normally looked up once.
     * Two threads racing on first use may both call class$; each then stores the Class that
     * Class.forName returns for the same name.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$merge$MergeException;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$AdminMerge;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposPackage;
    static Class class$java$lang$String;
    static Class class$com$delos$cmx$server$admin$QueryResult;
    static Class class$com$delos$util$database$sql$SelectStatementBuilder;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$merge$MergeInfo;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$com$delos$cmx$server$datalayer$batch$ProcessLockedException;
    /**
     * Array types are cached the same way; class$ is given binary array names such as
     * "[Ljava.lang.String;", which Class.forName accepts and resolves to the array class.
     */
    static Class array$Lcom$delos$cmx$server$datalayer$merge$MergeInfo;
    static Class array$Ljava$lang$String;
    /**
     * Only getDataComparison reads this cache, because that operation declares java.lang.Exception
     * itself as its failure type.
     */
    static Class class$java$lang$Exception;
    /**
     * Only fetchOrigMatchTreeData reads this cache, for its Paging argument.
     */
    static Class class$com$delos$cmx$server$datalayer$Paging;
    /**
     * Returns the shared static array itself rather than a copy, so writing into the returned
     * array would change what every instance reports.
     */
    public
    String[] _ids () {return _type_ids;}

    /**
     * Forwards the call with the connection data as its only argument and returns the server's
     * Result. MergeException and AccessException are declared; every other checked failure leaves
     * unchecked through rethrow$.
     */
    public
    Result getMatchEnabledBasedObjectsAndPackages (ConnectionData conData)
        throws MergeException, AccessException
    {
        // Catches every Throwable and hands it to rethrow$. This lets RemoteException subtypes
        // such as UnexpectedException, and whatever Util.mapSystemException returns, escape
        // although the signature does not list them.
        try {
        // Runs until a return or a throw. A RemarshalException, or a null servant from
        // _servant_preinvoke, makes the body start over and re-check whether the target is local.
        while (true) {
            // Util.isLocal is asked on every pass. After a retry, one call can therefore start on
            // the remote path and finish on the local one, or the reverse.
            if (!Util.isLocal(this)) {
                // Declared outside the try so that the finally block can release whichever reply
                // stream this attempt obtained, either the normal reply or the exception reply. It
                // stays null when the failure comes before any reply exists.
                InputStream in = null;
                try {
                    // Opens a request under the operation name the server dispatches on. The true
                    // flag asks for a response, which _invoke then returns as an input stream.
                    OutputStream out = (OutputStream)_request("getMatchEnabledBasedObjectsAndPackages", true);
                    // Writes the connection data as a value type. The Class argument states the
                    // declared type for encoding, and the ternary loads and caches that Class the
                    // first time it is needed.
                    out.write_value((Serializable)conData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    in = (InputStream)_invoke(out);
                    // Reads the whole reply body as one Result value; the cast relies on the
                    // server writing a Result for this operation.
                    return (Result)in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                } catch (ApplicationException $ex) {
                    in = (InputStream)$ex.getInputStream();
                    // A user-exception reply begins with the exception's repository id. Reading
                    // the id first selects the Java type before read_value decodes the exception
                    // object that follows.
                    String _id = in.read_string();
                    // Repository ids follow the Java-to-IDL naming, where a class name ending in
                    // Exception goes on the wire ending in Ex; this id is the one matched to
                    // MergeException.
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                        throw (MergeException)in.read_value((class$com$delos$cmx$server$datalayer$merge$MergeException != null) ? class$com$delos$cmx$server$datalayer$merge$MergeException : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                    }
                    // Decodes AccessException the same way. The ids are tested in the order the
                    // exceptions are declared, MergeException first.
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw (AccessException)in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    }
                    // Any other id belongs to an exception this operation does not declare.
                    // UnexpectedException is a RemoteException carrying the id as its message and
                    // reaches the caller through rethrow$.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // The ORB asks for the request to be sent again, for example after a location
                    // forward. The finally block releases the current reply before the next pass
                    // writes a fresh request.
                    continue;
                } catch (SystemException $ex) {
                    // ORB-level failures become the RemoteException that Util.mapSystemException
                    // chooses, which the outer catch then passes on unchecked.
                    throw Util.mapSystemException($ex);
                } finally {
                    // Returns the reply stream to the ORB on every exit from the remote attempt:
                    // normal return, thrown exception, or remarshal retry.
                    _releaseReply(in);
                }
            } else {
                // Asks the ORB for a collocated servant for this operation. The Class argument is
                // the type the servant must implement, which is what makes the cast to AdminMerge
                // below hold.
                ServantObject $so = _servant_preinvoke("getMatchEnabledBasedObjectsAndPackages", (class$com$delos$cmx$server$admin$AdminMerge != null) ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                // Null means no local servant can take the call right now. The next pass re-tests
                // locality and may send the call remotely instead.
                if ($so == null) {
                    continue;
                }
                try {
                    // Copies the argument through the ORB so the servant works on its own object.
                    // This gives the same pass-by-value behaviour a remote call would have:
                    // changes made on either side stay invisible to the other.
                    ConnectionData conData_copy = (ConnectionData)Util.copyObject(conData, _orb());
                    // Calls the servant as a plain Java method on the copy; nothing is marshalled
                    // on this path.
                    Result $result = ((AdminMerge)$so.servant).getMatchEnabledBasedObjectsAndPackages(conData_copy);
                    // The result is copied too, so the caller never holds an object that the
                    // servant still references.
                    return (Result)Util.copyObject($result, _orb());
                } catch (Throwable $ex) {
                    // The thrown object is copied before its type is examined, for the same reason
                    // that arguments and results are copied.
                    Throwable copyEx = (Throwable)Util.copyObject($ex, _orb());
                    // Declared exceptions are rethrown with their own types, so callers catch them
                    // exactly as they would on the remote path.
                    if (copyEx instanceof MergeException) {
                        throw (MergeException)copyEx;
                    }
                    if (copyEx instanceof AccessException) {
                        throw (AccessException)copyEx;
                    }
                    // Anything else, including runtime exceptions and errors, goes through
                    // Util.wrapException, which returns the client-side form of a failure raised
                    // inside the servant.
                    throw Util.wrapException(copyEx);
                } finally {
                    // Pairs with _servant_preinvoke. Being in finally, it runs once for every
                    // servant obtained, whether the call returned or threw.
                    _servant_postinvoke($so);
                }
            }
        }
        } catch (Throwable undeclared$) {
            // rethrow$ never returns normally. Writing throw in front of it lets the compiler
            // treat this catch block as the end of the method.
            throw rethrow$(undeclared$);
        }
    } // getMatchEnabledBasedObjectsAndPackages

    /**
     * Forwards getPackages with only the connection data and returns the server's Result. The
     * retry loop, exception decoding and copying follow the same steps as
     * getMatchEnabledBasedObjectsAndPackages; only the operation name differs.
     */
    public
    Result getPackages (ConnectionData conData)
        throws MergeException, AccessException
    {
        // Wrapping the whole loop means throwables from a retried pass are handled exactly like
        // those from the first pass.
        try {
        // Each pass returns, throws, or restarts after a remarshal request or a missing local
        // servant; nothing else ends the loop.
        while (true) {
            // Locality is re-tested on every pass rather than fixed once per call.
            if (!Util.isLocal(this)) {
                // Null until _invoke or the exception reply supplies a stream; whatever it holds
                // at exit is what the finally block hands to _releaseReply.
                InputStream in = null;
                try {
                    // The plain name carries no argument-type suffix, unlike the overloaded
                    // getMatchedRecords and mergeData operations further down.
                    OutputStream out = (OutputStream)_request("getPackages", true);
                    // The single argument is written with its declared class, and the server reads
                    // it back in this position.
                    out.write_value((Serializable)conData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    in = (InputStream)_invoke(out);
                    // The reply for this operation holds exactly one Result value.
                    return (Result)in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                } catch (ApplicationException $ex) {
                    in = (InputStream)$ex.getInputStream();
                    // The first field of a user-exception reply is the exception's repository id.
                    String _id = in.read_string();
                    // MergeException reply: the remaining body is the exception value itself, read
                    // with its declared class.
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                        throw (MergeException)in.read_value((class$com$delos$cmx$server$datalayer$merge$MergeException != null) ? class$com$delos$cmx$server$datalayer$merge$MergeException : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                    }
                    // AccessException reply, decoded the same way once its id matches.
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw (AccessException)in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    }
                    // An id that matches no declared type cannot be rethrown as itself, so it
                    // surfaces as UnexpectedException with the id as message.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // Resends the request. The finally clause has already released the abandoned
                    // reply by the time the next pass starts.
                    continue;
                } catch (SystemException $ex) {
                    // Translates CORBA system exceptions, such as communication failures, into
                    // RemoteException.
                    throw Util.mapSystemException($ex);
                } finally {
                    // Always runs after a remote attempt, whether the stream is the normal reply,
                    // the exception reply, or still null.
                    _releaseReply(in);
                }
            } else {
                // Looks up a collocated servant for getPackages; a non-null result must later be
                // released by _servant_postinvoke.
                ServantObject $so = _servant_preinvoke("getPackages", (class$com$delos$cmx$server$admin$AdminMerge != null) ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                // Without a servant, this pass ends and the next one tests locality again.
                if ($so == null) {
                    continue;
                }
                try {
                    // The copy keeps the servant from sharing the caller's ConnectionData object.
                    ConnectionData conData_copy = (ConnectionData)Util.copyObject(conData, _orb());
                    // Direct call on the servant; whatever it throws is handled by the catch
                    // below, not by the ORB.
                    Result $result = ((AdminMerge)$so.servant).getPackages(conData_copy);
                    // Copying the Result keeps the returned object independent of anything the
                    // servant retains.
                    return (Result)Util.copyObject($result, _orb());
                } catch (Throwable $ex) {
                    // Exceptions are copied before inspection, as results are.
                    Throwable copyEx = (Throwable)Util.copyObject($ex, _orb());
                    // MergeException keeps its type and is tested first, matching the declaration
                    // order.
                    if (copyEx instanceof MergeException) {
                        throw (MergeException)copyEx;
                    }
                    // AccessException is tested next and also keeps its type.
                    if (copyEx instanceof AccessException) {
                        throw (AccessException)copyEx;
                    }
                    // Other failures get their client-side form from Util.wrapException and then
                    // leave through rethrow$, like remote failures.
                    throw Util.wrapException(copyEx);
                } finally {
                    // Ends the local invocation whatever the outcome, matching the preinvoke
                    // above.
                    _servant_postinvoke($so);
                }
            }
        }
        } catch (Throwable undeclared$) {
            // Propagates the throwable unchanged, whether it is checked or not.
            throw rethrow$(undeclared$);
        }
    } // getPackages

    /**
     * Sends connection data and a ReposBaseObject and returns the server's Result. The arguments
     * go on the wire as conData then basedOn, and the server reads them in that order.
     */
    public
    Result getMergeReadySystems (ConnectionData conData, ReposBaseObject basedOn)
        throws MergeException, AccessException
    {
        // Catch-all around the loop, so undeclared checked failures from any pass leave through
        // rethrow$.
        try {
        // Loops until one pass returns or throws; remarshal and a missing servant start a new
        // pass.
        while (true) {
            // The remote branch runs whenever the ORB reports the target is not in this process.
            if (!Util.isLocal(this)) {
                // Holds the reply stream for the finally block; it stays null if the request fails
                // before a reply arrives.
                InputStream in = null;
                try {
                    // Plain operation name; the two value arguments follow in declaration order.
                    OutputStream out = (OutputStream)_request("getMergeReadySystems", true);
                    // First argument: the connection data, encoded with its declared class.
                    out.write_value((Serializable)conData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    // Second argument: the ReposBaseObject. It must stay second because the server
                    // reads the arguments by position.
                    out.write_value((Serializable)basedOn, (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null) ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                    in = (InputStream)_invoke(out);
                    // Decodes the Result that the server wrote as the whole reply body.
                    return (Result)in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                } catch (ApplicationException $ex) {
                    in = (InputStream)$ex.getInputStream();
                    // The exception reply starts with a repository id that selects which declared
                    // type to decode.
                    String _id = in.read_string();
                    // MergeException is decoded from the rest of the reply and thrown as itself.
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                        throw (MergeException)in.read_value((class$com$delos$cmx$server$datalayer$merge$MergeException != null) ? class$com$delos$cmx$server$datalayer$merge$MergeException : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                    }
                    // AccessException is handled the same way when its id matches.
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw (AccessException)in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    }
                    // Reached when neither id matched; the id travels to the caller inside
                    // UnexpectedException.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // A remarshal request makes the loop write and send the whole request again.
                    continue;
                } catch (SystemException $ex) {
                    // Maps an ORB system exception to the matching RemoteException.
                    throw Util.mapSystemException($ex);
                } finally {
                    // Releases the reply stream, or passes null when none was received.
                    _releaseReply(in);
                }
            } else {
                // Gets the local servant for getMergeReadySystems, checked against the AdminMerge
                // interface class.
                ServantObject $so = _servant_preinvoke("getMergeReadySystems", (class$com$delos$cmx$server$admin$AdminMerge != null) ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                // No servant this time: start the loop over and re-check locality.
                if ($so == null) {
                    continue;
                }
                try {
                    // Both arguments are copied in one call so that sharing between them survives:
                    // if basedOn is also reachable from conData, the two copies still point to a
                    // single object.
                    Object[] copyobj_params = Util.copyObjects(new Object[] {conData,basedOn}, _orb());
                    // Copies come back in the same positions as the input array, conData first.
                    ConnectionData conData_copy = (ConnectionData)copyobj_params[0];
                    // basedOn's copy sits at index 1.
                    ReposBaseObject basedOn_copy = (ReposBaseObject)copyobj_params[1];
                    // The servant receives only the copies, never the caller's objects.
                    Result $result = ((AdminMerge)$so.servant).getMergeReadySystems(conData_copy, basedOn_copy);
                    // The Result is copied before it reaches the caller.
                    return (Result)Util.copyObject($result, _orb());
                } catch (Throwable $ex) {
                    // The servant's throwable is copied before it is classified.
                    Throwable copyEx = (Throwable)Util.copyObject($ex, _orb());
                    // MergeException passes through with its own type.
                    if (copyEx instanceof MergeException) {
                        throw (MergeException)copyEx;
                    }
                    // AccessException passes through with its own type.
                    if (copyEx instanceof AccessException) {
                        throw (AccessException)copyEx;
                    }
                    // Any other throwable is wrapped for the client side.
                    throw Util.wrapException(copyEx);
                } finally {
                    // Releases the servant taken by _servant_preinvoke on every exit from the try.
                    _servant_postinvoke($so);
                }
            }
        }
        } catch (Throwable undeclared$) {
            // Rethrows whatever left the loop without requiring it to be declared.
            throw rethrow$(undeclared$);
        }
    } // getMergeReadySystems

    /**
     * Sends connection data, a ReposPackage, an int and a String, and returns the ConnectionData
     * the server sends back. Neither path updates the caller's own connectionData object, so
     * callers must use the returned value.
     */
    public ConnectionData assignUnmergedRecords(ConnectionData connectionData, ReposPackage reposPackage, int i, java.lang.String string) throws MergeException, AccessException {
        // Every throwable from the loop, checked or not, reaches rethrow$ below.
        try {
            // retried until the call completes; a remarshal request or a missing local servant starts over
            while (true) {
                // Remote branch first; the else branch below handles a collocated servant.
                if(!Util.isLocal(this)) {
                    // Reply stream of this attempt, released in the finally block.
                    InputStream in = null;
                    try {
                        // Opens the request; true asks the ORB to deliver the reply to _invoke.
                        OutputStream out = (OutputStream)_request("assignUnmergedRecords",true);
                        // The same lazy Class cache as the ternary form used elsewhere, written
                        // out in steps: read the field, load the class on null, store it back.
                        Class cl = class$com$delos$cmx$server$datalayer$ConnectionData;
                        if(cl == null) {
                            cl = class$("com.torsanor.cmx.server.datalayer.ConnectionData");
                            class$com$delos$cmx$server$datalayer$ConnectionData = cl;
                        }
                        // First argument, written with the class just resolved.
                        out.write_value((Serializable)connectionData,cl);
                        // The local cl is reused for each argument's Class; each assignment
                        // re-reads the matching static cache.
                        cl = class$com$delos$cmx$server$datalayer$repository$table$ReposPackage;
                        if(cl == null) {
                            cl = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage");
                            class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = cl;
                        }
                        // Second argument, the package, written as a value.
                        out.write_value((Serializable)reposPackage,cl);
                        // The int goes out as an IDL long, which is 32 bits like a Java int, so
                        // the whole range of i survives; i = 70000 arrives as 70000.
                        out.write_long(i);
                        // The String is sent as a value of class String rather than through
                        // write_string.
                        cl = class$java$lang$String;
                        if(cl == null) {
                            cl = class$("java.lang.String");
                            class$java$lang$String = cl;
                        }
                        // Fourth and last argument. The server reads connectionData, reposPackage,
                        // i and string in exactly this order.
                        out.write_value(string,cl);
                        in = (InputStream)_invoke(out);
                        // The return type is also ConnectionData, so the first argument's cache
                        // also serves the result.
                        cl = class$com$delos$cmx$server$datalayer$ConnectionData;
                        if(cl == null) {
                            cl = class$("com.torsanor.cmx.server.datalayer.ConnectionData");
                            class$com$delos$cmx$server$datalayer$ConnectionData = cl;
                        }
                        // Returns the server's ConnectionData read from the reply.
                        return (ConnectionData)in.read_value(cl);
                    } catch(ApplicationException e) {
                        in = (InputStream)e.getInputStream();
                        // The exception id precedes the exception value in the reply body.
                        String id = in.read_string();
                        // MergeException id: the rest of the body is decoded as that type.
                        if(id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                            // The cache is loaded in the same three steps as above before the
                            // exception value is read.
                            Class cl = class$com$delos$cmx$server$datalayer$merge$MergeException;
                            if(cl == null) {
                                cl = class$("com.torsanor.cmx.server.datalayer.merge.MergeException");
                                class$com$delos$cmx$server$datalayer$merge$MergeException = cl;
                            }
                            // Throws the decoded MergeException as itself.
                            throw (MergeException)in.read_value(cl);
                        }
                        // AccessException id: decoded and thrown the same way.
                        if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            Class cl = class$com$delos$cmx$server$datalayer$repository$security$AccessException;
                            if(cl == null) {
                                cl = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException");
                                class$com$delos$cmx$server$datalayer$repository$security$AccessException = cl;
                            }
                            throw (AccessException)in.read_value(cl);
                        }
                        // Undeclared id: reported as UnexpectedException naming it.
                        throw new UnexpectedException(id);
                    } catch(RemarshalException e) {
                        // Restart the loop so the request is built and sent again.
                        continue;
                    } catch(SystemException e) {
                        // System exceptions become RemoteException.
                        throw Util.mapSystemException(e);
                    } finally {
                        // Releases the reply stream of this attempt.
                        _releaseReply(in);
                    }
                } else {
                    // Local branch: the servant is used only when the lookup returns non-null.
                    ServantObject so = _servant_preinvoke("assignUnmergedRecords",class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                    // A null servant skips this block; the loop body then ends and the next pass
                    // starts.
                    if(so != null) {
                        try {
                            // Only the two object arguments are copied. i is a primitive and the
                            // String is immutable, so both are passed as they are.
                            Object args[] = Util.copyObjects(new Object[]{
                                            connectionData
                                            ,reposPackage
                                            }
                                            ,_orb());
                            // Index 0 of the copied array is the connection data.
                            ConnectionData connectionDataCopy = (ConnectionData)args[0];
                            // Index 1 is the package.
                            ReposPackage reposPackageCopy = (ReposPackage)args[1];
                            // The servant works on the copies.
                            ConnectionData _result = ((com.torsanor.cmx.server.admin.AdminMerge)so.servant).assignUnmergedRecords(connectionDataCopy,reposPackageCopy,i,string);
                            // The result is copied back through the ORB.
                            return (ConnectionData)Util.copyObject(_result,_orb());
                        } catch(Throwable e) {
                            // The catch parameter is overwritten with its copy, so the checks and
                            // the wrap below see only the copied exception.
                            e = (Throwable)Util.copyObject(e,_orb());
                            // Declared MergeException keeps its type.
                            if(e instanceof MergeException) throw (MergeException)e;
                            // Declared AccessException keeps its type.
                            if(e instanceof AccessException) throw (AccessException)e;
                            // Anything else is wrapped for the client side.
                            throw Util.wrapException(e);
                        } finally {
                            // Matches the successful preinvoke on every exit from the local call.
                            _servant_postinvoke(so);
                        }
                    }
                }
            }
        } catch(Throwable undeclared$) {
            // Lets checked exceptions the interface does not declare leave the method.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends connection data and the ReposBaseObject mi, and returns the ConnectionData the server
     * replies with. The steps match assignUnmergedRecords without the scalar arguments.
     */
    public ConnectionData clearAssignedUnmergedRecords(ConnectionData connectionData, ReposBaseObject mi) throws MergeException, AccessException {
        // Catch-all around the loop; see rethrow$.
        try {
            // retried until the call completes; a remarshal request or a missing local servant starts over
            while (true) {
                // The remote path is taken whenever the servant is not collocated.
                if(!Util.isLocal(this)) {
                    // Stays null unless a reply or an exception reply arrives.
                    InputStream in = null;
                    try {
                        // Operation name as dispatched by the server.
                        OutputStream out = (OutputStream)_request("clearAssignedUnmergedRecords",true);
                        // Resolves and caches the ConnectionData class before writing the first
                        // argument.
                        Class cl = class$com$delos$cmx$server$datalayer$ConnectionData;
                        if(cl == null) {
                            cl = class$("com.torsanor.cmx.server.datalayer.ConnectionData");
                            class$com$delos$cmx$server$datalayer$ConnectionData = cl;
                        }
                        // First argument, the connection data.
                        out.write_value((Serializable)connectionData,cl);
                        // Reuses cl for the ReposBaseObject class cache.
                        cl = class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject;
                        if(cl == null) {
                            cl = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject");
                            class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = cl;
                        }
                        // Second argument, mi, written with its declared class.
                        out.write_value((Serializable)mi,cl);
                        in = (InputStream)_invoke(out);
                        // The same ConnectionData cache is used to read the result.
                        cl = class$com$delos$cmx$server$datalayer$ConnectionData;
                        if(cl == null) {
                            cl = class$("com.torsanor.cmx.server.datalayer.ConnectionData");
                            class$com$delos$cmx$server$datalayer$ConnectionData = cl;
                        }
                        // Result value decoded from the reply.
                        return (ConnectionData)in.read_value(cl);
                    } catch(ApplicationException e) {
                        in = (InputStream)e.getInputStream();
                        // Repository id of the thrown exception.
                        String id = in.read_string();
                        // MergeException case.
                        if(id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                            Class cl = class$com$delos$cmx$server$datalayer$merge$MergeException;
                            if(cl == null) {
                                cl = class$("com.torsanor.cmx.server.datalayer.merge.MergeException");
                                class$com$delos$cmx$server$datalayer$merge$MergeException = cl;
                            }
                            // Throws the decoded MergeException.
                            throw (MergeException)in.read_value(cl);
                        }
                        // AccessException case.
                        if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            Class cl = class$com$delos$cmx$server$datalayer$repository$security$AccessException;
                            if(cl == null) {
                                cl = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException");
                                class$com$delos$cmx$server$datalayer$repository$security$AccessException = cl;
                            }
                            // Throws the decoded AccessException.
                            throw (AccessException)in.read_value(cl);
                        }
                        // Unknown id wrapped in UnexpectedException.
                        throw new UnexpectedException(id);
                    } catch(RemarshalException e) {
                        // Resend on a remarshal request.
                        continue;
                    } catch(SystemException e) {
                        // Map ORB system failures.
                        throw Util.mapSystemException(e);
                    } finally {
                        // Release the reply stream.
                        _releaseReply(in);
                    }
                } else {
                    // Collocated servant lookup for this operation name.
                    ServantObject so = _servant_preinvoke("clearAssignedUnmergedRecords",class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                    // With no servant the block is skipped and the loop runs again.
                    if(so != null) {
                        try {
                            // Both object arguments are copied together, keeping any object they
                            // share shared in the copies.
                            Object args[] = Util.copyObjects(new Object[]{
                                            connectionData
                                            ,mi
                                            }
                                            ,_orb());
                            // The copied connection data.
                            ConnectionData connectionDataCopy = (ConnectionData)args[0];
                            // The copied mi.
                            ReposBaseObject miCopy = (ReposBaseObject)args[1];
                            // Direct call on the servant with the copies.
                            ConnectionData _result = ((com.torsanor.cmx.server.admin.AdminMerge)so.servant).clearAssignedUnmergedRecords(connectionDataCopy,miCopy);
                            // The returned ConnectionData is copied before the caller sees it.
                            return (ConnectionData)Util.copyObject(_result,_orb());
                        } catch(Throwable e) {
                            // Replaces the caught throwable with its copy.
                            e = (Throwable)Util.copyObject(e,_orb());
                            // MergeException passes through.
                            if(e instanceof MergeException) throw (MergeException)e;
                            // AccessException passes through.
                            if(e instanceof AccessException) throw (AccessException)e;
                            // Others wrapped.
                            throw Util.wrapException(e);
                        } finally {
                            // Always ends the local invocation.
                            _servant_postinvoke(so);
                        }
                    }
                }
            }
        } catch(Throwable undeclared$) {
            // Undeclared checked exceptions leave here.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends connection data, a ReposPackage, two ints and a boolean, and returns the server's
     * QueryResult.
     */
    public QueryResult getUnmergedRecords(ConnectionData connectionData, ReposPackage reposPackage, int i, int i2, boolean status) throws MergeException, AccessException {
        // Catch-all around the loop.
        try {
            // retried until the call completes; a remarshal request or a missing local servant starts over
            while (true) {
                // Remote branch.
                if(!Util.isLocal(this)) {
                    // Reply stream holder for the finally block.
                    InputStream in = null;
                    try {
                        // Plain operation name; no other getUnmergedRecords exists here, so no
                        // signature suffix is needed.
                        OutputStream out = (OutputStream)_request("getUnmergedRecords",true);
                        // Resolve and cache the ConnectionData class.
                        Class cl = class$com$delos$cmx$server$datalayer$ConnectionData;
                        if(cl == null) {
                            cl = class$("com.torsanor.cmx.server.datalayer.ConnectionData");
                            class$com$delos$cmx$server$datalayer$ConnectionData = cl;
                        }
                        // First argument.
                        out.write_value((Serializable)connectionData,cl);
                        // Resolve and cache the ReposPackage class.
                        cl = class$com$delos$cmx$server$datalayer$repository$table$ReposPackage;
                        if(cl == null) {
                            cl = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage");
                            class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = cl;
                        }
                        // Second argument, the package.
                        out.write_value((Serializable)reposPackage,cl);
                        // i and i2 follow as two 32-bit IDL longs; for the call (cd, pkg, 0, 50,
                        // true) this writes 0 and then 50.
                        out.write_long(i);
                        out.write_long(i2);
                        // status goes last as a one-byte IDL boolean, so the example body ends
                        // with 0, 50, true in that order.
                        out.write_boolean(status);
                        in = (InputStream)_invoke(out);
                        // The result uses its own cache, for the QueryResult class.
                        cl = class$com$delos$cmx$server$admin$QueryResult;
                        if(cl == null) {
                            cl = class$("com.torsanor.cmx.server.admin.QueryResult");
                            class$com$delos$cmx$server$admin$QueryResult = cl;
                        }
                        // Decodes the QueryResult.
                        return (QueryResult)in.read_value(cl);
                    } catch(ApplicationException e) {
                        in = (InputStream)e.getInputStream();
                        // Repository id of the exception.
                        String id = in.read_string();
                        // MergeException case.
                        if(id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                            Class cl = class$com$delos$cmx$server$datalayer$merge$MergeException;
                            if(cl == null) {
                                cl = class$("com.torsanor.cmx.server.datalayer.merge.MergeException");
                                class$com$delos$cmx$server$datalayer$merge$MergeException = cl;
                            }
                            // Throws it.
                            throw (MergeException)in.read_value(cl);
                        }
                        // AccessException case.
                        if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            Class cl = class$com$delos$cmx$server$datalayer$repository$security$AccessException;
                            if(cl == null) {
                                cl = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException");
                                class$com$delos$cmx$server$datalayer$repository$security$AccessException = cl;
                            }
                            // Throws it.
                            throw (AccessException)in.read_value(cl);
                        }
                        // Undeclared id.
                        throw new UnexpectedException(id);
                    } catch(RemarshalException e) {
                        // Resend.
                        continue;
                    } catch(SystemException e) {
                        // Map system exception.
                        throw Util.mapSystemException(e);
                    } finally {
                        // Release reply.
                        _releaseReply(in);
                    }
                } else {
                    // Local servant lookup.
                    ServantObject so = _servant_preinvoke("getUnmergedRecords",class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                    // No servant: fall through and loop.
                    if(so != null) {
                        try {
                            // Copies only the object arguments; i, i2 and status are primitives
                            // and go to the servant unchanged.
                            Object args[] = Util.copyObjects(new Object[]{
                                            connectionData
                                            ,reposPackage
                                            }
                                            ,_orb());
                            // Copied connection data.
                            ConnectionData connectionDataCopy = (ConnectionData)args[0];
                            // Copied package.
                            ReposPackage reposPackageCopy = (ReposPackage)args[1];
                            // The servant runs with the copies and the original primitive values.
                            QueryResult _result = ((com.torsanor.cmx.server.admin.AdminMerge)so.servant).getUnmergedRecords(connectionDataCopy,reposPackageCopy,i,i2,status);
                            // Copies the QueryResult before returning it.
                            return (QueryResult)Util.copyObject(_result,_orb());
                        } catch(Throwable e) {
                            // Uses the copied exception from here on.
                            e = (Throwable)Util.copyObject(e,_orb());
                            // MergeException rethrown.
                            if(e instanceof MergeException) throw (MergeException)e;
                            // AccessException rethrown.
                            if(e instanceof AccessException) throw (AccessException)e;
                            // Others wrapped.
                            throw Util.wrapException(e);
                        } finally {
                            // Releases the servant.
                            _servant_postinvoke(so);
                        }
                    }
                }
            }
        } catch(Throwable undeclared$) {
            // Undeclared checked exceptions leave here.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns the server's count as a primitive long. Unlike the methods above, this one tries the
     * local servant first and falls through to the remote code only when Util.isLocal is false.
     */
    public long getUnmergedRecordCount(final ConnectionData connectionData, final ReposBaseObject reposBaseObject) throws MergeException, AccessException {
        // Catch-all around the loop.
        try {
            // Restarted only by a missing servant or a remarshal request.
            while (true) {
                // Local branch first; it always returns, throws or continues.
                if (Util.isLocal(this)) {
                    // The Class cache is read with the null test reversed, to the same effect:
                    // load when null, otherwise reuse.
                    final ServantObject so = this._servant_preinvoke("getUnmergedRecordCount", (_AdminMerge_Stub.class$com$delos$cmx$server$admin$AdminMerge == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")) : _AdminMerge_Stub.class$com$delos$cmx$server$admin$AdminMerge);
                    // No servant: the next pass re-tests locality.
                    if (so == null) {
                        continue;
                    }
                    try {
                        // Only the two object arguments exist here, and both are copied.
                        final Object[] args = { connectionData, reposBaseObject };
                        // One copy call for both arguments preserves any sharing between them.
                        final Object[] copier = Util.copyObjects(args, this._orb());
                        // Copied connection data.
                        final ConnectionData copyConnectionData = (ConnectionData)copier[0];
                        // Copied ReposBaseObject.
                        final ReposBaseObject copyReposBaseObject = (ReposBaseObject)copier[1];
                        // A primitive long needs no copying, so the servant's value is returned
                        // directly.
                        return ((AdminMerge)so.servant).getUnmergedRecordCount(copyConnectionData, copyReposBaseObject);
                    }
                    catch (Throwable ex) {
                        // Copies the exception before classifying it.
                        final Throwable exCopy = (Throwable)Util.copyObject((Object)ex, this._orb());
                        // MergeException rethrown with its type.
                        if (exCopy instanceof MergeException) {
                            throw (MergeException)exCopy;
                        }
                        // AccessException rethrown with its type.
                        if (exCopy instanceof AccessException) {
                            throw (AccessException)exCopy;
                        }
                        // Others wrapped.
                        throw Util.wrapException(exCopy);
                    }
                    finally {
                        // Ends the local invocation.
                        this._servant_postinvoke(so);
                    }
                }
                // Reached only on the remote path, because the local branch above never completes
                // normally.
                InputStream inputStream = null;
                try {
                    // Opens the request for getUnmergedRecordCount.
                    final OutputStream outputStream = (OutputStream)this._request("getUnmergedRecordCount", true);
                    // First argument, the connection data.
                    outputStream.write_value((Serializable)connectionData, (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$ConnectionData == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : _AdminMerge_Stub.class$com$delos$cmx$server$datalayer$ConnectionData);
                    // Second argument, the ReposBaseObject.
                    outputStream.write_value((Serializable)reposBaseObject, (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")) : _AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject);
                    // Sends the request and waits for the reply.
                    inputStream = (InputStream)this._invoke(outputStream);
                    // read_longlong reads a 64-bit IDL long long, matching the Java long return; a
                    // 32-bit read would lose counts above 2147483647.
                    return inputStream.read_longlong();
                }
                catch (ApplicationException ex) {
                    // Reading the exception reply can itself raise a SystemException. Sibling
                    // catch clauses of the outer try do not see exceptions thrown inside this
                    // handler, so this inner try maps them itself.
                    try {
                        // Switches to the exception reply stream so that the finally block
                        // releases it.
                        inputStream = (InputStream)ex.getInputStream();
                        // Repository id of the thrown exception.
                        final String id = inputStream.read_string();
                        // MergeException case.
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                            throw (MergeException)inputStream.read_value((_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$merge$MergeException == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")) : _AdminMerge_Stub.class$com$delos$cmx$server$datalayer$merge$MergeException);
                        }
                        // AccessException case.
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)inputStream.read_value((_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : _AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException);
                        }
                        // Undeclared id.
                        throw new UnexpectedException(id);
                    }
                    catch (SystemException ex5) {
                        // SystemException raised while decoding the exception reply.
                        throw Util.mapSystemException(ex5);
                    }
                }
                catch (RemarshalException ex2) {
                    // Resend the request.
                    continue;
                }
                catch (SystemException ex3) {
                    // SystemException raised while sending or reading the normal reply.
                    throw Util.mapSystemException(ex3);
                }
                finally {
                    // Releases whichever reply stream was obtained.
                    this._releaseReply(inputStream);
                }
            }
        }
        catch (Throwable undeclared) {
            // passes checked remote exceptions on without declaring them
            throw rethrow$(undeclared);
        }
    }
    
    /**
     * Sends connection data and a ReposPackage and returns the server's Result. It is ordered like
     * getUnmergedRecordCount: local servant first, remote code after it.
     */
    public Result getAssignedUnmergedRecordsCount(final ConnectionData connectionData, final ReposPackage reposPackage) throws MergeException, AccessException {
        // Catch-all around the loop.
        try {
            // Loops on a missing servant or a remarshal request.
            while (true) {
                // Local path first.
                if (Util.isLocal(this)) {
                    // Servant lookup with the reversed-ternary Class cache.
                    final ServantObject so = this._servant_preinvoke("getAssignedUnmergedRecordsCount", (_AdminMerge_Stub.class$com$delos$cmx$server$admin$AdminMerge == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")) : _AdminMerge_Stub.class$com$delos$cmx$server$admin$AdminMerge);
                    // No servant: retry.
                    if (so == null) {
                        continue;
                    }
                    try {
                        // Both object arguments go into one array.
                        final Object[] args = { connectionData, reposPackage };
                        // A single copy call keeps any sharing between them.
                        final Object[] copier = Util.copyObjects(args, this._orb());
                        // Copied connection data.
                        final ConnectionData copyConnectionData = (ConnectionData)copier[0];
                        // Copied package.
                        final ReposPackage copyReposPackage = (ReposPackage)copier[1];
                        // Servant call on the copies.
                        final Result result = ((AdminMerge)so.servant).getAssignedUnmergedRecordsCount(copyConnectionData, copyReposPackage);
                        // The Result is copied before it is returned.
                        return (Result)Util.copyObject((Object)result, this._orb());
                    }
                    catch (Throwable ex) {
                        // Copies the thrown object.
                        final Throwable exCopy = (Throwable)Util.copyObject((Object)ex, this._orb());
                        // MergeException rethrown.
                        if (exCopy instanceof MergeException) {
                            throw (MergeException)exCopy;
                        }
                        // AccessException rethrown.
                        if (exCopy instanceof AccessException) {
                            throw (AccessException)exCopy;
                        }
                        // Others wrapped.
                        throw Util.wrapException(exCopy);
                    }
                    finally {
                        // Ends the local invocation.
                        this._servant_postinvoke(so);
                    }
                }
                // The remote path starts here, reached only when the target is not local.
                InputStream inputStream = null;
                try {
                    // Opens the request.
                    final OutputStream outputStream = (OutputStream)this._request("getAssignedUnmergedRecordsCount", true);
                    // First argument.
                    outputStream.write_value((Serializable)connectionData, (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$ConnectionData == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : _AdminMerge_Stub.class$com$delos$cmx$server$datalayer$ConnectionData);
                    // Second argument.
                    outputStream.write_value((Serializable)reposPackage, (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$table$ReposPackage == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")) : _AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$table$ReposPackage);
                    // Sends the request and gets the reply stream.
                    inputStream = (InputStream)this._invoke(outputStream);
                    // Decodes the Result.
                    return (Result)inputStream.read_value((_AdminMerge_Stub.class$com$delos$cmx$server$admin$Result == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : _AdminMerge_Stub.class$com$delos$cmx$server$admin$Result);
                }
                catch (ApplicationException ex2) {
                    // Inner try so that SystemExceptions raised while reading the exception reply
                    // are mapped as well.
                    try {
                        // Exception reply stream, later released by the finally block.
                        inputStream = (InputStream)ex2.getInputStream();
                        // Repository id.
                        final String id = inputStream.read_string();
                        // MergeException case.
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                            throw (MergeException)inputStream.read_value((_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$merge$MergeException == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")) : _AdminMerge_Stub.class$com$delos$cmx$server$datalayer$merge$MergeException);
                        }
                        // AccessException case.
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)inputStream.read_value((_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : _AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException);
                        }
                        // Undeclared id.
                        throw new UnexpectedException(id);
                    }
                    catch (SystemException ex5) {
                        // Maps failures raised while decoding.
                        throw Util.mapSystemException(ex5);
                    }
                }
                catch (RemarshalException ex3) {
                    // Resend.
                    continue;
                }
                catch (SystemException ex4) {
                    // Maps failures raised while sending.
                    throw Util.mapSystemException(ex4);
                }
                finally {
                    // Releases the reply.
                    this._releaseReply(inputStream);
                }
            }
        }
        catch (Throwable undeclared) {
            // passes checked remote exceptions on without declaring them
            throw rethrow$(undeclared);
        }
    }
    
    /**
     * First of two getMatchedRecords overloads, taking a String, two ints and a boolean after the
     * package. Because the name is shared, both paths use the longer operation name that lists the
     * argument types.
     */
    public QueryResult getMatchedRecords(final ConnectionData connectionData, final ReposPackage reposPackage, final String s, final int n, final int n2, final boolean b) throws MergeException, AccessException {
        // Catch-all around the loop.
        try {
            // Loops on a missing servant or a remarshal request.
            while (true) {
                // Local servant path first.
                if (Util.isLocal(this)) {
                    // The operation name must match the skeleton's name exactly, overload suffix
                    // included, or the call reaches no method. The suffix lists the argument
                    // types, so changing this method's signature means changing the name here, in
                    // the _request call below and on the server side.
                    final ServantObject so = this._servant_preinvoke("getMatchedRecords__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposPackage__CORBA_WStringValue__long__long__boolean", (_AdminMerge_Stub.class$com$delos$cmx$server$admin$AdminMerge == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")) : _AdminMerge_Stub.class$com$delos$cmx$server$admin$AdminMerge);
                    // No servant: try the whole call again.
                    if (so == null) {
                        continue;
                    }
                    try {
                        // Only the connection data and the package are copied; s is immutable and
                        // n, n2 and b are primitives.
                        final Object[] args = { connectionData, reposPackage };
                        // One copy call for both, preserving shared references.
                        final Object[] copier = Util.copyObjects(args, this._orb());
                        // Copied connection data.
                        final ConnectionData copyConnectionData = (ConnectionData)copier[0];
                        // Copied package.
                        final ReposPackage copyReposPackage = (ReposPackage)copier[1];
                        // Servant call on the copies.
                        final QueryResult result = ((AdminMerge)so.servant).getMatchedRecords(copyConnectionData, copyReposPackage, s, n, n2, b);
                        // The QueryResult is copied before it is returned.
                        return (QueryResult)Util.copyObject((Object)result, this._orb());
                    }
                    catch (Throwable ex) {
                        // Copies the servant's exception.
                        final Throwable exCopy = (Throwable)Util.copyObject((Object)ex, this._orb());
                        // MergeException rethrown.
                        if (exCopy instanceof MergeException) {
                            throw (MergeException)exCopy;
                        }
                        // AccessException rethrown.
                        if (exCopy instanceof AccessException) {
                            throw (AccessException)exCopy;
                        }
                        // Others wrapped.
                        throw Util.wrapException(exCopy);
                    }
                    finally {
                        // Ends the local invocation.
                        this._servant_postinvoke(so);
                    }
                }
                // Remote path, reached only when the target is not collocated.
                InputStream inputStream = null;
                try {
                    // Same overload-specific name as the local lookup above.
                    final OutputStream outputStream = (OutputStream)this._request("getMatchedRecords__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposPackage__CORBA_WStringValue__long__long__boolean", true);
                    // First argument, the connection data.
                    outputStream.write_value((Serializable)connectionData, (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$ConnectionData == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : _AdminMerge_Stub.class$com$delos$cmx$server$datalayer$ConnectionData);
                    // Second argument, the package.
                    outputStream.write_value((Serializable)reposPackage, (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$table$ReposPackage == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")) : _AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$table$ReposPackage);
                    // s is written as a value of class String, the argument the CORBA_WStringValue
                    // part of the operation name lists.
                    outputStream.write_value((Serializable)s, (_AdminMerge_Stub.class$java$lang$String == null) ? (_AdminMerge_Stub.class$java$lang$String = class$("java.lang.String")) : _AdminMerge_Stub.class$java$lang$String);
                    // n goes out as a 32-bit IDL long, matching the first long in the name suffix.
                    outputStream.write_long(n);
                    // n2 is the second long.
                    outputStream.write_long(n2);
                    // b is the final boolean, so the wire order matches the long__long__boolean
                    // ending of the operation name.
                    outputStream.write_boolean(b);
                    // Sends the request.
                    inputStream = (InputStream)this._invoke(outputStream);
                    // Decodes the QueryResult.
                    return (QueryResult)inputStream.read_value((_AdminMerge_Stub.class$com$delos$cmx$server$admin$QueryResult == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$admin$QueryResult = class$("com.torsanor.cmx.server.admin.QueryResult")) : _AdminMerge_Stub.class$com$delos$cmx$server$admin$QueryResult);
                }
                catch (ApplicationException ex2) {
                    // Inner try maps SystemExceptions raised while decoding the exception reply.
                    try {
                        // Exception reply stream.
                        inputStream = (InputStream)ex2.getInputStream();
                        // Repository id.
                        final String id = inputStream.read_string();
                        // MergeException case.
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                            throw (MergeException)inputStream.read_value((_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$merge$MergeException == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")) : _AdminMerge_Stub.class$com$delos$cmx$server$datalayer$merge$MergeException);
                        }
                        // AccessException case.
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)inputStream.read_value((_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : _AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException);
                        }
                        // Undeclared id.
                        throw new UnexpectedException(id);
                    }
                    catch (SystemException ex5) {
                        // Maps decoding failures.
                        throw Util.mapSystemException(ex5);
                    }
                }
                catch (RemarshalException ex3) {
                    // Resend after a remarshal request.
                    continue;
                }
                catch (SystemException ex4) {
                    // Maps sending failures.
                    throw Util.mapSystemException(ex4);
                }
                finally {
                    // Releases the reply.
                    this._releaseReply(inputStream);
                }
            }
        }
        catch (Throwable undeclared) {
            // passes checked remote exceptions on without declaring them
            throw rethrow$(undeclared);
        }
    }

    //-----------------------------------------------------------------
    //    Public methods
    //-----------------------------------------------------------------
    public QueryResult getMatchedRecords (ConnectionData cnxData,
                                          ReposPackage reposPack,
                                          SelectStatementBuilder matchedFilter,
                                          String onHoldFilter,
                                          int pageStartPos, 
                                          int pageSize,
                                          boolean fetch)
        throws MergeException, AccessException
    {
        // Catch-all for the second getMatchedRecords overload, which adds a SelectStatementBuilder
        // before the String. Unlike the loop-based methods, it retries by calling itself, so each
        // remarshal request or missing servant adds a stack frame until an attempt completes.
        try {
            // Remote branch; the else below handles a collocated servant.
            if (!Util.isLocal(this)) {
                // Declared outside both try blocks so the outer finally can release it.
                InputStream _in = null;
                // The outer try maps SystemException from any step below, including failures while
                // reading an exception reply.
                try {
                    // The inner try covers marshalling, invocation and decoding of user
                    // exceptions.
                    try {
                        // 
                        // Marshal the call.
                        // 
                        OutputStream _out 
                            = (OutputStream) _request ("getMatchedRecords__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposPackage__com_torsanor_util_database_sql_SelectStatementBuilder__CORBA_WStringValue__long__long__boolean", true);

                        // First argument, the connection data, written with its declared class.
                        _out.write_value ((Serializable) cnxData, 
                                          class$com$delos$cmx$server$datalayer$ConnectionData != null 
                                           ? class$com$delos$cmx$server$datalayer$ConnectionData 
                                           : (class$com$delos$cmx$server$datalayer$ConnectionData 
                                           = class$ ("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // Second argument, the package.
                        _out.write_value ((Serializable) reposPack, 
                                          class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null 
                                           ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage 
                                           : (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage 
                                           = class$ ("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));
                        // The filter builder travels as a value of its declared class, so the
                        // server gets its own copy of the builder.
                        _out.write_value ((Serializable) matchedFilter, 
                                          class$com$delos$util$database$sql$SelectStatementBuilder != null 
                                           ? class$com$delos$util$database$sql$SelectStatementBuilder 
                                           : (class$com$delos$util$database$sql$SelectStatementBuilder 
                                           = class$ ("com.torsanor.util.database.sql.SelectStatementBuilder")));
                        // onHoldFilter is written as a String value.
                        _out.write_value ((Serializable) onHoldFilter, 
                                          class$java$lang$String != null 
                                           ? class$java$lang$String 
                                           : (class$java$lang$String 
                                           = class$ ("java.lang.String")));
                        // pageStartPos as a 32-bit IDL long.
                        _out.write_long (pageStartPos);
                        // pageSize as a 32-bit IDL long; for a second page of 25 rows a caller
                        // would pass 25 and 25 here if positions count from 0.
                        _out.write_long (pageSize);
                        // fetch goes last, matching the boolean at the end of the operation name.
                        _out.write_boolean (fetch);

                        // 
                        // Call request.
                        // 
                        _in = (InputStream) _invoke (_out);

                        // 
                        // Get the result.
                        // 
                        return (QueryResult) 
                            _in.read_value (class$com$delos$cmx$server$admin$QueryResult != null ? class$com$delos$cmx$server$admin$QueryResult 
                                            : (class$com$delos$cmx$server$admin$QueryResult = class$("com.torsanor.cmx.server.admin.QueryResult")));
                    } catch (ApplicationException _ex) {
                        // Switches to the exception reply so the finally block releases it.
                        _in = (InputStream) _ex.getInputStream ();
                        // Repository id.
                        String _id = _in.read_string();
                            // The if/else chain reads the exception value only when its id
                            // matches; any other id falls through to UnexpectedException.
                            if (_id.equals ("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0"))
                                throw (MergeException) _in.read_value (class$com$delos$cmx$server$datalayer$merge$MergeException != null ? class$com$delos$cmx$server$datalayer$merge$MergeException 
                                            : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                            else if (_id.equals ("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException) _in.read_value (class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException 
                                            : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            // Undeclared id.
                            throw new UnexpectedException (_id);
                    } catch (RemarshalException _rm) {
                        // Retries by a recursive call with the original arguments. The outer
                        // finally releases this attempt's reply only after the nested call has
                        // finished.
                        return getMatchedRecords (cnxData, reposPack, matchedFilter, onHoldFilter, pageStartPos, 
                                                  pageSize, fetch);
                    }
                } catch (SystemException _sysEx) {
                    // Maps system exceptions from either try level.
                    throw Util.mapSystemException(_sysEx);
                } finally {
                    // Releases the reply of this attempt.
                    this._releaseReply (_in);
                }
            } else { // local
                // The local lookup uses the same overload-specific operation name as the remote
                // request.
                ServantObject _so 
                    = _servant_preinvoke ("getMatchedRecords__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposPackage__com_torsanor_util_database_sql_SelectStatementBuilder__CORBA_WStringValue__long__long__boolean", 
                        class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge 
                                        : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                // Checks whether a collocated servant was returned.
                if (_so == null) {
                    // No local servant available: try the call again.
                    return getMatchedRecords (cnxData, reposPack, matchedFilter, onHoldFilter, pageStartPos, 
                                              pageSize, fetch);
                }
                // The three object arguments are copied together, preserving sharing among them.
                // onHoldFilter is an immutable String and the ints and boolean are primitives, so
                // they go in unchanged.
                try {
                    // 
                    // Copy the in/inout arguments.
                    // 
                    Object[] _inputs = Util.copyObjects (new Object[] {cnxData, reposPack, matchedFilter}, _orb());
                    // 
                    // Get the result.
                    // 
                    QueryResult _result = ((AdminMerge)_so.servant).
                                                getMatchedRecords ((ConnectionData)_inputs[0], 
                                                                   (ReposPackage)_inputs[1],
                                                                   (SelectStatementBuilder) _inputs[2],
                                                                   onHoldFilter,
                                                                   pageStartPos, 
                                                                   pageSize,
                                                                   fetch);

                    // The QueryResult is copied before it is returned.
                    return (QueryResult)Util.copyObject (_result, _orb());
                } catch (Throwable _ex) {
                    // The copy is held as Object and cast only where it is thrown.
                    Object _exCopy = Util.copyObject (_ex, _orb());
                    // MergeException is checked before AccessException.
                    if (_exCopy instanceof MergeException)
                        throw (MergeException)_exCopy;
                    else if (_exCopy instanceof AccessException)
                        throw (AccessException)_exCopy;
                    // 
                    // Chain the exception raised by the servant.
                    // 
                    throw Util.wrapException ((Throwable) _exCopy);
                } finally {
                    // Releases the servant.
                    _servant_postinvoke (_so);
                }
            } // local
        } catch (Throwable undeclared$) {
            // Undeclared checked exceptions leave here.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends connection data, a ReposPackage, a String id and paging values and returns the
     * server's QueryResult. Like the previous method, it retries by recursion instead of looping.
     */
    public QueryResult getMatchedRecordsForMatchedRecord (ConnectionData cnxData, 
                                                          ReposPackage reposPack,
                                                          String matchedId,
                                                          int pageStartPos, int pageSize,
                                                          boolean fetch)
        throws MergeException, AccessException
    {
        // Catch-all around both paths.
        try {
            // Remote branch.
            if (!Util.isLocal(this)) {
                // Reply stream holder for the outer finally.
                InputStream _in = null;
                // The outer try maps SystemException from every step below.
                try {
                    // The inner try handles user exceptions and remarshal requests.
                    try {
                        // 
                        // Marshal the call.
                        // 
                        OutputStream _out 
                            = (OutputStream) _request ("getMatchedRecordsForMatchedRecord", true);

                        // First argument.
                        _out.write_value ((Serializable) cnxData, 
                                          class$com$delos$cmx$server$datalayer$ConnectionData != null 
                                           ? class$com$delos$cmx$server$datalayer$ConnectionData 
                                           : (class$com$delos$cmx$server$datalayer$ConnectionData 
                                           = class$ ("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // Second argument.
                        _out.write_value ((Serializable) reposPack, 
                                          class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null 
                                           ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage 
                                           : (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage 
                                           = class$ ("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));
                        // matchedId is sent as a String value.
                        _out.write_value ((Serializable) matchedId, 
                                          class$java$lang$String != null 
                                           ? class$java$lang$String 
                                           : (class$java$lang$String 
                                           = class$ ("java.lang.String")));
                        // pageStartPos as a 32-bit long.
                        _out.write_long (pageStartPos);
                        // pageSize as a 32-bit long.
                        _out.write_long (pageSize);
                        // fetch as a boolean, last.
                        _out.write_boolean (fetch);

                        // 
                        // Call request.
                        // 
                        _in = (InputStream) _invoke (_out);

                        // 
                        // Get the result.
                        // 
                        return (QueryResult) 
                            _in.read_value (class$com$delos$cmx$server$admin$QueryResult != null ? class$com$delos$cmx$server$admin$QueryResult 
                                            : (class$com$delos$cmx$server$admin$QueryResult = class$("com.torsanor.cmx.server.admin.QueryResult")));
                    } catch (ApplicationException _ex) {
                        // Exception reply stream.
                        _in = (InputStream) _ex.getInputStream ();
                        // Repository id.
                        String _id = _in.read_string();
                            // MergeException, otherwise AccessException, otherwise unexpected.
                            if (_id.equals ("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0"))
                                throw (MergeException) _in.read_value (class$com$delos$cmx$server$datalayer$merge$MergeException != null ? class$com$delos$cmx$server$datalayer$merge$MergeException 
                                            : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                            else if (_id.equals ("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException) _in.read_value (class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException 
                                            : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            // Undeclared id.
                            throw new UnexpectedException (_id);
                    } catch (RemarshalException _rm) {
                        // Recursive retry with the same arguments; this frame's finally runs after
                        // the retry returns.
                        return getMatchedRecordsForMatchedRecord (cnxData, reposPack, matchedId, 
                                                                  pageStartPos, pageSize, fetch);
                    }
                } catch (SystemException _sysEx) {
                    // Maps system exceptions.
                    throw Util.mapSystemException(_sysEx);
                } finally {
                    // Releases the reply.
                    this._releaseReply (_in);
                }
            } else { // local
                // Servant lookup with the plain operation name.
                ServantObject _so 
                    = _servant_preinvoke ("getMatchedRecordsForMatchedRecord", 
                        class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge 
                                        : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                // Checks whether a collocated servant was returned.
                if (_so == null) {
                    // No local servant available: try the call again.
                    return getMatchedRecordsForMatchedRecord (cnxData, reposPack, matchedId, 
                                                              pageStartPos, pageSize, fetch);
                }
                // Only cnxData and reposPack are copied; matchedId is a String and the rest are
                // primitives.
                try {
                    // 
                    // Copy the in/inout arguments.
                    // 
                    Object[] _inputs = Util.copyObjects (new Object[] {cnxData, reposPack}, _orb());
                    // 
                    // Get the result.
                    // 
                    QueryResult _result = 
                        ((AdminMerge)_so.servant).
                            getMatchedRecordsForMatchedRecord ((ConnectionData)_inputs[0], 
                                                               (ReposPackage)_inputs[1],
                                                               matchedId, pageStartPos, pageSize,
                                                               fetch);
                    // Copies the QueryResult.
                    return (QueryResult)Util.copyObject (_result, _orb());
                } catch (Throwable _ex) {
                    // Copies the thrown object.
                    Object _exCopy = Util.copyObject (_ex, _orb());
                    // Declared types are rethrown as themselves.
                    if (_exCopy instanceof MergeException)
                        throw (MergeException)_exCopy;
                    else if (_exCopy instanceof AccessException)
                        throw (AccessException)_exCopy;
                    // 
                    // Chain the exception raised by the servant.
                    // 
                    throw Util.wrapException ((Throwable) _exCopy);
                } finally {
                    // Releases the servant.
                    _servant_postinvoke (_so);
                }
            } // local
        } catch (Throwable undeclared$) {
            // Undeclared checked exceptions leave here.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends connection data, a ReposPackage and paging values and returns the server's
     * QueryResult. Retries, as in the two methods above, happen by recursion.
     */
    public QueryResult getOnHoldRecords (ConnectionData cnxData, 
                                          ReposPackage reposPack,
                                          int pageStartPos, 
                                          int pageSize,
                                          boolean fetch)
        throws MergeException, AccessException
    {
        // Catch-all around both paths.
        try {
            // Remote branch.
            if (!Util.isLocal(this)) {
                // Reply stream holder.
                InputStream _in = null;
                // Outer try: SystemException mapping for everything inside.
                try {
                    // Inner try: user exceptions and remarshal requests.
                    try {
                        // 
                        // Marshal the call.
                        // 
                        OutputStream _out 
                            = (OutputStream) _request ("getOnHoldRecords", true);
                        // First argument.
                        _out.write_value ((Serializable) cnxData, 
                                          class$com$delos$cmx$server$datalayer$ConnectionData != null 
                                           ? class$com$delos$cmx$server$datalayer$ConnectionData 
                                           : (class$com$delos$cmx$server$datalayer$ConnectionData 
                                           = class$ ("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // Second argument.
                        _out.write_value ((Serializable) reposPack, 
                                          class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null 
                                           ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage 
                                           : (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage 
                                           = class$ ("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));
                        // pageStartPos as a 32-bit long.
                        _out.write_long (pageStartPos);
                        // pageSize as a 32-bit long.
                        _out.write_long (pageSize);
                        // fetch as a boolean; the server reads these five values in this order.
                        _out.write_boolean (fetch);

                        // 
                        // Call request.
                        // 
                        _in = (InputStream) _invoke (_out);
                        // 
                        // Get the result.
                        // 
                        return (QueryResult) 
                            _in.read_value (class$com$delos$cmx$server$admin$QueryResult != null ? class$com$delos$cmx$server$admin$QueryResult 
                                            : (class$com$delos$cmx$server$admin$QueryResult = class$("com.torsanor.cmx.server.admin.QueryResult")));
                    } catch (ApplicationException _ex) {
                        // Exception reply stream.
                        _in = (InputStream) _ex.getInputStream ();
                        // Repository id.
                        String _id = _in.read_string();
                            // Id tested against the declared exceptions in declaration order.
                            if (_id.equals ("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0"))
                                throw (MergeException) _in.read_value (class$com$delos$cmx$server$datalayer$merge$MergeException != null ? class$com$delos$cmx$server$datalayer$merge$MergeException 
                                            : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                            else if (_id.equals ("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException) _in.read_value (class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException 
                                            : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            // Undeclared id.
                            throw new UnexpectedException (_id);
                    } catch (RemarshalException _rm) {
                        // Recursive retry after a remarshal request.
                        return getOnHoldRecords (cnxData, reposPack, pageStartPos, pageSize, fetch);
                    }
                } catch (SystemException _sysEx) {
                    // Maps system exceptions.
                    throw Util.mapSystemException(_sysEx);
                } finally {
                    // Releases the reply after any recursive retry has returned.
                    this._releaseReply (_in);
                }
            } else { // local
                // Servant lookup.
                ServantObject _so = _servant_preinvoke ("getOnHoldRecords", 
                    class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge 
                                        : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                // Checks whether a collocated servant was returned.
                if (_so == null) {
                    // No local servant available: try the call again.
                    return getOnHoldRecords (cnxData, reposPack, pageStartPos, pageSize, fetch);
                }
                // Copies only the two object arguments; the paging values are primitives.
                try {
                    // 
                    // Copy the in/inout arguments.
                    // 
                    Object[] _inputs = Util.copyObjects (new Object[] {cnxData, reposPack}, _orb());
                    // 
                    // Get the result.
                    // 
                    QueryResult _result = ((AdminMerge)_so.servant).
                                                getOnHoldRecords ((ConnectionData) _inputs[0], 
                                                                  (ReposPackage)_inputs[1],
                                                                  pageStartPos, pageSize, fetch);
                    // Copies the QueryResult.
                    return (QueryResult)Util.copyObject (_result, _orb());
                } catch (Throwable _ex) {
                    // Copies the thrown object.
                    Object _exCopy = Util.copyObject (_ex, _orb());
                    // MergeException, then AccessException, rethrown with their types.
                    if (_exCopy instanceof MergeException)
                        throw (MergeException)_exCopy;
                    else if (_exCopy instanceof AccessException)
                        throw (AccessException)_exCopy;
                    // Others wrapped.
                    throw Util.wrapException ((Throwable) _exCopy);
                } finally {
                    // Releases the servant.
                    _servant_postinvoke (_so);
                }
            } // local
        } catch (Throwable undeclared$) {
            // Undeclared checked exceptions leave here.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends connection data, a ReposPackage and two Strings and returns a Result. Besides
     * MergeException and AccessException it declares ReposException, which both paths recognise.
     */
    public Result getMergeInfo(ConnectionData p0, ReposPackage p1, String p2, String p3)
        throws MergeException,AccessException,ReposException
    {
        // Catch-all around the loop; every throwable goes through rethrow$.
        try {
        // Loops on a remarshal request or a missing servant.
        while (true) {
            // Remote branch.
            if (!Util.isLocal(this)) {
                // Reply stream holder.
                InputStream _in = null;
                // Outer try: its SystemException catch also covers failures while reading the
                // exception reply.
                try {
                    // Inner try: the RemarshalException catch below is empty, so control drops to
                    // the end of the loop body and the request is sent again.
                    try {
                        // Opens the request.
                        OutputStream _out = (OutputStream)_request("getMergeInfo",true);
                        // p0, the connection data.
                        _out.write_value((Serializable)p0,(class$com$delos$cmx$server$datalayer$ConnectionData!=null?class$com$delos$cmx$server$datalayer$ConnectionData:(class$com$delos$cmx$server$datalayer$ConnectionData=class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        // p1, the package.
                        _out.write_value((Serializable)p1,(class$com$delos$cmx$server$datalayer$repository$table$ReposPackage!=null?class$com$delos$cmx$server$datalayer$repository$table$ReposPackage:(class$com$delos$cmx$server$datalayer$repository$table$ReposPackage=class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage"))));
                        // p2 is written before p3; both use the shared String class cache.
                        _out.write_value((Serializable)p2,(class$java$lang$String!=null?class$java$lang$String:(class$java$lang$String=class$("java.lang.String"))));
                        // p3 completes the four arguments in the order the server reads them.
                        _out.write_value((Serializable)p3,(class$java$lang$String!=null?class$java$lang$String:(class$java$lang$String=class$("java.lang.String"))));
                        // Sends the request.
                        _in = (InputStream)_invoke(_out);
                        // Decodes the Result.
                        return (Result)_in.read_value((class$com$delos$cmx$server$admin$Result!=null?class$com$delos$cmx$server$admin$Result:(class$com$delos$cmx$server$admin$Result=class$("com.torsanor.cmx.server.admin.Result"))));
                    } catch (ApplicationException _ex) {
                        // Exception reply stream.
                        _in = (InputStream)_ex.getInputStream();
                        // Repository id.
                        String _id = _in.read_string();
                        // An if/else chain: exactly one branch runs, and each ends in a throw.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                            // MergeException.
                            throw (MergeException)_in.read_value((class$com$delos$cmx$server$datalayer$merge$MergeException!=null?class$com$delos$cmx$server$datalayer$merge$MergeException:(class$com$delos$cmx$server$datalayer$merge$MergeException=class$("com.torsanor.cmx.server.datalayer.merge.MergeException"))));
                        } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            // AccessException.
                            throw (AccessException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException!=null?class$com$delos$cmx$server$datalayer$repository$security$AccessException:(class$com$delos$cmx$server$datalayer$repository$security$AccessException=class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
                        } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            // ReposException, the extra declared type of this operation.
                            throw (ReposException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException!=null?class$com$delos$cmx$server$datalayer$repository$ReposException:(class$com$delos$cmx$server$datalayer$repository$ReposException=class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                        } else {
                            // Undeclared id.
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException _rm) {
                        // the request is sent again on the next pass
                    }
                } catch (SystemException _sys) {
                    // Maps system exceptions from every step of the remote attempt.
                    throw Util.mapSystemException(_sys);
                } finally {
                    // Releases the reply.
                    _releaseReply(_in);
                }
            } else {
                // Servant lookup.
                ServantObject _so = _servant_preinvoke("getMergeInfo",(class$com$delos$cmx$server$admin$AdminMerge!=null?class$com$delos$cmx$server$admin$AdminMerge:(class$com$delos$cmx$server$admin$AdminMerge=class$("com.torsanor.cmx.server.admin.AdminMerge"))));
                // Checks whether a collocated servant was returned.
                if (_so == null) {
                    // No servant: retry.
                    continue;
                }
                try {
                    // Only p0 and p1 are copied; p2 and p3 are Strings and are passed as they are.
                    Object[] _args = Util.copyObjects(new Object[]{ p0, p1 }, _orb());
                    // The parameters are overwritten with their copies. This pass always returns
                    // or throws afterwards, so no later pass sees the replaced values.
                    p0 = (ConnectionData)_args[0];
                    p1 = (ReposPackage)_args[1];
                    // The servant works on the copied objects and the original Strings.
                    Result _result = ((AdminMerge)_so.servant).getMergeInfo(p0,p1,p2,p3);
                    // The Result is copied before it is returned.
                    return (Result)Util.copyObject(_result,_orb());
                } catch (Throwable _ex) {
                    // Copies the thrown object.
                    Object _exCopy = Util.copyObject(_ex,_orb());
                    // Tested in declaration order; the first matching type wins.
                    if (_exCopy instanceof MergeException) throw (MergeException)_exCopy;
                    if (_exCopy instanceof AccessException) throw (AccessException)_exCopy;
                    // ReposException is the third declared type.
                    if (_exCopy instanceof ReposException) throw (ReposException)_exCopy;
                    // Others wrapped.
                    throw Util.wrapException((Throwable)_exCopy);
                } finally {
                    // Releases the servant.
                    _servant_postinvoke(_so);
                }
            }
        }
        } catch (Throwable __error) {
            // Every throwable from the loop passes through rethrow$.
            throw rethrow$(__error);
        }
    }

    /**
     * Two-argument mergeData overload: sends connection data and a MergeInfo and returns the
     * ConnectionData the server produces. Because a three-argument mergeData also exists, the
     * operation name carries an argument-type suffix.
     */
    public ConnectionData mergeData(ConnectionData p0, MergeInfo p1)
        throws MergeException,DataAccessException,AccessException
    {
        // Catch-all around the loop.
        try {
        // Loops on a remarshal request or a missing servant.
        while (true) {
            // Remote branch.
            if (!Util.isLocal(this)) {
                // Reply stream holder.
                InputStream _in = null;
                // Outer try for SystemException mapping.
                try {
                    // Inner try; its empty RemarshalException catch leads to the next pass.
                    try {
                        // The suffix lists ConnectionData and MergeInfo. The three-argument
                        // overload's name is longer, which lets the server tell the two apart.
                        OutputStream _out = (OutputStream)_request("mergeData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_merge_MergeInfo",true);
                        // p0, the connection data.
                        _out.write_value((Serializable)p0,(class$com$delos$cmx$server$datalayer$ConnectionData!=null?class$com$delos$cmx$server$datalayer$ConnectionData:(class$com$delos$cmx$server$datalayer$ConnectionData=class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        // p1, the MergeInfo, written with its declared class.
                        _out.write_value((Serializable)p1,(class$com$delos$cmx$server$datalayer$merge$MergeInfo!=null?class$com$delos$cmx$server$datalayer$merge$MergeInfo:(class$com$delos$cmx$server$datalayer$merge$MergeInfo=class$("com.torsanor.cmx.server.datalayer.merge.MergeInfo"))));
                        // Sends the request.
                        _in = (InputStream)_invoke(_out);
                        // Decodes the returned ConnectionData.
                        return (ConnectionData)_in.read_value((class$com$delos$cmx$server$datalayer$ConnectionData!=null?class$com$delos$cmx$server$datalayer$ConnectionData:(class$com$delos$cmx$server$datalayer$ConnectionData=class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    } catch (ApplicationException _ex) {
                        // Exception reply stream.
                        _in = (InputStream)_ex.getInputStream();
                        // Repository id.
                        String _id = _in.read_string();
                        // MergeException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                            throw (MergeException)_in.read_value((class$com$delos$cmx$server$datalayer$merge$MergeException!=null?class$com$delos$cmx$server$datalayer$merge$MergeException:(class$com$delos$cmx$server$datalayer$merge$MergeException=class$("com.torsanor.cmx.server.datalayer.merge.MergeException"))));
                        } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            // DataAccessException, declared by this overload but not by the
                            // three-argument one.
                            throw (DataAccessException)_in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException!=null?class$com$delos$cmx$server$datalayer$access$DataAccessException:(class$com$delos$cmx$server$datalayer$access$DataAccessException=class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                        } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            // AccessException.
                            throw (AccessException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException!=null?class$com$delos$cmx$server$datalayer$repository$security$AccessException:(class$com$delos$cmx$server$datalayer$repository$security$AccessException=class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
                        } else {
                            // Undeclared id.
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException _rm) {
                        // the request is sent again on the next pass
                    }
                } catch (SystemException _sys) {
                    // Maps system exceptions.
                    throw Util.mapSystemException(_sys);
                } finally {
                    // Releases the reply.
                    _releaseReply(_in);
                }
            } else {
                // The local lookup uses the same suffixed name as the remote request.
                ServantObject _so = _servant_preinvoke("mergeData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_merge_MergeInfo",(class$com$delos$cmx$server$admin$AdminMerge!=null?class$com$delos$cmx$server$admin$AdminMerge:(class$com$delos$cmx$server$admin$AdminMerge=class$("com.torsanor.cmx.server.admin.AdminMerge"))));
                // Checks whether a collocated servant was returned.
                if (_so == null) {
                    // No servant: retry.
                    continue;
                }
                try {
                    // Both arguments are copied together, preserving sharing between them.
                    Object[] _args = Util.copyObjects(new Object[]{ p0, p1 }, _orb());
                    // p0 now refers to the copy.
                    p0 = (ConnectionData)_args[0];
                    // p1 now refers to the copy.
                    p1 = (MergeInfo)_args[1];
                    // The servant works on the copies.
                    ConnectionData _result = ((AdminMerge)_so.servant).mergeData(p0,p1);
                    // The returned ConnectionData is copied.
                    return (ConnectionData)Util.copyObject(_result,_orb());
                } catch (Throwable _ex) {
                    // Copies the thrown object.
                    Object _exCopy = Util.copyObject(_ex,_orb());
                    // Tested in declaration order: MergeException, DataAccessException,
                    // AccessException.
                    if (_exCopy instanceof MergeException) throw (MergeException)_exCopy;
                    if (_exCopy instanceof DataAccessException) throw (DataAccessException)_exCopy;
                    if (_exCopy instanceof AccessException) throw (AccessException)_exCopy;
                    // Others wrapped.
                    throw Util.wrapException((Throwable)_exCopy);
                } finally {
                    // Releases the servant.
                    _servant_postinvoke(_so);
                }
            }
        }
        } catch (Throwable __error) {
            // Undeclared checked exceptions leave here.
            throw rethrow$(__error);
        }
    }

    /**
     * Sends connection data and a MergeInfo and returns a Result. The arguments match the
     * two-argument mergeData; ProcessLockedException is added to the declared failures.
     */
    public Result mergeDataAsync(ConnectionData p0, MergeInfo p1)
        throws MergeException,DataAccessException,AccessException,ProcessLockedException
    {
        // Catch-all around the loop.
        try {
        // Loops on a remarshal request or a missing servant.
        while (true) {
            // Remote branch.
            if (!Util.isLocal(this)) {
                // Reply stream holder.
                InputStream _in = null;
                // Outer try for SystemException mapping.
                try {
                    // Inner try; remarshal falls through to the next pass.
                    try {
                        // Plain operation name; no other mergeDataAsync exists here.
                        OutputStream _out = (OutputStream)_request("mergeDataAsync",true);
                        // p0, the connection data.
                        _out.write_value((Serializable)p0,(class$com$delos$cmx$server$datalayer$ConnectionData!=null?class$com$delos$cmx$server$datalayer$ConnectionData:(class$com$delos$cmx$server$datalayer$ConnectionData=class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        // p1, the MergeInfo.
                        _out.write_value((Serializable)p1,(class$com$delos$cmx$server$datalayer$merge$MergeInfo!=null?class$com$delos$cmx$server$datalayer$merge$MergeInfo:(class$com$delos$cmx$server$datalayer$merge$MergeInfo=class$("com.torsanor.cmx.server.datalayer.merge.MergeInfo"))));
                        // Sends the request.
                        _in = (InputStream)_invoke(_out);
                        // Decodes the Result.
                        return (Result)_in.read_value((class$com$delos$cmx$server$admin$Result!=null?class$com$delos$cmx$server$admin$Result:(class$com$delos$cmx$server$admin$Result=class$("com.torsanor.cmx.server.admin.Result"))));
                    } catch (ApplicationException _ex) {
                        // Exception reply stream.
                        _in = (InputStream)_ex.getInputStream();
                        // Repository id.
                        String _id = _in.read_string();
                        // MergeException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                            throw (MergeException)_in.read_value((class$com$delos$cmx$server$datalayer$merge$MergeException!=null?class$com$delos$cmx$server$datalayer$merge$MergeException:(class$com$delos$cmx$server$datalayer$merge$MergeException=class$("com.torsanor.cmx.server.datalayer.merge.MergeException"))));
                        } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            // DataAccessException.
                            throw (DataAccessException)_in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException!=null?class$com$delos$cmx$server$datalayer$access$DataAccessException:(class$com$delos$cmx$server$datalayer$access$DataAccessException=class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                        } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            // AccessException.
                            throw (AccessException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException!=null?class$com$delos$cmx$server$datalayer$repository$security$AccessException:(class$com$delos$cmx$server$datalayer$repository$security$AccessException=class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
                        } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/batch/ProcessLockedEx:1.0")) {
                            // ProcessLockedException, declared only by some operations, this one
                            // included.
                            throw (ProcessLockedException)_in.read_value((class$com$delos$cmx$server$datalayer$batch$ProcessLockedException!=null?class$com$delos$cmx$server$datalayer$batch$ProcessLockedException:(class$com$delos$cmx$server$datalayer$batch$ProcessLockedException=class$("com.torsanor.cmx.server.datalayer.batch.ProcessLockedException"))));
                        } else {
                            // Undeclared id.
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException _rm) {
                        // the request is sent again on the next pass
                    }
                } catch (SystemException _sys) {
                    // Maps system exceptions.
                    throw Util.mapSystemException(_sys);
                } finally {
                    // Releases the reply.
                    _releaseReply(_in);
                }
            } else {
                // Servant lookup.
                ServantObject _so = _servant_preinvoke("mergeDataAsync",(class$com$delos$cmx$server$admin$AdminMerge!=null?class$com$delos$cmx$server$admin$AdminMerge:(class$com$delos$cmx$server$admin$AdminMerge=class$("com.torsanor.cmx.server.admin.AdminMerge"))));
                // Checks whether a collocated servant was returned.
                if (_so == null) {
                    // No servant: retry.
                    continue;
                }
                try {
                    // Copies both arguments together.
                    Object[] _args = Util.copyObjects(new Object[]{ p0, p1 }, _orb());
                    // p0 now refers to the copy.
                    p0 = (ConnectionData)_args[0];
                    // p1 now refers to the copy.
                    p1 = (MergeInfo)_args[1];
                    // Servant call on the copies.
                    Result _result = ((AdminMerge)_so.servant).mergeDataAsync(p0,p1);
                    // The Result is copied.
                    return (Result)Util.copyObject(_result,_orb());
                } catch (Throwable _ex) {
                    // Copies the thrown object.
                    Object _exCopy = Util.copyObject(_ex,_orb());
                    // The four declared types are tested in declaration order.
                    if (_exCopy instanceof MergeException) throw (MergeException)_exCopy;
                    if (_exCopy instanceof DataAccessException) throw (DataAccessException)_exCopy;
                    if (_exCopy instanceof AccessException) throw (AccessException)_exCopy;
                    // ProcessLockedException is the last declared type.
                    if (_exCopy instanceof ProcessLockedException) throw (ProcessLockedException)_exCopy;
                    // Others wrapped.
                    throw Util.wrapException((Throwable)_exCopy);
                } finally {
                    // Releases the servant.
                    _servant_postinvoke(_so);
                }
            }
        }
        } catch (Throwable __error) {
            // Undeclared checked exceptions leave here.
            throw rethrow$(__error);
        }
    }

    /**
     * Three-argument mergeData overload, adding a MergeInfo array. It retries by recursion rather
     * than by looping and declares only MergeException and AccessException.
     */
    public com.torsanor.cmx.server.datalayer.ConnectionData mergeData(com.torsanor.cmx.server.datalayer.ConnectionData data, com.torsanor.cmx.server.datalayer.merge.MergeInfo info, com.torsanor.cmx.server.datalayer.merge.MergeInfo[] infos) throws com.torsanor.cmx.server.datalayer.merge.MergeException, com.torsanor.cmx.server.datalayer.repository.security.AccessException {
        // remote exceptions are not declared by the interface and are rethrown unchecked
        try {
            // Comparing with false is the same test as !Util.isLocal(this).
            if(Util.isLocal(this) == false) {
                // Declared before the try; only the input stream is released in the finally.
                org.omg.CORBA_2_3.portable.OutputStream _request_out = null;
                // Reply stream holder for the finally.
                org.omg.CORBA_2_3.portable.InputStream _request_in = null;
                // Outer try: maps SystemException raised anywhere inside.
                try {
                    // Inner try: user exceptions and remarshal requests.
                    try {
                        // The name suffix describes the array argument in its boxed-sequence form,
                        // which distinguishes this overload from the two-argument one.
                        _request_out = (org.omg.CORBA_2_3.portable.OutputStream)_request("mergeData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_merge_MergeInfo__org_omg_boxedRMI_com_torsanor_cmx_server_datalayer_merge_seq1_MergeInfo",true);
                        // data, the connection data.
                        _request_out.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // info, a single MergeInfo.
                        _request_out.write_value((Serializable)info, class$com$delos$cmx$server$datalayer$merge$MergeInfo != null ? class$com$delos$cmx$server$datalayer$merge$MergeInfo : (class$com$delos$cmx$server$datalayer$merge$MergeInfo = class$("com.torsanor.cmx.server.datalayer.merge.MergeInfo")));
                        // The whole array is written as one value of the array class, resolved by
                        // its binary name.
                        _request_out.write_value((Serializable)infos, array$Lcom$delos$cmx$server$datalayer$merge$MergeInfo != null ? array$Lcom$delos$cmx$server$datalayer$merge$MergeInfo : (array$Lcom$delos$cmx$server$datalayer$merge$MergeInfo = class$("[Lcom.torsanor.cmx.server.datalayer.merge.MergeInfo;")));
                        // Sends the request.
                        _request_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_request_out);
                        // Decodes the returned ConnectionData.
                        return (com.torsanor.cmx.server.datalayer.ConnectionData)_request_in.read_value(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    } catch(org.omg.CORBA.portable.ApplicationException _exception) {
                        // Exception reply stream.
                        _request_in = (org.omg.CORBA_2_3.portable.InputStream)_exception.getInputStream();
                        // Repository id.
                        String _exception_id = _request_in.read_string();
                        // MergeException.
                        if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                            throw (com.torsanor.cmx.server.datalayer.merge.MergeException)_request_in.read_value(class$com$delos$cmx$server$datalayer$merge$MergeException != null ? class$com$delos$cmx$server$datalayer$merge$MergeException : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                        }
                        // AccessException.
                        if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)_request_in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }
                        // Undeclared id.
                        throw new UnexpectedException(_exception_id);
                    } catch(org.omg.CORBA.portable.RemarshalException _exception) {
                        // Recursive retry; the outer finally releases this attempt's reply after
                        // the nested call returns.
                        return mergeData(data, info, infos);
                    }
                } catch(org.omg.CORBA.SystemException _exception) {
                    // Maps system exceptions.
                    throw Util.mapSystemException(_exception);
                } finally {
                    // Releases the reply.
                    _releaseReply(_request_in);
                }
            } else {
                // The local lookup uses the same suffixed name.
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("mergeData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_merge_MergeInfo__org_omg_boxedRMI_com_torsanor_cmx_server_datalayer_merge_seq1_MergeInfo",class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                // Checks whether a collocated servant was returned.
                if(_so == null) {
                    // No servant: retry by recursion.
                    return mergeData(data, info, infos);
                }
                try {
                    // All three arguments, the array included, are gathered for copying.
                    Object _arg_copies[] =  new Object[] {
                        data, info, infos
                    };
                    // One copy call, so MergeInfo objects shared between info and the elements of
                    // infos stay shared in the copies.
                    _arg_copies = Util.copyObjects(_arg_copies,_orb());
                    // data now refers to the copy.
                    data = (com.torsanor.cmx.server.datalayer.ConnectionData)_arg_copies[0];
                    // info now refers to the copy.
                    info = (com.torsanor.cmx.server.datalayer.merge.MergeInfo)_arg_copies[1];
                    // infos now refers to the copied array.
                    infos = (com.torsanor.cmx.server.datalayer.merge.MergeInfo[])_arg_copies[2];
                    // The result is kept as Object and cast after copying.
                    Object _result = ((com.torsanor.cmx.server.admin.AdminMerge)_so.servant).mergeData(data, info, infos);
                    // Copies the result and casts it to ConnectionData.
                    return (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(_result, _orb());
                } catch(Throwable ex) {
                    // Copies the thrown object.
                    Throwable exCopy = (Throwable)Util.copyObject(ex,_orb());
                    // MergeException rethrown.
                    if(exCopy instanceof com.torsanor.cmx.server.datalayer.merge.MergeException)
                        throw (com.torsanor.cmx.server.datalayer.merge.MergeException)exCopy;
                    // AccessException rethrown.
                    if(exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
                    // Others wrapped.
                    throw Util.wrapException(exCopy);
                } finally {
                    // Releases the servant.
                    _servant_postinvoke(_so);
                }
            }
        } catch(Throwable undeclared) {
            // Undeclared checked exceptions leave here.
            throw rethrow$(undeclared);
        }
    }

    /**
     * Sends connection data, a ReposBaseObject and a String array, and returns the ConnectionData
     * the server sends back. Retries happen by recursion.
     */
    public com.torsanor.cmx.server.datalayer.ConnectionData acceptUnmergedRecord(com.torsanor.cmx.server.datalayer.ConnectionData data, com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject object, String strings[]) throws com.torsanor.cmx.server.datalayer.merge.MergeException, com.torsanor.cmx.server.datalayer.repository.security.AccessException {
        // remote exceptions are not declared by the interface and are rethrown unchecked
        try {
            // Remote branch when not collocated.
            if(Util.isLocal(this) == false) {
                // Output stream variable, set by _request below.
                org.omg.CORBA_2_3.portable.OutputStream _request_out = null;
                // Reply stream holder, released in the finally.
                org.omg.CORBA_2_3.portable.InputStream _request_in = null;
                // Outer try for SystemException mapping.
                try {
                    // Inner try for user exceptions and remarshal requests.
                    try {
                        // Plain operation name.
                        _request_out = (org.omg.CORBA_2_3.portable.OutputStream)_request("acceptUnmergedRecord",true);
                        // data, the connection data.
                        _request_out.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // object, the ReposBaseObject.
                        _request_out.write_value((Serializable)object, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                        // The String array goes out as one value of class String[].
                        _request_out.write_value((Serializable)strings, array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
                        // Sends the request.
                        _request_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_request_out);
                        // Decodes the returned ConnectionData.
                        return (com.torsanor.cmx.server.datalayer.ConnectionData)_request_in.read_value(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    } catch(org.omg.CORBA.portable.ApplicationException _exception) {
                        // Exception reply stream.
                        _request_in = (org.omg.CORBA_2_3.portable.InputStream)_exception.getInputStream();
                        // Repository id.
                        String _exception_id = _request_in.read_string();
                        // MergeException.
                        if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                            throw (com.torsanor.cmx.server.datalayer.merge.MergeException)_request_in.read_value(class$com$delos$cmx$server$datalayer$merge$MergeException != null ? class$com$delos$cmx$server$datalayer$merge$MergeException : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                        }
                        // AccessException.
                        if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)_request_in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }
                        // Undeclared id.
                        throw new UnexpectedException(_exception_id);
                    } catch(org.omg.CORBA.portable.RemarshalException _exception) {
                        // Recursive retry after a remarshal request.
                        return acceptUnmergedRecord(data, object, strings);
                    }
                } catch(org.omg.CORBA.SystemException _exception) {
                    // Maps system exceptions.
                    throw Util.mapSystemException(_exception);
                } finally {
                    // Releases the reply.
                    _releaseReply(_request_in);
                }
            } else {
                // Servant lookup.
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("acceptUnmergedRecord",class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                // Checks whether a collocated servant was returned.
                if(_so == null) {
                    // No servant: retry.
                    return acceptUnmergedRecord(data, object, strings);
                }
                try {
                    // The array is copied along with the objects, since the servant could
                    // otherwise write into the caller's array.
                    Object _arg_copies[] =  new Object[] {
                        data, object, strings
                    };
                    // One copy call for all three.
                    _arg_copies = Util.copyObjects(_arg_copies,_orb());
                    // data now refers to the copy.
                    data = (com.torsanor.cmx.server.datalayer.ConnectionData)_arg_copies[0];
                    // object now refers to the copy.
                    object = (com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject)_arg_copies[1];
                    // strings now refers to the copied array.
                    strings = (String[])_arg_copies[2];
                    // Servant call on the copies.
                    Object _result = ((com.torsanor.cmx.server.admin.AdminMerge)_so.servant).acceptUnmergedRecord(data, object, strings);
                    // The result is copied.
                    return (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(_result, _orb());
                } catch(Throwable ex) {
                    // Copies the thrown object.
                    Throwable exCopy = (Throwable)Util.copyObject(ex,_orb());
                    // MergeException rethrown.
                    if(exCopy instanceof com.torsanor.cmx.server.datalayer.merge.MergeException)
                        throw (com.torsanor.cmx.server.datalayer.merge.MergeException)exCopy;
                    // AccessException rethrown.
                    if(exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
                    // Others wrapped.
                    throw Util.wrapException(exCopy);
                } finally {
                    // Releases the servant.
                    _servant_postinvoke(_so);
                }
            }
        } catch(Throwable undeclared) {
            // Undeclared checked exceptions leave here.
            throw rethrow$(undeclared);
        }
    }

    /**
     * Sends connection data and a ReposBaseObject and returns a Result. It declares four failures
     * (MergeException, AccessException, ProcessLockedException, DataAccessException), and both
     * paths test them in that order.
     */
    public com.torsanor.cmx.server.admin.Result acceptAssignedUnmergedRecords(com.torsanor.cmx.server.datalayer.ConnectionData data, com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject object) throws com.torsanor.cmx.server.datalayer.merge.MergeException, com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.batch.ProcessLockedException, com.torsanor.cmx.server.datalayer.access.DataAccessException {
        // remote exceptions are not declared by the interface and are rethrown unchecked
        try {
            // Remote branch.
            if(Util.isLocal(this) == false) {
                // Output stream variable.
                org.omg.CORBA_2_3.portable.OutputStream _request_out = null;
                // Reply stream holder.
                org.omg.CORBA_2_3.portable.InputStream _request_in = null;
                // Outer try for SystemException mapping.
                try {
                    // Inner try for user exceptions and remarshal requests.
                    try {
                        // Plain operation name.
                        _request_out = (org.omg.CORBA_2_3.portable.OutputStream)_request("acceptAssignedUnmergedRecords",true);
                        // data, the connection data.
                        _request_out.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // object, the ReposBaseObject.
                        _request_out.write_value((Serializable)object, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                        // Sends the request.
                        _request_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_request_out);
                        // Decodes the Result.
                        return (com.torsanor.cmx.server.admin.Result)_request_in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                    } catch(org.omg.CORBA.portable.ApplicationException _exception) {
                        // Exception reply stream.
                        _request_in = (org.omg.CORBA_2_3.portable.InputStream)_exception.getInputStream();
                        // Repository id.
                        String _exception_id = _request_in.read_string();
                        // MergeException.
                        if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                            throw (com.torsanor.cmx.server.datalayer.merge.MergeException)_request_in.read_value(class$com$delos$cmx$server$datalayer$merge$MergeException != null ? class$com$delos$cmx$server$datalayer$merge$MergeException : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                        }
                        // AccessException.
                        if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)_request_in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }
                        // ProcessLockedException.
                        if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/batch/ProcessLockedEx:1.0")) {
                            throw (com.torsanor.cmx.server.datalayer.batch.ProcessLockedException)_request_in.read_value(class$com$delos$cmx$server$datalayer$batch$ProcessLockedException != null ? class$com$delos$cmx$server$datalayer$batch$ProcessLockedException : (class$com$delos$cmx$server$datalayer$batch$ProcessLockedException = class$("com.torsanor.cmx.server.datalayer.batch.ProcessLockedException")));
                        }
                        // DataAccessException.
                        if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)_request_in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                        }
                        // Undeclared id.
                        throw new UnexpectedException(_exception_id);
                    } catch(org.omg.CORBA.portable.RemarshalException _exception) {
                        // Recursive retry.
                        return acceptAssignedUnmergedRecords(data, object);
                    }
                } catch(org.omg.CORBA.SystemException _exception) {
                    // Maps system exceptions.
                    throw Util.mapSystemException(_exception);
                } finally {
                    // Releases the reply.
                    _releaseReply(_request_in);
                }
            } else {
                // Servant lookup.
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("acceptAssignedUnmergedRecords",class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                // Checks whether a collocated servant was returned.
                if(_so == null) {
                    // No servant: retry.
                    return acceptAssignedUnmergedRecords(data, object);
                }
                try {
                    // Both object arguments are gathered for copying.
                    Object _arg_copies[] =  new Object[] {
                        data, object
                    };
                    // One copy call.
                    _arg_copies = Util.copyObjects(_arg_copies,_orb());
                    // data now refers to the copy.
                    data = (com.torsanor.cmx.server.datalayer.ConnectionData)_arg_copies[0];
                    // object now refers to the copy.
                    object = (com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject)_arg_copies[1];
                    // Servant call on the copies.
                    Object _result = ((com.torsanor.cmx.server.admin.AdminMerge)_so.servant).acceptAssignedUnmergedRecords(data, object);
                    // The Result is copied.
                    return (com.torsanor.cmx.server.admin.Result)Util.copyObject(_result, _orb());
                } catch(Throwable ex) {
                    // Copies the thrown object.
                    Throwable exCopy = (Throwable)Util.copyObject(ex,_orb());
                    // Tested in declaration order.
                    if(exCopy instanceof com.torsanor.cmx.server.datalayer.merge.MergeException)
                        throw (com.torsanor.cmx.server.datalayer.merge.MergeException)exCopy;
                    if(exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
                    // ProcessLockedException.
                    if(exCopy instanceof com.torsanor.cmx.server.datalayer.batch.ProcessLockedException)
                        throw (com.torsanor.cmx.server.datalayer.batch.ProcessLockedException)exCopy;
                    // DataAccessException.
                    if(exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
                        throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)exCopy;
                    // Others wrapped.
                    throw Util.wrapException(exCopy);
                } finally {
                    // Releases the servant.
                    _servant_postinvoke(_so);
                }
            }
        } catch(Throwable undeclared) {
            // Undeclared checked exceptions leave here.
            throw rethrow$(undeclared);
        }
    }

    /**
     * Sends connection data and a ReposBaseObject and returns a Result, with the same four
     * declared failures as acceptAssignedUnmergedRecords. This method tries the local servant
     * first and loops instead of recursing.
     */
    public Result acceptAllUnmergedRecords(ConnectionData connectionData, ReposBaseObject object)
            throws MergeException,
            AccessException,
            ProcessLockedException,
            DataAccessException {
        // Catch-all around the loop.
        try {
            // retried on remarshal, or while no local servant is available
            while (true) {
                // Local branch first.
                if (Util.isLocal(this)) {
                    // Servant lookup.
                    ServantObject servant = _servant_preinvoke("acceptAllUnmergedRecords",
                            class$com$delos$cmx$server$admin$AdminMerge != null
                                    ? class$com$delos$cmx$server$admin$AdminMerge
                                    : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                    // An if whose body is the whole try statement: with a null servant nothing
                    // runs and the loop begins again.
                    if (servant != null)
                        try {
                            // Copies both arguments together.
                            Object[] values = Util.copyObjects(new Object[]{connectionData, object}, _orb());
                            // connectionData now refers to the copy.
                            connectionData = (ConnectionData) values[0];
                            // object now refers to the copy.
                            object = (ReposBaseObject) values[1];
                            // Calls the servant and copies its Result in one expression.
                            return (Result) Util.copyObject(((AdminMerge) servant.servant)
                                    .acceptAllUnmergedRecords(connectionData, object), _orb());
                        } catch (Throwable throwable) {
                            // Copies the thrown object.
                            Object $exception = Util.copyObject(throwable, _orb());
                            // Tested in declaration order.
                            if ($exception instanceof MergeException)
                                throw (MergeException) $exception;
                            if ($exception instanceof AccessException)
                                throw (AccessException) $exception;
                            // ProcessLockedException.
                            if ($exception instanceof ProcessLockedException)
                                throw (ProcessLockedException) $exception;
                            // DataAccessException.
                            if ($exception instanceof DataAccessException)
                                throw (DataAccessException) $exception;
                            // Others wrapped.
                            throw Util.wrapException((Throwable) $exception);
                        } finally {
                            // Releases the servant.
                            _servant_postinvoke(servant);
                        }
                } else {
                    // Remote branch: reply stream holder.
                    InputStream $in = null;
                    // Outer try for SystemException mapping.
                    try {
                        // Inner try for user exceptions and remarshal requests.
                        try {
                            // Plain operation name.
                            OutputStream $out = (OutputStream) this._request("acceptAllUnmergedRecords", true);
                            // First argument.
                            $out.write_value((Serializable) connectionData,
                                    class$com$delos$cmx$server$datalayer$ConnectionData != null
                                            ? class$com$delos$cmx$server$datalayer$ConnectionData
                                            : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // Second argument.
                            $out.write_value((Serializable) object,
                                    class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null
                                            ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject
                                            : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                            // Sends the request.
                            $in = (InputStream) this._invoke($out);
                            // Decodes the Result.
                            return (Result) $in.read_value(class$com$delos$cmx$server$admin$Result != null
                                    ? class$com$delos$cmx$server$admin$Result
                                    : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        } catch (ApplicationException $ex) {
                            // Exception reply stream.
                            $in = (InputStream) $ex.getInputStream();
                            // Repository id.
                            String _id = $in.read_string();
                            // MergeException.
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0"))
                                throw (MergeException) $in.read_value(
                                        class$com$delos$cmx$server$datalayer$merge$MergeException != null
                                                ? class$com$delos$cmx$server$datalayer$merge$MergeException
                                                : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                            // AccessException.
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException) $in.read_value(
                                        class$com$delos$cmx$server$datalayer$repository$security$AccessException != null
                                                ? class$com$delos$cmx$server$datalayer$repository$security$AccessException
                                                : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            // ProcessLockedException.
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/batch/ProcessLockedEx:1.0"))
                                throw (ProcessLockedException) $in.read_value(
                                        class$com$delos$cmx$server$datalayer$batch$ProcessLockedException != null
                                                ? class$com$delos$cmx$server$datalayer$batch$ProcessLockedException
                                                : (class$com$delos$cmx$server$datalayer$batch$ProcessLockedException = class$("com.torsanor.cmx.server.datalayer.batch.ProcessLockedException")));
                            // DataAccessException.
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException) $in.read_value(
                                        class$com$delos$cmx$server$datalayer$access$DataAccessException != null
                                                ? class$com$delos$cmx$server$datalayer$access$DataAccessException
                                                : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            // Undeclared id.
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException remarshalException) {
                            // Resend on the next pass.
                            continue;
                        }
                    } catch (SystemException $ex) {
                        // Maps system exceptions.
                        throw Util.mapSystemException($ex);
                    } finally {
                        // Releases the reply before any next pass.
                        this._releaseReply($in);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            // passes undeclared checked exceptions through unchanged
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends connection data, a ReposBaseObject and a String array and returns the server's
     * ConnectionData. The local path is tried first, and retries loop.
     */
    public ConnectionData resetUnmergedRecordAsNew(ConnectionData connectionData,
                                                   ReposBaseObject object,
                                                   String[] targetField) throws MergeException, AccessException {
        // Catch-all around the loop.
        try {
            // retried on remarshal, or while no local servant is available
            while (true) {
                // Local branch first.
                if (Util.isLocal(this)) {
                    // Servant lookup.
                    ServantObject servant = _servant_preinvoke("resetUnmergedRecordAsNew",
                            class$com$delos$cmx$server$admin$AdminMerge != null
                                    ? class$com$delos$cmx$server$admin$AdminMerge
                                    : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                    // With a null servant the try is skipped and the loop runs again.
                    if (servant != null)
                        try {
                            // All three arguments are copied, the array included, so the servant
                            // cannot write into the caller's array.
                            Object[] values = Util.copyObjects(new Object[]{connectionData, object, targetField}, _orb());
                            // connectionData now refers to the copy.
                            connectionData = (ConnectionData) values[0];
                            // object now refers to the copy.
                            object = (ReposBaseObject) values[1];
                            // targetField now refers to the copied array.
                            targetField = (String[]) values[2];
                            // Servant call with the result copied in the same expression.
                            return (ConnectionData) Util.copyObject(((AdminMerge) servant.servant)
                                    .resetUnmergedRecordAsNew(connectionData, object, targetField), _orb());
                        } catch (Throwable throwable) {
                            // Copies the thrown object.
                            Object $exception = Util.copyObject(throwable, _orb());
                            // MergeException rethrown.
                            if ($exception instanceof MergeException)
                                throw (MergeException) $exception;
                            // AccessException rethrown.
                            if ($exception instanceof AccessException)
                                throw (AccessException) $exception;
                            // Others wrapped.
                            throw Util.wrapException((Throwable) $exception);
                        } finally {
                            // Releases the servant.
                            _servant_postinvoke(servant);
                        }
                } else {
                    // Remote branch: reply stream holder.
                    InputStream $in = null;
                    // Outer try for SystemException mapping.
                    try {
                        // Inner try for user exceptions and remarshal requests.
                        try {
                            // Plain operation name.
                            OutputStream $out = (OutputStream) this._request("resetUnmergedRecordAsNew", true);
                            // First argument.
                            $out.write_value((Serializable) connectionData,
                                    class$com$delos$cmx$server$datalayer$ConnectionData != null
                                            ? class$com$delos$cmx$server$datalayer$ConnectionData
                                            : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // Second argument.
                            $out.write_value((Serializable) object,
                                    class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null
                                            ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject
                                            : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                            // The String array is written as one value.
                            $out.write_value((Serializable) targetField,
                                    array$Ljava$lang$String != null
                                            ? array$Ljava$lang$String
                                            : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
                            // Sends the request.
                            $in = (InputStream) this._invoke($out);
                            // Decodes the returned ConnectionData.
                            return (ConnectionData) $in.read_value(
                                    class$com$delos$cmx$server$datalayer$ConnectionData != null
                                            ? class$com$delos$cmx$server$datalayer$ConnectionData
                                            : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        } catch (ApplicationException $ex) {
                            // Exception reply stream.
                            $in = (InputStream) $ex.getInputStream();
                            // Repository id.
                            String _id = $in.read_string();
                            // MergeException.
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0"))
                                throw (MergeException) $in.read_value(
                                        class$com$delos$cmx$server$datalayer$merge$MergeException != null
                                                ? class$com$delos$cmx$server$datalayer$merge$MergeException
                                                : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                            // AccessException.
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException) $in.read_value(
                                        class$com$delos$cmx$server$datalayer$repository$security$AccessException != null
                                                ? class$com$delos$cmx$server$datalayer$repository$security$AccessException
                                                : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            // Undeclared id.
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException remarshalException) {
                            // Resend on the next pass.
                            continue;
                        }
                    } catch (SystemException $ex) {
                        // Maps system exceptions.
                        throw Util.mapSystemException($ex);
                    } finally {
                        // Releases the reply.
                        this._releaseReply($in);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            // passes undeclared checked exceptions through unchanged
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends connection data, a ReposBaseObject and a String array and returns the server's
     * ConnectionData. The arguments and steps match resetUnmergedRecordAsNew under a different
     * operation name.
     */
    public ConnectionData requeueUnmergedRecordForMatching(ConnectionData connectionData,
                                                           ReposBaseObject object,
                                                           String[] targetField) throws MergeException, AccessException {
        // Catch-all around the loop.
        try {
            // retried on remarshal, or while no local servant is available
            while (true) {
                // Local branch first.
                if (Util.isLocal(this)) {
                    // Servant lookup.
                    ServantObject servant = _servant_preinvoke("requeueUnmergedRecordForMatching",
                            class$com$delos$cmx$server$admin$AdminMerge != null
                                    ? class$com$delos$cmx$server$admin$AdminMerge
                                    : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                    // Null servant: skip the try and loop again.
                    if (servant != null)
                        try {
                            // Copies all three arguments, the array included.
                            Object[] values = Util.copyObjects(new Object[]{connectionData, object, targetField}, _orb());
                            // connectionData now refers to the copy.
                            connectionData = (ConnectionData) values[0];
                            // object now refers to the copy.
                            object = (ReposBaseObject) values[1];
                            // targetField now refers to the copied array.
                            targetField = (String[]) values[2];
                            // Servant call with the result copied.
                            return (ConnectionData) Util.copyObject(((AdminMerge) servant.servant)
                                    .requeueUnmergedRecordForMatching(connectionData, object, targetField), _orb());
                        } catch (Throwable throwable) {
                            // Copies the thrown object.
                            Object $exception = Util.copyObject(throwable, _orb());
                            // MergeException rethrown.
                            if ($exception instanceof MergeException)
                                throw (MergeException) $exception;
                            // AccessException rethrown.
                            if ($exception instanceof AccessException)
                                throw (AccessException) $exception;
                            // Others wrapped.
                            throw Util.wrapException((Throwable) $exception);
                        } finally {
                            // Releases the servant.
                            _servant_postinvoke(servant);
                        }
                } else {
                    // Remote branch: reply stream holder.
                    InputStream $in = null;
                    // Outer try for SystemException mapping.
                    try {
                        // Inner try for user exceptions and remarshal requests.
                        try {
                            // Plain operation name.
                            OutputStream $out = (OutputStream) this._request("requeueUnmergedRecordForMatching", true);
                            // First argument.
                            $out.write_value((Serializable) connectionData,
                                    class$com$delos$cmx$server$datalayer$ConnectionData != null
                                            ? class$com$delos$cmx$server$datalayer$ConnectionData
                                            : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // Second argument.
                            $out.write_value((Serializable) object,
                                    class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null
                                            ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject
                                            : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                            // String array as one value.
                            $out.write_value((Serializable) targetField,
                                    array$Ljava$lang$String != null
                                            ? array$Ljava$lang$String
                                            : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
                            // Sends the request.
                            $in = (InputStream) this._invoke($out);
                            // Decodes the returned ConnectionData.
                            return (ConnectionData) $in.read_value(
                                    class$com$delos$cmx$server$datalayer$ConnectionData != null
                                            ? class$com$delos$cmx$server$datalayer$ConnectionData
                                            : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        } catch (ApplicationException $ex) {
                            // Exception reply stream.
                            $in = (InputStream) $ex.getInputStream();
                            // Repository id.
                            String _id = $in.read_string();
                            // MergeException.
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0"))
                                throw (MergeException) $in.read_value(
                                        class$com$delos$cmx$server$datalayer$merge$MergeException != null
                                                ? class$com$delos$cmx$server$datalayer$merge$MergeException
                                                : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                            // AccessException.
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException) $in.read_value(
                                        class$com$delos$cmx$server$datalayer$repository$security$AccessException != null
                                                ? class$com$delos$cmx$server$datalayer$repository$security$AccessException
                                                : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            // Undeclared id.
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException remarshalException) {
                            // Resend on the next pass.
                            continue;
                        }
                    } catch (SystemException $ex) {
                        // Maps system exceptions.
                        throw Util.mapSystemException($ex);
                    } finally {
                        // Releases the reply.
                        this._releaseReply($in);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            // passes undeclared checked exceptions through unchanged
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends connection data, a ReposBaseObject and a String array and returns the server's
     * ConnectionData. The remote path is tried first, and retries loop.
     */
    public ConnectionData queuedRecordForMerge(ConnectionData connectionData, ReposBaseObject baseObject, String[] elements) throws MergeException, AccessException {
        // Catch-all around the loop.
        try
        {
            // retried after a remarshal request or when no local servant is available
            while(true)
            {
                // Remote branch.
                if(!Util.isLocal(this))
                {
                    // Reply stream holder for the finally.
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    // Outer try for SystemException mapping.
                    try
                    {
                        // Inner try. Its RemarshalException catch is empty, so control leaves both
                        // tries, runs the finally and lets the loop send the request again.
                        try
                        {
                            // Plain operation name.
                            org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("queuedRecordForMerge", true);
                            // First argument.
                            _out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // Second argument.
                            _out.write_value((Serializable) baseObject, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                            // String array as one value.
                            _out.write_value((Serializable) elements, array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
                            // Sends the request.
                            _in =(org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                            // Decodes the returned ConnectionData.
                            return (ConnectionData) _in.read_value(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        }
                        catch(ApplicationException _ex)
                        {
                            // Exception reply stream.
                            _in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
                            // Repository id.
                            String _id = _in.read_string();
                            // MergeException.
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0"))
                                throw (MergeException)_in.read_value(class$com$delos$cmx$server$datalayer$merge$MergeException != null ? class$com$delos$cmx$server$datalayer$merge$MergeException : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                            // AccessException.
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            // Undeclared id.
                            throw new UnexpectedException(_id);
                        }
                        catch(RemarshalException _ex) { }
                    }
                    catch(SystemException _ex) { throw Util.mapSystemException(_ex); }
                    finally { _releaseReply(_in); }
                }
                else
                {
                    // Servant lookup.
                    ServantObject so = _servant_preinvoke("queuedRecordForMerge", class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                    // The try runs only with a servant; otherwise the loop starts again.
                    if(so != null) try
                    {
                        // Copies all three arguments, the array included.
                        Object args[] = Util.copyObjects(new Object[] {
                            connectionData, baseObject, elements
                        }, _orb());
                        // Copied connection data.
                        ConnectionData connectionData$cp = (ConnectionData)args[0];
                        // Copied base object.
                        ReposBaseObject baseObject$cp = (ReposBaseObject)args[1];
                        // Copied array.
                        String elements$cp[] = (String[])args[2];
                        // Servant call on the copies.
                        ConnectionData _result = ((AdminMerge)so.servant).queuedRecordForMerge(connectionData$cp, baseObject$cp, elements$cp);
                        // The result is copied.
                        return (ConnectionData)Util.copyObject(_result, _orb());
                    }
                    catch(Throwable _ex)
                    {
                        // Copies the thrown object.
                        Throwable _exCopy = (Throwable)Util.copyObject(_ex, _orb());
                        // MergeException rethrown.
                        if(_exCopy instanceof MergeException)
                            throw (MergeException)_exCopy;
                        // AccessException rethrown.
                        if(_exCopy instanceof AccessException)
                            throw (AccessException)_exCopy;
                        // Others wrapped.
                        throw Util.wrapException(_exCopy);
                    }
                    finally { _servant_postinvoke(so); }
                }
            }
        }
        catch(Throwable undeclared$)
        {
            // remote exceptions are passed on although the interface does not declare them
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends connection data, a ReposBaseObject and a String array and returns the server's
     * ConnectionData. The arguments and steps match queuedRecordForMerge under a different
     * operation name.
     */
    public ConnectionData putUnmergedRecordOnHold(ConnectionData connectionData, ReposBaseObject baseObject, String[] stringArray) throws MergeException, AccessException { 
        // Catch-all around the loop.
        try
        {
            // retried after a remarshal request or when no local servant is available
            while(true)
            {
                // Remote branch.
                if(!Util.isLocal(this))
                {
                    // Reply stream holder.
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    // Outer try for SystemException mapping.
                    try
                    {
                        // Inner try; an empty remarshal catch leads to a resend on the next pass.
                        try
                        {
                            // Plain operation name.
                            org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("putUnmergedRecordOnHold", true);
                            // First argument.
                            _out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // Second argument.
                            _out.write_value((Serializable) baseObject, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                            // String array as one value.
                            _out.write_value((Serializable) stringArray, array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
                            // Sends the request.
                            _in =(org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                            // Decodes the returned ConnectionData.
                            return (ConnectionData) _in.read_value(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        }
                        catch(ApplicationException _ex)
                        {
                            // Exception reply stream.
                            _in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
                            // Repository id.
                            String _id = _in.read_string();
                            // MergeException.
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0"))
                                throw (MergeException)_in.read_value(class$com$delos$cmx$server$datalayer$merge$MergeException != null ? class$com$delos$cmx$server$datalayer$merge$MergeException : (class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")));
                            // AccessException.
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            // Undeclared id.
                            throw new UnexpectedException(_id);
                        }
                        catch(RemarshalException _ex) { }
                    }
                    catch(SystemException _ex) { throw Util.mapSystemException(_ex); }
                    finally { _releaseReply(_in); }
                }
                else
                {
                    // Servant lookup.
                    ServantObject so = _servant_preinvoke("putUnmergedRecordOnHold", class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                    // The try runs only with a servant.
                    if(so != null) try
                    {
                        // Copies all three arguments.
                        Object args[] = Util.copyObjects(new Object[] {
                            connectionData, baseObject, stringArray
                        }, _orb());
                        // Copied connection data.
                        ConnectionData connectionData$cp = (ConnectionData)args[0];
                        // Copied base object.
                        ReposBaseObject baseObject$cp = (ReposBaseObject)args[1];
                        // Copied array.
                        String stringArray$cp[] = (String[])args[2];
                        // Servant call on the copies.
                        ConnectionData _result = ((AdminMerge)so.servant).putUnmergedRecordOnHold(connectionData$cp, baseObject$cp, stringArray$cp);
                        // The result is copied.
                        return (ConnectionData)Util.copyObject(_result, _orb());
                    }
                    catch(Throwable _ex)
                    {
                        // Copies the thrown object.
                        Throwable _exCopy = (Throwable)Util.copyObject(_ex, _orb());
                        // MergeException rethrown.
                        if(_exCopy instanceof MergeException)
                            throw (MergeException)_exCopy;
                        // AccessException rethrown.
                        if(_exCopy instanceof AccessException)
                            throw (AccessException)_exCopy;
                        // Others wrapped.
                        throw Util.wrapException(_exCopy);
                    }
                    finally { _servant_postinvoke(so); }
                }
            }
        }
        catch(Throwable undeclared$)
        {
            // remote exceptions are passed on although the interface does not declare them
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends connection data, a ReposBaseObject and two Strings and returns a Result. It declares
     * AccessException, DataAccessException and ReposException, but not MergeException.
     */
    public Result canUnmergeData(ConnectionData connectionData, ReposBaseObject baseObject, String firstValue, String secondValue) throws AccessException, DataAccessException, ReposException { 
        // Catch-all around the loop.
        try
        {
            // retried after a remarshal request or when no local servant is available
            while(true)
            {
                // Remote branch.
                if(!Util.isLocal(this))
                {
                    // Reply stream holder.
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    // Outer try for SystemException mapping.
                    try
                    {
                        // Inner try; remarshal falls through to the next pass.
                        try
                        {
                            // Plain operation name.
                            org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("canUnmergeData", true);
                            // First argument.
                            _out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // Second argument.
                            _out.write_value((Serializable) baseObject, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                            // firstValue is written before secondValue.
                            _out.write_value((Serializable) firstValue, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            // secondValue is the last argument.
                            _out.write_value((Serializable) secondValue, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            // Sends the request.
                            _in =(org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                            // Decodes the Result.
                            return (Result) _in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        }
                        catch(ApplicationException _ex)
                        {
                            // Exception reply stream.
                            _in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
                            // Repository id.
                            String _id = _in.read_string();
                            // AccessException is tested first, following the declaration order.
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            // DataAccessException.
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException)_in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            // ReposException.
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (ReposException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            // Undeclared id.
                            throw new UnexpectedException(_id);
                        }
                        catch(RemarshalException _ex) { }
                    }
                    catch(SystemException _ex) { throw Util.mapSystemException(_ex); }
                    finally { _releaseReply(_in); }
                }
                else
                {
                    // Servant lookup.
                    ServantObject so = _servant_preinvoke("canUnmergeData", class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                    // The try runs only with a servant.
                    if(so != null) try
                    {
                        // Only the object arguments are copied; the two Strings are passed
                        // unchanged.
                        Object args[] = Util.copyObjects(new Object[] {
                            connectionData, baseObject
                        }, _orb());
                        // Copied connection data.
                        ConnectionData connectionData$cp = (ConnectionData)args[0];
                        // Copied base object.
                        ReposBaseObject baseObject$cp = (ReposBaseObject)args[1];
                        // Servant call.
                        Result _result = ((AdminMerge)so.servant).canUnmergeData(connectionData$cp, baseObject$cp, firstValue, secondValue);
                        // The Result is copied.
                        return (Result)Util.copyObject(_result, _orb());
                    }
                    catch(Throwable _ex)
                    {
                        // Copies the thrown object.
                        Throwable _exCopy = (Throwable)Util.copyObject(_ex, _orb());
                        // AccessException rethrown.
                        if(_exCopy instanceof AccessException)
                            throw (AccessException)_exCopy;
                        // DataAccessException rethrown.
                        if(_exCopy instanceof DataAccessException)
                            throw (DataAccessException)_exCopy;
                        // ReposException rethrown.
                        if(_exCopy instanceof ReposException)
                            throw (ReposException)_exCopy;
                        // Others wrapped.
                        throw Util.wrapException(_exCopy);
                    }
                    finally { _servant_postinvoke(so); }
                }
            }
        }
        catch(Throwable undeclared$)
        {
            // remote exceptions are passed on although the interface does not declare them
            throw rethrow$(undeclared$);
        }
    }

    // com.torsanor.cmx.server.admin.AdminMerge methods

    public ConnectionData unmergeData(com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject reposObject, String argument, boolean flag)
        throws com.torsanor.cmx.server.datalayer.merge.MergeException, com.torsanor.cmx.server.datalayer.access.DataAccessException, com.torsanor.cmx.server.datalayer.repository.security.AccessException
    {
        // Catch-all for unmergeData, which sends connection data, a ReposBaseObject, a String and
        // a boolean and returns the server's ConnectionData. Retries happen by recursion.
        try
        {
            // Remote branch.
            if (!Util.isLocal(this))
            {
                // Reply stream holder.
                org.omg.CORBA_2_3.portable.InputStream in_ = null;

                // Outer try: only SystemException is caught here.
                try
                {
                    // Here the finally belongs to the inner try, so the reply is released before a
                    // SystemException reaches the outer catch.
                    try
                    {
                        // Plain operation name.
                        org.omg.CORBA_2_3.portable.OutputStream out_ = (org.omg.CORBA_2_3.portable.OutputStream) _request("unmergeData", true);
                        // First argument.
                        out_.write_value((Serializable) connectionData,(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        // Second argument.
                        out_.write_value((Serializable) reposObject,(class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject"))));
                        // The String needs no Serializable cast, because write_value already
                        // accepts any Serializable and String is one.
                        out_.write_value(argument,(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _AdminMerge_Stub.class$("java.lang.String"))));
                        // flag goes last as a boolean.
                        out_.write_boolean(flag);

                        // Sends the request.
                        in_ = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out_);
                        // Decodes the returned ConnectionData.
                        return (ConnectionData) in_.read_value((class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    }
                    catch (org.omg.CORBA.portable.ApplicationException e)
                    {
                        // Exception reply stream.
                        in_ = (org.omg.CORBA_2_3.portable.InputStream) e.getInputStream();
                        // Repository id.
                        String _id = in_.read_string();

                        // MergeException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.merge.MergeException) in_.read_value((class$com$delos$cmx$server$datalayer$merge$MergeException != null ? class$com$delos$cmx$server$datalayer$merge$MergeException : (class$com$delos$cmx$server$datalayer$merge$MergeException = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.merge.MergeException"))));

                        // DataAccessException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.access.DataAccessException) in_.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));

                        // AccessException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) in_.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));

                        // Undeclared id.
                        throw new java.rmi.UnexpectedException(_id);
                    }
                    catch (org.omg.CORBA.portable.RemarshalException e)
                    {
                        // Recursive retry; this attempt's finally runs after the recursive call
                        // returns.
                        return unmergeData(connectionData,reposObject,argument,flag);
                    }
                    finally
                    {
                        // Releases the reply of this attempt.
                        _releaseReply(in_);
                    }
                }
                catch (org.omg.CORBA.SystemException _ex)
                {
                    // Maps system exceptions.
                    throw Util.mapSystemException(_ex);
                }
            }
            else
            {
                // Servant lookup.
                ServantObject _so = _servant_preinvoke("unmergeData", (class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = _AdminMerge_Stub.class$("com.torsanor.cmx.server.admin.AdminMerge"))));

                // Checks whether a collocated servant was returned.
                if (_so == null)
                return unmergeData(connectionData,reposObject,argument,flag);

                // Local call.
                try
                {
                    // Copies the two object arguments; argument and flag are passed unchanged.
                    Object copyObjects[] = Util.copyObjects(new Object[]{connectionData,reposObject}, _orb());
                    // connectionData now refers to the copy.
                    connectionData = ((com.torsanor.cmx.server.datalayer.ConnectionData)copyObjects[0]);
                    // reposObject now refers to the copy.
                    reposObject = ((com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject)copyObjects[1]);
                    // Servant call.
                    ConnectionData _arg_result = ((AdminMerge)_so.servant).unmergeData(connectionData,reposObject,argument,flag);
                    // The result is copied.
                    return (ConnectionData) Util.copyObject(_arg_result, _orb());
                }
                catch (Throwable _ex)
                {
                    // Copies the thrown object.
                    Object _ex_copy = Util.copyObject(_ex, _orb());

                    // MergeException rethrown.
                    if (_ex_copy instanceof com.torsanor.cmx.server.datalayer.merge.MergeException)
                    throw((com.torsanor.cmx.server.datalayer.merge.MergeException)_ex_copy);

                    // DataAccessException rethrown.
                    if (_ex_copy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
                    throw((com.torsanor.cmx.server.datalayer.access.DataAccessException)_ex_copy);

                    // AccessException rethrown.
                    if (_ex_copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                    throw((com.torsanor.cmx.server.datalayer.repository.security.AccessException)_ex_copy);

                    // Others wrapped.
                    throw Util.wrapException((Throwable) _ex_copy);
                }
                finally
                {
                    // Releases the servant.
                    _servant_postinvoke(_so);
                }
            }
        }
        catch (Throwable undeclared)
        {
            // passes on remote exceptions that the interface does not declare
            throw rethrow$(undeclared);
        }

    }



    /**
     * Sends connection data and a ReposBaseObject and returns a Result. It declares
     * AccessException and ReposException, and retries by recursion.
     */
    public Result getRelatedTableRowIds(com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject reposObject)
        throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.repository.ReposException
    {
        // Catch-all around both paths.
        try
        {
            // Remote branch.
            if (!Util.isLocal(this))
            {
                // Reply stream holder.
                org.omg.CORBA_2_3.portable.InputStream in_ = null;

                // Outer try for SystemException mapping.
                try
                {
                    // Inner try, whose finally releases the reply.
                    try
                    {
                        // Plain operation name.
                        org.omg.CORBA_2_3.portable.OutputStream out_ = (org.omg.CORBA_2_3.portable.OutputStream) _request("getRelatedTableRowIds", true);
                        // First argument.
                        out_.write_value((Serializable) connectionData,(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        // Second argument.
                        out_.write_value((Serializable) reposObject,(class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject"))));

                        // Sends the request.
                        in_ = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out_);
                        // Decodes the Result.
                        return (Result) in_.read_value((class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = _AdminMerge_Stub.class$("com.torsanor.cmx.server.admin.Result"))));
                    }
                    catch (org.omg.CORBA.portable.ApplicationException e)
                    {
                        // Exception reply stream.
                        in_ = (org.omg.CORBA_2_3.portable.InputStream) e.getInputStream();
                        // Repository id.
                        String _id = in_.read_string();

                        // AccessException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) in_.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));

                        // ReposException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException) in_.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));

                        // Undeclared id.
                        throw new java.rmi.UnexpectedException(_id);
                    }
                    catch (org.omg.CORBA.portable.RemarshalException e)
                    {
                        // Recursive retry.
                        return getRelatedTableRowIds(connectionData,reposObject);
                    }
                    finally
                    {
                        // Releases the reply.
                        _releaseReply(in_);
                    }
                }
                catch (org.omg.CORBA.SystemException _ex)
                {
                    // Maps system exceptions.
                    throw Util.mapSystemException(_ex);
                }
            }
            else
            {
                // Servant lookup.
                ServantObject _so = _servant_preinvoke("getRelatedTableRowIds", (class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = _AdminMerge_Stub.class$("com.torsanor.cmx.server.admin.AdminMerge"))));

                // Checks whether a collocated servant was returned.
                if (_so == null)
                return getRelatedTableRowIds(connectionData,reposObject);

                // Local call.
                try
                {
                    // Copies both arguments together.
                    Object copyObjects[] = Util.copyObjects(new Object[]{connectionData,reposObject}, _orb());
                    // connectionData now refers to the copy.
                    connectionData = ((com.torsanor.cmx.server.datalayer.ConnectionData)copyObjects[0]);
                    // reposObject now refers to the copy.
                    reposObject = ((com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject)copyObjects[1]);
                    // Servant call.
                    Result _arg_result = ((AdminMerge)_so.servant).getRelatedTableRowIds(connectionData,reposObject);
                    // The Result is copied.
                    return (Result) Util.copyObject(_arg_result, _orb());
                }
                catch (Throwable _ex)
                {
                    // Copies the thrown object.
                    Object _ex_copy = Util.copyObject(_ex, _orb());

                    // AccessException rethrown.
                    if (_ex_copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                    throw((com.torsanor.cmx.server.datalayer.repository.security.AccessException)_ex_copy);

                    // ReposException rethrown.
                    if (_ex_copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                    throw((com.torsanor.cmx.server.datalayer.repository.ReposException)_ex_copy);

                    // Others wrapped.
                    throw Util.wrapException((Throwable) _ex_copy);
                }
                finally
                {
                    // Releases the servant.
                    _servant_postinvoke(_so);
                }
            }
        }
        catch (Throwable undeclared)
        {
            // passes on remote exceptions that the interface does not declare
            throw rethrow$(undeclared);
        }

    }



    /**
     * Sends connection data, a MergeInfo and a String and returns the server's ConnectionData.
     * Retries happen by recursion.
     */
    public ConnectionData flagForAutoMerge(com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.datalayer.merge.MergeInfo mergeInfo, String argument)
        throws com.torsanor.cmx.server.datalayer.merge.MergeException, com.torsanor.cmx.server.datalayer.repository.security.AccessException
    {
        // Catch-all around both paths.
        try
        {
            // Remote branch.
            if (!Util.isLocal(this))
            {
                // Reply stream holder.
                org.omg.CORBA_2_3.portable.InputStream in_ = null;

                // Outer try for SystemException mapping.
                try
                {
                    // Inner try, whose finally releases the reply.
                    try
                    {
                        // Plain operation name.
                        org.omg.CORBA_2_3.portable.OutputStream out_ = (org.omg.CORBA_2_3.portable.OutputStream) _request("flagForAutoMerge", true);
                        // First argument.
                        out_.write_value((Serializable) connectionData,(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        // The MergeInfo, written with its declared class.
                        out_.write_value((Serializable) mergeInfo,(class$com$delos$cmx$server$datalayer$merge$MergeInfo != null ? class$com$delos$cmx$server$datalayer$merge$MergeInfo : (class$com$delos$cmx$server$datalayer$merge$MergeInfo = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.merge.MergeInfo"))));
                        // argument, written as a String value.
                        out_.write_value(argument,(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _AdminMerge_Stub.class$("java.lang.String"))));

                        // Sends the request.
                        in_ = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out_);
                        // Decodes the returned ConnectionData.
                        return (ConnectionData) in_.read_value((class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    }
                    catch (org.omg.CORBA.portable.ApplicationException e)
                    {
                        // Exception reply stream.
                        in_ = (org.omg.CORBA_2_3.portable.InputStream) e.getInputStream();
                        // Repository id.
                        String _id = in_.read_string();

                        // MergeException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.merge.MergeException) in_.read_value((class$com$delos$cmx$server$datalayer$merge$MergeException != null ? class$com$delos$cmx$server$datalayer$merge$MergeException : (class$com$delos$cmx$server$datalayer$merge$MergeException = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.merge.MergeException"))));

                        // AccessException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) in_.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));

                        // Undeclared id.
                        throw new java.rmi.UnexpectedException(_id);
                    }
                    catch (org.omg.CORBA.portable.RemarshalException e)
                    {
                        // Recursive retry.
                        return flagForAutoMerge(connectionData,mergeInfo,argument);
                    }
                    finally
                    {
                        // Releases the reply.
                        _releaseReply(in_);
                    }
                }
                catch (org.omg.CORBA.SystemException _ex)
                {
                    // Maps system exceptions.
                    throw Util.mapSystemException(_ex);
                }
            }
            else
            {
                // Servant lookup.
                ServantObject _so = _servant_preinvoke("flagForAutoMerge", (class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = _AdminMerge_Stub.class$("com.torsanor.cmx.server.admin.AdminMerge"))));

                // Checks whether a collocated servant was returned.
                if (_so == null)
                return flagForAutoMerge(connectionData,mergeInfo,argument);

                // Local call.
                try
                {
                    // Copies the two object arguments; the String is passed unchanged.
                    Object copyObjects[] = Util.copyObjects(new Object[]{connectionData,mergeInfo}, _orb());
                    // connectionData now refers to the copy.
                    connectionData = ((com.torsanor.cmx.server.datalayer.ConnectionData)copyObjects[0]);
                    // mergeInfo now refers to the copy.
                    mergeInfo = ((com.torsanor.cmx.server.datalayer.merge.MergeInfo)copyObjects[1]);
                    // Servant call.
                    ConnectionData _arg_result = ((AdminMerge)_so.servant).flagForAutoMerge(connectionData,mergeInfo,argument);
                    // The result is copied.
                    return (ConnectionData) Util.copyObject(_arg_result, _orb());
                }
                catch (Throwable _ex)
                {
                    // Copies the thrown object.
                    Object _ex_copy = Util.copyObject(_ex, _orb());

                    // MergeException rethrown.
                    if (_ex_copy instanceof com.torsanor.cmx.server.datalayer.merge.MergeException)
                    throw((com.torsanor.cmx.server.datalayer.merge.MergeException)_ex_copy);

                    // AccessException rethrown.
                    if (_ex_copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                    throw((com.torsanor.cmx.server.datalayer.repository.security.AccessException)_ex_copy);

                    // Others wrapped.
                    throw Util.wrapException((Throwable) _ex_copy);
                }
                finally
                {
                    // Releases the servant.
                    _servant_postinvoke(_so);
                }
            }
        }
        catch (Throwable undeclared)
        {
            // passes on remote exceptions that the interface does not declare
            throw rethrow$(undeclared);
        }

    }

    /**
     * Sends connection data and three Strings and returns the server's float. It declares
     * DataAccessException and ReposException.
     */
    public float getBaseObjectTrustScore(com.torsanor.cmx.server.datalayer.ConnectionData param0,
        java.lang.String param1, java.lang.String param2, java.lang.String param3)
        throws com.torsanor.cmx.server.datalayer.access.DataAccessException,
        com.torsanor.cmx.server.datalayer.repository.ReposException {
        // Catch-all around the loop.
        try {
            // Loops on a remarshal request or a missing servant.
            while (true) {
                // Remote branch.
                if (!Util.isLocal(this)) {
                    // If remote...
                    InputStream $in = null;
                    // Outer try: SystemException from any step, including the finally, is mapped
                    // here.
                    try {
                        // Inner try, whose finally releases the reply.
                        try {
                            // Initialize input and output streams...
                            OutputStream $out =
                                (OutputStream) _request("getBaseObjectTrustScore", true);
                            
                            // Write arguments...
                            $out.write_value((Serializable) param0,
                                class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData :
                                    (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // param1, the first String.
                            $out.write_value((Serializable) param1,
                                class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            // param2, the second String.
                            $out.write_value((Serializable) param2,
                                class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            // param3, the third String; the server reads them in this order.
                            $out.write_value((Serializable) param3,
                                class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            
                            // Invoke the method and get back the return value...
                            $in = (org.omg.CORBA_2_3.portable.InputStream) _invoke($out);
                            // read_float reads a 32-bit IDL float, the same width as the Java
                            // float return, so the value arrives unchanged.
                            return $in.read_float();
                        } catch (ApplicationException $exception) {
                            // Handle exceptions...
                            $in = (org.omg.CORBA_2_3.portable.InputStream) $exception.getInputStream();
                            // Repository id.
                            String $id = $in.read_string();
                            // DataAccessException, otherwise ReposException, otherwise unexpected.
                            if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException)$in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException :
                                    (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            else if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (ReposException)$in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException :
                                    (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            else
                                throw new UnexpectedException($id);
                        } catch (RemarshalException $exception) {
                            // Resend on the next pass; the inner finally runs first.
                            continue;
                        } finally {
                            // Releases the reply.
                            _releaseReply($in);
                        }
                    } catch (SystemException $exception) {
                        // Maps system exceptions.
                        throw Util.mapSystemException($exception);
                    }
                } else {
                    // If collocated...
                    ServantObject $servant =
                        _servant_preinvoke("getBaseObjectTrustScore", (class$com$delos$cmx$server$admin$AdminMerge != null ?
                            class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge"))));
                    // With no servant the if is skipped and the while loop starts a new pass.
                    if ($servant != null) {
                        // Local call.
                        try {
                            // Make copies of reference-type parameters to ensure
                            // pass-by-value semantics...
                            com.torsanor.cmx.server.datalayer.ConnectionData $arg0 =
                                (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(param0, _orb());
                            
                            // Invoke the method and return the result...
                            return ((AdminMerge) $servant.servant).getBaseObjectTrustScore($arg0, param1, param2, param3);
                        } 
                            // Handle exceptions...
                        catch (Throwable $throwable) {
                            // Copies the thrown object.
                            Object $exception = Util.copyObject($throwable, _orb());
                            // DataAccessException rethrown.
                            if ($exception instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
                                throw (DataAccessException) $exception;
                            // ReposException rethrown.
                            if ($exception instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                                throw (ReposException) $exception;
                            // Others wrapped.
                            throw Util.wrapException((Throwable) $exception);
                        } 
                            // Clean up...
                        finally {
                            // Releases the servant.
                            _servant_postinvoke($servant);
                        }
                    }
                }
            }
        } catch (Throwable undeclared$) {
            // Undeclared checked exceptions leave here.
            throw rethrow$(undeclared$);
        }
    }
    
    /**
     * Sends connection data, a String, a String array and another String, and returns nothing. It
     * declares only DataAccessException.
     */
    public void reassignRecords(com.torsanor.cmx.server.datalayer.ConnectionData param0, java.lang.String param1,
        java.lang.String[] param2, java.lang.String param3)
        throws com.torsanor.cmx.server.datalayer.access.DataAccessException {
        // Catch-all around the loop.
        try {
            // Loops on a remarshal request or a missing servant.
            while (true) {
                // Remote branch.
                if (!Util.isLocal(this)) {
                    // If remote...
                    InputStream $in = null;
                    // Outer try for SystemException mapping.
                    try {
                        // Inner try, whose finally releases the reply.
                        try {
                            // Initialize input and output streams...
                            OutputStream $out =
                                (OutputStream) _request("reassignRecords", true);
                            
                            // Write arguments...
                            $out.write_value((Serializable) param0,
                                class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData :
                                    (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // param1 is written as a String value.
                            $out.write_value((Serializable) param1,
                                class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            // param2 is written as one String[] value.
                            $out.write_value((Serializable) param2,
                                array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
                            // param3 is the last argument.
                            $out.write_value((Serializable) param3,
                                class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            
                            // Invoke the method...
                            _invoke($out);
                            // The reply of a void operation carries no value, so the stream
                            // returned by _invoke is not kept and nothing is read.
                            return;
                        } catch (ApplicationException $exception) {
                            // Handle exceptions...
                            $in = (org.omg.CORBA_2_3.portable.InputStream) $exception.getInputStream();
                            // Repository id.
                            String $id = $in.read_string();
                            // DataAccessException, otherwise unexpected.
                            if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException)$in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException :
                                    (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            else
                                throw new UnexpectedException($id);
                        } catch (RemarshalException $exception) {
                            // Resend on the next pass.
                            continue;
                        } finally {
                            // Releases the reply.
                            _releaseReply($in);
                        }
                    } catch (SystemException $exception) {
                        // Maps system exceptions.
                        throw Util.mapSystemException($exception);
                    }
                } else {
                    // If collocated...
                    ServantObject $servant = _servant_preinvoke("reassignRecords", (class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge :
                        (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge"))));
                    // With no servant the loop starts a new pass.
                    if ($servant != null) {
                        // param0 and the String array param2 are copied together; the two plain
                        // Strings are passed as they are.
                        try {
                            // Make copies of reference-type parameters to ensure
                            // pass-by-value semantics...
                            Object[] $copies = Util.copyObjects(new Object[]{param0, param2}, _orb());
                            // Copied connection data.
                            com.torsanor.cmx.server.datalayer.ConnectionData $arg0 =
                                (com.torsanor.cmx.server.datalayer.ConnectionData) $copies[0];
                            // Copied array.
                            java.lang.String[] $arg2 = (java.lang.String[]) $copies[1];
                            
                            // Invoke the method...
                            ((AdminMerge) $servant.servant).reassignRecords($arg0, param1, $arg2, param3);
                            
                            // Nothing to return from a void operation.
                            return;
                        } 
                            // Handle exceptions...
                        catch (Throwable $throwable) {
                            // Copies the thrown object.
                            Object $exception = Util.copyObject($throwable, _orb());
                            // DataAccessException rethrown.
                            if ($exception instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
                                throw (DataAccessException) $exception;
                            // Others wrapped.
                            throw Util.wrapException((Throwable) $exception);
                        } 
                            // Clean up...
                        finally {
                            // Releases the servant.
                            _servant_postinvoke($servant);
                        }
                    }
                }
            }
        } catch (Throwable undeclared$) {
            // Undeclared checked exceptions leave here.
            throw rethrow$(undeclared$);
        }
    }
    
    /**
     * Sends connection data and two Strings and returns the server's QueryResult. It declares only
     * DataAccessException.
     */
    public com.torsanor.cmx.server.admin.QueryResult getChain(
        com.torsanor.cmx.server.datalayer.ConnectionData param0,
        java.lang.String param1, java.lang.String param2)
        throws com.torsanor.cmx.server.datalayer.access.DataAccessException {
        // Catch-all around the loop.
        try {
            // Loops on a remarshal request or a missing servant.
            while (true) {
                // Remote branch.
                if (!Util.isLocal(this)) {
                    // If remote...
                    InputStream $in = null;
                    // Outer try for SystemException mapping.
                    try {
                        // Inner try, whose finally releases the reply.
                        try {
                            // Initialize input and output streams...
                            OutputStream $out =
                                (OutputStream) _request("getChain", true);
                            
                            // Write arguments...
                            $out.write_value((Serializable) param0,
                                class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData :
                                    (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // param1 as a String value.
                            $out.write_value((Serializable) param1,
                                class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            // param2 as a String value.
                            $out.write_value((Serializable) param2,
                                class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            
                            // Invoke the method and get back the return value...
                            $in = (org.omg.CORBA_2_3.portable.InputStream) _invoke($out);
                            // Decodes the QueryResult.
                            return (com.torsanor.cmx.server.admin.QueryResult) $in.read_value(class$com$delos$cmx$server$admin$QueryResult != null ? class$com$delos$cmx$server$admin$QueryResult :
                                (class$com$delos$cmx$server$admin$QueryResult = class$("com.torsanor.cmx.server.admin.QueryResult")));
                        } catch (ApplicationException $exception) {
                            // Handle exceptions...
                            $in = (org.omg.CORBA_2_3.portable.InputStream) $exception.getInputStream();
                            // Repository id.
                            String $id = $in.read_string();
                            // DataAccessException, otherwise unexpected.
                            if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException)$in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException :
                                    (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            else
                                throw new UnexpectedException($id);
                        } catch (RemarshalException $exception) {
                            // Resend on the next pass.
                            continue;
                        } finally {
                            // Releases the reply.
                            _releaseReply($in);
                        }
                    } catch (SystemException $exception) {
                        // Maps system exceptions.
                        throw Util.mapSystemException($exception);
                    }
                } else {
                    // If collocated...
                    ServantObject $servant = _servant_preinvoke("getChain", (class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge :
                        (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge"))));
                    // With no servant the loop starts a new pass.
                    if ($servant != null) {
                        // Local call.
                        try {
                            // Make copies of reference-type parameters to ensure
                            // pass-by-value semantics...
                            com.torsanor.cmx.server.datalayer.ConnectionData $arg0 =
                                (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(param0, _orb());
                            
                            // Invoke the method and return the result...
                            return (com.torsanor.cmx.server.admin.QueryResult) Util.copyObject(((AdminMerge) $servant.servant).getChain
                                ($arg0, param1, param2), _orb());
                        } 
                            // Handle exceptions...
                        catch (Throwable $throwable) {
                            // Copies the thrown object.
                            Object $exception = Util.copyObject($throwable, _orb());
                            // DataAccessException rethrown.
                            if ($exception instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
                                throw (DataAccessException) $exception;
                            // Others wrapped.
                            throw Util.wrapException((Throwable) $exception);
                        } 
                            // Clean up...
                        finally {
                            // Releases the servant.
                            _servant_postinvoke($servant);
                        }
                    }
                }
            }
        } catch (Throwable undeclared$) {
            // Undeclared checked exceptions leave here.
            throw rethrow$(undeclared$);
        }
    }

/**
 * Sends connection data, a ReposPackage and two Strings and returns a Result. The method declares
 * throws Exception, so callers must handle any Exception.
 */
public  Result getDataComparison(ConnectionData arg0, ReposPackage arg1, String arg2, String arg3) throws Exception {
	// Here the loop encloses the try, so continue inside it starts a new pass, while the catch at
	// the end ends the method on any throwable.
	while(true) { // Used for handling RemarshalExceptions
		// Catch-all for each pass.
		try {
			// Remote branch.
			if(!Util.isLocal(this)) {
				// Reply stream holder.
				InputStream in = null;
				// Covers marshalling and invocation; its finally releases the reply.
				try {
					// Plain operation name.
					OutputStream out = (OutputStream) this._request("getDataComparison",true);
					// First argument.
					out.write_value((Serializable) arg0,
						class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData :
						(class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))
					);
					// Second argument.
					out.write_value((Serializable) arg1,
						class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage :
						(class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage"))
					);
					// arg2 as a String value.
					out.write_value((Serializable) arg2,
						class$java$lang$String != null ? class$java$lang$String :
						(class$java$lang$String = class$("java.lang.String"))
					);
					// arg3 as a String value.
					out.write_value((Serializable) arg3,
						class$java$lang$String != null ? class$java$lang$String :
						(class$java$lang$String = class$("java.lang.String"))
					);
					in = (InputStream) this._invoke(out);
					// Decodes the Result.
					return (Result) in.read_value(
						class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result :
						(class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))
					);
				} catch(ApplicationException ex) { 
					// Inner try maps SystemExceptions raised while decoding the exception reply.
					try {
						in = (InputStream) ex.getInputStream();
						// Repository id.
						String _id = in.read_string();
						// The only declared exception is java.lang.Exception itself, sent under
						// the id the Java-to-IDL naming gives it.
						if(_id.equals("IDL:java/lang/Ex:1.0"))
							throw (Exception) in.read_value(
								class$java$lang$Exception != null ? class$java$lang$Exception :
								(class$java$lang$Exception = class$("java.lang.Exception"))
							);
						else
							throw new UnexpectedException(_id);
					} catch(SystemException sysEx) {
						// Maps decoding failures.
						throw Util.mapSystemException(sysEx);
					}
				} catch(RemarshalException ex) {
					// Resend on the next pass.
					continue;
				} catch(SystemException ex) { 
					// Maps sending failures.
					throw Util.mapSystemException(ex);
				} finally { 
					// Releases the reply.
					this._releaseReply(in);
				}
			} else {
                // Servant lookup.
                ServantObject so = _servant_preinvoke(
                	"getDataComparison",
                	class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge :
					(class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge"))
				);
                // With no servant, the next pass re-tests locality.
                if(so == null) continue;

				// Local call.
				try {
					// Copies the two object arguments; arg2 and arg3 are Strings.
					Object copies[] = Util.copyObjects(new Object[]{arg0,arg1}, _orb());
					// arg0 now refers to the copy.
					arg0 = (ConnectionData) copies[0];
					// arg1 now refers to the copy.
					arg1 = (ReposPackage) copies[1];

					// Servant call, with its Result copied.
					return (Result) Util.copyObject(((AdminMerge)so.servant).getDataComparison(arg0,arg1,arg2,arg3), _orb());
				} catch(Throwable ex) {
					// Copies the thrown object.
					Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
					// Every Exception, checked or runtime, is rethrown as it is; only
					// non-Exception throwables such as errors reach Util.wrapException.
					if(exCopy instanceof Exception) {
                    	throw (Exception) exCopy;
					}
                    // Wraps the remaining throwables.
                    throw Util.wrapException(exCopy);
				} finally {
					// Releases the servant.
					_servant_postinvoke(so);
				}
			}
		} catch(Throwable ex) {
			// Ends the method with any throwable, unchecked or not.
			throw rethrow$(ex);
		}
	}
}
/**
 * Sends connection data, two Strings, two ints and a Paging object and returns a Result. It
 * declares DataAccessException and AccessException.
 */
public  Result fetchOrigMatchTreeData(ConnectionData arg0, String arg1, String arg2, int arg3, int arg4, Paging arg5) throws DataAccessException, AccessException {
	// The loop encloses the try, so a remarshal request or a missing servant starts a new pass.
	while(true) { // Used for handling RemarshalExceptions
		// Catch-all for each pass.
		try {
			// Remote branch.
			if(!Util.isLocal(this)) {
				// Reply stream holder.
				InputStream in = null;
				// Covers marshalling and invocation.
				try {
					// Plain operation name.
					OutputStream out = (OutputStream) this._request("fetchOrigMatchTreeData",true);
					// First argument.
					out.write_value((Serializable) arg0,
						class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData :
						(class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))
					);
					// arg1 as a String value.
					out.write_value((Serializable) arg1,
						class$java$lang$String != null ? class$java$lang$String :
						(class$java$lang$String = class$("java.lang.String"))
					);
					// arg2 as a String value.
					out.write_value((Serializable) arg2,
						class$java$lang$String != null ? class$java$lang$String :
						(class$java$lang$String = class$("java.lang.String"))
					);
					// arg3 as a 32-bit IDL long.
					out.write_long(arg3);
					// arg4 as a 32-bit IDL long.
					out.write_long(arg4);
					// arg5, the Paging object, written as a value of its class and read by the
					// server as the sixth argument.
					out.write_value((Serializable) arg5,
						class$com$delos$cmx$server$datalayer$Paging != null ? class$com$delos$cmx$server$datalayer$Paging :
						(class$com$delos$cmx$server$datalayer$Paging = class$("com.torsanor.cmx.server.datalayer.Paging"))
					);
					in = (InputStream) this._invoke(out);
					// Decodes the Result.
					return (Result) in.read_value(
						class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result :
						(class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))
					);
				} catch(ApplicationException ex) { 
					// Inner try maps SystemExceptions raised while decoding the exception reply.
					try {
						in = (InputStream) ex.getInputStream();
						// Repository id.
						String _id = in.read_string();
						// DataAccessException, then AccessException, otherwise unexpected.
						if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
							throw (DataAccessException) in.read_value(
								class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException :
								(class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))
							);
						else 					if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
							throw (AccessException) in.read_value(
								class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException :
								(class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))
							);
						else
							throw new UnexpectedException(_id);
					} catch(SystemException sysEx) {
						// Maps decoding failures.
						throw Util.mapSystemException(sysEx);
					}
				} catch(RemarshalException ex) {
					// Resend on the next pass.
					continue;
				} catch(SystemException ex) { 
					// Maps sending failures.
					throw Util.mapSystemException(ex);
				} finally { 
					// Releases the reply.
					this._releaseReply(in);
				}
			} else {
                // Servant lookup.
                ServantObject so = _servant_preinvoke(
                	"fetchOrigMatchTreeData",
                	class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge :
					(class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge"))
				);
                // With no servant, the next pass re-tests locality.
                if(so == null) continue;

				// Local call.
				try {
					// Only the connection data and the Paging object are copied; the Strings and
					// ints pass unchanged.
					Object copies[] = Util.copyObjects(new Object[]{arg0,arg5}, _orb());
					// arg0 now refers to the copy.
					arg0 = (ConnectionData) copies[0];
					// arg5 now refers to the copy.
					arg5 = (Paging) copies[1];

					// Servant call, with its Result copied.
					return (Result) Util.copyObject(((AdminMerge)so.servant).fetchOrigMatchTreeData(arg0,arg1,arg2,arg3,arg4,arg5), _orb());
				} catch(Throwable ex) {
					// Copies the thrown object.
					Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
					// DataAccessException rethrown.
					if(exCopy instanceof DataAccessException) {
                    	throw (DataAccessException) exCopy;
					} else 					if(exCopy instanceof AccessException) {
                    	// AccessException rethrown.
                    	throw (AccessException) exCopy;
					}
                    // Others wrapped.
                    throw Util.wrapException(exCopy);
				} finally {
					// Releases the servant.
					_servant_postinvoke(so);
				}
			}
		} catch(Throwable ex) {
			// Ends the method with any throwable.
			throw rethrow$(ex);
		}
	}
}
/**
 * Sends connection data and three Strings and returns a Result. It declares DataAccessException
 * and AccessException.
 */
public  Result getOrigMatchTreeElementIndex(ConnectionData arg0, String arg1, String arg2, String arg3) throws DataAccessException, AccessException {
	// The loop encloses the try, so continue starts a new pass.
	while(true) { // Used for handling RemarshalExceptions
		// Catch-all for each pass.
		try {
			// Remote branch.
			if(!Util.isLocal(this)) {
				// Reply stream holder.
				InputStream in = null;
				// Covers marshalling and invocation.
				try {
					// Plain operation name.
					OutputStream out = (OutputStream) this._request("getOrigMatchTreeElementIndex",true);
					// First argument.
					out.write_value((Serializable) arg0,
						class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData :
						(class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))
					);
					// arg1 as a String value.
					out.write_value((Serializable) arg1,
						class$java$lang$String != null ? class$java$lang$String :
						(class$java$lang$String = class$("java.lang.String"))
					);
					// arg2 as a String value.
					out.write_value((Serializable) arg2,
						class$java$lang$String != null ? class$java$lang$String :
						(class$java$lang$String = class$("java.lang.String"))
					);
					// arg3 as a String value.
					out.write_value((Serializable) arg3,
						class$java$lang$String != null ? class$java$lang$String :
						(class$java$lang$String = class$("java.lang.String"))
					);
					in = (InputStream) this._invoke(out);
					// Decodes the Result.
					return (Result) in.read_value(
						class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result :
						(class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))
					);
				} catch(ApplicationException ex) { 
					// Inner try maps SystemExceptions raised while decoding the exception reply.
					try {
						in = (InputStream) ex.getInputStream();
						// Repository id.
						String _id = in.read_string();
						// DataAccessException, then AccessException, otherwise unexpected.
						if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
							throw (DataAccessException) in.read_value(
								class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException :
								(class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))
							);
						else 					if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
							throw (AccessException) in.read_value(
								class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException :
								(class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))
							);
						else
							throw new UnexpectedException(_id);
					} catch(SystemException sysEx) {
						// Maps decoding failures.
						throw Util.mapSystemException(sysEx);
					}
				} catch(RemarshalException ex) {
					// Resend on the next pass.
					continue;
				} catch(SystemException ex) { 
					// Maps sending failures.
					throw Util.mapSystemException(ex);
				} finally { 
					// Releases the reply.
					this._releaseReply(in);
				}
			} else {
                // Servant lookup.
                ServantObject so = _servant_preinvoke(
                	"getOrigMatchTreeElementIndex",
                	class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge :
					(class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge"))
				);
                // With no servant, the next pass re-tests locality.
                if(so == null) continue;

				// Local call.
				try {
					// Only the connection data needs copying, since the other three arguments are
					// Strings.
					arg0 = (ConnectionData) Util.copyObject(arg0, _orb());

					// Servant call, with its Result copied.
					return (Result) Util.copyObject(((AdminMerge)so.servant).getOrigMatchTreeElementIndex(arg0,arg1,arg2,arg3), _orb());
				} catch(Throwable ex) {
					// Copies the thrown object.
					Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
					// DataAccessException rethrown.
					if(exCopy instanceof DataAccessException) {
                    	throw (DataAccessException) exCopy;
					} else 					if(exCopy instanceof AccessException) {
                    	// AccessException rethrown.
                    	throw (AccessException) exCopy;
					}
                    // Others wrapped.
                    throw Util.wrapException(exCopy);
				} finally {
					// Releases the servant.
					_servant_postinvoke(so);
				}
			}
		} catch(Throwable ex) {
			// Ends the method with any throwable.
			throw rethrow$(ex);
		}
	}
}


	// Methods

	// methods from AdminMerge
	public Result getOrigMatchTreeLevelElementsCount ( ConnectionData connData , String expression , String context ) throws DataAccessException , AccessException
	{
		// Catch-all for getOrigMatchTreeLevelElementsCount, which sends connection data and two
		// Strings and returns a Result.
		try {
			// Loops on a remarshal request or a missing servant.
			while ( true ) {
				// Remote branch; every way out of it returns, throws or continues.
				if ( !Util.isLocal( this ) ) { /* remote */
					// Reply stream holder.
					InputStream in = null;
					// Outer try for SystemException mapping; its finally releases the reply.
					try {
						// Inner try for user exceptions and remarshal requests.
						try {
							// Plain operation name.
							OutputStream out = ( OutputStream )
								_request( "getOrigMatchTreeLevelElementsCount" , true );
							// This method and the next two use their own Class caches, declared at
							// the end of the class, instead of the class$ fields; both kinds hold
							// the same classes.
							out.write_value( ( Serializable ) connData ,
								connectionDataClass != null ? connectionDataClass : (connectionDataClass = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData")) );
							// expression as a String value.
							out.write_value( expression ,
								stringClass != null ? stringClass : (stringClass = _AdminMerge_Stub.class$("java.lang.String")) );
							// context as a String value, the last argument.
							out.write_value( context ,
								stringClass != null ? stringClass : (stringClass = _AdminMerge_Stub.class$("java.lang.String")) );
							in = ( InputStream ) _invoke( out );
							// Decodes the Result.
							return ( Result) 
								in.read_value( resultClass != null ? resultClass : (resultClass = _AdminMerge_Stub.class$("com.torsanor.cmx.server.admin.Result")) );
						} catch ( ApplicationException ex )	{
							in = ( InputStream ) ex.getInputStream();
							// Repository id.
							String id = in.read_string();
							// DataAccessException, then AccessException, otherwise unexpected.
							if ( id.equals( "IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0" ) )
								throw ( DataAccessException ) in.read_value( dataAccessExceptionClass != null ? dataAccessExceptionClass : (dataAccessExceptionClass = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")) );
							else if ( id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0" ) )
								throw ( AccessException ) in.read_value( accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) );
							else throw new UnexpectedException(id);
						} catch ( RemarshalException ex ) {
							// Continue runs the outer finally before the next pass.
							continue; /* send the request again */
						}
					} catch ( SystemException ex ) {
						// Maps system exceptions.
						throw Util.mapSystemException( ex );
					}
					finally { _releaseReply( in ); }
				}
				// No else is needed: the remote block above never completes normally, so this code
				// runs only when Util.isLocal is true.
				ServantObject so = _servant_preinvoke( "getOrigMatchTreeLevelElementsCount" ,
							adminMergeClass != null ? adminMergeClass : (adminMergeClass = _AdminMerge_Stub.class$("com.torsanor.cmx.server.admin.AdminMerge")) );
				// Checks whether a collocated servant was returned.
				if ( so == null ) {
					// No servant: retry.
					continue;
				}
				// Local call.
				try { /* delegate to the servant */
					// Copies only the connection data; the two Strings pass unchanged.
					ConnectionData connDataCopy = ( ConnectionData ) Util.copyObject( connData , _orb() );
					// Servant call, with its Result copied.
					return ( Result) 
						Util.copyObject(
							( ( AdminMerge ) so.servant ).getOrigMatchTreeLevelElementsCount
							( connDataCopy , expression , context ) , _orb() );
				} catch ( Throwable ex ) {
					// Copies the thrown object.
					Object ex2 = Util.copyObject( ex , _orb() );
					// DataAccessException, then AccessException, otherwise wrapped.
					if ( ex2 instanceof DataAccessException )
						throw ( DataAccessException ) ex2 ;
					else if ( ex2 instanceof AccessException )
						throw ( AccessException ) ex2 ;
					else throw Util.wrapException( ( Throwable )ex2 );
				} finally {
					// Releases the servant.
					_servant_postinvoke( so );
				}
			}
		} catch ( Throwable ex ) {
			// Ends the method with any throwable.
			throw rethrow$( ex );
		}
	}

	// methods from AdminMerge
	public Result getOrigMatchTreeElementParent ( ConnectionData connData , String expression , String context ) throws DataAccessException , AccessException
	{
		// Catch-all for getOrigMatchTreeElementParent, which takes the same arguments and follows
		// the same steps as getOrigMatchTreeLevelElementsCount under its own operation name.
		try {
			// Loops on a remarshal request or a missing servant.
			while ( true ) {
				// Remote branch; it always returns, throws or continues.
				if ( !Util.isLocal( this ) ) { /* remote */
					// Reply stream holder.
					InputStream in = null;
					// Outer try; its finally releases the reply.
					try {
						// Inner try for user exceptions and remarshal requests.
						try {
							// Plain operation name.
							OutputStream out = ( OutputStream )
								_request( "getOrigMatchTreeElementParent" , true );
							// First argument.
							out.write_value( ( Serializable ) connData ,
								connectionDataClass != null ? connectionDataClass : (connectionDataClass = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData")) );
							// expression as a String value.
							out.write_value( expression ,
								stringClass != null ? stringClass : (stringClass = _AdminMerge_Stub.class$("java.lang.String")) );
							// context as a String value.
							out.write_value( context ,
								stringClass != null ? stringClass : (stringClass = _AdminMerge_Stub.class$("java.lang.String")) );
							in = ( InputStream ) _invoke( out );
							// Decodes the Result.
							return ( Result) 
								in.read_value( resultClass != null ? resultClass : (resultClass = _AdminMerge_Stub.class$("com.torsanor.cmx.server.admin.Result")) );
						} catch ( ApplicationException ex )	{
							in = ( InputStream ) ex.getInputStream();
							// Repository id.
							String id = in.read_string();
							// DataAccessException, then AccessException, otherwise unexpected.
							if ( id.equals( "IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0" ) )
								throw ( DataAccessException ) in.read_value( dataAccessExceptionClass != null ? dataAccessExceptionClass : (dataAccessExceptionClass = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")) );
							else if ( id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0" ) )
								throw ( AccessException ) in.read_value( accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) );
							else throw new UnexpectedException(id);
						} catch ( RemarshalException ex ) {
							// Resend on the next pass.
							continue; /* send the request again */
						}
					} catch ( SystemException ex ) {
						// Maps system exceptions.
						throw Util.mapSystemException( ex );
					}
					finally { _releaseReply( in ); }
				}
				// Reached only on the local path.
				ServantObject so = _servant_preinvoke( "getOrigMatchTreeElementParent" ,
							adminMergeClass != null ? adminMergeClass : (adminMergeClass = _AdminMerge_Stub.class$("com.torsanor.cmx.server.admin.AdminMerge")) );
				// Checks whether a collocated servant was returned.
				if ( so == null ) {
					// No servant: retry.
					continue;
				}
				// Local call.
				try { /* delegate to the servant */
					// Copies only the connection data.
					ConnectionData connDataCopy = ( ConnectionData ) Util.copyObject( connData , _orb() );
					// Servant call, with its Result copied.
					return ( Result) 
						Util.copyObject(
							( ( AdminMerge ) so.servant ).getOrigMatchTreeElementParent
							( connDataCopy , expression , context ) , _orb() );
				} catch ( Throwable ex ) {
					// Copies the thrown object.
					Object ex2 = Util.copyObject( ex , _orb() );
					// Declared types rethrown, others wrapped.
					if ( ex2 instanceof DataAccessException )
						throw ( DataAccessException ) ex2 ;
					else if ( ex2 instanceof AccessException )
						throw ( AccessException ) ex2 ;
					else throw Util.wrapException( ( Throwable )ex2 );
				} finally {
					// Releases the servant.
					_servant_postinvoke( so );
				}
			}
		} catch ( Throwable ex ) {
			// Ends the method with any throwable.
			throw rethrow$( ex );
		}
	}

	// methods from AdminMerge
	public Result getRuleInfo ( ConnectionData connData , String expression , String context ) throws DataAccessException , AccessException
	{
		// Catch-all for getRuleInfo, which sends connection data and two Strings and returns a
		// Result, in the same steps as the two methods above.
		try {
			// Loops on a remarshal request or a missing servant.
			while ( true ) {
				// Remote branch; it always returns, throws or continues.
				if ( !Util.isLocal( this ) ) { /* remote */
					// Reply stream holder.
					InputStream in = null;
					// Outer try; its finally releases the reply.
					try {
						// Inner try for user exceptions and remarshal requests.
						try {
							// Plain operation name.
							OutputStream out = ( OutputStream )
								_request( "getRuleInfo" , true );
							// First argument.
							out.write_value( ( Serializable ) connData ,
								connectionDataClass != null ? connectionDataClass : (connectionDataClass = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData")) );
							// expression as a String value.
							out.write_value( expression ,
								stringClass != null ? stringClass : (stringClass = _AdminMerge_Stub.class$("java.lang.String")) );
							// context as a String value.
							out.write_value( context ,
								stringClass != null ? stringClass : (stringClass = _AdminMerge_Stub.class$("java.lang.String")) );
							in = ( InputStream ) _invoke( out );
							// Decodes the Result.
							return ( Result) 
								in.read_value( resultClass != null ? resultClass : (resultClass = _AdminMerge_Stub.class$("com.torsanor.cmx.server.admin.Result")) );
						} catch ( ApplicationException ex )	{
							in = ( InputStream ) ex.getInputStream();
							// Repository id.
							String id = in.read_string();
							// DataAccessException, then AccessException, otherwise unexpected.
							if ( id.equals( "IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0" ) )
								throw ( DataAccessException ) in.read_value( dataAccessExceptionClass != null ? dataAccessExceptionClass : (dataAccessExceptionClass = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")) );
							else if ( id.equals( "IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0" ) )
								throw ( AccessException ) in.read_value( accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) );
							else throw new UnexpectedException(id);
						} catch ( RemarshalException ex ) {
							// Resend on the next pass.
							continue; /* send the request again */
						}
					} catch ( SystemException ex ) {
						// Maps system exceptions.
						throw Util.mapSystemException( ex );
					}
					finally { _releaseReply( in ); }
				}
				// Reached only on the local path.
				ServantObject so = _servant_preinvoke( "getRuleInfo" ,
							adminMergeClass != null ? adminMergeClass : (adminMergeClass = _AdminMerge_Stub.class$("com.torsanor.cmx.server.admin.AdminMerge")) );
				// Checks whether a collocated servant was returned.
				if ( so == null ) {
					// No servant: retry.
					continue;
				}
				// Local call.
				try { /* delegate to the servant */
					// Copies only the connection data.
					ConnectionData connDataCopy = ( ConnectionData ) Util.copyObject( connData , _orb() );
					// Servant call, with its Result copied.
					return ( Result) 
						Util.copyObject(
							( ( AdminMerge ) so.servant ).getRuleInfo
							( connDataCopy , expression , context ) , _orb() );
				} catch ( Throwable ex ) {
					// Copies the thrown object.
					Object ex2 = Util.copyObject( ex , _orb() );
					// Declared types rethrown, others wrapped.
					if ( ex2 instanceof DataAccessException )
						throw ( DataAccessException ) ex2 ;
					else if ( ex2 instanceof AccessException )
						throw ( AccessException ) ex2 ;
					else throw Util.wrapException( ( Throwable )ex2 );
				} finally {
					// Releases the servant.
					_servant_postinvoke( so );
				}
			}
		} catch ( Throwable ex ) {
			// Ends the method with any throwable.
			throw rethrow$( ex );
		}
	}

	/**
	 * Loads a class by name for the static caches. A missing class becomes NoClassDefFoundError
	 * carrying only the message of the ClassNotFoundException.
	 */
	static Class class$ ( String name )
	{
		try {
			// Class.forName resolves the name through the loader that defined this class, so the
			// same name yields the same Class on every call.
			return Class.forName( name );
		} catch ( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	// Rethrows any throwable, checked ones included, without declaring it
	private static <T extends Throwable> RuntimeException rethrow$ ( Throwable thrown ) throws T
	{
		// The cast to T is unchecked and erased, so any throwable leaves here without a
		// declaration. The RuntimeException return type lets callers write throw rethrow$(x),
		// which tells the compiler that the path ends.
		throw ( T ) thrown;
	}

    /**
     * Cache for the AccessException class, used only by the three methods that read these newer
     * fields; filled on first use through class$.
     */
    static Class accessExceptionClass;

    /**
     * Cache for the AdminMerge interface class, passed to _servant_preinvoke by those three
     * methods.
     */
    static Class adminMergeClass;

    /**
     * Cache for the ConnectionData class, used by those three methods for the first argument.
     */
    static Class connectionDataClass;

    /**
     * Cache for the DataAccessException class, read when an exception reply carries its id.
     */
    static Class dataAccessExceptionClass;

    /**
     * Cache for the Result class, used to decode the return value of those three methods.
     */
    static Class resultClass;

    /**
     * Cache for the String class, shared by the expression and context arguments.
     */
    static Class stringClass;
} // class _AdminMerge_Stub
