package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;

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

public class _AdminData_Stub extends Stub implements AdminData, Remote
{
    public Result getDataXrefComparisonInfo(ConnectionData con, ReposPackage rp, String value1, String value2)
        throws AccessException, DataAccessException, ReposException
    {
        try {
            // Retries on remarshal and while no local servant is available
            while(true) {
                if(!Util.isLocal(this)) {
                    try {
                        InputStream _in = null;
                        try {
                            OutputStream _out = (OutputStream)_request("getDataXrefComparisonInfo", true);
                            _out.write_value((Serializable)con, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            _out.write_value((Serializable)rp, class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage : (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));
                            _out.write_value(value1, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            _out.write_value(value2, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            _in = (InputStream)_invoke(_out);
                            Result result = (Result)_in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                            return result;
                        }
                        catch(ApplicationException _ex) {
                            _in = (InputStream)_ex.getInputStream();
                            String _id = _in.read_string();
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException)_in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (ReposException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            throw new UnexpectedException(_id);
                        }
                        catch(RemarshalException _ex) {
                            continue;
                        }
                        finally {
                            _releaseReply(_in);
                        }
                    }
                    catch(SystemException ex) {
                        throw Util.mapSystemException(ex);
                    }
                }
                ServantObject so = _servant_preinvoke("getDataXrefComparisonInfo", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                if(so == null)
                    continue;
                try {
                    Object os[] = Util.copyObjects(new Object[]{con, rp}, _orb());
                    ConnectionData _con = (ConnectionData)os[0];
                    ReposPackage _rp = (ReposPackage)os[1];
                    Result result = ((AdminData)so.servant).getDataXrefComparisonInfo(_con, _rp, value1, value2);
                    return (Result)Util.copyObject(result, _orb());
                }
                catch(AccessException _ex) {
                    Object _exc = Util.copyObject(_ex, _orb());
                    throw (AccessException)_exc;
                }
                catch(DataAccessException _ex) {
                    Object _exc = Util.copyObject(_ex, _orb());
                    throw (DataAccessException)_exc;
                }
                catch(ReposException _ex) {
                    Object _exc = Util.copyObject(_ex, _orb());
                    throw (ReposException)_exc;
                }
                catch(Throwable _ex) {
                    Object _exc = Util.copyObject(_ex, _orb());
                    throw Util.wrapException((Throwable)_exc);
                }
                finally {
                    _servant_postinvoke(so);
                }
            }
        }
        catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public String generateNewRowId(ConnectionData con)
        throws AccessException, DataAccessException
    {
        try {
            // Retries on remarshal and while no local servant is available
            while(true) {
                if(!Util.isLocal(this)) {
                    try {
                        InputStream _in = null;
                        try {
                            OutputStream _out = (OutputStream)_request("generateNewRowId", true);
                            _out.write_value((Serializable)con, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            _in = (InputStream)_invoke(_out);
                            String s1 = (String)_in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            return s1;
                        }
                        catch(ApplicationException _ex) {
                            _in = (InputStream)_ex.getInputStream();
                            String _id = _in.read_string();
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException)_in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            throw new UnexpectedException(_id);
                        }
                        catch(RemarshalException _ex) {
                            continue;
                        }
                        finally {
                            _releaseReply(_in);
                        }
                    }
                    catch(SystemException ex) {
                        throw Util.mapSystemException(ex);
                    }
                }
                ServantObject so = _servant_preinvoke("generateNewRowId", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                if(so == null)
                    continue;
                try {
                    ConnectionData _con = (ConnectionData)Util.copyObject(con, _orb());
                    String s = ((AdminData)so.servant).generateNewRowId(_con);
                    String s1 = s;
                    return s1;
                }
                catch(AccessException _ex) {
                    Object _exc = Util.copyObject(_ex, _orb());
                    throw (AccessException)_exc;
                }
                catch(DataAccessException _ex) {
                    Object _exc = Util.copyObject(_ex, _orb());
                    throw (DataAccessException)_exc;
                }
                catch(Throwable _ex) {
                    Object _exc = Util.copyObject(_ex, _orb());
                    throw Util.wrapException((Throwable)_exc);
                }
                finally {
                    _servant_postinvoke(so);
                }
            }
        }
        catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public Result getBaseObjectByPkeySource(ConnectionData con, ReposBaseObject baseObject, String pkeySource)
        throws AccessException, DataAccessException, ReposException
    {
        try {
            // Retries on remarshal and while no local servant is available
            while(true) {
                if(!Util.isLocal(this)) {
                    try {
                        InputStream _in = null;
                        try {
                            OutputStream _out = (OutputStream)_request("getBaseObjectByPkeySource", true);
                            _out.write_value((Serializable)con, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            _out.write_value((Serializable)baseObject, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                            _out.write_value(pkeySource, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            _in = (InputStream)_invoke(_out);
                            Result result = (Result)_in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                            return result;
                        }
                        catch(ApplicationException _ex) {
                            _in = (InputStream)_ex.getInputStream();
                            String _id = _in.read_string();
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                                throw (AccessException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                                throw (DataAccessException)_in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (ReposException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            throw new UnexpectedException(_id);
                        }
                        catch(RemarshalException _ex) {
                            continue;
                        }
                        finally {
                            _releaseReply(_in);
                        }
                    }
                    catch(SystemException ex) {
                        throw Util.mapSystemException(ex);
                    }
                }
                ServantObject so = _servant_preinvoke("getBaseObjectByPkeySource", class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                if(so == null)
                    continue;
                try {
                    Object os[] = Util.copyObjects(new Object[]{con, baseObject}, _orb());
                    ConnectionData _con = (ConnectionData)os[0];
                    ReposBaseObject _baseObject = (ReposBaseObject)os[1];
                    Result result = ((AdminData)so.servant).getBaseObjectByPkeySource(_con, _baseObject, pkeySource);
                    return (Result)Util.copyObject(result, _orb());
                }
                catch(AccessException _ex) {
                    Object _exc = Util.copyObject(_ex, _orb());
                    throw (AccessException)_exc;
                }
                catch(DataAccessException _ex) {
                    Object _exc = Util.copyObject(_ex, _orb());
                    throw (DataAccessException)_exc;
                }
                catch(ReposException _ex) {
                    Object _exc = Util.copyObject(_ex, _orb());
                    throw (ReposException)_exc;
                }
                catch(Throwable _ex) {
                    Object _exc = Util.copyObject(_ex, _orb());
                    throw Util.wrapException((Throwable)_exc);
                }
                finally {
                    _servant_postinvoke(so);
                }
            }
        }
        catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$com$delos$cmx$server$admin$AdminData;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposPackage;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject;
    static Class class$java$lang$String;

}
