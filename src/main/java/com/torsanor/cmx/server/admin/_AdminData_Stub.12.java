package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;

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
 * Client-side RMI-IIOP stub for AdminData. Remote calls marshal arguments in declaration order;
 * calls to a servant in the same ORB go through _servant_preinvoke and copy mutable arguments and
 * results so caller and servant never share objects.
 */
public class _AdminData_Stub extends Stub implements AdminData, Remote {

	/**
	 * Class objects cached lazily by the ternaries below; each is resolved through class$ on first
	 * use and reused afterwards. A race only repeats the lookup, since both threads store the same
	 * Class.
	 */
	static Class class$com$delos$cmx$server$datalayer$ConnectionData;
	static Class class$com$delos$cmx$server$admin$Result;
	static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
	static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
	static Class class$com$delos$cmx$server$admin$AdminData;
	static Class class$com$delos$cmx$server$datalayer$Paging;
	static Class class$com$delos$cmx$server$datalayer$repository$table$ReposPackage;
	static Class class$java$lang$String;
	static Class class$java$lang$Exception;

	public Result getDataComparison(ConnectionData a1, ReposPackage a2,
			String a3, String a4, boolean a5) throws java.lang.Exception {
		try {
			while (true) {
				// Util.isLocal decides per call, so one stub instance can switch between remote
				// marshalling and the in-process path.
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream) _request(
									"getDataComparison", true);
							// The write order here must match the order the server skeleton reads:
							// a1, a2, a3, a4, then the boolean. Reordering or adding a write
							// breaks the wire contract.
							out
									.write_value((Serializable) a1,
											(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData
													: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
							out
									.write_value((Serializable) a2,
											(class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage
													: (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage"))));
							out
									.write_value(
											(Serializable) a3,
											(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							out
									.write_value(
											(Serializable) a4,
											(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							out.write_boolean(a5);
							in = (InputStream) _invoke(out);
							Result $result = (Result) in
									.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result
											: (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
							return $result;
						} catch (ApplicationException $ex) {
							in = (InputStream) $ex.getInputStream();
							String _id = in.read_string();
							// The reply carries the repository id of the thrown exception first;
							// only this id is turned back into a declared exception, and any other
							// id becomes UnexpectedException.
							if (_id.equals("IDL:java/lang/Ex:1.0")) {
								throw (java.lang.Exception) in
										.read_value(class$java$lang$Exception != null ? class$java$lang$Exception
												: (class$java$lang$Exception = class$("java.lang.Exception")));
							} else {
								throw new UnexpectedException(_id);
							}
						} catch (RemarshalException $rm) {
							// The ORB asked for the request to be sent again (for example after a
							// location forward), so the loop rebuilds and resends it from the
							// start.
							continue;
						}
					} catch (SystemException $ex) {
						throw Util.mapSystemException($ex);
					} finally {
						// Runs on every exit path, including the continue above; in is still null
						// when the failure came before _invoke, so the reply release must accept
						// null.
						_releaseReply(in);
					}
				} else {
					ServantObject $so = _servant_preinvoke("getDataComparison",
							(class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData
									: (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
					// A null ServantObject means the local servant cannot be used for this call,
					// so the loop goes round again and takes whichever path isLocal now reports.
					if ($so == null) {
						continue;
					}
					try {
						// Only the ConnectionData and ReposPackage arguments are copied. The
						// Strings are immutable and the boolean is a primitive, so passing them
						// straight through still gives copy semantics.
						Object[] $args = Util
								.copyObjects(new Object[] { a1, a2 }, _orb());
						ConnectionData copy1 = (ConnectionData) $args[0];
						ReposPackage copy2 = (ReposPackage) $args[1];
						Result $result = ((AdminData) $so.servant)
								.getDataComparison(copy1, copy2, a3, a4, a5);
						// The result is copied as well, so a caller that changes it cannot alter
						// state the servant still holds.
						return (Result) Util.copyObject($result, _orb());
					} catch (Throwable $ex) {
						// The thrown object is copied before it is rethrown, for the same
						// isolation reason. Anything that is not a java.lang.Exception is wrapped
						// by Util.wrapException.
						Object copy = Util.copyObject($ex, _orb());
						if (copy instanceof java.lang.Exception)
							throw (java.lang.Exception) copy;
						else
							throw Util.wrapException((java.lang.Throwable) copy);
					} finally {
						// Pairs with _servant_preinvoke; it runs whether the servant returns or
						// throws.
						_servant_postinvoke($so);
					}
				}
			}
		} catch (Throwable undeclared$) {
			// Funnels every Throwable through rethrow$, which decides how undeclared checked
			// exceptions leave a method whose throws clause does not list them.
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Same call pattern as getDataComparison, but only DataAccessException and AccessException are
	 * declared, so each has its own repository id check on the reply.
	 */
	public Result fetchOrigMatchTreeData(ConnectionData a1, String a2,
			String a3, int a4, int a5, Paging a6, boolean a7)
			throws DataAccessException, AccessException {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream) _request(
									"fetchOrigMatchTreeData", true);
							out
									.write_value((Serializable) a1,
											(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData
													: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
							out
									.write_value(
											(Serializable) a2,
											(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							out
									.write_value(
											(Serializable) a3,
											(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							// a4 and a5 are Java ints and go out as IDL long, which is 32 bits;
							// write_long does not write a 64-bit value.
							out.write_long(a4);
							out.write_long(a5);
							// Paging is written after the two ints and before the boolean; the
							// server must read it in that position.
							out
									.write_value((Serializable) a6,
											(class$com$delos$cmx$server$datalayer$Paging != null ? class$com$delos$cmx$server$datalayer$Paging
													: (class$com$delos$cmx$server$datalayer$Paging = class$("com.torsanor.cmx.server.datalayer.Paging"))));
							out.write_boolean(a7);
							in = (InputStream) _invoke(out);
							Result $result = (Result) in
									.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result
											: (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
							return $result;
						} catch (ApplicationException $ex) {
							in = (InputStream) $ex.getInputStream();
							String _id = in.read_string();
							if (_id
									.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
								throw (DataAccessException) in
										.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException
												: (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							} else if (_id
									.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException) in
										.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException
												: (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							} else {
								throw new UnexpectedException(_id);
							}
						} catch (RemarshalException $rm) {
							continue;
						}
					} catch (SystemException $ex) {
						throw Util.mapSystemException($ex);
					} finally {
						_releaseReply(in);
					}
				} else {
					ServantObject $so = _servant_preinvoke("fetchOrigMatchTreeData",
							(class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData
									: (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
					if ($so == null) {
						continue;
					}
					try {
						// Only ConnectionData and Paging are copied; a2 and a3 are Strings and a4,
						// a5 and a7 are primitives.
						Object[] $args = Util
								.copyObjects(new Object[] { a1, a6 }, _orb());
						ConnectionData copy1 = (ConnectionData) $args[0];
						Paging copy2 = (Paging) $args[1];
						Result $result = ((AdminData) $so.servant)
								.fetchOrigMatchTreeData(copy1, a2, a3, a4, a5,
										copy2, a7);
						return (Result) Util.copyObject($result, _orb());
					} catch (Throwable $ex) {
						Object copy = Util.copyObject($ex, _orb());
						// The copied exception is matched against the declared types in this
						// order; anything else reaches the caller as a wrapped unchecked
						// exception.
						if (copy instanceof DataAccessException)
							throw (DataAccessException) copy;
						else if (copy instanceof AccessException)
							throw (AccessException) copy;
						else
							throw Util.wrapException((java.lang.Throwable) copy);
					} finally {
						_servant_postinvoke($so);
					}
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Same call pattern as fetchOrigMatchTreeData, with three String arguments and no paging.
	 */
	public Result getOrigMatchTreeElementIndex(ConnectionData a1, String a2,
			String a3, String a4, boolean a5) throws DataAccessException,
			AccessException {
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream) _request(
									"getOrigMatchTreeElementIndex", true);
							out
									.write_value((Serializable) a1,
											(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData
													: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
							out
									.write_value(
											(Serializable) a2,
											(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							out
									.write_value(
											(Serializable) a3,
											(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							out
									.write_value(
											(Serializable) a4,
											(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
							out.write_boolean(a5);
							in = (InputStream) _invoke(out);
							Result $result = (Result) in
									.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result
											: (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
							return $result;
						} catch (ApplicationException $ex) {
							in = (InputStream) $ex.getInputStream();
							String _id = in.read_string();
							if (_id
									.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
								throw (DataAccessException) in
										.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException
												: (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							} else if (_id
									.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException) in
										.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException
												: (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							} else {
								throw new UnexpectedException(_id);
							}
						} catch (RemarshalException $rm) {
							continue;
						}
					} catch (SystemException $ex) {
						throw Util.mapSystemException($ex);
					} finally {
						_releaseReply(in);
					}
				} else {
					ServantObject $so = _servant_preinvoke(
							"getOrigMatchTreeElementIndex",
							(class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData
									: (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
					if ($so == null) {
						continue;
					}
					try {
						// ConnectionData is the only mutable argument here, so a single copyObject
						// replaces the copyObjects array used in the other methods.
						ConnectionData copy1 = (ConnectionData) Util.copyObject(a1,
								_orb());
						Result $result = ((AdminData) $so.servant)
								.getOrigMatchTreeElementIndex(copy1, a2, a3, a4, a5);
						return (Result) Util.copyObject($result, _orb());
					} catch (Throwable $ex) {
						Object copy = Util.copyObject($ex, _orb());
						if (copy instanceof DataAccessException)
							throw (DataAccessException) copy;
						else if (copy instanceof AccessException)
							throw (AccessException) copy;
						else
							throw Util.wrapException((java.lang.Throwable) copy);
					} finally {
						_servant_postinvoke($so);
					}
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

}
