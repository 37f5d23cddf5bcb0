package com.torsanor.cmx.server.admin.security;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.common.QuanotroResourceDataManager;
import com.quanotro.sif.message.PrivilegeType;

import java.io.Serializable;
import java.rmi.Remote;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * RMI-IIOP client stub for the AdminDataSecurity interface. Each call goes
 * over the ORB, or straight to the servant when it is colocated.
 */
public class _AdminDataSecurity_Stub extends Stub implements AdminDataSecurity,
        Remote {

    /**
     * Invokes refreshServerCache remotely or on the local servant.
     *
     * @param  connectionData the desired connection data
     */
    public void refreshServerCache(final ConnectionData connectionData) {

        try {
            while (true) {

                if (!Util.isLocal(this)) {

                    org.omg.CORBA.portable.InputStream $in = null;

                    try {
                        final OutputStream $out = (OutputStream) _request(
                                    "refreshServerCache", true);

                        // Written as a value type of ConnectionData, so the object must be
                        // Serializable; the cast fails with ClassCastException otherwise.
                        $out.write_value((Serializable) connectionData, ConnectionData.class);
                        _invoke($out);

                        return;

                    } catch (final ApplicationException $ex) {
                        // For an application exception the reply stream begins with the repository
                        // id of the thrown type; this operation declares none, so any id becomes
                        // an UnexpectedException.
                        $in = (InputStream) $ex.getInputStream();

                        final String $_id = $in.read_string();

                        throw new java.rmi.UnexpectedException($_id);
                    } catch (final RemarshalException $rm) {
                        // The ORB asks for the request to be resent, for example after a location
                        // forward; looping back re-checks locality and builds a fresh request.
                        continue;
                    } catch (final SystemException $ex) {
                        throw Util.mapSystemException($ex);
                    } finally {
                        // Runs on success, on application errors and on retries; $in stays null
                        // unless a reply stream was actually obtained.
                        _releaseReply($in);
                    }
                } // remote
                else {
                    final ServantObject $so = _servant_preinvoke("refreshServerCache",
                                AdminDataSecurity.class);

                    if ($so == null) {
                        // A null servant means the local dispatch could not be used for this call,
                        // so the loop retries and may take the remote path instead.
                        continue;
                    }

                    try {
                        // The argument is copied through the ORB so the colocated servant gets the
                        // same pass-by-value semantics as a remote call and cannot change the
                        // caller's object.
                        final ConnectionData connectionDataCopy = (ConnectionData) Util.copyObject(
                                    connectionData, _orb());

                        ((AdminDataSecurity) $so.servant).refreshServerCache(connectionDataCopy);

                        return;

                    } catch (final Throwable $ex) {
                        // The exception is copied for the same reason as the arguments, so the
                        // caller never shares state with the servant's throwable.
                        Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());

                        throw Util.wrapException($exCopy);

                    } finally {
                        // Must pair with every non-null preinvoke, including when the servant
                        // throws.
                        _servant_postinvoke($so);
                    }
                } // local
            }
        } catch (final Throwable thrown) {
            // Every failure, including checked RemoteException subclasses produced by the mapping
            // below, is rethrown as is rather than wrapped, so callers see the same exception type
            // as the remote or local path raised.
            throw rethrowUnchecked(thrown);
        }

    } // refreshServerCache

    /**
     * Invokes getSamResources remotely or on the local servant.
     *
     * @param  connectionData the desired connection data
     * @return the list of resources
     * @exception ReposException thrown by the server side
     */
    public java.util.List getSamResources(final ConnectionData connectionData)
        throws ReposException {

        try {
            while (true) {

                if (!Util.isLocal(this)) {

                    InputStream $in = null;

                    try {
                        final OutputStream $out = (OutputStream) _request(
                                    "getSamResources", true);

                        $out.write_value((Serializable) connectionData, ConnectionData.class);
                        $in = (InputStream) _invoke($out);

                        // The list is read as an abstract interface, so it arrives either as a
                        // remote reference or as a serialized value depending on what the server
                        // wrote.
                        final java.util.List $result = (java.util.List) $in
                                .read_abstract_interface(java.util.List.class);

                        return $result;

                    } catch (final ApplicationException $ex) {
                        $in = (InputStream) $ex.getInputStream();

                        final String $_id = $in.read_string();

                        // Only this repository id is mapped back to ReposException, the one
                        // checked exception the interface declares; the value read next must
                        // follow the id on the stream.
                        if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {

                            throw (ReposException) $in.read_value(ReposException.class);

                        } else {
                            throw new java.rmi.UnexpectedException($_id);
                        }

                    } catch (final RemarshalException $rm) {
                        continue;
                    } catch (final SystemException $ex) {
                        throw Util.mapSystemException($ex);
                    } finally {
                        _releaseReply($in);
                    }
                } // remote
                else {
                    final ServantObject $so = _servant_preinvoke("getSamResources",
                                AdminDataSecurity.class);

                    if ($so == null) {
                        continue;
                    }

                    try {
                        final ConnectionData connectionDataCopy = (ConnectionData) Util.copyObject(
                                    connectionData, _orb());

                        // The returned list is copied before leaving the local path so the caller
                        // does not hold the servant's own instance.
                        final java.util.List $result = (java.util.List) Util.copyObject(
                                    ((AdminDataSecurity) $so.servant).getSamResources(connectionDataCopy),
                                    _orb());

                        return $result;

                    } catch (final Throwable $ex) {
                        Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());

                        // ReposException is rethrown directly because it is declared; anything
                        // else is wrapped into a RemoteException or runtime error by
                        // wrapException.
                        if ($exCopy instanceof ReposException) {
                            throw (ReposException) $exCopy;
                        }

                        throw Util.wrapException($exCopy);

                    } finally {
                        _servant_postinvoke($so);
                    }
                } // local
            }
        } catch (final Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }

    } // getSamResources

    /**
     * Invokes getDataManagerForRoleManager remotely or on the local servant.
     *
     * @param  connectionData The desired connection data
     * @return The QuanotroResourceDataManager
     * @exception ReposException thrown by the server side
     */
    public QuanotroResourceDataManager getDataManagerForRoleManager(
                                                                    final ConnectionData connectionData)
        throws ReposException {

        try {
            while (true) {

                if (!Util.isLocal(this)) {

                    InputStream $in = null;

                    try {
                        final OutputStream $out = (OutputStream) _request(
                                    "getDataManagerForRoleManager", true);

                        $out.write_value((Serializable) connectionData, ConnectionData.class);
                        $in = (InputStream) _invoke($out);

                        final QuanotroResourceDataManager $result = (QuanotroResourceDataManager) $in
                                .read_value(QuanotroResourceDataManager.class);

                        return $result;

                    } catch (final ApplicationException $ex) {
                        $in = (InputStream) $ex.getInputStream();

                        final String $_id = $in.read_string();

                        if ($_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {

                            throw (ReposException) $in.read_value(ReposException.class);

                        } else {
                            throw new java.rmi.UnexpectedException($_id);
                        }

                    } catch (final RemarshalException $rm) {
                        continue;
                    } catch (final SystemException $ex) {
                        throw Util.mapSystemException($ex);
                    } finally {
                        _releaseReply($in);
                    }
                } // remote
                else {
                    final ServantObject $so = _servant_preinvoke(
                                "getDataManagerForRoleManager",
                                AdminDataSecurity.class);

                    if ($so == null) {
                        continue;
                    }

                    try {
                        final ConnectionData connectionDataCopy = (ConnectionData) Util.copyObject(
                                    connectionData, _orb());

                        // As with the list result, the manager is copied through the ORB so local
                        // and remote callers both receive a separate instance.
                        final QuanotroResourceDataManager $result = (QuanotroResourceDataManager) Util.copyObject(
                                    ((AdminDataSecurity) $so.servant).getDataManagerForRoleManager(
                                        connectionDataCopy), _orb());

                        return $result;

                    } catch (final Throwable $ex) {
                        Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());

                        if ($exCopy instanceof ReposException) {
                            throw (ReposException) $exCopy;
                        }

                        throw Util.wrapException($exCopy);

                    } finally {
                        _servant_postinvoke($so);
                    }
                } // local
            }
        } catch (final Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }

    } // getDataManagerForRoleManager

    /**
     * Invokes currentUserHasPrivilege remotely or on the local servant.
     *
     * @param  connectionData The desired connection data
     * @param  privilegeType The privilege type
     * @param  resourceName The resource
     * @return the answer of the server side
     */
    public boolean currentUserHasPrivilege(
                                           final ConnectionData connectionData,
                                           final PrivilegeType privilegeType,
                                           final SecureResource resourceName) {

        try {
            while (true) {

                if (!Util.isLocal(this)) {

                    org.omg.CORBA.portable.InputStream $in = null;

                    try {
                        final OutputStream $out = (OutputStream) _request(
                                    "currentUserHasPrivilege", true);

                        // Arguments must be written in the same order the skeleton reads them:
                        // connection data, privilege type, then resource.
                        $out.write_value((Serializable) connectionData, ConnectionData.class);
                        $out.write_value((Serializable) privilegeType, PrivilegeType.class);
                        $out.write_value((Serializable) resourceName, SecureResource.class);
                        $in = _invoke($out);

                        // The result is a primitive boolean read straight from the reply, with no
                        // value-type copy needed.
                        final boolean $result = $in.read_boolean();

                        return $result;

                    } catch (final ApplicationException $ex) {
                        $in = (InputStream) $ex.getInputStream();

                        final String $_id = $in.read_string();

                        throw new java.rmi.UnexpectedException($_id);
                    } catch (final RemarshalException $rm) {
                        continue;
                    } catch (final SystemException $ex) {
                        throw Util.mapSystemException($ex);
                    } finally {
                        _releaseReply($in);
                    }
                } // remote
                else {
                    final ServantObject $so = _servant_preinvoke(
                                "currentUserHasPrivilege",
                                AdminDataSecurity.class);

                    if ($so == null) {
                        continue;
                    }

                    try {
                        // copyObjects copies the three arguments together, so objects shared among
                        // them stay shared in the copies, as they would after one marshal.
                        final Object[] $params = Util.copyObjects(new Object[] { connectionData,
                                                    privilegeType, resourceName }, _orb());
                        final ConnectionData connectionDataCopy = (ConnectionData) $params[0];
                        final PrivilegeType privilegeTypeCopy = (PrivilegeType) $params[1];
                        final SecureResource resourceNameCopy = (SecureResource) $params[2];
                        final boolean $result = ((AdminDataSecurity) $so.servant).currentUserHasPrivilege(
                                    connectionDataCopy, privilegeTypeCopy, resourceNameCopy);

                        return $result;

                    } catch (final Throwable $ex) {
                        Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());

                        throw Util.wrapException($exCopy);

                    } finally {
                        _servant_postinvoke($so);
                    }
                } // local
            }
        } catch (final Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }

    } // currentUserHasPrivilege

    /**
     * Rethrows any throwable, checked ones included, without wrapping it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged; the
        // compiler infers T as an unchecked type at call sites, which lets checked exceptions such
        // as java.rmi.UnexpectedException escape methods that do not declare them.
        throw (T) thrown;
    }
} // class _AdminDataSecurity_Stub
