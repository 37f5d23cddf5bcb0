/*
 * Forwards each AdminRepository operation as an RMI-IIOP call, either over CORBA or, when the
 * target servant lives in the same ORB, straight to that servant. On the remote path a method
 * opens a request named after the operation, writes its arguments in declared order, invokes it
 * and reads the reply. ApplicationException replies become the declared exception by matching
 * their repository ID, and CORBA system exceptions become RemoteExceptions. On the local path a
 * direct servant call is bracketed by _servant_preinvoke and _servant_postinvoke, and mutable
 * arguments, results and exceptions pass through Util.copyObject so the caller keeps by-value
 * semantics. A RemarshalException or a null ServantObject makes the call run again, through either
 * a loop or a recursive call.
 */
package com.quanotro.mrm.repository.ejbs;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.dbadapter.ProgressStatus;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.MetValidationResult;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.change.CwmExecutionResult;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Repository;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Extends javax.rmi.CORBA.Stub, whose ObjectImpl base supplies _request, _invoke, _releaseReply,
 * _servant_preinvoke, _servant_postinvoke and _orb. These all act through the delegate the ORB
 * attaches when the stub is connected, so the stub must be connected to an ORB before any method
 * here is called.
 */
public class _AdminRepository_Stub extends Stub implements AdminRepository, Remote {
    /**
     * Holds the one repository ID this stub answers to. _ids hands out this same array, and the
     * ORB reads it when checking whether the object supports the AdminRepository type.
     */
    private static final String[] _type_ids = {
        "RMI:com.quanotro.mrm.repository.ejbs.AdminRepository:0000000000000000"
    };
    /**
     * Each static Class field below is a lazily filled cache. Every use site tests it for null,
     * loads the class through class$ on the first call and stores it, so later calls skip the
     * lookup. Two threads may both see null and load at the same time, but both store the same
     * Class object, so the field ends up with one value either way. The class a field holds is the
     * one named in the string passed to class$ at its use sites.
     */
    static Class class$com$delos$cmx$server$datalayer$ConnectionData;
    static Class class$java$util$List;
    static Class class$com$delos$cmx$server$datalayer$access$DataAccessException;
    static Class class$com$delos$cmx$server$datalayer$repository$ReposException;
    static Class class$com$quanotro$mrm$repository$ejbs$AdminRepository;
    static Class class$java$lang$String;
    static Class class$com$quanotro$mrm$repository$beans$schema$MrmRepository;
    static Class class$java$lang$Long;
    static Class class$com$quanotro$mrm$repository$ejbs$AdminRepositoryDataTransfer;
    static Class array$B;
    static Class class$com$quanotro$mrm$jdbcmd$beans$SchemaMetaData;
    static Class class$com$quanotro$mrm$jdbcmd$dbadapter$ProgressStatus;
    static Class class$com$quanotro$mrm$repository$beans$changes$ChangeList;
    static Class class$com$quanotro$mrm$repository$change$ExecutionResult;
    static Class array$Ljava$lang$Object;
    static Class array$Lcom$quanotro$mrm$repository$beans$validation$MetValidationResult;
    static Class array$Lcom$quanotro$mrm$repository$beans$validation$ValidationError;
    static Class array$Lcom$delos$cmx$server$datalayer$ConnectionData;
    static Class array$Lcom$delos$cmx$server$datalayer$access$ReposMetValidResultDataObject;
    static Class array$Ljava$util$Date;
    static Class class$java$util$Map;
    static Class class$com$quanotro$mrm$repository$cwm$ligthweightbeans$Repository;
    static Class class$com$quanotro$mrm$repository$change$CwmExecutionResult;
    static Class array$Ljava$lang$String;
    static Class array$I;
    static Class class$java$lang$Exception;
    static Class class$java$util$Locale;
    static Class class$com$delos$cmx$server$datalayer$access$ReposMetValidResultDataObject;
    static Class class$java$util$Properties;

    /**
     * Returns the shared array itself, not a copy. The ORB's type checks read it, so its contents
     * have to stay as declared.
     */
    public String[] _ids() {
        return _type_ids;
    }

