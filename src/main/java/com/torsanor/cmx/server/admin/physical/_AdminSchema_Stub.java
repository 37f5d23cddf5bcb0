package com.torsanor.cmx.server.admin.physical;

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
 * Client-side RMI-IIOP stub for AdminSchema. Each method takes a remote path that marshals over
 * IIOP, or a local path that calls the servant in the same ORB directly, and both paths keep
 * pass-by-value semantics.
 */
public class _AdminSchema_Stub extends Stub implements AdminSchema, Remote {

	/**
	 * Repository IDs this stub claims to support. The ORB matches these against the target
	 * object's type, so the string must stay in step with the AdminSchema interface.
	 */
	private static final String[] _type_ids = {
		"RMI:com.torsanor.cmx.server.admin.physical.AdminSchema:0000000000000000"
	};

	public String[] _ids() {
		return _type_ids;
	}

	/**
	 * Lazily cached Class objects, filled on first use through class$ to avoid a lookup per call.
	 * A racy double fill is harmless because both threads store the same Class.
	 */
	static Class class$com$delos$cmx$server$admin$physical$AdminSchema;
	static Class class$java$lang$String;
	static Class class$com$delos$cmx$server$datalayer$ConnectionData;
	static Class class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject;
	static Class class$com$delos$cmx$server$datalayer$repository$table$ReposTable;
	static Class class$com$delos$cmx$server$datalayer$repository$table$ReposColumn;
	static Class class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint;
	static Class class$java$util$List;
	static Class class$com$delos$cmx$server$admin$Result;
	static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
	static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
	static Class class$com$delos$cmx$server$datalayer$TableType;
	static Class class$java$sql$SQLException;
	static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;

