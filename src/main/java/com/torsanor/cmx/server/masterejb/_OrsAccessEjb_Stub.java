/*
 * Client-side RMI-IIOP proxy for the OrsAccessEjb remote interface: each of its six interface
 * methods either calls a servant living in the same ORB directly or sends a CORBA request and
 * decodes the reply. Every method runs the same retry loop. When Util.isLocal is true, it borrows
 * the servant through _servant_preinvoke, hands it copies of the object arguments and releases it
 * in _servant_postinvoke. Otherwise it marshals the arguments in declaration order with _request,
 * sends them with _invoke, and maps user exceptions back by repository id. The static Class fields
 * are filled lazily by loadClass and shared by all methods as the value types used for
 * marshalling.
 */
package com.torsanor.cmx.server.masterejb;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.batch.ProcessLockedException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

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
 * Stub supplies the ORB delegate operations (_request, _invoke, _servant_preinvoke, _releaseReply,
 * _orb) used below. Implementing OrsAccessEjb lets callers hold this proxy as the interface type
 * without knowing whether the target is local or remote.
 */
public class _OrsAccessEjb_Stub extends Stub implements OrsAccessEjb, Remote {

    /**
     * Hands the ORB the repository ids it compares against a remote object's type. It returns the
     * shared static array itself rather than a copy.
     */
    public String[] _ids() {
        return _type_ids;
    }

    /**
     * A single id, naming the OrsAccessEjb interface; _ids is the only reader.
     */
    private static final String[] _type_ids = {"RMI:com.torsanor.cmx.server.masterejb.OrsAccessEjb:0000000000000000"};

