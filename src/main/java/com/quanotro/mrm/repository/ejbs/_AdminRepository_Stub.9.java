package com.quanotro.mrm.repository.ejbs;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.mrm.repository.change.CwmExecutionResult;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Repository;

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
 * CORBA stub for AdminRepository. Each call is either marshalled to the remote
 * server or, when the servant is co-located, invoked directly on copies of the
 * arguments.
 */
public class _AdminRepository_Stub extends Stub implements AdminRepository, 
		Remote
{
	// Lazily resolved class literals used for value marshalling
	static Class class$com$delos$cmx$server$datalayer$ConnectionData;
	/**
	 * Each class field starts null and is filled on first use through class$, so a lookup is only
	 * paid once per type.
	 */
	static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
	static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
	static Class class$com$quanotro$mrm$repository$ejbs$AdminRepository;
	static Class class$java$lang$String;
	static Class class$com$quanotro$mrm$repository$cwm$ligthweightbeans$Repository;
	static Class class$com$quanotro$mrm$repository$change$CwmExecutionResult;
	static Class array$Ljava$lang$String;
	static Class array$I;

	public CwmExecutionResult applyChangeList(String p0, ConnectionData p1, Repository p2, String p3, String p4) throws ReposException
	{
		try {
		while (true) {
		// A stub that is not local always marshals over the ORB; a co-located servant takes the
		// else branch and is called directly.
		if (!javax.rmi.CORBA.Util.isLocal(this)) {
			InputStream _in = null;
			try {
				// The operation name must match the mangled name the server skeleton expects; this
				// one is mangled because applyChangeList takes several value types.
				OutputStream _out = (OutputStream)_request("applyChangeList__CORBA_WStringValue__com_torsanor_cmx_server_datalayer_ConnectionData__com_quanotro_mrm_repository_cwm_ligthweightbeans_Repository__CORBA_WStringValue__CORBA_WStringValue", true);
				_out.write_value((Serializable)p0, ( class$java$lang$String != null) ? class$java$lang$String : ( class$java$lang$String = class$("java.lang.String")));
				_out.write_value((Serializable)p1, ( class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : ( class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
				_out.write_value((Serializable)p2, ( class$com$quanotro$mrm$repository$cwm$ligthweightbeans$Repository != null) ? class$com$quanotro$mrm$repository$cwm$ligthweightbeans$Repository : ( class$com$quanotro$mrm$repository$cwm$ligthweightbeans$Repository = class$("com.quanotro.mrm.repository.cwm.ligthweightbeans.Repository")));
				_out.write_value((Serializable)p3, ( class$java$lang$String != null) ? class$java$lang$String : ( class$java$lang$String = class$("java.lang.String")));
				_out.write_value((Serializable)p4, ( class$java$lang$String != null) ? class$java$lang$String : ( class$java$lang$String = class$("java.lang.String")));
				// Sending the request can throw RemarshalException, which restarts the while loop
				// and writes every argument again.
				_in = (InputStream)_invoke(_out);
				CwmExecutionResult _result = (CwmExecutionResult)_in.read_value(( class$com$quanotro$mrm$repository$change$CwmExecutionResult != null) ? class$com$quanotro$mrm$repository$change$CwmExecutionResult : ( class$com$quanotro$mrm$repository$change$CwmExecutionResult = class$("com.quanotro.mrm.repository.change.CwmExecutionResult")));
				return _result;
			} catch (ApplicationException _ex) {
				try {
				_in = (InputStream)_ex.getInputStream();
				String _id = _in.read_string();
				// The repository id read from the reply selects which checked exception to
				// rebuild; any other id becomes UnexpectedException.
				if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
				throw (ReposException)_in.read_value(( class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : ( class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
				} else throw new UnexpectedException(_id);
				} catch (SystemException _sx) {
					// A system failure while decoding the user exception is mapped to a
					// RemoteException, like a failure during the call.
					throw Util.mapSystemException(_sx);
				}
			} catch (RemarshalException _rm) {
				// RemarshalException means the ORB wants the request sent again, so the loop
				// starts over from the top.
				continue;
			} catch (SystemException _ex) {
				throw Util.mapSystemException(_ex);
			} finally {
				// The reply stream is released on every exit, including success and thrown
				// exceptions; _in may still be null here.
				_releaseReply(_in);
			}
		} else {
			ServantObject _so = _servant_preinvoke("applyChangeList__CORBA_WStringValue__com_torsanor_cmx_server_datalayer_ConnectionData__com_quanotro_mrm_repository_cwm_ligthweightbeans_Repository__CORBA_WStringValue__CORBA_WStringValue", ( class$com$quanotro$mrm$repository$ejbs$AdminRepository != null) ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : ( class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
			if (_so == null) {
				// A null ServantObject means the local servant cannot take the call, so the loop
				// retries and may go down the remote path.
				continue;
			}
			try {
				// Only the value-type arguments are copied so the servant cannot change the
				// caller's objects; the String arguments p0, p3 and p4 are passed as they are.
				java.lang.Object[] _copies = new java.lang.Object[2];
				_copies[0] = p1;
				_copies[1] = p2;
				// copyObjects copies both arguments together, so an object shared between p1 and
				// p2 stays shared in the copies.
				_copies = (java.lang.Object[])Util.copyObjects(_copies, _orb());
				ConnectionData copy1 = (ConnectionData)_copies[0];
				Repository copy2 = (Repository)_copies[1];
				CwmExecutionResult copy3 = ((AdminRepository)_so.servant).applyChangeList(p0, copy1, copy2, p3, p4);
				// The result is copied as well, so the caller and the servant never hold the same
				// CwmExecutionResult.
				copy3 = (CwmExecutionResult)Util.copyObject(copy3, _orb());
				return copy3;
			} catch (Throwable _ex) {
				// The exception is copied before it is rethrown so the caller gets a value just as
				// it would from a remote call; only ReposException is rethrown as declared.
				Object _copy = Util.copyObject(_ex, _orb());
				if (_copy instanceof ReposException) {
					throw (ReposException)_copy;
				}
				// Any undeclared exception from the servant is wrapped by Util.wrapException
				// rather than thrown as it is.
				throw Util.wrapException((Throwable)_copy);
			} finally {
				// The servant is always released, even when the call throws, to pair with
				// _servant_preinvoke.
				_servant_postinvoke(_so);
			}
		}
		}
		} catch (Throwable ex) {
			// rethrow$ passes on the exceptions this method is allowed to throw after the loop and
			// the try both exit.
			throw rethrow$(ex);
		}
	}

	public String toCwm(ConnectionData p0, List p1) throws ReposException
	{
		try {
		while (true) {
		if (!javax.rmi.CORBA.Util.isLocal(this)) {
			InputStream _in = null;
			try {
				OutputStream _out = (OutputStream)_request("toCwm", true);
				_out.write_value((Serializable)p0, ( class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : ( class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
				// The List parameter is marshalled as an abstract interface, not a value of a
				// fixed class, so the receiving side reads its runtime type.
				Util.writeAbstractObject(_out, p1);
				_in = (InputStream)_invoke(_out);
				String _result = (String)_in.read_value(( class$java$lang$String != null) ? class$java$lang$String : ( class$java$lang$String = class$("java.lang.String")));
				return _result;
			} catch (ApplicationException _ex) {
				try {
				_in = (InputStream)_ex.getInputStream();
				String _id = _in.read_string();
				if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
				throw (ReposException)_in.read_value(( class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : ( class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
				} else throw new UnexpectedException(_id);
				} catch (SystemException _sx) {
					throw Util.mapSystemException(_sx);
				}
			} catch (RemarshalException _rm) {
				continue;
			} catch (SystemException _ex) {
				throw Util.mapSystemException(_ex);
			} finally {
				_releaseReply(_in);
			}
		} else {
			ServantObject _so = _servant_preinvoke("toCwm", ( class$com$quanotro$mrm$repository$ejbs$AdminRepository != null) ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : ( class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
			if (_so == null) {
				continue;
			}
			try {
				// Both arguments are copied in one call; the String result needs no copy because
				// strings cannot be changed.
				java.lang.Object[] _copies = new java.lang.Object[2];
				_copies[0] = p0;
				_copies[1] = p1;
				_copies = (java.lang.Object[])Util.copyObjects(_copies, _orb());
				ConnectionData copy1 = (ConnectionData)_copies[0];
				List copy2 = (List)_copies[1];
				String copy3 = ((AdminRepository)_so.servant).toCwm(copy1, copy2);
				return copy3;
			} catch (Throwable _ex) {
				Object _copy = Util.copyObject(_ex, _orb());
				if (_copy instanceof ReposException) {
					throw (ReposException)_copy;
				}
				throw Util.wrapException((Throwable)_copy);
			} finally {
				_servant_postinvoke(_so);
			}
		}
		}
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	public int[] getDatabaseStates(String[] p0) throws DataAccessException, ReposException
	{
		try {
		while (true) {
		if (!javax.rmi.CORBA.Util.isLocal(this)) {
			InputStream _in = null;
			try {
				OutputStream _out = (OutputStream)_request("getDatabaseStates", true);
				// The whole String array is sent as a single value of type String[].
				_out.write_value((Serializable)p0, ( array$Ljava$lang$String != null) ? array$Ljava$lang$String : ( array$Ljava$lang$String = class$("[Ljava.lang.String;")));
				_in = (InputStream)_invoke(_out);
				int[] _result = (int[])_in.read_value(( array$I != null) ? array$I : ( array$I = class$("[I")));
				return _result;
			} catch (ApplicationException _ex) {
				try {
				_in = (InputStream)_ex.getInputStream();
				String _id = _in.read_string();
				// This operation declares two checked exceptions, so DataAccessEx is tested before
				// ReposEx; an unknown id still becomes UnexpectedException.
				if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
				throw (DataAccessException)_in.read_value(( class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : ( class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
				} else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
				throw (ReposException)_in.read_value(( class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : ( class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
				} else throw new UnexpectedException(_id);
				} catch (SystemException _sx) {
					throw Util.mapSystemException(_sx);
				}
			} catch (RemarshalException _rm) {
				continue;
			} catch (SystemException _ex) {
				throw Util.mapSystemException(_ex);
			} finally {
				_releaseReply(_in);
			}
		} else {
			ServantObject _so = _servant_preinvoke("getDatabaseStates", ( class$com$quanotro$mrm$repository$ejbs$AdminRepository != null) ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : ( class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
			if (_so == null) {
				continue;
			}
			try {
				 {
					// The array is copied so the servant can change its elements without the
					// caller seeing it.
					String[] copy1 = (String[])Util.copyObject(p0, _orb());
					int[] copy2 = ((AdminRepository)_so.servant).getDatabaseStates(copy1);
					// The int array result is copied so the caller and the servant never share it.
					copy2 = (int[])Util.copyObject(copy2, _orb());
					return copy2;
				}
			} catch (Throwable _ex) {
				Object _copy = Util.copyObject(_ex, _orb());
				// DataAccessException is checked first; both declared types are rethrown and
				// anything else is wrapped.
				if (_copy instanceof DataAccessException) {
					throw (DataAccessException)_copy;
				}
				if (_copy instanceof ReposException) {
					throw (ReposException)_copy;
				}
				throw Util.wrapException((Throwable)_copy);
			} finally {
				_servant_postinvoke(_so);
			}
		}
		}
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	public int getDatabaseState(ConnectionData p0) throws ReposException
	{
		try {
		while (true) {
		if (!javax.rmi.CORBA.Util.isLocal(this)) {
			InputStream _in = null;
			try {
				OutputStream _out = (OutputStream)_request("getDatabaseState", true);
				_out.write_value((Serializable)p0, ( class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : ( class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
				_in = (InputStream)_invoke(_out);
				// The IDL long is 32 bits, so it holds any Java int.
				int _result = _in.read_long();
				return _result;
			} catch (ApplicationException _ex) {
				try {
				_in = (InputStream)_ex.getInputStream();
				String _id = _in.read_string();
				if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
				throw (ReposException)_in.read_value(( class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : ( class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
				} else throw new UnexpectedException(_id);
				} catch (SystemException _sx) {
					throw Util.mapSystemException(_sx);
				}
			} catch (RemarshalException _rm) {
				continue;
			} catch (SystemException _ex) {
				throw Util.mapSystemException(_ex);
			} finally {
				_releaseReply(_in);
			}
		} else {
			ServantObject _so = _servant_preinvoke("getDatabaseState", ( class$com$quanotro$mrm$repository$ejbs$AdminRepository != null) ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : ( class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
			if (_so == null) {
				continue;
			}
			try {
				ConnectionData copy1 = (ConnectionData)Util.copyObject(p0, _orb());
				// The int result is a primitive and needs no copy.
				int copy2 = ((AdminRepository)_so.servant).getDatabaseState(copy1);
				return copy2;
			} catch (Throwable _ex) {
				Object _copy = Util.copyObject(_ex, _orb());
				if (_copy instanceof ReposException) {
					throw (ReposException)_copy;
				}
				throw Util.wrapException((Throwable)_copy);
			} finally {
				_servant_postinvoke(_so);
			}
		}
		}
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

}
