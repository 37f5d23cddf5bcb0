package com.torsanor.cmx.server.admin.reliability;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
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

/**
 * Client-side RMI-IIOP stub for AdminTrust. Each call goes over the ORB when the target is remote,
 * or straight to the servant when it is in the same process, with argument and result copying so
 * both paths keep by-value behaviour.
 */
public class _AdminTrust_Stub
    extends 	Stub
    implements 	AdminTrust, Remote
{
    /**
     * Class objects cached on first use through class$. A field stays null until its type is first
     * marshalled. Two threads filling the same field at once both store the Class that forName
     * returns for that name.
     */
    static java.lang.Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static java.lang.Class class$java$lang$String;
    static java.lang.Class class$com$delos$cmx$server$admin$Result;
    static java.lang.Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static java.lang.Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static java.lang.Class class$com$delos$cmx$server$admin$reliability$AdminTrust;
    static java.lang.Class class$java$util$Date;
    static java.lang.Class class$com$delos$cmx$server$datalayer$repository$table$ReposPackage;
    /**
     * Holds the class for String[], looked up by its array name "[Ljava.lang.String;".
     */
    static java.lang.Class array$Ljava$lang$String;

    public com.torsanor.cmx.server.admin.Result putXrefRecord(ConnectionData con, ReposPackage rep, java.lang.String tab, java.lang.String key, java.util.List rec, boolean exists) throws ReposException, AccessException
    {
        try
        {
            // The loop exists only so a remarshal request, or a servant that is no longer local,
            // can start the call over from the locality test.
            do
            {
                if(!Util.isLocal(this))
                {
                    InputStream in = null;
                    try
                    {
                        // The plain operation name is used here because putXrefRecord is not
                        // overloaded. The true flag asks for a reply, which carries the Result.
                        OutputStream out = (OutputStream)_request("putXrefRecord", true);
                        // Arguments are written in declaration order, and the servant side reads
                        // them in that order. Reordering or adding a write breaks the call.
                        out.write_value((Serializable)con, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        out.write_value((Serializable)rep, class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage : (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));
                        out.write_value((Serializable)tab, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value((Serializable)key, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        // The List is written as an abstract object because its declared type is
                        // an interface. Its runtime class decides whether it goes as a value or as
                        // a reference.
                        Util.writeAbstractObject(out, rec);
                        out.write_boolean(exists);
                        in = (InputStream)_invoke(out);
                        Result result = (Result)in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                        return result;
                    }
                    catch(ApplicationException _ex)
                    {
                        in = (InputStream)_ex.getInputStream();
                        // A user exception reply starts with its repository id. Only the two ids
                        // declared by the interface are turned back into Java exceptions. Any
                        // other id surfaces as an UnexpectedException carrying the id.
                        String id = in.read_string();
                        if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            throw (ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                            throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        throw new UnexpectedException(id);
                    }
                    catch(SystemException _ex)
                    {
                        // CORBA system exceptions are mapped to the matching RemoteException
                        // subtypes, so callers never see ORB types.
                        throw Util.mapSystemException(_ex);
                    }
                    catch(RemarshalException _ex)
                    {
                        // the ORB asks for the request to be sent again
                        continue;
                    }
                    finally
                    {
                        // The reply is released on every exit, even when in is still null because
                        // the request failed before a reply arrived.
                        _releaseReply(in);
                    }
                }
                ServantObject so = _servant_preinvoke("putXrefRecord", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
                // A null ServantObject means the servant cannot be used locally any more. The loop
                // retries, and the locality test may then send the call remotely.
                if(so == null)
                    continue;
                try
                {
                    // Only the mutable arguments are copied. The Strings and the boolean are
                    // immutable, so passing them directly already gives by-value behaviour.
                    // Copying them as one array keeps shared references among them shared in the
                    // copies.
                    Object args[] = new Object[3];
                    args[0] = con;
                    args[1] = rep;
                    args[2] = rec;
                    args = Util.copyObjects(args, _orb());
                    con = (ConnectionData)args[0];
                    rep = (ReposPackage)args[1];
                    rec = (java.util.List)args[2];
                    Result _result = ((AdminTrust)so.servant).putXrefRecord(con, rep, tab, key, rec, exists);
                    // The result is copied so the caller cannot alter objects the servant still
                    // holds.
                    _result = (Result)Util.copyObject(_result, _orb());
                    return _result;
                }
                catch(Throwable ex)
                {
                    // The exception is copied before its type is tested, so a thrown object never
                    // shares state with the servant.
                    ex = (Throwable)Util.copyObject(ex, _orb());
                    if(ex instanceof ReposException)
                        throw (ReposException)ex;
                    if(ex instanceof AccessException)
                        throw (AccessException)ex;
                    // Any other throwable, including runtime errors from the servant, is wrapped
                    // into a RemoteException-based form.
                    throw Util.wrapException(ex);
                }
                finally
                {
                    // Every successful preinvoke must be paired with this postinvoke, even when
                    // the servant throws.
                    _servant_postinvoke(so);
                }
            } while(true);
        }
        catch(Throwable undeclared$)
        {
            // Rethrows unchanged. Declared ReposException and AccessException reach the caller as
            // they are.
            throw rethrow$(undeclared$);
        }
    }

    public java.lang.String[] putRecord(ConnectionData con, ReposPackage rep, java.lang.String tab, java.util.List rec, java.lang.String tag, java.lang.String owner, boolean exclusive, java.lang.String commentStr, java.util.Date createdDate, java.util.Date modifiedDate)
        throws ReposException, AccessException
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
                        // The name carries the full parameter signature, which marks putRecord as
                        // overloaded in AdminTrust. It must match the server's dispatch name
                        // exactly, or the call is not routed.
                        OutputStream out = (OutputStream)_request("putRecord__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposPackage__CORBA_WStringValue__java_util_List__CORBA_WStringValue__CORBA_WStringValue__boolean__CORBA_WStringValue__java_util_Date__java_util_Date", true);
                        out.write_value((Serializable)con, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        out.write_value((Serializable)rep, class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage : (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));
                        out.write_value((Serializable)tab, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        Util.writeAbstractObject(out, rec);
                        out.write_value((Serializable)tag, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value((Serializable)owner, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_boolean(exclusive);
                        out.write_value((Serializable)commentStr, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        // A null Date is written as a null value, the same as the String
                        // parameters.
                        out.write_value((Serializable)createdDate, class$java$util$Date != null ? class$java$util$Date : (class$java$util$Date = class$("java.util.Date")));
                        out.write_value((Serializable)modifiedDate, class$java$util$Date != null ? class$java$util$Date : (class$java$util$Date = class$("java.util.Date")));
                        in = (InputStream)_invoke(out);
                        // The reply is a String[] read as a value type, so a null array comes back
                        // as null.
                        java.lang.String ret[] = (java.lang.String[])in.read_value(array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
                        return ret;
                    }
                    catch(ApplicationException _ex)
                    {
                        in = (InputStream)_ex.getInputStream();
                        String id = in.read_string();
                        if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            throw (ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        if(id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
                            throw (AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                        throw new UnexpectedException(id);
                    }
                    catch(SystemException _ex)
                    {
                        throw Util.mapSystemException(_ex);
                    }
                    catch(RemarshalException _ex)
                    {
                        // the ORB asks for the request to be sent again
                        continue;
                    }
                    finally
                    {
                        _releaseReply(in);
                    }
                }
                ServantObject so = _servant_preinvoke("putRecord__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_table_ReposPackage__CORBA_WStringValue__java_util_List__CORBA_WStringValue__CORBA_WStringValue__boolean__CORBA_WStringValue__java_util_Date__java_util_Date", class$com$delos$cmx$server$admin$reliability$AdminTrust != null ? class$com$delos$cmx$server$admin$reliability$AdminTrust : (class$com$delos$cmx$server$admin$reliability$AdminTrust = class$("com.torsanor.cmx.server.admin.reliability.AdminTrust")));
                if(so == null)
                    continue;
                try
                {
                    // The two Dates are copied along with the other mutable arguments because
                    // java.util.Date can be changed in place. Without the copy, the servant and
                    // the caller would share them.
                    Object args[] = new Object[5];
                    args[0] = con;
                    args[1] = rep;
                    args[2] = rec;
                    args[3] = createdDate;
                    args[4] = modifiedDate;
                    args = Util.copyObjects(args, _orb());
                    con = (ConnectionData)args[0];
                    rep = (ReposPackage)args[1];
                    rec = (java.util.List)args[2];
                    createdDate = (java.util.Date)args[3];
                    modifiedDate = (java.util.Date)args[4];
                    java.lang.String _result[] = ((AdminTrust)so.servant).putRecord(con, rep, tab, rec, tag, owner, exclusive, commentStr, createdDate, modifiedDate);
                    _result = (java.lang.String[])Util.copyObject(_result, _orb());
                    return _result;
                }
                catch(Throwable ex)
                {
                    ex = (Throwable)Util.copyObject(ex, _orb());
                    if(ex instanceof ReposException)
                        throw (ReposException)ex;
                    if(ex instanceof AccessException)
                        throw (AccessException)ex;
                    throw Util.wrapException(ex);
                }
                finally
                {
                    _servant_postinvoke(so);
                }
            } while(true);
        }
        catch(Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Loads a class by name for the caches above. A missing class becomes NoClassDefFoundError, so
     * no checked exception escapes the marshalling code.
     */
    static java.lang.Class class$(java.lang.String className)
    {
        try
        {
            return java.lang.Class.forName(className);
        }
        catch(java.lang.ClassNotFoundException e)
        {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

    // rethrows any throwable unchecked, so remote exceptions pass through undeclared
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
