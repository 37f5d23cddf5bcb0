/*
 * Client-side RMI-IIOP stub for the AdminHmConfigManager remote interface. Each method either
 * marshals its arguments into a CORBA request and unmarshals the reply, or, when the target
 * servant lives in the same ORB, calls the servant directly on copies of the arguments. Every
 * method has the same shape: Util.isLocal picks the path; the remote path writes arguments in
 * declaration order under an operation name the server must match and reads back one result; the
 * local path brackets the servant call with _servant_preinvoke and _servant_postinvoke. Declared
 * SipExceptions come back as SipException, other failures become RemoteException subtypes or
 * errors, and sneakyThrow lets all of them leave methods that declare only SipException. The
 * static Class fields are a cache filled on first use through classForName and shared by all
 * methods and instances.
 */
package com.torsanor.cmx.server.admin.hmconfig;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposHmBlobDataObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmBase;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.hierarchy.config.BlobAddRequest;
import com.torsanor.cmx.server.hierarchy.config.BlobAddResponse;
import com.torsanor.cmx.server.hierarchy.config.BlobRequest;
import com.torsanor.cmx.server.hierarchy.config.BlobResponse;
import com.torsanor.cmx.server.hierarchy.config.CheckCommonHmPkgRequest;
import com.torsanor.cmx.server.hierarchy.config.HmObjectType;
import com.torsanor.cmx.server.hierarchy.config.HmPackageCommitRequest;
import com.torsanor.cmx.server.hierarchy.config.HmPackageGetRequest;
import com.torsanor.cmx.server.hierarchy.config.HmPackageGetResponse;
import com.torsanor.cmx.server.hierarchy.config.RBORequest;
import com.torsanor.cmx.server.hierarchy.config.RBOResponse;
import com.torsanor.cmx.server.hierarchy.config.RevertBORequest;
import com.quanotro.common.SipException;

import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Extends javax.rmi.CORBA.Stub, whose inherited _request, _invoke, _releaseReply,
 * _servant_preinvoke, _servant_postinvoke and _orb all work through the delegate the ORB attaches
 * when the stub is connected or unmarshalled; a stub without a delegate can't carry any call.
 * Implementing Remote as well marks the stub as a remote reference, so it is passed by reference
 * rather than copied when it is itself sent as an argument.
 */
public class _AdminHmConfigManager_Stub extends Stub implements AdminHmConfigManager, Remote {

    /**
     * Repository ids this stub claims to support; the ORB compares them against the remote
     * object's type when checking or narrowing a reference, so this entry must name the same
     * remote interface the server side registers.
     */
    private static final String[] _type_ids = {
        "RMI:com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager:0000000000000000"
    };

    /**
     * Hands out the static array itself rather than a copy, so every stub instance reports the
     * same ids, and any write into the returned array would change them for all instances.
     */
    public String[] _ids() {
        return _type_ids;
    }

