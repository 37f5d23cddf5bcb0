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

public class _AdminMerge_Stub
	extends
		Stub
	implements
		AdminMerge,
		Remote
{

	/**
	 * Class objects are looked up by name the first time they are needed and cached in these
	 * fields. The lookup is not synchronized, so two threads may both resolve the same class, and
	 * both store the same Class.
	 */
	static Class class$com$delos$cmx$server$datalayer$ConnectionData;
	static Class class$com$delos$cmx$server$admin$Result;
	static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
	static Class class$com$delos$cmx$server$admin$AdminMerge;
	static Class class$com$delos$cmx$server$datalayer$repository$table$ReposPackage;
	static Class class$java$lang$String;
	static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
	static Class class$java$lang$Exception;
	static Class class$com$delos$cmx$server$datalayer$Paging;

	
public  Result getDataComparison(ConnectionData arg0, ReposPackage arg1, String arg2, String arg3) throws Exception {
	// Retried from the top when the ORB raises RemarshalException, so the whole request is rebuilt
	// and resent; every other path leaves the loop by return or throw.
	while(true) { // Used for handling RemarshalExceptions
		try {
			if(!Util.isLocal(this)) {
				InputStream in = null;
				try {
					OutputStream out = (OutputStream) this._request("getDataComparison",true);
					out.write_value((Serializable) arg0,
						class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData :
						(class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))
					);
					out.write_value((Serializable) arg1,
						class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage :
						(class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage"))
					);
					out.write_value((Serializable) arg2,
						class$java$lang$String != null ? class$java$lang$String :
						(class$java$lang$String = class$("java.lang.String"))
					);
					out.write_value((Serializable) arg3,
						class$java$lang$String != null ? class$java$lang$String :
						(class$java$lang$String = class$("java.lang.String"))
					);
					in = (InputStream) this._invoke(out);
					Result __result = (Result) in.read_value(
						class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result :
						(class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))
					);
					return __result;
				} catch(ApplicationException ex) { 
					try {
						in = (InputStream) ex.getInputStream();
						String _id = (String) in.read_string();
						// The repository id read first from the reply picks the exception type;
						// any id not listed becomes an UnexpectedException carrying that id.
						if(_id.equals("IDL:java/lang/Ex:1.0"))
							throw (Exception) in.read_value(
								class$java$lang$Exception != null ? class$java$lang$Exception :
								(class$java$lang$Exception = class$("java.lang.Exception"))
							);
						else
							throw new UnexpectedException(_id);
					} catch(SystemException sysEx) {
						// A SystemException raised while decoding the user exception is mapped to
						// a RemoteException as well.
						throw Util.mapSystemException(sysEx);
					}
				} catch(RemarshalException ex) {
					continue;
				} catch(SystemException ex) { 
					throw Util.mapSystemException(ex);
				} finally { 
					// Runs on every exit, including a remarshal retry, so the reply stream is
					// released before the next attempt; in is still null if the request failed
					// before a reply arrived.
					this._releaseReply(in);
				}
			} else {
                ServantObject so = _servant_preinvoke(
                	"getDataComparison",
                	class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge :
					(class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge"))
				);
                // A null ServantObject means the colocated servant cannot serve this call now, so
                // the loop goes round again and re-checks Util.isLocal, which may now route the
                // call remotely.
                if(so == null) continue;

				try {
					// Local calls still copy the mutable arguments so the servant cannot change
					// the caller's objects, keeping pass-by-value as in a remote call. Only arg0
					// and arg1 are copied; the String arguments are passed through as they are.
					Object copies[] = Util.copyObjects(new Object[]{arg0,arg1}, _orb());
					arg0 = (ConnectionData) copies[0];
					arg1 = (ReposPackage) copies[1];

					// The result is copied too, so the caller never shares an object with the
					// servant.
					return (Result) Util.copyObject(((AdminMerge)so.servant).getDataComparison(arg0,arg1,arg2,arg3), _orb());
				} catch(Throwable ex) {
					// A thrown exception is copied for the same reason before it goes back to the
					// caller.
					Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
					if(exCopy instanceof Exception) {
                    	throw (Exception) exCopy;
					}
                    // A copied Throwable that is not an Exception, such as an Error, is wrapped
                    // here instead of being thrown as it is.
                    throw Util.wrapException(exCopy);
				} finally {
					_servant_postinvoke(so);
				}
			}
		} catch(Throwable ex) {
			// The outer handler passes every Throwable from both branches through rethrow$ before
			// it leaves the method.
			throw rethrow$(ex);
		}
	}
}
/**
 * Same pattern as getDataComparison, but the declared exceptions are DataAccessException and
 * AccessException.
 */
public  Result fetchOrigMatchTreeData(ConnectionData arg0, String arg1, String arg2, int arg3, int arg4, Paging arg5) throws DataAccessException, AccessException {
	while(true) { // Used for handling RemarshalExceptions
		try {
			if(!Util.isLocal(this)) {
				InputStream in = null;
				try {
					OutputStream out = (OutputStream) this._request("fetchOrigMatchTreeData",true);
					out.write_value((Serializable) arg0,
						class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData :
						(class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))
					);
					out.write_value((Serializable) arg1,
						class$java$lang$String != null ? class$java$lang$String :
						(class$java$lang$String = class$("java.lang.String"))
					);
					out.write_value((Serializable) arg2,
						class$java$lang$String != null ? class$java$lang$String :
						(class$java$lang$String = class$("java.lang.String"))
					);
					// Each int is written as an IDL long, which is 32 bits, so values pass through
					// unchanged. The order of the writes must match the order in which the server
					// reads them.
					out.write_long(arg3);
					out.write_long(arg4);
					out.write_value((Serializable) arg5,
						class$com$delos$cmx$server$datalayer$Paging != null ? class$com$delos$cmx$server$datalayer$Paging :
						(class$com$delos$cmx$server$datalayer$Paging = class$("com.torsanor.cmx.server.datalayer.Paging"))
					);
					in = (InputStream) this._invoke(out);
					Result __result = (Result) in.read_value(
						class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result :
						(class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))
					);
					return __result;
				} catch(ApplicationException ex) { 
					try {
						in = (InputStream) ex.getInputStream();
						String _id = (String) in.read_string();
						// The ids are checked in order, DataAccessException first and then
						// AccessException; any other id becomes an UnexpectedException.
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
						throw Util.mapSystemException(sysEx);
					}
				} catch(RemarshalException ex) {
					continue;
				} catch(SystemException ex) { 
					throw Util.mapSystemException(ex);
				} finally { 
					this._releaseReply(in);
				}
			} else {
                ServantObject so = _servant_preinvoke(
                	"fetchOrigMatchTreeData",
                	class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge :
					(class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge"))
				);
                if(so == null) continue;

				try {
					// Only the ConnectionData and Paging arguments are copied for the local call;
					// the Strings and ints are passed as they are.
					Object copies[] = Util.copyObjects(new Object[]{arg0,arg5}, _orb());
					arg0 = (ConnectionData) copies[0];
					arg5 = (Paging) copies[1];

					return (Result) Util.copyObject(((AdminMerge)so.servant).fetchOrigMatchTreeData(arg0,arg1,arg2,arg3,arg4,arg5), _orb());
				} catch(Throwable ex) {
					Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
					// The instanceof checks run in the same order as the id checks in the remote
					// branch, so both paths throw the same declared types.
					if(exCopy instanceof DataAccessException) {
                    	throw (DataAccessException) exCopy;
					} else 					if(exCopy instanceof AccessException) {
                    	throw (AccessException) exCopy;
					}
                    throw Util.wrapException(exCopy);
				} finally {
					_servant_postinvoke(so);
				}
			}
		} catch(Throwable ex) {
			throw rethrow$(ex);
		}
	}
}
/**
 * Same pattern again, with three String arguments after the ConnectionData.
 */
