package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;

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
 * RMI-IIOP client stub for AdminMerge: each method sends its call over the ORB when the target is
 * remote, or calls the servant directly when collocated, copying arguments, results and exceptions
 * so both paths keep pass-by-value semantics.
 */
public class _AdminMerge_Stub extends Stub implements AdminMerge, Remote {
    
    /**
     * Lazily filled Class caches; each is set on first use by the class$ lookup in the conditional
     * expressions below and reused afterwards.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$admin$AdminMerge;
    static Class class$java$lang$String;
    static Class class$com$delos$cmx$server$admin$QueryResult;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class array$Ljava$lang$String;
    
    public float getBaseObjectTrustScore(com.torsanor.cmx.server.datalayer.ConnectionData param0,
        java.lang.String param1, java.lang.String param2, java.lang.String param3)
        throws com.torsanor.cmx.server.datalayer.access.DataAccessException,
        com.torsanor.cmx.server.datalayer.repository.ReposException {
        try {
            // The loop exists only so a RemarshalException can restart the whole call, including
            // the local/remote check, which may answer differently on the retry.
            while (true) {
                // Checked on every pass of the loop, not once, because the target's location can
                // change between attempts.
                if (!Util.isLocal(this)) {
                    // If remote...
                    InputStream $in = null;
                    try {
                        try {
                            // Initialize input and output streams...
                            OutputStream $out =
                                (OutputStream) _request("getBaseObjectTrustScore", true);
                            
                            // Write arguments...
                            $out.write_value((Serializable) param0,
                                class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData :
                                    (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // The declared type passed to write_value must match what the server
                            // reads for this parameter, so argument order and types here must stay
                            // in step with the interface.
                            $out.write_value((Serializable) param1,
                                class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $out.write_value((Serializable) param2,
                                class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $out.write_value((Serializable) param3,
                                class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            
                            // Invoke the method and get back the return value...
                            $in = (org.omg.CORBA_2_3.portable.InputStream) _invoke($out);
                            // The reply is read as a single float; an extra or reordered read
                            // would desynchronise the stream.
                            return $in.read_float();
                        } catch (ApplicationException $exception) {
                            // Handle exceptions...
                            $in = (org.omg.CORBA_2_3.portable.InputStream) $exception.getInputStream();
                            // The first item of an application exception reply is its repository
                            // id; it decides which exception type the rest of the stream is read
                            // as.
                            String $id = $in.read_string();
                            // Only the declared exceptions are matched by id; any other id becomes
                            // an UnexpectedException carrying that id, so the caller sees unknown
                            // server exceptions without a decode attempt.
                            if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException)$in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException :
                                    (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            else if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (ReposException)$in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException :
                                    (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            else
                                throw new UnexpectedException($id);
                        } catch (RemarshalException $exception) {
                            // The ORB asked for the request to be sent again, for example after a
                            // forward; continue restarts the loop so a fresh request is built.
                            continue;
                        } finally {
                            // Runs on every exit, including return and continue; $in is still null
                            // when the call failed before a reply arrived.
                            _releaseReply($in);
                        }
                    } catch (SystemException $exception) {
                        // CORBA system exceptions are turned into their RemoteException form so
                        // callers see RMI exceptions, not ORB ones.
                        throw Util.mapSystemException($exception);
                    }
                } else {
                    // If collocated...
                    ServantObject $servant =
                        _servant_preinvoke("getBaseObjectTrustScore", (class$com$delos$cmx$server$admin$AdminMerge != null ?
                            class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge"))));
                    // A null servant means the collocated call cannot be made directly, so the
                    // loop goes round again rather than returning.
                    if ($servant != null) {
                        try {
                            // Make copies of reference-type parameters to ensure
                            // pass-by-value semantics...
                            com.torsanor.cmx.server.datalayer.ConnectionData $arg0 =
                                (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(param0, _orb());
                            
                            // Invoke the method and return the result...
                            return ((AdminMerge) $servant.servant).getBaseObjectTrustScore($arg0, param1, param2, param3);
                        } 
                            // Handle exceptions...
                        catch (Throwable $throwable) {
                            // The exception is copied before it is inspected so the caller never
                            // shares an object with the servant, matching the remote path.
                            Object $exception = Util.copyObject($throwable, _orb());
                            if ($exception instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
                                throw (DataAccessException) $exception;
                            if ($exception instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                                throw (ReposException) $exception;
                            // Anything not declared by the method is wrapped, so checked
                            // exceptions outside the throws clause do not escape unwrapped.
                            throw Util.wrapException((Throwable) $exception);
                        } 
                            // Clean up...
                        finally {
                            // Always paired with the successful _servant_preinvoke above, whether
                            // the call returned or threw.
                            _servant_postinvoke($servant);
                        }
                    }
                }
            }
        } catch (Throwable undeclared$) {
            // Last-resort handler that lets the remaining throwables leave through a method whose
            // throws clause cannot name them.
            throw rethrow$(undeclared$);
        }
    }
    
    /**
     * Sends the connection data, a string, a string array and a string; void result, so a normal
     * reply carries no body to read.
     */
    public void reassignRecords(com.torsanor.cmx.server.datalayer.ConnectionData param0, java.lang.String param1,
        java.lang.String[] param2, java.lang.String param3)
        throws com.torsanor.cmx.server.datalayer.access.DataAccessException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    // If remote...
                    InputStream $in = null;
                    try {
                        try {
                            // Initialize input and output streams...
                            OutputStream $out =
                                (OutputStream) _request("reassignRecords", true);
                            
                            // Write arguments...
                            $out.write_value((Serializable) param0,
                                class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData :
                                    (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value((Serializable) param1,
                                class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            // The array is written with its own array class, not String, so the
                            // receiver rebuilds a String[] with the same length and null elements.
                            $out.write_value((Serializable) param2,
                                array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
                            $out.write_value((Serializable) param3,
                                class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            
                            // Invoke the method...
                            _invoke($out);
                            // No reply body is read for a void method, and $in stays null, which
                            // _releaseReply in the finally block is given as is.
                            return;
                        } catch (ApplicationException $exception) {
                            // Handle exceptions...
                            $in = (org.omg.CORBA_2_3.portable.InputStream) $exception.getInputStream();
                            String $id = $in.read_string();
                            // Only DataAccessException is declared here, so any other id,
                            // ReposException included, ends as an UnexpectedException.
                            if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException)$in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException :
                                    (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            else
                                throw new UnexpectedException($id);
                        } catch (RemarshalException $exception) {
                            continue;
                        } finally {
                            _releaseReply($in);
                        }
                    } catch (SystemException $exception) {
                        throw Util.mapSystemException($exception);
                    }
                } else {
                    // If collocated...
                    ServantObject $servant = _servant_preinvoke("reassignRecords", (class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge :
                        (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge"))));
                    if ($servant != null) {
                        try {
                            // Make copies of reference-type parameters to ensure
                            // pass-by-value semantics...
                            Object[] $copies = Util.copyObjects(new Object[]{param0, param2}, _orb());
                            com.torsanor.cmx.server.datalayer.ConnectionData $arg0 =
                                (com.torsanor.cmx.server.datalayer.ConnectionData) $copies[0];
                            // The copies come back in the order they were passed: index 0 is the
                            // connection data, index 1 the array.
                            java.lang.String[] $arg2 = (java.lang.String[]) $copies[1];
                            
                            // Invoke the method...
                            ((AdminMerge) $servant.servant).reassignRecords($arg0, param1, $arg2, param3);
                            
                            // Return inside the try still runs the finally block, so postinvoke
                            // always happens.
                            return;
                        } 
                            // Handle exceptions...
                        catch (Throwable $throwable) {
                            Object $exception = Util.copyObject($throwable, _orb());
                            if ($exception instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
                                throw (DataAccessException) $exception;
                            // Undeclared throwables, ReposException included, are wrapped here
                            // rather than rethrown as themselves.
                            throw Util.wrapException((Throwable) $exception);
                        } 
                            // Clean up...
                        finally {
                            _servant_postinvoke($servant);
                        }
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
    
    /**
     * Returns a QueryResult, read as a value type, so the caller always receives its own copy.
     */
    public com.torsanor.cmx.server.admin.QueryResult getChain(
        com.torsanor.cmx.server.datalayer.ConnectionData param0,
        java.lang.String param1, java.lang.String param2)
        throws com.torsanor.cmx.server.datalayer.access.DataAccessException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    // If remote...
                    InputStream $in = null;
                    try {
                        try {
                            // Initialize input and output streams...
                            OutputStream $out =
                                (OutputStream) _request("getChain", true);
                            
                            // Write arguments...
                            $out.write_value((Serializable) param0,
                                class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData :
                                    (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value((Serializable) param1,
                                class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $out.write_value((Serializable) param2,
                                class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            
                            // Invoke the method and get back the return value...
                            $in = (org.omg.CORBA_2_3.portable.InputStream) _invoke($out);
                            // The result is unmarshalled with the QueryResult class as the
                            // expected type.
                            return (com.torsanor.cmx.server.admin.QueryResult) $in.read_value(class$com$delos$cmx$server$admin$QueryResult != null ? class$com$delos$cmx$server$admin$QueryResult :
                                (class$com$delos$cmx$server$admin$QueryResult = class$("com.torsanor.cmx.server.admin.QueryResult")));
                        } catch (ApplicationException $exception) {
                            // Handle exceptions...
                            $in = (org.omg.CORBA_2_3.portable.InputStream) $exception.getInputStream();
                            String $id = $in.read_string();
                            if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException)$in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException :
                                    (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            else
                                throw new UnexpectedException($id);
                        } catch (RemarshalException $exception) {
                            continue;
                        } finally {
                            _releaseReply($in);
                        }
                    } catch (SystemException $exception) {
                        throw Util.mapSystemException($exception);
                    }
                } else {
                    // If collocated...
                    ServantObject $servant = _servant_preinvoke("getChain", (class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge :
                        (class$com$delos$cmx$server$admin$AdminMerge = class$("com.torsanor.cmx.server.admin.AdminMerge"))));
                    // With no servant available the loop retries rather than falling through to a
                    // return.
                    if ($servant != null) {
                        try {
                            // Make copies of reference-type parameters to ensure
                            // pass-by-value semantics...
                            com.torsanor.cmx.server.datalayer.ConnectionData $arg0 =
                                (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(param0, _orb());
                            
                            // Invoke the method and return the result...
                            return (com.torsanor.cmx.server.admin.QueryResult) Util.copyObject(((AdminMerge) $servant.servant).getChain
                                ($arg0, param1, param2), _orb());
                        } 
                            // Handle exceptions...
                        catch (Throwable $throwable) {
                            // Copied before the type tests, so the thrown object is the copy,
                            // never the servant's own instance.
                            Object $exception = Util.copyObject($throwable, _orb());
                            if ($exception instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
                                throw (DataAccessException) $exception;
                            throw Util.wrapException((Throwable) $exception);
                        } 
                            // Clean up...
                        finally {
                            _servant_postinvoke($servant);
                        }
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
    
}
