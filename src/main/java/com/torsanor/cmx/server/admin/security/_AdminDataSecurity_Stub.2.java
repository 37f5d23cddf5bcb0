package com.torsanor.cmx.server.admin.security;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamProvider;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUserGroup;

import java.io.Serializable;
import java.rmi.Remote;
import java.util.List;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

/**
 * RMI-IIOP client stub for AdminDataSecurity; each method either marshals the call to a remote
 * servant or, when the servant shares this ORB, calls it directly on copied arguments.
 */
public class _AdminDataSecurity_Stub extends Stub implements AdminDataSecurity, Remote {
	/**
	 * Class literals are cached lazily in these fields through class$, so each type name is
	 * resolved at most once per field.
	 */
	static Class class$com$delos$cmx$server$datalayer$ConnectionData;
	static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
	static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
	static Class class$com$delos$cmx$server$admin$security$AdminDataSecurity;
	static Class class$com$delos$cmx$server$datalayer$repository$security$ReposUserGroup;
	static Class class$java$util$List;
	static Class class$com$delos$cmx$server$datalayer$repository$security$ReposSamProvider;

	public ConnectionData deleteUserGroup(ConnectionData data, ReposUserGroup group) throws AccessException, ReposException {
		// remote failures are rethrown unchanged although the interface does not declare them
		try {
			// Util.isLocal decides the path: a remote object goes through the GIOP request/reply
			// streams, a colocated one through _servant_preinvoke.
			if (!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _is = null;
				try {
					// The second argument requests a reply; without it _invoke would return no
					// stream to read the result from.
					org.omg.CORBA_2_3.portable.OutputStream _os = (org.omg.CORBA_2_3.portable.OutputStream) _request("deleteUserGroup", true);
					// Arguments must be written in the same order the skeleton reads them:
					// connection data first, then the group.
					_os.write_value((Serializable) data, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
					_os.write_value((Serializable) group, (class$com$delos$cmx$server$datalayer$repository$security$ReposUserGroup != null) ? class$com$delos$cmx$server$datalayer$repository$security$ReposUserGroup : (class$com$delos$cmx$server$datalayer$repository$security$ReposUserGroup = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposUserGroup")));
					// A checked server exception arrives as ApplicationException rather than a
					// normal reply stream.
					_is = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_os);
					return ((ConnectionData) _is.read_value((class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
				} catch (org.omg.CORBA.portable.ApplicationException e) {
					try {
						_is = (org.omg.CORBA_2_3.portable.InputStream) e.getInputStream();
						// The repository id read first selects which exception type follows on the
						// stream; an unrecognised id becomes UnexpectedException carrying that id.
						String id = _is.read_string();
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
							throw ((AccessException) _is.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
						} else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
							throw ((ReposException) _is.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
						} else {
							throw new java.rmi.UnexpectedException(id);
						}
					} catch (org.omg.CORBA.SystemException se) {
						// A CORBA system error raised while unmarshalling the exception is mapped
						// to its RemoteException equivalent.
						throw Util.mapSystemException(se);
					}
				} catch (org.omg.CORBA.portable.RemarshalException e) {
					// RemarshalException asks the client to send the request again, so the call
					// repeats itself; repeated remarshal requests recurse without a bound.
					return this.deleteUserGroup(data, group);
				} catch (org.omg.CORBA.SystemException e) {
					throw Util.mapSystemException(e);
				} finally {
					// The reply stream is released on every exit, including a null _is when
					// _request or write_value failed before a reply.
					_releaseReply(_is);
				}
			} else {
				// A null ServantObject means the servant cannot be used in-process right now, so
				// the call is retried and may then take the remote path.
				org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("deleteUserGroup", (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null) ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
				if (_so == null) {
					return this.deleteUserGroup(data, group);
				}
				try {
					// Both arguments are copied in one copyObjects call so objects shared between
					// them stay shared in the copy, keeping the servant from changing the caller's
					// objects.
					Object _arguments[] = new Object[2];
					_arguments[0] = data;
					_arguments[1] = group;
					_arguments = Util.copyObjects(_arguments, _orb());
					data = (ConnectionData)_arguments[0];
					group = (ReposUserGroup)_arguments[1];
					ConnectionData _result = (ConnectionData) ((AdminDataSecurity)_so.servant).deleteUserGroup(data, group);
					// The result is copied as well, so caller and servant never hold the same
					// instance, matching pass-by-value remote semantics.
					return (ConnectionData) Util.copyObject(_result, _orb());
				} catch (Throwable ex) {
					// The exception is copied before its type is tested; only the declared checked
					// types are rethrown as themselves, anything else goes through
					// Util.wrapException.
					Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
					if (exCopy instanceof AccessException)
						throw (AccessException) exCopy;
					if (exCopy instanceof ReposException)
						throw (ReposException) exCopy;
					throw Util.wrapException(exCopy);
				} finally {
					// postinvoke must pair with every successful preinvoke, so it sits in finally.
					_servant_postinvoke(_so);
				}
			}
		} catch (Throwable undeclared$) {
			// Every Throwable from either path, including RemoteException mapped from CORBA
			// errors, passes through rethrow$.
			throw rethrow$(undeclared$);
		}
	}

	public List getProviders(ConnectionData data) throws ReposException {
		try {
			if (!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _is = null;
				try {
					org.omg.CORBA_2_3.portable.OutputStream _os = (org.omg.CORBA_2_3.portable.OutputStream) _request("getProviders", true);
					_os.write_value((Serializable) data, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
					_is = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_os);
					// The List result is read as an abstract interface, since its runtime class
					// may be a value type or a remote reference.
					return ((List) _is.read_abstract_interface((class$java$util$List != null) ? class$java$util$List : (class$java$util$List = class$("java.util.List"))));
				} catch (org.omg.CORBA.portable.ApplicationException e) {
					try {
						_is = (org.omg.CORBA_2_3.portable.InputStream) e.getInputStream();
						String id = _is.read_string();
						// Only ReposException is declared here, so any other repository id becomes
						// UnexpectedException.
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
							throw ((ReposException) _is.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
						} else {
							throw new java.rmi.UnexpectedException(id);
						}
					} catch (org.omg.CORBA.SystemException se) {
						throw Util.mapSystemException(se);
					}
				} catch (org.omg.CORBA.portable.RemarshalException e) {
					return this.getProviders(data);
				} catch (org.omg.CORBA.SystemException e) {
					throw Util.mapSystemException(e);
				} finally {
					_releaseReply(_is);
				}
			} else {
				org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getProviders", (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null) ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
				if (_so == null) {
					return this.getProviders(data);
				}
				try {
					// With a single argument, copyObject suffices; no aliasing between arguments
					// has to be kept.
					data = (ConnectionData)Util.copyObject(data, _orb());
					List _result = (List) ((AdminDataSecurity)_so.servant).getProviders(data);
					return (List) Util.copyObject(_result, _orb());
				} catch (Throwable ex) {
					Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
					if (exCopy instanceof ReposException)
						throw (ReposException) exCopy;
					throw Util.wrapException(exCopy);
				} finally {
					_servant_postinvoke(_so);
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public ReposSamProvider saveSamProvider(ConnectionData data, ReposSamProvider provider) throws ReposException {
		try {
			if (!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _is = null;
				try {
					org.omg.CORBA_2_3.portable.OutputStream _os = (org.omg.CORBA_2_3.portable.OutputStream) _request("saveSamProvider", true);
					_os.write_value((Serializable) data, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
					// Arguments are written in the order connection data, then provider; the reply
					// carries a ReposSamProvider value.
					_os.write_value((Serializable) provider, (class$com$delos$cmx$server$datalayer$repository$security$ReposSamProvider != null) ? class$com$delos$cmx$server$datalayer$repository$security$ReposSamProvider : (class$com$delos$cmx$server$datalayer$repository$security$ReposSamProvider = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposSamProvider")));
					_is = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_os);
					return ((ReposSamProvider) _is.read_value((class$com$delos$cmx$server$datalayer$repository$security$ReposSamProvider != null) ? class$com$delos$cmx$server$datalayer$repository$security$ReposSamProvider : (class$com$delos$cmx$server$datalayer$repository$security$ReposSamProvider = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposSamProvider"))));
				} catch (org.omg.CORBA.portable.ApplicationException e) {
					try {
						_is = (org.omg.CORBA_2_3.portable.InputStream) e.getInputStream();
						String id = _is.read_string();
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
							throw ((ReposException) _is.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
						} else {
							throw new java.rmi.UnexpectedException(id);
						}
					} catch (org.omg.CORBA.SystemException se) {
						throw Util.mapSystemException(se);
					}
				} catch (org.omg.CORBA.portable.RemarshalException e) {
					return this.saveSamProvider(data, provider);
				} catch (org.omg.CORBA.SystemException e) {
					throw Util.mapSystemException(e);
				} finally {
					_releaseReply(_is);
				}
			} else {
				org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("saveSamProvider", (class$com$delos$cmx$server$admin$security$AdminDataSecurity != null) ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
				if (_so == null) {
					return this.saveSamProvider(data, provider);
				}
				try {
					Object _arguments[] = new Object[2];
					_arguments[0] = data;
					_arguments[1] = provider;
					// Copying the provider keeps changes made by the servant while saving away
					// from the caller's instance; only the returned copy reflects them.
					_arguments = Util.copyObjects(_arguments, _orb());
					data = (ConnectionData)_arguments[0];
					provider = (ReposSamProvider)_arguments[1];
					ReposSamProvider _result = (ReposSamProvider) ((AdminDataSecurity)_so.servant).saveSamProvider(data, provider);
					return (ReposSamProvider) Util.copyObject(_result, _orb());
				} catch (Throwable ex) {
					Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
					if (exCopy instanceof ReposException)
						throw (ReposException) exCopy;
					throw Util.wrapException(exCopy);
				} finally {
					_servant_postinvoke(_so);
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
}
