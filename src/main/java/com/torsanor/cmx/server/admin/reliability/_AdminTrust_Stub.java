/*
 * Client-side proxy for the AdminTrust remote interface over RMI-IIOP: each method either marshals
 * its arguments into a CORBA request and reads the reply, or, when the target lives in this
 * process, calls the servant directly with its non-String object arguments and its result copied
 * through the ORB. Util.isLocal picks the branch. A RemarshalException or a missing local servant
 * sends control round again. User exceptions arrive as a repository ID followed by a value. The
 * static Class fields are caches shared by all methods and filled on first use through class$, and
 * every method ends in a catch that hands whatever escapes to rethrow$.
 */
package com.torsanor.cmx.server.admin.reliability;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.trust.OverrideTrustSettings;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.Date;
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
 * Extending javax.rmi.CORBA.Stub supplies _request, _invoke, _releaseReply, _servant_preinvoke,
 * _servant_postinvoke and _orb from the ObjectImpl base; each of them works through the delegate
 * the ORB attached to this stub. Implementing AdminTrust lets callers hold the stub wherever the
 * remote interface is expected, so every interface method must have a matching stub method here.
 */
public class _AdminTrust_Stub extends Stub implements AdminTrust, Remote {
    /**
     * The only repository ID this stub reports, returned by _ids(); it must name the same
     * interface the remote object exports, or type checks against the target will not match.
     */
    private static final String[] _type_ids = {"RMI:com.torsanor.cmx.server.admin.reliability.AdminTrust:0000000000000000"};
    /**
     * Lazily filled Class caches: each call site tests its field for null and, on first use,
     * stores what class$ returns for the matching name, so later calls skip Class.forName. The
     * fields are package-visible statics without synchronization; two threads racing on an empty
     * field both call class$ for the same name and store the same lookup result.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$java$lang$String;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$reliability$AdminTrust;
    static Class class$com$delos$cmx$server$datalayer$repository$system$ReposSystem;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposColumn;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject;
    static Class class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust;
    static Class class$java$util$Date;
    /**
     * Holds the Class for ReposColumn[]; it is resolved from the array binary name starting with
     * "[L" and ending in ";", because class$ goes through Class.forName, which needs that form for
     * arrays.
     */
    static Class array$Lcom$delos$cmx$server$datalayer$repository$table$ReposColumn;
    /**
     * Used only by createCellOverride, to write its OverrideTrustSettings argument.
     */
    static Class class$com$delos$cmx$server$datalayer$repository$trust$OverrideTrustSettings;
    /**
     * Used by putRecord and putXrefRecord to write their ReposPackage argument.
     */
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposPackage;
    /**
     * Class for String[], the reply type read by the ten-argument putRecord.
     */
    static Class array$Ljava$lang$String;

    /**
     * Returns the shared static array itself, not a copy, so any write into the returned array
     * changes the ID seen by every instance of this stub.
     */
    public String[] _ids() {
        return _type_ids;
    }

