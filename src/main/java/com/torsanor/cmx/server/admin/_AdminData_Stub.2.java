package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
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

public class _AdminData_Stub extends Stub implements AdminData, Remote
{
	/**
	 * Sends the four values to the server by value and returns its Result, or makes a copying
	 * local call when the target object lives in this ORB.
	 */
	public Result getData(ConnectionData a1, SelectStatementBuilder a2, ReposPackage a3, Paging a4) throws AccessException, DataAccessException
	{
		try {
			// remarshal requests and missing local servants retry the call
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream) this._request("getData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_util_database_sql_SelectStatementBuilder__com_torsanor_cmx_server_datalayer_repository_table_ReposPackage__com_torsanor_cmx_server_datalayer_Paging", true);
							// The values are written in parameter order; the server-side skeleton
							// reads them back in the same order, so the write order must not
							// change.
							out.write_value((Serializable) a1, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
							out.write_value((Serializable) a2, class$com$delos$util$database$sql$SelectStatementBuilder != null ? class$com$delos$util$database$sql$SelectStatementBuilder: (class$com$delos$util$database$sql$SelectStatementBuilder = class$("com.torsanor.util.database.sql.SelectStatementBuilder")));
							out.write_value((Serializable) a3, class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage: (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));
							out.write_value((Serializable) a4, class$com$delos$cmx$server$datalayer$Paging != null ? class$com$delos$cmx$server$datalayer$Paging: (class$com$delos$cmx$server$datalayer$Paging = class$("com.torsanor.cmx.server.datalayer.Paging")));
							in = (InputStream) this._invoke(out);
							return (Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result: (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
						} catch (ApplicationException ex0) {
							in = (InputStream) ex0.getInputStream();
							String id = in.read_string();
							// The ids compared here are the repository ids the server writes for
							// its declared exceptions; renaming or moving either exception class
							// changes its id and sends that exception to UnexpectedException
							// instead.
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException: (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
								throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException: (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							else
								throw new UnexpectedException(id);
						} catch (RemarshalException ex) {
							continue;
						}
					} catch (SystemException ex) {
						// CORBA system exceptions are turned into RMI RemoteException subclasses
						// so callers see only the RMI exception model.
						throw Util.mapSystemException(ex);
					} finally {
						// The reply stream is released on every exit, including a remarshal retry;
						// in stays null when no reply was read.
						this._releaseReply(in);
					}
				} else {
					// A null servant means the local object cannot serve this call right now, so
					// the loop goes round and tries again, possibly over the remote path.
					ServantObject so = this._servant_preinvoke("getData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_util_database_sql_SelectStatementBuilder__com_torsanor_cmx_server_datalayer_repository_table_ReposPackage__com_torsanor_cmx_server_datalayer_Paging", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData: (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
					if (so != null){
						try {
							// Arguments are copied through the ORB so the local servant gets the
							// same pass-by-value semantics as a remote caller and cannot change
							// the caller's objects.
							Object as[] = Util.copyObjects(new Object[] {
								a1, a2, a3, a4 }, _orb());
							com.torsanor.cmx.server.datalayer.ConnectionData arg1;
							arg1 = (com.torsanor.cmx.server.datalayer.ConnectionData) as[0];
							com.torsanor.util.database.sql.SelectStatementBuilder arg2;
							arg2 = (com.torsanor.util.database.sql.SelectStatementBuilder) as[1];
							com.torsanor.cmx.server.datalayer.repository.table.ReposPackage arg3;
							arg3 = (com.torsanor.cmx.server.datalayer.repository.table.ReposPackage) as[2];
							com.torsanor.cmx.server.datalayer.Paging arg4;
							arg4 = (com.torsanor.cmx.server.datalayer.Paging) as[3];
							com.torsanor.cmx.server.admin.Result result;
							result = (com.torsanor.cmx.server.admin.Result) ((AdminData) so.servant).getData(arg1, arg2, arg3, arg4);
							// The result is copied for the same reason, so the caller never shares
							// state with the servant.
							return (com.torsanor.cmx.server.admin.Result) Util.copyObject(result, _orb());
						} catch (Throwable ex) {
							// The thrown exception is copied before its type is checked, so a
							// declared exception reaches the caller as a copy, never the servant's
							// own instance.
							Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
							if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
								throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) exCopy;
							if (exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
								throw (com.torsanor.cmx.server.datalayer.access.DataAccessException) exCopy;
							// Anything other than the two declared exceptions is wrapped, so an
							// unchecked error from the servant comes back as a remote-style
							// exception.
							throw Util.wrapException(exCopy);
						} finally {
							// Post-invoke runs on every exit, including a return or a throw, to
							// pair with the pre-invoke above.
							this._servant_postinvoke(so);
						}
					}
					else
						continue;
				}
			}
		} catch (Throwable undeclared$) {
			// Any throwable that escapes the declared exceptions and mapped system exceptions goes
			// through rethrow$ on its way out.
			throw rethrow$(undeclared$);
		}
	}
	/**
	 * Class objects are filled in lazily on first use and then reused; a null means the class has
	 * not been loaded yet.
	 */
	static Class class$com$delos$cmx$server$datalayer$ConnectionData;
	static Class class$com$delos$util$database$sql$SelectStatementBuilder;
	static Class class$com$delos$cmx$server$admin$Result;
	/**
	 * The exception class is resolved and cached here only when a reply carries its repository id
	 * or a local call throws it; no other path touches it.
	 */
	static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
	static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
	static Class class$com$delos$cmx$server$admin$AdminData;
	static Class class$com$delos$cmx$server$datalayer$Paging;
	static Class class$com$delos$cmx$server$datalayer$repository$table$ReposPackage;

	/**
	 * Same remote and local dispatch as getData, with three int values and a flag sent as
	 * primitives after the three objects.
	 */
	public QueryResult queryData(ConnectionData a1, SelectStatementBuilder a2, ReposPackage a3, int a4, int a5, boolean a6) throws AccessException, DataAccessException
	{
		try {
			// remarshal requests and missing local servants retry the call
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							// The operation name encodes the Java parameter types; a Java int goes
							// over IDL as long, so changing the signature changes this name on
							// both sides.
							OutputStream out = (OutputStream) this._request("queryData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_util_database_sql_SelectStatementBuilder__com_torsanor_cmx_server_datalayer_repository_table_ReposPackage__long__long__boolean", true);
							out.write_value((Serializable) a1, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
							out.write_value((Serializable) a2, class$com$delos$util$database$sql$SelectStatementBuilder != null ? class$com$delos$util$database$sql$SelectStatementBuilder: (class$com$delos$util$database$sql$SelectStatementBuilder = class$("com.torsanor.util.database.sql.SelectStatementBuilder")));
							out.write_value((Serializable) a3, class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage: (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));
							// The primitives are written after the objects, matching the parameter
							// order that the server reads.
							out.write_long(a4);
							out.write_long(a5);
							out.write_boolean(a6);
							in = (InputStream) this._invoke(out);
							return (QueryResult) in.read_value(class$com$delos$cmx$server$admin$QueryResult != null ? class$com$delos$cmx$server$admin$QueryResult: (class$com$delos$cmx$server$admin$QueryResult = class$("com.torsanor.cmx.server.admin.QueryResult")));
						} catch (ApplicationException ex0) {
							in = (InputStream) ex0.getInputStream();
							String id = in.read_string();
							if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException: (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
								throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException: (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							else
								throw new UnexpectedException(id);
						} catch (RemarshalException ex) {
							continue;
						}
					} catch (SystemException ex) {
						throw Util.mapSystemException(ex);
					} finally {
						this._releaseReply(in);
					}
				} else {
					ServantObject so = this._servant_preinvoke("queryData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_util_database_sql_SelectStatementBuilder__com_torsanor_cmx_server_datalayer_repository_table_ReposPackage__long__long__boolean", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData: (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
					if (so != null){
						try {
							// Only the object arguments are copied; the ints and the boolean are
							// already passed by value.
							Object as[] = Util.copyObjects(new Object[] {
								a1, a2, a3 }, _orb());
							com.torsanor.cmx.server.datalayer.ConnectionData arg1;
							arg1 = (com.torsanor.cmx.server.datalayer.ConnectionData) as[0];
							com.torsanor.util.database.sql.SelectStatementBuilder arg2;
							arg2 = (com.torsanor.util.database.sql.SelectStatementBuilder) as[1];
							com.torsanor.cmx.server.datalayer.repository.table.ReposPackage arg3;
							arg3 = (com.torsanor.cmx.server.datalayer.repository.table.ReposPackage) as[2];
							com.torsanor.cmx.server.admin.QueryResult result;
							result = (com.torsanor.cmx.server.admin.QueryResult) ((AdminData) so.servant).queryData(arg1, arg2, arg3, a4, a5, a6);
							return (com.torsanor.cmx.server.admin.QueryResult) Util.copyObject(result, _orb());
						} catch (Throwable ex) {
							Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
							if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
								throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) exCopy;
							if (exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
								throw (com.torsanor.cmx.server.datalayer.access.DataAccessException) exCopy;
							throw Util.wrapException(exCopy);
						} finally {
							this._servant_postinvoke(so);
						}
					}
					else
						continue;
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
	static Class class$com$delos$cmx$server$admin$QueryResult;
}
