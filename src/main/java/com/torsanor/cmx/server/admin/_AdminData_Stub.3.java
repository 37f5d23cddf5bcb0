package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.util.database.sql.SelectStatementBuilder;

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
 * RMI-IIOP client stub for AdminData; each method either marshals a CORBA request to the remote
 * object or, when the target lives in the same ORB, calls the servant directly while copying
 * arguments and results so both paths keep pass-by-value semantics.
 */
public class _AdminData_Stub extends Stub
    implements com.torsanor.cmx.server.admin.AdminData, Remote
{
    /**
     * Cached Class objects, filled lazily by class$ on first use so each name is resolved only
     * once; a null field just means not yet looked up.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$util$database$sql$SelectStatementBuilder;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$com$delos$cmx$server$admin$AdminData;
    static Class class$com$delos$cmx$server$datalayer$Paging;
    static Class class$com$delos$cmx$server$admin$QueryResult;
    static Class class$com$delos$cmx$server$datalayer$repository$query$ReposQuery;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposStagingTable;
    static Class class$java$lang$String;

    public QueryResult queryData(ConnectionData data, ReposQuery query, int start, int count, boolean addTotalCount)
        throws AccessException, DataAccessException, ReposException
    {
        try
        {
            // The loop repeats the whole call when the ORB asks for a remarshal or when no local
            // servant can be obtained, so every exit is a return or a throw.
            while(true)
            {
                // The remote path is taken only when the object is not in this ORB; otherwise
                // control falls through to the servant path below.
                if(!Util.isLocal(this))
                {
                    InputStream inputstream = null;
                    try
                    {
                        try
                        {
                            // The operation name carries the parameter types because the IDL name
                            // must match the skeleton exactly; renaming it or changing a parameter
                            // type breaks dispatch on the server.
                            OutputStream outputstream = (OutputStream)_request("queryData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_query_ReposQuery__long__long__boolean", true);
                            outputstream.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData == null ? (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : class$com$delos$cmx$server$datalayer$ConnectionData);
                            outputstream.write_value((Serializable)query, class$com$delos$cmx$server$datalayer$repository$query$ReposQuery == null ? (class$com$delos$cmx$server$datalayer$repository$query$ReposQuery = class$("com.torsanor.cmx.server.datalayer.repository.query.ReposQuery")) : class$com$delos$cmx$server$datalayer$repository$query$ReposQuery);
                            // Java int arguments are sent with write_long because IDL long is 32
                            // bits; the read order on the server must match this write order
                            // exactly.
                            outputstream.write_long(start);
                            outputstream.write_long(count);
                            outputstream.write_boolean(addTotalCount);
                            inputstream = (InputStream)_invoke(outputstream);
                            return (QueryResult)inputstream.read_value(class$com$delos$cmx$server$admin$QueryResult == null ? (class$com$delos$cmx$server$admin$QueryResult = class$("com.torsanor.cmx.server.admin.QueryResult")) : class$com$delos$cmx$server$admin$QueryResult);
                        }
                        catch(ApplicationException applicationexception)
                        {
                            // A user exception reply starts with its repository ID, which selects
                            // the exception type to unmarshal; the IDs here must match what the
                            // server writes.
                            inputstream = (InputStream)applicationexception.getInputStream();
                            String s = inputstream.read_string();
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException)inputstream.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException == null ? (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")) : class$com$delos$cmx$server$datalayer$access$DataAccessException);
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (ReposException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException == null ? (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")) : class$com$delos$cmx$server$datalayer$repository$ReposException);
                            // Any repository ID not listed above surfaces as UnexpectedException
                            // carrying that ID as its message.
                            throw new UnexpectedException(s);
                        }
                        catch(RemarshalException remarshalexception)
                        {
                            // the request has to be sent again
                            continue;
                        }
                    }
                    catch(SystemException systemexception)
                    {
                        // CORBA system exceptions are turned into the matching java.rmi
                        // RemoteException subclass.
                        throw Util.mapSystemException(systemexception);
                    }
                    finally
                    {
                        // Runs on every exit from the remote path, including retries; inputstream
                        // is still null when the failure happened before a reply arrived.
                        _releaseReply(inputstream);
                    }
                }
                // Returns null when the servant can no longer be used locally, and the continue
                // then retries, which may take the remote path.
                ServantObject _so = _servant_preinvoke("queryData__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_query_ReposQuery__long__long__boolean", class$com$delos$cmx$server$admin$AdminData == null ? (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")) : class$com$delos$cmx$server$admin$AdminData);
                if(_so == null)
                    continue;
                try
                {
                    // Arguments are copied together in one call so that objects shared between
                    // them stay shared in the copies, as they would after marshalling.
                    Object[] copies = Util.copyObjects(new Object[] {
                        data, query
                    }, _orb());
                    ConnectionData dataCopy = (ConnectionData)copies[0];
                    ReposQuery queryCopy = (ReposQuery)copies[1];
                    // The result is copied too, so the caller cannot alias state held by the
                    // servant.
                    return (QueryResult)Util.copyObject(((AdminData)_so.servant).queryData(dataCopy, queryCopy, start, count, addTotalCount), _orb());
                }
                catch(Throwable throwable)
                {
                    // Exceptions are copied like results, then rethrown as their declared type;
                    // anything else is wrapped, so unchecked errors reach the caller the same way
                    // as on the remote path.
                    Object obj = Util.copyObject(throwable, _orb());
                    if(obj instanceof AccessException)
                        throw (AccessException)obj;
                    if(obj instanceof DataAccessException)
                        throw (DataAccessException)obj;
                    if(obj instanceof ReposException)
                        throw (ReposException)obj;
                    throw Util.wrapException((Throwable)obj);
                }
                finally
                {
                    // Must be paired with every successful _servant_preinvoke, which is why it
                    // sits in finally.
                    _servant_postinvoke(_so);
                }
            }
        }
        catch(Throwable undeclared$)
        {
            // remote exceptions pass through although the interface does not declare them
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same protocol as queryData, but the operation name is unmangled and ReposException is not
     * among the declared exceptions.
     */
    public Result getDataCount(ConnectionData data, SelectStatementBuilder builder)
        throws AccessException, DataAccessException
    {
        try
        {
            while(true)
            {
                if(!Util.isLocal(this))
                {
                    InputStream inputstream = null;
                    try
                    {
                        try
                        {
                            // Plain operation name; the server must register the same string, so
                            // adding an overload would force a mangled name on both sides.
                            OutputStream outputstream = (OutputStream)_request("getDataCount", true);
                            outputstream.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData == null ? (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : class$com$delos$cmx$server$datalayer$ConnectionData);
                            outputstream.write_value((Serializable)builder, class$com$delos$util$database$sql$SelectStatementBuilder == null ? (class$com$delos$util$database$sql$SelectStatementBuilder = class$("com.torsanor.util.database.sql.SelectStatementBuilder")) : class$com$delos$util$database$sql$SelectStatementBuilder);
                            inputstream = (InputStream)_invoke(outputstream);
                            return (Result)inputstream.read_value(class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result);
                        }
                        catch(ApplicationException applicationexception)
                        {
                            inputstream = (InputStream)applicationexception.getInputStream();
                            String s = inputstream.read_string();
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException)inputstream.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException == null ? (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")) : class$com$delos$cmx$server$datalayer$access$DataAccessException);
                            // Only two user exception IDs are recognised here, so a ReposEx reply
                            // ends up as UnexpectedException.
                            throw new UnexpectedException(s);
                        }
                        catch(RemarshalException remarshalexception)
                        {
                            // the request has to be sent again
                            continue;
                        }
                    }
                    catch(SystemException systemexception)
                    {
                        throw Util.mapSystemException(systemexception);
                    }
                    finally
                    {
                        _releaseReply(inputstream);
                    }
                }
                ServantObject _so = _servant_preinvoke("getDataCount", class$com$delos$cmx$server$admin$AdminData == null ? (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")) : class$com$delos$cmx$server$admin$AdminData);
                if(_so == null)
                    continue;
                try
                {
                    Object[] copies = Util.copyObjects(new Object[] {
                        data, builder
                    }, _orb());
                    ConnectionData dataCopy = (ConnectionData)copies[0];
                    SelectStatementBuilder builderCopy = (SelectStatementBuilder)copies[1];
                    // Both the count result and the copied builder are detached from the servant,
                    // so changes the servant makes to the builder are not seen by the caller.
                    return (Result)Util.copyObject(((AdminData)_so.servant).getDataCount(dataCopy, builderCopy), _orb());
                }
                catch(Throwable throwable)
                {
                    Object obj = Util.copyObject(throwable, _orb());
                    if(obj instanceof AccessException)
                        throw (AccessException)obj;
                    if(obj instanceof DataAccessException)
                        throw (DataAccessException)obj;
                    throw Util.wrapException((Throwable)obj);
                }
                finally
                {
                    _servant_postinvoke(_so);
                }
            }
        }
        catch(Throwable undeclared$)
        {
            // remote exceptions pass through although the interface does not declare them
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Fetches data for a base object and its staging table, filtered by text criteria and paged;
     * marshalling follows the same rules as the other methods.
     */
    public Result getRawData(ConnectionData data, ReposBaseObject obj, ReposStagingTable stagingData, String textCriteria, Paging paging)
        throws AccessException, DataAccessException
    {
        try
        {
            while(true)
            {
                if(!Util.isLocal(this))
                {
                    InputStream instream = null;
                    try
                    {
                        try
                        {
                            OutputStream outputstream = (OutputStream)_request("getRawData", true);
                            outputstream.write_value((Serializable)data, class$com$delos$cmx$server$datalayer$ConnectionData == null ? (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : class$com$delos$cmx$server$datalayer$ConnectionData);
                            outputstream.write_value((Serializable)obj, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject == null ? (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")) : class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject);
                            outputstream.write_value((Serializable)stagingData, class$com$delos$cmx$server$datalayer$repository$table$ReposStagingTable == null ? (class$com$delos$cmx$server$datalayer$repository$table$ReposStagingTable = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable")) : class$com$delos$cmx$server$datalayer$repository$table$ReposStagingTable);
                            // The String goes through write_value like the other objects, so a
                            // null textCriteria is sent as a null value.
                            outputstream.write_value((Serializable)textCriteria, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                            // The write order data, obj, stagingData, textCriteria, paging must
                            // match the read order in the skeleton.
                            outputstream.write_value((Serializable)paging, class$com$delos$cmx$server$datalayer$Paging == null ? (class$com$delos$cmx$server$datalayer$Paging = class$("com.torsanor.cmx.server.datalayer.Paging")) : class$com$delos$cmx$server$datalayer$Paging);
                            instream = (InputStream)_invoke(outputstream);
                            return (Result)instream.read_value(class$com$delos$cmx$server$admin$Result == null ? (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")) : class$com$delos$cmx$server$admin$Result);
                        }
                        catch(ApplicationException applicationexception)
                        {
                            instream = (InputStream)applicationexception.getInputStream();
                            String s = instream.read_string();
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException)instream.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException == null ? (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")) : class$com$delos$cmx$server$datalayer$repository$security$AccessException);
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException)instream.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException == null ? (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")) : class$com$delos$cmx$server$datalayer$access$DataAccessException);
                            throw new UnexpectedException(s);
                        }
                        catch(RemarshalException remarshalexception)
                        {
                            // the request has to be sent again
                            continue;
                        }
                    }
                    catch(SystemException systemexception)
                    {
                        throw Util.mapSystemException(systemexception);
                    }
                    finally
                    {
                        _releaseReply(instream);
                    }
                }
                ServantObject _so = _servant_preinvoke("getRawData", class$com$delos$cmx$server$admin$AdminData == null ? (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")) : class$com$delos$cmx$server$admin$AdminData);
                if(_so == null)
                    continue;
                try
                {
                    // the String argument is immutable and is passed without copying
                    Object[] copies = Util.copyObjects(new Object[] {
                        data, obj, stagingData, paging
                    }, _orb());
                    // The indices follow the order of the copy array above, which leaves out
                    // textCriteria, so paging is at index 3, not 4.
                    ConnectionData dataCopy = (ConnectionData)copies[0];
                    ReposBaseObject objCopy = (ReposBaseObject)copies[1];
                    ReposStagingTable stagingDataCopy = (ReposStagingTable)copies[2];
                    Paging pagingCopy = (Paging)copies[3];
                    return (Result)Util.copyObject(((AdminData)_so.servant).getRawData(dataCopy, objCopy, stagingDataCopy, textCriteria, pagingCopy), _orb());
                }
                catch(Throwable throwable)
                {
                    Object copy = Util.copyObject(throwable, _orb());
                    if(copy instanceof AccessException)
                        throw (AccessException)copy;
                    if(copy instanceof DataAccessException)
                        throw (DataAccessException)copy;
                    throw Util.wrapException((Throwable)copy);
                }
                finally
                {
                    _servant_postinvoke(_so);
                }
            }
        }
        catch(Throwable undeclared$)
        {
            // remote exceptions pass through although the interface does not declare them
            throw rethrow$(undeclared$);
        }
    }
}