public  Result getOrigMatchTreeElementIndex(ConnectionData arg0, String arg1, String arg2, String arg3) throws DataAccessException, AccessException {
	while(true) { // Used for handling RemarshalExceptions
		try {
			if(!Util.isLocal(this)) {
				InputStream in = null;
				try {
					OutputStream out = (OutputStream) this._request("getOrigMatchTreeElementIndex",true);
					out.write_value((Serializable) arg0,
						class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData :
						(class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))
					);
					out.write_value((Serializable) arg1,
						class$java$lang$String != null ? class$java$lang$String :
						(class$java$lang$String = class$("java.lang.String"))
					);
					out.write_value((Serializable) arg2,
						class$java$lang$String != null ? class$java$lang$String :
						(class$java$lang$String = class$("java.lang.String"))
					);
					out.write_value((Serializable) arg3,
						class$java$lang$String != null ? class$java$lang$String :
						(class$java$lang$String = class$("java.lang.String"))
					);
					in = (InputStream) this._invoke(out);
					Result __result = (Result) in.read_value(
						class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result :
						(class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))
					);
					return __result;
				} catch(ApplicationException ex) { 
					try {
						in = (InputStream) ex.getInputStream();
						String _id = (String) in.read_string();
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
						throw Util.mapSystemException(sysEx);
					}
				} catch(RemarshalException ex) {
					continue;
				} catch(SystemException ex) { 
					throw Util.mapSystemException(ex);
				} finally { 
					this._releaseReply(in);
				}
			} else {
                ServantObject so = _servant_preinvoke(
                	"getOrigMatchTreeElementIndex",
                	class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge :
					(class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge"))
				);
                if(so == null) continue;

				try {
					// Only ConnectionData is copied here, since every other argument is a String.
					arg0 = (ConnectionData) Util.copyObject(arg0, _orb());

					return (Result) Util.copyObject(((AdminMerge)so.servant).getOrigMatchTreeElementIndex(arg0,arg1,arg2,arg3), _orb());
				} catch(Throwable ex) {
					Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
					if(exCopy instanceof DataAccessException) {
                    	throw (DataAccessException) exCopy;
					} else 					if(exCopy instanceof AccessException) {
                    	throw (AccessException) exCopy;
					}
                    throw Util.wrapException(exCopy);
				} finally {
					_servant_postinvoke(so);
				}
			}
		} catch(Throwable ex) {
			throw rethrow$(ex);
		}
	}
}
}
