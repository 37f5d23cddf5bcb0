/*
 * Acts as the caller-side RMI-IIOP proxy for AdminUserExit, turning each of its four methods into
 * either a remote CORBA request or a direct call on a servant in the same ORB. Every method runs
 * the same loop: when Util.isLocal is false it marshals the arguments in declaration order,
 * invokes, and unmarshals the result; otherwise it calls the servant on copies of the arguments
 * and copies the result back. Remote application exceptions are matched by repository id to
 * AccessException or ReposException, and every throwable leaves through rethrow. The static Class
 * fields are filled lazily by loadClass and shared by all methods.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.userexit.ReposCustomLibrary;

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

public class _AdminUserExit_Stub extends Stub implements AdminUserExit, Remote {

    /**
     * The one repository id this proxy reports for itself; the ORB compares it when checking or
     * narrowing the reference.
     */
    private static final String _type_ids[] = {
            "RMI:com.torsanor.cmx.server.admin.AdminUserExit:0000000000000000"
    };

    @Override
    public String[] _ids() {
        // Returns the shared array itself, not a copy, so a caller that writes into it changes
        // what later _ids calls return.
        return _type_ids;
    }

    @Override
    public List getUserExits(ConnectionData connData) throws AccessException, ReposException {
        try {
            do {
                // Chooses the path on every pass of the loop, so a retry can switch between the
                // remote and the local call.
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        // The true flag asks for a reply, which the method needs to read the
                        // returned list or an exception.
                        OutputStream out = (OutputStream) _request("getUserExits", true);
                        // The ternary loads the Class on first use and caches it in the static
                        // field, so later calls skip Class.forName.
                        out.write_value((Serializable) connData, _AdminUserExit_Stub.connectionDataClass != null ? _AdminUserExit_Stub.connectionDataClass
                                : (_AdminUserExit_Stub.connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        in = (InputStream) _invoke(out);
                        // List is an interface, so the reply is read as an abstract interface,
                        // which can hold either an object reference or a serialized value.
                        return (List) in.read_abstract_interface(_AdminUserExit_Stub.listClass != null ? _AdminUserExit_Stub.listClass
                                : (_AdminUserExit_Stub.listClass = loadClass("java.util.List")));
                    } catch (ApplicationException appEx) {
                        in = (InputStream) appEx.getInputStream();
                        // An application exception reply starts with the repository id of the
                        // exception, which decides how the rest of the stream is read.
                        String id = in.read_string();
                        // Only these two ids are recognised; any other id becomes an
                        // UnexpectedException carrying that id as its message.
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                            throw (AccessException) in.read_value(_AdminUserExit_Stub.accessExceptionClass != null ? _AdminUserExit_Stub.accessExceptionClass
                                    : (_AdminUserExit_Stub.accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            throw (ReposException) in.read_value(_AdminUserExit_Stub.reposExceptionClass != null ? _AdminUserExit_Stub.reposExceptionClass
                                    : (_AdminUserExit_Stub.reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        else
                            throw new UnexpectedException(id);
                    } catch (RemarshalException remarshalEx) {
                        // The ORB signals that the request must be sent again, for example after a
                        // location forward, so the loop restarts with a fresh request.
                        continue;
                    } catch (SystemException sysEx) {
                        // Converts the CORBA system exception into its RMI counterpart; the result
                        // then passes through the outer catch to rethrow.
                        throw Util.mapSystemException(sysEx);
                    } finally {
                        // Runs after the return value has been read, so the reply stream is
                        // released only once it is no longer needed; in stays null if no reply
                        // arrived.
                        _releaseReply(in);
                    }
                } else {
                    // A null result means the local servant is not available; the if below is then
                    // skipped and the loop repeats, checking Util.isLocal again.
                    ServantObject servantObject = _servant_preinvoke("getUserExits",
                            _AdminUserExit_Stub.adminUserExitClass != null ? _AdminUserExit_Stub.adminUserExitClass
                                    : (_AdminUserExit_Stub.adminUserExitClass = loadClass("com.torsanor.cmx.server.admin.AdminUserExit")));
                    if (servantObject != null) {
                        try {
                            // Copying gives the local call the same pass-by-value behaviour as a
                            // remote one, so the servant cannot change the caller's object.
                            ConnectionData localData = (ConnectionData) Util.copyObject(connData, _orb());
                            List result = ((AdminUserExit) servantObject.servant).getUserExits(localData);
                            // The result is copied too, so the caller and the servant never share
                            // the returned list.
                            return (List) Util.copyObject(result, _orb());
                        } catch (Throwable thrown) {
                            // The thrown object is copied before the type checks, keeping the
                            // local path consistent with exceptions arriving over the wire.
                            Throwable thrownCopy = (Throwable) Util.copyObject(thrown, _orb());
                            // The two declared exceptions are rethrown as they are; anything else
                            // is wrapped by Util.wrapException into a remote-style exception.
                            if (thrownCopy instanceof AccessException)
                                throw (AccessException) thrownCopy;
                            else if (thrownCopy instanceof ReposException)
                                throw (ReposException) thrownCopy;
                            else throw Util.wrapException(thrownCopy);
                        } finally {
                            // Every successful _servant_preinvoke is paired with this call,
                            // whether the servant returned or threw.
                            _servant_postinvoke(servantObject);
                        }
                    }
                }
            } while (true);
        } catch (Throwable undeclared) {
            // Funnels both declared exceptions and undeclared RemoteExceptions from mapping or
            // wrapping to the caller without rewrapping them.
            throw rethrow(undeclared);
        }
    }

    @Override
    public ConnectionData deleteCustomLib(ConnectionData connData, ReposCustomLibrary lib) throws AccessException, ReposException {
        try {
            do {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        OutputStream out = (OutputStream) _request("deleteCustomLib", true);
                        // Arguments are written in parameter order; the receiving side reads them
                        // back in that same order.
                        out.write_value((Serializable) connData, _AdminUserExit_Stub.connectionDataClass != null ? _AdminUserExit_Stub.connectionDataClass
                                : (_AdminUserExit_Stub.connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // Shares the cached ReposCustomLibrary Class with commitCustomLibrary,
                        // whichever method runs first loads it.
                        out.write_value((Serializable) lib, _AdminUserExit_Stub.reposCustomLibraryClass != null ? _AdminUserExit_Stub.reposCustomLibraryClass
                                : (_AdminUserExit_Stub.reposCustomLibraryClass = loadClass("com.torsanor.cmx.server.datalayer.repository.userexit.ReposCustomLibrary")));
                        in = (InputStream) _invoke(out);
                        // The updated connection data returns as a serialized value, not an
                        // abstract interface, since its concrete class is known.
                        return (ConnectionData) in.read_value(_AdminUserExit_Stub.connectionDataClass != null ? _AdminUserExit_Stub.connectionDataClass
                                : (_AdminUserExit_Stub.connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    } catch (ApplicationException appEx) {
                        in = (InputStream) appEx.getInputStream();
                        String id = in.read_string();
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                            throw (AccessException) in.read_value(_AdminUserExit_Stub.accessExceptionClass != null ? _AdminUserExit_Stub.accessExceptionClass
                                    : (_AdminUserExit_Stub.accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            throw (ReposException) in.read_value(_AdminUserExit_Stub.reposExceptionClass != null ? _AdminUserExit_Stub.reposExceptionClass
                                    : (_AdminUserExit_Stub.reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        else
                            throw new UnexpectedException(id);
                    } catch (RemarshalException remarshalEx) {
                        // Restarts the loop, so both arguments are marshalled again into a new
                        // request.
                        continue;
                    } catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    ServantObject servantObject = _servant_preinvoke("deleteCustomLib",
                            _AdminUserExit_Stub.adminUserExitClass != null ? _AdminUserExit_Stub.adminUserExitClass
                                    : (_AdminUserExit_Stub.adminUserExitClass = loadClass("com.torsanor.cmx.server.admin.AdminUserExit")));
                    if (servantObject != null) {
                        try {
                            // Copying both arguments in one call keeps any shared references
                            // between them shared in the copies, as remote marshalling would.
                            Object[] copies = Util.copyObjects(new Object[]{connData, lib}, _orb());
                            ConnectionData localData = (ConnectionData) copies[0];
                            ReposCustomLibrary localLib = (ReposCustomLibrary) copies[1];
                            ConnectionData result = ((AdminUserExit) servantObject.servant).deleteCustomLib(localData, localLib);
                            // The returned connection data is copied before it reaches the caller.
                            return (ConnectionData) Util.copyObject(result, _orb());
                        } catch (Throwable thrown) {
                            // Copied first so that the instance checks and the caller see a copy
                            // detached from the servant.
                            Throwable thrownCopy = (Throwable) Util.copyObject(thrown, _orb());
                            if (thrownCopy instanceof AccessException)
                                throw (AccessException) thrownCopy;
                            else if (thrownCopy instanceof ReposException)
                                throw (ReposException) thrownCopy;
                            else throw Util.wrapException(thrownCopy);
                        } finally {
                            _servant_postinvoke(servantObject);
                        }
                    }
                }
            } while (true);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public ReposCustomLibrary commitCustomLibrary(ConnectionData connData, ReposCustomLibrary lib) throws AccessException, ReposException {
        try {
            do {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        OutputStream out = (OutputStream) _request("commitCustomLibrary", true);
                        out.write_value((Serializable) connData, _AdminUserExit_Stub.connectionDataClass != null ? _AdminUserExit_Stub.connectionDataClass
                                : (_AdminUserExit_Stub.connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        out.write_value((Serializable) lib, _AdminUserExit_Stub.reposCustomLibraryClass != null ? _AdminUserExit_Stub.reposCustomLibraryClass
                                : (_AdminUserExit_Stub.reposCustomLibraryClass = loadClass("com.torsanor.cmx.server.datalayer.repository.userexit.ReposCustomLibrary")));
                        in = (InputStream) _invoke(out);
                        // The same cached Class serves both for writing the argument and for
                        // reading the result.
                        return (ReposCustomLibrary) in.read_value(_AdminUserExit_Stub.reposCustomLibraryClass != null ? _AdminUserExit_Stub.reposCustomLibraryClass
                                : (_AdminUserExit_Stub.reposCustomLibraryClass = loadClass("com.torsanor.cmx.server.datalayer.repository.userexit.ReposCustomLibrary")));
                    } catch (ApplicationException appEx) {
                        in = (InputStream) appEx.getInputStream();
                        String id = in.read_string();
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                            throw (AccessException) in.read_value(_AdminUserExit_Stub.accessExceptionClass != null ? _AdminUserExit_Stub.accessExceptionClass
                                    : (_AdminUserExit_Stub.accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            throw (ReposException) in.read_value(_AdminUserExit_Stub.reposExceptionClass != null ? _AdminUserExit_Stub.reposExceptionClass
                                    : (_AdminUserExit_Stub.reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        else
                            throw new UnexpectedException(id);
                    } catch (RemarshalException remarshalEx) {
                        continue;
                    } catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    ServantObject servantObject = _servant_preinvoke("commitCustomLibrary",
                            _AdminUserExit_Stub.adminUserExitClass != null ? _AdminUserExit_Stub.adminUserExitClass
                                    : (_AdminUserExit_Stub.adminUserExitClass = loadClass("com.torsanor.cmx.server.admin.AdminUserExit")));
                    if (servantObject != null) {
                        try {
                            // Both arguments are copied together, keeping any aliasing between
                            // them intact for the servant.
                            Object[] copies = Util.copyObjects(new Object[]{connData, lib}, _orb());
                            ConnectionData localData = (ConnectionData) copies[0];
                            ReposCustomLibrary localLib = (ReposCustomLibrary) copies[1];
                            ReposCustomLibrary result = ((AdminUserExit) servantObject.servant).commitCustomLibrary(localData, localLib);
                            // The library returned by the servant is copied so the caller cannot
                            // alter the servant's instance.
                            return (ReposCustomLibrary) Util.copyObject(result, _orb());
                        } catch (Throwable thrown) {
                            Throwable thrownCopy = (Throwable) Util.copyObject(thrown, _orb());
                            if (thrownCopy instanceof AccessException)
                                throw (AccessException) thrownCopy;
                            else if (thrownCopy instanceof ReposException)
                                throw (ReposException) thrownCopy;
                            else throw Util.wrapException(thrownCopy);
                        } finally {
                            _servant_postinvoke(servantObject);
                        }
                    }
                }
            } while (true);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public void initialize(ConnectionData connData) throws AccessException, ReposException {
        try {
            do {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        OutputStream out = (OutputStream) _request("initialize", true);
                        out.write_value((Serializable) connData, _AdminUserExit_Stub.connectionDataClass != null ? _AdminUserExit_Stub.connectionDataClass
                                : (_AdminUserExit_Stub.connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The reply stream is not kept here, so on success the finally block
                        // passes a null in to _releaseReply.
                        _invoke(out);
                        // Returning from inside the try still runs the finally block before
                        // leaving the method.
                        return;
                    } catch (ApplicationException appEx) {
                        in = (InputStream) appEx.getInputStream();
                        String id = in.read_string();
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                            throw (AccessException) in.read_value(_AdminUserExit_Stub.accessExceptionClass != null ? _AdminUserExit_Stub.accessExceptionClass
                                    : (_AdminUserExit_Stub.accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            throw (ReposException) in.read_value(_AdminUserExit_Stub.reposExceptionClass != null ? _AdminUserExit_Stub.reposExceptionClass
                                    : (_AdminUserExit_Stub.reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        else
                            throw new UnexpectedException(id);
                    } catch (RemarshalException remarshalEx) {
                        continue;
                    } catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    ServantObject servantObject = _servant_preinvoke("initialize",
                            _AdminUserExit_Stub.adminUserExitClass != null ? _AdminUserExit_Stub.adminUserExitClass
                                    : (_AdminUserExit_Stub.adminUserExitClass = loadClass("com.torsanor.cmx.server.admin.AdminUserExit")));
                    if (servantObject != null) {
                        try {
                            // Only connData needs copying, since the call returns no value to copy
                            // back.
                            ConnectionData localData = (ConnectionData) Util.copyObject(connData, _orb());
                            ((AdminUserExit) servantObject.servant).initialize(localData);
                            // Leaves the loop at once; without this the do-while would call the
                            // servant again.
                            return;
                        } catch (Throwable thrown) {
                            Throwable thrownCopy = (Throwable) Util.copyObject(thrown, _orb());
                            if (thrownCopy instanceof AccessException)
                                throw (AccessException) thrownCopy;
                            else if (thrownCopy instanceof ReposException)
                                throw (ReposException) thrownCopy;
                            else throw Util.wrapException(thrownCopy);
                        } finally {
                            _servant_postinvoke(servantObject);
                        }
                    }
                }
            } while (true);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an Error, so the lazy loads can sit inside
     * expressions without checked handling.
     */
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException notFound) {
            throw new NoClassDefFoundError(notFound.getMessage());
        }
    }

    // Passes any throwable, including undeclared remote exceptions, on to the caller unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased and never checked, so the throwable leaves unchanged; the
        // RuntimeException return type lets callers write throw rethrow(x) so the compiler sees
        // the path end.
        throw (T) thrown;
    }

    //Declare a Class object for each class, and the first time you need the class, set this object to the value of the desired class.
    static Class connectionDataClass;
    /**
     * Used only to read the result of getUserExits as an abstract interface.
     */
    static Class listClass;
    /**
     * Read when an exception reply carries the AccessException repository id.
     */
    static Class accessExceptionClass;
    /**
     * Read when an exception reply carries the ReposException repository id.
     */
    static Class reposExceptionClass;
    /**
     * Given to _servant_preinvoke as the type the local servant must have.
     */
    static Class adminUserExitClass;
    /**
     * Used by deleteCustomLib and commitCustomLibrary for the library argument and by
     * commitCustomLibrary for its result.
     */
    static Class reposCustomLibraryClass;
}
