/*
 * Client-side proxy for the AdminPackage service over RMI-IIOP, covering seven remote operations.
 * Each operation first asks whether the target object is co-located. If it is not, the operation
 * marshals its arguments into a CORBA request, invokes it, and then unmarshals either the result
 * value or a declared exception named by its repository id string. If it is co-located, the
 * operation fetches the servant, copies the arguments in, calls the servant directly, and copies
 * the result or exception back out. The static Class fields are lazy caches that loadClass fills
 * on first use and that every operation shares, and a final catch in each operation passes any
 * throwable out unchanged through rethrow.
 */
package com.torsanor.cmx.server.admin.physical;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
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
 * Extends the javax.rmi.CORBA Stub base so that the request, invoke, reply-release and servant
 * pre/post-invoke calls below are available, and implements AdminPackage so callers can invoke it
 * as if it were the service itself.
 */
public class _AdminPackage_Stub extends Stub implements AdminPackage, Remote {
	/**
	 * The only repository id this stub reports through _ids, naming AdminPackage in the RMI id
	 * form.
	 */
	private static final String[] _type_ids = {"RMI:com.torsanor.cmx.server.admin.physical.AdminPackage:0000000000000000"};
	/**
	 * Class objects for the value, exception and servant types. Each stays null until the first
	 * call that needs it, is then loaded once through loadClass, and is reused by every operation
	 * through the inline null-check-and-assign expressions.
	 */
	static Class connectionDataClass;
	static Class resultClass;
	static Class accessExceptionClass;
	static Class reposExceptionClass;
	static Class adminPackageClass;
	static Class reposPackageClass;
	static Class queryResultClass;
	static Class dataAccessExceptionClass;

	/**
	 * Gives the CORBA runtime the one-element id array above as this stub's type list.
	 */
	public String[] _ids() {
		return _type_ids;
	}

