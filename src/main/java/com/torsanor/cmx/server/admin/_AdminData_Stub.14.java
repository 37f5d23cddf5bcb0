package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;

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
 * Client-side stub for AdminData. It sends each call over IIOP, or calls a servant in the same ORB
 * directly. Every method follows the same pattern, so a change to one usually has to be repeated
 * in the others.
 */
public class _AdminData_Stub extends Stub implements AdminData, Remote
{
    /**
     * These Class references are filled on first use and reused after that. A null value only
     * means the class has not been resolved yet.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$admin$Result;
    static Class class$com$delos$cmx$server$datalayer$repository$security$AccessException;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$com$delos$cmx$server$admin$AdminData;
    static Class class$java$lang$String;

    // Type-specific CORBA::Object operations
    public Result getXRefForRowId(com.torsanor.cmx.server.datalayer.ConnectionData cData, java.lang.String objectName, java.lang.String rowId) throws com.torsanor.cmx.server.datalayer.access.DataAccessException, com.torsanor.cmx.server.datalayer.repository.security.AccessException
    {
        try {
            while(true) {
                // A remote target needs full marshalling. A colocated one takes the servant path
                // below, which keeps pass-by-value semantics by copying.
                if (!Util.isLocal(this) ) {
                    // This stays null if the request fails before a reply arrives. The finally
                    // block hands it to _releaseReply in that state too.
                    InputStream $in = null;
                    try
                    {
                        try
                        {
                            // The operation name must match the server-side name exactly. The true
                            // flag means a reply is expected.
                            OutputStream $out = (OutputStream)this._request("getXRefForRowId",true);
                            // Arguments go out in declaration order. The receiving side reads them
                            // back in that same order, so reordering parameters breaks the wire
                            // format.
                            $out.write_value((Serializable)cData,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value(objectName,(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $out.write_value(rowId,(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $in = (InputStream)_invoke($out);
                            Result $result = (Result)$in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                            return $result;
                        }
                        catch(ApplicationException $ax)
                        {
                            // A declared exception comes back as an ApplicationException. Its
                            // stream starts with a repository id string, which has to be read
                            // before the exception value itself.
                            $in = (InputStream)$ax.getInputStream();
                            String $id = $in.read_string();
                            // These ids must match the ones the server writes for each exception
                            // type. If they differ, the call falls through to UnexpectedException.
                            if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                                throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)$in
                                    .read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            } else if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in
                                    .read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            } else {
                                // Any id not declared by this operation is reported as
                                // UnexpectedException, carrying the id as its message.
                                throw new UnexpectedException($id);
                            }
                        }
                        catch(RemarshalException $e)
                        {
                            // The ORB asked for the request to be sent again, for example after a
                            // location forward. Looping repeats the whole marshalling from the
                            // start.
                            continue;
                        }
                    }
                    catch(SystemException $ex)
                    {
                        // CORBA system exceptions are turned into their RMI RemoteException
                        // equivalents, so callers see RMI semantics.
                        throw Util.mapSystemException($ex);
                    }
                    finally
                    {
                        // This runs on return, on throw and on continue, so every reply stream is
                        // released before a retry.
                        _releaseReply($in);
                    }
                } else {
                    // If this returns null, the servant is not usable locally. The if below is
                    // then skipped and the loop tries again, re-checking isLocal.
                    ServantObject $so = _servant_preinvoke("getXRefForRowId",(class$com$delos$cmx$server$admin$AdminData != null) ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                    if ($so != null) {
                        try
                        {
                            // cData is copied so the servant cannot change the caller's object,
                            // just as a remote call would behave. The Strings are passed as they
                            // are because they are immutable.
                            com.torsanor.cmx.server.datalayer.ConnectionData $tmp1 = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(cData,_orb());
                            // The result is copied too, so the caller and the servant never share
                            // one Result instance.
                            return (Result)Util.copyObject(((AdminData)$so.servant).getXRefForRowId($tmp1,objectName,rowId), _orb());
                        }
                        catch(Throwable $ex)
                        {
                            // Exceptions are copied for the same reason. Only the two declared
                            // types are rethrown as themselves, and everything else is wrapped.
                            Object $exCopy = Util.copyObject($ex,_orb());
                            if($exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)$exCopy;
                            if($exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$exCopy;
                            throw Util.wrapException((Throwable)$exCopy);
                        }
                        finally
                        {
                            // This always pairs with _servant_preinvoke, including when the
                            // servant throws.
                            _servant_postinvoke($so);
                        }
                    }
                }
            }
        } catch (Throwable ex$) {
            // Every Throwable leaving the loop, declared exceptions included, passes through
            // rethrow$.
            throw rethrow$(ex$);
        }
    }

    /**
     * Same protocol as getXRefForRowId, but it targets the getXRefForRowIdXref operation with the
     * same argument order.
     */
    public Result getXRefForRowIdXref(com.torsanor.cmx.server.datalayer.ConnectionData cData, java.lang.String objectName, java.lang.String rowId) throws com.torsanor.cmx.server.datalayer.access.DataAccessException, com.torsanor.cmx.server.datalayer.repository.security.AccessException
    {
        try {
            while(true) {
                if (!Util.isLocal(this) ) {
                    InputStream $in = null;
                    try
                    {
                        try
                        {
                            // The operation name is distinct from getXRefForRowId. Sharing a name
                            // here would send calls to the wrong server method.
                            OutputStream $out = (OutputStream)this._request("getXRefForRowIdXref",true);
                            $out.write_value((Serializable)cData,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value(objectName,(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $out.write_value(rowId,(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $in = (InputStream)_invoke($out);
                            Result $result = (Result)$in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                            return $result;
                        }
                        catch(ApplicationException $ax)
                        {
                            $in = (InputStream)$ax.getInputStream();
                            String $id = $in.read_string();
                            if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                                throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)$in
                                    .read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            } else if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in
                                    .read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            } else {
                                throw new UnexpectedException($id);
                            }
                        }
                        catch(RemarshalException $e)
                        {
                            // Remarshal request: the loop sends the full request again.
                            continue;
                        }
                    }
                    catch(SystemException $ex)
                    {
                        throw Util.mapSystemException($ex);
                    }
                    finally
                    {
                        _releaseReply($in);
                    }
                } else {
                    // A null servant leads to another pass through the loop, as in
                    // getXRefForRowId.
                    ServantObject $so = _servant_preinvoke("getXRefForRowIdXref",(class$com$delos$cmx$server$admin$AdminData != null) ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                    if ($so != null) {
                        try
                        {
                            // Copied to keep by-value semantics for the colocated call.
                            com.torsanor.cmx.server.datalayer.ConnectionData $tmp1 = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(cData,_orb());
                            return (Result)Util.copyObject(((AdminData)$so.servant).getXRefForRowIdXref($tmp1,objectName,rowId), _orb());
                        }
                        catch(Throwable $ex)
                        {
                            Object $exCopy = Util.copyObject($ex,_orb());
                            if($exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)$exCopy;
                            if($exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$exCopy;
                            throw Util.wrapException((Throwable)$exCopy);
                        }
                        finally
                        {
                            _servant_postinvoke($so);
                        }
                    }
                }
            }
        } catch (Throwable ex$) {
            throw rethrow$(ex$);
        }
    }

    /**
     * Takes a primitive flag as well as the data and string arguments. Primitives are written
     * directly, so they are not copied on the local path.
     */
    public Result getRuleInfo(com.torsanor.cmx.server.datalayer.ConnectionData cData, java.lang.String ruleId, java.lang.String objectName, boolean allUnRevCanChange) throws com.torsanor.cmx.server.datalayer.access.DataAccessException, com.torsanor.cmx.server.datalayer.repository.security.AccessException
    {
        try {
            while(true) {
                if (!Util.isLocal(this) ) {
                    InputStream $in = null;
                    try
                    {
                        try
                        {
                            // The server must read ruleId, objectName and then the flag, in this
                            // order.
                            OutputStream $out = (OutputStream)this._request("getRuleInfo",true);
                            $out.write_value((Serializable)cData,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value(ruleId,(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            $out.write_value(objectName,(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            // The boolean is written as a plain CORBA boolean, with no value
                            // header, so it can never be null.
                            $out.write_boolean(allUnRevCanChange);
                            $in = (InputStream)_invoke($out);
                            Result $result = (Result)$in.read_value((class$com$delos$cmx$server$admin$Result != null) ? class$com$delos$cmx$server$admin$Result : (class$com$delos$cmx$server$admin$Result = class$("com.torsanor.cmx.server.admin.Result")));
                            return $result;
                        }
                        catch(ApplicationException $ax)
                        {
                            $in = (InputStream)$ax.getInputStream();
                            String $id = $in.read_string();
                            if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                                throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)$in
                                    .read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            } else if ($id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0")) {
                                throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in
                                    .read_value((class$com$delos$cmx$server$datalayer$repository$security$AccessException != null) ? class$com$delos$cmx$server$datalayer$repository$security$AccessException : (class$com$delos$cmx$server$datalayer$repository$security$AccessException = class$("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
                            } else {
                                throw new UnexpectedException($id);
                            }
                        }
                        catch(RemarshalException $e)
                        {
                            // Remarshal request: the loop sends all four arguments again.
                            continue;
                        }
                    }
                    catch(SystemException $ex)
                    {
                        throw Util.mapSystemException($ex);
                    }
                    finally
                    {
                        _releaseReply($in);
                    }
                } else {
                    ServantObject $so = _servant_preinvoke("getRuleInfo",(class$com$delos$cmx$server$admin$AdminData != null) ? class$com$delos$cmx$server$admin$AdminData : (class$com$delos$cmx$server$admin$AdminData = class$("com.torsanor.cmx.server.admin.AdminData")));
                    if ($so != null) {
                        try
                        {
                            // Only cData needs copying. The strings and the boolean are immutable
                            // or primitive.
                            com.torsanor.cmx.server.datalayer.ConnectionData $tmp1 = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(cData,_orb());
                            return (Result)Util.copyObject(((AdminData)$so.servant).getRuleInfo($tmp1,ruleId,objectName,allUnRevCanChange), _orb());
                        }
                        catch(Throwable $ex)
                        {
                            Object $exCopy = Util.copyObject($ex,_orb());
                            if($exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException) throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)$exCopy;
                            if($exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException) throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$exCopy;
                            throw Util.wrapException((Throwable)$exCopy);
                        }
                        finally
                        {
                            _servant_postinvoke($so);
                        }
                    }
                }
            }
        } catch (Throwable ex$) {
            throw rethrow$(ex$);
        }
    }

}
