package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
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

public class _AdminData_Stub
    extends Stub
    implements AdminData, Remote
{

    public void flagBORecordsForPromotion(ConnectionData connectionData, ReposBaseObject BO, String arrayOfBPKeys[])
        throws DataAccessException, ReposException
    {
        // Remote exceptions are not declared by this method and are passed on unchecked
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
                            OutputStream outputstream1 = (OutputStream)_request("flagBORecordsForPromotion", true);
                            // Each argument is written as a value with its declared class; the
                            // class objects are looked up once and cached in the static fields at
                            // the end of this class.
                            outputstream1.write_value((Serializable)connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            outputstream1.write_value((Serializable)BO, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                            outputstream1.write_value((Serializable)arrayOfBPKeys, array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
                            _invoke(outputstream1);
                            // The operation returns nothing, so the reply stream from _invoke is
                            // not read.
                            return;
                        }
                        catch(ApplicationException applicationexception)
                        {
                            inputstream = (InputStream)applicationexception.getInputStream();
                            String s = inputstream.read_string();
                            // The repository id read first decides which declared exception to
                            // unmarshal; the string must match the id the server writes exactly,
                            // or the reply falls through to UnexpectedException.
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                            {
                                throw (DataAccessException)inputstream.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            }
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            {
                                throw (ReposException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }
                            // An id that matches neither declared exception is reported with the
                            // id as its message, not unmarshalled.
                            throw new UnexpectedException(s);
                        }
                        catch(RemarshalException remarshalexception)
                        {
                            // RemarshalException means the request must be sent again; continue
                            // restarts the loop, and the finally below still releases the reply
                            // first.
                            continue;
                        }
                    }
                    catch(SystemException systemexception)
                    {
                        // CORBA system exceptions are turned into their RMI equivalents before
                        // leaving the stub.
                        throw Util.mapSystemException(systemexception);
                    }
                    finally
                    {
                        // inputstream stays null on a normal return or a remarshal, so
                        // _releaseReply is also called with null on those paths.
                        _releaseReply(inputstream);
                    }
                }
                // Reached only when the stub is local; a null result means the servant cannot be
                // used in-process, so the loop retries and Util.isLocal is asked again.
                ServantObject servantobject = _servant_preinvoke("flagBORecordsForPromotion", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                if(servantobject == null)
                    continue;
                try
                {
                    // Arguments are copied through the ORB before the local call so the servant
                    // sees pass-by-value semantics, as it would over the wire; the three values
                    // are copied together so shared references among them stay shared in the
                    // copies.
                    Object args[] = Util.copyObjects(new Object[] {
                        connectionData, BO, arrayOfBPKeys
                    }, _orb());
                    ConnectionData connectiondata = (ConnectionData)args[0];
                    ReposBaseObject reposbaseobject = (ReposBaseObject)args[1];
                    String as[] = (String[])args[2];
                    ((AdminData)servantobject.servant).flagBORecordsForPromotion(connectiondata, reposbaseobject, as);
                    return;
                }
                catch(Throwable throwable)
                {
                    // The thrown object is copied too, so the caller never holds the servant's own
                    // exception instance; only the copy is tested and thrown.
                    Object obj = Util.copyObject(throwable, _orb());
                    if(obj instanceof DataAccessException)
                    {
                        throw (DataAccessException)obj;
                    }
                    if(obj instanceof ReposException)
                    {
                        throw (ReposException)obj;
                    } else
                    {
                        // Anything other than the two declared exceptions, including runtime
                        // errors from the servant, leaves through Util.wrapException rather than
                        // as itself.
                        throw Util.wrapException(((Throwable) (obj)));
                    }
                }
                finally
                {
                    // Runs on every exit from the local call, including the return, so each
                    // successful _servant_preinvoke is paired with exactly one postinvoke.
                    _servant_postinvoke(servantobject);
                }
            }
        }
        catch(Throwable undeclared)
        {
            // Any throwable not caught inside, such as the mapped or wrapped exceptions, is passed
            // to rethrow$, which lets it leave a method that declares only DataAccessException and
            // ReposException.
            throw rethrow$(undeclared);
        }
    }

    /**
     * Same call path as flagBORecordsForPromotion, under the operation name
     * flagXrefRecordsForPromotion, with the same argument order and the same declared exceptions.
     */
    public void flagXrefRecordsForPromotion(ConnectionData connectionData, ReposBaseObject BO, String arrayOfBPKeys[])
        throws DataAccessException, ReposException
    {
        // Remote exceptions are not declared by this method and are passed on unchecked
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
                            OutputStream outputstream1 = (OutputStream)_request("flagXrefRecordsForPromotion", true);
                            outputstream1.write_value((Serializable)connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            outputstream1.write_value((Serializable)BO, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                            outputstream1.write_value((Serializable)arrayOfBPKeys, array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
                            _invoke(outputstream1);
                            return;
                        }
                        catch(ApplicationException applicationexception)
                        {
                            inputstream = (InputStream)applicationexception.getInputStream();
                            String s = inputstream.read_string();
                            // The order of these id checks must match the declared exceptions; an
                            // id outside the list becomes UnexpectedException.
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                            {
                                throw (DataAccessException)inputstream.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            }
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            {
                                throw (ReposException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }
                            throw new UnexpectedException(s);
                        }
                        catch(RemarshalException remarshalexception)
                        {
                            // A remarshal sends the whole request again through the loop.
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
                ServantObject servantobject = _servant_preinvoke("flagXrefRecordsForPromotion", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                if(servantobject == null)
                    continue;
                try
                {
                    Object args[] = Util.copyObjects(new Object[] {
                        connectionData, BO, arrayOfBPKeys
                    }, _orb());
                    ConnectionData connectiondata = (ConnectionData)args[0];
                    ReposBaseObject reposbaseobject = (ReposBaseObject)args[1];
                    String as[] = (String[])args[2];
                    ((AdminData)servantobject.servant).flagXrefRecordsForPromotion(connectiondata, reposbaseobject, as);
                    return;
                }
                catch(Throwable throwable)
                {
                    Object obj = Util.copyObject(throwable, _orb());
                    if(obj instanceof DataAccessException)
                    {
                        throw (DataAccessException)obj;
                    }
                    if(obj instanceof ReposException)
                    {
                        throw (ReposException)obj;
                    } else
                    {
                        throw Util.wrapException(((Throwable) (obj)));
                    }
                }
                finally
                {
                    _servant_postinvoke(servantobject);
                }
            }
        }
        catch(Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Unlike the two flag methods, this declares only ReposException, so a DataAccessEx id from
     * the server reaches the caller as UnexpectedException.
     */
    public boolean tableHasNonActiveRecords(ConnectionData connectionData, ReposBaseObject BO)
        throws ReposException
    {
        // Remote exceptions are not declared by this method and are passed on unchecked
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
                            OutputStream outputstream1 = (OutputStream)_request("tableHasNonActiveRecords", true);
                            outputstream1.write_value((Serializable)connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            outputstream1.write_value((Serializable)BO, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                            // The reply stream is kept in inputstream so that the finally block
                            // releases it after the boolean is read.
                            inputstream = (InputStream)_invoke(outputstream1);
                            // The server writes a single boolean as the result; reading anything
                            // else here would misread the reply.
                            boolean flag = inputstream.read_boolean();
                            return flag;
                        }
                        catch(ApplicationException applicationexception)
                        {
                            inputstream = (InputStream)applicationexception.getInputStream();
                            String s = inputstream.read_string();
                            // Only the ReposEx id is recognized here, matching the single declared
                            // exception.
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            {
                                throw (ReposException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }
                            throw new UnexpectedException(s);
                        }
                        catch(RemarshalException remarshalexception)
                        {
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
                ServantObject servantobject = _servant_preinvoke("tableHasNonActiveRecords", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                if(servantobject == null)
                    continue;
                try
                {
                    // Only the two arguments are copied; the returned primitive needs no copy.
                    Object args[] = Util.copyObjects(new Object[] {
                        connectionData, BO
                    }, _orb());
                    ConnectionData connectiondata = (ConnectionData)args[0];
                    ReposBaseObject reposbaseobject = (ReposBaseObject)args[1];
                    boolean flag1 = ((AdminData)servantobject.servant).tableHasNonActiveRecords(connectiondata, reposbaseobject);
                    return flag1;
                }
                catch(Throwable throwable)
                {
                    Object obj = Util.copyObject(throwable, _orb());
                    // With one declared exception, every other throwable from the servant is
                    // wrapped.
                    if(obj instanceof ReposException)
                    {
                        throw (ReposException)obj;
                    } else
                    {
                        throw Util.wrapException(((Throwable) (obj)));
                    }
                }
                finally
                {
                    _servant_postinvoke(servantobject);
                }
            }
        }
        catch(Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Class objects are looked up lazily by the expressions above and cached here; a race only
     * repeats the lookup of the same class.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$com$delos$cmx$server$admin$AdminData;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject;
    /**
     * Holds the class object for String[], used when writing arrayOfBPKeys.
     */
    static Class array$Ljava$lang$String;
}
