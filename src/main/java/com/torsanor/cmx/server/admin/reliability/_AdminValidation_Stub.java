/*
 * Client-side RMI-IIOP stub that forwards each AdminValidation call either over the ORB or
 * straight to a servant in the same process. Every operation runs the same loop: when Util.isLocal
 * is false it marshals the arguments into a request, sends it, and reads back the result or a user
 * exception named by its repository id. When the object is local it asks for the servant, copies
 * the arguments, calls it directly and copies the result or exception back. Class objects used for
 * marshalling are looked up lazily through loadClass and cached in static fields shared by all
 * methods.
 */
package com.torsanor.cmx.server.admin.reliability;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.validation.ReposValidationRule;

import java.rmi.Remote;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 * Stub class for server-side RMI class AdminValidation
 */
public class _AdminValidation_Stub extends Stub implements AdminValidation, Remote {
    
    /**
     * Repository id of the remote interface this stub stands for; it is the only entry, so the
     * stub reports exactly one supported type.
     */
    private static final String _type_ids[] = {
        "RMI:com.torsanor.cmx.server.admin.reliability.AdminValidation:0000000000000000"
    };
    
    /**
     * Returns the shared static array itself rather than a copy, so every instance reports the
     * same single repository id.
     */
    public String[] _ids() {
        return _type_ids;
    }
    
    
    /* Stub methods for interface AdminValidation */
    
    
    /**
     * Checks if a validation rule with the submitted name already exists.
     * 
     * @param conData
     *            : connection information
     * @param vrName
     *            : validation rule's name to find
     * @return : an instance of Result class
     * @throws ReposException
     * @throws AccessException
     */
    public Result doesValidationRuleWithNameExist(ConnectionData conData, java.lang.String vrName) throws ReposException, AccessException {
        // The outer try catches every Throwable from the loop and passes it to rethrow, so checked
        // RemoteException subclasses escape even though the interface method declares only
        // ReposException and AccessException.
        try {
            // The loop only repeats on two paths: a RemarshalException on the remote path, or a
            // null ServantObject on the local path; every other path returns or throws.
            while (true) {
                // Util.isLocal is checked again on every pass, so a retry after a failed local
                // attempt can fall through to the remote branch.
                if (!Util.isLocal(this)) {
                    // Kept outside the inner try so the finally block can release the reply; it is
                    // still null if the failure happens before any reply stream exists.
                    org.omg.CORBA_2_3.portable.InputStream in = null;
                    try {
                        // The second argument true asks for a reply, because the operation returns
                        // a Result or may throw a declared exception.
                        org.omg.CORBA_2_3.portable.OutputStream out
                        = (org.omg.CORBA_2_3.portable.OutputStream)_request("doesValidationRuleWithNameExist", true);
                        // The ternary fills the static cache on first use and reuses it
                        // afterwards. Two threads racing here both call loadClass, and both store
                        // the same Class for the same loader.
                        out.write_value((java.io.Serializable)conData, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The name goes out as a String value typed with the cached String class,
                        // in the same order the servant side reads its parameters: connection data
                        // first, then the name.
                        out.write_value((java.io.Serializable)vrName, (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")));
                        
                        in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                        // _invoke sends the request and returns the reply stream. read_value
                        // decodes the Result typed by the cached class; a declared exception
                        // instead arrives as an ApplicationException, and a request that must be
                        // resent arrives as a RemarshalException.
                        return (com.torsanor.cmx.server.admin.Result)in.read_value((resultClass != null) ? resultClass : (resultClass = loadClass("com.torsanor.cmx.server.admin.Result")));
                    } catch(ApplicationException _exception) {
                        // The inner try covers reading the exception out of the reply, because
                        // decoding the exception stream can itself raise a CORBA SystemException.
                        try {
                            in = (org.omg.CORBA_2_3.portable.InputStream)_exception.getInputStream();
                            // The reply stream starts with the repository id of the thrown
                            // exception, and it must be read before the exception value that
                            // follows it.
                            String _exception_id = in.read_string();
                            // Each declared exception is matched by its id and then read as a
                            // value of the matching cached class, so the caller receives a typed
                            // ReposException or AccessException.
                            if (_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value((reposExceptionClass != null) ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            } else                    if (_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)in.read_value((accessExceptionClass != null) ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            } else {
                                // An id that matches neither declared exception is reported as
                                // UnexpectedException carrying that id, a RemoteException subclass
                                // that reaches the caller through rethrow.
                                throw new UnexpectedException(_exception_id);
                            }
                        } catch(SystemException _systemException) {
                            // Maps a CORBA failure while decoding the exception into the
                            // corresponding RemoteException.
                            throw Util.mapSystemException(_systemException);
                        }
                    } catch(SystemException _exception) {
                        // Maps a CORBA SystemException from the request or the reply into a
                        // RemoteException, so callers see RMI exceptions rather than CORBA ones.
                        throw Util.mapSystemException(_exception);
                    } catch(RemarshalException _exception) {
                        // RemarshalException means the request must be sent again, for example
                        // after the ORB forwards it elsewhere. The finally block still releases
                        // the reply before the loop rebuilds the request from the start.
                        continue;
                    } finally {
                        // Runs on return, throw and continue alike, so the reply stream is given
                        // back to the ORB on every path out of the remote branch.
                        _releaseReply(in);
                    }
                } else {
                    // Asks the ORB for the colocated servant of the expected interface type, using
                    // the cached AdminValidation class.
                    ServantObject so = _servant_preinvoke("doesValidationRuleWithNameExist", (adminValidationClass != null) ? adminValidationClass : (adminValidationClass = loadClass("com.torsanor.cmx.server.admin.reliability.AdminValidation")));
                    // A null ServantObject means the call cannot be made locally right now. The
                    // loop retries, and on the next pass Util.isLocal may send it over the remote
                    // path.
                    if (so == null) continue;
                    try {
                        // Only conData is copied to keep pass-by-value semantics. vrName is passed
                        // as is, because a String is immutable and sharing it cannot let the
                        // servant change the caller's value.
                        ConnectionData conData_copy = (ConnectionData)Util.copyObject(conData, _orb());
                        
                        com.torsanor.cmx.server.admin.Result _result =
                        ((AdminValidation)so.servant).doesValidationRuleWithNameExist(conData_copy, vrName);
                        // The result is copied too, so later changes the servant makes to its own
                        // Result object do not leak into the caller's copy.
                        return (com.torsanor.cmx.server.admin.Result)Util.copyObject(_result, _orb());
                    } catch(Throwable ex0) {
                        // The exception is copied as well, so the caller never holds the servant's
                        // own instance; the type tests below run on the copy.
                        Throwable ex = (Throwable)Util.copyObject(ex0, _orb());
                        if (ex instanceof ReposException) {
                            throw (com.torsanor.cmx.server.datalayer.repository.ReposException)ex;
                        }
                        if (ex instanceof AccessException) {
                            throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)ex;
                        }
                        // Any throwable that is not a declared exception is turned by
                        // Util.wrapException into its client-side RMI form before it leaves.
                        throw Util.wrapException(ex);
                    } finally {
                        // Pairs with _servant_preinvoke and runs on success and failure alike; it
                        // is skipped only when preinvoke returned null, because that path
                        // continues before entering this try.
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch(Throwable undeclared) {
            // Every exception from the loop passes through here unchanged, including the declared
            // ones, since rethrow neither wraps nor converts.
            throw rethrow(undeclared);
        }
    }
    
    
    /**
     * Persists changes in a validation rule.
     * 
     * @param conData
     *            : connection information
     * @param vrnew
     *            : validation rule to commit
     * @return : an instance of Result class
     * @throws ReposException
     * @throws AccessException
     */
    public Result commitValidationRule(ConnectionData conData, ReposValidationRule vrnew) throws ReposException, AccessException {
        // Same remote/local loop as the name check; only the second argument and its marshalling
        // class differ.
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    org.omg.CORBA_2_3.portable.InputStream in = null;
                    try {
                        org.omg.CORBA_2_3.portable.OutputStream out
                        = (org.omg.CORBA_2_3.portable.OutputStream)_request("commitValidationRule", true);
                        out.write_value((java.io.Serializable)conData, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The rule is written as a value with the cached ReposValidationRule
                        // class, the same cache field deleteValidationRule uses.
                        out.write_value((java.io.Serializable)vrnew, (validationRuleClass != null) ? validationRuleClass : (validationRuleClass = loadClass("com.torsanor.cmx.server.datalayer.repository.validation.ReposValidationRule")));
                        
                        in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                        return (com.torsanor.cmx.server.admin.Result)in.read_value((resultClass != null) ? resultClass : (resultClass = loadClass("com.torsanor.cmx.server.admin.Result")));
                    } catch(ApplicationException _exception) {
                        try {
                            in = (org.omg.CORBA_2_3.portable.InputStream)_exception.getInputStream();
                            String _exception_id = in.read_string();
                            if (_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value((reposExceptionClass != null) ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            } else                    if (_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)in.read_value((accessExceptionClass != null) ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            } else {
                                throw new UnexpectedException(_exception_id);
                            }
                        } catch(SystemException _systemException) {
                            throw Util.mapSystemException(_systemException);
                        }
                    } catch(SystemException _exception) {
                        throw Util.mapSystemException(_exception);
                    } catch(RemarshalException _exception) {
                        continue;
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    ServantObject so = _servant_preinvoke("commitValidationRule", (adminValidationClass != null) ? adminValidationClass : (adminValidationClass = loadClass("com.torsanor.cmx.server.admin.reliability.AdminValidation")));
                    if (so == null) continue;
                    try {
                        // Both arguments are copied in one call, so any object reachable from both
                        // conData and vrnew is still shared between the two copies, as it would be
                        // after remote marshalling.
                        Object[] copyobj = Util.copyObjects(new Object[] {conData, vrnew}, _orb());
                        ConnectionData conData_copy = (ConnectionData)copyobj[0];
                        ReposValidationRule vrnew_copy = (ReposValidationRule)copyobj[1];
                        
                        com.torsanor.cmx.server.admin.Result _result =
                        ((AdminValidation)so.servant).commitValidationRule(conData_copy, vrnew_copy);
                        // Copying the returned Result keeps local calls consistent with remote
                        // ones, where the caller always gets a fresh decoded object.
                        return (com.torsanor.cmx.server.admin.Result)Util.copyObject(_result, _orb());
                    } catch(Throwable ex0) {
                        Throwable ex = (Throwable)Util.copyObject(ex0, _orb());
                        if (ex instanceof ReposException) {
                            throw (com.torsanor.cmx.server.datalayer.repository.ReposException)ex;
                        }
                        if (ex instanceof AccessException) {
                            throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)ex;
                        }
                        throw Util.wrapException(ex);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch(Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    
    /**
     * Persists changes contained in a list of validation rules.
     * 
     * @param conData
     *            : connection information
     * @param vrsnew
     *            : list of validation rules to commit
     * @return : an instance of Result class
     * @throws ReposException
     * @throws AccessException
     * 
     * @see Result
     */
    public Result commitValidationRules(ConnectionData conData, java.util.List vrsnew) throws ReposException, AccessException {
        // Same loop as the single-rule commit, except for how the list argument is marshalled.
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    org.omg.CORBA_2_3.portable.InputStream in = null;
                    try {
                        org.omg.CORBA_2_3.portable.OutputStream out
                        = (org.omg.CORBA_2_3.portable.OutputStream)_request("commitValidationRules", true);
                        out.write_value((java.io.Serializable)conData, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The parameter's declared type is the java.util.List interface rather
                        // than a concrete value class, so it is written with
                        // Util.writeAbstractObject instead of write_value with a fixed class, and
                        // the object's runtime type decides its encoding.
                        Util.writeAbstractObject(out, vrsnew);
                        
                        in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                        return (com.torsanor.cmx.server.admin.Result)in.read_value((resultClass != null) ? resultClass : (resultClass = loadClass("com.torsanor.cmx.server.admin.Result")));
                    } catch(ApplicationException _exception) {
                        try {
                            in = (org.omg.CORBA_2_3.portable.InputStream)_exception.getInputStream();
                            String _exception_id = in.read_string();
                            if (_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value((reposExceptionClass != null) ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            } else                    if (_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)in.read_value((accessExceptionClass != null) ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            } else {
                                throw new UnexpectedException(_exception_id);
                            }
                        } catch(SystemException _systemException) {
                            throw Util.mapSystemException(_systemException);
                        }
                    } catch(SystemException _exception) {
                        throw Util.mapSystemException(_exception);
                    } catch(RemarshalException _exception) {
                        continue;
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    ServantObject so = _servant_preinvoke("commitValidationRules", (adminValidationClass != null) ? adminValidationClass : (adminValidationClass = loadClass("com.torsanor.cmx.server.admin.reliability.AdminValidation")));
                    if (so == null) continue;
                    try {
                        // The list is copied together with conData, so rules inside the list that
                        // share objects with the connection data keep that sharing in the copies.
                        Object[] copyobj = Util.copyObjects(new Object[] {conData, vrsnew}, _orb());
                        ConnectionData conData_copy = (ConnectionData)copyobj[0];
                        // The copy is a list with the same runtime type as the original, so the
                        // servant can change it without touching the caller's list.
                        java.util.List vrsnew_copy = (java.util.List)copyobj[1];
                        
                        com.torsanor.cmx.server.admin.Result _result =
                        ((AdminValidation)so.servant).commitValidationRules(conData_copy, vrsnew_copy);
                        return (com.torsanor.cmx.server.admin.Result)Util.copyObject(_result, _orb());
                    } catch(Throwable ex0) {
                        Throwable ex = (Throwable)Util.copyObject(ex0, _orb());
                        if (ex instanceof ReposException) {
                            throw (com.torsanor.cmx.server.datalayer.repository.ReposException)ex;
                        }
                        if (ex instanceof AccessException) {
                            throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)ex;
                        }
                        throw Util.wrapException(ex);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch(Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    
    /**
     * Removes the validation rule param.
     * 
     * @param conData
     *            : connection information
     * @param valRule
     *            : validation rule to remove
     * @return : the connection data returned by the server
     * @throws ReposException
     * @throws AccessException
     */
    public com.torsanor.cmx.server.datalayer.ConnectionData deleteValidationRule(com.torsanor.cmx.server.datalayer.ConnectionData conData, ReposValidationRule valRule) throws ReposException, AccessException {
        // Unlike the other operations, this one returns ConnectionData rather than Result, and its
        // reply is decoded and copied with that type.
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    org.omg.CORBA_2_3.portable.InputStream in = null;
                    try {
                        org.omg.CORBA_2_3.portable.OutputStream out
                        = (org.omg.CORBA_2_3.portable.OutputStream)_request("deleteValidationRule", true);
                        out.write_value((java.io.Serializable)conData, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        out.write_value((java.io.Serializable)valRule, (validationRuleClass != null) ? validationRuleClass : (validationRuleClass = loadClass("com.torsanor.cmx.server.datalayer.repository.validation.ReposValidationRule")));
                        
                        in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                        // The return value is read with the same cached ConnectionData class that
                        // marshalled the first argument, so the first call to any method fills a
                        // cache that this read reuses.
                        return (com.torsanor.cmx.server.datalayer.ConnectionData)in.read_value((connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    } catch(ApplicationException _exception) {
                        try {
                            in = (org.omg.CORBA_2_3.portable.InputStream)_exception.getInputStream();
                            String _exception_id = in.read_string();
                            if (_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value((reposExceptionClass != null) ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            } else                    if (_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)in.read_value((accessExceptionClass != null) ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            } else {
                                throw new UnexpectedException(_exception_id);
                            }
                        } catch(SystemException _systemException) {
                            throw Util.mapSystemException(_systemException);
                        }
                    } catch(SystemException _exception) {
                        throw Util.mapSystemException(_exception);
                    } catch(RemarshalException _exception) {
                        continue;
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    ServantObject so = _servant_preinvoke("deleteValidationRule", (adminValidationClass != null) ? adminValidationClass : (adminValidationClass = loadClass("com.torsanor.cmx.server.admin.reliability.AdminValidation")));
                    if (so == null) continue;
                    try {
                        // Both arguments are copied in one call, which keeps references shared
                        // between the connection data and the rule intact in the copies.
                        Object[] copyobj = Util.copyObjects(new Object[] {conData, valRule}, _orb());
                        ConnectionData conData_copy = (ConnectionData)copyobj[0];
                        ReposValidationRule valRule_copy = (ReposValidationRule)copyobj[1];
                        
                        com.torsanor.cmx.server.datalayer.ConnectionData _result =
                        ((AdminValidation)so.servant).deleteValidationRule(conData_copy, valRule_copy);
                        // The servant's returned ConnectionData is copied before it is returned,
                        // so the caller and the servant do not share one instance.
                        return (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(_result, _orb());
                    } catch(Throwable ex0) {
                        Throwable ex = (Throwable)Util.copyObject(ex0, _orb());
                        if (ex instanceof ReposException) {
                            throw (com.torsanor.cmx.server.datalayer.repository.ReposException)ex;
                        }
                        if (ex instanceof AccessException) {
                            throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)ex;
                        }
                        throw Util.wrapException(ex);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch(Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    
    /**
     * Gets the validation rules for a table.
     * 
     * @param conData
     *            : connection information
     * @param table
     *            : table whose validation rules are requested
     * @return : an instance of Result class
     * @throws ReposException
     * @throws AccessException
     * 
     * @see Result
     */
    public Result getValidationRules(ConnectionData conData, ReposTable table) throws ReposException, AccessException {
        // Same loop again; the table argument uses its own cached class and is copied like the
        // other value arguments.
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    org.omg.CORBA_2_3.portable.InputStream in = null;
                    try {
                        org.omg.CORBA_2_3.portable.OutputStream out
                        = (org.omg.CORBA_2_3.portable.OutputStream)_request("getValidationRules", true);
                        out.write_value((java.io.Serializable)conData, (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The table is marshalled as a value with the cached ReposTable class,
                        // which only this operation fills.
                        out.write_value((java.io.Serializable)table, (reposTableClass != null) ? reposTableClass : (reposTableClass = loadClass("com.torsanor.cmx.server.datalayer.repository.table.ReposTable")));
                        
                        in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                        return (com.torsanor.cmx.server.admin.Result)in.read_value((resultClass != null) ? resultClass : (resultClass = loadClass("com.torsanor.cmx.server.admin.Result")));
                    } catch(ApplicationException _exception) {
                        try {
                            in = (org.omg.CORBA_2_3.portable.InputStream)_exception.getInputStream();
                            String _exception_id = in.read_string();
                            if (_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value((reposExceptionClass != null) ? reposExceptionClass : (reposExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            } else                    if (_exception_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)in.read_value((accessExceptionClass != null) ? accessExceptionClass : (accessExceptionClass = loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            } else {
                                throw new UnexpectedException(_exception_id);
                            }
                        } catch(SystemException _systemException) {
                            throw Util.mapSystemException(_systemException);
                        }
                    } catch(SystemException _exception) {
                        throw Util.mapSystemException(_exception);
                    } catch(RemarshalException _exception) {
                        continue;
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    ServantObject so = _servant_preinvoke("getValidationRules", (adminValidationClass != null) ? adminValidationClass : (adminValidationClass = loadClass("com.torsanor.cmx.server.admin.reliability.AdminValidation")));
                    if (so == null) continue;
                    try {
                        // Copies the connection data and the table together before the direct
                        // servant call, as the other two-argument operations do.
                        Object[] copyobj = Util.copyObjects(new Object[] {conData, table}, _orb());
                        ConnectionData conData_copy = (ConnectionData)copyobj[0];
                        ReposTable table_copy = (ReposTable)copyobj[1];
                        
                        com.torsanor.cmx.server.admin.Result _result =
                        ((AdminValidation)so.servant).getValidationRules(conData_copy, table_copy);
                        // The Result built by the servant is copied so that the local path hands
                        // back the same kind of independent object as the remote path.
                        return (com.torsanor.cmx.server.admin.Result)Util.copyObject(_result, _orb());
                    } catch(Throwable ex0) {
                        Throwable ex = (Throwable)Util.copyObject(ex0, _orb());
                        if (ex instanceof ReposException) {
                            throw (com.torsanor.cmx.server.datalayer.repository.ReposException)ex;
                        }
                        if (ex instanceof AccessException) {
                            throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)ex;
                        }
                        throw Util.wrapException(ex);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch(Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Resolves a class by name for the lazy caches. A missing class becomes NoClassDefFoundError,
     * an Error that needs no throws clause, and it leaves the stub methods through rethrow
     * unchanged.
     */
    static Class loadClass(String className) {
        try {
            // Class.forName with one argument uses the class loader of this stub class, so every
            // listed type must be visible to that loader.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Only the message of the ClassNotFoundException is kept; the original exception is
            // not attached as the cause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    // Rethrows any throwable, including checked exceptions the interface does not declare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no check happens at run time. At the call
        // sites T is inferred as RuntimeException, which lets callers write throw rethrow(x)
        // without declaring checked exceptions, and the method never returns normally.
        throw (T) thrown;
    }
    
    // Type-specific variables:
    static Class connectionDataClass;
    /**
     * Filled only by the name check, the single operation with a String argument.
     */
    static Class stringClass;
    /**
     * Filled by the first read of a Result, on the remote path of every operation except
     * deleteValidationRule.
     */
    static Class resultClass;
    /**
     * Filled the first time a ReposException is decoded from a reply, in any operation.
     */
    static Class reposExceptionClass;
    /**
     * Filled the first time an AccessException is decoded from a reply, in any operation.
     */
    static Class accessExceptionClass;
    /**
     * Filled by the first local call, where it tells _servant_preinvoke which interface the
     * servant must implement.
     */
    static Class adminValidationClass;
    /**
     * Shared by commitValidationRule and deleteValidationRule, both of which send a single rule as
     * a value.
     */
    static Class validationRuleClass;
    /**
     * Used only by getValidationRules to marshal its table argument.
     */
    static Class reposTableClass;
}