    /**
     * Asks the target whether a system with the given name exists, returning its Result. The loop
     * ends only by a return or a throw: the remote branch returns the decoded reply, the local
     * branch returns the servant's copied result, and RemarshalException or a null servant
     * restarts the pass.
     */
    public Result doesSystemWithNameExist(ConnectionData connectionData, String name) throws ReposException, AccessException {
        // The outer try catches every Throwable, including the declared ReposException and
        // AccessException, and passes it to rethrow$ unchanged; this is how RemoteException
        // subclasses from mapSystemException, wrapException and UnexpectedException leave a method
        // that declares only the two repository exceptions.
        try {
            while (true) {
                // The local-or-remote decision is asked again on every pass of the loop, so a
                // retry after remarshal or after a null servant takes whichever branch now
                // applies.
                if (! Util.isLocal(this)) {
                    // $in stays null until a reply stream or an exception stream exists, so the
                    // finally block sees null when _request, write_value or _invoke fails first.
                    InputStream $in = null;
                    // This outer try holds the RemarshalException and SystemException handlers, so
                    // they also cover failures raised while the inner ApplicationException handler
                    // reads the exception stream.
                    try {
                        try {
                            // The operation name must match the name the receiving side dispatches
                            // on; true asks for a reply. This name carries no type suffix because
                            // the operation is not overloaded in this interface.
                            OutputStream $out = (OutputStream) _request("doesSystemWithNameExist", true);
                            // Arguments are written in declaration order, connectionData first and
                            // name second; the receiving side reads them back in that same order,
                            // so changing the order on one side only breaks the call. The cast to
                            // Serializable fails with ClassCastException before anything is sent
                            // if the object is not Serializable.
                            $out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value(name, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            // _invoke sends the request and returns the reply stream; a user
                            // exception from the target comes back as ApplicationException and a
                            // request the ORB wants rebuilt comes back as RemarshalException.
                            $in = (InputStream) _invoke($out);
                            // A normal reply carries exactly one Result value, read against the
                            // cached Result class.
                            return (Result) $in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        } catch (ApplicationException $ex) {
                            // The stream of an application exception starts with the exception's
                            // repository ID string, followed by the exception value itself; the ID
                            // must be read first.
                            $in = (InputStream) $ex.getInputStream();
                            String _id = $in.read_string();
                            // Only two IDs are recognised. Example: a reply whose ID is the
                            // ReposEx one has a ReposException read off the stream and thrown as
                            // is; the AccessEx ID does the same for AccessException.
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) $in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException) $in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            } else {
                                // Any other ID, for instance one for an exception type the client
                                // cannot decode, becomes an UnexpectedException whose message is
                                // that ID, so the ID is not lost.
                                throw new UnexpectedException(_id);
                            }
                        }
                    } catch (RemarshalException $rm) {
                        // RemarshalException means the ORB needs the request built and sent again;
                        // the finally block first releases $in, then continue restarts the loop at
                        // the isLocal test.
                        continue;
                    } catch (SystemException $ex) {
                        // CORBA system exceptions, such as a communication failure, are converted
                        // by Util.mapSystemException into the matching java.rmi exception and
                        // thrown from here.
                        throw Util.mapSystemException($ex);
                    } finally {
                        // Runs on every exit from the remote branch, normal or exceptional,
                        // returning the reply or exception stream to the ORB; $in can still be
                        // null at this point.
                        _releaseReply($in);
                    }
                } else {
                    // _servant_preinvoke asks for the collocated servant for this operation,
                    // checked against the AdminTrust class; each non-null result must be balanced
                    // by _servant_postinvoke, which the finally block below does.
                    ServantObject $so = _servant_preinvoke("doesSystemWithNameExist", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
                    // A null servant means no local object is handed out for this call; the loop
                    // goes round and tests isLocal again, which can now send the call down the
                    // remote branch.
                    if ($so == null) {
                        continue;
                    }
                    try {
                        // Only connectionData is copied; name is a String and is passed as it is.
                        // The copy gives the servant the same pass-by-value view a remote servant
                        // would get, so it cannot change the caller's object.
                        ConnectionData _conData = (ConnectionData) Util.copyObject(connectionData, _orb());
                        // The cast to AdminTrust relies on the class check done by
                        // _servant_preinvoke.
                        Result _result = ((AdminTrust) $so.servant).doesSystemWithNameExist(_conData, name);
                        // The result is copied before it is returned, so the caller never shares
                        // an object with the servant.
                        return (Result) Util.copyObject(_result, _orb());
                    } catch (Throwable $ex) {
                        // This catch also receives failures from copying the argument, not only
                        // exceptions thrown by the servant; all are copied first, so the caller
                        // sees a copy just as it would after a remote call.
                        Object $ex2 = Util.copyObject($ex, _orb());
                        // The declared exception types are thrown as they are. Example: a servant
                        // ReposException arrives here, is copied and rethrown as a ReposException;
                        // an IllegalStateException would instead go to Util.wrapException.
                        if ($ex2 instanceof ReposException) {
                            throw (ReposException) $ex2;
                        } else if ($ex2 instanceof AccessException) {
                            throw (AccessException) $ex2;
                        } else throw Util.wrapException((Throwable) $ex2);
                    } finally {
                        // Ends the collocated invocation opened by _servant_preinvoke, whether the
                        // servant call returned or threw.
                        _servant_postinvoke($so);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            // rethrow$ always throws, so the throw keyword here never sees a return value; it only
            // lets the catch block end in a throw statement.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends a ReposSystem to be committed and returns the Result from the target. Flow matches
     * doesSystemWithNameExist, except that two object arguments are written and copied.
     */
    public Result commitSystem(ConnectionData connectionData, ReposSystem system) throws ReposException, AccessException {
        try {
            while (true) {
                // Tested on every loop pass, as in the other looping methods, so a retry can
                // switch between the remote and the local branch.
                if (! Util.isLocal(this)) {
                    // Null until _invoke or the exception stream provides a stream, so the finally
                    // block may release null.
                    InputStream $in = null;
                    try {
                        try {
                            // commitSystem is not overloaded, so its operation name is the plain
                            // method name.
                            OutputStream $out = (OutputStream) _request("commitSystem", true);
                            // Written first; the receiving side reads ConnectionData before
                            // ReposSystem.
                            $out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // The ReposSystem is written against its declared class; a
                            // non-Serializable object fails at this cast with ClassCastException
                            // before the request is sent.
                            $out.write_value((Serializable) system, class$com$delos$cmx$server$datalayer$repository$system$ReposSystem != null ? class$com$delos$cmx$server$datalayer$repository$system$ReposSystem : (class$com$delos$cmx$server$datalayer$repository$system$ReposSystem = class$("com.torsanor.cmx.server.datalayer.repository.system.ReposSystem")));
                            // Sends the request; failures surface as ApplicationException,
                            // RemarshalException or a CORBA SystemException, each handled below.
                            $in = (InputStream) _invoke($out);
                            // A normal reply is a single Result value.
                            return (Result) $in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        } catch (ApplicationException $ex) {
                            // The exception stream begins with the repository ID string that
                            // selects the branch below.
                            $in = (InputStream) $ex.getInputStream();
                            String _id = $in.read_string();
                            // A ReposEx ID decodes and throws a ReposException; the thrown
                            // exception leaves through the outer Throwable catch and rethrow$
                            // unchanged.
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) $in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException) $in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            } else {
                                // An ID that matches neither known exception is reported as
                                // UnexpectedException carrying the ID text.
                                throw new UnexpectedException(_id);
                            }
                        }
                    } catch (RemarshalException $rm) {
                        // A retry after remarshal starts a fresh request with the same arguments;
                        // the finally block releases the previous stream before continue takes
                        // effect.
                        continue;
                    } catch (SystemException $ex) {
                        // Converted to the matching java.rmi exception, so callers see RMI
                        // exceptions rather than CORBA ones.
                        throw Util.mapSystemException($ex);
                    } finally {
                        // Releases whichever stream was last assigned to $in: the reply stream,
                        // the exception stream, or null.
                        _releaseReply($in);
                    }
                } else {
                    // Reached only when isLocal was true on this pass; the AdminTrust class lets
                    // the ORB check that the servant implements this interface.
                    ServantObject $so = _servant_preinvoke("commitSystem", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
                    // No servant now: the next pass tests isLocal again.
                    if ($so == null) {
                        continue;
                    }
                    try {
                        // Both arguments are copied in one copyObjects call, which keeps any
                        // object they share shared in the copies too; copying them one at a time
                        // would split such an object into two separate copies.
                        Object[] $copies = Util.copyObjects(new java.lang.Object[]{connectionData, system}, _orb());
                        // Index 0 is connectionData and index 1 is system, in the order of the
                        // array passed to copyObjects.
                        ConnectionData _conData = (ConnectionData) $copies[0];
                        ReposSystem _system = (ReposSystem) $copies[1];
                        // The servant works only on the copies, so changes it makes to the system
                        // are not visible in the caller's object.
                        Result _result = ((AdminTrust) $so.servant).commitSystem(_conData, _system);
                        // Copying the Result keeps the caller and the servant from holding the
                        // same object.
                        return (Result) Util.copyObject(_result, _orb());
                    } catch (Throwable $ex) {
                        // The throwable is copied first; failures from copyObjects arrive here
                        // too, alongside exceptions from the servant.
                        Object $ex2 = Util.copyObject($ex, _orb());
                        // ReposException and AccessException go out as they are; every other
                        // throwable is passed to Util.wrapException and the exception it returns
                        // is thrown.
                        if ($ex2 instanceof ReposException) {
                            throw (ReposException) $ex2;
                        } else if ($ex2 instanceof AccessException) {
                            throw (AccessException) $ex2;
                        } else throw Util.wrapException((Throwable) $ex2);
                    } finally {
                        // Always closes the local invocation, paired with the successful
                        // _servant_preinvoke on this pass.
                        _servant_postinvoke($so);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            // Passes everything caught, checked or not, to rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Deletes a system and returns ConnectionData instead of a Result; apart from the reply type,
     * the flow matches commitSystem.
     */
    public ConnectionData deleteSystem(ConnectionData connectionData, ReposSystem system) throws ReposException, AccessException {
        try {
            while (true) {
                // Remote branch when the target is not in this process.
                if (! Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            // deleteSystem is not overloaded, so the plain name is sent.
                            OutputStream $out = (OutputStream) _request("deleteSystem", true);
                            $out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // ConnectionData then ReposSystem, the same argument order as
                            // commitSystem.
                            $out.write_value((Serializable) system, class$com$delos$cmx$server$datalayer$repository$system$ReposSystem != null ? class$com$delos$cmx$server$datalayer$repository$system$ReposSystem : (class$com$delos$cmx$server$datalayer$repository$system$ReposSystem = class$("com.torsanor.cmx.server.datalayer.repository.system.ReposSystem")));
                            // Sends and waits for the reply stream.
                            $in = (InputStream) _invoke($out);
                            // The reply is read as ConnectionData, so the same cached class serves
                            // both the first argument and the result.
                            return (ConnectionData) $in.read_value(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        } catch (ApplicationException $ex) {
                            // Exception stream: repository ID first, then the exception value.
                            $in = (InputStream) $ex.getInputStream();
                            String _id = $in.read_string();
                            // ReposEx ID maps to ReposException.
                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) $in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                // AccessEx ID maps to AccessException.
                                throw (AccessException) $in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            } else {
                                // Any other ID is reported as UnexpectedException with the ID as
                                // message.
                                throw new UnexpectedException(_id);
                            }
                        }
                    } catch (RemarshalException $rm) {
                        // Retry on remarshal; the stream is released by the finally block before
                        // the loop restarts.
                        continue;
                    } catch (SystemException $ex) {
                        // CORBA system failures become RMI exceptions here.
                        throw Util.mapSystemException($ex);
                    } finally {
                        // Runs on all exits from the remote branch.
                        _releaseReply($in);
                    }
                } else {
                    // Local branch: request the collocated servant for deleteSystem.
                    ServantObject $so = _servant_preinvoke("deleteSystem", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
                    // Null servant: go round and check isLocal again.
                    if ($so == null) {
                        continue;
                    }
                    try {
                        // One copyObjects call for both arguments, so shared references between
                        // them survive in the copies.
                        Object[] $copies = Util.copyObjects(new java.lang.Object[]{connectionData, system}, _orb());
                        ConnectionData _conData = (ConnectionData) $copies[0];
                        ReposSystem _system = (ReposSystem) $copies[1];
                        // The servant returns a ConnectionData, which is copied before it reaches
                        // the caller.
                        ConnectionData _result = ((AdminTrust) $so.servant).deleteSystem(_conData, _system);
                        return (ConnectionData) Util.copyObject(_result, _orb());
                    } catch (Throwable $ex) {
                        // Copies the throwable so the caller's view matches a remote call.
                        Object $ex2 = Util.copyObject($ex, _orb());
                        // Declared exceptions pass through; others are turned into the exception
                        // Util.wrapException returns.
                        if ($ex2 instanceof ReposException) {
                            throw (ReposException) $ex2;
                        } else if ($ex2 instanceof AccessException) {
                            throw (AccessException) $ex2;
                        } else throw Util.wrapException((Throwable) $ex2);
                    } finally {
                        // Closes the collocated invocation in every case.
                        _servant_postinvoke($so);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            // Undeclared throwables leave unchanged through rethrow$.
            throw rethrow$(undeclared$);
        }
    }

/**
 * Fetches all systems for the connection as a Result. There is no loop: a remarshal or a missing
 * local servant makes the method call itself, so each retry adds a stack frame and rebuilds the
 * request from the start.
 */
public Result getAllSystems (ConnectionData data) throws ReposException, AccessException{
	// Checked remote exceptions are passed on undeclared.
	try {
	// Each branch ends by returning, throwing or calling this method again.
	if (!Util.isLocal(this)) {
		// in stays null unless _invoke returns or the exception stream is taken, so the finally
		// block may release null.
		InputStream in =null;
	 	// Catch order matters only for the three sibling handlers below; exceptions thrown inside
	 	// the ApplicationException handler are not caught by its siblings and go straight to the
	 	// outermost catch.
	 	try{
			// getAllSystems is overloaded, so the operation name carries the parameter types:
			// ConnectionData here, ConnectionData and boolean in the other overload. The receiving
			// side tells the two apart by this name alone.
			OutputStream out = (OutputStream) this._request("getAllSystems__com_torsanor_cmx_server_datalayer_ConnectionData",true);
			// The single argument is written as a ConnectionData value; a non-Serializable
			// argument fails at the cast before anything is sent.
			out.write_value((Serializable)data,(class$com$delos$cmx$server$datalayer$ConnectionData!=null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
			in = (InputStream)_invoke(out);
			// A normal reply holds one Result value.
			return (Result) in.read_value((class$com$delos$cmx$server$admin$Result!=null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))));
		} catch (ApplicationException _ex) {
			// This inner try exists to map a SystemException raised while reading the exception
			// stream; the ReposException, AccessException or UnexpectedException thrown inside it
			// are not SystemExceptions and pass out to the outermost catch.
			try {
				in = (InputStream)_ex.getInputStream();
				// The repository ID comes first on the exception stream.
				String _id = in.read_string();
				// The two ifs have no else; each of them throws, so getting past both means the ID
				// is unknown.
				if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
					// ReposEx ID: the value is read as ReposException and thrown.
					throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException!=null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
				}
				// AccessEx ID: the value is read as AccessException and thrown.
				if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
					throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException!=null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
				}
				
				// Reached only for an unknown ID, which becomes the message of an
				// UnexpectedException.
				throw new UnexpectedException(_id);
			} catch (SystemException _sysEx) {
				// A CORBA failure while decoding the exception becomes an RMI exception.
				throw Util.mapSystemException(_sysEx);
			}
		} catch (SystemException _ex ) {
			// A CORBA failure while sending or receiving becomes an RMI exception.
			throw Util.mapSystemException(_ex);
		} catch (RemarshalException _ex){
			// The recursive call runs before this attempt's finally block, so _releaseReply(in)
			// for this attempt happens only after the retry has returned or thrown.
			return getAllSystems(data);
		} finally{
			// Releases the stream of this attempt once its return value or exception is settled.
			this._releaseReply(in);
		}
	} else {
		// Local branch: request the collocated servant under the same overloaded operation name
		// used for remote calls.
		ServantObject _so = _servant_preinvoke("getAllSystems__com_torsanor_cmx_server_datalayer_ConnectionData",(class$com$delos$cmx$server$admin$reliability$AdminTrust!=null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust"))));
		// Null means no local servant for this call.
		if (_so == null) {
			// Calling the method again re-tests isLocal; this repeats for as long as the local
			// test holds and no servant is handed out.
			return getAllSystems(data);
		} else {
			try {
				// Only data needs copying; there are no other arguments.
				ConnectionData dataCopy = (ConnectionData)Util.copyObject(data,this._orb());
				// The servant's Result is copied before it is returned, so caller and servant do
				// not share it.
				return (Result)Util.copyObject((((AdminTrust)_so.servant).getAllSystems(dataCopy)),this._orb());
			} catch (Throwable _localEx){
				// him is the copied throwable; its type decides what the caller receives. Copy
				// failures of data also end up here.
				Throwable him =(Throwable)Util.copyObject(_localEx,this._orb());
				// Declared exceptions are thrown as they are.
				if (him instanceof ReposException){
					throw (ReposException)him;
				}
				if (him instanceof AccessException){
					throw (AccessException)him;
				}
				// Anything else goes to Util.wrapException and the exception it returns is thrown.
				throw Util.wrapException(him);
			} finally{
				// Pairs with the successful _servant_preinvoke on this call.
				this._servant_postinvoke(_so);
			}
		}
	} 
	} catch (Throwable undeclared$) {
		// Everything caught, declared or not, leaves unchanged through rethrow$.
		throw rethrow$(undeclared$);
	}
}

/**
 * Overload of getAllSystems with a boolean flag that is sent along; what the flag selects is
 * decided by the servant. Retries recurse exactly as in the one-argument form.
 */
public Result getAllSystems (ConnectionData data, boolean flag) throws ReposException, AccessException{
	// Checked remote exceptions are passed on undeclared.
	try {
	// Same branch test as the one-argument overload.
	if (!Util.isLocal(this)) {
		InputStream in =null;
	 	try{
			// The suffix ends in boolean, which is how the receiving side separates this overload
			// from the one-argument form.
			OutputStream out = (OutputStream) this._request("getAllSystems__com_torsanor_cmx_server_datalayer_ConnectionData__boolean",true);
			// ConnectionData is written first.
			out.write_value((Serializable)data,(class$com$delos$cmx$server$datalayer$ConnectionData!=null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
			// The flag follows as a plain CORBA boolean, not as a value type, so it needs no class
			// argument.
			out.write_boolean(flag);
			in = (InputStream)_invoke(out);
			// One Result value in the reply.
			return (Result) in.read_value((class$com$delos$cmx$server$admin$Result!=null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))));
		} catch (ApplicationException _ex) {
			// Maps a CORBA failure during exception decoding; the user exceptions thrown inside
			// leave through the outermost catch.
			try {
				in = (InputStream)_ex.getInputStream();
				// Repository ID of the exception.
				String _id = in.read_string();
				// ReposEx ID maps to ReposException.
				if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
					throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException!=null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
				}
				// AccessEx ID maps to AccessException.
				if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
					throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException!=null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
				}
				
				// Unknown ID reported as UnexpectedException.
				throw new UnexpectedException(_id);
			} catch (SystemException _sysEx) {
				throw Util.mapSystemException(_sysEx);
			}
		} catch (SystemException _ex ) {
			// CORBA failure while sending or receiving.
			throw Util.mapSystemException(_ex);
		} catch (RemarshalException _ex){
			// Retries with the same flag value; this attempt's finally runs only after the retry
			// finishes.
			return getAllSystems(data,flag);
		} finally{
			// Releases this attempt's stream.
			this._releaseReply(in);
		}
	} else {
		// Local branch with the boolean-suffixed name.
		ServantObject _so = _servant_preinvoke("getAllSystems__com_torsanor_cmx_server_datalayer_ConnectionData__boolean",(class$com$delos$cmx$server$admin$reliability$AdminTrust!=null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust"))));
		if (_so == null) {
			// No servant: recurse and re-test isLocal.
			return getAllSystems(data,flag);
		} else {
			try {
				// Only data is copied; flag is a primitive and is passed as it is.
				ConnectionData dataCopy = (ConnectionData)Util.copyObject(data,this._orb());
				// Result copied before it is returned.
				return (Result)Util.copyObject((((AdminTrust)_so.servant).getAllSystems(dataCopy,flag)),this._orb());
			} catch (Throwable _localEx){
				// Copied throwable decides the exception type the caller sees.
				Throwable him =(Throwable)Util.copyObject(_localEx,this._orb());
				if (him instanceof ReposException){
					throw (ReposException)him;
				}
				if (him instanceof AccessException){
					throw (AccessException)him;
				}
				// Non-declared throwables are turned into the exception returned by
				// Util.wrapException.
				throw Util.wrapException(him);
			} finally{
				// Closes the local invocation.
				this._servant_postinvoke(_so);
			}
		}
	} 
	} catch (Throwable undeclared$) {
		// Final hand-off to rethrow$.
		throw rethrow$(undeclared$);
	}
}

/**
 * Returns a Result for the trust-enabled tables of the connection. This operation is not
 * overloaded, so its name is plain; retries recurse as in getAllSystems.
 */
public Result getTrustEnabledTables (ConnectionData data) throws ReposException, AccessException{
	// Checked remote exceptions are passed on undeclared.
	try {
	// Remote branch when the target is not collocated.
	if (!Util.isLocal(this)) {
		InputStream in =null;
	 	try{
			// Plain operation name with no type suffix.
			OutputStream out = (OutputStream) this._request("getTrustEnabledTables",true);
			// The only argument is the ConnectionData value.
			out.write_value((Serializable)data,(class$com$delos$cmx$server$datalayer$ConnectionData!=null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
			in = (InputStream)_invoke(out);
			// Reply: a single Result.
			return (Result) in.read_value((class$com$delos$cmx$server$admin$Result!=null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))));
		} catch (ApplicationException _ex) {
			// Catches only CORBA failures while decoding the exception stream.
			try {
				in = (InputStream)_ex.getInputStream();
				// The ID selects which exception, if any, is decoded.
				String _id = in.read_string();
				// ReposEx ID maps to ReposException.
				if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
					throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException!=null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
				}
				// AccessEx ID maps to AccessException.
				if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
					throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException!=null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
				}
				
				// Unknown ID becomes UnexpectedException.
				throw new UnexpectedException(_id);
			} catch (SystemException _sysEx) {
				throw Util.mapSystemException(_sysEx);
			}
		} catch (SystemException _ex ) {
			// Communication failure mapped to an RMI exception.
			throw Util.mapSystemException(_ex);
		} catch (RemarshalException _ex){
			// Recursive retry with the same argument.
			return getTrustEnabledTables(data);
		} finally{
			// Releases this attempt's stream after the return value or exception is settled.
			this._releaseReply(in);
		}
	} else {
		// Local branch.
		ServantObject _so = _servant_preinvoke("getTrustEnabledTables",(class$com$delos$cmx$server$admin$reliability$AdminTrust!=null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust"))));
		if (_so == null) {
			// No servant: recurse, re-testing isLocal.
			return getTrustEnabledTables(data);
		} else {
			try {
				// data is copied before it goes to the servant.
				ConnectionData dataCopy = (ConnectionData)Util.copyObject(data,this._orb());
				// The servant's Result is copied on the way back.
				return (Result)Util.copyObject((((AdminTrust)_so.servant).getTrustEnabledTables(dataCopy)),this._orb());
			} catch (Throwable _localEx){
				// Copy the throwable before choosing how to throw it.
				Throwable him =(Throwable)Util.copyObject(_localEx,this._orb());
				if (him instanceof ReposException){
					throw (ReposException)him;
				}
				if (him instanceof AccessException){
					throw (AccessException)him;
				}
				// Other throwables become the exception from Util.wrapException.
				throw Util.wrapException(him);
			} finally{
				// Ends the local invocation.
				this._servant_postinvoke(_so);
			}
		}
	} 
	} catch (Throwable undeclared$) {
		// Hands everything caught to rethrow$.
		throw rethrow$(undeclared$);
	}
}

/**
 * Enables trust for the columns in listColumn and returns updated ConnectionData. The local code
 * follows the remote if without an else: the remote branch always returns, throws or continues, so
 * the local code runs only when isLocal was true on this pass.
 */
@Override
public ConnectionData enableTrust(ConnectionData connectionData, List listColumn) throws ReposException, AccessException {
    // The single name string is used for both _request and _servant_preinvoke, keeping the remote
    // and local operation names the same.
    final String __method__ = "enableTrust";
    try {
        // Loops until a return or a throw; continue comes from RemarshalException or a null
        // servant.
        while (true) {
            if (!Util.isLocal(this)) {
                // This try covers the whole remote attempt, so a SystemException from marshalling,
                // from _invoke or from decoding an exception is mapped here, after the inner
                // finally has released the stream.
                try {
                    // in is declared inside the outer try, so each pass of the loop starts with a
                    // fresh null.
                    InputStream in = null;
                    // The inner try's finally releases the stream before any exception reaches the
                    // outer SystemException handler.
                    try {
                        // enableTrust is not overloaded, so the plain name is used.
                        final OutputStream out = (OutputStream)this._request(__method__, true);
                        // ConnectionData first, as a value type.
                        out.write_value((Serializable)connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The List is written with Util.writeAbstractObject because List is an
                        // interface, not a concrete value class, so there is no single class to
                        // pass to write_value.
                        Util.writeAbstractObject(out, listColumn);
                        in = (InputStream)this._invoke(out);
                        // Reply: the updated ConnectionData.
                        return (ConnectionData)in.read_value((class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    }
                    catch (ApplicationException ex2) {
                        in = (InputStream)ex2.getInputStream();
                        // Repository ID of the thrown exception.
                        final String id = in.read_string();
                        // ReposEx ID maps to ReposException.
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            throw (ReposException)in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        }
                        // AccessEx ID maps to AccessException.
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }
                        // An unknown ID becomes UnexpectedException with the ID as message.
                        throw new UnexpectedException(id);
                    }
                    catch (RemarshalException ex4) {
                        // continue restarts the while loop; the finally block below runs first and
                        // releases in.
                        continue;
                    }
                    finally {
                        // Releases the reply or exception stream on every exit from the inner try.
                        this._releaseReply(in);
                    }
                }
                catch (SystemException ex5) {
                    // Mapped to the corresponding java.rmi exception.
                    throw Util.mapSystemException(ex5);
                }
            }
            // Collocated servant: call it directly with copies of the arguments
            final ServantObject so = this._servant_preinvoke(__method__, (class$com$delos$cmx$server$admin$reliability$AdminTrust != null) ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
            // Null servant: the next pass re-tests isLocal.
            if (so == null) {
                continue;
            }
            // Servant call and result copy share one try, so failures from copying arguments or
            // result reach the same catch.
            try {
                // Copies both arguments in one call; the servant gets copies, not the caller's own
                // list, and any object shared between the two arguments stays shared among the
                // copies.
                final Object[] copies = Util.copyObjects(new Object[] { connectionData, listColumn }, this._orb());
                // Index 0 holds the copy of connectionData.
                final ConnectionData connectionData2 = (ConnectionData)copies[0];
                // Index 1 holds the copy of listColumn.
                final List listColumn2 = (List)copies[1];
                // The servant's ConnectionData is copied before it is returned.
                return (ConnectionData)Util.copyObject(((AdminTrust)so.servant).enableTrust(connectionData2, listColumn2), this._orb());
            }
            catch (Throwable tUser) {
                // The throwable is copied first; its type then decides the exception thrown.
                final Object ex = Util.copyObject(tUser, this._orb());
                // Declared exception: thrown as is.
                if (ex instanceof ReposException) {
                    throw (ReposException)ex;
                }
                if (ex instanceof AccessException) {
                    throw (AccessException)ex;
                }
                // Any other throwable is replaced by the exception Util.wrapException returns.
                throw Util.wrapException((Throwable)ex);
            }
            finally {
                // Always closes the collocated invocation.
                this._servant_postinvoke(so);
            }
        }
    }
    catch (Throwable undeclared$) {
        // Everything caught leaves through rethrow$.
        throw rethrow$(undeclared$);
    }
}

/**
 * Attaches columns using a ReposSystem and returns ConnectionData; same structure as enableTrust,
 * but both arguments are concrete value types written with write_value.
 */
@Override
public ConnectionData attachColumns(ConnectionData connectionData, ReposSystem system) throws ReposException, AccessException {
    // One name string serves both the remote request and the local preinvoke.
    final String __method__ = "attachColumns";
    try {
        while (true) {
            // Remote branch.
            if (!Util.isLocal(this)) {
                // Outer try maps SystemException after the inner finally has released the stream.
                try {
                    InputStream in = null;
                    try {
                        // attachColumns is not overloaded, so the plain name is sent.
                        final OutputStream out = (OutputStream)this._request(__method__, true);
                        // ConnectionData goes first.
                        out.write_value((Serializable)connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The ReposSystem is written second; a non-Serializable object fails at
                        // the cast before sending.
                        out.write_value((Serializable)system, (class$com$delos$cmx$server$datalayer$repository$system$ReposSystem != null) ? class$com$delos$cmx$server$datalayer$repository$system$ReposSystem : (class$com$delos$cmx$server$datalayer$repository$system$ReposSystem = class$("com.torsanor.cmx.server.datalayer.repository.system.ReposSystem")));
                        in = (InputStream)this._invoke(out);
                        // Reply: ConnectionData.
                        return (ConnectionData)in.read_value((class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    }
                    catch (ApplicationException ex2) {
                        in = (InputStream)ex2.getInputStream();
                        // Exception repository ID.
                        final String id = in.read_string();
                        // ReposEx ID maps to ReposException.
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            throw (ReposException)in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        }
                        // AccessEx ID maps to AccessException.
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }
                        // Unknown ID becomes UnexpectedException.
                        throw new UnexpectedException(id);
                    }
                    catch (RemarshalException ex4) {
                        // Remarshal: resend after the finally has run.
                        continue;
                    }
                    finally {
                        // Stream released on every exit.
                        this._releaseReply(in);
                    }
                }
                catch (SystemException ex5) {
                    // CORBA failure mapped to an RMI exception.
                    throw Util.mapSystemException(ex5);
                }
            }
            // Collocated servant: call it directly with copies of the arguments
            final ServantObject so = this._servant_preinvoke(__method__, (class$com$delos$cmx$server$admin$reliability$AdminTrust != null) ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
            // Null servant: next pass re-checks isLocal.
            if (so == null) {
                continue;
            }
            try {
                // Both arguments copied together so shared references survive in the copies.
                final Object[] copies = Util.copyObjects(new Object[] { connectionData, system }, this._orb());
                // Copy of connectionData from index 0.
                final ConnectionData connectionData2 = (ConnectionData)copies[0];
                // Copy of system from index 1.
                final ReposSystem system2 = (ReposSystem)copies[1];
                // Result of the servant copied before it is returned.
                return (ConnectionData)Util.copyObject(((AdminTrust)so.servant).attachColumns(connectionData2, system2), this._orb());
            }
            catch (Throwable tUser) {
                // Copied throwable, including failures from copyObjects.
                final Object ex = Util.copyObject(tUser, this._orb());
                if (ex instanceof ReposException) {
                    throw (ReposException)ex;
                }
                if (ex instanceof AccessException) {
                    throw (AccessException)ex;
                }
                // Non-declared throwables become the exception from Util.wrapException.
                throw Util.wrapException((Throwable)ex);
            }
            finally {
                // Closes the local invocation.
                this._servant_postinvoke(so);
            }
        }
    }
    catch (Throwable undeclared$) {
        // Hand-off to rethrow$.
        throw rethrow$(undeclared$);
    }
}

/**
 * Returns trust settings for a column within a given system. getTrustSettings has four overloads
 * in this stub, so each one sends its own name listing its parameter types; the receiving side
 * picks the overload by that name alone.
 */
@Override
public Result getTrustSettings(ConnectionData connectionData, ReposColumn reposColumn, ReposSystem system) throws ReposException, AccessException {
    // The full-type name is used for both the remote request and the local preinvoke.
    final String __method__ = "getTrustSettings__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposColumn__com_torsanor_cmx_server_datalayer_repository_system_ReposSystem";
    try {
        while (true) {
            // Remote branch.
            if (!Util.isLocal(this)) {
                // Outer try for SystemException over the whole remote attempt.
                try {
                    InputStream in = null;
                    try {
                        // Opens the request under the three-parameter name.
                        final OutputStream out = (OutputStream)this._request(__method__, true);
                        // Arguments are written in order: ConnectionData, ReposColumn,
                        // ReposSystem.
                        out.write_value((Serializable)connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The column is written against the ReposColumn class.
                        out.write_value((Serializable)reposColumn, (class$com$delos$cmx$server$datalayer$repository$table$ReposColumn != null) ? class$com$delos$cmx$server$datalayer$repository$table$ReposColumn : (class$com$delos$cmx$server$datalayer$repository$table$ReposColumn = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposColumn")));
                        // The system comes last.
                        out.write_value((Serializable)system, (class$com$delos$cmx$server$datalayer$repository$system$ReposSystem != null) ? class$com$delos$cmx$server$datalayer$repository$system$ReposSystem : (class$com$delos$cmx$server$datalayer$repository$system$ReposSystem = class$("com.torsanor.cmx.server.datalayer.repository.system.ReposSystem")));
                        in = (InputStream)this._invoke(out);
                        // Reply: one Result.
                        return (Result)in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                    }
                    catch (ApplicationException ex2) {
                        in = (InputStream)ex2.getInputStream();
                        // Exception repository ID.
                        final String id = in.read_string();
                        // ReposEx ID maps to ReposException.
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            throw (ReposException)in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        }
                        // AccessEx ID maps to AccessException.
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }
                        // Unknown ID becomes UnexpectedException.
                        throw new UnexpectedException(id);
                    }
                    catch (RemarshalException ex4) {
                        // Remarshal: restart after the finally releases the stream.
                        continue;
                    }
                    finally {
                        // Stream released on every exit.
                        this._releaseReply(in);
                    }
                }
                catch (SystemException ex5) {
                    // CORBA failure mapped to an RMI exception.
                    throw Util.mapSystemException(ex5);
                }
            }
            // Collocated servant: call it directly with copies of the arguments
            final ServantObject so = this._servant_preinvoke(__method__, (class$com$delos$cmx$server$admin$reliability$AdminTrust != null) ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
            // Null servant: next pass re-tests isLocal.
            if (so == null) {
                continue;
            }
            try {
                // Three-element copy; the indices follow the array: 0 connectionData, 1
                // reposColumn, 2 system.
                final Object[] copies = Util.copyObjects(new Object[] { connectionData, reposColumn, system }, this._orb());
                // Copy of connectionData.
                final ConnectionData connectionData2 = (ConnectionData)copies[0];
                // Copy of reposColumn.
                final ReposColumn reposColumn2 = (ReposColumn)copies[1];
                // Copy of system.
                final ReposSystem system2 = (ReposSystem)copies[2];
                // The servant's Result is copied on the way back.
                return (Result)Util.copyObject(((AdminTrust)so.servant).getTrustSettings(connectionData2, reposColumn2, system2), this._orb());
            }
            catch (Throwable tUser) {
                // Copied throwable.
                final Object ex = Util.copyObject(tUser, this._orb());
                if (ex instanceof ReposException) {
                    throw (ReposException)ex;
                }
                if (ex instanceof AccessException) {
                    throw (AccessException)ex;
                }
                // Other throwables become the exception from Util.wrapException.
                throw Util.wrapException((Throwable)ex);
            }
            finally {
                // Closes the local invocation.
                this._servant_postinvoke(so);
            }
        }
    }
    catch (Throwable undeclared$) {
        // Hand-off to rethrow$.
        throw rethrow$(undeclared$);
    }
}

    /**
     * Column-only overload of getTrustSettings, with no system argument; it uses its own operation
     * name and otherwise follows the looping structure of the other overloads.
     */
    public Result getTrustSettings(ConnectionData connData, ReposColumn aColumn)
        throws ReposException, AccessException
    {
        // The outermost try passes every throwable to rethrow$.
        try {
            // retried on remarshal requests and when no local servant is available
            while(true) {
                // Remote branch; the local code after this if runs only when isLocal was true.
                if(!Util.isLocal(this)) {
                    // _is and _os are declared before the try so the finally block can reach _is.
                    InputStream _is;
                    OutputStream _os;
                    // Null until a reply or exception stream exists.
                    _is = null;
                    // Outer try: carries the RemarshalException and SystemException handlers and
                    // the finally.
                    try
                    {
                        // Inner try: holds the request itself and the ApplicationException
                        // handler.
                        try
                        {
                            // Two-parameter name: ConnectionData and ReposColumn.
                            _os = (OutputStream)_request("getTrustSettings__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposColumn", true);
                            // ConnectionData first.
                            _os.write_value((Serializable)connData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // Then the column.
                            _os.write_value((Serializable)aColumn, class$com$delos$cmx$server$datalayer$repository$table$ReposColumn != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposColumn : (class$com$delos$cmx$server$datalayer$repository$table$ReposColumn = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposColumn")));
                            // Send and receive.
                            _is = (InputStream)_invoke(_os);
                            // The reply holds one Result.
                            com.torsanor.cmx.server.admin.Result _arg$result = (com.torsanor.cmx.server.admin.Result)_is.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                            return _arg$result;
                        }
                        catch (ApplicationException _exception) {
                        	// Switches _is to the exception stream, so the finally releases that
                        	// stream.
                        	_is = (InputStream)_exception.getInputStream();
                        	// Repository ID first.
                        	String _id = _is.read_string();
                        	// ReposEx ID maps to ReposException.
                        	if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (ReposException)_is.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        	// AccessEx ID maps to AccessException.
                        	if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException)_is.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        	// Unknown ID becomes UnexpectedException.
                        	throw new UnexpectedException(_id);
                        }
                    }
                    catch (RemarshalException _exception) {
                        // Retry after remarshal; the finally runs before continue takes effect.
                        continue;
                    }
                    catch (SystemException ex) {
                        // CORBA failure mapped to an RMI exception, also when it happens while
                        // decoding the exception stream.
                        throw Util.mapSystemException(ex);
                    }
                    finally {
                        // Releases the current stream, which may be null.
                        _releaseReply(_is);
                    }
                }
                // Reached only on the local path.
                ServantObject _so;
                // Preinvoke under the same two-parameter name.
                _so = _servant_preinvoke("getTrustSettings__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposColumn", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
                // Null servant: restart and re-test isLocal.
                if(_so == null)
                    continue;
                try {
                    Result result;
                    // Arguments are collected into an array of two and copied as a group, so any
                    // object the two share stays shared in the copies.
                    Object _arg$list[] = new Object[2];
                    _arg$list[0] = connData;
                    _arg$list[1] = aColumn;
                    // _arg$tmp holds the copies in the same order as _arg$list.
                    Object _arg$tmp[] = Util.copyObjects(_arg$list, _orb());
                    // The parameters themselves are reassigned to the copies; from here on
                    // connData and aColumn no longer refer to the caller's objects.
                    connData = (ConnectionData)_arg$tmp[0];
                    aColumn = (ReposColumn)_arg$tmp[1];
                    // Servant called with the copies; its Result is copied before it is returned.
                    result = (Result)Util.copyObject(((AdminTrust)_so.servant).getTrustSettings(connData, aColumn), _orb());
                    return result;
                }
                catch (Throwable throwable1) {
                    // Copied throwable decides what the caller receives.
                    Throwable throwable = (Throwable)Util.copyObject(throwable1, _orb());
                    if(throwable instanceof ReposException)
                        throw (ReposException)throwable;
                    if(throwable instanceof AccessException)
                        throw (AccessException)throwable;
                    // Other throwables become the exception from Util.wrapException.
                    throw Util.wrapException(throwable);
                }
                finally {
                    // Closes the local invocation.
                    _servant_postinvoke(_so);
                }
            }
        }
        catch (Throwable undeclared$) {
            // Hand-off to rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Overload of getTrustSettings that takes a ReposBaseObject instead of a ReposColumn, plus a
     * system; the object is written against the ReposBaseObject class.
     */
    public Result getTrustSettings(ConnectionData connData, ReposBaseObject aReposObject, ReposSystem aReposSystem)
        throws ReposException, AccessException
    {
        // Outer catch for everything.
        try {
            // retried on remarshal requests and when no local servant is available
            while(true) {
                // Remote branch.
                if(!Util.isLocal(this)) {
                    // Declared before the try for the finally block's sake.
                    InputStream _is;
                    OutputStream _os;
                    // Null until a stream exists.
                    _is = null;
                    try
                    {
                        try
                        {
                            // Three-parameter name with ReposBaseObject in the middle, which
                            // separates this overload from the ReposColumn one.
                            _os = (OutputStream)_request("getTrustSettings__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposBaseObject__com_torsanor_cmx_server_datalayer_repository_system_ReposSystem", true);
                            // ConnectionData first.
                            _os.write_value((Serializable)connData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // ReposBaseObject second.
                            _os.write_value((Serializable)aReposObject, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                            // ReposSystem last.
                            _os.write_value((Serializable)aReposSystem, class$com$delos$cmx$server$datalayer$repository$system$ReposSystem != null ? class$com$delos$cmx$server$datalayer$repository$system$ReposSystem : (class$com$delos$cmx$server$datalayer$repository$system$ReposSystem = class$("com.torsanor.cmx.server.datalayer.repository.system.ReposSystem")));
                            // Send and receive.
                            _is = (InputStream)_invoke(_os);
                            // One Result in the reply.
                            com.torsanor.cmx.server.admin.Result _arg$result = (com.torsanor.cmx.server.admin.Result)_is.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                            return _arg$result;
                        }
                        catch(ApplicationException _exception) {
                        	// Switch to the exception stream.
                        	_is = (InputStream)_exception.getInputStream();
                        	// Repository ID first.
                        	String _id = _is.read_string();
                        	// ReposEx ID maps to ReposException.
                        	if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (ReposException)_is.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        	// AccessEx ID maps to AccessException.
                        	if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException)_is.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        	// Unknown ID becomes UnexpectedException.
                        	throw new UnexpectedException(_id);
                        }
                    }
                    catch(RemarshalException _exception) {
                        // Retry after remarshal.
                        continue;
                    }
                    catch(SystemException ex) {
                        // CORBA failure mapped to an RMI exception.
                        throw Util.mapSystemException(ex);
                    }
                    finally {
                        // Releases the current stream.
                        _releaseReply(_is);
                    }
                }
                // Local path only.
                ServantObject _so;
                // Preinvoke under the ReposBaseObject-typed name.
                _so = _servant_preinvoke("getTrustSettings__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposBaseObject__com_torsanor_cmx_server_datalayer_repository_system_ReposSystem", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
                // Null servant: restart.
                if(_so == null)
                    continue;
                try {
                    Result result;
                    // Array of three, copied as one group.
                    Object _arg$list[] = new Object[3];
                    _arg$list[0] = connData;
                    _arg$list[1] = aReposObject;
                    _arg$list[2] = aReposSystem;
                    // Copies in the original order.
                    Object _arg$tmp[] = Util.copyObjects(_arg$list, _orb());
                    // Parameters reassigned to the copies at indices 0, 1 and 2.
                    connData = (ConnectionData)_arg$tmp[0];
                    aReposObject = (ReposBaseObject)_arg$tmp[1];
                    aReposSystem = (ReposSystem)_arg$tmp[2];
                    // The servant sees only copies; its Result is copied back.
                    result = (Result)Util.copyObject(((AdminTrust)_so.servant).getTrustSettings(connData, aReposObject, aReposSystem), _orb());
                    return result;
                }
                catch (Throwable throwable1) {
                    // Copied throwable.
                    Throwable throwable = (Throwable)Util.copyObject(throwable1, _orb());
                    if(throwable instanceof ReposException)
                        throw (ReposException)throwable;
                    if(throwable instanceof AccessException)
                        throw (AccessException)throwable;
                    // Other throwables become the exception from Util.wrapException.
                    throw Util.wrapException(throwable);
                }
                finally {
                    // Closes the local invocation.
                    _servant_postinvoke(_so);
                }
            }
        }
        catch (Throwable undeclared$) {
            // Hand-off to rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * System-only overload of getTrustSettings: sends a ReposSystem with no column or object.
     */
    public Result getTrustSettings(ConnectionData connData, ReposSystem aReposSystem)
        throws ReposException, AccessException
    {
        // Outer catch for everything.
        try {
            // retried on remarshal requests and when no local servant is available
            while(true) {
                // Remote branch.
                if(!Util.isLocal(this)) {
                    InputStream _is;
                    OutputStream _os;
                    // Null until a stream exists.
                    _is = null;
                    try
                    {
                        try
                        {
                            // Name lists only ConnectionData and ReposSystem.
                            _os = (OutputStream)_request("getTrustSettings__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_system_ReposSystem", true);
                            // ConnectionData first.
                            _os.write_value((Serializable)connData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // ReposSystem second.
                            _os.write_value((Serializable)aReposSystem, class$com$delos$cmx$server$datalayer$repository$system$ReposSystem != null ? class$com$delos$cmx$server$datalayer$repository$system$ReposSystem : (class$com$delos$cmx$server$datalayer$repository$system$ReposSystem = class$("com.torsanor.cmx.server.datalayer.repository.system.ReposSystem")));
                            // Send and receive.
                            _is = (InputStream)_invoke(_os);
                            // One Result.
                            com.torsanor.cmx.server.admin.Result _arg$result = (com.torsanor.cmx.server.admin.Result)_is.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                            return _arg$result;
                        }
                        catch(ApplicationException _exception) {
                        	// Switch to the exception stream.
                        	_is = (InputStream)_exception.getInputStream();
                        	// Repository ID first.
                        	String _id = _is.read_string();
                        	// ReposEx ID maps to ReposException.
                        	if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (ReposException)_is.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        	// AccessEx ID maps to AccessException.
                        	if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException)_is.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        	// Unknown ID becomes UnexpectedException.
                        	throw new UnexpectedException(_id);
                        }
                    }
                    catch(RemarshalException _exception) {
                        // Retry after remarshal.
                        continue;
                    }
                    catch(SystemException ex) {
                        // CORBA failure mapped to an RMI exception.
                        throw Util.mapSystemException(ex);
                    }
                    finally {
                        // Releases the current stream.
                        _releaseReply(_is);
                    }
                }
                // Local path only.
                ServantObject _so;
                // Preinvoke under the system-only name.
                _so = _servant_preinvoke("getTrustSettings__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_system_ReposSystem", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
                // Null servant: restart.
                if(_so == null)
                    continue;
                try {
                    Result result;
                    // Array of two, copied as one group.
                    Object _arg$list[] = new Object[2];
                    _arg$list[0] = connData;
                    _arg$list[1] = aReposSystem;
                    Object _arg$tmp[] = Util.copyObjects(_arg$list, _orb());
                    // Parameters reassigned to the copies.
                    connData = (ConnectionData)_arg$tmp[0];
                    aReposSystem = (ReposSystem)_arg$tmp[1];
                    // The servant's Result is copied back.
                    result = (Result)Util.copyObject(((AdminTrust)_so.servant).getTrustSettings(connData, aReposSystem), _orb());
                    return result;
                }
                catch (Throwable throwable1) {
                    // Copied throwable.
                    Throwable throwable = (Throwable)Util.copyObject(throwable1, _orb());
                    if(throwable instanceof ReposException)
                        throw (ReposException)throwable;
                    if(throwable instanceof AccessException)
                        throw (AccessException)throwable;
                    // Other throwables become the exception from Util.wrapException.
                    throw Util.wrapException(throwable);
                }
                finally {
                    // Closes the local invocation.
                    _servant_postinvoke(_so);
                }
            }
        }
        catch (Throwable undeclared$) {
            // Hand-off to rethrow$.
            throw rethrow$(undeclared$);
        }
    }

	/**
	 * Saves one ReposSystemColumnTrust and returns updated ConnectionData. The nested parentheses
	 * around the $result assignments all assign the same value read from the reply, so $result
	 * simply ends up holding that ConnectionData.
	 */
	public com.torsanor.cmx.server.datalayer.ConnectionData saveTrustSettings(com.torsanor.cmx.server.datalayer.ConnectionData data, com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust trust) throws ReposException, AccessException
	{
		// Everything caught at the end goes to rethrow$.
		try {
			// Loop ends by a return or a throw.
			while (true) {
				// Remote branch.
				if (!Util.isLocal(this)) {
					// Null until a stream exists.
					InputStream _in = null;
					// Outer try carries the SystemException handler, so it also covers failures
					// while decoding an exception, after the inner finally has released the
					// stream.
					try {
						try {
							// Name with both parameter types; saveTrustSettings has a List
							// overload with a different name.
							OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("saveTrustSettings__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_trust_ReposSystemColumnTrust", true);
							// ConnectionData first.
							_out.write_value((Serializable) data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The trust object second, against the ReposSystemColumnTrust class.
							_out.write_value((Serializable) trust, class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust != null ? class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust : (class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust = class$("com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust")));
							// Send and receive.
							_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
							// $result receives the ConnectionData read from the reply.
							com.torsanor.cmx.server.datalayer.ConnectionData $result = ($result = ($result = (($result = (com.torsanor.cmx.server.datalayer.ConnectionData)_in.read_value(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")))) ) ) ) ;
							return $result;
						} catch (ApplicationException _ex) {
							// Exception stream.
							_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
							// Repository ID first.
							String _id = _in.read_string();
							// ReposEx ID maps to ReposException.
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							}
							// AccessEx ID maps to AccessException.
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							}
							// Unknown ID becomes UnexpectedException.
							throw new UnexpectedException(_id);
						} catch (RemarshalException _exception) {
							// Retry after remarshal, once the finally has released the stream.
							continue ;
						} finally {
							// Stream released on every exit from the inner try.
							_releaseReply(_in);
						}
					} catch (SystemException ex) {
						// CORBA failure mapped to an RMI exception.
						throw Util.mapSystemException(ex);
					}
				} else {
					// Local branch.
					ServantObject _so = _servant_preinvoke("saveTrustSettings__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_trust_ReposSystemColumnTrust", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
					// Null servant: restart.
					if (_so == null) {
						continue ;
					}
					// Copying, the servant call and the result copy share one catch.
					try {
						// _args[0] and _args[1] hold the copies of data and trust and are cast
						// straight into the servant call.
						Object[] _args = Util.copyObjects(new Object[] {data, trust}, _orb());
						// The servant's ConnectionData is copied back, through the same redundant
						// assignment chain as the remote path.
						com.torsanor.cmx.server.datalayer.ConnectionData $result = ($result = ($result = (($result = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(((com.torsanor.cmx.server.admin.reliability.AdminTrust)_so.servant).saveTrustSettings((com.torsanor.cmx.server.datalayer.ConnectionData)_args[0],(com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust)_args[1]), _orb())) ) ) ) ;
						return $result;
					} catch (Throwable _ex) {
					// Copied throwable.
					Object _ex_copy = Util.copyObject(_ex, _orb());
						// Declared exceptions are thrown as they are.
						if (_ex_copy instanceof ReposException) {
							throw (ReposException)_ex_copy;
						}
						if (_ex_copy instanceof AccessException) {
							throw (AccessException)_ex_copy;
						}
						// Other throwables become the exception from Util.wrapException.
						throw Util.wrapException((Throwable)_ex_copy);
					} finally {
						// Closes the local invocation.
						_servant_postinvoke(_so);
					}
				}
			}
		} catch (Throwable undeclared) {
			// passes on exceptions the signature does not declare, unchanged
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Overload of saveTrustSettings taking a List instead of a single trust object; what the
	 * elements must be is left to the servant. The flow matches the single-object form.
	 */
	public com.torsanor.cmx.server.datalayer.ConnectionData saveTrustSettings(com.torsanor.cmx.server.datalayer.ConnectionData data, java.util.List list) throws ReposException, AccessException
	{
		// Everything caught at the end goes to rethrow$.
		try {
			while (true) {
				// Remote branch.
				if (!Util.isLocal(this)) {
					// Null until a stream exists.
					InputStream _in = null;
					try {
						try {
							// Name ends in the List type, which separates it from the
							// single-object overload.
							OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("saveTrustSettings__com_torsanor_cmx_server_datalayer_ConnectionData__java_util_List", true);
							// ConnectionData first.
							_out.write_value((Serializable) data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The List is written as an abstract object, because the parameter
							// type is an interface.
							Util.writeAbstractObject(_out, list);
							// Send and receive.
							_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
							// $result receives the ConnectionData from the reply.
							com.torsanor.cmx.server.datalayer.ConnectionData $result = ($result = ($result = (($result = (com.torsanor.cmx.server.datalayer.ConnectionData)_in.read_value(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")))) ) ) ) ;
							return $result;
						} catch (ApplicationException _ex) {
							// Exception stream.
							_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
							// Repository ID first.
							String _id = _in.read_string();
							// ReposEx ID maps to ReposException.
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							}
							// AccessEx ID maps to AccessException.
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							}
							// Unknown ID becomes UnexpectedException.
							throw new UnexpectedException(_id);
						} catch (RemarshalException _exception) {
							// Retry after remarshal.
							continue ;
						} finally {
							// Stream released.
							_releaseReply(_in);
						}
					} catch (SystemException ex) {
						// CORBA failure mapped to an RMI exception.
						throw Util.mapSystemException(ex);
					}
				} else {
					// Local branch.
					ServantObject _so = _servant_preinvoke("saveTrustSettings__com_torsanor_cmx_server_datalayer_ConnectionData__java_util_List", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
					// Null servant: restart.
					if (_so == null) {
						continue ;
					}
					try {
						// Both data and list are copied together, so the servant cannot change the
						// caller's list.
						Object[] _args = Util.copyObjects(new Object[] {data, list}, _orb());
						// The servant's ConnectionData is copied back.
						com.torsanor.cmx.server.datalayer.ConnectionData $result = ($result = ($result = (($result = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(((com.torsanor.cmx.server.admin.reliability.AdminTrust)_so.servant).saveTrustSettings((com.torsanor.cmx.server.datalayer.ConnectionData)_args[0],(java.util.List)_args[1]), _orb())) ) ) ) ;
						return $result;
					} catch (Throwable _ex) {
					// Copied throwable.
					Object _ex_copy = Util.copyObject(_ex, _orb());
						if (_ex_copy instanceof ReposException) {
							throw (ReposException)_ex_copy;
						}
						if (_ex_copy instanceof AccessException) {
							throw (AccessException)_ex_copy;
						}
						// Other throwables become the exception from Util.wrapException.
						throw Util.wrapException((Throwable)_ex_copy);
					} finally {
						// Closes the local invocation.
						_servant_postinvoke(_so);
					}
				}
			}
		} catch (Throwable undeclared) {
			// passes on exceptions the signature does not declare, unchanged
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Returns graph data for one column trust as a Result. Two more overloads add an end date, and
	 * an end date with a day count; each has its own operation name.
	 */
	public com.torsanor.cmx.server.admin.Result getTrustGraphData(com.torsanor.cmx.server.datalayer.ConnectionData data, com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust trust) throws ReposException, AccessException
	{
		// Everything caught at the end goes to rethrow$.
		try {
			while (true) {
				// Remote branch.
				if (!Util.isLocal(this)) {
					// Null until a stream exists.
					InputStream _in = null;
					try {
						try {
							// Name with the two parameter types.
							OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getTrustGraphData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_trust_ReposSystemColumnTrust", true);
							// ConnectionData first.
							_out.write_value((Serializable) data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The trust object second.
							_out.write_value((Serializable) trust, class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust != null ? class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust : (class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust = class$("com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust")));
							// Send and receive.
							_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
							// $result receives the Result.
							com.torsanor.cmx.server.admin.Result $result = ($result = ($result = (($result = (com.torsanor.cmx.server.admin.Result)_in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")))) ) ) ) ;
							return $result;
						} catch (ApplicationException _ex) {
							// Exception stream.
							_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
							// Repository ID first.
							String _id = _in.read_string();
							// ReposEx ID maps to ReposException.
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							}
							// AccessEx ID maps to AccessException.
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							}
							// Unknown ID becomes UnexpectedException.
							throw new UnexpectedException(_id);
						} catch (RemarshalException _exception) {
							// Retry after remarshal.
							continue ;
						} finally {
							// Stream released.
							_releaseReply(_in);
						}
					} catch (SystemException ex) {
						// CORBA failure mapped to an RMI exception.
						throw Util.mapSystemException(ex);
					}
				} else {
					// Local branch.
					ServantObject _so = _servant_preinvoke("getTrustGraphData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_trust_ReposSystemColumnTrust", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
					// Null servant: restart.
					if (_so == null) {
						continue ;
					}
					try {
						// Both arguments copied in one call.
						Object[] _args = Util.copyObjects(new Object[] {data, trust}, _orb());
						// The servant's Result is copied back.
						com.torsanor.cmx.server.admin.Result $result = ($result = ($result = (($result = (com.torsanor.cmx.server.admin.Result)Util.copyObject(((com.torsanor.cmx.server.admin.reliability.AdminTrust)_so.servant).getTrustGraphData((com.torsanor.cmx.server.datalayer.ConnectionData)_args[0],(com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust)_args[1]), _orb())) ) ) ) ;
						return $result;
					} catch (Throwable _ex) {
					// Copied throwable.
					Object _ex_copy = Util.copyObject(_ex, _orb());
						if (_ex_copy instanceof ReposException) {
							throw (ReposException)_ex_copy;
						}
						if (_ex_copy instanceof AccessException) {
							throw (AccessException)_ex_copy;
						}
						// Other throwables become the exception from Util.wrapException.
						throw Util.wrapException((Throwable)_ex_copy);
					} finally {
						// Closes the local invocation.
						_servant_postinvoke(_so);
					}
				}
			}
		} catch (Throwable undeclared) {
			// passes on exceptions the signature does not declare, unchanged
			throw rethrow$(undeclared);
		}
	}

    /**
     * Variant with an end date. Here the local branch comes first: when isLocal is true the
     * servant is used, and only otherwise does control fall through to the remote request that
     * follows it.
     */
    public Result getTrustGraphData(ConnectionData connData, ReposSystemColumnTrust reposSystemColumn, Date endDate) throws ReposException, AccessException {
	// Declared outside the loop but assigned only just before the local return, so it carries
	// nothing from one pass to the next.
	Result _getTrustGraphDataData = null;
	
	// Everything caught at the end goes to rethrow$.
	try {
	// Loop ends by a return or a throw.
	while(true) {
	// Check whether this is a local call and
	// collocation optimization is turned on
	if(Util.isLocal(this)) {         
	    
	    // Preinvoke under the name ending in the Date type.
	    ServantObject _so = _servant_preinvoke("getTrustGraphData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_trust_ReposSystemColumnTrust__java_util_Date", 
						   class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
	    
	    // no servant available: check again whether the call is local
	    if(_so == null)
		continue;
	    // Copying, the servant call and the result copy share one catch.
	    try {
		// The Date is mutable, so it is copied together with the other two arguments.
		Object[] _gosArray = Util.copyObjects(new Object[]{connData, reposSystemColumn, endDate}, _orb());
		// Copy of connData.
		ConnectionData _gosConnData = (ConnectionData)_gosArray[0];
		// Copy of the trust object.
		ReposSystemColumnTrust _gosReposSystemColumn = (ReposSystemColumnTrust)_gosArray[1];
		// Copy of the end date.
		Date _gosEndDate = (Date)_gosArray[2];
		// Servant called with the copies; its Result is copied back.
		_getTrustGraphDataData = (Result)Util.copyObject(((AdminTrust)_so.servant).getTrustGraphData(_gosConnData, _gosReposSystemColumn, _gosEndDate), _orb());
		return _getTrustGraphDataData;
	    }
	    catch(Throwable t) {
		// Copied throwable.
		Object throwable = Util.copyObject(t, _orb());
		if(throwable instanceof ReposException)
		    throw (ReposException)throwable;
		if(throwable instanceof AccessException)
		    throw (AccessException)throwable;
		// Other throwables become the exception from Util.wrapException.
		throw Util.wrapException((Throwable)throwable);
	    }finally {
		// Closes the local invocation.
		_servant_postinvoke(_so);
	    }
	}
	
	// Reached only when isLocal was false; null until a stream exists.
	org.omg.CORBA_2_3.portable.InputStream _input = null;	
	    // Remote attempt; its finally releases the stream on every exit.
	    try {
		// Same name as the local preinvoke.
		org.omg.CORBA_2_3.portable.OutputStream _output = (org.omg.CORBA_2_3.portable.OutputStream) _request("getTrustGraphData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_trust_ReposSystemColumnTrust__java_util_Date", true);
		// ConnectionData first.
		_output.write_value((Serializable)connData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
		// The trust object second.
		_output.write_value((Serializable)reposSystemColumn, class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust != null ? class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust : (class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust = class$("com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust")));
		// The end date goes last, as a java.util.Date value.
		_output.write_value((Serializable)endDate, class$java$util$Date != null ? class$java$util$Date : (class$java$util$Date = class$("java.util.Date")));
		// Send and receive.
		_input = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_output);
		// The reply holds one Result.
		return (Result)_input.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
	    }
	    catch(ApplicationException _exception) {
		// Maps CORBA failures while decoding the exception.
		try {
		// Exception stream.
		_input = (org.omg.CORBA_2_3.portable.InputStream) _exception.getInputStream();
		// Repository ID first.
		String _exception_id = _input.read_string();
		// ReposEx ID maps to ReposException.
		if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
		    throw (ReposException)_input.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
		// AccessEx ID maps to AccessException.
		if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
		    throw (AccessException)_input.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
		// Unknown ID becomes UnexpectedException.
		throw new UnexpectedException(_exception_id);
		}
		catch(SystemException _systemException) {
		    // CORBA failure during decoding.
		    throw Util.mapSystemException(_systemException);
		}
	    }
	    catch(RemarshalException _exception) {
		// Remarshal: the loop restarts with the isLocal test.
		continue;
	    }
	    catch(SystemException _exception) {
		// CORBA failure while sending or receiving.
		throw Util.mapSystemException(_exception);
	    }
	    finally {
		// Releases the current stream.
		_releaseReply(_input);
	    }
	}
	}
	catch(Throwable undeclared$) {
	    // Hand-off to rethrow$.
	    throw rethrow$(undeclared$);
	}
    }

    /**
     * Variant adding an int day count. days is written with write_long, and in the CORBA Java
     * mapping an IDL long is a 32-bit Java int, which is why the operation name ends in long.
     */
    public Result getTrustGraphData(ConnectionData connData, ReposSystemColumnTrust reposSystemColumn, Date endDate, int days) throws ReposException, AccessException {
	// Assigned only just before the local return.
	Result _getTrustGraphDataData = null;
	
	// Everything caught at the end goes to rethrow$.
	try {
	// Loop ends by a return or a throw.
	while(true) {
	// Check whether this is a local call and
	// collocation optimization is turned on
	if(Util.isLocal(this)) {         
	    
	    // Preinvoke under the name ending in Date and long.
	    ServantObject _so = _servant_preinvoke("getTrustGraphData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_trust_ReposSystemColumnTrust__java_util_Date__long", 
						   class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
	    
	    // no servant available: check again whether the call is local
	    if(_so == null)
		continue;
	    // Copying, the servant call and the result copy share one catch.
	    try {
		// Only the three object arguments are copied; days is a primitive and passed as it is.
		Object[] _gosArray = Util.copyObjects(new Object[]{connData, reposSystemColumn, endDate}, _orb());
		// Copy of connData.
		ConnectionData _gosConnData = (ConnectionData)_gosArray[0];
		// Copy of the trust object.
		ReposSystemColumnTrust _gosReposSystemColumn = (ReposSystemColumnTrust)_gosArray[1];
		// Copy of the end date.
		Date _gosEndDate = (Date)_gosArray[2];
		// The servant gets the copies plus days; its Result is copied back.
		_getTrustGraphDataData = (Result)Util.copyObject(((AdminTrust)_so.servant).getTrustGraphData(_gosConnData, _gosReposSystemColumn, _gosEndDate, days), _orb());
		return _getTrustGraphDataData;
	    }
	    catch(Throwable t) {
		// Copied throwable.
		Object throwable = Util.copyObject(t, _orb());
		if(throwable instanceof ReposException)
		    throw (ReposException)throwable;
		if(throwable instanceof AccessException)
		    throw (AccessException)throwable;
		// Other throwables become the exception from Util.wrapException.
		throw Util.wrapException((Throwable)throwable);
	    }finally {
		// Closes the local invocation.
		_servant_postinvoke(_so);
	    }
	}
	
	// Remote path only; null until a stream exists.
	org.omg.CORBA_2_3.portable.InputStream _input = null;	
	    try {
		// Same name as the local preinvoke.
		org.omg.CORBA_2_3.portable.OutputStream _output = (org.omg.CORBA_2_3.portable.OutputStream) _request("getTrustGraphData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_trust_ReposSystemColumnTrust__java_util_Date__long", true);
		// ConnectionData first.
		_output.write_value((Serializable)connData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
		// The trust object second.
		_output.write_value((Serializable)reposSystemColumn, class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust != null ? class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust : (class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust = class$("com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust")));
		// The end date third.
		_output.write_value((Serializable)endDate, class$java$util$Date != null ? class$java$util$Date : (class$java$util$Date = class$("java.util.Date")));
		// The day count goes last, as a 32-bit integer.
		_output.write_long(days);
		// Send and receive.
		_input = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_output);
		// The reply holds one Result.
		return (Result)_input.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
	    }
	    catch(ApplicationException _exception) {
		// Maps CORBA failures while decoding the exception.
		try {
		// Exception stream.
		_input = (org.omg.CORBA_2_3.portable.InputStream) _exception.getInputStream();
		// Repository ID first.
		String _exception_id = _input.read_string();
		// ReposEx ID maps to ReposException.
		if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
		    throw (ReposException)_input.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
		// AccessEx ID maps to AccessException.
		if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
		    throw (AccessException)_input.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
		// Unknown ID becomes UnexpectedException.
		throw new UnexpectedException(_exception_id);
		}
		catch(SystemException _systemException) {
		    // CORBA failure during decoding.
		    throw Util.mapSystemException(_systemException);
		}
	    }
	    catch(RemarshalException _exception) {
		// Remarshal restarts the loop.
		continue;
	    }
	    catch(SystemException _exception) {
		// CORBA failure while sending or receiving.
		throw Util.mapSystemException(_exception);
	    }
	    finally {
		// Releases the current stream.
		_releaseReply(_input);
	    }
	}
	}
	catch(Throwable undeclared$) {
	    // Hand-off to rethrow$.
	    throw rethrow$(undeclared$);
	}
    }

    /**
     * Looks up trust settings for a column without sending a ReposSystem; which system applies is
     * left to the servant. The local branch comes first, as in the dated getTrustGraphData
     * overloads.
     */
    public Result getTrustSettingsFromDefaultSystem(ConnectionData connData, ReposColumn reposColumn) throws ReposException, AccessException {
	// Assigned only just before the local return.
	Result _getTrustSettingsFromDefaultSystemData = null;
	
	// Everything caught at the end goes to rethrow$.
	try {
	while(true) {
	// Check whether this is a local call and
	// collocation optimization is turned on
	if(Util.isLocal(this)) {         
	    
	    // Preinvoke under the name listing ConnectionData and ReposColumn.
	    ServantObject _so = _servant_preinvoke("getTrustSettingsFromDefaultSystem__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposColumn", 
						   class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
	    
	    // no servant available: check again whether the call is local
	    if(_so == null)
		continue;
	    // Copying, the servant call and the result copy share one catch.
	    try {
		// Both arguments copied as a group.
		Object[] _gosArray = Util.copyObjects(new Object[]{connData, reposColumn}, _orb());
		// Copy of connData.
		ConnectionData _gosConnData = (ConnectionData)_gosArray[0];
		// Copy of the column.
		ReposColumn _gosReposColumn = (ReposColumn)_gosArray[1];
		// The servant's Result is copied back.
		_getTrustSettingsFromDefaultSystemData = (Result)Util.copyObject(((AdminTrust)_so.servant).getTrustSettingsFromDefaultSystem(_gosConnData, _gosReposColumn), _orb());
		return _getTrustSettingsFromDefaultSystemData;
	    }
	    catch(Throwable t) {
		// Copied throwable.
		Object throwable = Util.copyObject(t, _orb());
		if(throwable instanceof ReposException)
		    throw (ReposException)throwable;
		if(throwable instanceof AccessException)
		    throw (AccessException)throwable;
		// Other throwables become the exception from Util.wrapException.
		throw Util.wrapException((Throwable)throwable);
	    }finally {
		// Closes the local invocation.
		_servant_postinvoke(_so);
	    }
	}
	
	// Remote path only.
	org.omg.CORBA_2_3.portable.InputStream _input = null;	
	    try {
		// Same name as the local preinvoke; the array overload uses a different one.
		org.omg.CORBA_2_3.portable.OutputStream _output = (org.omg.CORBA_2_3.portable.OutputStream) _request("getTrustSettingsFromDefaultSystem__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposColumn", true);
		// ConnectionData first.
		_output.write_value((Serializable)connData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
		// The column second.
		_output.write_value((Serializable)reposColumn, class$com$delos$cmx$server$datalayer$repository$table$ReposColumn != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposColumn : (class$com$delos$cmx$server$datalayer$repository$table$ReposColumn = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposColumn")));
		// Send and receive.
		_input = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_output);
		// The reply holds one Result.
		return (Result)_input.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
	    }
	    catch(ApplicationException _exception) {
		// Maps CORBA failures while decoding the exception.
		try {
		_input = (org.omg.CORBA_2_3.portable.InputStream) _exception.getInputStream();
		// Repository ID first.
		String _exception_id = _input.read_string();
		// ReposEx ID maps to ReposException.
		if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
		    throw (ReposException)_input.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
		// AccessEx ID maps to AccessException.
		if(_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
		    throw (AccessException)_input.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
		// Unknown ID becomes UnexpectedException.
		throw new UnexpectedException(_exception_id);
		}
		catch(SystemException _systemException) {
		    // CORBA failure during decoding.
		    throw Util.mapSystemException(_systemException);
		}
	    }
	    catch(RemarshalException _exception) {
		// Remarshal restarts the loop.
		continue;
	    }
	    catch(SystemException _exception) {
		// CORBA failure while sending or receiving.
		throw Util.mapSystemException(_exception);
	    }
	    finally {
		// Releases the current stream.
		_releaseReply(_input);
	    }
	}
	}
	catch(Throwable undeclared$) {
	    // Hand-off to rethrow$.
	    throw rethrow$(undeclared$);
	}
    }

    /**
     * Method getTrustSettingsFromDefaultSystem.
     * @param data
     * @param paramList
     * @return Result
     */
    public Result getTrustSettingsFromDefaultSystem(ConnectionData data, ReposColumn[] paramList) throws ReposException, AccessException {
        // Array form: sends a whole ReposColumn[] in one request and returns one Result. There is
        // no loop; a remarshal or a missing servant makes the method call itself, as in
        // getAllSystems.
        try {
            
            // Remote branch.
            if ( ! Util.isLocal(this) ) {
            // Null until a stream exists.
            InputStream     in  = null;
            // Sibling handlers below; exceptions thrown inside the ApplicationException handler
            // bypass them.
            try {
                // The array parameter appears in the name as a boxed-RMI sequence of ReposColumn,
                // the form RMI-IIOP uses for Java arrays in operation names.
                OutputStream out = (OutputStream)this._request( "getTrustSettingsFromDefaultSystem__com_torsanor_cmx_server_datalayer_ConnectionData__org_omg_boxedRMI_com_torsanor_cmx_server_datalayer_repository_table_seq1_ReposColumn", true );


        	
        	
                            // ConnectionData first; the array is written next against the cached
                            // ReposColumn[] class.
                            out.write_value((Serializable)data,class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));




  
        	// Param [paramList] of type [org.omg.boxedRMI.com.delos.cmx.server.datalayer.repository.table.ReposColumn]
        	
        	
                            out.write_value((Serializable)paramList,array$Lcom$delos$cmx$server$datalayer$repository$table$ReposColumn !=  null ? array$Lcom$delos$cmx$server$datalayer$repository$table$ReposColumn : (array$Lcom$delos$cmx$server$datalayer$repository$table$ReposColumn  = class$("[Lcom.torsanor.cmx.server.datalayer.repository.table.ReposColumn;")));

        	in  = (InputStream)this._invoke(out);
        	
        	// Read result
            
               
                return (Result)in.read_value(class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result );
        	    
                
            	
        } catch (ApplicationException ex) {
                // Maps CORBA failures while decoding the exception.
                try {
                in = (InputStream)ex.getInputStream();
                // Repository ID first.
                String _id = in.read_string();
                
                    // ReposEx ID maps to ReposException.
                    if ( _id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                        throw (ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                    }
                    // AccessEx ID maps to AccessException.
                    if ( _id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    }
                    
                
                // Unknown ID becomes UnexpectedException.
                throw new UnexpectedException(_id);
                } catch (SystemException sysEx) {
                    // CORBA failure during decoding.
                    throw Util.mapSystemException(sysEx);
                }
                
            } catch (RemarshalException ex) {
            
                // The recursive retry runs before this attempt's finally block releases its
                // stream.
                return getTrustSettingsFromDefaultSystem(data,paramList);
            
            } catch (SystemException ex) {
                // CORBA failure while sending or receiving.
                throw Util.mapSystemException(ex);
            } finally {
                // Releases this attempt's stream after the return value or exception is settled.
                this._releaseReply(in);
            }
        }
        else {
            // Local branch under the same boxed-sequence name.
            ServantObject so = _servant_preinvoke("getTrustSettingsFromDefaultSystem__com_torsanor_cmx_server_datalayer_ConnectionData__org_omg_boxedRMI_com_torsanor_cmx_server_datalayer_repository_table_seq1_ReposColumn", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
            // Null means no local servant.
            if ( so == null ) {
                // Recurse and re-test isLocal.
                return getTrustSettingsFromDefaultSystem(data,paramList);
            }
            
            // Copying, the servant call and the result copy share one catch.
            try {
                // The array is copied with data in one call, so the servant never holds the
                // caller's array.
                Object[] args = Util.copyObjects(new Object[] {data,paramList}, _orb());
                                


                    
                // Copy of data.
                ConnectionData tmpData = (ConnectionData)args[0];
                // Copy of the array.
                ReposColumn[] tmpParamList = (ReposColumn[])args[1];
                // The servant is called with the copies.
                Object ret = ((AdminTrust)so.servant).getTrustSettingsFromDefaultSystem(tmpData,tmpParamList);
                // Its Result is copied back.
                return (Result)Util.copyObject(ret, _orb());
            
                
                
                
            } catch (Throwable ex) {
                // Copied throwable.
                Object exCopy = Util.copyObject(ex, _orb());

                    // Declared exceptions are thrown as they are.
                    if (exCopy instanceof ReposException)
                        throw (ReposException)exCopy;
                    if (exCopy instanceof AccessException)
                        throw (AccessException)exCopy;
                    // Other throwables become the exception from Util.wrapException.
                    throw Util.wrapException((Throwable)exCopy);
                
               
            } finally {
                // Closes the local invocation.
                this._servant_postinvoke(so);
            }
        }
        } catch (Throwable undeclared$) {
            // Hand-off to rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Method createCellOverride.
     * @param data
     * @param col
     * @param packageName
     * @param id
     * @param override
     * @param label
     * @return Result
     * @see com.torsanor.cmx.server.admin.reliability.AdminTrust#createCellOverride(ConnectionData, ReposColumn, String, String, OverrideTrustSettings, String)
     */
    public Result createCellOverride(ConnectionData data, ReposColumn col, String packageName, String id, OverrideTrustSettings override, String label) throws ReposException, AccessException {
        // Creates a cell override for one column, identified by a package name and an id and
        // carrying a label. The remote path writes six values; the local path copies only data,
        // col and override, because the three Strings are immutable and are passed as they are.
        // Retries recurse.
        try {
            
            // Remote branch.
            if ( ! Util.isLocal(this) ) {
            // Null until a stream exists.
            InputStream     in  = null;
            // Sibling handlers below; exceptions thrown inside the ApplicationException handler
            // bypass them.
            try {
                // createCellOverride is not overloaded, so the plain name is used.
                OutputStream out = (OutputStream)this._request( "createCellOverride", true );


        	
        	
                            // Values are written in parameter order: data, col, packageName, id,
                            // override, label; the receiving side must read them in that order.
                            out.write_value((java.io.Serializable)data,class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));




  
        	// Param [col] of type [com.torsanor.cmx.server.datalayer.repository.table.ReposColumn]
        	
        	
                            out.write_value((java.io.Serializable)col,class$com$delos$cmx$server$datalayer$repository$table$ReposColumn != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposColumn : (class$com$delos$cmx$server$datalayer$repository$table$ReposColumn = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposColumn")));




  
        	// Param [packageName] of type [java.lang.String]
        	
        	
                            out.write_value((java.io.Serializable)packageName,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));




  
        	// Param [id] of type [java.lang.String]
        	
        	
                            out.write_value((java.io.Serializable)id,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));




  
        	// Param [override] of type [com.torsanor.cmx.server.datalayer.repository.trust.OverrideTrustSettings]
        	
        	
                            out.write_value((java.io.Serializable)override,class$com$delos$cmx$server$datalayer$repository$trust$OverrideTrustSettings != null ? class$com$delos$cmx$server$datalayer$repository$trust$OverrideTrustSettings : (class$com$delos$cmx$server$datalayer$repository$trust$OverrideTrustSettings = class$("com.torsanor.cmx.server.datalayer.repository.trust.OverrideTrustSettings")));




  
        	// Param [label] of type [java.lang.String]
        	
        	
                            out.write_value((java.io.Serializable)label,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));


        	in  = (InputStream)this._invoke(out);
        	
        	// Read result
            
               
                return (Result)in.read_value(class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result );
        	    
                
            	
        } catch (ApplicationException ex) {
                // Maps CORBA failures while decoding the exception.
                try {
                in = (InputStream)ex.getInputStream();
                // Repository ID first.
                String _id = in.read_string();
                
                    // ReposEx ID maps to ReposException.
                    if ( _id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                        throw (ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                    }
                    // AccessEx ID maps to AccessException.
                    if ( _id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    }
                    
                
                // Unknown ID becomes UnexpectedException.
                throw new UnexpectedException(_id);
                } catch (SystemException sysEx) {
                    // CORBA failure during decoding.
                    throw Util.mapSystemException(sysEx);
                }
                
            } catch (RemarshalException ex) {
            
                // Recursive retry with all six arguments; this attempt's finally runs after it
                // returns or throws.
                return createCellOverride(data,col,packageName,id,override,label);
            
            } catch (SystemException ex) {
                // CORBA failure while sending or receiving.
                throw Util.mapSystemException(ex);
            } finally {
                // Releases this attempt's stream.
                this._releaseReply(in);
            }
        }
        else {
            // Local branch.
            ServantObject so = _servant_preinvoke( "createCellOverride", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")) );
            // Null means no local servant.
            if ( so == null ) {
                // Recurse and re-test isLocal.
                return createCellOverride(data,col,packageName,id,override,label);
            }
            // Copying, the servant call and the result copy share one catch.
            try {
                // The copy array holds data, col and override at indices 0, 1 and 2; the Strings
                // are left out.
                Object[] args = Util.copyObjects(new Object[] {data,col,override}, _orb());
                                



        	
                    
                // Copy of data.
                ConnectionData tmpData = (ConnectionData)args[0];

                    
                // Copy of col.
                ReposColumn tmpCol = (ReposColumn)args[1];
                // Copy of override, from index 2.
                OverrideTrustSettings tmpOverride = (OverrideTrustSettings)args[2];
                // Copies go in the object slots; packageName, id and label come straight from the
                // caller.
                Object ret = ((AdminTrust)so.servant).createCellOverride(tmpData,tmpCol,packageName,id,tmpOverride,label);
                // Result copied back.
                return (Result)Util.copyObject(ret, _orb());
            
                
                
                
            } catch (Throwable ex) {
                // Copied throwable.
                Object exCopy = Util.copyObject(ex, _orb());

                    // Declared exceptions are thrown as they are.
                    if (exCopy instanceof ReposException)
                        throw (ReposException)exCopy;
                    if (exCopy instanceof AccessException)
                        throw (AccessException)exCopy;
                    // Other throwables become the exception from Util.wrapException.
                    throw Util.wrapException((Throwable)exCopy);
                
               
            } finally {
                // Closes the local invocation.
                this._servant_postinvoke(so);
            }
        }
        } catch (Throwable undeclared$) {
            // Hand-off to rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Method putRecord.
     * @param data
     * @param pack
     * @param name
     * @param value
     * @param xmlString
     * @param lockVersion
     * @return Result
     * @see com.torsanor.cmx.server.admin.reliability.AdminTrust#putRecord(ConnectionData, ReposPackage, String, List, String, boolean)
     */
    public Result putRecord(ConnectionData data, ReposPackage pack, String name, List value, String xmlString, boolean lockVersion) throws ReposException, AccessException {
        // Stores a record given as a List under a name within a package, with an XML string and a
        // lockVersion flag, and returns the Result. Retries recurse. A ten-argument overload of
        // putRecord returns String[] instead.
        try {
            
            // Remote branch.
            if ( ! Util.isLocal(this) ) {
            // Null until a stream exists.
            InputStream     in  = null;
            // Sibling handlers below; exceptions thrown inside the ApplicationException handler
            // bypass them.
            try {
                // Each String parameter appears as CORBA_WStringValue in the name, the RMI-IIOP
                // form for a Java String; the List and the boolean appear under their own types.
                OutputStream out = (OutputStream)this._request( "putRecord__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposPackage__CORBA_WStringValue__java_util_List__CORBA_WStringValue__boolean", true );


        	
        	
                            // Order: data, pack, name, value, xmlString, lockVersion; value goes
                            // through writeAbstractObject because List is an interface, and
                            // lockVersion as a plain boolean.
                            out.write_value((java.io.Serializable)data,class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));




  
        	// Param [pack] of type [com.torsanor.cmx.server.datalayer.repository.table.ReposPackage]
        	
        	
                            out.write_value((java.io.Serializable)pack,class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage : (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));




  
        	// Param [name] of type [java.lang.String]
        	
        	
                            out.write_value((java.io.Serializable)name,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));




  
        	// Param [value] of type [java.util.List]
        	
        	
                            Util.writeAbstractObject(out, value);




  
        	// Param [xmlString] of type [java.lang.String]
        	
        	
                            out.write_value((java.io.Serializable)xmlString,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));




  
        	// Param [lockVersion] of type [boolean]
        	
        	
        	
                            out.write_boolean(lockVersion);


        	in  = (InputStream)this._invoke(out);
        	
        	// Read result
            
               
                return (Result)in.read_value(class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result );
        	    
                
            	
        } catch (ApplicationException ex) {
                // Maps CORBA failures while decoding the exception.
                try {
                in = (InputStream)ex.getInputStream();
                // Repository ID first.
                String _id = in.read_string();
                
                    // ReposEx ID maps to ReposException.
                    if ( _id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                        throw (ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                    }
                    // AccessEx ID maps to AccessException.
                    if ( _id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    }
                    
                
                // Unknown ID becomes UnexpectedException.
                throw new UnexpectedException(_id);
                } catch (SystemException sysEx) {
                    // CORBA failure during decoding.
                    throw Util.mapSystemException(sysEx);
                }
                
            } catch (RemarshalException ex) {
            
                // Recursive retry with all six arguments.
                return putRecord(data,pack,name,value,xmlString,lockVersion);
            
            } catch (SystemException ex) {
                // CORBA failure while sending or receiving.
                throw Util.mapSystemException(ex);
            } finally {
                // Releases this attempt's stream.
                this._releaseReply(in);
            }
        }
        else {
            // Local branch under the six-argument name.
            ServantObject so = _servant_preinvoke( "putRecord__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposPackage__CORBA_WStringValue__java_util_List__CORBA_WStringValue__boolean", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")) );
            // Null means no local servant.
            if ( so == null ) {
                // Recurse and re-test isLocal.
                return putRecord(data,pack,name,value,xmlString,lockVersion);
            }
            // Copying, the servant call and the result copy share one catch.
            try {
                // Copies data, pack and value at indices 0, 1 and 2; name and xmlString are
                // Strings and lockVersion is a primitive, so none of them is copied.
                Object[] args = Util.copyObjects(new Object[] {data,pack,value}, _orb());
                                



        	
                    
                // Copy of data.
                ConnectionData tmpData = (ConnectionData)args[0];

                    
                // Copy of pack.
                ReposPackage tmpPack = (ReposPackage)args[1];

                    
                // Copy of the record list.
                List tmpValue = (List)args[2];
                // The servant gets the copies plus the caller's Strings and flag.
                Object ret = ((AdminTrust)so.servant).putRecord(tmpData,tmpPack,name,tmpValue,xmlString,lockVersion);
                // Result copied back.
                return (Result)Util.copyObject(ret, _orb());
            
                
                
                
            } catch (Throwable ex) {
                // Copied throwable.
                Object exCopy = Util.copyObject(ex, _orb());

                    // Declared exceptions are thrown as they are.
                    if (exCopy instanceof ReposException)
                        throw (ReposException)exCopy;
                    if (exCopy instanceof AccessException)
                        throw (AccessException)exCopy;
                    // Other throwables become the exception from Util.wrapException.
                    throw Util.wrapException((Throwable)exCopy);
                
               
            } finally {
                // Closes the local invocation.
                this._servant_postinvoke(so);
            }
        }
        } catch (Throwable undeclared$) {
            // Hand-off to rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends putXrefRecord with a package, a table name, a key, a record List and an exists flag,
     * and returns the Result. The do-while(true) loop ends only by a return or a throw; the local
     * code follows the remote if without an else, so it runs only when isLocal was true.
     */
    public com.torsanor.cmx.server.admin.Result putXrefRecord(ConnectionData con, ReposPackage rep, java.lang.String tab, java.lang.String key, java.util.List rec, boolean exists) throws ReposException, AccessException
    {
        // Everything caught at the end goes to rethrow$.
        try
        {
            // Restarts on remarshal or a null servant.
            do
            {
                // Remote branch.
                if(!Util.isLocal(this))
                {
                    // Null until a stream exists.
                    InputStream in = null;
                    // One try holds the request, every handler and the finally that releases in.
                    try
                    {
                        // putXrefRecord is not overloaded, so the plain name is used.
                        OutputStream out = (OutputStream)_request("putXrefRecord", true);
                        // ConnectionData first.
                        out.write_value((Serializable)con, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The package second.
                        out.write_value((Serializable)rep, class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage : (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));
                        // tab third.
                        out.write_value((Serializable)tab, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        // key fourth.
                        out.write_value((Serializable)key, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        // The record List goes as an abstract object, because its declared type is
                        // an interface.
                        Util.writeAbstractObject(out, rec);
                        // The exists flag goes last, as a plain boolean.
                        out.write_boolean(exists);
                        in = (InputStream)_invoke(out);
                        // The reply holds one Result.
                        return (Result)in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                    }
                    catch(ApplicationException _ex)
                    {
                        in = (InputStream)_ex.getInputStream();
                        // Repository ID first.
                        String id = in.read_string();
                        // ReposEx ID maps to ReposException.
                        if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            throw (ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        // AccessEx ID maps to AccessException.
                        if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                            throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        // Unknown ID becomes UnexpectedException.
                        throw new UnexpectedException(id);
                    }
                    catch(SystemException _ex)
                    {
                        // Catches CORBA failures from the request, not those raised while decoding
                        // the exception stream inside the sibling ApplicationException handler.
                        // SystemException and RemarshalException are unrelated types, so the order
                        // of these two handlers does not matter.
                        throw Util.mapSystemException(_ex);
                    }
                    catch(RemarshalException _ex)
                    {
                        // the ORB asks for the request to be sent again
                        continue;
                    }
                    finally
                    {
                        // Releases the current stream, which may still be null.
                        _releaseReply(in);
                    }
                }
                // Local path only.
                ServantObject so = _servant_preinvoke("putXrefRecord", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
                // Null servant: restart.
                if(so == null)
                    continue;
                // Copying, the servant call and the result copy share one catch.
                try
                {
                    // Array of three for con, rep and rec.
                    Object args[] = new Object[3];
                    args[0] = con;
                    args[1] = rep;
                    args[2] = rec;
                    // args is replaced by the copied array; con, rep and rec are then reassigned
                    // from it, while tab and key stay the caller's Strings and exists stays a
                    // primitive.
                    args = Util.copyObjects(args, _orb());
                    con = (ConnectionData)args[0];
                    rep = (ReposPackage)args[1];
                    rec = (java.util.List)args[2];
                    // The servant works on the copies.
                    Result _result = ((AdminTrust)so.servant).putXrefRecord(con, rep, tab, key, rec, exists);
                    // Its Result is copied before it is returned.
                    _result = (Result)Util.copyObject(_result, _orb());
                    return _result;
                }
                catch(Throwable ex)
                {
                    // ex is reassigned to its copy before the type checks.
                    ex = (Throwable)Util.copyObject(ex, _orb());
                    // Declared exceptions are thrown as they are.
                    if(ex instanceof ReposException)
                        throw (ReposException)ex;
                    if(ex instanceof AccessException)
                        throw (AccessException)ex;
                    // Other throwables become the exception from Util.wrapException.
                    throw Util.wrapException(ex);
                }
                finally
                {
                    // Closes the local invocation.
                    _servant_postinvoke(so);
                }
            } while(true);
        }
        catch(Throwable undeclared$)
        {
            // Hand-off to rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Ten-argument putRecord returning String[]: adds a tag, an owner, an exclusive flag, a
     * comment and created and modified dates to the record. Same do-while structure as
     * putXrefRecord.
     */
    public java.lang.String[] putRecord(ConnectionData con, ReposPackage rep, java.lang.String tab, java.util.List rec, java.lang.String tag, java.lang.String owner, boolean exclusive, java.lang.String commentStr, java.util.Date createdDate, java.util.Date modifiedDate)
        throws ReposException, AccessException
    {
        // Everything caught at the end goes to rethrow$.
        try
        {
            // Restarts on remarshal or a null servant.
            do
            {
                // Remote branch.
                if(!Util.isLocal(this))
                {
                    // Null until a stream exists.
                    InputStream in = null;
                    try
                    {
                        // The long name lists all ten parameter types, which separates it from the
                        // six-argument putRecord.
                        OutputStream out = (OutputStream)_request("putRecord__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposPackage__CORBA_WStringValue__java_util_List__CORBA_WStringValue__CORBA_WStringValue__boolean__CORBA_WStringValue__java_util_Date__java_util_Date", true);
                        // con first.
                        out.write_value((Serializable)con, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // rep second.
                        out.write_value((Serializable)rep, class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage : (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));
                        // tab third.
                        out.write_value((Serializable)tab, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        // The record List goes as an abstract object.
                        Util.writeAbstractObject(out, rec);
                        // tag, then owner, each as a String value.
                        out.write_value((Serializable)tag, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value((Serializable)owner, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        // The exclusive flag as a plain boolean, between owner and commentStr.
                        out.write_boolean(exclusive);
                        // The comment string.
                        out.write_value((Serializable)commentStr, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        // createdDate and then modifiedDate, as java.util.Date values; their order
                        // must match on the receiving side.
                        out.write_value((Serializable)createdDate, class$java$util$Date != null ? class$java$util$Date : (class$java$util$Date = class$("java.util.Date")));
                        out.write_value((Serializable)modifiedDate, class$java$util$Date != null ? class$java$util$Date : (class$java$util$Date = class$("java.util.Date")));
                        in = (InputStream)_invoke(out);
                        // The reply is a String[] read against the cached String[] class.
                        java.lang.String ret[] = (java.lang.String[])in.read_value(array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
                        // Returns the array as read from the reply.
                        return ret;
                    }
                    catch(ApplicationException _ex)
                    {
                        in = (InputStream)_ex.getInputStream();
                        // Repository ID first.
                        String id = in.read_string();
                        // ReposEx ID maps to ReposException.
                        if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            throw (ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        // AccessEx ID maps to AccessException.
                        if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                            throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        // Unknown ID becomes UnexpectedException.
                        throw new UnexpectedException(id);
                    }
                    catch(SystemException _ex)
                    {
                        // CORBA failure from the request mapped to an RMI exception.
                        throw Util.mapSystemException(_ex);
                    }
                    catch(RemarshalException _ex)
                    {
                        // the ORB asks for the request to be sent again
                        continue;
                    }
                    finally
                    {
                        // Releases the current stream.
                        _releaseReply(in);
                    }
                }
                // Local path only, under the ten-parameter name.
                ServantObject so = _servant_preinvoke("putRecord__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposPackage__CORBA_WStringValue__java_util_List__CORBA_WStringValue__CORBA_WStringValue__boolean__CORBA_WStringValue__java_util_Date__java_util_Date", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
                // Null servant: restart.
                if(so == null)
                    continue;
                // Copying, the servant call and the result copy share one catch.
                try
                {
                    // Five mutable values are copied: con, rep, rec and both dates. tab, tag,
                    // owner and commentStr are Strings and exclusive is a primitive, so they pass
                    // unchanged.
                    Object args[] = new Object[5];
                    args[0] = con;
                    args[1] = rep;
                    args[2] = rec;
                    args[3] = createdDate;
                    args[4] = modifiedDate;
                    // Copied as one group, so an object shared between arguments stays shared in
                    // the copies.
                    args = Util.copyObjects(args, _orb());
                    // Parameters reassigned to the copies, indices 0 to 4 in the order they were
                    // stored.
                    con = (ConnectionData)args[0];
                    rep = (ReposPackage)args[1];
                    rec = (java.util.List)args[2];
                    createdDate = (java.util.Date)args[3];
                    modifiedDate = (java.util.Date)args[4];
                    // The servant gets the copies plus the caller's Strings and flag.
                    java.lang.String _result[] = ((AdminTrust)so.servant).putRecord(con, rep, tab, rec, tag, owner, exclusive, commentStr, createdDate, modifiedDate);
                    // The returned array is copied before it goes back.
                    _result = (java.lang.String[])Util.copyObject(_result, _orb());
                    return _result;
                }
                catch(Throwable ex)
                {
                    // ex is reassigned to its copy.
                    ex = (Throwable)Util.copyObject(ex, _orb());
                    // Declared exceptions are thrown as they are.
                    if(ex instanceof ReposException)
                        throw (ReposException)ex;
                    if(ex instanceof AccessException)
                        throw (AccessException)ex;
                    // Other throwables become the exception from Util.wrapException.
                    throw Util.wrapException(ex);
                }
                finally
                {
                    // Closes the local invocation.
                    _servant_postinvoke(so);
                }
            } while(true);
        }
        catch(Throwable undeclared$)
        {
            // Hand-off to rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Resolves a class by binary name for the Class caches, including array forms such as
     * "[Ljava.lang.String;". A missing class becomes NoClassDefFoundError with the original
     * message; being an Error, it needs no declaration in the stub methods.
     */
    static java.lang.Class class$(java.lang.String className)
    {
        try
        {
            // Class.forName(String) uses the class loader of this stub class, so each class named
            // here must be visible to that loader.
            return java.lang.Class.forName(className);
        }
        catch(java.lang.ClassNotFoundException e)
        {
            // The ClassNotFoundException itself is not attached as a cause; only its message is
            // kept.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

    // rethrows any throwable unchecked, so remote exceptions pass through undeclared
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
    {
        // T is erased at run time, so the cast checks nothing and the throwable leaves as it is,
        // checked or not; no caller ever receives the RuntimeException return type as a value.
        throw (T) thrown;
    }
}
