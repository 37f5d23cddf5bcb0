package com.torsanor.cmx.server.admin;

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
 * A client-side proxy for AdminData. Each method either marshals the call over IIOP or, when the
 * target is local, calls the servant directly using copied values.
 */
public class _AdminData_Stub
    extends Stub
    implements AdminData, Remote
{


	/**
	 * Each class$ field caches a Class looked up by name on first use. A null field means it has
	 * not been looked up yet. Two threads may both look it up, but both store the same Class, so
	 * the race does no harm.
	 */
	static Class class$com$delos$cmx$server$datalayer$ConnectionData;

	static Class class$com$delos$cmx$server$admin$Result;

	static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;

	static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;

	static Class class$com$delos$cmx$server$admin$AdminData;

	static Class class$com$delos$cmx$server$datalayer$repository$ReposException;

	static Class class$java$lang$String;

	static Class class$com$delos$cmx$server$datalayer$repository$table$ReposColumn;

	static Class class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint;

	static Class class$com$delos$util$database$ConstraintType;

	public com.torsanor.cmx.server.admin.Result getOrigRowIdForXref(com.torsanor.cmx.server.datalayer.ConnectionData con, java.lang.String xrefName, java.lang.String applnSourceName)
		throws com.torsanor.cmx.server.datalayer.access.DataAccessException, com.torsanor.cmx.server.datalayer.repository.security.AccessException
    {
        try {
        // Remote targets are marshalled over IIOP. A target in the same ORB is called directly
        // through the servant, with arguments and results copied.
        if (!Util.isLocal(this)) {
            InputStream in = null;
            try {
                try {
                    // The true flag means a reply is expected. The arguments must be written in
                    // the same order as the parameters, which is the order the server reads them.
                    OutputStream out = (OutputStream)this._request("getOrigRowIdForXref", true);
                    out.write_value((Serializable)con, (_AdminData_Stub.class$com$delos$cmx$server$datalayer$ConnectionData != null)?_AdminData_Stub.class$com$delos$cmx$server$datalayer$ConnectionData:(_AdminData_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = _AdminData_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    out.write_value((Serializable)xrefName, (_AdminData_Stub.class$java$lang$String != null)?_AdminData_Stub.class$java$lang$String:(_AdminData_Stub.class$java$lang$String = _AdminData_Stub.class$("java.lang.String")));
                    out.write_value((Serializable)applnSourceName, (_AdminData_Stub.class$java$lang$String != null)?_AdminData_Stub.class$java$lang$String:(_AdminData_Stub.class$java$lang$String = _AdminData_Stub.class$("java.lang.String")));
                    in = (InputStream)this._invoke(out);
                    // The result is read with the declared Result type. A null return comes back
                    // as a null value.
                    return (com.torsanor.cmx.server.admin.Result)in.read_value((_AdminData_Stub.class$com$delos$cmx$server$admin$Result != null)?_AdminData_Stub.class$com$delos$cmx$server$admin$Result:(_AdminData_Stub.class$com$delos$cmx$server$admin$Result = _AdminData_Stub.class$("com.torsanor.cmx.server.admin.Result")));
                } catch (ApplicationException ex) {
                    in = (InputStream)ex.getInputStream();
                    String _id = in.read_string();
                    // The repository id read from the reply picks which declared exception to
                    // unmarshal. These strings must match the ids the server writes for these
                    // exception types. An id that matches none ends in UnexpectedException.
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                        throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)in.read_value((_AdminData_Stub.class$com$delos$cmx$server$datalayer$access$DataAccessException != null)?_AdminData_Stub.class$com$delos$cmx$server$datalayer$access$DataAccessException:(_AdminData_Stub.class$com$delos$cmx$server$datalayer$access$DataAccessException = _AdminData_Stub.class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                    }
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)in.read_value((_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException != null)?_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException:(_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException = _AdminData_Stub.class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    }
                    // The server raised an application exception that this operation does not
                    // declare. Its id is passed on as the message.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException rm) {
                    // The ORB asked for the request to be sent again, for example after a forward.
                    // The call restarts from the top with the same arguments, and a new request is
                    // built.
                    return getOrigRowIdForXref(con, xrefName, applnSourceName);
                }
            } catch (SystemException ex) {
                // Turns a CORBA system exception into the matching RemoteException subtype that
                // RMI callers expect.
                throw Util.mapSystemException(ex);
            } finally {
                // This runs on every outcome, including success and the exception path, so the
                // reply stream goes back to the ORB. It may be null if the request failed before a
                // reply came.
                this._releaseReply(in);
            }
        } else {
            ServantObject so = _servant_preinvoke("getOrigRowIdForXref", (_AdminData_Stub.class$com$delos$cmx$server$admin$AdminData != null)?_AdminData_Stub.class$com$delos$cmx$server$admin$AdminData:(_AdminData_Stub.class$com$delos$cmx$server$admin$AdminData = _AdminData_Stub.class$("com.torsanor.cmx.server.admin.AdminData")));
            // A null servant means a local call is not possible now, so the method starts again.
            // Util.isLocal is checked afresh and may now pick the remote path.
            if (so == null) {
                return getOrigRowIdForXref(con, xrefName, applnSourceName);
            }
            try {
                // Only con is copied, which keeps pass-by-value meaning, so the servant cannot
                // change the caller's object. The two String arguments are immutable and are
                // passed as they are.
                com.torsanor.cmx.server.datalayer.ConnectionData conCopy = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(con, _orb());
                // The result is copied too, so caller and servant never share a mutable object.
                return (com.torsanor.cmx.server.admin.Result)Util.copyObject(((AdminData)so.servant).getOrigRowIdForXref(conCopy, xrefName, applnSourceName), _orb());
            } catch (Throwable ex) {
                // The exception is copied before it crosses back to the caller, in the same way as
                // a return value. Declared types are rethrown as they are. Anything else goes
                // through Util.wrapException.
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                if (exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) {
                    throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)exCopy;
                }
                if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
                    throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
                }
                throw Util.wrapException(exCopy);
            } finally {
                // This pairs with _servant_preinvoke on every path after a servant has been
                // obtained, and ends the local invocation.
                _servant_postinvoke(so);
            }
        }
        } catch (Throwable undeclared$) {
            // Every exception from either path reaches here and is rethrown unchanged, with no
            // wrapping. The checked types declared on the method, the RemoteException from the
            // system mapping and any error all keep their own type for the caller.
            throw rethrow$(undeclared$);
        }
    }

	public com.torsanor.cmx.server.admin.Result getRowIdBySystemPkSrcFromXref(com.torsanor.cmx.server.datalayer.ConnectionData con, java.lang.String xrefName, java.lang.String applnSourceName)
		throws com.torsanor.cmx.server.datalayer.access.DataAccessException, com.torsanor.cmx.server.datalayer.repository.security.AccessException
    {
        try {
        if (!Util.isLocal(this)) {
            InputStream in = null;
            try {
                try {
                    OutputStream out = (OutputStream)this._request("getRowIdBySystemPkSrcFromXref", true);
                    out.write_value((Serializable)con, (_AdminData_Stub.class$com$delos$cmx$server$datalayer$ConnectionData != null)?_AdminData_Stub.class$com$delos$cmx$server$datalayer$ConnectionData:(_AdminData_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = _AdminData_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    out.write_value((Serializable)xrefName, (_AdminData_Stub.class$java$lang$String != null)?_AdminData_Stub.class$java$lang$String:(_AdminData_Stub.class$java$lang$String = _AdminData_Stub.class$("java.lang.String")));
                    out.write_value((Serializable)applnSourceName, (_AdminData_Stub.class$java$lang$String != null)?_AdminData_Stub.class$java$lang$String:(_AdminData_Stub.class$java$lang$String = _AdminData_Stub.class$("java.lang.String")));
                    in = (InputStream)this._invoke(out);
                    return (com.torsanor.cmx.server.admin.Result)in.read_value((_AdminData_Stub.class$com$delos$cmx$server$admin$Result != null)?_AdminData_Stub.class$com$delos$cmx$server$admin$Result:(_AdminData_Stub.class$com$delos$cmx$server$admin$Result = _AdminData_Stub.class$("com.torsanor.cmx.server.admin.Result")));
                } catch (ApplicationException ex) {
                    in = (InputStream)ex.getInputStream();
                    String _id = in.read_string();
                    // The exception ids checked here are the same ones used by
                    // getOrigRowIdForXref, because both operations declare the same two
                    // exceptions.
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                        throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)in.read_value((_AdminData_Stub.class$com$delos$cmx$server$datalayer$access$DataAccessException != null)?_AdminData_Stub.class$com$delos$cmx$server$datalayer$access$DataAccessException:(_AdminData_Stub.class$com$delos$cmx$server$datalayer$access$DataAccessException = _AdminData_Stub.class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                    }
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)in.read_value((_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException != null)?_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException:(_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException = _AdminData_Stub.class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    }
                    throw new UnexpectedException(_id);
                } catch (RemarshalException rm) {
                    // On a remarshal request the call starts again from the beginning with the
                    // same arguments.
                    return getRowIdBySystemPkSrcFromXref(con, xrefName, applnSourceName);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            } finally {
                this._releaseReply(in);
            }
        } else {
            ServantObject so = _servant_preinvoke("getRowIdBySystemPkSrcFromXref", (_AdminData_Stub.class$com$delos$cmx$server$admin$AdminData != null)?_AdminData_Stub.class$com$delos$cmx$server$admin$AdminData:(_AdminData_Stub.class$com$delos$cmx$server$admin$AdminData = _AdminData_Stub.class$("com.torsanor.cmx.server.admin.AdminData")));
            if (so == null) {
                // No servant is available, so the call goes back through the local or remote
                // check.
                return getRowIdBySystemPkSrcFromXref(con, xrefName, applnSourceName);
            }
            try {
                // con is copied to keep pass-by-value meaning. The Strings are immutable and are
                // passed as they are.
                com.torsanor.cmx.server.datalayer.ConnectionData conCopy = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(con, _orb());
                return (com.torsanor.cmx.server.admin.Result)Util.copyObject(((AdminData)so.servant).getRowIdBySystemPkSrcFromXref(conCopy, xrefName, applnSourceName), _orb());
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                if (exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) {
                    throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)exCopy;
                }
                if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
                    throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
                }
                // A throwable that is not a declared exception is wrapped, so the caller gets
                // RMI's standard mapping.
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(so);
            }
        }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

	public com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint getConstraintOnColumn(com.torsanor.cmx.server.datalayer.ConnectionData con, com.torsanor.cmx.server.datalayer.repository.table.ReposColumn col, com.torsanor.util.database.ConstraintType type)
		throws com.torsanor.cmx.server.datalayer.repository.ReposException
    {
        try {
        if (!Util.isLocal(this)) {
            InputStream in = null;
            try {
                try {
                    OutputStream out = (OutputStream)this._request("getConstraintOnColumn", true);
                    out.write_value((Serializable)con, (_AdminData_Stub.class$com$delos$cmx$server$datalayer$ConnectionData != null)?_AdminData_Stub.class$com$delos$cmx$server$datalayer$ConnectionData:(_AdminData_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = _AdminData_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    out.write_value((Serializable)col, (_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$table$ReposColumn != null)?_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$table$ReposColumn:(_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$table$ReposColumn = _AdminData_Stub.class$("com.torsanor.cmx.server.datalayer.repository.table.ReposColumn")));
                    out.write_value((Serializable)type, (_AdminData_Stub.class$com$delos$util$database$ConstraintType != null)?_AdminData_Stub.class$com$delos$util$database$ConstraintType:(_AdminData_Stub.class$com$delos$util$database$ConstraintType = _AdminData_Stub.class$("com.torsanor.util.database.ConstraintType")));
                    in = (InputStream)this._invoke(out);
                    return (com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint)in.read_value((_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint != null)?_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint:(_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint = _AdminData_Stub.class$("com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint")));
                } catch (ApplicationException ex) {
                    in = (InputStream)ex.getInputStream();
                    String _id = in.read_string();
                    // ReposException is the only exception this operation declares. Every other
                    // application exception id is reported as unexpected.
                    if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value((_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$ReposException != null)?_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$ReposException:(_AdminData_Stub.class$com$delos$cmx$server$datalayer$repository$ReposException = _AdminData_Stub.class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                    }
                    throw new UnexpectedException(_id);
                } catch (RemarshalException rm) {
                    // On a remarshal request the call is retried with the same three arguments.
                    return getConstraintOnColumn(con, col, type);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            } finally {
                this._releaseReply(in);
            }
        } else {
            ServantObject so = _servant_preinvoke("getConstraintOnColumn", (_AdminData_Stub.class$com$delos$cmx$server$admin$AdminData != null)?_AdminData_Stub.class$com$delos$cmx$server$admin$AdminData:(_AdminData_Stub.class$com$delos$cmx$server$admin$AdminData = _AdminData_Stub.class$("com.torsanor.cmx.server.admin.AdminData")));
            if (so == null) {
                return getConstraintOnColumn(con, col, type);
            }
            try {
                // All three arguments are copied in one call instead of one by one. This keeps any
                // sharing between them: if two arguments point to the same object, their copies
                // still point to one object.
                Object[] copyObjects = Util.copyObjects(new Object[] {
                    con, col, type
                }, _orb());
                com.torsanor.cmx.server.datalayer.ConnectionData conCopy = (com.torsanor.cmx.server.datalayer.ConnectionData)copyObjects[0];
                com.torsanor.cmx.server.datalayer.repository.table.ReposColumn colCopy = (com.torsanor.cmx.server.datalayer.repository.table.ReposColumn)copyObjects[1];
                com.torsanor.util.database.ConstraintType typeCopy = (com.torsanor.util.database.ConstraintType)copyObjects[2];
                // The servant works on the copies, and the returned constraint is copied before
                // the caller sees it.
                return (com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint)Util.copyObject(((AdminData)so.servant).getConstraintOnColumn(conCopy, colCopy, typeCopy), _orb());
            } catch (Throwable ex) {
                // Only ReposException passes through as itself. Every other throwable is wrapped
                // by Util.wrapException.
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
                    throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
                }
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(so);
            }
        }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Resolves a class by name for the lazily filled class$ fields below. A missing class becomes
     * NoClassDefFoundError, an unchecked error, so callers need no checked exception handling.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original throwable propagates
        // as itself. The return type exists only so callers can write "throw rethrow$(x)", which
        // satisfies the compiler's reachability rules; this method never returns normally.
        throw (T) thrown;
    }
}
