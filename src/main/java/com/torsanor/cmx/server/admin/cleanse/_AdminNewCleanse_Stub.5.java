package com.torsanor.cmx.server.admin.cleanse;
import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.quanotro.common.util.Pair;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.beans.Function;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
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
 * Client-side IIOP stub for AdminNewCleanse. Each method marshals its arguments to a remote
 * servant, or calls a servant in the same ORB directly while keeping pass-by-value semantics.
 */
public class _AdminNewCleanse_Stub extends Stub implements AdminNewCleanse, Remote {
    /**
     * Class objects are looked up lazily on first use and cached in these fields. A null field
     * just means the lookup has not happened yet.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$com$quanotro$mrm$cleanse$beans$Function;
    static Class class$java$lang$String;
    static Class class$com$quanotro$mrm$cleanse$api$CleanseException;
    static Class array$Lcom$quanotro$common$util$Pair;

    /**
     * The remote servant receives arguments in the order written here. Reordering writes or
     * changing their types breaks the wire contract with the server.
     */
    public Result testFunction(ConnectionData data, Function function, Map inputs) throws AccessException, CleanseException, ReposException {
        // remote and undeclared checked exceptions are passed through unchanged
        try {
            String s = "testFunction";
            // A stub whose servant lives in this ORB skips marshalling and takes the local branch
            // below.
            if (!Util.isLocal(this)) {
                OutputStream out = null;
                InputStream in = null;
                try {
                    try {
                        out = (OutputStream) _request(s, true);
                        // The request will not decode on the server unless data and function are
                        // serializable at runtime; the casts fail here otherwise.
                        out.write_value((Serializable) data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        out.write_value((Serializable) function, class$com$quanotro$mrm$cleanse$beans$Function != null ? class$com$quanotro$mrm$cleanse$beans$Function : (class$com$quanotro$mrm$cleanse$beans$Function = class$("com.quanotro.mrm.cleanse.beans.Function")));
                        // The Map is written as an abstract object because its declared type is an
                        // interface with no fixed value type.
                        Util.writeAbstractObject(out, inputs);
                        in = (InputStream) _invoke(out);
                        Result result = (Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        return result;
                    } catch (ApplicationException e) {
                        in = (InputStream) e.getInputStream();
                        // The repository id picks which declared exception to rebuild from the
                        // reply. Ids are matched exactly, version suffix included.
                        String id = in.read_string();
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }
                        if (id.equals("IDL:com/quanotro/mrm/cleanse/api/CleanseEx:1.0")) {
                            throw (CleanseException) in.read_value(class$com$quanotro$mrm$cleanse$api$CleanseException != null ? class$com$quanotro$mrm$cleanse$api$CleanseException : (class$com$quanotro$mrm$cleanse$api$CleanseException = class$("com.quanotro.mrm.cleanse.api.CleanseException")));
                        }
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        }
                        // A user exception whose id is not declared for this method surfaces as
                        // UnexpectedException carrying that id.
                        throw new UnexpectedException(id);
                    } catch (RemarshalException e) {
                        // The ORB asked for the request to be sent again, for example after a
                        // forward, so the whole call is reissued. Repeated remarshal requests
                        // recurse without any bound here.
                        return testFunction(data, function, inputs);
                    }
                } catch (SystemException e) {
                    // CORBA system exceptions are converted to the matching RemoteException form
                    // expected by RMI callers.
                    throw Util.mapSystemException(e);
                } finally {
                    // Runs on every exit, including on a thrown exception. The value of in is null
                    // when no reply was received.
                    _releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke(s, class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
                // A null servant means the local call cannot go ahead, so the method is called
                // again from the top.
                if (so == null) {
                    return testFunction(data, function, inputs);
                }
                try {
                    // Arguments are copied before the local call, so the servant cannot change the
                    // caller's objects. Sharing them would differ from the remote behaviour.
                    Object[] arg = Util.copyObjects(new Object[]{data, function, inputs}, _orb());
                    // The result is copied too, so caller and servant never share the returned
                    // Result.
                    Result result = (Result) Util.copyObject(((AdminNewCleanse) so.servant).testFunction((ConnectionData) arg[0], (Function) arg[1], (Map) arg[2]), _orb());
                    return result;
                } catch (Throwable e) {
                    // Exceptions from the servant are copied for the same reason as results before
                    // being rethrown.
                    Throwable exception = (Throwable) Util.copyObject(e, _orb());
                    if (exception instanceof AccessException) {
                        throw (AccessException) exception;
                    }
                    if (exception instanceof CleanseException) {
                        throw (CleanseException) exception;
                    }
                    if (exception instanceof ReposException) {
                        throw (ReposException) exception;
                    }
                    // Any other throwable is wrapped for the caller. Checked exceptions the method
                    // does not declare are not thrown as they are.
                    throw Util.wrapException(exception);
                } finally {
                    // Always pairs with _servant_preinvoke, whether the servant call returned or
                    // threw.
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable undeclared) {
            // Everything thrown in the body, declared or not, is handed to rethrow$ and thrown
            // from there.
            throw rethrow$(undeclared);
        }
    }

    /**
     * Same protocol as testFunction. Its declared user exceptions are AccessException and
     * DataAccessException only.
     */
    public Result doesCleanseListItemExist(ConnectionData data, String listName, String itemName) throws AccessException, DataAccessException {
        // remote and undeclared checked exceptions are passed through unchanged
        try {
            String s = "doesCleanseListItemExist";
            if (!Util.isLocal(this)) {
                OutputStream out = null;
                InputStream in = null;
                try {
                    try {
                        out = (OutputStream) _request(s, true);
                        out.write_value((Serializable) data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // Both names are sent as String values, so a null name is marshalled as a
                        // null value and not rejected here.
                        out.write_value((Serializable) listName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value((Serializable) itemName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        in = (InputStream) _invoke(out);
                        Result result = (Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        return result;
                    } catch (ApplicationException e) {
                        in = (InputStream) e.getInputStream();
                        String id = in.read_string();
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }
                        // This id maps to DataAccessException. It must match the id the server
                        // writes for that type.
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                        }
                        // Any id not matched above, including a CleanseException id, becomes
                        // UnexpectedException for this method.
                        throw new UnexpectedException(id);
                    } catch (RemarshalException e) {
                        return doesCleanseListItemExist(data, listName, itemName);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke(s, class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
                if (so == null) {
                    return doesCleanseListItemExist(data, listName, itemName);
                }
                try {
                    // Only data is copied. The two String arguments are immutable, so passing them
                    // straight through still behaves like pass-by-value.
                    ConnectionData copiedData = (ConnectionData) Util.copyObject(data, _orb());
                    Result result = (Result) Util.copyObject(((AdminNewCleanse) so.servant).doesCleanseListItemExist(copiedData, listName, itemName), _orb());
                    return result;
                } catch (Throwable e) {
                    Throwable exception = (Throwable) Util.copyObject(e, _orb());
                    if (exception instanceof AccessException) {
                        throw (AccessException) exception;
                    }
                    if (exception instanceof DataAccessException) {
                        throw (DataAccessException) exception;
                    }
                    throw Util.wrapException(exception);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * The items array and the primitive flag and value follow the list name on the wire, in this
     * order.
     */
    public Result insertCleanseListItems(ConnectionData data, String listName, Pair[] items, char flag, double value) throws AccessException, DataAccessException {
        // remote and undeclared checked exceptions are passed through unchanged
        try {
            String s = "insertCleanseListItems";
            if (!Util.isLocal(this)) {
                OutputStream out = null;
                InputStream in = null;
                try {
                    try {
                        out = (OutputStream) _request(s, true);
                        out.write_value((Serializable) data, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        out.write_value((Serializable) listName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        // The array type is named by its binary name, so the element type has to
                        // stay Pair for the server to decode it.
                        out.write_value((Serializable) items, array$Lcom$quanotro$common$util$Pair != null ? array$Lcom$quanotro$common$util$Pair : (array$Lcom$quanotro$common$util$Pair = class$("[Lcom.quanotro.common.util.Pair;")));
                        // A char goes out as an IDL wchar, so the server must read a wchar at this
                        // position.
                        out.write_wchar(flag);
                        // Written last, after the flag. Swapping these two writes would misalign
                        // the server's reads.
                        out.write_double(value);
                        in = (InputStream) _invoke(out);
                        Result result = (Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        return result;
                    } catch (ApplicationException e) {
                        in = (InputStream) e.getInputStream();
                        String id = in.read_string();
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        }
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                        }
                        throw new UnexpectedException(id);
                    } catch (RemarshalException e) {
                        // Remarshal retry as in testFunction, with every argument passed again
                        // unchanged.
                        return insertCleanseListItems(data, listName, items, flag, value);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke(s, class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
                if (so == null) {
                    return insertCleanseListItems(data, listName, items, flag, value);
                }
                try {
                    // data and items are mutable and copied together. listName, flag and value are
                    // immutable or primitive and go through uncopied.
                    Object[] arg = Util.copyObjects(new Object[]{data, items}, _orb());
                    // The copied array is passed to the servant, so the servant cannot change the
                    // caller's Pair array.
                    Result result = (Result) Util.copyObject(((AdminNewCleanse) so.servant).insertCleanseListItems((ConnectionData) arg[0], listName, (Pair[]) arg[1], flag, value), _orb());
                    return result;
                } catch (Throwable e) {
                    Throwable exception = (Throwable) Util.copyObject(e, _orb());
                    if (exception instanceof AccessException) {
                        throw (AccessException) exception;
                    }
                    if (exception instanceof DataAccessException) {
                        throw (DataAccessException) exception;
                    }
                    throw Util.wrapException(exception);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

}
