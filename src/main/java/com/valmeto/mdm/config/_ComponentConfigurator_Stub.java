/*
 * Client-side RMI-IIOP stub for ComponentConfigurator. Each call first checks whether the target
 * lives in the same ORB; if so, it calls the servant directly and copies arguments and results
 * with Util.copyObject to keep pass-by-value semantics. Otherwise it writes the arguments onto a
 * CORBA request, invokes it, and reads either the reply or a declared application exception,
 * chosen by repository id. Both methods loop, so a missing local servant or a RemarshalException
 * restarts the whole attempt. An outer catch passes every throwable up unchanged through rethrow.
 */
package com.valmeto.mdm.config;

import com.torsanor.cmx.server.datalayer.ConnectionData;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

public class _ComponentConfigurator_Stub extends Stub implements ComponentConfigurator, Remote {
    /**
     * Repository id returned by _ids, which names the remote interface this stub speaks for.
     */
    private static final String[] _type_ids = new String[]{"RMI:com.valmeto.mdm.config.ComponentConfigurator:0000000000000000"};
    /**
     * Class objects used for marshalling. They are filled lazily by loadClass on first use and
     * reused afterwards; while a field is still null, each use repeats the lookup.
     */
    static Class connectionDataClass;
    static Class stringClass;
    static Class byteArrayClass;
    static Class componentInstanceNotFoundClass;
    static Class systemExceptionClass;
    static Class componentConfiguratorClass;

    public String[] _ids() {
        return _type_ids;
    }

