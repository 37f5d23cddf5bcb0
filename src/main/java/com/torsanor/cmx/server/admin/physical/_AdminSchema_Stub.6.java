package com.torsanor.cmx.server.admin.physical;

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
 * Client-side stub for AdminSchema. Each method either marshals the call over IIOP or, when the
 * target lives in this ORB, calls the servant directly while copying values so the caller sees the
 * same pass-by-value behaviour either way.
 */
public class _AdminSchema_Stub extends Stub implements AdminSchema, Remote {
    /**
     * Class literals are cached in these fields. Each one is null until first needed and is then
     * filled in place by the ternary at the point of use.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$physical$AdminSchema;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposTable;
    static Class class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint;

    public com.torsanor.cmx.server.admin.Result doesTableHaveData(com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposTable reposTable) throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException {
        try {
            // Util.isLocal decides the path: false means the call goes on the wire, and true means
            // the servant may be reachable in-process.
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    // The second argument true asks for a reply, so _invoke waits for the result
                    // or an exception.
                    OutputStream out = (OutputStream) _request("doesTableHaveData", true);
                    // Arguments must be written in the same order and with the same declared types
                    // that the server side reads them. Swapping these two writes would make the
                    // server decode the wrong value.
                    out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    out.write_value((Serializable) reposTable, class$com$delos$cmx$server$datalayer$repository$table$ReposTable != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposTable : (class$com$delos$cmx$server$datalayer$repository$table$ReposTable = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposTable")));
                    in = (InputStream) _invoke(out);
                    // The declared Result class is passed so the value type is read back as the
                    // expected type.
                    com.torsanor.cmx.server.admin.Result result = (com.torsanor.cmx.server.admin.Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                    return result;
                } catch (ApplicationException ex) {
                    try {
                        in = (InputStream) ex.getInputStream();
                        // A user exception reply starts with its repository id string, which must
                        // be read before the exception value itself.
                        String _id = in.read_string();
                        // The id strings must match the ids the server writes for ReposException
                        // and AccessException exactly. Any other id ends in UnexpectedException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        else throw new UnexpectedException(_id);
                    } catch (SystemException sysEx) {
                        // A system exception raised while decoding the exception body is mapped to
                        // its RMI equivalent, like one raised during the call.
                        throw Util.mapSystemException(sysEx);
                    }
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } catch (RemarshalException ex) {
                    // RemarshalException means the ORB wants the request sent again, for example
                    // after a location forward. The whole call is repeated from the start,
                    // including the isLocal check.
                    return doesTableHaveData(connectionData, reposTable);
                } finally {
                    // This runs on success and on every failure. `in` is still null if the request
                    // failed before a reply stream existed.
                    _releaseReply(in);
                }
            } else {
                // This asks the ORB for the in-process servant, checked against the AdminSchema
                // interface.
                ServantObject so = _servant_preinvoke("doesTableHaveData", class$com$delos$cmx$server$admin$physical$AdminSchema != null ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                // A null result means the servant cannot be used locally right now. Calling the
                // method again goes back through the isLocal check and may take the remote path.
                if (so == null) return doesTableHaveData(connectionData, reposTable);
                else try {
                    // Both arguments are copied in one call so that any object shared between them
                    // stays shared in the copies. The servant can never change the caller's own
                    // instances.
                    Object[] objCopies = Util.copyObjects(new Object[] { connectionData, reposTable }, _orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData connectionDataCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) objCopies[0];
                    com.torsanor.cmx.server.datalayer.repository.table.ReposTable reposTableCopy = (com.torsanor.cmx.server.datalayer.repository.table.ReposTable) objCopies[1];
                    com.torsanor.cmx.server.admin.Result $result = ((AdminSchema) so.servant).doesTableHaveData(connectionDataCopy, reposTableCopy);
                    // The result is copied back so the caller does not hold a reference into the
                    // servant's state.
                    $result = (com.torsanor.cmx.server.admin.Result) Util.copyObject($result, _orb());
                    return $result;
                } catch (Throwable ex) {
                    // The exception is copied for the same reason. Only the two declared exception
                    // types are rethrown as they are; anything else is wrapped through
                    // Util.wrapException.
                    ex = (Throwable) Util.copyObject(ex, _orb());
                    if (ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) ex;
                    else if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) ex;
                    else throw Util.wrapException(ex);
                } finally {
                    // Every successful _servant_preinvoke must be paired with this call, including
                    // when the servant throws.
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable undeclared$) {
            // passes on checked exceptions the interface does not declare
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same protocol as doesTableHaveData. The operation name and the second argument type are the
     * only differences.
     */
    public com.torsanor.cmx.server.admin.Result commitForeignKeyConstraint(com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint reposKeyConstraint) throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException {
        try {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    // The operation name string must match the name the server dispatches on.
                    OutputStream out = (OutputStream) _request("commitForeignKeyConstraint", true);
                    out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    // The ReposKeyConstraint is written second, after the ConnectionData, to match
                    // the server's read order.
                    out.write_value((Serializable) reposKeyConstraint, class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint != null ? class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint : (class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint = class$("com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint")));
                    in = (InputStream) _invoke(out);
                    com.torsanor.cmx.server.admin.Result result = (com.torsanor.cmx.server.admin.Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                    return result;
                } catch (ApplicationException ex) {
                    try {
                        in = (InputStream) ex.getInputStream();
                        String _id = in.read_string();
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        else throw new UnexpectedException(_id);
                    } catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    }
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } catch (RemarshalException ex) {
                    // The request is sent again from scratch when the ORB asks for a remarshal.
                    return commitForeignKeyConstraint(connectionData, reposKeyConstraint);
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke("commitForeignKeyConstraint", class$com$delos$cmx$server$admin$physical$AdminSchema != null ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                // If no local servant is available, the call is retried through the isLocal check.
                if (so == null) return commitForeignKeyConstraint(connectionData, reposKeyConstraint);
                else try {
                    // Arguments are copied together so any sharing between them is kept and the
                    // caller's objects stay untouched.
                    Object[] objCopies = Util.copyObjects(new Object[] { connectionData, reposKeyConstraint }, _orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData connectionDataCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) objCopies[0];
                    com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint reposKeyConstraintCopy = (com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint) objCopies[1];
                    com.torsanor.cmx.server.admin.Result $result = ((AdminSchema) so.servant).commitForeignKeyConstraint(connectionDataCopy, reposKeyConstraintCopy);
                    // The result is copied before it is returned so the caller never shares state
                    // with the servant.
                    $result = (com.torsanor.cmx.server.admin.Result) Util.copyObject($result, _orb());
                    return $result;
                } catch (Throwable ex) {
                    // A copy of the exception is what reaches the caller. Undeclared exception
                    // types are wrapped.
                    ex = (Throwable) Util.copyObject(ex, _orb());
                    if (ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) ex;
                    else if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) ex;
                    else throw Util.wrapException(ex);
                } finally {
                    // This releases the servant obtained by _servant_preinvoke, on every exit
                    // path.
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable undeclared$) {
            // passes on checked exceptions the interface does not declare
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same protocol as commitForeignKeyConstraint, under the operation name
     * deleteForeignKeyConstraint.
     */
    public com.torsanor.cmx.server.admin.Result deleteForeignKeyConstraint(com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint reposKeyConstraint) throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.repository.security.AccessException {
        try {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    // The operation name must match the server's dispatch name exactly.
                    OutputStream out = (OutputStream) _request("deleteForeignKeyConstraint", true);
                    out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    out.write_value((Serializable) reposKeyConstraint, class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint != null ? class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint : (class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint = class$("com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint")));
                    in = (InputStream) _invoke(out);
                    com.torsanor.cmx.server.admin.Result result = (com.torsanor.cmx.server.admin.Result) in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                    return result;
                } catch (ApplicationException ex) {
                    try {
                        in = (InputStream) ex.getInputStream();
                        String _id = in.read_string();
                        // Only the ReposEx and AccessEx repository ids map to declared exceptions.
                        // Any other id becomes UnexpectedException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        else throw new UnexpectedException(_id);
                    } catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    }
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } catch (RemarshalException ex) {
                    // The whole call is repeated when the ORB requests a remarshal.
                    return deleteForeignKeyConstraint(connectionData, reposKeyConstraint);
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke("deleteForeignKeyConstraint", class$com$delos$cmx$server$admin$physical$AdminSchema != null ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                // A null servant means the local call cannot go ahead, so the method is called
                // again.
                if (so == null) return deleteForeignKeyConstraint(connectionData, reposKeyConstraint);
                else try {
                    // Argument copies keep pass-by-value semantics on the in-process path.
                    Object[] objCopies = Util.copyObjects(new Object[] { connectionData, reposKeyConstraint }, _orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData connectionDataCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) objCopies[0];
                    com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint reposKeyConstraintCopy = (com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint) objCopies[1];
                    com.torsanor.cmx.server.admin.Result $result = ((AdminSchema) so.servant).deleteForeignKeyConstraint(connectionDataCopy, reposKeyConstraintCopy);
                    $result = (com.torsanor.cmx.server.admin.Result) Util.copyObject($result, _orb());
                    return $result;
                } catch (Throwable ex) {
                    // The exception is copied before it is tested against the declared types.
                    ex = (Throwable) Util.copyObject(ex, _orb());
                    if (ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) throw (com.torsanor.cmx.server.datalayer.repository.ReposException) ex;
                    else if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) ex;
                    else throw Util.wrapException(ex);
                } finally {
                    // This must always follow a successful _servant_preinvoke.
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable undeclared$) {
            // passes on checked exceptions the interface does not declare
            throw rethrow$(undeclared$);
        }
    }
}
