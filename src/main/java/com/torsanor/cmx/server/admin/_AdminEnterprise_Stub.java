/*
 * Client-side proxy for the AdminEnterprise interface over RMI-IIOP. Each operation either
 * marshals its arguments into a CORBA request and unmarshals the reply, or, when the servant sits
 * behind the same ORB in this process, calls it directly on copies of the arguments and results.
 * Every operation runs the same loop: test Util.isLocal, take the remote or local branch, and go
 * round again after a RemarshalException or when no local servant can be had. Server failures
 * arrive as an ApplicationException whose stream begins with a repository id, matched against the
 * declared checked exceptions. Class objects for marshalling are loaded lazily into static fields
 * shared by all operations.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposZdtStatusDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.em.SipDBProperty;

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
 * Extending javax.rmi.CORBA.Stub ties every call here to the ORB delegate this stub is connected
 * to, which supplies _request, _invoke, _servant_preinvoke and _orb.
 */
public class _AdminEnterprise_Stub extends Stub implements AdminEnterprise, Remote {
  /**
   * The one repository id this stub reports for its type; _ids returns it to the ORB for its
   * interface checks.
   */
  private static final String[] _type_ids = {
		"RMI:com.torsanor.cmx.server.admin.AdminEnterprise:0000000000000000"
	};
  
	/**
	 * @see javax.rmi.CORBA.Stub#_ids()
	 */
	public String[] _ids() {
		// Hands back the static array itself, shared by every instance of the stub.
		return _type_ids;
	}

