/*
 * Client-side RMI-IIOP stub for the RepositoryLoggingEjb remote interface, forwarding its two
 * logging commits to the server object. Each call checks on every pass whether the target is in
 * the same ORB process: if not, it marshals the arguments into a CORBA request and decodes any
 * application exception from the reply, otherwise it calls the servant directly with copied
 * arguments. Both methods share the same lazily loaded Class fields and the same retry loop. Any
 * throwable escaping a call is rethrown unchanged through rethrow, so undeclared checked
 * exceptions such as RemoteException reach the caller.
 */
package com.quanotro.mrm.repository.ejbs;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposMetChangeExecutionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMetChangeExecutionItemDataObject;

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

public class _RepositoryLoggingEjb_Stub
        extends Stub
        implements RepositoryLoggingEjb, Remote 
{
    
    /**
     * The ORB uses these repository ids to answer type checks and narrowing on this stub.
     */
    public String[] _ids() {
        return _type_ids;
    };
    /**
     * Two repository ids naming the interfaces whose type this stub reports, the most specific
     * first.
     */
    private final static String[] _type_ids = {
        "RMI:com.quanotro.mrm.repository.ejbs.RepositoryLoggingEjb:0000000000000000",
        "RMI:com.quanotro.mrm.repository.ejbs.RepositoryLogging:0000000000000000"
    };
    
    /**
     * Sends one change-list logging record. Returns normally only after a remote reply or a local
     * servant call completes.
     */
    public void commitChangeListLoggingObject(ConnectionData arg0, ReposMetChangeExecutionDataObject arg1)
        throws DataAccessException
    {
        try {
            // The loop repeats only when the ORB asks for a resend or no local servant is
            // available, re-marshalling from scratch each time.
            while(true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        // Passing true makes this a two-way request, so _invoke waits for the
                        // reply and surfaces server exceptions.
                        OutputStream out = (OutputStream) this._request("commitChangeListLoggingObject", true);
                        // The cast needs ConnectionData to be Serializable; otherwise a
                        // ClassCastException escapes through rethrow.
                        out.write_value((Serializable) arg0, ((connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        // arg1 is written as an abstract interface value, so it may travel as an
                        // object reference or as a value.
                        Util.writeAbstractObject(out, arg1);
                        this._invoke(out);
                        if (true) {
                            return;
                        }
                    } catch (ApplicationException ex) {
                        in = ((InputStream) ex.getInputStream());
                        // The reply stream begins with the thrown exception's repository id, which
                        // selects how the rest is read.
                        String className = in.read_string();
                        if (className.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw ((DataAccessException)in.read_value(((dataAccessExceptionClass != null) ? dataAccessExceptionClass : (dataAccessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException")))));
                        } else {
                            // Any other id is reported as an UnexpectedException carrying that id.
                            throw new UnexpectedException(className);
                        }
                    } catch (RemarshalException ex) {
                        // A remarshal request, such as a forward to another location, sends the
                        // whole call again.
                        continue;
                    } catch (SystemException ex) {
                        // Converts a CORBA system exception into the matching java.rmi exception.
                        throw Util.mapSystemException(ex);
                    } finally {
                        // in is still null unless an application exception was read; the reply
                        // buffer is released either way.
                        this._releaseReply(in);
                    }
                } else {
                    // A null result means the servant cannot be used in-process now, so the loop
                    // tries again and may take the remote path.
                    ServantObject so = this._servant_preinvoke("commitChangeListLoggingObject", ((repositoryLoggingEjbClass != null)?repositoryLoggingEjbClass :(repositoryLoggingEjbClass = loadClass("com.quanotro.mrm.repository.ejbs.RepositoryLoggingEjb"))));
                    if (so != null) {
                        try {
                            // Copying both arguments keeps remote by-value semantics: the servant
                            // cannot change the caller's objects.
                            Object[] argsCopy = Util.copyObjects(new Object[] {arg0, arg1}, this._orb());
                            ConnectionData arg0Copy = ((ConnectionData) argsCopy[0]);
                            ReposMetChangeExecutionDataObject arg1Copy = ((ReposMetChangeExecutionDataObject) argsCopy[1]);
                            ((RepositoryLoggingEjb)so.servant).commitChangeListLoggingObject(arg0Copy, arg1Copy);
                            if (true) {
                                return;
                            }
                        } catch (Throwable ex) {
                            // The exception is copied too, so the caller sees the same kind of
                            // object a remote call would give.
                            Object ex2 = Util.copyObject(ex, this._orb());
                            if (ex2 instanceof DataAccessException) {
                                throw ((DataAccessException)ex2);
                            } else {
                                // Other throwables are mapped to their client-side form before
                                // being thrown.
                                throw Util.wrapException(((Throwable)ex2));
                            }
                        } finally {
                            // Must run after every preinvoke so the ORB can end the local
                            // dispatch.
                            this._servant_postinvoke(so);
                        }
                    }
                }
            }
        } catch (Throwable undeclared) {
            // DataAccessException and mapped exceptions pass through unchanged.
            throw rethrow(undeclared);
        }
    }


    
    /**
     * Same protocol as commitChangeListLoggingObject, but sends a single change-list item record.
     */
    public void commitChangeListItemLoggingObject(ConnectionData arg0, ReposMetChangeExecutionItemDataObject arg1)
        throws DataAccessException
    {
        try {
            while(true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        OutputStream out = (OutputStream) this._request("commitChangeListItemLoggingObject", true);
                        out.write_value((Serializable) arg0, ((connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        Util.writeAbstractObject(out, arg1);
                        this._invoke(out);
                        if (true) {
                            return;
                        }
                    } catch (ApplicationException ex) {
                        in = ((InputStream) ex.getInputStream());
                        String className = in.read_string();
                        if (className.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw ((DataAccessException)in.read_value(((dataAccessExceptionClass != null) ? dataAccessExceptionClass : (dataAccessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException")))));
                        } else {
                            throw new UnexpectedException(className);
                        }
                    } catch (RemarshalException ex) {
                        // Resends the request after the ORB signals a remarshal.
                        continue;
                    } catch (SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        this._releaseReply(in);
                    }
                } else {
                    // Null here loops back so the remote branch can handle the call.
                    ServantObject so = this._servant_preinvoke("commitChangeListItemLoggingObject", ((repositoryLoggingEjbClass != null)?repositoryLoggingEjbClass :(repositoryLoggingEjbClass = loadClass("com.quanotro.mrm.repository.ejbs.RepositoryLoggingEjb"))));
                    if (so != null) {
                        try {
                            Object[] argsCopy = Util.copyObjects(new Object[] {arg0, arg1}, this._orb());
                            ConnectionData arg0Copy = ((ConnectionData) argsCopy[0]);
                            ReposMetChangeExecutionItemDataObject arg1Copy = ((ReposMetChangeExecutionItemDataObject) argsCopy[1]);
                            ((RepositoryLoggingEjb)so.servant).commitChangeListItemLoggingObject(arg0Copy, arg1Copy);
                            if (true) {
                                return;
                            }
                        } catch (Throwable ex) {
                            Object ex2 = Util.copyObject(ex, this._orb());
                            if (ex2 instanceof DataAccessException) {
                                throw ((DataAccessException)ex2);
                            } else {
                                throw Util.wrapException(((Throwable)ex2));
                            }
                        } finally {
                            this._servant_postinvoke(so);
                        }
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }


    
    /**
     * Class objects filled on first use by the ternaries above and reused by both methods
     * afterwards.
     */
    static Class connectionDataClass;
    static Class dataAccessExceptionClass;
    static Class repositoryLoggingEjbClass;
    
    /**
     * Turns a missing class into an unchecked NoClassDefFoundError, so the calling expressions
     * need no checked handler.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    // Rethrows any throwable, including checked exceptions the method does not declare.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original throwable is thrown as is and
        // the return type is never produced.
        throw (T) thrown;
    }
}
