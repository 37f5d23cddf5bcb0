package com.torsanor.cmx.server.admin;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;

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
 * RMI-IIOP client stub for AdminLogin. Each method either marshals the call to a remote servant
 * or, when the target is in the same ORB, calls the servant directly after copying arguments,
 * results and exceptions so the caller never shares object state with the servant.
 */
public class _AdminLogin_Stub extends Stub implements AdminLogin, Remote {
	/**
	 * Lazily filled Class handles, resolved through class$ on first use and then reused; a null
	 * field only means the class has not been looked up yet.
	 */
	static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
	static Class class$com$delos$cmx$server$admin$AdminLogin;
	static Class class$com$delos$cmx$server$admin$Result;
	static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
	static Class class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase;
	static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
	static Class class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine;

    public void setSecondaryWorkflowEngine(com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase rdb, com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine rwe) throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.access.DataAccessException, com.torsanor.cmx.server.datalayer.repository.security.AccessException
	{
		try {
			// Retried when the ORB asks for remarshalling or no local servant is available.
			while (true) {
				// Util.isLocal decides the path on every pass, so a retry after a failed local
				// preinvoke can fall through to the remote branch.
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream)_request("setSecondaryWorkflowEngine", true);
							out.write_value((Serializable)rdb, (Class)(class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase"))));
							out.write_value((Serializable)rwe, (Class)(class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine != null ? class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine : (class$com$delos$cmx$server$datalayer$repository$workflow$ReposWorkflowEngine = class$("com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine"))));
							_invoke(out);
							return;
						} catch(ApplicationException ex) {
							in = (InputStream)ex.getInputStream();
							// The first value in a user exception reply is its repository id; the
							// typed exception body follows it and must be read only after the id
							// has been matched.
							String id = in.read_string();
							if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (ReposException)in.read_value((Class)(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							if(id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
								throw (DataAccessException)in.read_value((Class)(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
							if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (AccessException)in.read_value((Class)(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							// Any id not declared by this method is reported as
							// UnexpectedException carrying the id, rather than being read as an
							// unknown value type.
							throw new UnexpectedException(id);
						} catch(RemarshalException ex) {
							// Remarshal restarts the whole call, including a fresh _request, so
							// nothing written to the old output stream is reused.
							continue;
						}
					} catch(SystemException ex) { 
						// CORBA system exceptions are turned into their RemoteException
						// equivalents before reaching the caller.
						throw Util.mapSystemException(ex); 
					} finally {
						// Runs on every exit, including return and rethrow; in is still null when
						// no reply stream was taken, which covers the void success path.
						_releaseReply(in);
					}
				}
				// A null ServantObject means the local servant is unavailable right now, and the
				// loop goes round again instead of failing.
				ServantObject so = _servant_preinvoke("setSecondaryWorkflowEngine", (Class)(class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin"))));
				if(so != null) {
					try {
						// Both arguments are copied in one copyObjects call so that an object
						// reachable from both keeps a single shared copy, as it would over the
						// wire.
						Object args[] = Util.copyObjects(new Object[] {
							rdb,
							rwe
						}, _orb());
						com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase rdb2 = (com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase)args[0];
						com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine rwe2 = (com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine)args[1];
						((AdminLogin)so.servant).setSecondaryWorkflowEngine(rdb2, rwe2);
						return;
					} catch(Throwable ex) {
						// The exception is copied too, so the caller cannot reach servant-side
						// state through it; declared types are rethrown unchanged and anything
						// else is wrapped.
						Object exCopy = Util.copyObject(ex, _orb());
						if(exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
						if(exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
							throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)exCopy;
						if(exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
						throw Util.wrapException((Throwable)exCopy);
					} finally {
						// Pairs with _servant_preinvoke and must run even when the servant throws.
						_servant_postinvoke(so);
					}
				}
			}
		} catch (Throwable undeclared$) {
			// Turns anything outside the declared throws list into an unchecked rethrow at the
			// method boundary; declared exceptions pass through as they are.
			throw rethrow$(undeclared$);
		}
	}

    /**
     * Same call pattern as setSecondaryWorkflowEngine, with one argument and no AccessException in
     * its contract.
     */
    public void updateOrsDatabaseDetails(com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase rdb) throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.access.DataAccessException
	{
		try {
			// Retried when the ORB asks for remarshalling or no local servant is available.
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream)_request("updateOrsDatabaseDetails", true);
							out.write_value((Serializable)rdb, (Class)(class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = class$("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase"))));
							_invoke(out);
							return;
						} catch(ApplicationException ex) {
							in = (InputStream)ex.getInputStream();
							String id = in.read_string();
							if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (ReposException)in.read_value((Class)(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							if(id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
								throw (DataAccessException)in.read_value((Class)(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
							// AccessException is not declared here, so an AccessEx reply id ends
							// up in this branch as unexpected.
							throw new UnexpectedException(id);
						} catch(RemarshalException ex) {
							continue;
						}
					} catch(SystemException ex) { 
						throw Util.mapSystemException(ex); 
					} finally {
						_releaseReply(in);
					}
				}
				ServantObject so = _servant_preinvoke("updateOrsDatabaseDetails", (Class)(class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin"))));
				if(so != null) {
					try {
						// A single argument is copied with copyObject; there is no aliasing
						// between arguments to keep.
						com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase rdb2 = (com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase)Util.copyObject(rdb, _orb());
						((AdminLogin)so.servant).updateOrsDatabaseDetails(rdb2);
						return;
					} catch(Throwable ex) {
						Object exCopy = Util.copyObject(ex, _orb());
						if(exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
						if(exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
							throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)exCopy;
						throw Util.wrapException((Throwable)exCopy);
					} finally {
						_servant_postinvoke(so);
					}
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

    /**
     * Returns a Result. Unlike the void methods, the reply stream is read for the return value, so
     * the stream from _invoke is kept in in and released in finally.
     */
    public Result checkIfUserAssignedTask(List rops, List rtypes) throws ReposException, DataAccessException, AccessException
	{
		try {
			// Retried when the ORB asks for remarshalling or no local servant is available.
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream in = null;
					try {
						try {
							OutputStream out = (OutputStream)_request("checkIfUserAssignedTask", true);
							// The lists are written as abstract objects, since List is an
							// interface and can be carried either as an object reference or as a
							// value.
							Util.writeAbstractObject(out, rops);
							Util.writeAbstractObject(out, rtypes);
							in = (InputStream)_invoke(out);
							// The Result value has to be read before finally releases the reply
							// stream.
							return (Result)in.read_value((Class)(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result"))));
						} catch(ApplicationException ex) {
							in = (InputStream)ex.getInputStream();
							String id = in.read_string();
							if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (ReposException)in.read_value((Class)(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
							if(id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
								throw (DataAccessException)in.read_value((Class)(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
							if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (AccessException)in.read_value((Class)(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
							throw new UnexpectedException(id);
						} catch(RemarshalException ex) {
							continue;
						}
					} catch(SystemException ex) { 
						throw Util.mapSystemException(ex); 
					} finally {
						_releaseReply(in);
					}
				}
				ServantObject so = _servant_preinvoke("checkIfUserAssignedTask", (Class)(class$com$delos$cmx$server$admin$AdminLogin != null ? class$com$delos$cmx$server$admin$AdminLogin : (class$com$delos$cmx$server$admin$AdminLogin = class$("com.torsanor.cmx.server.admin.AdminLogin"))));
				if(so != null) {
					try {
						Object args[] = Util.copyObjects(new Object[] {
							rops,
							rtypes
						}, _orb());
						List rops2 = (List)args[0];
						List rtypes2 = (List)args[1];
						// The servant's Result is copied before it is returned, so local callers
						// get the same by-value behaviour as remote ones.
						return (Result)Util.copyObject(((AdminLogin)so.servant).checkIfUserAssignedTask(rops2, rtypes2), _orb());
					} catch(Throwable ex) {
						Object exCopy = Util.copyObject(ex, _orb());
						if(exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
						if(exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
							throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)exCopy;
						if(exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
						throw Util.wrapException((Throwable)exCopy);
					} finally {
						_servant_postinvoke(so);
					}
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

}
