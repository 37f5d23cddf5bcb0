/*
 * Lets a client call AdminWorkflow operations over RMI-IIOP. Each method either marshals its
 * arguments into a CORBA request and unmarshals the reply, or, when the servant lives in the same
 * ORB, calls it directly with copied arguments and results. Every method loops: it checks
 * Util.isLocal, takes one path, and starts over after a RemarshalException or when no local
 * servant is available. A user exception comes back as an ApplicationException whose stream begins
 * with a repository id, and that id selects AccessException or ReposException. Class objects are
 * loaded lazily into shared static fields, and undeclared checked exceptions escape through
 * sneakyThrow.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposBpmAdapter;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine;
import com.quanotro.mrm.workflow.BpmAdapterName;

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
 * The inherited javax.rmi.CORBA.Stub supplies _request, _invoke, _releaseReply,
 * _servant_preinvoke, _servant_postinvoke and _orb, and all of them work through the object's
 * delegate. No constructor is declared here, so the delegate must be set on an instance before any
 * of these methods is called.
 */
public class _AdminWorkflow_Stub extends Stub implements AdminWorkflow, Remote {

	/**
	 * This is the only entry that _ids returns. It is the RMI-form repository id of AdminWorkflow,
	 * so this stub claims exactly one interface type.
	 */
	private static final String[] _type_ids = { "RMI:com.torsanor.cmx.server.admin.AdminWorkflow:0000000000000000" };

	/**
	 * ObjectImpl declares _ids abstract, and the ORB consults it to learn which repository ids
	 * this reference supports.
	 */
	public String[] _ids() {
		return _type_ids;
	}

