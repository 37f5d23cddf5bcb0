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

public class _AdminMerge_Stub extends Stub implements AdminMerge, Remote
{
    /**
     * Class objects are looked up by name on first use and cached. Two threads may both do the
     * lookup, which is harmless because both get the same Class.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$merge$MergeException;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$AdminMerge;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposPackage;
    static Class class$java$lang$String;
    static Class class$com$delos$cmx$server$admin$QueryResult;
    
    /**
     * Returns the count from the servant, either directly when it is in this JVM or through an
     * IIOP request. MergeException and AccessException reach the caller with their own types; ORB
     * failures reach it as RemoteException.
     */
    public long getUnmergedRecordCount(final ConnectionData connectionData, final ReposBaseObject reposBaseObject) throws MergeException, AccessException {
        try {
            while (true) {
                if (Util.isLocal(this)) {
                    // The expected type lets the ORB check that the colocated servant really
                    // implements AdminMerge before handing it out.
                    final ServantObject so = this._servant_preinvoke("getUnmergedRecordCount", (_AdminMerge_Stub.class$com$delos$cmx$server$admin$AdminMerge == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")) : _AdminMerge_Stub.class$com$delos$cmx$server$admin$AdminMerge);
                    if (so == null) {
                        // A null servant means the local dispatch could not be set up. The loop
                        // then tries again; if the object is no longer local, the call goes the
                        // remote way.
                        continue;
                    }
                    try {
                        final Object[] args = { connectionData, reposBaseObject };
                        // Arguments are copied before the servant sees them, so a colocated call
                        // keeps pass-by-value meaning: changes the servant makes are not seen by
                        // the caller, as with a remote call. Copying both together keeps any
                        // references between them intact.
                        final Object[] copier = Util.copyObjects(args, this._orb());
                        final ConnectionData copyConnectionData = (ConnectionData)copier[0];
                        final ReposBaseObject copyReposBaseObject = (ReposBaseObject)copier[1];
                        // A long result is a primitive and needs no copy, unlike the object
                        // results in the other methods.
                        final long result = ((AdminMerge)so.servant).getUnmergedRecordCount(copyConnectionData, copyReposBaseObject);
                        return result;
                    }
                    catch (Throwable ex) {
                        // The exception is copied for the same reason as the arguments. Only the
                        // two declared checked types are thrown as they are; anything else is
                        // wrapped as a RemoteException or runtime error by Util.wrapException.
                        final Throwable exCopy = (Throwable)Util.copyObject((Object)ex, this._orb());
                        if (exCopy instanceof MergeException) {
                            throw (MergeException)exCopy;
                        }
                        if (exCopy instanceof AccessException) {
                            throw (AccessException)exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    }
                    finally {
                        // Must run on every exit from the local path, including returns and
                        // throws, to balance _servant_preinvoke.
                        this._servant_postinvoke(so);
                    }
                }
                InputStream inputStream = null;
                try {
                    // The true flag asks for a reply, so _invoke blocks until the server answers.
                    final OutputStream outputStream = (OutputStream)this._request("getUnmergedRecordCount", true);
                    // Arguments must be written in the declared parameter order, and each is
                    // written with its expected class as a value type. A null is written as a null
                    // value.
                    outputStream.write_value((Serializable)connectionData, (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$ConnectionData == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : _AdminMerge_Stub.class$com$delos$cmx$server$datalayer$ConnectionData);
                    outputStream.write_value((Serializable)reposBaseObject, (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")) : _AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject);
                    inputStream = (InputStream)this._invoke(outputStream);
                    // A Java long travels as a CORBA longlong, so this read must match the
                    // server's write_longlong. A read_long here would read 32 bits and leave the
                    // reply stream out of step.
                    final long value = inputStream.read_longlong();
                    return value;
                }
                catch (ApplicationException ex) {
                    try {
                        inputStream = (InputStream)ex.getInputStream();
                        final String id = inputStream.read_string();
                        // The server marshals a user exception as its repository id followed by
                        // the value. The id strings must match the server's exactly; any other id
                        // ends up as UnexpectedException below.
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                            throw (MergeException)inputStream.read_value((_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$merge$MergeException == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")) : _AdminMerge_Stub.class$com$delos$cmx$server$datalayer$merge$MergeException);
                        }
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)inputStream.read_value((_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : _AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException);
                        }
                        // Thrown inside this try but not a SystemException, so it passes straight
                        // out to the outer handler.
                        throw new UnexpectedException(id);
                    }
                    catch (SystemException ex5) {
                        // A failure while unmarshalling the exception itself is turned into the
                        // matching RemoteException.
                        throw Util.mapSystemException(ex5);
                    }
                }
                catch (RemarshalException ex2) {
                    // A RemarshalException means the ORB wants the request sent again, for example
                    // after a forward to another object. The loop rebuilds the whole request from
                    // the start. The finally block still releases the reply first.
                    continue;
                }
                catch (SystemException ex3) {
                    // CORBA system exceptions become java.rmi RemoteException subclasses, so
                    // callers only see RMI types.
                    throw Util.mapSystemException(ex3);
                }
                finally {
                    // The reply stream is released on every path, including when inputStream is
                    // still null because _invoke failed.
                    this._releaseReply(inputStream);
                }
            }
        }
        catch (Throwable undeclared) {
            // passes checked remote exceptions on without declaring them
            throw rethrow$(undeclared);
        }
    }
    
    /**
     * Same protocol as getUnmergedRecordCount, but the Result comes back as a value type. In the
     * local case it is copied before it is returned.
     */
    public Result getAssignedUnmergedRecordsCount(final ConnectionData connectionData, final ReposPackage reposPackage) throws MergeException, AccessException {
        try {
            while (true) {
                if (Util.isLocal(this)) {
                    final ServantObject so = this._servant_preinvoke("getAssignedUnmergedRecordsCount", (_AdminMerge_Stub.class$com$delos$cmx$server$admin$AdminMerge == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")) : _AdminMerge_Stub.class$com$delos$cmx$server$admin$AdminMerge);
                    if (so == null) {
                        continue;
                    }
                    try {
                        final Object[] args = { connectionData, reposPackage };
                        final Object[] copier = Util.copyObjects(args, this._orb());
                        final ConnectionData copyConnectionData = (ConnectionData)copier[0];
                        final ReposPackage copyReposPackage = (ReposPackage)copier[1];
                        final Result result = ((AdminMerge)so.servant).getAssignedUnmergedRecordsCount(copyConnectionData, copyReposPackage);
                        // The result is copied so the caller does not share the servant's object,
                        // matching what a remote reply would deliver.
                        return (Result)Util.copyObject((Object)result, this._orb());
                    }
                    catch (Throwable ex) {
                        final Throwable exCopy = (Throwable)Util.copyObject((Object)ex, this._orb());
                        if (exCopy instanceof MergeException) {
                            throw (MergeException)exCopy;
                        }
                        if (exCopy instanceof AccessException) {
                            throw (AccessException)exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    }
                    finally {
                        this._servant_postinvoke(so);
                    }
                }
                InputStream inputStream = null;
                try {
                    final OutputStream outputStream = (OutputStream)this._request("getAssignedUnmergedRecordsCount", true);
                    outputStream.write_value((Serializable)connectionData, (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$ConnectionData == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : _AdminMerge_Stub.class$com$delos$cmx$server$datalayer$ConnectionData);
                    outputStream.write_value((Serializable)reposPackage, (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$table$ReposPackage == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")) : _AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$table$ReposPackage);
                    inputStream = (InputStream)this._invoke(outputStream);
                    // Read with the expected class so the ORB can check the value it unmarshals.
                    final Result value = (Result)inputStream.read_value((_AdminMerge_Stub.class$com$delos$cmx$server$admin$Result == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : _AdminMerge_Stub.class$com$delos$cmx$server$admin$Result);
                    return value;
                }
                catch (ApplicationException ex2) {
                    try {
                        inputStream = (InputStream)ex2.getInputStream();
                        final String id = inputStream.read_string();
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                            throw (MergeException)inputStream.read_value((_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$merge$MergeException == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")) : _AdminMerge_Stub.class$com$delos$cmx$server$datalayer$merge$MergeException);
                        }
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)inputStream.read_value((_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : _AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException);
                        }
                        throw new UnexpectedException(id);
                    }
                    catch (SystemException ex5) {
                        throw Util.mapSystemException(ex5);
                    }
                }
                catch (RemarshalException ex3) {
                    continue;
                }
                catch (SystemException ex4) {
                    throw Util.mapSystemException(ex4);
                }
                finally {
                    this._releaseReply(inputStream);
                }
            }
        }
        catch (Throwable undeclared) {
            // passes checked remote exceptions on without declaring them
            throw rethrow$(undeclared);
        }
    }
    
    /**
     * Sends s, n, n2 and b in that fixed order after the two value objects. The reply is a
     * QueryResult value, copied in the local case.
     */
    public QueryResult getMatchedRecords(final ConnectionData connectionData, final ReposPackage reposPackage, final String s, final int n, final int n2, final boolean b) throws MergeException, AccessException {
        try {
            while (true) {
                if (Util.isLocal(this)) {
                    // The operation name must match the skeleton's name exactly, overload suffix
                    // included, or the call reaches no method. The suffix lists the argument
                    // types, so changing this method's signature means changing the name here, on
                    // line 212 and on the server side.
                    final ServantObject so = this._servant_preinvoke("getMatchedRecords__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposPackage__CORBA_WStringValue__long__long__boolean", (_AdminMerge_Stub.class$com$delos$cmx$server$admin$AdminMerge == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge")) : _AdminMerge_Stub.class$com$delos$cmx$server$admin$AdminMerge);
                    if (so == null) {
                        continue;
                    }
                    try {
                        // Only the two value objects are copied; s is a String and n, n2 and b are
                        // primitives, so the servant cannot change anything the caller holds
                        // through them.
                        final Object[] args = { connectionData, reposPackage };
                        final Object[] copier = Util.copyObjects(args, this._orb());
                        final ConnectionData copyConnectionData = (ConnectionData)copier[0];
                        final ReposPackage copyReposPackage = (ReposPackage)copier[1];
                        final QueryResult result = ((AdminMerge)so.servant).getMatchedRecords(copyConnectionData, copyReposPackage, s, n, n2, b);
                        return (QueryResult)Util.copyObject((Object)result, this._orb());
                    }
                    catch (Throwable ex) {
                        final Throwable exCopy = (Throwable)Util.copyObject((Object)ex, this._orb());
                        if (exCopy instanceof MergeException) {
                            throw (MergeException)exCopy;
                        }
                        if (exCopy instanceof AccessException) {
                            throw (AccessException)exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    }
                    finally {
                        this._servant_postinvoke(so);
                    }
                }
                InputStream inputStream = null;
                try {
                    final OutputStream outputStream = (OutputStream)this._request("getMatchedRecords__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposPackage__CORBA_WStringValue__long__long__boolean", true);
                    outputStream.write_value((Serializable)connectionData, (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$ConnectionData == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : _AdminMerge_Stub.class$com$delos$cmx$server$datalayer$ConnectionData);
                    outputStream.write_value((Serializable)reposPackage, (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$table$ReposPackage == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")) : _AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$table$ReposPackage);
                    // s is sent as a boxed wide-string value, the CORBA_WStringValue in the
                    // operation name, so a null s can be sent.
                    outputStream.write_value((Serializable)s, (_AdminMerge_Stub.class$java$lang$String == null) ? (_AdminMerge_Stub.class$java$lang$String = class$("java.lang.String")) : _AdminMerge_Stub.class$java$lang$String);
                    // Java ints are written as CORBA long, which is 32 bits, so n and n2 keep
                    // their full range. The server reads them in this order, after s and before b.
                    outputStream.write_long(n);
                    outputStream.write_long(n2);
                    outputStream.write_boolean(b);
                    inputStream = (InputStream)this._invoke(outputStream);
                    // A null QueryResult sent by the server comes back as null here.
                    final QueryResult value = (QueryResult)inputStream.read_value((_AdminMerge_Stub.class$com$delos$cmx$server$admin$QueryResult == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$admin$QueryResult = class$("com.torsanor.cmx.server.admin.QueryResult")) : _AdminMerge_Stub.class$com$delos$cmx$server$admin$QueryResult);
                    return value;
                }
                catch (ApplicationException ex2) {
                    try {
                        inputStream = (InputStream)ex2.getInputStream();
                        final String id = inputStream.read_string();
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0")) {
                            throw (MergeException)inputStream.read_value((_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$merge$MergeException == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$merge$MergeException = class$("com.torsanor.cmx.server.datalayer.merge.MergeException")) : _AdminMerge_Stub.class$com$delos$cmx$server$datalayer$merge$MergeException);
                        }
                        if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException)inputStream.read_value((_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException == null) ? (_AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : _AdminMerge_Stub.class$com$delos$cmx$server$datalayer$repository$security$AccessException);
                        }
                        throw new UnexpectedException(id);
                    }
                    catch (SystemException ex5) {
                        throw Util.mapSystemException(ex5);
                    }
                }
                catch (RemarshalException ex3) {
                    continue;
                }
                catch (SystemException ex4) {
                    throw Util.mapSystemException(ex4);
                }
                finally {
                    this._releaseReply(inputStream);
                }
            }
        }
        catch (Throwable undeclared) {
            // passes checked remote exceptions on without declaring them
            throw rethrow$(undeclared);
        }
    }
}