    /**
     * Void remote call with one declared exception. Only the ConnectionData argument needs copying
     * on the local path, because the String is immutable.
     */
    @Override
    public void cleanupJobControlEntry(ConnectionData connectionData, String string) throws DataAccessException {
        // Catches every Throwable the loop lets out, declared or not, and passes it unchanged
        // through sneakyThrow, so the caller sees the original exception type rather than a
        // wrapper.
        try {
            // The loop only repeats when the local servant could not be obtained or the ORB
            // demands remarshalling; every other path returns or throws.
            while(true) {
                // True when the referenced object is served by this same ORB, in which case the
                // call skips marshalling entirely.
                if(Util.isLocal(this)) {
                    // Passes the expected interface class so the ORB can check the servant type.
                    // The class field is loaded on first use and then reused by every later call.
                    ServantObject _so = _servant_preinvoke("cleanupJobControlEntry", class$com$delos$cmx$server$masterejb$OrsAccessEjb != null ? class$com$delos$cmx$server$masterejb$OrsAccessEjb : (class$com$delos$cmx$server$masterejb$OrsAccessEjb = _OrsAccessEjb_Stub.loadClass("com.torsanor.cmx.server.masterejb.OrsAccessEjb")));
                    // A null ServantObject means the servant cannot be used locally for this call,
                    // and continue restarts the loop, evaluating isLocal again.
                    if(_so == null) continue;
                    try {
                        // Copying keeps RMI by-value semantics on the local path: the servant gets
                        // its own ConnectionData, so changes it makes never reach the caller's
                        // object, just as on the remote path.
                        ConnectionData connectionDataCopy = (ConnectionData) Util.copyObject(connectionData, this._orb());
                        ((OrsAccessEjb) _so.servant).cleanupJobControlEntry(connectionDataCopy, string);
                        return;
                    }catch(Throwable thrown) {
                        // The exception is copied as well, so the caller does not share an object
                        // with the servant. It is rethrown as the declared type if it is one,
                        // otherwise converted by wrapException into the client-side form RMI uses.
                        Object copied = Util.copyObject(thrown, this._orb());
                        if(copied instanceof DataAccessException) {
                            throw (DataAccessException) copied;
                        }
                        throw Util.wrapException((Throwable) copied);
                    }finally {
                        // In finally so the servant is released after a normal return and after
                        // any exception; every successful _servant_preinvoke must be paired with
                        // this call.
                        this._servant_postinvoke(_so);
                    }
                }
                // Stays null for a void call that succeeds, because the reply is never read.
                // _releaseReply accepts null.
                InputStream in = null;
                try {
                    try {
                        // The second argument true marks the request as expecting a response, so
                        // _invoke waits for the reply or the exception.
                        OutputStream out = (OutputStream) this._request("cleanupJobControlEntry", true);
                        // The server unmarshals arguments in the same order, so the write order
                        // must match the parameter order exactly.
                        out.write_value((Serializable) connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = _OrsAccessEjb_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        out.write_value((Serializable) string, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _OrsAccessEjb_Stub.loadClass("java.lang.String"))));
                        // The reply stream carries no result for a void method and is not kept.
                        this._invoke(out);
                        return;
                    }catch(ApplicationException applicationException) {
                        in = (InputStream) applicationException.getInputStream();
                        // A user exception reply starts with the exception's repository id, which
                        // selects the type to read next.
                        String _id = in.read_string();
                        // Only this id is declared for the method. Its value is read with the
                        // DataAccessException class and thrown as that type.
                        if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw (DataAccessException) in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = _OrsAccessEjb_Stub.loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                        }
                        // Any other id is not declared by the method and surfaces as
                        // UnexpectedException, whose message is the id.
                        throw new UnexpectedException(_id);
                    }catch(RemarshalException remarshalException) {
                        // RemarshalException means the ORB wants the request marshalled again;
                        // continue rebuilds it from the first argument in a fresh request.
                        continue;
                    }
                }catch(SystemException systemException) {
                    // Turns the CORBA system exception into the matching java.rmi exception, so
                    // callers never see raw CORBA types.
                    throw Util.mapSystemException(systemException);
                } finally {
                    // Frees the reply stream on every exit from the remote path, including
                    // exceptions and the remarshal retry.
                    this._releaseReply(in);
                }
            }
        }catch(Throwable undeclared) {
            // Inside sneakyThrow the throwable is rethrown unchanged and nothing is returned; the
            // throw keyword here only makes the end of the method unreachable under Java's flow
            // rules.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * The only shown method with a result. It returns a String that is read from the reply
     * remotely or taken directly from the servant locally, and it declares three exceptions.
     */
    @Override
    public String writeStartingJobControlEntry(ConnectionData connectionData, ReposTable reposTable, String string, String string2, String string3) throws ReposException, DataAccessException, ProcessLockedException {
        try {
            while(true) {
                if(Util.isLocal(this)) {
                    ServantObject _so = _servant_preinvoke("writeStartingJobControlEntry", class$com$delos$cmx$server$masterejb$OrsAccessEjb != null ? class$com$delos$cmx$server$masterejb$OrsAccessEjb : (class$com$delos$cmx$server$masterejb$OrsAccessEjb = _OrsAccessEjb_Stub.loadClass("com.torsanor.cmx.server.masterejb.OrsAccessEjb")));
                    if(_so == null) continue;
                    try {
                        // copyObjects takes both objects in one call so that any sharing between
                        // them survives the copy; for example, if the ReposTable holds the same
                        // ConnectionData, the servant also sees one shared copy. The three Strings
                        // are passed as is.
                        Object[] _arguments = Util.copyObjects(new Object[]{connectionData, reposTable}, this._orb());
                        ConnectionData connectionDataCopy = (ConnectionData) _arguments[0];
                        ReposTable reposTableCopy = (ReposTable) _arguments[1];
                        return ((OrsAccessEjb) _so.servant).writeStartingJobControlEntry(connectionDataCopy, reposTableCopy, string, string2, string3);
                    }catch(Throwable thrown) {
                        Object copied = Util.copyObject(thrown, this._orb());
                        // The instanceof checks run in declared order. An exception that is an
                        // instance of more than one of these types is thrown as the first type
                        // that matches.
                        if(copied instanceof ReposException) {
                            throw (ReposException) copied;
                        }
                        if(copied instanceof DataAccessException) {
                            throw (DataAccessException) copied;
                        }
                        if(copied instanceof ProcessLockedException) {
                            throw (ProcessLockedException) copied;
                        }
                        throw Util.wrapException((Throwable) copied);
                    }finally {
                        this._servant_postinvoke(_so);
                    }
                }
                InputStream in = null;
                try {
                    try {
                        OutputStream out = (OutputStream) this._request("writeStartingJobControlEntry", true);
                        out.write_value((Serializable) connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = _OrsAccessEjb_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        out.write_value((Serializable) reposTable, (class$com$delos$cmx$server$datalayer$repository$table$ReposTable != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposTable : (class$com$delos$cmx$server$datalayer$repository$table$ReposTable = _OrsAccessEjb_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.table.ReposTable"))));
                        out.write_value((Serializable) string, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _OrsAccessEjb_Stub.loadClass("java.lang.String"))));
                        out.write_value((Serializable) string2, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _OrsAccessEjb_Stub.loadClass("java.lang.String"))));
                        out.write_value((Serializable) string3, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _OrsAccessEjb_Stub.loadClass("java.lang.String"))));
                        in = (InputStream) this._invoke(out);
                        // The String result is read as a value type. The finally block releases
                        // the stream only after this read has finished and the return value is
                        // fixed.
                        return (String) in.read_value((class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _OrsAccessEjb_Stub.loadClass("java.lang.String"))));
                    }catch(ApplicationException applicationException) {
                        in = (InputStream) applicationException.getInputStream();
                        String _id = in.read_string();
                        // Three ids are checked, one per declared exception. A reply whose id
                        // matches none of them falls through to UnexpectedException.
                        if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            throw (ReposException) in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = _OrsAccessEjb_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                        }
                        if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw (DataAccessException) in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = _OrsAccessEjb_Stub.loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                        }
                        if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/batch/ProcessLockedEx:1.0")) {
                            throw (ProcessLockedException) in.read_value((class$com$delos$cmx$server$datalayer$batch$ProcessLockedException != null ? class$com$delos$cmx$server$datalayer$batch$ProcessLockedException : (class$com$delos$cmx$server$datalayer$batch$ProcessLockedException = _OrsAccessEjb_Stub.loadClass("com.torsanor.cmx.server.datalayer.batch.ProcessLockedException"))));
                        }
                        throw new UnexpectedException(_id);
                    }catch(RemarshalException remarshalException) {
                        continue;
                    }
                }catch(SystemException systemException) {
                    throw Util.mapSystemException(systemException);
                } finally {
                    this._releaseReply(in);
                }
            }
        }catch(Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Void call that also carries an int parameter, the only primitive among the shown parameters.
     */
    @Override
    public void writeCompletedJobControlEntry(ConnectionData connectionData, String string, JobRunStatus jobRunStatus, int n, String string2) throws DataAccessException {
        try {
            while(true) {
                if(Util.isLocal(this)) {
                    ServantObject _so = _servant_preinvoke("writeCompletedJobControlEntry", class$com$delos$cmx$server$masterejb$OrsAccessEjb != null ? class$com$delos$cmx$server$masterejb$OrsAccessEjb : (class$com$delos$cmx$server$masterejb$OrsAccessEjb = _OrsAccessEjb_Stub.loadClass("com.torsanor.cmx.server.masterejb.OrsAccessEjb")));
                    if(_so == null) continue;
                    try {
                        // Only ConnectionData and JobRunStatus are copied; the int and the two
                        // Strings cannot be changed by the servant and are passed directly.
                        Object[] _arguments = Util.copyObjects(new Object[]{connectionData, jobRunStatus}, this._orb());
                        ConnectionData connectionDataCopy = (ConnectionData) _arguments[0];
                        JobRunStatus jobRunStatusCopy = (JobRunStatus) _arguments[1];
                        ((OrsAccessEjb) _so.servant).writeCompletedJobControlEntry(connectionDataCopy, string, jobRunStatusCopy, n, string2);
                        return;
                    }catch(Throwable thrown) {
                        Object copied = Util.copyObject(thrown, this._orb());
                        if(copied instanceof DataAccessException) {
                            throw (DataAccessException) copied;
                        }
                        throw Util.wrapException((Throwable) copied);
                    }finally {
                        this._servant_postinvoke(_so);
                    }
                }
                InputStream in = null;
                try {
                    try {
                        OutputStream out = (OutputStream) this._request("writeCompletedJobControlEntry", true);
                        out.write_value((Serializable) connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = _OrsAccessEjb_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        out.write_value((Serializable) string, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _OrsAccessEjb_Stub.loadClass("java.lang.String"))));
                        out.write_value((Serializable) jobRunStatus, (class$com$delos$cmx$server$datalayer$repository$batch$JobRunStatus != null ? class$com$delos$cmx$server$datalayer$repository$batch$JobRunStatus : (class$com$delos$cmx$server$datalayer$repository$batch$JobRunStatus = _OrsAccessEjb_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus"))));
                        // A Java int maps to a 32-bit CORBA long. For example, n = 42 is written
                        // as four bytes holding 42, with no widening or truncation, and it sits
                        // between the JobRunStatus value and string2 in the stream.
                        out.write_long(n);
                        out.write_value((Serializable) string2, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _OrsAccessEjb_Stub.loadClass("java.lang.String"))));
                        this._invoke(out);
                        return;
                    }catch(ApplicationException applicationException) {
                        in = (InputStream) applicationException.getInputStream();
                        String _id = in.read_string();
                        // DataAccessException is the only user exception this method maps. Any
                        // other id becomes UnexpectedException.
                        if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw (DataAccessException) in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = _OrsAccessEjb_Stub.loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                        }
                        throw new UnexpectedException(_id);
                    }catch(RemarshalException remarshalException) {
                        continue;
                    }
                }catch(SystemException systemException) {
                    throw Util.mapSystemException(systemException);
                } finally {
                    this._releaseReply(in);
                }
            }
        }catch(Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Takes a ReposDatabase and declares only AccessException. No ConnectionData is sent.
     */
    @Override
    public void validateAgainstMinimumVersion(ReposDatabase reposDatabase) throws AccessException {
        try {
            while(true) {
                if(Util.isLocal(this)) {
                    ServantObject _so = _servant_preinvoke("validateAgainstMinimumVersion", class$com$delos$cmx$server$masterejb$OrsAccessEjb != null ? class$com$delos$cmx$server$masterejb$OrsAccessEjb : (class$com$delos$cmx$server$masterejb$OrsAccessEjb = _OrsAccessEjb_Stub.loadClass("com.torsanor.cmx.server.masterejb.OrsAccessEjb")));
                    if(_so == null) continue;
                    try {
                        // With a single object argument the stub uses copyObject, not copyObjects,
                        // because there is no sharing across arguments to preserve.
                        ReposDatabase reposDatabaseCopy = (ReposDatabase) Util.copyObject(reposDatabase, this._orb());
                        ((OrsAccessEjb) _so.servant).validateAgainstMinimumVersion(reposDatabaseCopy);
                        return;
                    }catch(Throwable thrown) {
                        Object copied = Util.copyObject(thrown, this._orb());
                        // An AccessException from the servant is rethrown as the declared type.
                        // Anything else goes through wrapException.
                        if(copied instanceof AccessException) {
                            throw (AccessException) copied;
                        }
                        throw Util.wrapException((Throwable) copied);
                    }finally {
                        this._servant_postinvoke(_so);
                    }
                }
                InputStream in = null;
                try {
                    try {
                        OutputStream out = (OutputStream) this._request("validateAgainstMinimumVersion", true);
                        // The whole ReposDatabase is serialized as a value, so it must be
                        // Serializable for the cast and the value write to succeed.
                        out.write_value((Serializable) reposDatabase, (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase != null ? class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase : (class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase = _OrsAccessEjb_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase"))));
                        this._invoke(out);
                        return;
                    }catch(ApplicationException applicationException) {
                        in = (InputStream) applicationException.getInputStream();
                        String _id = in.read_string();
                        // The id names the AccessException type, and the reply's value is read
                        // with that class.
                        if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = _OrsAccessEjb_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
                        }
                        throw new UnexpectedException(_id);
                    }catch(RemarshalException remarshalException) {
                        continue;
                    }
                }catch(SystemException systemException) {
                    throw Util.mapSystemException(systemException);
                } finally {
                    this._releaseReply(in);
                }
            }
        }catch(Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Sends a ReposBaseObject together with three Strings; only DataAccessException is declared.
     */
    @Override
    public void addTableObjectRecord(ConnectionData connectionData, ReposBaseObject reposBaseObject, String string, String string2, String string3) throws DataAccessException {
        try {
            while(true) {
                if(Util.isLocal(this)) {
                    ServantObject _so = _servant_preinvoke("addTableObjectRecord", class$com$delos$cmx$server$masterejb$OrsAccessEjb != null ? class$com$delos$cmx$server$masterejb$OrsAccessEjb : (class$com$delos$cmx$server$masterejb$OrsAccessEjb = _OrsAccessEjb_Stub.loadClass("com.torsanor.cmx.server.masterejb.OrsAccessEjb")));
                    if(_so == null) continue;
                    try {
                        // Copies the connection data and the object together, preserving any
                        // references they share. The three Strings go to the servant unchanged.
                        Object[] _arguments = Util.copyObjects(new Object[]{connectionData, reposBaseObject}, this._orb());
                        ConnectionData connectionDataCopy = (ConnectionData) _arguments[0];
                        ReposBaseObject reposBaseObjectCopy = (ReposBaseObject) _arguments[1];
                        ((OrsAccessEjb) _so.servant).addTableObjectRecord(connectionDataCopy, reposBaseObjectCopy, string, string2, string3);
                        return;
                    }catch(Throwable thrown) {
                        Object copied = Util.copyObject(thrown, this._orb());
                        if(copied instanceof DataAccessException) {
                            throw (DataAccessException) copied;
                        }
                        throw Util.wrapException((Throwable) copied);
                    }finally {
                        this._servant_postinvoke(_so);
                    }
                }
                InputStream in = null;
                try {
                    try {
                        OutputStream out = (OutputStream) this._request("addTableObjectRecord", true);
                        out.write_value((Serializable) connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = _OrsAccessEjb_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        // The declared parameter type ReposBaseObject is passed to write_value as
                        // the expected type; a subclass instance is still written with its own
                        // class information.
                        out.write_value((Serializable) reposBaseObject, (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = _OrsAccessEjb_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject"))));
                        out.write_value((Serializable) string, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _OrsAccessEjb_Stub.loadClass("java.lang.String"))));
                        out.write_value((Serializable) string2, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _OrsAccessEjb_Stub.loadClass("java.lang.String"))));
                        out.write_value((Serializable) string3, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _OrsAccessEjb_Stub.loadClass("java.lang.String"))));
                        this._invoke(out);
                        return;
                    }catch(ApplicationException applicationException) {
                        in = (InputStream) applicationException.getInputStream();
                        String _id = in.read_string();
                        // The same DataAccessException id string is used by the three methods that
                        // declare that exception.
                        if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw (DataAccessException) in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = _OrsAccessEjb_Stub.loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                        }
                        throw new UnexpectedException(_id);
                    }catch(RemarshalException remarshalException) {
                        continue;
                    }
                }catch(SystemException systemException) {
                    throw Util.mapSystemException(systemException);
                } finally {
                    this._releaseReply(in);
                }
            }
        }catch(Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Void call with two declared exceptions and two object arguments.
     */
    @Override
    public void checkUserAccess(ConnectionData connectionData, ReposUser reposUser) throws AccessException, DataAccessException {
        try {
            while(true) {
                if(Util.isLocal(this)) {
                    ServantObject _so = _servant_preinvoke("checkUserAccess", class$com$delos$cmx$server$masterejb$OrsAccessEjb != null ? class$com$delos$cmx$server$masterejb$OrsAccessEjb : (class$com$delos$cmx$server$masterejb$OrsAccessEjb = _OrsAccessEjb_Stub.loadClass("com.torsanor.cmx.server.masterejb.OrsAccessEjb")));
                    if(_so == null) continue;
                    try {
                        // Both arguments are copied together, so a ReposUser that refers to the
                        // same objects as the ConnectionData keeps that link in the copies.
                        Object[] _arguments = Util.copyObjects(new Object[]{connectionData, reposUser}, this._orb());
                        ConnectionData connectionDataCopy = (ConnectionData) _arguments[0];
                        ReposUser reposUserCopy = (ReposUser) _arguments[1];
                        ((OrsAccessEjb) _so.servant).checkUserAccess(connectionDataCopy, reposUserCopy);
                        return;
                    }catch(Throwable thrown) {
                        Object copied = Util.copyObject(thrown, this._orb());
                        // AccessException is checked before DataAccessException, in the order of
                        // the throws clause.
                        if(copied instanceof AccessException) {
                            throw (AccessException) copied;
                        }
                        if(copied instanceof DataAccessException) {
                            throw (DataAccessException) copied;
                        }
                        throw Util.wrapException((Throwable) copied);
                    }finally {
                        this._servant_postinvoke(_so);
                    }
                }
                InputStream in = null;
                try {
                    try {
                        OutputStream out = (OutputStream) this._request("checkUserAccess", true);
                        out.write_value((Serializable) connectionData, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = _OrsAccessEjb_Stub.loadClass("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        out.write_value((Serializable) reposUser, (class$com$delos$cmx$server$datalayer$repository$security$ReposUser != null ? class$com$delos$cmx$server$datalayer$repository$security$ReposUser : (class$com$delos$cmx$server$datalayer$repository$security$ReposUser = _OrsAccessEjb_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.security.ReposUser"))));
                        this._invoke(out);
                        return;
                    }catch(ApplicationException applicationException) {
                        in = (InputStream) applicationException.getInputStream();
                        String _id = in.read_string();
                        // The order of the id checks does not matter here, because each id string
                        // matches exactly one exception class.
                        if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                            throw (AccessException) in.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = _OrsAccessEjb_Stub.loadClass("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));
                        }
                        if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            throw (DataAccessException) in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = _OrsAccessEjb_Stub.loadClass("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                        }
                        throw new UnexpectedException(_id);
                    }catch(RemarshalException remarshalException) {
                        continue;
                    }
                }catch(SystemException systemException) {
                    throw Util.mapSystemException(systemException);
                } finally {
                    this._releaseReply(in);
                }
            }
        }catch(Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Lazily filled caches of the Class objects used as servant and value types. Each stays null
     * until a method first needs it, and is then reused by every method through the inline null
     * test.
     */
    static Class class$com$delos$cmx$server$datalayer$repository$database$ReposDatabase;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$masterejb$OrsAccessEjb;
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$datalayer$repository$security$ReposUser;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject;
    static Class class$java$lang$String;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposTable;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$batch$ProcessLockedException;
    static Class class$com$delos$cmx$server$datalayer$repository$batch$JobRunStatus;

    /**
     * Shared loader for the cache fields above; it is called only when a field is still null.
     */
    static Class loadClass(String string) {
        try {
            // Class.forName resolves the name with this class's own loader and initializes the
            // class if needed.
            return Class.forName(string);
        }catch(ClassNotFoundException classNotFoundException) {
            // Becomes an Error so that callers need no throws clause. The message keeps the
            // ClassNotFoundException text, which includes the missing name.
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }

    /**
     * Rethrows any throwable, including checked exceptions the interface methods do not declare.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it never fails at run time. At each call site
        // T is inferred as RuntimeException, which lets the checked exception pass out without
        // being declared.
        throw (T) thrown;
    }
}
