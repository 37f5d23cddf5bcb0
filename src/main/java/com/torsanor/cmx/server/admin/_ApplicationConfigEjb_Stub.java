/*
 * Client-side proxy that implements ApplicationConfigEjb over RMI-IIOP and sends each interface
 * call either to a remote object or to a servant in the same ORB. Every method runs the same loop.
 * If Util.isLocal is false, it marshals a request, invokes it and unmarshals the reply. Otherwise
 * it gets the servant with _servant_preinvoke, calls it directly and releases it with
 * _servant_postinvoke. The Class objects needed for marshalling are looked up on first use and
 * cached in static fields. Exceptions are mapped into the checked and unchecked types that the
 * caller sees.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.valmeto.mdm.config.SystemException;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.List;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

public class _ApplicationConfigEjb_Stub extends Stub implements com.torsanor.cmx.server.admin.ApplicationConfigEjb, Remote {
    /**
     * The single repository id that _ids reports for objects of this stub; the ORB matches it
     * against the target's type.
     */
    private static final String[] _type_ids = {"RMI:com.torsanor.cmx.server.admin.ApplicationConfigEjb:0000000000000000"};
    /**
     * Cached Class objects, each null until the first call that needs it assigns the result of
     * loadClass. Two threads may both load a class, but each stores the result of Class.forName
     * for the same name.
     */
    static Class connectionDataClass;
    static Class listClass;
    static Class systemExceptionClass;
    static Class applicationConfigEjbClass;
    static Class stringClass;

    /**
     * Returns the shared static array itself rather than a new array on each call.
     */
    public String[] _ids() {
        return _type_ids;
    }

    /**
     * Passes the ConnectionData to the remote or local getApplicationList and returns its List.
     * This is the only method here that sends an argument and the only one that decodes a declared
     * application exception.
     */
    public List getApplicationList(ConnectionData data) throws SystemException {
        try {
            // Loops again when the ORB asks for the request to be remarshalled
            while (true) {
                // Util.isLocal decides the path. When the target lives in this ORB, the request is
                // not marshalled and control falls through to the servant call.
                if (!Util.isLocal(this)) {
                    InputStream stream = null;
                    try {
                        try {
                            // Passing true to _request means a reply is expected.
                            OutputStream out = (OutputStream) _request("getApplicationList", true);
                            // The argument is written as a value of its declared class, so the
                            // receiver gets a copy and not a reference.
                            out.write_value((Serializable) data, connectionDataClass != null ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // stream stays null if _request, write_value or _invoke throws, so the
                            // finally block may release a null reply.
                            stream = (InputStream) _invoke(out);
                            // List is an interface, so it is read with read_abstract_interface,
                            // which accepts either an object reference or a value.
                            return (List) stream.read_abstract_interface(listClass != null ? listClass : (listClass = loadClass("java.util.List")));
                        } catch (ApplicationException ex) {
                            // The reply body of an application exception starts with a repository
                            // id string, which is read before the exception value.
                            stream = (InputStream) ex.getInputStream();
                            String id = stream.read_string();
                            // Only this exact id is decoded, as a SystemException read from the
                            // same stream. Any other id becomes an UnexpectedException that
                            // carries the id as its message.
                            if (id.equals("IDL:com/valmeto/mdm/config/SystemEx:1.0")) {
                                throw (SystemException) stream.read_value(systemExceptionClass != null ? systemExceptionClass : (systemExceptionClass = loadClass("com.valmeto.mdm.config.SystemException")));
                            }

                            throw new UnexpectedException(id);
                        } catch (RemarshalException ex) {
                            // The ORB asked for the request to be sent again, for example after a
                            // forward, so the loop restarts with a fresh request.
                            continue;
                        } finally {
                            // Runs on return, throw and continue alike, so every reply stream is
                            // handed back before the next step.
                            this._releaseReply(stream);
                        }
                    } catch (org.omg.CORBA.SystemException ex) {
                        // Util.mapSystemException turns the CORBA system exception into a
                        // RemoteException or a runtime exception, which is then thrown.
                        throw Util.mapSystemException(ex);
                    }
                }

                // Returns null when the local servant cannot be used for this call. The loop then
                // repeats and checks isLocal again.
                ServantObject servantObject = this._servant_preinvoke("getApplicationList", applicationConfigEjbClass != null ? applicationConfigEjbClass : (applicationConfigEjbClass = loadClass("com.torsanor.cmx.server.admin.ApplicationConfigEjb")));
                if (servantObject != null) {
                    try {
                        // The argument is copied through the ORB, so the servant cannot change the
                        // caller's ConnectionData. This keeps the by-value behaviour of the remote
                        // path.
                        ConnectionData dataCopy = (ConnectionData) Util.copyObject(data, this._orb());
                        // The result is copied too, so the caller and the servant do not share the
                        // returned List.
                        return (List) Util.copyObject(((ApplicationConfigEjb) servantObject.servant).getApplicationList(dataCopy), this._orb());
                    } catch (Throwable thrown) {
                        // The thrown object is copied before it is inspected, matching what a
                        // remote caller would receive.
                        Object copy = Util.copyObject(thrown, this._orb());
                        // A copied SystemException is rethrown as the declared checked exception.
                        // Anything else goes to Util.wrapException, which yields an exception that
                        // is thrown in its place.
                        if (copy instanceof SystemException) {
                            throw (SystemException) copy;
                        }

                        throw Util.wrapException((Throwable) copy);
                    } finally {
                        // _servant_postinvoke pairs with the _servant_preinvoke that returned a
                        // servant and runs even when the servant throws.
                        this._servant_postinvoke(servantObject);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // sneakyThrow itself throws the original object, so the outer throw is never reached.
            // It is there only so the compiler sees the method end.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Reads a boolean attribute through the operation name _get_entity360ViewEnabled, with no
     * arguments. No application exception is declared, so any ApplicationException reply becomes
     * an UnexpectedException.
     */
    public boolean isEntity360ViewEnabled() {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream stream = null;
                    try {
                        try {
                            // With no arguments to write, the request is invoked as soon as it is
                            // created.
                            stream = (InputStream) this._invoke((OutputStream) this._request("_get_entity360ViewEnabled", true));
                            return stream.read_boolean();
                        } catch (ApplicationException ex) {
                            stream = (InputStream) ex.getInputStream();
                            String id = stream.read_string();
                            throw new UnexpectedException(id);
                        } catch (RemarshalException ex) {
                            continue;
                        } finally {
                            this._releaseReply(stream);
                        }
                    } catch (org.omg.CORBA.SystemException ex) {
                        throw Util.mapSystemException(ex);
                    }
                }

                ServantObject servantObject = this._servant_preinvoke("_get_entity360ViewEnabled", applicationConfigEjbClass != null ? applicationConfigEjbClass : (applicationConfigEjbClass = loadClass("com.torsanor.cmx.server.admin.ApplicationConfigEjb")));
                if (servantObject != null) {
                    try {
                        // The local call returns a primitive boolean, so nothing is copied on the
                        // way out. Only a thrown object is copied.
                        return ((ApplicationConfigEjb) servantObject.servant).isEntity360ViewEnabled();
                    } catch (Throwable thrown) {
                        Object copy = Util.copyObject(thrown, this._orb());
                        // With no declared exception, every thrown object copied from the servant
                        // goes through Util.wrapException.
                        throw Util.wrapException((Throwable) copy);
                    } finally {
                        this._servant_postinvoke(servantObject);
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Same flow as isEntity360ViewEnabled, with the operation name _get_resetPasswordMenuEnabled.
     */
    public boolean isResetPasswordMenuEnabled() {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream stream = null;
                    try {
                        try {
                            stream = (InputStream) this._invoke((OutputStream) this._request("_get_resetPasswordMenuEnabled", true));
                            // A single boolean is the whole reply body.
                            return stream.read_boolean();
                        } catch (ApplicationException ex) {
                            stream = (InputStream) ex.getInputStream();
                            String id = stream.read_string();
                            throw new UnexpectedException(id);
                        } catch (RemarshalException ex) {
                            continue;
                        } finally {
                            this._releaseReply(stream);
                        }
                    } catch (org.omg.CORBA.SystemException ex) {
                        throw Util.mapSystemException(ex);
                    }
                }

                // On this path no arguments or result go through copyObject. Only exceptions are
                // copied.
                ServantObject servantObject = this._servant_preinvoke("_get_resetPasswordMenuEnabled", applicationConfigEjbClass != null ? applicationConfigEjbClass : (applicationConfigEjbClass = loadClass("com.torsanor.cmx.server.admin.ApplicationConfigEjb")));
                if (servantObject != null) {
                    try {
                        return ((ApplicationConfigEjb) servantObject.servant).isResetPasswordMenuEnabled();
                    } catch (Throwable thrown) {
                        Object copy = Util.copyObject(thrown, this._orb());
                        throw Util.wrapException((Throwable) copy);
                    } finally {
                        this._servant_postinvoke(servantObject);
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Same flow as isEntity360ViewEnabled, with the operation name _get_dataViewEnabled.
     */
    public boolean isDataViewEnabled() {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream stream = null;
                    try {
                        try {
                            stream = (InputStream) this._invoke((OutputStream) this._request("_get_dataViewEnabled", true));
                            return stream.read_boolean();
                        } catch (ApplicationException ex) {
                            stream = (InputStream) ex.getInputStream();
                            String id = stream.read_string();
                            throw new UnexpectedException(id);
                        } catch (RemarshalException ex) {
                            continue;
                        } finally {
                            this._releaseReply(stream);
                        }
                    } catch (org.omg.CORBA.SystemException ex) {
                        throw Util.mapSystemException(ex);
                    }
                }

                // A null servant here makes the loop repeat, as in the other methods.
                ServantObject servantObject = this._servant_preinvoke("_get_dataViewEnabled", applicationConfigEjbClass != null ? applicationConfigEjbClass : (applicationConfigEjbClass = loadClass("com.torsanor.cmx.server.admin.ApplicationConfigEjb")));
                if (servantObject != null) {
                    try {
                        return ((ApplicationConfigEjb) servantObject.servant).isDataViewEnabled();
                    } catch (Throwable thrown) {
                        Object copy = Util.copyObject(thrown, this._orb());
                        throw Util.wrapException((Throwable) copy);
                    } finally {
                        this._servant_postinvoke(servantObject);
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Same flow as isEntity360ViewEnabled, with the operation name
     * _get_newMatchAndXrefViewsEnabled.
     */
    public boolean isNewMatchAndXrefViewsEnabled() {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream stream = null;
                    try {
                        try {
                            stream = (InputStream) this._invoke((OutputStream) this._request("_get_newMatchAndXrefViewsEnabled", true));
                            return stream.read_boolean();
                        } catch (ApplicationException ex) {
                            stream = (InputStream) ex.getInputStream();
                            String id = stream.read_string();
                            throw new UnexpectedException(id);
                        } catch (RemarshalException ex) {
                            continue;
                        } finally {
                            this._releaseReply(stream);
                        }
                    } catch (org.omg.CORBA.SystemException ex) {
                        throw Util.mapSystemException(ex);
                    }
                }

                ServantObject servantObject = this._servant_preinvoke("_get_newMatchAndXrefViewsEnabled", applicationConfigEjbClass != null ? applicationConfigEjbClass : (applicationConfigEjbClass = loadClass("com.torsanor.cmx.server.admin.ApplicationConfigEjb")));
                if (servantObject != null) {
                    try {
                        // The boolean from the servant is returned as is.
                        return ((ApplicationConfigEjb) servantObject.servant).isNewMatchAndXrefViewsEnabled();
                    } catch (Throwable thrown) {
                        Object copy = Util.copyObject(thrown, this._orb());
                        throw Util.wrapException((Throwable) copy);
                    } finally {
                        this._servant_postinvoke(servantObject);
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Same flow as isEntity360ViewEnabled, with the operation name _get_workflowViewEnabled.
     */
    public boolean isWorkflowViewEnabled() {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream stream = null;
                    try {
                        try {
                            stream = (InputStream) this._invoke((OutputStream) this._request("_get_workflowViewEnabled", true));
                            return stream.read_boolean();
                        } catch (ApplicationException ex) {
                            stream = (InputStream) ex.getInputStream();
                            String id = stream.read_string();
                            throw new UnexpectedException(id);
                        } catch (RemarshalException ex) {
                            continue;
                        } finally {
                            this._releaseReply(stream);
                        }
                    } catch (org.omg.CORBA.SystemException ex) {
                        throw Util.mapSystemException(ex);
                    }
                }

                // The servant lookup uses the same cached interface class as every other method.
                ServantObject servantObject = this._servant_preinvoke("_get_workflowViewEnabled", applicationConfigEjbClass != null ? applicationConfigEjbClass : (applicationConfigEjbClass = loadClass("com.torsanor.cmx.server.admin.ApplicationConfigEjb")));
                if (servantObject != null) {
                    try {
                        return ((ApplicationConfigEjb) servantObject.servant).isWorkflowViewEnabled();
                    } catch (Throwable thrown) {
                        Object copy = Util.copyObject(thrown, this._orb());
                        throw Util.wrapException((Throwable) copy);
                    } finally {
                        this._servant_postinvoke(servantObject);
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Reads a String attribute through _get_workflowViewTimeout. The remote path decodes it with
     * read_value and the cached String class, and a null value is returned as null.
     */
    public String getWorkflowViewTimeout() {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream stream = null;
                    try {
                        try {
                            stream = (InputStream) this._invoke((OutputStream) this._request("_get_workflowViewTimeout", true));
                            // The String is read as a value type, not with read_string, so it is
                            // decoded as a value that may be null.
                            return (String) stream.read_value(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                        } catch (ApplicationException ex) {
                            stream = (InputStream) ex.getInputStream();
                            String id = stream.read_string();
                            throw new UnexpectedException(id);
                        } catch (RemarshalException ex) {
                            continue;
                        } finally {
                            this._releaseReply(stream);
                        }
                    } catch (org.omg.CORBA.SystemException ex) {
                        throw Util.mapSystemException(ex);
                    }
                }

                ServantObject servantObject = this._servant_preinvoke("_get_workflowViewTimeout", applicationConfigEjbClass != null ? applicationConfigEjbClass : (applicationConfigEjbClass = loadClass("com.torsanor.cmx.server.admin.ApplicationConfigEjb")));
                if (servantObject != null) {
                    try {
                        // The local result is returned without copyObject; a String cannot be
                        // changed through its reference.
                        return ((ApplicationConfigEjb) servantObject.servant).getWorkflowViewTimeout();
                    } catch (Throwable thrown) {
                        Object copy = Util.copyObject(thrown, this._orb());
                        throw Util.wrapException((Throwable) copy);
                    } finally {
                        this._servant_postinvoke(servantObject);
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Same flow as isEntity360ViewEnabled, with the operation name
     * _get_dataViewTaskManagerEnabled.
     */
    public boolean isDataViewTaskManagerEnabled() {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream stream = null;
                    try {
                        try {
                            stream = (InputStream) this._invoke((OutputStream) this._request("_get_dataViewTaskManagerEnabled", true));
                            return stream.read_boolean();
                        } catch (ApplicationException ex) {
                            stream = (InputStream) ex.getInputStream();
                            String id = stream.read_string();
                            throw new UnexpectedException(id);
                        } catch (RemarshalException ex) {
                            continue;
                        } finally {
                            this._releaseReply(stream);
                        }
                    } catch (org.omg.CORBA.SystemException ex) {
                        throw Util.mapSystemException(ex);
                    }
                }

                ServantObject servantObject = this._servant_preinvoke("_get_dataViewTaskManagerEnabled", applicationConfigEjbClass != null ? applicationConfigEjbClass : (applicationConfigEjbClass = loadClass("com.torsanor.cmx.server.admin.ApplicationConfigEjb")));
                if (servantObject != null) {
                    try {
                        // The boolean is returned directly, with no copy.
                        return ((ApplicationConfigEjb) servantObject.servant).isDataViewTaskManagerEnabled();
                    } catch (Throwable thrown) {
                        Object copy = Util.copyObject(thrown, this._orb());
                        throw Util.wrapException((Throwable) copy);
                    } finally {
                        this._servant_postinvoke(servantObject);
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Same flow as getWorkflowViewTimeout, with the operation name _get_hubServerHomeDir,
     * returning the remote or local String.
     */
    public String getHubServerHomeDir() {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream stream = null;
                    try {
                        try {
                            stream = (InputStream) this._invoke((OutputStream) this._request("_get_hubServerHomeDir", true));
                            // Shares the lazily cached stringClass with getWorkflowViewTimeout;
                            // whichever method runs first fills it.
                            return (String) stream.read_value(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
                        } catch (ApplicationException ex) {
                            stream = (InputStream) ex.getInputStream();
                            String id = stream.read_string();
                            throw new UnexpectedException(id);
                        } catch (RemarshalException ex) {
                            continue;
                        } finally {
                            this._releaseReply(stream);
                        }
                    } catch (org.omg.CORBA.SystemException ex) {
                        throw Util.mapSystemException(ex);
                    }
                }

                ServantObject servantObject = this._servant_preinvoke("_get_hubServerHomeDir", applicationConfigEjbClass != null ? applicationConfigEjbClass : (applicationConfigEjbClass = loadClass("com.torsanor.cmx.server.admin.ApplicationConfigEjb")));
                if (servantObject != null) {
                    try {
                        // The String comes back from the servant without copyObject.
                        return ((ApplicationConfigEjb) servantObject.servant).getHubServerHomeDir();
                    } catch (Throwable thrown) {
                        Object copy = Util.copyObject(thrown, this._orb());
                        throw Util.wrapException((Throwable) copy);
                    } finally {
                        this._servant_postinvoke(servantObject);
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Resolves a class by name with Class.forName. A ClassNotFoundException becomes a
     * NoClassDefFoundError, an Error, so callers need not declare anything.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged. At the call
        // sites T is inferred as RuntimeException, so the compiler asks for no throws clause.
        throw (T) thrown;
    }
}
