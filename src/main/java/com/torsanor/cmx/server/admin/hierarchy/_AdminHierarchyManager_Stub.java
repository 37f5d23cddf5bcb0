/*
 * Acts as the client-side proxy for the AdminHierarchyManager remote interface over RMI-IIOP. Each
 * method either marshals its arguments into a CORBA request and decodes the reply, or, when the
 * servant lives in the same ORB, calls it directly on ORB-made copies of the arguments. Both paths
 * run inside a loop that restarts on RemarshalException or when the local servant cannot be
 * obtained. Server exceptions are recognised by repository id and rebuilt as the declared Java
 * types; other ids become UnexpectedException, and CORBA system exceptions are mapped to
 * RemoteException. A set of static Class fields, filled on demand by loadClass, is shared by every
 * method.
 */
package com.torsanor.cmx.server.admin.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.hierarchy.HmBulkRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmBulkResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDataObjectsRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDataObjectsResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDbReassignRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDbReassignResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmEntityGraphRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmEntityGraphResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmOneHopRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmOneHopResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelAddRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelAddResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelUpdateRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelUpdateResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmRelsRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxAddRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxAddResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxCopyRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxCopyResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxDeleteRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxDeleteResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxPromoteRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxPromoteResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSearchRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmSearchResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.HmValidateRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmValidateResponse;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.quanotro.common.SipException;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.List;
import java.util.Map;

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
 * _servant_preinvoke, _servant_postinvoke and _orb to every method below; implementing Remote lets
 * RMI treat instances as remote references.
 */
public class _AdminHierarchyManager_Stub extends Stub implements AdminHierarchyManager, Remote {

	/**
	 * Holds the single repository id of the interface this stub stands for; being static, the one
	 * array is shared by every instance.
	 */
	private static final String _type_ids[] = { "RMI:com.torsanor.cmx.server.admin.hierarchy.AdminHierarchyManager:0000000000000000" };

	/**
	 * Supplies the ids this reference reports as its types; the shared static array is returned as
	 * is, so every instance reports the same single id.
	 */
	public String[] _ids() {
		return _type_ids;
	}