    /**
     * Returns the List the servant produces for connectionData and declares DataAccessException
     * and ReposException. A remote call writes connectionData, reads the List back and maps
     * exception replies by repository ID; a RemarshalException resends the request by calling this
     * method again. A local call passes a copy of connectionData to the servant and returns a copy
     * of its List, so on both paths the caller gets an object it does not share with the server
     * side.
     */
    public List getRepositories(
            ConnectionData connectionData )
        throws DataAccessException, ReposException {
        // The outer try exists to send every throwable, checked or not, through rethrow$. That
        // lets RemoteExceptions produced below leave a method whose throws clause lists only the
        // two data-layer exceptions.
        try {
            // Util.isLocal asks the stub's delegate whether the servant lives in this ORB. False
            // sends the call over IIOP; true takes the direct servant branch below. Nothing is
            // cached, so each call decides again.
            if (!Util.isLocal(this)) {
                // Declared outside the inner try so the finally block can release whichever reply
                // stream was obtained, whether from a normal reply or from an
                // ApplicationException.
                InputStream in = null;
                try {
                    // The inner try handles reply-level outcomes, meaning user exceptions. The
                    // enclosing try catches RemarshalException and CORBA system exceptions,
                    // including any raised while the handler below decodes an exception reply.
                    try {
                        // Starts a two-way request. The operation name must match the server side
                        // exactly, and true asks for a reply, so _invoke waits until one arrives.
                        OutputStream _out = (OutputStream) _request("getRepositories", true);
                        // Arguments are written in declared order, and the receiver reads them in
                        // the same order. write_value with the ConnectionData class writes the
                        // argument as a valuetype; the cast to Serializable selects that overload.
                        _out.write_value((Serializable) connectionData,
                                class$com$delos$cmx$server$datalayer$ConnectionData != null
                                ? class$com$delos$cmx$server$datalayer$ConnectionData
                                : (class$com$delos$cmx$server$datalayer$ConnectionData =
                                           class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        in = (InputStream) _invoke(_out);
                        // List is a Java interface, which RMI-IIOP maps to an abstract interface.
                        // The reply is therefore read with read_abstract_interface and may arrive
                        // as either a value or an object reference.
                        return (List) in.read_abstract_interface(class$java$util$List != null
                                ? class$java$util$List
                                : (class$java$util$List = class$("java.util.List")));
                    } catch (ApplicationException _ex) {
                        in = (InputStream) _ex.getInputStream();
                        // An ApplicationException reply stream begins with the repository ID of
                        // the thrown exception. It has to be read first, because the exception
                        // body that follows can only be decoded once its type is known.
                        String _id = in.read_string();
                        // The literal follows the Java-to-IDL mapping: dots in the package become
                        // slashes, a class name ending in Exception takes an Ex suffix, and the
                        // version is 1.0. It must change together with the exception class's name
                        // or package; otherwise the reply falls through to UnexpectedException.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                            // read_value reads the exception object itself, and the cast gives it
                            // the declared type, so the caller receives the same class the servant
                            // threw.
                            throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null
                                                                      ? class$com$delos$cmx$server$datalayer$access$DataAccessException
                                                                      : (class$com$delos$cmx$server$datalayer$access$DataAccessException =
                                                                                 class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                        } else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            // This is the second declared exception. The two IDs are distinct, so
                            // the order of these tests does not change which branch runs.
                            throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null
                                                                 ? class$com$delos$cmx$server$datalayer$repository$ReposException
                                                                 : (class$com$delos$cmx$server$datalayer$repository$ReposException =
                                                                            class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        } else {
                            // Any other ID means the servant threw something this method does not
                            // declare. UnexpectedException is a checked RemoteException that
                            // carries the ID as its message, and it leaves through the outer catch
                            // and rethrow$.
                            throw new UnexpectedException(_id);
                        }
                    }
                } catch (RemarshalException _exx) {
                    // the request has to be sent again
                    return getRepositories(connectionData);
                } catch (SystemException ex) {
                    // mapSystemException turns a CORBA system exception, such as a communication
                    // failure, into the matching java.rmi.RemoteException. The method returns that
                    // exception rather than throwing it, so the throw keyword here is what raises
                    // it.
                    throw Util.mapSystemException(ex);
                } finally {
                    // Runs on every exit from the remote branch, including the recursive resend,
                    // so this attempt's reply stream goes back to the ORB before the method
                    // leaves. in is still null when no reply was obtained.
                    _releaseReply(in);
                }
            } else {
                // _servant_preinvoke asks the delegate for the co-located servant for this
                // operation, passing AdminRepository as the type it must implement. The servant
                // field of the returned ServantObject is cast to AdminRepository below.
                ServantObject _so = _servant_preinvoke("getRepositories", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null
                                                                          ? class$com$quanotro$mrm$repository$ejbs$AdminRepository
                                                                          : (class$com$quanotro$mrm$repository$ejbs$AdminRepository =
                                                                                     class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                // A null ServantObject means the servant cannot be used locally right now. Calling
                // the method again re-runs isLocal, so the call may go out over IIOP instead.
                if (_so == null) {
                    return getRepositories(connectionData);
                }
                // Everything from here to the finally block is one servant invocation, bracketed
                // by the preinvoke above and the postinvoke below.
                try {
                    // copyObject gives the servant its own copy of connectionData, so neither the
                    // caller nor the servant sees the other's later changes. This keeps local
                    // calls by-value, like remote ones.
                    ConnectionData connectionDataCopy = (ConnectionData) Util.copyObject(connectionData,
                                                                                         _orb());
                    // A direct Java call on the servant. Any exception it throws, declared or not,
                    // is caught below.
                    Object _result = ((AdminRepository) _so.servant).getRepositories(connectionDataCopy);

                    // The result is copied back through the ORB for the same reason the argument
                    // was copied, so the caller does not share the servant's List.
                    return (List) Util.copyObject(_result, _orb());
                } catch (Throwable ex) {
                    // The thrown exception is copied before it is inspected, so the caller never
                    // holds the servant's own exception object. The instanceof checks below run on
                    // the copy.
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());

                    // Declared exception types are rethrown unchanged so the caller can catch them
                    // by type.
                    if (exCopy instanceof DataAccessException) {
                        throw (DataAccessException) exCopy;
                    }
                    if (exCopy instanceof ReposException) {
                        throw (ReposException) exCopy;
                    }
                    // Util.wrapException turns any undeclared throwable, such as a
                    // RuntimeException or Error from the servant, into the client-side exception
                    // that RMI semantics call for. The result is thrown and passes through
                    // rethrow$.
                    throw Util.wrapException(exCopy);
                } finally {
                    // Must follow every successful _servant_preinvoke. It sits in finally so it
                    // still runs when the servant throws or a copy step fails.
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            // rethrow$ throws the same Throwable it receives, so declared exceptions and
            // RemoteExceptions both reach the caller unchanged. Only the compile-time check is
            // bypassed: the type variable in its throws clause is inferred as RuntimeException.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends connectionData and name and returns a ConnectionData built by the servant. Only
     * ReposException is declared, so a reply carrying any other exception ID ends in
     * UnexpectedException. A remarshal or a missing servant is retried by calling this method
     * again.
     */
    public ConnectionData getRepositoryConnection(
            ConnectionData connectionData, String name )
        throws ReposException {
        try {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        // getRepositoryConnection is not overloaded, so the plain method name
                        // serves as the IDL operation name.
                        OutputStream _out = (OutputStream) _request("getRepositoryConnection", true);
                        _out.write_value((Serializable) connectionData,
                                class$com$delos$cmx$server$datalayer$ConnectionData != null
                                ? class$com$delos$cmx$server$datalayer$ConnectionData
                                : (class$com$delos$cmx$server$datalayer$ConnectionData =
                                           class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // The name goes out as a valuetype of class String; under RMI-IIOP a
                        // java.lang.String travels as a wide-string value. It follows
                        // connectionData, matching the declared parameter order.
                        _out.write_value((Serializable) name, class$java$lang$String != null ? class$java$lang$String
                                : (class$java$lang$String = class$("java.lang.String")));
                        in = (InputStream) _invoke(_out);
                        return (ConnectionData) in.read_value(class$com$delos$cmx$server$datalayer$ConnectionData != null
                                                                                ? class$com$delos$cmx$server$datalayer$ConnectionData
                                                                                : (class$com$delos$cmx$server$datalayer$ConnectionData =
                                                                                           class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                    } catch (ApplicationException _ex) {
                        in = (InputStream) _ex.getInputStream();
                        String _id = in.read_string();
                        // Only the ReposEx ID is recognised here. Any other ID, including the one
                        // for DataAccessException, takes the UnexpectedException branch because
                        // this method does not declare that exception.
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null
                                                                 ? class$com$delos$cmx$server$datalayer$repository$ReposException
                                                                 : (class$com$delos$cmx$server$datalayer$repository$ReposException =
                                                                            class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    }
                } catch (RemarshalException _exx) {
                    // the request has to be sent again
                    return getRepositoryConnection(connectionData, name);
                } catch (SystemException ex) {
                    // As in every method here, the mapped RemoteException is thrown and then
                    // carried out by the outer catch through rethrow$.
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject _so = _servant_preinvoke("getRepositoryConnection", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null
                                                                                  ? class$com$quanotro$mrm$repository$ejbs$AdminRepository
                                                                                  : (class$com$quanotro$mrm$repository$ejbs$AdminRepository =
                                                                                             class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                if (_so == null) {
                    return getRepositoryConnection(connectionData, name);
                }
                try {
                    // Only connectionData is copied. name is a String, which is immutable, so
                    // passing the caller's reference cannot expose later changes.
                    ConnectionData connectionDataCopy =
                        (ConnectionData) Util.copyObject(connectionData, _orb());
                    Object _result = ((AdminRepository) _so.servant).getRepositoryConnection(connectionDataCopy, name);

                    // The returned ConnectionData is copied so the caller does not hold an object
                    // the servant may keep and change.
                    return (ConnectionData) Util.copyObject(_result, _orb());
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());

                    if (exCopy instanceof ReposException) {
                        throw (ReposException) exCopy;
                    }
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns the MrmRepository the servant builds for connectionData, read from the reply as a
     * valuetype of that class. ReposException is the only declared exception. Otherwise it takes
     * the same remote and local paths, with recursive retry, as getRepositoryConnection.
     */
    public MrmRepository getRepository(
            ConnectionData connectionData )
        throws ReposException {
        try {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        OutputStream _out = (OutputStream) _request("getRepository", true);
                        _out.write_value((Serializable) connectionData,
                                class$com$delos$cmx$server$datalayer$ConnectionData != null
                                ? class$com$delos$cmx$server$datalayer$ConnectionData
                                : (class$com$delos$cmx$server$datalayer$ConnectionData =
                                           class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        in = (InputStream) _invoke(_out);
                        // read_value takes MrmRepository as the expected type of the value. The
                        // cached class is loaded on first use and reused on later calls.
                        return (MrmRepository) in.read_value(class$com$quanotro$mrm$repository$beans$schema$MrmRepository != null
                                                                              ? class$com$quanotro$mrm$repository$beans$schema$MrmRepository
                                                                              : (class$com$quanotro$mrm$repository$beans$schema$MrmRepository =
                                                                                         class$("com.quanotro.mrm.repository.beans.schema.MrmRepository")));
                    } catch (ApplicationException _ex) {
                        in = (InputStream) _ex.getInputStream();
                        String _id = in.read_string();
                        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                            throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null
                                                                 ? class$com$delos$cmx$server$datalayer$repository$ReposException
                                                                 : (class$com$delos$cmx$server$datalayer$repository$ReposException =
                                                                            class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    }
                } catch (RemarshalException _exx) {
                    // the request has to be sent again
                    return getRepository(connectionData);
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject _so = _servant_preinvoke("getRepository", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null
                                                                        ? class$com$quanotro$mrm$repository$ejbs$AdminRepository
                                                                        : (class$com$quanotro$mrm$repository$ejbs$AdminRepository =
                                                                                   class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                if (_so == null) {
                    // Retrying by recursion re-runs the isLocal test, so a call that finds no
                    // local servant can end up on the remote path.
                    return getRepository(connectionData);
                }
                try {
                    ConnectionData connectionDataCopy =
                        (ConnectionData) Util.copyObject(connectionData, _orb());
                    Object _result = ((AdminRepository) _so.servant).getRepository(connectionDataCopy);

                    // Copying the MrmRepository gives the caller an independent object graph even
                    // though servant and caller share one JVM.
                    return (MrmRepository) Util.copyObject(_result, _orb());
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());

                    if (exCopy instanceof ReposException) {
                        throw (ReposException) exCopy;
                    }
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

   // This method returns the repository label
   public Long getRepositoryLabel(com.torsanor.cmx.server.datalayer.ConnectionData data) throws com.torsanor.cmx.server.datalayer.repository.ReposException {
      // Unlike the methods above, this one loops instead of recursing. The while(true) below is
      // left only by a return or a throw; a RemarshalException or a null servant simply starts the
      // next iteration.
      try {
         while (true) {

            if (!Util.isLocal(this)) {
               InputStream in = null;
               try {
                  // getRepositoryLabel is not overloaded, so the Java method name is the operation
                  // name. Overloaded methods such as applyChangeList use mangled names instead.
                  OutputStream out = (OutputStream) _request("getRepositoryLabel", true);
                  out.write_value((Serializable) data,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                  in = (InputStream) _invoke(out);
                  // The java.lang.Long reply is a boxed value, so it is read with read_value
                  // against the Long class rather than with a primitive read.
                  return (Long) in.read_value((class$java$lang$Long != null) ? class$java$lang$Long : (class$java$lang$Long = class$("java.lang.Long")));
               } catch (ApplicationException  ex) {
                  in = (InputStream) ex.getInputStream();
                  String id = in.read_string();
                  if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                     throw (com.torsanor.cmx.server.datalayer.repository.ReposException)
                        in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                  }
                  // Reached only when the ID did not match, because the matching branch always
                  // throws.
                  throw new UnexpectedException(id);
               } catch (RemarshalException  ex) {
                  // The finally block releases this attempt's reply before the next iteration
                  // sends a fresh request.
                  continue;
               } catch (SystemException  ex) {
                  throw Util.mapSystemException(ex);
               } finally {
                  _releaseReply(in);
               }
             } else {
                ServantObject _so = _servant_preinvoke("getRepositoryLabel", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null) ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                // With no servant, the loop starts over and evaluates isLocal again.
                if (_so == null) continue;
                // The servant's Long result is returned without copying. Long is immutable, so
                // sharing it cannot let either side observe changes.
                try {
                   // arguments
                   com.torsanor.cmx.server.datalayer.ConnectionData dataCopy = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(data, _orb());

                   // actual call
                   return ((com.quanotro.mrm.repository.ejbs.AdminRepository)_so.servant).getRepositoryLabel(dataCopy);
                } catch (Throwable ex) {

                   // exception
                   Throwable existingExcpt = (Throwable) Util.copyObject(ex, _orb());
                   if (existingExcpt instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                      throw (com.torsanor.cmx.server.datalayer.repository.ReposException) existingExcpt;
                   else
                      throw Util.wrapException(existingExcpt);
                } finally {
                   _servant_postinvoke(_so);
                }
             }
         }
      } catch (Throwable ex) { throw rethrow$(ex); }

   }

   /**
    * Sends connection data, a Long and an int, and returns an AdminRepositoryDataTransfer; the
    * loop retries on a remarshal or a missing servant. Locally only data is copied, because the
    * Long is immutable and the int is passed by value anyway; the result is copied back.
    */
   public AdminRepositoryDataTransfer getObjectArray(com.torsanor.cmx.server.datalayer.ConnectionData data, Long l, int i) throws com.torsanor.cmx.server.datalayer.repository.ReposException {
      try {
         while (true) {

            if (!Util.isLocal(this)) {
               InputStream in = null;
               try {
                  OutputStream out = (OutputStream) _request("getObjectArray", true);
                  out.write_value((Serializable) data,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                  // l is written as a boxed Long valuetype, unlike i, which is written as a
                  // primitive.
                  out.write_value(l,(class$java$lang$Long != null) ? class$java$lang$Long : (class$java$lang$Long = class$("java.lang.Long")));
                  // A Java int maps to an IDL long, which is 32 bits, so write_long carries every
                  // int value unchanged. For example, i = -1 arrives as -1.
                  out.write_long(i);
                  in = (InputStream) _invoke(out);
                  // The result type is a concrete class, so read_value is used rather than
                  // read_abstract_interface.
                  return (AdminRepositoryDataTransfer) in.read_value((class$com$quanotro$mrm$repository$ejbs$AdminRepositoryDataTransfer != null) ? class$com$quanotro$mrm$repository$ejbs$AdminRepositoryDataTransfer : (class$com$quanotro$mrm$repository$ejbs$AdminRepositoryDataTransfer = class$("com.quanotro.mrm.repository.ejbs.AdminRepositoryDataTransfer")));
               } catch (ApplicationException  ex) {
                  in = (InputStream) ex.getInputStream();
                  String id = in.read_string();
                  if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                     throw (com.torsanor.cmx.server.datalayer.repository.ReposException)
                        in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                  }
                  throw new UnexpectedException(id);
               } catch (RemarshalException  ex) {
                  continue;
               } catch (SystemException  ex) {
                  throw Util.mapSystemException(ex);
               } finally {
                  _releaseReply(in);
               }
             } else {
                ServantObject _so = _servant_preinvoke("getObjectArray", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null) ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                if (_so == null) continue;
                try {
                   // arguments
                   com.torsanor.cmx.server.datalayer.ConnectionData dataCopy = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(data, _orb());

                   // actual call
                   return (AdminRepositoryDataTransfer)Util.copyObject(((com.quanotro.mrm.repository.ejbs.AdminRepository)_so.servant).getObjectArray(dataCopy, l, i), _orb());
                } catch (Throwable ex) {

                   // exception
                   Throwable existingExcpt = (Throwable) Util.copyObject(ex, _orb());
                   if (existingExcpt instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                      throw (com.torsanor.cmx.server.datalayer.repository.ReposException) existingExcpt;
                   else
                      throw Util.wrapException(existingExcpt);
                } finally {
                   _servant_postinvoke(_so);
                }
             }
         }
      } catch (Throwable ex) { throw rethrow$(ex); }

   }

   /**
    * Sends connection data, a String, a byte array and an int, returns the servant's boolean and
    * retries by looping. The local path copies only the mutable arguments, data and bs.
    */
   public boolean storeObjectChunk(com.torsanor.cmx.server.datalayer.ConnectionData data, java.lang.String s, byte[] bs, int i) throws com.torsanor.cmx.server.datalayer.repository.ReposException {
      try {
         while (true) {

            if (!Util.isLocal(this)) {
               InputStream in = null;
               try {
                  OutputStream out = (OutputStream) _request("storeObjectChunk", true);
                  out.write_value((Serializable) data,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                  out.write_value(s,(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  // The byte array is written as one valuetype of class byte[], cached in array$B,
                  // so the whole array, length included, travels as a single value.
                  out.write_value(bs,(array$B != null) ? array$B : (array$B = class$("[B")));
                  // The int goes last, after the byte array, matching the declared order data, s,
                  // bs, i.
                  out.write_long(i);
                  in = (InputStream) _invoke(out);
                  // The reply body is a single IDL boolean, read directly without a value header.
                  return in.read_boolean();
               } catch (ApplicationException  ex) {
                  in = (InputStream) ex.getInputStream();
                  String id = in.read_string();
                  if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                     throw (com.torsanor.cmx.server.datalayer.repository.ReposException)
                        in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                  }
                  throw new UnexpectedException(id);
               } catch (RemarshalException  ex) {
                  continue;
               } catch (SystemException  ex) {
                  throw Util.mapSystemException(ex);
               } finally {
                  _releaseReply(in);
               }
             } else {
                ServantObject _so = _servant_preinvoke("storeObjectChunk", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null) ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                if (_so == null) continue;
                try {
                   // arguments
                   Object[] _args = Util.copyObjects(new Object[] {data, bs}, _orb());
                   com.torsanor.cmx.server.datalayer.ConnectionData dataCopy = (com.torsanor.cmx.server.datalayer.ConnectionData)_args[0];
                   // s and i need no copy: a String is immutable and an int is already passed by
                   // value.
                   java.lang.String sCopy = s;
                   byte[] bsCopy = (byte[])_args[1];
                   int iCopy = i;

                   // actual call
                   return ((com.quanotro.mrm.repository.ejbs.AdminRepository)_so.servant).storeObjectChunk(dataCopy, sCopy, bsCopy, iCopy);
                } catch (Throwable ex) {

                   // exception
                   Throwable existingExcpt = (Throwable) Util.copyObject(ex, _orb());
                   if (existingExcpt instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                      throw (com.torsanor.cmx.server.datalayer.repository.ReposException) existingExcpt;
                   else
                      throw Util.wrapException(existingExcpt);
                } finally {
                   _servant_postinvoke(_so);
                }
             }
         }
      } catch (Throwable ex) { throw rethrow$(ex); }

   }

   /**
    * Returns SchemaMetaData for the given connection and declares both DataAccessException and
    * ReposException. Replies with either ID are rebuilt as that exception, and the local path
    * rethrows copies of either. It uses the retry loop.
    */
   public SchemaMetaData getSchemaMetaData(com.torsanor.cmx.server.datalayer.ConnectionData data) throws com.torsanor.cmx.server.datalayer.access.DataAccessException, com.torsanor.cmx.server.datalayer.repository.ReposException  {
      try {
         while (true) {

            if (!Util.isLocal(this)) {
               InputStream in = null;
               try {
                  OutputStream out = (OutputStream) _request("getSchemaMetaData",true);
                  out.write_value((Serializable) data,(class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                  in = (InputStream) _invoke(out);
                  return (SchemaMetaData) in.read_value((class$com$quanotro$mrm$jdbcmd$beans$SchemaMetaData != null) ? class$com$quanotro$mrm$jdbcmd$beans$SchemaMetaData : (class$com$quanotro$mrm$jdbcmd$beans$SchemaMetaData = class$("com.quanotro.mrm.jdbcmd.beans.SchemaMetaData")));
               } catch (ApplicationException ex) {
                  in = (InputStream) ex.getInputStream();
                  String _id = in.read_string();
                  // Each recognised ID is rebuilt as its declared exception; the final else covers
                  // every other ID.
                  if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                     throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                  else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                     throw (com.torsanor.cmx.server.datalayer.repository.ReposException)in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                  else
                     throw new UnexpectedException(_id);
               } catch (RemarshalException ex) {
                  // The next iteration opens a new request after the finally block has released
                  // this attempt's reply.
                  continue;
               } catch (SystemException ex) {
                  throw Util.mapSystemException(ex);
               } finally {
                  _releaseReply(in);
               }
            } else {
               ServantObject _so = _servant_preinvoke("getSchemaMetaData", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null) ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
               // continue re-enters the loop at the isLocal check.
               if (_so == null) continue;
               try {
                  // arguments
                  com.torsanor.cmx.server.datalayer.ConnectionData dataCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(data,_orb());
                  // actual call
                  SchemaMetaData result = ((com.quanotro.mrm.repository.ejbs.AdminRepository)_so.servant).getSchemaMetaData(dataCopy);

                  // The SchemaMetaData result is copied before returning, so the caller and the
                  // servant do not share it.
                  return (SchemaMetaData) Util.copyObject(result, _orb());
               } catch (Throwable ex) {
                  // exception
                  Throwable _ex = (Throwable) Util.copyObject(ex,_orb());
                  // DataAccessException is tested first, then ReposException; an exception that is
                  // neither is wrapped.
                  if (_ex instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
                     throw (com.torsanor.cmx.server.datalayer.access.DataAccessException) _ex;
                  else if (_ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                     throw (com.torsanor.cmx.server.datalayer.repository.ReposException) _ex;
                  else
                     throw Util.wrapException(_ex);
               } finally {
                  _servant_postinvoke(_so);
               }
            }
         }
      } catch (Throwable ex) { throw rethrow$(ex); }

   }

        /**
         * Returns the servant's version String for connectionData. A null ServantObject is handled
         * by skipping the if block, which ends the loop body and starts the next iteration, with
         * the same effect as the continue statements in neighbouring methods.
         */
        public String getSchemaVersion (ConnectionData connectionData) throws ReposException, DataAccessException
        {
            try {
                // Retries until the call succeeds remotely or a local servant is obtained
                while (true) {
                    if (!Util.isLocal(this)) {
                        InputStream in = null;
                        try {
                            OutputStream out = (OutputStream) this._request("getSchemaVersion", true);
                            out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            in = (InputStream) this._invoke(out);
                            return (String) in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        } catch (ApplicationException ex) {
                            in = (InputStream) ex.getInputStream();
                            String id = in.read_string();
                            // This method checks ReposEx before DataAccessEx, the reverse of
                            // getSchemaMetaData. Each ID matches only one branch, so the order has
                            // no effect.
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                                throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            }
                            throw new UnexpectedException(id);
                        } catch (RemarshalException ex) {
                            continue;
                        } catch (SystemException ex) {
                            throw Util.mapSystemException(ex);
                        } finally {
                            this._releaseReply(in);
                        }
                    } else {
                        ServantObject so = this._servant_preinvoke("getSchemaVersion", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                        if (so != null) {
                            try {
                                ConnectionData connectionData_copy = (ConnectionData) Util.copyObject(connectionData, _orb());
                                // The String result is returned as it is; being immutable, it
                                // needs no copy.
                                return ((AdminRepository) so.servant).getSchemaVersion(connectionData_copy);
                            } catch (Throwable ex) {
                                Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
                                if (exCopy instanceof ReposException) throw (ReposException) exCopy;
                                if (exCopy instanceof DataAccessException) throw (DataAccessException) exCopy;
                                throw Util.wrapException(exCopy);
                            } finally {
                                this._servant_postinvoke(so);
                            }
                        }
                    }
                }
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        /**
         * Sends connection data, a Set and a repository ID and returns a List; both collections
         * cross the wire as abstract interfaces. Declares ReposException and DataAccessException,
         * retries by looping, and copies the two mutable arguments together on the local path.
         */
        public List validateMetaData (ConnectionData connectionData, Set chosenLoaders, String repoId) throws ReposException, DataAccessException
        {
            try {
                while (true) {
                    if (!Util.isLocal(this)) {
                        InputStream in = null;
                        try {
                            OutputStream out = (OutputStream) this._request("validateMetaData", true);
                            out.write_value((Serializable) connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // Set is a Java interface, so Util.writeAbstractObject writes it in
                            // abstract-interface form, as either a value or an object reference
                            // depending on the actual object.
                            Util.writeAbstractObject(out, chosenLoaders);
                            out.write_value(repoId, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            in = (InputStream) this._invoke(out);
                            // The List result is read as an abstract interface, the same form in
                            // which the Set argument was written.
                            return (List) in.read_abstract_interface(class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List")));
                        } catch (ApplicationException ex) {
                            in = (InputStream) ex.getInputStream();
                            String id = in.read_string();
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
                                throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
                            }
                            throw new UnexpectedException(id);
                        } catch (RemarshalException ex) {
                            continue;
                        } catch (SystemException ex) {
                            throw Util.mapSystemException(ex);
                        } finally {
                            this._releaseReply(in);
                        }
                    } else {
                        ServantObject so = this._servant_preinvoke("validateMetaData", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                        if (so != null) {
                            try {
                                // Copying connectionData and chosenLoaders in one copyObjects call
                                // keeps sharing between them. If the Set held the very
                                // ConnectionData object passed as the first argument, the copied
                                // Set would hold the first copy, not a second one.
                                Object[] copies = Util.copyObjects(new Object[] { connectionData, chosenLoaders }, _orb());
                                ConnectionData connectionData_copy = (ConnectionData) copies[0];
                                Set chosenLoaders_copy = (Set) copies[1];
                                // repoId is passed uncopied because Strings are immutable; the
                                // List result is copied on return.
                                List $result = ((AdminRepository) so.servant).validateMetaData(connectionData_copy, chosenLoaders_copy, repoId);
                                return (List) Util.copyObject($result, this._orb());
                            } catch (Throwable ex) {
                                Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
                                if (exCopy instanceof ReposException) throw (ReposException) exCopy;
                                if (exCopy instanceof DataAccessException) throw (DataAccessException) exCopy;
                                throw Util.wrapException(exCopy);
                            } finally {
                                this._servant_postinvoke(so);
                            }
                        }
                    }
                }
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        /**
         * Returns the ProgressStatus for a repository ID. No checked exception is declared, so
         * every ApplicationException reply becomes UnexpectedException, and locally every servant
         * exception goes through wrapException.
         */
        public ProgressStatus getValidationProgress (String repoId)
        {
            try {
                while (true) {
                    if (!Util.isLocal(this)) {
                        InputStream in = null;
                        try {
                            OutputStream out = (OutputStream) this._request("getValidationProgress", true);
                            out.write_value(repoId, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            in = (InputStream) this._invoke(out);
                            return (ProgressStatus) in.read_value(class$com$quanotro$mrm$jdbcmd$dbadapter$ProgressStatus != null ? class$com$quanotro$mrm$jdbcmd$dbadapter$ProgressStatus : (class$com$quanotro$mrm$jdbcmd$dbadapter$ProgressStatus = class$("com.quanotro.mrm.jdbcmd.dbadapter.ProgressStatus")));
                        } catch (ApplicationException ex) {
                            in = (InputStream) ex.getInputStream();
                            String id = in.read_string();
                            // With no declared exceptions there is no ID to compare against; the
                            // ID only becomes the UnexpectedException message.
                            throw new UnexpectedException(id);
                        } catch (RemarshalException ex) {
                            continue;
                        } catch (SystemException ex) {
                            throw Util.mapSystemException(ex);
                        } finally {
                            this._releaseReply(in);
                        }
                    } else {
                        ServantObject so = this._servant_preinvoke("getValidationProgress", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                        if (so != null) {
                            try {
                                // Only the result needs copying, since the single argument is a
                                // String.
                                ProgressStatus $result = ((AdminRepository) so.servant).getValidationProgress(repoId);
                                return (ProgressStatus) Util.copyObject($result, this._orb());
                            } catch (Throwable ex) {
                                Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
                                // Every servant exception is undeclared here, so each one is
                                // wrapped after it is copied.
                                throw Util.wrapException(exCopy);
                            } finally {
                                this._servant_postinvoke(so);
                            }
                        }
                    }
                }
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        /**
         * Sends two ConnectionData objects and a column name and returns a Long. The two
         * connection arguments are written separately on the remote path but copied together on
         * the local path. Declares ReposException and retries by looping.
         */
        public Long getCompareRepositoriesLabel (ConnectionData leftConnData, ConnectionData rightConnData, String columnName) throws ReposException
        {
            try {
                while (true) {
                    if (!Util.isLocal(this)) {
                        InputStream in = null;
                        try {
                            OutputStream out = (OutputStream) this._request("getCompareRepositoriesLabel", true);
                            out.write_value((Serializable) leftConnData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            // Both connection arguments go into the same request stream. RMI-IIOP
                            // value marshalling keeps shared references within one stream, so one
                            // object passed as both left and right arrives as one object
                            // referenced twice.
                            out.write_value((Serializable) rightConnData, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            out.write_value(columnName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            in = (InputStream) this._invoke(out);
                            // The Long result is boxed and is read with read_value.
                            return (Long) in.read_value(class$java$lang$Long != null ? class$java$lang$Long : (class$java$lang$Long = class$("java.lang.Long")));
                        } catch (ApplicationException ex) {
                            in = (InputStream) ex.getInputStream();
                            String id = in.read_string();
                            if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }
                            throw new UnexpectedException(id);
                        } catch (RemarshalException ex) {
                            continue;
                        } catch (SystemException ex) {
                            throw Util.mapSystemException(ex);
                        } finally {
                            this._releaseReply(in);
                        }
                    } else {
                        ServantObject so = this._servant_preinvoke("getCompareRepositoriesLabel", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                        if (so != null) {
                            try {
                                // copyObjects copies the pair in one step. If the caller passes
                                // the same ConnectionData as both arguments, copies[0] and
                                // copies[1] are the same new object, matching what the remote path
                                // delivers.
                                Object[] copies = Util.copyObjects(new Object[] { leftConnData, rightConnData }, _orb());
                                ConnectionData leftConnData_copy = (ConnectionData) copies[0];
                                ConnectionData rightConnData_copy = (ConnectionData) copies[1];
                                // columnName and the Long result are immutable, so neither is
                                // copied.
                                return ((AdminRepository) so.servant).getCompareRepositoriesLabel(leftConnData_copy, rightConnData_copy, columnName);
                            } catch (Throwable ex) {
                                Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
                                if (exCopy instanceof ReposException) throw (ReposException) exCopy;
                                throw Util.wrapException(exCopy);
                            } finally {
                                this._servant_postinvoke(so);
                            }
                        }
                    }
                }
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

    /**
     * Compares two repositories given by their connection data and a String, and returns the
     * ChangeList the servant builds. It resends on remarshal and retries a missing servant by
     * recursion rather than a loop. Declares only ReposException.
     */
    public com.quanotro.mrm.repository.beans.changes.ChangeList compareRepositories(com.torsanor.cmx.server.datalayer.ConnectionData p1, com.torsanor.cmx.server.datalayer.ConnectionData p2, java.lang.String p3)
        throws com.torsanor.cmx.server.datalayer.repository.ReposException
    {
    try {
    if(!javax.rmi.CORBA.Util.isLocal(this)) {
        org.omg.CORBA_2_3.portable.InputStream _in = null;
        try {
            org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("compareRepositories", true);
            _out.write_value((java.io.Serializable)p1, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
            _out.write_value((java.io.Serializable)p2, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
            _out.write_value((java.io.Serializable)p3, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
            _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
            return (com.quanotro.mrm.repository.beans.changes.ChangeList)_in.read_value(class$com$quanotro$mrm$repository$beans$changes$ChangeList != null ? class$com$quanotro$mrm$repository$beans$changes$ChangeList : (class$com$quanotro$mrm$repository$beans$changes$ChangeList = class$("com.quanotro.mrm.repository.beans.changes.ChangeList")));
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            // This nested try is needed because the SystemException catch below is a sibling of
            // this handler and does not cover exceptions thrown inside it. A system exception
            // raised while reading the ID or the exception body is mapped here instead.
            try {
                _in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
                String _id = _in.read_string();
                // Only ReposEx is mapped; any other ID becomes UnexpectedException on the next
                // statement.
                if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                    throw (com.torsanor.cmx.server.datalayer.repository.ReposException)_in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
                throw new UnexpectedException(_id);
            } catch(org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        } catch(org.omg.CORBA.portable.RemarshalException re) {
            // The recursive call returns its own result. This attempt's reply is still released by
            // the finally block below.
            return compareRepositories(p1,p2,p3);
        } catch(org.omg.CORBA.SystemException ex) {
            throw javax.rmi.CORBA.Util.mapSystemException(ex);
        } finally {
            _releaseReply(_in);
        }
    } else {
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("compareRepositories", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
        // A recursive call retries from the top, including the isLocal test.
        if(_so == null)
            return compareRepositories(p1,p2,p3);
        try {
            // The two connection arguments are copied together, and then the parameter variables
            // are overwritten with the copies. From here on, p1 and p2 refer only to copies the
            // caller does not hold.
            Object[] args = new Object[]{p1, p2};
            Object[] tmpObjects = javax.rmi.CORBA.Util.copyObjects(args,_orb());
            p1 = (com.torsanor.cmx.server.datalayer.ConnectionData)tmpObjects[0];
            p2 = (com.torsanor.cmx.server.datalayer.ConnectionData)tmpObjects[1];
            // p3 reaches the servant uncopied because it is a String; the ChangeList result is
            // copied on the way back.
            return (com.quanotro.mrm.repository.beans.changes.ChangeList)javax.rmi.CORBA.Util.copyObject(((com.quanotro.mrm.repository.ejbs.AdminRepository)_so.servant).compareRepositories(p1,p2,p3),_orb());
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
        // remote exceptions are not declared by the interface and are rethrown unchecked
        throw rethrow$(undeclared$);
    }
    }

    /**
     * Applies a ChangeList to the target described by the connection data, together with three
     * Strings and a boolean, and returns an ExecutionResult. It is one of three applyChangeList
     * overloads, which the wire tells apart only by the operation name below. It recurses on a
     * remarshal or a missing servant.
     */
    public com.quanotro.mrm.repository.change.ExecutionResult applyChangeList(java.lang.String p1, com.torsanor.cmx.server.datalayer.ConnectionData p2, com.quanotro.mrm.repository.beans.changes.ChangeList p3, java.lang.String p4, boolean p5, java.lang.String p6)
        throws com.torsanor.cmx.server.datalayer.repository.ReposException
    {
    try {
    if(!javax.rmi.CORBA.Util.isLocal(this)) {
        org.omg.CORBA_2_3.portable.InputStream _in = null;
        try {
            // Under the Java-to-IDL mapping an overloaded method gets a mangled operation name:
            // the method name, then each parameter's IDL type name, all joined by double
            // underscores, with String shown as CORBA_WStringValue. The same string is passed to
            // _servant_preinvoke and must list the parameters in declared order; otherwise the
            // server would dispatch to a different overload or to none.
            org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("applyChangeList__CORBA_WStringValue__com_torsanor_cmx_server_datalayer_ConnectionData__com_quanotro_mrm_repository_beans_changes_ChangeList__CORBA_WStringValue__boolean__CORBA_WStringValue", true);
            _out.write_value((java.io.Serializable)p1, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
            _out.write_value((java.io.Serializable)p2, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
            _out.write_value((java.io.Serializable)p3, class$com$quanotro$mrm$repository$beans$changes$ChangeList != null ? class$com$quanotro$mrm$repository$beans$changes$ChangeList : (class$com$quanotro$mrm$repository$beans$changes$ChangeList = class$("com.quanotro.mrm.repository.beans.changes.ChangeList")));
            _out.write_value((java.io.Serializable)p4, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
            // The boolean is written as a primitive IDL boolean between the String values,
            // matching the declared parameter order.
            _out.write_boolean(p5);
            _out.write_value((java.io.Serializable)p6, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
            _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
            return (com.quanotro.mrm.repository.change.ExecutionResult)_in.read_value(class$com$quanotro$mrm$repository$change$ExecutionResult != null ? class$com$quanotro$mrm$repository$change$ExecutionResult : (class$com$quanotro$mrm$repository$change$ExecutionResult = class$("com.quanotro.mrm.repository.change.ExecutionResult")));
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
            // The retry writes all six arguments again from the caller's original values.
            return applyChangeList(p1,p2,p3,p4,p5,p6);
        } catch(org.omg.CORBA.SystemException ex) {
            throw javax.rmi.CORBA.Util.mapSystemException(ex);
        } finally {
            _releaseReply(_in);
        }
    } else {
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("applyChangeList__CORBA_WStringValue__com_torsanor_cmx_server_datalayer_ConnectionData__com_quanotro_mrm_repository_beans_changes_ChangeList__CORBA_WStringValue__boolean__CORBA_WStringValue", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
        if(_so == null)
            return applyChangeList(p1,p2,p3,p4,p5,p6);
        try {
            // Only p2 and p3 are mutable and copied; p1, p4 and p6 are Strings and p5 is a
            // primitive.
            Object[] args = new Object[]{p2, p3};
            Object[] tmpObjects = javax.rmi.CORBA.Util.copyObjects(args,_orb());
            p2 = (com.torsanor.cmx.server.datalayer.ConnectionData)tmpObjects[0];
            p3 = (com.quanotro.mrm.repository.beans.changes.ChangeList)tmpObjects[1];
            // The servant receives the copied p2 and p3, and its ExecutionResult is copied before
            // the caller sees it.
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
     * Like the six-argument applyChangeList, except that the change list is named by the String p3
     * instead of being sent. It recurses on a remarshal or a missing servant and copies only p2
     * locally.
     */
    public com.quanotro.mrm.repository.change.ExecutionResult applyStoredChangeList(java.lang.String p1, com.torsanor.cmx.server.datalayer.ConnectionData p2, java.lang.String p3, java.lang.String p4, boolean p5, java.lang.String p6)
        throws com.torsanor.cmx.server.datalayer.repository.ReposException
    {
    try {
    if(!javax.rmi.CORBA.Util.isLocal(this)) {
        org.omg.CORBA_2_3.portable.InputStream _in = null;
        try {
            // applyStoredChangeList is not overloaded, so it needs no mangled name even though it
            // has six parameters, like one of the applyChangeList overloads.
            org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("applyStoredChangeList", true);
            _out.write_value((java.io.Serializable)p1, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
            _out.write_value((java.io.Serializable)p2, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
            _out.write_value((java.io.Serializable)p3, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
            _out.write_value((java.io.Serializable)p4, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
            _out.write_boolean(p5);
            _out.write_value((java.io.Serializable)p6, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
            _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
            return (com.quanotro.mrm.repository.change.ExecutionResult)_in.read_value(class$com$quanotro$mrm$repository$change$ExecutionResult != null ? class$com$quanotro$mrm$repository$change$ExecutionResult : (class$com$quanotro$mrm$repository$change$ExecutionResult = class$("com.quanotro.mrm.repository.change.ExecutionResult")));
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
            return applyStoredChangeList(p1,p2,p3,p4,p5,p6);
        } catch(org.omg.CORBA.SystemException ex) {
            throw javax.rmi.CORBA.Util.mapSystemException(ex);
        } finally {
            _releaseReply(_in);
        }
    } else {
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("applyStoredChangeList", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
        if(_so == null)
            return applyStoredChangeList(p1,p2,p3,p4,p5,p6);
        try {
            // p2 is the only mutable argument, and it is replaced by its copy before the servant
            // call; the result is copied on return.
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
     * Validates a ChangeList against the target connection, passing an ordering flag and a
     * repository name, and returns an ExecutionResult. In each pass of the for(;;) loop the local
     * check comes first; a RemarshalException and a null servant both continue the loop.
     */
    public ExecutionResult validateChangeList(ConnectionData connectionData, ChangeList changeList, boolean allowsIntraObjectOrdering, String repositoryName)
        throws ReposException
    {
        // Remote exceptions are rethrown unchecked since the interface does not declare them
        try
        {
            for(;;)
            {
                // Util.isLocal is evaluated again on every iteration, so a retry can switch
                // between the local and the remote path.
                if(Util.isLocal(this))
                {
                    ServantObject so = _servant_preinvoke("validateChangeList", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null?class$com$quanotro$mrm$repository$ejbs$AdminRepository: (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                    // continue restarts the for(;;) loop at the isLocal test.
                    if(so == null)
                        continue;
                    try
                    {
                        // connectionData and changeList are copied in one call so references
                        // between them survive in the copies. The boolean and the String are
                        // passed straight through.
                        Object params[] = Util.copyObjects(new Object[] {
                            connectionData, changeList
                        }, _orb());
                        ConnectionData copiedConnectionData = (ConnectionData)params[0];
                        ChangeList copiedChangeList = (ChangeList)params[1];
                        return (ExecutionResult)Util.copyObject(((AdminRepository)so.servant).validateChangeList(copiedConnectionData, copiedChangeList, allowsIntraObjectOrdering, repositoryName), _orb());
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
                // Reached only when the stub is not local, because the local block above always
                // returns, throws or continues.
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try
                {
                    try
                    {
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("validateChangeList", true);
                        _out.write_value((Serializable)connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null?class$com$delos$cmx$server$datalayer$ConnectionData: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        _out.write_value((Serializable)changeList, class$com$quanotro$mrm$repository$beans$changes$ChangeList != null?class$com$quanotro$mrm$repository$beans$changes$ChangeList: (class$com$quanotro$mrm$repository$beans$changes$ChangeList = class$("com.quanotro.mrm.repository.beans.changes.ChangeList")));
                        _out.write_boolean(allowsIntraObjectOrdering);
                        _out.write_value(repositoryName, class$java$lang$String != null?class$java$lang$String: (class$java$lang$String = class$("java.lang.String")));
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                        return (ExecutionResult)_in.read_value(class$com$quanotro$mrm$repository$change$ExecutionResult != null?class$com$quanotro$mrm$repository$change$ExecutionResult: (class$com$quanotro$mrm$repository$change$ExecutionResult = class$("com.quanotro.mrm.repository.change.ExecutionResult")));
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
                        // The finally block below releases the reply before the loop resends.
                        continue;
                    }
                    finally
                    {
                        _releaseReply(_in);
                    }
                }
                catch(SystemException systemexception)
                {
                    // This outer catch also covers system exceptions raised while decoding an
                    // exception reply, because the ApplicationException handler sits in the inner
                    // try.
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
     * Same flow as validateChangeList, except that the change list is identified by the String id.
     * Only connectionData needs copying on the local path.
     */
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
                    ServantObject so = _servant_preinvoke("validateStoredChangeList", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null?class$com$quanotro$mrm$repository$ejbs$AdminRepository: (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                    if(so == null)
                        continue;
                    try
                    {
                        // Only connectionData is copied; id, the flag and repositoryName are
                        // immutable or primitive.
                        ConnectionData copiedConnectionData = (ConnectionData)Util.copyObject(connectionData, _orb());
                        return (ExecutionResult)Util.copyObject(((AdminRepository)so.servant).validateStoredChangeList(copiedConnectionData, id, allowsIntraObjectOrdering, repositoryName), _orb());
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
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("validateStoredChangeList", true);
                        _out.write_value((Serializable)connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null?class$com$delos$cmx$server$datalayer$ConnectionData: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        // id is written as a String valuetype, followed by the primitive boolean
                        // and then repositoryName, the declared order the receiver expects.
                        _out.write_value(id, class$java$lang$String != null?class$java$lang$String: (class$java$lang$String = class$("java.lang.String")));
                        _out.write_boolean(allowsIntraObjectOrdering);
                        _out.write_value(repositoryName, class$java$lang$String != null?class$java$lang$String: (class$java$lang$String = class$("java.lang.String")));
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                        return (ExecutionResult)_in.read_value(class$com$quanotro$mrm$repository$change$ExecutionResult != null?class$com$quanotro$mrm$repository$change$ExecutionResult: (class$com$quanotro$mrm$repository$change$ExecutionResult = class$("com.quanotro.mrm.repository.change.ExecutionResult")));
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
     * The three-argument applyChangeList overload, returning an ExecutionResult. It uses the
     * local-first loop of validateChangeList and copies connectionData and changeList together
     * before the servant call.
     */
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
                    // The mangled name lists three parameter types. That is what separates this
                    // overload from the six-argument one and from the one taking a Repository, on
                    // both the local and the remote path.
                    ServantObject so = _servant_preinvoke("applyChangeList__CORBA_WStringValue__com_torsanor_cmx_server_datalayer_ConnectionData__com_quanotro_mrm_repository_beans_changes_ChangeList", class$com$quanotro$mrm$repository$ejbs$AdminRepository != null?class$com$quanotro$mrm$repository$ejbs$AdminRepository: (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                    if(so == null)
                        continue;
                    try
                    {
                        Object params[] = Util.copyObjects(new Object[] {
                            connectionData, changeList
                        }, _orb());
                        ConnectionData copiedConnectionData = (ConnectionData)params[0];
                        ChangeList copiedChangeList = (ChangeList)params[1];
                        // The result is copied so the caller's ExecutionResult is independent of
                        // the servant's.
                        return (ExecutionResult)Util.copyObject(((AdminRepository)so.servant).applyChangeList(repositoryName, copiedConnectionData, copiedChangeList), _orb());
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
                        // repositoryName is written first because it is the first declared
                        // parameter; writes must follow the declared order.
                        _out.write_value(repositoryName, class$java$lang$String != null?class$java$lang$String: (class$java$lang$String = class$("java.lang.String")));
                        _out.write_value((Serializable)connectionData, class$com$delos$cmx$server$datalayer$ConnectionData != null?class$com$delos$cmx$server$datalayer$ConnectionData: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        _out.write_value((Serializable)changeList, class$com$quanotro$mrm$repository$beans$changes$ChangeList != null?class$com$quanotro$mrm$repository$beans$changes$ChangeList: (class$com$quanotro$mrm$repository$beans$changes$ChangeList = class$("com.quanotro.mrm.repository.beans.changes.ChangeList")));
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                        return (ExecutionResult)_in.read_value(class$com$quanotro$mrm$repository$change$ExecutionResult != null?class$com$quanotro$mrm$repository$change$ExecutionResult: (class$com$quanotro$mrm$repository$change$ExecutionResult = class$("com.quanotro.mrm.repository.change.ExecutionResult")));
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
     * Returns an Object array describing change-list progress for a repository name. No checked
     * exception is declared, so ApplicationException replies become UnexpectedException and
     * servant exceptions are always wrapped.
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
                        // The array is copied as a whole, elements included, so the caller cannot
                        // change the servant's progress data through it.
                        Object progress[] = (Object[])Util.copyObject(((AdminRepository)so.servant).getChangeListExecutionProgress(repositoryName), _orb());
                        return progress;
                    }
                    catch(Throwable throwable)
                    {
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
                        // The reply is read as a single value of class Object[], which class$
                        // loads from its array descriptor.
                        Object progress[] = (Object[])_in.read_value(array$Ljava$lang$Object != null?array$Ljava$lang$Object: (array$Ljava$lang$Object = class$("[Ljava.lang.Object;")));
                        return progress;
                    }
                    catch(ApplicationException applicationexception)
                    {
                        _in = (org.omg.CORBA_2_3.portable.InputStream)applicationexception.getInputStream();
                        String exceptionId = _in.read_string();
                        // There is no declared exception to match, so any ID is reported through
                        // UnexpectedException.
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
     * Returns an Object array for a comparator ID and declares no exceptions. It uses explicit
     * if/else branches and recursion: a RemarshalException or a null servant calls this method
     * again instead of looping.
     */
    public Object[] getComparatorExecutionProgress(java.lang.String comparatorId) 
    {
      try
      {
        if(!Util.isLocal(this))
        {        	
        	InputStream in = null;  		
        	
		    try
		    { 
		        try
		        { 
		            OutputStream out = (OutputStream)_request("getComparatorExecutionProgress", true);        
		            // write the params
		            out.write_value((java.io.Serializable)
		            	(comparatorId), (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));		        	
		            in = (InputStream)_invoke(out);        
		            return (Object[])in.read_value((array$Ljava$lang$Object != null) ? array$Ljava$lang$Object : (array$Ljava$lang$Object = class$("[Ljava.lang.Object;")));        
		        }
		        catch(ApplicationException e)
		        {
		            in = (InputStream)e.getInputStream();
		            String _id = in.read_string();
        		    throw new UnexpectedException(_id);
		        }
		        catch(RemarshalException e)
		        {
		            // The resend happens inside this frame, so each remarshal adds one level of
		            // calls until an attempt returns or throws.
		            return getComparatorExecutionProgress(comparatorId);
		        }
		        finally
		        {
		            _releaseReply(in);
		        }
		    }
		    catch(SystemException e)
		    {
		        throw Util.mapSystemException(e);
		    }
		}
        else
        {
        	ServantObject so = _servant_preinvoke("getComparatorExecutionProgress", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null) ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));

        	if(so != null)
        	{
        		try
        		{
        			// comparatorId is a String and is passed uncopied; only the returned array is
        			// copied.
        			Object[] status = ((AdminRepository)so.servant).getComparatorExecutionProgress(comparatorId);
        			
        			return (Object[])Util.copyObject(status, _orb());        			        			        		
        		}
        		catch(Throwable ex)
        		{
        			// The caught exception is replaced by its copy before wrapping, because no
        			// exception type is declared.
        			ex = (Throwable)Util.copyObject(ex, _orb());
        			throw Util.wrapException(ex);
        		}
        		finally
        		{
        			_servant_postinvoke(so);
        		}
        	}
        	else
			{
        		// A null servant leads to a recursive retry, which runs isLocal again.
        		return getComparatorExecutionProgress(comparatorId);
			}
        }		
      }
      catch(Throwable undeclared$)
      {
        throw rethrow$(undeclared$);
      }
    }

	/**
	 * Returns the stored MetValidationResult array for a connection and declares ReposException
	 * and DataAccessException. It resends, and retries a missing servant, by recursion.
	 */
	public MetValidationResult[] getValidationHistory(ConnectionData cd)
		throws ReposException, DataAccessException 
    {
      try
      {
        if(!Util.isLocal(this))
        {
        	InputStream in = null;        	
		    try
		    { 
		        try
		        { 
		            OutputStream out = (OutputStream)_request("getValidationHistory", true);
		            // write the params
		            out.write_value((java.io.Serializable)
		            	(cd), (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));		        	
		            in = (InputStream) _invoke(out);         
		            // The reply is one value of the array class MetValidationResult[], so the
		            // whole array and its elements arrive together.
		            return (MetValidationResult[])in.read_value( (array$Lcom$quanotro$mrm$repository$beans$validation$MetValidationResult != null) ? array$Lcom$quanotro$mrm$repository$beans$validation$MetValidationResult : (array$Lcom$quanotro$mrm$repository$beans$validation$MetValidationResult = class$("[Lcom.quanotro.mrm.repository.beans.validation.MetValidationResult;")));
		        }
		        catch(ApplicationException e)
		        {
		            in = (InputStream)e.getInputStream();
		            String _id = in.read_string();
		            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
		                throw (ReposException)in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
		            else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
		                throw (DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
		            else
		                throw new UnexpectedException(_id);        		
		        }
		        catch(RemarshalException e)
		        {
		            // The resent call receives the caller's original cd and returns its own
		            // result.
		            return getValidationHistory(cd);
		        }
		        finally
		        {
		            _releaseReply(in);
		        }
		    }
		    catch(SystemException e)
		    {
		        throw Util.mapSystemException(e);
		    }
		}
        else
        {
        	ServantObject so = _servant_preinvoke("getValidationHistory", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null) ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));

        	if(so != null)
        	{
        		try
        		{
        			// The argument is copied, the servant called and the result array copied back,
        			// keeping the caller's and the servant's objects separate.
        			ConnectionData tmpCd = (ConnectionData)Util.copyObject(cd, _orb());
        			MetValidationResult[] results = ((AdminRepository)so.servant).getValidationHistory(tmpCd);
        			
        			return (MetValidationResult[])Util.copyObject(results, _orb());
        		}
        		catch(Throwable ex)
        		{
        			ex = (Throwable)Util.copyObject(ex, _orb());
		            if (ex instanceof ReposException)
		                throw (ReposException)ex;
		            else if (ex instanceof DataAccessException)
		                throw (DataAccessException)ex;
		            else
		                throw Util.wrapException(ex);
        		}
        		finally
        		{
        			_servant_postinvoke(so);
        		}
        	}
        	else
			{
        		return getValidationHistory(cd);
			}
        }    	
      }
      catch(Throwable undeclared$)
      {
        throw rethrow$(undeclared$);
      }
    }

    /**
     * Returns the ValidationError array for one stored validation result, identified by the String
     * rowidMetValidRlt under the given connection. It has the same exceptions and recursive retry
     * style as getValidationHistory.
     */
    public ValidationError[] getValidationMessages(ConnectionData cd, java.lang.String rowidMetValidRlt)
    	throws ReposException, DataAccessException
	{
      try
      {
        if (!Util.isLocal(this))
		{
			InputStream in = null;
			try
			{
			    try
			    {
			        OutputStream out = (OutputStream)_request("getValidationMessages", true);
			        // write the params
			        out.write_value((java.io.Serializable)(cd), (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));		        	
			        // The row identifier follows the connection data, in declared parameter order.
			        out.write_value((java.io.Serializable)(rowidMetValidRlt), (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
			        in = (InputStream)_invoke(out);         
			        return (ValidationError[])in.read_value( (array$Lcom$quanotro$mrm$repository$beans$validation$ValidationError != null) ? array$Lcom$quanotro$mrm$repository$beans$validation$ValidationError : (array$Lcom$quanotro$mrm$repository$beans$validation$ValidationError = class$("[Lcom.quanotro.mrm.repository.beans.validation.ValidationError;")));
			    }
			    catch (ApplicationException e)
			    {
			        in = (InputStream)e.getInputStream();
			        String _id = in.read_string();
			        if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
			            throw (ReposException)in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
			        else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
			            throw (DataAccessException)in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
			        else
			            throw new UnexpectedException(_id);        		
			    }
			    catch (RemarshalException e)
			    {
			        // Each remarshal resends through a new call of this method with the same
			        // arguments.
			        return getValidationMessages( cd, rowidMetValidRlt );
			    }
			    finally
			    {
			        _releaseReply(in);
			    }
			}
			catch (SystemException e)
			{
			    throw Util.mapSystemException(e);
			}
		}
		else
		{
			ServantObject so = _servant_preinvoke("getValidationMessages", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null) ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
	
			if(so != null)
			{
				try
				{
					// Only cd is copied; the row identifier is an immutable String.
					ConnectionData tmpCd = (ConnectionData)Util.copyObject(cd, _orb());
					ValidationError[] err = ((AdminRepository)so.servant).getValidationMessages(tmpCd, rowidMetValidRlt);
					
					return (ValidationError[])Util.copyObject(err, _orb());
				}
				catch(Throwable ex)
				{
					ex = (Throwable)Util.copyObject(ex, _orb());
		            if (ex instanceof ReposException)
		                throw (ReposException)ex;
		            else if (ex instanceof DataAccessException)
		                throw (DataAccessException)ex;
		            else
		                throw Util.wrapException(ex);
				}
				finally
				{
					_servant_postinvoke(so);
				}
			}
			else
			{
	    		return getValidationMessages(cd, rowidMetValidRlt);				
			}
		}
      }
      catch(Throwable undeclared$)
      {
        throw rethrow$(undeclared$);
      }
	}

	/**
	 * Stores a validation result and its errors for a connection and returns nothing. Declares
	 * ReposException and DataAccessException. It resends, and retries a missing servant, by
	 * calling itself, after which the method simply returns.
	 */
	public void saveValidationResult(ConnectionData cd, ReposMetValidResultDataObject resdto, ValidationError[] errors)
		throws ReposException, DataAccessException
	{
      try
      {
        if (!Util.isLocal(this))
		{
			InputStream in = null;
			try
			{
				try
				{
					OutputStream out = (OutputStream)_request("saveValidationResult", true);
				    out.write_value((java.io.Serializable)(cd), (class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));		        	
					// resdto is written with Util.writeAbstractObject, the abstract-interface
					// form, so it can be sent as either a value or an object reference.
					// validateOrs reads the same type back with read_abstract_interface.
					Util.writeAbstractObject(out, resdto);
				    out.write_value((java.io.Serializable)(errors), (array$Lcom$quanotro$mrm$repository$beans$validation$ValidationError != null) ? array$Lcom$quanotro$mrm$repository$beans$validation$ValidationError : (array$Lcom$quanotro$mrm$repository$beans$validation$ValidationError = class$("[Lcom.quanotro.mrm.repository.beans.validation.ValidationError;")));

					// The operation returns void, so the reply carries no body and the stream
					// returned by _invoke is not read.
					_invoke(out);
					// Returning here still runs the finally block below.
					return;
				}
				catch (final ApplicationException ex)
				{
		                in = (InputStream)ex.getInputStream();
		                final String id = in.read_string();
		                if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
		                        throw (ReposException)in.read_value(
		                                (class$com$delos$cmx$server$datalayer$repository$ReposException  != null) ?
		                                class$com$delos$cmx$server$datalayer$repository$ReposException :
		                                (class$com$delos$cmx$server$datalayer$repository$ReposException = class$(
		                                        "com.torsanor.cmx.server.datalayer.repository.ReposException")));
		                else if (id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
		                        throw (DataAccessException)in.read_value(
		                                (class$com$delos$cmx$server$datalayer$access$DataAccessException  != null) ?
		                                class$com$delos$cmx$server$datalayer$access$DataAccessException :
		                                (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$(
		                                        "com.torsanor.cmx.server.datalayer.access.DataAccessException")));
		                else
		                        throw new UnexpectedException(id);
				} catch (final RemarshalException ex)
				{
					// After the resent call completes, control falls out of the catch and the
					// method returns normally; an exception from the retry propagates instead.
					saveValidationResult(cd, resdto, errors);
				} finally
				{
					_releaseReply(in);
				}
			} catch (final SystemException ex)
			{
				throw Util.mapSystemException(ex);
			}
		}
		else
		{
			final ServantObject so = _servant_preinvoke("saveValidationResult",
					(class$com$quanotro$mrm$repository$ejbs$AdminRepository != null) ?
							class$com$quanotro$mrm$repository$ejbs$AdminRepository :
							(class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));

			if (so != null)
			{
				try
				{
					// All three mutable arguments are copied in one call, so any sharing among
					// them, such as an error object also reachable from resdto, is kept in the
					// copies.
					final Object[] objs = Util.copyObjects(new Object[] { cd, resdto, errors }, _orb());					
					final ConnectionData tmpcd = (ConnectionData)objs[0];
					final ReposMetValidResultDataObject tmpresdto = (ReposMetValidResultDataObject)objs[1];
					final ValidationError[] tmpValidationErrors = (ValidationError[])objs[2];
					
					((AdminRepository)so.servant).saveValidationResult(tmpcd, tmpresdto, tmpValidationErrors);					
				} catch (final Throwable ex)
				{
					final Object cex = Util.copyObject(ex, _orb());
                    if (cex instanceof ReposException)
                            throw (ReposException)cex;
                    else if (cex instanceof DataAccessException)
                            throw (DataAccessException)cex;
                    else
                            throw Util.wrapException((Throwable)cex);
				} finally
				{
					_servant_postinvoke(so);
				}
			} else
			{
				// With no servant available, the whole call is attempted again, starting with the
				// isLocal check.
				saveValidationResult(cd, resdto, errors);
			}
		}
      }
      catch(Throwable undeclared$)
      {
        throw rethrow$(undeclared$);
      }
	}

    /**
     * Deletes a stored validation result by row identifier and returns the servant's boolean. It
     * retries by looping, and on the local path only condata is copied.
     */
    public boolean deleteValidationResult(ConnectionData condata, String rowid)
        throws ReposException, DataAccessException
    {
        try {
            while(true) {
                if(!Util.isLocal(this)) {
                    InputStream _in = null;
                    try {
                        try {
                            OutputStream _out = (OutputStream)_request("deleteValidationResult", true);
                            // These null checks are the same lazy class caching as elsewhere, with
                            // the ternary written the other way round.
                            _out.write_value((Serializable)condata, class$com$delos$cmx$server$datalayer$ConnectionData == null ? (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")) : class$com$delos$cmx$server$datalayer$ConnectionData);
                            _out.write_value(rowid, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                            _in = (InputStream)_invoke(_out);
                            return _in.read_boolean();
                        }
                        catch(ApplicationException _exception)  
                        {
                            _in = (InputStream)_exception.getInputStream();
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
                        _releaseReply(_in);
                    }
                }
                // Only the local case reaches here. The remote block above always returns, throws
                // or continues, so no else is needed.
                ServantObject _so = _servant_preinvoke("deleteValidationResult", class$com$quanotro$mrm$repository$ejbs$AdminRepository == null ? (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")) : class$com$quanotro$mrm$repository$ejbs$AdminRepository);
                if(_so == null) { continue; }
                // bool only holds the servant's answer until it is returned; a primitive boolean
                // needs no copy.
                boolean bool;
                try {
                    ConnectionData     condata1 = (ConnectionData)Util.copyObject(condata, _orb());
                    bool = ((AdminRepository)_so.servant).deleteValidationResult(condata1, rowid);
                    return bool;
                } catch(Throwable ex1) {
                    Throwable ex = (Throwable)Util.copyObject(ex1, _orb());
                    if(ex instanceof ReposException)
                            throw (ReposException)ex;
                    if(ex instanceof DataAccessException)
                            throw (DataAccessException)ex;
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
     * Takes an array of connection data and returns an array of ReposMetValidResultDataObject,
     * declaring only ReposException. Both arrays cross the wire as single values of their array
     * classes, and the method retries by looping.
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
                            // The whole ConnectionData array is written as one value of class
                            // ConnectionData[]. No Serializable cast is needed, since every Java
                            // array is Serializable.
                            _out.write_value(condata, array$Lcom$delos$cmx$server$datalayer$ConnectionData == null ? (array$Lcom$delos$cmx$server$datalayer$ConnectionData = class$("[Lcom.torsanor.cmx.server.datalayer.ConnectionData;")) : array$Lcom$delos$cmx$server$datalayer$ConnectionData);
                            _in = (InputStream)_invoke(_out);
                            ReposMetValidResultDataObject _result[] = (ReposMetValidResultDataObject[])_in.read_value(array$Lcom$delos$cmx$server$datalayer$access$ReposMetValidResultDataObject == null ? (array$Lcom$delos$cmx$server$datalayer$access$ReposMetValidResultDataObject = class$("[Lcom.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject;")) : array$Lcom$delos$cmx$server$datalayer$access$ReposMetValidResultDataObject);
                            // The result passes through this second variable unchanged; the extra
                            // local has no effect on the returned value.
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
                    // copyObject on the array copies both the array and the ConnectionData objects
                    // in it, so the servant can alter neither the caller's array nor its elements.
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
     * Same shape as getLatestResults, but the reply is read as a MetValidationResult array. Again
     * only the ReposEx ID is checked.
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
                    // The servant's array is copied before it is returned, so later changes on
                    // either side stay separate.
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
     * Returns a Date array for an array of connection data. Nothing checked is declared, so
     * exception replies become UnexpectedException and servant exceptions are wrapped.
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
                    // java.util.Date is mutable, so the result array is copied even though caller
                    // and servant share a JVM.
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
     * Sends connection data, an arbitrary Object and a dependency-type String, and returns a Map.
     * The Object parameter is written with Util.writeAny because java.lang.Object maps to an IDL
     * any, and the Map comes back as an abstract interface. Declares ReposException and retries by
     * looping.
     */
    public Map getDependentObjects(ConnectionData connection, Object obj, String dependencyType) throws ReposException {
		try {
		while (true) {
			if (!Util.isLocal(this)) {
				InputStream in = null;
				try {
					try {
						OutputStream out = (OutputStream) this._request("getDependentObjects", true);
						out.write_value((java.io.Serializable) connection,
								class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData
										: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
						// writeAny records the runtime type in the any, so obj must be something
						// RMI-IIOP can marshal, such as a Serializable value or a remote object.
						Util.writeAny(out, obj);
						out.write_value((java.io.Serializable) dependencyType,
								class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						in = (InputStream) this._invoke(out);
						// Map is an interface, so it is read with read_abstract_interface.
						return (Map) in.read_abstract_interface(class$java$util$Map != null ? class$java$util$Map
								: (class$java$util$Map = class$("java.util.Map")));
					} catch (ApplicationException ex) {
						in = (InputStream) ex.getInputStream();
						String id = in.read_string();
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
							throw (ReposException) in
									.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException
											: (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
						} else
							throw new UnexpectedException(id);
					} catch (RemarshalException ex) {
						continue;
					}
				} catch (SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					this._releaseReply(in);
				}
			}

			// The remote branch never falls through, so reaching this point means the stub is
			// local.
			ServantObject so = _servant_preinvoke("getDependentObjects", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository
					: (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository"))));

			if (so == null)
				continue;

			try {
				// copy the parameters for the local call
				Object $arg0 = null;
				Object $arg1 = null;
				// connection and obj are copied together so any sharing between them survives.
				// dependencyType is an immutable String and is passed uncopied.
				Object[] objs = Util.copyObjects(new Object[] { connection, obj }, _orb());
				$arg0 = (ConnectionData) objs[0];
				$arg1 = objs[1];

				Map $result = ((AdminRepository) so.servant).getDependentObjects((ConnectionData) $arg0, $arg1, dependencyType);

				Map $result_tie = null;
				// The Map returned by the servant is copied before it goes back to the caller.
				$result_tie = (Map) Util.copyObject($result, _orb());
				return $result_tie;
			} catch (Throwable exception) {
				// copy the exception before rethrowing it
				Object exception_tie = Util.copyObject(exception, _orb());
				if (exception_tie instanceof ReposException)
					throw (ReposException) exception_tie;
				else
					throw Util.wrapException((Throwable) exception_tie);
			} finally {
				_servant_postinvoke(so);
			}
		}
		}          catch(java.lang.Throwable t){throw rethrow$(t);}
    }

    /**
     * Removes the objects in the given List from the target connection and returns an
     * ExecutionResult. The List is sent with Util.writeAbstractObject and, on the local path,
     * copied together with the connection data. Retries by looping.
     */
    public ExecutionResult removeObjects(ConnectionData connection, List removedObjects) throws ReposException {
		try {
		while (true) {
			if (!Util.isLocal(this)) {
				InputStream in = null;
				try {
					try {
						OutputStream out = (OutputStream) this._request("removeObjects", true);
						out.write_value((java.io.Serializable) connection,
								class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData
										: (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
						// The List is written in abstract-interface form, matching how List
						// results are read elsewhere.
						Util.writeAbstractObject(out, removedObjects);
						in = (InputStream) this._invoke(out);
						return (ExecutionResult) in
								.read_value(class$com$quanotro$mrm$repository$change$ExecutionResult != null ? class$com$quanotro$mrm$repository$change$ExecutionResult
										: (class$com$quanotro$mrm$repository$change$ExecutionResult = class$("com.quanotro.mrm.repository.change.ExecutionResult")));
					} catch (ApplicationException ex) {
						in = (InputStream) ex.getInputStream();
						String id = in.read_string();
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
							throw (ReposException) in
									.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException
											: (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
						} else
							throw new UnexpectedException(id);
					} catch (RemarshalException ex) {
						continue;
					}
				} catch (SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					this._releaseReply(in);
				}
			}

			ServantObject so = _servant_preinvoke("removeObjects", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository
					: (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository"))));

			if (so == null)
				continue;

			try {
				// copy the parameters for the local call
				Object $arg0 = null;
				List $arg1 = null;
				// Copying connection and removedObjects in one call keeps any shared references
				// between them in the copies handed to the servant.
				Object[] objs = Util.copyObjects(new Object[] { connection, removedObjects }, _orb());
				$arg0 = (ConnectionData) objs[0];
				$arg1 = (List) objs[1];

				ExecutionResult $result = ((AdminRepository) so.servant).removeObjects((ConnectionData) $arg0, $arg1);

				ExecutionResult $result_tie = null;
				$result_tie = (ExecutionResult) Util.copyObject($result, _orb());
				return $result_tie;
			} catch (Throwable exception) {
				// copy the exception before rethrowing it
				Object exception_tie = Util.copyObject(exception, _orb());
				if (exception_tie instanceof ReposException)
					throw (ReposException) exception_tie;
				else
					throw Util.wrapException((Throwable) exception_tie);
			} finally {
				_servant_postinvoke(so);
			}
		}
		}          catch(java.lang.Throwable t){throw rethrow$(t);}
    }

    /**
     * Sends two Strings, url and type, and returns a Repository. Both arguments are immutable, so
     * the local path calls the servant with them directly and copies only the result. Retries by
     * looping.
     */
    public Repository parseCWM(String url, String type) throws ReposException {
		try {
		while (true) {
			if (!Util.isLocal(this)) {
				InputStream in = null;
				try {
					try {
						OutputStream out = (OutputStream) this._request("parseCWM", true);
						out.write_value((java.io.Serializable) url, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						out.write_value((java.io.Serializable) type, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						in = (InputStream) this._invoke(out);
						// The Repository result is read as a valuetype of that class.
						return (Repository) in.read_value(class$com$quanotro$mrm$repository$cwm$ligthweightbeans$Repository != null ? class$com$quanotro$mrm$repository$cwm$ligthweightbeans$Repository
								: (class$com$quanotro$mrm$repository$cwm$ligthweightbeans$Repository = class$("com.quanotro.mrm.repository.cwm.ligthweightbeans.Repository")));
					} catch (ApplicationException ex) {
						in = (InputStream) ex.getInputStream();
						String id = in.read_string();
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
							throw (ReposException) in
									.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException
											: (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
						} else
							throw new UnexpectedException(id);
					} catch (RemarshalException ex) {
						continue;
					}
				} catch (SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					this._releaseReply(in);
				}
			}

			ServantObject so = _servant_preinvoke("parseCWM", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository
					: (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository"))));

			if (so == null)
				continue;

			try {
				// url and type are passed straight through, since Strings need no copy.
				Repository $result = ((AdminRepository) so.servant).parseCWM(url, type);

				Repository $result_tie = null;
				$result_tie = (Repository) Util.copyObject($result, _orb());
				return $result_tie;
			} catch (Throwable exception) {
				// copy the exception before rethrowing it
				Object exception_tie = Util.copyObject(exception, _orb());
				if (exception_tie instanceof ReposException)
					throw (ReposException) exception_tie;
				else
					throw Util.wrapException((Throwable) exception_tie);
			} finally {
				_servant_postinvoke(so);
			}
		}
		}          catch(java.lang.Throwable t){throw rethrow$(t);}
    }

    /**
     * Sends a Repository and returns a String. Locally the Repository is copied so the servant
     * cannot change the caller's object, while the String result needs no copy. Retries by
     * looping.
     */
    public String cwmToChangeList(Repository r) throws ReposException {
		try {
		while (true) {
			if (!Util.isLocal(this)) {
				InputStream in = null;
				try {
					try {
						OutputStream out = (OutputStream) this._request("cwmToChangeList", true);
						out.write_value((java.io.Serializable) r,
								class$com$quanotro$mrm$repository$cwm$ligthweightbeans$Repository != null ? class$com$quanotro$mrm$repository$cwm$ligthweightbeans$Repository
										: (class$com$quanotro$mrm$repository$cwm$ligthweightbeans$Repository = class$("com.quanotro.mrm.repository.cwm.ligthweightbeans.Repository")));
						in = (InputStream) this._invoke(out);
						return (String) in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
					} catch (ApplicationException ex) {
						in = (InputStream) ex.getInputStream();
						String id = in.read_string();
						if (id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
							throw (ReposException) in
									.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException
											: (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
						} else
							throw new UnexpectedException(id);
					} catch (RemarshalException ex) {
						continue;
					}
				} catch (SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					this._releaseReply(in);
				}
			}

			ServantObject so = _servant_preinvoke("cwmToChangeList", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository
					: (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository"))));

			if (so == null)
				continue;

			try {
				// copy the parameter for the local call
				Object $arg0 = null;
				// The copy replaces r for the servant call.
				Repository $arg0_tie = (Repository) Util.copyObject(r, _orb());
				$arg0 = $arg0_tie;

				return ((AdminRepository) so.servant).cwmToChangeList((Repository) $arg0);
			} catch (Throwable exception) {
				// copy the exception before rethrowing it
				Object exception_tie = Util.copyObject(exception, _orb());
				if (exception_tie instanceof ReposException)
					throw (ReposException) exception_tie;
				else
					throw Util.wrapException((Throwable) exception_tie);
			} finally {
				_servant_postinvoke(so);
			}
		}
		}          catch(java.lang.Throwable t){throw rethrow$(t);}
    }

	/**
	 * The third applyChangeList overload: takes a String, connection data, a Repository and two
	 * Strings, and returns a CwmExecutionResult. It retries in a loop. Both paths use the mangled
	 * operation name that lists the Repository parameter.
	 */
	public CwmExecutionResult applyChangeList(String p0, ConnectionData p1, Repository p2, String p3, String p4) throws ReposException
	{
		try {
		while (true) {
		if (!javax.rmi.CORBA.Util.isLocal(this)) {
			InputStream _in = null;
			try {
				OutputStream _out = (OutputStream)_request("applyChangeList__CORBA_WStringValue__com_torsanor_cmx_server_datalayer_ConnectionData__com_quanotro_mrm_repository_cwm_ligthweightbeans_Repository__CORBA_WStringValue__CORBA_WStringValue", true);
				_out.write_value((Serializable)p0, ( class$java$lang$String != null) ? class$java$lang$String : ( class$java$lang$String = class$("java.lang.String")));
				_out.write_value((Serializable)p1, ( class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : ( class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
				_out.write_value((Serializable)p2, ( class$com$quanotro$mrm$repository$cwm$ligthweightbeans$Repository != null) ? class$com$quanotro$mrm$repository$cwm$ligthweightbeans$Repository : ( class$com$quanotro$mrm$repository$cwm$ligthweightbeans$Repository = class$("com.quanotro.mrm.repository.cwm.ligthweightbeans.Repository")));
				_out.write_value((Serializable)p3, ( class$java$lang$String != null) ? class$java$lang$String : ( class$java$lang$String = class$("java.lang.String")));
				_out.write_value((Serializable)p4, ( class$java$lang$String != null) ? class$java$lang$String : ( class$java$lang$String = class$("java.lang.String")));
				_in = (InputStream)_invoke(_out);
				return (CwmExecutionResult)_in.read_value(( class$com$quanotro$mrm$repository$change$CwmExecutionResult != null) ? class$com$quanotro$mrm$repository$change$CwmExecutionResult : ( class$com$quanotro$mrm$repository$change$CwmExecutionResult = class$("com.quanotro.mrm.repository.change.CwmExecutionResult")));
			} catch (ApplicationException _ex) {
				// Nested so that a CORBA system exception raised while reading the exception reply
				// is mapped here; the SystemException catch further down is a sibling and does not
				// see exceptions thrown from this handler.
				try {
				_in = (InputStream)_ex.getInputStream();
				String _id = _in.read_string();
				if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
				throw (ReposException)_in.read_value(( class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : ( class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
				} else throw new UnexpectedException(_id);
				} catch (SystemException _sx) {
					throw Util.mapSystemException(_sx);
				}
			} catch (RemarshalException _rm) {
				// The loop starts again after the finally block releases this attempt's reply.
				continue;
			} catch (SystemException _ex) {
				throw Util.mapSystemException(_ex);
			} finally {
				_releaseReply(_in);
			}
		} else {
			ServantObject _so = _servant_preinvoke("applyChangeList__CORBA_WStringValue__com_torsanor_cmx_server_datalayer_ConnectionData__com_quanotro_mrm_repository_cwm_ligthweightbeans_Repository__CORBA_WStringValue__CORBA_WStringValue", ( class$com$quanotro$mrm$repository$ejbs$AdminRepository != null) ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : ( class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
			if (_so == null) {
				continue;
			}
			try {
				// The mutable p1 and p2 are placed in a two-element array, copied together and
				// unpacked in the same order. p0, p3 and p4 are Strings.
				java.lang.Object[] _copies = new java.lang.Object[2];
				_copies[0] = p1;
				_copies[1] = p2;
				_copies = Util.copyObjects(_copies, _orb());
				ConnectionData copy1 = (ConnectionData)_copies[0];
				Repository copy2 = (Repository)_copies[1];
				CwmExecutionResult copy3 = ((AdminRepository)_so.servant).applyChangeList(p0, copy1, copy2, p3, p4);
				// The servant's result is replaced by its copy before it is returned.
				copy3 = (CwmExecutionResult)Util.copyObject(copy3, _orb());
				return copy3;
			} catch (Throwable _ex) {
				Object _copy = Util.copyObject(_ex, _orb());
				if (_copy instanceof ReposException) {
					throw (ReposException)_copy;
				}
				throw Util.wrapException((Throwable)_copy);
			} finally {
				_servant_postinvoke(_so);
			}
		}
		}
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	/**
	 * Sends connection data and a List and returns a String. The List travels as an abstract
	 * interface on the remote path and is copied with the connection data on the local path.
	 * Retries by looping; only ReposException is declared.
	 */
	public String toCwm(ConnectionData p0, List p1) throws ReposException
	{
		try {
		while (true) {
		if (!javax.rmi.CORBA.Util.isLocal(this)) {
			InputStream _in = null;
			try {
				OutputStream _out = (OutputStream)_request("toCwm", true);
				_out.write_value((Serializable)p0, ( class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : ( class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
				// The List argument is written with writeAbstractObject because List is an
				// interface type.
				Util.writeAbstractObject(_out, p1);
				_in = (InputStream)_invoke(_out);
				return (String)_in.read_value(( class$java$lang$String != null) ? class$java$lang$String : ( class$java$lang$String = class$("java.lang.String")));
			} catch (ApplicationException _ex) {
				try {
				_in = (InputStream)_ex.getInputStream();
				String _id = _in.read_string();
				if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
				throw (ReposException)_in.read_value(( class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : ( class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
				} else throw new UnexpectedException(_id);
				} catch (SystemException _sx) {
					throw Util.mapSystemException(_sx);
				}
			} catch (RemarshalException _rm) {
				continue;
			} catch (SystemException _ex) {
				throw Util.mapSystemException(_ex);
			} finally {
				_releaseReply(_in);
			}
		} else {
			ServantObject _so = _servant_preinvoke("toCwm", ( class$com$quanotro$mrm$repository$ejbs$AdminRepository != null) ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : ( class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
			if (_so == null) {
				continue;
			}
			try {
				java.lang.Object[] _copies = new java.lang.Object[2];
				_copies[0] = p0;
				_copies[1] = p1;
				_copies = Util.copyObjects(_copies, _orb());
				ConnectionData copy1 = (ConnectionData)_copies[0];
				List copy2 = (List)_copies[1];
				// The String result is returned without copying, since it is immutable.
				return ((AdminRepository)_so.servant).toCwm(copy1, copy2);
			} catch (Throwable _ex) {
				Object _copy = Util.copyObject(_ex, _orb());
				if (_copy instanceof ReposException) {
					throw (ReposException)_copy;
				}
				throw Util.wrapException((Throwable)_copy);
			} finally {
				_servant_postinvoke(_so);
			}
		}
		}
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	/**
	 * Sends an array of Strings and returns an int array, declaring DataAccessException and
	 * ReposException. Retries by looping.
	 */
	public int[] getDatabaseStates(String[] p0) throws DataAccessException, ReposException
	{
		try {
		while (true) {
		if (!javax.rmi.CORBA.Util.isLocal(this)) {
			InputStream _in = null;
			try {
				OutputStream _out = (OutputStream)_request("getDatabaseStates", true);
				_out.write_value((Serializable)p0, ( array$Ljava$lang$String != null) ? array$Ljava$lang$String : ( array$Ljava$lang$String = class$("[Ljava.lang.String;")));
				_in = (InputStream)_invoke(_out);
				return (int[])_in.read_value(( array$I != null) ? array$I : ( array$I = class$("[I")));
			} catch (ApplicationException _ex) {
				try {
				_in = (InputStream)_ex.getInputStream();
				String _id = _in.read_string();
				if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0")) {
				throw (DataAccessException)_in.read_value(( class$com$delos$cmx$server$datalayer$access$DataAccessException != null) ? class$com$delos$cmx$server$datalayer$access$DataAccessException : ( class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
				} else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
				throw (ReposException)_in.read_value(( class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : ( class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
				} else throw new UnexpectedException(_id);
				} catch (SystemException _sx) {
					throw Util.mapSystemException(_sx);
				}
			} catch (RemarshalException _rm) {
				continue;
			} catch (SystemException _ex) {
				throw Util.mapSystemException(_ex);
			} finally {
				_releaseReply(_in);
			}
		} else {
			ServantObject _so = _servant_preinvoke("getDatabaseStates", ( class$com$quanotro$mrm$repository$ejbs$AdminRepository != null) ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : ( class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
			if (_so == null) {
				continue;
			}
			try {
				 {
					// The String array is copied even though its elements are immutable, because
					// the servant could change the array itself. The int array result is copied
					// for the same reason.
					String[] copy1 = (String[])Util.copyObject(p0, _orb());
					int[] copy2 = ((AdminRepository)_so.servant).getDatabaseStates(copy1);
					copy2 = (int[])Util.copyObject(copy2, _orb());
					return copy2;
				}
			} catch (Throwable _ex) {
				Object _copy = Util.copyObject(_ex, _orb());
				if (_copy instanceof DataAccessException) {
					throw (DataAccessException)_copy;
				}
				if (_copy instanceof ReposException) {
					throw (ReposException)_copy;
				}
				throw Util.wrapException((Throwable)_copy);
			} finally {
				_servant_postinvoke(_so);
			}
		}
		}
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

	/**
	 * Returns a single int state for the connection, read as an IDL long, which is 32 bits like a
	 * Java int. Declares ReposException and retries by looping. Only the argument is copied
	 * locally, because the result is a primitive.
	 */
	public int getDatabaseState(ConnectionData p0) throws ReposException
	{
		try {
		while (true) {
		if (!javax.rmi.CORBA.Util.isLocal(this)) {
			InputStream _in = null;
			try {
				OutputStream _out = (OutputStream)_request("getDatabaseState", true);
				_out.write_value((Serializable)p0, ( class$com$delos$cmx$server$datalayer$ConnectionData != null) ? class$com$delos$cmx$server$datalayer$ConnectionData : ( class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
				_in = (InputStream)_invoke(_out);
				// read_long reads the whole primitive reply; no value header is involved.
				return _in.read_long();
			} catch (ApplicationException _ex) {
				try {
				_in = (InputStream)_ex.getInputStream();
				String _id = _in.read_string();
				if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
				throw (ReposException)_in.read_value(( class$com$delos$cmx$server$datalayer$repository$ReposException != null) ? class$com$delos$cmx$server$datalayer$repository$ReposException : ( class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
				} else throw new UnexpectedException(_id);
				} catch (SystemException _sx) {
					throw Util.mapSystemException(_sx);
				}
			} catch (RemarshalException _rm) {
				continue;
			} catch (SystemException _ex) {
				throw Util.mapSystemException(_ex);
			} finally {
				_releaseReply(_in);
			}
		} else {
			ServantObject _so = _servant_preinvoke("getDatabaseState", ( class$com$quanotro$mrm$repository$ejbs$AdminRepository != null) ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : ( class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
			if (_so == null) {
				continue;
			}
			try {
				ConnectionData copy1 = (ConnectionData)Util.copyObject(p0, _orb());
				return ((AdminRepository)_so.servant).getDatabaseState(copy1);
			} catch (Throwable _ex) {
				Object _copy = Util.copyObject(_ex, _orb());
				if (_copy instanceof ReposException) {
					throw (ReposException)_copy;
				}
				throw Util.wrapException((Throwable)_copy);
			} finally {
				_servant_postinvoke(_so);
			}
		}
		}
		} catch (Throwable ex) {
			throw rethrow$(ex);
		}
	}

    /**
     * Sends connection data and a List and returns a List. No checked exception is declared, so
     * every exception reply becomes UnexpectedException. It resends, and retries a missing
     * servant, by recursion.
     */
    public java.util.List repair(com.torsanor.cmx.server.datalayer.ConnectionData arg0, java.util.List arg1)
    {
        try {
            if(!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                    try {
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("repair", true);
                        _out.write_value((java.io.Serializable)arg0, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        Util.writeAbstractObject(_out, arg1);
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                        return (java.util.List)_in.read_abstract_interface((class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List"))));
                    } catch(ApplicationException _ex) {
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
                        String _id = _in.read_string();
                        throw new UnexpectedException(_id);
                    } catch(RemarshalException _rm) {
                        // The resend writes the caller's original arguments again.
                        return repair(arg0, arg1);
                    }
                } catch(SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(_in);
                }
            } else {
                ServantObject so = _servant_preinvoke("repair", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository"))));
                if(so == null)
                    return repair(arg0, arg1);
                try {
                    // The two arguments are copied together, and the parameter variables are then
                    // overwritten with the copies. The List result is copied on return.
                    Object args[] = Util.copyObjects(new Object [] {
                        arg0, arg1
                    }, _orb());
                    arg0 = (com.torsanor.cmx.server.datalayer.ConnectionData)args[0];
                    arg1 = (java.util.List)args[1];
                    java.util.List _result = ((com.quanotro.mrm.repository.ejbs.AdminRepository)so.servant).repair(arg0, arg1);
                    return (java.util.List)Util.copyObject(_result, _orb());
                } catch(Throwable ex) {
                    ex = (Throwable)Util.copyObject(ex, _orb());
                    throw Util.wrapException(ex);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        } catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Declares java.lang.Exception. A remote reply carrying the java.lang.Exception ID is rebuilt
     * and thrown; locally, any Exception subclass from the servant, checked or unchecked, is
     * rethrown as a copy, and only an Error is wrapped. It resends, and retries a missing servant,
     * by recursion.
     */
    public java.util.List repairAll(com.torsanor.cmx.server.datalayer.ConnectionData arg0)
        throws java.lang.Exception
    {
        try {
            if(!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                    try {
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("repairAll", true);
                        _out.write_value((java.io.Serializable)arg0, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                        return (java.util.List)_in.read_abstract_interface((class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List"))));
                    } catch(ApplicationException _ex) {
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
                        String _id = _in.read_string();
                        // When this ID matches, the body is read as a java.lang.Exception value
                        // and thrown as the declared type.
                        if(_id.equals("IDL:java/lang/Ex:1.0"))
                            throw (java.lang.Exception)_in.read_value((class$java$lang$Exception != null ? class$java$lang$Exception : (class$java$lang$Exception = class$("java.lang.Exception"))));
                        else
                            throw new UnexpectedException(_id);
                    } catch(RemarshalException _rm) {
                        return repairAll(arg0);
                    }
                } catch(SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(_in);
                }
            } else {
                ServantObject so = _servant_preinvoke("repairAll", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository"))));
                if(so == null)
                    return repairAll(arg0);
                try {
                    arg0 = (com.torsanor.cmx.server.datalayer.ConnectionData)Util.copyObject(arg0, _orb());
                    java.util.List _result = ((com.quanotro.mrm.repository.ejbs.AdminRepository)so.servant).repairAll(arg0);
                    return (java.util.List)Util.copyObject(_result, _orb());
                } catch(Throwable ex) {
                    ex = (Throwable)Util.copyObject(ex, _orb());
                    // For example, a NullPointerException from the servant is an Exception, so its
                    // copy is thrown directly; a StackOverflowError is not, so it goes through
                    // wrapException.
                    if(ex instanceof java.lang.Exception)
                        throw (java.lang.Exception)ex;
                    else
                        throw Util.wrapException(ex);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        } catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns a Map for the given Locale. The Locale is sent as a valuetype and copied locally,
     * and the Map comes back as an abstract interface. No checked exception is declared; retries
     * by recursion.
     */
    public java.util.Map getDomainMessages(java.util.Locale arg0)
    {
        try {
            if(!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                    try {
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("getDomainMessages", true);
                        _out.write_value((java.io.Serializable)arg0, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                        return (java.util.Map)_in.read_abstract_interface((class$java$util$Map != null ? class$java$util$Map : (class$java$util$Map = class$("java.util.Map"))));
                    } catch(ApplicationException _ex) {
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
                        String _id = _in.read_string();
                        throw new UnexpectedException(_id);
                    } catch(RemarshalException _rm) {
                        return getDomainMessages(arg0);
                    }
                } catch(SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(_in);
                }
            } else {
                ServantObject so = _servant_preinvoke("getDomainMessages", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository"))));
                if(so == null)
                    return getDomainMessages(arg0);
                try {
                    // The Locale is copied through the ORB like any other serializable argument
                    // before the servant call.
                    arg0 = (java.util.Locale)Util.copyObject(arg0, _orb());
                    java.util.Map _result = ((com.quanotro.mrm.repository.ejbs.AdminRepository)so.servant).getDomainMessages(arg0);
                    return (java.util.Map)Util.copyObject(_result, _orb());
                } catch(Throwable ex) {
                    ex = (Throwable)Util.copyObject(ex, _orb());
                    throw Util.wrapException(ex);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        } catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends connection data, a Set and a String and returns a ReposMetValidResultDataObject, which
     * is read as an abstract interface like the List and Map results elsewhere. Declares
     * ReposException and DataAccessException and retries by recursion.
     */
    public com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject validateOrs(com.torsanor.cmx.server.datalayer.ConnectionData arg0, java.util.Set arg1, java.lang.String arg2)
        throws com.torsanor.cmx.server.datalayer.repository.ReposException, com.torsanor.cmx.server.datalayer.access.DataAccessException
    {
        try {
            if(!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                    try {
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("validateOrs", true);
                        _out.write_value((java.io.Serializable)arg0, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                        Util.writeAbstractObject(_out, arg1);
                        _out.write_value(arg2, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                        // read_abstract_interface returns either a value or a reference, which is
                        // then cast to the declared result type.
                        return (com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject)_in.read_abstract_interface((class$com$delos$cmx$server$datalayer$access$ReposMetValidResultDataObject != null ? class$com$delos$cmx$server$datalayer$access$ReposMetValidResultDataObject : (class$com$delos$cmx$server$datalayer$access$ReposMetValidResultDataObject = class$("com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject"))));
                    } catch(ApplicationException _ex) {
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
                        String _id = _in.read_string();
                        if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
                            throw (com.torsanor.cmx.server.datalayer.repository.ReposException)_in.read_value((class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException"))));
                        // A plain if is enough after the first test, because a ReposEx match
                        // always throws. Only IDs matching neither test reach UnexpectedException.
                        if(_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
                            throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)_in.read_value((class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException"))));
                        else
                            throw new UnexpectedException(_id);
                    } catch(RemarshalException _rm) {
                        return validateOrs(arg0, arg1, arg2);
                    }
                } catch(SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(_in);
                }
            } else {
                ServantObject so = _servant_preinvoke("validateOrs", (class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository"))));
                if(so == null)
                    return validateOrs(arg0, arg1, arg2);
                try {
                    // The connection data and the Set are copied together; arg2 is a String and is
                    // passed uncopied.
                    Object args[] = Util.copyObjects(new Object [] {
                        arg0, arg1
                    }, _orb());
                    arg0 = (com.torsanor.cmx.server.datalayer.ConnectionData)args[0];
                    arg1 = (java.util.Set)args[1];
                    com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject _result = ((com.quanotro.mrm.repository.ejbs.AdminRepository)so.servant).validateOrs(arg0, arg1, arg2);
                    return (com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject)Util.copyObject(_result, _orb());
                } catch(Throwable ex) {
                    ex = (Throwable)Util.copyObject(ex, _orb());
                    if(ex instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
                        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)ex;
                    if(ex instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
                        throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)ex;
                    else
                        throw Util.wrapException(ex);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        } catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns the servant's Properties. The remote operation is named _get_cmxServer because the
     * Java-to-IDL mapping treats a getter such as getCmxServer as a read-only IDL attribute, whose
     * read operation has that form. No arguments are written. Retries by looping; nothing checked
     * is declared.
     */
    @Override
    public java.util.Properties getCmxServer() {
        try {
            while (true) {
                if (!javax.rmi.CORBA.Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            OutputStream $out = (OutputStream) this._request("_get_cmxServer", true);
                            $in = (InputStream) this._invoke($out);
                            return (java.util.Properties) $in.read_value(_AdminRepository_Stub.class$java$util$Properties != null
                                    ? _AdminRepository_Stub.class$java$util$Properties
                                    : (_AdminRepository_Stub.class$java$util$Properties = _AdminRepository_Stub.class$("java.util.Properties")));
                        } catch (ApplicationException $ex) {
                            $in = (InputStream) $ex.getInputStream();
                            String _id = $in.read_string();
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException $rm) {
                            continue;
                        }
                    } catch (SystemException ex) {
                        throw javax.rmi.CORBA.Util.mapSystemException(ex);
                    } finally {
                        this._releaseReply($in);
                    }
                } else {
                    // The local path passes the same _get_cmxServer name to _servant_preinvoke as
                    // the remote path sends.
                    ServantObject $so = this._servant_preinvoke("_get_cmxServer",
                            _AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository != null
                            ? _AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository
                            : (_AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository = _AdminRepository_Stub.class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                    if ($so == null) {
                        continue;
                    }
                    try {
                        // Properties is mutable, so the servant's object is copied before the
                        // caller sees it.
                        return (java.util.Properties) javax.rmi.CORBA.Util.copyObject(
                                ((AdminRepository) $so.servant).getCmxServer(), _orb());
                    } catch (Throwable ex) {
                        throw javax.rmi.CORBA.Util.wrapException(
                                (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb()));
                    } finally {
                        this._servant_postinvoke($so);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            // rethrows checked remote exceptions the interface does not declare
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns the servant's boolean verdict for a connection, read as a primitive IDL boolean.
     * Declares ReposException and retries by looping. The class-name prefix on the cached fields
     * refers to the same static fields used elsewhere.
     */
    @Override
    public boolean isDatabaseValid(ConnectionData conn) throws ReposException {
        try {
            while (true) {
                if (!javax.rmi.CORBA.Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            OutputStream $out = (OutputStream) this._request("isDatabaseValid", true);
                            $out.write_value((Serializable) conn,
                                    _AdminRepository_Stub.class$com$delos$cmx$server$datalayer$ConnectionData != null
                                    ? _AdminRepository_Stub.class$com$delos$cmx$server$datalayer$ConnectionData
                                    : (_AdminRepository_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = _AdminRepository_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $in = (InputStream) this._invoke($out);
                            // A void-free primitive reply: the boolean is the whole body of the
                            // reply stream.
                            return $in.read_boolean();
                        } catch (ApplicationException $ex) {
                            $in = (InputStream) $ex.getInputStream();
                            String _id = $in.read_string();

                            if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0")) {
                                throw (ReposException) $in.read_value(
                                        _AdminRepository_Stub.class$com$delos$cmx$server$datalayer$repository$ReposException != null
                                        ? _AdminRepository_Stub.class$com$delos$cmx$server$datalayer$repository$ReposException
                                        : (_AdminRepository_Stub.class$com$delos$cmx$server$datalayer$repository$ReposException = _AdminRepository_Stub.class$(
                                                "com.torsanor.cmx.server.datalayer.repository.ReposException")));
                            }
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException $rm) {
                            continue;
                        }
                    } catch (SystemException ex) {
                        throw javax.rmi.CORBA.Util.mapSystemException(ex);
                    } finally {
                        this._releaseReply($in);
                    }
                } else {
                    ServantObject $so = this._servant_preinvoke("isDatabaseValid",
                            _AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository != null
                            ? _AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository
                            : (_AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository = _AdminRepository_Stub.class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                    if ($so == null) {
                        continue;
                    }
                    try {
                        // Only the connection is copied; the boolean result is a primitive.
                        ConnectionData conn_copy = (ConnectionData) javax.rmi.CORBA.Util.copyObject(conn, _orb());
                        return ((AdminRepository) $so.servant).isDatabaseValid(conn_copy);
                    } catch (Throwable ex) {
                        Object exCopy = javax.rmi.CORBA.Util.copyObject(ex, _orb());

                        if (exCopy instanceof ReposException) {
                            throw (ReposException) exCopy;
                        }
                        throw javax.rmi.CORBA.Util.wrapException((Throwable) exCopy);
                    } finally {
                        this._servant_postinvoke($so);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends connection data and two Strings and returns a String. No checked exception is
     * declared, so exception replies become UnexpectedException and local servant exceptions are
     * wrapped. Retries by looping.
     */
    @Override
    public String getBusinessEntityNode(ConnectionData conn, String entityName, String tableName) {
        try {
            while (true) {
                if (!javax.rmi.CORBA.Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            OutputStream $out = (OutputStream) this._request("getBusinessEntityNode", true);
                            $out.write_value((Serializable) conn,
                                    _AdminRepository_Stub.class$com$delos$cmx$server$datalayer$ConnectionData != null
                                    ? _AdminRepository_Stub.class$com$delos$cmx$server$datalayer$ConnectionData
                                    : (_AdminRepository_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = _AdminRepository_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value((Serializable) entityName,
                                    _AdminRepository_Stub.class$java$lang$String != null
                                    ? _AdminRepository_Stub.class$java$lang$String
                                    : (_AdminRepository_Stub.class$java$lang$String = _AdminRepository_Stub.class$("java.lang.String")));
                            $out.write_value((Serializable) tableName,
                                    _AdminRepository_Stub.class$java$lang$String != null
                                    ? _AdminRepository_Stub.class$java$lang$String
                                    : (_AdminRepository_Stub.class$java$lang$String = _AdminRepository_Stub.class$("java.lang.String")));
                            $in = (InputStream) this._invoke($out);
                            return (String) $in.read_value(_AdminRepository_Stub.class$java$lang$String != null
                                    ? _AdminRepository_Stub.class$java$lang$String
                                    : (_AdminRepository_Stub.class$java$lang$String = _AdminRepository_Stub.class$("java.lang.String")));
                        } catch (ApplicationException $ex) {
                            $in = (InputStream) $ex.getInputStream();
                            String _id = $in.read_string();
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException $rm) {
                            continue;
                        }
                    } catch (SystemException ex) {
                        throw javax.rmi.CORBA.Util.mapSystemException(ex);
                    } finally {
                        this._releaseReply($in);
                    }
                } else {
                    ServantObject $so = this._servant_preinvoke("getBusinessEntityNode",
                            _AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository != null
                            ? _AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository
                            : (_AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository = _AdminRepository_Stub.class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                    if ($so == null) {
                        continue;
                    }
                    try {
                        // entityName and tableName are immutable Strings and the result is a
                        // String, so only the connection data needs copying.
                        ConnectionData conn_copy = (ConnectionData) javax.rmi.CORBA.Util.copyObject(conn, _orb());
                        return ((AdminRepository) $so.servant).getBusinessEntityNode(conn_copy, entityName, tableName);
                    } catch (Throwable ex) {
                        throw javax.rmi.CORBA.Util.wrapException(
                                (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb()));
                    } finally {
                        this._servant_postinvoke($so);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Looks up a String for a table name under the given connection. It uses the same loop,
     * encoding and exception handling as getBusinessEntityNode, with one String argument instead
     * of two.
     */
    @Override
    public String getTableUid(ConnectionData conn, String tableName) {
        try {
            while (true) {
                if (!javax.rmi.CORBA.Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            OutputStream $out = (OutputStream) this._request("getTableUid", true);
                            $out.write_value((Serializable) conn,
                                    _AdminRepository_Stub.class$com$delos$cmx$server$datalayer$ConnectionData != null
                                    ? _AdminRepository_Stub.class$com$delos$cmx$server$datalayer$ConnectionData
                                    : (_AdminRepository_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = _AdminRepository_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value((Serializable) tableName,
                                    _AdminRepository_Stub.class$java$lang$String != null
                                    ? _AdminRepository_Stub.class$java$lang$String
                                    : (_AdminRepository_Stub.class$java$lang$String = _AdminRepository_Stub.class$("java.lang.String")));
                            $in = (InputStream) this._invoke($out);
                            return (String) $in.read_value(_AdminRepository_Stub.class$java$lang$String != null
                                    ? _AdminRepository_Stub.class$java$lang$String
                                    : (_AdminRepository_Stub.class$java$lang$String = _AdminRepository_Stub.class$("java.lang.String")));
                        } catch (ApplicationException $ex) {
                            $in = (InputStream) $ex.getInputStream();
                            String _id = $in.read_string();
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException $rm) {
                            continue;
                        }
                    } catch (SystemException ex) {
                        throw javax.rmi.CORBA.Util.mapSystemException(ex);
                    } finally {
                        this._releaseReply($in);
                    }
                } else {
                    ServantObject $so = this._servant_preinvoke("getTableUid",
                            _AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository != null
                            ? _AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository
                            : (_AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository = _AdminRepository_Stub.class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                    if ($so == null) {
                        continue;
                    }
                    try {
                        ConnectionData conn_copy = (ConnectionData) javax.rmi.CORBA.Util.copyObject(conn, _orb());
                        return ((AdminRepository) $so.servant).getTableUid(conn_copy, tableName);
                    } catch (Throwable ex) {
                        throw javax.rmi.CORBA.Util.wrapException(
                                (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb()));
                    } finally {
                        this._servant_postinvoke($so);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns a String for the given table identifier under the connection. It mirrors getTableUid
     * in encoding, retry loop and exception handling.
     */
    @Override
    public String getBusinessEntity(ConnectionData conn, String tableUni) {
        try {
            while (true) {
                if (!javax.rmi.CORBA.Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            OutputStream $out = (OutputStream) this._request("getBusinessEntity", true);
                            $out.write_value((Serializable) conn,
                                    _AdminRepository_Stub.class$com$delos$cmx$server$datalayer$ConnectionData != null
                                    ? _AdminRepository_Stub.class$com$delos$cmx$server$datalayer$ConnectionData
                                    : (_AdminRepository_Stub.class$com$delos$cmx$server$datalayer$ConnectionData = _AdminRepository_Stub.class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
                            $out.write_value((Serializable) tableUni,
                                    _AdminRepository_Stub.class$java$lang$String != null
                                    ? _AdminRepository_Stub.class$java$lang$String
                                    : (_AdminRepository_Stub.class$java$lang$String = _AdminRepository_Stub.class$("java.lang.String")));
                            $in = (InputStream) this._invoke($out);
                            return (String) $in.read_value(_AdminRepository_Stub.class$java$lang$String != null
                                    ? _AdminRepository_Stub.class$java$lang$String
                                    : (_AdminRepository_Stub.class$java$lang$String = _AdminRepository_Stub.class$("java.lang.String")));
                        } catch (ApplicationException $ex) {
                            $in = (InputStream) $ex.getInputStream();
                            String _id = $in.read_string();
                            throw new UnexpectedException(_id);
                        } catch (RemarshalException $rm) {
                            continue;
                        }
                    } catch (SystemException ex) {
                        throw javax.rmi.CORBA.Util.mapSystemException(ex);
                    } finally {
                        this._releaseReply($in);
                    }
                } else {
                    ServantObject $so = this._servant_preinvoke("getBusinessEntity",
                            _AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository != null
                            ? _AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository
                            : (_AdminRepository_Stub.class$com$quanotro$mrm$repository$ejbs$AdminRepository = _AdminRepository_Stub.class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
                    if ($so == null) {
                        continue;
                    }
                    try {
                        ConnectionData conn_copy = (ConnectionData) javax.rmi.CORBA.Util.copyObject(conn, _orb());
                        return ((AdminRepository) $so.servant).getBusinessEntity(conn_copy, tableUni);
                    } catch (Throwable ex) {
                        throw javax.rmi.CORBA.Util.wrapException(
                                (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb()));
                    } finally {
                        this._servant_postinvoke($so);
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

  /**
   * Returns a String for the connection data and arg1. It resends on remarshal, and retries a
   * missing servant, by recursion; no checked exception is declared.
   */
  public String getSubjectAreaUid(ConnectionData arg0, String arg1) {
  try {
    if (!Util.isLocal(this)) {
      // The output stream is declared here but used only inside the inner try.
      OutputStream out = null;
      InputStream in = null;
      try {
        // __result only holds the String read from the reply until it is returned.
        String __result = null ;
        try {
          out = (OutputStream) this._request("getSubjectAreaUid", true) ;
          out.write_value((java.io.Serializable) arg0, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
          out.write_value((java.io.Serializable) arg1, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
          in = (InputStream) this._invoke(out) ;
          __result = (String) in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))) ;
          return __result ;
        } catch (ApplicationException ex) {
          in = (InputStream) ex.getInputStream() ;
          String _id = in.read_string() ;
          throw new UnexpectedException(_id) ;
        } catch (RemarshalException e) {
          // The retry writes arg0 and arg1 again in a fresh request and returns whatever that call
          // returns.
          return getSubjectAreaUid(arg0,arg1);
        } finally {
          this._releaseReply(in) ;
        }
      } catch (SystemException ex) {
         throw Util.mapSystemException(ex);
      }
    }
    else {
      org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getSubjectAreaUid",class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
      if (_so == null) {
         return getSubjectAreaUid(arg0,arg1);
      }
      try {
         // Only the connection data is copied; arg1 and the String result are immutable.
         ConnectionData arg0copy = (ConnectionData)Util.copyObject(arg0, _orb());
        return ((AdminRepository)_so.servant).getSubjectAreaUid(arg0copy,arg1);
      } catch (Throwable ex) {
        Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
        throw Util.wrapException(exCopy);
      } finally {
        _servant_postinvoke(_so);
      }
    }
  } catch (Throwable th) { throw rethrow$(th); }
}

  /**
   * Returns a ChangeList for the connection and declares DataAccessException and ReposException.
   * It resends, and retries a missing servant, by recursion. The ChangeList is read as a valuetype
   * on the remote path and copied on the local path.
   */
  public ChangeList getOriginalDomainChangeList(ConnectionData arg0) throws DataAccessException, ReposException {
  try {
    if (!Util.isLocal(this)) {
      OutputStream out = null;
      InputStream in = null;
      try {
        ChangeList __result = null ;
        try {
          out = (OutputStream) this._request("getOriginalDomainChangeList", true) ;
          out.write_value((java.io.Serializable) arg0, class$com$delos$cmx$server$datalayer$ConnectionData != null ? class$com$delos$cmx$server$datalayer$ConnectionData : (class$com$delos$cmx$server$datalayer$ConnectionData = class$("com.torsanor.cmx.server.datalayer.ConnectionData")));
          in = (InputStream) this._invoke(out) ;
          __result = (ChangeList) in.read_value(class$com$quanotro$mrm$repository$beans$changes$ChangeList != null ? class$com$quanotro$mrm$repository$beans$changes$ChangeList : (class$com$quanotro$mrm$repository$beans$changes$ChangeList = class$("com.quanotro.mrm.repository.beans.changes.ChangeList"))) ;
          return __result ;
        } catch (ApplicationException ex) {
          in = (InputStream) ex.getInputStream() ;
          String _id = in.read_string() ;
          // DataAccessEx is checked before ReposEx; since the IDs differ, the order does not
          // matter.
          if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
            throw (DataAccessException) in.read_value(class$com$delos$cmx$server$datalayer$access$DataAccessException != null ? class$com$delos$cmx$server$datalayer$access$DataAccessException : (class$com$delos$cmx$server$datalayer$access$DataAccessException = class$("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
          else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
            throw (ReposException) in.read_value(class$com$delos$cmx$server$datalayer$repository$ReposException != null ? class$com$delos$cmx$server$datalayer$repository$ReposException : (class$com$delos$cmx$server$datalayer$repository$ReposException = class$("com.torsanor.cmx.server.datalayer.repository.ReposException")));
          else
            throw new UnexpectedException(_id) ;
        } catch (RemarshalException e) {
          return getOriginalDomainChangeList(arg0);
        } finally {
          this._releaseReply(in) ;
        }
      } catch (SystemException ex) {
         throw Util.mapSystemException(ex);
      }
    }
    else {
      org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getOriginalDomainChangeList",class$com$quanotro$mrm$repository$ejbs$AdminRepository != null ? class$com$quanotro$mrm$repository$ejbs$AdminRepository : (class$com$quanotro$mrm$repository$ejbs$AdminRepository = class$("com.quanotro.mrm.repository.ejbs.AdminRepository")));
      if (_so == null) {
         return getOriginalDomainChangeList(arg0);
      }
      try {
         ConnectionData arg0copy = (ConnectionData)Util.copyObject(arg0, _orb());
        // The servant's ChangeList is copied before it is returned, so the caller gets its own
        // object.
        return (ChangeList)Util.copyObject(((AdminRepository)_so.servant).getOriginalDomainChangeList(arg0copy),_orb());
      } catch (Throwable ex) {
        Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
        if (exCopy instanceof DataAccessException) {
          throw (DataAccessException)exCopy;
        } else if (exCopy instanceof ReposException) {
          throw (ReposException)exCopy;
        }
        throw Util.wrapException(exCopy);
      } finally {
        _servant_postinvoke(_so);
      }
    }
  } catch (Throwable th) { throw rethrow$(th); }
}

  /**
   * Loads a class by its binary name or array descriptor for the lazily filled Class fields.
   * Class.forName(String) uses the loader of this class. A ClassNotFoundException becomes
   * NoClassDefFoundError, an unchecked Error, so each use site can call this inline inside an
   * expression.
   */
  static Class class$(String x) {
    try { return Class.forName(x); } catch (ClassNotFoundException ex) { throw new NoClassDefFoundError(ex.getMessage()); }
  }

  // Rethrows any throwable, checked or not, without declaring it.
  private static<T extends Throwable> java.lang.RuntimeException rethrow$(Throwable th) throws T { throw (T) th; }
}
