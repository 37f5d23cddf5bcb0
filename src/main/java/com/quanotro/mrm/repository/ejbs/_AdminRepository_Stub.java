package com.quanotro.mrm.repository.ejbs;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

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
 * RMI-IIOP client stub for AdminRepository: each method either marshals the call to a remote
 * servant over IIOP or, when the target shares this ORB, calls the servant directly with copied
 * arguments.
 */
public class _AdminRepository_Stub extends Stub implements AdminRepository, Remote {
    /**
     * Repository id the ORB matches against the remote object's type; it must agree with the one
     * the servant side publishes, or narrowing and dispatch fail.
     */
    private static final String[] _type_ids = {
        "RMI:com.quanotro.mrm.repository.ejbs.AdminRepository:0000000000000000"
    };
    /**
     * Class objects are looked up lazily on first use and cached here; a race between threads only
     * repeats the same lookup, since every thread stores the same Class.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$java$util$List;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$quanotro$mrm$repository$ejbs$AdminRepository;
    static Class class$java$lang$String;
    static Class class$com$quanotro$mrm$repository$beans$schema$MrmRepository;
    static Class class$java$lang$Long;
    static Class class$com$quanotro$mrm$repository$ejbs$AdminRepositoryDataTransfer;
    static Class array$B;
    static Class class$com$quanotro$mrm$jdbcmd$beans$SchemaMetaData;
    static Class class$com$quanotro$mrm$jdbcmd$dbadapter$ProgressStatus;
    static Class class$com$quanotro$mrm$repository$beans$changes$ChangeList;
    static Class class$com$quanotro$mrm$repository$change$ExecutionResult;
    static Class array$Ljava$lang$Object;
    static Class array$Lcom$quanotro$mrm$repository$beans$validation$MetValidationResult;
    static Class array$Lcom$quanotro$mrm$repository$beans$validation$ValidationError;
    static Class array$Lcom$delos$cmx$server$datalayer$ConnectionData;
    static Class array$Lcom$delos$cmx$server$datalayer$access$ReposMetValidResultDataObject;
    static Class array$Ljava$util$Date;
    static Class class$java$util$Map;
    static Class class$com$quanotro$mrm$repository$cwm$ligthweightbeans$Repository;
    static Class class$com$quanotro$mrm$repository$change$CwmExecutionResult;
    static Class array$Ljava$lang$String;
    static Class array$I;
    static Class class$java$lang$Exception;
    static Class class$java$util$Locale;
    static Class class$com$delos$cmx$server$datalayer$access$ReposMetValidResultDataObject;
    static Class class$java$util$Properties;

    public String[] _ids() {
        return _type_ids;
    }

    public List getRepositories(
            ConnectionData connectionData )
        throws DataAccessException, ReposException {
        try {
            // isLocal is true only when the target lives in this ORB's process, which makes the
            // co-located branch below possible.
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        // The operation name must match the servant's dispatch name exactly; true
                        // asks for a reply, since this call returns a value.
                        OutputStream _out = (OutputStream) _request("getRepositories", true);
                        // Passing the declared class lets the ORB marshal connectionData as a
                        // value type; a null argument is sent as a null value.
                        _out.write_value((Serializable) connectionData,
                                class$com$delos$cmx$server$datalayer$ConnectionData != null
                                ? class$com$delos$cmx$server$datalayer$ConnectionData
                                : (class$com$delos$cmx$server$datalayer$ConnectionData =
                                           class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        in = (InputStream) _invoke(_out);
                        // The result is read as an abstract interface, so the server may return
                        // either a serializable List value or a remote reference.
                        List _result = (List) in.read_abstract_interface(class$java$util$List != null
                                ? class$java$util$List
                                : (class$java$util$List = class$("java.util.List")));
                        return _result;
                    } catch (ApplicationException _ex) {
                        in = (InputStream) _ex.getInputStream();
                        // A user exception reply starts with its repository id string, and that id
                        // decides which declared exception is unmarshalled from the rest of the
                        // stream.
                        String _id = in.read_string();
                        // These IDL ids must match exactly what the server writes for
                        // DataAccessException; any other id becomes UnexpectedException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null
                                                                      ? class$com$delos$cmx$server$datalayer$access$DataAccessException
                                                                      : (class$com$delos$cmx$server$datalayer$access$DataAccessException =
                                                                                 class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                        } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null
                                                                 ? class$com$delos$cmx$server$datalayer$repository$ReposException
                                                                 : (class$com$delos$cmx$server$datalayer$repository$ReposException =
                                                                            class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        } else {
                            // An id the stub does not recognise is reported as UnexpectedException
                            // rather than dropped, so the caller still sees a failure.
                            throw new UnexpectedException(_id);
                        }
                    }
                } catch (RemarshalException _exx) {
                    // the request has to be sent again
                    return getRepositories(connectionData);
                } catch (SystemException ex) {
                    // CORBA system exceptions are turned into the matching java.rmi
                    // RemoteException subtype, so callers never see raw org.omg exceptions.
                    throw Util.mapSystemException(ex);
                } finally {
                    // The reply stream is released on every path, including failures, so the ORB
                    // can reuse it; passing null when no reply arrived is allowed.
                    _releaseReply(in);
                }
            } else {
                // Asks the ORB for a direct reference to the co-located servant; the class lets
                // the ORB check the servant supports this interface.
                ServantObject _so = _servant_preinvoke("getRepositories", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null
                                                                          ? class$com$quanotro$mrm$repository$ejbs$AdminRepository
                                                                          : (class$com$quanotro$mrm$repository$ejbs$AdminRepository =
                                                                                     class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                // A null ServantObject means the local call is not allowed, for example because of
                // policy or security; calling again repeats the isLocal check and may take the
                // remote path instead.
                if (_so == null) {
                    return getRepositories(connectionData);
                }
                try {
                    // The argument is copied first so the servant cannot change the caller's
                    // object, which keeps pass-by-value behaviour the same as the remote path.
                    ConnectionData connectionDataCopy = (ConnectionData) Util.copyObject(connectionData,
                                                                                         _orb());
                    Object _result = ((AdminRepository) _so.servant).getRepositories(connectionDataCopy);

                    // The result is copied as well, so the caller and the servant never share
                    // mutable state.
                    return (List) Util.copyObject(_result, _orb());
                } catch (Throwable ex) {
                    // The exception is copied too, for the same reason; declared exception types
                    // are rethrown unchanged and all others are wrapped.
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());

                    if (exCopy instanceof DataAccessException) {
                        throw (DataAccessException) exCopy;
                    }
                    if (exCopy instanceof ReposException) {
                        throw (ReposException) exCopy;
                    }
                    // wrapException turns undeclared throwables into a RemoteException or a
                    // runtime error, so the method's throws clause still holds.
                    throw Util.wrapException(exCopy);
                } finally {
                    // postinvoke must pair every successful preinvoke, including when the servant
                    // throws.
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            // Safety net that rethrows any throwable escaping the branches above; the helper is
            // defined elsewhere in this class.
            throw rethrow$(undeclared$);
        }
    }

    public ConnectionData getRepositoryConnection(
            ConnectionData connectionData, String name )
        throws ReposException {
        try {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        // Same remote protocol as getRepositories, except that two value arguments
                        // are written, in the same order as the servant reads them.
                        OutputStream _out = (OutputStream) _request("getRepositoryConnection", true);
                        _out.write_value((Serializable) connectionData,
                                class$com$delos$cmx$server$datalayer$ConnectionData != null
                                ? class$com$delos$cmx$server$datalayer$ConnectionData
                                : (class$com$delos$cmx$server$datalayer$ConnectionData =
                                           class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // name is sent as a String value type, so a null name arrives as null and
                        // is not turned into an empty string.
                        _out.write_value((Serializable) name, class$java$lang$String != null ? class$java$lang$String
                                : (class$java$lang$String = class$("java.lang.String")));
                        in = (InputStream) _invoke(_out);
                        ConnectionData _result = (ConnectionData) in.read_value(class$com$delos$cmx$server$datalayer$ConnectionData != null
                                                                                ? class$com$delos$cmx$server$datalayer$ConnectionData
                                                                                : (class$com$delos$cmx$server$datalayer$ConnectionData =
                                                                                           class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        return _result;
                    } catch (ApplicationException _ex) {
                        in = (InputStream) _ex.getInputStream();
                        String _id = in.read_string();
                        // This operation declares only ReposException, so only that id is
                        // unmarshalled; any other id becomes UnexpectedException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null
                                                                 ? class$com$delos$cmx$server$datalayer$repository$ReposException
                                                                 : (class$com$delos$cmx$server$datalayer$repository$ReposException =
                                                                            class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    }
                } catch (RemarshalException _exx) {
                    // the request has to be sent again
                    return getRepositoryConnection(connectionData, name);
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(in);
                }
            } else {
                // Co-located path; the same rules as in getRepositories apply to the copying and
                // to postinvoke.
                ServantObject _so = _servant_preinvoke("getRepositoryConnection", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null
                                                                                  ? class$com$quanotro$mrm$repository$ejbs$AdminRepository
                                                                                  : (class$com$quanotro$mrm$repository$ejbs$AdminRepository =
                                                                                             class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                if (_so == null) {
                    return getRepositoryConnection(connectionData, name);
                }
                try {
                    ConnectionData connectionDataCopy =
                        (ConnectionData) Util.copyObject(connectionData, _orb());
                    // name is passed without a copy; only connectionData is copied before the
                    // servant is called.
                    Object _result = ((AdminRepository) _so.servant).getRepositoryConnection(connectionDataCopy, name);

                    return (ConnectionData) Util.copyObject(_result, _orb());
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());

                    if (exCopy instanceof ReposException) {
                        throw (ReposException) exCopy;
                    }
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public MrmRepository getRepository(
            ConnectionData connectionData )
        throws ReposException {
        try {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        OutputStream _out = (OutputStream) _request("getRepository", true);
                        _out.write_value((Serializable) connectionData,
                                class$com$delos$cmx$server$datalayer$ConnectionData != null
                                ? class$com$delos$cmx$server$datalayer$ConnectionData
                                : (class$com$delos$cmx$server$datalayer$ConnectionData =
                                           class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        in = (InputStream) _invoke(_out);
                        // The result is read as a concrete value of MrmRepository, not as an
                        // abstract interface, so the server must return that value type or a
                        // subclass.
                        MrmRepository _result = (MrmRepository) in.read_value(class$com$quanotro$mrm$repository$beans$schema$MrmRepository != null
                                                                              ? class$com$quanotro$mrm$repository$beans$schema$MrmRepository
                                                                              : (class$com$quanotro$mrm$repository$beans$schema$MrmRepository =
                                                                                         class$("com.quanotro.mrm.repository.beans.schema.MrmRepository")));
                        return _result;
                    } catch (ApplicationException _ex) {
                        in = (InputStream) _ex.getInputStream();
                        String _id = in.read_string();
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null
                                                                 ? class$com$delos$cmx$server$datalayer$repository$ReposException
                                                                 : (class$com$delos$cmx$server$datalayer$repository$ReposException =
                                                                            class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    }
                } catch (RemarshalException _exx) {
                    // the request has to be sent again
                    return getRepository(connectionData);
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject _so = _servant_preinvoke("getRepository", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null
                                                                        ? class$com$quanotro$mrm$repository$ejbs$AdminRepository
                                                                        : (class$com$quanotro$mrm$repository$ejbs$AdminRepository =
                                                                                   class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                if (_so == null) {
                    return getRepository(connectionData);
                }
                try {
                    ConnectionData connectionDataCopy =
                        (ConnectionData) Util.copyObject(connectionData, _orb());
                    Object _result = ((AdminRepository) _so.servant).getRepository(connectionDataCopy);

                    return (MrmRepository) Util.copyObject(_result, _orb());
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());

                    if (exCopy instanceof ReposException) {
                        throw (ReposException) exCopy;
                    }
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
