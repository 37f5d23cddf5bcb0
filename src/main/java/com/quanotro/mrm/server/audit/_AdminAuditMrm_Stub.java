/*
 * Proxies the six AdminAuditMrm audit calls (select and save of MQ, API-request and property
 * records) to a servant over RMI-IIOP. Each method first asks Util.isLocal whether the target
 * lives in this process. Remote calls marshal the arguments into a request, invoke it, and
 * unmarshal a List result or a SipException, restarting the whole request on RemarshalException.
 * Local calls obtain the servant with _servant_preinvoke, copy arguments, results and exceptions
 * to keep pass-by-value behaviour, and pair each successful preinvoke with _servant_postinvoke.
 * Class objects needed for marshalling are cached in static fields shared by every method.
 */
package com.quanotro.mrm.server.audit;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.quanotro.common.SipException;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.List;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Extending the portable Stub gives the inherited delegate methods _request, _invoke,
 * _releaseReply, _orb and the servant pre/postinvoke hooks used below; implementing AdminAuditMrm
 * lets callers use this proxy wherever the interface is expected.
 */
public class _AdminAuditMrm_Stub extends Stub implements AdminAuditMrm, Remote {

    /**
     * The stub keeps no per-instance fields; every call works through the delegate inherited from
     * Stub.
     */
    public _AdminAuditMrm_Stub() {
    }

    /**
     * Hands back the shared static array itself rather than a copy, so whoever calls this must not
     * modify its contents.
     */
    public String[] _ids() {
        return _type_ids;
    }

