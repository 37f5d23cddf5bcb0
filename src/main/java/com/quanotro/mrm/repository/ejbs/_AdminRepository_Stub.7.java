package com.quanotro.mrm.repository.ejbs;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.mrm.repository.beans.validation.MetValidationResult;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.Date;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

public class _AdminRepository_Stub
    extends Stub
    implements AdminRepository, Remote
{

    public boolean deleteValidationResult(ConnectionData condata, String rowid)
        throws ReposException, DataAccessException
    {
        try {
            while(true) {
                // Each pass of this loop tries the call once; a RemarshalException from the remote
                // path or a null ServantObject from the local path restarts it, so the loop only
                // ends by returning or throwing.
                if(!Util.isLocal(this)) {
                    InputStream _in = null;
                    try {
                        try {
                            OutputStream _out = (OutputStream)_request("deleteValidationResult", true);
                            _out.write_value((Serializable)condata, class$com$delos$cmx$server$datalayer$ConnectionData == null ? (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : class$com$delos$cmx$server$datalayer$ConnectionData);
                            _out.write_value(rowid, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                            _in = (InputStream)_invoke(_out);
                            boolean _result = _in.read_boolean();
                            return _result;
                        }
                        catch(ApplicationException _exception)  
                        {
                            // The reply stream is taken from the exception and assigned to _in so
                            // the finally block releases it the same way as a normal reply.
                            _in = (InputStream)_exception.getInputStream();
                            // The reply begins with the repository id of the user exception; only
                            // the ids matched below are rebuilt as checked exceptions, and any
                            // other id becomes an UnexpectedException.
                            String _id = _in.read_string();
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                    throw (ReposException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException == null ? (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")) : class$com$delos$cmx$server$datalayer$repository$ReposException);
                            }
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                                    throw (DataAccessException)_in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException == null ? (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")) : class$com$delos$cmx$server$datalayer$access$DataAccessException);
                            }
                            throw new UnexpectedException(_id);
                        }
                        catch(RemarshalException _exception) 
                        {
                            // send the request again
                            continue;
                        }
                    }
                    catch(SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        // Runs on every exit from the remote path, including continue after a
                        // remarshal and rethrown exceptions; _in may still be null if the request
                        // failed before a reply came back.
                        _releaseReply(_in);
                    }
                }
                // Local path: the servant lives in this virtual machine, so the call skips
                // marshalling but must copy arguments and results to keep pass-by-value semantics.
                ServantObject _so = _servant_preinvoke("deleteValidationResult", class$com$quanotro$mrm$repository$ejbs$AdminRepository == null ? (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")) : class$com$quanotro$mrm$repository$ejbs$AdminRepository);
                // A null ServantObject means the local servant could not be used for this call, so
                // the loop runs again and, if the object is no longer local, takes the remote
                // path.
                if(_so == null) { continue; }
                boolean bool;
                try {
                    // The connection data is copied through the ORB so the servant cannot change
                    // the caller's object; rowid is a String and is passed as is.
                    ConnectionData     condata1 = (ConnectionData)Util.copyObject(condata, _orb());
                    // The boolean result is a primitive and needs no copy, unlike the array
                    // results of the other methods.
                    bool = ((AdminRepository)_so.servant).deleteValidationResult(condata1, rowid);
                    return bool;
                } catch(Throwable ex1) {
                    // The thrown object is copied as well, so the caller never holds an exception
                    // instance that the servant also references.
                    Throwable ex = (Throwable)Util.copyObject(ex1, _orb());
                    if(ex instanceof ReposException)
                            throw (ReposException)ex;
                    if(ex instanceof DataAccessException)
                            throw (DataAccessException)ex;
                    // Any throwable other than the declared checked exceptions is wrapped into a
                    // RemoteException-style exception for the caller.
                    throw Util.wrapException(ex);
                } finally {
                    // Must pair with _servant_preinvoke on every exit, including return and throw.
                    _servant_postinvoke(_so);
                }
            }
        } catch(Throwable undeclared$) {
            // Catches anything that escaped the branches above, including the UnexpectedException
            // thrown from the remote path, and passes it to rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same call pattern as deleteValidationResult, but only ReposException is declared, so a
     * DataAccessException id from the server ends as an UnexpectedException.
     */
    public ReposMetValidResultDataObject[] getLatestResults(ConnectionData condata[])
        throws ReposException
    {
        try {
            while(true) {
                if(!Util.isLocal(this)) {
                    InputStream _in = null;
                    try {
                        try {
                            OutputStream _out = (OutputStream)_request("getLatestResults", true);
                            // The whole array is written as one value with its array class, so
                            // element order and any null entries are carried over; a null array is
                            // written as a null value.
                            _out.write_value(condata, array$Lcom$delos$cmx$server$datalayer$ConnectionData == null ? (array$Lcom$delos$cmx$server$datalayer$ConnectionData = class$("[Lcom.torsanor.cmx.server.datalayer.ConnectionData;")) : array$Lcom$delos$cmx$server$datalayer$ConnectionData);
                            _in = (InputStream)_invoke(_out);
                            // The result array is read back with the declared array class; the
                            // following assignment only renames it before returning.
                            ReposMetValidResultDataObject _result[] = (ReposMetValidResultDataObject[])_in.read_value(array$Lcom$delos$cmx$server$datalayer$access$ReposMetValidResultDataObject == null ? (array$Lcom$delos$cmx$server$datalayer$access$ReposMetValidResultDataObject = class$("[Lcom.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject;")) : array$Lcom$delos$cmx$server$datalayer$access$ReposMetValidResultDataObject);
                            ReposMetValidResultDataObject reposmetvalidresultdataobject[] = _result;
                            return reposmetvalidresultdataobject;
                        }
                        catch(ApplicationException _exception)  
                        {
                            _in = (InputStream)_exception.getInputStream();
                            String _id = _in.read_string();
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                    throw (ReposException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException == null ? (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")) : class$com$delos$cmx$server$datalayer$repository$ReposException);
                            }
                            throw new UnexpectedException(_id);
                        }
                        catch(RemarshalException _exception) 
                        {
                            // send the request again
                            continue;
                        }
                    }
                    catch(SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(_in);
                    }
                }
                ServantObject _so = _servant_preinvoke("getLatestResults", class$com$quanotro$mrm$repository$ejbs$AdminRepository == null ? (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")) : class$com$quanotro$mrm$repository$ejbs$AdminRepository);
                if(_so == null) { continue; }
                ReposMetValidResultDataObject result[];
                try {
                    // On the local path the argument array is copied before the call and the
                    // returned array after it, so neither side shares arrays with the other.
                    ConnectionData     condata1[] = (ConnectionData[])Util.copyObject(condata, _orb());
                    result = (ReposMetValidResultDataObject[])Util.copyObject(((AdminRepository)_so.servant).getLatestResults(condata1), _orb());
                    return result;
                } catch(Throwable ex1) {
                    Throwable ex = (Throwable)Util.copyObject(ex1, _orb());
                    if(ex instanceof ReposException)
                            throw (ReposException)ex;
                    throw Util.wrapException(ex);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        } catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same pattern as getLatestResults, with MetValidationResult arrays as the result type.
     */
    public MetValidationResult[] getLatestMetValidationResult(ConnectionData condata[])
        throws ReposException
    {
        try {
            while(true) {
                if(!Util.isLocal(this)) {
                    InputStream _in = null;
                    try {
                        try {
                            OutputStream _out = (OutputStream)_request("getLatestMetValidationResult", true);
                            _out.write_value(condata, array$Lcom$delos$cmx$server$datalayer$ConnectionData == null ? (array$Lcom$delos$cmx$server$datalayer$ConnectionData = class$("[Lcom.torsanor.cmx.server.datalayer.ConnectionData;")) : array$Lcom$delos$cmx$server$datalayer$ConnectionData);
                            _in = (InputStream)_invoke(_out);
                            MetValidationResult _result[] = (MetValidationResult[])_in.read_value(array$Lcom$quanotro$mrm$repository$beans$validation$MetValidationResult == null ? (array$Lcom$quanotro$mrm$repository$beans$validation$MetValidationResult = class$("[Lcom.quanotro.mrm.repository.beans.validation.MetValidationResult;")) : array$Lcom$quanotro$mrm$repository$beans$validation$MetValidationResult);
                            MetValidationResult metvalidationresult[] = _result;
                            return metvalidationresult;
                        }
                        catch(ApplicationException _exception)  
                        {
                            _in = (InputStream)_exception.getInputStream();
                            String _id = _in.read_string();
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                    throw (ReposException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException == null ? (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")) : class$com$delos$cmx$server$datalayer$repository$ReposException);
                            }
                            throw new UnexpectedException(_id);
                        }
                        catch(RemarshalException _exception) 
                        {
                            // send the request again
                            continue;
                        }
                    }
                    catch(SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(_in);
                    }
                }
                ServantObject _so = _servant_preinvoke("getLatestMetValidationResult", class$com$quanotro$mrm$repository$ejbs$AdminRepository == null ? (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")) : class$com$quanotro$mrm$repository$ejbs$AdminRepository);
                if(_so == null) { continue; }
                MetValidationResult metvalidationresult1[];
                try {
                    ConnectionData     condata1[] = (ConnectionData[])Util.copyObject(condata, _orb());
                    // The returned array is copied through the ORB before it goes back to the
                    // caller.
                    metvalidationresult1 = (MetValidationResult[])Util.copyObject(((AdminRepository)_so.servant).getLatestMetValidationResult(condata1), _orb());
                    return metvalidationresult1;
                } catch(Throwable ex1) {
                    Throwable ex = (Throwable)Util.copyObject(ex1, _orb());
                    if(ex instanceof ReposException)
                            throw (ReposException)ex;
                    throw Util.wrapException(ex);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        } catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * No checked exceptions are declared, so every application exception id becomes an
     * UnexpectedException and every local throwable is wrapped.
     */
    public Date[] getLatestReleaseDates(ConnectionData condata[])
    {
        try {
            while(true) {
                if(!Util.isLocal(this)) {
                    InputStream _in = null;
                    try {
                        try {
                            OutputStream _out = (OutputStream)_request("getLatestReleaseDates", true);
                            _out.write_value(condata, array$Lcom$delos$cmx$server$datalayer$ConnectionData == null ? (array$Lcom$delos$cmx$server$datalayer$ConnectionData = class$("[Lcom.torsanor.cmx.server.datalayer.ConnectionData;")) : array$Lcom$delos$cmx$server$datalayer$ConnectionData);
                            _in = (InputStream)_invoke(_out);
                            Date _result[] = (Date[])_in.read_value(array$Ljava$util$Date == null ? (array$Ljava$util$Date = class$("[Ljava.util.Date;")) : array$Ljava$util$Date);
                            Date adate[] = _result;
                            return adate;
                        }
                        catch(ApplicationException _exception)  
                        {
                            _in = (InputStream)_exception.getInputStream();
                            String _id = _in.read_string();
                            // No user exception is expected here, so the id is reported without
                            // reading an exception body.
                            throw new UnexpectedException(_id);
                        }
                        catch(RemarshalException _exception) 
                        {
                            // send the request again
                            continue;
                        }
                    }
                    catch(SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(_in);
                    }
                }
                ServantObject _so = _servant_preinvoke("getLatestReleaseDates", class$com$quanotro$mrm$repository$ejbs$AdminRepository == null ? (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")) : class$com$quanotro$mrm$repository$ejbs$AdminRepository);
                if(_so == null) { continue; }
                Date adate1[];
                try {
                    ConnectionData     condata1[] = (ConnectionData[])Util.copyObject(condata, _orb());
                    // Date objects can be changed after they are returned, so the result array is
                    // copied before it reaches the caller.
                    adate1 = (Date[])Util.copyObject(((AdminRepository)_so.servant).getLatestReleaseDates(condata1), _orb());
                    return adate1;
                } catch(Throwable ex1) {
                    Throwable ex = (Throwable)Util.copyObject(ex1, _orb());
                    throw Util.wrapException(ex);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        } catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Class objects are loaded by name on first use and cached in these fields; the null check
     * before each use fills them lazily, and two threads racing only load the same class twice.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$quanotro$mrm$repository$ejbs$AdminRepository;
    static Class class$java$lang$String;
    /**
     * Array class fields hold the runtime class of the named element array type, loaded with the
     * JVM descriptor form such as "[Ljava.util.Date;".
     */
    static Class array$Lcom$quanotro$mrm$repository$beans$validation$MetValidationResult;
    static Class array$Lcom$delos$cmx$server$datalayer$ConnectionData;
    static Class array$Lcom$delos$cmx$server$datalayer$access$ReposMetValidResultDataObject;
    static Class array$Ljava$util$Date;

}
