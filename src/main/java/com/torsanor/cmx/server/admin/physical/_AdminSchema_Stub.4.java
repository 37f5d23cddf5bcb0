package com.torsanor.cmx.server.admin.physical;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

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
 * Client-side stub for AdminSchema. Each call runs in-process when the servant is in the same ORB,
 * and otherwise goes over IIOP. Both paths give the caller the same pass-by-value behaviour and
 * the same exception types.
 */
public class _AdminSchema_Stub extends Stub implements AdminSchema, Remote {

    /**
     * Class objects for the transported types. Each one is looked up once on first use and cached
     * here. A race between threads only repeats the lookup.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$physical$AdminSchema;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposTable;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposColumn;

    /**
     * Remote call that sends data and table and returns the server's Result. Only ReposException
     * and AccessException reach the caller as themselves. Other failures arrive wrapped or mapped.
     */
    public Result deleteTable(ConnectionData data,
            ReposTable table) throws ReposException, AccessException {
        // Checked exceptions the signature does not declare (e.g. remote ones) are rethrown unchanged.
        try {
            // Loops until the call returns or throws. Each pass decides again whether to take the
            // local or the remote path, so a retry can switch paths.
            while (true) {
                InputStream is = null;

                // A true result means the servant lives in this ORB, so the call is dispatched
                // directly without marshalling.
                if (Util.isLocal(this)) {

                    ServantObject so =
                            _servant_preinvoke("deleteTable",
                                    class$com$delos$cmx$server$admin$physical$AdminSchema != null
                                    ? class$com$delos$cmx$server$admin$physical$AdminSchema
                                    : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                    // A null result means the local servant cannot be used for this call. Looping
                    // back lets isLocal be checked again, so the call can fall through to the
                    // remote path.
                    if (so == null) {
                        continue;
                    }
                    try {
                        Object arg[] = new Object[2];

                        arg[0] = data;
                        arg[1] = table;

                        // Both arguments are copied in one call so that references shared between
                        // them stay shared in the copies. Mutations the servant makes then never
                        // reach the caller's objects, just as with a real remote call.
                        arg = Util.copyObjects(arg, _orb());
                        data = (ConnectionData) arg[0];
                        table = (ReposTable) arg[1];

                        Result value =
                                ((AdminSchema) so.servant).deleteTable(data,
                                        table);

                        // The result is copied for the same reason, so the caller never holds an
                        // object the servant still references.
                        return (Result) Util.copyObject(value, _orb());
                    } catch (Throwable ex) {
                        // The exception is copied too, so the caller sees the same value semantics
                        // as for a remote exception.
                        Throwable ex_copy = (Throwable) Util.copyObject(ex, _orb());

                        // Declared exceptions are rethrown as their own type. The order of these
                        // checks follows the throws clause.
                        if (ex_copy instanceof ReposException) {
                            throw (ReposException) ex_copy;
                        }
                        if (ex_copy instanceof AccessException) {
                            throw (AccessException) ex_copy;
                        } else {
                            // Anything undeclared is wrapped, because the interface method can
                            // only throw its declared checked exceptions.
                            throw Util.wrapException(ex_copy);
                        }
                    } finally {
                        // Runs on every exit path, including the exception paths, so the servant
                        // obtained by preinvoke is always released.
                        _servant_postinvoke(so);
                    }
                } else {
                    try {
                        // The true flag asks for a reply. The call blocks in _invoke until the
                        // server answers.
                        OutputStream os = (OutputStream) _request("deleteTable",
                                true);

                        // The arguments must be written in the same order the server skeleton
                        // reads them: data first, then the second parameter.
                        os.write_value((java.io.Serializable) data,
                                class$com$delos$cmx$server$datalayer$ConnectionData != null
                                        ? class$com$delos$cmx$server$datalayer$ConnectionData
                                        : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        os.write_value((java.io.Serializable) table,
                                class$com$delos$cmx$server$datalayer$repository$table$ReposTable != null
                                        ? class$com$delos$cmx$server$datalayer$repository$table$ReposTable
                                        : (class$com$delos$cmx$server$datalayer$repository$table$ReposTable = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposTable")));
                        is = (InputStream) _invoke(os);
                        // Only a normal reply reaches this point. Application and system
                        // exceptions leave _invoke as the exceptions caught below.
                        Result value = null;

                        value =
                                (Result) is.read_value(class$com$delos$cmx$server$admin$Result != null
                                        ? class$com$delos$cmx$server$admin$Result
                                        : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));

                        return value;
                    } catch (ApplicationException ex) {
                        is = (InputStream) ex.getInputStream();
                        // The first string in an exception reply is the repository id, which
                        // identifies which exception value follows in the stream.
                        String id = is.read_string();

                        // These ids must match the ones the server writes for each exception type.
                        // Renaming one without the other makes that exception arrive as
                        // UnexpectedException.
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {

                            throw (ReposException) is.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null
                                    ? class$com$delos$cmx$server$datalayer$repository$ReposException
                                    : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        }
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {

                            throw (AccessException) is.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null
                                    ? class$com$delos$cmx$server$datalayer$repository$security$AccessException
                                    : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        } else {
                            // An id the stub does not know still reaches the caller, carried as
                            // the message of an UnexpectedException.
                            throw new UnexpectedException(id);
                        }
                    } catch (RemarshalException ex) {
                        // The ORB asked for the request to be sent again.
                        continue;
                    } catch (SystemException ex) {
                        // Turns CORBA system exceptions, such as transport or marshalling
                        // failures, into the RMI exception types that callers of a Remote
                        // interface expect.
                        throw Util.mapSystemException(ex);
                    } finally {
                        // is is still null when the failure happened before any reply arrived.
                        // Otherwise it holds the reply or exception stream, which is released on
                        // every exit.
                        _releaseReply(is);
                    }
                }
            }
        } catch (Throwable thrown) {
            // Catches everything thrown above, including the exceptions deliberately thrown in the
            // branches, and passes it to rethrow$.
            throw rethrow$(thrown);
        }
    }

    /**
     * Same dispatch as deleteTable, but the server's answer for a column is returned as a Result.
     * Here AccessException comes first in the throws clause, and the checks follow that order.
     */
    public Result canDeleteColumn(ConnectionData data,
            ReposColumn column) throws AccessException, ReposException {
        // Checked exceptions the signature does not declare (e.g. remote ones) are rethrown unchanged.
        try {
            while (true) {
                InputStream is = null;

                if (Util.isLocal(this)) {

                    ServantObject so =
                            _servant_preinvoke("canDeleteColumn",
                                    class$com$delos$cmx$server$admin$physical$AdminSchema != null
                                    ? class$com$delos$cmx$server$admin$physical$AdminSchema
                                    : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                    if (so == null) {
                        continue;
                    }
                    try {
                        Object arg[] = new Object[2];

                        arg[0] = data;
                        arg[1] = column;

                        arg = Util.copyObjects(arg, _orb());
                        data = (ConnectionData) arg[0];
                        column = (ReposColumn) arg[1];

                        Result value =
                                ((AdminSchema) so.servant).canDeleteColumn(data,
                                        column);

                        return (Result) Util.copyObject(value, _orb());
                    } catch (Throwable ex) {
                        Throwable ex_copy = (Throwable) Util.copyObject(ex, _orb());

                        // AccessException is checked before ReposException. This only matters if
                        // one type is a subclass of the other.
                        if (ex_copy instanceof AccessException) {
                            throw (AccessException) ex_copy;
                        }
                        if (ex_copy instanceof ReposException) {
                            throw (ReposException) ex_copy;
                        } else {
                            throw Util.wrapException(ex_copy);
                        }
                    } finally {
                        _servant_postinvoke(so);
                    }
                } else {
                    try {
                        OutputStream os = (OutputStream) _request("canDeleteColumn",
                                true);

                        // Written in parameter order: data first, then column.
                        os.write_value((java.io.Serializable) data,
                                class$com$delos$cmx$server$datalayer$ConnectionData != null
                                        ? class$com$delos$cmx$server$datalayer$ConnectionData
                                        : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        os.write_value((java.io.Serializable) column,
                                class$com$delos$cmx$server$datalayer$repository$table$ReposColumn != null
                                        ? class$com$delos$cmx$server$datalayer$repository$table$ReposColumn
                                        : (class$com$delos$cmx$server$datalayer$repository$table$ReposColumn = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposColumn")));
                        is = (InputStream) _invoke(os);
                        Result value = null;

                        value =
                                (Result) is.read_value(class$com$delos$cmx$server$admin$Result != null
                                        ? class$com$delos$cmx$server$admin$Result
                                        : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));

                        return value;
                    } catch (ApplicationException ex) {
                        is = (InputStream) ex.getInputStream();
                        String id = is.read_string();

                        // The ids are tested in the same order as the declared exceptions. The
                        // branches are mutually exclusive because each compares a different fixed
                        // id.
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {

                            throw (AccessException) is.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null
                                    ? class$com$delos$cmx$server$datalayer$repository$security$AccessException
                                    : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {

                            throw (ReposException) is.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null
                                    ? class$com$delos$cmx$server$datalayer$repository$ReposException
                                    : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        } else {
                            throw new UnexpectedException(id);
                        }
                    } catch (RemarshalException ex) {
                        // The ORB asked for the request to be sent again.
                        continue;
                    } catch (SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(is);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Same dispatch pattern as deleteTable, for commitTable. The arguments, copying and exception
     * handling are identical, and only the operation name sent to the server differs.
     */
    public Result commitTable(ConnectionData data,
            ReposTable table) throws ReposException, AccessException {
        // Checked exceptions the signature does not declare (e.g. remote ones) are rethrown unchanged.
        try {
            while (true) {
                InputStream is = null;

                if (Util.isLocal(this)) {

                    ServantObject so =
                            _servant_preinvoke("commitTable",
                                    class$com$delos$cmx$server$admin$physical$AdminSchema != null
                                    ? class$com$delos$cmx$server$admin$physical$AdminSchema
                                    : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                    if (so == null) {
                        continue;
                    }
                    try {
                        Object arg[] = new Object[2];

                        arg[0] = data;
                        arg[1] = table;

                        arg = Util.copyObjects(arg, _orb());
                        data = (ConnectionData) arg[0];
                        table = (ReposTable) arg[1];

                        Result value =
                                ((AdminSchema) so.servant).commitTable(data,
                                        table);

                        return (Result) Util.copyObject(value, _orb());
                    } catch (Throwable ex) {
                        Throwable ex_copy = (Throwable) Util.copyObject(ex, _orb());

                        if (ex_copy instanceof ReposException) {
                            throw (ReposException) ex_copy;
                        }
                        if (ex_copy instanceof AccessException) {
                            throw (AccessException) ex_copy;
                        } else {
                            throw Util.wrapException(ex_copy);
                        }
                    } finally {
                        _servant_postinvoke(so);
                    }
                } else {
                    try {
                        // The operation name must match the one the server dispatches on. A
                        // mismatch fails at run time as a system exception, not at compile time.
                        OutputStream os = (OutputStream) _request("commitTable",
                                true);

                        os.write_value((java.io.Serializable) data,
                                class$com$delos$cmx$server$datalayer$ConnectionData != null
                                        ? class$com$delos$cmx$server$datalayer$ConnectionData
                                        : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        os.write_value((java.io.Serializable) table,
                                class$com$delos$cmx$server$datalayer$repository$table$ReposTable != null
                                        ? class$com$delos$cmx$server$datalayer$repository$table$ReposTable
                                        : (class$com$delos$cmx$server$datalayer$repository$table$ReposTable = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposTable")));
                        is = (InputStream) _invoke(os);
                        Result value = null;

                        value =
                                (Result) is.read_value(class$com$delos$cmx$server$admin$Result != null
                                        ? class$com$delos$cmx$server$admin$Result
                                        : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));

                        return value;
                    } catch (ApplicationException ex) {
                        is = (InputStream) ex.getInputStream();
                        String id = is.read_string();

                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {

                            throw (ReposException) is.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null
                                    ? class$com$delos$cmx$server$datalayer$repository$ReposException
                                    : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        }
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {

                            throw (AccessException) is.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null
                                    ? class$com$delos$cmx$server$datalayer$repository$security$AccessException
                                    : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        } else {
                            throw new UnexpectedException(id);
                        }
                    } catch (RemarshalException ex) {
                        // The ORB asked for the request to be sent again.
                        continue;
                    } catch (SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(is);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }
}
