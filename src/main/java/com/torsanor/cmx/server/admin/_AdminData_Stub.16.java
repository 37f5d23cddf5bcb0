package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.quanotro.common.SipException;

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
 * Client-side RMI-IIOP stub for AdminData. Each method tries an in-process call to a colocated
 * servant first and otherwise marshals a GIOP request. Both paths must surface the same checked
 * SipException.
 */
public class _AdminData_Stub extends Stub implements AdminData, Remote {

    /**
     * Lazily filled Class caches. Each use site assigns the field on first need, so a null here
     * only means the lookup has not happened yet.
     */
    static Class class$java$lang$String;
    static Class class$java$util$List;
    static Class class$com$quanotro$common$SipException;
    static Class class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint;
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$admin$AdminData;

    /**
     * Parameters are written to the stream in declaration order (data, then objectName). The
     * server skeleton reads them in that same order, so reordering here breaks the wire contract.
     */
    public List getUserIndexes(ConnectionData data, String objectName) throws SipException {
        try {
            while (true) {
                // The colocated path is taken only when the ORB reports the target as local.
                // Otherwise the method falls through to the remote request below.
                if (Util.isLocal(this)) {
                    // The operation name must match the remote request name exactly, or the
                    // servant lookup and the remote dispatch would disagree.
                    ServantObject servantObject = _servant_preinvoke("getUserIndexes", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
                    if (servantObject != null) {
                        try {
                            // Arguments are copied through the ORB so the servant sees
                            // pass-by-value semantics, as it would over the wire. Without the
                            // copy, servant-side mutation would leak into the caller's object.
                            ConnectionData connectionData = (ConnectionData) Util.copyObject(data, _orb());
                            // The result is copied too, so the caller cannot share state with the
                            // servant's returned list.
                            List retObj = (List) Util.copyObject(((AdminData) servantObject.servant).getUserIndexes(connectionData, objectName), _orb());
                            return retObj;
                        } catch (Throwable exception) {
                            // The exception is copied before inspection so that a local failure
                            // behaves like one unmarshalled from a remote reply.
                            Object copy = Util.copyObject(exception, _orb());
                            // Only SipException passes through unwrapped because it is the only
                            // checked exception the interface declares. Everything else is wrapped
                            // by Util.
                            if (copy instanceof SipException) {
                                throw (SipException) copy;
                            } else {
                                throw Util.wrapException((Throwable) copy);
                            }
                        } finally {
                            // Runs on every exit from the colocated call, including thrown
                            // exceptions, so each preinvoke is paired with a postinvoke.
                            _servant_postinvoke(servantObject);
                        }
                    } else {
                        // Restarts the loop when no servant is available, re-running the isLocal
                        // check.
                        continue; // Defaulting to dynamic (non-optimized) stub
                    }
                }
                // Declared outside the try so the finally block can release whichever reply stream
                // was obtained, including the one taken from an ApplicationException.
                InputStream inputStream = null;
                try {
                    // The true argument requests a reply. This is needed because even void methods
                    // must receive exceptions back.
                    OutputStream outputStream = (OutputStream) _request("getUserIndexes", true);
                    outputStream.write_value((Serializable) data, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    outputStream.write_value((Serializable) objectName, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                    inputStream = (InputStream) _invoke(outputStream);
                    // The List is read as an abstract interface, since it may arrive as either a
                    // value or an object reference. The other methods read plain values instead.
                    List retObj = (List) inputStream.read_abstract_interface((class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List"))));
                    return retObj;
                } catch (ApplicationException exception) {
                    // An application exception carries its own reply stream. The repository id is
                    // read first, and the exception body follows it.
                    inputStream = (InputStream) exception.getInputStream();
                    String id = inputStream.read_string();
                    // The id string must match the repository id the server writes for
                    // SipException. Any other id cannot be unmarshalled into a declared type.
                    if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                        throw (SipException) inputStream.read_value((class$com$quanotro$common$SipException != null ? class$com$quanotro$common$SipException : (class$com$quanotro$common$SipException = class$("com.quanotro.common.SipException"))));
                    }
                    // An unknown id is reported with the id itself as the message, since its body
                    // cannot be decoded.
                    throw new UnexpectedException(id);
                } catch (RemarshalException remarshalException) {
                    // The ORB asked for the request to be resent (for example after a location
                    // forward), so the whole call is rebuilt from the local check onward.
                    continue;
                } catch (SystemException systemException) {
                    // CORBA system exceptions are translated into their RMI RemoteException
                    // equivalents before leaving the stub.
                    throw Util.mapSystemException(systemException);
                } finally {
                    // The reply is released on success, failure and retry alike. inputStream may
                    // still be null here when no reply was obtained.
                    _releaseReply(inputStream);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public ReposKeyConstraint insertKeyConstraint(ConnectionData data, ReposKeyConstraint constraint) throws SipException {
        try {
            while (true) {
                if (Util.isLocal(this)) {
                    ServantObject servantObject = _servant_preinvoke("insertKeyConstraint", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
                    if (servantObject != null) {
                        try {
                            // Both arguments are copied in one call so that any object reachable
                            // from both keeps its shared identity in the copies.
                            Object[] arguments = Util.copyObjects(new Object[]{data, constraint}, _orb());
                            ConnectionData connectionData = (ConnectionData) arguments[0];
                            ReposKeyConstraint constraintCopy = (ReposKeyConstraint) arguments[1];
                            ReposKeyConstraint retObj = (ReposKeyConstraint) Util.copyObject(((AdminData) servantObject.servant).insertKeyConstraint(connectionData, constraintCopy), _orb());
                            return retObj;
                        } catch (Throwable exception) {
                            Object copy = Util.copyObject(exception, _orb());
                            if (copy instanceof SipException) {
                                throw (SipException) copy;
                            } else {
                                throw Util.wrapException((Throwable) copy);
                            }
                        } finally {
                            _servant_postinvoke(servantObject);
                        }
                    } else {
                        continue; // Defaulting to dynamic (non-optimized) stub
                    }
                }
                InputStream inputStream = null;
                try {
                    OutputStream outputStream = (OutputStream) _request("insertKeyConstraint", true);
                    outputStream.write_value((Serializable) data, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    outputStream.write_value((Serializable) constraint, (class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint != null ? class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint : (class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint = class$("com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint"))));
                    inputStream = (InputStream) _invoke(outputStream);
                    // Unlike getUserIndexes, the constraint result is read as a value type of the
                    // concrete class.
                    ReposKeyConstraint retObj = (ReposKeyConstraint) inputStream.read_value((class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint != null ? class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint : (class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint = class$("com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint"))));
                    return retObj;
                } catch (ApplicationException exception) {
                    inputStream = (InputStream) exception.getInputStream();
                    String id = inputStream.read_string();
                    if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                        throw (SipException) inputStream.read_value((class$com$quanotro$common$SipException != null ? class$com$quanotro$common$SipException : (class$com$quanotro$common$SipException = class$("com.quanotro.common.SipException"))));
                    }
                    throw new UnexpectedException(id);
                } catch (RemarshalException remarshalException) {
                    continue;
                } catch (SystemException systemException) {
                    throw Util.mapSystemException(systemException);
                } finally {
                    _releaseReply(inputStream);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void deleteKeyConstraint(ConnectionData data, ReposKeyConstraint constraint) throws SipException {
        try {
            while (true) {
                if (Util.isLocal(this)) {
                    ServantObject servantObject = _servant_preinvoke("deleteKeyConstraint", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
                    if (servantObject != null) {
                        try {
                            Object[] arguments = Util.copyObjects(new Object[]{data, constraint}, _orb());
                            ConnectionData connectionData = (ConnectionData) arguments[0];
                            ReposKeyConstraint constraintCopy = (ReposKeyConstraint) arguments[1];
                            ((AdminData) servantObject.servant).deleteKeyConstraint(connectionData, constraintCopy);
                            return;
                        } catch (Throwable exception) {
                            Object copy = Util.copyObject(exception, _orb());
                            if (copy instanceof SipException) {
                                throw (SipException) copy;
                            } else {
                                throw Util.wrapException((Throwable) copy);
                            }
                        } finally {
                            _servant_postinvoke(servantObject);
                        }
                    } else {
                        continue; // Defaulting to dynamic (non-optimized) stub
                    }
                }
                InputStream inputStream = null;
                try {
                    OutputStream outputStream = (OutputStream) _request("deleteKeyConstraint", true);
                    outputStream.write_value((Serializable) data, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    outputStream.write_value((Serializable) constraint, (class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint != null ? class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint : (class$com$delos$cmx$server$datalayer$repository$constraint$ReposKeyConstraint = class$("com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint"))));
                    // The reply is not kept for a void call, so inputStream stays null and the
                    // finally block releases null on success.
                    _invoke(outputStream);
                    return;
                } catch (ApplicationException exception) {
                    inputStream = (InputStream) exception.getInputStream();
                    String id = inputStream.read_string();
                    if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                        throw (SipException) inputStream.read_value((class$com$quanotro$common$SipException != null ? class$com$quanotro$common$SipException : (class$com$quanotro$common$SipException = class$("com.quanotro.common.SipException"))));
                    }
                    throw new UnexpectedException(id);
                } catch (RemarshalException remarshalException) {
                    continue;
                } catch (SystemException systemException) {
                    throw Util.mapSystemException(systemException);
                } finally {
                    _releaseReply(inputStream);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
