package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.merge.MergeException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;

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
 * RMI-IIOP client stub for {@link AdminMerge}.
 */
public class _AdminMerge_Stub extends Stub implements com.torsanor.cmx.server.admin.AdminMerge, Remote {
    /**
     * Class cache fields, filled on first use by name lookup; null means not yet loaded.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$datalayer$merge$MergeException;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$AdminMerge;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposPackage;
    static Class class$java$lang$String;
    static Class class$com$delos$cmx$server$admin$QueryResult;

    /**
     * Sends the connection data, the package, the int and the string in that order; the server
     * skeleton reads them in the same order, so the write sequence must not change.
     */
    public ConnectionData assignUnmergedRecords(ConnectionData connectionData, ReposPackage reposPackage, int i, java.lang.String string) throws MergeException, AccessException {
        try {
            // retried until the call completes; a remarshal request or a missing local servant starts over
            while (true) {
                if(!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        OutputStream out = (OutputStream)_request("assignUnmergedRecords",true);
                        // Class objects are looked up lazily by name and cached in the static
                        // fields; a race only repeats the lookup, since both threads store the
                        // same Class.
                        Class cl = class$com$delos$cmx$server$datalayer$ConnectionData;
                        if(cl == null) {
                            cl = class$("com.torsanor.cmx.server.datalayer.ConnectionData");
                            class$com$delos$cmx$server$datalayer$ConnectionData = cl;
                        }
                        out.write_value((Serializable)connectionData,cl);
                        cl = class$com$delos$cmx$server$datalayer$repository$table$ReposPackage;
                        if(cl == null) {
                            cl = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage");
                            class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = cl;
                        }
                        out.write_value((Serializable)reposPackage,cl);
                        // The int goes out as an IDL long, which is 32 bits, so every int value
                        // fits.
                        out.write_long(i);
                        cl = class$java$lang$String;
                        if(cl == null) {
                            cl = class$("java.lang.String");
                            class$java$lang$String = cl;
                        }
                        // The String is written as a value type, so a null string can be sent.
                        out.write_value(string,cl);
                        in = (InputStream)_invoke(out);
                        cl = class$com$delos$cmx$server$datalayer$ConnectionData;
                        if(cl == null) {
                            cl = class$("com.torsanor.cmx.server.datalayer.ConnectionData");
                            class$com$delos$cmx$server$datalayer$ConnectionData = cl;
                        }
                        // The reply body is a single ConnectionData value read with the matching
                        // class.
                        ConnectionData _result = (ConnectionData)in.read_value(cl);
                        return _result;
                    } catch(ApplicationException e) {
                        in = (InputStream)e.getInputStream();
                        // The reply carries the exception's repository id first; it picks which
                        // value type to read next. An id matching neither declared exception
                        // becomes an UnexpectedException.
                        String id = in.read_string();
                        // The id string must match the one the server writes for MergeException
                        // exactly, including the "MergeEx" name and version suffix.
                        if(id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                            Class cl = class$com$delos$cmx$server$datalayer$merge$MergeException;
                            if(cl == null) {
                                cl = class$("com.torsanor.cmx.server.datalayer.merge.MergeException");
                                class$com$delos$cmx$server$datalayer$merge$MergeException = cl;
                            }
                            throw (MergeException)in.read_value(cl);
                        }
                        // Likewise the exact id for AccessException; a mismatch would surface as
                        // UnexpectedException instead of the checked exception.
                        if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            Class cl = class$com$delos$cmx$server$datalayer$repository$security$AccessException;
                            if(cl == null) {
                                cl = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException");
                                class$com$delos$cmx$server$datalayer$repository$security$AccessException = cl;
                            }
                            throw (AccessException)in.read_value(cl);
                        }
                        throw new UnexpectedException(id);
                    } catch(RemarshalException e) {
                        // The ORB asked for the request to be sent again, for example after a
                        // location forward, so the loop rebuilds and resends it.
                        continue;
                    } catch(SystemException e) {
                        // CORBA system exceptions are turned into the matching java.rmi
                        // RemoteException type.
                        throw Util.mapSystemException(e);
                    } finally {
                        // Releases the reply stream on every exit; in is still null if the request
                        // failed before a reply arrived, and is then the ApplicationException's
                        // stream when that path was taken.
                        _releaseReply(in);
                    }
                } else {
                    // Local path: when the target lives in this JVM the call goes straight to the
                    // servant instead of over IIOP. If preinvoke returns null the loop goes round
                    // again and re-checks isLocal.
                    ServantObject so = _servant_preinvoke("assignUnmergedRecords",class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                    if(so != null) {
                        try {
                            // Arguments are copied through the ORB so the servant sees its own
                            // objects and cannot change the caller's, as pass-by-value over the
                            // wire would. The int and String are not copied: an int is a value and
                            // a String is immutable.
                            Object args[] = Util.copyObjects(new Object[]{
                                            connectionData
                                            ,reposPackage
                                            }
                                            ,_orb());
                            ConnectionData connectionDataCopy = (ConnectionData)args[0];
                            ReposPackage reposPackageCopy = (ReposPackage)args[1];
                            ConnectionData _result = ((com.torsanor.cmx.server.admin.AdminMerge)so.servant).assignUnmergedRecords(connectionDataCopy,reposPackageCopy,i,string);
                            // The result is copied back for the same reason, so the caller never
                            // shares an object with the servant.
                            return (ConnectionData)Util.copyObject(_result,_orb());
                        } catch(Throwable e) {
                            // The exception is copied too before being rethrown; only the two
                            // declared checked types pass through as they are, and anything else
                            // is wrapped.
                            e = (Throwable)Util.copyObject(e,_orb());
                            if(e instanceof MergeException) throw (MergeException)e;
                            if(e instanceof AccessException) throw (AccessException)e;
                            throw Util.wrapException(e);
                        } finally {
                            _servant_postinvoke(so);
                        }
                    }
                }
            }
        } catch(Throwable undeclared$) {
            // Any checked exception not declared by the method is passed through rethrow$ so it
            // can leave the method.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same call pattern as assignUnmergedRecords with two arguments; mi is marshalled as a
     * ReposBaseObject value after the connection data.
     */
    public ConnectionData clearAssignedUnmergedRecords(ConnectionData connectionData, ReposBaseObject mi) throws MergeException, AccessException {
        try {
            // retried until the call completes; a remarshal request or a missing local servant starts over
            while (true) {
                if(!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        OutputStream out = (OutputStream)_request("clearAssignedUnmergedRecords",true);
                        Class cl = class$com$delos$cmx$server$datalayer$ConnectionData;
                        if(cl == null) {
                            cl = class$("com.torsanor.cmx.server.datalayer.ConnectionData");
                            class$com$delos$cmx$server$datalayer$ConnectionData = cl;
                        }
                        out.write_value((Serializable)connectionData,cl);
                        cl = class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject;
                        if(cl == null) {
                            cl = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject");
                            class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = cl;
                        }
                        out.write_value((Serializable)mi,cl);
                        in = (InputStream)_invoke(out);
                        cl = class$com$delos$cmx$server$datalayer$ConnectionData;
                        if(cl == null) {
                            cl = class$("com.torsanor.cmx.server.datalayer.ConnectionData");
                            class$com$delos$cmx$server$datalayer$ConnectionData = cl;
                        }
                        ConnectionData _result = (ConnectionData)in.read_value(cl);
                        return _result;
                    } catch(ApplicationException e) {
                        in = (InputStream)e.getInputStream();
                        String id = in.read_string();
                        if(id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                            Class cl = class$com$delos$cmx$server$datalayer$merge$MergeException;
                            if(cl == null) {
                                cl = class$("com.torsanor.cmx.server.datalayer.merge.MergeException");
                                class$com$delos$cmx$server$datalayer$merge$MergeException = cl;
                            }
                            throw (MergeException)in.read_value(cl);
                        }
                        if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            Class cl = class$com$delos$cmx$server$datalayer$repository$security$AccessException;
                            if(cl == null) {
                                cl = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException");
                                class$com$delos$cmx$server$datalayer$repository$security$AccessException = cl;
                            }
                            throw (AccessException)in.read_value(cl);
                        }
                        throw new UnexpectedException(id);
                    } catch(RemarshalException e) {
                        continue;
                    } catch(SystemException e) {
                        throw Util.mapSystemException(e);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // Local path for clearAssignedUnmergedRecords; a null servant sends control
                    // back around the loop.
                    ServantObject so = _servant_preinvoke("clearAssignedUnmergedRecords",class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                    if(so != null) {
                        try {
                            // Both object arguments are copied so the servant cannot change the
                            // caller's instances.
                            Object args[] = Util.copyObjects(new Object[]{
                                            connectionData
                                            ,mi
                                            }
                                            ,_orb());
                            ConnectionData connectionDataCopy = (ConnectionData)args[0];
                            ReposBaseObject miCopy = (ReposBaseObject)args[1];
                            ConnectionData _result = ((com.torsanor.cmx.server.admin.AdminMerge)so.servant).clearAssignedUnmergedRecords(connectionDataCopy,miCopy);
                            return (ConnectionData)Util.copyObject(_result,_orb());
                        } catch(Throwable e) {
                            e = (Throwable)Util.copyObject(e,_orb());
                            if(e instanceof MergeException) throw (MergeException)e;
                            if(e instanceof AccessException) throw (AccessException)e;
                            throw Util.wrapException(e);
                        } finally {
                            _servant_postinvoke(so);
                        }
                    }
                }
            }
        } catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Arguments go out in the order connection data, package, i, i2, status; the server must read
     * them in the same order, and the reply is a QueryResult value.
     */
    public QueryResult getUnmergedRecords(ConnectionData connectionData, ReposPackage reposPackage, int i, int i2, boolean status) throws MergeException, AccessException {
        try {
            // retried until the call completes; a remarshal request or a missing local servant starts over
            while (true) {
                if(!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        OutputStream out = (OutputStream)_request("getUnmergedRecords",true);
                        Class cl = class$com$delos$cmx$server$datalayer$ConnectionData;
                        if(cl == null) {
                            cl = class$("com.torsanor.cmx.server.datalayer.ConnectionData");
                            class$com$delos$cmx$server$datalayer$ConnectionData = cl;
                        }
                        out.write_value((Serializable)connectionData,cl);
                        cl = class$com$delos$cmx$server$datalayer$repository$table$ReposPackage;
                        if(cl == null) {
                            cl = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage");
                            class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = cl;
                        }
                        out.write_value((Serializable)reposPackage,cl);
                        // Both ints are written as 32-bit IDL longs, and the flag as a one-byte
                        // IDL boolean.
                        out.write_long(i);
                        out.write_long(i2);
                        out.write_boolean(status);
                        in = (InputStream)_invoke(out);
                        cl = class$com$delos$cmx$server$admin$QueryResult;
                        if(cl == null) {
                            cl = class$("com.torsanor.cmx.server.admin.QueryResult");
                            class$com$delos$cmx$server$admin$QueryResult = cl;
                        }
                        QueryResult _result = (QueryResult)in.read_value(cl);
                        return _result;
                    } catch(ApplicationException e) {
                        in = (InputStream)e.getInputStream();
                        String id = in.read_string();
                        if(id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                            Class cl = class$com$delos$cmx$server$datalayer$merge$MergeException;
                            if(cl == null) {
                                cl = class$("com.torsanor.cmx.server.datalayer.merge.MergeException");
                                class$com$delos$cmx$server$datalayer$merge$MergeException = cl;
                            }
                            throw (MergeException)in.read_value(cl);
                        }
                        if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            Class cl = class$com$delos$cmx$server$datalayer$repository$security$AccessException;
                            if(cl == null) {
                                cl = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException");
                                class$com$delos$cmx$server$datalayer$repository$security$AccessException = cl;
                            }
                            throw (AccessException)in.read_value(cl);
                        }
                        throw new UnexpectedException(id);
                    } catch(RemarshalException e) {
                        continue;
                    } catch(SystemException e) {
                        throw Util.mapSystemException(e);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    ServantObject so = _servant_preinvoke("getUnmergedRecords",class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")));
                    if(so != null) {
                        try {
                            // Only the two object arguments need copying; the ints and the boolean
                            // are values.
                            Object args[] = Util.copyObjects(new Object[]{
                                            connectionData
                                            ,reposPackage
                                            }
                                            ,_orb());
                            ConnectionData connectionDataCopy = (ConnectionData)args[0];
                            ReposPackage reposPackageCopy = (ReposPackage)args[1];
                            QueryResult _result = ((com.torsanor.cmx.server.admin.AdminMerge)so.servant).getUnmergedRecords(connectionDataCopy,reposPackageCopy,i,i2,status);
                            // The QueryResult is copied before it goes back, so the caller and
                            // servant do not share it.
                            return (QueryResult)Util.copyObject(_result,_orb());
                        } catch(Throwable e) {
                            e = (Throwable)Util.copyObject(e,_orb());
                            if(e instanceof MergeException) throw (MergeException)e;
                            if(e instanceof AccessException) throw (AccessException)e;
                            throw Util.wrapException(e);
                        } finally {
                            _servant_postinvoke(so);
                        }
                    }
                }
            }
        } catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
