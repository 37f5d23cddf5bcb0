package com.torsanor.cmx.server.admin.cleanse;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposLandingTable;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.sql.SQLException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Client-side proxy for AdminNewCleanse. Each method sends an IIOP request when the target is
 * remote, and calls the servant directly when it lives in the same ORB. Both paths surface the
 * same declared exceptions.
 */
public class _AdminNewCleanse_Stub extends Stub implements AdminNewCleanse, Remote {
    // Class objects, looked up lazily through class$ on first use
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$java$lang$String;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposLandingTable;
    static Class class$java$sql$SQLException;

    /**
     * Writes the three arguments in declaration order and reads no result. The receiving side must
     * read them in this exact order, or the values land in the wrong parameters.
     */
    public void testCondition(ConnectionData connectiondata, ReposLandingTable table, String s) throws ReposException, AccessException {
        try {
            while (true) {
                // The locality check runs on every loop pass, so a retry can switch between the
                // remote and local paths.
                if(!Util.isLocal(this)) {
                    InputStream _in = null;
                    try {
                        try {
                            // The second argument true means a reply is expected, so
                            // ApplicationException and SystemException can reach this stub.
                            OutputStream _out = (OutputStream) _request("testCondition", true);
                            _out.write_value((Serializable) connectiondata,
                                    class$com$delos$cmx$server$datalayer$ConnectionData != null
                                    ? class$com$delos$cmx$server$datalayer$ConnectionData
                                    : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));

                            _out.write_value((Serializable) table,
                                    class$com$delos$cmx$server$datalayer$repository$table$ReposLandingTable != null
                                    ? class$com$delos$cmx$server$datalayer$repository$table$ReposLandingTable
                                    : (class$com$delos$cmx$server$datalayer$repository$table$ReposLandingTable = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposLandingTable")));

                            _out.write_value((Serializable) s,
                                    class$java$lang$String != null
                                    ? class$java$lang$String
                                    : (class$java$lang$String = class$("java.lang.String")));

                            // Even a void call waits on _invoke, so a failure on the server still
                            // arrives here as an exception.
                            _invoke(_out);
                            return;
                        } catch (ApplicationException applicationexception) {
                            // A user exception reply begins with its repository id, which must be
                            // read before the value. The reply stream is kept in _in so the
                            // finally block releases it.
                            _in = (InputStream) applicationexception.getInputStream();
                            String s1 = _in.read_string();
                            // Only ids that match a declared exception are rebuilt and rethrown as
                            // that type. Any other id becomes an UnexpectedException.
                            if(s1.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (ReposException) _in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null
                                        ? class$com$delos$cmx$server$datalayer$repository$ReposException
                                        : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            if(s1.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException) _in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null
                                        ? class$com$delos$cmx$server$datalayer$repository$security$AccessException
                                        : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            else
                                throw new UnexpectedException(s1);
                        }
                    } catch (RemarshalException remarshalexception) {
                        // the ORB asks for the request to be sent again
                        continue;
                    } catch (SystemException systemexception) {
                        // Maps CORBA system errors onto RemoteException types, so callers see RMI
                        // semantics rather than CORBA ones.
                        throw Util.mapSystemException(systemexception);
                    } finally {
                        // Runs on every exit, including retries. _in is still null when no reply
                        // stream was obtained.
                        _releaseReply(_in);
                    }
                } else {
                    ServantObject servantobject = _servant_preinvoke("testCondition",
                            class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null
                            ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse
                            : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
                    // A null servant means the local call cannot proceed now, so the loop starts
                    // over and checks locality again.
                    if(servantobject == null)
                        continue;
                    try {
                        // The arguments are copied so the servant cannot alter the caller's
                        // objects, matching pass-by-value in the remote case. Both are copied in
                        // one call so that shared references between them stay shared. The String
                        // is passed through as is because it is immutable.
                        Object aobj[] = Util.copyObjects(new Object[] {
                            connectiondata, table
                        }, _orb());
                        ConnectionData connectiondata1 = (ConnectionData) aobj[0];
                        ReposLandingTable table1 = (ReposLandingTable) aobj[1];
                        ((AdminNewCleanse) servantobject.servant).testCondition(connectiondata1, table1, s);
                        return;
                    } catch (Throwable throwable) {
                        // The thrown object is copied before rethrowing for the same reason: the
                        // caller must not share state with the servant.
                        Object throwable1 = Util.copyObject(throwable, _orb());
                        // Declared exceptions keep their type. Anything else, including runtime
                        // errors, is wrapped by Util.wrapException.
                        if(throwable1 instanceof ReposException)
                            throw (ReposException) throwable1;
                        if(throwable1 instanceof AccessException)
                            throw (AccessException) throwable1;
                        else
                            throw Util.wrapException((Throwable) throwable1);
                    } finally {
                        // Each successful preinvoke must be paired with a postinvoke, including
                        // when the servant throws.
                        _servant_postinvoke(servantobject);
                    }
                }
            }
        }
        catch(Throwable t){
            // Every exception leaves through rethrow$.
            throw rethrow$(t);
        }
    }

    /**
     * Sends only the connection data. The reply is a single int.
     */
    public int getParamNameSize(ConnectionData connectiondata) 
    throws AccessException, DataAccessException, SQLException {
    	try {
            while (true) {
                if(!Util.isLocal(this)) {
                    InputStream _in = null;
                    try {
                        try {
                            // The operation name must match the name the server dispatches on.
                            OutputStream _out = (OutputStream) _request("getParamNameSize", true);

                            _out.write_value((Serializable) connectiondata,
                                    class$com$delos$cmx$server$datalayer$ConnectionData != null
                                    ? class$com$delos$cmx$server$datalayer$ConnectionData
                                    : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));

                            _in = (InputStream) _invoke(_out);
                            // An IDL long is 32 bits, which matches the Java int return type.
                            return _in.read_long();
                        } catch (ApplicationException applicationexception) {
                            _in = (InputStream) applicationexception.getInputStream();
                            String s1 = _in.read_string();
                            // The ids are tested in order, and the first match decides the
                            // exception type. An id that matches none of them becomes an
                            // UnexpectedException.
                            if(s1.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException) _in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null
                                        ? class$com$delos$cmx$server$datalayer$repository$security$AccessException
                                        : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            if(s1.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException) _in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null
                                        ? class$com$delos$cmx$server$datalayer$access$DataAccessException
                                        : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            if(s1.equals("IDL:java/sql/SQLEx:1.0"))
                                throw (SQLException) _in.read_value(class$java$sql$SQLException != null
                                        ? class$java$sql$SQLException
                                        : (class$java$sql$SQLException = class$("java.sql.SQLException")));
                            else
                                throw new UnexpectedException(s1);
                        }
                    } catch (RemarshalException remarshalexception) {
                        // the ORB asks for the request to be sent again
                        continue;
                    } catch (SystemException systemexception) {
                        // Converts the CORBA system error into its RMI counterpart before it
                        // propagates.
                        throw Util.mapSystemException(systemexception);
                    } finally {
                        // Releases the reply stream after both a normal return and an error. This
                        // also covers the path where the value was already read.
                        _releaseReply(_in);
                    }
                } 
                
                else {
                    // The expected type passed here is the interface, so the servant returned can
                    // be cast to AdminNewCleanse.
                    ServantObject servantobject = _servant_preinvoke("getParamNameSize",
                            class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null
                            ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse
                            : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
                    if(servantobject == null)
                        continue;
                    try {
                        // A single argument is copied with copyObject rather than copyObjects. The
                        // servant still receives a private copy.
                        ConnectionData connectiondata1 = (ConnectionData) Util.copyObject(connectiondata, _orb());
                        return ((AdminNewCleanse) servantobject.servant).getParamNameSize(connectiondata1);
                    } catch (Throwable throwable) {
                        // The exception is copied so the caller never holds an object that the
                        // servant created.
                        Object throwable1 = Util.copyObject(throwable, _orb());
                        if(throwable1 instanceof AccessException)
                            throw (AccessException) throwable1;
                        if(throwable1 instanceof DataAccessException)
                            throw (DataAccessException) throwable1;
                        // SQLException is declared, so it passes through unwrapped. Other checked
                        // exceptions would be wrapped.
                        if(throwable1 instanceof SQLException)
                            throw (SQLException) throwable1;
                        else
                            throw Util.wrapException((Throwable) throwable1);
                    } finally {
                        // Balances the preinvoke above on every exit path.
                        _servant_postinvoke(servantobject);
                    }
                }
            }
        } 
    	catch(Throwable t){
    		// Every failure from either path is routed through rethrow$.
    		throw rethrow$(t);
    	}
    }

    /**
     * Same shape as getParamNameSize, differing only in the operation name sent and the servant
     * method called.
     */
    public int getParamDescSize(ConnectionData connectiondata) 
    throws AccessException, DataAccessException, SQLException {
        try {
            while (true) {
                if(!Util.isLocal(this)) {
                    InputStream _in = null;
                    try {
                        try {
                            // The operation name here must stay in step with the servant method
                            // called on the local path.
                            OutputStream _out = (OutputStream) _request("getParamDescSize", true);
                            _out.write_value((Serializable) connectiondata,
                                    class$com$delos$cmx$server$datalayer$ConnectionData != null
                                    ? class$com$delos$cmx$server$datalayer$ConnectionData
                                    : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            _in = (InputStream) _invoke(_out);
                            // The reply body holds only the 32-bit result.
                            return _in.read_long();
                        } catch (ApplicationException applicationexception) {
                            _in = (InputStream) applicationexception.getInputStream();
                            String s1 = _in.read_string();
                            if(s1.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException) _in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null
                                        ? class$com$delos$cmx$server$datalayer$repository$security$AccessException
                                        : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            // A DataAccessEx id is rebuilt as DataAccessException. Checks that
                            // come earlier win if two ids ever overlap.
                            if(s1.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException) _in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null
                                        ? class$com$delos$cmx$server$datalayer$access$DataAccessException
                                        : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            if(s1.equals("IDL:java/sql/SQLEx:1.0"))
                                throw (SQLException) _in.read_value(class$java$sql$SQLException != null
                                        ? class$java$sql$SQLException
                                        : (class$java$sql$SQLException = class$("java.sql.SQLException")));
                            else
                                throw new UnexpectedException(s1);
                        }
                    } catch (RemarshalException remarshalexception) {
                        // the ORB asks for the request to be sent again
                        continue;
                    } catch (SystemException systemexception) {
                        throw Util.mapSystemException(systemexception);
                    } finally {
                        _releaseReply(_in);
                    }
                } 
                else {
                    ServantObject servantobject = _servant_preinvoke("getParamDescSize",
                            class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse != null
                            ? class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse
                            : (class$com$delos$cmx$server$admin$cleanse$AdminNewCleanse = class$("com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse")));
                    // A null servant restarts the loop, the same as in the other methods.
                    if(servantobject == null)
                        continue;
                    try {
                        ConnectionData connectiondata1 = (ConnectionData) Util.copyObject(connectiondata, _orb());
                        return ((AdminNewCleanse) servantobject.servant).getParamDescSize(connectiondata1);
                    } catch (Throwable throwable) {
                        // The copy keeps the exception independent of the servant's objects before
                        // the type checks below.
                        Object throwable1 = Util.copyObject(throwable, _orb());
                        if(throwable1 instanceof AccessException)
                            throw (AccessException) throwable1;
                        if(throwable1 instanceof DataAccessException)
                            throw (DataAccessException) throwable1;
                        if(throwable1 instanceof SQLException)
                            throw (SQLException) throwable1;
                        else
                            throw Util.wrapException((Throwable) throwable1);
                    } finally {
                        _servant_postinvoke(servantobject);
                    }
                }
            }
        } 
    	catch(Throwable t){
    		throw rethrow$(t);
    	}
    }
}
