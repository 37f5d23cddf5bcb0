package com.torsanor.cmx.server.admin.physical;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;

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
 * Client-side stub for AdminSchema. Each method either marshals the call to a remote object or,
 * when the target lives in the same ORB, calls the servant directly while keeping pass-by-value
 * behaviour.
 */
public class _AdminSchema_Stub extends Stub implements AdminSchema, Remote {
    /**
     * Cache of Class objects passed to write_value and read_value and to _servant_preinvoke. They
     * are filled lazily by the ternaries in each method.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$physical$AdminSchema;
    static Class class$java$lang$String;
    static Class class$com$delos$cmx$server$datalayer$TableType;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;

    @Override
    public Result getTables(final ConnectionData param0, final TableType param1)
        throws ReposException, AccessException
    {
        try {
            // The loop only repeats on a remarshal or when the colocated servant disappears. Every
            // other path returns or throws.
            while (true) {
                // A remote target takes the marshalling path. A local one falls through to the
                // direct servant call below.
                if (!Util.isLocal(this)) {
                    try {
                        InputStream input = null;
                        try {
                            // The second argument asks for a reply. The server reads arguments in
                            // the same order they are written here, so the order of write_value
                            // calls must not change.
                            final OutputStream output = (OutputStream)_request("getTables", true);
                            // The Class fields are filled on first use by a null check and
                            // assignment. Concurrent first calls may each resolve the class, which
                            // leaves the same value.
                            output.write_value((Serializable) param0, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            output.write_value((Serializable) param1, (class$com$delos$cmx$server$datalayer$TableType != null) ? class$com$delos$cmx$server$datalayer$TableType : (class$com$delos$cmx$server$datalayer$TableType = class$("com.torsanor.cmx.server.datalayer.TableType")));
                            input = (InputStream)_invoke(output);
                            // The reply body is exactly one Result value. A null result arrives as
                            // a null value and is returned unchanged.
                            final java.lang.Object output2 = input.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                            return (Result)output2;
                        }
                        catch (final ApplicationException ex) {
                            // A declared remote exception arrives as its repository id followed by
                            // its value. The id must be read first to pick the class for
                            // read_value.
                            input = (InputStream)ex.getInputStream();
                            final String id = input.read_string();
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException)input.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException)input.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            }
                            // Any id not listed in the interface's throws clause becomes an
                            // UnexpectedException carrying that id. The method's contract never
                            // leaks an unknown type.
                            throw new UnexpectedException(id);
                        }
                        catch (final RemarshalException ex2) {
                            // retry the request
                            continue;
                        }
                        finally {
                            // Runs on every exit, including a retry or a failure before _invoke.
                            // In those cases input may still be null or may hold the exception
                            // stream.
                            this._releaseReply(input);
                        }
                    }
                    catch (final SystemException ex3) {
                        // CORBA system exceptions are turned into java.rmi exceptions, so callers
                        // only see RMI-style failures.
                        throw Util.mapSystemException(ex3);
                    }
                }
                // The expected type is passed so the ORB can check that the colocated servant
                // implements AdminSchema before handing it out.
                final ServantObject so = this._servant_preinvoke("getTables", (class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                // A null servant means the object can no longer be served in-process. The loop
                // starts over, and Util.isLocal is asked again, so the call may now go remote.
                if (so == null) {
                    continue;
                }
                try {
                    // Both arguments are copied in one call so that an object shared by them stays
                    // shared in the copies. The servant then can't mutate the caller's instances,
                    // just as over the wire.
                    final java.lang.Object[] copies = Util.copyObjects(new java.lang.Object[] { param0, param1 }, this._orb());
                    final ConnectionData param2 = (ConnectionData)copies[0];
                    final TableType param3 = (TableType)copies[1];
                    // The result is copied too, so caller and servant never share a mutable
                    // Result.
                    return (Result)Util.copyObject(((AdminSchema)so.servant).getTables(param2, param3), this._orb());
                }
                catch (final Throwable t) {
                    // The thrown object is copied before rethrow for the same isolation. Declared
                    // types keep their type; anything else is wrapped by Util.wrapException.
                    final java.lang.Object t2 = Util.copyObject(t, this._orb());
                    if (t2 instanceof ReposException) {
                        throw (ReposException)t2;
                    }
                    if (t2 instanceof AccessException) {
                        throw (AccessException)t2;
                    }
                    throw Util.wrapException((Throwable)t2);
                }
                finally {
                    // Must pair with every non-null _servant_preinvoke. It is reached on return,
                    // on throw, and on neither path when so was null.
                    this._servant_postinvoke(so);
                }
            }
        }
        catch (final Throwable undeclared$) {
            // remote exceptions are passed on without being declared
            throw rethrow$(undeclared$);
        }
    }
    
    /**
     * Same protocol as getTables, with DataAccessException added as a third declared remote
     * exception.
     */
    @Override
    public Result getTablesWithPrimaryAndUniqueKeyColumns(final ConnectionData param0, final TableType param1)
        throws ReposException, AccessException, DataAccessException
    {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    try {
                        InputStream input = null;
                        try {
                            final OutputStream output = (OutputStream)_request("getTablesWithPrimaryAndUniqueKeyColumns", true);
                            output.write_value((Serializable) param0, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            output.write_value((Serializable) param1, (class$com$delos$cmx$server$datalayer$TableType != null) ? class$com$delos$cmx$server$datalayer$TableType : (class$com$delos$cmx$server$datalayer$TableType = class$("com.torsanor.cmx.server.datalayer.TableType")));
                            input = (InputStream)_invoke(output);
                            final java.lang.Object output2 = input.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                            return (Result)output2;
                        }
                        catch (final ApplicationException ex) {
                            input = (InputStream)ex.getInputStream();
                            final String id = input.read_string();
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException)input.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException)input.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            }
                            // Only this method declares DataAccessException. Its id is checked
                            // here and in the local path below, and in neither of the other
                            // methods.
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                                throw (DataAccessException)input.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            }
                            throw new UnexpectedException(id);
                        }
                        catch (final RemarshalException ex2) {
                            // retry the request
                            continue;
                        }
                        finally {
                            this._releaseReply(input);
                        }
                    }
                    catch (final SystemException ex3) {
                        throw Util.mapSystemException(ex3);
                    }
                }
                final ServantObject so = this._servant_preinvoke("getTablesWithPrimaryAndUniqueKeyColumns", (class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                if (so == null) {
                    continue;
                }
                try {
                    final java.lang.Object[] copies = Util.copyObjects(new java.lang.Object[] { param0, param1 }, this._orb());
                    final ConnectionData param2 = (ConnectionData)copies[0];
                    final TableType param3 = (TableType)copies[1];
                    return (Result)Util.copyObject(((AdminSchema)so.servant).getTablesWithPrimaryAndUniqueKeyColumns(param2, param3), this._orb());
                }
                catch (final Throwable t) {
                    final java.lang.Object t2 = Util.copyObject(t, this._orb());
                    if (t2 instanceof ReposException) {
                        throw (ReposException)t2;
                    }
                    if (t2 instanceof AccessException) {
                        throw (AccessException)t2;
                    }
                    if (t2 instanceof DataAccessException) {
                        throw (DataAccessException)t2;
                    }
                    throw Util.wrapException((Throwable)t2);
                }
                finally {
                    this._servant_postinvoke(so);
                }
            }
        }
        catch (final Throwable undeclared$) {
            // remote exceptions are passed on without being declared
            throw rethrow$(undeclared$);
        }
    }
    
    /**
     * Same protocol as getTables, but the second argument is marshalled as a String value rather
     * than a TableType.
     */
    @Override
    public Result getTableByName(final ConnectionData param0, final String param1)
        throws ReposException, AccessException
    {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    try {
                        InputStream input = null;
                        try {
                            final OutputStream output = (OutputStream)_request("getTableByName", true);
                            output.write_value((Serializable) param0, (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // A null table name is written as a null value. Its handling is left
                            // to the servant.
                            output.write_value((Serializable) param1, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            input = (InputStream)_invoke(output);
                            final java.lang.Object output2 = input.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                            return (Result)output2;
                        }
                        catch (final ApplicationException ex) {
                            input = (InputStream)ex.getInputStream();
                            final String id = input.read_string();
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException)input.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (AccessException)input.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            }
                            throw new UnexpectedException(id);
                        }
                        catch (final RemarshalException ex2) {
                            // retry the request
                            continue;
                        }
                        finally {
                            this._releaseReply(input);
                        }
                    }
                    catch (final SystemException ex3) {
                        throw Util.mapSystemException(ex3);
                    }
                }
                final ServantObject so = this._servant_preinvoke("getTableByName", (class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                if (so == null) {
                    continue;
                }
                try {
                    // Only the ConnectionData is copied. The String goes to the servant as is,
                    // since it is immutable.
                    final ConnectionData param2 = (ConnectionData)Util.copyObject(param0, this._orb());
                    return (Result)Util.copyObject(((AdminSchema)so.servant).getTableByName(param2, param1), this._orb());
                }
                catch (final Throwable t) {
                    final java.lang.Object t2 = Util.copyObject(t, this._orb());
                    if (t2 instanceof ReposException) {
                        throw (ReposException)t2;
                    }
                    if (t2 instanceof AccessException) {
                        throw (AccessException)t2;
                    }
                    throw Util.wrapException((Throwable)t2);
                }
                finally {
                    this._servant_postinvoke(so);
                }
            }
        }
        catch (final Throwable undeclared$) {
            // remote exceptions are passed on without being declared
            throw rethrow$(undeclared$);
        }
    }
}