    @Override
    public byte[] getComponent(ConnectionData cd, String instanceName, String BOName) throws ComponentInstanceNotFoundExeption, SystemException {
        try {
            while (true) {
                // Util.isLocal is asked on every pass of the loop, so a retry can switch between
                // the local and the remote path.
                if (Util.isLocal(this)) {
                    ServantObject servantObject = this._servant_preinvoke("getComponent", componentConfiguratorClass != null ? componentConfiguratorClass : (componentConfiguratorClass = _ComponentConfigurator_Stub.loadClass("com.valmeto.mdm.config.ComponentConfigurator")));
                    // A null servant means the local call cannot be served now. Looping back
                    // repeats the isLocal check, then either retries locally or falls through to
                    // the remote request.
                    if (servantObject == null) continue;
                    try {
                        // Only ConnectionData is copied; the two Strings are immutable and passed
                        // as they are. The returned byte array is copied too, so the caller gets
                        // its own array rather than the servant's.
                        ConnectionData connectionData = (ConnectionData)Util.copyObject(cd, this._orb());
                        return (byte[])Util.copyObject(((ComponentConfigurator)servantObject.servant).getComponent(connectionData, instanceName, BOName), this._orb());
                    }
                    catch (Throwable thrown) {
                        // The servant's exception is copied like a result. It is then rethrown as
                        // its declared type when it is one of the two checked exceptions, and
                        // anything else is wrapped by Util.wrapException.
                        Object copied = Util.copyObject(thrown, this._orb());
                        if (copied instanceof ComponentInstanceNotFoundExeption) {
                            throw (ComponentInstanceNotFoundExeption)copied;
                        }
                        if (copied instanceof SystemException) {
                            throw (SystemException)copied;
                        }
                        throw Util.wrapException((Throwable)copied);
                    }
                    finally {
                        // Runs on return and on every exception, so each preinvoke that produced a
                        // servant is paired with a postinvoke.
                        this._servant_postinvoke(servantObject);
                    }
                }
                // in stays null until a reply or an exception stream arrives; the finally block
                // releases whatever it holds at that point.
                InputStream in = null;
                try {
                    try {
                        OutputStream out = (OutputStream)this._request("getComponent", true);
                        // Arguments are written in parameter order: connection data, instance
                        // name, then base object name.
                        out.write_value((Serializable)cd, connectionDataClass != null ? connectionDataClass : (_ComponentConfigurator_Stub.connectionDataClass = _ComponentConfigurator_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        out.write_value((Serializable)instanceName, stringClass != null ? stringClass : (_ComponentConfigurator_Stub.stringClass = _ComponentConfigurator_Stub.loadClass("java.lang.String")));
                        out.write_value((Serializable)BOName, stringClass != null ? stringClass : (_ComponentConfigurator_Stub.stringClass = _ComponentConfigurator_Stub.loadClass("java.lang.String")));
                        in = (InputStream)this._invoke(out);
                        // "[B" is the JVM class name of byte[], used here to read the returned
                        // array as a value.
                        return (byte[])in.read_value(byteArrayClass != null ? byteArrayClass : (_ComponentConfigurator_Stub.byteArrayClass = _ComponentConfigurator_Stub.loadClass("[B")));
                    }
                    catch (ApplicationException applicationException) {
                        in = (InputStream)applicationException.getInputStream();
                        // An application exception's stream starts with the repository id of the
                        // thrown exception. That id is compared with the two ids this method
                        // declares, and any other id becomes an UnexpectedException carrying it.
                        String exceptionId = in.read_string();
                        if (exceptionId.equals("IDL:com/valmeto/mdm/config/ComponentInstanceNotFoundExeptionEx:1.0")) {
                            throw (ComponentInstanceNotFoundExeption)in.read_value(componentInstanceNotFoundClass != null ? componentInstanceNotFoundClass : (_ComponentConfigurator_Stub.componentInstanceNotFoundClass = _ComponentConfigurator_Stub.loadClass("com.valmeto.mdm.config.ComponentInstanceNotFoundExeption")));
                        }
                        if (exceptionId.equals("IDL:com/valmeto/mdm/config/SystemEx:1.0")) {
                            // This SystemException is the package's own checked type, distinct
                            // from org.omg.CORBA.SystemException caught further down.
                            throw (SystemException)in.read_value(systemExceptionClass != null ? systemExceptionClass : (_ComponentConfigurator_Stub.systemExceptionClass = _ComponentConfigurator_Stub.loadClass("com.valmeto.mdm.config.SystemException")));
                        }
                        throw new UnexpectedException(exceptionId);
                    }
                    catch (RemarshalException remarshalException) {
                        // The ORB asks for the request to be sent again, so the loop restarts; the
                        // finally block still releases the current reply before the next attempt.
                        continue;
                    }
                }
                catch (org.omg.CORBA.SystemException systemException) {
                    // Util.mapSystemException turns a CORBA system failure into a java.rmi
                    // RemoteException subtype, which the outer catch then passes on as is.
                    throw Util.mapSystemException(systemException);
                }
                finally {
                    this._releaseReply(in);
                }
            }
        }
        catch (Throwable undeclared) {
            // Every throwable leaves the method unchanged, declared or not; rethrow only lets
            // checked ones past the compiler without a throws clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * Same local and remote flow as getComponent, with SystemException as the only declared
     * exception. The boolean result is primitive, so it needs no copy on the local path and is
     * read with read_boolean on the remote one.
     */
    @Override
    public boolean isDefaultViewExists(ConnectionData cd, String BOName) throws SystemException {
        try {
            while (true) {
                if (Util.isLocal(this)) {
                    ServantObject servantObject = this._servant_preinvoke("isDefaultViewExists", componentConfiguratorClass != null ? componentConfiguratorClass : (componentConfiguratorClass = _ComponentConfigurator_Stub.loadClass("com.valmeto.mdm.config.ComponentConfigurator")));
                    if (servantObject == null) continue;
                    try {
                        ConnectionData connectionData = (ConnectionData)Util.copyObject(cd, this._orb());
                        return ((ComponentConfigurator)servantObject.servant).isDefaultViewExists(connectionData, BOName);
                    }
                    catch (Throwable thrown) {
                        Object copied = Util.copyObject(thrown, this._orb());
                        if (copied instanceof SystemException) {
                            throw (SystemException)copied;
                        }
                        throw Util.wrapException((Throwable)copied);
                    }
                    finally {
                        this._servant_postinvoke(servantObject);
                    }
                }
                InputStream in = null;
                try {
                    try {
                        OutputStream out = (OutputStream)this._request("isDefaultViewExists", true);
                        out.write_value((Serializable)cd, connectionDataClass != null ? connectionDataClass : (_ComponentConfigurator_Stub.connectionDataClass = _ComponentConfigurator_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        out.write_value((Serializable)BOName, stringClass != null ? stringClass : (_ComponentConfigurator_Stub.stringClass = _ComponentConfigurator_Stub.loadClass("java.lang.String")));
                        in = (InputStream)this._invoke(out);
                        return in.read_boolean();
                    }
                    catch (ApplicationException applicationException) {
                        in = (InputStream)applicationException.getInputStream();
                        String exceptionId = in.read_string();
                        if (exceptionId.equals("IDL:com/valmeto/mdm/config/SystemEx:1.0")) {
                            throw (SystemException)in.read_value(systemExceptionClass != null ? systemExceptionClass : (_ComponentConfigurator_Stub.systemExceptionClass = _ComponentConfigurator_Stub.loadClass("com.valmeto.mdm.config.SystemException")));
                        }
                        throw new UnexpectedException(exceptionId);
                    }
                    catch (RemarshalException remarshalException) {
                        continue;
                    }
                }
                catch (org.omg.CORBA.SystemException systemException) {
                    throw Util.mapSystemException(systemException);
                }
                finally {
                    this._releaseReply(in);
                }
            }
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Resolves a class through Class.forName and turns a ClassNotFoundException into a
     * NoClassDefFoundError with the same message, so it can be called inside expressions without
     * handling a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
