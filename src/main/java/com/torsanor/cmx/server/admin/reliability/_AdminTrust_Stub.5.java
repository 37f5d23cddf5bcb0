package com.torsanor.cmx.server.admin.reliability;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;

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
 * Client-side RMI-IIOP stub for AdminTrust. Each method first asks whether the target object lives
 * in this ORB and then either marshals a request over IIOP or calls the servant directly. Both
 * paths copy arguments, results and exceptions, so callers see the same value semantics either
 * way.
 */
public class _AdminTrust_Stub extends Stub implements AdminTrust, Remote
{
	/**
	 * Lazily filled class cache. Each use checks for null and then resolves the class through
	 * class$, so the first call on any path fills the field and later calls reuse it.
	 */
	static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
	static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
	static Class class$com$delos$cmx$server$admin$reliability$AdminTrust;
	static Class class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust;

	/**
	 * Saves trust settings for one column trust object. Only ReposException and AccessException
	 * reach the caller as declared types. A failure carrying any other repository id surfaces as
	 * UnexpectedException.
	 */
	public com.torsanor.cmx.server.datalayer.ConnectionData saveTrustSettings(com.torsanor.cmx.server.datalayer.ConnectionData data, com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust trust) throws ReposException, AccessException
	{
		try {
			// The loop exists only for retries. A RemarshalException or a missing local servant
			// restarts the whole call, including the local-or-remote decision, because the object
			// may have moved between attempts.
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream _in = null;
					try {
						try {
							// The operation name carries the parameter types because
							// saveTrustSettings is overloaded. The skeleton must receive exactly
							// this string to pick the matching overload. The true flag asks for a
							// reply.
							OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("saveTrustSettings__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_trust_ReposSystemColumnTrust", true);
							_out.write_value((Serializable) data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
							_out.write_value((Serializable) trust, class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust != null ? class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust : (class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust = class$("com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust")));
							_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
							// The nested self-assignments leave the value unchanged. The statement
							// reads one ConnectionData value and casts it.
							com.torsanor.cmx.server.datalayer.ConnectionData $result = ($result = ($result = (($result = (com.torsanor.cmx.server.datalayer.ConnectionData)_in.read_value(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")))) ) ) ) ;
							return $result;
						} catch (ApplicationException _ex) {
							// A user exception reply begins with its repository id string. The id
							// must be read before the value so the matching exception class can be
							// chosen.
							_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
							String _id = _in.read_string();
							// These ids must match the ones the server writes for its exceptions.
							// If they do not match, a declared exception arrives as
							// UnexpectedException.
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							}
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							}
							throw new UnexpectedException(_id);
						} catch (RemarshalException _exception) {
							// The ORB asked for the request to be sent again, for example after a
							// location forward. Any reply stream is released in finally before the
							// retry.
							continue ;
						} finally {
							// This runs on success, on a thrown exception and on retry. It is safe
							// while _in is still null because no reply was received.
							_releaseReply(_in);
						}
					} catch (SystemException ex) {
						// ORB system exceptions become RemoteException subclasses here, so callers
						// never see raw CORBA exceptions.
						throw Util.mapSystemException(ex);
					}
				} else {
					// A null return means the servant cannot be used in-process right now. The
					// loop then retries, and Util.isLocal may send it down the remote path
					// instead.
					ServantObject _so = _servant_preinvoke("saveTrustSettings__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_trust_ReposSystemColumnTrust", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
					if (_so == null) {
						continue ;
					}
					try {
						// Arguments are copied as a group so that shared references between data
						// and trust keep their identity. The servant then cannot change the
						// caller's objects, which matches pass-by-value over the wire.
						Object[] _args = Util.copyObjects(new Object[] {data, trust}, _orb());
						com.torsanor.cmx.server.datalayer.ConnectionData $result = ($result = ($result = (($result = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(((com.torsanor.cmx.server.admin.reliability.AdminTrust)_so.servant).saveTrustSettings((com.torsanor.cmx.server.datalayer.ConnectionData)_args[0],(com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust)_args[1]), _orb())) ) ) ) ;
						return $result;
					} catch (Throwable _ex) {
					// The exception is copied as well, so the caller gets a detached instance just
					// as a remote call would give. Types that are not declared are wrapped by
					// Util.wrapException.
					Object _ex_copy = Util.copyObject(_ex, _orb());
						if (_ex_copy instanceof ReposException) {
							throw (ReposException)_ex_copy;
						}
						if (_ex_copy instanceof AccessException) {
							throw (AccessException)_ex_copy;
						}
						throw Util.wrapException((Throwable)_ex_copy);
					} finally {
						// Every successful preinvoke must be paired with this call, whatever way
						// the try block exits.
						_servant_postinvoke(_so);
					}
				}
			}
		} catch (Throwable undeclared) {
			// passes on exceptions the signature does not declare, unchanged
			throw rethrow$(undeclared);
		}
	}
	
	
	/**
	 * Overload that takes a list. The list is written as an abstract object because java.util.List
	 * is an interface, so it may travel either as an object reference or as a value.
	 */
	public com.torsanor.cmx.server.datalayer.ConnectionData saveTrustSettings(com.torsanor.cmx.server.datalayer.ConnectionData data, java.util.List list) throws ReposException, AccessException
	{
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream _in = null;
					try {
						try {
							OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("saveTrustSettings__com_torsanor_cmx_server_datalayer_ConnectionData__java_util_List", true);
							_out.write_value((Serializable) data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
							// writeAbstractObject decides per instance whether to send a reference
							// or a value. Its order after data must match the order in which the
							// skeleton reads.
							Util.writeAbstractObject(_out, list);
							_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
							com.torsanor.cmx.server.datalayer.ConnectionData $result = ($result = ($result = (($result = (com.torsanor.cmx.server.datalayer.ConnectionData)_in.read_value(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")))) ) ) ) ;
							return $result;
						} catch (ApplicationException _ex) {
							_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
							String _id = _in.read_string();
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							}
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							}
							throw new UnexpectedException(_id);
						} catch (RemarshalException _exception) {
							continue ;
						} finally {
							_releaseReply(_in);
						}
					} catch (SystemException ex) {
						throw Util.mapSystemException(ex);
					}
				} else {
					ServantObject _so = _servant_preinvoke("saveTrustSettings__com_torsanor_cmx_server_datalayer_ConnectionData__java_util_List", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
					if (_so == null) {
						continue ;
					}
					try {
						// The list is copied together with data so the servant cannot alter the
						// caller's list.
						Object[] _args = Util.copyObjects(new Object[] {data, list}, _orb());
						com.torsanor.cmx.server.datalayer.ConnectionData $result = ($result = ($result = (($result = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(((com.torsanor.cmx.server.admin.reliability.AdminTrust)_so.servant).saveTrustSettings((com.torsanor.cmx.server.datalayer.ConnectionData)_args[0],(java.util.List)_args[1]), _orb())) ) ) ) ;
						return $result;
					} catch (Throwable _ex) {
					Object _ex_copy = Util.copyObject(_ex, _orb());
						if (_ex_copy instanceof ReposException) {
							throw (ReposException)_ex_copy;
						}
						if (_ex_copy instanceof AccessException) {
							throw (AccessException)_ex_copy;
						}
						throw Util.wrapException((Throwable)_ex_copy);
					} finally {
						_servant_postinvoke(_so);
					}
				}
			}
		} catch (Throwable undeclared) {
			// passes on exceptions the signature does not declare, unchanged
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Fetches Result data for a trust graph. Its marshalling follows the same pattern as the first
	 * overload, with Result read back instead of ConnectionData.
	 */
	public com.torsanor.cmx.server.admin.Result getTrustGraphData(com.torsanor.cmx.server.datalayer.ConnectionData data, com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust trust) throws ReposException, AccessException
	{
		try {
			while (true) {
				if (!Util.isLocal(this)) {
					InputStream _in = null;
					try {
						try {
							// This operation name must match the skeleton exactly. It includes the
							// parameter types, just as the saveTrustSettings names do.
							OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getTrustGraphData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_trust_ReposSystemColumnTrust", true);
							_out.write_value((Serializable) data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
							_out.write_value((Serializable) trust, class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust != null ? class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust : (class$com$delos$cmx$server$datalayer$repository$trust$ReposSystemColumnTrust = class$("com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust")));
							_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
							com.torsanor.cmx.server.admin.Result $result = ($result = ($result = (($result = (com.torsanor.cmx.server.admin.Result)_in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")))) ) ) ) ;
							return $result;
						} catch (ApplicationException _ex) {
							_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
							String _id = _in.read_string();
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
								throw (ReposException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
							}
							if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
								throw (AccessException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
							}
							throw new UnexpectedException(_id);
						} catch (RemarshalException _exception) {
							continue ;
						} finally {
							_releaseReply(_in);
						}
					} catch (SystemException ex) {
						throw Util.mapSystemException(ex);
					}
				} else {
					ServantObject _so = _servant_preinvoke("getTrustGraphData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_trust_ReposSystemColumnTrust", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
					if (_so == null) {
						continue ;
					}
					try {
						Object[] _args = Util.copyObjects(new Object[] {data, trust}, _orb());
						com.torsanor.cmx.server.admin.Result $result = ($result = ($result = (($result = (com.torsanor.cmx.server.admin.Result)Util.copyObject(((com.torsanor.cmx.server.admin.reliability.AdminTrust)_so.servant).getTrustGraphData((com.torsanor.cmx.server.datalayer.ConnectionData)_args[0],(com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust)_args[1]), _orb())) ) ) ) ;
						return $result;
					} catch (Throwable _ex) {
					Object _ex_copy = Util.copyObject(_ex, _orb());
						if (_ex_copy instanceof ReposException) {
							throw (ReposException)_ex_copy;
						}
						if (_ex_copy instanceof AccessException) {
							throw (AccessException)_ex_copy;
						}
						throw Util.wrapException((Throwable)_ex_copy);
					} finally {
						_servant_postinvoke(_so);
					}
				}
			}
		} catch (Throwable undeclared) {
			// passes on exceptions the signature does not declare, unchanged
			throw rethrow$(undeclared);
		}
	}
	
	/**
	 * The Result and ConnectionData caches are declared here but are used by the methods above.
	 * Field order in a class does not matter for use.
	 */
	static Class class$com$delos$cmx$server$admin$Result;
	static Class class$com$delos$cmx$server$datalayer$ConnectionData;


}
