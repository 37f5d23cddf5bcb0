/*
 * Client-side proxy for the AdminBatch remote interface over RMI-IIOP. Each public method either
 * hands the call straight to a servant in the same process or marshals it into a CORBA request and
 * decodes the reply. On the local path, arguments, results and exceptions are copied through the
 * ORB, so both paths keep by-value semantics. On the remote path, arguments are written in
 * parameter order, and the reply is read as a Result, a ConnectionData or a List, while user
 * exceptions are rebuilt from their repository id. Every method retries by calling itself when the
 * ORB asks for remarshalling or offers no servant, and all share the lazily cached Class fields
 * and the two static helpers at the end.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;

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
 * Inherits from javax.rmi.CORBA.Stub the ORB delegate methods used below (_request, _invoke,
 * _releaseReply, _servant_preinvoke, _servant_postinvoke and _orb). Because it is an AdminBatch,
 * an instance can be given to client code wherever the interface is expected.
 */
public class _AdminBatch_Stub extends Stub implements AdminBatch, Remote
{
  /**
   * Tells the ORB which interface types this reference supports. Type checks and narrowing against
   * AdminBatch consult the entry returned here.
   */
  public String[] _ids()
    { return __ids; }

  /**
   * Holds one RMI-format repository id that names AdminBatch by its fully qualified class name. If
   * the interface is renamed or moved to another package, this string no longer matches and must
   * change with it.
   */
  private static final String[] __ids = {
    "RMI:com.torsanor.cmx.server.admin.AdminBatch:0000000000000000"};

