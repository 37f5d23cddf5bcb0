package com.quanotro.mrm.repository.ejbs;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Repository;

import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.List;
import java.util.Map;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * RMI-IIOP stub for AdminRepository. Each call goes over IIOP when the servant is remote,
 * or straight to the co-located servant with copied arguments and results otherwise.
 */
public class _AdminRepository_Stub extends Stub implements AdminRepository, Remote {
    /**
     * Class objects for value and repository-ID lookups, cached lazily on first use through
     * class$; a null field means the class has not been looked up yet.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$quanotro$mrm$repository$ejbs$AdminRepository;
    static Class class$java$lang$String;
    static Class class$com$quanotro$mrm$repository$change$ExecutionResult;
    static Class class$java$util$Map;
    static Class class$com$quanotro$mrm$repository$cwm$ligthweightbeans$Repository;

    /**
     * The loop repeats until a call path returns or throws. A RemarshalException retries the
     * remote request, and a null ServantObject from the local pre-invoke falls back to the top so
     * locality is checked again.
     */
    public Map getDependentObjects(ConnectionData connection, Object obj, String dependencyType) throws ReposException {
		try {
		while (true) {
			if (!Util.isLocal(this)) {
				InputStream in = null;
				try {
					try {
						OutputStream out = (OutputStream) this._request("getDependentObjects", true);
						out.write_value((java.io.Serializable) connection,
								class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData
										: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
						// The Object argument is written with writeAny because its runtime type is
						// not fixed by the signature; the String is written as a value type
						// instead.
						Util.writeAny(out, obj);
						out.write_value((java.io.Serializable) dependencyType,
								class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						in = (InputStream) this._invoke(out);
						// The Map result is read as an abstract interface, which accepts either an
						// object reference or a serialized value from the server.
						Map $result = (Map) in.read_abstract_interface(class$java$util$Map != null ? class$java$util$Map
								: (class$java$util$Map = class$("java.util.Map")));
						return $result;
					} catch (ApplicationException ex) {
						in = (InputStream) ex.getInputStream();
						String id = in.read_string();
						// Only this repository ID is turned back into a ReposException. Any other
						// application exception ID is reported as an UnexpectedException that
						// carries the ID.
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
							throw (ReposException) in
									.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException
											: (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
						} else
							throw new UnexpectedException(id);
					} catch (RemarshalException ex) {
						// The ORB asked for the request to be sent again, so the call is
						// remarshalled from the start.
						continue;
					}
				} catch (SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					// Runs on every remote exit, including success, so the reply stream is handed
					// back to the ORB; in is still null if the failure came before a reply
					// arrived.
					this._releaseReply(in);
				}
			}

			ServantObject so = _servant_preinvoke("getDependentObjects", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository
					: (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository"))));

			// A null servant means the object is no longer co-located, so the next pass takes the
			// remote path.
			if (so == null)
				continue;

			try {
				// copy the parameters for the local call
				Object $arg0 = null;
				Object $arg1 = null;
				// Both arguments are copied in one call so that objects shared between them stay
				// shared in the copies, matching pass-by-value over the wire. The String is passed
				// uncopied because it is immutable.
				Object[] objs = Util.copyObjects(new Object[] { connection, obj }, _orb());
				$arg0 = (ConnectionData) objs[0];
				$arg1 = (Object) objs[1];

				Map $result = ((AdminRepository) so.servant).getDependentObjects((ConnectionData) $arg0, $arg1, dependencyType);

				Map $result_tie = null;
				// The result is copied so that the caller never holds a reference into the
				// servant's own state.
				$result_tie = (Map) Util.copyObject($result, _orb());
				return $result_tie;
			} catch (Throwable exception) {
				// copy the exception before rethrowing it
				Object exception_tie = Util.copyObject(exception, _orb());
				// After copying, only ReposException keeps its declared type; everything else is
				// wrapped the way a remote failure would be.
				if (exception_tie instanceof ReposException)
					throw (ReposException) exception_tie;
				else
					throw Util.wrapException((Throwable) exception_tie);
			} finally {
				// Pairs with _servant_preinvoke and runs even when the servant throws.
				_servant_postinvoke(so);
			}
		}
		}          catch(java.lang.Throwable t){throw rethrow$(t);}
    }

    /**
     * Same call pattern as getDependentObjects: remote over IIOP, or local with copied arguments
     * and result.
     */
    public ExecutionResult removeObjects(ConnectionData connection, List removedObjects) throws ReposException {
		try {
		while (true) {
			if (!Util.isLocal(this)) {
				InputStream in = null;
				try {
					try {
						OutputStream out = (OutputStream) this._request("removeObjects", true);
						out.write_value((java.io.Serializable) connection,
								class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData
										: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
						// The List is written as an abstract object, so the receiver can get
						// either a reference or a value.
						Util.writeAbstractObject(out, removedObjects);
						in = (InputStream) this._invoke(out);
						ExecutionResult $result = (ExecutionResult) in
								.read_value(class$com$quanotro$mrm$repository$change$ExecutionResult != null ? class$com$quanotro$mrm$repository$change$ExecutionResult
										: (class$com$quanotro$mrm$repository$change$ExecutionResult = class$("com.quanotro.mrm.repository.change.ExecutionResult")));
						return $result;
					} catch (ApplicationException ex) {
						in = (InputStream) ex.getInputStream();
						String id = in.read_string();
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
							throw (ReposException) in
									.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException
											: (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
						} else
							throw new UnexpectedException(id);
					} catch (RemarshalException ex) {
						continue;
					}
				} catch (SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					this._releaseReply(in);
				}
			}

			ServantObject so = _servant_preinvoke("removeObjects", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository
					: (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository"))));

			if (so == null)
				continue;

			try {
				// copy the parameters for the local call
				Object $arg0 = null;
				List $arg1 = null;
				// The connection and list are copied together, so an element that is also
				// reachable from the connection is copied only once.
				Object[] objs = Util.copyObjects(new Object[] { connection, removedObjects }, _orb());
				$arg0 = (ConnectionData) objs[0];
				$arg1 = (List) objs[1];

				ExecutionResult $result = ((AdminRepository) so.servant).removeObjects((ConnectionData) $arg0, $arg1);

				ExecutionResult $result_tie = null;
				$result_tie = (ExecutionResult) Util.copyObject($result, _orb());
				return $result_tie;
			} catch (Throwable exception) {
				// copy the exception before rethrowing it
				Object exception_tie = Util.copyObject(exception, _orb());
				if (exception_tie instanceof ReposException)
					throw (ReposException) exception_tie;
				else
					throw Util.wrapException((Throwable) exception_tie);
			} finally {
				_servant_postinvoke(so);
			}
		}
		}          catch(java.lang.Throwable t){throw rethrow$(t);}
    }

    /**
     * Both arguments are Strings, so the local path passes them directly without copying.
     */
    public Repository parseCWM(String url, String type) throws ReposException {
		try {
		while (true) {
			if (!Util.isLocal(this)) {
				InputStream in = null;
				try {
					try {
						OutputStream out = (OutputStream) this._request("parseCWM", true);
						out.write_value((java.io.Serializable) url, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						out.write_value((java.io.Serializable) type, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						in = (InputStream) this._invoke(out);
						Repository $result = (Repository) in.read_value(class$com$quanotro$mrm$repository$cwm$ligthweightbeans$Repository != null ? class$com$quanotro$mrm$repository$cwm$ligthweightbeans$Repository
								: (class$com$quanotro$mrm$repository$cwm$ligthweightbeans$Repository = class$("com.quanotro.mrm.repository.cwm.ligthweightbeans.Repository")));
						return $result;
					} catch (ApplicationException ex) {
						in = (InputStream) ex.getInputStream();
						String id = in.read_string();
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
							throw (ReposException) in
									.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException
											: (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
						} else
							throw new UnexpectedException(id);
					} catch (RemarshalException ex) {
						continue;
					}
				} catch (SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					this._releaseReply(in);
				}
			}

			ServantObject so = _servant_preinvoke("parseCWM", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository
					: (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository"))));

			if (so == null)
				continue;

			try {
				// Only the returned Repository is copied, so later changes by the caller do not
				// reach the servant's object.
				Repository $result = ((AdminRepository) so.servant).parseCWM(url, type);

				Repository $result_tie = null;
				$result_tie = (Repository) Util.copyObject($result, _orb());
				return $result_tie;
			} catch (Throwable exception) {
				// copy the exception before rethrowing it
				Object exception_tie = Util.copyObject(exception, _orb());
				if (exception_tie instanceof ReposException)
					throw (ReposException) exception_tie;
				else
					throw Util.wrapException((Throwable) exception_tie);
			} finally {
				_servant_postinvoke(so);
			}
		}
		}          catch(java.lang.Throwable t){throw rethrow$(t);}
    }

    /**
     * Here the argument is copied but the String result is returned as is, since it cannot be
     * modified.
     */
    public String cwmToChangeList(Repository r) throws ReposException {
		try {
		while (true) {
			if (!Util.isLocal(this)) {
				InputStream in = null;
				try {
					try {
						OutputStream out = (OutputStream) this._request("cwmToChangeList", true);
						out.write_value((java.io.Serializable) r,
								class$com$quanotro$mrm$repository$cwm$ligthweightbeans$Repository != null ? class$com$quanotro$mrm$repository$cwm$ligthweightbeans$Repository
										: (class$com$quanotro$mrm$repository$cwm$ligthweightbeans$Repository = class$("com.quanotro.mrm.repository.cwm.ligthweightbeans.Repository")));
						in = (InputStream) this._invoke(out);
						String $result = (String) in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						return $result;
					} catch (ApplicationException ex) {
						in = (InputStream) ex.getInputStream();
						String id = in.read_string();
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
							throw (ReposException) in
									.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException
											: (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
						} else
							throw new UnexpectedException(id);
					} catch (RemarshalException ex) {
						continue;
					}
				} catch (SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					this._releaseReply(in);
				}
			}

			ServantObject so = _servant_preinvoke("cwmToChangeList", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository
					: (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository"))));

			if (so == null)
				continue;

			try {
				// copy the parameter for the local call
				Object $arg0 = null;
				// The Repository is copied before the servant sees it, so the servant cannot
				// change the caller's instance.
				Repository $arg0_tie = (Repository) Util.copyObject(r, _orb());
				$arg0 = $arg0_tie;

				String $result = ((AdminRepository) so.servant).cwmToChangeList((Repository) $arg0);
				return $result;
			} catch (Throwable exception) {
				// copy the exception before rethrowing it
				Object exception_tie = Util.copyObject(exception, _orb());
				if (exception_tie instanceof ReposException)
					throw (ReposException) exception_tie;
				else
					throw Util.wrapException((Throwable) exception_tie);
			} finally {
				_servant_postinvoke(so);
			}
		}
		}          catch(java.lang.Throwable t){throw rethrow$(t);}
    }
}