    /**
     * Fetches a BlobResponse for a BlobRequest. The body is the pattern every other method in this
     * stub repeats, so the step comments here apply to them too. Remote path: write conn then
     * request, invoke, read one BlobResponse value. Local path: copy both arguments, call the
     * servant, copy the result back. Any Throwable from either path reaches the outer catch and
     * leaves unchanged through sneakyThrow.
     */
    @Override
    public BlobResponse getHmBlobs(ConnectionData conn, BlobRequest request) throws SipException {
        // Catches every Throwable from both paths, SipException included, so checked
        // RemoteException subtypes produced below can be rethrown without being declared in the
        // signature.
        try {
            // Util.isLocal asks the delegate whether the servant lives in this JVM's ORB; it can
            // itself throw a RemoteException, which the outer catch passes on like any other
            // failure.
            if (!Util.isLocal(this)) {
                try {
                    // Stays null unless a reply stream is actually obtained; _releaseReply accepts
                    // null, so the finally block needs no null check on paths that never got a
                    // stream.
                    InputStream inputStream = null;
                    try {
                        // _request with responseExpected true opens a two-way request for the
                        // operation "getHmBlobs"; the server dispatches on this exact string, so
                        // it has to match the server-side operation name character for character.
                        OutputStream outputStream = (org.omg.CORBA_2_3.portable.OutputStream) this._request("getHmBlobs", true);
                        // write_value sends conn as a value type described by its Class. The Class
                        // comes from the shared static cache: the first call loads it by name and
                        // stores it, and later calls reuse the stored one. Arguments must be
                        // written in the order the server reads them: conn first, then request.
                        outputStream.write_value(conn, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        outputStream.write_value(request, (blobRequestClass != null) ? blobRequestClass : (blobRequestClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.hierarchy.config.BlobRequest")));
                        // _invoke sends the request and waits for the reply. A declared user
                        // exception arrives as ApplicationException, a request the ORB wants sent
                        // again arrives as RemarshalException, and ORB-level failures arrive as
                        // SystemException; each is handled below.
                        inputStream = (InputStream) this._invoke(outputStream);
                        // The reply body is a single value read with the BlobResponse Class; the
                        // cast only narrows the Serializable that read_value returns.
                        return (BlobResponse) inputStream.read_value((blobResponseClass != null) ? blobResponseClass : (blobResponseClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.hierarchy.config.BlobResponse")));
                    } catch (ApplicationException e) {
                        // For a user exception the reply stream comes from the exception, and it
                        // is stored in inputStream so the finally block releases this stream.
                        inputStream = (InputStream) e.getInputStream();
                        // The exception reply starts with the exception's repository id string,
                        // which has to be read before the exception value itself.
                        String _id = inputStream.read_string();
                        // SipException is the only user exception the interface declares, so its
                        // repository id is the only one recognised; the SipException value that
                        // follows in the same stream is read and thrown.
                        if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                            throw (com.quanotro.common.SipException) inputStream.read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.quanotro.common.SipException")));
                        } else {
                            // Any other user-exception id has no Java type to map to here, so it
                            // becomes an UnexpectedException whose message is the id; as a
                            // RemoteException it leaves through sneakyThrow.
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException e) {
                        // RemarshalException tells the stub to send the request again, for example
                        // after the ORB has been forwarded to another location. The whole method
                        // is re-entered, so the arguments are marshalled afresh and the
                        // local/remote choice is made again.
                        return this.getHmBlobs(conn, request);
                    } finally {
                        // Releases the reply stream back to the ORB on every exit from the try,
                        // whether by return or by throw.
                        this._releaseReply(inputStream);
                    }
                } catch (SystemException e) {
                    // CORBA system exceptions are converted by the standard Java-to-IDL mapping
                    // into RemoteException subtypes (OBJECT_NOT_EXIST, for example, becomes
                    // NoSuchObjectException), and the converted exception is thrown.
                    throw Util.mapSystemException(e);
                }
            } else {
                // _servant_preinvoke asks the ORB for the co-located servant, giving the operation
                // name and the expected interface Class; it returns null when the servant can't be
                // used directly for this call.
                ServantObject _so = this._servant_preinvoke("getHmBlobs", (adminHmConfigManagerClass != null) ? adminHmConfigManagerClass : (adminHmConfigManagerClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager")));
                // With no ServantObject the call starts over from the top of the method. The retry
                // runs the Util.isLocal test again and reaches the remote path only if that test
                // now fails.
                if (_so == null) {
                    return this.getHmBlobs(conn, request);
                }
                try {
                    // Both arguments are copied through the ORB in one call. This keeps
                    // pass-by-value semantics for a call that never leaves the JVM, and an object
                    // reachable from both conn and request stays a single shared object in the
                    // copies. The servant never sees the caller's own objects.
                    Object[] _arguments = Util.copyObjects(new Object[]{conn, request}, _orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData _conn = (com.torsanor.cmx.server.datalayer.ConnectionData) _arguments[0];
                    com.torsanor.cmx.server.hierarchy.config.BlobRequest _request = (com.torsanor.cmx.server.hierarchy.config.BlobRequest) _arguments[1];
                    // The servant held by the ServantObject is cast to the remote interface and
                    // given the copies, never the originals.
                    com.torsanor.cmx.server.hierarchy.config.BlobResponse _result = ((AdminHmConfigManager) _so.servant).getHmBlobs(_conn, _request);
                    // The result is copied before it is returned, so the caller and the servant
                    // never share the returned BlobResponse.
                    return (BlobResponse) Util.copyObject(_result, _orb());
                } catch (Throwable _throwable) {
                    // Whatever the servant threw is copied in the same way before it crosses back
                    // to the caller.
                    Object __throwable = Util.copyObject(_throwable, _orb());
                    // The copy is what gets tested and thrown, so the caller receives its own
                    // SipException instance rather than the servant's.
                    if (__throwable instanceof com.quanotro.common.SipException) {
                        throw (com.quanotro.common.SipException) __throwable;
                    } else {
                        // Util.wrapException maps other throwables: an Error becomes ServerError,
                        // a RemoteException becomes ServerException, another checked exception
                        // becomes UnexpectedException, and a RuntimeException is rethrown
                        // unchanged from inside the call.
                        throw Util.wrapException((Throwable) __throwable);
                    }
                } finally {
                    // Paired with the non-null _servant_preinvoke above and run on every exit from
                    // the try, so the ORB can close its bookkeeping for this local call.
                    this._servant_postinvoke(_so);
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns. The throw in front only tells the compiler that this path
            // ends, so no return value is needed after it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Adds a blob and returns the server's BlobAddResponse. It follows the same path as
     * getHmBlobs, with operation "addBlob" and a BlobAddRequest as the second value written. The
     * reply is stored in a local before it is returned; the finally block still runs after the
     * value has been read.
     */
    @Override
    public BlobAddResponse addBlob(ConnectionData conn, BlobAddRequest request) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream inputStream = null;
                    try {
                        // addBlob has a single signature in this interface, so the plain Java
                        // method name serves as the operation string.
                        OutputStream outputStream = (org.omg.CORBA_2_3.portable.OutputStream) this._request("addBlob", true);
                        outputStream.write_value(conn, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // BlobAddRequest has its own cached Class, separate from blobRequestClass,
                        // because write_value takes the Class that describes this particular
                        // argument's value type.
                        outputStream.write_value(request, (blobAddRequestClass != null) ? blobAddRequestClass : (blobAddRequestClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.hierarchy.config.BlobAddRequest")));
                        inputStream = (InputStream) this._invoke(outputStream);
                        // The reply is read with the BlobAddResponse Class; a value of any other
                        // type would fail the cast and leave through the outer catch.
                        BlobAddResponse __result = (BlobAddResponse) inputStream.read_value((blobAddResponseClass != null) ? blobAddResponseClass : (blobAddResponseClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.hierarchy.config.BlobAddResponse")));;
                        return __result;
                    } catch (ApplicationException e) {
                        inputStream = (InputStream) e.getInputStream();
                        String _id = inputStream.read_string();
                        if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                            throw (com.quanotro.common.SipException) inputStream.read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.quanotro.common.SipException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException e) {
                        // The retry is a fresh call of addBlob, and its result is returned from
                        // here. This attempt's stream is still null at this point, because _invoke
                        // threw before inputStream was assigned, so the finally block releases
                        // null.
                        return this.addBlob(conn, request);
                    } finally {
                        this._releaseReply(inputStream);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                // Passing the interface Class lets the ORB confirm that the servant implements
                // AdminHmConfigManager before handing it out; every method here uses the same
                // cached Class for this.
                ServantObject _so = this._servant_preinvoke("addBlob", (adminHmConfigManagerClass != null) ? adminHmConfigManagerClass : (adminHmConfigManagerClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager")));
                if (_so == null) {
                    return this.addBlob(conn, request);
                }
                try {
                    // conn and request are copied in one call, so an object reachable from both
                    // stays one object in the copies instead of becoming two.
                    Object[] _arguments = Util.copyObjects(new Object[]{conn, request}, _orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData _conn = (com.torsanor.cmx.server.datalayer.ConnectionData) _arguments[0];
                    com.torsanor.cmx.server.hierarchy.config.BlobAddRequest _request = (com.torsanor.cmx.server.hierarchy.config.BlobAddRequest) _arguments[1];
                    com.torsanor.cmx.server.hierarchy.config.BlobAddResponse _result = ((AdminHmConfigManager) _so.servant).addBlob(_conn, _request);
                    // The caller gets a copy of the servant's response, so changes the caller
                    // makes to it can't reach the servant's object.
                    return (BlobAddResponse) Util.copyObject(_result, _orb());
                } catch (Throwable _throwable) {
                    Object __throwable = Util.copyObject(_throwable, _orb());
                    if (__throwable instanceof com.quanotro.common.SipException) {
                        throw (com.quanotro.common.SipException) __throwable;
                    } else {
                        throw Util.wrapException((Throwable) __throwable);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Deletes a ReposHmBlobDataObject and returns nothing. It overloads the ReposHmBase
     * deleteObject further down, so its operation string spells out both parameter types, as the
     * Java-to-IDL mapping does for overloaded methods; the server tells the two overloads apart
     * only by that string.
     */
    @Override
    public void deleteObject(ConnectionData conn, ReposHmBlobDataObject object) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream inputStream = null;
                    try {
                        // The operation string joins the method name with each parameter's fully
                        // qualified type, dots turned into underscores and the parts separated by
                        // double underscores. Changing a parameter type changes this string, and
                        // the server's matching name has to change with it.
                        OutputStream outputStream = (org.omg.CORBA_2_3.portable.OutputStream) this._request("deleteObject__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_access_ReposHmBlobDataObject", true);
                        outputStream.write_value(conn, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The object goes out through Util.writeAbstractObject rather than
                        // write_value: it is sent as an object reference if it is a remote object
                        // or stub, and as a value otherwise, depending on the runtime object.
                        Util.writeAbstractObject(outputStream, object);
                        // No result is expected, so success is simply _invoke returning without an
                        // exception.
                        this._invoke(outputStream);
                    } catch (ApplicationException e) {
                        inputStream = (InputStream) e.getInputStream();
                        String _id = inputStream.read_string();
                        if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                            throw (com.quanotro.common.SipException) inputStream.read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.quanotro.common.SipException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException e) {
                        // For a void method the recursive call's own success or exception is the
                        // outcome; on success control falls out of the try and the method returns
                        // normally.
                        this.deleteObject(conn, object);
                    } finally {
                        this._releaseReply(inputStream);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("deleteObject__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_access_ReposHmBlobDataObject", (adminHmConfigManagerClass != null) ? adminHmConfigManagerClass : (adminHmConfigManagerClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager")));
                // With no ServantObject the method re-enters itself and returns straight after, so
                // the servant is not called a second time and _servant_postinvoke is never called
                // for a preinvoke that returned nothing.
                if (_so == null) {
                    this.deleteObject(conn, object);
                    return;
                }
                try {
                    // Both arguments are copied together, so anything the servant changes on them
                    // stays invisible to the caller.
                    Object[] _arguments = Util.copyObjects(new Object[]{conn, object}, _orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData _conn = (com.torsanor.cmx.server.datalayer.ConnectionData) _arguments[0];
                    com.torsanor.cmx.server.datalayer.access.ReposHmBlobDataObject _object = (com.torsanor.cmx.server.datalayer.access.ReposHmBlobDataObject) _arguments[1];
                    ((AdminHmConfigManager) _so.servant).deleteObject(_conn, _object);
                } catch (Throwable _throwable) {
                    Object __throwable = Util.copyObject(_throwable, _orb());
                    if (__throwable instanceof com.quanotro.common.SipException) {
                        throw (com.quanotro.common.SipException) __throwable;
                    } else {
                        throw Util.wrapException((Throwable) __throwable);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Fetches an RBOResponse for an RBORequest. The operation string "getHMObjects_3_4_5" differs
     * from the Java name, and the server dispatches on that exact string, so it can't be changed
     * on one side only.
     */
    @Override
    public RBOResponse getHMObjects(ConnectionData conn, RBORequest request) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream inputStream = null;
                    try {
                        // This string, and the two getHmObjects strings below, keep three Java
                        // methods apart on the wire whose names differ only in letter case or in
                        // their parameters.
                        OutputStream outputStream = (org.omg.CORBA_2_3.portable.OutputStream) this._request("getHMObjects_3_4_5", true);
                        outputStream.write_value(conn, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        outputStream.write_value(request, (rboRequestClass != null) ? rboRequestClass : (rboRequestClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.hierarchy.config.RBORequest")));
                        inputStream = (InputStream) this._invoke(outputStream);
                        // The result is read as a single RBOResponse value, in the same way as
                        // getHmBlobs.
                        return (RBOResponse) inputStream.read_value((rboResponseClass != null) ? rboResponseClass : (rboResponseClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.hierarchy.config.RBOResponse")));
                    } catch (ApplicationException e) {
                        inputStream = (InputStream) e.getInputStream();
                        String _id = inputStream.read_string();
                        if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                            throw (SipException) inputStream.read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.quanotro.common.SipException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException e) {
                        return this.getHMObjects(conn, request);
                    } finally {
                        this._releaseReply(inputStream);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                // The local path passes the same operation string as the remote request, so both
                // paths name the same operation.
                ServantObject _so = this._servant_preinvoke("getHMObjects_3_4_5", (adminHmConfigManagerClass != null) ? adminHmConfigManagerClass : (adminHmConfigManagerClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager")));
                if (_so == null) {
                    return this.getHMObjects(conn, request);
                }
                try {
                    // conn and the RBORequest are copied together before the servant sees them.
                    Object[] _arguments = Util.copyObjects(new Object[]{conn, request}, _orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData _conn = (com.torsanor.cmx.server.datalayer.ConnectionData) _arguments[0];
                    com.torsanor.cmx.server.hierarchy.config.RBORequest _request = (com.torsanor.cmx.server.hierarchy.config.RBORequest) _arguments[1];
                    com.torsanor.cmx.server.hierarchy.config.RBOResponse _result = ((AdminHmConfigManager) _so.servant).getHMObjects(_conn, _request);
                    // The servant's RBOResponse is copied, so the caller never holds the servant's
                    // own object.
                    return (RBOResponse) Util.copyObject(_result, _orb());
                } catch (Throwable _throwable) {
                    Object __throwable = Util.copyObject(_throwable, _orb());
                    if (__throwable instanceof com.quanotro.common.SipException) {
                        throw (com.quanotro.common.SipException) __throwable;
                    } else {
                        throw Util.wrapException((Throwable) __throwable);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns a List of objects for an HmObjectType and an objName. It overloads the two-argument
     * getHmObjects, so its operation string lists every parameter type. objName, a String, appears
     * as CORBA_WStringValue, the name the Java-to-IDL mapping gives a String sent as a value.
     */
    @Override
    public List getHmObjects(ConnectionData conn, HmObjectType hmObject, String objName) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream inputStream = null;
                    try {
                        OutputStream outputStream = (org.omg.CORBA_2_3.portable.OutputStream) this._request("getHmObjects_3_5__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_hierarchy_config_HmObjectType__CORBA_WStringValue", true);
                        outputStream.write_value(conn, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        outputStream.write_value(hmObject, (hmObjectTypeClass != null) ? hmObjectTypeClass : (hmObjectTypeClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.hierarchy.config.HmObjectType")));
                        // objName is written with write_value under the java.lang.String Class, so
                        // it travels as a boxed wide-string value, and a null objName can be sent
                        // as a null value.
                        outputStream.write_value(objName, (stringClass != null) ? stringClass : (stringClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("java.lang.String")));
                        inputStream = (InputStream) this._invoke(outputStream);
                        // List is an interface, so the result is read with
                        // read_abstract_interface, which accepts either an object reference or a
                        // value; the List Class is the type expected for the result.
                        return (List) inputStream.read_abstract_interface((listClass != null) ? listClass : (listClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("java.util.List")));
                    } catch (ApplicationException e) {
                        inputStream = (InputStream) e.getInputStream();
                        String _id = inputStream.read_string();
                        if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                            throw (SipException) inputStream.read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.quanotro.common.SipException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException e) {
                        // The retry passes all three original arguments, so a remarshalled call
                        // sends exactly what the first attempt tried to send.
                        return this.getHmObjects(conn, hmObject, objName);
                    } finally {
                        this._releaseReply(inputStream);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("getHmObjects_3_5__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_hierarchy_config_HmObjectType__CORBA_WStringValue", (adminHmConfigManagerClass != null) ? adminHmConfigManagerClass : (adminHmConfigManagerClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager")));
                if (_so == null) {
                    return this.getHmObjects(conn, hmObject, objName);
                }
                try {
                    // Only conn and hmObject are copied; objName reaches the servant as it is,
                    // which is enough for an immutable String.
                    Object[] _arguments = Util.copyObjects(new Object[]{conn, hmObject}, _orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData _conn = (com.torsanor.cmx.server.datalayer.ConnectionData) _arguments[0];
                    com.torsanor.cmx.server.hierarchy.config.HmObjectType _hmObject = (com.torsanor.cmx.server.hierarchy.config.HmObjectType) _arguments[1];
                    // The servant gets the copied conn and hmObject together with the caller's own
                    // objName.
                    java.util.List _result = ((AdminHmConfigManager) _so.servant).getHmObjects(_conn, _hmObject, objName);
                    // The List is copied, so adding to or removing from it on the caller's side
                    // doesn't touch the servant's list.
                    return (List) Util.copyObject(_result, _orb());
                } catch (Throwable _throwable) {
                    Object __throwable = Util.copyObject(_throwable, _orb());
                    if (__throwable instanceof com.quanotro.common.SipException) {
                        throw (com.quanotro.common.SipException) __throwable;
                    } else {
                        throw Util.wrapException((Throwable) __throwable);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The two-argument getHmObjects overload. It works like the three-argument form without
     * objName, and its operation string ends after the HmObjectType part. Java picks between the
     * overloads by argument count at compile time; the server picks only by the operation string.
     */
    @Override
    public List getHmObjects(ConnectionData conn, HmObjectType hmObject) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream inputStream = null;
                    try {
                        OutputStream outputStream = (org.omg.CORBA_2_3.portable.OutputStream) this._request("getHmObjects_3_5__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_hierarchy_config_HmObjectType", true);
                        outputStream.write_value(conn, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        outputStream.write_value(hmObject, (hmObjectTypeClass != null) ? hmObjectTypeClass : (hmObjectTypeClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.hierarchy.config.HmObjectType")));
                        inputStream = (InputStream) this._invoke(outputStream);
                        // The result is read as an abstract interface with the List Class, the
                        // same way as the three-argument overload.
                        return (List) inputStream.read_abstract_interface((listClass != null) ? listClass : (listClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("java.util.List")));
                    } catch (ApplicationException e) {
                        inputStream = (InputStream) e.getInputStream();
                        String _id = inputStream.read_string();
                        if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                            throw (SipException) inputStream.read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.quanotro.common.SipException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException e) {
                        return this.getHmObjects(conn, hmObject);
                    } finally {
                        this._releaseReply(inputStream);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("getHmObjects_3_5__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_hierarchy_config_HmObjectType", (adminHmConfigManagerClass != null) ? adminHmConfigManagerClass : (adminHmConfigManagerClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager")));
                if (_so == null) {
                    return this.getHmObjects(conn, hmObject);
                }
                try {
                    // Copies the same two arguments as the three-argument overload; there is no
                    // String to pass through.
                    Object[] _arguments = Util.copyObjects(new Object[]{conn, hmObject}, _orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData _conn = (com.torsanor.cmx.server.datalayer.ConnectionData) _arguments[0];
                    com.torsanor.cmx.server.hierarchy.config.HmObjectType _hmObject = (com.torsanor.cmx.server.hierarchy.config.HmObjectType) _arguments[1];
                    java.util.List _result = ((AdminHmConfigManager) _so.servant).getHmObjects(_conn, _hmObject);
                    return (List) Util.copyObject(_result, _orb());
                } catch (Throwable _throwable) {
                    Object __throwable = Util.copyObject(_throwable, _orb());
                    if (__throwable instanceof com.quanotro.common.SipException) {
                        throw (com.quanotro.common.SipException) __throwable;
                    } else {
                        throw Util.wrapException((Throwable) __throwable);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns a SortedSet of profiles, passing includeScratch through unchanged. The boolean is a
     * primitive, so it is written with write_boolean on the remote path and handed to a local
     * servant without copying.
     */
    @Override
    public SortedSet getAllHmProfiles(ConnectionData conn, boolean includeScratch) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream inputStream = null;
                    try {
                        OutputStream outputStream = (org.omg.CORBA_2_3.portable.OutputStream) this._request("getAllHmProfiles", true);
                        outputStream.write_value(conn, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // write_boolean puts a single CDR octet on the wire, after conn, matching
                        // the parameter order the server reads.
                        outputStream.write_boolean(includeScratch);
                        inputStream = (InputStream) this._invoke(outputStream);
                        // SortedSet is an interface like List, so the result is read as an
                        // abstract interface with the SortedSet Class as the expected type.
                        return (SortedSet) inputStream.read_abstract_interface((sortedSetClass != null) ? sortedSetClass : (sortedSetClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("java.util.SortedSet")));
                    } catch (ApplicationException e) {
                        inputStream = (InputStream) e.getInputStream();
                        String _id = inputStream.read_string();
                        if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                            throw (SipException) inputStream.read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.quanotro.common.SipException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException e) {
                        return this.getAllHmProfiles(conn, includeScratch);
                    } finally {
                        this._releaseReply(inputStream);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("getAllHmProfiles", (adminHmConfigManagerClass != null) ? adminHmConfigManagerClass : (adminHmConfigManagerClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager")));
                if (_so == null) {
                    return this.getAllHmProfiles(conn, includeScratch);
                }
                try {
                    // With only one object argument, copyObject is used instead of copyObjects;
                    // there is no aliasing across arguments to keep.
                    com.torsanor.cmx.server.datalayer.ConnectionData _conn = (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(conn, _orb());
                    java.util.SortedSet _result = ((AdminHmConfigManager) _so.servant).getAllHmProfiles(_conn, includeScratch);
                    // The copied set is returned, so changes the caller makes to it don't reach
                    // the servant's set.
                    return (SortedSet) Util.copyObject(_result, _orb());
                } catch (Throwable _throwable) {
                    Object __throwable = Util.copyObject(_throwable, _orb());
                    if (__throwable instanceof com.quanotro.common.SipException) {
                        throw (com.quanotro.common.SipException) __throwable;
                    } else {
                        throw Util.wrapException((Throwable) __throwable);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Fetches package information as an HmPackageGetResponse. Arguments and result are handled as
     * in getHmBlobs, with the request and response types cached in hmPackageGetRequestClass and
     * hmPackageGetResponseClass.
     */
    @Override
    public HmPackageGetResponse getHmPackageInfo(ConnectionData conn, HmPackageGetRequest request) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream inputStream = null;
                    try {
                        OutputStream outputStream = (org.omg.CORBA_2_3.portable.OutputStream) this._request("getHmPackageInfo", true);
                        outputStream.write_value(conn, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The HmPackageGetRequest is written as a value after conn, under its own
                        // cached Class.
                        outputStream.write_value(request, (hmPackageGetRequestClass != null) ? hmPackageGetRequestClass : (hmPackageGetRequestClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.hierarchy.config.HmPackageGetRequest")));
                        inputStream = (InputStream) this._invoke(outputStream);
                        // A single HmPackageGetResponse value makes up the whole reply body.
                        return (HmPackageGetResponse) inputStream.read_value((hmPackageGetResponseClass != null) ? hmPackageGetResponseClass : (hmPackageGetResponseClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.hierarchy.config.HmPackageGetResponse")));
                    } catch (ApplicationException e) {
                        inputStream = (InputStream) e.getInputStream();
                        String _id = inputStream.read_string();
                        if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                            throw (com.quanotro.common.SipException) inputStream.read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.quanotro.common.SipException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException e) {
                        return this.getHmPackageInfo(conn, request);
                    } finally {
                        this._releaseReply(inputStream);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("getHmPackageInfo", (adminHmConfigManagerClass != null) ? adminHmConfigManagerClass : (adminHmConfigManagerClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager")));
                if (_so == null) {
                    return this.getHmPackageInfo(conn, request);
                }
                try {
                    // Both arguments are copied together before the servant call.
                    Object[] _arguments = Util.copyObjects(new Object[]{conn, request}, _orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData _conn = (com.torsanor.cmx.server.datalayer.ConnectionData) _arguments[0];
                    com.torsanor.cmx.server.hierarchy.config.HmPackageGetRequest _request = (com.torsanor.cmx.server.hierarchy.config.HmPackageGetRequest) _arguments[1];
                    com.torsanor.cmx.server.hierarchy.config.HmPackageGetResponse _result = ((AdminHmConfigManager) _so.servant).getHmPackageInfo(_conn, _request);
                    return (HmPackageGetResponse) Util.copyObject(_result, _orb());
                } catch (Throwable _throwable) {
                    Object __throwable = Util.copyObject(_throwable, _orb());
                    if (__throwable instanceof com.quanotro.common.SipException) {
                        throw (com.quanotro.common.SipException) __throwable;
                    } else {
                        throw Util.wrapException((Throwable) __throwable);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns a SortedSet for a ReposHmBase object. The object is written as a value under the
     * ReposHmBase Class; value marshalling records the object's actual type, so an instance of a
     * subtype reaches the server as that subtype.
     */
    @Override
    public SortedSet loadReferences(ConnectionData conn, ReposHmBase object) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream inputStream = null;
                    try {
                        OutputStream outputStream = (org.omg.CORBA_2_3.portable.OutputStream) this._request("loadReferences", true);
                        outputStream.write_value(conn, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // reposHmBaseClass is shared with commitObject and the ReposHmBase
                        // deleteObject, so whichever of these methods marshals first fills it.
                        outputStream.write_value(object, (reposHmBaseClass != null) ? reposHmBaseClass : (reposHmBaseClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmBase")));
                        inputStream = (InputStream) this._invoke(outputStream);
                        // The result is read as an abstract interface with the SortedSet Class, as
                        // in getAllHmProfiles.
                        return (SortedSet) inputStream.read_abstract_interface((sortedSetClass != null) ? sortedSetClass : (sortedSetClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("java.util.SortedSet")));
                    } catch (ApplicationException e) {
                        inputStream = (InputStream) e.getInputStream();
                        String _id = inputStream.read_string();
                        if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                            throw (com.quanotro.common.SipException) inputStream.read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.quanotro.common.SipException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException e) {
                        return this.loadReferences(conn, object);
                    } finally {
                        this._releaseReply(inputStream);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("loadReferences", (adminHmConfigManagerClass != null) ? adminHmConfigManagerClass : (adminHmConfigManagerClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager")));
                if (_so == null) {
                    return this.loadReferences(conn, object);
                }

                try {
                    // conn and the object are copied together, so the servant works on copies of
                    // both.
                    Object[] _arguments = Util.copyObjects(new Object[]{conn, object}, _orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData _conn = (com.torsanor.cmx.server.datalayer.ConnectionData) _arguments[0];
                    com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmBase _object = (com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmBase) _arguments[1];
                    java.util.SortedSet _result = ((AdminHmConfigManager) _so.servant).loadReferences(_conn, _object);
                    // The result set is copied before it is returned to the caller.
                    return (SortedSet) Util.copyObject(_result, _orb());
                } catch (Throwable _throwable) {
                    Object __throwable = Util.copyObject(_throwable, _orb());
                    if (__throwable instanceof com.quanotro.common.SipException) {
                        throw (com.quanotro.common.SipException) __throwable;
                    } else {
                        throw Util.wrapException((Throwable) __throwable);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Commits a ReposHmBase and returns the object the server sends back. The caller gets a
     * different object from the one it passed, on both paths, so any state the server sets is only
     * in the returned object and not in the argument.
     */
    @Override
    public ReposHmBase commitObject(ConnectionData conn, ReposHmBase object) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream inputStream = null;
                    try {
                        OutputStream outputStream = (org.omg.CORBA_2_3.portable.OutputStream) this._request("commitObject", true);
                        outputStream.write_value(conn, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        outputStream.write_value(object, (reposHmBaseClass != null) ? reposHmBaseClass : (reposHmBaseClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmBase")));
                        inputStream = (InputStream) this._invoke(outputStream);
                        // The result is read with the same ReposHmBase Class used for the
                        // argument; the cache entry was already filled when the argument was
                        // written.
                        return (ReposHmBase) inputStream.read_value((reposHmBaseClass != null) ? reposHmBaseClass : (reposHmBaseClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmBase")));
                    } catch (ApplicationException e) {
                        inputStream = (InputStream) e.getInputStream();
                        String _id = inputStream.read_string();
                        if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                            throw (com.quanotro.common.SipException) inputStream.read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.quanotro.common.SipException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException e) {
                        return this.commitObject(conn, object);
                    } finally {
                        this._releaseReply(inputStream);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("commitObject", (adminHmConfigManagerClass != null) ? adminHmConfigManagerClass : (adminHmConfigManagerClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager")));
                if (_so == null) {
                    return this.commitObject(conn, object);
                }
                try {
                    // The object sent to the servant is a copy, so the servant's changes to it
                    // never reach the caller's instance.
                    Object[] _arguments = Util.copyObjects(new Object[]{conn, object}, _orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData _conn = (com.torsanor.cmx.server.datalayer.ConnectionData) _arguments[0];
                    com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmBase _object = (com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmBase) _arguments[1];
                    com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmBase _result = ((AdminHmConfigManager) _so.servant).commitObject(_conn, _object);
                    // The servant's result is copied before it is returned, so the caller's object
                    // is detached from the servant's.
                    return (ReposHmBase) Util.copyObject(_result, _orb());
                } catch (Throwable _throwable) {
                    Object __throwable = Util.copyObject(_throwable, _orb());
                    if (__throwable instanceof com.quanotro.common.SipException) {
                        throw (com.quanotro.common.SipException) __throwable;
                    } else {
                        throw Util.wrapException((Throwable) __throwable);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Deletes a ReposHmBase and returns nothing. This overload writes its object with write_value,
     * while the ReposHmBlobDataObject overload uses writeAbstractObject. The operation strings
     * name the parameter types, so each call reaches its own server method. Which overload a Java
     * caller gets is fixed at compile time by the static type of the argument.
     */
    @Override
    public void deleteObject(ConnectionData conn, ReposHmBase object) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream inputStream = null;
                    try {
                        // Changing the ReposHmBase parameter type would change this operation
                        // string, and the server side would need the matching change.
                        OutputStream outputStream = (org.omg.CORBA_2_3.portable.OutputStream) this._request("deleteObject__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_hierarchy_ReposHmBase", true);
                        outputStream.write_value(conn, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // Written as a value under the ReposHmBase Class, so the server receives a
                        // copy carrying the object's runtime type.
                        outputStream.write_value(object, (reposHmBaseClass != null) ? reposHmBaseClass : (reposHmBaseClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmBase")));
                        this._invoke(outputStream);
                    } catch (ApplicationException e) {
                        inputStream = (InputStream) e.getInputStream();
                        String _id = inputStream.read_string();
                        if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                            throw (com.quanotro.common.SipException) inputStream.read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.quanotro.common.SipException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException e) {
                        // As in the other deleteObject overload, the re-entered call decides the
                        // outcome, and control then falls out normally.
                        this.deleteObject(conn, object);
                    } finally {
                        this._releaseReply(inputStream);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("deleteObject__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_hierarchy_ReposHmBase", (adminHmConfigManagerClass != null) ? adminHmConfigManagerClass : (adminHmConfigManagerClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager")));
                if (_so == null) {
                    // Returns right after the re-entered call, so the servant isn't called twice
                    // and no postinvoke runs without a servant.
                    this.deleteObject(conn, object);
                    return;
                }
                try {
                    Object[] _arguments = Util.copyObjects(new Object[]{conn, object}, _orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData _conn = (com.torsanor.cmx.server.datalayer.ConnectionData) _arguments[0];
                    com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmBase _object = (com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmBase) _arguments[1];
                    ((AdminHmConfigManager) _so.servant).deleteObject(_conn, _object);
                } catch (Throwable _throwable) {
                    Object __throwable = Util.copyObject(_throwable, _orb());
                    if (__throwable instanceof com.quanotro.common.SipException) {
                        throw (com.quanotro.common.SipException) __throwable;
                    } else {
                        throw Util.wrapException((Throwable) __throwable);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Takes a profile and a starting class and returns nothing. Three values are written in
     * parameter order: conn, the ReposHmProfile, then the ReposHmClass. The server reads them in
     * that same order, so the order can't change on one side alone.
     */
    @Override
    public void deleteMasterSandboxHmPackages(ConnectionData conn, ReposHmProfile toBeDeletedHmProfile, ReposHmClass startHmClass) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream inputStream = null;
                    try {
                        OutputStream outputStream = (org.omg.CORBA_2_3.portable.OutputStream) this._request("deleteMasterSandboxHmPackages", true);
                        outputStream.write_value(conn, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        outputStream.write_value(toBeDeletedHmProfile, (reposHmProfileClass != null) ? reposHmProfileClass : (reposHmProfileClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile")));
                        // The ReposHmClass uses its own cached Class, reposHmClassClass, separate
                        // from the profile's.
                        outputStream.write_value(startHmClass, (reposHmClassClass != null) ? reposHmClassClass : (reposHmClassClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass")));
                        this._invoke(outputStream);
                    } catch (ApplicationException e) {
                        inputStream = (InputStream) e.getInputStream();
                        String _id = inputStream.read_string();
                        if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                            throw (com.quanotro.common.SipException) inputStream.read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.quanotro.common.SipException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException e) {
                        this.deleteMasterSandboxHmPackages(conn, toBeDeletedHmProfile, startHmClass);
                    } finally {
                        this._releaseReply(inputStream);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("deleteMasterSandboxHmPackages", (adminHmConfigManagerClass != null) ? adminHmConfigManagerClass : (adminHmConfigManagerClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager")));
                if (_so == null) {
                    this.deleteMasterSandboxHmPackages(conn, toBeDeletedHmProfile, startHmClass);
                    return;
                }
                try {
                    // All three objects are copied together, so an object shared between the
                    // profile and the class stays shared in the copies.
                    Object[] _arguments = Util.copyObjects(new Object[]{conn, toBeDeletedHmProfile, startHmClass}, _orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData _conn = (com.torsanor.cmx.server.datalayer.ConnectionData) _arguments[0];
                    com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile _toBeDeletedHmProfile = (com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile) _arguments[1];
                    com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass _startHmClass = (com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass) _arguments[2];
                    ((AdminHmConfigManager) _so.servant).deleteMasterSandboxHmPackages(_conn, _toBeDeletedHmProfile, _startHmClass);
                } catch (Throwable _throwable) {
                    Object __throwable = Util.copyObject(_throwable, _orb());
                    if (__throwable instanceof com.quanotro.common.SipException) {
                        throw (com.quanotro.common.SipException) __throwable;
                    } else {
                        throw Util.wrapException((Throwable) __throwable);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns a Set for a CheckCommonHmPkgRequest. The Set comes back as an abstract interface,
     * like the List and SortedSet results elsewhere in this stub.
     */
    @Override
    public Set checkCommonHmPackageColumns(ConnectionData conn, CheckCommonHmPkgRequest request) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream inputStream = null;
                    try {
                        OutputStream outputStream = (org.omg.CORBA_2_3.portable.OutputStream) this._request("checkCommonHmPackageColumns", true);
                        outputStream.write_value(conn, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        outputStream.write_value(request, (checkCommonHmPkgRequestClass != null) ? checkCommonHmPkgRequestClass : (checkCommonHmPkgRequestClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.hierarchy.config.CheckCommonHmPkgRequest")));
                        inputStream = (InputStream) this._invoke(outputStream);
                        // setClass, the expected type for the result, is loaded by name the first
                        // time this method reads a reply.
                        return (Set) inputStream.read_abstract_interface((setClass != null) ? setClass : (setClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("java.util.Set")));
                    } catch (ApplicationException e) {
                        inputStream = (InputStream) e.getInputStream();
                        String _id = inputStream.read_string();
                        if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                            throw (com.quanotro.common.SipException) inputStream.read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.quanotro.common.SipException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException e) {
                        return this.checkCommonHmPackageColumns(conn, request);
                    } finally {
                        this._releaseReply(inputStream);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("checkCommonHmPackageColumns", (adminHmConfigManagerClass != null) ? adminHmConfigManagerClass : (adminHmConfigManagerClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager")));
                if (_so == null) {
                    return this.checkCommonHmPackageColumns(conn, request);
                }
                try {
                    // conn and the request are copied together before the servant call.
                    Object[] _arguments = Util.copyObjects(new Object[]{conn, request}, _orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData _conn = (com.torsanor.cmx.server.datalayer.ConnectionData) _arguments[0];
                    com.torsanor.cmx.server.hierarchy.config.CheckCommonHmPkgRequest _request = (com.torsanor.cmx.server.hierarchy.config.CheckCommonHmPkgRequest) _arguments[1];
                    java.util.Set _result = ((AdminHmConfigManager) _so.servant).checkCommonHmPackageColumns(_conn, _request);
                    // The returned Set is copied, so the caller's set is independent of the
                    // servant's.
                    return (Set) Util.copyObject(_result, _orb());
                } catch (Throwable _throwable) {
                    Object __throwable = Util.copyObject(_throwable, _orb());
                    if (__throwable instanceof com.quanotro.common.SipException) {
                        throw (com.quanotro.common.SipException) __throwable;
                    } else {
                        throw Util.wrapException((Throwable) __throwable);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Commits the packages described by an HmPackageCommitRequest and returns nothing; failure is
     * reported only through exceptions.
     */
    @Override
    public void commitHmPackages(ConnectionData conn, HmPackageCommitRequest request) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream inputStream = null;
                    try {
                        OutputStream outputStream = (org.omg.CORBA_2_3.portable.OutputStream) this._request("commitHmPackages", true);
                        outputStream.write_value(conn, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        outputStream.write_value(request, (hmPackageCommitRequestClass != null) ? hmPackageCommitRequestClass : (hmPackageCommitRequestClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.hierarchy.config.HmPackageCommitRequest")));
                        this._invoke(outputStream);
                    } catch (ApplicationException e) {
                        inputStream = (InputStream) e.getInputStream();
                        String _id = inputStream.read_string();
                        if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                            throw (com.quanotro.common.SipException) inputStream.read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.quanotro.common.SipException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException e) {
                        // On a RemarshalException the whole commit request is built and sent again
                        // through a fresh call.
                        this.commitHmPackages(conn, request);
                    } finally {
                        this._releaseReply(inputStream);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("commitHmPackages", (adminHmConfigManagerClass != null) ? adminHmConfigManagerClass : (adminHmConfigManagerClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager")));
                if (_so == null) {
                    this.commitHmPackages(conn, request);
                    return;
                }
                try {
                    // conn and the commit request are copied, so the servant can't change the
                    // caller's request object.
                    Object[] _arguments = Util.copyObjects(new Object[]{conn, request}, _orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData _conn = (com.torsanor.cmx.server.datalayer.ConnectionData) _arguments[0];
                    com.torsanor.cmx.server.hierarchy.config.HmPackageCommitRequest _request = (com.torsanor.cmx.server.hierarchy.config.HmPackageCommitRequest) _arguments[1];
                    ((AdminHmConfigManager) _so.servant).commitHmPackages(_conn, _request);
                } catch (Throwable _throwable) {
                    Object __throwable = Util.copyObject(_throwable, _orb());
                    if (__throwable instanceof com.quanotro.common.SipException) {
                        throw (com.quanotro.common.SipException) __throwable;
                    } else {
                        throw Util.wrapException((Throwable) __throwable);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Creates a copy of srcProfile under newName and returns the new ReposHmProfile. newName is
     * written as a String value, so a null name can be sent. On the local path newName reaches the
     * servant uncopied, while conn and srcProfile are copied.
     */
    @Override
    public ReposHmProfile createCopy(ConnectionData conn, ReposHmProfile srcProfile, String newName) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream inputStream = null;
                    try {
                        OutputStream outputStream = (org.omg.CORBA_2_3.portable.OutputStream) this._request("createCopy", true);
                        outputStream.write_value(conn, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        outputStream.write_value(srcProfile, (reposHmProfileClass != null) ? reposHmProfileClass : (reposHmProfileClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile")));
                        outputStream.write_value(newName, (stringClass != null) ? stringClass : (stringClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("java.lang.String")));
                        inputStream = (InputStream) this._invoke(outputStream);
                        // The result is read with the same ReposHmProfile Class used for
                        // srcProfile, and it is a separate object from srcProfile.
                        return (ReposHmProfile) inputStream.read_value((reposHmProfileClass != null) ? reposHmProfileClass : (reposHmProfileClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile")));
                    } catch (ApplicationException e) {
                        inputStream = (InputStream) e.getInputStream();
                        String _id = inputStream.read_string();
                        if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                            throw (com.quanotro.common.SipException) inputStream.read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.quanotro.common.SipException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException e) {
                        return this.createCopy(conn, srcProfile, newName);
                    } finally {
                        this._releaseReply(inputStream);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("createCopy", (adminHmConfigManagerClass != null) ? adminHmConfigManagerClass : (adminHmConfigManagerClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager")));
                if (_so == null) {
                    return this.createCopy(conn, srcProfile, newName);
                }
                try {
                    // newName is left out of the copied array because Strings are immutable; only
                    // conn and srcProfile are copied.
                    Object[] _arguments = Util.copyObjects(new Object[]{conn, srcProfile}, _orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData _conn = (com.torsanor.cmx.server.datalayer.ConnectionData) _arguments[0];
                    com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile _srcProfile = (com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile) _arguments[1];
                    com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile _result = ((AdminHmConfigManager) _so.servant).createCopy(_conn, _srcProfile, newName);
                    // The new profile is copied before it is returned, so the caller doesn't share
                    // it with the servant.
                    return (ReposHmProfile) Util.copyObject(_result, _orb());
                } catch (Throwable _throwable) {
                    Object __throwable = Util.copyObject(_throwable, _orb());
                    if (__throwable instanceof com.quanotro.common.SipException) {
                        throw (com.quanotro.common.SipException) __throwable;
                    } else {
                        throw Util.wrapException((Throwable) __throwable);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns a List for a ReposTable and an HmObjectType; both are written as values after conn,
     * in that order.
     */
    @Override
    public List getForeignKeyRowids(ConnectionData conn, ReposTable reposTable, HmObjectType hmObjectType) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream inputStream = null;
                    try {
                        OutputStream outputStream = (org.omg.CORBA_2_3.portable.OutputStream) this._request("getForeignKeyRowids", true);
                        outputStream.write_value(conn, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        outputStream.write_value(reposTable, (reposTableClass != null) ? reposTableClass : (reposTableClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.table.ReposTable")));
                        outputStream.write_value(hmObjectType, (hmObjectTypeClass != null) ? hmObjectTypeClass : (hmObjectTypeClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.hierarchy.config.HmObjectType")));
                        inputStream = (InputStream) this._invoke(outputStream);
                        // The result is read as an abstract interface with the List Class.
                        return (List) inputStream.read_abstract_interface((listClass != null) ? listClass : (listClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("java.util.List")));
                    } catch (ApplicationException e) {
                        inputStream = (InputStream) e.getInputStream();
                        String _id = inputStream.read_string();
                        if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                            throw (com.quanotro.common.SipException) inputStream.read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.quanotro.common.SipException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException e) {
                        return this.getForeignKeyRowids(conn, reposTable, hmObjectType);
                    } finally {
                        this._releaseReply(inputStream);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("getForeignKeyRowids", (adminHmConfigManagerClass != null) ? adminHmConfigManagerClass : (adminHmConfigManagerClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager")));
                if (_so == null) {
                    return this.getForeignKeyRowids(conn, reposTable, hmObjectType);
                }
                try {
                    // All three arguments are copied as one array, so objects shared between them
                    // stay shared in the copies.
                    Object[] _arguments = Util.copyObjects(new Object[]{conn, reposTable, hmObjectType}, _orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData _conn = (com.torsanor.cmx.server.datalayer.ConnectionData) _arguments[0];
                    com.torsanor.cmx.server.datalayer.repository.table.ReposTable _reposTable = (com.torsanor.cmx.server.datalayer.repository.table.ReposTable) _arguments[1];
                    com.torsanor.cmx.server.hierarchy.config.HmObjectType _hmObjectType = (com.torsanor.cmx.server.hierarchy.config.HmObjectType) _arguments[2];
                    java.util.List _result = ((AdminHmConfigManager) _so.servant).getForeignKeyRowids(_conn, _reposTable, _hmObjectType);
                    return (List) Util.copyObject(_result, _orb());
                } catch (Throwable _throwable) {
                    Object __throwable = Util.copyObject(_throwable, _orb());
                    if (__throwable instanceof com.quanotro.common.SipException) {
                        throw (com.quanotro.common.SipException) __throwable;
                    } else {
                        throw Util.wrapException((Throwable) __throwable);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reverts according to a RevertBORequest and returns nothing; success is the absence of an
     * exception.
     */
    @Override
    public void revertHmObject(ConnectionData conn, RevertBORequest request) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream inputStream = null;
                    try {
                        OutputStream outputStream = (org.omg.CORBA_2_3.portable.OutputStream) this._request("revertHmObject", true);
                        outputStream.write_value(conn, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        outputStream.write_value(request, (revertBORequestClass != null) ? revertBORequestClass : (revertBORequestClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.hierarchy.config.RevertBORequest")));
                        this._invoke(outputStream);
                    } catch (ApplicationException e) {
                        inputStream = (InputStream) e.getInputStream();
                        String _id = inputStream.read_string();
                        if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                            throw (com.quanotro.common.SipException) inputStream.read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.quanotro.common.SipException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException e) {
                        // On a RemarshalException the revert request is resent through a fresh
                        // call with the same arguments.
                        this.revertHmObject(conn, request);
                    } finally {
                        this._releaseReply(inputStream);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("revertHmObject", (adminHmConfigManagerClass != null) ? adminHmConfigManagerClass : (adminHmConfigManagerClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager")));
                if (_so == null) {
                    // Returns right after the re-entered call, like every void method in this
                    // stub.
                    this.revertHmObject(conn, request);
                    return;
                }
                try {
                    Object[] _arguments = Util.copyObjects(new Object[]{conn, request}, _orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData _conn = (com.torsanor.cmx.server.datalayer.ConnectionData) _arguments[0];
                    com.torsanor.cmx.server.hierarchy.config.RevertBORequest _request = (com.torsanor.cmx.server.hierarchy.config.RevertBORequest) _arguments[1];
                    ((AdminHmConfigManager) _so.servant).revertHmObject(_conn, _request);
                } catch (Throwable _throwable) {
                    Object __throwable = Util.copyObject(_throwable, _orb());
                    if (__throwable instanceof com.quanotro.common.SipException) {
                        throw (com.quanotro.common.SipException) __throwable;
                    } else {
                        throw Util.wrapException((Throwable) __throwable);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the ReposHmSandbox for the connection. Only conn is sent, so nothing else from the
     * caller can influence the result.
     */
    @Override
    public ReposHmSandbox getMasterSandbox(ConnectionData conn) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream inputStream = null;
                    try {
                        OutputStream outputStream = (org.omg.CORBA_2_3.portable.OutputStream) this._request("getMasterSandbox", true);
                        outputStream.write_value(conn, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        inputStream = (InputStream) this._invoke(outputStream);
                        // The result is read with reposHmSandboxClass, a type this method alone
                        // uses.
                        return (ReposHmSandbox) inputStream.read_value((reposHmSandboxClass != null) ? reposHmSandboxClass : (reposHmSandboxClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox")));
                    } catch (ApplicationException e) {
                        inputStream = (InputStream) e.getInputStream();
                        String _id = inputStream.read_string();
                        if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                            throw (com.quanotro.common.SipException) inputStream.read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.quanotro.common.SipException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException e) {
                        return this.getMasterSandbox(conn);
                    } finally {
                        this._releaseReply(inputStream);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("getMasterSandbox", (adminHmConfigManagerClass != null) ? adminHmConfigManagerClass : (adminHmConfigManagerClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager")));
                if (_so == null) {
                    return this.getMasterSandbox(conn);
                }
                try {
                    // A single argument, so copyObject is used rather than an array copy.
                    com.torsanor.cmx.server.datalayer.ConnectionData _conn = (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(conn, _orb());
                    com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox _result = ((AdminHmConfigManager) _so.servant).getMasterSandbox(_conn);
                    // The sandbox object is copied before it is returned, so the caller doesn't
                    // share the servant's instance.
                    return (ReposHmSandbox) Util.copyObject(_result, _orb());
                } catch (Throwable _throwable) {
                    Object __throwable = Util.copyObject(_throwable, _orb());
                    if (__throwable instanceof com.quanotro.common.SipException) {
                        throw (com.quanotro.common.SipException) __throwable;
                    } else {
                        throw Util.wrapException((Throwable) __throwable);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns a List for the sandbox named by sandboxId. sandboxId is written as a String value,
     * which allows null on the wire, and it is passed uncopied to a local servant.
     */
    @Override
    public List getRelationshipObjectsInSandbox(ConnectionData conn, String sandboxId) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream inputStream = null;
                    try {
                        OutputStream outputStream = (org.omg.CORBA_2_3.portable.OutputStream) this._request("getRelationshipObjectsInSandbox", true);
                        outputStream.write_value(conn, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        outputStream.write_value(sandboxId, (stringClass != null) ? stringClass : (stringClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("java.lang.String")));
                        inputStream = (InputStream) this._invoke(outputStream);
                        // The result is read as an abstract interface with the List Class.
                        return (List) inputStream.read_abstract_interface((listClass != null) ? listClass : (listClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("java.util.List")));
                    } catch (ApplicationException e) {
                        inputStream = (InputStream) e.getInputStream();
                        String _id = inputStream.read_string();
                        if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                            throw (com.quanotro.common.SipException) inputStream.read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.quanotro.common.SipException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException e) {
                        return this.getRelationshipObjectsInSandbox(conn, sandboxId);
                    } finally {
                        this._releaseReply(inputStream);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("getRelationshipObjectsInSandbox", (adminHmConfigManagerClass != null) ? adminHmConfigManagerClass : (adminHmConfigManagerClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager")));
                if (_so == null) {
                    return this.getRelationshipObjectsInSandbox(conn, sandboxId);
                }
                try {
                    // Only conn is copied; sandboxId is an immutable String and goes to the
                    // servant as it is.
                    com.torsanor.cmx.server.datalayer.ConnectionData _conn = (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(conn, _orb());
                    java.util.List _result = ((AdminHmConfigManager) _so.servant).getRelationshipObjectsInSandbox(_conn, sandboxId);
                    return (List) Util.copyObject(_result, _orb());
                } catch (Throwable _throwable) {
                    Object __throwable = Util.copyObject(_throwable, _orb());
                    if (__throwable instanceof com.quanotro.common.SipException) {
                        throw (com.quanotro.common.SipException) __throwable;
                    } else {
                        throw Util.wrapException((Throwable) __throwable);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sends a ReposTable and returns nothing. Any change the server makes to its copy of
     * reposTable is not written back to the caller's object, on either path, because the remote
     * path passes it by value and the local path copies it.
     */
    @Override
    public void setHmIndicator(ConnectionData conn, ReposTable reposTable) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream inputStream = null;
                    try {
                        OutputStream outputStream = (org.omg.CORBA_2_3.portable.OutputStream) this._request("setHmIndicator", true);
                        outputStream.write_value(conn, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        outputStream.write_value(reposTable, (reposTableClass != null) ? reposTableClass : (reposTableClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.table.ReposTable")));
                        this._invoke(outputStream);
                    } catch (ApplicationException e) {
                        inputStream = (InputStream) e.getInputStream();
                        String _id = inputStream.read_string();
                        if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                            throw (com.quanotro.common.SipException) inputStream.read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.quanotro.common.SipException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException e) {
                        this.setHmIndicator(conn, reposTable);
                    } finally {
                        this._releaseReply(inputStream);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("setHmIndicator", (adminHmConfigManagerClass != null) ? adminHmConfigManagerClass : (adminHmConfigManagerClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager")));
                if (_so == null) {
                    this.setHmIndicator(conn, reposTable);
                    return;
                }
                try {
                    // conn and reposTable are copied, so the servant's changes to the table stay
                    // on its copy.
                    Object[] _arguments = Util.copyObjects(new Object[]{conn, reposTable}, _orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData _conn = (com.torsanor.cmx.server.datalayer.ConnectionData) _arguments[0];
                    com.torsanor.cmx.server.datalayer.repository.table.ReposTable _reposTable = (com.torsanor.cmx.server.datalayer.repository.table.ReposTable) _arguments[1];
                    ((AdminHmConfigManager) _so.servant).setHmIndicator(_conn, _reposTable);
                } catch (Throwable _throwable) {
                    Object __throwable = Util.copyObject(_throwable, _orb());
                    if (__throwable instanceof com.quanotro.common.SipException) {
                        throw (com.quanotro.common.SipException) __throwable;
                    } else {
                        throw Util.wrapException((Throwable) __throwable);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Takes a ReposTable, a ConstraintInfo and a boolean, and returns nothing. ConstraintInfo is
     * in this stub's own package and is used without an import; it has its own cached Class field.
     */
    @Override
    public void createConvertEntityBo(ConnectionData conn, ReposTable entry, ConstraintInfo constraint, boolean withCodeRole) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream inputStream = null;
                    try {
                        OutputStream outputStream = (org.omg.CORBA_2_3.portable.OutputStream) this._request("createConvertEntityBo", true);
                        outputStream.write_value(conn, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        outputStream.write_value(entry, (reposTableClass != null) ? reposTableClass : (reposTableClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.table.ReposTable")));
                        // constraintInfoClass is loaded by name from this package the first time
                        // any method writes a ConstraintInfo.
                        outputStream.write_value(constraint, (constraintInfoClass != null) ? constraintInfoClass : (constraintInfoClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.ConstraintInfo")));
                        // The boolean is written last, matching its place in the signature.
                        outputStream.write_boolean(withCodeRole);
                        this._invoke(outputStream);
                    } catch (ApplicationException e) {
                        inputStream = (InputStream) e.getInputStream();
                        String _id = inputStream.read_string();
                        if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                            throw (com.quanotro.common.SipException) inputStream.read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.quanotro.common.SipException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException e) {
                        this.createConvertEntityBo(conn, entry, constraint, withCodeRole);
                    } finally {
                        this._releaseReply(inputStream);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("createConvertEntityBo", (adminHmConfigManagerClass != null) ? adminHmConfigManagerClass : (adminHmConfigManagerClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager")));
                if (_so == null) {
                    this.createConvertEntityBo(conn, entry, constraint, withCodeRole);
                    return;
                }
                try {
                    // withCodeRole, a primitive, stays out of the copied array and is passed
                    // straight to the servant.
                    Object[] _arguments = Util.copyObjects(new Object[]{conn, entry, constraint}, _orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData _conn = (com.torsanor.cmx.server.datalayer.ConnectionData) _arguments[0];
                    com.torsanor.cmx.server.datalayer.repository.table.ReposTable _entry = (com.torsanor.cmx.server.datalayer.repository.table.ReposTable) _arguments[1];
                    com.torsanor.cmx.server.admin.hmconfig.ConstraintInfo _constraint = (com.torsanor.cmx.server.admin.hmconfig.ConstraintInfo) _arguments[2];
                    ((AdminHmConfigManager) _so.servant).createConvertEntityBo(_conn, _entry, _constraint, withCodeRole);
                } catch (Throwable _throwable) {
                    Object __throwable = Util.copyObject(_throwable, _orb());
                    if (__throwable instanceof com.quanotro.common.SipException) {
                        throw (com.quanotro.common.SipException) __throwable;
                    } else {
                        throw Util.wrapException((Throwable) __throwable);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Takes a ReposTable, four ConstraintInfo values and a boolean, and returns nothing. The four
     * constraints share one type, so only their positions tell them apart: swapping two writes
     * here, or two reads on the server, would exchange their meanings without any type error.
     */
    @Override
    public void createConvertRelationshipBo(ConnectionData conn, ReposTable entry, ConstraintInfo fromJunctionTableConstraint, ConstraintInfo fromJoinTableConstraint, ConstraintInfo fromtablesConstraint, ConstraintInfo toConstraint, boolean withCodeRole) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream inputStream = null;
                    try {
                        OutputStream outputStream = (org.omg.CORBA_2_3.portable.OutputStream) this._request("createConvertRelationshipBo", true);
                        outputStream.write_value(conn, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        outputStream.write_value(entry, (reposTableClass != null) ? reposTableClass : (reposTableClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.table.ReposTable")));
                        // The constraints are written in parameter order: junction table, join
                        // table, tables, then the target constraint. All four use the one cached
                        // ConstraintInfo Class.
                        outputStream.write_value(fromJunctionTableConstraint, (constraintInfoClass != null) ? constraintInfoClass : (constraintInfoClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.ConstraintInfo")));
                        outputStream.write_value(fromJoinTableConstraint, (constraintInfoClass != null) ? constraintInfoClass : (constraintInfoClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.ConstraintInfo")));
                        outputStream.write_value(fromtablesConstraint, (constraintInfoClass != null) ? constraintInfoClass : (constraintInfoClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.ConstraintInfo")));
                        outputStream.write_value(toConstraint, (constraintInfoClass != null) ? constraintInfoClass : (constraintInfoClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.ConstraintInfo")));
                        // The boolean follows the four constraints, last on the wire as in the
                        // signature.
                        outputStream.write_boolean(withCodeRole);
                        this._invoke(outputStream);
                    } catch (ApplicationException e) {
                        inputStream = (InputStream) e.getInputStream();
                        String _id = inputStream.read_string();
                        if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                            throw (com.quanotro.common.SipException) inputStream.read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.quanotro.common.SipException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException e) {
                        // The retry passes all seven arguments in the original order.
                        this.createConvertRelationshipBo(conn, entry, fromJunctionTableConstraint, fromJoinTableConstraint, fromtablesConstraint, toConstraint, withCodeRole);
                    } finally {
                        this._releaseReply(inputStream);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("createConvertRelationshipBo", (adminHmConfigManagerClass != null) ? adminHmConfigManagerClass : (adminHmConfigManagerClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager")));
                if (_so == null) {
                    this.createConvertRelationshipBo(conn, entry, fromJunctionTableConstraint, fromJoinTableConstraint, fromtablesConstraint, toConstraint, withCodeRole);
                    return;
                }
                try {
                    // Copying all six objects as one array keeps aliasing: if the same
                    // ConstraintInfo is passed for two parameters, the servant receives one shared
                    // copy in both places.
                    Object[] _arguments = Util.copyObjects(new Object[]{conn, entry, fromJunctionTableConstraint, fromJoinTableConstraint, fromtablesConstraint, toConstraint}, _orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData _conn = (com.torsanor.cmx.server.datalayer.ConnectionData) _arguments[0];
                    com.torsanor.cmx.server.datalayer.repository.table.ReposTable _entry = (com.torsanor.cmx.server.datalayer.repository.table.ReposTable) _arguments[1];
                    // Positions 2 to 5 of the copied array hold the four constraints in the order
                    // they were placed, and each cast must take the matching position.
                    com.torsanor.cmx.server.admin.hmconfig.ConstraintInfo _fromJunctionTableConstraint = (com.torsanor.cmx.server.admin.hmconfig.ConstraintInfo) _arguments[2];
                    com.torsanor.cmx.server.admin.hmconfig.ConstraintInfo _fromJoinTableConstraint = (com.torsanor.cmx.server.admin.hmconfig.ConstraintInfo) _arguments[3];
                    com.torsanor.cmx.server.admin.hmconfig.ConstraintInfo _fromtablesConstraint = (com.torsanor.cmx.server.admin.hmconfig.ConstraintInfo) _arguments[4];
                    com.torsanor.cmx.server.admin.hmconfig.ConstraintInfo _toConstraint = (com.torsanor.cmx.server.admin.hmconfig.ConstraintInfo) _arguments[5];
                    ((AdminHmConfigManager) _so.servant).createConvertRelationshipBo(_conn, _entry, _fromJunctionTableConstraint, _fromJoinTableConstraint, _fromtablesConstraint, _toConstraint, withCodeRole);
                } catch (Throwable _throwable) {
                    Object __throwable = Util.copyObject(_throwable, _orb());
                    if (__throwable instanceof com.quanotro.common.SipException) {
                        throw (com.quanotro.common.SipException) __throwable;
                    } else {
                        throw Util.wrapException((Throwable) __throwable);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sends a ReposTable with two Sets, startObjects and endObjects, and returns nothing. The Sets
     * go out through Util.writeAbstractObject, like the blob object in the first deleteObject,
     * because a Set is an interface and the runtime object could be either a remote object or a
     * plain value.
     */
    @Override
    public void createForeignKeyRelationship(ConnectionData conn, ReposTable reposTable, Set startObjects, Set endObjects) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream inputStream = null;
                    try {
                        OutputStream outputStream = (org.omg.CORBA_2_3.portable.OutputStream) this._request("createForeignKeyRelationship", true);
                        outputStream.write_value(conn, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        outputStream.write_value(reposTable, (reposTableClass != null) ? reposTableClass : (reposTableClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.table.ReposTable")));
                        // Each Set is written as an object reference if it is a remote object or
                        // stub, and otherwise as a value together with its elements; startObjects
                        // is written before endObjects.
                        Util.writeAbstractObject(outputStream, startObjects);
                        Util.writeAbstractObject(outputStream, endObjects);
                        this._invoke(outputStream);
                    } catch (ApplicationException e) {
                        inputStream = (InputStream) e.getInputStream();
                        String _id = inputStream.read_string();
                        if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                            throw (com.quanotro.common.SipException) inputStream.read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.quanotro.common.SipException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException e) {
                        this.createForeignKeyRelationship(conn, reposTable, startObjects, endObjects);
                    } finally {
                        this._releaseReply(inputStream);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("createForeignKeyRelationship", (adminHmConfigManagerClass != null) ? adminHmConfigManagerClass : (adminHmConfigManagerClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager")));
                if (_so == null) {
                    this.createForeignKeyRelationship(conn, reposTable, startObjects, endObjects);
                    return;
                }
                try {
                    // The two Sets are copied with conn and reposTable in one array; passing the
                    // same Set as both start and end gives the servant one shared copy for both.
                    Object[] _arguments = Util.copyObjects(new Object[]{conn, reposTable, startObjects, endObjects}, _orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData _conn = (com.torsanor.cmx.server.datalayer.ConnectionData) _arguments[0];
                    com.torsanor.cmx.server.datalayer.repository.table.ReposTable _reposTable = (com.torsanor.cmx.server.datalayer.repository.table.ReposTable) _arguments[1];
                    // The copied Sets come back as plain Objects and are cast to the raw Set type;
                    // the element types inside are not checked here.
                    java.util.Set _startObjects = (java.util.Set) _arguments[2];
                    java.util.Set _endObjects = (java.util.Set) _arguments[3];
                    ((AdminHmConfigManager) _so.servant).createForeignKeyRelationship(_conn, _reposTable, _startObjects, _endObjects);
                } catch (Throwable _throwable) {
                    Object __throwable = Util.copyObject(_throwable, _orb());
                    if (__throwable instanceof com.quanotro.common.SipException) {
                        throw (com.quanotro.common.SipException) __throwable;
                    } else {
                        throw Util.wrapException((Throwable) __throwable);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns a List for the connection alone; like getMasterSandbox, it sends only conn.
     */
    @Override
    public List getHMRelationshipObjects(ConnectionData conn) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream inputStream = null;
                    try {
                        OutputStream outputStream = (org.omg.CORBA_2_3.portable.OutputStream) this._request("getHMRelationshipObjects", true);
                        outputStream.write_value(conn, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        inputStream = (InputStream) this._invoke(outputStream);
                        // The result is read as an abstract interface with the List Class, the
                        // same as the other List-returning methods.
                        return (List) inputStream.read_abstract_interface((listClass != null) ? listClass : (listClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("java.util.List")));
                    } catch (ApplicationException e) {
                        inputStream = (InputStream) e.getInputStream();
                        String _id = inputStream.read_string();
                        if (_id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                            throw (com.quanotro.common.SipException) inputStream.read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.quanotro.common.SipException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException e) {
                        return this.getHMRelationshipObjects(conn);
                    } finally {
                        this._releaseReply(inputStream);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                ServantObject _so = this._servant_preinvoke("getHMRelationshipObjects", (adminHmConfigManagerClass != null) ? adminHmConfigManagerClass : (adminHmConfigManagerClass = com.torsanor.cmx.server.admin.hmconfig._AdminHmConfigManager_Stub.classForName("com.torsanor.cmx.server.admin.hmconfig.AdminHmConfigManager")));
                if (_so == null) {
                    return this.getHMRelationshipObjects(conn);
                }
                try {
                    // Only conn is copied before the servant call.
                    com.torsanor.cmx.server.datalayer.ConnectionData _conn = (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(conn, _orb());
                    java.util.List _result = ((AdminHmConfigManager) _so.servant).getHMRelationshipObjects(_conn);
                    // The list is copied before it is returned, keeping the caller's list apart
                    // from the servant's.
                    return (List) Util.copyObject(_result, _orb());
                } catch (Throwable _throwable) {
                    Object __throwable = Util.copyObject(_throwable, _orb());
                    if (__throwable instanceof com.quanotro.common.SipException) {
                        throw (com.quanotro.common.SipException) __throwable;
                    } else {
                        throw Util.wrapException((Throwable) __throwable);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * A Class cache shared by every method and every stub instance. Each field starts null and is
     * set at the first marshalling step that needs its type, through the inline pattern that
     * returns the field if it is set and otherwise assigns it from classForName. Looking the same
     * name up again through the same loader yields the same Class.
     */
    static java.lang.Class connectionDataClass;
    static java.lang.Class blobRequestClass;
    static java.lang.Class blobResponseClass;
    /**
     * sipExceptionClass is read only when an ApplicationException carries the SipException id, so
     * it can stay null in a process that never receives one.
     */
    static java.lang.Class sipExceptionClass;
    /**
     * adminHmConfigManagerClass is used only on the local path, as the expected type passed to
     * _servant_preinvoke.
     */
    static java.lang.Class adminHmConfigManagerClass;
    static java.lang.Class blobAddRequestClass;
    static java.lang.Class blobAddResponseClass;
    static java.lang.Class rboRequestClass;
    static java.lang.Class rboResponseClass;
    static java.lang.Class hmObjectTypeClass;
    /**
     * stringClass describes the String arguments sent as values: objName, newName and sandboxId.
     */
    static java.lang.Class stringClass;
    /**
     * listClass, sortedSetClass and setClass are the expected types for results read with
     * read_abstract_interface.
     */
    static java.lang.Class listClass;
    static java.lang.Class sortedSetClass;
    static java.lang.Class hmPackageGetRequestClass;
    static java.lang.Class hmPackageGetResponseClass;
    /**
     * reposHmBaseClass serves both as an argument type and as the commitObject result type.
     */
    static java.lang.Class reposHmBaseClass;
    static java.lang.Class reposHmProfileClass;
    static java.lang.Class reposHmClassClass;
    static java.lang.Class checkCommonHmPkgRequestClass;
    static java.lang.Class setClass;
    static java.lang.Class hmPackageCommitRequestClass;
    static java.lang.Class reposTableClass;
    static java.lang.Class revertBORequestClass;
    static java.lang.Class reposHmSandboxClass;
    /**
     * constraintInfoClass is shared by the one ConstraintInfo parameter of createConvertEntityBo
     * and the four of createConvertRelationshipBo.
     */
    static java.lang.Class constraintInfoClass;

    // Helper to get Class for given class name
    static java.lang.Class classForName(String className) {
        // Class.forName here uses the class loader that loaded this stub, so every type named in
        // the cache lookups has to be visible to that loader.
        try {
            return java.lang.Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // A missing class becomes NoClassDefFoundError, an Error carrying the original
            // exception's message. At a call site the method's outer Throwable catch receives it,
            // and it leaves unchanged through sneakyThrow.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    // Rethrows the given throwable unchanged, letting remote exceptions pass the SipException-only signatures
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so the compiler asks for no throws
        // clause; the erased cast does nothing at run time, and the original throwable, checked or
        // not, propagates as it is. The method never returns normally, and its RuntimeException
        // return type lets callers write throw sneakyThrow(x). Callers of this stub can therefore
        // receive RemoteException subtypes that the method signatures don't declare.
        throw (T) thrown;
    }

} // class _AdminHmConfigManager_Stub
