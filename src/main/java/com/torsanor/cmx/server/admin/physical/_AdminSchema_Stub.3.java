package com.torsanor.cmx.server.admin.physical;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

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
 * Stub class for the admin schema remote interface.
 * The remote call methods marshal arguments, invoke the servant locally or
 * over the wire, and map returned or thrown exceptions back to their declared types.
 */
public class _AdminSchema_Stub extends Stub implements AdminSchema, Remote {

    // Lazily resolved class objects used for value marshalling
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$physical$AdminSchema;
    static Class class$java$lang$String;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposTable;

    @Override
    public Result areTableNamesUsed(ConnectionData data, String tableName, String otherTableName) throws ReposException, AccessException {
        try {
            // The loop only repeats on a RemarshalException or when _servant_preinvoke returns
            // null. Every other outcome returns or throws.
            while (true) {
                // Util.isLocal picks the path. Remote calls marshal over IIOP; when the servant
                // lives in the same ORB, the call goes straight to it with copied arguments.
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            // The true flag asks for a reply stream. The writes below must match,
                            // in count, type and order, what the server-side skeleton reads for
                            // this operation.
                            OutputStream out = (OutputStream) this._request("areTableNamesUsed", true);
                            // Each class$... field is filled on first use through class$ and then
                            // reused, so the name lookup runs once per type rather than once per
                            // call.
                            out.write_value((Serializable) data, class$com$delos$cmx$server$datalayer$ConnectionData == null ? (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : class$com$delos$cmx$server$datalayer$ConnectionData);
                            out.write_value(tableName, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                            out.write_value(otherTableName, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                            in = (InputStream) this._invoke(out);
                            Result result = (Result) in.read_value(class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result);

                            return result;
                        } catch (ApplicationException applicationException) {
                            in = (InputStream) applicationException.getInputStream();

                            // A user exception reply starts with the repository id string,
                            // followed by the value. The id must be read first to know which class
                            // to read next.
                            String id = in.read_string();
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException == null ? (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")) : class$com$delos$cmx$server$datalayer$repository$ReposException);
                            }

                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
                            }

                            // Any id other than the two declared exceptions becomes an
                            // UnexpectedException carrying the id, so callers never see a raw
                            // ApplicationException.
                            throw new UnexpectedException(id);
                        } catch (RemarshalException remarshalException) {
                            // The ORB asks for the request to be marshalled again, for example
                            // after the target was forwarded, so the whole send is retried from
                            // the top.
                            continue;
                        }
                    } catch (SystemException systemException) {
                        // CORBA system exceptions are turned into their RMI RemoteException
                        // equivalents before leaving the stub.
                        throw Util.mapSystemException(systemException);
                    } finally {
                        // in is still null if the failure came before any reply. Otherwise the
                        // reply stream is handed back to the ORB on every exit path.
                        this._releaseReply(in);
                    }
                } else {
                    ServantObject servantObject = this._servant_preinvoke("areTableNamesUsed", class$com$delos$cmx$server$admin$physical$AdminSchema == null ? (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")) : class$com$delos$cmx$server$admin$physical$AdminSchema);
                    if (servantObject == null) {
                        // A null servant means the local call cannot go ahead directly, so the
                        // loop runs again and re-checks isLocal.
                        continue;
                    }

                    try {
                        // The argument is copied so the servant cannot change the caller's object,
                        // keeping the same by-value rules as a remote call. The String arguments
                        // are passed as is because Strings are immutable.
                        ConnectionData dataCopy = (ConnectionData) Util.copyObject(data, this._orb());

                        // The result is copied as well, so the caller and the servant never share
                        // one mutable Result instance.
                        Result result = (Result) Util.copyObject(((AdminSchema) servantObject.servant).areTableNamesUsed(dataCopy, tableName, otherTableName), this._orb());

                        return result;
                    } catch (Throwable thrown) {
                        // The thrown object is copied before it is type-checked, so declared
                        // exceptions reach the caller as copies. Anything else goes through
                        // Util.wrapException.
                        Object exception = Util.copyObject(thrown, this._orb());
                        if (exception instanceof ReposException) {
                            throw (ReposException) exception;
                        }

                        if (exception instanceof AccessException) {
                            throw (AccessException) exception;
                        }

                        throw Util.wrapException((Throwable) exception);
                    } finally {
                        // Must run whenever _servant_preinvoke returned a servant, including after
                        // an exception, to close the local dispatch.
                        this._servant_postinvoke(servantObject);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            // Every Throwable from the body, declared exceptions included, passes through
            // rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public Result loadTableWithRelatedPackages(ConnectionData data, ReposTable table) throws ReposException, AccessException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            OutputStream out = (OutputStream) this._request("loadTableWithRelatedPackages", true);
                            // data is written before table. The receiving side reads in this same
                            // order.
                            out.write_value((Serializable) data, class$com$delos$cmx$server$datalayer$ConnectionData == null ? (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : class$com$delos$cmx$server$datalayer$ConnectionData);
                            out.write_value((Serializable) table, class$com$delos$cmx$server$datalayer$repository$table$ReposTable == null ? (class$com$delos$cmx$server$datalayer$repository$table$ReposTable = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposTable")) : class$com$delos$cmx$server$datalayer$repository$table$ReposTable);
                            in = (InputStream) this._invoke(out);
                            Result result = (Result) in.read_value(class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result);

                            return result;
                        } catch (ApplicationException applicationException) {
                            in = (InputStream) applicationException.getInputStream();

                            String id = in.read_string();
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException == null ? (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")) : class$com$delos$cmx$server$datalayer$repository$ReposException);
                            }

                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
                            }

                            throw new UnexpectedException(id);
                        } catch (RemarshalException remarshalException) {
                            continue;
                        }
                    } catch (SystemException systemException) {
                        throw Util.mapSystemException(systemException);
                    } finally {
                        this._releaseReply(in);
                    }
                } else {
                    ServantObject servantObject = this._servant_preinvoke("loadTableWithRelatedPackages", class$com$delos$cmx$server$admin$physical$AdminSchema == null ? (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")) : class$com$delos$cmx$server$admin$physical$AdminSchema);
                    if (servantObject == null) {
                        continue;
                    }

                    try {
                        // Both arguments are copied in one copyObjects call, so any object the two
                        // share is still shared, not duplicated, in the copies. The copies come
                        // back in input order: index 0 is data, index 1 is table.
                        Object[] arguments = Util.copyObjects(new Object[]{data, table}, this._orb());
                        ConnectionData dataCopy = (ConnectionData) arguments[0];
                        ReposTable tableCopy = (ReposTable) arguments[1];

                        Result result = (Result) Util.copyObject(((AdminSchema) servantObject.servant).loadTableWithRelatedPackages(dataCopy, tableCopy), this._orb());

                        return result;
                    } catch (Throwable thrown) {
                        Object exception = Util.copyObject(thrown, this._orb());
                        if (exception instanceof ReposException) {
                            throw (ReposException) exception;
                        }

                        if (exception instanceof AccessException) {
                            throw (AccessException) exception;
                        }

                        throw Util.wrapException((Throwable) exception);
                    } finally {
                        this._servant_postinvoke(servantObject);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public Result getTableWithColumnsById(ConnectionData data, String tableId) throws ReposException, AccessException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            OutputStream out = (OutputStream) this._request("getTableWithColumnsById", true);
                            out.write_value((Serializable) data, class$com$delos$cmx$server$datalayer$ConnectionData == null ? (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : class$com$delos$cmx$server$datalayer$ConnectionData);
                            out.write_value(tableId, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                            in = (InputStream) this._invoke(out);
                            Result result = (Result) in.read_value(class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result);

                            return result;
                        } catch (ApplicationException applicationException) {
                            in = (InputStream) applicationException.getInputStream();

                            String id = in.read_string();
                            // These id strings must match what the server writes for
                            // ReposException and AccessException. If they differ, those errors
                            // arrive as UnexpectedException.
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException == null ? (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")) : class$com$delos$cmx$server$datalayer$repository$ReposException);
                            }

                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
                            }

                            throw new UnexpectedException(id);
                        } catch (RemarshalException remarshalException) {
                            continue;
                        }
                    } catch (SystemException systemException) {
                        // Maps CORBA system exceptions to their RMI form, as in the other methods.
                        throw Util.mapSystemException(systemException);
                    } finally {
                        this._releaseReply(in);
                    }
                } else {
                    ServantObject servantObject = this._servant_preinvoke("getTableWithColumnsById", class$com$delos$cmx$server$admin$physical$AdminSchema == null ? (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")) : class$com$delos$cmx$server$admin$physical$AdminSchema);
                    if (servantObject == null) {
                        continue;
                    }

                    try {
                        ConnectionData dataCopy = (ConnectionData) Util.copyObject(data, this._orb());

                        Result result = (Result) Util.copyObject(((AdminSchema) servantObject.servant).getTableWithColumnsById(dataCopy, tableId), this._orb());

                        return result;
                    } catch (Throwable thrown) {
                        Object exception = Util.copyObject(thrown, this._orb());
                        if (exception instanceof ReposException) {
                            throw (ReposException) exception;
                        }

                        if (exception instanceof AccessException) {
                            throw (AccessException) exception;
                        }

                        throw Util.wrapException((Throwable) exception);
                    } finally {
                        this._servant_postinvoke(servantObject);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
