package com.quanotro.mrm.repository.ejbs;

import java.rmi.UnexpectedException;

/**
 * Generated RMI-IIOP stub for AdminRepository: remote calls for comparing
 * repositories and for applying change lists, with their class-literal cache fields.
 */
public class _AdminRepository_Stub
    extends javax.rmi.CORBA.Stub
    implements com.quanotro.mrm.repository.ejbs.AdminRepository, java.rmi.Remote
{

    /**
     * Sends both connection descriptions and p3 to the server and returns the ChangeList it
     * builds; ReposException is the only checked exception passed through.
     */
    public com.quanotro.mrm.repository.beans.changes.ChangeList compareRepositories(com.torsanor.cmx.server.datalayer.ConnectionData p1, com.torsanor.cmx.server.datalayer.ConnectionData p2, java.lang.String p3)
        throws com.torsanor.cmx.server.datalayer.repository.ReposException
    {
    try {
    // The local path skips marshalling when the servant lives in the same ORB.
    if(!javax.rmi.CORBA.Util.isLocal(this)) {
        org.omg.CORBA_2_3.portable.InputStream _in = null;
        try {
            // The arguments are written in declaration order, and the server reads them in the
            // same order; reordering these writes breaks the call.
            org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("compareRepositories", true);
            ((org.omg.CORBA_2_3.portable.OutputStream) _out).write_value((java.io.Serializable)p1, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
            ((org.omg.CORBA_2_3.portable.OutputStream) _out).write_value((java.io.Serializable)p2, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
            ((org.omg.CORBA_2_3.portable.OutputStream) _out).write_value((java.io.Serializable)p3, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
            _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
            com.quanotro.mrm.repository.beans.changes.ChangeList _result = (com.quanotro.mrm.repository.beans.changes.ChangeList)_in.read_value(class$com$quanotro$mrm$repository$beans$changes$ChangeList != null ? class$com$quanotro$mrm$repository$beans$changes$ChangeList : (class$com$quanotro$mrm$repository$beans$changes$ChangeList = class$("com.quanotro.mrm.repository.beans.changes.ChangeList")));
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            try {
                _in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
                // The reply starts with the repository id of the exception; it has to be read
                // before the exception value.
                String _id = _in.read_string();
                // Only ReposException is declared; any other id reaches the caller as an
                // UnexpectedException carrying that id.
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                    throw (com.torsanor.cmx.server.datalayer.repository.ReposException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                throw new UnexpectedException(_id);
            } catch(org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        } catch(org.omg.CORBA.portable.RemarshalException re) {
            // The ORB asked for the request to be sent again, so the whole call is repeated from
            // the start with the same arguments.
            return compareRepositories(p1,p2,p3);
        } catch(org.omg.CORBA.SystemException ex) {
            throw javax.rmi.CORBA.Util.mapSystemException(ex);
        } finally {
            // The reply stream is released on every path, including when _in is still null because
            // the call failed early.
            _releaseReply(_in);
        }
    } else {
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("compareRepositories", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
        // A null servant means a local call is not possible now, so the call is retried; the retry
        // may take the remote path.
        if(_so == null)
            return compareRepositories(p1,p2,p3);
        try {
            // Only p1 and p2 are copied here; p3 is a String, which is immutable and needs no
            // copy.
            Object[] args = new Object[]{p1, p2};
            Object[] tmpObjects = javax.rmi.CORBA.Util.copyObjects(args,_orb());
            p1 = (com.torsanor.cmx.server.datalayer.ConnectionData)tmpObjects[0];
            p2 = (com.torsanor.cmx.server.datalayer.ConnectionData)tmpObjects[1];
            // The servant runs in this JVM, so arguments and the result are copied through the ORB
            // to keep pass-by-value semantics; without the copy the caller and servant would share
            // mutable objects.
            return (com.quanotro.mrm.repository.beans.changes.ChangeList)javax.rmi.CORBA.Util.copyObject(((com.quanotro.mrm.repository.ejbs.AdminRepository)_so.servant).compareRepositories(p1,p2,p3),_orb());
        } catch(java.lang.Throwable throwable) {
	            // The thrown exception is copied too, so the caller never holds an object that the
	            // servant can still change.
	            Throwable throwable_ = (Throwable)javax.rmi.CORBA.Util.copyObject(throwable,_orb());
            if(throwable_ instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)throwable_;
            // Anything other than ReposException is wrapped, as the interface declares no other
            // checked exception.
            throw javax.rmi.CORBA.Util.wrapException(throwable_);
        } finally {
            // Pairs with _servant_preinvoke and runs even when the servant throws.
            _servant_postinvoke(_so);
        }
    }
    } catch (Throwable undeclared$) {
        // remote exceptions are not declared by the interface and are rethrown unchecked
        throw rethrow$(undeclared$);
    }
    }


    /**
     * Sends a ChangeList to be applied and returns the ExecutionResult; the boolean p5 is sent as
     * it is.
     */
    public com.quanotro.mrm.repository.change.ExecutionResult applyChangeList(java.lang.String p1, com.torsanor.cmx.server.datalayer.ConnectionData p2, com.quanotro.mrm.repository.beans.changes.ChangeList p3, java.lang.String p4, boolean p5, java.lang.String p6)
        throws com.torsanor.cmx.server.datalayer.repository.ReposException
    {
    try {
    if(!javax.rmi.CORBA.Util.isLocal(this)) {
        org.omg.CORBA_2_3.portable.InputStream _in = null;
        try {
            // This operation name is overloaded, so the mangled name encodes the parameter types;
            // it must match the server's name exactly or the request fails.
            org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("applyChangeList__CORBA_WStringValue__com_torsanor_cmx_server_datalayer_ConnectionData__com_quanotro_mrm_repository_beans_changes_ChangeList__CORBA_WStringValue__boolean__CORBA_WStringValue", true);
            ((org.omg.CORBA_2_3.portable.OutputStream) _out).write_value((java.io.Serializable)p1, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
            ((org.omg.CORBA_2_3.portable.OutputStream) _out).write_value((java.io.Serializable)p2, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
            ((org.omg.CORBA_2_3.portable.OutputStream) _out).write_value((java.io.Serializable)p3, class$com$quanotro$mrm$repository$beans$changes$ChangeList != null ? class$com$quanotro$mrm$repository$beans$changes$ChangeList : (class$com$quanotro$mrm$repository$beans$changes$ChangeList = class$("com.quanotro.mrm.repository.beans.changes.ChangeList")));
            ((org.omg.CORBA_2_3.portable.OutputStream) _out).write_value((java.io.Serializable)p4, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
            // The boolean goes out as a primitive, in its declared position between p4 and p6.
            _out.write_boolean(p5);
            ((org.omg.CORBA_2_3.portable.OutputStream) _out).write_value((java.io.Serializable)p6, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
            _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
            com.quanotro.mrm.repository.change.ExecutionResult _result = (com.quanotro.mrm.repository.change.ExecutionResult)_in.read_value(class$com$quanotro$mrm$repository$change$ExecutionResult != null ? class$com$quanotro$mrm$repository$change$ExecutionResult : (class$com$quanotro$mrm$repository$change$ExecutionResult = class$("com.quanotro.mrm.repository.change.ExecutionResult")));
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            try {
                _in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
                String _id = _in.read_string();
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                    throw (com.torsanor.cmx.server.datalayer.repository.ReposException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                throw new UnexpectedException(_id);
            } catch(org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        } catch(org.omg.CORBA.portable.RemarshalException re) {
            // The ORB asked for the request to be sent again, so the whole call is repeated from
            // the start with the same arguments.
            return applyChangeList(p1,p2,p3,p4,p5,p6);
        } catch(org.omg.CORBA.SystemException ex) {
            throw javax.rmi.CORBA.Util.mapSystemException(ex);
        } finally {
            _releaseReply(_in);
        }
    } else {
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("applyChangeList__CORBA_WStringValue__com_torsanor_cmx_server_datalayer_ConnectionData__com_quanotro_mrm_repository_beans_changes_ChangeList__CORBA_WStringValue__boolean__CORBA_WStringValue", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
        // A null servant means a local call is not possible now, so the call is retried; the retry
        // may take the remote path.
        if(_so == null)
            return applyChangeList(p1,p2,p3,p4,p5,p6);
        try {
            // Only p2 and p3 are copied; the String arguments and the boolean are immutable or
            // primitive and are passed as they are.
            Object[] args = new Object[]{p2, p3};
            Object[] tmpObjects = javax.rmi.CORBA.Util.copyObjects(args,_orb());
            p2 = (com.torsanor.cmx.server.datalayer.ConnectionData)tmpObjects[0];
            p3 = (com.quanotro.mrm.repository.beans.changes.ChangeList)tmpObjects[1];
            return (com.quanotro.mrm.repository.change.ExecutionResult)javax.rmi.CORBA.Util.copyObject(((com.quanotro.mrm.repository.ejbs.AdminRepository)_so.servant).applyChangeList(p1,p2,p3,p4,p5,p6),_orb());
        } catch(java.lang.Throwable throwable) {
	            Throwable throwable_ = (Throwable)javax.rmi.CORBA.Util.copyObject(throwable,_orb());
            if(throwable_ instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)throwable_;
            throw javax.rmi.CORBA.Util.wrapException(throwable_);
        } finally {
            _servant_postinvoke(_so);
        }
    }
    } catch (Throwable undeclared$) {
        throw rethrow$(undeclared$);
    }
    }


    /**
     * Like applyChangeList, but the change list is named by p3 rather than sent as an object.
     */
    public com.quanotro.mrm.repository.change.ExecutionResult applyStoredChangeList(java.lang.String p1, com.torsanor.cmx.server.datalayer.ConnectionData p2, java.lang.String p3, java.lang.String p4, boolean p5, java.lang.String p6)
        throws com.torsanor.cmx.server.datalayer.repository.ReposException
    {
    try {
    if(!javax.rmi.CORBA.Util.isLocal(this)) {
        org.omg.CORBA_2_3.portable.InputStream _in = null;
        try {
            org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("applyStoredChangeList", true);
            ((org.omg.CORBA_2_3.portable.OutputStream) _out).write_value((java.io.Serializable)p1, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
            ((org.omg.CORBA_2_3.portable.OutputStream) _out).write_value((java.io.Serializable)p2, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
            ((org.omg.CORBA_2_3.portable.OutputStream) _out).write_value((java.io.Serializable)p3, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
            ((org.omg.CORBA_2_3.portable.OutputStream) _out).write_value((java.io.Serializable)p4, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
            _out.write_boolean(p5);
            ((org.omg.CORBA_2_3.portable.OutputStream) _out).write_value((java.io.Serializable)p6, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
            _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
            com.quanotro.mrm.repository.change.ExecutionResult _result = (com.quanotro.mrm.repository.change.ExecutionResult)_in.read_value(class$com$quanotro$mrm$repository$change$ExecutionResult != null ? class$com$quanotro$mrm$repository$change$ExecutionResult : (class$com$quanotro$mrm$repository$change$ExecutionResult = class$("com.quanotro.mrm.repository.change.ExecutionResult")));
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            try {
                _in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
                String _id = _in.read_string();
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                    throw (com.torsanor.cmx.server.datalayer.repository.ReposException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                throw new UnexpectedException(_id);
            } catch(org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        } catch(org.omg.CORBA.portable.RemarshalException re) {
            // The ORB asked for the request to be sent again, so the whole call is repeated from
            // the start with the same arguments.
            return applyStoredChangeList(p1,p2,p3,p4,p5,p6);
        } catch(org.omg.CORBA.SystemException ex) {
            throw javax.rmi.CORBA.Util.mapSystemException(ex);
        } finally {
            _releaseReply(_in);
        }
    } else {
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("applyStoredChangeList", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
        // A null servant means a local call is not possible now, so the call is retried; the retry
        // may take the remote path.
        if(_so == null)
            return applyStoredChangeList(p1,p2,p3,p4,p5,p6);
        try {
            // Only the ConnectionData argument is copied; the other arguments are Strings or a
            // boolean and need no copy.
            p2 = (com.torsanor.cmx.server.datalayer.ConnectionData)javax.rmi.CORBA.Util.copyObject(p2,_orb());
            return (com.quanotro.mrm.repository.change.ExecutionResult)javax.rmi.CORBA.Util.copyObject(((com.quanotro.mrm.repository.ejbs.AdminRepository)_so.servant).applyStoredChangeList(p1,p2,p3,p4,p5,p6),_orb());
        } catch(java.lang.Throwable throwable) {
	            Throwable throwable_ = (Throwable)javax.rmi.CORBA.Util.copyObject(throwable,_orb());
            if(throwable_ instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                throw (com.torsanor.cmx.server.datalayer.repository.ReposException)throwable_;
            throw javax.rmi.CORBA.Util.wrapException(throwable_);
        } finally {
            _servant_postinvoke(_so);
        }
    }
    } catch (Throwable undeclared$) {
        throw rethrow$(undeclared$);
    }
    }

    /**
     * Class objects cached on first use by class$; a null field means the class has not yet been
     * looked up.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$quanotro$mrm$repository$ejbs$AdminRepository;
    static Class class$java$lang$String;
    static Class class$com$quanotro$mrm$repository$beans$changes$ChangeList;
    static Class class$com$quanotro$mrm$repository$change$ExecutionResult;

}
