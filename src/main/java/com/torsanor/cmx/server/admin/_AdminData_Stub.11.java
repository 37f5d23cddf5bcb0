package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;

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
 * RMI-IIOP client stub for AdminData: each method either marshals the call to a remote servant or,
 * when the target is in the same VM, calls the servant directly after copying arguments so both
 * paths see pass-by-value semantics.
 */
public class _AdminData_Stub extends Stub implements AdminData, Remote
{

    public void linkRecords(ConnectionData data, ReposBaseObject record, String value1, String value2, String value3)
        throws DataAccessException
    {
        try
        {
        do
        {
            if(!Util.isLocal(this))
            {
                InputStream in = null;
                try
                {
                    // true asks for a response, so _invoke waits for the reply or an exception.
                    OutputStream out = (OutputStream)_request("linkRecords", true);
                    // Arguments are written in declaration order; the server-side skeleton reads
                    // them in the same order, so reordering them breaks the call.
                    out.write_value((Serializable)data, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? 
                        class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    out.write_value((Serializable)record, (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? 
                        class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject"))));
                    out.write_value(value1, (class$java$lang$String != null ? 
                        class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                    out.write_value(value2, (class$java$lang$String != null ? 
                        class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                    out.write_value(value3, (class$java$lang$String != null ? 
                        class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                    _invoke(out);
                }
                catch(ApplicationException ex)
                {
                    try
                    {
                      in = (InputStream)ex.getInputStream();
                      String repositoryId = in.read_string();
                      // Only this repository id maps to a declared exception; its value is read
                      // from the same stream right after the id, so the id must be read first.
                      if(repositoryId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                      {
                        throw (DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                      }
                      // Any other user exception id is not declared by this method and is reported
                      // with its id as the message.
                      throw new UnexpectedException(repositoryId);
                    }
                    catch(SystemException systemException)
                    {
                      // A CORBA system exception while decoding the reply is converted to the
                      // matching RemoteException form.
                      throw Util.mapSystemException(systemException);
                    }
                }
                catch(RemarshalException remarshal)
                {
                  // A remarshal request means the ORB wants the call sent again, for example after
                  // a location forward; the loop restarts and builds a fresh request.
                  continue;
                }
                finally
                {
                  // The reply stream is released on every path; in is still null after a normal
                  // void invocation, since no reply data is read.
                  _releaseReply(in);
                }
                // Leaving the loop after a successful remote call; without this break execution
                // would fall through into the local servant path.
                break;
            }
            // Local path: the servant is looked up for this operation and expected interface. A
            // null result means the local call is not possible now, and the loop retries, possibly
            // remotely.
            ServantObject servant = _servant_preinvoke("linkRecords", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
            if(servant != null)
            {
                try
                {
                    // Only data and record are copied together in one call, which keeps any shared
                    // references between them intact in the copies; the String arguments are
                    // immutable and passed as they are.
                    Object copies[] = Util.copyObjects(new Object[] {
                        data, record
                    }, _orb());
                    // The parameters are reassigned to the copies so the servant only ever sees
                    // copies, never the caller's originals.
                    data = (ConnectionData)copies[0];
                    record = (ReposBaseObject)copies[1];
                    ((AdminData)servant.servant).linkRecords(data, record, value1, value2, value3);
                    // Returning inside the try still runs the finally, so postinvoke is always
                    // paired with a non-null preinvoke.
                    return;
                }
                catch(Throwable throwable)
                {
                    Throwable copy = (Throwable)Util.copyObject(throwable, _orb());
                    if(copy instanceof DataAccessException)
                    {
                      throw (DataAccessException)copy;
                    }
                    throw Util.wrapException(copy);
                }
                finally
                {
                  // Must run after every successful preinvoke, even on exceptions, to release the
                  // servant the ORB handed out.
                  _servant_postinvoke(servant);
                }
            }
        } while(true);
        }
        catch(Throwable undeclared)
        {
            // Catches everything the loop throws, including the declared DataAccessException, and
            // passes it to rethrow$ so the caller receives it in declared form.
            throw rethrow$(undeclared);
        }
    }

    public void unlinkRecords(ConnectionData data, ReposBaseObject record, String value)
        throws DataAccessException
    {
        try
        {
        do
        {
            if(!Util.isLocal(this))
            {
                InputStream in = null;
                try
                {
                    OutputStream out = (OutputStream)_request("unlinkRecords", true);
                    out.write_value((Serializable)data, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? 
                        class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    out.write_value((Serializable)record, (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? 
                        class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject"))));
                    out.write_value(value, (class$java$lang$String != null ? 
                        class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                    _invoke(out);
                }
                catch(ApplicationException ex)
                {
                    try
                    {
                      in = (InputStream)ex.getInputStream();
                      String repositoryId = in.read_string();
                      if(repositoryId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                      {
                        throw (DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                      }
                      throw new UnexpectedException(repositoryId);
                    }
                    catch(SystemException systemException)
                    {
                      throw Util.mapSystemException(systemException);
                    }
                }
                catch(RemarshalException remarshal)
                {
                  // Same remarshal retry as in linkRecords.
                  continue;
                }
                finally
                {
                  _releaseReply(in);
                }
                break;
            }
            ServantObject servant = _servant_preinvoke("unlinkRecords", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
            if(servant != null)
            {
                try
                {
                    // Same argument copying as in linkRecords, so the servant cannot alter the
                    // caller's objects.
                    Object copies[] = Util.copyObjects(new Object[] {
                        data, record
                    }, _orb());
                    data = (ConnectionData)copies[0];
                    record = (ReposBaseObject)copies[1];
                    ((AdminData)servant.servant).unlinkRecords(data, record, value);
                    return;
                }
                catch(Throwable throwable)
                {
                    Throwable copy = (Throwable)Util.copyObject(throwable, _orb());
                    if(copy instanceof DataAccessException)
                    {
                      throw (DataAccessException)copy;
                    }
                    throw Util.wrapException(copy);
                }
                finally
                {
                  _servant_postinvoke(servant);
                }
            }
        } while(true);
        }
        catch(Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    public void unlinkAllRecords(ConnectionData data, ReposBaseObject record, String value)
        throws DataAccessException
    {
        try
        {
        do
        {
            if(!Util.isLocal(this))
            {
                InputStream in = null;
                try
                {
                    OutputStream out = (OutputStream)_request("unlinkAllRecords", true);
                    out.write_value((Serializable)data, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? 
                        class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    out.write_value((Serializable)record, (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? 
                        class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject"))));
                    out.write_value(value, (class$java$lang$String != null ? 
                        class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                    _invoke(out);
                }
                catch(ApplicationException ex)
                {
                    try
                    {
                      in = (InputStream)ex.getInputStream();
                      String repositoryId = in.read_string();
                      if(repositoryId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                      {
                        throw (DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                      }
                      throw new UnexpectedException(repositoryId);
                    }
                    catch(SystemException systemException)
                    {
                      throw Util.mapSystemException(systemException);
                    }
                }
                catch(RemarshalException remarshal)
                {
                  // Same remarshal retry as in linkRecords.
                  continue;
                }
                finally
                {
                  _releaseReply(in);
                }
                break;
            }
            ServantObject servant = _servant_preinvoke("unlinkAllRecords", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
            if(servant != null)
            {
                try
                {
                    // Same argument copying as in linkRecords.
                    Object copies[] = Util.copyObjects(new Object[] {
                        data, record
                    }, _orb());
                    data = (ConnectionData)copies[0];
                    record = (ReposBaseObject)copies[1];
                    ((AdminData)servant.servant).unlinkAllRecords(data, record, value);
                    return;
                }
                catch(Throwable throwable)
                {
                    Throwable copy = (Throwable)Util.copyObject(throwable, _orb());
                    if(copy instanceof DataAccessException)
                    {
                      throw (DataAccessException)copy;
                    }
                    throw Util.wrapException(copy);
                }
                finally
                {
                  _servant_postinvoke(servant);
                }
            }
        } while(true);
        }
        catch(Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    public QueryResult getChain(ConnectionData data, String value1, String value2, boolean flag)
        throws DataAccessException
    {
        try
        {
        do
        {
            if(!Util.isLocal(this))
            {
                InputStream in = null;
                try
                {
                    OutputStream out = (OutputStream)_request("getChain", true);
                    out.write_value((Serializable)data, (class$com$delos$cmx$server$datalayer$ConnectionData != null ? 
                        class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData"))));
                    out.write_value(value1, (class$java$lang$String != null ? 
                        class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                    out.write_value(value2, (class$java$lang$String != null ? 
                        class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                    // The boolean is written as a primitive, not as a value type, and must stay
                    // after the two strings.
                    out.write_boolean(flag);
                    in = (InputStream)_invoke(out);
                    // The reply is read before the finally block runs, so the returned value is
                    // fully unmarshalled before the reply stream is released.
                    QueryResult result = (QueryResult)in.read_value((class$com$delos$cmx$server$admin$QueryResult != null ? class$com$delos$cmx$server$admin$QueryResult : (class$com$delos$cmx$server$admin$QueryResult = class$("com.torsanor.cmx.server.admin.QueryResult"))));
                    // Returning here skips the loop; unlike the void methods there is no break
                    // after the finally, so a remote call that completes always leaves through
                    // this return.
                    return result;
                }
                catch(ApplicationException ex)
                {
                    try
                    {
                      in = (InputStream)ex.getInputStream();
                      String repositoryId = in.read_string();
                      if(repositoryId.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                      {
                        throw (DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                      }
                      throw new UnexpectedException(repositoryId);
                    }
                    catch(SystemException systemException)
                    {
                      throw Util.mapSystemException(systemException);
                    }
                }
                catch(RemarshalException remarshal)
                {
                  continue;
                }
                finally
                {
                  // The finally runs after the return value is read and on every exception path;
                  // in stays null if the request failed before any reply stream was obtained.
                  _releaseReply(in);
                }
            }
            ServantObject servant = _servant_preinvoke("getChain", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
            if(servant != null)
            {
                try
                {
                    // The caller's ConnectionData is copied so the servant cannot mutate the
                    // caller's object, matching what a remote call would do.
                    data = (ConnectionData)Util.copyObject(data, _orb());
                    QueryResult result = ((AdminData)servant.servant).getChain(data, value1, value2, flag);
                    // The result is copied too, so the caller does not share state with the
                    // servant's returned object.
                    result = (QueryResult)Util.copyObject(result, _orb());
                    return result;
                }
                catch(Throwable throwable)
                {
                    // The thrown exception is copied through the ORB so the caller gets an
                    // independent instance, as it would from a remote call.
                    Throwable copy = (Throwable)Util.copyObject(throwable, _orb());
                    if(copy instanceof DataAccessException)
                    {
                      throw (DataAccessException)copy;
                    }
                    // Anything other than the declared DataAccessException is wrapped into an
                    // exception type the caller can handle without declaring it.
                    throw Util.wrapException(copy);
                }
                finally
                {
                  _servant_postinvoke(servant);
                }
            }
        } while(true);
        }
        catch(Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Class objects cached on first use; each access checks for null and loads the class by name
     * once, then reuses it.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$com$delos$cmx$server$admin$AdminData;
    static Class class$com$delos$cmx$server$admin$QueryResult;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject;
    static Class class$java$lang$String;
}