    /**
     * The remote path returns whatever read_abstract_interface yields. The local path returns a
     * copy of the servant's list, so changes made by the caller never reach the servant's own
     * list.
     */
    public List selectAuditMQs(ConnectionData connData) throws SipException {
        try {
            // True means the servant is reachable in this process and can be called directly;
            // false sends the call over the wire.
            if (!Util.isLocal(this)) {
                InputStream _in = null;
                OutputStream _out = null;
                List _result = null;
                // The loop only goes round again after a RemarshalException; every other path
                // returns or throws, and each pass builds a fresh request from the start.
                do {
                    try {
                        // The second argument asks for a reply, so _invoke waits for the servant's
                        // answer instead of sending one-way.
                        _out = (OutputStream) _request("selectAuditMQs", true);
                        // ConnectionData is marshalled as a value of its own class. The Class is
                        // looked up by classForName on the first call and kept in
                        // connectionDataClass, so later calls skip the lookup.
                        _out.write_value((Serializable) connData, connectionDataClass == null ? connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData") : connectionDataClass);
                        // The reply stream is kept in _in so the finally block can release it even
                        // if reading the result fails.
                        _in = (InputStream) _invoke(_out);
                        // Reading as an abstract interface lets the reply carry either a remote
                        // reference or a serialized value for the List.
                        _result = (List) _in.read_abstract_interface(listClass == null ? listClass = classForName("java.util.List") : listClass);
                        return _result;
                    } catch(ApplicationException ex) {
                        try {
                            // The servant threw a checked exception. Its stream begins with the
                            // exception's repository ID string, which decides how the rest is
                            // read.
                            _in = (InputStream) ex.getInputStream();
                            String _id = _in.read_string();
                            // SipException is the only checked type this method declares, so only
                            // its ID is unmarshalled into a real exception object.
                            if(_id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                                throw (SipException) _in.read_value(sipExceptionClass == null ? sipExceptionClass = classForName("com.quanotro.common.SipException") : sipExceptionClass);
                            } else {
                                // Any other ID becomes an UnexpectedException carrying that ID. It
                                // is a checked RemoteException this method does not declare, so it
                                // leaves through the outer catch and sneakyThrow.
                                throw new UnexpectedException(_id);
                            }
                        } catch(SystemException sysEx) {
                            // A CORBA failure while reading the exception stream is turned into
                            // its RMI equivalent instead of surfacing as a CORBA type.
                            throw Util.mapSystemException(sysEx);
                        }
                    } catch(RemarshalException ex) {
                        // retry the request
                    } catch(SystemException ex) {
                        // Any other CORBA system exception, such as a communication failure, is
                        // mapped by Util to an RMI exception and ends the loop without a retry.
                        throw Util.mapSystemException(ex);
                    } finally {
                        // Runs on every pass, retries included. _in is still null if the failure
                        // came before any reply; otherwise it holds the reply or the exception
                        // stream.
                        _releaseReply(_in);
                    }
                } while(true);
            } else {
                List _result = null;
                // Returns the local servant only when it can serve this operation as an
                // AdminAuditMrm; a non-null result must be matched by _servant_postinvoke, which
                // the finally block does.
                ServantObject _so = _servant_preinvoke("selectAuditMQs", adminAuditMrmClass == null ? adminAuditMrmClass = classForName("com.quanotro.mrm.server.audit.AdminAuditMrm") : adminAuditMrmClass);
                if(_so == null) {
                    // With no servant available, the method calls itself, so the choice between
                    // the remote and local path is made again from the start.
                    return selectAuditMQs(connData);
                }
                try {
                    // Copying gives the servant its own ConnectionData, just as a remote call
                    // would after marshalling.
                    ConnectionData _arg0_copy = (ConnectionData) Util.copyObject(connData, _orb());
                    List _result_copy = ((AdminAuditMrm) _so.servant).selectAuditMQs(_arg0_copy);
                    // The list is copied back so the caller and servant never share one list
                    // object.
                    _result = (List) Util.copyObject(_result_copy, _orb());
                    return _result;
                } catch(Throwable ex) {
                    // Copying the exception keeps the caller's object independent of the
                    // servant's. SipException is rethrown as it is; anything else is converted by
                    // Util.wrapException.
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    if(exCopy instanceof SipException) {
                        throw (SipException) exCopy;
                    } else
                        throw Util.wrapException(exCopy);
                } finally {
                    // Releases the servant from preinvoke whether the call returned or threw.
                    _servant_postinvoke(_so);
                }
            }
        } catch(Throwable undeclared) {
            // Catches everything thrown above, including SipException, and rethrows it unchanged,
            // so undeclared checked exceptions such as UnexpectedException reach the caller
            // without a wrapper.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Follows the same remote and local structure as selectAuditMQs, but there is no result to
     * read back, so success simply returns.
     */
    public void saveAuditMQs(ConnectionData connData, List auditMqsList) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                InputStream _in = null;
                OutputStream _out = null;
                do {
                    try {
                        _out = (OutputStream) _request("saveAuditMQs", true);
                        _out.write_value((Serializable) connData, connectionDataClass == null ? connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData") : connectionDataClass);
                        // Writes the list as an abstract interface: a remote object goes as a
                        // reference, anything else as a serialized value.
                        Util.writeAbstractObject(_out, auditMqsList);
                        // The reply stream is discarded, so on success _in stays null when the
                        // finally block releases it.
                        _invoke(_out);
                        // Reached only after the servant has answered, because the request asked
                        // for a reply.
                        return;
                    } catch(ApplicationException ex) {
                        try {
                            _in = (InputStream) ex.getInputStream();
                            String _id = _in.read_string();
                            if(_id.equals("IDL:com/quanotro/common/SipEx:1.0")) {
                                // Same handling as in selectAuditMQs: only the SipException ID is
                                // read back as a typed exception.
                                throw (SipException) _in.read_value(sipExceptionClass == null ? sipExceptionClass = classForName("com.quanotro.common.SipException") : sipExceptionClass);
                            } else {
                                throw new UnexpectedException(_id);
                            }
                        } catch(SystemException sysEx) {
                            throw Util.mapSystemException(sysEx);
                        }
                    } catch(RemarshalException ex) {
                        // retry the request
                    } catch(SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        // Released on every pass, just as in the select methods.
                        _releaseReply(_in);
                    }
                } while(true);
            } else {
                ServantObject _so = _servant_preinvoke("saveAuditMQs", adminAuditMrmClass == null ? adminAuditMrmClass = classForName("com.quanotro.mrm.server.audit.AdminAuditMrm") : adminAuditMrmClass);
                if(_so == null) {
                    // The void variant of the fallback: after calling itself it must return, so
                    // the servant path below is skipped.
                    saveAuditMQs(connData, auditMqsList);
                    return;
                }
                try {
                    // copyObjects copies both arguments in one pass, so an object reachable from
                    // both stays one shared object in the copies, as it would after marshalling.
                    Object _args_copy[] = Util.copyObjects(new Object[] {
                        connData, auditMqsList
                    }, _orb());
                    // Copies come back in argument order: index 0 is connData and index 1 is the
                    // list.
                    ConnectionData _arg0_copy = (ConnectionData) _args_copy[0];
                    List _arg1_copy = (List) _args_copy[1];
                    ((AdminAuditMrm) _so.servant).saveAuditMQs(_arg0_copy, _arg1_copy);
                    return;
                } catch(Throwable ex) {
                    // Same exception copying as in selectAuditMQs, applied to a failure from the
                    // void save.
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    if(exCopy instanceof SipException) {
                        throw (SipException) exCopy;
                    } else
                        throw Util.wrapException(exCopy);
                } finally {
                    // Must run even when the save throws, or the servant obtained by preinvoke is
                    // never released.
                    _servant_postinvoke(_so);
                }
            }
        } catch(Throwable undeclared) {
            // Same rethrow as in selectAuditMQs; SipException and undeclared exceptions pass
            // through unchanged.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Same flow as selectAuditMQs. Only the operation name sent with the request and passed to
     * preinvoke differs.
     */
    public List selectAuditApiRequests(ConnectionData connData) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                InputStream _in = null;
                OutputStream _out = null;
                List _result = null;
                do {
                    try {
                        // The operation name here must match the interface method name, because it
                        // is the only thing in the request that selects the method.
                        _out = (OutputStream) _request("selectAuditApiRequests", true);
                        _out.write_value((Serializable) connData, connectionDataClass == null ? connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData") : connectionDataClass);
                        _in = (InputStream) _invoke(_out);
                        // As in selectAuditMQs, the list arrives either as a reference or as a
                        // value.
                        _result = (List) _in.read_abstract_interface(listClass == null ? listClass = classForName("java.util.List") : listClass);
                        return _result;
                    } catch(ApplicationException ex) {
                        try {
                            _in = (InputStream) ex.getInputStream();
                            String _id = _in.read_string();
                            // Branches on the repository ID just as the other methods do.
                            if(_id.equals("IDL:com/quanotro/common/SipEx:1.0"))
                                throw (SipException) _in.read_value(sipExceptionClass == null ? sipExceptionClass = classForName("com.quanotro.common.SipException") : sipExceptionClass);
                            else
                                throw new UnexpectedException(_id);
                        } catch(SystemException sysEx) {
                            throw Util.mapSystemException(sysEx);
                        }
                    } catch(RemarshalException ex) {
                        // retry the request
                    } catch(SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        // Released on each pass, whether the call succeeded or a retry follows.
                        _releaseReply(_in);
                    }
                } while(true);
            } else {
                List _result = null;
                ServantObject _so = _servant_preinvoke("selectAuditApiRequests", adminAuditMrmClass == null ? adminAuditMrmClass = classForName("com.quanotro.mrm.server.audit.AdminAuditMrm") : adminAuditMrmClass);
                // With no servant, the method calls itself, and the local check runs again.
                if(_so == null)
                    return selectAuditApiRequests(connData);
                try {
                    ConnectionData _arg0_copy = (ConnectionData) Util.copyObject(connData, _orb());
                    List _result_copy = ((AdminAuditMrm) _so.servant).selectAuditApiRequests(_arg0_copy);
                    // The result copy keeps the caller's list separate from the servant's.
                    _result = (List) Util.copyObject(_result_copy, _orb());
                    return _result;
                } catch(Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    if(exCopy instanceof SipException) {
                        throw (SipException) exCopy;
                    } else {
                        throw Util.wrapException(exCopy);
                    }
                } finally {
                    // Pairs with the preinvoke above on every exit path.
                    _servant_postinvoke(_so);
                }
            }
        } catch(Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Takes two value arguments. Both are marshalled on the remote path, and both are copied
     * together on the local path.
     */
    public List selectAuditApiRequestsBySystem(ConnectionData connData, ReposSystem system) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                InputStream _in = null;
                OutputStream _out = null;
                List _result = null;
                do {
                    try {
                        _out = (OutputStream) _request("selectAuditApiRequestsBySystem", true);
                        _out.write_value((Serializable) connData, connectionDataClass == null ? connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData") : connectionDataClass);
                        // Arguments are written in declaration order, and the request is read back
                        // by position, so swapping these two writes would misread the request.
                        _out.write_value((Serializable) system, reposSystemClass == null ? reposSystemClass = classForName("com.torsanor.cmx.server.datalayer.repository.system.ReposSystem") : reposSystemClass);
                        _in = (InputStream) _invoke(_out);
                        // Same abstract-interface read as the other select methods.
                        _result = (List) _in.read_abstract_interface(listClass == null ? listClass = classForName("java.util.List") : listClass);
                        return _result;
                    } catch(ApplicationException ex) {
                        try {
                            _in = (InputStream) ex.getInputStream();
                            String _id = _in.read_string();
                            if(_id.equals("IDL:com/quanotro/common/SipEx:1.0"))
                                throw (SipException) _in.read_value(sipExceptionClass == null ? sipExceptionClass = classForName("com.quanotro.common.SipException") : sipExceptionClass);
                            else
                                throw new UnexpectedException(_id);
                        } catch(SystemException sysEx) {
                            throw Util.mapSystemException(sysEx);
                        }
                    } catch(RemarshalException ex) {
                        // retry the request
                    } catch(SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        // Releases the reply even when reading it failed partway through.
                        _releaseReply(_in);
                    }
                } while(true);
            } else {
                List _result = null;
                ServantObject _so = _servant_preinvoke("selectAuditApiRequestsBySystem", adminAuditMrmClass == null ? adminAuditMrmClass = classForName("com.quanotro.mrm.server.audit.AdminAuditMrm") : adminAuditMrmClass);
                if(_so == null) {
                    return selectAuditApiRequestsBySystem(connData, system);
                }
                try {
                    // Copying both arguments together preserves any object that connData and
                    // system share.
                    Object _args_copy[] = Util.copyObjects(new Object[] {
                        connData, system
                    }, _orb());
                    ConnectionData _arg0_copy = (ConnectionData) _args_copy[0];
                    // Index 1 holds the ReposSystem because it was the second element passed to
                    // copyObjects.
                    ReposSystem _arg1_copy = (ReposSystem) _args_copy[1];
                    List _result_copy = ((AdminAuditMrm) _so.servant).selectAuditApiRequestsBySystem(_arg0_copy, _arg1_copy);
                    // The result is copied back before return, as in the other select methods.
                    _result = (List) Util.copyObject(_result_copy, _orb());
                    return _result;
                } catch(Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    if(exCopy instanceof SipException) {
                        throw (SipException) exCopy;
                    } else {
                        throw Util.wrapException(exCopy);
                    }
                } finally {
                    // Pairs with the preinvoke above on every exit path.
                    _servant_postinvoke(_so);
                }
            }
        } catch(Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Same structure as saveAuditMQs, sending a different list under a different operation name.
     */
    public void saveAuditApiRequests(ConnectionData connData, List auditApiReqsList) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                InputStream _in = null;
                OutputStream _out = null;
                do {
                    try {
                        _out = (OutputStream) _request("saveAuditApiRequests", true);
                        _out.write_value((Serializable) connData, connectionDataClass == null ? connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData") : connectionDataClass);
                        // Written after connData because arguments are read by position.
                        Util.writeAbstractObject(_out, auditApiReqsList);
                        // The reply carries no value, so only its arrival matters.
                        _invoke(_out);
                        return;
                    } catch(ApplicationException ex) {
                        try {
                            _in = (InputStream) ex.getInputStream();
                            String _id = _in.read_string();
                            if(_id.equals("IDL:com/quanotro/common/SipEx:1.0"))
                                throw (SipException) _in.read_value(sipExceptionClass == null ? sipExceptionClass = classForName("com.quanotro.common.SipException") : sipExceptionClass);
                            else
                                throw new UnexpectedException(_id);
                        } catch(SystemException sysEx) {
                            throw Util.mapSystemException(sysEx);
                        }
                    } catch(RemarshalException ex) {
                        // retry the request
                    } catch(SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        // _in is null here unless an ApplicationException set it.
                        _releaseReply(_in);
                    }
                } while(true);
            } else {
                ServantObject _so = _servant_preinvoke("saveAuditApiRequests", adminAuditMrmClass == null ? adminAuditMrmClass = classForName("com.quanotro.mrm.server.audit.AdminAuditMrm") : adminAuditMrmClass);
                if(_so == null) {
                    saveAuditApiRequests(connData, auditApiReqsList);
                    return;
                }
                try {
                    // Both arguments are copied together, as in saveAuditMQs.
                    Object _args_copy[] = Util.copyObjects(new Object[] {
                        connData, auditApiReqsList
                    }, _orb());
                    ConnectionData _arg0_copy = (ConnectionData) _args_copy[0];
                    List _arg1_copy = (List) _args_copy[1];
                    ((AdminAuditMrm) _so.servant).saveAuditApiRequests(_arg0_copy, _arg1_copy);
                    return;
                } catch(Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    if(exCopy instanceof SipException) {
                        throw (SipException) exCopy;
                    } else {
                        throw Util.wrapException(exCopy);
                    }
                } finally {
                    // Pairs with the preinvoke above on every exit path.
                    _servant_postinvoke(_so);
                }
            }
        } catch(Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * The only select method whose second argument is a String; the remote path marshals it, and
     * the local path passes it without copying.
     */
    public List selectAuditProps(ConnectionData connData, String orsId) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                InputStream _in = null;
                OutputStream _out = null;
                List _result = null;
                do {
                    try {
                        _out = (OutputStream) _request("selectAuditProps", true);
                        _out.write_value((Serializable) connData, connectionDataClass == null ? connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData") : connectionDataClass);
                        // The String goes as a value type, using the cached stringClass; it is
                        // written after connData, in declaration order.
                        _out.write_value((Serializable) orsId, stringClass == null ? stringClass = classForName("java.lang.String") : stringClass);
                        _in = (InputStream) _invoke(_out);
                        // Same abstract-interface read as the other select methods.
                        _result = (List) _in.read_abstract_interface(listClass == null ? listClass = classForName("java.util.List") : listClass);
                        return _result;
                    } catch(ApplicationException ex) {
                        try {
                            _in = (InputStream) ex.getInputStream();
                            String _id = _in.read_string();
                            if(_id.equals("IDL:com/quanotro/common/SipEx:1.0"))
                                throw (SipException) _in.read_value(sipExceptionClass == null ? sipExceptionClass = classForName("com.quanotro.common.SipException") : sipExceptionClass);
                            else
                                throw new UnexpectedException(_id);
                        } catch(SystemException sysEx) {
                            throw Util.mapSystemException(sysEx);
                        }
                    } catch(RemarshalException ex) {
                        // retry the request
                    } catch(SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(_in);
                    }
                } while(true);
            } else {
                List _result = null;
                ServantObject _so = _servant_preinvoke("selectAuditProps", adminAuditMrmClass == null ? adminAuditMrmClass = classForName("com.quanotro.mrm.server.audit.AdminAuditMrm") : adminAuditMrmClass);
                if(_so == null)
                    return selectAuditProps(connData, orsId);
                try {
                    // Only connData is copied. orsId is passed as it is because String is
                    // immutable, so the servant cannot change the caller's value.
                    ConnectionData _arg0_copy = (ConnectionData) Util.copyObject(connData, _orb());
                    List _result_copy = ((AdminAuditMrm) _so.servant).selectAuditProps(_arg0_copy, orsId);
                    // The returned list is copied, so the servant keeps sole use of its own list.
                    _result = (List) Util.copyObject(_result_copy, _orb());
                    return _result;
                } catch(Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    if(exCopy instanceof SipException) {
                        throw (SipException) exCopy;
                    } else {
                        throw Util.wrapException(exCopy);
                    }
                } finally {
                    // Pairs with the preinvoke above on every exit path.
                    _servant_postinvoke(_so);
                }
            }
        } catch(Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Same structure as saveAuditMQs, applied to the property list.
     */
    public void saveAuditProps(ConnectionData connData, List auditPropsList) throws SipException {
        try {
            if (!Util.isLocal(this)) {
                InputStream _in = null;
                OutputStream _out = null;
                do {
                    try {
                        _out = (OutputStream) _request("saveAuditProps", true);
                        _out.write_value((Serializable) connData, connectionDataClass == null ? connectionDataClass = classForName("com.torsanor.cmx.server.datalayer.ConnectionData") : connectionDataClass);
                        // Written after connData because arguments are read by position.
                        Util.writeAbstractObject(_out, auditPropsList);
                        _invoke(_out);
                        return;
                    } catch(ApplicationException ex) {
                        try {
                            _in = (InputStream) ex.getInputStream();
                            String _id = _in.read_string();
                            if(_id.equals("IDL:com/quanotro/common/SipEx:1.0"))
                                throw (SipException) _in.read_value(sipExceptionClass == null ? sipExceptionClass = classForName("com.quanotro.common.SipException") : sipExceptionClass);
                            else
                                throw new UnexpectedException(_id);
                        } catch(SystemException sysEx) {
                            throw Util.mapSystemException(sysEx);
                        }
                    } catch(RemarshalException ex) {
                        // retry the request
                    } catch(SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(_in);
                    }
                } while(true);
            } else {
                // Fetches the servant for saveAuditProps under the AdminAuditMrm type.
                ServantObject _so = _servant_preinvoke("saveAuditProps", adminAuditMrmClass == null ? adminAuditMrmClass = classForName("com.quanotro.mrm.server.audit.AdminAuditMrm") : adminAuditMrmClass);
                if(_so == null) {
                    saveAuditProps(connData, auditPropsList);
                    return;
                }
                try {
                    // Both arguments are copied together so shared objects stay shared.
                    Object _args_copy[] = Util.copyObjects(new Object[] {
                        connData, auditPropsList
                    }, _orb());
                    ConnectionData _arg0_copy = (ConnectionData) _args_copy[0];
                    List _arg1_copy = (List) _args_copy[1];
                    ((AdminAuditMrm) _so.servant).saveAuditProps(_arg0_copy, _arg1_copy);
                    return;
                } catch(Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    if(exCopy instanceof SipException) {
                        throw (SipException) exCopy;
                    } else {
                        throw Util.wrapException(exCopy);
                    }
                } finally {
                    // Pairs with the preinvoke above on every exit path.
                    _servant_postinvoke(_so);
                }
            }
        } catch(Throwable undeclared) {
            // Same rethrow as in the other methods.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Repository ID of the remote interface, returned by _ids() so the ORB can match this stub to
     * the interface type.
     */
    private static final String[] _type_ids = {
        "RMI:com.quanotro.mrm.server.audit.AdminAuditMrm:0000000000000000"
    };
    /**
     * The Class fields are filled on first use inside the ternary expressions and reused
     * afterwards; a null field only means that class has not been looked up yet.
     */
    static Class connectionDataClass;
    static Class listClass;
    static Class sipExceptionClass;
    static Class adminAuditMrmClass;
    /**
     * Used only by selectAuditApiRequestsBySystem, to marshal its ReposSystem argument.
     */
    static Class reposSystemClass;
    /**
     * Used only by selectAuditProps, to marshal its orsId argument.
     */
    static Class stringClass;

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the lookups
     * can sit inside expressions with no checked exception to handle.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    // Rethrows any throwable unchanged, including checked exceptions not declared by the caller.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no check happens at run time. With T inferred
        // as RuntimeException at each call site, any Throwable can be rethrown. The
        // RuntimeException return type lets callers write throw sneakyThrow(x), although the
        // method never returns normally.
        throw (T) thrown;
    }
}
