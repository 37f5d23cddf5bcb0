/*
 * Client-side RMI-IIOP proxy for the AdminCleanseDaemon remote interface. Each interface method
 * either marshals its arguments into a CORBA request and unmarshals the reply, or, when the
 * servant lives in the same ORB, calls it directly on copies of the arguments. Remote failures are
 * translated: user exceptions arrive as ApplicationException and are matched by repository id to
 * the declared types, system exceptions become RemoteException, and RemarshalException starts the
 * call over. All methods share static Class fields that classForName fills on first use. Every
 * method ends in a catch-all that rethrows through rethrow, so checked RemoteExceptions escape
 * without being declared.
 */
package com.torsanor.cmx.server.admin.cleanse;

import java.io.Serializable;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Extends javax.rmi.CORBA.Stub, which supplies the _request, _invoke, _releaseReply,
 * _servant_preinvoke, _servant_postinvoke and _orb calls every method below depends on.
 */
public class _AdminCleanseDaemon_Stub extends javax.rmi.CORBA.Stub
	implements com.torsanor.cmx.server.admin.cleanse.AdminCleanseDaemon, java.rmi.Remote
{
	/**
	 * Repository id of the one interface this stub stands for; the ORB reads it through _ids when
	 * matching this object against an expected type.
	 */
	private static final String[] _type_ids = {
		"RMI:com.torsanor.cmx.server.admin.cleanse.AdminCleanseDaemon:0000000000000000"
	};

	/**
	 * Hands back the shared static array itself on every call, not a copy.
	 */
	public String[] _ids ()
	{
		return _type_ids;
	}

	/**
	 * Sends the connection data and a server list to the daemon and returns its Result; the other
	 * five methods follow the same steps and differ only in the arguments written and the
	 * exceptions recognised.
	 */
	public com.torsanor.cmx.server.admin.Result commitCleanseDaemons(com.torsanor.cmx.server.datalayer.ConnectionData connectionData, java.util.List servers) throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException
	{
		try
		{
			// isLocal is true only when the delegate finds the servant inside this ORB; otherwise
			// the call always goes over the wire.
			if (!Util.isLocal(this))
			{
				// Declared outside the inner try so the finally block can release the reply
				// stream, whether it came from a normal reply or from an ApplicationException.
				InputStream in = null;
				try
				{
					try
					{
						// The true flag asks for a reply; arguments must be written in the order
						// the server side reads them, connectionData first.
						OutputStream out = (OutputStream) this._request("commitCleanseDaemons",true);
						// ConnectionData goes as a value type; the ternary resolves its class once
						// and stores it in the static cache for every later call.
						out.write_value((Serializable)connectionData,classConnectionData != null ? classConnectionData : (classConnectionData = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
						// The List is an abstract-interface type, so writeAbstractObject decides
						// per object whether to send it as an object reference or as a value.
						Util.writeAbstractObject(out,servers);
						in = (InputStream) this._invoke(out);
						// The reply body is read as a value of the cached Result class and cast to
						// the declared return type.
						return (com.torsanor.cmx.server.admin.Result)in.read_value(classResult != null ? classResult : (classResult = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.admin.Result")));
					}
					catch (ApplicationException ex)
					{
						in = (InputStream) ex.getInputStream();
						// A user-exception reply begins with the repository id of the exception,
						// which must be read before the exception body.
						String id = in.read_string();
						// Ids are compared as exact strings; an exception raised under any other
						// id ends up as UnexpectedException carrying that id.
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value(classReposException != null ? classReposException : (classReposException = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.ReposException")));
						else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)in.read_value(classAccessException != null ? classAccessException : (classAccessException = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
						// UnexpectedException is a RemoteException, which this method does not
						// declare, so it leaves through the outer catch and rethrow.
						throw new UnexpectedException(id);
					}
					catch (RemarshalException rm)
					{
						// RemarshalException means the ORB wants the request sent again, as after
						// a location forward; the recursive call starts over from the isLocal
						// check and recurses for as long as remarshal is signalled.
						return commitCleanseDaemons(connectionData,servers);
					}
				}
				catch (SystemException ex)
				{
					// Converts the CORBA system exception into RemoteException or a subclass,
					// which the outer catch then lets through.
					throw Util.mapSystemException(ex);
				}
				finally
				{
					// Runs on success and failure alike to hand the reply stream back to the ORB;
					// in is still null here if the request failed before any reply arrived.
					this._releaseReply(in);
				}
			}
			else
			{
				// Returns null when no local servant is available for this operation; the class
				// passed is the type the servant is expected to implement.
				ServantObject so = _servant_preinvoke("commitCleanseDaemons",classAdminCleanseDaemon != null ? classAdminCleanseDaemon : (classAdminCleanseDaemon = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.admin.cleanse.AdminCleanseDaemon")));
				if (so != null)
				{
					try
					{
						// copyObjects copies both arguments in one pass, so an object shared
						// between them stays shared in the copies and the servant gets the same
						// pass-by-value view a remote call would give.
						Object args[] = Util.copyObjects(new Object[]{connectionData,servers},_orb());
						com.torsanor.cmx.server.datalayer.ConnectionData connectionData_copy = (com.torsanor.cmx.server.datalayer.ConnectionData)args[0];
						java.util.List servers_copy = (java.util.List)args[1];
						// The servant works only on the copies, so changes it makes to them never
						// reach the caller's objects.
						com.torsanor.cmx.server.admin.Result _result = ((com.torsanor.cmx.server.admin.cleanse.AdminCleanseDaemon)so.servant).commitCleanseDaemons(connectionData_copy,servers_copy);
						// The result is copied as well, so the caller cannot reach objects the
						// servant still holds.
						return (com.torsanor.cmx.server.admin.Result)Util.copyObject(_result,_orb());
					}
					catch (Throwable ex)
					{
						// Exceptions are copied like results before being examined; declared types
						// are rethrown as they are and everything else goes to wrapException.
						Throwable ex_copy = (Throwable)Util.copyObject(ex,_orb());
						if (ex_copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException)ex_copy;
						if (ex_copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)ex_copy;
						// wrapException gives back the client-side exception a remote call would
						// raise for this throwable, for example a ServerException around a
						// RemoteException.
						throw Util.wrapException(ex_copy);
					}
					finally
					{
						// Pairs with the successful _servant_preinvoke above and runs even when
						// the servant throws.
						_servant_postinvoke(so);
					}
				}
			}
			//한번 더 실행
			return commitCleanseDaemons(connectionData,servers);
		}
		catch (Throwable undeclared)
		{
			// Every throwable reaching here, declared or not, is rethrown unchanged.
			throw rethrow(undeclared);
		}
	}

	/**
	 * Commits a single server record and returns the Result; unlike commitCleanseDaemons both
	 * arguments are written as value types.
	 */
	public com.torsanor.cmx.server.admin.Result commitCleanseDaemon(com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer server) throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException
	{
		try
		{
			// Same local-or-remote split as commitCleanseDaemons.
			if (!Util.isLocal(this))
			{
				InputStream in = null;
				try
				{
					try
					{
						OutputStream out = (OutputStream) this._request("commitCleanseDaemon",true);
						out.write_value((Serializable)connectionData,classConnectionData != null ? classConnectionData : (classConnectionData = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
						// The server record follows connectionData, written as a value of its own
						// cached class.
						out.write_value((Serializable)server,classReposCleanseMatchServer != null ? classReposCleanseMatchServer : (classReposCleanseMatchServer = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer")));
						in = (InputStream) this._invoke(out);
						return (com.torsanor.cmx.server.admin.Result)in.read_value(classResult != null ? classResult : (classResult = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.admin.Result")));
					}
					catch (ApplicationException ex)
					{
						in = (InputStream) ex.getInputStream();
						String id = in.read_string();
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value(classReposException != null ? classReposException : (classReposException = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.ReposException")));
						else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)in.read_value(classAccessException != null ? classAccessException : (classAccessException = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
						throw new UnexpectedException(id);
					}
					catch (RemarshalException rm)
					{
						// Retries the whole call when the ORB asks to remarshal.
						return commitCleanseDaemon(connectionData,server);
					}
				}
				catch (SystemException ex)
				{
					throw Util.mapSystemException(ex);
				}
				finally
				{
					this._releaseReply(in);
				}
			}
			else
			{
				// On a null ServantObject the code skips the local block and falls through to the
				// retry below.
				ServantObject so = _servant_preinvoke("commitCleanseDaemon",classAdminCleanseDaemon != null ? classAdminCleanseDaemon : (classAdminCleanseDaemon = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.admin.cleanse.AdminCleanseDaemon")));
				if (so != null)
				{
					try
					{
						Object args[] = Util.copyObjects(new Object[]{connectionData,server},_orb());
						com.torsanor.cmx.server.datalayer.ConnectionData connectionData_copy = (com.torsanor.cmx.server.datalayer.ConnectionData)args[0];
						com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer server_copy = (com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer)args[1];
						com.torsanor.cmx.server.admin.Result _result = ((com.torsanor.cmx.server.admin.cleanse.AdminCleanseDaemon)so.servant).commitCleanseDaemon(connectionData_copy,server_copy);
						return (com.torsanor.cmx.server.admin.Result)Util.copyObject(_result,_orb());
					}
					catch (Throwable ex)
					{
						Throwable ex_copy = (Throwable)Util.copyObject(ex,_orb());
						if (ex_copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException)ex_copy;
						if (ex_copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)ex_copy;
						throw Util.wrapException(ex_copy);
					}
					finally
					{
						_servant_postinvoke(so);
					}
				}
			}
			// Reached only when the call is local but preinvoke gave no servant; the method starts
			// again from the isLocal check, with no bound on repeats.
			return commitCleanseDaemon(connectionData,server);
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	}

	/**
	 * Removes a server record; unlike the other methods it returns a ConnectionData, read back
	 * from the reply as a value type.
	 */
	public com.torsanor.cmx.server.datalayer.ConnectionData deleteCleanseDaemon(com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer server) throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException
	{
		try
		{
			if (!Util.isLocal(this))
			{
				InputStream in = null;
				try
				{
					try
					{
						OutputStream out = (OutputStream) this._request("deleteCleanseDaemon",true);
						out.write_value((Serializable)connectionData,classConnectionData != null ? classConnectionData : (classConnectionData = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
						out.write_value((Serializable)server,classReposCleanseMatchServer != null ? classReposCleanseMatchServer : (classReposCleanseMatchServer = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer")));
						in = (InputStream) this._invoke(out);
						// The same cached classConnectionData serves both for the argument and for
						// reading the reply.
						return (com.torsanor.cmx.server.datalayer.ConnectionData)in.read_value(classConnectionData != null ? classConnectionData : (classConnectionData = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
					}
					catch (ApplicationException ex)
					{
						in = (InputStream) ex.getInputStream();
						String id = in.read_string();
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value(classReposException != null ? classReposException : (classReposException = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.ReposException")));
						else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)in.read_value(classAccessException != null ? classAccessException : (classAccessException = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
						throw new UnexpectedException(id);
					}
					catch (RemarshalException rm)
					{
						// Remarshal retry with the same two arguments.
						return deleteCleanseDaemon(connectionData,server);
					}
				}
				catch (SystemException ex)
				{
					throw Util.mapSystemException(ex);
				}
				finally
				{
					this._releaseReply(in);
				}
			}
			else
			{
				ServantObject so = _servant_preinvoke("deleteCleanseDaemon",classAdminCleanseDaemon != null ? classAdminCleanseDaemon : (classAdminCleanseDaemon = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.admin.cleanse.AdminCleanseDaemon")));
				if (so != null)
				{
					try
					{
						// Both arguments are copied together so aliasing between them is kept.
						Object args[] = Util.copyObjects(new Object[]{connectionData,server},_orb());
						com.torsanor.cmx.server.datalayer.ConnectionData connectionData_copy = (com.torsanor.cmx.server.datalayer.ConnectionData)args[0];
						com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer server_copy = (com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer)args[1];
						com.torsanor.cmx.server.datalayer.ConnectionData _result = ((com.torsanor.cmx.server.admin.cleanse.AdminCleanseDaemon)so.servant).deleteCleanseDaemon(connectionData_copy,server_copy);
						// The returned ConnectionData is copied before the caller sees it.
						return (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(_result,_orb());
					}
					catch (Throwable ex)
					{
						Throwable ex_copy = (Throwable)Util.copyObject(ex,_orb());
						if (ex_copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException)ex_copy;
						if (ex_copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)ex_copy;
						throw Util.wrapException(ex_copy);
					}
					finally
					{
						_servant_postinvoke(so);
					}
				}
			}
			// Local call with no usable servant falls back to a fresh attempt.
			return deleteCleanseDaemon(connectionData,server);
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	}

	/**
	 * Takes only connection data, so only one argument is written and copied.
	 */
	public com.torsanor.cmx.server.admin.Result getAllCleanseDaemons(com.torsanor.cmx.server.datalayer.ConnectionData connectionData) throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException
	{
		try
		{
			if (!Util.isLocal(this))
			{
				InputStream in = null;
				try
				{
					try
					{
						OutputStream out = (OutputStream) this._request("getAllCleanseDaemons",true);
						// The only argument written for this operation.
						out.write_value((Serializable)connectionData,classConnectionData != null ? classConnectionData : (classConnectionData = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
						in = (InputStream) this._invoke(out);
						return (com.torsanor.cmx.server.admin.Result)in.read_value(classResult != null ? classResult : (classResult = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.admin.Result")));
					}
					catch (ApplicationException ex)
					{
						in = (InputStream) ex.getInputStream();
						String id = in.read_string();
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value(classReposException != null ? classReposException : (classReposException = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.ReposException")));
						else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)in.read_value(classAccessException != null ? classAccessException : (classAccessException = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
						throw new UnexpectedException(id);
					}
					catch (RemarshalException rm)
					{
						// Remarshal retry with the single argument.
						return getAllCleanseDaemons(connectionData);
					}
				}
				catch (SystemException ex)
				{
					throw Util.mapSystemException(ex);
				}
				finally
				{
					this._releaseReply(in);
				}
			}
			else
			{
				ServantObject so = _servant_preinvoke("getAllCleanseDaemons",classAdminCleanseDaemon != null ? classAdminCleanseDaemon : (classAdminCleanseDaemon = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.admin.cleanse.AdminCleanseDaemon")));
				if (so != null)
				{
					try
					{
						// A lone argument has no sharing to preserve, so copyObject replaces
						// copyObjects here.
						com.torsanor.cmx.server.datalayer.ConnectionData connectionData_copy = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(connectionData,_orb());
						com.torsanor.cmx.server.admin.Result _result = ((com.torsanor.cmx.server.admin.cleanse.AdminCleanseDaemon)so.servant).getAllCleanseDaemons(connectionData_copy);
						return (com.torsanor.cmx.server.admin.Result)Util.copyObject(_result,_orb());
					}
					catch (Throwable ex)
					{
						Throwable ex_copy = (Throwable)Util.copyObject(ex,_orb());
						if (ex_copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException)ex_copy;
						if (ex_copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
							throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)ex_copy;
						throw Util.wrapException(ex_copy);
					}
					finally
					{
						_servant_postinvoke(so);
					}
				}
			}
			// Same fallback retry as the other methods when preinvoke returns null.
			return getAllCleanseDaemons(connectionData);
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	}

	/**
	 * Declares only SipException, so the reply handler recognises just that repository id and
	 * every other user exception becomes UnexpectedException.
	 */
	public com.torsanor.cmx.server.admin.Result pingCleanseDaemon(com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer server) throws com.quanotro.common.SipException
	{
		try
		{
			if (!Util.isLocal(this))
			{
				InputStream in = null;
				try
				{
					try
					{
						OutputStream out = (OutputStream) this._request("pingCleanseDaemon",true);
						out.write_value((Serializable)connectionData,classConnectionData != null ? classConnectionData : (classConnectionData = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
						out.write_value((Serializable)server,classReposCleanseMatchServer != null ? classReposCleanseMatchServer : (classReposCleanseMatchServer = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer")));
						in = (InputStream) this._invoke(out);
						return (com.torsanor.cmx.server.admin.Result)in.read_value(classResult != null ? classResult : (classResult = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.admin.Result")));
					}
					catch (ApplicationException ex)
					{
						in = (InputStream) ex.getInputStream();
						String id = in.read_string();
						// The single recognised id for this method.
						if (id.equals("IDL:com/quanotro/common/SipEx:1.0"))
							throw (com.quanotro.common.SipException)in.read_value(classSipException != null ? classSipException : (classSipException = _AdminCleanseDaemon_Stub.classForName("com.quanotro.common.SipException")));
						throw new UnexpectedException(id);
					}
					catch (RemarshalException rm)
					{
						// Remarshal retry with both arguments.
						return pingCleanseDaemon(connectionData,server);
					}
				}
				catch (SystemException ex)
				{
					throw Util.mapSystemException(ex);
				}
				finally
				{
					this._releaseReply(in);
				}
			}
			else
			{
				ServantObject so = _servant_preinvoke("pingCleanseDaemon",classAdminCleanseDaemon != null ? classAdminCleanseDaemon : (classAdminCleanseDaemon = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.admin.cleanse.AdminCleanseDaemon")));
				if (so != null)
				{
					try
					{
						Object args[] = Util.copyObjects(new Object[]{connectionData,server},_orb());
						com.torsanor.cmx.server.datalayer.ConnectionData connectionData_copy = (com.torsanor.cmx.server.datalayer.ConnectionData)args[0];
						com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer server_copy = (com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer)args[1];
						com.torsanor.cmx.server.admin.Result _result = ((com.torsanor.cmx.server.admin.cleanse.AdminCleanseDaemon)so.servant).pingCleanseDaemon(connectionData_copy,server_copy);
						return (com.torsanor.cmx.server.admin.Result)Util.copyObject(_result,_orb());
					}
					catch (Throwable ex)
					{
						Throwable ex_copy = (Throwable)Util.copyObject(ex,_orb());
						// Only SipException passes through unwrapped on the local path; any other
						// throwable goes to wrapException.
						if (ex_copy instanceof com.quanotro.common.SipException)
							throw (com.quanotro.common.SipException)ex_copy;
						throw Util.wrapException(ex_copy);
					}
					finally
					{
						_servant_postinvoke(so);
					}
				}
			}
			// Fallback retry when no local servant was obtained.
			return pingCleanseDaemon(connectionData,server);
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	}

	/**
	 * Same arguments and exception handling as pingCleanseDaemon; what the returned Result
	 * contains is up to the servant.
	 */
	public com.torsanor.cmx.server.admin.Result getCleansePublicKey(com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer server) throws com.quanotro.common.SipException
	{
		try
		{
			if (!Util.isLocal(this))
			{
				InputStream in = null;
				try
				{
					try
					{
						// The operation name must match the one the server side dispatches on.
						OutputStream out = (OutputStream) this._request("getCleansePublicKey",true);
						out.write_value((Serializable)connectionData,classConnectionData != null ? classConnectionData : (classConnectionData = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
						out.write_value((Serializable)server,classReposCleanseMatchServer != null ? classReposCleanseMatchServer : (classReposCleanseMatchServer = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer")));
						in = (InputStream) this._invoke(out);
						return (com.torsanor.cmx.server.admin.Result)in.read_value(classResult != null ? classResult : (classResult = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.admin.Result")));
					}
					catch (ApplicationException ex)
					{
						in = (InputStream) ex.getInputStream();
						String id = in.read_string();
						// As in pingCleanseDaemon, SipException is the only user exception mapped
						// back to its type.
						if (id.equals("IDL:com/quanotro/common/SipEx:1.0"))
							throw (com.quanotro.common.SipException)in.read_value(classSipException != null ? classSipException : (classSipException = _AdminCleanseDaemon_Stub.classForName("com.quanotro.common.SipException")));
						throw new UnexpectedException(id);
					}
					catch (RemarshalException rm)
					{
						// Remarshal retry with both arguments.
						return getCleansePublicKey(connectionData,server);
					}
				}
				catch (SystemException ex)
				{
					throw Util.mapSystemException(ex);
				}
				finally
				{
					this._releaseReply(in);
				}
			}
			else
			{
				ServantObject so = _servant_preinvoke("getCleansePublicKey",classAdminCleanseDaemon != null ? classAdminCleanseDaemon : (classAdminCleanseDaemon = _AdminCleanseDaemon_Stub.classForName("com.torsanor.cmx.server.admin.cleanse.AdminCleanseDaemon")));
				if (so != null)
				{
					try
					{
						Object args[] = Util.copyObjects(new Object[]{connectionData,server},_orb());
						com.torsanor.cmx.server.datalayer.ConnectionData connectionData_copy = (com.torsanor.cmx.server.datalayer.ConnectionData)args[0];
						com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer server_copy = (com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer)args[1];
						com.torsanor.cmx.server.admin.Result _result = ((com.torsanor.cmx.server.admin.cleanse.AdminCleanseDaemon)so.servant).getCleansePublicKey(connectionData_copy,server_copy);
						// The result is copied before return, as in every local path.
						return (com.torsanor.cmx.server.admin.Result)Util.copyObject(_result,_orb());
					}
					catch (Throwable ex)
					{
						Throwable ex_copy = (Throwable)Util.copyObject(ex,_orb());
						if (ex_copy instanceof com.quanotro.common.SipException)
							throw (com.quanotro.common.SipException)ex_copy;
						throw Util.wrapException(ex_copy);
					}
					finally
					{
						_servant_postinvoke(so);
					}
				}
			}
			// Fallback retry when no local servant was obtained.
			return getCleansePublicKey(connectionData,server);
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	}

	/**
	 * Resolves a class for the static caches; a missing class surfaces as NoClassDefFoundError, an
	 * Error, so the ternaries that call this need no checked-exception handling.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	// 선언되지 않은 checked 예외도 그대로 다시 던짐
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to T is erased at run time, so the original throwable is thrown unchanged; the
		// RuntimeException return type only lets callers write throw rethrow(...), and the method
		// never returns.
		throw (T) thrown;
	}

	/**
	 * Class caches filled on first use by the ternaries; they are unsynchronized, so two threads
	 * may both resolve a class, each storing the same Class object.
	 */
	static Class classConnectionData;
	static Class classResult;
	/**
	 * Used only by the four methods declaring ReposException and AccessException.
	 */
	static Class classReposException;
	static Class classAccessException;
	/**
	 * Used only as the expected type handed to _servant_preinvoke.
	 */
	static Class classAdminCleanseDaemon;
	/**
	 * Filled by any of the four methods that take a server record.
	 */
	static Class classReposCleanseMatchServer;
	/**
	 * Used only by pingCleanseDaemon and getCleansePublicKey.
	 */
	static Class classSipException;
}