	/**
	 * Calls the server's createHmBaseObjectTables with connection data and two strings and returns
	 * nothing. AccessException and ReposException are the only server exceptions rebuilt as their
	 * own types; other failures reach the caller as RemoteException subclasses through rethrow,
	 * even though the signature does not list them.
	 */
	public void createHmBaseObjectTables(ConnectionData connectionData, String s, String s1) throws AccessException, ReposException {
		// This outer try exists so its catch can pass every throwable from either branch on
		// unchanged.
		try {
			// Loops until a branch returns or throws: a RemarshalException caught below falls
			// through to here and the request is rebuilt from scratch. A null ServantObject in the
			// local branch also comes back here, where isLocal is asked again and may now choose
			// the remote path.
			while (true) {
				// False when the servant is not in this process, so the arguments must be
				// marshalled into a CORBA request; true lets the call go straight to a servant in
				// the same ORB.
				if (!Util.isLocal(this)) {
					// Declared outside the inner try so the finally block can release whatever
					// reply stream was obtained; for this void call it stays null on success
					// because the result of _invoke is not kept.
					InputStream in			 = null;
					// The inner try handles the replies that mean something to this method; the
					// outer one catches CORBA system exceptions from anywhere in the attempt,
					// including while an exception reply is being read.
					try {
						try {
							// The true flag asks for a response, so the call waits for the server
							// and can receive user exceptions; the string must match the operation
							// name the server dispatches on.
							OutputStream out = (OutputStream) _request("createHmBaseObjectTables", true);
							// Arguments are written in declaration order, which is the order the
							// server reads them; ConnectionData goes as a value type under its
							// cached Class, which loadClass fills the first time any method needs
							// it.
							out.write_value((Serializable) connectionData, (connectionDataClass != null) ? 
															 connectionDataClass : 
															 (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// Both strings use the same cached java.lang.String Class, so only the
							// first of the two writes can trigger the lookup.
							out.write_value(s, (stringClass != null) ? 
												stringClass : (stringClass = loadClass("java.lang.String")));
							// The second string is written after the first; the server reads them
							// back by position, so their order here is part of the wire contract.
							out.write_value(s1, (stringClass != null) ? 
												 stringClass : (stringClass = loadClass("java.lang.String")));
							// Sends the request and blocks for the reply; a normal reply ends the
							// method, a user exception reply arrives as ApplicationException, and
							// a request to resend arrives as RemarshalException.
							_invoke(out);
							return;
						} catch(ApplicationException _appEx) {
							in = (InputStream) _appEx.getInputStream();
							// An exception reply begins with the exception's repository id;
							// reading it first leaves the stream positioned at the exception value
							// itself.
							String id = in.read_string();
							
							// Ids are compared by exact string equality; on a match the exception
							// value is read under the cached AccessException Class and thrown with
							// its own type.
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (AccessException) in.read_value((accessExceptionClass != null) ? 
																	   accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							// Tried only when the first id did not match; each id can match at
							// most one branch, so the order of these checks does not change the
							// outcome.
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (ReposException) in.read_value((reposExceptionClass != null) ? 
																	  reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							// Any other id ends here; UnexpectedException is a RemoteException
							// that carries the unmatched id as its message.
							throw new UnexpectedException(id);
						} catch(RemarshalException _rex) {
							// the request is sent again
						}
					} catch(SystemException ex) {
						// CORBA system exceptions, such as a failed connection, are turned into
						// RemoteException subclasses; the throw reaches the outer catch and leaves
						// through rethrow unchanged.
						throw Util.mapSystemException(ex);
					} finally {
						 // Runs on every exit from the remote attempt, the remarshal retry
						 // included, so a stream taken from an ApplicationException is handed back
						 // before the loop sends again.
						 _releaseReply(in);
					}
				} else {
					// Asks the ORB for the local servant, checked against the
					// AdminHierarchyManager interface; a null result means no direct call can be
					// made right now, and the loop starts over.
					ServantObject so = _servant_preinvoke("createHmBaseObjectTables", (adminHierarchyManagerClass != null) ? 
												 adminHierarchyManagerClass : (adminHierarchyManagerClass = loadClass("com.torsanor.cmx.server.admin.hierarchy.AdminHierarchyManager")));
					// The servant held by this ServantObject may be used only between this check
					// and the _servant_postinvoke in the finally block.
					if (so != null) {
						try {
							// The connection data is copied through the ORB before the servant
							// sees it, so the servant cannot change the caller's object, as with a
							// real remote call; the two strings are passed without copying.
							ConnectionData connectionData_copy = (ConnectionData) Util.copyObject(connectionData, _orb());
							((AdminHierarchyManager) so.servant).createHmBaseObjectTables(connectionData_copy, s, s1);
							return;
						} catch(Throwable ex) {
							// The thrown object is copied as well, so the caller receives a copy
							// rather than the instance raised inside the servant.
							Object exCopy = Util.copyObject(ex, _orb());
							// Declared exceptions are recognised here by type, the local
							// counterpart of the id checks in the remote branch.
							if (exCopy instanceof AccessException)
								throw (AccessException) exCopy;
							if (exCopy instanceof ReposException)
								throw (ReposException) exCopy;
							// Everything else, including runtime exceptions and errors from the
							// servant, is converted by Util.wrapException into the form a remote
							// caller would receive.
							throw Util.wrapException((Throwable) exCopy);
						} finally {
							// Pairs with the successful _servant_preinvoke above whether the
							// servant returned or threw.
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch(Throwable undeclared) {
			// Passes on whatever was thrown above, checked exceptions included, with its own type
			// and without wrapping.
			throw rethrow(undeclared);
		}
	}

	/**
	 * Sends only the connection data and expects no result. This and the three methods after it
	 * share the same single-argument void shape and differ only in operation name and servant
	 * method, with SipException as the one exception rebuilt, by id remotely and by type locally.
	 */
	public void upgradeRboRelTypeTable(ConnectionData connectionData) throws SipException {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in			 = null;
					try {
						try {
							// The operation name is all that tells the server which of these
							// similarly shaped calls to run.
							OutputStream out = (OutputStream) _request("upgradeRboRelTypeTable", true);
							// The only argument; if any earlier call in any method already cached
							// the ConnectionData Class, no lookup happens here.
							out.write_value((Serializable) connectionData, (connectionDataClass != null) ? 
															 connectionDataClass : 
															 (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The reply body is not read because the operation returns nothing,
							// which leaves in null for the finally block.
							_invoke(out);
							return;
						} catch(ApplicationException _appEx) {
							in = (InputStream) _appEx.getInputStream();
							// Read before any comparison so the stream sits at the exception value
							// when a match is found.
							String id = in.read_string();
							
							// Only the SipException id is recognised; an access or repository
							// exception id raised by this operation falls through to
							// UnexpectedException.
							if (id.equals("IDL:com/quanotro/common/SipEx:1.0"))
								throw (SipException) in.read_value((sipExceptionClass != null) ? 
																	sipExceptionClass : (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
							// Reached for every id other than the SipException one.
							throw new UnexpectedException(id);
						} catch(RemarshalException _rex) {
							// the request is sent again
						}
					} catch(SystemException ex) {
						throw Util.mapSystemException(ex);
					} finally {
						 _releaseReply(in);
					}
				} else {
					// Uses the same cached interface Class as every local branch in this stub.
					ServantObject so = _servant_preinvoke("upgradeRboRelTypeTable", (adminHierarchyManagerClass != null) ? 
												 adminHierarchyManagerClass : (adminHierarchyManagerClass = loadClass("com.torsanor.cmx.server.admin.hierarchy.AdminHierarchyManager")));
					if (so != null) {
						try {
							// A single argument needs only copyObject, so there is no array to
							// unpack as in the two-argument methods.
							ConnectionData connectionData_copy = (ConnectionData) Util.copyObject(connectionData, _orb());
							((AdminHierarchyManager) so.servant).upgradeRboRelTypeTable(connectionData_copy);
							return;
						} catch(Throwable ex) {
							Object exCopy = Util.copyObject(ex, _orb());
							// With one declared type, every other throwable goes straight to
							// wrapException.
							if (exCopy instanceof SipException)
								throw (SipException) exCopy;
							throw Util.wrapException((Throwable) exCopy);
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch(Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Mirrors upgradeRboRelTypeTable line for line apart from the operation name and the servant
	 * method it calls.
	 */
	public void addRboActiveIndColumn(ConnectionData connectionData) throws SipException {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in			 = null;
					try {
						try {
							// The name sent here and the servant method called in the local branch
							// must refer to the same operation, or the remote and local paths
							// would run different work.
							OutputStream out = (OutputStream) _request("addRboActiveIndColumn", true);
							out.write_value((Serializable) connectionData, (connectionDataClass != null) ? 
															 connectionDataClass : 
															 (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// Only completion matters here; no result is decoded from the reply.
							_invoke(out);
							return;
						} catch(ApplicationException _appEx) {
							in = (InputStream) _appEx.getInputStream();
							String id = in.read_string();
							
							// Matched by the SipException id string; the value after it is read
							// under the cached SipException Class.
							if (id.equals("IDL:com/quanotro/common/SipEx:1.0"))
								throw (SipException) in.read_value((sipExceptionClass != null) ? 
																	sipExceptionClass : (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
							// Unmatched ids become UnexpectedException, which rethrow passes on as
							// a RemoteException.
							throw new UnexpectedException(id);
						} catch(RemarshalException _rex) {
							// the request is sent again
						}
					} catch(SystemException ex) {
						throw Util.mapSystemException(ex);
					} finally {
						 // Releases the stream from an exception reply, if one was read, before
						 // the loop repeats or the method exits.
						 _releaseReply(in);
					}
				} else {
					ServantObject so = _servant_preinvoke("addRboActiveIndColumn", (adminHierarchyManagerClass != null) ? 
												 adminHierarchyManagerClass : (adminHierarchyManagerClass = loadClass("com.torsanor.cmx.server.admin.hierarchy.AdminHierarchyManager")));
					if (so != null) {
						try {
							// Copying keeps the servant from changing the caller's connection
							// data.
							ConnectionData connectionData_copy = (ConnectionData) Util.copyObject(connectionData, _orb());
							((AdminHierarchyManager) so.servant).addRboActiveIndColumn(connectionData_copy);
							return;
						} catch(Throwable ex) {
							Object exCopy = Util.copyObject(ex, _orb());
							// After copying, local exceptions are matched by type, just as remote
							// ones are matched by id.
							if (exCopy instanceof SipException)
								throw (SipException) exCopy;
							throw Util.wrapException((Throwable) exCopy);
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch(Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Same shape as the active-indicator column call, differing only in the operation name and the
	 * servant method.
	 */
	public void addRboDisplayNameColumn(ConnectionData connectionData) throws SipException {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in			 = null;
					try {
						try {
							// The server selects this operation by this name alone.
							OutputStream out = (OutputStream) _request("addRboDisplayNameColumn", true);
							out.write_value((Serializable) connectionData, (connectionDataClass != null) ? 
															 connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// Blocks until the server finishes; the returned stream is discarded.
							_invoke(out);
							return;
						} catch(ApplicationException _appEx) {
							in = (InputStream) _appEx.getInputStream();
							String id = in.read_string();
							
							// A SipException raised by the server comes back as a SipException;
							// any other user exception does not.
							if (id.equals("IDL:com/quanotro/common/SipEx:1.0"))
								throw (SipException) in.read_value((sipExceptionClass != null) ? 
																	sipExceptionClass : (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
							throw new UnexpectedException(id);
						} catch(RemarshalException _rex) {
							// the request is sent again
						}
					} catch(SystemException ex) {
						throw Util.mapSystemException(ex);
					} finally {
						 _releaseReply(in);
					}
				} else {
					// A null ServantObject sends control back to the top of the loop rather than
					// failing.
					ServantObject so = _servant_preinvoke("addRboDisplayNameColumn", (adminHierarchyManagerClass != null) ? 
												 adminHierarchyManagerClass : (adminHierarchyManagerClass = loadClass("com.torsanor.cmx.server.admin.hierarchy.AdminHierarchyManager")));
					if (so != null) {
						try {
							// The servant works on a copy; the caller's object stays as it was.
							ConnectionData connectionData_copy = (ConnectionData) Util.copyObject(connectionData, _orb());
							((AdminHierarchyManager) so.servant).addRboDisplayNameColumn(connectionData_copy);
							return;
						} catch(Throwable ex) {
							Object exCopy = Util.copyObject(ex, _orb());
							if (exCopy instanceof SipException)
								throw (SipException) exCopy;
							// Undeclared throwables from the servant are wrapped after copying,
							// never thrown as the servant's own instance.
							throw Util.wrapException((Throwable) exCopy);
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch(Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * The last of the four single-argument void calls; it sends only the connection data and
	 * rebuilds only SipException.
	 */
	public void createHmRboPackages(ConnectionData connectionData) throws SipException {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in			 = null;
					try {
						try {
							// A distinct operation name from the three similar calls above;
							// reusing one of theirs would run that operation instead.
							OutputStream out = (OutputStream) _request("createHmRboPackages", true);
							out.write_value((Serializable) connectionData, (connectionDataClass != null) ? 
															 connectionDataClass : 
															 (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// Nothing is read back; a normal reply means the server finished
							// without a user exception.
							_invoke(out);
							return;
						} catch(ApplicationException _appEx) {
							in = (InputStream) _appEx.getInputStream();
							String id = in.read_string();
							
							// The SipException id is the only one accepted as a declared failure.
							if (id.equals("IDL:com/quanotro/common/SipEx:1.0"))
								throw (SipException) in.read_value((sipExceptionClass != null) ? 
																	sipExceptionClass : (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
							throw new UnexpectedException(id);
						} catch(RemarshalException _rex) {
							// the request is sent again
						}
					} catch(SystemException ex) {
						// Any CORBA system exception raised during the attempt becomes a
						// RemoteException subclass here.
						throw Util.mapSystemException(ex);
					} finally {
						 _releaseReply(in);
					}
				} else {
					ServantObject so = _servant_preinvoke("createHmRboPackages", (adminHierarchyManagerClass != null) ? 
												 adminHierarchyManagerClass : (adminHierarchyManagerClass = loadClass("com.torsanor.cmx.server.admin.hierarchy.AdminHierarchyManager")));
					if (so != null) {
						try {
							// The copied connection data is what the servant sees.
							ConnectionData connectionData_copy = (ConnectionData) Util.copyObject(connectionData, _orb());
							((AdminHierarchyManager) so.servant).createHmRboPackages(connectionData_copy);
							return;
						} catch(Throwable ex) {
							Object exCopy = Util.copyObject(ex, _orb());
							// A SipException raised locally keeps its type after the copy.
							if (exCopy instanceof SipException)
								throw (SipException) exCopy;
							throw Util.wrapException((Throwable) exCopy);
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch(Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Sends connection data and a validation request and returns the server's HmValidateResponse.
	 * Three exception types are declared, so both the remote id checks and the local type checks
	 * have three branches that must stay in step with the throws clause.
	 */
	public HmValidateResponse validateHm(ConnectionData connectionData, HmValidateRequest hmValidateRequest) throws AccessException, ReposException, DataAccessException {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in			 = null;
					try {
						try {
							// Request-reply call under the validateHm operation name.
							OutputStream out = (OutputStream) _request("validateHm", true);
							out.write_value((Serializable) connectionData, (connectionDataClass != null) ? 
															 connectionDataClass : 
															 (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The request is the second value in the stream; its Class is cached
							// in its own field, separate from the response's.
							out.write_value((Serializable) hmValidateRequest, (hmValidateRequestClass != null) ? 
																hmValidateRequestClass : (hmValidateRequestClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmValidateRequest")));
							in = (InputStream) _invoke(out);
							// Unlike the void calls, the stream returned by _invoke is kept, both
							// to read the result from and so the finally block releases it.
							HmValidateResponse hmvalidateresponse;
							// read_value rebuilds the response from the reply under the cached
							// HmValidateResponse Class; the cast relies on the server sending that
							// type.
							hmvalidateresponse = (HmValidateResponse) in.read_value((hmValidateResponseClass != null) ? 
																					 hmValidateResponseClass : (hmValidateResponseClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmValidateResponse")));
							// Returning inside the try still runs the finally block, which
							// releases the reply stream after the value has been read.
							return hmvalidateresponse;
						} catch(ApplicationException _appEx) {
							in = (InputStream) _appEx.getInputStream();
							String id = in.read_string();
							
							// First of three id checks; the AccessException id is tried first.
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (AccessException) in.read_value((accessExceptionClass != null) ? 
																	   accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (ReposException) in.read_value((reposExceptionClass != null) ? 
																	  reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							// Tried last; this id sits under the data-access package rather than
							// the repository one.
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
								throw (DataAccessException) in.read_value((dataAccessExceptionClass != null) ? 
																		   dataAccessExceptionClass : (dataAccessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							// Reached only when none of the three ids matched.
							throw new UnexpectedException(id);
						} catch(RemarshalException _rex) {
							// the request is sent again
						}
					} catch(SystemException ex) {
						throw Util.mapSystemException(ex);
					} finally {
						 _releaseReply(in);
					}
				} else {
					// A null result here, as in every method, repeats the loop.
					ServantObject so = _servant_preinvoke("validateHm", (adminHierarchyManagerClass != null) ? 
												 adminHierarchyManagerClass : (adminHierarchyManagerClass = loadClass("com.torsanor.cmx.server.admin.hierarchy.AdminHierarchyManager")));
					if (so != null) {
						try {
							// Both arguments are copied in one copyObjects call, so an object
							// reachable from both stays a single shared object among the copies,
							// as it would after marshalling.
							Object aobj[] = Util.copyObjects(new Object[] {
										connectionData, hmValidateRequest }, _orb());
							// The copies come back in the order of the array built above: index 0
							// is the connection data, index 1 the request.
							ConnectionData connectionData_copy = (ConnectionData) aobj[0];
							HmValidateRequest hmvalidaterequest = (HmValidateRequest) aobj[1];
							// The servant works only on the copies, never on the caller's objects.
							HmValidateResponse hmvalidateresponse = ((AdminHierarchyManager) so.servant).validateHm(connectionData_copy, hmvalidaterequest);
							// The result is copied too, so the caller and the servant never share
							// the response object.
							return (HmValidateResponse) Util.copyObject(hmvalidateresponse, _orb());
						} catch(Throwable ex) {
							Object exCopy = Util.copyObject(ex, _orb());
							if (exCopy instanceof AccessException)
								throw (AccessException) exCopy;
							if (exCopy instanceof ReposException)
								throw (ReposException) exCopy;
							// Matched last locally, following the same order as the remote branch.
							if (exCopy instanceof DataAccessException)
								throw (DataAccessException) exCopy;
							throw Util.wrapException((Throwable) exCopy);
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch(Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Returns a profile list for the given connection. The result is decoded as an abstract
	 * interface because java.util.List is an interface type, and only AccessException and
	 * ReposException are rebuilt.
	 */
	public List getHmProfiles(ConnectionData connectionData) throws AccessException, ReposException {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in			 = null;
					try {
						try {
							// Only the connection data is sent; the reply carries the list.
							OutputStream out = (OutputStream) _request("getHmProfiles", true);
							out.write_value((Serializable) connectionData, (connectionDataClass != null) ? 
															 connectionDataClass : 
															 (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							in = (InputStream) _invoke(out);
							// Decoded with read_abstract_interface, which accepts either an object
							// reference or a value, rather than read_value with a concrete class.
							List list;
							list = (List) in.read_abstract_interface((listClass != null) ? 
																	   listClass : (listClass = loadClass("java.util.List")));
							// The finally block releases the reply stream after the list has been
							// read.
							return list;
						} catch(ApplicationException _appEx) {
							in = (InputStream) _appEx.getInputStream();
							String id = in.read_string();
							
							// The AccessException id is checked before the ReposException one.
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (AccessException) in.read_value((accessExceptionClass != null) ? 
																	   accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (ReposException) in.read_value((reposExceptionClass != null) ? 
																	  reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							// Any id other than the two declared ones becomes UnexpectedException.
							throw new UnexpectedException(id);
						} catch(RemarshalException _rex) {
							// the request is sent again
						}
					} catch(SystemException ex) {
						throw Util.mapSystemException(ex);
					} finally {
						 _releaseReply(in);
					}
				} else {
					ServantObject so = _servant_preinvoke("getHmProfiles", (adminHierarchyManagerClass != null) ? 
												 adminHierarchyManagerClass : (adminHierarchyManagerClass = loadClass("com.torsanor.cmx.server.admin.hierarchy.AdminHierarchyManager")));
					if (so != null) {
						try {
							// A single argument, so copyObject suffices.
							ConnectionData connectionData_copy = (ConnectionData) Util.copyObject(connectionData, _orb());
							List list = ((AdminHierarchyManager) so.servant).getHmProfiles(connectionData_copy);
							// The servant's list is copied through the ORB before returning, so
							// later changes on either side do not reach the other.
							return (List) Util.copyObject(list, _orb());
						} catch(Throwable ex) {
							Object exCopy = Util.copyObject(ex, _orb());
							if (exCopy instanceof AccessException)
								throw (AccessException) exCopy;
							if (exCopy instanceof ReposException)
								throw (ReposException) exCopy;
							throw Util.wrapException((Throwable) exCopy);
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch(Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Identical on the wire to getHmProfiles apart from the operation name; which profiles come
	 * back is decided by the servant, not by anything in this method.
	 */
	public List getHmProfilesForUser(ConnectionData connectionData) throws AccessException, ReposException {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in			 = null;
					try {
						try {
							// This operation name is all that separates the request from
							// getHmProfiles.
							OutputStream out = (OutputStream) _request("getHmProfilesForUser", true);
							out.write_value((Serializable) connectionData, (connectionDataClass != null) ? 
															 connectionDataClass : 
															 (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							in = (InputStream) _invoke(out);
							List list;
							// Reuses the cached List Class that getHmProfiles may already have
							// filled.
							list = (List) in.read_abstract_interface((listClass != null) ? 
																	   listClass : (listClass = loadClass("java.util.List")));
							return list;
						} catch(ApplicationException _appEx) {
							in = (InputStream) _appEx.getInputStream();
							String id = in.read_string();
							
							// The same two declared ids as getHmProfiles are checked, in the same
							// order.
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (AccessException) in.read_value((accessExceptionClass != null) ? 
																	   accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (ReposException) in.read_value((reposExceptionClass != null) ? 
																	  reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							throw new UnexpectedException(id);
						} catch(RemarshalException _rex) {
							// the request is sent again
						}
					} catch(SystemException ex) {
						throw Util.mapSystemException(ex);
					} finally {
						 // Released whether the list was read or an exception reply was decoded.
						 _releaseReply(in);
					}
				} else {
					ServantObject so = _servant_preinvoke("getHmProfilesForUser", (adminHierarchyManagerClass != null) ? 
												 adminHierarchyManagerClass : (adminHierarchyManagerClass = loadClass("com.torsanor.cmx.server.admin.hierarchy.AdminHierarchyManager")));
					if (so != null) {
						try {
							// The servant receives a copy of the connection data.
							ConnectionData connectionData_copy = (ConnectionData) Util.copyObject(connectionData, _orb());
							List list = ((AdminHierarchyManager) so.servant).getHmProfilesForUser(connectionData_copy);
							// The returned list is a copy made through the ORB, not the servant's
							// own list.
							return (List) Util.copyObject(list, _orb());
						} catch(Throwable ex) {
							Object exCopy = Util.copyObject(ex, _orb());
							if (exCopy instanceof AccessException)
								throw (AccessException) exCopy;
							if (exCopy instanceof ReposException)
								throw (ReposException) exCopy;
							throw Util.wrapException((Throwable) exCopy);
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch(Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Sends connection data, a profile, a sandbox and a boolean flag, and returns the
	 * ReposHmConfig the server builds; only AccessException and ReposException are rebuilt.
	 */
	public ReposHmConfig getHmConfig(ConnectionData connectionData, ReposHmProfile reposHmProfile, ReposHmSandbox reposHmSandbox, boolean flag) throws AccessException, ReposException {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in			 = null;
					try {
						try {
							// The four arguments are written below in the order the server reads
							// them.
							OutputStream out = (OutputStream) _request("getHmConfig", true);
							out.write_value((Serializable) connectionData, (connectionDataClass != null) ? 
															 connectionDataClass : 
															 (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The profile follows the connection data, each under its own cached
							// Class.
							out.write_value((Serializable) reposHmProfile, (reposHmProfileClass != null) ? 
															 reposHmProfileClass : 
															 (reposHmProfileClass = loadClass("com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile")));
							// The sandbox is third; moving it would shift every value after it on
							// the wire.
							out.write_value((Serializable) reposHmSandbox, (reposHmSandboxClass != null) ? 
															 reposHmSandboxClass : 
															 (reposHmSandboxClass = loadClass("com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox")));
							// The boolean is written as a CORBA primitive, not a value, and must
							// stay in fourth position.
							out.write_boolean(flag);
							in = (InputStream) _invoke(out);
							ReposHmConfig reposhmconfig;
							// The reply carries one ReposHmConfig value, rebuilt under its cached
							// Class.
							reposhmconfig = (ReposHmConfig) in.read_value((reposHmConfigClass != null) ? 
																			reposHmConfigClass : (reposHmConfigClass = loadClass("com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig")));
							// Returned after which the finally block releases the reply stream.
							return reposhmconfig;
						} catch(ApplicationException _appEx) {
							in = (InputStream) _appEx.getInputStream();
							String id = in.read_string();
							
							// Access failures are matched first, then repository failures.
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (AccessException) in.read_value((accessExceptionClass != null) ? 
																	   accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (ReposException) in.read_value((reposExceptionClass != null) ? 
																	  reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							throw new UnexpectedException(id);
						} catch(RemarshalException _rex) {
							// the request is sent again
						}
					} catch(SystemException ex) {
						throw Util.mapSystemException(ex);
					} finally {
						 _releaseReply(in);
					}
				} else {
					ServantObject so = _servant_preinvoke("getHmConfig", (adminHierarchyManagerClass != null) ? 
												 adminHierarchyManagerClass : (adminHierarchyManagerClass = loadClass("com.torsanor.cmx.server.admin.hierarchy.AdminHierarchyManager")));
					if (so != null) {
						try {
							// The three object arguments are copied together; the boolean is left
							// out because a primitive is already passed by value.
							Object aobj[] = Util.copyObjects(new Object[] {
										connectionData, reposHmProfile, reposHmSandbox }, _orb());
							ConnectionData connectionData_copy = (ConnectionData) aobj[0];
							// Indices follow the array order: connection data, then profile, then
							// sandbox.
							ReposHmProfile reposhmprofile = (ReposHmProfile) aobj[1];
							ReposHmSandbox reposHmSandbox_copy = (ReposHmSandbox) aobj[2];
							// The caller's flag goes to the servant unchanged.
							ReposHmConfig reposhmconfig = ((AdminHierarchyManager) so.servant).getHmConfig(connectionData_copy, reposhmprofile, reposHmSandbox_copy, flag);
							// The config returned by the servant is copied before it leaves this
							// stub.
							return (ReposHmConfig) Util.copyObject(reposhmconfig, _orb());
						} catch(Throwable ex) {
							Object exCopy = Util.copyObject(ex, _orb());
							if (exCopy instanceof AccessException)
								throw (AccessException) exCopy;
							if (exCopy instanceof ReposException)
								throw (ReposException) exCopy;
							throw Util.wrapException((Throwable) exCopy);
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch(Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Sends connection data and an HmDataObjectsRequest and returns the HmDataObjectsResponse;
	 * AccessException and DataAccessException are the declared exceptions, so a repository
	 * exception id from the server is not among those recognised here.
	 */
	public HmDataObjectsResponse getDataObjects(ConnectionData connectionData, HmDataObjectsRequest hmDataObjectsRequest) throws AccessException, DataAccessException {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in			 = null;
					try {
						try {
							// The operation name the server dispatches this request-reply call on.
							OutputStream out = (OutputStream) _request("getDataObjects", true);
							out.write_value((Serializable) connectionData, (connectionDataClass != null) ? 
															 connectionDataClass : 
															 (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The request is the second value written; it has its own cached
							// Class.
							out.write_value((Serializable) hmDataObjectsRequest, (hmDataObjectsRequestClass != null) ? 
																   hmDataObjectsRequestClass : (hmDataObjectsRequestClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmDataObjectsRequest")));
							in = (InputStream) _invoke(out);
							HmDataObjectsResponse hmdataobjectsresponse;
							// The reply holds a single HmDataObjectsResponse value.
							hmdataobjectsresponse = (HmDataObjectsResponse) in.read_value((hmDataObjectsResponseClass != null) ? 
																							hmDataObjectsResponseClass : (hmDataObjectsResponseClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmDataObjectsResponse")));
							return hmdataobjectsresponse;
						} catch(ApplicationException _appEx) {
							in = (InputStream) _appEx.getInputStream();
							String id = in.read_string();
							
							// Access failures are tested first.
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (AccessException) in.read_value((accessExceptionClass != null) ? 
																	   accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							// The second and last recognised id; anything else becomes
							// UnexpectedException.
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
								throw (DataAccessException) in.read_value((dataAccessExceptionClass != null) ? 
																		   dataAccessExceptionClass : (dataAccessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							throw new UnexpectedException(id);
						} catch(RemarshalException _rex) {
							// the request is sent again
						}
					} catch(SystemException ex) {
						throw Util.mapSystemException(ex);
					} finally {
						 _releaseReply(in);
					}
				} else {
					ServantObject so = _servant_preinvoke("getDataObjects", (adminHierarchyManagerClass != null) ? 
												 adminHierarchyManagerClass : (adminHierarchyManagerClass = loadClass("com.torsanor.cmx.server.admin.hierarchy.AdminHierarchyManager")));
					if (so != null) {
						try {
							// Both arguments are copied in one call so shared references among
							// them survive the copy.
							Object aobj[] = Util.copyObjects(new Object[] {
										connectionData, hmDataObjectsRequest }, _orb());
							ConnectionData connectionData_copy = (ConnectionData) aobj[0];
							HmDataObjectsRequest hmdataobjectsrequest = (HmDataObjectsRequest) aobj[1];
							HmDataObjectsResponse hmdataobjectsresponse = ((AdminHierarchyManager) so.servant).getDataObjects(connectionData_copy, hmdataobjectsrequest);
							// The copied response, not the servant's instance, is returned.
							return (HmDataObjectsResponse) Util.copyObject(hmdataobjectsresponse, _orb());
						} catch(Throwable ex) {
							Object exCopy = Util.copyObject(ex, _orb());
							if (exCopy instanceof AccessException)
								throw (AccessException) exCopy;
							// DataAccessException raised locally keeps its type after copying.
							if (exCopy instanceof DataAccessException)
								throw (DataAccessException) exCopy;
							throw Util.wrapException((Throwable) exCopy);
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch(Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Sends a search request and returns an HmSearchResponse. Three ids are recognised in the
	 * order access, data access, repository, which differs from validateHm's order without
	 * changing the outcome because each id matches exactly one string.
	 */
	public HmSearchResponse searchDataObjects(ConnectionData connectionData, HmSearchRequest hmSearchRequest) throws AccessException, DataAccessException, ReposException {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in			 = null;
					try {
						try {
							// Request-reply call under the searchDataObjects operation name.
							OutputStream out = (OutputStream) _request("searchDataObjects", true);
							out.write_value((Serializable) connectionData, (connectionDataClass != null) ? 
															 connectionDataClass : 
															 (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The search request follows the connection data on the wire.
							out.write_value((Serializable) hmSearchRequest, (hmSearchRequestClass != null) ? 
															  hmSearchRequestClass : (hmSearchRequestClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmSearchRequest")));
							in = (InputStream) _invoke(out);
							HmSearchResponse hmsearchresponse;
							// The reply is rebuilt as an HmSearchResponse under its cached Class.
							hmsearchresponse = (HmSearchResponse) in.read_value((hmSearchResponseClass != null) ? 
																				 hmSearchResponseClass : (hmSearchResponseClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmSearchResponse")));
							return hmsearchresponse;
						} catch(ApplicationException _appEx) {
							in = (InputStream) _appEx.getInputStream();
							String id = in.read_string();
							
							// First of the three ids tested.
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (AccessException) in.read_value((accessExceptionClass != null) ? 
																	   accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
								throw (DataAccessException) in.read_value((dataAccessExceptionClass != null) ? 
																		   dataAccessExceptionClass : (dataAccessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							// ReposException is the third and last id tested here.
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (ReposException) in.read_value((reposExceptionClass != null) ? 
																	  reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							throw new UnexpectedException(id);
						} catch(RemarshalException _rex) {
							// the request is sent again
						}
					} catch(SystemException ex) {
						throw Util.mapSystemException(ex);
					} finally {
						 _releaseReply(in);
					}
				} else {
					ServantObject so = _servant_preinvoke("searchDataObjects", (adminHierarchyManagerClass != null) ? 
												 adminHierarchyManagerClass : (adminHierarchyManagerClass = loadClass("com.torsanor.cmx.server.admin.hierarchy.AdminHierarchyManager")));
					if (so != null) {
						try {
							// One copyObjects call for both arguments keeps any sharing between
							// them.
							Object aobj[] = Util.copyObjects(new Object[] {
										connectionData, hmSearchRequest }, _orb());
							ConnectionData connectionData_copy = (ConnectionData) aobj[0];
							HmSearchRequest hmsearchrequest = (HmSearchRequest) aobj[1];
							// The servant runs the search on the copied request.
							HmSearchResponse hmsearchresponse = ((AdminHierarchyManager) so.servant).searchDataObjects(connectionData_copy, hmsearchrequest);
							// The response is copied before it reaches the caller.
							return (HmSearchResponse) Util.copyObject(hmsearchresponse, _orb());
						} catch(Throwable ex) {
							Object exCopy = Util.copyObject(ex, _orb());
							if (exCopy instanceof AccessException)
								throw (AccessException) exCopy;
							if (exCopy instanceof DataAccessException)
								throw (DataAccessException) exCopy;
							// Local type checks follow the same three-way order as the remote id
							// checks.
							if (exCopy instanceof ReposException)
								throw (ReposException) exCopy;
							throw Util.wrapException((Throwable) exCopy);
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch(Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Sends an HmEntityGraphRequest and returns the HmEntityGraphResponse built by the server;
	 * access and data-access exceptions are rebuilt, and other failures come through as
	 * RemoteException subclasses.
	 */
	public HmEntityGraphResponse loadEntityGraph(ConnectionData connectionData, HmEntityGraphRequest hmEntityGraphRequest) throws AccessException, DataAccessException {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in			 = null;
					try {
						try {
							// The operation name for this request-reply call.
							OutputStream out = (OutputStream) _request("loadEntityGraph", true);
							out.write_value((Serializable) connectionData, (connectionDataClass != null) ? 
															 connectionDataClass : 
															 (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The graph request is the second argument on the wire.
							out.write_value((Serializable) hmEntityGraphRequest, (hmEntityGraphRequestClass != null) ? 
																   hmEntityGraphRequestClass : (hmEntityGraphRequestClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmEntityGraphRequest")));
							in = (InputStream) _invoke(out);
							HmEntityGraphResponse hmentitygraphresponse;
							// The reply is rebuilt as an HmEntityGraphResponse under its cached
							// Class.
							hmentitygraphresponse = (HmEntityGraphResponse) in.read_value((hmEntityGraphResponseClass != null) ? 
																						   hmEntityGraphResponseClass : (hmEntityGraphResponseClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmEntityGraphResponse")));
							return hmentitygraphresponse;
						} catch(ApplicationException _appEx) {
							in = (InputStream) _appEx.getInputStream();
							String id = in.read_string();
							
							// Only two ids are recognised for this operation.
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (AccessException) in.read_value((accessExceptionClass != null) ? 
																	   accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							// Any id after this one falls to UnexpectedException.
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
								throw (DataAccessException) in.read_value((dataAccessExceptionClass != null) ? 
																		   dataAccessExceptionClass : (dataAccessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							throw new UnexpectedException(id);
						} catch(RemarshalException _rex) {
							// the request is sent again
						}
					} catch(SystemException ex) {
						throw Util.mapSystemException(ex);
					} finally {
						 _releaseReply(in);
					}
				} else {
					ServantObject so = _servant_preinvoke("loadEntityGraph", (adminHierarchyManagerClass != null) ? 
												 adminHierarchyManagerClass : (adminHierarchyManagerClass = loadClass("com.torsanor.cmx.server.admin.hierarchy.AdminHierarchyManager")));
					if (so != null) {
						try {
							// Both arguments are copied together before the servant sees them.
							Object aobj[] = Util.copyObjects(new Object[] {
										connectionData, hmEntityGraphRequest }, _orb());
							ConnectionData connectionData_copy = (ConnectionData) aobj[0];
							HmEntityGraphRequest hmentitygraphrequest = (HmEntityGraphRequest) aobj[1];
							// The servant builds the graph from the copied request.
							HmEntityGraphResponse hmentitygraphresponse = ((AdminHierarchyManager) so.servant).loadEntityGraph(connectionData_copy, hmentitygraphrequest);
							// The graph is copied on the way out, so the caller owns its own
							// instance.
							return (HmEntityGraphResponse) Util.copyObject(hmentitygraphresponse, _orb());
						} catch(Throwable ex) {
							Object exCopy = Util.copyObject(ex, _orb());
							if (exCopy instanceof AccessException)
								throw (AccessException) exCopy;
							if (exCopy instanceof DataAccessException)
								throw (DataAccessException) exCopy;
							throw Util.wrapException((Throwable) exCopy);
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch(Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Same two-argument request-response shape as loadEntityGraph, with its own request type,
	 * response type and operation name; the same two exception types are rebuilt.
	 */
	public HmOneHopResponse loadOneHop(ConnectionData connectionData, HmOneHopRequest hmOneHopRequest) throws AccessException, DataAccessException {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in			 = null;
					try {
						try {
							// This name tells the server to run the one-hop load.
							OutputStream out = (OutputStream) _request("loadOneHop", true);
							out.write_value((Serializable) connectionData, (connectionDataClass != null) ? 
															 connectionDataClass : 
															 (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The one-hop request follows the connection data.
							out.write_value((Serializable) hmOneHopRequest, (hmOneHopRequestClass != null) ? 
															  hmOneHopRequestClass : (hmOneHopRequestClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmOneHopRequest")));
							in = (InputStream) _invoke(out);
							HmOneHopResponse hmonehopresponse;
							// The reply holds a single HmOneHopResponse value.
							hmonehopresponse = (HmOneHopResponse) in.read_value((hmOneHopResponseClass != null) ? 
																				 hmOneHopResponseClass : (hmOneHopResponseClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmOneHopResponse")));
							return hmonehopresponse;
						} catch(ApplicationException _appEx) {
							in = (InputStream) _appEx.getInputStream();
							String id = in.read_string();
							
							// Access failures are recognised first.
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (AccessException) in.read_value((accessExceptionClass != null) ? 
																	   accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							// Data-access failures are the second and last recognised id.
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
								throw (DataAccessException) in.read_value((dataAccessExceptionClass != null) ? 
																		   dataAccessExceptionClass : (dataAccessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							throw new UnexpectedException(id);
						} catch(RemarshalException _rex) {
							// the request is sent again
						}
					} catch(SystemException ex) {
						throw Util.mapSystemException(ex);
					} finally {
						 _releaseReply(in);
					}
				} else {
					ServantObject so = _servant_preinvoke("loadOneHop", (adminHierarchyManagerClass != null) ? 
												 adminHierarchyManagerClass : (adminHierarchyManagerClass = loadClass("com.torsanor.cmx.server.admin.hierarchy.AdminHierarchyManager")));
					if (so != null) {
						try {
							// The two arguments are copied together.
							Object aobj[] = Util.copyObjects(new Object[] {
										connectionData, hmOneHopRequest }, _orb());
							ConnectionData connectionData_copy = (ConnectionData) aobj[0];
							HmOneHopRequest hmonehoprequest = (HmOneHopRequest) aobj[1];
							// The servant receives only the copies.
							HmOneHopResponse hmonehopresponse = ((AdminHierarchyManager) so.servant).loadOneHop(connectionData_copy, hmonehoprequest);
							// The returned response is a copy made through the ORB.
							return (HmOneHopResponse) Util.copyObject(hmonehopresponse, _orb());
						} catch(Throwable ex) {
							Object exCopy = Util.copyObject(ex, _orb());
							if (exCopy instanceof AccessException)
								throw (AccessException) exCopy;
							if (exCopy instanceof DataAccessException)
								throw (DataAccessException) exCopy;
							throw Util.wrapException((Throwable) exCopy);
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch(Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Sends an HmRelAddRequest and returns the server's HmRelAddResponse. On the local path the
	 * servant receives a copy of the request, so anything it sets on that request is not seen by
	 * the caller; only the returned response carries results back.
	 */
	public HmRelAddResponse addRelationship(ConnectionData connectionData, HmRelAddRequest hmRelAddRequest) throws AccessException, DataAccessException {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in			 = null;
					try {
						try {
							// The add operation is selected by this name.
							OutputStream out = (OutputStream) _request("addRelationship", true);
							out.write_value((Serializable) connectionData, (connectionDataClass != null) ? 
															 connectionDataClass : 
															 (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The add request is written second, under its own cached Class.
							out.write_value((Serializable) hmRelAddRequest, (hmRelAddRequestClass != null) ? 
															  hmRelAddRequestClass : (hmRelAddRequestClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmRelAddRequest")));
							in = (InputStream) _invoke(out);
							HmRelAddResponse hmreladdresponse;
							// The response is rebuilt under the cached HmRelAddResponse Class.
							hmreladdresponse = (HmRelAddResponse) in.read_value((hmRelAddResponseClass != null) ? 
																				 hmRelAddResponseClass : (hmRelAddResponseClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmRelAddResponse")));
							return hmreladdresponse;
						} catch(ApplicationException _appEx) {
							in = (InputStream) _appEx.getInputStream();
							String id = in.read_string();
							
							// The two declared ids are tested in access, then data-access order.
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (AccessException) in.read_value((accessExceptionClass != null) ? 
																	   accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
								throw (DataAccessException) in.read_value((dataAccessExceptionClass != null) ? 
																		   dataAccessExceptionClass : (dataAccessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							throw new UnexpectedException(id);
						} catch(RemarshalException _rex) {
							// the request is sent again
						}
					} catch(SystemException ex) {
						throw Util.mapSystemException(ex);
					} finally {
						 _releaseReply(in);
					}
				} else {
					ServantObject so = _servant_preinvoke("addRelationship", (adminHierarchyManagerClass != null) ? 
												 adminHierarchyManagerClass : (adminHierarchyManagerClass = loadClass("com.torsanor.cmx.server.admin.hierarchy.AdminHierarchyManager")));
					if (so != null) {
						try {
							// Copies of both arguments are made in one call.
							Object aobj[] = Util.copyObjects(new Object[] {
										connectionData, hmRelAddRequest }, _orb());
							ConnectionData connectionData_copy = (ConnectionData) aobj[0];
							HmRelAddRequest hmreladdrequest = (HmRelAddRequest) aobj[1];
							// The servant adds the relationship described by the copied request.
							HmRelAddResponse hmreladdresponse = ((AdminHierarchyManager) so.servant).addRelationship(connectionData_copy, hmreladdrequest);
							// The response is copied before it is returned.
							return (HmRelAddResponse) Util.copyObject(hmreladdresponse, _orb());
						} catch(Throwable ex) {
							Object exCopy = Util.copyObject(ex, _orb());
							if (exCopy instanceof AccessException)
								throw (AccessException) exCopy;
							if (exCopy instanceof DataAccessException)
								throw (DataAccessException) exCopy;
							throw Util.wrapException((Throwable) exCopy);
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch(Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Same pattern as addRelationship with the update request and response types.
	 */
	public HmRelUpdateResponse updateRelationship(ConnectionData connectionData, HmRelUpdateRequest hmRelUpdateRequest) throws AccessException, DataAccessException {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in			 = null;
					try {
						try {
							// The update operation is selected by this name.
							OutputStream out = (OutputStream) _request("updateRelationship", true);
							out.write_value((Serializable) connectionData, (connectionDataClass != null) ? 
															 connectionDataClass : 
															 (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The update request is the second value written.
							out.write_value((Serializable) hmRelUpdateRequest, (hmRelUpdateRequestClass != null) ? 
																 hmRelUpdateRequestClass : (hmRelUpdateRequestClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmRelUpdateRequest")));
							in = (InputStream) _invoke(out);
							HmRelUpdateResponse hmrelupdateresponse;
							// The reply is rebuilt as an HmRelUpdateResponse.
							hmrelupdateresponse = (HmRelUpdateResponse) in.read_value((hmRelUpdateResponseClass != null) ? 
																				 hmRelUpdateResponseClass : (hmRelUpdateResponseClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmRelUpdateResponse")));
							return hmrelupdateresponse;
						} catch(ApplicationException _appEx) {
							in = (InputStream) _appEx.getInputStream();
							String id = in.read_string();
							
							// Access failures first, then data-access failures, as in
							// addRelationship.
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (AccessException) in.read_value((accessExceptionClass != null) ? 
																	   accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
								throw (DataAccessException) in.read_value((dataAccessExceptionClass != null) ? 
																		   dataAccessExceptionClass : (dataAccessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							throw new UnexpectedException(id);
						} catch(RemarshalException _rex) {
							// the request is sent again
						}
					} catch(SystemException ex) {
						throw Util.mapSystemException(ex);
					} finally {
						 _releaseReply(in);
					}
				} else {
					ServantObject so = _servant_preinvoke("updateRelationship", (adminHierarchyManagerClass != null) ? 
												 adminHierarchyManagerClass : (adminHierarchyManagerClass = loadClass("com.torsanor.cmx.server.admin.hierarchy.AdminHierarchyManager")));
					if (so != null) {
						try {
							// Both arguments are copied together before the servant sees them.
							Object aobj[] = Util.copyObjects(new Object[] {
										connectionData, hmRelUpdateRequest }, _orb());
							ConnectionData connectionData_copy = (ConnectionData) aobj[0];
							HmRelUpdateRequest hmrelupdateRequest = (HmRelUpdateRequest) aobj[1];
							// The servant updates from the copied request.
							HmRelUpdateResponse hmrelupdateresponse = ((AdminHierarchyManager) so.servant).updateRelationship(connectionData_copy, hmrelupdateRequest);
							// The caller receives a copy of the servant's response.
							return (HmRelUpdateResponse) Util.copyObject(hmrelupdateresponse, _orb());
						} catch(Throwable ex) {
							Object exCopy = Util.copyObject(ex, _orb());
							if (exCopy instanceof AccessException)
								throw (AccessException) exCopy;
							if (exCopy instanceof DataAccessException)
								throw (DataAccessException) exCopy;
							throw Util.wrapException((Throwable) exCopy);
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch(Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * First of six two-argument calls that declare only SipException; each sends connection data
	 * and one request value and returns one response value.
	 */
	public HmSandboxAddResponse addSandbox(ConnectionData connectionData, HmSandboxAddRequest hmSandboxAddRequest) throws SipException {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in			 = null;
					try {
						try {
							// The server selects the sandbox add by this name.
							OutputStream out = (OutputStream) _request("addSandbox", true);
							out.write_value((Serializable) connectionData, (connectionDataClass != null) ? 
															 connectionDataClass : 
															 (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The sandbox add request follows the connection data.
							out.write_value((Serializable) hmSandboxAddRequest, (hmSandboxAddRequestClass != null) ? 
																  hmSandboxAddRequestClass : (hmSandboxAddRequestClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxAddRequest")));
							in = (InputStream) _invoke(out);
							HmSandboxAddResponse hmsandboxaddresponse;
							// The reply holds a single HmSandboxAddResponse value.
							hmsandboxaddresponse = (HmSandboxAddResponse) in.read_value((hmSandboxAddResponseClass != null) ? 
																						 hmSandboxAddResponseClass : (hmSandboxAddResponseClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxAddResponse")));
							return hmsandboxaddresponse;
						} catch(ApplicationException _appEx) {
							in = (InputStream) _appEx.getInputStream();
							String id = in.read_string();
							
							// SipException is the only id recognised for the sandbox calls.
							if (id.equals("IDL:com/quanotro/common/SipEx:1.0"))
								throw (SipException) in.read_value((sipExceptionClass != null) ? 
																	sipExceptionClass : (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
							// Any other id, including access or data-access ids, becomes
							// UnexpectedException.
							throw new UnexpectedException(id);
						} catch(RemarshalException _rex) {
							// the request is sent again
						}
					} catch(SystemException ex) {
						throw Util.mapSystemException(ex);
					} finally {
						 _releaseReply(in);
					}
				} else {
					ServantObject so = _servant_preinvoke("addSandbox", (adminHierarchyManagerClass != null) ? 
												 adminHierarchyManagerClass : (adminHierarchyManagerClass = loadClass("com.torsanor.cmx.server.admin.hierarchy.AdminHierarchyManager")));
					if (so != null) {
						try {
							// Both arguments are copied in one call.
							Object aobj[] = Util.copyObjects(new Object[] {
										connectionData, hmSandboxAddRequest }, _orb());
							ConnectionData connectionData_copy = (ConnectionData) aobj[0];
							HmSandboxAddRequest hmsandboxaddrequest = (HmSandboxAddRequest) aobj[1];
							// The servant adds the sandbox described by the copied request.
							HmSandboxAddResponse hmsandboxaddresponse = ((AdminHierarchyManager) so.servant).addSandbox(connectionData_copy, hmsandboxaddrequest);
							// The returned response is a copy.
							return (HmSandboxAddResponse) Util.copyObject(hmsandboxaddresponse, _orb());
						} catch(Throwable ex) {
							Object exCopy = Util.copyObject(ex, _orb());
							if (exCopy instanceof SipException)
								throw (SipException) exCopy;
							throw Util.wrapException((Throwable) exCopy);
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch(Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Same shape as addSandbox, carrying a delete request and returning a delete response.
	 */
	public HmSandboxDeleteResponse deleteSandbox(ConnectionData connectionData, HmSandboxDeleteRequest hmSandboxDeleteRequest) throws SipException {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in			 = null;
					try {
						try {
							// The delete operation is selected by this name.
							OutputStream out = (OutputStream) _request("deleteSandbox", true);
							out.write_value((Serializable) connectionData, (connectionDataClass != null) ? 
															 connectionDataClass : 
															 (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The delete request is the second value written.
							out.write_value((Serializable) hmSandboxDeleteRequest, (hmSandboxDeleteRequestClass != null) ? 
																	 hmSandboxDeleteRequestClass : (hmSandboxDeleteRequestClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxDeleteRequest")));
							in = (InputStream) _invoke(out);
							HmSandboxDeleteResponse hmsandboxdeleteresponse;
							// The reply is rebuilt as an HmSandboxDeleteResponse.
							hmsandboxdeleteresponse = (HmSandboxDeleteResponse) in.read_value((hmSandboxDeleteResponseClass != null) ? 
																								 hmSandboxDeleteResponseClass : (hmSandboxDeleteResponseClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxDeleteResponse")));
							return hmsandboxdeleteresponse;
						} catch(ApplicationException _appEx) {
							in = (InputStream) _appEx.getInputStream();
							String id = in.read_string();
							
							// Only the SipException id is rebuilt.
							if (id.equals("IDL:com/quanotro/common/SipEx:1.0"))
								throw (SipException) in.read_value((sipExceptionClass != null) ? 
																	sipExceptionClass : (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
							throw new UnexpectedException(id);
						} catch(RemarshalException _rex) {
							// the request is sent again
						}
					} catch(SystemException ex) {
						throw Util.mapSystemException(ex);
					} finally {
						 _releaseReply(in);
					}
				} else {
					ServantObject so = _servant_preinvoke("deleteSandbox", (adminHierarchyManagerClass != null) ? 
												 adminHierarchyManagerClass : (adminHierarchyManagerClass = loadClass("com.torsanor.cmx.server.admin.hierarchy.AdminHierarchyManager")));
					if (so != null) {
						try {
							// Both arguments are copied together before the servant sees them.
							Object aobj[] = Util.copyObjects(new Object[] {
										connectionData, hmSandboxDeleteRequest }, _orb());
							ConnectionData connectionData_copy = (ConnectionData) aobj[0];
							HmSandboxDeleteRequest hmsandboxdeleteRequest = (HmSandboxDeleteRequest) aobj[1];
							// The servant acts on the copied delete request.
							HmSandboxDeleteResponse hmsandboxdeleteresponse = ((AdminHierarchyManager) so.servant).deleteSandbox(connectionData_copy, hmsandboxdeleteRequest);
							// The response is copied before returning.
							return (HmSandboxDeleteResponse) Util.copyObject(hmsandboxdeleteresponse, _orb());
						} catch(Throwable ex) {
							Object exCopy = Util.copyObject(ex, _orb());
							if (exCopy instanceof SipException)
								throw (SipException) exCopy;
							throw Util.wrapException((Throwable) exCopy);
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch(Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Same shape as addSandbox, carrying a promote request and returning a promote response.
	 */
	public HmSandboxPromoteResponse promoteSandbox(ConnectionData connectionData, HmSandboxPromoteRequest hmSandboxPromoteRequest) throws SipException {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in			 = null;
					try {
						try {
							// The promote operation is selected by this name.
							OutputStream out = (OutputStream) _request("promoteSandbox", true);
							out.write_value((Serializable) connectionData, (connectionDataClass != null) ? 
															 connectionDataClass : 
															 (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The promote request follows the connection data on the wire.
							out.write_value((Serializable) hmSandboxPromoteRequest, (hmSandboxPromoteRequestClass != null) ? 
																	  hmSandboxPromoteRequestClass : (hmSandboxPromoteRequestClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxPromoteRequest")));
							in = (InputStream) _invoke(out);
							HmSandboxPromoteResponse hmsandboxpromoteresponse;
							// The reply is rebuilt as an HmSandboxPromoteResponse.
							hmsandboxpromoteresponse = (HmSandboxPromoteResponse) in.read_value((hmSandboxPromoteResponseClass != null) ? 
																									 hmSandboxPromoteResponseClass : (hmSandboxPromoteResponseClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxPromoteResponse")));
							return hmsandboxpromoteresponse;
						} catch(ApplicationException _appEx) {
							in = (InputStream) _appEx.getInputStream();
							String id = in.read_string();
							
							// SipException is the one declared failure.
							if (id.equals("IDL:com/quanotro/common/SipEx:1.0"))
								throw (SipException) in.read_value((sipExceptionClass != null) ? 
																	sipExceptionClass : (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
							throw new UnexpectedException(id);
						} catch(RemarshalException _rex) {
							// the request is sent again
						}
					} catch(SystemException ex) {
						throw Util.mapSystemException(ex);
					} finally {
						 _releaseReply(in);
					}
				} else {
					ServantObject so = _servant_preinvoke("promoteSandbox", (adminHierarchyManagerClass != null) ? 
												 adminHierarchyManagerClass : (adminHierarchyManagerClass = loadClass("com.torsanor.cmx.server.admin.hierarchy.AdminHierarchyManager")));
					if (so != null) {
						try {
							// Arguments are copied in one call so shared references between them
							// are kept.
							Object aobj[] = Util.copyObjects(new Object[] {
										connectionData, hmSandboxPromoteRequest }, _orb());
							ConnectionData connectionData_copy = (ConnectionData) aobj[0];
							HmSandboxPromoteRequest hmsandboxpromoteRequest = (HmSandboxPromoteRequest) aobj[1];
							// The servant promotes using the copied request.
							HmSandboxPromoteResponse hmsandboxpromoteresponse = ((AdminHierarchyManager) so.servant).promoteSandbox(connectionData_copy, hmsandboxpromoteRequest);
							// The caller receives a copy of the promote response.
							return (HmSandboxPromoteResponse) Util.copyObject(hmsandboxpromoteresponse, _orb());
						} catch(Throwable ex) {
							Object exCopy = Util.copyObject(ex, _orb());
							if (exCopy instanceof SipException)
								throw (SipException) exCopy;
							throw Util.wrapException((Throwable) exCopy);
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch(Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Same shape as addSandbox, carrying a copy request and returning a copy response.
	 */
	public HmSandboxCopyResponse copyRelsToSandbox(ConnectionData connectionData, HmSandboxCopyRequest hmSandboxCopyRequest) throws SipException {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in			 = null;
					try {
						try {
							// The relationship copy operation is selected by this name.
							OutputStream out = (OutputStream) _request("copyRelsToSandbox", true);
							out.write_value((Serializable) connectionData, (connectionDataClass != null) ? 
															 connectionDataClass : 
															 (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The copy request is written second.
							out.write_value((Serializable) hmSandboxCopyRequest, (hmSandboxCopyRequestClass != null) ? 
																   hmSandboxCopyRequestClass : (hmSandboxCopyRequestClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxCopyRequest")));
							in = (InputStream) _invoke(out);
							HmSandboxCopyResponse hmsandboxcopyresponse;
							// The reply is rebuilt as an HmSandboxCopyResponse.
							hmsandboxcopyresponse = (HmSandboxCopyResponse) in.read_value((hmSandboxCopyResponseClass != null) ? 
																							hmSandboxCopyResponseClass : (hmSandboxCopyResponseClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmSandboxCopyResponse")));
							return hmsandboxcopyresponse;
						} catch(ApplicationException _appEx) {
							in = (InputStream) _appEx.getInputStream();
							String id = in.read_string();
							
							// Only SipException is rebuilt from the reply.
							if (id.equals("IDL:com/quanotro/common/SipEx:1.0"))
								throw (SipException) in.read_value((sipExceptionClass != null) ? 
																	sipExceptionClass : (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
							throw new UnexpectedException(id);
						} catch(RemarshalException _rex) {
							// the request is sent again
						}
					} catch(SystemException ex) {
						throw Util.mapSystemException(ex);
					} finally {
						 _releaseReply(in);
					}
				} else {
					ServantObject so = _servant_preinvoke("copyRelsToSandbox", (adminHierarchyManagerClass != null) ? 
												 adminHierarchyManagerClass : (adminHierarchyManagerClass = loadClass("com.torsanor.cmx.server.admin.hierarchy.AdminHierarchyManager")));
					if (so != null) {
						try {
							// Both arguments are copied together.
							Object aobj[] = Util.copyObjects(new Object[] {
										connectionData, hmSandboxCopyRequest }, _orb());
							ConnectionData connectionData_copy = (ConnectionData) aobj[0];
							HmSandboxCopyRequest hmsandboxcopyRequest = (HmSandboxCopyRequest) aobj[1];
							// The servant copies relationships as the copied request describes.
							HmSandboxCopyResponse hmsandboxcopyresponse = ((AdminHierarchyManager) so.servant).copyRelsToSandbox(connectionData_copy, hmsandboxcopyRequest);
							// The response is copied before it reaches the caller.
							return (HmSandboxCopyResponse) Util.copyObject(hmsandboxcopyresponse, _orb());
						} catch(Throwable ex) {
							Object exCopy = Util.copyObject(ex, _orb());
							if (exCopy instanceof SipException)
								throw (SipException) exCopy;
							throw Util.wrapException((Throwable) exCopy);
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch(Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Same shape as the sandbox calls, carrying a bulk request and returning a bulk response.
	 */
	public HmBulkResponse bulkUpsertRels(ConnectionData connectionData, HmBulkRequest hmBulkRequest) throws SipException {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in			 = null;
					try {
						try {
							// The bulk upsert is selected by this name.
							OutputStream out = (OutputStream) _request("bulkUpsertRels", true);
							out.write_value((Serializable) connectionData, (connectionDataClass != null) ? 
															 connectionDataClass : 
															 (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The bulk request is the second value on the wire.
							out.write_value((Serializable) hmBulkRequest, (hmBulkRequestClass != null) ? 
															hmBulkRequestClass : (hmBulkRequestClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmBulkRequest")));
							in = (InputStream) _invoke(out);
							HmBulkResponse hmbulkresponse;
							// The reply is rebuilt as an HmBulkResponse.
							hmbulkresponse = (HmBulkResponse) in.read_value((hmBulkResponseClass != null) ? 
																			 hmBulkResponseClass : (hmBulkResponseClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmBulkResponse")));
							return hmbulkresponse;
						} catch(ApplicationException _appEx) {
							in = (InputStream) _appEx.getInputStream();
							String id = in.read_string();
							
							// SipException is the only id accepted as a declared failure.
							if (id.equals("IDL:com/quanotro/common/SipEx:1.0"))
								throw (SipException) in.read_value((sipExceptionClass != null) ? 
																	sipExceptionClass : (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
							throw new UnexpectedException(id);
						} catch(RemarshalException _rex) {
							// the request is sent again
						}
					} catch(SystemException ex) {
						throw Util.mapSystemException(ex);
					} finally {
						 _releaseReply(in);
					}
				} else {
					ServantObject so = _servant_preinvoke("bulkUpsertRels", (adminHierarchyManagerClass != null) ? 
												 adminHierarchyManagerClass : (adminHierarchyManagerClass = loadClass("com.torsanor.cmx.server.admin.hierarchy.AdminHierarchyManager")));
					if (so != null) {
						try {
							// One copyObjects call copies both arguments, keeping shared
							// references shared.
							Object aobj[] = Util.copyObjects(new Object[] {
										connectionData, hmBulkRequest }, _orb());
							ConnectionData connectionData_copy = (ConnectionData) aobj[0];
							HmBulkRequest hmbulkRequest = (HmBulkRequest) aobj[1];
							// The servant performs the upsert from the copied request.
							HmBulkResponse hmbulkresponse = ((AdminHierarchyManager) so.servant).bulkUpsertRels(connectionData_copy, hmbulkRequest);
							// The bulk response is copied before returning.
							return (HmBulkResponse) Util.copyObject(hmbulkresponse, _orb());
						} catch(Throwable ex) {
							Object exCopy = Util.copyObject(ex, _orb());
							if (exCopy instanceof SipException)
								throw (SipException) exCopy;
							throw Util.wrapException((Throwable) exCopy);
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch(Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Same shape again, carrying a reassign request and returning a reassign response.
	 */
	public HmDbReassignResponse dbReassignRels(ConnectionData connectionData, HmDbReassignRequest hmDbReassignRequest) throws SipException {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in			 = null;
					try {
						try {
							// The reassign operation is selected by this name.
							OutputStream out = (OutputStream) _request("dbReassignRels", true);
							out.write_value((Serializable) connectionData, (connectionDataClass != null) ? 
															 connectionDataClass : 
															 (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The reassign request follows the connection data.
							out.write_value((Serializable) hmDbReassignRequest, (hmDbReassignRequestClass != null) ? 
																  hmDbReassignRequestClass : (hmDbReassignRequestClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmDbReassignRequest")));
							in = (InputStream) _invoke(out);
							HmDbReassignResponse hmdbreassignresponse;
							// The reply is rebuilt as an HmDbReassignResponse.
							hmdbreassignresponse = (HmDbReassignResponse) in.read_value((hmDbReassignResponseClass != null) ? 
																							 hmDbReassignResponseClass : (hmDbReassignResponseClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmDbReassignResponse")));
							return hmdbreassignresponse;
						} catch(ApplicationException _appEx) {
							in = (InputStream) _appEx.getInputStream();
							String id = in.read_string();
							
							// Only the SipException id is recognised.
							if (id.equals("IDL:com/quanotro/common/SipEx:1.0"))
								throw (SipException) in.read_value((sipExceptionClass != null) ? 
																	sipExceptionClass : (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
							throw new UnexpectedException(id);
						} catch(RemarshalException _rex) {
							// the request is sent again
						}
					} catch(SystemException ex) {
						throw Util.mapSystemException(ex);
					} finally {
						 _releaseReply(in);
					}
				} else {
					ServantObject so = _servant_preinvoke("dbReassignRels", (adminHierarchyManagerClass != null) ? 
												 adminHierarchyManagerClass : (adminHierarchyManagerClass = loadClass("com.torsanor.cmx.server.admin.hierarchy.AdminHierarchyManager")));
					if (so != null) {
						try {
							// Both arguments are copied together.
							Object aobj[] = Util.copyObjects(new Object[] {
										connectionData, hmDbReassignRequest }, _orb());
							ConnectionData connectionData_copy = (ConnectionData) aobj[0];
							HmDbReassignRequest hmdbreassignRequest = (HmDbReassignRequest) aobj[1];
							// The servant reassigns using the copied request.
							HmDbReassignResponse hmdbreassignresponse = ((AdminHierarchyManager) so.servant).dbReassignRels(connectionData_copy, hmdbreassignRequest);
							// The caller receives a copy of the reassign response.
							return (HmDbReassignResponse) Util.copyObject(hmdbreassignresponse, _orb());
						} catch(Throwable ex) {
							Object exCopy = Util.copyObject(ex, _orb());
							if (exCopy instanceof SipException)
								throw (SipException) exCopy;
							throw Util.wrapException((Throwable) exCopy);
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch(Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Sends connection data and a relationship type and returns a boolean; the reply is a CORBA
	 * primitive read with read_boolean, and SipException is the only exception rebuilt.
	 */
	public boolean isVersioningInd(ConnectionData connectionData, ReposRelationshipType reposrelationshiptype) throws SipException {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in			 = null;
					try {
						try {
							// The operation name for this boolean query.
							OutputStream out = (OutputStream) _request("isVersioningInd", true);
							out.write_value((Serializable) connectionData, (connectionDataClass != null) ? 
															 connectionDataClass : 
															 (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The relationship type is the second value, under its own cached
							// Class.
							out.write_value((Serializable) reposrelationshiptype, (reposRelationshipTypeClass != null) ? 
																	reposRelationshipTypeClass : (reposRelationshipTypeClass = loadClass("com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType")));
							in = (InputStream) _invoke(out);
							boolean flag;
							// The whole reply body is one boolean, so no Class lookup is needed to
							// read it.
							flag = in.read_boolean();
							return flag;
						} catch(ApplicationException _appEx) {
							in = (InputStream) _appEx.getInputStream();
							String id = in.read_string();
							
							// SipException is the one declared failure.
							if (id.equals("IDL:com/quanotro/common/SipEx:1.0"))
								throw (SipException) in.read_value((sipExceptionClass != null) ? 
																	sipExceptionClass : (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
							throw new UnexpectedException(id);
						} catch(RemarshalException _rex) {
							// the request is sent again
						}
					} catch(SystemException ex) {
						throw Util.mapSystemException(ex);
					} finally {
						 _releaseReply(in);
					}
				} else {
					ServantObject so = _servant_preinvoke("isVersioningInd", (adminHierarchyManagerClass != null) ? 
												 adminHierarchyManagerClass : (adminHierarchyManagerClass = loadClass("com.torsanor.cmx.server.admin.hierarchy.AdminHierarchyManager")));
					if (so != null) {
						try {
		                    // Declared ahead of the copy; the servant call is its only assignment.
		                    boolean flag;
		                    // Both object arguments are copied in one call.
		                    Object aobj[] = Util.copyObjects(new Object[] {
		                                connectionData, reposrelationshiptype }, _orb());
							ConnectionData connectionData_copy = (ConnectionData) aobj[0];
							ReposRelationshipType reposRelationshipType_copy = (ReposRelationshipType) aobj[1];
							// The servant answers from the copied relationship type.
							flag = ((AdminHierarchyManager) so.servant).isVersioningInd(connectionData_copy, reposRelationshipType_copy);
							// Returned directly with no copy, because a primitive is not shared
							// between caller and servant.
							return flag;
						} catch(Throwable ex) {
							Object exCopy = Util.copyObject(ex, _orb());
							if (exCopy instanceof SipException)
								throw (SipException) exCopy;
							throw Util.wrapException((Throwable) exCopy);
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch(Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Sends connection data and an HmRelsRequest and returns a Map. With no checked exceptions
	 * declared, every user exception reply becomes UnexpectedException and every local throwable
	 * is wrapped, while RemoteException subclasses can still reach callers through rethrow.
	 */
	public Map filterRelationTypes(ConnectionData connectionData, HmRelsRequest hmRelsRequest) {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
		            try {
						try {
							// The operation name for the relation-type filter.
							OutputStream out = (OutputStream) _request("filterRelationTypes", true);
							out.write_value((Serializable) connectionData, (connectionDataClass != null) ? 
															 connectionDataClass : 
															 (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The filter request is the second value written.
							out.write_value((Serializable) hmRelsRequest, (hmRelsRequestClass != null) ? 
															hmRelsRequestClass : (hmRelsRequestClass = loadClass("com.torsanor.cmx.server.datalayer.hierarchy.HmRelsRequest")));
							in = (InputStream) _invoke(out);
							Map map;
							// The Map is decoded as an abstract interface, like the profile lists,
							// under the cached java.util.Map Class.
							map = (Map) in.read_abstract_interface((mapClass != null) ? 
																	 mapClass : (mapClass = loadClass("java.util.Map")));
							// The finally block releases the reply after the map has been read.
							return map;
			            } catch(ApplicationException _appEx) {
							in = (InputStream) _appEx.getInputStream();
							// The id is read only to label the UnexpectedException; the exception
							// value after it is left unread before the stream is released.
							String id = in.read_string();
							throw new UnexpectedException(id);
			            } catch(RemarshalException _rex) {
							// the request is sent again
			            }
		            } catch(SystemException ex) {
		            	// System exceptions are still mapped to RemoteException subclasses here.
		            	throw Util.mapSystemException(ex);
		            } finally {
		            	 _releaseReply(in);
		            }
				} else {
		            ServantObject so = _servant_preinvoke("filterRelationTypes", (adminHierarchyManagerClass != null) ? 
												 adminHierarchyManagerClass : (adminHierarchyManagerClass = loadClass("com.torsanor.cmx.server.admin.hierarchy.AdminHierarchyManager")));
		            if (so != null) {
		            	try {
							// Both arguments are copied in one call before the servant sees them.
							Object aobj[] = Util.copyObjects(new Object[] {
										connectionData, hmRelsRequest }, _orb());
							ConnectionData connectionData_copy = (ConnectionData) aobj[0];
							HmRelsRequest hmRelsRequest_copy = (HmRelsRequest) aobj[1];
							// The servant filters using the copied request.
							Map map = ((AdminHierarchyManager) so.servant).filterRelationTypes(connectionData_copy, hmRelsRequest_copy);
							// The map is copied before it reaches the caller.
							return (Map) Util.copyObject(map, _orb());
						} catch(Throwable ex) {
							// No type checks precede the wrap, since no exception type is declared
							// to pass through as itself.
							throw Util.wrapException((Throwable) Util.copyObject(ex, _orb()));
			            } finally {
							_servant_postinvoke(so);
						}
		            }
				}
			}
		} catch(Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Resolves a class by name for the static Class cache, using Class.forName and therefore this
	 * class's own loader.
	 */
	static Class loadClass(String className) {
		try {
			// Called only when a cache field is still null, so each name is normally looked up
			// once.
			return Class.forName(className);
		} catch(ClassNotFoundException ex) {
			// A missing class surfaces as NoClassDefFoundError carrying the original message, so
			// callers need not declare a checked exception.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	// Rethrows any throwable, checked or not, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so no check happens at run time and the throwable
		// keeps its real type; the RuntimeException return type exists only so call sites can
		// write throw rethrow(...).
		throw (T) thrown;
	}

	/**
	 * Lazily filled Class cache shared by every instance and thread; each field starts null and is
	 * set by the first call that needs it, without synchronization, so concurrent first calls may
	 * each run loadClass and store the result.
	 */
	static Class connectionDataClass;
	/**
	 * Used for both string arguments of createHmBaseObjectTables.
	 */
	static Class stringClass;
	static Class accessExceptionClass;
	static Class reposExceptionClass;
	/**
	 * The interface type that every local branch passes to _servant_preinvoke.
	 */
	static Class adminHierarchyManagerClass;
	/**
	 * Used by each method that declares SipException.
	 */
	static Class sipExceptionClass;
	static Class hmValidateRequestClass;
	static Class hmValidateResponseClass;
	static Class dataAccessExceptionClass;
	/**
	 * Shared by both profile list methods for read_abstract_interface.
	 */
	static Class listClass;
	static Class reposHmProfileClass;
	static Class reposHmSandboxClass;
	static Class reposHmConfigClass;
	static Class hmDataObjectsRequestClass;
	static Class hmDataObjectsResponseClass;
	static Class hmSearchRequestClass;
	static Class hmSearchResponseClass;
	static Class hmEntityGraphRequestClass;
	static Class hmEntityGraphResponseClass;
	static Class hmOneHopRequestClass;
	static Class hmOneHopResponseClass;
	static Class hmRelAddRequestClass;
	static Class hmRelAddResponseClass;
	static Class hmRelUpdateRequestClass;
	static Class hmRelUpdateResponseClass;
	static Class hmSandboxAddRequestClass;
	static Class hmSandboxAddResponseClass;
	static Class hmSandboxDeleteRequestClass;
	static Class hmSandboxDeleteResponseClass;
	static Class hmSandboxPromoteRequestClass;
	static Class hmSandboxPromoteResponseClass;
	static Class hmSandboxCopyRequestClass;
	static Class hmSandboxCopyResponseClass;
	static Class hmBulkRequestClass;
	static Class hmBulkResponseClass;
	static Class hmDbReassignRequestClass;
	static Class hmDbReassignResponseClass;
	/**
	 * Used only by isVersioningInd for its relationship type argument.
	 */
	static Class reposRelationshipTypeClass;
	/**
	 * Used only by filterRelationTypes for its request argument.
	 */
	static Class hmRelsRequestClass;
	/**
	 * Used only by filterRelationTypes to decode its result.
	 */
	static Class mapClass;
}
