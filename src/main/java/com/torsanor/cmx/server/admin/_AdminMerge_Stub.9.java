package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;

import java.io.Serializable;
import java.rmi.Remote;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.portable.ServantObject;

/**
 * RMI-IIOP client stub for AdminMerge. When the target servant runs in the same ORB, each call
 * goes straight to the servant with copied arguments. Otherwise it is marshalled as a CORBA
 * request. Every method follows the same shape, so a change to one path should be repeated in all
 * three methods.
 */
public class _AdminMerge_Stub extends Stub implements AdminMerge, Remote
{
    /**
     * Each Class field is filled lazily on first use through class$ and then reused. A null value
     * only means that type has not been looked up yet.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$merge$MergeException;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$admin$AdminMerge;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject;
    static Class class$java$lang$String;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$merge$MergeInfo;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;

    // com.torsanor.cmx.server.admin.AdminMerge methods

    public ConnectionData unmergeData(com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject reposObject, String argument, boolean flag)
        throws com.torsanor.cmx.server.datalayer.merge.MergeException, com.torsanor.cmx.server.datalayer.access.DataAccessException, com.torsanor.cmx.server.datalayer.repository.security.AccessException
    {
        try
        {
            if (!Util.isLocal(this))
            {
                org.omg.CORBA_2_3.portable.InputStream in_ = null;

                try
                {
                    try
                    {
                        // The true flag asks for a reply. The order of the writes below must match
                        // the order in which the server skeleton reads the arguments.
                        org.omg.CORBA_2_3.portable.OutputStream out_ = (org.omg.CORBA_2_3.portable.OutputStream) _request("unmergeData", true);
                        // write_value is used instead of write_boolean-style primitives because
                        // these are value types. The cast to Serializable requires that the
                        // runtime object be serializable.
                        out_.write_value((Serializable) connectionData,(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        out_.write_value((Serializable) reposObject,(class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject"))));
                        out_.write_value(argument,(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _AdminMerge_Stub.class$("java.lang.String"))));
                        out_.write_boolean(flag);

                        // _invoke sends the request and blocks. It throws ApplicationException for
                        // declared remote exceptions and RemarshalException when the request has
                        // to be sent again.
                        in_ = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out_);
                        return (ConnectionData) in_.read_value((class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    }
                    catch (org.omg.CORBA.portable.ApplicationException e)
                    {
                        in_ = (org.omg.CORBA_2_3.portable.InputStream) e.getInputStream();
                        // The first thing in an application exception reply is its repository id.
                        // The id strings below must match exactly what the server writes, or the
                        // exception falls through to UnexpectedException.
                        String _id = in_.read_string();

                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.merge.MergeException) in_.read_value((class$com$delos$cmx$server$datalayer$merge$MergeException != null ? class$com$delos$cmx$server$datalayer$merge$MergeException : (class$com$delos$cmx$server$datalayer$merge$MergeException = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.merge.MergeException"))));

                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.access.DataAccessException) in_.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));

                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) in_.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));

                        // An id that matches none of the declared exceptions is reported with that
                        // id as the message, not dropped.
                        throw new java.rmi.UnexpectedException(_id);
                    }
                    catch (org.omg.CORBA.portable.RemarshalException e)
                    {
                        // On a remarshal the whole call is retried from the start with the
                        // original arguments. There is no retry limit here, so repeated remarshals
                        // keep recursing.
                        return unmergeData(connectionData,reposObject,argument,flag);
                    }
                    finally
                    {
                        // The reply stream is released on every exit path. in_ is still null when
                        // the failure came before any reply arrived.
                        _releaseReply(in_);
                    }
                }
                catch (org.omg.CORBA.SystemException _ex)
                {
                    // CORBA system exceptions are turned into the matching java.rmi exception so
                    // callers see RMI semantics.
                    throw Util.mapSystemException(_ex);
                }
            }
            else
            {
                // Local path. If preinvoke yields no ServantObject, the servant cannot be called
                // directly, for example because it went away. The method then calls itself again
                // and re-checks isLocal.
                ServantObject _so = _servant_preinvoke("unmergeData", (class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = _AdminMerge_Stub.class$("com.torsanor.cmx.server.admin.AdminMerge"))));

                if (_so == null)
                return unmergeData(connectionData,reposObject,argument,flag);

                try
                {
                    // Arguments are copied through the ORB so the servant cannot change the
                    // caller's objects. This keeps the pass-by-value behaviour of the remote path.
                    // The two arguments are copied together so that objects they share stay shared
                    // in the copies. The String and the boolean are not copied.
                    Object copyObjects[] = Util.copyObjects(new Object[]{connectionData,reposObject}, _orb());
                    connectionData = ((com.torsanor.cmx.server.datalayer.ConnectionData)copyObjects[0]);
                    reposObject = ((com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject)copyObjects[1]);
                    ConnectionData _arg_result = ((AdminMerge)_so.servant).unmergeData(connectionData,reposObject,argument,flag);
                    // The result is copied as well, so the caller gets no reference into the
                    // servant's state.
                    return (ConnectionData) Util.copyObject(_arg_result, _orb());
                }
                catch (Throwable _ex)
                {
                    // Exceptions are copied before being rethrown for the same isolation reason.
                    // The instanceof checks then work on the copy, not the original.
                    Object _ex_copy = Util.copyObject(_ex, _orb());

                    if (_ex_copy instanceof com.torsanor.cmx.server.datalayer.merge.MergeException)
                    throw((com.torsanor.cmx.server.datalayer.merge.MergeException)_ex_copy);

                    if (_ex_copy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
                    throw((com.torsanor.cmx.server.datalayer.access.DataAccessException)_ex_copy);

                    if (_ex_copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                    throw((com.torsanor.cmx.server.datalayer.repository.security.AccessException)_ex_copy);

                    // Anything not declared by the interface is wrapped as an RMI exception
                    // instead of being passed through unchanged.
                    throw Util.wrapException((Throwable) _ex_copy);
                }
                finally
                {
                    // Must pair with the preinvoke above on every path, including exceptions.
                    _servant_postinvoke(_so);
                }
            }
        }
        catch (Throwable undeclared)
        {
            // passes on remote exceptions that the interface does not declare
            throw rethrow$(undeclared);
        }

    }



    /**
     * Same remote and local split as unmergeData, with two arguments. Declared exceptions here are
     * AccessException and ReposException.
     */
    public Result getRelatedTableRowIds(com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject reposObject)
        throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.repository.ReposException
    {
        try
        {
            if (!Util.isLocal(this))
            {
                org.omg.CORBA_2_3.portable.InputStream in_ = null;

                try
                {
                    try
                    {
                        org.omg.CORBA_2_3.portable.OutputStream out_ = (org.omg.CORBA_2_3.portable.OutputStream) _request("getRelatedTableRowIds", true);
                        // The write order is connectionData then reposObject, which the server
                        // side has to read in the same order.
                        out_.write_value((Serializable) connectionData,(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        out_.write_value((Serializable) reposObject,(class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject"))));

                        in_ = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out_);
                        return (Result) in_.read_value((class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = _AdminMerge_Stub.class$("com.torsanor.cmx.server.admin.Result"))));
                    }
                    catch (org.omg.CORBA.portable.ApplicationException e)
                    {
                        in_ = (org.omg.CORBA_2_3.portable.InputStream) e.getInputStream();
                        String _id = in_.read_string();

                        // The repository id checks follow the declared throws list. Adding an
                        // exception to the interface needs a new branch both here and in the local
                        // catch block.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) in_.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));

                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException) in_.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));

                        throw new java.rmi.UnexpectedException(_id);
                    }
                    catch (org.omg.CORBA.portable.RemarshalException e)
                    {
                        // Retry after a remarshal, as in unmergeData.
                        return getRelatedTableRowIds(connectionData,reposObject);
                    }
                    finally
                    {
                        _releaseReply(in_);
                    }
                }
                catch (org.omg.CORBA.SystemException _ex)
                {
                    throw Util.mapSystemException(_ex);
                }
            }
            else
            {
                ServantObject _so = _servant_preinvoke("getRelatedTableRowIds", (class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = _AdminMerge_Stub.class$("com.torsanor.cmx.server.admin.AdminMerge"))));

                // A missing ServantObject sends the call back through isLocal, as in unmergeData.
                if (_so == null)
                return getRelatedTableRowIds(connectionData,reposObject);

                try
                {
                    // Both arguments are copied in one call to keep any references they share with
                    // each other.
                    Object copyObjects[] = Util.copyObjects(new Object[]{connectionData,reposObject}, _orb());
                    connectionData = ((com.torsanor.cmx.server.datalayer.ConnectionData)copyObjects[0]);
                    reposObject = ((com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject)copyObjects[1]);
                    Result _arg_result = ((AdminMerge)_so.servant).getRelatedTableRowIds(connectionData,reposObject);
                    // The Result is copied so the caller and the servant never share it.
                    return (Result) Util.copyObject(_arg_result, _orb());
                }
                catch (Throwable _ex)
                {
                    Object _ex_copy = Util.copyObject(_ex, _orb());

                    if (_ex_copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                    throw((com.torsanor.cmx.server.datalayer.repository.security.AccessException)_ex_copy);

                    if (_ex_copy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                    throw((com.torsanor.cmx.server.datalayer.repository.ReposException)_ex_copy);

                    throw Util.wrapException((Throwable) _ex_copy);
                }
                finally
                {
                    _servant_postinvoke(_so);
                }
            }
        }
        catch (Throwable undeclared)
        {
            // passes on remote exceptions that the interface does not declare
            throw rethrow$(undeclared);
        }

    }



