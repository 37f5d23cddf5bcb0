package com.torsanor.cmx.server.admin.physical;

import java.io.Serializable;
import java.rmi.Remote;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

/**
 * RMI-IIOP client stub for {@link AdminSchema}.
 */
public class _AdminSchema_Stub extends Stub implements AdminSchema, Remote {
    /**
     * These Class fields start null and each is filled the first time a call needs it. Two threads
     * racing here both store the same Class, so no lock is needed.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$admin$physical$AdminSchema;
    static Class class$java$lang$String;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject;

    /**
     * Sends the call over IIOP when the servant is in another ORB. Otherwise it calls the servant
     * directly, copying arguments and exceptions so the caller sees the same value semantics as a
     * remote call.
     */
    public boolean isForeignKeyUsedInMatchColumns(final com.torsanor.cmx.server.datalayer.ConnectionData $param0, final java.lang.String $param1) throws com.torsanor.cmx.server.datalayer.access.DataAccessException, com.torsanor.cmx.server.datalayer.repository.ReposException {
        try {
            // Util.isLocal decides per call, so the same stub can take either path over its
            // lifetime.
            if (!Util.isLocal(this)) {
                try {
                    org.omg.CORBA_2_3.portable.OutputStream _out = null;
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    // begin invocation
                    try {
                        // The true flag asks for a reply. The result and any declared exception
                        // both arrive on the reply stream, so a oneway request would lose them.
                        _out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("isForeignKeyUsedInMatchColumns",true);
                        // Arguments are written in declared parameter order and the servant's
                        // skeleton reads them in that order. Reordering or retyping a parameter
                        // breaks the wire format on both sides at once.
                        _out.write_value((Serializable)$param0,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        _out.write_value((Serializable)$param1,(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        _in = (org.omg.CORBA_2_3.portable.InputStream)this._invoke(_out);
                        // The server writes the result as a bare boolean, so exactly one
                        // read_boolean is taken from the reply.
                        boolean $result = (boolean)_in.read_boolean();
                        return $result;
                    } catch (org.omg.CORBA.portable.ApplicationException _apx) {
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_apx.getInputStream();
                        // An application exception reply starts with its repository id string. The
                        // exception value follows, so the id must be read first.
                        String _id = _in.read_string();

                        // Only the ids of declared exceptions are turned back into Java
                        // exceptions. The id strings must match what the server side writes
                        // exactly, version suffix included.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)_in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.ReposException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        // A reply carrying any other id still reaches the caller, as an
                        // UnexpectedException carrying that id.
                        throw new java.rmi.UnexpectedException(_id);
                    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
                        // A RemarshalException means the request must be sent again, for example
                        // after a location forward. The call repeats itself with the same
                        // arguments, and there is no retry count.
                        return isForeignKeyUsedInMatchColumns($param0, $param1);
                    } finally {
                        // The reply stream is released on every exit, including after a retry, so
                        // the ORB can reuse its buffer. On a normal return _in holds the reply and
                        // is released here too.
                        this._releaseReply(_in);
                    }
                } catch (org.omg.CORBA.SystemException _ex) {
                    // CORBA system exceptions are mapped to the RemoteException kinds callers of
                    // an RMI interface expect.
                    throw Util.mapSystemException(_ex);
                }
            } else {
                // begin local invocation
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("isForeignKeyUsedInMatchColumns",(class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                // A null ServantObject means the servant cannot be called in process right now.
                // The call starts over, and Util.isLocal is asked again.
                if (_so == null) {
                    return isForeignKeyUsedInMatchColumns($param0, $param1);
                }
                try {
                    // Only ConnectionData is copied. The String argument is immutable in Java, so
                    // handing the same instance to the servant cannot leak changes back to the
                    // caller.
                    com.torsanor.cmx.server.datalayer.ConnectionData $param0_copy = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject($param0,_orb());
                    // perform the call
                    boolean $result = ((com.torsanor.cmx.server.admin.physical.AdminSchema)_so.servant).isForeignKeyUsedInMatchColumns($param0_copy, $param1);
                    return $result;
                } catch (Throwable _ex) {
                    // The exception is copied like a return value, so the caller never holds an
                    // object the servant may still reference.
                    Throwable _exception = (Throwable)Util.copyObject(_ex,_orb());
                    // Declared exceptions are rethrown with their own type. Anything else is
                    // wrapped by Util.wrapException, so unchecked servant failures surface as they
                    // would remotely.
                    if (_exception instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)_exception;
                    if (_exception instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) throw (com.torsanor.cmx.server.datalayer.repository.ReposException)_exception;
                    throw Util.wrapException(_exception);
                } finally {
                    // Every successful _servant_preinvoke must be matched by _servant_postinvoke,
                    // including when the servant throws.
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            // Throwables that escape the branches above are passed to rethrow$. Declared
            // exceptions thrown inside also travel through this handler.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same protocol as isForeignKeyUsedInMatchColumns. Only ReposException is declared, so only
     * its id is recognized in a reply.
     */
    public boolean isLinkTableUsedInQueries(final com.torsanor.cmx.server.datalayer.ConnectionData $param0, final com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject $param1) throws com.torsanor.cmx.server.datalayer.repository.ReposException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    org.omg.CORBA_2_3.portable.OutputStream _out = null;
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    // begin invocation
                    try {
                        _out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("isLinkTableUsedInQueries",true);
                        _out.write_value((Serializable)$param0,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        _out.write_value((Serializable)$param1,(class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null) ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                        _in = (org.omg.CORBA_2_3.portable.InputStream)this._invoke(_out);
                        boolean $result = (boolean)_in.read_boolean();
                        return $result;
                    } catch (org.omg.CORBA.portable.ApplicationException _apx) {
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_apx.getInputStream();
                        String _id = _in.read_string();

                        // DataAccessException is not declared by this method. A reply with that id
                        // ends as an UnexpectedException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.ReposException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        throw new java.rmi.UnexpectedException(_id);
                    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
                        return isLinkTableUsedInQueries($param0, $param1);
                    } finally {
                        this._releaseReply(_in);
                    }
                } catch (org.omg.CORBA.SystemException _ex) {
                    throw Util.mapSystemException(_ex);
                }
            } else {
                // begin local invocation
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("isLinkTableUsedInQueries",(class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                if (_so == null) {
                    return isLinkTableUsedInQueries($param0, $param1);
                }
                try {
                    // Both arguments are copied in one call, so if they reference a shared object,
                    // the copies share one copy of it, as they would after remote marshalling.
                    final Object[] _copies = Util.copyObjects(new Object[]{$param0,$param1},_orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData $param0_copy = (com.torsanor.cmx.server.datalayer.ConnectionData)_copies[0];
                    com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject $param1_copy = (com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject)_copies[1];
                    // perform the call
                    boolean $result = ((com.torsanor.cmx.server.admin.physical.AdminSchema)_so.servant).isLinkTableUsedInQueries($param0_copy, $param1_copy);
                    return $result;
                } catch (Throwable _ex) {
                    Throwable _exception = (Throwable)Util.copyObject(_ex,_orb());
                    // Only ReposException keeps its type here. Any other servant exception is
                    // wrapped.
                    if (_exception instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) throw (com.torsanor.cmx.server.datalayer.repository.ReposException)_exception;
                    throw Util.wrapException(_exception);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Void variant. The reply carries no result, but application exceptions still come back on it.
     */
    public void migrateBaseObjectFromRegistryToPersisted(final com.torsanor.cmx.server.datalayer.ConnectionData $param0, final java.lang.String $param1) throws com.torsanor.cmx.server.datalayer.access.DataAccessException, com.torsanor.cmx.server.datalayer.repository.ReposException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    org.omg.CORBA_2_3.portable.OutputStream _out = null;
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    // begin invocation
                    try {
                        _out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("migrateBaseObjectFromRegistryToPersisted",true);
                        _out.write_value((Serializable)$param0,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        _out.write_value((Serializable)$param1,(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        // The reply stream is not read on success because there is no return
                        // value, so _in stays null in that case.
                        this._invoke(_out);
                    } catch (org.omg.CORBA.portable.ApplicationException _apx) {
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_apx.getInputStream();
                        String _id = _in.read_string();

                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)_in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.ReposException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        throw new java.rmi.UnexpectedException(_id);
                    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
                        // After the retry finishes, control passes through finally and the method
                        // returns normally.
                        migrateBaseObjectFromRegistryToPersisted($param0, $param1);
                    } finally {
                        this._releaseReply(_in);
                    }
                } catch (org.omg.CORBA.SystemException _ex) {
                    throw Util.mapSystemException(_ex);
                }
            } else {
                // begin local invocation
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("migrateBaseObjectFromRegistryToPersisted",(class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                if (_so == null) {
                    // The return is needed so the local branch below does not run the operation a
                    // second time.
                    migrateBaseObjectFromRegistryToPersisted($param0, $param1);
                    return;
                }
                try {
                    // The String argument is passed through uncopied, as in
                    // isForeignKeyUsedInMatchColumns.
                    com.torsanor.cmx.server.datalayer.ConnectionData $param0_copy = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject($param0,_orb());
                    // perform the call
                    ((com.torsanor.cmx.server.admin.physical.AdminSchema)_so.servant).migrateBaseObjectFromRegistryToPersisted($param0_copy, $param1);
                } catch (Throwable _ex) {
                    Throwable _exception = (Throwable)Util.copyObject(_ex,_orb());
                    if (_exception instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)_exception;
                    if (_exception instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) throw (com.torsanor.cmx.server.datalayer.repository.ReposException)_exception;
                    throw Util.wrapException(_exception);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same two-argument shape as isLinkTableUsedInQueries. Only ReposException is declared.
     */
    public boolean checkEmiTable(final com.torsanor.cmx.server.datalayer.ConnectionData $param0, final com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject $param1) throws com.torsanor.cmx.server.datalayer.repository.ReposException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    org.omg.CORBA_2_3.portable.OutputStream _out = null;
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    // begin invocation
                    try {
                        _out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("checkEmiTable",true);
                        _out.write_value((Serializable)$param0,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        _out.write_value((Serializable)$param1,(class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null) ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                        _in = (org.omg.CORBA_2_3.portable.InputStream)this._invoke(_out);
                        boolean $result = (boolean)_in.read_boolean();
                        return $result;
                    } catch (org.omg.CORBA.portable.ApplicationException _apx) {
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_apx.getInputStream();
                        String _id = _in.read_string();

                        // Any id other than ReposEx becomes an UnexpectedException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) throw (com.torsanor.cmx.server.datalayer.repository.ReposException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        throw new java.rmi.UnexpectedException(_id);
                    } catch (org.omg.CORBA.portable.RemarshalException _rm) {
                        return checkEmiTable($param0, $param1);
                    } finally {
                        this._releaseReply(_in);
                    }
                } catch (org.omg.CORBA.SystemException _ex) {
                    throw Util.mapSystemException(_ex);
                }
            } else {
                // begin local invocation
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("checkEmiTable",(class$com$delos$cmx$server$admin$physical$AdminSchema != null) ? class$com$delos$cmx$server$admin$physical$AdminSchema : (class$com$delos$cmx$server$admin$physical$AdminSchema = class$("com.torsanor.cmx.server.admin.physical.AdminSchema")));
                if (_so == null) {
                    return checkEmiTable($param0, $param1);
                }
                try {
                    // Copying both arguments together keeps object sharing between them, as in
                    // isLinkTableUsedInQueries.
                    final Object[] _copies = Util.copyObjects(new Object[]{$param0,$param1},_orb());
                    com.torsanor.cmx.server.datalayer.ConnectionData $param0_copy = (com.torsanor.cmx.server.datalayer.ConnectionData)_copies[0];
                    com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject $param1_copy = (com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject)_copies[1];
                    // perform the call
                    boolean $result = ((com.torsanor.cmx.server.admin.physical.AdminSchema)_so.servant).checkEmiTable($param0_copy, $param1_copy);
                    return $result;
                } catch (Throwable _ex) {
                    Throwable _exception = (Throwable)Util.copyObject(_ex,_orb());
                    if (_exception instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) throw (com.torsanor.cmx.server.datalayer.repository.ReposException)_exception;
                    throw Util.wrapException(_exception);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

}
