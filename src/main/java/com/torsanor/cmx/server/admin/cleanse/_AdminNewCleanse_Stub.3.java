package com.torsanor.cmx.server.admin.cleanse;
import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.quanotro.mrm.cleanse.api.CleanseException;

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
 * Client-side stub for AdminNewCleanse. Each method either marshals the call over IIOP or, when
 * the target is in the same process, calls the servant directly through the ORB.
 */
public class _AdminNewCleanse_Stub extends Stub implements AdminNewCleanse, Remote {
    /**
     * Class objects are looked up by name on first use and kept in these fields, so each later
     * call skips the lookup.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse;
    static Class class$java$lang$String;
    static Class class$com$quanotro$mrm$cleanse$api$CleanseException;

    @Override // com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse
    public Result getLandingTables(ConnectionData connectionData) throws ReposException, AccessException {
        try {
            // Retries the call whenever the ORB asks for remarshalling or no local servant is available.
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream inputStream = null;
                    try {
                        try {
                            try {
                                OutputStream outputStream = (OutputStream) _request("getLandingTables", true);
                                // The same Class object is reused for every call of every method
                                // that passes ConnectionData.
                                outputStream.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                                inputStream = (InputStream) _invoke(outputStream);
                                Result result = (Result) inputStream.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                                return result;
                            } catch (RemarshalException e) {
                            }
                        } catch (ApplicationException e3) {
                            inputStream = (InputStream) e3.getInputStream();
                            // The reply body starts with the repository id of the remote
                            // exception, which must be read before the exception value itself.
                            String repositoryId = inputStream.read_string();
                            // Ids are compared exactly, so a change to the server's exception id
                            // would make this branch miss and surface as UnexpectedException.
                            if (repositoryId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw ((ReposException) inputStream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                            }
                            if (repositoryId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw ((AccessException) inputStream.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
                            }
                            // An id not declared by this method is reported with the id as its
                            // message rather than decoded.
                            throw new UnexpectedException(repositoryId);
                        }
                    } catch (SystemException e2) {
                        // CORBA system exceptions are converted to their RMI equivalents so
                        // callers only see java.rmi exception types.
                        throw Util.mapSystemException(e2);
                    } finally {
                        // This also runs when the request failed before any reply existed, so
                        // inputStream may still be null here.
                        _releaseReply(inputStream);
                    }
                } else {
                    ServantObject servantObject = _servant_preinvoke("getLandingTables", class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
                    // A null servant means the local path is not available for this call, so the
                    // loop runs again and re-tests Util.isLocal instead of failing.
                    if (servantObject != null) {
                        try {
                            try {
                                // Arguments and result go through Util.copyObject so a co-located
                                // call keeps pass-by-value semantics: neither side can change an
                                // object the other still holds, just as if it had been marshalled.
                                return (Result) Util.copyObject(((AdminNewCleanse) servantObject.servant).getLandingTables((ConnectionData) Util.copyObject(connectionData, _orb())), _orb());
                            } catch (Throwable throwable) {
                                // A thrown exception is copied for the same reason before its type
                                // is tested, so the caller never receives the servant's own
                                // instance.
                                Object copied = Util.copyObject(throwable, _orb());
                                if (copied instanceof ReposException) {
                                    throw ((ReposException) copied);
                                }
                                if (copied instanceof AccessException) {
                                    throw ((AccessException) copied);
                                }
                                // Any other throwable, including unchecked ones, leaves through
                                // Util.wrapException rather than being thrown as is.
                                throw Util.wrapException((Throwable) copied);
                            }
                        } finally {
                            // Postinvoke must run whether the servant returned or threw, to pair
                            // with the preinvoke above.
                            _servant_postinvoke(servantObject);
                        }
                    }
                }
            }
        } catch (Throwable undeclared$) {
            // Every throwable from either path ends here, including the declared ReposException
            // and AccessException thrown above.
            throw rethrow$(undeclared$);
        }
    }

    @Override // com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse
    public Result getStagingTables(ConnectionData connectionData) throws ReposException, AccessException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream inputStream = null;
                    try {
                        try {
                            try {
                                OutputStream outputStream = (OutputStream) _request("getStagingTables", true);
                                outputStream.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                                inputStream = (InputStream) _invoke(outputStream);
                                Result result = (Result) inputStream.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                                return result;
                            } catch (RemarshalException e) {
                            }
                        } catch (ApplicationException e3) {
                            // Same exception handling as getLandingTables: read the id first, then
                            // the matching value.
                            inputStream = (InputStream) e3.getInputStream();
                            String repositoryId = inputStream.read_string();
                            if (repositoryId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw ((ReposException) inputStream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                            }
                            if (repositoryId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw ((AccessException) inputStream.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
                            }
                            throw new UnexpectedException(repositoryId);
                        }
                    } catch (SystemException e2) {
                        throw Util.mapSystemException(e2);
                    } finally {
                        // May receive null when no reply stream was ever obtained.
                        _releaseReply(inputStream);
                    }
                } else {
                    ServantObject servantObject = _servant_preinvoke("getStagingTables", class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
                    if (servantObject != null) {
                        try {
                            try {
                                // Copying mirrors getLandingTables so local callers get the same
                                // isolation as remote ones.
                                return (Result) Util.copyObject(((AdminNewCleanse) servantObject.servant).getStagingTables((ConnectionData) Util.copyObject(connectionData, _orb())), _orb());
                            } catch (Throwable throwable) {
                                Object copied = Util.copyObject(throwable, _orb());
                                if (copied instanceof ReposException) {
                                    throw ((ReposException) copied);
                                }
                                if (copied instanceof AccessException) {
                                    throw ((AccessException) copied);
                                }
                                throw Util.wrapException((Throwable) copied);
                            }
                        } finally {
                            _servant_postinvoke(servantObject);
                        }
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override // com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse
    public Result getCleanseLibraryDescriptor(ConnectionData connectionData, String libraryName) throws CleanseException, ReposException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream inputStream = null;
                    try {
                        try {
                            try {
                                OutputStream outputStream = (OutputStream) _request("getCleanseLibraryDescriptor", true);
                                outputStream.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                                // The second argument is written as a value after ConnectionData,
                                // and the server must read them in this same order.
                                outputStream.write_value(libraryName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                                inputStream = (InputStream) _invoke(outputStream);
                                Result result = (Result) inputStream.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                                return result;
                            } catch (RemarshalException e) {
                            }
                        } catch (ApplicationException e3) {
                            inputStream = (InputStream) e3.getInputStream();
                            String repositoryId = inputStream.read_string();
                            // CleanseException is tested first, and an AccessException id from the
                            // server is not matched here and ends as UnexpectedException.
                            if (repositoryId.equals("IDL:com/quanotro/mrm/cleanse/api/CleanseEx:1.0")) {
                                throw ((CleanseException) inputStream.read_value(class$com$quanotro$mrm$cleanse$api$CleanseException != null ? class$com$quanotro$mrm$cleanse$api$CleanseException : (class$com$quanotro$mrm$cleanse$api$CleanseException = class$("com.quanotro.mrm.cleanse.api.CleanseException"))));
                            }
                            if (repositoryId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw ((ReposException) inputStream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                            }
                            throw new UnexpectedException(repositoryId);
                        }
                    } catch (SystemException e2) {
                        throw Util.mapSystemException(e2);
                    } finally {
                        _releaseReply(inputStream);
                    }
                } else {
                    ServantObject servantObject = _servant_preinvoke("getCleanseLibraryDescriptor", class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
                    if (servantObject != null) {
                        try {
                            try {
                                // Only ConnectionData is copied. libraryName is passed as is,
                                // which keeps value semantics because String is immutable.
                                return (Result) Util.copyObject(((AdminNewCleanse) servantObject.servant).getCleanseLibraryDescriptor((ConnectionData) Util.copyObject(connectionData, _orb()), libraryName), _orb());
                            } catch (Throwable throwable) {
                                Object copied = Util.copyObject(throwable, _orb());
                                // Test order matches the declared exceptions. An undeclared
                                // throwable falls through to Util.wrapException.
                                if (copied instanceof CleanseException) {
                                    throw ((CleanseException) copied);
                                }
                                if (copied instanceof ReposException) {
                                    throw ((ReposException) copied);
                                }
                                throw Util.wrapException((Throwable) copied);
                            }
                        } finally {
                            // Released even when the servant throws, matching the preinvoke for
                            // this call.
                            _servant_postinvoke(servantObject);
                        }
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

}