    /**
     * Same split again. This method carries MergeInfo instead of a ReposBaseObject and declares
     * MergeException and AccessException.
     */
    public ConnectionData flagForAutoMerge(com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.datalayer.merge.MergeInfo mergeInfo, String argument)
        throws com.torsanor.cmx.server.datalayer.merge.MergeException, com.torsanor.cmx.server.datalayer.repository.security.AccessException
    {
        try
        {
            if (!Util.isLocal(this))
            {
                org.omg.CORBA_2_3.portable.InputStream in_ = null;

                try
                {
                    try
                    {
                        org.omg.CORBA_2_3.portable.OutputStream out_ = (org.omg.CORBA_2_3.portable.OutputStream) _request("flagForAutoMerge", true);
                        out_.write_value((Serializable) connectionData,(class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                        // mergeInfo goes after connectionData and before the String, in the order
                        // the server reads them.
                        out_.write_value((Serializable) mergeInfo,(class$com$delos$cmx$server$datalayer$merge$MergeInfo != null ? class$com$delos$cmx$server$datalayer$merge$MergeInfo : (class$com$delos$cmx$server$datalayer$merge$MergeInfo = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.merge.MergeInfo"))));
                        out_.write_value(argument,(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _AdminMerge_Stub.class$("java.lang.String"))));

                        in_ = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out_);
                        return (ConnectionData) in_.read_value((class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    }
                    catch (org.omg.CORBA.portable.ApplicationException e)
                    {
                        in_ = (org.omg.CORBA_2_3.portable.InputStream) e.getInputStream();
                        String _id = in_.read_string();

                        // Repository ids are compared as exact strings, so the version suffix has
                        // to match too.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/merge/MergeEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.merge.MergeException) in_.read_value((class$com$delos$cmx$server$datalayer$merge$MergeException != null ? class$com$delos$cmx$server$datalayer$merge$MergeException : (class$com$delos$cmx$server$datalayer$merge$MergeException = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.merge.MergeException"))));

                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException) in_.read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = _AdminMerge_Stub.class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException"))));

                        throw new java.rmi.UnexpectedException(_id);
                    }
                    catch (org.omg.CORBA.portable.RemarshalException e)
                    {
                        // Retry after a remarshal, as in unmergeData.
                        return flagForAutoMerge(connectionData,mergeInfo,argument);
                    }
                    finally
                    {
                        _releaseReply(in_);
                    }
                }
                catch (org.omg.CORBA.SystemException _ex)
                {
                    throw Util.mapSystemException(_ex);
                }
            }
            else
            {
                ServantObject _so = _servant_preinvoke("flagForAutoMerge", (class$com$delos$cmx$server$admin$AdminMerge != null ? class$com$delos$cmx$server$admin$AdminMerge : (class$com$delos$cmx$server$admin$AdminMerge = _AdminMerge_Stub.class$("com.torsanor.cmx.server.admin.AdminMerge"))));

                // A missing ServantObject sends the call back through isLocal, as in unmergeData.
                if (_so == null)
                return flagForAutoMerge(connectionData,mergeInfo,argument);

                try
                {
                    // Only the two object arguments are copied. The String argument is passed as
                    // it is.
                    Object copyObjects[] = Util.copyObjects(new Object[]{connectionData,mergeInfo}, _orb());
                    connectionData = ((com.torsanor.cmx.server.datalayer.ConnectionData)copyObjects[0]);
                    mergeInfo = ((com.torsanor.cmx.server.datalayer.merge.MergeInfo)copyObjects[1]);
                    ConnectionData _arg_result = ((AdminMerge)_so.servant).flagForAutoMerge(connectionData,mergeInfo,argument);
                    return (ConnectionData) Util.copyObject(_arg_result, _orb());
                }
                catch (Throwable _ex)
                {
                    // The exception is copied before the checks, so what is rethrown is the copy.
                    Object _ex_copy = Util.copyObject(_ex, _orb());

                    if (_ex_copy instanceof com.torsanor.cmx.server.datalayer.merge.MergeException)
                    throw((com.torsanor.cmx.server.datalayer.merge.MergeException)_ex_copy);

                    if (_ex_copy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
                    throw((com.torsanor.cmx.server.datalayer.repository.security.AccessException)_ex_copy);

                    throw Util.wrapException((Throwable) _ex_copy);
                }
                finally
                {
                    _servant_postinvoke(_so);
                }
            }
        }
        catch (Throwable undeclared)
        {
            // passes on remote exceptions that the interface does not declare
            throw rethrow$(undeclared);
        }

    }


}