  /**
   * Sends only a ConnectionData and gets back a Result. Its body is the pattern every other method
   * here repeats: local dispatch first, then a marshalled remote request, with the same exception
   * handling around both.
   */
  public com.torsanor.cmx.server.admin.Result getJobItemsCount(com.torsanor.cmx.server.datalayer.ConnectionData objectConnection)
                                                            throws ReposException, AccessException
  {
    // This outer try wraps both paths, so anything thrown, including the declared ReposException
    // and AccessException, ends in the final catch and is rethrown unchanged by sneakyThrow. That
    // is how checked RemoteExceptions leave a method that does not declare them.
    try {
    // Util.isLocal is true when the object behind this stub is served in the same ORB process, so
    // the call can skip marshalling and go to the servant directly.
    if(Util.isLocal(this)) {
      // Asks the ORB for the servant for this operation name, passing AdminBatch as the expected
      // type. The conditional expression fills adminBatchClass on first use and reuses it
      // afterwards. A null answer means local dispatch is not possible at this moment.
      ServantObject so = _servant_preinvoke("getJobItemsCount",(com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.AdminBatch")));
      // The if covers the whole try statement below. With a servant, that try either returns or
      // throws, so the retry after it is reached only when preinvoke returned null. That retry
      // re-enters this method and tests locality again.
      if(so != null)
        try {
          // The servant receives a copy made through the ORB rather than the caller's object, so
          // changes it makes to the connection do not reach the caller. This matches what a real
          // remote call does by serializing.
          com.torsanor.cmx.server.datalayer.ConnectionData objectConnectionCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(objectConnection,_orb());
          // The servant is called as a plain Java method, and its Result is copied before being
          // handed back, so the caller and the servant never hold the same result object.
          return (com.torsanor.cmx.server.admin.Result) Util.copyObject(((com.torsanor.cmx.server.admin.AdminBatch)so.servant).getJobItemsCount(objectConnectionCopy),_orb());
        }
        catch (Throwable ex)
          {
            // A failure is copied as well, for the same by-value reason, and the copy is what gets
            // tested and thrown. This catch also receives a failure of the argument copy itself,
            // because copyObject runs inside the same try.
            Object exCopy = Util.copyObject(ex,_orb());
            // The declared exception types are rethrown as themselves, so a local caller sees the
            // same types a remote caller gets from the ApplicationException branch further down.
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
            // Any other throwable, such as a RuntimeException or Error raised in the servant, is
            // passed to Util.wrapException, which returns the client-side exception to throw in
            // its place.
            throw Util.wrapException((Throwable)exCopy);
          }
        finally
          {
          // Ends the local dispatch that preinvoke began. Because it sits in the finally, it runs
          // after a normal return, a declared exception or a wrapped failure alike.
          _servant_postinvoke(so);
          }
      // no servant available: retry
      return getJobItemsCount(objectConnection);
    }
    // Declared outside the inner try so the finally can release whichever reply stream was
    // obtained. It stays null when the failure comes before _invoke returns or before an exception
    // reply sets it.
    InputStream $in = null;
    try {
    try   {
      // Creates the outgoing request for getJobItemsCount; the true argument asks for a reply. The
      // name is not mangled because this method has no overloads, unlike getJobItems further down.
      OutputStream $out = (OutputStream) _request("getJobItemsCount",true);
      // The connection goes out as a value type. The cast to Serializable selects the write_value
      // form that also takes a Class hint, here connectionDataClass, which is filled on first use.
      $out.write_value((Serializable) objectConnection,(com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
      // Sends the request and waits for the reply stream. A user exception from the server
      // surfaces as ApplicationException, and an ORB demand to resend surfaces as
      // RemarshalException; both are handled below.
      $in = (InputStream) _invoke($out);
      // Decodes the normal reply body as one Result value, using the cached resultClass as the
      // expected type.
      return (com.torsanor.cmx.server.admin.Result) $in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.Result")));
    }
    catch (ApplicationException $ex) {
      // Keeps the exception reply stream in $in so that the finally releases it too. The body
      // begins with the repository id string of the thrown exception, which is read next.
      $in = (InputStream) $ex.getInputStream();
      String _id = $in.read_string();
      // Repository ids follow the Java-to-IDL form, in which a class name ending in Exception ends
      // in Ex, so ReposException appears as ReposEx. The id is compared as an exact string. An id
      // that matches neither branch becomes a java.rmi.UnexpectedException carrying that id.
      if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.ReposException")));
      else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
      else throw new UnexpectedException(_id);
    }
    catch (RemarshalException $rm) {
      // The ORB wants the request rebuilt, for example after a location forward, so calling the
      // method again marshals a fresh request with the same argument. The finally of this try runs
      // only after that nested call has returned or thrown.
      return getJobItemsCount(objectConnection);
    }
    }
    catch (SystemException $sys) {
      // CORBA system exceptions, such as communication or marshalling failures, are turned by
      // Util.mapSystemException into the matching RemoteException, which the outer catch then lets
      // escape.
      throw Util.mapSystemException($sys);
    }
    finally {
      // Hands the reply stream back to the ORB on every exit, normal or exceptional.
      _releaseReply($in);
    }
    }
    catch (Throwable undeclared) {
      // Collects every throwable from either path and rethrows the same object. Declared
      // exceptions reach the caller unchanged, and undeclared checked ones such as RemoteException
      // pass without a throws clause.
      throw sneakyThrow(undeclared);
    }
  } // getJobItemsCount

  /**
   * One-argument overload of getJobItems. Apart from the operation name, it follows
   * getJobItemsCount step for step.
   */
  public com.torsanor.cmx.server.admin.Result getJobItems(com.torsanor.cmx.server.datalayer.ConnectionData objectConnection)
                                               throws ReposException, AccessException
  {
    try {
    if(Util.isLocal(this)) {
      // Because getJobItems is overloaded, the operation name carries a mangled suffix built from
      // the parameter's full class name, with dots turned into underscores. The server picks the
      // overload by this exact string, so it must equal the name passed to _request below.
      ServantObject so = _servant_preinvoke("getJobItems__com_torsanor_cmx_server_datalayer_ConnectionData",(com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.AdminBatch")));
      if(so != null)
        try {
          // This is the same single-argument copy as elsewhere. If copying fails, the exception
          // goes to the catch below and is handled like a servant failure.
          com.torsanor.cmx.server.datalayer.ConnectionData objectConnectionCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(objectConnection,_orb());
          // Static overload resolution on the cast servant picks the one-argument getJobItems,
          // which matches the operation name given to preinvoke.
          return (com.torsanor.cmx.server.admin.Result) Util.copyObject(((com.torsanor.cmx.server.admin.AdminBatch)so.servant).getJobItems(objectConnectionCopy),_orb());
        }
        catch (Throwable ex)
          {
            Object exCopy = Util.copyObject(ex,_orb());
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
            // Failures other than the two declared types are wrapped exactly as in the other
            // methods, so local and remote callers get the same kinds of exception.
            throw Util.wrapException((Throwable)exCopy);
          }
        finally
          {
          _servant_postinvoke(so);
          }
      // no servant available: retry
      return getJobItems(objectConnection);
    }
    InputStream $in = null;
    try {
    try   {
      // Must carry the same mangled name as the local path above, because on the remote side this
      // string alone identifies the one-argument overload.
      OutputStream $out = (OutputStream) _request("getJobItems__com_torsanor_cmx_server_datalayer_ConnectionData",true);
      $out.write_value((Serializable) objectConnection,(com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
      $in = (InputStream) _invoke($out);
      // Reads the Result with resultClass, the cache shared by every Result-returning method in
      // this class.
      return (com.torsanor.cmx.server.admin.Result) $in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.Result")));
    }
    catch (ApplicationException $ex) {
      // As in the other methods, an exception reply is read from the stream carried by the
      // ApplicationException, and $in now points at it for release in the finally.
      $in = (InputStream) $ex.getInputStream();
      String _id = $in.read_string();
      if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.ReposException")));
      else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
      else throw new UnexpectedException(_id);
    }
    catch (RemarshalException $rm) {
      // Resends with the same connection. Each retry builds a new request from scratch, so nothing
      // from the aborted attempt is reused.
      return getJobItems(objectConnection);
    }
    }
    catch (SystemException $sys) {
      // A CORBA system failure in this overload maps to a RemoteException in the same way as in
      // getJobItemsCount.
      throw Util.mapSystemException($sys);
    }
    finally {
      _releaseReply($in);
    }
    }
    catch (Throwable undeclared) {
      // Lets the collected throwable out unchanged, whether it was declared or not.
      throw sneakyThrow(undeclared);
    }
  } // getJobItems

  /**
   * Paged overload. startres and limit are passed through exactly as given, with no range check
   * here, so values such as 0 or negatives reach the server unchanged.
   */
  public com.torsanor.cmx.server.admin.Result getJobItems(com.torsanor.cmx.server.datalayer.ConnectionData objectConnection, int startres, int limit)
                                               throws ReposException, AccessException
  {
    try {
    if(Util.isLocal(this)) {
      // The __long__long suffix names the two int parameters by their IDL type, since a Java int
      // maps to the 32-bit IDL long. That suffix is what separates this operation from the
      // one-argument getJobItems.
      ServantObject so = _servant_preinvoke("getJobItems__com_torsanor_cmx_server_datalayer_ConnectionData__long__long",(com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.AdminBatch")));
      if(so != null)
        try {
          // Only the connection needs copying, because the two ints are primitives and already
          // travel by value.
          com.torsanor.cmx.server.datalayer.ConnectionData objectConnectionCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(objectConnection,_orb());
          // For example, getJobItems(conn, 100, 50) reaches the servant as getJobItems(copyOfConn,
          // 100, 50), and its Result is copied before it is returned.
          return (com.torsanor.cmx.server.admin.Result) Util.copyObject(((com.torsanor.cmx.server.admin.AdminBatch)so.servant).getJobItems(objectConnectionCopy,startres,limit),_orb());
        }
        catch (Throwable ex)
          {
            Object exCopy = Util.copyObject(ex,_orb());
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
            // Wraps anything other than the declared types, including a failure of the connection
            // copy above.
            throw Util.wrapException((Throwable)exCopy);
          }
        finally
          {
          _servant_postinvoke(so);
          }
      // no servant available: retry
      return getJobItems(objectConnection,startres,limit);
    }
    InputStream $in = null;
    try {
    try   {
      // This is the same mangled name as the preinvoke call. Dropping the __long__long suffix
      // would address the one-argument overload instead.
      OutputStream $out = (OutputStream) _request("getJobItems__com_torsanor_cmx_server_datalayer_ConnectionData__long__long",true);
      $out.write_value((Serializable) objectConnection,(com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
      // The ints follow the connection as 32-bit write_long values. With startres 100 and limit
      // 50, the body holds the connection value, then 100, then 50. The server reads them in that
      // order, so swapping these writes would swap their meaning.
      $out.write_long(startres);
      $out.write_long(limit);
      $in = (InputStream) _invoke($out);
      // After the three arguments, the reply is a single Result value, decoded with the shared
      // resultClass hint.
      return (com.torsanor.cmx.server.admin.Result) $in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.Result")));
    }
    catch (ApplicationException $ex) {
      $in = (InputStream) $ex.getInputStream();
      String _id = $in.read_string();
      if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.ReposException")));
      else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
      else throw new UnexpectedException(_id);
    }
    catch (RemarshalException $rm) {
      // Retries with the same connection and the same paging ints.
      return getJobItems(objectConnection,startres,limit);
    }
    }
    catch (SystemException $sys) {
      throw Util.mapSystemException($sys);
    }
    finally {
      // Releases the normal or exception reply stream, or receives null if neither was obtained.
      _releaseReply($in);
    }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  } // getJobItems

  /**
   * Sends a connection and a ReposTableObject and returns a Result. In the local path, both
   * objects are copied together.
   */
  public com.torsanor.cmx.server.admin.Result getJobItemsForTableObject(com.torsanor.cmx.server.datalayer.ConnectionData objectConnection, com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject tableObject)
                                                             throws ReposException, AccessException
  {
    try {
    if(Util.isLocal(this)) {
      // The mangled suffix lists both parameter classes in declaration order, the connection first
      // and then ReposTableObject, which identifies the two-argument overload.
      ServantObject so = _servant_preinvoke("getJobItemsForTableObject__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_object_ReposTableObject",(com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.AdminBatch")));
      if(so != null)
        try {
          // copyObjects copies the array as one graph, so an object reachable from both arguments
          // stays shared in the copies. Two separate copyObject calls would not keep that sharing.
          Object tmpobj[] = Util.copyObjects(new Object[] { objectConnection, tableObject}, _orb());
          // The copies come back at their input positions, so index 0 is the connection and index
          // 1 is the table object. The casts depend on that order.
          return (com.torsanor.cmx.server.admin.Result) Util.copyObject(((com.torsanor.cmx.server.admin.AdminBatch)so.servant).getJobItemsForTableObject((com.torsanor.cmx.server.datalayer.ConnectionData)tmpobj[0], (com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject)tmpobj[1]),_orb());
        }
        catch (Throwable ex)
          {
            Object exCopy = Util.copyObject(ex,_orb());
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
            // Any other throwable from the servant or from the copy is wrapped before it is
            // thrown.
            throw Util.wrapException((Throwable)exCopy);
          }
        finally
          {
          _servant_postinvoke(so);
          }
      // no servant available: retry
      return getJobItemsForTableObject(objectConnection,tableObject);
    }
    InputStream $in = null;
    try {
    try   {
      // This name must equal the one used for preinvoke above, since the server chooses between
      // the overloads by it.
      OutputStream $out = (OutputStream) _request("getJobItemsForTableObject__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_object_ReposTableObject",true);
      $out.write_value((Serializable) objectConnection,(com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
      // The table object follows the connection, with reposTableObjectClass as the hint. The
      // server reads parameters in declaration order, so this write order is fixed.
      $out.write_value((Serializable) tableObject,(com.torsanor.cmx.server.admin._AdminBatch_Stub.reposTableObjectClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposTableObjectClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposTableObjectClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject")));
      $in = (InputStream) _invoke($out);
      // Decodes the answer as one Result, as the shorter overload does.
      return (com.torsanor.cmx.server.admin.Result) $in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.Result")));
    }
    catch (ApplicationException $ex) {
      $in = (InputStream) $ex.getInputStream();
      String _id = $in.read_string();
      if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.ReposException")));
      else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
      else throw new UnexpectedException(_id);
    }
    catch (RemarshalException $rm) {
      // Retries with both original objects, which are marshalled again from the caller's
      // references.
      return getJobItemsForTableObject(objectConnection,tableObject);
    }
    }
    catch (SystemException $sys) {
      throw Util.mapSystemException($sys);
    }
    finally {
      _releaseReply($in);
    }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  } // getJobItemsForTableObject

  /**
   * Paged form of getJobItemsForTableObject, which takes two objects plus start and limit ints.
   */
  public com.torsanor.cmx.server.admin.Result getJobItemsForTableObject(com.torsanor.cmx.server.datalayer.ConnectionData objectConnection, com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject tableObject, int startres, int limit)
                                                             throws ReposException, AccessException
  {
    try {
    if(Util.isLocal(this)) {
      // The suffix adds __long__long after both class names, which distinguishes this method from
      // the two-argument overload.
      ServantObject so = _servant_preinvoke("getJobItemsForTableObject__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_object_ReposTableObject__long__long",(com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.AdminBatch")));
      if(so != null)
        try {
          // The objects are copied together, as in the two-argument overload. startres and limit
          // are passed to the servant afterwards without copying.
          Object tmpobj[] = Util.copyObjects(new Object[] { objectConnection, tableObject}, _orb());
          // The copied connection, the copied table object and the two ints are passed in
          // parameter order, and the Result is copied on its way back.
          return (com.torsanor.cmx.server.admin.Result) Util.copyObject(((com.torsanor.cmx.server.admin.AdminBatch)so.servant).getJobItemsForTableObject((com.torsanor.cmx.server.datalayer.ConnectionData)tmpobj[0], (com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject)tmpobj[1],startres,limit),_orb());
        }
        catch (Throwable ex)
          {
            Object exCopy = Util.copyObject(ex,_orb());
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
            throw Util.wrapException((Throwable)exCopy);
          }
        finally
          {
          _servant_postinvoke(so);
          }
      // no servant available: retry
      return getJobItemsForTableObject(objectConnection,tableObject,startres,limit);
    }
    InputStream $in = null;
    try {
    try   {
      OutputStream $out = (OutputStream) _request("getJobItemsForTableObject__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_object_ReposTableObject__long__long",true);
      $out.write_value((Serializable) objectConnection,(com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
      $out.write_value((Serializable) tableObject,(com.torsanor.cmx.server.admin._AdminBatch_Stub.reposTableObjectClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposTableObjectClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposTableObjectClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject")));
      // The ints come last, after both values. For example, startres 0 and limit 25 are written as
      // 0 and then 25.
      $out.write_long(startres);
      $out.write_long(limit);
      $in = (InputStream) _invoke($out);
      // A single Result value is the whole normal reply.
      return (com.torsanor.cmx.server.admin.Result) $in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.Result")));
    }
    catch (ApplicationException $ex) {
      $in = (InputStream) $ex.getInputStream();
      String _id = $in.read_string();
      if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.ReposException")));
      else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
      else throw new UnexpectedException(_id);
    }
    catch (RemarshalException $rm) {
      // Retries with the same two objects and the same start and limit.
      return getJobItemsForTableObject(objectConnection,tableObject,startres,limit);
    }
    }
    catch (SystemException $sys) {
      throw Util.mapSystemException($sys);
    }
    finally {
      _releaseReply($in);
    }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  } // getJobItemsForTableObject

  /**
   * Returns a ConnectionData rather than a Result. Either path gives the caller a separate object
   * from the one passed in, so whatever the server changes in the connection is seen only through
   * the returned value.
   */
  public com.torsanor.cmx.server.datalayer.ConnectionData deleteJobItem(com.torsanor.cmx.server.datalayer.ConnectionData objectConnection, com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem reposobjectJobItem)
                                       throws ReposException, AccessException
  {
    try {
    if(Util.isLocal(this)) {
      // Uses the plain operation name, because deleteJobItem has a single signature.
      // deleteJobItems, by contrast, has two overloads with mangled names.
      ServantObject so = _servant_preinvoke("deleteJobItem",(com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.AdminBatch")));
      if(so != null)
        try {
          // The connection and the job item are copied together, so any object they share stays
          // shared in the copies.
          Object tmpobj[] = Util.copyObjects(new Object[] { objectConnection, reposobjectJobItem}, _orb());
          // The servant's ConnectionData answer is copied before it is returned, just as the
          // Result is in the other methods.
          return (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(((com.torsanor.cmx.server.admin.AdminBatch)so.servant).deleteJobItem((com.torsanor.cmx.server.datalayer.ConnectionData)tmpobj[0], (com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem)tmpobj[1]),_orb());
        }
        catch (Throwable ex)
          {
            Object exCopy = Util.copyObject(ex,_orb());
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
            throw Util.wrapException((Throwable)exCopy);
          }
        finally
          {
          _servant_postinvoke(so);
          }
      // no servant available: retry
      return deleteJobItem(objectConnection,reposobjectJobItem);
    }
    InputStream $in = null;
    try {
    try   {
      OutputStream $out = (OutputStream) _request("deleteJobItem",true);
      $out.write_value((Serializable) objectConnection,(com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
      // The job item is sent as a value after the connection, with reposJobItemClass as the hint.
      $out.write_value((Serializable) reposobjectJobItem,(com.torsanor.cmx.server.admin._AdminBatch_Stub.reposJobItemClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposJobItemClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposJobItemClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem")));
      $in = (InputStream) _invoke($out);
      // The reply is decoded as ConnectionData, using the same cached hint as the outgoing
      // argument.
      return (com.torsanor.cmx.server.datalayer.ConnectionData) $in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
    }
    catch (ApplicationException $ex) {
      $in = (InputStream) $ex.getInputStream();
      String _id = $in.read_string();
      if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.ReposException")));
      else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
      else throw new UnexpectedException(_id);
    }
    catch (RemarshalException $rm) {
      // Retries the deletion request with the same connection and job item.
      return deleteJobItem(objectConnection,reposobjectJobItem);
    }
    }
    catch (SystemException $sys) {
      throw Util.mapSystemException($sys);
    }
    finally {
      _releaseReply($in);
    }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  } // deleteJobItem

  /**
   * Overload of deleteJobItems that takes a java.util.Date and, like deleteJobItem, returns a
   * ConnectionData.
   */
  public com.torsanor.cmx.server.datalayer.ConnectionData deleteJobItems(com.torsanor.cmx.server.datalayer.ConnectionData objectConnection, java.util.Date selDate)
                                        throws ReposException, AccessException
  {
    try {
    if(Util.isLocal(this)) {
      // The __java_util_Date suffix separates this overload from the ReposTableObject one, since
      // both share the base name deleteJobItems.
      ServantObject so = _servant_preinvoke("deleteJobItems__com_torsanor_cmx_server_datalayer_ConnectionData__java_util_Date",(com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.AdminBatch")));
      if(so != null)
        try {
          // The Date is mutable, so it is copied together with the connection rather than handed
          // to the servant as is.
          Object tmpobj[] = Util.copyObjects(new Object[] { objectConnection, selDate}, _orb());
          return (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(((com.torsanor.cmx.server.admin.AdminBatch)so.servant).deleteJobItems((com.torsanor.cmx.server.datalayer.ConnectionData)tmpobj[0], (java.util.Date)tmpobj[1]),_orb());
        }
        catch (Throwable ex)
          {
            Object exCopy = Util.copyObject(ex,_orb());
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
            throw Util.wrapException((Throwable)exCopy);
          }
        finally
          {
          _servant_postinvoke(so);
          }
      // no servant available: retry
      return deleteJobItems(objectConnection,selDate);
    }
    InputStream $in = null;
    try {
    try   {
      OutputStream $out = (OutputStream) _request("deleteJobItems__com_torsanor_cmx_server_datalayer_ConnectionData__java_util_Date",true);
      $out.write_value((Serializable) objectConnection,(com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
      // The Date is written as a value type with dateClass as its hint. dateClass is used only
      // here.
      $out.write_value((Serializable) selDate,(com.torsanor.cmx.server.admin._AdminBatch_Stub.dateClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.dateClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.dateClass = _AdminBatch_Stub.classForName("java.util.Date")));
      $in = (InputStream) _invoke($out);
      // As in deleteJobItem, the caller receives a freshly decoded ConnectionData.
      return (com.torsanor.cmx.server.datalayer.ConnectionData) $in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
    }
    catch (ApplicationException $ex) {
      $in = (InputStream) $ex.getInputStream();
      String _id = $in.read_string();
      if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.ReposException")));
      else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
      else throw new UnexpectedException(_id);
    }
    catch (RemarshalException $rm) {
      // Retries with the same connection and date.
      return deleteJobItems(objectConnection,selDate);
    }
    }
    catch (SystemException $sys) {
      throw Util.mapSystemException($sys);
    }
    finally {
      _releaseReply($in);
    }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  } // deleteJobItems

  /**
   * Second deleteJobItems overload, keyed by a ReposTableObject. On the wire, only the operation
   * name suffix tells it apart from the Date form.
   */
  public com.torsanor.cmx.server.datalayer.ConnectionData deleteJobItems(com.torsanor.cmx.server.datalayer.ConnectionData objectConnection, com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject tableObject)
                                        throws ReposException, AccessException
  {
    try {
    if(Util.isLocal(this)) {
      // The name ends with the ReposTableObject class and matches the _request name below.
      ServantObject so = _servant_preinvoke("deleteJobItems__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_object_ReposTableObject",(com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.AdminBatch")));
      if(so != null)
        try {
          // Both objects are copied in one call, and the copies are read back by index in argument
          // order.
          Object tmpobj[] = Util.copyObjects(new Object[] { objectConnection, tableObject}, _orb());
          return (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(((com.torsanor.cmx.server.admin.AdminBatch)so.servant).deleteJobItems((com.torsanor.cmx.server.datalayer.ConnectionData)tmpobj[0], (com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject)tmpobj[1]),_orb());
        }
        catch (Throwable ex)
          {
            Object exCopy = Util.copyObject(ex,_orb());
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
            throw Util.wrapException((Throwable)exCopy);
          }
        finally
          {
          _servant_postinvoke(so);
          }
      // no servant available: retry
      return deleteJobItems(objectConnection,tableObject);
    }
    InputStream $in = null;
    try {
    try   {
      OutputStream $out = (OutputStream) _request("deleteJobItems__com_torsanor_cmx_server_datalayer_ConnectionData__com_torsanor_cmx_server_datalayer_repository_object_ReposTableObject",true);
      $out.write_value((Serializable) objectConnection,(com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
      // The table object goes second with reposTableObjectClass, the same hint the
      // getJobItemsForTableObject methods use.
      $out.write_value((Serializable) tableObject,(com.torsanor.cmx.server.admin._AdminBatch_Stub.reposTableObjectClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposTableObjectClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposTableObjectClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject")));
      $in = (InputStream) _invoke($out);
      // Returns a ConnectionData, decoded with connectionDataClass.
      return (com.torsanor.cmx.server.datalayer.ConnectionData) $in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
    }
    catch (ApplicationException $ex) {
      $in = (InputStream) $ex.getInputStream();
      String _id = $in.read_string();
      if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.ReposException")));
      else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
      else throw new UnexpectedException(_id);
    }
    catch (RemarshalException $rm) {
      // Retries with the same connection and table object.
      return deleteJobItems(objectConnection,tableObject);
    }
    }
    catch (SystemException $sys) {
      throw Util.mapSystemException($sys);
    }
    finally {
      _releaseReply($in);
    }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  } // deleteJobItems

  /**
   * Sends a connection and a job item and returns a Result. It has the same structure as
   * deleteJobItem, except for the return type.
   */
  public com.torsanor.cmx.server.admin.Result markJobItemAsIncomplete(com.torsanor.cmx.server.datalayer.ConnectionData objectConnection, com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem myJobItem)
                                            throws ReposException, AccessException
  {
    try {
    if(Util.isLocal(this)) {
      // The method is not overloaded, so the bare method name is the operation.
      ServantObject so = _servant_preinvoke("markJobItemAsIncomplete",(com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.AdminBatch")));
      if(so != null)
        try {
          // Copies the connection and the job item together before the servant sees them, so the
          // caller's job item is left as it was.
          Object tmpobj[] = Util.copyObjects(new Object[] { objectConnection, myJobItem}, _orb());
          return (com.torsanor.cmx.server.admin.Result) Util.copyObject(((com.torsanor.cmx.server.admin.AdminBatch)so.servant).markJobItemAsIncomplete((com.torsanor.cmx.server.datalayer.ConnectionData)tmpobj[0], (com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem)tmpobj[1]),_orb());
        }
        catch (Throwable ex)
          {
            Object exCopy = Util.copyObject(ex,_orb());
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
            throw Util.wrapException((Throwable)exCopy);
          }
        finally
          {
          _servant_postinvoke(so);
          }
      // no servant available: retry
      return markJobItemAsIncomplete(objectConnection,myJobItem);
    }
    InputStream $in = null;
    try {
    try   {
      OutputStream $out = (OutputStream) _request("markJobItemAsIncomplete",true);
      $out.write_value((Serializable) objectConnection,(com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
      // Argument order on the wire is the connection and then the job item, matching the parameter
      // list.
      $out.write_value((Serializable) myJobItem,(com.torsanor.cmx.server.admin._AdminBatch_Stub.reposJobItemClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposJobItemClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposJobItemClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem")));
      $in = (InputStream) _invoke($out);
      // The outcome comes back as a Result decoded with resultClass.
      return (com.torsanor.cmx.server.admin.Result) $in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.Result")));
    }
    catch (ApplicationException $ex) {
      $in = (InputStream) $ex.getInputStream();
      String _id = $in.read_string();
      if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.ReposException")));
      else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
      else throw new UnexpectedException(_id);
    }
    catch (RemarshalException $rm) {
      // Retries with the original arguments.
      return markJobItemAsIncomplete(objectConnection,myJobItem);
    }
    }
    catch (SystemException $sys) {
      throw Util.mapSystemException($sys);
    }
    finally {
      _releaseReply($in);
    }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  } // markJobItemAsIncomplete

  /**
   * Table object counterpart of markJobItemAsIncomplete. It has the same connection-plus-object
   * shape, with a ReposTableObject as the second value.
   */
  public com.torsanor.cmx.server.admin.Result markTableObjectAsIncomplete(com.torsanor.cmx.server.datalayer.ConnectionData objectConnection, com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject reposobjectTableObject)
                                            throws ReposException, AccessException
  {
    try {
    if(Util.isLocal(this)) {
      // Uses the plain name, since this method is not overloaded.
      ServantObject so = _servant_preinvoke("markTableObjectAsIncomplete",(com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.AdminBatch")));
      if(so != null)
        try {
          // The connection and the table object are copied as one graph for the servant.
          Object tmpobj[] = Util.copyObjects(new Object[] { objectConnection, reposobjectTableObject}, _orb());
          return (com.torsanor.cmx.server.admin.Result) Util.copyObject(((com.torsanor.cmx.server.admin.AdminBatch)so.servant).markTableObjectAsIncomplete((com.torsanor.cmx.server.datalayer.ConnectionData)tmpobj[0], (com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject)tmpobj[1]),_orb());
        }
        catch (Throwable ex)
          {
            Object exCopy = Util.copyObject(ex,_orb());
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
            throw Util.wrapException((Throwable)exCopy);
          }
        finally
          {
          _servant_postinvoke(so);
          }
      // no servant available: retry
      return markTableObjectAsIncomplete(objectConnection,reposobjectTableObject);
    }
    InputStream $in = null;
    try {
    try   {
      OutputStream $out = (OutputStream) _request("markTableObjectAsIncomplete",true);
      $out.write_value((Serializable) objectConnection,(com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
      // The table object is written second, with reposTableObjectClass as the hint.
      $out.write_value((Serializable) reposobjectTableObject,(com.torsanor.cmx.server.admin._AdminBatch_Stub.reposTableObjectClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposTableObjectClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposTableObjectClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject")));
      $in = (InputStream) _invoke($out);
      return (com.torsanor.cmx.server.admin.Result) $in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.Result")));
    }
    catch (ApplicationException $ex) {
      $in = (InputStream) $ex.getInputStream();
      String _id = $in.read_string();
      if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.ReposException")));
      else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
      else throw new UnexpectedException(_id);
    }
    catch (RemarshalException $rm) {
      // Retries with the same connection and table object.
      return markTableObjectAsIncomplete(objectConnection,reposobjectTableObject);
    }
    }
    catch (SystemException $sys) {
      throw Util.mapSystemException($sys);
    }
    finally {
      _releaseReply($in);
    }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  } // markTableObjectAsIncomplete

  /**
   * Sends a connection and a job item and returns the server's Result. On neither path is the job
   * item passed in updated in place, because the servant or the server works on a copy.
   */
  public com.torsanor.cmx.server.admin.Result refreshJobItemDetails(com.torsanor.cmx.server.datalayer.ConnectionData objectConnection, com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem myJobItem)
                                           throws ReposException, AccessException
  {
    try {
    if(Util.isLocal(this)) {
      ServantObject so = _servant_preinvoke("refreshJobItemDetails",(com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.AdminBatch")));
      if(so != null)
        try {
          // The two arguments are copied in one call, and index 1 holds the copied job item.
          Object tmpobj[] = Util.copyObjects(new Object[] { objectConnection, myJobItem}, _orb());
          return (com.torsanor.cmx.server.admin.Result) Util.copyObject(((com.torsanor.cmx.server.admin.AdminBatch)so.servant).refreshJobItemDetails((com.torsanor.cmx.server.datalayer.ConnectionData)tmpobj[0], (com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem)tmpobj[1]),_orb());
        }
        catch (Throwable ex)
          {
            Object exCopy = Util.copyObject(ex,_orb());
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
            throw Util.wrapException((Throwable)exCopy);
          }
        finally
          {
          _servant_postinvoke(so);
          }
      // no servant available: retry
      return refreshJobItemDetails(objectConnection,myJobItem);
    }
    InputStream $in = null;
    try {
    try   {
      OutputStream $out = (OutputStream) _request("refreshJobItemDetails",true);
      $out.write_value((Serializable) objectConnection,(com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
      // The job item follows the connection, with the shared reposJobItemClass hint.
      $out.write_value((Serializable) myJobItem,(com.torsanor.cmx.server.admin._AdminBatch_Stub.reposJobItemClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposJobItemClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposJobItemClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem")));
      $in = (InputStream) _invoke($out);
      return (com.torsanor.cmx.server.admin.Result) $in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.Result")));
    }
    catch (ApplicationException $ex) {
      $in = (InputStream) $ex.getInputStream();
      String _id = $in.read_string();
      if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.ReposException")));
      else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
      else throw new UnexpectedException(_id);
    }
    catch (RemarshalException $rm) {
      // Retries with the same connection and job item.
      return refreshJobItemDetails(objectConnection,myJobItem);
    }
    }
    catch (SystemException $sys) {
      throw Util.mapSystemException($sys);
    }
    finally {
      _releaseReply($in);
    }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  } // refreshJobItemDetails

  /**
   * Three-argument call that sends a connection, a job item and a Paging value, all as value
   * types, and receives a Result.
   */
  public com.torsanor.cmx.server.admin.Result getRejectRecords(com.torsanor.cmx.server.datalayer.ConnectionData objectConnection, com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem reposobjectJobItem, com.torsanor.cmx.server.datalayer.Paging paging)
                                                     throws ReposException, AccessException
  {
    try {
    if(Util.isLocal(this)) {
      ServantObject so = _servant_preinvoke("getRejectRecords",(com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.AdminBatch")));
      if(so != null)
        try {
          // All three objects go through one copyObjects call, which keeps shared references among
          // them. Indices 0, 1 and 2 follow the argument order.
          Object tmpobj[] = Util.copyObjects(new Object[] { objectConnection, reposobjectJobItem, paging}, _orb());
          // Each copied element is cast back to its parameter type by position before the servant
          // call.
          return (com.torsanor.cmx.server.admin.Result) Util.copyObject(((com.torsanor.cmx.server.admin.AdminBatch)so.servant).getRejectRecords((com.torsanor.cmx.server.datalayer.ConnectionData)tmpobj[0], (com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem)tmpobj[1], (com.torsanor.cmx.server.datalayer.Paging)tmpobj[2]),_orb());
        }
        catch (Throwable ex)
          {
            Object exCopy = Util.copyObject(ex,_orb());
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
            throw Util.wrapException((Throwable)exCopy);
          }
        finally
          {
          _servant_postinvoke(so);
          }
      // no servant available: retry
      return getRejectRecords(objectConnection,reposobjectJobItem,paging);
    }
    InputStream $in = null;
    try {
    try   {
      OutputStream $out = (OutputStream) _request("getRejectRecords",true);
      $out.write_value((Serializable) objectConnection,(com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
      $out.write_value((Serializable) reposobjectJobItem,(com.torsanor.cmx.server.admin._AdminBatch_Stub.reposJobItemClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposJobItemClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposJobItemClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem")));
      // Paging is written last with pagingClass, a hint that no other method uses.
      $out.write_value((Serializable) paging,(com.torsanor.cmx.server.admin._AdminBatch_Stub.pagingClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.pagingClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.pagingClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.Paging")));
      $in = (InputStream) _invoke($out);
      // The records come back inside one Result value.
      return (com.torsanor.cmx.server.admin.Result) $in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.Result")));
    }
    catch (ApplicationException $ex) {
      $in = (InputStream) $ex.getInputStream();
      String _id = $in.read_string();
      if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.ReposException")));
      else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
      else throw new UnexpectedException(_id);
    }
    catch (RemarshalException $rm) {
      // Retries with the same connection, job item and Paging.
      return getRejectRecords(objectConnection,reposobjectJobItem,paging);
    }
    }
    catch (SystemException $sys) {
      throw Util.mapSystemException($sys);
    }
    finally {
      _releaseReply($in);
    }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  } // getRejectRecords

  /**
   * Connection-only request that returns a Result, with the same shape as getJobItemsCount.
   */
  public com.torsanor.cmx.server.admin.Result getObjectTypes(com.torsanor.cmx.server.datalayer.ConnectionData objectConnection)
                                              throws ReposException, AccessException
  {
    try {
    if(Util.isLocal(this)) {
      ServantObject so = _servant_preinvoke("getObjectTypes",(com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.AdminBatch")));
      if(so != null)
        try {
          // Only one argument is present, so copyObject is used instead of copyObjects.
          com.torsanor.cmx.server.datalayer.ConnectionData objectConnectionCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(objectConnection,_orb());
          return (com.torsanor.cmx.server.admin.Result) Util.copyObject(((com.torsanor.cmx.server.admin.AdminBatch)so.servant).getObjectTypes(objectConnectionCopy),_orb());
        }
        catch (Throwable ex)
          {
            Object exCopy = Util.copyObject(ex,_orb());
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
            throw Util.wrapException((Throwable)exCopy);
          }
        finally
          {
          _servant_postinvoke(so);
          }
      // no servant available: retry
      return getObjectTypes(objectConnection);
    }
    InputStream $in = null;
    try {
    try   {
      OutputStream $out = (OutputStream) _request("getObjectTypes",true);
      // The connection is the whole request body.
      $out.write_value((Serializable) objectConnection,(com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
      $in = (InputStream) _invoke($out);
      return (com.torsanor.cmx.server.admin.Result) $in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.Result")));
    }
    catch (ApplicationException $ex) {
      $in = (InputStream) $ex.getInputStream();
      String _id = $in.read_string();
      if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.ReposException")));
      else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
      else throw new UnexpectedException(_id);
    }
    catch (RemarshalException $rm) {
      // Retries with the same connection.
      return getObjectTypes(objectConnection);
    }
    }
    catch (SystemException $sys) {
      throw Util.mapSystemException($sys);
    }
    finally {
      _releaseReply($in);
    }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  } // getObjectTypes

  /**
   * Another connection-only call that returns a Result. Only the operation name differs from
   * getObjectTypes.
   */
  public com.torsanor.cmx.server.admin.Result getProcedures(com.torsanor.cmx.server.datalayer.ConnectionData objectConnection)
                                             throws ReposException, AccessException
  {
    try {
    if(Util.isLocal(this)) {
      ServantObject so = _servant_preinvoke("getProcedures",(com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.AdminBatch")));
      if(so != null)
        try {
          // The servant works on a copy of the connection, as in the other single-argument
          // methods.
          com.torsanor.cmx.server.datalayer.ConnectionData objectConnectionCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(objectConnection,_orb());
          return (com.torsanor.cmx.server.admin.Result) Util.copyObject(((com.torsanor.cmx.server.admin.AdminBatch)so.servant).getProcedures(objectConnectionCopy),_orb());
        }
        catch (Throwable ex)
          {
            Object exCopy = Util.copyObject(ex,_orb());
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
            throw Util.wrapException((Throwable)exCopy);
          }
        finally
          {
          _servant_postinvoke(so);
          }
      // no servant available: retry
      return getProcedures(objectConnection);
    }
    InputStream $in = null;
    try {
    try   {
      // This is the plain operation name; it must match the name given to preinvoke above.
      OutputStream $out = (OutputStream) _request("getProcedures",true);
      $out.write_value((Serializable) objectConnection,(com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
      $in = (InputStream) _invoke($out);
      return (com.torsanor.cmx.server.admin.Result) $in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.Result")));
    }
    catch (ApplicationException $ex) {
      $in = (InputStream) $ex.getInputStream();
      String _id = $in.read_string();
      if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.ReposException")));
      else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
      else throw new UnexpectedException(_id);
    }
    catch (RemarshalException $rm) {
      // Retries with the same connection.
      return getProcedures(objectConnection);
    }
    }
    catch (SystemException $sys) {
      throw Util.mapSystemException($sys);
    }
    finally {
      _releaseReply($in);
    }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  } // getProcedures

  /**
   * Differs from its neighbours in two ways: it returns a java.util.List, and its only declared
   * exception is DataAccessException, so the exception checks on both paths look for that type
   * alone.
   */
  public List getUserStoredProcs(com.torsanor.cmx.server.datalayer.ConnectionData objectConnection)
                                                throws DataAccessException
  {
    try {
    if(Util.isLocal(this)) {
      ServantObject so = _servant_preinvoke("getUserStoredProcs",(com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.AdminBatch")));
      if(so != null)
        try {
          com.torsanor.cmx.server.datalayer.ConnectionData objectConnectionCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(objectConnection,_orb());
          // The List from the servant is copied before it is returned, so the caller does not
          // share it with the servant.
          return (List) Util.copyObject(((com.torsanor.cmx.server.admin.AdminBatch)so.servant).getUserStoredProcs(objectConnectionCopy),_orb());
        }
        catch (Throwable ex)
          {
            Object exCopy = Util.copyObject(ex,_orb());
            // Only DataAccessException is rethrown as itself here. A ReposException or
            // AccessException from the servant would not match and would go through wrapException.
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.access.DataAccessException)
              throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)exCopy;
            throw Util.wrapException((Throwable)exCopy);
          }
        finally
          {
          _servant_postinvoke(so);
          }
      // no servant available: retry
      return getUserStoredProcs(objectConnection);
    }
    InputStream $in = null;
    try {
    try   {
      OutputStream $out = (OutputStream) _request("getUserStoredProcs",true);
      $out.write_value((Serializable) objectConnection,(com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
      $in = (InputStream) _invoke($out);
      // List is a Java interface rather than a value class, so the reply is read with
      // read_abstract_interface, which can yield either an object reference or a value. listClass
      // is the hint.
      return (List) $in.read_abstract_interface((com.torsanor.cmx.server.admin._AdminBatch_Stub.listClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.listClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.listClass = _AdminBatch_Stub.classForName("java.util.List")));
    }
    catch (ApplicationException $ex) {
      $in = (InputStream) $ex.getInputStream();
      String _id = $in.read_string();
      // The only recognised id is the one for DataAccessException, again with the Ex ending. Any
      // other id ends as an UnexpectedException.
      if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/access/DataAccessEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.access.DataAccessException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.dataAccessExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.dataAccessExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.dataAccessExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.access.DataAccessException")));
      else throw new UnexpectedException(_id);
    }
    catch (RemarshalException $rm) {
      // Retries with the same connection.
      return getUserStoredProcs(objectConnection);
    }
    }
    catch (SystemException $sys) {
      throw Util.mapSystemException($sys);
    }
    finally {
      _releaseReply($in);
    }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  } // getUserStoredProcs

  /**
   * Sends a connection and a ReposTableObject and returns a Result. Argument handling matches the
   * two-argument getJobItemsForTableObject, but under the plain name executeProcedure.
   */
  public com.torsanor.cmx.server.admin.Result executeProcedure(com.torsanor.cmx.server.datalayer.ConnectionData objectConnection, com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject reposobjectObject)
                                                     throws ReposException, AccessException
  {
    try {
    if(Util.isLocal(this)) {
      ServantObject so = _servant_preinvoke("executeProcedure",(com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.AdminBatch")));
      if(so != null)
        try {
          // The connection and the object are copied together, so the servant works on copies.
          Object tmpobj[] = Util.copyObjects(new Object[] { objectConnection, reposobjectObject}, _orb());
          return (com.torsanor.cmx.server.admin.Result) Util.copyObject(((com.torsanor.cmx.server.admin.AdminBatch)so.servant).executeProcedure((com.torsanor.cmx.server.datalayer.ConnectionData)tmpobj[0], (com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject)tmpobj[1]),_orb());
        }
        catch (Throwable ex)
          {
            Object exCopy = Util.copyObject(ex,_orb());
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
            throw Util.wrapException((Throwable)exCopy);
          }
        finally
          {
          _servant_postinvoke(so);
          }
      // no servant available: retry
      return executeProcedure(objectConnection,reposobjectObject);
    }
    InputStream $in = null;
    try {
    try   {
      OutputStream $out = (OutputStream) _request("executeProcedure",true);
      $out.write_value((Serializable) objectConnection,(com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
      // The second value is written with the reposTableObjectClass hint after the connection.
      $out.write_value((Serializable) reposobjectObject,(com.torsanor.cmx.server.admin._AdminBatch_Stub.reposTableObjectClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposTableObjectClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposTableObjectClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject")));
      $in = (InputStream) _invoke($out);
      return (com.torsanor.cmx.server.admin.Result) $in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.Result")));
    }
    catch (ApplicationException $ex) {
      $in = (InputStream) $ex.getInputStream();
      String _id = $in.read_string();
      if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.ReposException")));
      else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
      else throw new UnexpectedException(_id);
    }
    catch (RemarshalException $rm) {
      // Retries with the same connection and object.
      return executeProcedure(objectConnection,reposobjectObject);
    }
    }
    catch (SystemException $sys) {
      throw Util.mapSystemException($sys);
    }
    finally {
      _releaseReply($in);
    }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  } // executeProcedure

  /**
   * Takes a connection and a job item and returns a Result, the same shape as
   * refreshJobItemDetails and getRejectTableColumns.
   */
  public com.torsanor.cmx.server.admin.Result getRejectTableName(com.torsanor.cmx.server.datalayer.ConnectionData objectConnection, com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem myJobItem)
                                              throws ReposException, AccessException
  {
    try {
    if(Util.isLocal(this)) {
      ServantObject so = _servant_preinvoke("getRejectTableName",(com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.AdminBatch")));
      if(so != null)
        try {
          // The connection and the job item are copied together, and the copies are read back as
          // indices 0 and 1.
          Object tmpobj[] = Util.copyObjects(new Object[] { objectConnection, myJobItem}, _orb());
          return (com.torsanor.cmx.server.admin.Result) Util.copyObject(((com.torsanor.cmx.server.admin.AdminBatch)so.servant).getRejectTableName((com.torsanor.cmx.server.datalayer.ConnectionData)tmpobj[0], (com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem)tmpobj[1]),_orb());
        }
        catch (Throwable ex)
          {
            Object exCopy = Util.copyObject(ex,_orb());
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
            throw Util.wrapException((Throwable)exCopy);
          }
        finally
          {
          _servant_postinvoke(so);
          }
      // no servant available: retry
      return getRejectTableName(objectConnection,myJobItem);
    }
    InputStream $in = null;
    try {
    try   {
      OutputStream $out = (OutputStream) _request("getRejectTableName",true);
      $out.write_value((Serializable) objectConnection,(com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
      // The job item goes second, with reposJobItemClass as the hint.
      $out.write_value((Serializable) myJobItem,(com.torsanor.cmx.server.admin._AdminBatch_Stub.reposJobItemClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposJobItemClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposJobItemClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem")));
      $in = (InputStream) _invoke($out);
      return (com.torsanor.cmx.server.admin.Result) $in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.Result")));
    }
    catch (ApplicationException $ex) {
      $in = (InputStream) $ex.getInputStream();
      String _id = $in.read_string();
      if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.ReposException")));
      else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
      else throw new UnexpectedException(_id);
    }
    catch (RemarshalException $rm) {
      // Retries with the same connection and job item.
      return getRejectTableName(objectConnection,myJobItem);
    }
    }
    catch (SystemException $sys) {
      throw Util.mapSystemException($sys);
    }
    finally {
      _releaseReply($in);
    }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  } // getRejectTableName

  /**
   * Takes a connection and a String name and returns a Result.
   */
  public com.torsanor.cmx.server.admin.Result getStagingTable(com.torsanor.cmx.server.datalayer.ConnectionData objectConnection, String reposObjectName)
                                           throws ReposException, AccessException
  {
    try {
    if(Util.isLocal(this)) {
      ServantObject so = _servant_preinvoke("getStagingTable",(com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.AdminBatch")));
      if(so != null)
        try {
          // Only the connection is copied. The String reaches the servant as the same instance,
          // and because Strings are immutable the servant cannot change it.
          com.torsanor.cmx.server.datalayer.ConnectionData objectConnectionCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(objectConnection,_orb());
          return (com.torsanor.cmx.server.admin.Result) Util.copyObject(((com.torsanor.cmx.server.admin.AdminBatch)so.servant).getStagingTable(objectConnectionCopy, reposObjectName),_orb());
        }
        catch (Throwable ex)
          {
            Object exCopy = Util.copyObject(ex,_orb());
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
            throw Util.wrapException((Throwable)exCopy);
          }
        finally
          {
          _servant_postinvoke(so);
          }
      // no servant available: retry
      return getStagingTable(objectConnection,reposObjectName);
    }
    InputStream $in = null;
    try {
    try   {
      OutputStream $out = (OutputStream) _request("getStagingTable",true);
      $out.write_value((Serializable) objectConnection,(com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
      // The name is written as a value with stringClass as the hint, so it goes out as a value
      // type rather than as a plain IDL string.
      $out.write_value((Serializable) reposObjectName,(com.torsanor.cmx.server.admin._AdminBatch_Stub.stringClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.stringClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.stringClass = _AdminBatch_Stub.classForName("java.lang.String")));
      $in = (InputStream) _invoke($out);
      return (com.torsanor.cmx.server.admin.Result) $in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.Result")));
    }
    catch (ApplicationException $ex) {
      $in = (InputStream) $ex.getInputStream();
      String _id = $in.read_string();
      if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.ReposException")));
      else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
      else throw new UnexpectedException(_id);
    }
    catch (RemarshalException $rm) {
      // Retries with the same connection and name.
      return getStagingTable(objectConnection,reposObjectName);
    }
    }
    catch (SystemException $sys) {
      throw Util.mapSystemException($sys);
    }
    finally {
      _releaseReply($in);
    }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  } // getStagingTable

  /**
   * Takes a connection and a set name and returns a List, but unlike getUserStoredProcs it
   * declares ReposException and AccessException.
   */
  public List getMatchRuleSets(com.torsanor.cmx.server.datalayer.ConnectionData objectConnection, String inSetName)
                                                throws ReposException, AccessException
  {
    try {
    if(Util.isLocal(this)) {
      ServantObject so = _servant_preinvoke("getMatchRuleSets",(com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.AdminBatch")));
      if(so != null)
        try {
          com.torsanor.cmx.server.datalayer.ConnectionData objectConnectionCopy = (com.torsanor.cmx.server.datalayer.ConnectionData) Util.copyObject(objectConnection,_orb());
          // The List from the servant is copied as a whole before it is returned, so the caller
          // cannot change the servant's list through it.
          return (List) Util.copyObject(((com.torsanor.cmx.server.admin.AdminBatch)so.servant).getMatchRuleSets(objectConnectionCopy, inSetName),_orb());
        }
        catch (Throwable ex)
          {
            Object exCopy = Util.copyObject(ex,_orb());
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
            throw Util.wrapException((Throwable)exCopy);
          }
        finally
          {
          _servant_postinvoke(so);
          }
      // no servant available: retry
      return getMatchRuleSets(objectConnection,inSetName);
    }
    InputStream $in = null;
    try {
    try   {
      OutputStream $out = (OutputStream) _request("getMatchRuleSets",true);
      $out.write_value((Serializable) objectConnection,(com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
      // The set name follows the connection as a value with the shared stringClass hint.
      $out.write_value((Serializable) inSetName,(com.torsanor.cmx.server.admin._AdminBatch_Stub.stringClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.stringClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.stringClass = _AdminBatch_Stub.classForName("java.lang.String")));
      $in = (InputStream) _invoke($out);
      // As in getUserStoredProcs, the List reply is decoded with read_abstract_interface and the
      // shared listClass hint.
      return (List) $in.read_abstract_interface((com.torsanor.cmx.server.admin._AdminBatch_Stub.listClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.listClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.listClass = _AdminBatch_Stub.classForName("java.util.List")));
    }
    catch (ApplicationException $ex) {
      $in = (InputStream) $ex.getInputStream();
      String _id = $in.read_string();
      // The exception ids here are the repository ones, not the data-access id used by
      // getUserStoredProcs.
      if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.ReposException")));
      else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
      else throw new UnexpectedException(_id);
    }
    catch (RemarshalException $rm) {
      // Retries with the same connection and set name.
      return getMatchRuleSets(objectConnection,inSetName);
    }
    }
    catch (SystemException $sys) {
      throw Util.mapSystemException($sys);
    }
    finally {
      _releaseReply($in);
    }
    }
    catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  } // getMatchRuleSets

  /**
   * Connection-plus-job-item call with the same flow as getRejectTableName, under a different
   * operation name.
   */
  public com.torsanor.cmx.server.admin.Result getRejectTableColumns(com.torsanor.cmx.server.datalayer.ConnectionData objectConnection, com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem myJobItem)
                                                  throws ReposException, AccessException
  {
    try {
    if(Util.isLocal(this)) {
      ServantObject so = _servant_preinvoke("getRejectTableColumns",(com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.adminBatchClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.AdminBatch")));
      if(so != null)
        try {
          // The connection and the job item are copied together before the servant call.
          Object tmpobj[] = Util.copyObjects(new Object[] { objectConnection, myJobItem}, _orb());
          return (com.torsanor.cmx.server.admin.Result) Util.copyObject(((com.torsanor.cmx.server.admin.AdminBatch)so.servant).getRejectTableColumns((com.torsanor.cmx.server.datalayer.ConnectionData)tmpobj[0], (com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem)tmpobj[1]),_orb());
        }
        catch (Throwable ex)
          {
            Object exCopy = Util.copyObject(ex,_orb());
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.ReposException)
              throw (com.torsanor.cmx.server.datalayer.repository.ReposException)exCopy;
            if (exCopy instanceof com.torsanor.cmx.server.datalayer.repository.security.AccessException)
              throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)exCopy;
            throw Util.wrapException((Throwable)exCopy);
          }
        finally
          {
          _servant_postinvoke(so);
          }
      // no servant available: retry
      return getRejectTableColumns(objectConnection,myJobItem);
    }
    InputStream $in = null;
    try {
    try   {
      OutputStream $out = (OutputStream) _request("getRejectTableColumns",true);
      $out.write_value((Serializable) objectConnection,(com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.connectionDataClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.ConnectionData")));
      // The job item follows the connection, and the server reads them in that order.
      $out.write_value((Serializable) myJobItem,(com.torsanor.cmx.server.admin._AdminBatch_Stub.reposJobItemClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposJobItemClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposJobItemClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem")));
      $in = (InputStream) _invoke($out);
      // The reply holds a single Result, decoded with resultClass.
      return (com.torsanor.cmx.server.admin.Result) $in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.resultClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.admin.Result")));
    }
    catch (ApplicationException $ex) {
      $in = (InputStream) $ex.getInputStream();
      String _id = $in.read_string();
      if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/ReposEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.ReposException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.reposExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.ReposException")));
      else if (_id.equals("IDL:com/torsanor/cmx/server/datalayer/repository/security/AccessEx:1.0"))
        throw (com.torsanor.cmx.server.datalayer.repository.security.AccessException)$in.read_value((com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass != null)?com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass: (com.torsanor.cmx.server.admin._AdminBatch_Stub.accessExceptionClass = _AdminBatch_Stub.classForName("com.torsanor.cmx.server.datalayer.repository.security.AccessException")));
      else throw new UnexpectedException(_id);
    }
    catch (RemarshalException $rm) {
      // Retries with the same connection and job item.
      return getRejectTableColumns(objectConnection,myJobItem);
    }
    }
    catch (SystemException $sys) {
      throw Util.mapSystemException($sys);
    }
    finally {
      _releaseReply($in);
    }
    }
    catch (Throwable undeclared) {
      // As in the other methods, the collected throwable is rethrown unchanged.
      throw sneakyThrow(undeclared);
    }
  } // getRejectTableColumns


    /**
     * Class caches for the types the methods above pass as hints. Each starts null, is set the
     * first time a call site's conditional expression needs it, and is then reused. They are
     * static, so all stub instances share them.
     */
    static Class connectionDataClass;
    static Class resultClass;
    static Class reposExceptionClass;
    static Class accessExceptionClass;
    /**
     * Used only for _servant_preinvoke, as the type the local servant must have.
     */
    static Class adminBatchClass;
    static Class reposTableObjectClass;
    static Class reposJobItemClass;
    static Class dateClass;
    static Class pagingClass;
    /**
     * Hint for read_abstract_interface in the two List-returning methods.
     */
    static Class listClass;
    /**
     * Used only when decoding a DataAccessException reply in getUserStoredProcs.
     */
    static Class dataAccessExceptionClass;
    /**
     * Hint for the String arguments of getStagingTable and getMatchRuleSets.
     */
    static Class stringClass;

    /**
     * Loads a class by name for the caches above. Call sites use it inline inside expressions,
     * which is why it reports failure as an unchecked error rather than a checked exception.
     */
    static Class classForName(String cname) {
        try {
            // Class.forName with one argument resolves through the class loader that defined this
            // stub.
            return Class.forName(cname);
        } catch (ClassNotFoundException e) {
            // A missing class becomes a NoClassDefFoundError carrying the original message. Being
            // an Error, it reaches the outer catch of the calling method and is rethrown from
            // there.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // Rethrows any throwable without requiring it to be declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at run time. At each call
        // site T is inferred as RuntimeException, which lets a checked throwable pass without a
        // throws clause. The method never returns; its return type exists so callers can write
        // throw sneakyThrow(x) and satisfy flow analysis.
        throw (T) thrown;
    }
}
