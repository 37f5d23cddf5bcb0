package com.quanotro.mrm.repository.ejbs;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.change.ExecutionResult;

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

public class _AdminRepository_Stub extends Stub 
    implements com.quanotro.mrm.repository.ejbs.AdminRepository, Remote
{
    

    /**
     * These static fields cache Class objects. Each is filled on first use by the
     * null-check-and-assign pattern at the call sites, so it is resolved at most once per field.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;

    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;

    static Class class$com$quanotro$mrm$repository$ejbs$AdminRepository;

    static Class class$java$lang$String;

    static Class class$com$quanotro$mrm$repository$beans$changes$ChangeList;

    static Class class$com$quanotro$mrm$repository$change$ExecutionResult;

    static Class array$Ljava$lang$Object;

    public ExecutionResult validateChangeList(ConnectionData connectionData, ChangeList changeList, boolean allowsIntraObjectOrdering, String repositoryName)
        throws ReposException
    {
        // Remote exceptions are rethrown unchecked since the interface does not declare them
        try
        {
            // The loop runs until a call returns or throws. A null servant, or a
            // RemarshalException from the ORB, restarts it, and isLocal is checked again on each
            // pass.
            for(;;)
            {
                if(Util.isLocal(this))
                {
                    ServantObject so = _servant_preinvoke("validateChangeList", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null?class$com$quanotro$mrm$repository$ejbs$AdminRepository: (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                    // A null ServantObject means the local servant cannot be used for this call
                    // right now. Looping back re-checks isLocal, so the call may fall through to
                    // the remote path.
                    if(so == null)
                        continue;
                    try
                    {
                        // Both arguments are copied in one copyObjects call, so any object they
                        // share stays shared in the copies. This gives the servant the same
                        // by-value view a remote caller would get. The boolean and the String are
                        // passed as they are: one is a primitive and the other is immutable.
                        Object params[] = Util.copyObjects(new Object[] {
                            connectionData, changeList
                        }, _orb());
                        ConnectionData copiedConnectionData = (ConnectionData)params[0];
                        ChangeList copiedChangeList = (ChangeList)params[1];
                        // The result is copied back through the ORB, so the caller never holds a
                        // reference into the servant's own object graph.
                        ExecutionResult result = (ExecutionResult)Util.copyObject(((AdminRepository)so.servant).validateChangeList(copiedConnectionData, copiedChangeList, allowsIntraObjectOrdering, repositoryName), _orb());
                        return result;
                    }
                    catch(Throwable throwable)
                    {
                        // The throwable is copied before it is inspected, so the caller never
                        // shares state with the servant's exception. Only ReposException passes
                        // through as the declared checked type. Everything else is wrapped by
                        // Util.wrapException.
                        Object copiedThrowable = Util.copyObject(throwable, _orb());
                        if(copiedThrowable instanceof ReposException)
                            throw (ReposException)copiedThrowable;
                        else
                            throw Util.wrapException((Throwable)copiedThrowable);
                    }
                    finally
                    {
                        // This always pairs with the _servant_preinvoke above, whether the call
                        // returned or threw.
                        _servant_postinvoke(so);
                    }
                }
                // This starts as null so the finally block can release it even when _request or a
                // write fails before any reply exists.
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try
                {
                    try
                    {
                        // The operation name and the write order below must match what the server
                        // side reads. Reordering or renaming any of them breaks the call at
                        // runtime, not at compile time.
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("validateChangeList", true);
                        // Values are written in the same order as the parameters. The boolean goes
                        // last but one, as a primitive, not as a value type.
                        _out.write_value((Serializable)connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null?class$com$delos$cmx$server$datalayer$ConnectionData: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        _out.write_value((Serializable)changeList, class$com$quanotro$mrm$repository$beans$changes$ChangeList != null?class$com$quanotro$mrm$repository$beans$changes$ChangeList: (class$com$quanotro$mrm$repository$beans$changes$ChangeList = class$("com.quanotro.mrm.repository.beans.changes.ChangeList")));
                        _out.write_boolean(allowsIntraObjectOrdering);
                        _out.write_value(repositoryName, class$java$lang$String != null?class$java$lang$String: (class$java$lang$String = class$("java.lang.String")));
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                        ExecutionResult result = (ExecutionResult)_in.read_value(class$com$quanotro$mrm$repository$change$ExecutionResult != null?class$com$quanotro$mrm$repository$change$ExecutionResult: (class$com$quanotro$mrm$repository$change$ExecutionResult = class$("com.quanotro.mrm.repository.change.ExecutionResult")));
                        return result;
                    }
                    catch(ApplicationException applicationexception)
                    {
                        // On an application exception, the reply stream starts with the
                        // exception's repository id string, followed by the marshalled exception
                        // value.
                        _in = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
                        String exceptionId = _in.read_string();
                        // Only this repository id maps to the declared ReposException. Any other
                        // id becomes an UnexpectedException carrying that id.
                        if(exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            throw (ReposException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null?class$com$delos$cmx$server$datalayer$repository$ReposException: (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        else
                            throw new UnexpectedException(exceptionId);
                    }
                    catch(RemarshalException remarshal)
                    {
                        // A RemarshalException asks for the request to be sent again. The finally
                        // block still releases the reply before the loop restarts.
                        continue;
                    }
                    finally
                    {
                        // Reached on every exit from the inner try. _in may still be null here.
                        _releaseReply(_in);
                    }
                }
                catch(SystemException systemexception)
                {
                    // CORBA system exceptions are turned into their java.rmi equivalents before
                    // reaching the outer handler.
                    throw Util.mapSystemException(systemexception);
                }
            }
        }
        catch(Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    public ExecutionResult validateStoredChangeList(ConnectionData connectionData, String id, boolean allowsIntraObjectOrdering, String repositoryName)
        throws ReposException
    {
        // Remote exceptions are rethrown unchecked since the interface does not declare them
        try
        {
            for(;;)
            {
                if(Util.isLocal(this))
                {
                    // Unlike the other methods, only connectionData is copied here. id and
                    // repositoryName are Strings and the boolean is a primitive.
                    ServantObject so = _servant_preinvoke("validateStoredChangeList", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null?class$com$quanotro$mrm$repository$ejbs$AdminRepository: (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                    if(so == null)
                        continue;
                    try
                    {
                        // copyObject is used for the single mutable argument, so nothing needs to
                        // share identity with another copied parameter.
                        ConnectionData copiedConnectionData = (ConnectionData)Util.copyObject(connectionData, _orb());
                        ExecutionResult result = (ExecutionResult)Util.copyObject(((AdminRepository)so.servant).validateStoredChangeList(copiedConnectionData, id, allowsIntraObjectOrdering, repositoryName), _orb());
                        return result;
                    }
                    catch(Throwable throwable)
                    {
                        Object copiedThrowable = Util.copyObject(throwable, _orb());
                        if(copiedThrowable instanceof ReposException)
                            throw (ReposException)copiedThrowable;
                        else
                            throw Util.wrapException((Throwable)copiedThrowable);
                    }
                    finally
                    {
                        _servant_postinvoke(so);
                    }
                }
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try
                {
                    try
                    {
                        // The argument order is connectionData, id, allowsIntraObjectOrdering,
                        // repositoryName. The server side must read them in exactly this order.
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("validateStoredChangeList", true);
                        _out.write_value((Serializable)connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null?class$com$delos$cmx$server$datalayer$ConnectionData: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        _out.write_value(id, class$java$lang$String != null?class$java$lang$String: (class$java$lang$String = class$("java.lang.String")));
                        _out.write_boolean(allowsIntraObjectOrdering);
                        _out.write_value(repositoryName, class$java$lang$String != null?class$java$lang$String: (class$java$lang$String = class$("java.lang.String")));
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                        ExecutionResult result = (ExecutionResult)_in.read_value(class$com$quanotro$mrm$repository$change$ExecutionResult != null?class$com$quanotro$mrm$repository$change$ExecutionResult: (class$com$quanotro$mrm$repository$change$ExecutionResult = class$("com.quanotro.mrm.repository.change.ExecutionResult")));
                        return result;
                    }
                    catch(ApplicationException applicationexception)
                    {
                        _in = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
                        String exceptionId = _in.read_string();
                        if(exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            throw (ReposException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null?class$com$delos$cmx$server$datalayer$repository$ReposException: (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        else
                            throw new UnexpectedException(exceptionId);
                    }
                    catch(RemarshalException remarshal)
                    {
                        continue;
                    }
                    finally
                    {
                        _releaseReply(_in);
                    }
                }
                catch(SystemException systemexception)
                {
                    throw Util.mapSystemException(systemexception);
                }
            }
        }
        catch(Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    public ExecutionResult applyChangeList(String repositoryName, ConnectionData connectionData, ChangeList changeList)
        throws ReposException
    {
        // Remote exceptions are rethrown unchecked since the interface does not declare them
        try
        {
            for(;;)
            {
                if(Util.isLocal(this))
                {
                    // This operation name carries the parameter types, not just the method name.
                    // Overloaded methods are told apart on the wire this way, so the preinvoke
                    // name and the _request name must stay identical.
                    ServantObject so = _servant_preinvoke("applyChangeList__CORBA_WStringValue__com_torsanor_cmx_server_datalayer_ConnectionData__com_quanotro_mrm_repository_beans_changes_ChangeList", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null?class$com$quanotro$mrm$repository$ejbs$AdminRepository: (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                    if(so == null)
                        continue;
                    try
                    {
                        // connectionData and changeList are copied together, as in
                        // validateChangeList. repositoryName is passed as it is, because it is an
                        // immutable String.
                        Object params[] = Util.copyObjects(new Object[] {
                            connectionData, changeList
                        }, _orb());
                        ConnectionData copiedConnectionData = (ConnectionData)params[0];
                        ChangeList copiedChangeList = (ChangeList)params[1];
                        ExecutionResult result = (ExecutionResult)Util.copyObject(((AdminRepository)so.servant).applyChangeList(repositoryName, copiedConnectionData, copiedChangeList), _orb());
                        return result;
                    }
                    catch(Throwable throwable)
                    {
                        Object copiedThrowable = Util.copyObject(throwable, _orb());
                        if(copiedThrowable instanceof ReposException)
                            throw (ReposException)copiedThrowable;
                        else
                            throw Util.wrapException((Throwable)copiedThrowable);
                    }
                    finally
                    {
                        _servant_postinvoke(so);
                    }
                }
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try
                {
                    try
                    {
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("applyChangeList__CORBA_WStringValue__com_torsanor_cmx_server_datalayer_ConnectionData__com_quanotro_mrm_repository_beans_changes_ChangeList", true);
                        // Here repositoryName comes first, unlike the validate methods. The write
                        // order follows this method's own parameter order.
                        _out.write_value(repositoryName, class$java$lang$String != null?class$java$lang$String: (class$java$lang$String = class$("java.lang.String")));
                        _out.write_value((Serializable)connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null?class$com$delos$cmx$server$datalayer$ConnectionData: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        _out.write_value((Serializable)changeList, class$com$quanotro$mrm$repository$beans$changes$ChangeList != null?class$com$quanotro$mrm$repository$beans$changes$ChangeList: (class$com$quanotro$mrm$repository$beans$changes$ChangeList = class$("com.quanotro.mrm.repository.beans.changes.ChangeList")));
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                        ExecutionResult result = (ExecutionResult)_in.read_value(class$com$quanotro$mrm$repository$change$ExecutionResult != null?class$com$quanotro$mrm$repository$change$ExecutionResult: (class$com$quanotro$mrm$repository$change$ExecutionResult = class$("com.quanotro.mrm.repository.change.ExecutionResult")));
                        return result;
                    }
                    catch(ApplicationException applicationexception)
                    {
                        _in = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
                        String exceptionId = _in.read_string();
                        if(exceptionId.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            throw (ReposException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null?class$com$delos$cmx$server$datalayer$repository$ReposException: (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        else
                            throw new UnexpectedException(exceptionId);
                    }
                    catch(RemarshalException remarshal)
                    {
                        continue;
                    }
                    finally
                    {
                        _releaseReply(_in);
                    }
                }
                catch(SystemException systemexception)
                {
                    throw Util.mapSystemException(systemexception);
                }
            }
        }
        catch(Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * No checked exception is declared. Every failure reaches the caller as an unchecked exception
     * through the outer handler.
     */
    public Object[] getChangeListExecutionProgress(String repositoryName)
    {
        // Remote exceptions are rethrown unchecked since the interface does not declare them
        try
        {
            for(;;)
            {
                if(Util.isLocal(this))
                {
                    ServantObject so = _servant_preinvoke("getChangeListExecutionProgress", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null?class$com$quanotro$mrm$repository$ejbs$AdminRepository: (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                    if(so == null)
                        continue;
                    try
                    {
                        // The returned array is copied as a whole, so the caller cannot change the
                        // servant's copy of the progress data.
                        Object progress[] = (Object[])Util.copyObject(((AdminRepository)so.servant).getChangeListExecutionProgress(repositoryName), _orb());
                        return progress;
                    }
                    catch(Throwable throwable)
                    {
                        // No checked exception is declared, so every throwable from the servant is
                        // wrapped, with no pass-through case.
                        throw Util.wrapException((Throwable)Util.copyObject(throwable, _orb()));
                    }
                    finally
                    {
                        _servant_postinvoke(so);
                    }
                }
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try
                {
                    try
                    {
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getChangeListExecutionProgress", true);
                        _out.write_value(repositoryName, class$java$lang$String != null?class$java$lang$String: (class$java$lang$String = class$("java.lang.String")));
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                        // The array is read as a value of the Object[] class, given by its JVM
                        // descriptor name.
                        Object progress[] = (Object[])_in.read_value(array$Ljava$lang$Object != null?array$Ljava$lang$Object: (array$Ljava$lang$Object = class$("[Ljava.lang.Object;")));
                        return progress;
                    }
                    catch(ApplicationException applicationexception)
                    {
                        _in = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
                        String exceptionId = _in.read_string();
                        // With no declared exceptions, any application exception id is unexpected
                        // and is reported with its id.
                        throw new UnexpectedException(exceptionId);
                    }
                    catch(RemarshalException remarshal)
                    {
                        continue;
                    }
                    finally
                    {
                        _releaseReply(_in);
                    }
                }
                catch(SystemException systemexception)
                {
                    throw Util.mapSystemException(systemexception);
                }
            }
        }
        catch(Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

}
