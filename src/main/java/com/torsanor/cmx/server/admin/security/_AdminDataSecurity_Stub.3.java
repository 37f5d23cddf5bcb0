package com.torsanor.cmx.server.admin.security;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.sam.common.QuanotroResourceDataManager;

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
 * Client stub for AdminDataSecurity over RMI-IIOP. Each method calls the servant directly when it
 * is in this JVM, otherwise it marshals a request. Both paths surface only ReposException or a
 * wrapped or mapped runtime error.
 */
public class _AdminDataSecurity_Stub extends Stub implements
		AdminDataSecurity, Remote {
	/**
	 * Lazily cached Class objects, filled by class$() on first use. A null field just means that
	 * type has not been looked up yet.
	 */
	static Class class$com$delos$cmx$server$datalayer$ConnectionData;
	static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
	static Class class$com$delos$cmx$server$admin$security$AdminDataSecurity;
	static Class class$java$lang$String;
	static Class class$com$quanotro$sam$common$QuanotroResourceDataManager;

	public void saveSamProviders(ConnectionData para1, List para2)
			throws ReposException {
		try {
			// Retried on remarshal or when no local servant is available
			while (true) {
				// Util.isLocal decides the path on every loop pass. A servant that was local can
				// become unreachable, in which case the next pass goes remote.
				if (Util.isLocal(this)) {
					ServantObject _so = _servant_preinvoke("saveSamProviders",
							class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity
									: (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
					// _servant_preinvoke returns null when the local servant cannot serve the
					// call. Looping re-checks isLocal, so the call can fall through to the remote
					// path rather than fail.
					if (_so == null)
						continue;
					try {
						// Arguments are deep-copied through the ORB so the local servant gets
						// pass-by-value semantics, as a remote call would. para1 and para2 are
						// copied together, so objects shared between them stay shared.
						Object copies[] = Util.copyObjects(new Object[] { para1, para2 },
								_orb());
						((AdminDataSecurity) _so.servant).saveSamProviders(
								(ConnectionData) copies[0], (List) copies[1]);
					} catch (Throwable throwable) {
						// The thrown object is copied for the same value semantics. Only
						// ReposException keeps its declared type; everything else is wrapped by
						// Util.wrapException.
						Object obj = Util.copyObject(throwable, _orb());
						if (obj instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException) obj;
						} else {
							throw Util.wrapException((Throwable) obj);
						}
					} finally {
						// Must run even when the servant throws. Every successful preinvoke has to
						// be paired with a postinvoke.
						_servant_postinvoke(_so);
					}
					// Reached only after the servant returned normally. Without this return the
					// while(true) loop would call the servant again.
					return;
				} else {
					InputStream _in = null;
					try {
						OutputStream _out = (OutputStream) _request("saveSamProviders",
								true);
						// Write order must match what the server skeleton reads: ConnectionData as
						// a value first, then the List.
						_out
								.write_value((Serializable) para1,
										class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData
												: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
						// The List is written as an abstract object, so the ORB chooses between
						// reference and value encoding at run time.
						Util.writeAbstractObject(_out, para2);
						// This is a void call, so the reply stream is not kept and _in stays null
						// for _releaseReply.
						_invoke(_out);
						return;
					} catch (ApplicationException _exception) {
						try {
							// A user exception arrives as a repository id followed by the
							// marshalled exception value. Any id other than ReposException becomes
							// an UnexpectedException.
							_in = (InputStream) _exception.getInputStream();
							String _exception_id = _in.read_string();
							if (_exception_id
									.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.ReposException) _in
										.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException
												: (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							else
								throw new UnexpectedException(_exception_id);
						} catch (SystemException _systemException) {
							// A SystemException raised while decoding the user exception is mapped
							// like any other. This keeps raw CORBA exceptions from escaping.
							throw Util.mapSystemException(_systemException);
						}
					} catch (RemarshalException _exception) {
						// RemarshalException means the request must be sent again, for example
						// after a location forward. The loop rebuilds the request from scratch.
						continue;
					} catch (SystemException _exception) {
						throw Util.mapSystemException(_exception);
					} finally {
						// Releases whichever reply stream was obtained. It receives null when no
						// reply was read.
						_releaseReply(_in);
					}
				}
			}
		} catch (Throwable undeclared$) {
			// Outermost catch. rethrow$ is applied to anything that escaped the loop, including
			// the ReposException and wrapped exceptions thrown above.
			throw rethrow$(undeclared$);
		}
	}

	public String commitSamProviderFile(ConnectionData para1, DataObject para2)
			throws ReposException {
		try {
			// Retried on remarshal or when no local servant is available
			while (true) {
				if (Util.isLocal(this)) {
					ServantObject _so = _servant_preinvoke("commitSamProviderFile",
							class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity
									: (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
					if (_so == null)
						continue;
					try {
						// Unlike saveSamProviders, the non-void result here is returned directly.
						// Only the inputs are copied because a String is immutable.
						Object copies[] = Util.copyObjects(new Object[] { para1, para2 },
								_orb());
						String _result = ((AdminDataSecurity) _so.servant)
								.commitSamProviderFile((ConnectionData) copies[0],
										(DataObject) copies[1]);
						// Returning exits the retry loop, so this path needs no separate return
						// after postinvoke.
						return _result;
					} catch (Throwable throwable) {
						Object obj = Util.copyObject(throwable, _orb());
						if (obj instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException) obj;
						} else {
							throw Util.wrapException((Throwable) obj);
						}
					} finally {
						_servant_postinvoke(_so);
					}
				} else {
					InputStream _in = null;
					try {
						OutputStream _out = (OutputStream) _request(
								"commitSamProviderFile", true);
						_out
								.write_value((Serializable) para1,
										class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData
												: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
						Util.writeAbstractObject(_out, para2);
						// The reply stream is kept in _in, so the finally block releases it after
						// the String result is read.
						_in = (InputStream) _invoke(_out);
						// The result is read with the String class. A null result on the wire
						// comes back as null.
						String _result = (String) _in
								.read_value(class$java$lang$String != null ? class$java$lang$String
										: (class$java$lang$String = class$("java.lang.String")));
						return _result;
					} catch (ApplicationException _exception) {
						try {
							_in = (InputStream) _exception.getInputStream();
							String _exception_id = _in.read_string();
							if (_exception_id
									.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.ReposException) _in
										.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException
												: (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							else
								throw new UnexpectedException(_exception_id);
						} catch (SystemException _systemException) {
							throw Util.mapSystemException(_systemException);
						}
					} catch (RemarshalException _exception) {
						continue;
					} catch (SystemException _exception) {
						throw Util.mapSystemException(_exception);
					} finally {
						_releaseReply(_in);
					}
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public void removeSamProviderFileByRowid(ConnectionData para1, String para2)
			throws ReposException {
		try {
			// Retried on remarshal or when no local servant is available
			while (true) {
				if (Util.isLocal(this)) {
					ServantObject _so = _servant_preinvoke(
							"removeSamProviderFileByRowid",
							class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity
									: (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
					if (_so == null)
						continue;
					try {
						// Only para1 is copied. para2 is a String, which is immutable, so passing
						// it directly keeps value semantics.
						ConnectionData copy_para1 = (ConnectionData) Util.copyObject(
								para1, _orb());
						((AdminDataSecurity) _so.servant)
								.removeSamProviderFileByRowid(copy_para1, para2);
					} catch (Throwable throwable) {
						Object obj = Util.copyObject(throwable, _orb());
						if (obj instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException) obj;
						} else {
							throw Util.wrapException((Throwable) obj);
						}
					} finally {
						_servant_postinvoke(_so);
					}
					return;
				} else {
					InputStream _in = null;
					try {
						OutputStream _out = (OutputStream) _request(
								"removeSamProviderFileByRowid", true);
						_out
								.write_value((Serializable) para1,
										class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData
												: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
						// The String argument is written as a value type. This must match the
						// order and type the skeleton reads.
						_out.write_value((Serializable) para2,
								class$java$lang$String != null ? class$java$lang$String
										: (class$java$lang$String = class$("java.lang.String")));
						_invoke(_out);
						return;
					} catch (ApplicationException _exception) {
						try {
							_in = (InputStream) _exception.getInputStream();
							String _exception_id = _in.read_string();
							if (_exception_id
									.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.ReposException) _in
										.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException
												: (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							else
								throw new UnexpectedException(_exception_id);
						} catch (SystemException _systemException) {
							throw Util.mapSystemException(_systemException);
						}
					} catch (RemarshalException _exception) {
						continue;
					} catch (SystemException _exception) {
						throw Util.mapSystemException(_exception);
					} finally {
						_releaseReply(_in);
					}
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public QuanotroResourceDataManager getQuanotroResourceDataManager(
			ConnectionData para1) throws ReposException {
		try {
			// Retried on remarshal or when no local servant is available
			while (true) {
				if (Util.isLocal(this)) {
					ServantObject _so = _servant_preinvoke(
							"getQuanotroResourceDataManager",
							class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity
									: (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
					if (_so == null)
						continue;
					try {
						ConnectionData copy_para1 = (ConnectionData) Util.copyObject(
								para1, _orb());
						// The servant's return value is itself copied through the ORB. The caller
						// must not share state with the servant's object, the same as over the
						// wire.
						QuanotroResourceDataManager _result = (QuanotroResourceDataManager) Util
								.copyObject(
										((AdminDataSecurity) _so.servant)
												.getQuanotroResourceDataManager(copy_para1),
										_orb());
						return _result;
					} catch (Throwable throwable) {
						Object obj = Util.copyObject(throwable, _orb());
						if (obj instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
							throw (com.torsanor.cmx.server.datalayer.repository.ReposException) obj;
						} else {
							throw Util.wrapException((Throwable) obj);
						}
					} finally {
						_servant_postinvoke(_so);
					}
				} else {
					InputStream _in = null;
					try {
						OutputStream _out = (OutputStream) _request(
								"getQuanotroResourceDataManager", true);
						_out
								.write_value((Serializable) para1,
										class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData
												: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
						_in = (InputStream) _invoke(_out);
						// Read as a value of QuanotroResourceDataManager. That class must be
						// loadable on the client, otherwise decoding fails here.
						QuanotroResourceDataManager _result = (QuanotroResourceDataManager) _in
								.read_value(class$com$quanotro$sam$common$QuanotroResourceDataManager != null ? class$com$quanotro$sam$common$QuanotroResourceDataManager
										: (class$com$quanotro$sam$common$QuanotroResourceDataManager = class$("com.quanotro.sam.common.QuanotroResourceDataManager")));
						return _result;
					} catch (ApplicationException _exception) {
						try {
							_in = (InputStream) _exception.getInputStream();
							String _exception_id = _in.read_string();
							if (_exception_id
									.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
								throw (com.torsanor.cmx.server.datalayer.repository.ReposException) _in
										.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException
												: (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							else
								throw new UnexpectedException(_exception_id);
						} catch (SystemException _systemException) {
							throw Util.mapSystemException(_systemException);
						}
					} catch (RemarshalException _exception) {
						continue;
					} catch (SystemException _exception) {
						throw Util.mapSystemException(_exception);
					} finally {
						_releaseReply(_in);
					}
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	} // getQuanotroResourceDataManager
}
