/*
 * Client-side proxy for the AdminAsyncProcess remote interface over RMI-IIOP, offering five
 * operations that each take a ConnectionData and an AsyncProcessToken. Every operation runs the
 * same loop. When the target is remote, it marshals both arguments as values into a request,
 * invokes it, and unmarshals the reply or a declared user exception. When the target lives in the
 * same ORB, it calls the servant directly and copies arguments, result and exceptions so the calls
 * keep pass-by-value semantics. A remarshal request or an unavailable local servant restarts the
 * loop, and the static Class fields are shared by all instances and filled on first use through
 * classForName.
 */
package com.torsanor.cmx.server.admin.async;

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
 * Extends javax.rmi.CORBA.Stub, whose delegate provides _request, _invoke, _releaseReply,
 * _servant_preinvoke, _servant_postinvoke and _orb; every operation here goes through those
 * inherited calls.
 */
public class _AdminAsyncProcess_Stub
extends Stub
implements AdminAsyncProcess, Remote {
	
	/**
	 * Repository id returned by _ids, naming the AdminAsyncProcess interface this stub implements;
	 * the ORB compares it with the remote object's type.
	 */
	private static final String[] _type_ids = { "RMI:com.torsanor.cmx.server.admin.async.AdminAsyncProcess:0000000000000000" };
	
	/**
	 * Returns the one static array shared by every instance rather than a copy, so a caller that
	 * writes into it changes the ids seen by all stubs.
	 */
	public String[] _ids () {
		return _type_ids;
	}
	
	//
	// *** 'isAsyncProcessRunning' Operation ***
	//
	public com.torsanor.cmx.server.admin.Result isAsyncProcessRunning (com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.async.AsyncProcessToken asyncProcessToken)
	throws
		com.torsanor.cmx.server.datalayer.repository.security.AccessException,
		com.torsanor.cmx.server.async.AsyncProcessException
	{
		// The outer try exists only so the final catch can pass every throwable through rethrow:
		// declared exceptions leave unchanged, and undeclared checked ones such as RemoteException
		// or UnexpectedException leave without a throws clause.
		try {
			// The loop exits only by return or throw. continue restarts the whole call when the
			// ORB asks for a remarshal or when no local servant is handed out, and the locality
			// check is repeated on each pass.
			while(true) {
				// Util.isLocal asks the stub's delegate whether the target runs in this ORB; false
				// takes the marshalling path, true falls through to the direct servant call below.
				if(!Util.isLocal(this)) {
					// Declared outside the inner try so the finally can release whichever reply
					// stream was obtained, whether from a normal reply or from an
					// ApplicationException.
					InputStream $in = null;
					try {
						try {
							// The true flag asks for a two-way request, so _invoke waits for and
							// returns a reply stream.
							OutputStream $out = (OutputStream) _request ("isAsyncProcessRunning", true);
							// Arguments are written as valuetypes in declaration order, and that
							// order defines the request body, so swapping the two writes breaks
							// the call. The Class is resolved once and cached in the static field;
							// racing threads may both call classForName but store the same Class.
							$out.write_value((Serializable)connectionData, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
							$out.write_value((Serializable)asyncProcessToken, (asyncProcessTokenClass != null) ? asyncProcessTokenClass : (asyncProcessTokenClass = classForName("com.torsanor.cmx.server.async.AsyncProcessToken")));

							// _invoke sends the request and returns the reply. A declared
							// exception thrown by the target arrives as ApplicationException, a
							// retry request as RemarshalException, and ORB or transport failures
							// as SystemException.
							$in = (InputStream) _invoke ($out);
							// The reply body is a single Result value, read with the cached Result
							// class.
							return (com.torsanor.cmx.server.admin.Result)$in.read_value((resultClass != null) ? resultClass : (resultClass = classForName("com.torsanor.cmx.server.admin.Result")));
						}
						catch(ApplicationException appex) {
							// The exception stream begins with the repository id of the thrown
							// exception, which must be read before the exception's value.
							$in = (InputStream) appex.getInputStream ();
							String id = $in.read_string ();
							// Ids follow the Java-to-IDL mapping, which shortens an Exception
							// suffix to Ex; on a match the exception body is read and thrown as
							// its declared type.
							if(id.equals ("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) $in.read_value((accessExceptionClass != null) ? accessExceptionClass : (accessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							if(id.equals ("IDL:com/torsanor/cmx/server/async/AsyncProcessEx:1.0"))
								throw (com.torsanor.cmx.server.async.AsyncProcessException) $in.read_value((asyncProcessExceptionClass != null) ? asyncProcessExceptionClass : (asyncProcessExceptionClass = classForName("com.torsanor.cmx.server.async.AsyncProcessException")));
							// Any other id becomes an UnexpectedException carrying that id; it is
							// a RemoteException, so it can leave this method only through rethrow.
							throw new UnexpectedException (id);
						}
						catch(RemarshalException remex) {
							// The ORB has asked for the request to be rebuilt, as after a location
							// forward; the finally still releases the reply before the loop
							// retries.
							continue;
						}
					}
					catch(SystemException sysex) {
						// Util.mapSystemException turns the CORBA system exception into the
						// matching RemoteException, which is thrown here and then passed through
						// rethrow.
						throw Util.mapSystemException (sysex);
					}
					finally {
						// Runs on every exit from the remote path, including return and continue,
						// so the reply stream goes back to the ORB after the return value has been
						// read and before the next attempt.
						_releaseReply ($in);
					}
				}
				// Asks the delegate for the local servant, checked against the AdminAsyncProcess
				// interface; null means the servant cannot be used directly, for instance because
				// it is no longer local.
				ServantObject $so = _servant_preinvoke ("isAsyncProcessRunning", (adminAsyncProcessClass != null) ? adminAsyncProcessClass : (adminAsyncProcessClass = classForName("com.torsanor.cmx.server.admin.async.AdminAsyncProcess")));
				// Retrying rechecks isLocal, so a target that stopped being local is reached
				// through the remote path on the next pass.
				if($so == null) continue;
				try {
					// Both arguments go through one copyObjects call, so an object shared between
					// them stays shared in the copies, and the servant works on copies made
					// through the ORB rather than on the caller's own references.
					Object[] _arguments = Util.copyObjects (new Object[] { connectionData, asyncProcessToken }, this._orb());
					com.torsanor.cmx.server.datalayer.ConnectionData connectionData_copy = (com.torsanor.cmx.server.datalayer.ConnectionData) _arguments[0];
					com.torsanor.cmx.server.async.AsyncProcessToken asyncProcessToken_copy = (com.torsanor.cmx.server.async.AsyncProcessToken) _arguments[1];
					// Direct call on the servant with the copied arguments; nothing is marshalled
					// onto a stream.
					com.torsanor.cmx.server.admin.Result $result = ((AdminAsyncProcess) $so.servant).isAsyncProcessRunning (connectionData_copy, asyncProcessToken_copy);
					// The result is copied too, so the caller does not hold a reference into the
					// servant's state, as with a value returned over the wire.
					return (com.torsanor.cmx.server.admin.Result)Util.copyObject ($result, this._orb());
				}
				catch (Throwable $ex) {
					// Exceptions are copied for the same reason before their type is checked.
					$ex = (Throwable) Util.copyObject ($ex, this._orb());
					if($ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
						throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) $ex;
					if($ex instanceof com.torsanor.cmx.server.async.AsyncProcessException)
						throw (com.torsanor.cmx.server.async.AsyncProcessException) $ex;
					// Undeclared throwables go through Util.wrapException, which gives the caller
					// the client-side form of a server-side failure; the result then leaves
					// through rethrow.
					throw Util.wrapException ($ex);
				}
				finally {
					// Pairs with the successful _servant_preinvoke on every path, including return
					// and throw, so it sits in finally; it is skipped when $so was null because
					// continue comes before this try.
					this._servant_postinvoke ($so);
				}
			}
		}
		catch (Throwable undeclared) {
			// Reached for declared and undeclared throwables alike; rethrow throws the same object
			// without wrapping it.
			throw rethrow (undeclared);
		}
	}

	//
	// *** 'getAsyncProcessRunningStatus' Operation ***
	//
	public com.torsanor.cmx.server.admin.Result getAsyncProcessRunningStatus (com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.async.AsyncProcessToken asyncProcessToken)
	throws
		com.torsanor.cmx.server.datalayer.repository.security.AccessException,
		com.torsanor.cmx.server.async.AsyncProcessException
	{
		// Same remote and local paths as isAsyncProcessRunning, with the same two declared
		// exceptions and a Result reply.
		try {
			while(true) {
				if(!Util.isLocal(this)) {
					InputStream $in = null;
					try {
						try {
							// The operation name is what tells this request apart from the other
							// four on the wire.
							OutputStream $out = (OutputStream) _request ("getAsyncProcessRunningStatus", true);
							$out.write_value((Serializable)connectionData, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
							$out.write_value((Serializable)asyncProcessToken, (asyncProcessTokenClass != null) ? asyncProcessTokenClass : (asyncProcessTokenClass = classForName("com.torsanor.cmx.server.async.AsyncProcessToken")));

							$in = (InputStream) _invoke ($out);
							return (com.torsanor.cmx.server.admin.Result)$in.read_value((resultClass != null) ? resultClass : (resultClass = classForName("com.torsanor.cmx.server.admin.Result")));
						}
						catch(ApplicationException appex) {
							$in = (InputStream) appex.getInputStream ();
							String id = $in.read_string ();
							if(id.equals ("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) $in.read_value((accessExceptionClass != null) ? accessExceptionClass : (accessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							if(id.equals ("IDL:com/torsanor/cmx/server/async/AsyncProcessEx:1.0"))
								throw (com.torsanor.cmx.server.async.AsyncProcessException) $in.read_value((asyncProcessExceptionClass != null) ? asyncProcessExceptionClass : (asyncProcessExceptionClass = classForName("com.torsanor.cmx.server.async.AsyncProcessException")));
							throw new UnexpectedException (id);
						}
						catch(RemarshalException remex) {
							continue;
						}
					}
					catch(SystemException sysex) {
						throw Util.mapSystemException (sysex);
					}
					finally {
						_releaseReply ($in);
					}
				}
				// The name passed to _servant_preinvoke mirrors the remote request name.
				ServantObject $so = _servant_preinvoke ("getAsyncProcessRunningStatus", (adminAsyncProcessClass != null) ? adminAsyncProcessClass : (adminAsyncProcessClass = classForName("com.torsanor.cmx.server.admin.async.AdminAsyncProcess")));
				if($so == null) continue;
				try {
					Object[] _arguments = Util.copyObjects (new Object[] { connectionData, asyncProcessToken }, this._orb());
					com.torsanor.cmx.server.datalayer.ConnectionData connectionData_copy = (com.torsanor.cmx.server.datalayer.ConnectionData) _arguments[0];
					com.torsanor.cmx.server.async.AsyncProcessToken asyncProcessToken_copy = (com.torsanor.cmx.server.async.AsyncProcessToken) _arguments[1];
					// The servant's getAsyncProcessRunningStatus result is copied below like every
					// local result.
					com.torsanor.cmx.server.admin.Result $result = ((AdminAsyncProcess) $so.servant).getAsyncProcessRunningStatus (connectionData_copy, asyncProcessToken_copy);
					return (com.torsanor.cmx.server.admin.Result)Util.copyObject ($result, this._orb());
				}
				catch (Throwable $ex) {
					$ex = (Throwable) Util.copyObject ($ex, this._orb());
					if($ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
						throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) $ex;
					if($ex instanceof com.torsanor.cmx.server.async.AsyncProcessException)
						throw (com.torsanor.cmx.server.async.AsyncProcessException) $ex;
					throw Util.wrapException ($ex);
				}
				finally {
					this._servant_postinvoke ($so);
				}
			}
		}
		catch (Throwable undeclared) {
			throw rethrow (undeclared);
		}
	}

	//
	// *** 'getAsyncProcessStatusMessage' Operation ***
	//
	public com.torsanor.cmx.server.admin.Result getAsyncProcessStatusMessage (com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.async.AsyncProcessToken asyncProcessToken)
	throws
		com.torsanor.cmx.server.datalayer.repository.security.AccessException,
		com.torsanor.cmx.server.async.AsyncProcessException
	{
		// Identical control flow for getAsyncProcessStatusMessage; the reply is again a Result
		// read with the shared resultClass.
		try {
			while(true) {
				if(!Util.isLocal(this)) {
					InputStream $in = null;
					try {
						try {
							// Request named getAsyncProcessStatusMessage, with the arguments in
							// the same order as in the other operations.
							OutputStream $out = (OutputStream) _request ("getAsyncProcessStatusMessage", true);
							$out.write_value((Serializable)connectionData, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
							$out.write_value((Serializable)asyncProcessToken, (asyncProcessTokenClass != null) ? asyncProcessTokenClass : (asyncProcessTokenClass = classForName("com.torsanor.cmx.server.async.AsyncProcessToken")));

							$in = (InputStream) _invoke ($out);
							return (com.torsanor.cmx.server.admin.Result)$in.read_value((resultClass != null) ? resultClass : (resultClass = classForName("com.torsanor.cmx.server.admin.Result")));
						}
						catch(ApplicationException appex) {
							$in = (InputStream) appex.getInputStream ();
							String id = $in.read_string ();
							if(id.equals ("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) $in.read_value((accessExceptionClass != null) ? accessExceptionClass : (accessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							if(id.equals ("IDL:com/torsanor/cmx/server/async/AsyncProcessEx:1.0"))
								throw (com.torsanor.cmx.server.async.AsyncProcessException) $in.read_value((asyncProcessExceptionClass != null) ? asyncProcessExceptionClass : (asyncProcessExceptionClass = classForName("com.torsanor.cmx.server.async.AsyncProcessException")));
							throw new UnexpectedException (id);
						}
						catch(RemarshalException remex) {
							continue;
						}
					}
					catch(SystemException sysex) {
						throw Util.mapSystemException (sysex);
					}
					finally {
						_releaseReply ($in);
					}
				}
				ServantObject $so = _servant_preinvoke ("getAsyncProcessStatusMessage", (adminAsyncProcessClass != null) ? adminAsyncProcessClass : (adminAsyncProcessClass = classForName("com.torsanor.cmx.server.admin.async.AdminAsyncProcess")));
				if($so == null) continue;
				try {
					Object[] _arguments = Util.copyObjects (new Object[] { connectionData, asyncProcessToken }, this._orb());
					com.torsanor.cmx.server.datalayer.ConnectionData connectionData_copy = (com.torsanor.cmx.server.datalayer.ConnectionData) _arguments[0];
					com.torsanor.cmx.server.async.AsyncProcessToken asyncProcessToken_copy = (com.torsanor.cmx.server.async.AsyncProcessToken) _arguments[1];
					// Direct servant call on the copies; its Result is copied before it returns to
					// the caller.
					com.torsanor.cmx.server.admin.Result $result = ((AdminAsyncProcess) $so.servant).getAsyncProcessStatusMessage (connectionData_copy, asyncProcessToken_copy);
					return (com.torsanor.cmx.server.admin.Result)Util.copyObject ($result, this._orb());
				}
				catch (Throwable $ex) {
					$ex = (Throwable) Util.copyObject ($ex, this._orb());
					if($ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
						throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) $ex;
					if($ex instanceof com.torsanor.cmx.server.async.AsyncProcessException)
						throw (com.torsanor.cmx.server.async.AsyncProcessException) $ex;
					throw Util.wrapException ($ex);
				}
				finally {
					this._servant_postinvoke ($so);
				}
			}
		}
		catch (Throwable undeclared) {
			throw rethrow (undeclared);
		}
	}

	//
	// *** 'markAsyncProcessAsIncomplete' Operation ***
	//
	public com.torsanor.cmx.server.datalayer.ConnectionData markAsyncProcessAsIncomplete (com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.async.AsyncProcessToken asyncProcessToken)
	throws
		com.torsanor.cmx.server.datalayer.repository.security.AccessException,
		com.torsanor.cmx.server.async.AsyncProcessException
	{
		// Same loop, but the value returned is a ConnectionData rather than a Result, so both the
		// reply read and the local result cast use the ConnectionData class.
		try {
			while(true) {
				if(!Util.isLocal(this)) {
					InputStream $in = null;
					try {
						try {
							OutputStream $out = (OutputStream) _request ("markAsyncProcessAsIncomplete", true);
							$out.write_value((Serializable)connectionData, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
							$out.write_value((Serializable)asyncProcessToken, (asyncProcessTokenClass != null) ? asyncProcessTokenClass : (asyncProcessTokenClass = classForName("com.torsanor.cmx.server.async.AsyncProcessToken")));

							$in = (InputStream) _invoke ($out);
							// The reply is read with connectionDataClass, the same cache used for
							// the first argument, because this operation returns a ConnectionData.
							return (com.torsanor.cmx.server.datalayer.ConnectionData)$in.read_value((connectionDataClass != null) ? connectionDataClass : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
						}
						catch(ApplicationException appex) {
							$in = (InputStream) appex.getInputStream ();
							String id = $in.read_string ();
							if(id.equals ("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) $in.read_value((accessExceptionClass != null) ? accessExceptionClass : (accessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							if(id.equals ("IDL:com/torsanor/cmx/server/async/AsyncProcessEx:1.0"))
								throw (com.torsanor.cmx.server.async.AsyncProcessException) $in.read_value((asyncProcessExceptionClass != null) ? asyncProcessExceptionClass : (asyncProcessExceptionClass = classForName("com.torsanor.cmx.server.async.AsyncProcessException")));
							throw new UnexpectedException (id);
						}
						catch(RemarshalException remex) {
							continue;
						}
					}
					catch(SystemException sysex) {
						throw Util.mapSystemException (sysex);
					}
					finally {
						_releaseReply ($in);
					}
				}
				ServantObject $so = _servant_preinvoke ("markAsyncProcessAsIncomplete", (adminAsyncProcessClass != null) ? adminAsyncProcessClass : (adminAsyncProcessClass = classForName("com.torsanor.cmx.server.admin.async.AdminAsyncProcess")));
				if($so == null) continue;
				try {
					Object[] _arguments = Util.copyObjects (new Object[] { connectionData, asyncProcessToken }, this._orb());
					com.torsanor.cmx.server.datalayer.ConnectionData connectionData_copy = (com.torsanor.cmx.server.datalayer.ConnectionData) _arguments[0];
					com.torsanor.cmx.server.async.AsyncProcessToken asyncProcessToken_copy = (com.torsanor.cmx.server.async.AsyncProcessToken) _arguments[1];
					com.torsanor.cmx.server.datalayer.ConnectionData $result = ((AdminAsyncProcess) $so.servant).markAsyncProcessAsIncomplete (connectionData_copy, asyncProcessToken_copy);
					// Cast back to ConnectionData after the copy, matching the declared return
					// type.
					return (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject ($result, this._orb());
				}
				catch (Throwable $ex) {
					$ex = (Throwable) Util.copyObject ($ex, this._orb());
					if($ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
						throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) $ex;
					if($ex instanceof com.torsanor.cmx.server.async.AsyncProcessException)
						throw (com.torsanor.cmx.server.async.AsyncProcessException) $ex;
					throw Util.wrapException ($ex);
				}
				finally {
					this._servant_postinvoke ($so);
				}
			}
		}
		catch (Throwable undeclared) {
			throw rethrow (undeclared);
		}
	}

	//
	// *** 'cleanupAsyncJob' Operation ***
	//
	public com.torsanor.cmx.server.admin.Result cleanupAsyncJob (com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.async.AsyncProcessToken asyncProcessToken)
	throws
		com.torsanor.cmx.server.datalayer.repository.security.AccessException,
		com.torsanor.cmx.server.async.AsyncProcessException,
		com.torsanor.cmx.server.datalayer.access.DataAccessException
	{
		// Same loop, but cleanupAsyncJob declares a third exception, DataAccessException, which
		// both the remote and the local path recognise.
		try {
			while(true) {
				if(!Util.isLocal(this)) {
					InputStream $in = null;
					try {
						try {
							OutputStream $out = (OutputStream) _request ("cleanupAsyncJob", true);
							$out.write_value((Serializable)connectionData, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
							$out.write_value((Serializable)asyncProcessToken, (asyncProcessTokenClass != null) ? asyncProcessTokenClass : (asyncProcessTokenClass = classForName("com.torsanor.cmx.server.async.AsyncProcessToken")));

							$in = (InputStream) _invoke ($out);
							return (com.torsanor.cmx.server.admin.Result)$in.read_value((resultClass != null) ? resultClass : (resultClass = classForName("com.torsanor.cmx.server.admin.Result")));
						}
						catch(ApplicationException appex) {
							$in = (InputStream) appex.getInputStream ();
							String id = $in.read_string ();
							if(id.equals ("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) $in.read_value((accessExceptionClass != null) ? accessExceptionClass : (accessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							if(id.equals ("IDL:com/torsanor/cmx/server/async/AsyncProcessEx:1.0"))
								throw (com.torsanor.cmx.server.async.AsyncProcessException) $in.read_value((asyncProcessExceptionClass != null) ? asyncProcessExceptionClass : (asyncProcessExceptionClass = classForName("com.torsanor.cmx.server.async.AsyncProcessException")));
							// Extra id check for DataAccessException, read with its own lazily
							// cached class; without it that exception would arrive as
							// UnexpectedException.
							if(id.equals ("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.access.DataAccessException) $in.read_value((dataAccessExceptionClass != null) ? dataAccessExceptionClass : (dataAccessExceptionClass = classForName("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							throw new UnexpectedException (id);
						}
						catch(RemarshalException remex) {
							continue;
						}
					}
					catch(SystemException sysex) {
						throw Util.mapSystemException (sysex);
					}
					finally {
						_releaseReply ($in);
					}
				}
				ServantObject $so = _servant_preinvoke ("cleanupAsyncJob", (adminAsyncProcessClass != null) ? adminAsyncProcessClass : (adminAsyncProcessClass = classForName("com.torsanor.cmx.server.admin.async.AdminAsyncProcess")));
				if($so == null) continue;
				try {
					Object[] _arguments = Util.copyObjects (new Object[] { connectionData, asyncProcessToken }, this._orb());
					com.torsanor.cmx.server.datalayer.ConnectionData connectionData_copy = (com.torsanor.cmx.server.datalayer.ConnectionData) _arguments[0];
					com.torsanor.cmx.server.async.AsyncProcessToken asyncProcessToken_copy = (com.torsanor.cmx.server.async.AsyncProcessToken) _arguments[1];
					com.torsanor.cmx.server.admin.Result $result = ((AdminAsyncProcess) $so.servant).cleanupAsyncJob (connectionData_copy, asyncProcessToken_copy);
					return (com.torsanor.cmx.server.admin.Result)Util.copyObject ($result, this._orb());
				}
				catch (Throwable $ex) {
					$ex = (Throwable) Util.copyObject ($ex, this._orb());
					if($ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
						throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) $ex;
					if($ex instanceof com.torsanor.cmx.server.async.AsyncProcessException)
						throw (com.torsanor.cmx.server.async.AsyncProcessException) $ex;
					// Local counterpart of the DataAccessException check; without it the exception
					// would go through Util.wrapException instead of being rethrown as declared.
					if($ex instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
						throw (com.torsanor.cmx.server.datalayer.access.DataAccessException) $ex;
					throw Util.wrapException ($ex);
				}
				finally {
					this._servant_postinvoke ($so);
				}
			}
		}
		catch (Throwable undeclared) {
			// As in the other operations, this also lets the mapped SystemException and
			// UnexpectedException leave undeclared.
			throw rethrow (undeclared);
		}
	}

	// Lazily resolved classes used for value marshalling
	static Class connectionDataClass;
	/**
	 * Each field starts null and is set by the first ternary that needs it; the fields are neither
	 * final nor volatile, so two threads may both resolve a class, which only repeats the lookup.
	 */
	static Class asyncProcessTokenClass;
	static Class resultClass;
	static Class accessExceptionClass;
	static Class asyncProcessExceptionClass;
	/**
	 * Read only on the local path, as the expected type given to _servant_preinvoke.
	 */
	static Class adminAsyncProcessClass;
	/**
	 * Read only by cleanupAsyncJob, the one operation that declares DataAccessException.
	 */
	static Class dataAccessExceptionClass;

	// ------------------------------------------------------------------------
	// Utility methods
	// ------------------------------------------------------------------------

	static Class classForName(String className) {
		// Class.forName here resolves through the class loader that defined this stub. A missing
		// class becomes NoClassDefFoundError, an unchecked error, so callers need no throws
		// clause, and it leaves the operations through the outer catch and rethrow.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// Rethrows any throwable, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable is thrown as it is with
		// no ClassCastException. At the call sites T is inferred as RuntimeException, which
		// satisfies the compiler, and the RuntimeException return type lets callers write throw
		// rethrow(...) even though the method never returns.
		throw (T) thrown;
	}
}