	/**
	 * Takes no arguments, so the remote request carries nothing after its header. The result list
	 * comes back by value, and the local path hands the caller a copy of the servant's list rather
	 * than the list itself.
	 */
	public List getAllWorkflows() throws AccessException, ReposException {

		// The outer try catches every Throwable, the declared AccessException and ReposException
		// included, and hands it to sneakyThrow, which rethrows the same object unchanged. The
		// catch exists so that checked RemoteExceptions such as UnexpectedException can leave a
		// method that does not declare them.
		try {
			// The loop exists only for retries. A RemarshalException on the remote path or a null
			// ServantObject on the local path falls through to the next pass, which checks
			// locality afresh; every other outcome returns or throws.
			while (true) {

				// Util.isLocal asks the delegate whether the servant is in this ORB; if it is, the
				// call skips marshalling entirely.
				if (!Util.isLocal(this)) {
					// Declared outside the try so the finally can release whichever reply stream
					// was obtained, the normal reply or the exception's. It stays null if the
					// request fails before any reply arrives, and _releaseReply accepts null.
					InputStream in = null;
					// The List result is read with read_abstract_interface because its declared
					// type is a non-remote interface. The stream itself tells whether the value
					// arrives as an object reference or as a serialized value.
					try {
						// ...use the request stream to marshal the this object's
						// remote identification information
						OutputStream out = (OutputStream) _request("getAllWorkflows", true);

						// ...send the request and read the response
						in = (InputStream) _invoke(out);

						// ...demarshalling input stream and return an result
						// object
						return ((List) in.read_abstract_interface(listClass != null ? listClass
								: (listClass = loadClass("java.util.List"))));

					} catch (ApplicationException ex) {

						// Sibling catch clauses do not see exceptions thrown from inside this
						// handler, so a SystemException raised while reading the exception body
						// needs its own mapping here.
						try {
							// ...extract the ID from the response
							in = (InputStream) ex.getInputStream();
							// The stream of a user exception starts with the repository id string
							// and the value follows, so the id must be read first to know which
							// class to decode.
							String id = in.read_string();

							// ...read in the exception based on its ID
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								// The ids end in Ex, following the Java-to-IDL rule that shortens
								// exception class names ending in Exception. The throw passes
								// through the finally below, which then releases this exception
								// stream.
								throw (AccessException) in.read_value((accessExceptionClass != null ? accessExceptionClass
										: (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							} else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException) in.read_value((reposExceptionClass != null ? reposExceptionClass
										: (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							} else {
								// Any id the interface does not declare becomes an
								// UnexpectedException carrying the id. That is a checked
								// RemoteException, so it leaves the method through sneakyThrow.
								throw new UnexpectedException(id);
							}
						} catch (SystemException sysEx) {
							// Util.mapSystemException returns the java.rmi RemoteException that
							// matches the CORBA failure, and that result is thrown.
							throw Util.mapSystemException(sysEx);
						}

					} catch (SystemException ex) {
						// Transport and ORB failures surface as SystemException and are converted
						// the same way; only RemarshalException leads to another attempt.
						throw Util.mapSystemException(ex);
					} catch (RemarshalException ex) {
						// ...retry the request
					} finally {
						// Runs on every exit, including the silent retry after RemarshalException,
						// so each pass returns its reply stream to the ORB before the next request
						// is built.
						_releaseReply(in);
					}
				} else {

					// ...using local optimization
					ServantObject so = _servant_preinvoke("getAllWorkflows",
							(adminWorkflowClass != null ? adminWorkflowClass : (adminWorkflowClass = loadClass("com.torsanor.cmx.server.admin.AdminWorkflow"))));

					// _servant_preinvoke yields null when the delegate cannot supply a local
					// servant for this operation. The continue goes back to the isLocal check,
					// which may then send the call remotely.
					if (so == null)
						continue;

					// The servant obtained for this pass is released in the finally whether the
					// call returns or throws.
					try {

						// ...make the call and copy results
						return (java.util.List) Util.copyObject(((AdminWorkflow) so.servant).getAllWorkflows(), _orb());

					} catch (Throwable ex) {

						// ...copy the potential exception and pass it on
						ex = (Throwable) Util.copyObject(ex, _orb());
						// The exception is copied first so the caller never receives an object
						// shared with the servant. Only the two declared types are rethrown as
						// they are; anything else goes through Util.wrapException into the form a
						// remote call would have produced.
						if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) ex;
						else if (ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException) ex;
						else
							throw Util.wrapException(ex);

					} finally {
						// Pairs with the _servant_preinvoke above, exactly once per successful
						// lookup.
						_servant_postinvoke(so);
					}
				}
			}
		} catch (Throwable undeclared) {
			// Type inference makes T a RuntimeException here, so no throws clause is needed. The
			// call never returns normally, and the throw keyword only tells the compiler that the
			// method ends here.
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * Sends one name and reads a plain boolean answer from the reply. The name travels as a value
	 * type, so a null name can be marshalled.
	 */
	public boolean doesWorkflowNameExist(String workflowName) throws AccessException, ReposException {

		try {
			while (true) {

				if (!Util.isLocal(this)) {
					InputStream in = null;
					// The true passed to _request asks for a reply, which this method needs for
					// its boolean answer.
					try {
						// ...use the request stream to marshal the this object's
						// remote identification information
						OutputStream out = (OutputStream) _request("doesWorkflowNameExist", true);
						// The string is written with write_value and the String class, which
						// marshals it as a wide-string value rather than a primitive CORBA string.
						out.write_value((Serializable) workflowName, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))));

						// ...send the request and read the response
						in = (InputStream) _invoke(out);

						// ...demarshalling input stream and return an result
						// object
						return in.read_boolean();

					} catch (ApplicationException ex) {

						try {
							// ...extract the ID from the response
							in = (InputStream) ex.getInputStream();
							// The ids are compared with exact string equality, so an id with any
							// other version suffix falls through to UnexpectedException.
							String id = in.read_string();

							// ...read in the exception based on its ID
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException) in.read_value((accessExceptionClass != null ? accessExceptionClass
										: (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							} else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException) in.read_value((reposExceptionClass != null ? reposExceptionClass
										: (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							} else {
								throw new UnexpectedException(id);
							}
						} catch (SystemException sysEx) {
							throw Util.mapSystemException(sysEx);
						}

					} catch (SystemException ex) {
						throw Util.mapSystemException(ex);
					} catch (RemarshalException ex) {
						// ...retry the request
					} finally {
						// If the ApplicationException handler ran, in was reassigned to the
						// exception's stream, so that stream is the one released here.
						_releaseReply(in);
					}
				} else {

					// ...using local optimization
					ServantObject so = _servant_preinvoke("doesWorkflowNameExist",
							(adminWorkflowClass != null ? adminWorkflowClass : (adminWorkflowClass = loadClass("com.torsanor.cmx.server.admin.AdminWorkflow"))));

					if (so == null)
						continue;

					// The name reaches the servant without a copy. Java strings are immutable, so
					// the servant cannot change what the caller holds, and the boolean result
					// needs no copy either.
					try {

						// ...make the call
						return ((AdminWorkflow) so.servant).doesWorkflowNameExist(workflowName);
						
					} catch (Throwable ex) {

						// ...copy the potential exception and pass it on
						ex = (Throwable) Util.copyObject(ex, _orb());
						// Even on this path the exception is copied, so what the caller catches is
						// independent of the servant's object.
						if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) ex;
						else if (ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException) ex;
						else
							throw Util.wrapException(ex);

					} finally {
						_servant_postinvoke(so);
					}
				}
			}
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * Sends an adapter name and five strings and reads back a boolean. Because the method is
	 * overloaded, the operation name spells out every parameter type; the seven-parameter overload
	 * below differs only by its trailing boolean.
	 */
	public boolean validateWorkflowIdentity(com.quanotro.mrm.workflow.BpmAdapterName bpmAdapterName, String delimeter, String domainClassName, String workflowName,
			String externalFunction, String taskEntity) throws AccessException, ReposException {

		try {
			while (true) {

				if (!Util.isLocal(this)) {

					InputStream in = null;

					try {

						// ...use the request stream to marshal the this object's
						// remote identification information
						OutputStream out = (OutputStream) _request(
								"validateWorkflowIdentity__com_quanotro_mrm_workflow_BpmAdapterName__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue",
								true);
						// Arguments are written positionally, without names, so this order must
						// match the order in which the receiving side decodes them.
						out.write_value((Serializable) bpmAdapterName, (bpmAdapterNameClass != null ? bpmAdapterNameClass
								: (bpmAdapterNameClass = loadClass("com.quanotro.mrm.workflow.BpmAdapterName"))));
						// Each String goes out through write_value with the shared stringClass,
						// the same way every other string argument in this class is sent.
						out.write_value((Serializable) delimeter, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))));
						out.write_value((Serializable) domainClassName, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))));
						out.write_value((Serializable) workflowName, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))));
						out.write_value((Serializable) externalFunction, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))));
						out.write_value((Serializable) taskEntity, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))));

						// ...send the request and read the response
						in = (InputStream) _invoke(out);

						// ...demarshalling input stream and return an result object
						return in.read_boolean();

					} catch (ApplicationException ex) {

						try {
							// ...extract the ID from the response
							in = (InputStream) ex.getInputStream();
							String id = in.read_string();

							// ...read in the exception based on its ID
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException) in.read_value((accessExceptionClass != null ? accessExceptionClass
										: (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							} else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException) in.read_value((reposExceptionClass != null ? reposExceptionClass
										: (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							} else {
								// An unknown exception id ends the call at once; there is no retry
								// for it.
								throw new UnexpectedException(id);
							}
						} catch (SystemException sysEx) {
							throw Util.mapSystemException(sysEx);
						}

					} catch (SystemException ex) {
						throw Util.mapSystemException(ex);
					} catch (RemarshalException ex) {
						// ...retry the request
					} finally {
						_releaseReply(in);
					}

				} else {

					// ...using local optimization
					ServantObject so = _servant_preinvoke(
							"validateWorkflowIdentity__com_quanotro_mrm_workflow_BpmAdapterName__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue",
							(adminWorkflowClass != null ? adminWorkflowClass : (adminWorkflowClass = loadClass("com.torsanor.cmx.server.admin.AdminWorkflow"))));

					// The local lookup uses the same long operation name as the remote request, so
					// both paths identify the same overload.
					if (so == null)
						continue;

					// Only the BpmAdapterName argument is copied. The five strings are immutable
					// and are passed as they are, so the servant still works on its own
					// adapter-name object.
					try {

						// ...copy arguments
						bpmAdapterName = (BpmAdapterName) Util.copyObject(bpmAdapterName, _orb());

						// ...make the call
						return ((AdminWorkflow) so.servant).validateWorkflowIdentity(bpmAdapterName, delimeter, domainClassName, workflowName, externalFunction, taskEntity);

					} catch (Throwable ex) {

						// ...copy the potential exception and pass it on
						ex = (Throwable) Util.copyObject(ex, _orb());
						if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) ex;
						else if (ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException) ex;
						else
							throw Util.wrapException(ex);

					} finally {
						_servant_postinvoke(so);
					}
				}
			}
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * Behaves like the six-parameter overload, with check added. check is written last as a raw
	 * CORBA boolean and supplies the extra __boolean suffix of the operation name.
	 */
	public boolean validateWorkflowIdentity(com.quanotro.mrm.workflow.BpmAdapterName bpmAdapterName, String delimeter, String domainClassName, String workflowName,
			String externalFunction, String taskEntity, boolean check) throws com.torsanor.cmx.server.datalayer.repository.security.AccessException,
			com.torsanor.cmx.server.datalayer.repository.ReposException {

		try {
			while (true) {

				if (!Util.isLocal(this)) {

					InputStream in = null;

					try {

						// ...use the request stream to marshal the this object's
						// remote identification information
						OutputStream out = (OutputStream) _request(
								"validateWorkflowIdentity__com_quanotro_mrm_workflow_BpmAdapterName__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__boolean",
								true);
						out.write_value((Serializable) bpmAdapterName, (bpmAdapterNameClass != null ? bpmAdapterNameClass
								: (bpmAdapterNameClass = loadClass("com.quanotro.mrm.workflow.BpmAdapterName"))));
						out.write_value((Serializable) delimeter, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))));
						out.write_value((Serializable) domainClassName, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))));
						out.write_value((Serializable) workflowName, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))));
						out.write_value((Serializable) externalFunction, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))));
						out.write_value((Serializable) taskEntity, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))));
						// A primitive goes out with write_boolean and needs no class object. It
						// follows the five strings to match its place in the signature.
						out.write_boolean(check);

						// ...send the request and read the response
						in = (InputStream) _invoke(out);

						// ...demarshalling input stream and return an result object
						return in.read_boolean();

					} catch (ApplicationException ex) {

						try {
							// ...extract the ID from the response
							in = (InputStream) ex.getInputStream();
							String id = in.read_string();

							// ...read in the exception based on its ID
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException) in.read_value((accessExceptionClass != null ? accessExceptionClass
										: (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							} else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException) in.read_value((reposExceptionClass != null ? reposExceptionClass
										: (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							} else {
								throw new UnexpectedException(id);
							}
						} catch (SystemException sysEx) {
							throw Util.mapSystemException(sysEx);
						}

					} catch (SystemException ex) {
						throw Util.mapSystemException(ex);
					} catch (RemarshalException ex) {
						// ...retry the request
					} finally {
						_releaseReply(in);
					}

				} else {

					// ...using local optimization
					ServantObject so = _servant_preinvoke(
							"validateWorkflowIdentity__com_quanotro_mrm_workflow_BpmAdapterName__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__boolean",
							(adminWorkflowClass != null ? adminWorkflowClass : (adminWorkflowClass = loadClass("com.torsanor.cmx.server.admin.AdminWorkflow"))));

					if (so == null)
						continue;

					// Again only the adapter name is copied; check is a primitive and is already
					// passed by value.
					try {

						// ...copy arguments
						bpmAdapterName = (BpmAdapterName) Util.copyObject(bpmAdapterName, _orb());

						// ...make the call
						return ((AdminWorkflow) so.servant).validateWorkflowIdentity(bpmAdapterName, delimeter, domainClassName, workflowName, externalFunction, taskEntity,
								check);

					} catch (Throwable ex) {

						// ...copy the potential exception and pass it on
						ex = (Throwable) Util.copyObject(ex, _orb());
						if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) ex;
						else if (ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException) ex;
						else
							throw Util.wrapException(ex);

					} finally {
						_servant_postinvoke(so);
					}
				}
			}
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * Sends connection data together with the engine to delete and receives a ConnectionData
	 * value. On the local path both arguments and the result are copied, so the caller's objects
	 * and the servant's stay separate.
	 */
	public ConnectionData deleteWorkflow(ConnectionData data, ReposWorkflowEngine reposWorkflowEngine) throws AccessException, ReposException {

		try {
			while (true) {

				if (!Util.isLocal(this)) {

					InputStream in = null;

					try {

						// ...use the request stream to marshal the this object's
						// remote identification information
						OutputStream out = (OutputStream) _request("deleteWorkflow", true);
						// Each argument is written as a value of its declared class, so its whole
						// object graph is serialized into the request.
						out.write_value((Serializable) data, (connectionDataClass != null ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
						out.write_value((Serializable) reposWorkflowEngine,
								(reposWorkflowEngineClass != null ? reposWorkflowEngineClass : (reposWorkflowEngineClass = loadClass("com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine"))));

						// ...send the request and read the response
						in = (InputStream) _invoke(out);

						// ...demarshalling input stream and return an result object
						return ((ConnectionData) in.read_value((connectionDataClass != null ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")))));

					} catch (ApplicationException ex) {

						// This method declares the same two exceptions as every other method here,
						// so its handler checks the same two ids.
						try {
							// ...extract the ID from the response
							in = (InputStream) ex.getInputStream();
							String id = in.read_string();

							// ...read in the exception based on its ID
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException) in.read_value((accessExceptionClass != null ? accessExceptionClass
										: (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							} else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException) in.read_value((reposExceptionClass != null ? reposExceptionClass
										: (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							} else {
								throw new UnexpectedException(id);
							}
						} catch (SystemException sysEx) {
							throw Util.mapSystemException(sysEx);
						}

					} catch (SystemException ex) {
						throw Util.mapSystemException(ex);
					} catch (RemarshalException ex) {
						// ...retry the request
					} finally {
						_releaseReply(in);
					}

				} else {

					// ...using local optimization
					ServantObject so = _servant_preinvoke("deleteWorkflow",
							(adminWorkflowClass != null ? adminWorkflowClass : (adminWorkflowClass = loadClass("com.torsanor.cmx.server.admin.AdminWorkflow"))));

					// On a null ServantObject the arguments have not been copied yet, so looping
					// back leaves data and reposWorkflowEngine untouched for the next attempt.
					if (so == null)
						continue;

					try {

						// ...copy arguments
						Object[] args = { data, reposWorkflowEngine };
						// Copying both arguments in a single copyObjects call keeps any object
						// they share shared in the copies; two separate copyObject calls would
						// split it into two objects.
						Object[] copy = Util.copyObjects(args, _orb());
						// The copies come back in the order of args, so index 0 is the connection
						// data and index 1 the engine.
						data = (ConnectionData) copy[0];
						reposWorkflowEngine = (ReposWorkflowEngine) copy[1];

						// ...make the call and copy results
						return (ConnectionData) Util.copyObject(((AdminWorkflow) so.servant).deleteWorkflow(data, reposWorkflowEngine), _orb());

					} catch (Throwable ex) {

						// ...copy the potential exception and pass it on
						ex = (Throwable) Util.copyObject(ex, _orb());
						// A RemoteException thrown while copying the arguments also lands in this
						// handler and goes through Util.wrapException like any other undeclared
						// failure.
						if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) ex;
						else if (ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException) ex;
						else
							throw Util.wrapException(ex);

					} finally {
						_servant_postinvoke(so);
					}
				}
			}
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * Mirrors deleteWorkflow but returns a ReposWorkflowEngine. The remote reply is read as a
	 * value of that class, and the local result is copied before it is returned.
	 */
	public ReposWorkflowEngine commitWorkflow(ConnectionData data, ReposWorkflowEngine reposWorkflowEngine) throws AccessException, ReposException {

		try {
			while (true) {

				if (!Util.isLocal(this)) {

					InputStream in = null;

					try {

						// ...use the request stream to marshal the this object's
						// remote identification information
						OutputStream out = (OutputStream) _request("commitWorkflow", true);
						// Connection data is written first and the engine second, the same order
						// the local path passes them to the servant.
						out.write_value((Serializable) data, (connectionDataClass != null ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
						out.write_value((Serializable) reposWorkflowEngine,
								(reposWorkflowEngineClass != null ? reposWorkflowEngineClass : (reposWorkflowEngineClass = loadClass("com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine"))));

						// ...send the request and read the response
						in = (InputStream) _invoke(out);

						// ...demarshalling input stream and return an result object
						return ((ReposWorkflowEngine) in.read_value((reposWorkflowEngineClass != null ? reposWorkflowEngineClass
								: (reposWorkflowEngineClass = loadClass("com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine")))));

					} catch (ApplicationException ex) {

						try {
							// ...extract the ID from the response
							in = (InputStream) ex.getInputStream();
							String id = in.read_string();

							// ...read in the exception based on its ID
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException) in.read_value((accessExceptionClass != null ? accessExceptionClass
										: (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							} else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException) in.read_value((reposExceptionClass != null ? reposExceptionClass
										: (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							} else {
								throw new UnexpectedException(id);
							}
						} catch (SystemException sysEx) {
							throw Util.mapSystemException(sysEx);
						}

					} catch (SystemException ex) {
						throw Util.mapSystemException(ex);
					} catch (RemarshalException ex) {
						// ...retry the request
					} finally {
						_releaseReply(in);
					}

				} else {

					// ...using local optimization
					ServantObject so = _servant_preinvoke("commitWorkflow",
							(adminWorkflowClass != null ? adminWorkflowClass : (adminWorkflowClass = loadClass("com.torsanor.cmx.server.admin.AdminWorkflow"))));

					if (so == null)
						continue;

					try {

						// ...copy arguments
						Object[] args = { data, reposWorkflowEngine };
						// Because the parameters are reassigned to the copies, the servant sees
						// only copies. Any change it makes to them stays invisible to the caller,
						// as it would over the network.
						Object[] copy = Util.copyObjects(args, _orb());
						data = (com.torsanor.cmx.server.datalayer.ConnectionData) copy[0];
						reposWorkflowEngine = (com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine) copy[1];

						// ...make the call and copy results
						return (com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine) Util.copyObject(((AdminWorkflow) so.servant).commitWorkflow(data, reposWorkflowEngine),
								_orb());

					} catch (Throwable ex) {

						// ...copy the potential exception and pass it on
						ex = (Throwable) Util.copyObject(ex, _orb());
						if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) ex;
						else if (ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException) ex;
						else
							throw Util.wrapException(ex);

					} finally {
						_servant_postinvoke(so);
					}
				}
			}
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * Asks about a single adapter name. Both paths return the servant's boolean, and locally only
	 * the argument is copied.
	 */
	public boolean isWorkflowLicensed(com.quanotro.mrm.workflow.BpmAdapterName bpmAdapterName) throws AccessException, ReposException {

		try {
			while (true) {

				if (!Util.isLocal(this)) {

					InputStream in = null;

					try {

						// ...use the request stream to marshal the this object's
						// remote identification information
						OutputStream out = (OutputStream) _request("isWorkflowLicensed", true);
						// Shares bpmAdapterNameClass with both validateWorkflowIdentity overloads,
						// so whichever of them runs first loads BpmAdapterName for the others.
						out.write_value((Serializable) bpmAdapterName, (bpmAdapterNameClass != null ? bpmAdapterNameClass
								: (bpmAdapterNameClass = loadClass("com.quanotro.mrm.workflow.BpmAdapterName"))));

						// ...send the request and read the response
						in = (InputStream) _invoke(out);

						// ...demarshalling input stream and return an result object
						return in.read_boolean();

					} catch (ApplicationException ex) {

						try {
							// ...extract the ID from the response
							in = (InputStream) ex.getInputStream();
							String id = in.read_string();

							// ...read in the exception based on its ID
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException) in.read_value((accessExceptionClass != null ? accessExceptionClass
										: (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							} else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException) in.read_value((reposExceptionClass != null ? reposExceptionClass
										: (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							} else {
								throw new UnexpectedException(id);
							}
						} catch (SystemException sysEx) {
							throw Util.mapSystemException(sysEx);
						}

					} catch (SystemException ex) {
						throw Util.mapSystemException(ex);
					} catch (RemarshalException ex) {
						// ...retry the request
					} finally {
						_releaseReply(in);
					}

				} else {

					// ...using local optimization
					ServantObject so = _servant_preinvoke("isWorkflowLicensed",
							(adminWorkflowClass != null ? adminWorkflowClass : (adminWorkflowClass = loadClass("com.torsanor.cmx.server.admin.AdminWorkflow"))));

					if (so == null)
						continue;

					try {

						// ...copy arguments
						bpmAdapterName = (BpmAdapterName) Util.copyObject(bpmAdapterName, _orb());

						// ...make the call
						return ((AdminWorkflow) so.servant).isWorkflowLicensed(bpmAdapterName);

					} catch (Throwable ex) {

						// ...copy the potential exception and pass it on
						ex = (Throwable) Util.copyObject(ex, _orb());
						if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) ex;
						else if (ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException) ex;
						else
							throw Util.wrapException(ex);

					} finally {
						_servant_postinvoke(so);
					}
				}
			}
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * Built like getAllWorkflows: it takes no arguments, reads the list with
	 * read_abstract_interface on the remote path and copies it with Util.copyObject on the local
	 * one.
	 */
	public List getAllBpmAdapters() throws AccessException, ReposException {

		try {
			while (true) {

				if (!Util.isLocal(this)) {

					InputStream in = null;

					try {

						// ...use the request stream to marshal the this object's
						// remote identification information
						OutputStream out = (OutputStream) _request("getAllBpmAdapters", true);

						// ...send the request and read the response
						in = (InputStream) _invoke(out);

						// ...demarshalling input stream and return an result object
						return ((List) in.read_abstract_interface(listClass != null ? listClass : (listClass = loadClass("java.util.List"))));

					} catch (ApplicationException ex) {

						try {
							// ...extract the ID from the response
							in = (InputStream) ex.getInputStream();
							String id = in.read_string();

							// ...read in the exception based on its ID
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException) in.read_value((accessExceptionClass != null ? accessExceptionClass
										: (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							} else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException) in.read_value((reposExceptionClass != null ? reposExceptionClass
										: (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							} else {
								throw new UnexpectedException(id);
							}
						} catch (SystemException sysEx) {
							throw Util.mapSystemException(sysEx);
						}

					} catch (SystemException ex) {
						throw Util.mapSystemException(ex);
					} catch (RemarshalException ex) {
						// ...retry the request
					} finally {
						_releaseReply(in);
					}

				} else {

					// ...using local optimization
					ServantObject so = _servant_preinvoke("getAllBpmAdapters",
							(adminWorkflowClass != null ? adminWorkflowClass : (adminWorkflowClass = loadClass("com.torsanor.cmx.server.admin.AdminWorkflow"))));

					if (so == null)
						continue;

					// Copying the list detaches the caller from the servant's collection, so edits
					// on either side do not reach the other.
					try {

						// ...make the call and copy results
						return (List) Util.copyObject(((AdminWorkflow) so.servant).getAllBpmAdapters(), _orb());

					} catch (Throwable ex) {

						// ...copy the potential exception and pass it on
						ex = (Throwable) Util.copyObject(ex, _orb());
						if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) ex;
						else if (ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException) ex;
						else
							throw Util.wrapException(ex);

					} finally {
						_servant_postinvoke(so);
					}
				}
			}
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * Same shape as deleteWorkflow, with a ReposBpmAdapter as the second argument. It returns the
	 * ConnectionData read from the reply or copied from the servant.
	 */
	public ConnectionData deleteBpmAdapter(ConnectionData data, ReposBpmAdapter reposBpmAdapter) throws AccessException, ReposException {

		try {
			while (true) {

				if (!Util.isLocal(this)) {

					InputStream in = null;

					try {

						// ...use the request stream to marshal the this object's
						// remote identification information
						OutputStream out = (OutputStream) _request("deleteBpmAdapter", true);
						out.write_value((Serializable) data, (connectionDataClass != null ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
						// reposBpmAdapterClass is used only by this method and commitBpmAdapter,
						// and whichever runs first fills it.
						out.write_value((Serializable) reposBpmAdapter,
								(reposBpmAdapterClass != null ? reposBpmAdapterClass : (reposBpmAdapterClass = loadClass("com.torsanor.cmx.server.datalayer.repository.workflow.ReposBpmAdapter"))));

						// ...send the request and read the response
						in = (InputStream) _invoke(out);

						// ...demarshalling input stream and return an result object
						return ((ConnectionData) in.read_value((connectionDataClass != null ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")))));

					} catch (ApplicationException ex) {

						try {
							// ...extract the ID from the response
							in = (InputStream) ex.getInputStream();
							String id = in.read_string();

							// ...read in the exception based on its ID
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException) in.read_value((accessExceptionClass != null ? accessExceptionClass
										: (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							} else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException) in.read_value((reposExceptionClass != null ? reposExceptionClass
										: (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							} else {
								throw new UnexpectedException(id);
							}
						} catch (SystemException sysEx) {
							throw Util.mapSystemException(sysEx);
						}

					} catch (SystemException ex) {
						throw Util.mapSystemException(ex);
					} catch (RemarshalException ex) {
						// ...retry the request
					} finally {
						_releaseReply(in);
					}

				} else {

					// ...using local optimization
					ServantObject so = _servant_preinvoke("deleteBpmAdapter",
							(adminWorkflowClass != null ? adminWorkflowClass : (adminWorkflowClass = loadClass("com.torsanor.cmx.server.admin.AdminWorkflow"))));

					if (so == null)
						continue;

					try {

						// ...copy arguments
						Object[] args = { data, reposBpmAdapter };
						// Both arguments are copied as one graph, as in the other delete and
						// commit methods.
						Object[] copy = Util.copyObjects(args, _orb());
						data = (com.torsanor.cmx.server.datalayer.ConnectionData) copy[0];
						reposBpmAdapter = (com.torsanor.cmx.server.datalayer.repository.workflow.ReposBpmAdapter) copy[1];

						// ...make the call and copy results
						return (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(((AdminWorkflow) so.servant).deleteBpmAdapter(data, reposBpmAdapter), _orb());

					} catch (Throwable ex) {

						// ...copy the potential exception and pass it on
						ex = (Throwable) Util.copyObject(ex, _orb());
						if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) ex;
						else if (ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException) ex;
						else
							throw Util.wrapException(ex);

					} finally {
						_servant_postinvoke(so);
					}
				}
			}
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * On both paths the returned adapter is a distinct object from the argument, so anything the
	 * server sets during the commit reaches the caller only through the return value.
	 */
	public ReposBpmAdapter commitBpmAdapter(ConnectionData data, ReposBpmAdapter reposBpmAdapter) throws AccessException, ReposException {

		try {
			while (true) {

				if (!Util.isLocal(this)) {

					InputStream in = null;

					try {

						// ...use the request stream to marshal the this object's
						// remote identification information
						OutputStream out = (OutputStream) _request("commitBpmAdapter", true);
						// Connection data goes first and the adapter second, matching the order
						// the local branch passes to the servant.
						out.write_value((Serializable) data, (connectionDataClass != null ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
						out.write_value((Serializable) reposBpmAdapter,
								(reposBpmAdapterClass != null ? reposBpmAdapterClass : (reposBpmAdapterClass = loadClass("com.torsanor.cmx.server.datalayer.repository.workflow.ReposBpmAdapter"))));

						// ...send the request and read the response
						in = (InputStream) _invoke(out);

						// ...demarshalling input stream and return an result object
						return ((ReposBpmAdapter) in.read_value((reposBpmAdapterClass != null ? reposBpmAdapterClass
								: (reposBpmAdapterClass = loadClass("com.torsanor.cmx.server.datalayer.repository.workflow.ReposBpmAdapter")))));

					} catch (ApplicationException ex) {

						try {
							// ...extract the ID from the response
							in = (InputStream) ex.getInputStream();
							String id = in.read_string();

							// ...read in the exception based on its ID
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException) in.read_value((accessExceptionClass != null ? accessExceptionClass
										: (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							} else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException) in.read_value((reposExceptionClass != null ? reposExceptionClass
										: (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							} else {
								throw new UnexpectedException(id);
							}
						} catch (SystemException sysEx) {
							throw Util.mapSystemException(sysEx);
						}

					} catch (SystemException ex) {
						throw Util.mapSystemException(ex);
					} catch (RemarshalException ex) {
						// ...retry the request
					} finally {
						_releaseReply(in);
					}

				} else {

					// ...using local optimization
					ServantObject so = _servant_preinvoke("commitBpmAdapter",
							(adminWorkflowClass != null ? adminWorkflowClass : (adminWorkflowClass = loadClass("com.torsanor.cmx.server.admin.AdminWorkflow"))));

					if (so == null)
						continue;

					try {

						// ...copy arguments
						Object[] args = { data, reposBpmAdapter };
						Object[] copy = Util.copyObjects(args, _orb());
						data = (com.torsanor.cmx.server.datalayer.ConnectionData) copy[0];
						reposBpmAdapter = (com.torsanor.cmx.server.datalayer.repository.workflow.ReposBpmAdapter) copy[1];

						// ...make the call and copy results
						return (com.torsanor.cmx.server.datalayer.repository.workflow.ReposBpmAdapter) Util.copyObject(((AdminWorkflow) so.servant).commitBpmAdapter(data, reposBpmAdapter),
								_orb());

					} catch (Throwable ex) {

						// ...copy the potential exception and pass it on
						ex = (Throwable) Util.copyObject(ex, _orb());
						// Declared exceptions are rethrown only after copying, so the caller's
						// catch sees the same types it would see over the network.
						if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) ex;
						else if (ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException) ex;
						else
							throw Util.wrapException(ex);

					} finally {
						_servant_postinvoke(so);
					}
				}
			}
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * Takes the name as a plain String, not a BpmAdapterName, and otherwise works like
	 * doesWorkflowNameExist.
	 */
	public boolean doesBpmAdapterNameExist(String bpmAdapterName) throws AccessException, ReposException {

		try {
			while (true) {

				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						// ...use the request stream to marshal the this object's
						// remote identification information
						OutputStream out = (OutputStream) _request("doesBpmAdapterNameExist", true);
						// Uses the same cached stringClass as every other string argument, so no
						// extra class load is needed once any of those methods has run.
						out.write_value((Serializable) bpmAdapterName, (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))));

						// ...send the request and read the response
						in = (InputStream) _invoke(out);

						// ...demarshalling input stream and return an result
						// object
						return in.read_boolean();

					} catch (ApplicationException ex) {

						try {
							// ...extract the ID from the response
							in = (InputStream) ex.getInputStream();
							String id = in.read_string();

							// ...read in the exception based on its ID
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException) in.read_value((accessExceptionClass != null ? accessExceptionClass
										: (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							} else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException) in.read_value((reposExceptionClass != null ? reposExceptionClass
										: (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							} else {
								throw new UnexpectedException(id);
							}
						} catch (SystemException sysEx) {
							throw Util.mapSystemException(sysEx);
						}

					} catch (SystemException ex) {
						throw Util.mapSystemException(ex);
					} catch (RemarshalException ex) {
						// ...retry the request
					} finally {
						_releaseReply(in);
					}
				} else {

					// ...using local optimization
					ServantObject so = _servant_preinvoke("doesBpmAdapterNameExist",
							(adminWorkflowClass != null ? adminWorkflowClass : (adminWorkflowClass = loadClass("com.torsanor.cmx.server.admin.AdminWorkflow"))));

					if (so == null)
						continue;

					// Nothing is copied around this call: the argument is an immutable String and
					// the result a primitive.
					try {

						// ...make the call
						return ((AdminWorkflow) so.servant).doesBpmAdapterNameExist(bpmAdapterName);

					} catch (Throwable ex) {

						// ...copy the potential exception and pass it on
						ex = (Throwable) Util.copyObject(ex, _orb());
						if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) ex;
						else if (ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException) ex;
						else
							throw Util.wrapException(ex);

					} finally {
						_servant_postinvoke(so);
					}
				}
			}
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	/**
	 * These fields are lazily filled caches of the Class objects passed to the marshalling calls.
	 * Each stays null until the first method that needs it calls loadClass; every use reads the
	 * field and loads only when it is still null.
	 */
	static Class listClass;
	static Class accessExceptionClass;
	static Class reposExceptionClass;
	/**
	 * adminWorkflowClass is the expected type given to every _servant_preinvoke, so the delegate
	 * can check the local servant against AdminWorkflow.
	 */
	static Class adminWorkflowClass;
	/**
	 * stringClass serves every String argument in the class, whichever method loads it first.
	 */
	static Class stringClass;
	static Class bpmAdapterNameClass;
	/**
	 * Used by the delete and commit methods, where ConnectionData is always an argument and, for
	 * the two delete methods, also the result.
	 */
	static Class connectionDataClass;
	static Class reposWorkflowEngineClass;
	static Class reposBpmAdapterClass;

	/**
	 * Class.forName resolves the name through the loader that defined this class.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turning the failure into an Error keeps the checked ClassNotFoundException out of
			// the lazy-loading expressions. The catch-all in the calling method then rethrows that
			// Error unchanged.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// Rethrows checked exceptions (e.g. remote exceptions) that the interface methods do not declare
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the original Throwable is thrown untouched
		// whatever its type, and the declared RuntimeException return value is never produced.
		throw (T) thrown;
	}

}