	/**
	 * @see com.torsanor.cmx.server.admin.AdminEnterprise#getHubServerProperties()
	 */
	public List getHubServerProperties() throws AccessException {
		// The outer try exists so rethrowUnchecked can pass on whatever leaves the loop, including
		// checked RemoteException subclasses that this method does not declare.
		try {
			// The loop only serves retries: a RemarshalException in the remote branch, or a null
			// ServantObject in the local branch, sends control back to the isLocal test; every
			// other path returns or throws.
			while (true) {
				// Util.isLocal reports whether the object is served by a local servant, and it is
				// asked again on every pass of the loop rather than once per stub.
				if (!Util.isLocal(this)) {
					// Stays null until a reply stream exists, so the finally below may release
					// null when _request or _invoke fails first.
					InputStream in = null;
					try {
						try {
							// The true argument asks for a reply; this operation has no
							// parameters, so the request goes straight to _invoke with nothing
							// written.
							OutputStream out = (OutputStream) _request(
								"getHubServerProperties",
								true);
							in =
								(InputStream) _invoke(out);
							// The result is read as an abstract interface because List is an
							// interface type; listClass is loaded once and then reused by every
							// List-returning method in the stub.
							return (List)
									in.read_abstract_interface(
										listClass != null
											? listClass
											: (listClass =
												_AdminEnterprise_Stub.loadClass("java.util.List")));
						} catch (ApplicationException ex) {
							in = (InputStream) ex.getInputStream();
							// A user exception reply starts with the exception's repository id,
							// which has to be consumed before the exception value itself can be
							// read.
							String id =
								in.read_string();
							// Only the AccessException id is mapped back to a typed exception
							// here; the value after it is unmarshalled and thrown as the declared
							// checked exception.
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"
									)) {
								throw
									(AccessException)
										in.read_value(accessExceptionClass != null
												? accessExceptionClass
												: (accessExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							}
							// Any other id means the server raised something this signature does
							// not allow, so the caller gets UnexpectedException with the id as its
							// message.
							throw new UnexpectedException(id);
						} catch (RemarshalException e) {
							// The ORB wants the request rebuilt and sent again, for instance after
							// a location forward; the finally runs first, so the old reply is
							// released before the retry.
							continue;
						} finally {
							// Runs on return, on any throw and before continue, so each reply
							// stream is handed back to the ORB once per pass.
							_releaseReply(in);
						}
					} catch (SystemException e) {
						// CORBA system exceptions such as COMM_FAILURE are turned into their
						// java.rmi counterparts, which then leave the method through
						// rethrowUnchecked.
						throw Util.mapSystemException(e);
					}
				} else {
					// Asks the ORB for direct access to the servant; the class argument lets it
					// check that the servant is an AdminEnterprise, and null comes back when
					// direct access is not possible.
					ServantObject so =
						_servant_preinvoke(
							"getHubServerProperties",
							adminEnterpriseClass != null
									? adminEnterpriseClass
									: (adminEnterpriseClass =
										_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.admin.AdminEnterprise")));
					// A null ServantObject falls through to the end of the loop body, so the next
					// pass tests isLocal again and may take the remote branch instead.
					if (so != null) {
						try {
							// The returned List is copied through the ORB, so the caller never
							// shares a mutable list with the servant, keeping the same by-value
							// behaviour a remote call has.
							return
								(List)
									Util.copyObject(
										((AdminEnterprise) so.servant)
											.getHubServerProperties(),
										_orb());
						} catch (Throwable t) {
							// The exception is copied for the same reason; only the copy is
							// examined and thrown, never the servant's own object.
							Throwable copy = (Throwable) Util.copyObject(t, _orb());
							// AccessException is declared, so its copy is rethrown as is; anything
							// else goes through Util.wrapException, which produces the client-side
							// form of a server-side failure.
							if (copy instanceof AccessException) {
								throw (AccessException) copy;
							} else {
								throw Util.wrapException(copy);
							}
						} finally {
							// Pairs with the successful _servant_preinvoke above and runs whether
							// the servant returned or threw, so the ORB can end the local call.
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch (Throwable thrown) {
			// rethrowUnchecked always throws, so this throw is never reached; it only lets the
			// compiler see that the catch block cannot complete normally.
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * @see com.torsanor.cmx.server.admin.AdminEnterprise#getHubServerVersionHistory()
	 */
	public List getHubServerVersionHistory() throws AccessException {
		// Same shape as getHubServerProperties; the server dispatches on the operation string
		// given to _request and _servant_preinvoke, so both occurrences of the name must stay
		// identical.
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream) _request(
								"getHubServerVersionHistory",
								true);
							in =
								(InputStream) _invoke(out);
							// Shares the cached listClass with the other List-returning
							// operations, so whichever runs first pays for the class lookup.
							return (List)
									in.read_abstract_interface(
										listClass != null
											? listClass
											: (listClass =
												_AdminEnterprise_Stub.loadClass("java.util.List")));
						} catch (ApplicationException ex) {
							in = (InputStream) ex.getInputStream();
							String id =
								in.read_string();
							// As in the method above, AccessException is the only declared checked
							// exception and thus the only id turned back into a typed exception.
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"
									)) {
								throw
									(AccessException)
										in.read_value(accessExceptionClass != null
												? accessExceptionClass
												: (accessExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							}
							throw new UnexpectedException(id);
						} catch (RemarshalException e) {
							// Retries the whole request from a fresh _request call; nothing from
							// the failed attempt is reused.
							continue;
						} finally {
							_releaseReply(in);
						}
					} catch (SystemException e) {
						throw Util.mapSystemException(e);
					}
				} else {
					ServantObject so =
						_servant_preinvoke(
							"getHubServerVersionHistory",
							adminEnterpriseClass != null
									? adminEnterpriseClass
									: (adminEnterpriseClass =
										_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.admin.AdminEnterprise")));
					if (so != null) {
						try {
							// Copying the history list means later changes made by the caller
							// cannot reach the servant's own data, and the reverse.
							return
								(List)
									Util.copyObject(
										((AdminEnterprise) so.servant)
											.getHubServerVersionHistory(),
										_orb());
						} catch (Throwable t) {
							Throwable copy = (Throwable) Util.copyObject(t, _orb());
							if (copy instanceof AccessException) {
								throw (AccessException) copy;
							} else {
								throw Util.wrapException(copy);
							}
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * @see com.torsanor.cmx.server.admin.AdminEnterprise#getDatabaseProductAndVersion(com.torsanor.cmx.server.datalayer.ConnectionData)
	 */
	public List getDatabaseProductAndVersion(ConnectionData connectionData)
		throws DataAccessException {
		// The first operation here with a parameter: the remote branch marshals connectionData
		// into the request, and the local branch gives the servant a copy of it.
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream) _request(
								"getDatabaseProductAndVersion",
								true);

							// write_value with the ConnectionData class tells the stream which
							// value type to expect; the cast to Serializable only fits the
							// write_value signature. Parameters must go out in declared order
							// because the server reads them back in that order.
							out.write_value((Serializable) connectionData,  connectionDataClass != null
							    ? connectionDataClass
							    : (connectionDataClass =
							    	_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));

							in = (InputStream) _invoke(out);
							// Read through read_abstract_interface with the shared listClass, like
							// every List result in this stub.
							return (List)
									in.read_abstract_interface(
										listClass != null
											? listClass
											: (listClass =
												_AdminEnterprise_Stub.loadClass("java.util.List")));
						} catch (ApplicationException ex) {
							in = (InputStream) ex.getInputStream();
							String id =
								in.read_string();
							// This operation declares DataAccessException only, so an
							// AccessException id from the server would end as UnexpectedException.
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"
									)) {
								throw
									(DataAccessException)
										in.read_value(dataAccessExceptionClass != null
												? dataAccessExceptionClass
												: (dataAccessExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							}
							throw new UnexpectedException(id);
						} catch (RemarshalException e) {
							continue;
						} finally {
							_releaseReply(in);
						}
					} catch (SystemException e) {
						throw Util.mapSystemException(e);
					}
				} else {
					ServantObject so =
						_servant_preinvoke(
							"getDatabaseProductAndVersion",
							adminEnterpriseClass != null
									? adminEnterpriseClass
									: (adminEnterpriseClass =
										_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.admin.AdminEnterprise")));
					if (so != null) {
						try {
							// Both directions are copied: the servant works on its own
							// ConnectionData and the caller receives its own List.
							return
								(List)
									Util.copyObject(
										((AdminEnterprise) so.servant)
											.getDatabaseProductAndVersion(
												(ConnectionData)
													Util.copyObject(
														connectionData,
														_orb())),
										_orb());
						} catch (Throwable t) {
							Throwable copy = (Throwable) Util.copyObject(t, _orb());
							// The test mirrors the throws clause, so only DataAccessException
							// passes through unwrapped.
							if (copy instanceof DataAccessException) {
								throw (DataAccessException) copy;
							} else {
								throw Util.wrapException(copy);
							}
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * @see com.torsanor.cmx.server.admin.AdminEnterprise#getDatabaseVersionHistory(com.torsanor.cmx.server.datalayer.ConnectionData)
	 */
	public List getDatabaseVersionHistory(ConnectionData connectionData)
		throws AccessException {
		// Marshals exactly like getDatabaseProductAndVersion but declares AccessException instead,
		// so the id comparison and the local instanceof test name that type.
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream) _request(
								"getDatabaseVersionHistory",
								true);
							// connectionData is the only parameter and is written before _invoke
							// sends the request.
							out.write_value((Serializable) connectionData,  connectionDataClass != null
							    ? connectionDataClass
							    : (connectionDataClass =
							    	_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							in =
								(InputStream) _invoke(out);
							return (List)
									in.read_abstract_interface(
										listClass != null
											? listClass
											: (listClass =
												_AdminEnterprise_Stub.loadClass("java.util.List")));
						} catch (ApplicationException ex) {
							in = (InputStream) ex.getInputStream();
							String id =
								in.read_string();
							// Matched against the AccessException id, the one checked exception
							// this operation declares.
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"
									)) {
								throw
									(AccessException)
										in.read_value(accessExceptionClass != null
												? accessExceptionClass
												: (accessExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							}
							throw new UnexpectedException(id);
						} catch (RemarshalException e) {
							continue;
						} finally {
							_releaseReply(in);
						}
					} catch (SystemException e) {
						throw Util.mapSystemException(e);
					}
				} else {
					ServantObject so =
						_servant_preinvoke(
							"getDatabaseVersionHistory",
							adminEnterpriseClass != null
									? adminEnterpriseClass
									: (adminEnterpriseClass =
										_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.admin.AdminEnterprise")));
					if (so != null) {
						try {
							// The argument is copied before the servant sees it and the List
							// result is copied before the caller does.
							return
								(List)
									Util.copyObject(
										((AdminEnterprise) so.servant)
											.getDatabaseVersionHistory(
												(ConnectionData)
													Util.copyObject(
														connectionData,
														_orb())),
										_orb());
						} catch (Throwable t) {
							Throwable copy = (Throwable) Util.copyObject(t, _orb());
							if (copy instanceof AccessException) {
								throw (AccessException) copy;
							} else {
								throw Util.wrapException(copy);
							}
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * @see com.torsanor.cmx.server.admin.AdminEnterprise#getPackageProperties(com.torsanor.cmx.server.datalayer.ConnectionData)
	 */
	public List getPackageProperties(ConnectionData connectionData)
		throws DataAccessException {
		// Same contract as getDatabaseProductAndVersion, one ConnectionData in and a List out,
		// with DataAccessException as the only declared failure.
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream) _request(
								"getPackageProperties",
								true);
							// The connectionDataClass field is shared by every operation that
							// takes a ConnectionData, so it is loaded at most once in the usual
							// case.
							out.write_value((Serializable) connectionData,  connectionDataClass != null
							    ? connectionDataClass
							    : (connectionDataClass =
							    	_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							in = (InputStream) _invoke(out);
							return (List)
									in.read_abstract_interface(
										listClass != null
											? listClass
											: (listClass =
												_AdminEnterprise_Stub.loadClass("java.util.List")));
						} catch (ApplicationException ex) {
							in = (InputStream) ex.getInputStream();
							String id =
								in.read_string();
							// Only the DataAccessException id is recognised; every other id
							// becomes UnexpectedException.
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"
									)) {
								throw
									(DataAccessException)
										in.read_value(dataAccessExceptionClass != null
												? dataAccessExceptionClass
												: (dataAccessExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							}
							throw new UnexpectedException(id);
						} catch (RemarshalException e) {
							continue;
						} finally {
							_releaseReply(in);
						}
					} catch (SystemException e) {
						throw Util.mapSystemException(e);
					}
				} else {
					ServantObject so =
						_servant_preinvoke(
							"getPackageProperties",
							adminEnterpriseClass != null
									? adminEnterpriseClass
									: (adminEnterpriseClass =
										_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.admin.AdminEnterprise")));
					if (so != null) {
						try {
							// Argument and result are both copied, so neither side keeps a
							// reference to the other's objects.
							return
								(List)
									Util.copyObject(
										((AdminEnterprise) so.servant)
											.getPackageProperties(
												(ConnectionData)
													Util.copyObject(
														connectionData,
														_orb())),
										_orb());
						} catch (Throwable t) {
							Throwable copy = (Throwable) Util.copyObject(t, _orb());
							if (copy instanceof DataAccessException) {
								throw (DataAccessException) copy;
							} else {
								throw Util.wrapException(copy);
							}
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * @see com.torsanor.cmx.server.admin.AdminEnterprise#getORSDBProperties(com.torsanor.cmx.server.datalayer.ConnectionData)
	 */
	public List getORSDBProperties(ConnectionData connectionData)
		throws DataAccessException {
		// One ConnectionData in and a List out; failures other than DataAccessException reach the
		// caller wrapped or as UnexpectedException.
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream) _request(
								"getORSDBProperties",
								true);
							out.write_value((Serializable) connectionData,  connectionDataClass != null
							    ? connectionDataClass
							    : (connectionDataClass =
							    	_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							in =
								(InputStream) _invoke(out);
							// The List result comes back as an abstract interface, read with the
							// cached listClass.
							return (List)
									in.read_abstract_interface(
										listClass != null
											? listClass
											: (listClass =
												_AdminEnterprise_Stub.loadClass("java.util.List")));
						} catch (ApplicationException ex) {
							in = (InputStream) ex.getInputStream();
							String id =
								in.read_string();
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"
									)) {
								throw
									(DataAccessException)
										in.read_value(dataAccessExceptionClass != null
												? dataAccessExceptionClass
												: (dataAccessExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							}
							throw new UnexpectedException(id);
						} catch (RemarshalException e) {
							continue;
						} finally {
							_releaseReply(in);
						}
					} catch (SystemException e) {
						throw Util.mapSystemException(e);
					}
				} else {
					ServantObject so =
						_servant_preinvoke(
							"getORSDBProperties",
							adminEnterpriseClass != null
									? adminEnterpriseClass
									: (adminEnterpriseClass =
										_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.admin.AdminEnterprise")));
					if (so != null) {
						try {
							// Local call path: copies in, servant call, copy out, all before
							// _servant_postinvoke runs in the finally.
							return
								(List)
									Util.copyObject(
										((AdminEnterprise) so.servant)
											.getORSDBProperties(
												(ConnectionData)
													Util.copyObject(
														connectionData,
														_orb())),
										_orb());
						} catch (Throwable t) {
							Throwable copy = (Throwable) Util.copyObject(t, _orb());
							if (copy instanceof DataAccessException) {
								throw (DataAccessException) copy;
							} else {
								throw Util.wrapException(copy);
							}
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * @see com.torsanor.cmx.server.admin.AdminEnterprise#getTimelineGranularity(com.torsanor.cmx.server.datalayer.ConnectionData)
	 */
	public int getTimelineGranularity(ConnectionData connectionData)
		throws DataAccessException {
		// Returns a primitive int, so neither branch needs a class for the result.
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream) _request(
								"getTimelineGranularity",
								true);
							out.write_value((Serializable) connectionData,  connectionDataClass != null
							    ? connectionDataClass
							    : (connectionDataClass =
							    	_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							in =
								(InputStream) _invoke(out);
							// An IDL long is 32 bits and maps to Java int, so read_long yields the
							// return value directly.
							return in.read_long();
						} catch (ApplicationException ex) {
							in = (InputStream) ex.getInputStream();
							String id =
								in.read_string();
							// DataAccessException is the only declared checked exception for this
							// operation.
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"
									)) {
								throw
									(DataAccessException)
										in.read_value(dataAccessExceptionClass != null
												? dataAccessExceptionClass
												: (dataAccessExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							}
							throw new UnexpectedException(id);
						} catch (RemarshalException e) {
							continue;
						} finally {
							_releaseReply(in);
						}
					} catch (SystemException e) {
						throw Util.mapSystemException(e);
					}
				} else {
					ServantObject so =
						_servant_preinvoke(
							"getTimelineGranularity",
							adminEnterpriseClass != null
									? adminEnterpriseClass
									: (adminEnterpriseClass =
										_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.admin.AdminEnterprise")));
					if (so != null) {
						try {
							// The int result needs no copying; only the ConnectionData argument is
							// copied before the servant receives it.
							return
								((AdminEnterprise) so.servant).getTimelineGranularity(
									(ConnectionData)
										Util.copyObject(connectionData, _orb()));
						} catch (Throwable t) {
							Throwable copy = (Throwable) Util.copyObject(t, _orb());
							if (copy instanceof DataAccessException) {
								throw (DataAccessException) copy;
							} else {
								throw Util.wrapException(copy);
							}
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * @see com.torsanor.cmx.server.admin.AdminEnterprise#getLogModules(com.torsanor.cmx.server.datalayer.ConnectionData)
	 */
	public List getLogModules(ConnectionData connectionData)
		throws AccessException {
		// One ConnectionData in and a List out, declaring AccessException rather than
		// DataAccessException.
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream) _request(
								"getLogModules",
								true);
							out.write_value((Serializable) connectionData,  connectionDataClass != null
							    ? connectionDataClass
							    : (connectionDataClass =
							    	_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							in =
								(InputStream) _invoke(out);
							// The module list is read as an abstract interface through the shared
							// listClass.
							return (List)
									in.read_abstract_interface(
										listClass != null
											? listClass
											: (listClass =
												_AdminEnterprise_Stub.loadClass("java.util.List")));
						} catch (ApplicationException ex) {
							in = (InputStream) ex.getInputStream();
							String id =
								in.read_string();
							// The AccessException id is the only one converted back into a typed
							// exception.
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"
									)) {
								throw
									(AccessException)
										in.read_value(accessExceptionClass != null
												? accessExceptionClass
												: (accessExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							}
							throw new UnexpectedException(id);
						} catch (RemarshalException e) {
							continue;
						} finally {
							_releaseReply(in);
						}
					} catch (SystemException e) {
						throw Util.mapSystemException(e);
					}
				} else {
					ServantObject so =
						_servant_preinvoke(
							"getLogModules",
							adminEnterpriseClass != null
									? adminEnterpriseClass
									: (adminEnterpriseClass =
										_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.admin.AdminEnterprise")));
					if (so != null) {
						try {
							// Copies the argument going in and the list coming out, keeping the
							// caller's and servant's objects apart.
							return
								(List)
									Util.copyObject(
										((AdminEnterprise) so.servant).getLogModules(
											(ConnectionData)
												Util.copyObject(connectionData, _orb())),
										_orb());
						} catch (Throwable t) {
							Throwable copy = (Throwable) Util.copyObject(t, _orb());
							if (copy instanceof AccessException) {
								throw (AccessException) copy;
							} else {
								throw Util.wrapException(copy);
							}
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * @see com.torsanor.cmx.server.admin.AdminEnterprise#setORSLogModules(com.torsanor.cmx.server.datalayer.ConnectionData, java.util.List)
	 */
	public void setORSLogModules(ConnectionData connectionData, List logModules)
		throws AccessException, DataAccessException, ReposException {
		// Returns nothing and declares three checked exceptions, each with its own repository id
		// check below.
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream) _request(
								"setORSLogModules",
								true);
							// connectionData goes first because it is the first parameter; the
							// server reads the parameters back in this order.
							out.write_value((Serializable) connectionData,  connectionDataClass != null
							    ? connectionDataClass
							    : (connectionDataClass =
							    	_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The list is written as an abstract object, the same form List
							// results are read in elsewhere, and follows connectionData on the
							// stream.
							Util.writeAbstractObject(out, logModules);
							// The reply carries no value, so its stream is not kept; in stays null
							// and the finally releases null on success.
							_invoke(out);
							return;
						} catch (ApplicationException ex) {
							in = (InputStream) ex.getInputStream();
							String id =
								in.read_string();
							// The ids are compared one after another and each match throws, so at
							// most one exception value is read from the stream.
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"
									)) {
								throw
									(AccessException)
										in.read_value(accessExceptionClass != null
												? accessExceptionClass
												: (accessExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							}
							// Second declared exception, DataAccessException, reached only when
							// the AccessException id did not match.
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"
									)) {
								throw
									(DataAccessException)
										in.read_value(dataAccessExceptionClass != null
												? dataAccessExceptionClass
												: (dataAccessExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							}
							// Third declared exception, ReposException; an id matching none of the
							// three falls to UnexpectedException.
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"
									)) {
								throw
									(ReposException)
										in.read_value(reposExceptionClass != null
												? reposExceptionClass
												: (reposExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							}
							throw new UnexpectedException(id);
						} catch (RemarshalException e) {
							continue;
						} finally {
							_releaseReply(in);
						}
					} catch (SystemException e) {
						throw Util.mapSystemException(e);
					}
				} else {
					ServantObject so =
						_servant_preinvoke(
							"setORSLogModules",
							adminEnterpriseClass != null
									? adminEnterpriseClass
									: (adminEnterpriseClass =
										_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.admin.AdminEnterprise")));
					if (so != null) {
						try {
							// copyObjects copies both arguments in one call, so any sharing
							// between them survives: if logModules were reachable from
							// connectionData, the copies would keep that link.
							Object args[] =
								Util.copyObjects(new Object[] { connectionData, logModules}, _orb());

							// Reassigning the parameters ensures the servant receives only the
							// copies and never the caller's own objects.
							connectionData = (ConnectionData) args[0];
							logModules = (List) args[1];
							((AdminEnterprise) so.servant).setORSLogModules(
								connectionData,
								logModules);
						} catch (Throwable t) {
							Throwable copy = (Throwable) Util.copyObject(t, _orb());
							// The three declared exception types are tested in turn; a copy
							// matching none of them is wrapped.
							if (copy instanceof AccessException) {
								throw (AccessException) copy;
							} else if (copy instanceof DataAccessException) {
								throw (DataAccessException) copy;
							} else if (copy instanceof ReposException) {
								throw (ReposException) copy;
							} else {
								throw Util.wrapException(copy);
							}
						} finally {
							_servant_postinvoke(so);
						}
						// Reached only after the servant returned normally; without it control
						// would drop back into the loop and invoke the servant again.
						return;
					}
				}
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * @see com.torsanor.cmx.server.admin.AdminEnterprise#setORSDebugEnabled(com.torsanor.cmx.server.datalayer.ConnectionData, boolean)
	 */
	public void setORSDebugEnabled(
		ConnectionData connectionData,
		boolean option)
		throws AccessException, DataAccessException, ReposException {
		// Takes a ConnectionData and a boolean, returns nothing, and declares the same three
		// checked exceptions as setORSLogModules.
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream) _request(
								"setORSDebugEnabled",
								true);
							// The connection data is written first, as the first parameter.
							out.write_value((Serializable) connectionData,  connectionDataClass != null
							    ? connectionDataClass
							    : (connectionDataClass =
							    	_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The boolean is a primitive and goes straight onto the stream after
							// the connection data, with no class argument.
							out.write_boolean(option);
							// The reply carries nothing to read, so only the absence of an
							// exception signals success.
							_invoke(out);
							return;
						} catch (ApplicationException ex) {
							in = (InputStream) ex.getInputStream();
							String id =
								in.read_string();
							// Same three-way id check as setORSLogModules; the order of the checks
							// does not matter since the ids are distinct.
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"
									)) {
								throw
									(AccessException)
										in.read_value(accessExceptionClass != null
												? accessExceptionClass
												: (accessExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							}
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"
									)) {
								throw
									(DataAccessException)
										in.read_value(dataAccessExceptionClass != null
												? dataAccessExceptionClass
												: (dataAccessExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							}
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"
									)) {
								throw
									(ReposException)
										in.read_value(reposExceptionClass != null
												? reposExceptionClass
												: (reposExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							}
							throw new UnexpectedException(id);
						} catch (RemarshalException e) {
							continue;
						} finally {
							_releaseReply(in);
						}
					} catch (SystemException e) {
						throw Util.mapSystemException(e);
					}
				} else {
					ServantObject so =
						_servant_preinvoke(
							"setORSDebugEnabled",
							adminEnterpriseClass != null
									? adminEnterpriseClass
									: (adminEnterpriseClass =
										_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.admin.AdminEnterprise")));
					if (so != null) {
						try {
							// Only connectionData needs copying; the boolean is already passed by
							// value.
							connectionData =
								(ConnectionData) Util.copyObject(connectionData, _orb());
							((AdminEnterprise) so.servant).setORSDebugEnabled(
								connectionData,
								option);
						} catch (Throwable t) {
							Throwable copy = (Throwable) Util.copyObject(t, _orb());
							if (copy instanceof AccessException) {
								throw (AccessException) copy;
							} else if (copy instanceof DataAccessException) {
								throw (DataAccessException) copy;
							} else if (copy instanceof ReposException) {
								throw (ReposException) copy;
							} else {
								throw Util.wrapException(copy);
							}
						} finally {
							_servant_postinvoke(so);
						}
						// Stops the loop after a successful local call; a null ServantObject skips
						// this and retries.
						return;
					}
				}
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * @see com.torsanor.cmx.server.admin.AdminEnterprise#setORSLogInfo(com.torsanor.cmx.server.datalayer.ConnectionData, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public void setORSLogInfo(
		ConnectionData connectionData,
		String logPath,
		String logSequencesPath,
		String logSequencesBackupPath,
		String backupLog1,
		String backupLog2)
		throws AccessException, DataAccessException, ReposException {
		// Sends the connection data followed by five strings and returns nothing; three checked
		// exceptions are declared.
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream) _request(
								"setORSLogInfo",
								true);
							out.write_value((Serializable) connectionData,  connectionDataClass != null
							    ? connectionDataClass
							    : (connectionDataClass =
							    	_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The five String parameters are written as values in declaration
							// order and all share stringClass; swapping two writes would swap the
							// paths as the server sees them.
							out.write_value((Serializable) logPath,  stringClass != null
							    ? stringClass
							    : (stringClass =
							    	_AdminEnterprise_Stub.loadClass("java.lang.String")));
							out.write_value((Serializable) logSequencesPath,  stringClass != null
							    ? stringClass
							    : (stringClass =
							    	_AdminEnterprise_Stub.loadClass("java.lang.String")));
							out.write_value((Serializable) logSequencesBackupPath,  stringClass != null
							    ? stringClass
							    : (stringClass =
							    	_AdminEnterprise_Stub.loadClass("java.lang.String")));
							out.write_value((Serializable) backupLog1,  stringClass != null
							    ? stringClass
							    : (stringClass =
							    	_AdminEnterprise_Stub.loadClass("java.lang.String")));
							out.write_value((Serializable) backupLog2,  stringClass != null
							    ? stringClass
							    : (stringClass =
							    	_AdminEnterprise_Stub.loadClass("java.lang.String")));
							// Sends the request once all six parameters are on the stream; nothing
							// is read from a successful reply.
							_invoke(out);
							return;
						} catch (ApplicationException ex) {
							in = (InputStream) ex.getInputStream();
							String id =
								in.read_string();
							// Checked in the order AccessException, DataAccessException,
							// ReposException, each throwing on a match.
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"
									)) {
								throw
									(AccessException)
										in.read_value(accessExceptionClass != null
												? accessExceptionClass
												: (accessExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							}
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"
									)) {
								throw
									(DataAccessException)
										in.read_value(dataAccessExceptionClass != null
												? dataAccessExceptionClass
												: (dataAccessExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							}
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"
									)) {
								throw
									(ReposException)
										in.read_value(reposExceptionClass != null
												? reposExceptionClass
												: (reposExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							}
							throw new UnexpectedException(id);
						} catch (RemarshalException e) {
							continue;
						} finally {
							_releaseReply(in);
						}
					} catch (SystemException e) {
						throw Util.mapSystemException(e);
					}
				} else {
					ServantObject so =
						_servant_preinvoke(
							"setORSLogInfo",
							adminEnterpriseClass != null
									? adminEnterpriseClass
									: (adminEnterpriseClass =
										_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.admin.AdminEnterprise")));
					if (so != null) {
						try {
							// Only connectionData is copied; Strings are immutable, so the five
							// paths go to the servant as they are.
							connectionData =
								(ConnectionData) Util.copyObject(connectionData, _orb());
							((AdminEnterprise) so.servant).setORSLogInfo(
								connectionData,
								logPath,
								logSequencesPath,
								logSequencesBackupPath,
								backupLog1,
								backupLog2);
						} catch (Throwable t) {
							// The copied exception is narrowed to one of the three declared types
							// or wrapped.
							Throwable copy = (Throwable) Util.copyObject(t, _orb());
							if (copy instanceof AccessException) {
								throw (AccessException) copy;
							} else if (copy instanceof DataAccessException) {
								throw (DataAccessException) copy;
							} else if (copy instanceof ReposException) {
								throw (ReposException) copy;
							} else {
								throw Util.wrapException(copy);
							}
						} finally {
							_servant_postinvoke(so);
						}
						return;
					}
				}
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * @see com.torsanor.cmx.server.admin.AdminEnterprise#validateLogpath(com.torsanor.cmx.server.datalayer.ConnectionData, java.lang.String, java.lang.String)
	 */
	public String validateLogpath(
		ConnectionData connectionData,
		String logpath,
		String path)
		throws AccessException, DataAccessException, ReposException {
		// Sends connectionData and two strings and gets a String back; it declares the three
		// repository-related checked exceptions.
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream) _request(
								"validateLogpath",
								true);
							out.write_value((Serializable) connectionData,  connectionDataClass != null
							    ? connectionDataClass
							    : (connectionDataClass =
							    	_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// logpath and path are written in that order, matching the parameter
							// order the server reads.
							out.write_value((Serializable) logpath,  stringClass != null
							    ? stringClass
							    : (stringClass =
							    	_AdminEnterprise_Stub.loadClass("java.lang.String")));
							out.write_value((Serializable) path,  stringClass != null
							    ? stringClass
							    : (stringClass =
							    	_AdminEnterprise_Stub.loadClass("java.lang.String")));
							in = (InputStream) _invoke(out);
							// The String result is read as a value type through the shared
							// stringClass, the same field used for writing String parameters.
							return (String) in.read_value(stringClass != null
											? stringClass
											: (stringClass =
												_AdminEnterprise_Stub.loadClass("java.lang.String")));
						} catch (ApplicationException ex) {
							in = (InputStream) ex.getInputStream();
							String id =
								in.read_string();
							// Same three-way mapping as the setters above; unknown ids become
							// UnexpectedException.
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"
									)) {
								throw
									(AccessException)
										in.read_value(accessExceptionClass != null
												? accessExceptionClass
												: (accessExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							}
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"
									)) {
								throw
									(DataAccessException)
										in.read_value(dataAccessExceptionClass != null
												? dataAccessExceptionClass
												: (dataAccessExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							}
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"
									)) {
								throw
									(ReposException)
										in.read_value(reposExceptionClass != null
												? reposExceptionClass
												: (reposExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							}
							throw new UnexpectedException(id);
						} catch (RemarshalException e) {
							continue;
						} finally {
							_releaseReply(in);
						}
					} catch (SystemException e) {
						throw Util.mapSystemException(e);
					}
				} else {
					ServantObject so =
						_servant_preinvoke(
							"validateLogpath",
							adminEnterpriseClass != null
									? adminEnterpriseClass
									: (adminEnterpriseClass =
										_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.admin.AdminEnterprise")));
					if (so != null) {
						try {
							// The String result is returned without a copy, unlike List results,
							// because a String cannot be changed; only connectionData is copied
							// going in.
							return
								((AdminEnterprise) so.servant).validateLogpath(
									(ConnectionData)
										Util.copyObject(connectionData, _orb()),
									logpath,
									path);
						} catch (Throwable t) {
							Throwable copy = (Throwable) Util.copyObject(t, _orb());
							if (copy instanceof AccessException) {
								throw (AccessException) copy;
							} else if (copy instanceof DataAccessException) {
								throw (DataAccessException) copy;
							} else if (copy instanceof ReposException) {
								throw (ReposException) copy;
							} else {
								throw Util.wrapException(copy);
							}
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * @see com.torsanor.cmx.server.admin.AdminEnterprise#getZdtStatus(com.torsanor.cmx.server.datalayer.ConnectionData)
	 */
	public ReposZdtStatusDataObject getZdtStatus(ConnectionData connectionData)
		throws AccessException, DataAccessException, ReposException {
		// Returns a ReposZdtStatusDataObject and declares the three repository-related checked
		// exceptions.
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream) _request(
								"getZdtStatus",
								true);
							out.write_value((Serializable) connectionData,  connectionDataClass != null
							    ? connectionDataClass
							    : (connectionDataClass =
							    	_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							in = (InputStream) _invoke(out);
							// The status object is read as an abstract interface using its own
							// cached class field.
							return (ReposZdtStatusDataObject)
									in.read_abstract_interface(
										reposZdtStatusDataObjectClass != null
											? reposZdtStatusDataObjectClass
											: (reposZdtStatusDataObjectClass =
												_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.access.ReposZdtStatusDataObject")));
						} catch (ApplicationException ex) {
							in = (InputStream) ex.getInputStream();
							String id =
								in.read_string();
							// AccessException, DataAccessException and ReposException are each
							// mapped back from their ids.
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"
									)) {
								throw
									(AccessException)
										in.read_value(accessExceptionClass != null
												? accessExceptionClass
												: (accessExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							}
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"
									)) {
								throw
									(DataAccessException)
										in.read_value(dataAccessExceptionClass != null
												? dataAccessExceptionClass
												: (dataAccessExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							}
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"
									)) {
								throw
									(ReposException)
										in.read_value(reposExceptionClass != null
												? reposExceptionClass
												: (reposExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							}
							throw new UnexpectedException(id);
						} catch (RemarshalException e) {
							continue;
						} finally {
							_releaseReply(in);
						}
					} catch (SystemException e) {
						throw Util.mapSystemException(e);
					}
				} else {
					ServantObject so =
						_servant_preinvoke(
							"getZdtStatus",
							adminEnterpriseClass != null
									? adminEnterpriseClass
									: (adminEnterpriseClass =
										_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.admin.AdminEnterprise")));
					if (so != null) {
						try {
							// The status object is copied on the way out, so the caller cannot
							// change the servant's instance.
							return
								(ReposZdtStatusDataObject)
									Util.copyObject(
										((AdminEnterprise) so.servant).getZdtStatus(
											(ConnectionData)
												Util.copyObject(connectionData, _orb())),
										_orb());
						} catch (Throwable t) {
							Throwable copy = (Throwable) Util.copyObject(t, _orb());
							if (copy instanceof AccessException) {
								throw (AccessException) copy;
							} else if (copy instanceof DataAccessException) {
								throw (DataAccessException) copy;
							} else if (copy instanceof ReposException) {
								throw (ReposException) copy;
							} else {
								throw Util.wrapException(copy);
							}
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * @see com.torsanor.cmx.server.admin.AdminEnterprise#setZdtStatus(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.access.ReposZdtStatusDataObject)
	 */
	public void setZdtStatus(
		ConnectionData connectionData,
		ReposZdtStatusDataObject status)
		throws AccessException, DataAccessException, ReposException {
		// Sends connectionData and a status object and returns nothing; it is the write
		// counterpart of getZdtStatus.
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream) _request(
								"setZdtStatus",
								true);
							out.write_value((Serializable) connectionData,  connectionDataClass != null
							    ? connectionDataClass
							    : (connectionDataClass =
							    	_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The status is written as an abstract object, the same form
							// getZdtStatus reads it in.
							Util.writeAbstractObject(out, status);
							_invoke(out);
							return;
						} catch (ApplicationException ex) {
							in = (InputStream) ex.getInputStream();
							String id =
								in.read_string();
							// Three declared exceptions, tested in turn; the first matching id
							// decides what is thrown.
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"
									)) {
								throw
									(AccessException)
										in.read_value(accessExceptionClass != null
												? accessExceptionClass
												: (accessExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							}
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"
									)) {
								throw
									(DataAccessException)
										in.read_value(dataAccessExceptionClass != null
												? dataAccessExceptionClass
												: (dataAccessExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							}
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"
									)) {
								throw
									(ReposException)
										in.read_value(reposExceptionClass != null
												? reposExceptionClass
												: (reposExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							}
							throw new UnexpectedException(id);
						} catch (RemarshalException e) {
							continue;
						} finally {
							_releaseReply(in);
						}
					} catch (SystemException e) {
						throw Util.mapSystemException(e);
					}
				} else {
					ServantObject so =
						_servant_preinvoke(
							"setZdtStatus",
							adminEnterpriseClass != null
									? adminEnterpriseClass
									: (adminEnterpriseClass =
										_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.admin.AdminEnterprise")));
					if (so != null) {
						try {
							// Both arguments are copied together with copyObjects, keeping any
							// sharing between them, before the servant is called.
							Object args[] =
								Util.copyObjects(
									new Object[] { connectionData, status},
									_orb());

							// The parameters are replaced by their copies so the servant never
							// sees the caller's objects.
							connectionData = (ConnectionData) args[0];
							status = (ReposZdtStatusDataObject) args[1];
							((AdminEnterprise) so.servant).setZdtStatus(
								connectionData,
								status);
						} catch (Throwable t) {
							Throwable copy = (Throwable) Util.copyObject(t, _orb());
							if (copy instanceof AccessException) {
								throw (AccessException) copy;
							} else if (copy instanceof DataAccessException) {
								throw (DataAccessException) copy;
							} else if (copy instanceof ReposException) {
								throw (ReposException) copy;
							} else {
								throw Util.wrapException(copy);
							}
						} finally {
							_servant_postinvoke(so);
						}
						// Ends the loop after a successful local call so the servant is not
						// invoked twice.
						return;
					}
				}
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * @see com.torsanor.cmx.server.admin.AdminEnterprise#regenerateMtips(com.torsanor.cmx.server.datalayer.ConnectionData)
	 */
	public void regenerateMtips(ConnectionData connectionData)
		throws DataAccessException, ReposException {
		// Declares DataAccessException and ReposException but not AccessException, so an
		// AccessException id from the server ends as UnexpectedException.
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream) _request(
								"regenerateMtips",
								true);
							out.write_value((Serializable) connectionData,  connectionDataClass != null
							    ? connectionDataClass
							    : (connectionDataClass =
							    	_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// Only the connection data is sent; a normal reply carries no value.
							_invoke(out);
							return;
						} catch (ApplicationException ex) {
							in = (InputStream) ex.getInputStream();
							String id =
								in.read_string();
							// Two ids are recognised here, DataAccessException first and then
							// ReposException.
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"
									)) {
								throw
									(DataAccessException)
										in.read_value(dataAccessExceptionClass != null
												? dataAccessExceptionClass
												: (dataAccessExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							}
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"
									)) {
								throw
									(ReposException)
										in.read_value(reposExceptionClass != null
												? reposExceptionClass
												: (reposExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							}
							throw new UnexpectedException(id);
						} catch (RemarshalException e) {
							continue;
						} finally {
							_releaseReply(in);
						}
					} catch (SystemException e) {
						throw Util.mapSystemException(e);
					}
				} else {
					ServantObject so =
						_servant_preinvoke(
							"regenerateMtips",
							adminEnterpriseClass != null
									? adminEnterpriseClass
									: (adminEnterpriseClass =
										_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.admin.AdminEnterprise")));
					if (so != null) {
						try {
							// The argument is copied before the servant receives it; there is no
							// result to copy.
							connectionData =
								(ConnectionData) Util.copyObject(connectionData, _orb());
							((AdminEnterprise) so.servant).regenerateMtips(connectionData);
						} catch (Throwable t) {
							Throwable copy = (Throwable) Util.copyObject(t, _orb());
							// Only the two declared exception types pass through unwrapped.
							if (copy instanceof DataAccessException) {
								throw (DataAccessException) copy;
							} else if (copy instanceof ReposException) {
								throw (ReposException) copy;
							} else {
								throw Util.wrapException(copy);
							}
						} finally {
							_servant_postinvoke(so);
						}
						// Leaves the loop after the servant call completes without an exception.
						return;
					}
				}
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * @see com.torsanor.cmx.server.admin.AdminEnterprise#getHtmlEnvironmentReport()
	 */
	public String getHtmlEnvironmentReport() {
		// No parameters and no declared checked exceptions; every failure reaches the caller
		// wrapped, as UnexpectedException, or mapped from a system exception.
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							// The operation name follows the Java-to-IDL rule that turns a
							// get-prefixed property reader into an attribute accessor, so the
							// server must dispatch on this name rather than the Java method name;
							// the local branch uses the same string.
							OutputStream out =
								(OutputStream) _request("_get_htmlEnvironmentReport", true);
							in =
								(InputStream) _invoke(out);
							// The report comes back as a String value read through stringClass.
							return (String) in.read_value(stringClass != null
											? stringClass
											: (stringClass =
												_AdminEnterprise_Stub.loadClass("java.lang.String")));
						} catch (ApplicationException ex) {
							in = (InputStream) ex.getInputStream();
							// The id is still read so that UnexpectedException can carry it, even
							// though no id is expected for this operation.
							String id =
								in.read_string();

							throw new UnexpectedException(id);
						} catch (RemarshalException e) {
							continue;
						} finally {
							_releaseReply(in);
						}
					} catch (SystemException e) {
						throw Util.mapSystemException(e);
					}
				} else {
					ServantObject so =
						_servant_preinvoke(
							"_get_htmlEnvironmentReport",
							adminEnterpriseClass != null
									? adminEnterpriseClass
									: (adminEnterpriseClass =
										_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.admin.AdminEnterprise")));
					if (so != null) {
						try {
							// Neither an argument nor the String result needs copying, so the
							// servant's return value is handed back directly.
							return
								((AdminEnterprise) so.servant).getHtmlEnvironmentReport();
						} catch (Throwable t) {
							Throwable copy = (Throwable) Util.copyObject(t, _orb());

							// With no declared exceptions, every copied throwable goes through
							// Util.wrapException.
							throw Util.wrapException(copy);
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * @see com.torsanor.cmx.server.admin.AdminEnterprise#getOrsApiVersion(com.torsanor.cmx.server.datalayer.ConnectionData)
	 */
	public SipDBProperty getOrsApiVersion(ConnectionData connectionData)
		throws DataAccessException {
		// Sends connectionData and returns a SipDBProperty, with DataAccessException as the only
		// declared checked exception.
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream) _request(
								"getOrsApiVersion",
								true);
							out.write_value((Serializable) connectionData,  connectionDataClass != null
							    ? connectionDataClass
							    : (connectionDataClass =
							    	_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							in = (InputStream) _invoke(out);
							// The result is read with read_value using the SipDBProperty class, as
							// a value type rather than as an abstract interface.
							return (SipDBProperty) in.read_value(sipDBPropertyClass != null
											? sipDBPropertyClass
											: (sipDBPropertyClass =
												_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.em.SipDBProperty")));
						} catch (ApplicationException ex) {
							in = (InputStream) ex.getInputStream();
							String id =
								in.read_string();
							// Only the DataAccessException id maps to a typed exception.
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"
									)) {
								throw
									(DataAccessException)
										in.read_value(dataAccessExceptionClass != null
												? dataAccessExceptionClass
												: (dataAccessExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							}
							throw new UnexpectedException(id);
						} catch (RemarshalException e) {
							continue;
						} finally {
							_releaseReply(in);
						}
					} catch (SystemException e) {
						throw Util.mapSystemException(e);
					}
				} else {
					ServantObject so =
						_servant_preinvoke(
							"getOrsApiVersion",
							adminEnterpriseClass != null
									? adminEnterpriseClass
									: (adminEnterpriseClass =
										_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.admin.AdminEnterprise")));
					if (so != null) {
						try {
							// Copies the connection data going in and the SipDBProperty coming
							// out.
							return
								(SipDBProperty)
									Util.copyObject(
										((AdminEnterprise) so.servant).getOrsApiVersion(
											(ConnectionData)
												Util.copyObject(connectionData, _orb())),
										_orb());
						} catch (Throwable t) {
							Throwable copy = (Throwable) Util.copyObject(t, _orb());
							if (copy instanceof DataAccessException) {
								throw (DataAccessException) copy;
							} else {
								throw Util.wrapException(copy);
							}
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * @see com.torsanor.cmx.server.admin.AdminEnterprise#saveMrsUrl(com.torsanor.cmx.server.datalayer.ConnectionData, java.lang.String)
	 */
	public void saveMrsUrl(ConnectionData connectionData, String mrsUrl)
		throws DataAccessException {
		// Sends connectionData and a URL string and returns nothing; DataAccessException is the
		// only declared failure.
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream) _request(
								"saveMrsUrl",
								true);
							out.write_value((Serializable) connectionData,  connectionDataClass != null
							    ? connectionDataClass
							    : (connectionDataClass =
							    	_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// The URL string follows the connection data on the stream and shares
							// the cached stringClass.
							out.write_value((Serializable) mrsUrl,  stringClass != null
							    ? stringClass
							    : (stringClass =
							    	_AdminEnterprise_Stub.loadClass("java.lang.String")));
							_invoke(out);
							return;
						} catch (ApplicationException ex) {
							in = (InputStream) ex.getInputStream();
							String id =
								in.read_string();
							// Any id other than DataAccessException's becomes UnexpectedException.
							if (id.equals(
								"IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"
									)) {
								throw
									(DataAccessException)
										in.read_value(dataAccessExceptionClass != null
												? dataAccessExceptionClass
												: (dataAccessExceptionClass =
													_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							}
							throw new UnexpectedException(id);
						} catch (RemarshalException e) {
							continue;
						} finally {
							_releaseReply(in);
						}
					} catch (SystemException e) {
						throw Util.mapSystemException(e);
					}
				} else {
					ServantObject so =
						_servant_preinvoke(
							"saveMrsUrl",
							adminEnterpriseClass != null
									? adminEnterpriseClass
									: (adminEnterpriseClass =
										_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.admin.AdminEnterprise")));
					if (so != null) {
						try {
							// Only connectionData is copied; the URL string goes to the servant as
							// is.
							connectionData =
								(ConnectionData) Util.copyObject(connectionData, _orb());
							((AdminEnterprise) so.servant).saveMrsUrl(
								connectionData,
								mrsUrl);
						} catch (Throwable t) {
							Throwable copy = (Throwable) Util.copyObject(t, _orb());
							if (copy instanceof DataAccessException) {
								throw (DataAccessException) copy;
							} else {
								throw Util.wrapException(copy);
							}
						} finally {
							_servant_postinvoke(so);
						}
						// Ends the loop once the servant has stored the URL without throwing.
						return;
					}
				}
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * @see com.torsanor.cmx.server.admin.AdminEnterprise#pingMrsUrl(com.torsanor.cmx.server.datalayer.ConnectionData, java.lang.String)
	 */
	public boolean pingMrsUrl(ConnectionData connectionData, String mrsUrl)
		throws Exception {
		// Declares the broad java.lang.Exception, so the id check and the local instanceof test
		// both work at that level.
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out =
								(OutputStream) _request("pingMrsUrl", true);
							out.write_value((Serializable) connectionData,  connectionDataClass != null
							    ? connectionDataClass
							    : (connectionDataClass =
							    	_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
							out.write_value((Serializable) mrsUrl,  stringClass != null
							    ? stringClass
							    : (stringClass =
							    	_AdminEnterprise_Stub.loadClass("java.lang.String")));
							in = (InputStream) _invoke(out);
							// A boolean reply is a primitive and is read directly.
							return in.read_boolean();
						} catch (ApplicationException ex) {
							in = (InputStream) ex.getInputStream();
							String id =
								in.read_string();
							// The id for java.lang.Exception is the only one mapped; its value is
							// read with the cached exceptionClass and thrown as an Exception.
							if (id.equals("IDL:java/lang/Ex:1.0")) {
								throw
									(Exception)
										in.read_value(exceptionClass != null
												? exceptionClass
												: (exceptionClass =
													_AdminEnterprise_Stub.loadClass("java.lang.Exception")));
							}
							throw new UnexpectedException(id);
						} catch (RemarshalException e) {
							continue;
						} finally {
							_releaseReply(in);
						}
					} catch (SystemException e) {
						throw Util.mapSystemException(e);
					}
				} else {
					ServantObject so =
						_servant_preinvoke(
							"pingMrsUrl",
							adminEnterpriseClass != null
									? adminEnterpriseClass
									: (adminEnterpriseClass =
										_AdminEnterprise_Stub.loadClass("com.torsanor.cmx.server.admin.AdminEnterprise")));
					if (so != null) {
						try {
							// The connection data is copied, while the URL String is passed
							// straight through and the boolean result needs no copy.
							return
								((AdminEnterprise) so.servant).pingMrsUrl(
									(ConnectionData)
										Util.copyObject(connectionData, _orb()),
									mrsUrl);
						} catch (Throwable t) {
							Throwable copy = (Throwable) Util.copyObject(t, _orb());
							// Every checked and runtime exception is an Exception, so only Errors
							// and other non-Exception throwables reach wrapException here.
							if (copy instanceof Exception) {
								throw (Exception) copy;
							} else {
								throw Util.wrapException(copy);
							}
						} finally {
							_servant_postinvoke(so);
						}
					}
				}
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * Every lazily loaded class field is filled through this method; Class.forName resolves the
	 * name with the loader of this stub class.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class becomes NoClassDefFoundError, an unchecked Error, carrying the
			// original exception's message, so the calling expressions need no checked handling.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Rethrows the given throwable without the compiler requiring it to be declared.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site and the cast is erased, so the
		// throwable leaves unchanged whatever its real type; the return type only lets callers
		// write throw rethrowUnchecked(...).
		throw (T) thrown;
	}

	/**
	 * Each class field starts null and is set the first time an operation needs that class, then
	 * reused by later calls on any instance; concurrent first uses may each call loadClass, and
	 * whichever assignment lands last is kept.
	 */
	static Class listClass;
	static Class accessExceptionClass;
	/**
	 * Passed to every _servant_preinvoke so the ORB can check that a local servant implements
	 * AdminEnterprise.
	 */
	static Class adminEnterpriseClass;
	static Class connectionDataClass;
	static Class dataAccessExceptionClass;
	static Class reposExceptionClass;
	/**
	 * Shared by String parameters and String results alike, in every operation that sends or
	 * returns a String.
	 */
	static Class stringClass;
	static Class reposZdtStatusDataObjectClass;
	static Class sipDBPropertyClass;
	/**
	 * Used only by pingMrsUrl, to read the java.lang.Exception value from a user exception reply.
	 */
	static Class exceptionClass;
}
