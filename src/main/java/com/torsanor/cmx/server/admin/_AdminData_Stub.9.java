package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;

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

// Stub for remote client
public class _AdminData_Stub extends Stub
	implements AdminData, Remote
{
	
	// Class objects, looked up lazily by name on first use
	static Class class$com$delos$cmx$server$datalayer$ConnectionData;
	/**
	 * Each Class field starts out null and is filled on first use, then reused by every later call
	 * in any method.
	 */
	static Class class$com$delos$cmx$server$admin$Result;
	static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
	static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
	static Class class$com$delos$cmx$server$admin$AdminData;
	static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
	static Class class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject;
	static Class class$java$lang$String;
	static Class class$com$delos$cmx$server$admin$BvtResult;

	/**
	 * Calls getBaseObjectByRowIdXref on the server object. It goes through the ORB when the target
	 * is remote and straight to the servant when it is in the same process.
	 */
	public Result getBaseObjectByRowIdXref(ConnectionData connectionData, ReposBaseObject baseObj, String string)
		throws AccessException, DataAccessException, ReposException
	{
		try
		{
			// The loop runs until a return or a throw. A remarshal or a null servant sends control
			// back to the top.
			for (;;)
			{
				// The isLocal check decides between sending a request through the ORB and calling
				// the servant directly.
				if (!Util.isLocal(_AdminData_Stub.this))
				{
					InputStream in = null;
					try
					{
						try
						{
							OutputStream out = (OutputStream)_request("getBaseObjectByRowIdXref", true);
							// The arguments are written in the order of the method signature; the
							// server reads them back in that same order.
							out.write_value((Serializable)connectionData,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData :
								(class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
							out.write_value((Serializable)baseObj,(class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null) ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject :
								(class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
							out.write_value((Serializable)string,(class$java$lang$String != null) ? class$java$lang$String :
								(class$java$lang$String = class$("java.lang.String")));
							in = (InputStream)_invoke(out);
							// The reply holds only the Result value, read back with the Result
							// class.
							Result $result = (Result)in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result :
										(class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
							return $result;
						}
						catch (RemarshalException remarshalException)
						{
							// The ORB asks for the request to be sent again, so the whole call is
							// rebuilt and retried from the top of the loop.
							continue;
						}
						catch (ApplicationException applicationException)
						{
							in = (InputStream)applicationException.getInputStream();
							// An application exception reply starts with the repository ID string.
							// It picks which declared exception to read from the rest of the
							// stream.
							String $_id = in.read_string();
							if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (AccessException)in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException :
									(class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							else if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
								throw (DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException :
									(class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							else if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (ReposException)in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException :
									(class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							else
							{
								// An ID that matches none of the declared exceptions is reported
								// to the caller under that ID rather than being dropped.
								throw new UnexpectedException($_id);
							}
						}
					}
					catch (SystemException systemException)
					{
						// CORBA system exceptions are mapped to the matching RMI exception before
						// they leave the stub.
						throw Util.mapSystemException(systemException);
					}
					finally
					{
						// The reply stream is released on every path, including after exceptions.
						// in is still null if the request failed before a reply arrived.
						_releaseReply(in);
					}
				}
				ServantObject so = _servant_preinvoke("getBaseObjectByRowIdXref", (class$com$delos$cmx$server$admin$AdminData != null) ? class$com$delos$cmx$server$admin$AdminData :
							(class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
				// A null servant means the local path cannot be used for this call, so the loop
				// starts over and the isLocal check is made again.
				if (so == null)
					continue;
				try
				{
					// Arguments are copied before a same-process call so the servant cannot change
					// the caller's objects, which keeps call-by-value behaviour as over the wire.
					// The String argument is left out because a String is immutable.
					Object $args[] = Util.copyObjects(new Object[]{(ConnectionData)connectionData, (ReposBaseObject)baseObj}, _orb());
					connectionData = (ConnectionData)$args[0];
					baseObj = (ReposBaseObject)$args[1];
					Result $result = ((AdminData)so.servant).getBaseObjectByRowIdXref(connectionData, baseObj, string);
					// The result is copied back for the same reason, so the caller never shares
					// state with the servant.
					$result = (Result)Util.copyObject($result, _orb());
					return $result;
				}
				catch (Throwable ex)
				{
					// The thrown exception is copied too, so the caller gets the same isolated
					// value a remote call would give.
					Object exCopy = Util.copyObject(ex, _orb());
					if (exCopy instanceof AccessException)
					throw (AccessException)exCopy;
					if (exCopy instanceof DataAccessException)
					throw (DataAccessException)exCopy;
					if (exCopy instanceof ReposException)
					throw (ReposException)exCopy;
					// Any exception not declared by the method is wrapped before it reaches the
					// caller.
					throw Util.wrapException((Throwable)exCopy);
				}
				finally
				{
					// This always runs, after the servant returns or throws, to end the local call
					// that preinvoke began.
					_servant_postinvoke(so);
				}
			}
		}
		catch (Throwable undeclared$)
		{
			// Anything else that escapes the call goes through rethrow$ before it leaves the
			// method.
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Calls getBvt with the same remote-or-local dispatch. It declares only AccessException and
	 * DataAccessException.
	 */
	public Result getBvt(ConnectionData connectionData, String string, List list, String string2)
		throws AccessException, DataAccessException
	{
		try
		{
			for (;;)
			{
				if (!Util.isLocal(_AdminData_Stub.this))
				{
					InputStream in = null;
					try
					{
						try
						{
							OutputStream out = (OutputStream)_request("getBvt", true);
							out.write_value((Serializable)connectionData,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData :
								(class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
							out.write_value((Serializable)string,(class$java$lang$String != null) ? class$java$lang$String :
								(class$java$lang$String = class$("java.lang.String")));
							// The List is written as an abstract object because its concrete class
							// is only known at run time.
							Util.writeAbstractObject(out, list);
							out.write_value((Serializable)string2,(class$java$lang$String != null) ? class$java$lang$String :
								(class$java$lang$String = class$("java.lang.String")));
							in = (InputStream)_invoke(out);
							Result $result = (Result)in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result :
										(class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
							return $result;
						}
						catch (RemarshalException remarshalException)
						{
							// A remarshal request starts the call again from the top of the loop.
							continue;
						}
						catch (ApplicationException applicationException)
						{
							in = (InputStream)applicationException.getInputStream();
							String $_id = in.read_string();
							// Only the two declared exception IDs are recognised here; any other
							// ID becomes an UnexpectedException.
							if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
								throw (AccessException)in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException :
									(class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							else if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
								throw (DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException :
									(class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							else
							{
								throw new UnexpectedException($_id);
							}
						}
					}
					catch (SystemException systemException)
					{
						throw Util.mapSystemException(systemException);
					}
					finally
					{
						_releaseReply(in);
					}
				}
				ServantObject so = _servant_preinvoke("getBvt", (class$com$delos$cmx$server$admin$AdminData != null) ? class$com$delos$cmx$server$admin$AdminData :
							(class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
				if (so == null)
					continue;
				try
				{
					// The ConnectionData and the List are copied. The two String arguments are
					// immutable, so they are passed as they are.
					Object $args[] = Util.copyObjects(new Object[]{(ConnectionData)connectionData, (List)list}, _orb());
					connectionData = (ConnectionData)$args[0];
					list = (List)$args[1];
					Result $result = ((AdminData)so.servant).getBvt(connectionData, string, list, string2);
					// The result is copied so the caller does not share it with the servant.
					$result = (Result)Util.copyObject($result, _orb());
					return $result;
				}
				catch (Throwable ex)
				{
					// The exception is copied, then rethrown if it is declared and wrapped if it
					// is not.
					Object exCopy = Util.copyObject(ex, _orb());
					if (exCopy instanceof AccessException)
					throw (AccessException)exCopy;
					if (exCopy instanceof DataAccessException)
					throw (DataAccessException)exCopy;
					throw Util.wrapException((Throwable)exCopy);
				}
				finally
				{
					// This always ends the local call, even if the servant throws.
					_servant_postinvoke(so);
				}
			}
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Calls getBvtResult, which returns a BvtResult. DataAccessException is the only exception it
	 * declares.
	 */
	public BvtResult getBvtResult(ConnectionData connectionData, ReposBaseObject baseObj, String string)
		throws DataAccessException
	{
		try
		{
			for (;;)
			{
				if (!Util.isLocal(_AdminData_Stub.this))
				{
					InputStream in = null;
					try
					{
						try
						{
							OutputStream out = (OutputStream)_request("getBvtResult", true);
							out.write_value((Serializable)connectionData,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData :
								(class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
							out.write_value((Serializable)baseObj,(class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null) ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject :
								(class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
							out.write_value((Serializable)string,(class$java$lang$String != null) ? class$java$lang$String :
								(class$java$lang$String = class$("java.lang.String")));
							in = (InputStream)_invoke(out);
							BvtResult $result = (BvtResult)in.read_value((class$com$delos$cmx$server$admin$BvtResult != null) ? class$com$delos$cmx$server$admin$BvtResult :
										(class$com$delos$cmx$server$admin$BvtResult = class$("com.torsanor.cmx.server.admin.BvtResult")));
							return $result;
						}
						catch (RemarshalException remarshalException)
						{
							continue;
						}
						catch (ApplicationException applicationException)
						{
							in = (InputStream)applicationException.getInputStream();
							String $_id = in.read_string();
							// Any ID other than DataAccessException becomes an
							// UnexpectedException.
							if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
								throw (DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException :
									(class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
							else
							{
								throw new UnexpectedException($_id);
							}
						}
					}
					catch (SystemException systemException)
					{
						throw Util.mapSystemException(systemException);
					}
					finally
					{
						_releaseReply(in);
					}
				}
				ServantObject so = _servant_preinvoke("getBvtResult", (class$com$delos$cmx$server$admin$AdminData != null) ? class$com$delos$cmx$server$admin$AdminData :
							(class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
				if (so == null)
					continue;
				try
				{
					// Copies are made here as in the other methods, so the servant works on its
					// own copy of each argument.
					Object $args[] = Util.copyObjects(new Object[]{(ConnectionData)connectionData, (ReposBaseObject)baseObj}, _orb());
					connectionData = (ConnectionData)$args[0];
					baseObj = (ReposBaseObject)$args[1];
					BvtResult $result = ((AdminData)so.servant).getBvtResult(connectionData, baseObj, string);
					// The BvtResult is copied before it is returned to the caller.
					$result = (BvtResult)Util.copyObject($result, _orb());
					return $result;
				}
				catch (Throwable ex)
				{
					Object exCopy = Util.copyObject(ex, _orb());
					// Only DataAccessException is rethrown as it is; anything else is wrapped.
					if (exCopy instanceof DataAccessException)
					throw (DataAccessException)exCopy;
					throw Util.wrapException((Throwable)exCopy);
				}
				finally
				{
					_servant_postinvoke(so);
				}
			}
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}
}
