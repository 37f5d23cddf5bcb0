package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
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
 * This is the client stub for AdminData. Every method either sends a CORBA request or, when the
 * target is in the same ORB, calls the servant directly while keeping the copy semantics of a
 * remote call.
 */
public class _AdminData_Stub extends Stub implements AdminData, Remote{

	/**
	 * These fields cache the Class objects used for marshalling. Each one stays null until its
	 * first use and is then filled by class$.
	 */
	static Class class$com$delos$cmx$server$datalayer$ConnectionData;
	static Class class$com$delos$cmx$server$admin$Result;
	static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
	static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
	static Class class$com$delos$cmx$server$admin$AdminData;
	static Class class$com$delos$cmx$server$datalayer$Paging;
	static Class class$com$delos$cmx$server$datalayer$repository$table$ReposPackage;
	static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
	static Class class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject;
	static Class class$java$lang$String;

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.admin.AdminData#getStagingTables(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject, java.lang.String)
	 */
	public Result getStagingTables(ConnectionData connectionData, ReposBaseObject reposObject,
			String value) throws AccessException, ReposException {
		try {
			if (!Util.isLocal(this)) {
				InputStream in = null;
				try {
					try {
						// The second argument, true, asks for a reply, so _invoke below waits for
						// the result or an exception.
						OutputStream out = (OutputStream) _request("getStagingTables", true);
						// Arguments are written in the order of the method signature, and the
						// server reads them in the same order. Each value is written with its
						// declared class, which is loaded once and cached in a static field.
						out.write_value((Serializable) connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
						out.write_value((Serializable) reposObject, (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null) ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
						out.write_value((Serializable) value, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						in = (InputStream) _invoke(out);
						return (Result) in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
					} catch (ApplicationException appEx) {
						in = (InputStream) appEx.getInputStream();
						String id = in.read_string();
						// The repository id read from the reply picks the declared exception to
						// unmarshal. These strings must match the ids the server writes exactly,
						// or the failure arrives as an UnexpectedException.
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
						// An id matching neither declared exception still reaches the caller, but
						// only as an UnexpectedException carrying the id.
						throw new UnexpectedException(id);
					}
				} catch (RemarshalException remarshalEx) {
					// A RemarshalException means the ORB wants the request sent again, so the
					// whole call is repeated with the caller's original arguments. Each retry adds
					// a stack frame, because it is done by recursion.
					return getStagingTables(connectionData, reposObject, value);
				} catch (SystemException sysEx) {
					// CORBA system exceptions are turned into the RMI exception that matches them,
					// so callers only see RMI failures.
					throw Util.mapSystemException(sysEx);
				} finally {
					// The reply stream is released even if reading the result or the exception
					// fails. When the request fails before a reply arrives, in is still null here.
					_releaseReply(in);
				}
			} else {
				ServantObject so = _servant_preinvoke("getStagingTables", (class$com$delos$cmx$server$admin$AdminData != null) ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
				// A null ServantObject means the local servant cannot be used for this call, so
				// the call is repeated. Util.isLocal may then return false and send it over the
				// remote path.
				if (so == null) return getStagingTables(connectionData, reposObject, value);
				try {
					// The local path copies the arguments through the ORB so the servant cannot
					// change the caller's objects, as if they had crossed the wire. The String is
					// passed as is, because strings are immutable.
					Object copy[] = Util.copyObjects(new Object[] { connectionData, reposObject }, _orb());
					connectionData = (ConnectionData)copy[0];
					reposObject = (ReposBaseObject)copy[1];
					// The result is copied as well, so the caller and the servant never share one
					// Result instance.
					return (Result) Util.copyObject(((AdminData) so.servant).getStagingTables(connectionData, reposObject, value), _orb());
				} catch (Throwable thr) {
					// A thrown exception is also copied before it is checked. Only AccessException
					// and ReposException are rethrown as themselves; anything else is wrapped by
					// Util.wrapException.
					Object copy = Util.copyObject(thr, _orb());
					if (copy instanceof AccessException) throw (AccessException) copy;
					if (copy instanceof ReposException) throw (ReposException) copy;
					throw Util.wrapException((Throwable) copy);
				} finally {
					// This always runs after _servant_preinvoke returns a servant, whether the
					// call succeeds or throws. A preinvoke without a matching postinvoke would
					// leave the servant held.
					_servant_postinvoke(so);
				}
			}
		} catch (Throwable thrown) {
			// Every failure on either path, including the unchecked exceptions raised by the ORB,
			// ends here and is passed to rethrow$, so no checked exception escapes that the
			// signature does not declare.
			throw rethrow$(thrown);
		}
	}


	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.admin.AdminData#getHistoryData(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject, java.lang.String, com.torsanor.cmx.server.datalayer.repository.table.ReposPackage, com.torsanor.cmx.server.datalayer.Paging)
	 */
	public Result getHistoryData(ConnectionData connectionData, ReposBaseObject reposObject,
			String value, ReposPackage reposPackage, Paging paging) throws AccessException,
			DataAccessException {
		try {
			if (!Util.isLocal(this)) {
				InputStream in = null;
				try {
					try {
						OutputStream out = (OutputStream) _request("getHistoryData", true);
						out.write_value((Serializable) connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
						out.write_value((Serializable) reposObject, (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null) ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
						out.write_value((Serializable) value, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						out.write_value((Serializable) reposPackage, (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null) ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage : (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));
						out.write_value((Serializable) paging, (class$com$delos$cmx$server$datalayer$Paging != null) ? class$com$delos$cmx$server$datalayer$Paging : (class$com$delos$cmx$server$datalayer$Paging = class$("com.torsanor.cmx.server.datalayer.Paging")));
						in = (InputStream) _invoke(out);
						return (Result) in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
					} catch (ApplicationException appEx) {
						in = (InputStream) appEx.getInputStream();
						String id = in.read_string();
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
						// The ids checked here must follow the throws clause of getHistoryData.
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) throw (DataAccessException) in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
						throw new UnexpectedException(id);
					}
				} catch (RemarshalException remarshalEx) {
					// As in getStagingTables, the call is repeated on request from the ORB, with
					// the caller's original arguments.
					return getHistoryData(connectionData, reposObject, value, reposPackage, paging);
				} catch (SystemException sysEx) {
					throw Util.mapSystemException(sysEx);
				} finally {
					_releaseReply(in);
				}
			} else {
				ServantObject so = _servant_preinvoke("getHistoryData", (class$com$delos$cmx$server$admin$AdminData != null) ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
				// Without a local servant, the call is made again from the start.
				if (so == null) return getHistoryData(connectionData, reposObject, value, reposPackage, paging);
				try {
					// All four non-String arguments are copied together in one call, so objects
					// shared between them are still shared in the copies.
					Object copy[] = Util.copyObjects(new Object[] { connectionData, reposObject, reposPackage, paging }, _orb());
					connectionData = (ConnectionData)copy[0];
					reposObject = (ReposBaseObject)copy[1];
					reposPackage = (ReposPackage)copy[2];
					paging = (Paging)copy[3];
					return (Result) Util.copyObject(((AdminData) so.servant).getHistoryData(connectionData, reposObject, value, reposPackage, paging), _orb());
				} catch (Throwable thr) {
					Object copy = Util.copyObject(thr, _orb());
					if (copy instanceof AccessException) throw (AccessException) copy;
					// On this method the second declared exception is DataAccessException, not
					// ReposException, so a ReposException thrown by the servant gets wrapped.
					if (copy instanceof DataAccessException) throw (DataAccessException) copy;
					throw Util.wrapException((Throwable) copy);
				} finally {
					_servant_postinvoke(so);
				}
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}


	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.admin.AdminData#getMergeHistory(com.torsanor.cmx.server.datalayer.ConnectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject, java.lang.String)
	 */
	public Result getMergeHistory(ConnectionData connectionData, ReposBaseObject reposObject,
			String value) throws AccessException, DataAccessException {
		try {
			if (!Util.isLocal(this)) {
				InputStream in = null;
				try {
					try {
						OutputStream out = (OutputStream) _request("getMergeHistory", true);
						out.write_value((Serializable) connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
						out.write_value((Serializable) reposObject, (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null) ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
						out.write_value((Serializable) value, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						in = (InputStream) _invoke(out);
						return (Result) in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
					} catch (ApplicationException appEx) {
						in = (InputStream) appEx.getInputStream();
						String id = in.read_string();
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) throw (DataAccessException) in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
						throw new UnexpectedException(id);
					}
				} catch (RemarshalException remarshalEx) {
					// This retries the whole call when the ORB asks for it.
					return getMergeHistory(connectionData, reposObject, value);
				} catch (SystemException sysEx) {
					throw Util.mapSystemException(sysEx);
				} finally {
					_releaseReply(in);
				}
			} else {
				ServantObject so = _servant_preinvoke("getMergeHistory", (class$com$delos$cmx$server$admin$AdminData != null) ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
				// This falls back to a fresh call when no local servant is available.
				if (so == null) return getMergeHistory(connectionData, reposObject, value);
				try {
					Object copy[] = Util.copyObjects(new Object[] { connectionData, reposObject }, _orb());
					connectionData = (ConnectionData)copy[0];
					reposObject = (ReposBaseObject)copy[1];
					return (Result) Util.copyObject(((AdminData) so.servant).getMergeHistory(connectionData, reposObject, value), _orb());
				} catch (Throwable thr) {
					Object copy = Util.copyObject(thr, _orb());
					if (copy instanceof AccessException) throw (AccessException) copy;
					// Exceptions that are not declared are wrapped rather than thrown as they are.
					if (copy instanceof DataAccessException) throw (DataAccessException) copy;
					throw Util.wrapException((Throwable) copy);
				} finally {
					_servant_postinvoke(so);
				}
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

}
