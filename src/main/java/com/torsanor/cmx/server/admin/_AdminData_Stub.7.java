package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.Paging;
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

/**
 * RMI-IIOP stub for AdminData. Each method uses the same pattern: a remote marshalled call or a
 * local servant call with copied arguments.
 */
public class _AdminData_Stub extends Stub implements AdminData, Remote
{
    /**
     * Cached Class objects, filled in lazily on first use and reused by every call for write_value
     * and read_value type hints.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$com$delos$cmx$server$admin$AdminData;
    static Class class$com$delos$cmx$server$datalayer$Paging;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposPackage;
    static Class class$com$delos$cmx$server$admin$QueryResult;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject;
    static Class class$java$lang$String;

    /**
     * Client proxy for AdminData.queryLinkedRecords. It sends the call over IIOP when the target
     * is remote, or calls the servant directly when it is in the same ORB, and both paths raise
     * the same exceptions.
     */
    public QueryResult queryLinkedRecords (com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposPackage reposPackage, String value, int firstNumber, int secondNumber, boolean flag) throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.access.DataAccessException, com.torsanor.cmx.server.datalayer.repository.ReposException
    {
        try {
            // The remote path marshals the arguments into a request, and the reply stream carries
            // either the result or an exception.
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    // The true flag requests a reply, because this operation returns a value and
                    // may raise exceptions.
                    OutputStream out = (OutputStream)this._request("queryLinkedRecords", true);
                    // Arguments are marshalled in declaration order, and the receiving side reads
                    // them back in the same order, so reordering or inserting a write breaks every
                    // call.
                    out.write_value((Serializable)connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    out.write_value((Serializable)reposPackage, class$com$delos$cmx$server$datalayer$repository$table$ReposPackage != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposPackage : (class$com$delos$cmx$server$datalayer$repository$table$ReposPackage = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposPackage")));
                    out.write_value((Serializable)value, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    // CORBA long is 32 bits, so each int goes over the wire unchanged; switching
                    // to write_longlong would break the server's reading order.
                    out.write_long(firstNumber);
                    out.write_long(secondNumber);
                    out.write_boolean(flag);
                    in = (InputStream)this._invoke(out);
                    // The result is read as a value type, so QueryResult must be Serializable and
                    // match the server's class.
                    return (QueryResult)in.read_value(class$com$delos$cmx$server$admin$QueryResult != null ? class$com$delos$cmx$server$admin$QueryResult : (class$com$delos$cmx$server$admin$QueryResult = class$("com.torsanor.cmx.server.admin.QueryResult")));
                }
                catch (ApplicationException exAny) {
                    in = (InputStream)exAny.getInputStream();
                    // The reply stream of an application exception starts with the exception's
                    // repository id, which must be read before the exception value itself.
                    String id = in.read_string();
                    // The repository id strings must match the ids the server writes for these
                    // exceptions exactly, or a declared exception arrives as UnexpectedException.
                    if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    }
                    if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                        throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                    }
                    if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                    }
                    // Any id not listed above is not a declared exception of this method, so it is
                    // surfaced as UnexpectedException carrying the id.
                    throw new UnexpectedException(id);
                }
                catch (SystemException exSys) {
                    // CORBA system exceptions are mapped to their RMI equivalents, so callers only
                    // deal with java.rmi types.
                    throw Util.mapSystemException(exSys);
                }
                catch (RemarshalException exRem) {
                    // A RemarshalException asks the stub to send the request again, for example
                    // after a location forward, so the whole call is repeated with the same
                    // arguments.
                    return this.queryLinkedRecords(connectionData, reposPackage, value, firstNumber, secondNumber, flag);
                }
                finally {
                    // The reply stream is released on every path, including success and thrown
                    // exceptions; in stays null when no reply was read.
                    this._releaseReply(in);
                }
            }
            // Local path: the servant lives in the same ORB, so the call skips marshalling but
            // still goes through preinvoke and postinvoke.
            ServantObject so = this._servant_preinvoke("queryLinkedRecords", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
            if (so == null) {
                // A null ServantObject means the servant cannot be called directly, so the call is
                // repeated, and Util.isLocal decides the path again.
                return this.queryLinkedRecords(connectionData, reposPackage, value, firstNumber, secondNumber, flag);
            }
            try {
                // Only the non-String object arguments are copied, keeping pass-by-value meaning
                // so the servant cannot change the caller's objects; Strings are immutable and
                // primitives are copied anyway.
                Object[] args = Util.copyObjects(new Object[]{connectionData, reposPackage}, this._orb());
                // The result is copied as well, so the caller never shares state with the
                // servant's returned object.
                return (QueryResult)Util.copyObject(((AdminData)so.servant).queryLinkedRecords((com.torsanor.cmx.server.datalayer.ConnectionData)args[0], (com.torsanor.cmx.server.datalayer.repository.table.ReposPackage)args[1], value, firstNumber, secondNumber, flag), this._orb());
            }
            catch (Throwable exThrow) {
                // The exception is copied for the same reason as the arguments, and then it is
                // narrowed to a declared type.
                Object ex = Util.copyObject(exThrow, this._orb());
                if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
                    throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)ex;
                }
                if (ex instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) {
                    throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)ex;
                }
                if (ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException) {
                    throw (com.torsanor.cmx.server.datalayer.repository.ReposException)ex;
                }
                // Anything that is not a declared exception is wrapped, so the caller only sees
                // the declared exceptions or the wrapped form.
                throw Util.wrapException((Throwable)ex);
            }
            finally {
                // postinvoke must pair with every successful preinvoke, whether the servant call
                // returns or throws.
                this._servant_postinvoke(so);
            }
        }
        catch (Throwable undeclared) {
            // remote exceptions are passed on without being declared
            throw rethrow$(undeclared);
        }
    }

    /**
     * Client proxy for getDataLineageInfo. It declares only AccessException and
     * DataAccessException, so a ReposException id is not recognised on this call.
     */
    public Result getDataLineageInfo (com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject baseObject, String value) throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.access.DataAccessException
    {
        try {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    OutputStream out = (OutputStream)this._request("getDataLineageInfo", true);
                    out.write_value((Serializable)connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    out.write_value((Serializable)baseObject, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                    out.write_value((Serializable)value, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    in = (InputStream)this._invoke(out);
                    return (Result)in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                }
                catch (ApplicationException exAny) {
                    in = (InputStream)exAny.getInputStream();
                    String id = in.read_string();
                    // The same repository ids as in queryLinkedRecords; they must stay in step
                    // with the server.
                    if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    }
                    if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                        throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                    }
                    throw new UnexpectedException(id);
                }
                catch (SystemException exSys) {
                    throw Util.mapSystemException(exSys);
                }
                catch (RemarshalException exRem) {
                    // The request is sent again when remarshalling is asked for.
                    return this.getDataLineageInfo(connectionData, baseObject, value);
                }
                finally {
                    this._releaseReply(in);
                }
            }
            ServantObject so = this._servant_preinvoke("getDataLineageInfo", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
            if (so == null) {
                // A null ServantObject means no direct servant call, so the call is repeated.
                return this.getDataLineageInfo(connectionData, baseObject, value);
            }
            try {
                // The String argument is passed without copying because it is immutable.
                Object[] args = Util.copyObjects(new Object[]{connectionData, baseObject}, this._orb());
                return (Result)Util.copyObject(((AdminData)so.servant).getDataLineageInfo((com.torsanor.cmx.server.datalayer.ConnectionData)args[0], (com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject)args[1], value), this._orb());
            }
            catch (Throwable exThrow) {
                Object ex = Util.copyObject(exThrow, this._orb());
                if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
                    throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)ex;
                }
                if (ex instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) {
                    throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)ex;
                }
                // Only the two declared exception types are passed through as they are; everything
                // else is wrapped.
                throw Util.wrapException((Throwable)ex);
            }
            finally {
                this._servant_postinvoke(so);
            }
        }
        catch (Throwable undeclared) {
            // remote exceptions are passed on without being declared
            throw rethrow$(undeclared);
        }
    }

    /**
     * Client proxy for getXrefHistory. It works like getDataLineageInfo, with an extra Paging
     * argument written last.
     */
    public Result getXrefHistory (com.torsanor.cmx.server.datalayer.ConnectionData connectionData, com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject baseObject, String value, com.torsanor.cmx.server.datalayer.Paging paging) throws com.torsanor.cmx.server.datalayer.repository.security.AccessException, com.torsanor.cmx.server.datalayer.access.DataAccessException
    {
        try {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    OutputStream out = (OutputStream)this._request("getXrefHistory", true);
                    out.write_value((Serializable)connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    out.write_value((Serializable)baseObject, class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject != null ? class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject : (class$com$delos$cmx$server$datalayer$repository$table$ReposBaseObject = class$("com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject")));
                    out.write_value((Serializable)value, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    // Paging is marshalled after the String, and this order must match the order
                    // the server reads.
                    out.write_value((Serializable)paging, class$com$delos$cmx$server$datalayer$Paging != null ? class$com$delos$cmx$server$datalayer$Paging : (class$com$delos$cmx$server$datalayer$Paging = class$("com.torsanor.cmx.server.datalayer.Paging")));
                    in = (InputStream)this._invoke(out);
                    return (Result)in.read_value(class$com$delos$cmx$server$admin$Result != null ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                }
                catch (ApplicationException exAny) {
                    in = (InputStream)exAny.getInputStream();
                    String id = in.read_string();
                    if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)in.read_value(class$com$delos$cmx$server$datalayer$repository$security$AccessException != null ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                    }
                    if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                        throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                    }
                    throw new UnexpectedException(id);
                }
                catch (SystemException exSys) {
                    throw Util.mapSystemException(exSys);
                }
                catch (RemarshalException exRem) {
                    // The whole call, including paging, is sent again when remarshalling is asked
                    // for.
                    return this.getXrefHistory(connectionData, baseObject, value, paging);
                }
                finally {
                    this._releaseReply(in);
                }
            }
            ServantObject so = this._servant_preinvoke("getXrefHistory", (class$com$delos$cmx$server$admin$AdminData != null ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData"))));
            if (so == null) {
                // A null ServantObject means no direct servant call, so the call is repeated.
                return this.getXrefHistory(connectionData, baseObject, value, paging);
            }
            try {
                // Paging is copied together with the other object arguments, so the servant's
                // changes to it never reach the caller.
                Object[] args = Util.copyObjects(new Object[]{connectionData, baseObject, paging}, this._orb());
                return (Result)Util.copyObject(((AdminData)so.servant).getXrefHistory((com.torsanor.cmx.server.datalayer.ConnectionData)args[0], (com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject)args[1], value, (com.torsanor.cmx.server.datalayer.Paging)args[2]), this._orb());
            }
            catch (Throwable exThrow) {
                Object ex = Util.copyObject(exThrow, this._orb());
                if (ex instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) {
                    throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)ex;
                }
                if (ex instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) {
                    throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)ex;
                }
                throw Util.wrapException((Throwable)ex);
            }
            finally {
                this._servant_postinvoke(so);
            }
        }
        catch (Throwable undeclared) {
            // remote exceptions are passed on without being declared
            throw rethrow$(undeclared);
        }
    }
}