	/**
	 * @inheritDoc
	 */
	public com.torsanor.cmx.server.admin.Result getAllTables(com.torsanor.cmx.server.datalayer.ConnectionData connectionData) throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException 
	{
		try {
			// The loop exists only for retries. RemarshalException, or a null servant in the local
			// path, restarts the call from the top, and every other path returns or throws.
			while (true) {
				// Util.isLocal is checked again on each pass, so a retry may switch between the
				// remote and local paths.
				if (!Util.isLocal(this)) {
					// in starts as null so the finally block can release the reply even when
					// _request or _invoke fails before a reply exists.
					InputStream in = null;
					try {
						// The true argument means a response is expected. Arguments must be
						// written in the same order the server skeleton reads them.
						OutputStream out = (OutputStream)_request("getAllTables", true);
						// The argument goes out as a valuetype, so the server receives a copy and
						// never the caller's instance.
						out.write_value((java.io.Serializable)connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
						in = (InputStream)_invoke(out);
						com.torsanor.cmx.server.admin.Result __result = (com.torsanor.cmx.server.admin.Result)in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
						return __result;
					} catch (ApplicationException e) {
						// A declared exception arrives as a repository ID string followed by the
						// marshalled value. The ID picks the Java type to read, and an ID that
						// matches neither declared exception becomes UnexpectedException.
						try {
							in = (InputStream)e.getInputStream();
							String _id = in.read_string();
							// These IDs use the IDL-mangled form (ReposEx, AccessEx), which is not
							// the Java class name. They must match what the server writes.
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							throw new UnexpectedException(_id);
						} catch (SystemException ex) {
							throw Util.mapSystemException(ex);
						}
					} catch (RemarshalException e) {
						// RemarshalException asks for the request to be sent again, for example
						// after a location forward. The finally block has already released this
						// reply.
						continue;
					} catch (SystemException e) {
						throw Util.mapSystemException(e);
					} finally {
						// This runs on every exit, including return and continue, so the reply
						// stream is always handed back to the ORB.
						_releaseReply(in);
					}
				} else {
					ServantObject _so = _servant_preinvoke("getAllTables", (class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
					// A null ServantObject means the ORB will not allow a local call for this
					// invocation, so the loop retries and isLocal may now send it remote.
					if (_so == null)
						continue;
					try {
						// Copying the argument through the ORB gives the servant its own instance,
						// as a remote call would. Changes the servant makes are therefore not seen
						// by the caller.
						com.torsanor.cmx.server.datalayer.ConnectionData connectionData_copy = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(connectionData, _orb());
						com.torsanor.cmx.server.admin.Result __result = ((com.torsanor.cmx.server.admin.physical.AdminSchema)_so.servant).getAllTables(connectionData_copy);
						// The result is copied as well, so the caller cannot share mutable state
						// with the servant.
						return (com.torsanor.cmx.server.admin.Result)Util.copyObject(__result, _orb());
					} catch (Throwable ex) {
						// The exception is copied before it is rethrown, keeping the same
						// isolation for thrown objects. Declared types are rethrown as they are,
						// and anything else is wrapped by Util.wrapException.
						Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
						if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
						if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
						throw Util.wrapException(exCopy);
					} finally {
						// This must pair with _servant_preinvoke on every exit path, or the ORB
						// keeps the servant invocation open.
						_servant_postinvoke(_so);
					}
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * @inheritDoc
	 */
	public com.torsanor.cmx.server.admin.Result getTopLevelTables(com.torsanor.cmx.server.datalayer.ConnectionData connectionData) throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException 
	{
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						OutputStream out = (OutputStream)_request("getTopLevelTables", true);
						out.write_value((java.io.Serializable)connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
						in = (InputStream)_invoke(out);
						com.torsanor.cmx.server.admin.Result __result = (com.torsanor.cmx.server.admin.Result)in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
						return __result;
					} catch (ApplicationException e) {
						try {
							in = (InputStream)e.getInputStream();
							String _id = in.read_string();
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							throw new UnexpectedException(_id);
						} catch (SystemException ex) {
							throw Util.mapSystemException(ex);
						}
					} catch (RemarshalException e) {
						continue;
					} catch (SystemException e) {
						throw Util.mapSystemException(e);
					} finally {
						_releaseReply(in);
					}
				} else {
					ServantObject _so = _servant_preinvoke("getTopLevelTables", (class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
					if (_so == null)
						continue;
					try {
						com.torsanor.cmx.server.datalayer.ConnectionData connectionData_copy = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(connectionData, _orb());
						com.torsanor.cmx.server.admin.Result __result = ((com.torsanor.cmx.server.admin.physical.AdminSchema)_so.servant).getTopLevelTables(connectionData_copy);
						return (com.torsanor.cmx.server.admin.Result)Util.copyObject(__result, _orb());
					} catch (Throwable ex) {
						Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
						if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
						if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
						throw Util.wrapException(exCopy);
					} finally {
						_servant_postinvoke(_so);
					}
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * @inheritDoc
	 */
	public com.torsanor.cmx.server.admin.Result getTableWithRelatedObjects(com.torsanor.cmx.server.datalayer.ConnectionData connectionData, java.lang.String tableName) throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException 
	{
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						OutputStream out = (OutputStream)_request("getTableWithRelatedObjects", true);
						out.write_value((java.io.Serializable)connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
						// tableName is written after connectionData. The server reads them in the
						// same order, so reordering these writes breaks the call, and a null
						// String is marshalled as a null value.
						out.write_value((java.io.Serializable)tableName, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						in = (InputStream)_invoke(out);
						com.torsanor.cmx.server.admin.Result __result = (com.torsanor.cmx.server.admin.Result)in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
						return __result;
					} catch (ApplicationException e) {
						try {
							in = (InputStream)e.getInputStream();
							String _id = in.read_string();
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							throw new UnexpectedException(_id);
						} catch (SystemException ex) {
							throw Util.mapSystemException(ex);
						}
					} catch (RemarshalException e) {
						continue;
					} catch (SystemException e) {
						throw Util.mapSystemException(e);
					} finally {
						_releaseReply(in);
					}
				} else {
					ServantObject _so = _servant_preinvoke("getTableWithRelatedObjects", (class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
					if (_so == null)
						continue;
					try {
						com.torsanor.cmx.server.datalayer.ConnectionData connectionData_copy = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(connectionData, _orb());
						// tableName is passed to the servant without a copy, unlike
						// connectionData. Only connectionData goes through copyObject here.
						com.torsanor.cmx.server.admin.Result __result = ((com.torsanor.cmx.server.admin.physical.AdminSchema)_so.servant).getTableWithRelatedObjects(connectionData_copy, tableName);
						return (com.torsanor.cmx.server.admin.Result)Util.copyObject(__result, _orb());
					} catch (Throwable ex) {
						Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
						if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
						if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
						throw Util.wrapException(exCopy);
					} finally {
						_servant_postinvoke(_so);
					}
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

}
