/*
 * Acts as the client-side RMI-IIOP proxy for the AdminBatch2 remote interface. Each method either
 * marshals its arguments into a CORBA request for a remote object or, when the target lives in the
 * same ORB, calls the servant directly on copies of its arguments. Every method follows one
 * pattern inside an endless loop: ask Util.isLocal, take the remote or the local path, and go
 * round again only after a RemarshalException or when no local servant is available. A
 * SipException reply is rebuilt from the reply stream, other failures become RMI exceptions, and
 * sneakyThrow lets checked exceptions pass through methods that declare only SipException. The
 * Class objects used for marshalling are looked up by loadClass and cached in static fields that
 * every method shares.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Stub supplies _request, _invoke, _releaseReply, _orb and the servant pre- and post-invoke hooks
 * that each method relies on. Implementing AdminBatch2 lets callers use this proxy wherever the
 * interface is expected.
 */
public class _AdminBatch2_Stub extends Stub implements AdminBatch2, Remote {
    /**
     * Holds the single repository id this stub reports through _ids(). It names the remote
     * interface that the stub speaks for, and the ORB compares against it when checking or
     * narrowing the object's type.
     */
    private static final String[] _type_ids =
    { "RMI:com.torsanor.cmx.server.admin.AdminBatch2:0000000000000000" };
    
    /**
     * Returns the shared static array itself, not a copy, so every instance reports the same ids.
     */
    public String[] _ids () { return _type_ids; }
    