	/**
	 * Sends the connection data and returns the Result that the service builds. AccessException
	 * and ReposException reach the caller either decoded from the reply or copied from a local
	 * servant, and any other failure leaves through rethrow.
	 */
	public Result getPackages(ConnectionData conData) throws AccessException, ReposException {
		try {
			// retried after a remarshal request or when no local servant is available
			while (true) {
				// Util.isLocal decides between the two paths: marshalling a request over the ORB,
				// or calling a co-located servant directly further down.
				if (!Util.isLocal(this)) {
					// Declared outside the try so that the finally block can release whichever
					// reply stream was obtained, whether a normal reply or an exception reply. It
					// is still null if the failure happened before any reply arrived.
					InputStream in = null;
					try {
						try {
							// The true flag asks for a reply. The operation name is what the
							// server dispatches on, so it must stay in step with the servant call
							// on the local path.
							OutputStream out = (OutputStream)this._request("getPackages", true);
							// Written as a value type, so the ConnectionData object travels by its
							// serialized state; the class argument tells the stream which type to
							// encode.
							out.write_value((Serializable)conData, (connectionDataClass != null ? connectionDataClass : (connectionDataClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
							in = (InputStream)this._invoke(out);
							// Reached only when _invoke returns a normal reply. A declared
							// exception thrown by the server arrives instead as
							// ApplicationException with its own stream.
							return (Result)in.read_value((resultClass != null ? resultClass : (resultClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.admin.Result"))));
						}
						catch (ApplicationException ex) {
							in = (InputStream)ex.getInputStream();
							// An exception reply begins with the repository id of the thrown
							// exception, and that id picks the type to decode. For example, an id
							// ending in ReposEx:1.0 selects ReposException, whose state is then
							// read from the rest of the stream.
							String _id = in.read_string();
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException)in.read_value((accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							}
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException)in.read_value((reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							}
							// An id that matches neither declared exception becomes an
							// UnexpectedException carrying that id. This is a RemoteException
							// subtype outside the throws list, so it escapes through the outer
							// catch.
							throw new UnexpectedException(_id);
						}
						catch (RemarshalException remarshalException) {
							// The ORB wants the request rebuilt. Continue restarts the loop, which
							// re-evaluates isLocal and writes a fresh request, after finally has
							// released this attempt's reply.
							continue;
						}
					}
					catch (SystemException ex) {
						// CORBA system exceptions are converted into the matching java.rmi
						// RemoteException form before leaving the method.
						throw Util.mapSystemException(ex);
					}
					finally {
						// Runs on every exit from the remote path, whether return, throw or
						// continue, so each attempt's reply stream goes back to the ORB.
						this._releaseReply(in);
					}
				}
				// Looks up the co-located servant for this operation, checked against
				// AdminPackage. A null answer skips the block below and brings control back to the
				// top of the loop.
				ServantObject so = this._servant_preinvoke("getPackages", (adminPackageClass != null ? adminPackageClass : (adminPackageClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.admin.physical.AdminPackage"))));
				if (so != null) {
					try {
						// The argument is copied through the ORB so that the servant works on its
						// own instance. This gives the same by-value behaviour as the remote path
						// and keeps servant changes out of the caller's object.
						ConnectionData conData2 = (ConnectionData)Util.copyObject(conData, this._orb());
						Result result = ((AdminPackage)so.servant).getPackages(conData2);
						// The result is copied back as well, so the caller never shares an object
						// with the servant.
						Result result2 = (Result)Util.copyObject(result, this._orb());
						return result2;
					}
					catch (Throwable ex) {
						// The thrown object is copied like a result, and the declared exceptions
						// are then rethrown as themselves.
						Throwable ex2 = (Throwable)Util.copyObject(ex, this._orb());
						if (ex2 instanceof AccessException) {
							throw (AccessException)ex2;
						}
						if (ex2 instanceof ReposException) {
							throw (ReposException)ex2;
						}
						// Anything undeclared goes through Util.wrapException, which hands back
						// the exception a remote caller would see for it.
						throw Util.wrapException(ex2);
					}
					finally {
						// Pairs with the successful preinvoke so the ORB can release the servant,
						// whether the call returned or threw.
						this._servant_postinvoke(so);
					}
				}
			}
		}
		catch (Throwable undeclared) {
			// Catches everything, including the checked RemoteException forms produced above that
			// this method does not declare, and passes each on unchanged. The throw in front tells
			// the compiler the method ends here.
			throw rethrow(undeclared);
		}
	}

	/**
	 * Follows the same protocol as getPackages; only the operation name and the servant method
	 * differ.
	 */
	public Result getPackagesWithParentTables(ConnectionData conData) throws AccessException, ReposException {
		try {
			// retried after a remarshal request or when no local servant is available
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							// This name string and the servant method called at the bottom must
							// name the same operation.
							OutputStream out = (OutputStream)this._request("getPackagesWithParentTables", true);
							out.write_value((Serializable)conData, (connectionDataClass != null ? connectionDataClass : (connectionDataClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
							in = (InputStream)this._invoke(out);
							return (Result)in.read_value((resultClass != null ? resultClass : (resultClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.admin.Result"))));
						}
						catch (ApplicationException ex) {
							in = (InputStream)ex.getInputStream();
							String _id = in.read_string();
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException)in.read_value((accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							}
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException)in.read_value((reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							}
							throw new UnexpectedException(_id);
						}
						catch (RemarshalException remarshalException) {
							continue;
						}
					}
					catch (SystemException ex) {
						throw Util.mapSystemException(ex);
					}
					finally {
						this._releaseReply(in);
					}
				}
				// The servant lookup uses the same operation name as the remote request.
				ServantObject so = this._servant_preinvoke("getPackagesWithParentTables", (adminPackageClass != null ? adminPackageClass : (adminPackageClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.admin.physical.AdminPackage"))));
				if (so != null) {
					try {
						ConnectionData conData2 = (ConnectionData)Util.copyObject(conData, this._orb());
						Result result = ((AdminPackage)so.servant).getPackagesWithParentTables(conData2);
						Result result2 = (Result)Util.copyObject(result, this._orb());
						return result2;
					}
					catch (Throwable ex) {
						Throwable ex2 = (Throwable)Util.copyObject(ex, this._orb());
						if (ex2 instanceof AccessException) {
							throw (AccessException)ex2;
						}
						if (ex2 instanceof ReposException) {
							throw (ReposException)ex2;
						}
						throw Util.wrapException(ex2);
					}
					finally {
						this._servant_postinvoke(so);
					}
				}
			}
		}
		catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Same protocol again, for the getPackagesWithParentTablesOnly operation.
	 */
	public Result getPackagesWithParentTablesOnly(ConnectionData conData) throws AccessException, ReposException {
		try {
			// retried after a remarshal request or when no local servant is available
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							// The server selects its handler by this exact string.
							OutputStream out = (OutputStream)this._request("getPackagesWithParentTablesOnly", true);
							out.write_value((Serializable)conData, (connectionDataClass != null ? connectionDataClass : (connectionDataClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
							in = (InputStream)this._invoke(out);
							return (Result)in.read_value((resultClass != null ? resultClass : (resultClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.admin.Result"))));
						}
						catch (ApplicationException ex) {
							in = (InputStream)ex.getInputStream();
							String _id = in.read_string();
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException)in.read_value((accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							}
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException)in.read_value((reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							}
							throw new UnexpectedException(_id);
						}
						catch (RemarshalException remarshalException) {
							continue;
						}
					}
					catch (SystemException ex) {
						throw Util.mapSystemException(ex);
					}
					finally {
						this._releaseReply(in);
					}
				}
				ServantObject so = this._servant_preinvoke("getPackagesWithParentTablesOnly", (adminPackageClass != null ? adminPackageClass : (adminPackageClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.admin.physical.AdminPackage"))));
				if (so != null) {
					try {
						ConnectionData conData2 = (ConnectionData)Util.copyObject(conData, this._orb());
						// The copied argument, not the caller's object, goes to the servant.
						Result result = ((AdminPackage)so.servant).getPackagesWithParentTablesOnly(conData2);
						Result result2 = (Result)Util.copyObject(result, this._orb());
						return result2;
					}
					catch (Throwable ex) {
						Throwable ex2 = (Throwable)Util.copyObject(ex, this._orb());
						if (ex2 instanceof AccessException) {
							throw (AccessException)ex2;
						}
						if (ex2 instanceof ReposException) {
							throw (ReposException)ex2;
						}
						throw Util.wrapException(ex2);
					}
					finally {
						this._servant_postinvoke(so);
					}
				}
			}
		}
		catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Takes two value arguments: the connection data first, then the package, in the order the
	 * server reads them.
	 */
	public Result commitPackage(ConnectionData conData, ReposPackage pakage) throws AccessException, ReposException {
		try {
			// retried after a remarshal request or when no local servant is available
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream)this._request("commitPackage", true);
							out.write_value((Serializable)conData, (connectionDataClass != null ? connectionDataClass : (connectionDataClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
							// The package follows the connection data. Swapping these two writes
							// would make the server decode each value as the other's type.
							out.write_value((Serializable)pakage, (reposPackageClass != null ? reposPackageClass : (reposPackageClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage"))));
							in = (InputStream)this._invoke(out);
							return (Result)in.read_value((resultClass != null ? resultClass : (resultClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.admin.Result"))));
						}
						catch (ApplicationException ex) {
							in = (InputStream)ex.getInputStream();
							String _id = in.read_string();
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException)in.read_value((accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							}
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException)in.read_value((reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							}
							throw new UnexpectedException(_id);
						}
						catch (RemarshalException remarshalException) {
							continue;
						}
					}
					catch (SystemException ex) {
						throw Util.mapSystemException(ex);
					}
					finally {
						this._releaseReply(in);
					}
				}
				ServantObject so = this._servant_preinvoke("commitPackage", (adminPackageClass != null ? adminPackageClass : (adminPackageClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.admin.physical.AdminPackage"))));
				if (so != null) {
					try {
						// Both arguments are copied in one call, so an object reachable from both
						// stays shared between the copies, as it would after a single remote
						// marshalling.
						Object[] _args = Util.copyObjects(new Object[]{conData, pakage}, this._orb());
						ConnectionData conData2 = (ConnectionData)_args[0];
						ReposPackage pakage2 = (ReposPackage)_args[1];
						Result result = ((AdminPackage)so.servant).commitPackage(conData2, pakage2);
						// Only the Result is copied back; the copied arguments are left with the
						// servant.
						Result result2 = (Result)Util.copyObject(result, this._orb());
						return result2;
					}
					catch (Throwable ex) {
						Throwable ex2 = (Throwable)Util.copyObject(ex, this._orb());
						if (ex2 instanceof AccessException) {
							throw (AccessException)ex2;
						}
						if (ex2 instanceof ReposException) {
							throw (ReposException)ex2;
						}
						throw Util.wrapException(ex2);
					}
					finally {
						this._servant_postinvoke(so);
					}
				}
			}
		}
		catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * One value argument and a Result reply, handled the same way as getPackages.
	 */
	public Result getTablesThatCanHavePackages(ConnectionData conData) throws AccessException, ReposException {
		try {
			// retried after a remarshal request or when no local servant is available
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream)this._request("getTablesThatCanHavePackages", true);
							out.write_value((Serializable)conData, (connectionDataClass != null ? connectionDataClass : (connectionDataClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
							in = (InputStream)this._invoke(out);
							return (Result)in.read_value((resultClass != null ? resultClass : (resultClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.admin.Result"))));
						}
						catch (ApplicationException ex) {
							in = (InputStream)ex.getInputStream();
							String _id = in.read_string();
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException)in.read_value((accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							}
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException)in.read_value((reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							}
							throw new UnexpectedException(_id);
						}
						catch (RemarshalException remarshalException) {
							continue;
						}
					}
					catch (SystemException ex) {
						throw Util.mapSystemException(ex);
					}
					finally {
						this._releaseReply(in);
					}
				}
				// A null servant here sends control back to the loop, just as in the other
				// operations.
				ServantObject so = this._servant_preinvoke("getTablesThatCanHavePackages", (adminPackageClass != null ? adminPackageClass : (adminPackageClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.admin.physical.AdminPackage"))));
				if (so != null) {
					try {
						ConnectionData conData2 = (ConnectionData)Util.copyObject(conData, this._orb());
						Result result = ((AdminPackage)so.servant).getTablesThatCanHavePackages(conData2);
						Result result2 = (Result)Util.copyObject(result, this._orb());
						return result2;
					}
					catch (Throwable ex) {
						Throwable ex2 = (Throwable)Util.copyObject(ex, this._orb());
						if (ex2 instanceof AccessException) {
							throw (AccessException)ex2;
						}
						if (ex2 instanceof ReposException) {
							throw (ReposException)ex2;
						}
						throw Util.wrapException(ex2);
					}
					finally {
						this._servant_postinvoke(so);
					}
				}
			}
		}
		catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Returns a ConnectionData rather than a Result.
	 */
	public ConnectionData deletePackage(ConnectionData conData, ReposPackage pakage) throws AccessException, ReposException {
		try {
			// retried after a remarshal request or when no local servant is available
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream)this._request("deletePackage", true);
							out.write_value((Serializable)conData, (connectionDataClass != null ? connectionDataClass : (connectionDataClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
							out.write_value((Serializable)pakage, (reposPackageClass != null ? reposPackageClass : (reposPackageClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage"))));
							in = (InputStream)this._invoke(out);
							// The reply is decoded with the same cached connectionDataClass that
							// was used for the outgoing argument.
							return (ConnectionData)in.read_value((connectionDataClass != null ? connectionDataClass : (connectionDataClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
						}
						catch (ApplicationException ex) {
							in = (InputStream)ex.getInputStream();
							String _id = in.read_string();
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException)in.read_value((accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							}
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException)in.read_value((reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							}
							throw new UnexpectedException(_id);
						}
						catch (RemarshalException remarshalException) {
							continue;
						}
					}
					catch (SystemException ex) {
						throw Util.mapSystemException(ex);
					}
					finally {
						this._releaseReply(in);
					}
				}
				ServantObject so = this._servant_preinvoke("deletePackage", (adminPackageClass != null ? adminPackageClass : (adminPackageClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.admin.physical.AdminPackage"))));
				if (so != null) {
					try {
						// Both object arguments are copied together, so any sharing between them
						// is kept.
						Object[] _args = Util.copyObjects(new Object[]{conData, pakage}, this._orb());
						ConnectionData conData2 = (ConnectionData)_args[0];
						ReposPackage pakage2 = (ReposPackage)_args[1];
						ConnectionData result = ((AdminPackage)so.servant).deletePackage(conData2, pakage2);
						// The returned ConnectionData is copied so the caller gets an instance
						// separate from the servant's.
						ConnectionData result2 = (ConnectionData)Util.copyObject(result, this._orb());
						return result2;
					}
					catch (Throwable ex) {
						Throwable ex2 = (Throwable)Util.copyObject(ex, this._orb());
						if (ex2 instanceof AccessException) {
							throw (AccessException)ex2;
						}
						if (ex2 instanceof ReposException) {
							throw (ReposException)ex2;
						}
						throw Util.wrapException(ex2);
					}
					finally {
						this._servant_postinvoke(so);
					}
				}
			}
		}
		catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Adds two ints and a flag after the two values, and can additionally fail with
	 * DataAccessException, which is recognised by its own repository id.
	 */
	public QueryResult getPackageData(ConnectionData conData, ReposPackage pakage, int firstColumn, int lastColumn, boolean flg) throws AccessException, DataAccessException, ReposException {
		try {
			// retried after a remarshal request or when no local servant is available
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream)this._request("getPackageData", true);
							out.write_value((Serializable)conData, (connectionDataClass != null ? connectionDataClass : (connectionDataClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
							out.write_value((Serializable)pakage, (reposPackageClass != null ? reposPackageClass : (reposPackageClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage"))));
							// Each int goes out as a 32-bit CORBA long, followed by the boolean,
							// matching the parameter order the server reads.
							out.write_long(firstColumn);
							out.write_long(lastColumn);
							out.write_boolean(flg);
							in = (InputStream)this._invoke(out);
							return (QueryResult)in.read_value((queryResultClass != null ? queryResultClass : (queryResultClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.admin.QueryResult"))));
						}
						catch (ApplicationException ex) {
							in = (InputStream)ex.getInputStream();
							String _id = in.read_string();
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException)in.read_value((accessExceptionClass != null ? accessExceptionClass : (accessExceptionClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							}
							// The three ids differ, so the order of these tests does not change
							// which one matches.
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
								throw (DataAccessException)in.read_value((dataAccessExceptionClass != null ? dataAccessExceptionClass : (dataAccessExceptionClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
							}
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException)in.read_value((reposExceptionClass != null ? reposExceptionClass : (reposExceptionClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							}
							throw new UnexpectedException(_id);
						}
						catch (RemarshalException remarshalException) {
							continue;
						}
					}
					catch (SystemException ex) {
						throw Util.mapSystemException(ex);
					}
					finally {
						this._releaseReply(in);
					}
				}
				ServantObject so = this._servant_preinvoke("getPackageData", (adminPackageClass != null ? adminPackageClass : (adminPackageClass = _AdminPackage_Stub.loadClass("com.torsanor.cmx.server.admin.physical.AdminPackage"))));
				if (so != null) {
					try {
						// Only the two object arguments are copied; the ints and the boolean are
						// already passed by value.
						Object[] _args = Util.copyObjects(new Object[]{conData, pakage}, this._orb());
						ConnectionData conData2 = (ConnectionData)_args[0];
						ReposPackage pakage2 = (ReposPackage)_args[1];
						QueryResult result = ((AdminPackage)so.servant).getPackageData(conData2, pakage2, firstColumn, lastColumn, flg);
						QueryResult result2 = (QueryResult)Util.copyObject(result, this._orb());
						return result2;
					}
					catch (Throwable ex) {
						Throwable ex2 = (Throwable)Util.copyObject(ex, this._orb());
						if (ex2 instanceof AccessException) {
							throw (AccessException)ex2;
						}
						// Checked between the other two, but an exception can match more than one
						// test only if its types are related.
						if (ex2 instanceof DataAccessException) {
							throw (DataAccessException)ex2;
						}
						if (ex2 instanceof ReposException) {
							throw (ReposException)ex2;
						}
						throw Util.wrapException(ex2);
					}
					finally {
						this._servant_postinvoke(so);
					}
				}
			}
		}
		catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Resolves a class by name through Class.forName, which uses this stub's own class loader.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex) {
			// A missing class becomes NoClassDefFoundError, an unchecked Error, so the inline
			// caching expressions need no try block.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	// rethrows any throwable unchanged, bypassing checked exception declarations
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable is thrown as it is.
		// Because T is inferred as RuntimeException at each call site, callers need no throws
		// clause for it.
		throw (T) thrown;
	}
}
