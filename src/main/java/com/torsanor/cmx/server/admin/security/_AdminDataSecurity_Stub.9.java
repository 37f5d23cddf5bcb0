package com.torsanor.cmx.server.admin.security;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamRolePrivs;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.List;
import java.util.Queue;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Client stub for AdminDataSecurity. Each method either marshals the call over IIOP or, when the
 * servant lives in the same ORB, calls it directly on copies of the arguments. Both paths should
 * look the same to the caller.
 */
public class _AdminDataSecurity_Stub extends Stub
    implements com.torsanor.cmx.server.admin.security.AdminDataSecurity, Remote
{
    /**
     * Class objects cached on first use. Each stays null until a method first needs it, and is
     * then assigned from its fully qualified name.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$delos$cmx$server$admin$security$AdminDataSecurity;
    static Class class$java$util$List;
    static Class class$com$delos$cmx$server$datalayer$repository$security$ReposSamRolePrivs;
    static Class class$java$util$Queue;

    public ReposSamRolePrivs createSamRolePrivs(ConnectionData connectiondata)
        throws ReposException
    {
        try
        {
            // The loop only repeats on two retry cases: a RemarshalException from the remote path,
            // or a null servant on the local path. Every other outcome returns or throws.
            do
            {
                // This is re-checked on every pass, so a retry can switch between the remote and
                // local paths.
                if(!Util.isLocal(this))
                {
                    InputStream inputstream = null;
                    try
                    {
                        // The true flag asks for a reply. Arguments must then be written in the
                        // exact order the server-side skeleton reads them.
                        OutputStream outputstream = (OutputStream)_request("createSamRolePrivs", true);
                        // The cast requires ConnectionData to be Serializable. Any other runtime
                        // type fails here with a ClassCastException before anything is sent.
                        outputstream.write_value((Serializable)connectiondata, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // Application exceptions and system exceptions thrown here are handled by
                        // the catch blocks below. The reply stream is kept so the finally block
                        // can release it.
                        inputstream = (InputStream)_invoke(outputstream);
                        com.torsanor.cmx.server.datalayer.repository.security.ReposSamRolePrivs repossamroleprivs = (com.torsanor.cmx.server.datalayer.repository.security.ReposSamRolePrivs)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$security$ReposSamRolePrivs != null ? class$com$delos$cmx$server$datalayer$repository$security$ReposSamRolePrivs : (class$com$delos$cmx$server$datalayer$repository$security$ReposSamRolePrivs = class$("com.torsanor.cmx.server.datalayer.repository.security.ReposSamRolePrivs")));
                        return repossamroleprivs;
                    }
                    catch(ApplicationException applicationexception)
                    {
                        try
                        {
                            // The error reply stream is assigned to the same variable so the
                            // finally block releases it as well.
                            inputstream = (InputStream)applicationexception.getInputStream();
                            String s = inputstream.read_string();
                            // The repository id must match exactly. Any other id, including one
                            // for a subclass written under a different id, becomes an
                            // UnexpectedException carrying that id.
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (ReposException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            throw new UnexpectedException(s);
                        }
                        catch(SystemException systemexception)
                        {
                            throw Util.mapSystemException(systemexception);
                        }
                    }
                    catch(RemarshalException remarshalexception)
                    {
                        // The ORB asked for the request to be sent again, for example after a
                        // location forward. Looping rebuilds the request from the start.
                        continue;
                    }
                    catch(SystemException systemexception)
                    {
                        throw Util.mapSystemException(systemexception);
                    }
                    finally
                    {
                        // This also runs when inputstream is still null, which happens when
                        // _invoke itself threw.
                        _releaseReply(inputstream);
                    }
                }
                ServantObject servantobject = _servant_preinvoke("createSamRolePrivs", class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
                // A null servant means the object can no longer be called locally. The next pass
                // goes back through the remote check.
                if(servantobject == null)
                    continue;
                try
                {
                    // Copying the argument gives the local call the same pass-by-value rules as
                    // the remote one. The servant can never change the caller's object.
                    ConnectionData connectiondata1 = (ConnectionData)Util.copyObject(connectiondata, _orb());
                    // The result is copied too, so the caller does not share state with the
                    // servant.
                    return (ReposSamRolePrivs)Util.copyObject(((AdminDataSecurity)servantobject.servant).createSamRolePrivs(connectiondata1), _orb());
                }
                catch(Throwable throwable)
                {
                    // The exception is copied for the same reason, so its fields are not shared
                    // with the servant side.
                    Object copied = Util.copyObject(throwable, _orb());
                    if(copied instanceof ReposException)
                        throw (ReposException)copied;
                    // Anything other than ReposException is turned into a form the caller can
                    // handle, matching what the remote path would surface.
                    throw Util.wrapException(((Throwable) (copied)));
                }
                finally
                {
                    // This must pair with _servant_preinvoke on every exit, including returns and
                    // throws. It is only reached when preinvoke returned a servant.
                    _servant_postinvoke(servantobject);
                }
            } while(true);
        }
        catch(Throwable undeclared$)
        {
            // passes checked remote exceptions on without declaring them
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same call pattern as createSamRolePrivs, but the result is read as an abstract interface
     * because Queue is an interface type.
     */
    public Queue createSamRolePrivsList(ConnectionData connectiondata)
        throws ReposException
    {
        try
        {
            do
            {
                if(!Util.isLocal(this))
                {
                    InputStream inputstream = null;
                    try
                    {
                        OutputStream outputstream = (OutputStream)_request("createSamRolePrivsList", true);
                        outputstream.write_value((Serializable)connectiondata, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        inputstream = (InputStream)_invoke(outputstream);
                        // An abstract interface can arrive either as an object reference or as a
                        // value, and the stream decides which. The declared type is only used as
                        // the expected type.
                        java.util.Queue queue = (Queue)inputstream.read_abstract_interface(class$java$util$Queue != null ? class$java$util$Queue : (class$java$util$Queue = class$("java.util.Queue")));
                        return queue;
                    }
                    catch(ApplicationException applicationexception)
                    {
                        try
                        {
                            inputstream = (InputStream)applicationexception.getInputStream();
                            String s = inputstream.read_string();
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (ReposException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            throw new UnexpectedException(s);
                        }
                        catch(SystemException systemexception)
                        {
                            throw Util.mapSystemException(systemexception);
                        }
                    }
                    catch(RemarshalException remarshalexception)
                    {
                        // Resend the request from scratch, as in createSamRolePrivs.
                        continue;
                    }
                    catch(SystemException systemexception)
                    {
                        throw Util.mapSystemException(systemexception);
                    }
                    finally
                    {
                        // Releases the normal or error reply, or does nothing harmful when none
                        // was obtained.
                        _releaseReply(inputstream);
                    }
                }
                // The local path mirrors createSamRolePrivs: copy in, call, copy out, and copy any
                // exception.
                ServantObject servantobject = _servant_preinvoke("createSamRolePrivsList", class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
                if(servantobject == null)
                    continue;
                try
                {
                    ConnectionData connectiondata1 = (ConnectionData)Util.copyObject(connectiondata, _orb());
                    return (Queue)Util.copyObject(((AdminDataSecurity)servantobject.servant).createSamRolePrivsList(connectiondata1), _orb());
                }
                catch(Throwable throwable)
                {
                    Object copied = Util.copyObject(throwable, _orb());
                    if(copied instanceof ReposException)
                        throw (ReposException)copied;
                    throw Util.wrapException(((Throwable) (copied)));
                }
                finally
                {
                    _servant_postinvoke(servantobject);
                }
            } while(true);
        }
        catch(Throwable undeclared$)
        {
            // Checked remote exceptions are passed on here without being declared, as in
            // createSamRolePrivs.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Like createSamRolePrivsList, but the result is read as a List through the abstract interface
     * path.
     */
    public List getSamRolePrivsList(ConnectionData connectiondata)
        throws ReposException
    {
        try
        {
            do
            {
                if(!Util.isLocal(this))
                {
                    InputStream inputstream = null;
                    try
                    {
                        OutputStream outputstream = (OutputStream)_request("getSamRolePrivsList", true);
                        outputstream.write_value((Serializable)connectiondata, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        inputstream = (InputStream)_invoke(outputstream);
                        // The List may come back as a reference or as a value, and the caller sees
                        // only the List type.
                        java.util.List list = (List)inputstream.read_abstract_interface(class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List")));
                        return list;
                    }
                    catch(ApplicationException applicationexception)
                    {
                        try
                        {
                            inputstream = (InputStream)applicationexception.getInputStream();
                            String s = inputstream.read_string();
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (ReposException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            throw new UnexpectedException(s);
                        }
                        catch(SystemException systemexception)
                        {
                            throw Util.mapSystemException(systemexception);
                        }
                    }
                    catch(RemarshalException remarshalexception)
                    {
                        // Resend from scratch after a remarshal request.
                        continue;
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
                // The local path follows the same copy-in and copy-out rules as the other methods.
                ServantObject servantobject = _servant_preinvoke("getSamRolePrivsList", class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
                if(servantobject == null)
                    continue;
                try
                {
                    ConnectionData connectiondata1 = (ConnectionData)Util.copyObject(connectiondata, _orb());
                    return (List)Util.copyObject(((AdminDataSecurity)servantobject.servant).getSamRolePrivsList(connectiondata1), _orb());
                }
                catch(Throwable throwable)
                {
                    Object copied = Util.copyObject(throwable, _orb());
                    if(copied instanceof ReposException)
                        throw (ReposException)copied;
                    throw Util.wrapException(((Throwable) (copied)));
                }
                finally
                {
                    _servant_postinvoke(servantobject);
                }
            } while(true);
        }
        catch(Throwable undeclared$)
        {
            // Undeclared checked exceptions are passed on unchanged, as in the other methods.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends the connection data and two lists and expects no result. Only ReposException is
     * rethrown as itself; other failures arrive mapped or wrapped.
     */
    public void updateSamResourceList(ConnectionData connectiondata, List list, List list1)
        throws ReposException
    {
        try
        {
            do
            {
                if(!Util.isLocal(this))
                {
                    InputStream inputstream = null;
                    try
                    {
                        OutputStream outputstream = (OutputStream)_request("updateSamResourceList", true);
                        outputstream.write_value((Serializable)connectiondata, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The two lists are written as abstract objects in parameter order.
                        // Swapping these two lines would swap list and list1 on the server side.
                        Util.writeAbstractObject(outputstream, list);
                        Util.writeAbstractObject(outputstream, list1);
                        // The reply is ignored because there is no return value, so inputstream
                        // stays null unless an application exception supplies an error stream.
                        _invoke(outputstream);
                        return;
                    }
                    catch(ApplicationException applicationexception)
                    {
                        try
                        {
                            inputstream = (InputStream)applicationexception.getInputStream();
                            String s = inputstream.read_string();
                            if(s.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                                throw (ReposException)inputstream.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            throw new UnexpectedException(s);
                        }
                        catch(SystemException systemexception)
                        {
                            throw Util.mapSystemException(systemexception);
                        }
                    }
                    catch(RemarshalException remarshalexception)
                    {
                        // Resend after a remarshal request, writing all three arguments again.
                        continue;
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
                ServantObject servantobject = _servant_preinvoke("updateSamResourceList", class$com$delos$cmx$server$admin$security$AdminDataSecurity != null ? class$com$delos$cmx$server$admin$security$AdminDataSecurity : (class$com$delos$cmx$server$admin$security$AdminDataSecurity = class$("com.torsanor.cmx.server.admin.security.AdminDataSecurity")));
                if(servantobject == null)
                    continue;
                try
                {
                    // All three arguments are gathered so they can be copied in a single
                    // operation.
                    Object args[] = {
                        connectiondata, list, list1
                    };
                    // Copying them together keeps any sharing between them. If list and list1 are
                    // the same object, list2 and list3 will also be one shared copy rather than
                    // two separate copies.
                    Object copies[] = Util.copyObjects(args, _orb());
                    ConnectionData connectiondata1 = (ConnectionData)copies[0];
                    java.util.List list2 = (List)copies[1];
                    java.util.List list3 = (List)copies[2];
                    ((AdminDataSecurity)servantobject.servant).updateSamResourceList(connectiondata1, list2, list3);
                    // A successful local call returns without copying anything back, because there
                    // is no result to copy.
                    return;
                }
                catch(Throwable throwable)
                {
                    Object copied = Util.copyObject(throwable, _orb());
                    if(copied instanceof ReposException)
                        throw (ReposException)copied;
                    throw Util.wrapException(((Throwable) (copied)));
                }
                finally
                {
                    _servant_postinvoke(servantobject);
                }
            } while(true);
        }
        catch(Throwable undeclared$)
        {
            // Undeclared checked exceptions are passed on unchanged, as in the other methods.
            throw rethrow$(undeclared$);
        }
    }

}