    /**
     * Deletes group logs by a list of ids, either over IIOP or through a local servant. Nothing is
     * returned, so success is simply a normal return.
     */
    public void deleteGroupLogs(final ConnectionData connectionData,
                                final List groupLogIds) throws com.quanotro.common.SipException {
        // Every throwable from either path lands in the outer catch, the declared SipException
        // included, and is rethrown unchanged by sneakyThrow.
        try {
            // Loops only to retry. A RemarshalException falls through its empty catch, and a null
            // servant on the local path continues. Both start a fresh attempt that checks locality
            // again.
            while (true) {
                // Util.isLocal is false when the target object lives outside this ORB, so the
                // request travels over IIOP. When it is true, the servant can be called in this
                // process.
                if (!Util.isLocal(this)) {
                    // Stays null on a successful call, because this void method never keeps the
                    // reply stream. It is set only when an ApplicationException hands back a
                    // stream, and the finally block releases whatever value it holds.
                    org.omg.CORBA_2_3.portable.InputStream in = null;
                    try {
                        try {
                            // The operation name carries the parameter types because AdminBatch2
                            // has two deleteGroupLogs overloads. This List overload and the String
                            // overload send different names, so the server can dispatch to the
                            // right one. The true flag asks for a reply, which is how server
                            // exceptions get back.
                            final org.omg.CORBA_2_3.portable.OutputStream out =
                                    (org.omg.CORBA_2_3.portable.OutputStream)
                                            _request("deleteGroupLogs__com_torsanor_cmx_server_datalayer_ConnectionData__java_util_List", true);
                            // ConnectionData is written as a valuetype of its cached class, so the
                            // server receives its serialized state rather than a reference to the
                            // caller's object. The class is loaded on first use and reused after
                            // that.
                            out.write_value((Serializable)connectionData,
                                            (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // writeAbstractObject sends the List as a value, or as an object
                            // reference if it is a stub or an exported remote object. It is needed
                            // because the declared parameter type is an interface, not a concrete
                            // value class.
                            Util.writeAbstractObject(out, groupLogIds);
                            // _invoke sends the request and waits for the reply. Its returned
                            // stream is dropped because a void operation has nothing to read.
                            _invoke(out);
                            return;
                        } catch (final ApplicationException ae) {
                            in = (org.omg.CORBA_2_3.portable.InputStream) ae.getInputStream();
                            // An ApplicationException stream begins with the repository id of the
                            // exception the server raised. The id must be read first so that the
                            // rest of the stream can be decoded as the right type.
                            final String id = in.read_string();
                            
                            // Only this id is mapped back to the declared SipException. The
                            // exception's state is then read from the stream as a value of the
                            // cached SipException class.
                            if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                                throw (com.quanotro.common.SipException)in.
                                read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
                            }
                            // Any other id is an exception the interface does not declare. It is
                            // reported as an UnexpectedException that carries the id as its
                            // message.
                            throw new UnexpectedException(id);
                        }
                    } catch (final RemarshalException re) {
                    } catch (final SystemException ex) {
                        // CORBA system exceptions, such as transport or marshalling failures, are
                        // mapped by Util to the matching RMI exception and thrown. The outer catch
                        // then passes that exception through unchanged.
                        throw Util.mapSystemException(ex);
                    } finally {
                        // Runs on success, failure and retry alike. It returns the reply stream to
                        // the ORB so that each attempt releases what it used.
                        _releaseReply(in);
                    }
                } else {
                    // Asks the ORB for a local servant that must implement AdminBatch2 for this
                    // operation name. It yields null when none can be used, for example after the
                    // object stops being local.
                    final ServantObject so = _servant_preinvoke("deleteGroupLogs__com_torsanor_cmx_server_datalayer_ConnectionData__java_util_List", adminBatch2Class != null ? adminBatch2Class : (adminBatch2Class = loadClass("com.torsanor.cmx.server.admin.AdminBatch2")));
                    // A null servant sends control back to the top of the loop. There locality is
                    // tested again, and the remote path may be taken this time.
                    if (so == null) {
                        continue;
                    }
                    try {
                        // copyObjects copies both arguments in one call. As with a real remote
                        // call, the servant cannot change the caller's objects, and objects shared
                        // by the two arguments stay shared among the copies.
                        final Object[] args = Util.copyObjects(new Object[] { connectionData, groupLogIds }, _orb());
                        // copyObjects returns Object values in the same order as the array, so
                        // index 0 is the connection data and index 1 the id list.
                        final ConnectionData copyOfConnectionData = (ConnectionData)args[0];
                        final List copyOfGroupLogIds = (List)args[1];
                        
                        ((AdminBatch2)so.servant).deleteGroupLogs(copyOfConnectionData, copyOfGroupLogIds);
                        // The finally block still runs before this return, so the post-invoke hook
                        // is never skipped on success.
                        return;
                    } catch (final Throwable ex) {
                        // The thrown exception is copied as well, so the caller receives an object
                        // detached from the servant side, just as a remote reply would give it.
                        final Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                        // A copied SipException is thrown as is, which matches the exception the
                        // remote path rebuilds from a reply.
                        if (exCopy instanceof com.quanotro.common.SipException) {
                            throw (com.quanotro.common.SipException)exCopy;
                        }
                        // Any other throwable is handed to Util.wrapException, which returns the
                        // client-side exception an RMI caller would see for it.
                        throw Util.wrapException(exCopy);
                    } finally {
                        // Pairs with the pre-invoke call above. It runs on every exit from the
                        // local path once a servant was obtained, whether by return or by throw.
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (final Throwable undeclared) {
            // Because of the unchecked generic cast inside the helper, UnexpectedException, mapped
            // RemoteExceptions and other checked throwables can leave this method although only
            // SipException is declared. The throw keyword is there only to satisfy the compiler,
            // because sneakyThrow never returns.
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * Deletes one job group, described by a data object, with no return value. It follows the same
     * remote and local pattern as deleteGroupLogs.
     */
    public void deleteJobGroup(final ConnectionData connectionData,
                               final ReposJobGroupDataObject deleteJobGroup) throws com.quanotro.common.SipException {
        // As in every method here, the outer catch rethrows each throwable unchanged, so callers
        // may see RemoteException subclasses that the signature does not list.
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    org.omg.CORBA_2_3.portable.InputStream in = null;
                    try {
                        try {
                            // There is only one deleteJobGroup, so the plain method name serves as
                            // the operation name. The server dispatches on exactly this string.
                            final org.omg.CORBA_2_3.portable.OutputStream out =
                                    (org.omg.CORBA_2_3.portable.OutputStream)
                                            _request("deleteJobGroup", true);
                            out.write_value((Serializable)connectionData,
                                            (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // The job group object goes through writeAbstractObject. Its declared
                            // type is treated as an abstract interface, so it travels as a value
                            // or as a reference depending on what the object is.
                            Util.writeAbstractObject(out, deleteJobGroup);
                            // The reply of a void operation carries no data, so the stream from
                            // _invoke is not kept and the finally block releases a null.
                            _invoke(out);
                            return;
                        } catch (final ApplicationException ae) {
                            in = (org.omg.CORBA_2_3.portable.InputStream) ae.getInputStream();
                            final String id = in.read_string();
                            
                            if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                                throw (com.quanotro.common.SipException)in.
                                read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
                            }
                            throw new UnexpectedException(id);
                        }
                    } catch (final RemarshalException re) {
                    } catch (final SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // The same cached AdminBatch2 class is passed for every operation, so a
                    // servant of another type is refused and null comes back.
                    final ServantObject so = _servant_preinvoke("deleteJobGroup", adminBatch2Class != null ? adminBatch2Class : (adminBatch2Class = loadClass("com.torsanor.cmx.server.admin.AdminBatch2")));
                    if (so == null) {
                        continue;
                    }
                    try {
                        // Both arguments are copied together before the servant sees them. A
                        // change the servant makes to the group object therefore does not reach
                        // the caller's instance.
                        final Object[] args = Util.copyObjects(new Object[] { connectionData, deleteJobGroup }, _orb());
                        final ConnectionData copyOfConnectionData = (ConnectionData)args[0];
                        // Casting back to ReposJobGroupDataObject restores the static type that
                        // the servant method needs. The cast cannot fail, because the copy keeps
                        // the original object's class.
                        final ReposJobGroupDataObject copyOfDeleteJobGroup = (ReposJobGroupDataObject)args[1];
                        
                        ((AdminBatch2)so.servant).deleteJobGroup(copyOfConnectionData, copyOfDeleteJobGroup);
                        return;
                    } catch (final Throwable ex) {
                        final Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                        if (exCopy instanceof com.quanotro.common.SipException) {
                            throw (com.quanotro.common.SipException)exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (final Throwable undeclared) {
            // As in the other methods, the catch-all here means even a declared SipException
            // passes through sneakyThrow on its way out.
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * Deletes job logs by a list of ids, with no return value.
     */
    public void deleteJobLogs(final ConnectionData connectionData,
                              final List jobLogIds) throws com.quanotro.common.SipException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    org.omg.CORBA_2_3.portable.InputStream in = null;
                    try {
                        try {
                            final org.omg.CORBA_2_3.portable.OutputStream out =
                                    (org.omg.CORBA_2_3.portable.OutputStream)
                                            _request("deleteJobLogs", true);
                            out.write_value((Serializable)connectionData,
                                            (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // The id list goes through writeAbstractObject, exactly as the group
                            // log ids do in the deleteGroupLogs overload that takes a List.
                            Util.writeAbstractObject(out, jobLogIds);
                            _invoke(out);
                            // Returning inside the inner try still runs the finally block, which
                            // releases the reply reference that is still null on this path.
                            return;
                        } catch (final ApplicationException ae) {
                            in = (org.omg.CORBA_2_3.portable.InputStream) ae.getInputStream();
                            final String id = in.read_string();
                            
                            if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                                throw (com.quanotro.common.SipException)in.
                                read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
                            }
                            throw new UnexpectedException(id);
                        }
                    } catch (final RemarshalException re) {
                    } catch (final SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // The operation name given to pre-invoke matches the one sent remotely, so
                    // both paths name the same operation.
                    final ServantObject so = _servant_preinvoke("deleteJobLogs", adminBatch2Class != null ? adminBatch2Class : (adminBatch2Class = loadClass("com.torsanor.cmx.server.admin.AdminBatch2")));
                    if (so == null) {
                        continue;
                    }
                    try {
                        // ConnectionData and the id list are copied together. The servant works on
                        // a detached list and may change it without affecting the caller.
                        final Object[] args = Util.copyObjects(new Object[] { connectionData, jobLogIds }, _orb());
                        final ConnectionData copyOfConnectionData = (ConnectionData)args[0];
                        final List copyOfJobLogIds = (List)args[1];
                        
                        ((AdminBatch2)so.servant).deleteJobLogs(copyOfConnectionData, copyOfJobLogIds);
                        return;
                    } catch (final Throwable ex) {
                        final Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                        if (exCopy instanceof com.quanotro.common.SipException) {
                            throw (com.quanotro.common.SipException)exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (final Throwable undeclared) {
            // A NoClassDefFoundError from loadClass also reaches this catch and is rethrown
            // unchanged.
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * Reads data for a collection of table names and returns it as a List. The remote path decodes
     * the reply, and the local path copies the servant's result.
     */
    public List selectTables(final ConnectionData connectionData,
                             final Collection tableNames) throws com.quanotro.common.SipException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    org.omg.CORBA_2_3.portable.InputStream in = null;
                    try {
                        try {
                            final org.omg.CORBA_2_3.portable.OutputStream out =
                                    (org.omg.CORBA_2_3.portable.OutputStream)
                                            _request("selectTables", true);
                            out.write_value((Serializable)connectionData,
                                            (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // The collection of names is written as an abstract interface, because
                            // Collection is an interface type with no fixed value class.
                            Util.writeAbstractObject(out, tableNames);
                            in = (org.omg.CORBA_2_3.portable.InputStream)
                            _invoke(out);
                            // Unlike the void methods, this one keeps the stream from _invoke and
                            // reads the result from it. read_abstract_interface first reads a flag
                            // that says whether a value or an object reference follows, and then
                            // decodes it as a List.
                            return (List)in.read_abstract_interface((listClass != null) ? listClass : (listClass = loadClass("java.util.List")));
                        } catch (final ApplicationException ae) {
                            in = (org.omg.CORBA_2_3.portable.InputStream) ae.getInputStream();
                            final String id = in.read_string();
                            
                            if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                                throw (com.quanotro.common.SipException)in.
                                read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
                            }
                            throw new UnexpectedException(id);
                        }
                    } catch (final RemarshalException re) {
                    } catch (final SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // If pre-invoke fails here, the loop runs again rather than returning an empty
                    // or null list.
                    final ServantObject so = _servant_preinvoke("selectTables", adminBatch2Class != null ? adminBatch2Class : (adminBatch2Class = loadClass("com.torsanor.cmx.server.admin.AdminBatch2")));
                    if (so == null) {
                        continue;
                    }
                    try {
                        // Both the connection data and the collection of table names are copied
                        // before the call.
                        final Object[] args = Util.copyObjects(new Object[] { connectionData, tableNames }, _orb());
                        final ConnectionData copyOfConnectionData = (ConnectionData)args[0];
                        final Collection copyOfTableNames = (Collection)args[1];
                        
                        // The servant receives only the copies, so it cannot see or change the
                        // caller's original collection.
                        final List result = ((AdminBatch2)so.servant).selectTables(copyOfConnectionData, copyOfTableNames);
                        // The result list is copied before it is returned. The caller gets a list
                        // detached from the servant, just as the remote path builds a fresh list
                        // from the reply.
                        return (List)Util.copyObject(result, _orb());
                    } catch (final Throwable ex) {
                        final Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                        if (exCopy instanceof com.quanotro.common.SipException) {
                            throw (com.quanotro.common.SipException)exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (final Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * Looks up one job group by name and returns its data object.
     */
    public ReposJobGroupDataObject readGroup(final ConnectionData connectionData,
                                             final String jobGroupName) throws com.quanotro.common.SipException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    org.omg.CORBA_2_3.portable.InputStream in = null;
                    try {
                        try {
                            final org.omg.CORBA_2_3.portable.OutputStream out =
                                    (org.omg.CORBA_2_3.portable.OutputStream)
                                            _request("readGroup", true);
                            out.write_value((Serializable)connectionData,
                                            (connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // The group name is written as a valuetype of java.lang.String. The
                            // overloaded methods spell this same encoding CORBA_WStringValue in
                            // their operation names.
                            out.write_value((Serializable)jobGroupName,
                                            (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")));
                            in = (org.omg.CORBA_2_3.portable.InputStream)
                            _invoke(out);
                            // The result is decoded as an abstract interface against the cached
                            // ReposJobGroupDataObject class, which mirrors how such objects are
                            // written by writeAbstractObject.
                            return (ReposJobGroupDataObject)in.read_abstract_interface((reposJobGroupDataObjectClass != null) ? reposJobGroupDataObjectClass : (reposJobGroupDataObjectClass = loadClass("com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject")));
                        } catch (final ApplicationException ae) {
                            in = (org.omg.CORBA_2_3.portable.InputStream) ae.getInputStream();
                            final String id = in.read_string();
                            
                            if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                                throw (com.quanotro.common.SipException)in.
                                read_value((sipExceptionClass != null) ? sipExceptionClass : (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
                            }
                            throw new UnexpectedException(id);
                        }
                    } catch (final RemarshalException re) {
                    } catch (final SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // As in the other methods, readGroup is a plain operation name here because
                    // the method has no overload.
                    final ServantObject so = _servant_preinvoke("readGroup", adminBatch2Class != null ? adminBatch2Class : (adminBatch2Class = loadClass("com.torsanor.cmx.server.admin.AdminBatch2")));
                    if (so == null) {
                        continue;
                    }
                    try {
                        // Only ConnectionData is copied. The name is a String, which is immutable,
                        // so handing the servant the caller's instance cannot let either side
                        // change it.
                        final ConnectionData copyOfConnectionData = (ConnectionData)Util.copyObject(connectionData, _orb());
                        
                        // jobGroupName goes to the servant uncopied, unlike the connection data
                        // copied just above.
                        final ReposJobGroupDataObject result = ((AdminBatch2)so.servant).readGroup(copyOfConnectionData, jobGroupName);
                        // The returned group object is copied. Later changes by the caller
                        // therefore do not touch any object the servant kept.
                        return (ReposJobGroupDataObject)Util.copyObject(result, _orb());
                    } catch (final Throwable ex) {
                        final Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                        if (exCopy instanceof com.quanotro.common.SipException) {
                            throw (com.quanotro.common.SipException)exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (final Throwable undeclared) {
            // A ClassCastException from a mismatched result cast would also leave through this
            // catch unchanged.
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * The String overload of deleteGroupLogs deletes the logs selected by a job name instead of by
     * a list of ids.
     */
    public void deleteGroupLogs(ConnectionData connectionData, String jobName) throws SipException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            // The CORBA_WStringValue suffix names the String parameter in IDL
                            // terms. It keeps this operation apart from the List overload, whose
                            // name ends in java_util_List.
                            OutputStream out = (OutputStream) _request("deleteGroupLogs__com_torsanor_cmx_server_datalayer_ConnectionData__CORBA_WStringValue", true);
                            out.write_value((Serializable) connectionData,(connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // The name goes as a String valuetype after the connection data, in
                            // the order the server reads the parameters.
                            out.write_value((Serializable) jobName,(stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")));
                            // Nothing is read back after _invoke, because the operation returns
                            // void.
                            _invoke(out);
                            return;
                        } catch (ApplicationException ae) {
                            in = (InputStream) ae.getInputStream();
                            String id = in.read_string();
                            
                            if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                                throw (SipException) in.read_value((sipExceptionClass != null) ? sipExceptionClass: (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
                            }
                            throw new UnexpectedException(id);
                        }
                    } catch (final RemarshalException re) {
                    } catch (SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // Pre-invoke takes the same suffixed name as the request, so the local and
                    // remote paths select the same overload.
                    ServantObject so = _servant_preinvoke("deleteGroupLogs__com_torsanor_cmx_server_datalayer_ConnectionData__CORBA_WStringValue", adminBatch2Class != null ? adminBatch2Class : (adminBatch2Class = loadClass("com.torsanor.cmx.server.admin.AdminBatch2")));
                    if (so == null) {
                        continue;
                    }
                    try {
                        // Only the connection data needs copying. jobName is an immutable String
                        // and is passed through as is.
                        ConnectionData copyOfConnectionData = (ConnectionData) Util.copyObject(connectionData, _orb());
                        ((AdminBatch2) so.servant).deleteGroupLogs(copyOfConnectionData, jobName);
                        return;
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof SipException) {
                            throw (SipException) exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // As everywhere in this class, the declared SipException also passes through this
            // catch and is rethrown unchanged.
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * Returns the job logs that belong to one named group, without paging.
     */
    public List selectJobLogsByGroup(final ConnectionData connectionData,
                                     final String jobGroupName) throws com.quanotro.common.SipException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            // The operation name carries both parameter types, because another
                            // selectJobLogsByGroup overload takes two extra int indices.
                            OutputStream out = (OutputStream) _request("selectJobLogsByGroup__com_torsanor_cmx_server_datalayer_ConnectionData__CORBA_WStringValue", true);
                            out.write_value((Serializable) connectionData,(connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            out.write_value((Serializable) jobGroupName,(stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")));
                            in = (InputStream) _invoke(out);
                            // The result is read as an abstract interface and cast to List. A
                            // ClassCastException here would reach the outer catch like any other
                            // throwable.
                            return (List)in.read_abstract_interface((listClass != null) ? listClass : (listClass = loadClass("java.util.List")));
                        } catch (final ApplicationException ae) {
                            in = (InputStream) ae.getInputStream();
                            String id = in.read_string();
                            
                            if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                                throw (SipException) in.read_value((sipExceptionClass != null) ? sipExceptionClass: (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
                            }
                            throw new UnexpectedException(id);
                        }
                    } catch (final RemarshalException re) {
                    } catch (final SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // The local servant is looked up under the same suffixed name as the remote
                    // request.
                    ServantObject so = _servant_preinvoke("selectJobLogsByGroup__com_torsanor_cmx_server_datalayer_ConnectionData__CORBA_WStringValue", adminBatch2Class != null ? adminBatch2Class : (adminBatch2Class = loadClass("com.torsanor.cmx.server.admin.AdminBatch2")));
                    if (so == null) {
                        continue;
                    }
                    try {
                        // Only the connection data is copied. The group name String is passed
                        // through unchanged.
                        ConnectionData copyOfConnectionData = (ConnectionData) Util.copyObject(connectionData, _orb());
                        
                        List result = ((AdminBatch2) so.servant).selectJobLogsByGroup(copyOfConnectionData, jobGroupName);
                        // The copy of the servant's list isolates the caller from any state the
                        // servant holds.
                        return (List) Util.copyObject(result, _orb());
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof SipException) {
                            throw (SipException) exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // Every exception from either path passes through this catch unchanged.
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * The paged form of selectJobLogsByGroup passes two int bounds along with the group name.
     */
    public List selectJobLogsByGroup(ConnectionData connectionData, String jobGroupName, int firstIndex, int lastIndex) throws com.quanotro.common.SipException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            // The __long__long suffix refers to IDL long, the 32-bit type that
                            // Java int maps to. It separates this overload from the two-argument
                            // form.
                            OutputStream out = (OutputStream) _request("selectJobLogsByGroup__com_torsanor_cmx_server_datalayer_ConnectionData__CORBA_WStringValue__long__long", true);
                            out.write_value((Serializable) connectionData,(connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            out.write_value((Serializable) jobGroupName,(stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")));
                            // The bounds are written as plain 32-bit integers after the name,
                            // first then last. The server reads them in the same order, so
                            // firstIndex 0 and lastIndex 49 arrive as 0 followed by 49.
                            out.write_long(firstIndex);
                            // Swapping these two writes would silently swap the bounds the server
                            // receives, because nothing else labels them.
                            out.write_long(lastIndex);
                            in = (InputStream) _invoke(out);
                            // A List is read back just as in the unpaged form. What range it
                            // covers depends on how the servant treats the two bounds.
                            return (List)in.read_abstract_interface((listClass != null) ? listClass : (listClass = loadClass("java.util.List")));
                        } catch (final ApplicationException ae) {
                            in = (InputStream) ae.getInputStream();
                            String id = in.read_string();
                            
                            if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                                throw (SipException) in.read_value((sipExceptionClass != null) ? sipExceptionClass: (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
                            }
                            throw new UnexpectedException(id);
                        }
                    } catch (final RemarshalException re) {
                    } catch (final SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // The pre-invoke name includes the __long__long suffix, matching the remote
                    // request exactly.
                    ServantObject so = _servant_preinvoke("selectJobLogsByGroup__com_torsanor_cmx_server_datalayer_ConnectionData__CORBA_WStringValue__long__long", adminBatch2Class != null ? adminBatch2Class : (adminBatch2Class = loadClass("com.torsanor.cmx.server.admin.AdminBatch2")));
                    if (so == null) {
                        continue;
                    }
                    try {
                        // Only the connection data goes through copyObject. The ints are
                        // primitives and the name is immutable, so none of them needs copying.
                        ConnectionData copyOfConnectionData = (ConnectionData) Util.copyObject(connectionData, _orb());
                        
                        // The bounds go to the servant unchanged, so both paths pass the same
                        // numbers.
                        List result = ((AdminBatch2) so.servant).selectJobLogsByGroup(copyOfConnectionData, jobGroupName, firstIndex, lastIndex);
                        // The returned page is copied before it reaches the caller.
                        return (List) Util.copyObject(result, _orb());
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof SipException) {
                            throw (SipException) exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // The same catch-all rethrow applies to this overload too.
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * Returns group logs for one job name, limited by a count the caller gives as a boxed Integer.
     */
    public List selectGroupLogs(ConnectionData connectionData, String jobName, Integer lastLogCount) throws com.quanotro.common.SipException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            // This is the first of three selectGroupLogs overloads. The
                            // java_lang_Integer suffix sets it apart from the five-argument and
                            // Collection forms.
                            OutputStream out = (OutputStream) _request("selectGroupLogs__com_torsanor_cmx_server_datalayer_ConnectionData__CORBA_WStringValue__java_lang_Integer", true);
                            out.write_value((Serializable) connectionData,(connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            out.write_value((Serializable) jobName,(stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")));
                            // lastLogCount is written as a java.lang.Integer valuetype, unlike the
                            // int indices elsewhere that go as raw longs, so its boxed form is
                            // kept on the wire.
                            out.write_value((Serializable) lastLogCount,(integerClass != null) ? integerClass : (integerClass = loadClass("java.lang.Integer")));
                            in = (InputStream) _invoke(out);
                            // The result list is read back through read_abstract_interface with
                            // the cached List class.
                            return (List)in.read_abstract_interface((listClass != null) ? listClass : (listClass = loadClass("java.util.List")));
                        } catch (final ApplicationException ae) {
                            in = (InputStream) ae.getInputStream();
                            String id = in.read_string();
                            
                            if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                                throw (SipException) in.read_value((sipExceptionClass != null) ? sipExceptionClass: (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
                            }
                            throw new UnexpectedException(id);
                        }
                    } catch (final RemarshalException re) {
                    } catch (final SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // The local servant is found under the same three-part suffix used for the
                    // request.
                    ServantObject so = _servant_preinvoke("selectGroupLogs__com_torsanor_cmx_server_datalayer_ConnectionData__CORBA_WStringValue__java_lang_Integer", adminBatch2Class != null ? adminBatch2Class : (adminBatch2Class = loadClass("com.torsanor.cmx.server.admin.AdminBatch2")));
                    if (so == null) {
                        continue;
                    }
                    try {
                        // jobName and lastLogCount are both immutable, so only ConnectionData is
                        // copied before the call.
                        ConnectionData copyOfConnectionData = (ConnectionData) Util.copyObject(connectionData, _orb());
                        
                        List result = ((AdminBatch2) so.servant).selectGroupLogs(copyOfConnectionData, jobName, lastLogCount);
                        // The servant's list is copied, so the caller never shares it with
                        // server-side state.
                        return (List) Util.copyObject(result, _orb());
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof SipException) {
                            throw (SipException) exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // Errors from both paths leave through this single rethrow.
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * This form combines the log count limit with the same first and last indices that the paged
     * selectJobLogsByGroup uses.
     */
    public List selectGroupLogs(ConnectionData connectionData, String jobName, Integer lastLogCount, int firstIndex, int lastIndex) throws com.quanotro.common.SipException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            // The suffix lists all five parameter types, which is needed to tell
                            // this overload from the three-argument one.
                            OutputStream out = (OutputStream) _request("selectGroupLogs__com_torsanor_cmx_server_datalayer_ConnectionData__CORBA_WStringValue__java_lang_Integer__long__long", true);
                            out.write_value((Serializable) connectionData,(connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            out.write_value((Serializable) jobName,(stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")));
                            // The boxed count goes as a value before the two raw ints, and the
                            // server must read them in this same order.
                            out.write_value((Serializable) lastLogCount,(integerClass != null) ? integerClass : (integerClass = loadClass("java.lang.Integer")));
                            out.write_long(firstIndex);
                            // lastIndex is the final field of the request, written as a 32-bit IDL
                            // long.
                            out.write_long(lastIndex);
                            in = (InputStream) _invoke(out);
                            // The reply is decoded as a List exactly as in the shorter overload.
                            return (List)in.read_abstract_interface((listClass != null) ? listClass : (listClass = loadClass("java.util.List")));
                        } catch (final ApplicationException ae) {
                            in = (InputStream) ae.getInputStream();
                            String id = in.read_string();
                            
                            if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                                throw (SipException) in.read_value((sipExceptionClass != null) ? sipExceptionClass: (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
                            }
                            throw new UnexpectedException(id);
                        }
                    } catch (final RemarshalException re) {
                    } catch (final SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // Pre-invoke is given the five-type suffix so that the local path calls this
                    // overload and not another one.
                    ServantObject so = _servant_preinvoke("selectGroupLogs__com_torsanor_cmx_server_datalayer_ConnectionData__CORBA_WStringValue__java_lang_Integer__long__long", adminBatch2Class != null ? adminBatch2Class : (adminBatch2Class = loadClass("com.torsanor.cmx.server.admin.AdminBatch2")));
                    if (so == null) {
                        continue;
                    }
                    try {
                        // Only ConnectionData is copied. The String, the Integer and the two ints
                        // reach the servant unchanged.
                        ConnectionData copyOfConnectionData = (ConnectionData) Util.copyObject(connectionData, _orb());
                        
                        // All five arguments go to the servant in the order the method declares
                        // them.
                        List result = ((AdminBatch2) so.servant).selectGroupLogs(copyOfConnectionData, jobName, lastLogCount, firstIndex, lastIndex);
                        // The copy of the servant's result keeps the caller detached from it.
                        return (List) Util.copyObject(result, _orb());
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof SipException) {
                            throw (SipException) exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // Exceptions from this overload leave unchanged through sneakyThrow, like all the
            // others.
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * Saves a job group and returns the group object as the server holds it after the save.
     */
    public ReposJobGroupDataObject saveGroup(ConnectionData connectionData, ReposJobGroupDataObject saveJobGroup) throws SipException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            // saveGroup has no overload, so its operation name is the bare method
                            // name.
                            OutputStream out = (OutputStream) _request("saveGroup", true);
                            out.write_value((Serializable) connectionData,(connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // The group to save is written as an abstract interface, the same way
                            // deleteJobGroup sends its group.
                            Util.writeAbstractObject(out, saveJobGroup);
                            in = (InputStream) _invoke(out);
                            // The saved group is decoded from the reply as a new object. Both
                            // paths give the caller an object other than the one passed in, so
                            // server-side changes can be seen only through the return value.
                            return (ReposJobGroupDataObject)in.read_abstract_interface((reposJobGroupDataObjectClass != null) ? reposJobGroupDataObjectClass : (reposJobGroupDataObjectClass = loadClass("com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject")));
                        } catch (final ApplicationException ae) {
                            in = (InputStream) ae.getInputStream();
                            String id = in.read_string();
                            
                            if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                                throw (SipException) in.read_value((sipExceptionClass != null) ? sipExceptionClass: (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
                            }
                            throw new UnexpectedException(id);
                        }
                    } catch (final RemarshalException re) {
                    } catch (final SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // A null servant sends the call round the loop again, where it may go remote.
                    ServantObject so = _servant_preinvoke("saveGroup", adminBatch2Class != null ? adminBatch2Class : (adminBatch2Class = loadClass("com.torsanor.cmx.server.admin.AdminBatch2")));
                    if (so == null) {
                        continue;
                    }
                    try {
                        // Both arguments are copied together, so the servant can update the group
                        // object without touching the caller's instance.
                        Object[] args = Util.copyObjects(new Object[] { connectionData, saveJobGroup }, _orb());
                        ConnectionData copyOfConnectionData = (ConnectionData) args[0];
                        ReposJobGroupDataObject copyOfSaveJobGroup = (ReposJobGroupDataObject) args[1];
                        
                        ReposJobGroupDataObject result = ((AdminBatch2) so.servant).saveGroup(copyOfConnectionData, copyOfSaveJobGroup);
                        // The servant's result is copied as well, which matches the remote path,
                        // where the result is a freshly decoded object.
                        return (ReposJobGroupDataObject) Util.copyObject(result, _orb());
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof SipException) {
                            throw (SipException) exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // Remote or local, every failure reaches the caller through this rethrow.
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * Starts a job group run with a parameter map and returns a String from the server.
     */
    public String executeGroupAsync(ConnectionData connectionData, String execJobGroup, Map params) throws SipException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            OutputStream out = (OutputStream) _request("executeGroupAsync", true);
                            out.write_value((Serializable) connectionData,(connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // The group name is sent as a String valuetype between the connection
                            // data and the map.
                            out.write_value((Serializable) execJobGroup,(stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")));
                            // The parameter map is written as an abstract interface, because Map
                            // is an interface type.
                            Util.writeAbstractObject(out, params);
                            in = (InputStream) _invoke(out);
                            // The result is read with read_value as a String valuetype, not with
                            // read_abstract_interface, because String maps to a concrete value
                            // type.
                            return (String)in.read_value((stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")));
                        } catch (final ApplicationException ae) {
                            in = (InputStream) ae.getInputStream();
                            String id = in.read_string();
                            
                            if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                                throw (SipException) in.read_value((sipExceptionClass != null) ? sipExceptionClass: (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
                            }
                            throw new UnexpectedException(id);
                        }
                    } catch (final RemarshalException re) {
                    } catch (final SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // The local path is taken only when pre-invoke finds a matching servant.
                    ServantObject so = _servant_preinvoke("executeGroupAsync", adminBatch2Class != null ? adminBatch2Class : (adminBatch2Class = loadClass("com.torsanor.cmx.server.admin.AdminBatch2")));
                    if (so == null) {
                        continue;
                    }
                    try {
                        // ConnectionData and params are copied together. The servant may change
                        // its copy of the map without the caller seeing it.
                        Object[] args = Util.copyObjects(new Object[] { connectionData, params }, _orb());
                        ConnectionData copyOfConnectionData = (ConnectionData) args[0];
                        // The cast restores the Map type on the copied parameters.
                        Map copyOfParams = (Map) args[1];
                        
                        // execJobGroup goes through uncopied, being an immutable String.
                        String result = ((AdminBatch2) so.servant).executeGroupAsync(copyOfConnectionData, execJobGroup, copyOfParams);
                        // The String result is returned without a copy, unlike the List and object
                        // results of other methods, since a String cannot be changed.
                        return result;
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof SipException) {
                            throw (SipException) exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // The same catch-all rethrow closes this method as every other.
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * Returns the job groups of one MrmJobGroup.Type.
     */
    public List selectGroups(ConnectionData connectionData, MrmJobGroup.Type type) throws com.quanotro.common.SipException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            // selectGroups has no overload, so there is no suffix in the operation
                            // name.
                            OutputStream out = (OutputStream) _request("selectGroups", true);
                            out.write_value((Serializable) connectionData,(connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // The type argument is written as a valuetype of the nested Type
                            // class, so its value reaches the server as serialized state.
                            out.write_value((Serializable) type,(mrmJobGroupTypeClass != null) ? mrmJobGroupTypeClass : (mrmJobGroupTypeClass = loadClass("com.quanotro.mrm.repository.beans.schema.MrmJobGroup$Type")));
                            in = (InputStream) _invoke(out);
                            // The group list comes back as an abstract interface and is cast to
                            // List.
                            return (List)in.read_abstract_interface((listClass != null) ? listClass : (listClass = loadClass("java.util.List")));
                        } catch (final ApplicationException ae) {
                            in = (InputStream) ae.getInputStream();
                            String id = in.read_string();
                            
                            if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                                throw (SipException) in.read_value((sipExceptionClass != null) ? sipExceptionClass: (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
                            }
                            throw new UnexpectedException(id);
                        }
                    } catch (final RemarshalException re) {
                    } catch (final SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // When no servant is available, the loop repeats rather than failing.
                    ServantObject so = _servant_preinvoke("selectGroups", adminBatch2Class != null ? adminBatch2Class : (adminBatch2Class = loadClass("com.torsanor.cmx.server.admin.AdminBatch2")));
                    if (so == null) {
                        continue;
                    }
                    try {
                        // The Type argument is copied together with ConnectionData, whereas the
                        // String arguments elsewhere are passed uncopied.
                        Object[] args = Util.copyObjects(new Object[] { connectionData, type }, _orb());
                        ConnectionData copyOfConnectionData = (ConnectionData) args[0];
                        // The copy is cast back to MrmJobGroup.Type before being handed to the
                        // servant.
                        MrmJobGroup.Type copyOfType = (MrmJobGroup.Type) args[1];
                        
                        List result = ((AdminBatch2) so.servant).selectGroups(copyOfConnectionData, copyOfType);
                        // The servant's list is copied before it returns to the caller.
                        return (List) Util.copyObject(result, _orb());
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof SipException) {
                            throw (SipException) exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // All failures are rethrown unchanged here.
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * Returns the control details of one named job group as a BatchGroupControlDTO.
     */
    public BatchGroupControlDTO getGroupControlDetails(ConnectionData connectionData, String jobGroupName) throws com.quanotro.common.SipException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            OutputStream out = (OutputStream) _request("getGroupControlDetails", true);
                            out.write_value((Serializable) connectionData,(connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            out.write_value((Serializable) jobGroupName,(stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")));
                            in = (InputStream) _invoke(out);
                            // The DTO is read with read_value against its concrete class rather
                            // than through read_abstract_interface, because the declared return
                            // type is a class, not an interface.
                            return (BatchGroupControlDTO)in.read_value((batchGroupControlDtoClass != null) ? batchGroupControlDtoClass : (batchGroupControlDtoClass = loadClass("com.torsanor.cmx.server.admin.BatchGroupControlDTO")));
                        } catch (final ApplicationException ae) {
                            in = (InputStream) ae.getInputStream();
                            String id = in.read_string();
                            
                            if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                                throw (SipException) in.read_value((sipExceptionClass != null) ? sipExceptionClass: (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
                            }
                            throw new UnexpectedException(id);
                        }
                    } catch (final RemarshalException re) {
                    } catch (final SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // The operation name is plain because getGroupControlDetails is not
                    // overloaded.
                    ServantObject so = _servant_preinvoke("getGroupControlDetails", adminBatch2Class != null ? adminBatch2Class : (adminBatch2Class = loadClass("com.torsanor.cmx.server.admin.AdminBatch2")));
                    if (so == null) {
                        continue;
                    }
                    try {
                        // Only the connection data is copied, and the group name is passed as is.
                        ConnectionData copyOfConnectionData = (ConnectionData) Util.copyObject(connectionData, _orb());
                        
                        BatchGroupControlDTO result = ((AdminBatch2) so.servant).getGroupControlDetails(copyOfConnectionData, jobGroupName);
                        // The returned DTO is copied, so the caller and the servant never share
                        // one instance.
                        return (BatchGroupControlDTO) Util.copyObject(result, _orb());
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof SipException) {
                            throw (SipException) exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // Exceptions go out unchanged through sneakyThrow.
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * Returns the items of one job group as a Map.
     */
    public Map selectGroupItems(ConnectionData connectionData, String jobGroup) throws com.quanotro.common.SipException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            OutputStream out = (OutputStream) _request("selectGroupItems", true);
                            out.write_value((Serializable) connectionData,(connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            out.write_value((Serializable) jobGroup,(stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")));
                            in = (InputStream) _invoke(out);
                            // The reply is read as an abstract interface and cast to Map, using
                            // the cached Map class.
                            return (Map)in.read_abstract_interface((mapClass != null) ? mapClass : (mapClass = loadClass("java.util.Map")));
                        } catch (final ApplicationException ae) {
                            in = (InputStream) ae.getInputStream();
                            String id = in.read_string();
                            
                            if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                                throw (SipException) in.read_value((sipExceptionClass != null) ? sipExceptionClass: (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
                            }
                            throw new UnexpectedException(id);
                        }
                    } catch (final RemarshalException re) {
                    } catch (final SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // The local servant must implement AdminBatch2, or pre-invoke returns null and
                    // the loop tries again.
                    ServantObject so = _servant_preinvoke("selectGroupItems", adminBatch2Class != null ? adminBatch2Class : (adminBatch2Class = loadClass("com.torsanor.cmx.server.admin.AdminBatch2")));
                    if (so == null) {
                        continue;
                    }
                    try {
                        // Only ConnectionData is copied, because the group name is an immutable
                        // String.
                        ConnectionData copyOfConnectionData = (ConnectionData) Util.copyObject(connectionData, _orb());
                        
                        Map result = ((AdminBatch2) so.servant).selectGroupItems(copyOfConnectionData, jobGroup);
                        // The map is copied before it is returned, so the caller gets its own
                        // entries.
                        return (Map) Util.copyObject(result, _orb());
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof SipException) {
                            throw (SipException) exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // Every failure is rethrown as is.
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * This selectGroupLogs overload selects logs for a collection of group names and a user name.
     */
    public List selectGroupLogs(ConnectionData connectionData, Collection groupNames, String username) throws com.quanotro.common.SipException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            // The suffix lists a Collection followed by a String, which separates
                            // this overload from the two forms that take a job name first.
                            OutputStream out = (OutputStream) _request("selectGroupLogs__com_torsanor_cmx_server_datalayer_ConnectionData__java_util_Collection__CORBA_WStringValue", true);
                            out.write_value((Serializable) connectionData,(connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // The group names are written as an abstract interface, ahead of the
                            // user name.
                            Util.writeAbstractObject(out, groupNames);
                            // The user name follows as a String valuetype, matching the declared
                            // parameter order.
                            out.write_value((Serializable) username,(stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")));
                            in = (InputStream) _invoke(out);
                            // The log list is read back as an abstract interface and cast to List.
                            return (List)in.read_abstract_interface((listClass != null) ? listClass : (listClass = loadClass("java.util.List")));
                        } catch (final ApplicationException ae) {
                            in = (InputStream) ae.getInputStream();
                            String id = in.read_string();
                            
                            if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                                throw (SipException) in.read_value((sipExceptionClass != null) ? sipExceptionClass: (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
                            }
                            throw new UnexpectedException(id);
                        }
                    } catch (final RemarshalException re) {
                    } catch (final SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // Pre-invoke takes the same Collection-and-String suffix as the request.
                    ServantObject so = _servant_preinvoke("selectGroupLogs__com_torsanor_cmx_server_datalayer_ConnectionData__java_util_Collection__CORBA_WStringValue", adminBatch2Class != null ? adminBatch2Class : (adminBatch2Class = loadClass("com.torsanor.cmx.server.admin.AdminBatch2")));
                    if (so == null) {
                        continue;
                    }
                    try {
                        // ConnectionData and the name collection are copied together. The user
                        // name String goes through unchanged.
                        Object[] args = Util.copyObjects(new Object[] { connectionData, groupNames }, _orb());
                        ConnectionData copyOfConnectionData = (ConnectionData) args[0];
                        Collection copyOfGroupNames = (Collection) args[1];
                        
                        List result = ((AdminBatch2) so.servant).selectGroupLogs(copyOfConnectionData, copyOfGroupNames, username);
                        // The servant's list is copied before it is handed back.
                        return (List) Util.copyObject(result, _orb());
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof SipException) {
                            throw (SipException) exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // This overload rethrows every error unchanged, the same as the other two.
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * Adds jobs to a queue with the given options and returns a String from the server.
     */
    public String addToQueue(ConnectionData connectionData, String queueOptions, Map queuedJobs) throws com.quanotro.common.SipException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            OutputStream out = (OutputStream) _request("addToQueue", true);
                            out.write_value((Serializable) connectionData,(connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // The options String goes as a value before the map of queued jobs.
                            out.write_value((Serializable) queueOptions,(stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")));
                            // The map of queued jobs is written as an abstract interface, in last
                            // position to match the declared order.
                            Util.writeAbstractObject(out, queuedJobs);
                            in = (InputStream) _invoke(out);
                            // The String result is read with read_value, the same decoding
                            // executeGroupAsync uses.
                            return (String)in.read_value((stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")));
                        } catch (final ApplicationException ae) {
                            in = (InputStream) ae.getInputStream();
                            String id = in.read_string();
                            
                            if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                                throw (SipException) in.read_value((sipExceptionClass != null) ? sipExceptionClass: (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
                            }
                            throw new UnexpectedException(id);
                        }
                    } catch (final RemarshalException re) {
                    } catch (final SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // If no local servant is available, control goes back to the loop.
                    ServantObject so = _servant_preinvoke("addToQueue", adminBatch2Class != null ? adminBatch2Class : (adminBatch2Class = loadClass("com.torsanor.cmx.server.admin.AdminBatch2")));
                    if (so == null) {
                        continue;
                    }
                    try {
                        // ConnectionData and the job map are copied together. queueOptions, a
                        // String, is not copied.
                        Object[] args = Util.copyObjects(new Object[] { connectionData, queuedJobs }, _orb());
                        ConnectionData copyOfConnectionData = (ConnectionData) args[0];
                        Map copyOfQueuedJobs = (Map) args[1];
                        
                        // The servant's String is returned straight from inside the try. The
                        // finally block still calls _servant_postinvoke before the value reaches
                        // the caller.
                        return ((AdminBatch2) so.servant).addToQueue(copyOfConnectionData, queueOptions, copyOfQueuedJobs);
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof SipException) {
                            throw (SipException) exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // Errors leave through the usual unchanged rethrow.
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * Starts a pending job group by name and returns a String from the server.
     */
    public String startPendingJobGroup(ConnectionData connectionData, String jobGroup) throws com.quanotro.common.SipException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            OutputStream out = (OutputStream) _request("startPendingJobGroup", true);
                            out.write_value((Serializable) connectionData,(connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // The group name is the only argument after the connection data.
                            out.write_value((Serializable) jobGroup,(stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")));
                            in = (InputStream) _invoke(out);
                            // The result is decoded as a String valuetype.
                            return (String)in.read_value((stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")));
                        } catch (final ApplicationException ae) {
                            in = (InputStream) ae.getInputStream();
                            String id = in.read_string();
                            
                            if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                                throw (SipException) in.read_value((sipExceptionClass != null) ? sipExceptionClass: (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
                            }
                            throw new UnexpectedException(id);
                        }
                    } catch (final RemarshalException re) {
                    } catch (final SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // The same null-servant retry applies here as in every method.
                    ServantObject so = _servant_preinvoke("startPendingJobGroup", adminBatch2Class != null ? adminBatch2Class : (adminBatch2Class = loadClass("com.torsanor.cmx.server.admin.AdminBatch2")));
                    if (so == null) {
                        continue;
                    }
                    try {
                        // Only the connection data is copied, because the name is immutable.
                        ConnectionData copyOfConnectionData = (ConnectionData) Util.copyObject(connectionData, _orb());
                        
                        // The String result needs no copy, so it is returned directly.
                        return ((AdminBatch2) so.servant).startPendingJobGroup(copyOfConnectionData, jobGroup);
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof SipException) {
                            throw (SipException) exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // Failures are passed on unchanged.
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * Cancels a job group by name and returns a String from the server.
     */
    public String cancelJobGroup(ConnectionData connectionData, String cancelGroup) throws com.quanotro.common.SipException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            OutputStream out = (OutputStream) _request("cancelJobGroup", true);
                            out.write_value((Serializable) connectionData,(connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // cancelGroup is sent as a String value after the connection data.
                            out.write_value((Serializable) cancelGroup,(stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")));
                            in = (InputStream) _invoke(out);
                            // The reply String is read with read_value.
                            return (String)in.read_value((stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")));
                        } catch (final ApplicationException ae) {
                            in = (InputStream) ae.getInputStream();
                            String id = in.read_string();
                            
                            if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                                throw (SipException) in.read_value((sipExceptionClass != null) ? sipExceptionClass: (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
                            }
                            throw new UnexpectedException(id);
                        }
                    } catch (final RemarshalException re) {
                    } catch (final SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // When no local servant is found, the call is retried through the loop.
                    ServantObject so = _servant_preinvoke("cancelJobGroup", adminBatch2Class != null ? adminBatch2Class : (adminBatch2Class = loadClass("com.torsanor.cmx.server.admin.AdminBatch2")));
                    if (so == null) {
                        continue;
                    }
                    try {
                        // Only the ConnectionData argument is copied.
                        ConnectionData copyOfConnectionData = (ConnectionData) Util.copyObject(connectionData, _orb());
                        
                        // The servant's String goes back to the caller uncopied.
                        return ((AdminBatch2) so.servant).cancelJobGroup(copyOfConnectionData, cancelGroup);
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof SipException) {
                            throw (SipException) exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // Every failure is rethrown as is.
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * Returns the latest control record of a job group as a ReposJobGroupControlDataObject.
     */
    public ReposJobGroupControlDataObject getLatestJobGroupControl(ConnectionData connectionData, String jobGroup) throws com.quanotro.common.SipException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            OutputStream out = (OutputStream) _request("getLatestJobGroupControl", true);
                            out.write_value((Serializable) connectionData,(connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // The job group name is sent as a String valuetype.
                            out.write_value((Serializable) jobGroup,(stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")));
                            in = (InputStream) _invoke(out);
                            // The control record is decoded as an abstract interface against its
                            // own cached class, which is separate from the group data class.
                            return (ReposJobGroupControlDataObject)in.read_abstract_interface((reposJobGroupControlDataObjectClass != null) ? reposJobGroupControlDataObjectClass : (reposJobGroupControlDataObjectClass = loadClass("com.torsanor.cmx.server.datalayer.access.ReposJobGroupControlDataObject")));
                        } catch (final ApplicationException ae) {
                            in = (InputStream) ae.getInputStream();
                            String id = in.read_string();
                            
                            if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                                throw (SipException) in.read_value((sipExceptionClass != null) ? sipExceptionClass: (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
                            }
                            throw new UnexpectedException(id);
                        }
                    } catch (final RemarshalException re) {
                    } catch (final SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // The operation name is plain, since this method has no overload.
                    ServantObject so = _servant_preinvoke("getLatestJobGroupControl", adminBatch2Class != null ? adminBatch2Class : (adminBatch2Class = loadClass("com.torsanor.cmx.server.admin.AdminBatch2")));
                    if (so == null) {
                        continue;
                    }
                    try {
                        // Only ConnectionData is copied before the servant call.
                        ConnectionData copyOfConnectionData = (ConnectionData) Util.copyObject(connectionData, _orb());
                        
                        ReposJobGroupControlDataObject result = ((AdminBatch2) so.servant).getLatestJobGroupControl(copyOfConnectionData, jobGroup);
                        // The record is copied on the way out, so the caller cannot reach the
                        // servant's instance.
                        return (ReposJobGroupControlDataObject) Util.copyObject(result, _orb());
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof SipException) {
                            throw (SipException) exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // All errors are rethrown unchanged.
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * Resets the status of one selected group, with no return value.
     */
    public void resetGroupStatus(ConnectionData connectionData, String selectedGroupName) throws com.quanotro.common.SipException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            OutputStream out = (OutputStream) _request("resetGroupStatus", true);
                            out.write_value((Serializable) connectionData,(connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // The selected group name goes as a String value.
                            out.write_value((Serializable) selectedGroupName,(stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")));
                            // The reply stream is not kept, because the operation returns nothing.
                            _invoke(out);
                            return;
                        } catch (final ApplicationException ae) {
                            in = (InputStream) ae.getInputStream();
                            String id = in.read_string();
                            
                            if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                                throw (SipException) in.read_value((sipExceptionClass != null) ? sipExceptionClass: (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
                            }
                            throw new UnexpectedException(id);
                        }
                    } catch (final RemarshalException re) {
                    } catch (final SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // A null servant makes the loop run again.
                    ServantObject so = _servant_preinvoke("resetGroupStatus", adminBatch2Class != null ? adminBatch2Class : (adminBatch2Class = loadClass("com.torsanor.cmx.server.admin.AdminBatch2")));
                    if (so == null) {
                        continue;
                    }
                    try {
                        // Only the connection data is copied, and the group name is passed
                        // unchanged.
                        ConnectionData copyOfConnectionData = (ConnectionData) Util.copyObject(connectionData, _orb());
                        
                        ((AdminBatch2) so.servant).resetGroupStatus(copyOfConnectionData, selectedGroupName);
                        // The return runs the finally block, which calls _servant_postinvoke.
                        return;
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof SipException) {
                            throw (SipException) exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // Failures leave through the usual rethrow.
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * Sets a job group's status to incomplete, with no return value.
     */
    public void setStatusToIncomplete(ConnectionData connectionData, String jobGroup) throws com.quanotro.common.SipException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            OutputStream out = (OutputStream) _request("setStatusToIncomplete", true);
                            out.write_value((Serializable) connectionData,(connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // The group name is the only argument after the connection data.
                            out.write_value((Serializable) jobGroup,(stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")));
                            // _invoke's stream is dropped, so the finally block releases a null
                            // in.
                            _invoke(out);
                            return;
                        } catch (final ApplicationException ae) {
                            in = (InputStream) ae.getInputStream();
                            String id = in.read_string();
                            
                            if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                                throw (SipException) in.read_value((sipExceptionClass != null) ? sipExceptionClass: (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
                            }
                            throw new UnexpectedException(id);
                        }
                    } catch (final RemarshalException re) {
                    } catch (final SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // Pre-invoke uses the bare operation name, because this method has no
                    // overload.
                    ServantObject so = _servant_preinvoke("setStatusToIncomplete", adminBatch2Class != null ? adminBatch2Class : (adminBatch2Class = loadClass("com.torsanor.cmx.server.admin.AdminBatch2")));
                    if (so == null) {
                        continue;
                    }
                    try {
                        // ConnectionData is copied, and jobGroup, a String, is not.
                        ConnectionData copyOfConnectionData = (ConnectionData) Util.copyObject(connectionData, _orb());
                        
                        ((AdminBatch2) so.servant).setStatusToIncomplete(copyOfConnectionData, jobGroup);
                        // A normal return still runs the post-invoke hook in the finally block.
                        return;
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof SipException) {
                            throw (SipException) exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // Exceptions pass through unchanged.
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * Returns the job list, with the connection data as the only argument.
     */
    public List selectJobs(ConnectionData connectionData) throws com.quanotro.common.SipException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream in = null;
                    try {
                        try {
                            OutputStream out = (OutputStream) _request("selectJobs", true);
                            // The request body holds nothing but the connection data value.
                            out.write_value((Serializable) connectionData,(connectionDataClass != null) ? connectionDataClass : (connectionDataClass = loadClass("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            in = (InputStream) _invoke(out);
                            // The job list is decoded through read_abstract_interface as a List.
                            return (List)in.read_abstract_interface((listClass != null) ? listClass : (listClass = loadClass("java.util.List")));
                        } catch (final ApplicationException ae) {
                            in = (InputStream) ae.getInputStream();
                            String id = in.read_string();
                            
                            if (id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                                throw (SipException) in.read_value((sipExceptionClass != null) ? sipExceptionClass: (sipExceptionClass = loadClass("com.quanotro.common.SipException")));
                            }
                            throw new UnexpectedException(id);
                        }
                    } catch (final RemarshalException re) {
                    } catch (final SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(in);
                    }
                } else {
                    // If the servant is unavailable, the loop retries and may take the remote
                    // path.
                    ServantObject so = _servant_preinvoke("selectJobs", adminBatch2Class != null ? adminBatch2Class : (adminBatch2Class = loadClass("com.torsanor.cmx.server.admin.AdminBatch2")));
                    if (so == null) {
                        continue;
                    }
                    try {
                        // The single argument is copied with copyObject rather than copyObjects,
                        // since there is nothing else to copy.
                        ConnectionData copyOfConnectionData = (ConnectionData) Util.copyObject(connectionData, _orb());
                        
                        List result = ((AdminBatch2) so.servant).selectJobs(copyOfConnectionData);
                        // The servant's list is copied before it is returned.
                        return (List) Util.copyObject(result, _orb());
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof SipException) {
                            throw (SipException) exCopy;
                        }
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(so);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // This is the last use of the catch-all rethrow that every method shares.
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * Starts the set of static Class caches shared by every method and both paths. Each use site
     * tests a field for null and assigns it on first use. If two threads race on first use, both
     * call loadClass and store the same Class.
     */
    static Class connectionDataClass;
    /**
     * Holds the nested Type class, which is looked up under its binary name with a dollar sign,
     * the form Class.forName expects for nested classes.
     */
    static Class mrmJobGroupTypeClass;
    /**
     * Shared by every method that returns a List. Each reads its result through
     * read_abstract_interface with this class.
     */
    static Class listClass;
    /**
     * Read by every method's ApplicationException handler when a reply carries the SipException
     * repository id.
     */
    static Class sipExceptionClass;
    /**
     * Passed to each _servant_preinvoke call, so that only an AdminBatch2 servant is accepted on
     * the local path.
     */
    static Class adminBatch2Class;
    /**
     * Used for writing and reading String valuetypes, both String arguments and String results.
     */
    static Class stringClass;
    /**
     * Used only by getGroupControlDetails, which reads its result as a concrete value class.
     */
    static Class batchGroupControlDtoClass;
    /**
     * Used only by selectGroupItems to decode its Map result.
     */
    static Class mapClass;
    /**
     * Shared by readGroup and saveGroup to decode their ReposJobGroupDataObject results.
     */
    static Class reposJobGroupDataObjectClass;
    /**
     * Used only by getLatestJobGroupControl.
     */
    static Class reposJobGroupControlDataObjectClass;
    /**
     * Used only by the two selectGroupLogs overloads that write a boxed lastLogCount.
     */
    static Class integerClass;
    
    /**
     * Resolves a class name with Class.forName and turns a missing class into a
     * NoClassDefFoundError that keeps the original message. Being an Error, it escapes the inner
     * catches and leaves the calling method through the outer catch unchanged.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    // Rethrows any throwable unchanged, including checked exceptions the caller does not declare.
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, and the cast is erased at run time.
        // The original throwable is therefore thrown without wrapping, and no value is ever
        // returned.
        throw (T) thrown;
    }
}
